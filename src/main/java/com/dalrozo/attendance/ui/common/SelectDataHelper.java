/*
 * Holds the selection state of a department and employee picker in one shared instance. That state
 * is the child lists per department id, the selections kept for departments whose employees are
 * not loaded, a child-to-parent department map and a running count of selected items. Callers
 * configure it through initArgument or setSearchArgument, then call init, which checks the inputs
 * and requests the department tree; the response listener installs the maps and recounts the
 * total. Click handlers update flags and the total and post the count to a weakly held observer on
 * the main thread. dealConfirm runs on a background executor, fetches unloaded departments it
 * needs and posts the final list.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.common.execute.ExecuteOne;
import com.dalrozo.attendance.common.execute.LogicTask;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.common.CommonLogic;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.common.DepartmentBean;
import com.dalrozo.attendance.model.common.DepartmentModel;
import com.dalrozo.attendance.model.common.EmployeeBean;
import com.dalrozo.attendance.model.common.EmployeeModel;
import com.dalrozo.attendance.model.common.SelectBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectDataHelper implements Parcelable {

    /**
     * Shared instance built lazily by getInstance; recycle sets it back to null so the next
     * getInstance call starts from a new object.
     */
    private static SelectDataHelper instance;

    /**
     * Keyed by department id; each list holds the child entries shown under that department,
     * meaning sub-departments and, once fetched, employees. The department response replaces the
     * whole array, while the employee response and dealConfirm append to its lists.
     */
    private SparseArray<List<SelectBean>> cacheData = new SparseArray<>();  //左边数据，
    /**
     * Value 1 marks a department whose employees have been merged into cacheData. Missing keys
     * read as 0, which every check here treats as not loaded.
     */
    private SparseIntArray isGotEmployee = new SparseIntArray();

    /**
     * Keyed by department id: employee entries sit under their deptId, department entries under
     * the department's own id. Loading a department's employees copies these flags onto the
     * fetched entries and then drops that department's list.
     */
    private SparseArray<List<SelectBean>> scatterData = new SparseArray<>();  //零散数据（需要从后台取全部人员）

    /**
     * The upward walk in dealSelectStateForDepartmentState ends only when it reads -1, and a key
     * that is missing reads as 0.
     */
    private SparseIntArray parentIdMap = new SparseIntArray();   //key - id，value - parentId （部门id -> 上级部门id）

    /**
     * Department id to its SelectBean. The department response replaces it, and
     * dealSelectStateForDepartmentState looks up both the employee's department and its ancestors
     * here.
     */
    private SparseArray<SelectBean> parentMap = new SparseArray<>();        //全部部门列表

    /**
     * Gets type and max from their setters when already present and is refreshed after selection
     * changes; init will not enable the helper without it.
     */
    private SelectEmployeeAdapter mSelectEmployeeAdapter;

    /**
     * Held weakly, so the long-lived shared instance does not keep the observer reachable; every
     * post checks both the reference and its referent before calling.
     */
    private WeakReference<SelectDataObserver> mSelectDataObserver;

    /**
     * Outside listener: the internal department listener calls it after its own handling, and
     * searchDepartment hands it results directly.
     */
    private TaskListener<DepartmentModel.DepartmentResponse> departmentResponseTaskListener;

    /**
     * Outside listener: the internal employee listener calls it after its own handling, and
     * searchEmployee hands it results directly.
     */
    private TaskListener<EmployeeModel.EmployeeResponse> employeeResponseTaskListener;

    /**
     * Its parentId is the stop value for the upward refresh in dealSelectState; init requires a
     * root in mode 0 only.
     */
    private SelectBean rootSelectBean;

    private int type = -1;         //0 人员 1 部门
    /**
     * Running count of selected items, posted to the observer as a SelectDataModel with type 1.
     * Posted runnables read this field when they run, not when they are posted.
     */
    private int total = 0;
    /**
     * Only stored and forwarded to the adapter; no method here compares it with total.
     */
    private int max = 0;
    /**
     * Set by init once all required inputs are present and cleared by reset; init does nothing
     * while it is true.
     */
    private boolean enable = false;
    private int mode =0; // 0 正常模式  1 查询模式
    /**
     * Passed to every CommonLogic request; init refuses an empty value.
     */
    private String urlType;
    /**
     * Attached unchanged to every result posted by dealConfirm.
     */
    private Intent resultIntent;
    /**
     * Created on the main looper by initData. While it is null, total still changes but no update
     * is posted.
     */
    private Handler mMainHandler;

    /**
     * Instances come from getInstance or from the Parcel constructor.
     */
    private SelectDataHelper() {

    }

    /**
     * Passed to getEmployeeSync in dealConfirm, which works from the returned response instead, so
     * this callback does nothing.
     */
    private TaskListener<EmployeeModel.EmployeeResponse> listener = new TaskListener<EmployeeModel.EmployeeResponse>() {

        @Override
        protected void onResponse(EmployeeModel.EmployeeResponse result) {

        }
    };

    /**
     * Pushes the value to the adapter only if one is already set; setSelectAdapter does not pass a
     * stored type along later.
     */
    public void setType(int type) {
        this.type = type;
        if (mSelectEmployeeAdapter!=null){
            mSelectEmployeeAdapter.setType(this.type);
        }
    }
    public int getType(){
        return this.type;
    }

    /**
     * Same forwarding rule as setType: the adapter only hears of the value if it is already set.
     */
    public void setMax(int max) {
        this.max = max;
        if (mSelectEmployeeAdapter!=null){
            mSelectEmployeeAdapter.setMax(this.max);
        }
    }
    public int getMax(){
        return this.max;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public void setRoot(SelectBean rootSelectBean) {
        this.rootSelectBean = rootSelectBean;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Stores the adapter without sending it the current type or max.
     */
    public void setSelectAdapter(SelectEmployeeAdapter mSelectEmployeeAdapter) {
        this.mSelectEmployeeAdapter = mSelectEmployeeAdapter;
    }

    public void setDepartmentResponseTaskListener(TaskListener<DepartmentModel.DepartmentResponse> listener) {
        this.departmentResponseTaskListener = listener;
    }

    public void setEmployeeResponseTaskListener(TaskListener<EmployeeModel.EmployeeResponse> listener) {
        this.employeeResponseTaskListener = listener;
    }

    /**
     * Wraps the observer in a new WeakReference. The caller must keep its own strong reference, or
     * updates stop arriving once the observer is collected.
     */
    public void setSelectDataObserver(SelectDataObserver observerListener) {
        this.mSelectDataObserver = new WeakReference<SelectDataObserver>(observerListener);
    }


    public boolean isInit() {
        return enable;
    }

    /**
     * Checks the inputs in a fixed order, logs the first one missing and stays disabled; when all
     * are present it enables itself and starts loading departments. A repeat call after success
     * does nothing until reset clears enable. The root is required only in mode 0, so search mode
     * can start without one.
     */
    public void init() {
        if (!enable) {
            if (type != 0 && type != 1) {
                enable = false;
                LogKit.e("SelectDataHelper 缺少type");
            } else if (mSelectEmployeeAdapter == null) {
                enable = false;
                LogKit.e("SelectDataHelper 缺少SelectEmployeeAdapter");
            } else if (mode==0&&rootSelectBean == null) {
                enable = false;
                LogKit.e("SelectDataHelper rootSelectBean");
            } else if (TextUtils.isEmpty(urlType)) {
                enable = false;
                LogKit.e("SelectDataHelper 缺少urlType");
            } else {
                enable = true;
                initData();
            }
        }
    }

    /**
     * Sets mode 0 and every input init checks. The adapter is set before the type so that setType
     * can forward the type to it.
     */
    public void initArgument(int type, @NonNull SelectEmployeeAdapter mSelectEmployeeAdapter, @NonNull SelectBean rootSelectBean, @NonNull String urlType, @NonNull TaskListener<DepartmentModel.DepartmentResponse> departmentResponseTaskListener, @NonNull TaskListener<EmployeeModel.EmployeeResponse> employeeResponseTaskListener) {
        this.mode=0;
        setSelectAdapter(mSelectEmployeeAdapter);
        setType(type);
        setRoot(rootSelectBean);
        setUrlType(urlType);
        setDepartmentResponseTaskListener(departmentResponseTaskListener);
        setEmployeeResponseTaskListener(employeeResponseTaskListener);
    }

    /**
     * Switches to search mode and replaces the two outside listeners. type and urlType keep their
     * earlier values, so init still needs them set.
     */
    public void setSearchMode(@NonNull TaskListener<DepartmentModel.DepartmentResponse> departmentResponseTaskListener, @NonNull TaskListener<EmployeeModel.EmployeeResponse> employeeResponseTaskListener) {
        this.mode=1;
        setDepartmentResponseTaskListener(departmentResponseTaskListener);
        setEmployeeResponseTaskListener(employeeResponseTaskListener);
    }

    /**
     * Search mode with type and urlType set. With an adapter already present this is enough for
     * init, since no root is needed in mode 1.
     */
    public void setSearchArgument(int type, @NonNull String urlType, @NonNull TaskListener<DepartmentModel.DepartmentResponse> departmentResponseTaskListener, @NonNull TaskListener<EmployeeModel.EmployeeResponse> employeeResponseTaskListener) {
        this.mode=1;
        setType(type);
        setUrlType(urlType);
        setDepartmentResponseTaskListener(departmentResponseTaskListener);
        setEmployeeResponseTaskListener(employeeResponseTaskListener);
    }



    /**
     * Resets the count and the cached lists but keeps scatterData, so preselected entries survive
     * and feed the recount in the department response. The main-thread handler is made before the
     * request goes out, so the response can post through it.
     */
    public void initData() {
        total = 0;
        cacheData.clear();
        isGotEmployee.clear();
        mMainHandler = new Handler(MainApplication.getApp().getMainLooper());
        getDepartment();
    }

    /**
     * Clears selection state, detaches adapter, observer and handler, and sets type back to -1 so
     * init fails until a type is set again. urlType, rootSelectBean, parentMap, max, mode,
     * resultIntent and the outside listeners keep their values.
     */
    public void reset() {
        cacheData.clear();
        scatterData.clear();
        parentIdMap.clear();
        isGotEmployee.clear();
        total = 0;
        type = -1;
        mSelectEmployeeAdapter = null;
        if (mSelectDataObserver != null) {
            mSelectDataObserver.clear();
            mSelectDataObserver = null;
        }
        enable = false;
        mMainHandler = null;
    }

    /**
     * Resets this object and drops the shared reference. Callers still holding this object keep a
     * reset helper, while getInstance builds a new one.
     */
    public void recycle() {
        reset();
        instance = null;
    }

    /**
     * Clears every mark in cacheData: departments go to childSelectType 0 with otherSelect -1, and
     * employees to unselected. It then drops all scatter selections, sets the total to 0 and posts
     * that count.
     */
    public void giveUpSelected() {
        int cacheSize = cacheData.size();
        if (cacheSize > 0) {
            for (int i = 0; i < cacheSize; i++) {
                LogKit.e("devlog", "cacheData ===========> " + i);
                List<SelectBean> selectEmployBeanList = cacheData.valueAt(i);
                if (selectEmployBeanList != null && !selectEmployBeanList.isEmpty()) {
                    for (SelectBean selectBean : selectEmployBeanList) {
                        if (selectBean.isDepartment) {
                            LogKit.e("devlog", "selectBean.department.id = " + selectBean.department.id);
                            LogKit.e("devlog", "selectBean.department.name = " + selectBean.department.name);
                            selectBean.childSelectType = 0;
                            selectBean.department.otherSelect = -1;
                        } else {
                            LogKit.e("devlog", "selectBean.employee.id = " + selectBean.employee.id);
                            LogKit.e("devlog", "selectBean.employee.name = " + selectBean.employee.name);
                            selectBean.isSelected = false;
                        }
                    }
                }
            }
        }
        scatterData.clear();
        total = 0;

        // The count is posted through the main handler, so the observer is called on the main
        // thread after this method returns.
        if (mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SelectDataModel<Integer> obj = new SelectDataModel<>();
                    obj.code = 200;
                    obj.message = "";
                    obj.type = 1;
                    obj.t = total;

                    if (mSelectDataObserver != null) {
                        SelectDataObserver observerListener = mSelectDataObserver.get();
                        if (observerListener != null) {
                            observerListener.onSelectDataChanged(obj);
                        }
                    }

                }
            });

        }
    }

    /**
     * Finds the department among its parent's children in cacheData, sets it to fully chosen (2)
     * or cleared (0), changes total by one and posts the count. If the parent has no cached list,
     * or an empty one, nothing changes and nothing is posted. The adapter must be set.
     */
    public void dealSelectStateByResult(final DepartmentBean bean, boolean isChecked) {
        if (bean != null) {
            LogKit.e("dealSelectStateByResult ========> Department ");
            List<SelectBean> selectList = cacheData.get(bean.parentId);
            if (selectList != null && !selectList.isEmpty()) {
                for (SelectBean selectBean : selectList) {
                    if (selectBean.isDepartment && selectBean.department != null) {
                        if (selectBean.department.id == bean.id) {
                            selectBean.childSelectType = isChecked ? 2 : 0;
                            break;
                        }
                    }
                }
                mSelectEmployeeAdapter.notifyDataSetChanged();
                if (isChecked) {
                    total++;
                } else {
                    total--;
                }

                LogKit.e("dealSelectStateByResult ========> total = " + total);
                if (mMainHandler != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SelectDataModel<Integer> obj = new SelectDataModel<>();
                            obj.code = 200;
                            obj.message = "";
                            obj.type = 1;
                            obj.t = total;

                            if (mSelectDataObserver != null) {
                                SelectDataObserver observerListener = mSelectDataObserver.get();
                                if (observerListener != null) {
                                    observerListener.onSelectDataChanged(obj);
                                }
                            }
                        }
                    });
                }

                return;
            }
        }
    }

    /**
     * Handles an employee whose department is not loaded and has no scatter entry for that
     * employee. It appends a new scatter entry with the new state, changes total by one, posts the
     * count and recomputes the department states. grandParentId comes from parentIdMap and is 0
     * when the department has no entry.
     */
    public void dealSelectStateByNoScatterAndNoGot(EmployeeBean employeeBean, boolean isChecked) {
        if (employeeBean != null) {
            List<SelectBean> selectBeanList = scatterData.get(employeeBean.deptId);
            if (selectBeanList == null) {
                // The first scatter entry for this department gets a fresh list.
                selectBeanList = new ArrayList<>();
            }
            SelectBean selectBean = new SelectBean();
            selectBean.isDepartment = false;
            selectBean.isSelected = isChecked;
            selectBean.employee = employeeBean;
            selectBean.parentId = employeeBean.deptId;
            selectBean.grandParentId = parentIdMap.get(employeeBean.deptId);
            selectBeanList.add(selectBean);
            // put stores this list under the department; entries already kept there stay in it.
            scatterData.put(employeeBean.deptId, selectBeanList);

            if (isChecked) {
                total++;
            } else {
                total--;
            }

            if (mMainHandler != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SelectDataModel<Integer> obj = new SelectDataModel<>();
                        obj.code = 200;
                        obj.message = "";
                        obj.type = 1;
                        obj.t = total;

                        if (mSelectDataObserver != null) {
                            SelectDataObserver observerListener = mSelectDataObserver.get();
                            if (observerListener != null) {
                                observerListener.onSelectDataChanged(obj);
                            }
                        }
                    }
                });
            }

            // Recomputes the employee's department and its ancestors from the new flag.
            dealSelectStateForDepartmentState(employeeBean,isChecked);
        }

    }

    /**
     * Recomputes the half or full state of an employee's department and of each of its ancestors.
     * Child departments weigh their childSelectType (0, 1 or 2) and employees weigh 1, against a
     * maximum of childNum times 2 plus empCurNum. The employee's department must be in parentMap,
     * and each ancestor found in parentMap must have a list in cacheData, since both are used
     * without null checks.
     */
    public void dealSelectStateForDepartmentState(EmployeeBean employeeBean, boolean isChecked) {
        SelectBean departmentBean = parentMap.get(employeeBean.deptId);
        List<SelectBean> selectList = cacheData.get(employeeBean.deptId);
        int count = 0;
        if (selectList != null && !selectList.isEmpty()) {
            for (SelectBean selectBean : selectList) {
                if (selectBean.isDepartment) {
                    count += selectBean.childSelectType;
                }
            }
        }

        // For the employee's own department, the employee count comes from its previous state.
        // Fully chosen counts every current employee and sets otherSelect to 1; not chosen adds
        // nothing and sets otherSelect to 2; half chosen keeps otherSelect. dealConfirm fetches a
        // half-chosen, unloaded department when otherSelect is 1 and uses its scatter entries
        // otherwise.
        if (departmentBean.childSelectType == 2) {
            count += departmentBean.department.empCurNum;
            departmentBean.department.otherSelect = 1;
        } else if (departmentBean.childSelectType != 1) {
            count += 0;
            departmentBean.department.otherSelect = 2;
        }
        // Example: child departments in states 2 and 0, department previously half chosen,
        // employee checked, so count = 2 + 0 + 1 = 3. With childNum 2 and empCurNum 3, all = 7, so
        // 3 gives half chosen; 0 would give none, and 7 or more full.
        count += isChecked ? +1 : -1;
        int all = departmentBean.department.childNum * 2 + departmentBean.department.empCurNum;

        if (count == 0) {
            departmentBean.childSelectType = 0;
        } else if (count < all) {
            departmentBean.childSelectType = 1;
        } else {
            departmentBean.childSelectType = 2;
        }

        // Collects ancestors by following parentIdMap from the department's parent up to the -1
        // marker. The LinkedHashSet drops repeated ids while keeping the bottom-up order.
        List<Integer> parentIdList = new ArrayList<>();
        int parentId = parentIdMap.get(employeeBean.deptId);
        while (parentId != -1) {
            parentIdList.add(parentId);
            parentId = parentIdMap.get(parentId);
        }

        Set<Integer> set = new LinkedHashSet<>(parentIdList);

        for (Integer id : set) {
            LogKit.e("获取部门，已选人员比对。当前比对部门 ===============> " + id);
            List<SelectBean> selectBeanList = cacheData.get(id);
            departmentBean = parentMap.get(id);

            if (departmentBean != null) {
                int tempCount = 0;
                // Employees of a loaded department are counted from its cacheData list; for an
                // unloaded one they come from its selected scatter entries instead, so each
                // employee is counted from one source.
                boolean isGot = isGotEmployee.get(id) == 1;
                if (!selectBeanList.isEmpty()) {
                    for (SelectBean selectBean : selectBeanList) {
                        if (selectBean.isDepartment) {
                            tempCount += selectBean.childSelectType;
                        } else {
                            if (isGot) {
                                if (selectBean.isSelected) {
                                    tempCount++;
                                }
                            }
                        }
                    }
                }
                if (!isGot) {
                    List<SelectBean> scatterList = scatterData.get(id);
                    if (scatterList != null && !scatterList.isEmpty()) {
                        for (SelectBean scatterBean : scatterList) {
                            if (!scatterBean.isDepartment) {
                                if (scatterBean.isSelected) {
                                    tempCount++;
                                }
                            }
                        }
                    }
                }

                // Same weighting as above. A department with empCurNum 4 and one child department
                // has allNum 6, so one full child (2) plus one selected employee (1) gives 3,
                // which is a half state.
                int allNum = departmentBean.department.empCurNum + departmentBean.department.childNum * 2;

                LogKit.e("count = " + tempCount);
                LogKit.e("offset = " + count);

                if (tempCount == 0) {
                    LogKit.e("获取部门，已选人员比对。当前部门状态 ===============> 未选中");
                    departmentBean.childSelectType = 0;
                } else if (tempCount < allNum) {
                    LogKit.e("获取部门，已选人员比对。当前部门状态 ===============> 半选");
                    departmentBean.childSelectType = 1;
                } else {
                    LogKit.e("获取部门，已选人员比对。当前部门状态 ===============> 全选");
                    departmentBean.childSelectType = 2;
                }
            }
        }
    }


    /**
     * Applies a checkbox change for one employee. For an unloaded department it updates the
     * matching scatter entry, or adds one when none exists. For a loaded department it updates the
     * cached entry and lets dealSelectState adjust the total and refresh the parents. The adapter
     * must be set.
     */
    public void dealSelectStateByResult(final EmployeeBean employeeBean, boolean isChecked) {

        if (employeeBean != null) {
            //未加载该部门人员的条件下
            if (isGotEmployee.get(employeeBean.deptId) == 0) {
                List<SelectBean> selectBeanList = scatterData.get(employeeBean.deptId);
                if (selectBeanList != null && !selectBeanList.isEmpty()) {
                    int index = -1;
                    for (int i = 0, j = selectBeanList.size(); i < j; i++) {
                        SelectBean selectBean = selectBeanList.get(i);
                        if (!selectBean.isDepartment && selectBean.employee != null) {
                            if (selectBean.employee.id == employeeBean.id) {
                                selectBean.isSelected = isChecked;
                                index = i;
                                break;
                            }
                        }
                    }

                    // index stays -1 when no scatter entry has this employee's id.
                    if (index == -1) {
                        //未在Scatter发现该数据 - 放入零散数据
                        dealSelectStateByNoScatterAndNoGot(employeeBean, isChecked);
                        mSelectEmployeeAdapter.notifyDataSetChanged();
                    } else {
                        // The matching scatter entry's flag was set in the loop above, so only the
                        // count, the post and the department states remain.
                        if (isChecked) {
                            total++;
                        } else {
                            total--;
                        }

                        if (mMainHandler != null) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SelectDataModel<Integer> obj = new SelectDataModel<>();
                                    obj.code = 200;
                                    obj.message = "";
                                    obj.type = 1;
                                    obj.t = total;

                                    if (mSelectDataObserver != null) {
                                        SelectDataObserver observerListener = mSelectDataObserver.get();
                                        if (observerListener != null) {
                                            observerListener.onSelectDataChanged(obj);
                                        }
                                    }
                                }
                            });
                        }

                        dealSelectStateForDepartmentState(employeeBean,isChecked);
                    }
                } else {
                    //未获取且未发现零散数据 - 放入零散数据
                    dealSelectStateByNoScatterAndNoGot(employeeBean, isChecked);
                    mSelectEmployeeAdapter.notifyDataSetChanged();
                }
            } else {

                // The new entry carries only what dealSelectState reads for an employee: the flag,
                // parentId and grandParentId.
                SelectBean selectBean = new SelectBean();
                selectBean.isSelected = isChecked;
                selectBean.isDepartment = false;
                selectBean.employee = employeeBean;
                selectBean.parentId = employeeBean.deptId;
                selectBean.grandParentId = parentIdMap.get(employeeBean.deptId);
                List<SelectBean> employeeList = cacheData.get(employeeBean.deptId);
                if (employeeList != null && !employeeList.isEmpty()) {
                    for (SelectBean selectBean1 : employeeList) {
                        if (!selectBean1.isDepartment && selectBean1.employee != null && selectBean1.employee.id == employeeBean.id) {
                            selectBean1.isSelected = isChecked;
                            break;
                        }
                    }
                }
                // Unchecking passes oldValue 2, so dealSelectState subtracts one; checking passes
                // 0 and adds one. Either way it then walks up from this department to refresh the
                // parent states.
                dealSelectState(selectBean, isChecked ? 0 : 2, isChecked ? 2 : 0);
                mSelectEmployeeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 点击选项监听
     *
     * @param item     当前点击选择的条目信息
     * @param oldValue 获取当前条目选择状态
     * @param newValue 获取下一状态
     */
    public void dealSelectState(SelectBean item, int oldValue, int newValue) {

        // Only oldValue decides the branch; newValue is not read. In employee mode a department
        // click changes every descendant in cacheData and moves total by the department's
        // empTotalNum. In department mode, or for an employee, total moves by one: down for
        // oldValue 2 and up for any other value. The clicked department's own childSelectType is
        // not set here.
        if (item.isDepartment) {
            LogKit.e("devlog", "item.department.empTotalNum = " + item.department.empTotalNum);
            if (this.type == 0) {
                LogKit.e("点击的部门 = " + item.department.id);
                if (oldValue == 2) {        //选中 ==> 全不选
                    List<Integer> ids = getAllChildIds(item.id);
                    for (Integer id : ids) {
                        List<SelectBean> selectEmployeeBeen = cacheData.get(id);
                        if (selectEmployeeBeen != null && !selectEmployeeBeen.isEmpty()) {
                            for (SelectBean selectBean : selectEmployeeBeen) {
                                if (selectBean.isDepartment) {
                                    selectBean.childSelectType = 0;
                                } else {
                                    selectBean.isSelected = false;
                                }
                            }
                        }
                    }

                    // getAllChildIds includes the clicked id, so the department's own employees
                    // and child departments are cleared along with the rest.
                    total -= item.department.empTotalNum;
                } else if (oldValue == 1) {     //半选 ==> 全选

                    // offset starts as the number already chosen below the department, so removing
                    // it and adding empTotalNum avoids counting those twice. Example: empTotalNum
                    // 10, and total 4 with all 4 chosen below it, gives 4 - 4 + 10 = 10.
                    ChildIdBean childIdBean = getChildPartSelectIds(item.id);
                    int offset = childIdBean.itemCount;         //下级已选的人数

                    List<Integer> ids = getAllChildIds(item.id);

                    for (Integer id : ids) {
                        List<SelectBean> selectEmployeeBeen = cacheData.get(id);
                        List<SelectBean> scatterList = scatterData.get(id);
                        if (selectEmployeeBeen != null && !selectEmployeeBeen.isEmpty()) {
                            for (SelectBean selectBean : selectEmployeeBeen) {
                                if (selectBean.isDepartment) {
                                    selectBean.childSelectType = 2;
                                } else {
                                    selectBean.isSelected = true;
                                }
                            }
                        }

                        // Adds scatter entries of the clicked department, of loaded departments
                        // and of departments outside the half-chosen set. The half-chosen,
                        // unloaded departments were already counted by getChildPartSelectIds.
                        if (scatterList != null && !scatterList.isEmpty() && (id == item.id || isGotEmployee.get(id) == 1 || !childIdBean.ids.contains(id))) {
                            for (SelectBean selectBean : scatterList) {
                                if (!selectBean.isDepartment) {
                                    if (selectBean.isSelected) {
                                        offset++;
                                    }
                                }
                            }
                        }

                    }
                    total -= offset;                            //减掉已选的全部数量
                    total += item.department.empTotalNum;
                } else {        //不选 ==> 全选
                    List<Integer> ids = getAllChildIds(item.id);
                    for (Integer id : ids) {
                        List<SelectBean> selectEmployeeBeen = cacheData.get(id);
                        if (selectEmployeeBeen != null && !selectEmployeeBeen.isEmpty()) {
                            for (SelectBean selectBean : selectEmployeeBeen) {
                                if (selectBean.isDepartment) {
                                    selectBean.childSelectType = 2;
                                } else {
                                    selectBean.isSelected = true;
                                }
                            }
                        }
                    }
                    total += item.department.empTotalNum;
                }
            } else {
                // Department mode counts departments, so a click moves total by one.
                if (oldValue == 2) {
                    total--;
                } else {
                    total++;
                }
            }
        } else {
            if (oldValue == 2) {
                total--;
            } else {
                total++;
            }
        }

        if (mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SelectDataModel<Integer> obj = new SelectDataModel<>();
                    obj.code = 200;
                    obj.message = "";
                    obj.type = 1;
                    obj.t = total;

                    if (mSelectDataObserver != null) {
                        SelectDataObserver observerListener = mSelectDataObserver.get();
                        if (observerListener != null) {
                            observerListener.onSelectDataChanged(obj);
                        }
                    }
                }
            });
        }


        // Refreshes each ancestor until the item's grandParentId equals the root's parentId. In
        // the grandparent's list it finds the parent entry and recounts that parent's children:
        // departments add childSelectType, employees add 2 when selected. Example: a full
        // department, a selected employee and an unselected employee give 4 of 6, so the parent
        // becomes half chosen (1). rootSelectBean is read on every call.
        SelectBean tempItem = item;
        while (tempItem.grandParentId != rootSelectBean.parentId && type == 0) {      //一直往上刷新父级半选状态
            List<SelectBean> selectEmployeeBeen = cacheData.get(tempItem.grandParentId);
            if (selectEmployeeBeen != null && !selectEmployeeBeen.isEmpty()) {
                for (SelectBean selectBean : selectEmployeeBeen) {
                    if (selectBean.id == tempItem.parentId) {
                        List<SelectBean> selectEmployeeBeanList = cacheData.get(selectBean.id);
                        int count = 0;
                        for (SelectBean subSelectBean : selectEmployeeBeanList) {
                            if (subSelectBean.isDepartment) {
                                count += subSelectBean.childSelectType;
                            } else {
                                count += subSelectBean.isSelected ? 2 : 0;
                            }
                        }

                        if (count == 0) {
                            selectBean.childSelectType = 0;
                        } else if (count == selectEmployeeBeanList.size() * 2) {
                            selectBean.childSelectType = 2;
                        } else {
                            selectBean.childSelectType = 1;
                        }

                        // The parent entry becomes the next item, so the next pass looks one level
                        // higher.
                        tempItem = selectBean; //更新tempItem

                        break;
                    }
                }
            }
        }
    }

    /**
     * Counts what is already chosen below a department and lists the half-chosen departments under
     * it. Fully chosen children add empTotalNum without being opened, selected employees add one,
     * and half-chosen children are opened in turn.
     */
    public ChildIdBean getChildPartSelectIds(int id) {
        List<SelectBean> selectEmployeeBeen = cacheData.get(id);
        ChildIdBean childIdBean = new ChildIdBean();

        List<Integer> temp = new ArrayList<>();
        int count = 0;
        if (selectEmployeeBeen != null) {
            for (SelectBean sb : selectEmployeeBeen) {
                if (sb.isDepartment && sb.childSelectType == 1) {
                    temp.add(sb.id);
                } else if (sb.isDepartment && sb.childSelectType == 2) {
                    count += sb.department.empTotalNum;
                } else {
                    if (!sb.isDepartment && sb.isSelected) {
                        count++;
                    }
                }
            }
        }

        // temp grows while this loop runs, so half-chosen departments at any depth are visited
        // breadth-first. Example: A has half-chosen B, full C with empTotalNum 5 and a selected
        // employee, and B has one selected employee; that gives count = 5 + 1 + 1 and temp = [B].
        for (int i = 0; i < temp.size(); i++) {
            List<SelectBean> l = cacheData.get(temp.get(i));
            if (l != null) {
                for (SelectBean sb : l) {
                    if (sb.isDepartment && sb.childSelectType == 1) {
                        temp.add(sb.id);
                    } else if (sb.isDepartment && sb.childSelectType == 2) {
                        count += sb.department.empTotalNum;
                    } else {
                        if (!sb.isDepartment && sb.isSelected) {
                            count++;
                        }
                    }
                }
            }
        }

        // ids lists the queried department first, then its half-chosen descendants.
        // dealSelectState uses it to tell which scatter lists were already counted here.
        childIdBean.ids.add(id);
        childIdBean.ids.addAll(temp);

        // Only unloaded half-chosen descendants add scatter entries, because loaded ones count
        // their employees from cacheData. The queried department's own scatter entries are left to
        // the caller.
        for (Integer integer : temp) {
            int got = isGotEmployee.get(integer);
            if (got == 0) {
                List<SelectBean> scatter = scatterData.get(integer);
                if (scatter != null && !scatter.isEmpty()) {
                    for (SelectBean scatterBean : scatter) {
                        if (!scatterBean.isDepartment) {
                            if (scatterBean.isSelected) {
                                count++;            //计算零散数据中被选中的个数
                            }
                        }
                    }
                }
            }
        }

        childIdBean.itemCount = count;

        return childIdBean;
    }

    /**
     * Collects every descendant department id present in cacheData, breadth-first through the same
     * growing-list loop. It appends the given id last so callers also process that department's
     * own list.
     */
    private List<Integer> getAllChildIds(int id) {
        List<SelectBean> selectEmployeeBeen = cacheData.get(id);
        List<Integer> temp = new ArrayList<>();
        if (selectEmployeeBeen != null) {
            for (SelectBean sb : selectEmployeeBeen) {
                if (sb.isDepartment) {
                    temp.add(sb.id);
                }
            }
        }

        for (int i = 0; i < temp.size(); i++) {
            List<SelectBean> l = cacheData.get(temp.get(i));
            if (l != null) {
                for (SelectBean sb : l) {
                    if (sb.isDepartment) {
                        temp.add(sb.id);
                    }
                }
            }
        }
        temp.add(id);
        return temp;
    }

    private List<Integer> getAllParentIds(int id) {
        List<Integer> ids = new ArrayList<>();
        ids.add(id);
        int currId = id;
        int parentId = parentIdMap.get(currId);
        while (parentId != rootSelectBean.parentId) {
            ids.add(parentId);
            currId = parentId;
            parentId = parentIdMap.get(currId);
        }
        return ids;
    }

    /**
     * Looks up parentMap, so it returns null for an unknown id or before the department response
     * has arrived.
     */
    public SelectBean getSelectBean(int departmentId) {
        return parentMap.get(departmentId);
    }

    /**
     * The number becomes the type of the posted result: 3 and 2 let the observer tell the two
     * confirm calls apart, while 1 is used for count updates.
     */
    public void dealConfirmForShow() {
        dealConfirm(3);
    }

    public void dealConfirmForResult() {
        dealConfirm(2);
    }

    /**
     * The parameter type shadows the field, so the field is read as SelectDataHelper.this.type. In
     * employee mode it walks every cached list and gathers chosen employees. A fully chosen
     * unloaded department is fetched in full; a half-chosen unloaded one is fetched when
     * otherSelect is 1 and otherwise filled from scatter entries. Fetched lists are merged into
     * cacheData before the result is posted, and a failed fetch posts its code and message
     * instead.
     */
    private void dealConfirm(final int type) {
        ExecuteOne.getInstance().execute(new LogicTask("dealConfirm") {
            @Override
            protected void task() {
                int size = cacheData.size();
                if (SelectDataHelper.this.type == 0) {
                    final List<EmployeeBean> employeeBeen = new ArrayList<>();
                    SparseArray<List<SelectBean>> array = new SparseArray<>();
                    boolean isError = false;

                    for (int i = 0; i < size; i++) {
                        if (isError) {
                            return;
                        }
                        int id = cacheData.keyAt(i);
                        List<SelectBean> list = cacheData.get(id);
                        if (list != null && !list.isEmpty()) {
                            for (SelectBean selectBean : list) {
                                if (selectBean.isDepartment) {     //选中的部门
                                    if (selectBean.childSelectType != 0) {
                                        // Loaded departments add nothing here, because their
                                        // employees are entries in their own cacheData list and
                                        // are picked up by the else branch when that list is
                                        // walked.
                                        int isGot = isGotEmployee.get(selectBean.department.id);
                                        if (isGot == 0 && selectBean.childSelectType == 2) {   //没有获取过，且全选
                                            // The response is returned directly to this background
                                            // task. Its data feeds the result, and its desData is
                                            // kept for the merge below.
                                            final EmployeeModel.EmployeeResponse response = CommonLogic.getInstance().getEmployeeSync(listener, urlType, String.valueOf(selectBean.department.id), selectBean);
                                            if (response.code == 200 && response.data != null) {
                                                employeeBeen.addAll(response.data);           //employeeBeen作为前端展示用的选人num
                                                array.put(selectBean.id, response.desData);   //desData作为需要存储的选人
                                                continue;
                                            }
                                            // A failed fetch posts the error and breaks out of the
                                            // inner loop. The check at the top of the next outer
                                            // pass, or the one after the loop, then ends the task.
                                            isError = true;
                                            if (mMainHandler != null) {
                                                mMainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        SelectDataModel<BaseModel.ResponseBaseModel> obj = new SelectDataModel<>();
                                                        obj.code = response.code;
                                                        obj.message = response.message;
                                                        obj.type = type;
                                                        obj.resultIntent = resultIntent;

                                                        if (mSelectDataObserver != null) {
                                                            SelectDataObserver observerListener = mSelectDataObserver.get();
                                                            if (observerListener != null) {
                                                                observerListener.onSelectDataChanged(obj);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                            break;
                                        }
                                        if (isGot == 0 && selectBean.childSelectType == 1) { //没有获取过，且is半选

                                            // otherSelect is set to 1 in
                                            // dealSelectStateForDepartmentState when an employee
                                            // changes in a department that was fully chosen. Such
                                            // a department is fetched, and its selected desData
                                            // entries are taken.
                                            if (selectBean.department.otherSelect == 1) {
                                                final EmployeeModel.EmployeeResponse response = CommonLogic.getInstance().getEmployeeSync(listener, urlType, String.valueOf(selectBean.department.id), selectBean);
                                                if (response.code == 200 && response.desData != null) {
                                                    for (SelectBean selectBeanChild : response.desData) {
                                                        if (selectBeanChild.isSelected) {
                                                            employeeBeen.add(selectBeanChild.employee);
                                                        }
                                                    }
                                                    array.put(selectBean.id, response.desData);   //desData作为需要存储的选人
                                                    continue;
                                                }
                                                isError = true;
                                                if (mMainHandler != null) {
                                                    mMainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            SelectDataModel<BaseModel.ResponseBaseModel> obj = new SelectDataModel<>();
                                                            obj.code = response.code;
                                                            obj.message = response.message;
                                                            obj.type = type;
                                                            obj.resultIntent = resultIntent;

                                                            if (mSelectDataObserver != null) {
                                                                SelectDataObserver observerListener = mSelectDataObserver.get();
                                                                if (observerListener != null) {
                                                                    observerListener.onSelectDataChanged(obj);
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                                break;
                                            } else {
                                                // Otherwise the chosen employees are those in the
                                                // department's selected scatter entries.
                                                List<SelectBean> employeeList = scatterData.get(selectBean.department.id);
                                                if (employeeList != null && !employeeList.isEmpty()) {
                                                    for (SelectBean employeeSelectBean : employeeList) {
                                                        if (!employeeSelectBean.isDepartment && employeeSelectBean.employee != null) {
                                                            if (employeeSelectBean.isSelected) {
                                                                employeeBeen.add(employeeSelectBean.employee);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (selectBean.isSelected) {
                                        employeeBeen.add(selectBean.employee);
                                    }
                                }
                            }
                        }
                    }

                    if (isError) {
                        return;
                    }
                    // Merges each fetched list into cacheData and marks the department loaded. It
                    // then copies scatter flags onto the matching fetched entries and drops that
                    // scatter list, so later counts read the department from cacheData.
                    int arraySize = array.size();
                    if (arraySize > 0) {
                        for (int i = 0; i < arraySize; i++) {
                            int id = array.keyAt(i);
                            List<SelectBean> list = array.get(id);
                            List<SelectBean> targetList = cacheData.get(id);
                            if (targetList == null) {
                                targetList = new ArrayList<>();
                                cacheData.put(id, targetList);
                            }
                            targetList.addAll(list);

                            isGotEmployee.put(id, 1);

                            List<SelectBean> scatterList = scatterData.get(id);
                            if (scatterList != null && !scatterList.isEmpty()) {
                                for (SelectBean scatter : scatterList) {
                                    if (!scatter.isDepartment) {
                                        for (int j = 0, k = list.size(); j < k; j++) {
                                            SelectBean selectBean = list.get(j);
                                            if (scatter.equalsEmployee(selectBean)) {
                                                selectBean.isSelected = scatter.isSelected;
                                                break;
                                            }
                                        }
                                    }
                                }
                                scatterData.remove(id);
                            }
                        }

                        // This recount is only logged; the posted result is the employeeBeen list.
                        int sizeForCache = cacheData.size();
                        int count = 0;
                        for (int i = 0; i < sizeForCache; i++) {
                            int id = cacheData.keyAt(i);
                            List<SelectBean> list = cacheData.get(id);
                            if (list != null && !list.isEmpty()) {
                                for (SelectBean selectBean : list) {
                                    if (!selectBean.isDepartment) {
                                        if (selectBean.isSelected) {
                                            count++;
                                        }
                                    }
                                }
                            }
                        }

                        LogKit.e("count = " + count);
                    }

                    // Posts a copy of the gathered employees with the confirm type and
                    // resultIntent.
                    if (mMainHandler != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SelectDataModel<ArrayList<EmployeeBean>> obj = new SelectDataModel<>();
                                obj.code = 200;
                                obj.message = "";
                                obj.type = type;
                                obj.t = new ArrayList<>();
                                obj.t.addAll(employeeBeen);
                                obj.resultIntent = resultIntent;

                                if (mSelectDataObserver != null) {
                                    SelectDataObserver observerListener = mSelectDataObserver.get();
                                    if (observerListener != null) {
                                        observerListener.onSelectDataChanged(obj);
                                    }
                                }
                            }
                        });
                    }

                } else if (SelectDataHelper.this.type == 1) {
                    // Department mode returns only fully chosen departments; half-chosen ones are
                    // left out, and nothing is fetched.
                    final List<DepartmentBean> departmentBeen = new ArrayList<>();

                    for (int i = 0; i < size; i++) {
                        int id = cacheData.keyAt(i);
                        List<SelectBean> list = cacheData.get(id);
                        if (list != null && !list.isEmpty()) {
                            for (SelectBean selectBean : list) {
                                if (selectBean.isDepartment) {
                                    if (selectBean.childSelectType == 2) {
                                        departmentBeen.add(selectBean.department);
                                    }
                                }
                            }
                        }
                    }

                    if (mMainHandler != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SelectDataModel<ArrayList<DepartmentBean>> obj = new SelectDataModel<>();
                                obj.code = 200;
                                obj.message = "";
                                obj.type = type;
                                obj.t = new ArrayList<>();
                                obj.t.addAll(departmentBeen);
                                obj.resultIntent = resultIntent;

                                if (mSelectDataObserver != null) {
                                    SelectDataObserver observerListener = mSelectDataObserver.get();
                                    if (observerListener != null) {
                                        observerListener.onSelectDataChanged(obj);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends scatterData with the request. The reply goes to mDepartmentResponseTaskListener, which
     * fills the maps.
     */
    public void getDepartment() {
        CommonLogic.getInstance().getDepartment(mDepartmentResponseTaskListener, urlType, scatterData);
    }

    /**
     * Returns the cached children, or null when none are cached.
     */
    public List<SelectBean> getDepartment(SelectBean selectBean) {
        return cacheData.get(selectBean.department.id);
    }

    /**
     * The reply goes to mEmployeeResponseTaskListener, which merges the employees into cacheData.
     */
    public void getEmployee(SelectBean selectBean) {
        CommonLogic.getInstance().getEmployee(mEmployeeResponseTaskListener, urlType, String.valueOf(selectBean.department.id), selectBean);
    }

    /**
     * On success in mode 0 it replaces cacheData, parentIdMap and parentMap with the response's
     * objects, so lists taken from the old maps are no longer updated. The total is then set to
     * the number of selected employee entries in scatterData and posted. The outside listener is
     * called every time, including for failures and search mode.
     */
    private TaskListener<DepartmentModel.DepartmentResponse> mDepartmentResponseTaskListener = new TaskListener<DepartmentModel.DepartmentResponse>() {
        @Override
        protected void onResponse(DepartmentModel.DepartmentResponse result) {
            if (result.code == 200) {
                if (result.desData != null && mode==0) {
                    cacheData = result.desData;
                    parentIdMap = result.parent;
                    parentMap = result.departmentMap;

                    int scatterSize = scatterData.size();
                    int count = 0;
                    for (int i = 0; i < scatterSize; i++) {
                        int id = scatterData.keyAt(i);
                        List<SelectBean> list = scatterData.get(id);
                        if (list != null && !list.isEmpty()) {
                            for (SelectBean selectBean : list) {
                                if (!selectBean.isDepartment) {
                                    if (selectBean.isSelected) {
                                        count++;
                                    }
                                }
                            }
                        }
                    }

                    total = count;

                    if (mMainHandler != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SelectDataModel<Integer> obj = new SelectDataModel<>();
                                obj.code = 200;
                                obj.message = "";
                                obj.type = 1;
                                obj.t = total;

                                if (mSelectDataObserver != null) {
                                    SelectDataObserver observerListener = mSelectDataObserver.get();
                                    if (observerListener != null) {
                                        observerListener.onSelectDataChanged(obj);
                                    }
                                }
                            }
                        });
                    }
                }
            }

            if (departmentResponseTaskListener != null) {
                departmentResponseTaskListener.onResponseResult(result);
            }
        }
    };

    /**
     * On success in mode 0 it copies each scatter flag onto the matching fetched entry, marks the
     * department loaded, stores or appends the fetched entries under it and drops its scatter
     * list. The inner loop does not stop at a match, so with repeated scatter entries the last one
     * decides. The outside listener is always called.
     */
    private TaskListener<EmployeeModel.EmployeeResponse> mEmployeeResponseTaskListener = new TaskListener<EmployeeModel.EmployeeResponse>() {
        @Override
        protected void onResponse(EmployeeModel.EmployeeResponse result) {
            if (result.code == 200) {
                if (result.desData != null && mode==0) {
                    final List<SelectBean> scatterList = scatterData.get(result.bean.department.id);
                    if (!result.desData.isEmpty() && scatterList != null && !scatterList.isEmpty()) {        //缓存的数据需要设置一次是否选择
                        for (SelectBean sourceBean : result.desData) {
                            for (SelectBean scatterBean : scatterList) {
                                if (!scatterBean.isDepartment) {
                                    if (scatterBean.equalsEmployee(sourceBean)) {
                                        sourceBean.isSelected = scatterBean.isSelected;
                                    }
                                }
                            }
                        }
                    }

                    List<SelectBean> list = cacheData.get(result.bean.department.id);
                    isGotEmployee.put(result.bean.department.id, 1);
                    if (list == null) {
                        cacheData.put(result.bean.department.id, result.desData);
                    } else {
                        list.addAll(result.desData);
                    }
                    // Dropped after the flags are copied, since the department's state now lives
                    // in cacheData.
                    removeScatterDataById(result.bean.department.id);
                }
            }

            if (employeeResponseTaskListener != null) {
                employeeResponseTaskListener.onResponseResult(result);
            }
        }
    };

    /**
     * Any type other than 0 or 1 does nothing.
     */
    public void searchKey(String key, boolean isSearch) {
        if (type == 0) {
            searchEmployee(key, isSearch);
        } else if (type == 1) {
            searchDepartment(key, isSearch);
        }
    }

    /**
     * Results go straight to the outside listener, so the internal listeners do not touch the
     * maps.
     */
    public void searchDepartment(String key, boolean isSearch) {
        CommonLogic.getInstance().searchDepartment(departmentResponseTaskListener, key, cacheData, isSearch);
    }

    /**
     * Passes the cached lists, scatter entries and parent map for the search to read.
     */
    public void searchEmployee(String key, boolean isSearch) {
        CommonLogic.getInstance().searchEmployee(employeeResponseTaskListener, urlType, key, cacheData, scatterData, parentIdMap, isSearch);
    }


    /**
     * Creates the shared instance on first use, checking again inside the class lock so that two
     * threads do not each build one.
     */
    public static SelectDataHelper getInstance() {
        if (instance == null) {
            synchronized (SelectDataHelper.class) {
                if (instance == null) {
                    instance = new SelectDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Forwards the list to the adapter; the call is ignored while no adapter is set.
     */
    public void setData(List<SelectBean> list) {
        if (mSelectEmployeeAdapter != null) {
            mSelectEmployeeAdapter.setData(list);
        }
    }

    /**
     * Replaces all scatter entries with ones built from the given employees.
     */
    public void setScatterDataForEmployee(List<EmployeeBean> list) {
        scatterData.clear();
        addScatterDataForEmployee(list);
    }

    /**
     * Replaces all scatter entries with ones built from the given departments.
     */
    public void setScatterDataForDepartment(List<DepartmentBean> list) {
        scatterData.clear();
        addScatterDataForDepartment(list);
    }

    /**
     * Returns null when the department has no scatter entries.
     */
    public List<SelectBean> getScatterDataById(int id) {
        return scatterData.get(id);
    }

    public void removeScatterDataById(int id) {
        List<SelectBean> list = scatterData.get(id);
        if (list != null) {
            scatterData.remove(id);
        }
    }

    /**
     * Groups entries under each employee's deptId. Unlike addScatterDataByBean, it adds a repeated
     * employee again.
     */
    public void addScatterDataForEmployee(List<EmployeeBean> list) {
        if (list != null && !list.isEmpty()) {
            for (EmployeeBean employeeBean : list) {
                List<SelectBean> scatterList = scatterData.get(employeeBean.deptId);
                if (scatterList == null) {
                    scatterList = new ArrayList<>();
                    scatterData.put(employeeBean.deptId, scatterList);
                }
                scatterList.add(new SelectBean(employeeBean, true));
            }
        }
    }

    /**
     * Each department goes under its own id, built from its parentId and grandId with a last
     * argument of 2.
     */
    public void addScatterDataForDepartment(List<DepartmentBean> list) {
        if (list != null && !list.isEmpty()) {
            for (DepartmentBean departmentBean : list) {
                List<SelectBean> scatterList = scatterData.get(departmentBean.id);
                if (scatterList == null) {
                    scatterList = new ArrayList<>();
                    scatterData.put(departmentBean.id, scatterList);
                }
                scatterList.add(new SelectBean(departmentBean, departmentBean.parentId, departmentBean.grandId
                        , 2));
            }
        }
    }

    /**
     * Accepts only employee entries with an employee set, and skips any entry whose employee
     * equalsEmployee an existing one.
     */
    public void addScatterDataByBean(SelectBean bean) {
        if (bean != null && !bean.isDepartment && bean.employee != null) {
            List<SelectBean> scatterList = scatterData.get(bean.employee.deptId);
            if (scatterList == null) {
                LogKit.e("");
                scatterList = new ArrayList<>();
                scatterData.put(bean.employee.deptId, scatterList);
                scatterList.add(bean);
            } else {
                if (!scatterList.isEmpty()) {
                    for (SelectBean selectBean : scatterList) {
                        if (selectBean.equalsEmployee(bean)) {
                            return;
                        }
                    }
                }
                scatterList.add(bean);
            }
        }
    }

    /**
     * Removes only the first entry matching by equalsEmployee. The list stays under its key even
     * when it becomes empty.
     */
    public void removeScatterDataByBean(SelectBean bean) {
        if (bean != null && !bean.isDepartment && bean.employee != null) {
            List<SelectBean> scatterList = scatterData.get(bean.employee.deptId);
            if (scatterList != null && !scatterList.isEmpty()) {
                int index = -1;
                for (int i = 0, j = scatterList.size(); i < j; i++) {
                    SelectBean target = scatterList.get(i);
                    if (target.equalsEmployee(bean)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    scatterList.remove(index);
                }
            }
        }
    }

    /**
     * Reads the loaded flag for the entry's department, so the entry must carry a department.
     */
    public boolean isGotEmployee(SelectBean selectEmployeeBean) {
        int id = selectEmployeeBean.department.id;
        return isGotEmployee.get(id) == 1;
    }

    public boolean isGotEmployee(int deptId) {
        return isGotEmployee.get(deptId) == 1;
    }

    /**
     * Same lookup as getDepartment(SelectBean), logging the entry first.
     */
    public List<SelectBean> getChildList(SelectBean selectEmployeeBean) {
        LogKit.e(selectEmployeeBean.toString());
        return cacheData.get(selectEmployeeBean.department.id);
    }


    public void setResultIntent(Intent intent){
        this.resultIntent =intent;
    }

    /**
     * Result of getChildPartSelectIds: ids holds the queried id followed by its half-chosen
     * descendants, and itemCount holds the number already chosen under it.
     */
    public static class ChildIdBean {
        List<Integer> ids = new ArrayList<>();
        int itemCount = 0;
    }

    /**
     * Reads back six fields in the order writeToParcel writes them. The maps, adapter, observer,
     * handler and listeners are not carried, and the result is a separate object from the shared
     * instance.
     */
    protected SelectDataHelper(Parcel in) {
        type = in.readInt();
        urlType = in.readString();
        total = in.readInt();
        max = in.readInt();
        resultIntent = in.readParcelable(Intent.class.getClassLoader());
        enable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(urlType);
        dest.writeInt(total);
        dest.writeInt(max);
        dest.writeParcelable(resultIntent, flags);
        dest.writeByte((byte) (enable ? 1 : 0));
    }

    /**
     * Builds helpers through the Parcel constructor.
     */
    public static final Creator<SelectDataHelper> CREATOR = new Creator<SelectDataHelper>() {
        @Override
        public SelectDataHelper createFromParcel(Parcel in) {
            return new SelectDataHelper(in);
        }

        @Override
        public SelectDataHelper[] newArray(int size) {
            return new SelectDataHelper[size];
        }
    };
}
