package com.eg;

import com.zenrero.admin.ComponentDelete;
import com.zenrero.admin.EgUserDataAdmin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Selects components whose recorded timestamp is older than the check period, that belong to an
 * eligible type and that have no recent measures. It then clears their '#' entries from the
 * discovery file and deletes or unmanages the managed ones through ComponentDelete.
 */
public class EgAutoDeleteComponent {

	/** Function to process current components for deletion/unmanage. */
	public void doProcess() {
		/** AutoDelete loading - get all values evaluated. */
		EgAutoDeleteInfo autoDeleteInfoObj = new EgAutoDeleteInfo();

		/** AutoDelete is not enabled - then return. */
		if(!autoDeleteInfoObj.isAutoDeleteEnabled()) return;

		/** eG_tests.ini is required to find out whether auto-discovery is enabled or not. */
		IniFile bIniFileObj = new IniFile(EgConfigInfo.egMgrConfigDir+"eg_tests.ini");

		/** Get the agent discovery and rediscovery time setting details. */
		String agentDiscValue = bIniFileObj.getValue("AGENT_SETTINGS","AgentDiscover");		
		String reDiscovery = bIniFileObj.getValue("AGENT_SETTINGS","AgentReDiscoverPeriod");		
		
		boolean agentDiscoveryEnabled = false;
		boolean reDiscoveryEnabled = false;
		// Agent discovery counts as on only for "true" or "yes", in any case and ignoring
		// surrounding spaces. A missing key leaves it off.
		if (agentDiscValue != null){
			if(agentDiscValue.trim().equalsIgnoreCase("true") || agentDiscValue.trim().equalsIgnoreCase("yes")){
				agentDiscoveryEnabled = true;
			}
		}
		// Any trimmed value other than exactly "0" turns rediscovery on, so "00" counts as on. A
		// missing key leaves it off.
		if (reDiscovery != null){
			if(!reDiscovery.trim().equalsIgnoreCase("0")){
				reDiscoveryEnabled = true;
			}
		}
		
		/** Get the manager discovery information. */
		IniFile eguiFile = new IniFile(EgConfigInfo.egMgrConfigDir+"eg_ui.ini");
		String easeOfUse = "EASE_OF_USE";
		String managerDiscoveryValue = eguiFile.getValue(easeOfUse, "managerDiscovery");
		boolean managerDiscoveryEnabled = false;
		if (managerDiscoveryValue != null){
			if(managerDiscoveryValue.trim().equalsIgnoreCase("Enable")){
				managerDiscoveryEnabled = true;
			}
		}
		
		/** Is auto-discovery enabled. */
		boolean autoDiscoveryEnabled = autoDeleteInfoObj.isAutoDiscoveryEnabled();
		
		/** Auto-discovery option from eg_AutoDelete.ini is turned off. */
		/** Both manager auto-discovery or agent discovery and rediscover > 0 then only execute. */
		if ( (!managerDiscoveryEnabled || !autoDiscoveryEnabled) && (!agentDiscoveryEnabled || !reDiscoveryEnabled)){
			autoDeleteInfoObj.log("AutoDeleteProcess ManagerDisc/ReDisc: "+managerDiscoveryEnabled+"/"+autoDiscoveryEnabled);
			autoDeleteInfoObj.log("AutoDeleteProcess AgentDisc/ReDisc: "+agentDiscoveryEnabled+"/"+reDiscoveryEnabled);
			return;
		}

		/** Determine the purge days limit in milliseconds. */
		int autoDeletePurgePeriodInDays = autoDeleteInfoObj.getAutoDeleteCheckFrequencyInDays();
		// A check frequency of 3 days means a component qualifies once its timestamp is more than
		// 3 * msecPerDay behind currTime.
		long purgeDaysInMsec = EgConfigInfo.msecPerDay * autoDeletePurgePeriodInDays;

		/** Get the current time to compare and find the difference. */
		long currTime = autoDeleteInfoObj.getCurrentTimeInLong();

		String actionOnComps = autoDeleteInfoObj.getActionOnComponents();

		autoDeleteInfoObj.log("AutoDeleteProcess AutoDisocveryEnabled: "+autoDiscoveryEnabled+
				" and AutoDeleteCheckFrequencyInDays: "+autoDeletePurgePeriodInDays);

		/** Get reference to EgServicesInfo - used for getting discovery servers list. */
		EgServicesInfo servicesInfoObj = new EgServicesInfo("manager");

		/** Get discovery server list. */
		/** TODO: Consider only these agents for component delete or unmanage. */
		Vector discServers = servicesInfoObj.getDiscoveryServers();

		/** Create an array list for compsToRemove. */
		ArrayList<String>compsToRemove = new ArrayList<String>();

		boolean isAutoManageTypesCheck = autoDeleteInfoObj.isAutoManageTypesCheckEnabled();
		ArrayList<String> autoManageTypes = autoDeleteInfoObj.getAutoManagedCompTypes();

		/** Get the components with recent measures. */
		HashSet<String> dontDelCompsSet = (HashSet<String>) autoDeleteInfoObj.getAllComponentsWithRecentMeasures(true);
		
		// With no recent measures at all, nothing is processed. Without this return, every stale
		// component of an eligible type would be chosen.
		if (dontDelCompsSet == null || dontDelCompsSet.size() == 0){
			autoDeleteInfoObj.log("AutoDeleteProcess No Components from metatest table");
			return;			
		}
		
		autoDeleteInfoObj.log("AutoDeleteProcess dontDelCompsSet: "+dontDelCompsSet);

		/** Removed any components that delete/unmanage and return # entry and rewrite component details. */
		/** Get the actual file in hash map. */
		HashMap<String, Object> compsAndDiscTime = autoDeleteInfoObj.getAllComponentsDetails();
		autoDeleteInfoObj.log("AutoDeleteProcess compsAndDiscTime: "+compsAndDiscTime);
		Set<String> keysSet = compsAndDiscTime.keySet();
		Iterator iteratorObj = keysSet.iterator();
		while (iteratorObj.hasNext()){
			String tmp = (String)iteratorObj.next();
			// Each stored value must parse as a long and each key must contain ':'. Otherwise the
			// exception ends the whole run. For "Type:host:80" the type is "Type".
			long timeStamp = Long.parseLong(compsAndDiscTime.get(tmp).toString());
			String tmpCompType = tmp.substring(0,tmp.indexOf(":"));

			/** Do not consider eG manager components. */
			if (tmpCompType.equalsIgnoreCase("eG_Manager")) continue;

			/** Do not consider components that are manged by any other manager. */
			if(isAutoManageTypesCheck == true){
				// List membership is case-sensitive. With the managed-types check on, discServers
				// is not consulted at all.
				if (autoManageTypes.contains(tmpCompType) == false) continue;
			}
			else{
				if (discServers.contains(tmpCompType) == false) continue;
			}

			/** Component exists in eg_tests.ini and difference period > given period. */
			if ((currTime - timeStamp) > purgeDaysInMsec){
				/** Skip components that have reported recent measures. */
				if (dontDelCompsSet.contains(tmp.toLowerCase()) == false){
					compsToRemove.add(tmp);
				}
			}
		}

		/** Get the excluded components details. */
		ArrayList<String> autoDelExclComps = autoDeleteInfoObj.getAutoDeleteExcludeComponentList();
		autoDeleteInfoObj.log("AutoDeleteProcess compsToRemove: "+compsToRemove);

		Vector cannotRemoveComps = new Vector();
		ArrayList<String> managedComps = new ArrayList<String>();
		
		/** Now remove the details from eg_discovery.ini file. */
		int compsToRemoveSize = compsToRemove.size();
		// The discovery file is opened only when there is a candidate.
		if (compsToRemoveSize > 0){
			boolean saved = false;
			String compType = "";
			String comp = "";
			String [] allVars = null;
			HashMap<String, String[]> varsMap = new HashMap<String,String[]>();

			/** Also open eg_discovery.ini so that component can be removed from it. */
			IniFile discFiRWSyncObj = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+EgConfigInfo.egDiscoveryConfigFile);
			
			for (int i=0; i < compsToRemoveSize; i++){
				comp = compsToRemove.get(i).toString();
				/** Do we have to really remove the component? */
				/** If compToRemove has item that is included as excluded, skip it. */
				if(autoDelExclComps.contains(comp.toLowerCase())) continue;
				compType = comp.substring(0,comp.indexOf(":"));

				/** Look up the section's variables, caching them per component type. */
				allVars = varsMap.get(compType);
				// Sections are cached per type. A cached empty array is read again on the next
				// component of that type.
				if (allVars == null || allVars.length == 0){
					allVars = discFiRWSyncObj.getVariables(compType);
					varsMap.put(compType, allVars);
				}
				// A type with no section in the discovery file is skipped.
				if (allVars == null) {
					continue;
				}
				
				int varsSize = allVars.length;
				String key = "";
				for (int j=0; j < varsSize; j++){
					key = allVars[j];
					if (key.startsWith("Format")) continue;
					
					/** Check for unmanage. */
					/** If Unmanage & if comp is in #Unmanage remove the component redisc flag 
					 * and write back to eg_discovery.ini. */
					if (key.startsWith("#")) {
						if (!actionOnComps.equals("unmanage")) {
							if (key.substring(key.indexOf("|") + 1).equalsIgnoreCase(comp)) {
								discFiRWSyncObj.deleteValue(compType, key);
								cannotRemoveComps.add(comp);
								saved = true;
							}
						}
					} else {
						// A plain key equal to the component marks it as managed. Such components
						// are handled by the delete/unmanage step below.
						if (key.equalsIgnoreCase(comp)) {
							managedComps.add(key);
						}
					}
				}
			}
			
			/** Removal done in config file - write it. */
			if (saved)  discFiRWSyncObj.saveFile();
			/** Release control of the file. */
			EgConfigFilesSync.releaseInstance(discFiRWSyncObj);

			autoDeleteInfoObj.log("AutoDeleteProcess "+actionOnComps+" #New & #Unmanage List: "+cannotRemoveComps);
		}

