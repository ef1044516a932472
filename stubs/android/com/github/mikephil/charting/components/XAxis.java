/*
 * Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components): the horizontal axis
 * of a chart. It only keeps its settings.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
