/*
 * Writes mail settings into shared static fields of EmailMessage and MailAuthenticator, so any
 * later send reads whatever values were set last. setConfigureInfo applies all six values in one
 * call.
 */
package com.dalretra.mdm.error.mail.sender;

import com.dalretra.mdm.error.mail.lib.EmailMessage;
import com.dalretra.mdm.error.mail.lib.MailAuthenticator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MailConfigure {
	
	public static void setTowho(String towho) {
		EmailMessage.TO = towho;
	}
	public static void setFromwho(String fromwho) {
		EmailMessage.FROM = fromwho;
	}
	public static void setFromName(String fromname) {
		EmailMessage.FROM_NAME = fromname;
	}
	public static void setUsername(String username) {
		MailAuthenticator.username = username;
	}
	public static void setPassword(String password) {
		MailAuthenticator.password = password;
	}
	public static void setEmail_Subject(String email_subject) {
		// The timestamp is fixed at the moment the subject is set, not when a mail goes out. For
		// example, "Crash" becomes "Crash:" followed by the yyyy-MM-dd HH:mm:ss local time of this
		// call, so every mail sent afterwards carries that same time.
		EmailMessage.Email_Subject = email_subject + ":" + gettime() ;
	}
	
	public static void setConfigureInfo(String towho, String fromwho,
			String fromname, String username, String password,
			String email_subject){
		setTowho(towho);
		setFromwho(fromwho);
		setFromName(fromname);
		setUsername(username);
		setPassword(password);
		setEmail_Subject(email_subject);
	}
	private static String  gettime()
	{
		SimpleDateFormat   formatter   =   new   SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		Date curDate   =   new   Date(System.currentTimeMillis());//获取当前时间
		return formatter.format(curDate);
		
	}
}
