/*
 * Scans an XML string with a pull parser for the first start tag of the given name. It hands the
 * parser, sitting on that tag, to the subclass's getValue, whose result becomes the answer. Empty
 * input, no matching tag, a null value or a parse or read error all give "".
 */
package mdm.plugin.util.xml;

import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

import mdm.plugin.util.common.LogUtil;

/**
 * XML解析模板：找到第一个指定名称的节点，由子类决定取节点的哪个值
 */
public abstract class XmlParserTemplate {

	private static final String TAG = XmlParserTemplate.class.getSimpleName();

	/**
	 * 获取XML中第一个指定名称节点的值
	 * 
	 * @param xml XML字符串
	 * @param tagName 节点名称
	 * @return 节点的值，节点不存在或解析失败时返回""
	 */
	public String getXMLValue(String xml, String tagName) {
		// If either argument is null or empty, parsing is skipped.
		if (TextUtils.isEmpty(xml) || TextUtils.isEmpty(tagName)) {
			return "";
		}
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// Namespace aware, so tag names are matched without their prefix.
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Only the first match counts; later elements with the same name are never
				// reached.
				if (eventType == XmlPullParser.START_TAG
						&& tagName.equals(parser.getName())) {
					String value = getValue(parser);
					return value == null ? "" : value;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			LogUtil.e(TAG, "解析XML异常", e);
		} catch (IOException e) {
			LogUtil.e(TAG, "读取XML异常", e);
		}
		return "";
	}

	/**
	 * 读取当前节点的值，调用时解析器位于该节点的START_TAG
	 */
	protected abstract String getValue(XmlPullParser parser)
			throws XmlPullParserException, IOException;
}
