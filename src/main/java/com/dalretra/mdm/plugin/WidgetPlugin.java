/*
 * Manages widgets kept in per-name folders whose paths come from SDCardUtil: it checks, installs
 * by unzipping, starts, describes and removes them. It also launches, installs, uninstalls and
 * probes other Android apps. Results go back to the tmbWidget JavaScript object, either through
 * JSUtil.loadJS with a CB_ name or as a hand-built "javascript:" string run on TmbWindow's top
 * WebView. isWidgetName checks widget names from JavaScript before getWidgetInfo, installWidget
 * and removeWidget build folder paths from them.
 */
package com.dalretra.mdm.plugin;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalretra.mdm.platform.TmbWindow;
import com.dalretra.mdm.util.JSUtil;
import com.dalretra.mdm.util.ZipObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.SDCardUtil;
import mdm.plugin.util.engine.StringUtil;
import mdm.plugin.util.file.FileTools;
import mdm.plugin.util.xml.AttrXmlParser;
import mdm.plugin.util.xml.TextXmlParser;
import mdm.plugin.util.xml.XmlParserTemplate;

public class WidgetPlugin extends BasePlugin {
	
	public static final String JS_OBJ = "tmbWidget";
	private static final String TAG = WidgetPlugin.class.getSimpleName();
		
	// 当前模块支持回调方法
	public static final String CB_OPEN_WIN = "openwin";
	public static final String CB_IS_WIDGET_INSTALLED = "cbIsWidgetInstalled";
	public static final String CB_INSTALL_WIDGET = "cbInstallWidget";
	public static final String CB_GET_WIDGET_INFO = "cbGetWidgetInfo";
	public static final String CB_START_WIDGET = "cbStartWidget";
	public static final String CB_REMOVE_WIDGET = "cbRemoveWidget";
	public static final String CB_APK_EXIST = "cbApkExist";
	public static final String CB_IS_APP_STARTED = "cbcheckAppStarted";

	/**
	 * Every constructor creates this, so installWidget can use it whichever constructor built the
	 * plugin.
	 */
	private ZipObserver zipObserver;
	
	public WidgetPlugin() {
		zipObserver = new ZipObserver();
	}
	
	public WidgetPlugin(Context context) {
		super(context);
		zipObserver = new ZipObserver();
	}
	
	public WidgetPlugin(Context context, WebView webView) {
		super(context, webView);
		zipObserver = new ZipObserver();
	}

	/**
	 * Opens the widget's index page only after StartWidgetResultCallback has confirmed that the
	 * file exists. The openwin call receives the name, the index path and the literal '10', while
	 * animId, callBack and info are only logged.
	 */
	public void startWidget(String widgetName, int animId, String callBack, String info) {
		String mainUrl = SDCardUtil.getWidgetIndexDir(widgetName);
		LogUtil.i(TAG, "widgetName:" + widgetName + " animId:" + animId + " callBack:" + callBack + " info:" + info);
		if(StartWidgetResultCallback(widgetName)) {
			String js = "javascript:openwin('"+widgetName +"', '"+mainUrl+"','"+10+"')";
			LogUtil.i(TAG, "js:" + js);
			JSUtil.executeJS(js, TmbWindow.getTopWebView());
		}
	}
	
	/**
	 * Also reports to the page: it sends cbStartWidget 2 when the index file is missing and 0 when
	 * it exists, and returns true only in the second case.
	 */
	private boolean StartWidgetResultCallback(String widgetName) {
		File widgetIndexFile = new File(SDCardUtil.getWidgetIndexDir(widgetName));
		
		boolean ret = false;
		if (!widgetIndexFile.exists()) {
			JSUtil.loadJS(JS_OBJ, 0, CB_START_WIDGET, DATATYPE_INT, 2, TmbWindow.getTopWebView());
		} else {
			JSUtil.loadJS(JS_OBJ, 0, CB_START_WIDGET, DATATYPE_INT, 0, TmbWindow.getTopWebView());
			ret = true;
		}
		return ret;
	}
	
	public void finishWidget(String inResultInfo) {
		// The argument is ignored; the call simply invokes tmbWindow.close with -1 on the top
		// WebView.
		JSUtil.loadJS("tmbWindow", "close", -1, TmbWindow.getTopWebView());
	}
	
