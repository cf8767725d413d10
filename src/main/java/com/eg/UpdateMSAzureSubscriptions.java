package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Copies MS Azure Cloud credentials out of the agent test arguments in eg_agents.ini into
 * eg_msazureconfig.ini and eg_discoveryParams.ini, then switches the ~#~ separator to ^#^.
 */
public class UpdateMSAzureSubscriptions {
	
	public UpdateMSAzureSubscriptions() {
	}


	private void update() {
	
		String sInstDir = EgInstallInfo.getInstallDir();
		//take the msazureconfig ifile
		IniFile objAzureConfigIfile = new IniFile(sInstDir + "/manager/config/eg_msazureconfig.ini");
		
		EgDiscInfo egDiscInfo = new EgDiscInfo("manager");		
		EgExternalInfo externalInfo = new EgExternalInfo("manager");		
		
		ArrayList<String> alOfProbHostsForAgents = new ArrayList<String>();

		//step1. take the agent discovery files
		//Take the agents
		String component_type= "MS_Azure_Cloud";
		// Appended to each host to form the host key used below, e.g. "h" becomes "h:NULL".
		String iniSep = ":NULL";
		
		//take the hosts with this component type
		String[] discoveredComponent = egDiscInfo.getAllServersOfType(component_type, false);
		
		//take agents that are pointing to these hosts
		if( discoveredComponent != null && discoveredComponent.length != 0) {
			
			String host = "";
			for( int i = 0; i < discoveredComponent.length; i++) {
				
				host = discoveredComponent[i];
				// Keeps the text between the first and the last colon, so an entry "a:b:c" yields
				// "b".
				host = host.substring(host.indexOf(":")+1, 
							host.lastIndexOf(":"));
				alOfProbHostsForAgents.add(host);
			}
		    
		} else {
			
			//no component
			System.out.println("No components found");
			// Only update() ends here; main still runs the separator upgrade afterwards.
			return;
		}
			
		IniFile agentIniFile = new IniFile(sInstDir + "/manager/config/eg_agents.ini");
		
		EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
		
		// Maps an agent name to the host keys it serves; each key is listed once per agent.
		Hashtable agentToHostMap = new Hashtable();
		for( int i = 0; i < alOfProbHostsForAgents.size(); i++) {
			
			String tHost = (String)alOfProbHostsForAgents.get(i);
			tHost = tHost + iniSep;
			//for every host we have take the names of the agent and find out
			//the agent name given host is part of
			List<String> agentList = getAgents(component_type, tHost);
			if(agentList != null && agentList.size() > 0) {
				
				//take the host key and store into the hashtable
				for( int j = 0; j < agentList.size(); j++) {
					
					//store the original key
					ArrayList<String> listOfHosts = new ArrayList<String>();
					listOfHosts.add(tHost);
					
					//put the current agent and hostkey into ht
					String agentName = (String)agentList.get(j);
					if(agentToHostMap.containsKey(agentName)) {
						
						ArrayList<String> temp = (ArrayList<String>)agentToHostMap.get(agentName);
						if(!temp.contains(tHost)) {
							temp.add(tHost);
						}
						agentToHostMap.put(agentName, temp);
					} else {
						agentToHostMap.put(agentName,listOfHosts);
					}
				}
			}
		}
		
		
		//here we have all the agents and the hosts that are part of the agent
		//take out the vars and subscription along with the host
		
		//take credentials and store them in the config files
		//Take the test
		ArrayList<String> alOfTestForThisType = new ArrayList<String>();
		
		// Only the first test of the type is used when looking up the arguments.
		String[] arrTestForComponentType = egSpecsInfo.getTestsForServer(component_type);
		if( arrTestForComponentType != null && arrTestForComponentType.length > 0) {
			
			alOfTestForThisType = new ArrayList<String>(Arrays.asList(arrTestForComponentType));
		}
		
		Enumeration keys = agentToHostMap.keys();
		while (keys.hasMoreElements())
		{
		    String tempAgent = (String) keys.nextElement();
		    String agentVars[] = agentIniFile.getVariables(tempAgent);
		    
		    ArrayList<String> probHost = (ArrayList<String>)agentToHostMap.get(tempAgent);
		    
		    for(int tempIndex = 0; probHost != null && tempIndex < probHost.size(); tempIndex++) {
		    	
		    	String tempHost = (String)probHost.get(tempIndex);
		    	
		    	if( alOfTestForThisType != null && alOfTestForThisType.size() > 0) {
		    		
		    		String resultantPattern = getResultantPattern(component_type, tempHost, (String)alOfTestForThisType.get(0), agentVars);
		    		// A lookup that yields the text "null" counts as no match.
		    		if( resultantPattern != null && !resultantPattern.equals("null") && resultantPattern.length() > 0 ) {
		    			
		    			// The value is comma separated: token 0 is skipped, token 1 holds the
		    			// argument string and token 2 is the timeout.
		    			ArrayList<String> hostTokens = StringUtils.egTokenizer(agentIniFile.getValue(tempAgent, resultantPattern), ",");
		    			
		    			String tenant_id = "";
		    			String client_id = "";
		    			String client_key = "";
		    			String subscription_id = "";
		    			String sDiscoveryParams = null;
		    			
		    			for( int hostTokenIndex = 0 ; hostTokenIndex < hostTokens.size(); hostTokenIndex++) {
		    				
		    				String value = (String)hostTokens.get(hostTokenIndex);
		    				
		    				if( hostTokenIndex == 0) {
		    					continue;
		    				} else if( hostTokenIndex == 2 ) {
		    					continue;//timeout
		    				} else if ( hostTokenIndex == 1) {
		    					
		    					//take out the other values
								ArrayList alOfVarsAndVals = getParameterList(value, false);
								// The list alternates name and value, so it steps by two.
								for (int index=0;index<alOfVarsAndVals.size();index=index+2) {
									
									String var = (String)alOfVarsAndVals.get(index);
									String val = (String)alOfVarsAndVals.get(index + 1);
									
									//take out the param
									if( var.equals("-Subscription_ID") ) {
										subscription_id = val;
									} else if( var.equals("-tenant_id") ){ 
										tenant_id = val;
									} else if( var.equals("-client_id") ){ 
										client_id = val;
									} else if( var.equals("-client_password") ){
										client_key = val;
									} 
								}
								
		    				} else {
		    					continue;
		    				}
		    				
		    			}
		    			
		    			// An argument absent from the list stays "" and does not block the write;
		    			// only an explicit $unconfigured does.
		    			if( !tenant_id.equalsIgnoreCase("$unconfigured") 
		    				&& !subscription_id.equalsIgnoreCase("$unconfigured") 
		    				&& !client_id.equalsIgnoreCase("$unconfigured")  
		    				&& !client_key.equalsIgnoreCase("$unconfigured")) {
		    				
		    				//take host
		    				String host = tempHost.substring(0, tempHost.indexOf(":"));
		    				// The stored credentials are client id and key joined by ^#^.
		    				String sCreds = client_id + "^#^" + client_key;
		    				sDiscoveryParams = "-Subscription_ID " + subscription_id + " -tenant_id " + tenant_id + " -client_id " + client_id +  " -client_password " + client_key;
		    				
		    				IniFile discoveryParamsFile = null;
		    				
		    				//put tenant info into eg_msazureconfig file
		    				String sTenantName = generateTenantName(tenant_id);
		    				// The name is chosen from the saved file on disk, so names written by
		    				// earlier loops are seen only because each loop saves before the next
		    				// one starts.
		    				discoveryParamsFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_msazureconfig.ini");
		    				// Under the agent's section, the tenant id maps to a ^#^-joined list
		    				// of tenant names.
		    				String sTenantNameList = discoveryParamsFile.getValue(tempAgent, tenant_id);
		    				String sExistingTenantName = "";
		    				if( StringUtils.isNull(sTenantNameList) ) {
		    					sTenantNameList = sTenantName;
		    				} else {
		    					
		    					ArrayList alTenants = new ArrayList(Arrays.asList(StringUtils.getTokens(sTenantNameList, "^#^")));
		    					int tempSize = alTenants.size();
		    					// A case-insensitive match keeps the spelling that is already
		    					// stored, so the credentials go under the existing subject.
		    					for( int i = 0; i< tempSize ; i++) {
		    						
		    						String name = (String)alTenants.get(i);
		    						
		    						//different sTenantName then add
		    						if( !name.equalsIgnoreCase(sTenantName) ) {
		    							sTenantNameList = sTenantNameList + "^#^" + sTenantName;
		    						}
		    						
		    						//same sTenantName
		    						if( name.equalsIgnoreCase(sTenantName) ) {
		    							sExistingTenantName = name;
		    						}
		    					}
		    				}
		    				
		    				//store the tenant name list 
		    				discoveryParamsFile.setValue(tempAgent, tenant_id, sTenantNameList);
		    				
		    				//map tenant name with subscription id and store the credentials with it
		    				//if the tenant name already exists, keep using it
		    				if( !StringUtils.isNull(sExistingTenantName) ) {
			    				// The subject is "agent^#^tenant^#^name" and the variable is
			    				// "subscription^#^host".
			    				discoveryParamsFile.setValue(tempAgent+ "^#^" + tenant_id +  "^#^" + sExistingTenantName , subscription_id + "^#^" + host, sCreds);
		    				} else {
		    					discoveryParamsFile.setValue(tempAgent+ "^#^" + tenant_id +  "^#^" + sTenantName , subscription_id + "^#^" + host, sCreds);
		    				}
		    				
		    				discoveryParamsFile.saveFile();
		    				
		    				// Each synced file is released before the next one is taken, so only
		    				// one is held at a time.
		    				EgConfigFilesSync.releaseInstance(discoveryParamsFile);
		    				discoveryParamsFile = null;
		    				
		    				//also store the discovery params with key MS_Azure_Cloud in eg_discoveryParams.ini
		    				discoveryParamsFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_discoveryParams.ini");
		    				// Keyed by type and host key, e.g. "MS_Azure_Cloud:h:NULL".
		    				discoveryParamsFile.setValue(component_type, component_type + ":" + tempHost, sDiscoveryParams);
		    				discoveryParamsFile.saveFile();
		    				EgConfigFilesSync.releaseInstance(discoveryParamsFile);
		    				discoveryParamsFile = null;
		    			} 
		    		}
		    	}
		    }
		}
	}
	
