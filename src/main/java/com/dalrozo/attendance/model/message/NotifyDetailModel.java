/*
 * Request for one notification by id. The response's data holds the title, dates, company, user
 * name, content, digest and a picture list. Each ImageItemBean in that list pairs a full image url
 * with its thumbnail url.
 */
package com.dalrozo.attendance.model.message;

import com.dalrozo.attendance.model.BaseModel;

import java.util.List;

/**
 * 请求通知详情的数据类
 */
public class NotifyDetailModel {
    public static class NotifyDetailRequest extends BaseModel.RequestBaseModel {
        public String id;
    }

    public static class NotifyDetailResponse extends BaseModel.ResponseBaseModel {
        public NotifyDetailBean data;
        /**
         * Kept at the top level of the response, next to data, not inside the picture list.
         */
        public List<String> urls;
        public List<String> urlThumbs;
    }

    public static class ImageItemBean {
        public String url;
        public String urlThumb;
    }

    public static class NotifyDetailBean {
        public String title;
        public String date;
        public String companyName;
        public String content;
        public String userName;
        public String ctime;
        public String utime;
        public String id;
        public String digest;
        public List<ImageItemBean> picList;
    }
}
