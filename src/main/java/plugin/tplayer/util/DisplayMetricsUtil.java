/*
 * Pixel and size helpers for the player. They turn plain or percentage strings into pixels, read
 * the current display size, map a video width to a quality label, and split a "WxH" tag into
 * numbers.
 */
package plugin.tplayer.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import mdm.plugin.util.engine.ResourcesUtil;

/**
 * 处理字符串长宽类
 * 
 * 
 */
public class DisplayMetricsUtil {
	/**
	 * A plain number is returned as is, while "50%" with screenWidth 720 gives 50*720/100 = 360,
	 * truncated toward zero. Null or empty gives 0, and other text throws NumberFormatException.
	 */
	public static int getStrWidthSize(String inString, int screenWidth) {
		int result = 0;
		if (inString != null && inString.length() != 0) {
			if (!inString.endsWith("%")) {
				result = Integer.parseInt(inString);
			} else {
				result = Integer.parseInt(inString.replace("%", ""))
						* screenWidth / 100;
			}
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * Width and height follow the current orientation, so they swap when the device rotates.
	 */
	public static int getSreenHWidth(Activity activity) {
		int result = 0;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		result = dm.widthPixels;
		return result;
	}

	public static int getSreenHeigh(Activity activity) {
		int result = 0;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		result = dm.heightPixels;
		return result;
	}

	/**
	 * 根据视频的分辨率判断视频清晰度
	 * 
	 * @param mcxt
	 *            应用程序上下文
	 * @param wid
	 *            视频宽度
	 * @param height
	 *            视频高度
	 * @return 清晰度名称
	 */
	public static String parserDisplayHD(Context mcxt, int wid, int height) {
		// Only the width is tested, and the height is ignored. Checks run from the highest
		// threshold down, so 1280 gives the hd label, 800 gives sd, and anything under 640 keeps
		// the fast label.
		String dsType = mcxt.getResources().getString(
				ResourcesUtil.getStringResIndentifier("tplayer_video_dist_fast"));
		if(wid >= 1920) {
			dsType = mcxt.getResources().getString(
					ResourcesUtil.getStringResIndentifier("tplayer_video_dist_uhd"));
		}else if (wid >= 1280) {
			dsType = mcxt.getResources().getString(
					ResourcesUtil.getStringResIndentifier("tplayer_video_dist_hd"));
		} else if (wid >= 640) {
			dsType = mcxt.getResources().getString(
					ResourcesUtil.getStringResIndentifier("tplayer_video_sd"));
		}

		return dsType;
	}

	/**
	 * 从视频的宽高标识字符串中解析出宽度和高度
	 * 
	 * @param vedioTag
	 *            如：1280x545
	 *            分隔符为小写字母x
	 * @return int[2],内容为：[宽度,高度]
	 */
	public static int[] getWHFromVideoTag(String vedioTag) {
		// The tag must contain a lowercase x, or substring(0, -1) throws. "1280x545" gives [1280,
		// 545], and "1280x545 extra" stops the height at the first space.
		int[] size = new int[2];
		int end = vedioTag.indexOf('x', 0);

		int width = Integer.parseInt(vedioTag.substring(0, end));
		int height = -1;
		int heightEnd = -1;

		try {
			heightEnd = vedioTag.indexOf(" ", end + 1);// 高度取x之后到第一个空格之间的字符串，没有空格则取到结尾
		} catch (Exception e) {

		}
		height = heightEnd != -1 ? Integer.parseInt(vedioTag.substring(end + 1,
				heightEnd)) : Integer.parseInt(vedioTag.substring(end + 1));

		size[0] = width;
		size[1] = height;
		return size;
	}
	

}
