/*
 * A ClickableSpan whose updateDrawState leaves the paint unchanged, so clickable text keeps the
 * colours set by other spans.
 */
package com.dalrozo.attendance.ui.login;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 *  自定义ClickableSpan，去除默认带下划线属性
 */

public abstract class TextViewContentClickableSpan extends ClickableSpan {

    public TextViewContentClickableSpan() {
        super();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 不要带下划线
    }

}
