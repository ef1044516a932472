/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts): a pie chart view.
 * A plain view that draws nothing; it keeps the data, legend, texts and settings it is given.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private Highlight[] highlighted;
    private String noDataText;
    private int noDataTextColor;
    private boolean usePercentValues;
    private boolean drawHoleEnabled = true;
    private float holeRadius;
    private boolean rotationEnabled = true;
    private final float[] extraOffsets = new float[4];

    /**
     * Only the constructor used by layouts exists here; MPAndroidChart also offers one taking just
     * a Context.
     */
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** null clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    public void setHoleRadius(float radius) {
        holeRadius = radius;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /**
     * The offsets are stored as left, top, right and bottom but never read, so they shrink
     * nothing, unlike MPAndroidChart.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }
}
