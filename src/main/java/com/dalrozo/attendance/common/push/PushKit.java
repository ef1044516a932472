/*
 * Sends push-service calls to one of three SDKs chosen by ROM: MiPushClient on MIUI, the Flyme
 * PushManager on Flyme, and JPushInterface elsewhere. All four methods test isMIUI, then isFlyme,
 * then fall to the last branch, so getPushType names the same channel the other methods use. The
 * calls only start the work, and results come back asynchronously through each SDK.
 * MainApplication must have been created before any of them runs.
 */
package com.dalrozo.attendance.common.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.common.more.OSKit;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 推送工具类：小米系统用小米推送，魅族系统用魅族推送，其他用极光推送.
 * 各通道的结果由推送 SDK 异步返回.
 */
public class PushKit {

    /**
     * These names label the channel, for example in PushStateModel.pushType.
     */
    public static final String PUSH_TYPE_MI = "MiPush";
    public static final String PUSH_TYPE_MEIZU = "MzPush";
    public static final String PUSH_TYPE_JPUSH = "JPush";

    // 推送平台分配的应用参数（占位值）
    private static final String MI_APP_ID = "placeholder-mi-app-id";
    private static final String MI_APP_KEY = "placeholder-mi-app-key";
    private static final String MEIZU_APP_ID = "placeholder-meizu-app-id";
    private static final String MEIZU_APP_KEY = "placeholder-meizu-app-key";

    // 极光设置别名的请求序号
    private static final int JPUSH_ALIAS_SEQUENCE = 1;

    /**
     * 当前使用的推送通道
     */
    public static String getPushType() {
        // MIUI is tested first, so if both ROM tests pass, this order decides the channel.
        if (OSKit.isMIUI()) {
            return PUSH_TYPE_MI;
        } else if (OSKit.isFlyme()) {
            return PUSH_TYPE_MEIZU;
        } else {
            return PUSH_TYPE_JPUSH;
        }
    }

    /**
     * 注册（开启）推送
     */
    public static void regPush() {
        Context context = MainApplication.getApp().getApplicationContext();
        if (OSKit.isMIUI()) {
            MiPushClient.registerPush(context, MI_APP_ID, MI_APP_KEY);
        } else if (OSKit.isFlyme()) {
            PushManager.register(context, MEIZU_APP_ID, MEIZU_APP_KEY);
        } else {
            // On this channel, turning push on is resumePush and turning it off is stopPush in
            // unRegPush.
            JPushInterface.resumePush(context);
        }
    }

    /**
     * 注销（关闭）推送
     */
    public static void unRegPush() {
        Context context = MainApplication.getApp().getApplicationContext();
        if (OSKit.isMIUI()) {
            MiPushClient.unregisterPush(context);
        } else if (OSKit.isFlyme()) {
            PushManager.unRegister(context, MEIZU_APP_ID, MEIZU_APP_KEY);
        } else {
            JPushInterface.stopPush(context);
        }
    }

    /**
     * 给当前设备设置别名（用户名）
     */
    public void setPushAlias(String alias) {
        Context context = MainApplication.getApp().getApplicationContext();
        if (OSKit.isMIUI()) {
            MiPushClient.setAlias(context, alias, null);
        } else if (OSKit.isFlyme()) {
            // The Flyme alias call also needs the device's push id, which is read from PushManager
            // at call time.
            PushManager.subScribeAlias(context, MEIZU_APP_ID, MEIZU_APP_KEY, PushManager.getPushId(context), alias);
        } else {
            // The sequence is always 1, so every alias request carries the same sequence number.
            JPushInterface.setAlias(context, JPUSH_ALIAS_SEQUENCE, alias);
        }
    }
}
