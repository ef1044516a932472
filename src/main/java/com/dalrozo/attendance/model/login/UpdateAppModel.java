/*
 * Update check request with no fields of its own. The response's data is an UpdateAppBean and has
 * no default, so it stays null until filled.
 */
package com.dalrozo.attendance.model.login;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 检查App更新的数据需要的请求和响应数据类
 */
public class UpdateAppModel {
    public static class UpdateAppRequest extends BaseModel.RequestBaseModel {
    }

    public static class UpdateAppResponse extends BaseModel.ResponseBaseModel {
        public UpdateAppBean data;
    }

}
