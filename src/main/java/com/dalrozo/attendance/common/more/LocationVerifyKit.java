/*
 * Screens a stream of movement vectors for position jumps using a three-slot sliding window held
 * by a lazily created singleton. addAndVerifyLatLngVectorBean pushes the newest vector into the
 * window, then checks it. A rejected vector is rolled back so the window returns to its prior
 * contents, with the last kept vector's timestamp moved forward and its speed and acceleration
 * zeroed. resetCache empties the window for a new run.
 */
package com.dalrozo.attendance.common.more;

import com.amap.api.maps.AMapUtils;
import com.dalrozo.attendance.model.tools.LatLngVectorBean;

/**
 * 描述: 验证个人位置快速漂移
 */
public class LocationVerifyKit {

    // 差值的阈值
    public static final double xOffset = 2.5;

    public static final double yOffset = 2.5;

    // 移动的阈值
    public static final float displacement = 5;

    private static LocationVerifyKit instance = null;

    /**
     * Oldest entry pushed out by the last add, kept so a rollback can put it back in slot 0.
     */
    private LatLngVectorBean history = null;

    private LatLngVectorBean[] cache = new LatLngVectorBean[3];


    private LocationVerifyKit() {

    }

    public static LocationVerifyKit getInstance() {
        if (instance == null) {
            synchronized (LocationVerifyKit.class) {
                if (instance == null) {
                    instance = new LocationVerifyKit();
                }
            }
        }
        return instance;
    }

    public void addLatLngVectorBean(LatLngVectorBean bean) {
        // Shifts slots left by one and appends bean; e.g. [A,B,C] plus D becomes [B,C,D] with
        // history = A.
        history = cache[0];
        LatLngVectorBean[] temp = new LatLngVectorBean[cache.length];
        System.arraycopy(cache, 1, temp, 0, cache.length - 1);
        temp[cache.length - 1] = bean;
        cache = temp;
    }

    public boolean verifyLatLngVectorBean() {
        boolean result = true;
        PointD[] pointDs = new PointD[cache.length - 1];
        for (int i = cache.length - 1; i > 0; i--) {
            if (cache[i] == null || cache[i - 1] == null) {
                continue;
            }
            // Adjacent pairs are summed, so pointDs[1] = cache[2]+cache[1] and pointDs[0] =
            // cache[1]+cache[0]; a pair with a null member is skipped.
            double xx = cache[i].x + cache[i - 1].x;
            double yy = cache[i].y + cache[i - 1].y;
            LogKit.d("verifyLatLngVectorBean =======> x" + i + " = " + cache[i].x);
            LogKit.d("verifyLatLngVectorBean =======> y" + i + " = " + cache[i].y);
            LogKit.d("verifyLatLngVectorBean =======> x" + (i - 1) + " = " + cache[i - 1].x);
            LogKit.d("verifyLatLngVectorBean =======> y" + (i - 1) + " = " + cache[i - 1].y);
            LogKit.d("verifyLatLngVectorBean =======> xx = " + xx);
            LogKit.d("verifyLatLngVectorBean =======> yy = " + yy);
            pointDs[i - 1] = new PointD(xx, yy);
        }
        // With fewer than three filled slots a pointDs entry stays null, the check is skipped and
        // the vector is accepted. The cosine is only logged and never changes the result.
        if (result && pointDs[0] != null && pointDs[1] != null) {
            double xx = pointDs[0].xx + pointDs[1].xx;
            double yy = pointDs[0].yy + pointDs[1].yy;
            double cos = (pointDs[0].xx * pointDs[1].xx + pointDs[0].yy * pointDs[1].yy)
                    / (Math.sqrt((Math.pow(pointDs[0].xx, 2) + Math.pow(pointDs[0].yy, 2))) * Math.sqrt(Math.pow
                    (pointDs[1].xx, 2) + Math.pow(pointDs[1].yy, 2)));
            LogKit.e("verifyLatLngVectorBean =======> cosθ = " + cos);
            LogKit.e("verifyLatLngVectorBean =======> xx = " + xx);
            LogKit.e("verifyLatLngVectorBean =======> yy = " + yy);
            // The combined sum is x0 + 2·x1 + x2; e.g. x values 1.0, 0.5, 0.2 give 2.2, which,
            // with y also within 2.5, rejects the vector. Past the threshold, the newest vector is
            // still rejected unless its two endpoints are more than 5 metres apart.
            if (Math.abs(xx) > xOffset || Math.abs(yy) > yOffset) {
                float distance = AMapUtils.calculateLineDistance(cache[cache.length - 1].latLng1.latLng, cache[cache.length - 1].latLng2.latLng);
                if (distance > displacement) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }

        if (!result) {
            // 判定为漂点，回退缓存并清空速度与加速度
            long currentTime = cache[cache.length - 1].latLng2.time;
            LatLngVectorBean[] temp = new LatLngVectorBean[cache.length];
            System.arraycopy(cache, 0, temp, 1, cache.length - 1);
            temp[0] = history;
            cache = temp;
            if (cache[cache.length - 1] != null) {
                cache[cache.length - 1].latLng2.time = currentTime;
                cache[cache.length - 1].latLng2.speed = 0F;
                cache[cache.length - 1].latLng2.acceleration = 0F;
            }
            for (int i = 0; i < cache.length; i++) {
                LogKit.d("addAndVerifyLatLngVectorBean ==========> bean = " + cache[i]);
            }
        }
        return result;
    }

    public boolean addAndVerifyLatLngVectorBean(LatLngVectorBean bean) {
        LogKit.e("addAndVerifyLatLngVectorBean ==========> bean = " + bean);
        addLatLngVectorBean(bean);
        for (int i = 0; i < cache.length; i++) {
            LogKit.d("addAndVerifyLatLngVectorBean ==========> bean = " + cache[i]);
        }
        return verifyLatLngVectorBean();
    }

    public void resetCache() {
        // history is left as is; the next add overwrites it before any rollback can read it.
        cache = new LatLngVectorBean[3];
    }

    private static class PointD {
        public double xx;
        public double yy;

        public PointD(double xx, double yy) {
            this.xx = xx;
            this.yy = yy;
        }
    }
}
