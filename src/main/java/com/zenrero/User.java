package com.zenrero;

import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.ini.IniUI;

import jakarta.servlet.http.HttpSession;

import zenrero.reporter.ErUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A manager user, as held for a signed-in session (UserRegistry) or read for a named user: its
 * row of USER_INFO (role, mail id), its preferences (USER_PREF: language, skins, time zone, mail
 * sender, alarm acknowledgement) and the elements given to it (USER_SERV, USER_VM, USER_ZONE,
 * USER_SEG, USER_SITE, USER_GROUP).
 */
public class User implements com.zenrero.uistruct.User
{
	/** The users the manager is installed with; they have no validity period. */
	private static final String[] DEFAULT_USERS = { "admin", "supermonitor" };

	/** The address each signed-in session came from, by session id. */
	private static final Map<String, String> userIPs = new ConcurrentHashMap<String, String>();

	protected String loginID;
	protected String loginType;
	protected String loginMailID;
	protected String language;
	protected String adminSkin;
	protected String monitorSkin;
	protected String reporterSkin;
	protected String configSkin;
	protected String timeZone;
	protected String mailSenderID;
	protected boolean acknowledgeAllowed;

	protected User()
	{
	}

	public User(String loginID)
	{
		this.loginID = loginID;
		load();
	}

	/** Reads the user's USER_INFO and USER_PREF rows. */
	protected void load()
	{
		if (loginID == null)
			return;
		List<String[]> info = UserTables.rows("SELECT user_type, user_mailid FROM user_info WHERE user_id = ?", getEncodedLoginID());
		if (!info.isEmpty())
		{
			loginType = info.get(0)[0];
			loginMailID = info.get(0)[1];
		}
		setUserLanguageAndSkins();
	}

	/** How often the user's monitor pages refresh (USER_PREF refresh_freq); null when the user set none. */
	public String getRefreshFrequency()
	{
		List<String[]> pref = UserTables.rows("SELECT refresh_freq FROM user_pref WHERE user_id = ?", getEncodedLoginID());
		return pref.isEmpty() ? null : pref.get(0)[0];
	}

	/** Reads the language, skins, time zone, mail sender and acknowledgement right again from USER_PREF. */
	public void setUserLanguageAndSkins()
	{
		List<String[]> pref = UserTables.rows("SELECT language, admin_skin, monitor_skin, reporter_skin, config_skin, "
			+ "timezone, mail_sender, alarm_acknowledgement FROM user_pref WHERE user_id = ?", getEncodedLoginID());
		if (pref.isEmpty())
			return;
		String[] p = pref.get(0);
		language = p[0];
		adminSkin = p[1];
		monitorSkin = p[2];
		reporterSkin = p[3];
		configSkin = p[4];
		timeZone = p[5];
		mailSenderID = p[6];
		acknowledgeAllowed = p[7] != null && (p[7].equalsIgnoreCase("true") || p[7].equalsIgnoreCase("yes") || p[7].equalsIgnoreCase("y"));
	}

	public String getLoginID()
	{
		return loginID;
	}

	/**
	 * The id the user's rows are kept under: a name holding a quote is stored with '^' for it
	 * (AddUser.dbUserMap, eg_ui.ini [USER_DBUSER_MAP]).
	 */
	public String getEncodedLoginID()
	{
		return encode(loginID);
	}

	private static String encode(String id)
	{
		if (id == null || id.indexOf('\'') == -1)
			return id;
		String mapped = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini").getValue("USER_DBUSER_MAP", id);
		return (mapped != null && mapped.length() > 0) ? mapped : id.replace('\'', '^');
	}

	/** The role name (USER_INFO.USER_TYPE). */
	public String getLoginType()
	{
		return loginType;
	}

	/** The reporter's view of this user (its components, sites, segments, validity). */
	public ErUserData getReporterData()
	{
		return new ErUserData(loginID, false);
	}

	public EgUserRole getUserRole()
	{
		return EgUserRole.getRoleObject(loginType);
	}

	public boolean hasAllComponentAccess()
	{
		EgUserRole role = getUserRole();
		return role != null && role.hasAllComponentAccess();
	}

	public String getLoginMailID()
	{
		return loginMailID;
	}

	public String getUserMailSenderID()
	{
		return mailSenderID;
	}

	/** The user's language; the manager's default language when the user chose none. */
	public String getLanguage()
	{
		if (language == null || language.trim().length() == 0)
			return IniUI.getInstance().getDefaultLanguage();
		return language;
	}

