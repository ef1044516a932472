/*
 * Shows short toasts from a string or a string resource. With cancel true, or through the context
 * overloads, one shared Toast is reused so a new message replaces the one on screen. With cancel
 * false a separate toast is created each time and queues after any showing one.
 */
package com.dalrozo.attendance.common.more;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.dalrozo.attendance.MainApplication;

/**
 * 描述: Toast工具类
 */
public class ToastKit {
    /**
     * Created on first use with the context passed at that moment and kept for the life of the
     * process; later calls change only its text and duration.
     */
    private static Toast mToast;

    private ToastKit() {
    }

    public static void showToast(String message, boolean cancel) {
        if (cancel) {
            // The no-context overloads supply the application context before reaching the shared
            // toast.
            showToast(message);
        } else {
            Toast.makeText(MainApplication.getApp().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(@StringRes int message, boolean cancel) {
        if (cancel) {
            showToast(message);
        } else {
            Toast.makeText(MainApplication.getApp().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String message) {
        showToast(MainApplication.getApp().getApplicationContext(), message);
    }

    public static void showToast(@StringRes int message) {
        showToast(MainApplication.getApp().getApplicationContext(), message);
    }

    // 复用同一个Toast，新消息直接替换旧消息
    public static void showToast(Context context, String message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setText(message);
        }
        mToast.show();
    }

    public static void showToast(Context context, @StringRes int message) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setText(message);
        }
        mToast.show();
    }
}
