/*
 * Shows a centered, non-focusable waiting indicator whose image runs a looping frame animation.
 * The animation starts just before the window is shown and stops just before it is dismissed. Both
 * calls do nothing when the window is missing or already in that state.
 */
package com.dalrozo.attendance.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.ImageView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;

/**
 * description：等待框
 */
public class LoadingPop extends BasePopupWindow {

    private AnimationDrawable mAnimation;

    public LoadingPop(@NonNull Context mContext) {
        super(mContext);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.layout_loading_pop;
    }

    @Override
    public void initView() {
        // The drawable is cast to AnimationDrawable, so anim_pull_to_refresh must be a
        // frame-animation resource; setOneShot(false) makes it loop until dismiss stops it.
        mAnimation = (AnimationDrawable) MainApplication.getApp().getApplicationContext().getResources().getDrawable(R.drawable.anim_pull_to_refresh);
        mAnimation.setOneShot(false);
        ImageView bar_spinner_iv = (ImageView) root.findViewById(R.id.loading_image);
        bar_spinner_iv.setBackgroundDrawable(mAnimation);
        // Outside touches do not dismiss it and it takes no focus, so it stays until dismiss is
        // called.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
    }

    @Override
    public void show() {
        try {
            if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                mAnimation.start();
                mPopupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mAnimation.stop();
                mPopupWindow.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
