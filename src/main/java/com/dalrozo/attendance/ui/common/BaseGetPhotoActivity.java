/*
 * Base Activity for screens that take or pick a photo. All the work goes to a GetPhotoHelper made
 * in onCreate, and subclasses get the result through GetPhotoListener. Three framework callbacks
 * are passed on so the helper can carry on the flow that showSelectPhotoPop started: camera
 * permission already granted, the permission request result, and onActivityResult. Calling the
 * public methods before onCreate would hit a null helper.
 */
package com.dalrozo.attendance.ui.common;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.view.popupwindow.SelectPhotoPop;

/**
 * 需要拍照或从相册选择照片的 Activity 父类，通过 GetPhotoHelper 完成，结果回调 GetPhotoListener
 */
public abstract class BaseGetPhotoActivity extends BaseActivity implements GetPhotoListener {

    private GetPhotoHelper mGetPhotoHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed twice: once as the host and once as the GetPhotoListener that
        // receives the photo.
        mGetPhotoHelper = new GetPhotoHelper(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGetPhotoHelper != null) {
            mGetPhotoHelper.recycle();
        }
    }

    /**
     * 显示选择图片提示框，intent 为打开相册的页面
     */
    public void showSelectPhotoPop(@NonNull Intent intent) {
        mGetPhotoHelper.showSelectPhotoPop(intent);
    }

    /**
     * 拍照图片的路径
     */
    public String getImagePath() {
        return mGetPhotoHelper.getImagePath();
    }

    /**
     * 已有相机权限，直接拍照
     */
    @Override
    public void alreadyPermissions(String permission) {
        super.alreadyPermissions(permission);
        // Only the camera permission starts the camera; any other permission is left to the base
        // class.
        if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
            mGetPhotoHelper.startPhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only SelectPhotoPop.REQUEST_TAKE_PHOTO is passed on, so the helper sees just the result
        // of its own camera permission request.
        if (requestCode == SelectPhotoPop.REQUEST_TAKE_PHOTO) {
            mGetPhotoHelper.onRequestPermissionsResult(grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is handed over, so the helper has to pick out its own.
        mGetPhotoHelper.onActivityResult(requestCode, resultCode, data);
    }
}
