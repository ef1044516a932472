/*
 * Same shape as the outing sign-in, but its list holds ApplyDetailModel.TripBean entries, which
 * the sample shows with only begin and end times.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;

public class SigninTripModel {

    public static class RequestModel extends BaseModel.RequestBaseModel {

        /**
         * id : 100
         * list : [{"beginTime":1488529982000,"endTime":1488529982000}]
         */

        public String id;
        public ArrayList<ApplyDetailModel.TripBean> list;

    }

    public static class ResponseModel extends BaseModel.ResponseBaseModel {

        public ApplyDetailModel.DetailDataBean data;
    }
}
