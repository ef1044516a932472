/*
 * Switches tracing: the request passes reStart as a string, and the response returns a trackId in
 * DataModel.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

public class TraceSwitchModel {

    public static class TraceSwitchRequestModel extends BaseModel.RequestBaseModel {

        public String reStart;

    }

    public static class TraceSwitchResponseModel extends BaseModel.ResponseBaseModel {

        public DataModel data;

    }

    /**
     * Non-static inner class, so creating one needs a TraceSwitchModel instance.
     */
    public class DataModel {

        public String trackId;

    }
}
