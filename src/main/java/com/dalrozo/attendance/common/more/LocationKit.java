/*
 * Builds AMap location clients bound to the application context, each set up for one use: a single
 * high-accuracy fix, repeated fixes at a caller-given interval, or a single battery-saving fix.
 * Every call creates a new client and attaches the caller's listener, but none starts locating, so
 * the caller must start the returned client and stop it when done.
 */
package com.dalrozo.attendance.common.more;

import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalrozo.attendance.MainApplication;

/**
 *
 * 描述: 定位工具类（返回的客户端需调用方手动启动定位）
 */
public class LocationKit {

    /**
     * 定位（只定位一次）
     */
    public static AMapLocationClient getLocation(@NonNull AMapLocationListener mAMapLocationListener) {
        AMapLocationClient mOnceClient = new AMapLocationClient(MainApplication.getApp().getApplicationContext());
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setOnceLocation(true);
        // Together with setOnceLocation the client delivers one result and stops; cache and mock
        // locations are disabled so a stale or simulated position is not returned.
        aMapLocationClientOption.setOnceLocationLatest(true);
        aMapLocationClientOption.setLocationCacheEnable(false);
        aMapLocationClientOption.setMockEnable(false);
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOnceClient.setLocationOption(aMapLocationClientOption);
        mOnceClient.setLocationListener(mAMapLocationListener);
        return mOnceClient;
    }

    /**
     * 服务定位，循环定位
     *
     * @param mAMapLocationListener
     * @param interval
     * @return
     */
    public static AMapLocationClient getLocationService(@NonNull AMapLocationListener mAMapLocationListener, long interval) {
        AMapLocationClient mLocationClient = new AMapLocationClient(MainApplication.getApp().getApplicationContext());
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        // interval is passed through unchanged with no check, and no location mode is set here, so
        // the library's default mode applies.
        aMapLocationClientOption.setInterval(interval);
        aMapLocationClientOption.setLocationCacheEnable(false);
        aMapLocationClientOption.setMockEnable(false);
        mLocationClient.setLocationOption(aMapLocationClientOption);
        mLocationClient.setLocationListener(mAMapLocationListener);
        return mLocationClient;
    }

    /**
     * 网络定位
     *
     * @param mAMapLocationListener
     * @return
     */
    public static AMapLocationClient getLocationByNet(@NonNull AMapLocationListener mAMapLocationListener) {
        AMapLocationClient mLocationClient = new AMapLocationClient(MainApplication.getApp().getApplicationContext());
        mLocationClient.setLocationListener(mAMapLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(true);
        mLocationOption.setLocationCacheEnable(false);
        mLocationOption.setMockEnable(false);
        // Battery_Saving mode locates from network sources without GPS, which is what makes this
        // the network variant.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationClient.setLocationOption(mLocationOption);
        return mLocationClient;
    }
}
