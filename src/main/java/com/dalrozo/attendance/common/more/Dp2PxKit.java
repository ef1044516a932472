package com.dalrozo.attendance.common.more;

import com.dalrozo.attendance.MainApplication;

/**
 * 描述: dp 与 px 转换工具类
 */
public class Dp2PxKit {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(float dpValue) {
        final float scale = MainApplication.getApp().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
