package zenrero;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The monitor and admin pages' query adapter. The adapter pool (EgDbAdapterTypeUI) hands one
 * instance to one caller at a time and loads it as zenrero.&lt;DB_Server_Type&gt;UI.
 *
 * Besides the runners (dbselect, SelectExec) it holds the pages' named queries: most run at once
 * and return their rows; queryForUserViolationMsg, UpdateEgConfigThreshP and UpdateEgDefaultP
 * return SQL text for this adapter's runners, and SelectCrawler_1/_2 return SQL text that the
 * crawler runs on its own connection.
 *
 * The user search (getDatafor*, checkUser, getStatusofVm, getCtx*) reads the per-test tables,
 * where a user session is a row whose INFO names the user; MSMT_TIME is when it was seen.
 */
public class EgDbAdapterUI extends EgDbAdapterBase
{
	/** Tests whose rows list the users of a terminal server, a Citrix (Presentation) server, a
	 *  XenApp server, a XenDesktop site and Hyper-V VDI desktops, in that order. */
	static final String TERM_USER_TEST = "TermUserTest";
	static final String CTX_USER_TEST = "CtxXpUserTest";
	static final String XENAPP_USER_TEST = "CtxXcXAUserTest";
	static final String CITRIX_USER_TEST = "CtxXcXDSUserTest";
	static final String HYPERV_VDI_TEST = "HvGuestTest";
	/** Detailed diagnosis in which the client location of a Citrix user session is kept. */
	static final String CLIENT_LOCATION_DD_TABLE = "CtxXcXDSessionTest_DDD";

	/** Threshold settings pushed from the primary manager ("Specific" and "Default" actions). */
	static final String CONFIG_THRESH_TABLE = "eg_config_thresh";
	static final String DEFAULT_THRESH_TABLE = "eg_default_thresh";

	// ------------------------------------------------------------------ connection and runners

	/** Whether the last statement ran (true after a successful setConnection). */
	public boolean getState()
	{
		return state;
	}

	/** Takes a connection as setConnection does and hands it out (null when none was had). */
	public Connection setConnection1()
	{
		setConnection();
		return conn;
	}

	public void release_Connection(boolean closeConnection)
	{
		releaseConnection(closeConnection);
	}

	public ResultSet SelectExec(String sql)
	{
		return dbselect(sql);
	}

	// ------------------------------------------------------------------ components and tests

	/**
	 * The tests, descriptors and measurement hosts known for one component (METATEST), read as
	 * test_name, info and msmt_host. METATEST keeps no site or layer, so the first and third
	 * arguments (site or graph type, layer or category) do not narrow the rows.
	 */
	public ResultSet SelectEgGraphGen_2(String site, String compName, String layer, String compType)
	{
		Sql q = new Sql().a("SELECT test_name, info, msmt_host FROM metatest WHERE comp_name = ").v(compName)
				.a(" AND comp_type = ").v(compType).a(" ORDER BY test_name");
		return query(q);
	}

	/**
	 * The last measurement of every test descriptor (MEASURE_LAST) in the column order the
	 * callers read: trgt_host, port_no, test_name, info, msmt_host, msmt_time.
	 */
	public ResultSet selectLastMeasTimeForInfos()
	{
		return query(lastMeasTime());
	}

	/** As above for the components named in nicks, a list the caller wrote as 'a','b',... */
	public ResultSet selectLastMeasTimeForInfos(String nicks)
	{
		Sql q = lastMeasTime().a(" WHERE ").in("trgt_host", quotedList(nicks));
		return query(q);
	}

	private Sql lastMeasTime()
	{
		return new Sql().a("SELECT trgt_host, port_no, test_name, info, msmt_host, msmt_time FROM measure_last");
	}

	/**
	 * The detailed-diagnosis tests that have data for a component: calID is the component
	 * ("host:port"), testNames a list of candidate tests the caller wrote as 'a','b',... (all
	 * tests when empty). The component type and test type filter are checked by the caller.
	 */
	public ResultSet getValidTestsForDD(String compType, String calID, String testTypeFilter, String testNames)
	{
		Sql q = new Sql().a("SELECT DISTINCT test_name FROM ddmeasure_last WHERE ");
		hostAndPort(q, calID);
		if (!empty(testNames))
			q.a(" AND ").in("test_name", quotedList(testNames));
		return query(q);
	}

