package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * Stands in for Baidu map's PolylineOptions: a line through points, with width, dotting and a
 * texture per segment. As in Baidu's SDK, points() refuses fewer than two points or a null point.
 */
public class PolylineOptions extends OverlayOptions {

	private int width = 5;
	private List<LatLng> points;
	private boolean dottedLine;
	private List<BitmapDescriptor> customTextureList;
	private List<Integer> textureIndex;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		if (points == null) {
			throw new IllegalArgumentException("points list can not be null");
		}
		if (points.size() < 2) {
			throw new IllegalArgumentException("points count can not less than 2");
		}
		if (points.contains(null)) {
			throw new IllegalArgumentException("points list can not contains null");
		}
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions dottedLine(boolean dottedLine) {
		this.dottedLine = dottedLine;
		return this;
	}

	public PolylineOptions customTextureList(List<BitmapDescriptor> customTextureList) {
		this.customTextureList = customTextureList;
		return this;
	}

	public PolylineOptions textureIndex(List<Integer> textureIndex) {
		this.textureIndex = textureIndex;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
