/*
 * Finds containerized-application components whose recorded discovery time is older than a
 * configured limit and deletes or unmanages them. doProcess runs only on the primary manager, and
 * only when container auto-delete and some form of discovery are switched on in the ini files.
 * Candidates come from the auto-delete record and must also be listed in eg_containerapps.ini.
 * Their entries in eg_discovery.ini are then pruned under the shared file lock, and matching
 * managed components go through ComponentDelete. The auto-delete record is updated at the end.
 */
package com.eg;

import com.eg.apm.APMManagerUtils;
import com.zenrero.admin.ComponentDelete;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgAutoDeleteContainerComponent {

	/**
	 * Prefixes every log message written through the discovery logger.
	 */
	private static final String loggerPrefix = "[EgAutoDeleteContainerComponent]";

	public void doProcess() {
		
		// Without clustering every manager counts as primary, so this check only stops a pass on
		// secondary cluster managers.
		if(!isPrimaryManager()) {
			return;
		}
		
		/** AutoDelete loading - get all values evaluated. */
		EgAutoDeleteInfo autoDeleteInfoObj = new EgAutoDeleteInfo();
		
		ContainerizedAppInfo  containerAppInfo = new ContainerizedAppInfo();

		/** AutoDelete is not enabled - then return. */
		boolean isautoDeleteContainerComponent = containerAppInfo.isAutoDeleteContainerComponent();
		if(!isautoDeleteContainerComponent) {
			APMManagerUtils.discoveryLogger.trace("{} isAutoDeleteEnabled : {}", loggerPrefix, isautoDeleteContainerComponent);
			return;
		}					

		/** eG_tests.ini is required to find out whether auto-discovery is enabled or not. */
		IniFile bIniFileObj = new IniFile(EgConfigInfo.egMgrConfigDir+"eg_tests.ini");

		/** Get the agent discovery and rediscovery time setting details. */
		String agentDiscValue = bIniFileObj.getValue("AGENT_SETTINGS","AgentDiscover");		
		String reDiscovery = bIniFileObj.getValue("AGENT_SETTINGS","AgentReDiscoverPeriod");		
		
		boolean agentDiscoveryEnabled = false;
		boolean reDiscoveryEnabled = false;
		if (agentDiscValue != null){
			// Only "true" or "yes" (any case, spaces trimmed) enable agent discovery; a missing
			// key leaves it off.
			if(agentDiscValue.trim().equalsIgnoreCase("true") || agentDiscValue.trim().equalsIgnoreCase("yes")){
				agentDiscoveryEnabled = true;
			}
		}
		if (reDiscovery != null){
			// Any value other than "0", including an empty string, counts as rediscovery enabled.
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
		
		// Logs manager discovery paired with the eg_AutoDelete auto-discovery flag, and agent
		// discovery paired with rediscovery.
		APMManagerUtils.discoveryLogger.debug("{} ManagerDisc/ReDisc: : {}/{}, AgentDisc/ReDisc: : {}/{}", loggerPrefix, managerDiscoveryEnabled, autoDiscoveryEnabled,  agentDiscoveryEnabled, reDiscoveryEnabled);
		

		/** Auto-discovery option from eg_AutoDelete.ini is turned off. */
		/** Both manager auto-discovery or agent discovery and rediscover > 0 then only execute. */
		if ( (!managerDiscoveryEnabled || !autoDiscoveryEnabled) && (!agentDiscoveryEnabled || !reDiscoveryEnabled))
			return;
		
		String containerEnvPrefix = "CONTAINER-ENV";
		

		/** Determine the purge limit in milliseconds. */
		int autoDeletePurgePeriodInMins = containerAppInfo.getAutoDeleteCheckFrequencyInMinutes(containerEnvPrefix);
		// The frequency setting in minutes becomes the age limit in milliseconds; with 30 minutes
		// the limit is 30 times msecPerMin.
		long purgeDaysInMsec = EgConfigInfo.msecPerMin * autoDeletePurgePeriodInMins;

		/** Get the current time to compare and find the difference. */
		long currTime = autoDeleteInfoObj.getCurrentTimeInLong();

		String actionOnComps = containerAppInfo.getActionOnComponents(containerEnvPrefix);

		APMManagerUtils.discoveryLogger.debug("{} containerEnvPrefix : {}, AutoDiscoveryEnabled : {}, AutoDeleteCheckFrequencyInMins : {}, actionOnComps : {}", loggerPrefix,  containerEnvPrefix, autoDiscoveryEnabled, autoDeletePurgePeriodInMins, actionOnComps);

		/** Get discovery server list. */
		ArrayList<String> discServers = containerAppInfo.getAutoDiscoveryEnabledCompTypesForContainer(containerEnvPrefix);

		/** Create an array list for compsToRemove. */
		ArrayList<String>compsToRemove = new ArrayList<String>();

		// When this check is on, the auto-managed type list filters candidates; otherwise the
		// discovery-enabled type list does.
		boolean isAutoManageTypesCheck = containerAppInfo.isAutoManageTypesCheckEnabled(containerEnvPrefix);
		ArrayList<String> autoManageTypes = containerAppInfo.getAutoManagedCompTypesForContainer(containerEnvPrefix);
		
		APMManagerUtils.discoveryLogger.debug("{} isAutoManageTypesCheck : {}, autoManageTypes : {}, discEnabledServers : {}", loggerPrefix, isAutoManageTypesCheck, autoManageTypes, discServers);

		// Never null from the helper, so in practice only an empty set ends the pass here.
		HashSet<String> containerCompoenents = getContainerCompoenents();
		
		if (containerCompoenents == null || containerCompoenents.size() == 0){
			APMManagerUtils.discoveryLogger.debug("{} No Container Components from eg_containerapps.ini",loggerPrefix);
			return;			
		}		
		

		/** Removed any components that delete/unmanage and return # entry and rewrite component details. */
		/** Get the actual file in hash map. */
		HashMap<String, Object> compsAndDiscTime = autoDeleteInfoObj.getAllComponentsDetails();
		
		APMManagerUtils.discoveryLogger.debug("{} compsAndDiscTime : {}, containerComponents size: {}", loggerPrefix, compsAndDiscTime, containerCompoenents.size());		
		APMManagerUtils.discoveryLogger.trace("{} containerComponents : {}", loggerPrefix, containerCompoenents);
		  
		Set<String> keysSet = compsAndDiscTime.keySet();
		Iterator iteratorObj = keysSet.iterator();
		while (iteratorObj.hasNext()){
			String tmp = (String)iteratorObj.next();
			// Each stored value must parse as a long timestamp, or Long.parseLong throws and the
			// pass stops.
			long timeStamp = Long.parseLong(compsAndDiscTime.get(tmp).toString());
			// Keys are read as type:rest; a key with no colon makes substring throw.
			String tmpCompType = tmp.substring(0,tmp.indexOf(":"));

			/** Do not consider eG manager components. */
			if (tmpCompType.equalsIgnoreCase("eG_Manager")) continue;

			/** Do not consider components that are manged by any other manager. */
			if(isAutoManageTypesCheck == true){
				if (autoManageTypes.contains(tmpCompType) == false) continue;
			}
			else{
				if (discServers.contains(tmpCompType) == false) continue;
			}

			/** Component exists in eg_tests.ini and difference period > given period. */
			if ((currTime - timeStamp) > purgeDaysInMsec){
				/** Check if component is in the containerComponents list. */
				if (containerCompoenents.contains(tmp)){
					compsToRemove.add(tmp);
				}
			}
		}

		/** Get the excluded components details. */
		Set autoDelExclComps = containerAppInfo.getAutoDeleteExcludeComponentList(containerEnvPrefix);
		APMManagerUtils.discoveryLogger.debug("{} compsToRemove : {}, excludeCompsList : {}", loggerPrefix, compsToRemove, autoDelExclComps);

		Vector cannotRemoveComps = new Vector();
		ArrayList<String> managedComps = new ArrayList<String>();
		
		/** Now remove the details from eg_discovery.ini file. */
		int compsToRemoveSize = compsToRemove.size();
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
				if(autoDelExclComps.contains(comp.toLowerCase()))
				{
					continue;
				}
				compType = comp.substring(0,comp.indexOf(":"));

				/** Look up the section's variables, caching them per component type. */
				allVars = varsMap.get(compType);
				// Variables are fetched once per type and reused. An empty array is fetched again
				// for each component of that type.
				if (allVars == null || allVars.length == 0){
					allVars = discFiRWSyncObj.getVariables(compType);
					varsMap.put(compType, allVars);
				}
				if (allVars == null) {
					continue;
				}
				
				int varsSize = allVars.length;
				String key = "";
				for (int j=0; j < varsSize; j++){
					key = allVars[j];
					// Format entries describe the section layout and are never compared.
					if (key.startsWith("Format")) continue;
					
					/** Check for unmanage. */
					/** If Unmanage & if comp is in #Unmanage remove the component redisc flag 
					 * and write back to eg_discovery.ini. */
					if (key.startsWith("#")) {
						if (!actionOnComps.equals("unmanage")) {
							// The text after the first "|" is the component name, so "#x|T:h:1"
							// matches component T:h:1 in any case.
							if (key.substring(key.indexOf("|") + 1).equalsIgnoreCase(comp)) {
								
								discFiRWSyncObj.deleteValue(compType, key);
								// Components whose # entry was removed are collected for removal
								// from the auto-delete record at the end.
								cannotRemoveComps.add(comp);
								saved = true;
							}
						}
					} else {
						if (key.equalsIgnoreCase(comp)) {
							// A plain key equal to the component marks it as managed, making it a
							// candidate for API deletion or unmanage.
							managedComps.add(key);
						}
					}
				}
			}
			/** Removal done in config file - write it. */
			if (saved)  discFiRWSyncObj.saveFile();
			/** Release control of the file. */
			EgConfigFilesSync.releaseInstance(discFiRWSyncObj);

			APMManagerUtils.discoveryLogger.debug("{} actionOnComps : {}, #New & #Unmanage List : {}", loggerPrefix,  actionOnComps, cannotRemoveComps);
		}

		boolean isManagedCompDeletionEnabled = containerAppInfo.isManagedContainerCompDeletionEnabled();
		APMManagerUtils.discoveryLogger.debug("{} ManagedCompDeletionEnabled : {}, ManagedComps chosen to delete: {}", loggerPrefix, isManagedCompDeletionEnabled, managedComps);
	
		Vector unManagedComps = new Vector();
		Vector delComps = new Vector();
		if (isManagedCompDeletionEnabled == true){
			int managedCompsSize = managedComps.size();
			if (managedCompsSize > 0){
				/** Delete the component by invoking API. */
				EgSpecsInfo egMgrSpecs = new EgSpecsInfo("manager");
				String mgrHost = egMgrSpecs.getEGServer();
				// One ComponentDelete instance serves every component in the loop.
				ComponentDelete compDeleteObj = new ComponentDelete("admin",mgrHost,"session");
				String delRetStr = "";
				String compType = "";
				String compName = "";
				String port = "";
				String sid = "";
				
				for (int i = 0; i < managedCompsSize; i++){
					String key = managedComps.get(i).toString();
					StringTokenizer strTok = new StringTokenizer(key,":");
					int strTokCnt = strTok.countTokens();
					sid = "";
					// Keys need at least type, name and port. "T:h:80:S" gives sid S, while
					// "T:h:80" leaves sid empty, so no sid entry is put.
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
					// Passed to ComponentDelete with every request, whether delete or unmanage.
					componenttableobj.put("updateDisableIni", new Boolean(false));
					compDeleteObj.setUserInterface("Auto Delete by Manager - (ContainerComponentTracker)");				
					
					// An action other than "delete" or "unmanage" leaves managed components
					// untouched.
					if (actionOnComps.equals("delete")){
						delRetStr = compDeleteObj.delete(componenttableobj);
						// Only this exact return string counts as a deletion. The key is then also
						// queued for removal from the auto-delete record; any other result is
						// logged as a failure.
						if (delRetStr.equals("eG_CLI_0027")){
								delComps.add(key);
								cannotRemoveComps.add(key);
						}		
						else{
							System.out.println("EgAutoDeleteContainerComponent.java Component Deletion failed: "+key+" => "+delRetStr);
							autoDeleteInfoObj.log("[EgAutoDeleteContainerComponent]  Deletion failed for: "+key+" => "+delRetStr);
							APMManagerUtils.discoveryLogger.info("{} Deletion failed for - {} : {}", "[EgAutoDeleteContainerComponent]",  key, delRetStr);
						}
					}
					else if (actionOnComps.equals("unmanage")) {
						// The key is recorded before the call, so it is stored as unmanaged even
						// when the call returns a failure string.
						unManagedComps.add(key);
						
						delRetStr = compDeleteObj.unmanage(componenttableobj);
						if (!delRetStr.equals("eG_CLI_0028")){							
							System.out.println("EgAutoDeleteContainerComponent.java Component Unmanage failed: "+key+ " => " + delRetStr);
							autoDeleteInfoObj.log("[EgAutoDeleteContainerComponent]  Unmanage failed for: "+key+" => "+delRetStr);
							APMManagerUtils.discoveryLogger.info("{} Unmanage failed for - {} : {}", "[EgAutoDeleteContainerComponent]",  key, delRetStr);
						}
					}
				} 
			}
		}
		
		if (unManagedComps != null && unManagedComps.size() >0 ) {
			autoDeleteInfoObj.log("[EgAutoDeleteContainerComponent] Unmanaged components are "+unManagedComps);
			// Hands the unmanaged keys to the auto-delete record.
			autoDeleteInfoObj.setAutoUnmanagedCompDetails(unManagedComps);
			APMManagerUtils.discoveryLogger.info("{} Unmanaged components are : {}", "[EgAutoDeleteContainerComponent]", unManagedComps);
		}
		
		if (delComps != null && delComps.size() >0 ) {
			autoDeleteInfoObj.log("[EgAutoDeleteContainerComponent] Deleted components are "+delComps);			
			APMManagerUtils.discoveryLogger.info("{} Deleted components are : {}", "[EgAutoDeleteContainerComponent]", delComps);
		}
		
		// Drops from the auto-delete record both the components whose # entry was deleted and
		// those deleted through the API.
		autoDeleteInfoObj.removeComponents(cannotRemoveComps);		
	}
	
	/**
	 * Returns the variable names of the Container_Applications section as a set. An empty set
	 * comes back when the section has none or reading throws, so callers never get null.
	 */
	private HashSet getContainerCompoenents() {
		
		IniFile iniFile = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_containerapps.ini" );
		HashSet<String> containerComponents = new HashSet<String>();
		
		try
		{
			String[] containerCompomentDetails = iniFile.getVariables("Container_Applications");		
		
			if(containerCompomentDetails != null && containerCompomentDetails.length > 0) {
				// Duplicate names collapse in the set, which serves only for membership checks.
				containerComponents.addAll(Arrays.asList(containerCompomentDetails));
			}
		}
		catch(Exception e)
		{
			APMManagerUtils.discoveryLogger.warn("{} getContainerCompoenents() Exception :", loggerPrefix, e);
		}
		
		return containerComponents;
	}


	/** Test function. */
	public static void main(String[] args){
		System.out.println("0000000");	
		EgAutoDeleteContainerComponent autoDelObj = new EgAutoDeleteContainerComponent();
		autoDelObj.doProcess();
	}
	
	/**
	 * Asks the cluster manager registry for primary status only when clustering is supported;
	 * otherwise answers true.
	 */
	private boolean isPrimaryManager() {
	
		boolean isPrimaryManager = true;
			
		if(EgInstallInfo.isClusterSupported) {
			EgManagersIniForManager egManagersIniForManagerInstance = EgManagersIniForManager.getInstance();
			isPrimaryManager = egManagersIniForManagerInstance.isPrimaryManager();
		}
		
		APMManagerUtils.discoveryLogger.trace("{} isPrimaryManager - {}  ", loggerPrefix, isPrimaryManager);
		
		return isPrimaryManager;
	}
	
}
