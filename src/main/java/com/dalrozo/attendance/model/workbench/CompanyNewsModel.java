/*
 * Paged company news list. The request pages with lastId and pageSize, both as strings. The
 * response returns a PageBean plus CompanyNewsBean summaries.
 */
package com.dalrozo.attendance.model.workbench;

import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.PageBean;

import java.util.ArrayList;
import java.util.List;

public class CompanyNewsModel {

    //----------------------------CompanyNewsRequest
    public static class CompanyNewsRequest extends BaseModel.RequestBaseModel {
        public String lastId;
        public String pageSize;
    }

    //----------------------------CompanyNewsResponse
    public static class CompanyNewsResponse extends BaseModel.ResponseBaseModel {
        public PageBean page;
        /**
         * Starts as an empty list, so a response without data iterates zero items.
         */
        public List<CompanyNewsBean> data = new ArrayList<>();
    }

    public static class CompanyNewsBean {
        public String id;
        public String title;
        public String url;   //url:为空时无图
        public String urlThumb;
        public String companyName;
        public String userName;
        public String ctime;
        public String utime;
        public String date;
        public String digest;
        public String imageKeys;
        public List<ImageItemBean> picList;
        public String content;
    }

    /**
     * This image pair is a distinct type from CompanyNewsDetailModel.ImageItemBean, although the
     * fields match, so one cannot be assigned to the other.
     */
    public static class ImageItemBean {
        public String url;
        public String urlThumb;
    }
}
