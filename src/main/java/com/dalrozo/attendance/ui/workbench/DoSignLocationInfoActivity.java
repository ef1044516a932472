/*
 * Shows the attendance sign-in areas on an AMap map and tells the user whether their current
 * position lies inside any of them. When the map finishes loading, it enables the re-locate
 * button, requests the area list for the intent's "type" through AttendanceLogic, and calls
 * getPermissions for fine location with request code 1. Each successful response clears the map,
 * draws a marker and a circle for every parsable area, and fills the list adapter. mapCircle holds
 * one entry per response item in the same order, so tapping list row N zooms to circle N. Location
 * updates center the camera once, then test the position against the circles and set the status
 * text.
 */
package com.dalrozo.attendance.ui.workbench;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.logic.attendance.AttendanceLogic;
import com.dalrozo.attendance.model.attendance.DoSignLocationModel;
import com.dalrozo.attendance.ui.common.BaseMapViewActivity;

import java.util.ArrayList;
import java.util.List;

public class DoSignLocationInfoActivity extends BaseMapViewActivity implements AMap.OnMyLocationChangeListener {
	private TextView do_sign_location_status;
	private TextView do_sign_re_location;

	private DoSignLocationInfoAdapter mDoSignLocationInfoAdapter;

	private MyLocationStyle myLocationStyle;

	/**
	 * Read from the intent extra "type" with default 0; sent with the area request and handed to
	 * the adapter, which shows the GPS icon for 0 and the other icon for any other value.
	 */
	private int type = 0;

	/**
	 * Makes the camera jump to the user only on the first location fix; later fixes leave the
	 * camera where the user moved it.
	 */
	private boolean isFirst = true;

