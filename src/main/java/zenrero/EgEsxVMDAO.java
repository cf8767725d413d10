package zenrero;

import com.eg.EgDbInfo;
import com.zenrero.DAOBase;

import zenrero.reporter.ErEsxVMutils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The virtual server reports' measure summaries (ErEsxServerReportBean, ErVirtiualCenterBean),
 * in SQL Server's dialect. The beans hand over the servers as a ready quoted list ("'a','b'")
 * and the descriptors to leave out as a ready condition (" AND INFO NOT IN('+x') "); the values
 * of the period go into the text quoted.
 * Times are "dd-MM-yyyy HH:mm:ss" (or dd/MM/yyyy); an end of "-1" leaves the period open. The
 * hours of the day ("HH:mm:ss") narrow it to a window of each day. exclude names the days to
 * leave out ("Saturday,Sunday"), "" or "No" for none.
 */
public class EgEsxVMDAO extends DAOBase
{
	public EgEsxVMDAO()
	{
	}

	/**
	 * The minimum, average and maximum (those of aggregates: "Min", "Avg", "Max") of a measure of
	 * the test over the period, per server: "host:port" -> ArrayList of Float in that order.
	 * Negative values (not measured) don't count. With trend data ("Yes") the hourly summaries
	 * of the test's _TREND table are read (their _MIN, _AVG and _MAX columns).
	 */
	public HashMap buildDataFromEsxDAO(String servers, String test, String measure, String trendData, String exclude,
			String startTime, String endTime, String fromTime, String toTime, String aggregates, String omitCondition)
	{
		HashMap data = new HashMap();
		EgDbInfo dbInfo = new EgDbInfo("manager");
		String column = dbInfo.getColumnForMeasure(test, measure);
		if (column == null || column.length() == 0 || servers == null || servers.length() == 0)
			return data;
		boolean trend = "Yes".equalsIgnoreCase(trendData);
		String table = trend ? dbInfo.getTrendTableForTest(test) : EgDbInfo.getTableForTest(test);
		StringBuffer select = new StringBuffer();
		String agg = aggregates == null ? "" : aggregates;
		if (agg.indexOf("Min") > -1)
			select.append(", MIN(").append(trend ? column + "_MIN" : column).append(")");
		if (agg.indexOf("Avg") > -1)
			select.append(", AVG(").append(trend ? column + "_AVG" : column).append(")");
		if (agg.indexOf("Max") > -1)
			select.append(", MAX(").append(trend ? column + "_MAX" : column).append(")");
		if (select.length() == 0)
			return data;
		String valueColumn = trend ? column + "_AVG" : column;
		String sql = "SELECT trgt_host, port_no" + select + " FROM " + table + " WITH (NOLOCK) WHERE trgt_host IN ("
			+ servers + ")" + period(startTime, endTime) + timeOfDay(fromTime, toTime) + weekendsOut(exclude)
			+ " AND " + valueColumn + " >= 0" + (omitCondition == null ? "" : " " + omitCondition.trim())
			+ " GROUP BY trgt_host, port_no";
		ErEsxVMutils esxUtils = new ErEsxVMutils();
		boolean toMsec = esxUtils.issecTOmsec(test, measure);
		try
		{
			getConnection();
			ResultSet rs = executeQuery(sql);
			if (rs != null)
			{
				int cols = rs.getMetaData().getColumnCount();
				while (rs.next())
				{
					ArrayList values = new ArrayList();
					for (int i = 3; i <= cols; i++)
					{
						double v = rs.getDouble(i);
						if (toMsec)
							v = v * 1000;
						values.add(Float.valueOf((float) (Math.round(v * 100) / 100.0)));
					}
					String port = rs.getString(2);
					data.put(rs.getString(1) + ":" + (port == null ? "NULL" : port), values);
				}
				rs.close();
			}
		}
		catch (Exception e)
		{
			System.out.println("EgEsxVMDAO.buildDataFromEsxDAO: " + e.getMessage() + " in " + sql);
		}
		finally
		{
			releaseConnection();
		}
		return data;
	}

