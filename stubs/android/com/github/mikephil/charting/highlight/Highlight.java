/*
 * Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): which value of a
 * chart is selected. The stand-in charts select nothing, so this is the first data set's.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    public int getDataSetIndex() {
        return 0;
    }
}
