/*
 * Exposes one JavaScript call that shares a raw string to a platform through the UMSocialUtil
 * singleton on the UI thread.
 */
package plugin.umeng.base;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.ActivityUtil;

import plugin.umeng.util.UMSocialUtil;

public class WeiboPlugin extends BasePlugin {

	@JavascriptInterface
	public void weiboShare(final int type, final String content) {
		ActivityUtil.runOnUIThread(getContext(), new Runnable() {
			@Override
			public void run() {
				share(type,content);
			}
		});
	}

	/**
	 * The content string goes to setShareContent unparsed, and type goes straight through as the
	 * media type. Because the listener is empty, the page never learns the result.
	 */
	private void share(int type, String content) {
		Activity context = (Activity) getContext();
		UMSocialUtil.getInstance().setShareContent(content);
		UMSocialUtil.getInstance().directShare(context, type, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
			}
		});
	}
}
