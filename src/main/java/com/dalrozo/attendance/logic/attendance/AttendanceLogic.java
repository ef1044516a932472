/*
 * Sends attendance, leave, trip, work-time, department and sign-in queries to the server and hands
 * each reply to the caller's TaskListener. Each request method wraps its work in a named LogicTask
 * passed to ExecuteOne. Inside that task it picks one of the final URL strings declared at the
 * end, sometimes adding an owner/other or type suffix. It then fills a request model, serializes
 * it with GsonKit into a POST RequestEntity and calls HttpRequestHandler.generalRequestSync. A
 * null reply is replaced by a freshly built response carrying code -101 and the error_server
 * string, and a few methods reshape the reply before onResponseResult is called. The only shared
 * state is the lazily created singleton and its URL fields, reached through getInstance.
 */
package com.dalrozo.attendance.logic.attendance;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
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
import com.dalrozo.attendance.model.attendance.AttendanceEmployeeListModel;
import com.dalrozo.attendance.model.attendance.AttendanceEmployeeRecordListModel;
import com.dalrozo.attendance.model.attendance.AttendanceTotalModel;
import com.dalrozo.attendance.model.attendance.DepartmentCalendarModel;
import com.dalrozo.attendance.model.attendance.DepartmentCompareModel;
import com.dalrozo.attendance.model.attendance.DepartmentDayAttendanceModel;
import com.dalrozo.attendance.model.attendance.DepartmentMonthAttendanceModel;
import com.dalrozo.attendance.model.attendance.DoSignInfoModel;
import com.dalrozo.attendance.model.attendance.DoSignLocationModel;
import com.dalrozo.attendance.model.attendance.DoSignModel;
import com.dalrozo.attendance.model.attendance.PersonAttendanceModel;
import com.dalrozo.attendance.model.attendance.PersonCalendarModel;
import com.dalrozo.attendance.model.attendance.PersonLeaveCountModel;
import com.dalrozo.attendance.model.attendance.PersonLeaveModel;
import com.dalrozo.attendance.model.attendance.PersonMonthAttendanceModel;
import com.dalrozo.attendance.model.attendance.PersonTraceCountModel;
import com.dalrozo.attendance.model.attendance.PersonTraceModel;
import com.dalrozo.attendance.model.attendance.TeamLeaveCountModel;
import com.dalrozo.attendance.model.attendance.TeamLeaveModel;
import com.dalrozo.attendance.model.attendance.TeamTraceCountModel;
import com.dalrozo.attendance.model.attendance.TeamTraceModel;
import com.dalrozo.attendance.model.attendance.TeamWorkTimeCountModel;
import com.dalrozo.attendance.model.attendance.TeamWorkTimeModel;
import com.dalrozo.attendance.model.tools.RelateLeaveOrTraceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Apart from the singleton reference, the class holds only final URL strings. Their initializers
 * run before the constructor body even though they are declared last, so every method sees them
 * filled. Each request method's last step is handing its LogicTask to ExecuteOne. It returns
 * nothing, and its outcome reaches the caller only through TaskListener.onResponseResult.
 */
public class AttendanceLogic  extends BaseLogic{
    /**
     * Protected rather than private, so code in this package or in a subclass can still create
     * instances that bypass getInstance. Elsewhere getInstance is the only way to obtain one.
     */
    protected AttendanceLogic() {
    }

    /**
     * Volatile so that a thread which sees a non-null value in getInstance's unsynchronized first
     * check also sees a fully constructed object.
     */
    private static volatile AttendanceLogic instance = null;

    /**
     * Lazily creates the shared instance with double-checked locking. The outer null test skips
     * the lock on every call after the first. The inner test, made while holding the class lock,
     * stops two threads that both saw null from each constructing an instance.
     */
    public static AttendanceLogic getInstance() {
        if (instance == null) {
            synchronized (AttendanceLogic.class) {
                if (instance == null)
                    instance = new AttendanceLogic();
            }
        }
        return instance;
    }

