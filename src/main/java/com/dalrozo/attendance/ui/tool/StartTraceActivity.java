/*
 * Lets the user start and stop a location trace, drawing it on the map and uploading fixes while
 * the screen is open, and handing tracking to LocationService while it is not. Tapping the button
 * asks for fine location permission and then calls LocationLogic.traceSwitch; a successful reply
 * writes the trace state to PreferencesStore and starts or stops local tracking. PreferencesStore
 * holds the shared state: the upload flag decides what onResume and onPause do, the saved start
 * time drives the elapsed-time label, and the last-location flag decides whether a fix is drawn.
 * While tracking, a TimeHandler refreshes the elapsed time every 5 seconds.
 */
package com.dalrozo.attendance.ui.tool;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.trace.TraceOverlay;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LocationKit;
import com.dalrozo.attendance.common.more.LocationVerifyKit;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.logic.tools.LocationLogic;
import com.dalrozo.attendance.model.tools.LocationModel;
import com.dalrozo.attendance.model.tools.TraceSwitchModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.service.LocationService;
import com.dalrozo.attendance.ui.attendance.PersonDayAttendanceActivity;
import com.dalrozo.attendance.ui.common.BaseMapViewActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StartTraceActivity extends BaseMapViewActivity implements AMapLocationListener {

    private TextView activity_start_trace_status;
    private TextView activity_start_trace_time;
    private TextView activity_start_trace_keep_time;
    private TraceOverlay overlay;
    private View traceButton;
    /**
     * Created in startTrace through LocationKit; it stays null until the first trace starts.
     */
    private AMapLocationClient locationService = null;
    /**
     * Non-null only between startTrace and stopTrace; refreshTime reschedules itself only while it
     * is set.
     */
    private TimeHandler timeHandler;

    private TaskListener<TraceSwitchModel.TraceSwitchResponseModel> requestStartTraceListener = new TaskListener<TraceSwitchModel.TraceSwitchResponseModel>() {
        @Override
        protected void onResponse(TraceSwitchModel.TraceSwitchResponseModel result) {

            dismissLoading();
            // The reply needs both code 200 and a data body, because the track id is read from
            // result.data.
            if (result.code == 200 && result.data != null) {

                traceButton.setSelected(true);
                if (aMap != null) {
                    aMap.getUiSettings().setMyLocationButtonEnabled(true);
                }

                // refreshTime and the start-time label read this saved start time, so it has to be
                // written before startTrace runs.
                PreferencesStore.getInstance().saveTraceTime(System.currentTimeMillis());
                PreferencesStore.getInstance().saveTraceId(result.data.trackId);
                // Saving the upload flag lets onResume and onPause continue the trace, or hand it
                // to the service, after the user leaves the screen.
                PreferencesStore.getInstance().saveIsTraceUpload(true);
                PreferencesStore.getInstance().saveLastLocation(null);
                startTrace();
            } else {

                showErrorMessage(result.code, result.message);
            }
        }
    };

    private TaskListener<TraceSwitchModel.TraceSwitchResponseModel> requestStopTraceListener = new TaskListener<TraceSwitchModel.TraceSwitchResponseModel>() {
        @Override
        protected void onResponse(TraceSwitchModel.TraceSwitchResponseModel result) {

            dismissLoading();
            // A stop needs only code 200; the reply body is not read.
            if (result.code == 200) {

                stopService(new Intent(StartTraceActivity.this, LocationService.class));

                traceButton.setSelected(false);
                if (aMap != null) {
                    aMap.getUiSettings().setMyLocationButtonEnabled(false);
                }

                // Every saved trace field is reset, so onResume treats the trace as off and the
                // next start does not inherit the old time, id or location state.
                PreferencesStore.getInstance().saveTraceTime(0);
                PreferencesStore.getInstance().saveTraceId("");
                PreferencesStore.getInstance().saveIsTraceUpload(false);
                PreferencesStore.getInstance().saveLastLocation(null);
                PreferencesStore.getInstance().saveLastLocationResult(false);
                LocationVerifyKit.getInstance().resetCache();
                stopTrace();
            } else {

                showErrorMessage(result.code, result.message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_trace);
        initView();
    }

    public void initView() {

        setTitleText(R.string.waichushangbao);

        findViewById(R.id.activity_start_trace_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartTraceActivity.this, PersonDayAttendanceActivity.class);
                intent.putExtra("tab", 2);
                startActivity(intent);
            }
        });
        findViewById(R.id.activity_start_trace_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(StartTraceActivity.this, TraceSettingActivity.class));
            }
        });
        activity_start_trace_status = (TextView) findViewById(R.id.activity_start_trace_status);
        activity_start_trace_time = (TextView) findViewById(R.id.activity_start_trace_time);
        activity_start_trace_keep_time = (TextView) findViewById(R.id.activity_start_trace_keep_time);
        activity_start_trace_status.setText(R.string.weishangbao);
        activity_start_trace_time.setText(String.format(
                getResources().getString(R.string.kaishishijianmaohaocanshu),
                "--:--:--"));
        activity_start_trace_keep_time.setText(String.format(
                getResources().getString(R.string.chixvshichangmaohaocanshu),
                "--"));
        traceButton = findViewById(R.id.activity_start_trace_button);
        traceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                traceStatusChanged(v);
            }
        });
    }

    private void traceStatusChanged(View v) {

        // The button's selected state tracks whether a trace is running: an unselected button
        // means start and a selected one means stop.
        boolean isStart = !v.isSelected();
        if (isStart) {
            // The start request is sent from alreadyPermissions when the permission is already
            // held, or from onRequestPermissionsResult after the user answers.
            getPermissions(Manifest.permission.ACCESS_FINE_LOCATION, 1, R.string.no_location_permission);
        } else {
            requestStopTrace();
        }
    }

    @Override
    public void alreadyPermissions(String permission) {
        requestStartTrace();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since only one permission is requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            requestStartTrace();
        } else {
            ToastKit.showToast(R.string.no_location_permission);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored flag, not the button, decides the state, so the screen reflects a trace
        // started earlier or one stopped by a 504 reply.
        boolean isUpload = PreferencesStore.getInstance().getIsTraceUpload();
        traceButton.setSelected(isUpload);
        if (isUpload) {
            // The background service is stopped before local tracking starts, so fixes are taken
            // here while the screen is in front.
            stopService(new Intent(this, LocationService.class));
            startTrace();
        } else {
            stopTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Local tracking always stops when the screen leaves the foreground; if a trace is still
        // on, LocationService takes over.
        stopTrace();
        boolean isUpload = PreferencesStore.getInstance().getIsTraceUpload();
        if (isUpload) {
            startService(new Intent(this, LocationService.class));
        } else {
            stopService(new Intent(this, LocationService.class));
        }
    }

    private void requestStartTrace() {

        showLoading();
        LocationLogic.getInstance().traceSwitch(requestStartTraceListener, 0, 0);
    }

    @Override
    public void reStartTrace() {

        LocationLogic.getInstance().traceSwitch(requestStartTraceListener, 0, 1);
    }

    private void requestStopTrace() {

        showLoading();
        // A stop passes 1 as the second argument, where a start passes 0.
        LocationLogic.getInstance().traceSwitch(requestStopTraceListener, 1, 0);
    }

    private void startTrace() {

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The map's own location marker updates every 5000 ms.
        myLocationStyle.interval(5000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

        locationService = LocationKit.getLocationService(this, 15000);
        locationService.startLocation();// 启动定位

        // A new overlay for this trace; onLocationChanged appends each accepted fix to it.
        overlay = new TraceOverlay(aMap);

        activity_start_trace_status.setText(R.string.weizhishangbaozhong);
        // Shows the saved start time rather than the current time, so reopening the screen partway
        // through a trace shows when the trace began.
        activity_start_trace_time.setText(String.format(
                getResources().getString(R.string.kaishishijianmaohaocanshu),
                new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(PreferencesStore.getInstance().getTraceTime()))));
        // Shows the elapsed time at once. When timeHandler is still null, as after stopTrace, this
        // call schedules nothing, so the first delayed message is sent explicitly below.
        refreshTime();
        timeHandler = new TimeHandler(this);
        timeHandler.sendEmptyMessageDelayed(0, 5000);
    }

    private void stopTrace() {

        // Each step is guarded against null, so onResume and onPause can call this even when no
        // trace was started.
        activity_start_trace_status.setText(R.string.weishangbao);
        activity_start_trace_time.setText(String.format(
                getResources().getString(R.string.kaishishijianmaohaocanshu),
                "--:--:--"));
        activity_start_trace_keep_time.setText(String.format(
                getResources().getString(R.string.chixvshichangmaohaocanshu),
                "--"));
        if (locationService != null) {
            locationService.stopLocation();
        }
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
            aMap.clear();// 清理前一次的足迹
        }
        if (overlay != null) {
            overlay.remove();
        }
        if (timeHandler != null) {
            if (timeHandler.hasMessages(0)) {
                timeHandler.removeMessages(0);
            }
            // Nulling the handler also stops refreshTime from rescheduling if a message is already
            // being handled.
            timeHandler = null;
        }
    }

    private TaskListener<LocationModel.LocationResponseModel> listener = new TaskListener<LocationModel.LocationResponseModel>() {
        @Override
        protected void onResponse(LocationModel.LocationResponseModel result) {

            // A 504 reply to a record upload ends the trace locally: the service stops, the upload
            // flag is cleared and the screen returns to its stopped state. Other codes are
            // ignored.
            if (result.code == 504) {
                stopService(new Intent(StartTraceActivity.this, LocationService.class));

                PreferencesStore.getInstance().saveIsTraceUpload(false);
                traceButton.setSelected(false);
                stopTrace();
            }
        }
    };

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A fix is used only when its error code is 0 and its location type is neither 8 nor 9;
        // any other fix clears the last-location flag.
        if (aMapLocation.getErrorCode() == 0 && 9 != aMapLocation.getLocationType() && 8 != aMapLocation.getLocationType()) {
            LogKit.e("tester_a", "aMapLocation = " + aMapLocation.toString());
            LogKit.e("tester_a", "time = " + System.currentTimeMillis());
            // If the trace was turned off elsewhere, for example by a 504 reply, a late fix only
            // clears the map.
            if (!PreferencesStore.getInstance().getIsTraceUpload()) {

                if (aMap != null) {
                    aMap.setMyLocationEnabled(false);
                    aMap.clear();// 清理前一次的足迹
                }
            } else {

                // The flag records whether the previous fix was usable, and it is false after a
                // stop or after any unusable fix. The next good fix only sets the flag and is
                // neither drawn nor uploaded. For example, starting from false, the fixes good,
                // good, bad, good, good draw and upload only the second and the fifth.
                boolean isFirstLocation = !PreferencesStore.getInstance().getLastLocationResult();
                if (isFirstLocation) {
                    PreferencesStore.getInstance().saveLastLocationResult(true);
                } else {
                    List<LatLng> positionList = new ArrayList<>();
                    positionList.add(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                    // Each accepted fix adds a single point to the overlay and is uploaded with
                    // traceRecord, whose reply goes to listener.
                    overlay.add(positionList);
                    overlay.setTraceStatus(1);// 绘制足迹线
                    LocationLogic.getInstance().traceRecord(listener, aMapLocation);
                    PreferencesStore.getInstance().saveLastLocationResult(true);
                }
            }
        } else {
            PreferencesStore.getInstance().saveLastLocationResult(false);
        }
    }

    private static class TimeHandler extends Handler {

        /**
         * The reference is weak, so pending messages do not keep a finished activity alive; once
         * the activity is collected, messages do nothing.
         */
        private WeakReference<StartTraceActivity> mWM;

        TimeHandler(StartTraceActivity activity) {

            this.mWM = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // Message 0 is the only one handled: it refreshes the elapsed time, and
                // refreshTime then schedules the next message.
                case 0:
                    if (mWM != null) {
                        StartTraceActivity activity = mWM.get();
                        if (activity != null) {
                            activity.refreshTime();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshTime() {

        LogKit.e("tester_a", "refreshTime");
        long traceTime = PreferencesStore.getInstance().getTraceTime();
        long offsetTimeTmp = System.currentTimeMillis() - traceTime;
        LogKit.e("tester_a", "traceTime = " + traceTime);
        LogKit.e("tester_a", "offset = " + offsetTimeTmp);
        // Elapsed milliseconds become whole seconds, then hours and leftover minutes; the seconds
        // are dropped. For example, 3,930,000 ms is 3930 s, giving hour 1 and minute 5, while
        // 1,500,000 ms gives hour 0 and minute 25, which uses the minutes-only text.
        long offsetTime = offsetTimeTmp / 1000;
        long hour = offsetTime / 3600;
        long minute = offsetTime % 3600 / 60;

        if (hour == 0) {
            activity_start_trace_keep_time.setText(String.format(
                    getResources().getString(R.string.chixvshichangmaohaocanshu),
                    String.format(getResources().getString(R.string.canshufenzhong), minute)));
        } else {
            activity_start_trace_keep_time.setText(String.format(
                    getResources().getString(R.string.chixvshichangmaohaocanshu),
                    String.format(getResources().getString(R.string.canshuxiaoshicanshufenzhong), hour, minute)));
        }
        // A refresh is scheduled only when none is pending, so calls from startTrace and from the
        // handler do not pile up into several loops.
        if (timeHandler != null && !timeHandler.hasMessages(0)) {
            timeHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }
}
