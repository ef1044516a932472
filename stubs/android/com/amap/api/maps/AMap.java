/*
 * Stand-in for the AMap map SDK's AMap (com.amap.api.maps), the map controller a MapView hands out. The
 * real map is a renderer that draws nothing here, so this one draws nothing either: it keeps the camera,
 * the markers, the circles and the listeners; tells OnMapLoadedListener once its view is laid out; shows
 * a marker's info window (from the InfoWindowAdapter) over the view; and with setMyLocationEnabled(true)
 * runs the real location client (com.amap.api.location), passing each good fix to
 * OnMyLocationChangeListener. Gestures never happen on it.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    // Until told otherwise the map looks at the centre of Beijing, zoomed to city level.
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private View infoWindow;
    private boolean loaded;

    private OnMapLoadedListener onMapLoadedListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private AMapGestureListener gestureListener;

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private AMapLocationClient locationClient;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public void moveCamera(CameraUpdate update) {
        CameraUpdate.CameraUpdateMessage message = update.getCameraUpdateFactoryDelegate();
        if (message.bounds != null) {
            fitBounds(message.bounds, message.padding);
        }
        if (message.target != null) {
            target = message.target;
        }
        if (!Float.isNaN(message.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, message.zoom));
        }
    }

    /** Moves at once: there is nothing drawn to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Looks at the middle of the box, zoomed in as far as the whole box still fits in the view less the
     * padding (256-pixel Web Mercator tiles). Before the view has a size only the centre moves.
     */
    private void fitBounds(LatLngBounds bounds, int padding) {
        target = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        int width = mapView.getWidth() - 2 * padding;
        int height = mapView.getHeight() - 2 * padding;
        if (width <= 0 || height <= 0) {
            return;
        }
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double fit = MAX_ZOOM;
        if (lngFraction > 0) {
            fit = Math.min(fit, Math.log(width / (256 * lngFraction)) / Math.log(2));
        }
        if (latFraction > 0) {
            fit = Math.min(fit, Math.log(height / (256 * latFraction)) / Math.log(2));
        }
        zoom = (float) Math.max(MIN_ZOOM, fit);
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /** Removes every marker, circle and info window. */
    public void clear() {
        markers.clear();
        circles.clear();
        removeInfoWindow();
    }

    /** Called by Marker.showInfoWindow: puts the adapter's view for the marker over the map. */
    public void showInfoWindow(final Marker marker) {
        if (infoWindowAdapter == null || !marker.getOptions().isInfoWindowEnable()) {
            return;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        removeInfoWindow();
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindow = view;
    }

    private void removeInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
            infoWindow = null;
        }
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    /** Takes effect the next time my-location is turned on. */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /**
     * On: starts a location client with the style's interval (once only for location types 0 and 1).
     * Off: stops and drops it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            int type = myLocationStyle.getMyLocationType();
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setInterval(myLocationStyle.getInterval());
            option.setOnceLocation(type == 0 || type == 1);
            locationClient = new AMapLocationClient(mapView.getContext().getApplicationContext());
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(myLocationListener);
            locationClient.startLocation();
        } else {
            stopLocation();
        }
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /** Called by MapView.onDestroy. */
    void destroy() {
        myLocationEnabled = false;
        stopLocation();
        removeInfoWindow();
    }

    /** Called by MapView after its first layout: the map counts as loaded from then on. */
    void onLaidOut() {
        if (loaded) {
            return;
        }
        loaded = true;
        mapView.post(new Runnable() {
            @Override
            public void run() {
                if (onMapLoadedListener != null) {
                    onMapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    /** A fix with an error has no position and is dropped; location types 1 to 4 centre the camera. */
    private final AMapLocationListener myLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (!myLocationEnabled || location == null || location.getErrorCode() != 0) {
                return;
            }
            int type = myLocationStyle.getMyLocationType();
            if (type >= 1 && type <= 4) {
                target = new LatLng(location.getLatitude(), location.getLongitude());
            }
            if (onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
