/*
 * Holds the request and response for the company registration step that sends area code, area id,
 * company name, username and a token. The response's data is a RegisterCompanyInfoBean of eight
 * strings. The bean is Parcelable so it can be passed between Android components. Its Parcel
 * constructor rebuilds it by reading the strings back in the order writeToParcel wrote them.
 */
package com.dalrozo.attendance.model.company;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 注册公司模块的第三步提交信息的模块，包括第三步注册页面需要使用的model
 */
public class RegisterCompanyInfoModel {
    public static class RegisterCompanyInfoRequest extends BaseModel.RequestBaseModel {
        public String areaCode;         //区域代号
        public String areaId;           //区域id
        public String name;             //公司名称
        public String token;            //token用来校验验证码是否输入正确
        public String username;         //用户名
    }

    public static class RegisterCompanyInfoResponse extends BaseModel.ResponseBaseModel {
        /**
         * Starts as an empty bean, so data is not null before a response fills it.
         */
        public RegisterCompanyInfoBean data = new RegisterCompanyInfoBean();
    }

    public static class RegisterCompanyInfoBean implements Parcelable {

        public String name;
        public String username;
        public String password;
        public String functions;
        public String pcUrl;
        public String serviceQq;
        public String paiban;
        public String luru;

        /**
         * Must read in the same order writeToParcel writes. A field added to only one of the two
         * shifts every later string into the wrong field.
         */
        protected RegisterCompanyInfoBean(Parcel in) {
            name = in.readString();
            username = in.readString();
            password = in.readString();
            functions = in.readString();
            pcUrl = in.readString();
            serviceQq = in.readString();
            paiban = in.readString();
            luru = in.readString();
        }

        public RegisterCompanyInfoBean() {
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(username);
            dest.writeString(password);
            dest.writeString(functions);
            dest.writeString(pcUrl);
            dest.writeString(serviceQq);
            dest.writeString(paiban);
            dest.writeString(luru);
        }

        /**
         * Android needs this static CREATOR field to rebuild beans from a Parcel, either one at a
         * time or as arrays.
         */
        public static final Creator<RegisterCompanyInfoBean> CREATOR = new Creator<RegisterCompanyInfoBean
                >() {
            @Override
            public RegisterCompanyInfoBean createFromParcel(Parcel in) {
                return new RegisterCompanyInfoBean(in);
            }

            @Override
            public RegisterCompanyInfoBean[] newArray(int size) {
                // The array's slots start out null.
                return new RegisterCompanyInfoBean[size];
            }
        };
    }
}
