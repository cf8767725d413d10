package com.zenrero.admin;

import com.eg.AgentConfig;
import com.eg.DeleteMailFilterElements;
import com.eg.DeleteTTFilterElements;
import com.eg.EgAggregateInfo;
import com.eg.EgApmGuidInfo;
import com.eg.EgAutoScaleInfo;
import com.eg.EgAutoScallingThread;
import com.eg.EgCertUsage;
import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgDisableInfo;
import com.eg.EgDiscInfo;
import com.eg.EgExternalInfo;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgPwdProfile;
import com.eg.EgServerGroupBean;
import com.eg.EgServicesInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTopoInfo;
import com.eg.EgUuidInfo;
import com.eg.EntityHelper;
import com.eg.IniFile;
import com.eg.IniHelper;
import com.eg.UpdateAndTransmitUserInfo;
import com.eg.apm.APMManagerConfigUtils;
import com.eg.apm.APMManagerUtils;
import com.eg.apm.ResourceCleanupController;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The Class ComponentDelete.
 */
/*
 * This class is used for deleting or unmanaging components.
 */
public class ComponentDelete {

	// Prefix of the returned status codes
	private String ERROR = "eG_CLI_";

	// String constant
	private String COLON = ":";

	private String COMMA = ",";

	private String HASH = "#";

	/**
	 * This is stored as the port when none is given and is matched as the ':NULL' suffix in
	 * several ini keys.
	 */
	private String NULL = "NULL";

	// Variables to store all the parameters
	private String componentType = null;

	private String hostName = null;

	private String port = null;

	private String sid = null;

	/**
	 * This is overwritten only when the details carry 'updateDisableIni'. setDefaultValues leaves
	 * it alone, so a value given once holds for later calls on this instance.
	 */
	private boolean updateDisableIni = true;

	// StringBuffer to append and then considered as String using toString method
	private StringBuffer variable1 = new StringBuffer();

	/**
	 * Rebuilt per call as 'host:port', while variable1 holds 'type:host:port'. With a SID both end
	 * in it, e.g. 'db1:1521:ORCL'.
	 */
	private StringBuffer variable2 = new StringBuffer();

	private EgGroupInfo egGroupInfo = new EgGroupInfo();

	// EgInfo Objects
	private EgTopoInfo egTopoInfo = new EgTopoInfo("manager");

	private EgServicesInfo egSerObj = new EgServicesInfo("manager");

	private EgExternalInfo extInfoObj = new EgExternalInfo("manager");

	private EgUserDataAdmin usradmin = new EgUserDataAdmin();

	private User userObj = null;

	private EgMappingInfo mappingInfo = null;

	private String userName = null;

	private String remoteIP = null;

	private String sessionID = null;

	// Variables to store the parameters for auditlogs
	private String configFrom = "web";

	/**
	 * Filled by getServerTypesForNick(). The steps that read it assume it has been loaded first.
	 */
	private List serverTypesForNick = null;

	/**
	 * Filled by dissociateComponentFromEntities and read by setAuditLogForStatus. Keys are
	 * 'Label|$|entityName' and values are comma-separated component labels.
	 */
	private HashMap auditModSet = new HashMap();

	/**
	 * Entities that the dissociation removed. setAuditLogForStatus lists these only as deleted.
	 */
	private Set auditDelSet = new HashSet();

	private boolean isUnManagedComp = false;

	private boolean isNewlyDiscComp = false;

	/**
	 * Instantiates a new component delete.
	 */
	public ComponentDelete() {
	}

	/**
	 * Instantiates a new component delete.
	 *
	 * @param userName
	 *            the user name
	 * @param remoteIP
	 *            the remote IP
	 * @param sessionId
	 *            the session id
	 */
	public ComponentDelete(String userName, String remoteIP, String sessionId) {
		this.userName = userName;
		this.remoteIP = remoteIP;
		this.sessionID = sessionId;
		// userObj and mappingInfo are set only by this constructor. The access checks and the
		// type-description lookups rely on them.
		ErUserData usrData = new ErUserData(userName, false);
		userObj = usrData.getUser(userName);
		String userLang = userObj.getLanguage();
		mappingInfo = new EgMappingInfo(userLang);
	}

	/**
	 * Sets the user interface.
	 *
	 * @param configFrom
	 *            the new user interface
	 */
	public void setUserInterface(String configFrom) {
		this.configFrom = configFrom;
	}

	/**
	 * Gets the server types for nick.
	 *
	 * @return the server types for nick
	 */
	/*
	 * Method used get the neccessary details for the already configured nick name
	 */
	private List getServerTypesForNick() {
		// The result is also stored in serverTypesForNick, which later steps read and expect to be
		// non-null.
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		serverTypesForNick = discInfo.getServerTypesForNick(hostName);
		discInfo = null;
		return serverTypesForNick;
	}

