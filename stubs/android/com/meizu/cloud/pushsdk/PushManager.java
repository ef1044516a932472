/*
 * Stand-in for the Meizu push SDK's PushManager (com.meizu.cloud.pushsdk): the app's entry to Meizu's
 * push service. No push service is reachable here: registration, alias and clearing do nothing.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    public static void clearNotification(Context context) {
    }

    public static void register(Context context, String appId, String appKey) {
    }

    public static void unRegister(Context context, String appId, String appKey) {
    }

    /** no registration happens here, so there is no push id */
    public static String getPushId(Context context) {
        return "";
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
    }
}
