package zenrero;

import com.eg.EgDbInfo;

import java.util.List;
import java.util.StringTokenizer;

/**
 * The queries of the VM capacity report (ErVMCapacityReportBean) and the infrastructure health
 * report (ErInfrastructureHealthBean), in SQL Server's dialect. The beans run the text with
 * their adapter's dbsel, so the values go into the text quoted (a quote doubled).
 * Times are "dd/MM/yyyy HH:mm:ss" (style 103); the hours of the day, "HH:mm:ss", narrow the
 * period to a window of each day (none when it spans the whole day). weekends names the days
 * to leave out ("Saturday,Sunday"), "No" or "" for none.
 */
public class EgVMCapacityReportDAO
{
	public EgVMCapacityReportDAO()
	{
	}

	/**
	 * The measurements (MSMT_TIME, TRGT_HOST, INFO and the columns) of the test for the hosts in
	 * the period, a host's rows together, each descriptor's in time order.
	 */
	public String getVMReportQuery(String[] hosts, String test, String[] columns, String startTime, String endTime,
			String fromTime, String toTime)
	{
		return measureQuery(hosts, test, columns, startTime, endTime, fromTime, toTime, null);
	}

	/** As getVMReportQuery, for the one descriptor info ("+Summary", "+Total", ...). */
	public String getVMReportInfoQuery(String[] hosts, String test, String[] columns, String startTime, String endTime,
			String fromTime, String toTime, String info)
	{
		return measureQuery(hosts, test, columns, startTime, endTime, fromTime, toTime, info);
	}

	private String measureQuery(String[] hosts, String test, String[] columns, String startTime, String endTime,
			String fromTime, String toTime, String info)
	{
		StringBuffer sql = new StringBuffer("SELECT msmt_time AS MSMT_TIME, trgt_host AS TRGT_HOST, info AS INFO");
		for (int i = 0; columns != null && i < columns.length; i++)
			sql.append(", ").append(columns[i]);
		sql.append(" FROM ").append(EgDbInfo.getTableForTest(test)).append(" WHERE trgt_host IN (")
			.append(inList(hosts)).append(")");
		if (info != null)
			sql.append(" AND info = ").append(quote(info));
		sql.append(period("msmt_time", startTime, endTime)).append(timeOfDay("msmt_time", fromTime, toTime));
		sql.append(" ORDER BY trgt_host, info, msmt_time");
		return sql.toString();
	}

	/**
	 * The problems (alarm_history_summary) of the components of the type that were open in the
	 * period: COMP_NAME, TEST_NAME, MEASURE, INFO, START_TIME, END_TIME ("yyyy/MM/dd HH:mm:ss", an
	 * open one's end "1900/01/01 00:00:00", which the bean reads as now), a
	 * component's together in start order. components, tests and measures narrow them when
	 * given; severity too, when not empty. The hours of the day and weekends apply to the
	 * problem's start.
	 */
	public String getInfraStructureHealthReportQuery(String compType, List components, List tests, List measures,
			String weekends, String startTime, String endTime, String fromTime, String toTime, String severity)
	{
		StringBuffer sql = new StringBuffer("SELECT comp_name AS COMP_NAME, test_name AS TEST_NAME, measure AS MEASURE,"
			+ " info AS INFO, " + text("start_time") + " AS START_TIME, ISNULL(" + text("end_time") + ", '1900/01/01 00:00:00') AS END_TIME"
			+ " FROM alarm_history_summary WHERE comp_type = ")
			.append(quote(compType));
		if (components != null && !components.isEmpty())
			sql.append(" AND comp_name IN (").append(inList(components)).append(")");
		if (tests != null && !tests.isEmpty())
			sql.append(" AND test_name IN (").append(inList(tests)).append(")");
		if (measures != null && !measures.isEmpty())
			sql.append(" AND measure IN (").append(inList(measures)).append(")");
		if (severity != null && severity.length() > 0)
			sql.append(" AND event_severity = ").append(quote(severity));
		// open in the period: started before its end, not ended before its start
		sql.append(" AND start_time <= CONVERT(datetime,").append(quote(endTime)).append(",103)")
			.append(" AND (end_time IS NULL OR end_time >= CONVERT(datetime,").append(quote(startTime)).append(",103))");
		sql.append(timeOfDay("start_time", fromTime, toTime)).append(weekendsOut("start_time", weekends));
		sql.append(" ORDER BY comp_name, test_name, measure, start_time");
		return sql.toString();
	}

