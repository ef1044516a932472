/*
 * Loading header that, instead of rotating an arrow on pull, shows a looping frame animation
 * started as soon as the layout is built, with the base class's progress view hidden. The pull,
 * release and drawable-change hooks are empty. Refreshing and reset only make sure the header
 * image is visible.
 */
package com.dalrozo.attendance.ui.view.pulltorefresh.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshBase;

@SuppressLint("ViewConstructor")
public class FlipLoadingLayout extends LoadingLayout {

    static final int FLIP_ANIMATION_DURATION = 150;

    private final AnimationDrawable drawable;

    public FlipLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        mHeaderProgress.setVisibility(View.GONE);
        // The resource is cast directly, so it must be defined as a frame animation; any other
        // drawable type fails here with a ClassCastException.
        drawable = (AnimationDrawable) context.getApplicationContext().getApplicationContext().getResources().getDrawable(R.drawable.anim_pull_to_refresh);
        // Looping keeps the frames cycling for the life of the header, since no hook in this class
        // stops or restarts the animation.
        drawable.setOneShot(false);
        mHeaderImage.setImageDrawable(drawable);
        drawable.start();
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {

    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {

    }

    @Override
    protected void pullToRefreshImpl() {

    }

    @Override
    protected void refreshingImpl() {
        mHeaderImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void releaseToRefreshImpl() {

    }

    @Override
    protected void resetImpl() {
        mHeaderImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_ptr_flip;
    }

    /**
     * Maps mode and orientation to an angle: pulling from the end gives 90 when horizontal and 180
     * when vertical, pulling from the start gives 270 when horizontal, and every other case stays
     * 0.
     */
    private float getDrawableRotationAngle() {
        float angle = 0f;
        switch (mMode) {
            case PULL_FROM_END:
                if (mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL) {
                    angle = 90f;
                } else {
                    angle = 180f;
                }
                break;
            case PULL_FROM_START:
                if (mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL) {
                    angle = 270f;
                }
                break;
        }
        return angle;
    }
}
