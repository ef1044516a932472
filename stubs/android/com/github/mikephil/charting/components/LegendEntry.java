/*
 * Stand-in for MPAndroidChart's LegendEntry (com.github.mikephil.charting.components): one line of a
 * chart's key. The app only makes empty arrays of it.
 */
package com.github.mikephil.charting.components;

public class LegendEntry {
}
