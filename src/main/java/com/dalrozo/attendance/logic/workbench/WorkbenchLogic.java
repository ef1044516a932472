/*
 * Wraps five workbench server endpoints (company news list, news detail, personal and team
 * attendance state, and sign-time rule text) behind one shared instance. Each public method packs
 * its arguments into a request model, serializes it with GsonKit into a POST RequestEntity, and
 * hands the work to ExecuteOne as a named LogicTask. Inside the task,
 * HttpRequestHandler.generalRequestSync produces the typed response. A null result is replaced by
 * an IO_ERROR response that carries the error_server string. The two news methods then reshape
 * successful data for display, and results reach callers only through
 * TaskListener.onResponseResult, never as return values.
 */
package com.dalrozo.attendance.logic.workbench;

import android.text.TextUtils;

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
import com.dalrozo.attendance.model.workbench.CompanyNewsDetailModel;
import com.dalrozo.attendance.model.workbench.CompanyNewsModel;
import com.dalrozo.attendance.model.workbench.PersonAttendanceStateModel;
import com.dalrozo.attendance.model.workbench.SignTimeExplanationModel;
import com.dalrozo.attendance.model.workbench.TeamAttendanceStateModel;

import java.util.ArrayList;

/**
 * Apart from the lazily created instance, the only fields are endpoint URLs fixed when that
 * instance is built, so calls share nothing else.
 */
public class WorkbenchLogic extends BaseLogic {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static WorkbenchLogic instance = null;

    /**
     * Each URL is ServerConfig.HOST followed by a fixed path, concatenated once in the
     * constructor, so a later change to HOST does not reach an existing instance.
     */
    private final String url_getCompanyNewsList;
    private final String url_getCompanyNewsDetail;
    private final String url_getPersonAttendanceState;
    private final String url_getTeamAttendanceState;
    private final String url_getSignTimeExplanation;


