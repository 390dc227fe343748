package com.dalretra.mdm.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dalretra.mdm.view.FloatViewLayoutParam;

/**
 * 悬浮窗服务基类：把getFloatingView()的视图放进悬浮窗，位置大小取自启动参数"layoutParams"
 */
public abstract class FloatingService extends Service {

	private WindowManager windowManager;
	private View floatingView;

	public FloatingService() {
		super();
	}

	/**
	 * 悬浮窗显示的视图，首次启动时调用一次
	 */
	protected abstract View getFloatingView();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		FloatViewLayoutParam param = (FloatViewLayoutParam) intent.getSerializableExtra("layoutParams");
		if (floatingView == null) {
			floatingView = getFloatingView();
			windowManager.addView(floatingView, layoutParams(param));
		} else if (param != null) {
			// 再次启动时更新悬浮窗位置大小
			windowManager.updateViewLayout(floatingView, layoutParams(param));
		}
		// Not sticky: a restart by the system would pass a null intent.
		return START_NOT_STICKY;
	}

	@SuppressWarnings("deprecation")
	private static WindowManager.LayoutParams layoutParams(FloatViewLayoutParam param) {
		// TYPE_PHONE is refused from API 26 on, which takes the application overlay instead.
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(param.getWidth(), param.getHeight(),
				param.getX(), param.getY(), type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.RGBA_8888);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		return lp;
	}

	@Override
	public void onDestroy() {
		if (floatingView != null) {
			windowManager.removeView(floatingView);
			floatingView = null;
		}
		super.onDestroy();
	}
}
