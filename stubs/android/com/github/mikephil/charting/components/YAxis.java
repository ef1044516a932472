/*
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components): a vertical axis of a
 * chart. It only keeps its settings.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /** Which vertical axis a data set is measured on. */
    public enum AxisDependency {
        LEFT
    }
}
