/*
 * Pairs an image file path with its compressed JPEG data as Base64 text.
 */
package com.dalrozo.attendance.logic.tools;

public class CompressImageBean {
    public String path;
    public String data;

    public CompressImageBean(String path, String data) {
        this.path = path;
        this.data = data;
    }
}
