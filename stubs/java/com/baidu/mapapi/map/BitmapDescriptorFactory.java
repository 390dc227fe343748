// Stand-in for the Baidu Map SDK's marker image factory (served by no registry).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromPath(String path) {
		return new BitmapDescriptor(path);
	}

	public static BitmapDescriptor fromAsset(String path) {
		return new BitmapDescriptor(path);
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor("res:" + resId);
	}
}
