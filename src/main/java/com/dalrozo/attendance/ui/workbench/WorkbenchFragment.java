/*
 * Builds the workbench screen as a list of company news items under a large header view. The
 * header holds the user's company and department, three message shortcuts, the user's own
 * attendance, and a team attendance pie chart with five status counters. initView binds the
 * header, fills it from stored user data, styles the chart and then calls getData, which sends the
 * permission, personal attendance and company news requests; pull-to-refresh repeats getData. The
 * permission response refreshes the header text, enables the shortcuts by tagging them with their
 * beans, and only when authTeam is "1" shows the team section and requests team attendance. Click
 * handlers read those view tags, so a shortcut or status row does nothing until its data has
 * arrived.
 */
package com.dalrozo.attendance.ui.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.login.LoginLogic;
import com.dalrozo.attendance.logic.workbench.WorkbenchLogic;
import com.dalrozo.attendance.model.login.UserPermissionModel;
import com.dalrozo.attendance.model.workbench.CompanyNewsModel;
import com.dalrozo.attendance.model.workbench.PersonAttendanceStateModel;
import com.dalrozo.attendance.model.workbench.TeamAttendanceStateModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.attendance.AttendanceEmployeeActivity;
import com.dalrozo.attendance.ui.attendance.DepartmentDayAttendanceActivity;
import com.dalrozo.attendance.ui.attendance.PersonDayAttendanceActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.common.BaseListFragment;
import com.dalrozo.attendance.ui.message.MessageListActivity;
import com.dalrozo.attendance.ui.tool.MyCommitListActivity;
import com.dalrozo.attendance.ui.view.ModuleTitleView;
import com.dalrozo.attendance.ui.view.attendance.PersonAttendanceLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

/**
 * Holds no data of its own beyond the bound views: every displayed value comes from the cached
 * user data, a network response, or PreferencesStore, and click targets carry their payload as
 * view tags.
 */
public class WorkbenchFragment extends BaseListFragment {

    private TextView fragment_workbench_my_info_company;
    private TextView fragment_workbench_my_info;
    private TextView fragment_workbench_my_department_notify;
    private TextView fragment_workbench_my_apply;
    private TextView fragment_workbench_my_location;
    /**
     * Receives the personal attendance data object as-is; this fragment does not inspect its
     * fields.
     */
    private PersonAttendanceLayout fragment_workbench_my_attendance_sign_layout;
    private CompanyNewsAdapter mAdapter;
    private PieChart fragment_workbench_team_attendance_chart;
    private TextView fragment_workbench_team_attendance_shifts_status;
    private TextView fragment_workbench_team_attendance__shifts_describe;
    private TextView fragment_workbench_team_attendance_normal;
    private TextView fragment_workbench_team_attendance_absent;
    private TextView fragment_workbench_team_attendance_late;
    private TextView fragment_workbench_team_attendance_leave;
    private TextView fragment_workbench_team_attendance_business;
    /**
     * Team section container whose visibility is written from four places: initView and
     * onHiddenChanged, onGetPermissionCompleted (stored flag) and dealPermission (authTeam in the
     * live response).
     */
    private LinearLayout fragment_workbench_team_attendance_layout;

