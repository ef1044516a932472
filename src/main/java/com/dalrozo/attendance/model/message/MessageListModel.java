/*
 * Fetches one page of a single message type. The request gives the type, the page size and lastId.
 * The response returns that page's messages in data, which starts as an empty list, and paging
 * info in page.
 */
package com.dalrozo.attendance.model.message;

import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.PageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取每个子类消息列表（审批消息、系统消息等）的数据类
 */
public class MessageListModel {
    public static class MessageListRequest extends BaseModel.RequestBaseModel {
        public String type;
        public int pageSize;
        /**
         * A long here, while MessageListBean.id is a String.
         */
        public long  lastId;
    }

    public static class MessageListResponse extends BaseModel.ResponseBaseModel {
        public List<MessageListBean> data = new ArrayList<>();
        public PageBean page;
    }

    public static class MessageListBean {
        public String id; //消息Id
        public String title; //标题
        public String content; //内容
        public String type; //消息类型
        public String contentId;
        /**
         * Per the note, only filled for message types 6 and 7.
         */
        public String deptId; //员工部门id(类型6、7)
        public int contentOwnerType; //所有权类型
        public String contentTime; //时间
        /**
         * Kept apart from contentTime and timeText; each field is filled on its own.
         */
        public String time; //时间
        public String timeText; //时间文字
        public String contentType;
        public int read;
    }
}
