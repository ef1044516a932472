/*
 * Shows a daily early-arrival ranking for one chosen day, with a summary title above a paged list.
 * Every fresh load goes through loadTotalData, which fetches the day's summary and calls loadData
 * for the list only on success. Load-more calls loadData directly, so the summary is not fetched
 * again. mCurrentTime and mLastId are shared by the picker, refresh, load-more and blank-view
 * paths, and setting mLastId to 0 restarts paging.
 */
package com.dalrozo.attendance.ui.tool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.tools.RankModel;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.view.ModuleTitleView;
import com.dalrozo.attendance.ui.view.popupwindow.DatePickerPop;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 排行榜
 */
public class RankActivity extends BaseListActivity {

    /**
     * 时间文字
     */
    private TextView mTimeText;
    /**
     * 日期选择
     */
    private DatePickerPop mSelectTimePop;
    /**
     * 时间格式化
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Parses a date plus a time of day; used to build the start and end of the selected day.
     */
    private SimpleDateFormat mSimpleTimeFormat;
    /**
     * 请求
     */
    private ToolsLogic mToolsLogic;
    /**
     * 上次返回的id
     */
    private int mLastId;
    /**
     * 适配器
     */
    private RankAdapter mAdapter;
    /**
     * 标题
     */
    private ModuleTitleView mModuleTitleView;

    /**
     * 当前的时间
     */
    private long mCurrentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseListAdapter onCreateAdapter() {
        mAdapter = new RankAdapter(this);
        return mAdapter;
    }

    /**
     * 初始化头部
     *
     * @param root      布局
     * @param inflater  填充器
     * @param container 父布局
     * @return null返回
     */
    @Override
    public View onInflateHeadView(View root, LayoutInflater inflater, ViewGroup container) {
        // Both formats are created here, so getMinDayDate and getMaxDayDate work only after this
        // method has run.
        mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        mSimpleTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
        mSelectTimePop = new DatePickerPop(this);
        mSelectTimePop.setOnConfirmClickListener(new DatePickerPop.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(Calendar c) {
                mCurrentTime = c.getTimeInMillis();
                mLastId = 0;
                mTimeText.setText(mSimpleDateFormat.format(c.getTime()));
                loadTotalData(mCurrentTime, true);
            }
        });
        mSelectTimePop.setType(1);
        mToolsLogic = new ToolsLogic();
        getHeadView().setTitle(R.string.meirizaodaobang);

        View headView = LayoutInflater.from(this).inflate(R.layout.head_rank, mTitleLayout, false);
        mTimeText = (TextView) headView.findViewById(R.id.head_rank_calendar_text);
        headView.findViewById(R.id.head_rank_calendar_layout).setOnClickListener(this);
        mTimeText.setText(mSimpleDateFormat.format(new Date(System.currentTimeMillis())));
        mModuleTitleView = (ModuleTitleView) headView.findViewById(R.id.head_rank_moduletitleview);
        mTitleLayout.addView(headView);
        // The header sits in the title area, so returning null means no list header is added.
        return null;
    }

    @Override
    protected void onInitData() {
        //初始化数据
        mCurrentTime = System.currentTimeMillis();
        mLastId = 0;

        loadTotalData(mCurrentTime, true);
    }

    /**
     * 获取当天的开始时间
     *
     * @param date 当前时间
     * @return 当天00:00:00的时间
     */
    public long getMinDayDate(long date) {
        String day = mSimpleDateFormat.format(new Date(date));
        day += " 00:00:00";
        long time = 0L;
        try {
            // Example: a time on 5 May is formatted to that day's date string, gets " 00:00:00"
            // appended and is parsed back to midnight in the default time zone. If parsing fails,
            // the method returns 0.
            time = mSimpleTimeFormat.parse(day).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;

    }

    /**
     * 获取这天的结束时间
     *
     * @param date 当前时间
     * @return 当天23:59:59的时间
     */
    public long getMaxDayDate(long date) {
        String day = mSimpleDateFormat.format(new Date(date));
        day += " 23:59:59";
        long time = 0L;
        try {
            // The parsed end carries zero milliseconds, e.g. 23:59:59.000 of the same day.
            time = mSimpleTimeFormat.parse(day).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    private void loadTotalData(long selectTime, final boolean isShowLoading) {
        long startTime = getMinDayDate(selectTime);
        long endTime = getMaxDayDate(selectTime);
        if (isShowLoading) {
            showLoading();
        }
        // 先加载标题,成功后再加载列表数据
        mToolsLogic.rankTotalRequest(new TaskListener<RankModel.RankTotalResponseModel>() {
            @Override
            protected void onResponse(RankModel.RankTotalResponseModel result) {
                // The summary's loading state is cleared here. loadData shows its own when
                // isShowLoading is true, so refreshes stay silent.
                dismissLoading();
                if (result.code == 200) {
                    if (result.data != null) {
                        mModuleTitleView.setMainTitle(result.data.name);
                        // Passes mCurrentTime rather than selectTime; both match because every
                        // caller passes mCurrentTime.
                        loadData(mCurrentTime, isShowLoading);
                    } else {
                        // A successful reply without summary data ends the refresh without loading
                        // the list, so the current rows stay as they are.
                        completeRefresh();
                    }
                } else {
                    completeRefresh();
                    blankView.setNetError();
                    // Shows the error page only when there are no rows; existing rows stay visible
                    // after a failed refresh.
                    blankView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    showErrorMessage(result.code, result.message);
                }
            }
        }, startTime, endTime);
    }

    @Override
    public void onBlankViewClick() {
        super.onBlankViewClick();
        loadTotalData(mCurrentTime, true);
    }

    private void loadData(long selectTime, final boolean isShowLoading) {
        long startTime = getMinDayDate(selectTime);
        long endTime = getMaxDayDate(selectTime);
        LogKit.e("wlc", "startTime:" + mSimpleTimeFormat.format(new Date(startTime)) + "endTime:" + mSimpleTimeFormat.format(new Date(endTime)));
        if (isShowLoading) {
            showLoading();
        }
        // The list request takes the cursor before the day bounds, while the summary request takes
        // only the bounds.
        mToolsLogic.rankListRequest(new TaskListener<RankModel.ResponseModel>() {
            @Override
            protected void onResponse(RankModel.ResponseModel result) {
                completeRefresh();
                dismissLoading();
                if (result.code == 200) {
                    if (result.data != null) {
                        // The append flag is false only when this request began from cursor 0,
                        // i.e. a first load, a refresh or a new day.
                        mAdapter.setData(result.data, mLastId != 0);
                        // Fewer than 20 rows marks the last page and turns load-more off.
                        setPullToLoadMoreEnabled(result.data.size() >= 20);
                    }

                    if (result.page != null) {
                        mLastId = result.page.lastId;
                    }
                    blankView.setEmptyData();
                } else {
                    // On a list failure the blank view keeps its previous state and only the
                    // message is shown.
                    showErrorMessage(result.code, result.message);
                }
                blankView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, mLastId, startTime, endTime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.head_rank_calendar_layout) {
            mSelectTimePop.show();
        }
    }

    @Override
    public void onListViewRefresh() {
        mLastId = 0;
        // Refresh fetches the summary again and then the first page, without showing the loading
        // state.
        loadTotalData(mCurrentTime, false);
    }

    @Override
    public void onListViewLoadMore() {
        // Load-more skips the summary and continues from the cursor kept in mLastId.
        loadData(mCurrentTime, false);
    }
}
