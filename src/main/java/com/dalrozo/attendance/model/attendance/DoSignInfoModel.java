/*
 * Models for sign-in settings looked up by signKey; the response gives one settings entry for GPS
 * and one for WiFi.
 */
package com.dalrozo.attendance.model.attendance;

import com.dalrozo.attendance.model.BaseModel;

public class DoSignInfoModel {

    public static class DoSignInfoRequest extends BaseModel.RequestBaseModel {
        public String signKey;
    }

    public static class DoSignInfoResponse extends BaseModel.ResponseBaseModel {
        public DoSignInfoBean data;
    }

    public static class DoSignInfoBean {
        public DoSignCountBean gps;
        public DoSignCountBean wifi;
    }

    public static class DoSignCountBean {
        public int type;      //1 GPS   2 WiFi
        public String name;
        public int radius;
        public int status;
        public int settingId;
        public int recordCount;

        /**
         * Only status 1 counts as enabled; 0 or any other value reads as disabled.
         */
        public boolean isEnable() {
            return status == 1;
        }
    }
}
