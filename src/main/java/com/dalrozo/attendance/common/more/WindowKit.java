/*
 * Reports the default display's width and height in pixels, looking up the WindowManager from the
 * application context on each call.
 */
package com.dalrozo.attendance.common.more;

import android.content.Context;
import android.view.WindowManager;

import com.dalrozo.attendance.MainApplication;

/**
 * 工具类
 *
 */
public class WindowKit {

    public static int getWindowWidthSize() {
        // The lookup is repeated on every call, and no size is cached.
        WindowManager wm = (WindowManager) MainApplication.getApp().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getWindowHeightSize() {
        WindowManager wm = (WindowManager) MainApplication.getApp().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
