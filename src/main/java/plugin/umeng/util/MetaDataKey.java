/*
 * Holds four fixed string constants: an id entry and a key entry for each of the WEIXIN and QQ
 * platforms.
 */
package plugin.umeng.util;

public class MetaDataKey {

    public static final String WEIXIN_APPID = "com.dalretra.mdm.share.WEIXIN_APPID";// 微信
    public static final String WEIXIN_APPKEY = "com.dalretra.mdm.share.WEIXIN_APPKEY";// 微信

    public static final String QQ_APPID = "com.dalretra.mdm.share.QQ_APPID";// QQ
    public static final String QQ_APPKEY = "com.dalretra.mdm.share.QQ_APPKEY";// QQ

}
