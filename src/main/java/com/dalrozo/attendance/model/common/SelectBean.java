/*
 * Holds one row of the people picker, either a department or an employee, and the constructor used
 * decides which by setting isDepartment. The department constructor also records the parent id,
 * grandparent id and a selection mode. The employee constructor records whether the person is
 * selected. equalsEmployee and equalsDepartment compare two rows by the id of the object each row
 * wraps, and log an error when called on a row of the other kind.
 */
package com.dalrozo.attendance.model.common;

import com.dalrozo.attendance.common.more.LogKit;

/**
 * 选人页面需要用到的item数据
 */
public class SelectBean {
    /**
     * Copied from the wrapped department or employee; stays 0 when that object is null.
     */
    public int id;
    public int parentId;
    public int grandParentId;
    public boolean isDepartment = false;

    public EmployeeBean employee;
    public DepartmentBean department;

    public boolean isSelected = false;

    public int childSelectType = 0;   //部门是否选中的模式
    public boolean isFirstDepartment = false;
    public boolean isFirstEmployee = false;

    /**
     * Leaves isDepartment false, every id 0 and both wrapped objects null.
     */
    public SelectBean() {
    }

    /**
     * 部门的数据模型创建
     *
     * @param department
     * @param grandParentId
     */
    public SelectBean(DepartmentBean department, int parentId, int grandParentId, int childSelectType) {
        this.isDepartment = true;
        // With a null department the row is still a department row, but its id stays 0.
        if (department != null) {
            this.id = department.id;
        }
        this.parentId = parentId;
        this.grandParentId = grandParentId;

        this.childSelectType = childSelectType;
        this.department = department;
    }

    /**
     * 人员的数据模型
     *
     * @param employee
     */
    public SelectBean(EmployeeBean employee, boolean isSelected) {
        this.isDepartment = false;
        // With a null employee the isSelected argument is dropped, so the row stays unselected
        // with id 0.
        if (employee != null) {
            this.isSelected = isSelected;
            this.id = employee.id;
        }
        this.employee = employee;
    }

    /**
     * 判断是否是同一个人
     *
     * @param bean
     * @return
     */
    public boolean equalsEmployee(SelectBean bean) {
        // Gives false for a null argument, when either row is a department, or when either
        // employee is null, so two rows without employees never match.
        boolean isEqual = false;
        if (null != bean) {
            if (this.isDepartment) {
                LogKit.e("equalsEmployee =========> 非人员SelectBean");
            } else {
                if ((!bean.isDepartment) && (null != this.employee && null != bean.employee)) {
                    int selectId = bean.employee.id;
                    // Compares the employees' own ids, not the rows' id fields.
                    isEqual = (selectId == this.employee.id);
                }
            }
        }
        return isEqual;
    }

    /**
     * 判断是否是同一个部门
     *
     * @param bean
     * @return
     */
    public boolean equalsDepartment(SelectBean bean) {
        // Same rule as equalsEmployee, for department rows only.
        boolean isEqual = false;
        if (null != bean) {
            if (!this.isDepartment) {
                LogKit.e("equalsEmployee =========> 非部门SelectBean");
            } else {
                if (bean.isDepartment && (null != this.department && null != bean.department)) {
                    int selectId = bean.department.id;
                    isEqual = (selectId == this.department.id);
                }
            }
        }
        return isEqual;
    }

    @Override
    public String toString() {
        return "SelectBean{" +
                "id=" + id +
                ", parentId=" + parentId +
                ", grandParentId=" + grandParentId +
                ", isDepartment=" + isDepartment +
                ", employee=" + employee +
                ", department=" + department +
                ", isSelected=" + isSelected +
                ", childSelectType=" + childSelectType +
                ", isFirstDepartment=" + isFirstDepartment +
                ", isFirstEmployee=" + isFirstEmployee +
                '}';
    }
}
