package com.eg;

import zenrero.EgDbAdapterUI;
import zenrero.EgUIUtils;
import zenrero.UserScope;
import zenrero.ZoneInfoBeanAdmin;
import zenrero.reporter.ErUserData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds component and nick lists per organization from the shared superOrgsList. The static state
 * is guarded by two locks: sync for superOrgsList and mySync for uuidFileObj.
 */
public class EgUuidInfo {
	private static IniFile uuidFileObj;
	/**
	 * Built with new String so the lock is a distinct object. Other code locking on the interned
	 * literal "mysync" cannot contend with it.
	 */
	private static String mySync = new String("mysync");
	private static String sync = new String("sync");
	private static String eGEnterprise = "egenterprise";
	/**
	 * Read only under sync, and readers clone it before iterating. The casts in the readers
	 * require it to stay an ArrayList.
	 */
	private static List superOrgsList = new ArrayList();

	public Vector getDefaultOrgNickList(boolean firstCheck)
	{
		if(firstCheck){
			checkForUpdate();
		}
		EgDiscInfo egDiscInfoObj = new EgDiscInfo("manager");
		new EgUserElementsInfo();
		Vector defaultNickList = new Vector();
		// Must use the overload that leaves out the enterprise organization. The overload that
		// includes it calls back into this method, which would recurse without end.
		ArrayList allUsersNickList = getAllUsersNickList();
		
		// Copied because removing from keySet() writes through to the map. The copy keeps the map
		// returned by EgDiscInfo untouched.
		Hashtable discNickMap = new Hashtable(egDiscInfoObj.getAllNicksIpMap());
		if(discNickMap != null && allUsersNickList != null) {
			// nicks known to discovery but not owned by any user
			Set vals = discNickMap.keySet();
			vals.removeAll(allUsersNickList);
			defaultNickList.addAll(vals);
		}
		return defaultNickList;
	}
	
	public Hashtable getAllUsersCompMap()
	{
		return getAllUsersCompMap(true);
	}
	
	public Hashtable getAllUsersCompMap(boolean firstCheck)
	{
		if(firstCheck){
			checkForUpdate();
		}
		Hashtable allUserNicksMap = new Hashtable();
		try
		{
			ArrayList orgList = null; 
		    ArrayList orgListTemp = null; 
		
			String compDetail = null; 
			
				synchronized(sync)
				{
					// Clone under the lock, then iterate outside it. The lock is held only
					// briefly, and a concurrent change to superOrgsList cannot disturb the loop.
					if(superOrgsList != null && !superOrgsList.isEmpty())
					{
						orgListTemp = (ArrayList) superOrgsList; 
						orgList = (ArrayList) orgListTemp.clone(); 
					}
				}
				if(orgList == null || orgList.isEmpty()) return allUserNicksMap;
				int orgListSize = orgList.size();
				for(int i = 0; i < orgListSize; i++)
				{
					String strOrgName = (String) orgList.get(i);					 
					Vector compList = new Vector();
					// The enterprise organization has no ErUserData of its own. Its components
					// come from the default organization list, keeping the text after the first
					// colon, e.g. "a:b" gives "b".
					if(strOrgName.equalsIgnoreCase("egenterprise")) {
						ArrayList defaultOrganizationCompList = this.getDefaultOrganizationCompList(false);
						// An empty default list leaves the enterprise organization out of the map,
						// while every other organization always gets a key.
						if(defaultOrganizationCompList == null || defaultOrganizationCompList.size() == 0) continue; 
						for(int k1 = 0; k1 < defaultOrganizationCompList.size(); k1++) {
							compDetail = (String) defaultOrganizationCompList.get(k1); 
							String compNick = compDetail.substring(compDetail.indexOf(":") + 1);
							if(!compList.contains(compNick)) compList.add(compNick); 
						}
					} else {
						ErUserData egUserInfoObj1 = new ErUserData(strOrgName,false);
						compList = egUserInfoObj1.getAllUserComponents(1);
					}
					
					allUserNicksMap.put(strOrgName,compList);
				}
		}catch(Exception e){
			e.printStackTrace();
		}
		return allUserNicksMap;
	}
		
	public Vector getAllCompsForUser(String userName){
		Vector userNickList = new Vector();
		ErUserData erUserDataObj = new ErUserData(userName,false);
		userNickList = erUserDataObj.getAllUserComponents(2);
		return userNickList;
	}
	
