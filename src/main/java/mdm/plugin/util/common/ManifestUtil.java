package mdm.plugin.util.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

/**
 * 读取AndroidManifest.xml中application节点meta-data的工具类
 */
@SuppressWarnings("deprecation") // Bundle.get(String): the value type is not known in advance
public final class ManifestUtil {

	private static final String TAG = ManifestUtil.class.getSimpleName();

	/**
	 * 获取字符串类型的meta-data
	 * 
	 * @param def 不存在时的默认值
	 */
	public static String getAppStringMeta(Context context, String key, String def) {
		// aapt stores a numeric value as a number, so any non-null value is turned into text.
		Object value = getMeta(context, key);
		return value == null ? def : String.valueOf(value);
	}

	/**
	 * 获取整型的meta-data
	 * 
	 * @param def 不存在或不是整数时的默认值
	 */
	public static int getAppIntMeta(Context context, String key, int def) {
		Object value = getMeta(context, key);
		// A plain integer value in the manifest arrives as an Integer.
		if (value instanceof Integer) {
			return (Integer) value;
		}
		// A value kept as text, e.g. " 42 ", is trimmed and parsed to 42. Text that is not an
		// integer is logged and gives def.
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				LogUtil.e(TAG, "meta-data不是整数:" + key, e);
			}
		}
		return def;
	}

	/**
	 * 获取布尔类型的meta-data
	 * 
	 * @param def 不存在时的默认值
	 */
	public static boolean getAppBooleanMeta(Context context, String key, boolean def) {
		Object value = getMeta(context, key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Text other than "true" in any letter case gives false, not def.
		if (value instanceof String) {
			return Boolean.parseBoolean(((String) value).trim());
		}
		return def;
	}

	/**
	 * <application>下指定键的meta-data值，不存在时返回null
	 */
	private static Object getMeta(Context context, String key) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// An app that declares no meta-data at all has a null bundle.
			return meta == null ? null : meta.get(key);
		} catch (NameNotFoundException e) {
			LogUtil.e(TAG, "读取meta-data异常:" + key, e);
			return null;
		}
	}
}
