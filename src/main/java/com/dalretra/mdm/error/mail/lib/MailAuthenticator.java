/*
 * Answers javax.mail authentication requests with a user name and password held in static fields,
 * so the two-argument constructor replaces the credentials every instance returns.
 */
package com.dalretra.mdm.error.mail.lib;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MailAuthenticator extends Authenticator {
		
	public static String username = "reporter@mail.example";
	public static String password = "PASSWORD_PLACEHOLDER";
	
	public MailAuthenticator() {
		
	}
	
	public MailAuthenticator(String userName, String password) {
		MailAuthenticator.username = userName;
		MailAuthenticator.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}

}
