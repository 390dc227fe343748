package com.dalretra.mdm.error.mail.lib;

import android.text.TextUtils;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import mdm.plugin.util.common.LogUtil;

/**
 * 通过SMTP发送崩溃日志邮件
 */
public class SendEmail {
	private static final String TAG = SendEmail.class.getSimpleName();
	private static final String UTF_8 = "UTF-8";

	/**
	 * 同步发送EmailMessage中的邮件，异常只记录日志
	 */
	public void doSendNormalMail() {
		Properties props = new Properties();
		props.put("mail.smtp.host", EmailMessage.SMTP_HOST);
		if (!TextUtils.isEmpty(EmailMessage.SMTP_PORT)) {
			props.put("mail.smtp.port", EmailMessage.SMTP_PORT);
		}
		props.put("mail.smtp.auth", "true");
		try {
			Session session = Session.getInstance(props, new MailAuthenticator());
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(EmailMessage.FROM, EmailMessage.FROM_NAME, UTF_8));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(EmailMessage.TO));
			message.setSubject(EmailMessage.Email_Subject, UTF_8);
			message.setSentDate(new Date());
			message.setText(EmailMessage.Email_Body, UTF_8);
			Transport.send(message);
			LogUtil.i(TAG, "崩溃日志邮件发送成功");
		} catch (Exception e) {
			LogUtil.e(TAG, "崩溃日志邮件发送失败", e);
		}
	}
}
