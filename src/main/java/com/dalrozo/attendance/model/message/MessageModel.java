/*
 * Request for the message overview, with no fields. Each MessageBean in the response gives a type,
 * its unread count as a String, two text lines and the latest time. data starts as an empty list.
 */
package com.dalrozo.attendance.model.message;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取消息列表的数据类
 */
public class MessageModel {
    public static class MessageRequest extends BaseModel.RequestBaseModel {
    }

    public static class MessageResponse extends BaseModel.ResponseBaseModel {
        public List<MessageBean> data = new ArrayList<>();
    }

    public static class MessageBean {
        public String type;
        public String unreadCount;
        public String textLine1;
        public String textLine2;
        public String latestTime;
    }
}
