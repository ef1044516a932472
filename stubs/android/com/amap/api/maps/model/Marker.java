/*
 * Stand-in for the AMap map SDK's Marker (com.amap.api.maps.model): a marker on the map, made by
 * AMap.addMarker. It keeps its options (changing them moves it) and an object of the caller's, until
 * it is removed from its map.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    public void setTitle(String title) {
        options.title(title);
    }

    public void setSnippet(String snippet) {
        options.snippet(snippet);
    }

    public void remove() {
        map.removeMarker(this);
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