	//checks whether the tenant name is already stored under the given key for any remote agent
    private boolean isTenantNameExist(String sTenantName, String sSubscriptionId)  {
        
    	// Compares in lower case. Returns false when there are no remote agents. The variable read
    	// is the one named by sSubscriptionId, which update() fills with the tenant id.
    	boolean bStatus = false;
    	EgExternalInfo externalInfo = new EgExternalInfo("manager");
    	String[] agentList = externalInfo.getAllRemoteAgents();
		
    	if( agentList != null && agentList.length > 0) {
    	
    		//for each agent take all the tenant names and check for existence
    		ArrayList<String> tokens = new ArrayList<String>();
    		
	    	String value = "";
	    	// Reads the saved file directly, so unsaved synced edits are not seen.
	    	IniFile discoveryParamsFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_msazureconfig.ini");
	    	
	    	for( int index = 0; index < agentList.length; index++) {
	    		
	    		value = discoveryParamsFile.getValue(agentList[index], sSubscriptionId);
	    		
	    		//not null
	    		if( !StringUtils.isNull(value)) {
	    			
	    			ArrayList tenantList = new ArrayList(Arrays.asList(StringUtils.getTokens(value, "^#^")));
	    			
	    			int tempSize = tenantList.size();
	    			for(int i = 0; i< tempSize ; i++) {
	    				
		    			String s =((String)tenantList.get(i)).toLowerCase();
	    				tokens.add(s);
	    			}
	    		}
	    	}
	    	
	    	if( tokens != null && tokens.contains(sTenantName.toLowerCase())) {
	    		bStatus = true;
	    	} else {
	    		bStatus = false;
	    	}
    	}
		
    	return bStatus;
    }
    
