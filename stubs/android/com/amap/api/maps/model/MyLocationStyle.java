/*
 * Stand-in for the AMap map SDK's MyLocationStyle (com.amap.api.maps.model): how the map shows the
 * user's own position: how often it locates, whether it locates once and whether it centres the map.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
    /**
     * Location types: 0 locates once; 1 locates once and centres the camera there; 2 to 4 locate again
     * and again and keep the camera on the position (4 is the default); 5 to 7 do the same without moving
     * the camera.
     */
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private long interval = 1000;
    private int myLocationType = 4;
    private boolean showMyLocation = true;
    private float strokeWidth = 1f;
    private int radiusFillColor;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
