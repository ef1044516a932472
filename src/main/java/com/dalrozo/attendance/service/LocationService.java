/*
 * Runs as a started foreground service that receives location fixes and uploads accepted ones as
 * trace points. onStartCommand shows a notification, enters the foreground and starts the location
 * client. onLocationChanged then filters each fix by the access token and the last-result flag in
 * PreferencesStore before handing it to LocationLogic. The service stops itself when the token is
 * empty or when an upload reply carries code 504.
 */
package com.dalrozo.attendance.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LocationKit;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.tools.LocationLogic;
import com.dalrozo.attendance.model.tools.LocationModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.tool.StartTraceActivity;

/**
 * 本地服务进行轨迹上传
 */

public class LocationService extends Service implements AMapLocationListener{

    /**
     * Set in startLocation and released in stopLocation; it is null before the first start
     * command.
     */
    public AMapLocationClient mLocationClient = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service can only be started, not bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogKit.e("devlog","LocationService onCreate");
    }

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags,  int startId) {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        Intent nfIntent = new Intent(this, StartTraceActivity.class);

        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher)) // 设置下拉列表中的图标(大图标)
                .setContentTitle(getResources().getString(R.string.zhengzaishangbaoguiji)) // 设置下拉列表里的标题
                .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                .setContentText(getResources().getString(R.string.dianjichakan) ); // 设置上下文内容

        Notification notification = builder.build(); // 获取构建好的Notification
        // Keeps the service in the foreground under notification id 1; tapping the notification
        // opens StartTraceActivity.
        startForeground(1, notification);

        startLocation();
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private TaskListener<LocationModel.LocationResponseModel> listener = new TaskListener<LocationModel.LocationResponseModel>() {
        @Override
        protected void onResponse(LocationModel.LocationResponseModel result) {
            // A 504 upload reply stops the whole service: the notification is left showing,
            // location updates stop, and stopSelf ends the service.
            if (result.code == 504 ) {
                stopForeground(false);
                stopLocation();
                stopSelf();
            }
        }
    };

    private void startLocation() {
        LogKit.e("devlog","LocationService startLocation");
        mLocationClient = LocationKit.getLocationService(this,  15000L);
        mLocationClient.startLocation();
    }

    private void stopLocation() {
        LogKit.e("devlog","LocationService stopLocation");
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogKit.e("devlog","LocationService onDestroy");
        stopForeground(false);
        stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //判断token
        if (TextUtils.isEmpty(PreferencesStore.getInstance().getAccessToken())) {
            // With an empty token, the trace-upload flag is set to false before shutting down, so
            // getIsTraceUpload reads false afterwards.
            PreferencesStore.getInstance().saveIsTraceUpload(false);
            stopForeground(false);
            stopLocation();
            stopSelf();
        } else {
            // 定位成功且定位类型不为9时才处理
            if (aMapLocation.getErrorCode() == 0 && 9 != aMapLocation.getLocationType()) {
                //上一次定位失败时，本次只记录结果，不上传轨迹
                if (!PreferencesStore.getInstance().getLastLocationResult()) {
                    PreferencesStore.getInstance().saveLastLocationResult(true);
                } else {
                    // A fix is uploaded only when the previous one also succeeded. For the results
                    // fail, ok, ok, the first ok only records true and the second ok calls
                    // traceRecord. Because the flag defaults to false, the first good fix after
                    // install or clear() is not uploaded either.
                    LocationLogic.getInstance().traceRecord(listener, aMapLocation);
                    PreferencesStore.getInstance().saveLastLocationResult(true);
                }
            } else {
                // A nonzero error code or the excluded location type marks the result as failed,
                // so the next good fix is recorded but not uploaded.
                PreferencesStore.getInstance().saveLastLocationResult(false);
            }
        }

    }
}
