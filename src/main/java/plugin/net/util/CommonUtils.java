/*
 * Escapes text so it can sit inside a JavaScript string literal, and tests whether a URI uses the
 * ws or wss scheme.
 */
package plugin.net.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * 重新按照javascript规则进行转义
	 * @param originStr
	 * @return
	 */
	public static String transcoding(String originStr) {
		
		// Matches newline, carriage return, double quote, single quote, backslash and ampersand,
		// one character per match.
		String regEx = "\n|\r|\"|'|\\\\|&";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(originStr);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			if(m.group(0).equals("\n")){
				// appendReplacement reads backslashes as escapes, so "\\\\n" in source emits the
				// two characters backslash and n. A real line break becomes the text \n, and a"b
				// becomes a\"b.
				m.appendReplacement(sb, "\\\\n");
				continue;
			}
			if(m.group(0).equals("\r")){
				m.appendReplacement(sb, "\\\\r");
				continue;
			}
			if(m.group(0).equals("\"")){
				m.appendReplacement(sb, "\\\\\"");
				continue;
			}
			if(m.group(0).equals("'")){
				m.appendReplacement(sb, "\\\\'");
				continue;
			}
			if(m.group(0).equals("\\")){
				m.appendReplacement(sb, "\\\\\\\\");
				continue;
			}
			if(m.group(0).equals("&")){
				m.appendReplacement(sb, "\\\\&");
				continue;
			}
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * ws或者wss开头的协议认为是websocket协议
	 * @param uri
	 * @return
	 */
	public static boolean isWSProtocol(String uri) {
		if(TextUtils.isEmpty(uri)){
			return false;
		}
		return uri.startsWith("ws://") || uri.startsWith("wss://");
	}
	
}
