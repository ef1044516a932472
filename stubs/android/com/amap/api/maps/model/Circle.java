/*
 * Stand-in for the AMap map SDK's Circle (com.amap.api.maps.model): a circle on the map, made by
 * AMap.addCircle; tells whether a point lies within its radius (great-circle distance).
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMapUtils;

public class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public boolean contains(LatLng point) {
        return point != null && options.getCenter() != null
                && AMapUtils.calculateLineDistance(options.getCenter(), point) <= options.getRadius();
    }
}
