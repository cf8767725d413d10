/*
 * Sends one mail message, using settings from eg_services.ini under the install directory. When
 * the OAUTH2_DETAILS section asks for OAuth2, the message goes through Office365MailSender.
 * Otherwise getMailSettings reads the MISC_ARGS section, receive optionally logs in to the
 * configured mailbox, and JavaMail sends over SMTP. Either path falls back to EgBackupMailServer
 * when the primary send fails. sendMail reports the outcome as one of the int codes below.
 */
package com.eg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class ClsMailHelper 
{
	/**
	 * Only the value pendingreqnotification, in any case, has an effect: it adds a success log
	 * line after an SMTP-path send.
	 */
	String requestFrom = "";
	
	//SMTP Result codes
	
	public static final int MAIL_SEND_SUCCESS = 0;  		 	//success
	/**
	 * sendMail also returns MAIL_SEND_SUCCESS when the primary attempt fails but the backup mail
	 * server delivers.
	 */
	public static final int MAILHOST_NOT_CONFIG = 1; 		 	//mailhost not configured	   	
	public static final int MAILHOST_NOT_FOUND = 2; 		 	//mailhost not found	
	public static final int MAIL_SEND_FAILED = 3; 	 		 	//some other problem occurred during Send	
	public static final int INVALID_ADDRESS = 4; 	 		 	//invalid address or domain name specified	
		
	//Receiving parameters	
	private String mailReceiver = "";
	/**
	 * These are overwritten from the settings on every SMTP-path sendMail call and then passed to
	 * receive; the OAuth2 path leaves them unchanged.
	 */
	private String mailRcvPort = "";
	private String mailRcvProtocol = "";
	private String mailRcvServer = ""; 
	private String mailReceiverPasswd = "";
	
	
	public ClsMailHelper(){}
	
	public ClsMailHelper(String requestFrom)
	{
		this.requestFrom = requestFrom;
	}
	
	public int sendMail(String to,String subject,String message)
	{
		IniFile iniFile=new IniFile(EgInstallInfo.getInstallDir() + "/manager" + "/" + "config" + "/" + "eg_services.ini");
		boolean isOauth2ValidAccess=false;
		// Only AuthenticationType equal to OAUTH2, ignoring case, selects the OAuth2 path; a
		// missing key gives null and falls to SMTP.
		String authType=iniFile.getValue("OAUTH2_DETAILS","AuthenticationType");
		if(authType!=null && authType.equalsIgnoreCase("OAUTH2")){
			isOauth2ValidAccess=true;
		}
		if(isOauth2ValidAccess)
		{
			
			// Client id, secret and tenant are held encrypted in the ini and decrypted here, while
			// oauthUser is read as plain text.
			String client_id =EgCrypt.decrypt(iniFile.getValue("OAUTH2_DETAILS","clientId"));
			String client_secret = EgCrypt.decrypt(iniFile.getValue("OAUTH2_DETAILS","clientSecret"));
			String tenantId = EgCrypt.decrypt(iniFile.getValue("OAUTH2_DETAILS","tenantId"));

			String user = iniFile.getValue("OAUTH2_DETAILS","oauthUser");
			
			String messageStr = message;
			String contentType = "html";

			Office365MailSender sa = new Office365MailSender();
			
			ArrayList to_list = new ArrayList();
			to_list.add(to);
			
			// All request data goes to sendEmail in this one table, with the single recipient
			// wrapped in a list and empty cc and bcc lists.
			Hashtable automationData = new Hashtable();
			automationData.put("user", user);
			automationData.put("client_id", client_id);
			automationData.put("client_secret", client_secret);
			automationData.put("tenantId", tenantId); //No I18N
			automationData.put("to",to_list);
			automationData.put("cc",new ArrayList());
			automationData.put("bcc",new ArrayList());
			automationData.put("subject", subject);
			automationData.put("messageStr", messageStr);
			automationData.put("isOAuth2Authentication", "true");

			automationData.put("contentType", contentType);
			automationData.put("isOauth2ValidAccess", "true");
			ArrayList result_list = sa.sendEmail(automationData);
			
			// The backup server gets a separate table holding only the message fields, without the
			// OAuth2 credentials.
			Hashtable backupHashtable = new Hashtable();
			backupHashtable.put("to", to_list);
			backupHashtable.put("cc", new ArrayList());
			backupHashtable.put("bcc", new ArrayList());
			backupHashtable.put("subject", subject);
			backupHashtable.put("messageStr", messageStr);
			backupHashtable.put("contentType", contentType);
			boolean isSuccess=false;
			
			// Success needs exactly two elements: element 0 equal to true in any case and element
			// 1 blank after trimming, so ["true", " "] succeeds and ["true", "timeout"] does not.
			if(result_list != null && result_list.size() == 2) {
				String success_res = (String) result_list.get(0);
				String error_response = (String) result_list.get(1);
				if(error_response.trim().equals("") && ("true").equalsIgnoreCase(success_res))
				{
					isSuccess=true;
				}
			}
			if(isSuccess) {
				return 0;
			}else {
				// If the backup server reports true, the caller still gets 0.
				if(new EgBackupMailServer().sendUsingBackupMailServer(null, null, null, new java.util.Date(), null, null, null, null, backupHashtable))
					return 0;
				return MAIL_SEND_FAILED;
			}
			
		}
		else {
			HashMap hmap = getMailSettings();
			String mailhost=(String)hmap.get("MailHost");
			String mailPort=(String)hmap.get("MailPort");
			String mailProtocol=(String)hmap.get("MailProtocol");
			String mailSender=(String)hmap.get("MailSender");
			String mailUser=(String)hmap.get("MailUser");
			String smtpTimeoutStr=(String)hmap.get("SMTP_TIMEOUT");
			// The default is 600000 ms (10 minutes); a non-numeric SMTP_TIMEOUT is swallowed and
			// keeps this default.
			int smtpTimeout=60*10*1000;

			if(smtpTimeoutStr!=null && smtpTimeoutStr.length()>0){
				try{
					 smtpTimeout=Integer.parseInt(smtpTimeoutStr);
				}catch(Exception e){}
			}

			String mailPasswd=null;
			InternetAddress dest[]=null;
			MimeMultipart mp =null;
			if(hmap.containsKey("MailPasswd")){
				// getMailSettings gives the password already decrypted
				mailPasswd=(String)hmap.get("MailPasswd");
			}
			// Without a user name the password is dropped, so no authenticator is built and
			// connect later gets null credentials.
			if(mailUser == null)
				mailPasswd = null;

			mailReceiver = (String)hmap.get("MailReceiver");
			mailReceiverPasswd = (String)hmap.get("MailReceiverPasswd");
			// getMailSettings stores the receiver password exactly as read from the ini, so it is
			// decrypted here.
			mailReceiverPasswd = EgCrypt.decrypt(mailReceiverPasswd);
			mailRcvPort = (String)hmap.get("MailRcvPort");
			mailRcvProtocol = (String)hmap.get("MailRcvProtocol");
			mailRcvServer = (String)hmap.get("MailRcvServer");
			// Sender and host must both be non-empty; otherwise nothing is sent and no backup is
			// tried.
			if(mailSender == null || mailSender.equals("") || mailhost == null || mailhost.equals(""))
			{
				System.out.println("Date : " + new java.util.Date() + " - Mail could not be delivered. Reason : Mail host is not configured.");
				return MAILHOST_NOT_CONFIG;
			}
			try
			{
			// The mailbox login runs before sending, and only when both a receive server and a
			// receiver are set; an exception thrown from it lands in the catch below.
			if(mailRcvServer != null && !mailRcvServer.equals("") && mailReceiver != null && !mailReceiver.equals(""))
				receive(mailRcvServer,mailRcvPort, mailRcvProtocol,mailReceiver,mailReceiverPasswd);
			SimpleAuthenticator auth = null;
			Properties props = new Properties();
			props.put("mail.smtp.host", mailhost);
			props.put("mail.smtp.port", mailPort);
			// The same value bounds both socket reads and connection setup.
			props.put("mail.smtp.timeout", smtpTimeout);
			props.put("mail.smtp.connectiontimeout", smtpTimeout);
			if(mailUser!=null){
				auth = new SimpleAuthenticator();
				props.put("mail.smtp.auth","true");
				auth.setUsername(mailUser);
				auth.setPassword(mailPasswd);
			}
			// SMTP-TLS upgrades a plain connection with STARTTLS, SMTP-SSL opens an SSL socket
			// from the start with no plain fallback, and any other value sends without encryption.
			if(mailProtocol != null && mailProtocol.equalsIgnoreCase("SMTP-TLS"))
				props.put("mail.smtp.starttls.enable", "true");
			else if(mailProtocol != null && mailProtocol.equalsIgnoreCase("SMTP-SSL"))
			{
				props.put("mail.smtp.ssl.enable", "true");
				props.put("mail.smtp.socketFactory.fallback","false");
				props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			}
			// With sendpartial, a message that has some rejected recipients is still sent to the
			// valid ones.
			props.put("mail.smtp.sendpartial", "true");
			Session session = Session.getInstance(props, auth);
			session.setDebug(false);

			// Create a default MimeMessage object.
			MimeMessage message1 = new MimeMessage(session);

			// Set From: header field of the header.
			message1.setFrom(new InternetAddress(mailSender));

			// Set To: header field of the header.
			dest = InternetAddress.parse(to);
			// dest comes from parsing to as a comma-separated list, so one call can reach several
			// recipients.
			message1.setRecipients(Message.RecipientType.TO, dest);
			message1.setSubject(subject,"UTF-8");
			message1.setSentDate(new Date());

			// Create a multi-part to combine the parts
			mp = new MimeMultipart();
			// The HTML part is wrapped in a multipart/related container, and this same mp is
			// handed to the backup server on failure.
			mp.setSubType("related"); 
			MimeBodyPart bpT = new MimeBodyPart();
			bpT.setContent( message, "text/html;" +  "charset=UTF-8" );
			mp.addBodyPart(bpT);
			message1.setContent(mp);
			message1.saveChanges();

			// Send message
			Transport trans = session.getTransport("smtp");
			// The connection is made explicitly with host, user and password rather than relying
			// only on the session authenticator.
			trans.connect(mailhost,mailUser,mailPasswd);
			trans.sendMessage(message1,message1.getAllRecipients());
			trans.close();

			}catch (Throwable aex) {
				// Any Throwable from the mailbox login or the send arrives here; mp and dest are
				// still null if the failure came before they were built. If the backup delivers,
				// execution continues and returns success.
				boolean sendStatus=new EgBackupMailServer().sendUsingBackupMailServer(mailSender,subject,mp,new java.util.Date() ,dest, null, null, null);
				if(!sendStatus){
					System.out.println("Date : "+new java.util.Date()+" - Mail could not be delivered. To : "+to);
					aex.printStackTrace();
					// Only an exception message of exactly Invalid Addresses, ignoring case, maps
					// to INVALID_ADDRESS.
					if("Invalid Addresses".equalsIgnoreCase(aex.getMessage()))
						return INVALID_ADDRESS;
					else
						return MAIL_SEND_FAILED;
				}
			}
			if(requestFrom != null && requestFrom.trim().length() > 0 && requestFrom.equalsIgnoreCase("pendingreqnotification"))
			{
				System.out.println("Date : "+new java.util.Date()+" - Pending notification mail successfully delivered. To : "+to);
			}
		}
		return MAIL_SEND_SUCCESS;
	}
	/**
	 * Logs in to the mailbox, opens INBOX read-only, reads its message count and closes it.
	 * Returns true only when all of this succeeds, and false when server, port, protocol or
	 * receiver is blank, the store does not connect, or an exception such as a non-numeric port
	 * occurs.
	 */
	public boolean receive(String mailRcvServer,String mailRcvPort, String mailRcvProtocol,String mailReceiver,String mailReceiverPasswd)
	{
		if(mailRcvServer != null && mailRcvServer.trim().length() != 0 && mailRcvPort != null && mailRcvPort.trim().length() != 0 && mailRcvProtocol != null && mailRcvProtocol.trim().length() != 0 && mailReceiver != null && mailReceiver.trim().length() != 0)
		{
			try
			{
				// JVM system properties form the session settings here, unlike the SMTP path's own
				// Properties.
				Properties props = System.getProperties();
				Session session = Session.getInstance(props, null);
				Store store = session.getStore(mailRcvProtocol);
				store.connect(mailRcvServer,Integer.parseInt(mailRcvPort),mailReceiver, mailReceiverPasswd);
				if(!store.isConnected())
					return false;
				Folder inbox = store.getFolder("INBOX");
				inbox.open(Folder.READ_ONLY);
				inbox.getMessageCount();
				inbox.close(true);
				store.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}	
		else
			return false;
		return true;
	}
	/**
	 * Reads the MISC_ARGS entries into a map keyed by the names sendMail looks up. MailPasswd is
	 * stored decrypted, but MailReceiverPasswd is stored as read.
	 */
	public static HashMap getMailSettings()
	{
		String mailProtocol = "";
		String MailHost = "";
		String mailPort = "";
		String MailSender = "";
		String MailUser = "";
		String MailPasswd = "";
		String smtpTimeout="";
		String mailReceiver = "";
		String mailReceiverPasswd = "";
		String mailRcvPort = "";
		String mailRcvProtocol = "";
		String mailRcvServer = "";
		IniFile iniFile=new IniFile(EgInstallInfo.getInstallDir() + "/manager" + "/" + "config" + "/" + "eg_services.ini") ;
		mailProtocol = iniFile.getValue("MISC_ARGS","MailHostProtocol");
		MailHost = iniFile.getValue("MISC_ARGS","MailHost");
		mailPort = iniFile.getValue("MISC_ARGS","MailPort");
		MailSender = iniFile.getValue("MISC_ARGS","MailSender");
		MailUser = iniFile.getValue("MISC_ARGS","MailUser");
		MailPasswd = iniFile.getValue("MISC_ARGS","MailPasswd");
		mailReceiver = iniFile.getValue("MISC_ARGS","MailReceiver");
		mailReceiverPasswd = iniFile.getValue("MISC_ARGS","MailReceiverPasswd");
		mailRcvPort = iniFile.getValue("MISC_ARGS","MailRcvPort");
		mailRcvProtocol = iniFile.getValue("MISC_ARGS","MailRcvProtocol");
		mailRcvServer = iniFile.getValue("MISC_ARGS","MailRcvServer");
		smtpTimeout=iniFile.getValue("MISC_ARGS","SMTP_TIMEOUT");
		String dec_Password = EgCrypt.decrypt(MailPasswd);
		EgCrypt.decrypt(mailReceiverPasswd);
		HashMap hmap = new HashMap();
		// The ini key MailHostProtocol is stored under MailProtocol, the key sendMail reads.
		hmap.put("MailProtocol",mailProtocol);
		hmap.put("MailHost",MailHost);
		hmap.put("MailPort",mailPort);
		hmap.put("MailSender",MailSender);
		hmap.put("MailUser",MailUser);
		hmap.put("MailPasswd",dec_Password);
		hmap.put("SMTP_TIMEOUT",smtpTimeout);
		hmap.put("MailReceiver",mailReceiver);
		hmap.put("MailReceiverPasswd",mailReceiverPasswd);
		hmap.put("MailRcvPort",mailRcvPort);
		hmap.put("MailRcvProtocol",mailRcvProtocol);
		hmap.put("MailRcvServer",mailRcvServer);
		return hmap;
	}	
}
