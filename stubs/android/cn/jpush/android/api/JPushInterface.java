/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api): the app's entry to Jiguang's
 * push service. No push service is reachable here: registration, alias and clearing do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void clearAllNotifications(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
