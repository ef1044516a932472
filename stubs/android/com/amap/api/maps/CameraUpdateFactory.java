/*
 * Stand-in for the AMap map SDK's CameraUpdateFactory (com.amap.api.maps): makes the camera changes the
 * app asks AMap for.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return update(latLng, Float.NaN, null, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return update(latLng, zoom, null, 0);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return update(null, zoom, null, 0);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return update(null, Float.NaN, bounds, padding);
    }

    private static CameraUpdate update(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        CameraUpdate.CameraUpdateMessage message = new CameraUpdate.CameraUpdateMessage();
        message.target = target;
        message.zoom = zoom;
        message.bounds = bounds;
        message.padding = padding;
        return new CameraUpdate(message);
    }
}
