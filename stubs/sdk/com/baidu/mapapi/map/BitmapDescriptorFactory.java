package com.baidu.mapapi.map;

/**
 * Stands in for Baidu map's BitmapDescriptorFactory: makes a BitmapDescriptor from a drawable
 * resource (kept by id; nothing is drawn).
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
