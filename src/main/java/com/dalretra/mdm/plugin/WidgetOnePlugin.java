/*
 * Gives page JavaScript facts about the running app, cache clearing, exit and lifecycle events,
 * and answers by calling back functions named by the CB_ constants on the tmbWidgetOne object
 * through JSUtil.loadJS. Widget info is read from the bundled config XML, parsed into fields and
 * sent as one JSON callback. The quit flag in TmbWindow is shared state: exit sets it, and onStop
 * reads it so that leaving the app does not also fire the background callback. onStop and onResume
 * are overrides, so the base plugin decides when they run.
 */
package com.dalretra.mdm.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalretra.mdm.platform.TmbWindow;
import com.dalretra.mdm.util.JSUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.io.InputStream;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.StringUtil;
import mdm.plugin.util.xml.AttrXmlParser;
import mdm.plugin.util.xml.TextXmlParser;
import mdm.plugin.util.xml.XmlParserTemplate;

import org.apache.http.util.EncodingUtils;

public class WidgetOnePlugin extends BasePlugin {
	
	public final String JS_OBJ = "tmbWidgetOne";
	private static final String TAG = WidgetOnePlugin.class.getSimpleName();
		
	// 当前模块支持回调方法
	public static final String CB_BECOMEACTIVE = "cbBecomeActive";//切换程序窗口
	public static final String CB_ENTERBACKGROUND = "cbEnterBackGround";//切到后台
	public static final String CB_GET_PLATFORM = "cbGetPlatform";
	public static final String CB_GET_WIDGET_INFO = "cbGetWidgetInfo";
	public static final String CB_GETWIDGET_ID = "cbGetMainWidgetId";
	public static final String CB_CLEAN_CACHE = "cbCleanCache";
	

    /**
     * 获取设备平台信息
     * Android
     * **/
    @JavascriptInterface
    public void getPlatform(){
    	// Always reports the fixed integer 1 through cbGetPlatform, whatever device it runs on.
    	JSUtil.loadJS(JS_OBJ, 0, CB_GET_PLATFORM, DATATYPE_INT, 1);
    }
	
	/**
	 * <p>
	 * 获取当前程序信息
	 * </p>
	 * 读取assets中的www/config.xml
	 */
	@JavascriptInterface
	@Deprecated
	public void getCurrentWidgetInfo() {
		String res = "";
		try {
			InputStream in;
			in = getContext().getResources().getAssets().open("www/config.xml");
			// The buffer is sized from available() and filled with a single read before the bytes
			// are decoded as UTF-8.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();

			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		getWidgetInfo(res, getWebView());
	}
	
	/**
	 * 获取widget描述文件内容
	 * @param fileContent config.xml文件中的字符串
	 */
	private void getWidgetInfo(String fileContent, WebView webView) {
		// Empty content ends the call silently, so the page gets no cbGetWidgetInfo in that case.
		if (!TextUtils.isEmpty(fileContent)) {
			XmlParserTemplate parser = new TextXmlParser();
			String updateUrl = parser.getXMLValue(fileContent, "updateurl");//获取xml文件中updateurl节点的内容
			String description = parser.getXMLValue(fileContent, "description");//获取xml文件中description节点的内容
			String name = parser.getXMLValue(fileContent, "name");//获取xml文件中name节点的内容
			// A new parser is built for each attribute name, and both appId and version are looked
			// up on the widget element.
			parser = new AttrXmlParser("appId");
			String appId = parser.getXMLValue(fileContent, "widget");
			parser = new AttrXmlParser("version");
			String version = parser.getXMLValue(fileContent, "widget");
			parser = new AttrXmlParser("src");
			String iconSrc = parser.getXMLValue(fileContent, "icon");//获取icon节点的src属性
			// The key and value arrays are paired by position, so their order must stay in step.
			String json = StringUtil.generateJSON(new String[] { "name",
					"appId", "updateurl", "description","icon", "version"}, new String[]{name,appId,updateUrl,description,iconSrc, version});
			// The first and last characters of the generated string are cut off before it is
			// passed as DATATYPE_JSON.
			JSUtil.loadJS(JS_OBJ, 0, CB_GET_WIDGET_INFO, DATATYPE_JSON, json.substring(1, json.length() - 1), webView);
			
		}
	}
	
	/**
	 * 获取主widget的id(应用包名)
	 */
	@JavascriptInterface
	public void getMainWidgetId() {
		// The app's own package name serves as the main widget id.
		String pkgName = DeviceUtil.getAppPackageName(getContext());
		JSUtil.loadJS(JS_OBJ, 0, CB_GETWIDGET_ID, DATATYPE_TEXT, pkgName);
	}
	
	/**
	 * 获取推送消息，当前Android版暂不支持
	 */
	@JavascriptInterface
	@Deprecated
	public void getPushMsg(){
	}
	
	/**
	 * 删除推送消息，当前Android版暂不支持
	 * @param pushID 消息ID
	 */
	@JavascriptInterface
	@Deprecated
	public void deletePushMsg(String pushID){
	}
	
	@JavascriptInterface
	public void cleanCache(){
		// The cache is cleared on the top WebView held by TmbWindow, not on this plugin's own
		// WebView. Cookies are cleared through the context, and the callback reports 0 when a top
		// WebView existed and 1 otherwise.
		WebView topWebView = TmbWindow.getTopWebView();
		if(topWebView != null) {
			WebViewUtil.clearChache(topWebView);
			WebViewUtil.clearCookies(getContext());
			JSUtil.loadJS(JS_OBJ, 0, CB_CLEAN_CACHE, DATATYPE_INT, 0, topWebView);
			LogUtil.i(TAG, "清除缓存成功");
		}else {
			JSUtil.loadJS(JS_OBJ, 0, CB_CLEAN_CACHE, DATATYPE_INT, 1, topWebView);
			LogUtil.i(TAG, "清除缓存失败");
		}
	}
	
	/**
	 * 退出程序：标记退出并关闭当前Activity
	 */
	@JavascriptInterface
	public void exit(){
		// The quit flag is set before finish() so that onStop, which runs while the activity
		// stops, can tell an exit from a move to the background.
		TmbWindow.setQuit(true);
		((Activity)getContext()).finish();
	}
	
	@Override
	public void onStop(Context context) {
		if(!TmbWindow.isQuit()) {
			// Fires cbEnterBackGround only when the stop was not caused by exit.
			JSUtil.loadJS(JS_OBJ, CB_ENTERBACKGROUND);
		}
	}
	
	@Override
	public void onResume(Context context) {
		// Fires cbBecomeActive on every resume.
		JSUtil.loadJS(JS_OBJ, CB_BECOMEACTIVE);
	}
}
