/*
 * Searches employees or departments by keyword and lets the user toggle selections from the
 * results, which are shown in a child BaseListFragment. Typing schedules a search 500 ms later
 * through SearchHandler, while the IME search action, the search button and the blank view search
 * at once and cancel any pending one. Requests go through the shared SelectDataHelper, which
 * initHelper points at this fragment's two TaskListeners and its observer on every resume or
 * re-show. The listeners fill the list, the adapter's toggles are passed back to the helper, and
 * observer notifications refresh the host's total or finish the activity with the selection.
 * onPause drops the handler and notifies OnFragmentQuitListener.
 */
package com.dalrozo.attendance.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.model.common.DepartmentModel;
import com.dalrozo.attendance.model.common.EmployeeModel;
import com.dalrozo.attendance.model.common.SelectBean;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.BaseFragment;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 搜索界面
 */

public class SelectSearchFragment extends BaseFragment {
    private OnFragmentQuitListener mOnFragmentQuitListener;
    private EditText activity_select_search_hint_view;
    private BaseListFragment mBaseListFragment;
    private SelectEmployeeAdapter mSelectEmployeeAdapter;
    /**
     * Debounce handler that exists only between onResume and onPause; while it is null, typing
     * queues no automatic search.
     */
    private SearchHandler mSearchHandler;
    /**
     * Singleton cached in onCreateView; initHelper and the adapter callbacks depend on it being
     * set first.
     */
    private SelectDataHelper helper;
    /**
     * Type 1 means the selection count changed: the host total is refreshed and, when t is the
     * Integer 0, the adapter's selection state is reset with false. Type 2 finishes the activity
     * with the selection as the SELECT_RESULT extra; the value must be Serializable or the cast
     * throws.
     */
    private SelectDataObserver mSelectDataObserver = new SelectDataObserver() {
        @Override
        public void onSelectDataChanged(SelectDataModel model) {
            if (model.type == 1) {
                if (model.code == 200) {
                    resetBottom();
                    if (model.t instanceof Integer && (int) model.t == 0) {
                        mSelectEmployeeAdapter.resetState(false);
                    }
                } else {
                    showErrorMessage(model.code, model.message);
                }
            } else if (model.type == 2) {
                if (model.code == 200) {
                    model.resultIntent.putExtra("SELECT_RESULT", (Serializable) model.t);

                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_CANCELED, model.resultIntent);
                        activity.finish();
                    }
                } else {
                    showErrorMessage(model.code, model.message);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_select_search_layout, container, false);
        activity_select_search_hint_view = (EditText) root.findViewById(R.id.activity_select_search_hint_view);
        // Every edit, including clearing the field, goes through autoSearch, which only queues a
        // search for non-empty text.
        activity_select_search_hint_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                autoSearch();
            }
        });
        activity_select_search_hint_view.requestFocus();
        activity_select_search_hint_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    manualSearch();
                }
                // Returning false leaves the editor action unconsumed, so the default IME handling
                // still runs.
                return false;
            }
        });

        root.findViewById(R.id.activity_select_search_clear_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearch();
            }
        });
        root.findViewById(R.id.activity_select_search_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualSearch();
            }
        });

        // The helper type picks the hint: 0 for employees, any other value for departments.
        helper = SelectDataHelper.getInstance();
        int type = helper.getType();
        if (type == 0) {
            activity_select_search_hint_view.setHint(R.string.sousuoyuangong);
        } else {
            activity_select_search_hint_view.setHint(R.string.sousuobumen);
        }

        // Refreshes the host's selected total as soon as the view is built.
        resetBottom();
        // The child list is built with pull-to-refresh and load-more turned off.
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_PullToRefreshEnabled", false);
        bundle.putBoolean("PARAM_PullToLoadMoreEnabled", false);
        mBaseListFragment = new BaseListFragment();
        mBaseListFragment.setArguments(bundle);
        // Runs when the child list creates its view; the blank view's retry click and the adapter
        // are wired here, the adapter getting mode 1 plus the helper's type and max.
        mBaseListFragment.setOnFragmentCreateView(new BaseListFragment.OnFragmentCreateViewListener() {
            @Override
            public void onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                mBaseListFragment.getBlankView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manualSearch();
                    }
                });

                mSelectEmployeeAdapter = new SelectEmployeeAdapter(getActivity());
                mSelectEmployeeAdapter.setMode(1);
                mSelectEmployeeAdapter.setType(helper.getType());
                mSelectEmployeeAdapter.setMax(helper.getMax());
                // Department rows ignore clicks in search results.
                mSelectEmployeeAdapter.setOnDepartmentClickListener(new SelectEmployeeAdapter.OnDepartmentClickListener() {
                    @Override
                    public void onDepartmentClick(int position) {

                    }
                });
                mSelectEmployeeAdapter.setOnSelectedChangedListener(new SelectEmployeeAdapter.OnSelectedChangedListener() {
                    @Override
                    public void onSelectedChanged(boolean isDepartment, int oldValue, int newValue, int position, boolean isSuc) {
                        if (isSuc) {
                            if (isDepartment && helper.getType() == 1) {
                                SelectBean t = (SelectBean) mSelectEmployeeAdapter.getItem(position);
                                if (t.department != null) {
                                    helper.dealSelectStateByResult(t.department, newValue == 2);
                                }
                            } else if (!isDepartment && helper.getType() == 0) {
                                SelectBean t = (SelectBean) mSelectEmployeeAdapter.getItem(position);
                                if (t.employee != null) {
                                    helper.dealSelectStateByResult(t.employee, newValue == 2);
                                }
                            }
                        } else {
                            int resId = helper.getType() == 0 ? R.string.wufaxuanzhongdouhaoyuanyinmaohaozhinengxuanzhongcanshuren :
                                    R.string.wufaxuanzhongdouhaoyuanyinmaohaozhinengxuanzhongcanshugebumen;
                            showErrorMessage(500, String.format(getResources().getString(resId), helper.getMax()));
                        }
                    }
                });
                mBaseListFragment.setAdapter(mSelectEmployeeAdapter);
            }
        });
        // The list is only placed into the content view when the host is a BaseActivity; otherwise
        // it is never shown.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).addAndShowFragment(R.id.activity_select_search_content_view, mBaseListFragment, false, false);
        }
        return root;
    }

    /**
     * Trims the field, so "  " becomes "". An empty key toasts a prompt only for manual searches,
     * and automatic callers just skip the search.
     */
    private String getKeyWord(boolean isAutoSearch) {
        String key = activity_select_search_hint_view.getText().toString().trim();
        if (!isAutoSearch && TextUtils.isEmpty(key)) {
            ToastKit.showToast(R.string.qingshuruguanjianzi);
        }
        return key;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initHelper();
        }
    }

    /**
     * Points the helper's search results and notifications at this fragment; it must run after
     * onCreateView because helper is assigned there.
     */
    public void initHelper() {
        helper.setSearchMode(departmentResponseTaskListener, employeeResponseTaskListener);
        helper.setSelectDataObserver(mSelectDataObserver);
    }

    public void resetEditText() {
        activity_select_search_hint_view.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is recreated on each resume because onPause discards it.
        initSearchHandler();
        initHelper();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending debounced searches are dropped before the quit listener is told, so none fires
        // after leaving.
        recycleSearchHandler();
        if (mOnFragmentQuitListener != null) {
            mOnFragmentQuitListener.onFragmentQuit();
        }
    }

    private void initSearchHandler() {
        LogKit.e("initSearchHandler");
        mSearchHandler = new SearchHandler(SelectSearchFragment.this);
    }

    private void recycleSearchHandler() {
        LogKit.e("recycleSearchHandler");
        if (mSearchHandler != null) {
            mSearchHandler.removeMessages(0);
            mSearchHandler = null;
        }
    }

    /**
     * Department replies first stop the loading and refresh indicators; an empty list shows the
     * empty state and a non-empty one fills the adapter. A failure or null list is only shown for
     * manual searches, and an automatic-search failure leaves the list as it was.
     */
    private TaskListener<DepartmentModel.DepartmentResponse> departmentResponseTaskListener = new TaskListener<DepartmentModel.DepartmentResponse>() {
        @Override
        protected void onResponse(DepartmentModel.DepartmentResponse result) {
            dismissLoading();
            mBaseListFragment.completeRefresh();
            if (result.code == 200 && result.departmentList != null) {
                if (result.departmentList.isEmpty()) {
                    mBaseListFragment.getBlankView().setEmptyData();
                } else {
                    mBaseListFragment.getBlankView().setVisibility(View.GONE);
                    mSelectEmployeeAdapter.setData(result.departmentList);
                }
            } else if (!result.isAutoSearch) {
                mBaseListFragment.getBlankView().show(result.code, result.message);
                showErrorMessage(result.code, result.message);
            }
        }
    };

    /**
     * Same flow for employees, except that every failure, including one from an automatic search,
     * is shown in the blank view and as a message.
     */
    private TaskListener<EmployeeModel.EmployeeResponse> employeeResponseTaskListener = new TaskListener<EmployeeModel.EmployeeResponse>() {
        @Override
        protected void onResponse(EmployeeModel.EmployeeResponse result) {
            dismissLoading();
            mBaseListFragment.completeRefresh();
            if (result.code == 200 && result.desData != null) {
                if (result.desData.isEmpty()) {
                    mBaseListFragment.getBlankView().setEmptyData();
                } else {
                    mBaseListFragment.getBlankView().setVisibility(View.GONE);
                    mSelectEmployeeAdapter.setData(result.desData);
                }
            } else {
                mBaseListFragment.getBlankView().show(result.code, result.message);
                showErrorMessage(result.code, result.message);
            }
        }
    };

    /**
     * Restarts the 500 ms timer on each edit, so typing "a" then "ab" within half a second removes
     * the first message and only "ab" is searched.
     */
    private void autoSearch() {
        String keyWord = getKeyWord(true);
        if (mSearchHandler != null && !TextUtils.isEmpty(keyWord)) {
            if (mSearchHandler.hasMessages(0)) {
                mSearchHandler.removeMessages(0);
            }
            Message message = mSearchHandler.obtainMessage();
            message.what = 0;
            message.obj = keyWord;
            mSearchHandler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * Static with a WeakReference so a queued message does not keep the fragment reachable; if the
     * fragment is gone when the delay ends, the message is ignored.
     */
    private static class SearchHandler extends Handler {
        private WeakReference<SelectSearchFragment> mFragment;

        SearchHandler(SelectSearchFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                SelectSearchFragment fragment = mFragment.get();
                if (fragment != null) {
                    fragment.searchKey((String) msg.obj, true);
                }
            }
        }
    }

    /**
     * Searches immediately and removes any queued automatic search, so the same key is not
     * searched twice.
     */
    private void manualSearch() {
        String keyWord = getKeyWord(false);
        if (!TextUtils.isEmpty(keyWord)) {
            if (mSearchHandler != null && mSearchHandler.hasMessages(0)) {
                mSearchHandler.removeMessages(0);
            }
            searchKey(keyWord, false);
        }
    }

    /**
     * Removing the pending message before clearing matters: the empty text then queues nothing, so
     * no stale keyword is searched afterwards.
     */
    private void resetSearch() {
        if (mSearchHandler != null && mSearchHandler.hasMessages(0)) {
            mSearchHandler.removeMessages(0);
        }
        activity_select_search_hint_view.setText("");
    }

    /**
     * Both search paths end here; the department response carries an isAutoSearch flag that
     * decides whether failures are shown.
     */
    private void searchKey(String key, boolean isAutoSearch) {
        helper.searchKey(key, isAutoSearch);
    }

    /**
     * Only a BaseSelectActivity host is asked to refresh its total; other hosts are skipped.
     */
    private void resetBottom() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseSelectActivity) {
            ((BaseSelectActivity) activity).setTotal();
        }
    }

    /**
     * Set by the host and called from onPause.
     */
    public void setOnFragmentQuitListener(OnFragmentQuitListener mOnFragmentQuitListener) {
        this.mOnFragmentQuitListener = mOnFragmentQuitListener;
    }

    public interface OnFragmentQuitListener {
        void onFragmentQuit();
    }
}
