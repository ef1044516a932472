/*
 * Base Activity that ties an AMap MapView to the Activity lifecycle. The saved state from onCreate
 * is kept until setContentView finds map_view, creates the map and fetches aMap; later lifecycle
 * callbacks are passed on to it. A layout without map_view leaves mMapView and aMap null, and each
 * pass-on is skipped.
 */
package com.dalrozo.attendance.ui.common;

import android.os.Bundle;
import android.support.annotation.LayoutRes;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.BaseActivity;

/**
 * 带地图的 Activity 父类.
 * 布局中 id 为 map_view 的 MapView 在 setContentView 时创建，之后 aMap 即可使用；
 * 地图的生命周期跟随 Activity.
 */
public abstract class BaseMapViewActivity extends BaseActivity {

    private MapView mMapView;
    private Bundle mSavedInstanceState;

    // 地图控制器，布局中没有地图时为 null
    protected AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because MapView.onCreate needs the saved state but runs later, when the subclass
        // calls setContentView after super.onCreate.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        // Only the layout-id form of setContentView is overridden, so content set as a View object
        // never attaches the map.
        mMapView = (MapView) findViewById(R.id.map_view);
        if (mMapView != null) {
            mMapView.onCreate(mSavedInstanceState);
            aMap = mMapView.getMap();
            // initMap runs inside setContentView, so views the subclass looks up after that call
            // are still unset when it runs.
            initMap();
        }
    }

    /**
     * aMap 创建后调用，子类在此设置地图
     */
    public void initMap() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            // The map writes its state into the same Bundle that comes back as savedInstanceState
            // in onCreate.
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
