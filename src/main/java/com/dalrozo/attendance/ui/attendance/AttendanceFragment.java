/*
 * Attendance home screen: a list fragment whose header holds the user's attendance counts and
 * shortcut entries, plus a team section shown only when the stored team-permission flag is set.
 * initView sets an adapter, inflates the header and wires each entry to its activity. It then
 * starts two requests, one for attendance totals and one for user permission. The totals response
 * fills in the two counts. The permission response, the base class's permission callback and
 * onHiddenChanged all set team visibility from the flag in PreferencesStore, not from any response
 * body. Trace, leave and work-time entries launch through startTraceAndLeaveActivity, which adds a
 * month time range.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.logic.login.LoginLogic;
import com.dalrozo.attendance.model.attendance.AttendanceTotalModel;
import com.dalrozo.attendance.model.login.UserPermissionModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.common.BaseListFragment;
import com.dalrozo.attendance.ui.view.ModuleTitleView;
import com.dalrozo.attendance.ui.workbench.CompanyNewsAdapter;

/**
 * 功能描述：考勤首页
 */

public class AttendanceFragment extends BaseListFragment{

    private TextView fragment_attendance_person_theory_count;
    private TextView fragment_attendance_person_real_count;
    private LinearLayout fragment_attendance_team_layout;

    @Override
    public void initView(View root, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        CompanyNewsAdapter mAdapter = new CompanyNewsAdapter(getContext(), R.layout.item_company_news_layout);
        mAdapter.setFirstItemDividerEnable(false);
        setAdapter(mAdapter);
        // Inflating against the container without attaching lets the layout read its parent
        // attributes. The params are then replaced so the header spans the list's width and wraps
        // its content height, like a list row.
        View headView = inflater.inflate(R.layout.fragment_attendance,container,false);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);
        setListViewHeadView(headView);
        ModuleTitleView fragment_attendance_person_state_title = (ModuleTitleView) headView.findViewById(R.id.fragment_attendance_person_state_title);
        fragment_attendance_person_state_title.setBottomLineNoGap();

        fragment_attendance_person_theory_count = (TextView) headView.findViewById(R.id.fragment_attendance_person_theory_count);
        // Each count shows its label over "--" until the totals response supplies a value.
        fragment_attendance_person_theory_count.setText(String.format("%s\n--",getResources().getString(R.string.yingchuqin)));
        fragment_attendance_person_real_count = (TextView) headView.findViewById(R.id.fragment_attendance_person_real_count);
        fragment_attendance_person_real_count.setText(String.format("%s\n--",getResources().getString(R.string.zhengchangchuqin)));
        TextView fragment_attendance_person_more = (TextView) headView.findViewById(R.id.fragment_attendance_person_more);

