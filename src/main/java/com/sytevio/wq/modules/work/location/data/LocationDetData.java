/*
 * Holds one page of track detail points plus the total distance as an Integer;
 * LocationListDetailFragment appends the tracks and shows the distance as 轨迹总长...米.
 */
package com.sytevio.wq.modules.work.location.data;

import com.sytevio.wq.data.BaseData;

import java.util.List;

/**
 * 轨迹总长和具体轨迹数据列表
 */

public class LocationDetData extends BaseData {

	private Integer distance;// 里程数

	private List<LocationDetailData> tracks; // list 集合

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public Integer getDistance() {
		return distance;
	}

	public List<LocationDetailData> getTracks() {
		return tracks;
	}

	public void setTracks(List<LocationDetailData> tracks) {
		this.tracks = tracks;
	}

}
