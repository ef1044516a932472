/*
 * A placeholder panel that inflates layout_blank_view into itself and shows one state at a time:
 * empty data, network error, server error, empty message, empty query, empty department, empty
 * department and employee, a custom icon and text, or loading. Every setter except setBlankLoading
 * makes the panel visible, clears the loading flag and records whether taps are reported. The icon
 * presets also show the retry text only when taps are on. Taps land on the inner layout_blank_view
 * and are forwarded to the stored OnClickListener and OnBlankClickListener only while not loading
 * and while blank clicks are enabled. show maps a result code to one of these states.
 */
package com.dalrozo.attendance.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.LogKit;

public class BlankView extends RelativeLayout {

    private View layout_blank_view;
    private ImageView layout_blank_image;
    private TextView layout_blank_describe;
    /**
     * Set by setBlankLoading and cleared by any other state setter, finishLoading, or hiding with
     * GONE; while true, taps are not forwarded.
     */
    private boolean isLoading = false;
    /**
     * Taken from each setter's isNeedBlankClick; setBlankLoading leaves it as it was.
     */
    private boolean blankClickEnable = true;
    /**
     * Listener given to the overridden setOnClickListener; it receives this BlankView as the
     * clicked view rather than the inner layout.
     */
    private OnClickListener l;
    private OnBlankClickListener mOnClickListener;

    /**
     * Extends OnClickListener, so implementers must also provide onClick, but this view only ever
     * calls onBlankClickListener on it.
     */
    public interface OnBlankClickListener extends OnClickListener {
        void onBlankClickListener();
    }

