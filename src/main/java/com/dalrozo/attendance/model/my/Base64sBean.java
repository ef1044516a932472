/*
 * Holds one file name and its Base64 text, used as an element of the image upload request's list.
 */
package com.dalrozo.attendance.model.my;

/**
 * Describe:上传图片BaseModel
 */
public class Base64sBean {

    public String fileName;
    public String base64;

    public Base64sBean(String name, String base64) {
        fileName = name;
        this.base64 = base64;
    }
}
