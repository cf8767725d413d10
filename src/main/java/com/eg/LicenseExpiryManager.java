/*
 * Finds users whose subscription ends within the coming week and emails them a warning, and
 * separately emails license expiry warnings to given addresses. getUserDetails queries the
 * database through a pooled adapter and returns a flat Vector of triples: user id, recipient spec
 * and day count. The sendMail overloads take that Vector, split each "to:" spec into addresses,
 * fill the body placeholders, and send one message per address. A message goes out through
 * Office365MailSender when eg_services.ini sets OAUTH2 authentication, and through JavaMail SMTP
 * otherwise. Any failed send is retried through the shared backup mail server, and other failures
 * are appended to the manager error file.
 */
package com.eg;

import zenrero.EgDbAdapterM;
import zenrero.TransactionBean;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class LicenseExpiryManager
{	
	/**
	 * Set from the pool on each getUserDetails call and handed back with releaseObject on both the
	 * success path and the failure path.
	 */
	EgDbAdapterM egDb ;
	
	// member variables
	EgConfigInfo configInfo=new EgConfigInfo("manager");
	/**
	 * Shared by every send method; its content field carries the current body to the fallback send
	 * and is reset to "" after each fallback.
	 */
	EgBackupMailServer backupMailServer = new EgBackupMailServer();	
	/**
	 * Path of the append-only error log used by logToErrorFile, taken from the manager config when
	 * the object is built.
	 */
	String errorFile;
	
	/**
	 * Supplies both the dates for the query window and the timestamps on error log lines.
	 */
	EgDateInfo date = new EgDateInfo();

	/**
	 * The error file path is read once here, so later config changes are not picked up by this
	 * instance.
	 */
	public LicenseExpiryManager()
	{
		this.errorFile= configInfo.egMgrErrorFile;
	}

	// methods
	public Vector getUserDetails()
	{
		TransactionBean db = new TransactionBean();
		ResultSet rs = null;
		String sql = "";
		String checkConnection="";
		Vector vect = new Vector();
		long currtm = 0;
		long actsttm = 0;
		
		// The adapter is taken from the pool before the try, so both exit paths can return it.
		egDb = EgDbAdapterTypeM.getObject() ;

		try
		{
		
		// The returned status string is kept so the catch block can tell a failed connection apart
		// from a failed query.
		checkConnection=egDb.setConnection();
		
		String currDate 		= date.egetDate();
		// Keeps only the text before the first space, the date without its time. A date string
		// with no space makes substring throw, and the catch block handles it.
		String currentDate 		= currDate.substring(0, currDate.indexOf(" "));
		
		currtm = date.egetUTCDate();	
		// Seven days in milliseconds is 7*24*60*60*1000 = 604,800,000, which still fits in an int
		// before it is added to the long timestamp.
		actsttm = currtm + 	(7 * 24 * 60 * 60 * 1000);
		String actXpryDate		= date.egetDate(actsttm);
		String actualExpiryDate	= actXpryDate.substring(0, actXpryDate.indexOf(" "));
	
		// The query window runs from today's date up to the date seven days ahead.
		sql = egDb.SelectLicenseExpiryManager(currentDate, actualExpiryDate) ;
		rs  = egDb.SelectExec(sql) ;
		vect.removeAllElements();
		// Each row adds exactly three elements in fixed order, and the senders read them with a
		// stride of 3: index i is the user id, i+1 the recipient spec, i+2 the days as an Integer.
		while(rs.next())
		{
			vect.addElement(rs.getString("user_id"));
			vect.addElement(rs.getString("user_mailid"));
			vect.addElement(new Integer(rs.getInt("days")));
		}
		rs.close();		
		// The success path releases with false and the failure path with true.
		egDb.releaseConnection(false);
		EgDbAdapterTypeM.releaseObject(egDb);
		
		}
		catch(Exception ex)
		{
			// On failure the Vector keeps the rows already added, and the result set and
			// connection are still closed and returned.
			if(rs != null)
			{
				try
				{
					rs.close();
				}catch(Exception ee){}
			}
			
			// If setConnection itself threw, checkConnection is still "", so that case is logged
			// as a connection failure too.
			if(!checkConnection.equals("CONNECTED"))
			{
				logToErrorFile("DB_CONNECTION_STATUS", "LICENSE_EXPIRY_MANAGER", "CONNECTION WITH THE DB FAILED");	
			}
			try
			{
			egDb.releaseConnection(true);
			EgDbAdapterTypeM.releaseObject(egDb);
		
			}catch(Exception ee){}
		}

		// Empty when no rows match or when the work failed before the first row.
		return vect;
	}
	
	// This method is to send mails
	public void sendMail(String host,String port,String user,Vector vect)
	{
		// Passes its arguments in order to the five-argument overload (host, user, body, vect,
		// managerid) with an empty manager id, so any [ManagerID] placeholder is left as it is.
		sendMail(host,port,user,vect,"");
	}
		
	public void sendMail(String host,String port,String user,String pass,String Authtype,String From,String body, Vector vect)
	{
		// Passes an empty manager id, so the nine-argument overload leaves [ManagerID] untouched.
		sendMail(host,port,user,pass,Authtype,From,body,vect,"");
	}

	/**
	 * Sends a single HTML license expiry warning, with the manager URL added in front of the body.
	 * The body goes over SMTP, or through the OAuth2 sender if the ini enables it.
	 */
	public void sendCertExpiryMail(String host,String port, String user,String pass,String Authtype, 
			String From, String To, String Cc, String body, String Managerurl)
	{
		String msgCont = body;
		String hostName1=host; 
		String From1=From; 
		String subject = "eG Enterprise license expiry warning!"; 
		SimpleAuthenticator auth=null;
		
		 // The ini file is read again on every call, so edits to the timeout or OAuth2 settings
		 // take effect on the next send.
		 IniFile iniFileReader = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
		 String timeOut = iniFileReader.getValue("MISC_ARGS","SMTP_TIMEOUT");
		 // The default is 600000 ms, ten minutes. A blank value keeps the default, and so does one
		 // that cannot be parsed.
		 int timeout = 600000;
		 
		 if (timeOut != null && timeOut.length() > 0)
		 {
			 try
			 {
			 	timeout = Integer.parseInt(timeOut);
			}
			catch (Exception e)
			{
			}
		 }
		 

		try
		{	
			Properties props = new Properties();
			props.put("mail.smtp.host", hostName1);
			props.put("mail.from",From1);
			props.put("mail.smtp.port",port);
			props.put("mail.smtp.timeout",timeout);
			props.put("mail.smtp.connectiontimeout",timeout); 
			
			// With a null user no authenticator is set and mail.smtp.auth stays unset.
			if(user!=null)
			{
				auth=new SimpleAuthenticator();
				auth.setUsername(user);
				auth.setPassword(pass);
				props.put("mail.smtp.auth", "true");
			}
			
			// "SMTP-TLS" turns on STARTTLS and "SMTP-SSL" turns on implicit SSL with socket
			// fallback off, both compared case-insensitively. Any other value, or null, leaves the
			// connection plain.
			if(Authtype!=null && Authtype.equalsIgnoreCase("SMTP-TLS"))
			{
				props.put("mail.smtp.starttls.enable", "true");
			}
			else  if(Authtype!=null && Authtype.equalsIgnoreCase("SMTP-SSL"))
			{
				props.put("mail.smtp.ssl.enable","true");
				props.put("mail.smtp.socketFactory.fallback", "false");
				props.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
			}
			
		     // Lets JavaMail deliver to the accepted recipients even when the server rejects some
		     // of them.
		     props.put("mail.smtp.sendpartial", "true");
		     	     
		    // getInstance builds a new session from these properties on every call.
		    Session session=Session.getInstance(props,auth);
			Message msg = new MimeMessage(session);
		
			// The one-element array is built before the inner try so the fallback send can reuse
			// it.
			InternetAddress[] ia = new InternetAddress[1];

			// An unparseable To address throws here, outside the inner try, so it is only logged
			// and the backup server is not tried.
			ia[0] = new InternetAddress(To);
			// The URL paragraph goes before the caller's body, and the result is treated as HTML
			// on both paths.
			String msgContent="<p><b>eG Manager URL: </b>" +Managerurl+"</p>"+msgCont;
		
			try
			{
				boolean isOAuth2Enabled = false;
				String authType = iniFileReader.getValue("OAUTH2_DETAILS","AuthenticationType");
				if (authType != null && authType.equalsIgnoreCase("OAUTH2"))
				{
					isOAuth2Enabled = true;
				}
				if (isOAuth2Enabled == true)
				{
					String clientSecret ="";
					String clientId ="";
					String tenantId ="";
					String oauthUser ="";
					clientId = EgCrypt.decrypt(iniFileReader.getValue("OAUTH2_DETAILS","clientId"));
					clientSecret = EgCrypt.decrypt(iniFileReader.getValue("OAUTH2_DETAILS","clientSecret"));
					tenantId = EgCrypt.decrypt(iniFileReader.getValue("OAUTH2_DETAILS","tenantId"));
					// On the OAuth2 path the recipient is this configured oauthUser, not the To
					// argument.
					oauthUser = iniFileReader.getValue("OAUTH2_DETAILS","oauthUser");
					
					ArrayList to =  new ArrayList();
					to.add(oauthUser);
					
					Office365MailSender mailSender = new Office365MailSender();
					
					Hashtable mailParameters = new Hashtable();
					mailParameters.put("user", From);
					mailParameters.put("client_id", clientId);
					mailParameters.put("client_secret", clientSecret);
					mailParameters.put("tenantId", tenantId);
					mailParameters.put("to", to );
					mailParameters.put("cc", new ArrayList());
					mailParameters.put("bcc",new ArrayList());
					mailParameters.put("subject", subject);
					mailParameters.put("messageStr", msgContent);
					mailParameters.put("isOAuth2Authentication", "true");
					mailParameters.put("contentType", "html");
					mailParameters.put("isOauth2ValidAccess", "true");
					
					mailSender.sendEmail(mailParameters);
					
				}else
				{
					msg.setRecipients(Message.RecipientType.TO, ia);
					msg.setFrom(new InternetAddress(From));
				
					msg.setContent(msgContent, "text/html;charset=UTF-8");
					// Stored so the backup send can reuse the same body if the SMTP attempt fails.
					backupMailServer.content = msgContent;
					
					msg.setSubject(subject);
					
					Transport tr=session.getTransport("smtp");
					// Connects with the given credentials, even when the session was built without
					// an authenticator.
					tr.connect(hostName1,user,pass);
					// Send the message
					tr.sendMessage(msg, msg.getAllRecipients());			
					tr.close();
				}
				
			}
			catch (Exception e){
				// Any failure on either delivery path falls back to the backup server for the same
				// recipient array, after which its content is cleared.
				backupMailServer.sendUsingBackupMailServer(From, subject, null, null, ia, null, null, null);
				backupMailServer.content = "";
			}
		}
		catch (Exception ex){
			// Reached for failures outside the inner try, such as building the session or parsing
			// the To address.
			logToErrorFile("ERROR", "eG Enterprise License expiry manager: ", ex.toString());
			ex.printStackTrace();
		}
	}
	
/**
 * Sends one message per address in ToList with the caller's subject, so a failure for one address
 * triggers the fallback for that address only and the loop goes on.
 */
public void sendCertExpiryMail(String host,String port, String user,String pass,String Authtype, 
	String From,ArrayList ToList,String subject, String body, String Managerurl)
	{
		String msgCont = body;
		String hostName1=host; 
		String From1=From; 
		
		 IniFile iniFileReader = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
		 String timeOut = iniFileReader.getValue("MISC_ARGS","SMTP_TIMEOUT");
		 int timeout = 600000;
		 SimpleAuthenticator auth=null;
		 if (timeOut != null && timeOut.length() > 0)
		 {
			 try
			 {
			 	timeout = Integer.parseInt(timeOut);
			}
			catch (Exception e)
			{
			}
		 }
		 

		try
		{	
			Properties props = new Properties();
			props.put("mail.smtp.host", hostName1);
			props.put("mail.from",From1);
			props.put("mail.smtp.port",port);
			props.put("mail.smtp.timeout",timeout);
			props.put("mail.smtp.connectiontimeout",timeout); 
			
			if(user!=null)
			{
				auth=new SimpleAuthenticator();
				auth.setUsername(user);
				auth.setPassword(pass);
				props.put("mail.smtp.auth", "true");
			}
			
			if(Authtype!=null && Authtype.equalsIgnoreCase("SMTP-TLS"))
			{
				props.put("mail.smtp.starttls.enable", "true");
			}
			else  if(Authtype!=null && Authtype.equalsIgnoreCase("SMTP-SSL"))
			{
				props.put("mail.smtp.ssl.enable","true");
				props.put("mail.smtp.socketFactory.fallback", "false");
				props.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
			}
			
		     props.put("mail.smtp.sendpartial", "true");
		     
		    
		    Session session=Session.getInstance(props,auth);
			Message msg = new MimeMessage(session);		
			
			String msgContent="<p><b>eG Manager URL: </b>" +Managerurl+"</p>"+msgCont;
			boolean isOAuth2Enabled = false;
			String authType = iniFileReader.getValue("OAUTH2_DETAILS","AuthenticationType");
			if (authType != null && authType.equalsIgnoreCase("OAUTH2"))
			{
				isOAuth2Enabled = true;
			}
			// A null or empty list sends nothing and logs nothing.
			if(ToList!=null && ToList.size()>0)
			{
				for(int i=0;i<ToList.size();i++)
				{
					String to = (String)ToList.get(i);
					InternetAddress[] ia = new InternetAddress[1];					
					// A malformed address throws outside the inner try, which ends the loop for
					// all remaining addresses through the outer catch.
					ia[0] = new InternetAddress(to);
					try
					{
						// Unlike the single-recipient method, the OAuth2 message goes to the
						// actual list address.
						if (isOAuth2Enabled == true)
						{
							String clientSecret ="";
							String clientId ="";
							String tenantId ="";
							clientId = EgCrypt.decrypt(iniFileReader.getValue("OAUTH2_DETAILS","clientId"));
							clientSecret = EgCrypt.decrypt(iniFileReader.getValue("OAUTH2_DETAILS","clientSecret"));
							tenantId = EgCrypt.decrypt(iniFileReader.getValue("OAUTH2_DETAILS","tenantId"));
							
							ArrayList toList = new ArrayList();
							toList.add(to);
							
							Office365MailSender mailSender = new Office365MailSender();
							
							Hashtable mailParameters = new Hashtable();
							mailParameters.put("user", From);
							mailParameters.put("client_id", clientId);
							mailParameters.put("client_secret", clientSecret);
							mailParameters.put("tenantId", tenantId);
							mailParameters.put("to",  toList);
							mailParameters.put("cc", new ArrayList());
							mailParameters.put("bcc",new ArrayList());
							mailParameters.put("subject", subject);
							mailParameters.put("messageStr", msgContent);
							mailParameters.put("isOAuth2Authentication", "true");
							mailParameters.put("contentType", "html");
							mailParameters.put("isOauth2ValidAccess", "true");
							
							mailSender.sendEmail(mailParameters);
						}else
						{						
							msg.setRecipients(Message.RecipientType.TO, ia);
							msg.setFrom(new InternetAddress(From));
							msg.setContent(msgContent, "text/html;charset=UTF-8");
							// msg is reused for every address, and setRecipients replaces the
							// previous TO array each time.
							backupMailServer.content = msgContent;
							msg.setSubject(subject);
							
							Transport tr=session.getTransport("smtp");
							tr.connect(hostName1,user,pass);
							// Send the message
							tr.sendMessage(msg, msg.getAllRecipients());			
							tr.close();
						}
					}
					catch (Exception e){
						backupMailServer.sendUsingBackupMailServer(From, subject, null, null, ia, null, null, null);
						backupMailServer.content = "";
					}
				}
			}
		}
		catch (Exception ex){
			
			logToErrorFile("ERROR", "eG Enterprise License expiry manager: ", ex.toString());
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Sends subscription warnings over SMTP with no authentication and no port property. The
	 * sender address is user, and the body is a plain-text template with placeholders.
	 */
	public void sendMail(String host,String user,String body,Vector vect,String managerid)
	{
		String msgCont = body;
		String hostName1=host; 
		String From1=user; 
		String subject = "Subscription expiry warning!"; 
		String baseAttName = null;
		
		IniFile iniFileReader = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
		String timeOut = iniFileReader.getValue("MISC_ARGS","SMTP_TIMEOUT");
		int timeout = 600000;
		 
		if (timeOut != null && timeOut.length() > 0)
		{
		 	try
		 	{
		 		timeout = Integer.parseInt(timeOut);
			}
			catch (Exception e)
			{
			}
		}

		try{
			
			Properties props = new Properties();
			props.put("mail.smtp.host", hostName1);
			props.put("mail.from",From1);
			props.put("mail.smtp.timeout",timeout);
			props.put("mail.smtp.connectiontimeout",timeout); 
			
			// A null authenticator means Transport.send below connects without logging in.
			Session session=Session.getInstance(props,null);
		 		
		     // Steps over the triples from getUserDetails. A Vector whose length is not a multiple
		     // of 3 fails on elementAt and ends the run through the outer catch.
		     for(int i=0;i<vect.size();i+=3){	
					
			String mailId= (String)vect.elementAt(i+1);
			ArrayList toList = new ArrayList();
			
			// A null or empty spec leaves toList empty, so that user gets no mail but the loop
			// moves on to the next triple.
			if(mailId!=null && !mailId.equals(""))
			{
			// The spec is expected in the form "to:addr1,addr2". The first token is the keyword,
			// the second the comma-separated list, and any text after a second colon is ignored.
			StringTokenizer st = new StringTokenizer(mailId,":");
		
			int index = 0;		
			// Only a "to" keyword, in any case, is parsed. Any other keyword leaves toList empty.
			String ent = st.nextToken().toLowerCase();
		
			if(ent.equals("to")){
				// A spec with nothing after the keyword makes nextToken throw, which ends the
				// whole run through the outer catch.
				String line1 = st.nextToken();
				String recipient = null;
				int previousIndex = 0;
				int nextIndex = 0;
				boolean last = false;

				while (true)
				{
					int index1 = line1.indexOf(",", previousIndex);
					if (index1 == -1)
					{
						index1 = line1.length();
						last = true;
					}

					// Extract the recipient, which is located between the last index and the next occurrance of ","
					recipient = line1.substring(nextIndex, index1);
					// An address is kept only if "@" comes after its first character, so "bad" and
					// "@y.com" are dropped and whitespace around an address is kept.
					if (recipient.indexOf("@") > 0)
						toList.add(recipient);
				
					previousIndex = index1 + 1;
					nextIndex = index1+1;

					if (last) // end of the 'to' list. Break
						break;
					}	

				}
			}
					
				// The OAuth2 setting and the decrypted credentials are read again for every
				// triple, whichever delivery path is then taken.
				boolean isOAuth2Enabled = false;
				String authType = iniFileReader.getValue("OAUTH2_DETAILS","AuthenticationType");
				if (authType != null && authType.equalsIgnoreCase("OAUTH2"))
				{
					isOAuth2Enabled = true;
				}
					
				String clientSecret ="";
				String clientId ="";
				String tenantId ="";
				
				String oauthUser ="";
				clientId = EgCrypt.decrypt(iniFileReader.getValue("OAUTH2_DETAILS","clientId"));
				clientSecret = EgCrypt.decrypt(iniFileReader.getValue("OAUTH2_DETAILS","clientSecret"));
				tenantId = EgCrypt.decrypt(iniFileReader.getValue("OAUTH2_DETAILS","tenantId"));
				oauthUser = iniFileReader.getValue("OAUTH2_DETAILS","oauthUser");
				
					
					for(int j=0;j<toList.size();j++)
					{
						String to = (String)toList.get(j);
						Message msg = new MimeMessage(session);
						InternetAddress[] ia = new InternetAddress[1];
						ia[0] = new InternetAddress(to);
						
						// Each recipient starts from a fresh copy of the template, so replacements
						// from one recipient never carry over to the next.
						String msgContent = msgCont;
						String mailid = (String)vect.get(i);
						if(msgContent != null && msgContent.length() > 0 )
						{
							// the placeholders keep their surrounding brackets
							int indxUser = msgContent.indexOf("[UserID]");
							// For "Hi [UserID]" and the id "admin", indxUser is 3, prefix is "Hi
							// [" and suffix is "]", giving "Hi [admin]". Only the first occurrence
							// is replaced.
							if((indxUser != -1) && (mailid != null && mailid.length() > 0 ))
							{	
								String prefix = msgContent.substring(0,indxUser + 1);
								String suffix = msgContent.substring(indxUser + 7);
								msgContent = prefix + mailid + suffix;
							}
							
							// For "[ManagerID]" at index 0 and the id "m1", prefix is "[" and
							// substring(10) is "]", giving "[m1]". An empty manager id skips this
							// step.
							int indxManager = msgContent.indexOf("[ManagerID]");
							if((indxManager != -1) && (managerid != null && managerid.length() > 0 ))
							{	
								String prefix = msgContent.substring(0,indxManager + 1);
								String suffix = msgContent.substring(indxManager + 10);
								msgContent = prefix + managerid + suffix;
							}
						
							// The whole 12-character token is replaced with no brackets left, so
							// "in [no_of_days] days" with 5 becomes "in 5 days". Only the first
							// occurrence is replaced.
							int indxDays = msgContent.indexOf("[no_of_days]");
							if((indxDays != -1))
							{	
								int days = ((Integer)vect.get(i+2)).intValue();
								String prefix = msgContent.substring(0,indxDays);
								String suffix = msgContent.substring(indxDays + 12,msgContent.length());
								msgContent = prefix + days + suffix;
							}
					
						}
						try
						{
							backupMailServer.isAuthenticatedConnection = false;
		
							if (isOAuth2Enabled == true)
							{
								ArrayList recps = new ArrayList();
								recps.add(to);
								
								Office365MailSender mailSender = new Office365MailSender();									
								Hashtable mailParameters = new Hashtable();
								mailParameters.put("user", user);
								mailParameters.put("client_id", clientId);
								mailParameters.put("client_secret", clientSecret);
								mailParameters.put("tenantId", tenantId);
								mailParameters.put("to",  recps);
								mailParameters.put("cc", new ArrayList());
								mailParameters.put("bcc",new ArrayList());
								mailParameters.put("subject", subject);
								mailParameters.put("messageStr", msgContent);
								mailParameters.put("isOAuth2Authentication", "true");
								mailParameters.put("contentType", "html");
								mailParameters.put("isOauth2ValidAccess", "true");
									
								mailSender.sendEmail(mailParameters);
							}
							else
							{
								msg.setRecipients(Message.RecipientType.TO, ia);
								msg.setFrom(new InternetAddress(user));
						
								// SMTP sends the body as text/plain, while the OAuth2 path labels
								// the same body as html.
								msg.setContent(msgContent, "text/plain");
								
								msg.setSubject(subject);
								
								// The static send connects using the session's host and timeouts,
								// with no explicit login.
								Transport.send(msg);
							}
						}
						catch(Exception ex){
							// The fallback is per recipient, so the loop goes on to the next
							// address afterwards.
							backupMailServer.sendUsingBackupMailServer(user, subject, null, null, ia, null, null, null);
							backupMailServer.content = "";
						}
					}
				}				
			
			}catch(Exception ex){
				// Reached for failures that stop the whole run, such as a malformed spec or a bad
				// address.
				logToErrorFile("ERROR", "LICENSE_EXPIRY_MANAGER", ex.toString());
				ex.printStackTrace();
			}
		
	}
	
	/**
	 * Works like the five-argument overload, but sends over authenticated SMTP with a port, TLS or
	 * SSL, and a separate From address.
	 */
	public void sendMail(String host,String port, String user,String pass,String Authtype, 
	String From,String body,Vector vect,String managerid)
	{
		String msgCont = body;
		String hostName1=host; 
		String From1=From; 
		String subject = "Subscription expiry warning!";
		
		SimpleAuthenticator auth=null;
		
		IniFile iniFileReader = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
		String timeOut = iniFileReader.getValue("MISC_ARGS","SMTP_TIMEOUT");
		int timeout = 600000;
		 
		if (timeOut != null && timeOut.length() > 0)
		{
		 	try
		 	{
		 		timeout = Integer.parseInt(timeOut);
			}
			catch (Exception e)
			{
			}
		}

		try{	
			Properties props = new Properties();
			props.put("mail.smtp.host", hostName1);
			props.put("mail.from",From1);
			props.put("mail.smtp.timeout",timeout);
			props.put("mail.smtp.connectiontimeout",timeout); 
			props.put("mail.smtp.port",port);
			
			if(user!=null)
			{
				auth=new SimpleAuthenticator();
				auth.setUsername(user);
				auth.setPassword(pass);
				props.put("mail.smtp.auth", "true");
			}
			
			if(Authtype!=null && Authtype.equalsIgnoreCase("SMTP-TLS"))
			{
				props.put("mail.smtp.starttls.enable", "true");
			}
			else  if(Authtype!=null && Authtype.equalsIgnoreCase("SMTP-SSL"))
			{
				props.put("mail.smtp.ssl.enable","true");
				props.put("mail.smtp.socketFactory.fallback", "false");
				props.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
			}
			
		     props.put("mail.smtp.sendpartial", "true");
		     
		    
		    Session session=Session.getInstance(props,auth);
		 		
		     // Reads the same stride-3 triples, and parses each spec with the same "to:" and comma
		     // rules.
		     for(int i=0;i<vect.size();i+=3){	
					
			String mailId= (String)vect.elementAt(i+1);
			ArrayList toList = new ArrayList();
			
			if(mailId!=null && !mailId.equals(""))
			{
			StringTokenizer st = new StringTokenizer(mailId,":");
		
			int index = 0;		
			String ent = st.nextToken().toLowerCase();
		
			if(ent.equals("to"))
			 {
				String line1 = st.nextToken();
				String recipient = null;
				int previousIndex = 0;
				int nextIndex = 0;
				boolean last = false;

				while (true)
				{
					int index1 = line1.indexOf(",", previousIndex);
					if (index1 == -1)
					{
						index1 = line1.length();
						last = true;
					}

					// Extract the recipient, which is located between the last index and the next occurrance of ","
					recipient = line1.substring(nextIndex, index1);
					if (recipient.indexOf("@") > 0)
						toList.add(recipient);
				
					previousIndex = index1 + 1;
					nextIndex = index1+1;

					if (last) // end of the 'to' list. Break
						break;
				}



}
			}
					boolean isOAuth2Enabled = false;
					String authType = iniFileReader.getValue("OAUTH2_DETAILS","AuthenticationType");
					if (authType != null && authType.equalsIgnoreCase("OAUTH2"))
					{
						isOAuth2Enabled = true;
					}
					
					String clientSecret ="";
					String clientId ="";
					String tenantId ="";
					
					String oauthUser ="";
					clientId = EgCrypt.decrypt(iniFileReader.getValue("OAUTH2_DETAILS","clientId"));
					clientSecret = EgCrypt.decrypt(iniFileReader.getValue("OAUTH2_DETAILS","clientSecret"));
					tenantId = EgCrypt.decrypt(iniFileReader.getValue("OAUTH2_DETAILS","tenantId"));
					oauthUser = iniFileReader.getValue("OAUTH2_DETAILS","oauthUser");
				
				// A new message is built for each address, so the recipients and body of one send
				// never leak into the next.
				for(int j=0;j<toList.size();j++)
				{
					String to = (String)toList.get(j);
					Message msg = new MimeMessage(session);
					InternetAddress[] ia = new InternetAddress[1];
					// A malformed address throws outside the inner try and ends the whole run
					// through the outer catch.
					ia[0] = new InternetAddress(to);
					
					String msgContent = msgCont;
					String mailid = (String)vect.get(i);
					if(msgContent != null && msgContent.length() > 0 )
					{
						// the placeholders keep their surrounding brackets
						int indxUser = msgContent.indexOf("[UserID]");
						if((indxUser != -1) && (mailid != null && mailid.length() > 0 ))
						{	
							String prefix = msgContent.substring(0,indxUser + 1);
							String suffix = msgContent.substring(indxUser + 7);
							msgContent = prefix + mailid + suffix;
						}
						
						int indxManager = msgContent.indexOf("[ManagerID]");
						if((indxManager != -1) && (managerid != null && managerid.length() > 0 ))
						{	
							String prefix = msgContent.substring(0,indxManager + 1);
							String suffix = msgContent.substring(indxManager + 10);
							msgContent = prefix + managerid + suffix;
						}
					
						int indxDays = msgContent.indexOf("[no_of_days]");
						if((indxDays != -1))
						{	
							int days = ((Integer)vect.get(i+2)).intValue();
							String prefix = msgContent.substring(0,indxDays);
							String suffix = msgContent.substring(indxDays + 12,msgContent.length());
							msgContent = prefix + days + suffix;
						}
					
				}
				try
				{
						if (isOAuth2Enabled == true)
						{
							// Here the body is stored for the fallback before the OAuth2 attempt
							// as well as before SMTP.
							backupMailServer.content = msgContent;
						
							ArrayList recps = new ArrayList();
							recps.add(to);
							
							Office365MailSender mailSender = new Office365MailSender();									
							Hashtable mailParameters = new Hashtable();
							mailParameters.put("user", From);
							mailParameters.put("client_id", clientId);
							mailParameters.put("client_secret", clientSecret);
							mailParameters.put("tenantId", tenantId);
							mailParameters.put("to",  recps);
							mailParameters.put("cc", new ArrayList());
							mailParameters.put("bcc",new ArrayList());
							mailParameters.put("subject", subject);
							mailParameters.put("messageStr", msgContent);
							mailParameters.put("isOAuth2Authentication", "true");
							mailParameters.put("contentType", "html");
							mailParameters.put("isOauth2ValidAccess", "true");
								
							mailSender.sendEmail(mailParameters);
						}
						else
						{
							msg.setRecipients(Message.RecipientType.TO, ia);
							msg.setFrom(new InternetAddress(From));
							msg.setContent(msgContent, "text/plain");
							backupMailServer.content = msgContent;
					
							msg.setSubject(subject);
							Transport tr=session.getTransport("smtp");
							// Uses an explicit transport so the given user and password are passed
							// on connect, as in the certificate methods.
							tr.connect(hostName1,user,pass);
							// Send the message
							tr.sendMessage(msg, msg.getAllRecipients());			
							tr.close();
						}
				}
				catch(Exception ex){
					// Any failure sends the same recipient through the backup server, and the loop
					// then continues.
					backupMailServer.sendUsingBackupMailServer(From, subject, null, null, ia, null, null, null);
					backupMailServer.content = "";
				}
			}				
			}				
			
			}catch(Exception ex){
				logToErrorFile("ERROR", "LICENSE_EXPIRY_MANAGER __________________", ex.toString());
				ex.printStackTrace();
			}
		
	}

	/**
	 * Appends one timestamped line to errorFile, opening and closing the file on each call.
	 */
	public void logToErrorFile(String category,String from,String message)
	{
		//to log date in file
		String curDate = date.egetDate();
		PrintWriter fileStream = null;
		try 
		{
			// Opens in append mode, and a missing file is created if its directory exists.
			fileStream = new PrintWriter(new FileWriter(errorFile, true));
		}
		catch (Exception e)
		{
			// If the log cannot be opened, the message is dropped and only this notice goes to
			// stderr.
			System.err.println ("Cannot open log file ");
			return;
		}
		// The line format is "<date> <category> <from>: <message>".
		fileStream.println (new String (curDate + " " + category + " " + from + ": " + message));
		fileStream.close();
	}
}