	/**
	 * The values of one measure (column) of the test for the hosts in the period: TRGT_HOST,
	 * INFO, MSMT_TIME and the column, a descriptor's rows together in time order. The descriptors
	 * (infos) are narrowed by the caller, which matches them to their hosts.
	 */
	public String getInfraStructureMeasureQuery(String test, String column, List hosts, List infos, String weekends,
			String startTime, String endTime, String fromTime, String toTime)
	{
		StringBuffer sql = new StringBuffer("SELECT trgt_host AS TRGT_HOST, info AS INFO, msmt_time AS MSMT_TIME, ")
			.append(column).append(" FROM ").append(EgDbInfo.getTableForTest(test)).append(" WHERE trgt_host IN (")
			.append(inList(hosts)).append(")");
		sql.append(period("msmt_time", startTime, endTime)).append(timeOfDay("msmt_time", fromTime, toTime))
			.append(weekendsOut("msmt_time", weekends));
		sql.append(" ORDER BY trgt_host, info, msmt_time");
		return sql.toString();
	}

	/** The time as the bean parses it, "yyyy/MM/dd HH:mm:ss" (styles 111 and 108). */
	private static String text(String col)
	{
		return "CONVERT(varchar," + col + ",111) + ' ' + CONVERT(varchar," + col + ",108)";
	}

	private static String period(String col, String startTime, String endTime)
	{
		return " AND " + col + " >= CONVERT(datetime," + quote(startTime) + ",103) AND " + col + " <= CONVERT(datetime,"
			+ quote(endTime) + ",103)";
	}

	/** The window of each day, from fromTime to toTime ("HH:mm:ss"); "" for the whole day. */
	static String timeOfDay(String col, String fromTime, String toTime)
	{
		boolean from = fromTime != null && fromTime.length() > 0 && !fromTime.equals("00:00:00");
		boolean to = toTime != null && toTime.length() > 0 && !toTime.equals("00:00:00") && !toTime.equals("23:59:59");
		String sql = "";
		if (from)
			sql += " AND CONVERT(varchar," + col + ",108) >= " + quote(fromTime);
		if (to)
			sql += " AND CONVERT(varchar," + col + ",108) <= " + quote(toTime);
		return sql;
	}

	/** Leaves out the days named ("Saturday,Sunday"); "" for "No" or none. */
	static String weekendsOut(String col, String weekends)
	{
		if (weekends == null || weekends.trim().length() == 0 || weekends.trim().equalsIgnoreCase("No"))
			return "";
		StringBuffer days = new StringBuffer();
		StringTokenizer st = new StringTokenizer(weekends, ",");
		while (st.hasMoreTokens())
		{
			if (days.length() > 0)
				days.append(",");
			days.append(quote(st.nextToken().trim().toUpperCase()));
		}
		return " AND UPPER(DATENAME(dw," + col + ")) NOT IN (" + days + ")";
	}

	static String inList(String[] values)
	{
		StringBuffer list = new StringBuffer();
		for (int i = 0; values != null && i < values.length; i++)
			list.append(i > 0 ? "," : "").append(quote(values[i]));
		// an empty list matches no row
		return list.length() == 0 ? "NULL" : list.toString();
	}

	static String inList(List values)
	{
		return inList(values == null ? null : (String[]) values.toArray(new String[0]));
	}

	static String quote(String value)
	{
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}
}
