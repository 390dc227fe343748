package mdm.plugin.util.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Activity工具类
 */
public final class ActivityUtil {

	/**
	 * 在UI线程中执行任务
	 * 
	 * @param ctx 上下文对象，可为空
	 * @param r 要执行的任务
	 */
	public static void runOnUIThread(Context ctx, Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Already on the main thread: run now, so work queued after this call sees the result.
			r.run();
		} else if (ctx instanceof Activity) {
			((Activity) ctx).runOnUiThread(r);
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
