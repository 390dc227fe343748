// Stand-in for the Umeng social SDK 4.x SMS handler (com.umeng.socialize.sso.SmsHandler).
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends UMSsoHandler {
	public SmsHandler() {
		super(SHARE_MEDIA.SMS, null, null);
	}
}
