package com.eg;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Users' rows (user_info, user_pref, user_seg, user_site, user_zone, user_serv, user_vm, ...) and
 * their per-user settings files. Each change is made on this manager and, on the primary manager
 * of a cluster, first queued for the other managers, which replay it through the same method
 * (ClusterChange).
 */
public class UpdateAndTransmitUserInfo
{
	private static final String CLASS_NAME = "UpdateAndTransmitUserInfo";

	public UpdateAndTransmitUserInfo()
	{
	}

	/** Runs an insert, update or delete given as SQL text; true when it ran. */
	public boolean dbupdate(String query)
	{
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "dbupdate", new Object[] { query });
		return ClusterChange.runSql(new String[] { query });
	}

	/** Runs a delete given as SQL text; true when it ran. */
	public boolean deleteFromDb(String query)
	{
		return deleteFromDb(new String[] { query });
	}

	/** Runs the deletes in one transaction; true when all ran. */
	public boolean deleteFromDb(String[] queries)
	{
		if (ClusterChange.forwards())
		{
			Vector v = new Vector();
			for (int i = 0; i < queries.length; i++)
				v.add(queries[i]);
			ClusterChange.send(CLASS_NAME, "deleteFromDb", new Object[] { v });
		}
		return ClusterChange.runSql(queries);
	}

	/**
	 * Adds the user's user_info row. validTill is the account's expiry date (none when empty or
	 * "null"); the registration date is now.
	 */
	public boolean addUser(String userId, String password, String userType, String validTill, String mailIds,
			String alarmType, String alarmPref, String alarmMode, String caEnabled, String reportTimeline)
	{
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "addUser", new Object[] { userId, password, userType, validTill, mailIds,
					alarmType, alarmPref, alarmMode, caEnabled, reportTimeline });
		List steps = new ArrayList();
		steps.add(new Object[] { "insert into user_info (user_id, user_pass, user_type, user_mailid, user_alarm_type, "
				+ "user_alarm_pref, user_alarm_mode, user_valid_till, user_reg_date, ca_enabled, rept_timeline) "
				+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", userId, password, userType, mailIds, alarmType, alarmPref,
				alarmMode, toTimestamp(validTill), new Timestamp(System.currentTimeMillis()), caEnabled, reportTimeline });
		return ClusterChange.run(steps);
	}

	/**
	 * Changes the user_info row of oldUserId: the user id (the same one unless renamed), password,
	 * role, expiry, mail ids, alarm settings and report timeline.
	 */
	public boolean changeUserProfile(String userId, String password, String userType, String validTill,
			String mailIds, String alarmType, String alarmPref, String alarmMode, String caEnabled, String oldUserId,
			String reportTimeline)
	{
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "changeUserProfile", new Object[] { userId, password, userType, validTill,
					mailIds, alarmType, alarmPref, alarmMode, caEnabled, oldUserId, reportTimeline });
		List steps = new ArrayList();
		steps.add(new Object[] { "update user_info set user_id = ?, user_pass = ?, user_type = ?, user_mailid = ?, "
				+ "user_alarm_type = ?, user_alarm_pref = ?, user_alarm_mode = ?, user_valid_till = ?, ca_enabled = ?, "
				+ "rept_timeline = ? where user_id = ?", userId, password, userType, mailIds, alarmType, alarmPref,
				alarmMode, toTimestamp(validTill), caEnabled, reportTimeline, oldUserId });
		return ClusterChange.run(steps);
	}

	/** The alarm priorities ("HIL" = high, medium, low) shown to the user in the UI: eg_ui.ini [UI_ALARMS]. */
	public void setUIAlarms(String loginId, String alarmsOption)
	{
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "setUIAlarms", new Object[] { loginId, alarmsOption });
		IniFile ini = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_ui.ini");
		try
		{
			ini.setValue("UI_ALARMS", loginId, alarmsOption == null ? "" : alarmsOption);
			ini.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/**
	 * The remote-control commands a new user may run: eg_usercommands.ini [ALLOWED_COMMANDS]
	 * user=All for every command, or an empty list for "Custom", which the commands chosen for
	 * each component type ('#type|cmd,cmd') fill later.
	 */
	public void updateUserCommandsIni(String userId, String actions)
	{
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "updateUserCommandsIni", new Object[] { userId, actions });
		IniFile ini = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_usercommands.ini", true);
		try
		{
			ini.setValue("ALLOWED_COMMANDS", userId, "All".equalsIgnoreCase(actions) ? "All" : "");
			ini.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/** Gives the user the segments (user_seg); see addUpdate. */
	public boolean userSegmentAddUpdate(String userId, String[] segments, String action)
	{
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "userSegmentAddUpdate", new Object[] { userId, toVector(segments), action });
		return addUpdate("user_seg", "seg_name", userId, segments, action);
	}

	/** Gives the user the sites (user_site); see addUpdate. */
	public boolean userSiteAddUpdate(String userId, String[] sites, String action)
	{
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "userSiteAddUpdate", new Object[] { userId, toVector(sites), action });
		return addUpdate("user_site", "site_name", userId, sites, action);
	}

	/** Gives the user the zones (user_zone); see addUpdate. */
	public boolean userZoneAddUpdate(String userId, String[] zones, String action)
	{
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "userZoneAddUpdate", new Object[] { userId, toVector(zones), action });
		return addUpdate("user_zone", "zone_name", userId, zones, action);
	}

	/**
	 * Gives the user the servers, each "type:name" (user_serv). With keepOthers false the user's
	 * other servers of serverType (of every type when serverType is null) are taken away first;
	 * with true they stay.
	 */
	public boolean userServerAddUpdate(String userId, String[] servers, String action, String serverType,
			boolean keepOthers)
	{
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "userServerAddUpdate", new Object[] { userId, toVector(servers), action,
					serverType, Boolean.valueOf(keepOthers) });
		List steps = new ArrayList();
		if (!keepOthers)
		{
			if (serverType == null)
				steps.add(new Object[] { "delete from user_serv where user_id = ?", userId });
			else
				steps.add(new Object[] { "delete from user_serv where user_id = ? and serv_type = ?", userId, serverType });
		}
		for (int i = 0; servers != null && i < servers.length; i++)
		{
			String s = servers[i];
			if (s == null || s.length() == 0)
				continue;
			int c = s.indexOf(':');
			String type = (c < 0) ? serverType : s.substring(0, c);
			String name = (c < 0) ? s : s.substring(c + 1);
			steps.add(new Object[] { "delete from user_serv where user_id = ? and serv_name = ? and serv_type = ?", userId, name, type });
			steps.add(new Object[] { "insert into user_serv (user_id, serv_name, serv_type) values (?, ?, ?)", userId, name, type });
		}
		return ClusterChange.run(steps);
	}

	/**
	 * Gives the user the virtual machines, each "type@server@vm" (user_vm). When server ("type@name"
	 * or "name") is not empty, the user's other VMs of that server are taken away first.
	 */
	public boolean userVMAddUpdate(String userId, String server, Vector vms)
	{
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "userVMAddUpdate", new Object[] { userId, server, vms });
		List steps = new ArrayList();
		if (server != null && server.trim().length() > 0)
		{
			String[] p = server.split("@");
			if (p.length >= 2)
				steps.add(new Object[] { "delete from user_vm where user_id = ? and serv_type = ? and serv_name = ?", userId, p[0], p[1] });
			else
				steps.add(new Object[] { "delete from user_vm where user_id = ? and serv_name = ?", userId, p[0] });
		}
		for (int i = 0; vms != null && i < vms.size(); i++)
		{
			String[] p = String.valueOf(vms.get(i)).split("@", 3);
			if (p.length < 3)
				continue;
			steps.add(new Object[] { "delete from user_vm where user_id = ? and serv_type = ? and serv_name = ? and vm_name = ?", userId, p[0], p[1], p[2] });
			steps.add(new Object[] { "insert into user_vm (user_id, serv_type, serv_name, vm_name) values (?, ?, ?, ?)", userId, p[0], p[1], p[2] });
		}
		return ClusterChange.run(steps);
	}

	/**
	 * Adds the names to the user's rows of table; with action "update" the user's rows are first
	 * replaced by the names, with any other action ("add", "cloning") the others stay. A name the
	 * user already has is not added twice.
	 */
	private boolean addUpdate(String table, String column, String userId, String[] names, String action)
	{
		List steps = new ArrayList();
		if ("update".equalsIgnoreCase(action))
			steps.add(new Object[] { "delete from " + table + " where user_id = ?", userId });
		for (int i = 0; names != null && i < names.length; i++)
		{
			if (names[i] == null || names[i].length() == 0)
				continue;
			steps.add(new Object[] { "delete from " + table + " where user_id = ? and " + column + " = ?", userId, names[i] });
			steps.add(new Object[] { "insert into " + table + " (user_id, " + column + ") values (?, ?)", userId, names[i] });
		}
		return ClusterChange.run(steps);
	}

	private static Vector toVector(String[] a)
	{
		Vector v = new Vector();
		for (int i = 0; a != null && i < a.length; i++)
			v.add(a[i]);
		return v;
	}

	/** The date as the database takes it; null (no date) for empty, "null" or a form not known. */
	static Timestamp toTimestamp(String date)
	{
		if (date == null || date.trim().length() == 0 || date.trim().equalsIgnoreCase("null"))
			return null;
		String d = date.trim();
		try
		{
			return Timestamp.valueOf(d);
		}
		catch (IllegalArgumentException e)
		{
		}
		String[] forms = { "yyyy-MM-dd", "MM/dd/yyyy", "dd-MMM-yyyy", "MMM dd, yyyy" };
		for (int i = 0; i < forms.length; i++)
		{
			try
			{
				SimpleDateFormat f = new SimpleDateFormat(forms[i], java.util.Locale.US);
				f.setLenient(false);
				return new Timestamp(f.parse(d).getTime());
			}
			catch (ParseException e)
			{
			}
		}
		return null;
	}
}
