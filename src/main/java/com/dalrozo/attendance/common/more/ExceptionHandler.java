/*
 * Installs a process-wide handler for uncaught exceptions that prints the throwable's message and
 * stack trace, then forwards it to the default handler that was in place before. Callers take the
 * single instance and call init, which saves the previous default that uncaughtException forwards
 * to.
 */
package com.dalrozo.attendance.common.more;

import android.content.Context;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 *
 * 自定义未捕捉异常信息处理类
 * <p>
 * 描述: 自定义未捕捉异常信息处理类
 */
public class ExceptionHandler implements UncaughtExceptionHandler {

    //系统默认的处理类
    private UncaughtExceptionHandler mDefaultExceHandler;
    private Context mContext;
    private static ExceptionHandler INSTANCE = new ExceptionHandler();

    private ExceptionHandler() {
    }

    /**
     * 获取ExceptionHandler实例
     */
    public static ExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // This read must come before setDefaultUncaughtExceptionHandler below; once this object is
        // installed, the call would return it instead.
        mDefaultExceHandler = Thread.getDefaultUncaughtExceptionHandler();
        ///设置自定义的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 没有错误处理则使用系统默认的
        if (!handleException(ex) && mDefaultExceHandler != null) {
            // If no default handler existed when init ran, the exception is only printed.
            mDefaultExceHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义未捕捉异常信息处理
     */
    private boolean handleException(Throwable ex) {
        // A non-null throwable is printed and then still passed on to the default handler.
        if (ex == null) {
            return false;
        } else {
            System.out.println("ex==" + ex.getMessage());
            ex.printStackTrace();
            return false;
        }
    }
}
