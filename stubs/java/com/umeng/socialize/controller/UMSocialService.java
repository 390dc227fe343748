// Stand-in for the Umeng social SDK 4.x share and sign-in service (com.umeng.socialize.controller.UMSocialService).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public interface UMSocialService {
	SocializeConfig getConfig();

	void openShare(Activity activity, boolean forceLogin);

	void dismissShareBoard();

	void setShareContent(String text);

	void setShareMedia(UMediaObject media);

	void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

	void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

	void registerListener(CallbackConfig.ICallbackListener listener);

	void unregisterListener(CallbackConfig.ICallbackListener listener);

	void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

	void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);
}
