/*
 * Request that sends the phone number with the code received. The response's data holds a token
 * and starts as an empty bean, not null.
 */
package com.dalrozo.attendance.model.company;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 注册公司模块第二步发送验证码的model，以及第二步注册页面需要使用的model
 */
public class RegisterCompanyVerifyModel {
    public static class RegisterCompanyVerifyRequest extends BaseModel.RequestBaseModel {
        public String phone;
        public String code;
    }

    public static class RegisterCompanyVerifyBean {
        public String token;
    }

    public static class RegisterCompanyVerifyResponse extends BaseModel.ResponseBaseModel {
        public RegisterCompanyVerifyBean data = new RegisterCompanyVerifyBean();
    }
}
