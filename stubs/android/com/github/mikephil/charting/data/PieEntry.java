/*
 * Stand-in for MPAndroidChart's PieEntry (com.github.mikephil.charting.data): one slice of a pie chart.
 */
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;

    public PieEntry(float value) {
        this.value = value;
    }
}
