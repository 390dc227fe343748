/*
 * Receives the SDK's share response, passes 0 for ERR_OK or -1 for any other code to cbDirectShare
 * on tmbSocial through JSUtil.loadJS, then finishes either way.
 */
package com.test.wxapi;

import com.dalretra.mdm.util.JSUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	public final String JS_OBJ = "tmbSocial";
	public final String CB_DIRECE_SHARE = "cbDirectShare";
	
	@Override
	public void onResp(BaseResp resp){
		if(resp.errCode == BaseResp.ErrCode.ERR_OK){
			JSUtil.loadJS(JS_OBJ, CB_DIRECE_SHARE, 0);
		}else{
			JSUtil.loadJS(JS_OBJ, CB_DIRECE_SHARE, -1);
		} 
		finish();
	}
}
