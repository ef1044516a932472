/*
 * Submits a supplementary apply request, first uploading any attached Base64 images and then
 * posting the request with the image keys the server returns. Callers fill picList through
 * setPathListAndDataMap before run. run works on the calling thread: it notifies the start
 * listener, makes up to two blocking HTTP requests and hands a non-null ResponseBaseModel to the
 * listener if one is set. If the image upload fails, the apply request is skipped and the upload's
 * code and message are reported instead.
 */
package com.dalrozo.attendance.logic.tools;

import android.support.annotation.NonNull;

import com.dalrozo.attendance.global.ServerConfig;
import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.HttpRequestHandler;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.gson.GsonKit;
import com.dalrozo.attendance.common.http.RequestEntity;
import com.dalrozo.attendance.common.http.RequestType;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.my.Base64sBean;
import com.dalrozo.attendance.model.my.UploadImageModel;
import com.dalrozo.attendance.model.tools.ApplyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommitApplyTask extends ApplyTask {
    private ApplyModel.RequestModel requestModel;
    private TaskListener<BaseModel.ResponseBaseModel> listener;

    private List<Base64sBean> picList;

    public CommitApplyTask(ApplyModel.RequestModel requestModel,
                           TaskListener<BaseModel.ResponseBaseModel> listener) {
        this.requestModel = requestModel;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (mOnTaskStartListener != null) {
            mOnTaskStartListener.onTaskStart();
        }

        // 上传图片地址
        boolean imageSuc = true;
        int code = 0;
        String msg = "";
        List<String> keys = new ArrayList<>();
        if (picList != null && !picList.isEmpty()) {
            RequestEntity requestEntity = new RequestEntity(ServerConfig.HOST + "file/up_bases", RequestType.POST);
            UploadImageModel.UploadImageRequest request = new UploadImageModel.UploadImageRequest();
            request.base64s.addAll(picList);
            requestEntity.body = GsonKit.toJson(request);
            UploadImageModel.UploadImageResponse imageResultModel = HttpRequestHandler.generalRequestSync(new UploadImageModel.UploadImageResponse(), requestEntity);
            // A null reply is replaced with code -101 and the server-error string, so the code
            // below never reads a null model.
            if (imageResultModel == null) {
                imageResultModel = new UploadImageModel.UploadImageResponse();
                imageResultModel.code = -101;
                imageResultModel.message = MainApplication.getApp().getResources().getString(R.string.error_server);
            }
            // Only code 200 counts as success; the code and message are kept so a failed upload
            // can be reported in place of the apply result.
            imageSuc = imageResultModel.code == 200;
            code = imageResultModel.code;
            msg = imageResultModel.message;

            // 图片上传成功处理
            if (imageSuc && imageResultModel.data != null && !imageResultModel.data.isEmpty()) {
                for (UploadImageModel.ImageBean bean : imageResultModel.data) {
                    keys.add(bean.key);
                }
            }
        }

        // 申请上传
        BaseModel.ResponseBaseModel responseResult;
        if (imageSuc) {
            RequestEntity requestEntity = new RequestEntity(ServerConfig.HOST + "app/apply/add/supplement", RequestType.POST);
            // Overwrites the caller's model picList with the uploaded keys before it is
            // serialized.
            requestModel.picList = keys;
            requestEntity.body = GsonKit.toJson(requestModel);
            responseResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
            if (responseResult == null) {
                responseResult = new BaseModel.ResponseBaseModel();
                responseResult.code = -101;
                responseResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
            }
        } else {
            // Upload failed: the upload's code and message are passed on unchanged, and no apply
            // request is made.
            responseResult = new BaseModel.ResponseBaseModel();
            responseResult.code = code;
            responseResult.message = msg;
        }

        if (listener != null) {
            listener.onResponseResult(responseResult);
        }
    }

    /**
     * Appends to picList rather than replacing it, so repeated calls add up. Each path is looked
     * up in dataMap in list order, and a path missing from the map adds a null entry. When either
     * input is empty, picList is still created but stays unchanged.
     */
    public void setPathListAndDataMap(@NonNull List<String> pathList, @NonNull Map<String, Base64sBean> dataMap) {
        if (picList == null) {
            picList = new ArrayList<>();
        }

        if (pathList.isEmpty() || dataMap.isEmpty())
            return;

        for (String pathKey : pathList) {
            picList.add(dataMap.get(pathKey));
        }
    }

    @Override
    public boolean isUploadImage() {
        // Reports that this task is not an image task.
        return false;
    }
}
