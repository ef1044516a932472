/*
 * Shows employees' latest positions as markers on an AMap map, next to a pull-to-refresh ViewPager
 * in which each page holds up to eight tracked employees. After the map loads, getTracingEmployee
 * fetches pages of employees. setIds points `ids` and `headMap` at one adapter page. dealLocation
 * turns each location response into markers stored in `cacheMarkers` by result index. Location
 * polling runs through RefreshHandler, which exists only between onResume and onPause, and each
 * response schedules the next poll 30 seconds later. Pull-down reloads from page 1, and pull-up
 * appends the next page.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.Dp2PxKit;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.tools.LocationLogic;
import com.dalrozo.attendance.model.tools.EmployeeLocationModel;
import com.dalrozo.attendance.model.tools.TracingEmployeeModel;
import com.dalrozo.attendance.ui.common.BaseMapViewActivity;
import com.dalrozo.attendance.ui.view.CircleImageView;
import com.dalrozo.attendance.ui.view.ModuleTitleView;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshBase;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshViewPager;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 员工位置
 */
public class EmployeeLocationActivity extends BaseMapViewActivity implements PullToRefreshBase.OnRefreshListener2<ViewPager>,
        AMap.InfoWindowAdapter, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {

    /**
     * Message code for the location poll; sendLocationMessage removes any queued copy before
     * posting, so at most one is pending.
     */
    private static final int WHAT_LOCATION_REFRESH = 1;

    private ModuleTitleView activity_employee_trace_title;

    private PullToRefreshViewPager activity_employee_trace_view_pager;
    private EmployeeLocationViewPagerAdapter mEmployeeLocationViewPagerAdapter;
    private RefreshHandler mRefreshHandler;

    /**
     * User ids of the page being watched; the location poll sends exactly this list, and setIds
     * replaces it.
     */
    private List<String> ids = new ArrayList<>();
    /**
     * Next page to request from the server; it is reset to 1 by initPage and advanced only after a
     * non-empty successful response.
     */
    private int pageNum = 1;
    private int pageSize = 8;
    private int currentPage = 0;
    private int totalEmployee = 0;
    /**
     * 1-based position of the focused employee across all pages, or 0 when none is focused.
     */
    private int currentEmployeePosition = 0;
    private int pageTotal = 0;
    /**
     * Maps userId to its bean for the watched page; dealLocation uses it to attach a bean to each
     * marker, and an id missing here gets no marker.
     */
    public Map<String, TracingEmployeeModel.TracingEmployeeBean> headMap = new HashMap<>();

    /**
     * Markers keyed by their index in the latest location result, not by user id, so the same key
     * can point to a different employee after a later poll.
     */
    private SparseArray<Marker> cacheMarkers = new SparseArray<>();

    private TaskListener<TracingEmployeeModel.TracingEmployeeResponse> getTracingEmployee_listener = new TaskListener<TracingEmployeeModel.TracingEmployeeResponse>() {
        @Override
        protected void onResponse(TracingEmployeeModel.TracingEmployeeResponse result) {
            dismissLoading();
            activity_employee_trace_view_pager.onRefreshComplete();
            // A response without page info is treated as a failure, the same as a non-200 code.
            if (result.code == 200 && result.page != null) {
                if (result.desData != null && result.locations != null) {
                    if (result.desData.isEmpty()) {
                        // An empty result only clears the pager on page 1; on later pages the
                        // loaded pages stay and only pull-up is turned off.
                        if (pageNum == 1) {
                            pageTotal = 0;
                            mEmployeeLocationViewPagerAdapter.resetData();
                            blankView.setEmptyData(true);
                        }
                        activity_employee_trace_view_pager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // desData is a list of pages; it replaces the adapter contents on page 1
                        // and is appended for later pages.
                        mEmployeeLocationViewPagerAdapter.setData(result.desData, pageNum != 1);
                        // 判断最后一页还有多少个，如果不够8个，提示没有更多了
                        List<TracingEmployeeModel.TracingEmployeeBean> tracingEmployeeBeen = result.desData.get(result.desData.size() - 1);
                        // A short last page (for example 5 of 8) means the server has nothing
                        // more, so pull-up is turned off; a full page keeps both directions.
                        if (tracingEmployeeBeen.size() < pageSize) {
                            activity_employee_trace_view_pager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            activity_employee_trace_view_pager.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        // Only a first-page load changes the watched ids; if setCurrentItem below
                        // moves to a new item, onPageSelected switches ids to that page instead.
                        if (pageNum == 1) {
                            setIds(result.desData.get(0));
                        }
                        ((ViewPager) activity_employee_trace_view_pager.getRefreshableView()).setCurrentItem(mEmployeeLocationViewPagerAdapter.getCount() - 1, true);
                        pageNum++;
                        totalEmployee = result.page.total;
                        pageTotal = result.page.pageTotal;
                        dealLocation(result.locations);
                        // Pushes the next poll 30 seconds out, replacing any pending one.
                        sendLocationMessage(30000L);
                    }
                } else {
                    pageTotal = 0;
                    mEmployeeLocationViewPagerAdapter.resetData();
                    blankView.setEmptyData(true);
                    activity_employee_trace_view_pager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                setResultTitle();
            } else {
                // On failure the blank view appears only if nothing was loaded before; existing
                // pages stay visible and only an error message is shown.
                if (mEmployeeLocationViewPagerAdapter.getCount() == 0) {
                    blankView.show(result.code, result.message);
                }

                showErrorMessage(result.code, result.message);
            }
        }
    };


    /**
     * No-op listener passed as the second callback of getTracingEmployee.
     */
    private TaskListener<EmployeeLocationModel.EmployeeLocationResponse> listener = new TaskListener<EmployeeLocationModel.EmployeeLocationResponse>() {
        @Override
        protected void onResponse(EmployeeLocationModel.EmployeeLocationResponse result) {

        }
    };
    private TaskListener<EmployeeLocationModel.EmployeeLocationResponse> getEmployeeLocation_listener = new TaskListener<EmployeeLocationModel.EmployeeLocationResponse>() {
        @Override
        protected void onResponse(EmployeeLocationModel.EmployeeLocationResponse result) {
            dismissLoading();
            activity_employee_trace_view_pager.onRefreshComplete();
            if (result.code == 200 && result.data != null) {
                dealLocation(result.data);
            }
            // The next poll is scheduled whether or not this one succeeded, so polling keeps going
            // after a failed request.
            sendLocationMessage(30000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_location);
        initView();
    }


    private void initView() {
        setTitleText(R.string.yuangongweizhi);
        setRight1LayoutTextContent(R.string.dingweitongzhi);
        // Fixes page 1 and page size 8 before the first request, which onMapLoaded triggers.
        initPage();
        activity_employee_trace_title = (ModuleTitleView) findViewById(R.id.activity_employee_trace_title);
        activity_employee_trace_view_pager = (PullToRefreshViewPager) findViewById(R.id.activity_employee_trace_view_pager);
        activity_employee_trace_view_pager.setOnRefreshListener(this);
        activity_employee_trace_view_pager.setMode(PullToRefreshBase.Mode.BOTH);

        mEmployeeLocationViewPagerAdapter = new EmployeeLocationViewPagerAdapter();
        activity_employee_trace_view_pager.getRefreshableView().setAdapter(mEmployeeLocationViewPagerAdapter);
        activity_employee_trace_view_pager.getRefreshableView().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 更新监控的ids
                LogKit.e("LocationTrace", "onPageSelected position = " + position);
                // Clears the selection on the page being left before currentPage moves.
                mEmployeeLocationViewPagerAdapter.setCheck("", currentPage);
                currentPage = position;
                setResultTitle();
                // The map and the marker cache are cleared together, because cached markers keyed
                // by index would otherwise point to markers already removed from the map.
                aMap.clear();
                cacheMarkers.clear();
                List<TracingEmployeeModel.TracingEmployeeBean> items = mEmployeeLocationViewPagerAdapter.getItem(position);

                // An empty page leaves the previous ids and polling target unchanged.
                if (items != null && !items.isEmpty()) {
                    setIds(items);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mEmployeeLocationViewPagerAdapter.setOnEmployeeClickListener(new EmployeeLocationViewPagerAdapter.OnEmployeeClickListener() {
            @Override
            public void onEmployeeClick(TracingEmployeeModel.TracingEmployeeBean bean, int position) {
                // Disabled employees are ignored; for others the matching marker is found by the
                // bean stored on it. For example, page 2 (currentPage 1), position 3 gives 1*8+3+1
                // = 12.
                if (bean.enable) {
                    int size = cacheMarkers.size();
                    for (int i = 0; i < size; i++) {
                        Marker marker = cacheMarkers.valueAt(i);
                        TracingEmployeeModel.TracingEmployeeBean tracingEmployeeBean = (TracingEmployeeModel.TracingEmployeeBean) marker.getObject();
                        if (TextUtils.equals(tracingEmployeeBean.userId, bean.userId)) {
                            currentEmployeePosition = currentPage * pageSize + position + 1;
                            LatLng latLng = marker.getPosition();
                            aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                            showMarker(marker);
                            return;
                        }
                    }
                }
            }
        });
        activity_employee_trace_title.setBottomLineLeftAndRightGap();

        aMap.setOnMapLoadedListener(this);// 设置地图加载完成后的回调监听
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this); // 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式


        // The blank view starts in its loading state until the first list response arrives.
        blankView.setImageViewLayout(new LinearLayout.LayoutParams(Dp2PxKit.dip2px(145), Dp2PxKit.dip2px(145)));
        blankView.setBlankLoading();
    }


    @Override
    public void onBlankViewClick() {
        // Retry from the blank view restarts paging at page 1.
        showLoading();
        initPage();
        getData();
    }

    /**
     * 定位通知
     */
    @Override
    public void onTitleRight1LayoutClick() {
        startActivity(new Intent(this, LocationNotifyActivity.class));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
        // Resetting to page 1 makes the response replace the adapter data instead of appending to
        // it.
        initPage();
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
        // Uses the current pageNum, which the last successful load already advanced, so the
        // response is appended.
        getData();
    }

    private void initPage() {
        pageNum = 1;
        pageSize = 8;
    }

    /**
     * Replaces the watched ids and bean lookup with one page's beans, fetches locations at once,
     * and delays the next timed poll by 30 seconds.
     */
    public void setIds(List<TracingEmployeeModel.TracingEmployeeBean> list) {
        ids.clear();
        headMap.clear();
        for (TracingEmployeeModel.TracingEmployeeBean bean : list) {
            ids.add(bean.userId);
            headMap.put(bean.userId, bean);
        }
        getEmployeeLocation(false);
        sendLocationMessage(30000L);
    }

    private void getData() {
        getTracingEmployee();
    }

    /**
     * A null model (a user id missing from headMap) removes any marker cached at that index and
     * returns null; otherwise the marker is created or reused.
     */
    private Marker addMarker(LatLng position, TracingEmployeeModel.TracingEmployeeBean model, int position2) {
        LogKit.e("LocationTrace", "addMarker");
        if (model == null) {
            Marker stale = cacheMarkers.get(position2);
            if (stale != null) {
                stale.remove();
                cacheMarkers.remove(position2);
            }
            return null;
        }
        Marker marker = getMarker(position, model, position2);
        return marker;
    }

    /**
     * Reuses the marker cached at this index and rewrites its bean, title, snippet and position,
     * or creates and caches a new marker if none exists.
     */
    private Marker getMarker(LatLng latLng, TracingEmployeeModel.TracingEmployeeBean model, int position) {
        Marker marker = cacheMarkers.get(position);
        if (marker == null) {
            // 设置MarkerOptions对象
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_employee_location));
            markerOption.setFlat(true);
            markerOption.infoWindowEnable(true);
            markerOption.title(model.userName);
            markerOption.snippet(model.deptName);
            markerOption.position(latLng);
            marker = aMap.addMarker(markerOption);
            marker.setObject(model);
            cacheMarkers.put(position, marker);
        } else {
            marker.setObject(model);
            MarkerOptions markerOption = marker.getOptions();
            markerOption.title(model.userName);
            markerOption.snippet(model.deptName);
            markerOption.position(latLng);
            marker.setTitle(model.userName);
            marker.setSnippet(model.deptName);
            marker.setPosition(latLng);
        }

        return marker;
    }

    /**
     * 获取员工坐标集合
     */
    public void getEmployeeLocation(boolean showLoading) {
        if (!ids.isEmpty()) {
            LocationLogic.getInstance().getEmployeeLocation(getEmployeeLocation_listener, ids);
        }
    }

    /**
     * 获取监控员工名称列表
     */
    public void getTracingEmployee() {
        // Sends the current pageNum and pageSize; the same pageNum is requested again until a
        // non-empty success advances it.
        LocationLogic.getInstance().getTracingEmployee(getTracingEmployee_listener, listener, pageNum, pageSize);
    }

    /**
     * Picks the focused employee on the current page: the first bean marked selected, or else the
     * first located user (or the first item if no locations came back). For items [A,B,C] with
     * none selected and result [C,A], selectId is C, selectIndex 0, index 2, and on page 0 the
     * position is 0*8+2+1 = 3.
     */
    private void dealLocation(List<EmployeeLocationModel.EmployeeLocationBean> result) {
        int length = result.size();
        // Local list of user ids that have a location, separate from the field of the same name;
        // it is handed to the adapter as the effective ids.
        List<String> ids = new ArrayList<>();
        List<TracingEmployeeModel.TracingEmployeeBean> items = mEmployeeLocationViewPagerAdapter.getItem(currentPage);
        int index = 0;
        String selectId = "";
        int selectIndex = -1;
        if (items != null && !items.isEmpty()) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                TracingEmployeeModel.TracingEmployeeBean bean = items.get(i);
                if (bean.selected) {
                    selectId = bean.userId;
                    index = i;
                    break;
                }
            }
            if (TextUtils.isEmpty(selectId)) {
                if (length == 0) {
                    selectId = items.get(0).userId;
                } else {
                    selectId = result.get(0).userId;
                }
            }
        }
        for (int i = 0; i < length; i++) {
            EmployeeLocationModel.EmployeeLocationBean model = result.get(i);
            if (TextUtils.equals(model.userId, selectId)) {
                // 获取当页选择的index
                selectIndex = i;
                if (items != null && !items.isEmpty()) {
                    int length2 = items.size();
                    for (int i2 = 0; i2 < length2; i2++) {
                        TracingEmployeeModel.TracingEmployeeBean item = items.get(i2);
                        if (TextUtils.equals(item.userId, model.userId)) {
                            index = i2;
                            break;
                        }
                    }
                }
            }
            LogKit.e("LocationTrace", "addMarker position = " + i);
            // The marker key is the result index i, so the marker's employee follows the order of
            // the server response.
            addMarker(new LatLng(Float.valueOf(model.latestLatitude), Float.valueOf(model.latestLongitude)), headMap.get(model.userId), i);
            LogKit.d("LocationTrace", "employeeLocationBean.userId = " + model.userId);
            ids.add(model.userId);
        }
        // Drops markers beyond the new result length: with 5 results and keys 0–6 cached, keys 5
        // and 6 are removed. The loop runs backwards because removeAt shifts later entries.
        for (int i = cacheMarkers.size() - 1; i >= 0; i--) {
            if (cacheMarkers.keyAt(i) >= length) {
                cacheMarkers.valueAt(i).remove();
                cacheMarkers.removeAt(i);
            }
        }

        mEmployeeLocationViewPagerAdapter.setEffectiveIds(ids, currentPage);
        LogKit.e("LocationTrace", "index = " + index);
        LogKit.e("LocationTrace", "selectId = " + selectId);
        LogKit.e("LocationTrace", "selectIndex = " + selectIndex);
        LogKit.e("LocationTrace", "currentPage = " + currentPage);
        LogKit.e("LocationTrace", "pageSize = " + pageSize);
        // A selected employee without a location leaves selectIndex at -1, so the focus position
        // falls back to 0.
        if (!TextUtils.isEmpty(selectId) && selectIndex != -1) {
            Marker marker = cacheMarkers.get(selectIndex);
            currentEmployeePosition = currentPage * pageSize + index + 1;
        } else {
            currentEmployeePosition = 0;
        }
    }

    /**
     * 显示marker窗口
     */
    public void showMarker(Marker marker) {
        marker.showInfoWindow();
    }

    /**
     * Holds the activity only weakly, so a delayed poll message waiting in the queue does not keep
     * a finished activity in memory.
     */
    private static class RefreshHandler extends Handler {

        WeakReference<EmployeeLocationActivity> mWM;

        RefreshHandler(EmployeeLocationActivity instance) {
            mWM = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LOCATION_REFRESH: {
                    EmployeeLocationActivity activity = mWM.get();
                    if (activity != null) {
                        activity.getEmployeeLocation(false);
                    }
                }
                break;
            }
        }
    }

    /**
     * 消息定时间隔循环发送，30s更新员工坐标一次
     *
     * @param delayMillis 发送时间
     */
    private void sendLocationMessage(long delayMillis) {
        // While paused the handler is null, so scheduling does nothing and a late response cannot
        // restart polling.
        if (mRefreshHandler != null) {
            if (mRefreshHandler.hasMessages(WHAT_LOCATION_REFRESH)) {
                mRefreshHandler.removeMessages(WHAT_LOCATION_REFRESH);
            }
            mRefreshHandler.sendEmptyMessageDelayed(WHAT_LOCATION_REFRESH, delayMillis);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler is made on each resume, and the first poll runs after 3 seconds instead of
        // 30.
        mRefreshHandler = new RefreshHandler(this);
        mRefreshHandler.sendEmptyMessageDelayed(WHAT_LOCATION_REFRESH, 3000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending polls are dropped and the handler is cleared so that nothing polls in the
        // background.
        if (mRefreshHandler.hasMessages(WHAT_LOCATION_REFRESH)) {
            mRefreshHandler.removeMessages(WHAT_LOCATION_REFRESH);
        }
        mRefreshHandler = null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated for every call and filled from the marker's bean.
        View view = getLayoutInflater().inflate(R.layout.marker_employeee_location_layout, null);
        render(marker, view);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 自定义infoWinow窗口
     */
    public void render(Marker marker, View view) {
        LogKit.e("LocationTrace", "render");
        TracingEmployeeModel.TracingEmployeeBean bean = (TracingEmployeeModel.TracingEmployeeBean) marker.getObject();
        if (bean != null) {
            // 显示头像
            CircleImageView pop_employee_location_head = (CircleImageView) view.findViewById(R.id.pop_employee_location_head);
            // Loads with the application context and shows the default head icon both while
            // loading and on error.
            Glide.with(MainApplication.getApp()).load(bean.userHead).error(R.mipmap.icon_my_head_man).placeholder(R.mipmap.icon_my_head_man).centerCrop().into(pop_employee_location_head);
            TextView pop_employee_location_name = (TextView) view.findViewById(R.id.pop_employee_location_name);
            pop_employee_location_name.setText(bean.userName);
            TextView pop_employee_location_dept = (TextView) view.findViewById(R.id.pop_employee_location_dept);
            pop_employee_location_dept.setText(bean.deptName);
        }
    }

    /**
     * 地图加载监听
     */
    @Override
    public void onMapLoaded() {
        // The employee list is loaded only once the map is ready, so markers can be added as soon
        // as locations arrive.
        getData();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LogKit.e("LocationTrace", "onMarkerClick");
        showMarker(marker);
        // Returning false also keeps the map's default marker-click handling.
        return false;
    }

    /**
     * 监听点击infowindow窗口事件回调
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    //设置结果标题
    private void setResultTitle() {
        // With no pages the title shows a count of 0; otherwise it shows total employees, the
        // 1-based current page and the page count.
        if (pageTotal == 0) {
            activity_employee_trace_title.setMainTitle(getString(R.string.canshurenzhengzaishangbaoweizhi, 0));
        } else {
            activity_employee_trace_title.setMainTitle(getString(R.string.canshurenzhengzaishangbaoweizhicanshu, totalEmployee, currentPage + 1, pageTotal));
        }
    }

}
