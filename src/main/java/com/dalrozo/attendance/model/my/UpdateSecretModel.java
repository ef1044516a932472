/*
 * Password change request that holds the old and new password strings as plain fields. The
 * response type adds nothing to the base response.
 */
package com.dalrozo.attendance.model.my;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 修改密码
 */
public class UpdateSecretModel {

    /**
     * {"password_old":"123456","password_new":"456789"}
     */

    public static class UpdateSecretRequest extends BaseModel.RequestBaseModel {
        public String password_old;
        public String password_new;

    }

    public static class UpdateSecretResponse extends BaseModel.ResponseBaseModel{

    }
}
