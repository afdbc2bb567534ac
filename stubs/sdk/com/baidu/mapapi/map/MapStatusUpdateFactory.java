package com.baidu.mapapi.map;

/**
 * Stands in for Baidu map's MapStatusUpdateFactory: makes the move to a given MapStatus.
 */
public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
		return new MapStatusUpdate(mapStatus);
	}
}
