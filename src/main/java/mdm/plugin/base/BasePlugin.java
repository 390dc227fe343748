package mdm.plugin.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Plugin抽象基类，提供了获取当前上下文，
 * 初始化加载的javascript以及当界面载入时的状态管理等操作的封装
 *
 */
public abstract class BasePlugin {
	public static final int DATATYPE_TEXT = 0;
	public static final int DATATYPE_JSON = 1;
	public static final int DATATYPE_INT = 2;
	
	public static final String DATA_FAILURE = "1";
	public static final String DATA_SUCCESS = "0";
	
	/**
	 * 数据类型boolean Annotation定义
	 *
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface DataBoolean{
	}
	/**
	 * DATA_TRUE and DATA_FALSE are marked so AnnotationUtil.checkParam can accept only these two
	 * strings as boolean values.
	 */
	@DataBoolean
	public static final String DATA_TRUE = "1";
	@DataBoolean
	public static final String DATA_FALSE = "0";
	
	/**
	 * 数据类型Int Annotation定义
	 *
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface DataInt{
	}
	/**
	 * OPCODE_FAILURE is 0 and OPCODE_SUCCESS is 1, the opposite of DATA_SUCCESS "0" and
	 * DATA_FAILURE "1", so check which set a caller expects.
	 */
	@DataInt
	public static final int OPCODE_FAILURE = 0;
	@DataInt
	public static final int OPCODE_SUCCESS = 1;

	/**
	 * Both fields are static, so every plugin shares one context and WebView, and the last
	 * constructor or init call to set them wins for all plugins.
	 */
	private static Context mContext;
	private static WebView mCurrWebView;

	public BasePlugin() {
	}

	/**
	 * Writes the shared static context, replacing the one used by every other plugin.
	 */
	public BasePlugin(Context context) {
		mContext = context;
	}

	/**
	 * Overwrites the shared context and WebView for all plugin instances, not just this one.
	 */
	public BasePlugin(Context context, WebView webView) {
		mContext = context;
		mCurrWebView = webView;
	}

	/**
	 * 获取此插件当前所在的WebView容器对象
	 * 
	 * @return 返回当前插件所在的WebView容器对象
	 */
	public final static WebView getWebView() {
		// Null until a constructor with a WebView or initWebView has run.
		return mCurrWebView;
	}

	/**
	 * 设置当前WebView容器对象
	 * 
	 * @param webView
	 *            当前插件所在的WebView容器对象
	 */
	public void initWebView(WebView webView) {
		mCurrWebView = webView;
	}

	/**
	 * 获取当前上下文对象
	 * 
	 * @return 返回当前上下文
	 */
	public final static Context getContext() {
		return mContext;
	}

	/**
	 * 初始化上下文context
	 * 
	 * @param context
	 *            上下文Context对象
	 */
	public void initContext(Context context) {
		// The context is stored before init runs, so subclasses can rely on getContext inside
		// init.
		mContext = context;
		init(context);
	}

	/**
	 * 当初始化上下文context后，此时调用此初始化方法，给用户初始变量提供接口
	 * 
	 * @param context
	 *            上下文Context对象
	 */
	public void init(Context context) {
	}

	/**
	 * WebViewClient中的回调onPageStarted实现
	 * 
	 * @param view
	 *            WebView视图
	 * @param currUrl
	 *            当前页面的Url地址
	 * @param url
	 *            下一页面的Url地址
	 * @param favicon
	 *            页面图标
	 * @param isForward
	 *            是否为正向遍历界面(即由左至右)
	 * @param isOpenWindow
	 *            判断会回显示窗口的原因:true，前向跳转，false后向跳转
	 */
	public void onPageStarted(WebView view, String currUrl, String url,
			Bitmap favicon, boolean isForward, boolean isOpenWindow) {
	}

	/**
	 * WebViewClient中的onPageFinished实现回调
	 * 
	 * @param url
	 *            当前页面URL地址
	 * @param animInID
	 *            当前页面剧左浮入动画id
	 * @param animOutID
	 *            当前页面剧左浮出动画id
	 * @param animDuration
	 *            当前页面动画时间
	 * @param isForward
	 *            是否为正向遍历界面(即由左至右)
	 * @param isOpenWindow
	 *            判断会回显示窗口的原因，true:前向跳转，false：后向跳转
	 * @param isIndex
	 *            是否为首页
	 * 
	 */
	public void onPageFinished(WebView view, String url, int animInID,
			int animOutID, int animDuration, boolean isForward,
			boolean isOpenWindow, boolean isIndex) {
	}

	/**
	 * WebViewClient中的onReceivedError实现回调
	 * 
	 * @param view
	 * @param errorCode
	 * @param description
	 * @param failingUrl
	 */
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}

	/**
	 * 重写Activity的onCreate函数
	 * 
	 * @param context
	 *            上下文Context对象
	 * @param savedInstanceState
	 *            Bundle对象
	 */
	public void onCreate(Context context, Bundle savedInstanceState) {
	}

	/**
	 * 重写Activity的onStart函数
	 * 
	 * @param context
	 *            上下文Context对象
	 */
	public void onStart(Context context) {
	}

	/**
	 * 重写Activity的onResume函数
	 * 
	 * @param context
	 *            上下文Context对象
	 */
	public void onResume(Context context) {

	}

	/**
	 * 重写Activity的onPause函数
	 * 
	 * @param context
	 *            上下文Context对象
	 */
	public void onPause(Context context) {

	}

	/**
	 * 重写Activity的onStop函数
	 * 
	 * @param context
	 *            上下文Context对象
	 */
	public void onStop(Context context) {

	}

	/**
	 * 重写Activity的onDestory函数
	 * 
	 * @param context
	 *            上下文Context对象
	 */
	public void onDestroy(Context context) {

	}
	
	@Deprecated
	public Dialog onCreateDialog(int id) {
		// The base returns null, meaning no dialog unless a subclass overrides this.
		return null;
	}
	
	/**
	 * 处理Plugin插件内的事件，做到Plugin内的内聚onActivityResult
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param intent
	 *            请求结果数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}

	/**
	 * 在每个Plugin的onCreate部分对应的初始化方法中，这个方法依赖于Android的Application对象的onCreate方法被调用之前
	 * 
	 * @param context
	 *            上下文Context对象
	 */
	public void onAppCreate(Context context) {

	}
	
	/**
	 * 在每个Plugin的onCreate部分对应的初始化方法中，这个方法依赖于Android的Application对象的onTerminate方法被调用之前
	 * 
	 * @param context
	 *            上下文Context对象
	 */
	public void onAppTerminate(Context context) {
		
	}
}