    /**
     * Collects every tenant name under any remote agent's section, in lower case and without
     * duplicates.
     */
    private ArrayList getAllTenantNames() {
    	
    	ArrayList alTenant = new ArrayList();
    	
    	EgExternalInfo externalInfo = new EgExternalInfo("manager");
    	String[] agentList = externalInfo.getAllRemoteAgents();
		
    	if( agentList != null && agentList.length > 0) {
    	
    		//for each agent collect all the tenant names in lower case, without duplicates
	    	String value = "";
	    	IniFile discoveryParamsFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_msazureconfig.ini");
	    	
	    	//for each agent
	    	for( int index = 0; index <  agentList.length; index++) {
	    		
	    		String s_agent = agentList[index];
	    		String[] variables = discoveryParamsFile.getVariables(s_agent);
	    		
		    	if( variables != null && variables.length > 0) {
		    		
		    		//for each host
		    		for( String s_host: variables ) {
		    			
		    			//take the tenant names
		            	value = discoveryParamsFile.getValue(s_agent, s_host);
		            	
		            	//not null
		        		if( !StringUtils.isNull(value)) {
		        			
		        			ArrayList tenantList = new ArrayList(Arrays.asList(StringUtils.getTokens(value, "^#^")));
		        			
		        			int tempSize = tenantList.size();
		        			for(int i = 0; i< tempSize ; i++) {
		        				
		        				String s =((String)tenantList.get(i)).toLowerCase();
		        				
		        				//if not present
		        				if( !alTenant.contains(s) ) {
		        					alTenant.add(s);
		        				}	
		        			}
		        		}
		    		}
		    	}
	    	}
    	}
    	return alTenant;
    }
    
    
    /**
     * Tries Tenant1 to Tenant99 and returns the lowest name that is either already listed for this
     * id or not used anywhere. Returns "" when all 99 are taken. The full name list is read again
     * for each candidate.
     */
    private String generateTenantName( String subId) {
    	
    	String sTenant = "";
    	
    	for( int index= 1; index< 100; index++) {
    		
    		String temp = String.valueOf(index);
    		String sNewTenant= "Tenant" + temp;
    		
    		//present or not
    		if( isTenantNameExist(sNewTenant, subId) ) {
    			sTenant = sNewTenant;
    			break;
    		} else {
    			
    			//now check in all the tenant names
    			ArrayList alList = getAllTenantNames();
    			if(alList != null && alList.contains(sNewTenant.toLowerCase())) {
    				continue;
    			} else {
    				sTenant = sNewTenant;
    				break;
    			}
    		}
    	}
    	
    	return sTenant;
    }