    @Override
    public void initView(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is created and registered before the header is attached. Its click handler
        // casts each item to CompanyNewsBean, so only data from the news response should be put
        // into it.
        mAdapter = new CompanyNewsAdapter(getContext(),R.layout.item_company_news_layout);
        mAdapter.setFirstItemDividerEnable(false);
        mAdapter.setMoreEnable(true);
        mAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                CompanyNewsModel.CompanyNewsBean bean = (CompanyNewsModel.CompanyNewsBean) mAdapter.getItem(position);
                // Only the bean's id is forwarded; the detail screen receives it under the "id"
                // extra.
                gotoCompanyNewsDetailActivity(bean.id);
            }

        });
        setAdapter(mAdapter);

        // Inflated against the container with attachToRoot false so its layout params resolve,
        // then handed to setListViewHeadView instead of being added to the container directly.
        View headView = inflater.inflate(R.layout.fragment_workbench, container, false);
        setListViewHeadView(headView);
        fragment_workbench_my_info_company = (TextView) headView.findViewById(R.id.fragment_workbench_my_info_company);
        fragment_workbench_my_info = (TextView) headView.findViewById(R.id.fragment_workbench_my_info);
        // Fills the header at once from the locally stored user so it is not blank while the
        // permission request runs; dealPermission later overwrites both texts. With a null name or
        // deptName, String.format writes "null" into the text.
        UserPermissionModel.UserPermissionBean userInfo = PreferencesStore.getInstance().getUserData();
        if (userInfo != null) {
            fragment_workbench_my_info_company.setText(userInfo.compName);
            fragment_workbench_my_info.setText(String.format("%s  %s", userInfo.name, userInfo.deptName));
        }


        fragment_workbench_my_department_notify = (TextView) headView.findViewById(R.id.fragment_workbench_my_department_notify);
        // Each of the three shortcuts starts disabled and untagged; dealPermission enables it and
        // sets its MessageBean tag only when the matching bean is present in the response.
        fragment_workbench_my_department_notify.setEnabled(false);
        fragment_workbench_my_department_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoMessageListActivity(view);
            }
        });
        fragment_workbench_my_apply = (TextView) headView.findViewById(R.id.fragment_workbench_my_apply);
        fragment_workbench_my_apply.setEnabled(false);
        fragment_workbench_my_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoMessageListActivity(view);
            }
        });
        fragment_workbench_my_location = (TextView) headView.findViewById(R.id.fragment_workbench_my_location);
        fragment_workbench_my_location.setEnabled(false);
        fragment_workbench_my_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoMessageListActivity(view);
            }
        });

        // Unlike the three shortcuts above, this entry needs no server data, so it is enabled from
        // the start and has no tag.
        TextView fragment_workbench_leave_apply = (TextView) headView.findViewById(R.id.fragment_workbench_leave_apply);
        fragment_workbench_leave_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoApplyListActivity();
            }
        });

        ModuleTitleView fragment_workbench_my_attendance_title = (ModuleTitleView) headView.findViewById(R.id.fragment_workbench_my_attendance_title);
        fragment_workbench_my_attendance_title.setRightTextViewVisibility(View.GONE);

        fragment_workbench_my_attendance_sign_layout = (PersonAttendanceLayout) headView.findViewById(R.id.fragment_workbench_my_attendance_sign_layout);

        // Opens the personal day view with no extras; the team entry further down works the same
        // way.
        headView.findViewById(R.id.fragment_workbench_my_attendance_sign_find_my).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),PersonDayAttendanceActivity.class));
            }
        });


        fragment_workbench_team_attendance_layout = (LinearLayout) headView.findViewById(R.id.fragment_workbench_team_attendance_layout);
        // Initial visibility comes from the stored flag, because the live permission response has
        // not arrived yet at this point.
        fragment_workbench_team_attendance_layout.setVisibility(PreferencesStore.getInstance().getIsHasTeamPermission() ? View.VISIBLE : View.GONE);
        fragment_workbench_team_attendance_shifts_status= (TextView) headView.findViewById(R.id.fragment_workbench_team_attendance_shifts_status);
        fragment_workbench_team_attendance__shifts_describe= (TextView) headView.findViewById(R.id.fragment_workbench_team_attendance__shifts_describe);
        fragment_workbench_team_attendance_chart = (PieChart) headView.findViewById(R.id.fragment_workbench_team_attendance_chart);
        // initChart later sets the no-data text again and replaces this color with color_black_1,
        // so its values are the ones that end up in effect.
        fragment_workbench_team_attendance_chart.setNoDataText(getResources().getString(R.string.wushuju));// 自定义setData的提示
        fragment_workbench_team_attendance_chart.setNoDataTextColor(getResources().getColor(R.color.color_black_3));// 自定义setData的提示色
        fragment_workbench_team_attendance_normal= (TextView) headView.findViewById(R.id.fragment_workbench_team_attendance_normal);
        // The click listener sits on the row layout, but the inner text view is passed because the
        // team response stores the status bean as that text view's tag. The same pattern repeats
        // for the other four rows.
        headView.findViewById(R.id.fragment_workbench_team_attendance_normal_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoAttendanceEmployeeActivity(fragment_workbench_team_attendance_normal);
            }
        });
        fragment_workbench_team_attendance_absent= (TextView) headView.findViewById(R.id.fragment_workbench_team_attendance_absent);
        headView.findViewById(R.id.fragment_workbench_team_attendance_absent_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoAttendanceEmployeeActivity(fragment_workbench_team_attendance_absent);
            }
        });
        fragment_workbench_team_attendance_late= (TextView) headView.findViewById(R.id.fragment_workbench_team_attendance_late);
        headView.findViewById(R.id.fragment_workbench_team_attendance_late_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoAttendanceEmployeeActivity(fragment_workbench_team_attendance_late);
            }
        });
        fragment_workbench_team_attendance_leave= (TextView) headView.findViewById(R.id.fragment_workbench_team_attendance_leave);
        headView.findViewById(R.id.fragment_workbench_team_attendance_leave_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoAttendanceEmployeeActivity(fragment_workbench_team_attendance_leave);
            }
        });
        fragment_workbench_team_attendance_business= (TextView) headView.findViewById(R.id.fragment_workbench_team_attendance_business);
        headView.findViewById(R.id.fragment_workbench_team_attendance_business_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoAttendanceEmployeeActivity(fragment_workbench_team_attendance_business);
            }
        });

        ModuleTitleView fragment_workbench_company_news_title = (ModuleTitleView) headView.findViewById(R.id.fragment_workbench_company_news_title);
        fragment_workbench_company_news_title.setLeftTextViewVisibility(View.GONE);

        headView.findViewById(R.id.fragment_workbench_my_attendance_sign_find_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),DepartmentDayAttendanceActivity.class));
            }
        });


        // Styling must be applied before getData, since a team response calls initChartData, which
        // only sets data and relies on this configuration already being present.
        initChart();
        getData();
    }

    /**
     * Configures the pie once: slices sized in percent of the total, no centre hole, no rotation
     * by touch, no description, and extra offsets of 10 on the left and 14 on the top.
     */
    private void initChart() {
        fragment_workbench_team_attendance_chart.setUsePercentValues(true);
        fragment_workbench_team_attendance_chart.setExtraOffsets(10, 14, 0, 0);
        fragment_workbench_team_attendance_chart.setDrawHoleEnabled(false);
        fragment_workbench_team_attendance_chart.setHoleRadius(0);
        fragment_workbench_team_attendance_chart.setRotationEnabled(false);

        Legend legend = fragment_workbench_team_attendance_chart.getLegend();
        // An empty custom entry array leaves the chart's legend with nothing to draw; the five
        // status text views below the chart serve instead.
        LegendEntry[] legendEntryList = new LegendEntry[0];
        legend.setCustom(legendEntryList);
        fragment_workbench_team_attendance_chart.getDescription().setEnabled(false);

        // undo all highlights
        fragment_workbench_team_attendance_chart.highlightValues(null);

        fragment_workbench_team_attendance_chart.setNoDataTextColor(getResources().getColor(R.color.color_black_1));
        fragment_workbench_team_attendance_chart.setNoDataText(getResources().getString(R.string.wushuju));
        fragment_workbench_team_attendance_chart.invalidate();
    }

    /**
     * 出勤模块 五个状态
     */
    private void initChartData(PieDataSet dataSet) {

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getContext().getResources().getColor(R.color.attendance_normal_color));
        colors.add(getContext().getResources().getColor(R.color.attendance_absent_color));
        colors.add(getContext().getResources().getColor(R.color.attendance_late_color));
        colors.add(getContext().getResources().getColor(R.color.attendance_leave_color));
        colors.add(getContext().getResources().getColor(R.color.attendance_business_color));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // No labels are drawn on the slices; the counts appear only in the status text views.
        data.setDrawValues(false);
        fragment_workbench_team_attendance_chart.setData(data);
        fragment_workbench_team_attendance_chart.invalidate();
    }

    //跳转到申请列表
    private void gotoApplyListActivity() {
        Intent intent = new Intent(getActivity(), MyCommitListActivity.class);
        // The request type travels as the string "2", not as an int.
        intent.putExtra("mRequestType", "2");
        startActivity(intent);
    }

    /**
     * 跳转到消息列表
     */
    private void gotoMessageListActivity(View view) {
        // The tag is the MessageBean that dealPermission stored. While it is null, the click does
        // nothing.
        UserPermissionModel.MessageBean messageBean = (UserPermissionModel.MessageBean) view.getTag();
        if (messageBean != null) {
            Intent intent = new Intent(getActivity(), MessageListActivity.class);
            intent.putExtra("title", messageBean.name);
            // String.valueOf turns the type into text, so the receiving screen always gets a
            // String extra, whatever the field's own type.
            intent.putExtra("type", String.valueOf(messageBean.type));
            startActivity(intent);
        }
    }

    /**
     * 跳转到公司新闻详情
     */
    private void gotoCompanyNewsDetailActivity(String id) {
        Intent intent = new Intent(getActivity(), CompanyNewsDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * 获取公司新闻列表
     */
    private TaskListener<CompanyNewsModel.CompanyNewsResponse> companyNewsResponseListener = new TaskListener<CompanyNewsModel.CompanyNewsResponse>() {
        @Override
        protected void onResponse(CompanyNewsModel.CompanyNewsResponse value) {
            dismissLoading();
            completeRefresh();
            if (value.code == 200 && value.data != null) {
                // On success the adapter's data is replaced with the new list; on a non-200 code
                // or null data the old list stays and an error is shown.
                mAdapter.setData(value.data);
            } else
                showErrorMessage(value.code, value.message);
        }
    };

    @Override
    public void onListViewRefresh() {
        // A refresh runs the full sequence again, including the permission request, which then
        // decides again whether team data is fetched.
        getData();
    }

    @Override
    public void onListViewLoadMore() {
    }

    /**
     * 获取个人信息、个人考勤数据、公司新闻
     */
    public void getData() {
        LogKit.e(" ===========================================> WorkbenchFragment getData");
        getPersonInfo();
        getPersonAttendanceData();
        getCompanyNews();
    }


    /**
     * 跳转到普通 迟到 早退 请假 出差 查看人员
     */
    private void gotoAttendanceEmployeeActivity(View view) {
        // The tag is set by the team listener only for statuses present in a response; before
        // that, or for a status that never arrived, the click is ignored.
        Object object = view.getTag();
        if (object != null) {
            TeamAttendanceStateModel.AttendanceInfoBean infoBean = (TeamAttendanceStateModel.AttendanceInfoBean) object;
            Intent intent = new Intent(getActivity(), AttendanceEmployeeActivity.class);
            intent.putExtra("title", infoBean.title);
            intent.putExtra("text1", infoBean.text1);
            intent.putExtra("type", infoBean.type);
            intent.putExtra("text2", infoBean.text2);
            // "gotoActivity" is sent as the int 1, while the other extras are copied from the
            // bean.
            intent.putExtra("gotoActivity", 1);
            startActivity(intent);
        }
    }

    /**
     * 获取个人信息
     */
    private void getPersonInfo() {
        // The listener field handles the result; it is created with the fragment instance, so it
        // already exists before initView runs.
        LoginLogic.getInstance().getUserPermission(userPermissionResponseTaskListener);
    }

    private TaskListener<UserPermissionModel.UserPermissionResponse> userPermissionResponseTaskListener = new TaskListener<UserPermissionModel.UserPermissionResponse>() {
        @Override
        protected void onResponse(UserPermissionModel.UserPermissionResponse value) {
            dealPermission(value);
        }
    };

    /**
     * On success, the response data replaces the cached header text and decides whether the team
     * section is shown. On a non-200 code or null data, nothing in the view changes apart from the
     * error message.
     */
    private void dealPermission(UserPermissionModel.UserPermissionResponse value) {
        dismissLoading();
        completeRefresh();
        if (value.code == 200 && value.data != null) {
            fragment_workbench_my_info_company.setText(value.data.compName);
            fragment_workbench_my_info.setText(String.format("%s  %s", value.data.name, value.data.deptName));
            //是否有团队考勤权限
            if (TextUtils.equals(value.data.authTeam, "1")) {
                fragment_workbench_team_attendance_layout.setVisibility(View.VISIBLE);
                // Team attendance is fetched only after a positive permission check, so each
                // refresh re-issues this request only when the new response still grants it.
                getTeamAttendanceData();
            } else {
                fragment_workbench_team_attendance_layout.setVisibility(View.GONE);
            }


            // Each bean is applied only when present. A later response that lacks a bean leaves
            // the shortcut's earlier text, tag and enabled state untouched.
            if (value.data.bean1 != null) {
                fragment_workbench_my_department_notify.setEnabled(true);
                fragment_workbench_my_department_notify.setTag(value.data.bean1);
                fragment_workbench_my_department_notify.setText(value.data.bean1.name);
            }

            if (value.data.bean2 != null) {
                fragment_workbench_my_apply.setEnabled(true);
                fragment_workbench_my_apply.setTag(value.data.bean2);
                fragment_workbench_my_apply.setText(value.data.bean2.name);
            }

            if (value.data.bean3 != null) {
                fragment_workbench_my_location.setEnabled(true);
                fragment_workbench_my_location.setTag(value.data.bean3);
                fragment_workbench_my_location.setText(value.data.bean3.name);
            }

        } else
            showErrorMessage(value.code, value.message);
    }

    /**
     * Success hands the data to the attendance layout; a non-200 code or null data keeps whatever
     * the layout showed before.
     */
    private TaskListener<PersonAttendanceStateModel.PersonAttendanceStateResponse> personAttendanceStateResponseTaskListener = new TaskListener<PersonAttendanceStateModel.PersonAttendanceStateResponse>() {
        @Override
        protected void onResponse(PersonAttendanceStateModel.PersonAttendanceStateResponse value) {
            dismissLoading();
            completeRefresh();
            if (value.code == 200 && value.data != null) {
                fragment_workbench_my_attendance_sign_layout.setPersonAttendanceData(value.data);
            } else {
                showErrorMessage(value.code, value.message);
            }
        }
    };

    /**
     * 获取个人考勤数据
     */
    private void getPersonAttendanceData() {
        WorkbenchLogic.getInstance().getPersonAttendanceState(personAttendanceStateResponseTaskListener);
    }

    /**
     * Always builds exactly five entries in the order normal, absent, lateOrEarly, askLv, trip,
     * matching both the color order in initChartData and the five status rows.
     */
    private TaskListener<TeamAttendanceStateModel.TeamAttendanceStateResponse> teamAttendanceStateResponseTaskListener = new TaskListener<TeamAttendanceStateModel.TeamAttendanceStateResponse>() {
        @Override
        protected void onResponse(TeamAttendanceStateModel.TeamAttendanceStateResponse value) {
            dismissLoading();
            completeRefresh();
            // Buckets missing from the response add a zero slice and keep their old text and tag
            // from any earlier response.
            if (value.code == 200 && value.data != null) {

                // The two shift lines are set before the buckets and are overwritten on every
                // successful response, even with null values.
                fragment_workbench_team_attendance_shifts_status.setText(value.data.firstLine);
                fragment_workbench_team_attendance__shifts_describe.setText(value.data.secondLine);
                ArrayList<PieEntry> entries = new ArrayList<>();
                if (value.data.normal != null) {
                    fragment_workbench_team_attendance_normal.setText(value.data.normal.name);
                    // Each value string is parsed with Float.valueOf, so it must be numeric text;
                    // for example "8" becomes an entry of 8f.
                    entries.add(new PieEntry(Float.valueOf(value.data.normal.value)));
                    fragment_workbench_team_attendance_normal.setTag(value.data.normal);
                } else
                    entries.add(new PieEntry(0f));
                if (value.data.absent != null) {
                    fragment_workbench_team_attendance_absent.setText(value.data.absent.name);
                    entries.add(new PieEntry(Float.valueOf(value.data.absent.value)));
                    fragment_workbench_team_attendance_absent.setTag(value.data.absent);
                } else
                    entries.add(new PieEntry(0f));
                if (value.data.lateOrEarly != null) {
                    fragment_workbench_team_attendance_late.setText(value.data.lateOrEarly.name);
                    entries.add(new PieEntry(Float.valueOf(value.data.lateOrEarly.value)));
                    fragment_workbench_team_attendance_late.setTag(value.data.lateOrEarly);
                } else
                    entries.add(new PieEntry(0f));
                if (value.data.askLv != null) {
                    fragment_workbench_team_attendance_leave.setText(value.data.askLv.name);
                    entries.add(new PieEntry(Float.valueOf(value.data.askLv.value)));
                    fragment_workbench_team_attendance_leave.setTag(value.data.askLv);
                } else
                    entries.add(new PieEntry(0f));
                if (value.data.trip != null) {
                    fragment_workbench_team_attendance_business.setText(value.data.trip.name);
                    entries.add(new PieEntry(Float.valueOf(value.data.trip.value)));
                    fragment_workbench_team_attendance_business.setTag(value.data.trip);
                } else
                    entries.add(new PieEntry(0f));

                // The empty label is never shown, because the custom legend has no entries.
                PieDataSet dataSet = new PieDataSet(entries, "");
                dataSet.setDrawIcons(false);
                // Slices are separated by a 2f gap; zero-valued entries still count toward the
                // five colored positions.
                dataSet.setSliceSpace(2f);
                //绘制 chart
                initChartData(dataSet);
            } else {
                showErrorMessage(value.code, value.message);
            }
        }
    };

    /**
     * 获取团队考勤数据
     */
    private void getTeamAttendanceData() {
        // Called only from dealPermission, after authTeam has been confirmed as "1".
        WorkbenchLogic.getInstance().getTeamAttendanceState(teamAttendanceStateResponseTaskListener);
    }

    //获取公司新闻数据
    private void getCompanyNews() {
        // Sends the same fixed arguments, 0 and 3, on every refresh, so each refresh replaces the
        // list with the result of this same call.
        WorkbenchLogic.getInstance().getCompanyNewsList(companyNewsResponseListener, 0, 3);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the stored team flag is re-read so the section follows
        // what PreferencesStore holds at that moment.
        if (!hidden)
            fragment_workbench_team_attendance_layout.setVisibility(PreferencesStore.getInstance().getIsHasTeamPermission() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetPermissionCompleted(UserPermissionModel.UserPermissionResponse value) {
        // The null check covers calls that arrive before initView has bound the team layout; in
        // that case initView applies the stored flag itself.
        if (fragment_workbench_team_attendance_layout != null)
            fragment_workbench_team_attendance_layout.setVisibility(PreferencesStore.getInstance().getIsHasTeamPermission() ? View.VISIBLE : View.GONE);
    }
}