	/**
	 * Update eg discover ini.
	 *
	 * @return the string
	 */
	/* Method used to delete the details from the discovery configuration file */
	private String updateEgDiscoverIni() {
		String status = null;
		String searchString = variable1.toString();
		// The key is chosen as it is stored: unmanaged and newly discovered entries carry a
		// prefix, e.g. '#Unmanage|Web_server:w1:80'.
		if (isUnManagedComp) {
			searchString = "#Unmanage|" + searchString;
		}else if(isNewlyDiscComp) {
			searchString = "#New|" + searchString;
		}
		IniFile egDiscovery = null;
		egDiscovery = EgConfigFilesSync
				.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDiscoveryConfigFile);
		// The value is read before the delete, and the caller keeps it as the record of the
		// deleted server.
		status = egDiscovery.getValue(componentType, searchString);
		egDiscovery.deleteValue(componentType, searchString);
		egDiscovery.saveFile();
		EgConfigFilesSync.releaseInstance(egDiscovery);
		egDiscovery = null;
		return status;
	}

	/**
	 * Moves the entry from 'type:host:port' to '#Unmanage|type:host:port' with the same value and
	 * returns that value. delete() later recognises the prefix.
	 */
	private String updateEgDiscoverIniForUnmanage() {
		String status = null;
		IniFile egDiscovery = null;
		egDiscovery = EgConfigFilesSync
				.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDiscoveryConfigFile);
		status = egDiscovery.getValue(componentType, variable1.toString());
		egDiscovery.deleteValue(componentType, variable1.toString());
		String unManageComp = variable1.toString();
		unManageComp = "#Unmanage|" + unManageComp;
		egDiscovery.setValue(componentType, unManageComp, status);
		egDiscovery.saveFile();
		EgConfigFilesSync.releaseInstance(egDiscovery);
		egDiscovery = null;
		return status;
	}

	/**
	 * Update eg disable ini.
	 *
	 * @param discDetails
	 *            the disc details
	 */
	/*
	 * This method records the deleted server and removes the component details
	 * from the disable configuration file
	 */
	private void updateEgDisableIni(String discDetails) {
		// The Deleted_Servers record, keyed 'type:host:port', is written only when the discovery
		// value is non-empty. The test cleanup below runs either way.
		if (discDetails != null && discDetails.length() > 0) {
			IniFile egDisable = null;
			egDisable = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDisableConfigFile);
			egDisable.setValue("Deleted_Servers", variable1.toString(), discDetails);
			egDisable.saveFile();
			EgConfigFilesSync.releaseInstance(egDisable);
			egDisable = null;
		}
		// Passes 'host:port', the form that updateDisableIni compares against.
		updateDisableIni(variable2.toString(), componentType, hostName, serverTypesForNick);
	}

	/**
	 * Update eg discovery params ini.
	 */
	private void updateDiscoveryParamsIni() {
		IniFile egDPM = EgConfigFilesSync
				.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_discoveryParams.ini");
		egDPM.deleteValue(componentType, variable1.toString());
		egDPM.saveFile();
		EgConfigFilesSync.releaseInstance(egDPM);
		egDPM = null;
	}

	/**
	 * Update external ini.
	 */
	/* Method used to delete the details from the external configuration file */
	private void updateExternalIni() {
		String[] vmWareComps = null;
		Vector vecvm = null;
		int isVirtualDeleted = -1;
		EgExternalInfo virInfo = new EgExternalInfo("manager");
		String[] virtualHosts = virInfo.getVirtualServerHosts();
		if (virtualHosts != null && virtualHosts.length > 0) {
			// If this component is itself a virtual server host, its guests are removed from
			// Virtual_Components with it, and its Virtual_Hosts entry goes too.
			for (int tym = 0; tym < virtualHosts.length; tym++) {
				if (virtualHosts[tym].equals(variable1.toString())) {
					vecvm = virInfo.getvmWareComponents(virtualHosts[tym]);
					isVirtualDeleted = 1;
					break;
				}
			}
		}
		if (vecvm == null) {
			vecvm = new Vector();
		}
		// The component's own key is always removed from Virtual_Components.
		vecvm.add(variable1.toString());
		IniFile egExternal = null;
		egExternal = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egExtFile);
		IniFile egVirtuals = null;
		egVirtuals = EgConfigFilesSync
				.getInstance(EgConfigInfo.egMgrConfigDir + "eg_virtualcomponents.ini");
		egVirtuals.deleteValues("Virtual_Components", vecvm);
		if (isVirtualDeleted == 1) {
			egExternal.deleteValue("Virtual_Hosts", variable1.toString());
		}
		vecvm.clear();
		String mappingSection = "Host_VC_Mapping";
		vmWareComps = virInfo.getVirtualCenterHosts(mappingSection);
		for (int i = 0; i < vmWareComps.length; i++) {
			if (vmWareComps[i].equals(hostName)) {
				vecvm.add(vmWareComps[i]);
			}
		}
		if (vecvm.size() > 0) {
			egExternal.deleteValues(mappingSection, vecvm);
		}
		// Host-wide mappings go only when no other component type remains on this host.
		if (!(serverTypesForNick.size() > 0)) {
			egExternal.deleteValue("Test_Mapping_Section", hostName);
			egExternal.deleteValue("Internal_Agent_Mapping", hostName);
			egExternal.deleteValue("Agentless_Infos_Section", hostName);
			egExternal.deleteValue("Remote_Agent_Mapping_Section", hostName);
		}
		vecvm.clear();
		vecvm = null;
		Vector cloudServers = new EgExternalInfo("manager").getCloudServers();
		if (cloudServers != null && cloudServers.size() > 0) {
			if (cloudServers.contains(componentType)) {
				// Cloud_Hosts keys are 'type:host:port', with port 'NULL' when none was given.
				String cloudHostVariable = componentType + COLON + hostName + COLON + port;
				egExternal.deleteValue("Cloud_Hosts", cloudHostVariable);
			}
		}
		egExternal.saveFile();
		EgConfigFilesSync.releaseInstance(egExternal);
		egExternal = null;
		egVirtuals.saveFile();
		EgConfigFilesSync.releaseInstance(egVirtuals);
		egVirtuals = null;
	}

	/**
	 * Update eg vm ini.
	 */
	/* Method used to delete the details from the eg_vm.ini file */
	private void updateEgVmIni() {
		IniFile vmIni = null;
		vmIni = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_vm.ini");
		String section = "Vm_Os";
		Vector vecVm = new Vector();
		String[] pastVm = vmIni.getVariables(section);
		if (pastVm != null && pastVm.length > 0) {
			for (int i = 0; i < pastVm.length; i++) {
				// Any Vm_Os variable that contains 'host:port' anywhere is removed, because the
				// match is by substring.
				if (pastVm[i].indexOf(variable2.toString()) >= 0) {
					vecVm.add(pastVm[i]);
				}
			}
		}
		if (vecVm.size() > 0) {
			vmIni.deleteValues(section, vecVm);
			vmIni.saveFile();
		}
		vecVm.clear();
		vecVm = null;
		EgConfigFilesSync.releaseInstance(vmIni);
		vmIni = null;
	}

	/**
	 * Update eg test info ini.
	 */
	/*
	 * Method used to delete the test details of the component from the
	 * respective sections of the disable configuration file
	 */
	private void updateEgTestInfoIni() {
		Vector vecComps = new Vector();
		vecComps.add(variable1.toString());
		updateTestInfoIni(vecComps, componentType);
		vecComps.clear();
		vecComps = null;
	}

	/**
	 * Update eg thresh entries.
	 */
	/*
	 * This method is used to delete the threshold details and the unmanaged
	 * component entries of the component
	 */
	private void updateEgThreshEntries() {
		deleteSpecificThresholds(variable2.toString());
		deleteUnmanagedComponent(variable2.toString());
	}

	/**
	 * Update eg mail alert ini.
	 */
	/*
	 * The method removes the entries of the component from the mail filter
	 */
	private void updateEgMailAlertIni() {
		Vector vecComps1 = new Vector();
		vecComps1.add(variable1.toString());
		DeleteMailFilterElements mailFilter = new DeleteMailFilterElements();
		// Both filter removals hold the lock on EgConfigInfo.egMailAlertIni, so the two never
		// overlap.
		synchronized (EgConfigInfo.egMailAlertIni) {
			mailFilter.removeElementsFromMailFilter(vecComps1);
		}
		vecComps1.clear();
		vecComps1 = null;
	}

	/**
	 * Removes the component from the trouble-ticket filter under the same lock as the mail filter.
	 */
	private void updateEgTroubleTicketFilterIni() {
		Vector vecComps1 = new Vector();
		vecComps1.add(variable1.toString());
		DeleteTTFilterElements ttFilterElements = new DeleteTTFilterElements();
		synchronized (EgConfigInfo.egMailAlertIni) {
			ttFilterElements.removeElementsFromMailFilter(null, vecComps1);
		}
		vecComps1.clear();
		vecComps1 = null;
	}

	/**
	 * Update eg group ini.
	 */
	/*
	 * Method used delete the entries for the deleted component in the eg_group.ini
	 * file if any
	 */
	private void updateEgGroupIni() {
		String componentName = variable1.toString();
		String groupMappingValue = egGroupInfo.getGroupNameForComponent(componentName);
		if (groupMappingValue != null && groupMappingValue.length() > 0) {
			IniFile groupsFile = null;
			groupsFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_group.ini");
			groupsFile.deleteValue("GROUP_DETAILS", componentName + HASH + groupMappingValue);
			groupsFile.saveFile();
			EgConfigFilesSync.releaseInstance(groupsFile);
			groupsFile = null;
			egGroupInfo = new EgGroupInfo();
			String message = "The component has been dissociated from the group '" + groupMappingValue + "'. ";
			writeToLog("ComponentDelete", "INFO", message);
			ArrayList assComponents = egGroupInfo.getAllComponentsUnderGroup(groupMappingValue);
			if (assComponents == null || assComponents.size() == 0) {
				// get the zone name associated with the group
				String zoneName = egGroupInfo.getZoneNameForComponent("Group" + ":" + groupMappingValue + ":" + "NULL");
				boolean isZoneAssociated = false;
				if ((zoneName != null) && (zoneName.length() > 0)) {
					isZoneAssociated = true;
				}
				// get the segment name associated with the group
				String segName = egGroupInfo.getSegmentNameForGroup(groupMappingValue);
				boolean isSegmentAssociated = (segName != null && segName.length() > 0);
				Iterator servs = egGroupInfo.getServiceNamesForGroup(groupMappingValue);
				boolean isServicesAssociated = servs.hasNext();
				// if the group is not linked to zone/segment/service delete the group from the
				// group file in eg_group.ini
				if (!isZoneAssociated && !isSegmentAssociated && !isServicesAssociated) {
					IniFile groupsList = null;
					groupsList = EgConfigFilesSync
							.getInstance(EgConfigInfo.egMgrConfigDir + "eg_group.ini");
					groupsList.deleteValue("LIST_OF_GROUPS", groupMappingValue);
					groupsList.saveFile();
					EgConfigFilesSync.releaseInstance(groupsList);
					groupsList = null;
					egGroupInfo = new EgGroupInfo();
					String message1 = "The group '" + groupMappingValue
							+ "' has been removed successfully since it has no other components associated.";
					writeToLog("ComponentDelete", "INFO", message1);
				} else {
					// log the message
					String message12 = "The group can not be removed since it is associated to ";
					if (isZoneAssociated) {
						message12 = message12 + " Zone: " + zoneName;
					}
					if (isSegmentAssociated) {
						message12 = message12 + " Segment: " + segName;
					}
					if (isServicesAssociated) {
						message12 = message12 + " Services: ";
						String servString = "";
						while (servs.hasNext()) {
							servString = (String) servs.next() + COMMA;
						}
						if (servString.endsWith(COMMA)) {
							servString = servString.substring(0, servString.length() - 1);
						}
						message12 = message12 + servString;
					}
					writeToLog("ComponentDelete", "INFO", message12);
				}
			}
		}

		// update eg_group.ini file if any entries available in zones
		String zoneMappingValue = egGroupInfo.getZoneNameForComponent(componentName);
		if (zoneMappingValue != null && zoneMappingValue.length() > 0) {
			IniFile zoneFile = null;
			zoneFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_group.ini");
			zoneFile.deleteValue("ZONE_DETAILS", componentName + HASH + zoneMappingValue);
			zoneFile.saveFile();
			EgConfigFilesSync.releaseInstance(zoneFile);
			zoneFile = null;
			egGroupInfo = new EgGroupInfo();
			String message = "The component has been dissociated from the zone '" + zoneMappingValue + "'. ";
			writeToLog("ComponentDelete", "INFO", message);
			ArrayList assComponentsForZone = egGroupInfo.getAllComponentsUnderZone(zoneMappingValue);
			if (assComponentsForZone == null || assComponentsForZone.size() == 0) {
				if (!egGroupInfo.isSubZone(zoneMappingValue)) {
					IniFile listofZones = null;
					listofZones = EgConfigFilesSync
							.getInstance(EgConfigInfo.egMgrConfigDir + "eg_group.ini");
					listofZones.deleteValue("LIST_OF_ZONES", zoneMappingValue);
					listofZones.deleteValue("ZONE_DISPLAY_IMAGE", zoneMappingValue);
					listofZones.deleteValue("ZONE_LOCATION", zoneMappingValue);
					listofZones.saveFile();
					EgConfigFilesSync.releaseInstance(listofZones);
					listofZones = null;
					egGroupInfo = new EgGroupInfo();
					String deletequery = "delete from user_zone where zone_name='" + escapeSql(zoneMappingValue) + "'";
					UpdateAndTransmitUserInfo updateuserinfo = new UpdateAndTransmitUserInfo();
					updateuserinfo.deleteFromDb(deletequery);
					String messageText = "The zone '" + zoneMappingValue
							+ "' has been removed successfully since it has no other components associated.";
					writeToLog("ComponentDelete", "INFO", messageText);
				}else {
					String mainZone = egGroupInfo.getMainZone(zoneMappingValue);
					String msgText = "The zone can not be removed since it is associated to Zone: " + mainZone;
					writeToLog("ComponentDelete", "INFO", msgText);
				}
			}
		}
	}

	/**
	 * Update pwd prof ini.
	 */
	private void updatePwdProfIni() {
		EgPwdProfile obj = new EgPwdProfile();
		ArrayList list = new ArrayList();
		list.add(variable1);
		obj.removeSpecificCompsDetails(list);
	}

	/**
	 * Update eg maintainance ini.
	 */
	/*
	 * This method is used to delete the specific componet details from the
	 * corresponding sections under the maintenance periods file
	 */
	private void updateEgMaintainanceIni() {
		IniFile mainten = null;
		String sec1 = "SERVERS";
		String sec2 = "UNPLANNED_POLICY_MAPPING";
		mainten = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egMaintenancePeriodsFile);
		if (mainten == null) {
			return;
		}
		List list = null;
		list = new ArrayList();
		String[] vars1 = mainten.getVariables(sec1);
		String[] vars2 = mainten.getVariables(sec2);
		// Variables of both sections go into one list, and the resulting deletions are applied to
		// both sections.
		if (vars1 != null) {
			list.addAll(Arrays.asList(vars1));
		}
		if (vars2 != null) {
			list.addAll(Arrays.asList(vars2));
		}
		int size = list.size();
		String var;
		Vector vecComp = new Vector();
		for (int i = 0; i < size; i++) {
			var = ((String) list.get(i)).trim();
			// Four patterns are queued: the exact 'host:port'; the bare host name whenever a
			// variable has neither '#' nor ':'; 'host#...' without a colon; and 'host:port#...'.
			if (var.equals(variable2.toString())) {
				vecComp.add(variable2.toString());
			}
			if (var.indexOf(HASH) == -1 && var.indexOf(COLON) == -1) {
				vecComp.add(hostName);
			}
			if (var.indexOf(HASH) > 0 && var.indexOf(COLON) == -1) {
				if (var.startsWith(hostName + HASH)) {
					vecComp.add(var);
				}
			}
			if (var.indexOf(HASH) > 0 && var.indexOf(COLON) > 0) {
				if (var.startsWith(variable2 + HASH)) {
					vecComp.add(var);
				}
			}
		}
		if (vecComp.size() > 0) {
			mainten.deleteValues(sec1, vecComp);
			mainten.deleteValues(sec2, vecComp);
			mainten.saveFile();
		}
		vecComp.clear();
		vecComp = null;
		EgConfigFilesSync.releaseInstance(mainten);
		mainten = null;
	}

	/**
	 * Update eg autodelete ini.
	 */
	/*
	 * Method used to delete the particular componet details from the other sections
	 * in the eg_autodelete.ini file
	 */
	private void updateEgAutodeleteIni() {
		String discDetail = "Components_Discovery_Details";
		String discFirstTime = "Components_Firsttime_Discovery_Details";
		String discWith = "Components_Discovered_From_Details";
		String value = variable1.toString();
		IniFile autodelete = EgConfigFilesSync
				.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_autodelete.ini");
		// delete the component from the discovery details
		autodelete.deleteValue(discDetail, value);
		// delete the component from the first time discovery details
		autodelete.deleteValue(discFirstTime, value);
		// delete the component from the discovered from details
		autodelete.deleteValue(discWith, value);
		autodelete.saveFile();
		EgConfigFilesSync.releaseInstance(autodelete);
		autodelete = null;

	}

	private void updateAutoTopologyIni() {
		// Only an MSP user without access to all components cleans a per-organisation topology
		// section. Everyone else cleans every Topo_Auto section.
		if (EgUuidInfo.isMspModel() && userObj != null && !userObj.hasAllComponentAccess()) {
			// This is MSP model
			cleanAutoTopologyIniMsp();
		} else {
			cleanAutoTopologyIni();
		}
	}

	/**
	 * Clean auto topology ini.
	 */
	public void cleanAutoTopologyIni() {
		IniFile autoTopo = EgConfigFilesSync
				.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_autotopology.ini");
		boolean isTopologyModified = false;
		String componentName = variable1.toString();
		String[] subjects = autoTopo.getSubjects();
		if (subjects != null) {
			for (int i = 0; i < subjects.length; i++) {
				String subject = subjects[i];
				// Sections named 'Topo_Auto', or ending in '_topo_auto' in any case, are scanned.
				if (subject.equalsIgnoreCase("Topo_Auto") || subject.toLowerCase().endsWith("_topo_auto")) {
					String[] vars = autoTopo.getVariables(subject);
					// values.get(j) is paired with vars[j], so getAllValues must return values in
					// the same order as getVariables.
					Vector values = autoTopo.getAllValues(subject);

					for (int j = 0; j < vars.length; j++) {
						String var = vars[j];

						if (var.equals(componentName)) {
							autoTopo.deleteValue(subject, var);
							isTopologyModified = true;
						} else {
							// A value holds one or more 'componentKey:suffix' items, and the part
							// before the last colon is compared with the component key. E.g.
							// removing 'Web_server:w1:80' from 'Web_server:w1:80:x,Db:d1:1433:y'
							// leaves 'Db:d1:1433:y'.
							String value = (String) values.get(j);
							if (value.indexOf(",") != -1) {
								ArrayList comps = StringUtils.egTokenizer(value, ",");
								String tmp = "";

								for (int k = 0; k < comps.size(); k++) {
									String comp = (String) comps.get(k);

									if (!comp.substring(0, comp.lastIndexOf(":")).equals(componentName)) {
										tmp = tmp + comp + ",";
									}
								}
								if (!tmp.equals("")) {
									if (tmp.endsWith(",")) {
										tmp = tmp.substring(0, tmp.length() - 1);
									}

									autoTopo.setValue(subject, var, tmp);
									isTopologyModified = true;
								}
							} else if (value.substring(0, value.lastIndexOf(":")).equals(componentName)) {
								autoTopo.deleteValue(subject, var);
								isTopologyModified = true;
							}
						}
					}
				}
			}
		}
		String discoverySections;
		// Any change drops every section named in Discovered_Segment_List, and the list itself.
		if (isTopologyModified) {
			discoverySections = "Discovered_Segment_List";
			String[] sections = autoTopo.getVariables(discoverySections);

			for (int i = 0; i < sections.length; i++) {
				autoTopo.deleteSubject(sections[i]);
			}

			autoTopo.deleteSubject(discoverySections);

			autoTopo.saveFile();
		}

		EgConfigFilesSync.releaseInstance(autoTopo);

	}

	/**
	 * Clean auto topology ini.
	 */
	private void cleanAutoTopologyIniMsp() {
		// resolve the organization of the user
		EgUuidInfo uuidInfo = new EgUuidInfo();
		// A plain user is replaced by its direct organisational unit. This reassigns the userName
		// field, so later steps of the same call, including the audit record, use the unit name.
		boolean isUser = uuidInfo.isUser(userName);
		String parent = "";
		if (isUser) {
			parent = uuidInfo.getDirectDependentOU(userName);
			userName = parent;
		}
		String userId = uuidInfo.getUuidForOrgName(userName);

		// Each organisation has its own '<uuid>_Topo_Auto' and '<uuid>_Discovered_Segment_List'
		// sections.
		String sectionName = userId + "_Topo_Auto";
		String componentName = variable1.toString();
		boolean isTopologyModified = false;
		IniFile autoTopo = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_autotopology.ini");
		String[] vars = autoTopo.getVariables(sectionName);
		for (int j = 0; j < vars.length; j++) {
			String var = vars[j];
			if (var.equals(componentName)) {
				autoTopo.deleteValue(sectionName, var);
				isTopologyModified = true;
			} else {
				String value = autoTopo.getValue(sectionName, var);
				if (value.indexOf(",") != -1) {
					ArrayList comps = StringUtils.egTokenizer(value, ",");
					String tmp = "";

					for (int k = 0; k < comps.size(); k++) {
						String comp = (String) comps.get(k);

						if (!comp.substring(0, comp.lastIndexOf(":")).equals(componentName)) {
							tmp = tmp + comp + ",";
						}
					}
					if (!tmp.equals("")) {
						// remove the ',' charachter at the end
						if (tmp.endsWith(",")) {
							tmp = tmp.substring(0, tmp.length() - 1);
						}

						autoTopo.setValue(sectionName, var, tmp);
						isTopologyModified = true;
					}
				} else if (value.substring(0, value.lastIndexOf(":")).equals(componentName)) {
					autoTopo.deleteValue(sectionName, var);
					isTopologyModified = true;
				}
			}
		}
		if (isTopologyModified) {
			sectionName = userId + "_Discovered_Segment_List";
			vars = autoTopo.getVariables(sectionName);
			for (int i = 0; i < vars.length; i++) {
				autoTopo.deleteSubject(vars[i]);
			}
			autoTopo.deleteSubject(sectionName);
			autoTopo.saveFile();
		}
		EgConfigFilesSync.releaseInstance(autoTopo);
	}

	/**
	 * Update wvd ini.
	 */
	private void updateWvdIni() {
		if (!componentType.equalsIgnoreCase("WVD_RDS_Server")) {
			return;
		}
		// The lookup uses a private IniFile, and only the edit goes through EgConfigFilesSync.
		IniFile egWVDIni = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_wvd.ini");
		String sectionName = "WindowsVirtualDesktop";
		String[] allVariables = egWVDIni.getVariables(sectionName);
		Vector allValues = egWVDIni.getAllValues(sectionName);
		if (allVariables == null || allVariables.length == 0) {
			return;
		}
		if (allValues == null || allValues.size() == 0) {
			return;
		}
		// Variables and values are taken to be in the same order, so the position of the value
		// gives the variable to delete.
		int index = allValues.indexOf(hostName);
		if (index > -1) {
			String delVariable = allVariables[index];
			IniFile egWVDFile = null;
			egWVDFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_wvd.ini");
			egWVDFile.deleteValue(sectionName, delVariable);
			egWVDFile.saveFile();
			EgConfigFilesSync.releaseInstance(egWVDFile);
			egWVDFile = null;

		}

	}

	/**
	 * Update DB.
	 */
	/*
	 * Method used to form the required query for deleting the entries from the
	 * database for the particular component and execute the query
	 */
	private void updateDB() {
		// Every literal passes through escapeSql, e.g. "o'neil" becomes "o''neil".
		String delQueryUserServ = "DELETE FROM user_serv WHERE serv_name='" + escapeSql(variable2.toString())
				+ "' AND serv_type='" + escapeSql(componentType) + "'";
		String delQueryMLast = "DELETE FROM measure_last WHERE trgt_host='" + escapeSql(hostName) + "'";
		String delQueryMetaTest = "";
		// With no other type left on the host, every metatest row for 'host:%' goes. Otherwise
		// only rows of this type are deleted.
		if (serverTypesForNick.size() == 0) {
			delQueryMetaTest = "DELETE FROM metatest WHERE comp_name like '" + escapeSql(hostName) + ":%'";
		} else {
			delQueryMetaTest = "DELETE FROM metatest WHERE comp_name like '" + escapeSql(hostName)
					+ ":%' and comp_type='" + escapeSql(componentType) + "'";
		}
		UpdateAndTransmitUserInfo updateUsrInfo = new UpdateAndTransmitUserInfo();
		updateUsrInfo.deleteFromDb(new String[] { delQueryUserServ, delQueryMLast, delQueryMetaTest });
	}

	// doubles single quotes so that a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		// null is passed through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Delete.
	 *
	 * @param componentDetails
	 *            the component details
	 * @return the string
	 */
	/*
	 * Method for deleting the components and update all the required
	 * Configuration files with the details
	 */
	public String delete(Hashtable componentDetails) {
		if (componentDetails == null || componentDetails.size() == 0) {
			return (this.ERROR + "0100");
		}
		setParams(componentDetails);

		// Limited users may only delete their own components, matched as 'type:host:port'. This
		// check comes before the existence check, so such users get Err_0396 even for unknown
		// components.
		if (!userObj.hasAllComponentAccess()) {
			ArrayList userComps = new ArrayList();
			userComps = userObj.getServers(false);
			if (!userComps.contains(componentType + ":" + hostName + ":" + port)) {
				return "eG_CLI_Err_0396";
			}
		}
		// The flags and both buffers are reset because the instance may be reused across calls.
		isUnManagedComp = false;
		isNewlyDiscComp = false;
		variable1 = new StringBuffer();
		variable2 = new StringBuffer();
		variable1.append(componentType);
		variable1.append(COLON);
		variable1.append(hostName);
		variable1.append(COLON);
		variable1.append(port);
		String egDiscFile = EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDiscoveryConfigFile;
		IniFile discIni = new IniFile(egDiscFile);
		String[] componentsExisting = discIni.getVariables(componentType);

		// Without a section for this type nothing of the type is discovered, and the method falls
		// through to 0055.
		if (componentsExisting != null) {
			List compsAll = Arrays.asList(componentsExisting);
			String searchComponent = variable1.toString();
			// An entry can be stored under three keys: plain when managed,
			// '#Unmanage|type:host:port' when unmanaged and '#New|type:host:port' when newly
			// discovered. The flags choose which key updateEgDiscoverIni removes.
			if(compsAll.contains("#Unmanage|"+searchComponent)) {
				isUnManagedComp = true;
			}else if(compsAll.contains("#New|" + searchComponent)) {
				isNewlyDiscComp = true;
			}
			if (!compsAll.contains(searchComponent) && (!compsAll.contains("#Unmanage|"+searchComponent)) && (!compsAll.contains("#New|"+searchComponent))) {
				return this.ERROR + "0055";
			}
			variable2.append(hostName);
			variable2.append(COLON);
			variable2.append(port);
			String discDetails = this.ERROR;

			// delete the APM configuration of the component
			updateApmConfigIni(componentType, hostName, port);
			// Delete the APM GUIDs of the component
			updateApmGuidIni();
			// Delete the container apps details from the container configuration file
			try {
				// Throwable is caught so that a container cleanup failure never stops the delete.
				ResourceCleanupController.deleteContainerAppsIni(componentType, hostName, port);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Discovery Process - Update
			deleteRumUserNameSettings(hostName);
			// This returns the value stored under the removed key, and that value becomes the
			// Deleted_Servers record in the disable file.
			discDetails = updateEgDiscoverIni();
			// Update Autodelete Configuration
			updateEgAutodeleteIni();
			// Components still marked '#Unmanage|' or '#New|' skip the per-component cleanup
			// below. For them only the discovery, autodelete, APM, container, RUM, WVD, entity,
			// agent and user-command data are touched.
			if(!isUnManagedComp && !isNewlyDiscComp){
			// This loads serverTypesForNick after the discovery entry has been removed.
			// updateEgDisableIni, updateExternalIni and updateDB take an empty list to mean that
			// no other component type is left on this host, and then clear host-wide entries.
			getServerTypesForNick();
			String serviceIniFile = "eg_services.ini";
			String gsServicesFullPathIniFileName = EgInstallInfo.getInstallDir() + "/manager/config/"
					+ serviceIniFile;
			IniFile gsServicesIni = new IniFile(gsServicesFullPathIniFileName);
			String value = gsServicesIni.getValue("MISC_ARGS",
					"RediscoverDeletedComponents");
			// An unset RediscoverDeletedComponents counts as 'no', so by default the deleted
			// component is recorded.
			if (value == null || value.length() == 0) {
				value = "no";
			}
			if ((value.equalsIgnoreCase("no") || value.equalsIgnoreCase("false")) && updateDisableIni) {
				// remember the deleted component unless deleted components may be rediscovered
				updateEgDisableIni(discDetails);
			}
			updateComponentHistory("delete");
			updateExternalIni();
			updateEgVmIni();
			updateEgTestInfoIni();
			updateEgThreshEntries();
			updateEgMaintainanceIni();
			updateEgMailAlertIni();
			updatePwdProfIni();
			updateDB();
			updateDiscoveryParamsIni();
			updateAutoTopologyIni();
			}
			updateWvdIni();
			dissociateComponentFromEntities();
			// updateAgentConfigXML re-reads the host's server types, so it also works on the
			// unmanaged and newly discovered paths, which skipped getServerTypesForNick.
			this.updateAgentConfigXML();
			this.updateUserCommands();
			String statuscode = "0027";
			discDetails = ERROR + statuscode;
			// This must follow every step that reads variable1, because setAuditLogForStatus
			// overwrites it. setDefaultValues then clears the per-call fields.
			setAuditLogForStatus(discDetails);
			setDefaultValues();
			// return success status
			return (discDetails);
		}
		return (this.ERROR + "0055");
	}

	/**
	 * Update apm guid ini.
	 */
	private void updateApmGuidIni() {
		APMManagerUtils.apmLogger
				.trace("ComponentDelete.updateApmGuidIni() APM unique GUID deletion process initiated");
		EgApmGuidInfo obj = new EgApmGuidInfo("manager", true);
		try {
			boolean isBtmsupported = obj.isBTMSupportedComponentType(componentType);
			APMManagerUtils.apmLogger.trace(
					"ComponentDelete.updateApmGuidIni()  componentType - {} , isBTMSupported : {}",
					componentType, Boolean.valueOf(isBtmsupported));
			// The early return still runs the finally block, so the GUID file is saved in every
			// case.
			if (!isBtmsupported) {
				return;
			}
			EgDiscInfo discInfo = new EgDiscInfo("manager");
			Hashtable ipMap = discInfo.getNickIpMap(true, "offload");
			APMManagerUtils.apmLogger.debug("ComponentDelete.updateApmGuidIni()  ipMap : {}", ipMap);
			System.out.println("Component Delete  ipMap :- " + ipMap);
			if (ipMap != null && ipMap.size() > 0) {
				// nickIp is null when the host is not in the map, and it is passed on as is.
				String nickIp = (String) ipMap.get(hostName);
				obj.deleteAPMOffloadGUIDs(componentType, hostName, nickIp, port, true);
			}
		} catch (Exception ex) {
			APMManagerUtils.apmLogger.error("ComponentDelete.updateApmGuidIni() Unable to dp APM unique GUID deletion process ",
					ex);
		} finally {
			obj.saveFile();
		}
	}

	/**
	 * Unmanage.
	 *
	 * @param componentDetails
	 *            the component details
	 * @return the string
	 */
	/*
	 * This method is used to unmanage the components available in the
	 * corresponding configuration files
	 */
	public String unmanage(Hashtable componentDetails) {
		if (componentDetails == null || componentDetails.size() == 0) {
			return (this.ERROR + "0100");
		}
		setParams(componentDetails);
		variable1 = new StringBuffer();
		variable2 = new StringBuffer();
		variable1.append(componentType);
		variable1.append(COLON);
		variable1.append(hostName);
		variable1.append(COLON);
		variable1.append(port);
		String egDiscFile = EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDiscoveryConfigFile;
		IniFile discIni = new IniFile(egDiscFile);
		String[] componentsExisting = discIni.getVariables(componentType);
		if (componentsExisting != null) {
			List compsAll = Arrays.asList(componentsExisting);
			// Only a plain managed entry can be unmanaged. Keys carrying '#Unmanage|' or '#New|'
			// give 0055.
			if (!compsAll.contains(variable1.toString())) {
				return (this.ERROR + "0055");
			}
			variable2.append(hostName);
			variable2.append(COLON);
			variable2.append(port);
			String discDetails = this.ERROR;
			// Here the access check follows the existence check, so an unknown component reports
			// 0055 first.
			if (!userObj.hasAllComponentAccess()) {
				ArrayList userComps = new ArrayList();
				userComps = userObj.getServers(false);
				if (!userComps.contains(componentType + ":" + hostName + ":" + port)) {
					return "eG_CLI_Err_0396";
				}
			}
			// delete the APM configuration of the component
			updateApmConfigIni(componentType, hostName, port);
			// This re-keys the discovery entry to '#Unmanage|type:host:port' and keeps its old
			// value.
			discDetails = updateEgDiscoverIniForUnmanage();
			// This must follow the re-keying step, because it copies the value found under the
			// '#Unmanage|' key into eg_usercompmapping.ini.
			updateUserCompMappingIni();
			getServerTypesForNick();
			updateComponentHistory("UnManage");
			updateExternalIni();
			updateEgVmIni();
			updateEgTestInfoIni();
			updateEgThreshEntries();
			updateEgMaintainanceIni();
			updateEgMailAlertIni();
			// Only unmanage clears the trouble-ticket filter.
			updateEgTroubleTicketFilterIni();
			updatePwdProfIni();
			updateDB();
			dissociateComponentFromEntities();
			this.updateAgentConfigXML();
			this.updateUserCommands();
			// 0028 marks an unmanage. setAuditLogForStatus picks the activity text from this
			// suffix, and 0027 marks a delete.
			String statuscode = "0028";
			discDetails = ERROR + statuscode;
			setAuditLogForStatus(discDetails);
			setDefaultValues();
			// return success status
			return (discDetails);
		}
		return (this.ERROR + "0055");
	}

	/**
	 * Update component history.
	 *
	 * @param actionType
	 *            the action type
	 */
	private void updateComponentHistory(String actionType) {
		// History is recorded only when the services configuration asks for it.
		if (!egSerObj.needToUpdateComponentHistory()) {
			return;
		}
		Hashtable parms = new Hashtable();
		String componentName = hostName + COLON + port;
		String formatedTime = "yyyy-MM-dd HH:mm:ss";
		String dateTime = usradmin.getDateByFormat(formatedTime);
		String allExternalAgent[] = extInfoObj.getExternalAgentsForHost(hostName);
		String remoteAgent = extInfoObj.getRemoteAgentForHost(hostName);
		// The UID is upper-cased, e.g. 'WEB_SERVER:W1:80' for type Web_server on w1:80.
		parms.put("UID", componentType.toUpperCase() + ":" + componentName.toUpperCase());
		parms.put("COMP_TYPE", componentType);
		parms.put("COMP_NAME", componentName);
		if (actionType.equals("UnManage")) {
			parms.put("COMP_STATUS", "UnManaged");
		} else {
			parms.put("COMP_STATUS", "Delete");
		}
		parms.put("UNMANAGED_TIME", dateTime);
		parms.put("MSMT_TIME", dateTime);
		String EMPTY = "";
		Hashtable value;
		value = usradmin.getDetailsAboutComponent(componentName, componentType);
		String segName = (String) value.get("segment");
		String serName = (String) value.get("service");
		String grpName = (String) value.get("group");
		String zoneName = (String) value.get("zone");
		parms.put("USER_NAME", (String) value.get("username"));
		parms.put("ZONE_NAME", zoneName);
		parms.put("SEGMENT_NAME", segName);
		parms.put("SERVICE_NAME", serName);
		parms.put("GROUP_NAME", grpName);
		// External agents are joined with commas. '-' stands for none, both here and for the
		// remote agent.
		String agents = EMPTY;
		if (allExternalAgent != null) {
			for (int i = 0; i < allExternalAgent.length; i++) {
				agents += allExternalAgent[i] + COMMA;
			}
			if (agents.endsWith(COMMA)) {
				agents = agents.substring(0, agents.length() - 1);
				parms.put("EXT_AGENT", agents);
			}
		}
		if (agents.length() == 0) {
			parms.put("EXT_AGENT", "-");
		}
		if (remoteAgent != null && remoteAgent.length() > 0) {
			parms.put("RMT_AGENT", remoteAgent);
		} else {
			parms.put("RMT_AGENT", "-");
		}
		parms.put("UNMANAGED_BY", userName);
		Vector allThreadVector = new Vector();
		allThreadVector.add(parms);
		new EgAutoScaleInfo().log("[ ComponentDelete - " + configFrom + "] : Params : " + allThreadVector);
		// The record is queued on the shared EgAutoScallingThread and not written here.
		EgAutoScallingThread egAutoScallingThread = EgAutoScallingThread.getInstance();
		egAutoScallingThread.addAllThread(allThreadVector);
		egAutoScallingThread.startThread();
		usradmin.updateUnmanagedMetaTest(componentType, componentName, "unmanage");
	}

	/**
	 * Gets the user id for unmanage.
	 *
	 * @param userComps
	 *            the user comps
	 * @param userCompMap
	 *            the user comp map
	 * @param componentName
	 *            the component name
	 * @return the user id for unmanage
	 */
	private ArrayList getUserIdForUnmanage(ArrayList userComps, Hashtable userCompMap, String componentName) {
		// Returns the ids from userComps whose list in userCompMap holds componentName exactly,
		// each id once. It is never null, and it is empty when userComps is null.
		ArrayList userIds = new ArrayList();
		int lastIndex = 0;
		String actualNick = componentName;
		// The filter key is the text before the first colon. For the 'type:host:port' keys passed
		// by updateUserCompMappingIni, this is the type.
		lastIndex = componentName.indexOf(":");
		if (lastIndex > -1) {
			actualNick = componentName.substring(0, lastIndex);
		}
		if (userComps != null) {
			String userId = "";
			ArrayList<String> userNickComps = null;
			int cnt = 0;
			cnt = userComps.size();
			for (int i = 0; i < cnt; i++) {
				userId = (String) userComps.get(i);
				userNickComps = null;
				userNickComps = getUserCompsNick((ArrayList) userCompMap.get(userId), actualNick);
				if (userNickComps != null && userNickComps.contains(componentName)) {
					if (!userIds.contains(userId)) {
						userIds.add(userId);
					}
				}
			}
		}
		return userIds;
	}

	/**
	 * Gets the user comps nick.
	 *
	 * @param allComps
	 *            the all comps
	 * @param actualNick
	 *            the actual nick
	 * @return the user comps nick
	 */
	private ArrayList getUserCompsNick(ArrayList allComps, String actualNick) {
		// Keeps the items whose first colon-separated field equals actualNick. For a null list or
		// an empty key it returns an empty list, never null.
		ArrayList<String> userCompsNick = new ArrayList();
		if (allComps != null && (actualNick != null && !actualNick.equals(""))) {
			String comp = "";
			int nickIndex = 0;
			String nick = "";
			int cnt = allComps.size();
			for (int i = 0; i < cnt; i++) {
				comp = allComps.get(i).toString();
				nickIndex = comp.indexOf(":");
				nick = comp.substring(0, nickIndex);
				if (nick.equals(actualNick)) {
					userCompsNick.add(comp);
				}
			}
		}
		return userCompsNick;
	}

	/**
	 * Update user comp mapping ini.
	 */
	private void updateUserCompMappingIni() {
		// Limited-access users who were assigned this component get a '#Unmanage|type:host:port'
		// entry in their own section of eg_usercompmapping.ini, holding the component's discovery
		// value.
		EgCertUsage certUsage = new EgCertUsage();
		// This hashtable structure will store the complete user map with any components list
		Hashtable userCompMap = new Hashtable();//Hashtable key is userId and value is ArrayList
		ArrayList userComps = new ArrayList();
		ArrayList userId = new ArrayList();
		userId.addAll(certUsage.getAllLimitedCompAccessUsers(true));
		int cnt = userId.size();
		String usrId = "";
		ErUserData userData = null;
		for (int i = 0; i < cnt; i++) {
			userComps = new ArrayList();
			usrId = (String) userId.get(i);
			userData = new ErUserData(usrId, false);
			userComps = new ArrayList(userData.getAllUserComponents(2));
			if (userComps != null && userComps.size() > 0) {
				ArrayList relUserComps = null;
				relUserComps = getUserCompsNick(userComps, componentType);
				if (relUserComps != null && relUserComps.size() > 0) {
					userCompMap.put(usrId, relUserComps);
				}
			}
		}
		ArrayList compUserIds = getUserIdForUnmanage(userId, userCompMap, componentType + ":" + hostName + ":" + port);
		if (compUserIds != null) {
			String egDiscFile = EgConfigInfo.egMgrConfigDir + "eg_discover.ini";
			IniFile discIni = new IniFile(egDiscFile);
			String discDetails = null;
			String subject = variable1.toString();
			discDetails = discIni.getValue(componentType, "#Unmanage|"+subject);
			subject = EgConfigInfo.egMgrConfigDir + "eg_usercompmapping.ini";
			IniFile userCompMapIni = EgConfigFilesSync.getInstance(subject);
			int cnt1 = compUserIds.size();
			for (int i = 0; i < cnt1; i++) {
				usrId = (String) compUserIds.get(i);
				userCompMapIni.setValue(usrId, "#Unmanage|"+variable1.toString(), discDetails);
			}
			userCompMapIni.saveFile();
			EgConfigFilesSync.releaseInstance(userCompMapIni);
			userCompMapIni = null;
		}
	}

	/**
	 * Dissociate component from entities.
	 */
	private void dissociateComponentFromEntities() {
		// Nothing is changed or audited unless the component belongs to at least one zone, group,
		// segment, service or aggregate.
		EntityHelper helperObj = new EntityHelper(variable1.toString());
		Hashtable entityComps = helperObj.getCompAssociatedEntities();
		HashSet zoneEntity = (HashSet) entityComps.get("zone");
		HashSet groupEntity = (HashSet) entityComps.get("group");
		HashSet segmentEntity = (HashSet) entityComps.get("segment");
		HashSet serviceEntity = (HashSet) entityComps.get("service");
		HashSet aggregateEntity = (HashSet) entityComps.get("ManagedAggregate");
		HashSet unmanagedAggregateEntity = (HashSet)entityComps.get("UnmanagedAggregate");
		if ((zoneEntity != null && zoneEntity.size() > 0)
				|| (groupEntity != null && groupEntity.size() > 0)
				|| (segmentEntity != null && segmentEntity.size() > 0)
				|| (serviceEntity != null && serviceEntity.size() > 0) 
				|| (aggregateEntity != null && aggregateEntity.size() >0) 
				||(unmanagedAggregateEntity != null && unmanagedAggregateEntity.size()>0)) {
			String entityType = "";
			String entityName = "";
			// The result maps each component key to a map of 'EntityType:entityName' to a status.
			// The status 'deleted' means the entity itself was removed.
			HashMap updatedEntity = helperObj.dissociateCompFromAllEntity();
			Iterator iter = updatedEntity.keySet().iterator();
			while (iter.hasNext()) {
				String compKey = (iter.next().toString()).trim();
				HashMap entities = (HashMap) updatedEntity.get(compKey);
				if (entities != null) {
					ArrayList entComps = StringUtils.egTokenizer(compKey, ":", false, false, true);
					String typeDesc = mappingInfo.getComponentTypeDescription(entComps.get(0).toString());
					String nick = entComps.get(1).toString();
					String port = entComps.get(2).toString();
					// The audit label is 'typeDescription:nick[:port]', with the port left out
					// when it is 'NULL'. Oracle_server keys add a fourth field, e.g.
					// 'desc:db1:1521:ORCL'.
					String audit = typeDesc + COLON + nick;
					if (!port.equalsIgnoreCase(NULL)) {
						audit += COLON + port;
					}
					if (entComps.get(0).toString().equalsIgnoreCase("Oracle_server")) {
						audit += COLON + entComps.get(3).toString();
					}

					String hostAudit = "";
					if (entities.size() > 0) {
						hostAudit = audit + "|$|";
					}

					String modZone = "";
					String modSegment = "";
					String modService = "";
					String modGroup = "";
					String modServiceGroup = "";
					String modAggregate = "";
					String modUnmanagedAggregate = "";
					String delZone = "";
					String delGroup = "";
					String delService = "";
					String delSegment = "";
					String delServiceGroup = "";
					String delAggregate = "";
					String delUnmanagedAggregate = "";
					Iterator iter1 = entities.keySet().iterator();
					while (iter1.hasNext()) {
						String entityKey = (iter1.next().toString()).trim();
						String desc = (entities.get(entityKey)).toString().toLowerCase();
						desc = desc.trim();
						int index = entityKey.indexOf(COLON);
						if (index > -1) {
							entityName = entityKey.substring(index + 1).trim();
							entityType = entityKey.substring(0, index);
						}
						// Deleted entities go to auditDelSet as 'Label|$|name'. The others append
						// the label to auditModSet under the same key, comma-separated, e.g.
						// 'Zone|$|z1' mapping to 'a:w1:80,b:d1'.
						if (entityType.equalsIgnoreCase("Zone")) {
							if (desc.equalsIgnoreCase("deleted")) {
								delZone += entityName + "|#|";
								auditDelSet.add("Zone" + "|$|" + entityName);
							} else {
								modZone += entityName + "|#|";
								String key1 = "Zone" + "|$|" + entityName;
								if (auditModSet.containsKey(key1)) {
									String value1 = (String) auditModSet.get(key1);
									value1 += "," + audit;
									auditModSet.put(key1, value1);
								} else {
									auditModSet.put(key1, audit);
								}
							}
						}
						if (entityType.equalsIgnoreCase("ServiceGroup")) {
							if (desc.equalsIgnoreCase("deleted")) {
								delServiceGroup += entityName + "|#|";
								auditDelSet.add("Service group" + "|$|" + entityName);
							} else {
								modServiceGroup += entityName + "|#|";
								String key1 = "Service group" + "|$|" + entityName;
								if (auditModSet.containsKey(key1)) {
									String value1 = (String) auditModSet.get(key1);
									value1 += "," + audit;
									auditModSet.put(key1, value1);
								} else {
									auditModSet.put(key1, audit);
								}
							}
						}
						if (entityType.equalsIgnoreCase("Service")) {
							if (desc.equalsIgnoreCase("deleted")) {
								delService += entityName + "|#|";
								auditDelSet.add("Service" + "|$|" + entityName);
							} else {
								modService += entityName + "|#|";

								String key1 = "Service" + "|$|" + entityName;
								if (auditModSet.containsKey(key1)) {
									String value1 = (String) auditModSet.get(key1);
									value1 += "," + audit;
									auditModSet.put(key1, value1);
								} else {
									auditModSet.put(key1, audit);
								}
							}
						}
						if (entityType.equalsIgnoreCase("Segment")) {
							if (desc.equalsIgnoreCase("deleted")) {
								delSegment += entityName + "|#|";
								auditDelSet.add("Segment" + "|$|" + entityName);
							} else {								
								modSegment += entityName + "|#|";								
								String key1 = "Segment" + "|$|" + entityName;
								if (auditModSet.containsKey(key1)) {
									String value1 = (String) auditModSet.get(key1);
									value1 += "," + audit;
									auditModSet.put(key1, value1);
								} else {
									auditModSet.put(key1, audit);
								}
							}
						}
						if (entityType.equalsIgnoreCase("Group")) {
							if (desc.equalsIgnoreCase("deleted")) {
								delGroup += entityName + "|#|";
								auditDelSet.add("Group" + "|$|" + entityName);
							} else {								
								modGroup += entityName + "|#|";
								String key1 = "Group" + "|$|" + entityName;
								if (auditModSet.containsKey(key1)) {
									String value1 = (String) auditModSet.get(key1);
									value1 += "," + audit;
									auditModSet.put(key1, value1);
								} else {
									auditModSet.put(key1, audit);
								}
							}
						}
						if (entityType.equalsIgnoreCase("ManagedAggregate")) {
							if (desc.equalsIgnoreCase("deleted")) {
								delAggregate+=entityName + "|#|";
								auditDelSet.add("Managed Aggregate" + "|$|" + entityName);
							} else {								
								modAggregate += entityName + "|#|";								
								String key2 = "Managed Aggregate" + "|$|" + entityName;
								if (auditModSet.containsKey(key2)) {
									String value2 = (String) auditModSet.get(key2);
									value2 += "," + audit;
									auditModSet.put(key2, value2);
								} else {
									auditModSet.put(key2, audit);
								}
							}
						}
						if (entityType.equalsIgnoreCase("UnmanagedAggregate")) {
							if(desc.equalsIgnoreCase("deleted")) {
								delUnmanagedAggregate+= entityName + "|#|";
								auditDelSet.add("Unmanaged Aggregate"+"|$|"+entityName);
							}else {
								modUnmanagedAggregate += entityName + "|#|";
								String key3 = "Unmanaged Aggregate"+"|$|"+entityName;
								if(auditModSet.containsKey(key3)) {
									String value3 = (String)auditModSet.get(key3);
									value3 += "," + audit;
									auditModSet.put(key3, value3);
								}else {
									auditModSet.put(key3, audit);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the audit log for status.
	 *
	 * @param messageKey
	 *            the new audit log for status
	 */
	// common function to add all the actions to the audit log file depending on
	// the status code
	private void setAuditLogForStatus(String messageKey) {
		// Actions from the web interface are not audited here.
		if (this.configFrom.equalsIgnoreCase("web")) {
			return;
		}
		AuditLogThread auditThread = new AuditLogThread();
		auditThread.setValue("User_id", this.userName);
		auditThread.setValue("Host_ip", this.remoteIP);
		auditThread.setValue("Session_id", this.sessionID);
		auditThread.setValue("Category", "Admin");
		auditThread.setValue("Module", "Component Manage/Unmanage/Delete");
		if (this.configFrom.equalsIgnoreCase("CLI")) {
			auditThread.setValue("Interface", "Command Line");
		} else if (this.configFrom.equalsIgnoreCase("UI Bulk")) {
			auditThread.setValue("Interface", "Web - Bulk Operation");
		} else {
			// For agent-driven auto actions the interface text is taken from configFrom, with
			// 'Delete' replaced by 'Unmanage' for unmanage results.
			if (messageKey.endsWith("0028")) {
				if (this.configFrom.startsWith("Auto Delete by Agent")) {
					auditThread.setValue("Interface",
							StringUtils.replace(configFrom, "Delete", "Unmanage"));
				} else
					auditThread.setValue("Interface", "Auto Unmanage by Manager");
			} else if (messageKey.endsWith("0027")) {
				if (this.configFrom.startsWith("Auto Delete by Agent")) {
					auditThread.setValue("Interface", this.configFrom);
				} else
					auditThread.setValue("Interface", "Auto Delete by Manager");
			} else {
				auditThread.setValue("Interface", "Auto Delete by Manager");
			}
		}
		try {
			// This rewrites variable1 into the audit form '$ctype$:type:host[:port]', e.g.
			// '$ctype$:Web_server:w1:80', with the port left out when it is 'NULL'. Every step
			// that uses variable1 as the component key must run before this call.
			this.variable1.delete(0, this.variable1.length());
			// Append the component type with the components in audit logs
			this.variable1.append("$ctype$:");
			this.variable1.append(this.componentType);
			this.variable1.append(this.COLON);
			this.variable1.append(this.hostName);
			if (!this.port.equals(this.NULL)) {
				this.variable1.append(this.COLON);
				this.variable1.append(this.port);
			}
			if (messageKey.endsWith("0028")) {
				auditThread.setValue("Activity", "Unmanage Components");
			} else if (messageKey.endsWith("0027")) {
				auditThread.setValue("Activity", "Delete Components");
			} else {
				auditThread.setValue("Activity", "Unmanage/Delete Components");
			}
			auditThread.setValue("Description", "$cli_status$:" + messageKey);
			auditThread.setCurrentValue("01~~Component", variable1.toString());

			String key = "";
			String value = "";
			if (auditModSet != null) {
				Iterator iter = auditModSet.keySet().iterator();
				while (iter.hasNext()) {
					key = iter.next().toString();
					value = auditModSet.get(key).toString();
					ArrayList ucompArr = StringUtils.egTokenizer(key, "|$|", false, true, true);
					ArrayList ncompArr = StringUtils.egTokenizer(value, ",", false, true, true);

					if (ucompArr != null && ucompArr.size() > 0) {
						String uentityType = ucompArr.get(0).toString();
						String uentityName = ucompArr.get(1).toString();
						// Entity names of the form 'type:name:NULL' are shown as 'name (type
						// description)'.
						if (uentityName.endsWith(COLON + NULL)) {
							String uTypeDesc = uentityName.substring(0,uentityName.indexOf(COLON));
							uTypeDesc = mappingInfo.getComponentTypeDescription(uTypeDesc);
							uentityName = uentityName.substring(uentityName.indexOf(COLON) + 1);
							uentityName = uentityName.substring(0, uentityName.indexOf(COLON + NULL));
							uentityName = uentityName + " (" + uTypeDesc + ")";
						}
						String newcompData = ncompArr.toString();
						newcompData = newcompData.substring(1, newcompData.length() - 1);
						String tmpKey = uentityType + "|$|" + uentityName;
						// Entities that were also deleted are listed only as deleted.
						if (!auditDelSet.contains(tmpKey)) {
							auditThread.setCurrentValue("02~~Modified " + uentityType + "s", uentityName);
						}
					}
				}
			}
			if (auditDelSet != null) {
				Iterator iter = auditDelSet.iterator();
				while (iter.hasNext()) {
					ArrayList ucompArr = StringUtils.egTokenizer(iter.next().toString(), "|$|", false, true, true);
					if (ucompArr != null && ucompArr.size() > 0) {
						String uentityType = ucompArr.get(0).toString();
						String uentityName = ucompArr.get(1).toString();
						if (uentityName.endsWith(COLON + NULL)) {
							String uTypeDesc = uentityName.substring(0,uentityName.indexOf(COLON));
							uTypeDesc = mappingInfo.getComponentTypeDescription(uTypeDesc);
							uentityName = uentityName.substring(uentityName.indexOf(COLON) + 1);
							uentityName = uentityName.substring(0, uentityName.indexOf(COLON + NULL));
							uentityName = uentityName + " (" + uTypeDesc + ")";
						}
						auditThread.setCurrentValue("03~~Deleted " + uentityType + "s", uentityName);
					}
				}
			}
			auditThread.sendItToDB();
		} catch (Exception ex) {
			// Audit failures are printed and swallowed, and the caller still returns its status.
			System.out.println("Exception : [Component.java] [setAuditLogForStatus()].......");
		}
	}

	/**
	 * Sets the params.
	 *
	 * @param componentDetails
	 *            the new params
	 */
	/*
	 * Method used to set all the required parameters with the corresponding
	 * variables
	 */
	private void setParams(Hashtable componentDetails) {
		componentType = (String) componentDetails.get("componenttype");
		hostName = (String) componentDetails.get("componentname");
		port = (String) componentDetails.get("port");
		// A missing port becomes the text 'NULL', which then appears in keys such as
		// 'type:host:NULL'.
		if (this.port == null) {
			this.port = this.NULL;
		}
		this.sid = (String) componentDetails.get("sid");
		// A SID is folded into the port, e.g. port '1521' with sid 'ORCL' gives '1521:ORCL'. All
		// keys built afterwards carry it.
		if (this.sid != null) {
			this.port += this.COLON + this.sid;
		}
		if (componentDetails.containsKey("updateDisableIni")) {
			this.updateDisableIni = (Boolean) componentDetails.get("updateDisableIni");
		}
		// 'actualcomponenttype' is an internal type and is used as is. Otherwise 'componenttype'
		// is a display description and is mapped back to the internal type.
		if (componentDetails.containsKey("actualcomponenttype")) {
			this.componentType = (String) componentDetails.get("actualcomponenttype");
		} else {
			componentType = mappingInfo.getReverseComponentTypeDescription(componentType);
		}
	}

	/**
	 * Checks if is comp used in zone OR group.
	 *
	 * @return the array list
	 */
	/*
	 * This method returns ArrayList with the type of assoiciation the component is
	 * having and list of entities that are associated of type mentioned earlier, if
	 * the component is associated to group or zone. The code associated for
	 * indicating the type of association is : 1 - the component is having
	 * association to a zone. 2 - the component is having association to a group. 3
	 * - the component is having association of both group and zone.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList isCompUsedInZoneORGroup() {
		final String COMP_USED_IN_ZONE_GROUP = "0";
		ArrayList zoneGroupDetails = new ArrayList();
		String zoneName = egGroupInfo.getZoneNameForComponent(variable1.toString());
		String groupName = egGroupInfo.getGroupNameForComponent(variable1.toString());
		if (zoneName != null && zoneName.length() > 0 && groupName != null && groupName.length() > 0) {
			zoneGroupDetails.add("3");
			zoneGroupDetails.add(zoneName);
			zoneGroupDetails.add(groupName);
		} else {
			if (groupName != null && groupName.length() > 0) {
				zoneGroupDetails.add("2");
				zoneGroupDetails.add(groupName);
			} else {
				if (zoneName != null && zoneName.length() > 0) {
					zoneGroupDetails.add("1");
					zoneGroupDetails.add(zoneName);
				}
			}
		}
		return (zoneGroupDetails);
	}

	/**
	 * Checks if is comp used in segment OR service.
	 *
	 * @return the array list
	 */
	/*
	 * This method returns ArrayList with the type of assoiciation the component is
	 * having and list of entities that are associated of type mentioned earlier, if
	 * the component is associated to invidividual segments or managed multi segment
	 * sites. The code associated for indicating the type of association is : 1 -
	 * the component is having association to a segment. 2 - the component is having
	 * association to a site as individual segment. 3 - the component is having
	 * association to both a segment and a site.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList isCompUsedInSegmentORService() {
		String SITE = "0";
		ArrayList segmentServiceDetails = new ArrayList();
		String segmentsname[] = egTopoInfo.getSegmentsForComponent(variable1.toString());
		String allSegmentsName = "";
		if (segmentsname != null && segmentsname.length > 0) {
			for (int i = 0; i < segmentsname.length; i++) {
				if (segmentsname[i] != null && !segmentsname[i].equalsIgnoreCase(NULL)) {
					SITE = "1";
					allSegmentsName += segmentsname[i] + ",";
				}
			}
			if (allSegmentsName.length() > 0) {
				allSegmentsName = allSegmentsName.substring(0, allSegmentsName.length() - 1);
				segmentServiceDetails.add(SITE);
				segmentServiceDetails.add(allSegmentsName);
			}
		}
		String[] sites = egTopoInfo.getVariables("WEB_SITE_MAPPING");
		for (int i = 0; i < sites.length; i++) {
			String siteName = sites[i].substring(sites[i].indexOf(":") + 1, sites[i].length());
			String varName = siteName + "_INDEPENDENT";
			String[] sites1 = egTopoInfo.getVariables(varName);
			for (int j = 0; j < sites1.length; j++) {
				if (sites1[j].equalsIgnoreCase(variable1.toString())) {
					if (SITE.equals("1")) {
						SITE = "3";
						if (segmentServiceDetails.size() > 0) {
							segmentServiceDetails.add(0, SITE);
							segmentServiceDetails.add(2, siteName);
						}
					} else {
						SITE = "2";
						segmentServiceDetails.add(SITE);
						segmentServiceDetails.add(siteName);
					}
					break;
				}
			}
		}
		return (segmentServiceDetails);
	}

	/**
	 * Sets the default values.
	 */
	// method to set the required details to null
	private void setDefaultValues() {
		// Clears the per-call identity and key buffers so the instance can be reused.
		componentType = null;
		hostName = null;
		port = null;
		sid = null;
		variable1.delete(0, variable1.length());
		variable2.delete(0, variable2.length());
	}

	/**
	 * Clear resources.
	 */
	// method to clear all the resources
	private void clearResources() {
		componentType = null;
		hostName = null;
		port = null;
		sid = null;
		egTopoInfo = null;
		egGroupInfo = null;
		variable1.delete(0, variable1.length());
		variable2.delete(0, variable2.length());
	}

	/**
	 * Removes the disable-file entries for the component 'host:port' given as compName. It also
	 * reconciles the Default_server entries for host nick against serverTypes, the types still on
	 * that host. Errors are printed and swallowed.
	 */
	public void updateDisableIni(String compName, String compType, String nick, List serverTypes) {
		try {
			final String DEFAULT_SERVER = "Default_server";
			ArrayList iniHelpers = new ArrayList();
			IniFile egDisable = EgConfigFilesSync
					.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDisableConfigFile);
			String tmpDefServers[] = null;
			EgDiscInfo discInfo = new EgDiscInfo("manager");
			tmpDefServers = discInfo.getAllServersOfType(compType);
			EgDisableInfo egDisableInfo = new EgDisableInfo("manager");
			String[] allDefInfos = egDisableInfo.getTestsForDefaultServer(nick);
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			String[] sections = egDisable.getSubjects();
			if (sections != null && sections.length > 0) {
				String subject = "";
				for (int i = 0; i < sections.length; i++) {
					subject = sections[i];
					// Deleted_Servers is skipped so that the record updateEgDisableIni has just
					// written survives.
					if (subject.equals("Deleted_Servers")) {
						continue;
					} else if (subject.equals(compType)) {
						String[] vars = null;
						Vector disableVect = new Vector();
						vars = egDisable.getVariables(subject);
						if (vars != null && vars.length > 0) {
							for (int j = 0; j < vars.length; j++) {
								StringTokenizer var = new StringTokenizer(vars[j], COLON);
								// Keys are 'x:host:port' or 'x:host:port:sid', and the first field
								// is ignored when comparing with compName.
								if (var.countTokens() == 3) {
									var.nextToken();
									if ((var.nextToken() + COLON + var.nextToken()).equals(compName)) {
										disableVect.add(vars[j]);
									}
								} else if (var.countTokens() == 4) {
									var.nextToken();
									if ((var.nextToken() + COLON + var.nextToken() + COLON + var.nextToken())
											.equals(compName)) {
										disableVect.add(vars[j]);
									}
								}
							}
						}
						if (disableVect.size() > 0) {
							deleteAllValues(compType, disableVect, EgConfigInfo.egDisableConfigFile);
						}
					} else if (subject.equals(DEFAULT_SERVER)) {
						String protocolTests = "";
						String[] vars = egDisable.getVariables(subject);
						StringTokenizer values = null;
						String value = "";
						String token = null;
						String var1 = "";
						Vector removeVec = new Vector();
						for (int j = 0; j < vars.length; j++) {
							values = new StringTokenizer(vars[j], COLON);
							token = null;
							// Default_server keys are 'x:nick'. A match covers the host itself or
							// any 'nick:...' value.
							if (values.countTokens() == 2) {
								values.nextToken();
								token = values.nextToken();
							}
							if (token.equals(nick) || token.startsWith(nick + ":")) {
								var1 = vars[j];
								value = egDisable.getValue(subject, var1);
								// With no type left on the host, the entry is removed when no
								// server of this type remains, or when any server of this type is
								// on another host.
								if (serverTypes.size() == 0) {
									if (tmpDefServers == null || tmpDefServers.length == 0) {
										removeVec.add(vars[j]);
									} else {
										for (int k = 0; k < tmpDefServers.length; k++) {
											StringTokenizer ser = new StringTokenizer(tmpDefServers[k], COLON);
											String temp = null;
											if (ser.countTokens() == 3) {
												ser.nextToken();
												temp = ser.nextToken();
												protocolTests = ser.nextToken();
											} else if (ser.countTokens() == 4) {
												ser.nextToken();
												temp = ser.nextToken();
												protocolTests = ser.nextToken();
												protocolTests = ser.nextToken();
											}
											if (!temp.equals(nick)) {
												removeVec.add(vars[j]);
											}
										}
									}
								} else {
									// With types left, the value is rewritten to the
									// default-server tests still relevant to at least one of them.
									// If none are relevant, the entry is removed.
									StringTokenizer testVect = new StringTokenizer(value, COMMA);
									int index = 0;
									Vector relevantTests = new Vector();
									boolean relTest = false;
									if (serverTypes.size() > 0) {
										for (int k = 0; k < allDefInfos.length; k++) {
											Iterator itr = serverTypes.iterator();
											while (itr.hasNext()) {
												relTest = specsInfo.isTestRelevantForServer(((String) itr.next()),
														allDefInfos[k]);
												if (relTest) {
													if (!relevantTests.contains(allDefInfos[k])) {
														relevantTests.add(allDefInfos[k]);
													}
												}
											}
										}
									}
									String testsList = "";
									StringBuffer tmpTestInfo = new StringBuffer();
									if ((relevantTests != null) && (relevantTests.size() > 0)) {
										for (int z = 0; z < relevantTests.size(); z++) {
											tmpTestInfo.append(relevantTests.get(z));
											tmpTestInfo.append(COMMA);
										}
										testsList = tmpTestInfo.toString();
										if (testsList.endsWith(COMMA)) {
											testsList = testsList.substring(0, (testsList.length() - 1));
										}
										iniHelpers.add(
												new IniHelper(subject, var1, testsList));
									} else {
										removeVec.add(vars[j]);
									}
								}
							}
						}
						// Rewrites are applied before removals, and each group is saved at once.
						if (iniHelpers.size() > 0) {
							for (int z = 0; z < iniHelpers.size(); z++) {
								IniHelper tmpHelper = (IniHelper) iniHelpers.get(z);
								egDisable.setValue(tmpHelper.getSubject(), tmpHelper.getVariable(),
										tmpHelper.getValue());
							}
							egDisable.saveFile();
						}
						if (removeVec.size() > 0) {
							egDisable.deleteValues(subject, removeVec);
							egDisable.saveFile();
						}
					}
				}
			}
			EgConfigFilesSync.releaseInstance(egDisable);
			egDisable = null;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Cleans the disable file for components given as 'type:host:port[:sid]'. A null or empty
	 * list, or a file without sections, changes nothing.
	 */
	public void updateTestInfoIni(Vector component, String compType) {
		if (component == null || component.size() == 0) {
			return;
		}
		ArrayList iniHelpers = new ArrayList();
		IniFile disableTests = EgConfigFilesSync
				.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDisableConfigFile);
		String[] tmpCompsList = null;
		String disableDD_sec = "Disable_DD";
		String disableSpecificDD_sec = "Disable_Specific_DD";
		String[] sections = disableTests.getSubjects();

		if (sections == null || sections.length == 0) {
			EgConfigFilesSync.releaseInstance(disableTests);
			disableTests = null;
			return;
		}

		tmpCompsList = (String[]) component.toArray(new String[0]);

		EgDiscInfo discInfo = new EgDiscInfo("manager");

		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		EgExternalInfo remInfo = new EgExternalInfo("manager");
		String[] allRemAgents = remInfo.getAllRemoteAgents();
		String[] allBaseServers = discInfo.getAllServersOfType(compType);
		String[] allServersType = discInfo.getServerTypes();
		Vector vecList = new Vector();
		// vecList holds only the types that still have at least one server. Disable_DD tests
		// relevant to none of them are dropped.
		if (allServersType != null && allServersType.length > 0) {
			for (int k = 0; k < allServersType.length; k++) {
				String type = allServersType[k];
				String[] servers = discInfo.getAllServersOfType(type);
				if (servers != null && servers.length > 0) {
					vecList.add(type);
				}
			}
		}
		for (int i = 0; i < tmpCompsList.length; i++) {
			String tmpCompListiForDD = tmpCompsList[i];
			// E.g. 'Web_server:w1:80' gives nickDDPort 'w1:80' and nick 'w1'.
			String nickDDPort = tmpCompListiForDD.substring(tmpCompListiForDD.indexOf(":") + 1);
			String nick = nickDDPort.substring(0, nickDDPort.indexOf(":"));
			for (int j = 0; j < sections.length; j++) {
				String[] vars = null;
				Vector vecTestInfo = new Vector();
				if (sections[j].equals(disableDD_sec)) {
					vars = disableTests.getVariables(sections[j]);
					if (vars != null && vars.length > 0) {
						boolean isRelationExist = false;
						for (int k1 = 0; k1 < vars.length; k1++) {
							String disabledTest = vars[k1];
							if (vecList != null && vecList.size() > 0) {
								for (int k2 = 0; k2 < vecList.size(); k2++) {
									String allServersType1 = (String) vecList.get(k2);
									isRelationExist = specsInfo.isTestRelevantForServer(allServersType1, disabledTest);
									if (isRelationExist) {
										break;
									}
								}
							}
							if (isRelationExist != true) {
								vecTestInfo.add(disabledTest);
							}

						}
					}

				} else if (sections[j].equals(disableSpecificDD_sec)) {
					vars = disableTests.getVariables(sections[j]);
					if (vars != null && vars.length > 0) {
						for (int h = 0; h < vars.length; h++) {
							// An exact 'host:port' key is removed unless it ends in ':NULL'. Other
							// keys of the same host are pruned to the tests still relevant to the
							// host's remaining types. They are removed when no such test remains
							// or the host has no types.
							if (vars[h].equals(nickDDPort) && !vars[h].endsWith(COLON + NULL)) {
								vecTestInfo.add(vars[h]);
							} else if (vars[h].substring(0, vars[h].indexOf(":")).equals(nick)) {

								List serverTypes = discInfo.getServerTypesForNick(nick);
								if (serverTypes != null && serverTypes.size() != 0) {
									String value = disableTests.getValue(sections[j], vars[h]);
									// Getting all TestInfos and recreating as comma separated value
									StringTokenizer values = new StringTokenizer(value, COMMA);
									Vector tmpTestsInfo = new Vector();
									String test = "";
									boolean isRelationExist = true;
									while (values.hasMoreTokens()) {
										test = values.nextToken();
										if (!tmpTestsInfo.contains(test)) {
											tmpTestsInfo.add(test);
										}
										Iterator itr = serverTypes.iterator();
										while (itr.hasNext()) {
											isRelationExist = specsInfo.isTestRelevantForServer(((String) itr.next()),
													test);
											if (isRelationExist == true) {
												break;
											}
										}
										if (isRelationExist != true) {
											tmpTestsInfo.remove(test);
										}
									}

									StringBuffer tmpTestInfo = new StringBuffer();
									if ((tmpTestsInfo != null) && (tmpTestsInfo.size() > 0)) {
										for (int z = 0; z < tmpTestsInfo.size(); z++) {
											tmpTestInfo.append(tmpTestsInfo.get(z));
											tmpTestInfo.append(COMMA);
										}
										String testsList = tmpTestInfo.toString();
										testsList = testsList.substring(0, testsList.length() - 1);
										iniHelpers.add(
												new IniHelper(sections[j], vars[h], testsList));
									} else {
										vecTestInfo.add(vars[h]);
									}
								} else {
									vecTestInfo.add(vars[h]);
								}
							}
						}
					}
				} else {

					// For each remote agent, a section named after the host, that agent or the
					// agent's IP is checked.
					for (int z = 0; z < allRemAgents.length; z++) {
						String remoteIP = remInfo.getIpForRemoteAgent(allRemAgents[z]);
						if (sections[j].equals(nick) || sections[j].equals(allRemAgents[z]) || sections[j].equals(remoteIP)) {
							vars = disableTests.getVariables(sections[j]);
							if (vars != null && vars.length > 0) {
								StringTokenizer var = null;
								String varCompType = null;
								String varCompName = null;
								String varCompPort = null;
								String actualVar = null;
								for (int k = 0; k < vars.length; k++) {
									// Only keys containing '#' are examined, and the part before
									// the '#' is matched.
									if (vars[k].indexOf(HASH) != -1) {
										actualVar = vars[k].substring(0, vars[k].indexOf(HASH));
										var = new StringTokenizer(actualVar, COLON);
										// Two fields, 'testType:host'. The key is removed when the
										// test suits none of the host's remaining types, or when
										// the host has no types.
										if (var.countTokens() == 2) {
											varCompType = var.nextToken();
											if (var.nextToken().equals(nick)) {

												List serverTypes = discInfo.getServerTypesForNick(nick);
												boolean isRelationExist = true;
												if (serverTypes != null && serverTypes.size() != 0) {
													Iterator itr = serverTypes.iterator();
													while (itr.hasNext()) {
														isRelationExist = specsInfo.isTestRelevantForServer(
																((String) itr.next()), varCompType);
														if (isRelationExist == true) {
															break;
														}
													}
													if (isRelationExist != true) {
														vecTestInfo.add(vars[k]);
													}
												} else {
													vecTestInfo.add(vars[k]);
												}
											}
										} else if (vars[k].indexOf("::") < 0) {
											// Four or five fields: the second is the type and the
											// rest are host, port and an optional SID. Both the
											// type and 'host:port[:sid]' must match.
											if (var.countTokens() == 4) {
												varCompType = var.nextToken();
												varCompType = var.nextToken();
												varCompName = var.nextToken();
												varCompPort = var.nextToken();
												if ((varCompName + ':' + varCompPort).equals(nickDDPort)
														&& varCompType.equals(compType)) {
													vecTestInfo.add(vars[k]);
												}
											} else if (var.countTokens() == 5) {
												varCompType = var.nextToken();
												varCompType = var.nextToken();
												varCompName = var.nextToken();
												varCompPort = var.nextToken();
												String varCompSid = var.nextToken();
												if ((varCompName + COLON + varCompPort + COLON + varCompSid)
														.equals(nickDDPort) && varCompType.equals(compType)) {
													vecTestInfo.add(vars[k]);
												}
											}
										} else {
											// With '::' the tokenizer skips the empty field,
											// leaving type, host, port and an optional SID. Only
											// 'host:port[:sid]' is compared.
											String nickTemp = null;
											if (var.countTokens() == 3) {
												varCompType = var.nextToken();
												varCompName = var.nextToken();
												varCompPort = var.nextToken();
												nickTemp = varCompName + ":" + varCompPort;
											} else if (var.countTokens() == 4) {
												varCompType = var.nextToken();
												varCompName = var.nextToken();
												varCompPort = var.nextToken();
												String varCompSid = var.nextToken();
												nickTemp = varCompName + ":" + varCompPort + ":" + varCompSid;
											}
											if (nickTemp != null && nickTemp.equals(nickDDPort)) {
												vecTestInfo.add(vars[k]);

											}
										}
									}
								}
							}
						}
					}
				}

				if (iniHelpers.size() > 0) {
					for (int z = 0; z < iniHelpers.size(); z++) {
						IniHelper tmpHelper = (IniHelper) iniHelpers.get(z);
						disableTests.setValue(tmpHelper.getSubject(), tmpHelper.getVariable(),
								tmpHelper.getValue());
					}
					disableTests.saveFile();
				}

				if (vecTestInfo.size() > 0) {
					disableTests.deleteValues(sections[j], vecTestInfo);
					disableTests.saveFile();
				}
			}
		}
		EgConfigFilesSync.releaseInstance(disableTests);
		disableTests = null;
	}

	private void setAllValues(ArrayList iniHelpers, String iniFileName) {
		IniFile tmpIniFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + iniFileName);
		for (int z = 0; z < iniHelpers.size(); z++) {
			IniHelper iniHelper = (IniHelper) iniHelpers.get(z);
			tmpIniFile.setValue(iniHelper.getSubject(), iniHelper.getVariable(), iniHelper.getValue());
		}
		tmpIniFile.saveFile();
		EgConfigFilesSync.releaseInstance(tmpIniFile);
	}

	private void deleteAllValues(String subject, Vector variables, String iniFileName) {
		IniFile tmpIniFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + iniFileName);
		tmpIniFile.deleteValues(subject, variables);
		tmpIniFile.saveFile();
		EgConfigFilesSync.releaseInstance(tmpIniFile);
	}

	/**
	 * nickCompType is 'host:port'. USER_THRESHOLDS keys ending in ':host:port' and
	 * DESCRIPTOR_THRESHOLDS keys containing 'host:port' are removed. When the host is no longer
	 * managed at all, keys ending in ':host' and keys containing ':host:NULL#' go as well.
	 */
	public void deleteSpecificThresholds(String nickCompType) {
		EgConfigInfo egConfigInfo = new EgConfigInfo("manager");
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		String thresholdIni = new String(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egThresholdConfigFile);
		String userThreshSection = "USER_THRESHOLDS";
		String defaultThreshSection = "DESCRIPTOR_THRESHOLDS";
		ArrayList allManagedServers = discInfo.getAllManagedNames();
		String nick = "";
		String tmpVar = "";
		int index = -1;
		index = nickCompType.indexOf(COLON);
		if (index >= 0) {
			nick = nickCompType.substring(0, index);
		}
		IniFile thresholdFile = EgConfigFilesSync.getInstance(thresholdIni);
		String[] userVars = thresholdFile.getVariables(userThreshSection);
		tmpVar = COLON + nickCompType;
		String compName = COLON + nick;
		int suffixFlag = 0;
		ArrayList iniHelpers = new ArrayList();
		if (userVars != null) {
			for (int i = 0; i < userVars.length; i++) {
				if (userVars[i].trim().endsWith(tmpVar)) {
					iniHelpers.add(new IniHelper(userThreshSection, userVars[i]));
				} else if ((!allManagedServers.contains(nick)) && (userVars[i].trim().endsWith(compName))) {
					iniHelpers.add(new IniHelper(userThreshSection, userVars[i]));
				}
			}
		}
		compName = COLON + nick + ":NULL#";
		userVars = null;
		userVars = thresholdFile.getVariables(defaultThreshSection);
		if (userVars != null) {
			for (int i = 0; i < userVars.length; i++) {
				if (userVars[i].indexOf(nickCompType) > -1) {
					iniHelpers.add(new IniHelper(defaultThreshSection, userVars[i]));
				} else if ((!allManagedServers.contains(nick)) && (userVars[i].indexOf(compName) > -1)) {
					iniHelpers.add(new IniHelper(defaultThreshSection, userVars[i]));
				}
			}
		}
		// Matches are collected first and then deleted in one pass with a single save.
		if (iniHelpers.size() > 0) {
			IniHelper tmpHelper = null;
			for (int i = 0; i < iniHelpers.size(); i++) {
				tmpHelper = (IniHelper) iniHelpers.get(i);
				thresholdFile.deleteValue(tmpHelper.getSubject(), tmpHelper.getVariable());
			}
			iniHelpers = null;
			thresholdFile.saveFile();
		}
		tmpVar = null;
		EgConfigFilesSync.releaseInstance(thresholdFile);
		thresholdFile = null;
	}

	public void deleteUnmanagedComponent(String compName) {
		EgServerGroupBean groupBean = new EgServerGroupBean();
		groupBean.deleteUnmanagedComponent(compName);
		groupBean = null;
	}

	private void writeToLog(String className, String severity, String message){
		ResultBuilder.writeToLog(className, severity, message);
	}

	public static void main(String host[]) {
		Hashtable deletehash = new Hashtable();
		deletehash.put("type", "Win_generic_server");
		deletehash.put("nickname", "windows_131");
		ComponentDelete compdelete = new ComponentDelete();
		String deletestring = compdelete.delete(deletehash);
		System.out.println("status : " + deletestring);
	}

	/**
	 * Method used to check whether the component is associated to aggregate component.
	 * @param operation - "delete" for a delete operation, otherwise an unmanage operation.
	 * @param component - Pass the component name that has to be tested with the members available of aggregate component names.
	 * @return Boolean true when no aggregate component holds the component, Boolean false when the
	 *         component can not be deleted/unmanaged, otherwise a Hashtable of the aggregate components
	 */
	public Object canIDeleteOrUnmanageAggComponent(String operation, String component) {
		boolean isDeleteOperation = false;
		if (operation != null && operation.equalsIgnoreCase("delete")) {
			isDeleteOperation = true;
		}
		String compName = component;
		ArrayList tmpComps = new ArrayList();
		tmpComps.add(compName);
		EgAggregateInfo aggInfoObj = null;
		ArrayList tmpAggComps = null;
		aggInfoObj = new EgAggregateInfo("manager");
		tmpAggComps = aggInfoObj.getAggComponentsForMembers(tmpComps);

		if (tmpAggComps == null || tmpAggComps.isEmpty()) {
			// this component does not have an aggregate component for it.
			// this sitution can be ignored.
			return new Boolean(true);
		} else {
			ArrayList unmanagedComps = new ArrayList();
			String tmp = null;
			String isManagedComponents = null;
			String strAggCompNames = "";
			int tmpAggCompsSize = tmpAggComps.size();
			for (int xx = 0; xx < tmpAggCompsSize; xx++) {
				tmp = (String) tmpAggComps.get(xx);
				// Entries prefixed 'Unmanage|' are unmanaged aggregates and are kept without the
				// prefix. isManagedComponents ends as 'no' once any managed aggregate has been
				// seen.
				if (tmp.startsWith("Unmanage|")) {
					// it is an unmanaged aggregate component
					if (isManagedComponents == null) {
						isManagedComponents = "yes";
					}
					unmanagedComps.add(tmp.substring(tmp.indexOf("|") + 1));
					continue;
				}
				isManagedComponents = "no";

				// Managed entries look like 'type:nick:x'. The last field is dropped, and type and
				// nick are split at the first colon.
				tmp = tmp.substring(0, tmp.lastIndexOf(":"));
				String tmpCompType = tmp.substring(0, tmp.indexOf(":"));
				String tmpNick = tmp.substring(tmp.indexOf(":") + 1);
				strAggCompNames += mappingInfo.getComponentTypeDescription(tmpCompType) + ":" + tmpNick + ", ";
			}

			if (isManagedComponents != null && isManagedComponents.equals("no")) {
				String displayAlert = null;
				IniFile egUiIni = new IniFile(
						EgInstallInfo.getInstallDir() + "/manager/config/" + "eg_ui.ini");
				String section = "MISC_ARGS";
				String key = "AggAlertBeforeDeleteOrUnmanageComp";
				displayAlert = egUiIni.getValue(section, key);
				// An unset AggAlertBeforeDeleteOrUnmanageComp counts as yes: the operation is
				// refused and the reason is logged.
				if (displayAlert == null || displayAlert.equalsIgnoreCase("yes")
						|| displayAlert.equalsIgnoreCase("true")) {
					String deleteOrUnmanagePrefix = mappingInfo.getTextDescription("admin.error."
							+ "The selected component(s) is associated to the following aggregate component(s) namely")
							+ " " + strAggCompNames.substring(0, strAggCompNames.lastIndexOf(",")) + ".";
					if (isDeleteOperation) {
						String deleteMessage = mappingInfo
								.getTextDescription("admin.error.The component(s) can be deleted only after "
										+ "deleting the aggregate component(s) associated to it or removing the "
										+ "association of the component(s) from the aggregate components(s)")
								+ ".";
						writeToLog("ComponentDelete-Aggregate", "INFO", deleteOrUnmanagePrefix);
						writeToLog("ComponentDelete-Aggregate", "INFO", deleteMessage);
					} else {
						String unmanage = mappingInfo
								.getTextDescription("admin.error.The component(s) can be unmanaged only after "
										+ "deleting the aggregate component(s) associated to it or removing the "
										+ "association of the component(s) from the aggregate components(s)")
								+ ".";
						writeToLog("ComponentUnmanage-Aggregate", "INFO", deleteOrUnmanagePrefix);
						writeToLog("ComponentUnmanage-Aggregate", "INFO", unmanage);
					}
					return new Boolean(false);
				}
				egUiIni = null;
			}
			if (tmpAggComps == null || tmpAggComps.isEmpty()) {
				// this component does not have an aggregate component for it.
				// this sitution can be ignored.
				return new Boolean(true);
			}
			if (unmanagedComps != null && !unmanagedComps.isEmpty()) {
				tmpAggComps.removeAll(unmanagedComps);
			}
			if (!tmpAggComps.isEmpty()) {
				int len = tmpAggComps.size();
				String aggName = null;
				String aggServerType = null;
				String aggServerNick = null;
				for (int xx = 0; xx < len; xx++) {
					String aggComp = (String) tmpAggComps.get(xx);
					aggComp = aggComp.substring(0, aggComp.lastIndexOf(":"));
					int indexOfFirstColon = aggComp.indexOf(":");
					String aggCompType = aggComp.substring(0, indexOfFirstColon);
					aggServerNick = aggComp.substring(indexOfFirstColon + 1);
					// Names are joined like 'a1,a2 and a3 of <description>', and the description
					// comes from the first aggregate's type.
					if (aggServerType == null) {
						aggServerType = aggCompType;
						aggName = aggServerNick;
					} else if (xx + 1 == len) {
						aggName += " and " + aggServerNick;
					} else {
						aggName += "," + aggServerNick;
					}
				}
				String deleteMessage = null;
				aggName += " of " + mappingInfo.getComponentTypeDescription(aggServerType);
				String compNick = null;
				EgGroupInfo egGroupsObj = new EgGroupInfo();
				EgTopoInfo egTopoInfo = egGroupsObj.getTopoInfoObject();
				ArrayList sites = null;
				String sitesStr = null;
				// An aggregate tied to a zone, group, site or a single non-NULL segment blocks the
				// operation. The checks run in that order, and the first hit returns false.
				for (int xx = 0; xx < tmpAggComps.size(); xx++) {
					tmp = (String) tmpAggComps.get(xx);
					compNick = tmp.substring(tmp.indexOf(":") + 1, tmp.lastIndexOf(":"));
					// check for associations to zone.
					String[] tmpZone = egGroupsObj.getZoneNameForComponent(tmp, true);
					if (tmpZone != null && tmpZone.length > 0) {
						// associated to a zone, do not allow the deletion of it
						sitesStr = "";
						for (int comp1 = 0; comp1 < tmpZone.length; comp1++) {
							sitesStr += "," + tmpZone[comp1];
						}
						if (sitesStr.length() > 0) {
							sitesStr = sitesStr.substring(1);
						}
						deleteMessage = mappingInfo.getTextDescription("admin.error."
								+ "The selected component(s) is associated to the following aggregate component(s) namely")
								+ " " + aggName + ". " + compNick + " "
								+ mappingInfo.getTextDescription("admin.error.aggregate component is associated to zone namely")
								+ " " + sitesStr + ".";
						if (isDeleteOperation) {
							String delMsg = mappingInfo.getTextDescription("admin.error.The component(s) can be deleted only after "
									+ "deleting the aggregate component(s) associated to it or removing the "
									+ "association of the component(s) from the aggregate components(s)") + ".";
							writeToLog("ComponentDelete-Aggregate", "INFO", deleteMessage);
							writeToLog("ComponentDelete-Aggregate", "INFO", delMsg);
						} else {
							String delMsg = mappingInfo.getTextDescription("admin.error.The component(s) can be unmanaged only after "
									+ "deleting the aggregate component(s) associated to it or removing the "
									+ "association of the component(s) from the aggregate components(s)") + ".";
							writeToLog("ComponentUnmanage-Aggregate", "INFO", deleteMessage);
							writeToLog("ComponentUnmanage-Aggregate", "INFO", delMsg);
						}
						return new Boolean(false);
					} else {
						// not associated to zone, check the group association
						String tmpGroup = egGroupsObj.getGroupNameForComponent(tmp);
						if (tmpGroup != null && tmpGroup.length() > 0) { // associated to group
							deleteMessage = mappingInfo.getTextDescription("admin.error."
									+ "The selected component(s) is associated to the following aggregate component(s) namely")
									+ " " + aggName + ". " + compNick + " "
									+ mappingInfo.getTextDescription("admin.error.aggregate component is associated to group namely")
									+ " " + tmpGroup + ".";
							if (isDeleteOperation) {
								String delMsg = mappingInfo.getTextDescription("admin.error.The component(s) can be deleted only after "
										+ "deleting the aggregate component(s) associated to it or removing the "
										+ "association of the component(s) from the aggregate components(s)") + ".";
								writeToLog("ComponentDelete-Aggregate", "INFO", deleteMessage);
								writeToLog("ComponentDelete-Aggregate", "INFO", delMsg);
							} else {
								String delMsg = mappingInfo.getTextDescription("admin.error.The component(s) can be unmanaged only after "
										+ "deleting the aggregate component(s) associated to it or removing the "
										+ "association of the component(s) from the aggregate components(s)") + ".";
								writeToLog("ComponentUnmanage-Aggregate", "INFO", deleteMessage);
								writeToLog("ComponentUnmanage-Aggregate", "INFO", delMsg);
							}
							return new Boolean(false);
						} else {
							// not associated to group, check the site associations
							sites = egTopoInfo.getSitesForComponent(tmp);
							if (sites != null && !sites.isEmpty()) {
								// sites are associated to this component
								// not allow the deletion of this component
								sitesStr = "";
								for (int comp1 = 0; comp1 < sites.size(); comp1++) {
									sitesStr += "," + (String) sites.get(comp1);
								}
								if (sitesStr.length() > 0) {
									sitesStr = sitesStr.substring(1);
								}
								deleteMessage = mappingInfo.getTextDescription("admin.error."
										+ "The selected component(s) is associated to the following aggregate component(s) namely")
										+ " " + aggName + ". " + compNick + " "
										+ mappingInfo.getTextDescription("admin.error.aggregate component is associated to site(s) or service(s) namely")
										+ " " + sitesStr + ".";

								if (isDeleteOperation) {
									String delMsg = mappingInfo.getTextDescription("admin.error.The component(s) can be deleted only after "
											+ "deleting the aggregate component(s) associated to it or removing the "
											+ "association of the component(s) from the aggregate components(s)") + ".";
									writeToLog("ComponentDelete-Aggregate", "INFO", deleteMessage);
									writeToLog("ComponentDelete-Aggregate", "INFO", delMsg);
								} else {
									String delMsg = mappingInfo.getTextDescription("admin.error.The component(s) can be unmanaged only after "
											+ "deleting the aggregate component(s) associated to it or removing the "
											+ "association of the component(s) from the aggregate components(s)") + ".";
									writeToLog("ComponentUnmanage-Aggregate", "INFO", deleteMessage);
									writeToLog("ComponentUnmanage-Aggregate", "INFO", delMsg);
								}

								return new Boolean(false);
							} else {
								// not associated to site
								// check whether the component is associated to a segment or not.
								String[] strArr = egTopoInfo.getSegmentsForComponent(tmp);
								if (strArr != null && strArr.length == 1 && !strArr[0].equals("NULL")) {
									// this component is associated to a segment
									// do not allow the deletion of it.
									deleteMessage = mappingInfo.getTextDescription("admin.error."
											+ "The selected component(s) is associated to the following aggregate component(s) namely")
											+ " " + aggName + ". " + compNick + " "
											+ mappingInfo.getTextDescription("admin.error.aggregate component is associated to segment namely")
											+ " " + strArr[0] + ".";

									if (isDeleteOperation) {
										String delMsg = mappingInfo.getTextDescription("admin.error.The component(s) can be deleted only after "
												+ "deleting the aggregate component(s) associated to it or removing the "
												+ "association of the component(s) from the aggregate components(s)") + ".";
										writeToLog("ComponentDelete-Aggregate", "INFO", deleteMessage);
										writeToLog("ComponentDelete-Aggregate", "INFO", delMsg);
									} else {
										String delMsg = mappingInfo.getTextDescription("admin.error.The component(s) can be unmanaged only after "
												+ "deleting the aggregate component(s) associated to it or removing the "
												+ "association of the component(s) from the aggregate components(s)") + ".";
										writeToLog("ComponentUnmanage-Aggregate", "INFO", deleteMessage);
										writeToLog("ComponentUnmanage--Aggregate", "INFO", delMsg);
									}
									return new Boolean(false);
								}
							}
						}
					}
				}
			}
			// the aggregate components holding this component are not associated to
			// any zone/group/site/segment.
			Hashtable hash = new Hashtable();
			
			// The table holds only lists that are non-empty, so it can come back empty.
			if (unmanagedComps != null && !unmanagedComps.isEmpty()) {
				hash.put("unmanagedAggComponents", unmanagedComps);
			}
			if (tmpAggComps != null && !tmpAggComps.isEmpty()) {
				hash.put("aggregateComponents", tmpAggComps);
			}
			return hash;
		}
	}

	/**
	 * This method used to delete the aggregate components on typing like unmanaged or managed aggregate components.
	 * @param type - Pass the component type type.
	 * @param component - Pass the component name.
	 * @param unmanagedAggComs - Pass an ArrayList will be contains all unmanaged aggregate components.
	 * @param aggComs - Pass an ArrayList will be contains all managed aggregate components.
	 * @return always true
	 */
	public boolean disassociateFromAggComponents(String type, String component, ArrayList unmanagedAggComs,ArrayList aggComs){
		if(
				(unmanagedAggComs == null || unmanagedAggComs.isEmpty())
				&&
				(aggComs == null || aggComs.isEmpty()))
		{
			// No aggregate components exist now.
			return true;
		}
		String aggType = type;
		// Aggregate entries live under the type with the prefix 'Agg_', e.g. type 'X' gives
		// 'Agg_X'.
		aggType = "Agg_"+ aggType;
		String compName = component;
		ArrayList comps = new ArrayList();
		comps.add(compName);
		
		ArrayList iniHelpers = new ArrayList();
		EgAggregateInfo aggInfoObj = new EgAggregateInfo("manager");
		// remove the aggregate components which hold only this component from the
		// discovery file and collect their eg_aggregate.ini entries for deletion
		IniFile discoverIni = null;
		boolean isDiscAltered = false;
		discoverIni = EgConfigFilesSync
			.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_discover.ini");
		if(unmanagedAggComs != null){
			for(int z=0; z < unmanagedAggComs.size(); z++){
				String uAggComp = (String)unmanagedAggComs.get(z);
				List uAggServers = aggInfoObj.getUnmanagedAssociatedComponents(uAggComp, true);
				// An aggregate is removed only when this component is its sole member.
				if(uAggServers != null && comps.containsAll(uAggServers)){
					iniHelpers.add(
							new IniHelper(
									IniHelper.DELETE,
									"SITE_SUPPORT",
									uAggComp,
									""
							)
					);
					discoverIni.deleteValue(aggType, "#Unmanage|"+uAggComp);
					isDiscAltered = true;
				}
			}
		}
		
		if(aggComs!=null){
			for(int t=0; t < aggComs.size(); t++){
				String aggComp =(String)aggComs.get(t);
				List aggServers = aggInfoObj.getAssociatedComponents(aggComp, true);
				if(aggServers != null && comps.containsAll(aggServers)){
					String aggName = aggComp.substring(aggComp.indexOf(":") + 1);
					String nick = aggName.substring(0, aggName.indexOf(":"));
					String[] deleteRUSsQuery = new String[3];
					deleteRUSsQuery[0] = "delete from user_serv where serv_name = '" + escapeSql(aggName) + "' and serv_type = '" + escapeSql(aggType) + "'" ;
					deleteRUSsQuery[1] = "delete from measure_last where trgt_host='" + escapeSql(hostName) + "'";
					deleteRUSsQuery[2] = "delete from metatest where comp_name like '" + escapeSql(hostName) + ":%'";
					UpdateAndTransmitUserInfo uInfo = new UpdateAndTransmitUserInfo();
					
					// A managed aggregate leaves the discovery file and SITE_SUPPORT only if its
					// database rows were deleted.
					boolean success = uInfo.deleteFromDb(deleteRUSsQuery);
					if(success){
						iniHelpers.add(
								new IniHelper(
										IniHelper.DELETE,
										"SITE_SUPPORT",
										aggComp,
										""
								)
						);
						discoverIni.deleteValue(aggType, aggComp);
						isDiscAltered = true;
					}
				}
			}
		}		
		// The discovery file is saved only when something was removed, but it is always released.
		if(isDiscAltered){
			discoverIni.saveFile();
		}
		EgConfigFilesSync.releaseInstance(discoverIni);		
		String[] aggregateComponents = aggInfoObj.getVariables("AGGREGATE_COMPONENTS");
		String[] aggregateTopo = aggInfoObj.getVariables("COMPONENT_ASSOCIATION");
		String[] aggregateTopoForUI = aggInfoObj.getVariables("UI_COMPONENT_ASSOCIATION");
		String[] aggregateAnchorComp = aggInfoObj.getVariables("ANCHOR_COMPONENT");
		String prefixNicks = null;
		if(comps != null){
			for(int n=0; n < comps.size(); n++){
				String compStr = (String)comps.get(n);
				if(aggregateComponents != null){
					StringTokenizer aggCompTokens = new StringTokenizer(compStr,COMMA);
					while(aggCompTokens.hasMoreTokens()){
						String tmp = aggCompTokens.nextToken();
						if(aggregateComponents != null && aggregateComponents.length > 0){
							for(int ttt=0; ttt < aggregateComponents.length; ttt++){
								// AGGREGATE_COMPONENTS keys match by substring. The association
								// sections below match keys starting with 'component#'.
								if(aggregateComponents[ttt].indexOf(tmp) != -1){
									iniHelpers.add(
											new IniHelper(
													IniHelper.DELETE,
													"AGGREGATE_COMPONENTS",
													aggregateComponents[ttt],
													""
											)
									);
									
								}
							}
						}
						if(aggregateTopo != null){
							for(int ttt=0; ttt < aggregateTopo.length; ttt++){
								if(aggregateTopo[ttt].startsWith(tmp +"#")){
									iniHelpers.add(
											new IniHelper(
													IniHelper.DELETE,
													"COMPONENT_ASSOCIATION",
													aggregateTopo[ttt],
													""
											)
									);
									
								}
							}
						}
						if(aggregateTopoForUI != null && aggregateTopoForUI.length > 0){
							for(int ttt=0; ttt < aggregateTopoForUI.length; ttt++){
								if(aggregateTopoForUI[ttt].startsWith(tmp +"#")){
									iniHelpers.add(
											new IniHelper(
													IniHelper.DELETE,
													"UI_COMPONENT_ASSOCIATION",
													aggregateTopoForUI[ttt],
													""
											)
									);
									
								}
							}
						}
						if(aggregateAnchorComp != null && aggregateAnchorComp.length > 0){
							for(int ttt=0; ttt < aggregateAnchorComp.length; ttt++){
								if(aggregateAnchorComp[ttt].startsWith(tmp +"#")){
									iniHelpers.add(
											new IniHelper(
													IniHelper.DELETE,
													"ANCHOR_COMPONENT",
													aggregateAnchorComp[ttt],
													""
											)
									);
									
								}
							}
						}
					}
				}
				// prefixNicks gets '#nick:' for each component, e.g. 'Web_server:w1:80' gives
				// '#w1:'.
				compStr = compStr.substring(compStr.indexOf(":")+1);
				compStr = compStr.substring(0, compStr.indexOf(":")+1);
				if(prefixNicks == null){
					prefixNicks = "#"+compStr;
				}else{
					prefixNicks += ",#"+compStr;
				}
			}
		}
		
		String[] excludedNicks = aggInfoObj.getVariables("AGGREGATE_TEST_INFOS_EXCLUDED");
		
		if(excludedNicks != null){
			if(prefixNicks != null){
				StringTokenizer excTokens = new StringTokenizer(prefixNicks,COMMA);
				while(excTokens.hasMoreTokens()){
					String tmPNickStr = excTokens.nextToken();
					for(int z=0; z < excludedNicks.length; z++){
						if(excludedNicks[z].indexOf(tmPNickStr) != -1){
							iniHelpers.add(
									new IniHelper(
											IniHelper.DELETE,
											"AGGREGATE_TEST_INFOS_EXCLUDED",
											excludedNicks[z],
											""
									)
							);
							
						}
					}
				}
			}
		}
		
		String[] allAggUIComps = aggInfoObj.getVariables("UI_COMPONENT_ASSOCIATION");
		
		Hashtable formUIComps = new Hashtable();
		if(allAggUIComps != null){
			for(int yy=0; yy < allAggUIComps.length; yy++){
				String aggNick = allAggUIComps[yy];
				if(aggNick.startsWith(aggType+":")){
					formUIComps.put(
							aggNick.substring(0, aggNick.indexOf(HASH)),
							aggNick
					);
				}
			}
		}
		
		
		String[] allAggComps = aggInfoObj.getVariables("COMPONENT_ASSOCIATION");
		
		Hashtable formComps = new Hashtable();
		if(allAggComps != null){
			for(int yy=0; yy < allAggComps.length; yy++){
				String aggNick = allAggComps[yy];
				if(aggNick.startsWith(aggType+":")){
					formComps.put(
							aggNick.substring(0, aggNick.indexOf(HASH)),
							aggNick
					);
				}
			}
		}
		
		
		
		String[] allAggAnCompas = aggInfoObj.getVariables("ANCHOR_COMPONENT");
		
		Hashtable formAnCompas = new Hashtable();
		if(allAggAnCompas != null){
			for(int yy=0; yy < allAggAnCompas.length; yy++){
				String aggNick = allAggAnCompas[yy];
				if(aggNick.startsWith(aggType+":")){
					formAnCompas.put(
							aggNick.substring(0, aggNick.indexOf(HASH)),
							aggNick
					);
				}
			}
		}
		
		
		
		// Association entries of a managed aggregate with no members left are removed, matched on
		// the part of the key before '#'.
		if(aggComs != null){
			for(int yy=0; yy < aggComs.size(); yy++){
				String aggNick = (String)aggComs.get(yy);
				List aggCompts = aggInfoObj.getAssociatedComponents(aggNick, true);
				if(aggCompts == null || aggCompts.isEmpty()){
					if(formUIComps.containsKey(aggNick)){
						iniHelpers.add(
								new IniHelper(
										IniHelper.DELETE,
										"UI_COMPONENT_ASSOCIATION",
										(String)formUIComps.get(aggNick),
										""
								)
						);
						
					}
					
					if(formComps.containsKey(aggNick)){
						iniHelpers.add(
								new IniHelper(
										IniHelper.DELETE,
										"COMPONENT_ASSOCIATION",
										(String)formComps.get(aggNick),
										""
								)
						);
						
					}
					
					if(formAnCompas.containsKey(aggNick)){
						iniHelpers.add(
								new IniHelper(
										IniHelper.DELETE,
										"ANCHOR_COMPONENT",
										(String)formAnCompas.get(aggNick),
										""
								)
						);
						
					}
					
				}
			}
		}
		
		// Now for final modifications with respect to eg_aggregate.ini file
		if(iniHelpers.size() > 0){
			// All eg_aggregate.ini edits are applied together with one save.
			IniFile aggIni = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_aggregate.ini");
			for(int g=0; g < iniHelpers.size(); g++){
				IniHelper tmp = (IniHelper)iniHelpers.get(g);
				String action = tmp.getAction();
				String section = tmp.getSubject();
				String variable = tmp.getVariable();
				String value = tmp.getValue();
				if(action != null){
					if(action.equals(IniHelper.SET)){
						aggIni.setValue(section, variable, value);
					}else if(action.equals(IniHelper.DELETE)){
						aggIni.deleteValue(section, variable);
					}
				}
			}
			aggIni.saveFile();
			EgConfigFilesSync.releaseInstance(aggIni);
		}
		
		return true;
	}
	
	/**
	 * Removes the agent element of the host when no component and no external or
	 * remote agent remains on it
	 */
	private void updateAgentConfigXML() {
		String[] allExtAgentsArr = null;
		String[] allRemoteAgentsArr = null;
		List allExtAgents = new ArrayList();
		List allRemoteAgents = new ArrayList();
		EgExternalInfo extInfoObj = new EgExternalInfo("manager");
		allExtAgentsArr = extInfoObj.getAllExternalAgents();
		allRemoteAgentsArr = extInfoObj.getAllRemoteAgents();
		if (allExtAgentsArr != null) {
			allExtAgents = Arrays.asList(allExtAgentsArr);
		}
		if (allRemoteAgentsArr != null) {
			allRemoteAgents = Arrays.asList(allRemoteAgentsArr);
		}
		// The agent element is removed only when no component type remains on the host and the
		// host is neither an external nor a remote agent.
		if (!(getServerTypesForNick().size() > 0) && (!allExtAgents.contains(hostName)) && (!allRemoteAgents.contains(hostName))) {
			AgentConfig conf = AgentConfig.getAgentConfig();
			conf.removeAgentElement(hostName);
		}
	}

	/**
	 * RUM settings are keyed by host name alone, so they are removed even when other components
	 * stay on the host. Errors are ignored, and the finally blocks always save and release both
	 * files.
	 */
	public void deleteRumUserNameSettings(String nickname){
		IniFile outfile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_tests.ini");
		try {
			outfile.deleteValue("Real_user_Website_Mapping", nickname);
			outfile.deleteValue("RUM_Alternate_URL_Mapping", nickname);
			outfile.deleteValue("Real_user_monitor_URL_Mapping", nickname);
			outfile.deleteValue("Collector_Type_Mapping", nickname);
			outfile.deleteValue("RUM_ServiceName_Mapping", nickname);
			outfile.deleteValue("RUM_Language_Mapping", nickname);
		} catch (Exception e) {
		}finally{
			outfile.saveFile();
			EgConfigFilesSync.releaseInstance(outfile);
		}

		IniFile outfile2 = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_apm_mgr.ini");
		try {
			outfile2.deleteValue("RUM_USERNAME_SETTING", nickname);
			outfile2.deleteValue("RUM_EXPRESSOIN_TYPE", nickname);
			outfile2.deleteValue("RUM_SELECTOR_FILED_ID", nickname);
			outfile2.deleteValue("RUM_CLEANUP_RULE", nickname);
			outfile2.deleteValue("RUM_EXTRACTION_RULE", nickname);
			outfile2.deleteValue("RUM_CAPTURING_ALL_METRIC_DATA", nickname);
			outfile2.deleteValue("RUM_CAPTURING_JS_ERRORS", nickname);
			outfile2.deleteValue("RUM_CAPTURING_RESOURCE_DETAILS", nickname);
			outfile2.deleteValue("RUM_CAPTURING_AJAX_CALLS", nickname);
			outfile2.deleteValue("RUM_URL_EXCLUDE_RULE", nickname);
			outfile2.deleteValue("RUM_URL_EXCLUDE_DATA", nickname);
			outfile2.deleteValue("RUM_URL_INCLUDE_RULE", nickname);
			outfile2.deleteValue("RUM_URL_INCLUDE_DATA", nickname);
		} catch (Exception e) {
		}finally{
			outfile2.saveFile();
			EgConfigFilesSync.releaseInstance(outfile2);
		}
	}

	public void updateApmConfigIni(String compType, String nick,
			String port) {
		// Any exception is swallowed, so the calling delete or unmanage goes on.
		try {
			String section = "APM_GUID_MAPPING_WITH_NICK";
			EgDiscInfo discInfo = new EgDiscInfo("manager");

			Hashtable ipMap = discInfo.getNickIpMap(true, "offload");
			String nickIp = (String) ipMap.get(nick);
			String apmCompNickGuidkey = formVar(compType, nickIp, nick, port);
			IniFile tmpIniFile = new IniFile(EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_apmGuid.ini");
			String value = tmpIniFile.getValue(section, apmCompNickGuidkey);
			APMManagerConfigUtils.getInstance().processApmConfigIni(value, false, "delete_all", "manager");

		}catch(Exception e) {

		}
	}

	private String formVar(String cType, String ip, String nick, String port){
		String delimeter = "^";
		StringBuilder builder = new StringBuilder();

		builder.append(cType);
		builder.append(delimeter);
		builder.append(ip);
		builder.append(delimeter);
		builder.append(nick);
		builder.append(delimeter);
		builder.append(port);

		return builder.toString();
	}

	private void updateUserCommands(){
		String[] allServsForType = null;
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		allServsForType = discInfo.getAllServersOfType(componentType);
		// Commands are edited only when no server of this type is left.
		if(allServsForType == null || allServsForType.length == 0){
			// remove the component type from the allowed commands in
			// eg_usercommands.ini.
			Vector delKeys = new Vector();
			Vector valuesToReplace = new Vector();
			IniFile commandsIni = EgConfigFilesSync.getInstance(
				EgInstallInfo.getInstallDir() + "/manager/config/eg_usercommands.ini"
			);
			Vector cmdKeys = commandsIni.getVariables("ALLOWED_COMMANDS", false);
			Vector commands = commandsIni.getAllValues("ALLOWED_COMMANDS");
			int cmds = commands.size();
			String tmp = null;
			int startIndex = 0;
			boolean processCmd = false;
			for(int i=0; i < cmds; i++){
				tmp = (String)commands.get(i);
				if(tmp == null){ // skip this iteration since no values existing.
					continue;
				}
				processCmd = false;
				tmp = tmp.trim();
				if(tmp.length() == 0){
					continue;
				}
				// Each value holds '#type|...' segments, and the segment for this type, up to the
				// next '#', is cut out. E.g. 'c1#Web_server|a,b#Db|c' becomes 'c1#Db|c'.
				startIndex = tmp.indexOf(HASH+componentType+"|");
				if(startIndex > -1){
					processCmd = true;
					tmp = tmp.substring(startIndex + 1);
					startIndex = tmp.indexOf(HASH);
					if(startIndex > -1){
						tmp = tmp.substring(0,startIndex+0);
					}
					tmp = StringUtils.replace(((String)commands.get(i)).trim(), HASH + tmp, "");
				}
				if(processCmd){
					// cmdKeys.get(i) is paired with commands.get(i), so both must list the same
					// variables in the same order.
					delKeys.add(cmdKeys.get(i));
					valuesToReplace.add(tmp);
					processCmd = false;
				}
				tmp = null;
			}
			commands = null;
			cmdKeys = null;
			if((delKeys!=null && !delKeys.isEmpty()) && (valuesToReplace != null && !valuesToReplace.isEmpty())){
				// Changed keys are deleted and then written back with their new values.
				commandsIni.deleteValues("ALLOWED_COMMANDS", delKeys);
				commandsIni.setValues("ALLOWED_COMMANDS", delKeys, valuesToReplace,false);
				commandsIni.saveFile();
			}
			delKeys = null;
			valuesToReplace = null;
			EgConfigFilesSync.releaseInstance(commandsIni);
			commandsIni = null;
		}
	}

}
