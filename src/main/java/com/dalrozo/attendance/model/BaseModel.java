/*
 * Base types for request and response models, plus the integer result codes that responses are
 * checked against.
 */
package com.dalrozo.attendance.model;

import com.dalrozo.attendance.common.http.RequestEntity;

public class BaseModel {

    public static class RequestBaseModel {
        public RequestBaseModel() {

        }
    }

    public static class ResponseBaseModel {
        public int code;
        public String message;
        public RequestEntity requestEntity;
    }

    /**
     * OK (200) is the only code WorkbenchLogic treats as success. IO_ERROR is the code it sets
     * when the request helper returns null.
     */
    public static class ResultCode {
        public static final int OK = 200;
        public static final int ERROR = 500;

        public static final int IO_ERROR = -101;
        public static final int JSON_PARSER_ERROR = -102;
        public static final int PARAM_ERROR = -103;

        public static final int RE_LOGIN = 502;                    // 要求重新登录
        public static final int RE_LOCATION = 503;
        public static final int STOP_LOCATION = 504;               // 停止访问
        public static final int PERMISSION_DENIED = 505;           // 访问权限被拒绝
    }
}
