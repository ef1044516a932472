/*
 * Base for full-screen popups. The constructor inflates the subclass layout and wraps it in a
 * focusable PopupWindow that closes on outside touch. It then calls initView, so subclasses find
 * their views in root before their own constructors and field initializers run. show and dismiss
 * act only when the window's showing state calls for it.
 */
package com.dalrozo.attendance.ui.view.popupwindow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow基类
 */
public abstract class BasePopupWindow {
    PopupWindow mPopupWindow;
    LayoutInflater inflater;
    Context mContext;
    View root;

    public BasePopupWindow(@NonNull Context mContext){
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        initRootView();
    }

    public final void initRootView(){
        // Inflated without a parent, so the layout root's own layout params are not applied; the
        // window size comes from MATCH_PARENT.
        root = inflater.inflate(getRootLayoutId(),null);
        mPopupWindow = new PopupWindow(root,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        initView();
    }

    public abstract int getRootLayoutId();

    public abstract void initView();

    public void show(){
        if (mPopupWindow != null && !mPopupWindow.isShowing()){
            // Focus is set again on each show, which undoes any change a subclass made while the
            // window was hidden.
            mPopupWindow.setFocusable(true);
            mPopupWindow.showAtLocation(root,Gravity.CENTER,0,0);
        }
    }

    public void dismiss(){
        // Calling dismiss while the window is hidden does nothing.
        if (mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
}
