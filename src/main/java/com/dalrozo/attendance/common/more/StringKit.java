/*
 * Small string helpers: an emptiness test in which null counts as empty, and an escape that writes
 * each char as a backslash-u hex code.
 */
package com.dalrozo.attendance.common.more;

/**
 * 描述: 字符串工具类
 */
public class StringKit {

    /**
     * null 或空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 每个字符转成 \\uXXXX 形式，例如 "张" 转成 "\\u5f20"；null 转成空串
     */
    public static String string2Unicode(String str) {
        StringBuilder unicode = new StringBuilder();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                // Works per UTF-16 char, so a character outside the BMP becomes two escapes, one
                // per surrogate; %04x pads to four lower-case digits.
                unicode.append(String.format("\\u%04x", (int) str.charAt(i)));
            }
        }
        return unicode.toString();
    }
}
