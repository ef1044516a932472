/*
 * Sends the attendance app's server calls for applications, approvals, approval lists, field
 * sign-ins, comments, image upload, ranking, watch lists and reminder settings, and reports each
 * outcome through a TaskListener. Almost every public method follows one path: it builds a request
 * model, turns it into JSON with GsonKit, wraps it in a POST RequestEntity aimed at a URL under
 * ServerConfig.HOST, and hands a LogicTask to ExecuteOne. Inside the task,
 * HttpRequestHandler.generalRequestSync performs the call, and the result goes to
 * onResponseResult. A null response is replaced by a model with code -101 and the error_server
 * text, so a non-null listener is never handed null. The detail, list and apply families share
 * private helpers that differ only by tag and URL. applyRequest also compresses and uploads local
 * images first, and submits the application only while every upload has returned 200.
 */
package com.dalrozo.attendance.logic.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.BaseLogic;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.my.Base64sBean;
import com.dalrozo.attendance.model.my.UploadImageModel;
import com.dalrozo.attendance.model.tools.ApplyDetailModel;
import com.dalrozo.attendance.model.tools.ApplyItemModel;
import com.dalrozo.attendance.model.tools.ApplyModel;
import com.dalrozo.attendance.model.tools.ApplyModifyStatusModel;
import com.dalrozo.attendance.model.tools.AttendanceMachineModel;
import com.dalrozo.attendance.model.tools.CommentModel;
import com.dalrozo.attendance.model.tools.FindEmployeeModel;
import com.dalrozo.attendance.model.tools.PatchModel;
import com.dalrozo.attendance.model.tools.RankModel;
import com.dalrozo.attendance.model.tools.SettingMessageModel;
import com.dalrozo.attendance.model.tools.SigninOutingModel;
import com.dalrozo.attendance.model.tools.SigninTripModel;
import com.dalrozo.attendance.model.tools.SpecialModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The class has no mutable fields. Each request's inputs live in the final parameters captured by
 * its LogicTask, so calls do not share state through the instance.
 */
public class ToolsLogic extends BaseLogic {

    /**
     * These values choose the wait, result or back URL in myApplyListRequest. Only the TYPE_COMMIT
     * branch has a URL for STATUS_BACK; the other types ignore it.
     */
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_RESULT = 1;
    public static final int STATUS_BACK = 2;

    /**
     * These values choose which endpoint family myApplyListRequest queries: list, list_audit or
     * list_cc.
     */
    public static final int TYPE_COMMIT = 0;
    public static final int TYPE_AUDIT = 1;
    public static final int TYPE_CC = 2;

    //申请
    private final String url_apply_outing = ServerConfig.HOST + "app/apply/add/outing";
    private final String url_apply_trip = ServerConfig.HOST + "app/apply/add/trip";
    private final String url_apply_holiday = ServerConfig.HOST + "app/apply/add/holiday";
    /**
     * Unlike the other URLs, this one is protected and static. It can be read without an instance,
     * from subclasses and from within the package.
     */
    protected static final String url_apply_supplement = ServerConfig.HOST + "app/apply/add/supplement";
    //审批详情
    private final String url_detail_supplement = ServerConfig.HOST + "app/apply/detail/supplement";
    private final String url_detail_outing = ServerConfig.HOST + "app/apply/detail/outing";
    private final String url_detail_trip = ServerConfig.HOST + "app/apply/detail/trip";
    private final String url_detail_holiday = ServerConfig.HOST + "app/apply/detail/holiday";
    //我的审批(我提交的，待我审批的，抄送我的)
    private final String url_my_commit_wait = ServerConfig.HOST + "app/apply/list/wait";
    private final String url_my_commit_result = ServerConfig.HOST + "app/apply/list/result";
    private final String url_my_commit_back = ServerConfig.HOST + "app/apply/list/back";
    private final String url_my_audit_wait = ServerConfig.HOST + "app/apply/list_audit/wait";
    private final String url_my_audit_result = ServerConfig.HOST + "app/apply/list_audit/result";
    private final String url_my_cc_wait = ServerConfig.HOST + "app/apply/list_cc/wait";
    private final String url_my_cc_result = ServerConfig.HOST + "app/apply/list_cc/result";

