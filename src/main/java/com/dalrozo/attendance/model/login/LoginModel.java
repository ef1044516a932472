/*
 * Login request with username and password. The response's data wraps the access token given on
 * success and starts as an empty LoginBean, not null.
 */
package com.dalrozo.attendance.model.login;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 登录需要的model类
 */

public class LoginModel {
    public static class LoginRequest extends BaseModel.RequestBaseModel {
        public String username;         //用户名
        public String password;         //密码
    }

    public static class LoginBean {
        public String accessToken;      //登录成功后，分配给用户的token
    }

    public static class LoginResponse extends BaseModel.ResponseBaseModel {
        public LoginBean data = new LoginBean();
    }
}
