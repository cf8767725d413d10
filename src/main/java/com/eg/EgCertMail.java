package com.eg;

import zenrero.EgDbAdapterUI;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Constructing this object starts the check at once on its own daemon thread, so it never keeps
 * the JVM alive. It sends the manager-wide mail first, then one mail per valid user id.
 */
public class EgCertMail extends Thread {


	public EgCertMail(){
		setName("EgCertMail");
		setDaemon(true);
		start();	
	}
	
	public void run(){
		try {
				
			sendMgrViolationMail();// Send the manager-wide violation mail

			HashMap<String,String> vaildUsersList = getVaildUsersList();  // user id -> first valid mail id


			EgEndPointsInfo endPointsInfo = new EgEndPointsInfo();
			EgMsUsersInfo msUsersInfo = new EgMsUsersInfo();

			EgUsersInfo usersInfo = new EgUsersInfo();

			EgUuidInfo egUuidInfo = new EgUuidInfo(); 

			int warningDaysLimit = 7;

			if(vaildUsersList != null && vaildUsersList.size() > 0) {

				StringBuffer buffer = null;

				for(String userId : vaildUsersList.keySet()) {
					buffer = new StringBuffer();
					buffer.append("<html><head><meta charset='UTF-8'></head><body><table border=0>");
					String  userMailId = vaildUsersList.get(userId);
					boolean isSuperOrg = false;
					boolean sendMail = false;
					// Only super orgs, orgs and users holding an OU role get a mail. Every other
					// user id is skipped, even with a valid address.
					if(egUuidInfo.isSuperOrg(userId) || egUuidInfo.isOrg(userId)) {
						isSuperOrg = true;
					}else if(egUuidInfo.isUser(userId) && egUuidInfo.hasOURole(userId)){
						isSuperOrg = true;
						// From here the license checks run against the user's direct dependent OU.
						// The mail still goes to the user's own address, read above.
						userId = egUuidInfo.getDirectDependentOU(userId);
					}

					if(isSuperOrg){

						if(usersInfo.isUserBasedLicense()) {
							GroupCertValidator gcv =  new GroupCertValidator(userId);
							boolean userViolation = gcv.checkForUserViolation(userId);
							int aggregationInterval = usersInfo.getWindowValue();
							String licenseType = "Concurrent Users";
							if(EgInstallInfo.isnamedUserLicense){
								licenseType = "Named Users";
							}
							int numberOfViolationForLast =  gcv.getNumberOfViolationForLast(userId,aggregationInterval);										
							// A current violation takes priority. The count over the aggregation
							// window is shown only when there is no current violation.
							if(userViolation){
								sendMail = true;
								buffer.append("<tr><td width='80'  style='color:#ffffff; background: #f47320;font-family:Arial; font-weight:bold; padding: 8px'>"+licenseType+"</td>");
								String message2 = usersInfo.getUserAlertMessage2();
								buffer.append("<td style='background: #fff2e9; padding: 8px;'>"+message2+"</td></tr>");
							}else if(numberOfViolationForLast  > 0){
								sendMail = true;
								buffer.append("<tr><td width='80'  style='color:#ffffff; background: #f47320;font-family:Arial; font-weight:bold; padding: 8px'>"+licenseType+"</td>");
								String message = usersInfo.getUserAlertMessage(aggregationInterval,numberOfViolationForLast);
								buffer.append("<td style='background: #fff2e9; padding: 8px;'>"+message+"</td></tr>");

							}
						}



						if(EgInstallInfo.isEUCEndPointsLicense){

							
							Map<String, String> endPointMap = endPointsInfo.getEndPointsCertAlertForMgrWarningMsg(userId);

							if(endPointMap != null && endPointMap.size() > 0) {


								buffer.append("<tr><td width='80'  style='color:#ffffff; background: #f47320;font-family:Arial; font-weight:bold; padding: 8px'>Endpoints</td>");

								if(endPointMap.containsKey("endPointMsgOne")){
									sendMail = true;
									String endPointMsg = endPointMap.get("endPointMsgOne");
									buffer.append("<td style='background: #fff2e9; padding: 8px;'>"+endPointMsg+"</td></tr>");
								}else if(endPointMap.containsKey("endPointMsgTwo")){
									sendMail = true;
									String endPointMsg = endPointMap.get("endPointMsgTwo");
									buffer.append("<td style='background: #fff2e9; padding: 8px;'>"+endPointMsg+"</td></tr>");
								}
							}

						}

						if(EgInstallInfo.isO365UsersLicense){
							
							Map<String, String> msUserMap = msUsersInfo.getO365AlertForMgrLicenseViolationMsg(userId);

							if(msUserMap != null && msUserMap.size() > 0) {
								buffer.append("<tr><td width='80' style='color:#ffffff; background: #f47320;font-family:Arial; font-weight:bold; padding: 8px'>O365 Users</td>");
								if(msUserMap.containsKey("msUsersMsgOne")){
									sendMail = true;
									String msUserMsg = msUserMap.get("msUsersMsgOne");
									buffer.append("<td style='background: #fff2e9; padding: 8px;'>"+msUserMsg+"</td></tr>");
								}else if(msUserMap.containsKey("msUsersMsgTwo")){
									sendMail = true;
									String msUserMsg = msUserMap.get("msUsersMsgTwo");
									buffer.append("<td style='background: #fff2e9; padding: 8px;'>"+msUserMsg+"</td></tr>");
								}
							}

						}
						
						// A mail goes out only if at least one section wrote a message row.
						// Otherwise the buffer for this user is discarded.
						if(sendMail) {
							String mailSub = "eG Enterprise - Subscription license violation warning!";
							IniFile mgrSvcIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
							String egMgrModel = mgrSvcIniFile.getValue("MISC_ARGS","eGMgrModel");
							// The "msp" manager model only changes the subject to the Cloud
							// wording. The match ignores case.
							if(egMgrModel != null  && egMgrModel.equalsIgnoreCase("msp") ){
								mailSub = "eG Enterprise Cloud - Subscription  license violation warning!";
							}
							
							buffer.append("</table>");
							buffer.append("</body></html>");
							
							sendCertAlertMail(mailSub,buffer.toString(),userMailId);
						}
						
					}
				}
			}

		} catch (Exception e) {
			System.out.println("EgCertMail failed");
			e.printStackTrace();
		}	
	}
	
	
private HashMap<String,String> getVaildUsersList(){
	
	HashMap<String, String> vaildUsersList = new HashMap<String, String>();
	EgDbAdapterUI  DB = EgDbAdapterTypeUI.getObject();
	try{
		DB.setConnection();
		String query = DB.queryForUserViolationMsg();
		ResultSet rs = DB.dbselect(query);
		while (rs.next()) {
			String userId = rs.getString("user_id");
			String userMailId = rs.getString("user_mailid");

			if(userMailId != null && userMailId.indexOf("@") != -1 ) {
				userMailId = userMailId.substring(userMailId.indexOf("To:") + 3);
				// As it is a group mail id remove all cc ids.
				int index = userMailId.indexOf(":");
				// Everything after the next ":" is cut off, so cc addresses are dropped.
				if (index != -1) {
					userMailId = userMailId.substring(0,index);
				}

				StringTokenizer tokens = new StringTokenizer(userMailId, ",");
				while (tokens.hasMoreTokens()) {
					userMailId = tokens.nextToken();
					if (userMailId.indexOf("@") != -1) {
						vaildUsersList.put(userId, userMailId);
						break;
					}
				}

			}
		}

		if (rs != null)rs.close();
	}catch(Exception e){
		e.printStackTrace();
	}finally{
		DB.release_Connection(false);
		EgDbAdapterTypeUI.releaseObject(DB); 
	}	
	return vaildUsersList;
}


