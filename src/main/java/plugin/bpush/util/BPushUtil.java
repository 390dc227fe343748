/*
 * Reads the push API key from manifest meta-data and keeps the bind state as a string in shared
 * preferences.
 */
package plugin.bpush.util;

import android.content.Context;

import mdm.plugin.util.common.ManifestUtil;
import mdm.plugin.util.common.SharedPrefUtil;

/**
 * 百度云推送工具类：APIKey及绑定状态
 */
public class BPushUtil {

	private static final String BIND_FLAG = "bind_flag";

	/**
	 * AndroidManifest.xml中application的meta-data "api_key"，未配置时为""
	 */
	public static String getAPIKey(Context context) {
		return ManifestUtil.getAppStringMeta(context, "api_key", "");
	}

	/**
	 * 是否已绑定
	 */
	public static boolean hasBind(Context context) {
		// Only a stored "ok" counts as bound; the default "" and the "not" written by setBind both
		// give false.
		return "ok".equals(SharedPrefUtil.getInstance(context).getStringPref(BIND_FLAG, ""));
	}

	/**
	 * 记录绑定状态
	 */
	public static void setBind(Context context, boolean bind) {
		SharedPrefUtil.getInstance(context).saveStringPref(BIND_FLAG, bind ? "ok" : "not");
	}
}
