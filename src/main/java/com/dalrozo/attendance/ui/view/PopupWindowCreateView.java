/*
 * Wraps a given view in a PopupWindow that covers the whole display over a translucent black
 * background. The window closes as soon as a touch reaches the content view. The caller gets the
 * window from getPopupWindow and decides where to show it.
 */
package com.dalrozo.attendance.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowCreateView {

    private PopupWindow mPopupWindow;

    public PopupWindowCreateView(Context context,View view){

        initPopupWindow(context,view);
    }

    private void initPopupWindow(Context context,View view){

        mPopupWindow = new PopupWindow(view);

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕的宽高
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The window's width and height in pixels are taken from the default display's metrics.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mPopupWindow.setWidth(outMetrics.widthPixels);
        mPopupWindow.setHeight(outMetrics.heightPixels);

        //设置Popwindow背景为半透明黑色
        Drawable drawable = context.getResources().getDrawable(android.R.color.black);
        // An alpha of 140 out of 255 makes the black about 55% opaque.
        drawable.setAlpha(140);
        mPopupWindow.setBackgroundDrawable(drawable);

        mPopupWindow.setOutsideTouchable(true);
        // The window takes focus, and touches outside it are allowed to reach it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event that reaches the content view closes the window. Returning false
                // leaves the event unconsumed.
                mPopupWindow.dismiss();
                return false;
            }
        });

        mPopupWindow.update();

    }

    public PopupWindow getPopupWindow(){
        return mPopupWindow;
    }

}
