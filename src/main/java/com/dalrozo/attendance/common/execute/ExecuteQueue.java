/*
 * Runs queued tasks one at a time, in arrival order, on a single background-priority thread. That
 * thread is created and started with the queue, but it only drains the queue between start() and
 * stop(). doExecute() adds a task and wakes the thread through the shared lock object; the thread
 * sleeps on that same lock while it is stopped or the queue is empty. stop() discards tasks not
 * yet taken, and destroy() ends the thread's loop for good, after which start() no longer brings
 * it back.
 */
package com.dalrozo.attendance.common.execute;

import android.os.Process;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 执行队列.
 */
public class ExecuteQueue {
  /**
   * This is the monitor that producers and the worker thread share for wait/notify, and every
   * notify on it happens inside a synchronized block.
   */
  private final byte[] LOCKER_THREAD = new byte[0];// 运行时线程锁
  private final ConcurrentLinkedQueue<LogicTask> mQueue;
  private ExecuteThread mExecuteThread;

  private volatile boolean mStarted;

  public ExecuteQueue() {
    mQueue = new ConcurrentLinkedQueue<LogicTask>();
    mExecuteThread = new ExecuteThread(this);
    mExecuteThread.start();
  }

  public synchronized boolean start() {
    if (mStarted) {
      return mStarted;
    }
    mExecuteThread.startRun();
    mStarted = true;
    return mStarted;
  }

  public synchronized void stop() {
    if (mStarted) {
      mExecuteThread.stopRun();
      mStarted = false;
      dealLeftMessage();
    }
  }

  public void destroy() {
    if (mStarted) {
      stop();
    }
    mExecuteThread.destroyThread();
  }

  public boolean isStart() {
    return mStarted;
  }

  private void dealLeftMessage() {
    if (!mStarted) {
      mQueue.clear();
    }
  }

  /**
   * While stopped, this returns false without queuing; otherwise the notify wakes a worker waiting
   * on an empty queue.
   */
  public boolean doExecute(LogicTask task) {
    boolean flag;
    if (mStarted) {
      flag = mQueue.offer(task);
      if (flag) {
        synchronized (LOCKER_THREAD) {
          LOCKER_THREAD.notify();
        }
      }
    } else {
      flag = false;
    }
    return flag;
  }

  private static class ExecuteThread extends Thread {
    private ExecuteQueue mExecuteQueue;

    private volatile boolean mRunning;

    private volatile boolean mAlive;

    public ExecuteThread(ExecuteQueue executeQueue) {
      mExecuteQueue = executeQueue;
      mAlive = true;
      mRunning = false;
    }

    public void destroyThread() {
      mAlive = false;
      mRunning = false;
      synchronized (mExecuteQueue.LOCKER_THREAD) {
        mExecuteQueue.LOCKER_THREAD.notify();
      }
    }

    public void startRun() {
      mRunning = true;
      synchronized (mExecuteQueue.LOCKER_THREAD) {
        mExecuteQueue.LOCKER_THREAD.notify();
      }
    }

    public void stopRun() {
      mRunning = false;
      synchronized (mExecuteQueue.LOCKER_THREAD) {
        mExecuteQueue.LOCKER_THREAD.notify();
      }
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override public void run() {
      // 设置为后台线程优先级
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      for (; mAlive; ) {
        if (mRunning) {
          _run();
        } else {
          synchronized (mExecuteQueue.LOCKER_THREAD) {
            try {
              // The thread is parked here while stopped; startRun() or destroyThread() wakes it,
              // and the loop then rechecks both flags.
              mExecuteQueue.LOCKER_THREAD.wait();
            } catch (InterruptedException iex) {
              // do nothing
            }
          }
        }
      }
    }

    private void _run() {
      while (mRunning) {
        LogicTask task = mExecuteQueue.mQueue.poll();
        if (task == null) {
          synchronized (mExecuteQueue.LOCKER_THREAD) {
            try {
              // These are rechecked under the lock: a task offered or a stopRun() issued between
              // poll() and here would already have notified, so waiting now would miss that
              // wake-up.
              if (mRunning && mExecuteQueue.mQueue.isEmpty()) {
                mExecuteQueue.LOCKER_THREAD.wait();
              }
            } catch (InterruptedException iex) {
              // do nothing
            }
          }
        } else {
          task.task();
        }
      }
    }
  }
}
