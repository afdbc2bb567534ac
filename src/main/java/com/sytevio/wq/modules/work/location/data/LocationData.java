/*
 * Holds one response of the trajectory list request: the total distance as a string and the stay
 * segments that LocationListFrament pages into its list.
 */
package com.sytevio.wq.modules.work.location.data;

import com.sytevio.wq.data.BaseData;

import java.util.List;

/**
 * 位置列表数据
 */

public class LocationData extends BaseData {

	private String distance;// String 里程数

	private List<LocationListData> tracks; // list 集合

	
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public List<LocationListData> getTracks() {
		return tracks;
	}

	public void setTracks(List<LocationListData> tracks) {
		this.tracks = tracks;
	}

}
