package zenrero;

import com.eg.EgDbInfo;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The queries of the application launch report (ErApplicationLaunchCountReportBean), in SQL
 * Server's dialect, on a launch test's diagnosis table (the report's eg_report.ini
 * [APPLICATION_LAUNCH_COUNT] entry: CtxAppLaunchTest_DDD, AppLaunchTest_DDD, VmgApplaunchTest_DDD,
 * ...), one row a launch of an application (INFO) by a user on a server (TRGT_HOST) seen at
 * MSMT_TIME, and on the session table of the component type ([APPLICATION_LAUNCH_COUNT]
 * <type>_Data), one row a session: LOGIN_TIME, DURATION (minutes) and the client's details.
 *
 * The bean runs the text with its adapter's dbsel and rewrites it ("SELECT TRGT_HOST",
 * "AND TRGT_HOST"), so the values go into the text quoted (a quote doubled). Times are
 * "dd/MM/yyyy HH:mm:ss" (style 103), the hours of the day "HH:mm:ss"; weekends names the days to
 * leave out, "No" for none. An empty list of servers, applications or users narrows nothing.
 */
public class EgApplicationLaunchReportDAO
{
	/** The columns of the query built last, by the name the bean reads them. */
	public Vector queryColVector = new Vector();

	public EgApplicationLaunchReportDAO()
	{
	}

	/**
	 * The launches in the period: TRGT_HOST, MSMT_TIME, INFO, the user (USERNAME, User_name on
	 * VmgApplaunchTest_DDD) and the columns named in infoColumns (comma-separated; INFO among
	 * them is not repeated), Execution_time too on the VM launch tables. A launch's rows come
	 * together: in the order of the application, the user, the server, the columns, the time.
	 */
	public String getApplicationLaunchReportQuery(List components, List applications, String startTime, String endTime,
			String fromTime, String toTime, String weekends, String table, List users, String infoColumns)
	{
		String user = userColumn(table);
		Vector cols = new Vector();
		cols.add("TRGT_HOST");
		cols.add("MSMT_TIME");
		cols.add("INFO");
		cols.add(user);
		Vector extra = columns(infoColumns);
		extra.remove("INFO");
		addAll(cols, extra);
		if (isVmLaunchTable(table) && !contains(cols, "Execution_time"))
			cols.add("Execution_time");
		StringBuffer sql = new StringBuffer("SELECT ").append(String.join(",", cols)).append(" FROM ").append(table)
			.append(where("", components, applications, startTime, endTime, fromTime, toTime, weekends, users, user));
		sql.append(" ORDER BY INFO,").append(user).append(",TRGT_HOST");
		for (int i = 0; i < extra.size(); i++)
			sql.append(",").append(extra.get(i));
		sql.append(",MSMT_TIME");
		queryColVector = cols;
		return sql.toString();
	}

	/**
	 * The launch durations in the period, for the chart of each application's duration: INFO
	 * and Launch_duration; on the VM launch tables INFO, MSMT_TIME, Execution_time and
	 * Launch_duration (the bean reads the duration at the fourth place there). Launches without
	 * a duration are left out.
	 */
	public String getApplicationLaunchDurationGraph(List components, List applications, String startTime, String endTime,
			String fromTime, String toTime, String weekends, String table, List users, String infoColumns)
	{
		Vector cols = new Vector();
		cols.add("INFO");
		if (isVmLaunchTable(table))
		{
			cols.add("MSMT_TIME");
			cols.add("Execution_time");
		}
		cols.add("Launch_duration");
		String user = userColumn(table);
		StringBuffer sql = new StringBuffer("SELECT ").append(String.join(",", cols)).append(" FROM ").append(table)
			.append(where("", components, applications, startTime, endTime, fromTime, toTime, weekends, users, user))
			.append(" AND Launch_duration IS NOT NULL ORDER BY INFO,MSMT_TIME");
		queryColVector = cols;
		return sql.toString();
	}

	/**
	 * As getApplicationLaunchReportQuery (the launch table as t1), each launch with the session of
	 * its user on its server (dataTable as t2) last measured at or before the launch: t1's
	 * columns, then LOGIN_TIME, DURATION and those of CLIENT_IP_ADDRESS, CLIENT_NAME and
	 * CLIENT_VERSION the session table holds (null when no session was seen).
	 */
	public String getApplicationLaunchReportOptimizedQuery(List components, List applications, String startTime,
			String endTime, String fromTime, String toTime, String weekends, String table, String dataTable, List users,
			String infoColumns)
	{
		String user = userColumn(table);
		String sessionUser = userColumn(dataTable);
		Vector cols = new Vector();
		cols.add("TRGT_HOST");
		cols.add("INFO");
		cols.add(user);
		cols.add("MSMT_TIME");
		Vector extra = columns(infoColumns);
		extra.remove("INFO");
		addAll(cols, extra);
		StringBuffer select = new StringBuffer("SELECT t1.TRGT_HOST");
		for (int i = 1; i < cols.size(); i++)
			select.append(",t1.").append(cols.get(i));
		select.append(",t2.LOGIN_TIME,t2.DURATION");
		cols.add("LOGIN_TIME");
		cols.add("DURATION");
		String held = "," + new EgDbInfo("manager").getColumnListForTable(dataTable).toUpperCase() + ",";
		String[] client = { "CLIENT_IP_ADDRESS", "CLIENT_NAME", "CLIENT_VERSION" };
		for (int i = 0; i < client.length; i++)
			if (held.indexOf("," + client[i] + ",") > -1)
			{
				select.append(",t2.").append(client[i]);
				cols.add(client[i]);
			}
		StringBuffer sql = select.append(" FROM ").append(table).append(" t1 LEFT JOIN ").append(dataTable)
			.append(" t2 ON t2.TRGT_HOST = t1.TRGT_HOST AND t2.").append(sessionUser).append(" = t1.").append(user)
			.append(" AND t2.MSMT_TIME = (SELECT MAX(t3.MSMT_TIME) FROM ").append(dataTable)
			.append(" t3 WHERE t3.TRGT_HOST = t1.TRGT_HOST AND t3.").append(sessionUser).append(" = t1.").append(user)
			.append(" AND t3.MSMT_TIME <= t1.MSMT_TIME)")
			.append(where("t1.", components, applications, startTime, endTime, fromTime, toTime, weekends, users, user))
			.append(" ORDER BY t1.INFO,t1.").append(user).append(",t1.TRGT_HOST,t1.MSMT_TIME");
		queryColVector = cols;
		return sql.toString();
	}

