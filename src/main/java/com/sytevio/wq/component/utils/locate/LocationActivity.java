/*
 * Shows one place with a marker on a Baidu map and, in choose mode, lets the user relocate and
 * confirm it. onCreate shows a passed place that has coordinates. Without one, it locates in
 * choose mode or otherwise shows a no-location text. Fixes come from one GetMyLocation built on
 * first use and reused on each relocate, and onDestroy stops it so a late fix is not shown.
 */
package com.sytevio.wq.component.utils.locate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.modules.work.punch.PunchRuleDetailActivity;

/**
 * 位置信息: shows a place on the map (basedata, a MyLocData). When the caller lets the user choose
 * (extra "canSelct" or KEY_BASE_BOOLEAN) the current position is located and the right button
 * ("rightStr", else "确定") returns the shown place as "key_loc_data"; "下一步" (setting up
 * attendance) goes on to a new rule at the place instead. The title is the key or "title".
 */
public class LocationActivity extends SharedDetailTitleActivity {

	/**
	 * Result extra that holds the chosen MyLocData.
	 */
	public static final String KEY_LOC_DATA = "key_loc_data";

	private MapView mapView;
	private TextView tvAddr;
	/**
	 * Either the passed place or the latest fix; the right button sends whatever it holds.
	 */
	private MyLocData locData;
	private boolean canSelect;
	private GetMyLocation myLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		canSelect = getIntent().getBooleanExtra("canSelct", false) || getIntent().getBooleanExtra("KEY_BASE_BOOLEAN", false);
		if (getDataParam() instanceof MyLocData) {
			locData = (MyLocData) getDataParam();
		}
		mapView = (MapView) findViewById(R.id.mapView);
		tvAddr = (TextView) findViewById(R.id.tvAddr);
		String title = StrUtil.notEmptyOrNull(getKey()) ? getKey() : getIntent().getStringExtra("title");
		if (StrUtil.isEmptyOrNull(title)) {
			title = "位置信息";
		}
		String rightStr = getIntent().getStringExtra("rightStr");
		if (canSelect) {
			sharedTitleView.initTopBanner(title, StrUtil.notEmptyOrNull(rightStr) ? rightStr : "确定");
			findViewById(R.id.llRelocate).setOnClickListener(this);
		} else {
			sharedTitleView.initTopBanner(title);
			findViewById(R.id.llRelocate).setVisibility(View.GONE);
		}
		// Both coordinates must be set; a place with a null latitude or longitude is treated as
		// absent, so choose mode locates instead.
		if (locData != null && locData.getLatitude() != null && locData.getLongitude() != null) {
			showPlace();
		} else if (canSelect) {
			locate();
		} else {
			tvAddr.setText("没有位置信息");
		}
	}

	private void locate() {
		tvAddr.setText("正在定位...");
		// The locator is built once and reused, so repeated relocate taps restart the same client
		// instead of adding clients.
		if (myLocation == null) {
			myLocation = new GetMyLocation();
			myLocation.initLocate(this, new GetMyLocation.MyLocationCallBack() {
				@Override
				public void MyLocationCallBackDo(MyLocationData myLocationData, MyLocData data) {
					// On a failed fix the map keeps the previous place and only the text changes;
					// tapping relocate tries again.
					if (data == null) {
						tvAddr.setText("定位失败,点击重试~");
						return;
					}
					locData = data;
					showPlace();
				}
			}, null);
		}
		myLocation.getMyAddr();
	}

	private void showPlace() {
		// The place name is preferred over the address line. With neither, coordinates are shown:
		// latitude 39.915 and longitude 116.404 give "39.915000, 116.404000".
		String addr = StrUtil.notEmptyOrNull(locData.getAddrName()) ? locData.getAddrName() : locData.getAddrStr();
		if (StrUtil.isEmptyOrNull(addr)) {
			addr = String.format("%.6f, %.6f", locData.getLatitude(), locData.getLongitude());
		}
		tvAddr.setText(addr);
		LatLng point = new LatLng(locData.getLatitude(), locData.getLongitude());
		BaiduMap map = mapView.getMap();
		// Clearing first leaves a single marker after a relocate.
		map.clear();
		map.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.loc_marker)));
		map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(17f).build()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sharedTitleView.getButtonStringRight()) {
			// Nothing is confirmed until a place with a latitude exists, for example while the
			// first fix is still pending.
			if (locData == null || locData.getLatitude() == null) {
				return;
			}
			// Matched exactly against the caller's rightStr extra, so only that label switches to
			// the rule flow.
			if ("下一步".equals(getIntent().getStringExtra("rightStr"))) {
				// setting up attendance: the place goes on to a new rule
				Intent next = new Intent(this, PunchRuleDetailActivity.class);
				next.putExtra("locate", locData);
				startActivity(next);
				finish();
				return;
			}
			Intent data = new Intent();
			data.putExtra(KEY_LOC_DATA, locData);
			setResult(RESULT_OK, data);
			finish();
		} else if (v.getId() == R.id.llRelocate) {
			locate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view follows the activity lifecycle, so resume, pause and destroy are forwarded
		// to it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		if (myLocation != null) {
			// Stopping raises the locator's generation, so a fix still being geocoded is not
			// delivered to this destroyed screen.
			myLocation.locationClientStop();
		}
		mapView.onDestroy();
		super.onDestroy();
	}
}
