/*
 * Stand-in for the AMap map SDK's CameraUpdate (com.amap.api.maps): a change of the camera, made by
 * CameraUpdateFactory. Its message is open to the caller, who may set the zoom it moves to.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final CameraUpdateMessage message;

    CameraUpdate(CameraUpdateMessage message) {
        this.message = message;
    }

    public CameraUpdateMessage getCameraUpdateFactoryDelegate() {
        return message;
    }

    public static class CameraUpdateMessage {
        /** Zoom level to move to; NaN keeps the current one. */
        public float zoom = Float.NaN;
        /** Point to look at; null keeps the current one. */
        LatLng target;
        /** Box to fit on the screen, with padding pixels around it; null when not fitting. */
        LatLngBounds bounds;
        int padding;
    }
}
