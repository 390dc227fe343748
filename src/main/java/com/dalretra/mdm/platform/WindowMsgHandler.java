package com.dalretra.mdm.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalretra.mdm.constants.Constants;
import com.dalretra.mdm.pojo.PopoverScriptVO;
import com.dalretra.mdm.pojo.PopoverVO;
import com.dalretra.mdm.pojo.WebPageVO;
import com.dalretra.mdm.pojo.WindowScriptVO;
import com.dalretra.mdm.util.MDMWebViewClient;
import com.dalretra.mdm.util.WebViewUtil;
import com.dalretra.mdm.view.PullToRefreshWebView;

import java.util.List;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.StringUtil;

/**
 * 处理程序控制消息
 * 
 */
public class WindowMsgHandler extends Handler {
	private static final String TAG = WindowMsgHandler.class.getSimpleName();
	
	private Context mContext;
	/**
	 * One shared handler; the no-argument Handler constructor binds it to the Looper of the thread
	 * that first calls getInstance, which must be the UI thread because views are changed here.
	 */
	private static WindowMsgHandler instance = null;
	
	private WindowMsgHandler(){}
	
	public static synchronized WindowMsgHandler getInstance(){
		if(instance == null){
			instance = new WindowMsgHandler();
		}
		return instance;
	}
	
