package com.eg;

import com.zenrero.admin.ExternalAgent;
import com.zenrero.admin.RemoteAgent;
import com.zenrero.admin.Validator;

import zenrero.EgUIUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class EgConfigureAgentServlet extends HttpServlet {
    
    public EgConfigureAgentServlet(){
		super();
	}

	public void doPost ( HttpServletRequest request , HttpServletResponse response)
    throws ServletException,IOException {
		ObjectInputStream objectInputStream =null;
		try {
			objectInputStream = new ObjectInputStream(request.getInputStream());
			objectInputStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
			String agentType = (String) objectInputStream.readObject();
			String ip = (String) objectInputStream.readObject();
			String nick = (String) objectInputStream.readObject();
			String uuid = (String) objectInputStream.readObject();
			String ssl_protected = (String) objectInputStream.readObject();
			objectInputStream.close();
			String uuidLog = " ["+uuid+"] ["+agentType+"] ["+ip+"] ["+nick+"] ["+ssl_protected+"]";

			if (EgInstallInfo.isClusterSupported) {
				EgManagersIniForManager  instance = EgManagersIniForManager.getInstance();
				boolean isPrimaryManager = instance.isPrimaryManager();
				if(!isPrimaryManager) {
					String managersIni = EgConfigInfo.egMgrConfigDir + "eg_managers.ini";
		        	IniFile iniFile = new IniFile(managersIni);
					String primaryIP = instance.getPrimaryManagerIP();
					String egServer_url = iniFile.getValue(primaryIP,"url");
					String ssl = iniFile.getValue(primaryIP,"ssl");
					boolean usingSSL = false;
					if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
						usingSSL = true;
					}
						if(usingSSL)
						{
							enableSSL();
						}
						try {
							String servlet="com.eg.EgConfigureAgentServlet";
							egServer_url = egServer_url + servlet;					
							URL url = new URL (egServer_url);
							HttpURLConnection connection = getConnection(url);
							if(connection == null) {
								return;
							}
							ArrayList vec = new ArrayList();
							vec.add(agentType);
							vec.add(ip);
							vec.add(nick);
							vec.add(uuid);
							vec.add(ssl_protected);
							ConnectionThread connectionThread=new ConnectionThread(connection , true,null, false,null,vec, true);
							boolean done = checkForTimeout(connectionThread);
							return;
						}catch(Exception ex) {
							System.out.println("Error : Problem while connecting to primary manager "+ex);
							logToTempFile(uuidLog+" Problem while connecting to primary manager during agent configuration.");
							response.sendError(503, "Service Unavailable");
							return;
						}
						
				}
			}
			
			//Verify the UID
			if( ! EgUIUtils.verifyUID(uuid) ) {
				logToTempFile( uuidLog+" Agent with invalid ID ("+uuid+") is trying to register.");
				response.sendError(403, "Invalid Request");
				return;
			}
				
			String user = EgUIUtils.getUser(uuid);
			if(user == null || user.trim().length()==0 || user.equalsIgnoreCase("null")) {
				logToTempFile( uuidLog+" Agent with invalid user ("+user+") is trying to register.");
				response.sendError(403, "Invalid Request");
				return;
			}
			uuidLog = " ["+user+"]"+uuidLog;
			
			// Ensure the nick name format is valid
			if((null != nick) && (0 < nick.length())) {
				Validator validator=new Validator();
			    String isValidNick = validator.isValidNick(nick);
			    
			    if(false == isValidNick.equalsIgnoreCase("true")) {
		      		if(isValidNick.equals("eG_CLI_0106")){
		      			logToTempFile( uuidLog+" The agent name you are trying to add is not a valid agent name.");
	      			}else if(isValidNick.equals("eG_CLI_0122")){
	      				logToTempFile( uuidLog+" The agent name you are trying to add has more than 32 characters.");
	      			}else if(isValidNick.equals("eG_CLI_0107")){
	      				logToTempFile( uuidLog+" Special characters are not allowed in agent name.");
	      			}else if(isValidNick.equals("eG_CLI_0108")){
	      				logToTempFile( uuidLog+" Space is not allowed in agent name.");
	      			}else if(isValidNick.equals("eG_CLI_0109")){
	      				logToTempFile( uuidLog+" Continuous dots are not allowed in agent name.");
	      			}else if(isValidNick.equals("eG_CLI_0110")){
	      				logToTempFile( uuidLog+" Agent name should not start or end with dot symbol.");
	      			}
		      		response.sendError(403, "Invalid Request");
		      		return;
			    }
			    
			    // Verify the nick names are unique
				EgDiscInfo discInfo = new EgDiscInfo("manager");
				Hashtable nickIPMap = discInfo.getAllNicksIpMap();
				String ipFound = (String) nickIPMap.get(nick);
				if((null!=ipFound) && (0 < ipFound.trim().length()) ) {
					if(false == ipFound.equalsIgnoreCase(ip)) {
						logToTempFile( uuidLog+" Nick name is already mapped to IP "+ipFound+".");
						response.sendError(403, "Invalid Request");
						return;
					}
					EgUuidInfo info = new EgUuidInfo();
					boolean isSuperOU = info.isSuperOrg(user);
					/* Set a default orgName */
					String orgName = "egenterprise";
					if(!isSuperOU)	{
						orgName = info.getSuperOU(user);
					} else {
						orgName=user;
					}
					/* Get all the ous and nicks map*/
					Hashtable ouNicks = info.getAllUsersNickMap(true,true);
					Enumeration ouNames  = ouNicks.keys();
					while(ouNames.hasMoreElements()) {
						String thisOrgName = (String)ouNames.nextElement();
						/* If the ou name does not match current org name */
						if(!thisOrgName.equalsIgnoreCase(orgName)) {
							/* check if the nick name is present in the organization */
							Vector allNicks = (Vector) ouNicks.get(thisOrgName);
							
							/* if the nick is present then reject the request, as the nick is already used by another organization */
							if(allNicks.contains(nick)) {
								ipFound = thisOrgName;
								logToTempFile( uuidLog+" Nick name is already mapped to organization "+ipFound+".");
								response.sendError(403, "Invalid Request");
								return;
							}
						}
					}
				}
			
			IniFile configIniFile = new IniFile(EgInstallInfo.getInstallDir() +"/manager/config/"+"eg_mgrmisc.ini");
			String sessionId = request.getSession().getId();
			EgSpecsInfo specs = new EgSpecsInfo("manager");
			//get the requesting machine's ip from servlet request
			String clientIp = request.getRemoteAddr();
			String xForwardedFor = request.getHeader("x-forwarded-for");
			if((xForwardedFor != null) && (xForwardedFor.length() > 0)){
				clientIp = xForwardedFor;
			}
		    ExternalAgent externalAgent = new ExternalAgent(user,clientIp,sessionId);
		    externalAgent.setUserInterface("Installation");

		    RemoteAgent remoteAgent = new RemoteAgent(user,clientIp,sessionId);
		    remoteAgent.setUserInterface("Installation");
		    
		    if( (null != agentType) && (agentType.equalsIgnoreCase("External")) ) {
		    	String sslProtAgent = "no";
		    	if( (ssl_protected != null) && (ssl_protected.equalsIgnoreCase("true") || ssl_protected.equalsIgnoreCase("yes")) ) {
		    		sslProtAgent = "yes";
		    	}
		    	String addingExternalAgentOutput = externalAgent.add(ip, nick, sslProtAgent);
		    	if(null != addingExternalAgentOutput) {
		    		if(addingExternalAgentOutput.equalsIgnoreCase("eG_CLI_0010")) {
						  logToTempFile( uuidLog+" External agent has been added successfully.");
					  }else if(addingExternalAgentOutput.equalsIgnoreCase("eG_CLI_0059")) {
						  logToTempFile( uuidLog+" The agent name you are trying to add already exists, but the case is different.");
					  }else if(addingExternalAgentOutput.equalsIgnoreCase("eG_CLI_0016")) {
						  logToTempFile( uuidLog+" You have exceeded the number of external/premium agents allowed by your license");
					  }else if(addingExternalAgentOutput.equalsIgnoreCase("eG_CLI_0013")) {
						  logToTempFile( uuidLog+" External agent with client emulation cannot be created using the given agent name as this name is associated with a remote agent.");
					  }
		    	} else {
		    		logToTempFile( uuidLog+" External agent failed to add.");
		    	}
		    	if( sslProtAgent.equalsIgnoreCase("no") ) {
		    		//Add into createRemAgtForExtAgt - if true create remote agent for requested external agent
		        	String flag = configIniFile.getValue("MISC_ARGS","createRemAgtForExtAgt");
		        	if ((null != flag) && (flag.equalsIgnoreCase("true"))) {
		        		String remoteAdditionOutput = remoteAgent.add(ip,nick);
		        		if(null!=remoteAdditionOutput) {
			           		if(remoteAdditionOutput.equalsIgnoreCase("0#eG_CLI_0024" )) {
				     			 logToTempFile( uuidLog+" Remote agent has been added successfully.");
			           		}else if(remoteAdditionOutput.equalsIgnoreCase("-2#eG_CLI_0059" )) {
			           			 logToTempFile( uuidLog+" The agent name you are trying to add already exists, but the case is different.");
			           		}else if(remoteAdditionOutput.equalsIgnoreCase("-4#eG_CLI_0020" )) {
			           			 logToTempFile( uuidLog+" This agent name is used by another agent for client emulation.");
			           		}else if(remoteAdditionOutput.equalsIgnoreCase("-5#eG_CLI_0019" )) {
			           			logToTempFile( uuidLog+" You have exceeded the number of remote/premium agents allowed by your license.");
			           		}
			   			} else {
				     		logToTempFile( uuidLog+" Remote agent failed to add.");
				     	} 
		        	}
		    	}
		    
		    } else if( (null != agentType) && (agentType.equalsIgnoreCase("Remote")) ) {
		    	String remoteAdditionOutput = remoteAgent.add(ip,nick);
		    	if(null!=remoteAdditionOutput) {
		    		if(remoteAdditionOutput.equalsIgnoreCase("0#eG_CLI_0024" )) {
		   			 logToTempFile( uuidLog+" Remote agent has been added successfully.");
		    		}else if(remoteAdditionOutput.equalsIgnoreCase("-2#eG_CLI_0059" )) {
		       			 logToTempFile( uuidLog+" The agent name you are trying to add already exists, but the case is different.");
		    		}else if(remoteAdditionOutput.equalsIgnoreCase("-4#eG_CLI_0020" )) {
		       			 logToTempFile( uuidLog+" This agent name is used by another agent for client emulation.");
		    		}else if(remoteAdditionOutput.equalsIgnoreCase("-5#eG_CLI_0019" )) {
		       			 logToTempFile( uuidLog+" You have exceeded the number of remote/premium agents allowed by your license.");
		    		}
		    	} else {
		     		logToTempFile( uuidLog+" Remote agent failed to add.");
		     	}
		    	
		    	//Add into createExtAgtForRemAgt - if true create external agent for requested remote agent
		    	String flag = configIniFile.getValue("MISC_ARGS","createExtAgtForRemAgt");
		    	if ((null != flag) && (flag.equalsIgnoreCase("true"))) {
		    		String externalAdditionOutput = externalAgent.add(ip,nick,"no");
		    		if(null!=externalAdditionOutput) {
			    		if(externalAdditionOutput.equalsIgnoreCase("eG_CLI_0010" )) {
				     		logToTempFile( uuidLog+" External agent has been added successfully.");
			    		}else if(externalAdditionOutput.equalsIgnoreCase("eG_CLI_0059" )) {
			      			 logToTempFile( uuidLog+" The agent name you are trying to add already exists, but the case is different.");
			    		}else if(externalAdditionOutput.equalsIgnoreCase("eG_CLI_0016" )) {
			       			 logToTempFile( uuidLog+" You have exceeded the number of external/premium agents allowed by your license.");
			    		}
			   		} else {
			    		logToTempFile( uuidLog+" External agent failed to add.");
			    	}
		    	}
		    }
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			try {
				if (objectInputStream != null)
					objectInputStream.close();
			} catch (Exception e2) {			}
		}
	}
	
	
	private void enableSSL() {
		EgSSL ssl = EgSSL.getInstance();
		ssl.enableSSL();
		SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		try {
			TrustManager[] tmgr = new TrustManager[1];
			tmgr[0] = new MyX509TrustManager();
			KeyManager[] km = null;
			SSLContext ctx = SSLContext.getInstance("SSL");
			ctx.init(km, tmgr, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier( new MyHostnameVerifier());
			
		}
		catch (Exception e) {
			System.out.println("Error : Problem in SSL Connection");
		}
	}
	
	private  HttpURLConnection getConnection(URL url)
	{
		
		HttpURLConnection externalAgentConnection = null;
		try {
			externalAgentConnection = (HttpURLConnection) url.openConnection();
			externalAgentConnection.setRequestMethod("POST");
			externalAgentConnection.setDoOutput(true);
			externalAgentConnection.setDoInput(true);
			externalAgentConnection.setUseCaches(false);
			externalAgentConnection.setRequestProperty("Content-Type",
					"application/octet-stream");
			externalAgentConnection.setRequestProperty("Content-length", ""
					+ (0));
		} catch (Exception e) {
			externalAgentConnection = null;
			System.out
					.println("Exception occured while getting HTTP connection for the URL :"
							+ url);
			e.printStackTrace();
		}
		
		return externalAgentConnection;
	}
	
	/**
	 * Periodically (250ms) checks if the given thread is finished or not until the max wait time.
	 * This is to complete a HTTP request as soon as possible. If the thread is not completed by
	 * max wait interval, then it will stop the thread.
	 * 
	 * @param connectionThread The thread that performs I/O with the server.
	 *  
	 * @return the thread status (done - true, not done - false)
	 */
	private static boolean checkForTimeout(ConnectionThread connectionThread) {
		long maxRunTime=(EgConfigInfo.getResponseCodeTimeout/2);
		long timeSlept=0L;
		long sleepInterval=250L;
		while(true) {
			long maxSleepTime=maxRunTime;
			System.out.println("EgConfigureAgentServlet.java checkForTimeout :"+new Date() +": "+maxSleepTime);
			if (EgConfigInfo.todie)
				return false;
			suspendForPeriod(sleepInterval);
			if (connectionThread.done)
				return true;
			timeSlept+=sleepInterval;
			if (timeSlept >= maxRunTime) {
				connectionThread.interrupt();
				Thread.currentThread().yield();
				connectionThread.stop();
				return false;
			}
			if ((maxRunTime-timeSlept) < sleepInterval)
				sleepInterval=(maxRunTime-timeSlept);
		}
	}
	
	/**
	 * This method will suspend the current thread for any given period in milliseconds. 
	 *
	 * @param sleepInterval The time to sleep in milliseconds.
	 */
	private static void suspendForPeriod(long sleepInterval) {
		if (EgConfigInfo.todie)
			return;
		try {
			Thread.sleep(sleepInterval);
		} catch (InterruptedException e) {
		}
	}
	public static void logToTempFile(String msg)
	 	{
	     	PrintWriter out;
	     	String filename = EgInstallInfo.getInstallDir()+"/manager/logs/"+"RegisterExtRemAgentLog";
	 		File f=new File(filename);
			if((f.exists()) && (f.length() >= 1000000)) {
				EgInstallInfo.fileRename(filename,filename+".1");
			}
	     	
	     	try {
			   out = new PrintWriter(new FileWriter(filename, true));
	     	} catch (Exception e) {
				System.out.println("Cannot open log file ");
				return;			
	     	}
		 	EgDateInfo dateInfo = new EgDateInfo();
		 	String date = dateInfo.egetDate(false);
			out.println(new String("["+date+"]"+msg));
		 	out.close();		 	
		}
}
