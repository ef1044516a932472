/*
 * Stand-in for MPAndroidChart's MarkerView (com.github.mikephil.charting.components): the bubble a
 * chart shows over a selected value. It holds the given layout as its first child; the stand-in
 * chart does not draw it.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {
    private Entry entry;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Keeps the entry the marker is about; the caller fills the marker's views itself. */
    public void refreshContent(Entry e, Highlight highlight) {
        entry = e;
    }
}
