/*
 * Models for the locations where signing of one type is allowed, 1 for GPS or 2 for WiFi; each
 * location gives a name, an address and coordinates.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

import java.util.List;

public class DoSignLocationModel {

    public static class DoSignLocationRequest extends BaseModel.RequestBaseModel {
        public int type;  // 1GPS | 2WIFI
    }

    public static class DoSignLocationResponse extends BaseModel.ResponseBaseModel {
        public List<DoSignLocationBean> data;
    }

    public static class DoSignLocationBean {
        public String recordName;
        public String address;
        /**
         * Coordinates and radius are strings here, unlike the int radius in DoSignCountBean.
         */
        public String latitude;
        public String longitude;
        public String radius;
    }
}
