package com.dalrozo.attendance.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.message.MessageLogic;
import com.dalrozo.attendance.model.message.MessageNotifyCountModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.message.MessageActivity;

import java.lang.ref.WeakReference;

/**
 * 轮询服务类
 */

public class DalrozoService extends Service {

    private NotificationManager mManager;

    private static final int POLLING_NEWS_WHAT = 0;
    /**
     * 1000 * 60 = 60,000 ms, so the in-process poll runs once a minute. The alarm set in
     * onStartCommand restarts the service every 10 minutes besides this.
     */
    private static final long POLLING_NEWS_TIME = 1000 * 60;

    private PollingHandler mHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LogKit.e("devlog","DalrozoService onStartCommand");
        //创建通知栏管理工具
        initNotifyManager();
        // Drops any queued poll and makes a new handler on every start command. Repeated starts
        // from the alarm or from onDestroy therefore leave one poll chain, not several.
        initPollingHandler();
        getNews();
        // 每隔10分钟启动一次本服务
        Intent i = new Intent(MainApplication.getApp(), DalrozoService.class);
        // The same intent, request code 0 and flags 0 give an equal PendingIntent on every start.
        // Each setRepeating call then replaces the earlier alarm instead of adding one.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long seconds = 10 * 60 * 1000;   //的时间间隔 (毫秒)
        if (alarmManager != null)
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), seconds, pi);
        //START_STICKY：服务被系统杀死后会被重新启动
        return START_STICKY;
    }

    /**
     * 初始化Handler
     */
    private void initPollingHandler() {
        if (null != mHandler) {
            mHandler.removeMessages(POLLING_NEWS_WHAT);
            mHandler = null;
        }
        mHandler = new PollingHandler(this);
    }

    /**
     * 开启Handler的发送和接收
     */
    private void startSendPollingMessage() {
        if (null != mHandler) {
            // Keeps at most one delayed poll message queued.
            if (mHandler.hasMessages(POLLING_NEWS_WHAT)) {
                mHandler.removeMessages(POLLING_NEWS_WHAT);
            }
            //延迟1分钟再次拉取
            mHandler.sendEmptyMessageDelayed(POLLING_NEWS_WHAT, POLLING_NEWS_TIME);
        }
    }

    /**
     * 创建通知栏管理工具
     */
    private void initNotifyManager() {
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 创建通知
     *
     * @param timestamp 时间戳
     * @param title     标题
     */
    private void showNotification(long timestamp, String title, String content) {
        //点击通知跳转至消息通知
        Intent i = new Intent(this, MessageActivity.class);
        // FLAG_ONE_SHOT means this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);
        //设置图片,通知标题,发送时间,提示方式等属性
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher);

        Notification mNotification = new Notification.Builder(this)
                .setTicker(title)  //通知刚出现在状态栏时的提示
                .setContentTitle(title)  //通知中的标题
                .setContentText(content)//通知内容
                .setContentIntent(pendingIntent) //跳转
                .setSmallIcon(R.mipmap.ic_launcher)  //不设置小图标的话 通知栏不显示通知
                .setLargeIcon(bd.getBitmap()) //设置大图标
                .setWhen(timestamp)                  //通知的时间
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)  //设置为振动和发出铃声
                .setAutoCancel(true) //自动消失
                .build();
        //发送通知
        //用时间来生成通知id
        String notiFicationId = String.valueOf(System.currentTimeMillis());
        // The id is the last six digits of the current milliseconds, e.g. 1700000123456 gives
        // "123456" and id 123456. Ids repeat every 1,000,000 ms, and a notification posted with a
        // repeated id replaces one still showing under that id.
        mManager.notify(Integer.valueOf(notiFicationId.substring(notiFicationId.length() - 6, notiFicationId.length())), mNotification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            mHandler.removeMessages(POLLING_NEWS_WHAT);
            mHandler = null;
        }
        // Starts itself again when destroyed while logged in. After logout the service is allowed
        // to stay stopped.
        if (PreferencesStore.getInstance().getIsLogin()) {
            Intent localIntent = new Intent();
            localIntent.setClass(this, DalrozoService.class);
            startService(localIntent);
        }

    }
    private void getNews() {
        LogKit.e("devlog","DalrozoService getNews");
        // The next poll is scheduled as soon as the request is sent, not when its response
        // arrives. Polls therefore run every minute whatever the response.
        MessageLogic.getInstance().getMessageNotify(messageNotifyCountResponseTaskListener);  startSendPollingMessage();
    }
    private TaskListener<MessageNotifyCountModel.MessageNotifyCountResponse> messageNotifyCountResponseTaskListener = new TaskListener<MessageNotifyCountModel.MessageNotifyCountResponse>() {

        @Override
        protected void onResponse(MessageNotifyCountModel.MessageNotifyCountResponse result) {
            // A notification is shown only with an unread count above 0 and both text lines
            // non-empty. The refresh broadcast is sent only together with a notification.
            if (result.code == 200) { // 200 成功
                if (result.data != null) {
                    if (result.data.unreadCount > 0) {
                        if(!TextUtils.isEmpty(result.data.textLine1) && !TextUtils.isEmpty(result.data.textLine2)){
                            showNotification(System.currentTimeMillis(), result.data.textLine1, result.data.textLine2);
                            LocalBroadcastManager.getInstance(DalrozoService.this).sendBroadcast(new Intent("ACTION_REFRESH_MESSAGE_STATE"));
                        }
                    }
                }
            }
        }
    };
    /**
     * 以弱引用持有服务的轮询Handler
     */
    private static class PollingHandler extends Handler {

        /**
         * The weak reference lets the service be collected while a delayed message is still
         * queued. handleMessage then does nothing.
         */
        private WeakReference<DalrozoService> mService;

        PollingHandler(DalrozoService mDalrozoService) {
            mService = new WeakReference<>(mDalrozoService);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case POLLING_NEWS_WHAT:   //拉消息
                    DalrozoService dalrozoService = mService.get();
                    if (dalrozoService != null) {
                        dalrozoService.getNews();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
