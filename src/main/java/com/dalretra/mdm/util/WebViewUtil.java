/*
 * Configures WebViews for the app: enables JavaScript, storage and file access, sets zoom, font
 * size and scroll bars, installs focus handling and the given clients, and injects the activity's
 * JavaScript object plus plugins through PluginManager. Context and screen density are held in
 * static fields set by init, which must run before propertySetting or clearChache, since both use
 * that context.
 */
package com.dalretra.mdm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.constants.Constants;

import mdm.plugin.util.common.ActivityUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.PropertiesUtil;

/**
 * WebView属性设置工具类
 */
public final class WebViewUtil {
    private static final String TAG=WebViewUtil.class.getSimpleName();
	/**
	 * Set only by init; read by initProperties for the database directory, by the chrome client
	 * and by clearChache.
	 */
	private static Context mContext; // context
	/**
	 * Density in dpi from the display metrics, e.g. 240 on a high-density screen; read only by
	 * setZoom.
	 */
	private static int mDensity; // 屏幕密度
	private static WebSettings.ZoomDensity zoomDensity; 
	/**
	 * 工具类初始化
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		mContext = context;
		mDensity = context.getResources().getDisplayMetrics().densityDpi;
	}
	
	public static Context getContext() {
		return mContext;
	}
	
	/**
	 * 根据需要可以为WebView增加插件,通过此方法添加的插件对象统一添加到一个WebView中去
	 * 
	 * @param webView
	 * @param context 上下文
	 */
	public static void addJavascriptInterface(WebView webView, Context context) {
		if (MDMActivity.mClazz != null) {
			// Registered only when MDMActivity has an object; its JavaScript name is tmb followed
			// by mCompName.
			webView.addJavascriptInterface(MDMActivity.mClazz, "tmb"
					+ MDMActivity.mCompName);
		}
		
		// The constant is a string, so any case of true selects a plugin project.
		boolean isPluginProject = Constants.IS_PLUGIN_PROJECT.equalsIgnoreCase("true");
		PluginManager.getInstance().loadPlugins(context, webView, isPluginProject);
		// 背景设为透明
		webView.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public static void propertySetting(WebView webView, WebViewClient webViewClient) {
			setCommoanProperties(webView,webViewClient);
	}
	  /**
     * 设置通用部分property
     * 
     * @param webView
     */
	private static void setCommoanProperties(WebView webView,WebViewClient webViewClient) {

        initProperties(webView); // 初始化关于页面的一些内部信息
        // 限制WebView光标的一些焦点问题

        webView.requestFocus(View.FOCUS_DOWN);

        webView.requestFocus(View.FOCUS_UP);

        // Requests focus on touch down or up when the view lacks it; returning false leaves the
        // event for the WebView's own handling.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new MDMWebChromeClient(mContext));

    }
    
    /**
     * 初始化属性
     */
    @SuppressLint("SetJavaScriptEnabled") 
    private static void initProperties(WebView webView) {
        
    	WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 当前窗口优先

        // 设置数据库存放路径
        String histroyPath = mContext.getDir("database",Context.MODE_PRIVATE).getPath();
        LogUtil.d(TAG, "WebView数据保存路径----------->" + histroyPath);
        // Databases use the app-private database directory from getDir, which creates it if
        // needed; this reads mContext, so init must have run.
        settings.setDatabasePath(histroyPath);

        // 启用AppCache
        settings.setAppCacheEnabled(true);
        // 5 * 1024 * 1024 = 5,242,880 bytes.
        settings.setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓缓存最大限制

        // 页面支持缩放
        settings.setSupportZoom(true);

        // 适应不同分辩率大小
        settings.setUseWideViewPort(true);

        // Stays 0 when font_size is missing or not an integer, and 0 skips both the default font
        // size and setZoom; a value of 16 sets size 16 and then zoom.
        int fontSize = 0;
        try {
        	fontSize = Integer.parseInt(PropertiesUtil.readValue("font_size"));
        	
        } catch (Exception e) {
        	LogUtil.e(TAG, "WeiView字体大小转换异常");
        }
        if (fontSize != 0) {
        	settings.setDefaultFontSize(fontSize);
        	setZoom(webView);
        }
        setNoScrollBar(webView);
    }
    
	private  static void setZoom(WebView webView) {
		LogUtil.d(TAG, "屏幕密度------------------->" + mDensity);
		// Only low density gives CLOSE and medium gives MEDIUM; high, extra high, TV and every
		// other density give FAR.
		switch (mDensity) {
		case DisplayMetrics.DENSITY_HIGH:// 240
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_XHIGH:// 320
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		case DisplayMetrics.DENSITY_LOW:// 120
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM: // 160
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_TV:// 213
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		default:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		// The default zoom is applied only when the current scale is not exactly 1.
		if (1F != webView.getScale()) {
			LogUtil.i(TAG, "设置屏幕缩放为--->"+zoomDensity);
			webView.getSettings().setDefaultZoom(zoomDensity);
		}
	}
  
    private static void setNoScrollBar(WebView webView) {
    	// An initial scale of 100 is 100 percent.
    	webView.setInitialScale(100);
    	webView.setVerticalScrollBarEnabled(false);
    	webView.setHorizontalScrollBarEnabled(false);
    }
    
    /**
     * 清理缓存
     */
    public static void clearChache(final WebView webView) {
        // Runs through mContext on the UI thread, so it needs init first.
        ActivityUtil.runOnUIThread(mContext, new Runnable() {

            @Override
            public void run() {
                webView.clearCache(true);
                webView.clearHistory();
            }
        });
    }
    
    /**
     * 清cookie
     */
	public static void clearCookies(Context context) {
		// The sync manager instance is created before getInstance is called on it.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public static void setJavaScriptEnabled(WebView webView, boolean isEnabled) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(isEnabled);
	}
}
