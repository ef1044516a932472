/*
 * Shows a monthly work-time ranking for one year and month, with a summary line above the list.
 * Loading is a chain: the count request fills the summary and, on success, requests a page of
 * pageSize rows starting at lastId. The list listener then fills TeamWorkTimeAdapter and advances
 * lastId. The month comes from the intent or the current date and can be changed with the date
 * selector, which resets paging and reloads. Both requests derive their range from year and month
 * through getMonthStartTime and getMonthEndTime.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.TeamWorkTimeCountModel;
import com.dalrozo.attendance.model.attendance.TeamWorkTimeModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.BaseListFragment;
import com.dalrozo.attendance.ui.view.DateSelectorView;

import java.util.Calendar;

public class TeamWorkTimeActivity extends BaseActivity implements BaseListFragment.OnFragmentCreateViewListener, BaseListFragment.OnListViewRefreshListener {
    private BaseListFragment mBaseListFragment;
    private TeamWorkTimeAdapter mAdapter;
    /**
     * Calendar year and 1-based month that define the request range for both requests.
     */
    private int year;
    private int month;

    private TextView activity_team_work_time_count;
    private LinearLayout activity_team_work_time_title_content;

    private long lastId = 0;
    /**
     * Sent with each list request; load-more is turned off once a page has fewer rows than the
     * page size the server reports back.
     */
    private int pageSize = 20;
    private TaskListener<TeamWorkTimeCountModel.TeamWorkTimeCountResponse> workTimeCountListener=new TaskListener<TeamWorkTimeCountModel.TeamWorkTimeCountResponse>(){
        @Override
        protected void onResponse(TeamWorkTimeCountModel.TeamWorkTimeCountResponse result) {
            if(result.code==200 && result.data!=null) {
                activity_team_work_time_title_content.setVisibility(View.VISIBLE);
                // The summary shows the name and value joined by a full-width colon.
                activity_team_work_time_count.setText(result.data.name+"："+result.data.value);
                AttendanceLogic.getInstance().getTeamWorkTimeList(workTimeListener,getMonthStartTime(year,month),getMonthEndTime(year,month),lastId,pageSize);
            } else{
                // When the count fails, the list request is skipped, so refresh and loading must
                // be ended here.
                activity_team_work_time_title_content.setVisibility(View.GONE);
                mBaseListFragment.completeRefresh();
                dismissLoading();
                showErrorMessage(result.code,result.message);
                blankView.show(result.code, result.message);
            }
        }
    };
    private TaskListener<TeamWorkTimeModel.TeamWorkTimeResponse> workTimeListener=new TaskListener<TeamWorkTimeModel.TeamWorkTimeResponse>(){
        @Override
        protected void onResponse(TeamWorkTimeModel.TeamWorkTimeResponse result) {
            mBaseListFragment.completeRefresh();
            dismissLoading();
            if(result.code==200 && result.data!=null&&result.page!=null) {
                // The second argument is false only for a first-page request, where lastId is 0.
                mAdapter.setData(result.data,lastId!=0);
                int pageDataSize=result.data.size();
                // With a reported pageSize of 20, a page of 20 rows keeps load-more on and a page
                // of 13 turns it off.
                if(pageDataSize<result.page.pageSize){
                    mBaseListFragment.setPullToLoadMoreEnabled(false);
                }else{
                    mBaseListFragment.setPullToLoadMoreEnabled(true);
                }
                if(pageDataSize==0 && mAdapter.getCount()==0 && lastId==0){
                    blankView.setEmptyData();
                }
                // The cursor moves only after setData and the empty check have used the old value.
                lastId=result.page.lastId;
            } else{
                // Code -101 on an empty list shows the network-error blank state; otherwise only
                // the message is posted.
                if(mAdapter.getCount()==0 && (result.code==-101)){
                    blankView.setNetError();
                }
                showErrorMessage(result.code,result.message);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_work_time);
        Intent intent=getIntent();
        Calendar calendar = Calendar.getInstance();
        year=intent.getIntExtra("year",calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so 1 is added to give the 1-based month passed to the
        // selector and the month helpers.
        month=intent.getIntExtra("month",calendar.get(Calendar.MONTH)+1);

        mBaseListFragment=new BaseListFragment();
        mBaseListFragment.setOnFragmentCreateView(this);
        mBaseListFragment.setOnListViewRefreshListener(this);
        addAndShowFragment(R.id.activity_team_work_time_content,mBaseListFragment);
    }

    @Override
    public void onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitleText(R.string.yuegongshipaiming);
        activity_team_work_time_title_content = (LinearLayout) findViewById(R.id.activity_team_work_time_title_content);
        // Kept hidden until a count request succeeds.
        activity_team_work_time_title_content.setVisibility(View.GONE);

        DateSelectorView activity_team_work_time_date_selector = (DateSelectorView) findViewById(R.id.activity_team_work_time_date_selector);
        //去掉底部间距
        activity_team_work_time_date_selector.setBottomLineNoGap();

        activity_team_work_time_date_selector.setTimeTitle(year, month);
        activity_team_work_time_date_selector.setOnDateSelectorListener(new DateSelectorView.OnDateSelectorListener() {
            @Override
            public void onDateSelector(int year, int month, int day) {
                // Picking the month already shown does nothing, so no reload is made.
                if (TeamWorkTimeActivity.this.year == year && TeamWorkTimeActivity.this.month == month) {
                    return;
                }
                TeamWorkTimeActivity.this.year = year;
                TeamWorkTimeActivity.this.month = month;
                showLoading();
                // A new month must start from the first page, so the cursor is reset before
                // loading.
                lastId=0;
                getData();
            }
        });
        activity_team_work_time_count = (TextView) findViewById(R.id.activity_team_work_time_count);
        mAdapter = new TeamWorkTimeAdapter(this, R.layout.item_team_work_time_layout);
        //设置adapter
        mBaseListFragment.setAdapter(mAdapter);
        blankView.setBlankLoading();
        // The first load runs only after mAdapter and the summary views exist, because both
        // listeners use them.
        getData();
    }

    @Override
    public void onListViewRefresh() {
        lastId=0;
        getData();
    }

    @Override
    public void onListViewLoadMore() {
        // Keeps lastId, so the count is fetched again and the next page is requested.
        getData();
    }

    private void getData(){
        AttendanceLogic.getInstance().getTeamWorkTimeCount(workTimeCountListener,getMonthStartTime(year,month),getMonthEndTime(year,month));
    }

    @Override
    public void onBlankViewClick() {
        // The retry reuses the current month and lastId.
        getData();
    }
}