    /**
     * These are the status-change endpoints. The back URL is used by modifyMyBackRequest, and the
     * pass and cancel URLs by the overloaded modifyResult methods. All of them post an
     * ApplyModifyStatusModel carrying the application id.
     */
    private final String url_modify_status_back = ServerConfig.HOST + "app/apply/modify_status/back";
    private final String url_modify_result_pass = ServerConfig.HOST + "app/apply/modify_auditresult/pass";
    private final String url_modify_result_cancel = ServerConfig.HOST + "app/apply/modify_auditresult/cancel";

    /**
     * Both applyRequest and uploadImage post here. applyRequest sends one re-encoded image per
     * request, and uploadImage sends caller bytes as they are. In both cases the body is an
     * UploadImageRequest holding Base64sBean entries.
     */
    private final String url_upload_image = ServerConfig.HOST + "file/up_bases";

    //外勤签到
    private final String url_signin_trip = ServerConfig.HOST + "app/apply/modify_trip";
    //添加评论
    private final String url_add_comment = ServerConfig.HOST + "app/apply/add_comment";

    /**
     * signinOutingRequest posts here, sending the caller's SigninOutingModel serialized unchanged.
     */
    private final String url_signin_outing = ServerConfig.HOST + "app/apply/modify_outing";

    //补签
    private final String url_patch_list = ServerConfig.HOST + "app/sts/need_patch_list";

    //按关键字搜索
    private final String url_search_list = ServerConfig.HOST + "app/user/search";

    //考勤机列表
    private final String url_machine_list = ServerConfig.HOST + "app/emp/list";
    /**
     * These are the reminder settings endpoints. The get call posts a base request with no fields
     * set here, and the set call posts the caller's SettingMessageData as it is.
     */
    private final String url_get_warn = ServerConfig.HOST + "app/user/get_warn";
    private final String url_set_warn = ServerConfig.HOST + "app/user/set_warn";

    /**
     * These are the watch endpoints. The list is paged by lastId with a fixed 50 rows, while on
     * and off post a list of user ids.
     */
    private final String url_watch_list = ServerConfig.HOST + "app/user/watch_list";
    private final String url_watch_on = ServerConfig.HOST + "app/user/watch/on";
    private final String url_watch_off = ServerConfig.HOST + "app/user/watch/off";

    /**
     * These are the ranking endpoints. The list is paged by lastId over a time range, and the
     * total takes only the time range.
     */
    private final String url_rank_list = ServerConfig.HOST + "app/sts/diligent_list";
    private final String url_rank_total = ServerConfig.HOST + "app/sts/diligent_total";

