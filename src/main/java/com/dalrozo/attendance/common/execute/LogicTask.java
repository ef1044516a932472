/*
 * Base for units of work run by the executors, carrying an identifier string.
 */
package com.dalrozo.attendance.common.execute;

/**
 * 逻辑任务.
 */
public abstract class LogicTask {

  /**
   * 要执行的任务在这里
   */
  protected abstract void task();

  public String taskId;

  public LogicTask(String requestId) {
    this.taskId = requestId;
  }
}
