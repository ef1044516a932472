/*
 * Request and response shapes for reading reminder settings. The request adds no fields of its
 * own, and the response carries a list of entries, each with a key, a display name and an integer
 * value.
 */
package com.dalrozo.attendance.model.my;

import com.dalrozo.attendance.model.BaseModel;

import java.util.List;

/**
 * 提醒设置
 */
public class GetRemindSettingModel {

    /**
     * 	{"code":"","sign":"","msg":"",
     * "data":[{"key":"wpsFileChage","name":"云vs文档修改提醒","value":0}]}
     */

    public static class GetRemindSettingRequest extends BaseModel.RequestBaseModel {



    }

    public static class GetRemindSettingResponse extends BaseModel.ResponseBaseModel{
        public List<GetRemindSettingBean> data;
    }

    public static class GetRemindSettingBean {
        public String key;
        public String name;
        public int value;
    }
}
