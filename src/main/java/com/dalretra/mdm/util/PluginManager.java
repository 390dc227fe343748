/*
 * Builds a list of plugin records from an XML asset, creates each plugin class by reflection,
 * injects the enabled ones into a WebView as JavaScript objects, and forwards app, activity and
 * page lifecycle events to every recorded plugin. initPlugins picks the asset by project type,
 * opens a pull parser over it, and fills the shared pluginInfos list; for plugin projects four
 * built-in plugins are added first. loadPlugins builds the list on demand when it is empty, then
 * does the injection on the UI thread. The notify methods do nothing until the list holds at least
 * one record.
 */
package com.dalretra.mdm.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalretra.mdm.constants.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.ActivityUtil;
import mdm.plugin.util.common.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 插件管理类，对外屏蔽了插件生命周期的实现机制
 */
public class PluginManager {

	/**
	 * 插件内置的几个必须的js对象
	 */
	private final static String mainPlugins[] = {
			PluginClassName.WINDOW,
			PluginClassName.WIDGET_ONE,
			PluginClassName.WIDGET,
			PluginClassName.LOG};
	
	/**
	 * Paired by index with mainPlugins: entry i here is the JavaScript name for class i there, so
	 * both arrays must keep the same length and order, e.g. index 1 pairs WIDGET_ONE with
	 * tmbWidgetOne.
	 */
	private final static String mainPluginJSObjs[] = {
			"tmbWindow",
			"tmbWidgetOne",
			"tmbWidget",
			"tmbLog"};

	/**
	 * Parser created by init and read by the parsing loop; each init call replaces it, so init
	 * must run before the loop uses it.
	 */
	private XmlPullParser mXmlParser;

	private static final String XML_MAIN = "MDMPlugin.xml";
	private static final String XML_PLUGIN = "plugin.xml";
	private static final String UTF_8 = "UTF-8";
	
	private static final Pattern COMMA_PATTERN = Pattern.compile(",");

	private static final String TAG = PluginManager.class.getSimpleName();

	/**
	 * Shared by parsing, injection and every notify method; null until the first parse, then
	 * cleared and refilled on each later parse.
	 */
	private List<PluginInfo> pluginInfos;

	/**
	 * Holder class: INSTANCE is created when getInstance first touches this class, and JVM class
	 * initialization makes that happen once.
	 */
	private static class Singleton {
		public final static PluginManager INSTANCE = new PluginManager();
	}

	public final static PluginManager getInstance() {
		return Singleton.INSTANCE;
	}

	private PluginManager() {
	}

	/**
	 * 根据工程类型读取对应的xml配置，生成插件集信息
	 * 
	 * @param isPluginProject 是否是插件工程
	 * 
	 */
	public final void initPlugins(boolean isPluginProject) {
		// A plugin project reads plugin.xml and also gets the built-in plugins; otherwise
		// MDMPlugin.xml is read alone.
		initiatePlugins(isPluginProject ? XML_PLUGIN : XML_MAIN, isPluginProject);
	}

	/**
	 * 
	 * 生成插件对象集合的核心方法
	 * 
	 * @param xmlFile xml文件名
	 * @param isPluginProject 是否是插件工程
	 */
	private final void initiatePlugins(String xmlFile, boolean isPluginProject) {
		// If the asset or parser cannot be set up, the list is left as it was and nothing is
		// parsed.
		final boolean res = init(xmlFile);
		if (!res) {
			LogUtil.e(TAG, "Init xml Parser failed");
			return;
		}
		initiatePlugins(mXmlParser, isPluginProject);
	}

	/**
	 * 插件解析初始化
	 * 
	 * @param xmlFileName
	 * @return
	 */
	private final boolean init(String xmlFileName) {
		try {
			mXmlParser = XmlPullParserFactory.newInstance().newPullParser();
			// Loads the file as a classpath resource under /assets/, so MDMPlugin.xml is looked up
			// at /assets/MDMPlugin.xml; a missing file yields null and init reports false.
			InputStream in = PluginManager.class
					.getResourceAsStream("/assets/" + xmlFileName);
			if (mXmlParser == null || in == null) {
				LogUtil.e(TAG, "Error: Get xmlParser or inputstream fail");
				return false;
			}
			mXmlParser.setInput(in, UTF_8);
		} catch (XmlPullParserException e) {
			LogUtil.e(TAG, "Error: XmlPullParserException", e);
			return false;
		}
		return true;
	}

