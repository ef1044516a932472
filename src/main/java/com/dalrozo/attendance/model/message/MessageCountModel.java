/*
 * Request for the unread message count, with no fields. The response's data holds the count and
 * two text lines, and stays null until set.
 */
package com.dalrozo.attendance.model.message;

import com.dalrozo.attendance.model.BaseModel;

/**
 * 返回未读消息数需要的请求和响应数据类
 */
public class MessageCountModel {
    public static class MessageCountRequest extends BaseModel.RequestBaseModel {
    }

    public static class MessageCountResponse extends BaseModel.ResponseBaseModel {
        public MessageCountBean data;
    }

    public static class MessageCountBean {
        public int unreadCount;
        public String textLine1;
        public String textLine2;
    }
}
