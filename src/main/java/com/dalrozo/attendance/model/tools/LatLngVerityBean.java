/*
 * Decides whether a new position fix is plausible given the previous one. The constructor runs the
 * check once. It requires a valid new record, takes the time gap in whole seconds and the
 * straight-line distance, and solves d = v₀t + ½at² for acceleration. It then updates the new
 * record's speed and sets each record's isSensible flag by comparing acceleration with threshold.
 * The results are written into the record beans themselves, so when a record is later passed as
 * oldLatLng, its stored speed and acceleration are used.
 */
package com.dalrozo.attendance.model.tools;

import com.amap.api.maps.AMapUtils;
import com.dalrozo.attendance.common.more.LogKit;

public class LatLngVerityBean {
    // 阈值
    public final static float threshold = 12f;
    public final static float speed = 98f;

    public LatLngRecordBean oldLatLng;
    public LatLngRecordBean newLatLng;
    private LatLngVectorBean vectorBean;

    private boolean enable;

    // 是否为有效的基础记录
    private boolean isEffective() {
        // A new record with time 0, no position, or already marked not sensible fails this test.
        // When it fails, both records are marked not sensible.
        return newLatLng != null && newLatLng.latLng != null && newLatLng.time != 0 && newLatLng.isSensible;
    }

    public LatLngVerityBean(LatLngRecordBean oldLatLng, LatLngRecordBean newLatLng) {
        this.oldLatLng = oldLatLng;
        this.newLatLng = newLatLng;

        enable = initLatLng();

    }

    public boolean isEnable() {
        return enable;
    }

    public LatLngVectorBean getVectorBean() {
        return vectorBean;
    }

    private boolean initLatLng() {
        LogKit.e("LatLngVerityBean initLatLng ==============> "  );
        boolean enable = false;
        if (isEffective()) {
            if (oldLatLng != null) {
                LogKit.e("LatLngVerityBean initLatLng ==============> oldLatLng = " + oldLatLng.toString());
                LogKit.e("LatLngVerityBean initLatLng ==============> newLatLng = " + newLatLng.toString());
                float locationDistance = AMapUtils.calculateLineDistance(newLatLng.latLng, oldLatLng.latLng);
                // Integer division turns the millisecond gap into whole seconds, so fixes less
                // than 1000 ms apart give 0 and fail the check.
                long time = (newLatLng.time - oldLatLng.time) / 1000;

                LogKit.e("LatLngVerityBean initLatLng ==============> 位移 = " + locationDistance);
                LogKit.e("LatLngVerityBean initLatLng ==============> 时间 = " + time);

                // A zero gap always fails. A negative gap passes only when the distance is not
                // exactly +0.0.
                if (time != 0 && (time > 0 || Float.floatToIntBits(0f) != Float.floatToIntBits(locationDistance))) {

                    // Worked example: a distance of 30, an old speed of 5 and a time of 4 give an
                    // acceleration of (60 - 40) / 16 = 1.25, and the speed becomes 5 + 1.25 * 4 =
                    // 10.
                    newLatLng.acceleration = (float) (((2 * locationDistance) - ((2 * oldLatLng.speed) * time)) / Math.pow(time, 2));
                    newLatLng.speed = oldLatLng.speed + newLatLng.acceleration * time;

                    LogKit.e("LatLngVerityBean initLatLng ==============> 加速度 = " + newLatLng.acceleration);
                    LogKit.e("LatLngVerityBean initLatLng ==============> 速度 = " + newLatLng.speed);

                    enable = true;
                }

            } else {
                // With no previous point, speed and acceleration start at zero and the point is
                // accepted.
                LogKit.e("LatLngVerityBean initLatLng ==============> 第一个点 ");
                newLatLng.acceleration = 0;
                newLatLng.speed = 0;
                enable = true;
            }

        }
        if (!enable){
            LogKit.e("LatLngVerityBean initLatLng ==============> false");

            if (oldLatLng != null)oldLatLng.isSensible = false;
            if (newLatLng != null)newLatLng.isSensible = false;

        }else {
            LogKit.e("LatLngVerityBean initLatLng ==============> true");
            verityAcceleration();
            if (oldLatLng != null) {
                vectorBean = new LatLngVectorBean(oldLatLng,newLatLng);
                // This ignores the isSensible flags just set. Each acceleration may be under 12
                // while their sum is not: 5 and 8 each pass but add up to 13, so enable becomes
                // false.
                enable = (Math.abs(newLatLng.acceleration) + Math.abs(oldLatLng.acceleration)) < threshold;

            }else {
                // For a first point the acceleration is 0, so this is true.
                enable = newLatLng.isSensible;
            }
        }


        return enable;
    }

    /**
     * Overwrites each record's isSensible from its own acceleration. For oldLatLng, this can turn
     * a false set by an earlier check back to true.
     */
    public void verityAcceleration() {
        LogKit.e("LatLngVerityBean verityAcceleration ==============> " );

        if (oldLatLng != null){
            LogKit.e("LatLngVerityBean verityAcceleration ==============> oldLatLng.acceleration = " + oldLatLng.acceleration);
            oldLatLng.isSensible = Math.abs(oldLatLng.acceleration) < threshold;
            LogKit.e("LatLngVerityBean verityAcceleration ==============> oldLatLng是否有意义 = " + oldLatLng.isSensible);

        }
        if (newLatLng != null){
            LogKit.e("LatLngVerityBean verityAcceleration ==============> newLatLng.acceleration = " + newLatLng.acceleration);
            newLatLng.isSensible = Math.abs(newLatLng.acceleration) < threshold;
            LogKit.e("LatLngVerityBean verityAcceleration ==============> newLatLng是否有意义 = " + newLatLng.isSensible);
        }
     }
}
