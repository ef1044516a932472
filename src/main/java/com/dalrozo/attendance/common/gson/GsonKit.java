/*
 * Converts between JSON strings and objects with one shared Gson instance. fromJson returns null
 * for a null or empty string and also, after printing the stack trace, for any parse failure.
 */
package com.dalrozo.attendance.common.gson;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Json 转换工具.
 */
public class GsonKit {
  private static Gson gson = new Gson();

  public static <T> T fromJson(Class<T> type, String srcStr) {
    if (TextUtils.isEmpty(srcStr)) {
      return null;
    }
    T result = null;
    try {
      result = gson.fromJson(srcStr, type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static String toJson(Object response) {
    return gson.toJson(response);
  }
}