	private ArrayList getAllUsersNickList()
	{
		ArrayList nicksList = new ArrayList();
		// Only non-enterprise organizations are flattened here. Duplicates across organizations
		// are kept.
		Hashtable allUserNickMap = getAllUsersNickMap(false);
		Enumeration objEnumObject = allUserNickMap.elements();
		while(objEnumObject.hasMoreElements())
		{
			Object objTemp = objEnumObject.nextElement();
			nicksList.addAll((Vector) objTemp);
		}
		return nicksList;
	}
	/**
	 * The two-flag overload always runs checkForUpdate once through getAllUsersNickMap(), whatever
	 * firstCheck is.
	 */
	private ArrayList getAllUsersNickList(boolean firstCheck)
	{
		ArrayList nicksList = new ArrayList();
		Hashtable allUserNickMap = getAllUsersNickMap(true,false);
		Enumeration objEnumObject = allUserNickMap.elements();
		while(objEnumObject.hasMoreElements())
		{
			Object objTemp = objEnumObject.nextElement();
			nicksList.addAll((Vector) objTemp);
		}
		return nicksList;
	}
	
	public Hashtable getAllUsersNickMap()
	{
		return getAllUsersNickMap(true);
	}
	public Hashtable getAllUsersNickMap(boolean firstCheck)
	{
		if(firstCheck){
			checkForUpdate();
		}
		EgUserElementsInfo egUserElementsObj = new EgUserElementsInfo();
		Hashtable allUserNicksMap = new Hashtable();
		// Fetched once before the loop and keyed by owning user, so the agent file is read only
		// once per call.
		Hashtable unusedAgentsNicksMap = getUnusedAgentNickMap(false);
		try
		{
		    ArrayList orgList = null; 
		    ArrayList orgListTemp = null; 
		    
			synchronized(sync)
			{
				if(superOrgsList != null && !superOrgsList.isEmpty())
				{
					orgListTemp = (ArrayList) superOrgsList; 
					orgList = (ArrayList) orgListTemp.clone(); 
				}
			}
			if(orgList == null || orgList.isEmpty()) return allUserNicksMap;
			int orgListSize = orgList.size();
			for(int i = 0; i < orgListSize; i++)
			{
				String strOrgName = (String) orgList.get(i);
				// Skipped here. The enterprise list is built by getDefaultOrgNickList in the
				// two-flag overload.
				if(strOrgName.equalsIgnoreCase(eGEnterprise))
				{
					continue;
				}
				ErUserData egUserInfoObj1 = new ErUserData(strOrgName,false);
				Vector orgCompsVect = egUserInfoObj1.getAllUserComponents(1);
				ArrayList nicksList = egUserElementsObj.getExternalAgentsForUser(strOrgName);
				ArrayList remoteAgentNicksList = egUserElementsObj.getRemoteAgentsForUser(strOrgName);
				ArrayList unusedAgentsNicksList = (ArrayList) unusedAgentsNicksMap.get(strOrgName);
				Vector unusedAgentsNicksVectorList;
				if(unusedAgentsNicksList != null)
				{
					unusedAgentsNicksVectorList = new Vector(unusedAgentsNicksList);
				}else
				{
					unusedAgentsNicksVectorList = new Vector();
				}
				Vector unmanagedUserNicksList = getUserUnmanagedNickList(strOrgName);
				if(nicksList != null) {
					orgCompsVect.addAll(nicksList);
				}
				if(remoteAgentNicksList != null){
					orgCompsVect.addAll(remoteAgentNicksList);
				}
				if(unusedAgentsNicksVectorList != null){
					orgCompsVect.addAll(unusedAgentsNicksVectorList);
				}
				if(unmanagedUserNicksList != null)
				{
					orgCompsVect.addAll(unmanagedUserNicksList);
				}
				
				// Organizations with nothing collected get no key, so get() on them returns null.
				if(orgCompsVect != null && orgCompsVect.size() > 0)
					allUserNicksMap.put(strOrgName,getRefinedNicks(orgCompsVect));
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return allUserNicksMap;
	}
	
	public Hashtable getAllUsersNickMap(boolean includeEnterprise, boolean firstCheck)
	{
		// Filled first because getDefaultOrgNickList below reads organization ownership through
		// the non-enterprise map.
		Hashtable allUserNicksMap = getAllUsersNickMap();
		if(firstCheck){
			checkForUpdate();
		}

		if(includeEnterprise)
		{
			Vector myList = this.getDefaultOrgNickList(false);
			allUserNicksMap.put(eGEnterprise,myList);
		}
		return allUserNicksMap;
	}

	
	public Vector getUserUnmanagedNickList(String username)
	{
		Vector unmanagedUserNicksList = new Vector();
		String userCompMapFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini";
		IniFile userCompMapFileObj = new IniFile(userCompMapFileName);
		if(username != null && !username.equals(""))
		{
			String allCompNicks[] = userCompMapFileObj.getVariables(username);
			if(allCompNicks != null)
			{
				for(int i = 0; i < allCompNicks.length; i++)
				{
					String compNick = allCompNicks[i];
					// Only entries starting with "#" count. The nick is the text between the first
					// and second colon, e.g. "#a:n1:b" gives "n1", so such entries need at least
					// two colons.
					if(compNick.startsWith("#"))
					{
						compNick = compNick.substring(compNick.indexOf(":") + 1);
						compNick = compNick.substring(0,compNick.indexOf(":"));
						unmanagedUserNicksList.add(compNick);
					}
				}
			}
		}
		return removeDuplicates(unmanagedUserNicksList);
	}
	
	public Vector getUnmanagedCompUsersList(String compNick)
	{
		Vector unmanagedCompUsersList = new Vector();
		String userCompMapFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini";
		IniFile userCompMapFileObj = new IniFile(userCompMapFileName);
		if(compNick != null && !compNick.equals(""))
		{
			String allUsersList[] = userCompMapFileObj.getSubjects();
			if(allUsersList != null)
			{
				String subject = null;
				for(int i = 0; i < allUsersList.length; i++)
				{
					subject = allUsersList[i];
					String allCompNicks[] = userCompMapFileObj.getVariables(subject);
					if(allCompNicks != null)
					{
						for(int k = 0; k < allCompNicks.length; k++)
						{
							String nickTemp = allCompNicks[k];
							if(nickTemp.startsWith("#"))
							{
								// Here the nick starts after the first "|" and runs to the next
								// colon, e.g. "#x|n1:y" gives "n1". Matching ignores case, and
								// each subject is listed once.
								nickTemp = nickTemp.substring(nickTemp.indexOf("|") + 1,nickTemp.length());
								nickTemp = nickTemp.substring(0,nickTemp.indexOf(":"));
								if(nickTemp.equalsIgnoreCase(compNick) && !unmanagedCompUsersList.contains(subject))
								{
									unmanagedCompUsersList.add(subject);
								}
							}
						}
					}
				}
			}
		}
		return unmanagedCompUsersList;
	}
	
	public Hashtable getUnusedAgentNickMap()
	{
		return getUnusedAgentNickMap(true);
	}
	public Hashtable getUnusedAgentNickMap(boolean firstCheck)
	{
		if(firstCheck){
			checkForUpdate();
		}
		Hashtable hashTable = new Hashtable();
		String agentNicks[];
		Vector agentNicksVector;
		synchronized(mySync)
		{
			// Names and values are read under the same lock so both come from one state of the
			// file. The loop pairs agentNicks[i] with agentNicksVector.get(i).
			agentNicks = uuidFileObj.getVariables("AgentNicks");
			agentNicksVector = uuidFileObj.getAllValues("AgentNicks");
		}
		if(agentNicks != null)
		{
			final int numagents = agentNicks.length;
			
			ArrayList userAgentsList = new ArrayList();
			
			// group the unused agent nicks by the user owning each agent
			for(int i = 0; i < numagents; i++) {
				// The current nick goes first and earlier ones follow, so each user's list is in
				// reverse file order. Nicks a then b for one user give [b, a].
				ArrayList tmp = new ArrayList();
				tmp.add(agentNicks[i]); // add nick
				
				String value = (String)agentNicksVector.get(i);
				// The owner is derived from the value text before "#$#". A value without that
				// marker makes indexOf return -1.
				String user = EgUIUtils.getUser(value.substring(0, value.indexOf("#$#")));
				
				ArrayList userAgentList = (ArrayList)hashTable.get(user);
				if(userAgentList != null)
					tmp.addAll(userAgentList);
				 hashTable.put(user, tmp);				 
			}
		}
		return hashTable;
	}
	
	public ArrayList getAllUnusedAgentNicksList()
	{
		ArrayList agentNicksList = null;
		synchronized(mySync)
		{
			String[] agentNicks = uuidFileObj.getVariables("AgentNicks");
			if(agentNicks != null)
			{
				// Copied because Arrays.asList is fixed-size. Callers can then add to or remove
				// from the result.
				agentNicksList = new ArrayList(Arrays.asList(agentNicks));
			}else
			{
				agentNicksList = new ArrayList();
			}
		}
		return agentNicksList;
	}
	
	private Vector getRefinedNicks(Vector nicksVector)
	{
		Vector refinedNicksList = new Vector();
		if(nicksVector != null)
		{
			int size = nicksVector.size();
			String nick;
			int index;
			for(int i = 0; i < size; i++)
			{
				nick = (String) nicksVector.get(i);
				index = nick.indexOf(":");
				// index > 0 strips from the first colon, e.g. "host1:80" gives "host1". A leading
				// colon or no colon leaves the nick whole.
				if(index > 0)
				{
					nick = nick.substring(0,index);
				}
				refinedNicksList.add(nick);
			}
		}
		return removeDuplicates(refinedNicksList);
	}
	
	public ArrayList getDefaultOrganizationServList(String userName)
	{
		return getDefaultOrganizationServList(userName,true);
	}
	public ArrayList getDefaultOrganizationServList(String userName,boolean firstCheck)
	{
		if(firstCheck){
			checkForUpdate();
		}
		ArrayList defaultServList = new ArrayList();
		EgGroupInfoAdmin groupInfoObj = new EgGroupInfoAdmin();
		ZoneInfoBeanAdmin zoneInfoBeanObj = new ZoneInfoBeanAdmin();
		EgTopoInfo groupTopoInfoObj = groupInfoObj.getTopoInfoObject();
		String compName = null; 
		List defaultOrgCompList = this.getDefaultOrganizationCompList(false);
		// An empty default component list, or an empty userName, returns empty at once. Zones,
		// services, segments and groups are then not consulted.
		if(defaultOrgCompList == null || defaultOrgCompList.size() == 0 || userName == null || userName.length() == 0) return defaultServList;
		for(int i = 0; i < defaultOrgCompList.size(); i++) {
			compName = (String) defaultOrgCompList.get(i); 
			String compTemp = compName;
			compName = compName.substring(0,compName.indexOf(":"));
			// Matching uses only the text before the first colon, ignoring case, but the full
			// entry is what gets added.
			if(userName.equalsIgnoreCase(compName)) {
				if(!defaultServList.contains(compName)) defaultServList.add(compTemp);
			}
		}
		
		ArrayList defaultZoneList = this.getDefaultOrganizationZoneList(false);
		if(defaultZoneList != null && defaultZoneList.size() > 0) {
			for(int i = 0; i < defaultZoneList.size(); i++) {
				defaultOrgCompList = zoneInfoBeanObj.getManagedZoneElements((String) defaultZoneList.get(i),false);
				if(defaultOrgCompList == null || defaultOrgCompList.size() == 0) continue; 
				for(int k = 0; k < defaultOrgCompList.size(); k++) {
					compName = (String) defaultOrgCompList.get(k); 
					String compTemp = compName;
					compName = compName.substring(0,compName.indexOf(":"));
					if(userName.equalsIgnoreCase(compName)) {
						if(!defaultServList.contains(compName)) defaultServList.add(compTemp);
					}
				}
			}
		}
		
		ArrayList defaultOrgServiceList = this.getDefaultOrganizationServiceList(false); 
		if(defaultOrgServiceList != null && defaultOrgServiceList.size() > 0) {
			for(int i = 0; i < defaultOrgServiceList.size(); i++) {
				defaultOrgCompList = groupTopoInfoObj.getAllElementsUnderService((String) defaultOrgServiceList.get(i));
				if(defaultOrgCompList == null || defaultOrgCompList.size() == 0) continue; 
				for(int k = 0; k < defaultOrgCompList.size(); k++) {
					compName = (String) defaultOrgCompList.get(k); 
					String compTemp = compName;
					compName = compName.substring(0,compName.indexOf(":"));
					if(userName.equalsIgnoreCase(compName)) {
						if(!defaultServList.contains(compName)) defaultServList.add(compTemp);
					}
				}
			}
		}
		
		ArrayList defaultOrgSegList = this.getDefaultOrganizationSegmentList(false); 
		if(defaultOrgSegList != null && defaultOrgSegList.size() > 0) {
			for(int i = 0; i < defaultOrgSegList.size(); i++) {
				defaultOrgCompList = groupTopoInfoObj.getAllElementsUnderSegment((String) defaultOrgSegList.get(i));
				if(defaultOrgCompList == null || defaultOrgCompList.size() == 0) continue; 
				for(int k = 0; k < defaultOrgCompList.size(); k++) {
					compName = (String) defaultOrgCompList.get(k); 
					String compTemp = compName;
					compName = compName.substring(0,compName.indexOf(":"));
					if(userName.equalsIgnoreCase(compName)) {
						if(!defaultServList.contains(compName)) defaultServList.add(compTemp);
					}
				}
			}
		}
		
		ArrayList defaultOrgGroupList = this.getDefaultOrganizationGroupList(false); 
		if(defaultOrgGroupList != null && defaultOrgGroupList.size() > 0) {
			for(int i = 0; i < defaultOrgGroupList.size(); i++) {
				defaultOrgCompList = groupInfoObj.getAllComponentsUnderGroup((String) defaultOrgGroupList.get(i));
				if(defaultOrgCompList == null || defaultOrgCompList.size() == 0) continue; 
				for(int k = 0; k < defaultOrgCompList.size(); k++) {
					compName = (String) defaultOrgCompList.get(k); 
					String compTemp = compName;
					compName = compName.substring(0,compName.indexOf(":"));
					if(userName.equalsIgnoreCase(compName)) {
						if(!defaultServList.contains(compName)) defaultServList.add(compTemp);
					}
				}
			}
		}
		return defaultServList;
	}
	
	public ArrayList getDefaultOrganizationServTypeList()
	{
		return getDefaultOrganizationServTypeList(true);
	}
	public ArrayList getDefaultOrganizationServTypeList(boolean firstCheck)
	{
		if(firstCheck){
			checkForUpdate();
		}
		ArrayList servTypeList = new ArrayList();
		EgGroupInfoAdmin groupInfoObj = new EgGroupInfoAdmin();
		ZoneInfoBeanAdmin zoneInfoBeanObj = new ZoneInfoBeanAdmin();
		List defaultOrgCompList = null;
		EgTopoInfo groupTopoInfoObj = groupInfoObj.getTopoInfoObject();
		String compName = null; 
		
		// Collects the text before the first colon from all five sources, namely components,
		// zones, services, segments and groups. Duplicates are removed at the end.
		defaultOrgCompList = this.getDefaultOrganizationCompList(false);
		
		if(defaultOrgCompList != null && defaultOrgCompList.size() > 0) {
			for(int i = 0; i < defaultOrgCompList.size(); i++) {
				compName = (String) defaultOrgCompList.get(i); 
				compName = compName.substring(0,compName.indexOf(":"));
				servTypeList.add(compName);
			}
		}
		
		ArrayList defaultZoneList = this.getDefaultOrganizationZoneList(false);
		if(defaultZoneList != null && defaultZoneList.size() > 0) {
			for(int i = 0; i < defaultZoneList.size(); i++) {
				defaultOrgCompList = zoneInfoBeanObj.getManagedZoneElements((String) defaultZoneList.get(i),false);
				if(defaultOrgCompList == null || defaultOrgCompList.size() == 0) continue; 
				for(int k = 0; k < defaultOrgCompList.size(); k++) {
					compName = (String) defaultOrgCompList.get(k); 
					compName = compName.substring(0,compName.indexOf(":"));
					servTypeList.add(compName);
				}
			}
		}
		ArrayList defaultOrgServiceList = this.getDefaultOrganizationServiceList(false); 
		if(defaultOrgServiceList != null && defaultOrgServiceList.size() > 0) {
			for(int i = 0; i < defaultOrgServiceList.size(); i++) {
				defaultOrgCompList = groupTopoInfoObj.getAllElementsUnderService((String) defaultOrgServiceList.get(i));
				if(defaultOrgCompList == null || defaultOrgCompList.size() == 0) continue; 
				for(int k = 0; k < defaultOrgCompList.size(); k++) {
					compName = (String) defaultOrgCompList.get(k); 
					compName = compName.substring(0,compName.indexOf(":"));
					servTypeList.add(compName);
				}
			}
		}
		ArrayList defaultOrgSegList = this.getDefaultOrganizationSegmentList(false); 
		if(defaultOrgSegList != null && defaultOrgSegList.size() > 0) {
			for(int i = 0; i < defaultOrgSegList.size(); i++) {
				defaultOrgCompList = groupTopoInfoObj.getAllElementsUnderSegment((String) defaultOrgSegList.get(i));
				if(defaultOrgCompList == null || defaultOrgCompList.size() == 0) continue; 
				for(int k = 0; k < defaultOrgCompList.size(); k++) {
					compName = (String) defaultOrgCompList.get(k); 
					compName = compName.substring(0,compName.indexOf(":"));
					servTypeList.add(compName);
				}
			}
		}
		ArrayList defaultOrgGroupList = this.getDefaultOrganizationGroupList(false); 
		if(defaultOrgGroupList != null && defaultOrgGroupList.size() > 0) {
			for(int i = 0; i < defaultOrgGroupList.size(); i++) {
				defaultOrgCompList = groupInfoObj.getAllComponentsUnderGroup((String) defaultOrgGroupList.get(i));
				if(defaultOrgCompList == null || defaultOrgCompList.size() == 0) continue; 
				for(int k = 0; k < defaultOrgCompList.size(); k++) {
					compName = (String) defaultOrgCompList.get(k); 
					compName = compName.substring(0,compName.indexOf(":"));
					servTypeList.add(compName);
				}
			}
		}
		return removeDuplicates(servTypeList);
	}
	
	public ArrayList getDefaultOrganizationCompList()
	{
		return getDefaultOrganizationCompList(true);
	}
	
	public ArrayList getDefaultOrganizationCompList(boolean firstCheck)
	{
		if(firstCheck){
			checkForUpdate();
		}
		new EgDiscInfo("manager");
		
		UserScope allUserScopeObj = new UserScope();
		
		ArrayList orgCompList = new ArrayList();
		orgCompList.addAll(allUserScopeObj.getServers());
		EgDbAdapterUI uiDbManagerObj = EgDbAdapterTypeUI.getObject();
		uiDbManagerObj.setConnection();
		try
		{
			ArrayList discMacList = uiDbManagerObj.selectAllUserServers();
			ArrayList userCompList = new ArrayList();
			ArrayList userList = new ArrayList();
			
			ArrayList orgList = null; 
			ArrayList orgListTemp = null; 
			
			synchronized(sync)
				{
					if(superOrgsList != null && !superOrgsList.isEmpty())
					{
						orgListTemp = (ArrayList) superOrgsList; 
						orgList = (ArrayList) orgListTemp.clone(); 
					}
				}
				if(orgList != null && !orgList.isEmpty())
				{
					int orgListSize = orgList.size();
					for(int i = 0; i < orgListSize; i++)
					{
						String strOrgName = (String) orgList.get(i);
						if(strOrgName.equalsIgnoreCase(eGEnterprise)) continue;
						// Lowercased so the ownership check below ignores case.
						userList.add(strOrgName.toLowerCase());
					}
				}
			
			// entries look like "<user>|hash|<mac>#<nick>"; collect the components owned by users
			for(int i = 0; i < discMacList.size(); i++)
			{
				String userHashComp = (String) discMacList.get(i);
				int index = userHashComp.indexOf("|hash|");
				String tempUser = userHashComp.substring(0, index);
				if(userList.contains(tempUser.toLowerCase()))
				{
					// 6 is the length of "|hash|". "u1|hash|m#n" gives user "u1", and the rest
					// "m#n" becomes the entry "n:m".
					String macMaynard = userHashComp.substring(index + 6, userHashComp.length());
					StringTokenizer strTokenObj = new StringTokenizer(macMaynard, "#");
					if(strTokenObj.hasMoreTokens())
					{
						String strMac = strTokenObj.nextToken();
						String strMaynard = strTokenObj.nextToken();
						userCompList.add(strMaynard + ":" + strMac);
					}
				}
			}
			// Only server entries equal to a built "nick:mac" string are removed. What remains are
			// the servers no organization owns.
			orgCompList.removeAll(userCompList);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached whether or not the query threw, because exceptions in the try are caught above.
		// This keeps the connection and adapter from being held.
		uiDbManagerObj.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(uiDbManagerObj);
		return orgCompList;
	}
}
