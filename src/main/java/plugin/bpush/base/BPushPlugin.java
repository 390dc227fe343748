/*
 * Baidu cloud push plugin hooked into the host app's lifecycle and exposed to WebView JavaScript.
 * onAppCreate initialises the SDK; onCreate starts the push service when an API key is configured
 * and not yet bound, then installs a custom notification layout; onDestroy stops the service only
 * when a manifest flag asks for it. The two @JavascriptInterface methods let page script bind or
 * unbind directly. BPushUtil supplies the API key and bound state, and ResourcesUtil resolves
 * layout, view and drawable ids by name.
 */
package plugin.bpush.base;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.common.ManifestUtil;
import mdm.plugin.util.engine.ResourcesUtil;

import plugin.bpush.util.BPushUtil;

public class BPushPlugin extends BasePlugin {

	private static final String TAG = BPushPlugin.class.getSimpleName();
	
	public static final String JS_OBJ = "tmbBaiduPush";
	
	public static final String CB_ONBIND = "onBind";
	public static final String CB_ONUNBIND = "onUnBind";
	
	/**
	 * JS调用
	 */
	@JavascriptInterface
	public void bindWithApiKey() {
		LogUtil.i(TAG,"---无账号绑定初始化百度云推送---");
		Context context = getContext();
		String apiKey = BPushUtil.getAPIKey(context);
		PushManager.startWork(
				context.getApplicationContext(), 
				0, 
				apiKey);
	}
	
	@JavascriptInterface
	public void unBind() {
		Context context = getContext();
		// Stops the service only when BPushUtil reports a binding; otherwise the call does
		// nothing.
		if (BPushUtil.hasBind(context)) {
			PushManager.stopWork(context.getApplicationContext());
		}
	}
	
	private void initBPushSDK(Context context) {
		//步骤一：启动百度云推送SDK
		LogUtil.i(TAG, "1.启动百度云推送SDK");
		FrontiaApplication.initFrontiaApplication(context);
	}

	/**
	 * An empty or missing key only logs, so no push service is started and no error reaches the
	 * caller.
	 */
	private void startBDPushService(Context context) {
		//获取APIKey
		String apiKey = BPushUtil.getAPIKey(context);
		if (TextUtils.isEmpty(apiKey)) {
			LogUtil.d(TAG, "请在AndroidManifest.xml中配置百度云推送APIKEY");
		} else {
			LogUtil.i(TAG, "推送APIKey已配置");
			//步骤二：启动百度云推送服务
			if(!BPushUtil.hasBind(context)) {
				LogUtil.i(TAG, "2.启动百度云推送服务");
				PushManager.startWork(
						context.getApplicationContext(), 
						0, 
						apiKey);
			}
		}
	}

	private void setBDPushNotification(Context context) {
		//步骤三：设置百度云推送通知栏样式
		LogUtil.i(TAG, "3.设置百度云推送通知栏样式");
		// Layout and view ids are looked up by resource name, so the bpush_notification layout
		// must contain notification_icon, notification_title and notification_text.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				context.getApplicationContext(), 
				ResourcesUtil.getLayoutResIndentifier("bpush_notification"),
				ResourcesUtil.getIDResIndentifier("notification_icon"),
				ResourcesUtil.getIDResIndentifier("notification_title"),
				ResourcesUtil.getIDResIndentifier("notification_text"));
		//点击后自动取消
		cBuilder.setNotificationFlags(
				Notification.FLAG_AUTO_CANCEL
				);
		//是否响铃和震动
		cBuilder.setNotificationDefaults(
				Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		// Uses the app's own launcher icon for the status bar.
		cBuilder.setStatusbarIcon(context.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(ResourcesUtil.getDrawResIndentifier("bpush_logo"));
		// Registers the builder under id 1 for this context.
		PushManager.setNotificationBuilder(context, 1, cBuilder);
	}
    
	/**
	 * 	关闭百度云推送
	 * 是否需要退出应用时关闭推送服务
	 */
	private void stopBDPushService(Context context) {
		// The manifest flag defaults to false, so the service keeps running after exit unless the
		// flag is set to true.
		boolean flag = ManifestUtil.getAppBooleanMeta(context, "com.baidu.pushapi.APP_EXIT_NOT_PUSH_FLAG", false);
		if (flag) {
			if (BPushUtil.hasBind(context)) {
				PushManager.stopWork(context.getApplicationContext());
			}
		}
	}
	
	/**
	 * Runs before onCreate; the SDK must be initialised before startWork is called.
	 */
	@Override
	public void onAppCreate(Context context) {
		initBPushSDK(context);
	}
	
	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		startBDPushService(context);
		setBDPushNotification(context);
	}

	@Override
	public void onDestroy(Context context) {
		stopBDPushService(context);
	}

}
