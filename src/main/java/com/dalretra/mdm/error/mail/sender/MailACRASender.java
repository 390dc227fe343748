/*
 * Handles each ACRA crash report in two ways: it emails the report's full text, then uploads a
 * JSON summary to an HTTP endpoint. The mail call takes no arguments, so the body travels through
 * the static EmailMessage.Email_Body field, the same static class whose recipient and subject
 * fields MailConfigure writes. The JSON is a PostCrashData built from report fields, the
 * application label, the telephony device id and the local clock, serialized by Gson. The endpoint
 * URL is read from the properties key crash_log_url.
 */
package com.dalretra.mdm.error.mail.sender;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalretra.mdm.error.mail.lib.EmailMessage;
import com.dalretra.mdm.error.mail.lib.SendEmail;

import java.text.SimpleDateFormat;
import java.util.Date;

import mdm.plugin.activity.BaseApplication;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.PropertiesUtil;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class MailACRASender implements ReportSender {

	private static final String TAG = "MailACRASender";

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
		//It's time to send out the error report to our email server.
		SendEmail e = new SendEmail();
		// Must be assigned before doSendNormalMail, because that call reads the body from this
		// shared static field rather than from a parameter.
		EmailMessage.Email_Body = report.toString();
		e.doSendNormalMail();
		// The HTTP upload starts only after the mail call returns.
		sendERROR(report);

    }

	private void sendERROR(CrashReportData report){

		String url = PropertiesUtil.readValue("crash_log_url");
		LogUtil.i(TAG, "http开始发送崩溃日志");

		RequestParams params = new RequestParams();
		String json = getJsonString(report);
		LogUtil.i(TAG, "http崩溃日志json："+json);
		String version = report.getProperty(ReportField.APP_VERSION_CODE);

		params.put("json", json);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		// The post is asynchronous, so send returns before any response arrives, and both
		// callbacks only log the outcome.
		httpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				LogUtil.i(TAG, "http崩溃日志发送成功"+result);

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtil.i(TAG, "http崩溃日志发送失败"+content);

			}

		});
	}

	/**
	 * The Gson output's field names follow the PostCrashData fields. platform_type is always the
	 * literal "0", and error_time is the moment this method runs rather than a value taken from
	 * the report.
	 */
	private String getJsonString(CrashReportData report){
		PostCrashData postCrashData = new PostCrashData();
		BaseApplication app = BaseApplication.getInstance();
		postCrashData.app_name = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
		postCrashData.imei = getIMEI();
		postCrashData.os_version = report.getProperty(ReportField.ANDROID_VERSION);
		postCrashData.platform_type = "0";
		postCrashData.phone_model = report.getProperty(ReportField.PHONE_MODEL);
		postCrashData.app_version = report.getProperty(ReportField.APP_VERSION_CODE);
		postCrashData.error_time = gettime();
		postCrashData.trace = report.getProperty(ReportField.STACK_TRACE);

		Gson gson = new Gson();
		return gson.toJson(postCrashData);
	}

	//获取当前时间 年-月-日 时:分:秒
	private String  gettime()

	{

		SimpleDateFormat formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
		Date curDate   =   new   Date(System.currentTimeMillis());//获取当前时间
		return formatter.format(curDate);

	}
	/**
	 * Public and static, so other code can call it without a sender instance; it reads the device
	 * id through the application-wide BaseApplication instance.
	 */
	public static String getIMEI(){
		BaseApplication app = BaseApplication.getInstance();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

}
