// Stand-in for the Baidu Map SDK's marker image (served by no registry): where the image comes from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	/** File path, asset path or "res:<id>". */
	final String source;
	private boolean recycled;

	BitmapDescriptor(String source) {
		this.source = source;
	}

	/**
	 * Frees no bitmap here, unlike the Baidu SDK.
	 */
	public void recycle() {
		recycled = true;
	}
}
