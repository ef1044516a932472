/*
 * Request and response for changing one reminder setting by key. The response echoes back a key
 * and value pair that uses the same integer on/off convention as the request.
 */
package com.dalrozo.attendance.model.my;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 设置提醒
 */
public class SetRemindSettingModel {

    /**
     * {"code":"","sign":"","msg":"",
     * "data":{"key":"wpsFileChage","value":0}}
     */

    public static class SetRemindSettingRequest extends BaseModel.RequestBaseModel {
        public String key;
        public int value;// 1开启 0关闭

    }

    public static class SetRemindSettingResponse extends BaseModel.ResponseBaseModel{
        public SetRemindSettingBean data;
    }

    public static class SetRemindSettingBean {
        public String key;
        public int value;// 1开启 0关闭
    }
}