	/**
	 * The resource pools of virtual centers (cluster report): the aggregates asked ("Min", "Avg",
	 * "Max", in that order) of a measure of the pool test per pool descriptor ("+cluster:pool") ->
	 * ArrayList of Float. vcNames names the virtual centers (one, or "a,b"); vcPort the port of a
	 * single one ("NULL" for any). Only the pool resource ("+cluster:pool") when one is chosen, else
	 * the pools of the cluster ("+cluster") when one is chosen, else all ("--All--").
	 * Times are "MM/dd/yyyy HH:mm:ss" as the cluster report gives them.
	 */
	public HashMap buildDataForVCResource(String vcNames, String vcPort, String cluster, String resource, String test,
			String measure, String startTime, String endTime, String aggregates, String exclude, String trendData,
			String fromTime, String toTime)
	{
		List hosts = hostList(vcNames);
		StringBuffer where = new StringBuffer(" trgt_host IN (" + marks(hosts.size()) + ")");
		List params = new ArrayList(hosts);
		if (hosts.size() == 1 && vcPort != null && vcPort.trim().length() > 0 && !vcPort.trim().equalsIgnoreCase("NULL"))
		{
			where.append(" AND port_no = ?");
			params.add(vcPort.trim());
		}
		if (chosen(resource))
		{
			where.append(" AND info = ?");
			params.add(plus(resource));
		}
		else if (chosen(cluster))
		{
			where.append(" AND info LIKE ?");
			params.add(plus(cluster) + ":%");
		}
		return summarize(test, measure, trendData, aggregates, false, where.toString(), params, startTime, endTime, 101,
			fromTime, toTime, exclude, 0);
	}

	/**
	 * The virtual machines of a cluster (cluster report): the aggregates asked of a measure of a
	 * guest test per guest ("+vm") -> ArrayList of Float, for the guests vmKeys ("'+vm1','+vm2'")
	 * on the ESX hosts esxHosts ("'esx1','esx2'"). The guests are those of the resource pool
	 * (resource) already when one was chosen.
	 */
	public HashMap buildDataForVCVM(String vmKeys, String esxHosts, String test, String measure, String startTime,
			String endTime, String aggregates, String exclude, String trendData, String fromTime, String toTime,
			String resource)
	{
		return guestSummary(vmKeys, esxHosts, test, measure, startTime, endTime, aggregates, exclude, trendData, fromTime,
			toTime, false);
	}

	/**
	 * buildDataForVCVM of the powered-on measure (eg_report.ini [VIRTUAL_GUEST]
	 * type_PoweredOnMeasure; a value above 0 is on): each measurement counts 100 when the guest
	 * was on, 0 when off, so that the average is the percentage of the period it was on.
	 */
	public HashMap getClusterVMPoweredon(String vmKeys, String esxHosts, String test, String measure, String startTime,
			String endTime, String aggregates, String exclude, String trendData, String fromTime, String toTime,
			String resource)
	{
		return guestSummary(vmKeys, esxHosts, test, measure, startTime, endTime, aggregates, exclude, trendData, fromTime,
			toTime, true);
	}

	private HashMap guestSummary(String vmKeys, String esxHosts, String test, String measure, String startTime,
			String endTime, String aggregates, String exclude, String trendData, String fromTime, String toTime,
			boolean poweredOn)
	{
		List hosts = hostList(esxHosts);
		List vms = quotedList(vmKeys);
		if (vms.isEmpty())
			return new HashMap();
		String where = " trgt_host IN (" + marks(hosts.size()) + ") AND info IN (" + marks(vms.size()) + ")";
		List params = new ArrayList(hosts);
		params.addAll(vms);
		return summarize(test, measure, trendData, aggregates, poweredOn, where, params, startTime, endTime, 101, fromTime,
			toTime, exclude, 0);
	}

