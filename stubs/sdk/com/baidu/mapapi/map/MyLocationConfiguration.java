package com.baidu.mapapi.map;

/**
 * Stands in for Baidu map's MyLocationConfiguration: how the my-location layer shows the user's
 * position (mode, whether it shows direction, a custom marker or null for the default one).
 */
public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
