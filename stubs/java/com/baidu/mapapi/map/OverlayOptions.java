// Stand-in for the Baidu Map SDK's overlay description (served by no registry).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	/** The overlay this describes, on the given map. */
	abstract Overlay create(BaiduMap map);
}
