/*
 * One timed map position used by the location check. LatLngVerityBean treats time as milliseconds
 * and writes speed and acceleration back into this object.
 */
package com.dalrozo.attendance.model.tools;

import com.amap.api.maps.model.LatLng;

public class LatLngRecordBean {
    public LatLng latLng;
    public long time;
    public float acceleration = 0f;
    public float speed = 0f;
    /**
     * Starts as true, so a fresh record passes LatLngVerityBean's validity test until a check
     * marks it false.
     */
    public boolean isSensible = true;

    public LatLngRecordBean() {
    }

    public LatLngRecordBean(LatLng latLng, long time) {
        this.latLng = latLng;
        this.time = time;
    }

    @Override
    public String toString() {
        return "LatLngRecordBean{" +
                "latLng=" + latLng +
                ", time=" + time +
                ", acceleration=" + acceleration +
                ", speed=" + speed +
                ", isSensible=" + isSensible +
                '}';
    }
}
