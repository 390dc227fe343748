/*
 * Answers a WeChat SDK response by calling tmbSocial.cbDirectShare in the top WebView, passing 0
 * when errCode is ERR_OK and -1 for any other code, then finishes the activity.
 */
package com.dalretra.mdm.pope.wxapi;

import com.dalretra.mdm.util.JSUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

	public final String JS_OBJ = "tmbSocial";
	public final String CB_DIRECE_SHARE = "cbDirectShare";

	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
			//分享成功
			JSUtil.loadJS(JS_OBJ,CB_DIRECE_SHARE,0);
		} else {
			//分享失败
			JSUtil.loadJS(JS_OBJ,CB_DIRECE_SHARE,-1);
		}
		finish();
	}

}