	/**
	 * The open alarms (ALARM): alarm_id, comp_name, comp_type, layer_name, problem_desc, priority
	 * and msmt_time, newest first; only the given alarm ids when the list is not empty.
	 */
	public ResultSet getAllAlarms(ArrayList alarmIds)
	{
		Sql q = new Sql().a("SELECT alarm_id, comp_name, comp_type, layer_name, problem_desc, priority, msmt_time FROM alarm");
		if (alarmIds != null && !alarmIds.isEmpty())
			q.a(" WHERE ").in("alarm_id", alarmIds);
		q.a(" ORDER BY msmt_time DESC");
		return query(q);
	}

	/**
	 * The states (REPORT) of a segment's components within the service serverName; components
	 * are written "Type:host:port". No components give no rows.
	 */
	public ResultSet getSegmentState(String serverName, Vector components)
	{
		Sql q = new Sql().a("SELECT state FROM report WHERE site_name = ").v(serverName).a(" AND (");
		int n = 0;
		if (components != null)
		{
			for (Object o : components)
			{
				String c = String.valueOf(o);
				int i = c.indexOf(':');
				if (i < 0)
					continue;
				q.a(n++ > 0 ? " OR " : "").a("(comp_type = ").v(c.substring(0, i)).a(" AND comp_name = ").v(c.substring(i + 1)).a(")");
			}
		}
		q.a(n == 0 ? "1=0)" : ")");
		return query(q);
	}

	/**
	 * The crawler's state query for a component within a service; the crawler runs the text on its
	 * own connection, so the values are written into it.
	 */
	public String SelectCrawler_1(String service, String compName, String compType)
	{
		return "SELECT state FROM report WHERE site_name = " + lit(service) + " AND comp_name = " + lit(compName)
				+ " AND comp_type = " + lit(compType);
	}

	/** As SelectCrawler_1 for a component outside any service. */
	public String SelectCrawler_2(String compName, String compType)
	{
		return "SELECT state FROM report WHERE comp_name = " + lit(compName) + " AND comp_type = " + lit(compType);
	}

	// ------------------------------------------------------------------ users

	/** Days each user has left (user_id, days; negative once USER_VALID_TILL has passed), and user_valid_till. */
	public ResultSet selectValidityPeriod()
	{
		Sql q = new Sql().a("SELECT user_id, DATEDIFF(day, GETDATE(), user_valid_till) AS days, user_valid_till FROM user_info")
				.a(" WHERE user_valid_till IS NOT NULL");
		return query(q);
	}

	/** The users still valid, with their mail settings (user_id, user_mailid), for the certificate mail. */
	public String queryForUserViolationMsg()
	{
		return "SELECT user_id, user_mailid FROM user_info WHERE user_valid_till IS NULL OR user_valid_till >= GETDATE() ORDER BY user_id";
	}

	/** Each user's role (USER_INFO.USER_TYPE), by user id; users without one are left out. */
	public HashMap getAllUsersRoleTypeMap()
	{
		HashMap map = new HashMap();
		ResultSet r = query(new Sql().a("SELECT user_id, user_type FROM user_info"));
		try
		{
			while (r != null && r.next())
			{
				String user = r.getString(1);
				String type = r.getString(2);
				if (user != null && type != null)
					map.put(user, type);
			}
		}
		catch (Exception e)
		{
			failed("user roles", e);
		}
		return map;
	}

	/** "user|hash|agent" for every agent of the category (External, Remote, RUM collector) given to a user. */
	public ArrayList selectAllUserAgents(String category)
	{
		return userElements(new Sql().a("SELECT user_id, element_name FROM user_elements WHERE element_type = ").v(category));
	}

	/** "user|hash|server#type" for every server given to a user. */
	public ArrayList selectAllUserServers()
	{
		ArrayList list = new ArrayList();
		ResultSet r = query(new Sql().a("SELECT user_id, serv_name, serv_type FROM user_serv"));
		try
		{
			while (r != null && r.next())
				list.add(r.getString(1) + "|hash|" + r.getString(2) + "#" + r.getString(3));
		}
		catch (Exception e)
		{
			failed("user servers", e);
		}
		return list;
	}

	public ArrayList selectAllUserGroups()
	{
		return userElements(new Sql().a("SELECT user_id, group_name FROM user_group"));
	}

