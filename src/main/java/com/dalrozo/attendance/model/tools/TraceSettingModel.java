/*
 * An empty request fetches trace settings, and the response carries one attend string in
 * DataModel.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

public class TraceSettingModel {

    public static class TraceSettingRequestModel extends BaseModel.RequestBaseModel {


    }

    public static class TraceSettingResponseModel extends BaseModel.ResponseBaseModel {

        public DataModel data;

    }

    /**
     * DataModel is a non-static inner class, so creating one needs an enclosing TraceSettingModel
     * instance.
     */
    public class DataModel {
        public String attend;

    }
}
