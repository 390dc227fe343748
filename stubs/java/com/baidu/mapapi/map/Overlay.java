// Stand-in for the Baidu Map SDK's overlay (served by no registry): something drawn on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

public class Overlay {
	final BaiduMap map;
	/** What shows it on the map view. */
	View view;
	private final Bundle extraInfo;

	Overlay(BaiduMap map, Bundle extraInfo) {
		this.map = map;
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
