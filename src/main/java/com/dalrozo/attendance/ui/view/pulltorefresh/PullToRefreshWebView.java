/*
 * Wraps a WebView for pull-to-refresh; the base class's vertical scroll checks decide when its top
 * or bottom can be pulled.
 */
package com.dalrozo.attendance.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Pull-to-refresh around a WebView.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the base constructor, before any subclass state exists.
     */
    @Override
    protected WebView createRefreshableView(Context context) {
        return new WebView(context);
    }
}