		boolean isManagedCompDeletionEnabled = autoDeleteInfoObj.isManagedCompDeletionEnabled();
		autoDeleteInfoObj.log("AutoDeleteProcess ManagedCompDeletionEnabled: "+isManagedCompDeletionEnabled);
	
		Vector unManagedComps = new Vector();
		// managedComps is only filled when compsToRemove was non-empty, so this step is skipped
		// otherwise.
		if (isManagedCompDeletionEnabled == true){
			autoDeleteInfoObj.log("AutoDeleteProcess ManagedComps chosen to delete: "+managedComps);
			int managedCompsSize = managedComps.size();
			if (managedCompsSize > 0){
				/** Delete the component by invoking API. */
				EgSpecsInfo egMgrSpecs = new EgSpecsInfo("manager");
				String mgrHost = egMgrSpecs.getEGServer();
				ComponentDelete compDeleteObj = new ComponentDelete("admin",mgrHost,"session");
				String delRetStr = "";
				String compType = "";
				String compName = "";
				String port = "";
				String sid = "";

				ArrayList userNames = new ArrayList();
				Hashtable udetails = new Hashtable();
				IniFile discFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini");
				ArrayList orgAndUsers = new ArrayList();
				EgUuidInfo uuidInfoObj = new EgUuidInfo();
				String orgKey = "";
				EgUserDataAdmin userDataAdmin = new EgUserDataAdmin();
				for (int i = 0; i < managedCompsSize; i++){
					String key = managedComps.get(i).toString();
					// Keys are split as type:name:port with an optional fourth sid. sid is reset
					// each pass so it never carries over.
					StringTokenizer strTok = new StringTokenizer(key,":");
					int strTokCnt = strTok.countTokens();
					sid = "";
					if (strTokCnt > 2){
						compType = strTok.nextToken();
						compName = strTok.nextToken();
						port = strTok.nextToken();
						if (strTok.hasMoreTokens()){
							sid = strTok.nextToken();
						}
					}
					Hashtable componenttableobj = new Hashtable();
					componenttableobj.put("componenttype",compType);
					componenttableobj.put("componentname",compName);
					componenttableobj.put("port",port);
					if (!sid.equals("")){
						componenttableobj.put("sid",sid);
					}
					componenttableobj.put("updateDisableIni", new Boolean(false));
					compDeleteObj.setUserInterface("Auto Delete by Manager");
					if (actionOnComps.equals("delete")){
						delRetStr = compDeleteObj.delete(componenttableobj);
						// Only the return "eG_CLI_0027" queues the key for removeComponents. Any
						// other return is printed and logged.
						if (delRetStr.equals("eG_CLI_0027")){
							cannotRemoveComps.add(key);
						}		
						else{
							System.out.println("EgAutoDeletetComponent.java Component Deletion failed: "+delRetStr);
							autoDeleteInfoObj.log("AutoDeleteProcess Deletion failed for: "+key+" => "+delRetStr);
						}
					}
					else if (actionOnComps.equals("unmanage")) {
						/* Get the users mapped to this component. */
						unManagedComps.add(key);
						// The split is at the first ':', so "T:h:80" gives "T" and "h:80".
						int index = key.indexOf(":");
						String typeKey = key.substring(0,index);
						String nameKey = key.substring(index+1);
						udetails = userDataAdmin.getDetailsAboutComponent(nameKey,typeKey);
						if(udetails != null){
							String uname = (String)udetails.get("username");
							// User names are comma-separated, and "-" entries are dropped.
							if(uname != null && uname.length()>0){
								userNames = new ArrayList();
								StringTokenizer strTok2 = new StringTokenizer(uname,",");
								while(strTok2.hasMoreTokens()){
									String valueString = strTok2.nextToken();
									if(!valueString.equals("-")){
										userNames.add(valueString);
									}
								}
							}
						}

						int uid = userNames.size();
						// The rediscovery value is read before unmanage runs, so it can be copied
						// into the user mapping file afterwards.
						key = typeKey+":"+nameKey;
						orgKey = "#Unmanage|"+key;
						String redisc = discFile.getValue(typeKey, key);
						for (int ui=0;ui<uid;ui++){
							String userName = (String)userNames.get(ui).toString().trim();
							orgAndUsers.add(userName);
							// The "egenterprise" org is left out. Org names are added only once,
							// while user names are added as they come.
							List orgNames = uuidInfoObj.getOrgNames(userName);
							if (orgNames != null && orgNames.size() > 0){
								orgNames.remove("egenterprise");
								Iterator orgItr = orgNames.iterator();
								while (orgItr.hasNext()){
									String orgName = (String)orgItr.next();
									if (!orgAndUsers.contains(orgName)){
										orgAndUsers.add(orgName);
									}
								}
							}
						}
						delRetStr = compDeleteObj.unmanage(componenttableobj);
						// On "eG_CLI_0028", every collected user and org gets orgKey set to the
						// saved rediscovery value, under the sync instance.
						if(delRetStr.equals("eG_CLI_0028")){
							cannotRemoveComps.add(key);
							int orgCnt = orgAndUsers.size();
							if(orgCnt > 0){
								IniFile iniObj = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir +  "eg_usercompmapping.ini");
								for (int uir=0;uir<orgCnt;uir++){									
									iniObj.setValue((String)orgAndUsers.get(uir),orgKey,redisc);									
								}
								iniObj.saveFile();
								EgConfigFilesSync.releaseInstance(iniObj);
							}
						}
						else{
							System.out.println("EgAutoDeletetComponent.java Component Unmanage failed: "+delRetStr);
							autoDeleteInfoObj.log("AutoDeleteProcess Unmanage failed for: "+key+" => "+delRetStr);
						}
					}
				} 
			}
		}
		// This holds every key sent to unmanage, whatever the call returned.
		if (unManagedComps != null && unManagedComps.size() >0 ) {
			autoDeleteInfoObj.log("AutoDeleteProcess Unmanaged components are "+unManagedComps);
			autoDeleteInfoObj.setAutoUnmanagedCompDetails(unManagedComps);
		}
		// This runs even when the list is empty.
		autoDeleteInfoObj.removeComponents(cannotRemoveComps);	
	}

	/**
	 * Drops every entry older than the purge period, with no type, exclude or measure filter.
	 */
	public void doCleanUpAutoDeleteIni(EgAutoDeleteInfo autoDeleteInfoObj){
		
		int mgrPurgePeriodsInDays = autoDeleteInfoObj.getPurgePeriodInDays();
		long mgrPurgeDaysInMsec = EgConfigInfo.msecPerDay * mgrPurgePeriodsInDays;
		
		autoDeleteInfoObj.log("AutoDelete.ini cleanup purgeDays: "+mgrPurgePeriodsInDays);
		
		/** Determine the currently discovered components for deleting. */
		HashMap<String, Object> compsAndDiscTime = autoDeleteInfoObj.getAllComponentsDetails();
		Set<String> keysSet = compsAndDiscTime.keySet();
		Iterator iteratorObj = keysSet.iterator();
		Vector compsToDel = new Vector();
		
		long currTime = autoDeleteInfoObj.getCurrentTimeInLong(); 
		while (iteratorObj.hasNext()){
			String tmp = (String)iteratorObj.next();
			long timeStamp = Long.parseLong(compsAndDiscTime.get(tmp).toString());
			
			// The comparison is strict, so an entry exactly at the limit stays.
			if ( (currTime - timeStamp) > mgrPurgeDaysInMsec) {
				compsToDel.add(tmp);
			}
		}
		
		autoDeleteInfoObj.log("AutoDelete.ini cleanup compsToDel: "+compsToDel);
		
		/** Having determined the components to delete, now remove the component from the hash. */
		autoDeleteInfoObj.removeComponents(compsToDel);
	}

	/** Test function. */
	public static void main(String[] args){
		System.out.println("0000000");	
		EgAutoDeleteComponent autoDelObj = new EgAutoDeleteComponent();
		autoDelObj.doProcess();
	}
}
