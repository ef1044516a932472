/*
 * Runs the login-related calls: login, logout, requesting a verification code for a phone number,
 * resetting a password, fetching user permissions, and a local MD5 check of a downloaded APK. Each
 * method queues a named LogicTask on ExecuteOne. The HTTP methods serialize a request model with
 * GsonKit into a POST RequestEntity and call HttpRequestHandler synchronously. They swap a null
 * reply for a code -101 response with the error_server message before calling the listener. Login
 * and the permission fetch write their results into PreferencesStore, and login also starts
 * DalrozoService and starts or stops LocationService, while logout clears the stored token and
 * login status. verifyApk reads only the update info and APK path that PreferencesStore already
 * holds.
 */
package com.dalrozo.attendance.logic.login;

import android.content.Intent;
import android.text.TextUtils;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.HttpRequestHandler;
import com.dalrozo.attendance.common.execute.ExecuteOne;
import com.dalrozo.attendance.common.execute.LogicTask;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.gson.GsonKit;
import com.dalrozo.attendance.common.http.RequestEntity;
import com.dalrozo.attendance.common.http.RequestType;
import com.dalrozo.attendance.common.more.MD5Kit;
import com.dalrozo.attendance.global.ServerConfig;
import com.dalrozo.attendance.model.login.LoginModel;
import com.dalrozo.attendance.model.login.ResetPasswordModel;
import com.dalrozo.attendance.model.login.UpdateAppBean;
import com.dalrozo.attendance.model.login.UserPermissionModel;
import com.dalrozo.attendance.model.login.VerifyNumberModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.service.DalrozoService;
import com.dalrozo.attendance.service.LocationService;

import java.io.File;

/**
 * Singleton with a private constructor; getInstance creates it lazily using the same
 * double-checked pattern as CompanyLogic.
 */
public class LoginLogic {
    private static LoginLogic instance = null;


    private LoginLogic() {
    }