	public ArrayList selectAllUserSegments()
	{
		return userElements(new Sql().a("SELECT user_id, seg_name FROM user_seg"));
	}

	public ArrayList selectAllUserServiceGroups()
	{
		return userElements(new Sql().a("SELECT user_id, servicegroup_name FROM user_servicegroup"));
	}

	/** Services are kept as the users' sites. */
	public ArrayList selectAllUserServices()
	{
		return userElements(new Sql().a("SELECT user_id, site_name FROM user_site"));
	}

	public ArrayList selectAllUserZones()
	{
		return userElements(new Sql().a("SELECT user_id, zone_name FROM user_zone"));
	}

	/** "user|hash|element" for each row of q (user id first, element second). */
	private ArrayList userElements(Sql q)
	{
		ArrayList list = new ArrayList();
		ResultSet r = query(q);
		try
		{
			while (r != null && r.next())
				list.add(r.getString(1) + "|hash|" + r.getString(2));
		}
		catch (Exception e)
		{
			failed(q.text.toString(), e);
		}
		return list;
	}

	// ------------------------------------------------------------------ acknowledgements and fixes

	/** One ACKNOWLEDGEMENT_HISTORY row per event id; ackTime is in the US form (MM/dd/yyyy HH:mm:ss). */
	public void DbInsertAckHistory(ArrayList eventIds, String userId, String description, String ackTime, String options)
	{
		if (eventIds == null)
			return;
		for (Object id : eventIds)
		{
			update(new Sql().a("INSERT INTO acknowledgement_history (event_id, user_id, ack_description, ack_time, options) VALUES (")
					.v(id).a(", ").v(userId).a(", ").v(description).a(", ").v(ts(ackTime, true)).a(", ").v(options).a(")"));
		}
	}

	/** Records a problem fix (FIXTABLE); true when the row was written. */
	public boolean Insertfixfeedbackp(String compName, String compType, String site, String info, String test, String measure,
			String msmtTime, String fixDate, String reason, String fix, String fixedBy)
	{
		Sql q = new Sql().a("INSERT INTO fixtable (comp_name, comp_type, site_name, info, test_name, measure, msmt_time, fix_date,")
				.a(" prob_reason, prob_fix, prob_fixed_by) VALUES (").v(compName).a(", ").v(compType).a(", ").v(site).a(", ").v(info)
				.a(", ").v(test).a(", ").v(measure).a(", ").v(ts(msmtTime, false)).a(", ").v(ts(fixDate, false)).a(", ").v(reason)
				.a(", ").v(fix).a(", ").v(fixedBy).a(")");
		return update(q) > 0;
	}

	/** Removes the fix recorded for that measurement; true when the delete ran. */
	public boolean Deletefixdeletep(String compName, String compType, String site, String info, String test, String measure,
			String msmtTime, String fixDate)
	{
		Sql q = new Sql().a("DELETE FROM fixtable WHERE comp_name = ").v(compName).a(" AND comp_type = ").v(compType)
				.a(" AND site_name = ").v(site).a(" AND info = ").v(info).a(" AND test_name = ").v(test).a(" AND measure = ").v(measure)
				.a(" AND msmt_time = ").v(ts(msmtTime, false)).a(" AND fix_date = ").v(ts(fixDate, false));
		return update(q) >= 0;
	}

	// ------------------------------------------------------------------ thresholds

