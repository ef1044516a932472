/*
 * Reads the installed app's version from the PackageManager through the MainApplication context.
 * It falls back to 0 or an empty string, so callers can show the result without null checks.
 * MainApplication.onCreate must have run first.
 */
package com.dalrozo.attendance.common.more;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalrozo.attendance.MainApplication;

/**
 * 描述: 应用版本工具类
 */
public class VersionKit {

    /**
     * 当前安装的版本号（versionCode），读取失败返回 0
     */
    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 当前安装的版本名（versionName），读取失败返回空串
     */
    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            PackageManager pm = MainApplication.getApp().getPackageManager();
            return pm.getPackageInfo(MainApplication.getApp().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
