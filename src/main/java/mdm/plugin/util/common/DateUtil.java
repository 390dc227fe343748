package mdm.plugin.util.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public final class DateUtil {

	/**
	 * 按指定格式格式化日期
	 * 
	 * @param date 日期
	 * @param pattern 格式，如yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
