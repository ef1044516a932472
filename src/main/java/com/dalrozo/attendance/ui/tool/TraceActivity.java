/*
 * Shows one recorded track. It waits for the map to load, asks LocationLogic for the track's
 * summary by id and fills four text fields. It then asks for the track's points, draws them on a
 * TraceOverlay and moves the camera to fit them. The points are requested only from the summary's
 * success callback, so the two requests always run in that order. The TraceListener callbacks log
 * correction progress and forward it to the same overlay.
 */
package com.dalrozo.attendance.ui.tool;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceOverlay;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.tools.LocationLogic;
import com.dalrozo.attendance.model.tools.TraceDetailModel;
import com.dalrozo.attendance.model.tools.TraceLocationModel;
import com.dalrozo.attendance.ui.common.BaseMapViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹详情
 */

public class TraceActivity extends BaseMapViewActivity implements TraceListener {

    /**
     * Track id read from the "id" intent extra; it is null when the extra is absent and is passed
     * unchanged to both requests.
     */
    private String id;
    private TextView activity_trace_start_time; // 开始时间
    private TextView activity_trace_end_time; // 结束时间
    private TextView activity_trace_time; // 时长
    private TextView activity_trace_distance; // 距离
    /**
     * Created once on aMap in initView; the loaded points and every TraceListener callback write
     * to this same instance.
     */
    private TraceOverlay overlay; // 轨迹纠偏显示

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace);
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        setTitleText(R.string.guijixiangqing);
        activity_trace_start_time = (TextView)findViewById(R.id.activity_trace_start_time);
        activity_trace_end_time = (TextView)findViewById(R.id.activity_trace_end_time);
        activity_trace_time = (TextView)findViewById(R.id.activity_trace_time);
        activity_trace_distance = (TextView)findViewById(R.id.activity_trace_distance);
        // The blank view shows loading until the summary answers; on failure it is switched to the
        // server's message.
        blankView.setBlankLoading();
        overlay = new TraceOverlay(aMap);
        // The summary request starts only once the map reports loaded, so the points and camera
        // move reach a loaded map.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                getTraceData();
            }
        });
    }

    private void getTraceData() {
        LocationLogic.getInstance().getTraceDetail(traceDetailResponseTaskListener, id);
    }

    private TaskListener<TraceDetailModel.TraceDetailResponse> traceDetailResponseTaskListener = new TaskListener<TraceDetailModel.TraceDetailResponse>() {
        @Override
        protected void onResponse(TraceDetailModel.TraceDetailResponse result) {
            dismissLoading();
            // Only code 200 with non-null data counts as success; any other code, or 200 with null
            // data, takes the error branch.
            if (result.code == 200 && result.data != null){
                activity_trace_start_time.setText(result.data.beginTime);
                activity_trace_end_time.setText(result.data.endTime);
                activity_trace_time.setText(result.data.durationText);
                activity_trace_distance.setText(result.data.distanceText);
                // Chained here, so a failed summary never loads the track points.
                getTraceDetail();
            }else {
                blankView.customStyle(null, result.message);
                showErrorMessage(result.code, result.message);
            }
        }
    };

    private void getTraceDetail() {
        LocationLogic.getInstance().getTraceLocation(traceLocationResponseTaskListener, id);
    }

    private TaskListener<TraceLocationModel.TraceLocationResponse> traceLocationResponseTaskListener = new TaskListener<TraceLocationModel.TraceLocationResponse>() {
        @Override
        protected void onResponse(TraceLocationModel.TraceLocationResponse result) {
            dismissLoading();
            if (result.code == 200 && result.data != null){//  最终成功返回数据
                // An empty list draws nothing and leaves the camera unchanged, so the bounds are
                // only built from at least one point.
                if (! result.data.isEmpty()){
                    List<LatLng> data = new ArrayList<LatLng>();
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (TraceLocationModel.TraceLocation traceLocation : result.data){
                        // Coordinates arrive as strings and are parsed with Double.valueOf, which
                        // throws NumberFormatException on text that is not a number; each point is
                        // both drawn and added to the bounds.
                        LatLng latLngItem = new LatLng(Double.valueOf(traceLocation.latitude), Double.valueOf(traceLocation.longitude));
                        data.add(latLngItem);
                        builder.include(latLngItem);
                    }
                    overlay.add(data);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 10);
                    aMap.animateCamera(cameraUpdate);
                }
            }else {
                showErrorMessage(result.code, result.message);
            }
        }
    };

    // 纠偏失败回调
    @Override
    public void onRequestFailed(int lineID, String errorInfo) {
        LogKit.d("trace_debug", "onRequestFailed");
        LogKit.d("trace_debug", "errorInfo = " + errorInfo);
        // Logs the error text and sets status 3 on the overlay; points already drawn stay on the
        // map.
        overlay.setTraceStatus(3);
    }

    // 纠偏处理中回调
    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
        LogKit.d("trace_debug", "onTraceProcessing");
        // A null segment list is ignored, leaving the overlay's status and points untouched.
        if (segments == null) {
            return;
        }
        overlay.setTraceStatus(1);
        overlay.add(segments);
    }

    // 纠偏完成回调
    @Override
    public void onFinished(int lineID, List<LatLng> linePoints, int distance, int waitingTime) {
        LogKit.d("trace_debug", "onFinished");
        // Records the distance and waiting time on the overlay; linePoints itself is not added,
        // only segments passed to onTraceProcessing are drawn.
        overlay.setTraceStatus(2);
        overlay.setDistance(distance);
        overlay.setWaitTime(waitingTime);
    }
}