	/**
	 * Resolves a host key to its agents. Oracle_server cuts at the first colon and other types at
	 * the last, so "h:NULL" gives "h". A key with no colon is used whole. External agents are
	 * added after the main agent.
	 */
	private List getAgents( String sType , String sHost ) {

		EgExternalInfo egExternalInfo = new EgExternalInfo("manager");
		List agentList = new ArrayList();

		Hashtable htAgentMap = egExternalInfo.getInternalAgentMap();
		String sServerType = new String(sType);
		String sHostKey = new String(sHost);
		
		String hostName = "";
		if( sHostKey.indexOf(":") > -1 ) {

			if( sServerType.equals("Oracle_server") ) {
				hostName = sHostKey.substring(0, sHostKey.indexOf(":"));
			} else { //tm, url, ping
				hostName = sHostKey.substring(0, sHostKey.lastIndexOf(":"));
			}
		} else { //windows
			hostName = sHostKey;
		}

		//for host case only. For win remote servers
		if( egExternalInfo.isRemoteBased(hostName)) {
			String remoteAgent = egExternalInfo.getRemoteAgentForHost(hostName);
			
			agentList.add(remoteAgent);
		} else {

			String agentName = egExternalInfo.getAgentFor(hostName);
			
			if( agentName != null ) {
				
				if( htAgentMap != null && htAgentMap.containsKey(agentName)) {
					// An internal agent name is replaced by the name it maps to.
					agentList.add((String)htAgentMap.get(agentName));
				} else {
					agentList.add(agentName);
				}
			} else {
				// With no known agent, the host name itself is used as the agent.
				agentList.add(hostName);
			}
		}


		if( egExternalInfo.hasExternalAgent(hostName) ) {

			String[] addlAgentsForHost = egExternalInfo.getExternalAgentsForHost(hostName);
			agentList.addAll(Arrays.asList(addlAgentsForHost));
		}

		return agentList;
	}
    
