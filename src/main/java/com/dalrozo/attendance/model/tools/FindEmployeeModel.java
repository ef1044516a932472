/*
 * Paged employee search. The request sends a page size, a page number and a key string, and the
 * response returns a PageBean plus EmployeeBean entries with department, current shift and a watch
 * flag.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;

public class FindEmployeeModel {

    /**
     * {"code":"","sign":"fc5aee86ff1430e8","msg":"",
     * "data":[{"id":"2","name":"aa","headUrl":"","headThumbUrl":"",
     * "deptId":"21","deptName":"zhu","currentShift":"正要人","isWatched":1}],
     * "page":{"total":1,"pageSize":30}}
     */


    public static class RequestModel extends BaseModel.RequestBaseModel {
        public int pageSize;
        public int pageNum;
        public String key;

    }

    public static class ResponseModel extends BaseModel.ResponseBaseModel {


        /**
         *，"data":[{"id":"2","name":"aa","headUrl":"",
         * "headThumbUrl":"","deptId":"21","deptName":"zhu","currentShift":"正要人","isWatched":1}]
         */

        public PageBean page;
        public ArrayList<EmployeeBean> data;


    }

    /**
     * Declared as an inner class rather than a static nested one, so an instance needs an
     * enclosing FindEmployeeModel.
     */
    public class EmployeeBean {

        public long id;
        public String name;
        public String headUrl;
        public String headThumbUrl;

        // 部门信息
        public long deptId;
        public String deptName;

        // 排班信息
        public String currentShift;

        public int isWatched; // 是否被关注

        /**
         * Only 1 counts as watched. A value of 0, an absent value or any other number reads as not
         * watched.
         */
        public boolean isWatched() {
            return isWatched == 1 ;
        }
    }
}
