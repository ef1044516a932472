/*
 * Wraps the account endpoints (password change, profile details, head key and address updates,
 * reminder settings, image upload and logout) in methods that each build a request object and
 * serialise it with GsonKit into a POST RequestEntity. Each method then submits a named LogicTask
 * to ExecuteOne. Inside the task, HttpRequestHandler.generalRequestSync makes the call, a null
 * result becomes a response with code -101 and the error_server string, and the listener, if not
 * null, receives the outcome. uploadImage is the one method that can answer without a network
 * call, when it is given no images. Apart from the singleton itself, no state is kept between
 * calls.
 */
package com.dalrozo.attendance.logic.my;

import android.util.Base64;

import com.dalrozo.attendance.global.ServerConfig;
import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.HttpRequestHandler;
import com.dalrozo.attendance.common.execute.ExecuteOne;
import com.dalrozo.attendance.common.execute.LogicTask;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.gson.GsonKit;
import com.dalrozo.attendance.common.http.RequestEntity;
import com.dalrozo.attendance.common.http.RequestType;
import com.dalrozo.attendance.logic.BaseLogic;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.my.Base64sBean;
import com.dalrozo.attendance.model.my.GetRemindSettingModel;
import com.dalrozo.attendance.model.my.MyInfoModel;
import com.dalrozo.attendance.model.my.SetRemindSettingModel;
import com.dalrozo.attendance.model.my.UpdateAddressModel;
import com.dalrozo.attendance.model.my.UpdateHeadModel;
import com.dalrozo.attendance.model.my.UpdateSecretModel;
import com.dalrozo.attendance.model.my.UploadImageModel;

import java.util.List;

public class MyLogic extends BaseLogic {
    /**
     * The shared instance, created lazily by getInstance and then reused for the life of the
     * process.
     */
    private static MyLogic instance = null;

