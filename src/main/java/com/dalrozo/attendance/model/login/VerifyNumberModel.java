/*
 * Request that sends the user's phone number in username. The response adds no fields, so the
 * result comes from the base response.
 */
package com.dalrozo.attendance.model.login;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 发送数据来验证验证码是否是正确的，根据手机号
 */
public class VerifyNumberModel {
    public static class VerifyNumberRequest extends BaseModel.RequestBaseModel {
        public String username;         //用户的手机号
    }

    public static class VerifyNumberResponse extends BaseModel.ResponseBaseModel {
    }
}
