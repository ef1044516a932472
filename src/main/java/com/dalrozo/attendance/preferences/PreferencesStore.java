/*
 * Persists the app's login, trace, update, location, message and verification-code state as
 * key/value pairs in the application's default SharedPreferences, through one lazily created
 * shared instance. Each public save method passes its value to one of four private typed writers
 * that commit with apply(). Each getter reads the same key back with a fixed default of empty
 * string, false or 0. Object values are stored as JSON text via GsonKit, and an empty string
 * stands for null in both directions. deleteAppUpdateInfo and the daily pop-up check tie several
 * update keys together, and clear() wipes everything at once.
 */
package com.dalrozo.attendance.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.common.gson.GsonKit;
import com.dalrozo.attendance.model.login.UpdateAppBean;
import com.dalrozo.attendance.model.login.UserPermissionModel;
import com.dalrozo.attendance.model.tools.LatLngRecordBean;

import java.util.Calendar;

/**
 * 偏好设置存储类
 */

public class PreferencesStore {

    /**
     * Stays null until the first getInstance() call.
     */
    private static PreferencesStore mInstance = null;

    //用户名
    private final String KEY_USERNAME = "KEY_USERNAME";
    //用户token
    private final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
    //是否登录过
    private final String KEY_IS_LOGIN = "KEY_IS_LOGIN";
    //登录中标志
    private final String KEY_IS_LOGIN_PROCESS = "KEY_IS_LOGIN_PROCESS";
    //是否轨迹中
    private final String KEY_TRACE_UPLOAD = "KEY_TRACE_UPLOAD";
    //轨迹开始时间
    private final String KEY_TRACE_TIME = "KEY_TRACE_TIME";
    //轨迹ID
    private final String KEY_TRACE_ID = "KEY_TRACE_ID";
    //升级包存储路径
    private final String KEY_UPDATE_APP_PATH = "KEY_UPDATE_APP_PATH";
    //升级包的build号
    private final String KEY_UPDATE_APP_BUILD = "KEY_UPDATE_APP_BUILD";
    //应用的升级信息
    private final String KEY_APP_UPDATE_INFO = "KEY_APP_UPDATE_INFO";
    //员工信息
    private final String KEY_USER_DATA = "KEY_USER_DATA";
    //最后一次定位
    private final String KEY_LAST_LOCATION = "KEY_LAST_LOCATION";
    //最后一次获取定位的结果
    private final String KEY_LAST_LOCATION_RESULT = "KEY_LAST_LOCATION_RESULT";
    //最后一次拉取消息的ID
    private final String KEY_MESSAGE_LAST_ID = "KEY_MESSAGE_LAST_ID";
    //最后一次弹更新的时间
    private final String KEY_UPDATE_APP_POP_TIME = "KEY_UPDATE_APP_POP_TIME";
    //最后一次获取找回密码验证码的手机号
    private final String KEY_LAST_GET_FIND_SECRET_VERIFY_CODE_PHONE = "KEY_LAST_GET_FIND_SECRET_VERIFY_CODE_PHONE";
    //最后一次获取找回密码验证码的时间
    private final String KEY_LAST_GET_FIND_SECRET_VERIFY_CODE_TIME = "KEY_LAST_GET_FIND_SECRET_VERIFY_CODE_TIME";
    //最后一次获取注册企业验证码的手机号
    private final String KEY_LAST_GET_REGISTER_COMPANY_VERIFY_CODE_PHONE = "KEY_LAST_GET_REGISTER_COMPANY_VERIFY_CODE_PHONE";
    //最后一次获取注册企业验证码的时间
    private final String KEY_LAST_GET_REGISTER_COMPANY_VERIFY_CODE_TIME = "KEY_LAST_GET_REGISTER_COMPANY_VERIFY_CODE_TIME";

    /**
     * Opened once in the constructor; every read and write goes through this handle, so all users
     * of the singleton see the same stored values.
     */
    private final SharedPreferences mSharedPreferences;

    /**
     * Checks for null once without the lock and again inside it, so callers racing on first use
     * create only one store, and later calls skip the synchronized block.
     */
    public static PreferencesStore getInstance(){
        if (mInstance == null){
            synchronized (PreferencesStore.class){
                if (mInstance == null)
                    mInstance = new PreferencesStore();
            }
        }
        return mInstance;
    }

    private PreferencesStore(){
        // Requires MainApplication to be available, since the default preferences are looked up
        // from its application context.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getApp().getApplicationContext());
    }

    public void saveUsername(@NonNull String username){
        saveString(KEY_USERNAME, username);
    }
    public String getUsername(){
        // Returns an empty string when no username was ever saved or after clear().
        return mSharedPreferences.getString(KEY_USERNAME, "");
    }

    public void saveAccessToken(@NonNull String accessToken){
        saveString(KEY_ACCESS_TOKEN, accessToken);
    }
    public String getAccessToken(){
        return mSharedPreferences.getString(KEY_ACCESS_TOKEN, "");
    }

