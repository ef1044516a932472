/*
 * Keeps the one Application instance in a static field from the moment the process starts, so
 * helper classes can reach a Context without being handed one, and installs the uncaught-exception
 * handler.
 */
package com.dalrozo.attendance;

import android.app.Application;

import com.dalrozo.attendance.common.more.ExceptionHandler;

/**
 * 应用入口
 */
public class MainApplication extends Application {

    /**
     * Stays null until onCreate runs, so any getApp caller that runs earlier gets null.
     */
    private static MainApplication app;

    /**
     * 获取应用实例，onCreate 之后可用
     */
    public static MainApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 最先保存实例，PreferencesStore、WifiInfoKit、HttpClient 都从这里取 Context
        app = this;

        // 未捕捉异常处理
        ExceptionHandler.getInstance().init(this);
    }
}
