/*
 * Request sending a list of integer user ids, paired with a response that adds nothing to the base
 * response.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.util.List;

public class LocationNotifyModel {

    /**
     * 	{"userList":[123,234]}
     */


    public static class LocationNotifyRequest extends BaseModel.RequestBaseModel {

        public List<Integer> userList;

    }

    public static class LocationNotifyResponse extends BaseModel.ResponseBaseModel{


    }
}