	private void initiatePlugins(XmlPullParser xmlParser, boolean isPluginProject) {

		// Reparsing clears earlier entries, so the list reflects only the latest file.
		if (pluginInfos == null) {
			pluginInfos = new ArrayList<PluginInfo>();
		} else {
			pluginInfos.clear();
		}
		//添加几个内置的比较常用的插件
		if (isPluginProject) {
			// Built-ins go in before the XML entries, so an XML entry with the same class name,
			// case ignored, is skipped as a duplicate.
			initiateMainPlugins();
		}
		
		try {
			int eventType = xmlParser.getEventType();
			// Each break below leaves only the switch, so a rejected element is skipped and
			// parsing goes on with the next event.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					if (XML.TAG_PLUGIN.equalsIgnoreCase(tag)) {
						String className = xmlParser.getAttributeValue(null,
								XML.ATTR_CLASS_NAME);
						String objectName = xmlParser.getAttributeValue(null,
								XML.ATTR_OBJ_NAME);
						String info = xmlParser.getAttributeValue(null,
								XML.ATTR_INFO);
						String onLoad = xmlParser.getAttributeValue(null,
								XML.ATTR_ONLOAD);
						String supportPlatForm = xmlParser.getAttributeValue(null,
						        XML.ATTR_SUPPORT_PLATFORM);
						if (TextUtils.isEmpty(className)) {// 插件内的默认类对象不能为空
							LogUtil.e(TAG, "插件类名配置项className为空，不生成插件对象");
							break;
						}
						if (isPluginDuplicate(pluginInfos, className)) {
							LogUtil.e(TAG, className + " 已经存在，不生成插件对象");
							break;
						}
						if (!isSupportplatform(supportPlatForm)) {
							LogUtil.e(TAG, className + " 不支持当前MDM引擎版本，不生成插件对象");
							break;
						}
						PluginInfo pom = new PluginInfo();
						pom.setClassName(className);
						pom.setObjName(objectName);
						pom.setInfo(info);
						// Missing or empty onload means true; only the text false in any case
						// disables it, so FALSE gives false while no or 0 give true.
						pom.setOnload(TextUtils.isEmpty(onLoad) ? true : !onLoad.equalsIgnoreCase("false"));
						pom.setSupportPlatform(supportPlatForm);
						// Instantiation happens at parse time, so every record kept from the XML
						// already holds a live plugin object.
						pom.setPlugin(initiatePlugin(className));
						if (pom.getPlugin() == null) {// 插件类不存在或无法实例化，不加入列表
							break;
						}
						pluginInfos.add(pom);
					}
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			LogUtil.e(TAG, "XmlPullParserException", e);
		} catch (IOException e) {
			LogUtil.e(TAG, "IOException", e);
		}
	}
	
	/**
	 * Unlike XML entries, a built-in record is added even when its class cannot be instantiated,
	 * and it gets no onload or supportPlatform value, so onload keeps its default of true.
	 */
	private void initiateMainPlugins() {
		final int mainPluginNum = mainPlugins.length;
		for (int i = 0; i < mainPluginNum; i++) {
			String className = mainPlugins[i];
			PluginInfo pom = new PluginInfo();
			pom.setObjName(mainPluginJSObjs[i]);
			pom.setClassName(className);
			pom.setPlugin(initiatePlugin(className));
			pluginInfos.add(pom);
		}
	}
	
	/**
	 * Returns a new instance only for a non-empty name of a class assignable to BasePlugin with an
	 * accessible no-argument constructor; an empty name, a class of another type, or any caught
	 * reflection error gives null.
	 */
	private BasePlugin initiatePlugin(String className) {
		BasePlugin basePlugin = null;
		try {
			Class<?> clz = null;
			if (!TextUtils.isEmpty(className)) {
				clz = Class.forName(className);
			}
			if ((clz != null) && BasePlugin.class.isAssignableFrom(clz))
			{
				basePlugin = (BasePlugin) clz.newInstance();
			}
		} catch (ClassNotFoundException e) {
			LogUtil.e(TAG, "生成插件对象异常，ClassNotFoundException", e);
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, "生成插件对象异常，IllegalArgumentException", e);
		} catch (InstantiationException e) {
			LogUtil.e(TAG, "生成插件对象异常，InstantiationException", e);
		} catch (IllegalAccessException e) {
			LogUtil.e(TAG, "生成插件对象异常，IllegalAccessException", e);
		}
		return basePlugin;
	}

	private boolean isPluginDuplicate(List<PluginInfo> pluginInfos,
			String cname) {
		for (PluginInfo po : pluginInfos) {
			// Class names are compared ignoring case, so com.x.Foo and com.x.foo count as the same
			// plugin.
			if (po.getClassName().equalsIgnoreCase(cname))
				return true;
		}
		return false;
	}

	/**
	 * 给webview添加插件
	 * 
	 * @param context 上下文
	 * @param webView 要注入插件的webview对象
	 */
	public void loadPlugins(final Context context, final WebView webView, boolean isPluginProject) {
		if ((context == null || webView == null)) {
			LogUtil.i(TAG, "上下文引用context = " + (context == null)
					+ "要注入插件的WebView对象 =" + (webView == null));
			return;
		}
		// An empty list triggers a fresh parse here, so a first call to loadPlugins also
		// initializes the plugins.
		if (this.pluginInfos == null || this.pluginInfos.size() == 0) {
			LogUtil.i(TAG, "插件信息列表为空，重新生成");
			initPlugins(isPluginProject);
		}
		// Injection is handed to ActivityUtil.runOnUIThread with the caller's context, after the
		// list has been built or rebuilt above.
		ActivityUtil.runOnUIThread(context, new Runnable() {
			@Override
			public void run() {
				loadPlugins(context, webView);
			}
		});
	}

	private void loadPlugins(Context context, WebView webView) {
		LogUtil.i(TAG, "-------------插件注入操作开始-------------");
		for (PluginInfo pom : this.pluginInfos) {
			String objectName = pom.getObjName();
			LogUtil.i(TAG, pom.toString());
			BasePlugin basePlugin = pom.getPlugin();
			// Context and WebView are given to every non-null plugin, including those with onload
			// false, so those plugins get them even though they are not injected.
			if (null !=  basePlugin){
				basePlugin.initContext(context);
				basePlugin.initWebView(webView);
			}
			if ((basePlugin == null) || !pom.isOnload()) {
				LogUtil.i(TAG, "插件对象为空，或者onload属性为false，不做注入操作");
				continue;
			}
			// The plugin is exposed to page scripts under its objName, e.g. tmbLog for the
			// built-in log plugin.
			webView.addJavascriptInterface(basePlugin, objectName);
		}
		LogUtil.i(TAG, "-------------插件注入操作结束-------------");
	}
	
	/**
	 * Empty means every engine version; otherwise the value is split on commas and each piece must
	 * equal MDM_VERSION_CODE exactly, with no trimming, so if that code were 4 the value 3,4 would
	 * match but 3, 4 would not.
	 */
	private boolean isSupportplatform(String platform) {
	    if (TextUtils.isEmpty(platform)) {
	        return true;
	    }
		for (String str : COMMA_PATTERN.split(platform)) {
			if (Constants.MDM_VERSION_CODE.equals(str)) {
				LogUtil.i(TAG, "插件支持当前引擎版本：" + str);
				return true;
			}
		}
		return false;
	}

	/**
	 * 下面这批方法对应于相关组件的生命周期回调，将事件分发给各插件。
	 */
	public void notifyOnAppCreate(Context context) {
	    // Like every notify method, returns at once when no records exist and otherwise calls each
	    // plugin in list order, built-ins first.
	    if (pluginInfos == null || pluginInfos.size() == 0) {
	        return;
	    }
	    for (PluginInfo pluginInfo : pluginInfos) {
	    	pluginInfo.plugin.onAppCreate(context);
	    }
    }

	public void notifyOnAppTerminate(Context context) {
	    if (pluginInfos == null || pluginInfos.size() == 0) {
	        return;
        }
		for (PluginInfo pluginInfo : pluginInfos) {
			pluginInfo.plugin.onAppTerminate(context);
		}
    }
	
	public void notifyOnPageStarted(WebView view, String url,
			String currUrl, Bitmap favicon, boolean isForward,
			boolean isOpenWindow) {
		if (pluginInfos == null || pluginInfos.size() == 0) {
			return;
		}
		for (PluginInfo pluginInfo : pluginInfos) {
			pluginInfo.plugin.onPageStarted(view, url, currUrl, favicon, isForward,
					isOpenWindow);
		}
	}
	
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (pluginInfos == null || pluginInfos.size() == 0) {
            return;
        }
        for (PluginInfo pluginInfo : pluginInfos) {
        	pluginInfo.plugin.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

	public void notifyOnPageFinished(WebView view, String url,
			int animInID, int animOutID, int animDuration,
			boolean isForward, boolean isOpenWindow, boolean isIndex) {
	    if (pluginInfos == null || pluginInfos.size() == 0) {
	        return;
	    }
	    for (PluginInfo pluginInfo : pluginInfos) {
	    	pluginInfo.plugin.onPageFinished(view, url, animInID, animOutID, animDuration,
					isForward, isOpenWindow, isIndex);
	    }
    }
	
	public void notifyOnCreate(Context context, Bundle savedInstanceState) {
	    if (pluginInfos == null || pluginInfos.size() == 0) {
	        return;
	    }
    	for (PluginInfo pluginInfo : pluginInfos) {
			pluginInfo.plugin.onCreate(context, savedInstanceState);
		}
    }
	
	public void notifyOnStart(Context context) {
	    if (pluginInfos == null || pluginInfos.size() == 0) {
	        return;
	    }
    	for (PluginInfo pluginInfo : pluginInfos) {
			pluginInfo.plugin.onStart(context);
		}
    }
	
	public void notifyOnResume(Context context) {
	    if (pluginInfos == null || pluginInfos.size() == 0) {
	        return;
	    }
	    for (PluginInfo pluginInfo : pluginInfos) {
	    	pluginInfo.plugin.onResume(context);
	    }
    }

	public void notifyOnPause(Context context) {
	    if (pluginInfos == null || pluginInfos.size() == 0) {
	        return;
	    }
	    for (PluginInfo pluginInfo : pluginInfos) {
	    	pluginInfo.plugin.onPause(context);
	    }
    }

	public void notifyOnStop(Context context) {
	    if (pluginInfos == null || pluginInfos.size() == 0) {
	        return;
	    }
	    for (PluginInfo pluginInfo : pluginInfos) {
	    	pluginInfo.plugin.onStop(context);
	    }
    }

	public void notifyOnDestroy(Context context) {
	    if (pluginInfos == null || pluginInfos.size() == 0) {
	        return;
	    }
	    for (PluginInfo pluginInfo : pluginInfos) {
	    	pluginInfo.plugin.onDestroy(context);
	    }
    }
	
	public void notifyOnActivityResult(int requestCode, int resultCode, Intent intent) {
		if (pluginInfos == null || pluginInfos.size() == 0) {
			return;
		}
		for (PluginInfo pluginInfo : pluginInfos) {
			pluginInfo.plugin.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Every plugin is asked, and the last one returning a non-null dialog wins; if none do, null
	 * is returned.
	 */
	public Dialog notifyOnCreateDialog(int id) {
		if (pluginInfos == null || pluginInfos.size() == 0) {
			return null;
		}
		Dialog dialog = null;
		for (PluginInfo pluginInfo : pluginInfos) {
			Dialog created = pluginInfo.plugin.onCreateDialog(id);
			if (created != null) {// 后面不创建该对话框的插件不覆盖已创建的
				dialog = created;
			}
		}
		return dialog;
	}

	/**
	 * plugin配置文件的xml labels
	 */
	public interface XML {
		/**
		 * Element and attribute names read from MDMPlugin.xml or plugin.xml; the element name is
		 * matched ignoring case, while attribute names go to the parser as written with no
		 * namespace.
		 */
		String TAG_PLUGIN = "mdm-plugin";

		String ATTR_CLASS_NAME = "className";

		String ATTR_OBJ_NAME = "objName";

		String ATTR_INFO = "info";

		String ATTR_ONLOAD = "onload";
		
		String ATTR_SUPPORT_PLATFORM = "supportPlatform";
	}
	
	public interface XML2 {
		String TAG_PLUGIN = "plugin";
		
		String ELEM_CLASSNAME = "className";
		
		String ELEM_TYPE = "type";
		
		String ELEM_DESC = "description";
		
		String ELEM_CNNAME = "cnName";
		
		String ATTR_OBJECT_NAME = "name";
		
		String ATTR_VERSION = "version";
		
		String ATTR_ENGINE = "engine";
		
		String ATTR_ONLOAD = "onload";
	}
	
	/**
	 * plugin信息实体
	 */
	public class PluginInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public PluginInfo(){}
		
		public PluginInfo(String className,
				String objectName, String info, boolean onLoad, BasePlugin plugin) {
			this.className = className;
			this.objName = objectName;
			this.info = info;
			this.onload = onLoad;
			this.plugin = plugin;
		}

		public String className;

		public String objName;

		public String info;

		/**
		 * Defaults to true, which built-in records keep since initiateMainPlugins never sets it.
		 */
		public boolean onload=true;
		
		public String supportPlatform;
		
		public BasePlugin plugin;
		
		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public String getObjName() {
			return objName;
		}

		public void setObjName(String objName) {
			this.objName = objName;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public boolean isOnload() {
			return onload;
		}

		public void setOnload(boolean onload) {
			this.onload = onload;
		}

		public String getSupportPlatform() {
			return supportPlatform;
		}

		public void setSupportPlatform(String supportPlatform) {
			this.supportPlatform = supportPlatform;
		}

		public BasePlugin getPlugin() {
			return plugin;
		}

		public void setPlugin(BasePlugin plugin) {
			this.plugin = plugin;
		}
		
		@Override
		public String toString() {
			return "注入插件:" + this.objName + " 类包名:" + this.className+"  插件对象:"+plugin+"  插件支持的引擎版本 " + this.supportPlatform;
		}
	}
	
	/**
	 * 内置插件类的完全限定名
	 */
	public interface PluginClassName {

		String WINDOW = "com.dalretra.mdm.plugin.WindowPlugin";

		String WIDGET = "com.dalretra.mdm.plugin.WidgetPlugin";
		
		String WIDGET_ONE = "com.dalretra.mdm.plugin.WidgetOnePlugin";

		String LOG = "com.dalretra.mdm.plugin.LogPlugin";
		
	}

}
