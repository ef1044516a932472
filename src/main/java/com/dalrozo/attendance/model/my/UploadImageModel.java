/*
 * Image upload shapes. The request holds a list of file-name and Base64 pairs, and the response
 * returns a list of key and URL entries.
 */
package com.dalrozo.attendance.model.my;

import com.dalrozo.attendance.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片
 */
public class UploadImageModel {

    /**
     * {"base64s":[{"fileName":"FullImage_111111_1111_111.png","base64":"aaabbbb"}]}
     */
    public static class UploadImageRequest extends BaseModel.RequestBaseModel {

        /**
         * Starts as an empty list, so callers can add entries without a null check.
         */
        public List<Base64sBean> base64s = new ArrayList<Base64sBean>();

    }

    public static class UploadImageResponse extends BaseModel.ResponseBaseModel{


        public List<ImageBean> data;
    }

    public static class ImageBean {
        public String key;
        public String url;
    }
}