    public void saveLoginStatus(boolean loginStatus){
        saveBoolean(KEY_IS_LOGIN, loginStatus);
    }
    public boolean getIsLogin(){
        // False by default, so a fresh install or a cleared store reads as logged out.
        return mSharedPreferences.getBoolean(KEY_IS_LOGIN, false);
    }

    public void saveLoginProcess(int process){
         saveInt(KEY_IS_LOGIN_PROCESS, process);
    }
    public int getLoginProcess(){
        return mSharedPreferences.getInt(KEY_IS_LOGIN_PROCESS, 0);
    }

    public void saveIsTraceUpload(boolean isTraceUpload){
        saveBoolean(KEY_TRACE_UPLOAD, isTraceUpload);
    }
    public boolean getIsTraceUpload(){
        return mSharedPreferences.getBoolean(KEY_TRACE_UPLOAD, false);
    }

    public void saveTraceTime(long traceTime){
        saveLong(KEY_TRACE_TIME, traceTime);
    }
    public long getTraceTime(){
        return mSharedPreferences.getLong(KEY_TRACE_TIME, 0);
    }

    public void saveTraceId(String traceId){
        saveString(KEY_TRACE_ID, traceId);
    }
    public String getTraceId(){
        return mSharedPreferences.getString(KEY_TRACE_ID, "");
    }

    /**
     * 缓存App的下载路径
     *
     * @param path App下载路径
     */
    public void saveAppPath(@NonNull String path) {
        saveString(KEY_UPDATE_APP_PATH, path);
    }

    public String getAppPath() {
        return mSharedPreferences.getString(KEY_UPDATE_APP_PATH, "");
    }

    /**
     * 缓存下载的App的buildCode
     *
     * @param code App的buildCode
     */
    public void saveAppBuildCode(int code) {
        saveInt(KEY_UPDATE_APP_BUILD, code);
    }

    /**
     * 获取新版本App的buildCode
     */
    public int getAppBuildCode() {
        return mSharedPreferences.getInt(KEY_UPDATE_APP_BUILD, 0);
    }

    /**
     * A null bean is stored as an empty string rather than removing the key, and getAppUpdateInfo
     * reads that empty string back as no update info.
     */
    public void saveAppUpdateInfo(UpdateAppBean bean) {
        if (bean == null) {
            saveString(KEY_APP_UPDATE_INFO, "");
        } else {
            saveString(KEY_APP_UPDATE_INFO, GsonKit.toJson(bean));
        }
    }

    public UpdateAppBean getAppUpdateInfo() {
        String json = mSharedPreferences.getString(KEY_APP_UPDATE_INFO, "");
        // Missing or empty JSON maps back to null; any other text is parsed into an UpdateAppBean.
        return TextUtils.isEmpty(json) ? null : GsonKit.fromJson(UpdateAppBean.class, json);
    }

    /**
     * Resets all four update-related keys: the JSON info and the download path become empty
     * strings, and the build code and pop-up time become 0. Because the pop-up time is 0, the next
     * getUpdateAppPopBoolean() call returns true.
     */
    public void deleteAppUpdateInfo() {
        saveAppUpdateInfo(null);
        saveAppBuildCode(0);
        saveAppPath("");
        resetUpdateAppPopBoolean();
    }

    /**
     * Uses the same convention as saveAppUpdateInfo: null is stored as an empty string, which
     * getUserData reads back as null.
     */
    public void saveUserData(UserPermissionModel.UserPermissionBean userData) {
        String data;
        if (userData == null) {
            data = "";
        } else {
            data = GsonKit.toJson(userData);
        }
        saveString(KEY_USER_DATA, data);
    }

    public UserPermissionModel.UserPermissionBean getUserData() {
        String json = mSharedPreferences.getString(KEY_USER_DATA , "");
        return TextUtils.isEmpty(json) ? null : GsonKit.fromJson(UserPermissionModel.UserPermissionBean.class, json);
    }

    public void saveLastLocation(LatLngRecordBean latLng) {
        String data;
        if (latLng == null) {
            data = "";
        } else {
            data = GsonKit.toJson(latLng);
        }
        saveString(KEY_LAST_LOCATION, data);
    }

    /**
     * Returns null when nothing was saved or when null was saved; otherwise it returns the parsed
     * record.
     */
    public LatLngRecordBean getLastLocation() {
        String json = mSharedPreferences.getString(KEY_LAST_LOCATION , "");
        return TextUtils.isEmpty(json) ? null : GsonKit.fromJson(LatLngRecordBean.class, json);
    }
    /**
     * The Boolean is unboxed when passed to saveBoolean, so it must not be null.
     */
    public void saveLastLocationResult(Boolean success) {
        saveBoolean(KEY_LAST_LOCATION_RESULT, success);
    }

