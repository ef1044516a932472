/*
 * Callbacks that GetPhotoHelper invokes once a camera shot or gallery pick returns.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Intent;

public interface GetPhotoListener {
    /**
     * 打开相机之后操作
     */
    void afterOpenCamera();

    /**
     * 选择照片之后操作
     */
    void afterSelectPhoto(Intent data);
}
