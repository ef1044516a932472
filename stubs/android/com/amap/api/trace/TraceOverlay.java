/*
 * Stand-in for the AMap map SDK's TraceOverlay (com.amap.api.trace): a track line on a map. Like the map
 * it draws nothing here; it keeps the points added to it, its status, distance and waiting time, until
 * removed.
 */
package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TraceOverlay {
    private final AMap map;
    private final List<LatLng> points = new ArrayList<>();
    private int traceStatus;
    private int distance;
    private int waitTime;

    public TraceOverlay(AMap map) {
        this.map = map;
    }

    public void add(List<LatLng> segment) {
        if (segment != null) {
            points.addAll(segment);
        }
    }

    public void remove() {
        points.clear();
    }

    public void setTraceStatus(int traceStatus) {
        this.traceStatus = traceStatus;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }
}
