/*
 * Base for runnable apply tasks: it holds an optional start listener in a public field and says
 * through isUploadImage whether a subclass handles images.
 */
package com.dalrozo.attendance.logic.tools;

public abstract class ApplyTask implements Runnable {
    public interface OnTaskStartListener {
        void onTaskStart();
    }

    public OnTaskStartListener mOnTaskStartListener;

    public void setOnTaskStartListener(OnTaskStartListener listener) {
        mOnTaskStartListener = listener;
    }

    public abstract boolean isUploadImage();
}
