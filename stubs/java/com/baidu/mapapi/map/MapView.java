// Stand-in for the Baidu Map SDK's map view (served by no registry). A renderer: it draws no map
// tiles; it lists the map's markers and info window as views, one under the other.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.LinearLayout;

public class MapView extends LinearLayout {
	private final BaiduMap map;
	private boolean paused;

	/**
	 * Options are ignored, so no zoom controls appear.
	 */
	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		setOrientation(VERTICAL);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public void onDestroy() {
		removeAllViews();
	}

	public boolean isPaused() {
		return paused;
	}
}
