/*
 * Receives the repeating broadcast scheduled by StatisticsPlugin. Only for the RECEIVER_STATISTICS
 * action, it starts StatisticsService with the SERVICE_STATISTICS action to run one upload.
 */
package plugin.statistics.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mdm.plugin.util.common.LogUtil;

import plugin.statistics.constants.IntentAction;

public class StatisticsReceiver extends BroadcastReceiver {
	private static final String TAG = StatisticsReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(IntentAction.RECEIVER_STATISTICS)) {
			LogUtil.i(TAG, "接收到发送统计数据广播");
			Intent serviceIntent = new Intent(context, StatisticsService.class);
			serviceIntent.setAction(IntentAction.SERVICE_STATISTICS);
			context.startService(serviceIntent);
		}
	}
}
