package mdm.plugin.util.engine;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 */
public final class StringUtil {

	/**
	 * 将Json串里面存在特殊字符进行处理
	 * 
	 * @param requestResult 待处理的字符串
	 * @return 转义后的字符串，输入为空时返回null
	 */
	public static String checkJsonStr(String requestResult) {
		// Null and empty input both give null rather than an empty string.
		if (!TextUtils.isEmpty(requestResult)) {	
			//先匹配形如 \n \r \" \’ \\ 等字符 加上&将匹配全部特殊字符	
			Pattern pattern = Pattern.compile("\n|\r|\"|'|\\\\|&");
			Matcher matcher = pattern.matcher(requestResult);
			StringBuffer buffer = new StringBuffer();
			while (matcher.find()) {
				// In appendReplacement a backslash escapes the next character, so each doubled
				// backslash in the Java literal writes one backslash. Example: a newline becomes
				// the two characters backslash and n, a double quote becomes backslash quote, and
				// one backslash becomes two.
				if (matcher.group(0).equals("\n")) {
					matcher.appendReplacement(buffer, "\\\\n");
				} else if (matcher.group(0).equals("\r")) {
					matcher.appendReplacement(buffer, "\\\\r");
				} else if (matcher.group(0).equals("\"")) {
					matcher.appendReplacement(buffer, "\\\\\"");
				} else if (matcher.group(0).equals("'")) {
					matcher.appendReplacement(buffer, "\\\\'");
				} else if (matcher.group(0).equals("\\")) {
					matcher.appendReplacement(buffer, "\\\\\\\\");
				} else if (matcher.group(0).equals("&")) {
					matcher.appendReplacement(buffer, "\\\\&");
				}

			}
			// appendTail copies the text after the last match; without it everything past the
			// final special character would be lost.
			matcher.appendTail(buffer);
			return buffer.toString();
		}
		return null;
	}

	/***
	 * 功能说明：根据资源id获取String内容
	 * 
	 * @param id 资源id
	 * @param context 上下文对象
	 */
	public static String getStrByResourceId(int id, Context context) {
		Resources res = context.getResources();
		return res.getString(id);
	}

	/**
	 * 根据键值数组生成单引号包裹的json字符串
	 * 
	 * @param keys 键数组
	 * @param values 值数组，长度需与keys一致
	 */
	public static String generateJSON(String[] keys, String[] values) {
		// Each key is paired with the value at the same index, so the arrays must have equal
		// length.
		if ((keys == null) || (values == null) || (keys.length != values.length)) {
			throw new IllegalArgumentException("Can not generate json strings");
		}
		StringBuffer jsonBuffer = new StringBuffer();
		jsonBuffer.append("'" + "{");
		// Keys and values are appended as they are, without passing through checkJsonStr. Example:
		// keys {a, b} with values {1, 2} give '{"a":"1","b":"2"}'.
		for (int i = 0; i < keys.length; i++) {
			jsonBuffer.append("\"").append(keys[i]).append("\"").append(":");
			jsonBuffer.append("\"").append(values[i]).append("\"");
			jsonBuffer.append(",");
		}
		// Removes the trailing comma; with empty arrays there is none, and the result is '{}'.
		if (keys.length > 0) {
			jsonBuffer.deleteCharAt(jsonBuffer.length() - 1);
		}
		jsonBuffer.append("}'");
		return jsonBuffer.toString();
	}
	

	
	/**
	 * 判断是否是http链接
	 * 
	 * @param url 链接
	 */
	public static boolean isHttpUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		} 
		// indexOf matches the protocol anywhere in the string, not only at the start.
		return (url.indexOf(SDCardUtil.HTTP_PROTOCOL) != -1 ||
				url.indexOf("https://") != -1);
	}

	/**
	 * 判断路径是否以widget协议wgt://开头
	 * 
	 * @param widgetPath widget路径
	 * @return true/false
	 */
	public static boolean isWidgetRoot(String widgetPath) {
		if (TextUtils.isEmpty(widgetPath)) {// 路径为空
			return false;
		}
		return widgetPath.startsWith(SDCardUtil.WGT_PROTOCOL);
	}

	/**
	 * 判断是否是盒子根目录 box:///2011_12_31/IMG_4865.JPG
	 * 
	 * @param boxPath box路径
	 * @return true/false
	 */
	public static boolean isBoxRoot(String boxPath) {
		if (TextUtils.isEmpty(boxPath)) {
			return false;
		}
		return boxPath.startsWith(SDCardUtil.BOX_PROTOCOL);
	}

	/**
	 * 把widget路径转换成www目录下的相对路径
	 * 
	 * @param widgetPath widget路径
	 * @return 相对路径
	 */
	public static String handleWidgetPath(final String widgetPath) {
		return new StringBuilder("www").append(File.separator).
				append(widgetPath.substring(SDCardUtil.WGT_PROTOCOL.length())).
				toString();
	}
	
	/**
	 * 该方法用于取得实际的文件路径
	 * @param widgetPath widget路径
	 */
	public static String handleWidgetRealPath(String widgetPath){
		return "file://"+SDCardUtil.ASSEST_DIRECTORY+"www/"+widgetPath.substring(SDCardUtil.WGT_PROTOCOL.length());
	}
	

	/**
	 * 把box相对路径转换成绝对路径
	 * 
	 * @param boxPath box路径
	 * @return 绝对路径
	 */
	public static String handleBoxPath(String boxPath) {
		if (!isBoxRoot(boxPath)) {
			return boxPath;
		}
		
		return new StringBuilder(SDCardUtil.getBoxAbsoluteDir())
				.append(File.separator)
				.append(boxPath.substring(SDCardUtil.BOX_PROTOCOL.length()))
				.toString();
	}
	
	

	/**
	 * 将路径转换成本地有效路径
	 * 
	 * @param path 路径
	 */
	public static String handlePath(String path) {
		String filePath = path;
		// The box prefix is tested first. Any other path, including null or empty, is returned
		// unchanged.
		if (isBoxRoot(path)) {
			filePath = handleBoxPath(path);
		} else if (isWidgetRoot(path)) {
			filePath = handleWidgetRealPath(path);
		}
		
		return filePath;
	}

	/**
	 * 根据Intent传递过来的uri将绝对路径拼装起来
	 * 
	 * @param context
	 *            上下文对象
	 * @param uri
	 *            Content URI
	 */
	public static String getAbosultePathByUri(Context context, Uri uri) {
		// Only the MediaStore DATA column, which holds the file path, is requested.
		String[] proj = { MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null,
				null, null);
		// No cursor, no row or no DATA column gives null; the cursor is closed in every case.
		String audioPath = null;
		if (cursor != null) {
			int column_index = cursor.getColumnIndex(MediaColumns.DATA);
			if (cursor.moveToFirst() && column_index != -1) {
				audioPath = cursor.getString(column_index);
			}
			cursor.close();
		}
		return audioPath;
	}
}
