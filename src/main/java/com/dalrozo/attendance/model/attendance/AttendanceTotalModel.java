/*
 * Models for an attendance total call: an empty request, and a response whose data holds two
 * entries, normal and require, each a single string value.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

public class AttendanceTotalModel {

    public static class AttendanceTotalRequest extends BaseModel.RequestBaseModel {

    }

    public static class AttendanceTotalResponse extends BaseModel.ResponseBaseModel {
        public AttendanceTotalBean data;
    }

    public static class AttendanceTotalBean {
        public AttendanceBean normal;
        public AttendanceBean require;
    }

    public static class AttendanceBean {
        public String value;
    }
}