	//Send mail to manager violation

	private void sendMgrViolationMail(){

		EgUsersInfo usersInfo = new EgUsersInfo();		
		int  numberOfViolationForLast = 0;
		int aggregationInterval = 0;
		boolean sendMail = false;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html><head><meta charset='UTF-8'></head><body><table border=0>");
		String mailSub = "";

		if(usersInfo.isUserBasedLicense()) {
			String licenseType = "Concurrent Users";
			if(EgInstallInfo.isnamedUserLicense){
				licenseType = "Named Users";
			}
			IniFile iniFile  = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_ui.ini");
			String userAlertValue = iniFile.getValue("LICENSE_EXPIRY_ALERT", "MailAlertForUserLicense");
			if(userAlertValue == null  ||  userAlertValue.trim().equalsIgnoreCase("false")  ||  userAlertValue.trim().equalsIgnoreCase("no")  ){
				// Returning here leaves the whole method, not just this section. Later sections
				// and any rows already built are not sent.
				return;
			}

			if(usersInfo.isUserViolationOccured()){
				sendMail = true;
				buffer.append("<tr><td width='80' style='color:#ffffff; background: #f47320;font-family:Arial; font-weight:bold; padding: 8px'>"+licenseType+"</td>");
				String message2 = usersInfo.getAlertMessage2();
				buffer.append("<td style='background: #fff2e9; padding: 8px;'>"+message2+"</td></tr>");
			}else{
				aggregationInterval = usersInfo.getWindowValue();
				numberOfViolationForLast =  usersInfo.getNumberOfViolationForLast(aggregationInterval);
				if(numberOfViolationForLast  > 0){
					sendMail = true;
					buffer.append("<tr><td width='80' style='color:#ffffff; background: #f47320;font-family:Arial; font-weight:bold; padding: 8px'>"+licenseType+"</td>");
					String message = usersInfo.getAlertMessage(aggregationInterval,numberOfViolationForLast);
					buffer.append("<td style='background: #fff2e9; padding: 8px;'>"+message+"</td></tr>");
				}
			}	
		}

		if(EgInstallInfo.isEUCEndPointsLicense){

			IniFile iniFile  = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_ui.ini");
			String endpointAlertValue = iniFile.getValue("LICENSE_EXPIRY_ALERT", "MailAlertForEndpointLicense");
			if(endpointAlertValue == null  ||  endpointAlertValue.trim().equalsIgnoreCase("false")  ||  endpointAlertValue.trim().equalsIgnoreCase("no")  ){
				// Returning here leaves the whole method, so the O365 section is skipped and the
				// user row above is not sent.
				return;
			}

			EgEndPointsInfo endPointsInfo = new EgEndPointsInfo();
			if(endPointsInfo.isEUCUsersViolationOccured()){
				sendMail = true;
				buffer.append("<tr><td width='80' style='color:#ffffff; background: #f47320;font-family:Arial; font-weight:bold; padding: 8px'>Endpoints</td>");
				String message2 = endPointsInfo.getAlertMessage2();
				buffer.append("<td style='background: #fff2e9; padding: 8px;'>"+message2+"</td></tr>");
			}else{
				aggregationInterval = endPointsInfo.getWindowValue();
				numberOfViolationForLast =  endPointsInfo.getNumberOfViolationForLast(aggregationInterval);
				if(numberOfViolationForLast  > 0){
					sendMail = true;
					buffer.append("<tr><td width='80' style='color:#ffffff; background: #f47320;font-family:Arial; font-weight:bold; padding: 8px'>Endpoints</td>");
					String message = endPointsInfo.getAlertMessage(aggregationInterval,numberOfViolationForLast);
					buffer.append("<td style='background: #fff2e9; padding: 8px;'>"+message+"</td></tr>");
				}
			}	
		}

		if(EgInstallInfo.isO365UsersLicense){

			IniFile iniFile  = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_ui.ini");
			String o365AlertValue = iniFile.getValue("LICENSE_EXPIRY_ALERT", "MailAlertForO365License");
			if(o365AlertValue == null  ||  o365AlertValue.trim().equalsIgnoreCase("false")  ||  o365AlertValue.trim().equalsIgnoreCase("no")  ){
				// Returning here drops the rows already built for users and endpoints.
				return;
			}

			EgMsUsersInfo msUsersInfo = new EgMsUsersInfo();
			if(msUsersInfo.isMsUserViolationOccured()){
				sendMail = true;
				buffer.append("<tr><td width='80' style='color:#ffffff; background: #f47320;font-family:Arial; font-weight:bold; padding: 8px'>O365 Users</td>");
				String message2 = msUsersInfo.getAlertMessage2();
				buffer.append("<td style='background: #fff2e9; padding: 8px;'>"+message2+"</td></tr>");
			}else{
				aggregationInterval = msUsersInfo.getWindowValue();
				numberOfViolationForLast =  msUsersInfo.getNumberOfViolationForLast(aggregationInterval);
				if(numberOfViolationForLast  > 0){
					sendMail = true;
					buffer.append("<tr><td width='80' style='color:#ffffff; background: #f47320;font-family:Arial; font-weight:bold; padding: 8px'>O365 Users</td>");
					String message = msUsersInfo.getAlertMessage(aggregationInterval,numberOfViolationForLast);
					buffer.append("<td style='background: #fff2e9; padding: 8px;'>"+message+"</td></tr>");
				}
			}	
		}

		if(sendMail) {

			mailSub = "eG Enterprise - License violation warning!";
			IniFile mgrSvcIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
			String egMgrModel = mgrSvcIniFile.getValue("MISC_ARGS","eGMgrModel");
			if(egMgrModel != null  && egMgrModel.equalsIgnoreCase("msp") ){
				mailSub = "eG Enterprise Cloud - License violation warning!";
			}
			buffer.append("</table>");
			buffer.append("</body></html>");
			// An empty address makes sendCertAlertMail use the manager recipient list instead of a
			// single user.
			sendCertAlertMail(mailSub,buffer.toString(),"");
		}
	}




