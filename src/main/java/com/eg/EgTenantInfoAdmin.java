package com.eg;

import com.zenrero.EgUserRole;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;

import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgTenantInfoAdmin {

	private IniFile tenantFilePtr ;
	private IniFile mgrMiscFilePtr ;
    private EgDiscInfo discinfo  ;
	private EgTopoInfo topoinfo;

    private static String tenantFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_msdashboard.ini";
    private static String mgrmiscFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_mgrmisc.ini";
	private static String topoFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini" ;
	private File tenantFile;
	private static String list = "LIST_OF_TENANTS";
	private static String detail = "TENANT_DETAILS";
	private static String compTypeDetail = "TENANT_COMPONENT_TYPES";
	private Hashtable grouplist = new Hashtable();
	private long lastModifiedTime;
	private long lastSize;
	private HttpSession session;
	StringUtils util = new StringUtils();
	private User user;
	private long topoFileTime;
	private long topoFileSize;
	private File topoFile;

	// Run time data ...
	private String[] groupNames = null;
	private Hashtable groupCompMap = new Hashtable();
	private Hashtable compGroupMap = new Hashtable();


	private long lastCheckForUpdate = System.currentTimeMillis();
	private String rsync = new String("rsync");


	private String[] detailVars = null;

	private Vector detailVals = null;

	private String[] listVars = null;

	private Vector allowedCompList = null;

	/**
	 * Replaces topoinfo, so every later call picks its lock from this new object rather than from
	 * the one built in the constructor.
	 */
	public EgTopoInfo getTopoInfoWriteObject(){
		this.topoinfo = new EgTopoInfo("manager",true);
		return this.topoinfo;
	}

	public long lastModified() {
		return IniFile.getLastModified(tenantFileName);
	}

	public EgTenantInfoAdmin(){
		this.discinfo = new EgDiscInfo("manager");
		this.topoFile = new File(topoFileName);
		this.topoinfo = new EgTopoInfo("manager");
		this.topoFileTime = this.topoinfo.lastModified();
		this.topoFileSize = this.topoinfo.lastSize();
		
		this.tenantFile = new File(tenantFileName);
		// Time and size are captured before the files are read, so a write landing between the two
		// shows up as a change on the next check rather than being missed.
		this.lastModifiedTime = lastModified();
		this.lastSize = lastSize();
		String brlw = rsync;
		if(topoinfo != null){
			if(topoinfo.iniSave)brlw = topoinfo.syncFlag;
			else brlw = topoinfo.gsync;
		}
		// Locks on the object EgTopoInfo exposes (syncFlag when iniSave is set, else gsync), so
		// this serializes with any other code locking the same field. The fallback is a fresh
		// String per instance (new String at 56), so it only serializes calls on this object.
		synchronized(brlw){
			this.tenantFilePtr = new IniFile(tenantFileName,true);
			this.mgrMiscFilePtr = new IniFile(mgrmiscFileName, true);
			this.listVars = tenantFilePtr.getVariables(list);
			this.detailVars = tenantFilePtr.getVariables(detail);
			this.detailVals = tenantFilePtr.getAllValues(detail);
			this.allowedCompList = mgrMiscFilePtr.getAllValues(compTypeDetail);
			this.allowedCompList = getTenantCompTypes(allowedCompList);
		}

		this.groupNames = getGroupNames(true);

	}

	/** The tenants of the session's user (USER_TENANT) unless the user sees all components; the user is looked up as EgGroupInfo(HttpSession) does. */
	public EgTenantInfoAdmin(HttpSession session){
		this();
		this.session = session;
		this.user = UserRegistry.getInstance().getUser(session.getId());
		this.groupNames = getGroupNames(true);
	}

	public long lastSize() {
		return IniFile.getLastSize(tenantFileName);
	}

	public boolean isNull(String value) {
		// Whitespace-only counts as empty.
		if((value == null) || (value.trim().length() == 0)) return true;
		return false;
	}

	public boolean checkForUpdate() {
		if((System.currentTimeMillis() - lastCheckForUpdate) < 30000) {
			return false;
		}

		String brlw = rsync;
		if(topoinfo != null){
			if(topoinfo.iniSave)brlw = topoinfo.syncFlag;
			else brlw = topoinfo.gsync;
		}
		// Second check of the 30-second window inside the lock, so threads that queued behind a
		// reload return without reloading again.
		synchronized(brlw){
			if((System.currentTimeMillis() - lastCheckForUpdate) < 30000) {
				return false;
			}

			long tempModifiedTime = lastModified();
			long tempLastSize = lastSize();
			// Change is detected by modification time or size of the tenant file only; a change to
			// eg_mgrmisc.ini alone does not trigger a reload.
			if((tempModifiedTime == lastModifiedTime) && (tempLastSize == lastSize)) {
				lastCheckForUpdate = System.currentTimeMillis();
				return false;
			}

			// Something has changed, mostly our file. so recreate and make changes in the objects.
			tenantFilePtr = new IniFile(tenantFileName,true);
			mgrMiscFilePtr = new IniFile(mgrmiscFileName, true);
			this.listVars = tenantFilePtr.getVariables(list);
			this.detailVars = tenantFilePtr.getVariables(detail);
			this.detailVals = tenantFilePtr.getAllValues(detail);
			this.allowedCompList = mgrMiscFilePtr.getAllValues(compTypeDetail);
			this.allowedCompList = getTenantCompTypes(allowedCompList);

			// Force refresh...
			groupNames = getGroupNames(true) ;

			lastCheckForUpdate = System.currentTimeMillis();
			return true;
		}

	}

	public void arrayPrint(String[] array) {
		int count = array.length;
		for(int i=0;i<count;i++) {
			System.out.print("array-" + i + ":"+array[i]+"\t");
		}
	}

	public String getValue(String group,String component) {
		// Blank arguments return null without reading the file or checking for updates.
		if(isNull(group) || isNull(component)) {
			return null;
		}

		checkForUpdate();

		Object value = null;
		String brlw  = rsync;
		if(topoinfo != null){
			if(topoinfo.iniSave)brlw = topoinfo.syncFlag;
			else brlw = topoinfo.gsync;
		}
		synchronized(brlw) {
			value = tenantFilePtr.getValue(group,component);
		}
		return (String)value;
	}

	public String[] getVariables(String groupName) {
		if(isNull(groupName)) return null;

		checkForUpdate();

		String[] value = null;
		String brlw = rsync;
		if(topoinfo != null){
			if(topoinfo.iniSave)brlw = topoinfo.syncFlag;
			else brlw = topoinfo.gsync;
		}
		synchronized(brlw) {
			value = tenantFilePtr.getVariables(groupName);
		}
		return value;
	}

	public String[] object2stringArray(Object[] objarray){
		if(objarray == null)return null;
		int len = objarray.length;
		String[] returnval = new String[len];
		for(int i=0;i<len;i++){
			returnval[i] = (String)objarray[i];
		}
		return returnval;
	}

	public Vector getMsO365CompTypes(String tenantName) {
		Vector allowedList = new Vector();
		// Returns an empty list for a blank tenant name or a missing entry, never null.
		if(StringUtils.isNull(tenantName)) return allowedList;

		String tempList = mgrMiscFilePtr.getValue(compTypeDetail, tenantName);
		if(StringUtils.isNull(tempList))return allowedList;

		ArrayList next = StringUtils.egTokenizer(tempList, ",");
		if(next != null && !next.isEmpty()) allowedList.addAll(next);
		return allowedList;

	}

	/**
	 * Each value in TENANT_COMPONENT_TYPES is a comma list; all are flattened, e.g. ["a,b", "c"]
	 * becomes [a, b, c]. If nothing tokenizes, the raw values are used as they are.
	 */
	public Vector getTenantCompTypes(Vector values) {
		Vector allowedList = new Vector();
		if(values != null) {
			for(int i = 0; i < values.size(); i++) {
				List next = StringUtils.egTokenizer((String)values.get(i), ",");
				if(next != null && !next.isEmpty()) allowedList.addAll(next);
			}
		}
		if(allowedList.isEmpty()) allowedList.addAll(values);
		return allowedList;
	}

	public String[] getTenantNames() {

		checkForUpdate();

		String[] names = null;
		String brlw = rsync;
		if(topoinfo != null){
			if(topoinfo.iniSave)brlw = topoinfo.syncFlag;
			else brlw = topoinfo.gsync;
		}
		synchronized(brlw) {
			// Returns the shared array itself, not a copy.
			names = groupNames;
		}
		return names;
	}

	// Doubles single quotes so a value can be embedded in a quoted SQL literal.
	private static String escapeSql(String value) {
		if(value == null) return null;
		return value.replace("'", "''");
	}

	private String[] getGroupNames(boolean forceRefresh) {

		String [] names = null;

		ArrayList namesList = new ArrayList();

		String loginId = "";
		boolean hasAllAccess = false;
		if(user != null) {

			EgUserRole userRole = user.getUserRole();
			loginId = user.getLoginID();
			hasAllAccess = userRole.hasAllComponentAccess();
		}

		// Users without all-component access see only the tenants mapped to their login in
		// USER_TENANT; if the connection is not CONNECTED or the query fails, the result is an
		// empty array, not the full list.
		if(user != null && !hasAllAccess) {

			String groupName = "";
			Vector groupNames = null;
			ResultSet rs = null;
			EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
			String connStatus = db.setConnection();
			try {
				if(connStatus.equals("CONNECTED")) {
					String query = "SELECT TENANT_NAME FROM USER_TENANT WHERE USER_ID='"+escapeSql(loginId)+"' ";
					rs = db.SelectExec(query);

					while(rs.next()) {
						namesList.add(rs.getString("TENANT_NAME"));
					}

				}
			} catch(Exception ee) {
				System.out.println(ee.getMessage());
			} finally {
					if (rs != null) {
						try {
							rs.close();
							rs = null;
						} catch (Exception e) {
						}
					}
			 }
			// Released after the try block, so the connection goes back whether the query
			// succeeded or not.
			db.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(db);


			names = (String[]) namesList.toArray(new String[namesList.size()]);

		} else {
			String lck = rsync;
			if(topoinfo != null){
				if(topoinfo.iniSave)lck = topoinfo.syncFlag;
				else lck = topoinfo.gsync;
			}
			synchronized(lck){
				names = listVars;
			}
		}
		String[] glist = null;
		// Get group names sorted ...
		if(names != null){
			List l = Arrays.asList(names);
			// Arrays.asList is a view over names, so this sort also reorders that array; in the
			// else branch that array is listVars itself.
			Collections.sort(l);
			Object[] objarray = l.toArray();
			int len = objarray.length;
			glist = new String[len];
			for(int i = 0; i < len; i++){
				glist[i] = (String)objarray[i];
			}
		}
		return glist;
	}

	public String[] getAllComponentsFromTenants(){
		checkForUpdate();
		String[] all = null;

		String brlw = rsync;
		if(topoinfo != null){
			if(topoinfo.iniSave)brlw = topoinfo.syncFlag;
			else brlw = topoinfo.gsync;
		}
		synchronized(brlw){
			all = detailVars;
		}
		return all;
	}

	public ArrayList getAllComponentsUnderTenant(String tenantName) {

		checkForUpdate();
		ArrayList compList = new ArrayList();
		if(tenantName == null) return compList;

		ArrayList temp = (ArrayList)compGroupMap.get(tenantName);
		if(temp != null) return temp;

		String[] all = null;
		Vector detailval = null;

		String brlw = rsync;
		if(topoinfo != null){
			if(topoinfo.iniSave)brlw = topoinfo.syncFlag;
			else brlw = topoinfo.gsync;
		}
		synchronized(brlw){
			all = detailVars;
			detailval = detailVals;
		}

		if(all != null) {
			try {
				int size = all.length;
				// Relies on detailVals being index-aligned with detailVars. Keys have the form
				// type:name#tenant, e.g. "msexchangetracebyid1:test1#SAMPLE_TRACE_GROUP78" yields
				// "msexchangetracebyid1:test1".
				for(int i=0; i < size; i++) {
					String value = (String) detailval.get(i);
					String innerKey = tenantName;
					if((value != null) && (value.equals(innerKey))) {
						String k = all[i];
						int value1 = k.indexOf("#");
						compList.add(k.substring(0, value1));
					}
				}
			} catch(Exception e){
				System.out.println("Exception in getAllComponentsUnderTenant():"+e);
				e.printStackTrace();
			}
		}

		// The list is cached per tenant, empty or not, and the cached instance itself is returned
		// to callers.
		compGroupMap.put(tenantName, compList);
		return compList;
	}

	public boolean isComponentExistsUnderTenant(String tenantName, String compName) {
		if((tenantName == null) || (compName == null)) return false;

		checkForUpdate();

		ArrayList list = getAllComponentsUnderTenant(tenantName);
		return list.contains(compName);
	}

	public boolean isHideDefaultTenant() {
		// Defaults to hiding; only the value "false", in any case, turns it off.
		boolean status = true;
		String temp = mgrMiscFilePtr.getValue("MISC_ARGS", "hideO365DefaultTenant");
		if(!StringUtils.isNull(temp) && temp.equalsIgnoreCase("false")) {
			status = false;
		}
		return status;
	}

	public String getTenantNameForComponent(String compName){
		if(compName == null) return null;

		checkForUpdate();

		// An empty string in the cache means the component belongs to no tenant; it is returned as
		// null.
		String name = (String)groupCompMap.get(compName);
		if(name != null) {
			if(name.length() == 0) return null;
			else return name;
		}

		String[] names = getTenantNames();
		if(names == null) return null;
		int count = names.length;
		StringBuffer buf = new StringBuffer();
		for(int i = 0;i < count; i++ ){
			if(isComponentExistsUnderTenant(names[i], compName)){
				buf.append(names[i]);
				buf.append(",");
			}
		}
		String comps = buf.toString();

		if(comps.endsWith(",")) {
			comps = comps.substring(0, comps.lastIndexOf(","));
		}
		// Tenants are joined with commas, e.g. a component under A and B caches "A,B".
		groupCompMap.put(compName, comps);
		if(comps.length() == 0) return null;
		return comps;
	}

	public HashSet getAllMsO365ManagedsCompsInManager() {
		HashSet allManagedMSCompNickList = new HashSet();

		String[] serverTypes = discinfo.getServerTypes();
		if (serverTypes != null && serverTypes.length > 0) {
			int stLen = serverTypes.length;
			String[] compArray = null;
			String str = null;
			for (int i = 0; i < stLen; i++) {
				// Check for the appropriate plugins
				if (allowedCompList != null && !allowedCompList.contains(serverTypes[i])) continue;
				compArray = discinfo.getAllServersOfType(serverTypes[i]);
				if (compArray.length > 0) {
					for (int j = 0; j < compArray.length; j++) {
						str = compArray[j];
						StringTokenizer token = new StringTokenizer(str, ":");
						// Only entries of exactly three colon-separated tokens count; the middle
						// token is the nick, with any suffix after its last '_' dropped, e.g.
						// "x:nick_1:y" gives "nick".
						if (token.countTokens() == 3) {
							token.nextToken();
							String nick = token.nextToken();
							int index = nick.lastIndexOf("_");
							if(index > -1) nick = nick.substring(0, index);
							allManagedMSCompNickList.add(nick);
						}
					} // for()
				} // if()
			}
		}
		return allManagedMSCompNickList;
	}

	public List getManagerIndependentComps(User user) {

		List compNames = new ArrayList();
		int size = 0;

		boolean hasAllAccess = false;
		if(user != null) {
			EgUserRole userRole = user.getUserRole();
			hasAllAccess = userRole.hasAllComponentAccess();
		}

		String[] serverTypes = null;
		EgRoleInfo egRoleInfo = EgRoleInfo.getInstance(user);
		serverTypes = egRoleInfo.getServerTypes();

		if(serverTypes != null && serverTypes.length > 0) {
			for(int i = 0; i < serverTypes.length; i++) {
				if(allowedCompList != null && !allowedCompList.contains(serverTypes[i])) continue;
				ArrayList indComps = user.getServersForType(serverTypes[i]);
				if(indComps.size() > 0) compNames.addAll(indComps);
			}
		}
		return compNames;
	}

	public HashMap getAllConfiguredCompsOfTenants(User user) {
		HashMap returnData = new HashMap();
		String[] allTenant = getVariables(detail);
		int tempSize = 0;
		if(allTenant != null) tempSize = allTenant.length;

		ArrayList allComps = new ArrayList();
		String value = null;
		int allCompsSize = 0;
		String[] serverTypes = null;
		EgRoleInfo egRoleInfo = EgRoleInfo.getInstance(user);
		serverTypes = egRoleInfo.getServerTypes();

		if(serverTypes != null && serverTypes.length > 0) {
			for(int k = 0; k < serverTypes.length; k++) {

				String srvType = serverTypes[k];
				// Check for the appropritae plugin
				if(allowedCompList != null && !allowedCompList.contains(srvType)) continue;
				ArrayList indComps = user.getServersForType(srvType);
				if(indComps.size() > 0) allComps.addAll(indComps);
			}
		}
		
		if(allComps != null) {
			allCompsSize = allComps.size();
		}

		if(tempSize > 0 || allCompsSize > 0) {

			String key = null;
			int indexVal = 0;
			Hashtable compTenantName = new Hashtable();
			ArrayList compTenantList = new ArrayList();
			Hashtable compListBasedTenant = new Hashtable();
			ArrayList onlyValuesList = new ArrayList();

			ArrayList tenantNamesList = new ArrayList(Arrays.asList(getTenantNames()));
			Hashtable valuesList = new Hashtable();

			// Storing tenants assigned componetName to componentList based on tenantList
			for(int i =0; i < tempSize; i++) {
				value = allTenant[i];
				String temptenantName = getValue(detail, allTenant[i]);
				if(!StringUtils.isNull(temptenantName)) {
					key = "";
					indexVal = value.indexOf("#");
					if (indexVal > -1) key = value.substring(0, indexVal);
					else key = value;
					onlyValuesList.add(key);
					ArrayList tempValuesList = null;
					if ((tempValuesList = (ArrayList) valuesList.get(key)) != null) {
						tempValuesList.add(temptenantName);
					} else {
						ArrayList tempArray = new ArrayList();
						tempArray.add(temptenantName);
						valuesList.put(key, tempArray);
					}
				}
			}

			// Storing unassigned componentName to tenant name
			for (int j = 0; j < allCompsSize; j++) {
				String tempCompName = (String) allComps.get(j);
				String componentName = tempCompName;
				compTenantList.add(componentName);
				StringTokenizer token = new StringTokenizer(componentName, ":");
				int tokenCount = token.countTokens();
				if(onlyValuesList.contains(componentName)) {
					ArrayList onlyTenantNamesList = null;
					String onlyCompName = "";
					if((onlyTenantNamesList = (ArrayList) valuesList.get(componentName)) != null && !onlyTenantNamesList.isEmpty()) {
						ArrayList tempClBTL = null;
						String onlyTenName = null;
						for(int a = 0, tsize = onlyTenantNamesList.size(); a < tsize; a++) {
							onlyTenName = (String) onlyTenantNamesList.get(a);
							// When a component is under several tenants, compTenantName ends up
							// holding the last one, while compListBasedTenant lists the component
							// under each.
							compTenantName.put(componentName, onlyTenName);
							tempClBTL = null;
							if(onlyTenName != null && onlyTenName.trim().length() > 0) {
								if((tempClBTL = (ArrayList) compListBasedTenant.get(onlyTenName)) != null) {
									tempClBTL.add(componentName);
								} else {
									tempClBTL = new ArrayList();
									tempClBTL.add(componentName);
									compListBasedTenant.put(onlyTenName, tempClBTL);
								}
							}
						}
					}

				} else {
					String onlyCompName = "";
					// Storing tenantNames not assgined componentName To componentList
					if(tokenCount == 3) {
						token.nextToken();
						String compName = token.nextToken();
						String actionType = token.nextToken();
						onlyCompName = compName;
						int index = compName.lastIndexOf("_");
						if(index > -1) {
							onlyCompName = compName.substring(0, index);
						}
						if(onlyCompName != null) {
							compTenantName.put(componentName, onlyCompName);
						}
					}

					ArrayList tempArray = null;
					if (onlyCompName != null && onlyCompName.trim().length() > 0) {

						// A derived name that equals a real tenant name is grouped under
						// "--Default--", though compTenantName keeps the derived name.
						if (tenantNamesList != null && tenantNamesList.contains(onlyCompName)) {
							onlyCompName = "--Default--";
						}

						if ((tempArray = (ArrayList) compListBasedTenant.get(onlyCompName)) != null) {
							tempArray.add(componentName);
						} else {
							tempArray = new ArrayList();
							tempArray.add(componentName);
							compListBasedTenant.put(onlyCompName, tempArray);
						}
					}
				}
				
			}

			returnData.put("msCompNickList", getAllMsO365ManagedsCompsInManager());
			returnData.put("compNameTenantList",compTenantList);
			returnData.put("compNameBasedTenantNames",compTenantName);
			returnData.put("tenantNameBasedCompNamesList",compListBasedTenant);

		}

		return returnData;
	}

	private int findLastFileNumber(String fileName, ArrayList fileNames) {
		int lastFoundFileNumberIndex = 0;
		int tempIndex = 0;
		try {
			if(fileNames == null || fileNames.isEmpty()) return lastFoundFileNumberIndex;
			String tempFileName = null;
			for(int i = 0, len = fileNames.size(); i < len; i++) {
				tempFileName = (String) fileNames.get(i);

				if(tempFileName.startsWith(fileName)) {
					if(tempFileName.equals(fileName)) {
						tempIndex++;
						if(lastFoundFileNumberIndex < tempIndex) lastFoundFileNumberIndex = tempIndex;
					} else {
						int loc = tempFileName.lastIndexOf("_");
						String tempVal = tempFileName.substring(loc + 1);
						try {
							int tVar = Integer.parseInt(tempVal);
							if(tVar == tempIndex) tempIndex++;
							else if(tVar < tempIndex) tempIndex++;
							else {
								continue;
							}
							if(lastFoundFileNumberIndex < tempIndex) lastFoundFileNumberIndex = tempIndex;

						} catch (Exception tempEx) {

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastFoundFileNumberIndex;
	}

	public boolean setValue(String groupName, String compName, String value) {

		checkForUpdate();

		boolean status = false;
		String brlw = rsync;
		if(topoinfo != null){
			if(topoinfo.iniSave)brlw = topoinfo.syncFlag;
			else brlw = topoinfo.gsync;
		}
		synchronized(brlw) {
			status = tenantFilePtr.setValue(groupName,compName,value);
		}
		return status;
	}

	public void saveFile() {

		String brlw = rsync;
		if(topoinfo != null) {
			if(topoinfo.iniSave) brlw = topoinfo.syncFlag;
			else brlw = topoinfo.gsync;
		}
		synchronized(brlw) {
			// Saves only the tenant file; eg_mgrmisc.ini is written separately.
			tenantFilePtr.saveFile();
		}
	}

	public void deleteValue(String groupName,String componentName) {
		if(isNull(groupName) || isNull(componentName)) return;

		checkForUpdate();

		String brlw = rsync;
		if(topoinfo != null){
			if(topoinfo.iniSave)brlw = topoinfo.syncFlag;
			else brlw = topoinfo.gsync;
		}
		synchronized(brlw) {
			tenantFilePtr.deleteValue(groupName,componentName);
		}
	}

	public void deleteValues(String groupName, Vector componentNames) {
		if(isNull(groupName) || componentNames == null || componentNames.isEmpty()) return;

		checkForUpdate();

		String brlw = rsync;
		if(topoinfo != null) {
			if(topoinfo.iniSave) brlw = topoinfo.syncFlag;
			else brlw = topoinfo.gsync;
		}
		synchronized(brlw) {
			tenantFilePtr.deleteValues(groupName, componentNames);
		}
	}

	public void deleteTenants(String tenantNames) {
		Vector componentGroupVal = new Vector();
		String[] array = null;
		String pat = ",";
		array = StringUtils.getTokens(tenantNames, pat);
		int callRename = 0;
		UpdateAndTransmitUserInfo userInfo = null;
		String tempQuery = null;
		String tenantName = null;
		ArrayList modified = new ArrayList();
		for(int i = 0; i < array.length; i++) {
			tenantName = array[i];
			if(tenantName == null || tenantName.equals("")) continue;

			// If TENANT_DETAILS has no variables, the tenant is left in LIST_OF_TENANTS and
			// USER_TENANT untouched.
			String[] allCompsList = getVariables("TENANT_DETAILS");
			if(allCompsList != null) {
				if(callRename == 0 && allCompsList.length > 0) {
					callRename = 1;
				}
				int size = allCompsList.length;
				String value = null;
				for(int j = 0; j < size; j++) {
					value = getValue("TENANT_DETAILS", allCompsList[j]);
					if(value != null && value.equals(tenantName)) {
						componentGroupVal.add(allCompsList[j]);
					}
				}

				deleteValue("LIST_OF_TENANTS",tenantName);
				modified.add(tenantName);

				userInfo = new UpdateAndTransmitUserInfo();
				try {
					tempQuery = "DELETE FROM USER_TENANT WHERE TENANT_NAME='"+escapeSql(tenantName)+"'";
					// A failed database delete is ignored; the ini entries are still removed and
					// saved below.
					boolean status = userInfo.deleteFromDb(tempQuery);
					// Mark the user_tenant table as updated in the MSP model.
					if (status && EgUuidInfo.isMspModel()) {

						String fileName = "eg_mgrmisc.ini";
						String mainFilePath = EgInstallInfo.getInstallDir()+ "/manager/config/" + fileName;

						IniFile iniFile = EgConfigFilesSync.getInstance(mainFilePath, true);
						iniFile.setValue("Table_LastUpdatedTime", "user_tenant", Long.toString(System.currentTimeMillis()));
						iniFile.saveFile();

						EgConfigFilesSync.releaseInstance(iniFile);
					}
				} catch (Exception e) {

				}

				int bufferSize = componentGroupVal.size();
				for(int k = 0; k < bufferSize; k++) {
					deleteValue("TENANT_DETAILS",(String)componentGroupVal.get(k));
				}

				saveFile();
			}

		}
	}

	public void deleteCompsAssoToTenants(String compType, Vector compNames) {
		Vector componentGroupVal = new Vector();
		String[] allCompsList = getVariables("TENANT_DETAILS");
		// This code is added for Unassoigning Component from Tenant.
		if(allCompsList != null && allCompsList.length != 0) {

			ArrayList tenantNameVal = new ArrayList();
			Hashtable compNameList = new Hashtable();
		 	for(int i = 0; i < compNames.size(); i++) {
		 		String compName = (String) compNames.get(i);
		 		for(int j = 0, allCompsSize = allCompsList.length; j < allCompsSize; j++){
						String tCompVal = allCompsList[j];
						String compValue = getValue("TENANT_DETAILS", allCompsList[j]);

						// Here the allCompslist[] has the form temp:temp1#temp2.e.g  msexchangetracebyid1:test1#SAMPLE_TRACE_GROUP78
						if(tCompVal != null && tCompVal.startsWith(compType + ":" + compName + "#")) {
							if(tenantNameVal.indexOf(compValue) >= 0) {
								ArrayList tempArray = (ArrayList) compNameList.get(compValue);
								tempArray.add(tCompVal);
								compNameList.put(compValue,tempArray);
							} else {
								ArrayList tempArray = new ArrayList();
								tempArray.add(tCompVal);
								compNameList.put(compValue,tempArray);
								componentGroupVal.add(allCompsList[j]);
								tenantNameVal.add(compValue);
							}
						}
				}
			}

			for(int k = 0; k < componentGroupVal.size(); k++) {
				deleteValue("TENANT_DETAILS",(String)componentGroupVal.get(k));
			}

			if(compNameList != null && compNameList.size() > 0) {
				ArrayList compListTemp = new ArrayList();
				for (String key : (Set<String>) compNameList.keySet()) {
					compListTemp.add(key);
				}

				for(int a =0; a < compListTemp.size(); a++) {
					String tmpstr = (String) compListTemp.get(a);
					ArrayList getComponentCompNames = (ArrayList) compNameList.get(tmpstr);
					// Read after the deletes above, but this may be the list cached in
					// compGroupMap before them.
					ArrayList tpListComps = getAllComponentsUnderTenant(tmpstr);
					if(tpListComps != null && !tpListComps.isEmpty()) {
						if(getComponentCompNames == null || getComponentCompNames.isEmpty()) continue;
						int len = getComponentCompNames.size();
						// The tenant is dropped from LIST_OF_TENANTS only when the matched keys
						// number as many as the components it had.
						if(tpListComps.size() == len) {
							deleteValue("LIST_OF_TENANTS", tmpstr);
						}

					}
				}
			}
			saveFile();
		}
	}

	public String renameTenant(String tenantName, String newTenantName) {
		// Always returns "true"; a failed database update is swallowed.
		String ret = "true" ;
		// foo reads the file directly for the old keys; all writes go through the shared instance
		// foo1, which must be released after saving.
		IniFile foo = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_msdashboard.ini");
		IniFile foo1 = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_msdashboard.ini");
		foo1.deleteValue("LIST_OF_TENANTS",tenantName);
		foo1.setValue("LIST_OF_TENANTS",newTenantName,newTenantName);

		UpdateAndTransmitUserInfo userInfo = new UpdateAndTransmitUserInfo();
		try {
			String tempQuery = "UPDATE USER_TENANT SET TENANT_NAME='"+escapeSql(newTenantName)+"' WHERE TENANT_NAME='"+escapeSql(tenantName)+"'";
			boolean status = userInfo.dbupdate(tempQuery);
			// Mark the user_tenant table as updated in the MSP model.
			if (status && EgUuidInfo.isMspModel()) {

				String fileName = "eg_mgrmisc.ini";
				String mainFilePath = EgInstallInfo.getInstallDir()+ "/manager/config/" + fileName;

				IniFile iniFile = EgConfigFilesSync.getInstance(mainFilePath, true);
				iniFile.setValue("Table_LastUpdatedTime", "user_tenant", Long.toString(System.currentTimeMillis()));
				iniFile.saveFile();

				EgConfigFilesSync.releaseInstance(iniFile);
			}
		} catch (Exception e) {

		}
		Vector tempKeys = foo.getVariables("TENANT_DETAILS",true);
		Vector tempVal = foo.getAllValues("TENANT_DETAILS");
		if(tempKeys != null && tempKeys.size() > 0 && tempVal != null && tempVal.size() > 0) {
			for(int i = 0, size = tempVal.size(); i < size; i ++) {
				// Relies on tempKeys and tempVal being index-aligned. The tenant suffix after the
				// last '#' is swapped, e.g. "msexchangetracebyid1:test1#A" becomes
				// "msexchangetracebyid1:test1#B", and the value becomes the new name.
				if(tempVal.get(i).toString().equals(tenantName)) {
					String formerKey = (String) tempKeys.get(i);
					foo1.deleteValue("TENANT_DETAILS", formerKey);
					// A key without '#' makes lastIndexOf return -1 and substring throw.
					formerKey = formerKey.substring(0, formerKey.lastIndexOf("#"));
					String key = formerKey + "#" + newTenantName;
					foo1.setValue("TENANT_DETAILS",key, newTenantName);
				}
			}
		}

		foo = null;
		foo1.saveFile();
		EgConfigFilesSync.releaseInstance(foo1);
		return ret;
	}

	public ArrayList getContentOfTenant(String tenantName){

		IniFile ptr =null;
		// Reads the file fresh on each call, bypassing the cached tenantFilePtr and its lock.
		ptr = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_msdashboard.ini");
		String[] all = ptr.getVariables("TENANT_DETAILS");
		ArrayList files = new ArrayList();
		String tempString = null;
		String displayString = null;
		int tempIndex = 0;
		if(all != null && all.length > 0) {
			for(int i = 0, len = all.length; i < len; i++) {
				tempString = ptr.getValue("TENANT_DETAILS", all[i]);
				if(tempString != null && !tempString.equals("")) {
					if(tempString.equals(tenantName)) {
						displayString = all[i];
						if(displayString.indexOf("#") > -1) {
							tempIndex = displayString.lastIndexOf("#");
							displayString = displayString.substring(0, tempIndex);
						}
						files.add(displayString);
					}
				}
			}
		}
		return files ;
	}

	public HashMap getAllConfiguredCompsOfTenants() {
		HashMap returnData = new HashMap();

		String[] allTenant = getVariables(detail);
		if(allTenant != null) {

			int tempSize = allTenant.length;
			if(tempSize > 0) {
				String value = null;
				String key = null;
				int indexVal = 0;
				Hashtable compTenantName = new Hashtable();
				ArrayList compTenantList = new ArrayList();
				Hashtable compListBasedTenant = new Hashtable();
				for(int i =0; i < tempSize; i++) {
					value = allTenant[i];
					String oldvalue = value;
					// Every key must contain ':', otherwise substring throws; the type before it
					// is filtered by allowedCompList when that list is set.
					String tempval = value.substring(0, value.indexOf(":"));
					if(allowedCompList != null && !allowedCompList.contains(tempval)) continue;
					key = "";
					indexVal = value.lastIndexOf("#");
					// The last '#' is used here, so only the tenant suffix is dropped.
					if (indexVal > -1) key = value.substring(0, indexVal);
					else key = value;

					compTenantList.add(key);

					String temptenantName = getValue(detail, oldvalue);
					compTenantName.put(key, temptenantName);

					ArrayList tempArray = null;
					if((tempArray = (ArrayList) compListBasedTenant.get(temptenantName)) != null) {
						tempArray.add(key);
					} else {
						tempArray = new ArrayList();
						tempArray.add(key);
						compListBasedTenant.put(temptenantName, tempArray);
					}
				}

				returnData.put("compNameTenantList",compTenantList);
				returnData.put("compNameBasedTenantNames",compTenantName);
				returnData.put("tenantNameBasedCompNamesList",compListBasedTenant);
			}
		}
		return returnData;
	}

	public static void main(String[] args) {

	}
}
