/*
 * Message that carries a selection event: a code and message, one of three event types, a payload
 * of type T and an optional result intent.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Intent;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SelectDataModel<T> {

    /**
     * SOURCE retention means the type check exists only for lint and the compiler, not at run
     * time.
     */
    @IntDef({TOTAL_CHANGE, GET_RESULT, SHOW_RESULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectDataType {
    }

    public static final int TOTAL_CHANGE = 1; //总数变化
    public static final int GET_RESULT = 2; //获取结果
    public static final int SHOW_RESULT = 3; //显示结果

    public int code;
    public String message;
    @SelectDataType
    public int type;
    public T t;
    public Intent resultIntent;

    /**
     * resultIntent is left out of the text.
     */
    @Override
    public String toString() {
        return "SelectDataModel{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", type=" + type +
                ", t=" + t +
                '}';
    }
}
