/*
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): the text a
 * chart writes in its corner. Only whether it is shown is kept.
 */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
