/*
 * Stand-in for the AMap map SDK's CameraPosition (com.amap.api.maps.model): where the map looks and how
 * far it is zoomed in.
 */
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
