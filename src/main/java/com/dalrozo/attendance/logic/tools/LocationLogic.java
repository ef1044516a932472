/*
 * Sends the attendance app's tracking and location requests to the server. Each public method
 * queues one LogicTask on ExecuteOne and returns without waiting. The task builds a POST
 * RequestEntity, serializes a request model with GsonKit and calls
 * HttpRequestHandler.generalRequestSync; a null reply becomes a -101 response carrying the
 * error_server string, and the result goes to the listener when one is given. traceRecord keeps
 * state across calls: it reads the last accepted point from PreferencesStore, filters the new fix
 * through LatLngVerityBean and LocationVerifyKit, and after a 200 upload writes the point back for
 * the next call to compare against. A 504 reply from that upload either ends tracking, clearing
 * the stored state, or switches to a server-issued track id.
 */
package com.dalrozo.attendance.logic.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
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
import com.dalrozo.attendance.common.more.LocationVerifyKit;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.model.common.EmployeeBean;
import com.dalrozo.attendance.model.tools.EmployeeLocationModel;
import com.dalrozo.attendance.model.tools.LatLngRecordBean;
import com.dalrozo.attendance.model.tools.LatLngVectorBean;
import com.dalrozo.attendance.model.tools.LatLngVerityBean;
import com.dalrozo.attendance.model.tools.LocationBean;
import com.dalrozo.attendance.model.tools.LocationModel;
import com.dalrozo.attendance.model.tools.LocationNotifyModel;
import com.dalrozo.attendance.model.tools.TraceDetailModel;
import com.dalrozo.attendance.model.tools.TraceLocationModel;
import com.dalrozo.attendance.model.tools.TraceSettingAutoAttendanceModel;
import com.dalrozo.attendance.model.tools.TraceSettingModel;
import com.dalrozo.attendance.model.tools.TraceSwitchModel;
import com.dalrozo.attendance.model.tools.TracingEmployeeModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.tool.StartTraceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton whose only fields are endpoint URLs, so it carries no per-call state; everything
 * traceRecord remembers between fixes is held in PreferencesStore and LocationVerifyKit.
 */
public class LocationLogic {

    /**
     * Created lazily by getInstance on first use and never replaced afterwards.
     */
    private static LocationLogic instance = null;

