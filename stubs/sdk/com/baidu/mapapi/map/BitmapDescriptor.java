package com.baidu.mapapi.map;

/**
 * Stands in for Baidu map's BitmapDescriptor: the image of a marker or line texture, kept as the
 * drawable resource it comes from.
 */
public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
