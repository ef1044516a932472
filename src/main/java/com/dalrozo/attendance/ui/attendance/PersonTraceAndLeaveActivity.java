/*
 * Shows one person's records for a time range as a paged list with a three-line header above it:
 * trace exceptions when tab is 0, outings/executions when tab is 1. onCreate reads the range, ids
 * and tab from the intent and installs a BaseListFragment. In onFragmentCreateView the activity
 * picks the adapter for the tab, wires item clicks to the day report and the header button to the
 * month report, and starts the first load. Each load asks for the header counts first and only on
 * success asks for one list page, passing lastId as the cursor. The list listener then stores the
 * next cursor, so refresh and blank-view retries reset it to 0 first.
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
import com.dalrozo.attendance.model.attendance.PersonLeaveCountModel;
import com.dalrozo.attendance.model.attendance.PersonLeaveModel;
import com.dalrozo.attendance.model.attendance.PersonTraceCountModel;
import com.dalrozo.attendance.model.attendance.PersonTraceModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.common.BaseListFragment;

import java.util.Calendar;

/**
 * 个人：多次异常、外出/执行页面
 */

public class PersonTraceAndLeaveActivity extends BaseActivity implements BaseListFragment.OnFragmentCreateViewListener, BaseListFragment.OnListViewRefreshListener {

