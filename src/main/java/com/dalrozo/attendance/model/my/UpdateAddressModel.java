/*
 * Request carrying a new address string, paired with a response type that adds nothing to the base
 * response.
 */
package com.dalrozo.attendance.model.my;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 设置地址
 */
public class UpdateAddressModel {

    /**
     * {"address":""}
     */

    public static class UpdateAddressRequest extends BaseModel.RequestBaseModel {
        public String address;
    }

    public static class UpdateAddressResponse extends BaseModel.ResponseBaseModel{

    }
}
