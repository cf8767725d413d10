package com.eg;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * The user name and password a mail session gives the mail server when it asks for them
 * (mail.smtp.auth=true).
 */
public class SimpleAuthenticator extends Authenticator
{
	private String username = null;
	private String password = null;

	public SimpleAuthenticator()
	{
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	protected PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication(username, password);
	}
}
