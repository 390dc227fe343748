package com.dalretra.mdm.error.mail.lib;

import mdm.plugin.util.engine.PropertiesUtil;

/**
 * 崩溃日志邮件参数，初值读自MDMConfig.properties，可由MailConfigure修改
 */
public class EmailMessage {
	public static String SMTP_HOST = PropertiesUtil.readValue("smtp_host");
	/**为空时使用SMTP默认端口25*/
	public static String SMTP_PORT = PropertiesUtil.readValue("smtp_port");
	public static String TO = PropertiesUtil.readValue("mail_to");
	public static String FROM = PropertiesUtil.readValue("mail_from");
	public static String FROM_NAME = PropertiesUtil.readValue("mail_from_name");
	public static String Email_Subject = PropertiesUtil.readValue("mail_subject");
	public static String Email_Body;
}
