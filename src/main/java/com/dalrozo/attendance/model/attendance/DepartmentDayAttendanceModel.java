/*
 * Response shape for one department's attendance on one datetime: named track and outing entries,
 * the current department's name and headcount, a total summary and a list of item summaries. Each
 * count is a DataEntryBean of strings, so values arrive as text and are not parsed here.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

import java.util.List;

public class DepartmentDayAttendanceModel {

    public static class DepartmentDayAttendanceRequest extends BaseModel.RequestBaseModel {
        public String datetime;
        public String deptId;
    }

    public static class DepartmentDayAttendanceResponse extends BaseModel.ResponseBaseModel {
        public DepartmentDayAttendanceBean data;
    }

    public static class DepartmentDayAttendanceBean {
        public TraceOrLeaveBean track;
        public TraceOrLeaveBean outing;
        public CurrentDeptBean currentDept;
        public TotalBean total;
        public List<ItemsBean> items;

    }

    public static class TraceOrLeaveBean {
        public String name;
    }

    public static class CurrentDeptBean {
        public String deptName;
        public String deptPNum;
    }

    /**
     * Summary counts are split into normal, abnormal, leave and trip. ItemsBean below has the same
     * fields, except that abnormal is split into lateOrEarly and absent.
     */
    public static class TotalBean {
        public DataEntryBean normal;
        public DataEntryBean abnormal;
        public DataEntryBean askLv;
        public DataEntryBean trip;
        public int pTotal;
        public String firstLine;
        public String secondLine;
        public String childPageFirst;
    }

    public static class ItemsBean {
        public DataEntryBean normal;
        public DataEntryBean lateOrEarly;
        public DataEntryBean absent;
        public DataEntryBean askLv;
        public DataEntryBean trip;
        /**
         * pTotal is the only numeric count in both summaries; every other figure stays a string.
         */
        public int pTotal;
        public String firstLine;
        public String secondLine;
        public String childPageFirst;
    }

    public static class DataEntryBean {
        public String value;
        public String name;
        public String type;
        public String title;
        public String text1;
        public String text2;
    }

}
