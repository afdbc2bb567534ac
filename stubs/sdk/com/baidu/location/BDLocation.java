package com.baidu.location;

import android.location.Location;

/**
 * Stands in for Baidu location's BDLocation: one fix, made from the android.location.Location that
 * Android's LocationManager delivered. Coordinates are passed on as Android gives them.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;

	BDLocation(Location location) {
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
