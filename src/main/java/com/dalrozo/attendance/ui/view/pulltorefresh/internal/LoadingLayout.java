package com.dalrozo.attendance.ui.view.pulltorefresh.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.view.pulltorefresh.ILoadingLayout;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshBase;

/**
 * Header (PULL_FROM_START) or footer (PULL_FROM_END) of a PullToRefreshBase: an image, a progress
 * spinner and a label that follows the refresh state. PullToRefreshBase drives it through
 * onPull, pullToRefresh, releaseToRefresh, refreshing and reset; subclasses animate the image in
 * the matching *Impl hooks.
 */
@SuppressLint("ViewConstructor")
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private View mInnerLayout;
    protected ImageView mHeaderImage;
    protected ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private TextView mSubHeaderText;

    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    /**
     * @param mode  PULL_FROM_START for the header, PULL_FROM_END for the footer
     * @param attrs the owner's styled attributes; none is read here, so it may be null
     */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;

        boolean horizontal = scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL;
        LayoutInflater.from(context).inflate(horizontal ? R.layout.pull_to_refresh_header_horizontal : R.layout.pull_to_refresh_header, this);
        mInnerLayout = findViewById(R.id.pull_to_refresh_inner);
        mHeaderImage = (ImageView) mInnerLayout.findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = (ProgressBar) mInnerLayout.findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) mInnerLayout.findViewById(R.id.pull_to_refresh_text);
        mSubHeaderText = (TextView) mInnerLayout.findViewById(R.id.pull_to_refresh_sub_text);

        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            setPullLabel(context.getString(horizontal ? R.string.zuolajiazaigengduo : R.string.shanglajiazaigengduo));
            setReleaseLabel(context.getString(R.string.songkaijiazaigengduo));
            setRefreshingLabel(context.getString(R.string.zhengzaijiazai));
        } else {
            setPullLabel(context.getString(horizontal ? R.string.youlashuaxin : R.string.xialashuaxin));
            setReleaseLabel(context.getString(R.string.songkaishuaxin));
            setRefreshingLabel(context.getString(R.string.zhengzaishuaxin));
        }
        setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
        reset();
    }

    /**
     * Height (width when horizontal) of the layout, fixed by its resource, so it is known before
     * the first layout pass.
     */
    public final int getContentSize() {
        ViewGroup.LayoutParams params = mInnerLayout.getLayoutParams();
        return mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL ? params.width : params.height;
    }

    /**
     * @param scaleOfLayout pulled distance divided by getContentSize(); 1 or more means a release
     *                      refreshes
     */
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        resetImpl();
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    /**
     * Shown under the state label; an empty label hides it.
     */
    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderText.setTypeface(tf);
        mSubHeaderText.setTypeface(tf);
    }

    @Override
    public final void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
        onLoadingDrawableSet(imageDrawable);
    }

    /**
     * Image shown until setLoadingDrawable replaces it.
     */
    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
