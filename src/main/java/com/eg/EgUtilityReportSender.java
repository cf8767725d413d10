/*
 * Emails a support ticket (an incident report or a feature request) built from request parameters,
 * and answers with a one-line status. service reads the mail settings from the services INI file
 * and builds the HTML body with messageForTicket. It then takes one of two paths: when
 * AuthenticationType is OAUTH2 it hands a property table to Office365MailSender, otherwise it
 * builds a JavaMail message and calls sendMessage. Both paths fall back to EgBackupMailServer when
 * sending fails. On success an audit record is written if a session user is known, and the
 * uploaded file under the install tmp directory is deleted afterwards.
 */
package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AuditLogThread;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Servlet with no fields: every value lives in locals of service, so concurrent requests share
 * nothing but the JVM system properties used for SMTP.
 */
public class EgUtilityReportSender extends HttpServlet{
	/**
	 * Handles every HTTP method the same way. Any exception inside the try is only printed, and
	 * the response then gets no status text.
	 */
	public void service(HttpServletRequest req,HttpServletResponse res)  throws ServletException,IOException
	{
		String mgros="", subject = "", message="", contentType="", toMailID ="", senderMailID = "", sender = "";	
		String to = "", cc="", from = "", fileName = "",confName="",requester="",mailHostProtocol="";
		EgDateInfo egDate = new EgDateInfo();
		EgServicesInfo egservices = new EgServicesInfo("manager");
		Date sentDate = new Date();
		subject="";
		boolean result = false;
		ArrayList attchmentFilesToSend = null;
		Multipart multipart = new MimeMultipart("related");		
		Message createmessage = null;
		JSONObject resString = new JSONObject();
		EgConfigInfo egConfInfo = new EgConfigInfo("manager");
		javax.mail.MessagingException indexedNo = null;

		Message msg =null;
		Multipart mp = new MimeMultipart("related");
		MimeBodyPart htmlpart = new MimeBodyPart();
		String installDir = EgInstallInfo.getInstallDir();
		// Starts as the tmp directory itself. Only the SMTP path repoints it at the attachment,
		// and it is what gets deleted at the end.
		File tmpFile = new File(installDir+"\\tmp");
		final Properties props = System.getProperties();
		mgros = "";
		boolean success = false;
		try {
			
			String reportTitle = StringUtils.decodeSecurityChar(req.getParameter("reportTitle"));
			String reportDescription = StringUtils.decodeSecurityChar(req.getParameter("reportDescription"));
			String ticketType = req.getParameter("reportType");
			String toMailID1 =  StringUtils.decodeSecurityChar(req.getParameter("toMailID"));
			String cc1 = StringUtils.decodeSecurityChar(req.getParameter("cc"));
			mgros = StringUtils.decodeSecurityChar(req.getParameter("mgros"));
			String mgrVersion		=	req.getParameter("mgrVersion");
			String mgrTimeFormat		=	req.getParameter("mgrTimeFormat");
			requester = StringUtils.decodeSecurityChar(req.getParameter("requester"));
			fileName = StringUtils.decodeSecurityChar(req.getParameter("fileName"));
			// Keeps the attachment inside the install tmp directory: a name with a slash or
			// backslash, or equal to "." or "..", becomes "". For example "..\\cfg.ini" turns into
			// "", so nothing is attached and the delete step is skipped. A null name stays null.
			if(fileName != null && !isPlainFileName(fileName))
				fileName = "";
			String fromPage =StringUtils.decodeSecurityChar(req.getParameter("fromPage"));
			String sessionID = req.getSession().getId();
			// The user is looked up by HTTP session id. Without one, logged_user and from1 stay
			// empty, the body shows the "not configured" row and no audit record is written.
			User userObj = (User) UserRegistry.getInstance().getUser(sessionID);
			String from1 = "";
			String logged_user = "";
			if(userObj != null)
			{
				logged_user = userObj.getLoginID();
				from1 = userObj.getLoginMailID();
			}
			boolean microsoftMailUser = false;

			String configPath = egConfInfo.getServicesFile();
			IniFile servicesFile = new IniFile(configPath);
			sentDate.setTime(egDate.egetUTCDate(false));
			// The body is built once and used unchanged by both sending paths.
			String msgForMail=messageForTicket(ticketType, mgrVersion,mgros,reportDescription,from1,logged_user,fromPage);
			String mailHost		 = servicesFile.getValue("MISC_ARGS", "MailHost");
			String mailUser		 = servicesFile.getValue("MISC_ARGS", "MailUser");
			String mailPass		 = servicesFile.getValue("MISC_ARGS", "MailPasswd");
			String mailPort		 = servicesFile.getValue("MISC_ARGS", "MailPort");
			String mailSender	 = servicesFile.getValue("MISC_ARGS", "MailSender");		
			mailHostProtocol = servicesFile.getValue("MISC_ARGS", "MailHostProtocol");
			String authenticationType = servicesFile.getValue("OAUTH2_DETAILS", "AuthenticationType");
			// The OAUTH2 match ignores case. Any other value, or a missing key, selects the SMTP
			// path.
			if(authenticationType != null && authenticationType.equalsIgnoreCase("OAUTH2"))
				microsoftMailUser = true;
				
			String egMailSmtpTimeOut = servicesFile.getValue("MISC_ARGS", "SMTP_TIMEOUT");
			// The default is 600000 ms, which is ten minutes. A configured "30000" gives 30
			// seconds, while a non-numeric value is swallowed and the default stays.
			int nTimeOut = 600000;
			if(egMailSmtpTimeOut != null && egMailSmtpTimeOut.length() > 0)
			{
				try
				{
					nTimeOut = Integer.parseInt(egMailSmtpTimeOut);
				}
				catch(Exception e){}					
			}
			Hashtable microsoftMailProperties = new Hashtable();
			Hashtable mailTableProperties = new Hashtable();
			
			boolean isMail = false;
			if(microsoftMailUser)
			{
				// Each of the three ids is decrypted only when it is non-blank. An exception stops
				// the remaining puts and is swallowed, so the sender may receive a table without
				// some OAuth2 keys.
				try {
					String clientId = servicesFile.getValue("OAUTH2_DETAILS", "clientId");
					if(clientId != null && clientId.trim().length() > 0)
						clientId = EgCrypt.decrypt(clientId);
					String clientSecret = servicesFile.getValue("OAUTH2_DETAILS", "clientSecret");
					if(clientSecret != null && clientSecret.trim().length() > 0)
						clientSecret = EgCrypt.decrypt(clientSecret);
					String tenantId = servicesFile.getValue("OAUTH2_DETAILS", "tenantId");
					if(tenantId != null && tenantId.trim().length() > 0)
						tenantId = EgCrypt.decrypt(tenantId);
					String user = servicesFile.getValue("OAUTH2_DETAILS", "oauthUser");
					microsoftMailProperties.put("isOAuth2Authentication", "true");
					microsoftMailProperties.put("client_id", clientId);
					microsoftMailProperties.put("client_secret", clientSecret);
					microsoftMailProperties.put("tenantId", tenantId);
					microsoftMailProperties.put("user", user);
				} catch (Exception e) {
					
				}
				
				senderMailID = mailUser;
				String senPassword = mailPass;
				
				// A blank requester, or the literal text "null", falls back to the configured
				// MailUser. A null requester stays null.
				if(requester != null && (requester.equals("") || requester.equalsIgnoreCase("null")))
				{
					if(mailUser != null && (!mailUser.equals("")))
					{
						requester = mailUser;
					}
				}
				
				// With commas present, only tokens containing "@" are kept, so "a@x,bob,c@y" gives
				// [a@x, c@y]. Without a comma the whole value is added unfiltered, even when it is
				// null.
				ArrayList microsoftTo = new ArrayList();
				if(toMailID1 != null && toMailID1.indexOf(",") > -1)
				{
					StringTokenizer st = new StringTokenizer(toMailID1,",");
					while (st.hasMoreTokens())
					{
						String temp =(String)st.nextToken();
						if(temp == null || temp.indexOf("@") > -1)
						{
							microsoftTo.add(temp);						
						}
					}
				}
				else
				{
					microsoftTo.add(toMailID1);
				}
				
				// CC follows the same rule as To: a comma list is filtered on "@", and a single
				// value is taken as it is.
				ArrayList microsoftCC = new ArrayList();
				if(cc1 != null && cc1.indexOf(",") > -1)
				{
					StringTokenizer st = new StringTokenizer(cc1,",");
					while (st.hasMoreTokens())
					{
						String temp =(String)st.nextToken();
						if(temp == null || (temp != null && temp.indexOf("@") > -1))
						{
							microsoftCC.add(temp);
						}
					}
				}
				else
				{
					microsoftCC.add(cc1);
				}
				
				// The same list and attachment objects go into both tables, so the backup server
				// receives the recipients, subject, body and attachments the primary sender was
				// given.
				microsoftMailProperties.put("to", microsoftTo);
				mailTableProperties.put("to", microsoftTo);
				microsoftMailProperties.put("cc", microsoftCC);
				mailTableProperties.put("cc", microsoftCC);
				microsoftMailProperties.put("bcc", new ArrayList());
				mailTableProperties.put("bcc", new ArrayList());
				microsoftMailProperties.put("subject", reportTitle);
				mailTableProperties.put("subject", reportTitle);
				microsoftMailProperties.put("messageStr", msgForMail);
				mailTableProperties.put("messageStr", msgForMail);
				microsoftMailProperties.put("contentType", "Html");
				mailTableProperties.put("contentType", "Html");
				String mailHeaderPath = installDir+"/manager/tomcat/webapps/final/admin/eg_images/mailerheader.jpg";
				JSONArray attachmentList = new JSONArray();
				Office365MailSender office365EgMailSender = new Office365MailSender();
				JSONObject header = new JSONObject(); 
				
				// The header image is sent as an attachment with contentId <egLogo>, which the
				// cid:egLogo img tag in the body refers to. If reading it fails, the error is
				// printed and the mail goes out without it.
				try {
					header.put("@odata.type", "#microsoft.graph.fileAttachment");
					header.put("name", "mailerheader.jpg");
					header.put("contentType", "image/jpg");
					header.put("contentId", "<egLogo>");
					header.put("contentBytes", office365EgMailSender.getEncodedFileContentBytes(mailHeaderPath, false));
					attachmentList.add(header);			
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				JSONObject attachmentContent = null;
				// The attachment path is built with backslashes under the install tmp directory.
				// No contentType is set for this attachment, unlike the header image.
				if(fileName != null && !fileName.equalsIgnoreCase("") && !fileName.equalsIgnoreCase("null") && fileName.length() > 0) 
				{
					attachmentContent = new JSONObject();
					String Filepath = installDir+"\\tmp\\"+ fileName;
					attachmentContent.put("@odata.type", "#microsoft.graph.fileAttachment");
					attachmentContent.put("name", fileName);
					attachmentContent.put("contentBytes", office365EgMailSender.getEncodedFileContentBytes(Filepath, false));
					attachmentList.add(attachmentContent);				
				}
				microsoftMailProperties.put("attachment", attachmentList);
				
				mailTableProperties.put("attachment", attachmentList);
				
				// The result must be a two-element list: a status string and error text. Only a
				// status of "true" (any case) counts as success, and any other shape counts as
				// failure.
				ArrayList microsoftMailSendingResultArrayList = office365EgMailSender.sendEmail(microsoftMailProperties);
				String departmentEmailError = "";
				if(microsoftMailSendingResultArrayList != null && microsoftMailSendingResultArrayList.size() == 2)
				{
					String mailResponse = (String)microsoftMailSendingResultArrayList.get(0);	
					if(mailResponse != null && mailResponse.equalsIgnoreCase("true"))
						success = true;
					departmentEmailError = (String)microsoftMailSendingResultArrayList.get(1);
				}		
				// On failure the error text is printed and the backup server gets
				// mailTableProperties, which carries the recipients, subject, body and
				// attachments.
				if(!success)
				{
					System.out.println("Failed to send email---->Response "+departmentEmailError);
					EgBackupMailServer backupmac = new EgBackupMailServer(); 
					success = backupmac.sendUsingBackupMailServer(requester, subject, multipart, sentDate, null, null, null, null,mailTableProperties);
				}
			}
			else
			{
				// The SMTP settings are written into the JVM system properties object that Session
				// is built from.
				props.put("mail.smtp.host", mailHost);
				props.put("mail.smtp.port", mailPort);
				props.put("mail.smtp.timeout", nTimeOut);
				props.put("mail.smtp.connectiontimeout", nTimeOut);
				senderMailID = mailUser;
				String senPassword = mailPass;
				
				if(requester != null && (requester.equals("") || requester.equalsIgnoreCase("null")))
				{
					if(mailUser != null && (!mailUser.equals("")))
					{
						requester = mailUser;
					}
				}
				// SMTP authentication is turned on only when a MailUser is configured.
				if( mailUser != null && mailUser.length() > 0 )
				{
					props.put("mail.smtp.auth", "true");
				}
				else 
				{
					props.put("mail.smtp.auth", "false");
				}
				// SMTP-TLS upgrades a plain connection with STARTTLS. SMTP-SSL opens an SSL socket
				// from the start with no fallback to plain. Any other value leaves the connection
				// unencrypted.
				if(mailHostProtocol!=null && mailHostProtocol.equalsIgnoreCase("SMTP-TLS"))
				{
					props.put("mail.smtp.starttls.enable", "true");
				}
				else if(mailHostProtocol!=null && mailHostProtocol.equalsIgnoreCase("SMTP-SSL"))
				{
					props.put("mail.smtp.ssl.enable", "true");
			        props.put("mail.smtp.socketFactory.fallback", "false");
			        props.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");

				}
				// With sendpartial, JavaMail still delivers to the accepted recipients when the
				// server rejects some addresses, instead of failing the whole message.
				props.put("mail.smtp.sendpartial", "true");
				
				Authenticator auth =null;

				Session session = null;
				// With a MailUser, the session gets an authenticator and isMail makes sendMessage
				// connect explicitly with host, user and password. Otherwise the default shared
				// session and Transport.send are used.
				if(mailUser != null && mailUser.length() > 0)
				{
					auth = new SimpleAuthenticator();
					((SimpleAuthenticator)auth).setUsername(mailUser);
					((SimpleAuthenticator)auth).setPassword(mailPass);
					session = Session.getInstance(props, auth);
					isMail = true;
				}
				else
				{
					session = Session.getDefaultInstance(props, null);		
				}
				if(session!=null)
				{
					createmessage = new MimeMessage(session);
					createmessage.setSentDate(sentDate);
					createmessage.setSubject(reportTitle);
					// The subject is also kept in the local so that sendMessage can pass it to the
					// backup server.
					subject = reportTitle;
				}		

				
				// messageForTicket always returns markup, so in practice the HTML part is always
				// added first.
				if(msgForMail!= null && msgForMail.length() > 0)
				{
					htmlpart.setContent(msgForMail, "text/html;charset=UTF-8");
					mp.addBodyPart(htmlpart);				
					
				}
				// The multipart is "related", so the inline image with Content-ID <egLogo>
				// resolves the cid:egLogo reference in the HTML part.
				String mailHeaderPath = installDir+"/manager/tomcat/webapps/final/admin/eg_images/mailerheader.jpg";
				MimeBodyPart attachFile1 =  new MimeBodyPart();
				FileDataSource fds =  new FileDataSource(mailHeaderPath);
				attachFile1.setDataHandler(new DataHandler(fds));	
				attachFile1.setHeader("Content-ID", "<egLogo>");
				mp.addBodyPart(attachFile1);	
								
										
				// The user's file is attached under its own name, and tmpFile is repointed so that
				// this file is the one deleted after sending.
				if(fileName != null && !fileName.equalsIgnoreCase("") && !fileName.equalsIgnoreCase("null") && fileName.length() > 0) 
				{
					String Filepath = installDir+"\\tmp\\"+ fileName;
					tmpFile = new File(Filepath);
					attachFile1 =  new MimeBodyPart();
					fds =  new FileDataSource(Filepath);
					attachFile1.setDataHandler(new DataHandler(fds));	
					attachFile1.setFileName(fileName);
					mp.addBodyPart(attachFile1);	
				}
				createmessage.setContent(mp);
				// The requester becomes the From address. sendMessage fills in To and CC from the
				// raw comma strings and returns true if either the primary or the backup send
				// succeeded.
				success = sendMessage(session,createmessage,requester, toMailID1, isMail, mailHost, mailUser, mailPass, cc1, subject, mp);
			
			}
			res.setContentType("text/html;charset=UTF-8");
			if (success)
			{
			
				// Only a successful send is audited.
				AuditLogThread auditthreadobj = new AuditLogThread();
				auditthreadobj.setValue("User_id",logged_user);
				auditthreadobj.setValue("Host_ip",User.getUserIP(sessionID));
				auditthreadobj.setValue("Session_id",sessionID);
				auditthreadobj.setValue("Category","Admin");
				auditthreadobj.setValue("Module","eG Utilities");
				String mailSendername=requester;
				// A requester such as "To:a@x" is logged as "a@x", since the first three
				// characters are dropped.
				if(mailSendername!=null && mailSendername.indexOf("To:")>-1)
				mailSendername = mailSendername.substring(3);
				// The activity is a feature request only when fromPage is "feature" (any case).
				// Any other value, including null, is logged as an incident.
				if(fromPage!=null && fromPage.equalsIgnoreCase("feature"))
				{
					auditthreadobj.setValue("Activity","Suggest a Feature");
					auditthreadobj.setValue("Description","Requested Feature details has been sent from "+mailSendername+" to "+toMailID1+" email id");
				}
				else
				{
					auditthreadobj.setValue("Activity","Report an Incident");
					auditthreadobj.setValue("Description","Incident has been reported from "+mailSendername+" to "+toMailID1+" email id");
				}
				auditthreadobj.setCurrentValue("Mail sender",mailSendername);
				auditthreadobj.setCurrentValue("Mail Receiver",toMailID1);
				// The record reaches the database only when a session user was found.
				if(userObj != null)
				auditthreadobj.sendItToDB();
				res.getWriter().write("Mail sent successfully To:"+toMailID1);
			}
			else
			{
				res.getWriter().write("Mail send failed");
			}
			// On the OAuth2 path tmpFile still points at the tmp directory, because only the SMTP
			// path repoints it.
			if(fileName != null  && fileName.length() > 0) 
			{
				tmpFile.delete();
			}
		} catch (Exception ex) {
			// Nothing is written to the response here, so the client gets an empty body.
			ex.printStackTrace();
		}
	}

	/**
	 * Accepts a bare file name only. "report.pdf" and "..pdf" pass, while "a/b", "a\\b", "." and
	 * ".." fail.
	 */
	private static boolean isPlainFileName(String name)
	{
		return name.indexOf('/') == -1 && name.indexOf('\\') == -1
				&& !name.equals("..") && !name.equals(".");
	}

	/**
	 * Sets From, To and CC on the message and sends it. Any exception leads to one retry through
	 * the backup server, which gets the address arrays built so far (null if the failure came
	 * before them). Returns true when either send succeeds.
	 */
	public boolean sendMessage(Session session, Message message, String sender, String to, boolean isMail, String mailhost, String mailuser, String mailpass, String cc, String subject, Multipart mp)
	{		
		EgBackupMailServer backupmac = new  EgBackupMailServer(); 
		
		EgDateInfo egDate = new EgDateInfo();
		InternetAddress[] cCAddress = null;
		InternetAddress[] toAddress = null;
		Date sentDate = new Date();
		try{
			sentDate.setTime(egDate.egetUTCDate(false));
			if(message!=null)
			{
				message.setFrom(new InternetAddress(sender));
				StringTokenizer st = null;
				// The comma list is walked twice: first to count the tokens that differ (ignoring
				// case) from the sender and size the array, then to fill it. For To "a@x,me@x,b@x"
				// with sender "me@x" the count is 2 and the array is [a@x, b@x].
				if(to!=null && to.length()>0)
				{
					if(to.indexOf(",")>-1)
					{
						st = new StringTokenizer(to,",");
						int i=0;
						while (st.hasMoreTokens())
						{
							String temp =(String)st.nextToken();
							if(temp!=null && !temp.equalsIgnoreCase(sender))
							{
								i++;
							}
						}
						toAddress = new InternetAddress[i];
						i=0;
						st = new StringTokenizer(to,",");
						while (st.hasMoreTokens())
						{
							String temp =(String)st.nextToken();
							if(!temp.equalsIgnoreCase(sender))
							{
								toAddress[i] = new InternetAddress(temp);
								i++;
							}							
						}
						message.setRecipients(Message.RecipientType.TO, toAddress);
					}
					else
					{
						// A single address is used as it is, even when it equals the sender.
						toAddress = new InternetAddress[1];
						toAddress[0] = new InternetAddress(to);
						message.setRecipients(Message.RecipientType.TO, toAddress);
					}
				}
				else
				{
					toAddress = new InternetAddress[1];
					toAddress[0] = new InternetAddress(to);
					message.setRecipients(Message.RecipientType.TO, toAddress);
				}
				
				// The sender is always copied on the message, in addition to the CC list.
				message.addRecipient(Message.RecipientType.CC, new InternetAddress(sender));
				// cCAddress mirrors the CC recipients for the backup server, with the sender in
				// slot 0. For cc "a@x,b@x" and sender "me@x" the count is 2, plus 1 for the
				// sender, giving [me@x, a@x, b@x].
				cCAddress = new InternetAddress[1];		
				if(cc!=null && cc.length()>0)
				{
					if(cc.indexOf(",")>-1)
					{
						st = new StringTokenizer(cc,",");
						int i=0;
						while (st.hasMoreTokens())
						{
							String temp =(String)st.nextToken();
							if(temp!=null && !temp.equalsIgnoreCase(sender))
							{
								i++;
							}
						}
						i++;
						cCAddress = new InternetAddress[i];
						i=0;
						cCAddress[i]=new InternetAddress(sender);
						st = new StringTokenizer(cc,",");
						while (st.hasMoreTokens())
						{
							String temp =(String)st.nextToken();
							if(!temp.equalsIgnoreCase(sender))
							{
								message.addRecipient(Message.RecipientType.CC, new InternetAddress(temp));
								i++;
								cCAddress[i]=new InternetAddress(temp);
							}							
						}
					}
					else if(!cc.equalsIgnoreCase(sender))
					{
						// A single CC that differs from the sender gives the two-slot array
						// [sender, cc].
						cCAddress = new InternetAddress[2];
						cCAddress[0]= new InternetAddress(sender);
						cCAddress[1]= new InternetAddress(cc);
						message.addRecipient(Message.RecipientType.CC, new InternetAddress(cc));
					}
				}
				// saveChanges updates the message headers to match the content before sending.
				message.saveChanges();
			}
			if(isMail)
			{
				Transport t = session.getTransport("smtp");
				// The stored password is decrypted only when non-empty, then used for an explicit
				// connection. The message goes to every recipient on it, and the transport is
				// closed afterwards.
				if(mailpass != null && mailpass.length() > 0)
					mailpass = EgCrypt.decrypt(mailpass);
				t.connect(mailhost, mailuser, mailpass);
				t.sendMessage(message, message.getAllRecipients());
				t.close();
			}
			else
			{
				// Without credentials, Transport.send opens and closes its own connection using
				// the session properties.
				Transport.send(message);
			}
			return true;
		}
		catch (MessagingException e)
		{
			if(!backupmac.sendUsingBackupMailServer(sender, subject, mp, sentDate, toAddress, cCAddress, null, null))
			{
				e.printStackTrace();
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (Exception e)
		{
			if(!backupmac.sendUsingBackupMailServer(sender, subject, mp, sentDate, toAddress, cCAddress, null, null))
			{
				e.printStackTrace();
				return false;
			}
			else
			{
				return true;
			}
		}
	}
	/**
	 * Builds the ticket as an HTML table: the header image row, a greeting, then label and value
	 * rows for requester, email, ticket type, manager version, OS and description. Each value is
	 * concatenated into the markup as it was received.
	 */
	public String messageForTicket(String ticketType, String mgrVersion, String mgros, String description, String from1,
			String logged_user, String fromPage) {
		String emailString="<html xmlns:v='urn:schemas-microsoft-com:vml' "
				+ "xmlns:o='urn:schemas-microsoft-com:office:office' "
				+ "xmlns:w='urn:schemas-microsoft-com:office:word' "
				+ "xmlns:m='http://schemas.microsoft.com/office/2004/12/omml' "
				+ "xmlns='http://www.w3.org/TR/REC-html40'><head></head>"
				+ "<body><table border='0' bordercolor='#dcdcdc' "
				+ "style='border:#dcdcdc 1px solid' cellpadding='0' "
				+ "cellspacing='0' width='60%'>";
		emailString += "<tr><td style='background:#fff'><img src=\"cid:egLogo\" " 
				+ "style='vertical-align: middle' ></td></tr>";
		emailString += "<tr><td style='background:#f7f7f7;' align='center'><br/><br/><table width='92%' border='0' style='margin:0px;table-layout: fixed;' "
	    		+ "cellpadding='0' cellspacing='0'><tr><td width='20%' style='padding:5px;font-family:Calibri;'>"
	    		+ "<div style='font-size:14px;'><b>Hi Support,</b></td></tr></table></td></tr>";
		emailString += "<tr><td style='background:#f7f7f7;' align='center'><table width='92%' border='0' style='margin:0px;table-layout: fixed;' "
	    		+ "cellpadding='0' cellspacing='0'><tr><td width='20%' style='padding:5px;font-family:Calibri;'>"
	    		+ "<div style='margin-left:100px'>Please find the below Ticket details,</div></td></tr></table></td></tr>";
		emailString +="<tr><td style='background:#f7f7f7;' align='center'><table width='92%' border='0' "
				+ "style='margin:0px;table-layout: fixed;' cellpadding='0' "
				+ "cellspacing='0'>";		
		String requesterString ="Email ID";
		String requesterNamString ="Requester name";
		// Only the label depends on fromPage: "Reported by " for any value other than "feature",
		// and "Requester name" for "feature" or null. The row below is added in every case.
		if(fromPage != null && !fromPage.equalsIgnoreCase("feature"))
			requesterNamString = "Reported by ";
			emailString += "<tr><td width='20%' style='padding:5px;font-family:Calibri; border-bottom:#c4c4c4 1px solid;font-size:14px;'>"
						   + "<b>"+requesterNamString+"</b></td><td width='72%' style='padding:5px;border-bottom:#c4c4c4 1px solid;font-family:Calibri;"
						   + "font-size:14px;word-wrap: break-word;word-break: break-all;'>"+logged_user+"</td></tr>";
		
		
		// A missing email, or the literal "null", shows a prompt to configure the user's address
		// instead.
		if(from1 == null || from1.length() <= 0 || from1.equalsIgnoreCase("null")) {
			emailString += "<tr><td width='20%' style='padding:5px;font-family:Calibri; border-bottom:#c4c4c4 1px solid;font-size:14px;'>"
						   + "<b>"+requesterString+"</b></td><td width='72%' style='padding:5px;border-bottom:#c4c4c4 1px solid;font-family:Calibri;"
						   + "font-size:14px;word-wrap: break-word;word-break: break-all;'>email id not configured for this user. Please configure email id for this user.</td></tr>";
		}else{
			
			String duplicateRemoved = from1;
			HashSet<String> uniqueEmailId = new HashSet();
			StringBuffer uniqueEmails = new StringBuffer();
			// Keeps tokens that contain "@" and either have no colon or start with "To:", strips
			// the "To:" prefix, and drops exact repeats while keeping the first order. For example
			// "To:a@x,b@x,a@x,cc:c@x,foo" gives ",a@x,b@x", which the next block trims to
			// "a@x,b@x".
			StringTokenizer st = new StringTokenizer(duplicateRemoved,",");
			while (st.hasMoreTokens()) {
				String temp = (String)st.nextToken();
				// keep only mail addresses, optionally prefixed with "To:"
				if ((temp == null || (temp != null && temp.indexOf("@") > -1))
						&& (temp == null 
						|| (temp.indexOf(":") == -1 || temp.startsWith("To:")))) {
					if (temp != null && temp.startsWith("To:")) {
						temp = temp.substring(temp.indexOf("To:") + 3);
					}
					if (uniqueEmailId == null 
						 || (uniqueEmailId != null && !uniqueEmailId.contains(temp))) {
						uniqueEmailId.add(temp);
						uniqueEmails.append("," + temp);
					}
				}
			}
			// Every kept address was appended with a leading comma, so the first character is
			// removed.
			if (uniqueEmails != null) {
				duplicateRemoved = uniqueEmails.toString();
				if (duplicateRemoved != null 
						&& duplicateRemoved.indexOf(",") == 0)
					duplicateRemoved = duplicateRemoved.substring(1);
			}
			
			// If every token was filtered out, the same "not configured" row is shown.
			if(duplicateRemoved == null || duplicateRemoved.length() <= 0  || from1.equalsIgnoreCase("null")) {
				emailString += "<tr><td width='20%' style='padding:5px;font-family:Calibri; border-bottom:#c4c4c4 1px solid;font-size:14px;'>"
						   		+ "<b>"+requesterString+"</b></td><td width='72%' style='padding:5px;border-bottom:#c4c4c4 1px solid;font-family:Calibri;"
						   		+ "font-size:14px;word-wrap: break-word;word-break: break-all;'>email id not configured for this user. Please configure email id for this user.</td></tr>";	
			}
			else {
				emailString +="<tr><td width='20%' style='padding:5px;font-family:Calibri; border-bottom:#c4c4c4 1px solid;font-size:14px;'>"
							 +"<b>"+requesterString+"</b></td><td width='72%' style='padding:5px;border-bottom:#c4c4c4 1px solid;"
							 +"font-family:Calibri;font-size:14px;word-wrap: break-word;word-break: break-all;'>"+duplicateRemoved+"</td></tr>";		
			}
		}
		// Each of the next three rows is left out when its value is empty or still the form's
		// placeholder text, compared ignoring case.
		if(ticketType != null && ticketType.length() > 0 && !ticketType.equalsIgnoreCase("Choose a ticket type"))
			emailString +="<tr><td width='20%' style='padding:5px;font-family:Calibri; border-bottom:#c4c4c4 1px solid;font-size:14px;'>"
					+ "<b>Ticket Type</b></td><td width='72%' style='padding:5px;border-bottom:#c4c4c4 1px solid;font-family:Calibri;"
					+ "font-size:14px;word-wrap: break-word;word-break: break-all;'>"+ticketType+"</td></tr>";
		if(mgrVersion != null && mgrVersion.length() > 0 && !mgrVersion.equalsIgnoreCase("Choose manager version"))
			emailString +="<tr><td width='20%' style='padding:5px;font-family:Calibri; border-bottom:#c4c4c4 1px solid;font-size:14px;'>"
					+ "<b>eG Manager Version</b></td><td width='72%' style='padding:5px; border-bottom:#c4c4c4 1px solid;" 
					+ "font-family:Calibri;font-size:14px;'>"+mgrVersion+"</td></tr>";
		if(mgros != null && mgros.length() > 0 && !mgros.equalsIgnoreCase("Choose manager OS"))
			emailString +="<tr><td width='20%' style='padding:5px;font-family:Calibri; border-bottom:#c4c4c4 1px solid;font-size:14px;'>"
					+ "<b>eG Manager OS </b></td><td width='72%' style='padding:5px ;border-bottom:#c4c4c4 1px solid;"
					+ "font-family:Calibri;font-size:14px;'>"+mgros+"</td></tr>";
		// The inner details table and its row are closed only here, together with the description
		// row.
		if(description != null && description.length() > 0)
			emailString +="<tr><td width='20%' valign='top' style='padding:5px;font-family:Calibri;font-size:14px;'>"
					+ "<b>Description</b></td><td width='72%' style='padding:5px;word-wrap: break-word;word-break: break-all;'>"+description+"</br></td></tr>"
					+ "</table></td></tr>";
		// Closes the outer table and the document.
		emailString +="</table></body></html>";
		return emailString;
	}
}
