/*
 * Shows a paged list of employees for one department and attendance type, covering either a month
 * or a single day depending on the gotoActivity extra. onCreate reads the launch extras and then
 * hosts a BaseListFragment. The fragment's view-creation callback builds the adapter and requests
 * the first page. getData chooses the month or day query and its time range, and the shared
 * listener fills the adapter, toggles load-more and updates the blank view. lastId carries the
 * paging cursor between calls: 0 asks for the first page, and any other value is the one the
 * server returned last.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.AttendanceEmployeeListModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.common.BaseListFragment;

import java.util.Calendar;

public class AttendanceEmployeeActivity extends BaseActivity implements BaseListFragment.OnFragmentCreateViewListener, BaseListFragment.OnListViewRefreshListener {

    private BaseListFragment mBaseListFragment;
    private AttendanceEmployeeAdapter mAttendanceEmployeeAdapter;
    /**
     * Paging cursor. 0 means the first page, and every successful response replaces it with
     * page.lastId.
     */
    private long lastId = 0;
    /**
     * Rows per request. A response with at least this many rows enables pull-to-load-more.
     */
    private int pageSize = 20;
    private String title;
    private int year;
    private int month;
    private int day;
    private String type;
    private String deptId;
    private String text1, text2;
    private TextView activity_attendance_employee_title, activity_attendance_employee_department_name;
    // 0 opens the monthly record of the employee, anything else the day view
    private int gotoActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_employee);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        deptId = intent.getStringExtra("deptId");
        text1 = intent.getStringExtra("text1");
        text2 = intent.getStringExtra("text2");
        Calendar calendar = Calendar.getInstance();
        // Missing date extras fall back to today. The month is 1-based, so Calendar's 0-based
        // MONTH gets +1.
        year = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
        month = intent.getIntExtra("month", calendar.get(Calendar.MONTH) + 1);
        day = intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        type = intent.getStringExtra("type");
        gotoActivity = intent.getIntExtra("gotoActivity", 0);


        mBaseListFragment = new BaseListFragment();
        // The fragment calls back into onFragmentCreateView and the refresh methods, so both
        // listeners are registered before it is added.
        mBaseListFragment.setOnFragmentCreateView(this);
        mBaseListFragment.setOnListViewRefreshListener(this);
        addAndShowFragment(R.id.activity_attendance_employee_content, mBaseListFragment);

        // onFragmentCreateView writes text1 and text2 into the header views that initView looks
        // up.
        initView();
    }

    public void initView() {
        setTitleText(title);
        activity_attendance_employee_department_name = (TextView) findViewById(R.id.activity_attendance_employee_department_name);
        activity_attendance_employee_title = (TextView) findViewById(R.id.activity_attendance_employee_title);
    }

    @Override
    public void onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity_attendance_employee_department_name.setText(text1);
        activity_attendance_employee_title.setText(text2);

        // The adapter is built only once the fragment's view exists. The click listener reads
        // gotoActivity at click time to pick the destination screen.
        mAttendanceEmployeeAdapter = new AttendanceEmployeeAdapter(this, R.layout.item_team_attendance_trace_layout);
        mAttendanceEmployeeAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                if (gotoActivity == 0) {
                    gotoAttendanceEmployeeRecord(mAttendanceEmployeeAdapter.getItem(position));
                } else {
                    gotoPersonDayAttendance(mAttendanceEmployeeAdapter.getItem(position));
                }

            }
        });
        mBaseListFragment.setAdapter(mAttendanceEmployeeAdapter);

        // The blank view shows its loading state until the first response arrives.
        blankView.setBlankLoading();
        getData();
    }

    private void gotoAttendanceEmployeeRecord(AttendanceEmployeeListModel.AttendanceEmployeeListBean item) {
        Intent intent = new Intent(this, AttendanceEmployeeRecordActivity.class);
        // The record screen gets the screen's type, year and month plus the row's own fields, with
        // item.id passed unchanged.
        intent.putExtra("type", type);
        intent.putExtra("deptId", item.deptId);
        intent.putExtra("userId", item.id);
        intent.putExtra("username", item.name);
        intent.putExtra("year", year);
        intent.putExtra("month", month);

        intent.putExtra("title", item.title);
        intent.putExtra("time", item.text1);
        intent.putExtra("typeName", item.text2);
        startActivity(intent);
    }

    private void gotoPersonDayAttendance(AttendanceEmployeeListModel.AttendanceEmployeeListBean item) {
        Intent intent = new Intent(this, PersonDayAttendanceActivity.class);
        // The day screen uses the row's name as its title and gets the id converted to a String,
        // along with the full year, month and day.
        intent.putExtra("title", item.name);
        intent.putExtra("deptId", item.deptId);
        intent.putExtra("userId", String.valueOf(item.id));
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        startActivity(intent);
    }

    @Override
    public void onListViewRefresh() {
        // Refresh resets the cursor, so the response is treated as a first page rather than
        // appended.
        lastId = 0;
        getData();
    }

    @Override
    public void onListViewLoadMore() {
        // Load-more keeps lastId, so the request continues after the last row received.
        getData();
    }

    @Override
    public void onBlankViewClick() {
        // Retrying from the blank view restarts at the first page and shows the loading indicator.
        showLoading();
        lastId = 0;
        getData();
    }

    private void getData() {
        if (gotoActivity == 0) {
            // Month mode requests the getMonthStartTime to getMonthEndTime range for year and
            // month. Day mode requests the day range. Both modes send the current cursor and page
            // size.
            AttendanceLogic.getInstance().getAttendanceMonthEmployee(attendanceEmployeeListener, type, getMonthStartTime(year, month),
                    getMonthEndTime(year, month), deptId, lastId, pageSize);
        } else {
            AttendanceLogic.getInstance().getAttendanceDayEmployeeList(attendanceEmployeeListener, type, getDayStartTime(year, month, day),
                    getDayEndTime(year, month, day), deptId, lastId, pageSize);
        }
    }

    private TaskListener<AttendanceEmployeeListModel.AttendanceEmployeeListResponse> attendanceEmployeeListener = new TaskListener<AttendanceEmployeeListModel.AttendanceEmployeeListResponse>() {
        @Override
        protected void onResponse(AttendanceEmployeeListModel.AttendanceEmployeeListResponse result) {
            // Refresh and loading indicators stop first, on success and on failure alike.
            mBaseListFragment.completeRefresh();
            dismissLoading();

            // Success needs code 200 and non-null data and page. Anything else takes the error
            // branch.
            if (result.code == 200 && result.data != null && result.page != null) {
                int count = result.data.size();
                // An empty later page leaves the adapter unchanged; an empty first page clears it.
                if (count != 0 || lastId == 0) {
                    // The second argument is true for any page after the first, meaning lastId is
                    // non-zero.
                    mAttendanceEmployeeAdapter.setData(result.data, lastId != 0);
                }

                // With pageSize 20, a page of 20 rows enables load-more, while a page of 7
                // disables it as the last page.
                if (count >= pageSize) {
                    mBaseListFragment.setPullToLoadMoreEnabled(true);
                } else {
                    mBaseListFragment.setPullToLoadMoreEnabled(false);
                }

                // The cursor is stored even when the page was empty, so the next load-more
                // continues from the server's value.
                lastId = result.page.lastId;
                // The empty state appears only when the adapter holds no rows at all, so a short
                // later page keeps the list on screen.
                if (mAttendanceEmployeeAdapter.getCount() == 0) {
                    blankView.setEmptyData(true);
                }
            } else {
                // On failure, rows already loaded stay visible. The blank view shows the error
                // only when the list is empty, while the error message is always shown.
                if (mAttendanceEmployeeAdapter.getCount() == 0) {
                    blankView.show(result.code, result.message);
                }
                showErrorMessage(result.code, result.message);
            }
        }
    };


}
