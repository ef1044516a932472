/*
 * Base activity for picking employees or departments from a company tree, with subclasses
 * supplying the selection type and title. onCreate reads the extras (limit, URL type, confirm
 * text, preselected items) into the shared SelectDataHelper and builds the views, or closes the
 * screen after one second when the URL type is missing or unknown. The list fragment then drives
 * loading: building its view creates the adapters, and its resume calls setResume, which binds the
 * helper and starts the first load. Department clicks, breadcrumb clicks and back presses all go
 * through getData. Selection changes and the confirm result come back through SelectDataObserver
 * into dealSelectDataChanged, which updates the bottom count or returns the selection in the
 * launching intent and finishes.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.model.common.DepartmentBean;
import com.dalrozo.attendance.model.common.DepartmentModel;
import com.dalrozo.attendance.model.common.DirectoryBean;
import com.dalrozo.attendance.model.common.EmployeeBean;
import com.dalrozo.attendance.model.common.EmployeeModel;
import com.dalrozo.attendance.model.common.SelectBean;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.BaseFragment;
import com.dalrozo.attendance.ui.view.SearchView;
import com.dalrozo.attendance.ui.view.SelectInfoView;

import java.io.Serializable;
import java.util.List;

/**
 * Implements the list fragment's create, hidden and state callbacks so that loading is tied to the
 * fragment lifecycle, and the result fragment's blank-click callback so that tapping outside the
 * result list closes it.
 */
