package com.zenrero.admin.mfa;

import com.eg.EgBackupMailServer;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.Office365MailSender;
import com.eg.SimpleAuthenticator;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.FileTypeMap;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Sends notification mail either through Office 365 OAuth2 or through the SMTP settings in the
 * manager's services file. It falls back to a backup mail server when the primary send fails.
 */
public class EgMailHelper {

	/**
	 * Status codes returned by sendMail.
	 */
	public static final int MAIL_SEND_SUCCESS = 0;
	public static final int MAILHOST_NOT_CONFIG = 1;
	public static final int MAILHOST_NOT_FOUND = 2;
	public static final int MAIL_SEND_FAILED = 3;
	public static final int MAIL_SEND_FAILED2 = 4;

	private String mailReceiver = ""; // mail receiver email id
	private String mailRcvPort = ""; // mail receiver server port
	private String mailRcvProtocol = ""; // mail receiver protocol (email, smtp, pop3 etc.)
	private String mailRcvServer = ""; // mail receiver server (smtp/pop3)
	private String mailReceiverPasswd = ""; // mail receiver's password

	private String toMailAddress = ""; // mail send to (recipient)
	private String mailSubject = ""; // subject of mail
	private String mailIDs = "";
	private String sentMailID = "";

	// attachment
	String attachmentFile = "";

	public EgMailHelper() {
	}

	/**
	 * A null or blank list keeps mailIDs empty, so sendMail finds no recipients.
	 */
	public EgMailHelper(String mailIDs) {
		if (mailIDs != null && mailIDs.trim().length() > 0) {
			this.mailIDs = mailIDs;
		}
	}

	public String getSentMailAddr() {
		return sentMailID;
	}

	private void setSentMailAddr(String sentMailID) {
		this.sentMailID = sentMailID;
	}

	private String getAttachmentFile() {
		return attachmentFile;
	}

	public void setAttachmentFile(String attachmentFile) {
		this.attachmentFile = attachmentFile;
	}

