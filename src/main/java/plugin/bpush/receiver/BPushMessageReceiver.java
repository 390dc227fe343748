/*
 * Handles bind and unbind results from the push service. On success it records the bind state
 * through BPushUtil, and in every case it passes the result to the page's JS callback through
 * JSUtil.loadJS. A bind result goes as JSON, an unbind result only as its error code.
 */
package plugin.bpush.receiver;

import android.content.Context;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.dalretra.mdm.util.JSUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.JsonUtil;
import mdm.plugin.util.common.LogUtil;

import plugin.bpush.base.BPushPlugin;
import plugin.bpush.util.BPushUtil;

/**
 * 百度云推送消息接收：记录绑定状态并回调JS
 */
public class BPushMessageReceiver extends FrontiaPushMessageReceiver {

	private static final String TAG = BPushMessageReceiver.class.getSimpleName();

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		LogUtil.d(TAG, "绑定结果:" + errorCode);
		// Only errorCode 0 changes the saved flag; a failed bind leaves any earlier state in
		// place.
		if (errorCode == 0) {
			BPushUtil.setBind(context, true);
		}
		BindResult result = new BindResult();
		result.errorCode = errorCode;
		result.appid = appid;
		result.userId = userId;
		result.channelId = channelId;
		JSUtil.loadJS(BPushPlugin.JS_OBJ, 0, BPushPlugin.CB_ONBIND, BasePlugin.DATATYPE_JSON,
				JsonUtil.getInstance().serializeToJson(result));
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		LogUtil.d(TAG, "解绑结果:" + errorCode);
		if (errorCode == 0) {
			BPushUtil.setBind(context, false);
		}
		JSUtil.loadJS(BPushPlugin.JS_OBJ, 0, BPushPlugin.CB_ONUNBIND, BasePlugin.DATATYPE_INT, errorCode);
	}

	/** 绑定结果 */
	private static class BindResult {
		@Expose
		@SerializedName("errorCode")
		int errorCode;
		@Expose
		@SerializedName("appid")
		String appid;
		@Expose
		@SerializedName("userId")
		String userId;
		@Expose
		@SerializedName("channelId")
		String channelId;
	}
}
