/*
 * Response shape for a department over a begin/end range: normal rate and average work time,
 * outing and track entries with describe text, item rows, and the current department with its
 * child departments.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

import java.util.List;

public class DepartmentMonthAttendanceModel {

    public static class DepartmentMonthAttendanceRequest extends BaseModel.RequestBaseModel {
        public String deptId;
        public String beginTime;
        public String endTime;
    }

    public static class DepartmentMonthAttendanceResponse extends BaseModel.ResponseBaseModel {
        public DepartmentMonthAttendanceBean data;
    }

    public static class DepartmentMonthAttendanceBean {
        public NormalRateBean normalRate;
        public AvgWorkTimeBean avgWorkTime;
        public OutingBean outing;
        public TrackBean track;
        public List<ItemsBean> items;
        public List<DeptChildrenBean> deptChildren;
        public CurrentDeptBean currentDept;
    }

    /**
     * This ItemsBean and CurrentDeptBean share simple names with classes in
     * DepartmentDayAttendanceModel but not their fields, so references must be qualified by the
     * outer class.
     */
    public static class ItemsBean {
        public String title;
        public String text1;
        public String text2;
        public String name;
        public String value;
        public String type;
    }
    /**
     * NormalRateBean and AvgWorkTimeBean each hold the same name/value pair of strings.
     */
    public static class NormalRateBean {
        public String name;
        public String value;
    }
    public static class AvgWorkTimeBean {
        public String name;
        public String value;
    }
    public static class OutingBean {
        public String value;
        public String name;
        public String describe;
    }
    public static class TrackBean {
        public String value;
        public String name;
        public String describe;
    }
    /**
     * CurrentDeptBean and DeptChildrenBean carry the same three fields, and here deptId is a
     * string.
     */
    public static class CurrentDeptBean {
        public String deptId;
        public String deptPNum;
        public String deptName;
    }
    public static class DeptChildrenBean {
        public String deptId;
        public String deptPNum;
        public String deptName;
    }


}