	private void sendCertAlertMail(String mailSub, String mailMsg, String userMailId){
		IniFile iniFile = new IniFile(EgConfigInfo.egMgrConfigDir+"eg_services.ini");
		String host = iniFile.getValue("MISC_ARGS", "MailHost");
		String port = iniFile.getValue("MISC_ARGS", "MailPort");
		String user = iniFile.getValue("MISC_ARGS", "MailUser");
		String passwd = iniFile.getValue("MISC_ARGS", "MailPasswd");
		String protocol=iniFile.getValue("MISC_ARGS", "MailHostProtocol");
		// Empty credentials become null. The password is stored encrypted and is decrypted only
		// when present.
		if(user==null || user.equals(""))user=null;
		if(passwd==null || passwd.equals(""))passwd=null;
		if(passwd!=null) passwd=EgCrypt.decrypt(passwd);
		// Port defaults to 25 and protocol to SMTP when they are not set.
		if(port==null || port.equals(""))port="25";
		if(protocol==null || protocol.equals(""))protocol="SMTP";


		// Manager mail: the first recipient is MailSender, followed by each comma-separated id in
		// SendLicVioMailTo.
		if(userMailId.equals("")){
			String mailFrom=iniFile.getValue("MISC_ARGS", "MailSender");
			String eGMailFrom=iniFile.getValue("MISC_ARGS", "LicenseMgrMailid");



			String authenticationType = iniFile.getValue("OAUTH2_DETAILS", "AuthenticationType");
			// With oAuth2, the oauth user is both the sender and the first recipient.
			if(authenticationType !=null && authenticationType.equalsIgnoreCase("oAuth2")) {
				mailFrom = iniFile.getValue("OAUTH2_DETAILS", "oauthUser");
				eGMailFrom = mailFrom;
			}

			ArrayList to2=new ArrayList();
			to2.add(mailFrom);
			// licence violation related mail

			String opCentreMail = iniFile.getValue("MISC_ARGS", "SendLicVioMailTo");

			if(opCentreMail != null  && opCentreMail.length() > 0){

				StringTokenizer tok = new StringTokenizer(opCentreMail, ",");
				String mailId = "";
				while(tok.hasMoreTokens()) {
					mailId = tok.nextToken();
					to2.add(mailId);
				}
			}			
			LicenseExpiryManager cf=new LicenseExpiryManager();
			cf.sendCertExpiryMail(host,port,user,passwd,protocol,eGMailFrom,to2,mailSub,mailMsg.toString(),iniFile.getValue("MISC_ARGS", "MailHomeUrl"));
		}else{

			// User mail goes only to that user's address. The sender is LicenseMgrMailid, or the
			// oauth user under oAuth2.
			ArrayList ugMailIds = new ArrayList();
			ugMailIds.add(userMailId);
			LicenseExpiryManager cf=new LicenseExpiryManager();
			String eGMailFrom=iniFile.getValue("MISC_ARGS", "LicenseMgrMailid");

			String authenticationType = iniFile.getValue("OAUTH2_DETAILS", "AuthenticationType");
			if(authenticationType !=null && authenticationType.equalsIgnoreCase("oAuth2")) {
				eGMailFrom = iniFile.getValue("OAUTH2_DETAILS", "oauthUser");
			}

			cf.sendCertExpiryMail(host,port,user,passwd,protocol,eGMailFrom,ugMailIds,mailSub,mailMsg.toString(),iniFile.getValue("MISC_ARGS", "MailHomeUrl"));
		}
	}


}
