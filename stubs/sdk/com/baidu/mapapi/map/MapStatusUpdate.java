package com.baidu.mapapi.map;

/**
 * Stands in for Baidu map's MapStatusUpdate: a move of the map to a new MapStatus.
 */
public class MapStatusUpdate {

	final MapStatus mapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}
}
