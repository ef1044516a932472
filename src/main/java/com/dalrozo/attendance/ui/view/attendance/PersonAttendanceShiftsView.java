/*
 * Renders one attendance shift as a card. setShiftsData writes the shift name and its status,
 * which is red when isAbnormal is 1 and blue otherwise. It hands the start and end records to two
 * PersonAttendanceSignView children and, when a half-day leave is attached, passes it to
 * setLeaveData. setLeaveData shows either the morning or the afternoon leave row, and
 * setLeaveContent fills that row's text and styles its badge. Both leave rows are hidden when the
 * view is built, so a row only appears after setLeaveData selects it.
 */
package com.dalrozo.attendance.ui.view.attendance;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.Dp2PxKit;
import com.dalrozo.attendance.common.more.WindowKit;
import com.dalrozo.attendance.model.attendance.PersonAttendanceModel;

/**
 * 个人考勤元素-班次
 */
public class PersonAttendanceShiftsView extends FrameLayout {

    /**
     * Handles to the inflated children, looked up once in initView; setShiftsData fills the two
     * sign views and setLeaveData fills the two leave rows.
     */
    private TextView item_person_attendance_shifts_name;//班次
    private TextView item_person_attendance_shifts_status;//班次状态
    private PersonAttendanceSignView item_person_attendance_shifts_work_on;//上班打卡
    private PersonAttendanceSignView item_person_attendance_shifts_work_off;//下班打卡
    private RelativeLayout item_person_attendance_shifts_morning_leave_layout;//上午请假
    private TextView item_person_attendance_shifts_morning_leave_text;//上午请假-内容
    private TextView item_person_attendance_shifts_morning_leave_describe;//上午请假-描述
    private RelativeLayout item_person_attendance_shifts_afternoon_leave_layout;//下午请假
    private TextView item_person_attendance_shifts_afternoon_leave_text;//下午请假-内容
    private TextView item_person_attendance_shifts_afternoon_leave_describe;//下午请假-描述

    public PersonAttendanceShiftsView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public PersonAttendanceShiftsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PersonAttendanceShiftsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Inflates the layout with this view as root, so its children sit directly under this
     * FrameLayout, then caches each child; attrs is not read.
     */
    private void initView(Context context, AttributeSet attrs) {
        View mContentView = LayoutInflater.from(context).inflate(R.layout.item_person_attendance_shifts_layout, this);
        item_person_attendance_shifts_name = (TextView) mContentView.findViewById(R.id.item_person_attendance_shifts_name);
        item_person_attendance_shifts_status = (TextView) mContentView.findViewById(R.id.item_person_attendance_shifts_status);
        item_person_attendance_shifts_work_on = (PersonAttendanceSignView) mContentView.findViewById(R.id.item_person_attendance_shifts_work_on);
        item_person_attendance_shifts_work_off = (PersonAttendanceSignView) mContentView.findViewById(R.id.item_person_attendance_shifts_work_off);

        item_person_attendance_shifts_morning_leave_layout = (RelativeLayout) mContentView.findViewById(R.id.item_person_attendance_shifts_morning_leave_layout);
        item_person_attendance_shifts_morning_leave_text = (TextView) mContentView.findViewById(R.id.item_person_attendance_shifts_morning_leave_text);
        item_person_attendance_shifts_morning_leave_describe = (TextView) mContentView.findViewById(R.id.item_person_attendance_shifts_morning_leave_describe);
        // Both leave rows start hidden, and setLeaveData is the only place that shows one.
        item_person_attendance_shifts_morning_leave_layout.setVisibility(GONE);

        item_person_attendance_shifts_afternoon_leave_layout = (RelativeLayout) mContentView.findViewById(R.id.item_person_attendance_shifts_afternoon_leave_layout);
        item_person_attendance_shifts_afternoon_leave_text = (TextView) mContentView.findViewById(R.id.item_person_attendance_shifts_afternoon_leave_text);
        item_person_attendance_shifts_afternoon_leave_describe = (TextView) mContentView.findViewById(R.id.item_person_attendance_shifts_afternoon_leave_describe);
        item_person_attendance_shifts_afternoon_leave_layout.setVisibility(GONE);
    }

