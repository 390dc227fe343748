package com.dalretra.mdm.util;

import android.content.Context;
import android.webkit.WebChromeClient;

/**
 * 引擎WebView的WebChromeClient
 */
public class MDMWebChromeClient extends WebChromeClient {

	private Context mContext;

	public MDMWebChromeClient(Context context) {
		mContext = context;
	}
}
