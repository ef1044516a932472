/*
 * Stand-in for the Xiaomi MiPush SDK's MiPushClient (com.xiaomi.mipush.sdk): the app's entry to
 * Xiaomi's push service. No push service is reachable here: registration, alias and clearing do nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void clearNotification(Context context) {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }
}
