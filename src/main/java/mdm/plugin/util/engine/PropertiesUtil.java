package mdm.plugin.util.engine;

import java.io.InputStream;
import java.util.Properties;

import mdm.plugin.util.common.LogUtil;

/**
 * 读取配置文件MDMConfig.properties的工具类
 */
public final class PropertiesUtil {

	private static final String TAG = PropertiesUtil.class.getSimpleName();

	private static final String CONFIG_FILE = "/assets/MDMConfig.properties";

	private static final String WWW_DIRECTORY_KEY = "www_directory";

	/**
	 * Loaded once, from the classpath, because the callers are static initialisers without a
	 * Context.
	 */
	private static Properties properties = null;

	/**
	 * 读取配置项的值
	 * 
	 * @param key 配置项的键
	 * @return 配置项的值，文件或键不存在时返回""(www_directory返回/android_asset/)，从不返回null
	 */
	public static synchronized String readValue(String key) {
		// properties is set before loading, so a missing or unreadable file is not tried again.
		// Later calls see an empty set.
		if (properties == null) {
			properties = new Properties();
			// Never throws: a failure here would surface as ExceptionInInitializerError in callers.
			try (InputStream in = PropertiesUtil.class.getResourceAsStream(CONFIG_FILE)) {
				if (in == null) {
					LogUtil.w(TAG, "配置文件不存在:" + CONFIG_FILE);
				} else {
					properties.load(in);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "读取配置文件异常", e);
			}
		}
		String value = key == null ? null : properties.getProperty(key);
		// The value is trimmed, so a value of only spaces counts as absent.
		value = value == null ? "" : value.trim();
		// Only www_directory has a fallback. Any other missing key gives "".
		if (value.length() == 0 && WWW_DIRECTORY_KEY.equals(key)) {
			return SDCardUtil.ASSEST_DIRECTORY;
		}
		return value;
	}
}