	/**
	 * Used to build popover views, so it must be set before an open message is handled.
	 */
	public void setContext(Context context){
		this.mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			
		case Constants.OPEN_POPOVER_MESSAGE:  //打开Popover
			handleOpenPopover(msg);
			break;
		case Constants.EVALUATE_WINDOW_JS_MESSAGE:  //执行父窗口的JS
			executeWindowJS(msg);
			break;
		case Constants.CLOSE_POPOVER_MESSAGE:  //关闭Popover
			closePopover(msg);
			break;
		case Constants.EVALUATE_POPOVER_JS_MESSAGE:  //执行Popover的JS
			executePopoverJS(msg);
			break;
		case Constants.UPDATE_POPOVER_POSITION_MESSAGE:  //更新Popover的位置
			updatePopoverPosition(msg);
			break;
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void handleOpenPopover(Message msg) {
		// Expects a PopoverVO under the key popoverData; without it this line throws
		// NullPointerException.
		PopoverVO popoverVO = (PopoverVO) msg.getData().getSerializable("popoverData");
		final String popoverName = popoverVO.inPopName;
		if (TextUtils.isEmpty(popoverName)) {
			LogUtil.i(TAG, "Popover名字为空，不能打开");
			return;
		}
		//首先判断页面是否已经存在
		List<PopoverVO> popoverList = TmbWindow.getTopWebPage().getPopoverList();
		PopoverVO existingPopoverVO = null;
		PullToRefreshWebView existingWebView = null;
		// Only the named popover keeps JavaScript enabled; every other popover on the top page has
		// it turned off.
		for (PopoverVO popVO : popoverList) {
			if (popoverName.equals(popVO.inPopName)) {
				existingWebView = popVO.pullToRefreshWebView;
				existingPopoverVO = popVO;
				
				//设置执行JS
				existingWebView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
			}else{
				//如果不是当前的，设置不执行JS
				popVO.pullToRefreshWebView.getRefreshableView().getSettings().setJavaScriptEnabled(false);
			}
		}
		
		if(null == existingPopoverVO){
			PullToRefreshWebView pullToRefreshWebView = new PullToRefreshWebView(this.mContext, PullToRefreshWebView.MODE_BOTH);
			WebView popWebView = pullToRefreshWebView.getRefreshableView();
			
			String popUrl;
			if(StringUtil.isHttpUrl(popoverVO.url)){
				popUrl = popoverVO.url;
			}else{
				popUrl = TmbWindow.generateUrlPath(popoverVO.url);
			}
			// Also stores the full URL, query included, in TmbWindow.paramString.
			popUrl = handleParamString(popUrl); //Android3.0以上版本需要单独处理
			LogUtil.d(TAG, "Current Window:" + TmbWindow.getTopWebPage().getInWndName() + " open popover url " + popUrl+ "]");
			LogUtil.d(TAG, "popover width=" + popoverVO.width + "\t popover height=" + popoverVO.height + "\t popover x=" + popoverVO.x + "\t popover y=" + popoverVO.y);
			
			WebViewUtil.addJavascriptInterface(popWebView, mContext);
			WebViewUtil.propertySetting(popWebView, new MDMWebViewClient(mContext));
			
			//loadUrl
			popWebView.loadUrl(popUrl);
			// Width or height of 0 or less falls back to WRAP_CONTENT; x and y become the left and
			// top margins.
			RelativeLayout.LayoutParams mPopLayoutParams = new RelativeLayout.LayoutParams(popoverVO.width > 0 ? popoverVO.width : RelativeLayout.LayoutParams.WRAP_CONTENT,
					popoverVO.height > 0 ? popoverVO.height : RelativeLayout.LayoutParams.WRAP_CONTENT);
			mPopLayoutParams.topMargin = popoverVO.y;
			mPopLayoutParams.leftMargin = popoverVO.x;

			popoverVO.popWebView = popWebView;
			popoverVO.pullToRefreshWebView = pullToRefreshWebView;
			// The list and the layout are both appended to, so the newest popover is last in each.
			TmbWindow.getTopWebPage().getPopoverList().add(popoverVO);
			TmbWindow.getTopPageLayout().addView(pullToRefreshWebView, mPopLayoutParams);
		}else{
			// Reopening uses the stored geometry; position and size in the message are ignored.
			RelativeLayout.LayoutParams mPopLayoutParams = new RelativeLayout.LayoutParams(existingPopoverVO.width > 0 ? existingPopoverVO.width : RelativeLayout.LayoutParams.WRAP_CONTENT,
					existingPopoverVO.height > 0 ? existingPopoverVO.height : RelativeLayout.LayoutParams.WRAP_CONTENT);
			mPopLayoutParams.topMargin = existingPopoverVO.y;
			mPopLayoutParams.leftMargin = existingPopoverVO.x;
			//先remove，再add，可以将曾经打开的popover置顶
			TmbWindow.getTopWebPage().getPopoverList().remove(existingPopoverVO);
			TmbWindow.getTopWebPage().getPopoverList().add(existingPopoverVO);
			
			TmbWindow.getTopPageLayout().removeView(existingWebView);
			TmbWindow.getTopPageLayout().addView(existingWebView, mPopLayoutParams);
		}
	}

	private void updatePopoverPosition(Message msg) {
		PopoverVO popoverVOData = (PopoverVO) msg.getData().getSerializable("popoverData");
		PopoverVO popoverVO = TmbWindow.getPopover(popoverVOData.inPopName, TmbWindow.getTopWebPage());
		if (popoverVO != null) {
			PullToRefreshWebView pullToRefreshWebView = popoverVO.pullToRefreshWebView;
			// Unlike opening, there is no WRAP_CONTENT fallback: width and height from the message
			// are used as given.
			RelativeLayout.LayoutParams mPopLayoutParams = new RelativeLayout.LayoutParams(popoverVOData.width, popoverVOData.height);
			mPopLayoutParams.topMargin = popoverVOData.y;
			mPopLayoutParams.leftMargin = popoverVOData.x;
			popoverVO.x = popoverVOData.x;
			popoverVO.y = popoverVOData.y;
			popoverVO.width = popoverVOData.width;
			popoverVO.height = popoverVOData.height;
			// Writes back at listIndex, which must match the entry's current position or a
			// different popover is overwritten.
			TmbWindow.getTopWebPage().getPopoverList().set(popoverVO.listIndex, popoverVO);
			// A view that still has a parent cannot be added again, since addView would throw
			// IllegalStateException.
			if (pullToRefreshWebView != null && pullToRefreshWebView.getParent() != null) {
				((ViewGroup) pullToRefreshWebView.getParent()).removeView(pullToRefreshWebView);
			}
			TmbWindow.getTopPageLayout().addView(pullToRefreshWebView, mPopLayoutParams);
		}
	}

	/**
	 * Execute js in opened window parent
	 * @param msg
	 */
	private void executeWindowJS(Message msg) {
		if (msg == null) {
			throw new IllegalArgumentException("Message can not be null");
		}
		WindowScriptVO windowScriptVO = (WindowScriptVO) msg.getData().getSerializable("windowScript");

		String windowName = windowScriptVO.windowName; //指定的要执行的Window名称
		String jsScriptStr = windowScriptVO.script;
		String inType = windowScriptVO.type;
		WebPageVO webPage = null;
		// An empty name targets the top page; an unknown name finds no page and nothing runs.
		if (TextUtils.isEmpty(windowName)) {
			webPage = TmbWindow.getTopWebPage();
		} else {
			webPage = TmbWindow.windows.get(windowName);
		}
		if (webPage != null) {
			// type picks the target: "0" main view, "1" header, "2" footer; any other value does
			// nothing. The script goes to loadUrl unchanged.
			if ("0".equals(inType)) {
				webPage.getWebView().loadUrl(jsScriptStr);
			} else if ("1".equals(inType)) {
				if (webPage != null && webPage.getHeaderWebView() != null) {
					webPage.getHeaderWebView().loadUrl(jsScriptStr);
				}
			} else if ("2".equals(inType)) {
				if (webPage != null && webPage.getFooterWebView() != null) {
					webPage.getFooterWebView().loadUrl(jsScriptStr);
				}
			}
		}
	}

	/**
	 * Execute js in the opened popover
	 * @param msg
	 */
	public void executePopoverJS(Message msg) {
		// A null message is only logged here, whereas executeWindowJS throws on it.
		if (msg == null) {
			LogUtil.i(TAG, "popover要执行的js脚本为空");
		} else {
			PopoverScriptVO popoverScriptVO = (PopoverScriptVO) msg.getData().getSerializable("popoverScript");

			String windowName = popoverScriptVO.windowName;
			String popoverName = popoverScriptVO.popName;
			String script = popoverScriptVO.script;
			WebView popWebView = TmbWindow.getPopWebView(popoverName, windowName);
			if (popWebView != null) {
				LogUtil.i(TAG, "找到对应Popover的WebView对象，执行JS");
				popWebView.loadUrl(script); //执行js脚本
			}
		}
	}

	/**
	 * 关闭当前的window下的Popover
	 * @param msg
	 */
	public void closePopover(Message msg) {
		// The popover name arrives in msg.obj, not in the bundle as with the other messages.
		String popoverName = (String) msg.obj;
		PopoverVO popoverVO = TmbWindow.getPopover(popoverName, TmbWindow.getTopWebPage());
		if (popoverVO == null) {
			LogUtil.i(TAG, "指定名为：" + popoverName + "的popover不存在");
		} else {
			TmbWindow.getTopPageLayout().removeView(popoverVO.pullToRefreshWebView);
			TmbWindow.getTopWebPage().getPopoverList().remove(popoverVO);
		}
	}

	/**
	 * 对URL进行处理，将原URL保存，Android3.0以上版本去掉本地URL中的参数
	 */
	private String handleParamString(String url) {
		TmbWindow.paramString = url; //参数存起来
		// From Honeycomb on, only non-HTTP URLs lose their query: index.html?id=3 loads
		// index.html, while http URLs keep it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !StringUtil.isHttpUrl(url) && !TextUtils.isEmpty(url) && url.indexOf("?") != -1) {
			url = url.substring(0, url.indexOf("?"));
		}
		return url;
	}
}
