package mdm.plugin.util.engine;

import android.os.Environment;

import java.io.File;

import mdm.plugin.util.common.DeviceUtil;

/**
 * SDCard工具类
 */
public final class SDCardUtil {
	//扩展的protocol
	public static final String BOX_PROTOCOL = "box://";

	//file protocol
	public static final String FILE_PROTOCOL = "file://";
	
	public static final String HTTP_PROTOCOL = "http://" ;

	public static final String WGT_PROTOCOL = "wgt://";

	public static final String ASSEST_DIRECTORY = "/android_asset/";

	//Widgets根目录
	public static final String WIDGETS_DIR = "/MDM/widgets/" ;
	
	/**
	 * Read once, when this class is first initialized, from the key www_directory.
	 */
	public static final String WWW_DIRECTORY  = PropertiesUtil.readValue("www_directory");

	/**
	 * 获取SDCard的目录路径功能
	 * 
	 * @return SDCard的目录路径
	 */
	public static String getSDCardDir() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		return sdcardDir.toString();
	}

	/**
	 * 获取box的绝对路径，即SDCard下的DCIM目录
	 * 
	 * @return box的绝对路径
	 */
	public static String getBoxAbsoluteDir() {
		return new StringBuilder(getSDCardDir()).append(File.separator).append(
				"DCIM").toString();
	}

	/**
	 * 获取sdcard的总容量
	 * 
	 * @return SDCard的总容量大小
	 */
	public static long getSDCardTotalSize() {
		// Both capacity values come from DeviceUtil, given the storage root path.
		return DeviceUtil.getTotalSize(getSDCardDir());
	}

	/**
	 * 获取sdcard的可用容量
	 * 
	 * @return SDCard的可用容量大小
	 */
	public static long getSDCardAvailableSize() {
		return DeviceUtil.getAvailableSize(getSDCardDir());
	}

	/**
	 * 判断SDCARD是否可用
	 */
	public static boolean isAvailable() {
		// Only MEDIA_MOUNTED counts as available; a card mounted read-only reports a different
		// state and gives false.
		return Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
	}

	/**
	 * 获取widget的根目录
	 * 
	 * @param widgetName widget名称
	 */
	public static String getWidgetRootDir(String widgetName) {
		// WIDGETS_DIR already begins and ends with a slash, so a widget named demo gives the
		// storage root followed by /MDM/widgets/demo.
		return new StringBuilder(getSDCardDir()).append(WIDGETS_DIR).append(
				widgetName).toString();
	}

	/**
	 * 获取widget的入口文件
	 * 
	 * @param widgetName widget名称
	 */
	public static String getWidgetIndexDir(String widgetName) {
		// Example: for demo the result ends in /MDM/widgets/demo/www/index.html.
		return new StringBuilder(getWidgetRootDir(widgetName))
				.append("/www/index.html").toString();
	}

	/**
	 * 获取config.xml
	 * 
	 * @param widgetName widget名称
	 */
	public static String getWidgetConfDir(String widgetName) {
		return new StringBuilder(getWidgetRootDir(widgetName))
				.append("/www/config.xml").toString();
	}
}