	/**
	 * 查询对应的widget是否已安装，结果通过回调返回。
	 * @param widgetName widget名称，根据其首页文件是否存在判断
	 */
	@JavascriptInterface
	public void isWidgetInstalled(String widgetName) {
		File widgetIndexFile = new File(SDCardUtil.getWidgetIndexDir(widgetName));
		// Sends 0 when the index file exists and 1 otherwise, to this plugin's own WebView rather
		// than the top one.
		JSUtil.loadJS(JS_OBJ, 0, CB_IS_WIDGET_INSTALLED, DATATYPE_INT, widgetIndexFile.exists() ? 0 : 1, getWebView());
	}
	
	
	/**
	 * 按指定的action、数据uri和类型打开对应的应用
	 *  id:intent的action uri:要打开的数据
	 */
	@JavascriptInterface
	public void loadApp(String id, String filterName, String uri) {
		// The id is used as the intent action and filterName as the MIME type for the parsed uri.
		// Any exception, for example when no activity can handle the intent, is logged and
		// swallowed.
		try {
			Intent intent = new Intent();
			intent.setAction(id);
			Uri uriId = Uri.parse(uri);
			// 设置数据及其MIME类型
			intent.setDataAndType(uriId, filterName);
			getContext().startActivity(intent);  
		} catch (Exception e) {
			LogUtil.e(TAG, "No proper apps to found");
		}

	}
	
	@JavascriptInterface
	public void loadApp(String id) {

		// Scans the launcher activities and starts the first one whose package equals id. An empty
		// id, or an id with no match, starts nothing.
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveinfoList = getContext().getPackageManager().queryIntentActivities(resolveIntent, 0);
		for (ResolveInfo resolveInfo : resolveinfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			if(!TextUtils.isEmpty(id)){
				if(id.equals(packageName)){
					String className = resolveInfo.activityInfo.name;
					ComponentName componentName = new ComponentName(packageName, className);
					Intent intent = new Intent();
					intent.setComponent(componentName);
					getContext().startActivity(intent);
					break;
				}
			}
		}

	}
	
