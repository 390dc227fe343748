// Stand-in for the Umeng social SDK 4.x Yixin handler (com.umeng.socialize.yixin.controller.UMYXHandler).
package com.umeng.socialize.yixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMYXHandler extends UMSsoHandler {
	private boolean loadingDialog = true;

	public UMYXHandler(Context context, String appId) {
		super(SHARE_MEDIA.YIXIN, appId, null);
	}

	public void enableLoadingDialog(boolean enable) {
		loadingDialog = enable;
	}

	/** true: this handler serves the Yixin circle instead of a Yixin chat. */
	public void setToCircle(boolean circle) {
		platform = circle ? SHARE_MEDIA.YIXIN_CIRCLE : SHARE_MEDIA.YIXIN;
	}
}
