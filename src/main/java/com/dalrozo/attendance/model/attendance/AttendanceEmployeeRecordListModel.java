/*
 * Models for one employee's records in a department over a time range; each record is a date and a
 * dayTime string, with page data alongside.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.PageBean;

import java.util.ArrayList;
import java.util.List;

public class AttendanceEmployeeRecordListModel {

    public static class AttendanceEmployeeRecordListRequest extends BaseModel.RequestBaseModel {
        public String deptId;
        public String beginTime;
        public String endTime;
        /**
         * userId is an int here, while the DepartmentCalendarModel request carries it as a string.
         */
        public int userId;
    }

    public static class AttendanceEmployeeRecordListResponse extends BaseModel.ResponseBaseModel {
        public PageBean page;
        public List<AttendanceEmployeeRecordListBean> data = new ArrayList<>();
    }

    public static class AttendanceEmployeeRecordListBean {
        public String date;
        public String dayTime;
    }
}