    public void setShiftsData(@NonNull PersonAttendanceModel.ItemsBean mItemsBean) {
        item_person_attendance_shifts_name.setText(mItemsBean.itemName);
        // Only isAbnormal == 1 paints the status red; 0 or any other value gets color_blue.
        if (mItemsBean.isAbnormal == 1) {
            item_person_attendance_shifts_status.setTextColor(getResources().getColor(R.color.color_red));
        } else {
            item_person_attendance_shifts_status.setTextColor(getResources().getColor(R.color.color_blue));
        }
        item_person_attendance_shifts_status.setText(mItemsBean.itemStatusTxt);

        // start feeds the clock-in view and end the clock-out view; both must be non-null, since
        // setSignData reads their fields directly.
        item_person_attendance_shifts_work_on.setSignData(mItemsBean.start);
        item_person_attendance_shifts_work_off.setSignData(mItemsBean.end);
        // The leave rows are only touched when halfLv is present; with null, their current
        // visibility stays as it is.
        if (mItemsBean.halfLv != null) {
            setLeaveData(mItemsBean.halfLv);
        }
    }

    /**
     * Both rows are hidden first so at most one is visible: signType 1 picks the morning row, 2
     * the afternoon row, and any other value leaves both hidden.
     */
    public void setLeaveData(@NonNull PersonAttendanceModel.LeaveData mLeaveData) {
        item_person_attendance_shifts_morning_leave_layout.setVisibility(GONE);
        item_person_attendance_shifts_afternoon_leave_layout.setVisibility(GONE);
        if (mLeaveData.signType == 1) {
            item_person_attendance_shifts_morning_leave_layout.setVisibility(VISIBLE);
            setLeaveContent(item_person_attendance_shifts_morning_leave_text, item_person_attendance_shifts_morning_leave_describe, mLeaveData);
        } else if (mLeaveData.signType == 2) {
            item_person_attendance_shifts_afternoon_leave_layout.setVisibility(VISIBLE);
            setLeaveContent(item_person_attendance_shifts_afternoon_leave_text, item_person_attendance_shifts_afternoon_leave_describe, mLeaveData);
        }
    }

    /**
     * content receives signTxt, and describe gets a badge style chosen by isAbnormal: 0 uses the
     * 66a9db76 drawable with color_a9db76, and any other value uses the 33d0021b drawable with
     * color_red.
     */
    private void setLeaveContent(TextView content, TextView describe, PersonAttendanceModel.LeaveData mLeaveData) {
        content.setText(mLeaveData.signTxt);
        if (mLeaveData.isAbnormal == 0) {
            describe.setBackgroundResource(R.drawable.shape_rectangle_no_border_66a9db76);
            describe.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_a9db76));
        } else {
            describe.setBackgroundResource(R.drawable.shape_rectangle_no_border_33d0021b);
            describe.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_red));
        }
        // A null or empty status text hides the badge and leaves content's maximum width
        // unchanged.
        if (TextUtils.isEmpty(mLeaveData.signStatusTxt)) {
            describe.setVisibility(GONE);
        } else {
            // Caps content so that it and the badge fit the window width. With a 1080 px window, a
            // badge text measuring 200 px and dip2px(36) returning 108, content gets at most 1080
            // - (200 + 108) = 772 px.
            int windowWidthSize = WindowKit.getWindowWidthSize();
            describe.setVisibility(VISIBLE);
            describe.setText(mLeaveData.signStatusTxt);
            float i = describe.getPaint().measureText(mLeaveData.signStatusTxt);
            windowWidthSize = windowWidthSize - ((int) i + Dp2PxKit.dip2px(36));
            content.setMaxWidth(windowWidthSize);
        }
    }
}
