package com.dalrozo.attendance.ui.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and image setters for a pull-to-refresh loading header or footer. Each label belongs to one
 * refresh state and is shown when the layout enters that state.
 */
public interface ILoadingLayout {
    /**
     * Set the display label to show when in the PULL_TO_REFRESH state.
     *
     * @param pullLabel CharSequence to display
     */
    void setPullLabel(CharSequence pullLabel);

    /**
     * Set the display label to show when in the REFRESHING state.
     *
     * @param refreshingLabel CharSequence to display
     */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the display label to show when in the RELEASE_TO_REFRESH state.
     *
     * @param releaseLabel CharSequence to display
     */
    void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the label showing when the content was last updated.
     */
    void setLastUpdatedLabel(CharSequence label);

    public void setTextTypeface(Typeface tf);

    /**
     * Replaces the image shown beside the labels.
     */
    public void setLoadingDrawable(Drawable imageDrawable);
}
