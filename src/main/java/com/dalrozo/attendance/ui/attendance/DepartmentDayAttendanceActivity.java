/*
 * Shows one department's attendance for a single day: a date selector bound to a calendar, rows
 * for department, leave and trace information, four summary counters, and a list of entries from
 * DepartmentDayAttendanceAdapter. The date arrives as year, month (1-based) and day intent extras,
 * defaulting to today, and deptId also comes from the intent. getData sends two independent
 * requests, one for the month's calendar marks and one for the day's attendance; each response
 * listener dismisses loading and ends the refresh on its own. Choosing another day in the same
 * month refetches only the day. Choosing another month, or another department through
 * SelectDepartmentActivity, resets the list and refetches both. Tapping a counter or a list entry
 * opens AttendanceEmployeeActivity for that entry and the current date.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.CalendarBean;
import com.dalrozo.attendance.model.attendance.DepartmentCalendarModel;
import com.dalrozo.attendance.model.attendance.DepartmentDayAttendanceModel;
import com.dalrozo.attendance.model.common.DepartmentBean;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.common.SelectDepartmentActivity;
import com.dalrozo.attendance.ui.view.CalendarView;
import com.dalrozo.attendance.ui.view.DateSelectorView;
import com.dalrozo.attendance.ui.view.ModuleTitleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 团队签到
 */
public class DepartmentDayAttendanceActivity extends BaseListActivity {

    /**
     * Header views, assigned in onInflateHeadView and updated later by the response listeners.
     */
    private DateSelectorView activity_department_day_attendancedate_selector;
    private CalendarView activity_department_day_attendancecalendar;
    private ModuleTitleView activity_department_day_attendancedepartment_info;
    private ModuleTitleView activity_department_day_attendanceleave_info;
    private ModuleTitleView activity_department_day_attendancetrace_info;
    private TextView activity_department_day_attendanceshifts_info;
    private TextView activity_department_day_attendanceemp_info;
    private TextView activity_department_day_attendancenormal;
    private TextView activity_department_day_attendanceunusual;
    private TextView activity_department_day_attendancebusiness;
    private TextView activity_department_day_attendanceleave;


