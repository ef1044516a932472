/*
 * The logout request and response add no fields, so everything sent and read comes from the base
 * models.
 */
package com.dalrozo.attendance.model.login;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 退出登录需要的model类
 */
public class LogoutModel {
    public static class LogoutRequest extends BaseModel.RequestBaseModel {

    }

    public static class LogoutResponse extends BaseModel.ResponseBaseModel {
    }
}
