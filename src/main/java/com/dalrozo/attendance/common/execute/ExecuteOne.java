/*
 * Lazily creates one shared object holding a cached thread pool and hands each non-null task to
 * it. Tasks therefore run concurrently on pooled threads, and a null task is ignored.
 */
package com.dalrozo.attendance.common.execute;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.internal.Util;

/**
 * 线程池执行器.
 */
public class ExecuteOne {
  private static ExecuteOne instance = null;

  private ExecutorService executorService;

  private ExecuteOne() {
    // A cached pool creates threads on demand and reuses idle ones, with no upper bound on their
    // number.
    executorService = Executors.newCachedThreadPool(Util.threadFactory("", false));
  }

  public static ExecuteOne getInstance() {
    if (instance == null) {
      synchronized (ExecuteOne.class) {
        if (instance == null) {
          instance = new ExecuteOne();
        }
      }
    }
    return instance;
  }

  public void execute(final LogicTask task) {
    if (task != null) {
      executorService.execute(new Runnable() {
        @Override public void run() {
          task.task();
        }
      });
    }
  }
}
