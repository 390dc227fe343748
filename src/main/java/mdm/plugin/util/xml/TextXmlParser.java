package mdm.plugin.util.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 获取节点文本内容的XML解析器
 */
public class TextXmlParser extends XmlParserTemplate {

	/**
	 * nextText also moves the parser to the element's END_TAG.
	 */
	@Override
	protected String getValue(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// An element holding child elements fails here, so getXMLValue gives "".
		return parser.nextText();
	}
}
