/*
 * Lets the user pick a place on an AMap map and returns it as a PoiItem. onCreate reads the
 * gesture, zoom and search flags from the Intent. The list fragment's view callback builds the
 * adapter and asks for fine-location permission, and a granted permission starts the location
 * client. Each location fix, keyboard search or settled camera sets the search fields (keyWord,
 * type, mLatLonPoint, POI_PAGE) and calls searchPOI, whose async answer arrives in onPoiSearched
 * and fills the adapter one page at a time. Load-more reruns searchPOI with those stored fields,
 * so they must still describe the last search. The title's right button returns the adapter's
 * selected item through setResult.
 */
package com.dalrozo.attendance.ui.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.LocationKit;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.ToastKit;

import java.util.ArrayList;

/**
 * Acts as its own listener for location fixes, POI search results, and the list fragment's view
 * and paging callbacks.
 */
public class SelectLocationActivity extends BaseMapViewActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener, BaseListFragment.OnFragmentCreateViewListener, BaseListFragment.OnListViewRefreshListener {
    private BaseListFragment mBaseListFragment;
    private AMapLocationClient location;
    private EditText activity_select_location_edit_search;
    /**
     * Centre of bounded searches (types 1 and 2), taken from the last location fix or the settled
     * camera target.
     */
    private LatLonPoint mLatLonPoint;
    private SelectLocationAdapter mSelectLocationAdapter;
    /**
     * The current-position entry, rebuilt on every good fix and put at the head of the first page
     * of a type 1 search.
     */
    private PoiItem poiItem;
    private boolean zoomEnable;//缩放手势
    private boolean gesturesEnable;//手势
    private float zoom;//放大倍数
    private boolean searchEnable;//搜索

    private final int POI_PAGE_SIZE = 20;
    /**
     * Page number of the next request. It is reset to 0 when a new search starts and incremented
     * after each successful response, so load-more fetches the following page.
     */
    private int POI_PAGE = 0;
    /**
     * City code from the last successful fix, passed to every query; it stays empty until a fix
     * arrives.
     */
    private String cityCode = "";

