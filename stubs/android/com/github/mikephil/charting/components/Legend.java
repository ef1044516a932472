/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): the key of a chart.
 * Only the entries it is given are kept.
 */
package com.github.mikephil.charting.components;

public class Legend {
    private LegendEntry[] custom;

    public void setCustom(LegendEntry[] entries) {
        custom = entries;
    }
}
