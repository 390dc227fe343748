/*
 * Reports page start, finish and error events to PluginManager, routes each URL the page navigates
 * to, and shows an error page from assets on failure. Three static flags, shared by all instances,
 * describe the current load and are reset when a page finishes. URLs are sorted by prefix: mailto
 * opens a mail app, other non-http addresses load at once, and http or www addresses are first
 * requested on a worker thread so that the status code picks the page or the error page.
 */
package com.dalretra.mdm.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.constants.Constants;
import com.dalretra.mdm.platform.TmbWindow;
import com.dalretra.mdm.pojo.WebPageVO;

import java.io.File;
import java.io.IOException;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;
import mdm.plugin.util.engine.StringUtil;
import mdm.plugin.util.file.FileTools;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

public class MDMWebViewClient extends WebViewClient{

	private static final String TAG = MDMWebViewClient.class.getSimpleName();
	
	public static boolean isForward = true;
	public static boolean isOpenWindow = false;
	public static boolean isIndex = false;
	/**
	 * URL of the last finished page, passed to notifyOnPageStarted alongside the new URL; it is
	 * null until a page finishes.
	 */
	private String currUrl;
	/**
	 * Copied from the top page on openWindow loads only; other loads resend the last copied
	 * values.
	 */
	private int animInID = 0;
	private int animOutID = 0;
	private int animDuration = 0;
	
	private Context mContext;
	
	public MDMWebViewClient(){
		
	}
	
	public MDMWebViewClient(Context ctx){
		mContext = ctx;
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		LogUtil.i(TAG, "-------页面开始加载-------" + url);
		
		PluginManager.getInstance().notifyOnPageStarted(view, url, currUrl, favicon, isForward, isOpenWindow);

	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		currUrl = url;
		
		LogUtil.i(TAG, "-------页面加载完毕-------" + url);
		if (isOpenWindow){
			LogUtil.i(TAG, "openWindow方式页面加载完毕");
			// On an openWindow load the animations come from the top page, and the previous page
			// layout, or the launch view when there is none, is removed.
			WebPageVO webPageVO = TmbWindow.getTopWebPage();
			
			animInID = webPageVO.getInAniId();
			animOutID = webPageVO.getOutAniId();
			animDuration = webPageVO.getAniDuration();
			
			
			if (TmbWindow.oldPageLayout == null){
				MDMActivity.mGlobalLayout.removeView(MDMActivity.getLaunchView());
			}else{
				MDMActivity.mGlobalLayout.removeView(TmbWindow.oldPageLayout);
			}
		}
		
		PluginManager.getInstance().notifyOnPageFinished(view, url, animInID, animOutID, animDuration, isForward, isOpenWindow, isIndex);
		
		// Reset after notifying so the next load counts as a plain forward load unless the flags
		// are set again.
		isForward = true;
		isOpenWindow = false;
		isIndex = false;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.i(TAG, "-------shouldOverrideUrlLoading------"+url);
		boolean sOverrideUrl;
		// The base result is replaced: loadUrlByPrefix returns true on every branch because the
		// client loads each URL itself.
		sOverrideUrl = super.shouldOverrideUrlLoading(view, url);
		LogUtil.i(TAG, "shouldOverrideUrlLoading返回值->"+sOverrideUrl);
		
		
		//处理各种URl请求。
		sOverrideUrl = loadUrlByPrefix(view, url, sOverrideUrl);
		
		return sOverrideUrl;
	}


	/**
	 * 按URL前缀分别处理：mailto交给邮件客户端，非http地址直接加载，http地址先检查服务器状态码
	 */
	private boolean loadUrlByPrefix(WebView view, String url, boolean result) {
		// A missing mail app only shows a toast, and the URL counts as handled either way.
		if (url.startsWith("mailto:")) {
			String mail = url.replaceFirst("mailto:", "");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LogUtil.e(TAG, "ActivityNotFoundException", e);
				Toast.makeText(mContext,ResourcesUtil.getStringResIndentifier("mdm_email_client_not_found"), Toast.LENGTH_SHORT).show();
			}
			result = true;
		} else if (!StringUtil.isHttpUrl(url) && !url.startsWith("www")) {
			view.loadUrl(url);
			result = true;
		} else {
			//根据服务器返回的状态码决定加载页面或错误页面
			loadUrlByRespStatus(view, url);
			result = true;
		}
		return result;
	}

	/**
	 * The Handler is built on the calling thread, which needs a Looper, and the worker's status
	 * comes back to it; the URL is therefore requested once for the check and again by the
	 * WebView.
	 */
	@SuppressLint("HandlerLeak")
	private void loadUrlByRespStatus(final WebView view, final String url) {
		LogUtil.i(TAG, "-------加载网页-->" + url);
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if (msg.what == 0x111111){
					LogUtil.i(TAG, "网络返回状态码: " + msg.arg1);
					// Codes 200, 301, 302, 303 and 307 load the URL; any other code, including -1
					// from a failed request, shows the error page.
					switch (msg.arg1) {
					case HttpStatus.SC_OK:
						view.loadUrl(url);
						break;
					case HttpStatus.SC_MOVED_PERMANENTLY:
					case HttpStatus.SC_MOVED_TEMPORARILY:
					case HttpStatus.SC_SEE_OTHER:
					case HttpStatus.SC_TEMPORARY_REDIRECT:
						LogUtil.i(TAG, "页面重定向，不处理, " + "do normal handling");
						view.loadUrl(url);
						break;
					default:
						onErrorWeb(view, url);
						break;
					}
				}
			}
			
		};
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The blocking request runs here, off the calling thread, and the status travels
				// in arg1.
				Message msg = handler.obtainMessage(0x111111, getStatus(url), 0);
				msg.sendToTarget();
			}
		}).start();
	}

	@Override 
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		PluginManager.getInstance().onReceivedError(view, errorCode, description, failingUrl);
	
		onErrorWeb(view, failingUrl);
		LogUtil.i(TAG, "------加载URL出错------"+failingUrl);
	}
	 
	//自定义错误页面
	protected void onErrorWeb(WebView view, String failUrl){
		// The failing URL serves as both base and history URL, so relative links in the error page
		// resolve against it.
		String customHtml = FileTools.getFromAssets(getErrorPage(), mContext);
		LogUtil.i(TAG, "加载自定义错误页面 + customHtml = "+customHtml);
		view.stopLoading();
	    view.loadDataWithBaseURL(failUrl, customHtml, null,"UTF-8", failUrl);
	}
	
	private String getErrorPage() {
        // An empty Constants.ERROR_HTML falls back to error.html at the assets root; otherwise the
        // name is placed under www, so err.html becomes www/err.html.
        String url = Constants.ERROR_HTML;
        if (TextUtils.isEmpty(url)){
        	url = "error.html";
        }else{
        	url = "www" + File.separator + url;
        }
        LogUtil.i(TAG,"错误页面为：" + url);
        return url;
    }
	

	/**
	 * 获取状态码
	 * 
	 * @param url
	 * @return
	 */
	private int getStatus(String url) {
		LogUtil.i(TAG, "Try to get the server status from url: " + url);
		// Stays -1 when the request throws IOException; the connection is released in every case.
		int status = -1;
		GetMethod getM = new GetMethod(url);
		HttpClient client = new HttpClient();
		try {
			// 发送http请求，取得返回的状态码
			client.executeMethod(getM);
			status = getM.getStatusCode();
		} catch (IOException e) {
			LogUtil.e(TAG, "getRespStatus异常IOException" + e.toString());
		} finally {
			getM.releaseConnection();
		}
		return status;
	}
}
