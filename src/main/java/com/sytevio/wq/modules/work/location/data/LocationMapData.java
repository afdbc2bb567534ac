/*
 * Pairs a total distance, kept as a string, with a list of LoactionLatlng points for one day; it
 * is a plain holder with no logic beyond its accessors.
 */
package com.sytevio.wq.modules.work.location.data;

import com.sytevio.wq.data.BaseData;

import java.util.List;

/**
 * 轨迹总长和同一天轨迹位置列表数据
 */

public class LocationMapData extends BaseData {

	private String distance;// 总长

	private List<LoactionLatlng> tracks; // list 集合

	
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public List<LoactionLatlng> getTracks() {
		return tracks;
	}

	public void setTracks(List<LoactionLatlng> tracks) {
		this.tracks = tracks;
	}

}
