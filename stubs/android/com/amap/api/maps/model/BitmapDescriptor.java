/*
 * Stand-in for the AMap map SDK's BitmapDescriptor (com.amap.api.maps.model): the picture of a marker,
 * here the app resource it comes from.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
