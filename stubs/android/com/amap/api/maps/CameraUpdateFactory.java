/*
 * Stand-in for the AMap map SDK's CameraUpdateFactory (com.amap.api.maps): makes the camera changes the
 * app asks AMap for.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        CameraUpdate.CameraUpdateMessage message = new CameraUpdate.CameraUpdateMessage();
        message.target = latLng;
        return new CameraUpdate(message);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        CameraUpdate.CameraUpdateMessage message = new CameraUpdate.CameraUpdateMessage();
        message.target = latLng;
        message.zoom = zoom;
        return new CameraUpdate(message);
    }

    public static CameraUpdate zoomTo(float zoom) {
        CameraUpdate.CameraUpdateMessage message = new CameraUpdate.CameraUpdateMessage();
        message.zoom = zoom;
        return new CameraUpdate(message);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        CameraUpdate.CameraUpdateMessage message = new CameraUpdate.CameraUpdateMessage();
        message.bounds = bounds;
        message.padding = padding;
        return new CameraUpdate(message);
    }
}
