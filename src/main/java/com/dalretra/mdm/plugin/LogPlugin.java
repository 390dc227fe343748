/*
 * Lets page JavaScript write to the app log: both entry points end in send, which maps an integer
 * level to the matching LogUtil call.
 */
package com.dalretra.mdm.plugin;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.LogUtil;

public class LogPlugin extends BasePlugin {
	public static final String JS_OBJ = "tmbLog";
	private static final String TAG = LogPlugin.class.getSimpleName();
	
	/**
	 * 日志等级
	 */
	public interface LogLevel {
		/**
		 * Levels run from 0 to 4 in rising severity, and send switches on exactly these values, so
		 * any new level needs its own case there.
		 */
		int VERBOSE = 0;//v
		int DEBUG = 1;//d
		int INFO = 2;//i
		int WARN = 3;//w
		int ERROR = 4;//e
	}
	
	public LogPlugin() {}
	
	public LogPlugin(Context context) {
		super(context);
	}
	
	public LogPlugin(Context context, WebView webView) {
		super(context, webView);
	}
	
	@JavascriptInterface
	public void sendLog(String msg) {
		// Logs under this class's simple name at DEBUG, so a page that passes only a message gets
		// a fixed tag and level.
		send(TAG, msg, LogLevel.DEBUG);
	}
	
	@JavascriptInterface
	public void send(String tag, String msg, int level) {
		switch(level) {
		case LogLevel.VERBOSE:
			LogUtil.v(tag, msg);
			break;
		case LogLevel.DEBUG:
			LogUtil.d(tag, msg);
			break;
		case LogLevel.INFO:
			LogUtil.i(tag, msg);
			break;
		case LogLevel.WARN:
			LogUtil.w(tag, msg);
			break;
		case LogLevel.ERROR:
			LogUtil.e(tag, msg);
			break;
		// Any level outside 0–4, for example -1 or 7, is logged at INFO rather than dropped.
		default:
			LogUtil.i(tag, msg);
		}
	}
}
