/*
 * Request that sends a lastId and gets back the notification unread count, two text lines and a
 * new lastId in data. data stays null until set.
 */
package com.dalrozo.attendance.model.message;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 通知消息的传递数据类
 */
public class MessageNotifyCountModel {
    public static class MessageNotifyCountRequest extends BaseModel.RequestBaseModel {
        public long lastId;
    }

    public static class MessageNotifyCountResponse extends BaseModel.ResponseBaseModel {
        public MessageNotifyCountBean data;
    }

    public static class MessageNotifyCountBean {
        public int unreadCount;
        public String textLine1;
        public String textLine2;
        public long lastId;
    }
}
