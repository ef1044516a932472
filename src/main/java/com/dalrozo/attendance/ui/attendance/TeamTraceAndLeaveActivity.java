/*
 * Shows a department's trace or leave list for a time range, with the mode taken from the
 * "activity" extra: 1 selects leave and any other value selects trace. Each load is two chained
 * requests through AttendanceLogic. A count request that succeeds fills the three-line header and
 * then asks for one list page starting at lastId. The list response fills the adapter and moves
 * lastId to the server's cursor. Refresh resets lastId to 0, while load-more and blank-view taps
 * reuse it, and tapping a row opens a per-person screen chosen by the "type" extra.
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
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.TeamLeaveCountModel;
import com.dalrozo.attendance.model.attendance.TeamLeaveModel;
import com.dalrozo.attendance.model.attendance.TeamTraceCountModel;
import com.dalrozo.attendance.model.attendance.TeamTraceModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.common.BaseListFragment;

import java.util.Calendar;

/**
 * 部门特殊考勤：外勤、请假
 */
public class TeamTraceAndLeaveActivity extends BaseActivity implements BaseListFragment.OnFragmentCreateViewListener, BaseListFragment.OnListViewRefreshListener {
    private BaseListFragment mBaseListFragment;
    private BaseListAdapter mAdapter;
    /**
     * Mode from the "activity" extra: 1 means leave and other values mean trace. It picks the
     * title, the adapter, the request pair and the click handling.
     */
    private int tab;
    /**
     * From the "type" extra: 0 sends row taps to PersonTraceAndLeaveActivity, and any other value
     * sends them to PersonDayAttendanceActivity.
     */
    private int type;
    private String deptId;
    /**
     * Range bounds in epoch milliseconds, passed unchanged to every request and forwarded to the
     * detail screens.
     */
    private long startTime;
    private long endTime;

    private TextView activity_team_trace_and_leave_name;
    private TextView activity_team_trace_and_event_name;
    private TextView activity_team_trace_and_event_theory_time;
    private View activity_team_trace_and_leave_title_content;

