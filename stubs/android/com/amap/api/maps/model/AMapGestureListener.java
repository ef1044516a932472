/*
 * Stand-in for the AMap map SDK's AMapGestureListener (com.amap.api.maps.model): what the map tells about
 * touches on it and when the camera has settled after them.
 */
package com.amap.api.maps.model;

public interface AMapGestureListener {
    void onDoubleTap(float x, float y);

    void onSingleTap(float x, float y);

    void onFling(float velocityX, float velocityY);

    void onScroll(float distanceX, float distanceY);

    void onLongPress(float x, float y);

    void onDown(float x, float y);

    void onUp(float x, float y);

    void onMapStable();
}
