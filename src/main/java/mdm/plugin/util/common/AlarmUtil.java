package mdm.plugin.util.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 定时任务工具类
 */
public final class AlarmUtil {

	private AlarmUtil() {}

	private static class SingletonHolder {
		private static final AlarmUtil INSTANCE = new AlarmUtil();
	}

	public static AlarmUtil getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 定时重复发送广播
	 * 
	 * @param context 上下文对象
	 * @param action 广播的action
	 * @param firstDelayMs 首次发送的延迟(毫秒)
	 * @param periodMs 重复间隔(毫秒)
	 */
	public void sendBroadcast(Context context, String action, long firstDelayMs, long periodMs) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The package makes the broadcast explicit, so a manifest receiver gets it on API 26+.
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + firstDelayMs, periodMs, pi);
	}
}
