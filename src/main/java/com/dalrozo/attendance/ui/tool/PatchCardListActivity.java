/*
 * Lists card-patch records one calendar month at a time, with pull-to-refresh, paged loading and a
 * month picker in the title area. mCurrentTime holds the chosen month and mLastId the paging
 * cursor returned by the server. The refresh, load-more, blank-view and picker paths share both
 * values and all funnel into loadData. loadData turns the month into its first and last
 * millisecond, sends them with the cursor, then fills the adapter and updates the blank view from
 * the reply.
 */
package com.dalrozo.attendance.ui.tool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.tools.PatchModel;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.view.popupwindow.DatePickerPop;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 补卡列表
 */
public class PatchCardListActivity extends BaseListActivity {

    private TextView mTimeText;
    private DatePickerPop mSelectTimePop;
    private SimpleDateFormat mSimpleDateFormat;
    private ToolsLogic mToolsLogic;
    /**
     * Paging cursor taken from the last reply's page info; 0 means the next request fetches the
     * first page.
     */
    private int mLastId;
    private PatchCardListAdapter mAdapter;
    private long mCurrentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public BaseListAdapter onCreateAdapter() {
        mAdapter = new PatchCardListAdapter(this);
        return mAdapter;
    }

    @Override
    public View onInflateHeadView(View root, LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    protected void onInitData() {
        mCurrentTime = System.currentTimeMillis();
        loadData(mCurrentTime);
    }

    @Override
    public void onListViewRefresh() {
        // Clearing the cursor makes both the request and the adapter treat the reply as a new
        // first page.
        mLastId = 0;
        loadData(mCurrentTime);
    }

    @Override
    public void onListViewLoadMore() {
        // Keeps mLastId from the previous reply, so the server continues after the last record
        // already shown.
        loadData(mCurrentTime);
    }

    private void init() {
        // The month selector is added into the title area rather than returned as a list header,
        // which is why onInflateHeadView returns null.
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_patch_card_list, mTitleLayout, false);
        mTitleLayout.addView(headView);
        headView.findViewById(R.id.activity_add_card_list_calendar_layout).setOnClickListener(this);
        mTimeText = (TextView) headView.findViewById(R.id.activity_add_card_list_calendar_text);

        mToolsLogic = new ToolsLogic();
        getHeadView().setTitle(R.string.shenqingbuka);
        mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        mSelectTimePop = new DatePickerPop(this);
        mSelectTimePop.setOnConfirmClickListener(new DatePickerPop.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(Calendar c) {
                // A new month restarts paging; without resetting the cursor, the first request for
                // the new month would continue from the old month's position.
                mLastId = 0;
                mCurrentTime = c.getTimeInMillis();
                mTimeText.setText(mSimpleDateFormat.format(c.getTime()));
                loadData(mCurrentTime);
            }
        });
        mSelectTimePop.setType(2);
        mTimeText.setText(mSimpleDateFormat.format(new Date(System.currentTimeMillis())));
        blankView.setBlankLoading();
    }

    /**
     * 获取这个月的第一天
     *
     * @param date 传递进来的时间
     * @return 这个月第一天的时间点
     */
    public long getMinMonthDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        //设置为1号,当前日期既为本月第一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();

    }

    /**
     * 获取这个月的最后一天
     *
     * @param date 传递进来的时间
     * @return 这个月最后一天的时间点
     */
    public long getMaxMonthDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        //设置为本月最大日期,当前日期既为本月最后一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    private void loadData(long selectTime) {
        long startTime = getMinMonthDate(selectTime);
        long endTime = getMaxMonthDate(selectTime);
        mToolsLogic.patchListRequest(new TaskListener<PatchModel.ResponseModel>() {
            @Override
            protected void onResponse(PatchModel.ResponseModel result) {
                completeRefresh();
                dismissLoading();
                if (result.code == 200) {
                    if (result.data != null) {
                        // mLastId still holds the cursor this request was sent with, so the flag
                        // is false only for a first page: the initial load, a refresh or a new
                        // month.
                        mAdapter.setData(result.data, mLastId != 0);
                        // A reply with fewer than 20 rows is taken as the last page; e.g. 20 rows
                        // keeps load-more on, 7 rows turns it off.
                        setPullToLoadMoreEnabled(result.data.size() >= 20);
                    }

                    if (result.page != null) {
                        mLastId = result.page.lastId;
                    }
                    blankView.setEmptyData();
                } else {
                    showErrorMessage(result.code, result.message);
                    blankView.setNetError();
                }
                // The blank view, already set to empty or error above, is shown only when the
                // adapter holds no rows, so a failed load-more keeps the rows already listed.
                blankView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, startTime, endTime, mLastId);
    }


    @Override
    public void onBlankViewClick() {
        super.onBlankViewClick();
        loadData(mCurrentTime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_add_card_list_calendar_layout) {
            mSelectTimePop.show();
        }
    }
}
