/*
 * Shows a popup of NumberPicker wheels for picking a date, and optionally a time, and hands the
 * choice to a confirm callback as a Calendar. initView wires the two buttons and the six wheels,
 * then initData fills the current* fields from the show arguments or from the present moment, and
 * initWheel shows the wheels the chosen type needs, setting each one's range and value. Wheel
 * listeners keep the current* fields and the shared mCalendar in step, and the year and month
 * listeners re-range the month and day wheels so the day range matches the chosen month's length.
 * show, setType and refresh all rerun initData and then initWheel.
 */
package com.dalrozo.attendance.ui.view.popupwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.ui.view.CalendarView;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 这是一个时间选择的管理类
 */
public class DatePickerPop extends BasePopupWindow {
    /**
     * Mode values for type, which decide which wheels initWheel shows; any other value falls into
     * initWheel's default branch, which shows the same wheels as YEAR_MONTH_DAY.
     */
    public static final int YEAR_MONTH_DAY = 1;    //年月日
    public static final int YEAR_MONTH = 2;        //年月
    public static final int YEAR_MONTH_DAY_HOUR_MINUTE = 3;    //年月日时分
    public static final int YEAR_MONTH_DAY_HOUR_MINUTE_SECOND = 4;    //年月日时分秒

    //最小最大日期
    private int[] minDate = {-1,-1,-1};
    /**
     * Both bounds are {year, month 1-12, day}; a -1 in index 0 means unset, and initData then
     * replaces the whole bound with ten years around currentYear.
     */
    private int[] maxDate = {-1,-1,-1};

    /**
     * Calendar given to the confirm listener; initData rebuilds it from the present moment, and
     * the listeners then change it one field at a time. Its MONTH field is 0-based while
     * currentMonth is 1-based, hence the -1 and +1 conversions throughout.
     */
    private Calendar mCalendar;
    private int type = YEAR_MONTH_DAY;

    /**
     * -1 in any current* field means no value was given, so initData takes that field from the
     * present moment; month is 1-12 and hour is 0-23.
     */
    private int currentYear = -1;
    private int currentMonth = -1;
    private int currentDay = -1;
    private int currentHour = -1;
    private int currentMinute = -1;
    private int currentSecond = -1;

    //弹窗中的选择控件
    private NumberPicker date_picker_year_wheel;
    private NumberPicker date_picker_month_wheel;
    private NumberPicker date_picker_day_wheel;
    private NumberPicker date_picker_hour_wheel;
    private NumberPicker date_picker_minute_wheel;
    private NumberPicker date_picker_second_wheel;
    private TextView date_picker_year_text;
    private TextView date_picker_month_text;
    private TextView date_picker_day_text;
    private TextView date_picker_hour_text;
    private TextView date_picker_minute_text;
    private TextView date_picker_second_text;

    //绑定的CalendarView
    private CalendarView calendarView;

    //时间选择确认响应回调
    private OnConfirmClickListener mOnConfirmClickListener;
    /**
     * Built in initField, which runs first in initView so these are non-null when the wheels are
     * given them below.
     */
    private NumberPicker.OnValueChangeListener mYearListener;
    private NumberPicker.OnValueChangeListener mMonthListener;
    private NumberPicker.OnValueChangeListener mDayListener;
    private NumberPicker.OnValueChangeListener mHourListener;
    private NumberPicker.OnValueChangeListener mMinuteListener;
    private NumberPicker.OnValueChangeListener mSecondListener;

    //时间选择确认回调
    public interface OnConfirmClickListener{
        /**
         * Receives the popup's own mCalendar field, not a copy.
         */
        void onConfirmClick(Calendar calendar);
    }

    /**
     * 调用父类的构造函数初始化context属性。
     * @param mContext
     */
    public DatePickerPop(Context mContext){
        super(mContext);
    }


    /**
     * 1、返回当前PopWindow的父View Id
     * @return int
     */
    @Override
    public int getRootLayoutId() {
        return R.layout.layout_date_picker_pop;
    }

