/*
 * Password reset request with the username, the new password and a verification code. The response
 * adds nothing to the base response.
 */
package com.dalrozo.attendance.model.login;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 重设密码需要的请求和响应数据类
 */
public class ResetPasswordModel {
    public static class ResetPasswordRequest extends BaseModel.RequestBaseModel {
        public String username;
        public String password;
        public String code;
    }

    public static class ResetPasswordResponse extends BaseModel.ResponseBaseModel {
    }
}