public abstract class BaseSelectActivity extends BaseActivity implements BaseListFragment.OnFragmentCreateViewListener,
        BaseFragment.OnFragmentHiddenChangedListener, BaseFragment.OnFragmentStateChangedListener,
        SelectResultFragment.OnFragmentBlankClickListener {

    /**
     * 选择员工
     */
    public static final int SELECT_TYPE_EMPLOYEE = 0;

    /**
     * 选择部门
     */
    public static final int SELECT_TYPE_DEPARTMENT = SELECT_TYPE_EMPLOYEE + 1;

    /**
     * 返回结果码
     */
    public static final int SELECT_RESULT_CODE = 0;

    /**
     * 进行选择的最大个数
     */
    public static final String SELECT_MAX = "SELECT_MAX";

    /**
     * 控制选择进行展示的列表类型的变量，如果开发者想选择员工就传递本界面将会展示的员工相关数据,选择部门同理
     */
    public static final String URL_TYPE = "URL_TYPE";

    /**
     * 我的团队
     */
    public static final String URL_TYPE_TEAM = "team";

    /**
     * 我的审批
     */
    public static final String URL_TYPE_AUDIT = "audit";

    /**
     * 抄送对象
     */
    public static final String URL_TYPE_COPY = "copy";

    /**
     * 我的团队界面的根节点
     */
    public static final String URL_TYPE_ROOT = "myteam";

    /**
     * 进行选择操作的确定按钮的文本
     */
    public static final String SELECT_CONFIRM_TEXT = "SELECT_CONFIRM_TEXT";

    /**
     * 用于展示一些在其他页面已经选择好的员工或部门的离散数据
     */
    public static final String DATA_SCATTER = "DATA_SCATTER";

    /**
     * 选择的数据最终会以此常量为键值存储在Intent中，以serializable对象进行传递
     */
    public static final String SELECT_RESULT = "SELECT_RESULT";

    /**
     * 控制搜索框顶部的titleLayout是否显示
     */
    private View activity_select_employee_title_layout;

    /**
     * Tapping this view opens the search fragment rather than taking input itself; it is hidden
     * while the search fragment is showing.
     */
    private SearchView activity_select_employee_search_view;
    /**
     * 底部布局，除控制选择器事件外，还能显示选择的结果详情
     */
    private SelectInfoView activity_select_employee_bottom_view;
    /**
     * 目录导航列表
     */
    private RecyclerView activity_select_employee_directory;
    /**
     * 展示公司单位或者部门的名称
     */
    private TextView activity_select_employee_root_directory;
    /**
     * 已选择结果页面的容器布局
     */
    private FrameLayout activity_select_result_content;
    /**
     * 公司单位或者部门的名称的rootBean
     */
    private SelectBean rootSelectBean;
    /**
     * 用以保存当前的列表布局显示的根节点的Bean
     */
    private SelectBean currentSelectBean;
    /**
     * 进行员工或者部门选择的最大限制数量，默认为0
     */
    private int max = 0;
    /**
     * 进行选择的类型，0为选择员工，1为选择部门，默认为-1
     */
    public int type = -1;
    /**
     * 用以构造列表url的标识
     */
    public String urlType;

    /**
     * 确定按钮的文本内容
     */
    public String rightText;

    /**
     * The launching intent is kept because it is both the source of the extras and the intent that
     * carries SELECT_RESULT back in setResult.
     */
    private Intent intent;

    /**
     * 主列表员工选择器适配器
     */
    private SelectEmployeeAdapter mSelectEmployeeAdapter;

    /**
     * 主列表页面的目录结构的项目的适配器
     */
    private SelectEmployeeDirectoryAdapter mSelectEmployeeDirectoryAdapter;

    /**
     * 处理选择数据变更操作
     */
    private SelectDataHelper helper;
    /**
     * 主列表页面
     */
    private BaseListFragment mBaseListFragment;

    /**
     * Registered with the helper in setResume; every selection or confirm event from the helper is
     * logged and routed to dealSelectDataChanged.
     */
    private SelectDataObserver mSelectDataObserver = new SelectDataObserver() {
        @Override
        public void onSelectDataChanged(SelectDataModel model) {
            LogKit.e("TestBaseSelectActivity ============> " + model.toString());
            dealSelectDataChanged(model);
        }
    };

    /**
     * 用以判断当前是否正显示搜索页面
     */
    private boolean selectSearchFragmentShowing = false;

    private SelectSearchFragment mSelectSearchFragment;

    /**
     * Lets the search fragment ask to leave, which restores the title, header and search bar and
     * puts the main list fragment back.
     */
    private SelectSearchFragment.OnFragmentQuitListener searchQuitListener = new SelectSearchFragment.OnFragmentQuitListener() {
        @Override
        public void onFragmentQuit() {
            hiddenSelectSearchFragment();
        }
    };

    /**
     * 是否已经取得过一次全员数据，此标志不为true时会重新请求初始化数据
     */
    private boolean isInitSuc = false;

    /**
     * Handles the response to the initial load started by helper.initData. Only a 200 code with
     * non-null desData marks the screen initialised, then redraws the current node from the
     * helper's data and reveals the title layout, which stays hidden until then. Any other result
     * shows the code and message in the blank view, and a later blank click retries initData.
     */
    private TaskListener<DepartmentModel.DepartmentResponse> departmentResponseTaskListener = new TaskListener<DepartmentModel.DepartmentResponse>() {
        @Override
        protected void onResponse(DepartmentModel.DepartmentResponse result) {
            dismissLoading();
            mBaseListFragment.completeRefresh();
            if (result.code == 200 && result.desData != null) {
                isInitSuc = true;
                getData(currentSelectBean, true);
                activity_select_employee_title_layout.setVisibility(View.VISIBLE);
            } else {
                blankView.show(result.code, result.message);
                showErrorMessage(result.code, result.message);
            }
        }
    };

    /**
     * Handles a per-department employee fetch. Children are shown only when selecting employees;
     * an empty list switches the blank view to its empty state. A null list shows the error in the
     * blank view. In department mode only the breadcrumb is updated.
     */
    private TaskListener<EmployeeModel.EmployeeResponse> employeeResponseTaskListener = new TaskListener<EmployeeModel.EmployeeResponse>() {
        @Override
        protected void onResponse(EmployeeModel.EmployeeResponse result) {
            dismissLoading();
            mBaseListFragment.completeRefresh();
            // The helper turns the returned node into its child rows; null here means the helper
            // produced no list for the node.
            List<SelectBean> selectBeen1 = helper.getChildList(result.bean);
            if (type == SELECT_TYPE_EMPLOYEE && selectBeen1 != null) {
                if (selectBeen1.isEmpty()) {
                    blankView.setEmptyDepartmentAndEmployee(false);
                }
                mSelectEmployeeAdapter.setData(selectBeen1);
            } else if (type == SELECT_TYPE_EMPLOYEE) {
                blankView.show(result.code, result.message);
            }
            setDirectory(result.bean);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views, and the select type must be
        // read before anything branches on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_employee);
        intent = getIntent();
        type = getSelectType();
        max = intent.getIntExtra(SELECT_MAX, 0);
        // A negative limit is clamped to 0, the same value used when the extra is absent; max is
        // then passed to both the helper and the list adapter.
        if (max < 0) {
            max = 0;
        }
        urlType = intent.getStringExtra(URL_TYPE);
        rightText = intent.getStringExtra(SELECT_CONFIRM_TEXT);
        // Only the four URL_TYPE_* constants are accepted. For any other value, or an empty one,
        // nothing is initialised and the screen closes.
        if (!TextUtils.isEmpty(urlType) && checkUrl(urlType)) {
            // The helper comes from getInstance, so it is reset here to drop state from an earlier
            // selection before it is given this intent and limit.
            helper = SelectDataHelper.getInstance();
            helper.reset();
            helper.setResultIntent(intent);
            helper.setMax(max);
            if (type == SELECT_TYPE_EMPLOYEE) {
                // Preselected items arrive under DATA_SCATTER as a serialized list whose element
                // type depends on the select type: EmployeeBean for employees, DepartmentBean for
                // departments.
                List<EmployeeBean> list = (List<EmployeeBean>) intent.getSerializableExtra(DATA_SCATTER);
                if (list != null) {
                    helper.setScatterDataForEmployee(list);
                }
            } else if (type == SELECT_TYPE_DEPARTMENT) {
                List<DepartmentBean> list = (List<DepartmentBean>) intent.getSerializableExtra(DATA_SCATTER);
                if (list != null) {
                    helper.setScatterDataForDepartment(list);
                }
            }
            // When no confirm text is supplied, the string resource R.string.tianjia is used
            // instead.
            if (TextUtils.isEmpty(rightText)) {
                rightText = getString(R.string.tianjia);
            }
            initView();
        } else {
            // The finish is posted one second later on the application's main looper instead of
            // running at once inside onCreate.
            new Handler(MainApplication.getApp().getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseSelectActivity.this.finish();
                }
            }, 1 * 1000);
        }
    }

    /**
     * Exact, case-sensitive match: "team" passes, while "Team" or "other" makes onCreate close the
     * screen.
     */
    private boolean checkUrl(String url) {
        return URL_TYPE_ROOT.equals(url) || URL_TYPE_TEAM.equals(url) || URL_TYPE_AUDIT.equals(url) || URL_TYPE_COPY.equals(url);
    }

    /**
     * Builds the header, search bar, bottom bar and breadcrumb, then adds the list fragment. The
     * adapters are not created here but later, in onFragmentCreateView.
     */
    public void initView() {
        setTitleText(getTitleTextRes());
        initRootCompanyElement();

        activity_select_employee_title_layout = findViewById(R.id.activity_select_employee_title_layout);

        activity_select_employee_search_view = (SearchView) findViewById(R.id.activity_select_employee_search_view);
        activity_select_employee_search_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectSearchFragment();
            }
        });
        if (type == BaseSelectActivity.SELECT_TYPE_EMPLOYEE) {
            activity_select_employee_search_view.setSearchHint(R.string.sousuoyuangong);
        } else if (type == BaseSelectActivity.SELECT_TYPE_DEPARTMENT) {
            activity_select_employee_search_view.setSearchHint(R.string.sousuobumen);
        }

        activity_select_employee_bottom_view = (SelectInfoView) findViewById(R.id.activity_select_employee_bottom_view);
        // Both bottom-bar actions start disabled; setTotal enables them once at least one item is
        // selected.
        activity_select_employee_bottom_view.setSelectEnable(false, false);
        activity_select_employee_bottom_view.setConfirmText(R.string.queding);
        activity_select_employee_bottom_view.setCancelText(R.string.quxiaoyixuanze);
        activity_select_employee_bottom_view.setOnSelectInfoClickListener(new SelectInfoView.OnSelectInfoClickListener() {
            @Override
            public void onSelectInfoResetClick() {
                giveUpSelected();
            }

            @Override
            public void onSelectInfoConfirmClick() {
                hideSoftInput();
                dealConfirm();
            }

            @Override
            public void onSelectInfoTextClick() {
                showSelectResultFragment();
            }
        });
        activity_select_employee_root_directory = (TextView) findViewById(R.id.activity_select_employee_root_directory);
        activity_select_employee_root_directory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the root label clears every breadcrumb entry before going back to the
                // company root.
                mSelectEmployeeDirectoryAdapter.removeData();
                getData(rootSelectBean, false);
            }
        });
        activity_select_employee_directory = (RecyclerView) findViewById(R.id.activity_select_employee_directory);
        activity_select_employee_directory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        activity_select_result_content = (FrameLayout) findViewById(R.id.activity_select_result_content);
        mBaseListFragment = new BaseListFragment();
        Bundle bundle = new Bundle();
        // Pull-to-refresh and load-more are both turned off because paging is not used; each
        // department's children are loaded whole by the helper.
        bundle.putBoolean("PARAM_PullToRefreshEnabled", false);
        bundle.putBoolean("PARAM_PullToLoadMoreEnabled", false);
        mBaseListFragment.setArguments(bundle);
        mBaseListFragment.setOnFragmentCreateView(this);
        mBaseListFragment.setOnFragmentStateChangedListener(this);
        mBaseListFragment.setOnFragmentHiddenChangedListener(this);
        addAndShowFragment(R.id.activity_select_employee_content, mBaseListFragment);
    }

    /**
     * 初始化根节点数据
     */
    public void initRootCompanyElement() {
        // The synthetic root is department 0 with parentId -1 and grandParentId -2. setDirectory
        // compares against id 0 to keep the root out of the breadcrumb.
        rootSelectBean = new SelectBean();
        rootSelectBean.isDepartment = true;
        rootSelectBean.isFirstDepartment = false;
        rootSelectBean.id = 0;
        rootSelectBean.parentId = -1;
        rootSelectBean.grandParentId = -2;
        rootSelectBean.department = new DepartmentBean();
        rootSelectBean.department.id = 0;
        rootSelectBean.department.parentId = -1;
        rootSelectBean.department.name = "公司";
        rootSelectBean.department.empTotalNum = 0;
        rootSelectBean.childSelectType = 0;
        currentSelectBean = rootSelectBean;
    }

    /**
     * 已选择列表的空白点击事件
     */
    @Override
    public void onFragmentBlankClick() {
        hiddenSelectResultFragment();
    }

    /**
     * 空白布局的点击事件
     */
    @Override
    public void onBlankViewClick() {
        // Retry logic: once the first load has succeeded, only the current node is reloaded;
        // otherwise the whole initial load runs again.
        if (isInitSuc) {
            getData(currentSelectBean, true);
        } else {
            initData();
        }
    }

    @Override
    public void onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs when the list fragment builds its view, so the adapters and the breadcrumb list
        // exist only from this point on; setResume and getData depend on that.
        mSelectEmployeeAdapter = new SelectEmployeeAdapter(this);
        mSelectEmployeeAdapter.setMax(max);
        mSelectEmployeeAdapter.setOnDepartmentClickListener(new SelectEmployeeAdapter.OnDepartmentClickListener() {
            @Override
            public void onDepartmentClick(int position) {
                SelectBean item = mSelectEmployeeAdapter.getItem(position);
                // Drilling into a department passes isNext true, the same flag the initial load
                // uses after it succeeds.
                getData(item, true);
            }
        });
        mSelectEmployeeAdapter.setOnSelectedChangedListener(new SelectEmployeeAdapter.OnSelectedChangedListener() {
            @Override
            public void onSelectedChanged(boolean isDepartment, int oldValue, int newValue, int position, boolean isSuc) {
                // isSuc false means the adapter refused the change because of the limit. The
                // message formats max into a resource that depends on the type; for example, a max
                // of 3 shows the "only 3" text for people or departments.
                if (isSuc) {
                    resetSelectedState(mSelectEmployeeAdapter.getItem(position), oldValue, newValue);
                } else {
                    int i = type == SELECT_TYPE_EMPLOYEE ? R.string.wufaxuanzhongdouhaoyuanyinmaohaozhinengxuanzhongcanshuren :
                            R.string.wufaxuanzhongdouhaoyuanyinmaohaozhinengxuanzhongcanshugebumen;
                    showErrorMessage(500,
                            String.format(getResources().getString(i), max));
                }
            }
        });
        mBaseListFragment.setAdapter(mSelectEmployeeAdapter);
        mSelectEmployeeDirectoryAdapter = new SelectEmployeeDirectoryAdapter(this);
        mSelectEmployeeDirectoryAdapter.setOnItemClickListener(new SelectEmployeeDirectoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                DirectoryBean item = mSelectEmployeeDirectoryAdapter.getItem(position);
                // Jumping to a breadcrumb reloads that department with isNext false.
                getData(item.bean, false);
            }
        });
        activity_select_employee_directory.setAdapter(mSelectEmployeeDirectoryAdapter);
        activity_select_employee_root_directory.setText(rootSelectBean.department.name);
        // The blank view shows a loading state until the first data arrives.
        blankView.setBlankLoading();
    }

    /**
     * The helper is a shared instance, so each time the list resumes or becomes visible again it
     * is rebound to this screen's adapter, root, URL type, listeners and observer. Before the
     * first successful load it starts that load; after that it only refreshes the rows and the
     * count.
     */
    private void setResume() {
        helper.initArgument(type, mSelectEmployeeAdapter, rootSelectBean, urlType, departmentResponseTaskListener, employeeResponseTaskListener);
        helper.setSelectDataObserver(mSelectDataObserver);
        if (!isInitSuc) {
            initData();
        } else {
            mSelectEmployeeAdapter.notifyDataSetChanged();
            setTotal();
        }
    }

    @Override
    public void onFragmentResume() {
        setResume();
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentHiddenChanged(boolean hidden) {
        // Only unhiding rebinds; hiding the list for search or results needs no action.
        if (!hidden) {
            setResume();
        }
    }

    private void showSelectSearchFragment() {
        LogKit.e("showSelectSearchFragment");
        // This flag decides whether closing the result panel hands the helper to the search
        // fragment or back to the list.
        selectSearchFragmentShowing = true;
        if (mSelectSearchFragment == null) {
            mSelectSearchFragment = new SelectSearchFragment();
            mSelectSearchFragment.setOnFragmentQuitListener(searchQuitListener);
        }
        setHeadViewVisibility(View.GONE);
        activity_select_employee_title_layout.setVisibility(View.GONE);
        activity_select_employee_search_view.setVisibility(View.GONE);
        // The search fragment is created once and reused, and it replaces the list in the same
        // container.
        addAndShowFragment(R.id.activity_select_employee_content, mSelectSearchFragment, true, true);
        showSoftInput();
    }

    private void hiddenSelectSearchFragment() {
        LogKit.e("hiddenSelectSearchFragment");
        selectSearchFragmentShowing = false;
        // The keyboard is hidden first, then the header, title and search bar are restored, and
        // the search text is cleared so the next search starts empty.
        hideSoftInput();
        setHeadViewVisibility(View.VISIBLE);
        activity_select_employee_title_layout.setVisibility(View.VISIBLE);
        activity_select_employee_search_view.setVisibility(View.VISIBLE);
        if (mSelectSearchFragment != null) {
            mSelectSearchFragment.resetEditText();
        }
        addAndShowFragment(R.id.activity_select_employee_content, mBaseListFragment);
    }


    /**
     * Tracks whether the result panel is open; onBackPressed uses it to skip breadcrumb navigation
     * while the panel is shown.
     */
    private boolean resultFragmentIsShowing = false;

    private SelectResultFragment mSelectResultFragment;

    private void showSelectResultFragment() {
        LogKit.e("showSelectResultFragment");
        // Tapping the selection text toggles the panel: a second tap closes it.
        if (resultFragmentIsShowing) {
            hiddenSelectResultFragment();
        } else {
            activity_select_result_content.setVisibility(View.VISIBLE);
            resultFragmentIsShowing = true;
            if (mSelectResultFragment == null) {
                mSelectResultFragment = new SelectResultFragment();
                mSelectResultFragment.setOnFragmentBlankClickListener(this);
            }
            // The result fragment sits in a separate overlay container above the list, so the list
            // fragment stays in place underneath.
            addAndShowFragment(R.id.activity_select_result_content, mSelectResultFragment, true, false);
        }
    }

    private void hiddenSelectResultFragment() {
        LogKit.e("hiddenSelectResultFragment");
        activity_select_result_content.setVisibility(View.GONE);
        // After the panel closes, whichever screen is visible is resynced, because selections may
        // have been removed in the panel: the search fragment if search is open, otherwise the
        // list through setResume.
        if (mSelectResultFragment != null) {
            resultFragmentIsShowing = false;
            hideFragment(mSelectResultFragment);
            if (selectSearchFragmentShowing) {
                mSelectSearchFragment.initHelper();
            } else {
                setResume();
            }
        }
    }

    /**
     * The count is refreshed before the load so preselected scatter items are already counted,
     * then the helper is bound and the full initial request is started.
     */
    public void initData() {
        setTotal();
        helper.initArgument(type, mSelectEmployeeAdapter, rootSelectBean, urlType, departmentResponseTaskListener, employeeResponseTaskListener);
        helper.initData();
    }

    /**
     * currentSelectBean is updated first so that retries and the reset action act on the node the
     * user last opened. In employee mode, a department whose employees have not been fetched yet
     * triggers a request; otherwise its children come from the helper at once.
     */
    public void getData(SelectBean selectBean, boolean isNext) {
        currentSelectBean = selectBean;
        if (type == SELECT_TYPE_EMPLOYEE && !helper.isGotEmployee(selectBean)) {
            showLoading();
            helper.getEmployee(selectBean);
        } else {
            List<SelectBean> selectEmployeeBeen = helper.getChildList(selectBean);
            // For a non-empty child list the blank view is hidden and the rows are handed to the
            // helper. For a null or empty list the empty state that matches the select type is
            // shown. The breadcrumb is updated in both cases.
            if (selectEmployeeBeen != null && !selectEmployeeBeen.isEmpty()) {
                blankView.setVisibility(View.GONE);
                helper.setData(selectEmployeeBeen);
                setDirectory(selectBean);
            } else {
                if (type == SELECT_TYPE_EMPLOYEE) {
                    blankView.setEmptyDepartmentAndEmployee(false);
                } else {
                    blankView.setEmptyDepartment(false);
                }
                setDirectory(selectBean);
            }
        }
    }

    /**
     * 设置底部选择布局的提示语
     */
    public void setTotal() {
        // Both bottom actions are enabled only when total > 0. The text uses a count resource that
        // depends on the type, for example "2" selected people or departments.
        int total = helper.getTotal();
        activity_select_employee_bottom_view.setSelectEnable(total > 0, total > 0);
        if (type == SELECT_TYPE_EMPLOYEE) {
            activity_select_employee_bottom_view.setSelectInfo(getString(R.string.yixuanzhongcanshuren, total));
        } else if (type == SELECT_TYPE_DEPARTMENT) {
            activity_select_employee_bottom_view.setSelectInfo(getString(R.string.yixuanzhongcanshugebumen, total));
        }
    }

    private void giveUpSelected() {
        // The helper drops the selections, the rows for the current node are reloaded so their
        // checkboxes clear, and the open result list is emptied.
        helper.giveUpSelected();
        List<SelectBean> selectBeen = helper.getChildList(currentSelectBean);
        if (selectBeen != null) {
            helper.setData(selectBeen);
        }
        if (mSelectResultFragment != null) {
            mSelectResultFragment.resetData();
        }
    }

    private void resetSelectedState(SelectBean item, int oldValue, int newValue) {
        // The adapter's old and new selection values are passed through unchanged; the helper
        // updates its state and reports back through the observer.
        helper.dealSelectState(item, oldValue, newValue);
    }

    public void setDirectory(SelectBean selectBean) {
        // Only department nodes other than the root are added. For example, opening department 12
        // adds an entry named after it, while the root (id 0) or an employee row adds nothing. The
        // adapter returns the position it used, and the breadcrumb scrolls to it.
        if (selectBean.isDepartment && selectBean.department.id != rootSelectBean.department.id) {
            DirectoryBean directoryBean = new DirectoryBean();
            directoryBean.name = selectBean.department.name;
            directoryBean.id = selectBean.department.id;
            directoryBean.bean = selectBean;
            int i = mSelectEmployeeDirectoryAdapter.setData(directoryBean);
            activity_select_employee_directory.smoothScrollToPosition(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves up the breadcrumb while it has entries and the result panel is closed;
        // otherwise the activity handles back as usual.
        if (mSelectEmployeeDirectoryAdapter != null && !mSelectEmployeeDirectoryAdapter.isEmpty() && !resultFragmentIsShowing) {
            // goBack returns the index of the entry to show next, or -1 when no entry is left, in
            // which case the root is shown.
            int i = mSelectEmployeeDirectoryAdapter.goBack();
            LogKit.e("selectdebug", "i = " + i);
            if (i != -1) {
                setDirectory(mSelectEmployeeDirectoryAdapter.getItem(i).bean);
                getData(mSelectEmployeeDirectoryAdapter.getItem(i).bean, false);
            } else {
                setDirectory(rootSelectBean);
                getData(rootSelectBean, false);
            }
        } else {
            super.onBackPressed();
        }
    }

    private void dealConfirm() {
        // The loading indicator stays up until the helper reports the type-2 result through the
        // observer.
        showLoading();
        helper.dealConfirmForResult();
    }

    public void dealSelectDataChanged(SelectDataModel model) {
        dismissLoading();
        // Type 1 comes from a selection change and refreshes the bottom count; type 2 is the
        // confirm result, with the selected items in model.t. Any code other than 200 shows the
        // code and message instead.
        if (model.type == 1) {
            if (model.code == 200) {
                setTotal();
            } else {
                showErrorMessage(model.code, model.message);
            }
        } else if (model.type == 2) {
            if (model.code == 200) {
                // The result goes back in the launching intent under SELECT_RESULT with result
                // code 0. The helper is then reset and cleared so that onDestroy does not reset it
                // again.
                intent.putExtra(SELECT_RESULT, (Serializable) model.t);
                setResult(SELECT_RESULT_CODE, intent);
                helper.reset();
                helper = null;
                finish();
            } else {
                showErrorMessage(model.code, model.message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is null here either after a confirm or when onCreate rejected the URL type,
        // so the check is needed in both cases.
        if (helper != null) {
            helper.reset();
            helper = null;
        }
    }

    /**
     * Must return SELECT_TYPE_EMPLOYEE or SELECT_TYPE_DEPARTMENT; other values leave the search
     * hint and count text unset, and the list shows no employee rows.
     */
    protected abstract int getSelectType();

    /**
     * String resource id used for the screen title in initView.
     */
    protected abstract int getTitleTextRes();

}
