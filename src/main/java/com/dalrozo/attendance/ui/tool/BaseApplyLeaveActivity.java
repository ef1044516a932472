/*
 * Adds start and end time rows to the apply form, each opened from its own image button into one
 * shared date picker. mTimeType records which button was tapped. The picker's confirm callback
 * uses it to choose which row text to fill and whether to set mStartTime or mEndTime.
 */
package com.dalrozo.attendance.ui.tool;

import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.view.popupwindow.DatePickerPop;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class BaseApplyLeaveActivity extends BaseApplyActivity {

    public static final int TYPE_START = 0;
    public static final int TYPE_END = 1;
    private DatePickerPop mSelectTimePop;
    private int mTimeType;
    /**
     * Times are in epoch milliseconds and stay 0 until the user confirms a date in the picker.
     */
    protected long mStartTime;
    protected long mEndTime;

    @Override
    protected void init() {
        super.init();
        setItemData(R.id.activity_apply_leave_start_time_layout, getString(R.string.kaishishijian), null, false);
        setItemData(R.id.activity_apply_leave_end_time_layout, getString(R.string.jieshushijian), null, false);

        findViewById(R.id.activity_apply_leave_start_time_image).setOnClickListener(this);
        findViewById(R.id.activity_apply_leave_end_time_image).setOnClickListener(this);

        mSelectTimePop = new DatePickerPop(this);
        mSelectTimePop.setType(3);
        mSelectTimePop.setOnConfirmClickListener(new DatePickerPop.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(Calendar calendar) {
                // Fills the row's content TextView, found in mItemTextMap by the row's layout id.
                // It also makes the view visible, since the row was set up with null content.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                String dateString = sdf.format(new Date(calendar.getTimeInMillis()));
                TextView contentTextView = mItemTextMap.get(mTimeType == TYPE_START ? R.id.activity_apply_leave_start_time_layout : R.id.activity_apply_leave_end_time_layout);
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText(dateString);
                if (mTimeType == TYPE_START) {
                    mStartTime = calendar.getTimeInMillis();
                } else {
                    mEndTime = calendar.getTimeInMillis();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Calls super first so the base activity still handles its own clicks; only the two time
        // image ids are matched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_apply_leave_start_time_image:
                mTimeType = TYPE_START;
                // Closes the soft keyboard before the picker opens so the keyboard is not left
                // open behind it.
                hideSoftInput();
                mSelectTimePop.show();
                break;

            case R.id.activity_apply_leave_end_time_image:
                mTimeType = TYPE_END;
                hideSoftInput();
                mSelectTimePop.show();
                break;
        }
    }
}
