package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stands in for Baidu map's MapView: a plain view (no tiles are drawn) holding one BaiduMap, which
 * keeps the overlays and the map status put on it. onDestroy clears the map.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing is rendered, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is rendered, so there is nothing to pause. */
	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
