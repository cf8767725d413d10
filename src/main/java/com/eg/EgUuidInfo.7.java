package com.eg;

import com.zenrero.util.DateUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgUuidInfo {

	private static IniFile uuidFileObj = null;


	/**
	 * new String gives lock objects that are not shared with the interned "mysync" and "sync"
	 * literals used elsewhere.
	 */
	private static String mySync = new String("mysync");

	private static String sync = new String("sync");

    // Collects the results of the recursive call 'getAllSubOUForOU'.
    // It is replaced by a new object on every top-level call.
	private TreeSet subOuTreeSet = new TreeSet();

	private static ConcurrentHashMap userOrgMap =  new ConcurrentHashMap();

	private static ConcurrentHashMap allUsersRoleTypeMap = new ConcurrentHashMap();

	private static ConcurrentHashMap allUsersExpiryMap = new ConcurrentHashMap();

	// Returns JsonArray object with all user details for the given OU
	public JSONArray buildTreeJsonForAllUsers(String userOrOU, String logonUserUuid, String userPanel, String activeLiveChoice) {
		JSONArray allUsersTreeJson = new JSONArray();

		JSONObject json = null;

		ConcurrentHashMap uvalidMap = allUsersExpiryMap;
		ArrayList allUsersList = (ArrayList)this.getAllUsersMapping().get(userOrOU);
		if (allUsersList == null) {
			allUsersList = new ArrayList();
		}
		int allUsersCount = allUsersList.size();
		String userName = null;
		for (int i = 0; i < allUsersCount; i++) {
			userName = (String)allUsersList.get(i);

			// When listing users for deleting or cloning, the admin and supermonitor users are left out
			if ((userPanel.equalsIgnoreCase("deleteuser") || userPanel.equalsIgnoreCase("cloneuser")) && 
					(userName.equalsIgnoreCase("admin") || userName.equalsIgnoreCase("supermonitor"))) {
				continue;
			}

			// Children are built before any filter below, so skipping a user also drops its whole
			// subtree.
			JSONArray childrenArray = buildTreeJsonForAllUsers(userName, logonUserUuid, userPanel, activeLiveChoice);
			json = new JSONObject();

			String strExpireOn = (String)uvalidMap.get(userName);
			if (strExpireOn != null) {
				if (strExpireOn.trim().length() != 0) {
					if (strExpireOn.indexOf("9999-12-12 23:59:59") == -1) {
						// Only the first 10 characters (yyyy-MM-dd) are kept and reordered to
						// MM/dd/yyyy; any time part is discarded.
						strExpireOn = DateUtil.changeDateFormat(strExpireOn.substring(0,10), "yyyy-MM-dd", "MM/dd/yyyy");
					} else {
						// The 9999-12-12 sentinel means no expiry and becomes 12/12/9999, which
						// the active/live check below never drops.
						strExpireOn = "" + 12 + "/" + 12 + "/" + 9999;
					}
					Date curdtTime = new Date();
					SimpleDateFormat dtFormatObj = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					Date expiryDate = new Date();
					// If parsing fails, expiryDate keeps the time taken just after curdtTime, so
					// it is never before now and the user is not dropped as expired in the
					// active/live filter.
					try {
						// Appending 23:59:59 keeps a user valid until the end of the expiry day.
						expiryDate = dtFormatObj.parse(strExpireOn+" 23:59:59");
					} catch(Exception ex) {}

					// If the status is 'active'/'live', then the expired users need to be omitted from the tree.
					if ((activeLiveChoice.equalsIgnoreCase("active") || activeLiveChoice.equalsIgnoreCase("live"))) {
						if (!strExpireOn.equalsIgnoreCase("12/12/9999") && (expiryDate.compareTo(curdtTime) < 0)) {
							continue;
						}
					}
					// If the status is 'expired', then the active and live users need to be omitted from the tree.
					else if (activeLiveChoice.equalsIgnoreCase("expired")) {
						// An expiry equal to now is kept as expired; the 12/12/9999 sentinel lies
						// in the future and is always dropped here.
						if (expiryDate.compareTo(curdtTime) > 0) {
							continue;
						}
					}
				} else {
					// A user whose expiry value is present but blank is dropped whatever the
					// choice. A user missing from the map passes with a null uvalidtill.
					continue;
				}
			}

			// The logon user and everything under it are left out of its own tree.
			if (logonUserUuid.equalsIgnoreCase(userName)) {
				continue;
			}

			// Append a suffix for SAML and group users
			String displayUserName = userName;
			if (userName.startsWith("samlsso/")) {
				int slash = userName.indexOf("/");
				// For example "samlsso/abc" is shown as "abc (SAML)".
				displayUserName = userName.substring(slash+1)+" (SAML)";
			}
			else if(userName.indexOf("/") != -1 && userName.indexOf("/Grp/") != -1) {
				String Delimeter = "/Grp/";
				int loc = userName.indexOf(Delimeter);
				String orgName = userName.substring(0,loc);
				String grpUserName = userName.substring(loc + Delimeter.length());
				// For example "org1/Grp/g1" is shown as "org1/g1 (Group)".
				displayUserName = orgName+"/"+grpUserName +" (Group)";
			}

			json.put("id", userName);
			json.put("text", displayUserName);
			json.put("name", userName);
			json.put("uvalidtill", strExpireOn);
			json.put("role", allUsersRoleTypeMap.get(userName));
			if (userPanel.equalsIgnoreCase("deleteuser")) {
				// Only the delete panel gets a checkbox state.
				json.put("checked", false);
			}
			if (this.isUser(userName, false)) {
				if (this.hasOURole(userName, false)) {
					json.put("iconCls", "iconUxAdminUser");
				}
				else {
					json.put("iconCls", "iconUxUser");
				}
			}
			else {
				json.put("iconCls", "iconOtherUsers");
			}
			json.put("expanded", Boolean.valueOf(true));
			json.put("children", childrenArray);
			allUsersTreeJson.add(json);
		}	
		return allUsersTreeJson;
	}

	// Returns JsonArray object with super user and organization details for the login user
	public JSONArray buildTreeJsonForSwitchUsers(String superUserORParentOrg, String logonUserUuid) {
		JSONArray superUserTreeJson = null;

		JSONArray childrenArray = null;

		JSONObject json = null;

		String[] orgExpiryValues = null;
		String[] orgMappingValues = null;
		// Organizations with an expiry date are excluded from the mapped entries
		synchronized(mySync) {
			orgExpiryValues = uuidFileObj.getVariables("ORG_EXPIRY_DATE");
			orgMappingValues = uuidFileObj.getVariables("ORGANIZATION_MAPPING");
		}

		ArrayList strUserOrListExcludeValue = new ArrayList();
		strUserOrListExcludeValue.addAll(Arrays.asList(orgExpiryValues));
		ArrayList strUserOrListIncludeValues = new ArrayList();
		strUserOrListIncludeValues.addAll(Arrays.asList(orgMappingValues));
		// removeAll uses equals, so an org is excluded only when its name matches exactly,
		// including case.
		strUserOrListIncludeValues.removeAll(strUserOrListExcludeValue);

		ConcurrentHashMap uvalidMap = allUsersExpiryMap; 


		// Null, blank or "null" input returns null, not an empty array, so a nested node's
		// children can be null.
		if (superUserORParentOrg != null && (superUserORParentOrg.trim().length() != 0 && !superUserORParentOrg.trim().toLowerCase().equals("null"))) {
			superUserTreeJson = new JSONArray();	
			ArrayList superOrMainList = getDirectSubOU(superUserORParentOrg,false);
			String strOrKeyValue = null;
			String strOrKeyPropValue = null;
			int strUserOrListIncludeValuesLen = strUserOrListIncludeValues.size();

			for (int i = 0; i< strUserOrListIncludeValuesLen; i++) {
				strOrKeyValue = (String)strUserOrListIncludeValues.get(i);
				strOrKeyPropValue = null;
				synchronized (mySync) {
					strOrKeyPropValue = uuidFileObj.getValue("ORGANIZATION_MAPPING", strOrKeyValue);
				}
				if (strOrKeyPropValue.equalsIgnoreCase(superUserORParentOrg) && 
						(!strOrKeyValue.equalsIgnoreCase("admin")) &&
						(!strOrKeyValue.equalsIgnoreCase("supermonitor")) &&
						(!strOrKeyValue.equalsIgnoreCase("egsm")) &&
						(!strOrKeyValue.equalsIgnoreCase("egdemo")) &&
						(!strOrKeyValue.equalsIgnoreCase("egpartner")) && 
						(!strOrKeyValue.equalsIgnoreCase("egpartner_de"))) {
					// The mapped parent is compared ignoring case, and the built-in accounts
					// listed above are never added.
					superOrMainList.add(strOrKeyValue);
				}
			}

			//remove duplicates
			superOrMainList = removeDuplicates(superOrMainList);

			int superOrMainListLen = superOrMainList.size();
			for (int i = 0; i< superOrMainListLen; i++) {		
				String strOrKey =  (String)superOrMainList.get(i);
				String strExpireOn = (String)uvalidMap.get(strOrKey);
				if (strExpireOn != null) {
					if (strExpireOn.trim().length() != 0){
						if (strExpireOn.indexOf("9999-12-12 23:59:59") == -1) {
							strExpireOn = DateUtil.changeDateFormat(strExpireOn.substring(0,10), "yyyy-MM-dd", "MM/dd/yyyy");
						} else {
							strExpireOn = "" + 12 + "/" + 12 + "/" + 9999;
						}
						Date curdtTime = new Date();
						SimpleDateFormat dtFormatObj = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
						Date expiryDate = new Date();
						try {
							expiryDate = dtFormatObj.parse(strExpireOn+" 23:59:59");
						} catch(Exception ex) {}
						if (!strExpireOn.equalsIgnoreCase("12/12/9999") && (expiryDate.compareTo(curdtTime) < 0)) {
							continue;
						} 
					} else {
						continue;
					}
				}

				childrenArray = buildTreeJsonForSwitchUsers(strOrKey, logonUserUuid);
				json = new JSONObject();
				// The recursive call has already run, but the logon user's node is still omitted.
				if (logonUserUuid.equalsIgnoreCase(strOrKey)) {
					continue;
				}

				// Append a suffix for SAML and group users
				String displayUserName = strOrKey;
				if (strOrKey.startsWith("samlsso/")) {
					int slash = strOrKey.indexOf("/");
					displayUserName = strOrKey.substring(slash+1)+" (SAML)";
				}
				else if(strOrKey.indexOf("/") != -1 && strOrKey.indexOf("/Grp/") != -1) {
					String Delimeter = "/Grp/";
					int loc = strOrKey.indexOf(Delimeter);
					String orgName = strOrKey.substring(0,loc);
					String grpUserName = strOrKey.substring(loc + Delimeter.length());
					displayUserName = orgName+"/"+grpUserName +" (Group)";
				}

				json.put("id", strOrKey);
				json.put("text", displayUserName);
				json.put("name", strOrKey);
				json.put("uvalidtill", strExpireOn);
				if (this.isUser(strOrKey, false)) {
					if (this.hasOURole(strOrKey, false)) {
						json.put("iconCls", "iconUxAdminUser");
					}
					else {
						json.put("iconCls", "iconUxUser");
					}
				}
				else {
					json.put("iconCls", "iconOtherUsers");
				}
				json.put("expanded", Boolean.valueOf(true));
				// This is to check for the empty OUs
				ArrayList secArrlist = getAllSubOrgsAndUsers(strOrKey, false);
				// Orgs with no sub-orgs or users get no children key at all.
				if (secArrlist != null && !secArrlist.isEmpty()) {
					json.put("children", childrenArray);
				}	
				superUserTreeJson.add(json);
			}
		}
		return superUserTreeJson;

	}



	public TreeSet getAllSubOU(String ou) {
		return getAllSubOU(ou, true);
	}

	public TreeSet getAllSubOU(String ou, boolean checkFlag) {

		// Only the true flag refreshes the data before reading.
		if(checkFlag) {
			this.checkForUpdate();
		}
		TreeSet allSubOuTreeSet = new TreeSet();
		if(ou == null || ou.length() == 0)
			return allSubOuTreeSet;

		String subORs = "";
		boolean isSupORFlag =  this.isSuperOrg(ou, false);
		// A super org's sub-OUs are the variables of its own section, one level only; other orgs
		// are walked recursively.
		if (isSupORFlag) {
			String[] value = null;
			synchronized (mySync){
				value = uuidFileObj.getVariables(ou);	
			}
			if (value!=null && value.length > 0) {
				for (int i = 0; i < value.length; i++) {
					allSubOuTreeSet.add(value[i]);
				}
			}
		}
		if(this.isOrg(ou, false) && !isSupORFlag) {
			// Passing true replaces the shared set; copying its contents into allSubOuTreeSet
			// means a later call cannot change the set returned here.
			allSubOuTreeSet.addAll(getAllSubOUForOU(ou,true));
		}

		return allSubOuTreeSet;
	}


	/**
	 * All recursive calls pass false, so every level adds into the one subOuTreeSet field, and the
	 * set returned is that field itself. The OU mapping is taken to form a tree; a cycle would
	 * recurse without end.
	 */
	public TreeSet getAllSubOUForOU(String OU, boolean isFirstTime) {
		if (isFirstTime) {
			subOuTreeSet = new TreeSet();
		}
		ArrayList subOUArrList = (ArrayList)getAllOrgOuMapping().get(OU);
		if (subOUArrList == null) {
			subOUArrList = new ArrayList();
		}
		int subOUCount = subOUArrList.size();
		String subOU = null;
		for(int i = 0; i < subOUCount; i++)	{
			subOU = (String)subOUArrList.get(i);
			TreeSet subOus = getAllSubOUForOU(subOU, false);
			subOuTreeSet.add(subOU);
			subOuTreeSet.addAll(subOus);
		}
		return subOuTreeSet;
	}


	public TreeSet getAllUsersUnderOrg(String ou) {
		return getAllUsersUnderOrg(ou, true);
	}

	public TreeSet getAllUsersUnderOrg(String ou, boolean checkFlag) {

		if(checkFlag) {
			this.checkForUpdate();
		}
		TreeSet allUsersUnderOrgTreeSet = new TreeSet();
		if(ou == null || ou.length() == 0)
			return allUsersUnderOrgTreeSet;

		if(userOrgMap == null || userOrgMap.isEmpty())
			return allUsersUnderOrgTreeSet;

		// Get all the Sub OUs for this OU
		TreeSet subOUTreeSet = getAllSubOU(ou);
		// Also add this Parent OU to the set
		subOUTreeSet.add(ou);

		HashMap mapObj = new HashMap();
		synchronized (sync) {
			// The map is copied under the sync lock, and users are matched against their OU
			// exactly, including case.
			mapObj.putAll(userOrgMap);

			String userName = null;
			String userOU = null;
			Iterator userNameIter = mapObj.keySet().iterator();
			while(userNameIter.hasNext()) {
				userName = (String)userNameIter.next();
				userOU = (String)mapObj.get(userName);	
				if(userOU == null || userOU.length() == 0) {
					continue;
				}
				if(subOUTreeSet.contains(userOU)) {
					allUsersUnderOrgTreeSet.add(userName);
				}
			}		
		}
		return allUsersUnderOrgTreeSet;
	}

	public void deleteAllUserAssociatedMappings(String user) {
		// A null or blank user is ignored. The config files are cleaned first, then the database
		// tables, then the relation table.
		if (user != null && user.trim().length() > 0)	{
			this.updateMailAlert(user);
			this.updateMainMenu(user);
			this.updateServicePerfDashboard(user);
			this.updateEndUserDetails(user);
			this.updateMaintenance(user);
			this.updateReports(user);
			this.updateCustomDashboard(user);
			this.updateCitrixDashboard(user);
			this.updateCustomTemplates(user);
			this.updateDailyMailReport(user);
			this.deleteUsersFromDatabaseTables(user);
			this.updateUserRelationTable(user);
		}
	}

	private void updateMailAlert(String user) {
		java.util.Vector vec = new java.util.Vector();
		EgMailAlertInfo mailAlertObj = new EgMailAlertInfo();
		IniFile obj = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_mailalert.ini", true);
		// The subject and filter entry are removed only when createMemCopyForUser returns 1;
		// otherwise deleteValues gets an empty vector.
		if (mailAlertObj.createMemCopyForUser(user, true) == 1) {
			obj.deleteSubject(user);
			vec.add(user);
		}
		obj.deleteValues("MailFilter_Option", vec);
		obj.saveFile();
		// Each getInstance is paired with releaseInstance after saveFile.
		EgConfigFilesSync.releaseInstance(obj);
		obj = null;
	}

	private void updateMainMenu(String user) {
		IniFile obj = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_quickmenu.ini");
		obj.deleteSubject(user);
		obj.saveFile();
		EgConfigFilesSync.releaseInstance(obj);
		obj = null;
	}

	private void updateServicePerfDashboard(String user) {
		java.util.Vector vec = new java.util.Vector();
		String var = null;
		IniFile obj = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_serviceperfdash.ini");			
		String [] variables = obj.getVariables("Demand_Specific");
		String [] variables1 = obj.getVariables("Consumption_Specific");
		String [] variables2 = obj.getVariables("Quality_Specific");
		String [] variables3 = obj.getVariables("Demand_Tier_Specific");
		String [] variables4 = obj.getVariables("Consumption_Tier_Specific");
		String [] variables5 = obj.getVariables("Quality_Tier_Specific");
		String [] variables6 = obj.getVariables("Services_User_Config");

		if(user!=null && variables!=null && variables.length>0) {
			vec = new java.util.Vector();
			for(int j=0;j<variables.length;j++) {
				var = (String)variables[j];
				// The prefix includes the colon, so user "ab" removes "ab:x" but not "abc:x". The
				// match is case-sensitive.
				if(var!=null && var.length()>0 && var.startsWith(user+":")) {
					vec.add(var);
				}
			}
			obj.deleteValues("Demand_Specific", vec);
		}
		if(user!=null && variables1!=null && variables1.length>0) {
			vec = new java.util.Vector();
			for(int j=0;j<variables1.length;j++) {
				var = (String)variables1[j];
				if(var!=null && var.length()>0 && var.startsWith(user+":")) {
					vec.add(var);
				}
			}
			obj.deleteValues("Consumption_Specific", vec);
		}
		if(user!=null && variables2!=null && variables2.length>0) {
			vec = new java.util.Vector();
			for(int j=0;j<variables2.length;j++) {
				var = (String)variables2[j];
				if(var!=null && var.length()>0 && var.startsWith(user+":")) {
					vec.add(var);
				}
			}
			obj.deleteValues("Quality_Specific", vec);
		}
		if(user!=null && variables3!=null && variables3.length>0) {
			vec = new java.util.Vector();
			for(int j=0;j<variables3.length;j++) {
				var = (String)variables3[j];
				if(var!=null && var.length()>0 && var.startsWith(user+":")) {
					vec.add(var);
				}
			}
			obj.deleteValues("Demand_Tier_Specific", vec);
		}
		if(user!=null && variables4!=null && variables4.length>0) {
			vec = new java.util.Vector();
			for(int j=0;j<variables4.length;j++) {
				var = (String)variables4[j];
				if(var!=null && var.length()>0 && var.startsWith(user+":")) {
					vec.add(var);
				}
			}
			obj.deleteValues("Consumption_Tier_Specific", vec);
		}
		if(user!=null && variables5!=null && variables5.length>0) {
			vec = new java.util.Vector();
			for(int j=0;j<variables5.length;j++) {
				var = (String)variables5[j];
				if(var!=null && var.length()>0 && var.startsWith(user+":")) {
					vec.add(var);
				}
			}
			obj.deleteValues("Quality_Tier_Specific", vec);
		}
		if(user!=null && variables6!=null && variables6.length>0) {
			vec = new java.util.Vector();
			for(int j=0;j<variables6.length;j++) {
				var = (String)variables6[j];
				if(var!=null && var.length()>0 && var.startsWith(user+":")) {
					vec.add(var);
				}
			}
			obj.deleteValues("Services_User_Config", vec);
		}
		obj.saveFile();
		EgConfigFilesSync.releaseInstance(obj);
		obj = null;
	}


	private void updateEndUserDetails(String user) {
		java.util.ArrayList vec = new java.util.ArrayList();
		String var = null;

		IniFile obj = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_endUserDetails.ini");
		String [] userVariables = obj.getVariables("USER_TYPE_COMPONENTS");

		if (userVariables!=null && userVariables.length>0) 
		{
			vec = new java.util.ArrayList(java.util.Arrays.asList(userVariables));
		}

		if(user!=null && vec!=null && vec.size()>0) {
			for(int i=0;i<vec.size();i++) {
				String userComp = (String)vec.get(i);
				if (userComp!=null && userComp.length()>0) 
				{
					// Each component listed in USER_TYPE_COMPONENTS has six per-user subjects
					// named user:component_suffix.
					obj.deleteSubject(user+":"+userComp+"_Panels");
					obj.deleteSubject(user+":"+userComp+"_Panel_Properties");
					obj.deleteSubject(user+":"+userComp+"_Default_Panels");
					obj.deleteSubject(user+":"+userComp+"_Timelines");
					obj.deleteSubject(user+":"+userComp+"_Palette");
					obj.deleteSubject(user+":"+userComp+"_User_Alerts");
				}
			}
		}		
		obj.deleteSubject(user+":USER_BACKEND_APP_TYPES");
		obj.deleteSubject(user+":USER_BACKEND_APP_TYPE_TESTS");

		java.util.Vector userDtMtricsVec = new java.util.Vector();
		String [] userDtMtricsVect = obj.getVariables("USER_DESKTOP_METRICS");
		if (userDtMtricsVect!=null) {
			for (int i=0; i<userDtMtricsVect.length; i++) {
				String value = userDtMtricsVect[i];
				if (value.indexOf(":") > -1) {
					// Here the user is the text before the first colon and is compared ignoring
					// case.
					String key = value.substring(0,value.indexOf(":"));	
					if (user.equalsIgnoreCase(key))
					{
						userDtMtricsVec.add(value);
					}
				}
			}
			if (!userDtMtricsVec.isEmpty()) {
				obj.deleteValues("USER_DESKTOP_METRICS", userDtMtricsVec);
			}
		}


		// query all the subjects and look for the values with user
		String [] subjects = obj.getSubjects();
		if (subjects!=null) {
			for (int i=0; i<subjects.length; i++) {				
				String subject = subjects[i];
				if (subject.indexOf(":") > -1) {
					// The key runs up to the last colon, so "ab:x" matches user "ab" but "ab:x:y"
					// does not.
					String key = subject.substring(0,subject.lastIndexOf(":"));
					if (user.equalsIgnoreCase(key))
					{
						obj.deleteSubject(subject);
					}
				}

			}
		}

		obj.saveFile();
		EgConfigFilesSync.releaseInstance(obj);
		obj = null;
	}

}
