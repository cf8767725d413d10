/*
 * Holds a shared, static in-memory view of the organization hierarchy stored in eg_uuid.ini (super
 * organizations, organizational units, plain users and each entry's direct parent), together with
 * user roles and validity dates read from the database, and answers hierarchy, role and expiry
 * questions from that view. Most public getters first call checkForUpdate, which compares the
 * file's modification time and size with the stored pair; when either differs, initDisc clears
 * every cache and refills them in a fixed order, because later caches are derived from earlier
 * ones. Reads of the parsed file are guarded by the mySync lock and reads or swaps of the derived
 * lists by sync, while per-name answers are memoized in static maps that each reload clears. On
 * top of this view the class builds JSON trees and CSV lines for license usage and for the
 * user-management panels, removes a deleted user's entries from many config files and tables, and
 * records agent nicks and IPs in the same uuid file.
 */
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
import com.zenrero.util.StringUtils;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Set;
import com.zenrero.util.DateUtil;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import java.util.HashSet;
import com.zenrero.monitor.EgCustomDashboardModel;
import com.zenrero.monitor.EgCustomModel;
import java.util.Map;
import java.util.StringTokenizer;
import zenrero.EgUIUtils;
import zenrero.UserScope;
import zenrero.ZoneInfoBeanAdmin;

/**
 * All hierarchy state below is static, so every instance sees and refreshes the same data;
 * instance fields only hold per-use helpers such as the CSV accumulator, the allowed-count ini,
 * the date pattern and the certificate-usage object. Creating an instance is cheap unless the uuid
 * file changed, because the constructor only triggers a reload in that case.
 */
public class EgUuidInfo{

	public static ConcurrentHashMap userSuperOrgMap = new ConcurrentHashMap(); // stores whether a nick is superuser or not.
	public static ConcurrentHashMap isuserOrgMap = new ConcurrentHashMap(); // stores whether the given nick is organization or not.
	public static ConcurrentHashMap userMap = new ConcurrentHashMap(); // stores whether the given nick is user or not.
	/**
	 * Memo of hasOURole answers per name. It is filled lazily with TRUE or FALSE and cleared on
	 * every reload, so an answer never outlives the shareRoleUsersList it was computed from.
	 */
	public static ConcurrentHashMap userOuRole = new ConcurrentHashMap();
	/**
	 * Memo of getSharedRoleCoUsersList results keyed by the queried name. The cached list object
	 * itself is returned to callers, so a caller that changes it changes the answer later callers
	 * get until the next reload clears the map.
	 */
	public static ConcurrentHashMap sharedRolCoUsersMap = new ConcurrentHashMap();
	/**
	 * Lock for lastExpiredCheckTime and expiredUsersSet. new String creates a distinct object, so
	 * code elsewhere that locks on the interned literal "expSync" does not contend for this lock;
	 * the same reasoning applies to mySync and sync below.
	 */
	public static String expSync = new String("expSync");
	/**
	 * Wall-clock milliseconds of the last expired-user database query.
	 * getAllExpiredUsersAndHierarch returns the cached expiredUsersSet while fewer than two
	 * minutes have passed since this time.
	 */
	public static long lastExpiredCheckTime= 0;
	/**
	 * Expired users plus all their ancestor organizations, as built by
	 * getAllExpiredUsersAndHierarch; the set is replaced as a whole rather than edited, so a set
	 * already handed out is not changed by a later refresh.
	 */
	public static TreeSet expiredUsersSet = new TreeSet();
	EgUserRole eguserrole= null;
	/**
	 * The parsed eg_uuid.ini. It is replaced only inside initDisc, when the file's modification
	 * time or size differs from the stored pair, and every read of it in this class happens while
	 * holding mySync.
	 */
	private static IniFile uuidFileObj;
	/**
	 * Modification time and size of the uuid file at the last load; a change is detected only when
	 * one of these two differs from the file's current values.
	 */
	private static long lastModifiedTime;
	private static long lastSize;
	/**
	 * Guards uuidFileObj and the stored time and size; both checkForUpdate and initDisc take it,
	 * and initDisc's nested block re-enters it on the same thread.
	 */
	private static String mySync = new String("mysync");
	/**
	 * Guards the derived lists and maps (superOrgsList, subOrgsList, usersOnlyList,
	 * shareRolesList, shareRoleUsersList, userOrgMap, expiredUserList); they are swapped for new
	 * objects under this lock and cloned or copied under it before being walked.
	 */
	private static String sync = new String("sync");
	/**
	 * Full path of the uuid file; EgConfigInfo.egMgrConfigDir must already end with a path
	 * separator because the name is appended directly.
	 */
	private static String uuidFile = EgConfigInfo.egMgrConfigDir + "eg_uuid.ini";
	private static String uuidSection = new String("uuid_Section");
	private static String eGEnterprise = "egenterprise";
	private static String _UUID = "UUID";
	/**
	 * Section listing the super organizations by name; its values are their UUIDs, which
	 * getUuidForOrgName returns.
	 */
	private static String ORG_UUID = "ORG_UUID";
	/**
	 * Section whose variable names are the organizations, with an expiry date in MM/dd/yyyy form
	 * as value; getExpiryDateForAllOU also reads super organizations from it, and subOrgsList and
	 * isOrg are based on its names.
	 */
	private static String ORG_DETAILS = "ORG_EXPIRY_DATE";
	/**
	 * Section mapping every user and organizational unit to its direct parent; a blank value marks
	 * an entry with no parent, which the chain builders treat as the top.
	 */
	private static String USER_ORG_MAPPING = "ORGANIZATION_MAPPING";
	/**
	 * Section whose variable names are numeric admin-permission values; a role whose admin
	 * permission is one of them is a share role.
	 */
	private static String SHARE_ROLES = "SHARE_ROLES";
	private static String SHARE_ROLES_NAMES = "SHARE_ROLES_NAMES";
	/**
	 * Joins the ancestor names of one entry; for example a user u1 under OU2, itself under OU1,
	 * gets the chain OU2~EG~OU1 in allUserOrgsMap.
	 */
	private static String USER_ORG_MAPPING_SEPRATOR = "~EG~";
	/**
	 * Per-instance accumulator for getAllSubOUForOU; the outermost call replaces it and every
	 * nested call adds to the same set.
	 */
	private TreeSet subOuTreeSet = new TreeSet();
	/**
	 * Share-role admin permissions as Long values, parsed from the SHARE_ROLES variable names.
	 */
	private static List shareRolesList = new ArrayList();
	/**
	 * Plain users whose role is a share role and whose direct unit is not the eGEnterprise
	 * organization, built by getShareRoleUersList.
	 */
	private static List shareRoleUsersList = new ArrayList();
	/**
	 * Names from the ORG_UUID section, i.e. the super organizations.
	 */
	private static List superOrgsList = new ArrayList();
	/**
	 * Names from the ORG_EXPIRY_DATE section; isOrg answers from this list.
	 */
	private static List subOrgsList = new ArrayList();
	/**
	 * Names in ORGANIZATION_MAPPING that are not in subOrgsList; isUser answers from this list.
	 */
	private static List usersOnlyList = new ArrayList();
	/**
	 * Each mapped name to its direct parent, copied from ORGANIZATION_MAPPING; it is the base for
	 * every chain and child mapping below.
	 */
	private static ConcurrentHashMap userOrgMap = new ConcurrentHashMap();
	/**
	 * User id to role name as returned by the database; its key set also becomes allDBUsersList.
	 */
	private static ConcurrentHashMap allUsersRoleTypeMap = new ConcurrentHashMap();
	/**
	 * User id to the raw user_valid_till string from the database; the tree builders convert it to
	 * MM/dd/yyyy before comparing it with the current time.
	 */
	private static ConcurrentHashMap allUsersExpiryMap = new ConcurrentHashMap();
	/**
	 * Each name with a parent to its ancestor chain joined by the separator, nearest parent first;
	 * super organizations have no entry.
	 */
	private static HashMap allUserOrgsMap = new HashMap();
	/**
	 * Each parent to the list of names directly under it, users and units alike, limited to names
	 * known to the database.
	 */
	private static HashMap allUsersMapping = new HashMap();
	/**
	 * Each parent to the organizational units directly under it, without plain users or the
	 * reserved admin ids; the license and tree builders walk this map.
	 */
	private static HashMap allOrgOuMapping = new HashMap();
	/**
	 * One list per build pass, each holding a CSV line that ends in #; callers read it through
	 * getCsvDataForLicenseUsage after a build.
	 */
	private ArrayList csvDataForLicenseUsage = new ArrayList();
	/**
	 * Display date pattern read from eg_ui.ini when the instance is created; later edits to that
	 * file are not seen by an existing instance.
	 */
	private String currentDateFormat = getCurrentDateFormat();
	/**
	 * Text shown in the license tree in place of the -1 that means no limit.
	 */
	private static String unlimited = "Unlimited";
	private static boolean isMgrConcUserBased = EgInstallInfo.isconcurrentUserLicense;
	private static boolean isMgrNamedUserBased = EgInstallInfo.isnamedUserLicense;
	IniFile userCompMapIni = null;
	String[] userNameVars = null;
	private ArrayList availUsersList = null;
	/**
	 * Evaluated once when the class is loaded, by constructing an EgUsersInfo; it decides whether
	 * allowed-count strings are read with a user-based field at index 3.
	 */
	private static boolean isUserBasedLicense = new EgUsersInfo().isUserBasedLicense();
	private static boolean isEndPointNames = EgInstallInfo.isEUCEndPointsLicense;
	private static boolean iso365Lic = EgInstallInfo.isO365UsersLicense;
	/**
	 * Organizational unit to TRUE when its expiry date has not passed or it never expires, FALSE
	 * otherwise; the license tree builders skip FALSE units unless asked to show all.
	 */
	private static ConcurrentHashMap allOUExpiryMap = new ConcurrentHashMap();
	/**
	 * User ids whose validity period has passed according to the last reload's database query.
	 */
	private static ArrayList expiredUserList = new ArrayList();
	/**
	 * User ids known to the database; getAllUsersMapping and getAllOrgOuMapping leave out mapped
	 * names that are not in it.
	 */
	private static List allDBUsersList = new ArrayList();
	/**
	 * Created lazily by the license builders; setUserName selects the unit whose total, basic,
	 * premium and network-device usage the following calls report.
	 */
	EgCertUsage certUsage = null;



	/**
	 * Because the stored time and size start at 0, the first construction in a JVM normally
	 * performs the full load; later constructions reload only when the file has changed since.
	 */
	public EgUuidInfo() {
		checkForUpdate();
	}

	private void initUserComp() {
		// Loads eg_usercompmapping.ini once per instance. availUsersList then holds the names that
		// have their own Users_Allowed_Count entry, and the license builders fall back to an
		// ancestor's entry for any other name.
		if (userCompMapIni == null) {
			userCompMapIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini");
			// Get the variables.
			userNameVars = userCompMapIni.getVariables("Users_Allowed_Count");
			availUsersList = new ArrayList(Arrays.asList(userNameVars));
		}
	}

	private void initDisc() {
		// The file is reparsed only when its time or size moved; the stored pair is updated here,
		// before the caches are rebuilt, so the checkForUpdate calls made during the rebuild (for
		// example by isUser inside getAllOrgOuMapping) find them equal and return without starting
		// another reload.
		synchronized (mySync) {
			long now = lastModified();
			long sz = lastSize();
			if (now != lastModifiedTime || sz != lastSize) {
				uuidFileObj = new IniFile(uuidFile);
				lastModifiedTime = now;
				lastSize = sz;
			}
		}
		// Every derived cache is emptied before the refill. Several getters
		// (getAllUserOrgsMapping, getAllUsersMapping, getAllOrgOuMapping, getExpiryDateOfAllUser)
		// return their cache unchanged while it is non-empty, so this clearing is what makes them
		// rebuild.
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
		// The role map has just been loaded first, since getShareRoleUersList walks
		// allUsersRoleTypeMap and the child mappings filter on allDBUsersList; all refresh
		// arguments are false because the file was just read.
		getAllSuperOrgsList(false);
		// Sub organizations must be loaded before getUsersOnlyList, which subtracts them from the
		// mapped names.
		getAllSubOrgsList(false);
		getUsersOnlyList(false);
		getShareRolesList(false);
		// userOrgMap must exist before the share-role users are computed, since each user's direct
		// unit is looked up in it, and before the ancestor chains are built from it.
		getUserOrgMap(false);
		// Needs shareRolesList from the previous step, because isShareRole tests each role's admin
		// permission against it.
		getShareRoleUersList(false);
		// Builds allUserOrgsMap, which getExpiryDateForAllOU, getOrgNames, getSuperOU and
		// getAllSubOrgsAndUsers rely on.
		getAllUserOrgsMapping(false);
		// Called without a flag, so refresh is true and the validity dates are queried again into
		// the just-cleared map.
		getExpiryDateOfAllUser();
		// Runs after the chains exist, because it reaches each super organization's sub units
		// through getAllSubOrgsAndUsers.
		getExpiryDateForAllOU();
		// Both child mappings are built from the freshly loaded userOrgMap and allDBUsersList; the
		// expired-user list is read last.
		getAllUsersMapping();
		getAllOrgOuMapping();
		getUserExpired(); 
	}

	/**
	 * Reads the uuid file's modification time through IniFile without parsing the file.
	 */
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
		// The first comparison runs without a lock, so the common unchanged case costs only two
		// file-attribute reads and no contention.
		long now = lastModified();
		long sz = lastSize();
		if (now == lastModifiedTime && sz == lastSize) {
			return false;
		}

