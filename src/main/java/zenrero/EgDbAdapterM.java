package zenrero;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The managers' query adapter (mail, licence and threshold jobs, dashboards). The adapter pool
 * (EgDbAdapterTypeM) hands one instance to one caller at a time and loads it as
 * zenrero.&lt;DB_Server_Type&gt;M.
 *
 * SelectLicenseExpiryManager returns SQL text for this adapter's SelectExec; SelectReportTable,
 * SelectThresholdServlet and getAvgMinMaxQueryforForTrendAPI return SQL text that the caller runs
 * on a connection of its own, so the values are written into it.
 */
public class EgDbAdapterM extends EgDbAdapterBase
{
	public ResultSet SelectExec(String sql)
	{
		return dbselect(sql);
	}

	/**
	 * The users whose validity (USER_VALID_TILL) ends between from and to (the manager's date
	 * form, day first): user_id, user_mailid and days, the days left counted from "from".
	 */
	public String SelectLicenseExpiryManager(String from, String to)
	{
		Object f = ts(from, false);
		Sql q = new Sql().a("SELECT user_id, user_mailid, DATEDIFF(day, ").v(f).a(", user_valid_till) AS days FROM user_info")
				.a(" WHERE user_valid_till >= ").v(f).a(" AND user_valid_till <= ").v(ts(to, false)).a(" ORDER BY user_id");
		return done(q);
	}

	/**
	 * The key of every row of the report table, as REP_OUT, in the form the report table keeps
	 * its rows in memory: owner, site, component with its descriptor, type, layer, test and
	 * problem, joined by "~#~" (EgReportTable.masterListSeparator). An empty column reads "null",
	 * as the key built in memory writes it.
	 */
	public String SelectReportTable(String table)
	{
		String sep = " + '~#~' + ";
		return "SELECT " + col("owner") + sep + col("site_name") + sep + col("comp_name") + " + ':' + " + col("info") + sep
				+ col("comp_type") + sep + col("layer_name") + sep + col("test_name") + sep + col("problem_desc")
				+ " AS REP_OUT FROM " + table;
	}

	private static String col(String name)
	{
		return "ISNULL(" + name + ", 'null')";
	}

	/**
	 * The threshold rows of a test's threshold table between two times (EgDbInfo.dbDate texts,
	 * MM/dd/yyyy HH:mm:ss), for the measurement hosts listed in hosts (separated by ":" or "~|~"),
	 * in time order; null when no host is listed.
	 */
	public String SelectThresholdServlet(String columnList, String table, String hostColumn, String hosts, String timeColumn,
			String from, String to)
	{
		List<String> hostList = new ArrayList<String>();
		if (!empty(hosts))
		{
			for (String h : hosts.split(hosts.indexOf("~|~") >= 0 ? "~\\|~" : ":"))
				if (h.trim().length() > 0)
					hostList.add(h.trim());
		}
		if (hostList.isEmpty())
			return null;
		StringBuilder sb = new StringBuilder("SELECT ").append(columnList).append(" FROM ").append(table).append(" WHERE ")
				.append(hostColumn).append(" IN (");
		for (int i = 0; i < hostList.size(); i++)
			sb.append(i > 0 ? "," : "").append(lit(hostList.get(i)));
		sb.append(") AND ").append(timeColumn).append(" >= CONVERT(datetime, ").append(lit(from)).append(", 103) AND ")
				.append(timeColumn).append(" <= CONVERT(datetime, ").append(lit(to)).append(", 103) ORDER BY ").append(timeColumn);
		return sb.toString();
	}

	/**
	 * The trend (hourly/daily summary) rows of one measure of a component: trgt_host, port_no,
	 * site_name, msmt_host, info, then the measure's minimum, maximum and average and msmt_time,
	 * from the test's _trend table for the period kind (e.g. "HS") between start and end, which
	 * are in the form whose CONVERT style timeFormat names (103, day first, when it names none).
	 * Site and port narrow the rows when relevant; the descriptor, when one is given, from its
	 * info separator on when the system info is relevant (the part before it is the host's own).
	 * The component type does not narrow the rows: a test's trend table holds one type's rows.
	 */
	public String getAvgMinMaxQueryforForTrendAPI(String column, String timeFormat, String test, String host, boolean siteRelevant,
			boolean portRelevant, String port, String site, String info, boolean sysInfoRelevant, int sysInfoIndex, String start,
			String end, String period, String msmtHost, String componentType)
	{
		String style = (timeFormat != null && timeFormat.trim().matches("\\d+")) ? timeFormat.trim() : "103";
		StringBuilder sb = new StringBuilder("SELECT trgt_host, port_no, site_name, msmt_host, info, ").append(column).append("_MIN, ")
				.append(column).append("_MAX, ").append(column).append("_AVG, msmt_time FROM ").append(test).append("_trend WHERE trgt_host = ")
				.append(lit(host));
		if (portRelevant && !empty(port))
			sb.append(" AND port_no = ").append(lit(port));
		if (siteRelevant && !empty(site))
			sb.append(" AND site_name = ").append(lit(site));
		if (!empty(info))
		{
			if (sysInfoRelevant && sysInfoIndex > 0 && sysInfoIndex < info.length())
				sb.append(" AND info LIKE ").append(lit("%" + info.substring(sysInfoIndex)));
			else
				sb.append(" AND info = ").append(lit(info));
		}
		if (!empty(msmtHost))
			sb.append(" AND msmt_host = ").append(lit(msmtHost));
		if (!empty(period))
			sb.append(" AND period = ").append(lit(period));
		sb.append(" AND msmt_time >= CONVERT(datetime, ").append(lit(start)).append(", ").append(style).append(")");
		sb.append(" AND msmt_time <= CONVERT(datetime, ").append(lit(end)).append(", ").append(style).append(")");
		sb.append(" ORDER BY trgt_host, port_no, info, msmt_time");
		return sb.toString();
	}
}
