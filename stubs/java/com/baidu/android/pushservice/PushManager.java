// Stand-in for the Baidu Push SDK's entry point (served by no registry). Binding is kept in memory:
// a non-empty API key binds, stopWork unbinds. Each result goes out as the push service's broadcast
// (action com.baidu.android.pushservice.action.RECEIVE, to this app), which
// FrontiaPushMessageReceiver hands to onBind / onUnbind.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Every install gets these same ids; the real push service assigns userId and channelId per
 * device.
 */
public class PushManager {
	private static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** Error code of a bind refused for want of an API key. */
	private static final int ERROR_NO_API_KEY = 30600;
	private static final String APP_ID = "1000001", USER_ID = "700000000000000001", CHANNEL_ID = "3000000000000000001";

	private static boolean bound;
	private static int requests;

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		Intent result = result(context, "bind");
		if (TextUtils.isEmpty(apiKey)) {
			result.putExtra("errorCode", ERROR_NO_API_KEY);
		} else {
			bound = true;
			result.putExtra("errorCode", 0);
			result.putExtra("appid", APP_ID);
			result.putExtra("userId", USER_ID);
			result.putExtra("channelId", CHANNEL_ID);
		}
		context.sendBroadcast(result);
	}

	public static synchronized void stopWork(Context context) {
		bound = false;
		context.sendBroadcast(result(context, "unbind").putExtra("errorCode", 0));
	}

	/** This stand-in shows no notifications: the style is not kept. */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}

	private static Intent result(Context context, String method) {
		return new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra("method", method).putExtra("requestId", String.valueOf(++requests));
	}
}
