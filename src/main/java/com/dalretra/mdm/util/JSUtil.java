/*
 * Builds javascript: URLs that call a named method on a named page object and runs them in a
 * WebView through ActivityUtil.runOnUIThread. Each loadJS overload assembles the call text,
 * escaping string data into a single-quoted literal through toJsString, and hands the result to
 * executeJS. Overloads without a WebView argument target TmbWindow.getTopWebView(). The context
 * that executeJS passes to runOnUIThread is the one stored by initContext.
 */
package com.dalretra.mdm.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalretra.mdm.platform.TmbWindow;

import mdm.plugin.util.common.ActivityUtil;
import mdm.plugin.util.common.LogUtil;

public final class JSUtil {

	private static final String TAG = JSUtil.class.getSimpleName();

	public static final String JS_PREFIX = "javascript:";

	/**
	 * Only the first initContext call with a non-null context sets this; later calls cannot
	 * replace it.
	 */
	private static Context mContext;

	/**
	 * Stores ctx only while no context is held, so the first non-null context passed is kept.
	 */
	public static void initContext(Context ctx) {
		if (mContext == null) {
			mContext = ctx;
		}
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * 根据传递进来的字符串执行js脚本
	 * 
	 * @param JSCipt
	 *            要执行的js脚本
	 */
	public static void executeJS(String JSCipt) {
		// The top WebView may be null, in which case the two-argument overload only logs and runs
		// nothing.
		WebView webView = TmbWindow.getTopWebView();
		executeJS(JSCipt, webView);
	}

	/**
	 * 根据传递进来的字符串执行js脚本
	 * 
	 * @param js
	 *            要执行的js脚本
	 * @param webView
	 *            要执行的js脚本的WebView对象
	 */
	public static void executeJS(final String js, final WebView webView) {
		// Script text must be non-empty and begin with javascript:, the prefix every loadJS
		// overload adds; a script without it, or a null WebView, is logged and dropped.
		if (TextUtils.isEmpty(js) || !js.startsWith(JS_PREFIX)) {
			LogUtil.i(TAG, "当前要执行的JS脚本不能为空且必须以javascript:开头");
		} else if (webView == null) {
			LogUtil.i(TAG, "当前要执行的JS脚本的WebView对象不能为空");
		} else {
			try {
				// loadUrl is wrapped in a Runnable handed to ActivityUtil.runOnUIThread together
				// with the stored context.
				ActivityUtil.runOnUIThread(mContext, new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(js);
						LogUtil.d(TAG, "当前执行的JS:" + js);
					}
				});
			} catch (Exception e) {
				LogUtil.e(TAG, "当前窗口执行JS出错:" + e.toString());
			}
		}
	}

	/**
	 * 将数据转为单引号JS字符串中的内容，页面回调收到的即原数据；调用方传入未转义的数据
	 * 
	 * @param data
	 *            原数据
	 * @return 转义后的内容
	 */
	private static String toJsString(String data) {
		if (data == null) {
			return null;
		}
		// Backslashes are doubled first so that the backslashes added for quotes and line breaks
		// are not doubled again; for example a\b'c becomes a\\b\'c, and a newline becomes the two
		// characters \n. A null input stays null, which the callers' StringBuilder appends as the
		// text null.
		return data.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 调用String类型的数据 的js方法重载(指定WebView)
	 * 
	 * @param jsObj
	 *            JS对象名
	 * @param opCode
	 *            操作码
	 * @param callbackName
	 *            回调方法名
	 * @param dataType
	 *            数据的类型
	 * @param data
	 *            String类型的数据
	 * @param webView
	 *            要执行js的WebView
	 */
	public static void loadJS(String jsObj, int opCode, String callbackName,
			int dataType, String data, WebView webView) {
		// Produces jsObj.callbackName(opCode,dataType,'data'); for example ("obj", 1, "cb", 2,
		// "it's") gives javascript:obj.cb(1,2,'it\'s').
		StringBuilder js = new StringBuilder();
		js.append(JS_PREFIX).append(jsObj);
		js.append(".").append(callbackName).append("(");
		js.append(opCode).append(",").append(dataType);
		js.append(",'").append(toJsString(data)).append("')");
		executeJS(js.toString(), webView);
	}

	// 默认当前WebView
	public static void loadJS(String jsObj, int opCode, String callbackName,
			int dataType, String data) {
		// Same text as the WebView overload, run in the top WebView.
		StringBuilder js = new StringBuilder();
		js.append(JS_PREFIX).append(jsObj);
		js.append(".").append(callbackName).append("(");
		js.append(opCode).append(",").append(dataType);
		js.append(",'").append(toJsString(data)).append("')");
		executeJS(js.toString());
	}

	/**
	 * 调用int类型的数据 的js方法重载(指定WebView)
	 * 
	 * @param jsObj
	 *            JS对象名
	 * @param opCode
	 *            操作码
	 * @param callbackName
	 *            回调方法名
	 * @param dataType
	 *            数据的类型
	 * @param data
	 *            int类型数据
	 * @param webView
	 *            要执行js的WebView
	 */
	public static void loadJS(String jsObj, int opCode, String callbackName,
			int dataType, int data, WebView webView) {
		// Integer data is appended bare, with no quotes or escaping: ("obj", 1, "cb", 2, 5) gives
		// javascript:obj.cb(1,2,5).
		StringBuilder js = new StringBuilder();
		js.append(JS_PREFIX).append(jsObj);
		js.append(".").append(callbackName).append("(");
		js.append(opCode).append(",").append(dataType);
		js.append(",").append(data).append(")");
		executeJS(js.toString(), webView);
	}

	// 默认当前WebView
	public static void loadJS(String jsObj, int opCode, String callbackName,
			int dataType, int data) {
		StringBuilder js = new StringBuilder();
		js.append(JS_PREFIX).append(jsObj);
		js.append(".").append(callbackName).append("(");
		js.append(opCode).append(",").append(dataType);
		js.append(",").append(data).append(")");
		executeJS(js.toString());
	}

	/**
	 * 调用无opCode无dataType的js方法
	 * 
	 * @param jsObj
	 * @param callbackName
	 * @param data
	 * @param webView
	 */
	public static void loadJS(String jsObj, String callbackName, String data,
			WebView webView) {
		// Single-argument form: jsObj.callbackName('escaped data').
		StringBuilder js = new StringBuilder();
		js.append(JS_PREFIX).append(jsObj);
		js.append(".").append(callbackName).append("('");
		js.append(toJsString(data)).append("')");
		executeJS(js.toString(), webView);
	}

	// 默认当前WebView
	public static void loadJS(String jsObj, String callbackName, String data) {
		StringBuilder js = new StringBuilder();
		js.append(JS_PREFIX).append(jsObj);
		js.append(".").append(callbackName).append("('");
		js.append(toJsString(data)).append("')");
		executeJS(js.toString());
	}

	/**
	 * Integer counterpart of the form above, with the number unquoted, for example
	 * javascript:obj.cb(0).
	 */
	public static void loadJS(String jsObj, String callbackName, int data,
			WebView webView) {
		StringBuilder js = new StringBuilder();
		js.append(JS_PREFIX).append(jsObj);
		js.append(".").append(callbackName).append("(");
		js.append(data).append(")");
		executeJS(js.toString(), webView);
	}

	// 默认当前WebView
	public static void loadJS(String jsObj, String callbackName, int data) {
		StringBuilder js = new StringBuilder();
		js.append(JS_PREFIX).append(jsObj);
		js.append(".").append(callbackName).append("(");
		js.append(data).append(")");
		executeJS(js.toString());
	}

	/**
	 * Calls the method with no arguments, for example javascript:obj.cb().
	 */
	public static void loadJS(String jsObj, String callbackName, WebView webView) {
		StringBuilder js = new StringBuilder();
		js.append(JS_PREFIX).append(jsObj);
		js.append(".").append(callbackName).append("(").append(")");
		executeJS(js.toString(), webView);
	}

	// 默认当前WebView
	public static void loadJS(String jsObj, String callbackName) {
		StringBuilder js = new StringBuilder();
		js.append(JS_PREFIX).append(jsObj);
		js.append(".").append(callbackName).append("(").append(")");
		executeJS(js.toString());
	}
}
