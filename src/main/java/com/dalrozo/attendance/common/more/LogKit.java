/*
 * Logging facade with error, info, debug, verbose and warning methods, each with and without a
 * tag; every body is empty, so calls produce no output.
 */
package com.dalrozo.attendance.common.more;

/**
 *
 * 日志处理类（当前不输出日志）
 */
public class LogKit {

    private static final String LOG_DEFAULT_TAG = "log_user";

    public static void e(String e) {
    }

    public static void e(String tag, String e) {
    }

    public static void i(String m) {
    }

    public static void i(String tag, String m) {
    }

    public static void d(String m) {
    }

    public static void d(String tag, String m) {
    }

    public static void v(String m) {
    }

    public static void v(String tag, String m) {
    }

    public static void w(String w) {
    }

    public static void w(String tag, String w) {
    }
}
