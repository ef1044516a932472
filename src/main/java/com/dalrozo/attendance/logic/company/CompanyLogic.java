/*
 * Runs the three company-registration network calls: requesting a verification code for a phone,
 * checking that code, and submitting the company details. Each public method queues a named
 * LogicTask on ExecuteOne. Inside the task it builds a request model, serializes it with GsonKit
 * into a POST RequestEntity, and sends it synchronously through HttpRequestHandler. A null reply
 * is replaced by a response carrying code -101 and the error_server string, so a non-null listener
 * always receives a non-null response. Only registerCompany inspects the reply before passing it
 * on, and the methods share no state beyond their endpoint URLs.
 */
package com.dalrozo.attendance.logic.company;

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
import com.dalrozo.attendance.global.ServerConfig;
import com.dalrozo.attendance.logic.BaseLogic;
import com.dalrozo.attendance.model.company.RegisterCompanyInfoModel;
import com.dalrozo.attendance.model.company.RegisterCompanyVerifyCodeModel;
import com.dalrozo.attendance.model.company.RegisterCompanyVerifyModel;

/**
 * Singleton reached through getInstance; the constructor is protected rather than private, so
 * same-package code or a subclass can still construct it.
 */
public class CompanyLogic extends BaseLogic {
    private static CompanyLogic instance = null;


    protected CompanyLogic() {
        super();
    }

    /**
     * 获取单例
     */
    public static CompanyLogic getInstance() {
        // Lazy creation: the outer check skips locking once the instance exists, and the second
        // check under the class lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CompanyLogic.class) {
                if (instance == null) {
                    instance = new CompanyLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Built from ServerConfig.HOST, which is read once from the system property when ServerConfig
     * loads, so later changes to the property do not reach these URLs.
     */
    private final String url_getVerifyCode = ServerConfig.HOST + "app/company/verify_code/";

    /**
     * Sends the phone number as the body of a POST and hands the reply to updateListener; nothing
     * is validated locally, so the phone is serialized exactly as given.
     */
    public void getVerifyCode(final TaskListener<RegisterCompanyVerifyCodeModel.RegisterCompanyVerifyCodeResponse> updateListener, final String phone) {
        ExecuteOne.getInstance().execute(new LogicTask("getVerifyCode") {
            @Override
            protected void task() {
                RequestEntity entity = new RequestEntity(url_getVerifyCode, RequestType.POST);
                RegisterCompanyVerifyCodeModel.RegisterCompanyVerifyCodeRequest request = new RegisterCompanyVerifyCodeModel
                        .RegisterCompanyVerifyCodeRequest();
                request.phone = phone;
                entity.body = GsonKit.toJson(request);
                RegisterCompanyVerifyCodeModel.RegisterCompanyVerifyCodeResponse response = HttpRequestHandler
                        .generalRequestSync(updateListener, entity);
                // Substitutes a failure response when no reply object comes back, so the listener
                // never gets null; -101 marks this locally built failure.
                if (response == null) {
                    response = new RegisterCompanyVerifyCodeModel.RegisterCompanyVerifyCodeResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                // The listener is optional; with null the request still runs and the result is
                // dropped.
                if (updateListener != null) {
                    updateListener.onResponseResult(response);
                }
            }
        });
    }

    private final String url_checkVerifyCode = ServerConfig.HOST + "app/company/check_code/";

    /**
     * Posts the phone together with the code the user entered; whether the code matches is decided
     * by the server's reply, not here.
     */
    public void checkVerifyCode(final TaskListener<RegisterCompanyVerifyModel.RegisterCompanyVerifyResponse> updateListener, final String phone, final String code) {
        ExecuteOne.getInstance().execute(new LogicTask("checkVerifyCode") {
            @Override
            protected void task() {
                RequestEntity entity = new RequestEntity(url_checkVerifyCode, RequestType.POST);
                RegisterCompanyVerifyModel.RegisterCompanyVerifyRequest request = new RegisterCompanyVerifyModel
                        .RegisterCompanyVerifyRequest();
                request.phone = phone;
                request.code = code;

                entity.body = GsonKit.toJson(request);
                RegisterCompanyVerifyModel.RegisterCompanyVerifyResponse response = HttpRequestHandler
                        .generalRequestSync(updateListener, entity);
                if (response == null) {
                    response = new RegisterCompanyVerifyModel.RegisterCompanyVerifyResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (updateListener != null) {
                    updateListener.onResponseResult(response);
                }
            }
        });
    }

    private final String url_registerCompany = ServerConfig.HOST + "app/company/register/";

    /**
     * Posts the token with the company name, username and area code; on success it also splits the
     * returned functions string into luru and paiban before the listener sees it.
     */
    public void registerCompany(final TaskListener<RegisterCompanyInfoModel.RegisterCompanyInfoResponse> updateListener,
                                final String token, final String name, final String username, final String areaCode) {
        ExecuteOne.getInstance().execute(new LogicTask("registerCompany") {
            @Override
            protected void task() {
                RequestEntity entity = new RequestEntity(url_registerCompany, RequestType.POST);
                RegisterCompanyInfoModel.RegisterCompanyInfoRequest request = new RegisterCompanyInfoModel
                        .RegisterCompanyInfoRequest();
                request.token = token;
                request.name = name;
                request.username = username;
                request.areaCode = areaCode;

                entity.body = GsonKit.toJson(request);
                RegisterCompanyInfoModel.RegisterCompanyInfoResponse response = HttpRequestHandler
                        .generalRequestSync(updateListener, entity);
                if (response == null) {
                    response = new RegisterCompanyInfoModel.RegisterCompanyInfoResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                // Splits only on a successful reply with data whose functions string is non-empty
                // and contains a comma; otherwise luru and paiban are left as the server sent
                // them.
                if (response.code == 200 && response.data != null && !TextUtils.isEmpty(response.data.functions) && response.data.functions.contains(",")) {
                    String[] funArray = response.data.functions.split(",");
                    // Exactly two parts are required: "a,b" gives luru "a" and paiban "b", while
                    // "a,b,c" yields three parts and "a," yields one (split drops trailing empty
                    // strings), and both of those leave the fields unchanged.
                    if (funArray.length == 2) {
                        response.data.luru = funArray[0];
                        response.data.paiban = funArray[1];
                    }
                }

                if (updateListener != null) {
                    updateListener.onResponseResult(response);
                }
            }
        });
    }
}
