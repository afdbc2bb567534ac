/*
 * Shows a trajectory on a Baidu map inside a fragment of TrajectoryLocationActivity. onCreateView
 * binds the host activity and the map, which getLocationData and showCurrentPositon both rely on,
 * so those must run after it. getLocationData requests a track for a date and trMid and resets the
 * map and both point lists. It then centers on the first point, adds start, end, plain and rotated
 * direction markers, and joins the kept points with a textured polyline. When the request fails or
 * returns no points, the map centers on the activity's current position instead.
 */
package com.sytevio.wq.modules.work.location.ft;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.work.location.TrajectoryLocationActivity;
import com.sytevio.wq.modules.work.location.data.LoactionLatlng;
import com.sytevio.wq.modules.work.location.data.LocationMapData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LocationMapFragment extends Fragment {
	public MapView mMapView;
	public BaiduMap mBaiduMap;
	private TrajectoryLocationActivity ctx;
	private View view;
	//轨迹存放对象
	private List<LatLng> latLngs = new ArrayList<LatLng>();
	/**
	 * Raw track points from the server. latLngs keeps only the parsed points whose latitude and
	 * longitude are both non-zero, and that subset becomes the polyline.
	 */
	private List<LoactionLatlng> loactionLatlngs = new ArrayList<LoactionLatlng>();
	/**
	 * When true, onCreateView centers the map on the activity's current position as soon as the
	 * view is built.
	 */
	private boolean bEmpty = false;
	//A地图图标
	private BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_geo);
	//轨迹线路图标
	private BitmapDescriptor mapLine = BitmapDescriptorFactory
			.fromResource(R.drawable.bg_xianlu);
	/**
	 * Arrow icon for middle track points, rotated to their heading; lcStart and lcEnd mark the
	 * first and last points.
	 */
	private BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_direction2x);
	private BitmapDescriptor lcStart = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_qi);
	private BitmapDescriptor lcEnd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_zhong);
	private String mapDistance;

	public void setbEmpty(boolean bEmpty) {
		this.bEmpty = bEmpty;
	}

	public boolean isbEmpty() {
		return bEmpty;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host to be a TrajectoryLocationActivity; ctx later supplies the
		// distance label and the current coordinates.
		ctx = (TrajectoryLocationActivity) getActivity();

		view = inflater.inflate(R.layout.fragment_location_map, container, false);
		mMapView = (MapView) view.findViewById(R.id.bmapView);

		mBaiduMap = mMapView.getMap();
		//开启定位图层
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
				  true, null));
		mBaiduMap.clear();

		if(bEmpty){
			showCurrentPositon();
		}

		return view;
	}
	//获取轨迹数据
	public void getLocationData(Integer page, String trDate,String trMid) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.TRAJECTORY_LOCATION_MAP.order());
		params.put("trDate", trDate);
		params.put("trMid", trMid);
		// ctx is handed to the requester, so onCreateView must already have run when this is
		// called.
		UserService.getDataFromServer(params,
				new ServiceRequester(ctx) {
					public void onResult(ResultEx result) {
						MapStatus.Builder builder = new MapStatus.Builder();
						if (result.isSuccess()) {
							mBaiduMap.clear();
							//清空轨迹数据
							if (StrUtil.listNotNull(loactionLatlngs)) {
								loactionLatlngs.clear();
								latLngs.clear();
							}
							LocationMapData locationData = result.getDataObject(LocationMapData.class);
							//设置轨迹总长（米）
							if(StrUtil.notEmptyOrNull(locationData.getDistance())) {
								ctx.tvDistance.setText("轨迹总长"+locationData.getDistance() +"米");
							}else{
								ctx.tvDistance.setText("");
							}

							List<LoactionLatlng> list = locationData.getTracks();
							//移动到A点
							if (StrUtil.listNotNull(list)) {
								// pointx is parsed as latitude and pointy as longitude; the camera
								// goes to the first point at zoom 13 even if that point is later
								// skipped for being zero.
								LatLng ll = getLatLng(list.get(0).getPointx(),list.get(0).getPointy());
								builder.target(ll).zoom(13.0f);
								mBaiduMap.animateMapStatus(MapStatusUpdateFactory
										.newMapStatus(builder.build()));
								loactionLatlngs.addAll(list);
								if (StrUtil.listNotNull(loactionLatlngs)) {
									for (int i = 0; i < loactionLatlngs.size(); i++) {
										//计算轨迹集合坐标
										LatLng latLng = getLatLng(loactionLatlngs.get(i).getPointx(),loactionLatlngs.get(i).getPointy());
										// A point with a zero coordinate gets no marker and no
										// line vertex, but i still counts it, so a zero first or
										// last point gets no start or end marker.
										if (latLng.latitude == 0 || latLng.longitude == 0
												) continue;

										latLngs.add(latLng);
										//跟踪一个点
										if (loactionLatlngs.size() == 1) {
											addMaker(latLng, false,0);
											addSE(latLng,true);//开始结束点
											break;
										} else {
											if(i == 0){
												addSE(latLng, true);
												addMaker(latLng, false,0);
											}else if(i == loactionLatlngs.size()-1){
												addSE(latLng, false);
												addMaker(latLng, false,0);
											}else {
												// Index i+1 always exists here because i is neither
												// first nor last; gps2d returns degrees between -90
												// and 90.
												Double cancer = gps2d(loactionLatlngs.get(i).getPointx(),loactionLatlngs.get(i).getPointy(),loactionLatlngs.get(i+1).getPointx(),loactionLatlngs.get(i+1).getPointy());
												// If the next pointx is larger, the angle is
												// negated: 30 becomes -30. Otherwise it is shifted
												// by 180 toward its sign: 30 becomes 210 and -30
												// becomes -210.
												if(getDirection(loactionLatlngs.get(i).getPointx(),loactionLatlngs.get(i+1).getPointx())){
													cancer = -cancer;
												}else{
													if(cancer<0){
														cancer = -180+cancer;
													}else{
														cancer = 180+cancer;
													}

												}
												addMaker(latLng, true,cancer);
											}

										}
									}
								}

								// The single texture index 0 selects mapLine for every segment of
								// the line.
								List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
								textureList.add(mapLine);
								List<Integer> textureIndexs = new ArrayList<Integer>();
								textureIndexs.add(0);
								//折线
								try{
									OverlayOptions ooPolyline = new PolylineOptions().width(9).points(latLngs)
											.dottedLine(false).customTextureList(textureList)
											.textureIndex(textureIndexs);

									mBaiduMap.addOverlay(ooPolyline);
								}catch(Exception e){

								}

							} else {
								//默认显示当前位置
								showCurrentPositon();
							}
						}
					}

					@Override
					public void onError(Integer errCode) {
						super.onError(errCode);
						mBaiduMap.clear();
						// On failure the map is cleared and falls back to the activity's current
						// position.
						showCurrentPositon();
					}
				}
		);
	}

	/**
	 * 显示当前位置
	 */
	public void showCurrentPositon(){
		MapStatus.Builder builder = new MapStatus.Builder();
		LatLng ll = new LatLng(ctx.getLatitude(), ctx.getLongitude());
		builder.target(ll).zoom(13.0f);
		//添加marker覆盖物
		addMaker(ll,false, 0);
		//移动到该点
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
	}

	//计算两个坐标的中间点
	public LatLng getMidLatLng(String latA,String LonA,String latB ,String LonB){
		BigDecimal bdA = new BigDecimal(latA);
		BigDecimal bdbA = new BigDecimal(LonA);
		BigDecimal bdB = new BigDecimal(latB);
		BigDecimal bdbB = new BigDecimal(LonB);
		BigDecimal two = new BigDecimal(2);
		// Halving always terminates in decimal, so divide without a scale cannot throw here; for
		// example "30.1" and "30.2" give 30.15.
		Double lat = bdA.add(bdB).divide(two).doubleValue();;
		Double lon = bdbA.add(bdbB).divide(two).doubleValue();
		LatLng latLng =  new LatLng(lat,lon);

		return latLng;
	}
	/**
	 * 添加marker覆盖物
	 *
	 * @param latLng
	 * 当前经纬度
	 * @param isPosition
	 * 是否使用方向图标
	 * @param cercan
	 * 旋转角度
	 */
	public void addMaker(LatLng latLng, boolean isPosition,double cercan) {
		// Both branches differ only in the icon; the plain marker is also rotated by cercan, which
		// its callers pass as 0.
		if (isPosition) {
			OverlayOptions ooB = new MarkerOptions().position(latLng).icon(bdB)
					.zIndex(1).rotate((float)cercan).anchor(0.5f,0.5f);
			mBaiduMap.addOverlay(ooB);

		} else {
			OverlayOptions ooA = new MarkerOptions().position(latLng).icon(bdA)
					.zIndex(1).rotate((float)cercan).anchor(0.5f,0.5f);
			mBaiduMap.addOverlay(ooA);
		}
	}
	/**
	 * 添加开始结束点
	 *
	 * @param latLng
	 * 当前经纬度
	 * @param isPosition
	 * true为起点，false为终点
	 */
	public void addSE(LatLng latLng, boolean isPosition){
		// The start marker's zIndex of 101 puts it above the end marker at 100 and above ordinary
		// markers at 1 when they overlap.
		if(isPosition){
			OverlayOptions ooSt = new MarkerOptions().position(latLng)
					.icon(lcStart).zIndex(101);
			mBaiduMap.addOverlay(ooSt);
		}else{
			OverlayOptions ooEn = new MarkerOptions().position(latLng)
					.icon(lcEnd).zIndex(100);
			mBaiduMap.addOverlay(ooEn);
		}
	}
	/**
	 * 计算LatLng
	 *
	 * @param pointX
	 * 纬度
	 * @param pointY
	 * 经度
	 */
	public LatLng getLatLng(String pointX, String pointY) {
		// Double.valueOf throws NumberFormatException for non-numeric text and
		// NullPointerException for null.
		Double latitude = Double.valueOf(pointX);
		Double longitude = Double.valueOf(pointY);
		return new LatLng(latitude, longitude);
	}

	/**
	 * 将两个GPS坐标转为为角度
	 *
	 * @param lat_ax
	 * A点纬度
	 * @param lng_ay
	 * A点经度
	 * @param lat_bx
	 * B点纬度
	 * @param lng_by
	 * B点经度
	 * @return double
	 * 角度
	 */
	public double gps2d(String lat_ax, String lng_ay, String lat_bx, String lng_by) {
		Double lat_a = Double.valueOf(lat_ax);
		Double lng_a = Double.valueOf(lng_ay);
		Double lat_b = Double.valueOf(lat_bx);
		Double lng_b = Double.valueOf(lng_by);

		double d = 0;
		lat_a = lat_a * Math.PI / 180;
		lng_a = lng_a * Math.PI / 180;
		lat_b = lat_b * Math.PI / 180;
		lng_b = lng_b * Math.PI / 180;

		// The spherical law of cosines gives cos of the central angle, and sqrt(1-d*d) is its
		// sine. The bearing's sine is cos(lat_b)·sin(Δlng) divided by that value. For example
		// A(0,0) and B(0,1) give 1, so asin returns 90.
		d = Math.sin(lat_a) * Math.sin(lat_b) + Math.cos(lat_a)
				* Math.cos(lat_b) * Math.cos(lng_b - lng_a);
		d = Math.sqrt(1 - d * d);
		d = Math.cos(lat_b) * Math.sin(lng_b - lng_a) / d;
		d = Math.asin(d) * 180 / Math.PI;

		return d;
	}

	/**
	 * 判断移动方向
	 */
	public boolean getDirection(String lat_ax, String lat_bx){
		Double lat_a = Double.valueOf(lat_ax);
		Double lat_b = Double.valueOf(lat_bx);
		boolean b;
		lat_a = lat_a * Math.PI / 180;
		lat_b = lat_b * Math.PI / 180;
		// Scaling both values to radians keeps their order, so the result is true only when the
		// second value is strictly greater.
		if (lat_b-lat_a>0){
			b=true;
		}else{
			b=false;
		}
		return b;
	}

	/**
	 * 字符串转换double
	 */
	public double Str2Dou(String str){
		return Double.valueOf(str);
	}

	@Override
	public void onResume() {
		// Forwards the fragment lifecycle to the MapView, which needs these calls to resume and
		// pause its rendering.
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// 在fragment执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
	}
	public String getMapDistance() {
		return mapDistance;
	}

	public void setMapDistance(String mapDistance) {
		this.mapDistance = mapDistance;
	}
}