    /**
     * Protected rather than private, so subclasses or classes in this package can still create
     * instances outside getInstance.
     */
    protected WorkbenchLogic() {
        url_getCompanyNewsList = ServerConfig.HOST + "app/news/list";
        url_getCompanyNewsDetail = ServerConfig.HOST + "app/news/detail";
        url_getPersonAttendanceState = ServerConfig.HOST + "app/sts/self_ing";
        url_getTeamAttendanceState = ServerConfig.HOST + "app/sts/team_ing";
        url_getSignTimeExplanation = ServerConfig.HOST + "app/sts/u_shift_rule";
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * class lock, stops two threads that both saw null from each building an instance.
     */
    public static WorkbenchLogic getInstance() {
        if (instance == null) {
            synchronized (WorkbenchLogic.class) {
                if (instance == null) {
                    instance = new WorkbenchLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 获取公司新闻列表
     * @param listener
     * @param lastId
     * @param pageSize
     */
    public void getCompanyNewsList(final TaskListener<CompanyNewsModel.CompanyNewsResponse> listener, final long lastId, final int pageSize) {
        // Nothing is returned; the caller learns the outcome only when the listener is called from
        // inside this task.
        ExecuteOne.getInstance().execute(new LogicTask("getCompanyNewsList") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getCompanyNewsList, RequestType.POST);

                CompanyNewsModel.CompanyNewsRequest request = new CompanyNewsModel.CompanyNewsRequest();
                // The request model carries both paging values as strings, so they are converted
                // here; for example lastId 0 and pageSize 20 are sent as "0" and "20".
                request.lastId = String.valueOf(lastId);
                request.pageSize = String.valueOf(pageSize);
                requestEntity.body = GsonKit.toJson(request);

                // The listener goes to the request helper as well as receiving the final result
                // below; the helper may return null, which the next block covers.
                CompanyNewsModel.CompanyNewsResponse response = HttpRequestHandler.generalRequestSync(listener, requestEntity);

                // Substituting an IO_ERROR response with a localized message means the listener
                // always receives a non-null object with a code and message.
                if (response == null) {
                    response = new CompanyNewsModel.CompanyNewsResponse();
                    response.code = BaseModel.ResultCode.IO_ERROR;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                // Only successful responses are post-processed; other codes pass through with
                // whatever data was parsed.
                if (response.code == BaseModel.ResultCode.OK) {
                    if (response.data != null && !response.data.isEmpty()) {
                        for (CompanyNewsModel.CompanyNewsBean item : response.data) {
                            // Each news item takes the thumbnail of its first picture as its url;
                            // an item with two pictures gets the urlThumb at index 0. Items with a
                            // null or empty picList keep the url they were parsed with.
                            if (item.picList != null && !item.picList.isEmpty()) {
                                item.url = item.picList.get(0).urlThumb;
                            }
                        }
                    }
                }

                // A null listener is allowed: the request still runs, but its result is dropped.
                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * 获取新闻详情
     * @param listener
     * @param id
     */
    public void getCompanyNewsDetail(final TaskListener<CompanyNewsDetailModel.CompanyNewsDetailResponse> listener, final String id) {
        ExecuteOne.getInstance().execute(new LogicTask("getCompanyNewsDetail") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getCompanyNewsDetail, RequestType.POST);

                CompanyNewsDetailModel.CompanyNewsDetailRequest request = new CompanyNewsDetailModel.CompanyNewsDetailRequest();
                request.id = id;
                requestEntity.body = GsonKit.toJson(request);

                CompanyNewsDetailModel.CompanyNewsDetailResponse response = HttpRequestHandler.generalRequestSync(listener, requestEntity);

                // Same null fallback as the news list, so the code checks below always read a real
                // object.
                if (response == null) {
                    response = new CompanyNewsDetailModel.CompanyNewsDetailResponse();
                    response.code = BaseModel.ResultCode.IO_ERROR;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (response.code == BaseModel.ResultCode.OK) {
                    if (response.data != null) {
                        // urls and urlThumbs are filled in the same loop, so index i in both
                        // refers to the same picture. With no pictures both stay empty lists
                        // rather than null, but they are created only when data is present.
                        response.urls = new ArrayList<>();
                        response.urlThumbs = new ArrayList<>();

                        if (response.data.picList != null && !response.data.picList.isEmpty()) {
                            for (CompanyNewsDetailModel.ImageItemBean imageItemBean : response.data.picList) {
                                response.urlThumbs.add(imageItemBean.urlThumb);
                                response.urls.add(imageItemBean.url);
                            }
                        }

                        // Only types 2 and above get a contents list; for smaller types contents
                        // is left as parsed and may be unset.
                        if (response.data.type >= 2) {
                            // The display list is flat: a title row, a date row, then text and
                            // image rows from mixcontent in their original order.
                            response.contents = new ArrayList<>();

                            //title
                            CompanyNewsDetailModel.ContentBean title = new CompanyNewsDetailModel.ContentBean();
                            title.isTitle = true;
                            title.isTime = false;
                            // In this list type 1 marks a text row and type 0 an image row;
                            // isTitle and isTime pick out the two header rows among the text rows.
                            title.type = 1;
                            title.content = response.data.title;
                            response.contents.add(title);

                            //time
                            CompanyNewsDetailModel.ContentBean time = new CompanyNewsDetailModel.ContentBean();
                            time.isTitle = false;
                            time.isTime = true;
                            time.type = 1;
                            time.content = response.data.date;
                            response.contents.add(time);

                            //item
                            if (response.data.mixcontent != null && !response.data.mixcontent.isEmpty()) {
                                for (CompanyNewsDetailModel.NewContentItemBean itemBean : response.data.mixcontent) {
                                    // A mixcontent item yields zero, one or two rows: text first
                                    // if content is non-empty, then an image if its pic has a
                                    // thumbnail. For example, [{content "A", pic thumb "t"},
                                    // {content "", pic null}] gives title, time, "A", "t", and the
                                    // second item adds nothing.
                                    if (!TextUtils.isEmpty(itemBean.content)) {
                                        CompanyNewsDetailModel.ContentBean itemText = new CompanyNewsDetailModel.ContentBean();
                                        itemText.isTitle = false;
                                        itemText.isTime = false;
                                        itemText.type = 1;
                                        itemText.content = itemBean.content;
                                        response.contents.add(itemText);
                                    }

                                    // Image rows store the thumbnail URL, not the full url, in
                                    // content.
                                    if (itemBean.pic != null && !TextUtils.isEmpty(itemBean.pic.urlThumb)) {
                                        CompanyNewsDetailModel.ContentBean itemImage = new CompanyNewsDetailModel.ContentBean();
                                        itemImage.isTitle = false;
                                        itemImage.isTime = false;
                                        itemImage.type = 0;
                                        itemImage.content = itemBean.pic.urlThumb;
                                        response.contents.add(itemImage);
                                    }
                                }
                            }
                        }
                    }
                }

                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * 获取个人考勤状态
     * @param listener
     */
    public void getPersonAttendanceState(final TaskListener<PersonAttendanceStateModel.PersonAttendanceStateResponse> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("getPersonAttendanceState") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getPersonAttendanceState, RequestType.POST);

                PersonAttendanceStateModel.PersonAttendanceStateRequest request = new PersonAttendanceStateModel.PersonAttendanceStateRequest();
                // No fields are set on this request, so the body is just the serialized form of a
                // fresh request object.
                requestEntity.body = GsonKit.toJson(request);

                PersonAttendanceStateModel.PersonAttendanceStateResponse response = HttpRequestHandler.generalRequestSync(listener, requestEntity);

                // Same IO_ERROR fallback; this response is passed on without any reshaping.
                if (response == null) {
                    response = new PersonAttendanceStateModel.PersonAttendanceStateResponse();
                    response.code = BaseModel.ResultCode.IO_ERROR;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * 获取团队考勤状态
     * @param listener
     */
    public void getTeamAttendanceState(final TaskListener<TeamAttendanceStateModel.TeamAttendanceStateResponse> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("getTeamAttendanceState") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getTeamAttendanceState, RequestType.POST);

                TeamAttendanceStateModel.TeamAttendanceStateRequest request = new TeamAttendanceStateModel.TeamAttendanceStateRequest();
                // Like the personal state call, the team request is sent with no fields set, and
                // the response is not reshaped.
                requestEntity.body = GsonKit.toJson(request);

                TeamAttendanceStateModel.TeamAttendanceStateResponse response = HttpRequestHandler.generalRequestSync(listener, requestEntity);

                if (response == null) {
                    response = new TeamAttendanceStateModel.TeamAttendanceStateResponse();
                    response.code = BaseModel.ResultCode.IO_ERROR;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * 获取时间段规则说明
     * @param listener
     * @param signKey
     */
    public void getSignTimeExplanation(final TaskListener<SignTimeExplanationModel.SignTimeExplanationResponse> listener, final String signKey) {
        ExecuteOne.getInstance().execute(new LogicTask("getSignTimeExplanation") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getSignTimeExplanation, RequestType.POST);

                SignTimeExplanationModel.SignTimeExplanationRequest request = new SignTimeExplanationModel.SignTimeExplanationRequest();
                // signKey is copied unchanged into the request; no check is made here for null or
                // empty values.
                request.signKey = signKey;
                requestEntity.body = GsonKit.toJson(request);

                SignTimeExplanationModel.SignTimeExplanationResponse response = HttpRequestHandler.generalRequestSync(listener, requestEntity);

                if (response == null) {
                    response = new SignTimeExplanationModel.SignTimeExplanationResponse();
                    response.code = BaseModel.ResultCode.IO_ERROR;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }

}
