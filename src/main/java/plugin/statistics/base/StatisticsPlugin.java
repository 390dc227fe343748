/*
 * Records how long the app is used and schedules the upload of those records. onCreate stamps a
 * start time, logs every session already stored, and has AlarmUtil send the RECEIVER_STATISTICS
 * broadcast on a repeating schedule, which leads to StatisticsService. onDestroy stamps an end
 * time and stores the start/end pair as one row. The startTime field carries the value between the
 * two callbacks. If onDestroy runs without onCreate, startTime is null and insertTime only logs.
 */
package plugin.statistics.base;

import android.content.Context;
import android.os.Bundle;

import java.util.Date;
import java.util.List;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.AlarmUtil;
import mdm.plugin.util.common.DateUtil;
import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.LogUtil;

import plugin.statistics.constants.Config;
import plugin.statistics.constants.IntentAction;
import plugin.statistics.pojo.AppStartEnd;
import plugin.statistics.util.AppStatisticsAdapter;

/**
 * 统计数据插件
 * 
 */
public class StatisticsPlugin extends BasePlugin {
	private static final String TAG = StatisticsPlugin.class.getSimpleName();

	/**
	 * 应用启动时间
	 */
	private String startTime;

	/**
	 * 应用关闭时间
	 */
	private String endTime;

	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		// 记录版本信息
		DeviceUtil.getVersion();

		// 启动时间
		startTime = DateUtil.formatDate(new Date(System.currentTimeMillis()),
				"yyyy-MM-dd HH:mm:ss");
		LogUtil.i(TAG, "应用启动时间：" + startTime);

		// 取出当前DB中全部数据
		List<AppStartEnd> usingTimes = AppStatisticsAdapter.getInstance(context)
				.filterAllTimes();
		for (AppStartEnd appStartEnd : usingTimes) {
			LogUtil.i(TAG, "启动时间：" + appStartEnd.startTime + "，关闭时间："
					+ appStartEnd.endTime);
		}
		// 首次发送上报服务，延迟5秒，每1分钟发送一次服务
		AlarmUtil.getInstance().sendBroadcast(context,
				IntentAction.RECEIVER_STATISTICS,
				Config.SEND_DELAY_TIME,
				Config.SEND_PERIOD_TIME);
	}

	@Override
	public void onDestroy(Context context) {
		// 关闭时间，统计时间段数据
		endTime = DateUtil.formatDate(new Date(System.currentTimeMillis()),
				"yyyy-MM-dd HH:mm:ss");
		LogUtil.i(TAG, "应用关闭时间：" + endTime);
		// The session is written only here, so a run that never reaches onDestroy leaves no row.
		AppStatisticsAdapter.getInstance(context).insertTime(startTime, endTime);
	}
}
