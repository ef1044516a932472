/*
 * Stand-in for the AMap map SDK's TraceListener (com.amap.api.trace): what a trace-correction request
 * reports. The app implements it; nothing here sends such requests.
 */
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceListener {
    void onRequestFailed(int lineID, String errorInfo);

    void onTraceProcessing(int lineID, int index, List<LatLng> segments);

    void onFinished(int lineID, List<LatLng> linePoints, int distance, int waitingTime);
}
