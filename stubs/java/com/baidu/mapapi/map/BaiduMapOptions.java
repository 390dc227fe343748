// Stand-in for the Baidu Map SDK's map options (served by no registry).
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	boolean zoomControlsEnabled = true;

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}
}
