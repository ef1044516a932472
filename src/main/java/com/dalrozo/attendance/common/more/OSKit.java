/*
 * Guesses the ROM family from android.os.Build fields. PushKit tests isMIUI before isFlyme, so a
 * device that matches both takes the MIUI path.
 */
package com.dalrozo.attendance.common.more;

import android.os.Build;

/**
 * 描述: 系统（ROM）判断工具类，用来选择推送通道
 */
public class OSKit {

    /**
     * 是否小米 MIUI
     */
    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 是否魅族 Flyme
     */
    public static boolean isFlyme() {
        // A device from another maker also counts when its Build.DISPLAY contains "flyme".
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }
}
