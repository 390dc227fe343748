// Stand-in for the Umeng social SDK 4.x WeChat callback Activity (com.umeng.socialize.weixin.view.WXCallbackActivity).
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat starts this Activity with its answer in the extra "errCode"; it is handed to onResp. */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("errCode")) {
			BaseResp resp = new BaseResp();
			resp.errCode = getIntent().getIntExtra("errCode", 0);
			onResp(resp);
		}
	}

	public void onResp(BaseResp resp) {
	}
}