        fragment_attendance_person_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看月考勤记录
                startActivity(new Intent(getActivity(), PersonMonthAttendanceActivity.class));
            }
        });

        TextView fragment_attendance_person_detail = (TextView) headView.findViewById(R.id.fragment_attendance_person_detail);
        fragment_attendance_person_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看日考勤记录
                startActivity(new Intent(getActivity(), PersonDayAttendanceActivity.class));
            }
        });

        TextView fragment_attendance_person_trace = (TextView) headView.findViewById(R.id.fragment_attendance_person_trace);
        fragment_attendance_person_trace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看出差
                Intent intent = new Intent(getActivity(), PersonTraceAndLeaveActivity.class);
                // The personal trace and leave entries open the same activity and differ only in
                // this extra: 0 here, 1 for leave.
                intent.putExtra("activity",0);
                startTraceAndLeaveActivity(intent);
            }
        });

        TextView fragment_attendance_person_leave = (TextView) headView.findViewById(R.id.fragment_attendance_person_leave);
        fragment_attendance_person_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //请假
                Intent intent = new Intent(getActivity(), PersonTraceAndLeaveActivity.class);
                intent.putExtra("activity",1);
                startTraceAndLeaveActivity(intent);
            }
        });

        // Team visibility is first set from the stored flag. The permission request below may
        // change it once its response arrives.
        boolean isHasTeamPermission = PreferencesStore.getInstance().getIsHasTeamPermission();
        fragment_attendance_team_layout = (LinearLayout) headView.findViewById(R.id.fragment_attendance_team_layout);
        if (isHasTeamPermission) {
            fragment_attendance_team_layout.setVisibility(View.VISIBLE);
        } else {
            fragment_attendance_team_layout.setVisibility(View.GONE);
        }

        ModuleTitleView fragment_attendance_team_state_title = (ModuleTitleView) headView.findViewById(R.id.fragment_attendance_team_state_title);
        fragment_attendance_team_state_title.setBottomLineNoGap();

        TextView fragment_attendance_team_detail = (TextView) headView.findViewById(R.id.fragment_attendance_team_detail);
        fragment_attendance_team_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看部门统计考勤
                startActivity(new Intent(getActivity(), DepartmentMonthAttendanceActivity.class));
            }
        });

        TextView fragment_attendance_team_attendance = (TextView) headView.findViewById(R.id.fragment_attendance_team_attendance);
        fragment_attendance_team_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看部门日考勤
                startActivity(new Intent(getActivity(), DepartmentDayAttendanceActivity.class));
            }
        });

        TextView fragment_attendance_team_trace = (TextView) headView.findViewById(R.id.fragment_attendance_team_trace);
        fragment_attendance_team_trace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看部门出差
                Intent intent = new Intent(getActivity(), TeamTraceAndLeaveActivity.class);
                // The team entries follow the same scheme as the personal ones: 0 for trace, 1 for
                // leave, on the team activity.
                intent.putExtra("activity",0);
                startTraceAndLeaveActivity(intent);
            }
        });

        TextView fragment_attendance_team_leave = (TextView) headView.findViewById(R.id.fragment_attendance_team_leave);
        fragment_attendance_team_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看部门请假
                Intent intent = new Intent(getActivity(), TeamTraceAndLeaveActivity.class);
                intent.putExtra("activity",1);
                startTraceAndLeaveActivity(intent);
            }
        });

        TextView fragment_attendance_team_department_compare = (TextView) headView.findViewById(R.id.fragment_attendance_team_department_compare);
        fragment_attendance_team_department_compare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //部门对比
                        startActivity(new Intent(getActivity(), DepartmentCompareActivity.class));
                    }
                });

        TextView fragment_attendance_team_month_work_rank = (TextView) headView.findViewById(R.id.fragment_attendance_team_month_work_rank);
        fragment_attendance_team_month_work_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //月平均工时排行
                startTraceAndLeaveActivity(new Intent(getActivity(),TeamWorkTimeActivity.class));
            }
        });

        // The totals and permission requests run independently; nothing here fixes the order in
        // which their responses arrive.
        getData();
        getPersonInfo();
    }

    /**
     * Adds the range from the base class's month helpers as startTime and endTime extras, then
     * starts the activity.
     */
    public void startTraceAndLeaveActivity(Intent intent){
        intent.putExtra("startTime", getMonthStartTime());
        intent.putExtra("endTime",getMonthEndTime());
        startActivity(intent);
    }

    public void getData(){
        AttendanceLogic.getInstance().getAttendanceTotalData(attendanceTotalResponseListener);
    }

    @Override
    public void onListViewRefresh() {
        getData();
    }

    /**
     * Left empty: the header counts are a single request, so there is nothing further to page in.
     */
    @Override
    public void onListViewLoadMore() {

    }

    private TaskListener<AttendanceTotalModel.AttendanceTotalResponse> attendanceTotalResponseListener = new TaskListener<AttendanceTotalModel.AttendanceTotalResponse>() {
        @Override
        protected void onResponse(AttendanceTotalModel.AttendanceTotalResponse result) {
            // Loading and refresh indicators are cleared before the result is checked, so they
            // stop on failure too.
            dismissLoading();
            completeRefresh();
            if (result.code == 200 && result.data != null) {
                // Each count changes only when its field is present; a missing field keeps the
                // previous text, "--" at first. The label fills %s and the value goes on the
                // second line.
                if (result.data.normal != null) {
                    fragment_attendance_person_real_count.setText(String.format("%s\n" + result.data.normal.value,getResources().getString(R.string.zhengchangchuqin)));
                }
                if (result.data.require != null) {
                    fragment_attendance_person_theory_count.setText(String.format("%s\n" +result.data.require.value,getResources().getString(R.string.yingchuqin)));
                }

            } else {
                showErrorMessage(result.code, result.message);
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility is re-read each time the fragment becomes visible again, so a flag stored
        // while it was hidden takes effect.
        if (!hidden) {
            boolean isHasTeamPermission = PreferencesStore.getInstance().getIsHasTeamPermission();
            fragment_attendance_team_layout.setVisibility(isHasTeamPermission ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onGetPermissionCompleted(UserPermissionModel.UserPermissionResponse result){
        // The base class's permission callback goes through the same path as this fragment's own
        // permission request.
        onPermissionChanged(result);
    }

    private void onPermissionChanged(UserPermissionModel.UserPermissionResponse result){
        // The null check covers a call that arrives before initView has assigned the team layout.
        // The flag comes from PreferencesStore, not from result, so only what has been stored by
        // then takes effect.
        if (fragment_attendance_team_layout != null) {
            boolean isHasTeamPermission = PreferencesStore.getInstance().getIsHasTeamPermission();
            fragment_attendance_team_layout.setVisibility(isHasTeamPermission ? View.VISIBLE : View.GONE);
        }
    }

    public void getPersonInfo(){
        LoginLogic.getInstance().getUserPermission(userPermissionResponseTaskListener);
    }

    private TaskListener<UserPermissionModel.UserPermissionResponse> userPermissionResponseTaskListener = new TaskListener<UserPermissionModel.UserPermissionResponse>() {
        @Override
        protected void onResponse(UserPermissionModel.UserPermissionResponse result) {
            // A failed permission response is ignored; the team section keeps its current
            // visibility.
            if (result.code == 200 && result.data != null) {
                onPermissionChanged(result);
            }
        }
    };
}
