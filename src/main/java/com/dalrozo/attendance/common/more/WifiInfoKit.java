/*
 * Reads Wi-Fi connection details through one WifiManager taken from the application context when
 * the class is first loaded.
 */
package com.dalrozo.attendance.common.more;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalrozo.attendance.MainApplication;

/**
 * 描述: WifiInfo 的工具类
 */
public class WifiInfoKit {
    private static WifiManager mWifiManager = (WifiManager) MainApplication.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    public static WifiInfo getWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    public static boolean isConnectWifi() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        int networkId = wifiInfo.getNetworkId();
        // getNetworkId returns -1 when no network is associated, which is read as not connected.
        return networkId != -1;
    }
}
