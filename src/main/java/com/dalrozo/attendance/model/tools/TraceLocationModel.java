/*
 * Loads the recorded points of one track. The request names trackId, and the response lists points
 * whose time, coordinates, speed and bearing are all strings.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class TraceLocationModel {

    public static class TraceLocationRequest extends BaseModel.RequestBaseModel {
        public String trackId;
    }

    public static class TraceLocationResponse extends BaseModel.ResponseBaseModel {
        /**
         * Starts as an empty list, so reading a response that holds no points gives zero items.
         */
        public List<TraceLocation> data = new ArrayList<>();
    }

    public static class TraceLocation {
        public String time;
        public String latitude;
        public String longitude;
        public String speed;
        public String bearing;
        public String trackId;
    }

}