	/*
	 * This method is used to send E Mail.
	 */
	public int sendMail(String subject, String messageText) {

		// The OAuth2 switch is read from eg_services.ini under the install directory. The SMTP
		// settings come from getMailSettings.
		IniFile serviceFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
		boolean isOAuth2Authentication = false;
		String authenticationType = serviceFile.getValue("OAUTH2_DETAILS", "AuthenticationType");
		if (authenticationType != null && authenticationType.equalsIgnoreCase("OAUTH2")) {
			isOAuth2Authentication = true;
		}
		String CC_PREFIX = "cc:";
		String BCC_PREFIX = "bcc:";
		String AT_PREFIX = "@";
		String id = null;
		ArrayList receipientList = new ArrayList();
		StringTokenizer tokenizer = new StringTokenizer(mailIDs, ",");
		int xx = 0;
		for (int nTokens = tokenizer.countTokens(); xx < nTokens; xx++) {
			id = tokenizer.nextToken().trim();
			String rid = null;
			// For "cmd:" entries, everything after the first colon is kept, so later colons
			// survive.
			if (id.startsWith("cmd:") && id.indexOf(":") > 1)
				rid = id.substring(id.indexOf(":") + 1, id.length());
			else {
				// Any other "prefix:address" keeps only the second colon-separated part. A plain
				// address is kept whole.
				StringTokenizer tokenizer1 = new StringTokenizer(id, ":");
				if (tokenizer1.countTokens() > 1)
					tokenizer1.nextToken();
				rid = tokenizer1.nextToken().trim();
			}
			if (id.startsWith(CC_PREFIX) || id.startsWith(BCC_PREFIX) || id.indexOf(AT_PREFIX) < 0)
				;
			else
				receipientList.add(rid);
		}

		if (isOAuth2Authentication) { // for OAUTH2 office 365 authentication
			String clientId = EgCrypt
					.decrypt(serviceFile.getValue("OAUTH2_DETAILS", "clientId"));
			String clientSecret = EgCrypt.decrypt(serviceFile.getValue("OAUTH2_DETAILS",
					"clientSecret"));
			String tenantId = EgCrypt
					.decrypt(serviceFile.getValue("OAUTH2_DETAILS", "tenantId"));
			String to = serviceFile.getValue("OAUTH2_DETAILS", "oauthUser");
			Office365MailSender validOfficeMailObj = new Office365MailSender();
			Hashtable<String, Object> message = new Hashtable<String, Object>();
			message.put("user", to);
			message.put("client_id", clientId);
			message.put("client_secret", clientSecret);
			message.put("tenantId", tenantId);
			message.put("to", receipientList);
			message.put("cc", new ArrayList());
			message.put("bcc", new ArrayList());
			message.put("subject", subject);
			message.put("messageStr", messageText);
			message.put("isOAuth2Authentication", "true");
			message.put("contentType", "html");
			message.put("isOauth2ValidAccess", "true");

			// The backup server gets its own table, without the OAuth2 credentials or the
			// attachment.
			Hashtable<String, Object> messageTable = new Hashtable<String, Object>();
			messageTable.put("to", receipientList);
			messageTable.put("cc", new ArrayList());
			messageTable.put("bcc", new ArrayList());
			messageTable.put("subject", subject);
			messageTable.put("messageStr", messageText);
			messageTable.put("contentType", "html");

			String filePath = getAttachmentFile();
			if (filePath != null && filePath.trim().length() > 0) {
				FileTypeMap mimedTypes = MimetypesFileTypeMap.getDefaultFileTypeMap();
				JSONArray array = new JSONArray();
				JSONObject json = new JSONObject();
				json.put("@odata.type", "#microsoft.graph.fileAttachment");
				json.put("name", new File(filePath).getName());
				json.put("contentType", mimedTypes.getContentType(filePath.trim()));
				json.put("contentBytes", validOfficeMailObj.getEncodedFileContentBytes(
						filePath, false));
				array.add(json);
				message.put("attachment", array);
			}

			ArrayList result = validOfficeMailObj.sendEmail(message);
			boolean resultStatus = false;
			// Success needs exactly two entries: status "true" and an empty error string.
			if (result != null && result.size() == 2) {
				String status = (String) result.get(0);
				String error = (String) result.get(1);
				if (error.trim().equals("") && status.equalsIgnoreCase("true")) {
					resultStatus = true;
				}
			}
			// trying to send mail using backup mail server.
			if (resultStatus) {
				return MAIL_SEND_SUCCESS;
			} else {
				// The backup server is tried only after the Office 365 send fails.
				EgBackupMailServer backupMailServer = new EgBackupMailServer();
				boolean status = backupMailServer.sendUsingBackupMailServer(null, null, null,
						new Date(), null, null, null, null, messageTable);
				if (status) {
					return MAIL_SEND_SUCCESS;
				}
			}
			return MAIL_SEND_FAILED;

		} else { // EMail
			int receipientCount = 0;
			receipientCount = receipientList.size();
			mailSubject = subject;
			HashMap mailSettings = getMailSettings();

			String mailHost = (String) mailSettings.get("MailHost");
			String mailPort = (String) mailSettings.get("MailPort");
			String mailProtocol = (String) mailSettings.get("MailProtocol");
			String mailSender = (String) mailSettings.get("MailSender");
			String mailUser = (String) mailSettings.get("MailUser");
			String smtpTimeout = (String) mailSettings.get("SMTP_TIMEOUT");
			// Default is 600000 ms (10 minutes). A non-numeric SMTP_TIMEOUT keeps the default.
			int timeout = 600000;
			if (smtpTimeout != null && smtpTimeout.length() > 0) {
				try {
					timeout = Integer.parseInt(smtpTimeout);
				} catch (Exception e) {
				}
			}
			String mailPasswd = null;
			InternetAddress recipientAddr[] = null;
			InternetAddress ccAddress[] = null;
			InternetAddress bccAddress[] = null;
			MimeMultipart multiPart = null;

			if (mailSettings.containsKey("MailPasswd")) {
				mailPasswd = EgCrypt.decrypt((String) mailSettings.get("MailPasswd"));
			}

			// Without a MailUser, no password is passed to the transport.
			if (mailUser != null)
				;
			else
				mailPasswd = null;
			mailReceiver = (String) mailSettings.get("MailReceiver"); // mail
																		// receiver
																		// email
																		// id
			mailReceiverPasswd = (String) mailSettings.get("MailReceiverPasswd"); // mail
																					// receiver's
																					// password
			mailReceiverPasswd = EgCrypt.decrypt(mailReceiverPasswd);
			mailRcvPort = (String) mailSettings.get("MailRcvPort"); // mail
																	// receiver
																	// server
																	// port
			mailRcvProtocol = (String) mailSettings.get("MailRcvProtocol"); // mail
																			// receiver
																			// protocol
																			// (email,
																			// smtp,
																			// pop3
																			// etc.)
			mailRcvServer = (String) mailSettings.get("MailRcvServer"); // mail
																		// receiver
																		// server
																		// (smtp/pop3)

			if (mailSender == null || mailSender.equals("") || mailHost == null || mailHost.equals("")) {
				return MAILHOST_NOT_CONFIG;
			}

			// iterate mail ids here
			for (int index = 0; index < receipientCount; index++) {
				int sendMailStatus = 0;
				toMailAddress = (String) receipientList.get(index);

				if (toMailAddress == null || toMailAddress.equals("") || toMailAddress.trim().length() == 0) {
					sendMailStatus = MAIL_SEND_FAILED2;
					// An empty address causes a return only when it is the last entry. Otherwise
					// the loop goes on.
					if (index == receipientCount - 1) {
						return MAIL_SEND_FAILED2;
					}
				}
				try {

					// trying to receive mails. just validate connection is good.
					if (mailRcvServer != null && !mailRcvServer.equals("") && mailReceiver != null
							&& !mailReceiver.equals("")) {
						// The result is not checked, so a failed receive probe does not stop the
						// send.
						receive(mailRcvServer, mailRcvPort,
								mailRcvProtocol, mailReceiver, mailReceiverPasswd);
					}
					// prepare to send mail
					SimpleAuthenticator auth = null;
					Properties properties = new Properties();
					properties.put("mail.smtp.host", mailHost);
					properties.put("mail.smtp.port", mailPort);
					properties.put("mail.smtp.timeout", timeout);
					properties.put("mail.smtp.connectiontimeout", timeout);
					// SMTP auth is turned on only when getMailSettings found a non-blank MailUser.
					if (mailUser != null) {
						auth = new SimpleAuthenticator();
						properties.put("mail.smtp.auth", "true");
						auth.setUsername(mailUser);
						auth.setPassword(mailPasswd);
					}
					if (mailProtocol != null && mailProtocol.equalsIgnoreCase("SMTP-TLS")) {
						properties.put("mail.smtp.starttls.enable", "true");
					} else if (mailProtocol != null && mailProtocol.equalsIgnoreCase("SMTP-SSL")) {
						properties.put("mail.smtp.ssl.enable", "true");
						// With fallback off, a failed SSL handshake is not retried over a plain
						// socket.
						properties.put("mail.smtp.socketFactory.fallback", "false");
						properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
					}
					// Lets the message go to the valid addresses even when some addresses are
					// rejected.
					properties.put("mail.smtp.sendpartial", "true");
					Session session = Session.getInstance(properties, auth);
					session.setDebug(false);
					MimeMessage msg = new MimeMessage(session);

					msg.setFrom(new InternetAddress(mailSender));
					recipientAddr = InternetAddress.parse(toMailAddress);
					msg.setRecipients(Message.RecipientType.TO, recipientAddr);
					msg.setSubject(mailSubject, "UTF-8");
					msg.setSentDate(new Date());
					multiPart = new MimeMultipart();
					// The HTML body is the first part, and any attachment is added after it.
					multiPart.setSubType("related");
					MimeBodyPart mimeBodyPart = new MimeBodyPart();
					mimeBodyPart.setContent(messageText, "text/html;charset=UTF-8");
					multiPart.addBodyPart(mimeBodyPart);

					String filePath = getAttachmentFile();
					if (filePath != null && filePath.trim().length() > 0) {
						// create the second message part
						MimeBodyPart messageBodyPart = new MimeBodyPart();
						// attach the file to the message
						FileDataSource source = new FileDataSource(filePath);
						messageBodyPart.setDataHandler(new DataHandler(source));
						messageBodyPart.setHeader("Content-Type",
								MimetypesFileTypeMap.getDefaultFileTypeMap()
										.getContentType(filePath.trim()));

						messageBodyPart.setFileName((new File(filePath)).getName());
						// create the Multipart and add it to the message
						multiPart.addBodyPart(messageBodyPart);
					}

					msg.setContent(multiPart);
					msg.saveChanges();
					Transport transport = session.getTransport("smtp");
					transport.connect(mailHost, mailUser, mailPasswd);
					transport.sendMessage(msg, msg.getAllRecipients());
					transport.close();
				} catch (Throwable ex) {
					// set backup smtp server details and retry once
					EgBackupMailServer backupMailServer = new EgBackupMailServer();
					// ccAddress and bccAddress are always null here. multiPart and recipientAddr
					// are still null if the failure happened before they were built.
					boolean status = backupMailServer.sendUsingBackupMailServer(mailSender,
							mailSubject, multiPart, new Date(), recipientAddr, ccAddress,
							bccAddress, null);
					if (status) {

					} else {
						ex.printStackTrace();
						sendMailStatus = MAIL_SEND_FAILED;
						// A failure ends the method only when it is on the last recipient.
						// Otherwise the next address is tried.
						if (index == receipientCount - 1) {
							return MAIL_SEND_FAILED;
						}
					}
				}
				if (sendMailStatus == MAIL_SEND_FAILED || sendMailStatus == MAIL_SEND_FAILED2) {

				} else {
					// Records which address received the mail. It is read back through
					// getSentMailAddr.
					setSentMailAddr(toMailAddress);
					break;
				}
			}
		}
		return MAIL_SEND_SUCCESS;
	}

