package com.dalretra.mdm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalretra.mdm.constants.Constants;
import com.dalretra.mdm.platform.TmbWindow;
import com.dalretra.mdm.platform.WindowMsgHandler;
import com.dalretra.mdm.plugin.WindowPlugin;
import com.dalretra.mdm.util.JSUtil;
import com.dalretra.mdm.util.MessageHandler;
import com.dalretra.mdm.util.PluginManager;
import com.dalretra.mdm.util.WebViewUtil;

import mdm.plugin.activity.BaseActivity;
import mdm.plugin.util.common.ImageUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;

/**
 * 引擎入口Activity，承载所有窗口的WebView
 */
public class MDMActivity extends BaseActivity {

	private static final String TAG = MDMActivity.class.getSimpleName();

	/**
	 * 全局布局，所有窗口页面布局都添加在此布局上
	 */
	public static RelativeLayout mGlobalLayout;

	/**
	 * 按键上报标记，0：不上报，1：上报返回键，2：上报Menu键
	 */
	public static int keyFlag = 0;

	/**
	 * 额外注入每个WebView的JS对象，名字为"tmb" + mCompName
	 */
	public static Object mClazz;
	public static String mCompName;

	private static View mLaunchView;

	private TmbWindow tw;

	/**
	 * 启动页，首个窗口加载完毕后移除
	 */
	public static View getLaunchView() {
		return mLaunchView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourcesUtil.initContext(this);
		WebViewUtil.init(this);
		JSUtil.initContext(this);
		WindowMsgHandler.getInstance().setContext(this);
		MessageHandler.getInstance().setContext(this);
		TmbWindow.clearAllWindows();
		TmbWindow.setQuit(false);

		mGlobalLayout = new RelativeLayout(this);
		setContentView(mGlobalLayout);
		mLaunchView = createLaunchView();
		mGlobalLayout.addView(mLaunchView, Constants.RELATIVE_FULL_SCREEN_PARAMS);

		tw = new TmbWindow(this);
		String url = TextUtils.isEmpty(Constants.INDEX_HTML) ? Constants.INDEX_HTML_DEFAULT : Constants.INDEX_HTML;
		LogUtil.i(TAG, "打开首页：" + url);
		tw.open(TmbWindow.ROOT_WINDOW_NAME, url, 0, 0, 0, true);
		PluginManager.getInstance().notifyOnCreate(this, savedInstanceState);
	}

	private View createLaunchView() {
		ImageView launchView = new ImageView(this);
		launchView.setScaleType(ImageView.ScaleType.FIT_XY);
		String img = TextUtils.isEmpty(Constants.SPLASH_IMG) ? Constants.SPLASH_IMG_DEFAULT : Constants.SPLASH_IMG;
		Bitmap splash = ImageUtil.getBitmap(this, "file:///android_asset/" + img);
		if (splash != null) {
			launchView.setImageBitmap(splash);
		} else {
			launchView.setImageResource(ResourcesUtil.getDrawResIndentifier("mdm_start"));
		}
		return launchView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyFlag == 1) {
				JSUtil.loadJS(WindowPlugin.JS_OBJ, WindowPlugin.CB_KEY_PRESSED, 0);
			} else {
				tw.keyBack(null);
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU && keyFlag == 2) {
			JSUtil.loadJS(WindowPlugin.JS_OBJ, WindowPlugin.CB_KEY_PRESSED, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PluginManager.getInstance().notifyOnStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PluginManager.getInstance().notifyOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PluginManager.getInstance().notifyOnPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PluginManager.getInstance().notifyOnStop(this);
	}

	@Override
	protected void onDestroy() {
		PluginManager.getInstance().notifyOnDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PluginManager.getInstance().notifyOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return PluginManager.getInstance().notifyOnCreateDialog(id);
	}
}
