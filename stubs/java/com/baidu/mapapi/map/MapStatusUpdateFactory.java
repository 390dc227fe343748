// Stand-in for the Baidu Map SDK's map status changes (served by no registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	private static final float MIN_ZOOM = 3, MAX_ZOOM = 19;

	public static MapStatusUpdate newMapStatus(final MapStatus next) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status) {
				return next;
			}
		};
	}

	public static MapStatusUpdate newLatLng(final LatLng target) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status) {
				return new MapStatus(target, status.zoom);
			}
		};
	}

	public static MapStatusUpdate zoomTo(final float zoom) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status) {
				return new MapStatus(status.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
			}
		};
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status) {
				return zoomTo(status.zoom + 1).apply(status);
			}
		};
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus status) {
				return zoomTo(status.zoom - 1).apply(status);
			}
		};
	}
}
