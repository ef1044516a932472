/*
 * Shows one department's attendance summary for a chosen month. The intent may supply year, month
 * and deptId, and each later change (another month, a department picked from the selector screen,
 * a tapped child department, or a pull-down refresh) ends in getData. getData asks AttendanceLogic
 * for that month's range, and the reply arrives in taskListener. onResponse fills the headline
 * texts, six count blocks and the horizontal child-department list. It also tags each count view
 * with its item, so a later tap can open the employee list for that item. year, month and deptId
 * are shared state read by the request and by every screen opened from here, so they are updated
 * before each refetch.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.DepartmentMonthAttendanceModel;
import com.dalrozo.attendance.model.common.DepartmentBean;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.SelectDepartmentActivity;
import com.dalrozo.attendance.ui.view.DateSelectorView;
import com.dalrozo.attendance.ui.view.ModuleTitleView;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshBase;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshScrollView;

import java.util.Calendar;
import java.util.List;

public class DepartmentMonthAttendanceActivity extends BaseActivity {
    //下拉刷新scroll_view
    private PullToRefreshScrollView activity_department_month_scroll_view;
    //月考勤标题
    private ModuleTitleView activity_department_month_attendance_info;

    /**
     * Shows the rate's name and value on two lines, filled only by a successful response.
     */
    private TextView activity_department_month_attendance_percentage_text;
    private TextView activity_department_month_attendance_work_time_text;
    /**
     * Tapping it opens the trace/outing screen with activity = 1 (outing), built from the current
     * month and deptId.
     */
    private TextView activity_department_month_attendance_leave_text;
    /**
     * Tapping it opens the trace/outing screen with activity = 0 (trace).
     */
    private TextView activity_department_month_attendance_trace_text;

    /**
     * Wrapper hidden by onResponse when the reply has no child departments, so an empty horizontal
     * list never shows.
     */
    private View activity_department_month_attendance_child_department_layout;
    /**
     * Feeds the horizontal child list. It is cleared with resetData on a month change or a newly
     * selected department, but not when a child item is tapped.
     */
    private ChildDepartmentInfoAdapter mChildDepartmentInfoAdapter;

    /**
     * These six views hold the count values and also carry, as their tag, the ItemsBean each value
     * came from. gotoAttendanceEmployeeActivity reads that tag back.
     */
    private TextView activity_department_month_attendance_all_text_view;
    private TextView activity_department_month_attendance_business_text_view;
    private TextView activity_department_month_attendance_leave_text_view;
    private TextView activity_department_month_attendance_late_text_view;
    private TextView activity_department_month_attendance_absent_text_view;
    private TextView activity_department_month_attendance_early_text_view;

    //当前部门id
    private String deptId = "";
    /**
     * Year and month of the shown period, used both for the request range and for extras passed to
     * the screens opened from here.
     */
    private int year;
    /**
     * 1-based month (1 to 12), unlike Calendar.MONTH.
     */
    private int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_month_attendance);
        Intent intent = getIntent();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so in March it returns 2 and the fallback month becomes 3.
        year = intent.getIntExtra("year", today.get(Calendar.YEAR));
        month = intent.getIntExtra("month", today.get(Calendar.MONTH) + 1);
        // The local copy shadows the field. A null or empty extra is normalised to "" before it is
        // stored, so deptId is never null here.
        String deptId = intent.getStringExtra("deptId");
        if (TextUtils.isEmpty(deptId)) {
            deptId = "";
        }
        this.deptId = deptId;

        // initView ends by sending the first request, so the fields above must be set before it
        // runs.
        initView();
    }

    private void initView() {
        setTitleText(R.string.tuanduiyuezhuangkuang);

        activity_department_month_scroll_view = (PullToRefreshScrollView) findViewById(R.id.activity_department_month_scroll_view);
        DateSelectorView activity_department_month_attendance_date_selector = (DateSelectorView) findViewById(R.id.activity_department_month_attendance_date_selector);
        // Starts the selector on the period read from the intent, so the shown date and the
        // request agree.
        activity_department_month_attendance_date_selector.setTimeTitle(year, month);
        activity_department_month_attendance_date_selector.setOnDateSelectorListener(new DateSelectorView.OnDateSelectorListener() {
            @Override
            public void onDateSelector(int year, int month, int day) {
                // Only a change of year or month triggers a reload. The day argument is ignored,
                // so picking another day in the same month does nothing.
                if (DepartmentMonthAttendanceActivity.this.year != year || DepartmentMonthAttendanceActivity.this.month != month) {
                    DepartmentMonthAttendanceActivity.this.year = year;
                    DepartmentMonthAttendanceActivity.this.month = month;
                    showLoading();
                    // Clears the old month's child departments before the new reply arrives.
                    mChildDepartmentInfoAdapter.resetData();
                    getData();
                }
            }
        });

        activity_department_month_attendance_info = (ModuleTitleView) findViewById(R.id.activity_department_month_attendance_info);
        activity_department_month_attendance_info.setBottomLineNoGap();
        activity_department_month_attendance_info.setTitleBarVisibility(View.GONE);
        activity_department_month_attendance_info.setOnTextViewRightClickListener(new ModuleTitleView.OnTextViewRightClickListener() {
            @Override
            public void onTextViewRightClickListener() {
                // Opens the department picker with at most one selection, using request code 0.
                // The chosen department comes back in onActivityResult.
                Intent selectTeamIntent = new Intent(DepartmentMonthAttendanceActivity.this, SelectDepartmentActivity.class);
                selectTeamIntent.putExtra("URL_TYPE", "myteam");
                selectTeamIntent.putExtra("SELECT_CONFIRM_TEXT", getString(R.string.queding));
                selectTeamIntent.putExtra("SELECT_MAX", 1);
                startActivityForResult(selectTeamIntent, 0);
            }
        });

        activity_department_month_attendance_percentage_text = (TextView) findViewById(R.id.activity_department_month_attendance_percentage_text);
        activity_department_month_attendance_work_time_text = (TextView) findViewById(R.id.activity_department_month_attendance_work_time_text);

        activity_department_month_attendance_leave_text = (TextView) findViewById(R.id.activity_department_month_attendance_leave_text);
        activity_department_month_attendance_leave_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTeamTraceAndLeaveActivity(1);
            }
        });
        activity_department_month_attendance_trace_text = (TextView) findViewById(R.id.activity_department_month_attendance_trace_text);
        activity_department_month_attendance_trace_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTeamTraceAndLeaveActivity(0);
            }
        });

        LinearLayout activity_department_month_attendance_all_info = (LinearLayout) findViewById(R.id.activity_department_month_attendance_all_info);
        activity_department_month_attendance_all_text_view = (TextView) findViewById(R.id.activity_department_month_attendance_all_text_view);
        activity_department_month_attendance_all_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each block passes its own text view, whose tag holds the item to open. Before
                // the first successful response the tag is null and the tap is ignored.
                gotoAttendanceEmployeeActivity(activity_department_month_attendance_all_text_view);
            }
        });
        LinearLayout activity_department_month_attendance_business_info = (LinearLayout) findViewById(R.id.activity_department_month_attendance_business_info);
        activity_department_month_attendance_business_text_view = (TextView) findViewById(R.id.activity_department_month_attendance_business_text_view);
        activity_department_month_attendance_business_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAttendanceEmployeeActivity(activity_department_month_attendance_business_text_view);
            }
        });
        LinearLayout activity_department_month_attendance_leave_info = (LinearLayout) findViewById(R.id.activity_department_month_attendance_leave_info);
        activity_department_month_attendance_leave_text_view = (TextView) findViewById(R.id.activity_department_month_attendance_leave_text_view);
        activity_department_month_attendance_leave_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAttendanceEmployeeActivity(activity_department_month_attendance_leave_text_view);
            }
        });
        LinearLayout activity_department_month_attendance_late_info = (LinearLayout) findViewById(R.id.activity_department_month_attendance_late_info);
        activity_department_month_attendance_late_text_view = (TextView) findViewById(R.id.activity_department_month_attendance_late_text_view);
        activity_department_month_attendance_late_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAttendanceEmployeeActivity(activity_department_month_attendance_late_text_view);
            }
        });
        LinearLayout activity_department_month_attendance_absent_info = (LinearLayout) findViewById(R.id.activity_department_month_attendance_absent_info);
        activity_department_month_attendance_absent_text_view = (TextView) findViewById(R.id.activity_department_month_attendance_absent_text_view);
        activity_department_month_attendance_absent_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAttendanceEmployeeActivity(activity_department_month_attendance_absent_text_view);
            }
        });
        LinearLayout activity_department_month_attendance_early_info = (LinearLayout) findViewById(R.id.activity_department_month_attendance_early_info);
        activity_department_month_attendance_early_text_view = (TextView) findViewById(R.id.activity_department_month_attendance_early_text_view);
        activity_department_month_attendance_early_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAttendanceEmployeeActivity(activity_department_month_attendance_early_text_view);
            }
        });

        activity_department_month_attendance_child_department_layout = findViewById(R.id.activity_department_month_attendance_child_department_layout);
        RecyclerView activity_department_month_attendance_child_department_view = (RecyclerView) findViewById(R.id.activity_department_month_attendance_child_department_view);
        // Horizontal manager, so child departments scroll sideways inside the vertical
        // pull-to-refresh scroll view.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        activity_department_month_attendance_child_department_view.setLayoutManager(mLayoutManager);

        mChildDepartmentInfoAdapter = new ChildDepartmentInfoAdapter(this);
        activity_department_month_attendance_child_department_view.setAdapter(mChildDepartmentInfoAdapter);
        mChildDepartmentInfoAdapter.setOnItemClickListener(new ChildDepartmentInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                DepartmentMonthAttendanceModel.DeptChildrenBean deptChildrenBean = mChildDepartmentInfoAdapter.getItem(position);
                // Switches the screen to the tapped child department. The response then replaces
                // the title and the child list with that department's own data.
                deptId = String.valueOf(deptChildrenBean.deptId);
                showLoading();
                getData();
            }
        });

        // Only pull-down is enabled, which is why onPullUpToRefresh below is left empty.
        activity_department_month_scroll_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        activity_department_month_scroll_view.setScrollingWhileRefreshingEnabled(true);
        activity_department_month_scroll_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Refreshes with the current year, month and deptId. onResponse ends the refresh
                // animation.
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        // The first load uses the blank view's loading state. Later reloads use showLoading
        // instead.
        blankView.setBlankLoading();
        getData();
    }

    @Override
    public void onBlankViewClick() {
        blankView.setBlankLoading();
        getData();
    }

    private void getData() {
        // Every reload goes through here. The range comes from getMonthStartTime/getMonthEndTime
        // for the stored year and month, and the reply is handled by taskListener.
        AttendanceLogic.getInstance().getDepartmentMonthAttendance(taskListener, getMonthStartTime(year, month), getMonthEndTime(year, month), deptId);
    }

    /**
     * 团队轨迹/外出查看
     *
     * @param activity 0：轨迹，1：外出
     */
    private void gotoTeamTraceAndLeaveActivity(int activity) {
        Intent attendanceIntent = new Intent(this, TeamTraceAndLeaveActivity.class);
        attendanceIntent.putExtra("activity", activity);

        attendanceIntent.putExtra("startTime", getMonthStartTime(year, month));
        attendanceIntent.putExtra("endTime", getMonthEndTime(year, month));
        attendanceIntent.putExtra("deptId", deptId);
        startActivity(attendanceIntent);
    }

    /**
     * 人员列表页
     *
     * @param view 以tag携带人员列表类型的视图
     */
    private void gotoAttendanceEmployeeActivity(View view) {
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        // The tag is the ItemsBean stored by onResponse. Its type field tells the employee list
        // which count to show, and year, month and deptId scope it.
        DepartmentMonthAttendanceModel.ItemsBean itemsBean = (DepartmentMonthAttendanceModel.ItemsBean) tag;
        Intent intent = new Intent(this, AttendanceEmployeeActivity.class);
        intent.putExtra("title", itemsBean.title);
        intent.putExtra("text1", itemsBean.text1);
        intent.putExtra("text2", itemsBean.text2);
        intent.putExtra("deptId", deptId);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("gotoActivity", 0);
        intent.putExtra("type", itemsBean.type);
        startActivity(intent);
    }

    private TaskListener<DepartmentMonthAttendanceModel.DepartmentMonthAttendanceResponse> taskListener = new TaskListener<DepartmentMonthAttendanceModel.DepartmentMonthAttendanceResponse>() {
        @Override
        protected void onResponse(DepartmentMonthAttendanceModel.DepartmentMonthAttendanceResponse response) {
            // Both loading states are ended first, whether or not the reply succeeded.
            dismissLoading();
            activity_department_month_scroll_view.onRefreshComplete();

            // Only code 200 with non-null data updates the screen. Anything else goes to the blank
            // view and an error message.
            if (response.code == 200 && response.data != null) {
                activity_department_month_attendance_info.setMainTitle(response.data.currentDept.deptName);
                activity_department_month_attendance_info.setMinorTitle(response.data.currentDept.deptPNum);

                activity_department_month_attendance_percentage_text.setText(response.data.normalRate.name + "\n" + response.data.normalRate.value);
                activity_department_month_attendance_work_time_text.setText(response.data.avgWorkTime.name + "\n" + response.data.avgWorkTime.value);

                // The name and value form the first, larger line, and describe forms the smaller
                // blue line (see dealSpanStyle).
                activity_department_month_attendance_leave_text.setText(dealSpanStyle(response.data.outing.name + "  " + response.data.outing.value + "\n", response.data.outing.describe));
                activity_department_month_attendance_trace_text.setText(dealSpanStyle(response.data.track.name + "  " + response.data.track.value + "\n", response.data.track.describe));

                // Items are read by index in a fixed order: 0 all, 1 business, 2 leave, 3 late, 4
                // absent, 5 early. Each value is shown and its bean is kept as the view's tag for
                // taps.
                if (response.data.items != null && !response.data.items.isEmpty()) {
                    activity_department_month_attendance_all_text_view.setText(response.data.items.get(0).value);
                    activity_department_month_attendance_all_text_view.setTag(response.data.items.get(0));
                    activity_department_month_attendance_business_text_view.setText(response.data.items.get(1).value);
                    activity_department_month_attendance_business_text_view.setTag(response.data.items.get(1));
                    activity_department_month_attendance_leave_text_view.setText(response.data.items.get(2).value);
                    activity_department_month_attendance_leave_text_view.setTag(response.data.items.get(2));
                    activity_department_month_attendance_late_text_view.setText(response.data.items.get(3).value);
                    activity_department_month_attendance_late_text_view.setTag(response.data.items.get(3));
                    activity_department_month_attendance_absent_text_view.setText(response.data.items.get(4).value);
                    activity_department_month_attendance_absent_text_view.setTag(response.data.items.get(4));
                    activity_department_month_attendance_early_text_view.setText(response.data.items.get(5).value);
                    activity_department_month_attendance_early_text_view.setTag(response.data.items.get(5));
                }

                // A non-empty children list shows the strip and replaces the adapter's data.
                // Otherwise the strip is hidden.
                if (response.data.deptChildren != null && !response.data.deptChildren.isEmpty()) {
                    activity_department_month_attendance_child_department_layout.setVisibility(View.VISIBLE);
                    mChildDepartmentInfoAdapter.setData(response.data.deptChildren);
                } else {
                    activity_department_month_attendance_child_department_layout.setVisibility(View.GONE);
                }

            } else {
                // Both the blank view and the error message get the reply's code and message.
                blankView.show(response.code, response.message);
                showErrorMessage(response.code, response.message);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only resultCode 0 with data, whatever the request code. The picker's list
        // arrives under SELECT_RESULT, and only its first entry is used.
        if (resultCode == 0 && data != null) {
            List<DepartmentBean> temp = (List<DepartmentBean>) data.getSerializableExtra("SELECT_RESULT");
            if (temp != null && !temp.isEmpty()) {
                DepartmentBean selectDepartmentBean = temp.get(0);
                deptId = String.valueOf(selectDepartmentBean.id);
                // An id of "-99" is turned into the same empty deptId used when the intent gave
                // none.
                if (TextUtils.equals(deptId, "-99")) {
                    deptId = "";
                }
                showLoading();
                // Clears the previous department's children before reloading with the new deptId.
                mChildDepartmentInfoAdapter.resetData();
                getData();
            }
        }
    }

    /**
     * Styles a two-part label: upText gets 14dp black, and everything after it, including the
     * joining newline and nextText, gets 12dp blue. For example, with upText "Outing  3\n" (length
     * 10), indexes 0 to 9 are black and from 10 to the end is blue. Callers already end upText
     * with "\n", so the extra newline here leaves an empty line between the parts.
     */
    public SpannableStringBuilder dealSpanStyle(String upText, String nextText) {
        String texts = upText + "\n" + nextText;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(texts);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 0, upText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black_1)), 0, upText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), upText.length(), texts.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue)), upText.length(), texts.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
