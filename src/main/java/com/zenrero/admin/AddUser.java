package com.zenrero.admin;

import com.eg.CertValidator;
import com.eg.EgCloneUser;
import com.eg.EgConfigFilesSync;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgInstallInfo;
import com.eg.EgManagersIniForManager;
import com.eg.EgMappingInfo;
import com.eg.EgMemInfo;
import com.eg.EgMgrInit;
import com.eg.EgUuidInfo;
import com.eg.GroupCertValidator;
import com.eg.IniFile;
import com.eg.TransmitInfosToAllSMs;
import com.eg.UpdateAndTransmitUserInfo;
import com.zenrero.EgUserPreferences;
import com.zenrero.EgUserRole;
import com.zenrero.admin.mfa.GoogleAuthenticator;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.EgComponentUserMappingBean;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;
import zenrero.UserBean;
import zenrero.reporter.ErUserData;

import java.sql.ResultSet;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class AddUser {
	private String userName = null;
	private String userType = null;
	private String remoteIP = null;
	private String sessionID = null;
	private Validator validator = null;
	private EgMappingInfo mappingInfo = null;
	private String configFrom = "web";

	UpdateAndTransmitUserInfo updateAndTransmitUserInfo = new UpdateAndTransmitUserInfo();
	EgComponentUserMappingBean ecumb = new EgComponentUserMappingBean();
	String uiFile = "eg_ui.ini";
	String iniFileDir = EgInstallInfo.getInstallDir() + "/manager/config/"; 
	IniFile egUI = new IniFile(iniFileDir + uiFile);
	String currentDateFormat = egUI.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
	EgDateInfo dateInfo = new EgDateInfo();
	UserBean user = new UserBean(true);
	EgUserPreferences eg_pref = null;
	public AddUser(){
		
	}
	public AddUser(String userName,String remoteIP, String sessionID)
	{
		this.userName=userName;	
		this.remoteIP = remoteIP;
		this.sessionID = sessionID;
		ErUserData userDate = new ErUserData(userName, false);
		UserBean userData = userDate.getUser(userName);
		String userlocale = userData.getLanguage();
		mappingInfo = new EgMappingInfo(userlocale);
		validator = new Validator(userlocale);
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public String dbUserMap(String dbUser) {
		String mappedUser = StringUtils.replace(dbUser, "'", "^");
		String uiFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		String uiFile = "eg_ui.ini";

		IniFile ms = EgConfigFilesSync.getInstance(uiFileDir + uiFile, true);

		ms.setValue("USER_DBUSER_MAP", dbUser, mappedUser);
		ms.setValue("DBUSER_USER_MAP", mappedUser, dbUser);
		ms.saveFile();	
		EgConfigFilesSync.releaseInstance(ms);
		return mappedUser;
	}
	
	public void setUserInterface(String userInterface) {
		configFrom = userInterface;
	}
	public ArrayList getArgs(Hashtable hashtable, String method)
	{
		if(hashtable!=null && method!=null)
		{	
			Object[] objectarray = null;
			Class[] classarray = null;
			ArrayList arraylist = (ArrayList)new ArrayList();
			if(method.equalsIgnoreCase("Add") || method.equalsIgnoreCase("Modify"))
			{	
				classarray = (new Class[] {hashtable.getClass() });
				objectarray = (new Object[] {hashtable });
				arraylist.add(classarray);
				arraylist.add(objectarray);
			}
			return arraylist;
		}
		return null;
		
	}
	public void  setMonitorHomePage(String userName,String homeTab){
      String queryStr="update user_pref set monitor_home='"+escapeSql(homeTab)+"' where user_id='"+escapeSql(userName)+"'";
		updateAndTransmitUserInfo.dbupdate(queryStr);

	}
	public void  setTimeZone(String userName,String timezone){
       String queryStr="update user_pref set timezone='"+escapeSql(timezone)+"' where user_id='"+escapeSql(userName)+"'";
		updateAndTransmitUserInfo.dbupdate(queryStr);
	
	}
	
	public boolean createUser(Hashtable hashtable, String methodName) {
		String userId = (String) hashtable.get("uname");
		if (userId != null && userId.indexOf("'") != -1)
			userId = dbUserMap(userId);
		String password = (String) hashtable.get("upass");
		String plainText = password;
		password = EgCrypt.encrypt(password);
		String existingPass = (String) hashtable.get("existingPass");
		String entitytype = (String)hashtable.get("entitytype");
		String org = (String)hashtable.get("org");
		String userType = (String) hashtable.get("utype");
		boolean monitorFlag = EgUserRole.getRoleObject(userType)
				.hasMonitorAccess();
		String expiryDate = (String) hashtable.get("uvalidtill");
		String high = "";
		String low = "";
		String medium = "";
		String mailIDs = "";
		String toEmail = (String) hashtable.get("tomailid");
		String ccEmail = (String) hashtable.get("ccmailid");
		String bccEmail = (String) hashtable.get("bccmailid");
		String remoteControlEnabled = "false";
		String remoteControlActions = "NotApplicable";
		String timeliness = "";
		HashMap map = new HashMap();
		if (monitorFlag) {
			String alarmDisplay = "";
			String alarm_flag = "";
			String sep = ",";
			high = (String) hashtable.get("high");
			low = (String) hashtable.get("low");
			medium = (String) hashtable.get("medium");
			if ((ccEmail == null) || (ccEmail.equals("null")))
				ccEmail = "";
			if ((bccEmail == null) || (bccEmail.equals("null")))
				bccEmail = "";
			StringTokenizer st1 = new StringTokenizer(ccEmail, sep);
			StringBuffer cc = new StringBuffer();
			StringBuffer bcc = new StringBuffer();
			StringBuffer remoteEnabledActions = new StringBuffer();
			StringBuffer remoteControlActionsBuff = new StringBuffer();
			StringBuffer remoteControlCommandsBuff = new StringBuffer();
			if ((high != null) || (low != null) || (medium != null)) {
				int thres = st1.countTokens();
				int n = 0;
				String ccQualifier = "cc:";
				while (st1.hasMoreTokens()) {
					String next = st1.nextToken();
					cc.append(ccQualifier);
					cc.append(next);
					if (thres == (n + 1))
						;
					else {
						cc.append(sep);
					}
					n++;
				}

				st1 = new StringTokenizer(bccEmail, sep);
				thres = st1.countTokens();
				n = 0;
				String bccQualifier = "bcc:";
				while (st1.hasMoreTokens()) {
					String next = st1.nextToken();
					bcc.append(bccQualifier);
					bcc.append(next);
					if (thres == (n + 1))
						;
					else
						bcc.append(sep);
					n++;
				}
			}
			if ((toEmail != null) && (!toEmail.equals("")))
				mailIDs = "To:" + toEmail;
			if ((cc != null) && (!cc.toString().equals("")))
				mailIDs = mailIDs + sep + cc.toString();
			if ((bcc != null) && (!bcc.toString().equals("")))
				mailIDs = mailIDs + sep + bcc.toString();
		}
		if (!monitorFlag)
			mailIDs = "";
		String alarm_flag = "";
		String notifyType = (String) hashtable.get("notify");
		String msgMode = (String) hashtable.get("msgmode");
		String alarmtype = "";
		if(monitorFlag)
		{
			notifyType = "N";
			msgMode = "H";
			boolean remoteControlEnabledInLicense = EgMemInfo.remoteEnabled;
			if ((userType != null) && (!userType.equals("AlarmViewer"))&&(!userType.equals("SuperAlarmViewer"))) {
				
				remoteControlActions = (String) hashtable
						.get("remotecontrolactions");
				if(remoteControlActions==null || (remoteControlActions=remoteControlActions.trim()).length()==0)
					remoteControlActions="All";
				if(remoteControlEnabledInLicense)
				{
					String remoteControlEnabledValue = (String) hashtable
							.get("remotecontrolenabled");
					if (remoteControlEnabledValue != null
							&& remoteControlEnabledValue
									.equalsIgnoreCase("true")) {

						String execCommands = (String) hashtable
								.get("execCommands");
						if (execCommands == null || execCommands.trim().length()==0)
							execCommands = "false";
						remoteControlEnabled = remoteControlEnabledValue + "#" + execCommands;
					}
				}
			}
			if (high != null)
				alarm_flag = alarm_flag + "H";
			if (medium != null)
				alarm_flag = alarm_flag + "I";
			if (low != null)
				alarm_flag = alarm_flag + "L";
			alarmtype = "HIL";
			eg_pref = EgUserPreferences.getUserPreferences(userId);
		}
		if(!(userType.equalsIgnoreCase("AlarmViewer") && userType.equalsIgnoreCase("SuperAlarmViewer"))){
			timeliness = "2 weeks";
		}
		else{
			timeliness ="null";
		}
		String reporterRestrictedTimeline = (String) hashtable.get("reportertimeline");
		
		if(reporterRestrictedTimeline!=null && reporterRestrictedTimeline.length()>0)
		{
				timeliness = reporterRestrictedTimeline;				
		}
		int i = 0;
		boolean success;
		if ((methodName != null) && methodName.equals("Add")) {
			success = updateAndTransmitUserInfo.addUser(userId, password, userType,
					expiryDate, mailIDs, alarm_flag, notifyType, msgMode,remoteControlEnabled, timeliness);
		} else {
			success = updateAndTransmitUserInfo.changeUserProfile(userId, password,
					userType, expiryDate, mailIDs, alarm_flag, notifyType,
					msgMode, remoteControlEnabled,userId, timeliness);
		}
		if (success) {
			EgUuidInfo egUuid = new EgUuidInfo();
			IniFile ms = EgConfigFilesSync.getInstance(EgInstallInfo
					.getInstallDir()
					+ "/manager/config/eg_uuid.ini", true);
			IniFile egmgrmisc = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_mgrmisc.ini");
			if (methodName != null && methodName.equals("Add")) {
				if(remoteControlActions.equalsIgnoreCase("All"))
				{
					updateAndTransmitUserInfo.updateUserCommandsIni(userId,"All"); 
				}else if(remoteControlActions.equalsIgnoreCase("Custom"))
				{
					updateAndTransmitUserInfo.updateUserCommandsIni(userId,"Custom"); 
				}
				if (entitytype.equalsIgnoreCase("user")) {
					ms.setValue("ORGANIZATION_MAPPING", userId, org);
					// CLONE USER for SHARE ROLES
					boolean shareRoleFlag = false;
					if (org != null && !org.equalsIgnoreCase("egenterprise"))
						shareRoleFlag = egUuid.isShareRole(userType);
					if (shareRoleFlag) 
					{
						ArrayList<String> userAttrs = new ArrayList<String>();
						ArrayList<String> userAttrTypes = new ArrayList<String>();
						userAttrs.add(userId);// Useranst
						userAttrs.add(password);// pwdst
						userAttrs.add(expiryDate);// expiryst
						userAttrs.add(mailIDs);// emailst
						userAttrs.add(""); // cellphst
						userAttrs.add(""); // description
						userAttrs.add(org);
						userAttrTypes.add("Infrastructure_Elements");
						EgCloneUser clone = new EgCloneUser(org, userId,password);
						clone.setAttributes(userAttrs, userAttrTypes);
						clone.cloneUser();
					}
				} else if (entitytype.equalsIgnoreCase("organization") || entitytype.equalsIgnoreCase("suborganization")) {
					String uuid = GoogleAuthenticator.getRandomSecretKey();
					uuid=StringUtils.replace(uuid, " ", "");
					boolean found = false;
					String uID[] = ms.getVariables("UUID");
					ArrayList<String> uuids=null;
					if(uID==null)
					{
						uuids= new ArrayList<String>();
						
					}
					else
					{	
						uuids = new ArrayList<String>(Arrays.asList(uID));
					}
					if (uuids != null && uuids.size() > 0) 
					{
						while (!found) 
						{
							if (!uuids.contains(uuid)) 
							{
								found = true;
								break;
							}
							uuid = GoogleAuthenticator.getRandomSecretKey();
						}
					}
	
					ms.setValue("UUID", uuid, EgCrypt.encrypt(userId + "\""
							+ expiryDate));
					ms.setValue("ORG_EXPIRY_DATE", userId, expiryDate);
					if(entitytype.equalsIgnoreCase("organization")) {
						ms.setValue("ORG_UUID", userId, uuid);
					}else{
						ms.setValue("ORGANIZATION_MAPPING", userId, org);
						if(egUuid.isSuperOrg(org))
							ms.setValue(org, userId, uuid);
						else
							ms.setValue(egUuid.getSuperOU(org), userId, uuid);
					}
	
					String dalph = egmgrmisc.getValue("DEFAULT_LICENSING_POLICY", "DALPH");
					String dalpd = egmgrmisc.getValue("DEFAULT_LICENSING_POLICY", "DALPD");
	
					if(!StringUtils.isNull(dalph) && !StringUtils.isNull(dalpd))
					{				
						IniFile dae = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+ "/manager/config/eg_downloadagent.ini", true);
						dae.setValue(userId, "LimitPerDay", dalpd);
						dae.setValue(userId, "LimitPerHour", dalph);
						dae.saveFile();
						EgConfigFilesSync.releaseInstance(dae);
					}
					boolean isconcurrentUserLicense = EgInstallInfo.isconcurrentUserLicense;
					boolean isnamedUserLicense = EgInstallInfo.isnamedUserLicense;
					String enableIaMInLicense ="false";
					if(isconcurrentUserLicense || isnamedUserLicense)
					{
						 enableIaMInLicense ="true";
					}
					String oou = "egenterprise";
					if(!entitytype.equalsIgnoreCase("Organization"))
					{
						oou = org;
					}
					CertValidator subOrgCertValidator = new CertValidator();
			        int totalMonitorsCount = subOrgCertValidator.getAllowedTotalCount();
			        int basicMonitorsCount = subOrgCertValidator.getAllowedBasicCount();
			        int networkDevicesCount = subOrgCertValidator.getAllowedNetworkDevicesCount();
			        int allowedUsers = 0;
			        int endPointsAllowedCount = EgMemInfo.users;
			        String allowedUsersCount = null;
			    		if(enableIaMInLicense.equalsIgnoreCase("true")){
			    			long allowedconcurrentUsers = EgInstallInfo.allowedConcUsers;
						long allowednamedUser = EgInstallInfo.allowedNamedUsers;
						allowedUsersCount = isconcurrentUserLicense ? String.valueOf(allowedconcurrentUsers) : String.valueOf(allowednamedUser);
						allowedUsers = 	Integer.parseInt(allowedUsersCount);
						if(allowedUsersCount.equals("-") || allowedUsersCount.equals("-1")){
							allowedUsers = -1;
						}
			    		}
			    		ArrayList<String> usrsAllowedCount = new ArrayList<String>();
			    		
						usrsAllowedCount.add(String.valueOf(totalMonitorsCount));
						usrsAllowedCount.add(String.valueOf(basicMonitorsCount));
						usrsAllowedCount.add(String.valueOf(networkDevicesCount));
						usrsAllowedCount.add(String.valueOf(allowedUsers));
						usrsAllowedCount.add(String.valueOf(endPointsAllowedCount));
						
						IniFile ms1= new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_usercompmapping.ini");
						String org_devices ="";
						String devices ="";
						String org_enterprise_concurrentUser ="";
						String enterprise_concurrentUser="";
						String[] uA = ms1.getVariables("Users_Allowed_Count");
						ArrayList<String> allowedDevices = new ArrayList<String>(Arrays.asList(uA));
						ArrayList<String> devicesAllowed = new ArrayList<String>();
			    		
											if(!allowedDevices.contains(oou)){
												List<String> nodes = egUuid.getOrgNames(oou);
												String contractInfo = "";
												for( int inc = 0; inc < nodes.size(); inc++){
													contractInfo = ms1.getValue("Users_Allowed_Count", nodes.get(inc).toString().trim());
										              if((contractInfo  !=  null) && (contractInfo.length() > 0)){
										            	  	devicesAllowed = StringUtils.egTokenizer(EgCrypt.decrypt(contractInfo),"#");
										              	break;
										              }
										              
											   	}
											 }else{
												 devicesAllowed = StringUtils.egTokenizer(EgCrypt.decrypt(ms1.getValue("Users_Allowed_Count",oou)),"#");
								 			}
										 if(devicesAllowed!=null && devicesAllowed.size()>0){
							    				org_devices = devicesAllowed.get(0).toString();	
										    	devices = devicesAllowed.get(1).toString();	
										    	String networkDevices = devicesAllowed.get(2).toString();
										    	org_enterprise_concurrentUser="";
										    	enterprise_concurrentUser="";
										    	if(!enableIaMInLicense.equalsIgnoreCase("true") && (!(devicesAllowed.size() == 5))){
										    	 org_enterprise_concurrentUser = "0";
										    	enterprise_concurrentUser = devicesAllowed.get(3).toString();
									     	}else{
									     		org_enterprise_concurrentUser = devicesAllowed.get(3).toString();
										    	enterprise_concurrentUser = devicesAllowed.get(4).toString();
									     	}
										    	ArrayList<String> limit = new ArrayList<String>();
										    	limit.add(org_devices);
										    	limit.add(devices);
										    	limit.add(networkDevices);
										    	limit.add(org_enterprise_concurrentUser);
										    	limit.add(enterprise_concurrentUser);
										    	
							           }
									String epEncrString="";
									String[] avrgInternalMetricsDefinedByManager = {"TotalMonitors","BasicMonitors","NetworkDevices","UserBased","MonitorUsers","EndPointsCount","O365UsersCount"};
									if(avrgInternalMetricsDefinedByManager.length>0){
										String customerID = (String) hashtable.get("customerId");
										if(customerID != null && customerID.length()>0){	
											// Order : TotalMonitors,BasicMonitors,NetworkDevices,UserBased,MonitorUsers
											String osCount =(String) hashtable.get("osCount"); // Basic Monitors
											String appCount =(String) hashtable.get("appsCount");
											String concurrentUser =(String) hashtable.get("concUser");
											for(int j=0; j<avrgInternalMetricsDefinedByManager.length;j++){
												String metricName = avrgInternalMetricsDefinedByManager[j];
												String value = egmgrmisc.getValue("DEFAULT_LICENSING_POLICY",metricName);												
												if(metricName.equalsIgnoreCase("UserBased")){	
													if(enableIaMInLicense.equalsIgnoreCase("true")){
														if(concurrentUser != null && concurrentUser.length()> 0){//Need to provide some kind of validation
															epEncrString+=concurrentUser+"#";
														}else{
															epEncrString+="0#";	
														}
													}else{
														epEncrString+="0#";
													}
													
												}else if(metricName.equalsIgnoreCase("TotalMonitors")){													
														String toatlMetricsCountAllowed = value;
														try{
															 toatlMetricsCountAllowed = String.valueOf(Integer.parseInt(appCount)+Integer.parseInt(osCount));
														}catch(Exception e){
															 toatlMetricsCountAllowed = value;
														}
														if(toatlMetricsCountAllowed != null && toatlMetricsCountAllowed.length()>0){
															epEncrString+=toatlMetricsCountAllowed+"#";
														}else{
															epEncrString+="0#";
														}
												}else if(metricName.equalsIgnoreCase("BasicMonitors")){
														if(osCount != null && osCount.length()> 0){
															epEncrString+=osCount+"#";
														}else{
															epEncrString+="0#";
														}
												}else{
													epEncrString+="0#";
												}							
											}
										}else{
											for(int j=0; j<avrgInternalMetricsDefinedByManager.length;j++){ // Default policy values
												String metricName = avrgInternalMetricsDefinedByManager[j];
												String value = egmgrmisc.getValue("DEFAULT_LICENSING_POLICY",metricName);												
												if(metricName.equalsIgnoreCase("UserBased") && enableIaMInLicense.equalsIgnoreCase("false")){														
													epEncrString+="0#";
												}else{
													epEncrString+=value+"#";
												}
											}
										}
										epEncrString = epEncrString.substring(0, epEncrString.length()-1);
										epEncrString  = EgCrypt.AESencrypt(epEncrString);
										if(epEncrString != null && !epEncrString.equals("")){
											IniFile ms2= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+ "/manager/config/eg_usercompmapping.ini");
											ms2.setValue("Users_Allowed_Count",userId, epEncrString);
											ms2.saveFile();
											EgConfigFilesSync.releaseInstance(ms2);
										}
										
									}
					}
			} else {
				if (entitytype.equalsIgnoreCase("user")) {
					ms.setValue("ORGANIZATION_MAPPING", userId, org);
				} else  {
					if (entitytype.equalsIgnoreCase("organization")	|| entitytype.equalsIgnoreCase("suborganization")) {
						String oldExpiryDate = ms.getValue("ORG_EXPIRY_DATE",userId);
						boolean isSuperOrg = egUuid.isSuperOrg(userId);
						egUuid.isOrg(userId);
						if (!oldExpiryDate.equalsIgnoreCase(expiryDate)) {
							
							if(!expiryDate.equalsIgnoreCase("12/12/9999"))
							{	
								SimpleDateFormat sdfOld = new SimpleDateFormat("MM/dd/yyyy");
								Date orgExpirydate = new Date();
								Date newExpirydate = new Date();
								try {
									orgExpirydate = sdfOld.parse(expiryDate);
									newExpirydate = sdfOld.parse(oldExpiryDate);
								} catch (Exception ex) {
								}
								long dateDiff = orgExpirydate.getTime()	- newExpirydate.getTime();
									if(dateDiff<0)
									{
										TreeSet users =	egUuid.getAllUsersUnderOrg(userId);
										if(users.size()!=0){
											Iterator itr=users.iterator();
											while(itr.hasNext())
											{
												String curUser=(String) itr.next();
												String oldExpirydate=egUuid.getExpiryDateOfUser(curUser);									
												
												if(oldExpirydate!=null && !oldExpirydate.equalsIgnoreCase("null"))
												{
													if(oldExpirydate.indexOf("9999-12-12 23:59:59")==-1)
													{											
														oldExpirydate=(DateUtil.changeDateFormat(oldExpirydate.substring(0,10),"yyyy-MM-dd","MM/dd/yyyy"));			
													}
													else{
														oldExpirydate="12/12/9999";
													}
													
													sdfOld = new SimpleDateFormat("MM/dd/yyyy");
													orgExpirydate = new Date();
													newExpirydate = new Date();
													try {
														orgExpirydate = sdfOld.parse(oldExpirydate);
														newExpirydate = sdfOld.parse(expiryDate);
													} catch (Exception ex) {
													}
													dateDiff = orgExpirydate.getTime()	- newExpirydate.getTime();
													if(dateDiff>0)
													map.put(curUser,expiryDate);
												}
											}
									}
									}
							}
							ms.setValue("ORG_EXPIRY_DATE", userId, expiryDate);
								String user = "";
								String orgUUID = "";
								if(isSuperOrg)
								orgUUID = ms.getValue("ORG_UUID", userId);
								else
								orgUUID = ms.getValue(egUuid.getSuperOU(userId), userId);
								user = userId + "\"" + expiryDate;
								ms.setValue("UUID", orgUUID, EgCrypt.encrypt(user));
							}
						}
					}
				if (!StringUtils.isNull(plainText)
						&& !StringUtils.isNull(existingPass)
						&& !existingPass.equals(plainText)) {
					IniFile egMgrMisc = EgConfigFilesSync.getInstance(
							EgInstallInfo.getInstallDir()
									+ "/manager/config/eg_mgrmisc.ini", true);
					egMgrMisc.setValue("LAST_PASSWORD_CHANGE_TIME", userId,
							Long.toString(System.currentTimeMillis()));
					egMgrMisc.saveFile();
					EgConfigFilesSync.releaseInstance(egMgrMisc);
				}
			}
			ms.saveFile();
			EgConfigFilesSync.releaseInstance(ms);
			IniFile egUI = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_ui.ini");
			String enablePwdHistory=egUI.getValue("MISC_ARGS","PwdMinHistoryEnable");
			if(enablePwdHistory!=null && (enablePwdHistory.equalsIgnoreCase("yes")||enablePwdHistory.equalsIgnoreCase("true")))
			{
				String pwdHistoryCount=egUI.getValue("MISC_ARGS","PwdMinHistory");
				if(pwdHistoryCount!=null && pwdHistoryCount.length()>0)
				{
					String oldPassword="";
					ArrayList<String> oldPasswords=new ArrayList<String>();
					int filesAllowed=Integer.parseInt(pwdHistoryCount);
					IniFile mgrMiscIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+ "/manager/config/eg_mgrmisc.ini", true);
					String passwordStr=mgrMiscIni.getValue("Password_History", userId);
					if(passwordStr!=null && passwordStr.length()>0)
					{
						oldPasswords = StringUtils.egTokenizer(passwordStr, ",", true, true, true);
						int currentPasswordCount=oldPasswords.size();
						if(filesAllowed <= currentPasswordCount)
						{
							for(int j=currentPasswordCount;j>=filesAllowed;j--)
							{
								oldPasswords.remove(j-1);
							}
						}					
					}
					oldPasswords.add(0,password);
					passwordStr=oldPasswords.toString();
					mgrMiscIni.setValue("Password_History", userId,passwordStr.substring(1, passwordStr.length()-1));
					mgrMiscIni.saveFile();
					EgConfigFilesSync.releaseInstance(mgrMiscIni);
				}
			}	
				
	
		}
		if (monitorFlag)
			setUIAlarm(userId, alarmtype);

		ecumbUpdate();
		if ((methodName != null) && methodName.equals("Add")) {
			updateToUserPref(userId, userType);
			setAuditLogForAddUser("Add", userType, userId, expiryDate, toEmail, ccEmail, bccEmail, high, low, medium, monitorFlag, remoteControlEnabled, remoteControlActions, timeliness);
		}
		else{
			updateToUserPref_1(userId, userType);
			setAuditLogForAddUser("Modify", userType, userId, expiryDate, toEmail, ccEmail, bccEmail, high, low, medium, monitorFlag, remoteControlEnabled, remoteControlActions, timeliness);
		}
		if(map!=null && map.size()>0)
		{
			updateUserExpiryDate(map);
		}
		return success;
	}
	/**
	 * Adds the administrator the manager is installed with (User.DEFAULT_USERS), under the name and
	 * password the installer gives (the install step, EgDbCreationController); false when a user of
	 * that name is there already or the user could not be added.
	 */
	public boolean addInstalledAdmin(String uname, String upass) {
		if (new UserBean(uname).getLoginType() != null)
			return false;
		Hashtable hash = new Hashtable();
		hash.put("uname", uname);
		hash.put("upass", upass);
		hash.put("utype", "Admin");
		hash.put("uvalidtill", "");
		hash.put("entitytype", "user");
		hash.put("org", "egenterprise");
		return createUser(hash, "Add");
	}
	public String Add(Hashtable hashtable) 
	{
		String remoteConn = "";
		try{
		remoteConn = user.setConnection();
		boolean isAdmin = user.checkMonitorUser();
		user.releaseConnection(false);
		if(!isAdmin)
			return "eG_CLI_Err_0275";
		String entitytype = (String)hashtable.get("entitytype");
		String org = (String)hashtable.get("org_or_ou");
		if(entitytype == null || entitytype.trim().length() == 0)
		{
			entitytype = "user";
		}
		if(!entitytype.equalsIgnoreCase("organization") && !entitytype.equalsIgnoreCase("suborganization") && !entitytype.equalsIgnoreCase("user"))
			return "eG_CLI_Err_0364";
		if(entitytype != null && entitytype.equalsIgnoreCase("organization")){
			String edition=EgMgrInit.eGMgrModel;
			if(edition != null && !edition.equalsIgnoreCase("msp"))
				return "eG_CLI_Err_0363";
		}
		if((org == null || org.trim().length() == 0) && !entitytype.equalsIgnoreCase("organization"))
			org = "egenterprise";
		EgUuidInfo egUuid = new EgUuidInfo();
		if(org!=null && org.trim().length()>0){
			boolean isSuperOrg = egUuid.isSuperOrg(org);
			boolean isOrg = egUuid.isOrg(org);
			if(!(isSuperOrg|| isOrg))
				return "eG_CLI_Err_0361" ;	
			int admin = 0; 
			List<String> nodes = egUuid.getOrgNames(org);
			int length = (nodes != null)? nodes.size() : 0;
			for( int j = 0; j < length; j++){
				String oName = nodes.get(j).toString().trim();
				
				GroupCertValidator validateOrgCert = new GroupCertValidator( oName);
				admin = validateOrgCert.checkUser(oName, org, "");
				if(admin != 1)
					return "eG_CLI_Err_0358";
			}
		}
		String role = (String)hashtable.get("userrole");
		String userRole = "";
		if (role.equalsIgnoreCase("admin")) {
			userRole = "Admin";
		} else if (role.equalsIgnoreCase("alarmviewer")) {
			userRole = "AlarmViewer";
		} else if (role.equalsIgnoreCase("monitor")) {
			userRole = "Monitor";
		} else if (role.equalsIgnoreCase("monitornoconfig")) {
			userRole = "MonitorNoConfig";
		} else if (role.equalsIgnoreCase("serveradmin")) {
			userRole = "ServerAdmin";
		} else if (role.equalsIgnoreCase("superalarmviewer")) {
			userRole = "SuperAlarmViewer";
		} else if (role.equalsIgnoreCase("supermonitor")) {
			userRole = "Supermonitor";
		} else if (role.equalsIgnoreCase("supermonitornoconfig")) {
			userRole = "SupermonitorNoConfig";
		} else if (role.equalsIgnoreCase("monitorwithlimitedadmin")) {
			userRole = "MonitorWithLimitedAdmin";
		} else if (role.equalsIgnoreCase("monitorwithlimitedadminnoconfig")) {
			userRole = "MonitorWithLimitedAdminNoConfig";
		} else if (role.equalsIgnoreCase("orgadmin")) {
			userRole = "OrgAdmin";
		} else if (role.equalsIgnoreCase("orgadminnoconfig")) {
			userRole = "OrgAdminNoConfig";
		} else if (role.equalsIgnoreCase("orgadminwithusermgmt")) {
			userRole = "OrgAdminWithUserMgmt";
		} else if (role.equalsIgnoreCase("orgadminwithusermgmtnoconfig")) {
			userRole = "OrgAdminWithUserMgmtNoConfig";
		} else {
			userRole = role;
		}
		//Checking entity type and user role mapping
		if(!entitytype.equalsIgnoreCase("organization") && !entitytype.equalsIgnoreCase("suborganization")){	
			if(!org.equalsIgnoreCase("egenterprise"))
			{
				EgUserRole roleObj = EgUserRole.getRoleObject(userRole);
				if(roleObj.hasAllComponentAccess())
				{	
					return "eG_CLI_Err_0360";		
				}
			}
		}else{
			if(!userRole.startsWith("OrgAdmin"))
			{
				return "eG_CLI_Err_0359";		
			}
		}
		String userName = (String)hashtable.get("userid");
		if(userName.indexOf("/")>-1)
		{
			hashtable.put("password", "NONE");
		}
		String password = (String)hashtable.get("password");
		String expiryDate = (String)hashtable.get("expirydate");
		IniFile ms = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_uuid.ini");
		if(org!=null && org.trim().length()>0){
			String expiryDateUnderOrg = ms.getValue("ORG_EXPIRY_DATE", org);
			if(!expiryDateUnderOrg.equalsIgnoreCase("12/12/9999"))
			{
				SimpleDateFormat sdfOld = new SimpleDateFormat("MM/dd/yyyy");
				Date orgExpirydate = new Date();
				Date newExpirydate = new Date();
				try {
					orgExpirydate = sdfOld.parse(expiryDate);
					newExpirydate = sdfOld.parse(expiryDateUnderOrg);
				} catch (Exception ex) {
				}
				long dateDiff = orgExpirydate.getTime()	- newExpirydate.getTime();
					if(dateDiff>0)
					{
						return "eG_CLI_Err_0362";
					}
			}
								
		}
		String alarmsByMail=(String)hashtable.get("alarmsbymail");
		String high="";
		String low="";
		String medium="";
		if(alarmsByMail!=null && alarmsByMail.length()>0)
		{
			StringTokenizer tokenizer=new StringTokenizer(alarmsByMail,",");
			while(tokenizer.hasMoreTokens())
			{
				String token=tokenizer.nextToken();
				if(token.equalsIgnoreCase("critical"))
				{
					high="high";
				}
				if(token.equalsIgnoreCase("minor"))
				{
					low="low";
				}
				if(token.equalsIgnoreCase("major"))
				{
					medium="medium";
				}
				if(token.equalsIgnoreCase("all"))
				{
					high="high";
					medium="medium";
					low="low";
				}
			}
		}		
		String to=(String)hashtable.get("to");
		String cc=(String)hashtable.get("cc");
		String bcc=(String)hashtable.get("bcc");
		Hashtable hash = new Hashtable();
			hash.put("utype",userRole); 	 
			hash.put("uname", userName);
			hash.put("upass", password);
			hash.put("uvalidtill",expiryDate );
			if(entitytype!=null && entitytype.length()>0)
			{
				hash.put("entitytype",entitytype );
			}
			if(org!=null && org.length()>0)
			{
				hash.put("org",org );
			}
			if(high!=null && high.length()>0)
			{
				hash.put("high",high );
			}
			if(low!=null && low.length()>0)
			{
				hash.put("low",low );
			}
			if(medium!=null && medium.length()>0)
			{
				hash.put("medium",medium );
			}
			if(to!=null && to.length()>0)
			{
				hash.put("tomailid",to );
			}
			if(cc!=null && cc.length()>0)
			{
				hash.put("ccmailid",cc );
			}
			if(bcc!=null && bcc.length()>0)
			{
				hash.put("bccmailid",bcc );
			}
			String reporterRestrictedTimeline =  (String)hashtable.get("reportertimeline");
			if(reporterRestrictedTimeline!=null && reporterRestrictedTimeline.length()>0)
			{
				hash.put("reportertimeline",reporterRestrictedTimeline );		
			}
			String remoteControlEnabled = (String)hashtable.get("remotecontrolenabled");
			String remoteControlExecCommands = (String)hashtable.get("execCommands");
			if(remoteControlEnabled!=null && remoteControlEnabled.length()>0)
			{
				hash.put("remotecontrolenabled",remoteControlEnabled );		
			}
			if(remoteControlExecCommands!=null && remoteControlExecCommands.length()>0)
			{
				hash.put("execCommands",remoteControlExecCommands );		
			}
			
			String customerId = (String)hashtable.get("customerId");
			if(customerId!=null && customerId.length()>0)
			{
				hash.put("customerId",customerId );		
			}
			String osCount = (String)hashtable.get("osCount");
			if(osCount!=null && osCount.length()>0)
			{
				hash.put("osCount",osCount );		
			}
			String appsCount = (String)hashtable.get("appsCount");
			if(appsCount!=null && appsCount.length()>0)
			{
				hash.put("appsCount",appsCount );		
			}
			String concUser = (String)hashtable.get("concUser");
			if(concUser!=null && concUser.length()>0)
			{
				hash.put("concUser",concUser );		
			}
			
			
		
		boolean result=createUser(hash,"Add");
		
		}catch(Exception e)
		{			
			if(remoteConn.equals("CONNECTED"))
					user.releaseConnection(true);
			else
				System.out.println(e.getMessage());
		}
		return "eG_CLI_Res_0272";
	}
	public String Modify(Hashtable hashtable) {
		UserBean userBean = null;
		String uName = "";
		String userType = "";
		String pass = "";
		String emailID = "";
		java.sql.Date valTill = null;
		String alarmType = "";
		String toEmailID = "";
		String ccEmailID = "";
		String bccEmailID = "";
		String token = "";
		String to = "To:";
		String cc = "cc:";
		String bcc = "bcc:";
		int len = to.length();
		String seps = ",";
		String dd = "";
		String mm = "";
		String yyyy = "";
		String validTill = "";
		StringBuffer toIDs = new StringBuffer();
		StringBuffer ccIDs = new StringBuffer();
		StringBuffer bccIDs = new StringBuffer();
		String userName = (String)hashtable.get("userid");
		String role = (String)hashtable.get("userrole");
		String password = (String)hashtable.get("password");
		String expiryDate = (String)hashtable.get("expirydate");
		String toMail=(String)hashtable.get("to");
		String ccMail=(String)hashtable.get("cc");
		String bccMail=(String)hashtable.get("bcc");
		String alarmssByMail=(String)hashtable.get("alarmsbymail");
		if(role!=null && role.trim().length()>0){
			if (role.equalsIgnoreCase("admin")) {
				role = "Admin";
			} else if (role.equalsIgnoreCase("alarmviewer")) {
				role = "AlarmViewer";
			} else if (role.equalsIgnoreCase("monitor")) {
				role = "Monitor";
			} else if (role.equalsIgnoreCase("monitornoconfig")) {
				role = "MonitorNoConfig";
			} else if (role.equalsIgnoreCase("serveradmin")) {
				role = "ServerAdmin";
			} else if (role.equalsIgnoreCase("superalarmviewer")) {
				role = "SuperAlarmViewer";
			} else if (role.equalsIgnoreCase("supermonitor")) {
				role = "Supermonitor";
			} else if (role.equalsIgnoreCase("supermonitornoconfig")) {
				role = "SupermonitorNoConfig";
			} else if (role.equalsIgnoreCase("monitorwithlimitedadmin")) {
				role = "MonitorWithLimitedAdmin";
			} else if (role.equalsIgnoreCase("monitorwithlimitedadminnoconfig")) {
				role = "MonitorWithLimitedAdminNoConfig";
			} else if (role.equalsIgnoreCase("orgadmin")) {
				role = "OrgAdmin";
			} else if (role.equalsIgnoreCase("orgadminnoconfig")) {
				role = "OrgAdminNoConfig";
			} else if (role.equalsIgnoreCase("orgadminwithusermgmt")) {
				role = "OrgAdminWithUserMgmt";
			} else if (role.equalsIgnoreCase("orgadminwithusermgmtnoconfig")) {
				role = "OrgAdminWithUserMgmtNoConfig";
			} 
			}
		String org = (String)hashtable.get("org_or_ou");
		String entityType = "";
		String selectedOrgOu_old = "";
		String orgOu_old = "";
	
		EgDbAdapterUI dbData = EgDbAdapterTypeUI.getObject();
		String ret = dbData.setConnection();

		if (ret.equals("CONNECTED")) {
			try {
				String sqlStatement = "SELECT * FROM user_info WHERE user_id='"
						+ escapeSql(userName) + "'";
				ResultSet rs = dbData.dbselect(sqlStatement);
				while (rs.next()) {
					uName = rs.getString("user_id");
					userType = rs.getString("user_type");
					pass = rs.getString("user_pass");
					pass = EgCrypt.decrypt(pass);
					emailID = rs.getString("user_mailid");
					valTill = rs.getDate("user_valid_till");
					alarmType = rs.getString("user_alarm_type");
				}

			} catch (Exception localException3) {
				localException3.printStackTrace();
			} finally {

				try {
					dbData.releaseConnection(false);
				} catch (Exception e) {
					dbData.releaseConnection(true);
				}
				EgDbAdapterTypeUI.releaseObject(dbData);
			}
		} else
			EgDbAdapterTypeUI.releaseObject(dbData);

		if (((ccMail != null) || (bccMail != null)) && ((alarmType == null) || (alarmType
				.length() == 0)) && ((toMail == null) || (toMail.length() == 0))) {
			return "eG_CLI_Err_0274";
		}

		if (emailID == null)
			token = "";
		else {
			try {
				StringTokenizer st2 = new StringTokenizer(emailID, seps);
				int thres = st2.countTokens();
				for (int i = 0; i < thres; i++) {
					String email = st2.nextToken();
					if (email.startsWith(to)) {
						toIDs.append(email.substring(len));
						toIDs.append(seps);
					} else if (email.startsWith(cc)) {
						ccIDs.append(email.substring(cc.length()));
						ccIDs.append(seps);
					} else if (email.startsWith(bcc)) {
						bccIDs.append(email.substring(bcc.length()));
						bccIDs.append(seps);
					} else {
						toIDs.append(email);
						toIDs.append(seps);
					}

				}

				if (thres > 0) {
					token = toIDs.toString();
					if (token.length() > 0)
						toEmailID = token.substring(0, token.length() - 1);
					token = ccIDs.toString();
					if (token.length() > 0)
						ccEmailID = token.substring(0, token.length() - 1);
					token = bccIDs.toString();
					if (token.length() > 0)
						bccEmailID = token.substring(0, token.length() - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (valTill != null) {
			String date = valTill.toString();
			String mmdd = date.substring(date.indexOf("-") + 1, date.length());
			String yy = date.substring(0, date.indexOf("-"));

			validTill = mmdd + "-" + yy;
			validTill = validTill.replace('-', '/');
		}
		
		boolean toExecute = false;
		boolean getUser = false;
		boolean orgChanged = false;
		String high = "";
		String medium = "";
		String low = "";

		EgUuidInfo egUuid = new EgUuidInfo();
				
		// Getting selected OU/Organization of user
		selectedOrgOu_old = egUuid.getDirectDependentOU(userName);

		// Check whether selected user is Super Organization or Organization.
		boolean isSuperOrg = egUuid.isSuperOrg(userName);
		boolean isOrg = egUuid.isOrg(userName);

		if (!isSuperOrg && !isOrg) {
			entityType = "user";
			if (org!=null && !org.equalsIgnoreCase(selectedOrgOu_old)) {
				toExecute = true;
				isSuperOrg = egUuid.isSuperOrg(org);
				isOrg = egUuid.isOrg(org);
				if(!(isSuperOrg|| isOrg)){
					return "eG_CLI_Err_0361" ;	
				}
				int admin = 0; 
				List<String> nodes = egUuid.getOrgNames(org);
				int length = (nodes != null)	? nodes.size(): 0;
				for (int j = 0; j < length; j++) {
					String oName = ((String) nodes.get(j)).trim();
					GroupCertValidator validateOrgCert = new GroupCertValidator(oName);
					admin = validateOrgCert.checkUser(oName, org, "");
					if(admin != 1){
						return"eG_CLI_Err_0358";
					}
				}
			}
		}
		else if(isSuperOrg){
			entityType = "organization";
		}else{
			entityType="suborganization";
		}
		if(org==null || org.trim().length()==0){
			org = selectedOrgOu_old;
		}
		if(org!=null && org.trim().length()>0){
			String eXpiryDate = egUuid.getExpiryDateForOU(org);
			if(!eXpiryDate.equalsIgnoreCase("12/12/9999"))
			{
				SimpleDateFormat sdfOld = new SimpleDateFormat("MM/dd/yyyy");
				Date orgExpirydate = new Date();
				Date newExpirydate = new Date();
				try {
					orgExpirydate = sdfOld.parse(expiryDate);
					newExpirydate = sdfOld.parse(eXpiryDate);
				} catch (Exception ex) {
				}
				long dateDiff = orgExpirydate.getTime()	- newExpirydate.getTime();
					if(dateDiff>0)
					{
						return "eG_CLI_Err_0362";
					}
			
			}
			
			if(!org.equalsIgnoreCase(selectedOrgOu_old)){
				if(entityType.equalsIgnoreCase("organization") || entityType.equalsIgnoreCase("suborganization")){
					return "eG_CLI_Err_0411";	
				}
			}
			
			String superOrg = "";
			boolean isSuperOU = egUuid.isSuperOrg(org);
			if(isSuperOU){
				superOrg = org;
			}else{
				superOrg = egUuid.getSuperOU(org);
			}
			if(!egUuid.getAllUsersUnderOrg(superOrg).contains(userName)){
				return "eG_CLI_Err_0412";
			}
			if(role==null){
				ErUserData userData = new ErUserData(userName, false);
				UserBean bean = userData.getUser(userName);
				role = bean.getUserRole().getRoleName();
			}
			
			if(selectedOrgOu_old!=null && org!=null && org.trim().length()>0 && !selectedOrgOu_old.equalsIgnoreCase(org)){
				orgChanged = true;
			}
		}
		if(role!=null && role.trim().length()>0){	
			if(!entityType.equalsIgnoreCase("organization") && !entityType.equalsIgnoreCase("suborganization")){	
				if(!org.equalsIgnoreCase("egenterprise"))
				{
					EgUserRole roleObj = EgUserRole.getRoleObject(role);
					if(roleObj.hasAllComponentAccess())
					{	
						return "eG_CLI_Err_0413";		
					}
				}
			}else{
				if(!role.startsWith("OrgAdmin"))
				{
					return "eG_CLI_Err_0359";		
				}
			}
		}
		
		
		if ((role != null) && (!role.equals(userType))) {
			toExecute = true;
			getUser = true;
		}

		if ((password != null) && (!password.equals(pass))) {
			toExecute = true;
		}

		if ((expiryDate != null) && (!expiryDate.equals(validTill))) {
			toExecute = true;
		}

		if ((toMail != null) && (!toMail.equals(toEmailID))) {
			toExecute = true;
		} else if ((bccMail != null) && (!bccMail.equals(bccEmailID))) {
			toExecute = true;
		} else if ((ccMail != null) && (!ccMail.equals(ccEmailID))) {
			toExecute = true;
		}

		if ((alarmssByMail != null) && (alarmssByMail.length() > 0)) {
			String alarmssType = "";
			if ((alarmssByMail.equalsIgnoreCase("all"))) {
				alarmssType = "HIL";
				high = "high";
				medium = "medium";
				low = "low";
			} else {
				StringTokenizer tokenizer = new StringTokenizer(alarmssByMail,
						",");
				while (tokenizer.hasMoreTokens()) {
					String tokens = tokenizer.nextToken();
					if (tokens.equalsIgnoreCase("critical")) {
						alarmssType = alarmssType + "H";
						high = "high";
					} else if (tokens.equalsIgnoreCase("major")) {
						alarmssType = alarmssType + "I";
						medium = "medium";
					} else if (tokens.equalsIgnoreCase("minor")) {
						alarmssType = alarmssType + "L";
						low = "low";
					}
				}
			}
			if ((alarmssType != null) && !(alarmssType.equals(alarmType))) {
				toExecute = true;
			}
		} else {
			if ((alarmType != null) && (alarmType.length() > 0)) {
				if (alarmType.contains("H")) {
					high = "high";
				}
				if (alarmType.contains("I")) {
					medium = "medium";
				}
				if (alarmType.contains("L")) {
					low = "low";
				}
			}
		}

		if (toExecute) {
			if(orgChanged)
				egUuid.deleteAllUserAssociatedMappings(userName);
			Hashtable table = new Hashtable();
			if (role == null) {
				table.put("utype", userType);
			} else
				table.put("utype", role);
			table.put("uname", uName);
			if (password == null) {
				table.put("upass", pass);
			} else {
				table.put("upass", password);
			}
			table.put("existingPass", pass);
			if (expiryDate == null) {
				table.put("uvalidtill", validTill);
			} else {
				table.put("uvalidtill", expiryDate);
			}
			if (entityType != null
					&& entityType.length() > 0) {
				table.put("entitytype", entityType);
			}
			if (org != null
					&& org.length() > 0) {
				table.put("org", org);
			}
			if (high != null
					&& high.length() > 0) {
				table.put("high", high);
			}
			if (low != null
					&& low.length() > 0) {
				table.put("low", low);
			}
			if (medium != null
					&& medium.length() > 0) {
				table.put("medium", medium);
			}
			if (toMail != null && toMail.length() > 0) {
				table.put("tomailid", toMail);
			} else {
				table.put("tomailid", toEmailID);

			}
			if (ccMail != null && ccMail.length() > 0) {
				table.put("ccmailid", ccMail);
			} else {
				table.put("ccmailid", ccEmailID);

			}
			if (bccMail != null
					&& bccMail.length() > 0) {
				table.put("bccmailid", bccMail);
			} else {
				table.put("bccmailid", bccEmailID);

			}
			boolean result = createUser(table, "Modify");
		}
		if (getUser) 
		{
			updateToUserPref_1(userName, role);
		}
		return "eG_CLI_Res_0278";
	}
	public void updateUserExpiryDate(HashMap map)
	{
		EgUuidInfo egUuid = new EgUuidInfo();
		if(map!=null && map.size()>0)
		{
			IniFile ms = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+ "/manager/config/eg_uuid.ini", true);
			Set<String> keySet=map.keySet();
			for(String usrName:keySet)
			{
				String expiryDate=(String) map.get(usrName);
				Hashtable table=new Hashtable();
				table.put("userid", usrName);
				table.put("expirydate", expiryDate);
				Modify(table);
					boolean isSubOrg = egUuid.isSuperOrg(usrName);
					boolean isOrg = egUuid.isOrg(usrName);
					if(isSubOrg||isOrg)
					{
						ms.setValue("ORG_EXPIRY_DATE", usrName, expiryDate);
					}
			}
			ms.saveFile();
			EgConfigFilesSync.releaseInstance(ms);
		}
		
	}
	public void updateToUserPref_1(String userName, String userType) 
	{
		EgUserRole role = EgUserRole.getRoleObject(userType);
		String monitorHome = "";
		if(monitorHome == null || (monitorHome=monitorHome.trim()).length()==0)
		{
			String userRole = role.getRoleName();
			if(userRole!=null && (userRole.equals("AlarmViewer")||userRole.equals("SuperAlarmViewer"))){
				monitorHome="AlarmViewer";
		
			}else{
				monitorHome="Infrastructure Overview";
			}
		}
		String updateQuery = "update user_pref set monitor_home='"+monitorHome+"' where user_id='"+escapeSql(userName)+"'";
		updateAndTransmitUserInfo.dbupdate(updateQuery);

	}
	public void updateToUserPref(String userName, String userType) 
	{
		EgUserRole role = EgUserRole.getRoleObject(userType);
		EgDateInfo egDateInfo = new EgDateInfo();
		IniUI ignl = IniUI.getInstance();
		String refreshTime = ignl.getRefreshTime("Default");
		if (refreshTime == null || refreshTime.length() == 0) {
			refreshTime = "60";
		}
		String monitorHome = "";
		if(monitorHome == null || (monitorHome=monitorHome.trim()).length()==0)
		{
			String userRole = role.getRoleName();
			if(userRole!=null && (userRole.equals("AlarmViewer")||userRole.equals("SuperAlarmViewer"))){
				monitorHome="AlarmViewer";
		
			}else{
				monitorHome="Infrastructure Overview";
			}
		}
		String adminSkin = "";
		String monitorSkin = "";
		String reporterSkin = "";
		String configSkin = "";
		String desktopSkin = "";
		String language = "";

		IniFile egUiFile = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_ui.ini");


		adminSkin = egUiFile.getValue("DEFAULT_SKINS", "adminSkin");
		monitorSkin = egUiFile.getValue("DEFAULT_SKINS", "monitorSkin");
		reporterSkin = egUiFile.getValue("DEFAULT_SKINS", "reporterSkin");
		configSkin = egUiFile.getValue("DEFAULT_SKINS", "configSkin");
		desktopSkin = egUiFile.getValue("DEFAULT_SKINS", "desktopSkin");
		if(adminSkin==null || adminSkin.equals("")){
			adminSkin="blue";
		}
		if(monitorSkin==null || monitorSkin.equals("")){
			monitorSkin="blue";
		}
		if(reporterSkin==null || reporterSkin.equals("")){
			reporterSkin="blue";
		}
		if(configSkin==null || configSkin.equals("")){
			configSkin="blue";
		}
		if(desktopSkin==null || desktopSkin.equals("")){
			desktopSkin="blue";
		}

		language = "";

		if ((language != null)
				&& (((language.equalsIgnoreCase("null")) || (language.trim().length() == 0)))) {
			language = egUiFile.getValue("DEFAULT_LANGUAGE", "defaultLanguage");
		}
		String tz = EgDateInfo.getTimeZone().getID();
		String upd = "insert into user_pref values('" + 
		escapeSql(userName) + "','" + 
		language + "','" + 
		adminSkin + "','" + 
		monitorSkin + "','" + 
		reporterSkin + "','" + 
		configSkin + "','" + 
		refreshTime + "','" + 
		monitorHome +"','" + 
		"false"+"','" + 
		"false"+"','" + 
		"false"+"','" + 
		tz  +"','"+ 
		"default" +"','" + 
		desktopSkin +"','" + 
		"default" +"','" + 
		"default" +"','" + 
		"default" + "','" +
		"NO" + "','" +
		"NO" + "','" + 
		"default" +"','" + 
		"d" +"\\"+ "d" +"\\" +"d" +"\\" + "d" +"\\" + "s" + "','" +
		"default" +  "')";
	
		updateAndTransmitUserInfo.dbupdate(upd);

	}

	public void setUIAlarm(String loginId, String alrtsOptn) 
	{
		updateAndTransmitUserInfo.setUIAlarms(loginId, alrtsOptn);
	}
	
	public void ecumbUpdate(){
		IniFile iniMSAgent = new IniFile(iniFileDir + uiFile);
		String showUsers = iniMSAgent.getValue("ALARM_HISTORY","Show_Users");
		String updated = null;
		if((showUsers!=null) && (showUsers.equalsIgnoreCase("true") || showUsers.equalsIgnoreCase("yes"))){
			updated = String.valueOf(new Date());
			if(ecumb.hashLastComponentUserUpdated == null || ecumb.hashLastComponentUserUpdated.size() <= 0){
				ecumb.hashLastComponentUserUpdated = new Hashtable<>();
			}
			ecumb.hashLastComponentUserUpdated.put("Updated",updated);
			
		}
		if(EgInstallInfo.isClusterSupported)
		{
			 if((showUsers!=null) && (showUsers.equalsIgnoreCase("true") || showUsers.equalsIgnoreCase("yes"))){
				 if(updated!=null &&( EgManagersIniForManager.getInstance().isPrimaryManager() ))
				 {
					 Vector<String> dataStoredInVectors = null;
					 TransmitInfosToAllSMs transmitInfosToAllSMs = TransmitInfosToAllSMs.getInstance();
					 Vector<String> users = new Vector<String>();
					 users.add(updated);
					 Vector<Object> datas = new Vector<Object>();
					 datas.add("UserCompUpdate");
					 datas.add(users);
					 transmitInfosToAllSMs.setData(datas);
				 }
			 }
			
		}
	}
	
	/**
	 * Audit log whenever a user is added/modified during user management
	 */
	private void setAuditLogForAddUser(String moduleName, String role, String userToBeCreated, String expiryDate, String toMail, String ccMail, String bccMail, String high, String low, String medium, boolean addMonitor, String remoteControlEnabledInLicense, String remoteControlActions, String reporterTimeline){
		SimpleDateFormat sdfOld = new SimpleDateFormat("MM/dd/yyyy", new Locale("", ""));
		ParsePosition pp = new ParsePosition(0);		
		
		if(expiryDate!=null && expiryDate.length()>0)
			expiryDate = sdfOld.format(sdfOld.parse(expiryDate, pp));
		String enabledStr = "Disable";
		String commandStr = "Configured commands only";
		if(remoteControlEnabledInLicense!=null && remoteControlEnabledInLicense.indexOf("#")>-1)
		{
			if(remoteControlEnabledInLicense.toLowerCase().startsWith("true#"))
				enabledStr="Enable";
			if(remoteControlEnabledInLicense.toLowerCase().endsWith("#true"))
				commandStr="Any commands";
		}
		AuditLogThread auditThread = new AuditLogThread();
		auditThread.setValue("Category", "Admin");
		auditThread.setValue("User_id", userName);
		auditThread.setValue("Host_ip", remoteIP);
		auditThread.setValue("Session_id", sessionID);
		if(configFrom.equalsIgnoreCase("CLI"))
		{
			auditThread.setValue("Module", "User Management");
			auditThread.setValue("Interface", "Command Line");
		}	else if(configFrom.equalsIgnoreCase("web")){
			auditThread.setValue("Module", "User Self Registration");
			auditThread.setValue("Interface", "Web");
		}
		if (moduleName.equals("Add"))
		{
			auditThread.setValue("Description", "User "+userToBeCreated+" has been created with role "+role);
			auditThread.setValue("Activity", "Add User");
			auditThread.setCurrentValue("ColumnName", "User Added");
			auditThread.setCurrentValue("01~~User Role", role);
			auditThread.setCurrentValue("02~~User Authentication", "Local");
			auditThread.setCurrentValue("03~~User ID", userToBeCreated);
			if(expiryDate.equalsIgnoreCase("12/12/9999")){
				auditThread.setCurrentValue("04~~Expiry Date", "No Expiry");
			}else{
				auditThread.setCurrentValue("04~~Expiry Date", DateUtil.changeDateFormat(expiryDate, "MM/dd/yyyy", currentDateFormat));
			}
			boolean notifh = false;
			if(high!=null && high.equals("high")){
				auditThread.setCurrentValue("05~~Alarm By Mail/SMS", "Critical");
				notifh = true;
			}
			if(medium!=null && medium.equals("medium")){
				auditThread.setCurrentValue("05~~Alarm By Mail/SMS", "Major");
				notifh = true;
			}
			if(low!=null && low.equals("low")){
				auditThread.setCurrentValue("05~~Alarm By Mail/SMS", "Minor");
				notifh = true;
			}
			if(notifh){
				ArrayList<String> mailIds = new ArrayList<String>();
				if(toMail!=null && toMail.length()>0)
				{
					String strTo = "To:"+toMail;
					mailIds.add(strTo);
				}
				if(ccMail!=null && ccMail.length()>0)
				{
					String strCC = "Cc:"+ccMail;
					mailIds.add(strCC);
				}
				if(bccMail!=null && bccMail.length()>0)
				{
					String strBCC = "Bcc:"+bccMail;
					mailIds.add(strBCC);
				}
				for(int i=0;i<mailIds.size();i++){
					int index = -1;
					String qualifier = "";
					String str = mailIds.get(i);
					StringTokenizer st = new StringTokenizer(str, ",");
					while(st.hasMoreTokens()){
						String mom = st.nextToken();
						index = mom.indexOf(":");
						if(index > -1)
						{
							qualifier = mom.substring(0,index);
							mom = "<b>"+qualifier+"</b>"+mom.substring(index);
						}else{
							String spaces = "";
							for(int j = 0; j < qualifier.length();j++){
								spaces = spaces +"&nbsp;";
							}
							mom = "&nbsp;&nbsp;&nbsp;"+spaces+mom;
						}
						auditThread.setCurrentValue("06~~Mail ID/Mobile Number", mom);
					}
				}
				auditThread.setCurrentValue("07~~Type Of Notification", "New");
				auditThread.setCurrentValue("08~~Message Mode", "Html");
				auditThread.setCurrentValue("09~~Mail Senders", "default");
				auditThread.setCurrentValue("10~~Time Zone", "default");
			}
			if(addMonitor){
				auditThread.setCurrentValue("11~~Alarm Display", "Critical");
				auditThread.setCurrentValue("11~~Alarm Display", "Major");
				auditThread.setCurrentValue("11~~Alarm Display", "Minor");
				auditThread.setCurrentValue("12~~Remote Control", enabledStr);
				if(enabledStr.equalsIgnoreCase("Enable")){
					auditThread.setCurrentValue("13~~Remote Command Execution", commandStr);
					if(!remoteControlActions.equalsIgnoreCase("NotApplicable"))
					{
						if(remoteControlActions.equalsIgnoreCase("All"))
						{
							auditThread.setCurrentValue("14~~Remote Control Actions", "Associate all actions");
						}else{
							auditThread.setCurrentValue("14~~Remote Control Actions", "Customize actions");
						}
					}
				}
				auditThread.setCurrentValue("15~~Allow Alarms Deletion", "No");
				auditThread.setCurrentValue("16~~Allow Alarm Acknowledgement", "No");
				if(role.equalsIgnoreCase("AlarmViewer")||role.equalsIgnoreCase("SuperAlarmViewer")){
					auditThread.setCurrentValue("16~~Monitor Home Page", "AlarmViewer");
				}else{
					auditThread.setCurrentValue("16~~Monitor Home Page", "Infrastructure Overview");
					if(reporterTimeline!=null && (reporterTimeline=reporterTimeline.trim()).length()>0){
						auditThread.setCurrentValue("17~~Reporter Restricted Timeline", reporterTimeline);
					}
				}
				auditThread.setCurrentValue("18~~Allow user to create mydashboard", "Yes");
			}
			if(notifh){
				auditThread.setCurrentValue("19~~Include measure details in mail alerts", "No");
				auditThread.setCurrentValue("20~~Include detailed diagnosis in mail alerts", "No");
			}
		}else if(moduleName.equals("Modify")){
			auditThread.setCurrentValue("User Role", role);
			auditThread.setCurrentValue("User ID", userToBeCreated);
			auditThread.setCurrentValue("Password", "******");
			if(expiryDate.equalsIgnoreCase("12/12/9999")){
				auditThread.setCurrentValue("Expiry Date", "No Expiry");
			}else{
				auditThread.setCurrentValue("Expiry Date", DateUtil.changeDateFormat(expiryDate, "MM/dd/yyyy", currentDateFormat));
			}
			boolean notifh = false;
			if(high!=null && high.equals("high")){
				auditThread.setCurrentValue("Alarm By Mail/SMS", "Critical");
				notifh = true;
			}
			if(medium!=null && medium.equals("medium")){
				auditThread.setCurrentValue("Alarm By Mail/SMS", "Major");
				notifh = true;
			}
			if(low!=null && low.equals("low")){
				auditThread.setCurrentValue("Alarm By Mail/SMS", "Minor");
				notifh = true;
			}
			if(notifh){
				ArrayList<String> mailIds = new ArrayList<String>();
				if(toMail!=null && toMail.length()>0)
				{
					String strTo = "To:"+toMail;
					mailIds.add(strTo);
				}
				if(ccMail!=null && ccMail.length()>0)
				{
					String strCC = "Cc:"+ccMail;
					mailIds.add(strCC);
				}
				if(bccMail!=null && bccMail.length()>0)
				{
					String strBCC = "Bcc:"+bccMail;
					mailIds.add(strBCC);
				}
				for(int i=0;i<mailIds.size();i++){
					int index = -1;
					String qualifier = "";
					String str = mailIds.get(i);
					StringTokenizer st = new StringTokenizer(str, ",");
					while(st.hasMoreTokens()){
						String mom = st.nextToken();
						index = mom.indexOf(":");
						if(index > -1)
						{
							qualifier = mom.substring(0,index);
							mom = "<b>"+qualifier+"</b>"+mom.substring(index);
						}else{
							String spaces = "";
							for(int j = 0; j < qualifier.length();j++){
								spaces = spaces +"&nbsp;";
							}
							mom = "&nbsp;&nbsp;&nbsp;"+spaces+mom;
						}
						auditThread.setCurrentValue("Mail ID/Mobile Number", mom);
					}
				}
				auditThread.setCurrentValue("Type Of Notification", "New");
				auditThread.setCurrentValue("Message Mode", "Html");
				auditThread.setCurrentValue("Mail Senders", "default");
				auditThread.setCurrentValue("Time Zone", "default");
			}
			if(addMonitor){
				auditThread.setCurrentValue("Alarm Display", "Critical");
				auditThread.setCurrentValue("Alarm Display", "Major");
				auditThread.setCurrentValue("Alarm Display", "Minor");
				auditThread.setCurrentValue("Remote Control", enabledStr);
				if(enabledStr.equalsIgnoreCase("Enable")){
					auditThread.setCurrentValue("Remote Command Execution", commandStr);
					if(!remoteControlActions.equalsIgnoreCase("NotApplicable"))
					{
						if(remoteControlActions.equalsIgnoreCase("All"))
						{
							auditThread.setCurrentValue("Remote Control Actions", "Associate all actions");
						}else{
							auditThread.setCurrentValue("Remote Control Actions", "Customize actions");
						}
					}
				}
				auditThread.setCurrentValue("Allow Alarms Deletion", "No");
				auditThread.setCurrentValue("Allow Alarm Acknowledgement", "No");
				if(role.equalsIgnoreCase("AlarmViewer")||role.equalsIgnoreCase("SuperAlarmViewer")){
					auditThread.setCurrentValue("Monitor Home Page", "AlarmViewer");
				}else{
					auditThread.setCurrentValue("Monitor Home Page", "Infrastructure Overview");
					if(reporterTimeline!=null && (reporterTimeline=reporterTimeline.trim()).length()>0){
						auditThread.setCurrentValue("Reporter Restricted Timeline", reporterTimeline);
					}
				}
				auditThread.setCurrentValue("Allow user to create mydashboard", "Yes");
			}
			if(notifh){
				auditThread.setCurrentValue("Include measure details in mail alerts", "No");
				auditThread.setCurrentValue("Include detailed diagnosis in mail alerts", "No");
			}
			auditThread.setValue("Description", "User "+userToBeCreated+" has been modified");
			auditThread.setValue("Activity", "Modify User");
			
		}
		auditThread.sendItToDB();
	}
}
