/*
 * Request, response and item models for an employee count call. The request and item classes
 * declare no fields, and the response pairs a PageBean with an item list that starts empty rather
 * than null.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.PageBean;

import java.util.ArrayList;
import java.util.List;

public class AttendanceEmployeeCountModel {

    public static class AttendanceEmployeeCountRequest extends BaseModel.RequestBaseModel {

    }

    public static class AttendanceEmployeeCountResponse extends BaseModel.ResponseBaseModel {
        public PageBean page;
        public List<AttendanceEmployeeCountBean> data = new ArrayList<>();
    }

    public static class AttendanceEmployeeCountBean {

    }
}