	public String getAdminSkin()
	{
		return adminSkin;
	}

	public String getMonitorSkin()
	{
		return monitorSkin;
	}

	public String getReporterSkin()
	{
		return reporterSkin;
	}

	public String getConfigSkin()
	{
		return configSkin;
	}

	/** The SLA pages are part of the monitor: they wear the monitor skin. */
	public String getSlaSkin()
	{
		return monitorSkin;
	}

	/** The user's time zone id; the manager's own when the user chose none. */
	public String getUserTimeZone()
	{
		if (timeZone == null || timeZone.trim().length() == 0 || timeZone.equalsIgnoreCase("null"))
			return TimeZone.getDefault().getID();
		return timeZone;
	}

	/** The date format chosen for the manager (eg_ui.ini [CURRENT_DATE_FORMAT] selectedDateFormat). */
	public String getUserDateFormat()
	{
		return IniUI.getInstance().getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
	}

	public boolean isAcknowledgeAllowed()
	{
		return acknowledgeAllowed;
	}

	/** Whether the user's USER_INFO row was removed since it signed in. */
	public boolean isIdDeletedWhileLoggedIn()
	{
		if (loginID == null || isDefaultUser(loginID))
			return false;
		return UserTables.rows("SELECT user_id FROM user_info WHERE user_id = ?", getEncodedLoginID()).isEmpty();
	}

