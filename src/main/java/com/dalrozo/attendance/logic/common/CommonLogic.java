/*
 * Holds the app's shared business logic: it loads the department tree and department employees
 * from the server, searches employees and departments, checks for an app update, and builds a
 * region tree from a bundled asset. Each public method queues a named LogicTask on ExecuteOne and
 * reports back through TaskListener.onResponseResult. Network calls build a POST RequestEntity
 * with a Gson body and call HttpRequestHandler.generalRequestSync. A null reply is replaced with a
 * code -101 response that carries the error_server message, and only code 200 replies are
 * post-processed. The SelectDataHelper singleton supplies the selection mode and earlier choices,
 * and the parent-id map that getDepartment builds has the same shape as the one searchEmployee
 * takes.
 */
package com.dalrozo.attendance.logic.common;

import android.content.res.AssetManager;
import android.support.annotation.ColorRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.dalrozo.attendance.global.ServerConfig;
import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.HttpRequestHandler;
import com.dalrozo.attendance.common.execute.ExecuteOne;
import com.dalrozo.attendance.common.execute.LogicTask;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.gson.GsonKit;
import com.dalrozo.attendance.common.http.RequestEntity;
import com.dalrozo.attendance.common.http.RequestType;
import com.dalrozo.attendance.common.more.FileKit;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.StringKit;
import com.dalrozo.attendance.common.more.VersionKit;
import com.dalrozo.attendance.logic.BaseLogic;
import com.dalrozo.attendance.model.common.AdministrativeAreaBean;
import com.dalrozo.attendance.model.common.AdministrativeAreaModel;
import com.dalrozo.attendance.model.common.DepartmentBean;
import com.dalrozo.attendance.model.common.DepartmentModel;
import com.dalrozo.attendance.model.common.EmployeeBean;
import com.dalrozo.attendance.model.common.EmployeeModel;
import com.dalrozo.attendance.model.common.SelectBean;
import com.dalrozo.attendance.model.login.UpdateAppModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.common.SelectDataHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @说明 公共业务逻辑
 */
@SuppressWarnings({"FieldCanBeLocal", "MismatchedReadAndWriteOfArray", "SameParameterValue"})
public class CommonLogic extends BaseLogic {
    // Endpoints are built from ServerConfig.HOST. The department, employee-list and
    // employee-search URLs end in a slash because the caller's rid is appended to them; the update
    // URL is used as it is.
    private final String url_getDepartment = ServerConfig.HOST + "app/dept/list/";
    private final String url_getEmployee = ServerConfig.HOST + "app/user/list_all/";
    private final String url_searchEmployee = ServerConfig.HOST + "app/user/user_search/";
    private final String url_updateApp = ServerConfig.HOST + "app/version/latest";
    
    // Lazily created shared instance that getInstance returns.
    private static CommonLogic instance = null;
    
    // Creates the instance on the first call and re-checks for null under the class lock before
    // constructing it, so later calls return the same object.
    public static CommonLogic getInstance() {
        if (instance == null) {
            synchronized (CommonLogic.class) {
                if (instance == null) {
                    instance = new CommonLogic();
                }
            }
        }
        return instance;
    }
    
    // Protected rather than private, so subclasses and same-package code can construct it; other
    // callers go through getInstance.
    protected CommonLogic() {
        super();
    }
    