    private TextView activity_person_trace_and_leave_name;
    private TextView activity_person_trace_and_event_name;
    private TextView activity_person_trace_and_event_theory_time;
    private View activity_person_trace_and_leave_title_layout;
    /**
     * Both bounds default to 0 when the extra is missing and go unchanged into every count and
     * list request; startTime also decides which month the month-report button opens.
     */
    private long startTime;
    private long endTime;
    private String userId;
    private String username;
    private String deptId;
    private int tab;//0:轨迹异常，1:外出/执行
    private BaseListAdapter mAdapter;
    private BaseListFragment mBaseListFragment;
    /**
     * Paging cursor for list requests: 0 asks for the first page, otherwise it holds page.lastId
     * from the previous response. The adapter receives lastId != 0 as the second argument of
     * setData.
     */
    private long lastId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_trace_and_leave);

        Intent intent = getIntent();
        // Any value other than 0 or 1 falls back to 0, so every switch on tab below hits a case
        // and mAdapter is never left null.
        tab = intent.getIntExtra("activity", 0);
        if (tab != 0 && tab != 1) {
            tab = 0;
        }
        startTime = intent.getLongExtra("startTime", 0);
        endTime = intent.getLongExtra("endTime", 0);
        userId = intent.getStringExtra("userId");
        username = intent.getStringExtra("username");
        deptId = intent.getStringExtra("deptId");

        // The activity registers itself for both the fragment's view-creation callback and its
        // refresh/load-more callbacks before the fragment is shown.
        mBaseListFragment = new BaseListFragment();
        mBaseListFragment.setOnFragmentCreateView(this);
        mBaseListFragment.setOnListViewRefreshListener(this);
        addAndShowFragment(R.id.activity_person_trace_and_leave_content, mBaseListFragment);
    }

    @Override
    public void onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter follows the tab: tab 0 holds PersonTraceBean rows and tab 1 holds
        // PersonLeaveBean rows, which is what the casts in the click handler rely on.
        mAdapter = null;
        switch (tab) {
            //轨迹异常
            case 0:
                mAdapter = new PersonTraceAdapter(this, R.layout.item_person_attendance_trace_layout);
                break;
            // 外出/执行
            case 1:
                mAdapter = new PersonLeaveAdapter(this, R.layout.item_person_attendance_leave_layout);
                break;
        }
        setTitleText(tab == 0 ? R.string.guijijilu : R.string.waichujilu);
        mAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                switch (tab) {
                    //轨迹异常
                    case 0:
                        PersonTraceModel.PersonTraceBean trace = (PersonTraceModel.PersonTraceBean) mAdapter.getItem(position);
                        // Trace rows open the day report with tab 2 and leave rows with tab 1;
                        // dayTime is a millisecond string that gotoPersonDay parses.
                        gotoPersonDay(trace.userName, trace.userId, trace.dayTime, trace.deptId, 2);
                        break;
                    // 外出/执行
                    case 1:
                        PersonLeaveModel.PersonLeaveBean leave = (PersonLeaveModel.PersonLeaveBean) mAdapter.getItem(position);
                        gotoPersonDay(leave.userName, leave.userId, leave.dayTime, leave.deptId, 1);
                        break;
                }
            }
        });
        activity_person_trace_and_leave_name = (TextView) findViewById(R.id.activity_person_trace_and_leave_name);
        activity_person_trace_and_event_name = (TextView) findViewById(R.id.activity_person_trace_and_leave_event_name);
        activity_person_trace_and_event_theory_time = (TextView) findViewById(R.id.activity_person_trace_and_leave_event_theory_time);
        // The count listeners show this header layout on success and hide it on failure.
        activity_person_trace_and_leave_title_layout = findViewById(R.id.activity_person_trace_and_leave_title_layout);
        //查看月报告
        findViewById(R.id.activity_person_trace_and_leave_check_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonMonth(username, userId, startTime);
            }
        });
        mBaseListFragment.setAdapter(mAdapter);
        // The blank view stays in its loading state until a response arrives; getData then starts
        // the count-then-list chain with lastId still 0.
        blankView.setBlankLoading();
        getData();
    }

    //设置标题
    private void setHeadData(String name, String count, String time) {
        activity_person_trace_and_leave_name.setText(name);
        activity_person_trace_and_event_name.setText(count);
        activity_person_trace_and_event_theory_time.setText(time);
    }

    @Override
    public void onListViewRefresh() {
        // With the cursor reset, the next list request asks for the first page and setData
        // receives false as its second argument.
        lastId = 0;
        getData();
    }

    @Override
    public void onListViewLoadMore() {
        // lastId is kept from the last page, so the list request continues after it; the header
        // counts are fetched again before the list.
        getData();
    }

    @Override
    public void onBlankViewClick() {
        lastId = 0;
        getData();
    }

    //请求
    private void getData() {
        // No default branch is needed, because onCreate limits tab to 0 or 1.
        switch (tab) {
            //轨迹异常
            case 0:
                AttendanceLogic.getInstance().getPersonTraceCount(traceCountListener, startTime, endTime, deptId, userId);
                break;
            // 外出/执行
            case 1:
                AttendanceLogic.getInstance().getPersonLeaveCount(leaveCountListener, startTime, endTime, deptId, userId);
                break;
        }
    }

    //跳转日报告
    private void gotoPersonDay(String username, String userId, String time, String deptId, int tab) {
        // The title is the person's name, and the tab extra selects the day report's section.
        // Year, month and day come from the record time in the device's default time zone.
        Intent intent = new Intent(this, PersonDayAttendanceActivity.class);
        intent.putExtra("title", username);
        intent.putExtra("tab", tab);
        intent.putExtra("deptId", deptId);
        intent.putExtra("userId", userId);
        Calendar calendar = Calendar.getInstance();
        // Long.valueOf throws NumberFormatException if dayTime is not a plain number.
        // Calendar.MONTH counts from 0, so a March record gives 2 and is sent as month 3.
        calendar.setTimeInMillis(Long.valueOf(time));
        intent.putExtra("year", calendar.get(Calendar.YEAR));
        intent.putExtra("month", calendar.get(Calendar.MONTH) + 1);
        intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        startActivity(intent);
    }

    //跳转月报告
    private void gotoPersonMonth(String username, String userId, long time) {
        // The month opened is the one containing startTime, not the month of any single record;
        // deptId comes from the activity field rather than a parameter.
        Intent intent = new Intent(this, PersonMonthAttendanceActivity.class);
        intent.putExtra("title", username);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        intent.putExtra("year", calendar.get(Calendar.YEAR));
        intent.putExtra("month", calendar.get(Calendar.MONTH) + 1);
        intent.putExtra("userId", userId);
        intent.putExtra("deptId", deptId);
        startActivity(intent);
    }

    //个人外出/执行次数
    private TaskListener<PersonLeaveCountModel.PersonLeaveCountResponse> leaveCountListener = new TaskListener<PersonLeaveCountModel.PersonLeaveCountResponse>() {
        @Override
        protected void onResponse(PersonLeaveCountModel.PersonLeaveCountResponse result) {
            // Success needs both code 200 and a data body. On failure the header hides, the pull
            // refresh closes, the blank view shows a server error, and no list request is made.
            if (result.code == 200 && result.data != null) {
                activity_person_trace_and_leave_title_layout.setVisibility(View.VISIBLE);
                setHeadData(result.data.textLine1, result.data.textLine2, result.data.textLine3);
                //拿到标题头的数据之后,再去拿列表
                AttendanceLogic.getInstance().getPersonLeaveList(leaveListener, startTime, endTime, deptId, userId, lastId);
            } else {
                activity_person_trace_and_leave_title_layout.setVisibility(View.GONE);
                mBaseListFragment.completeRefresh();
                dismissLoading();
                showErrorMessage(result.code, result.message);
                blankView.setServerError();
            }
        }
    };
    //个人外出/执行列表
    private TaskListener<PersonLeaveModel.PersonLeaveResponse> leaveListener = new TaskListener<PersonLeaveModel.PersonLeaveResponse>() {
        @Override
        protected void onResponse(PersonLeaveModel.PersonLeaveResponse result) {
            // The refresh and loading indicators close before the result is checked, so they end
            // on both success and failure.
            mBaseListFragment.completeRefresh();
            dismissLoading();
            // page is required too, because it carries pageSize and the next lastId.
            if (result.code == 200 && result.data != null && result.page != null) {
                mAdapter.setData(result.data, lastId != 0);
                int size = result.data.size();
                // A short page means there is no more data. With pageSize 20, a page of 12 rows
                // turns pull-to-load-more off, while a full page of 20 keeps it on.
                if (size < result.page.pageSize) {
                    mBaseListFragment.setPullToLoadMoreEnabled(false);
                } else {
                    mBaseListFragment.setPullToLoadMoreEnabled(true);
                }
                // The empty state shows only when the first request (lastId 0) returns nothing and
                // the adapter holds no rows; an empty later page leaves the existing rows visible.
                if (size == 0 && mAdapter.getCount() == 0 && lastId == 0) {
                    blankView.setEmptyData();
                }
                // The cursor is stored after setData, so the flag passed above reflects the page
                // just received and not the next one.
                lastId = result.page.lastId;
            } else {
                // The blank view switches to its network-error state only for code -101 with an
                // empty list; other failures only show the message.
                if (mAdapter.getCount() == 0 && result.code == -101) {
                    blankView.setNetError();
                }
                showErrorMessage(result.code, result.message);
            }
        }
    };
    //个人轨迹异常次数
    private TaskListener<PersonTraceCountModel.PersonTraceCountResponse> traceCountListener = new TaskListener<PersonTraceCountModel.PersonTraceCountResponse>() {
        @Override
        protected void onResponse(PersonTraceCountModel.PersonTraceCountResponse result) {
            // Same flow as leaveCountListener, but the success branch chains into
            // getPersonTraceList and traceListener.
            if (result.code == 200 && result.data != null) {
                activity_person_trace_and_leave_title_layout.setVisibility(View.VISIBLE);
                setHeadData(result.data.textLine1, result.data.textLine2, result.data.textLine3);
                //拿到标题头的数据之后,再去拿列表
                AttendanceLogic.getInstance().getPersonTraceList(traceListener, startTime, endTime, deptId, userId, lastId);
            } else {
                activity_person_trace_and_leave_title_layout.setVisibility(View.GONE);
                mBaseListFragment.completeRefresh();
                dismissLoading();
                showErrorMessage(result.code, result.message);
                blankView.setServerError();
            }
        }
    };
    //个人轨迹异常列表
    private TaskListener<PersonTraceModel.PersonTraceResponse> traceListener = new TaskListener<PersonTraceModel.PersonTraceResponse>() {
        @Override
        protected void onResponse(PersonTraceModel.PersonTraceResponse result) {
            // Same paging, empty-state and error handling as leaveListener, applied to trace rows.
            mBaseListFragment.completeRefresh();
            dismissLoading();
            if (result.code == 200 && result.data != null && result.page != null) {
                mAdapter.setData(result.data, lastId != 0);
                int size = result.data.size();
                if (size < result.page.pageSize) {
                    mBaseListFragment.setPullToLoadMoreEnabled(false);
                } else {
                    mBaseListFragment.setPullToLoadMoreEnabled(true);
                }
                if (size == 0 && mAdapter.getCount() == 0 && lastId == 0) {
                    blankView.setEmptyData();
                }
                lastId = result.page.lastId;
            } else {
                if (mAdapter.getCount() == 0 && result.code == -101) {
                    blankView.setNetError();
                }
                showErrorMessage(result.code, result.message);
            }
        }
    };
}
