/*
 * Callback that receives a task's result object once the task completes.
 */
package com.dalrozo.attendance.logic.tools;

public interface ApplyImageUploadTaskListener<T> {
    void onTaskFinish(T bean);
}
