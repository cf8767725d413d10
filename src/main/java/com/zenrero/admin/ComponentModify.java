package com.zenrero.admin;

import com.eg.EgApmGuidInfo;
import com.eg.EgAutoScaleInfo;
import com.eg.EgAutoScallingThread;
import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDiscInfo;
import com.eg.EgExternalInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgServicesInfo;
import com.eg.EgSpecsInfo;
import com.eg.IniFile;
import com.eg.IniHelper;
import com.eg.UnmanagedAgentsInfo;
import com.eg.UpdateAndTransmitTopoInfo;
import com.eg.UpdateAndTransmitTrendInfo;
import com.eg.UpdateIP;
import com.eg.apm.APMManagerUtils;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class ComponentModify
{
	private String NULL 			= "NULL"; 
	private String COLON			= ":";
	private String COMMA			= ",";
	private String ERROR 			= "eG_CLI_";
	private String ORACLE_SERVER 	= "Oracle_server";

	private String componentType 	= null;
	private String hostIP 			= null;
	private String newHostIP		= null;
	private String nickName 		= null;
	private String newNickName 		= null;
	private String port 			= null;
	private String newPort 			= null;
	private String sid 				= null;
	private String newSID 			= null;
	private String isPassive 		= null;
	private String newIsPassive 	= null;
	
	private String externalAgents 	= null;
	
	private boolean agentless 		= true;
	private boolean isWindowsOS 	= false;
	private String remAgentOS 		= null;
	private String remAgentMode 	= null;
	private String remAgentPort 	= null;
	private String remAgentUser		= null;
	private String remAgentPwd		= null;
	private String remoteAgent 		= null;
	private String encryptType 		= null;
	private String keyFilename		= null;
	
	private boolean internalAgentAssignment = true;
	private String internalAgent	= null;
	
	private boolean virtualEnv 		= true;
	private String virtualServer 	= null;
	
	private boolean MTSEnabled 		= false;
	
	private Hashtable currentVal 	= new Hashtable();
	private Hashtable previousVal 	= new Hashtable();
	private ArrayList aListRequestsToModify 	= new ArrayList();
	
	private UpdateIP updateIP 		= null;
	private boolean isNickAloneServers 		= false;
	
	private User userObj 			= null;
	private EgMappingInfo mappingInfo 		= null;
	
	private String userName 		= null;
	private String remoteIP 		= null;
	private String sessionID 		= null;
	private String configFrom		= "web";
	private boolean isProperSID 	= true;
	private boolean isOracleServer = false;
	private UpdateNicknames updateNicknames = new UpdateNicknames();
	
	EgCLIUtils egutils = new EgCLIUtils();
	EgServicesInfo serviceInfo =   new EgServicesInfo("manager");
	private EgUserDataAdmin usradmin = new EgUserDataAdmin();
	
	public ComponentModify() 
	{
	}
	
	public ComponentModify(String userName, String remoteIP, String sessionID) 
	{
		this.userName = userName;
		this.remoteIP = remoteIP;
		this.sessionID = sessionID;
		
		ErUserData userData = new ErUserData(userName, false);
		userObj = userData.getUser(userName);	
		String lang = userObj.getLanguage();
		
		mappingInfo = new EgMappingInfo(lang);
	}
	
	/**
	 * "web" skips the audit log. "CLI" and "UI Bulk" choose the interface name written to it.
	 */
	public void setUserInterface(String ui)
	{
		configFrom =ui;
	}
	
	/**
	 * Non-null and non-empty. A string of spaces counts as a value.
	 */
	private boolean hasProperValue(String s)
	{
		boolean flag = false;
		if (s != null && s.length() > 0)
			flag = true;
		
		return flag;
	}
	
	private String doValidateSID()
	{
		String []sids;
		String componentName;
		StringTokenizer st;
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		List sidList = new ArrayList();
		
		sids = discInfo.getAllServersOfType(ORACLE_SERVER);
		if (sids != null)
		{
			for (int i=0; i<sids.length; i++)
			{
				componentName = sids[i];
				// Oracle components are named Oracle_server:nick:port:sid. The request must list
				// exactly the SIDs found for this nick and port. For existing orcl and test,
				// "orcl,test" passes and "orcl" fails the count.
				if(componentName.startsWith(ORACLE_SERVER + ":" + nickName + ":" + port + ":"))
				{
					sidList.add(componentName.substring(componentName.lastIndexOf(":")+1));
				}
			}
		}
	    st = new StringTokenizer(sid, ",");
	    
	    if (sidList.size() != st.countTokens()){
	    	return "eG_CLI_0158"; //Proper SID does not provided
	    }
	    while(st.hasMoreTokens()){
	    	String newSid =st.nextToken();
	    	if(!sidList.contains(newSid)){
	    		return "eG_CLI_0158"; //Proper SID does not provided
	    	}
	    }
	    return "true";
	}
	
	/**
	 * Returns an eG_CLI_ code. 0100 means empty input or nothing to change. 0140 means the nick
	 * does not match the IP. 0158 means a SID problem. Err_0396 means no access. 0047 means done.
	 * Requires the three-argument constructor, since userObj and mappingInfo are used.
	 */
	public String modify(Hashtable ht)
	{
		String strCode = "";
		ArrayList lst = null;
		
		if (ht == null || ht.size() == 0)
			return ERROR + "0100";
		
		setParams(ht);
		
		// SID validation runs before the access check and before the nick/IP match.
		if(isOracleServer)
		{
			String status=doValidateSID();
			if(!status.equals("true")){
				return status;
			}
		}
		
		// A user without access to all components must hold this exact type:nick:port, with the
		// SID appended for Oracle.
		boolean accessToComponentsAllowed=userObj.hasAllComponentAccess();
		if(!accessToComponentsAllowed){
			List servers = userObj.getServers(false);
			String user_component=componentType+":"+nickName+":"+port;
			
			if(componentType.equals("Oracle_server")) 
				user_component=user_component+":"+sid;
			
			if(!servers.contains(user_component))
				return "eG_CLI_Err_0396";
		}
		
		Hashtable ht_nick_ip = new Hashtable(); 
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		ht_nick_ip = discInfo.getAllNicksIpMap();
		
		// Nick-alone types have no IP of their own. For every other type the old nick must already
		// be mapped to the given host IP.
		if(!isNickAloneServers)
		{
			if (!ht_nick_ip.containsKey(nickName))
				return ERROR + "0140";
			if (!((String)ht_nick_ip.get(nickName)).equals(hostIP))
				return ERROR + "0140";
		}			
		buildModifyRequestsList();
		
		// With nothing to change, an unchanged SID reports 0158 instead of the generic 0100.
		if (aListRequestsToModify == null || aListRequestsToModify.size() == 0){
			if(!isProperSID){
				strCode= "eG_CLI_0158";
				return strCode;
			}
			return ERROR + "0100"; //no modifies are requested
		}
		// Layout expected by checkNickValidation: ip, type, two name slots, port, sid, flag for a
		// remote agent supplied in the request, flag for an agent already assigned, and then that
		// agent's nick.
		lst = new ArrayList();
		lst.add(hostIP);
		lst.add(componentType);
		
		if (aListRequestsToModify.contains("updateNickname#0") || aListRequestsToModify.contains("updateNickname#1"))
		{
			lst.add("New#" + newNickName);
			lst.add("OldNick#" + nickName);
		}
		else
		{
			lst.add(nickName);
			lst.add(""); //port not required
		}

		lst.add(port);
		lst.add(sid);
		
		// This reads the requested remote agent field. From the next line on, remoteAgent is the
		// local lookup of the agent currently assigned.
		lst.add(new Boolean(hasProperValue(remoteAgent)));
		String remoteAgent = new EgExternalInfo("manager").getAgentFor(nickName);
		if(remoteAgent !=null && remoteAgent.length() > 0){
			lst.add(new Boolean(true));
			lst.add(remoteAgent);//agent nick for remote agent
		}
		else
		{
			lst.add(new Boolean(false));
		}

		ComponentAdd compAdd = new ComponentAdd();
        strCode = compAdd.checkNickValidation(lst);
	
		// Only 0030 from the validation lets the modify proceed. Success is reported as 0047.
		if (!strCode.equals(ERROR + "0030"))
			 return strCode;
		
		strCode = ERROR + "0047";
		executeRequestsList();
		
		updateApmGuidIni(ht);
		setAuditLogForStatus(strCode);
		
		return strCode;
	}
	
	private void setAuditLogForStatus(String status)
	{
		// Changes made from the web interface are not audited here.
		if(configFrom.equalsIgnoreCase("web"))
			return;
		
		AuditLogThread alThread = new AuditLogThread();
		alThread.setValue("User_id",userName);
		alThread.setValue("Host_ip",remoteIP);
		alThread.setValue("Session_id",sessionID);
		alThread.setValue("Category","Admin");
		alThread.setValue("Module","Add/Modify Components");
		
		if(configFrom.equalsIgnoreCase("CLI"))
			alThread.setValue("Interface","Command Line");
		else if(configFrom.equalsIgnoreCase("UI Bulk"))
			alThread.setValue("Interface","Web - Bulk Operation");
			
		try{
			alThread.setValue("Activity","Modify Component");
			if(!status.equals("eG_CLI_0047"))
			{
				alThread.setValue("Description","$cli_status$:"+status);
				alThread.setCurrentValue("01~~Host/Nick name",nickName);
				alThread.sendItToDB();
				return;
			}
			String strMode = mappingInfo.getComponentTypeDescription(componentType);
			alThread.setValue("Description","Component "+nickName
				+ " of type " + strMode + " has been modified" );
			
			String key="";
			String previous_status="";
			String cur_status="";
			Enumeration enu=currentVal.keys();
			while (enu.hasMoreElements()){
				key = (String)enu.nextElement();
				previous_status=(String)previousVal.get(key);
				cur_status = (String)currentVal.get(key);
				// Keys like "Remote agent#OS" keep entries distinct in the tables, but only the
				// part after "#" is shown in the log.
				int patt_pos=key.indexOf("#");
				if(patt_pos!=-1){
					key=key.substring(patt_pos+1);
				}
				if (previous_status!=null && cur_status!=null){
					alThread.setPreviousValue(key,previous_status);
					alThread.setCurrentValue(key,cur_status);
				}
				else if(cur_status!=null){
					alThread.setCurrentValue(key,cur_status);
				}
			}
			alThread.sendItToDB();
		}catch(Exception e){
			System.out.println("Exception : [ComponentAdd.java] [setAuditLogForStatus()].......");
			e.printStackTrace();
		}
	}
	
	
	
	private void buildModifyRequestsList()
	{
		boolean isCompType = hasProperValue(componentType);
		isCompType = hasProperValue(componentType);
		boolean isNick = hasProperValue(nickName);
		boolean isPort = hasProperValue(port);
		
		if (!isCompType || !isCompType || !isNick || !isPort)
			return;
		
		if (hasProperValue(newHostIP) && !hostIP.equals(newHostIP))
			aListRequestsToModify.add("modifyIP");
		
		// Nick comparison ignores case, so a case-only rename produces no nickname request. #0 is
		// nick plus port, #1 is nick only, #2 is port only. A new port without a new nick is
		// requested even when it equals the old one.
		if (hasProperValue(newNickName))
		{
			if (!nickName.equalsIgnoreCase(newNickName))
			{
				if (hasProperValue(newPort) && !port.equalsIgnoreCase(newPort))
					aListRequestsToModify.add("updateNickname#0");
				else	
					aListRequestsToModify.add("updateNickname#1");
			}
			else
			{
				if (hasProperValue(newPort) && !port.equalsIgnoreCase(newPort))
					aListRequestsToModify.add("updateNickname#2");
			}
		}
		else
		{
			if (hasProperValue(newPort))
				aListRequestsToModify.add("updateNickname#2");
		}
		
		if (hasProperValue(isPassive))
			aListRequestsToModify.add("modifyIsPassive");
		
		if (hasProperValue(externalAgents))
			aListRequestsToModify.add("modifyExternalAgents");
		
		if (!agentless || hasProperValue(remoteAgent))
			aListRequestsToModify.add("modifyRemoteAgent");
		
		if (!internalAgentAssignment || hasProperValue(internalAgent))
			aListRequestsToModify.add("modifyInternalAgent");
		
		// A virtual server change is queued only when a SID is present. Turning the virtual
		// environment off needs no SID.
		boolean isProper = hasProperValue(componentType) && hasProperValue(nickName) && hasProperValue(port);
		
		if (isProper == true)
		isProper = isProper==true && hasProperValue(sid);
		
		boolean hasVS = isProper==true && hasProperValue(virtualServer);
		
		if (!virtualEnv || hasVS)
			aListRequestsToModify.add("modifyVirtualServer");
		
		// An identical old and new SID queues nothing and marks the SID as improper.
		if(hasProperValue(sid) && hasProperValue(newSID)){
			if(!StringUtils.isEqual(sid,newSID)){
				aListRequestsToModify.add("addSID");
			}else{
				isProperSID=false;
			}
		}
		
		if(MTSEnabled)
			aListRequestsToModify.add("mtsEnabled");
	}//end of buildModifyRequestsList()
	
	private String executeRequestsList()
	{
		String strCode = "";
		
		int iReturn = 0;
		
		if (aListRequestsToModify.size() == 0)
			return "Nothing is requested to modify";
		
	    addSIDForOracle();
		// update eg_external.ini, eg_agents.ini (remote agent settings)
		iReturn = updateExternalIni();

		iReturn = updateIsPassiveFlag();
		
		updateMTSServer();
		
		iReturn = updateIPChange();
		
		iReturn = updateNickname();
		
		//updating component history
		updateComponentInfo();
		return strCode;
	}
	//updating component history
	private void updateComponentInfo()
	{
		if(!serviceInfo.needToUpdateComponentHistory()){
			return;
		}
		
		String componentType = this.componentType;
		String  uid ="-";
		String  compName ="-";
		// UID is the identity after the change and OLD_UID the one before, both upper-cased. Both
		// are "-" when neither nick nor port changed.
		if(aListRequestsToModify.contains("updateNickname#0")){
			 uid = componentType+":"+ nickName+":"+ port;
			compName = nickName+":"+ newPort;
		}else if(aListRequestsToModify.contains("updateNickname#1")){
			uid = componentType+":"+ newNickName+":"+ port;
			compName = newNickName+":"+ port;
		}
		
		else if(aListRequestsToModify.contains("updateNickname#2")){
			uid = componentType+":"+ nickName+":"+ newPort;
			compName = nickName+":"+ newPort;
		}
		String oldID =componentType+":"+ nickName+":"+ port;
		Hashtable map = new Hashtable();	
		
		map.put("UID",uid.toUpperCase());
		map.put("OLD_UID",oldID.toUpperCase());
		map.put("COMP_STATUS","Update");
		map.put("COMP_TYPE",componentType);
		map.put("COMP_NAME",compName);
		map.put("USER_NAME", userName);
		map.put("MSMT_TIME",usradmin.getDateByFormat("yyyy-MM-dd HH:mm:ss"));

		Vector group = new Vector();
		group.add(map);
		
		new EgAutoScaleInfo().log("[ ComponentModify - "+configFrom+"] : Params : "+group);
		EgAutoScallingThread hinst = EgAutoScallingThread.getInstance();
		hinst.addAllThread(group);
		hinst.startThread();
		
        usradmin.updateUnmanagedMetaTest(componentType, compName, "manage");
	}
	
	// unique GUID for APM change 
	@SuppressWarnings("rawtypes")
	private void updateApmGuidIni(Hashtable params) {
			// Writes the internal component type into the caller's table. The GUID file is saved
			// even when the update throws.
			params.put("componenttype", componentType);
			APMManagerUtils.apmLogger.trace("ComponentModify.updateApmGuidIni() APM unique GUID - component modify process initiated");
			EgApmGuidInfo egApmGuidInfo = new EgApmGuidInfo("manager",true);
			
			try{
			egApmGuidInfo.updateGUIDForOffload(params,userName);
			} catch (Exception e) {
				APMManagerUtils.apmLogger.error("ComponentModify.updateApmGuidIni() APM unique GUID - Unable to do modify process", e);

				return;
			}
			finally {
				egApmGuidInfo.saveFile();
			}
			
		
		}

	
	
  
	private void addSIDForOracle(){
		int retStatus=0;
		if(!aListRequestsToModify.contains("addSID"))
			return;
		
		retStatus = updateEgDiscoverIni(1);
		
		if(retStatus==1 || retStatus==2)
			return;
		
		
	}
	
/**
 * update eg_external and eg_agents.ini related with remote agent settings
 * @return 0 on success, 2 on failure
 */
	private int updateExternalIni()
	{
		int iReturn = 2;
		IniHelper iHelp = new IniHelper();
		ArrayList alist = new ArrayList();
		EgSpecsInfo egSpecsInfo =  new EgSpecsInfo("manager");
		// tempIniFile is the agent config file (eg_agents.ini) and tempAgtFile is the external
		// file (eg_external.ini). Most edits to the external file and the virtual file are queued
		// in alist and written together after all request types are processed.
		IniFile tempTestIni = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egTestInfoFile);
		IniFile tempIniFile = null;
		IniFile tempAgtFile = null;
		IniFile tempVirtualFile = null;
		
		try 
		{
			String strValue = null;
			String[] tempTestArr = null;
			String strExternalName = null;
			ArrayList templist = null;
			StringBuffer sb = new StringBuffer();
			StringBuffer sbVal = new StringBuffer();
			
			List aListTempTest = null;
			List aListExtAgentNicks = null;
			
			tempIniFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + 
			EgConfigInfo.egAgentConfigFile);
			
			tempAgtFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + 
			EgConfigInfo.egExtFile);
			
			tempVirtualFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + 
			"eg_virtualcomponents.ini");
			
			if (aListRequestsToModify.contains("modifyExternalAgents"))//external agent is modified
			{
				String str1 = tempAgtFile.getValue("Test_Mapping_Section", nickName);
				
				boolean isExterAgtEquals=StringUtils.isEqual(str1,externalAgents);
				if(!isExterAgtEquals){
				
					aListExtAgentNicks = StringUtils.getDistinctStringAsList(str1, externalAgents);
		
					iHelp = new IniHelper(IniHelper.SET, "Test_Mapping_Section", nickName, externalAgents);
					alist.add(iHelp);

					previousVal.put("External agents", str1);
					currentVal.put("External agents", externalAgents);
					/*copying external test from previous to current and deleting it from previous*/
					if(str1!=null && externalAgents!=null)
					{
						List aListExtNickName = new ArrayList();
						List aListPreviousExtNickName = new ArrayList();
						List aListOfTestDetails = new ArrayList();
						
						StringTokenizer strTknizer1 =new StringTokenizer(str1,",");
						StringTokenizer strTknizer2 = new StringTokenizer(externalAgents,",");
						
						while(strTknizer1.hasMoreTokens())
						{
							aListPreviousExtNickName.add(strTknizer1.nextToken());
						}
						while(strTknizer2.hasMoreTokens())
						{
							aListExtNickName.add(strTknizer2.nextToken());
						}
						if(aListPreviousExtNickName.size() >0 )
						{
							// Test details are copied from the first previous external agent only.
							// A test key belongs to this component when it contains ":nick#" or
							// ":nick:".
							String nick = this.NULL;
							String nickName =  (String)aListPreviousExtNickName.get(0);
							String[] nickNameTests = tempTestIni.getVariables(nickName);
							String testName = "";
							String testDetailsStr = "";
							for (int i = 0; i < nickNameTests.length; i++)
							{
								testDetailsStr = nickNameTests[i];
								testName = testDetailsStr.substring(0, testDetailsStr.indexOf(":"));
								if(egSpecsInfo.isExternalTest(testName))
								{
									if (testDetailsStr.indexOf(":"+this.nickName+"#") <= -1 && testDetailsStr.indexOf(":"+this.nickName+":") <= -1)
									{
										continue;
									}
									nick = tempTestIni.getValue(nickName, testDetailsStr);
									aListOfTestDetails.add(testDetailsStr+"="+nick);
								}
							}
						}
						
						String testDetail = null;
						// Walking backwards while removing by value drops the agents common to
						// both lists. That leaves only the newly added agents in aListExtNickName
						// and only the dropped ones in aListPreviousExtNickName.
						for(int i=aListExtNickName.size()-1;i >= 0 ;i--)
						{
							strValue = (String)aListExtNickName.get(i);
							if(aListPreviousExtNickName.contains(strValue))
							{
								aListExtNickName.remove(strValue);
								aListPreviousExtNickName.remove(strValue);
							}
						}

						//deployed to the external agent which does't have host testType for corresponding instances
						if(aListExtNickName.size()>0){
							String keyPattern = null;
							for(int i=0;i<aListExtNickName.size();i++){
								keyPattern = (String)aListExtNickName.get(i);
								for(int j=0;j<aListOfTestDetails.size();j++){
									testDetail = (String)aListOfTestDetails.get(j);
									tempTestIni.setValue(keyPattern, testDetail.substring(0, testDetail.indexOf("=")), testDetail.substring(testDetail.indexOf("=") + 1));
								}
							}
							tempTestIni.saveFile();
						}
						//deleting the deployed test details from previous external agent
						if(aListPreviousExtNickName.size()>0){
							String keyPattern = null;
							String[] tests = null;
							String oneKey = null;
							for(int i=0;i<aListPreviousExtNickName.size();i++){
								keyPattern = (String)aListPreviousExtNickName.get(i);
								tests = tempTestIni.getVariables(keyPattern);
								oneKey = "";
								for(int j=0;j<tests.length;j++)
								{
									oneKey = (String)tests[j];
									String test = oneKey.substring(0, oneKey.indexOf(":"));
									if(egSpecsInfo.isExternalTest(test)){
										if(oneKey.indexOf(":"+this.nickName+"#") > -1 || oneKey.indexOf(":"+this.nickName+":") > -1)
											tempTestIni.deleteValue(keyPattern,oneKey);
									}
								}
							}
							tempTestIni.saveFile();
						}
					}
					
					//copying remote test from the previous remote agent to the current remote agent using existing method start
					templist = StringUtils.egTokenizer(str1, ",");
					aListTempTest = StringUtils.egTokenizer(externalAgents, ",");
				
					String strVal = "";
					String strVar = "";
					// -manual entries are likewise taken from the first previous agent and copied
					// to each added agent. No existing entry is removed here.
					strValue = (String)templist.get(0); //previous agent 
				
					tempTestArr = tempIniFile.getVariables(strValue);
					List aListManualTests = new ArrayList();
					for(int i = 0; i < aListTempTest.size(); i++)
					{
						strVal = (String)aListTempTest.get(i);
				
						if(!templist.contains(strVal))
						{
							for(int j= 0; j < tempTestArr.length; j++)
							{
								strVar = tempTestArr[j];
								if(strVar.indexOf(":"+this.nickName+":") > -1 || strVar.endsWith(":"+this.nickName))
								{
									strExternalName = tempIniFile.getValue(strValue, strVar);
									if(strExternalName.startsWith("-manual"))
									{
										aListManualTests.add(new IniHelper(strVal, strVar, strExternalName));
									}
								}
							}
						}
					}
					if(aListManualTests.size() > 0)
					{
						for (int i = 0; i < aListManualTests.size(); i++)
						{
							iHelp = (IniHelper)aListManualTests.get(i);
							tempIniFile.setValue(iHelp.getSubject(), iHelp.getVariable(), iHelp.getValue());
						}
						tempIniFile.saveFile();
					}
					//copying remote test from the previous remote agent to the current remote agent using existing method end
				}
			}

			if (aListRequestsToModify.contains("modifyRemoteAgent"))
			{
				String pNick = "";
				String pRemote = "";
				String str = "";
				String agentNickName = "";
				// -manual test entries to be written to eg_agents.ini
				List alistManual = new ArrayList();

				// agentless is false only when the request said "no" or "false". The remote and
				// agentless mappings are then deleted, and the tests are moved back from the
				// previous remote agent to the host itself.
				if (!agentless)
				{
					iHelp = new IniHelper(IniHelper.DELETE, "Remote_Agent_Mapping_Section", nickName, "");
					alist.add(iHelp);
					
					iHelp = new IniHelper(IniHelper.DELETE, "Agentless_Infos_Section", nickName, "");
					alist.add(iHelp);
					
					previousVal.put("Agentless", "Yes");
					currentVal.put("Agentless", "No");
					
					pNick = tempAgtFile.getValue("Remote_Agent_Mapping_Section", nickName);
					agentNickName = nickName;
					
					if (!pNick.equals(agentNickName))
						updateTestInfoIni(pNick, agentNickName, nickName);
					
					tempTestArr = tempIniFile.getVariables(pNick);
					Vector vals = tempIniFile.getAllValues(pNick);
					String aVal = null;
					
					//Deployed to the remote agent which doesn't have host testType for corresponding instances
					for (int i = 0; i < tempTestArr.length; i++)
					{
						strExternalName = tempTestArr[i];
						
						if (egSpecsInfo.isTestInternal(strExternalName.substring(0, strExternalName.indexOf(":")), componentType))
						{
							aVal = (String)(vals.get(i));
							if(aVal.startsWith("-manual"))
							{
								iHelp = new IniHelper(nickName, strExternalName,aVal);
								alistManual.add(iHelp);
							}
						}
					} 
				}
				else
				{
					pNick = tempAgtFile.getValue("Remote_Agent_Mapping_Section", nickName);
					pRemote = tempAgtFile.getValue("Agentless_Infos_Section", nickName);
					
					if (pNick != null && pNick.length() > 0)
					{
						boolean isRemEqual=pNick.equalsIgnoreCase(remoteAgent);
						if(!isRemEqual){
							if(aListExtAgentNicks==null)
								aListExtAgentNicks = new ArrayList();
							// The replaced remote agent is collected with the dropped external
							// agents, so removeAgentForTarget at the end detaches it from this
							// target.
							aListExtAgentNicks.add(pNick);
							
							iHelp = new IniHelper(IniHelper.SET, "Remote_Agent_Mapping_Section", nickName, remoteAgent);
							alist.add(iHelp);
							
							previousVal.put("Remote agent", pNick);
							currentVal.put("Remote agent", remoteAgent);

							agentNickName = pNick; 

							if (!agentNickName.equals(remoteAgent))
							{
								updateTestInfoIni(agentNickName, remoteAgent, nickName);
								
								if(componentType != null && componentType.equals("MS_Azure_Cloud")){ //for MS Azure instances
									updateMSAzureConfigIni(nickName, newNickName, agentNickName, remoteAgent, "updateRemoteAgent");
								}
							}
							
							tempTestArr = tempIniFile.getVariables(pNick);
							String aVal = null;
							
							for(int i = 0; i < tempTestArr.length; i++)
							{
								strExternalName = tempTestArr[i];
								if(strExternalName.indexOf(":"+this.nickName+":") > -1 || strExternalName.endsWith(":"+this.nickName))
								{
									aVal = tempIniFile.getValue(pNick, strExternalName);
									if(aVal.startsWith("-manual"))
									{
										iHelp = new IniHelper(remoteAgent, strExternalName,aVal);
										alistManual.add(iHelp);
									}
								}
							}
						}
					}
					
					if (pRemote != null && pRemote.length() > 0)
					{
						templist=StringUtils.myTokenizer(pRemote,",");

						if(hasProperValue(remAgentOS))
						{
							String componentTypeDesc=mappingInfo.getReverseComponentTypeDescription(componentType);
							// Stored agentless entries are ordered as built below: 0 user, 1
							// encrypted password, 2 mode, 3 OS, 4 port, 5 encryption type, 6 key
							// file name. Every index used here relies on that order.
							previousVal.put("Remote agent#OS", egutils.getOSDisplayName((String)templist.get(3),componentTypeDesc));
							templist.set(3, remAgentOS);
							currentVal.put("Remote agent#OS", egutils.getOSDisplayName(remAgentOS,componentTypeDesc));
						}
						
						if(hasProperValue(remAgentMode))
						{
							previousVal.put("Remote agent#Mode", (String)templist.get(2));
							templist.set(2,remAgentMode);
							currentVal.put("Remote agent#Mode", remAgentMode);
						}
						
						if(hasProperValue(encryptType))
						{
							// Older entries may hold only five fields, so the previous encryption
							// type and key file are read only when all seven are present.
							if (templist.size() == 7)
							{
								previousVal.put("Remote agent#Encryption type", (String)templist.get(5));
							}else{
								previousVal.put("Remote agent#Encryption type","");
							}
						}
						if(hasProperValue(keyFilename))
						{
							if (templist.size() == 7)
							{
								previousVal.put("Remote agent#Key file name", (String)templist.get(6));
							}else{
								previousVal.put("Remote agent#Key file name","");
							}
						}
						
						if(hasProperValue(remAgentUser))
						{
							previousVal.put("Remote agent#User", (String)templist.get(0));
							templist.set(0,remAgentUser);
							currentVal.put("Remote agent#User", remAgentUser);
						}
						
						if(hasProperValue(remAgentPwd))
						{
							previousVal.put("Remote agent#Password", "****");
							templist.set(1, EgCrypt.encrypt(remAgentPwd));
							currentVal.put("Remote agent#Password", "******");
						}
						
						if(hasProperValue(remAgentPort))
						{
							previousVal.put("Remote agent#Remote Port", (String)templist.get(4));
							templist.set(4,remAgentPort);
							currentVal.put("Remote agent#Remote Port", remAgentPort);
						}
						
						// Perfmon and SNMP do not use login details. User and password are forced
						// to "None" ("NotApplicable" for SNMP), and the port is forced to 22,
						// overriding any values sent in the request.
						if(hasProperValue(remAgentMode) && (remAgentMode.equalsIgnoreCase("Perfmon") || remAgentMode.equalsIgnoreCase("SNMP")))
						{
							remAgentUser = "None";
							remAgentPwd = "None";
							
							if (remAgentMode.equalsIgnoreCase("SNMP"))
							{
								remAgentUser  = "NotApplicable";
								remAgentPwd = "NotApplicable";
							}
							
							remAgentPort = "22";
							
							templist.set(0,remAgentUser);
							templist.set(2,remAgentMode);
							templist.set(1,EgCrypt.encrypt(remAgentPwd));
							templist.set(4,remAgentPort);
						}
						if(encryptType == null || encryptType.trim().equals("")){
							encryptType = "None";
							keyFilename = "None";
						}
						if(keyFilename == null){
							keyFilename = "None";
						}
						// set() needs the stored entry to already have seven fields, because set
						// cannot extend a list.
						templist.set(5,encryptType);
						templist.set(6,keyFilename);
						
						// "[u, p, m, os, 22, None, None]" becomes "u,p,m,os,22,None,None", which
						// is the same layout the else branch builds by hand.
						str = templist.toString();
					
						str = str.substring(1, str.length()-1);
						str = StringUtils.replace(str, ", ", ",");

						iHelp = new IniHelper(IniHelper.SET, "Agentless_Infos_Section", nickName, str);
						alist.add(iHelp);
					}
					else
					{
						//no agentless details yet, build them from the request
						if(remAgentUser == null){
							remAgentUser = "None";
						}
						if(remAgentPwd == null){
							remAgentPwd = "None";
						}
						if(remAgentPort == null){
							// Default remote port is 512 for Rexec and 22 for every other mode. A
							// new entry defaults the encryption type to "Password", whereas the
							// update path above defaults it to "None".
							if(remAgentMode.equalsIgnoreCase("Rexec")){
								remAgentPort = "512";
							}else{
								remAgentPort = "22";
							}
						}
						if (remAgentMode.equalsIgnoreCase("SNMP"))
						{
							remAgentUser  = "NotApplicable";
							remAgentPwd = "NotApplicable";
						}
						if(encryptType == null || encryptType.trim().equals("")){
							encryptType = "Password";
							keyFilename = "None";
						}
						if(keyFilename == null){
							keyFilename = "None";
						}
						sbVal.append(remAgentUser); //rem..user
						sbVal.append(COMMA);
						sbVal.append(EgCrypt.encrypt(remAgentPwd)); //rem.. passwd
						sbVal.append(COMMA);
						sbVal.append(remAgentMode); //formats
						sbVal.append(COMMA);
						sbVal.append(remAgentOS); //osversion
						sbVal.append(COMMA);
						sbVal.append(remAgentPort); //rem.. port
						sbVal.append(COMMA);
						sbVal.append(encryptType); //encrypt type
						sbVal.append(COMMA);
						sbVal.append(keyFilename); //key file name
						
						iHelp = new IniHelper(IniHelper.SET, "Agentless_Infos_Section", nickName, sbVal.toString());
						alist.add(iHelp);
						
						sbVal.delete(0, sbVal.length());
						
						if (!remAgentMode.equalsIgnoreCase("Perfmon") && !remAgentMode.equalsIgnoreCase("SNMP"))
						{
							if(remAgentMode.equalsIgnoreCase("Ssh")){
								currentVal.put("Remote agent#Encryption type", encryptType);
								if(encryptType.equalsIgnoreCase("Keybased")){
									currentVal.put("Remote agent#Key file name", keyFilename);
								}
							}
							currentVal.put("Remote agent#Remote User", remAgentUser);
							currentVal.put("Remote agent#Remote Password", "******");
							currentVal.put("Remote agent#Remote Port", remAgentPort);
						}
						String componentTypeDesc=mappingInfo.getReverseComponentTypeDescription(componentType);
						currentVal.put("Remote agent#Mode", remAgentMode);
						currentVal.put("Remote agent#OS", egutils.getOSDisplayName(remAgentOS,componentTypeDesc));

						//making the existing internal test as remote.
						iHelp = new IniHelper(IniHelper.SET, "Remote_Agent_Mapping_Section", nickName, remoteAgent);
						alist.add(iHelp);
						
						previousVal.put("Agentless", "No");
						currentVal.put("Agentless", "Yes");
						currentVal.put("Remote agent", remoteAgent);
						
						// Switching to agentless moves every non-external test of this host in the
						// test info file into the remote agent's section and removes it from the
						// host's own section.
						tempTestArr = tempTestIni.getVariables(nickName);
						String eTest = "";
						if (tempTestArr != null)
						{
							aListTempTest = new ArrayList();
							for (int i = 0; i < tempTestArr.length; i++)
							{
								eTest = tempTestArr[i];
								if(!egSpecsInfo.isExternalTest(eTest.substring(0, eTest.indexOf(":"))))
								{
									strValue = tempTestIni.getValue(nickName,eTest);
									tempTestIni.setValue(remoteAgent, eTest,strValue);
									tempTestIni.deleteValue(nickName,eTest);
								}
							}
							tempTestIni.saveFile();
							
							tempTestArr = tempIniFile.getVariables(nickName);//arr 
							Vector vals = tempIniFile.getAllValues(nickName);
							String aVal = null;
							
							//deploying the made remote to current remote agent server
							for (int i = 0; i < tempTestArr.length; i++)
							{
								strExternalName = tempTestArr[i];
								
								// Relies on getVariables and getAllValues listing the section in
								// the same order, so that vals.get(i) belongs to tempTestArr[i].
								if (egSpecsInfo.isTestInternal(strExternalName.substring(0, strExternalName.indexOf(":")), componentType))
								{
									aVal = (String)(vals.get(i));
									if(aVal.startsWith("-manual"))
									{
										iHelp = new IniHelper(remoteAgent, strExternalName,aVal);
										alistManual.add(iHelp);
									}
								}
							}
						}
					}
				}
				
				if(alistManual.size() > 0)
				{
					for (int i = 0; i < alistManual.size(); i++)
					{
						iHelp = (IniHelper)alistManual.get(i);
						tempIniFile.setValue(iHelp.getSubject(), iHelp.getVariable(), iHelp.getValue());
					}
					tempIniFile.saveFile();
				}
				sbVal.delete(0, sbVal.length());
			}


			if (aListRequestsToModify.contains("modifyInternalAgent"))
			{
				String pNick = "";
				String agentNickName = "";
				String mod_agent="";
				String aVal = null;
				// -manual test entries to be written to eg_agents.ini
				List alistManual = new ArrayList();

				
				// internalAgentAssignment "no"/"false" removes the manual mapping and returns the
				// host to automatic assignment. -manual entries are then copied from the mapped
				// agent back to the host's own name.
				if (!internalAgentAssignment)
				{
					iHelp = new IniHelper(IniHelper.DELETE, "Internal_Agent_Mapping", nickName, "");
					alist.add(iHelp);
					
					previousVal.put("Internal Agnet Assignment", "manual");
					currentVal.put("Internal Agnet Assignment", "auto");
					
					pNick = tempAgtFile.getValue("Internal_Agent_Mapping", nickName);
					agentNickName = pNick;
					mod_agent = nickName;
				}
				else
				{
					pNick = tempAgtFile.getValue("Internal_Agent_Mapping", nickName);
					
					if (pNick != null && pNick.length() > 0)
					{
						if(!pNick.equalsIgnoreCase(internalAgent)){
							iHelp = new IniHelper(IniHelper.SET, "Internal_Agent_Mapping", nickName, internalAgent);
							alist.add(iHelp);
							
							previousVal.put("Internal agent", pNick);
							currentVal.put("Internal agent", internalAgent);
							
							agentNickName = pNick;
							mod_agent=internalAgent; 
						}
					}
					else
					{
						agentNickName = nickName;
						mod_agent=internalAgent; 
						
						iHelp = new IniHelper(IniHelper.SET, "Internal_Agent_Mapping", nickName, internalAgent);
						alist.add(iHelp);
					
						previousVal.put("Internal Agnet Assignment", "auto");
						currentVal.put("Internal Agnet Assignment", "manual");
						currentVal.put("Internal agent", internalAgent);
					}
				}			
				tempTestArr = tempIniFile.getVariables(agentNickName);//arr
				for(int i = 0; i < tempTestArr.length; i++)
				{
					strExternalName = tempTestArr[i];
					if(strExternalName.indexOf(":"+this.nickName+":") > -1 || strExternalName.endsWith(":"+this.nickName))
					{
						aVal = tempIniFile.getValue(agentNickName, strExternalName);
						if(aVal.startsWith("-manual"))
						{
							iHelp = new IniHelper(mod_agent, strExternalName,aVal);
							alistManual.add(iHelp);
						}
					}
				}
				if(alistManual.size() > 0)
				{
					for (int i = 0; i < alistManual.size(); i++)
					{
						iHelp = (IniHelper)alistManual.get(i);
						tempIniFile.setValue(iHelp.getSubject(), iHelp.getVariable(), iHelp.getValue());
					}
					tempIniFile.saveFile();
				}
				// The test info entries follow the manual entries to the new internal agent only
				// when the agent actually changed.
				if (!agentNickName.equals(mod_agent)){
					updateTestInfoIni(agentNickName, mod_agent, nickName);
				}
			}
			// The agent config file is released here, before the virtual-server and cloud steps.
			// Those later steps only touch the external and virtual files.
			EgConfigFilesSync.releaseInstance(tempIniFile);
			
			if (aListRequestsToModify.contains("modifyVirtualServer"))
			{
				String val = ""; 

				sb.append(componentType);
				sb.append(COLON);
				sb.append(nickName);
				sb.append(COLON);
				sb.append(port);

				if (componentType.equals(ORACLE_SERVER))
				{
					sb.append(COLON);
					sb.append(sid);
				}

				if(!virtualEnv){ 
					iHelp = new IniHelper(IniHelper.DELETE, "Virtual_Components", sb.toString(), "");
					alist.add(iHelp);
					
					previousVal.put("Virtual environment", "Yes");
					currentVal.put("Virtual environment", "No");
				}
				else
				{
					val = tempVirtualFile.getValue("Virtual_Components", sb.toString()); //oldvirtual server
					
					if (val != null && val.length() > 0)
					{
						if(!val.equalsIgnoreCase(virtualServer)){
							iHelp = new IniHelper(IniHelper.SET, "Virtual_Components", sb.toString(), virtualServer);
							alist.add(iHelp);
							
							previousVal.put("Virtual server", val);
							currentVal.put("Virtual server", virtualServer);
						}
					}				
					else if(val == null || val.length() == 0){
						iHelp = new IniHelper(IniHelper.SET, "Virtual_Components", sb.toString(), virtualServer);
						alist.add(iHelp);
					}
					
					previousVal.put("Virtual environment", "No");
					currentVal.put("Virtual environment", "Yes");
					currentVal.put("Virtual server", virtualServer);
				}
				sb.delete(0, sb.length());
			}
			// Added for Cloud Component
			Vector cloudListInfo = new EgExternalInfo("manager").getCloudServers();
			if(cloudListInfo != null && cloudListInfo.size() > 0)
			{
				// For cloud types the Cloud_Hosts entry type:nick:port is written again on every
				// modify, whatever was requested.
				if(cloudListInfo.contains(componentType))
				{
					iHelp = new IniHelper(IniHelper.SET, "Cloud_Hosts", componentType + COLON + this.nickName + COLON + this.port, this.nickName);
					alist.add(iHelp);
				}
			}
			if (alist.size() > 0)
			{
				for (int i = 0; i < alist.size(); i++)
				{
					iHelp = (IniHelper)alist.get(i);
					String status = iHelp.getAction();
					String sub	  = iHelp.getSubject();
					String var	  = iHelp.getVariable();
					String val	  = iHelp.getValue();
					
					if (status != null)
					{
						if (status.equals(IniHelper.DELETE))
						{
							// Virtual_Components entries belong to eg_virtualcomponents.ini. Every
							// other queued section goes to eg_external.ini.
							if(sub != null && sub.equalsIgnoreCase("Virtual_Components")){
								tempVirtualFile.deleteValue(sub, var);
							}else{
								tempAgtFile.deleteValue(sub, var);
							}
						}
						else if (status.equals(IniHelper.SET))
						{
							if(sub != null && sub.equalsIgnoreCase("Virtual_Components")){
								tempVirtualFile.setValue(sub, var, val);
							}else{
								tempAgtFile.setValue(sub, var, val);
							}						
						}
					}
				}	
			}
			
			tempAgtFile.saveFile();
			EgConfigFilesSync.releaseInstance(tempAgtFile);
			
			tempVirtualFile.saveFile();
			EgConfigFilesSync.releaseInstance(tempVirtualFile);
			if(aListExtAgentNicks != null && aListExtAgentNicks.size() > 0)
			{
				UpdateAndTransmitTrendInfo uatti = new UpdateAndTransmitTrendInfo();
				Vector helper = new Vector();
				helper.add("Egnewserverp");
				helper.add(aListExtAgentNicks);
				// The target is identified by the new name when a rename is part of this request.
				if(aListRequestsToModify.contains("updateNickname#0") || aListRequestsToModify.contains("updateNickname#1"))
					helper.add(newNickName);
				else
					helper.add(nickName);
				uatti.removeAgentForTarget(helper);
			}
			// Returns 0 once every step ran. Returns 2 if any step threw, in which case later
			// steps and saves are skipped. The test info file is released on both paths.
			iReturn = 0;
		}
		catch (Exception e) 
		{
			System.out.println("Exception : [ComponentModify.java] [updateExternalIni()].......");
			e.printStackTrace();
			iReturn = 2;
		}
		
		EgConfigFilesSync.releaseInstance(tempTestIni);
		
		return iReturn;
	}//end of updateExternalIni()
	
	/**
	 * Moves the non-external test entries of nick from prevSection to currentSection. An entry
	 * matches when its key contains ":nick#" or ":nick:", for example "Ping:web1:80" for nick
	 * web1. Nothing is saved when prevSection has no entries.
	 */
	private void updateTestInfoIni(String prevSection, String currentSection, String nick){
		IniFile testIniFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egTestInfoFile);
		EgSpecsInfo specs = new EgSpecsInfo("manager");
		
		String[] commonTests = testIniFile.getVariables(prevSection);
		if(commonTests != null){
			List testTemplate = new ArrayList();
			String testCons = "";
			String keyStr = "";
			for(int i=0;i<commonTests.length;i++){
				keyStr = commonTests[i];
				String testName = keyStr.substring(0, keyStr.indexOf(":"));
				if(specs.isExternalTest(testName)){
					continue;
				}
				if (keyStr.indexOf(":"+nick+"#") > -1 || keyStr.indexOf(":"+nick+":") > -1)
				{
					String valueStr = testIniFile.getValue(prevSection,keyStr);
					testCons = keyStr+"="+valueStr;
					testTemplate.add(testCons);
				}
			}
			String testDetail = null;
			for(int j=0;j<testTemplate.size();j++){
				testDetail = (String)testTemplate.get(j);
				String testKey = testDetail.substring(0, testDetail.indexOf("="));
				testIniFile.setValue(currentSection,testKey,testDetail.substring(testDetail.indexOf("=") + 1));
				testIniFile.deleteValue(prevSection,testKey);
			}
			testIniFile.saveFile();
		}
		EgConfigFilesSync.releaseInstance(testIniFile);
	}
	
	private int updateIsPassiveFlag()
	{
		int iReturn = 2;
		
		// Returns 2 when not requested. Discovery is updated first, and the agent entries are
		// rewritten only if that succeeded.
		if (!aListRequestsToModify.contains("modifyIsPassive"))
			return iReturn;
		
		IniHelper iHelp = new IniHelper();
		ArrayList alist = new ArrayList();
		IniFile tempIniFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egAgentConfigFile);
		
		try 
		{
			iReturn = updateEgDiscoverIni(2);
			if(iReturn == 1 || iReturn == 2){
				EgConfigFilesSync.releaseInstance(tempIniFile);
				return iReturn;
			}
			else{
				iReturn = 0;
			}
			
			String strVal1 = null;
			
			if (isPassive.equalsIgnoreCase("yes") || isPassive.equalsIgnoreCase("true")){
				previousVal.put("Is passive", "No");
				currentVal.put("Is passive", "Yes");
			}				
			else{
				previousVal.put("Is passive", "Yes");
				currentVal.put("Is passive", "No");
			}
			
			List hostTemp = new ArrayList();
			EgSpecsInfo egsp = new EgSpecsInfo("manager");
			EgExternalInfo egheal = new EgExternalInfo("manager");
			
			String remAgt = egheal.getAgentFor(nickName);
			if(StringUtils.isNull(remAgt)){
				remAgt = egheal.getRemoteAgentForHost(nickName);
			}				
			if(StringUtils.isNull(remAgt))
				remAgt = nickName;
			// Tests are rewritten on the remote agent, or on the host itself, and on every
			// external agent, but only for tests of this component type.
			hostTemp.add(remAgt);
			
			String[] externalAgents = egheal.getExternalAgentsForHost(nickName);
			if(externalAgents != null && externalAgents.length > 0)
				hostTemp.addAll(Arrays.asList(externalAgents));

			String[] testArray=egsp.getTestsForServer(componentType);
			List egTests =new ArrayList(Arrays.asList(testArray));
			
			for(int k=0;k<hostTemp.size();k++){
				remAgt = (String)hostTemp.get(k);
				String[] arr = tempIniFile.getVariables(remAgt);
				String k1 = null;
				String val = null;
				for (int i = 0; i < arr.length; i++)
				{
					k1 = arr[i];
					String testName = k1.substring(0, k1.indexOf(COLON));
					if(!egTests.contains(testName))
						continue;
					
					if (k1.endsWith(COLON+nickName+COLON+port) || k1.endsWith(COLON+nickName) || k1.indexOf(COLON+nickName+COLON+port+COLON) > 0)
					{
						val = tempIniFile.getValue(remAgt, k1);
						// Only -manual entries that already carry the flag are rewritten. The
						// check for a position above 0 holds here because the value starts with
						// "-manual".
						if (val.startsWith("-manual") && val.toLowerCase().indexOf("-ispassive") > 0)
						{
							// "-ispassive" is 10 characters, so j+10 ends right after the flag.
							// For "-manual -host a -ispassive false -port 80" with isPassive
							// "true", strVal1 is "-manual -host a -ispassive". The old value
							// "false" is dropped up to the next space, giving "-manual -host a
							// -ispassive true -port 80".
							int j = val.toLowerCase().indexOf("-ispassive");

							strVal1 = val.substring(0,j+10).trim();
							val		= val.substring(j+10).trim();

							j = val.indexOf(" ");
							val		= val.substring(j+1);

							val = strVal1 + " " + isPassive + " " + val;

							iHelp = new IniHelper(remAgt, k1, val);
							alist.add(iHelp);
						}
					}
				}
			}
			if (alist.size() > 0)
			{
				for (int i = 0; i < alist.size(); i++)
				{
					iHelp = (IniHelper)alist.get(i);
					tempIniFile.setValue(iHelp.getSubject(), iHelp.getVariable(), iHelp.getValue());
				}
				tempIniFile.saveFile();
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception : [ComponentModify.java] [updateIsPassiveFlag()].......");
			e.printStackTrace();
			iReturn = 2;
		}
		
		EgConfigFilesSync.releaseInstance(tempIniFile);
		
		return iReturn;
	}
	
   public void updateMTSServer()
   {
	   if(!aListRequestsToModify.contains("mtsEnabled"))
		   return;
	   
	   updateEgDiscoverIni(3);
	   // The previous state is always logged as "No".
	   previousVal.put("MTS Enabled", "No");
	   currentVal.put("MTS Enabled", "Yes");
   }
	
	/**
 * @param iRequest - 1-for add sid, 2-for passive flag change, 3-for MTS server
 * update eg_discover.ini for passive flag change
 *
 */
