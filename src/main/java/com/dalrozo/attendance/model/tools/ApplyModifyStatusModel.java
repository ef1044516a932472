/*
 * Request that sends an application id together with a content string for changing that
 * application's status.
 */
package com.dalrozo.attendance.model.tools;

import com.dalrozo.attendance.model.BaseModel;

public class ApplyModifyStatusModel {

    public static class RequestModel extends BaseModel.RequestBaseModel {
        /**
         * id : 123456
         * content : 同意
         */

        public String id;
        public String content;

    }
}