	public static boolean isDefaultUser(String loginID)
	{
		if (loginID == null)
			return false;
		for (String u : DEFAULT_USERS)
		{
			if (u.equalsIgnoreCase(loginID))
				return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ the user's elements

	/**
	 * The user's servers: "type:name" each, or only the names ("host:port") with namesOnly. A user
	 * whose role sees every component has every managed component (EgDiscInfo).
	 */
	public ArrayList getServers(boolean namesOnly)
	{
		if (hasAllComponentAccess())
		{
			EgDiscInfo disc = new EgDiscInfo("manager");
			return namesOnly ? disc.getAllManagedNames() : new ArrayList(disc.getAllApps());
		}
		ArrayList list = new ArrayList();
		for (String[] row : UserTables.rows("SELECT serv_name, serv_type FROM user_serv WHERE user_id = ? ORDER BY serv_type, serv_name", getEncodedLoginID()))
			list.add(namesOnly ? row[0] : row[1] + ":" + row[0]);
		return list;
	}

	/** The names ("host:port") of the user's servers of that type. */
	public ArrayList getServersForType(String type)
	{
		if (hasAllComponentAccess())
			return new ArrayList(Arrays.asList(new EgDiscInfo("manager").getAllServersOfType(type, true)));
		return UserTables.column("SELECT serv_name FROM user_serv WHERE user_id = ? AND serv_type = ? ORDER BY serv_name", getEncodedLoginID(), type);
	}

	/** The types of the user's servers (of every managed component for a role that sees them all). */
	public List getServerTypes()
	{
		if (hasAllComponentAccess())
			return new ArrayList(Arrays.asList(new EgDiscInfo("manager").getServerTypes()));
		return UserTables.column("SELECT DISTINCT serv_type FROM user_serv WHERE user_id = ? ORDER BY serv_type", getEncodedLoginID());
	}

	/** The types of the user's servers and of the servers whose virtual machines were given to it. */
	public List getAllServerType()
	{
		if (hasAllComponentAccess())
			return getServerTypes();
		return UserTables.column("SELECT serv_type FROM user_serv WHERE user_id = ? UNION SELECT serv_type FROM user_vm WHERE user_id = ?",
			getEncodedLoginID(), getEncodedLoginID());
	}

	public List getZones()
	{
		return UserTables.column("SELECT zone_name FROM user_zone WHERE user_id = ? ORDER BY zone_name", getEncodedLoginID());
	}

	public List getSegments()
	{
		return UserTables.column("SELECT seg_name FROM user_seg WHERE user_id = ? ORDER BY seg_name", getEncodedLoginID());
	}

	public List getSites()
	{
		return UserTables.column("SELECT site_name FROM user_site WHERE user_id = ? ORDER BY site_name", getEncodedLoginID());
	}

	/** Services are kept as the user's sites (USER_SITE). */
	public List getServices()
	{
		return getSites();
	}

	public List getGroups()
	{
		return UserTables.column("SELECT group_name FROM user_group WHERE user_id = ? ORDER BY group_name", getEncodedLoginID());
	}

	// ------------------------------------------------------------------ virtual machines given to the user

	/** Whether any virtual machine was given to the user (USER_VM). */
	public boolean isVMAssigned()
	{
		return !getOnlyVMs().isEmpty();
	}

	/** Whether the user was given virtual machines and no servers. */
	public boolean isOnlyVMAssigned()
	{
		return isVMAssigned() && getServers(true).isEmpty();
	}

	/** The virtual machines given to the user. */
	public List getOnlyVMs()
	{
		return UserTables.column("SELECT DISTINCT vm_name FROM user_vm WHERE user_id = ? ORDER BY vm_name", getEncodedLoginID());
	}

	/** The virtual desktops given to the user: its virtual machines. */
	public List getAlluserDesktopVms()
	{
		return getOnlyVMs();
	}

	/** The servers hosting the user's virtual machines, "type:name" each. */
	public List getOnlyVMServers()
	{
		ArrayList list = new ArrayList();
		for (String[] row : UserTables.rows("SELECT DISTINCT serv_type, serv_name FROM user_vm WHERE user_id = ?", getEncodedLoginID()))
			list.add(row[0] + ":" + row[1]);
		return list;
	}

	/** The servers hosting the user's virtual machines: "type:name" each, or only the names without withTypes. */
	public List getOnlyVMServers(boolean withTypes)
	{
		if (withTypes)
			return getOnlyVMServers();
		return UserTables.column("SELECT DISTINCT serv_name FROM user_vm WHERE user_id = ? ORDER BY serv_name", getEncodedLoginID());
	}

	/**
	 * The user's virtual machines with the server hosting each: "type:server@vm" each, "server@vm"
	 * with namesOnly, and only the machines' names with vmNamesOnly.
	 */
	public List getUserVMs(boolean namesOnly, boolean vmNamesOnly)
	{
		if (vmNamesOnly)
			return getOnlyVMs();
		ArrayList list = new ArrayList();
		for (String[] row : UserTables.rows("SELECT DISTINCT serv_type, serv_name, vm_name FROM user_vm WHERE user_id = ? ORDER BY serv_type, serv_name, vm_name", getEncodedLoginID()))
			list.add((namesOnly ? "" : row[0] + ":") + row[1] + "@" + row[2]);
		return list;
	}

	/** The types of the servers hosting the user's virtual machines. */
	public List getOnlyVMTypes()
	{
		return new LinkedList(UserTables.column("SELECT DISTINCT serv_type FROM user_vm WHERE user_id = ? ORDER BY serv_type", getEncodedLoginID()));
	}

	/** The type of the servers hosting the user's virtual machines; null when none was given. */
	public String getVMType()
	{
		List types = getOnlyVMTypes();
		return types.isEmpty() ? null : (String) types.get(0);
	}

	/** The server (name) hosting that virtual machine of the user; null when it is not the user's. */
	public String getVMHost(String vm)
	{
		List hosts = getVMHostHistory(vm);
		return hosts.isEmpty() ? null : (String) hosts.get(0);
	}

	/** Every server (name) recorded as hosting that virtual machine of the user. */
	public ArrayList getVMHostHistory(String vm)
	{
		return UserTables.column("SELECT DISTINCT serv_name FROM user_vm WHERE user_id = ? AND vm_name = ?", getEncodedLoginID(), vm);
	}

	// ------------------------------------------------------------------ sessions

	/** Records the address a session signed in from. */
	public static void setUserIP(String sessionId, String ip)
	{
		if (sessionId != null && ip != null)
			userIPs.put(sessionId, ip);
	}

	/** The address the session signed in from; "N/A" for a session not known. */
	public static String getUserIP(String sessionId)
	{
		String ip = sessionId == null ? null : userIPs.get(sessionId);
		return ip == null ? "N/A" : ip;
	}

	public static void removeUserIP(String sessionId)
	{
		if (sessionId != null)
			userIPs.remove(sessionId);
	}

	/** Ends the sign-in of the session: the registry forgets it and the session is invalidated. */
	public static void logout(HttpSession session)
	{
		if (session == null)
			return;
		String id = session.getId();
		UserRegistry.getInstance().removeSession(id);
		try
		{
			session.invalidate();
		}
		catch (IllegalStateException alreadyInvalid)
		{
		}
	}
}
