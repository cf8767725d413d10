package com.eg;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;


/**
 * The mail server that takes a mail when the configured one (SMTP or Office 365) did not: eg_services.ini
 * [MISC_ARGS] BackupMailHost, BackupMailPort, BackupMailHostProtocol (SMTP-TLS, SMTP-SSL or plain),
 * BackupMailSender, BackupMailUser and BackupMailPasswd (encrypted, EgCrypt), with SMTP_TIMEOUT in
 * milliseconds. Mail is received for a check of the backup account through BackupMailRcvServer,
 * BackupMailRcvPort, BackupMailRcvProtocol (pop3, imap, ...), BackupMailReceiver and
 * BackupMailReceiverPasswd. With no BackupMailHost there is no backup server and nothing is sent.
 */
public class EgBackupMailServer
{
	/** The body sent when a caller gives no Multipart (HTML unless another type is given). */
	public String content = "";

	/** False to connect without the user name and password (the server then takes anonymous mail). */
	public boolean isAuthenticatedConnection = true;

	private static final int DEFAULT_TIMEOUT = 600000;

	public EgBackupMailServer()
	{
	}

	private static IniFile services()
	{
		return new IniFile(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
	}

	private static String value(IniFile ini, String key)
	{
		String v = ini.getValue("MISC_ARGS", key);
		return (v == null || v.trim().length() == 0) ? null : v.trim();
	}

	/**
	 * Sends through the backup server. from null takes BackupMailSender; mp null sends content as
	 * the body, in contentType (null: HTML). True when the server took the mail.
	 */
	public boolean sendUsingBackupMailServer(String from, String subject, Multipart mp, Date sentDate,
			InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc, String contentType)
	{
		IniFile ini = services();
		String host = value(ini, "BackupMailHost");
		if (host == null)
			return false;
		String port = value(ini, "BackupMailPort");
		String protocol = value(ini, "BackupMailHostProtocol");
		String user = value(ini, "BackupMailUser");
		String pass = value(ini, "BackupMailPasswd");
		if (pass != null)
			pass = EgCrypt.decrypt(pass);
		if (from == null)
			from = value(ini, "BackupMailSender");
		if (from == null)
			from = user;
		int timeout = DEFAULT_TIMEOUT;
		String t = value(ini, "SMTP_TIMEOUT");
		if (t != null)
		{
			try
			{
				timeout = Integer.parseInt(t);
			}
			catch (NumberFormatException e)
			{
			}
		}
		boolean auth = isAuthenticatedConnection && user != null && !user.equalsIgnoreCase("none");

		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		if (port != null)
			props.put("mail.smtp.port", port);
		if (from != null)
			props.put("mail.from", from);
		props.put("mail.smtp.timeout", String.valueOf(timeout));
		props.put("mail.smtp.connectiontimeout", String.valueOf(timeout));
		props.put("mail.smtp.sendpartial", "true");
		if ("SMTP-TLS".equalsIgnoreCase(protocol))
			props.put("mail.smtp.starttls.enable", "true");
		else if ("SMTP-SSL".equalsIgnoreCase(protocol))
		{
			props.put("mail.smtp.ssl.enable", "true");
			props.put("mail.smtp.socketFactory.fallback", "false");
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		}
		SimpleAuthenticator authenticator = null;
		if (auth)
		{
			props.put("mail.smtp.auth", "true");
			authenticator = new SimpleAuthenticator();
			authenticator.setUsername(user);
			authenticator.setPassword(pass);
		}
		try
		{
			Session session = Session.getInstance(props, authenticator);
			MimeMessage msg = new MimeMessage(session);
			if (from != null)
				msg.setFrom(new InternetAddress(from));
			if (to != null)
				msg.setRecipients(Message.RecipientType.TO, to);
			if (cc != null)
				msg.setRecipients(Message.RecipientType.CC, cc);
			if (bcc != null)
				msg.setRecipients(Message.RecipientType.BCC, bcc);
			msg.setSubject(subject == null ? "" : subject, "UTF-8");
			msg.setSentDate(sentDate == null ? new Date() : sentDate);
			if (mp != null)
				msg.setContent(mp);
			else
				msg.setContent(content == null ? "" : content, contentType == null ? "text/html;charset=UTF-8" : contentType);
			msg.saveChanges();
			if (msg.getAllRecipients() == null)
				return false;
			Transport tr = session.getTransport("smtp");
			try
			{
				if (auth)
					tr.connect(host, user, pass);
				else
					tr.connect();
				tr.sendMessage(msg, msg.getAllRecipients());
			}
			finally
			{
				tr.close();
			}
			return true;
		}
		catch (MessagingException e)
		{
			System.err.println("[EgBackupMailServer] Sending through " + host + " failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Sends a mail described as the Office 365 sender takes it: "to", "cc", "bcc" (lists of
	 * addresses), "subject", "messageStr", "contentType" ("html" or text) and "attachment" (a list
	 * of {name, contentBytes in base64}). The other arguments are taken as in the form above.
	 */
	public boolean sendUsingBackupMailServer(String from, String subject, Multipart mp, Date sentDate,
			InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc, String contentType, Hashtable mail)
	{
		if (mail == null)
			return sendUsingBackupMailServer(from, subject, mp, sentDate, to, cc, bcc, contentType);
		try
		{
			if (to == null)
				to = addresses(mail.get("to"));
			if (cc == null)
				cc = addresses(mail.get("cc"));
			if (bcc == null)
				bcc = addresses(mail.get("bcc"));
			if (subject == null)
				subject = (String) mail.get("subject");
			String type = (String) mail.get("contentType");
			String bodyType = (type != null && type.toLowerCase().indexOf("html") >= 0) ? "text/html;charset=UTF-8" : "text/plain;charset=UTF-8";
			if (mp == null)
			{
				String text = (String) mail.get("messageStr");
				List attachments = (List) mail.get("attachment");
				if (attachments == null || attachments.isEmpty())
				{
					String saved = content;
					content = text == null ? "" : text;
					try
					{
						return sendUsingBackupMailServer(from, subject, null, sentDate, to, cc, bcc, bodyType);
					}
					finally
					{
						content = saved;
					}
				}
				MimeMultipart multipart = new MimeMultipart();
				MimeBodyPart body = new MimeBodyPart();
				body.setContent(text == null ? "" : text, bodyType);
				multipart.addBodyPart(body);
				for (int i = 0; i < attachments.size(); i++)
				{
					Object a = attachments.get(i);
					if (!(a instanceof java.util.Map))
						continue;
					java.util.Map att = (java.util.Map) a;
					MimeBodyPart part = new MimeBodyPart();
					byte[] bytes = Base64.getDecoder().decode(String.valueOf(att.get("contentBytes")));
					part.setDataHandler(new DataHandler(new ByteArrayDataSource(bytes, "application/octet-stream")));
					part.setFileName(String.valueOf(att.get("name")));
					multipart.addBodyPart(part);
				}
				mp = multipart;
			}
			return sendUsingBackupMailServer(from, subject, mp, sentDate, to, cc, bcc, contentType);
		}
		catch (MessagingException e)
		{
			System.err.println("[EgBackupMailServer] " + e.getMessage());
			return false;
		}
	}

	private static InternetAddress[] addresses(Object list) throws AddressException
	{
		if (!(list instanceof List) || ((List) list).isEmpty())
			return null;
		List l = (List) list;
		ArrayList out = new ArrayList();
		for (int i = 0; i < l.size(); i++)
		{
			String a = String.valueOf(l.get(i)).trim();
			if (a.length() > 0)
				out.add(new InternetAddress(a));
		}
		return out.isEmpty() ? null : (InternetAddress[]) out.toArray(new InternetAddress[out.size()]);
	}

	/**
	 * After the configured mail account could not be read: checks the backup account instead,
	 * opening its inbox read-only. settings (null: eg_services.ini) may give "server", "port",
	 * "protocol", "user" and "password" (clear text). Failures are logged.
	 */
	public void receiveUsingBackupMailServer(Hashtable settings)
	{
		String server, port, protocol, user, password;
		if (settings != null)
		{
			server = (String) settings.get("server");
			port = (String) settings.get("port");
			protocol = (String) settings.get("protocol");
			user = (String) settings.get("user");
			password = (String) settings.get("password");
		}
		else
		{
			IniFile ini = services();
			server = value(ini, "BackupMailRcvServer");
			port = value(ini, "BackupMailRcvPort");
			protocol = value(ini, "BackupMailRcvProtocol");
			user = value(ini, "BackupMailReceiver");
			password = value(ini, "BackupMailReceiverPasswd");
			if (password != null)
				password = EgCrypt.decrypt(password);
		}
		if (server == null || user == null)
			return;
		if (protocol == null)
			protocol = "pop3";
		try
		{
			Session session = Session.getInstance(new Properties(), null);
			Store store = session.getStore(protocol.toLowerCase());
			store.connect(server, port == null ? -1 : Integer.parseInt(port), user, password);
			try
			{
				Folder inbox = store.getFolder("INBOX");
				inbox.open(Folder.READ_ONLY);
				inbox.getMessageCount();
				inbox.close(false);
			}
			finally
			{
				store.close();
			}
		}
		catch (Exception e)
		{
			System.err.println("[EgBackupMailServer] Reading mail from " + server + " failed: " + e.getMessage());
		}
	}
}
