package com.dalrozo.attendance.ui.common;

/**
 * 标识 被 {@link CountDownTimerHelper 计时器} 控制的
 * 相关类
 */
public interface CountDownController {

    /**
     * 倒计时的时候
     */
    void onCountDown(long countDownSecond);
    /**
     * 开始计时时候
     */
    void onStartCountDown();
    /**
     * 计时结束时候
     */
    void onStopCountDown();
    /**
     * 停止控制器时候
     */
    void onCountDownControllerStop();
    /**
     * 销毁控制器之后
     */
    void onCountDownControllerRecycle();
}