    public boolean getLastLocationResult( ) {
        // Defaults to false, so until a result is saved the last fix counts as failed.
        return mSharedPreferences.getBoolean(KEY_LAST_LOCATION_RESULT,false);
    }
    /**
     * 通过authTeam是否等于1来判断是否有团队审批权限，无员工信息或authAudit为空时视为有权限
     */
    public boolean getIsHasTeamPermission() {
        // equals is called on the literal, so a null authTeam gives false instead of throwing. For
        // example, authAudit "x" with authTeam "0" gives false, and authAudit "x" with authTeam
        // "1" gives true.
        boolean result = true;
        UserPermissionModel.UserPermissionBean permissionBean = getUserData();
        if (permissionBean == null || TextUtils.isEmpty(permissionBean.authAudit)) {
            result = true;
        } else {
            result = "1".equals(permissionBean.authTeam);
        }
        return result;
    }
    /**
     * 最后一次拉取消息的ID
     *
     */
    public void saveMessageLastId(long lastMsgId) {
        saveLong(KEY_MESSAGE_LAST_ID, lastMsgId);
    }

    public long getMessageLastId( ) {
        return mSharedPreferences.getLong(KEY_MESSAGE_LAST_ID,0);
    }

    public void saveUpdateAppPopBoolean( ) {
        // Stores the current wall-clock time in milliseconds; getUpdateAppPopBoolean compares only
        // its calendar day.
        saveLong(KEY_UPDATE_APP_POP_TIME, System.currentTimeMillis());
    }
    public void resetUpdateAppPopBoolean( ) {
        // Zero falls on a day around 1970 that never matches today, so after a reset the pop-up
        // check returns true.
        saveLong(KEY_UPDATE_APP_POP_TIME, 0L);
    }
    public boolean getUpdateAppPopBoolean( ) {
        // Returns true when the stored time is on a different calendar day from now, comparing
        // year, month and day of month in the default time zone. For example, a time stored at
        // 23:50 yesterday and checked at 00:10 today differs in day of month and gives true, while
        // two times on the same day give false. A missing key reads as 0 and also gives true.
        long lastPopTime = mSharedPreferences.getLong(KEY_UPDATE_APP_POP_TIME,0);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(lastPopTime);
        Calendar currentCal = Calendar.getInstance();
        if( currentCal.get(Calendar.YEAR) != cal.get(Calendar.YEAR)
                || currentCal.get(Calendar.MONTH) != cal.get(Calendar.MONTH)
                || currentCal.get(Calendar.DAY_OF_MONTH) != cal.get(Calendar.DAY_OF_MONTH))
            return true;
        return false;
    }

    /**
     * 最后一次发送找回密码验证码的手机号
     * @param phone
     */
    public void saveLastGetFindSecretVerifyCodePhone(String phone) {
        saveString(KEY_LAST_GET_FIND_SECRET_VERIFY_CODE_PHONE, phone);
    }

    public String getLastGetFindSecretVerifyCodePhone() {
        return mSharedPreferences.getString(KEY_LAST_GET_FIND_SECRET_VERIFY_CODE_PHONE, "");
    }

    /**
     * 最后一次发送找回密码验证码的时间
     * @param time
     */
    public void saveLastGetFindSecretVerifyCodeTime(long time) {
        saveLong(KEY_LAST_GET_FIND_SECRET_VERIFY_CODE_TIME, time);
    }

    public long getLastGetFindSecretVerifyCodeTime() {
        return mSharedPreferences.getLong(KEY_LAST_GET_FIND_SECRET_VERIFY_CODE_TIME, 0);
    }

    /**
     * 最后一次发送注册企业验证码的手机号
     * @param phone
     */
    public void saveLastGetRegisterCompanyVerifyCodePhone(String phone) {
        saveString(KEY_LAST_GET_REGISTER_COMPANY_VERIFY_CODE_PHONE, phone);
    }

    public String getLastGetRegisterCompanyVerifyCodePhone() {
        return mSharedPreferences.getString(KEY_LAST_GET_REGISTER_COMPANY_VERIFY_CODE_PHONE, "");
    }

    /**
     * 最后一次发送注册企业验证码的时间
     * @param time
     */
    public void saveLastGetRegisterCompanyVerifyCodeTime(long time) {
        saveLong(KEY_LAST_GET_REGISTER_COMPANY_VERIFY_CODE_TIME, time);
    }

    public long getLastGetRegisterCompanyVerifyCodeTime() {
        return mSharedPreferences.getLong(KEY_LAST_GET_REGISTER_COMPANY_VERIFY_CODE_TIME, 0);
    }

    /**
     * Each writer opens a new editor for a single key and calls apply(). apply() updates the
     * in-memory values at once and writes to disk in the background, so the next getter already
     * sees the new value, but a failed disk write is not reported.
     */
    private void saveString(@NonNull String key, @NonNull String value) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    private void saveBoolean(@NonNull String key, boolean value) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    private void saveInt(@NonNull String key, int value) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    private void saveLong(@NonNull String key, long value) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    /**
     * Removes every key in the default preferences file, not only those declared here. All getters
     * then return their defaults, which includes a logged-out status and an empty token.
     */
    public void clear() {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.clear();
        edit.apply();
    }
}