    //搜索条件
    private String keyWord = "";
    private int type = 0;//0为关键字搜索，1为当前位置搜索,2为手势时搜索
    /**
     * Radius in metres of the circle used for type 1 and 2 searches; type 0 ignores it.
     */
    private int radius = 1000;//搜索范围

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);

        Intent intent = getIntent();
        // Missing extras leave zoom gestures, map gestures and search off, with a zoom level of
        // 16.
        zoomEnable = intent.getBooleanExtra("zoomEnable", false);
        gesturesEnable = intent.getBooleanExtra("gesturesEnable", false);
        zoom = intent.getFloatExtra("zoomIndex", 16);
        searchEnable = intent.getBooleanExtra("searchEnable", false);
        initView();
    }

    private void initView() {
        setTitleText(R.string.xuanzedidian);
        setRight1LayoutTextContent(R.string.baocun);
        findViewById(R.id.activity_select_location_search_layout).setVisibility(searchEnable ? View.VISIBLE : View.GONE);
        activity_select_location_edit_search = (EditText) findViewById(R.id.activity_select_location_edit_search);
        // Only the IME search action starts a query. Returning false lets the default handling of
        // the action go on.
        activity_select_location_edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    gotoSearch();
                }
                return false;
            }
        });
        mBaseListFragment = new BaseListFragment();
        Bundle bundle = new Bundle();
        // Pull-to-refresh is off and load-more is on; onPoiSearched later turns load-more on or
        // off for each page.
        bundle.putBoolean("PARAM_PullToRefreshEnabled", false);
        bundle.putBoolean("PARAM_PullToLoadMoreEnabled", true);
        mBaseListFragment.setArguments(bundle);
        mBaseListFragment.setOnFragmentCreateView(this);
        mBaseListFragment.setOnListViewRefreshListener(this);
        addAndShowFragment(R.id.activity_select_location_content_view, mBaseListFragment);
    }

    @Override
    public void onTitleRight1LayoutClick() {
        // The adapter's selected row, not the poiItem field, is what is returned; with no
        // selection a toast asks the user to choose.
        PoiItem poiItem = mSelectLocationAdapter.getSelectedItem();
        if (poiItem != null) {
            Intent intent = new Intent();
            intent.putExtra("poi", poiItem);
            setResult(0, intent);
            finish();
        } else {
            ToastKit.showToast(R.string.qingxuanzedidian);
        }
    }

    @Override
    public void initMap() {
        super.initMap();
        // aMap comes from the base class's initMap; all setup here is skipped while it is null.
        if (aMap != null) {
            UiSettings mUiSettings = aMap.getUiSettings();
            // Scroll, tilt and rotate follow gesturesEnable, while zoom gestures and zoom buttons
            // follow zoomEnable.
            mUiSettings.setScrollGesturesEnabled(gesturesEnable);//移动
            mUiSettings.setZoomGesturesEnabled(zoomEnable);//缩放
            mUiSettings.setZoomControlsEnabled(zoomEnable);//缩放工具
            mUiSettings.setTiltGesturesEnabled(gesturesEnable);//倾斜
            mUiSettings.setRotateGesturesEnabled(gesturesEnable);//旋转

            aMap.setAMapGestureListener(new AMapGestureListener() {
                @Override
                public void onDoubleTap(float v, float v1) {

                }

                @Override
                public void onSingleTap(float v, float v1) {

                }

                @Override
                public void onFling(float v, float v1) {

                }

                @Override
                public void onScroll(float v, float v1) {

                }

                @Override
                public void onLongPress(float v, float v1) {

                }

                @Override
                public void onDown(float v, float v1) {

                }

                @Override
                public void onUp(float v, float v1) {

                }

                @Override
                public void onMapStable() {
                    // Only with gestures enabled does each camera stop start a new bounded search
                    // around the map centre. Clearing the keyword and page makes the results start
                    // again at page 0.
                    if (gesturesEnable) {
                        LatLng latLng = aMap.getCameraPosition().target;
                        POI_PAGE = 0;
                        keyWord = "";
                        type = 2;
                        mLatLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                        searchPOI();
                    }
                }
            });

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.interval(5000);//设置定位间隔,单位毫秒
            myLocationStyle.myLocationType(0);//设置定位蓝点的Style
            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            aMap.getUiSettings().setGestureScaleByMapCenter(true);
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位
            // Applies the start zoom once; item clicks and location fixes reuse the same zoom
            // value.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));// 缩放
        }
    }

    @Override
    public void onFragmentCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSelectLocationAdapter = new SelectLocationAdapter(this, R.layout.item_select_location_layout);
        mBaseListFragment.setAdapter(mSelectLocationAdapter);
        mSelectLocationAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Recentres on the tapped item: the update is first animated, then its delegate's
                // zoom is set to the start zoom and the same update is applied at once with
                // moveCamera.
                PoiItem selectedItem = mSelectLocationAdapter.getItem(position);

                LatLonPoint latLon = selectedItem.getLatLonPoint();
                CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(latLon.getLatitude(), latLon.getLongitude()));
                aMap.animateCamera(mCameraUpdate);
                mCameraUpdate.getCameraUpdateFactoryDelegate().zoom = zoom;
                aMap.moveCamera(mCameraUpdate);
            }
        });

        // Request code 1 matches the case handled in onRequestPermissionsResult.
        getPermissions(Manifest.permission.ACCESS_FINE_LOCATION, 1, R.string.no_location_permission);
    }

    private void getLocation() {
        // The client is kept in a field so that onDestroy can release it.
        location = LocationKit.getLocation(this);
        location.startLocation();
    }

    @Override
    public void alreadyPermissions(String permission) {
        // Does the same thing as a granted result for request code 1.
        getLocation();
    }

    private void gotoSearch() {
        // Blank or whitespace-only input only shows a toast; other input starts a keyword search
        // (type 0) from page 0.
        String search = activity_select_location_edit_search.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            ToastKit.showToast(R.string.qingshuruguanjianzi);
        } else {
            keyWord = search;
            type = 0;
            POI_PAGE = 0;
            searchPOI();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // An empty result array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    ToastKit.showToast(R.string.no_location_permission);
                }
                return;
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LogKit.e("devtrace", "onLocationChanged");
        // Only a fix with error code 0 is used; any other fix shows its error text as a toast and
        // leaves the search fields as they were.
        if (aMapLocation.getErrorCode() == 0) {
            POI_PAGE = 0;
            cityCode = aMapLocation.getCityCode();
            mLatLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());

            CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
            aMap.animateCamera(mCameraUpdate);

            // The id "-1" and a title built from the fix's POI name mark this as the
            // current-position entry. onPoiSearched inserts it only into the first page of this
            // type 1 search.
            poiItem = new PoiItem("-1", mLatLonPoint, getString(R.string.dangqianweizhi, aMapLocation.getPoiName()), aMapLocation.getAddress());
            // Each good fix restarts a 1000 m search around the fix, with POI_PAGE already reset
            // above.
            radius = 1000;
            type = 1;
            searchPOI();
            // With gestures off, the camera also jumps to the fix at the start zoom. With gestures
            // on, only the animation runs, so the user's zoom is kept.
            if (!gesturesEnable) {
                mCameraUpdate.getCameraUpdateFactoryDelegate().zoom = zoom;
                aMap.moveCamera(mCameraUpdate);
            }
        } else {
            ToastKit.showToast(aMapLocation.getErrorInfo());
        }
    }

    @Override
    public void onListViewRefresh() {

    }

    @Override
    public void onListViewLoadMore() {
        // Reuses the keyword, type, centre and POI_PAGE left by the last successful response, so
        // it fetches the next page of the same search.
        searchPOI();
    }

    private void searchPOI() {
        // The keyword and city code come from the fields. Type 0 searches by keyword in the city,
        // types 1 and 2 add a circle of radius metres around mLatLonPoint, and any other type
        // sends nothing.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", cityCode);
        query.setPageSize(POI_PAGE_SIZE);
        query.setPageNum(POI_PAGE);
        switch (type) {
            case 0: {
                PoiSearch poiSearch = new PoiSearch(getApplicationContext(), query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();
                break;
            }
            case 1:
            case 2: {
                PoiSearch poiSearch = new PoiSearch(getApplicationContext(), query);
                poiSearch.setBound(new PoiSearch.SearchBound(mLatLonPoint, radius));
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int rcode) {
        LogKit.e("devtrace", "onPoiSearched");
        // completeRefresh runs before the result code is checked, so it runs for failed responses
        // as well.
        mBaseListFragment.completeRefresh();
        LogKit.e("devtrace", "POI_PAGE = " + POI_PAGE);
        // Only code 1000 changes the list or the page counter; any other code leaves both as they
        // were.
        if (rcode == 1000) {
            ArrayList<PoiItem> poiList = poiResult.getPois();
            if (poiList != null && !poiList.isEmpty()) {
                LogKit.e("devtrace", "pois.size() = " + poiList.size());
                boolean POI_PAGE_First = POI_PAGE == 0;
                // Example: a first page of 20 results from a location search becomes 21 entries,
                // with the current-position item at index 0. Later pages, and keyword or camera
                // searches, get no extra entry.
                if (POI_PAGE_First && type == 1) {
                    poiList.add(0, poiItem);
                }
                // The second argument is false for page 0 and true for later pages.
                mSelectLocationAdapter.setData(poiList, !POI_PAGE_First);
                // The size counts any inserted current-position item. A page of 20 or more keeps
                // load-more on, 13 turns it off, and an empty page turns it off in the branch
                // below.
                mBaseListFragment.setPullToLoadMoreEnabled(poiList.size() < POI_PAGE_SIZE ? false : true);
            } else {
                mBaseListFragment.setPullToLoadMoreEnabled(false);
            }
            // The counter also advances after an empty page.
            POI_PAGE++;
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {
        LogKit.e("devtrace", "onPoiItemSearched");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // location is still null if permission was never granted, so the client is released only
        // if it was started.
        if (location != null) {
            location.onDestroy();
        }
    }
}