	/*
	 * This method is used to receive E Mail.
	 */
	public boolean receive(String mailServer, String mailserverPort, String mailServerProtocol, String receiverEmailId,
			String receiverEmailPassword) {
		// Server, port, protocol and receiver id must be non-blank. The password may be null.
		if (mailServer == null || mailServer.trim().length() == 0) {
			return false;
		}
		if (mailserverPort == null || mailserverPort.trim().length() == 0) {
			return false;
		}
		if (mailServerProtocol == null || mailServerProtocol.trim().length() == 0) {
			return false;
		}
		if (receiverEmailId == null || receiverEmailId.trim().length() == 0) {
			return false;
		}
		try {
			Properties props = System.getProperties();
			Session sessionObj = Session.getInstance(props, null);
			Store store = sessionObj.getStore(mailServerProtocol);
			// A non-numeric port throws inside the try and makes the method return false.
			store.connect(mailServer, Integer.parseInt(mailserverPort), receiverEmailId, receiverEmailPassword);
			if (!store.isConnected()) {
				return false;
			}
			// Opening INBOX read-only and reading its count only proves the login works. No
			// messages are changed.
			Folder folder = store.getFolder("INBOX");
			folder.open(Folder.READ_ONLY);
			folder.getMessageCount();
			folder.close(true);
			store.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/*
	 * Get mail related settings from the manager's services file.
	 */
	public static HashMap getMailSettings() {
		// Returns every key even when the ini value is missing, so map values may be null.
		String servicesFile = new EgConfigInfo("manager").getServicesFile();
		IniFile serviceFile = new IniFile(servicesFile);
		String mailProtocol = (String) serviceFile.getValue("MISC_ARGS", "MailHostProtocol");
		String mailHost = (String) serviceFile.getValue("MISC_ARGS", "MailHost");
		String mailPort = (String) serviceFile.getValue("MISC_ARGS", "MailPort");
		String mailSender = (String) serviceFile.getValue("MISC_ARGS", "MailSender");
		String mailUser = (String) serviceFile.getValue("MISC_ARGS", "MailUser");
		String mailPasswd = (String) serviceFile.getValue("MISC_ARGS", "MailPasswd");
		String mailReceiver = (String) serviceFile.getValue("MISC_ARGS", "MailReceiver");
		String mailReceiverPasswd = (String) serviceFile.getValue("MISC_ARGS", "MailReceiverPasswd");
		String mailRcvPort = (String) serviceFile.getValue("MISC_ARGS", "MailRcvPort");
		String mailRcvProtocol = (String) serviceFile.getValue("MISC_ARGS", "MailRcvProtocol");
		String mailRcvServer = (String) serviceFile.getValue("MISC_ARGS", "MailRcvServer");
		String smtpTimeout = (String) serviceFile.getValue("MISC_ARGS", "SMTP_TIMEOUT");
		// A blank MailUser becomes null, which sendMail treats as "no SMTP authentication".
		if (mailUser == null || mailUser.length() == 0) {
			mailUser = null;
		}
		mailPasswd = EgCrypt.decrypt(mailPasswd);
		// the receiver password stays encrypted in the map; callers decrypt it
		EgCrypt.decrypt(mailReceiverPasswd);

		HashMap map = new HashMap();
		map.put("MailProtocol", mailProtocol);
		map.put("MailHost", mailHost);
		map.put("MailPort", mailPort);
		map.put("MailSender", mailSender);
		map.put("MailUser", mailUser);
		map.put("MailPasswd", mailPasswd);
		map.put("MailReceiver", mailReceiver);
		map.put("MailReceiverPasswd", mailReceiverPasswd);
		map.put("MailRcvPort", mailRcvPort);
		map.put("MailRcvProtocol", mailRcvProtocol);
		map.put("MailRcvServer", mailRcvServer);
		map.put("SMTP_TIMEOUT", smtpTimeout);
		return map;
	}
}