    /**
     * 获取单例
     */
    public static LoginLogic getInstance() {
        // The outer check avoids locking after creation; the inner check under the lock keeps
        // racing threads from building two instances.
        if (instance == null) {
            synchronized (LoginLogic.class) {
                if (instance == null) {
                    instance = new LoginLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by login and logout; both post to this endpoint.
     */
    private final String url_login = ServerConfig.HOST + "app/login";

    /**
     * Posts the username and password as given, with no hashing here. On a code-200 reply with
     * data, it records the session before notifying the listener.
     */
    public void login(final TaskListener<LoginModel.LoginResponse> updateListener, final String username, final String password) {
        ExecuteOne.getInstance().execute(new LogicTask("login") {
            @Override
            protected void task() {
                RequestEntity entity = new RequestEntity(url_login, RequestType.POST);
                LoginModel.LoginRequest request = new LoginModel.LoginRequest();
                request.username = username;
                request.password = password;

                entity.body = GsonKit.toJson(request);
                LoginModel.LoginResponse response = HttpRequestHandler.generalRequestSync(updateListener, entity);
                // Success needs all three: a reply, code 200 and non-null data; a reply failing
                // either of the last two is passed to the listener unchanged and nothing is
                // stored.
                if (response != null && response.code == 200 && response.data != null) {
                    PreferencesStore.getInstance().saveAccessToken(response.data.accessToken);
                    PreferencesStore.getInstance().saveLoginStatus(true);
                    // DalrozoService is started on every successful login, whatever the
                    // trace-upload setting.
                    MainApplication.getApp().startService(new Intent(MainApplication.getApp().getApplicationContext(), DalrozoService.class));
                    //如果是之前是开启的轨迹上传，那么需要启动服务获取位置、
                    if (PreferencesStore.getInstance().getIsTraceUpload()) {
                        MainApplication.getApp().startService(new Intent(MainApplication.getApp().getApplicationContext(), LocationService.class));
                    } else {
                        //如果之前是关闭的轨迹上传，那么需提起关闭位置搜集服务
                        MainApplication.getApp().stopService(new Intent(MainApplication.getApp().getApplicationContext(), LocationService.class));
                    }
                    // The username is saved last and only after a successful login, so a failed
                    // attempt keeps the previously stored name.
                    PreferencesStore.getInstance().saveUsername(username);
                } else {
                    if (response == null) {
                        response = new LoginModel.LoginResponse();
                        response.code = -101;
                        response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                    }
                }

                if (updateListener != null) {
                    updateListener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * Posts the same username and password body to the login endpoint as login does. A code-200
     * reply with data overwrites the stored token with an empty string and sets the login status
     * to false; no service is stopped here.
     */
    public void logout(final TaskListener<LoginModel.LoginResponse> updateListener, final String username, final String password) {
        ExecuteOne.getInstance().execute(new LogicTask("logout") {
            @Override
            protected void task() {
                RequestEntity entity = new RequestEntity(url_login, RequestType.POST);
                LoginModel.LoginRequest request = new LoginModel.LoginRequest();
                request.username = username;
                request.password = password;

                entity.body = GsonKit.toJson(request);
                LoginModel.LoginResponse response = HttpRequestHandler.generalRequestSync(updateListener, entity);
                if (response != null && response.code == 200 && response.data != null) {

                    PreferencesStore.getInstance().saveAccessToken("");
                    PreferencesStore.getInstance().saveLoginStatus(false);
                } else {
                    // On failure the stored token and status are left as they were.
                    if (response == null) {
                        response = new LoginModel.LoginResponse();
                        response.code = -101;
                        response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                    }
                }

                if (updateListener != null) {
                    updateListener.onResponseResult(response);
                }
            }
        });
    }

    private final String url_getVerifyNumber = ServerConfig.HOST + "app/verifycode";

    /**
     * Sends the phone number in the request's username field; the reply is passed on without
     * touching stored state.
     */
    public void getVerifyNumber(final TaskListener<VerifyNumberModel.VerifyNumberResponse> updateListener, final String photoNumber) {
        ExecuteOne.getInstance().execute(new LogicTask("getVerifyNumber") {
            @Override
            protected void task() {
                RequestEntity entity = new RequestEntity(url_getVerifyNumber, RequestType.POST);
                VerifyNumberModel.VerifyNumberRequest request = new VerifyNumberModel.VerifyNumberRequest();
                request.username = photoNumber;

                entity.body = GsonKit.toJson(request);
                VerifyNumberModel.VerifyNumberResponse response = HttpRequestHandler.generalRequestSync(updateListener, entity);
                if (response == null) {
                    response = new VerifyNumberModel.VerifyNumberResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (updateListener != null) {
                    updateListener.onResponseResult(response);
                }
            }
        });
    }

    private final String url_resetPassword = ServerConfig.HOST + "app/passwordreset";

    /**
     * Posts username, new password and verification code together; the password goes out as given,
     * and the outcome is only reported to the listener.
     */
    public void resetPassword(final TaskListener<ResetPasswordModel.ResetPasswordResponse> updateListener,
                              final String username, final String code, final String password) {
        ExecuteOne.getInstance().execute(new LogicTask("resetPassword") {
            @Override
            protected void task() {
                RequestEntity entity = new RequestEntity(url_resetPassword, RequestType.POST);
                ResetPasswordModel.ResetPasswordRequest request = new ResetPasswordModel.ResetPasswordRequest();
                request.username = username;
                request.password = password;
                request.code = code;

                entity.body = GsonKit.toJson(request);
                ResetPasswordModel.ResetPasswordResponse response = HttpRequestHandler.generalRequestSync(updateListener, entity);
                if (response == null) {
                    response = new ResetPasswordModel.ResetPasswordResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (updateListener != null) {
                    updateListener.onResponseResult(response);
                }
            }
        });
    }

    private final String url_getPermission = ServerConfig.HOST + "app/user/auth";

    /**
     * Sends a freshly created request with no fields set here, so the body is just its default
     * serialization.
     */
    public void getUserPermission(final TaskListener<UserPermissionModel.UserPermissionResponse> updateListener) {
        ExecuteOne.getInstance().execute(new LogicTask("getUserPermission") {
            @Override
            protected void task() {
                RequestEntity entity = new RequestEntity(url_getPermission, RequestType.POST);
                UserPermissionModel.UserPermissionRequest request = new UserPermissionModel.UserPermissionRequest();

                entity.body = GsonKit.toJson(request);
                UserPermissionModel.UserPermissionResponse response = HttpRequestHandler.generalRequestSync(updateListener, entity);
                if (response == null) {
                    response = new UserPermissionModel.UserPermissionResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                // On code 200 the reply's data is saved as the user data, even if it is null;
                // other codes, including the local -101, store nothing.
                if (response.code == 200) {
                    PreferencesStore.getInstance().saveUserData(response.data);
                }
                if (updateListener != null) {
                    updateListener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * Checks the downloaded APK against the MD5 in the stored update info without any network
     * call; the listener gets true when they match or when no MD5 is stored.
     */
    public void verifyApk(final TaskListener<Boolean> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("verifyApk") {
            @Override
            protected void task() {
                try {
                    // Waits 200 ms before reading; an interrupt is only printed and the check
                    // continues.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Defaults to passing, so an update record with an empty or null md5 skips the
                // file check.
                boolean verifyPass = true;
                UpdateAppBean appUpdateBean = PreferencesStore.getInstance().getAppUpdateInfo();
                if (!TextUtils.isEmpty(appUpdateBean.md5)) {
                    // Hashes the file at the stored app path; TextUtils.equals accepts null, so a
                    // null hash simply fails to match a non-empty stored md5.
                    String md5 = MD5Kit.getFileMD5(new File(PreferencesStore.getInstance()
                            .getAppPath()));
                    verifyPass = TextUtils.equals(md5, appUpdateBean.md5);

                }
                if (listener != null) {
                    listener.onResponseResult(verifyPass);
                }
            }
        });
    }
}