    /**
     * Checks for null before and again inside the lock, so concurrent first callers still end up
     * with one instance and later calls skip the lock entirely.
     */
    public static MyLogic getInstance() {
        if (instance == null) {
            synchronized (MyLogic.class) {
                if (instance == null) {
                    instance = new MyLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Protected rather than private, so subclasses can be created, but getInstance itself only
     * ever builds a plain MyLogic.
     */
    protected MyLogic() {

    }

    /**
     * Each endpoint URL is fixed at construction by joining ServerConfig.HOST with a path.
     */
    private final String url_updateSecret = ServerConfig.HOST + "app/passwordmodify";
    private final String url_getMyInfo = ServerConfig.HOST + "app/user/detail";
    /**
     * Shared by updateHead and updateAddress. Which profile field changes depends only on the
     * request model sent, not on the URL.
     */
    private final String url_updateAddressOrHead = ServerConfig.HOST + "app/user/modify";
    private final String url_getRemindSetting = ServerConfig.HOST + "app/user/get_alert";
    private final String url_setRemindSetting = ServerConfig.HOST + "app/user/set_alert";
    private final String url_logout = ServerConfig.HOST + "/app/logout";


    /**
     * Sends the old and new passwords exactly as given. Nothing here compares them or checks for
     * empty values, so that is left to callers and the server.
     */
    public void updateSecret(final TaskListener<UpdateSecretModel.UpdateSecretResponse> listener,
                             final String oldPassword, final String newPassword) {
        ExecuteOne.getInstance().execute(new LogicTask("updateSecret") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_updateSecret,
                        RequestType.POST);
                UpdateSecretModel.UpdateSecretRequest updateSecretRequest = new UpdateSecretModel.UpdateSecretRequest();
                updateSecretRequest.password_old = oldPassword;
                updateSecretRequest.password_new = newPassword;
                requestEntity.body = GsonKit.toJson(updateSecretRequest);

                UpdateSecretModel.UpdateSecretResponse updateSecretResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (updateSecretResponse == null) {
                    updateSecretResponse = new UpdateSecretModel.UpdateSecretResponse();
                    updateSecretResponse.code = -101;
                    updateSecretResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(updateSecretResponse);
                }
            }
        });
    }

    /**
     * Encodes every image as Base64 and uploads all of them in a single request body rather than
     * one request per image. The response tells the listener how the whole batch went.
     */
    public void uploadImage(final TaskListener<UploadImageModel.UploadImageResponse> listener,
                            final List<byte[]> images) {
        ExecuteOne.getInstance().execute(new LogicTask("uploadImage") {
            @Override
            protected void task() {
                UploadImageModel.UploadImageResponse uploadImageResponse;
                // A null or empty list skips the network and reports code 200 with the
                // meiyoutupian message, so a listener that checks for 200 treats it the same as a
                // successful upload.
                if (images == null || images.isEmpty()) {
                    // Nothing to upload counts as success
                    uploadImageResponse = new UploadImageModel.UploadImageResponse();
                    uploadImageResponse.code = 200;
                    uploadImageResponse.message = MainApplication.getApp().getResources().getString(R.string.meiyoutupian);
                } else {
                    // This path is joined to ServerConfig.HOST here, rather than held in a field
                    // like the other endpoints.
                    String serverMethodName = "/file/up_bases";
                    RequestEntity requestEntity = new RequestEntity(ServerConfig.HOST + serverMethodName,
                            RequestType.POST);
                    UploadImageModel.UploadImageRequest uploadImageRequest = new UploadImageModel.UploadImageRequest();
                    // Entries keep the order of images, and each name is the current time in
                    // milliseconds plus .jpg. The loop adds straight to base64s, so
                    // UploadImageRequest must create that list when it is constructed or the first
                    // add fails.
                    for (byte[] image : images) {
                        uploadImageRequest.base64s.add(new Base64sBean(System.currentTimeMillis() + ".jpg",
                                Base64.encodeToString(image, Base64.DEFAULT)));
                    }
                    requestEntity.body = GsonKit.toJson(uploadImageRequest);
                    // Only the upload branch can yield null, which is why the -101 fallback sits
                    // inside it and not after the if.
                    uploadImageResponse = HttpRequestHandler.generalRequestSync(listener,
                            requestEntity);
                    if (uploadImageResponse == null) {
                        uploadImageResponse = new UploadImageModel.UploadImageResponse();
                        uploadImageResponse.code = -101;
                        uploadImageResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                    }
                }
                // Both branches meet here, so the listener is called exactly once whether or not a
                // request was made.
                if (listener != null) {
                    listener.onResponseResult(uploadImageResponse);
                }
            }
        });
    }

    /**
     * Loads the user's details with an empty MyInfoRequest body. A missing response becomes code
     * -101 before the listener is called.
     */
    public void getMyInfo(final TaskListener<MyInfoModel.MyInfoResponse> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("getMyInfo") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getMyInfo,
                        RequestType.POST);

                MyInfoModel.MyInfoRequest myInfoRequest = new MyInfoModel.MyInfoRequest();
                requestEntity.body = GsonKit.toJson(myInfoRequest);
                MyInfoModel.MyInfoResponse myInfoResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (myInfoResponse == null) {
                    myInfoResponse = new MyInfoModel.MyInfoResponse();
                    myInfoResponse.code = -101;
                    myInfoResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(myInfoResponse);
                }
            }
        });
    }

    /**
     * Sends only a headKey string and does no upload itself. An image has to be uploaded
     * separately if the key is meant to refer to one.
     */
    public void updateHead(final TaskListener<UpdateHeadModel.UpdateHeadResponse> listener,
                           final String headKey) {
        ExecuteOne.getInstance().execute(new LogicTask("updateHead") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_updateAddressOrHead,
                        RequestType.POST);
                UpdateHeadModel.UpdateHeadRequest updateHeadRequest = new UpdateHeadModel.UpdateHeadRequest();
                // Only headKey is set, so the request leaves the address field of the shared
                // modify endpoint out of this body.
                updateHeadRequest.headKey = headKey;

                requestEntity.body = GsonKit.toJson(updateHeadRequest);

                UpdateHeadModel.UpdateHeadResponse updateHeadResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (updateHeadResponse == null) {
                    updateHeadResponse = new UpdateHeadModel.UpdateHeadResponse();
                    updateHeadResponse.code = -101;
                    updateHeadResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(updateHeadResponse);
                }
            }
        });
    }

    /**
     * Sends only the address to the same endpoint updateHead uses. The address is passed as given,
     * with no check for null or empty text.
     */
    public void updateAddress(final TaskListener<UpdateAddressModel.UpdateAddressResponse> listener,
                              final String address) {
        ExecuteOne.getInstance().execute(new LogicTask("updateAddress") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_updateAddressOrHead,
                        RequestType.POST);
                UpdateAddressModel.UpdateAddressRequest updateAddressRequest = new UpdateAddressModel.UpdateAddressRequest();
                updateAddressRequest.address = address;

                requestEntity.body = GsonKit.toJson(updateAddressRequest);

                UpdateAddressModel.UpdateAddressResponse updateAddressResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (updateAddressResponse == null) {
                    updateAddressResponse = new UpdateAddressModel.UpdateAddressResponse();
                    updateAddressResponse.code = -101;
                    updateAddressResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(updateAddressResponse);
                }
            }
        });
    }

    /**
     * Reads the reminder settings with an empty GetRemindSettingRequest. The listener receives
     * either the server's response or the -101 fallback.
     */
    public void getRemindSetting(final TaskListener<GetRemindSettingModel.GetRemindSettingResponse> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("getRemindSetting") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getRemindSetting,
                        RequestType.POST);
                GetRemindSettingModel.GetRemindSettingRequest getRemindSettingRequest = new GetRemindSettingModel.GetRemindSettingRequest();
                requestEntity.body = GsonKit.toJson(getRemindSettingRequest);
                GetRemindSettingModel.GetRemindSettingResponse getRemindSettingResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (getRemindSettingResponse == null) {
                    getRemindSettingResponse = new GetRemindSettingModel.GetRemindSettingResponse();
                    getRemindSettingResponse.code = -101;
                    getRemindSettingResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(getRemindSettingResponse);
                }
            }
        });
    }

    /**
     * Changes one setting per call: key names it and value is the int to store. Both are sent as
     * passed, with no check here on the key or on the value's range.
     */
    public void setRemindSetting(final TaskListener<SetRemindSettingModel.SetRemindSettingResponse> listener,
                                 final String key, final int value) {
        ExecuteOne.getInstance().execute(new LogicTask("setRemindSetting") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_setRemindSetting,
                        RequestType.POST);
                SetRemindSettingModel.SetRemindSettingRequest setRemindSettingRequest = new SetRemindSettingModel.SetRemindSettingRequest();
                setRemindSettingRequest.key = key;
                setRemindSettingRequest.value = value;
                requestEntity.body = GsonKit.toJson(setRemindSettingRequest);
                SetRemindSettingModel.SetRemindSettingResponse setRemindSettingResponse = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (setRemindSettingResponse == null) {
                    setRemindSettingResponse = new SetRemindSettingModel.SetRemindSettingResponse();
                    setRemindSettingResponse.code = -101;
                    setRemindSettingResponse.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(setRemindSettingResponse);
                }
            }
        });
    }

    /**
     * Posts an empty RequestBaseModel to the logout endpoint. This method clears no local state;
     * it only reports the server's answer to the listener.
     */
    public void logout(final TaskListener<BaseModel.ResponseBaseModel> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("logout") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_logout,
                        RequestType.POST);
                BaseModel.RequestBaseModel requestBaseModel = new BaseModel.RequestBaseModel();
                requestEntity.body = GsonKit.toJson(requestBaseModel);
                BaseModel.ResponseBaseModel responseBaseModel = HttpRequestHandler.generalRequestSync(listener,
                        requestEntity);
                if (responseBaseModel == null) {
                    // The fallback object is a SetRemindSettingResponse. Only its code and message
                    // are set, and the listener receives it as a ResponseBaseModel.
                    responseBaseModel = new SetRemindSettingModel.SetRemindSettingResponse();
                    responseBaseModel.code = -101;
                    responseBaseModel.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(responseBaseModel);
                }
            }
        });
    }
}
