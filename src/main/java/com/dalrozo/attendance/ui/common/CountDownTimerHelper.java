/*
 * Counts down in one-second steps on a java.util.Timer and reports each step to a
 * CountDownController on the main looper. The controller is held weakly, so callbacks are skipped
 * once it has been collected. start() first calls recycle(), which notifies the controller and
 * discards any old timer, then schedules a fresh task whose first tick runs at once. stop() adds
 * an onCountDownControllerStop notification before the same recycle() steps.
 */
package com.dalrozo.attendance.ui.common;

import android.os.Handler;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.common.more.LogKit;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimerHelper {
    /**
     * Total length in milliseconds; each countdown starts from this value.
     */
    private long countTotal = 60 * 1000;           // 1 min
    private long countCritical = 10 * 1000;        // start count tip = 10 second
    private long count = 0;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler mMainHandler;
    /**
     * A weak reference, so a pending timer does not keep the controller alive.
     */
    private WeakReference<CountDownController> mAutoQuitHelper;

    //传入倒计时页面
    public CountDownTimerHelper(CountDownController mAutoQuitController) {
        mAutoQuitHelper = new WeakReference<>(mAutoQuitController);
    }

    /**
     * 设置 只能 大于 0 , 默认时间 1 min
     *
     * @param countMillis 计时总时间
     */
    public void setCountMillis(long countMillis) {
        // Negative values become 0; for example -500 is stored as 0.
        this.countTotal = countMillis < 0 ? 0 : countMillis;
    }

    /**
     * @param showCountMax 设置显示的间隔时间, 若小于 0 则认为是 0. 若大于 countMillies 则认为是 countMillis
     */
    public void setShowCountMax(long showCountMax) {
        // Clamps against the countTotal current at call time, so setCountMillis should come first:
        // with a total of 60000, 90000 is stored as 60000 and -1 as 0.
        if (showCountMax >= countTotal) showCountMax = countTotal;
        else if (showCountMax < 0) showCountMax = 0;
        this.countCritical = showCountMax;
    }

    // 倒计时
    private void startCountDown() {

        count = countTotal;
        // recycle() nulls a cancelled Timer, so a new one is created here; a cancelled Timer
        // cannot accept new tasks.
        if (mTimer == null)
            mTimer = new Timer();
        if (mTimerTask != null)
            mTimerTask.cancel();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The first tick runs immediately, so with the default total the first report is
                // 59000, not 60000.
                count -= 1000;
                // Captured before posting, because count keeps changing on the timer thread before
                // the runnable runs.
                final long remaining = count;
                //如果时间不为0，继续倒计时
                if (count > 0) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            CountDownController autoQuitController = mAutoQuitHelper.get();
                            if (autoQuitController != null) {
                                autoQuitController.onCountDown(remaining);
                            }
                        }
                    });
                } else {          // 时间到
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            CountDownController autoQuitController = mAutoQuitHelper.get();
                            if (autoQuitController != null) {
                                autoQuitController.onStopCountDown();
                            }
                        }
                    });
                }
            }
        };
        // Starts now and repeats every 1000 ms on the Timer's own thread.
        mTimer.schedule(mTimerTask, new Date(System.currentTimeMillis()), 1000);
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                CountDownController autoQuitController = mAutoQuitHelper.get();
                if (autoQuitController != null) {
                    autoQuitController.onStartCountDown();
                }
            }
        });
    }

    /**
     * 启动计时器
     */
    public void start() {
        // Any running countdown is cancelled first, so repeated starts never leave two tasks
        // ticking.
        recycle();
        startCountDown();
    }

    /**
     * 停止计时，并停止计时控制器
     */
    public void stop() {
        CountDownController autoQuitController = mAutoQuitHelper.get();
        if (autoQuitController != null) {
            autoQuitController.onCountDownControllerStop();
        }
        recycle();
    }

    /**
     * 停止计时，并回收相关资源
     */
    public void recycle() {
        // Notifies the controller first, then cancels and nulls the task and the timer so the next
        // start builds fresh ones.
        LogKit.e("CountDownTimerHelper ========================> recycle");

        CountDownController autoQuitController = mAutoQuitHelper.get();
        if (autoQuitController != null) {
            autoQuitController.onCountDownControllerRecycle();
        }
        if (mTimerTask != null) {
            LogKit.e("CountDownTimerHelper ========================> mTimerTask cancel");
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            LogKit.e("CountDownTimerHelper ========================> mTimer cancel");
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 获取 倒计时 所用到的 主线程 handler
     *
     * @return 可用的 主线程 handler
     */
    private synchronized Handler getMainHandler() {
        // Synchronized because the timer thread and the main thread may both ask for the handler;
        // it is created lazily on the application's main looper.
        if (mMainHandler == null) {
            mMainHandler = new Handler(MainApplication.getApp().getApplicationContext().getMainLooper());
        }
        return mMainHandler;
    }
}
