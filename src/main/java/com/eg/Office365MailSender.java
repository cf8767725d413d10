package com.eg;

import com.zenrero.util.StringUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONTokener;

import org.apache.commons.codec.binary.Base64;

public class Office365MailSender {
	
	/**
	 * Expiry time of the shared token in epoch milliseconds. 0 means a token must be fetched.
	 */
	public static long tokenExpires = 0;
	
	private static String accessToken = "";
	
	/**
	 * A new String instance, so this lock is not shared with the interned literal used elsewhere.
	 */
	private static String accessTokenSync = new String("accessToken");
	
	boolean isProxySet 	= false;
	
	boolean isAuthenticationRequired = false;
	
	IniFile mgrmiscIni = null;
	
	String proxyHost	= null;
	String proxyPort	= null;
	String proxyUsername= null;
	String proxyPassword= null;
	
	/**
	 * The INI file is loaded once, but the proxy entry is reread on each call.
	 */
	public void init(){
		
		if(mgrmiscIni == null){
			mgrmiscIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_mgrmisc.ini");
		}
		
		String proxyDetails = mgrmiscIni.getValue("MANAGER_PROXY_DETAILS", "ManagerProxy");
		
		
		// Tokens are split on ~#~ as host and port, plus user and password when there are exactly
		// four. At least two tokens are needed, or get(1) throws.
		if(proxyDetails!=null && proxyDetails.trim().length()>0 && proxyDetails.indexOf("~#~") > -1){
			
			ArrayList proxies = new ArrayList(Arrays.asList(StringUtils.getTokens(proxyDetails, "~#~")));
			
			if(proxies.size() > 0) {
				
				isProxySet = true;
				
				proxyHost 	= (String)proxies.get(0);
				proxyPort 	= (String)proxies.get(1);
				
				if(proxies.size()==4) {
					
					isAuthenticationRequired  = true;
					
					proxyUsername 		= (String)proxies.get(2);
					proxyPassword 		= EgCrypt.olddecrypt((String)proxies.get(3));
				}
			}
		}
		
		writeLog("isProxySet------------->>>" + isProxySet + " ->" + proxyHost + " ->" + proxyPort);
		// The password is only reported as present, never written.
		writeLog("isProxyAuthenticationRequired------------->>>" + isAuthenticationRequired + " ->" + proxyUsername + " ->" + (proxyPassword != null ? "********" : null));
	
		
	}
	