    /**
     * 获取部门
     *
     * @param listener 回调接口
     * @param rid      地址参数
     * @param dataList 已选的部门和人员数据（分散选择的数据）
     */
    public void getDepartment(final TaskListener<DepartmentModel.DepartmentResponse> listener, final String rid, final SparseArray<List<SelectBean>> dataList) {
        // All the work runs inside the task; the listener is called once at the end with whatever
        // response resulted, including the synthetic error response.
        ExecuteOne.getInstance().execute(new LogicTask("getDepartment") {
            @Override
            protected void task() {
                DepartmentModel.DepartmentResponse response;
                String url = url_getDepartment + rid;
                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                DepartmentModel.DepartmentRequest request = new DepartmentModel.DepartmentRequest();
                requestEntity.body = GsonKit.toJson(request);
                response = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                // Replacing a missing reply means the code below and the listener never see a null
                // response.
                if (response == null) {
                    response = new DepartmentModel.DepartmentResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                // Only a successful reply with at least one department is indexed. In any other
                // case parent, desData, departmentList and departmentMap are left untouched and
                // the raw response is passed on.
                if (response.code == 200) {
                    if (response.data != null && !response.data.isEmpty()) {
                        // Maps each department id to its parent id; the ancestor walk below and
                        // the grandparent lookups use it.
                        response.parent = new SparseIntArray();
                        for (DepartmentBean departmentBean : response.data) {
                            response.parent.put(departmentBean.id, departmentBean.parentId);
                        }
                        // Sentinels: root id 0 points to -1 and -1 points to -2.
                        // SparseIntArray.get returns 0 for an unknown id, so every walk passes
                        // through 0 to -1 and the while loop below stops. A top-level department
                        // (parentId 0) also gets grandParentId -1.
                        response.parent.put(0, -1);
                        response.parent.put(-1, -2);
                        response.desData = new SparseArray<>();
                        response.departmentList = new ArrayList<>();
                        response.departmentMap = new SparseArray<>();
                        // Groups departments into desData by parent id so each level's children
                        // can be listed. departmentList keeps server order, and departmentMap
                        // finds a department's SelectBean by id.
                        for (DepartmentBean departmentBean : response.data) {
                            List<SelectBean> list = response.desData.get(departmentBean.parentId);
                            if (list == null) {
                                list = new ArrayList<>();
                                response.desData.put(departmentBean.parentId, list);
                            }
                            SelectBean selectBean = new SelectBean();
                            selectBean.id = departmentBean.id;
                            selectBean.parentId = departmentBean.parentId;
                            // Looks up the parent's parent in the map built above; the same value
                            // is also written into the DepartmentBean's grandId.
                            selectBean.grandParentId = response.parent.get(departmentBean.parentId);
                            selectBean.isDepartment = true;
                            selectBean.department = departmentBean;
                            selectBean.department.grandId = selectBean.grandParentId;
                            list.add(selectBean);
                            response.departmentList.add(selectBean);
                            response.departmentMap.put(departmentBean.id, selectBean);
                        }
                        // Marks the first top-level department (child of root 0) in server order.
                        List<SelectBean> list = response.desData.get(0);
                        if (list != null && !list.isEmpty()) {
                            SelectBean selectBean = list.get(0);
                            selectBean.isFirstDepartment = true;
                        }
                        
                        // Type 0 recomputes each department's selection state from the employees
                        // chosen so far. Type 1 copies states from department beans already in
                        // dataList. Any other type leaves childSelectType untouched.
                        SelectDataHelper helper = SelectDataHelper.getInstance();
                        if (helper.getType() == 0) {
                            // Collects only employee entries (isDepartment false) from every key
                            // of dataList; these drive the recount.
                            if (dataList != null && dataList.size() > 0) {
                                List<SelectBean> selectBeanList = new ArrayList<>();
                                int length = dataList.size();
                                for (int i = 0; i < length; i++) {
                                    int key = dataList.keyAt(i);
                                    List<SelectBean> datas = dataList.get(key);
                                    if (datas != null && !datas.isEmpty()) {
                                        for (SelectBean selectBean : datas) {
                                            if (!selectBean.isDepartment) {
                                                selectBeanList.add(selectBean);
                                            }
                                        }
                                    }
                                }
                                if (!selectBeanList.isEmpty()) {
                                    // remove-then-add moves an id to the end of the insertion
                                    // order, so every ancestor sits after its descendants.
                                    // Example: with 12→5→0 and 7→5, the first employee yields
                                    // [12,5,0] and the second yields [12,7,5,0], so children are
                                    // recounted before their parents read them.
                                    Set<Integer> set = new LinkedHashSet<>();
                                    for (SelectBean selectBean : selectBeanList) {
                                        // Each selected employee entry is expected to carry a
                                        // non-null employee with its deptId.
                                        set.remove(selectBean.employee.deptId);
                                        set.add(selectBean.employee.deptId);
                                        int parentId = response.parent.get(selectBean.employee.deptId);
                                        while (parentId != -1) {
                                            set.remove(parentId);
                                            set.add(parentId);
                                            parentId = response.parent.get(parentId);
                                        }
                                        // Runs inside the per-employee loop, so the accumulated
                                        // set is re-evaluated after each employee. Ids with no
                                        // departmentMap entry, such as root 0, are skipped.
                                        for (Integer deptId : set) {
                                            LogKit.e("获取部门，已选人员比对。当前比对部门 ===============> " + deptId);
                                            List<SelectBean> datas = response.desData.get(deptId);
                                            SelectBean department = response.departmentMap.get(deptId);
                                            if (department != null) {
                                                // Sums the states of child departments (0 none, 1
                                                // half, 2 full) plus the number of entries in
                                                // dataList under this department's id.
                                                int childSelectType = 0;
                                                if (datas != null) {
                                                    for (SelectBean bean : datas) {
                                                        if (bean.isDepartment) {
                                                            childSelectType += bean.childSelectType;
                                                        }
                                                    }
                                                }
                                                List<SelectBean> beans = dataList.get(deptId);
                                                if (beans != null && !beans.isEmpty()) {
                                                    childSelectType += beans.size();
                                                }
                                                // Full-selection target: each current employee
                                                // counts 1 and each child department counts 2.
                                                // Example: 3 employees and 2 children give 7. All 3
                                                // employees chosen plus two full children (2+2)
                                                // reach 7 and make the state full; one half child
                                                // gives 6 and makes it half.
                                                int offset = department.department.empCurNum + department.department.childNum * 2;
                                                LogKit.e("count = " + childSelectType);
                                                LogKit.e("offset = " + offset);
                                                // The count is compared with the target: 0 means
                                                // none selected (0), below the target means half
                                                // (1), and otherwise full (2).
                                                if (childSelectType == 0) {
                                                    LogKit.e("获取部门，已选人员比对。当前部门状态 ===============> 未选中");
                                                    department.childSelectType = 0;
                                                } else if (childSelectType < offset) {
                                                    LogKit.e("获取部门，已选人员比对。当前部门状态 ===============> 半选");
                                                    department.childSelectType = 1;
                                                } else {
                                                    LogKit.e("获取部门，已选人员比对。当前部门状态 ===============> 全选");
                                                    department.childSelectType = 2;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (helper.getType() == 1) {
                            // Builds an id-to-state table from department beans in dataList and
                            // applies it to every department in the fresh tree. Departments not in
                            // the table get 0, SparseIntArray's default.
                            if (dataList != null && dataList.size() > 0) {
                                SparseIntArray childSelectTypeArray = new SparseIntArray();
                                int length = dataList.size();
                                for (int i = 0; i < length; i++) {
                                    int key = dataList.keyAt(i);
                                    List<SelectBean> datas = dataList.get(key);
                                    if (datas != null && !datas.isEmpty()) {
                                        for (SelectBean dataBean : datas) {
                                            if (dataBean != null && dataBean.isDepartment) {
                                                childSelectTypeArray.put(dataBean.id, dataBean.childSelectType);
                                            }
                                        }
                                    }
                                }
                                length = response.desData.size();
                                for (int i = 0; i < length; i++) {
                                    int key = response.desData.keyAt(i);
                                    List<SelectBean> datas = response.desData.get(key);
                                    if (datas != null && ! datas.isEmpty()) {
                                        for (SelectBean dataBean : datas) {
                                            if (dataBean.isDepartment) {
                                                dataBean.childSelectType = childSelectTypeArray.get(dataBean.id);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The listener is optional; without it, the work and the selection updates still
                // happen.
                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }
    
    /**
     * 获取指定部门下的人员，非分页，根据 deptId 获取。
     *
     * @param listener 回调接口
     * @param rid      地址参数
     * @param deptId   部门Id
     */
    public void getEmployee(final TaskListener<EmployeeModel.EmployeeResponse> listener, final String rid, final String deptId, final SelectBean selectBean) {
        // Runs getEmployeeSync on the task executor and hands its response to the listener.
        ExecuteOne.getInstance().execute(new LogicTask("getEmployee") {
            @Override
            protected void task() {
                EmployeeModel.EmployeeResponse response = getEmployeeSync(listener, rid, deptId, selectBean);
                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }
    
    /**
     * 获取指定部门下的人员，非分页，根据 deptId 获取。
     *
     * @param listener 回调接口
     * @param rid      地址参数
     * @param deptId   部门Id
     */
    public EmployeeModel.EmployeeResponse getEmployeeSync(final TaskListener<EmployeeModel.EmployeeResponse> listener, final String rid, final String deptId, final SelectBean selectBean) {
        EmployeeModel.EmployeeResponse response;
        // rid is part of the URL path, while deptId travels in the JSON body.
        String url = url_getEmployee + rid;
        RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
        EmployeeModel.EmployeeRequest request = new EmployeeModel.EmployeeRequest();
        request.deptId = deptId;
        requestEntity.body = GsonKit.toJson(request);
        response = HttpRequestHandler.generalRequestSync(listener, requestEntity);
        if (response == null) {
            response = new EmployeeModel.EmployeeResponse();
            response.code = -101;
            response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
        }
        // desData is always a non-null list, even on failure, so callers can iterate without
        // checks.
        response.desData = new ArrayList<>();
        if (response.code == 200) {
            if (response.data != null && !response.data.isEmpty()) {
                boolean isFirstEmployee = true; // 是否是当前部门下的第一个员工，默认是
                for (EmployeeBean employeeBean : response.data) {
                    // Wraps each employee in a SelectBean. The row's id is the department id, its
                    // parentId is the browsed bean's id and its grandParentId is that bean's
                    // parentId, so rows sit one level below the department. selectBean and its
                    // department must be non-null when data comes back.
                    SelectBean selectBean1 = new SelectBean();
                    selectBean1.isDepartment = false;
                    selectBean1.id = selectBean.department.id;
                    selectBean1.parentId = selectBean.id;
                    selectBean1.grandParentId = selectBean.parentId;
                    selectBean1.employee = employeeBean;
                    selectBean1.isFirstEmployee = isFirstEmployee;
                    // A fully selected department (state 2) starts every employee as selected;
                    // otherwise they start unselected.
                    selectBean1.isSelected = selectBean.childSelectType == 2;
                    isFirstEmployee = false;
                    response.desData.add(selectBean1);
                }
                // For a half-selected department, individual choices stored in SelectDataHelper
                // under this department id decide each row.
                if (selectBean.childSelectType == 1) {
                    if (!response.desData.isEmpty()) {
                        // 从 SelectDataHelper 中查询 浏览的部门下是否有已选择的人员。
                        List<SelectBean> selectBeanList = SelectDataHelper.getInstance().getScatterDataById(selectBean.department.id);
                        if (selectBeanList != null && !selectBeanList.isEmpty()) {
                            for (SelectBean dataBean : response.desData) {
                                boolean isSelectData = false;
                                // A matching stored entry sets the row's state; the loop does not
                                // break, so a later match overrides an earlier one.
                                for (SelectBean bean : selectBeanList) {
                                    if (bean.equalsEmployee(dataBean)) {
                                        isSelectData = true;
                                        dataBean.isSelected = bean.isSelected;
                                    }
                                }
                                // A row with no stored entry follows otherSelect when it is not -1
                                // (1 selects, anything else deselects); -1 keeps the default,
                                // which is unselected here.
                                if (!isSelectData) {
                                    if (selectBean.department.otherSelect != -1) {
                                        dataBean.isSelected = (selectBean.department.otherSelect == 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The browsed department bean goes back with the response so the caller knows which
        // department the rows belong to.
        response.bean = selectBean;
        return response;
    }
    
    /**
     * 通过关键字查询人员
     */
    public void searchEmployee(final TaskListener<EmployeeModel.EmployeeResponse> listener, final String rid, final String key, final SparseArray<List<SelectBean>> dataList, final SparseArray<List<SelectBean>> selectDataList, final SparseIntArray parent, final boolean isAutoSearch) {
        // Runs searchEmployeeSync on the task executor and hands its response to the listener.
        ExecuteOne.getInstance().execute(new LogicTask("searchEmployee") {
            @Override
            protected void task() {
                EmployeeModel.EmployeeResponse response = searchEmployeeSync(listener, rid, key, dataList, selectDataList, parent, isAutoSearch);
                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }
    
    /**
     * 通过关键字查询人员
     */
    public EmployeeModel.EmployeeResponse searchEmployeeSync(final TaskListener<EmployeeModel.EmployeeResponse> listener, final String rid, final String key, final SparseArray<List<SelectBean>> dataList, final SparseArray<List<SelectBean>> selectDataList, final SparseIntArray parent, final boolean isAutoSearch) {
        EmployeeModel.EmployeeResponse response;
        // rid goes into the URL path and the search key into the JSON body.
        String url = url_searchEmployee + rid;
        RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
        EmployeeModel.EmployeeRequest request = new EmployeeModel.EmployeeRequest();
        request.key = key;
        requestEntity.body = GsonKit.toJson(request);
        response = HttpRequestHandler.generalRequestSync(listener, requestEntity);
        if (response == null) {
            response = new EmployeeModel.EmployeeResponse();
            response.code = -101;
            response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
        }
        // The key and auto-search flag are echoed on every response, including failures, so the
        // caller can match results to the query.
        response.isAutoSearch = isAutoSearch;
        response.key = key;
        // The highlight pattern is compiled from the key after StringKit.string2Unicode converts
        // it.
        Pattern pattern = Pattern.compile(StringKit.string2Unicode(response.key));
        // searchData groups result rows by department id; each row is also appended to desData in
        // server order.
        response.searchData = new SparseArray<>();
        if (response.code == 200) {
            if (response.data != null && !response.data.isEmpty()) {
                for (EmployeeBean employeeBean : response.data) {
                    SelectBean selectBean = new SelectBean();
                    List<SelectBean> list = response.searchData.get(employeeBean.deptId);
                    if (list == null) {
                        list = new ArrayList<>();
                        response.searchData.put(employeeBean.deptId, list);
                    }
                    selectBean.isDepartment = false;
                    selectBean.id = employeeBean.deptId;
                    // Parent and grandparent come from the caller's parent map; an id missing from
                    // it resolves to 0.
                    selectBean.parentId = parent.get(selectBean.id);
                    selectBean.grandParentId = parent.get(selectBean.parentId);
                    selectBean.employee = employeeBean;
                    // Builds highlighted spans for the name (normal black_1) and department name
                    // (normal black_3), with matches shown in blue.
                    selectBean.employee.nameMatch = matchString(pattern, selectBean.employee.name, R.color.color_black_1, R.color.color_blue);
                    selectBean.employee.deptNameMatch = matchString(pattern, selectBean.employee.deptName, R.color.color_black_3, R.color.color_blue);
                    selectBean.isSelected = false;
                    // The code expects SelectDataHelper to return a department bean for every
                    // result's deptId, because childSelectType is read from it directly.
                    boolean gotEmployee = SelectDataHelper.getInstance().isGotEmployee(employeeBean.deptId);
                    SelectBean department = SelectDataHelper.getInstance().getSelectBean(employeeBean.deptId);
                    // If that department's employees were already loaded and something in it is
                    // selected, the row copies the state of the matching loaded entry in dataList.
                    if (gotEmployee && department.childSelectType != 0) {
                        List<SelectBean> datas = dataList.get(employeeBean.deptId);
                        if (datas != null && !datas.isEmpty()) {
                            for (SelectBean data : datas) {
                                if (data.equalsEmployee(selectBean)) {
                                    selectBean.isSelected = data.isSelected;
                                    break;
                                }
                            }
                        }
                    } else if (!gotEmployee && department.childSelectType != 0) {
                        // If the employees were not loaded, selectDataList decides. A
                        // half-selected department takes a matching entry's state, and a fully
                        // selected one marks the row selected whether or not entries exist. Rows
                        // in an unselected department stay unselected.
                        List<SelectBean> datas = selectDataList.get(employeeBean.deptId);
                        if (datas != null && ! datas.isEmpty()) {
                            if (department.childSelectType != 2) {
                                for (SelectBean data : datas) {
                                    if (data.equalsEmployee(selectBean)) {
                                        selectBean.isSelected = data.isSelected;
                                        break;
                                    }
                                }
                            } else {
                                selectBean.isSelected = true;
                            }
                        } else if (department.childSelectType == 2) {
                            selectBean.isSelected = true;
                        }
                    }
                    // Rows are stored both per department in searchData and flat in desData.
                    list.add(selectBean);
                    response.desData.add(selectBean);
                }
            }
        }
        return response;
    }
    
    // Splits source into alternating normal and matched runs, all sized 14dp, coloring normal text
    // normalColor and matches matchColor. Example: "Zhang San" with pattern "an" gives normal 0–2,
    // match 2–4, normal 4–7 and match 7–9, with no trailing run.
    public SpannableString matchString(Pattern pattern, String source, @ColorRes int normalColor, @ColorRes int matchColor) {
        Matcher matcher = pattern.matcher(source);
        // temp marks the end of the last styled region, so the gap before each match gets normal
        // styling.
        int temp = 0;
        SpannableString sstr = new SpannableString(source);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Only a non-empty gap before a match is styled; adjacent matches leave nothing
            // between them.
            if (start > temp) {
                sstr.setSpan(new AbsoluteSizeSpan(14, true), temp, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sstr.setSpan(new ForegroundColorSpan(MainApplication.getApp().getResources().getColor(normalColor)), temp, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            sstr.setSpan(new AbsoluteSizeSpan(14, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sstr.setSpan(new ForegroundColorSpan(MainApplication.getApp().getResources().getColor(matchColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp = end;
        }
        // Styles the text after the last match, or the whole string when nothing matched.
        if (source.length() > temp) {
            sstr.setSpan(new AbsoluteSizeSpan(14, true), temp, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sstr.setSpan(new ForegroundColorSpan(MainApplication.getApp().getResources().getColor(normalColor)), temp, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sstr;
    }
    
    /**
     * 通过关键字搜索部门
     */
    public void searchDepartment(final TaskListener<DepartmentModel.DepartmentResponse> listener, final String key, final SparseArray<List<SelectBean>> dataList, final boolean isAutoSearch) {
        ExecuteOne.getInstance().execute(new LogicTask("searchDepartment") {
            @Override
            protected void task() {
                // No network call: the response is built locally as a code 200 success and then
                // filled.
                DepartmentModel.DepartmentResponse response = new DepartmentModel.DepartmentResponse();
                response.code = 200;
                response.message = "";
                response.departmentList = new ArrayList<>();
                response.data = new ArrayList<>();
                int length = dataList.size();
                for (int i = 0; i < length; i++) {
                    int key1 = dataList.keyAt(i);
                    List<SelectBean> values = dataList.get(key1);
                    if (values != null && !values.isEmpty()) {
                        // 关键字按普通文本匹配
                        Pattern pattern = Pattern.compile(Pattern.quote(key));
                        // Scans every list in dataList, so departments anywhere in the loaded tree
                        // are found. Pattern.quote makes the highlighting treat the key as literal
                        // text, matching the plain contains test.
                        for (SelectBean value : values) {
                            if (value.isDepartment) {
                                // Plain substring test, so an empty key matches every department.
                                // Each hit goes to data as a DepartmentBean and to departmentList
                                // as its SelectBean, in the same order.
                                if (value.department.name.contains(key)) {
                                    value.department.nameMatch = matchString(pattern, value.department.name, R.color.color_black_1, R.color.color_blue);
                                    response.data.add(value.department);
                                    response.departmentList.add(value);
                                }
                            }
                        }
                    }
                }
                // The flag is set after filling so the caller can tell automatic searches from
                // typed ones.
                response.isAutoSearch = isAutoSearch;
                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }
    
    /**
     * 更新信息查询
     *
     * @param listener 用于回调
     */
    public void updateApp(final TaskListener<UpdateAppModel.UpdateAppResponse> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("updateApp") {
            @Override
            protected void task() {
                UpdateAppModel.UpdateAppResponse response;
                // Posts an empty request body to the fixed update URL, with no rid.
                RequestEntity requestEntity = new RequestEntity(url_updateApp, RequestType.POST);
                UpdateAppModel.UpdateAppRequest request = new UpdateAppModel.UpdateAppRequest();
                requestEntity.body = GsonKit.toJson(request);
                response = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (response == null) {
                    response = new UpdateAppModel.UpdateAppResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                // Nothing happens unless the reply succeeded and carries data.
                if (response.code == 200) {
                    if (response.data != null) {
                        // No update is needed when the server build code is not above the
                        // installed version code or no download URL is given. Example: installed
                        // 12 with server 12 triggers the cleanup.
                        if (response.data.buildCode <= VersionKit.getAppVersionCode() || TextUtils.isEmpty(response.data.url)) {
                            // 无需更新时，删除已下载的安装包并清空更新信息
                            String rootDirectory = FileKit.getStorageDirectory();
                            // Deletes the files directly inside the acme/apk folder under the
                            // storage root; delete results are ignored.
                            String dirPath = rootDirectory + File.separator + "acme" + File.separator + "apk";
                            File file = new File(dirPath);
                            if (file.exists() && file.isDirectory()) {
                                // listFiles can return null, so that case is checked before
                                // looping.
                                File[] files = file.listFiles();
                                if (files != null && files.length > 0) {
                                    for (File f : files) {
                                        f.delete();
                                    }
                                }
                            }
                            // Clears the stored update details so the app stops offering the stale
                            // package.
                            PreferencesStore.getInstance().deleteAppUpdateInfo();
                        }
                    }
                }
                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }
    
    /**
     * 获取地区码表
     */
    public void getAreaMap(final TaskListener<AdministrativeAreaModel> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("getAreaMap") {
            @Override
            protected void task() {
                // If the asset manager is unavailable, or reading fails with an IOException, model
                // stays null and the listener receives null.
                AssetManager manager = MainApplication.getApp().getApplicationContext().getAssets();
                AdministrativeAreaModel model = null;
                if (manager != null) {
                    InputStream inputStream = null;
                    ByteArrayOutputStream outputStream;
                    try {
                        // Reads the whole asset into memory in 2048-byte chunks, writing only the
                        // bytes each read returned.
                        inputStream = manager.open("area.txt");
                        outputStream = new ByteArrayOutputStream();
                        byte[] by = new byte[2048];
                        int line;
                        while ((line = inputStream.read(by)) != -1) {
                            outputStream.write(by, 0, line);
                        }
                        // Records are comma-separated, and toString decodes the bytes with the
                        // platform default charset.
                        String[] areaData = outputStream.toString().split(",");
                        model = new AdministrativeAreaModel();
                        model.list = new ArrayList<>();
                        List<AdministrativeAreaBean> provinceList = new ArrayList<>();
                        int provinceIndex = 0;
                        SparseIntArray provinceIndexArray = new SparseIntArray();
                        List<AdministrativeAreaBean> municipalityList = new ArrayList<>();
                        int municipalityIndex = 0;
                        SparseIntArray municipalityIndexArray = new SparseIntArray();
                        List<AdministrativeAreaBean> districtList = new ArrayList<>();
                        int districtIndex = 0;
                        SparseIntArray districtIndexArray = new SparseIntArray();
                        if (areaData.length > 0) {
                            for (String strData : areaData) {
                                // Each record is expected in the form first#second; the two parts
                                // are passed to the AdministrativeAreaBean constructor.
                                String[] area = strData.split("#");
                                AdministrativeAreaBean areaBean = new AdministrativeAreaBean(area[0], area[1]);
                                // Sorts records into three levels. Each level's index array maps
                                // an area id to its position in that level's list, so parents can
                                // be found by superiorId.
                                if (areaBean.isProvince()) {
                                    provinceList.add(areaBean);
                                    provinceIndexArray.put(areaBean.id, provinceIndex);
                                    provinceIndex++;
                                } else if (areaBean.isMunicipality()) {
                                    municipalityList.add(areaBean);
                                    municipalityIndexArray.put(areaBean.id, municipalityIndex);
                                    municipalityIndex++;
                                } else if (areaBean.isDistrict()) {
                                    districtList.add(areaBean);
                                    districtIndexArray.put(areaBean.id, districtIndex);
                                    districtIndex++;
                                }
                            }
                        }
                        // Builds the tree bottom-up. Districts are attached while municipalityList
                        // positions still match municipalityIndexArray, which is why districts are
                        // handled before any municipality is removed.
                        if (!districtList.isEmpty()) {
                            for (int i = 0; i < districtList.size(); i++) {
                                AdministrativeAreaBean area = districtList.get(i);
                                // A value of -1 means no municipality has this district's
                                // superiorId.
                                int municipalityIndex1 = municipalityIndexArray.get(area.superiorId, -1);
                                if (municipalityIndex1 != -1) {
                                    AdministrativeAreaBean municipalityArea = municipalityList.get(municipalityIndex1);
                                    municipalityArea.addSubordinateArea(area);
                                    // Removing shifts later items left, so i is decremented to
                                    // avoid skipping the next district.
                                    districtList.remove(i);
                                    i--;
                                }
                            }
                            // Districts with no parent municipality become municipalities. They
                            // are appended at the next index so the index array stays consistent.
                            // Example: district 31 whose superiorId 30 is not a municipality is
                            // promoted.
                            for (AdministrativeAreaBean area : districtList) {
                                area.districtToMunicipality();
                                municipalityList.add(area);
                                municipalityIndexArray.put(area.id, municipalityIndex);
                                municipalityIndex++;
                            }
                            // Attaches each municipality, including promoted ones, to the province
                            // matching its superiorId and removes it from the flat list.
                            for (int i = 0; i < municipalityList.size(); i++) {
                                AdministrativeAreaBean area = municipalityList.get(i);
                                int provinceIndex1 = provinceIndexArray.get(area.superiorId, -1);
                                if (provinceIndex1 != -1) {
                                    AdministrativeAreaBean provinceArea = provinceList.get(provinceIndex1);
                                    provinceArea.addSubordinateArea(area);
                                    municipalityList.remove(i);
                                    i--;
                                }
                            }
                            // Municipalities with no province become provinces and are appended
                            // after the real ones.
                            for (AdministrativeAreaBean area : municipalityList) {
                                area.municipalityToProvince();
                                provinceList.add(area);
                            }
                        }
                        // The result holds only top-level entries: provinces with nested
                        // subordinates, followed by promoted orphans.
                        model.list.clear();
                        model.list.addAll(provinceList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Called even when model is null, so the listener must handle a missing region
                // table.
                if (listener != null) {
                    listener.onResponseResult(model);
                }
            }
        });
    }
}
