package com.dalretra.mdm.error.mail.sender;

/**
 * 以json形式提交到服务器的崩溃日志
 */
public class PostCrashData {
	public String app_name;
	public String imei;
	public String os_version;
	public String platform_type;
	public String phone_model;
	public String app_version;
	public String error_time;
	public String trace;
}