	/**
	 * Tries four variable names in this order, e.g. for test T and host key "h:NULL":
	 * "T:type:h:NULL", "T:type:h", "T::h:NULL" and "T::h". Returns null if none is found. tempHost
	 * must contain a colon.
	 */
	private String getResultantPattern(String sServerType, String tempHost, String sTest, String[] variables) {

		String tempVariable = null;

		String testHostVar = sTest + ":" + sServerType +  ":" + tempHost;
		String testHostVarWP = sTest + ":" + sServerType +  ":" + tempHost.substring(0, tempHost.indexOf(":"));

		//take the host
		String emptyTypeHostKey = sTest + "::" + tempHost;
		String emptyTypeHostKeyWP = sTest + "::" + tempHost.substring(0, tempHost.indexOf(":"));

		List lVariables = Arrays.asList(variables);

		if(lVariables.contains(testHostVar)) {
			tempVariable =  testHostVar;
		} else if (lVariables.contains(testHostVarWP)) {
			tempVariable =  testHostVarWP;
		} else if(lVariables.contains(emptyTypeHostKey)) {
			tempVariable = emptyTypeHostKey;
		} else if (lVariables.contains(emptyTypeHostKeyWP)) {
			tempVariable =  emptyTypeHostKeyWP;
		}

		return tempVariable;
	}

	/**
	 * Splits "-name value -name value" into a list that alternates name and value. Parsing starts
	 * at the first "-". lowerCase lowers only the names.
	 */
	private ArrayList getParameterList(String sValue, boolean lowerCase) {
		
		String s = sValue;
		ArrayList aList = new ArrayList();
		String sTemp = " -";
		int starIndex = 0;
		
		String sVar = "";
		
		// Extract input arguments
		s=s.substring(s.indexOf("-"));
		
		starIndex = s.indexOf(sTemp);
		
		while ((starIndex!=-1)) {
			String sNewTemp = s.substring(0,starIndex);
			// A name followed directly by " -" takes the next dash token as its value, so "-a -5
			// -b x" gives the pair "-a" and "-5".
			if(sNewTemp.trim().indexOf(" ")==-1){
				String sSubStr = s.substring(sNewTemp.length()+1);
				String sTemp1 = sSubStr.substring(0,sSubStr.indexOf(sTemp));
				sNewTemp = sNewTemp +" " + sTemp1;
				starIndex = sNewTemp.length();
			}
			// A quoted value runs to the next quote, so " -" inside the quotes does not split it.
			if(sNewTemp.indexOf("\"")!=-1){

				String sSubStr = s.substring(starIndex);
				String sTemp1 = sSubStr.substring(0,sSubStr.indexOf("\"")+1);
				String sTemp2 = sNewTemp+sTemp1;
				sNewTemp = sTemp2;
				String sQuotedVar = sNewTemp.substring(0,sNewTemp.indexOf(" "));
				String sVal = sNewTemp.substring(sNewTemp.indexOf(" ")+1);
				if (lowerCase) {
					aList.add(sQuotedVar.trim().toLowerCase());
					
				} else {
					aList.add(sQuotedVar.trim());
				}
	
				aList.add(sVal.trim());
				s = sSubStr.substring(sSubStr.indexOf("\"")+1).trim();
				if (s.length()==0) {
					starIndex = -1;
				} else {
					starIndex = s.indexOf(sTemp);
				}
			} else {
				// A fragment beginning "- " belongs to the previous value and is appended to it.
				if (sNewTemp.startsWith("- ")) {
					int newTempIndex = aList.indexOf(sVar);
					String sVal2 = (String)aList.get(newTempIndex+1);
					sVal2 = sVal2 + " "+ sNewTemp;
					aList.remove(newTempIndex+1);
					aList.add(sVal2);
					s = s.substring(sNewTemp.length()+1);
				} else {
					sVar = sNewTemp.substring(0,sNewTemp.indexOf(" "));
					String sVal = sNewTemp.substring(sNewTemp.indexOf(" ")+1);
					if (lowerCase) {
						aList.add(sVar.trim().toLowerCase());
						sVar = sVar.trim().toLowerCase();
					} else {
						aList.add(sVar.trim());
						sVar = sVar.trim();
					}
					aList.add(sVal.trim());
					s = s.substring(starIndex+1);
				}
				starIndex = s.indexOf(sTemp);
			}
			
		}
		
		// Whatever follows the last " -" is the final pair, or a tail of the previous value.
		if (s.length()>0){
			//check if the last var–val is not processed. Example, s --> -check t -process $unconfigured
			//check if s is starting with -. If then invoke the if condition 
			if(s.startsWith("- ")){
				int indexOfName = aList.indexOf(sVar);
				String sNameVal = (String)aList.get(indexOfName+1);
				sNameVal = sNameVal + " "+ s;
				aList.remove(indexOfName+1);
				aList.add(sNameVal);						
			} else{	
				String sTempVar = s.substring(0,s.indexOf(" "));
				String sTempVal = s.substring(s.indexOf(" ")+1);
				if (lowerCase) {
					aList.add(sTempVar.trim().toLowerCase());
				} else {
					aList.add(sTempVar.trim());
				}
				aList.add(sTempVal.trim());
			}
		}
		
		return aList;
	}
	