private int updateEgDiscoverIni(int iRequest)
{
	try 
	{
		StringBuffer sb  		 = new StringBuffer();
		IniHelper iHelp 		 = null;
		IniFile tempDiscoveryFile= null;
		
		// MTS entries live in the MTS_server section under key MTS_server:nick:port. The value is
		// "MTS_server,ip,nick,NULL,false", so the entry is never passive.
		if(iRequest == 3){
			sb.append("MTS_server");
			sb.append(COLON);
		}
		sb.append(nickName);
		sb.append(COLON);
		sb.append(port);
		
		if(iRequest == 3)//for mts server
		{
			StringBuffer sbMTS		 = new StringBuffer();
			sbMTS.append("MTS_server");
			sbMTS.append(COMMA);
			sbMTS.append(hostIP); //ip address
			sbMTS.append(COMMA);
			sbMTS.append(nickName);//nickname
			sbMTS.append(COMMA);
			sbMTS.append(NULL);	//port
			sbMTS.append(COMMA);
			sbMTS.append("false");//ispassive or not
			
			updateEgDisableIni(sb.toString());
			
			tempDiscoveryFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDiscoveryConfigFile);
			tempDiscoveryFile.deleteValue("MTS_server","#Unmanage|"+sb);
			tempDiscoveryFile.deleteValue("MTS_server","#New|"+sb);
			tempDiscoveryFile.setValue("MTS_server", sb.toString(), sbMTS.toString());
			tempDiscoveryFile.saveFile();
			EgConfigFilesSync.releaseInstance(tempDiscoveryFile);
			sb.delete(0, sb.length());
			sbMTS.delete(0, sbMTS.length());
			return 0;
		}
		
		String str = null;

		EgDiscInfo discInfo = new EgDiscInfo("manager");
		if(componentType.equals(ORACLE_SERVER))
		{
			List sidList=null;
			if(iRequest == 1) 
				sidList = StringUtils.getDistinctStringAsList(newSID, sid);
			else if(iRequest == 2)
				sidList = discInfo.getAllSIDs(sb.toString());
			
			if(sidList == null || sidList.size() == 0)
				return 2;
			// Each Oracle SID becomes "port:sid" so the loop below can split it again. Port 1521
			// with SIDs a,b gives "1521:a,1521:b". A non-Oracle type uses the bare port instead.
			for (int i = 0; i < sidList.size(); i++){
				sidList.set(i, port+COLON+sidList.get(i));
			}
			// List.toString gives "[1521:a, 1521:b]". Stripping the brackets and the ", "
			// separators leaves "1521:a,1521:b".
			str = sidList.toString();
			str = str.substring(1, str.length()-1);
			str = StringUtils.replace(str, ", ", ",");
		}
		else
		{
			str = port;
		}

		boolean isPassiveFlag = discInfo.isPassiveEnabled(componentType,sb.toString());

		// Returns 1 when the requested passive state equals the one already stored. Callers treat
		// 1 like a failure and skip the eg_agents.ini rewrite.
		if(iRequest == 2)
		{
			//is passive change
			boolean isProper = false;
			
			if(isPassiveFlag)
			{
				if(isPassive.equalsIgnoreCase("no") || isPassive.equalsIgnoreCase("false"))
					isProper = true;
			}else{
				if(isPassive.equalsIgnoreCase("yes") || isPassive.equalsIgnoreCase("true"))
					isProper = true;
			}
				
			if(!isProper)
				return 1;
		}
		
		String isPa 	= "false"; //check eg_infohhelp for ispassive or not
		
		if(iRequest ==1) //for add sid
		{
			if (isPassiveFlag)
				isPa = "true";
		}else if(iRequest == 2){//for change in passive flag
			if(isPassive.equalsIgnoreCase("yes") || isPassive.equalsIgnoreCase("true"))
				isPa = "true";
		}
		
		sb = sb.delete(0, sb.length());
		StringBuffer sb1 = new StringBuffer();
		StringTokenizer st = new StringTokenizer(str, ",");
		IniHelper iHelpHTTP = new IniHelper();
		ArrayList alist = new ArrayList();
		while (st.hasMoreTokens())
		{
			str = st.nextToken();
			int index = str.indexOf(":");
			
			// Discovery key is type:nick:port[:sid]. The value is
			// type,ip,nick,port,isPassive[,sid]. For "1521:a" the value ends ",1521,true,a".
			sb.append(componentType);
			sb.append(COLON);
			sb.append(nickName);
			sb.append(COLON);
			sb.append(str);
			
			sb1.append(componentType);
			sb1.append(COMMA);
			sb1.append(hostIP);
			sb1.append(COMMA);
			sb1.append(nickName);
			sb1.append(COMMA);
			
			if (index != -1)
			{
				sb1.append(str.substring(0, index));
				sb1.append(COMMA);
				sb1.append(isPa);
				sb1.append(COMMA);
				sb1.append(str.substring(index + 1));
			}
			else
			{
				sb1.append(str);
				sb1.append(COMMA);
				sb1.append(isPa);
			}

			if(iRequest ==1)
			{
				updateEgDisableIni(sb.toString());
				
				// Adding a SID also clears any "#Unmanage|" or "#New|" marker for that instance,
				// so the instance is written as a plain managed entry.
				alist.add(new IniHelper(IniHelper.DELETE, componentType, "#Unmanage|"+sb, ""));
				alist.add(new IniHelper(IniHelper.DELETE, componentType, "#New|"+sb, ""));
				alist.add(new IniHelper(IniHelper.SET, componentType, sb.toString(), sb1.toString()));
			}else if(iRequest ==2){
				alist.add(new IniHelper(IniHelper.SET, componentType, sb.toString(), sb1.toString()));
			}
			sb = sb.delete(0, sb.length());
			sb1 = sb1.delete(0, sb1.length());	
			
	}
		
		tempDiscoveryFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDiscoveryConfigFile);
		  
		for (int i = 0; i < alist.size(); i++)
		{
			iHelp = (IniHelper)alist.get(i);
			String status = iHelp.getAction();
			String sub	  = iHelp.getSubject();
			String var	  = iHelp.getVariable();
			String val	  = iHelp.getValue();
			
			if (status != null)
			{
				if (status.equals(IniHelper.DELETE))
				{
					tempDiscoveryFile.deleteValue(sub, var);
				}
				else if (status.equals(IniHelper.SET))
				{
					
					tempDiscoveryFile.setValue(sub, var, val);
				}
			}
		}
		tempDiscoveryFile.saveFile();
		EgConfigFilesSync.releaseInstance(tempDiscoveryFile);
		
		sb.delete(0, sb.length());
		sb1.delete(0, sb1.length());
		
	}
	catch (Exception e) 
	{
		System.out.println("Exception : [ComponentModify.java] [updateEgDiscoverIni()].......");
		e.printStackTrace();
		
		return 2;
	}
	
	return 0;
}//end of updateEgDiscoverIni()

	private int updateIPChange()
	{
		int iReturn = 1;
		
		if (!aListRequestsToModify.contains("modifyIP"))
			return iReturn;
		
		updateIP = new UpdateIP();
		
		if (updateIP.changeHostIP(nickName, hostIP, newHostIP))
		{
			previousVal.put("Host ip", hostIP);
			currentVal.put("Host ip", newHostIP);
			
			// Returns 1 when not requested, 0 when changed, and 2 when the change failed. updateIP
			// is kept so the getters below can report what changed.
			iReturn = 0; 
			new UnmanagedAgentsInfo().updateAgentDetail(newHostIP);
		}
		else
		{
			iReturn = 2;
		}
		return iReturn;
	}
	
	private int updateNickname()
	{
		int flag = 0;
		int iReturn = 0;
		
		boolean modifyNickAndPort = aListRequestsToModify.contains("updateNickname#0");
		boolean modifyNick = aListRequestsToModify.contains("updateNickname#1");
		boolean modifyPort = aListRequestsToModify.contains("updateNickname#2");
		
		boolean modifySID=aListRequestsToModify.contains("addSID");
		
		if (modifyNickAndPort || modifyNick || modifyPort || modifySID)
			flag = 1;
		
		if (flag == 0)
			return 1;
		
		try
		{
			// Only one change is written to the audit log, by priority: nick with port, then nick,
			// then SID, then port. A SID change together with a port change logs only the SID.
			if (modifyNickAndPort)
			{
				previousVal.put("Nick Name", nickName);
				currentVal.put("Nick Name", newNickName);
				
				previousVal.put("Port", port);
				currentVal.put("Port", newPort);
			}
			else if (modifyNick)
			{
				previousVal.put("Nick Name", nickName);
				currentVal.put("Nick Name", newNickName);
			}
			else if(modifySID){
				previousVal.put("SID", sid);
				currentVal.put("SID", newSID);
			}
			else
			{
				previousVal.put("Port", port);
				currentVal.put("Port", newPort);
			}
			
			// arr layout for UpdateNicknames: 0 type, 1 new or unchanged nick, 2 old nick, 3 new
			// or unchanged port, 4 old port, 5 the ini file name set per call.
			String[] arr = new String[6];
			arr[0] = componentType;
			
			if (modifyNickAndPort || modifyNick)
			{
				arr[1] = newNickName;
				if (componentType != null && componentType.equals("MS_Azure_Cloud") && !aListRequestsToModify.contains("modifyRemoteAgent")){
					String remoteAgent = "";
					if(this.remoteAgent == null)
						remoteAgent = new EgExternalInfo("manager").getRemoteAgentForHost(nickName);
					else
						remoteAgent = this.remoteAgent;
					
					updateMSAzureConfigIni(nickName, newNickName, remoteAgent, remoteAgent, "updateCompName");
				}
			}
			else
			{
				arr[1] = nickName;
			}
				
			arr[2] = nickName;

			if (modifyNickAndPort || modifyPort)
			{
				arr[3] = newPort;
			}
			else
			{
				arr[3] = port;
			}
			
			arr[4] = port;

			StringBuffer sb = new StringBuffer();
			sb.append(componentType);
			sb.append(COLON);
			
			// The Deleted_Servers key uses the new nick with the old port, plus the SID for
			// Oracle.
			if (modifyNickAndPort || modifyNick)
				sb.append(newNickName);
			else
				sb.append(nickName);
			
			sb.append(COLON);
			sb.append(port);
			if(componentType.equals(ORACLE_SERVER)){
				sb.append(COLON);
				sb.append(sid);
			}
			
			updateEgDisableIni(sb.toString());

			modifyNickInIniFiles(arr);
			
			modifyNickInDB(arr, modifyNickAndPort || modifyNick);
			
			new UnmanagedAgentsInfo().updateAgentDetail(newNickName, newNickName);
		}
		catch (Exception e) 
		{
			System.out.println("Exception : [ComponentModify.java] [updateNickname()].......");
			e.printStackTrace();
			
			iReturn = 2;
		}
		
		return iReturn;
	}
	
	// removes the given server from the Deleted_Servers section, if that section has entries
	private void updateEgDisableIni(String str)
	{
		IniFile iFile 		= null;
		iFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDisableConfigFile);
		// Removes the server from Deleted_Servers, and saves only when that section has entries.
		String[] sarr = iFile.getVariables("Deleted_Servers");
		if(sarr == null || sarr.length == 0)
		{
			EgConfigFilesSync.releaseInstance(iFile);
		}
		else
		{
			iFile.deleteValue("Deleted_Servers", str);
			iFile.saveFile();
			EgConfigFilesSync.releaseInstance(iFile);
		
		}
	}
	
	private void modifyNickInIniFiles(String[] arr)
	{
		String[] iniFiles = null;
		List sidList=null; 
		String[] arrInstances = new EgDiscInfo("manager").getAllServersOfType(ORACLE_SERVER);
		
		if(arrInstances != null && arrInstances.length > 0)
		{
			for(int i = 0; i < arrInstances.length; i++)
			{
				String instance = arrInstances[i].trim();
				
				// Collects Oracle instances whose last part equals this nick, keeping everything
				// after the first colon. "Oracle_server:h1:1521:prod" with nick "prod" yields
				// "h1:1521:prod".
				if(instance.endsWith(COLON+nickName))
				{
					if(sidList == null)
						sidList = new ArrayList();
					sidList.add(instance.substring(instance.indexOf(":")+1));
				}
			}
		}
		 
		updateNicknames.setOracleServers_NickAsSID(sidList);
		
		iniFiles = new String[]{"eg_disable.ini", "eg_discover.ini", "eg_thresholds.ini", "eg_topology.ini", "js_topology.ini", "eg_group.ini", "eg_external.ini",
								"eg_infogroup.ini", "eg_maintenance.ini", "eg_testinfo.ini", "eg_mailalert.ini", "eg_TroubleTicketFilter.ini", "eg_report.ini",
								"eg_hmcmapping.ini","eg_vcmapping.ini","eg_rhevmapping.ini","eg_autotopology.ini","eg_pwdprof.ini", "eg_aggregate.ini","eg_customdashboard.ini","eg_autodelete.ini", "eg_mgrmisc.ini","eg_wvd.ini"};

		for(int i=0; i < iniFiles.length; i++)
		{
			// The same arr is reused for every file, with only index 5 changing. eg_agents.ini
			// goes through modifyAgentsIni with the agents assigned to this host.
			arr[5] = iniFiles[i];
			updateNicknames.modifyIni(null, arr, true, true);
		}
		arr[5] = "eg_agents.ini";
		List list = new EgExternalInfo("manager").getAgentsForHost(nickName);
		
		updateNicknames.modifyAgentsIni(list, arr);
	}		
	
	// doubles single quotes so that a value can be embedded in a quoted SQL literal
	private String escapeSql(String value)
	{
		if (value == null)
			return value;
		return value.replace("'", "''");
	}
	
	private void modifyNickInDB(String[] arr, boolean modifyName)
	{
		String sql=null;
		updateNicknames.modifyDb(arr);
		updateNicknames.modifyTopoDb(arr);

		String[] commonTests = null;
		
		EgSpecsInfo specs = new EgSpecsInfo("manager");

		commonTests = specs.getDefaultTestsForServer(componentType);
		if(commonTests == null || commonTests.length ==0)
		return;
		
		String template = "";
		List toppings = null;
		List bases = null;

		bases = Arrays.asList(commonTests); 
		toppings = new ArrayList();
		
		String str = "CONFIG_FGENERIC_TESTS";
		IniFile specsIniFile = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egSpecsConfigFile, true);
		Vector specs_vec = specsIniFile.getAllValues(str);
		
		Enumeration values = specs_vec.elements();
		while(values.hasMoreElements()){
			template = (String)values.nextElement();
			StringTokenizer tokens = new StringTokenizer(template, ",");
			while (tokens.hasMoreTokens()) 
			{
					str = tokens.nextToken();
					// Only default tests of this type that appear in CONFIG_FGENERIC_TESTS have
					// rows deleted from their <test>_INFOS table, keyed by the old nick.
					if(bases.contains(str)) 
					{
							String table = str + "_INFOS";
							sql = "delete from "+table+" where trgt_host ='"+escapeSql(nickName)+"'";
							if (toppings == null)
								toppings = new ArrayList();
							toppings.add(sql);
					}
			}
		}
		UpdateAndTransmitTopoInfo uatti = new UpdateAndTransmitTopoInfo();
		// On a rename, rows already stored under the new name in measure_last and metatest are
		// cleared first.
		if(modifyName){
			if (toppings == null) 
				toppings = new ArrayList();
				toppings.add("delete from measure_last where trgt_host='"+escapeSql(newNickName)+"'");
				toppings.add("delete from metatest where comp_name like '"+escapeSql(newNickName)+":%'");
		}
		
		if (toppings != null)
		{
			for (int i = 0; i < toppings.size(); i++)
			{
				str = (String)toppings.get(i);
				uatti.deleteFromDb(str);
			}
		}
	}
	
	private void setParams(Hashtable ht)
	{
		componentType 	= (String)ht.get("componenttype");

		String tmpComponentType = componentType;
		componentType = mappingInfo.getReverseComponentTypeDescription(componentType);
		
		IniFile egExtIniFile = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egExtFile);
		String[] names = egExtIniFile.getVariables("NickName_Alone_Servers");
		List modifyAloneServers = new ArrayList();
		if (names != null)
			 modifyAloneServers = Arrays.asList(names);
		
		hostIP 			= (String)ht.get("oldhostip");
		if(hostIP == null){
			hostIP = (String)ht.get("oldhostname");
		}
		newHostIP 		= (String)ht.get("newhostip");
		if(newHostIP == null)
			{
				newHostIP = (String)ht.get("newhostname");
			}
		
		// When either the old or the new host is missing, the plain hostip/hostname value is used
		// instead. The port follows the same rule, falling back to the literal "NULL".
		if (!hasProperValue(hostIP) || !hasProperValue(newHostIP))
		{
			hostIP = (String)ht.get("hostip");
			if(hostIP == null)
			{
				hostIP = (String)ht.get("hostname");
			}
		}
		nickName 		= (String)ht.get("oldcomponentname");
		nickName		= (nickName == null) ? (String)ht.get("componentname") : nickName;
		newNickName 	= (String)ht.get("newcomponentname");
		// Nick-alone types are addressed by nick only, so the nick stands in for a missing host
		// IP.
		if (modifyAloneServers.contains(componentType) && hostIP == null)
			hostIP = nickName;
		isNickAloneServers = modifyAloneServers.contains(componentType);
		
		port 			= (String)ht.get("oldport");
		port			= (port == null) ? (String)ht.get("port") : port;
		newPort 		= (String)ht.get("newport");
		if (!hasProperValue(port) || !hasProperValue(newPort))
		{
			port 			= (String)ht.get("port");
			if(port == null)
				port = NULL;
		}
		
		sid 		 	= (String)ht.get("oldsid");
		sid 		    = (sid == null) ? (String)ht.get("sid") : sid;
		newSID			= (String)ht.get("newsid");

		isPassive 		= (String)ht.get("ispassive");
		
		externalAgents 	= (String)ht.get("externalagents");
		externalAgents 	= (externalAgents == null) ? (String)ht.get("externalagent") : externalAgents;
		
		String remAgentFlg = (String)ht.get("agentless");
		if (remAgentFlg != null && (remAgentFlg.equalsIgnoreCase("no") || remAgentFlg.equalsIgnoreCase("false")))
			agentless = false;

		remoteAgent = (String)ht.get("remoteagent");
		// Remote agent details are read only when a remote agent is named. The OS arrives as a
		// display name and is stored under its actual name.
		if (hasProperValue(remoteAgent))
		{
			remAgentOS = 	(String)ht.get("os");
			if (remAgentOS != null)
			{
				isWindowsOS =	remAgentOS.toLowerCase().indexOf("windows") != -1;
				String componentTypeDesc=mappingInfo.getReverseComponentTypeDescription(componentType);
				remAgentOS = egutils.getOSActualName(remAgentOS,componentTypeDesc);
			}
			remAgentMode = (String)ht.get("mode");
			remAgentPort = (String)ht.get("remoteport");
			remAgentUser = (String)ht.get("remoteuser");
			remAgentPwd = (String)ht.get("remotepwd");
			remoteAgent = (String)ht.get("remoteagent");
			encryptType = (String)ht.get("encrypttype");
			keyFilename = (String)ht.get("keyfilename");
		}
		
		String strIA = (String)ht.get("internalagentassignment");
		if (strIA != null && (strIA.equalsIgnoreCase("no") || strIA.equalsIgnoreCase("false")))
			internalAgentAssignment = false;
		internalAgent = (String)ht.get("internalagent");
		
		String strVEnv = (String)ht.get("virtualenv");
		if (strVEnv != null && (strVEnv.equalsIgnoreCase("no") || strVEnv.equalsIgnoreCase("false")))
			virtualEnv = false;
		
		virtualServer = (String)ht.get("virtualserver");
		if(hasProperValue(virtualServer))
		{
			StringTokenizer st1=new StringTokenizer(virtualServer,":");
			// A virtual server given as exactly two colon-separated tokens gets NULL appended with
			// no separator.
			if(st1.countTokens()==2)
			{
				virtualServer += this.NULL;
			}			
		}
		
		String mtsEnabledFlg = (String)ht.get("mtsenabled");
		if(mtsEnabledFlg != null && (mtsEnabledFlg.equalsIgnoreCase("yes") || mtsEnabledFlg.equalsIgnoreCase("true"))) 
			MTSEnabled = true;
	}
	
	public String getModifiedComponents()
	{
		// Null unless an IP change was requested in this modify.
		if (updateIP == null)
			return null;
		
		return updateIP.getModifiedComponents(nickName, "");
	}
	
	public String getModifiedRemoteHosts()
	{
		if (updateIP == null)
			return null;
		
		return updateIP.getModifiedRemoteHosts();
	}
	
	  
	  private void updateMSAzureConfigIni(String oNick, String nNick, String previousAgent, String newAgent, String flag){
		  
		  IniFile msAzureConfigFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_msazureconfig.ini");
		  String section = previousAgent;
		  String nickvar = "";
		  ArrayList variableList = new ArrayList();
		  String variables[] 	 = null;
		  
		  // Layout: section = agent, variable → subsections joined by "^#^". Each subsection
		  // "agent^#^var^#^sub" holds keys "name^#^nick". Matches are stored four at a time, and
		  // the update methods read only the first four.
		  variables = msAzureConfigFile.getVariables(section); 
		 
		  if (variables != null && variables.length > 0){
				for (String variable:variables){
					nickvar = variable;
					String vals = msAzureConfigFile.getValue(section, nickvar);
					if(!StringUtils.isNull(vals)){
						ArrayList valsList = new ArrayList(Arrays.asList(StringUtils.getTokens(vals, "^#^")));
						for(int i=0; i<valsList.size(); i++){
							String val = (String)valsList.get(i);
							String[] vArray = msAzureConfigFile.getVariables(section+"^#^"+nickvar+"^#^"+val);
							if(vArray != null && vArray.length > 0){
								for(String va:vArray){
									String name = va.substring(0,va.indexOf("^#^"));
									String nick = va.substring(va.indexOf("^#^") + 3);
									if(nick.equals(oNick)){
										variableList.add(section); 
										variableList.add(nickvar); 
										variableList.add(val); 
										variableList.add(name); 
									}
								}
							}
						}
					}
				}
			}
		  
		  if (variableList != null && variableList.size() > 0){
				if(flag != null && flag.equals("updateRemoteAgent")){
					updateMSAzureIniRmtAgent(variableList, oNick, nNick, newAgent); //call when changing remote agent
				}else{
					updateMSAzureIniCompName(variableList, oNick, nNick); //call when changing component name
				}
			}
	  }
	  
	  private void updateMSAzureIniRmtAgent(ArrayList vList, String oNick, String nNick, String newAgent){
		 // With no new nick the entry keeps the old name and only changes agent.
		 if(nNick == null)
			 nNick = oNick;
		  
		  String oldSection = (String)vList.get(0); 
		  String sec    	= (String)vList.get(1); 
		  String subSec 	= (String)vList.get(2); 
		  String nickName 	= (String)vList.get(3);
		  
		  IniFile msAzureConfig = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_msazureconfig.ini");
		  String value = msAzureConfig.getValue(remoteAgent, sec); //remoteAgent - New remote agent
		  if(!StringUtils.isNull(value)){
			  ArrayList valsList = new ArrayList(Arrays.asList(StringUtils.getTokens(value, "^#^")));
			  
			  if(!valsList.contains(subSec))
				  value = value + "^#^"+ subSec;
		  }else{
			  value = subSec;
		  }
		  
		  //Moving the instances to the new remote agent
		  String instances = msAzureConfig.getValue(oldSection+"^#^"+sec+"^#^"+subSec, nickName+"^#^"+oNick);
		  if(!StringUtils.isNull(instances)){
			  msAzureConfig.setValue(newAgent, sec, value);
			  
			  msAzureConfig.setValue(newAgent+"^#^"+sec+"^#^"+subSec, nickName+"^#^"+nNick, instances);
		  }
		  //Deleting the instances from previous agent
		  String[] vArray 	    = msAzureConfig.getVariables(oldSection+"^#^"+sec+"^#^"+subSec);
		  
		  if(vArray != null && vArray.length > 0){
			  int vLength = vArray.length;
			  msAzureConfig.deleteValue(oldSection+"^#^"+sec+"^#^"+subSec, nickName+"^#^"+oNick);

			  // When the moved entry was the only one in the old subsection, that subsection is
			  // removed from the agent's list. "a^#^b^#^c" without b builds "^#^a^#^c", and
			  // stripping the leading separator gives "a^#^c". When b was the only item, the whole
			  // variable is deleted.
			  if(vLength == 1){
				  String vals = msAzureConfig.getValue(oldSection, sec);
				  if(vals != null && vals.length() > 0){
					  ArrayList valsList = new ArrayList(Arrays.asList(StringUtils.getTokens(vals, "^#^")));
					  int valsSize = valsList.size();
					  if(valsSize == 1){
						  msAzureConfig.deleteValue(oldSection, sec);
					  }else{
						  String finalValues = "";
						  for(int i=0; i<valsSize; i++){
							  String val = (String)valsList.get(i);
							  if(!val.equals(subSec)){
								  finalValues += "^#^"+val;
							  }
						  }
						  if(!StringUtils.isNull(finalValues)){
							  finalValues = finalValues.substring(finalValues.indexOf("^#^")+3);
						  }
						  msAzureConfig.setValue(oldSection, sec, finalValues);
					  }
				  }
			  }
		  }
		  
		  msAzureConfig.saveFile();
		  EgConfigFilesSync.releaseInstance(msAzureConfig);
		 
		  //Update eg_discoveryparams.ini with nick details.
		  IniFile discoveryParams =  EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_discoveryParams.ini");
		  // Discovery parameters for these instances are keyed type:nick:NULL and are renamed
		  // along with the nick.
		  String nickValues = discoveryParams.getValue(componentType, componentType+":"+oNick+":NULL");
		  if(!StringUtils.isNull(nickValues)){
			  discoveryParams.deleteValue("MS_Azure_Cloud", componentType+":"+oNick+":NULL");
			  discoveryParams.setValue(componentType, componentType+":"+nNick+":NULL", nickValues);
		  }
		  discoveryParams.saveFile();
		  EgConfigFilesSync.releaseInstance(discoveryParams);
	  }
	  
	private void updateMSAzureIniCompName(ArrayList vList, String oNick, String nNick){
		String section = (String)vList.get(0); 
		String sec     = (String)vList.get(1); 
		String subSec  = (String)vList.get(2); 
		String name	   = (String)vList.get(3);
		
		IniFile msAzureConfig = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_msazureconfig.ini");
		
		//Replacing Nick Name
		String instances = msAzureConfig.getValue(section+"^#^"+sec+"^#^"+subSec, name+"^#^"+oNick);
		if(!StringUtils.isNull(instances)){
			msAzureConfig.setValue(section+"^#^"+sec+"^#^"+subSec, name+"^#^"+nNick, instances);
			msAzureConfig.deleteValue(section+"^#^"+sec+"^#^"+subSec, name+"^#^"+oNick);
		}
		
		msAzureConfig.saveFile();
		EgConfigFilesSync.releaseInstance(msAzureConfig);
		
		//Update eg_discoveryparams.ini with nick details.
		IniFile discoveryParams =  EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_discoveryParams.ini");
		String nickValues = discoveryParams.getValue(componentType, componentType+":"+oNick+":NULL");
		  if(!StringUtils.isNull(nickValues)){
			  discoveryParams.setValue(componentType, componentType+":"+nNick+":NULL", nickValues);
			  discoveryParams.deleteValue("MS_Azure_Cloud", componentType+":"+oNick+":NULL");
		  }
		  discoveryParams.saveFile();
		  EgConfigFilesSync.releaseInstance(discoveryParams);
	  }
	
	
	public static void main(String[] args) {
		ComponentModify comp = new ComponentModify();
		Hashtable h = new Hashtable();
		h.put("ip","203.0.113.3");
		h.put("type","Oracle_server");
		h.put("nick","modify");
		h.put("port","1521");
		h.put("oldsid", "mod");
		h.put("newsid", "sid_1,sid_2");
		comp.modify(h);
		
	}
}
