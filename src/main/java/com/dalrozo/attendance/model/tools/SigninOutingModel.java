/*
 * Submits outing sign-in entries for one apply record id and gets back the updated apply detail.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;

public class SigninOutingModel {

    public static class RequestModel extends BaseModel.RequestBaseModel {

        /**
         * id : 100
         * list : [{"beginTime":1488534041000,"endTime":1488534041000,"coordinate":"陕西省西安市详细地址中国sdf","distance":"3900":{"coordinate":"陕西省西安市详细地址中国sdf","distance":"3900"}]
         */

        public String id;
        /**
         * Reuses ApplyDetailModel.OutingBean, so the fields of each entry follow that shared type.
         */
        public ArrayList<ApplyDetailModel.OutingBean> list;

    }

    public static class ResponseModel extends BaseModel.ResponseBaseModel {

        public ApplyDetailModel.DetailDataBean data;
    }
}
