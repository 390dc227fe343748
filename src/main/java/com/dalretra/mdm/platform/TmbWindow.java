/*
 * Keeps a stack of full-screen WebView pages for a hybrid app and exposes window, popover,
 * animation, dialog and exit operations to it. Each open builds a WebPageVO holding its own
 * WebView and RelativeLayout, adds the layout to MDMActivity.mGlobalLayout, and records the page
 * in the static windows map and the windowNames stack. Back navigation pops names and their map
 * entries, then re-adds the new top layout. Every "top" getter derives its result from
 * windowNames.peek(), and all of that static state is shared by every instance. Most popover and
 * script operations post Messages to WindowMsgHandler instead of touching views directly.
 */
package com.dalretra.mdm.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.constants.Constants;
import com.dalretra.mdm.pojo.PopoverScriptVO;
import com.dalretra.mdm.pojo.PopoverVO;
import com.dalretra.mdm.pojo.WebPageVO;
import com.dalretra.mdm.pojo.WindowScriptVO;
import com.dalretra.mdm.util.JSUtil;
import com.dalretra.mdm.util.MDMWebViewClient;
import com.dalretra.mdm.util.MessageHandler;
import com.dalretra.mdm.util.PluginManager;
import com.dalretra.mdm.util.WebViewUtil;
import com.dalretra.mdm.view.MDMAlertButtonDialog;
import com.dalretra.mdm.view.PullToRefreshWebView;