	/**
	 * Index-aligned with the adapter's rows: one entry per response item, null where that item's
	 * coordinates or radius failed to parse, so a row position can index this list directly.
	 */
	private List<Circle> mapCircle = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_sign_location_info);
		type = getIntent().getIntExtra("type", 0);

		initView();
	}

	private void initView() {
		findViewById(R.id.do_sign_location_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		do_sign_location_status = (TextView) findViewById(R.id.do_sign_location_status);

		do_sign_re_location = (TextView) findViewById(R.id.do_sign_re_location);
		// Kept disabled until the map has loaded, because the response handler draws on aMap.
		do_sign_re_location.setEnabled(false);
		do_sign_re_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新获取签到地址
				getSignLocationInfo();
			}
		});


		RecyclerView do_sign_location_recycler_view = (RecyclerView) findViewById(R.id.do_sign_location_recycler_view);
		do_sign_location_recycler_view.setLayoutManager(new LinearLayoutManager(this));
		mDoSignLocationInfoAdapter = new DoSignLocationInfoAdapter(this, type);
		do_sign_location_recycler_view.setAdapter(mDoSignLocationInfoAdapter);
		// The adapter constructor does not keep its type argument, so this call is what sets its
		// icon choice.
		mDoSignLocationInfoAdapter.setType(type);
		mDoSignLocationInfoAdapter.setOnItemClickListener(new DoSignLocationInfoAdapter.OnItemClickListener() {
			@Override
			public void OnItemClick(int position) {
				// Entries for unparsable items are null, so those rows do nothing when tapped.
				Circle circle = mapCircle.get(position);
				if (circle != null) {
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(circle.getCenter(), 16);
					aMap.animateCamera(cameraUpdate);
				}
			}
		});
	}

	@Override
	public void initMap() {
		super.initMap();
		// aMap comes from the base class and may be null here, in which case no location display
		// or load listener is set up.
		if (aMap != null) {
			//设置定位模式
			myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
			myLocationStyle.interval(3000);
			// This mode keeps locating and rotates the blue dot without recentering the camera;
			// centering is done once by hand in onMyLocationChange.
			myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);

			// Zero stroke and transparent fill hide the accuracy circle, so only the sign-in
			// circles are drawn as circles.
			myLocationStyle.strokeWidth(0f);
			myLocationStyle.radiusFillColor(Color.TRANSPARENT);
			aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
			aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示，非必需设置。
			aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
			aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
			aMap.setOnMyLocationChangeListener(this);
			// The area request and the permission request wait for the map to load, so the
			// response can draw on it.
			aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
				@Override
				public void onMapLoaded() {
					do_sign_re_location.setEnabled(true);
					getSignLocationInfo();
					getPermissions(Manifest.permission.ACCESS_FINE_LOCATION, 1, R.string.no_location_permission);
				}
			});
		}
	}

	private void getSignLocationInfo() {
		// Disabled while a request is pending and re-enabled in onResponse, so repeated taps
		// cannot start overlapping requests.
		do_sign_re_location.setEnabled(false);
		AttendanceLogic.getInstance().getDoSignLocationInfo(getSignLocationInfoListener, type);
	}

	/**
	 * Three outcomes: code 200 with items draws and lists them; code 200 with an empty list, or
	 * any other code or null data, clears the map, the circles and the list and shows a message.
	 * Clearing mapCircle means later location fixes skip the containment test.
	 */
	private TaskListener<DoSignLocationModel.DoSignLocationResponse> getSignLocationInfoListener = new TaskListener<DoSignLocationModel.DoSignLocationResponse>() {
		@Override
		protected void onResponse(DoSignLocationModel.DoSignLocationResponse result) {
			do_sign_re_location.setEnabled(true);
			if (result.code == 200 && result.data != null) {
				if (result.data.isEmpty()) {
					aMap.clear();
					mapCircle.clear();
					do_sign_location_status.setText(R.string.nindegongsiweishezhikeyongkaoqindidian);
					mDoSignLocationInfoAdapter.resetData();
				} else {
					// The status text is not set here; it changes on the next location fix once
					// mapCircle is non-empty.
					drawSignRegion(result.data);
					mDoSignLocationInfoAdapter.setData(result.data);
				}

			} else {
				aMap.clear();
				mapCircle.clear();
				do_sign_location_status.setText(R.string.wufahuoqukaoqinfanwei);
				mDoSignLocationInfoAdapter.resetData();
			}
		}
	};

	@Override
	public void onTitleRight1LayoutClick() {
		super.onTitleRight1LayoutClick();
		finish();
	}

	@Override
	public void onMyLocationChange(Location location) {
		//定位回调监听
		LogKit.e("onMyLocationChange");
		if (isFirst) {
			isFirst = false;
			// Same fixed zoom 16 as initMap and the row-tap handler.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);
			aMap.animateCamera(cameraUpdate);
		}
		// With no circles the containment test is skipped and the status text stays as it is.
		if (!mapCircle.isEmpty()) {
			//判断是否进入签到范围
			isEnterSignRegion(location);
		}
	}

	/**
	 * Rebuilds the map overlays from scratch. Longitude, latitude and radius arrive as strings; a
	 * null or unparsable value adds null to mapCircle and skips that item, keeping indexes
	 * aligned. Example: three items where the second has latitude "abc" give [circle, null,
	 * circle]. Integer.valueOf reports null as NumberFormatException, so the radius catch also
	 * covers null.
	 */
	private void drawSignRegion(List<DoSignLocationModel.DoSignLocationBean> data) {
		if (aMap != null) {
			aMap.clear();
			mapCircle.clear();
			for (DoSignLocationModel.DoSignLocationBean doSignLocationBean : data) {
				double longitude;
				double latitude;
				int radius;
				try {
					longitude = Double.valueOf(doSignLocationBean.longitude);
				} catch (NumberFormatException | NullPointerException e) {
					mapCircle.add(null);
					continue;
				}
				try {
					latitude = Double.valueOf(doSignLocationBean.latitude);
				} catch (NumberFormatException | NullPointerException e) {
					mapCircle.add(null);
					continue;
				}
				try {
					radius = Integer.valueOf(doSignLocationBean.radius);
				} catch (NumberFormatException e) {
					mapCircle.add(null);
					continue;
				}
				LatLng latLng = new LatLng(latitude, longitude);
				aMap.addMarker(new MarkerOptions()
						.draggable(false)
						.icon(BitmapDescriptorFactory
								.fromResource(R.mipmap.icon_select_location_point))
						.setFlat(true)
						.position(latLng));
				// Radius is in metres; alpha 64 of 255 makes fill and stroke about a quarter
				// opaque.
				Circle circle = aMap.addCircle(new CircleOptions()
						.center(latLng)
						.radius(radius)
						.fillColor(Color.argb(64, 90, 143, 240))
						.strokeColor(Color.argb(64, 90, 143, 240))
						.strokeWidth(1));
				mapCircle.add(circle);
			}
		}
	}

	/**
	 * Stops at the first circle that contains the point and skips null entries; the status text
	 * shows the result either way.
	 */
	private boolean isEnterSignRegion(Location aMapLocation) {
		LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		boolean contains = false;
		for (Circle circle : mapCircle) {
			contains = circle != null && circle.contains(latLng);
			if (contains) break;
		}
		if (contains) {
			do_sign_location_status.setText(R.string.ninyijinrukaoqinfanwei);
		} else {
			do_sign_location_status.setText(R.string.ninweijinrukaoqinfanwei);
		}
		return contains;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// An empty grantResults, as when the request is cancelled, counts as a denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			//允许
			if (requestCode == 1) {
				myLocationStyle.showMyLocation(true);
				if (aMap != null) {
					aMap.setMyLocationStyle(myLocationStyle);
				}
			}
		} else {
			//拒绝
			if (requestCode == 1) {
				// Without permission no position can be tested, so the blue dot is hidden and the
				// status says the user is outside the area.
				myLocationStyle.showMyLocation(false);
				if (aMap != null) {
					aMap.setMyLocationStyle(myLocationStyle);
				}
				do_sign_location_status.setText(R.string.ninweijinrukaoqinfanwei);
				ToastKit.showToast(R.string.no_location_permission);
			}
		}
	}

	@Override
	public void alreadyPermissions(String permission) {
		super.alreadyPermissions(permission);
		myLocationStyle.showMyLocation(true);
		if (aMap != null) {
			aMap.setMyLocationStyle(myLocationStyle);
		}
	}
}
