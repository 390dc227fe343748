// Stand-in for the Umeng social SDK 4.x e-mail handler (com.umeng.socialize.sso.EmailHandler).
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class EmailHandler extends UMSsoHandler {
	public EmailHandler() {
		super(SHARE_MEDIA.EMAIL, null, null);
	}
}
