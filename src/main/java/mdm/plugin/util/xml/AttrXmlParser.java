package mdm.plugin.util.xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * 获取节点指定属性值的XML解析器
 */
public class AttrXmlParser extends XmlParserTemplate {

	private final String attrName;

	/**
	 * @param attrName 属性名称
	 */
	public AttrXmlParser(String attrName) {
		// A missing attribute gives null, which getXMLValue turns into "".
		this.attrName = attrName;
	}

	@Override
	protected String getValue(XmlPullParser parser) {
		// A null namespace matches the attribute in any namespace.
		return parser.getAttributeValue(null, attrName);
	}
}
