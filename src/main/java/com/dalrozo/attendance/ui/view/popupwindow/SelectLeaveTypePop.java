/*
 * Lets the user pick one entry from a NumberPicker wheel and, on confirm, reports the chosen index
 * and its text. The wheel starts with seven built-in strings unless setContent has supplied a
 * list. initWheel rebinds the picker whenever the list changes. The wheel's change listener
 * updates currentIndex and the confirm button reads it; the quit button only dismisses.
 */
package com.dalrozo.attendance.ui.view.popupwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.NumberPicker;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;

import java.lang.reflect.Field;

/**
 * description：选择请假类型
 */
public class SelectLeaveTypePop extends BasePopupWindow {

    private OnConfirmClickListener mOnConfirmClickListener;
    private NumberPicker select_type_wheel;
    private String[] values;
    private int currentIndex = 0;

    public SelectLeaveTypePop(@NonNull Context mContext) {
        super(mContext);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.layout_select_leave_type_pop;
    }

    /**
     * Reads strings from the application's resources, not from the constructor's context.
     */
    private String getString(@StringRes int strRes) {
        return MainApplication.getApp().getResources().getString(strRes);
    }

    @Override
    public void initView() {
        root.findViewById(R.id.select_type_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        root.findViewById(R.id.select_type_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnConfirmClickListener != null) {
                    // currentIndex must be a valid index into values. setContent syncs it with
                    // the wheel, so it stays below the new array's length.
                    mOnConfirmClickListener.onConfirmClick(currentIndex, values[currentIndex]);
                }
                dismiss();
            }
        });
        select_type_wheel = (NumberPicker) root.findViewById(R.id.select_type_wheel);
        select_type_wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止编辑选项文字
        select_type_wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // newVal is already an array index because the wheel's range runs from 0 to
                // values.length - 1.
                currentIndex = newVal;
            }
        });
        initWheel();
    }

    private void initWheel() {
        // A list passed through setContent is kept; the built-in list is used only while values is
        // still null.
        if (values == null) {
            values = new String[]{
                    getString(R.string.bingjia),
                    getString(R.string.shijia),
                    getString(R.string.nianjia),
                    getString(R.string.hunjia),
                    getString(R.string.chanjia),
                    getString(R.string.sangjia),
                    getString(R.string.tiaoxiu),
            };
        }
        // Detaching the old array first lets the range change without the picker pairing a range
        // with a list of the wrong length; for example, going from 7 items to 10 would otherwise
        // leave positions 7 to 9 with no text.
        select_type_wheel.setDisplayedValues(null);
        select_type_wheel.setMinValue(0);
        // With the seven defaults the range is 0 to 6; the list needs at least one entry, since an
        // empty array gives a maximum of -1.
        select_type_wheel.setMaxValue(values.length - 1);
        select_type_wheel.setDisplayedValues(values);
        // Reading the wheel's value again stops confirm from using an old index; for example, if
        // index 5 was chosen and a 3-item list arrives, the picker clamps its value to 2 and
        // currentIndex becomes 2.
        currentIndex = select_type_wheel.getValue();
    }

    public void setContent(@NonNull String[] items) {
        // The array is stored as given and the wheel is rebound at once.
        values = items;
        initWheel();
    }

    /**
     * 设置监听
     *
     * @param mOnConfirmClickListener
     */
    public void setOnConfirmClickListener(OnConfirmClickListener mOnConfirmClickListener) {
        this.mOnConfirmClickListener = mOnConfirmClickListener;
    }

    /**
     * 设置NumberPicker分割线的颜色
     *
     * @param numberPicker
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(mContext.getResources().getColor(android.R.color.holo_blue_light)));
                } catch (IllegalArgumentException | Resources.NotFoundException
                        | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public interface OnConfirmClickListener {
        /**
         * currentIndex is a position in the current values array, and content is the string at
         * that position.
         */
        void onConfirmClick(int currentIndex, String content);
    }

}
