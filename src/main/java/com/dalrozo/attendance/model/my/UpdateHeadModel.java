/*
 * Request carrying a head image key string, paired with a response that adds no fields beyond the
 * base response.
 */
package com.dalrozo.attendance.model.my;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 设置头像
 */
public class UpdateHeadModel {

    /**
     * {"headKey":"6g4WBRVAI7C2cIos"}
     */

    public static class UpdateHeadRequest extends BaseModel.RequestBaseModel {
        public String headKey; // 头像Key


    }

    public static class UpdateHeadResponse extends BaseModel.ResponseBaseModel{

    }
}
