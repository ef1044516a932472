/*
 * Shows one employee's attendance records for a month as a list and opens day or month detail
 * screens from it. onCreate reads the filters (type, department, user, year, month) and header
 * labels from the launching intent, creates a BaseListFragment and registers this activity as its
 * view-creation and refresh listener, then binds the header views. When the fragment creates its
 * view, the adapter is attached and the first request starts. Refresh, load-more and blank-view
 * taps all repeat the same request through getData. The one shared response listener then fills
 * the adapter or shows the empty or error state.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.AttendanceEmployeeRecordListModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.common.BaseListFragment;

import java.util.Calendar;

/**
 * 功能描述：员工考勤记录列表
 */

public class AttendanceEmployeeRecordActivity extends BaseActivity implements
        BaseListFragment.OnFragmentCreateViewListener,
        BaseListFragment.OnListViewRefreshListener{

    private AttendanceEmployeeRecordAdapter mAttendanceEmployeeRecordAdapter;
    private TextView activity_attendance_employee_department_name;
    private TextView activity_attendance_employee_time;
    private TextView activity_attendance_employee_check;
    private TextView activity_attendance_employee_title;

    private BaseListFragment mBaseListFragment;
    private String title;
    private String type;
    private String deptId;
    private int userId;
    private String username;
    private String time;
    private String typeName;
    private int year;
    private int month;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_employee);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        deptId = intent.getStringExtra("deptId");
        // -1 is the value used when the launcher sends no user id.
        userId = intent.getIntExtra("userId",-1);
        username = intent.getStringExtra("username");
        time = intent.getStringExtra("time");
        typeName = intent.getStringExtra("typeName");
        Calendar calendar = Calendar.getInstance();
        // Missing year or month default to today's. Calendar.MONTH is zero-based, so in March it
        // returns 2 and the stored month becomes 3, keeping month in the range 1 to 12.
        year = intent.getIntExtra("year",calendar.get(Calendar.YEAR));
        month = intent.getIntExtra("month",calendar.get(Calendar.MONTH) + 1);
        mBaseListFragment = new BaseListFragment();
        // Both listeners are set before the fragment is added, so its view-creation and refresh
        // callbacks reach this activity from the start.
        mBaseListFragment.setOnFragmentCreateView(this);
        mBaseListFragment.setOnListViewRefreshListener(this);
        addAndShowFragment(R.id.activity_attendance_employee_content,mBaseListFragment);
        initView();
    }

    public void initView(){
        setTitleText(title);

        activity_attendance_employee_department_name = (TextView) findViewById(R.id.activity_attendance_employee_department_name);
        activity_attendance_employee_department_name.setVisibility(View.GONE);
        activity_attendance_employee_time = (TextView) findViewById(R.id.activity_attendance_employee_time);
        activity_attendance_employee_check = (TextView) findViewById(R.id.activity_attendance_employee_check);
        activity_attendance_employee_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPersonMonth();
            }
        });
        activity_attendance_employee_title = (TextView) findViewById(R.id.activity_attendance_employee_title);
    }

    @Override
    public void onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These header views are assigned in initView, so this callback must run after initView or
        // these calls would hit null fields.
        activity_attendance_employee_time.setText(time);
        activity_attendance_employee_title.setText(typeName);
        mAttendanceEmployeeRecordAdapter = new AttendanceEmployeeRecordAdapter(this,R.layout.item_attendance_record_layout);
        mAttendanceEmployeeRecordAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListBean item  = (AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListBean) mAttendanceEmployeeRecordAdapter.getItem(position);
                gotoPersonDayAttendance(item);
            }
        });
        mBaseListFragment.setAdapter(mAttendanceEmployeeRecordAdapter);
        // The list shows its loading state until the first response replaces it.
        blankView.setBlankLoading();
        getData();
    }

    private void gotoPersonDayAttendance(AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListBean item){
        Intent intent = new Intent(AttendanceEmployeeRecordActivity.this, PersonDayAttendanceActivity.class);
        Calendar calendar = Calendar.getInstance();
        // dayTime holds epoch milliseconds as text; Long.valueOf throws NumberFormatException if
        // it is not numeric. The day screen receives the record's year, month from 1 to 12, and
        // day of month.
        calendar.setTimeInMillis(Long.valueOf(item.dayTime));
        intent.putExtra("year",calendar.get(Calendar.YEAR));
        intent.putExtra("month",calendar.get(Calendar.MONTH) + 1);
        intent.putExtra("day",calendar.get(Calendar.DAY_OF_MONTH));
        intent.putExtra("title",username);
        // userId arrived as an int but is passed on as a string, so a missing id is sent as "-1".
        intent.putExtra("userId", String.valueOf(userId));
        intent.putExtra("deptId",deptId);
        startActivity(intent);
    }

    private void gotoPersonMonth(){
        Intent intent = new Intent(AttendanceEmployeeRecordActivity.this, PersonMonthAttendanceActivity.class);
        intent.putExtra("title",username);
        intent.putExtra("year",year);
        intent.putExtra("month",month);
        intent.putExtra("userId", String.valueOf(userId));
        intent.putExtra("deptId",deptId);
        startActivity(intent);
    }


    @Override
    public void onListViewRefresh() {
        getData();
    }

    @Override
    public void onListViewLoadMore() {
        // Load-more sends the same request as refresh; no page or offset is passed.
        getData();
    }

    @Override
    public void onBlankViewClick() {
        showLoading();
        getData();
    }

    private void getData(){
        // The time range is derived from the stored year and month, so every call asks for the
        // same month.
        AttendanceLogic.getInstance().getAttendanceEmployeeRecordList(attendanceEmployeeRecordListResponseTaskListener,
                type,getMonthStartTime(year, month),getMonthEndTime(year, month),deptId,userId);
    }

    private TaskListener<AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListResponse> attendanceEmployeeRecordListResponseTaskListener = new TaskListener<AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListResponse>() {
        @Override
        protected void onResponse(AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListResponse result) {
            // Refresh and loading indicators are cleared first, whether the request succeeded or
            // failed.
            mBaseListFragment.completeRefresh();
            dismissLoading();
            if (result.code == 200 && result.data != null) {

                // An empty success leaves the current rows untouched. The empty state appears only
                // if the adapter still has no rows afterwards.
                if (!result.data.isEmpty()) {
                    mAttendanceEmployeeRecordAdapter.setData(result.data, false);
                }

                if (mAttendanceEmployeeRecordAdapter.getCount() == 0) {
                    blankView.setEmptyData(true);
                }

            } else {
                // On failure the blank view shows the error only when nothing is listed yet. The
                // error message is shown in both cases.
                if (mAttendanceEmployeeRecordAdapter.getCount() == 0) {
                    blankView.show(result.code, result.message);
                }
                showErrorMessage(result.code, result.message);
            }
        }
    };
}
