/*
 * Request that sends a phone number to get a verification code. The response adds no fields, so
 * success or failure comes from the base response.
 */
package com.dalrozo.attendance.model.company;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 注册公司模块，发送验证码的model
 */
public class RegisterCompanyVerifyCodeModel {
    public static class RegisterCompanyVerifyCodeRequest extends BaseModel.RequestBaseModel {
        public String phone;        //手机号
    }

    public static class RegisterCompanyVerifyCodeResponse extends BaseModel.ResponseBaseModel {
        //发送成功与失败的具体信息定义在父类中
    }
}
