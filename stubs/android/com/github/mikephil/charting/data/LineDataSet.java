/*
 * Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data): one line of a line
 * chart, its points and how it looks. It only keeps them.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> values;
    private final String label;
    private int color;
    private float lineWidth;
    private int circleColor;
    private float circleRadius;
    private float circleHoleRadius;
    private boolean drawValues = true;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        // Always LEFT in this stub; MPAndroidChart returns whatever setAxisDependency set, LEFT by
        // default.
        return YAxis.AxisDependency.LEFT;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