	/**
	 * The statements that set a specific threshold for each of the components: the old setting of
	 * the component's object, category and instance is replaced. Run with UpdateToDb.
	 */
	public String UpdateEgConfigThreshP(String object, String[] compNames, String category, String objectGroup, String instance,
			String interval, String unit, String threshold, String severity, String bodyMessage, int priority, String email,
			String alertFlag, Vector extAgents)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; compNames != null && i < compNames.length; i++)
		{
			sb.append(done(new Sql().a("DELETE FROM " + CONFIG_THRESH_TABLE + " WHERE object_name = ").v(object).a(" AND comp_name = ")
					.v(compNames[i]).a(" AND category = ").v(category).a(" AND instance = ").v(instance))).append(";\n");
			sb.append(done(new Sql().a("INSERT INTO " + CONFIG_THRESH_TABLE + " (object_name, comp_name, category, object_group,")
					.a(" instance, thresh_interval, unit, threshold, severity, body_message, priority, email, alert_flag, ext_agents)")
					.a(" VALUES (").v(object).a(", ").v(compNames[i]).a(", ").v(category).a(", ").v(objectGroup).a(", ").v(instance)
					.a(", ").v(interval).a(", ").v(unit).a(", ").v(threshold).a(", ").v(severity).a(", ").v(bodyMessage)
					.a(", ").v(Integer.valueOf(priority)).a(", ").v(email).a(", ").v(alertFlag).a(", ").v(join(extAgents)).a(")")))
					.append(";\n");
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	/** As UpdateEgConfigThreshP for the default thresholds of each component type given. */
	public String UpdateEgDefaultP(String object, String[] compTypes, String category, String objectGroup, String instance,
			String interval, String unit, String threshold, String severity, Vector severities, String alertFlag, Vector extAgents)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; compTypes != null && i < compTypes.length; i++)
		{
			sb.append(done(new Sql().a("DELETE FROM " + DEFAULT_THRESH_TABLE + " WHERE object_name = ").v(object).a(" AND comp_type = ")
					.v(compTypes[i]).a(" AND category = ").v(category).a(" AND instance = ").v(instance))).append(";\n");
			sb.append(done(new Sql().a("INSERT INTO " + DEFAULT_THRESH_TABLE + " (object_name, comp_type, category, object_group,")
					.a(" instance, thresh_interval, unit, threshold, severity, severities, alert_flag, ext_agents) VALUES (").v(object)
					.a(", ").v(compTypes[i]).a(", ").v(category).a(", ").v(objectGroup).a(", ").v(instance).a(", ").v(interval)
					.a(", ").v(unit).a(", ").v(threshold).a(", ").v(severity).a(", ").v(join(severities)).a(", ").v(alertFlag)
					.a(", ").v(join(extAgents)).a(")"))).append(";\n");
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	/** Runs the statements of an Update...P text in turn (none for null). */
	public void UpdateToDb(String statements)
	{
		if (statements == null)
			return;
		for (String s : splitStatements(statements))
			update(s);
	}

	// ------------------------------------------------------------------ user search

	public ResultSet getDataforTermUser(String userId, String start, String end)
	{
		return userSessions(TERM_USER_TEST, userId, start, end, null);
	}

	public ResultSet getDataforCtxUser(String userId, String start, String end)
	{
		return userSessions(CTX_USER_TEST, userId, start, end, null);
	}

	public ResultSet getDataforCtxUser(String userId, String start, String end, String test, String measure)
	{
		return userSessions(test, userId, start, end, measure);
	}

	public ResultSet getDataforCitrixxenApps(String userId, String start, String end)
	{
		return userSessions(XENAPP_USER_TEST, userId, start, end, null);
	}

	public ResultSet getDataforCitrixUser(String userId, String start, String end)
	{
		return userSessions(CITRIX_USER_TEST, userId, start, end, null);
	}

	public ResultSet getDataforHyperVdiUser(String userId, String start, String end)
	{
		return userSessions(HYPERV_VDI_TEST, userId, start, end, null);
	}

	public ResultSet getDataforHyperVdiUser(String userId, String start, String end, String test, String measure)
	{
		return userSessions(test, userId, start, end, measure);
	}

	public ResultSet getDataforUser(String userId, String start, String end, String test)
	{
		return userSessions(test, userId, start, end, null);
	}

	public ResultSet getDataforUser(String userId, String start, String end, String test, String measure)
	{
		return userSessions(test, userId, start, end, measure);
	}

	public ResultSet getDataforVm(String userId, String start, String end, String test)
	{
		return userSessions(test, userId, start, end, null);
	}

	/**
	 * Where a user was seen in a test's table between start and end (dd/MM/yyyy HH:mm:ss): server
	 * ("host:port"), info and last_access_time (the latest MSMT_TIME), one row per server and
	 * descriptor. With a measure column only rows where it was measured (not -1/-5) count.
	 */
	private ResultSet userSessions(String table, String userId, String start, String end, String measure)
	{
		Sql q = new Sql().a("SELECT trgt_host + ':' + port_no AS server, info, MAX(msmt_time) AS last_access_time FROM ").a(table)
				.a(" WHERE UPPER(info) LIKE ").v(like(userId)).a(" AND msmt_time >= ").v(ts(start, false))
				.a(" AND msmt_time <= ").v(ts(end, false));
		if (!empty(measure))
			q.a(" AND ").a(measure).a(" >= 0");
		q.a(" GROUP BY trgt_host, port_no, info ORDER BY last_access_time DESC");
		return query(q);
	}

	/**
	 * Whether the user was seen between start and end in the test's table; for a server type the
	 * search treats as external, in the test's detailed diagnosis, where such servers list users.
	 */
	public boolean checkUser(String test, String userId, String start, String end, boolean exServer)
	{
		String table = exServer ? ddTable(test) : test;
		String user = exServer ? "username" : "info";
		Sql q = new Sql().a("SELECT COUNT(*) FROM ").a(table).a(" WHERE UPPER(").a(user).a(") LIKE ").v(like(userId))
				.a(" AND msmt_time >= ").v(ts(start, false)).a(" AND msmt_time <= ").v(ts(end, false));
		ResultSet r = query(q);
		try
		{
			return r != null && r.next() && r.getLong(1) > 0;
		}
		catch (Exception e)
		{
			failed(q.text.toString(), e);
			return false;
		}
	}

	/** The row a VM's test reported for it at lastAccess (all columns: powered_on, sessions, ...). */
	public ResultSet getStatusofVm(String info, String lastAccess, String test)
	{
		Sql q = new Sql().a("SELECT * FROM ").a(test).a(" WHERE info = ").v(info).a(" AND msmt_time = ").v(ts(lastAccess, false));
		return query(q);
	}

	/** As above, reading only the named measure column (with info). */
	public ResultSet getStatusofVm(String info, String lastAccess, String test, String column)
	{
		Sql q = new Sql().a("SELECT info, ").a(column).a(" FROM ").a(test).a(" WHERE info = ").v(info).a(" AND msmt_time = ")
				.v(ts(lastAccess, false));
		return query(q);
	}

	/**
	 * A user's sessions from the detailed diagnosis of a session test, newest first: all its
	 * columns (trgt_host, port_no, msmt_time, username, login_time, duration and, for VDI,
	 * guestname, besides those columnList names). topLimit, when a number, keeps that many.
	 */
	public ResultSet getCtxUserSessionDetails(String test, String userId, String start, String end, String columnList,
			String topLimit, boolean isVdi)
	{
		Sql q = new Sql().a("SELECT ");
		if (!empty(topLimit) && topLimit.trim().matches("\\d+"))
			q.a("TOP ").a(topLimit.trim()).a(" ");
		q.a("* FROM ").a(ddTable(test)).a(" WHERE UPPER(username) LIKE ").v(like(userId)).a(" AND msmt_time >= ").v(ts(start, false))
				.a(" AND msmt_time <= ").v(ts(end, false)).a(" ORDER BY msmt_time DESC");
		return query(q);
	}

	/**
	 * The client-location columns (locColumns) of one session of the user on host vm, as the
	 * location host locHost recorded them between start and end, newest first.
	 */
	public ResultSet getCtxUserSessionLocDetails(String locHost, ArrayList locColumns, String user, String start, String end,
			String sessionKey, String vm)
	{
		Sql q = new Sql().a("SELECT ");
		int n = 0;
		for (Object c : locColumns)
		{
			if (!empty(String.valueOf(c)))
				q.a(n++ > 0 ? ", " : "").a(c);
		}
		q.a(n == 0 ? "* " : " ").a("FROM " + CLIENT_LOCATION_DD_TABLE + " WHERE trgt_host = ").v(locHost)
				.a(" AND UPPER(username) LIKE ").v(like(user)).a(" AND msmt_time >= ").v(ts(start, false)).a(" AND msmt_time <= ")
				.v(ts(end, false));
		if (!empty(sessionKey))
			q.a(" AND session_key = ").v(sessionKey);
		if (!empty(vm))
			q.a(" AND UPPER(info) LIKE ").v(like(vm));
		q.a(" ORDER BY msmt_time DESC");
		return query(q);
	}

	/**
	 * The client details (the columns clientDetails lists) of the latest detailed-diagnosis row
	 * of test for the session host vm ("host:port") and desktop vmName, as "v1,v2,..." with "-"
	 * for a missing value; "" when there is none.
	 */
	public String getVDIClientDetails(String test, String vm, String vmName, String start, String end, String clientDetails)
	{
		if (empty(clientDetails))
			return "";
		List<String> cols = new ArrayList<String>();
		for (String c : clientDetails.split(","))
			if (c.trim().length() > 0)
				cols.add(c.trim());
		Sql q = new Sql().a("SELECT ").a(String.join(", ", cols)).a(" FROM ").a(ddTable(test)).a(" WHERE ");
		hostAndPort(q, vm);
		if (!empty(vmName))
			q.a(" AND UPPER(info) LIKE ").v(like(vmName));
		q.a(" AND msmt_time >= ").v(ts(start, false)).a(" AND msmt_time <= ").v(ts(end, false)).a(" ORDER BY msmt_time DESC");
		ResultSet r = query(q);
		StringBuilder sb = new StringBuilder();
		try
		{
			if (r != null && r.next())
			{
				for (int i = 1; i <= cols.size(); i++)
				{
					String v = r.getString(i);
					sb.append(i > 1 ? "," : "").append(empty(v) ? "-" : v.replace(",", " "));
				}
			}
		}
		catch (Exception e)
		{
			failed(q.text.toString(), e);
		}
		return sb.toString();
	}

	/**
	 * A user's metrics on a server (vmHost) from a test's table: trgt_host, port_no, info and the
	 * aggregates in select (e.g. "Avg (col) as col_Average"), over the raw columns listed in
	 * columns, per descriptor. A VM test's descriptor is the desktop, not the user, so there only
	 * the server narrows the rows.
	 */
	public ResultSet getCtxMetricsData(String test, String select, String user, String vmHost, String start, String end,
			String columns, boolean isVm)
	{
		Sql q = new Sql().a("SELECT trgt_host, port_no, info, ").a(select).a(" FROM (SELECT trgt_host, port_no, info, ").a(columns)
				.a(" FROM ").a(test).a(" WHERE trgt_host = ").v(vmHost);
		if (!isVm)
			q.a(" AND UPPER(info) LIKE ").v(like(user));
		q.a(" AND msmt_time >= ").v(ts(start, false)).a(" AND msmt_time <= ").v(ts(end, false))
				.a(") d GROUP BY trgt_host, port_no, info");
		return query(q);
	}

	// ------------------------------------------------------------------ helpers

	private static String ddTable(String test)
	{
		return test.toUpperCase().endsWith("_DDD") ? test : test + "_DDD";
	}

	/** trgt_host (and port_no when the name has one) of a component written "host:port". */
	private static void hostAndPort(Sql q, String comp)
	{
		int i = comp == null ? -1 : comp.lastIndexOf(':');
		if (i < 0)
			q.a("trgt_host = ").v(comp);
		else
			q.a("trgt_host = ").v(comp.substring(0, i)).a(" AND port_no = ").v(comp.substring(i + 1));
	}

	private static String like(String s)
	{
		return "%" + (s == null ? "" : s.toUpperCase()) + "%";
	}

	private static String join(Vector v)
	{
		if (v == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (Object o : v)
			sb.append(sb.length() > 0 ? "," : "").append(o);
		return sb.toString();
	}

	/** The values of a list the caller wrote as 'a','b',... (quotes doubled inside). */
	static List<String> quotedList(String s)
	{
		List<String> out = new ArrayList<String>();
		if (s == null)
			return out;
		StringBuilder cur = null;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (cur == null)
			{
				if (c == '\'')
					cur = new StringBuilder();
			}
			else if (c == '\'')
			{
				if (i + 1 < s.length() && s.charAt(i + 1) == '\'')
				{
					cur.append('\'');
					i++;
				}
				else
				{
					out.add(cur.toString());
					cur = null;
				}
			}
			else
				cur.append(c);
		}
		return out;
	}

	/** Statements separated by ';' outside quoted text. */
	static List<String> splitStatements(String s)
	{
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\'')
				quoted = !quoted;
			if (c == ';' && !quoted)
			{
				if (cur.toString().trim().length() > 0)
					out.add(cur.toString().trim());
				cur.setLength(0);
			}
			else
				cur.append(c);
		}
		if (cur.toString().trim().length() > 0)
			out.add(cur.toString().trim());
		return out;
	}
}