import java.io.File;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;
import mdm.plugin.util.engine.SDCardUtil;
import mdm.plugin.util.engine.StringUtil;
import mdm.plugin.util.file.FileTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for setJavaScriptEnabled, which open and reLoad call to switch
 * scripts off on a covered page and back on for the page that returns to the top.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TmbWindow {

	/**
	 * Log tag shared by every LogUtil call in this class.
	 */
	private static final String TAG = TmbWindow.class.getSimpleName();
	/**
	 * Serves as two different 1000 ms windows: the debounce for the open methods, compared against
	 * start, and the press-again-to-exit window, compared against firstTime.
	 */
	private static final long BACK_INTERVAL_TIME = 1000;
	/**
	 * Time of the last open call that passed the emptiness and top-of-stack checks, including
	 * calls the debounce skipped. Example: an open at T sets start=T, a call at T+600 is skipped
	 * but moves start to T+600, and a call at T+1500 is then only 900 ms later and is skipped too.
	 */
	private static long start = 0;
    public static final String NOTIFY_HEADER_BOUNCE_EVENT = "0";
    public static final String NOTIFY_FOOTER_BOUNCE_EVENT = "1";
	public static final String ENABLE_NOTIFY_BOUNCE_EVENT = "1";

	/**
	 * 自动执行反向动画
	 */
	public static final int ANIMATION_AUTO_REVERSE = 1;

	/**
	 * 开启头部和底部弹动
	 */
	public static final int ENABLE_HEADER_FOOTER_BOUNCE = 3;

	/**
	 * 启用窗口弹动
	 */
	public static final String ENABLE_WINDOW_BOUNCE = "1";

	/**
	 * Counterpart of ENABLE_WINDOW_BOUNCE, using the same "0"/"1" string convention as the bounce
	 * opId parameters.
	 */
	public static final String DISABLE_WINDOW_BOUNCE = "0";

	/**
	 * 当前窗口名称
	 */
	private static String currentWindowName = "root";

	/**
	 * 根窗口名称，也是当前包加载的入口页面名称
	 */
	public static final String ROOT_WINDOW_NAME = "root";
	/**
	 * 错误异常的窗口名称
	 */
	public static final String ERROR_WINDOW_NAME = "root_error";

	/**
	 * 全局WebPageVO窗口数据对象，key: windwoName(窗口名称)
	 */
	public static Map<String, WebPageVO> windows = new HashMap<String, WebPageVO>();

	/**
	 * 窗口名称的栈，windows中所有数据对象都在此栈中
	 */
	public static Stack<String> windowNames = new Stack<String>();
	/**
	 * Quit flag written by exitApp through setQuit and read back through isQuit; it is static, so
	 * every instance sees the same value.
	 */
	private static boolean bQuit = false;

	/**
	 * Popover动画集合
	 */
	private AnimationSet animationSet;

	/**
	 * 存放页面头部组件的WEBVIEW对象
	 */
	private WebView headerWebView;

	/**
	 * 存放页面尾部组件的WEBVIEW对象
	 */
	private WebView footerWebView;

	/**
	 * 用于记录上一个页面的布局对象
	 */
	public static RelativeLayout oldPageLayout;

	/**
	 * Full URL of the most recently opened window, query string included. handleParamString writes
	 * it before the query is cut off, and getUrlQuery reads it back.
	 */
	public static String paramString = null;

	/**
	 * The body is empty, so the view passed in is not stored anywhere.
	 */
	public void setCurrWebView(WebView view) {
	}

	/**
	 * Time of the last "press again to exit" prompt shown by this instance; it starts at 0, so the
	 * first back press always shows the prompt.
	 */
	private long firstTime = 0;
	/**
	 * Used to create WebViews, layouts, dialogs and toasts; actionSheet casts it to Activity, so
	 * it has to be an Activity when that method is called.
	 */
	private Context context;
	/**
	 * A single Toast reused by showToast, so repeated prompts replace the text instead of queuing
	 * new toasts.
	 */
	private Toast toast;
	
	/**
	 * JavaScript object name passed to JSUtil.loadJS for the tmbStartload and tmbOnload page
	 * callbacks.
	 */
	public final String JS_OBJ = "window";

	/**
	 * 构造函数
	 */
	public TmbWindow(Context context) {
		// Only stores the context; all window state lives in static fields, so a new instance sees
		// the same stack as the existing ones.
		this.context = context;
	}

	/**
	 * 清空窗口堆栈和窗口列表
	 */
	public static void clearAllWindows() {
		// Resets the static window state shared by all instances: the current name goes back to
		// root, and both the map and the name stack are emptied.
		currentWindowName = ROOT_WINDOW_NAME;
		windows.clear();
		windowNames.clear();
	}

	/**
	 * 打开窗口
	 * @param inWndName 窗口名
	 * @param inDataType 加载的数据类型 0:url;1:html
	 * @param wwwUrl url或者html内容
	 * @param inAniID 动画类型
	 * @param inWidth 宽度
	 * @param inHeight 高度
	 * @param inFlag 过度效果
	 * @param animDuration 动画执行时间 单位ms
	 */
	public final void open(String inWndName,
			int inDataType, String wwwUrl, String inAniID, int inWidth,
			int inHeight, int inFlag, int animDuration) {
		// Forwards every argument unchanged and passes isIndex=false.
		open(inWndName, inDataType, wwwUrl, inAniID, inWidth, inHeight, inFlag,
				animDuration, false);
	}

	/**
	 * 打开窗口
	 * @param inWndName 窗口名
	 * @param inUrl 加载的数据
	 * @param inAniID 动画类型
	 * @param outAniID 出场动画
	 * @param animDuration 动画执行时间
	 * @param isIndex 用来区分首页与index数据
	 */
	public void open(String inWndName, String inUrl, int inAniID, int outAniID, int animDuration,
			boolean isIndex) {
		// This overload receives separate enter and exit animation ids and no data type or size;
		// those are stored as 0 in the WebPageVO.
		LogUtil.i(TAG, "-----2.0打开窗口----------");
		// Read once and compared with the static start so rapid repeated opens within
		// BACK_INTERVAL_TIME are dropped.
		long current = System.currentTimeMillis();
		// 两次打开间隔过短时忽略本次操作
		if ((current - start) > BACK_INTERVAL_TIME) {
		// The empty-URL and already-on-top returns leave start unchanged, so they do not extend
		// the debounce window.
		if (TextUtils.isEmpty(inUrl)) {
			LogUtil.e(TAG, "Error: Url is empty");
			return;
		}
		// Compares only against the top name; a name deeper in the stack is handled further down
		// by handleExistence.
		if (!windowNames.isEmpty()) {
			String topWindow = windowNames.peek();
			// 打开的窗口已经位于栈顶，则不做任何处理，直接返回
			if (inWndName.equals(topWindow)) {
				LogUtil.d(TAG, "打开的窗口已经位于栈顶，则直接返回");
				return;
			}
		}
		// These static MDMWebViewClient flags mark the next page load as a forward window open;
		// reLoad sets isForward to false for back navigation and restores both flags when it
		// finishes.
		MDMWebViewClient.isForward = true;
		MDMWebViewClient.isOpenWindow = true;
		MDMWebViewClient.isIndex = isIndex;
		// Set before the existence check because handleExistence reads currentWindowName to know
		// where to stop popping.
		currentWindowName = inWndName;
		// 关闭提示对话框警
		MessageHandler.sendCloseDialogMsg();
		// 构建新窗口
		WebPageVO webPage = new WebPageVO(inWndName, 0, inUrl, inAniID,
				outAniID, 0, 0, animDuration == 0 ? 250 : animDuration);

		// 重置按键
		MDMActivity.keyFlag = 0;

		// 获取完整的url路径
		String urlPath = StringUtil.isHttpUrl(inUrl) ? inUrl : generateUrlPath(inUrl);
        urlPath = handleParamString(urlPath);
		// The stored URL is the stripped one, so getTopUrl and relative resolution in
		// generateUrlPath work on the path without the query.
		webPage.setUrl(urlPath);
		LogUtil.i(TAG, "Window Name: [" + inWndName + "]"
				+ " Window Absolute URL绝对路径：[" + urlPath + "]");

		// 保存修改之前的oldPageLayout对象
		oldPageLayout = getTopPageLayout();
		// A null layout means the stack is empty, so this is the first window and there is no page
		// to cover.
		if (oldPageLayout != null) {
			// 取出之前父布局对象设置相应属性
			WebView wh = getTopWebView();
			// Scripts are switched off on the page that becomes covered; reLoad turns them back on
			// when that page returns to the top.
			wh.getSettings().setJavaScriptEnabled(false);

			// 若堆栈中已存在此窗口，则将该窗口及其之上的窗口全部出栈
			if (TmbWindow.isWindowNameExists(currentWindowName)) {
				// Keeps each window name in the stack only once: the existing entry and everything
				// above it are popped before the name is pushed again. Example: [root, a, b]
				// opening a leaves [root], then the push below gives [root, a].
				handleExistence();
			}

		}
		// 创建Webview对象绑定到Page页面对象中
		WebView webView = new WebView(context);
		// 设置Webview属性
		WebViewUtil.propertySetting(webView,
				StringUtil.isHttpUrl(inUrl) ? new MDMWebViewClient(context) :
				new MDMWebViewClient(context) {
					// Only local (non-http) pages get this client subclass; it calls the page's
					// tmbStartload when loading starts, and http pages use a plain
					// MDMWebViewClient.
					@Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						JSUtil.loadJS(JS_OBJ, "tmbStartload", 0, view);

					}

					// Calls the page's tmbOnload once loading finishes.
					@Override
                    public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
                        JSUtil.loadJS(JS_OBJ, "tmbOnload", 0, view);
					}

                    
				});
		// 给当前webView绑定JS与java接口
		WebViewUtil.addJavascriptInterface(webView, context);
		// Loading starts before the view is attached; the page is shown once pageLayout is added
		// to the global layout below.
		webView.loadUrl(urlPath);


		// A View can have only one parent, and addView throws IllegalStateException if it already
		// has one, so any existing parent is removed first.
		if ((webView != null) && (webView.getParent() != null)) {
			((RelativeLayout) webView.getParent()).removeView(webView);
		}
		//创建关联pagelayout与webview
		RelativeLayout pageLayout = new RelativeLayout(context);
		// The content WebView fills the page layout; header and footer WebViews from openSlibing
		// are later added to the same layout on top of it.
		pageLayout.addView(webView, Constants.RELATIVE_FULL_SCREEN_PARAMS);
		// Links the view and layout to the page record so the getTopWebView and getTopPageLayout
		// getters can find them after the push.
		webPage.setWebView(webView);
		webPage.setRelativeLayout(pageLayout);

		// 添加当前页面到程序上
		MDMActivity.mGlobalLayout.addView(pageLayout, Constants.RELATIVE_FULL_SCREEN_PARAMS);

		// 将当前页面内容关联了Page对象放入windows内存中
		windows.put(currentWindowName, webPage);
		// 将当前窗口名称插入内存
		windowNames.push(currentWindowName);
		// The map entry and the push happen last, so during everything above getTop* still refers
		// to the previous window.
		LogUtil.i(TAG, "操作结束，当前窗口栈:" + windowNames);
		}
		// Runs for both opened and debounced calls (see the start field).
		start = current;
		LogUtil.i(TAG, "-------------2.0打开窗口结束--------");
	}

	/**
	 * 打开窗口
	 * @param inWndName 窗口名
	 * @param inDataType 加载的数据类型 0:url;1:html
	 * @param inUrl url或者html内容
	 * @param inAniID 动画类型
	 * @param inWidth 宽度
	 * @param inHeight 高度
	 * @param inFlag 过度效果
	 * @param animDuration 动画执行时间 单位ms
	 * @param isIndex 用来区分首页与index数据
	 */
	public void open(String inWndName, int inDataType,
			String inUrl, String inAniID, int inWidth, int inHeight,
			int inFlag, int animDuration, boolean isIndex) {
		// Unlike the other overload, this one takes the animation id as a string plus a data type,
		// width and height, and stores them in the WebPageVO.
		LogUtil.i(TAG, "---------打开窗口开始-------");
        // Debounce time, handled the same way as in the other overload.
        long current = System.currentTimeMillis();
        //动画ID 判断 有且大于0使用 
        int tempaniId = 0;
        // A null or empty id becomes 0; any other non-numeric text makes Integer.parseInt throw
        // NumberFormatException before any state changes.
        if (inAniID != null && !inAniID.equalsIgnoreCase("")) {
        	tempaniId = Integer.parseInt(inAniID);
        }
        // Copied into a final local after parsing so the value cannot change afterwards.
        final int aniId = tempaniId;
        // 两次打开间隔过短时忽略本次操作
        if ((current - start) > BACK_INTERVAL_TIME) {
		// Unlike the other overload, an empty URL returns without logging.
		if (TextUtils.isEmpty(inUrl)) {
			return;
		}
		// Same top-of-stack check as the other overload.
		if (!windowNames.isEmpty()) {
			String topWindow = windowNames.peek();
			// 打开的窗口已经位于栈顶，则不做任何处理，直接返回
			if (inWndName.equals(topWindow)) {
				LogUtil.d(TAG, "打开的窗口已经位于栈顶，则直接返回");
				return;
			}
		}
		// Same forward-open flags as the other overload; they stay set until reLoad changes them.
		MDMWebViewClient.isForward = true;
		MDMWebViewClient.isOpenWindow = true;
		MDMWebViewClient.isIndex = isIndex;
		// Needed before handleExistence, which stops popping at this name.
		currentWindowName = inWndName;
		// 关闭提示对话框警
		MessageHandler.sendCloseDialogMsg();
		// 构建新窗口
		WebPageVO webPage = new WebPageVO(inWndName, inDataType,
				inUrl, aniId, inWidth, inHeight, animDuration == 0 ? 250 : animDuration);

		// 重置按键
		MDMActivity.keyFlag = 0;

		// 获取完整的url路径
		String urlPath = StringUtil.isHttpUrl(inUrl) ? inUrl : generateUrlPath(inUrl);
        // Same query handling as the other overload (see handleParamString).
        urlPath = handleParamString(urlPath);
		// The stored URL is the one without the query on API 11 and higher.
		webPage.setUrl(urlPath);
		// Logs the resolved absolute URL for the window.
		LogUtil.i(TAG, "Window Name: [" + inWndName + "]"
				+ " Window Absolute URL绝对路径：[" + urlPath + "]");

		// 保存修改之前的oldPageLayout对象
		oldPageLayout = getTopPageLayout();
		// Null only when the stack is empty.
		if (oldPageLayout != null) {
			// 取出之前父布局对象设置相应属性
			WebView wh = getTopWebView();
			// Disables scripts on the page being covered.
			wh.getSettings().setJavaScriptEnabled(false);

			// 若堆栈中已存在此窗口，则将该窗口及其之上的窗口全部出栈
			if (TmbWindow.isWindowNameExists(currentWindowName)) {
				// Keeps the window name unique in the stack.
				handleExistence();
			}

		}
		// 创建Webview对象绑定到Page页面对象中
		WebView webView = new WebView(context);
		// 设置Webview属性
		WebViewUtil.propertySetting(webView,
				StringUtil.isHttpUrl(inUrl) ? new MDMWebViewClient(context) : 
				new MDMWebViewClient(context) {
					// Local pages only: tmbStartload is called as loading starts.
					@Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						JSUtil.loadJS(JS_OBJ, "tmbStartload", 0, view);
					}

					// Local pages only: tmbOnload is called when loading finishes.
					@Override
                    public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						JSUtil.loadJS(JS_OBJ, "tmbOnload", 0, view);
					}
                    
				});
		// 给当前webView绑定JS与java接口
		WebViewUtil.addJavascriptInterface(webView, context);
		// Loads the stripped URL.
		webView.loadUrl(urlPath);

	
		// Detaches the view from any earlier parent before addView.
		if ((webView != null) && (webView.getParent() != null)) {
			((RelativeLayout) webView.getParent()).removeView(webView);
		}
		//创建关联pagelayout与webview
		RelativeLayout pageLayout = new RelativeLayout(context);
		// Full-screen content view of the new page.
		pageLayout.addView(webView, Constants.RELATIVE_FULL_SCREEN_PARAMS);
		// Makes the view reachable through the top getters once the name is pushed.
		webPage.setWebView(webView);
		// The layout stored here is the one reLoad later removes from or re-adds to the global
		// layout.
		webPage.setRelativeLayout(pageLayout);   

		// 添加当前页面到程序上
		MDMActivity.mGlobalLayout.addView(pageLayout, Constants.RELATIVE_FULL_SCREEN_PARAMS);

		// 将当前页面内容关联了Page对象放入windows内存中
		windows.put(currentWindowName, webPage);
		// 将当前窗口名称插入内存
		windowNames.push(currentWindowName);
		// The log shows the stack after the push; getTopPageLayout is now the layout just added.
		LogUtil.i(TAG, "操作结束，当前窗口栈:" + windowNames + "   " + "操作结束，栈顶容器：" + getTopPageLayout());
		}
	    // Updated for debounced calls too, which extends the debounce window.
	    start = current;
		// Logs the end of the open call.
		LogUtil.i(TAG, "-------打开窗口结束---------------");
	
	}

	/**
	 * 添加Copyright信息
	 * @param layout
	 */
	private void addCopyrightInfo(RelativeLayout layout) {
		TextView textView = new TextView(context);
		textView.setText("Copyright © 1999-2014 www.vendor.example All Rights Reserved");
		// Black text at 12 scaled pixels, sized to its content by the layout params below.
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(12.0F);

		// The label wraps its content in both directions.
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Together with the next rule this pins the label to the bottom-right corner.
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Second half of the bottom-right placement.
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Uses the params built above.
		layout.addView(textView, mLayoutParams);
	}

	/**
	 * 若堆栈中已存在此窗口，则将该窗口及其之上的窗口全部出栈
	 */
	private void handleExistence() {
		// Walks down from the top and pops on each step, so index i always points at the current
		// top and get(i) equals peek(). Example: [root, a, b, c] with current name a pops c and b,
		// then pops a and stops, leaving [root]. Map entries are removed together with their
		// names.
		for (int i = windowNames.size() - 1; i >= 0; i--) {
			// The matched name is popped too, and the break stops the loop before lower windows
			// are touched.
			if (currentWindowName.equals(windowNames.get(i))) {
				// Removes the entry for the matched name, then pops it.
				windows.remove(windowNames.peek());
				windowNames.pop();
				break;
			} else {
				// Removes each window above the match from both the map and the stack.
				windows.remove(windowNames.get(i));
				// Pops the name whose map entry was just removed.
				windowNames.pop();
			}
		}
	}


	/**
	 * 创建页面头部或者页面尾部
	 */
	public void openSlibing(final String inType, String inDataType,
			String inUrl, String inData, int inWidth, final int inHeight) {

		// 获取Page对象
		WebPageVO pageVO = getTopWebPage();
		// Without a top page there is nowhere to attach a header or footer, so the call does
		// nothing.
		if (pageVO != null) {
			// "1" creates a header and "2" creates a footer; each call replaces the matching field
			// with a new WebView.
			if ("1".equals(inType)) {
				// Logs that a header is being created.
				LogUtil.i(TAG, "创建页面头" + inType);
				// A fresh header WebView; the previous one, if any, stays attached to its layout.
				headerWebView = new WebView(context);
				// Logs the new header view.
				LogUtil.i(TAG, "创建页面头=" + headerWebView);
				// A transparent background lets the page content below show through the sibling.
				headerWebView.setBackgroundColor(Color.TRANSPARENT);
			} else if ("2".equals(inType)) {
				// Logs that a footer is being created.
				LogUtil.i(TAG, "创建页面脚" + inType);
				// A fresh footer WebView; the previous one, if any, stays attached to its layout.
				footerWebView = new WebView(context);
				// Transparent like the header.
				footerWebView.setBackgroundColor(Color.TRANSPARENT);
			}
			// 设置WebView属性
			WebViewUtil.propertySetting(
					"1".equals(inType) ? headerWebView
							: footerWebView, new MDMWebViewClient(context) {
						// Passes the sibling type (1 or 2) as the number, so the page can tell
						// which sibling fired tmbStartload; inType has to be numeric here or
						// parseInt throws.
						@Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
							// Keeps the base client's handling before the page callback.
							super.onPageStarted(view, url, favicon);
							// The integer type goes to JSUtil.loadJS so the callback targets the
							// right sibling.
							JSUtil.loadJS(JS_OBJ, "tmbStartload",
                                    Integer.parseInt(inType));

						}

						// Same numeric type is passed with tmbOnload once the sibling page
						// finishes.
						@Override
                        public void onPageFinished(WebView view, String url) {
							// Keeps the base client's handling.
							super.onPageFinished(view, url);
							// Logs the content WebView of the top page at the time the sibling
							// finishes.
							LogUtil.i(TAG, "当前webView=" + getTopWebView());
                            // Notifies the page that the sibling has loaded.
                            JSUtil.loadJS(JS_OBJ, "tmbOnload",
                                    Integer.parseInt(inType));
						}
					});
			// 添加js接口
			WebViewUtil.addJavascriptInterface("1"
					.equals(inType) ? headerWebView : footerWebView, context);
			// 设置页面布局
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, inHeight);
			// The view is full width and inHeight tall; MATCH_PARENT is -1, the same value as
			// RelativeLayout.TRUE, so this switches on the top or bottom alignment rule.
			layoutParams.addRule(
					"1".equals(inType) ? RelativeLayout.ALIGN_PARENT_TOP
							: RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			// 获取页面头部或页面尾部绝对URL
			String absoluteUrl = generateUrlPath(inUrl);
			// The sibling is not loaded by URL: its file content plus inData is loaded as an HTML
			// string.
			String html = generateHtmlContent(inData, absoluteUrl);
			//刷新新的webview
			if (currentWindowName.equals(getTopWebPage().getInWndName())) {

				// The base URL is everything up to and including the last "/", so relative links
				// in the HTML resolve from the sibling file's directory. Example:
				// ".../www/a/head.html" gives ".../www/a/".
				if ("1".equals(inType)) {
					// Loads the built HTML with the sibling file's directory as its base.
					headerWebView.loadDataWithBaseURL(absoluteUrl.substring(0,
                            absoluteUrl.lastIndexOf("/") + 1), html,
                    "text/html", "UTF-8", null);
					// 将页面头部添加进最顶页面中
					getTopPageLayout().addView(headerWebView, layoutParams);
					// 将headerWebView与Page页面进行关联
					getTopWebPage().setHeaderWebView(headerWebView);
				} else if ("2".equals(inType)) {
					// Same base-URL handling as for the header.
					footerWebView.loadDataWithBaseURL(absoluteUrl.substring(0,
                            absoluteUrl.lastIndexOf("/") + 1), html,
                    "text/html", "UTF-8", null);
					// 将页面尾部添加进最顶页面中
					getTopPageLayout().addView(footerWebView, layoutParams);
					// Attaches the footer to the current top page record.
					getTopWebPage().setFooterWebView(footerWebView);
				}
				// 将当前页面内容关联了Page对象放入windows内存中
				windows.put(windowNames.lastElement(), getTopWebPage());
			}

		}
	}

	private String generateHtmlContent(String inData, String absoluteUrl) {
		// Starts empty; the read below replaces it.
		String str = "";
		String wwwAbsoluteUrl = absoluteUrl.substring(("file://" + SDCardUtil.WWW_DIRECTORY).length());
		// Asset directory means the files ship inside the APK; any other directory is read from
		// external storage.
		if (SDCardUtil.WWW_DIRECTORY.equals("/android_asset/")) {
			// 从资源文件夹中查找
			str = FileTools.getFromAssets(wwwAbsoluteUrl, context);
		} else {
			// 当WWW文件夹在SDcard上时
			str = FileTools.getFromSDcard(SDCardUtil.WWW_DIRECTORY + wwwAbsoluteUrl);
		}
		// Order matters: file content first, then the caller's data, then the closing tags.
		StringBuffer htmlBuffer = new StringBuffer();
		// File content comes first in the buffer.
		htmlBuffer.append(str);
		// The caller's markup follows the file content.
		htmlBuffer.append(inData);
		// Closes the body and document left open by the file.
		htmlBuffer.append("</body></html>");
		// Returns the complete HTML string.
		return htmlBuffer.toString();
	}

	/**
	 * 显示slibing
	 */
	public void showSlibing(String inType) {
		// Logs the start of showSlibing.
		LogUtil.i(TAG, "--------------执行showSlibing---------------");
		// "1" shows the top page's header, and "2" below shows its footer.
		if ("1".equals(inType)) {
			// 获取Page对象
			headerWebView = getTopWebPage().getHeaderWebView();
			// A page without a header returns before the tmbOnshow call.
			if (headerWebView == null) {
				// Logs that there is no header.
				LogUtil.i(TAG, "页面头为空");
				// Skips the tmbOnshow call.
				return;
			} else {
				// Shows the stored header.
				headerWebView.setVisibility(View.VISIBLE);
			}

		}
		// Footer case, with the same early return when there is none.
		if ("2".equals(inType)) {
			// 获取Page对象
			footerWebView = getTopWebPage().getFooterWebView();
			// A page without a footer returns before the tmbOnshow call.
			if (footerWebView == null) {
				// Logs that there is no footer.
				LogUtil.i(TAG, "页面脚为空");
				// Skips the tmbOnshow call.
				return;
			} else {
				// Shows the stored footer.
				footerWebView.setVisibility(View.VISIBLE);
			}
		}
		// Tells the page which sibling became visible, e.g. "javascript:window.tmbOnshow(2)" for
		// the footer.
		String operGlobalScript = "javascript:window.tmbOnshow(" + inType
				+ ")";
		// Runs the notification through JSUtil.
		JSUtil.executeJS(operGlobalScript);
	}

    
	/**
	 * 打开浮动窗口
	 */
	public void openPopover(String inPopName, String inDataType,
			String inUrl, String inHtml, int inX, int inY, int inWidth,
			int inHeight, int inFontSize, String inOpId) {
		// Only posts a message: WindowMsgHandler builds the popover later, so it does not exist
		// yet when this method returns.
		Message msg = WindowMsgHandler.getInstance().obtainMessage();
		// 打开浮动窗口消息
		msg.what = Constants.OPEN_POPOVER_MESSAGE;
		// The bundle carries the popover description to the handler.
		Bundle bundle = new Bundle();
		// Packs every parameter into one serializable PopoverVO under the "popoverData" key.
		PopoverVO addVo = new PopoverVO(inPopName, inDataType, inUrl, inHtml,
				inX, inY, inWidth, inHeight, inFontSize, inOpId);
		// Stores the PopoverVO under the key the handler reads.
		bundle.putSerializable("popoverData", addVo);
		// Attaches the bundle to the message.
		msg.setData(bundle);
		// Posts the open request.
		WindowMsgHandler.getInstance().sendMessage(msg);
	}

	/**
	 * 关闭浮动页
	 */
	public void closePopover(String inPopName) {
		// The popover name travels in msg.obj rather than in a bundle.
		Message msg = WindowMsgHandler.getInstance().obtainMessage();
		// 关闭浮动窗口消息
		msg.what = Constants.CLOSE_POPOVER_MESSAGE;
		// Sets the popover to close.
		msg.obj = inPopName;
		// Posts the close request to the same handler as openPopover.
		WindowMsgHandler.getInstance().sendMessage(msg);
	}

	/**
	 * 根据传递的url参数生成url绝对路径
	 * @param url url父路径
	 * @return 当前生成的url绝对路径
	 */
	public static String generateUrlPath(String url) {
		// Resolves a URL in one of four ways: an SD-card path, no open window, a "../" path
		// relative to the top page, or a root or sibling path.
		String absoluteUrl = null;

		// Null or empty input returns null.
		if (TextUtils.isEmpty(url)) {
			// Logs the rejected argument.
			LogUtil.i(TAG, "url参数不合法:" + url);
			// Callers receive null.
			return null;
		}

		if (url.startsWith(SDCardUtil.getSDCardDir())) {
			// Adds the scheme.
			absoluteUrl = "file://" + url;
			// Returns the SD-card URL.
			return absoluteUrl;
		}

		// Relative URLs resolve against the top page's stored URL, which has no query on API 11
		// and higher.
		WebPageVO webPage = getTopWebPage();
		// With no open window, the URL is taken as relative to the www folder.
		if(webPage == null)
		{
				// Logs that there is no top page.
				LogUtil.i(TAG, "---当前webPage为空---");
				absoluteUrl = "file://" + SDCardUtil.WWW_DIRECTORY + "www" + File.separator + url;
				// Returns the www-relative URL.
				return absoluteUrl;

		}
		// 获取当前页面中的url绝对路径
		String parentUrl =  webPage.getUrl();

		// 如果url绝对路径中包含"../"之类的路径信息
		if (-1 != url.indexOf("../")) {
			// 删除父路径中的信息，仅保留相对路径信息
			parentUrl = parentUrl.substring(parentUrl.indexOf("www"));
			// 将url值按照符号 "../" 拆分成数组
			String[] tmpUrl = url.split("\\.\\./");
			// 将currUrl值按照路劲分隔符拆分成数组
			String[] tmpParentUrlArray = parentUrl.split(File.separator);
			// "../"符号的数目，即获取当前路径的上一层路径
			int up = tmpUrl.length - 1;
			// 构建url绝对路径字符串
			StringBuffer builder = new StringBuffer();
			// 保留当前页面路径中去掉"../"层数后的上级目录
			for (int i = 0; i < tmpParentUrlArray.length - 1 - up; i++) {
				// Keeps the parent's directory parts minus one per "../", leaving out the file
				// name. Example: parent "www/a/b/page.html" splits into 4 parts, and url
				// "../../c/d.html" gives up=2, so only "www/" is kept.
				builder.append(tmpParentUrlArray[i]).append(File.separator);
			}

			// 将当前模板的相对url路径拼接在绝对路径中
			builder.append(tmpUrl[tmpUrl.length - 1]);
			absoluteUrl = "file://" + SDCardUtil.WWW_DIRECTORY + builder.toString(); // 外部文件夹
			// Returns the resolved "../" URL.
			return absoluteUrl;
		} else {
			// 判断url路径是否以"/"开始
			if (url.startsWith(File.separator)) {
				// A leading "/" resolves from the www root, not from the SD root or the page
				// directory.
				absoluteUrl = "file://" + SDCardUtil.WWW_DIRECTORY + "www"
						+ url;
			} else {
				// Takes the parent's directory. Example: parent ".../www/a/page.html" with url
				// "x.html" gives ".../www/a/x.html".
				String parentUrlPath = parentUrl.substring(0,
						parentUrl.lastIndexOf(File.separator));
				// Joins the directory and the relative URL.
				absoluteUrl = parentUrlPath + File.separator + url;

			}
			// Returns the root or sibling URL.
			return absoluteUrl;
		}

	}

	/**
	 * 判断要创建的窗口，是否已经存在于堆栈
	 * @param windowName 窗口名字
	 * @return true:存在, false:不存在
	 */
	public static boolean isWindowNameExists(String windowName) {
		// Uses equals, so this is an exact, case-sensitive name match anywhere in the stack.
		return windowNames.indexOf(windowName) != -1;
	}

	/**
	 * 根据窗口名字获取对应的WebPage
	 * @param windowName String 窗口名字
	 * @return WebPageVO 对应的WebPageVO
	 */
	public static WebPageVO getWebPageByName(String windowName) {
		// Returns null when no window with that name is open.
		return windows.get(windowName);

	}
	
	/*=====================================	后退相关的操作代码开始	=====================================*/
	/**
	 * 窗口关闭
	 */
	public void close() {
		// Closing the current window is the same as one back step.
		goBack();
	}

	/**
	 * 返回到指定窗口
	 * @param windowName String 窗口名字
	 */
	public void goBackTo (String windowName) {
		// Logs the stack before going back.
		LogUtil.d(TAG, "Before Back:" + windowNames);
		// Without a target name, the app-exit flow starts instead of navigation.
		if(TextUtils.isEmpty(windowName)){
			// 未指定窗口名时退出应用
			quiteApp();
		}else {
			// Logs the target name.
			LogUtil.d(TAG, "windowName:" + windowName);
			// reLoad ignores names that are not in the stack.
			reLoad(windowName);
		}
		
	}
	/**
	 * 退出整个程序
	 */
	public void quiteApp() {
		// 退出应用操作类型，2：再按一次后退退出，其他：弹框确认退出
		int type = Constants.QUITE_TYPE_DIALOG;
		// QUITE_APP_TYPE is a string constant; if it does not parse, type keeps the dialog
		// default.
		try {
			type = Integer.parseInt(Constants.QUITE_APP_TYPE);
		} catch (Exception e) {
			// Logs the parse failure.
			LogUtil.e(TAG, "退出应用操作类型数据转换异常", e);
		}
		// Press-again mode exits on a second back within BACK_INTERVAL_TIME; every other value
		// asks with a dialog.
		if (type == Constants.QUITE_TYPE_BACK_KEY_AGAIN) {
			// Exits through the press-again flow.
			exitAppPressAgainBack();
		} else {
			// Exits through the confirmation dialog.
			exitAppWithDialog();
		}
		
	}
	/**
	 * 退出应用程序的标记
	 */
	public void exitApp() {
		// The flag is set before the close message is posted, so it is already true when the
		// message arrives.
		setQuit(true);
		// 退出应用消息
		MessageHandler.getInstance().sendEmptyMessage(Constants.CLOSE_MDM_MESSAGE);
	}
	
	/**
	 * 再点击一次退出应用
	 */
	public void exitAppPressAgainBack() {
		// Example: a press at T shows the prompt and sets firstTime=T; a press at T+700 exits; a
		// press at T+1500 only shows the prompt again.
		long secondTime = System.currentTimeMillis();
		// The gap has to exceed BACK_INTERVAL_TIME before the prompt shows again instead of
		// exiting.
		if (secondTime - firstTime > BACK_INTERVAL_TIME) {
			// Shows the "press again" prompt.
			showToast(context.getString(ResourcesUtil
					.getStringResIndentifier("mdm_click_again_to_exit")));
			// Starts the window for the second press.
			firstTime = secondTime;
		} else {
			// 退出前取消仍在显示的提示
			if(toast != null){
				// Hides the prompt before exiting.
				toast.cancel();
			}
			// Second press inside the window: exit.
			exitApp();
		}
	}
	
	/**
	 * 显示Toast
	 * @param msg String 提示文字
	 */
	public void showToast(String msg) {
		// Null or empty text throws IllegalArgumentException rather than showing an empty toast.
		if (msg == null || msg.equals("")) {
			// Rejects the empty message.
			throw new IllegalArgumentException("Toast的提示信息不能为空");
		}

		// Created once, then only its text changes.
		if (toast == null) {
			// First use creates the toast.
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			// Later uses reuse the same toast.
			toast.setText(msg);
		}

		// Shows or refreshes the toast.
		toast.show();
	}
	/**
	 * 弹框询问是否退出应用
	 */
	public void exitAppWithDialog() {
		// Builds a confirmation dialog whose title and button labels come from string resources
		// looked up by name.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
		.setTitle(context.getString(ResourcesUtil
				.getStringResIndentifier("mdm_exit_dialog")));
		// Positive button: confirm the exit.
		builder.setPositiveButton(
				context.getString(ResourcesUtil
						.getStringResIndentifier("mdm_exit_dialog_ok")),
				new DialogInterface.OnClickListener() {

					// Handles the exit choice.
					@Override
                    public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the exit message is posted.
						dialog.dismiss();
						// 退出程序
						exitApp();
					}
				});
		// Negative button: stay in the app.
		builder.setNegativeButton(
				context.getString(ResourcesUtil
						.getStringResIndentifier("mdm_exit_dialog_cancel")),
				new DialogInterface.OnClickListener() {

					// Handles the cancel choice.
					@Override
                    public void onClick(DialogInterface dialog, int which) {
						// Cancel only dismisses the dialog, so the app stays open.
						dialog.dismiss();
					}
				});

		// Builds and shows the dialog.
		builder.show();
	}
	/**
	 * 回退到指定窗口，将其之上的窗口全部出栈
	 * @param windowName
	 */
	public void reLoad(String windowName) {
		// Does nothing for an empty name, for root when root is the only window, or for a name not
		// in the stack.
		if (TextUtils.isEmpty(windowName) || (ROOT_WINDOW_NAME.equals(windowName) && 1 == windowNames.size())
				|| !isWindowNameExists(windowName)) {
			// Leaves the stack and the flags unchanged.
			return;
		}
		// Back navigation: isForward stays false until the end of this method, so the plugin
		// notifications report a backward move.
		MDMWebViewClient.isForward = false;
		// Marks this as a window change for the plugin notifications.
		MDMWebViewClient.isOpenWindow = true;

		// 通知页面开始加载
		PluginManager.getInstance().notifyOnPageStarted(getTopWebView(), null, getTopUrl(), null, MDMWebViewClient.isForward, MDMWebViewClient.isOpenWindow);
		
		// Logs the target window.
		LogUtil.d(TAG, "Pop of the stack：" + windowName);

		// The old top layout is removed from the screen before any names are popped.
		RelativeLayout topLayout = getTopPageLayout();
		// Takes the covering page off the global layout.
		MDMActivity.mGlobalLayout.removeView(topLayout);

		// 计算需要出栈的窗口数
		int size = 0, index = 0;
		// On an exception, the flags go back to their forward defaults before returning, leaving
		// the stack as it was.
		try {
			// Stack size before popping.
			size = windowNames.size();
			// Position of the target in the stack.
			index = windowNames.indexOf(windowName);
		} catch (Exception e) {
			// Logs the failure.
			LogUtil.e(TAG, "reload window name:" + windowName + "occurs exceptions:" + e.toString());

			// Restores the forward default.
			MDMWebViewClient.isForward = true;
			// Restores the default with no window change in progress.
			MDMWebViewClient.isOpenWindow = false;
			// Leaves the stack unchanged.
			return;
		}

		// Number of windows above the target. Example: [root, a, b, c] with target a gives 4 - 1 -
		// 1 = 2, so c and b are popped.
		int offset = size - index - 1;

		// Logs the stack before popping.
		LogUtil.i(TAG, "返回前窗口栈：" + windowNames);
		// The animation values are read before popping, so the finish notification carries the
		// closing window's enter and exit animation and its duration.
		int animInID = getTopAnimInID();
		// Exit animation of the closing window.
		int animOutID = getTopAnimOutID();
		// Duration of the closing window's animation.
		int duration = getTopAnimDuration();

		// 出栈
		offset = offset == 0 ? 1 : offset;
		// Pops offset windows from both the map and the stack.
		for (int i = 0; i < offset; i++) {
			// Removes the map entry first, while peek still names it.
			windows.remove(windowNames.peek());
			// Then drops the name.
			windowNames.pop();
		}
		// The stack is not empty here, because the root-only case returned early.
		currentWindowName = windowNames.peek();

		// The newly exposed top page.
		topLayout = getTopPageLayout();

		// 开启Javascript功能
		WebView wh = getTopWebView();
		// Re-enables the scripts that open switched off when this page was covered.
		wh.getSettings().setJavaScriptEnabled(true);

		// Key reporting resets to none; the page can opt in again with setReportKey.
		MDMActivity.keyFlag = 0;
		// Asks the page to run its onResume() function.
		JSUtil.executeJS("javascript:onResume()");

		// 设置页面布局
		if (topLayout != null && topLayout.getParent() != null) {
			((RelativeLayout) topLayout.getParent()).removeView(topLayout);
		}

		// Re-adding makes the exposed layout the last child of the global layout, so it is drawn
		// on top.
		MDMActivity.mGlobalLayout.addView(topLayout);
		// Logs the stack after going back.
		LogUtil.i(TAG, "后退操作结束，当前窗口栈：" + windowNames);
		// Logs the new top layout.
		LogUtil.i(TAG, "后退操作结束，栈顶容器：" + getTopPageLayout());
		// 通知页面加载完成
		PluginManager.getInstance().notifyOnPageFinished(getTopWebView(), getTopUrl(), animInID, animOutID, duration, MDMWebViewClient.isForward, MDMWebViewClient.isOpenWindow, false);

		// Restores the defaults used by the next forward open.
		MDMWebViewClient.isForward = true;
		// No window change is in progress after this point.
		MDMWebViewClient.isOpenWindow = false;
	}

	/**
	 * 前进到下一个窗口，当前不做任何处理
	 */
	public void goForward() {
		// Both branches return without navigating.
		if (windowNames.size() < 1) {
			// Nothing to move forward to.
			return;
		}

	}

	/**
	 * 回退
	 * 后退一个窗口，只剩一个窗口时退出应用
	 */
	public void goBack() {
		// Logs the stack before going back.
		LogUtil.i(TAG, "窗口回退" + windowNames);
		// With zero or one window, closing the app replaces navigation.
		if (windowNames.size() <= 1) {
			// 退出应用
			MessageHandler.getInstance().sendEmptyMessage(Constants.CLOSE_MDM_MESSAGE);
		} else {
			// Passing the top name makes reLoad pop exactly one window (offset 0 becomes 1).
			reLoad(windowNames.lastElement());
		}
	}
	
	/**
	 * Back-key handling: pop a window when there is more than one; otherwise an empty loadUrl uses
	 * the configured exit flow, and a non-empty one closes the app directly.
	 */
	public void keyBack(String loadUrl){
		// More than one window: pop one.
		if (windowNames.size() > 1) {
		// Pops one window.
		goBack();
		}
		else if (TextUtils.isEmpty(loadUrl)) {
			// Configured exit flow: press again or dialog.
			quiteApp();
		}
		else {
			// 直接退出当前应用
			MessageHandler.getInstance().sendEmptyMessage(Constants.CLOSE_MDM_MESSAGE);
		}
	}

	/**
	 * 设置指定键的按键事件是否上报给页面
	 * @param key 按键值，0：对应返回键码，1：Menu键
	 * @param keyEnable 是否需要上报，1：上报，0：不上报
	 * @return int 对应的系统按键码，未设置时返回-1
	 *
	 */
	public int setReportKey(int key,int keyEnable) {
		// Stays -1 unless back or menu reporting is switched on.
		int ret = -1;
		// Logs the requested key.
		LogUtil.d(TAG, "Page set report key, keyCode:" + key);
		// keyFlag values: 1 reports Back, 2 reports Menu, 0 reports neither. Example: key=1,
		// keyEnable=1 sets 2 and returns KEYCODE_MENU.
		if (0 == key && 1 == keyEnable) {
			// 1 means Back is reported to the page.
			MDMActivity.keyFlag = 1;
            // Returns the Back key code.
            ret = KeyEvent.KEYCODE_BACK;
		} else if (1 == key && 1 == keyEnable) {
			// 表示上报menu物理键
			MDMActivity.keyFlag = 2;
			// Returns the Menu key code.
			ret = KeyEvent.KEYCODE_MENU;
		} else if (0 == keyEnable) {
			// 0 means no key is reported.
			MDMActivity.keyFlag = 0;
		}
		// -1 when nothing was switched on.
		return ret;
	}
	
	

	/*=====================================	后退相关的操作代码结束	=====================================*/

	/*=====================================	Popover相关的操作代码开始	=====================================*/
	/**
	 * 把Popover带到最顶层
	 * @param inPopName String Popover名字
	 */
	public void bringToFront(String inPopName) {
		// Only popovers of the top window are searched.
		PopoverVO popover = getPopover(inPopName, getTopWebPage());

		// An unknown name is only logged.
		if (popover == null) {
			// Logs the missing popover.
			LogUtil.i(TAG, "指定名字为 '" + inPopName + "' 的Popover没有找到");
		} else {
			// 获取当前Popover的webview对象
			PullToRefreshWebView pullToRefreshWebView = popover.pullToRefreshWebView;
			// A popover without a view is only logged.
			if (pullToRefreshWebView == null) {
				// Logs the missing view.
				LogUtil.i(TAG, "pullToRefreshWebView为空");
			} else {
				// Logs the move to the top.
				LogUtil.i(TAG, "更改Popover：'" + inPopName + "' 的位置到顶层");

				// 删除PopoverList容器中的已存在对象
				getTopWebPage().getPopoverList().remove(popover);
				// 把popover对象放入到容器的最后面
				getTopWebPage().getPopoverList().add(popover);

				// 删除页面中语义中的Popover对象
				getTopPageLayout().removeView(pullToRefreshWebView);
				// 将更改位置之后的对象添加进页面中
				getTopPageLayout().addView(pullToRefreshWebView,
						pullToRefreshWebView.getLayoutParams());
			}
		}

	}

	/**
	 * Starts a new animation sequence for popovers.
	 */
	public void beginAnimition() {
		// Each call starts a new set with a shared interpolator and drops any animations added
		// earlier; the other animation methods except the makeTranslation overloads call
		// animationSet without a null check, so this has to run first.
		animationSet = new AnimationSet(true);

		// Defaults until changed: 250 ms.
		animationSet.setDuration(250);
		// Defaults to no repeat.
		animationSet.setRepeatCount(0);
		// Defaults to staying in the end state.
		animationSet.setFillAfter(true);

		// Logs the animation setup.
		LogUtil.i(TAG, "初始化Popover动画");
	}

	/**
	 * 设置动画延迟time毫秒后执行
	 * @param inDelay 执行动画之前的毫秒数
	 */
	public void setAnimitionDelay(int inDelay) {
		// Negative delays are ignored.
		if (inDelay < 0) {
			// Leaves the delay unchanged.
			return;
		}

		// Logs the delay.
		LogUtil.i(TAG, "设置Popover动画延迟执行时间为：" + inDelay + " 毫秒");
		// Delays the start of the whole set by inDelay milliseconds.
		animationSet.setStartOffset(inDelay);
	}

	/**
	 * 设置执行动画总共所耗的时间
	 * @param inDuration 动画执行时间
	 */
	public void setAnimitionDuration(int inDuration) {
		// Negative durations are ignored, so the 250 ms default or an earlier value stays.
		if (inDuration < 0) {
			// Leaves the duration unchanged.
			return;
		}

		// Logs the duration.
		LogUtil.i(TAG, "设置Popover动画持续时间为：" + inDuration + " 毫秒");
		// Sets the duration of the whole set.
		animationSet.setDuration(inDuration);
	}

	/**
	 * 设置动画重复执行次数
	 * 0为不重复; 其他正整数代表指定次数; 负数忽略
	 * @param inCount 执行动画的次数
	 */
	public void setAnimitionRepeatCount(int inCount) {
		// Negative counts are ignored.
		if (inCount < 0) {
			// Leaves the repeat count unchanged.
			return;
		}

		// 设置动画实体重复次数
		LogUtil.i(TAG, "设置Popover动画重复执行次数为：" + inCount + " 次");
		// setAnimitionAutoReverse reads this count, so it has to be set before that call.
		animationSet.setRepeatCount(inCount);
	}

	/**
	 * 设置是否执行反向动画
	 * @param inReverse int 动画是否执行反向
	 */
	public void setAnimitionAutoReverse(int inReverse) {
		// 仅在动画会重复执行时生效
		if (animationSet.getRepeatCount() > 0) {
			// Only checked when the repeat count is already above 0. Value 1 plays each repeat
			// backwards and ends at the start state; any other value keeps the end state.
			if (ANIMATION_AUTO_REVERSE == inReverse) {
				// 动画反向重复执行，结束后回退到起始位置
				animationSet.setRepeatMode(Animation.REVERSE);
				// Turns off staying at the end.
				animationSet.setFillAfter(false);
				// Ends in the start state.
				animationSet.setFillBefore(true);
				// Logs the return-to-start setting.
				LogUtil.i(TAG, "设置Popover动画执行后回到开始状态");
			} else {
				// 动画执行结束后停留在结束位置
				animationSet.setFillAfter(true);
				// Logs the stay-at-end setting.
				LogUtil.i(TAG, "设置Popover动画执行后停留在结束状态");
			}
		}
	}

	/**
	 * 设置Translation动画，移动属性
	 * @param inPopName
	 * @param fromXType
	 * @param fromXValue
	 * @param toXType
	 * @param toXValue
	 * @param fromYType
	 * @param fromYValue
	 * @param toYType
	 * @param toYValue
	 */
	public void makeTranslation(String inPopName, int fromXType,
			float fromXValue, int toXType, float toXValue, int fromYType,
			float fromYValue, int toYType, float toYValue) {
		// The popover lookup only checks that the name exists in the top window; the animation is
		// tied to a view later, in commitAnimition.
		PopoverVO popover = getPopover(inPopName, getTopWebPage());

		// An unknown name is only logged.
		if (popover == null) {
			// Logs the missing popover.
			LogUtil.i(TAG, "指定名字为 '" + inPopName + "' 的Popover没有找到");
		} else {
			// Without a prior beginAnimition there is no set to add to.
			if (animationSet == null) {
				// Logs the missing setup.
				LogUtil.i(TAG, "动画没有初始化，无法执行");
			} else {
				// Starts empty; the translation is built next.
				Animation mTranlate = null;
				// Each value is read according to its type, which can be absolute pixels or
				// relative to the view itself or to its parent.
				mTranlate = new TranslateAnimation(fromXType, fromXValue,
						toXType, toXValue, fromYType, fromYValue, toYType,
						toYValue);
				// Adds the translation to the set.
				animationSet.addAnimation(mTranlate);
			}
		}
	}

	/**
	 * 设置Translation动画，移动属性
	 * @param inPopName 指定Popover名字
	 * @param inToX 到x轴坐标值
	 * @param inToY 到y轴坐标
	 */
	public void makeTranslation(String inPopName, int inToX, int inToY) {
		// Same lookup as the other overload, against the top window.
		PopoverVO popover = getPopover(inPopName, getTopWebPage());

		// An unknown name is only logged.
		if (popover == null) {
			// Logs the missing popover.
			LogUtil.i(TAG, "指定名字为 '" + inPopName + "' 的Popover没有找到");
		} else {
			// Without a prior beginAnimition there is no set.
			if (animationSet == null) {
				// Logs the missing setup.
				LogUtil.i(TAG, "动画没有初始化，无法执行");
			} else {
				// Starts empty; the translation is built below.
				Animation mTranlate = null;
				// deltaX and deltaY feed only the log lines. Example: popover.x=10, inToX=50 logs
				// x=60, while the view moves 50 px from where it is.
				int deltaX = popover.x + inToX;
				int deltaY = popover.y + inToY;
				// Logs the translation.
				LogUtil.i(TAG, "设置Popover位移动画");
				// Logs the start position.
				LogUtil.i(TAG, "Popover动画起始位置 x=" + popover.x + ", y="
						+ popover.y);
				// Logs the end position.
				LogUtil.i(TAG, "Popover动画将移动到 x=" + deltaX + ", y=" + deltaY);
				// TranslateAnimation的参数是相对当前位置的偏移量
				mTranlate = new TranslateAnimation(0, inToX, 0, inToY);
				// Adds the translation to the set.
				animationSet.addAnimation(mTranlate);
			}
		}
	}

	/**
	 * 设置元素的缩放比例 fx,fy,fz代表x,y,z轴，如果不改变则设为1
	 * @param inToX 到x轴的缩放比例
	 * @param inToY 到y轴的缩放比例
	 * @param inToZ 到z轴的缩放比例
	 */
	public void makeScale(float inToX, float inToY, float inToZ) {
		// Starts empty; the scale is built next.
		Animation mScale = null;
		// Scales from full size to inToX and inToY around the view's top-left corner, the default
		// pivot; inToZ is not used.
		mScale = new ScaleAnimation(1, inToX, 1, inToY);
		// Adds the scale to the set.
		animationSet.addAnimation(mScale);
	}

    /**
     * 旋转方法，当前为空操作
     * @param inDegrees 旋转角度
     * @param inX x轴的倾斜方向 
     * @param inY y轴的倾斜方向
     * @param inZ z轴的倾斜方向 取值为-1，0，1
     */
	public void makeRotate(int inDegrees, int inX, int inY, int inZ) {
	}

    /**
     * 透明度动画，当前为空操作
     * @param inAlpha
     */
    public void makeAlpha(float inAlpha) {
    }

	/**
	 * 执行动画，将生成的动画赋值给view
	 * @param inPopName
	 */
	public void commitAnimition(String inPopName) {
		// Without a prior beginAnimition there is nothing to start.
		if (animationSet == null) {
			// Logs the missing setup.
			LogUtil.i(TAG, "动画没有初始化，无法执行");
		} else {
			// 获取当前窗口中指定名称的webView对象
			PullToRefreshWebView pullToRefreshWebView = getPopPullToRefreshWebView(inPopName);
			// The popover is looked up in the top window.
			if (pullToRefreshWebView == null) {
				// Logs the missing view.
				LogUtil.i(TAG, "pullToRefreshWebView为空");
			} else {
				// Logs the start.
				LogUtil.i(TAG, "Popover动画执行");
				// Runs every animation added since beginAnimition on this popover's view.
				pullToRefreshWebView.startAnimation(animationSet);
			}
		}
	}

	/**
	 * 设置浮动窗口的框的尺寸
	 * @param inPopName String 浮动窗口名字
	 * @param inX int 浮动窗口左上角的x坐标
	 * @param inY int 浮动窗口左上角的y坐标
	 * @param inWidth int 浮动窗口的宽度
	 * @param inHeight int 浮动窗口的高度
	 */
	public void setPopoverFrame(String inPopName, int inX, int inY,
			int inWidth, int inHeight) {
		// Posts the new frame to WindowMsgHandler; the popover is resized when the handler runs,
		// not in this call.
		Message msg = WindowMsgHandler.getInstance().obtainMessage();
		// 设置浮动窗口尺寸消息
		msg.what = Constants.UPDATE_POPOVER_POSITION_MESSAGE;
		// The bundle carries the frame to the handler.
		Bundle bundle = new Bundle();
		// Only the name and the frame go into this PopoverVO.
		PopoverVO popoverVO = new PopoverVO(inPopName, inX, inY, inWidth,
				inHeight);
		// Same "popoverData" key as openPopover.
		bundle.putSerializable("popoverData", popoverVO);
		// Attaches the bundle to the message.
		msg.setData(bundle);
		// Posts the resize request.
		WindowMsgHandler.getInstance().sendMessage(msg);
	}

	/**
	 * 回到上一页
	 * @param windowName 窗口名
	 * @param popName 浮动窗口名
	 */
	public void historyBack(String windowName, String popName) {
		// An empty window name means the top window; otherwise the named window is used, and an
		// unknown one gives null.
		WebView webview = getPopWebView(popName, windowName);
		// Goes back only when the popover's history allows it.
		if (webview != null && webview.canGoBack()) {
			// Moves one page back in the popover.
			webview.goBack();
		}
	}

	/**
	 * 前进到下一页
	 * @param windowName 窗口名
	 * @param popName 浮动窗口名字
	 */
	public void historyForward(String windowName, String popName) {
		// An empty window name means the top window; otherwise the named one.
		WebView webview = getPopWebView(popName, windowName);
		// Goes forward only when the popover's history allows it.
		if (webview != null && webview.canGoForward()) {
			// Moves one page forward in the popover.
			webview.goForward();
		}
	}

	/**
	 * 设置浮动窗口是否需要启用弹动效果
	 * @param inPopName String 浮动窗口名字
	 * @param opId String 是否启用弹动，可用值：0：禁用弹动，1：启用弹动
	 */
	@Deprecated
	public void setBounce(String inPopName, String opId) {
		// 根据Popover的名字，获取Popover下的webview对象
		PullToRefreshWebView pullToRefreshWebView = getPopPullToRefreshWebView(inPopName);
		// Only the top window's popovers are searched.
		if (pullToRefreshWebView == null) {
			// Logs the missing view.
			LogUtil.i(TAG, "pullToRefreshWebView为空");
		} else {
			// 启用或禁用弹动
			if ("1".equals(opId)) {
				// "1" turns pulling on; any value other than "1" or "0" leaves the flag as it was.
				pullToRefreshWebView.isAllowForPull = true;
			} else if ("0".equals(opId)) {
				// "0" turns pulling off.
				pullToRefreshWebView.isAllowForPull = false;
			}
		}

	}

	/**
	 * 显示弹动块的控件，注意，此方法要具体设置参数信息，上方向或下方向都必须设置相关属性
	 * @param inPopName String 浮动窗口名字
	 * @param inType 浮动窗口弹动类型，0：上弹动，1：下弹动
	 * @param inColor 浮动窗口弹动控件背景色
	 */
	public void showBounceView(String inPopName, String inType, String inColor) {
		// 根据Popover的名字，获取Popover下的webview对象
		PullToRefreshWebView pullToRefreshWebView = getPopPullToRefreshWebView(inPopName);
		// The popover is looked up in the top window.
		if (pullToRefreshWebView == null) {
			// Logs the missing view.
			LogUtil.i(TAG, "pullToRefreshWebView为空");
		} else {
			// 设置当前弹动启用
			pullToRefreshWebView.isAllowForPull = true;
			// Pulling and notifications are switched on even when inType is neither "0" nor "1".
			pullToRefreshWebView.isAllowNotify = true;
			// 设置上弹动
			if ("0".equals(inType)) {

				// 设置是否向下拉动
				pullToRefreshWebView.isAllowForPullDown = true;

				// 设置头部弹动控件的背景颜色
				pullToRefreshWebView.setHeaderBackColor(inColor);

				// 设置头部弹动控件可见
				pullToRefreshWebView.setHeaderVisible(true);

				// 设置弹动控件可用状态
				pullToRefreshWebView.isAllowNotifyDown = true;
			}
			// 设置下弹动
			else if ("1".equals(inType)) {
				// 设置是否向上拉动
				pullToRefreshWebView.isAllowForPullUp = true;

				// 设置底部弹动控件的背景颜色
				pullToRefreshWebView.setFooterBackColor(inColor);

				// 设置底部弹动控件可见
				pullToRefreshWebView.setFooterVisible(true);

				// 设置弹动控件可用状态
				pullToRefreshWebView.isAllowNotifyUp = true;
			}
		}
	}

	/**
	 * 隐藏弹动块的控件
	 * @param inPopName String 浮动窗口名字
	 * @param inType String 浮动窗口弹动类型，0：上弹动，1：下弹动
	 */
	public void hiddenBounceView(String inPopName, String inType) {
		// 根据Popover的名字，获取Popover下的webview对象
		PullToRefreshWebView pullToRefreshWebView = getPopPullToRefreshWebView(inPopName);
		// The popover is looked up in the top window.
		if (pullToRefreshWebView == null) {
			// Logs the missing view.
			LogUtil.i(TAG, "pullToRefreshWebView为空");
		} else {
			// 设置当前弹动禁用
			pullToRefreshWebView.isAllowForPull = false;
			// The overall pull and notify switches turn off for the whole view even when only one
			// direction is named; the other direction's own flags stay set.
			pullToRefreshWebView.isAllowNotify = false;
			// 设置上弹动
			if ("0".equals(inType)) {
				// 设置是否向下拉动
				pullToRefreshWebView.isAllowForPullDown = false;
				// 隐藏头部弹动控件
				pullToRefreshWebView.setHeaderVisible(false);
				// 设置弹动控件不可用
				pullToRefreshWebView.isAllowNotifyDown = false;
			} else if ("1".equals(inType)) {
				// 设置是否向上拉动
				pullToRefreshWebView.isAllowForPullUp = false;

				// 隐藏底部弹动控件
				pullToRefreshWebView.setFooterVisible(false);
				// 设置弹动控件不可用
				pullToRefreshWebView.isAllowNotifyUp = false;
			}
		}
	}

	/**
	 * 设置是否启用弹动监听事件
	 * @param inPopName String 浮动窗口名字
	 * @param inType String 浮动窗口弹动类型，0：上弹动，1：下弹动
	 * @param inStatus String 是否启用弹动监听事件，0：禁用弹动事件，1：启用弹动事件
	 */
	public void notifyBounceEvent(String inPopName, String inType, String inStatus) {
		// 根据Popover的名字，获取Popover下的webview对象
		PullToRefreshWebView pullToRefreshWebView = getPopPullToRefreshWebView(inPopName);
		// The popover is looked up in the top window.
		if (pullToRefreshWebView == null) {
			// Logs the missing view.
			LogUtil.i(TAG, "pullToRefreshWebView为空");
		} else {
			// Logs the registration.
			LogUtil.i(TAG, "注册Popover窗口弹动事件");
			// Only turns notifications on; inStatus values other than "1" change nothing.
			if ("0".equals(inType)
					&& "1".equals(inStatus)) {
				// Header (pull-down) events on.
				pullToRefreshWebView.isAllowNotifyDown = true;
				// Overall notifications on.
				pullToRefreshWebView.isAllowNotify = true;
			} else if ("1".equals(inType)
					&& "1".equals(inStatus)) {
				// Footer (pull-up) events on.
				pullToRefreshWebView.isAllowNotifyUp = true;
				// Overall notifications on.
				pullToRefreshWebView.isAllowNotify = true;
			}
		}
	}

	/**
	 * 恢复弹动动画为初始状态
	 * @param inPopName String 浮动窗口名字
	 * @param inType String 浮动窗口弹动类型，0：上弹动，1：下弹动
	 */
	public void resetBounceView(String inPopName, String inType) {
		// 根据Popover的名字，获取Popover下的webview对象
		PullToRefreshWebView pullToRefreshWebView = getPopPullToRefreshWebView(inPopName);
		// The popover is looked up in the top window.
		if (pullToRefreshWebView == null) {
			// Logs the missing view.
			LogUtil.i(TAG, "pullToRefreshWebView为空");
		} else {
			// Logs the reset.
			LogUtil.i(TAG, "恢复弹动效果为开始状态");
			// The view's onComplete receives the type string as given.
			pullToRefreshWebView.onComplete(inType);
		}
	}

	/**
	 * 设置弹动文字的颜色及文字内容
	 * @param inPopName String 浮动窗口名字
	 * @param inType 浮动窗口弹动类型，0：上弹动，1：下弹动
	 * @param inJson 设置参数对象，文字颜色、弹动说明文字、文字内容
	 */
	public void setBounceParams(String inPopName, String inType, String inJson) {
		// 根据Popover的名字，获取Popover下的webview对象
		PullToRefreshWebView pullToRefreshWebView = getPopPullToRefreshWebView(inPopName);
		// The popover is looked up in the top window.
		if (pullToRefreshWebView == null) {
			// Logs the missing view.
			LogUtil.i(TAG, "pullToRefreshWebView为空");
		} else {
			// 将json字符串进行解析
			try {
				// Malformed JSON throws JSONException, which is caught below, and no label
				// changes.
				JSONObject mJsonObject = new JSONObject(inJson);
				// Optional keys default to an empty string.
				String textColor = "";
				// Optional; empty when the key is absent.
				String levelText = "";
				// Optional; empty when the key is absent.
				String pullToReloadText = "";

				// 文字颜色
				if (mJsonObject.has("textColor")) {
					// Text colour.
					textColor = mJsonObject.getString("textColor");
				}
				// 弹动说明文字
				if (mJsonObject.has("levelText")) {
					// Explanatory text.
					levelText = mJsonObject.getString("levelText");
				}

				// 缺省文字提示
				if (mJsonObject.has("pullToReloadText")) {
					// Text shown while pulling.
					pullToReloadText = mJsonObject
							.getString("pullToReloadText");
				}
				// 弹动释放提示
				String releaseToReloadText = mJsonObject
						.getString("releaseToReloadText");
				// 正在加载提示
				String loadingText = mJsonObject.getString("loadingText");
				// 头部弹动
				if ("0".equals(inType)) {
					// releaseToReloadText and loadingText use getString, which throws when a key
					// is missing, so both are required and nothing is applied without them.
					pullToRefreshWebView.headerLayout.levelLabel = levelText;
					// Text shown while pulling.
					pullToRefreshWebView.headerLayout.pullLabel = pullToReloadText;
					// Text shown when release will trigger the reload.
					pullToRefreshWebView.headerLayout.releaseLabel = releaseToReloadText;
					// Text shown while loading.
					pullToRefreshWebView.headerLayout.refreshingLabel = loadingText;
					// Header label colour.
					pullToRefreshWebView.setHeaderLabelColor(textColor);
				}
				// 尾部弹动
				else if ("1".equals(inType)) {
					// Footer labels, filled the same way as the header.
					pullToRefreshWebView.footerLayout.levelLabel = levelText;
					// Footer pull text.
					pullToRefreshWebView.footerLayout.pullLabel = pullToReloadText;
					// Footer release text.
					pullToRefreshWebView.footerLayout.releaseLabel = releaseToReloadText;
					// Footer loading text.
					pullToRefreshWebView.footerLayout.refreshingLabel = loadingText;
					// Footer label colour.
					pullToRefreshWebView.setFooterLabelColor(textColor);
				}
			} catch (JSONException e) {
				// Logs the JSON error; the labels stay as they were.
				LogUtil.e(TAG, "设置弹动参数异常:" + e.toString());
			}

		}

	}
	
	/*=====================================	Popover相关的操作代码结束	=====================================*/	
	/*=====================================	dialog相关的操作代码开始	=====================================*/
	/**
	 * 显示工具条信息
	 * @param inLocation int 显示位置 0：顶部，1：中部，2：底部
	 * @param inMsg 显示内容
	 * @param inDuration 显示时长
	 */
	@Deprecated
	public void  toast(String inType,int inLocation,
			String inMsg, int inDuration) {
		// The message carries type, message and duration only; inLocation is not put into the
		// bundle.
		Message toastMsg = MessageHandler.getInstance().obtainMessage();
		// 创建提示框消息
		toastMsg.what = Constants.OPEN_DIALOG_MESSAGE;
		// Bundle of dialog parameters.
		Bundle bundle = new Bundle();
		// Dialog type.
		bundle.putString("type", inType);
		// Text to show.
		bundle.putString("message", inMsg);
		// Display time.
		bundle.putInt("duration", inDuration);
		// Attaches the bundle.
		toastMsg.setData(bundle);
		// Posts the dialog request.
		MessageHandler.getInstance().sendMessage(toastMsg);
		
	}
	
    /**
     * 关闭dialog组件
     */
	public void closeToast() {
		// Same close request that the open methods send before building a window.
		MessageHandler.sendCloseDialogMsg();
	}

	
	/**
	 * alert,简单弹出框 APP调用
	 */
	public void alert(String inTitle,String inMessage,String inButtonLable) {
		// Debug log entry for alert.
		Log.d("测试代码","测试代码alert");
		// obtainMessage sets MessageHandler as the message target, which sendToTarget below relies
		// on.
		Message mAlertMessage = MessageHandler.getInstance().obtainMessage();
		// 创建窗口alert消息
		mAlertMessage.what = Constants.ALERT_DIALOG_MEESAGE;
		// Bundle of alert parameters.
		Bundle mAlertBundle = new Bundle();
		// Alert title.
		mAlertBundle.putString("alert_title",inTitle);
		// Alert text.
		mAlertBundle.putString("alert_message", inMessage);
		// Button label.
		mAlertBundle.putString("alert_button", inButtonLable);
		// Attaches the bundle.
		mAlertMessage.setData(mAlertBundle);
		// Delivers the message to MessageHandler.
		mAlertMessage.sendToTarget();
	}

	/**
	 * create  action dialog
	 */
	@Deprecated
	public void actionSheet (final String url,String inCancel,final String[] buttonLabels) {
		// Builds a list dialog with one row per button label.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Every item opens the same url; only the index passed to the page callback differs.
		builder.setItems(buttonLabels, new DialogInterface.OnClickListener() {
			
			// Handles an item tap.
			@Override
			public void onClick(DialogInterface dInterface, final int data) {
				((Activity)context).runOnUiThread(new Runnable() {

					// Runs the callback and the intent on the UI thread.
					@Override
					public void run() {
						// Any failure, such as no app able to open the URI, is printed and the
						// dialog has already closed.
						try {
							// Example: tapping the second item runs tmbWindow.cbActionSheet('', 2,
							// '1').
							String actionScript = "javascript:tmbWindow.cbActionSheet('', 2, '" + data + "')";
							// Runs the page callback.
							JSUtil.executeJS(actionScript);
							// View intent for the url.
							Intent intent = new Intent();
							// Opens the URL with a viewing app.
							intent.setAction(Intent.ACTION_VIEW);
							// Parses the url into the intent's data.
							Uri content_uri_browsers = Uri.parse(url);
							// Sets the URI to open.
							intent.setData(content_uri_browsers);
							// Starts the viewing activity.
							context.startActivity(intent);
						} catch (Exception e) {
							// Prints the failure.
							e.printStackTrace();
						}
					}
				});
			}
		}).setNegativeButton(inCancel, new DialogInterface.OnClickListener() {
			
			// Handles the cancel button.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel closes the dialog without calling the page.
				dialog.dismiss();
			}
		}).create().show();
		
	}
	
	/**
	 * 确认对话框，按钮点击结果通过cbConfirm回调给页面
	 */
	@Deprecated
	public void confirm(String inTitle,String inMessage,String[] inButtonLables) {
		// Needs at least one label: the first is read unconditionally, and an empty array throws
		// ArrayIndexOutOfBoundsException.
		final MDMAlertButtonDialog alertButtonDialog = new MDMAlertButtonDialog(context);
		// Dialog title.
		alertButtonDialog.setTitle(inTitle);
		// Dialog text.
		alertButtonDialog.setMessage(inMessage);
		// The first label reports 0 through tmbWindow.cbConfirm; a second label, when given,
		// reports 1.
		alertButtonDialog.setNegativeButton(inButtonLables[0], new View.OnClickListener() {
			
			// Handles the first button.
			@Override
			public void onClick(View v) {
				// The last argument is the button index, 0 here.
				String javascript = "javascript:tmbWindow.cbConfirm(0, 0, 0)";
				// Runs the callback in the page.
				JSUtil.executeJS(javascript);
				// Closes the dialog after the callback.
				alertButtonDialog.cancel();
			}
		});
		// With one label, only the first button is shown.
		if (1 == inButtonLables.length) {
			// Single-button dialog.
			alertButtonDialog.show();
		}
		else {
			// The second label adds the button that reports 1.
			alertButtonDialog.setPositiveButton(inButtonLables[1], new View.OnClickListener() {
				
				// Handles the second button.
				@Override
				public void onClick(View v) {
					// Reports index 1.
					String javascript = "javascript:tmbWindow.cbConfirm(0, 0, 1)";
					// Runs the callback in the page.
					JSUtil.executeJS(javascript);
					// Closes the dialog after the callback.
					alertButtonDialog.cancel();
				}
			});
			// Two-button dialog.
			alertButtonDialog.show();
		}
	}
	
	/*=====================================	dialog相关的操作代码结束	=====================================*/

	/**
	 * description: 执行解析JavaScript代码
	 * @param inWindowName 窗口名字
	 * @param inType 窗口内执行范围，可用值：0：全局，1：页面头，2：页面脚
	 * @param inScript String 需要执行的脚本
	 */
	public void evaluateScript(String inWindowName, String inType, String inScript) {
		// The script is prefixed with "javascript:" and handed to WindowMsgHandler, which picks
		// the target window and area.
		Message msg = WindowMsgHandler.getInstance().obtainMessage();
		// Bundle for the script request.
		Bundle bundle = new Bundle();
		// Window name, area type and script together.
		WindowScriptVO scriptVO = new WindowScriptVO(inWindowName,
				inType, "javascript:" + inScript);
		// Key read by the handler.
		bundle.putSerializable("windowScript", scriptVO);
		// 执行窗口脚本消息
		msg.what = Constants.EVALUATE_WINDOW_JS_MESSAGE;
		// Attaches the bundle.
		msg.setData(bundle);
		// Posts the script request.
		WindowMsgHandler.getInstance().sendMessage(msg);
	}

	/**
	 * description: 执行解析javaScript代码
	 * @param inWndName 窗口名字
	 * @param inPopName 浮动窗口名字
	 * @param inScript 需要执行的脚本
	 */
	public void evaluatePopoverScript(String inWndName, String inPopName,
			String inScript) {

		// Same path as evaluateScript, but the VO names a popover inside the window.
		Message msg = WindowMsgHandler.getInstance().obtainMessage();
		// Bundle for the popover script request.
		Bundle bundle = new Bundle();
		// Window name, popover name and script together.
		PopoverScriptVO popVO = new PopoverScriptVO(inWndName, inPopName,
				"javascript:" + inScript);
		// Key read by the handler.
		bundle.putSerializable("popoverScript", popVO);
		// 执行浮动窗口脚本消息
		msg.what = Constants.EVALUATE_POPOVER_JS_MESSAGE;
		// Attaches the bundle.
		msg.setData(bundle);
		// Posts the popover script request.
		WindowMsgHandler.getInstance().sendMessage(msg);
	}
	
	/**
	 * Returns the text after the first "?" of the last opened URL, or "" when there is none; e.g.
	 * ".../a.html?id=3&x=1" gives "id=3&x=1".
	 */
	public String getUrlQuery() {
		// Default when there is no query.
		String ret = "";
		// No URL opened yet gives "".
		if (!TextUtils.isEmpty(paramString)){
				// Matches handleParamString: below API 11 the query stays in the loaded URL, so ""
				// is returned.
				if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.HONEYCOMB) {
						// A URL without "?" gives "".
						if (paramString.indexOf("?") != -1) {
							// Everything after the first "?".
							ret = paramString.substring(paramString.indexOf("?") + 1);
						}
				}
		}
		// Returns the query or "".
		return ret;
	}

	/*=====================================	获取相关窗口内容代码开始	=====================================*/
	/**
	 * 根据Popover名字与窗口Page获取一个Popver页面
	 * @param popoverName 浮动窗口名字
	 * @param webPage 浮动窗口对应的窗口
	 * @return popover popover对象
	 */
	public static PopoverVO getPopover(String popoverName, WebPageVO webPage) {

		// An empty name returns null.
		if (TextUtils.isEmpty(popoverName)) {
			// Logs the empty name.
			LogUtil.i(TAG, "Popover窗口名不能为空");
			// Callers receive null.
			return null;
		}

		// Also covers callers passing an unknown window's map lookup.
		if (webPage == null) {
			// Logs the missing page.
			LogUtil.i(TAG, "webPage不能为空");
			// Callers receive null.
			return null;
		}

		// 获取已缓存的popover容器的集合
		List<PopoverVO> popoverVOList = webPage.getPopoverList();

		// 如果集合不为空的话
		if (popoverVOList != null) {
			// 遍历集合
			for (int i = 0; i < popoverVOList.size(); i++) {
				// 获取集合中的对象
				PopoverVO popover = popoverVOList.get(i);
				// 依次取出相关的数据对象Popover名字与指定的名字比较，如果一致，则返回
				if (popoverName.equals(popover.inPopName)) {
					// The first popover with that name wins, and its list position is written back
					// into the VO as a side effect.
					popover.listIndex = i;
					// Returns the match.
					return popover;
				}
			}
		}

		// No popover with that name on this page.
		return null;

	}

	/**
	 * 获取当前窗口中的popover集合
	 * @return popover 页面中的图层对象集合
	 */
	public static List<PopoverVO> getTopPopovers() {
		// 首先获取topWebPage对象
		WebPageVO webPage = getTopWebPage();
		// Null when there is no top page.
		List<PopoverVO> popoverList = null;
		// An empty stack gives no page.
		if (webPage == null) {
			// Logs that there is no top page.
			LogUtil.i(TAG, "顶层窗口数据对象为空，无法获取Popover集合");
			// Callers receive null.
			return null;
		} else {
			// Read from the top page.
			popoverList = webPage.getPopoverList();
			// The page's own popover list.
			return popoverList;
		}
	}

	/**
	 * 根据Popover名字获取此Popover的所有控件对象
	 * @param inPopName 浮动窗口名字
	 * @return pullToRefreshWebView 对应的下拉刷新的控件
	 */
	public static PullToRefreshWebView getPopPullToRefreshWebView(
			String inPopName) {
		// Only the top window is searched.
		PopoverVO popover = getPopover(inPopName, getTopWebPage());

		// An unknown name is only logged.
		if (popover == null) {
			// Logs the missing popover.
			LogUtil.i(TAG, "指定名字为 '" + inPopName + "' 的Popover没有找到");
			// Callers receive null.
			return null;
		} else {
			// 获取当前Popover的PullToRefreshWebView对象
			return popover.pullToRefreshWebView;
		}
	}

	/**
	 * 根据Popover名字获取当前的webview对象
	 * @param inPopName 浮动窗口名字
	 * @param windowName 浮动窗口对应的窗口对象名字
	 * @return view 浮动窗口对应的WebView对象
	 */
	public static WebView getPopWebView(String inPopName, String windowName) {

		// Null stays when the named window is not in the map, and getPopover then returns null.
		WebPageVO webPage = null;
		// An empty window name means the top window.
		if (TextUtils.isEmpty(windowName)) {
			// Uses the top window.
			webPage = getTopWebPage();
		} else {
			// Looks the window up by name.
			webPage = windows.get(windowName);
		}
		// Finds the popover on the chosen page.
		PopoverVO popover = getPopover(inPopName, webPage);

		// An unknown name is only logged.
		if (popover == null) {
			// Logs the missing popover.
			LogUtil.i(TAG, "指定名字为 '" + inPopName + "' 的Popover没有找到");
			// Callers receive null.
			return null;
		} else {
			// 获取当前Popover的webview对象
			return popover.popWebView;
		}
	}

	/**
	 * 获取当前webPage对象，仅仅获取位于window名称栈顶的元素
	 * @return webPage 当前最顶层的窗口栈中元素对应的窗口对象
	 */
	public static WebPageVO getTopWebPage() {
		// Stays null when the stack is empty or the top name is empty.
		WebPageVO webPage = null;
		// peek throws EmptyStackException on an empty stack; it is caught, so callers see null.
		try {
			// Name on top of the stack.
			String pageName = windowNames.peek();
			// An empty top name gives no page.
			if (!TextUtils.isEmpty(pageName)) {
				// Looks the page up in the map.
				webPage = windows.get(pageName);
			}
		} catch (EmptyStackException e) {
			// Logs the empty stack.
			LogUtil.e(TAG, "当前窗口栈顶元素为空");
		}
		// The top page or null.
		return webPage;
	}

	/**
	 * 获取当前窗口的容器，仅仅获取位于window名称栈顶的元素对应的容器索引
	 * @return layout 返回的页面容器
	 */
	public static RelativeLayout getTopPageLayout() {
		// Stays null when there is no page.
		RelativeLayout layout = null;
		// Top page, or null.
		WebPageVO pageVO = getTopWebPage();
		// Null when the stack is empty.
		if (pageVO != null) {
			// The page's container.
			layout = pageVO.getRelativeLayout();
		}
		// open relies on null here to detect the first window.
		return layout;
	}

	/**
	 * 获取当前窗口栈顶对应的WebPage对象的入场动画
	 * @return inAniID 动画ID
	 */
	public static int getTopAnimInID() {
		// Top page, or null.
		WebPageVO pageVO = getTopWebPage();
		// 0 when there is no page.
		int inAniID = 0;
		// Reads the stored enter animation.
		if (pageVO != null) {
			// Enter animation id.
			inAniID = pageVO.getInAniId();
		}
		// The id or 0.
		return inAniID;
	}

	/**
	 * 获取当前窗口栈顶对应的WebPage对象的出场动画
	 * @return outAniID 动画ID
	 */
	public static int getTopAnimOutID() {
		// Top page, or null.
		WebPageVO pageVO = getTopWebPage();
		// 0 when there is no page.
		int outAniID = 0;
		// Reads the stored exit animation.
		if (pageVO != null) {
			// Exit animation id.
			outAniID = pageVO.getOutAniId();
		}
		// The id or 0.
		return outAniID;
	}

	/**
	 * 获取当前窗口栈顶对应的WebPage对象的动画持续时间
	 * @return aniDuration 动画持续时间
	 */
	public static int getTopAnimDuration() {
		// Top page, or null.
		WebPageVO pageVO = getTopWebPage();
		// 0 when there is no page; pages created by open store 250 when given 0.
		int aniDuration = 0;
		// Reads the stored duration.
		if (pageVO != null) {
			// Animation duration.
			aniDuration = pageVO.getAniDuration();
		}
		// The duration or 0.
		return aniDuration;
	}

	/**
	 * 获取当前窗口栈顶对应的WebPage对象的URL
	 * @return url 当前页面的路径
	 */	
	public static String getTopUrl() {
		// Top page, or null.
		WebPageVO pageVO = getTopWebPage();
		// Null when there is no page.
		String url = null;
		// Reads the stored URL.
		if (pageVO != null) {
			// The URL as set by open, without the query on API 11 and higher.
			url = pageVO.getUrl();
		}
		// The URL or null.
		return url;
	}
	/**
	 * 根据当前的窗口名称栈,获取当前的Webview
	 * @return WebView 窗口栈顶对应的WebView对象
	 */
	public static WebView getTopWebView() {
		// Stays null when there is no page.
		WebView view = null;
		// Top page, or null.
		WebPageVO pageVO = getTopWebPage();	
		// Null when the stack is empty.
		if (pageVO != null) {
			// The page's content WebView.
			view = pageVO.getWebView();
		}
		// The view or null.
		return view;
	}
	/*=====================================	获取相关窗口内容代码结束	=====================================*/
	
	/**
	 * 将完整url保存到paramString；本地url字符串中含有参数时，返回去掉参数后的路径
	 * 去掉参数仅在API 11及以上的版本处理
	 * @param urlPath 原始url
	 * @return 本地url去掉参数后的路径，http url原样返回
	 */
	private String handleParamString(String urlPath) {
		// paramString is written before any stripping, so it keeps the query even when the
		// returned path does not.
		paramString = urlPath;
		// http and https URLs, URLs below API 11, and URLs without "?" are returned unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !StringUtil.isHttpUrl(urlPath)
				&& (!TextUtils.isEmpty(urlPath) && urlPath.indexOf("?") != -1)) {
			urlPath = urlPath.substring(0, urlPath.indexOf("?"));
		}
		// The path to load.
		return urlPath;
	}

	/**
	 * Static setter, so the flag is shared by every instance.
	 */
	public static void setQuit(boolean bQuit) {
		// Stores the quit flag.
		TmbWindow.bQuit = bQuit;
	}

	/**
	 * Reads the flag that exitApp sets.
	 */
	public static boolean isQuit() {
		// The current quit flag.
		return bQuit;
	}
}
