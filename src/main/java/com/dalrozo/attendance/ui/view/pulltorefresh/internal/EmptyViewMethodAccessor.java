package com.dalrozo.attendance.ui.view.pulltorefresh.internal;

import android.view.View;

/**
 * Gives pull-to-refresh code two separate entry points to a wrapped view's empty-view setters.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the view shown when the content is empty.
     */
    void setEmptyView(View emptyView);

    /**
     * Internal variant of {@link #setEmptyView(View)}.
     */
    void setEmptyViewInternal(View emptyView);

}
