/*
 * Lets the user pick leave requests and trace reports from a time window passed in the launching
 * intent, then hands the picks back to the caller. There are two tabs, one per kind, and each
 * pairs a list fragment with its own adapter, listeners and lastId paging cursor. A tab's first
 * load starts when its fragment creates its view. Pull-to-refresh or a tap on the blank view
 * restarts the load from lastId 0. Every selection change recounts both adapters into the select
 * bar, and confirm merges the selected items of both tabs into the result intent before finishing.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.PersonLeaveModel;
import com.dalrozo.attendance.model.attendance.PersonTraceModel;
import com.dalrozo.attendance.model.tools.RelateLeaveOrTraceModel;
import com.dalrozo.attendance.ui.BaseFragment;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.common.BaseListFragment;
import com.dalrozo.attendance.ui.common.BaseTabFragmentActivity;
import com.dalrozo.attendance.ui.view.SelectInfoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ApplyCardRelateActivity extends BaseTabFragmentActivity {
    /**
     * Result code passed to setResult on confirm, so callers must compare against this value
     * rather than RESULT_OK.
     */
    public static final int RESULT_CODE = 19;
    public static final int REQUEST_CODE = 20;
    /**
     * Extra key under which the merged selection list travels back to the caller.
     */
    public static final String RESULT_DATA = "RESULT_DATA";

    /**
     * The launching intent, kept so that confirm can write the result into it; the returned intent
     * therefore still carries the startTime and endTime extras.
     */
    private Intent intent;

    private long startTime;
    private long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // Both bounds default to 0 when the extra is absent.
        startTime = intent.getLongExtra("startTime", 0);
        endTime = intent.getLongExtra("endTime", 0);

        // A sum of zero, as when neither extra was given, closes the screen after one second
        // rather than at once, so the activity keeps running until then.
        if (startTime + endTime == 0) {
            new Handler(MainApplication.getApp().getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public List<BaseFragment> getBaseFragment() {
        // Fragment order must match getIndicatorText: the leave list comes first and the trace
        // list second.
        List<BaseFragment> fragments = new ArrayList<>();

        // List settings, adapter and blank view are set up in the fragment's view-creation
        // callback, which also triggers the first page load, so recreating the view repeats the
        // load.
        relateLeaveFragment = new BaseListFragment();
        fragments.add(relateLeaveFragment);
        relateLeaveAdapter = new RelateLeaveOrTraceAdapter(this);
        relateLeaveAdapter.setOnItemOperateListener(leaveOperateListener);
        relateLeaveAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int i) {
                // The row's leave bean id opens the leave detail screen.
                gotoDetailOutingActivity(((RelateLeaveOrTraceModel) relateLeaveAdapter.getItem(i)).leaveBean);
            }
        });
        relateLeaveFragment.setOnFragmentCreateView(new BaseListFragment.OnFragmentCreateViewListener() {
            @Override
            public void onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                relateLeaveFragment.setPullToRefreshEnabled(true);
                // Load-more starts off and is switched on only once a full page arrives.
                relateLeaveFragment.setPullToLoadMoreEnabled(false);
                relateLeaveFragment.setOnListViewRefreshListener(relateLeaveListener);
                relateLeaveFragment.setAdapter(relateLeaveAdapter);
                // The loading state stays until the first response hides the blank view.
                relateLeaveFragment.getBlankView().setBlankLoading();
                relateLeaveFragment.getBlankView().setOnClickListener(relateLeaveBlankListener);
                getRelateLeaveList();
            }
        });
        relateTraceFragment = new BaseListFragment();
        fragments.add(relateTraceFragment);
        relateTraceAdapter = new RelateLeaveOrTraceAdapter(this);
        relateTraceAdapter.setOnItemOperateListener(traceOperateListener);
        relateTraceAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int i) {
                // The row's trace bean id opens TraceActivity.
                gotoTraceActivity(((RelateLeaveOrTraceModel) relateTraceAdapter.getItem(i)).traceBean);
            }
        });
        relateTraceFragment.setOnFragmentCreateView(new BaseListFragment.OnFragmentCreateViewListener() {
            @Override
            public void onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                relateTraceFragment.setPullToRefreshEnabled(true);
                relateTraceFragment.setPullToLoadMoreEnabled(false);
                relateTraceFragment.setOnListViewRefreshListener(relateTraceListener);
                relateTraceFragment.setAdapter(relateTraceAdapter);
                relateTraceFragment.getBlankView().setBlankLoading();
                relateTraceFragment.getBlankView().setOnClickListener(relateTraceBlankListener);
                getRelateTraceList();
            }
        });
        return fragments;
    }

    @Override
    public List<String> getIndicatorText() {
        List<String> text = new ArrayList<>();
        // Labels are listed in the same order as the fragments.
        text.add(getString(R.string.waichushenqing));
        text.add(getString(R.string.guijishangbao));
        return text;
    }

    @Override
    public void initViewPagerIndicator(MagicIndicator magicIndicator) {
        initCommonIndicator(magicIndicator);
    }

    @Override
    public void initSelfView() {
        setTitleText(R.string.xuanzeshenqing);
        setConfirmText(R.string.queding);
        setCancelText(R.string.quxiaoyixuanze);

        // Needs both adapters to exist already, since it reads their selected counts.
        setSelectResultInfo();

        setOnSelectInfoClickListener(new SelectInfoView.OnSelectInfoClickListener() {
            @Override
            public void onSelectInfoTextClick() {
            }

            @Override
            public void onSelectInfoResetClick() {
                relateLeaveAdapter.giveUpSelected();
                relateTraceAdapter.giveUpSelected();
            }

            @Override
            public void onSelectInfoConfirmClick() {
                // Leave selections come first, then trace selections; with nothing selected an
                // empty list is still returned with RESULT_CODE.
                List<RelateLeaveOrTraceModel> result = new ArrayList<>();
                result.addAll(relateLeaveAdapter.getSelectedData());
                result.addAll(relateTraceAdapter.getSelectedData());
                // ArrayList is Serializable, which makes the cast valid for the list itself.
                intent.putExtra(RESULT_DATA, (Serializable) result);
                setResult(RESULT_CODE, intent);
                finish();
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    //外出申请
    private RelateLeaveOrTraceAdapter.OnItemOperateListener leaveOperateListener = new RelateLeaveOrTraceAdapter.OnItemOperateListener() {
        @Override
        public void onItemRemove(int position) {

        }

        @Override
        public void onItemSelected(int position, boolean isSelected) {
            // Any toggle recounts both tabs, so the bar always shows totals across tabs.
            setSelectResultInfo();
        }

        @Override
        public void onItemDetail(int position) {

        }
    };
    private BaseListFragment relateLeaveFragment;
    private RelateLeaveOrTraceAdapter relateLeaveAdapter;
    private View.OnClickListener relateLeaveBlankListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Resetting the cursor to 0 makes the next request fetch the first page again.
            leaveLastId = 0;
            getRelateLeaveList();
        }
    };
    private BaseListFragment.OnListViewRefreshListener relateLeaveListener = new BaseListFragment.OnListViewRefreshListener() {
        @Override
        public void onListViewRefresh() {
            leaveLastId = 0;
            getRelateLeaveList();
        }

        @Override
        public void onListViewLoadMore() {
            // Keeps the current cursor, so the next page follows the last loaded id.
            getRelateLeaveList();
        }
    };
    /**
     * Paging cursor for the leave tab: 0 requests the first page, and each successful response
     * replaces it with page.lastId.
     */
    private long leaveLastId = 0;
    private TaskListener<PersonLeaveModel.PersonLeaveResponse> getRelateLeaveListListener
            = new TaskListener<PersonLeaveModel.PersonLeaveResponse>() {
        @Override
        protected void onResponse(PersonLeaveModel.PersonLeaveResponse result) {
            // The refresh spinner, blank view and loading dialog are cleared on success and
            // failure alike.
            relateLeaveFragment.completeRefresh();
            relateLeaveFragment.getBlankView().setVisibility(View.GONE);
            dismissLoading();
            // A response counts as success only with code 200 and both the list and the page info
            // present; anything else takes the error branch.
            if (result.code == 200 && result.relates != null && result.page != null) {
                // The flag is true when this answers a follow-on page request (non-zero
                // requestLastId) and false for a first-page load.
                relateLeaveAdapter.setData(result.relates, result.requestLastId != 0);
                int size = result.relates.size();
                // Example: with pageSize 20, a response of 20 rows keeps load-more on, while 12
                // rows means the end was reached and turns it off.
                if (size < result.page.pageSize) {
                    relateLeaveFragment.setPullToLoadMoreEnabled(false);
                } else {
                    relateLeaveFragment.setPullToLoadMoreEnabled(true);
                }
                // The empty state appears only when a first-page request came back empty and the
                // adapter holds nothing.
                if (size == 0 && relateLeaveAdapter.getCount() == 0 && result.requestLastId == 0) {
                    relateLeaveFragment.getBlankView().setEmptyData();
                }
                // The cursor advances only on success, so a failed load-more retries from the same
                // id.
                leaveLastId = result.page.lastId;
            } else {
                // The error placeholder appears only when there is nothing to show; with rows
                // present, the list stays and only the message is shown.
                if (relateLeaveAdapter.getCount() == 0) {
                    relateLeaveFragment.getBlankView().show(result.code, result.message);
                }
                showErrorMessage(result.code, result.message);
            }
        }
    };
    //轨迹
    private RelateLeaveOrTraceAdapter.OnItemOperateListener traceOperateListener = new RelateLeaveOrTraceAdapter.OnItemOperateListener() {
        @Override
        public void onItemRemove(int position) {

        }

        @Override
        public void onItemSelected(int position, boolean isSelected) {
            setSelectResultInfo();
        }

        @Override
        public void onItemDetail(int position) {

        }
    };
    private BaseListFragment relateTraceFragment;
    private RelateLeaveOrTraceAdapter relateTraceAdapter;
    private View.OnClickListener relateTraceBlankListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Resetting the cursor to 0 makes the next request fetch the first page again.
            traceLastId = 0;
            getRelateTraceList();
        }
    };
    private BaseListFragment.OnListViewRefreshListener relateTraceListener = new BaseListFragment.OnListViewRefreshListener() {
        @Override
        public void onListViewRefresh() {
            traceLastId = 0;
            getRelateTraceList();
        }

        @Override
        public void onListViewLoadMore() {
            getRelateTraceList();
        }
    };
    /**
     * Paging cursor for the trace tab, following the same rules as leaveLastId.
     */
    private long traceLastId = 0;
    private TaskListener<PersonTraceModel.PersonTraceResponse> getRelateTraceListListener
            = new TaskListener<PersonTraceModel.PersonTraceResponse>() {
        @Override
        protected void onResponse(PersonTraceModel.PersonTraceResponse result) {
            // Handles the response the same way as the leave listener, applied to the trace tab
            // and its traceLastId cursor.
            relateTraceFragment.completeRefresh();
            relateTraceFragment.getBlankView().setVisibility(View.GONE);
            dismissLoading();
            if (result.code == 200 && result.relates != null && result.page != null) {
                relateTraceAdapter.setData(result.relates, result.requestLastId != 0);
                int size = result.relates.size();
                if (size < result.page.pageSize) {
                    relateTraceFragment.setPullToLoadMoreEnabled(false);
                } else {
                    relateTraceFragment.setPullToLoadMoreEnabled(true);
                }
                if (size == 0 && relateTraceAdapter.getCount() == 0 && result.requestLastId == 0) {
                    relateTraceFragment.getBlankView().setEmptyData();
                }
                traceLastId = result.page.lastId;
            } else {
                if (relateTraceAdapter.getCount() == 0) {
                    relateTraceFragment.getBlankView().show(result.code, result.message);
                }
                showErrorMessage(result.code, result.message);
            }
        }
    };

    /**
     * Both tab loaders send the shared time window with null filters, each to its own list: the
     * leave tab to the leave list, the trace tab to the trace list.
     */
    private void getRelateLeaveList() {
        // Start and end come from the launching intent, and leaveLastId selects which page is
        // fetched.
        AttendanceLogic.getInstance().getPersonDayLeaveList(getRelateLeaveListListener,
                startTime, endTime, null,
                null, leaveLastId);
    }

    private void getRelateTraceList() {
        AttendanceLogic.getInstance().getPersonDayTraceList(getRelateTraceListListener,
                startTime, endTime, null,
                null, traceLastId);
    }

    private void setSelectResultInfo() {
        // Counts are read fresh from both adapters on every call.
        int traceCount = relateTraceAdapter.getSelectedCount();
        int leaveCount = relateLeaveAdapter.getSelectedCount();
        // Argument order is trace first, then leave, both here and in the format arguments below.
        setSelectEnable(traceCount != 0, leaveCount != 0);
        setSelectInfo(getString(R.string.canshuguijicanshushenqing, traceCount, leaveCount));
    }

    private void gotoTraceActivity(PersonTraceModel.PersonTraceBean traceBean) {
        Intent intent = new Intent(this, TraceActivity.class);
        // Only the id extra is passed to the trace screen.
        intent.putExtra("id", traceBean.id);
        startActivity(intent);
    }

    private void gotoDetailOutingActivity(PersonLeaveModel.PersonLeaveBean leaveBean) {
        Intent intent = new Intent(this, DetailOutingActivity.class);
        intent.putExtra("id", leaveBean.id);
        startActivity(intent);
    }
}