    /**
     * Paging cursor: 0 asks for the first page; otherwise it holds the lastId the server returned
     * with the previous page.
     */
    private long lastId = 0;
    /**
     * First step of a leave load: a 200 code with data shows and fills the header, then requests
     * the leave page starting at lastId.
     */
    private TaskListener<TeamLeaveCountModel.TeamLeaveCountResponse> leaveCountListener=new TaskListener<TeamLeaveCountModel.TeamLeaveCountResponse>(){
        @Override
        protected void onResponse(TeamLeaveCountModel.TeamLeaveCountResponse result) {
            if(result.code==200 && result.data!=null) {
                activity_team_trace_and_leave_title_content.setVisibility(View.VISIBLE);
                setHeadData(result.data.textLine1,result.data.textLine2,result.data.textLine3);
                AttendanceLogic.getInstance().getTeamLeaveList(leaveListener,startTime,endTime,lastId,deptId);
            } else{
                // On failure the list request is never made, so this branch must itself end the
                // pull-to-refresh and hide the loading indicator that the list listener would
                // otherwise clear.
                activity_team_trace_and_leave_title_content.setVisibility(View.GONE);
                mBaseListFragment.completeRefresh();
                dismissLoading();
                showErrorMessage(result.code,result.message);
                blankView.show(result.code, result.message);
            }
        }
    };
    /**
     * Second step of a leave load; refresh and loading are ended first because the request is
     * finished on both the success and failure paths.
     */
    private TaskListener<TeamLeaveModel.TeamLeaveResponse> leaveListener=new TaskListener<TeamLeaveModel.TeamLeaveResponse>(){
        @Override
        protected void onResponse(TeamLeaveModel.TeamLeaveResponse result) {
            mBaseListFragment.completeRefresh();
            dismissLoading();
            if(result.code==200 && result.data!=null&&result.page!=null) {
                // The second argument is false only for a first-page request (lastId 0) and true
                // for every later page.
                mAdapter.setData(result.data,lastId!=0);
                int pageDataSize=result.data.size();
                // A short page ends paging: with pageSize 20, a page of 7 rows disables load-more,
                // while exactly 20 rows keeps it enabled even if the next page turns out empty.
                if(pageDataSize<result.page.pageSize){
                    mBaseListFragment.setPullToLoadMoreEnabled(false);
                }else{
                    mBaseListFragment.setPullToLoadMoreEnabled(true);
                }
                // The empty state is shown only when a first-page request returned no rows and the
                // adapter holds none.
                if(pageDataSize==0 && mAdapter.getCount()==0 && lastId==0){
                    blankView.setEmptyData();
                }
                // The cursor is updated last so that setData and the empty check above still see
                // the lastId of the request that produced this page.
                lastId=result.page.lastId;
            } else{
                // When rows are already shown, a failure only posts the message; code -101 on an
                // empty list also switches the blank view to its network-error state.
                if(mAdapter.getCount()==0 && (result.code==-101)){
                    blankView.setNetError();
                }
                showErrorMessage(result.code,result.message);
            }
        }
    };
    /**
     * Trace counterpart of leaveCountListener, which chains to getTeamTraceList with the same
     * header and failure handling.
     */
    private TaskListener<TeamTraceCountModel.TeamTraceCountResponse> traceCountListener=new TaskListener<TeamTraceCountModel.TeamTraceCountResponse>(){
        @Override
        protected void onResponse(TeamTraceCountModel.TeamTraceCountResponse result) {
            if(result.code==200 && result.data!=null) {
                activity_team_trace_and_leave_title_content.setVisibility(View.VISIBLE);
                setHeadData(result.data.textLine1,result.data.textLine2,result.data.textLine3);
                AttendanceLogic.getInstance().getTeamTraceList(traceListener,startTime,endTime,lastId,deptId);
            } else{
                activity_team_trace_and_leave_title_content.setVisibility(View.GONE);
                mBaseListFragment.completeRefresh();
                dismissLoading();
                showErrorMessage(result.code,result.message);
                blankView.show(result.code, result.message);
            }
        }
    };
    /**
     * Trace counterpart of leaveListener, with the same paging, empty-state and error rules.
     */
    private TaskListener<TeamTraceModel.TeamTraceResponse> traceListener=new TaskListener<TeamTraceModel.TeamTraceResponse>(){
        @Override
        protected void onResponse(TeamTraceModel.TeamTraceResponse result) {
            mBaseListFragment.completeRefresh();
            dismissLoading();
            if(result.code==200 && result.data!=null&&result.page!=null) {
                mAdapter.setData(result.data,lastId!=0);
                int pageDataSize=result.data.size();
                if(pageDataSize<result.page.pageSize){
                    mBaseListFragment.setPullToLoadMoreEnabled(false);
                }else{
                    mBaseListFragment.setPullToLoadMoreEnabled(true);
                }
                if(pageDataSize==0 && mAdapter.getCount()==0 && lastId==0){
                    blankView.setEmptyData();
                }
                lastId=result.page.lastId;
            } else{
                if(mAdapter.getCount()==0  && (result.code==-101)){
                    blankView.setNetError();
                }
                showErrorMessage(result.code,result.message);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_trace_and_leave);
        Intent intent = getIntent();
        // Defaults to 0, which selects trace mode.
        tab = intent.getIntExtra("activity", 0);
        type=intent.getIntExtra("type",0);

        Calendar calendar=Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and month becomes 3 before it reaches the
        // month helpers.
        int month=calendar.get(Calendar.MONTH)+1;
        // Without range extras, the current calendar month is used.
        startTime=intent.getLongExtra("startTime",getMonthStartTime(year,month));
        endTime=intent.getLongExtra("endTime",getMonthEndTime(year,month));
        // Null when the extra is absent; it is passed to every request as it is.
        deptId=intent.getStringExtra("deptId");

        mBaseListFragment=new BaseListFragment();
        mBaseListFragment.setOnFragmentCreateView(this);
        mBaseListFragment.setOnListViewRefreshListener(this);
        // Views, adapter and the first load are set up in onFragmentCreateView, the callback
        // registered above, not here.
        addAndShowFragment(R.id.activity_team_trace_and_leave_content,mBaseListFragment);
    }

    @Override
    public void onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only tab 1 gets its own title; every other value shares the trace title.
        int titleId;
        switch (tab) {
            case 1:
                titleId=R.string.yuangongwaichu;
                break;
            default:
                titleId = R.string.yuangongguiji;
                break;
        }
        setTitleText(titleId);


        activity_team_trace_and_leave_name = (TextView) findViewById(R.id.activity_team_trace_and_leave_name);
        activity_team_trace_and_event_name = (TextView) findViewById(R.id.activity_team_trace_and_event_name);
        activity_team_trace_and_event_theory_time = (TextView) findViewById(R.id.activity_team_trace_and_event_theory_time);
        activity_team_trace_and_leave_title_content=findViewById(R.id.activity_team_trace_and_leave_title_content);
        mAdapter=null;
        // The adapter must match the bean type cast in the click handler below: TeamLeaveAdapter
        // for tab 1 and TeamTraceAdapter otherwise.
        switch (tab){
            case 1:
                mAdapter=new TeamLeaveAdapter(this, R.layout.item_team_attendance_leave_layout);
                break;
            default:
                mAdapter=new TeamTraceAdapter(this, R.layout.item_team_attendance_trace_layout);
                break;
        }
        mAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                LogKit.e("dev_user","OnItemClick");
                // Cases 0 and 1 mirror the adapter choice; other tab values take no action on tap.
                switch (tab){
                    case 0:
                        TeamTraceModel.TeamTraceBean teamTraceBean= (TeamTraceModel.TeamTraceBean) mAdapter.getItem(position);
                        if(type==0) {
                            gotoPersonTraceOrLeave(0,teamTraceBean.userId,teamTraceBean.userName,teamTraceBean.deptId);
                        } else{
                            // The day screen receives 2 for a trace row and 1 for a leave row, not
                            // this activity's tab value.
                            gotoPersonDayAttendance(teamTraceBean.userName,2,teamTraceBean.deptId,teamTraceBean.userId);
                        }
                        break;
                    case 1:
                        TeamLeaveModel.TeamLeaveBean teamLeaveBean= (TeamLeaveModel.TeamLeaveBean) mAdapter.getItem(position);
                        if(type==0) {
                            gotoPersonTraceOrLeave(1,teamLeaveBean.userId,teamLeaveBean.userName,teamLeaveBean.deptId);
                        } else{
                            gotoPersonDayAttendance(teamLeaveBean.userName,1,teamLeaveBean.deptId,teamLeaveBean.userId);
                        }
                        break;
                    default:

                        break;
                }
            }
        });
        //设置adapter
        mBaseListFragment.setAdapter(mAdapter);
        blankView.setBlankLoading();
        // The first load starts only after mAdapter and the header views are assigned, because
        // both list listeners write into them.
        getData();
    }

    private void setHeadData(String line1,String line2,String line3) {
        activity_team_trace_and_leave_name.setText(line1);
        activity_team_trace_and_event_name.setText(line2);
        activity_team_trace_and_event_theory_time.setText(line3);
    }

    @Override
    public void onListViewRefresh() {
        // Resetting the cursor makes the chain request the first page, and setData is then told it
        // is a first page.
        lastId=0;
        getData();
    }

    @Override
    public void onListViewLoadMore() {
        // Keeps lastId, so the count request is repeated and the list request asks for the page
        // after the last one received.
        getData();
    }

    @Override
    public void onBlankViewClick() {
        // Retries with the current lastId, which is still 0 unless earlier pages loaded.
        getData();
    }

    /**
     * @param tab  {@link #tab}
     * @param userId  用户id
     * @param username  用户名
     * @param deptId  所属部门id
     */
    private void gotoPersonTraceOrLeave(int tab, String userId, String username, String deptId){
        // The range is forwarded unchanged so the person screen covers the same period as this
        // list.
        Intent intent=new Intent(this,PersonTraceAndLeaveActivity.class);
        intent.putExtra("activity",tab);
        intent.putExtra("startTime",startTime);
        intent.putExtra("endTime",endTime);
        intent.putExtra("userId",userId);
        intent.putExtra("username",username);
        intent.putExtra("deptId",deptId);
        startActivity(intent);
    }
    /**
     * Opens the day view at the date of startTime; endTime is not passed. The month is converted
     * from Calendar's zero-based value, so a startTime in January gives month 1.
     */
    private void gotoPersonDayAttendance(String title,int tab,String deptId,String userId) {
        Intent intent=new Intent(this,PersonDayAttendanceActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("tab",tab);
        intent.putExtra("deptId",deptId);
        intent.putExtra("userId",userId);

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        intent.putExtra("year",calendar.get(Calendar.YEAR));
        intent.putExtra("month",calendar.get(Calendar.MONTH)+1);
        intent.putExtra("day",calendar.get(Calendar.DAY_OF_MONTH));
        startActivity(intent);
    }

    private void getData(){
        // Every load starts with the count request; the list request is made only from its success
        // callback.
        switch (tab){
            case 1:
                AttendanceLogic.getInstance().getTeamLeaveCount(leaveCountListener,startTime,endTime,deptId);
                break;
            default:
                AttendanceLogic.getInstance().getTeamTraceCount(traceCountListener,startTime,endTime,deptId);
                break;
        }
    }
}
