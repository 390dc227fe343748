/*
 * Reports each response this Umeng WeChat callback activity receives to JavaScript through
 * JSUtil.loadJS, then finishes the activity.
 */
package com.dalretra.smartcommunity.wxapi;

import com.dalretra.mdm.util.JSUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	// js回调接口
	public final String JS_OBJ = "tmbSocial";
	public final String CB_DIRECE_SHARE = "cbDirectShare";

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK sends 0 to cbDirectShare; every other error code, a user cancel included,
		// sends -1.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			JSUtil.loadJS(JS_OBJ, CB_DIRECE_SHARE, 0);
		} else {
			JSUtil.loadJS(JS_OBJ, CB_DIRECE_SHARE, -1);
		}

		finish();
	}
}
