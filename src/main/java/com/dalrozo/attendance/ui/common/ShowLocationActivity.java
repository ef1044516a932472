/*
 * Shows one recorded location read-only. onCreate reads a LatLng, an address and a time string in
 * milliseconds from the launching Intent into fields, then fills the address and time views.
 * initMap locks the map against every gesture and button and presets zoom 17. Once the map has
 * loaded, it centres on the stored point and drops a flat, fixed marker there. If no point was
 * passed, the map loads with no marker.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dalrozo.attendance.R;

import java.text.SimpleDateFormat;

public class ShowLocationActivity extends BaseMapViewActivity {

    /**
     * Intent extra keys: callers put a Parcelable LatLng under DATA_LAT_LNG, and the address and
     * time as strings under the other two.
     */
    public static final String DATA_LAT_LNG = "DATA_LAT_LNG";
    public static final String DATA_ADDRESS = "DATA_ADDRESS";
    public static final String DATA_TIME = "DATA_TIME";

    private LatLng latLng;
    private String address;
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_location);

        Intent intent = getIntent();
        // Stays null when the extra is missing, which later suppresses both centring and the
        // marker.
        latLng = intent.getParcelableExtra(DATA_LAT_LNG);
        address = intent.getStringExtra(DATA_ADDRESS);
        time = intent.getStringExtra(DATA_TIME);

        initView();
    }

    private void initView() {
        setTitleText(R.string.dingweididian);
        // A missing or empty extra leaves the layout's default text in the view.
        if (!TextUtils.isEmpty(address)) {
            ((TextView)findViewById(R.id.activity_show_location_address)).setText(address);
        }
        // A non-empty time must be a decimal number string, since a non-numeric value makes
        // parseLong throw.
        if (!TextUtils.isEmpty(time)) {
            // the time comes in ms, shown as the sign-in views show it
            ((TextView)findViewById(R.id.activity_show_location_time)).setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(Long.parseLong(time)));
        }
    }

    @Override
    public void initMap() {
        super.initMap();

        // aMap comes from the base class and may still be null here, in which case the map keeps
        // its defaults.
        if (aMap != null) {
            UiSettings mUiSettings = aMap.getUiSettings();
            // With scrolling, zooming, tilting, rotating and the location button all off, the user
            // cannot move the view away from the marker.
            mUiSettings.setScrollGesturesEnabled(false);
            mUiSettings.setZoomGesturesEnabled(false);
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setTiltGesturesEnabled(false);
            mUiSettings.setRotateGesturesEnabled(false);
            aMap.getUiSettings().setGestureScaleByMapCenter(true);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(false);

            // Only the zoom level is set before the map loads; centring on the point waits for
            // onMapLoaded.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17.0F));

            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    // Without a point the camera stays where it is and no marker is added.
                    if (latLng != null) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
                        aMap.animateCamera(cameraUpdate);
                        // The same update is given zoom 17 through its delegate and applied again
                        // at once with moveCamera, so the view ends centred on the point at that
                        // level.
                        cameraUpdate.getCameraUpdateFactoryDelegate().zoom = 17.0F;
                        aMap.moveCamera(cameraUpdate);

                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.draggable(false);
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_select_location_point));
                        markerOption.setFlat(true);
                        markerOption.position(latLng);

                        aMap.addMarker(markerOption);
                    }
                }
            });
        }
    }
}