	/**
	 * The virtual centers' measures (virtual center report): per virtual center "host:port" (for
	 * the sub type "Virtual_Cluster", per cluster of it: "host:port|cluster") -> ArrayList of
	 * Float minimum, average, maximum of the measure over the period, for the virtual centers
	 * servers ("'vc1','vc2'"). All three come whatever aggregates names: the report takes from
	 * them those it shows. Times are "dd-MM-yyyy HH:mm:ss" as the report gives them.
	 */
	public HashMap buildVirtualCluster(String test, String measure, String startTime, String endTime, String servers,
			String aggregates, String exclude, String trendData, String fromTime, String toTime, String subType)
	{
		List hosts = hostList(servers);
		return summarize(test, measure, trendData, "Min,Avg,Max", false, " trgt_host IN (" + marks(hosts.size()) + ")",
			new ArrayList(hosts), startTime, endTime, 103, fromTime, toTime, exclude, "Virtual_Cluster".equals(subType) ? 2 : 1);
	}

	/**
	 * The aggregates (of "Min", "Avg", "Max" those asked, in that order) of a measure over the
	 * period, keyed (keys) 0 per descriptor ("info"), 1 per server "host:port", 2 per server and
	 * descriptor "host:port|descriptor" (without '+'). Negative values (not measured) don't count.
	 * With trend data ("Yes") the _MIN, _AVG and _MAX columns of the test's hourly summaries are
	 * read. where and params select the rows; the period's dates are read in the style dateStyle.
	 */
	private HashMap summarize(String test, String measure, String trendData, String aggregates, boolean poweredOn,
			String where, List params, String startTime, String endTime, int dateStyle, String fromTime, String toTime,
			String exclude, int keys)
	{
		HashMap data = new HashMap();
		EgDbInfo dbInfo = new EgDbInfo("manager");
		String column = dbInfo.getColumnForMeasure(test, measure);
		if (column == null || column.length() == 0 || params.isEmpty())
			return data;
		boolean trend = "Yes".equalsIgnoreCase(trendData);
		String table = trend ? dbInfo.getTrendTableForTest(test) : EgDbInfo.getTableForTest(test);
		String agg = aggregates == null ? "" : aggregates;
		String[] names = { "Min", "Avg", "Max" };
		String[] suffixes = { "_MIN", "_AVG", "_MAX" };
		StringBuffer select = new StringBuffer();
		for (int i = 0; i < names.length; i++)
		{
			if (agg.indexOf(names[i]) == -1)
				continue;
			String col = trend ? column + suffixes[i] : column;
			String value = poweredOn ? "CASE WHEN " + col + " > 0 THEN 100.0 ELSE 0 END" : col;
			select.append(", ").append(names[i].toUpperCase()).append("(").append(value).append(")");
		}
		if (select.length() == 0)
			return data;
		String valueColumn = trend ? column + "_AVG" : column;
		String group = keys == 0 ? "info" : keys == 1 ? "trgt_host, port_no" : "trgt_host, port_no, info";
		StringBuffer sql = new StringBuffer("SELECT " + group + select + " FROM " + table + " WITH (NOLOCK) WHERE" + where);
		List values = new ArrayList(params);
		sql.append(" AND msmt_time >= CONVERT(datetime,?," + dateStyle + ")");
		values.add(startTime);
		if (endTime != null && !endTime.equals("-1"))
		{
			sql.append(" AND msmt_time <= CONVERT(datetime,?," + dateStyle + ")");
			values.add(endTime);
		}
		if (fromTime != null && fromTime.length() > 0 && !fromTime.equals("00:00:00"))
		{
			sql.append(" AND CONVERT(varchar,msmt_time,108) >= ?");
			values.add(fromTime);
		}
		if (toTime != null && toTime.length() > 0 && !toTime.equals("00:00:00") && !toTime.equals("23:59:59"))
		{
			sql.append(" AND CONVERT(varchar,msmt_time,108) <= ?");
			values.add(toTime);
		}
		if (exclude != null && exclude.trim().length() > 0 && !exclude.trim().equalsIgnoreCase("No"))
		{
			List days = new ArrayList();
			StringTokenizer st = new StringTokenizer(exclude, ",");
			while (st.hasMoreTokens())
				days.add(st.nextToken().trim().toUpperCase());
			sql.append(" AND UPPER(DATENAME(dw,msmt_time)) NOT IN (" + marks(days.size()) + ")");
			values.addAll(days);
		}
		sql.append(" AND " + valueColumn + " >= 0 GROUP BY " + group);
		int first = keys == 0 ? 2 : keys == 1 ? 3 : 4;
		boolean toMsec = !poweredOn && new ErEsxVMutils().issecTOmsec(test, measure);
		getConnection();
		try (PreparedStatement ps = con.prepareStatement(sql.toString()))
		{
			for (int i = 0; i < values.size(); i++)
				ps.setString(i + 1, (String) values.get(i));
			try (ResultSet rs = ps.executeQuery())
			{
				int cols = rs.getMetaData().getColumnCount();
				while (rs.next())
				{
					ArrayList list = new ArrayList();
					for (int i = first; i <= cols; i++)
					{
						double v = rs.getDouble(i);
						if (toMsec)
							v = v * 1000;
						list.add(Float.valueOf((float) (Math.round(v * 100) / 100.0)));
					}
					String key;
					if (keys == 0)
						key = rs.getString(1);
					else
					{
						String port = rs.getString(2);
						key = rs.getString(1) + ":" + (port == null ? "NULL" : port);
						if (keys == 2)
						{
							String info = rs.getString(3);
							key = key + "|" + (info != null && info.startsWith("+") ? info.substring(1) : info);
						}
					}
					data.put(key, list);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("EgEsxVMDAO: " + e.getMessage() + " in " + sql);
		}
		finally
		{
			releaseConnection();
		}
		return data;
	}

	/** The names of a list, plain or quoted ("a,b", "'a','b'"), quotes taken off. */
	private static List quotedList(String value)
	{
		List list = new ArrayList();
		if (value == null)
			return list;
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens())
		{
			String v = st.nextToken().trim();
			if (v.length() > 1 && v.startsWith("'") && v.endsWith("'"))
				v = v.substring(1, v.length() - 1);
			if (v.length() > 0 && !list.contains(v))
				list.add(v);
		}
		return list;
	}

	/** quotedList of hosts; "Type:host:port" and "host:port" give the host. */
	private static List hostList(String value)
	{
		List hosts = new ArrayList();
		List names = quotedList(value);
		for (int i = 0; i < names.size(); i++)
		{
			String name = (String) names.get(i);
			String[] parts = name.split(":");
			name = parts.length >= 3 ? parts[1] : parts[0];
			if (!hosts.contains(name))
				hosts.add(name);
		}
		return hosts;
	}

	private static boolean chosen(String value)
	{
		return value != null && value.trim().length() > 0 && value.indexOf("--All--") == -1;
	}

	private static String plus(String value)
	{
		String v = value.trim();
		return v.startsWith("+") ? v : "+" + v;
	}

	private static String marks(int n)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++)
			sb.append(i > 0 ? ",?" : "?");
		return sb.toString();
	}

	private static String period(String startTime, String endTime)
	{
		String sql = " AND msmt_time >= CONVERT(datetime," + quote(startTime) + ",103)";
		if (endTime != null && !endTime.equals("-1"))
			sql += " AND msmt_time <= CONVERT(datetime," + quote(endTime) + ",103)";
		return sql;
	}

	private static String timeOfDay(String fromTime, String toTime)
	{
		return EgVMCapacityReportDAO.timeOfDay("msmt_time", fromTime, toTime);
	}

	private static String weekendsOut(String exclude)
	{
		return EgVMCapacityReportDAO.weekendsOut("msmt_time", exclude);
	}

	private static String quote(String value)
	{
		return EgVMCapacityReportDAO.quote(value);
	}
}
