// Stand-in for the Baidu Map SDK's map UI settings (served by no registry): the flags.
package com.baidu.mapapi.map;

public class UiSettings {
	private boolean zoomGestures = true, scrollGestures = true, rotateGestures = true;
	private boolean overlookingGestures = true, compass = true;

	/**
	 * Only stored here; the Baidu SDK applies each flag to the map.
	 */
	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGestures = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGestures;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGestures;
	}
}