	/**
	 * Replaces the old ~#~ separator with ^#^ in the subjects and entries of eg_msazureconfig.ini
	 * and in the manager proxy details of eg_mgrmisc.ini.
	 */
	public void upgradeMSAzureConfigInIFile() {
		 
		//make the changes in eg_msazureconfig.ini
		IniFile inifile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_msazureconfig.ini");
		String[] sSubjects = inifile.getSubjects();
		 
		if( sSubjects != null && sSubjects.length > 0) {
		 
			
			for (String sSubject : sSubjects) {
		    		 
				//if a subject has name agent~#~hostname~#~tenant name then modify using the script
				if( sSubject.indexOf("~#~") != -1 && sSubject.indexOf("^#^") == -1) {
					
					// Only subjects with ~#~ and no ^#^ reach this point, so running it again
					// leaves converted subjects alone.
					String sNewSubject = "";
					//create a new sbject and delete the old give all variables to new subject
					
					//replace ~#~ with the new tokens on subject name
					sNewSubject = sSubject.replaceAll("~#~", "^#^");
					
					//fetch the variables under this one
					Vector sinVariables = inifile.getVariables( sSubject, false);
					// Values line up with the variables by index.
					Vector sinValues = inifile.getAllValues( sSubject, false);

					//set it into new subject
					if( sinVariables != null && sinVariables.size() > 0) {
						
						//Loop through and store into new
						int size = sinVariables.size();
						for( int i = 0; i < size; i++) {
							
							String var = (String)sinVariables.get(i);
							String val= (String)sinValues.get(i);
							
							var = var.replaceAll("~#~", "^#^");
							val = val.replaceAll("~#~", "^#^");
							
							inifile.setValue(sNewSubject, var, val);
						}
					}
					
					//delete the old one which is having separator ~#~
					inifile.deleteSubject(sSubject);
				}
			}
		}
			 
		// Saved and released even when nothing changed.
		inifile.saveFile();
		EgConfigFilesSync.releaseInstance(inifile);
		inifile = null;
		
		//changes in eg_mgrmisc.ini for proxy user
		inifile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_mgrmisc.ini");
		 
		String sProxydata = inifile.getValue("MANAGER_PROXY_DETAILS", "ManagerProxy");
		 
		// "N/A" means no proxy is set.
		if( !StringUtils.isNull(sProxydata) && !sProxydata.equals("N/A") && sProxydata.indexOf("~#~") != -1 ) {
			 
			sProxydata = sProxydata.replaceAll("~#~","^#^");
			inifile.setValue("MANAGER_PROXY_DETAILS", "ManagerProxy", sProxydata);
		}
		inifile.saveFile();
		EgConfigFilesSync.releaseInstance(inifile);
	}
	
	/**
	 * The separator upgrade runs even when update() finds no components.
	 */
	public static void main(String[] args) {
		
		UpdateMSAzureSubscriptions obj = new UpdateMSAzureSubscriptions();
		obj.update();

		obj.upgradeMSAzureConfigInIFile();
	}
}
