package com.eg;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * One alert mail of the manager (an agent that stopped reporting, ...), sent through the mail
 * server of eg_services.ini [MISC_ARGS] as the caller read it: host, port and protocol (SMTP-TLS,
 * SMTP-SSL or plain), and either a sender address (an open server) or a mail user and its
 * encrypted password. When useBackup is set and the server does not take the mail, the backup
 * mail server (EgBackupMailServer) gets it.
 */
public class EgMailAlert
{
	private final String host;
	private final String port;
	private final String protocol;
	private final String user;
	private final String password;
	private final String sender;
	private final boolean useBackup;

	/** A server that takes mail without signing in; sender is the From address. */
	public EgMailAlert(String host, String port, String protocol, boolean anonymous, boolean useBackup, String sender)
	{
		this.host = host;
		this.port = port;
		this.protocol = protocol;
		this.user = null;
		this.password = null;
		this.sender = firstAddress(sender);
		this.useBackup = useBackup;
	}

	/** A server that wants the mail user and its password (as eg_services.ini keeps it, encrypted); the user sends. */
	public EgMailAlert(String host, String port, String user, String encryptedPassword, boolean useBackup, String protocol)
	{
		this.host = host;
		this.port = port;
		this.protocol = protocol;
		this.user = user;
		this.password = (encryptedPassword == null) ? null : EgCrypt.decrypt(encryptedPassword);
		this.sender = firstAddress(user);
		this.useBackup = useBackup;
	}

	/** The first address of a comma-separated list. */
	private static String firstAddress(String list)
	{
		if (list == null)
			return null;
		int c = list.indexOf(',');
		return (c < 0 ? list : list.substring(0, c)).trim();
	}

	/** mail = [to (comma-separated addresses), subject, text]; sends it as plain text. */
	public void sendMail(Vector mail)
	{
		String to = (String) mail.get(0);
		String subject = (String) mail.get(1);
		String text = (String) mail.get(2);
		InternetAddress[] recipients;
		try
		{
			recipients = InternetAddress.parse(to);
		}
		catch (MessagingException e)
		{
			System.err.println("[EgMailAlert] Bad recipient " + to + ": " + e.getMessage());
			return;
		}
		try
		{
			Properties props = new Properties();
			props.put("mail.smtp.host", host);
			if (port != null && port.length() > 0)
				props.put("mail.smtp.port", port);
			if (sender != null)
				props.put("mail.from", sender);
			if ("SMTP-TLS".equalsIgnoreCase(protocol))
				props.put("mail.smtp.starttls.enable", "true");
			else if ("SMTP-SSL".equalsIgnoreCase(protocol))
			{
				props.put("mail.smtp.ssl.enable", "true");
				props.put("mail.smtp.socketFactory.fallback", "false");
				props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			}
			SimpleAuthenticator auth = null;
			if (user != null)
			{
				auth = new SimpleAuthenticator();
				auth.setUsername(user);
				auth.setPassword(password);
				props.put("mail.smtp.auth", "true");
			}
			Session session = Session.getInstance(props, auth);
			MimeMessage msg = new MimeMessage(session);
			if (sender != null)
				msg.setFrom(new InternetAddress(sender));
			msg.setRecipients(Message.RecipientType.TO, recipients);
			msg.setSubject(subject, "UTF-8");
			msg.setSentDate(new Date());
			msg.setText(text, "UTF-8");
			Transport tr = session.getTransport("smtp");
			try
			{
				if (user != null)
					tr.connect(host, user, password);
				else
					tr.connect();
				tr.sendMessage(msg, msg.getAllRecipients());
			}
			finally
			{
				tr.close();
			}
		}
		catch (MessagingException e)
		{
			System.err.println("[EgMailAlert] Mail to " + to + " through " + host + " failed: " + e.getMessage());
			if (useBackup)
			{
				EgBackupMailServer backup = new EgBackupMailServer();
				backup.content = text;
				backup.sendUsingBackupMailServer(sender, subject, null, new Date(), recipients, null, null, "text/plain;charset=UTF-8");
			}
		}
	}

	/**
	 * With isOAuth set the mail goes through Office 365 (Office365MailSender) with the OAuth
	 * settings in oAuthParams (user, client_id, client_secret, tenantId, isOAuth2Authentication);
	 * when that fails and useBackup is set, through the backup mail server. Otherwise as sendMail(mail).
	 */
	public void sendMail(Vector mail, Hashtable oAuthParams, boolean isOAuth)
	{
		if (!isOAuth || oAuthParams == null)
		{
			sendMail(mail);
			return;
		}
		String to = (String) mail.get(0);
		ArrayList toList = new ArrayList();
		String[] parts = to.split(",");
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i].trim().length() > 0)
				toList.add(parts[i].trim());
		}
		Hashtable params = new Hashtable(oAuthParams);
		params.put("to", toList);
		params.put("cc", new ArrayList());
		params.put("bcc", new ArrayList());
		params.put("subject", (String) mail.get(1));
		params.put("messageStr", (String) mail.get(2));
		params.put("contentType", "text");
		params.put("isOauth2ValidAccess", "true");
		ArrayList result = new Office365MailSender().sendEmail(params);
		boolean sent = result != null && result.size() == 2 && "true".equalsIgnoreCase(String.valueOf(result.get(0)))
				&& String.valueOf(result.get(1)).trim().length() == 0;
		if (!sent && useBackup)
			new EgBackupMailServer().sendUsingBackupMailServer((String) oAuthParams.get("user"), null, null, new Date(), null, null, null, null, params);
	}
}