    /**
     * The outer null check skips the lock on every call after creation. The inner check stops a
     * second thread that also saw null from building another instance once it gets the lock.
     */
    public static LocationLogic getInstance() {
        if (instance == null) {
            synchronized (LocationLogic.class) {
                if (instance == null) {
                    // DCL双重锁机制，只有在第一次才会被创建
                    instance = new LocationLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Private so the only way to get an instance is through getInstance.
     */
    private LocationLogic() {
    }

    /**
     * Built once per instance from ServerConfig.HOST. The two URLs ending in a slash are completed
     * per call with "on" or "off".
     */
    private final String url_traceRecord = ServerConfig.HOST + "app/track/add_record";
    private final String url_traceSwitch = ServerConfig.HOST + "app/track/modify_setting_report/";
    private final String url_traceSetting = ServerConfig.HOST + "app/track/detail_setting";
    private final String url_autoAttendance = ServerConfig.HOST + "app/track/modify_setting_attend/";
    private final String url_traceDetail = ServerConfig.HOST + "app/track/detail";
    private final String url_traceLocation = ServerConfig.HOST + "app/track/all_record";
    private final String url_getTracingEmployee = ServerConfig.HOST + "app/track/list_user_report";
    private final String url_getEmployeeLocation = ServerConfig.HOST + "app/track/list_user_latest_record";
    private final String url_sendLocationNotify = ServerConfig.HOST + "app/track/track_notify";

    /**
     * Uploads one location fix. aMapLocation must not be null because it is read directly. The
     * listener may be null, and it receives exactly one response, which is never null.
     */
    public void traceRecord(TaskListener<LocationModel.LocationResponseModel> listener, final AMapLocation aMapLocation) {
        ExecuteOne.getInstance().execute(new LogicTask("traceRecord") {
            @Override
            protected void task() {
                // 获取上一次成功上报的点
                LatLngRecordBean lastLatLngRecordBean = PreferencesStore.getInstance().getLastLocation();

                // 要检测的新点
                LatLng newLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Pairs the new coordinates with the fix time from the location provider; that
                // time is copied onto the old point later if the new point is rejected.
                LatLngRecordBean newLatLngRecordBean = new LatLngRecordBean(newLocation, aMapLocation.getTime());

                // 校验新点
                LatLngVerityBean latLngVerityBean = new LatLngVerityBean(lastLatLngRecordBean, newLatLngRecordBean);

                // The new point is used only when the verity check is enabled and either gives no
                // vector or its vector passes LocationVerifyKit. In every other case the flag
                // stays false and the upload falls back to the previous point.
                boolean useNewLatLngRecordBean = false;
                if (latLngVerityBean.isEnable()) {
                    LatLngVectorBean vectorBean = latLngVerityBean.getVectorBean();
                    if (vectorBean != null) {
                        if (LocationVerifyKit.getInstance().addAndVerifyLatLngVectorBean(vectorBean)) {
                            useNewLatLngRecordBean = true;
                        }
                    } else {
                        // 没有向量时，直接使用新点
                        useNewLatLngRecordBean = true;
                    }
                }

                // Null on the first fix after tracking starts, and after either 504 branch below
                // clears the stored point.
                LatLng lastLocation = null;
                if (lastLatLngRecordBean != null) {
                    lastLocation = lastLatLngRecordBean.latLng;
                }

                // Debug output comparing the stored point, the new fix and the accept decision.
                LogKit.e("tracer", "lastLocation = " + lastLocation);
                LogKit.e("tracer", "newLocation = " + newLocation);
                LogKit.e("tracer", "是否使用新点 = " + useNewLatLngRecordBean);

                LocationBean bean = new LocationBean();

                // 需要使用新点的话，就使用新点的经纬度
                if (useNewLatLngRecordBean) {
                    // The server receives coordinates as strings, so the doubles are converted
                    // with String.valueOf.
                    bean.latitude = String.valueOf(newLocation.latitude);
                    bean.longitude = String.valueOf(newLocation.longitude);

                    // 计算当前位置距离上一次位置的距离
                    if (lastLocation == null) {
                        // With no previous point there is no segment to measure, so the first
                        // accepted fix adds nothing to the distance.
                        bean.distance = 0;
                    } else {
                        // Straight-line distance in metres between the two points. For example,
                        // two points 0.001 degrees of latitude apart give about 111 m.
                        bean.distance = AMapUtils.calculateLineDistance(newLocation, lastLocation);
                    }
                } else {
                    // 否则，就用上一个点
                    if (lastLocation != null) {
                        // A rejected fix reports the last accepted coordinates again, and the zero
                        // distance below keeps it from adding to the travelled distance.
                        bean.latitude = String.valueOf(lastLocation.latitude);
                        bean.longitude = String.valueOf(lastLocation.longitude);
                    } else {
                        // A rejected fix with no stored point still has to send something, so the
                        // raw fix coordinates are used.
                        bean.latitude = String.valueOf(aMapLocation.getLatitude());
                        bean.longitude = String.valueOf(aMapLocation.getLongitude());
                    }

                    // 距离
                    bean.distance = 0;
                }

                // Bearing, speed and time always come from the raw fix, even when the coordinates
                // were replaced by the previous point.
                bean.bearing = String.valueOf(aMapLocation.getBearing());
                bean.speed = String.valueOf(aMapLocation.getSpeed());
                bean.time = String.valueOf(aMapLocation.getTime());

                // Ties the record to the current track. After an auto-split this is the new id
                // saved in the 504 branch of an earlier call.
                bean.trackId = PreferencesStore.getInstance().getTraceId();

                RequestEntity requestEntity = new RequestEntity(url_traceRecord, RequestType.POST);
                LocationModel.LocationRequestModel requestModel = new LocationModel.LocationRequestModel(bean);
                requestEntity.body = GsonKit.toJson(requestModel);

                // Blocks this task until the server answers or the request fails; a failure yields
                // null, which is handled next.
                LocationModel.LocationResponseModel response = HttpRequestHandler.generalRequestSync(listener, requestEntity);

                // Gives the rest of the method and the listener a non-null response with the local
                // error code -101.
                if (response == null) {
                    response = new LocationModel.LocationResponseModel();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                // 当前追踪已停止，有可能其他设备正在开启当前账号的追踪
                if (response.code == 504 && response.data != null && response.data.autoSplit == 0) {
                    // The server has ended this track. Track time, track id, the upload flag, the
                    // last result flag and the stored point are all cleared, and the verifier
                    // cache is reset, so the next session starts with no baseline. The listener
                    // still receives code 504.
                    PreferencesStore.getInstance().saveTraceTime(0);
                    PreferencesStore.getInstance().saveTraceId("");
                    PreferencesStore.getInstance().saveIsTraceUpload(false);
                    PreferencesStore.getInstance().saveLastLocationResult(false);
                    PreferencesStore.getInstance().saveLastLocation(null);
                    LocationVerifyKit.getInstance().resetCache();

                    // Posting to a Handler on the main looper runs the notification code on the
                    // main thread rather than inside the task.
                    new Handler(MainApplication.getApp().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Tapping the notification opens StartTraceActivity. Title and text
                            // come from string resources.
                            Notification.Builder builder = new Notification.Builder(MainApplication.getApp().getApplicationContext());
                            Intent nfIntent = new Intent(MainApplication.getApp().getApplicationContext(), StartTraceActivity.class);
                            builder.setContentIntent(PendingIntent.getActivity(MainApplication.getApp().getApplicationContext(), 0, nfIntent, 0)) // 设置PendingIntent
                                    .setLargeIcon(BitmapFactory.decodeResource(MainApplication.getApp().getApplicationContext().getResources(), R.mipmap.ic_launcher)) // 设置下拉列表中的图标(大图标)
                                    .setContentTitle(MainApplication.getApp().getApplicationContext().getResources().getString(R.string.weizhishangbaoyizhongzhi)) // 设置下拉列表里的标题
                                    .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                                    .setAutoCancel(true) // 点击之后就消失
                                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE) // 设置该通知默认为声音震动模式
                                    .setContentText(MainApplication.getApp().getApplicationContext().getResources().getString(R.string.nindezhanghaozhengzaiqitashebeishangbaoweizhi)); // 设置上下文内容
                            Notification notification = builder.build(); // 获取构建好的Notification

                            // getSystemService can return null, so notify is only called when a
                            // manager exists. A later notification with the same id replaces the
                            // one shown before.
                            NotificationManager mNM = (NotificationManager) MainApplication.getApp().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            if (mNM != null) {
                                mNM.notify(2, notification);
                            }
                        }
                    });

                } else if (response.code == 504 && response.data != null && response.data.autoSplit == 1) {
                    // 自动拆分轨迹，改用服务器返回的新轨迹id
                    response.code = 500;
                    // Code 500 is set just before this line, so the 200 branch below skips saving
                    // a point and the caller sees 500 instead of 504. The new track id and the
                    // current time become the track start, and the stored point and verifier cache
                    // are cleared so the next fix begins the new track fresh.
                    PreferencesStore.getInstance().saveTraceId(response.data.id);
                    PreferencesStore.getInstance().saveTraceTime(System.currentTimeMillis());

                    PreferencesStore.getInstance().saveLastLocation(null);
                    LocationVerifyKit.getInstance().resetCache();
                }

                // The baseline changes only after a 200 upload. On any other code the stored point
                // stays as it was, so the next fix is checked against the same point.
                if (response.code == 200) {
                    if (useNewLatLngRecordBean) {
                        // The accepted fix becomes the point the next call compares against.
                        PreferencesStore.getInstance().saveLastLocation(newLatLngRecordBean);
                    } else {
                        if (lastLatLngRecordBean != null) {
                            // The rejected fix keeps the old coordinates but takes the new fix
                            // time with zero speed and acceleration, which marks the device as
                            // stationary at that point until now. If there was no stored point,
                            // null is saved and there is still no baseline.
                            lastLatLngRecordBean.time = newLatLngRecordBean.time;
                            lastLatLngRecordBean.speed = 0;
                            lastLatLngRecordBean.acceleration = 0;
                        }
                        PreferencesStore.getInstance().saveLastLocation(lastLatLngRecordBean);
                    }
                }

                // Every path reaches this point with a non-null response, so the listener is
                // called exactly once per task.
                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * Turns location reporting on or off. A status of 0 means "on" and any other value means
     * "off". reStart is sent as a string only when turning on; when turning off, the model keeps
     * its default for that field.
     */
    public void traceSwitch(TaskListener<TraceSwitchModel.TraceSwitchResponseModel> listener, final int status, final int reStart) {
        ExecuteOne.getInstance().execute(new LogicTask("traceSwitch") {
            @Override
            protected void task() {
                // The chosen state is part of the URL path, not the body.
                RequestEntity requestEntity = new RequestEntity(url_traceSwitch + (status == 0 ? "on" : "off"), RequestType.POST);
                TraceSwitchModel.TraceSwitchRequestModel requestModel = new TraceSwitchModel.TraceSwitchRequestModel();
                if (status == 0) {
                    requestModel.reStart = String.valueOf(reStart);
                }
                requestEntity.body = GsonKit.toJson(requestModel);

                TraceSwitchModel.TraceSwitchResponseModel response = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (response == null) {
                    response = new TraceSwitchModel.TraceSwitchResponseModel();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * Fetches the tracking settings. The request model is sent with no fields set by this method.
     */
    public void traceSetting(TaskListener<TraceSettingModel.TraceSettingResponseModel> listener) {
        ExecuteOne.getInstance().execute(new LogicTask("traceSetting") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_traceSetting, RequestType.POST);
                TraceSettingModel.TraceSettingRequestModel requestModel = new TraceSettingModel.TraceSettingRequestModel();
                requestEntity.body = GsonKit.toJson(requestModel);

                TraceSettingModel.TraceSettingResponseModel response = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (response == null) {
                    response = new TraceSettingModel.TraceSettingResponseModel();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * Turns automatic attendance on or off, mapping status the same way as traceSwitch, with no
     * extra fields in the body.
     */
    public void autoAttendance(TaskListener<TraceSettingAutoAttendanceModel.TraceSettingAutoAttendanceResponseModel> listener, final int status) {
        ExecuteOne.getInstance().execute(new LogicTask("traceSwitch") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_autoAttendance + (status == 0 ? "on" : "off"), RequestType.POST);
                TraceSettingAutoAttendanceModel.TraceSettingAutoAttendanceRequestModel requestModel = new TraceSettingAutoAttendanceModel.TraceSettingAutoAttendanceRequestModel();
                requestEntity.body = GsonKit.toJson(requestModel);

                TraceSettingAutoAttendanceModel.TraceSettingAutoAttendanceResponseModel response = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (response == null) {
                    response = new TraceSettingAutoAttendanceModel.TraceSettingAutoAttendanceResponseModel();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * Fetches one track's detail. The id is sent in the request's id field.
     */
    public void getTraceDetail(TaskListener<TraceDetailModel.TraceDetailResponse> listener, final String id) {
        ExecuteOne.getInstance().execute(new LogicTask("getTraceDetail") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_traceDetail, RequestType.POST);
                TraceDetailModel.TraceDetailRequest requestModel = new TraceDetailModel.TraceDetailRequest();
                requestModel.id = id;
                requestEntity.body = GsonKit.toJson(requestModel);

                TraceDetailModel.TraceDetailResponse response = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (response == null) {
                    response = new TraceDetailModel.TraceDetailResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * Fetches every recorded point of one track. The same kind of id goes in the trackId field
     * here, not in id.
     */
    public void getTraceLocation(TaskListener<TraceLocationModel.TraceLocationResponse> listener, final String id) {
        ExecuteOne.getInstance().execute(new LogicTask("getTraceLocation") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_traceLocation, RequestType.POST);
                TraceLocationModel.TraceLocationRequest requestModel = new TraceLocationModel.TraceLocationRequest();
                requestModel.trackId = id;
                requestEntity.body = GsonKit.toJson(requestModel);

                TraceLocationModel.TraceLocationResponse response = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (response == null) {
                    response = new TraceLocationModel.TraceLocationResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * Fetches the employees who are reporting, then their latest positions for the first page.
     * pageSize must be positive, because the modulo below would throw ArithmeticException on zero.
     * pageNum is only forwarded to the server; the local split uses pageSize alone. The location
     * listener is only handed to the second request, and its onResponseResult is never called
     * here.
     */
    public void getTracingEmployee(TaskListener<TracingEmployeeModel.TracingEmployeeResponse> listener, TaskListener<EmployeeLocationModel.EmployeeLocationResponse> location, final int pageNum, final int pageSize) {
        ExecuteOne.getInstance().execute(new LogicTask("getTracingEmployee") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getTracingEmployee, RequestType.POST);
                TracingEmployeeModel.TracingEmployeeRequest requestModel = new TracingEmployeeModel.TracingEmployeeRequest();
                requestModel.pageNum = pageNum;
                requestModel.pageSize = pageSize;
                requestEntity.body = GsonKit.toJson(requestModel);

                TracingEmployeeModel.TracingEmployeeResponse response = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (response == null) {
                    response = new TracingEmployeeModel.TracingEmployeeResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                // Splitting and the follow-up request happen only for a 200 reply with data. Any
                // other result goes straight to the listener.
                if (response.code == 200 && response.data != null) {

                    // 网络请求成功，就进行分页
                    response.desData = new ArrayList<>();
                    // Splits the flat list into chunks of pageSize. For example, 5 items with
                    // pageSize 2: index 0 starts a list, index 1 closes it, index 2 starts
                    // another, index 3 closes it, and index 4 starts and closes a last one, giving
                    // [[a,b],[c,d],[e]].
                    List<TracingEmployeeModel.TracingEmployeeBean> list = null;
                    // An empty data list skips the loop, leaves desData empty and skips the
                    // location request.
                    int size = response.data.size();
                    for (int i = 0; i < size; i++) {
                        if (i % pageSize == 0) {
                            list = new ArrayList<>();
                        }
                        if (list != null) {
                            list.add(response.data.get(i));
                        }
                        if (i % pageSize == pageSize - 1 || i == size - 1) {
                            response.desData.add(list);
                        }
                    }

                    // 请求第一页员工的经纬度数据
                    if (!response.desData.isEmpty()) {
                        // Positions are requested only for the user ids in the first chunk.
                        EmployeeLocationModel.EmployeeLocationRequest employeeLocationRequest = new EmployeeLocationModel.EmployeeLocationRequest();
                        employeeLocationRequest.userList = new ArrayList<>();
                        for (TracingEmployeeModel.TracingEmployeeBean tracingEmployeeBean : response.desData.get(0)) {
                            employeeLocationRequest.userList.add(tracingEmployeeBean.userId);
                        }

                        // Made inside the same task, so the listener is called only after both
                        // requests finish.
                        RequestEntity re = new RequestEntity(url_getEmployeeLocation, RequestType.POST);
                        re.body = GsonKit.toJson(employeeLocationRequest);
                        EmployeeLocationModel.EmployeeLocationResponse locationResponse = HttpRequestHandler.generalRequestSync(location, re);
                        // A failed second request overwrites the outer code and message even
                        // though desData is already filled. Callers have to check code before
                        // using either part.
                        if (locationResponse == null) {
                            response.code = -101;
                            response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                        } else {
                            if (locationResponse.code != 200) {
                                response.code = locationResponse.code;
                                response.message = locationResponse.message;
                            } else {
                                // A missing data list becomes an empty one, so locations is
                                // non-null whenever the second request returns 200.
                                if (locationResponse.data == null) {
                                    locationResponse.data = new ArrayList<>();
                                }
                                response.locations = new ArrayList<>();
                                response.locations.addAll(locationResponse.data);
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
     * Fetches the latest position of each given user. The caller's list is put into the request as
     * it is, without copying.
     */
    public void getEmployeeLocation(TaskListener<EmployeeLocationModel.EmployeeLocationResponse> listener, final List<String> ids) {
        ExecuteOne.getInstance().execute(new LogicTask("getEmployeeLocation") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_getEmployeeLocation, RequestType.POST);
                EmployeeLocationModel.EmployeeLocationRequest requestModel = new EmployeeLocationModel.EmployeeLocationRequest();
                requestModel.userList = ids;
                requestEntity.body = GsonKit.toJson(requestModel);

                EmployeeLocationModel.EmployeeLocationResponse response = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (response == null) {
                    response = new EmployeeLocationModel.EmployeeLocationResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }

    /**
     * Asks the server to send a location notification to the given employees. A null or empty list
     * still sends a request, with an empty user list.
     */
    public void sendLocationNotify(TaskListener<LocationNotifyModel.LocationNotifyResponse> listener, final List<EmployeeBean> list) {
        ExecuteOne.getInstance().execute(new LogicTask("sendLocationNotify") {
            @Override
            protected void task() {
                RequestEntity requestEntity = new RequestEntity(url_sendLocationNotify, RequestType.POST);
                LocationNotifyModel.LocationNotifyRequest requestModel = new LocationNotifyModel.LocationNotifyRequest();
                requestModel.userList = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    for (EmployeeBean employeeBean : list) {
                        // Each employee id goes into the request as an Integer, in the order of
                        // the input list.
                        requestModel.userList.add(Integer.valueOf(employeeBean.id));
                    }
                }
                requestEntity.body = GsonKit.toJson(requestModel);

                // Same blocking request and -101 fallback as the other methods.
                LocationNotifyModel.LocationNotifyResponse response = HttpRequestHandler.generalRequestSync(listener, requestEntity);
                if (response == null) {
                    response = new LocationNotifyModel.LocationNotifyResponse();
                    response.code = -101;
                    response.message = MainApplication.getApp().getResources().getString(R.string.error_server);
                }

                if (listener != null) {
                    listener.onResponseResult(response);
                }
            }
        });
    }
}
