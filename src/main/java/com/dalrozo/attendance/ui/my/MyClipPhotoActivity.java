/*
 * Sets the user's avatar from a cropped photo in two server steps: upload the image bytes to get a
 * key, then update the head image with that key. The process flag records that the upload has
 * succeeded, so a later onCompImage call skips the upload and retries only the head update with
 * the stored key. The loading indicator stays up from the upload through the head update and
 * closes only on an error or the final reply. Success and back-press both return to
 * MyInfoActivity, and the "refresh" extra tells it whether the avatar changed.
 */
package com.dalrozo.attendance.ui.my;

import android.content.Intent;

import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.my.MyLogic;
import com.dalrozo.attendance.model.my.UpdateHeadModel;
import com.dalrozo.attendance.model.my.UploadImageModel;
import com.dalrozo.attendance.ui.common.ClipPhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class MyClipPhotoActivity extends ClipPhotoActivity {

    /**
     * 0 means the upload is still needed; 1 means headKey is filled in and only the head update
     * remains.
     */
    private int process = 0;    //如果0 上传图片获取headkey 为1 是获取headkey设置头像
    private String headKey = "";

    private TaskListener<UploadImageModel.UploadImageResponse> listener = new TaskListener<UploadImageModel.UploadImageResponse>() {
        @Override
        protected void onResponse(UploadImageModel.UploadImageResponse result) {
            // Only the first returned image is used, and its key is kept for retrying the head
            // update.
            if (result.code == 200 && result.data != null && !result.data.isEmpty()) {
                UploadImageModel.ImageBean imageBean = result.data.get(0);
                headKey = imageBean.key;
                process = 1;
                setImageHead(headKey);
            } else {
                dismissLoading();
                showErrorMessage(result.code, result.message);
            }
        }
    };

    @Override
    public void onCompImage(byte[] bytes) {
        if(process == 0){
            ArrayList<byte[]> bytes2 = new ArrayList<>();
            bytes2.add(bytes);
            uploadImage(bytes2);
        }else{
            // The upload has already succeeded, so the stored key is reused instead of uploading
            // the image again.
            setImageHead(headKey);
        }
    }

    public void uploadImage(List<byte[]> images) {
        showLoading();
        MyLogic.getInstance().uploadImage(listener, images);
    }

    public void setImageHead(String headKey) {
        showLoading();
        MyLogic.getInstance().updateHead(updateHeadResponseTaskListener, headKey);
    }

    private TaskListener<UpdateHeadModel.UpdateHeadResponse> updateHeadResponseTaskListener = new TaskListener<UpdateHeadModel.UpdateHeadResponse>() {
        @Override
        protected void onResponse(UpdateHeadModel.UpdateHeadResponse result) {
            dismissLoading();
            if (result.code == 200) {
                // The cropped bitmap is released before leaving, and refresh=true asks the info
                // screen to reload the new avatar.
                recycleBitmap();
                Intent intent = new Intent(MyClipPhotoActivity.this, MyInfoActivity.class);
                intent.putExtra("refresh", true);
                startActivity(intent);
                finish();
            } else {
                showErrorMessage(result.code, result.message);
            }
        }
    };

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MyClipPhotoActivity.this, MyInfoActivity.class);
        // refresh=false: the info screen is reopened without asking for a reload.
        intent.putExtra("refresh", false);
        startActivity(intent);
        finish();
    }

}
