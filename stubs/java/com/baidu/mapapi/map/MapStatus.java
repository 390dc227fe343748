// Stand-in for the Baidu Map SDK's map status (served by no registry): centre and zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {
		public MapStatus build() {
			return new MapStatus(new LatLng(39.915, 116.404), 12);
		}
	}
}
