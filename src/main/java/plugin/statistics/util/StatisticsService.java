/*
 * Uploads stored usage sessions each time it is started. It gathers device and app details and
 * every stored session. If any sessions exist, it posts them as a "json" form field to
 * Config.SERVER_URL with an asynchronous HTTP client. Either response callback stops the service.
 * Only when the reply's returnCode parses to 200 are exactly the sent sessions deleted from the
 * database.
 */
package plugin.statistics.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.JsonObject;
import com.dalretra.mdm.constants.Constants;

import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.JsonUtil;
import mdm.plugin.util.common.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import plugin.statistics.constants.Config;
import plugin.statistics.pojo.AppStartEnd;
import plugin.statistics.pojo.Statistics;

public class StatisticsService extends Service {
	private static final String TAG = StatisticsService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i(TAG, "统计数据上报Service创建");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sendStatistics();
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "统计数据上报Service结束");
	}

	/**
	 * 获取要上报的统计数据
	 * 
	 * @return 统计数据，没有使用时间记录时返回null
	 */
	private Statistics getStatisticsData() {
		Statistics statistics = new Statistics();
		statistics.appName = DeviceUtil.getAppPackageName(this);
		statistics.appVersion = DeviceUtil.getAppVersionName(this);
		statistics.MDMVersion = Constants.MDM_VERSION_NAME;
		String[] infos = DeviceUtil.getVersion();
		// Relies on DeviceUtil.getVersion() returning at least three entries, with the OS version
		// at index 1 and the phone model at index 2.
		statistics.osVersion = infos[1];
		statistics.phoneModel = infos[2];
		statistics.platformType = "1";
		statistics.IMEI = DeviceUtil.getIMEI(this);
		statistics.usingTimes = AppStatisticsAdapter.getInstance(this)
				.filterAllTimes();
		// A fresh install with no stored sessions returns null here, so sendStatistics makes no
		// request.
		if ((statistics.usingTimes != null)
				&& (statistics.usingTimes.size() != 0)) {
			return statistics;
		}
		return null;
	}

	/**
	 * 发送统计数据
	 */
	private void sendStatistics() {
		LogUtil.i(TAG, "开始发送统计数据");
		Statistics statistics = getStatisticsData();
		if (statistics == null) {
			LogUtil.i(TAG, "没有应用开启，关闭时间统计数据，不发送");
			return;
		}
		RequestParams params = new RequestParams();
		String json = JsonUtil.getInstance().serializeToJson(statistics);
		LogUtil.i(TAG, "统计数据json：" + json);
		// The whole payload goes in one form parameter named "json", not as a raw JSON request
		// body.
		params.put("json", json);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(Config.SERVER_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.i(TAG, "统计数据发送成功");
						// Passes the list read when the payload was built, not a fresh query, so
						// the deletion covers only rows that were actually sent.
						handleSuccess(content, statistics.usingTimes);
						stopService();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogUtil.i(TAG, "统计数据发送失败");
						stopService();
					}
				});
	}

	/**
	 * 处理返回成功，报文
	 * 
	 * @param json
	 *            返回报文
	 * @param sent
	 *            已发送的使用时间记录
	 */
	private void handleSuccess(String json, List<AppStartEnd> sent) {
		// -1 is the default, so a missing key, non-numeric text or unparsable reply all count as
		// failure and nothing is deleted. For example, a returnCode of "500" gives 500, which is
		// not 200, so the rows are kept for the next period; "abc" throws, is caught, and leaves
		// -1.
		int resultCode = -1;
		try {
			JsonObject res = JsonUtil.getInstance().stringToJsonObj(json);
			String resultCodeStr = JsonUtil.getInstance().getObjStringValue(
					Config.RETURN_CODE, res);
			resultCode = Integer.parseInt(resultCodeStr);
		} catch (Exception e) {
			LogUtil.e(TAG, "服务器返回json数据解析异常", e);
		}
		if (resultCode == Config.SUCCESS_CODE) {
			LogUtil.i(TAG, "统计数据提交成功");
			// 数据提交成功，只删除已发送的统计数据；发送期间新写入的记录留待下次发送
			AppStatisticsAdapter.getInstance(this).deleteTimes(sent);
		}
	}

	/**
	 * 停止自身服务
	 */
	private void stopService() {
		LogUtil.i(TAG, "统计数据上报Service自身结束");
		// Ends this run; the next alarm broadcast starts the service again.
		this.stopSelf();
	}
}