		// Double-checked: another thread may have completed a reload while this one waited for
		// mySync, in which case the values now match and nothing is redone. Otherwise initDisc
		// runs with mySync held, and its own synchronized(mySync) block re-enters the same lock on
		// this thread.
		synchronized (mySync) {
			// some other may have altered the initializations
			now = lastModified();
			sz = lastSize();
			if (now == lastModifiedTime && sz == lastSize) {
				return false;
			}

			// Initialize, as file is changed
			initDisc();
			// True tells the caller that every static cache was just rebuilt.
			return true;
		}
	}

	/**
	 * For all the organizations and sub organizations get the expiry date and update the hashtable allOUExpiryMap
	 */
	private void getExpiryDateForAllOU() {
		// Each unit's ORG_EXPIRY_DATE value gets 23:59:59 appended and is compared with now, so a
		// unit stays valid through the whole of its expiry day. For example a date earlier than
		// today parses to that day's end, which is before now, and the unit maps to FALSE; today's
		// date maps to TRUE until midnight.
		Date currentDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		// oDate is reused across units: when a value fails to parse, the date compared is the one
		// left by the previous unit, or the current time for the first one.
		Date oDate = new Date();
		ArrayList arlSuper = null;
		synchronized (sync) {
			if (superOrgsList != null && !superOrgsList.isEmpty()) {
				// The list is cloned under sync so the loop below walks a snapshot while other
				// threads may swap superOrgsList.
				arlSuper = (ArrayList) ((ArrayList) superOrgsList).clone();
			}
		}
		if (arlSuper != null && arlSuper.isEmpty() != true) {
			int superSize = arlSuper.size();
			for (int iSuper = 0; iSuper < superSize; iSuper++) {
				String orgName = (String) arlSuper.get(iSuper);
				String expDate = getExpiryDateForOU(orgName, false);
				try {
					oDate = sdf.parse(expDate + " 23:59:59");
				} catch (Exception e) {
				}

				// The far-future marker value means the unit never expires, so it maps to TRUE
				// whatever the parsed date.
				if (!expDate.equalsIgnoreCase("12/12/9999") && oDate.compareTo(currentDate) < 0) {
					allOUExpiryMap.put(orgName, new Boolean(false));
				} else {
					allOUExpiryMap.put(orgName, new Boolean(true));
				}
				// Sub units are reached through getAllSubOrgsAndUsers, which also returns users;
				// the isOrg test keeps only organizations, and sub units of several super
				// organizations each get their own entry.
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
			// An absent ORG_UUID section makes getVariables return null, which leaves an empty
			// list rather than null.
			allOrgs = uuidFileObj.getVariables(ORG_UUID);
		}
		synchronized (sync) {
			// The list is replaced by a new object rather than edited, so snapshots cloned earlier
			// under sync stay consistent.
			superOrgsList = (allOrgs != null ? new ArrayList(Arrays.asList(allOrgs)) : new ArrayList());
		}
	}

	public List getAllSuperOrgs() {
		ArrayList allSuperOrgs = new ArrayList();
		synchronized (sync) {
			if (superOrgsList != null && !superOrgsList.isEmpty()) {
				// A clone is returned so callers may change it; a missing or empty cache yields a
				// new empty list.
				allSuperOrgs = (ArrayList) ((ArrayList) superOrgsList).clone();
			}
		}
		return allSuperOrgs;
	}
	
	/**
	 * Get all the super organizations to which the given nick is subscribed
	 */
	public ArrayList getSuperUsersOfGivenNick(String nick){
		// Checks every super organization except eGEnterprise: it gathers that organization's
		// server names, external agents and remote agents into one list and adds the organization
		// when nick is in it, so a nick shared by several organizations returns all of them. The
		// match is exact and case-sensitive.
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
			 if(!superOrg.equalsIgnoreCase("egenterprise")) {   
			ErUserData udata=new ErUserData(superOrg,false);
			//Server Components
			vlSuperServers=udata.getServerNames();
			ArrayList arlunixcompList = new ArrayList();
			if(vlSuperServers !=null){
				int vsSize = vlSuperServers.size();
				for(int iVs = 0; iVs < vsSize; iVs++){
					String temp = (vlSuperServers.get(iVs)).toString();
					// Server entries carry a suffix after a colon; only the part before the first
					// colon is compared with nick, so each entry must contain a colon or substring
					// throws.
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
			// The names in ORG_EXPIRY_DATE are taken as the organizations, so isOrg and
			// getSharedUsersForAllOrgs both depend on this list.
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
			// Every mapped name that is not also an organization counts as a plain user;
			// subOrgsList must already be loaded, which initDisc ensures by ordering.
			usersOnlyList = (users != null ? new ArrayList(Arrays.asList(users)) : new ArrayList());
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
			// Variables and values are read under one lock so that index i of both refers to the
			// same entry; ConcurrentHashMap rejects null, so an entry without a value would make
			// put throw.
			users = uuidFileObj.getVariables(USER_ORG_MAPPING);
			vec = uuidFileObj.getAllValues(USER_ORG_MAPPING);
		}
		// When the mapping section is absent the previous map is kept; during initDisc that is the
		// map that was just cleared.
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
				// Each SHARE_ROLES variable name must parse as a long; a non-numeric name throws
				// NumberFormatException out of this method. Values are stored as Long so that the
				// autoboxed long in isShareRole matches them by value.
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
					// allUsersRoleTypeMap is keyed by user id with the role name as value, so
					// roleName here holds a user id and the map value is its role.
					roleName = (String) it.next();
					superOrg = getDirectDependentOU(roleName, false);
					// A user is listed when its role is a share role and its direct unit is blank,
					// unknown or anything other than eGEnterprise. The refresh flag is passed on
					// as isShareRole's checkForUpdate, so during initDisc no nested reload is
					// attempted.
					if (isShareRole((String) allUsersRoleTypeMap.get(roleName), role, refresh) && (superOrg == null || superOrg.trim().length() == 0 || (superOrg != null && !superOrg.equalsIgnoreCase( "egenterprise")))) {
						list.add(roleName);
					}
				}
			}
		} catch (Exception e) {
			// A failure, such as a role lookup throwing, is printed and the users collected so far
			// are still published below.
			e.printStackTrace();
		}

		synchronized (sync) {
			shareRoleUsersList = list;
		}
	}

	public static boolean isMspModel() {
		boolean isMsp = false;
		// True only when EgMgrInit.eGMgrModel equals MSP ignoring case; a null model counts as not
		// MSP.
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
		// The misc ini is read on every call; only yes or true, in any case, enables sharing, and
		// a missing key means false.
		IniFile miscIniFile = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_mgrmisc.ini");
		String shareNickAcrossOU = miscIniFile.getValue("MISC_ARGS", "ShareCompsAcrossOU");
		if ((shareNickAcrossOU != null) && (shareNickAcrossOU.equalsIgnoreCase("yes") || shareNickAcrossOU.equalsIgnoreCase("true"))) {
			isshareNickAcrOU = true;
		}
		return isshareNickAcrOU;
	}

	public static boolean autoCreateZone() {
		boolean isAutoCreateZone = false;
		// Same rule as shareNickAcrossOU: the autoCreateZoneForUser value must be yes or true,
		// ignoring case, otherwise false.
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

		// A memoized answer is returned before the list is consulted, so the answer is as fresh as
		// the last reload, which clears the memo. For example the first call for a name scans
		// superOrgsList and stores TRUE or FALSE; later calls only read that entry.
		Boolean val = (Boolean) userSuperOrgMap.get(nick);
		if (val != null) {
			return val.booleanValue();
		}

		boolean isSuper = false;
		synchronized (sync) {
			if (superOrgsList != null && !superOrgsList.isEmpty()) {
				isSuper = (superOrgsList != null && superOrgsList.contains(nick));
			}
			// The result is stored even when the list was empty, so a call made before the list is
			// loaded keeps answering false until the next reload clears the memo.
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
		// Same memoized pattern as isSuperOrg, answering from subOrgsList through isuserOrgMap.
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
		// Same memoized pattern, answering from usersOnlyList through userMap; blank or null names
		// give false without touching the memo.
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
			// Rows from selectValidityPeriod with a negative days value are users whose validity
			// has passed. The super-manager branch reads days as int and the other as long; the
			// test is the same in both.
			rset = dbAdptr.selectValidityPeriod();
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
		// The connection and the adapter are released after the try block, so they are returned
		// whether or not the query threw.
		dbAdptr.releaseConnection(false);
		EgDbAdapterTypeUI.releaseObject(dbAdptr);
	}

	public boolean isUserExpired(String userID) {
		boolean expired = false;
		// Answers from expiredUserList, which changes only on reload; a user whose validity ends
		// after the last reload reads as not expired until the uuid file changes.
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
				// Returns null for a user not in the map and an empty string for a blank argument.
				expiryDate = (String) allUsersExpiryMap.get(user);
			}
		}

		return expiryDate;
	}

	public HashMap getExpiryDateOfAllUser() {
		return getExpiryDateOfAllUser(true);
	}

	public HashMap getExpiryDateOfAllUser(boolean refresh) {
		// With refresh false and a non-empty map, a copy of the cached values is returned without
		// touching the database. Otherwise rows are added into the existing map without clearing
		// it first, so entries for ids no longer returned stay until initDisc clears the map.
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
				// The four reserved ids are never stored, so lookups for them return null.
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
		// A fresh HashMap copy is returned, so callers cannot change the shared map through it.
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
			// The value is read straight from the parsed file, not from a cache; a missing or
			// empty value gives an empty string.
			values = uuidFileObj.getValue(ORG_DETAILS, ou);
		}
		if (values != null && values.length() > 0) {
			expiry = values;
		}
		return expiry;
	}

    public boolean hasOURole(String RoleName) {
        return hasOURole(RoleName, true);
    }

    /**
     * Checks whether the given name is among the users holding a share role.
     *
     * @param RoleName
     * @param checkForUpdate
     * @return
     */
    public boolean hasOURole(String RoleName,
                             boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        boolean hasOuRole = false;
        if (RoleName==null || RoleName.trim().length() == 0) {
            return hasOuRole;
        }
        // True when the name is in shareRoleUsersList, i.e. a plain user with a share role outside
        // eGEnterprise. Blank names give false, and answers are memoized in userOuRole until the
        // next reload.
        Boolean bValue = (Boolean)userOuRole.get(RoleName);
        if (bValue!=null) {
            return bValue.booleanValue();
        }
        synchronized(sync){
            if (shareRoleUsersList != null && !shareRoleUsersList.isEmpty()) {
                hasOuRole = shareRoleUsersList != null && shareRoleUsersList.contains(RoleName);
            }
            userOuRole.put(RoleName, new Boolean(hasOuRole));
        }
        return hasOuRole;
    }

    public boolean isShareRole(String RoleName, Vector globalRolesObjVec) {
        return isShareRole(RoleName, globalRolesObjVec ,  true);
    }

    /**
     * Checks whether the admin permission of the given role is a share role.
     *
     * @param RoleName
     * @param globalRolesObjVec - vector of role objects
     * @param checkForUpdate
     * @return
     */
    public boolean isShareRole(String RoleName,
                             Vector globalRolesObjVec, boolean checkForUpdate) {
    	
        if (checkForUpdate) {
            checkForUpdate();
        }
        boolean isShareRole = false;
        long shareRolepermission =0;
        if (RoleName==null || RoleName.trim().length() == 0) {
            return isShareRole;
        }
        // non-default roles are never share roles
        if (EgUserRole.isRoleNotDefault(RoleName)) {
        	return isShareRole;
        }
        
        // When the role is not found in globalRolesObjVec the permission stays 0, so the result is
        // true only if 0 is itself listed as a share role.
        eguserrole =  EgUserRole.getRoleObject(RoleName,globalRolesObjVec);
        if (eguserrole !=null){
        	shareRolepermission = eguserrole.getAdminPerm();
        }
        
        synchronized(sync){
            if (shareRolesList != null && !shareRolesList.isEmpty()) {
                
                // shareRolepermission is autoboxed to Long and shareRolesList holds Long values,
                // so contains compares them numerically.
                if (shareRolesList.contains(shareRolepermission)){
                	isShareRole =  true;
                } 
                   
            }
        }
        return isShareRole;
    }

    public boolean isShareRole(String RoleName, EgUserRole RoleObj) {
        return isShareRole(RoleName,RoleObj,  true);
    }

    /**
     * Checks whether the admin permission of the given role is a share role.
     *
     * @param RoleName
     * @param RoleObj
     * @param checkForUpdate
     * @return
     */
    public boolean isShareRole(String RoleName,
                             EgUserRole RoleObj, boolean checkForUpdate) {
    	
        if (checkForUpdate) {
            checkForUpdate();
        }
        boolean isShareRole = false;
        long shareRolepermission =0;
        if (RoleName==null || RoleName.trim().length() == 0) {
            return isShareRole;
        }
        // non-default roles are never share roles
        if (EgUserRole.isRoleNotDefault(RoleName)) {
        	return isShareRole;
        }
        
        
        // The caller's role object is used directly, so for a default role RoleObj must not be
        // null.
        shareRolepermission = RoleObj.getAdminPerm();
        synchronized(sync){
            if (shareRolesList != null && !shareRolesList.isEmpty() ) {
                if (shareRolesList.contains(shareRolepermission)){
                	isShareRole =  true;
                } 
            }
        }
        return isShareRole;
    }

    public boolean isShareRole(String RoleName) {
        return isShareRole(RoleName,true);
    }

    /**
     * Checks whether the admin permission of the given role is a share role.
     *
     * @param RoleName
     * @param checkForUpdate
     * @return
     */
    public boolean isShareRole(String RoleName, 
                             boolean checkForUpdate) {
    	
        if (checkForUpdate) {
            checkForUpdate();
        }
        boolean isShareRole = false;
        long shareRolepermission =0;
        if (RoleName==null || RoleName.trim().length() == 0) {
            return isShareRole;
        }
        // non-default roles are never share roles
        if (EgUserRole.isRoleNotDefault(RoleName)) {
        	return isShareRole;
        }
        
        // The role is looked up by name alone, and its admin permission is read from the result
        // directly, so the name must resolve to a role object.
        eguserrole =  EgUserRole.getRoleObject(RoleName);
        shareRolepermission = eguserrole.getAdminPerm();
        synchronized(sync){
            if (shareRolesList != null && !shareRolesList.isEmpty()) {
                if (shareRolesList.contains(shareRolepermission)){
                	isShareRole =  true;
                } 
            }
        }
        return isShareRole;
    }

    /**
     * Get SuperOU as key and Subsequent Sub OU's as value
     * @return : Hashtable with the mapping as explained
     */
    public Hashtable getSuperSubOrgMapping() {
        return getSuperSubOrgMapping(true);
    }

    /**
     * Get SuperOU as key and Subsequent Sub OU's as value
     * <li> The Key is super OU org name and value is arraylist of sub OU's</li>
     * @param checkForUpdate
     * @return : Hashtable with the mapping as explained
     */
    public Hashtable getSuperSubOrgMapping(boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        // Each super organization has its own section in the uuid file whose variable names are
        // the units under it; those names become the value list, or an empty list when the section
        // is absent. Each section is read under its own short mySync block, so the lock is not
        // held for the whole loop.
        Hashtable superSubOrg = new Hashtable();
        String[] listOfSubOrgs = null;
        synchronized(mySync){
            listOfSubOrgs = uuidFileObj.getVariables(ORG_UUID);
        }
        if (listOfSubOrgs == null) {
            return superSubOrg;
        }
        for(String superOU : listOfSubOrgs) {
            
            String[] userArray = null;
            synchronized(mySync){
                userArray = uuidFileObj.getVariables(superOU);
            }
            if (userArray == null) {
                superSubOrg.put(superOU, new ArrayList());
            } else {
                superSubOrg.put(superOU, new ArrayList(Arrays.asList(userArray)));
            }
        }
        return superSubOrg;
    }

    public HashMap getAllUserOrgsMapping() {
        return getAllUserOrgsMapping(true);
    }

    public HashMap getAllUserOrgsMapping(boolean checkForUpdate) {
        
        if (checkForUpdate) {
            checkForUpdate();
        }
        
        // While the cache is non-empty the shared static map itself is returned, so callers see
        // later changes and could alter it. Otherwise each userOrgMap entry with a parent gets its
        // chain of ancestors, nearest first. Example: with u1 under OU2, OU2 under OU1 and OU1
        // blank, u1 maps to OU2~EG~OU1 and OU2 to OU1, while OU1 gets no entry.
        if (allUserOrgsMap != null && !allUserOrgsMap.isEmpty()) {
            return allUserOrgsMap;
        }
        
        if (userOrgMap == null || userOrgMap.isEmpty()) {
            return allUserOrgsMap;
        }
        
        HashMap tempMap = new HashMap();
        synchronized(sync){
            tempMap.putAll(userOrgMap);
            for (String key : ((Set<String>)tempMap.keySet())) {
                String value =(String) tempMap.get(key);
                if (value == null || value.length()==0) {
                    continue;
                }
                // Both branches build the same chain; the lookup of the parent's existing entry
                // only decides which of them runs.
                String str = (String)allUserOrgsMap.get(value);
                if (str == null) {
                    str = value;
                    String temp = (String)tempMap.get(value);
                    //Loop to climb up the super OU hierarchy 
                    while(temp != null && temp.length() > 0) {
                        // The climb stops at the first missing or blank parent; it relies on the
                        // parent links having no cycle, otherwise it does not end.
                        str += USER_ORG_MAPPING_SEPRATOR + temp;
                        temp = (String)tempMap.get(temp);
                    }
                    
                    allUserOrgsMap.put(key, str);
                } else {
                    str = value;
                    String temp = (String)tempMap.get(value);        
                    //Loop to climb up the super OU hierarchy 
                    while(temp != null && temp.length() > 0) {
                        str += USER_ORG_MAPPING_SEPRATOR + temp;
                        temp = (String)tempMap.get(temp);
                    }
                    allUserOrgsMap.put(key, str);
                }
            }
        }
        return allUserOrgsMap;
    }

    public ArrayList getAllOrgsMapping() {
        return getAllOrgsMapping(true);
    }

    /**
     * This function returns arraylist of all non-user entries and their super OUs
     * separated by the USER_ORG_MAPPING_SEPRATOR string.
     * @param checkForUpdate
     * @return ArrayList - arraylist of Strings of the format name+USER_ORG_MAPPING_SEPRATOR+SuperOUs+USER_ORG_MAPPING_SEPRATOR...
     * e.g. BPHC~EG~BOC~EG~PBL.
     */
    public ArrayList getAllOrgsMapping(boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        // Built from the file on every call rather than from a cache. Plain users are skipped, and
        // each remaining entry with a parent produces name~EG~parent~EG~grandparent and so on.
        ArrayList orgsMappingList = new ArrayList();
        HashMap orgsMap = new HashMap();
        String keyName = null;
        String keyVal = null;
        String[] listOfUsers = null;
        Vector listOfOrgs = null;
        synchronized(mySync){
            listOfUsers = uuidFileObj.getVariables(USER_ORG_MAPPING);
            listOfOrgs =  uuidFileObj.getAllValues(USER_ORG_MAPPING);
        }
        if (listOfUsers == null) {
            return orgsMappingList;
        }
        int len = listOfUsers.length;
        for(int i=0; i<len; i++) {
            String user = listOfUsers[i];
      
            if (isUser(user,false)) {
                continue;
            }
            String org = (String)listOfOrgs.get(i);
            if (org == null || org.length()==0) {
                continue;
            }
            
            /** The string is created of type <user><userseprator><org><orgseprator><org><orgseprator><org>
             */
            String str = (String)orgsMap.get(org);
            if (str == null) {
                str = org;
                //Storing the Enclosing OUs for the particular OU
                synchronized(mySync){
                    // The climb reads ORGANIZATION_MAPPING values from the parsed file under
                    // mySync, one level per lookup, until a blank or missing parent.
                    keyName = org;
                    keyVal = uuidFileObj.getValue(USER_ORG_MAPPING,keyName);
                    //Loop to climb up the super OU hierarchy 
                    while(keyVal != null && keyVal.length() > 0) {
                        str += USER_ORG_MAPPING_SEPRATOR + keyVal;
                        keyName = keyVal;
                        keyVal = uuidFileObj.getValue(USER_ORG_MAPPING,keyName);
                    }
                }
                orgsMap.put(user, str);
            } else {
                // orgsMap is keyed by entry name but looked up here by the parent's name, so this
                // branch runs when the parent was itself an earlier entry; that stored chain is
                // extended with the parent and the parent's own ancestors.
                str += USER_ORG_MAPPING_SEPRATOR + org;
                synchronized(mySync){
                    keyVal = uuidFileObj.getValue(USER_ORG_MAPPING,org);
                    //Loop to climb up the super OU hierarchy 
                    while(keyVal != null && keyVal.length() > 0) {
                        str += USER_ORG_MAPPING_SEPRATOR + keyVal;
                        keyVal = uuidFileObj.getValue(USER_ORG_MAPPING,keyVal);
                    }
                }
                orgsMap.put(user, str);
            }
            orgsMappingList.add(user+USER_ORG_MAPPING_SEPRATOR+str);
        }
        return orgsMappingList;
    }

    public String getUuidForOrgName(String orgName){
        return getUuidForOrgName(orgName, true);
    }

    /**
     * This function returns UUID for the given org name
     * @param orgName
     * @param checkForUpdate
     * @return String empty if org name is neither a super org nor an org
     */
    public String getUuidForOrgName(String orgName, boolean checkForUpdate){
        if (checkForUpdate) {
            checkForUpdate();
        }
        String orguuid = "";
        if (orgName == null || orgName.length() <= 0) {
            return orguuid;
        }
        // Super organizations read their UUID from ORG_UUID; other organizations read it from the
        // section named after their top-most super unit, keyed by their own name. A name that is
        // neither gives an empty string, and an absent key gives whatever getValue returns for it.
        boolean isSuperOrg = isSuperOrg(orgName, false);
        boolean isOrg = isOrg(orgName, false);
        String superorg = null;
        if (isSuperOrg) {
            synchronized(mySync){
                orguuid = uuidFileObj.getValue(ORG_UUID, orgName);
            }
        } else if (isOrg) {
            superorg = getSuperOU(orgName,false);
            synchronized(mySync){
                orguuid = uuidFileObj.getValue(superorg, orgName);
            }
        }
        return orguuid;
    }

    public List getOrgNames(String cName){
        return getOrgNames(cName,true);
    }

    /**
     * This is to give you a List of organization names
     * with which a particular user or organization is associated.
     * @param cName
     * @param checkForUpdate
     * @return List of String which should be org names.
     */
    public List getOrgNames(String cName,boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        
        List orgNamesList = new ArrayList();
        
        if (cName == null || cName.length()==0) {
            return orgNamesList;
        }
        //if super OU, return only that. 
        boolean isSuperOrg = isSuperOrg(cName, false);
        // Example with u1 under OU2 under OU1: the super organization OU1 gives [OU1], the unit
        // OU2 gives [OU2, OU1] and the user u1 gives [OU2, OU1]. The nearest organization comes
        // first, which the license builders rely on when searching for inherited limits.
        if (isSuperOrg) {
            orgNamesList.add(cName);
            return orgNamesList;
        }
        
        //If OU, list of all the OUs till super 
        boolean isOrg = isOrg(cName, false);
        if (isOrg && !isSuperOrg) {
            orgNamesList.add(cName);
        }
        
        // Chains come from allUserOrgsMap, so before the first reload has built it only the name
        // itself can be returned.
        if (allUserOrgsMap == null || allUserOrgsMap.isEmpty()) {
            return orgNamesList;
        }
        
        String strTosplit =(String) allUserOrgsMap.get(cName);
        if (strTosplit != null) {
            String[] tempArray = StringUtils.getTokens(strTosplit,USER_ORG_MAPPING_SEPRATOR);
            for (int i=0; i <tempArray.length; i++) {
                orgNamesList.add(tempArray[i]);
            }
        }        
        return orgNamesList;
    }

    public ArrayList getSharedRoleCoUsersList(String cName){
        return getSharedRoleCoUsersList(cName,true);
    }

    /**
     * This is to give you an ArrayList of users
     * with whom a particular user has the 'sharedRole' with.
     * @param cName
     * @param checkForUpdate
     * @return ArrayList
     */
    public ArrayList getSharedRoleCoUsersList(String cName,boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        
        ArrayList cosonList = new ArrayList();
        
        if (cName == null || cName.length()==0) {
            return cosonList;
        }
        
        //check cached hashmap before proceeding 
        ArrayList tempList = (ArrayList) sharedRolCoUsersMap.get(cName);
        // The memoized list object is returned as is, so changes a caller makes to it are seen by
        // later callers until the next reload.
        if (tempList != null) {
            return tempList;
        }
        
        String org = cName;
        if (isUser(cName, false)) {
            // For a plain user the search starts at its direct unit; a user without a mapping
            // leaves org null, and getAllSubOrgsAndUsers then returns an empty list.
            org = (String)userOrgMap.get(cName);
        }
                
        //list of users having access to the part of the OU tree 
        ArrayList treeUsers = getAllSubOrgsAndUsers(org,false);        
        if (treeUsers != null) {
            //list of OU's tree users with the Sharedroles
            synchronized(sync){
                // The members of that unit's tree are narrowed to plain users holding a share
                // role; the loop below then keeps only those whose direct unit is exactly org, so
                // users in deeper units are left out.
                treeUsers.retainAll(shareRoleUsersList);
                treeUsers.retainAll(usersOnlyList);
            }
        }
        int len = treeUsers != null ? treeUsers.size() : 0;
        for (int i=0; i < len; i++) {
            String str = (String)treeUsers.get(i);
            if (((String)userOrgMap.get(str)).equalsIgnoreCase(org)) {
                cosonList.add(str);
            }
        }
        
        sharedRolCoUsersMap.put(cName, cosonList);
        
        return cosonList;
    }

    public HashMap getSharedUsersForAllOrgs() {
        return getSharedUsersForAllOrgs(true);
    }

    public HashMap getSharedUsersForAllOrgs(boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        HashMap shareUsersAll = new HashMap();
        ArrayList cloneSubOrgsList = null;
        synchronized (sync){
            if (subOrgsList != null && !subOrgsList.isEmpty()) {
                    cloneSubOrgsList = (ArrayList)((ArrayList)subOrgsList).clone();
            }
        }
        if (cloneSubOrgsList == null || cloneSubOrgsList.isEmpty()) {
            return shareUsersAll;
        }
        int len = cloneSubOrgsList.size();
        for (int i=0; i < len; i++) {
            String org = (String)cloneSubOrgsList.get(i);
            // These calls pass false, so they fill the sharedRolCoUsersMap memo for every
            // organization without further reload checks.
            shareUsersAll.put(org,getSharedRoleCoUsersList(org,false));
        }
        return shareUsersAll;
    }

    /**
     * Returns the OU in which this cName is directly present
     * @param cName
     * @return
     */
    public String getDirectDependentOU(String cName) {
        return getDirectDependentOU(cName,true);
    }

    /**
     * Returns the OU in which this cName is directly present
     * @param cName
     * @param checkForUpdate
     * @return String value if null means super organization
     */
    public String getDirectDependentOU(String cName,boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        String superOU = "";
        synchronized(sync){
            if (cName != null && cName.length() > 0) {
                if (userOrgMap == null || userOrgMap.isEmpty()) {
                    return superOU;
                }
                // Returns the direct parent from userOrgMap, an empty string for a blank name or
                // an empty map, and null for a name without an entry.
                superOU = (String)userOrgMap.get(cName);
            }
        }
        return superOU;
    }

    public String getSuperOU(String cName) {
        return getSuperOU(cName,true);
    }

    /**
     * Gets Super most OU of a user/org.
     * Returns empty string instead of null string.
     *
     * @param cName - user or org
     * @param checkForUpdate
     * @return - Returns empty string for superorg name
     */
    public String getSuperOU(String cName,boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        String superOU = "";
        if (cName != null && cName.length() > 0) {
            if (allUserOrgsMap == null || allUserOrgsMap.isEmpty()) {
                return superOU;
            }
            // The super unit is the last token of the ancestor chain; for example u1 with chain
            // OU2~EG~OU1 yields OU1. A super organization, which has no chain, and any unknown
            // name yield an empty string.
            String strTosplit =(String) allUserOrgsMap.get(cName);
            if (strTosplit!=null && strTosplit.trim().length()>0) {
                String[] tempArray = StringUtils.getTokens(strTosplit,USER_ORG_MAPPING_SEPRATOR);
                superOU = tempArray[tempArray.length-1];
            }
        }
        return superOU;
    }

    public ArrayList getDirectSubOU(String cName){
        return getDirectSubOU(cName,true);
    }

    /**
     * Return Arraylist of dependents of the cName OU
     * @param cName org for which we want the sub OUs
     * @param checkForUpdate
     * @return Arraylist of sub OUs
     */
    public ArrayList getDirectSubOU(String cName, boolean checkForUpdate) {
        
        if (checkForUpdate) {
            checkForUpdate();
        }
        ArrayList subOUs = new ArrayList();
        
        if (cName == null || cName.length()==0) {
            return subOUs;
        }
        
        String key = "";
        // The section scanned is the super organization's own, or for an ordinary unit the section
        // of its super unit, since that section lists every unit below the super organization; a
        // plain user leaves the key empty.
        boolean isSuperOrg = isSuperOrg(cName, false);
        if (isSuperOrg) {
            key = cName;
        }
        boolean isOrg = isOrg(cName, false);
        if (isOrg && !isSuperOrg) {
            //Find the super OU and get the dependents of it.
            key = getSuperOU(cName,false);
        }
        String[] ouList = null;
        synchronized(mySync){
            ouList = uuidFileObj.getVariables(key);
        }
        if (ouList == null || ouList.length==0) {
            return subOUs;
        }
        
        int oulen = ouList.length;
        for (int i=0; i < oulen; i++) {
            String subOu = ouList[i];
            String porg = getDirectDependentOU(subOu,false);
            // A listed unit is kept only when its direct parent equals cName ignoring case, so
            // units deeper in the tree are not returned.
            if (porg.equalsIgnoreCase(cName)) {
                subOUs.add(subOu);
            }
        }
        return subOUs;
    }

    public ArrayList getAllSubOrgsAndUsers(String cName) {
        return getAllSubOrgsAndUsers(cName,true);
    }

    public ArrayList getAllSubOrgsAndUsers(String cName,boolean checkForUpdate) {        
        if (checkForUpdate) {
            checkForUpdate();
        }        
        ArrayList orgNamesList = new ArrayList();        
        if (cName == null || cName.length()==0) {
            return orgNamesList;
        }
        
        // A plain user stands for itself, unless it holds an OU role, in which case the result is
        // empty.
        if (isUser(cName,false)) {
            if (!hasOURole(cName, false)) {
                orgNamesList.add(cName);
            }
            return orgNamesList;
        }
        
        String superOU = cName;
        // For an ordinary unit the unit itself is added first; a super organization is not part of
        // its own result.
        boolean isSuperOrg = isSuperOrg(cName, false);
        if (!isSuperOrg) {
            superOU = getSuperOU(cName, false);
            //Add the OU upper most
            orgNamesList.add(cName);
        }
        
        if (allUserOrgsMap == null || allUserOrgsMap.isEmpty()) {
            return orgNamesList;
        }
        
        if (allUserOrgsMap != null) {
            Enumeration<String> keys = Collections.enumeration(allUserOrgsMap.keySet());            
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                String actualsuperOU = getSuperOU(key, false);
                // Only chains under the same super unit as cName are examined. Each chain that
                // mentions cName contributes its key and the tokens before cName, i.e. the units
                // between the key and cName. Example for OU1 with u1 under OU2 under OU1: u1 and
                // OU2 are added and the token scan stops at OU1.
                if (!actualsuperOU.equalsIgnoreCase(superOU)) {
                    continue;
                }
                String strTosplit =(String) allUserOrgsMap.get(key); 
                //Boolean if the cName contains in the that string tokenised.
                boolean cNamePresent = StringUtils.egTokenizer(strTosplit,USER_ORG_MAPPING_SEPRATOR,false,true,true).contains(cName);
                if (cNamePresent) {
                    //Put the key also
                    if (!orgNamesList.contains(key)) {
                        orgNamesList.add(key);    
                    }
                    String[] tempArray = StringUtils.getTokens(strTosplit,USER_ORG_MAPPING_SEPRATOR);
                    for (int i=0; i <tempArray.length; i++) {
                        String tt = tempArray[i];
                        if (tt.equalsIgnoreCase(cName)) {
                            break;
                        }
                        if (!orgNamesList.contains(tt)) {
                            orgNamesList.add(tt);
                        }
                    }
                }
            }
        }
        
        return orgNamesList;
    }

    public String getCorrectDateForLicInfo(String date) {
        String correctDate = "";
        try{
            // Moves a yyyy-MM-dd HH:mm:ss timestamp back by one calendar day and keeps the time;
            // GregorianCalendar handles month and year boundaries, so the first day of a month
            // becomes the last day of the previous month.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date bb = df.parse(date);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(bb);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            correctDate = df.format(calendar.getTime());
        } 
        catch(Exception e) {
            // Unparsable input prints the stack trace and returns an empty string, which callers
            // then pass on to the date formatter.
            e.printStackTrace();
        }
        return correctDate;
    }

	/*
	 * Builds the license usage tree of the organizational units below orgUnit. defaultCounts holds the
	 * allowed counts used when no entry is stored for a unit: total, basic, premium, network devices,
	 * user based and monitor users.
	 */
	public JSONArray buildOULicenseUsageTreeJson(String orgUnit,boolean rootLevel,ArrayList availUserList,HashMap licenseUserviolationData,ArrayList defaultCounts) {
		if(orgUnit==null)
		{
			return null;
		}
		if(certUsage==null)
		{
			// The usage object and the allowed-count ini are created lazily, so one instance can
			// build several trees without reopening them.
			this.certUsage = new EgCertUsage();
		}
		 initUserComp();
	     String isMonitorsConsolidated="";
		List monitorsMapArr = new ArrayList();

		JSONArray monitorsMapRootArr = new JSONArray();
		// Children are the organizational units directly under orgUnit from getAllOrgOuMapping,
		// which leaves plain users out. Each child becomes one JSON node whose children are built
		// by recursing first with the same rootLevel flag, so the whole subtree below orgUnit is
		// returned.
		ArrayList subOrgs = (ArrayList) (getAllOrgOuMapping()).get(orgUnit);
		if(subOrgs==null)
		{
			subOrgs=new ArrayList();
		}
		int ouLength=subOrgs.size();
		for (int i = 0; i < ouLength; i++) {
			
			String organname = (String) subOrgs.get(i);
			if(!rootLevel)
			{
				// Below the root level, skip the organizations not flagged in the expiry map.
				boolean showOrg=((Boolean)allOUExpiryMap.get(organname)).booleanValue();
				// Unboxing the map value means a unit missing from allOUExpiryMap throws a
				// NullPointerException here.
				if(!showOrg)continue;
			}
			JSONArray monitorsMapArrNode = buildOULicenseUsageTreeJson(organname,rootLevel,availUserList,licenseUserviolationData,defaultCounts);
			JSONObject rootNode = new JSONObject();
			String organVal=organname;
			String posnSamlSSO="samlsso/";
			int startSamlSSO;
			// Display names: samlsso/x is shown as x (SAML) and a/Grp/b as a/b (Group); other
			// names are shown as they are, while id and name keep the raw value.
			if ((organname).startsWith(posnSamlSSO)) {//Checking for SAML sso users
				startSamlSSO=organname.indexOf("/");
				organVal=organname.substring(startSamlSSO+1)+" (SAML)";
			}else if(organname.indexOf("/")!=-1 && organname.indexOf("/Grp/")!=-1){
				   String posnGrp="/Grp/";
				   startSamlSSO=organname.indexOf(posnGrp);
				   String orgLeg=organname.substring(0,startSamlSSO);
				   String orgGrp=organname.substring(startSamlSSO+posnGrp.length());
				   organVal=orgLeg+"/"+orgGrp+" (Group)";
			   }
			rootNode.put("id", organname);
			rootNode.put("UserID", organVal);
			rootNode.put("name", organname);
			rootNode.put("iconCls", "iconOtherUsers");
			rootNode.put("expanded", true);
			// Defaults from defaultCounts are used when neither the unit nor any ancestor has an
			// allowed-count entry.
			String totalMon = (String) defaultCounts.get(0);
			String totalBasic = (String) defaultCounts.get(1);
			String totalPrem = (String) defaultCounts.get(2);
			String networkDevices = (String) defaultCounts.get(3);
			String totalUserBased = (String) defaultCounts.get(4);
			String totalUsers = (String) defaultCounts.get(5);
			List data = new ArrayList();
			// A unit without its own Users_Allowed_Count entry inherits the first entry found
			// along getOrgNames, which lists the unit and then its ancestors nearest first.
			if(!availUsersList.contains(organname))
			{
				List partners = getOrgNames(organname, false);
				for (int p = 0; p < partners.size(); p++) {
					String orgNam = partners.get(p).toString().trim();
						String strEncryptedNoOfUsers = userCompMapIni.getValue("Users_Allowed_Count", orgNam);
						if (strEncryptedNoOfUsers != null && strEncryptedNoOfUsers.length() > 0) {
							// The stored value is decrypted and split on #; which token holds
							// which limit depends on the token count and the license type, decided
							// below.
							data = StringUtils.egTokenizer(EgCrypt.decrypt(strEncryptedNoOfUsers), "#");
							break;
						}
				}
			}else{
				String strEncryptedNoOfUsers = userCompMapIni.getValue("Users_Allowed_Count", organname);
				data = StringUtils.egTokenizer(EgCrypt.decrypt(strEncryptedNoOfUsers), "#");
			}
			
			if (data != null && data.size() > 0) {
				
				// Stored counts: total, basic, network devices, [user based,] monitor users
				totalMon = data.get(0).toString();
				totalBasic = data.get(1).toString();
				networkDevices = data.get(2).toString();

				// Without a user-based license and with other than five tokens, index 3 is the
				// monitor-user limit and the user-based limit becomes 0; otherwise index 3 is user
				// based and index 4 monitor users. Example: 100#40#10#25 gives total 100, basic
				// 40, network devices 10, users 25 and premium 60.
				if (!isUserBasedLicense && data.size() != 5) {
					totalUserBased = "0";
					totalUsers = data.get(3).toString();
				} else {
					totalUserBased = data.get(3).toString();
					totalUsers = data.get(4).toString();
				}
				int tMon=Integer.parseInt(totalMon);
				int tBasic=Integer.parseInt(totalBasic);
				// The premium allowance is total minus basic only when both are limited; otherwise
				// it is -1, meaning unlimited.
				totalPrem=String.valueOf(((tMon > -1) && (tBasic > -1)) ? (tMon-tBasic):-1);
			}

			// setUserName makes the certUsage calls that follow report counts for this unit.
			certUsage.setUserName(organname);
			HashMap defaultSiteMappedGrps=new HashMap();
			
			// siteNames is the unit's path from the top organization down; for example getOrgNames
			// giving [OU2, OU1] becomes OU1->OU2. This call passes no flag, so it also runs
			// checkForUpdate.
			List siteMappedUsers=getOrgNames(organname);
			String siteNames = organname;
			 if(siteMappedUsers!=null)
			 {
				siteNames = "";
		        for(int o=siteMappedUsers.size()-1;o>=0;o--){
		        	String orgLevel = (String)siteMappedUsers.get(o);
		        	siteNames = siteNames+ orgLevel + "->";
		           }
				
		        int len=siteNames.length();
				if(len>0)
					{
						siteNames=(siteNames.endsWith("->"))?siteNames.substring(0, len-2):siteNames;
					}
				else
				{
					siteNames=organname;
				}
			 }
			
			
			// Total monitors
			String totalMonUsed = (String) certUsage.getTotalMonitorsDetailsForUser().get("Used");
			int tMon=Integer.parseInt(totalMon);
			int tMonUsed=Integer.parseInt(totalMonUsed);
			// An unlimited (-1) total is shown as -; otherwise available is total minus used,
			// which goes negative when usage exceeds the limit.
			String totalMonAvail=(totalMon.equals("-1"))?"-":String.valueOf(tMon-tMonUsed);
			totalMon=(totalMon.equals("-1"))?"-":totalMon;
			
			rootNode.put("totMons_TotalCnt", totalMon);
			rootNode.put("totMons_UsedCnt", totalMonUsed+"@#@"+organname+"@#@"+"Total Monitors");
			rootNode.put("totMons_AvailCnt", totalMonAvail);
			String pmText = siteNames+","+totalMon+","+totalMonUsed+","+totalMonAvail;
			

			/*
			 * Basic and premium monitors
			 */
			String totalPremUsed = (String) certUsage.getPremiumMonitorsDetailsForUser().get("Used");
			int premMon=Integer.parseInt(totalPremUsed);
			String totalBasicUsed = (String) certUsage.getBasicMonitorsDetailsForUser().get("Used");
			int tBasicUsed=Integer.parseInt(totalBasicUsed);
			// basic monitors used beyond the basic limit are counted as premium monitors
			if(!totalBasic.equals("-1")){
				// Basic usage above the basic allowance is counted as premium. Example: basic
				// limit 40, basic used 45 and premium used 10 become basic used 40 and premium
				// used 15.
				int tBasic = Integer.parseInt(totalBasic);
				if(tBasicUsed>tBasic)
				{
					premMon=premMon+(tBasicUsed-tBasic);
					tBasicUsed=tBasic;
					totalPremUsed = String.valueOf(premMon);
					totalBasicUsed=String.valueOf(tBasicUsed);
				}
			}
                
			int tBasic=Integer.parseInt(totalBasic);
			// Available basic is clamped at 0; with an unlimited basic allowance the number is
			// computed from -1 but shown as -. Continuing the example, 40 - 40 gives 0.
			int avail=tBasic-tBasicUsed;
			avail=(avail<0)?0:avail;
			String totalBasicAvail=(totalBasic.equals("-1"))?"-":String.valueOf(avail);
			totalBasic=(totalBasic.equals("-1"))?"-":totalBasic;
			rootNode.put("basMons_TotalCnt", totalBasic);
			rootNode.put("basMons_UsedCnt", totalBasicUsed+"@#@"+organname+"@#@"+"Basic Monitors");
			rootNode.put("basMons_AvailCnt", totalBasicAvail);

			pmText = pmText + "," + totalBasic + "," + totalBasicUsed + "," + totalBasicAvail;
			
			// Premium available is total minus basic allowance minus premium used; with total 100
			// the example gives 100 - 40 - 15 = 45.
			String totalPremAvail=(totalPrem.equals("-1"))?"-":String.valueOf((tMon-tBasic-premMon));
			
			totalPrem=(totalPrem.equals("-1"))?"-":totalPrem;
			//if the total count is limited but the basic mon count is unlimited, premium mon count is shown as unlimited
			if(tMon>-1 && tBasic==-1){
				totalPrem="-";
				totalPremAvail="-";
			}
			
			rootNode.put("premMons_TotalCnt", totalPrem);
			rootNode.put("premMons_UsedCnt", totalPremUsed+"@#@"+organname+"@#@"+"Premium Monitors");
			rootNode.put("premMons_AvailCnt", totalPremAvail);

			pmText = pmText + "," + totalPrem + "," + totalPremUsed + "," + totalPremAvail;
			
			
			// User based Monitors
			if (isUserBasedLicense) {
				// Only with a user-based license: the unit's user-based limit, used count, peak
				// count and peak date are filled from licenseUserviolationData, keyed by unit name
				// with inner keys peakCount, peakDate and Total.
				int userBased=Integer.parseInt(totalUserBased);
				String availCnt=(totalUserBased.equals("-1"))?"-":String.valueOf(userBased-tMonUsed);
				totalUserBased=(totalUserBased.equals("-1"))?"-":totalUserBased;
				
				rootNode.put("userBased_TotalCnt", totalUserBased);
				String toalUserBasedUsed="0";
				String peakCount = "-";
				String peakDate = "-";
				String userBasedPeakDate = "";
				String peakDateText = "-";
				// With a null licenseUserviolationData an empty map is used; a unit missing from a
				// non-null one gives null, and the defaults below remain.
				HashMap concurrentUsageData = licenseUserviolationData!=null ? (HashMap)(licenseUserviolationData.get(organname)) : new HashMap();
				if(concurrentUsageData!=null){
					for (String key1 : (Set<String>) concurrentUsageData.keySet())
					{
						String value1 = (String)concurrentUsageData.get(key1);
						if(key1.equalsIgnoreCase("peakCount"))
						{
							peakCount = value1;
						}
						else if(key1.equalsIgnoreCase("peakDate"))
						{	
							peakDate = value1;
						}
						else if(key1.equalsIgnoreCase("Total"))
						{
							toalUserBasedUsed = value1;
						}
						
						// Counts can arrive with a decimal part and are cut at the dot, so 12.0
						// becomes 12. These steps run after every key is read, not once after the
						// loop.
						int tot = toalUserBasedUsed.indexOf(".");
						if(tot>-1)
						{
							toalUserBasedUsed=toalUserBasedUsed.substring(0, tot);
						}
						 tot = peakCount.indexOf(".");
						if(tot>-1)
						{
							peakCount=peakCount.substring(0, tot);
						}
						
						if(peakDate!=null && !peakDate.trim().equals("-"))
						{
							// A peak date is moved back one day, kept in yyyy-MM-dd HH:mm:ss
							// before a caret for the graph call and repeated in the display
							// pattern after it; a clickable link is produced only under
							// concurrent-user licensing.
							String correctPeakDate = getCorrectDateForLicInfo(peakDate);
							userBasedPeakDate = correctPeakDate + "^";
							peakDate = DateUtil.changeDateFormat(correctPeakDate, "yyyy-MM-dd HH:mm:ss", currentDateFormat);
							userBasedPeakDate = userBasedPeakDate + peakDate;
						if (isMgrConcUserBased) {
							peakDateText = "<a id='mouse' onClick='ctrler.showHourlyGraphForGroup(\"" + userBasedPeakDate + "\",\"User\",\""+escapeJsString(organname)+"\")'>"+ peakDate +"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
						} else {
							peakDateText = peakDate;
						}
						}
						
					}
				}
					// A real peak count is sent as
					// count~NULL:type|unit@#@OrganizationalUnit@#@date so the client can open the
					// details. Named-user licensing wins when both flags are set because it is
					// assigned last; a count of - or 0 is sent as it is.
					if (!peakCount.equals("-") && !peakCount.equals("0")) {
						boolean isConcurrentBased = EgInstallInfo.isconcurrentUserLicense;
						boolean isNamedBased = EgInstallInfo.isnamedUserLicense;
						String typeStr = "NotApplicable";
						if(isConcurrentBased)
						{
							typeStr = "ConcurrentUser";
						}
						if(isNamedBased)
						{
							typeStr = "NamedUsers";
						}
						rootNode.put("userBased_PeakCnt", peakCount + "~NULL:" + typeStr + "|" + organname + "@#@OrganizationalUnit@#@" + peakDate);
					}
					else
					{
						rootNode.put("userBased_PeakCnt", peakCount);
					}
				 rootNode.put("userBased_PeakDate", peakDateText);
					
						// A non-zero used count becomes a link to the current usage details for
						// the timestamp from getPreviousTime, yesterday at midnight in the display
						// pattern; both variants also carry the graph icon link for the unit.
						if (!toalUserBasedUsed.equalsIgnoreCase("-") && !toalUserBasedUsed.equals("0")){
							
							boolean isConcurrentBased = EgInstallInfo.isconcurrentUserLicense;
							boolean isNamedBased = EgInstallInfo.isnamedUserLicense;
							String strDate = DateUtil.changeDateFormat(getPreviousTime(), "yyyy-MM-dd HH:mm:ss", currentDateFormat);
							String typeStr = "NotApplicable";
							if(isConcurrentBased)
							{
								typeStr = "ConcurrentUser";
							}
							if(isNamedBased)
							{
								typeStr = "NamedUsers";
							}
							strDate = "NULL:" + typeStr + "|" + organname + "@#@OrganizationalUnit@#@" + strDate;
							String strCon = "<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\""+escapeJsString(strDate)+"\")'>"+toalUserBasedUsed+"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
						rootNode.put("userBased_UsedCnt", "<table><tr><td style='width:50%'>"+strCon+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfo(\""+escapeJsString(organname)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
						}
						else{
					rootNode.put("userBased_UsedCnt", "<table><tr><td style='width:50%'>"+toalUserBasedUsed+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfo(\""+escapeJsString(organname)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
				}
								
				int vColor = 0 ;
				// getUserBasedviolationCount gives the violation count at index 0 and a flag at
				// index 1; a raised flag shows the count in bold red.
				ArrayList licInfoColor = new EgUsersInfo().getUserBasedviolationCount(organname);
				boolean usageColor = false;
				if(licInfoColor!=null && licInfoColor.size()>0)
				{
					vColor = (Integer)licInfoColor.get(0);
					usageColor = (Boolean)licInfoColor.get(1);
				}
				String colorTxt = "<span style='color:red;font-weight:bold'>"+vColor+"</span>";
				if(usageColor)
				{
					 rootNode.put("userBased_license_violation", colorTxt);
				}
				else
				{
					rootNode.put("userBased_license_violation", vColor);
				}
				
				// The peak date is quoted in the CSV line because the display pattern may contain
				// a comma, as the default MMM dd, yyyy does.
				pmText = pmText + "," + totalUserBased + "," + toalUserBasedUsed +","+peakCount+",\""+peakDate +"\","+vColor;

			}

			// Network devices
			String totalNWUsed = (String) certUsage.getNetworkDevicesDetailsForUser().get("Used");
			int nwUsed=Integer.parseInt(totalNWUsed);
			int tnw=Integer.parseInt(networkDevices);
			String availNW=(networkDevices.equals("-1"))?"-":String.valueOf(tnw-nwUsed);
			networkDevices=(networkDevices.equals("-1"))?"-":networkDevices;
			//NETWORK DEVICE INFORMATION
			rootNode.put("nwDev_TotalCnt", networkDevices);
			rootNode.put("nwDev_UsedCnt", totalNWUsed+"@#@"+organname+"@#@"+"Network device");
			rootNode.put("nwDev_AvailCnt", availNW);

			String nwDevText = pmText + "," + networkDevices + "," + totalNWUsed + "," + availNW;
			
			
			// Monitor Users		
			ArrayList subOrgUsers = getAllSubOrgsAndUsers(organname);
			// Monitor users used is the number of users and units under this unit, not counting
			// the unit itself.
			String totalUsersUsed = "0";
			if(subOrgUsers!=null && subOrgUsers.size()>0)
			{
				subOrgUsers.remove(organname);
				totalUsersUsed=String.valueOf(subOrgUsers.size());
			}
			
		
			int tUsr=Integer.parseInt(totalUsersUsed);
			int tUsrs=Integer.parseInt(totalUsers);
			String availUsr=(totalUsers.equals("-1"))?"-":String.valueOf(tUsrs-tUsr);
			totalUsers=(totalUsers.equals("-1"))?"-":totalUsers;
			//MONITOR USER INFORMATION
			rootNode.put("userCnt_TotalCnt", totalUsers);
			rootNode.put("userCnt_UsedCnt", totalUsersUsed+"@#@"+organname+"@#@"+"Monitor users");
			rootNode.put("userCnt_AvailCnt", availUsr);

			String nwUserText = nwDevText + "," + totalUsers + "," + totalUsersUsed + "," + availUsr;
			

			// monitorsMapArr is created once per call, so it gathers one line per child. It is put
			// into csvDataForLicenseUsage for the first child; for later children contains finds
			// that same object, so their lines reach the stored list through it.
			monitorsMapArr.add(nwUserText+"#");
			
			if(!monitorsMapArr.isEmpty())
			{
				if(!getCsvDataForLicenseUsage(). contains(monitorsMapArr))
				{
					setCsvDataForLicenseUsage(monitorsMapArr);
				}
			}          
			// The recursively built subtree from the start of the iteration is attached last.
			rootNode.put("children", monitorsMapArrNode);

			monitorsMapRootArr.add(rootNode);
		}
		return monitorsMapRootArr;
	}

	/*
	 * Encodes a value for a double-quoted JavaScript string inside a single-quoted HTML attribute.
	 */
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

    /**
     * Method to Build license usage tree for organisation/groups
     * 
     * @param userNameId
     *            name of the organization/group whose child units are listed
     * @param isShowAll
     *            check for both expired and non-expired
     * @param userOrgDBDetails 
     *            Org Details DB values
     * @param tpgMap     
     *            map of org/group name to its user based peak count, peak date and total
     * @param certNameIdMap   
     *            map of org/group name to its endpoint/O365 user peak count, peak date and total
     *  @param licUrlandUserDetails
     *            default allowed counts for monitors and users
     * @return JSONArray containing License Usage for orgs/groups
     */
	 
    public JSONArray buildOULicenseUsageTreeJson(String userNameId,
	    boolean isShowAll,ArrayList userOrgDBDetails,HashMap tpgMap,
	    HashMap certNameIdMap, ArrayList licUrlandUserDetails) {
	if (userNameId == null) {
	    return null;
	}
	if(certUsage==null){
	        certUsage = new EgCertUsage();
	    }
	initUserComp();
	String strUse="";
			String strTotal="";
	List csvDataCert= new ArrayList();
	JSONArray resultUserNode = new JSONArray();
	// build a node for each child unit, then attach its own children to it
	ArrayList children = (ArrayList) getAllOrgOuMapping().get(userNameId);
	if (children == null) {
	    children = new ArrayList();
	}
	int childrenCount = children.size();
	// Same walk as the other license builders: the direct child units of userNameId, with expired
	// ones skipped unless isShowAll, and each child's subtree built first.
	for (int i = 0; i < childrenCount; i++) {
	    String ou = (String) children.get(i);
	    if (isShowAll == false) {
		// Unboxing means a child missing from allOUExpiryMap throws a NullPointerException when
		// isShowAll is false.
		boolean expiredStatus = ((Boolean) allOUExpiryMap.get(ou)).booleanValue();
		if (expiredStatus == false)
		    continue;
	    }
	    JSONArray uresultNode = buildOULicenseUsageTreeJson(ou, isShowAll,
	    		userOrgDBDetails,tpgMap, certNameIdMap,licUrlandUserDetails);
	    JSONObject userNode = new JSONObject();
	    String actualUserName=ou;
		if(ou.startsWith("samlsso/")){
			int idx= ou.indexOf("/");
			actualUserName=ou.substring(idx+1)+" (SAML)";
		}else{
			if((ou.indexOf("/")!=-1)){
				if(ou.indexOf("/Grp/")!=-1){
					String grpMarker="/Grp/";
					int idx= ou.indexOf(grpMarker);
					String orgPart= ou.substring(0,idx);
					String grpPart= ou.substring(idx+grpMarker.length());
					actualUserName = orgPart+"/"+grpPart+" (Group)";
				}
			}
		}
	    userNode.put("id", ou);
	    userNode.put("UserID", actualUserName);
	    userNode.put("name", ou);
	    userNode.put("iconCls", "iconOtherUsers");
	    userNode.put("expanded", true);
		// licUrlandUserDetails supplies the defaults in order: total, basic, premium, network
		// devices, user based, monitor users, and at index 6 the userO365LicCount value.
		String monitorsMaxCount=(String)licUrlandUserDetails.get(0);
		String basicMonitorsAllowed=(String)licUrlandUserDetails.get(1);
		String premiumMonitorsAllowed=(String)licUrlandUserDetails.get(2);
		String systemUplinkId=(String)licUrlandUserDetails.get(3);
		String userBasedLicCount=(String)licUrlandUserDetails.get(4);
		String totalUserCount=(String)licUrlandUserDetails.get(5);
		String userO365LicCount=(String)licUrlandUserDetails.get(6);
		ArrayList allowedUsers=new ArrayList();
		// A unit without its own allowed-count entry inherits the first one found along
		// getOrgNames, nearest first.
		if(!availUsersList.contains(ou)) {
			List orguserOrMgrList = getOrgNames(ou,false);
			for(int k=0;k<orguserOrMgrList.size();k++) {
				String iniUser=orguserOrMgrList.get(k).toString().trim();
				String userPresent=userCompMapIni.getValue("Users_Allowed_Count",iniUser);
				if(userPresent!=null && userPresent.length() > 0){
					userPresent=EgCrypt.decrypt(userPresent);
					allowedUsers=StringUtils.egTokenizer(userPresent, "#");
					break;
				}
			}
		}else{
			String userPresent=EgCrypt.decrypt(userCompMapIni.getValue("Users_Allowed_Count",ou));
			allowedUsers=StringUtils.egTokenizer(userPresent, "#");
		}
		if(allowedUsers!=null && allowedUsers.size()>0) {
			monitorsMaxCount=allowedUsers.get(0).toString();
			basicMonitorsAllowed=allowedUsers.get(1).toString();
			systemUplinkId=allowedUsers.get(2).toString();
			// Five tokens or a user-based license put the user-based limit at index 3 and monitor
			// users at 4; otherwise index 3 is monitor users and user based is 0. Indexes 5 and 6
			// are read only when present and their license flags are set.
			if(isUserBasedLicense ||allowedUsers.size()==5){
				userBasedLicCount=allowedUsers.get(3).toString();
				totalUserCount=allowedUsers.get(4).toString();
			}else if(!isUserBasedLicense || allowedUsers.size()!=5){
				userBasedLicCount="0";
				totalUserCount=allowedUsers.get(3).toString();
			}
			String userEuEcUserCount;
			if(isEndPointNames && allowedUsers.size()>=6){
			    userEuEcUserCount=allowedUsers.get(5).toString();
			}else{
			    userEuEcUserCount="-1";
			}
			if(iso365Lic && allowedUsers.size()>=7){
				userO365LicCount=allowedUsers.get(6).toString();
			}else{
				userO365LicCount="-1";
			}
			int monMax=Integer.parseInt(monitorsMaxCount);
			int monBasic=Integer.parseInt(basicMonitorsAllowed);
			// Premium allowance is total minus basic when both are limited, otherwise -1.
			int premium=(monMax>-1&&monBasic>-1)?monMax-monBasic:-1;
			premiumMonitorsAllowed=String.valueOf(premium);
		}
		certUsage.setUserName(ou);
		HashMap userOrgNamesAndIdsMap = new HashMap();
		String orgnames="";
		// orgnames is the unit's path from the top organization down, joined by ->, or the unit's
		// own name when getOrgNames gives nothing.
		List tmpVector = getOrgNames(ou);
		if(tmpVector!=null) {
			for (int count = (tmpVector.size() - 1); count >= 0; count--) {
			    String tmpstr = (String) tmpVector.get(count);
			    orgnames=orgnames+tmpstr+"->";
			}
			int len=orgnames.length();
			if (len > 0) {
				if(orgnames.endsWith("->"))
					orgnames = orgnames.substring(0, len-2);
			} else {
				orgnames=ou;
			}
		} else {
			orgnames=ou;
		}
		HashMap actualAllMonitorsMap=certUsage.getTotalMonitorsDetailsForUser();
		String usedMonitorForAllMonitors= (String)actualAllMonitorsMap.get("Used");
		int monitorMaxCount=Integer.parseInt(monitorsMaxCount);
		int usedMonitorForAllMonitorsforDiff= Integer.parseInt(usedMonitorForAllMonitors);
		// An unlimited total shows as -; otherwise available is total minus used and can be
		// negative.
		String consumedLicClone=(monitorsMaxCount.equals("-1"))?"-":String.valueOf(monitorMaxCount-usedMonitorForAllMonitorsforDiff);
		monitorsMaxCount=(monitorsMaxCount.equals("-1"))?"-":monitorsMaxCount;
		userNode.put("totMons_TotalCnt", monitorsMaxCount);
		userNode.put("totMons_UsedCnt", usedMonitorForAllMonitors+"@#@"+ou+"@#@Total Monitors");
		userNode.put("totMons_AvailCnt", consumedLicClone);
		strTotal=orgnames+","+monitorsMaxCount+","+usedMonitorForAllMonitors+","+consumedLicClone;
		
		HashMap actualPremiumMonitorsMap=certUsage.getPremiumMonitorsDetailsForUser();
		String usedMonitorForPremiumMonitors= (String)actualPremiumMonitorsMap.get("Used");
		int usedMonitorForPremiumMonitorsInt= Integer.parseInt(usedMonitorForPremiumMonitors);
		HashMap actualBasicMonitorsMap=certUsage.getBasicMonitorsDetailsForUser();
		String usedMonitorForBasicMonitors= (String)actualBasicMonitorsMap.get("Used");
		int usedMonitorForBasicMonitorsInt= Integer.parseInt(usedMonitorForBasicMonitors);
		if(!basicMonitorsAllowed.equals("-1")){
			int basicMonitorMaxCountforPremium=Integer.parseInt(basicMonitorsAllowed);
			// basic monitors used beyond the basic limit are counted as premium
			if(usedMonitorForBasicMonitorsInt>basicMonitorMaxCountforPremium){
				usedMonitorForPremiumMonitorsInt=usedMonitorForPremiumMonitorsInt+(usedMonitorForBasicMonitorsInt-basicMonitorMaxCountforPremium);
				usedMonitorForBasicMonitorsInt=basicMonitorMaxCountforPremium;
				usedMonitorForPremiumMonitors=String.valueOf(usedMonitorForPremiumMonitorsInt);
				usedMonitorForBasicMonitors=String.valueOf(usedMonitorForBasicMonitorsInt);
			}
		}
		// Available basic is clamped at 0 and shown as - when basic is unlimited.
		int basicMonitorMaxCount=Integer.parseInt(basicMonitorsAllowed);
		int basicAvailCount=basicMonitorMaxCount-usedMonitorForBasicMonitorsInt;
			basicAvailCount=(basicAvailCount>0)?basicAvailCount:0;
		String basicAvailCountStr=basicMonitorsAllowed.equals("-1")?"-":String.valueOf(basicAvailCount);
		basicMonitorsAllowed=basicMonitorsAllowed.equals("-1")?"-":basicMonitorsAllowed;
		userNode.put("basMons_TotalCnt", basicMonitorsAllowed);
		userNode.put("basMons_UsedCnt", usedMonitorForBasicMonitors+"@#@"+ou+"@#@Basic Monitors");
		userNode.put("basMons_AvailCnt", basicAvailCountStr);
		strUse=strTotal+","+basicMonitorsAllowed+","+usedMonitorForBasicMonitors+","+basicAvailCountStr;
		
		// Premium available is total minus basic allowance minus premium used, after any basic
		// overflow has been moved to premium.
		int premiumAvailCount=(monitorMaxCount-(basicMonitorMaxCount))-usedMonitorForPremiumMonitorsInt;
		String premiumAvailCountStr=(premiumMonitorsAllowed.equals("-1")?"-":String.valueOf(premiumAvailCount));
		premiumMonitorsAllowed=premiumMonitorsAllowed.equals("-1")?"-":premiumMonitorsAllowed;
		// A limited total with an unlimited basic allowance shows premium as - for both total and
		// available.
		if(monitorMaxCount>-1 && basicMonitorMaxCount==-1){
			premiumAvailCountStr="-";premiumMonitorsAllowed="-";
		}	
		userNode.put("premMons_TotalCnt", premiumMonitorsAllowed);
		userNode.put("premMons_UsedCnt", usedMonitorForPremiumMonitors+"@#@"+ou+"@#@Premium Monitors");
		userNode.put("premMons_AvailCnt", premiumAvailCountStr);
		strUse=strUse+","+premiumMonitorsAllowed+","+usedMonitorForPremiumMonitors+","+premiumAvailCountStr;
	    if(isUserBasedLicense){
	    	int userBasedLicCountInt=Integer.parseInt(userBasedLicCount);
	    	String userBasedLicCountStr=(userBasedLicCount.equals("-1")?"-":String.valueOf(userBasedLicCountInt-usedMonitorForAllMonitorsforDiff));
				userBasedLicCount=(userBasedLicCount.equals("-1")?"-":userBasedLicCount);
		userNode.put("userBased_TotalCnt", userBasedLicCount);
	       String userBasedTotalCount="0";
		   String userBasedPeakCount="-";
		   String userBasedPeakDate="-";
		   String userBasedAvailCount = "";
		   String userBasedPeakDateTemp="-";
		int userviolationCount=0;
		boolean isVoilated=false;
		String actualPeakDate="";
		// tpgMap gives, per unit, the keys peakCount, peakDate and Total; a null tpgMap is treated
		// as an empty map.
		HashMap peakCntAndDateMap=(tpgMap!=null)?(HashMap)tpgMap.get(ou):new HashMap();
		if(peakCntAndDateMap!=null && peakCntAndDateMap.keySet()!=null && peakCntAndDateMap.keySet().size()>0){
			Set keySet=peakCntAndDateMap.keySet();
			 Iterator sources = keySet.iterator();
			  while(sources.hasNext()){
				  String sourceKey=(String)sources.next();
				  
				  String sourceKeyValues=(String)peakCntAndDateMap.get(sourceKey);
				  if(sourceKey.equalsIgnoreCase("peakCount")){
				   userBasedPeakCount=sourceKeyValues;
				   
				  }else if(sourceKey.equalsIgnoreCase("peakDate")){
				   userBasedPeakDate=sourceKeyValues;
			    }else if(sourceKey.equalsIgnoreCase("Total")){
				   userBasedTotalCount=sourceKeyValues;
			  }
				  // Counts are cut at the decimal point after each key is read, so 7.0 becomes 7.
				  int indx=userBasedTotalCount.indexOf(".");
				  if(indx >-1)
		     	  userBasedTotalCount=userBasedTotalCount.substring(0, indx);
			  
				  int peak=userBasedPeakCount.indexOf(".");
				if(peak >-1)
					userBasedPeakCount=userBasedPeakCount.substring(0, peak);
				  
				  if(userBasedPeakDate!=null && !userBasedPeakDate.trim().equals("-")){
					  String correctPeakDate=getCorrectDateForLicInfo(userBasedPeakDate);
					  actualPeakDate=correctPeakDate+"^";
					  userBasedPeakDate=DateUtil.changeDateFormat(correctPeakDate,"yyyy-MM-dd HH:mm:ss", currentDateFormat);
					  actualPeakDate=actualPeakDate+userBasedPeakDate;
					  
					  // Only concurrent-user licensing makes the peak date clickable; otherwise
					  // the formatted date alone is shown.
					  if(isMgrConcUserBased)
						  userBasedPeakDateTemp="<a id='mouse' onClick='ctrler.showHourlyGraphForGroup(\""+jsArg(actualPeakDate)+"\",\"User\",\""+jsArg(ou)+"\")'>"+userBasedPeakDate+"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
					  else
						  userBasedPeakDateTemp=userBasedPeakDate;
				  }
						
			  }
		}
		if(userBasedPeakCount.equals("-")||userBasedPeakCount.equals("0")){
			  userNode.put("userBased_PeakCnt", userBasedPeakCount);
		   }else{
				boolean isConcurrent = EgInstallInfo.isconcurrentUserLicense;
				boolean isNamedLicense = EgInstallInfo.isnamedUserLicense;
			   // Named-user licensing is preferred over concurrent in the type marker; both off
			   // gives NotApplicable.
			   userNode.put("userBased_PeakCnt", userBasedPeakCount+"~"+"NULL:"+((isNamedLicense)?"NamedUsers":(isConcurrent?"ConcurrentUser":"NotApplicable"))+"|"+ou+"@#@OrganizationalUnit@#@"+userBasedPeakDate);
		   } 
		   userNode.put("userBased_PeakDate", userBasedPeakDateTemp);
		 if(userBasedTotalCount.equals("-")||userBasedTotalCount.equals("0")){
			userNode.put("userBased_UsedCnt", "<table><tr><td style='width:50%'>"+userBasedTotalCount+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfo(\""+jsArg(ou)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
		}else{
			
			boolean isConcurrent = EgInstallInfo.isconcurrentUserLicense;
			boolean isNamedLicense = EgInstallInfo.isnamedUserLicense;
			
			String dateToassigd = getPreviousTime();
			dateToassigd = DateUtil.changeDateFormat(dateToassigd,"yyyy-MM-dd HH:mm:ss", currentDateFormat);
			
			String datbasetype="NULL:"+((isNamedLicense)?"NamedUsers":(isConcurrent?"ConcurrentUser":"NotApplicable"));
			String values="<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\""+jsArg(datbasetype+"|"+ou+"@#@OrganizationalUnit@#@"+dateToassigd)+"\")'>"+userBasedTotalCount+"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
			String usedCount = values;
			userNode.put("userBased_UsedCnt", "<table><tr><td style='width:50%'>"+usedCount+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfo(\""+jsArg(ou)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
			
		}
		
			// The violation pair is the count at index 0 and a flag at index 1; a raised flag
			// shows the count in bold red.
			ArrayList userBasedviolationCount=new EgUsersInfo().getUserBasedviolationCount(ou);
			if(userBasedviolationCount!=null && userBasedviolationCount.size()>0){
				userviolationCount = ((Integer)userBasedviolationCount.get(0)).intValue();
				isVoilated = ((Boolean)userBasedviolationCount.get(1)).booleanValue();
			}
			if(isVoilated)
			userNode.put("userBased_license_violation", "<span style='color:red;font-weight:bold'>"+userviolationCount+"</span>");
			else
			 userNode.put("userBased_license_violation", userviolationCount);
		   
			strUse=strUse+","+userBasedLicCount+","+userBasedTotalCount+","+userBasedPeakCount+","+"\""+userBasedPeakDate+"\""+","+userviolationCount;
	    }
	    if(isEndPointNames){
		int userBasedLicCountInt=Integer.parseInt(userBasedLicCount);
	    	// With endpoint-name licensing a second set of cells, suffixed 1, is filled from
	    	// certNameIdMap; the total cell here shows userO365LicCount.
	    	userBasedLicCount=(userO365LicCount.equals("-1")?"-":userO365LicCount);
		   
		    	userNode.put("userBased_TotalCnt1", userBasedLicCount);
		   
		   String endPointPeakCount="-";
		   String endPointPeakDate="-";
		   String endPointPeakDateTemp="-";
		   String userBasedAvailCount="0";
		   String endPointTotalCount="0";
		int violationCnt=0;
		boolean isVoilated=false;
		String actualPeakDate="";
		HashMap peakCntAndDateMap=(certNameIdMap!=null)?(HashMap)certNameIdMap.get(ou):new HashMap();
		if(peakCntAndDateMap!=null && peakCntAndDateMap.keySet()!=null && peakCntAndDateMap.keySet().size()>0){
			Set keySet=peakCntAndDateMap.keySet();
			 Iterator sources = keySet.iterator();
			  while(sources.hasNext()){
				  String sourceKey=(String)sources.next();
				  
				  String sourceKeyValues=(String)peakCntAndDateMap.get(sourceKey);
				  if(sourceKey.equalsIgnoreCase("peakCount")){
					  endPointPeakCount=sourceKeyValues;
				   
				  }else if(sourceKey.equalsIgnoreCase("peakDate")){
					  endPointPeakDate=sourceKeyValues;
				    }else if(sourceKey.equalsIgnoreCase("Total")){
				    	endPointTotalCount=sourceKeyValues;
			  }
				  int indx=endPointTotalCount.indexOf(".");
				  if(indx >-1)
		     	  endPointTotalCount=endPointTotalCount.substring(0, indx);
			  
				  int peak=endPointPeakCount.indexOf(".");
				if(peak >-1)
					endPointPeakCount=endPointPeakCount.substring(0, peak);
				  
				  // Unlike the user-based peak, the endpoint peak date is not moved back a day
				  // before it is reformatted.
				  if(endPointPeakDate!=null && !endPointPeakDate.trim().equals("-")){
					  actualPeakDate=endPointPeakDate+"^";
					  endPointPeakDate=DateUtil.changeDateFormat(endPointPeakDate,"yyyy-MM-dd HH:mm:ss", currentDateFormat);
					  actualPeakDate=actualPeakDate+endPointPeakDate;
					  
					  endPointPeakDateTemp="<a id='mouse' onClick='ctrler.showHourlyGraphForendPointsGroup(\""+jsArg(actualPeakDate)+"\",\"User\",\""+jsArg(ou)+"\")'>"+endPointPeakDate+"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
					  
				  }
				  
			  }
		}
		
		   if(endPointPeakCount.equals("-")||endPointPeakCount.equals("0")){
			   userNode.put("userBased_PeakCnt1", endPointPeakCount);
		   }else{
			   userNode.put("userBased_PeakCnt1", endPointPeakCount+"~"+"endpointname"+":"+"EndpointNames"+"|"+ou+"@#@OrganizationalUnit@#@"+endPointPeakDate);
		   } 
		   userNode.put("userBased_PeakDate1", endPointPeakDateTemp);
		
		 if(endPointTotalCount.equals("-")||endPointTotalCount.equals("0")){
			 userNode.put("userBased_UsedCnt1", "<table><tr><td style='width:50%'>"+endPointTotalCount+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForEndpoint(\""+jsArg(ou)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
					}else{
					
					String dateToassigd = getPreviousTime();
					dateToassigd = DateUtil.changeDateFormat(dateToassigd,"yyyy-MM-dd HH:mm:ss", currentDateFormat);
					
					
					String datbasetype="endpointname:EndpointNames";
					String values="<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\""+jsArg(datbasetype+"|"+ou+"@#@OrganizationalUnit@#@"+dateToassigd)+"\")'>"+endPointTotalCount+"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
					String usedCount = values;
					
					userNode.put("userBased_UsedCnt1", "<table><tr><td style='width:50%'>"+usedCount+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForEndpoint(\""+jsArg(ou)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
					}
		
			// EgEndPointsInfo supplies the endpoint violation pair in the same count-then-flag
			// layout.
			ArrayList userviolationCountlist=new EgEndPointsInfo().getUserviolationCount(ou);
			if(userviolationCountlist!=null && userviolationCountlist.size()>0){
				violationCnt = ((Integer)userviolationCountlist.get(0)).intValue();
				isVoilated = ((Boolean)userviolationCountlist.get(1)).booleanValue();
			}
			if(isVoilated)
			userNode.put("endPoint_license_violation", "<span style='color:red;font-weight:bold'>"+violationCnt+"</span>");
			else
			 userNode.put("endPoint_license_violation", violationCnt);
			
		   strUse=strUse+","+userBasedLicCount+","+endPointTotalCount+","+endPointPeakCount+","+"\""+endPointPeakDate+"\""+","+violationCnt;
	    }
	    // The third set of cells, suffixed 2, is filled from the same certNameIdMap under
	    // iso365Lic, with the violation pair from EgMsUsersInfo.
	    if(iso365Lic){
		int userBasedLicCountInt=Integer.parseInt(userBasedLicCount);
	    	userBasedLicCount=(userO365LicCount.equals("-1")?"-":userO365LicCount);
		   
		    	userNode.put("userBased_TotalCnt2", userBasedLicCount);
		   
		   String endPointPeakCount="-";
		   String endPointPeakDate="-";
		   String endPointTotalCount="0";
		   String userviolationCount="0";
		int violationCnt=0;
		boolean isVoilated=false;
		HashMap peakCntAndDateMap=(certNameIdMap!=null)?(HashMap)certNameIdMap.get(ou):new HashMap();
		if(peakCntAndDateMap!=null && peakCntAndDateMap.keySet()!=null && peakCntAndDateMap.keySet().size()>0){
			Set keySet=peakCntAndDateMap.keySet();
			 Iterator sources = keySet.iterator();
			  while(sources.hasNext()){
				  String sourceKey=(String)sources.next();
				  
				  String sourceKeyValues=(String)peakCntAndDateMap.get(sourceKey);
				  if(sourceKey.equalsIgnoreCase("peakCount")){
					  endPointPeakCount=sourceKeyValues;
				   
				  }else if(sourceKey.equalsIgnoreCase("peakDate")){
					  endPointPeakDate=sourceKeyValues;
				    }else if(sourceKey.equalsIgnoreCase("Total")){
				    	endPointTotalCount=sourceKeyValues;
			  }
				  int indx=endPointTotalCount.indexOf(".");
				  if(indx >-1)
		     	  endPointTotalCount=endPointTotalCount.substring(0, indx);
			  
				  int peak=endPointPeakCount.indexOf(".");
				if(peak >-1)
					endPointPeakCount=endPointPeakCount.substring(0, peak);
				  
				  // Here the peak date is only reformatted; no link is built for it.
				  if(endPointPeakDate!=null && !endPointPeakDate.trim().equals("-")){
					  endPointPeakDate=DateUtil.changeDateFormat(endPointPeakDate,"yyyy-MM-dd HH:mm:ss", currentDateFormat);
				  }
				  
			  }
		}
		   
			ArrayList userviolationCountlist=new EgMsUsersInfo().getO365UserviolationCount(ou);
			if(userviolationCountlist!=null && userviolationCountlist.size()>0){
				violationCnt = ((Integer)userviolationCountlist.get(0)).intValue();
				isVoilated = ((Boolean)userviolationCountlist.get(1)).booleanValue();
			}
			if(isVoilated)
			userNode.put("o365_license_violation", "<span style='color:red;font-weight:bold'>"+violationCnt+"</span>");
			else
			 userNode.put("o365_license_violation", violationCnt);
			
			 if(endPointPeakCount.equals("-")||endPointPeakCount.equals("0")){
				   userNode.put("userBased_PeakCnt2", endPointPeakCount);
			   }else{
				   userNode.put("userBased_PeakCnt2", endPointPeakCount+"~"+"msusername"+":"+"MSUser"+"|"+ou+"@#@OrganizationalUnit@#@"+endPointPeakDate);
			   } 
			userNode.put("userBased_PeakDate2", endPointPeakDate);
		
		 if(endPointTotalCount.equals("-")||endPointTotalCount.equals("0")){
			 userNode.put("userBased_UsedCnt2", "<table><tr><td style='width:50%'>"+endPointTotalCount+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForMsUsers(\""+jsArg(ou)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
					}else{
					
					String dateToassigd = getPreviousTime();
					dateToassigd = DateUtil.changeDateFormat(dateToassigd,"yyyy-MM-dd HH:mm:ss", currentDateFormat);
					
					
					String datbasetype="msusername:MSUser";
					String values="<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\""+jsArg(datbasetype+"|"+ou+"@#@OrganizationalUnit@#@"+dateToassigd)+"\")'>"+endPointTotalCount+"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
					String usedCount = values;
					
					userNode.put("userBased_UsedCnt2", "<table><tr><td style='width:50%'>"+usedCount+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForMsUsers(\""+jsArg(ou)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
					}
			
		   strUse=strUse+","+userBasedLicCount+","+endPointTotalCount+","+endPointPeakCount+","+"\""+endPointPeakDate+"\""+","+violationCnt;
	    }
		   HashMap actualNwMap=certUsage.getNetworkDevicesDetailsForUser();
		String usedMonitorNetwork= (String)actualNwMap.get("Used");
			int usedMonitorNetworkInt= Integer.parseInt(usedMonitorNetwork);
			int systemUplinkIdInt= Integer.parseInt(systemUplinkId);
			// Network devices follow the same rule: unlimited shows as -, otherwise allowance
			// minus used.
			String systemUplinkIdStr=(systemUplinkId.equals("-1")?"-":String.valueOf(systemUplinkIdInt-usedMonitorNetworkInt));
			systemUplinkId=(systemUplinkId.equals("-1")?"-":systemUplinkId);
		userNode.put("nwDev_TotalCnt", systemUplinkId);
		userNode.put("nwDev_UsedCnt", usedMonitorNetwork+"@#@"+ou+"@#@Network device");
		userNode.put("nwDev_AvailCnt", systemUplinkIdStr);	
		strUse=strUse+","+systemUplinkId+","+usedMonitorNetwork+","+systemUplinkIdStr;
		
		ArrayList users1 = this.getAllSubOrgsAndUsers(ou);
		String usersCount="0";
	    if(users1!=null&&users1.size()>0) {
		users1.remove(ou);
		usersCount=String.valueOf(users1.size());
	    }
		// Monitor users used is the count of users and units under this unit, excluding the unit
		// itself, compared with the allowed user count.
		int usersCountInt=Integer.parseInt(usersCount);
		int totalUserCountInt=Integer.parseInt(totalUserCount);
		String totalUserCountClone=(totalUserCount.equals("-1")?"-":String.valueOf(totalUserCountInt-usersCountInt));
		totalUserCount=(totalUserCount.equals("-1")?"-":totalUserCount);
		userNode.put("userCnt_TotalCnt", totalUserCount);
		userNode.put("userCnt_UsedCnt", usersCount+"@#@"+ou+"@#@Monitor users");
		userNode.put("userCnt_AvailCnt", totalUserCountClone);
		strUse=strUse+","+totalUserCount+","+usersCount+","+totalUserCountClone;
		csvDataCert.add(strUse+"#");
		
		if(!csvDataCert.isEmpty())
		{
			// csvDataCert is created once per call, so the same list gathers one line per child
			// and is stored only once.
			if(!getCsvDataForLicenseUsage().contains(csvDataCert))
			setCsvDataForLicenseUsage(csvDataCert);
		}
		userNode.put("children", uresultNode);
		resultUserNode.add(userNode);
	}
	
	return resultUserNode;
	}

	/**
	 * Encodes a value for use inside a double-quoted JavaScript string
	 * placed in an HTML event handler attribute.
	 */
	private static String jsArg(String value) {
		if (value == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

    public JSONArray buildOULicenseUsageTreeJson(String ouName, boolean showAll, ArrayList allRMLicOUList, HashMap userBasedPeakCount, HashMap endPointsPeakCount, HashMap msPeakCount, ArrayList licenseUsageCount) {
        if (ouName == null) {
            return null;
        }

        if (certUsage == null) {
            certUsage = new EgCertUsage();
        }

        initUserComp();

        String attrValues = "";
        List csvData = new ArrayList();
        String totMonsTotalCount = "", basMonsTotalCount = "", premMonsTotalCount = "";
        String nwDevTotalCount = "", userMonsTotalCount = "";
        String userTotalCount = "-1";
        String endpointNameTotalCount = "-1";
        String o365TotalCount = "-1";
        JSONArray childJsonArray = new JSONArray();
        // Same walk as the other license builders; licenseUsageCount holds eight defaults in
        // order: total, basic, premium, network devices, user based, monitor users, endpoint names
        // and the o365 count.
        ArrayList alChildren = (ArrayList) getAllOrgOuMapping().get(ouName);
        if (alChildren == null) {
            alChildren = new ArrayList();
        }

        int childrenCount = alChildren.size();
        for (int i = 0; i < childrenCount; i++) {
            String uu = (String) alChildren.get(i);

            // Unboxing means a child missing from allOUExpiryMap throws when showAll is false.
            if (!showAll && !((Boolean) (allOUExpiryMap.get(uu))).booleanValue()) {
                continue;
            }

            JSONArray inChildArray = buildOULicenseUsageTreeJson(uu, showAll, allRMLicOUList, userBasedPeakCount, endPointsPeakCount, msPeakCount, licenseUsageCount);
            JSONObject childJson = new JSONObject();
            // The defaults are reloaded for every child because the previous child's allowed
            // counts overwrite these locals.
            totMonsTotalCount = (String) licenseUsageCount.get(0);
            basMonsTotalCount = (String) licenseUsageCount.get(1);
            premMonsTotalCount = (String) licenseUsageCount.get(2);
            nwDevTotalCount = (String) licenseUsageCount.get(3);
            userTotalCount = (String) licenseUsageCount.get(4);
            userMonsTotalCount = (String) licenseUsageCount.get(5);
            endpointNameTotalCount = (String) licenseUsageCount.get(6);
            o365TotalCount = (String) licenseUsageCount.get(7);

            String acsTyp = uu;

            if (uu.startsWith("samlsso/")) {
                int idx = uu.indexOf("/");
                String ouSubId = "";
                ouSubId = uu.substring((idx + 1)) + " (SAML)";
                acsTyp = ouSubId;
            } else if (uu.indexOf("/") != -1 && uu.indexOf("/Grp/") != -1) {
                String sep = "/Grp/";
                int index = uu.indexOf(sep);
                int sepLen = sep.length();
                String primaryName = uu.substring(0, index);
                String secondaryName = uu.substring(index + sepLen);
                acsTyp = primaryName + "/" + secondaryName + " (Group)";
            }

            childJson.put("id", uu);
            childJson.put("UserID", acsTyp);
            childJson.put("name", uu);
            childJson.put("iconCls", "iconOtherUsers");
            childJson.put("expanded", true);

            ArrayList alAllowedCounts = new ArrayList();
            // A child without its own Users_Allowed_Count entry takes the first entry found along
            // its ancestors, nearest first.
            if (!availUsersList.contains(uu)) {
                List<String> orgCode = getOrgNames(uu, false);
                 for(int k=0; k < orgCode.size(); k++){
                String onlyOrgname = orgCode.get(k).toString().trim();
                String counts = userCompMapIni.getValue("Users_Allowed_Count", onlyOrgname);
                if (counts != null && counts.length() > 0) {
                    alAllowedCounts = StringUtils.egTokenizer(EgCrypt.decrypt(counts), "#");
                    break;
                }
                }
            } else {
                String counts = userCompMapIni.getValue("Users_Allowed_Count", uu);
                alAllowedCounts = StringUtils.egTokenizer(EgCrypt.decrypt(counts), "#");
            }

            if (alAllowedCounts != null && alAllowedCounts.size() > 0) {
                totMonsTotalCount = alAllowedCounts.get(0).toString();
                basMonsTotalCount = alAllowedCounts.get(1).toString();
                nwDevTotalCount = alAllowedCounts.get(2).toString();
                // Without a user-based license and with other than five tokens, index 3 is monitor
                // users and user based is 0; otherwise 3 and 4 are user based and monitor users.
                // Indexes 5 and 6 are used only when present and their license flags are set, else
                // -1.
                if (!isUserBasedLicense && (alAllowedCounts.size() != 5)) {
                    userTotalCount = "0";
                    userMonsTotalCount = alAllowedCounts.get(3).toString();
                } else {
                    userTotalCount = alAllowedCounts.get(3).toString();
                    userMonsTotalCount = alAllowedCounts.get(4).toString();
                }
                if (isEndPointNames && alAllowedCounts.size() >= 6) {
                    endpointNameTotalCount = alAllowedCounts.get(5).toString();
                } else {
                    endpointNameTotalCount = "-1";
                }

                if (iso365Lic && alAllowedCounts.size() >= 7) {
                    o365TotalCount = alAllowedCounts.get(6).toString();
                } else {
                    o365TotalCount = "-1";
                }
                int totMonsTot = Integer.parseInt(totMonsTotalCount);
                int basMonsTot = Integer.parseInt(basMonsTotalCount);
                // Premium allowance is total minus basic when both are limited, otherwise -1.
                premMonsTotalCount = totMonsTot > -1 && basMonsTot > -1 ? String.valueOf((totMonsTot - basMonsTot)) : String.valueOf(-1);
            }

            certUsage.setUserName(uu);
            HashMap<String, String> monitorsTotal = new HashMap<String, String>();

            // display path of the OU, from the top organization down
            String orgFullPath = uu;
            // orgFullPath is the child's path from the top organization down, joined by ->; this
            // call passes no flag and so also runs checkForUpdate.
            List<String> orgCode = getOrgNames(uu);
            if (orgCode != null) {
                String displayOrgFullPath = "";
                for (int o = orgCode.size() - 1; o >= 0; o--) {
                    String orgName = (String) orgCode.get(o);
                    displayOrgFullPath += orgName + "->";
                }
                int orgFullPathLength = displayOrgFullPath.length();
                if (orgFullPathLength > 0) {
                    if (displayOrgFullPath.endsWith("->")) {
                        orgFullPath = displayOrgFullPath.substring(0, (orgFullPathLength - 2));
                    } else {
                        orgFullPath = displayOrgFullPath;
                    }
                }
            }

            monitorsTotal = certUsage.getTotalMonitorsDetailsForUser();
            String totMonsUsedCount1 = monitorsTotal.get("Used");
            int totMonsTot = Integer.parseInt(totMonsTotalCount);
            int totMonsUsedCount = Integer.parseInt(totMonsUsedCount1);

            String totMonsAvailCount = "";
            // Unlimited totals show as -; otherwise available is total minus used.
            if (totMonsTotalCount.equals("-1")) {
                totMonsAvailCount = "-";
            } else {
                totMonsAvailCount = String.valueOf(totMonsTot - totMonsUsedCount);
            }

            if (totMonsTotalCount.equals("-1")) {
                totMonsTotalCount = "-";
            }

            childJson.put("totMons_TotalCnt", totMonsTotalCount);
            childJson.put("totMons_UsedCnt", totMonsUsedCount1 + "@#@" + uu + "@#@Total Monitors");
            childJson.put("totMons_AvailCnt", totMonsAvailCount);
            attrValues = orgFullPath + "," + totMonsTotalCount + "," + totMonsUsedCount1 + "," + totMonsAvailCount;

            HashMap<String, String> premiumValues = certUsage.getPremiumMonitorsDetailsForUser();
            String premMonsCount = premiumValues.get("Used");
            int premMonsCount1 = Integer.parseInt(premMonsCount);

            HashMap<String, String> basicValues = certUsage.getBasicMonitorsDetailsForUser();
            String basMonsCount = basicValues.get("Used");
            int basMonsCount1 = Integer.parseInt(basMonsCount);
            int basMonsTotal = Integer.parseInt(basMonsTotalCount);
            if (!basMonsTotalCount.equals("-1")) {
                // basic monitors beyond the basic limit are counted as premium
                if (basMonsCount1 > basMonsTotal) {
                    premMonsCount1 += basMonsCount1 - basMonsTotal;
                    basMonsCount1 = basMonsTotal;
                    premMonsCount = String.valueOf(premMonsCount1);
                    basMonsCount = String.valueOf(basMonsCount1);
                }
            }
            // Available basic is clamped at 0 after basic overflow has been moved to premium, and
            // shown as - when basic is unlimited.
            int basMonsAvailCount1 = (basMonsTotal - basMonsCount1);
            if (basMonsAvailCount1 < 0) {
                basMonsAvailCount1 = 0;
            }
            String basMonsAvailCount = "";
            if (basMonsTotalCount.equals("-1")) {
                basMonsAvailCount = "-";
            } else {
                basMonsAvailCount = String.valueOf(basMonsAvailCount1);
            }

            if (basMonsTotalCount.equals("-1")) {
                basMonsTotalCount = "-";
            }

            childJson.put("basMons_TotalCnt", basMonsTotalCount);
            childJson.put("basMons_UsedCnt", basMonsCount + "@#@" + uu + "@#@Basic Monitors");
            childJson.put("basMons_AvailCnt", basMonsAvailCount);
            attrValues += "," + basMonsTotalCount + "," + basMonsCount + "," + basMonsAvailCount;

            // Premium available is total minus basic allowance minus premium used; a limited total
            // with unlimited basic shows premium as - below.
            String premMonsAvailCount = "";
            if (premMonsTotalCount.equals("-1")) {
                premMonsAvailCount = "-";
            } else {
                premMonsAvailCount = String.valueOf(totMonsTot - basMonsTotal - premMonsCount1);
            }
            if (premMonsTotalCount.equals("-1")) {
                premMonsTotalCount = "-";
            }
            if (totMonsTot > -1) {
                if (basMonsTotal == -1) {
                    premMonsTotalCount = "-";
                    premMonsAvailCount = "-";
                }
            }
            childJson.put("premMons_TotalCnt", premMonsTotalCount);
            childJson.put("premMons_UsedCnt", premMonsCount + "@#@" + uu + "@#@Premium Monitors");
            childJson.put("premMons_AvailCnt", premMonsAvailCount);
            attrValues += "," + premMonsTotalCount + "," + premMonsCount + "," + premMonsAvailCount;

            // ---------------------------------------License Usage INFO  start---------------------------------------------

            if (isUserBasedLicense) {
                // throws if the user count is not numeric
                Integer.parseInt(userTotalCount);
                if (userTotalCount.equals("-1")) {
                    userTotalCount = "-";
                }
                childJson.put("userBased_TotalCnt", userTotalCount);

                boolean _violationFlag = false;

                // Defaults shown when the unit has no user-based usage entry: - for the peak and
                // its date and 0 for the used count.
                String userPeakCount = "-";
                String userPeakDate = "-";
                String usedCount = "0";
                String peakCountToolTip = "-";

                HashMap<String, String> upc = null;
                // A null userBasedPeakCount map means an empty entry; a unit missing from a
                // non-null map leaves upc null and the defaults stay.
                if (userBasedPeakCount != null) {
                    upc = (HashMap) userBasedPeakCount.get(uu);
                } else {
                    upc = new HashMap();
                }
                if (upc != null) {
                    Set keySet = upc.keySet();
                    Iterator ikeys = keySet.iterator();
                    while (ikeys.hasNext()) {
                        String key = (String) ikeys.next();
                        String value = upc.get(key);
                        if (key.equalsIgnoreCase("peakCount")) {
                            userPeakCount = value;
                        } else if (key.equalsIgnoreCase("peakDate")) {
                            userPeakDate = value;
                        } else if (key.equalsIgnoreCase("Total")) {
                            usedCount = value;
                        }

                        // Counts are cut at the decimal point after each key is read.
                        int dotlocationForUsedCount = usedCount.indexOf(".");
                        if (dotlocationForUsedCount > -1) {
                            usedCount = usedCount.substring(0, dotlocationForUsedCount);
                        }

                        int dotLocation = userPeakCount.indexOf(".");
                        if (dotLocation > -1) {
                            userPeakCount = userPeakCount.substring(0, dotLocation);
                        }
                        // The peak date is moved back one day, kept in raw form before a caret for
                        // the graph call, and reformatted; only concurrent-user licensing makes it
                        // a link.
                        if ((userPeakDate != null) && !(userPeakDate.trim().equals("-"))) {
                            userPeakDate = getCorrectDateForLicInfo(userPeakDate);
                            String showTooltip = userPeakDate + "^";
                            userPeakDate = DateUtil.changeDateFormat(userPeakDate, "yyyy-MM-dd HH:mm:ss", currentDateFormat);
                            String userPeakDateFile = showTooltip + userPeakDate;
                            if (isMgrConcUserBased) {
                                peakCountToolTip = "<a id='mouse' onClick='ctrler.showHourlyGraphForGroup(\"" + escapeJsArgument(userPeakDateFile) + "\",\"User\",\"" + escapeJsArgument(uu) + "\")'>" + userPeakDate + "<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
                            } else {
                                peakCountToolTip = userPeakDate;
                            }
                        }
                    }
                }
                String csvUserBasedPeakDate = "";
                // A peak of - or 0 is sent as it is; a real peak carries
                // count~type|unit@#@OrganizationalUnit@#@date, with named-user licensing preferred
                // over concurrent.
                if (userPeakCount.equals("-") || userPeakCount.equals("0")) {
                    csvUserBasedPeakDate = userPeakCount;
                } else {
                    boolean isManagerConcurrent = EgInstallInfo.isconcurrentUserLicense;
                    boolean isNamedAccess = EgInstallInfo.isnamedUserLicense;

                    String enName = "NULL:" + (isNamedAccess ? "NamedUsers" : isManagerConcurrent ? "ConcurrentUser" : "NotApplicable");

                    csvUserBasedPeakDate = userPeakCount + "~" + enName + "|" + uu + "@#@OrganizationalUnit@#@" + userPeakDate;
                }
                childJson.put("userBased_PeakCnt", csvUserBasedPeakDate);
                childJson.put("userBased_PeakDate", peakCountToolTip);

                String userUsedCount = "";
                // A non-zero used count links to the current usage details for yesterday at
                // midnight from getPreviousTime.
                if (!usedCount.equals("-") && !usedCount.equals("0")) {
                    boolean isManagerConcurrent = EgInstallInfo.isconcurrentUserLicense;
                    boolean isNamedAccess = EgInstallInfo.isnamedUserLicense;
                    String previousTime = DateUtil.changeDateFormat(getPreviousTime(), "yyyy-MM-dd HH:mm:ss", currentDateFormat);
                    String enName = "NULL:" + (isNamedAccess ? "NamedUsers" : isManagerConcurrent ? "ConcurrentUser" : "NotApplicable");
                    String usageDetails = enName + "|" + uu + "@#@OrganizationalUnit@#@" + previousTime;
                    String aLink = "<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\"" + escapeJsArgument(usageDetails) + "\")'>" + usedCount + "<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
                    userUsedCount = "<table><tr><td style='width:50%'>" + aLink + "</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfo(\"" + escapeJsArgument(uu) + "\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>";
                } else {
                    userUsedCount = "<table><tr><td style='width:50%'>" + usedCount + "</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfo(\"" + escapeJsArgument(uu) + "\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>";
                }
                childJson.put("userBased_UsedCnt", userUsedCount);
                int count = 0;
                // The violation pair is the count at index 0 and a flag at index 1; a raised flag
                // shows the count in bold red.
                ArrayList temp = new EgUsersInfo().getUserBasedviolationCount(uu);
                if (temp != null && temp.size() > 0) {
                    count = (Integer) temp.get(0);
                    _violationFlag = (Boolean) temp.get(1);
                }
                if (_violationFlag) {
                    childJson.put("userBased_license_violation", "<span style='color:red;font-weight:bold'>" + count + "</span>");
                } else {
                    childJson.put("userBased_license_violation", count);
                }
                attrValues += "," + userTotalCount + "," + usedCount + "," + userPeakCount + ",\"" + userPeakDate + "\"," + count;
            }
            // ---------------------------------------License Usage INFO  End---------------------------------------------
            // ---------------------------------------Endpoint Names Start---------------------------------------------
            if (isEndPointNames) {
                // throws if the user count is not numeric
                Integer.parseInt(userTotalCount);
                // The endpoint limit shows as - when unlimited; its usage entry comes from
                // endPointsPeakCount under the same key layout.
                String endPointNameCntt = "";
                if (endpointNameTotalCount.equals("-1")) {
                    endPointNameCntt = "-";
                } else {
                    endPointNameCntt = endpointNameTotalCount;
                }
                boolean _violationFlag = false;
                childJson.put("userBased_TotalCnt1", endPointNameCntt);
                String epnPeakCount = "-";
                String epnPeakDate = "-";
                String epnPeakDateFile = "-";
                String epnUsedCount = "0";
                HashMap<String, String> epnpc = null;
                if (endPointsPeakCount != null) {
                    epnpc = (HashMap) endPointsPeakCount.get(uu);
                } else {
                    epnpc = new HashMap();
                }
                if (epnpc != null) {
                    Set epnkeySet = epnpc.keySet();
                    Iterator epnkeys = epnkeySet.iterator();
                    while (epnkeys.hasNext()) {
                        String key = (String) epnkeys.next();
                        String value = epnpc.get(key);
                        if (key.equalsIgnoreCase("peakCount")) {
                            epnPeakCount = value;
                        } else if (key.equalsIgnoreCase("peakDate")) {
                            epnPeakDate = value;
                        } else if (key.equalsIgnoreCase("Total")) {
                            epnUsedCount = value;
                        }

                        int dotlocationForUsedCount = epnUsedCount.indexOf(".");
                        if (dotlocationForUsedCount > -1) {
                            epnUsedCount = epnUsedCount.substring(0, dotlocationForUsedCount);
                        }
                        int dotLocation = epnPeakCount.indexOf(".");
                        if (dotLocation > -1) {
                            epnPeakCount = epnPeakCount.substring(0, dotLocation);
                        }
                        // The endpoint peak date is reformatted without moving it back a day and
                        // is always rendered as a link to the endpoint hourly graph.
                        if ((epnPeakDate != null) && !(epnPeakDate.trim().equals("-"))) {
                            String showTooltip = epnPeakDate + "^";
                            epnPeakDate = DateUtil.changeDateFormat(epnPeakDate, "yyyy-MM-dd HH:mm:ss", currentDateFormat);
                            String epnPeakDateFile1 = showTooltip + epnPeakDate;
                            epnPeakDateFile = "<a id='mouse' onClick='ctrler.showHourlyGraphForendPointsGroup(\"" + escapeJsArgument(epnPeakDateFile1) + "\",\"User\",\"" + escapeJsArgument(uu) + "\")'>" + epnPeakDate + "<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";

                        }
                    }

                }
                String csvepnPeakCount = "";
                if (epnPeakCount.equals("-") || epnPeakCount.equals("0")) {
                    csvepnPeakCount = epnPeakCount;
                } else {
                    csvepnPeakCount = epnPeakCount + "~" + "endpointname:EndpointNames" + "|" + uu + "@#@OrganizationalUnit@#@" + epnPeakDate;

                }
                childJson.put("userBased_PeakCnt1", csvepnPeakCount);
                childJson.put("userBased_PeakDate1", epnPeakDateFile);
                String epnUsedCount1 = "";
                if (!epnUsedCount.equals("-") && !epnUsedCount.equals("0")) {
                    String previousTime = DateUtil.changeDateFormat(getPreviousTime(), "yyyy-MM-dd HH:mm:ss", currentDateFormat);
                    String usageDetails = "endpointname:EndpointNames|" + uu + "@#@OrganizationalUnit@#@" + previousTime;
                    String aTag = "<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\"" + escapeJsArgument(usageDetails) + "\")'>" + epnUsedCount + "<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";

                    epnUsedCount1 = "<table><tr><td style='width:50%'>" + aTag + "</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForEndpoint(\"" + escapeJsArgument(uu) + "\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>";
                } else {
                    epnUsedCount1 = "<table><tr><td style='width:50%'>" + epnUsedCount + "</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForEndpoint(\"" + escapeJsArgument(uu) + "\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>";
                }
                childJson.put("userBased_UsedCnt1", epnUsedCount1);
                int count1 = 0;
                // EgEndPointsInfo supplies the endpoint violation pair.
                ArrayList temp1 = new EgEndPointsInfo().getUserviolationCount(uu);
                if (temp1 != null && temp1.size() > 0) {
                    count1 = (Integer) temp1.get(0);
                    _violationFlag = (Boolean) temp1.get(1);
                }
                if (_violationFlag) {
                    childJson.put("endPoint_license_violation", "<span style='color:red;font-weight:bold'>" + count1 + "</span>");
                } else {
                    childJson.put("endPoint_license_violation", count1);
                }
                attrValues += "," + endPointNameCntt + "," + epnUsedCount + "," + epnPeakCount + ",\"" + epnPeakDate + "\"," + count1;

            }
            // ---------------------------------------Endpoint names end---------------------------------------------

            // ---------------------------------------O365 License Usage INFO  start---------------------------------------------
            if (iso365Lic) {
                // throws if the user count is not numeric
                Integer.parseInt(userTotalCount);
                // The o365 limit shows as - when unlimited; its usage entry comes from msPeakCount
                // under the same key layout.
                String o365TotalCount2 = "";
                if (o365TotalCount.equals("-1")) {
                    o365TotalCount2 = "-";
                } else {
                    o365TotalCount2 = o365TotalCount;
                }
                childJson.put("userBased_TotalCnt2", o365TotalCount2);

                boolean _violationFlag = false;

                String userPeakCountO365 = "-";
                String userPeakDateO365 = "-";
                String userUsedCountO365 = "0";
                HashMap<String, String> upc = null;
                if (msPeakCount != null) {
                    upc = (HashMap) msPeakCount.get(uu);
                } else {
                    upc = new HashMap();
                }
                if (upc != null) {
                    Set keySet = upc.keySet();
                    Iterator ikeys = keySet.iterator();
                    while (ikeys.hasNext()) {
                        String key = (String) ikeys.next();
                        String value = upc.get(key);
                        if (key.equalsIgnoreCase("peakCount")) {
                            userPeakCountO365 = value;
                        } else if (key.equalsIgnoreCase("peakDate")) {
                            userPeakDateO365 = value;
                        } else if (key.equalsIgnoreCase("Total")) {
                            userUsedCountO365 = value;
                        }

                        int dotlocationForUsedCount = userUsedCountO365.indexOf(".");
                        if (dotlocationForUsedCount > -1) {
                            userUsedCountO365 = userUsedCountO365.substring(0, dotlocationForUsedCount);
                        }

                        int dotLocation = userPeakCountO365.indexOf(".");
                        if (dotLocation > -1) {
                            userPeakCountO365 = userPeakCountO365.substring(0, dotLocation);
                        }
                        // The peak date is only reformatted; no link is built for it.
                        if ((userPeakDateO365 != null) && !(userPeakDateO365.trim().equals("-"))) {
                            userPeakDateO365 = DateUtil.changeDateFormat(userPeakDateO365, "yyyy-MM-dd HH:mm:ss", currentDateFormat);
                        }
                    }
                }

                int count = 0;
                ArrayList temp = new EgMsUsersInfo().getO365UserviolationCount(uu);
                if (temp != null && temp.size() > 0) {
                    count = (Integer) temp.get(0);
                    _violationFlag = (Boolean) temp.get(1);
                }
                if (_violationFlag) {
                    childJson.put("o365_license_violation", "<span style='color:red;font-weight:bold'>" + count + "</span>");
                } else {
                    childJson.put("o365_license_violation", count);
                }
                String csvUserBasedPeakDate = "";
                if (userPeakCountO365.equals("-") || userPeakCountO365.equals("0")) {
                    csvUserBasedPeakDate = userPeakCountO365;
                } else {
                    csvUserBasedPeakDate = userPeakCountO365 + "~" + "msusername:MSUser" + "|" + uu + "@#@OrganizationalUnit@#@" + userPeakDateO365;
                }
                childJson.put("userBased_PeakCnt2", csvUserBasedPeakDate);
                childJson.put("userBased_PeakDate2", userPeakDateO365);

                String usedCountCellO365 = "";
                if ((!userUsedCountO365.equals("-")) && (!userUsedCountO365.equals("0"))) {
                    String previousTime = DateUtil.changeDateFormat(getPreviousTime(), "yyyy-MM-dd HH:mm:ss", currentDateFormat);
                    String usageDetails = "msusername:MSUser|" + uu + "@#@OrganizationalUnit@#@" + previousTime;
                    String aTag = "<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\"" + escapeJsArgument(usageDetails) + "\")'>" + userUsedCountO365 + "<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
                    usedCountCellO365 = "<table><tr><td style='width:50%'>" + aTag + "</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForMsUsers(\"" + escapeJsArgument(uu) + "\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>";

                } else {
                    usedCountCellO365 = "<table><tr><td style='width:50%'>" + userUsedCountO365 + "</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForMsUsers(\"" + escapeJsArgument(uu) + "\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>";
                }
                childJson.put("userBased_UsedCnt2", usedCountCellO365);
                attrValues += "," + o365TotalCount2 + "," + userUsedCountO365 + "," + userPeakCountO365 + ",\"" + userPeakDateO365 + "\"," + count;
            }
            // ---------------------------------------O365 License Usage INFO  End---------------------------------------------

            HashMap<String, String> networkValues = certUsage.getNetworkDevicesDetailsForUser();
            String nwDevCount = networkValues.get("Used");
            int nwDevCount1 = Integer.parseInt(nwDevCount);

            // nwDevTotalCount must be numeric even when it is -1; the subtraction result is
            // discarded for the unlimited case.
            int nwDevAvailCount1 = Integer.parseInt(nwDevTotalCount) - nwDevCount1;
            String nwDevAvailCount = "";
            if (nwDevTotalCount.equals("-1")) {
                nwDevAvailCount = "-";
            } else {
                nwDevAvailCount = String.valueOf(nwDevAvailCount1);
            }
            if (nwDevTotalCount.equals("-1")) {
                nwDevTotalCount = "-";
            }

            childJson.put("nwDev_TotalCnt", nwDevTotalCount);
            childJson.put("nwDev_UsedCnt", nwDevCount + "@#@" + uu + "@#@Network device");
            childJson.put("nwDev_AvailCnt", nwDevAvailCount);
            attrValues += "," + nwDevTotalCount + "," + nwDevCount + "," + nwDevAvailCount;

            int monitorUsersCount = 0;
            String userMonsAvailCount = "";
            // Monitor users used is the number of users and units under the child, excluding the
            // child itself.
            ArrayList ar = getAllSubOrgsAndUsers(uu);
            if (ar != null && ar.size() > 0) {
                ar.remove(uu);
                String monsCount = String.valueOf(ar.size());
                monitorUsersCount = Integer.parseInt(monsCount);
            } else {
                monitorUsersCount = 0;
            }
            int userMonsTotal = Integer.parseInt(userMonsTotalCount);
            int userMonsAvailCount1 = userMonsTotal - monitorUsersCount;
            if (userMonsTotalCount.equals("-1")) {
                userMonsAvailCount = "-";
            } else {
                userMonsAvailCount = String.valueOf(userMonsAvailCount1);
            }
            if (userMonsTotalCount.equals("-1")) {
                userMonsTotalCount = "-";
            }

            childJson.put("userCnt_TotalCnt", userMonsTotalCount);
            childJson.put("userCnt_UsedCnt", monitorUsersCount + "@#@" + uu + "@#@Monitor users");
            childJson.put("userCnt_AvailCnt", userMonsAvailCount);
            attrValues += "," + userMonsTotalCount + "," + monitorUsersCount + "," + userMonsAvailCount;

            csvData.add(attrValues + "#");
            // csvData is created once per call, so the same list gathers one line per child and is
            // stored only for the first.
            if ((!csvData.isEmpty()) && (!getCsvDataForLicenseUsage().contains(csvData))) {
                setCsvDataForLicenseUsage(csvData);
            }

            childJson.put("children", inChildArray);
            childJsonArray.add(childJson);

        }
        return childJsonArray;
    }

    private static String escapeJsArgument(String s) {
        // String.valueOf turns a null argument into the text null before escaping.
        String value = String.valueOf(s);
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append('\\').append('u').append(String.format("%04x", (int) c));
            }
        }
        return sb.toString();
    }

			public String getCurrentDateFormat()
			{
			// The pattern is read from eg_ui.ini each time an instance is built; a missing or
			// blank value falls back to MMM dd, yyyy.
			IniFile eguiini = new IniFile (EgConfigInfo.egMgrConfigDir+"eg_ui.ini");
			String dateformatpattern = eguiini.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
			if(dateformatpattern == null || dateformatpattern.trim().length() == 0)
				{
				dateformatpattern = "MMM dd, yyyy";    // default
				}
			return dateformatpattern;
			}

	/**
	 * Appends the whole list as one element; the builders pass lists of CSV lines each ending in
	 * #.
	 */
	public void setCsvDataForLicenseUsage(List eachDataData)
		{
		csvDataForLicenseUsage.add(eachDataData);
		}

	/**
	 * Returns the live list, not a copy; callers that reuse one instance for several builds should
	 * clear it between builds.
	 */
	public List getCsvDataForLicenseUsage()
		{
		return csvDataForLicenseUsage;
		}

	public void clearCsvDataForLicenseUsage()
		{
		csvDataForLicenseUsage.clear();
		}

	public JSONArray buildOULicenseTreeJson( String parentName, boolean showExpired, Hashtable panelType, boolean isSelf, String remoteUser, ArrayList usersLimitHashtable,String organizatioDiscoveryName)
		{
		IniFile agentini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_downloadagent.ini");
		IniFile eg_mgrmisc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_mgrmisc.ini");				
		// The one-liner flag and the default licensing policy are read once per call and used to
		// decide whether deleting a unit stays disabled.
		String isOneLinerEnabled = eg_mgrmisc.getValue("MISC_ARGS", "enableOneLinerCommand");	
		String defaultlicpolicy = eg_mgrmisc.getValue("DEFAULT_LICENSING_POLICY", "DALPH");
		
		ConcurrentHashMap allUsersExpiryMap = EgUuidInfo.allUsersExpiryMap;
		if ( parentName == null )
			{
			return null;
			}
		initUserComp();
		JSONArray retArr = new JSONArray();
		// Same child list as the license usage builders: the organizational units directly under
		// parentName, each built recursively before its own node.
		ArrayList parallelChildrenList = (ArrayList) getAllOrgOuMapping().get(parentName);
		if ( parallelChildrenList ==null)
			{
			parallelChildrenList= new ArrayList();
			}
		int numParallelChildren = parallelChildrenList.size();
		for ( int i = 0; i < numParallelChildren; i++ )
			{
			String parallelChildName = (String) parallelChildrenList.get(i);
			// uvalidtill is the child's raw user_valid_till value; with showExpired false it must
			// be present, because equalsIgnoreCase is called on it below.
			String uvalidtill = (String) allUsersExpiryMap.get(parallelChildName);
			if (!showExpired)
				{
				Date currentDate = new Date();
				SimpleDateFormat Expirydateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");    //intialized date format
				Date ExpiryDate = new Date();
					try
					{
					// ExpiryDate keeps the current time when parsing fails, and since it was
					// created after currentDate it is not earlier than it, so a child with an
					// unparsable date stays in the tree.
					ExpiryDate = Expirydateformat.parse(uvalidtill + " 23:59:59");//Expiry is checked at End of the Day
					}
				catch (Exception e)
					{
					}
				if (!(uvalidtill.equalsIgnoreCase("12/12/9999"))) // show non expired user ids
				  {  				  		  						 
					if (ExpiryDate.compareTo(currentDate) < 0)
					  {
					  continue;
					  }
				  }

				}
			//call sub orgs recursively first 
			JSONArray sibs = buildOULicenseTreeJson(parallelChildName,showExpired, panelType,isSelf,remoteUser,usersLimitHashtable,organizatioDiscoveryName); // sub org to me, if any
			String newParallelChildName = parallelChildName;
			JSONObject json = new JSONObject();
			String parallelName;
						
			if (parallelChildName.startsWith("samlsso/"))
				{
				int index2 = parallelChildName.indexOf("/");
				parallelName = parallelChildName.substring(index2+1) + " (SAML)";
				}
			else if (parallelChildName.indexOf("/") != -1)
				{
				if (parallelChildName.indexOf("/Grp/") != -1)
				  {
				  String seperator = "/Grp/";
				  int indx = parallelChildName.indexOf(seperator);
				  String org = parallelChildName.substring(0, indx);
				  String gname = parallelChildName.substring(indx + seperator.length());
				  parallelName = org + "/" + gname + " (Group)";
				  }
				else
				  {
				  parallelName = parallelChildName;
				  }
				}
			else
				{
				parallelName = parallelChildName;
				}
			json.put("id", newParallelChildName);
			json.put("UserID", parallelName);
			json.put("name", newParallelChildName);
			json.put("uvalidtill", uvalidtill);
			json.put("iconCls", "iconOtherUsers");
			json.put("expanded", true);
			boolean disableModify = false;
			boolean disableDelete = false;
			// Modify and delete are disabled for the caller's own unit when isSelf is set, and for
			// eGEnterprise under the MSP model.
			if ((isSelf && parallelChildName.equals(remoteUser)) || ((isMspModel()) && (parallelChildName.equalsIgnoreCase("egenterprise"))))
			  {
			  disableModify = true;
			  disableDelete = true;
			  }
			if((organizatioDiscoveryName != null) && (!organizatioDiscoveryName.equals("")))
			  {
			  String value = userCompMapIni.getValue("Users_Allowed_Count", parallelChildName);
			  String decryptedValue = EgCrypt.decrypt(value);
				
			  // Delete is also disabled for a unit whose decrypted allowed-count string equals
			  // organizatioDiscoveryName. With the one-liner command enabled, a per-unit agent
			  // LimitPerHour that differs from the default policy value enables it again.
			  if(decryptedValue.equals(organizatioDiscoveryName))
			    {			    
				disableDelete= true;
			    }
				if (!StringUtils.isNull(isOneLinerEnabled) && isOneLinerEnabled.equalsIgnoreCase("true") && disableDelete)
					{
					String limitPerHour = agentini.getValue(parallelChildName, "LimitPerHour");
					if (!StringUtils.isNull(limitPerHour) && !defaultlicpolicy.equals(limitPerHour))
						{
						disableDelete = false;
						}
					}
			  }
			json.put("disableModify", disableModify);
			json.put("disableDelete",disableDelete);
											  					
			// usersLimitHashtable supplies eight default limits: total, basic, premium, network
			// devices, user based, monitor users, endpoint names and the o365 count.
			String selfMaxCount = (String) usersLimitHashtable.get(0);
			String selfPerHostCount = (String) usersLimitHashtable.get(1);
			String selfMaxMapped= (String)usersLimitHashtable.get(2);
			String selfCountNetworkDevices = (String) usersLimitHashtable.get(3);
			String selfUserBasedCount = (String) usersLimitHashtable.get(4);			
			String selfUserNameBasedCount = (String)usersLimitHashtable.get(5);
			String selfendpointCount = (String)usersLimitHashtable.get(6);						
			String selfo365usercount = (String)usersLimitHashtable.get(7);

			ArrayList userscountlist=new ArrayList();
			String selfTokens = "";
			
			// The unit's own limits come from its entry or, failing that, from the first ancestor
			// with one, nearest first.
			if (availUsersList.contains(parallelChildName)==false)
				{
				//find first preceeding user which exist
				List listUsr=getOrgNames(parallelChildName,false);
				for (int l=0; l<listUsr.size(); l++)
					{	
					String orgName=listUsr.get(l).toString().trim();
					selfTokens = userCompMapIni.getValue("Users_Allowed_Count", orgName);
					if (selfTokens!=null && selfTokens.length()>0)
						{
						String encrDecrUsersTokensStr=EgCrypt.decrypt(selfTokens);
						userscountlist=StringUtils.egTokenizer(encrDecrUsersTokensStr, "#");
						break;
						}
					}	
				}
			else
				{
				selfTokens = userCompMapIni.getValue("Users_Allowed_Count", parallelChildName);				
				String encrDecrUsersTokensStr=EgCrypt.decrypt(selfTokens);
				userscountlist=StringUtils.egTokenizer(encrDecrUsersTokensStr, "#");
				}
		
			if (userscountlist != null && userscountlist.size() > 0)
				{
				selfMaxCount = userscountlist.get(0).toString(); 
				selfPerHostCount = userscountlist.get(1).toString();
				selfCountNetworkDevices = userscountlist.get(2).toString();
				
				// A seven-token entry carries every limit; any other length is read in the short
				// form where index 3 is monitor users and the user-based, endpoint and o365 limits
				// become 0, -1 and -1.
				if(userscountlist.size()==7)
					{
					selfUserBasedCount=userscountlist.get(3).toString();
					selfUserNameBasedCount=userscountlist.get(4).toString();						
					selfendpointCount=userscountlist.get(5).toString();						
					selfo365usercount=userscountlist.get(6).toString();
					}
				else
					{
					selfUserBasedCount="0";
					selfUserNameBasedCount=userscountlist.get(3).toString();						
					selfendpointCount="-1";						
					selfo365usercount="-1";
					}
				// Premium allowance is total minus basic when both are limited, otherwise -1.
				int numMaxCount = Integer.parseInt(selfMaxCount);
				int numPerHostCount = Integer.parseInt(selfPerHostCount);
				selfMaxMapped = String.valueOf((numMaxCount > -1 && numPerHostCount > -1) ? numMaxCount-numPerHostCount : -1);
				}
			String selfMaxCountNew = selfMaxCount.equals("-1") ? unlimited : selfMaxCount;
			String selfPerHostCountNew;
			// A limited total with an unlimited basic allowance shows basic as - instead of
			// Unlimited.
			if (!selfMaxCountNew.equalsIgnoreCase("unlimited") && Integer.parseInt(selfMaxCountNew) > -1 && Integer.parseInt(selfPerHostCount) == -1)
				{
				selfPerHostCountNew = "-";
				}
			else
				{
				selfPerHostCountNew = selfPerHostCount.equals("-1") ? unlimited : selfPerHostCount;
				}
			String selfCountNetworkDevicesNew = selfCountNetworkDevices.equals("-1") ? unlimited : selfCountNetworkDevices;
			String selfMaxMappedNew = selfMaxMapped.equals("-1") ? unlimited : selfMaxMapped;
			String selfUserBasedCountNew = selfUserBasedCount.equals("-1") ? unlimited : selfUserBasedCount;
			String selfUserNameBasedCountNew = selfUserNameBasedCount.equals("-1") ? unlimited : selfUserNameBasedCount;
			String selfendpointCountNew = selfendpointCount.equals("-1") ? unlimited : selfendpointCount;
			String selfo365usercountNew = selfo365usercount.equals("-1") ? unlimited : selfo365usercount;
		 		
			String Limit1 = (String) usersLimitHashtable.get(0);//organisation limit
			String Limit2 =(String) usersLimitHashtable.get(1);
			String Limit3 =(String) usersLimitHashtable.get(2);
			String Limit4 =(String) usersLimitHashtable.get(3);
			String Limit5 =(String) usersLimitHashtable.get(4);
			String Limit6 =(String) usersLimitHashtable.get(5);
			String Limit7 =(String) usersLimitHashtable.get(6);
			String Limit8 =(String) usersLimitHashtable.get(7);//organisation limit
		 
			
			// panelType maps each child to its owning organization, whose limits fill the second
			// half of each pair; a null panelType leaves userOrg empty.
			String userOrg = panelType != null ? (String) panelType.get(parallelChildName) : "";
		 	
			ArrayList licList=new ArrayList();
			if (availUsersList.contains(userOrg)==false)
				{								
				//find first preceeding user which exist
				List listUsr=getOrgNames(userOrg,false);
				for (int l=0; l<listUsr.size(); l++)
					{	
					String orgName=listUsr.get(l).toString().trim();
					String value = userCompMapIni.getValue("Users_Allowed_Count", orgName);
					if (value!=null && value.length()>0)
						{
						String encrDecrUsersTokensStr=EgCrypt.decrypt(value);
						licList=StringUtils.egTokenizer(encrDecrUsersTokensStr, "#");
						break;
						}
					}				
				}
			else
				{
				String value = userCompMapIni.getValue("Users_Allowed_Count", userOrg);
				String encrDecrUsersTokensStr=EgCrypt.decrypt(value);
				licList=StringUtils.egTokenizer(encrDecrUsersTokensStr, "#");
				}
			// The organization's entry is read as seven tokens, so a shorter list throws on the
			// first missing index.
			if (licList!=null && licList.size()>0)
				{
				Limit1 = licList.get(0).toString();
				Limit2 = licList.get(1).toString();
				Limit4 = licList.get(2).toString();
				Limit5 = licList.get(3).toString();
				Limit6 = licList.get(4).toString();
				Limit7 = licList.get(5).toString();
				Limit8 = licList.get(6).toString();
				int numMaxCount = Integer.parseInt(Limit1);
				int numPerHostCount = Integer.parseInt(Limit2);
				Limit3 = String.valueOf((numMaxCount > -1 && numPerHostCount > -1) ? numMaxCount-numPerHostCount : -1);
				}
			String Limit1New = Limit1.equals("-1") ? unlimited : Limit1;
			String Limit2New = Limit2.equals("-1") ? unlimited : Limit2;
			String Limit4New = Limit4.equals("-1") ? unlimited : Limit4;
			String Limit3New = Limit3.equals("-1") ? unlimited : Limit3;
			String Limit5New = Limit5.equals("-1") ? unlimited : Limit5;
			String Limit6New = Limit6.equals("-1") ? unlimited : Limit6;
			String Limit7New = Limit7.equals("-1") ? unlimited : Limit7;
			String Limit8New = Limit8.equals("-1") ? unlimited : Limit8;
			  				
			 // Each cell is the unit's value, #, then the organization's value, with -1 on either
			 // side shown as Unlimited; for example 100#Unlimited when the unit allows 100
			 // monitors and its organization has no limit.
			 String selfMaxCount1 = selfMaxCountNew+"#"+Limit1New;
			 String selfPerHostCount1 = selfPerHostCountNew+"#"+Limit2New;
			 String selfCountNetworkDevices1 = selfCountNetworkDevicesNew+"#"+Limit4New;
			 String selfMaxMapped1 = selfMaxMappedNew+"#"+Limit3New;
			 String selfUserBasedCount1 = selfUserBasedCountNew+"#"+Limit5New;
			 String selfUserNameBasedCount1 = selfUserNameBasedCountNew+"#"+Limit6New;
			 String selfendpointCount1 = selfendpointCountNew+"#"+Limit7New;
			 String selfo365usercount1 = selfo365usercountNew+"#"+Limit8New;
			 json.put("TotalMonitors", ""+selfMaxCount1+"");
			 json.put("BasicMonitors", ""+selfPerHostCount1+"");         
			 json.put("NetworkDevices", ""+selfCountNetworkDevices1+"");
			 json.put("PremiumMonitors", ""+selfMaxMapped1+"" );  
			 // The user-based cell is included only under concurrent or named-user licensing.
			 if (isMgrConcUserBased || isMgrNamedUserBased) {
			 json.put("UserBased", ""+selfUserBasedCount1+"");
			 }
			 if ( isEndPointNames )
		   	  {
				  json.put("endpointcount", ""+selfendpointCount1+"");   // End Point Names
		   	  }
			 
			 if ( iso365Lic )
		   	  {
				  json.put("o365usrcounts", ""+selfo365usercount1+"");   // O365 Users
		   	  }
			 json.put("UserCount", ""+selfUserNameBasedCount1+"");
			 
				 
			 // The agent download limit comes from eg_downloadagent.ini and is included only when
			 // set, with -1 shown as Unlimited.
			 String LimitPerHour= agentini.getValue(parallelChildName, "LimitPerHour");
				if(!StringUtils.isNull(LimitPerHour))
					{
							 if (LimitPerHour.equals("-1"))
								json.put("AgentDownloadLimit","Unlimited");
							 else
								 json.put("AgentDownloadLimit",LimitPerHour);
					}
			 json.put("children", sibs);
			 retArr.add(json);
			}
		return retArr;
		}

	public JSONArray buildTreeJson( String parentName, boolean showExpired )
		{
		// Same child list, display naming and expiry filter as buildOULicenseTreeJson but without
		// counts: each node carries the raw validity string and its recursively built children; a
		// null parent gives an empty array rather than null.
		JSONArray retArr = new JSONArray();
		if ( parentName == null )
			{
			return retArr;
			}
		ConcurrentHashMap allUsersExpiryMap = EgUuidInfo.allUsersExpiryMap;
		ArrayList parallelChildrenList = (ArrayList) getAllOrgOuMapping().get(parentName);
		if ( parallelChildrenList ==null)
			{
			parallelChildrenList= new ArrayList();
			}
		int numParallelChildren = parallelChildrenList.size();
		for ( int i = 0; i < numParallelChildren; i++ )
			{
			String parallelChildName = (String) parallelChildrenList.get(i);
		        String uvalidtill = (String) allUsersExpiryMap.get(parallelChildName);
			// As in the license tree, an unparsable date keeps the child and a missing validity
			// value makes the marker comparison throw.
			if (!showExpired)
				{
				Date currentDate = new Date();
				SimpleDateFormat Expirydateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");    //intialized date format
				Date ExpiryDate = new Date();
					try
					{
					ExpiryDate = Expirydateformat.parse(uvalidtill + " 23:59:59");//Expiry is checked at End of the Day
					}
				catch (Exception e)
					{
					}
				if (!(uvalidtill.equalsIgnoreCase("12/12/9999"))) // show non expired user ids
				  {  				  		  						 
					if (ExpiryDate.compareTo(currentDate) < 0)
					  {
					  continue;
					  }
				  }

				}
			//call sub orgs recursively first 
			JSONArray sibs = buildTreeJson(parallelChildName,showExpired); // sub org to me, if any				
			String newParallelChildName = parallelChildName;
			JSONObject json = new JSONObject();
			String parallelName;
						
			if (parallelChildName.startsWith("samlsso/"))
				{
				int index2 = parallelChildName.indexOf("/");
				parallelName = parallelChildName.substring(index2+1) + " (SAML)";
				}
			else if (parallelChildName.indexOf("/") != -1)
				{
				if (parallelChildName.indexOf("/Grp/") != -1)
				  {
				  String seperator = "/Grp/";
				  int indx = parallelChildName.indexOf(seperator);
				  String org = parallelChildName.substring(0, indx);
				  String gname = parallelChildName.substring(indx + seperator.length());
				  parallelName = org + "/" + gname + " (Group)";
				  }
				else
				  {
				  parallelName = parallelChildName;
				  }
				}
			else
				{
				parallelName = parallelChildName;
				}
			json.put("id", newParallelChildName);
			json.put("text", parallelName);
			json.put("name", newParallelChildName);
			json.put("uvalidtill", uvalidtill);
			json.put("iconCls", "iconOtherUsers");
			json.put("expanded", true);
			json.put("children", sibs);
			retArr.add(json);
			}
		return retArr;
		}

	public TreeSet getAllExpiredUsersAndHierarch(){
		// Within two minutes of the last query the cached set is returned; EgConfigInfo.msecPerMin
		// times 2 is the window.
		if ((System.currentTimeMillis() - lastExpiredCheckTime) < (EgConfigInfo.msecPerMin * 2)){
			return expiredUsersSet;
		}
		TreeSet tempSet = new TreeSet();
		String expUserName = null;
		long days;
		EgDbAdapterUI dBaseObj;
		dBaseObj = EgDbAdapterTypeUI.getObject();
		try {
			dBaseObj.setConnection();
			ResultSet rs = dBaseObj.selectValidityPeriod();
			if ( EgInstallInfo.isSuperManager ){
                while ( rs.next() ){
                	expUserName = rs.getString("user_id") ;
                	days = rs.getInt("days");
        			if ( days < 0 ){
        				tempSet.add(expUserName);
        			}
                }
			}else{
                while ( rs.next() ){
                	expUserName = rs.getString("user_id") ;
                	days = rs.getLong("days");
        			if ( days < 0 ){
        				tempSet.add(expUserName);
        			}
                }
			}
			 if (rs != null)
                 rs.close();

		}catch(Exception E){
			// On failure the connection and adapter are released and the previous set is returned;
			// lastExpiredCheckTime is left unchanged, so the next call queries again.
			dBaseObj.releaseConnection(true);	
			EgDbAdapterTypeUI.releaseObject(dBaseObj);
			E.printStackTrace();
			return expiredUsersSet;
		}
			dBaseObj.releaseConnection(true);	
			EgDbAdapterTypeUI.releaseObject(dBaseObj);
		Iterator itr = tempSet.iterator();
		TreeSet groupUsersSet = new TreeSet();
		while (itr.hasNext()){
		// Every expired user's ancestor organizations are added, so tree builders that keep only
		// names in this set can still reach the expired users through their organizations.
		List gpList = getOrgNames((String)itr.next(),false);
		if ( gpList != null ){
			groupUsersSet.addAll(gpList);
		 }
		}
		tempSet.addAll(groupUsersSet)	;
		// The time and the new set are published together under expSync.
		synchronized (expSync) {
			lastExpiredCheckTime = System.currentTimeMillis();
			expiredUsersSet = tempSet; 
		}
		return tempSet;
	}

	static ArrayList removeDuplicates(ArrayList list) {
		if(list == null || list.size() == 0){
			return list;
		}
	    // Deduplicates in place through a HashSet, so the original order is not kept; for example
	    // [a, b, a] becomes a and b in hash order. Null or empty input is returned unchanged.
	    HashSet h = new HashSet(list);
	    list.clear();
	    list.addAll(h);

	    return list;
	}

	static Vector removeDuplicates(Vector list) {
		if(list == null || list.size() == 0){
			return list;
		}
	    HashSet h = new HashSet(list);
	    list.clear();
	    list.addAll(h);

	    return list;
	}

	public JSONArray buildTreeJsonForExpiredUsers( String parentName, String selectedUser, boolean includeChecked, String organizatioDiscoveryName)
		{
		ConcurrentHashMap allUsersExpiryMap = EgUuidInfo.allUsersExpiryMap;
		String[] userNames = null;
		String[] orgMappedNames = null;		
		// Names in ORGANIZATION_MAPPING minus those in ORG_EXPIRY_DATE are the plain users; both
		// sections must exist, since a null array makes the list construction below throw.
		synchronized(mySync){
		userNames = uuidFileObj.getVariables("ORG_EXPIRY_DATE");
		orgMappedNames = uuidFileObj.getVariables("ORGANIZATION_MAPPING");
		}
		ArrayList tempList = new ArrayList();
		ArrayList tempList2 = new ArrayList();
		tempList.addAll(Arrays.asList(userNames));
		tempList2.addAll(Arrays.asList(orgMappedNames));
		tempList2.removeAll(tempList);
		if ( parentName == null || parentName.trim().length()== 0 || parentName.trim().toLowerCase().equals("null"))
			{
			return null;
			}
		JSONArray retArr = new JSONArray();		
		// A node's children are its direct sub units plus the plain users whose mapped parent
		// equals parentName ignoring case, leaving out three reserved ids; duplicates between the
		// two sources are removed below.
		ArrayList parallelChildrenList1 = getDirectSubOU(parentName,false);
		int numParallelChildren = tempList2.size();
		for ( int l=0; l<numParallelChildren; l++)
		  {
			String organizationName = (String)tempList2.get(l);
			String mappedOrgName = null;
			synchronized(mySync){
			mappedOrgName=uuidFileObj.getValue("ORGANIZATION_MAPPING",organizationName);
			}
			// Every plain user must have a mapping value here, because equalsIgnoreCase is called
			// on it.
			if(mappedOrgName.equalsIgnoreCase(parentName) && !organizationName.equalsIgnoreCase("admin") && !organizationName.equalsIgnoreCase("supermonitor") && !organizationName.equalsIgnoreCase("egsm")){
				parallelChildrenList1.add(organizationName);
			}
		  }
			parallelChildrenList1 = removeDuplicates(parallelChildrenList1);
			TreeSet expiredSet = getAllExpiredUsersAndHierarch();
			int numParallelChildren1 = parallelChildrenList1.size();
			for ( int i = 0; i < numParallelChildren1; i++ )
				{
				String parallelChildName = (String) parallelChildrenList1.get(i);
				// Only names in the expired set, i.e. expired users and their ancestor
				// organizations, appear in this tree.
				if(!expiredSet.contains(parallelChildName)){
					continue;
				}
				//call sub orgs recursively first 
				JSONArray sibs = buildTreeJsonForExpiredUsers(parallelChildName, selectedUser, false, organizatioDiscoveryName); // sub org to me, if any				

				// The subtree is built before the checks below, and the recursion passes
				// includeChecked false, so only the top level gets checkboxes.
				String newParallelChildName = parallelChildName;
				JSONObject json = new JSONObject();
				String uvalidtill = (String) allUsersExpiryMap.get(parallelChildName);
				if (uvalidtill != null) { 
				   if (uvalidtill.trim().length() == 0) { 
				       continue; 
				   }  
				   // The stored far-future timestamp becomes the marker value; otherwise the first
				   // ten characters, a yyyy-MM-dd date, are converted to MM/dd/yyyy.
				   if (!(uvalidtill.indexOf("9999-12-12 23:59:59")==-1)) {   
					uvalidtill = "12/12/9999";
					}	
					else{
						uvalidtill = DateUtil.changeDateFormat(uvalidtill.substring(0, 10),
								"yyyy-MM-dd", "MM/dd/yyyy"); // to convert "yyyy-mm-dd"
					}
				   Date currentDate = new Date();
				   SimpleDateFormat Expirydateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");    //intialized date format
				   Date ExpiryDate = new Date();
					try{
						ExpiryDate = Expirydateformat.parse(uvalidtill + " 23:59:59");//Expiry is checked at End of the Day
					}catch (Exception e1){
					  
					}
					// Never-expiring and still-valid entries are greyed with disabledNode rather
					// than dropped; a blank validity string drops the node instead, and a missing
					// one leaves it enabled.
					if((uvalidtill.equalsIgnoreCase("12/12/9999")) || (ExpiryDate.compareTo(currentDate)> 0)){ // disable non expired user ids
					json.put("cls", "disabledNode");
					}
				}
				
				
				// The currently selected user is left out of the tree.
				if(selectedUser.equalsIgnoreCase(parallelChildName))
				    continue;
				String parallelName;
								
				if (parallelChildName.startsWith("samlsso/"))
					{
					int index2 = parallelChildName.indexOf("/");
					parallelName = parallelChildName.substring(index2+1) + " (SAML)";
					}
				else if (parallelChildName.indexOf("/") != -1)
					{
					if (parallelChildName.indexOf("/Grp/") != -1)
					  {
					  String seperator = "/Grp/";
					  int indx = parallelChildName.indexOf(seperator);
					  String org = parallelChildName.substring(0, indx);
					  String gname = parallelChildName.substring(indx + seperator.length());
					  parallelName = org + "/" + gname + " (Group)";
					  }
					else
					  {
					  parallelName = parallelChildName;
					  }
					}
				else
					{
					parallelName = parallelChildName;
					}
				json.put("id", newParallelChildName);
				json.put("text", parallelName);
				json.put("name", newParallelChildName);
				json.put("uvalidtill", uvalidtill);
				json.put("role", allUsersRoleTypeMap.get(parallelChildName));
				if ( includeChecked )
					{
					json.put("checked", false);
					}
				// Plain users holding an OU role get the admin icon, other plain users the user
				// icon, and organizations the generic one.
				if ( isUser(parallelChildName,false) )
					{
					
					if(hasOURole(parallelChildName,false))
						json.put("iconCls", "iconUxAdminUser");	
					else
						json.put("iconCls", "iconUxUser");	

					}
				else
					{
					json.put("iconCls", "iconOtherUsers");
					}
				json.put("expanded", true);
				// Children are attached only when the name has something under it, so empty units
				// appear as leaves.
				ArrayList sibList = getAllSubOrgsAndUsers(parallelChildName,false);
				if(sibList != null && !sibList.isEmpty()){
				json.put("children", sibs);
				}
				retArr.add(json);
				}
		return retArr;
		}

	// Returns JsonArray object with all user details for the given OU
	public JSONArray buildTreeJsonForAllUsers(String userOrOU, String logonUserUuid, String userPanel, String activeLiveChoice) {
		JSONArray allUsersTreeJson = new JSONArray();

		JSONObject json = null;

		ConcurrentHashMap uvalidMap = allUsersExpiryMap;
		// getAllUsersMapping gives the names directly under userOrOU, users and units alike, so
		// this tree shows every level down to plain users.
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

			// The subtree is built before the filters below, so a name filtered out here still has
			// its subtree computed.
			JSONArray childrenArray = buildTreeJsonForAllUsers(userName, logonUserUuid, userPanel, activeLiveChoice);
			json = new JSONObject();

			String strExpireOn = (String)uvalidMap.get(userName);
			if (strExpireOn != null) {
				if (strExpireOn.trim().length() != 0) {
					// The stored far-future timestamp becomes the marker value; otherwise the
					// first ten characters, a yyyy-MM-dd date, are converted to MM/dd/yyyy.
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

					// If the status is 'active'/'live', then the expired users need to be omitted from the tree.
					if ((activeLiveChoice.equalsIgnoreCase("active") || activeLiveChoice.equalsIgnoreCase("live"))) {
						if (!strExpireOn.equalsIgnoreCase("12/12/9999") && (expiryDate.compareTo(curdtTime) < 0)) {
							continue;
						}
					}
					// If the status is 'expired', then the active and live users need to be omitted from the tree.
					else if (activeLiveChoice.equalsIgnoreCase("expired")) {
						// Under the expired filter, entries whose end of validity day is after now
						// are dropped, which includes never-expiring ones.
						if (expiryDate.compareTo(curdtTime) > 0) {
							continue;
						}
					}
				} else {
					// A blank validity string drops the entry; a missing one keeps it whatever the
					// filter.
					continue;
				}
			}

			// The logged-on user is never listed.
			if (logonUserUuid.equalsIgnoreCase(userName)) {
				continue;
			}

			// Append a suffix for SAML and group users
			String displayUserName = userName;
			if (userName.startsWith("samlsso/")) {
				int slash = userName.indexOf("/");
				displayUserName = userName.substring(slash+1)+" (SAML)";
			}
			else if(userName.indexOf("/") != -1 && userName.indexOf("/Grp/") != -1) {
				String Delimeter = "/Grp/";
				int loc = userName.indexOf(Delimeter);
				String orgName = userName.substring(0,loc);
				String grpUserName = userName.substring(loc + Delimeter.length());
				displayUserName = orgName+"/"+grpUserName +" (Group)";
			}

			json.put("id", userName);
			json.put("text", displayUserName);
			json.put("name", userName);
			json.put("uvalidtill", strExpireOn);
			json.put("role", allUsersRoleTypeMap.get(userName));
			if (userPanel.equalsIgnoreCase("deleteuser")) {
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
			// Both sections must exist, since a null array makes the list construction below
			// throw.
			orgExpiryValues = uuidFileObj.getVariables("ORG_EXPIRY_DATE");
			orgMappingValues = uuidFileObj.getVariables("ORGANIZATION_MAPPING");
		}

		ArrayList strUserOrListExcludeValue = new ArrayList();
		strUserOrListExcludeValue.addAll(Arrays.asList(orgExpiryValues));
		ArrayList strUserOrListIncludeValues = new ArrayList();
		strUserOrListIncludeValues.addAll(Arrays.asList(orgMappingValues));
		strUserOrListIncludeValues.removeAll(strUserOrListExcludeValue);

		ConcurrentHashMap uvalidMap = allUsersExpiryMap; 


		// A blank parent, or the literal text null, returns null rather than an empty array.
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
				// Plain users directly under the parent join the direct sub units, apart from six
				// reserved ids.
				if (strOrKeyPropValue.equalsIgnoreCase(superUserORParentOrg) && 
						(!strOrKeyValue.equalsIgnoreCase("admin")) &&
						(!strOrKeyValue.equalsIgnoreCase("supermonitor")) &&
						(!strOrKeyValue.equalsIgnoreCase("egsm")) &&
						(!strOrKeyValue.equalsIgnoreCase("egdemo")) &&
						(!strOrKeyValue.equalsIgnoreCase("egpartner")) && 
						(!strOrKeyValue.equalsIgnoreCase("egpartner_de"))) {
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
						// Only entries still valid at the end of their validity day, or never
						// expiring, are kept; a blank validity string drops the entry and a
						// missing one keeps it.
						if (!strExpireOn.equalsIgnoreCase("12/12/9999") && (expiryDate.compareTo(curdtTime) < 0)) {
							continue;
						} 
					} else {
						continue;
					}
				}

				// The subtree is built before the logged-on user check, so the logged-on user's
				// own node is skipped but its subtree was still computed.
				childrenArray = buildTreeJsonForSwitchUsers(strOrKey, logonUserUuid);
				json = new JSONObject();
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

		if(checkFlag) {
			this.checkForUpdate();
		}
		TreeSet allSubOuTreeSet = new TreeSet();
		if(ou == null || ou.length() == 0)
			return allSubOuTreeSet;

		String subORs = "";
		boolean isSupORFlag =  this.isSuperOrg(ou, false);
		// For a super organization every unit in its own uuid section is returned, which covers
		// its whole tree; for another organization the set comes from walking getAllOrgOuMapping
		// downward. The unit itself is not included.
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
			allSubOuTreeSet.addAll(getAllSubOUForOU(ou,true));
		}

		return allSubOuTreeSet;
	}

	public TreeSet getAllSubOUForOU(String OU, boolean isFirstTime) {
		if (isFirstTime) {
			subOuTreeSet = new TreeSet();
		}
		// Depth-first walk over unit-only children. Every nested call adds to and returns the same
		// instance set, so only the outermost call, with isFirstTime true, starts it fresh.
		// Example: OU1 over OU2 over OU3 gives {OU2, OU3} for OU1.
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

	/**
	 * Collects every mapped name whose direct parent is ou or one of its sub units, so
	 * organizations are included along with users; getAllSubOU(ou) here passes no flag and
	 * therefore also runs checkForUpdate.
	 */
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
				// Names without a parent are skipped above, so a super organization never appears
				// in the result.
				if(subOUTreeSet.contains(userOU)) {
					allUsersUnderOrgTreeSet.add(userName);
				}
			}		
		}
		return allUsersUnderOrgTreeSet;
	}

	public void deleteAllUserAssociatedMappings(String user) {
		// Removes a deleted user's entries from each config file and then from the database
		// tables; a blank name does nothing. Each file helper takes its own instance through
		// EgConfigFilesSync and saves and releases it before the next helper starts.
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
		// When createMemCopyForUser reports 1 for the user, its subject and its MailFilter_Option
		// entry are deleted; otherwise an empty vector is passed. The file is saved and released
		// either way.
		if (mailAlertObj.createMemCopyForUser(user, true) == 1) {
			obj.deleteSubject(user);
			vec.add(user);
		}
		obj.deleteValues("MailFilter_Option", vec);
		obj.saveFile();
		EgConfigFilesSync.releaseInstance(obj);
		obj = null;
	}

	private void updateMainMenu(String user) {
		// Deletes the menu subject named after the user.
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

		// In each of seven sections, variables that start with the user name and a colon are
		// deleted; the prefix test is case-sensitive. For user u1 the variable u1:svc is removed
		// but u10:svc is not, because the colon is part of the prefix.
		if(user!=null && variables!=null && variables.length>0) {
			vec = new java.util.Vector();
			for(int j=0;j<variables.length;j++) {
				var = (String)variables[j];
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

		// For every component type listed in USER_TYPE_COMPONENTS, the six per-user subjects such
		// as u1:Type_Panels are deleted, followed by the two backend-type subjects.
		if(user!=null && vec!=null && vec.size()>0) {
			for(int i=0;i<vec.size();i++) {
				String userComp = (String)vec.get(i);
				if (userComp!=null && userComp.length()>0) 
				{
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
				// USER_DESKTOP_METRICS entries are matched on the text before the first colon,
				// ignoring case.
				if (value.indexOf(":") > -1) {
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
					// Any remaining subject whose text before the last colon equals the user,
					// ignoring case, is deleted; for example u1:Type_Panels matches u1, while
					// a:b:c is compared as a:b.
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

    private void updateMaintenance(String userName) {
		// The file is read directly to decide what to change, and the edits are then applied
		// through updateMaintanenceIni on the synchronized instance. Policy entries end in |$|
		// followed by the owning user.
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_maintenance.ini");
		Hashtable delValuesTable	= new Hashtable();
		Hashtable<String,Hashtable<String,String>> updateValuesTable	= new Hashtable<String,Hashtable<String,String>>();

		String [] subjects			= ini.getVariables("UNPLANNED_POLICIES");
		if(subjects!=null) {
			Vector delValuesVector	= new Vector();
			for(int i=0; i<subjects.length; i++){
				String subject		= subjects[i];
				if(subject.endsWith("|$|"+userName)){
					delValuesVector.add(subject);
				}
			}
			if(delValuesVector.size()>0) {
				delValuesTable.put("UNPLANNED_POLICIES", delValuesVector);
			}
		}

		subjects				= ini.getVariables("UNPLANNED_POLICY_MAPPING");
		if(subjects!=null) {
			Vector delValuesVector  = new Vector();
			Hashtable<String,String>updateValuesHash= new Hashtable<String,String>();
			for(int i=0; i<subjects.length; i++){
				String subject		= subjects[i];
				String values		= ini.getValue("UNPLANNED_POLICY_MAPPING", subject);
				// A comma list keeps only the tokens not owned by the user; p1|$|u1,p2|$|u2 for u1
				// becomes p2|$|u2, and a list left empty deletes the variable. A list with nothing
				// removed is still written back with the same content.
				if(values.indexOf(",")>-1) {
					StringTokenizer st	= new StringTokenizer(values, ",");
					String newValue= "";
					while(st.hasMoreTokens()){
						String token	= st.nextToken();
						if(token.endsWith("|$|"+userName)){
							continue;
						}
						newValue	 += token+",";
					}
					if(newValue.endsWith(",")) {
						newValue = newValue.substring(0,newValue.length()-1);
					}
					if(newValue.length()>0) {
						updateValuesHash.put(subject,newValue);
					}else{
						delValuesVector.add(subject);
					}
				}else{
					// A single value is deleted only when it is owned by the user.
					if(values.endsWith("|$|"+userName)){
						delValuesVector.add(subject);
					}
				}
			}
			// Both tables get an UNPLANNED_POLICY_MAPPING entry whenever the section exists;
			// updateMaintanenceIni skips empty vectors and maps.
			delValuesTable.put("UNPLANNED_POLICY_MAPPING",delValuesVector);
			updateValuesTable.put("UNPLANNED_POLICY_MAPPING",updateValuesHash);
		}

		updateMaintanenceIni(delValuesTable, updateValuesTable);
    }

	//For delete values.
	//Hashtable format - [key=subject value=vector-values]
	//For update values.
	//Hashtables format - [key=subject value={key=variable value=newValue}]
	//Blank values are skipped.
	public void updateMaintanenceIni(Hashtable delValuesTable,
							   Hashtable updateValuesTable) {
		// Saves only when at least one deletion or non-blank update was applied; the finally block
		// releases the instance whether or not an exception occurred.
		boolean changeDone	= false;
		IniFile ini			= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_maintenance.ini",true);
		try{
			Object lock = null;
			if(delValuesTable!=null && delValuesTable.size()>0) {
				for(Iterator i=delValuesTable.entrySet().iterator();i.hasNext();) {
					Map.Entry entry	 		= (Map.Entry)i.next();
					String subject			= (String)entry.getKey();
					Vector delValuesVector	= (Vector)entry.getValue();
					if(subject!=null && subject.trim().length()!=0 &&
					   delValuesVector!=null && delValuesVector.size()!=0) {
						   ini.deleteValues(subject,delValuesVector);
						   changeDone		= true;
					}
				}
			}
			if(updateValuesTable!=null && updateValuesTable.size()>0) {
				for(Iterator i=updateValuesTable.entrySet().iterator();i.hasNext();) {
					Map.Entry entry	 					= (Map.Entry)i.next();
					String subject						= (String)entry.getKey();
					Hashtable updateValueHashtable		= (Hashtable)entry.getValue();
					if(subject!=null && subject.trim().length()!=0 &&
					   updateValueHashtable!=null && updateValueHashtable.size()!=0) {
						   for(Iterator j=updateValueHashtable.entrySet().iterator();j.hasNext();) {
							   Map.Entry valueEntry			= (Map.Entry)j.next();
							   String key					= (String)valueEntry.getKey();
							   String value					= (String)valueEntry.getValue();
							   // Blank keys or values are not written, so they cannot clear an
							   // existing setting.
							   if(key!=null && key.trim().length()!=0 &&
								   value!=null && value.trim().length()!=0) {
								   ini.setValue(subject,key,value);
								   changeDone		= true;
							   }
						   }
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(changeDone) {
				ini.saveFile();
			}
			EgConfigFilesSync.releaseInstance(ini);
			ini = null;
		}
	}

    private void updateReports(String userId){
		IniFile rptIni 		= null;
		Vector delVar		= new Vector();
		rptIni				= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_report.ini");
		// USER_REPORTS variables whose text after the last colon equals userId, ignoring case, are
		// deleted; the file is saved only when the section exists, but the instance is released in
		// either case.
		String[] userReport = rptIni.getVariables("USER_REPORTS");
		if(userReport!=null) {
			for(int i=0; i<userReport.length; i++){
				String userStr 		= userReport[i];
				String tempUserID   = userStr.substring(userStr.lastIndexOf(":")+1);
				if(userId.equalsIgnoreCase(tempUserID)) {
					delVar.add(userStr);
				}
			}
			if(!delVar.isEmpty()) {
				rptIni.deleteValues("USER_REPORTS",delVar);
			}
			rptIni.saveFile();
		}
		EgConfigFilesSync.releaseInstance(rptIni);
		rptIni	= null;
    }

	private void updateCustomDashboard(String userId){
		IniFile ini		= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_customdashboard.ini");
		Vector delVar	= new Vector();
		// DEFAULT_MYDASHBOARD is keyed by the user id itself, compared ignoring case.
		String[] userDashboard = ini.getVariables("DEFAULT_MYDASHBOARD");
		if(userDashboard!=null) {
			for(int i=0; i<userDashboard.length; i++){
				String user 		= userDashboard[i];
				if(userId.equalsIgnoreCase(user)) {
					delVar.add(user);
				}
			}
			if(!delVar.isEmpty()) {
				ini.deleteValues("DEFAULT_MYDASHBOARD",delVar);
			}
		}
		delVar		 = new Vector();
		String[] userDashboardDesc = ini.getVariables("MYDASHBOARD_DESCRIPTION");
		if(userDashboardDesc!=null) {
			for(int i=0; i<userDashboardDesc.length; i++){
				String user 		= userDashboardDesc[i];
				// Description entries end with a colon and the owner, compared ignoring case.
				if(userId.equalsIgnoreCase(user.substring(user.lastIndexOf(":")+1))) {
					delVar.add(user);
				}
			}
			if(!delVar.isEmpty()) {
				ini.deleteValues("MYDASHBOARD_DESCRIPTION",delVar);
			}
		}

		Vector delSubjectVector	= new Vector();
		String[] subjects		= ini.getSubjects();
		if(subjects != null) {
			for(int i=0; i<subjects.length; i++){
				String subject 		= subjects[i];
				if(subject.indexOf("_multi_") > -1) {
					// Per-user multi subjects start with the owner followed by _multi_; the text
					// before the last _multi_ is compared with the id.
					if(userId.equalsIgnoreCase(subject.substring(0,subject.lastIndexOf("_multi_")))) {
						ini.deleteSubject(subject);
					}
				}
			}
		}

		delVar		= new Vector();
		String[] urls	=ini.getVariables("PUBLISHED_URLS");
		if(urls!=null){
			for(int i=0; i< urls.length; i++){
				String user = urls[i];
				// Published URL entries end with !@! followed by the owner, so the three separator
				// characters after its last occurrence are skipped.
				String tempUserID = user.substring(user.lastIndexOf("!@!")+3);
				if(userId.equalsIgnoreCase(tempUserID)){delVar.add(user);}
			}
		if(!delVar.isEmpty()){ini.deleteValues("PUBLISHED_URLS", delVar);}
		}

		delVar			= new Vector();
		String[] bgCombos =ini.getVariables("Dashboard_BG_SETTINGS");
		if(bgCombos!=null){
			for(int i=0; i< bgCombos.length; i++){
				String userBg = bgCombos[i];
				// Background and icon settings start with the owner and a colon; every variable in
				// these sections must contain a colon or substring throws.
				String bgUserID		=userBg.substring(0,userBg.indexOf(":"));
				if(userId.equalsIgnoreCase(bgUserID)){delVar.add(userBg);}
			}
			if(!delVar.isEmpty())
			{
				ini.deleteValues("Dashboard_BG_SETTINGS", delVar);
			}
		}
		bgCombos =ini.getVariables("Dashboard_Icon_SETTINGS");
		if(bgCombos!=null){
			delVar			= new Vector();
			for(int i=0; i< bgCombos.length; i++){
				String userBg = bgCombos[i];
				String bgUserID		=userBg.substring(0,userBg.indexOf(":"));
				if(userId.equalsIgnoreCase(bgUserID)){delVar.add(userBg);}
			}
			if(!delVar.isEmpty())
			{
				ini.deleteValues("Dashboard_Icon_SETTINGS", delVar);
			}
		}
		String[] TemplateVariablesInfo =ini.getVariables("DOMAIN_TEMPLATE_MAPPING");
		if(TemplateVariablesInfo!=null){
			delVar			= new Vector();
			for(int i=0; i< TemplateVariablesInfo.length; i++){
				String userTemplate = TemplateVariablesInfo[i];
				String getDomainValue = ini.getValue("DOMAIN_TEMPLATE_MAPPING",userTemplate);
				// Template mappings are removed when their value starts with userId; this is a
				// case-sensitive prefix test on the value, not on the variable name.
				if(getDomainValue.startsWith(userId))
				{
					delVar.add(userTemplate);
				}
			}
			if(!delVar.isEmpty())
			{
				ini.deleteValues("DOMAIN_TEMPLATE_MAPPING", delVar);
			}
		}
		TemplateVariablesInfo = ini.getVariables("COMPONENT_TYPE_TEMPLATE_MAPPING");
		if(TemplateVariablesInfo!=null){
			delVar			= new Vector();
			for(int i=0; i< TemplateVariablesInfo.length; i++){
				String componentTypeStr = TemplateVariablesInfo[i];
				String componentTypeValue = ini.getValue("COMPONENT_TYPE_TEMPLATE_MAPPING",componentTypeStr);
				if(componentTypeValue.startsWith(userId))
				{
					delVar.add(componentTypeStr);
				}
			}
			if(!delVar.isEmpty())
			{
				ini.deleteValues("COMPONENT_TYPE_TEMPLATE_MAPPING", delVar);
			}
		}
		ini.saveFile();
		EgConfigFilesSync.releaseInstance(ini);
		ini	= null;
    }

    private void updateCitrixDashboard(String userId){
		IniFile citrixINI		= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_citrixdashboard.ini");
		Vector delSubjectVector	= new Vector();
		String[] subjects		= citrixINI.getSubjects();
		if(subjects != null) {
			for(int i=0; i<subjects.length; i++){
				String subject 		= subjects[i];
				// Subjects containing :Mapping whose text before the first colon equals the id,
				// ignoring case, are deleted.
				if(subject.indexOf(":Mapping") > -1) {
					if(userId.equalsIgnoreCase(subject.substring(0,subject.indexOf(":")))) {
						citrixINI.deleteSubject(subject);
					}
				}
			}
		}
		citrixINI.saveFile();
		EgConfigFilesSync.releaseInstance(citrixINI);
		citrixINI	= null;
    }

    private void updateCustomTemplates(String userId){
		IniFile customTemplateIni =  EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_customtemplates.ini");
		// The user's widget group mapping is the variable named exactly after the id, ignoring
		// case.
		String[] subjects = customTemplateIni.getVariables("WIDGET_GROUP_USER_MAPPING");
		if(subjects!=null) {
			Vector delValues = new Vector();
			for(int i=0; i<subjects.length; i++){
				String subject		= subjects[i];
				if(userId.equalsIgnoreCase(subject)){
					delValues.add(subject);
				}
			}
			if(!delValues.isEmpty()){
				customTemplateIni.deleteValues("WIDGET_GROUP_USER_MAPPING",delValues);
			}
		}
		subjects = customTemplateIni.getVariables("WIDGETS_GROUP");
		if(subjects!=null) {
			Vector delValues = new Vector();
			for(int i=0; i<subjects.length; i++){
				String subject		= subjects[i];
				String str			= userId+"#";
				// Widget groups are named with the id followed by #; the prefix test is
				// case-sensitive and the comparison after it checks the same prefix ignoring case.
				if(subject.startsWith(str)){
					String groupID = subject.substring(0,str.length()-1);
					if(userId.equalsIgnoreCase(groupID))
					{
						delValues.add(subject);
					}
				}
			}
			if(!delValues.isEmpty()){
				customTemplateIni.deleteValues("WIDGETS_GROUP",delValues);
			}
		}
		customTemplateIni.saveFile();
		EgConfigFilesSync.releaseInstance(customTemplateIni);
		customTemplateIni	= null;
    }

    private void updateDailyMailReport(String userId){
		IniFile ini		= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_dailyreportmail.ini");
		// Schedule_List holds one variable per user; afterwards every subject whose text before
		// the last colon equals the id is deleted.
		String[] subjects = ini.getVariables("Schedule_List");
		if(subjects!=null) {
			Vector delValues = new Vector();
			for(int i=0; i<subjects.length; i++){
				String subject		= subjects[i];
				if(userId.equalsIgnoreCase(subject)){
					delValues.add(subject);
				}
			}
			if(!delValues.isEmpty()){
				ini.deleteValues("Schedule_List",delValues);
			}
		}
		String[] subjects1		= ini.getSubjects();
		if(subjects1 != null) {
			for(int i=0; i<subjects1.length; i++){
				String subject 		= subjects1[i];
				if(subject.indexOf(":") > -1) {
					if(userId.equalsIgnoreCase(subject.substring(0,subject.lastIndexOf(":")))) {
						ini.deleteSubject(subject);
					}
				}
			}
		}
		ini.saveFile();
		EgConfigFilesSync.releaseInstance(ini);
		ini=null;
    }

    private void deleteUsersFromDatabaseTables(String userID){
		// double single quotes so the id stays inside the SQL literals
		if(userID != null){
			userID = userID.replace("'", "''");
		}
		UpdateAndTransmitUserInfo updateInfo = new UpdateAndTransmitUserInfo();
		// Each table is cleared by exact user_id and, for named items, by names ending in $
		// followed by the id, since those names embed their owner.
		updateInfo.dbupdate("delete from live_graph where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from live_graph where live_graph_name like '%$"+userID+"'");
		updateInfo.dbupdate("delete from hidden_live_graphs where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from hidden_live_graphs where live_graph_name like '%$"+userID+"'");

		updateInfo.dbupdate("delete from quick_insight where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from quick_insight where quick_insight_name like '%$"+userID+"'");
		updateInfo.dbupdate("delete from hidden_quick_insights where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from hidden_quick_insights where quick_insight_name like '%$"+userID+"'");

		updateInfo.dbupdate("delete from favorite where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from favorite where favorite_name like '%$"+userID+"'");
		updateInfo.dbupdate("delete from hidden_favorites where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from hidden_favorites where favorite_name like '%$"+userID+"'");

		updateInfo.dbupdate("delete from user_servicegroup where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_report where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from favorite_measures where user_id='"+userID+"'");
		updateInfo.dbupdate("delete from fixtable where PROB_FIXED_BY ='"+userID+"'");
		updateInfo.dbupdate("delete from onetime_schedule_info where onetime_user_id ='"+userID+"'");
		// Schedule details are deleted for every schedule whose UserID parameter is this user,
		// found with a subquery on the same table.
		updateInfo.dbupdate("delete from onetime_schedule_detail where onetime_schedule_id in(select onetime_schedule_id from onetime_schedule_detail where onetime_schedule_param ='UserID' and onetime_schedule_value='"+userID+"')");
		updateInfo.dbupdate("delete from booklet_group_info where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from schedule_booklet_info where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from schedule_info where user_id='"+userID+"'");
		updateInfo.dbupdate("delete from mydashboardtemplates where userid='"+userID+"'");
		updateInfo.dbupdate("delete from auditlog where real_user='"+userID+"'");
		updateInfo.dbupdate("delete from user_group where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_site where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_seg where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_zone where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from egtransaction where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_serv where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_vm where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_elements where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from config_service_setting where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from config_dashboard_setting where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_reports where user_id ='"+userID+"'");
		// The insight tables are matched on ids that start with the user id.
		updateInfo.dbupdate("delete from qinsight_report where user_id like ('"+userID+"%')");
		updateInfo.dbupdate("delete from qinsight_details where user_id like ('"+userID+"%')");
		updateInfo.dbupdate("delete from acknowledgement_history where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_relation where user_id ='"+userID+"'");
    }

    private void updateUserRelationTable(String userID){
		UpdateAndTransmitUserInfo updateInfo = new UpdateAndTransmitUserInfo();

		// Custom model and dashboard model details are deleted first, before the relation and
		// template tables are edited here.
		EgCustomModel customModel = new EgCustomModel();
		customModel.deleteUserRelatedDetails(userID);
		EgCustomDashboardModel customDashModel = new EgCustomDashboardModel();
		customDashModel.deleteUserRelatedDetails(userID);

		// id with single quotes doubled, for use inside SQL literals
		String sqlUserID = (userID == null) ? null : userID.replace("'", "''");

		EgDbAdapterUI dbUI = EgDbAdapterTypeUI.getObject();
		dbUI.setConnection();
		ResultSet rs = null;
		try{
			// The LIKE filter also returns rows where the id is only part of another id; the exact
			// token test below leaves those lists unchanged, though they are still written back.
			String query = "select user_id, related_users from user_relation where related_users like '%" + sqlUserID + "%'";
			rs = dbUI.dbselect(query);
			while(rs != null && rs.next()){
				String user = rs.getString("user_id");
				String related_users = rs.getString("related_users");
				StringTokenizer _st = new StringTokenizer(related_users, ",");
				StringBuffer _sb = new StringBuffer();
				String tempUserId = null;
				while(_st.hasMoreTokens()){
					tempUserId = _st.nextToken();
					if(!tempUserId.equals(userID)){
						_sb.append(tempUserId);
						_sb.append(",");
					}
				}
				// Removing the id from u1,u2,u3 for u2 writes back u1,u3; a list that becomes
				// empty deletes the whole relation row.
				if(_sb.length() > 0){
					_sb.deleteCharAt(_sb.length()-1);
					updateInfo.dbupdate("update user_relation set related_users='" + escapeSqlLiteral(_sb.toString()) + "' where user_id='" + escapeSqlLiteral(user) + "'");
				}else{
					updateInfo.dbupdate("delete from user_relation where user_id ='"+escapeSqlLiteral(user)+"'");
				}
			}
			try{
				if(rs != null){
					rs.close();
				}
			}catch(Exception exp){}

			// Templates the user owns are deleted; templates shared with the user store Share|
			// followed by a comma list, from which the id is removed and the value rewritten with
			// the same prefix.
			updateInfo.dbupdate("DELETE CUSTOMDASHBOARDTEMPLATES WHERE USERID='"+sqlUserID+"'");
			rs = dbUI.dbselect("SELECT * FROM CUSTOMDASHBOARDTEMPLATES");
			if(rs != null){
				while(rs.next()){
					String userId = rs.getString("USERID");
					String _templateName = rs.getString("TEMPLATENAME");
					String accessType = rs.getString("ACCESSTYPE");
					String sString = "Share|";
					if(accessType != null && accessType.indexOf("|") > -1){
						Vector token = customModel.getTokensAsVector(accessType.substring(accessType.indexOf("|")+1),",");
						if(token != null && token.contains(userID)){
							token.removeElement(userID);
							sString = sString + customModel.concatTokensAsString(token,",");
							updateInfo.dbupdate("UPDATE CUSTOMDASHBOARDTEMPLATES SET ACCESSTYPE='"+escapeSqlLiteral(sString)+"' WHERE USERID='"+escapeSqlLiteral(userId)+"' AND TEMPLATENAME='"+escapeSqlLiteral(_templateName)+"'");
						}
					}
				}
			}
			try{
				if(rs != null){
					rs.close();
				}
			}catch(Exception exp){}

			updateInfo.dbupdate("DELETE User_dashboard WHERE USERID='"+sqlUserID+"'");
			rs = dbUI.dbselect("SELECT * FROM User_dashboard");
			if(rs != null){
				while(rs.next()){
					String userId = rs.getString("Userid");
					String _templateName = rs.getString("templateName");
					String accessType = rs.getString("Access_Type");
					String sString = "Share|";
					if(accessType != null && accessType.indexOf("|") > -1){
						Vector token = customModel.getTokensAsVector(accessType.substring(accessType.indexOf("|")+1),",");
						if(token != null && token.contains(userID)){
							token.removeElement(userID);
							sString = sString + customModel.concatTokensAsString(token,",");
							updateInfo.dbupdate("UPDATE User_dashboard SET Access_Type='"+escapeSqlLiteral(sString)+"' WHERE Userid='"+escapeSqlLiteral(userId)+"' AND templateName='"+escapeSqlLiteral(_templateName)+"'");
						}
					}
				}
			}
			try{
				if(rs != null){
					rs.close();
				}
			}catch(Exception exp){}
			rs = null;
			// The connection is released with false on success and true after an exception; the
			// adapter is returned in finally in both cases.
			dbUI.releaseConnection(false);
		}catch(Exception e){
			e.printStackTrace();
			dbUI.releaseConnection(true);
		}finally{
			EgDbAdapterTypeUI.releaseObject(dbUI);
		}
    }

	/**
	* Returns the default organization nick list; same as getDefaultOrgNickList(true).
	*/
	public Vector getDefaultOrgNickList(){
		return getDefaultOrgNickList(true);
	}

	// doubles single quotes so the value stays inside an SQL string literal
	private static String escapeSqlLiteral(String value){
		// Doubles each single quote so the value stays one SQL string literal; for example a'b
		// becomes a''b.
		return (value == null) ? null : value.replace("'", "''");
	}

	public Vector getDefaultOrgNickList(boolean firstCheck)
	{
		if(firstCheck){
			checkForUpdate();
		}
		EgDiscInfo egDiscInfoObj = new EgDiscInfo("manager");
		new EgUserElementsInfo();
		Vector defaultNickList = new Vector();
		ArrayList allUsersNickList = getAllUsersNickList();
		
		// Works on a copy of the discovery map; removing every user's nicks from its key set
		// leaves the nicks that belong to no user, which form the default organization's list.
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
			
				// The super organization list is cloned under sync so the loop below can run
				// without holding the lock.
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
					Vector compList = new Vector();
					// eGEnterprise gets the default organization's components, keeping the part
					// after the first colon of each entry, and is left out when there are none;
					// every other super organization gets its components from ErUserData.
					if(strOrgName.equalsIgnoreCase("egenterprise")) {
						ArrayList defaultOrganizationCompList = this.getDefaultOrganizationCompList(false);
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
		// Flattens every organization's nick list into one list; names that occur under several
		// organizations appear once per organization.
		Hashtable allUserNickMap = getAllUsersNickMap(false);
		Enumeration objEnumObject = allUserNickMap.elements();
		while(objEnumObject.hasMoreElements())
		{
			Object objTemp = objEnumObject.nextElement();
			nicksList.addAll((Vector) objTemp);
		}
		return nicksList;
	}

	private ArrayList getAllUsersNickList(boolean firstCheck)
	{
		ArrayList nicksList = new ArrayList();
		// Same as above but built from getAllUsersNickMap(true, false), so eGEnterprise's nicks
		// are included; the firstCheck argument is not consulted.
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
		// Unused agent nicks are grouped by owner first, so each organization below can add its
		// own group.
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
				// eGEnterprise is skipped; each other super organization combines its components,
				// external and remote agents, unused agent nicks and unmanaged nicks, and only
				// non-empty lists are stored after getRefinedNicks trims and deduplicates them.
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
		// The no-argument call already ran checkForUpdate, so the later check normally finds
		// nothing new.
		Hashtable allUserNicksMap = getAllUsersNickMap();
		if(firstCheck){
			checkForUpdate();
		}

		if(includeEnterprise)
		{
			// The eGEnterprise entry holds the nicks not owned by any other organization, from
			// getDefaultOrgNickList.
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
					// Unmanaged entries start with #; the nick is the text between the first colon
					// and the next one, so #p:n1:q gives n1, and an entry without a second colon
					// makes substring throw.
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
								// Here the nick is the text after the first bar up to the next
								// colon, so #p|n1:q gives n1; each matching section name is listed
								// once.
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
			// Variables and values are read under one lock so that index i of both refers to the
			// same agent.
			agentNicks = uuidFileObj.getVariables("AgentNicks");
			agentNicksVector = uuidFileObj.getAllValues("AgentNicks");
		}
		if(agentNicks != null)
		{
			final int numagents = agentNicks.length;
			
			ArrayList userAgentsList = new ArrayList();
			
			// group the unused agent nicks by the user owning each agent
			for(int i = 0; i < numagents; i++) {
				ArrayList tmp = new ArrayList();
				tmp.add(agentNicks[i]); // add nick
				
				String value = (String)agentNicksVector.get(i);
				// Each AgentNicks value is the owner reference, #$#, then a timestamp;
				// EgUIUtils.getUser derives the owning user from the part before the marker.
				String user = EgUIUtils.getUser(value.substring(0, value.indexOf("#$#")));
				
				ArrayList userAgentList = (ArrayList)hashTable.get(user);
				if(userAgentList != null)
					tmp.addAll(userAgentList);
				 // The current nick is placed before the nicks already grouped, so the newest
				 // entry in file order comes first.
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
				// The part from the first colon on is dropped, so n1:x becomes n1; a colon at
				// index 0 leaves the entry whole. The result is deduplicated without keeping
				// order.
				index = nick.indexOf(":");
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
		// Collects entries whose text before the first colon equals userName, ignoring case, from
		// five sources: the default organization's components, zones, services, segments and
		// groups; matches are kept in their full form.
		List defaultOrgCompList = this.getDefaultOrganizationCompList(false);
		if(defaultOrgCompList == null || defaultOrgCompList.size() == 0 || userName == null || userName.length() == 0) return defaultServList;
		for(int i = 0; i < defaultOrgCompList.size(); i++) {
			compName = (String) defaultOrgCompList.get(i); 
			String compTemp = compName;
			compName = compName.substring(0,compName.indexOf(":"));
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
		
		defaultOrgCompList = this.getDefaultOrganizationCompList(false);
		
		if(defaultOrgCompList != null && defaultOrgCompList.size() > 0) {
			for(int i = 0; i < defaultOrgCompList.size(); i++) {
				compName = (String) defaultOrgCompList.get(i); 
				// Same five sources as getDefaultOrganizationServList, keeping only the text
				// before the first colon of each entry, then deduplicated without keeping order.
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
		// Starts from every server in UserScope and below removes those owned by any super
		// organization other than eGEnterprise, leaving the default organization's components.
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
						userList.add(strOrgName.toLowerCase());
					}
				}
			
			// entries look like "<user>|hash|<mac>#<nick>"; collect the components owned by users
			for(int i = 0; i < discMacList.size(); i++)
			{
				String userHashComp = (String) discMacList.get(i);
				int index = userHashComp.indexOf("|hash|");
				String tempUser = userHashComp.substring(0, index);
				// Owner names are compared in lower case on both sides, so ownership matching
				// ignores case.
				if(userList.contains(tempUser.toLowerCase()))
				{
					String macMaynard = userHashComp.substring(index + 6, userHashComp.length());
					StringTokenizer strTokenObj = new StringTokenizer(macMaynard, "#");
					if(strTokenObj.hasMoreTokens())
					{
						String strMac = strTokenObj.nextToken();
						String strMaynard = strTokenObj.nextToken();
						// Entries are rebuilt as nick:mac so they match the format of the
						// UserScope server list they are removed from; an entry without a # after
						// the marker makes the second nextToken throw.
						userCompList.add(strMaynard + ":" + strMac);
					}
				}
			}
			orgCompList.removeAll(userCompList);
		}catch(Exception e){
			e.printStackTrace();
		}
		// The connection is released with true whether or not the query failed.
		uiDbManagerObj.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(uiDbManagerObj);
		return orgCompList;
	}

	public ArrayList getDefaultOrganizationAgentList(String cat)
	{
		checkForUpdate();
		IniFile extHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_external.ini");
		IniFile testHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_tests.ini");
		ArrayList agentList=null;
		String [] retVal=null;
		// Only ExternalAgent, RemoteAgent and RUMDataCollector have a source; any other non-blank
		// category gives an empty list, and a blank category returns a new empty list without a
		// database call.
		if(cat!=null && cat.trim().length()!=0)
		{
			if(cat.equalsIgnoreCase("ExternalAgent"))
			{
				retVal = extHsh.getVariables("Eg_External_Agents");
			}
			else if(cat.equalsIgnoreCase("RemoteAgent"))
			{
				retVal = extHsh.getVariables("Eg_Remote_Agents");
			}
			else if(cat.equalsIgnoreCase("RUMDataCollector"))
			{
				retVal = testHsh.getVariables("PUBLIC_RUM_COLLECTORS");
			}

			if(retVal==null)
			{
				agentList=new ArrayList();
			}
			else
			{
				agentList = new ArrayList(Arrays.asList(retVal));
			}
			EgDbAdapterUI dbObj=EgDbAdapterTypeUI.getObject();
			dbObj.setConnection();
			try
			{
				ArrayList userAgentList = dbObj.selectAllUserAgents(cat);
				ArrayList removeAgents = new ArrayList();
				ArrayList superOrganizationNames = new ArrayList();
				ArrayList superOrganizations=null;
				synchronized(sync)
				{
					if(superOrgsList!=null && !superOrgsList.isEmpty())
					{
						superOrganizations=(ArrayList)((ArrayList)superOrgsList).clone();
					}
				}
				if(superOrganizations!=null && !superOrganizations.isEmpty())
				{
					int superOrgListSize =superOrganizations.size();
					for(int i=0;i<superOrgListSize;i++)
					{
						String superOrgName = (String)superOrganizations.get(i);
						if(!superOrgName.equalsIgnoreCase(eGEnterprise))
						{
							superOrganizationNames.add(superOrgName.toLowerCase());
						}
					}
				}

				for(int i=0;i<userAgentList.size();i++)		
				{
					String agentListName = (String)userAgentList.get(i);
					int index = agentListName.indexOf("|hash|");
					// Agents whose owner, the text before |hash|, is a super organization other
					// than eGEnterprise are removed, compared in lower case; the remainder belongs
					// to the default organization.
					if(superOrganizationNames.contains(agentListName.substring(0,index).toLowerCase()))
					{
						removeAgents.add(agentListName.substring((index + 6),agentListName.length()));
					}
				}
				agentList.removeAll(removeAgents);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			dbObj.releaseConnection(true);
			EgDbAdapterTypeUI.releaseObject(dbObj);
		}
		else
		{
			return (new ArrayList());
		}
		return agentList;
	}

	public ArrayList getDefaultOrganizationZoneList()
	{
		/**
		this function gets the default organization zones associated to an organization (another organization) ,i.e filter the zones of an organization
		from the list which is given by updated zones from the updation module.
		**/
		return getDefaultOrganizationZoneList(true);
	}

	public ArrayList getDefaultOrganizationZoneList(boolean checkForUpdate)
	{
		/**
		this function gets the default organization zones associated to an organization (another organization) ,i.e filter the zones of an organization
		from the list which is given by updated zones from the updation module.
		**/
		if(checkForUpdate)
		checkForUpdate();
		IniFile grpHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_group.ini");
		ArrayList zoneList=null;
		// Zones listed in eg_group.ini minus those owned by a super organization, or by any unit
		// listed in that super organization's section.
		String[] retVal= grpHsh.getVariables("LIST_OF_ZONES");
		if(retVal==null)
		{
			zoneList=new ArrayList();
		}
		else
		{
			zoneList = new ArrayList(Arrays.asList(retVal));
		}
		EgDbAdapterUI dbObj=EgDbAdapterTypeUI.getObject();
		dbObj.setConnection();
		try
		{
			ArrayList userZonesList = dbObj.selectAllUserZones();
			ArrayList removeZones = new ArrayList();
			ArrayList superOrganizationNames = new ArrayList();
			ArrayList superOrganizations=null;
			synchronized(sync)
			{
				if(superOrgsList!=null && !superOrgsList.isEmpty())
				{
					superOrganizations=(ArrayList)((ArrayList)superOrgsList).clone();
				}
			}
			if(superOrganizations!=null && !superOrganizations.isEmpty())
			{
				int superOrgListSize =superOrganizations.size();
				for(int i=0;i<superOrgListSize;i++)
				{
					String superOrgName = (String)superOrganizations.get(i);
					if(!superOrgName.equalsIgnoreCase(eGEnterprise))
					{
						superOrganizationNames.add(superOrgName.toLowerCase());
						String[] superOrgzoneList  = null;
						synchronized(mySync)
		                            {
						   superOrgzoneList = uuidFileObj.getVariables(superOrgName);
					      	}
						// Every super organization other than eGEnterprise must have its own
						// section in the uuid file, since its variable array is walked without a
						// null check.
						for(int zone=0;zone<superOrgzoneList.length;zone++)
						{
							superOrganizationNames.add(superOrgzoneList[zone].toLowerCase());
						}
					}
				}
			}

			for(int i=0;i<userZonesList.size();i++)		
			{
				String agentListName = (String)userZonesList.get(i);
				int index = agentListName.indexOf("|hash|");
				if(superOrganizationNames.contains(agentListName.substring(0,index).toLowerCase()))
				{
					removeZones.add(agentListName.substring((index + 6),agentListName.length()));
				}
			}
			zoneList.removeAll(removeZones);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		dbObj.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(dbObj);
		return zoneList;
	}

	public ArrayList getDefaultOrganizationGroupList()
	{

		return getDefaultOrganizationGroupList( true );
	}

	/**
		this function gets the default organization groups associated to an organization (another organization) ,i.e filter the groups of an organization
		from the list which is given by updated groups from the updation module.
	**/
	public ArrayList getDefaultOrganizationGroupList(boolean checkForUpdate)
	{
		if(checkForUpdate)
		checkForUpdate();
		IniFile grpHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_group.ini");
		ArrayList groupList=null;
		// Same filtering as the zone list, without the units: groups owned by a super organization
		// other than eGEnterprise are removed.
		String[] retVal= grpHsh.getVariables("LIST_OF_GROUPS");
		if(retVal==null)
		{
			groupList=new ArrayList();
		}
		else
		{
			groupList = new ArrayList(Arrays.asList(retVal));
		}
		EgDbAdapterUI dbObj=EgDbAdapterTypeUI.getObject();
		dbObj.setConnection();
		try
		{
			ArrayList userGroupList = dbObj.selectAllUserGroups();
			ArrayList removeGroups = new ArrayList();
			ArrayList superOrganizationNames = new ArrayList();
			ArrayList superOrganizations=null;
			synchronized(sync)
			{
				if(superOrgsList!=null && !superOrgsList.isEmpty())
				{
					superOrganizations=(ArrayList)((ArrayList)superOrgsList).clone();
				}
			}
			if(superOrganizations!=null && !superOrganizations.isEmpty())
			{
				int superOrgListSize =superOrganizations.size();
				for(int i=0;i<superOrgListSize;i++)
				{
					String superOrgName = (String)superOrganizations.get(i);
					if(!superOrgName.equalsIgnoreCase(eGEnterprise))
					{
						superOrganizationNames.add(superOrgName.toLowerCase());
					}
				}
			}

			for(int i=0;i<userGroupList.size();i++)		
			{
				String agentListName = (String)userGroupList.get(i);
				int index = agentListName.indexOf("|hash|");
				if(superOrganizationNames.contains(agentListName.substring(0,index).toLowerCase()))
				{
					removeGroups.add(agentListName.substring((index + 6),agentListName.length()));
				}
			}
			groupList.removeAll(removeGroups);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		dbObj.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(dbObj);
		return groupList;
	}

	public ArrayList getDefaultOrganizationSegmentList()
	{
		/**
		this function gets the default organization segments associated to an organization (another organization) ,i.e filters the segments of an organization
		from the list which is given by updated segments from the updation module.
		**/
		return getDefaultOrganizationSegmentList(true);

	}

	public ArrayList getDefaultOrganizationSegmentList(boolean checkForUpdate)
	{
		/**
		this function gets the default organization segments associated to an organization (another organization) ,i.e filters the segments of an organization
		from the list which is given by updated segments from the updation module.
		**/
		if(checkForUpdate)
		checkForUpdate();
		IniFile toopHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_topology.ini");
		ArrayList segList=null;
		// Same filtering for topology segments.
		String[] retVal= toopHsh.getVariables("TOPOLOGY_SEGMENTS");
		if(retVal==null)
		{
			segList=new ArrayList();
		}
		else
		{
			segList = new ArrayList(Arrays.asList(retVal));
		}
		EgDbAdapterUI dbObj=EgDbAdapterTypeUI.getObject();
		dbObj.setConnection();
		try
		{
			ArrayList userSegmentList = dbObj.selectAllUserSegments();
			ArrayList removeSegments = new ArrayList();
			ArrayList superOrganizationNames = new ArrayList();
			ArrayList superOrganizations=null;
			synchronized(sync)
			{
				if(superOrgsList!=null && !superOrgsList.isEmpty())
				{
					superOrganizations=(ArrayList)((ArrayList)superOrgsList).clone();
				}
			}
			if(superOrganizations!=null && !superOrganizations.isEmpty())
			{
				int superOrgListSize =superOrganizations.size();
				for(int i=0;i<superOrgListSize;i++)
				{
					String superOrgName = (String)superOrganizations.get(i);
					if(!superOrgName.equalsIgnoreCase(eGEnterprise))
					{
						superOrganizationNames.add(superOrgName.toLowerCase());
					}
				}
			}

			for(int i=0;i<userSegmentList.size();i++)		
			{
				String agentListName = (String)userSegmentList.get(i);
				int index = agentListName.indexOf("|hash|");
				if(superOrganizationNames.contains(agentListName.substring(0,index).toLowerCase()))
				{
					removeSegments.add(agentListName.substring((index + 6),agentListName.length()));
				}
			}
			segList.removeAll(removeSegments);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		dbObj.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(dbObj);
		return segList;
	}

	public ArrayList getDefaultOrganizationServiceList()
	{
		/**
		this function gets the default organization services associated to an organization (another organization) ,i.e filters the services of an organization
		from the list which is given by updated services from the updation module.
		**/
		return getDefaultOrganizationServiceList(true);
	}

	public ArrayList getDefaultOrganizationServiceList(boolean checkForUpdate)
	{
		/**
		this function gets the default organization services associated to an organization (another organization) ,i.e filters the services of an organization
		from the list which is given by updated services from the updation module.
		**/
		if(checkForUpdate)
		checkForUpdate();
		IniFile toopHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_topology.ini");
		ArrayList servList=null;
		// Same filtering for topology services.
		String[] retVal= toopHsh.getVariables("SERVICE");
		if(retVal==null)
		{
			servList=new ArrayList();
		}
		else
		{
			servList = new ArrayList(Arrays.asList(retVal));
		}
		EgDbAdapterUI dbObj=EgDbAdapterTypeUI.getObject();
		dbObj.setConnection();
		try
		{
			ArrayList userServicesList = dbObj.selectAllUserServices();
			ArrayList removeServices = new ArrayList();
			ArrayList superOrganizationNames = new ArrayList();
			ArrayList superOrganizations=null;
			synchronized(sync)
			{
				if(superOrgsList!=null && !superOrgsList.isEmpty())
				{
					superOrganizations=(ArrayList)((ArrayList)superOrgsList).clone();
				}
			}
			if(superOrganizations!=null && !superOrganizations.isEmpty())
			{
				int superOrgListSize =superOrganizations.size();
				for(int i=0;i<superOrgListSize;i++)
				{
					String superOrgName = (String)superOrganizations.get(i);
					if(!superOrgName.equalsIgnoreCase(eGEnterprise))
					{
						superOrganizationNames.add(superOrgName.toLowerCase());
					}
				}
			}

			for(int i=0;i<userServicesList.size();i++)		
			{
				String agentListName = (String)userServicesList.get(i);
				int index = agentListName.indexOf("|hash|");
				if(superOrganizationNames.contains(agentListName.substring(0,index).toLowerCase()))
				{
					removeServices.add(agentListName.substring((index + 6),agentListName.length()));
				}
			}
			servList.removeAll(removeServices);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		dbObj.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(dbObj);
		return servList;
	}

	public ArrayList getDefaultOrganizationServiceGroupList()
	{
		/**
		this function gets the default organization servicesgroup associated to an organization (another organization) ,i.e filters the services group 
		of an organization from the list which is given by updated services from the updation module.
		**/
		checkForUpdate();
		IniFile servHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_group.ini");
		ArrayList servGrpList=null;
		// Same filtering for service groups; this variant always runs checkForUpdate.
		String[] retVal= servHsh.getVariables("LIST_OF_SERVICEGROUPS");
		if(retVal==null)
		{
			servGrpList=new ArrayList();
		}
		else
		{
			servGrpList = new ArrayList(Arrays.asList(retVal));
		}
		EgDbAdapterUI dbObj=EgDbAdapterTypeUI.getObject();
		dbObj.setConnection();
		try
		{

			ArrayList userServiceGroupsList = dbObj.selectAllUserServiceGroups();
			ArrayList removeServiceGroups = new ArrayList();
			ArrayList superOrganizationNames = new ArrayList();
			ArrayList superOrganizations=null;
			synchronized(sync)
			{
				if(superOrgsList!=null && !superOrgsList.isEmpty())
				{
					superOrganizations=(ArrayList)((ArrayList)superOrgsList).clone();
				}
			}
			if(superOrganizations!=null && !superOrganizations.isEmpty())
			{
				int superOrgListSize =superOrganizations.size();
				for(int i=0;i<superOrgListSize;i++)
				{
					String superOrgName = (String)superOrganizations.get(i);
					if(!superOrgName.equalsIgnoreCase(eGEnterprise))
					{
						superOrganizationNames.add(superOrgName.toLowerCase());
					}
				}
			}

			for(int i=0;i<userServiceGroupsList.size();i++)		
			{
				String agentListName = (String)userServiceGroupsList.get(i);
				int index = agentListName.indexOf("|hash|");
				if(superOrganizationNames.contains(agentListName.substring(0,index).toLowerCase()))
				{
					removeServiceGroups.add(agentListName.substring((index + 6),agentListName.length()));

				}
			}
			servGrpList.removeAll(removeServiceGroups);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		dbObj.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(dbObj);
		return servGrpList;
	}

	public void addAgentNick(String agentName, String nick) {
		if(agentName != null && agentName.length() > 0 && nick != null && nick.length() > 0) {
			IniFile uuidObj = EgConfigFilesSync.getInstance(uuidFile);
			// agentName may hold several names separated by colons; each gets the nick and the
			// current time joined by #$#, so a1:a2 with nick n writes two entries.
			StringTokenizer nameToken = new StringTokenizer(agentName, ":");
			while(nameToken.hasMoreTokens()) {
				uuidObj.setValue("AgentNicks", nameToken.nextToken().trim(),
					nick + "#$#" + String.valueOf(getCurrentTimeInLong()));
			}
			// Writing through EgConfigFilesSync changes the file's time or size, so the next
			// checkForUpdate reparses it and uuidFileObj sees the new entries.
			uuidObj.saveFile();
			EgConfigFilesSync.releaseInstance(uuidObj);
		}
	}

	public void addAgentIP(String agentName, String ip) {
		if(agentName != null && agentName.length() > 0 && ip != null && ip.length() > 0) {
			IniFile uuidObj = EgConfigFilesSync.getInstance(uuidFile);
			StringTokenizer nameToken = new StringTokenizer(agentName, ":");
			StringTokenizer ipToken = new StringTokenizer(ip, ":");
			String currentIP = "";
			String agentNick = "";			
			// Names and IPs are paired by position, and pairing stops at the shorter list; each IP
			// is the key and its agent nick plus a timestamp the value.
			while(ipToken.hasMoreTokens() && nameToken.hasMoreTokens()) {
				currentIP = ipToken.nextToken().trim();
				agentNick = nameToken.nextToken().trim();
				uuidObj.setValue("AgentIPs",currentIP, agentNick + "#$#" + String.valueOf(getCurrentTimeInLong()));
			}
			uuidObj.saveFile();
			EgConfigFilesSync.releaseInstance(uuidObj);
		}
	}

	public String getAgentIP(String agentName) {
		String agentIP = "";
		if(agentName != null && agentName.length() > 0) {
			String value = "";
			Object mylock=null;
			synchronized(mySync)
			{
			    value = (String)uuidFileObj.getValue("AgentIPs", agentName);
			}
			if(value != null && value.length() > 0) {
				// The stored value must contain #$#; the text before it is returned, and a missing
				// entry gives an empty string.
				agentIP = value.substring(0, value.indexOf("#$#"));						
			}
		}
		return agentIP;
	}

	public void removeAgentNick(String nick) {
		if(nick != null && nick.length() > 0) {
			String nickLowerCase = nick.toLowerCase();
			IniFile uuidObj = EgConfigFilesSync.getInstance(uuidFile);
			String[] nickArray = uuidObj.getVariables("AgentNicks");
			ArrayList valuesList = new ArrayList();
			if(nickArray != null) {
				int loopCount =nickArray.length;
				for(int i=0; i<loopCount; i++)							
				{										  
					valuesList.add(nickArray[i].toLowerCase());						
					// Matching ignores case; nick is replaced by the stored spelling so the
					// deletion uses the exact key, and with several case variants the last one
					// found wins.
					if(nickArray[i].equalsIgnoreCase(nickLowerCase))
					{
						nick=nickArray[i];							
					}
				}
			}					
			if(valuesList != null && valuesList.contains(nickLowerCase)) {
				uuidObj.deleteValue("AgentNicks", nick);
				uuidObj.deleteValue("AgentIPs", nick);
			}
			uuidObj.saveFile();
			EgConfigFilesSync.releaseInstance(uuidObj);
		}
	}

	public void autoRemoveAgentNicks() {
		int numDays = getAutoDeleteFrequencyInDays();
		// Entries older than the configured number of days are deleted; for example with 7 days,
		// an entry whose stored time is more than seven msecPerDay periods before now is removed.
		long numMiliSec = numDays * EgConfigInfo.msecPerDay;
		long currentTime = getCurrentTimeInLong();
		IniFile uuidObj = EgConfigFilesSync.getInstance(uuidFile);
		String[] uuidArray = uuidObj.getVariables("AgentNicks");
		String value = "";
		if(uuidArray != null) {			
			Vector deleteVector = new Vector();
			int loopCount =uuidArray.length;
			for(int i=0; i<loopCount; i++)
			{										  
				// Every AgentNicks value must end in #$# followed by a numeric time, or parseLong
				// throws out of this method.
				value = uuidObj.getValue("AgentNicks", uuidArray[i]);					 
				if(currentTime - Long.parseLong(value.substring(value.indexOf("#$#") + 
				   "#$#".length())) > numMiliSec) {
				   deleteVector.add(uuidArray[i]);
				}
			}
			uuidObj.deleteValues("AgentNicks", deleteVector);
		}
		uuidObj.saveFile();
		EgConfigFilesSync.releaseInstance(uuidObj);
	}

	public long getCurrentTimeInLong() {
		EgDateInfo dateObj = new EgDateInfo();
		return dateObj.egetUTCDate();
	}

	public int getAutoDeleteFrequencyInDays() {
		int numDays = 7;
		checkForUpdate();
		Object mylock=null;
		String value="";
		synchronized(mySync)
		{
			value = (String)uuidFileObj.getValue("MISC_ARGS", "AgentNickDeletion");
		}
		try {
			// A missing or non-numeric AgentNickDeletion value prints the exception and falls back
			// to 7 days.
			numDays = Integer.parseInt(value);
		} catch(Exception e) {
			numDays = 7;
			e.printStackTrace();
		}
		return numDays;
	}

	public boolean associateZonesToUser(Hashtable userToZoneHash) {
		String origin = "JSP";
		boolean success = false;
		if(userToZoneHash != null && userToZoneHash.size() != 0)
		{
			UpdateAndTransmitTransInfo insertObj = new UpdateAndTransmitTransInfo();
			try
			{
				Enumeration allKeys = userToZoneHash.keys();
				while (allKeys.hasMoreElements()) 
				{
					String strLoginName = (String) allKeys .nextElement();
					String strZoneName  = (String) userToZoneHash.get(strLoginName);
					// Blank names or zones and eGEnterprise are skipped; success reflects only the
					// last insert attempted, and the single quotes are doubled in the statement
					// below.
					if(strZoneName != null && strZoneName.length() > 0 && strLoginName != null && strLoginName.length() > 0 && !strLoginName.equalsIgnoreCase("egenterprise")) {
						// quotes are doubled so the values stay SQL literals
						success = insertObj.insertToDb( "INSERT INTO USER_ZONE VALUES('" + strLoginName.replace("'", "''") + "','" + strZoneName.replace("'", "''") + "')", origin );
					}
				}
				// Under the MSP model the user_zone update time is recorded in eg_mgrmisc.ini
				// after the inserts.
				if(EgUuidInfo.isMspModel()){
					IniFile eg_mgrmisc = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_mgrmisc.ini");
					eg_mgrmisc.setValue("Table_LastUpdatedTime","user_zone", Long.toString(System.currentTimeMillis()));
					eg_mgrmisc.saveFile();
					EgConfigFilesSync.releaseInstance(eg_mgrmisc);
				}
			}
			catch(Exception e)
			{ 
				// An exception ends the loop; the message is printed and the success value so far
				// is returned.
				if(!success)
				{
					System.out.println("Record could not be inserted.");
				}
				System.out.println(e.getMessage());
			}
		}
		else
		{
			return false;
		}
		return success;
	}

	public boolean associateZonesToUser(String userName, String zoneName) {
		String origin = "JSP";
		boolean success = false;
		// A null zone, a blank user or eGEnterprise inserts nothing and returns false.
		if(zoneName != null && userName != null && userName.length() > 0 && !userName.equalsIgnoreCase("egenterprise")) {
			UpdateAndTransmitTransInfo insertObj = new UpdateAndTransmitTransInfo();
			try
			{
				// quotes are doubled so the values stay SQL literals
				success = insertObj.insertToDb( "INSERT INTO USER_ZONE VALUES('" + userName.replace("'", "''") + "','" + zoneName.replace("'", "''") + "')", origin );
				if(EgUuidInfo.isMspModel())
				{
					IniFile eg_mgrmisc = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_mgrmisc.ini");
					eg_mgrmisc.setValue("Table_LastUpdatedTime","user_zone", Long.toString(System.currentTimeMillis()));
					eg_mgrmisc.saveFile();
					EgConfigFilesSync.releaseInstance(eg_mgrmisc);
				}
			}
			catch(Exception e)
			{ 
				if(!success)
				{
					System.out.println("Record could not be inserted.");
				}
				System.out.println(e.getMessage());
			}
		}
		return success;
	}

	private boolean isNickManagedToSameIP(Hashtable uuidTable, String nick, String ip) {
		boolean managed = false;
		// The nick must be present in uuidTable, since toString is called on its value.
		if(uuidTable.get(nick).toString().equals(ip)) {
			managed = true;
		}
		return managed;
	}

    public Hashtable getOrgDetailsForAuditlog() {
        Hashtable orgDetails = new Hashtable();
        String orgsList[] = null;
        synchronized (mySync) {
            // OrgsList holds the super organizations; OrgsAndSubOrgsList the other organizations;
            // UsersList the mapped names that are neither. Each later key is present only when the
            // earlier sections were non-empty.
            orgsList = uuidFileObj.getVariables(ORG_UUID);
        }
        if (orgsList != null && orgsList.length > 0) {
            ArrayList al1 = new ArrayList();
            al1.addAll(Arrays.asList(orgsList));
            orgDetails.put("OrgsList", al1);

            String subOrgList[] = null;
            synchronized (mySync) {
                subOrgList = uuidFileObj.getVariables(ORG_DETAILS);
            }
            if (subOrgList != null && subOrgList.length > 0) {
                ArrayList al2 = new ArrayList();
                al2.addAll(Arrays.asList(subOrgList));
                al2.removeAll(al1);
                orgDetails.put("OrgsAndSubOrgsList", al2);

                String usersList[] = null;
                synchronized (mySync) {
                    usersList = uuidFileObj.getVariables(USER_ORG_MAPPING);
                }
                if (usersList != null && usersList.length > 0) {
                    ArrayList al3 = new ArrayList();
                    al3.addAll(Arrays.asList(usersList));
                    al3.removeAll(al1);
                    al3.removeAll(al2);
                    orgDetails.put("UsersList", al3);
                }
            }
        }
        return orgDetails;
    }

	public String getUniqueNickName(EgDiscInfo egi,String nickName) {
        ArrayList nicksList = egi.getAllNicks();

        String[] listOfNick = null;
		synchronized (mySync) {
			listOfNick = uuidFileObj.getVariables("AgentNicks");
		}
		if (listOfNick != null) {
			for (int counter = 0; counter < listOfNick.length; counter++) {
				// Agent nicks are lower-cased before comparison, and the candidate is compared in
				// lower case too.
				nicksList.add(listOfNick[counter].toLowerCase());
			}
		}
		String finalNick = "";
		// Tries suffixes 0 to 99 and takes the first free one; a name longer than 30 characters is
		// first cut to 32 minus the suffix length. Example: a 35-character name with suffix 5
		// becomes its first 31 characters plus 5. If all 100 are taken, the original name is
		// returned.
		for (int i = 0; i < 100; i++) {
			String number = String.valueOf(i);
			String tempNick = "";
			if (nickName.length() > 30) {
				tempNick = nickName.substring(0, 32 - number.length());
			} else {
				tempNick = nickName;
			}
			tempNick = tempNick + number;
			if (!nicksList.contains(tempNick.toLowerCase())) {
				nickName = tempNick;
				break;
			}
		}

        return nickName;
    }

	public String getAgentProxyDetails(String agentName){
        String proxyDetails = "n";
        String proxyValue = null;
        int i=0;
        synchronized (mySync) {
            proxyValue = uuidFileObj.getValue("AGENT_PROXY_DETAILS", agentName);
        }
        if(proxyValue != null && proxyValue.trim().length() > 0){
            // N/A maps to n and any value containing ~#~ is returned as is. When the agent's own
            // value is blank or missing, n is returned without checking its organizations.
            if(proxyValue.equalsIgnoreCase("N/A") || proxyValue.indexOf("~#~") > -1){
                if(proxyValue.equalsIgnoreCase("N/A")){
                    proxyValue="n";
                }
                return proxyValue;
            }
            List orgs = getOrgNames(agentName, false);
            if(orgs != null){
                // Any other own value makes the search move to the agent's organizations, nearest
                // first, under the same rules; the first organization with a blank value ends the
                // search with n.
                for(i=0;i<orgs.size();i++){
                    String orgName = (String)orgs.get(i);
                    synchronized (mySync) {
                        proxyValue = uuidFileObj.getValue("AGENT_PROXY_DETAILS", orgName);
                    }
                    if(proxyValue != null && proxyValue.trim().length() > 0){
                        if(proxyValue.indexOf("~#~") > -1 || proxyValue.equalsIgnoreCase("N/A")){
                            if(proxyValue.equalsIgnoreCase("N/A")){
                                proxyValue="n";
                            }
                            return proxyValue;
                        }
                    }else{
                        return proxyDetails;
                    }
                }
            }
        }
        return proxyDetails;
    }

	/**
     * Builds the user tree below the given root, limited to the traversed users.
     *
     * @return JSON structure for Tree
     */
    public JSONArray buildTreeJsonForIdleUsers(String root, boolean isCheckBox, ArrayList userList, ArrayList traversedUsers) {
        String parentid = "id";
        String text = "text";
        String name = "name";
        String child = "children";

        JSONArray jnewPer = new JSONArray();
        // Walks getAllUsersMapping from root, keeping only names in traversedUsers; names outside
        // userList are greyed with disabledNode and get no checkbox.
        ArrayList users = (ArrayList) getAllUsersMapping().get(root);
        if (users == null) {
            users = new ArrayList();
        }
        int noOfUsers = users.size();
        for (int i = 0; i < noOfUsers; i++) {
            String userName = (String) users.get(i);
            if (!traversedUsers.contains(userName)) {
                continue;
            }
            JSONArray children = buildTreeJsonForIdleUsers(userName, isCheckBox, userList, traversedUsers);
            JSONObject rootnode = new JSONObject();
            String displayUserName = userName;
            if (userName.startsWith("samlsso/")) {
                int index = userName.indexOf("/");
                displayUserName = userName.substring(index + 1) + " (SAML)";
            } else if (userName.indexOf("/") != -1 && userName.indexOf("/Grp/") != -1) {
                int index = userName.indexOf("/Grp/");
                String domain = userName.substring(0, index);
                String roleName = userName.substring(index + "/Grp/".length());
                displayUserName = domain + "/" + roleName + " (Group)";
            }
            rootnode.put(parentid, userName);
            rootnode.put(text, displayUserName);
            rootnode.put(name, userName);
            rootnode.put("uvalidtill", "");
            rootnode.put("role", allUsersRoleTypeMap.get(userName));

            boolean recordExists = false;
            if(userList.contains(userName)){
                recordExists = true;
            }

            // A checkbox is added only for names both in userList and when isCheckBox is set.
            if (recordExists && isCheckBox) {
                rootnode.put("checked", false);
            }

            if (isUser(userName, false)) {
                if (hasOURole(userName, false)) {
                    // check for OuAdmin
                    rootnode.put("iconCls", "iconUxAdminUser");
                } else {
                    // only user
                    rootnode.put("iconCls", "iconUxUser");
                }
            } else {
                rootnode.put("iconCls", "iconOtherUsers");
            }
            // users not in the given list are shown disabled
            if(!recordExists){
                rootnode.put("cls", "disabledNode");
            }
            rootnode.put("expanded", true);
            rootnode.put(child, children);
            jnewPer.add(rootnode);
        }
        return jnewPer;
    }

    public HashMap getAllUsersMapping() {
        // The cached static map itself is returned while non-empty. When userOrgMap is empty,
        // allOrgOuMapping is returned instead, which is then usually empty too.
        if(allUsersMapping != null && !allUsersMapping.isEmpty())
            return allUsersMapping;
        else{
            if(userOrgMap == null || userOrgMap.isEmpty())
                return allOrgOuMapping;
        }
        HashMap tempMap = new HashMap();
        
        synchronized (EgUuidInfo.sync) {
            tempMap.putAll(userOrgMap);
            Set<String> keySet = tempMap.keySet();
            String user = null;
            String orgName = null;
            Iterator it = keySet.iterator();
            while(it.hasNext()){
                user = (String)it.next();
                orgName = (String)tempMap.get(user);
                // Every mapped name with a parent is added under that parent, except egsm and
                // names missing from allDBUsersList; the same list object is put back after each
                // append.
                if(orgName == null || orgName.length() == 0)
                    continue;
                if(user.equalsIgnoreCase("egsm"))
                    continue;
                if(EgUuidInfo.allDBUsersList != null && !EgUuidInfo.allDBUsersList.contains(user))
                    continue;
                ArrayList usersList = (ArrayList)allUsersMapping.get(orgName);
                if(usersList == null){
                    usersList = new ArrayList();
                    usersList.add(user);
                    allUsersMapping.put(orgName, usersList);
                }else{
                    usersList.add(user);
                    allUsersMapping.put(orgName, usersList);
                }
            } 
        }
        return allUsersMapping;
    }

    public HashMap getAllUsersMapping(boolean includeAdmin){
        // A fresh map on every call, built like getAllUsersMapping; admin and supermonitor are
        // left out unless includeAdmin is true.
        HashMap userMap = new HashMap();
        if(userOrgMap == null || userOrgMap.isEmpty())
            return allOrgOuMapping;
        HashMap tempMap = new HashMap();
        synchronized (EgUuidInfo.sync) {
            tempMap.putAll(userOrgMap);
            Set<String> keySet = tempMap.keySet();
            String user = null;
            String orgName = null;
            Iterator it = keySet.iterator();
            while(it.hasNext()){
                user = (String)it.next();
                orgName = (String)tempMap.get(user);
                if(orgName == null || orgName.length() == 0)
                    continue;
                if(!includeAdmin && (user.equalsIgnoreCase("admin") || user.equalsIgnoreCase("supermonitor")))
                    continue;
                if(user.equalsIgnoreCase("egsm"))
                    continue;
                if(EgUuidInfo.allDBUsersList != null && !EgUuidInfo.allDBUsersList.contains(user))
                    continue;
                ArrayList usersList = (ArrayList)userMap.get(orgName);
                if(usersList == null){
                    usersList = new ArrayList();
                    usersList.add(user);
                    userMap.put(orgName, usersList);
                }else{
                    usersList.add(user);
                    userMap.put(orgName, usersList);
                }
            }
        }
        return userMap;
    }

    public void getAllUserRoleMap() {
        EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
		db.setConnection();
		try{
			// The database map is copied into a new ConcurrentHashMap and its keys into
			// allDBUsersList; ConcurrentHashMap rejects null values, so a user without a role
			// makes the copy throw, and then both fields keep their earlier contents.
			HashMap tempMap = db.getAllUsersRoleTypeMap();
			EgUuidInfo.allUsersRoleTypeMap = new ConcurrentHashMap(tempMap);
			Set<String> keySet = tempMap.keySet();
			allDBUsersList = new ArrayList(keySet);
		}catch(Exception e){
			e.printStackTrace();
		}
        // The connection is released with true whether or not the query failed.
        db.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(db); 
        
    }

    public HashMap getAllOrgOuMapping() {
        // The cached static map is returned while non-empty, so its first build after a reload
        // decides what every caller sees until the next reload.
        if(allOrgOuMapping != null && !allOrgOuMapping.isEmpty())
            return allOrgOuMapping;
        else{
            if(userOrgMap == null || userOrgMap.isEmpty())
                return allOrgOuMapping;
        }
        HashMap tempMap = new HashMap();
        
        synchronized (EgUuidInfo.sync) {
            tempMap.putAll(userOrgMap);
            Set<String> keySet = tempMap.keySet();
            String user = null;
            String orgName = null;
            Iterator it = keySet.iterator();
            while(it.hasNext()){
                user = (String)it.next();
                orgName = (String)tempMap.get(user);
                if(orgName == null || orgName.length() == 0)
                    continue;
                // Reserved ids and plain users are skipped, leaving organizational units only.
                // isUser here passes no flag; during initDisc the stored file time and size
                // already match, so its checkForUpdate returns without reloading.
                if(user.equalsIgnoreCase("admin") || user.equalsIgnoreCase("supermonitor"))
                    continue;
                if(user.equalsIgnoreCase("egsm"))
                    continue;
                if(isUser(user))
                        continue;
                if(EgUuidInfo.allDBUsersList != null && !EgUuidInfo.allDBUsersList.contains(user))
                    continue;
                ArrayList usersList = (ArrayList)allOrgOuMapping.get(orgName);
                if(usersList == null){
                    usersList = new ArrayList();
                    usersList.add(user);
                    allOrgOuMapping.put(orgName, usersList);
                }else{
                    usersList.add(user);
                    allOrgOuMapping.put(orgName, usersList);
                }
            }
        }
        return allOrgOuMapping;
    }

    /**
    * Collects the users whose validity period has passed, together with their organizations.
    * @return TreeSet object
    */
   public TreeSet getAllExpiredUsers() {
        // Creating an instance runs checkForUpdate, so the hierarchy used for the ancestor lookups
        // below is current. Unlike getAllExpiredUsersAndHierarch, this method does not cache and
        // queries the database on every call.
        EgUuidInfo egui = new EgUuidInfo();
        TreeSet userSet = new TreeSet();
       EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
        try{
            db.setConnection();
			ResultSet rs_Valid = db.selectValidityPeriod();
            String userId = "";
            if(EgInstallInfo.isSuperManager) {
                while (rs_Valid.next()) {
                userId = (rs_Valid.getString("user_id"));
                int days = rs_Valid.getInt("days");
                if(days < 0) {
                    userSet.add(userId);
                }
                }
            } else {
                while (rs_Valid.next()) {
                userId = (rs_Valid.getString("user_id"));
                long days = rs_Valid.getLong("days");
                if(days < 0) {
                    userSet.add(userId);
                }
                }
            }
            if(rs_Valid!=null)
                rs_Valid.close();
        }catch(Exception e){
            db.releaseConnection(true); 
            EgDbAdapterTypeUI.releaseObject(db);
            e.printStackTrace();
            return new TreeSet();
        }            
        db.releaseConnection(true); 
        EgDbAdapterTypeUI.releaseObject(db);
        // Each expired user's ancestor organizations are added to the result; on a query failure
        // an empty set is returned instead.
        Iterator it = userSet.iterator();
        TreeSet tempSet = new TreeSet();
        while(it.hasNext()) {
                String userName = (String)it.next();
                List orgNames = egui.getOrgNames(userName,false);
                if(orgNames != null) {
                        tempSet.addAll(orgNames);
                }
        }
        userSet.addAll(tempSet);
        if(userSet == null){
            userSet = new TreeSet();
        }
        return userSet;
    }

    public JSONArray buildTreeJsonForExpiredUsers(String root, String action,  TreeSet traversedUsers) {
        String parentid = "id";
        String text = "text";
        String name = "name";
        String child = "children";
        ConcurrentHashMap tempUsersExpiryMap = EgUuidInfo.allUsersExpiryMap;
        JSONArray jnewPer = new JSONArray();
        // Walks getAllUsersMapping from root, keeping only names in traversedUsers, typically the
        // set from getAllExpiredUsers.
        ArrayList users = (ArrayList) getAllUsersMapping().get(root);
        if(users == null)
           users = new ArrayList();
        int noOfUsers = users.size();
        for (int i = 0; i < noOfUsers; i++) {
            String userName = (String) users.get(i);
            if(!traversedUsers.contains(userName))
                continue;
            JSONArray children = buildTreeJsonForExpiredUsers(userName, action, traversedUsers);
            JSONObject rootnode = new JSONObject();
            String uvalidFull = (String)tempUsersExpiryMap.get(userName);
            
            boolean validSt = true;
            if(uvalidFull != null) {   
                if(uvalidFull.trim().length() == 0) {
                   continue;
                }
                // The stored far-future timestamp becomes the marker value; otherwise the first
                // ten characters, a yyyy-MM-dd date, are converted to MM/dd/yyyy. A blank validity
                // string drops the node.
                if(uvalidFull.indexOf("9999-12-12 23:59:59")==-1)
                    uvalidFull = DateUtil.changeDateFormat(uvalidFull.substring(0, 10),"yyyy-MM-dd", "MM/dd/yyyy");
                else
                    uvalidFull = "12/12/9999";
                Date currentDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                Date valDate =  new Date();
                try {
                    valDate = sdf.parse(uvalidFull+" 23:59:59");
                }catch(Exception e) {
                }
                // Never-expiring and still-valid names are greyed and lose their checkbox; names
                // with an expired or missing validity keep validSt true.
                if(uvalidFull.equalsIgnoreCase("12/12/9999") || valDate.compareTo(currentDate) > 0) {
                    validSt = false;
                    rootnode.put("cls", "disabledNode");
                }
            }
            String displayUserName = userName;
            if(userName.startsWith("samlsso/")){
                int index = userName.indexOf("/");
                displayUserName = userName.substring(index+1)+" (SAML)";
            }else if(userName.indexOf("/") != -1 && userName.indexOf("/Grp/") != -1){
                int index = userName.indexOf("/Grp/");
                String domain = userName.substring(0, index);
                String roleName = userName.substring(index + "/Grp/".length());
                displayUserName = domain+"/"+roleName+" (Group)";
            }
            rootnode.put(parentid, userName);
            rootnode.put(text, displayUserName);
            rootnode.put(name, userName);
            rootnode.put("uvalidtill", uvalidFull);
            rootnode.put("role", allUsersRoleTypeMap.get(userName));
            // Only under the userdelete action, and only for expired names, is a checkbox added.
            if(action.equalsIgnoreCase("userdelete") && validSt) {
                rootnode.put("checked", false);
            }

            if (isUser(userName, false)) {
                if (hasOURole(userName, false)) {
                    // check for OuAdmin
                    rootnode.put("iconCls", "iconUxAdminUser");
                } else {
                    // only user
                    rootnode.put("iconCls", "iconUxUser");
                }
            } else {
                rootnode.put("iconCls", "iconOtherUsers");
            }
            rootnode.put("expanded", true);
            rootnode.put(child, children);
            jnewPer.add(rootnode);
        }
        return jnewPer;
    }

    private String getPreviousTime(){
        EgDateInfo egdt = new EgDateInfo();
        Calendar currcal = Calendar.getInstance();
        currcal.clear();
        // Starts one EgConfigInfo.msecPerDay before the time from egetUTCDate(false), so the
        // result is yesterday at midnight in the zone from EgDateInfo.getRealTimeZone.
        Date yesterdayDate  =  new Date(egdt.egetUTCDate(false)-EgConfigInfo.msecPerDay);
        java.util.Date downDate = null;
        currcal.setTime(yesterdayDate);
        currcal.setTimeZone(EgDateInfo.getRealTimeZone());
        currcal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        currcal.set(java.util.Calendar.MINUTE, 00);
        currcal.set(java.util.Calendar.SECOND, 00);
        downDate = currcal.getTime();
        // Formatted as yyyy-MM-dd HH:mm:ss, the format the license builders pass to
        // DateUtil.changeDateFormat as the source pattern.
        String fromDate = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(downDate);
        return fromDate;
    }

    /**
     * Builds the user tree below the given root, filtered by validity state.
     *
     * @return JSON structure for Tree
     */
    public JSONArray buildTreeJsonForAllUsers(String root, String userName, boolean isCheckBox, String expFilter, ArrayList grpUsers) {
        String parentid = "id";
        String text = "text";
        String name = "name";
        String child = "children";
        JSONArray jnewPer = new JSONArray();
        ConcurrentHashMap tempUsersExpiryMap = EgUuidInfo.allUsersExpiryMap;
        // Walks getAllUsersMapping from root and skips admin at every level; userName, the viewer,
        // is never listed.
        ArrayList users = (ArrayList) getAllUsersMapping().get(root);
        if(users == null)
           users = new ArrayList();
        int noOfUsers = users.size();
        for (int i = 0; i < noOfUsers; i++) {
            String curruser = (String) users.get(i);
            if(curruser.equalsIgnoreCase("admin")) {
                continue;
            }
            JSONArray children = buildTreeJsonForAllUsers(curruser, userName, isCheckBox, expFilter, grpUsers);
            JSONObject rootnode = new JSONObject();
            String uvalid = (String)tempUsersExpiryMap.get(curruser);
            // Names in grpUsers are skipped when they are plain users, and organizations in it are
            // skipped when nothing remains under them after filtering.
            if(grpUsers.contains(curruser)) {
                if(isUser(curruser, false)) {
                    continue;
                } else {
                    if(children!= null && children.size() == 0) {
                        continue;
                    }
                }
            }
            if(uvalid != null) {
                 if(uvalid.trim().length() == 0) {
                  continue;
                }
                // The stored far-future timestamp becomes the marker value; otherwise the first
                // ten characters, a yyyy-MM-dd date, are converted to MM/dd/yyyy. A blank validity
                // string drops the node, while a missing one keeps it whatever expFilter says.
                if(uvalid.indexOf("9999-12-12 23:59:59")==-1)
                    uvalid = DateUtil.changeDateFormat(uvalid.substring(0, 10),"yyyy-MM-dd", "MM/dd/yyyy");
                else
                    uvalid = "12/12/9999";
                Date currentDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                Date valDate =  new Date();
                try {
                    valDate = sdf.parse(uvalid+" 23:59:59");
                }catch(Exception e) {
                }
                // active and live drop names whose end of validity day has passed; expired drops
                // names whose end of validity day is after now, which includes never-expiring
                // ones.
                if(expFilter.equalsIgnoreCase("active") || expFilter.equalsIgnoreCase("live")) {
                    if(!uvalid.equalsIgnoreCase("12/12/9999") && valDate.compareTo(currentDate) < 0) {
                        continue;
                    }
                } else if(expFilter.equalsIgnoreCase("expired")) {
                    if(valDate.compareTo(currentDate) > 0) {
                        continue;
                    }
                }
            }
            
            if(userName.equalsIgnoreCase(curruser))
                continue;
            String displayUserName = curruser;
            if(curruser.startsWith("samlsso/")) {
                int index = curruser.indexOf("/");
                displayUserName = curruser.substring(index+1)+" (SAML)";
            }  else if(curruser.indexOf("/") != -1 && curruser.indexOf("/Grp/") != -1) {
                int index = curruser.indexOf("/Grp/");
                String domain = curruser.substring(0, index);
                String roleName = curruser.substring(index + "/Grp/".length());
                displayUserName = domain+"/"+roleName+" (Group)";
            }
            rootnode.put(parentid, curruser);
            rootnode.put(text, displayUserName);
            rootnode.put(name, curruser);
            rootnode.put("uvalidtill", uvalid);
            rootnode.put("role", allUsersRoleTypeMap.get(curruser));
            if (isCheckBox) {
                rootnode.put("checked", false);
            }

            if (isUser(curruser, false)) {
                if (hasOURole(curruser, false)) {
                    // check for OuAdmin
                    rootnode.put("iconCls", "iconUxAdminUser");
                } else {
                    // only user
                    rootnode.put("iconCls", "iconUxUser");
                }
            } else {
                rootnode.put("iconCls", "iconOtherUsers");
            }

            rootnode.put("expanded", true);
            rootnode.put(child, children);
            jnewPer.add(rootnode);
        }
        return jnewPer;
    }
} // End of the class EgUuidInfo
