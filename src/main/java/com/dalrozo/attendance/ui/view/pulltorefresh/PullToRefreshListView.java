package com.dalrozo.attendance.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView: pulled down at its top it reloads, pulled up at its bottom it
 * loads more; setLoadingMore loads more without a pull.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /**
     * Loads more as a pull up would (onPullUpToRefresh), unless the mode permits no pull from the
     * end or a refresh is already running; onRefreshComplete ends it.
     *
     * @param showFooter whether the footer scrolls into view while loading
     */
    public void setLoadingMore(boolean showFooter) {
        if (getMode().permitsPullFromEnd() && !isRefreshing()) {
            startRefreshing(Mode.PULL_FROM_END, showFooter);
        }
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollList(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollList(1);
    }
}