    /**
     * 1、获取时间选择框中的控件实例
     * @see NumberPicker
     */
    @Override
    public void initView() {
        //初始化变量
        initField();
        //取消时间选择按钮
        root.findViewById(R.id.date_picker_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling the listener; the current* values picked so far
                // are kept, so a later plain show() reopens on them.
                dismiss();
            }
        });
        //确定时间选择按钮
        root.findViewById(R.id.date_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnConfirmClickListener != null){
                    //根据选择时间框的设置确保时间的合法性
                    if (type == YEAR_MONTH_DAY || type == YEAR_MONTH || type == YEAR_MONTH_DAY_HOUR_MINUTE){
                        mCalendar.set(Calendar.SECOND,0);
                    }
                    mCalendar.set(Calendar.MILLISECOND,0);
                    mOnConfirmClickListener.onConfirmClick(mCalendar);
                }
                //更新绑定的日历控件的时间
                if(calendarView != null){
                    // Gets the 1-based currentMonth and the day from the fields, not from
                    // mCalendar.
                    calendarView.setDate(currentYear,currentMonth,currentDay);
                }
                //时间选择结束后关闭此弹窗
                dismiss();
            }
        });
        //初始化控件
        date_picker_year_wheel = (NumberPicker)root.findViewById(R.id.date_picker_year_wheel); setNumberPickerDividerColor(date_picker_year_wheel);
        date_picker_month_wheel = (NumberPicker)root.findViewById(R.id.date_picker_month_wheel); setNumberPickerDividerColor(date_picker_month_wheel);
        date_picker_day_wheel = (NumberPicker)root.findViewById(R.id.date_picker_day_wheel); setNumberPickerDividerColor(date_picker_day_wheel);
        date_picker_hour_wheel = (NumberPicker)root.findViewById(R.id.date_picker_hour_wheel); setNumberPickerDividerColor(date_picker_hour_wheel);
        date_picker_minute_wheel = (NumberPicker)root.findViewById(R.id.date_picker_minute_wheel); setNumberPickerDividerColor(date_picker_minute_wheel);
        date_picker_second_wheel = (NumberPicker)root.findViewById(R.id.date_picker_second_wheel); setNumberPickerDividerColor(date_picker_second_wheel);
        //绑定控件响应事件（滚轮选择时间改变）
        date_picker_year_wheel.setOnValueChangedListener(mYearListener); date_picker_year_wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        date_picker_month_wheel.setOnValueChangedListener(mMonthListener); date_picker_month_wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        date_picker_day_wheel.setOnValueChangedListener(mDayListener); date_picker_day_wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        date_picker_hour_wheel.setOnValueChangedListener(mHourListener); date_picker_hour_wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        date_picker_minute_wheel.setOnValueChangedListener(mMinuteListener); date_picker_minute_wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        date_picker_second_wheel.setOnValueChangedListener(mSecondListener); date_picker_second_wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        //控件头时间类型描述
        date_picker_year_text = (TextView)root.findViewById(R.id.date_picker_year_text);
        date_picker_month_text = (TextView)root.findViewById(R.id.date_picker_month_text);
        date_picker_day_text = (TextView)root.findViewById(R.id.date_picker_day_text);
        date_picker_hour_text = (TextView)root.findViewById(R.id.date_picker_hour_text);
        date_picker_minute_text = (TextView)root.findViewById(R.id.date_picker_minute_text);
        date_picker_second_text = (TextView)root.findViewById(R.id.date_picker_second_text);
        //最后初始化变量以及控件内容
        initData();
        initWheel();
    }

    /**
     * 初始化<code>DatePickerPop</code>时函数,重置变量的内容
     */
    private void initField() {
        // Resets every field to -1, so a run of initView starts from the present moment; the
        // bounds get fresh arrays, so a range set before initView is dropped.
        currentYear = -1;
        currentMonth = -1;
        currentDay = -1;
        currentHour = -1;
        currentMinute = -1;
        currentSecond = -1;
        minDate = new int[]{-1,-1,-1};
        maxDate = new int[]{-1,-1,-1};
        mYearListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                LogKit.e("debug_tag"," year onValueChange ");
                currentYear = newVal;
                // Scratch calendar used only to measure the chosen month's length; setting its day
                // to 1 first stops a rollover, since on the 31st a switch to April would otherwise
                // normalise to May and report 31 days instead of 30.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR,currentYear);
                c.set(Calendar.DAY_OF_MONTH,1);
                mCalendar.set(Calendar.YEAR,currentYear);
                LogKit.e("debug_tag"," currentMonth = " + currentMonth);
                // When the new year is the minimum year and the month lies before the minimum
                // month, the month wheel is narrowed to minDate[1]..12 and the month moves up.
                // Example: min {Y,6,...}, month 3, year Y gives a 6-12 wheel with month 6.
                if (currentYear == minDate[0] && currentMonth < minDate[1] && date_picker_month_wheel.getVisibility() == View.VISIBLE){
                    int[] data = initDateData(minDate[1],12, date_picker_month_wheel);
                    currentMonth = data[0];
                    date_picker_month_wheel.setValue(currentMonth);
                } else if (currentYear == maxDate[0] && currentMonth > maxDate[1] && date_picker_month_wheel.getVisibility() == View.VISIBLE){
                    int[] data = initDateData(1,maxDate[1], date_picker_month_wheel);
                    currentMonth = data[maxDate[1]-1];
                    date_picker_month_wheel.setValue(currentMonth);
                } else {
                    // Any other year restores the full 1-12 range, undoing narrowing left from an
                    // earlier bound year.
                    initDateData(1,12, date_picker_month_wheel);
                    date_picker_month_wheel.setValue(currentMonth);
                }

                // Day range is recomputed for the new year's month, so moving from a leap year to
                // a common year while on 29 February clamps currentDay from 29 to 28.
                c.set(Calendar.MONTH,currentMonth-1);
                int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                int min = 1;
                initDateData(min,max, date_picker_day_wheel);
                if(currentDay > max){
                    currentDay = max;
                } else if (currentDay < min){
                    currentDay = min;
                }
                date_picker_day_wheel.setValue(currentDay);
                // mCalendar gets the possibly changed month and clamped day as well, so it matches
                // what the wheels show.
                mCalendar.set(Calendar.MONTH,currentMonth-1);
                mCalendar.set(Calendar.DAY_OF_MONTH,currentDay);
            }
        };
        mMonthListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                LogKit.e("debug_tag"," month onValueChange ");
                currentMonth = newVal;
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR,currentYear);
                // Month is set after year and before the length is read, with the day fixed at 1
                // so the month cannot roll over while measuring.
                c.set(Calendar.MONTH,currentMonth-1);
                c.set(Calendar.DAY_OF_MONTH,1);
                mCalendar.set(Calendar.MONTH,currentMonth-1);
                if (currentYear == minDate[0] && currentMonth == minDate[1] && currentDay < minDate[2] && date_picker_day_wheel.getVisibility() == View.VISIBLE){
                    int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                    int min = minDate[2];
                    initDateData(min,max, date_picker_day_wheel);
                    date_picker_day_wheel.setValue(min);

                } else if (currentYear == maxDate[0] && currentMonth == maxDate[1] && currentDay > maxDate[2] && date_picker_day_wheel.getVisibility() == View.VISIBLE){
                    int max = maxDate[2];
                    int min = 1;
                    initDateData(min,max, date_picker_day_wheel);
                    date_picker_day_wheel.setValue(max);
                }

                // Day wheel is re-ranged to the month's length and currentDay clamped into it, so
                // day 31 becomes 30 when April is picked.
                int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                int min = 1;
                initDateData(min,max, date_picker_day_wheel);
                if(currentDay > max){
                    currentDay = max;
                } else if (currentDay < min){
                    currentDay = min;
                }
                date_picker_day_wheel.setValue(currentDay);
                mCalendar.set(Calendar.DAY_OF_MONTH,currentDay);
            }
        };
        mDayListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                LogKit.e("debug_tag"," day onValueChange ");
                // No clamping is needed here, because the day wheel's range already matches the
                // chosen month.
                currentDay = newVal;
                mCalendar.set(Calendar.DAY_OF_MONTH,currentDay);
            }
        };
        mHourListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                LogKit.e("debug_tag"," hour onValueChange ");
                // HOUR_OF_DAY is the 24-hour field, which matches the 0-23 range given to the hour
                // wheel.
                currentHour = newVal;
                mCalendar.set(Calendar.HOUR_OF_DAY,currentHour);
            }
        };
        mMinuteListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                LogKit.e("debug_tag"," minute onValueChange ");
                currentMinute = newVal;
                mCalendar.set(Calendar.MINUTE,currentMinute);
            }
        };
        mSecondListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                LogKit.e("debug_tag"," second onValueChange ");
                currentSecond = newVal;
                mCalendar.set(Calendar.SECOND,currentSecond);
            }
        };
    }

    /**
     * 初始化<code>DatePickerPop</code>时函数,重置变量的内容
     */
    private void initData() {
        LogKit.e("debug_tag","currentYear = " + currentYear);
        LogKit.e("debug_tag","currentMonth = " + currentMonth);
        LogKit.e("debug_tag","currentDay = " + currentDay);
        LogKit.e("debug_tag","currentHour = " + currentHour);
        LogKit.e("debug_tag","currentMinute = " + currentMinute);
        LogKit.e("debug_tag","currentSecond = " + currentSecond);
        // Builds mCalendar from the present moment, then for each unit either copies that moment
        // into a -1 field or pushes the given field into the calendar. So show(y,m,d) passes -1
        // for hour, minute and second, and those three come from the present moment.
        mCalendar = Calendar.getInstance();
        if(currentYear == -1){
            currentYear = mCalendar.get(Calendar.YEAR);
        } else{
            mCalendar.set(Calendar.YEAR,currentYear);
        }
        if(currentMonth == -1){
            // Calendar.MONTH counts from 0, so adding 1 gives the 1-12 value the wheels use.
            currentMonth = mCalendar.get(Calendar.MONTH) + 1;
        }else{
            mCalendar.set(Calendar.MONTH,currentMonth - 1);
        }
        if(currentDay == -1){
            currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        } else{
            mCalendar.set(Calendar.DAY_OF_MONTH,currentDay);
        }
        if(currentHour == -1){
            currentHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        } else{
            mCalendar.set(Calendar.HOUR_OF_DAY,currentHour);
        }
        if(currentMinute == -1){
            currentMinute = mCalendar.get(Calendar.MINUTE);
        } else{
            mCalendar.set(Calendar.MINUTE,currentMinute);
        }
        if(currentSecond == -1){
            currentSecond = mCalendar.get(Calendar.SECOND);
        } else{
            mCalendar.set(Calendar.SECOND,currentSecond);
        }
        //设置当前最大日期和最小日期的默认值
        if(maxDate[0] == -1){
            maxDate[0] = currentYear+10;
            maxDate[1] = 12;
            maxDate[2] = 31;
        }
        if(minDate[0] == -1){
            minDate[0] = currentYear-10;
            minDate[1] = 1;
            minDate[2] = 31;
        }
    }

    /**
     * 初始化时间控件
     * @see NumberPicker
     */
    private void initWheel() {
        // Each VISIBLE call below also reloads that wheel's range and value; GONE calls change
        // visibility only. The labels above the wheels are toggled to match.
        switch (type){
            case YEAR_MONTH_DAY:
                setWheelVisibility(View.VISIBLE,date_picker_year_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_month_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_day_wheel);
                setWheelVisibility(View.GONE,date_picker_hour_wheel);
                setWheelVisibility(View.GONE,date_picker_minute_wheel);
                setWheelVisibility(View.GONE,date_picker_second_wheel);
                date_picker_year_text.setVisibility(View.VISIBLE);
                date_picker_month_text.setVisibility(View.VISIBLE);
                date_picker_day_text.setVisibility(View.VISIBLE);
                date_picker_hour_text.setVisibility(View.GONE);
                date_picker_minute_text.setVisibility(View.GONE);
                date_picker_second_text.setVisibility(View.GONE);
                break;
            case YEAR_MONTH:
                setWheelVisibility(View.VISIBLE,date_picker_year_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_month_wheel);
                setWheelVisibility(View.GONE,date_picker_day_wheel);
                setWheelVisibility(View.GONE,date_picker_hour_wheel);
                setWheelVisibility(View.GONE,date_picker_minute_wheel);
                setWheelVisibility(View.GONE,date_picker_second_wheel);
                date_picker_year_text.setVisibility(View.VISIBLE);
                date_picker_month_text.setVisibility(View.VISIBLE);
                date_picker_day_text.setVisibility(View.GONE);
                date_picker_hour_text.setVisibility(View.GONE);
                date_picker_minute_text.setVisibility(View.GONE);
                date_picker_second_text.setVisibility(View.GONE);
                break;
            case YEAR_MONTH_DAY_HOUR_MINUTE:
                setWheelVisibility(View.VISIBLE,date_picker_year_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_month_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_day_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_hour_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_minute_wheel);
                setWheelVisibility(View.GONE,date_picker_second_wheel);
                date_picker_year_text.setVisibility(View.VISIBLE);
                date_picker_month_text.setVisibility(View.VISIBLE);
                date_picker_day_text.setVisibility(View.VISIBLE);
                date_picker_hour_text.setVisibility(View.VISIBLE);
                date_picker_minute_text.setVisibility(View.VISIBLE);
                date_picker_second_text.setVisibility(View.GONE);
                break;
            case YEAR_MONTH_DAY_HOUR_MINUTE_SECOND:
                setWheelVisibility(View.VISIBLE,date_picker_year_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_month_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_day_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_hour_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_minute_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_second_wheel);
                date_picker_year_text.setVisibility(View.VISIBLE);
                date_picker_month_text.setVisibility(View.VISIBLE);
                date_picker_day_text.setVisibility(View.VISIBLE);
                date_picker_hour_text.setVisibility(View.VISIBLE);
                date_picker_minute_text.setVisibility(View.VISIBLE);
                date_picker_second_text.setVisibility(View.VISIBLE);
                break;
            // Unknown type values behave like YEAR_MONTH_DAY.
            default:
                setWheelVisibility(View.VISIBLE,date_picker_year_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_month_wheel);
                setWheelVisibility(View.VISIBLE,date_picker_day_wheel);
                setWheelVisibility(View.GONE,date_picker_hour_wheel);
                setWheelVisibility(View.GONE,date_picker_minute_wheel);
                setWheelVisibility(View.GONE,date_picker_second_wheel);
                date_picker_year_text.setVisibility(View.VISIBLE);
                date_picker_month_text.setVisibility(View.VISIBLE);
                date_picker_day_text.setVisibility(View.VISIBLE);
                date_picker_hour_text.setVisibility(View.GONE);
                date_picker_minute_text.setVisibility(View.GONE);
                date_picker_second_text.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 时间控件是否显示
     * @param visibility    是否可视
     * @param mWheelView    作用的控件
     */
    private void setWheelVisibility(int visibility, @NonNull NumberPicker mWheelView){
        // A hidden wheel keeps its old range and value, since only visible wheels are reloaded
        // below.
        mWheelView.setVisibility(visibility);
        if(mWheelView == date_picker_year_wheel && visibility == View.VISIBLE){
            // Year range runs from minDate[0] to maxDate[0], so the bounds must be set, by the
            // caller or by initData, before this runs.
            initDateData(minDate[0],maxDate[0], date_picker_year_wheel);
            date_picker_year_wheel.setValue(currentYear);
        } else if(mWheelView == date_picker_month_wheel && visibility == View.VISIBLE){
            initDateData(1,12, date_picker_month_wheel);
            date_picker_month_wheel.setValue(currentMonth);
        } else if(mWheelView == date_picker_day_wheel && visibility == View.VISIBLE){
            // Day range comes from mCalendar's month length, which initData must already have set
            // from currentYear and currentMonth.
            initDateData(1,mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), date_picker_day_wheel);
            date_picker_day_wheel.setValue(currentDay);
        } else if(mWheelView == date_picker_hour_wheel && visibility == View.VISIBLE){
            initDateData(0,23, date_picker_hour_wheel);
            date_picker_hour_wheel.setValue(currentHour);
        } else if(mWheelView == date_picker_minute_wheel && visibility == View.VISIBLE){
            initDateData(0,59, date_picker_minute_wheel);
            date_picker_minute_wheel.setValue(currentMinute);
        } else if(mWheelView == date_picker_second_wheel && visibility == View.VISIBLE){
            initDateData(0,59, date_picker_second_wheel);
            date_picker_second_wheel.setValue(currentSecond);
        }
    }

    /**
     * 传入初始化和终止时间初始化日期
     */
    private int[] initDateData(int min, int max, NumberPicker mWheelView) {
        // Builds the inclusive run min..max, so (6,12) gives [6,7,...,12] of length 7; callers
        // read entries from it to choose a clamped value. If max is less than min, creating or
        // indexing the array throws.
        int[] result = new int[max-min+1];
        for(int i = 0; i < result.length; i++){
            result[i] = min + i;
        }
        mWheelView.setMinValue(result[0]);
        mWheelView.setMaxValue(result[result.length-1]);
        return result;
    }

    /**
     * 设置最大时间
     */
    public void setMaxDate(int[] maxDate) {
        // Needs at least three entries and a month of 1-12, else IllegalArgumentException; the day
        // is not checked, and the caller's array itself is stored. Listeners read the bound at
        // once, but the year wheel range changes only at the next initWheel.
        if(maxDate == null || maxDate.length < 3){
            throw new IllegalArgumentException("最大日期数组的长度为3，0-年份，1-月份，2-日子");
        } else{
            // Scratch calendar c is built from the given year and month; only the month check can
            // throw.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR,maxDate[0]);
            if(maxDate[1] < 1 || maxDate[1] > 12){
                throw new IllegalArgumentException("月份最大为12，最小为1");
            } else{
                c.set(Calendar.MONTH,maxDate[1]-1);
            }
            if(maxDate[2] >= 1 && maxDate[2] <= 31 && c.getActualMaximum(Calendar.MONTH) < maxDate[2]){
            }
        }
        this.maxDate = maxDate;
    }

    /**
     * 设置最小时间
     */
    public void setMinDate(int[] minDate) {
        // Only the array length is checked here; month and day are stored as given, and the
        // caller's array itself is kept.
        if(minDate == null || minDate.length < 3){
            throw new IllegalArgumentException("最大日期数组的长度为3，0-年份，1-月份，2-日子");
        }
        this.minDate = minDate;
    }

    /**
     * 手动刷新日历控件
     */
    public void refresh() {
        // Reloads mCalendar and all visible wheels from the current fields, so changes to the
        // bounds or fields appear while the popup is open.
        initData();
        initWheel();
    }

    /**
     * Month is 1-12; hour, minute and second go down as -1, so initData takes them from the
     * present moment. The three assignments are repeated by the six-argument overload.
     */
    public void show(int year,int month,int day){
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        show(year,month,day,-1,-1,-1);
    }

    /**
     * Second goes down as -1, so it comes from the present moment.
     */
    public void show(int year,int month,int day,int hour,int minute){
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        currentHour = hour;
        currentMinute = minute;
        show(year,month,day,hour,minute,-1);
    }

    /**
     * Wheels are reloaded here even when the popup is already showing; the following show() then
     * does nothing in that case, so calling this while open updates the wheels in place.
     */
    public void show(int year,int month,int day,int hour,int minute,int second){
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        currentHour = hour;
        currentMinute = minute;
        currentSecond = second;
        initData();
        initWheel();
        show();
    }

    /**
     * 显示日历控件
     */
    @Override
    public void show() {
        // Reloads and opens only when the base popup exists and is hidden, centred over root; a
        // call while it is open does nothing.
        if (mPopupWindow != null && ! mPopupWindow.isShowing()){
            initData();
            initWheel();
            mPopupWindow.showAtLocation(root, Gravity.CENTER,0,0);
        }
    }

    /**
     * 退出日历控件
     */
    @Override
    public void dismiss() {
        // Guarded by isShowing, so a second call, or a call before the popup exists, does nothing.
        if (mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    /**
     * 设置显示模式
     */
    public void setType(int type){
        // Applies at once by rebuilding the data and wheels, so it needs the wheels from initView
        // to be in place.
        this.type = type;
        initData();
        initWheel();
    }

    public int getType(){return type;}

    /**
     * 绑定到CalendarView
     */
    private void bindCalendarView(CalendarView calendarView){
        // Once bound, the confirm button pushes the chosen year, month and day into this view.
        this.calendarView = calendarView;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener mOnConfirmClickListener){
        this.mOnConfirmClickListener = mOnConfirmClickListener;
    }

    //处理更改分割线颜色问题
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        // Looks up NumberPicker's private mSelectionDivider field by name and replaces it with a
        // holo light blue drawable. If no field has that name the loop ends with no change, and
        // errors while setting it are only printed.
        NumberPicker picker = numberPicker;
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(mContext.getResources().getColor(android.R.color.holo_blue_light)));
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
