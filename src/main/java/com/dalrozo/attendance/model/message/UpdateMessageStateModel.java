/*
 * Request that changes a message's state, given its type and id. The response's data carries an id
 * and stays null until filled.
 */
package com.dalrozo.attendance.model.message;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 修改消息的状态的传递数据类
 */
public class UpdateMessageStateModel {
    public static class UpdateMessageStateRequest extends BaseModel.RequestBaseModel {
        public String type;
        public String id;
    }

    public static class UpdateMessageStateResponse extends BaseModel.ResponseBaseModel {
        public UpdateMessageStateBean data;
    }

    public static class UpdateMessageStateBean {
        public String id;
    }
}
