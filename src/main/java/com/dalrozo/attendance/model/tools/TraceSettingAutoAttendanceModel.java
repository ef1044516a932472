/*
 * Empty request and response pair for the auto attendance trace setting; neither class adds fields
 * to its base model.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

public class TraceSettingAutoAttendanceModel {

    public static class TraceSettingAutoAttendanceRequestModel extends BaseModel.RequestBaseModel {

    }

    public static class  TraceSettingAutoAttendanceResponseModel extends BaseModel.ResponseBaseModel {


    }
}