	/**
	 * The sessions of the user on the server (host) that the session table (dataTable) saw from
	 * loginTime to logoutTime ("yyyy-MM-dd HH:mm:ss"), the earliest first: LOGIN_TIME, DURATION
	 * and those of CLIENT_IP_ADDRESS, CLIENT_NAME and CLIENT_VERSION the table holds.
	 */
	public String getDataReportQueryforSessionDetails(String loginTime, String logoutTime, String userName, String host,
			String dataTable)
	{
		Vector cols = new Vector();
		cols.add("LOGIN_TIME");
		cols.add("DURATION");
		String held = "," + new EgDbInfo("manager").getColumnListForTable(dataTable).toUpperCase() + ",";
		String[] client = { "CLIENT_IP_ADDRESS", "CLIENT_NAME", "CLIENT_VERSION" };
		for (int i = 0; i < client.length; i++)
			if (held.indexOf("," + client[i] + ",") > -1)
				cols.add(client[i]);
		String sql = "SELECT " + String.join(",", cols) + " FROM " + dataTable + " WHERE TRGT_HOST = "
			+ EgVMCapacityReportDAO.quote(host) + " AND " + userColumn(dataTable) + " = "
			+ EgVMCapacityReportDAO.quote(userName) + " AND MSMT_TIME >= CONVERT(datetime,"
			+ EgVMCapacityReportDAO.quote(loginTime) + ",120) AND MSMT_TIME <= CONVERT(datetime,"
			+ EgVMCapacityReportDAO.quote(logoutTime) + ",120) ORDER BY MSMT_TIME";
		queryColVector = cols;
		return sql;
	}

	/** The WHERE clause of the launches asked for, the columns prefixed (alias "t1." or none). */
	private static String where(String p, List components, List applications, String startTime, String endTime,
			String fromTime, String toTime, String weekends, List users, String user)
	{
		StringBuffer sql = new StringBuffer(" WHERE ").append(p).append("MSMT_TIME >= CONVERT(datetime,")
			.append(EgVMCapacityReportDAO.quote(startTime)).append(",103) AND ").append(p)
			.append("MSMT_TIME <= CONVERT(datetime,").append(EgVMCapacityReportDAO.quote(endTime)).append(",103)");
		if (components != null && !components.isEmpty())
			sql.append(" AND ").append(p).append("TRGT_HOST IN (").append(EgVMCapacityReportDAO.inList(components)).append(")");
		if (users != null && !users.isEmpty())
			sql.append(" AND ").append(p).append(user).append(" IN (").append(EgVMCapacityReportDAO.inList(users)).append(")");
		// an application is stored as "name" or "+name", on the VM tables as "+vm:name"
		if (applications != null && !applications.isEmpty())
		{
			sql.append(" AND (");
			for (int i = 0; i < applications.size(); i++)
			{
				String app = (String) applications.get(i);
				sql.append(i > 0 ? " OR " : "").append(p).append("INFO IN (").append(EgVMCapacityReportDAO.quote(app))
					.append(",").append(EgVMCapacityReportDAO.quote("+" + app)).append(") OR ").append(p)
					.append("INFO LIKE ").append(EgVMCapacityReportDAO.quote("%:" + app));
			}
			sql.append(")");
		}
		sql.append(EgVMCapacityReportDAO.timeOfDay(p + "MSMT_TIME", fromTime, toTime))
			.append(EgVMCapacityReportDAO.weekendsOut(p + "MSMT_TIME", weekends));
		return sql.toString();
	}

	/** The user column of a launch or session table: User_name on VmgApplaunchTest_DDD, else USERNAME. */
	private static String userColumn(String table)
	{
		return table != null && table.equalsIgnoreCase("VmgApplaunchTest_DDD") ? "User_name" : "USERNAME";
	}

	/** The launch tables of virtual machines, whose launches carry their Execution_time. */
	private static boolean isVmLaunchTable(String table)
	{
		return table != null && (table.equalsIgnoreCase("VmgApplaunchTest_DDD") || table.equalsIgnoreCase("WVDAppLaunchTest_DDD"));
	}

	private static Vector columns(String list)
	{
		Vector cols = new Vector();
		StringTokenizer st = new StringTokenizer(list == null ? "" : list, ",");
		while (st.hasMoreTokens())
		{
			String c = st.nextToken().trim();
			if (c.length() > 0 && !contains(cols, c))
				cols.add(c.equalsIgnoreCase("INFO") ? "INFO" : c);
		}
		return cols;
	}

	private static void addAll(Vector to, Vector cols)
	{
		for (int i = 0; i < cols.size(); i++)
			if (!contains(to, (String) cols.get(i)))
				to.add(cols.get(i));
	}

	private static boolean contains(Vector cols, String c)
	{
		for (int i = 0; i < cols.size(); i++)
			if (((String) cols.get(i)).equalsIgnoreCase(c))
				return true;
		return false;
	}
}
