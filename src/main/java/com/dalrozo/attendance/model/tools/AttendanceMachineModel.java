/*
 * Paged list of attendance machines. The request sends a page size and the last id seen, and the
 * response returns a PageBean with machine entries, each holding a name, a description, a numeric
 * status and an admin flag.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;

public class AttendanceMachineModel {

    /**
     * {"code":"0000","sign":"eb8cf2fcbeb86dca",
     * "msg":"请求成功",
     * "page":{"pageSize":10,"listSize":3,"lastId":100,"total":3},
     * "data":[{"id":"1","name":"一号门","describe":"位置东南角",
     * "status":"1","statusText":"yc"}]}
     */


    public static class RequestModel extends BaseModel.RequestBaseModel {

        public int pageSize;
        public long lastId;

    }

    public static class ResponseModel extends BaseModel.ResponseBaseModel {

        /**
         * "data":[{"id":"1","name":"一号门","describe":"位置东南角","status":"1","statusText":"yc"}]
         */

        public PageBean page;
        public ArrayList<AttendanceMachineBean> data;


    }

    public class AttendanceMachineBean {

        /**
         * id : 1
         * name : 一号门
         * describe : 位置东南角
         * status : 0
         * statusText : 是否异常
         */

        public String id;
        public String name;
        public String describe;
        public int status;
        public String statusText;
        public int isAdmin; // 是否是管理员

        /**
         * Treats status 0 as the error state. A status absent from the data stays at the int
         * default of 0, so it also reads as an error.
         */
        public boolean isError() {
            return status == 0;
        }

        /**
         * Only the value 1 counts as admin. The method shares its name with the int field, which
         * Java allows.
         */
        public boolean isAdmin() {
            return isAdmin == 1;
        }
    }
}
