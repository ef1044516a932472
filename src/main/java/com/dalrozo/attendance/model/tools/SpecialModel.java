/*
 * Paged list of special users plus a batch action. RequestModel pages with lastId and pageSize,
 * ResponseModel returns SpecialBean rows, and SpecialActionRequestModel sends a list of user ids.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;

public class SpecialModel {
    public static class RequestModel extends BaseModel.RequestBaseModel {

        /**
         * lastId : 1
         * pageSize : 10
         */

        public int lastId;
        public int pageSize;
    }

    public static class ResponseModel extends BaseModel.ResponseBaseModel {

        public PageBean page;
        public ArrayList<SpecialBean> data;
    }

    public static class SpecialBean {

        /**
         * head : 1
         * id : 100
         * deptId : 1,2...
         * name : user1
         * deptName : 开发一部,二部
         */

        public  String head;
        public int id;
        /**
         * deptId and deptName are single strings that can hold several comma-separated entries, as
         * the sample shows.
         */
        public String deptId;
        public String name;
        public String deptName;
    }

    public static class SpecialActionRequestModel extends BaseModel.RequestBaseModel {
        public ArrayList<String> userIds;
    }
}
