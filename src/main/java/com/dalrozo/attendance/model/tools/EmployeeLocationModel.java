/*
 * Asks for the latest positions of a list of user ids. It receives entries that each hold a user
 * id and the latest longitude and latitude as strings.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class EmployeeLocationModel {

    /**
     * {"userList":[1,2,3,4]}
     */


    public static class EmployeeLocationRequest extends BaseModel.RequestBaseModel {
        public List<String> userList;
    }

    /**
     * {"code":"","sign":"","msg":"","data":[]}}
     */

    public static class EmployeeLocationResponse extends BaseModel.ResponseBaseModel{
        /**
         * Starts as an empty list, so it is not null before any data is assigned to it.
         */
        public List<EmployeeLocationBean> data = new ArrayList<EmployeeLocationBean>();
    }

    public static class EmployeeLocationBean {

        public String userId;
        public String latestLongitude;// 经度
        public String latestLatitude;// 纬度

    }
}