    /**
     * The selected date, with month 1-based, shared by every request and every outgoing intent.
     * Only the calendar's selection listener changes it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Department filter sent with every request. It is null when the intent has no deptId extra,
     * and an empty string after the selection with id -99 is chosen.
     */
    private String deptId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        deptId = intent.getStringExtra("deptId");
        Calendar calendar = Calendar.getInstance();
        year = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so 1 is added to keep month 1-based like the intent extra.
        month = intent.getIntExtra("month", calendar.get(Calendar.MONTH) + 1);
        day = intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
    }

    private DepartmentDayAttendanceAdapter mDepartmentDayAttendanceAdapter;

    @Override
    public BaseListAdapter onCreateAdapter() {
        // List entry taps and the header counters share the same navigation method, so both open
        // the same employee screen.
        mDepartmentDayAttendanceAdapter = new DepartmentDayAttendanceAdapter(this, R.layout.item_department_day_attendance_layout);
        mDepartmentDayAttendanceAdapter.setOnItemTabClickListener(new DepartmentDayAttendanceAdapter.OnItemTabClickListener() {
            @Override
            public void onItemTabClickListener(int position, DepartmentDayAttendanceModel.DataEntryBean bean) {
                gotoAttendanceEmployeeActivity(bean);
            }
        });
        return mDepartmentDayAttendanceAdapter;
    }

    @Override
    public View onInflateHeadView(View root, LayoutInflater inflater, ViewGroup container) {

        setTitleText(R.string.tuanduimeirikaoqin);

        View headView = inflater.inflate(R.layout.activity_department_day_attendance, container, false);


        activity_department_day_attendancedate_selector = headView.findViewById(R.id.activity_department_day_attendancedate_selector);
        // The selector is bound to the calendar, and both start on the date taken from the intent.
        activity_department_day_attendancedate_selector.setTimeTitle(year, month, day);

        activity_department_day_attendancecalendar = headView.findViewById(R.id.activity_department_day_attendancecalendar);
        activity_department_day_attendancedate_selector.bindCalendar(activity_department_day_attendancecalendar);
        activity_department_day_attendancecalendar.setDate(year, month, day);

        activity_department_day_attendancecalendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void OnDateSelected(int year, int month, int day) {
                activity_department_day_attendancedate_selector.setTimeTitle(year, month, day);
                // Tapping the already selected day only refreshes the title; a request is sent
                // only when the date changes.
                if (DepartmentDayAttendanceActivity.this.year != year || DepartmentDayAttendanceActivity.this.month != month || DepartmentDayAttendanceActivity.this.day != day) {
                    int tempYear = DepartmentDayAttendanceActivity.this.year;
                    DepartmentDayAttendanceActivity.this.year = year;

                    int tempMonth = DepartmentDayAttendanceActivity.this.month;
                    DepartmentDayAttendanceActivity.this.month = month;

                    DepartmentDayAttendanceActivity.this.day = day;

                    // The list is reset and the loading indicator shown before the request, and
                    // the response listeners dismiss the indicator again.
                    mDepartmentDayAttendanceAdapter.resetData();

                    showLoading();

                    // tempYear and tempMonth hold the date before this selection. Within the same
                    // month only the day's attendance is refetched. On a month change both the
                    // month's calendar marks and the day's attendance are requested here.
                    if (tempYear == year && tempMonth == month) {
                        getDepartmentAttendanceData();
                    } else {
                        getData();
                    }
                }
            }
        });

        activity_department_day_attendancedepartment_info = headView.findViewById(R.id.activity_department_day_attendancedepartment_info);
        activity_department_day_attendancedepartment_info.setTitleBarVisibility(View.GONE);
        activity_department_day_attendancedepartment_info.setBottomLineNoGap();
        activity_department_day_attendancedepartment_info.setOnTextViewRightClickListener(new ModuleTitleView.OnTextViewRightClickListener() {
            @Override
            public void onTextViewRightClickListener() {
                // 选择部门
                Intent intent = new Intent(DepartmentDayAttendanceActivity.this, SelectDepartmentActivity.class);
                // Department picker limited to one selection; its result returns under request
                // code 0 and is handled in onActivityResult.
                intent.putExtra("URL_TYPE", "myteam");
                intent.putExtra("SELECT_CONFIRM_TEXT", getString(R.string.queding));
                intent.putExtra("SELECT_MAX", 1);
                startActivityForResult(intent, 0);
            }
        });

        activity_department_day_attendanceleave_info = headView.findViewById(R.id.activity_department_day_attendanceleave_info);
        activity_department_day_attendanceleave_info.setBottomLineNoGap();
        activity_department_day_attendanceleave_info.setOnTextViewRightClickListener(new ModuleTitleView.OnTextViewRightClickListener() {
            @Override
            public void onTextViewRightClickListener() {
                // 去团队请假列表
                gotoTeamTraceAndLeaveActivity(1);
            }
        });

        activity_department_day_attendancetrace_info = headView.findViewById(R.id.activity_department_day_attendancetrace_info);
        activity_department_day_attendancetrace_info.setBottomLineNoGap();
        activity_department_day_attendancetrace_info.setOnTextViewRightClickListener(new ModuleTitleView.OnTextViewRightClickListener() {
            @Override
            public void onTextViewRightClickListener() {
                // 去团队轨迹列表
                gotoTeamTraceAndLeaveActivity(0);
            }
        });

        activity_department_day_attendanceshifts_info = headView.findViewById(R.id.activity_department_day_attendanceshifts_info);
        activity_department_day_attendanceemp_info = headView.findViewById(R.id.activity_department_day_attendanceemp_info);
        activity_department_day_attendancenormal = headView.findViewById(R.id.activity_department_day_attendancenormal);
        // The four counters share one handler. Their tags are set only when the attendance
        // response holds that counter, so a tap before then finds no tag and does nothing.
        activity_department_day_attendancenormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAttendanceEmployeeActivity(v);
            }
        });
        activity_department_day_attendanceunusual = headView.findViewById(R.id.activity_department_day_attendanceunusual);
        activity_department_day_attendanceunusual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAttendanceEmployeeActivity(v);
            }
        });
        activity_department_day_attendancebusiness = headView.findViewById(R.id.activity_department_day_attendancebusiness);
        activity_department_day_attendancebusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAttendanceEmployeeActivity(v);
            }
        });
        activity_department_day_attendanceleave = headView.findViewById(R.id.activity_department_day_attendanceleave);
        activity_department_day_attendanceleave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAttendanceEmployeeActivity(v);
            }
        });

        return headView;
    }

    @Override
    protected void onInitData() {
        // The initial load and pull-to-refresh both request calendar marks and day attendance
        // together.
        getData();
    }

    @Override
    public void onListViewRefresh() {
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 0 and non-null data is handled; other results leave
        // the department unchanged.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            // Only the first department in the result is used, which matches the SELECT_MAX of 1
            // sent with the request.
            List<DepartmentBean> result = (List<DepartmentBean>) data.getSerializableExtra("SELECT_RESULT");
            if (result != null && !result.isEmpty()) {
                DepartmentBean bean = result.get(0);
                deptId = String.valueOf(bean.id);
                // The id -99 is turned into an empty deptId, and that empty value is what the
                // following requests send.
                if (TextUtils.equals(deptId, "-99")) {
                    deptId = "";
                }
                mDepartmentDayAttendanceAdapter.resetData();
                getData();
            }
        }
    }

    /**
     * The two requests run independently and may answer in either order. Each listener calls
     * dismissLoading and completeRefresh, so whichever answers first ends the loading state.
     */
    private void getData() {
        getCalendarData();
        getDepartmentAttendanceData();
    }

    /**
     * Reads the DataEntryBean that the attendance response stored in the counter's tag; an
     * untagged view is ignored.
     */
    private void gotoAttendanceEmployeeActivity(View view) {
        Object tag = view.getTag();
        if (tag != null) {
            DepartmentDayAttendanceModel.DataEntryBean bean = (DepartmentDayAttendanceModel.DataEntryBean) tag;
            gotoAttendanceEmployeeActivity(bean);
        }
    }

    private void gotoAttendanceEmployeeActivity(DepartmentDayAttendanceModel.DataEntryBean bean) {
        if (bean != null) {
            Intent intent = new Intent(DepartmentDayAttendanceActivity.this, AttendanceEmployeeActivity.class);
            intent.putExtra("title", bean.title);
            intent.putExtra("deptId", deptId);
            intent.putExtra("text1", bean.text1);
            intent.putExtra("text2", bean.text2);
            intent.putExtra("year", year); // 查看这个日期团队的签到情况
            intent.putExtra("month", month);
            intent.putExtra("day", day);

            intent.putExtra("type", bean.type);  // 统计类型

            // Passes the current deptId and selected date, so the employee screen shows the same
            // day and department as this one.
            intent.putExtra("gotoActivity", 1);
            startActivity(intent);
        }
    }

    /**
     * type is sent as the "activity" extra: callers pass 1 from the leave row and 0 from the trace
     * row. The "type" extra is always 1, and the time range covers the selected day from
     * getDayStartTime to getDayEndTime.
     */
    private void gotoTeamTraceAndLeaveActivity(int type) {
        Intent intent = new Intent(DepartmentDayAttendanceActivity.this, TeamTraceAndLeaveActivity.class);
        intent.putExtra("activity", type);
        intent.putExtra("type", 1);
        intent.putExtra("startTime", getDayStartTime(year, month, day));
        intent.putExtra("endTime", getDayEndTime(year, month, day));
        intent.putExtra("deptId", deptId);
        startActivity(intent);
    }

    private void getCalendarData() {
        // Requests marks for the whole selected month, from getMonthStartTime to getMonthEndTime.
        AttendanceLogic.getInstance().getDepartmentDayCalendarData(calendarListener, getMonthStartTime(year, month), getMonthEndTime(year, month), deptId);
    }

    private void getDepartmentAttendanceData() {
        // The day's attendance is requested with only the start time of the selected day.
        AttendanceLogic.getInstance().getDepartmentDayAttendanceData(departmentDayAttendanceResponseTaskListener, getDayStartTime(year, month, day), deptId);
    }

    /**
     * Turns the month's CalendarBean list into calendar marks. Status -1 or 0 becomes a rest day,
     * status 3 becomes an unusual day, and any other status is not marked. Each date in
     * milliseconds is read through a default-time-zone Calendar, and 1 is added to the month to
     * match the view's 1-based months. For example, an entry with status 3 on the fifth of a month
     * is added to unusualDays as that year, that month and day 5. A response whose code is not
     * 200, or whose data is null, shows an error instead.
     */
    private TaskListener<DepartmentCalendarModel.CalendarResponse> calendarListener = new TaskListener<DepartmentCalendarModel.CalendarResponse>() {

        @Override
        protected void onResponse(DepartmentCalendarModel.CalendarResponse result) {
            dismissLoading();
            completeRefresh();
            if (result.code == 200 && result.data != null) {
                if (!result.data.isEmpty()) {
                    List<CalendarView.DayEntry> restDays = new ArrayList<>();
                    List<CalendarView.DayEntry> unusualDays = new ArrayList<>();
                    Calendar calendar = Calendar.getInstance();
                    // result.code is read without a null check, so the listener relies on always
                    // receiving a result object.
                    for (CalendarBean calendarBean : result.data) {
                        if (calendarBean.status == -1 || calendarBean.status == 0) {
                            calendar.setTimeInMillis(calendarBean.date);
                            restDays.add(new CalendarView.DayEntry(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
                        } else if (calendarBean.status == 3) {
                            calendar.setTimeInMillis(calendarBean.date);
                            unusualDays.add(new CalendarView.DayEntry(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
                        }
                    }
                    activity_department_day_attendancecalendar.setRestDay(restDays, false);
                    activity_department_day_attendancecalendar.setUnusualDays(unusualDays, false);
                }
                // The selected date is set again even when the month has no entries, keeping the
                // calendar's selection in line with year, month and day.
                activity_department_day_attendancecalendar.setDate(year, month, day);
            } else {
                showErrorMessage(result.code, result.message);
            }
        }

    };

    private TaskListener<DepartmentDayAttendanceModel.DepartmentDayAttendanceResponse> departmentDayAttendanceResponseTaskListener = new TaskListener<DepartmentDayAttendanceModel.DepartmentDayAttendanceResponse>() {

        // Fills the header and the list from the day response. Each section is written only when
        // present, so a section missing from the response keeps the text from the previous
        // response.
        @Override
        protected void onResponse(DepartmentDayAttendanceModel.DepartmentDayAttendanceResponse result) {
            completeRefresh();
            dismissLoading();

            if (result.code == 200 && result.data != null) {
                if (result.data.currentDept != null) {
                    activity_department_day_attendancedepartment_info.setMainTitle(result.data.currentDept.deptName);
                    activity_department_day_attendancedepartment_info.setMinorTitle(result.data.currentDept.deptPNum);
                }

                if (result.data.outing != null) {
                    activity_department_day_attendanceleave_info.setMainTitle(result.data.outing.name);
                }

                if (result.data.track != null) {
                    activity_department_day_attendancetrace_info.setMainTitle(result.data.track.name);
                }

                if (result.data.total != null) {
                    activity_department_day_attendanceshifts_info.setText(result.data.total.firstLine);
                    activity_department_day_attendanceemp_info.setText(result.data.total.secondLine);

                    if (result.data.total.normal != null) {
                        // Counter text is the value above the name. The bean goes into the tag so
                        // a tap can open the employee list for this category.
                        activity_department_day_attendancenormal.setText(result.data.total.normal.value + "\n" + result.data.total.normal.name);
                        activity_department_day_attendancenormal.setTag(result.data.total.normal);
                    }

                    if (result.data.total.abnormal != null) {
                        String text = result.data.total.abnormal.value + "\n" + result.data.total.abnormal.name;
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        // Colors the value color_d0021b and the rest color_black_3. For example, a
                        // value of "3" with a name "N" gives the text "3\nN": character 0 is red
                        // and characters 1 to 3 are black. Because value.length() is called, value
                        // must be non-null here.
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_d0021b)), 0, result.data.total.abnormal.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black_3)), result.data.total.abnormal.value.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        activity_department_day_attendanceunusual.setText(style);
                        activity_department_day_attendanceunusual.setTag(result.data.total.abnormal);
                    }

                    if (result.data.total.trip != null) {
                        activity_department_day_attendancebusiness.setText(result.data.total.trip.value + "\n" + result.data.total.trip.name);
                        activity_department_day_attendancebusiness.setTag(result.data.total.trip);
                    }

                    if (result.data.total.askLv != null) {
                        activity_department_day_attendanceleave.setText(result.data.total.askLv.value + "\n" + result.data.total.askLv.name);
                        activity_department_day_attendanceleave.setTag(result.data.total.askLv);
                    }

                }

                // A null or empty items list leaves the adapter unchanged. After a date or
                // department change, the list therefore stays as resetData left it; on
                // pull-to-refresh, no reset is done and the earlier rows remain.
                if (result.data.items != null && !result.data.items.isEmpty()) {
                    mDepartmentDayAttendanceAdapter.setData(result.data.items);
                }
            } else {
                showErrorMessage(result.code, result.message);
            }

        }

    };


}
