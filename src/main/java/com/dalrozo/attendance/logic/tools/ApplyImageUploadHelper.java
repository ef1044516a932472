/*
 * Runs added tasks one at a time, in the order they were added, on a single non-daemon worker
 * thread from okhttp's thread factory. Both methods lock on the helper, and the executor rejects
 * tasks added after shutdown.
 */
package com.dalrozo.attendance.logic.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.internal.Util;

public class ApplyImageUploadHelper {
    /** 执行异步任务的 */
    private ExecutorService mFIFOExecutorService = Executors.newSingleThreadExecutor(Util.threadFactory("FIFO FingerPrint Task", false));


    /**
     * 增加一个任务
     */
    public synchronized void addTask(Runnable task) {
        mFIFOExecutorService.execute(task);
    }

    /**
     * 尝试结束
     */
    public synchronized void shutdown() {
        if (!mFIFOExecutorService.isShutdown()) {
            mFIFOExecutorService.shutdown();
        }
    }
}
