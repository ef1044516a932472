/*
 * Message notification settings: an empty request fetches them, and the response groups
 * SettingMessageBean switches into user and team lists.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.util.List;

public class SettingMessageModel {

    public static final String STATUS_LATE = "late";
    public static final String STATUS_EARLY = "early";
    public static final String STATUS_ABSENT = "absent";

    public static class RequestModel extends BaseModel.RequestBaseModel {
    }

    public static class ResponseModel extends BaseModel.ResponseBaseModel {

        public SettingMessageData data;
    }

    public static class SettingMessageData {

        public List<SettingMessageBean> user;
        public List<SettingMessageBean> team;
    }

    public static class SettingMessageBean {

        public String key;
        public String name;
        public String value;
        public int checked;

        /**
         * Treats only checked == 1 as on, so 0 or any other value reads as off.
         */
        public boolean isCheck() {
            return checked == 1;
        }
    }
}