    public void setOnBlankClickListener(final OnBlankClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public BlankView(final Context context) {
        super(context);
        initView(context, null);
    }

    public BlankView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BlankView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(final Context context, final AttributeSet attrs) {
        final View root = LayoutInflater.from(context).inflate(R.layout.layout_blank_view, this);
        layout_blank_view = root.findViewById(R.id.layout_blank_view);
        layout_blank_image = root.findViewById(R.id.layout_blank_image);
        layout_blank_describe = root.findViewById(R.id.layout_blank_describe);
        LogKit.e("View setOnClickListener");
        // The listener sits on the inner view because setOnClickListener is overridden to store
        // the listener instead of registering it on this layout; both listeners are gated by the
        // same two flags.
        layout_blank_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (l != null && !isLoading && blankClickEnable) l.onClick(BlankView.this);
                if (mOnClickListener != null && !isLoading && blankClickEnable) mOnClickListener.onBlankClickListener();
            }
        });


    }

    private Drawable getDrawable(@DrawableRes final int drawableRes) {
        return getContext().getResources().getDrawable(drawableRes);
    }

    /**
     * 设置空数据
     * 在有点击返回的情况下使用此方法
     */
    public void setEmptyData() {
        setEmptyData(true);
    }

    /**
     * 设置空数据
     *
     * @param isNeedBlankClick 是否需要返回点击事件
     */
    public void setEmptyData(boolean isNeedBlankClick) {
        // Same sequence as every preset state: show, clear loading, record the tap mode, then set
        // the icon; the retry text is shown with taps on and hidden otherwise.
        setVisibility(VISIBLE);
        finishLoading();
        setBlankClickEnable(isNeedBlankClick);
        layout_blank_image.setVisibility(VISIBLE);
        layout_blank_image.setImageDrawable(getDrawable(R.mipmap.icon_empty_data));
        if (isNeedBlankClick) {
            layout_blank_describe.setVisibility(VISIBLE);
            layout_blank_describe.setText(R.string.dianjikongbaichuchongshi);
        } else {
            layout_blank_describe.setVisibility(GONE);
        }
    }

    /**
     * 设置网络未连接
     * 在有点击返回的情况下使用此方法
     */
    public void setNetError() {
        setNetError(true);
    }

    /**
     * 设置网络未连接
     *
     * @param isNeedBlankClick 是否需要返回点击事件
     */
    public void setNetError(boolean isNeedBlankClick) {
        setVisibility(VISIBLE);
        finishLoading();
        setBlankClickEnable(isNeedBlankClick);
        layout_blank_image.setVisibility(VISIBLE);
        layout_blank_image.setImageDrawable(getDrawable(R.mipmap.icon_net_error));
        if (isNeedBlankClick) {
            layout_blank_describe.setVisibility(VISIBLE);
            layout_blank_describe.setText(R.string.dianjikongbaichuchongshi);
        } else {
            layout_blank_describe.setVisibility(GONE);
        }
    }

    /**
     * 设置服务器错误
     * 在有点击返回的情况下使用此方法
     */
    public void setServerError() {
        setServerError(true);
    }

    /**
     * 设置服务器错误
     *
     * @param isNeedBlankClick 是否需要返回点击事件
     */
    public void setServerError(boolean isNeedBlankClick) {
        setVisibility(VISIBLE);
        finishLoading();
        setBlankClickEnable(isNeedBlankClick);
        layout_blank_image.setVisibility(VISIBLE);
        layout_blank_image.setImageDrawable(getDrawable(R.mipmap.icon_server_error));
        if (isNeedBlankClick) {
            layout_blank_describe.setVisibility(VISIBLE);
            layout_blank_describe.setText(R.string.dianjikongbaichuchongshi);
        } else {
            layout_blank_describe.setVisibility(GONE);
        }
    }

    /**
     * 设置空消息
     * 在有点击返回的情况下使用此方法
     */
    public void setEmptyMessage() {
        setEmptyMessage(true);
    }

    /**
     * 设置空消息
     *
     * @param isNeedBlankClick 是否需要返回点击事件
     */
    public void setEmptyMessage(boolean isNeedBlankClick) {
        setVisibility(VISIBLE);
        finishLoading();
        setBlankClickEnable(isNeedBlankClick);
        layout_blank_image.setVisibility(VISIBLE);
        layout_blank_image.setImageDrawable(getDrawable(R.mipmap.icon_empty_message));
        if (isNeedBlankClick) {
            layout_blank_describe.setVisibility(VISIBLE);
            layout_blank_describe.setText(R.string.dianjikongbaichuchongshi);
        } else {
            layout_blank_describe.setVisibility(GONE);
        }
    }

    /**
     * 设置空查询数据
     * 在有点击返回的情况下使用此方法
     */
    public void setEmptyQueryData() {
        setEmptyQueryData(true);
    }

    /**
     * 设置空查询数据
     *
     * @param isNeedBlankClick 是否需要返回点击事件
     */
    public void setEmptyQueryData(boolean isNeedBlankClick) {
        setVisibility(VISIBLE);
        finishLoading();
        setBlankClickEnable(isNeedBlankClick);
        layout_blank_image.setVisibility(VISIBLE);
        layout_blank_image.setImageDrawable(getDrawable(R.mipmap.icon_empty_query_data));
        if (isNeedBlankClick) {
            layout_blank_describe.setVisibility(VISIBLE);
            layout_blank_describe.setText(R.string.dianjikongbaichuchongshi);
        } else {
            layout_blank_describe.setVisibility(GONE);
        }
    }

    /**
     * 设置空部门数据
     *
     * @param isNeedBlankClick 是否需要返回点击事件
     */
    public void setEmptyDepartment(boolean isNeedBlankClick) {
        setVisibility(VISIBLE);
        finishLoading();
        setBlankClickEnable(isNeedBlankClick);
        layout_blank_image.setVisibility(VISIBLE);
        layout_blank_image.setImageDrawable(getDrawable(R.mipmap.icon_empty_department));
        if (isNeedBlankClick) {
            layout_blank_describe.setVisibility(VISIBLE);
            layout_blank_describe.setText(R.string.dianjikongbaichuchongshi);
        } else {
            layout_blank_describe.setVisibility(GONE);
        }
    }

    /**
     * 设置空部门和员工数据
     *
     * @param isNeedBlankClick 是否需要返回点击事件
     */
    public void setEmptyDepartmentAndEmployee(boolean isNeedBlankClick) {
        setVisibility(VISIBLE);
        finishLoading();
        setBlankClickEnable(isNeedBlankClick);
        layout_blank_image.setVisibility(VISIBLE);
        layout_blank_image.setImageDrawable(getDrawable(R.mipmap.icon_empty_department_and_employee));
        if (isNeedBlankClick) {
            layout_blank_describe.setVisibility(VISIBLE);
            layout_blank_describe.setText(R.string.dianjikongbaichuchongshi);
        } else {
            layout_blank_describe.setVisibility(GONE);
        }
    }

    /**
     * 设置正在加载中
     * 无返回事件
     */
    public void setBlankLoading() {
        // Hides the icon and shows only the loading text; blankClickEnable is untouched, but the
        // loading flag blocks taps until it is cleared.
        isLoading = true;
        setVisibility(VISIBLE);
        layout_blank_image.setVisibility(GONE);
        layout_blank_describe.setVisibility(VISIBLE);
        layout_blank_describe.setText(R.string.zhengzaijiazai);
    }

    /**
     * 结束加载
     */

    public void finishLoading() {
        // Only clears the flag; what is displayed stays as it is, so the loading text remains
        // until another state is set.
        isLoading = false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding with GONE resets loading so the panel does not keep ignoring taps when shown
        // again; INVISIBLE keeps the flag.
        if (visibility == GONE) finishLoading();
    }

    /**
     * 自定义样式
     * 带有点击返回
     */
    public void customStyle(@Nullable Drawable drawable, @Nullable String message) {
        customStyle(drawable, message, true);
    }

    /**
     * 自定义样式
     */
    public void customStyle(@Nullable Drawable drawable, @Nullable String message, boolean isNeedBlankClick) {
        setVisibility(VISIBLE);
        finishLoading();
        setBlankClickEnable(isNeedBlankClick);
        // A null drawable hides the icon entirely rather than leaving the previous one showing.
        if (drawable == null) {
            layout_blank_image.setVisibility(GONE);
        } else {
            layout_blank_image.setVisibility(VISIBLE);
            layout_blank_image.setImageDrawable(drawable);
        }

        // A null or empty message hides the text; otherwise the text is centred, and that gravity
        // stays for later states because no other setter resets it.
        if (TextUtils.isEmpty(message)) {
            layout_blank_describe.setVisibility(GONE);
        } else {
            layout_blank_describe.setGravity(Gravity.CENTER);
            layout_blank_describe.setVisibility(VISIBLE);
            layout_blank_describe.setText(message);
        }
    }

    public void setImageViewLayout(@NonNull LinearLayout.LayoutParams layoutParams) {
        // Replaces the icon's layout params; nothing else in this class resets them, so they
        // persist across state changes.
        layout_blank_image.setLayoutParams(layoutParams);


    }

    public void dismissContent() {
        // Hides icon and text but leaves the panel visible and both flags unchanged, so taps can
        // still be forwarded over the empty panel.
        layout_blank_image.setVisibility(GONE);
        layout_blank_describe.setVisibility(GONE);
    }

    public void show(int code, String message) {
        // Known codes pick a preset state with taps enabled and ignore message; any other code
        // shows message alone. For example, show(500, "x") shows the server-error icon and retry
        // text, while show(404, "Not found") shows only the centred text "Not found" with taps
        // enabled.
        switch (code) {
            case -101:
                setNetError(true);
                break;
            case -102:
            case 500:
                setServerError(true);
                break;
            case 200:
                setEmptyData(true);
                break;
            default:
                customStyle(null, message);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Stores the listener without calling super, so this layout itself is never made
        // clickable; taps come only through the inner view.
        this.l = l;
    }

    public void setBlankClickEnable(boolean blankClickEnable) {
        this.blankClickEnable = blankClickEnable;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // Also applies the colour to the inner view, since that inflated child is drawn on top of
        // this layout's own background.
        layout_blank_view.setBackgroundColor(color);
    }
}
