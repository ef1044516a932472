/*
 * Drives an attendance sign-in from two buttons, GPS and WiFi, which stay disabled until
 * setGpsCount or setWifiCount enables them. A tap first asks for fine location permission through
 * PermissionCheckHelper, using the host given to setPermissionChecker or setActivity.
 * onPermissionStateGotListener then starts an AMap location client, and its listener sends the fix
 * with signKey to AttendanceLogic.doSign. doSignListener turns the server reply into a
 * DoSignResult for OnSignClickListener. The progress overlay starts visible and is hidden whenever
 * a result is reported. setSignKey and a host must be set before a tap, and recycleRes stops both
 * location clients.
 */
package com.dalrozo.attendance.ui.view.attendance;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LocationKit;
import com.dalrozo.attendance.common.more.PermissionCheckHelper;
import com.dalrozo.attendance.common.more.WifiInfoKit;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.DoSignInfoModel;
import com.dalrozo.attendance.model.attendance.DoSignModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.BaseFragment;
import com.dalrozo.attendance.ui.view.dialog.BaseDialogFragment;
import com.dalrozo.attendance.ui.workbench.DoSignLocationInfoActivity;

public class DoSignOperatorView extends FrameLayout {
    /**
     * Every sign outcome arrives here, success or failure, and DoSignResult.isSuc tells them
     * apart; the method called depends on which path, GPS or WiFi, produced the result.
     */
    public interface OnSignClickListener {
        void onGPSSigning(DoSignResultView.DoSignResult doSignResult);

        void onWiFiSigning(DoSignResultView.DoSignResult doSignResult);
    }

    /**
     * Request ids handed to PermissionCheckHelper and received back in
     * onPermissionStateGotListener; any id other than FOR_ALL is treated as the WiFi path.
     */
    private static final int GET_PERMISSION_LOCATION_ID_FOR_ALL = 1;
    private static final int GET_PERMISSION_LOCATION_ID_FOR_WIFI   = 2;

    private TextView do_sign_operator_refresh;
    private TextView do_sign_operator_location_title;
    private TextView do_sign_operator_gps_location;
    private TextView do_sign_operator_wifi_location;
    private RelativeLayout do_sign_operator_gps;
    private View do_sign_operator_gps_text_view;
    private RelativeLayout do_sign_operator_wifi;
    private View do_sign_operator_wifi_text_view;
    private View do_sign_operator_progress;

    /**
     * Forwarded unchanged to AttendanceLogic.doSign with each location fix; it stays null until
     * setSignKey is called.
     */
    private String signKey;

    private OnSignClickListener mOnSignClickListener;
    private OnRefreshSignInfoClickListener mOnRefreshSignInfoClickListener;
    private PermissionCheckHelper.OnPermissionStateGotListener onPermissionStateGotListener;
    private PermissionCheckHelper permissionCheckHelper;
    /**
     * Created lazily on the first GPS sign and reused for later taps until recycleRes drops it;
     * locationByNet does the same for WiFi, built by LocationKit.getLocationByNet.
     */
    private AMapLocationClient location;
    private AMapLocationClient locationByNet;

    /**
     * Possible hosts for the permission request, which checkLocationPermission tries in order:
     * fragment, dialog fragment, then activity. mBaseActivity is also used to show the error for
     * response code 502.
     */
    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    private BaseDialogFragment mBaseDialogFragment;

