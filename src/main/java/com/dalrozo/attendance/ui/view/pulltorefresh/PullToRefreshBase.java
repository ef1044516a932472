package com.dalrozo.attendance.ui.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dalrozo.attendance.ui.view.pulltorefresh.internal.FlipLoadingLayout;
import com.dalrozo.attendance.ui.view.pulltorefresh.internal.LoadingLayout;

/**
 * Holds a header loading layout, the refreshable view T and a footer loading layout in a row.
 * Negative padding keeps header and footer just outside the visible area. Pulling the content on
 * past its start (or end) scrolls this layout to show the header (or footer); letting go once it
 * is fully shown starts a refresh: onPullDownToRefresh from the start, onPullUpToRefresh from the
 * end. It stays shown until onRefreshComplete. The mode says which ends may be pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The layout moves this many times less than the finger.
     */
    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    public interface OnRefreshListener2<V extends View> {
        /**
         * The start (top, or left when horizontal) was pulled: reload.
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * The end (bottom, or right when horizontal) was pulled: load more.
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final boolean mVertical;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * The end being pulled or refreshed: PULL_FROM_START or PULL_FROM_END.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private boolean mScrollingWhileRefreshingEnabled = false;
    private OnRefreshListener2<T> mOnRefreshListener;

    private boolean mIsBeingDragged = false;
    private float mInitialMotion;
    private float mLastMotion;
    private float mInitialOppositeMotion;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Orientation orientation = getPullToRefreshScrollDirection();
        mVertical = orientation == Orientation.VERTICAL;
        setOrientation(mVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        mHeaderLayout = new FlipLoadingLayout(context, Mode.PULL_FROM_START, orientation, null);
        mFooterLayout = new FlipLoadingLayout(context, Mode.PULL_FROM_END, orientation, null);
        mRefreshableView = createRefreshableView(context);

        // The refreshable view takes all the room the negative padding leaves between the two.
        // super.addView keeps these three out of a subclass's addView, which may forward the
        // views declared inside this one in a layout.
        if (mVertical) {
            super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setPadding(0, -mHeaderLayout.getContentSize(), 0, -mFooterLayout.getContentSize());
        } else {
            super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            super.addView(mRefreshableView, -1, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            setPadding(-mHeaderLayout.getContentSize(), 0, -mFooterLayout.getContentSize(), 0);
        }
    }

    /**
     * Creates the view that is pulled. Called from the constructor.
     */
    protected abstract T createRefreshableView(Context context);

    /**
     * Whether the refreshable view shows its very start (here: it scrolls no further up), so a further pull shows the header.
     */
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    /**
     * Whether the refreshable view shows its very end (here: it scrolls no further down), so a further pull shows the footer.
     */
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    protected Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * A pull already under way or a refresh already running is not affected.
     */
    public final void setMode(Mode mode) {
        mMode = mode;
    }

    final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Whether the refreshable view can be scrolled while a refresh runs. When off, touches on it
     * are swallowed until onRefreshComplete.
     */
    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * Ends a refresh: the header or footer goes back out of sight. Does nothing when no refresh
     * runs.
     */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /**
     * Starts a refresh at the given end as if it had been pulled and released, and tells the
     * listener.
     *
     * @param showLayout whether the header or footer scrolls into view while it runs
     */
    final void startRefreshing(Mode end, boolean showLayout) {
        mCurrentMode = end;
        setState(State.REFRESHING);
        if (showLayout) {
            LoadingLayout layout = getCurrentLayout();
            smoothScrollTo(end == Mode.PULL_FROM_START ? -layout.getContentSize() : layout.getContentSize());
        }
        if (mOnRefreshListener != null) {
            if (end == Mode.PULL_FROM_START) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(event);
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (isRefreshing()) {
                return !mScrollingWhileRefreshingEnabled;
            }
            startDragIfPulled(event);
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        if (isRefreshing() && !mScrollingWhileRefreshingEnabled) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch: follow it only if a pull could start.
                if (isRefreshing() || !(isReadyForPullStart() || isReadyForPullEnd())) {
                    return false;
                }
                onDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && !isRefreshing()) {
                    startDragIfPulled(event);
                }
                if (mIsBeingDragged) {
                    mLastMotion = getMotion(event);
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        startRefreshing(mCurrentMode, true);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void onDown(MotionEvent event) {
        mInitialMotion = mLastMotion = getMotion(event);
        mInitialOppositeMotion = mVertical ? event.getX() : event.getY();
        mIsBeingDragged = false;
    }

    /**
     * A move of more than the touch slop along the pull direction, towards an end that the mode
     * permits and that the refreshable view has reached, starts a pull.
     */
    private void startDragIfPulled(MotionEvent event) {
        float motion = getMotion(event);
        float diff = motion - mInitialMotion;
        float oppositeDiff = (mVertical ? event.getX() : event.getY()) - mInitialOppositeMotion;
        if (Math.abs(diff) <= mTouchSlop || Math.abs(diff) <= Math.abs(oppositeDiff)) {
            return;
        }
        if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
        } else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        mLastMotion = motion;
        mIsBeingDragged = true;
    }

    /**
     * Scrolls by the pulled distance and moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH as
     * the header or footer becomes fully shown or not.
     */
    private void pullEvent() {
        LoadingLayout layout = getCurrentLayout();
        int value;
        if (mCurrentMode == Mode.PULL_FROM_START) {
            value = Math.round(Math.min(mInitialMotion - mLastMotion, 0) / FRICTION);
        } else {
            value = Math.round(Math.max(mInitialMotion - mLastMotion, 0) / FRICTION);
        }
        setHeaderScroll(value);
        if (value != 0) {
            int size = layout.getContentSize();
            layout.onPull(Math.abs(value) / (float) size);
            State state = size >= Math.abs(value) ? State.PULL_TO_REFRESH : State.RELEASE_TO_REFRESH;
            if (mState != state) {
                setState(state);
            }
        }
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                getCurrentLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                getCurrentLayout().releaseToRefresh();
                break;
            case REFRESHING:
                getCurrentLayout().refreshing();
                break;
        }
    }

    private LoadingLayout getCurrentLayout() {
        return mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
    }

    private float getMotion(MotionEvent event) {
        return mVertical ? event.getY() : event.getX();
    }

    /**
     * Negative values show the header, positive ones the footer. At most half of this view's
     * length.
     */
    private void setHeaderScroll(int value) {
        int max = Math.round((mVertical ? getHeight() : getWidth()) / FRICTION);
        value = Math.max(-max, Math.min(value, max));
        if (mVertical) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private void smoothScrollTo(int value) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int current = mVertical ? getScrollY() : getScrollX();
        if (current == value) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(current, value);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }
}
