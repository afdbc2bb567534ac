package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Stands in for Baidu location's LocationClient. It hands on to Android's LocationManager: start()
 * asks the network provider (and GPS when the option opens it) for updates on the main thread, and
 * every fix reaches the registered BDLocationListeners as a BDLocation. A scan span under 1000 ms
 * means one fix, after which the client stops listening; stop() ends the updates.
 */
public class LocationClient {

	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		long minTime = option.scanSpan >= 1000 ? option.scanSpan : 0;
		List<String> present = locationManager.getAllProviders();
		Location cached = null;
		for (String provider : providers) {
			if (!present.contains(provider)) {
				continue;
			}
			locationManager.requestLocationUpdates(provider, minTime, 0, androidListener, Looper.getMainLooper());
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null && (cached == null || last.getTime() > cached.getTime())) {
				cached = last;
			}
		}
		if (!option.disableCache && cached != null) {
			deliver(cached);
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		locationManager.removeUpdates(androidListener);
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		if (option.scanSpan < 1000) {
			stop();
		}
		BDLocation bdLocation = new BDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
