/*
 * Searches employees by name and shows the results in a list that pages on pull-up. The search
 * button, the keyboard search action, pull-to-refresh, load-more and the blank-view retry all call
 * `loadData`. That method sends the query text and `mPageNum` through `ToolsLogic`. `mPageNum` is
 * the shared paging state: it resets to 1 for a new search, and rises by one only after a full
 * page comes back. Tapping a row opens `PersonDayAttendanceActivity` for that employee.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.tools.FindEmployeeModel;
import com.dalrozo.attendance.ui.attendance.PersonDayAttendanceActivity;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.view.ModuleTitleView;

/**
 * 找人
 */

public class FindEmployeeActivity extends BaseListActivity {
    private EditText mEditText;
    private ModuleTitleView mModuleTitleView;

    private ToolsLogic mToolsLogic;
    private FindEmployeeAdapter mAdapter;
    /**
     * The page number the next request asks for; value 1 means a fresh search, and the list is
     * cleared before it is sent.
     */
    private int mPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseListAdapter onCreateAdapter() {
        mAdapter = new FindEmployeeAdapter(this);
        mAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                FindEmployeeModel.EmployeeBean model = mAdapter.getItem(position);
                Intent intent = new Intent(FindEmployeeActivity.this, PersonDayAttendanceActivity.class);
                intent.putExtra("title", model.name);
                // Appending an empty string turns the id and department id into Strings for the
                // extras.
                intent.putExtra("userId", model.id + "");
                intent.putExtra("deptId", model.deptId + "");
                startActivity(intent);
            }
        });
        return mAdapter;
    }

    @Override
    public View onInflateHeadView(View headView, LayoutInflater inflater, ViewGroup listView) {
        // The search views are built here, as a side effect of the head-view hook, and they go
        // into `mTitleLayout`; the hook returns null.
        init();
        return null;
    }

    @Override
    protected void onInitData() {

    }

    private void init() {
        View findView = LayoutInflater.from(this).inflate(R.layout.activity_find_employee, mTitleLayout, false);
        mTitleLayout.addView(findView);
        getHeadView().setTitle(R.string.find_employee);

        mToolsLogic = new ToolsLogic();

        mEditText = (EditText) findView.findViewById(R.id.activity_find_employee_edit);
        mModuleTitleView = (ModuleTitleView) findView.findViewById(R.id.activity_find_employee_moduletitleview);

        findView.findViewById(R.id.activity_find_employee_search_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search always starts at page 1 and shows the loading indicator.
                mPageNum = 1;
                loadData(true);
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPageNum = 1;
                    loadData(true);
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after the search starts.
                return false;
            }
        });
    }

    @Override
    public void onListViewRefresh() {
        // A refresh restarts at page 1 but without the loading dialog.
        mPageNum = 1;
        loadData(false);
    }

    @Override
    public void onListViewLoadMore() {
        // Keeps `mPageNum`, which already points at the next page after the last full response.
        loadData(false);
    }

    @Override
    public void onBlankViewClick() {
        super.onBlankViewClick();
        // Retries with the current `mPageNum` and shows loading.
        loadData(true);
    }

    private void loadData(boolean isShowLoading) {
        // With an empty query no request is sent. The delayed call on the main looper ends any
        // refresh or loading state after 200 ms.
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            ToastKit.showToast(R.string.qingshuruyuangongxingming);
            Handler handler = new Handler(MainApplication.getApp().getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    completeRefresh();
                    dismissLoading();
                }
            }, 200L);
            return;
        }
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            methodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Clears old results before a page-1 request, so a new search never shows the previous
        // query's rows.
        if (mAdapter != null && mPageNum == 1) {
            mAdapter.clearData();
        }
        if (isShowLoading) {
            showLoading();
        }
        mToolsLogic.searchEmployeeRequest(new TaskListener<FindEmployeeModel.ResponseModel>() {
            @Override
            protected void onResponse(FindEmployeeModel.ResponseModel response) {
                completeRefresh();
                dismissLoading();
                if (response.code == 200) {
                    if (response.data != null) {
                        // Runs before `mPageNum` is incremented, so the flag is still based on the
                        // page just requested: page 1 replaces the rows and later pages append.
                        mAdapter.setData(response.data, mPageNum != 1);
                    }
                    if (response.page != null) {
                        // Example: with `pageSize` 20, a `listSize` of 20 moves `mPageNum` from 1
                        // to 2 and keeps load-more on. A `listSize` of 7 turns load-more off and
                        // leaves `mPageNum` unchanged.
                        if (response.page.listSize >= response.page.pageSize) {
                            mPageNum++;
                            setPullToLoadMoreEnabled(true);
                        } else {
                            setPullToLoadMoreEnabled(false);
                        }
                        mModuleTitleView.setVisibility(View.VISIBLE);
                        // The title shows `page.total`, the total match count, not the number of
                        // rows loaded.
                        mModuleTitleView.setMainTitle(getString(R.string.renshucanshu, response.page.total));
                    }
                    // An empty result shows the empty-query blank view. Otherwise the blank view
                    // is hidden and the divider under the header is shown.
                    if (mAdapter.getCount() == 0) {
                        blankView.setEmptyQueryData();
                    } else {
                        blankView.setVisibility(View.GONE);
                        findViewById(R.id.activity_find_employee_line3).setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a failed code the network-error view appears only when no rows are shown,
                    // so earlier pages stay visible.
                    if (mAdapter.getCount() == 0) {
                        blankView.setNetError();
                    }
                    showErrorMessage(response.code, response.message);
                }
            }
        }, mEditText.getText().toString(), mPageNum);
    }
}