	@JavascriptInterface
	public void getWidgetInfo(String widgetName){
		if (!isWidgetName(widgetName)) {
			LogUtil.e(TAG, "invalid widgetName:" + widgetName);
			return;
		}
		/* [name, appId, updateurl, description, iconSrc, version] */
		String res = "";
		// Reads the widget's config file, not its index page.
		File widgetIndexFile = new File(SDCardUtil.getWidgetConfDir(widgetName));
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(widgetIndexFile);
			byte[] buffer = new byte[fi.available()];
			fi.read(buffer);
			// new String(byte[]) decodes with the platform default charset. If the file cannot be
			// read, res stays empty and no callback is sent.
			res = new String(buffer);

		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				if(fi != null) {
					fi.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The answer goes to the top WebView, while isWidgetInstalled answers on this plugin's own
		// WebView.
		getWidgetInfo(res, TmbWindow.getTopWebView());
	}
	
	/**
	 * 获取widget描述文件内容
	 * @param fileContent config.xml文件中的字符串
	 */
	private void getWidgetInfo(String fileContent, WebView webView) {
		// Empty content sends nothing. Otherwise each field is parsed and the joined string, with
		// its first and last characters cut off, is sent as DATATYPE_JSON.
		if (!TextUtils.isEmpty(fileContent)) {
			XmlParserTemplate parser = new TextXmlParser();
			String updateUrl = parser.getXMLValue(fileContent, "updateurl");//获取xml文件中updateurl节点的内容
			String description = parser.getXMLValue(fileContent, "description");//获取xml文件中description节点的内容
			String name = parser.getXMLValue(fileContent, "name");//获取xml文件中name节点的内容
			// A new AttrXmlParser is built for each attribute, and both appId and version are read
			// from the widget element.
			parser = new AttrXmlParser("appId");
			String appId = parser.getXMLValue(fileContent, "widget");
			parser = new AttrXmlParser("version");
			String version = parser.getXMLValue(fileContent, "widget");
			parser = new AttrXmlParser("src");
			String iconSrc = parser.getXMLValue(fileContent, "icon");//获取icon节点的src属性
			String json = StringUtil.generateJSON(new String[] { "name",
					"appId", "updateurl", "description","icon", "version"}, new String[]{name,appId,updateUrl,description,iconSrc, version});
			JSUtil.loadJS(JS_OBJ, 0, CB_GET_WIDGET_INFO, DATATYPE_JSON, json.substring(1, json.length() - 1), webView);
			
		}
	}
	
	
	/**
	 * 将指定widget包解压到该widget的根目录下
	 * @param widgetName widgetName对应
	 * @param widgetPath widget包路径
	 */
	@JavascriptInterface
	public void installWidget(String widgetName, String widgetPath) {
		if (!isWidgetName(widgetName)) {
			LogUtil.e(TAG, "invalid widgetName:" + widgetName);
			return;
		}
		// The box-style path is converted first, then the archive is unzipped into the widget's
		// root folder. No callback is sent from here.
		String path = StringUtil.handleBoxPath(widgetPath);
		zipObserver.unzipFile(path, SDCardUtil.getWidgetRootDir(widgetName));
	}
	
	/**
	 * 删除指定widget根目录下的所有文件
	 * @param widgetName 根据widgetName来定位文件夹进行删除
	 * 
	 */
	@JavascriptInterface
	public void removeWidget(String widgetName) {
		// The && short-circuits, so an invalid name skips deletion and is reported as 1, the same
		// as a failed delete. A successful delete reports 0.
		boolean success = isWidgetName(widgetName)
				&& FileTools.deleteDirectory(SDCardUtil.getWidgetRootDir(widgetName));
		//true删除成功 false删除失败
		JSUtil.loadJS(JS_OBJ, 0, CB_REMOVE_WIDGET, DATATYPE_INT, success ? 0 : 1, TmbWindow.getTopWebView());
	}
	
	/**
	 * widget名称须为单个目录名，不能包含路径分隔符或上级目录
	 */
	private static boolean isWidgetName(String widgetName) {
		// Rejects null or empty names, "." and "..", and any name holding '/' or '\\'. For
		// example, "news" passes, while "../news" fails on '/'.
		return !TextUtils.isEmpty(widgetName)
				&& !".".equals(widgetName)
				&& !"..".equals(widgetName)
				&& widgetName.indexOf('/') < 0
				&& widgetName.indexOf('\\') < 0;
	}
	
	/**
	 * 安装apk
	 */
	public void installApp(String inAppPath) {
		String path;
		// Box-root paths are converted by StringUtil. Any other path is appended to the external
		// storage root, so "/a.apk" becomes that root followed by "/a.apk".
		if (StringUtil.isBoxRoot(inAppPath)) {
			path = StringUtil.handleBoxPath(inAppPath);
		} else {
			path = Environment.getExternalStorageDirectory() + inAppPath;
		}

		// Opens the file with the package-archive MIME type, so the system's package installer
		// handles it.
		Intent _intent = new Intent(Intent.ACTION_VIEW);
		_intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		getContext().startActivity(_intent);
	}
	
	/**
	 * 卸载apk
	 * @param inAppId 卸载应用程序的包名
	 */
	public void uninstallApk(String inAppId) {
		try {
			// The "package:" URI names the app to remove. Any exception from building or starting
			// the intent is ignored.
			Uri packageURI = Uri.parse("package:" + inAppId);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI );
			getContext().startActivity(uninstallIntent);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 查询对应的APK是否已安装。库内不做业务处理，由结果产生对应的js并且回调
	 * @param packageName APK对应的包名Android中对应包名
	 * 
	 */
	public void checkApkExist(String packageName) {
		// A null or empty name is reported as 0 at once, with the name text placed in the callback
		// as it is.
		if(packageName == null|| "".equals(packageName)){
			String cbWidgetInstalledJS = "javascript:" + "tmbWidget" + ".cbApkExist('" + packageName + "',"+
			 " "+ 0 + " )";
			JSUtil.executeJS(cbWidgetInstalledJS, TmbWindow.getTopWebView());
			return;
		}
		try {
			// getApplicationInfo throws NameNotFoundException when the package is unknown. With
			// GET_UNINSTALLED_PACKAGES, packages uninstalled but with data kept also count as
			// present.
			getContext().getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
			String cbWidgetInstalledJS = "javascript:" + "tmbWidget" + ".cbApkExist('" + packageName + "',"+
			 " "+ 1 + " )";
			JSUtil.executeJS(cbWidgetInstalledJS, TmbWindow.getTopWebView());
		} catch (PackageManager.NameNotFoundException e) {
			String cbWidgetInstalledJS = "javascript:" + "tmbWidget" + ".cbApkExist('" + packageName + "',"+
			 " "+ 0 + " )";
			JSUtil.executeJS(cbWidgetInstalledJS, TmbWindow.getTopWebView());
		}
	}

	/**
	 * Reports 1 when isAppStarted finds a process with this name and 0 otherwise, through a
	 * "javascript:" string run on the top WebView.
	 */
	public void checkAppStarted(String APKName){
		String js = null;
		if(isAppStarted(APKName)){
			js = "javascript:" + "tmbWidget" + ".cbcheckAppStarted('" + APKName + "', "+
			 1 + ")";
		}else{
			js = "javascript:" + "tmbWidget" + ".cbcheckAppStarted('" + APKName + "', "+
			 0 + ")";
		}
		JSUtil.executeJS(js, TmbWindow.getTopWebView());
	}
	
	/**
	 * Matches running process names exactly against the given name. A SecurityException is caught
	 * and leaves the result false.
	 */
	private boolean isAppStarted(String PackageName){
		boolean isStarted = false;
		try{
			ActivityManager mActivityManager = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> run = mActivityManager.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> it = run.iterator();
			ActivityManager.RunningAppProcessInfo pro = null;
			while(it.hasNext()){
				pro = it.next();
				if(pro.processName.equals(PackageName)){
					isStarted = true;
					break;
				}
			}
		}catch (SecurityException e) {
			e.printStackTrace();
		}
		return isStarted;
	}
}