    /**
     * This page size is written into the rank, machine, search, patch and application list
     * requests. watchListRequest uses 50 instead, so a caller that checks for more pages must
     * compare row counts with the size its request actually used.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Posts only the application id to the back status URL. Most methods below repeat this shape:
     * build the model, serialize it, call generalRequestSync inside the LogicTask, replace a null
     * response with a local failure, then notify the listener.
     */
    public void modifyMyBackRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final String id) {
        ExecuteOne.getInstance().execute(new LogicTask("modify_status_back") {
            @Override
            protected void task() {
                BaseModel.ResponseBaseModel result = null;
                ApplyModifyStatusModel.RequestModel requestModel = new ApplyModifyStatusModel.RequestModel();
                requestModel.id = id;
                RequestEntity requestEntity = new RequestEntity(url_modify_status_back, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                // A null response becomes code -101 with the error_server string. The listener
                // then always has a code and message to show, distinct from the 200 that other
                // methods test for success.
                if (result == null) {
                    result = new BaseModel.ResponseBaseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                // The listener is optional. With null the request is still sent, and its result is
                // simply dropped.
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    //请求排名
    public void rankListRequest(final TaskListener<RankModel.ResponseModel> listener,
                                final int lastId, final long startTime, final long endTime) {
        // lastId, startTime, endTime and PAGE_SIZE are copied into RankModel.RequestModel. The two
        // times travel as beginTime and endTime in the JSON body.
        ExecuteOne.getInstance().execute(new LogicTask("rank_list") {
            @Override
            protected void task() {
                RankModel.ResponseModel result = null;
                RankModel.RequestModel requestModel = new RankModel.RequestModel();
                requestModel.lastId = lastId;
                requestModel.beginTime = startTime;
                requestModel.endTime = endTime;
                requestModel.pageSize = PAGE_SIZE;
                RequestEntity requestEntity = new RequestEntity(url_rank_list, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                // The response type comes from the listener's parameter, so
                // RankModel.ResponseModel is what the listener receives on success or failure.
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new RankModel.ResponseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * Uses the same time range as rankListRequest but sends no lastId or page size, so this
     * request carries no paging fields.
     */
    public void rankTotalRequest(final TaskListener<RankModel.RankTotalResponseModel> listener, final long startTime, final long endTime) {
        ExecuteOne.getInstance().execute(new LogicTask("rank_total") {
            @Override
            protected void task() {
                RankModel.RankTotalResponseModel result = null;
                RankModel.RankTotalRequestModel requestModel = new RankModel.RankTotalRequestModel();
                requestModel.beginTime = startTime;
                requestModel.endTime = endTime;
                RequestEntity requestEntity = new RequestEntity(url_rank_total, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new RankModel.RankTotalResponseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * The page size is fixed at 50 rather than PAGE_SIZE. The next page is requested by passing a
     * new lastId.
     */
    public void watchListRequest(final TaskListener<SpecialModel.ResponseModel> listener, final int lastId) {
        ExecuteOne.getInstance().execute(new LogicTask("watch_list") {
            @Override
            protected void task() {
                SpecialModel.ResponseModel result = null;
                SpecialModel.RequestModel requestModel = new SpecialModel.RequestModel();
                requestModel.lastId = lastId;
                requestModel.pageSize = 50;
                RequestEntity requestEntity = new RequestEntity(url_watch_list, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new SpecialModel.ResponseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * The ids list is serialized exactly as given, so an empty list still produces a request to
     * the on URL.
     */
    public void watchOnRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final ArrayList<String> ids) {
        ExecuteOne.getInstance().execute(new LogicTask("watch_on") {
            @Override
            protected void task() {
                BaseModel.ResponseBaseModel result = null;
                SpecialModel.SpecialActionRequestModel requestModel = new SpecialModel.SpecialActionRequestModel();
                requestModel.userIds = ids;
                RequestEntity requestEntity = new RequestEntity(url_watch_on, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new BaseModel.ResponseBaseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * Mirrors watchOnRequest against the off URL, using the same SpecialActionRequestModel body of
     * user ids.
     */
    public void watchOffRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final ArrayList<String> ids) {
        ExecuteOne.getInstance().execute(new LogicTask("watch_off") {
            @Override
            protected void task() {
                BaseModel.ResponseBaseModel result = null;
                SpecialModel.SpecialActionRequestModel requestModel = new SpecialModel.SpecialActionRequestModel();
                requestModel.userIds = ids;
                RequestEntity requestEntity = new RequestEntity(url_watch_off, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new BaseModel.ResponseBaseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * The body is a fresh RequestBaseModel with nothing assigned here, so the request carries only
     * what that base model serializes on its own.
     */
    public void getWarnRequest(final TaskListener<SettingMessageModel.ResponseModel> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("get_warn") {
            @Override
            protected void task() {
                SettingMessageModel.ResponseModel result = null;
                BaseModel.RequestBaseModel requestModel = new BaseModel.RequestBaseModel();
                RequestEntity requestEntity = new RequestEntity(url_get_warn, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new SettingMessageModel.ResponseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * The caller's settings object becomes the body directly. Its fields must already hold the
     * values to store, because nothing is copied, filled in or checked here.
     */
    public void setWarnRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final SettingMessageModel.SettingMessageData mSettingMessageData) {
        ExecuteOne.getInstance().execute(new LogicTask("set_warn") {
            @Override
            protected void task() {
                BaseModel.ResponseBaseModel result = null;
                RequestEntity requestEntity = new RequestEntity(url_set_warn, RequestType.POST);
                requestEntity.body = GsonKit.toJson(mSettingMessageData);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new BaseModel.ResponseBaseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }


    /**
     * Pages the machine list by lastId, requesting PAGE_SIZE rows per request.
     */
    public void machineListkRequest(final TaskListener<AttendanceMachineModel.ResponseModel> listener, final int lastId) {
        ExecuteOne.getInstance().execute(new LogicTask("machine_list") {
            @Override
            protected void task() {
                AttendanceMachineModel.ResponseModel result = null;
                AttendanceMachineModel.RequestModel requestModel = new AttendanceMachineModel.RequestModel();
                requestModel.lastId = lastId;
                requestModel.pageSize = PAGE_SIZE;
                RequestEntity requestEntity = new RequestEntity(url_machine_list, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new AttendanceMachineModel.ResponseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * Unlike the lastId-paged lists, this search pages by pageNum and sends the search text as
     * key, with PAGE_SIZE rows per page.
     */
    public void searchEmployeeRequest(final TaskListener<FindEmployeeModel.ResponseModel> listener,
                                      final String name, final int pageNum) {
        ExecuteOne.getInstance().execute(new LogicTask("modify_status_back") {
            @Override
            protected void task() {
                FindEmployeeModel.ResponseModel result = null;
                FindEmployeeModel.RequestModel requestModel = new FindEmployeeModel.RequestModel();
                requestModel.key = name;
                requestModel.pageNum = pageNum;
                requestModel.pageSize = PAGE_SIZE;
                RequestEntity requestEntity = new RequestEntity(url_search_list, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new FindEmployeeModel.ResponseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }


    /**
     * Queries the patch list for a time range, paged by lastId, and then rewrites the parsed
     * response before delivering it.
     */
    public void patchListRequest(final TaskListener<PatchModel.ResponseModel> listener,
                                 final long startTime, final long endTime, final int lastId) {
        ExecuteOne.getInstance().execute(new LogicTask("patch_list_request") {
            @Override
            protected void task() {
                PatchModel.ResponseModel result = null;
                PatchModel.RequestModel requestModel = new PatchModel.RequestModel();
                requestModel.lastId = lastId;
                requestModel.pageSize = PAGE_SIZE;
                requestModel.beginTime = startTime;
                requestModel.endTime = endTime;
                RequestEntity requestEntity = new RequestEntity(url_patch_list, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);

                if (result == null) {
                    result = new PatchModel.ResponseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                } else {
                    //把当天的时间赋给每一项
                    if (result.code == 200 && result.data != null && !result.data.isEmpty()) {
                        // Only a code-200 response with at least one day is rewritten. Failure
                        // results, including the local -101, are delivered untouched.
                        for (PatchModel.PatchBean patchBean : result.data) {
                            if (patchBean.items != null && !patchBean.items.isEmpty()) {
                                for (PatchModel.PatchItemData item : patchBean.items) {
                                    // The first pass stamps each item with its parent day's time.
                                    item.time = patchBean.time;
                                }
                                // The second pass sets the nested start and end times, skipping
                                // any that are null; days whose items are null or empty are left
                                // alone. For example, a day with time T and two items ends with
                                // both items, and each item's non-null start and end, holding T.
                                for (PatchModel.PatchItemData item : patchBean.items) {
                                    if (item.start != null) {
                                        item.start.time = patchBean.time;
                                    }
                                    if (item.end != null) {
                                        item.end.time = patchBean.time;
                                    }
                                }
                            }
                        }
                    }
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }


    /**
     * Approves an application by id with no comment text; content is left unassigned in the model.
     */
    public void modifyResultPassRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final String id) {
        ExecuteOne.getInstance().execute(new LogicTask("modify_result_pass") {
            @Override
            protected void task() {
                BaseModel.ResponseBaseModel result = null;
                ApplyModifyStatusModel.RequestModel requestModel = new ApplyModifyStatusModel.RequestModel();
                requestModel.id = id;
                RequestEntity requestEntity = new RequestEntity(url_modify_result_pass, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new BaseModel.ResponseBaseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * Uses the same endpoint and tag as the two-argument overload, with the content text added to
     * the body.
     */
    public void modifyResultPassRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final String id, final String content) {
        ExecuteOne.getInstance().execute(new LogicTask("modify_result_pass") {
            @Override
            protected void task() {
                BaseModel.ResponseBaseModel result = null;
                ApplyModifyStatusModel.RequestModel requestModel = new ApplyModifyStatusModel.RequestModel();
                requestModel.id = id;
                requestModel.content = content;
                RequestEntity requestEntity = new RequestEntity(url_modify_result_pass, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new BaseModel.ResponseBaseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }


    /**
     * The cancel counterpart of modifyResultPassRequest, posting only the id.
     */
    public void modifyResultCancelRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final String id) {
        ExecuteOne.getInstance().execute(new LogicTask("modify_result_cancel") {
            @Override
            protected void task() {
                BaseModel.ResponseBaseModel result = null;
                ApplyModifyStatusModel.RequestModel requestModel = new ApplyModifyStatusModel.RequestModel();
                requestModel.id = id;
                RequestEntity requestEntity = new RequestEntity(url_modify_result_cancel, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new BaseModel.ResponseBaseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * Cancels with content text attached to the same ApplyModifyStatusModel body.
     */
    public void modifyResultCancelRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final String id, final String content) {
        ExecuteOne.getInstance().execute(new LogicTask("modify_result_cancel") {
            @Override
            protected void task() {
                BaseModel.ResponseBaseModel result = null;
                ApplyModifyStatusModel.RequestModel requestModel = new ApplyModifyStatusModel.RequestModel();
                requestModel.id = id;
                requestModel.content = content;
                RequestEntity requestEntity = new RequestEntity(url_modify_result_cancel, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new BaseModel.ResponseBaseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }


    /**
     * Submits an application after uploading each local image path one request at a time and
     * collecting the returned keys into picList. The first non-200 upload ends the loop. The
     * application is then not posted, and the listener receives that upload's code and message
     * instead.
     */
    private void applyRequest(final String tag, final String url, final TaskListener<BaseModel.ResponseBaseModel> listener, final ApplyModel.RequestModel requestModel, final List<String> paths) {
        ExecuteOne.getInstance().execute(new LogicTask(tag) {
            @Override
            protected void task() {
                BaseModel.ResponseBaseModel result = null;
                // up_code and up_msg are overwritten by every upload but read only once up_success
                // turns false. At that point they hold the failing upload's values.
                boolean up_success = true;
                String up_msg = "";
                int up_code = 0;
                // On the submission path this list is assigned to requestModel.picList, replacing
                // whatever list the caller had set. With no paths it is sent empty.
                List<String> picList = new ArrayList<String>();
                if(paths != null && !paths.isEmpty()){
                    for(String p:paths){
                        RequestEntity ue = new RequestEntity(url_upload_image, RequestType.POST);
                        UploadImageModel.UploadImageRequest uir = new UploadImageModel.UploadImageRequest();
                        // decodeFile returns null for a path it cannot decode. Such a path is
                        // skipped, sends nothing, and does not count as a failure.
                        Bitmap bm = BitmapFactory.decodeFile(p);
                        if(bm != null){
                            int w = bm.getWidth();
                            int h = bm.getHeight();
                            //超过1080x1920时缩放
                            Bitmap bm1 = null;
                            // Width and height are scaled by the same factor to fit within
                            // 1080x1920, so the aspect ratio is kept. For example, 2160x1000 is
                            // scaled by 0.5 and comes out 1080x500. Images within both limits are
                            // not scaled.
                            if(w > 1080 || h >1920){
                                Matrix matrix = new Matrix();
                                // Example: 3000x4000 gives min(0.36, 0.48) = 0.36, which produces
                                // 1080x1440. Applying the smaller factor to both axes keeps each
                                // side within its own limit.
                                float scaleWidth = Math.min(((float) 1080) / w, ((float) 1920) / h);
                                float scaleHeight = scaleWidth;
                                matrix.postScale(scaleWidth, scaleHeight);
                                try{
                                    // The filter flag asks for smoothed scaling. Whether or not
                                    // this succeeds, the finally block recycles the full-size
                                    // source.
                                    bm1 = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
                                }catch (Exception e){
                                    bm1 = null;
                                    // The exception is only printed, not rethrown, and bm1 is left
                                    // null.
                                    e.printStackTrace();
                                }finally {
                                    if(!bm.isRecycled()){bm.recycle();}
                                }
                            }

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            Bitmap bitmapTmp = null;
                            // bm1 stays null when the image was already within both limits, so the
                            // decoded original is encoded. bitmapTmp records which bitmap the loop
                            // below must re-encode.
                            if(bm1 == null){
                                bitmapTmp = bm;
                                // The first encode uses quality 100. The loop lowers the quality
                                // only if this output is too large.
                                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            }else{
                                bitmapTmp = bm1;
                                bm1.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            }

                            //逐步降低质量，直到不超过150KB
                            int count = 100;
                            while (true) {
                                // Integer division means an output is accepted once it is below
                                // 151 KB. For example, 154,623 bytes gives 150 and passes, while
                                // 154,624 bytes gives 151 and is encoded again.
                                if (baos.toByteArray().length / 1024 > 150) {
                                    baos.reset();
                                    // The compound assignment truncates back to int, so the
                                    // quality runs 100, 90, 81, 72, 64, 57 and so on. Each pass
                                    // encodes from the bitmap itself, not from the previous JPEG.
                                    count *= 0.9;
                                    bitmapTmp.compress(Bitmap.CompressFormat.JPEG, count, baos);
                                } else {
                                    break;
                                }
                            }
                            LogKit.e("baos.toByteArray().length = " + baos.toByteArray().length);

                            // Each request holds one bean: the path string as its name, paired
                            // with the Base64 text of the final JPEG bytes. uir is created anew
                            // for each path, so no image is sent twice.
                            Base64sBean b64 = new Base64sBean(String.valueOf(p),Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                            uir.base64s.add(b64);
                            ue.body = GsonKit.toJson(uir);
                            UploadImageModel.UploadImageResponse ui = new UploadImageModel.UploadImageResponse();
                            // Here a fresh response object, not a listener, is passed as the first
                            // argument, and the variable is then reassigned to whatever the call
                            // returns.
                            ui = HttpRequestHandler.generalRequestSync(ui, ue);
                            if (ui == null) {
                                ui = new UploadImageModel.UploadImageResponse();
                                ui.code = -101;
                                ui.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                            }
                            // Every key in a 200 response's data is appended in the order the
                            // server lists them. picList therefore follows the order of the
                            // successfully uploaded paths.
                            if (ui.code == 200 && ui.data != null && !ui.data.isEmpty()) {
                                for (UploadImageModel.ImageBean imageBean : ui.data) {
                                    picList.add(imageBean.key);
                                }
                            } 
                            if(ui.code != 200){up_success = false;}
                            up_code = ui.code;
                            up_msg = ui.message;
                            // Stopping at the first failure leaves later images unsent. Keys
                            // collected so far are dropped, because no submission follows.
                            if(!up_success){break;}
                        }
                    }
                }
                // With no paths, or only undecodable ones, up_success stays true and the
                // application is posted with an empty picList.
                if (up_success) {
                    RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                    requestModel.picList = picList;
                    requestEntity.body = GsonKit.toJson(requestModel);
                    result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                    if (result == null) {
                        result = new BaseModel.ResponseBaseModel();
                        result.code = -101;
                        result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                    }
                }
                else {
                    // The listener receives the failed upload's code and message. A null upload
                    // response therefore arrives here as -101 with the error_server text.
                    result = new BaseModel.ResponseBaseModel();
                    result.code = up_code;
                    result.message = up_msg;
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * Shared by the four detail methods, which differ only in tag and URL. Each posts just the
     * application id and delivers an ApplyDetailModel.ResponseModel.
     */
    private void detailRequest(final String tag, final String url, final TaskListener<ApplyDetailModel.ResponseModel> listener, final String id) {
        ExecuteOne.getInstance().execute(new LogicTask(tag) {
            @Override
            protected void task() {
                ApplyDetailModel.ResponseModel result = null;
                ApplyDetailModel.RequestModel requestModel = new ApplyDetailModel.RequestModel();
                requestModel.id = id;
                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new ApplyDetailModel.ResponseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    public void detailSupplementRequest(final TaskListener<ApplyDetailModel.ResponseModel> listener, final String id) {
        detailRequest("detail_supplement", url_detail_supplement, listener, id);
    }

    public void detailOutingRequest(final TaskListener<ApplyDetailModel.ResponseModel> listener, final String id) {
        detailRequest("detail_outing", url_detail_outing, listener, id);
    }

    public void detailTripRequest(final TaskListener<ApplyDetailModel.ResponseModel> listener, final String id) {
        detailRequest("detail_trip", url_detail_trip, listener, id);
    }

    public void detailHolidaytRequest(final TaskListener<ApplyDetailModel.ResponseModel> listener, final String id) {
        detailRequest("detail_holiday", url_detail_holiday, listener, id);
    }

    //外勤打卡(签入签出)
    public void signinTripRequest(final TaskListener<SigninTripModel.ResponseModel> listener, final SigninTripModel.RequestModel model) {
        // The caller-built sign-in model is serialized unchanged, and this method adds no fields
        // to it.
        ExecuteOne.getInstance().execute(new LogicTask("singin_trip") {
            @Override
            protected void task() {
                SigninTripModel.ResponseModel result = null;
                RequestEntity requestEntity = new RequestEntity(url_signin_trip, RequestType.POST);
                requestEntity.body = GsonKit.toJson(model);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new SigninTripModel.ResponseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    //外出打卡(签入签出)
    public void signinOutingRequest(final TaskListener<SigninOutingModel.ResponseModel> listener, final SigninOutingModel.RequestModel model) {
        // Same shape as signinTripRequest, sent to the outing URL with SigninOutingModel types.
        ExecuteOne.getInstance().execute(new LogicTask("singin_outing") {
            @Override
            protected void task() {
                SigninOutingModel.ResponseModel result = null;
                RequestEntity requestEntity = new RequestEntity(url_signin_outing, RequestType.POST);
                requestEntity.body = GsonKit.toJson(model);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new SigninOutingModel.ResponseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * A null requestModel schedules nothing, so the listener is never called. Otherwise pageSize
     * is overwritten with PAGE_SIZE on the caller's own object, replacing any value it held,
     * before serialization.
     */
    private void commitListRequest(final String tag, final String url, final TaskListener<ApplyItemModel.ResponseBaseModel> listener, final ApplyItemModel.RequestBaseModel requestModel) {
        if (requestModel != null) {
            ExecuteOne.getInstance().execute(new LogicTask(tag) {
                @Override
                protected void task() {
                    ApplyItemModel.ResponseBaseModel result = null;
                    requestModel.pageSize = PAGE_SIZE;
                    RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                    requestEntity.body = GsonKit.toJson(requestModel);
                    result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                    if (result == null) {
                        result = new ApplyItemModel.ResponseBaseModel();
                        result.code = -101;
                        result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                    }
                    if (listener != null) {
                        listener.onResponseResult(result);
                    }
                }
            });
        }
    }

    /**
     * Routes a type and status pair to one of seven list URLs. TYPE_COMMIT accepts all three
     * statuses, while TYPE_AUDIT and TYPE_CC accept only wait and result. Any other pair sends
     * nothing and never calls the listener, for example TYPE_AUDIT with STATUS_BACK, or a type of
     * 5.
     */
    public void myApplyListRequest(final int type, final int status, final TaskListener<ApplyItemModel.ResponseBaseModel> listener, final ApplyItemModel.RequestBaseModel requestModel) {

        switch (type) {
            case TYPE_COMMIT:
                if (status == STATUS_WAIT) {
                    commitWaitListRequest(listener, requestModel);
                } else if (status == STATUS_BACK) {
                    commitBackListRequest(listener, requestModel);
                } else if (status == STATUS_RESULT) {
                    commitResultListRequest(listener, requestModel);
                }
                break;
            case TYPE_AUDIT:
                if (status == STATUS_WAIT) {
                    auditWaitListRequest(listener, requestModel);
                } else if (status == STATUS_RESULT) {
                    auditResultListRequest(listener, requestModel);
                }
                break;
            case TYPE_CC:
                if (status == STATUS_WAIT) {
                    ccWaitListRequest(listener, requestModel);
                } else if (status == STATUS_RESULT) {
                    ccResultListRequest(listener, requestModel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each of the seven list wrappers passes only a fixed tag and URL to commitListRequest, which
     * handles paging and failures.
     */
    public void commitWaitListRequest(final TaskListener<ApplyItemModel.ResponseBaseModel> listener, final ApplyItemModel.RequestBaseModel requestModel) {
        commitListRequest("commit_wait", url_my_commit_wait, listener, requestModel);
    }

    public void commitResultListRequest(final TaskListener<ApplyItemModel.ResponseBaseModel> listener, final ApplyItemModel.RequestBaseModel requestModel) {
        commitListRequest("commit_result", url_my_commit_result, listener, requestModel);
    }

    public void auditWaitListRequest(final TaskListener<ApplyItemModel.ResponseBaseModel> listener, final ApplyItemModel.RequestBaseModel requestModel) {
        commitListRequest("audit_wait", url_my_audit_wait, listener, requestModel);
    }

    public void auditResultListRequest(final TaskListener<ApplyItemModel.ResponseBaseModel> listener, final ApplyItemModel.RequestBaseModel requestModel) {
        commitListRequest("audit_result", url_my_audit_result, listener, requestModel);
    }

    public void ccWaitListRequest(final TaskListener<ApplyItemModel.ResponseBaseModel> listener, final ApplyItemModel.RequestBaseModel requestModel) {
        commitListRequest("cc_wait", url_my_cc_wait, listener, requestModel);
    }

    public void ccResultListRequest(final TaskListener<ApplyItemModel.ResponseBaseModel> listener, final ApplyItemModel.RequestBaseModel requestModel) {
        commitListRequest("cc_result", url_my_cc_result, listener, requestModel);
    }

    public void commitBackListRequest(final TaskListener<ApplyItemModel.ResponseBaseModel> listener, final ApplyItemModel.RequestBaseModel requestModel) {
        commitListRequest("commit_back", url_my_commit_back, listener, requestModel);
    }

    /**
     * Passes null paths, so applyRequest skips uploading and submits with an empty picList.
     */
    public void applySupplementRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final ApplyModel.RequestModel requestModel) {
        applyRequest("apply_supplement", url_apply_supplement, listener, requestModel, null);
    }

    /**
     * This is the only apply overload that takes image paths. Each decodable path is scaled,
     * compressed and uploaded before the supplement is submitted.
     */
    public void applySupplementRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final ApplyModel.RequestModel requestModel, final List<String> path) {
        applyRequest("apply_supplement", url_apply_supplement, listener, requestModel, path);
    }

    public void applyOutingRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final ApplyModel.RequestModel requestModel) {
        applyRequest("apply_outing", url_apply_outing, listener, requestModel, null);
    }

    public void applyTripRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final ApplyModel.RequestModel requestModel) {
        applyRequest("apply_trip", url_apply_trip, listener, requestModel, null);
    }

    /**
     * Routes to applyRequest with null paths, so a holiday application always carries an empty
     * picList.
     */
    public void applyHolidayRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final ApplyModel.RequestModel requestModel) {
        applyRequest("apply_holideay", url_apply_holiday, listener, requestModel, null);
    }

    /**
     * Uploads caller bytes as one Base64 item named with the current epoch milliseconds plus .jpg.
     * Unlike applyRequest, it does no decoding, scaling or quality reduction.
     */
    public void uploadImage(final TaskListener<UploadImageModel.UploadImageResponse> listener, final byte[] images) {
        ExecuteOne.getInstance().execute(new LogicTask("upload_image") {
            @Override
            protected void task() {
                UploadImageModel.UploadImageResponse result = null;
                if (images != null) {
                    RequestEntity requestEntity = new RequestEntity(url_upload_image, RequestType.POST);
                    UploadImageModel.UploadImageRequest uploadImageRequest = new UploadImageModel.UploadImageRequest();
                    Base64sBean base64sBean = new Base64sBean(String.valueOf(System.currentTimeMillis() + ".jpg"), Base64.encodeToString(images, Base64.DEFAULT));
                    uploadImageRequest.base64s.add(base64sBean);
                    requestEntity.body = GsonKit.toJson(uploadImageRequest);
                    result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                    if (result == null) {
                        result = new UploadImageModel.UploadImageResponse();
                        result.code = -101;
                        result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                    }
                } else {
                    // A null array sends nothing and reports code 200 with a string-resource
                    // message, leaving data unassigned. A caller that checks only the code will
                    // treat this as success.
                    result = new UploadImageModel.UploadImageResponse();
                    result.code = 200;
                    result.message = MainApplication.getApp().getResources().getString(R.string.meiyoutupian);

                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * Builds the comment body from the given id and text, then posts it to the add_comment URL.
     */
    public void commentRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final String mId,final String content) {
        ExecuteOne.getInstance().execute(new LogicTask("add_comment") {
            @Override
            protected void task() {
                BaseModel.ResponseBaseModel result = null;
                RequestEntity requestEntity = new RequestEntity(url_add_comment, RequestType.POST);
                CommentModel.RequestModel requestModel = new CommentModel.RequestModel();
                requestModel.id = mId;
                requestModel.content = content;

                requestEntity.body = GsonKit.toJson(requestModel);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new BaseModel.ResponseBaseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

    /**
     * Posts a caller-built comment model as it is, to the same URL and under the same tag as the
     * other overload.
     */
    public void commentRequest(final TaskListener<BaseModel.ResponseBaseModel> listener, final CommentModel.RequestModel model) {
        ExecuteOne.getInstance().execute(new LogicTask("add_comment") {
            @Override
            protected void task() {
                BaseModel.ResponseBaseModel result = null;
                RequestEntity requestEntity = new RequestEntity(url_add_comment, RequestType.POST);
                requestEntity.body = GsonKit.toJson(model);
                result = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (result == null) {
                    result = new BaseModel.ResponseBaseModel();
                    result.code = -101;
                    result.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(result);
                }
            }
        });
    }

}