    /**
     * 获取考勤统计
     * @param listener
     */
    public void getAttendanceTotalData(final TaskListener<AttendanceTotalModel.AttendanceTotalResponse> listener){
        // The string given to LogicTask names the task for ExecuteOne. Everything from building
        // the request to notifying the listener happens inside task(), not in this method's own
        // body.
        ExecuteOne.getInstance().execute(new LogicTask("getAttendanceTotalData") {
            @Override
            protected void task() {
                // The URL is used unchanged: unlike the per-user methods, this endpoint takes no
                // owner or other suffix.
                RequestEntity requestEntity = new RequestEntity(url_getAttendanceTotalData, RequestType.POST);
                // No field of the request is set, so the POST body is the JSON of a request model
                // in its default state.
                AttendanceTotalModel.AttendanceTotalRequest request = new AttendanceTotalModel.AttendanceTotalRequest();
                requestEntity.body = GsonKit.toJson(request);
                // generalRequestSync receives the listener as well as the entity, and its return
                // value is used directly on the next line. A null return is the only failure this
                // method checks for.
                AttendanceTotalModel.AttendanceTotalResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                // A missing reply becomes a response object with code -101 and the app's
                // error_server text, so the listener always gets a non-null result whose code it
                // can test. Every request method below makes the same substitution.
                if(requestResult == null) {
                    requestResult = new AttendanceTotalModel.AttendanceTotalResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                // The listener may be null. The request is still made, but its result is then
                // dropped.
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }
    /**
     * 获取个人日历
     * @param listener
     */
    public void getPersonDayCalendarData(final TaskListener<PersonCalendarModel.CalendarResponse> listener, final long startTime, final long endTime, final String userId){
        ExecuteOne.getInstance().execute(new LogicTask("getPersonDayCalendarData") {
            @Override
            protected void task() {
                String url;
                // An empty or null userId selects the caller's own calendar by appending owner;
                // any other value appends other, and the id also travels in the body. For example,
                // a userId of "42" gives the base path followed by other.
                if (TextUtils.isEmpty(userId)){
                    url = url_getPersonDayCalendarData + "owner";
                }else {
                    url = url_getPersonDayCalendarData + "other";
                }


                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                PersonCalendarModel.CalendarRequest request = new PersonCalendarModel.CalendarRequest();
                // Both bounds are sent as the decimal text of the long, so 12345 becomes "12345".
                // No unit conversion or range check happens here, and begin is not compared with
                // end.
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.userId = userId;
                requestEntity.body = GsonKit.toJson(request);
                PersonCalendarModel.CalendarResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new PersonCalendarModel.CalendarResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }

    /**
     * 获取考勤列表
     * @param listener
     */
    public void getAttendanceList(final TaskListener<PersonAttendanceModel.PersonAttendanceResponse> listener, final long dateTime, final String userId){
        ExecuteOne.getInstance().execute(new LogicTask("getAttendanceList") {
            @Override
            protected void task() {
                // The URL is built by concatenation onto the slash-terminated base path. It uses
                // the same rule as getPersonDayCalendarData: owner for an empty or null userId,
                // other otherwise.
                String url = url_getAttendanceList;

                if (TextUtils.isEmpty(userId)){
                    url += "owner";
                }else {
                    url += "other";
                }


                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                PersonAttendanceModel.PersonAttendanceRequest request = new PersonAttendanceModel.PersonAttendanceRequest();
                // A single instant selects the day and is sent as its decimal text in the datetime
                // field.
                request.datetime = String.valueOf(dateTime);
                request.userId = userId;
                requestEntity.body = GsonKit.toJson(request);
                PersonAttendanceModel.PersonAttendanceResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new PersonAttendanceModel.PersonAttendanceResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                } else if (requestResult.data != null){
                    // Each item receives the response-level time on itself and on its start and
                    // end entries. Code that later holds a single item, or only its start or end,
                    // can then read the time without going back to the response. Every item must
                    // have non-null start and end for this loop to finish.
                    if (requestResult.data.items != null && !requestResult.data.items.isEmpty()){
                        for (PersonAttendanceModel.ItemsBean itemsBean : requestResult.data.items) {
                            itemsBean.time = requestResult.data.time;
                            itemsBean.start.time = requestResult.data.time;
                            itemsBean.end.time = requestResult.data.time;
                        }
                    }
                }else {
                    // A reply without data gets an empty bean whose items is an empty list, so
                    // listeners can iterate it. A reply whose data is present but whose items is
                    // null is passed on as received.
                    requestResult.data = new PersonAttendanceModel.PersonAttendanceBean();
                    requestResult.data.items = new ArrayList<>();
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }




    /*----------------------出差统计接口------------------------*/
    /**
     * 获取个人出差行程每日总数
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     * @param userId    用户id
     */
    public void getPersonDayTraceCount(final TaskListener<PersonTraceCountModel.PersonTraceCountResponse> listener, final long startTime, final long endTime, final String deptId, final String userId){
        ExecuteOne.getInstance().execute(new LogicTask("getPersonDayTraceCount") {
            @Override
            protected void task() {
                String url;
                // The other variant is used only when both deptId and userId are non-empty; either
                // one being empty or null routes to owner. For example, deptId "7" with userId ""
                // goes to owner, and both ids are still written into the body as given.
                if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(userId)){
                    url = url_getPersonDayTraceCount + "owner";
                }else {
                    url = url_getPersonDayTraceCount + "other";
                }


                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                PersonTraceCountModel.PersonTraceCountRequest request = new PersonTraceCountModel.PersonTraceCountRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                request.userId = userId;
                requestEntity.body = GsonKit.toJson(request);
                // The same null-reply substitution applies; the count reply is then passed on
                // without any reshaping.
                PersonTraceCountModel.PersonTraceCountResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new PersonTraceCountModel.PersonTraceCountResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }
    /**
     * 获取个人出差行程(按天)
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     * @param userId    用户id
     * @param lastId    加载最后一条id
     */
    public void getPersonDayTraceList(final TaskListener<PersonTraceModel.PersonTraceResponse> listener, final long startTime, final long endTime, final String deptId, final String userId, final long lastId){
        ExecuteOne.getInstance().execute(new LogicTask("getPersonDayTraceList") {
            @Override
            protected void task() {
                String url;
                if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(userId)){
                    url = url_getPersonDayTraceList + "owner";
                }else {
                    url = url_getPersonDayTraceList + "other";
                }


                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                PersonTraceModel.PersonTraceRequest request = new PersonTraceModel.PersonTraceRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                request.userId = userId;
                request.lastId = String.valueOf(lastId);
                // The page size is the text of Integer.MAX_VALUE, "2147483647", the largest limit
                // an int can state. lastId is still sent alongside it.
                request.pageSize = String.valueOf(Integer.MAX_VALUE);
                requestEntity.body = GsonKit.toJson(request);
                PersonTraceModel.PersonTraceResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new PersonTraceModel.PersonTraceResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                // Wrapping happens only for a code 200 reply that has both data and page. Any
                // other outcome, including the -101 substitute, leaves relates as the response
                // object had it.
                if (requestResult.code == 200 && requestResult.data != null && requestResult.page != null){
                    requestResult.relates = new ArrayList<>();
                    // One wrapper is added per bean, in the order the server returned them, so
                    // relates matches data in length and order.
                    for (PersonTraceModel.PersonTraceBean personTraceBean : requestResult.data) {
                        RelateLeaveOrTraceModel relateLeave = new RelateLeaveOrTraceModel();
                        // Type 2 marks a trace entry and the bean goes into traceBean.
                        // getPersonDayLeaveList uses type 1 with leaveBean, so consumers of
                        // RelateLeaveOrTraceModel can tell the two kinds apart by type.
                        relateLeave.type = 2;
                        relateLeave.traceBean = personTraceBean;
                        requestResult.relates.add(relateLeave);
                    }

                }
                // The requested lastId is copied onto every result, including the -101 one, so the
                // listener can match a result to the page request that produced it.
                requestResult.requestLastId = lastId;
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }


    /*----------------------请假统计接口------------------------*/

    /**
     * 获取个人请假记录每日总数
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     * @param userId    用户id
     */
    public void getPersonDayLeaveCount(final TaskListener<PersonLeaveCountModel.PersonLeaveCountResponse> listener, final long startTime, final long endTime, final String deptId, final String userId){
        ExecuteOne.getInstance().execute(new LogicTask("getPersonDayLeaveCount") {
            @Override
            protected void task() {

                String url;
                // Same suffix rule as the trace methods: other only when both ids are present.
                if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(userId)){
                    url = url_getPersonDayLeaveCount + "owner";
                }else {
                    url = url_getPersonDayLeaveCount + "other";
                }

                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                PersonLeaveCountModel.PersonLeaveCountRequest request = new PersonLeaveCountModel.PersonLeaveCountRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                request.userId = userId;
                requestEntity.body = GsonKit.toJson(request);
                PersonLeaveCountModel.PersonLeaveCountResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new PersonLeaveCountModel.PersonLeaveCountResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }

    /**
     * 获取个人请假记录(按天)
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     * @param userId    用户id
     * @param lastId    加载最后一条id
     */
    public void getPersonDayLeaveList(final TaskListener<PersonLeaveModel.PersonLeaveResponse> listener, final long startTime, final long endTime, final String deptId, final String userId, final long lastId){
        ExecuteOne.getInstance().execute(new LogicTask("getPersonDayLeaveList") {
            @Override
            protected void task() {

                String url;
                if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(userId)){
                    url = url_getPersonDayLeaveList + "owner";
                }else {
                    url = url_getPersonDayLeaveList + "other";
                }

                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                PersonLeaveModel.PersonLeaveRequest request = new PersonLeaveModel.PersonLeaveRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                request.userId = userId;
                request.lastId = String.valueOf(lastId);
                // Same unbounded page size as getPersonDayTraceList.
                request.pageSize = String.valueOf(Integer.MAX_VALUE);
                requestEntity.body = GsonKit.toJson(request);
                PersonLeaveModel.PersonLeaveResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new PersonLeaveModel.PersonLeaveResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                // Mirrors the trace wrapping: only a 200 reply with data and page gets relates,
                // with one entry per leave bean in server order.
                if (requestResult.code == 200 && requestResult.data != null && requestResult.page != null){
                    requestResult.relates = new ArrayList<>();
                    for (PersonLeaveModel.PersonLeaveBean personLeaveBean : requestResult.data) {
                        RelateLeaveOrTraceModel relateLeave = new RelateLeaveOrTraceModel();
                        // Type 1 tags a leave entry. Only leaveBean is assigned; traceBean is left
                        // untouched on this wrapper.
                        relateLeave.type = 1;
                        relateLeave.leaveBean = personLeaveBean;
                        requestResult.relates.add(relateLeave);
                    }
                }
                // Echoed on every outcome, as in the trace list, so stale and current pages can be
                // told apart.
                requestResult.requestLastId = lastId;
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }


    /*----------------------个人请假统计接口------------------------*/

    /**
     * 获取个人请假记录每日总数
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     * @param userId    用户id
     */
    public void getPersonLeaveCount(final TaskListener<PersonLeaveCountModel.PersonLeaveCountResponse> listener, final long startTime, final long endTime, final String deptId, final String userId){
        // Its URL field holds the same string as the one behind getPersonDayLeaveCount, and it
        // sends the same request fields under the same owner/other rule. The two methods therefore
        // send identical requests; only the task name differs.
        ExecuteOne.getInstance().execute(new LogicTask("getPersonLeaveCount") {
            @Override
            protected void task() {

                String url;
                if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(userId)){
                    url = url_getPersonLeaveCount + "owner";
                }else {
                    url = url_getPersonLeaveCount + "other";
                }

                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                PersonLeaveCountModel.PersonLeaveCountRequest request = new PersonLeaveCountModel.PersonLeaveCountRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                request.userId = userId;
                requestEntity.body = GsonKit.toJson(request);
                PersonLeaveCountModel.PersonLeaveCountResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new PersonLeaveCountModel.PersonLeaveCountResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }

    /**
     * 获取个人请假统计(按次)
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     * @param userId    用户id
     * @param lastId    加载最后一条数据id
     */
    public void getPersonLeaveList(final TaskListener<PersonLeaveModel.PersonLeaveResponse> listener, final long startTime, final long endTime, final String deptId, final String userId,final long lastId){
        ExecuteOne.getInstance().execute(new LogicTask("getPersonLeaveList") {
            @Override
            protected void task() {

                String url;
                if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(userId)){
                    url = url_getPersonLeaveList + "owner";
                }else {
                    url = url_getPersonLeaveList + "other";
                }

                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                PersonLeaveModel.PersonLeaveRequest request = new PersonLeaveModel.PersonLeaveRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                request.userId = userId;
                // Unlike getPersonDayLeaveList, no pageSize is assigned, so the request model's
                // own default goes out. The reply is also passed on without building relates.
                request.lastId = String.valueOf(lastId);
                requestEntity.body = GsonKit.toJson(request);
                PersonLeaveModel.PersonLeaveResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new PersonLeaveModel.PersonLeaveResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }


    /*----------------------个人统计接口------------------------*/
    /**
     * 获取个人出差行程每日总数(按天)
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     * @param userId    用户id
     */
    public void getPersonTraceCount(final TaskListener<PersonTraceCountModel.PersonTraceCountResponse> listener, final long startTime, final long endTime, final String deptId, final String userId){
        // Its URL string equals the one behind getPersonDayTraceCount, and it uses the same
        // request model and suffix rule, so both methods send identical requests.
        ExecuteOne.getInstance().execute(new LogicTask("getPersonTraceCount") {
            @Override
            protected void task() {

                String url;
                if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(userId)){
                    url = url_getPersonTraceCount + "owner";
                }else {
                    url = url_getPersonTraceCount + "other";
                }

                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                PersonTraceCountModel.PersonTraceCountRequest request = new PersonTraceCountModel.PersonTraceCountRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                request.userId = userId;
                requestEntity.body = GsonKit.toJson(request);
                PersonTraceCountModel.PersonTraceCountResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new PersonTraceCountModel.PersonTraceCountResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }
    /**
     * 获取个人出差行程(按次)
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     * @param userId    用户id
     * @param lastId    加载最后一条id
     */
    public void getPersonTraceList(final TaskListener<PersonTraceModel.PersonTraceResponse> listener, final long startTime, final long endTime, final String deptId, final String userId, final long lastId){
        // The suffix rule matches getPersonDayTraceList, but the base path is a different
        // endpoint.
        ExecuteOne.getInstance().execute(new LogicTask("getPersonTraceList") {
            @Override
            protected void task() {

                String url;
                if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(userId)){
                    url = url_getPersonTraceList + "owner";
                }else {
                    url = url_getPersonTraceList + "other";
                }

                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                PersonTraceModel.PersonTraceRequest request = new PersonTraceModel.PersonTraceRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                request.userId = userId;
                // No pageSize is set and no relates list is built, unlike the per-day trace list.
                request.lastId = String.valueOf(lastId);
                requestEntity.body = GsonKit.toJson(request);
                PersonTraceModel.PersonTraceResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new PersonTraceModel.PersonTraceResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }



















    /**
     * 获取个人考勤月统计
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param userId    用户id
     */
    public void getPersonMonthAttendance(final TaskListener<PersonMonthAttendanceModel.PersonMonthAttendanceResponse> listener, final long startTime, final long endTime, final String userId){
        ExecuteOne.getInstance().execute(new LogicTask("getPersonMonthAttendance") {
            @Override
            protected void task() {

                // Only userId decides the suffix here; this method has no deptId parameter.
                String url;
                if (TextUtils.isEmpty(userId)){
                    url = url_getPersonMonthAttendance + "owner";
                }else {
                    url = url_getPersonMonthAttendance + "other";
                }
                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                PersonMonthAttendanceModel.PersonMonthAttendanceRequest request = new PersonMonthAttendanceModel.PersonMonthAttendanceRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.userId = userId;
                requestEntity.body = GsonKit.toJson(request);
                PersonMonthAttendanceModel.PersonMonthAttendanceResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new PersonMonthAttendanceModel.PersonMonthAttendanceResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);

                } else if (requestResult.code == 200 && requestResult.data != null){
                    // On a 200 reply with data the list map is rebuilt from scratch: one empty list for each
                    // of the four summary groups (normal, abnormal, askLv, trip), keyed by that
                    // group's type string. A group that is null or has an empty type gets no key.
                    // If two groups report the same type string, the later put replaces the
                    // earlier list, so both share one key with one list. Otherwise, list
                    // stays exactly as the response carried it.
                    requestResult.list = new HashMap<>();

                    if (requestResult.data.normal != null  && !TextUtils.isEmpty(requestResult.data.normal.type)){
                        requestResult.list.put(requestResult.data.normal.type,new ArrayList<PersonMonthAttendanceModel.DailyBean>());
                    }

                    if (requestResult.data.abnormal != null && !TextUtils.isEmpty(requestResult.data.abnormal.type)){
                        requestResult.list.put(requestResult.data.abnormal.type,new ArrayList<PersonMonthAttendanceModel.DailyBean>());
                    }

                    if (requestResult.data.askLv != null && !TextUtils.isEmpty(requestResult.data.askLv.type)){
                        requestResult.list.put(requestResult.data.askLv.type,new ArrayList<PersonMonthAttendanceModel.DailyBean>());
                    }

                    if (requestResult.data.trip != null && !TextUtils.isEmpty(requestResult.data.trip.type)){
                        requestResult.list.put(requestResult.data.trip.type,new ArrayList<PersonMonthAttendanceModel.DailyBean>());
                    }



                    // Daily records are distributed in their original order. For example, with
                    // group types "A" and "B" and daily types A, C, B, A, list A gets two records
                    // and list B gets one. The C record has no list and is left out of list,
                    // though it stays in data.daily. A null daily type also finds no list, because
                    // no null key is ever put.
                    if (requestResult.data.daily != null)
                    for (PersonMonthAttendanceModel.DailyBean dailyBean : requestResult.data.daily) {

                            List<PersonMonthAttendanceModel.DailyBean> dailyBeen = requestResult.list.get(dailyBean.type);
                            if (dailyBeen != null){
                                dailyBeen.add(dailyBean);
                            }
                    }

                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }
    /*-----------------------------团队请假模块接口--------------------------------*/
    /**
     * 获取团队请假每日总数
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     */
    public void getTeamLeaveCount(final TaskListener<TeamLeaveCountModel.TeamLeaveCountResponse> listener, final long startTime, final long endTime, final String deptId){
        ExecuteOne.getInstance().execute(new LogicTask("getTeamLeaveCount") {
            @Override
            protected void task() {

                // Team requests use the URL as is, with no owner or other suffix. deptId is
                // assigned as given, without any empty check.
                RequestEntity requestEntity = new RequestEntity(url_getTeamLeaveCount, RequestType.POST);
                TeamLeaveCountModel.TeamLeaveCountRequest request = new TeamLeaveCountModel.TeamLeaveCountRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                requestEntity.body = GsonKit.toJson(request);
                TeamLeaveCountModel.TeamLeaveCountResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new TeamLeaveCountModel.TeamLeaveCountResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }

    /**
     * 获取团队请假(按次)
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     * @param lastId    加载最后一条id
     */
    public void getTeamLeaveList(final TaskListener<TeamLeaveModel.TeamLeaveResponse> listener, final long startTime, final long endTime, final long lastId,final String deptId){
        // Here lastId comes before deptId, and getTeamTraceList uses the same order; the person
        // list methods take deptId first.
        ExecuteOne.getInstance().execute(new LogicTask("getTeamLeaveList") {
            @Override
            protected void task() {

                RequestEntity requestEntity = new RequestEntity(url_getTeamLeaveList, RequestType.POST);
                TeamLeaveModel.TeamLeaveRequest request = new TeamLeaveModel.TeamLeaveRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                // lastId goes out as text, and no pageSize is set, so the request model's default
                // applies.
                request.lastId = String.valueOf(lastId);
                request.deptId = deptId;

                requestEntity.body = GsonKit.toJson(request);
                TeamLeaveModel.TeamLeaveResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new TeamLeaveModel.TeamLeaveResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }


    /*-----------------------------团队出差模块接口--------------------------------*/
    /**
     * 获取团队出差每日总数
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     */
    public void getTeamTraceCount(final TaskListener<TeamTraceCountModel.TeamTraceCountResponse> listener, final long startTime, final long endTime, final String deptId){
        ExecuteOne.getInstance().execute(new LogicTask("getTeamTraceCount") {
            @Override
            protected void task() {

                // Same shape as the team leave count: fixed path, time range plus deptId, reply
                // passed through after the null substitution.
                RequestEntity requestEntity = new RequestEntity(url_getTeamTraceCount, RequestType.POST);
                TeamTraceCountModel.TeamTraceCountRequest request = new TeamTraceCountModel.TeamTraceCountRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                requestEntity.body = GsonKit.toJson(request);
                TeamTraceCountModel.TeamTraceCountResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new TeamTraceCountModel.TeamTraceCountResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }

    /**
     * 获取团队出差(按次)
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param lastId    加载最后一条id
     * @param deptId    部门id
     */
    public void getTeamTraceList(final TaskListener<TeamTraceModel.TeamTraceResponse> listener, final long startTime, final long endTime, final long lastId,final String deptId){
        ExecuteOne.getInstance().execute(new LogicTask("getTeamTraceList") {
            @Override
            protected void task() {

                RequestEntity requestEntity = new RequestEntity(url_getTeamTraceList, RequestType.POST);
                TeamTraceModel.TeamTraceRequest request = new TeamTraceModel.TeamTraceRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                // As in getTeamLeaveList, lastId is sent as text and no page size is assigned.
                request.lastId = String.valueOf(lastId);
                request.deptId = deptId;

                requestEntity.body = GsonKit.toJson(request);
                TeamTraceModel.TeamTraceResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new TeamTraceModel.TeamTraceResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }




    /*--------------------------------团队工作时长模块接口-----------------------------------------------*/
    /**
     * 获取团队工作时长排行总数
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void getTeamWorkTimeCount(final TaskListener<TeamWorkTimeCountModel.TeamWorkTimeCountResponse> listener, final long startTime, final long endTime){
        ExecuteOne.getInstance().execute(new LogicTask("getTeamWorkTimeCount") {
            @Override
            protected void task() {
                // Work-time ranking totals take only the time range: no department or user
                // parameter and no URL suffix.
                RequestEntity requestEntity = new RequestEntity(url_getWorkTimeRankCount, RequestType.POST);
                TeamWorkTimeCountModel.TeamWorkTimeCountRequest request = new TeamWorkTimeCountModel.TeamWorkTimeCountRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                requestEntity.body = GsonKit.toJson(request);
                TeamWorkTimeCountModel.TeamWorkTimeCountResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new TeamWorkTimeCountModel.TeamWorkTimeCountResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }

    /**
     * 获取团队工作时长排行榜单
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param lastId    最后一条数据的id
     * @param pageSize  加载条数
     */
    public void getTeamWorkTimeList(final TaskListener<TeamWorkTimeModel.TeamWorkTimeResponse> listener, final long startTime, final long endTime, final long lastId, final int pageSize){
        ExecuteOne.getInstance().execute(new LogicTask("getTeamWorkTimeList") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getWorkTimeRank, RequestType.POST);
                TeamWorkTimeModel.TeamWorkTimeRequest request = new TeamWorkTimeModel.TeamWorkTimeRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                // Here lastId and pageSize are assigned as numbers rather than converted to text
                // as in the trace and leave requests, so their JSON form follows the request
                // model's field types.
                request.lastId = lastId;
                request.pageSize = pageSize;
                requestEntity.body = GsonKit.toJson(request);
                TeamWorkTimeModel.TeamWorkTimeResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new TeamWorkTimeModel.TeamWorkTimeResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }

    /*-------------------------部门考勤模块--------------------------------*/
    /**
     * 获取部门考勤月考勤
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId
     */
    public void getDepartmentMonthAttendance(final TaskListener<DepartmentMonthAttendanceModel.DepartmentMonthAttendanceResponse> listener, final long startTime, final long endTime, final String deptId){
        ExecuteOne.getInstance().execute(new LogicTask("getDepartmentMonthAttendance") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getDepartmentAttendance, RequestType.POST);
                DepartmentMonthAttendanceModel.DepartmentMonthAttendanceRequest request = new DepartmentMonthAttendanceModel.DepartmentMonthAttendanceRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                // String.valueOf returns a String argument unchanged, except that a null deptId
                // becomes the text "null" and is sent that way.
                request.deptId = String.valueOf(deptId);
                requestEntity.body = GsonKit.toJson(request);
                DepartmentMonthAttendanceModel.DepartmentMonthAttendanceResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new DepartmentMonthAttendanceModel.DepartmentMonthAttendanceResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }

    /**
     * 获取部门对比数据
     * @param listener
     * @param middleTime 中间时间
     * @param departments 所有部门
     * @param isTryToRemove 是否尝试去除某部门
     * @param removeDeptId 尝试去除当前为某部门id
     */
    public void getDepartmentCompareData(final TaskListener<DepartmentCompareModel.DepartmentCompareResponse> listener, final long middleTime, final List<String> departments, final boolean isTryToRemove, final String removeDeptId){
        ExecuteOne.getInstance().execute(new LogicTask("getDepartmentCompareData") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getDepartmentCompareData, RequestType.POST);
                DepartmentCompareModel.DepartmentCompareRequest request = new DepartmentCompareModel.DepartmentCompareRequest();
                // middleTime is sent as the decimal text of the long in the datetime field. The
                // department list goes out in deptIds.
                request.datetime = String.valueOf(middleTime);
                // The caller's list object itself is assigned and serialized on the next line, so
                // its contents at that moment are what the request carries.
                request.deptIds = departments;
                requestEntity.body = GsonKit.toJson(request);
                DepartmentCompareModel.DepartmentCompareResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new DepartmentCompareModel.DepartmentCompareResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }


                // When removal is requested, the response is tagged with the department id to
                // remove and its deptIds is replaced by a new empty list. This runs before the
                // code check, so it also applies to the -101 substitute, and any deptIds the
                // server sent are discarded.
                if (isTryToRemove){
                    requestResult.deptIds = new ArrayList<>();
                    requestResult.deptId = removeDeptId;

                }


                // Normalizing runs only for a 200 reply whose department list is non-empty.
                // Departments whose monthly list is null or empty are skipped.
                if (requestResult.code == 200 && requestResult.data != null && requestResult.data.depts != null && !requestResult.data.depts.isEmpty()){
                    for (DepartmentCompareModel.DeptsBean dept : requestResult.data.depts) {
                        if (dept.monthly != null && !dept.monthly.isEmpty()){
                            for (DepartmentCompareModel.MonthlyBean monthlyBean : dept.monthly) {
                                // A null or empty average work time or normal rate becomes "0", so
                                // every month entry of such a reply carries text in both fields.
                                // For example, a month with avgWorkTime "" and normalRate "85"
                                // leaves with "0" and "85".
                                if (TextUtils.isEmpty(monthlyBean.avgWorkTime)){
                                    monthlyBean.avgWorkTime = "0";
                                }

                                if (TextUtils.isEmpty(monthlyBean.normalRate)){
                                    monthlyBean.normalRate = "0";
                                }
                            }
                        }

                    }
                }

                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });

    }

    /**
     * 获取部门考核月员工信息
     * @param listener
     * @param type 获取员工的类型
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     * @param lastId    用户列表的最后id
     * @param pageSize  每页加载过的条数
     */
    public void getAttendanceMonthEmployee(final TaskListener<AttendanceEmployeeListModel.AttendanceEmployeeListResponse> listener, final String type, final long startTime, final long endTime, final String deptId, final long lastId, final int pageSize){
        // The task name here is the literal text url_getAttendanceMonthEmployeeList, and
        // getAttendanceDayEmployeeList passes the very same name.
        ExecuteOne.getInstance().execute(new LogicTask("url_getAttendanceMonthEmployeeList") {
            @Override
            protected void task() {
                // type is appended to the slash-terminated path without any check. An empty type
                // leaves just the base path, and a null type appends the text null.
                String url = url_getAttendanceMonthEmployeeList + type;


                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                AttendanceEmployeeListModel.AttendanceEmployeeListRequest request = new AttendanceEmployeeListModel.AttendanceEmployeeListRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                // lastId and pageSize go out as numbers, as in getTeamWorkTimeList.
                request.lastId = lastId;
                request.pageSize = pageSize;
                requestEntity.body = GsonKit.toJson(request);
                AttendanceEmployeeListModel.AttendanceEmployeeListResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new AttendanceEmployeeListModel.AttendanceEmployeeListResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }

    /**
     * 获取部门考核日考勤用户列表
     * @param listener
     * @param type 获取员工的类型
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     * @param lastId    用户列表的最后id
     * @param pageSize  每页加载过的条数
     */
    public void getAttendanceDayEmployeeList(final TaskListener<AttendanceEmployeeListModel.AttendanceEmployeeListResponse> listener, final String type, final long startTime, final long endTime, final String deptId, final long lastId, final int pageSize){
        // This reuses the month list's task name even though it calls the day endpoint.
        ExecuteOne.getInstance().execute(new LogicTask("url_getAttendanceMonthEmployeeList") {
            @Override
            protected void task() {
                // Same type-suffix rule as the month list, applied to the day path.
                String url = url_getAttendanceDayEmployeeList + type;
                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                AttendanceEmployeeListModel.AttendanceEmployeeListRequest request = new AttendanceEmployeeListModel.AttendanceEmployeeListRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                request.lastId = lastId;
                request.pageSize = pageSize;
                requestEntity.body = GsonKit.toJson(request);
                AttendanceEmployeeListModel.AttendanceEmployeeListResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new AttendanceEmployeeListModel.AttendanceEmployeeListResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }

    /**
     * 获取每个员工月度考勤记录
     * @param listener
     * @param type 获取员工的类型
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     * @param userId    用户id
     */
    public void getAttendanceEmployeeRecordList(final TaskListener<AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListResponse> listener, final String type, final long startTime, final long endTime, final String deptId, final int userId){
        ExecuteOne.getInstance().execute(new LogicTask("getAttendanceEmployeeRecordList") {
            @Override
            protected void task() {
                // type is again appended unchecked to the slash-terminated record path.
                String url = url_getAttendanceEmployeeRecordList + type;
                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListRequest request = new AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;
                // userId is an int in this method, while the other methods take it as a String, so
                // it is assigned directly.
                request.userId = userId;
                requestEntity.body = GsonKit.toJson(request);
                AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }

    /**
     * 获取部门日考勤数据
     * @param listener
     * @param datetime 查询当天时间戳
     * @param deptId    部门id
     */
    public void getDepartmentDayAttendanceData(final TaskListener<DepartmentDayAttendanceModel.DepartmentDayAttendanceResponse> listener, final long datetime, final String deptId){
        ExecuteOne.getInstance().execute(new LogicTask("getDepartmentDayAttendanceData") {
            @Override
            protected void task() {
                // A single day instant plus deptId, sent to a fixed path with no suffix; the reply
                // is passed through unchanged.
                RequestEntity requestEntity = new RequestEntity(url_getDepartmentDayAttendanceData, RequestType.POST);
                DepartmentDayAttendanceModel.DepartmentDayAttendanceRequest request = new DepartmentDayAttendanceModel.DepartmentDayAttendanceRequest();
                request.datetime = String.valueOf(datetime);
                request.deptId = deptId;
                requestEntity.body = GsonKit.toJson(request);
                DepartmentDayAttendanceModel.DepartmentDayAttendanceResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new DepartmentDayAttendanceModel.DepartmentDayAttendanceResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });

    }

    /**
     * 获取部门日历
     * @param listener
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param deptId    部门id
     */
    public void getDepartmentDayCalendarData(final TaskListener<DepartmentCalendarModel.CalendarResponse> listener, final long startTime, final long endTime, final String deptId){
        // The task is named getPersonDayCalendarData, the same name the person calendar method
        // uses.
        ExecuteOne.getInstance().execute(new LogicTask("getPersonDayCalendarData") {
            @Override
            protected void task() {

                // The department calendar always uses the fixed path; there is no owner/other
                // choice here.
                String url = url_getDepartmentDayCalendarData;

                RequestEntity requestEntity = new RequestEntity(url, RequestType.POST);
                DepartmentCalendarModel.CalendarRequest request = new DepartmentCalendarModel.CalendarRequest();
                request.beginTime = String.valueOf(startTime);
                request.endTime = String.valueOf(endTime);
                request.deptId = deptId;

                requestEntity.body = GsonKit.toJson(request);
                DepartmentCalendarModel.CalendarResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new DepartmentCalendarModel.CalendarResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }


    /*-----------------------------------------考勤签到接口----------------------------*/
    /**
     * 签到
     * @param listener
     * @param type 上班还是下班签到(0上班1下班)
     * @param aMapLocation 高德地图Location模型
     * @param signKey 设置签到点的唯一标示
     */
    public void doSign(final TaskListener<DoSignModel.DoSignResponse> listener, final int type, final AMapLocation aMapLocation,final String signKey){
        ExecuteOne.getInstance().execute(new LogicTask("doSign") {
            @Override
            protected void task() {


                RequestEntity requestEntity = new RequestEntity(url_doSign, RequestType.POST);
                DoSignModel.DoSignRequest request = new DoSignModel.DoSignRequest();
                // aMapLocation is dereferenced without a null check, so callers must pass a
                // location. The address, latitude and longitude all come from this one object.
                request.address = aMapLocation.getAddress();
                // The caller's type is remapped: 0 sends signType 2, and any other value, not only
                // 1, sends signType 3. For example, type 1 and type 5 both produce 3.
                if (type == 0){
                    request.signType = 2;
                }else {
                    request.signType = 3;
                }

                // Coordinates are sent as the decimal text of the doubles, so 31.25 becomes
                // "31.25".
                request.latitude = String.valueOf(aMapLocation.getLatitude());
                request.longitude = String.valueOf(aMapLocation.getLongitude());
                request.signKey = signKey;

                requestEntity.body = GsonKit.toJson(request);
                DoSignModel.DoSignResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new DoSignModel.DoSignResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                // The caller's original type, not the remapped signType, is written onto every
                // result, including the -101 one, so the listener knows which sign action the
                // reply answers.
                requestResult.type = type;
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }
    /**
     *获取签到地点信息
     * @param listener
     * @param signKey 设置签到点的唯一标示
     */
    public void getDoSignInfo(final TaskListener<DoSignInfoModel.DoSignInfoResponse> listener, final String signKey){
        ExecuteOne.getInstance().execute(new LogicTask("getDoSignInfo") {
            @Override
            protected void task() {

                RequestEntity requestEntity = new RequestEntity(url_getDoSignInfo, RequestType.POST);
                DoSignInfoModel.DoSignInfoRequest request = new DoSignInfoModel.DoSignInfoRequest();

                // signKey is the only field set, and it is passed through without an empty or null
                // check.
                request.signKey = signKey;

                requestEntity.body = GsonKit.toJson(request);
                DoSignInfoModel.DoSignInfoResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new DoSignInfoModel.DoSignInfoResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }


    /**
     * 获取可供历史签到
     * @param listener
     * @param type 上班还是下班签到(0上班1下班)
     */
    public void getDoSignLocationInfo(final TaskListener<DoSignLocationModel.DoSignLocationResponse> listener, final int type){
        ExecuteOne.getInstance().execute(new LogicTask("getDoSignLocationInfo") {
            @Override
            protected void task() {

                RequestEntity requestEntity = new RequestEntity(url_getDoSignLocationInfo, RequestType.POST);
                DoSignLocationModel.DoSignLocationRequest request = new DoSignLocationModel.DoSignLocationRequest();
                // Same mapping as doSign, 0 to 2 and anything else to 3, so both requests use the
                // same codes for the same sign action.
                if (type == 0){
                    request.type = 2;
                }else {
                    request.type = 3;
                }

                requestEntity.body = GsonKit.toJson(request);
                DoSignLocationModel.DoSignLocationResponse requestResult = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if(requestResult == null) {
                    requestResult = new DoSignLocationModel.DoSignLocationResponse();
                    requestResult.code = -101;
                    requestResult.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }
                if (listener != null) {
                    listener.onResponseResult(requestResult);
                }
            }
        });
    }

    /**
     * Every path that gets an owner/other or type suffix appended ends with a slash, and every
     * path used as is does not. Each string is ServerConfig.HOST plus a path, evaluated when the
     * instance is created.
     */
    private final String url_getPersonDayTraceCount = ServerConfig.HOST + "app/track/user_date_total/";//个人出差行程每日总数
    private final String url_getPersonDayTraceList = ServerConfig.HOST + "app/track/list/";//个人出差行程列表
    private final String url_getPersonDayLeaveCount = ServerConfig.HOST + "app/apply/user_outing_date_total/";//个人请假记录每日总数
    private final String url_getPersonDayLeaveList = ServerConfig.HOST + "app/apply/list_user_outing/";//个人请假记录

    /**
     * Same string as url_getPersonDayTraceCount, so both trace count methods reach one endpoint.
     */
    private final String url_getPersonTraceCount = ServerConfig.HOST + "app/track/user_date_total/";//个人出差行程每日总数
    private final String url_getPersonTraceList = ServerConfig.HOST + "app/track/list_user_daily/";//个人出差行程列表

    /**
     * Same string as url_getPersonDayLeaveCount, so both leave count methods reach one endpoint.
     */
    private final String url_getPersonLeaveCount = ServerConfig.HOST + "app/apply/user_outing_date_total/";//个人请假记录每日总数
    private final String url_getPersonLeaveList = ServerConfig.HOST + "app/apply/list_user_daily_outing/";//个人请假记录

    /**
     * The team paths end without a slash because the team methods append nothing to them.
     */
    private final String url_getTeamLeaveCount = ServerConfig.HOST + "app/apply/dept_outing_date_total";//团队请假每日总数
    private final String url_getTeamLeaveList = ServerConfig.HOST + "app/apply/list_dept_user_outing";//团队请假记录
    private final String url_getTeamTraceCount = ServerConfig.HOST + "app/track/dept_date_total";//团队出差每日总数
    private final String url_getTeamTraceList = ServerConfig.HOST + "app/track/list_dept_user";//团队出差记录

    /**
     * Used by getTeamWorkTimeCount and getTeamWorkTimeList respectively, each without a suffix.
     */
    private final String url_getWorkTimeRankCount = ServerConfig.HOST + "app/sts/wt_ranking_total";//工时排行总数
    private final String url_getWorkTimeRank = ServerConfig.HOST + "app/sts/wt_ranking_list";//工时排行榜单
    private final String url_getAttendanceTotalData = ServerConfig.HOST + "app/sts/self_m_attend";//获取考勤总统计
    /**
     * These three end with a slash because owner or other is appended to them by the calendar, day
     * list and month methods.
     */
    private final String url_getPersonDayCalendarData = ServerConfig.HOST + "app/sts/u_calendar_status/";//获取个人日历数据
    private final String url_getAttendanceList = ServerConfig.HOST + "app/sts/u_day_attend/";//获取个人考勤
    private final String url_getPersonMonthAttendance = ServerConfig.HOST + "app/sts/u_month/";//个人考勤月统计




    /**
     * Used unchanged by getDepartmentMonthAttendance and getDepartmentCompareData.
     */
    private final String url_getDepartmentAttendance = ServerConfig.HOST + "app/sts/d_month";
    private final String url_getDepartmentCompareData = ServerConfig.HOST + "app/sts/d_monthly_contrast";
    /**
     * These three take the caller's type string directly after the slash.
     */
    private final String url_getAttendanceMonthEmployeeList = ServerConfig.HOST + "app/sts/d_month_u_status/";//考勤月员工用户列表
    private final String url_getAttendanceDayEmployeeList = ServerConfig.HOST + "app/sts/d_day_u_status/";//考勤日员工用户列表
    private final String url_getAttendanceEmployeeRecordList = ServerConfig.HOST + "app/sts/d_month_u_daily/";//每个员工月度考勤记录
    private final String url_getDepartmentDayAttendanceData = ServerConfig.HOST + "app/sts/d_day";
    private final String url_getDepartmentDayCalendarData = ServerConfig.HOST + "app/sts/d_calendar_status";
    /**
     * Used without a suffix by doSign, getDoSignInfo and getDoSignLocationInfo respectively.
     */
    private final String url_doSign = ServerConfig.HOST + "app/attend/sign";
    private final String url_getDoSignInfo = ServerConfig.HOST + "app/attend/sign_way";
    private final String url_getDoSignLocationInfo = ServerConfig.HOST + "app/attend/setting_records";


}
