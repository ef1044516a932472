/*
 * Models for a sign action. The request sends signKey, coordinates and address as strings plus an
 * int signType, and the response returns status and time text.
 */
package com.dalrozo.attendance.model.attendance;

import com.amap.api.maps.model.LatLng;
import com.dalrozo.attendance.model.BaseModel;

public class DoSignModel {

    public static class DoSignRequest extends BaseModel.RequestBaseModel {
        public String signKey;
        public String latitude;
        public String longitude;
        public String address;
        public int signType;
    }

    public static class DoSignResponse extends BaseModel.ResponseBaseModel {
        public DoSignBean data;
        /**
         * latLng uses the AMap LatLng type and, like type, sits on the response beside the parsed
         * data.
         */
        public LatLng latLng;
        public int type;
    }

    public static class DoSignBean {
        public String statusTxt;
        public String timeTxt;
        public String time;
    }
}
