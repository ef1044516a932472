/*
 * Runs the take-or-pick photo flow for a BaseActivity. showSelectPhotoPop shows a popup built from
 * the caller's intent, and startPhoto records the target file in imageFile before launching the
 * camera with request code 0. The host forwards its permission and activity results to
 * onRequestPermissionsResult and onActivityResult. A camera result leads to a media-scanner
 * broadcast and GetPhotoListener.afterOpenCamera, and a request 10 result that carries data goes
 * to afterSelectPhoto. startPhoto must run before the camera result arrives, because imageFile is
 * the only record of where the photo was written.
 */
package com.dalrozo.attendance.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.ImageKit;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.view.popupwindow.SelectPhotoPop;

import java.io.File;

public class GetPhotoHelper{

    private BaseActivity mActivity;

    private SelectPhotoPop mSelectPhotoPop = null;

    private GetPhotoListener listener;

    /**
     * Target of the last startPhoto call. It is null until then, in which case getImagePath
     * returns null and no scan broadcast is sent.
     */
    private File imageFile;

    public GetPhotoHelper(@NonNull BaseActivity activity, @NonNull GetPhotoListener photoListener) {
        this.mActivity = activity;
        listener = photoListener;
    }
    /**
     * 显示选择图片提示框
     */
    public void showSelectPhotoPop(@NonNull Intent intent) {
        // The popup is built once and later calls reuse it, so an intent passed after the first
        // call is not applied.
        if (mSelectPhotoPop == null) {
            mSelectPhotoPop = new SelectPhotoPop(mActivity, intent);
        }
        mSelectPhotoPop.show();
    }
    /**
     * 权限请求结果回调
     */
    public void onRequestPermissionsResult(@NonNull int[] grantResults) {
        // Only the first grant result is checked, and an empty array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPhoto();
        } else {
            ToastKit.showToast(R.string.kehuduanmeiyouquanxianfangwennindexiangji);
        }
    }
    /**
     * 拍照或者选择相册结果回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result counts only with RESULT_OK, while a request 10 result is forwarded
        // whenever it carries data, whatever its result code. A request 0 that is not OK, or a
        // request 10 with null data, shows the cancel toast. Other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            afterOpenCamera();
        } else if (requestCode == 10 && data != null) {
            afterSelectPhoto(data);
        } else if (requestCode == 0 || requestCode == 10) {
            ToastKit.showToast(R.string.caozuoquxiao);
        }
    }
    /**
     * 拍照后的操作
     */
    private void afterOpenCamera() {
        String path = getImagePath();
        // The broadcast asks the media scanner to index the new file so it shows up in galleries.
        // The listener is told either way.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile));
            MainApplication.getApp().getApplicationContext().sendBroadcast(intent);
        }
        if (listener != null) {
            listener.afterOpenCamera();
        }
    }

    /**
     * 选择相册后的操作
     */
    private void afterSelectPhoto(Intent data) {
        if (listener != null) {
            listener.afterSelectPhoto(data);
        }
    }

    public void startPhoto() {
        String imageName;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用照相机
        // The name is the current time in milliseconds plus .jpg, so each shot gets a new file.
        imageName = System.currentTimeMillis() + ".jpg";
        Uri imgUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File imagePath = new File(Environment.getExternalStorageDirectory(), "dalrozo/images");
            if (!imagePath.exists())
                if (!imagePath.mkdirs()) {
                    ToastKit.showToast(R.string.chuangjianwenjiajianshibai);
                }
            imageFile = new File(imagePath, imageName);
            imgUri = FileProvider.getUriForFile(mActivity, "com.dalrozo.attendance.fileprovider", imageFile);
            LogKit.e("janedoe", "imgUri = " + imgUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        } else {
            String imageFilePath = ImageKit.getImageDirPath() + imageName;
            imageFile = new File(imageFilePath);
            imgUri = Uri.fromFile(imageFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        mActivity.startActivityForResult(intent, 0);
    }

    public String getImagePath() {
        return imageFile == null ? null : imageFile.getAbsolutePath();
    }

    /**
     * Drops the activity reference once the host is done. startPhoto and the first
     * showSelectPhotoPop need it, so call this last.
     */
    public void recycle() {
        mActivity = null;
    }
}
