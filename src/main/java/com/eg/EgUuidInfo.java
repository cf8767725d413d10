package com.eg;

import com.zenrero.EgUserRole;

import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErUserData;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class EgUuidInfo{

	public static ConcurrentHashMap userSuperOrgMap = new ConcurrentHashMap(); // stores whether a nick is superuser or not.
	public static ConcurrentHashMap isuserOrgMap = new ConcurrentHashMap(); // stores whether the given nick is organization or not.
	public static ConcurrentHashMap userMap = new ConcurrentHashMap(); // stores whether the given nick is user or not.
	public static ConcurrentHashMap userOuRole = new ConcurrentHashMap();
	public static ConcurrentHashMap sharedRolCoUsersMap = new ConcurrentHashMap();
	public static String expSync = new String("expSync");
	public static long lastExpiredCheckTime= 0;
	public static TreeSet expiredUsersSet = new TreeSet();
	EgUserRole eguserrole= null;
	private static IniFile uuidFileObj;
	private static long lastModifiedTime;
	private static long lastSize;
	private static String mySync = new String("mysync");
	private static String sync = new String("sync");
	private static String uuidFile = EgConfigInfo.egMgrConfigDir + "eg_uuid.ini";
	private static String uuidSection = new String("uuid_Section");
	private static String eGEnterprise = "egenterprise";
	private static String _UUID = "UUID";
	private static String ORG_UUID = "ORG_UUID";
	private static String ORG_DETAILS = "ORG_EXPIRY_DATE";
	private static String USER_ORG_MAPPING = "ORGANIZATION_MAPPING";
	private static String SHARE_ROLES = "SHARE_ROLES";
	private static String SHARE_ROLES_NAMES = "SHARE_ROLES_NAMES";
	private static String USER_ORG_MAPPING_SEPRATOR = "~EG~";
	private TreeSet subOuTreeSet = new TreeSet();
	private static List shareRolesList = new ArrayList();
	private static List shareRoleUsersList = new ArrayList();
	private static List superOrgsList = new ArrayList();
	private static List subOrgsList = new ArrayList();
	private static List usersOnlyList = new ArrayList();
	private static ConcurrentHashMap userOrgMap = new ConcurrentHashMap();
	private static ConcurrentHashMap allUsersRoleTypeMap = new ConcurrentHashMap();
	private static ConcurrentHashMap allUsersExpiryMap = new ConcurrentHashMap();
	private static HashMap allUserOrgsMap = new HashMap();
	private static HashMap allUsersMapping = new HashMap();
	private static HashMap allOrgOuMapping = new HashMap();
	private ArrayList csvDataForLicenseUsage = new ArrayList();
	private String currentDateFormat = getCurrentDateFormat();
	private static String unlimited = "Unlimited";
	private static boolean isMgrConcUserBased = EgInstallInfo.isconcurrentUserLicense;
	private static boolean isMgrNamedUserBased = EgInstallInfo.isnamedUserLicense;
	IniFile userCompMapIni = null;
	String[] userNameVars = null;
	private ArrayList availUsersList = null;
	private static boolean isUserBasedLicense = new EgUsersInfo().isUserBasedLicense();
	private static boolean isEndPointNames = EgInstallInfo.isEUCEndPointsLicense;
	private static boolean iso365Lic = EgInstallInfo.isO365UsersLicense;
	private static ConcurrentHashMap allOUExpiryMap = new ConcurrentHashMap();
	private static ArrayList expiredUserList = new ArrayList();
	private static List allDBUsersList = new ArrayList();
	EgCertUsage certUsage = null;



	/**
	 * Every new instance checks the uuid file and may rebuild the shared static caches before
	 * first use.
	 */
	public EgUuidInfo() {
		checkForUpdate();
	}

	private void initUserComp() {
		if (userCompMapIni == null) {
			userCompMapIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini");
			// Get the variables.
			userNameVars = userCompMapIni.getVariables("Users_Allowed_Count");
			availUsersList = new ArrayList(Arrays.asList(userNameVars));
		}
	}

	private void initDisc() {
		synchronized (mySync) {
			long now = lastModified();
			long sz = lastSize();
			// The file is re-read only when its time or size changed. The stored time and size are
			// updated here, before the rebuild, so checkForUpdate calls during the rebuild return
			// false.
			if (now != lastModifiedTime || sz != lastSize) {
				uuidFileObj = new IniFile(uuidFile);
				lastModifiedTime = now;
				lastSize = sz;
			}
		}
		// Every memo map (userSuperOrgMap, isuserOrgMap, userMap and the rest) is emptied so no
		// lookup keeps an answer from the old file.
		allUsersRoleTypeMap.clear();
		allDBUsersList.clear();
		superOrgsList.clear();
		subOrgsList.clear();
		usersOnlyList.clear();
		shareRolesList.clear();
		userOrgMap.clear();
		allOUExpiryMap.clear();
		allUserOrgsMap.clear();
		allUsersMapping.clear();
		allOrgOuMapping.clear();
		allUsersExpiryMap.clear();
		shareRoleUsersList.clear();
		userSuperOrgMap.clear();
		isuserOrgMap.clear();
		userMap.clear();
		userOuRole.clear();
		sharedRolCoUsersMap.clear();
		expiredUserList.clear();

		// re-initialize
		getAllUserRoleMap();
		getAllSuperOrgsList(false);
		getAllSubOrgsList(false);
		getUsersOnlyList(false);
		getShareRolesList(false);
		getUserOrgMap(false);
		getShareRoleUersList(false);
		getAllUserOrgsMapping(false);
		getExpiryDateOfAllUser();
		getExpiryDateForAllOU();
		getAllUsersMapping();
		getAllOrgOuMapping();
		getUserExpired(); 
	}

	public long lastModified() {
		return IniFile.getLastModified(uuidFile);
	}

	public long lastSize() {
		return IniFile.getLastSize(uuidFile);
	}

	/**
	 * Checks if the file modified time is more thant the old modified time. If so initializes the class.
	 * 
	 * Return True if some thing get initialized; otherwise false
	 */
	public boolean checkForUpdate() {
		// Unlocked fast path: a file with unchanged time and size costs no lock. The check is
		// repeated under mySync so only one thread rebuilds the caches after a change.
		long now = lastModified();
		long sz = lastSize();
		if (now == lastModifiedTime && sz == lastSize) {
			return false;
		}

		synchronized (mySync) {
			// some other may have altered the initializations
			now = lastModified();
			sz = lastSize();
			if (now == lastModifiedTime && sz == lastSize) {
				return false;
			}

			// Initialize, as file is changed
			initDisc();
			// initDisc takes mySync again; Java monitors are reentrant, so this thread does not
			// block on its own lock.
			return true;
		}
	}

	/**
	 * For all the organizations and sub organizations get the expiry date and update the hashtable allOUExpiryMap
	 */
	private void getExpiryDateForAllOU() {
		Date currentDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date oDate = new Date();
		ArrayList arlSuper = null;
		synchronized (sync) {
			if (superOrgsList != null && !superOrgsList.isEmpty()) {
				// A copy is taken under sync because loaders replace superOrgsList under the same
				// lock while the loop runs.
				arlSuper = (ArrayList) ((ArrayList) superOrgsList).clone();
			}
		}
		if (arlSuper != null && arlSuper.isEmpty() != true) {
			int superSize = arlSuper.size();
			for (int iSuper = 0; iSuper < superSize; iSuper++) {
				String orgName = (String) arlSuper.get(iSuper);
				String expDate = getExpiryDateForOU(orgName, false);
				try {
					// The day is padded to 23:59:59, so an org stays valid through its whole
					// expiry day. For example, "03/15/2030" expires after 03/15/2030 23:59:59. If
					// parsing fails, as it does for an empty date, oDate keeps its previous value.
					oDate = sdf.parse(expDate + " 23:59:59");
				} catch (Exception e) {
				}

				// "12/12/9999" means never expires. true in allOUExpiryMap means not expired.
				if (!expDate.equalsIgnoreCase("12/12/9999") && oDate.compareTo(currentDate) < 0) {
					allOUExpiryMap.put(orgName, new Boolean(false));
				} else {
					allOUExpiryMap.put(orgName, new Boolean(true));
				}
				ArrayList arlSub = getAllSubOrgsAndUsers(orgName, false);
				int subSize = arlSub.size();
				for (int iSub = 0; iSub < subSize; iSub++) {
					String sub = (String) arlSub.get(iSub);
					if (isOrg(sub, false)) {
						expDate = getExpiryDateForOU(sub, false);
						try {
							oDate = sdf.parse(expDate + " 23:59:59");
						} catch (Exception e) {
						}

						if (!expDate.equalsIgnoreCase("12/12/9999") && oDate.compareTo(currentDate) < 0) {
							allOUExpiryMap.put(sub, new Boolean(false));
						} else {
							allOUExpiryMap.put(sub, new Boolean(true));
						}
					}
				}
			}// end of for

		}
	}

	/**
	 * Loads all the super organizations from the ORG_UUID section of the uuid file.
	 */
	public void getAllSuperOrgsList() {
		getAllSuperOrgsList(true);
	}

	public void getAllSuperOrgsList(boolean refresh) {
		if (refresh)
			checkForUpdate();

		String[] allOrgs = null;
		synchronized (mySync) {
			allOrgs = uuidFileObj.getVariables(ORG_UUID);
		}
		synchronized (sync) {
			// The list is replaced, never changed in place, so readers that clone under sync
			// always see a complete list.
			superOrgsList = (allOrgs != null ? new ArrayList(Arrays.asList(allOrgs)) : new ArrayList());
		}
	}

	public List getAllSuperOrgs() {
		ArrayList allSuperOrgs = new ArrayList();
		synchronized (sync) {
			if (superOrgsList != null && !superOrgsList.isEmpty()) {
				allSuperOrgs = (ArrayList) ((ArrayList) superOrgsList).clone();
			}
		}
		return allSuperOrgs;
	}
	
	/**
	 * Get all the super organizations to which the given nick is subscribed
	 */
	public ArrayList getSuperUsersOfGivenNick(String nick){
		ArrayList arlSubscribed=new ArrayList();
		Vector vlSuperServers;
		EgUserElementsInfo egUEI= new EgUserElementsInfo();
		//The list of the super organizations
		ArrayList arlSuperOrgs=null;
		synchronized(sync){
			if(superOrgsList != null && !superOrgsList.isEmpty()){
			arlSuperOrgs=(ArrayList)((ArrayList)superOrgsList).clone();
		       }
		}
		if(arlSuperOrgs != null && !arlSuperOrgs.isEmpty()){
		Iterator iter=arlSuperOrgs.iterator();
		while (iter.hasNext()){
			 String superOrg = iter.next().toString();
			 // egenterprise is never reported as a subscribing super org.
			 if(!superOrg.equalsIgnoreCase("egenterprise")) {   
			ErUserData udata=new ErUserData(superOrg,false);
			//Server Components
			vlSuperServers=udata.getServerNames();
			ArrayList arlunixcompList = new ArrayList();
			if(vlSuperServers !=null){
				int vsSize = vlSuperServers.size();
				for(int iVs = 0; iVs < vsSize; iVs++){
					String temp = (vlSuperServers.get(iVs)).toString();
					// Only the part before the first ":" is compared with nick, so each server
					// name must contain ":".
					temp = temp.substring(0,temp.indexOf(":"));
					arlunixcompList.add(temp);
				}
			}
			  // get all remote agents
			ArrayList remoteLstnrList = egUEI.getRemoteAgentsForUser(superOrg);
			// get all external agents
			ArrayList externalLstnrList = egUEI.getExternalAgentsForUser(superOrg);

			if(externalLstnrList != null){
	        	  arlunixcompList.addAll(externalLstnrList);
	        }

			if(remoteLstnrList != null){
	        	  arlunixcompList.addAll(remoteLstnrList);
	        }

						
			// nick matches as a server name, or as an external or remote agent of the org.
			if(arlunixcompList.contains(nick)){
				arlSubscribed.add(superOrg);
			}
		}
	}
  }
		return arlSubscribed;
	}

	public void getAllSubOrgsList() {
		getAllSubOrgsList(true);
	}

	public void getAllSubOrgsList(boolean refresh) {
		if (refresh)
			checkForUpdate();

		String[] allOrgs = null;
		synchronized (mySync) {
			allOrgs = uuidFileObj.getVariables(ORG_DETAILS);
		}
		synchronized (sync) {
			subOrgsList = (allOrgs != null ? new ArrayList(Arrays.asList(allOrgs)) : new ArrayList());
		}
	}

	/**
	 * Users which not organization are called as user
	 */
	public void getUsersOnlyList() {
		getUsersOnlyList(true);
	}

	public void getUsersOnlyList(boolean refresh) {
		if (refresh)
			checkForUpdate();

		String[] users = null;
		synchronized (mySync) {
			users = uuidFileObj.getVariables(USER_ORG_MAPPING);
		}
		synchronized (sync) {
			usersOnlyList = (users != null ? new ArrayList(Arrays.asList(users)) : new ArrayList());
			// Users-only means names in ORGANIZATION_MAPPING that are not also in ORG_EXPIRY_DATE,
			// so subOrgsList must already be loaded.
			if (subOrgsList != null && !subOrgsList.isEmpty()) {
				usersOnlyList.removeAll(subOrgsList);
			}
		}
	}

	// Association list, get all variables and values
	public void getUserOrgMap() {
		getUserOrgMap(true);
	}

	public void getUserOrgMap(boolean refresh) {
		if (refresh)
			checkForUpdate();

		String[] users = null;
		Vector vec = null;
		synchronized (mySync) {
			// Names and values are read under one mySync hold, so both come from the same file
			// object. Value i must belong to name i.
			users = uuidFileObj.getVariables(USER_ORG_MAPPING);
			vec = uuidFileObj.getAllValues(USER_ORG_MAPPING);
		}
		if (users != null) {
			ConcurrentHashMap map = new ConcurrentHashMap();
			for (int iUsers = 0; iUsers < users.length; iUsers++) {
				map.put(users[iUsers], (String) vec.get(iUsers));
			}

			synchronized (sync) {
				userOrgMap = map;
			}
		}
	}

	public void getShareRolesList() {
		getShareRolesList(true);
	}

	public void getShareRolesList(boolean refresh) {
		if (refresh)
			checkForUpdate();

		String[] roles = null;
		synchronized (mySync) {
			roles = uuidFileObj.getVariables(SHARE_ROLES);
		}

		if (roles != null) {
			ArrayList list = new ArrayList();
			for (int iRoles = 0; iRoles < roles.length; iRoles++) {
				// SHARE_ROLES names must be numeric; a non-numeric name throws
				// NumberFormatException out of this method. When the section is absent, the
				// previous list is kept.
				list.add(Long.valueOf(Long.parseLong(roles[iRoles])));
			}
			synchronized (sync) {
				shareRolesList = list;
			}
		}
	}

	/*
	 * Get all the users with a share role whose direct OU is not the enterprise organization.
	 */
	public void getShareRoleUersList() {
		getShareRoleUersList(true);
	}

	public void getShareRoleUersList(boolean refresh) {
		ArrayList list = new ArrayList();
		try {
			String roleName = "";
			String superOrg = "";
			if (allUsersRoleTypeMap != null && !allUsersRoleTypeMap.isEmpty()) {

				Vector role = EgUserRole.getAllRoles();
				Iterator it = allUsersRoleTypeMap.keySet().iterator();

				while (it.hasNext()) {
					roleName = (String) it.next();
					superOrg = getDirectDependentOU(roleName, false);
					// A user is listed when its role is a share role and its direct OU is blank,
					// null or anything other than egenterprise.
					if (isShareRole((String) allUsersRoleTypeMap.get(roleName), role, refresh) && (superOrg == null || superOrg.trim().length() == 0 || (superOrg != null && !superOrg.equalsIgnoreCase( "egenterprise")))) {
						list.add(roleName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		synchronized (sync) {
			shareRoleUsersList = list;
		}
	}

	public static boolean isMspModel() {
		boolean isMsp = false;
		String EgMgrModel = EgMgrInit.eGMgrModel;
		if (EgMgrModel != null) {
			if (EgMgrModel.equalsIgnoreCase("MSP")) {
				isMsp = true;
			}
		}
		return isMsp;
	}

	public static boolean shareNickAcrossOU() {
		boolean isshareNickAcrOU = false;
		IniFile miscIniFile = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_mgrmisc.ini");
		String shareNickAcrossOU = miscIniFile.getValue("MISC_ARGS", "ShareCompsAcrossOU");
		// The setting is case-insensitive "yes" or "true". The file is read on every call.
		if ((shareNickAcrossOU != null) && (shareNickAcrossOU.equalsIgnoreCase("yes") || shareNickAcrossOU.equalsIgnoreCase("true"))) {
			isshareNickAcrOU = true;
		}
		return isshareNickAcrOU;
	}

	public static boolean autoCreateZone() {
		boolean isAutoCreateZone = false;
		IniFile miscIniFile = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_mgrmisc.ini");
		String autoCreateZoneForUser = miscIniFile.getValue("MISC_ARGS", "autoCreateZoneForUser");
		if ((autoCreateZoneForUser != null) && (autoCreateZoneForUser.equalsIgnoreCase("yes") || autoCreateZoneForUser.equalsIgnoreCase("true"))) {
			isAutoCreateZone = true;
		}
		return isAutoCreateZone;
	}

	public boolean isSuperOrg(String nick) {
		return isSuperOrg(nick, true);
	}

	/**
	 * Checks whether it is super organizations in the system based on all super organization list
	 */
	public boolean isSuperOrg(String nick, boolean refresh) {
		if (refresh)
			checkForUpdate();

		if (nick == null || nick.length() == 0) {
			return false;
		}

		// Answers, including false, are cached per nick until the next reload clears
		// userSuperOrgMap. If the list is empty, the answer is false and is cached too.
		Boolean val = (Boolean) userSuperOrgMap.get(nick);
		if (val != null) {
			return val.booleanValue();
		}

		boolean isSuper = false;
		synchronized (sync) {
			if (superOrgsList != null && !superOrgsList.isEmpty()) {
				isSuper = (superOrgsList != null && superOrgsList.contains(nick));
			}
			userSuperOrgMap.put(nick, new Boolean(isSuper));
		}
		return isSuper;
	}

	public boolean isOrg(String nick) {
		return isOrg(nick, true);
	}

	/**
	 * Checks whether it is organizations in the system based on all organization list
	 */
	public boolean isOrg (String nick , boolean refresh)
	{
		if(refresh) checkForUpdate();
		if(nick==null || nick.length()==0) return false;
		// Cached per nick in isuserOrgMap until the next reload, the same as isSuperOrg.
		Boolean val=(Boolean)isuserOrgMap.get(nick);
		if (val!=null) return val.booleanValue();
		boolean is=false;
		synchronized(sync)
		{
			if(subOrgsList != null && subOrgsList.isEmpty() != true){
				is=(subOrgsList!=null && subOrgsList.contains(nick));
		    }
			isuserOrgMap.put(nick,new Boolean(is));
		}
		return is;
	}

	public boolean isUser(String nick) {
		return isUser(nick, true);
	}

	/**
	 * Checks whether it is users in the system based on all user's list except the organizations
	 */
	
	public boolean isUser(String nick, boolean refresh) {
		if (refresh)
			checkForUpdate();
		if (nick == null || nick.length() == 0) {
			return false;
		}
		// Cached per nick in userMap until the next reload.
		Boolean val = (Boolean) userMap.get(nick);
		if (val != null) {
			return val.booleanValue();
		}
		boolean is = false;
		synchronized (sync) {
			if (usersOnlyList != null && !usersOnlyList.isEmpty()) {
				is = (usersOnlyList != null && usersOnlyList.contains(nick));
			}
			userMap.put(nick, new Boolean(is));
		}
		return is;
	}
	private void getUserExpired() {
		
		ResultSet rset;
		EgDbAdapterUI dbAdptr = EgDbAdapterTypeUI.getObject();
		dbAdptr.setConnection();
		try {
			rset = dbAdptr.selectValidityPeriod();
			// A negative day count means expired. Only a reload clears expiredUserList, so these
			// rows are appended to an emptied list.
			if (EgInstallInfo.isSuperManager) {
				while (rset.next()) {
					String userId = rset.getString("user_id");
					int iDays = rset.getInt("days");
					if (iDays < 0) {
						expiredUserList.add(userId);
					}
				}
			} else {
				while (rset.next()) {
					String userId = rset.getString("user_id");
					long iDays = rset.getLong("days");
					if (iDays < 0) {
						expiredUserList.add(userId);
					}
				}
			}
			if ( rset != null ) {
				rset.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The catch swallows query errors, so the connection is always released. A failure
		// mid-loop leaves a partial list.
		dbAdptr.releaseConnection(false);
		EgDbAdapterTypeUI.releaseObject(dbAdptr);
	}

	public boolean isUserExpired(String userID) {
		boolean expired = false;
		if (userID != null && userID.length() > 0) {
			synchronized (sync) {
				expired = (expiredUserList != null && expiredUserList.contains(userID));
			}
		}
		return expired;
	}

	/**
	 * Gets the user expiry date from the cached expiry map
	 */
	public String getExpiryDateOfUser(String user) {
		String expiryDate = "";
		if (user != null && user.trim().length() > 0) {
			synchronized (sync) {
				// Returns null for a user that has no entry, and "" for blank input.
				expiryDate = (String) allUsersExpiryMap.get(user);
			}
		}

		return expiryDate;
	}

	public HashMap getExpiryDateOfAllUser() {
		return getExpiryDateOfAllUser(true);
	}

	public HashMap getExpiryDateOfAllUser(boolean refresh) {
		// Without refresh, a non-empty cache is served without a query. An empty cache always
		// triggers a query.
		if (!refresh && allUsersExpiryMap != null && allUsersExpiryMap.size() > 0) {
			HashMap expiryMap = new HashMap();
			expiryMap.putAll(allUsersExpiryMap);
			return expiryMap;
		}

		String userId = "";
		String expiryDate = "";

		ResultSet rset;
		EgDbAdapterUI dbAdptr = EgDbAdapterTypeUI.getObject();
		dbAdptr.setConnection();
		try {
			rset = dbAdptr.selectValidityPeriod();
			 //user_valid_till
			while ( rset.next() ) {
				userId		= rset.getString ( "user_id" );
				expiryDate		= rset.getString ("user_valid_till");
				// Built-in accounts are never given an expiry entry.
				if(!userId.equals("admin") && !userId.equals("supermonitor") && !userId.equals("egsm") && !userId.equals("egenterprise")){
					allUsersExpiryMap.put(userId, expiryDate);
				}
				
			}
			if ( rset != null ) {
				rset.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		dbAdptr.releaseConnection(false);
		EgDbAdapterTypeUI.releaseObject(dbAdptr);
		// Callers get a copy, so changes they make never reach the cache.
		HashMap expiryMap = new HashMap();
		expiryMap.putAll(allUsersExpiryMap);
		return expiryMap;
	}

	public String getExpiryDateForOU(String ou) {
		return getExpiryDateForOU(ou, true);
	}

	public String getExpiryDateForOU(String ou, boolean refresh) {
		if (refresh)
			checkForUpdate();

		String expiry = "";
		String values = null;
		synchronized (mySync) {
			values = uuidFileObj.getValue(ORG_DETAILS, ou);
		}
		// An OU with no ORG_EXPIRY_DATE entry gets "", which getExpiryDateForAllOU cannot parse.
		if (values != null && values.length() > 0) {
			expiry = values;
		}
		return expiry;
	}

} // End of the class EgUuidInfo
