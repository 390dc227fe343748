// Stand-in for the Baidu Map SDK's initializer (served by no registry): keeps the application
// context that the geocoder stand-in works on.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
