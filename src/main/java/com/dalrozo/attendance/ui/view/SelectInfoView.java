/*
 * Bar built from an inflated layout with a cancel button, a middle info text and a confirm button.
 * Each of the three views forwards its click to one OnSelectInfoClickListener. The setters let the
 * owner change the info text, the button labels and which buttons are enabled.
 */
package com.dalrozo.attendance.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;

public class SelectInfoView extends FrameLayout {

    private TextView cancel_select_view;
    private TextView select_info_view;
    private TextView confirm_select_view;

    /**
     * Read at click time, so it can be set or replaced at any point after construction; while it
     * is null, all three clicks are ignored.
     */
    private OnSelectInfoClickListener mOnSelectInfoClickListener;

    public SelectInfoView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public SelectInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SelectInfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Runs from every constructor, so the three view fields are set before any setter can be
     * called; attrs is not read. The layout is inflated into this view, so findViewById searches
     * its children.
     */
    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_employee_confirm_view, this);
        cancel_select_view = (TextView) view.findViewById(R.id.cancel_select_view);
        // Cancel is reported as onSelectInfoResetClick, not as a separate cancel callback.
        cancel_select_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectInfoClickListener != null) {
                    mOnSelectInfoClickListener.onSelectInfoResetClick();
                }
            }
        });
        select_info_view = (TextView) view.findViewById(R.id.select_info_view);
        select_info_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectInfoClickListener != null) {
                    mOnSelectInfoClickListener.onSelectInfoTextClick();
                }
            }
        });
        confirm_select_view = (TextView) view.findViewById(R.id.confirm_select_view);
        confirm_select_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectInfoClickListener != null) {
                    mOnSelectInfoClickListener.onSelectInfoConfirmClick();
                }
            }
        });
    }

    public void setSelectInfo(String selectInfo) {
        select_info_view.setText(selectInfo);
    }

    /**
     * A disabled TextView does not deliver clicks, so passing false here also stops the matching
     * listener callback; the middle info text is not affected.
     */
    public void setSelectEnable(boolean cancelSelect, boolean confirmSelect) {
        cancel_select_view.setEnabled(cancelSelect);
        confirm_select_view.setEnabled(confirmSelect);
    }

    public void setConfirmText(@StringRes int resid) {
        confirm_select_view.setText(resid);
    }

    public void setCancelText(@StringRes int resid) {
        cancel_select_view.setText(resid);
    }

    public void setOnSelectInfoClickListener(OnSelectInfoClickListener onSelectInfoClickListener) {
        this.mOnSelectInfoClickListener = onSelectInfoClickListener;
    }

    /**
     * One callback per view: confirm, cancel (reported as reset) and the middle info text.
     */
    public interface OnSelectInfoClickListener {
        public void onSelectInfoConfirmClick();
        public void onSelectInfoResetClick();
        public void onSelectInfoTextClick();
    }

}