	public ArrayList getAccessToken(String office365EndPointURL, String clientId, String userName, String password, boolean isOauth2ValidAccess) {
		
		String accesstokenstatus = "true";
		
		ArrayList statuslist = new ArrayList();
		
		statuslist.add(accesstokenstatus);
		
		String exception = "";
		
		// The check outside the lock lets callers skip locking while the cached token is still
		// valid. isOauth2ValidAccess forces a fresh token even before expiry.
		if(isOauth2ValidAccess || System.currentTimeMillis()>tokenExpires) {
		
		synchronized(accessTokenSync) {
    		
			// Checked again under the lock so that a thread that waited here does not fetch a
			// second token after another thread has just refreshed it.
			if(isOauth2ValidAccess || System.currentTimeMillis()>tokenExpires){
		    	
				try {
				
					ArrayList response = null;
					
					String urlParameters  = "client_id=" + clientId + "&scope=https%3A%2F%2Fgraph.microsoft.com%2F.default&grant_type=client_credentials&client_secret=" + password;
					
					doTheSsl();
					
					// Empty lists re-enable Basic for proxy auth, which the JDK disables by
					// default for HTTPS tunneling. These must be set before the connection is
					// opened.
					System.setProperty("jdk.http.auth.tunneling.disabledSchemes","");
					System.setProperty("jdk.http.auth.proxying.disabledSchemes","");
					
					HttpURLConnection conn = null;
	
					URL url = new URL(office365EndPointURL);
					
					writeLog("office365EndPointURL------------->>>" + office365EndPointURL);
					
					if(isProxySet) {
						
						// The port stays 0 when proxyPort is null or not a number.
						int port = 0;
						
						try {
							
							if(proxyPort != null) {
								
								port = Integer.parseInt(proxyPort.trim());
							}
						}catch(Exception ex) {}
						
						InetSocketAddress saddr = new InetSocketAddress(proxyHost, port);
						
						conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, saddr));
						
						if(isAuthenticationRequired){
							
							// This replaces the JVM-wide default authenticator on every call.
							Authenticator.setDefault(new Authenticator(){
			                    protected PasswordAuthentication getPasswordAuthentication(){
			                    	
			                        return new PasswordAuthentication(proxyUsername, proxyPassword.toCharArray());
			                    }
							});
						}						
					}else {
						
						conn = (HttpURLConnection) url.openConnection();
					}				
					
					useDefaultTls(conn);
					
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				
					writeLog("conn------------->>>" + conn);
					
					PrintWriter pw = new PrintWriter(conn.getOutputStream());
			    	pw.print(urlParameters);
			    	pw.flush();
			    	pw.close();
					
			    	ConnectionThread ct = new ConnectionThread( conn, false );
										   
					boolean checkForTimeout = false;
					int code = 0;
					String exceptionMessage = null;
					
					// 60000000 ms is 60,000 seconds, about 16.7 hours, polled in 250 ms steps.
					checkForTimeout = checkForTimeout(ct, 60000000);
					
					writeLog("checkForTimeout flag------------->>>" + checkForTimeout);
					
					// On timeout or shutdown, code stays 0 and response stays null, so the status
					// becomes "false".
					if ( checkForTimeout ){
						
						code        = ct.code;
						response    = ct.data;
						
						if(code != 200){
							
							exceptionMessage = ct.exceptionMessage;
						}
					}
					
					conn.disconnect();		
					
					if(exceptionMessage!=null && exceptionMessage.trim().length()>0) {
						
						exception = "Failed to get access token " + exceptionMessage;
					}
					
					writeLog("code------------>>>" + code + " -> " + response);
					
					if ( response != null && !response.isEmpty()){
						
						try {
							
							String resultStr = (String)response.get(0);
							
							if(resultStr!=null) {
								
								JSONObject responseObj = new JSONObject();
						 		JSONTokener tk = new JSONTokener(resultStr);
							      
						 		// Only the last JSON value in the response body is kept.
						 		while(tk.more()) {
						 		
							    	responseObj = (JSONObject)tk.nextValue();
							    }
								
								accessToken 	= (String)responseObj.get("access_token");
								
								Integer expires = (Integer)responseObj.get("expires_in");
								
								// expires_in is in seconds and tokenExpires is in epoch
								// milliseconds. For example, 3599 gives now + 3,599,000. A
								// non-Integer value throws and is caught below.
								tokenExpires = System.currentTimeMillis() + expires * 1000;
							}
						}catch(Exception ex){
							
							exception  = ex.toString();
						}
					}else{
						
						// An empty or missing response also covers a poll that timed out.
						// Resetting tokenExpires to 0 makes the next call fetch again.
						accesstokenstatus = "false";
						
						statuslist.remove(0);
		    			
						statuslist.add(accesstokenstatus);
						
						tokenExpires = 0;
					}					
				}catch (Exception e){
					
					exception = e.toString();
					
					e.printStackTrace();
				}
			}
    		
    	}
		}
		
		// The list always holds two entries, the status string and the exception text ("" when
		// none). sendEmail checks for size 2.
		statuslist.add(exception);
		
		return statuslist;
	}
	
	public ArrayList sendEmailUsingMicrosoftGraphAPI(String userName, ArrayList to, ArrayList cc,ArrayList bcc, 
			String subject, String messageStr, JSONArray attachments, String contentType) {
		
		String mailsendstatus = "false";
		
		ArrayList returnList = new ArrayList();
		
		returnList.add(mailsendstatus);
		
		String exception = "";
		
		try{
			
			String office365EndPointURL = "https://graph.microsoft.com/v1.0/users/" + userName + "/sendMail";
			
			System.setProperty("jdk.http.auth.tunneling.disabledSchemes","");
			System.setProperty("jdk.http.auth.proxying.disabledSchemes","");
			
			HttpURLConnection conn = null;
			
			URL url = new URL(office365EndPointURL);
			
			writeLog("mailEndPointURL------------->>>" + office365EndPointURL);
			
			doTheSsl();
			
			if(isProxySet) {
				
				int port = 0;
				
				try {
					
					if(proxyPort != null) {
						
						port = Integer.parseInt(proxyPort.trim());
					}
				}catch(Exception ex) {}
				
				InetSocketAddress saddr = new InetSocketAddress(proxyHost, port);
				
				conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, saddr));
				
				if(isAuthenticationRequired){
					
					Authenticator.setDefault(new Authenticator(){
	                    protected PasswordAuthentication getPasswordAuthentication(){
	                        return new PasswordAuthentication(proxyUsername, proxyPassword.toCharArray());
	                    }
					});
				}						
			}else {
				
				conn = (HttpURLConnection) url.openConnection();
			}			
			
			useDefaultTls(conn);
			
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			
			
			String authorization = "Bearer " + accessToken;
			// The token is read without the lock, so this uses whatever the last refresh stored.
			conn.addRequestProperty("Authorization", "Bearer " + accessToken);
			conn.setRequestProperty("content-type", "application/json; charset=UTF-8");
			
			String jsonStr = getJsonPayLoad(userName, to, cc, bcc, subject, messageStr, attachments, contentType);
			
			try {
				
				// A write failure is recorded, but the result is still decided by the response
				// code.
				byte[] data = jsonStr.getBytes("utf-8");
				
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				
				wr.write(data);
				wr.flush();
				wr.close();
			}catch(Exception ex) {
				
				exception  = ex.toString();
			}
			
			
			ConnectionThread ct = new ConnectionThread( conn, false );
									   
			boolean checkForTimeout = false;
			
			int code = 0;
			
			ArrayList response = new ArrayList();
			
			String exceptionMessage = null;
			
			checkForTimeout = checkForTimeout(ct, 60000000);
			
			writeLog("sendMail checkForTimeout flag------------->>>" + checkForTimeout);
			
			if ( checkForTimeout ){
				
				code        = ct.code;
				response    = ct.data;
				
				if(code != 202){
					
					exceptionMessage = ct.exceptionMessage;
				}
			}
			
			writeLog("sendMail code------------->>>" + code + " -> " + response);
			
			conn.disconnect();
			
			if(exceptionMessage!=null && exceptionMessage.trim().length()>0) {
				
				exception = "Failed to send email " + userName + "  exception occured " + exceptionMessage;
			}
			
			// Graph sendMail answers 202 Accepted on success. No other code sets the status to
			// "true".
			if(code == 202) {
				
				mailsendstatus = "true";
				
				returnList.remove(0);
    			
				returnList.add(mailsendstatus);
			}			
		
			if ( response != null && !response.isEmpty()){
				
				try {
					
					String resultStr = (String)response.get(0);
				}catch(Exception ex){
					
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			
			exception = ex.toString();
		}
		
		
		// Like getAccessToken, this always returns [status, exception text].
		returnList.add(exception);
		
		return returnList;
	}
	
	private String getJsonPayLoad(String from, ArrayList to, ArrayList cc, ArrayList bcc, 
			String subject, String messageStr, JSONArray attachments, String contentType){
		
		JSONObject jsonStr = new JSONObject ();
		
		try{
			
			JSONObject message = new JSONObject();
			
			message.put("subject", subject); 

			JSONObject bodyContent = new JSONObject(); 
			bodyContent.put("contentType", contentType); 
			bodyContent.put("content", messageStr); 
            message.put("body", bodyContent);		
            
            if(to!=null && to.size()>0) {
			
            	message.put("toRecipients", getRecipentsJsonPayload(to));
            }
            
        	if(cc!=null && cc.size()>0) {
        		
        		message.put("ccRecipients", getRecipentsJsonPayload(cc));
        	}
        	
        	if(bcc!=null && bcc.size()>0) {
        		
        		message.put("bccRecipients", getRecipentsJsonPayload(bcc));
        	}
        	
        	// attachments must not be null. sendEmail always passes an array.
        	if(!attachments.isEmpty()) {
        		
        		message.put("attachments", attachments);
        	}
        	
            jsonStr.put("message", message); 
            
            // update below statement if you want to store the email 
            jsonStr.put("saveToSentItems", "false"); 
			
		}catch(Exception e){
			
			e.printStackTrace();
		}
		
		return jsonStr.toString();
	}
	
	/**
	 * Each recipient becomes {"emailAddress":{"address":...}}. Elements must be Strings, or the
	 * cast throws and the array built so far is returned.
	 */
	private JSONArray getRecipentsJsonPayload(ArrayList recipents) {
		
		JSONArray jsonObj = new JSONArray();
		try{
			
			if(recipents!=null && recipents.size()>0) {
				
				for(int i = 0; i< recipents.size(); i++) {
					
					JSONObject keyObject = new JSONObject();
					
	            	JSONObject emailObj = new JSONObject();
	    		
	            	emailObj.put("address", (String)recipents.get(i)); 
	            	keyObject.put("emailAddress", emailObj); 
	    		
	            	jsonObj.add(keyObject);
				}
			}
			
		}catch(Exception ex){
			
			ex.printStackTrace();
		}
		
		return jsonObj;
	}
	
	/**
	 * Returns true once ct.done is seen. Returns false on timeout or when EgConfigInfo.todie is
	 * set.
	 */
	private boolean checkForTimeout(ConnectionThread ct, long timeout)
	{
		long timeTaken = 0;
		long elapsedTime = 250;
		
		while(!EgConfigInfo.todie)
		{
			suspendForPeriod(elapsedTime);
			
			if(ct.done)
			{
				return true;
			}
			
			timeTaken += elapsedTime;
			
			if (timeTaken >= timeout) {
		
				
				ct.interrupt();
				Thread.currentThread();
				Thread.yield();
				ct.stop();
				
				return false;
			}
			
			// The last sleep is shortened so the total never passes the timeout. With a timeout of
			// 600, after 500 ms only 100 remains and the next sleep is 100.
			if((timeout - timeTaken) < elapsedTime )
			{
				elapsedTime = (timeout - timeTaken);
			}
		}

		return false;
	}
	
	private void suspendForPeriod(long interval)
	{
		// No sleep during shutdown, so the caller loop ends promptly.
		if (EgConfigInfo.todie)
			return;

		try
		{
			Thread.sleep(interval);
		}
		catch (InterruptedException iex)
		{
			iex.printStackTrace();
		}
	}
	

	public ArrayList sendEmail(Hashtable params) {
		
		ArrayList returnList = new ArrayList();
		
		try {
			
			String userName 			= (String)params.get("user");
			
			// keep the client secret out of the log
			Hashtable logParams = new Hashtable(params);
			logParams.remove("client_secret");
			writeLog("params------------->>>" + logParams);
			
			ArrayList to 	= (ArrayList)params.get("to");
			ArrayList cc    = (ArrayList)params.get("cc");
			ArrayList bcc   = (ArrayList)params.get("bcc");
			String subject 				= (String)params.get("subject");
			String messageStr 			= (String)params.get("messageStr");
			
			
			String isOAuth2 			= (String)params.get("isOAuth2Authentication");
			
			// Only "true", ignoring case, sends anything. Otherwise an empty list is returned.
			boolean isOAuth2Authentication = isOAuth2!=null && isOAuth2.equalsIgnoreCase("true");
			
			writeLog("isOAuth2Authentication--------------->>" + isOAuth2Authentication);
			
			if ( isOAuth2Authentication ){
			
				init();
				
				String client_id 	= (String)params.get("client_id");
				String client_secret= (String)params.get("client_secret");
				String tenantId 	= (String)params.get("tenantId");
				String contentType	= (String)params.get("contentType");
				
				boolean isOauth2ValidAccess = false;
				
				// Only the presence of the key matters, not its value.
				if(params.containsKey("isOauth2ValidAccess")){
					
					isOauth2ValidAccess = true;
				}
				
				boolean accesstokenstatus = false;
				
				String office365EndPointURL = "https://login.microsoftonline.com/"+tenantId+"/oauth2/v2.0/token";
	            
				ArrayList statuslist = getAccessToken(office365EndPointURL, client_id, userName, client_secret, isOauth2ValidAccess);
	            
	            writeLog("statusList--acesstoken-status------------>>" + statuslist);
	            
	            if (statuslist!=null && statuslist.size()==2) {
	            	
	            	String accesstokenstatusTmp = (String)statuslist.get(0);
	            	
	            	if(accesstokenstatusTmp!=null && accesstokenstatusTmp.equalsIgnoreCase("true")) {
	            		
	            		accesstokenstatus = true;
	            	}
	            	
	            	String exceptionStr = (String)statuslist.get(1);
	            	
	            	// Any exception text aborts the send, even when the status is still "true".
	            	if(exceptionStr.trim().length() > 0) {
	            	
	            		returnList = new ArrayList();
						
						returnList.add("false");
						returnList.add(exceptionStr);
						writeLog("returnList---exception-happens----------->>" + returnList);
						return returnList;
	            	}
	            }
	            
	            JSONArray attachments = new JSONArray();
	            
	            if(params.containsKey("attachment")) {
	            	
	            	attachments = (JSONArray)params.get("attachment");
	            }
	            
				// With a false status and no exception text, no mail is sent and returnList stays
				// empty.
				if(accesstokenstatus) {
				
					returnList = sendEmailUsingMicrosoftGraphAPI(userName, to, cc, bcc, subject, 
							messageStr, attachments, contentType);
				}
				
				writeLog("returnList--mailsendstatus------------->>" + returnList);
			}
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
		
		return returnList;		
	}
	
	public void writeLog(String data){
    	
		PrintWriter pw = null;
		
		boolean writelog = true;
		
		try {
		
			String logFilePath = EgInstallInfo.getInstallDir() + "/manager/logs/oAuth2debug.txt";
			
			File logFile = new File(logFilePath);
			
			if(logFile!=null && logFile.exists()) {
				
				FileInputStream sizeStream = new FileInputStream(logFile);
				
				int sizeInBytes = sizeStream.available();
				
				sizeStream.close();
				
				// start the log over once it grows past 20 MB
				if(sizeInBytes>(1024 * 1024 * 20)) {
					
						writelog = false;
						
						data = "";
				}
			}
			
	        // An append flag of false truncates the file.
	        pw = new PrintWriter(new FileWriter(logFilePath, writelog));
		
	        pw.write(data);
	        pw.write("\n");
	        pw.flush();
	        pw.close();
		}catch(Exception e){
			
			e.printStackTrace();
		}
	}
	
	public static void main(String args[]){
		
	}
	
	private static void doTheSsl() {

		EgSSL.getInstance();
		EgSSL.enableSSL();
	    
	}
	
	private static void useDefaultTls(HttpURLConnection conn) throws Exception {
		
		if (conn instanceof HttpsURLConnection) {
			
			HttpsURLConnection https = (HttpsURLConnection) conn;
			
			// platform trust store for the server certificate
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, null);
			https.setSSLSocketFactory(sc.getSocketFactory());
			
			// the platform matches the host name against the certificate; no other names are accepted
			https.setHostnameVerifier(new HostnameVerifier() {
				public boolean verify(String host, SSLSession session) {
					return false;
				}
			});
		}
	}
	
	/**
	 * Returns "" when the file is missing or cannot be read. With isDeleteFile, the file is
	 * deleted in the finally block, even after a failure.
	 */
	public String getEncodedFileContentBytes(String filePath, boolean isDeleteFile) {
		
		String encodedFileContentBytes = "";
		
		File attachmentFile = null;
		
		try {
			
			attachmentFile = new File(filePath);
			
			if(attachmentFile!=null && attachmentFile.exists()) {
				
				FileInputStream fileInputStreamReader = new FileInputStream(attachmentFile);
				
				byte[] bytes = new byte[(int)attachmentFile.length()];
				
				fileInputStreamReader.read(bytes);
				
				encodedFileContentBytes = new String(Base64.encodeBase64(bytes), "UTF-8");
				
				fileInputStreamReader.close();
			}
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}finally {
			
			if(attachmentFile!=null && isDeleteFile) {
				
				attachmentFile.delete();
			}
		}
		
		return encodedFileContentBytes;
	}
	
	private static String encode(String user, String password) {
		
		String tmp = user + ":" + password;
		
		String result = Base64Coder.encodeString(tmp);
		
		// The Basic scheme value is the Base64 of "user:password".
		return "Basic " + result;
	}
}
