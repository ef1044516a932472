/*
 * Base for task callbacks: a worker calls onResponseResult from any thread, and the result is
 * posted to the main looper for onResponse. T also tells HttpRequestHandler what to parse.
 */
package com.dalrozo.attendance.common.execute;

import android.os.Handler;
import android.os.Looper;

/**
 * 任务监听器，T 为返回的数据类型（TaskListenerKit 读取 T 来解析返回数据）.
 */
public abstract class TaskListener<T> {

  /**
   * 在主线程中回调结果
   */
  protected abstract void onResponse(T result);

  /**
   * 可在任意线程调用，结果交给主线程的 onResponse
   */
  public void onResponseResult(final T result) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        onResponse(result);
      }
    });
  }
}