    public DoSignOperatorView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public DoSignOperatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DoSignOperatorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children directly to this frame
        // view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_do_sign_operator_view,this);
        permissionCheckHelper = new PermissionCheckHelper();
        do_sign_operator_refresh = (TextView)rootView.findViewById(R.id.do_sign_operator_refresh);
        do_sign_operator_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnRefreshSignInfoClickListener != null){
                    mOnRefreshSignInfoClickListener.onRefreshSignInfoClick();
                }
            }
        });
        do_sign_operator_location_title = (TextView)rootView.findViewById(R.id.do_sign_operator_location_title);
        do_sign_operator_gps_location = (TextView)rootView.findViewById(R.id.do_sign_operator_gps_location);
        do_sign_operator_gps_location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location info screen with type 0 here and 1 for the WiFi label, the
                // same values as SIGN_RESULT_TYPE_GPS and SIGN_RESULT_TYPE_WIFI.
                gotoDoSignInfoActivity(v, 0);
            }
        });
        do_sign_operator_wifi_location = (TextView)rootView.findViewById(R.id.do_sign_operator_wifi_location);
        do_sign_operator_wifi_location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDoSignInfoActivity(v, 1);
            }
        });
        do_sign_operator_gps = (RelativeLayout)rootView.findViewById(R.id.do_sign_operator_gps);
        // Both sign buttons start disabled; only setGpsCount and setWifiCount enable them,
        // according to DoSignCountBean.isEnable.
        do_sign_operator_gps.setEnabled(false);
        do_sign_operator_gps_text_view = rootView.findViewById(R.id.do_sign_operator_gps_text_view);
        do_sign_operator_gps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A GPS tap never starts locating directly; it requests permission, and the flow
                // continues in onPermissionStateGotListener with this id.
                checkLocationPermission(GET_PERMISSION_LOCATION_ID_FOR_ALL);

            }
        });
        do_sign_operator_wifi = (RelativeLayout)rootView.findViewById(R.id.do_sign_operator_wifi);
        do_sign_operator_wifi.setEnabled(false);
        do_sign_operator_wifi_text_view = rootView.findViewById(R.id.do_sign_operator_wifi_text_view);
        do_sign_operator_wifi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                checkLocationPermission(GET_PERMISSION_LOCATION_ID_FOR_WIFI);

            }
        });
        do_sign_operator_progress = rootView.findViewById(R.id.do_sign_operator_progress);
        // The overlay starts visible and covers the buttons until the host calls dismissLoading or
        // finishLoading.
        do_sign_operator_progress.setVisibility(View.VISIBLE);
        // swallow clicks while the progress overlay is shown
        do_sign_operator_progress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 需要传入打卡key
     * @param signKey
     */
    public void setSignKey(String signKey){
        this.signKey = signKey;
    }

    /**
     * Each overload stores one host plus the listener the permission helper will call. Calling a
     * different overload later doesn't clear a host stored earlier, so the order in
     * checkLocationPermission decides which host is used.
     */
    public void setPermissionChecker(BaseFragment baseFragment, PermissionCheckHelper.OnPermissionStateGotListener onPermissionStateGotListener){
        this.mBaseFragment = baseFragment;
        this.onPermissionStateGotListener = onPermissionStateGotListener;
    }
    public void setPermissionChecker(BaseDialogFragment baseDialogFragment, PermissionCheckHelper.OnPermissionStateGotListener onPermissionStateGotListener){
        this.mBaseDialogFragment = baseDialogFragment;
        this.onPermissionStateGotListener = onPermissionStateGotListener;
    }
    public void setPermissionChecker(BaseActivity baseActivity, PermissionCheckHelper.OnPermissionStateGotListener onPermissionStateGotListener){
        this.mBaseActivity = baseActivity;
        this.onPermissionStateGotListener = onPermissionStateGotListener;
    }

    /**
     * Continues a sign tap once the permission state is known, taking the id given to
     * checkLocationPermission. If granted, it shows the overlay and starts the matching location
     * path. If denied, it hides the overlay and reports a failed result with the permission string
     * as text and no location, time or status.
     */
    public void onPermissionStateGotListener(int permissionStatsId, boolean isOpen) {
        if(isOpen) {
            showLoading();

            if (permissionStatsId == GET_PERMISSION_LOCATION_ID_FOR_ALL) {
                gpsSigning();
            } else {
                wifiSigning();
            }
        }else {
            dismissLoading();
            if (permissionStatsId == GET_PERMISSION_LOCATION_ID_FOR_ALL) {
                if (mOnSignClickListener != null) {
                    mOnSignClickListener.onGPSSigning(dealDoSignResult(DoSignResultView.SIGN_RESULT_TYPE_GPS, false, null, MainApplication.getApp().getApplicationContext().getString(R.string.ninweikaiqidingweiquanxianwufadaka), null,null));
                }
            } else {
                if (mOnSignClickListener != null) {
                    mOnSignClickListener.onWiFiSigning(dealDoSignResult(DoSignResultView.SIGN_RESULT_TYPE_WIFI, false, null, MainApplication.getApp().getApplicationContext().getString(R.string.ninweikaiqidingweiquanxianwufadaka), null,null));
                }
            }
        }
    }

    /**
     * When no host has been set through setPermissionChecker or setActivity, no request is made
     * and the tap does nothing.
     */
    private void checkLocationPermission(int permissionStatsId){
        if(mBaseFragment!=null) {
            permissionCheckHelper.getPermissions(mBaseFragment, Manifest.permission.ACCESS_FINE_LOCATION, permissionStatsId, R.string.no_location_permission, onPermissionStateGotListener);

        }else if(mBaseDialogFragment!=null){
            permissionCheckHelper.getPermissions(mBaseDialogFragment, Manifest.permission.ACCESS_FINE_LOCATION, permissionStatsId, R.string.no_location_permission, onPermissionStateGotListener);
        }else if(mBaseActivity!=null){
            permissionCheckHelper.getPermissions(mBaseActivity, Manifest.permission.ACCESS_FINE_LOCATION, permissionStatsId, R.string.no_location_permission, onPermissionStateGotListener);
        }
    }

    /**
     * Each call starts another location request on the same client; the outcome arrives in
     * aMapLocationListener_gps.
     */
    public void gpsSigning(){
        if(location == null) location = LocationKit.getLocation(aMapLocationListener_gps);
        location.startLocation();
    }

    public void wifiSigning(){
        // WiFi sign-in needs an active WiFi connection; without one it fails at once with the
        // not-connected string instead of locating.
        if(WifiInfoKit.isConnectWifi()) {
            if (locationByNet == null) locationByNet = LocationKit.getLocationByNet(aMapLocationListener_wifi);
            locationByNet.startLocation();
        }else {
            dismissLoading();
            if(mOnSignClickListener != null){
                mOnSignClickListener.onWiFiSigning(dealDoSignResult(DoSignResultView.SIGN_RESULT_TYPE_WIFI, false,null, MainApplication.getApp().getApplicationContext().getString(R.string.weilianjiewuxianwangluowufadaka),null,null));
            }
        }
    }

    /**
     * Packs the arguments into a new DoSignResult; failure paths pass null for latLng, time and
     * result, and DoSignResultView hides the time and result lines for failures.
     */
    private DoSignResultView.DoSignResult dealDoSignResult(int type, boolean isSuc, LatLng latLng, String text, String time,String result){
        DoSignResultView.DoSignResult doSignResult = new DoSignResultView.DoSignResult();
        doSignResult.type = type;
        doSignResult.isSuc = isSuc;
        doSignResult.latLng = latLng;
        doSignResult.text = text;
        doSignResult.time = time;
        doSignResult.result = result;
        return doSignResult;
    }
    public void showLoading(){
        do_sign_operator_progress.setVisibility(View.VISIBLE);
    }
    public void dismissLoading(){
        do_sign_operator_progress.setVisibility(View.GONE);
    }
    /**
     * Stops and drops both location clients so no later fix reaches doSign; a later gpsSigning or
     * wifiSigning would build fresh clients. It also hides the refresh label.
     */
    public void recycleRes(){
        if(locationByNet != null) locationByNet.stopLocation();
        locationByNet = null;
        if(location != null) location.stopLocation();
        location = null;
        permissionCheckHelper = null;
        do_sign_operator_refresh.setVisibility(View.GONE);
    }
    //<editor-fold desc="打卡逻辑，以及显示状态">
    /**
     * 设置Loading动画
     */
    public void setLoading() {
        // Same effect as showLoading; finishLoading likewise matches dismissLoading.
        do_sign_operator_progress.setVisibility(View.VISIBLE);
    }

    /**
     * 结束Loading动画
     */
    public void finishLoading() {
        do_sign_operator_progress.setVisibility(View.GONE);
    }
    /**
     * Handles the server reply to AttendanceLogic.doSign and hides the overlay first in every
     * case. r.type picks the callback: the GPS value goes to onGPSSigning, and any other value
     * goes to onWiFiSigning.
     */
    private TaskListener<DoSignModel.DoSignResponse> doSignListener = new TaskListener<DoSignModel.DoSignResponse>() {
        @Override
        protected void onResponse(final DoSignModel.DoSignResponse r) {
            dismissLoading();
            // Success needs both code 200 and a data payload; a 200 with null data falls through
            // to the failure branch with r.message. For example, code 200 with data gives a
            // success result whose time is timeTxt, whose result is statusTxt and whose text is
            // the server message.
            if(r.code == 200&&r.data!=null){
                if(mOnSignClickListener != null){
                    if(r.type == DoSignResultView.SIGN_RESULT_TYPE_GPS){
                        mOnSignClickListener.onGPSSigning(dealDoSignResult(DoSignResultView.SIGN_RESULT_TYPE_GPS, true, r.latLng,r.message, r.data.timeTxt,r.data.statusTxt));
                    }else {
                        mOnSignClickListener.onWiFiSigning(dealDoSignResult(DoSignResultView.SIGN_RESULT_TYPE_WIFI, true, r.latLng,r.message, r.data.timeTxt,r.data.statusTxt));
                    }
                }
            }else if(r.code == 502){
                // Code 502 is shown through the activity's error display, and no sign callback
                // fires.
                mBaseActivity.showErrorMessage(r.code, r.message);

            }else {
                if(mOnSignClickListener != null){
                    if(r.type == DoSignResultView.SIGN_RESULT_TYPE_GPS){
                        mOnSignClickListener.onGPSSigning(dealDoSignResult(DoSignResultView.SIGN_RESULT_TYPE_GPS, false, null,r.message,null,null));
                    }else {
                        mOnSignClickListener.onWiFiSigning(dealDoSignResult(DoSignResultView.SIGN_RESULT_TYPE_WIFI, false,null, r.message,null,null));
                    }
                }
            }
        }
    };
    private AMapLocationListener aMapLocationListener_gps = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // AMap reports a usable fix with error code 0. The fix goes to the server, and the
            // overlay stays up until doSignListener answers.
            if (aMapLocation.getErrorCode() == 0) {// 获取定位信息
                doSign(DoSignResultView.SIGN_RESULT_TYPE_GPS, aMapLocation);
            } else {
                // A failed fix ends the attempt here, with AMap's error info as the result text
                // and no call to the server.
                dismissLoading();
                if(mOnSignClickListener != null) {
                    mOnSignClickListener.onGPSSigning(dealDoSignResult(DoSignResultView.SIGN_RESULT_TYPE_GPS, false,null, aMapLocation.getErrorInfo(),null,null));
                }
            }
        }
    };
    private AMapLocationListener aMapLocationListener_wifi = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {// 获取定位信息
                // Same flow as the GPS listener, but the result is tagged as WiFi.
                doSign(DoSignResultView.SIGN_RESULT_TYPE_WIFI, aMapLocation);
            } else {
                dismissLoading();
                if(mOnSignClickListener != null) {
                    mOnSignClickListener.onWiFiSigning(dealDoSignResult(DoSignResultView.SIGN_RESULT_TYPE_WIFI, false,null, aMapLocation.getErrorInfo(),null,null));
                }
            }
        }
    };

    /**
     * Gate for setRefreshText; only setRefreshEnable sets it, and that call also shows or hides
     * the refresh label.
     */
    private boolean refreshEnable = false;

    private void doSign(int type, AMapLocation aMapLocation){
        // The type is forwarded to the server call, but the reply is routed by its own r.type
        // field in doSignListener.
        AttendanceLogic.getInstance().doSign(doSignListener, type, aMapLocation,signKey);
    }

    public void setRefreshEnable(boolean enable){
        refreshEnable = enable;
        if(enable){
            do_sign_operator_refresh.setVisibility(View.VISIBLE);
        }else {
            do_sign_operator_refresh.setVisibility(View.GONE);
        }
    }
    public void setRefreshText(String text){
        // Without refresh enabled the text is ignored, and the title keeps whatever setSignCount
        // last wrote.
        if(refreshEnable) {
            do_sign_operator_location_title.setVisibility(View.VISIBLE);
            do_sign_operator_location_title.setText(text);
        }
    }

    public void setGpsCount(DoSignInfoModel.DoSignCountBean bean){
        // A null bean hides the GPS range label and disables both the button and its text view;
        // otherwise the label shows the formatted count and both views follow bean.isEnable.
        if(bean == null){
            do_sign_operator_gps_location.setVisibility(View.GONE);
            setSignEnable(do_sign_operator_gps,false);
            setSignEnable(do_sign_operator_gps_text_view,false);
        }else {
            setSignCount(do_sign_operator_gps_location, R.string.canshugebangongshiweizhi, bean);
            setSignEnable(do_sign_operator_gps, bean.isEnable());
            setSignEnable(do_sign_operator_gps_text_view, bean.isEnable());
        }

    }
    public void setWifiCount(DoSignInfoModel.DoSignCountBean bean){
        if(bean == null){
            do_sign_operator_wifi_location.setVisibility(View.GONE);

            setSignEnable(do_sign_operator_wifi,false);
            setSignEnable(do_sign_operator_wifi_text_view,false);
        }else {
            setSignCount(do_sign_operator_wifi_location, R.string.canshugewifiweizhi, bean);
            setSignEnable(do_sign_operator_wifi, bean.isEnable());
            setSignEnable(do_sign_operator_wifi_text_view, bean.isEnable());
        }
    }

    /**
     * Sets the shared title to R.string.fanwei and fills the label from textRes with
     * bean.recordCount as the format argument, so a count of 3 is placed into the string's
     * placeholder.
     */
    private void setSignCount(TextView textView, @StringRes int textRes, DoSignInfoModel.DoSignCountBean bean){
        if(bean!=null) {
            do_sign_operator_location_title.setVisibility(View.VISIBLE);
            do_sign_operator_location_title.setText(R.string.fanwei);
            textView.setVisibility(View.VISIBLE);
            textView.setText(getResources().getString(textRes, bean.recordCount));
        }else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Enables or disables one view; callers apply it to both the button container and its inner
     * text view so the two stay in step.
     */
    private void setSignEnable(View view, boolean enable){
        view.setEnabled(enable);
    }

    /**
     * Sets only the activity host; the activity is also the one used by the 502 path in
     * doSignListener.
     */
    public void setActivity(BaseActivity activity) {
        this.mBaseActivity = activity;
    }

    /**
     * type travels as the int extra "type", and nothing starts if getContext returns null.
     */
    private void gotoDoSignInfoActivity(View view, int type) {
        Context context = getContext();
        if(context != null) {
            Intent intent = new Intent(context, DoSignLocationInfoActivity.class);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }
    //</editor-fold>


    //<editor-fold desc="回调">
    public void setOnSignClickListener(OnSignClickListener onSignClickListener) {
        // Without a listener, results are still built but dropped, and only the overlay visibility
        // changes.
        mOnSignClickListener = onSignClickListener;
    }
    public interface OnRefreshSignInfoClickListener{
        void onRefreshSignInfoClick();
    }
    public void setOnRefreshSignInfoClickListener(OnRefreshSignInfoClickListener onRefreshSignInfoClickListener){
        // A refresh tap is only forwarded; the view itself reloads nothing.
        mOnRefreshSignInfoClickListener = onRefreshSignInfoClickListener;
    }
    //</editor-fold>

}
