/*
 * Loads one company news item by id. The response wraps a CompanyNewsDetailBean, with contents,
 * urlThumbs and urls lists beside it.
 */
package com.dalrozo.attendance.model.workbench;

import com.dalrozo.attendance.model.BaseModel;

import java.util.List;

public class CompanyNewsDetailModel {

    public static class CompanyNewsDetailRequest extends BaseModel.RequestBaseModel {
        public String id;
    }

    public static class CompanyNewsDetailResponse extends BaseModel.ResponseBaseModel {
        public CompanyNewsDetailBean data;
        /**
         * None of these response fields is initialised, so each stays null until it is set.
         */
        public List<ContentBean> contents;
        public List<String> urlThumbs;
        public List<String> urls;
    }

    public static class CompanyNewsDetailBean {
        public String id;
        public String title;
        public String companyName;
        public String userName;
        public String ctime;
        public String utime;
        public String date;
        public String content;
        public String digest;
        public int type;//0-文字,1-图文
        /**
         * Pictures come in two forms: picList as a plain image list, and mixcontent as
         * picture-and-text entries.
         */
        public List<ImageItemBean> picList;
        public List<NewContentItemBean> mixcontent;
    }

    public static class ImageItemBean {
        public String url;
        public String urlThumb;
    }

    public static class NewContentItemBean {
        //        1. mixcontent 中的内容按照 pic,content,pic,content 的顺序 轮流出现
//        2. 首行必是pic
//        3. 末行必是content
        public ImageItemBean pic;
        public String content;
    }

    /**
     * A row of flattened display content. isTitle and isTime start false, so a row counts as plain
     * content unless one of them is set.
     */
    public static class ContentBean {
        public String content;
        public boolean isTitle = false;
        public boolean isTime = false;
        public int type; //0-文字,1-图片
    }
}
