// Stand-in for the Umeng social SDK 4.x platform enum (com.umeng.socialize.bean.SHARE_MEDIA).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SMS, EMAIL, RENREN, DOUBAN, YIXIN, YIXIN_CIRCLE
}
