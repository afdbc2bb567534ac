/*
 * Wraps a Baidu LocationClient. initLocate configures it and registers one listener, getMyAddr
 * starts it again, and locationClientStop stops it. Each accepted fix is reverse geocoded with the
 * platform Geocoder on a new thread and then delivered on the main thread to the location
 * callback. If a POI callback was given, it also gets a one-entry list for the fix itself. A
 * generation counter, raised by locationClientStop, drops geocoded results that come back after a
 * stop.
 */
package com.sytevio.wq.component.utils.locate;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.sytevio.utils.L;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.PosData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位: one fix (or one every locSec seconds) from the location client, handed over with its
 * address (reverse geocoded when the device can) and, when asked for, the places around it.
 */
public class GetMyLocation {

	public interface MyLocationCallBack {
		/** locData is null when no fix could be had. */
		void MyLocationCallBackDo(MyLocationData myLocationData, MyLocData locData);
	}

	public interface MyLocationPoiCallBack {
		void MyLocationPoiCallBackDo(List<PosData> posDatas);
	}

	private Context ctx;
	private LocationClient client;
	private MyLocationCallBack callBack;
	private MyLocationPoiCallBack poiCallBack;
	private int scanSpan = 0;
	/**
	 * Raised by locationClientStop and read inside the main-thread post; volatile makes the new
	 * value visible across threads.
	 */
	private volatile int generation = 0;

	private final BDLocationListener listener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Only GPS, network, offline and cache fixes are accepted; a null location or any
			// other type reports null to the location callback right away, and the POI callback
			// gets nothing.
			int type = location == null ? 0 : location.getLocType();
			if (location == null || (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
					&& type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation)) {
				if (callBack != null) {
					callBack.MyLocationCallBackDo(null, null);
				}
				return;
			}
			// Captured before geocoding starts; if locationClientStop runs meanwhile, the
			// comparison on the main thread drops this result.
			final int gen = generation;
			final MyLocationData data = new MyLocationData.Builder().latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			final Handler main = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Geocoder lookups can block on the network, so they run off the main thread;
					// a null address still delivers the fix with coordinates only.
					final Address address = reverse(location.getLatitude(), location.getLongitude());
					main.post(new Runnable() {
						@Override
						public void run() {
							if (gen == generation) {
								deliver(data, location, address);
							}
						}
					});
				}
			}).start();
		}

		@Override
		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
		}
	};

	public void initLocate(Context ctx, MyLocationCallBack callBack, MyLocationPoiCallBack poiCallBack) {
		initLocate(ctx, callBack, poiCallBack, 0);
	}

	/** locSec &gt; 0: a fix every locSec seconds until locationClientStop. */
	public void initLocate(Context ctx, MyLocationCallBack callBack, MyLocationPoiCallBack poiCallBack, int locSec) {
		// The application context is kept so the client and the Geocoder do not reference the
		// calling activity.
		this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		this.callBack = callBack;
		this.poiCallBack = poiCallBack;
		// Seconds become milliseconds: locSec 30 gives a scan span of 30000, and 0 or a negative
		// value gives 0, a single fix.
		this.scanSpan = locSec > 0 ? locSec * 1000 : 0;
		client = new LocationClient(this.ctx);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Coordinates come in bd09ll, the system of the Baidu map that shows them.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setScanSpan(scanSpan);
		client.setLocOption(option);
		// getMyAddr depends on this call: while client is null it does nothing.
		client.registerLocationListener(listener);
	}

	/** Starts locating (again). */
	public void getMyAddr() {
		if (client == null) {
			return;
		}
		// Stopping before starting makes a call on a running client begin locating again.
		client.stop();
		client.start();
	}

	public void locationClientStop() {
		// Raised before the stop so that any geocode already in flight is discarded.
		generation++;
		if (client != null) {
			client.stop();
		}
	}

	private Address reverse(double lat, double lng) {
		try {
			if (Geocoder.isPresent()) {
				// Locale.CHINA asks for Chinese address text, and only the best match is
				// requested.
				List<Address> list = new Geocoder(ctx, Locale.CHINA).getFromLocation(lat, lng, 1);
				if (list != null && !list.isEmpty()) {
					return list.get(0);
				}
			}
		} catch (Exception e) {
			L.e("geocode " + e);
		}
		return null;
	}

	private void deliver(MyLocationData data, BDLocation location, Address address) {
		String addrStr = null;
		String provinc = null, city = null, district = null, street = null, strNum = null, name = null;
		if (address != null) {
			provinc = address.getAdminArea();
			city = address.getLocality();
			district = address.getSubLocality();
			street = address.getThoroughfare();
			strNum = address.getSubThoroughfare();
			name = address.getFeatureName();
			// Only the first address line becomes addrStr; a negative max index means the address
			// has no lines.
			addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
		}
		MyLocData locData = new MyLocData(location.getLatitude(), location.getLongitude(), addrStr, name);
		if (callBack != null) {
			callBack.MyLocationCallBackDo(data, locData);
		}
		if (poiCallBack != null) {
			List<PosData> pois = new ArrayList<PosData>();
			PosData here = new PosData();
			here.setY(location.getLatitude());
			here.setX(location.getLongitude());
			// The name falls back from the feature name to the address line and then to a
			// placeholder.
			here.setName(name != null ? name : (addrStr != null ? addrStr : "[位置]"));
			here.setAddr(addrStr != null ? addrStr : "");
			pois.add(here);
			poiCallBack.MyLocationPoiCallBackDo(pois);
		}
	}
}
