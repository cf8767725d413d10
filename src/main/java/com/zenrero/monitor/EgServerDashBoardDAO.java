package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.eg.EgFormatInfo;
import com.eg.EgTablesInfo;
import com.zenrero.DAOBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The dashboards' queries on a component's measurements: the layer a test is shown in, the
 * descriptors a test reports (metatest), the latest values of a test (its measurement table,
 * one row per trgt_host, port_no, info and msmt_host a measurement) and whether a test has
 * stopped reporting (measure_last against its frequency times the cut-off factor).
 * Descriptors (info) are stored with their leading "+", "+" alone for none; a component
 * without port has port_no 'NULL'. Besides: the current problems of the components (report),
 * a test's detailed diagnosis (its DDD table, eg_format.ini), the top descriptors of a measure
 * and a measure's series for the dashboards' spark charts.
 */
public class EgServerDashBoardDAO extends DAOBase
{
	public EgServerDashBoardDAO()
	{
	}

	/** The layer the measure of the test belongs to for the component type (eg_tables.ini); null for none. */
	public String getLayerForTest(String compType, String test, String measure)
	{
		return new EgTablesInfo("manager").getRelevantLayer(compType, test, measure);
	}

	/**
	 * The descriptors the test reports for the component ("host:port") of the type, sorted.
	 * category (the dashboard's kind of view) does not narrow them.
	 */
	public Vector getDescriptorsForTest(String component, String compType, String test, String category)
	{
		Vector infos = new Vector();
		try
		{
			getConnection();
			if (con == null)
				return infos;
			try (PreparedStatement ps = con.prepareStatement(
				"SELECT DISTINCT info FROM metatest WHERE comp_name = ? AND comp_type = ? AND test_name = ? ORDER BY info"))
			{
				ps.setString(1, component);
				ps.setString(2, compType);
				ps.setString(3, test);
				try (ResultSet rs = ps.executeQuery())
				{
					while (rs.next())
						infos.add(rs.getString(1));
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("EgServerDashBoardDAO: " + e.getMessage());
		}
		finally
		{
			releaseConnection();
		}
		return infos;
	}

	/**
	 * The latest values of the columns (comma-separated names) of the test for host, port and
	 * descriptor, measured by msmtHost (any when empty), joined with "~!~"; "" when there is none.
	 */
	public String getCurrentMeasure(String host, String port, String info, String test, String columns, String msmtHost)
	{
		if (test == null || columns == null || columns.trim().length() == 0)
			return "";
		boolean byHost = msmtHost != null && msmtHost.trim().length() > 0;
		String sql = "SELECT " + columns + " FROM " + EgDbInfo.getTableForTest(test)
			+ " WHERE trgt_host = ? AND port_no = ? AND info = ?" + (byHost ? " AND msmt_host = ?" : "")
			+ " ORDER BY msmt_time DESC";
		try
		{
			getConnection();
			if (con == null)
				return "";
			try (PreparedStatement ps = con.prepareStatement(sql))
			{
				ps.setString(1, host);
				ps.setString(2, port == null || port.length() == 0 ? "NULL" : port);
				ps.setString(3, info == null || info.length() == 0 ? "+" : info);
				if (byHost)
					ps.setString(4, msmtHost);
				ps.setMaxRows(1);
				try (ResultSet rs = ps.executeQuery())
				{
					if (!rs.next())
						return "";
					StringBuffer values = new StringBuffer();
					int cols = rs.getMetaData().getColumnCount();
					for (int i = 1; i <= cols; i++)
					{
						if (i > 1)
							values.append("~!~");
						String v = rs.getString(i);
						values.append(v == null ? "" : v);
					}
					return values.toString();
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("EgServerDashBoardDAO: " + e.getMessage() + " in " + sql);
			return "";
		}
		finally
		{
			releaseConnection();
		}
	}

	/** As the seven-argument form, for a component without instances. */
	public boolean isTestExceededCutOffFactor(String compType, String host, String port, String test, String msmtHost,
			String info)
	{
		return isTestExceededCutOffFactor(compType, host, port, "", test, msmtHost, info);
	}

	/**
	 * Whether the test of the component (host, port) has stopped reporting for the descriptor:
	 * its last measurement in measure_last (by msmtHost when given) is missing or older than the
	 * test's frequency times the cut-off factor (MeasuresDAO). sid (the instance of a
	 * multi-instance server) is part of neither key.
	 */
	public boolean isTestExceededCutOffFactor(String compType, String host, String port, String sid, String test,
			String msmtHost, String info)
	{
		boolean byHost = msmtHost != null && msmtHost.trim().length() > 0;
		String last = "";
		try
		{
			getConnection();
			if (con != null)
			{
				try (PreparedStatement ps = con.prepareStatement("SELECT MAX(msmt_time) FROM measure_last"
					+ " WHERE trgt_host = ? AND port_no = ? AND test_name = ? AND info = ?" + (byHost ? " AND msmt_host = ?" : "")))
				{
					ps.setString(1, host);
					ps.setString(2, port == null || port.length() == 0 ? "NULL" : port);
					ps.setString(3, test);
					ps.setString(4, info == null || info.length() == 0 ? "+" : info);
					if (byHost)
						ps.setString(5, msmtHost);
					try (ResultSet rs = ps.executeQuery())
					{
						Timestamp t = rs.next() ? rs.getTimestamp(1) : null;
						if (t != null)
							last = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
					}
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("EgServerDashBoardDAO: " + e.getMessage());
		}
		finally
		{
			releaseConnection();
		}
		String component = port == null || port.length() == 0 || port.equalsIgnoreCase("NULL") ? host : host + ":" + port;
		return new MeasuresDAO().isTimeOut(last, test + "#" + compType, component, compType);
	}

	/** The rows of a measure_last query (each a String[] of its columns), oldest first when ordered so. */
	private List lastRows(String sql, String... values)
	{
		List rows = new ArrayList();
		try
		{
			getConnection();
			if (con == null)
				return rows;
			try (PreparedStatement ps = con.prepareStatement(sql))
			{
				for (int i = 0; i < values.length; i++)
					ps.setString(i + 1, values[i]);
				try (ResultSet rs = ps.executeQuery())
				{
					int cols = rs.getMetaData().getColumnCount();
					while (rs.next())
					{
						String[] row = new String[cols];
						for (int i = 0; i < cols; i++)
							row[i] = rs.getString(i + 1);
						rows.add(row);
					}
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("EgServerDashBoardDAO: " + e.getMessage() + " in " + sql);
		}
		finally
		{
			releaseConnection();
		}
		return rows;
	}

	private static String portOf(String port)
	{
		return port == null || port.length() == 0 ? "NULL" : port;
	}

	/** The agent that measured the test of the component (host, port) last; "" when none did. */
	public String getMeasurementHostForMyDashboard(String compType, String host, String port, String sid, String test)
	{
		List rows = lastRows("SELECT msmt_host FROM measure_last WHERE trgt_host = ? AND port_no = ? AND test_name = ?"
			+ " ORDER BY msmt_time DESC", host, portOf(port), test);
		return rows.isEmpty() ? "" : ((String[]) rows.get(0))[0];
	}

	/** The descriptors ("+name", "+" for none) the test of the component reports now, sorted. */
	public Vector getInfosForMyDashboard(String compType, String host, String port, String sid, String test)
	{
		Vector infos = new Vector();
		List rows = lastRows("SELECT DISTINCT info FROM measure_last WHERE trgt_host = ? AND port_no = ? AND test_name = ?"
			+ " ORDER BY info", host, portOf(port), test);
		for (int i = 0; i < rows.size(); i++)
			infos.add(((String[]) rows.get(i))[0]);
		return infos;
	}

	/**
	 * {test: the agent that measured it last} for every test of the component ("host" or
	 * "host:port"). view (the dashboard's kind) does not narrow them.
	 */
	public Hashtable getMsmtHostForAllTest(String component, String compType, String view)
	{
		String host = component;
		String port = "NULL";
		if (component != null && component.indexOf(':') > 0)
		{
			host = component.substring(0, component.indexOf(':'));
			port = component.substring(component.indexOf(':') + 1);
		}
		Hashtable hosts = new Hashtable();
		List rows = lastRows("SELECT test_name, msmt_host FROM measure_last WHERE trgt_host = ? AND port_no = ?"
			+ " ORDER BY msmt_time", host, port);
		for (int i = 0; i < rows.size(); i++)
		{
			String[] r = (String[]) rows.get(i);
			if (r[0] != null && r[1] != null)
				hosts.put(r[0], r[1]);
		}
		return hosts;
	}

	/**
	 * The last measurement time ("yyyy-MM-dd HH:mm:ss") of a test for the descriptor; key is
	 * "host:port:test:msmtHost" (port NULL for none). "" when there is none.
	 */
	public String getMeasureLastMsmtTime(String key, String info)
	{
		String[] k = key == null ? new String[0] : key.split(":");
		if (k.length < 4)
			return "";
		String host = k[0], port = k[k.length - 3], test = k[k.length - 2], msmtHost = k[k.length - 1];
		List rows = lastRows("SELECT MAX(msmt_time) FROM measure_last WHERE trgt_host = ? AND port_no = ? AND test_name = ?"
			+ " AND msmt_host = ? AND info = ?", host, port, test, msmtHost, info == null || info.length() == 0 ? "+" : info);
		String t = rows.isEmpty() ? null : ((String[]) rows.get(0))[0];
		if (t == null)
			return "";
		return t.endsWith(".0") ? t.substring(0, t.length() - 2) : t;
	}

	/**
	 * Of the protocol tests (ICA, RDP, ... user session tests) given, the first that reports the
	 * user session (info "+user_on_vm") on the component ("host" or "host:port"); null when none
	 * does. The component type is not part of measure_last.
	 */
	public String getProtocolTestForUserSession(String component, String compType, ArrayList protocolTests, String info)
	{
		if (component == null || protocolTests == null)
			return null;
		String host = component;
		String port = null;
		if (component.indexOf(':') > 0)
		{
			host = component.substring(0, component.indexOf(':'));
			port = component.substring(component.indexOf(':') + 1);
		}
		for (int i = 0; i < protocolTests.size(); i++)
		{
			String test = (String) protocolTests.get(i);
			List rows = port == null
				? lastRows("SELECT test_name FROM measure_last WHERE trgt_host = ? AND test_name = ? AND info = ?", host, test, info)
				: lastRows("SELECT test_name FROM measure_last WHERE trgt_host = ? AND port_no = ? AND test_name = ? AND info = ?",
					host, port, test, info);
			if (!rows.isEmpty())
				return test;
		}
		return null;
	}

	/**
	 * The detailed-diagnosis rows of a DDD table for host, port and measure (and the descriptor
	 * info, when given) measured from from to to, newest first and in their sequence within a
	 * measurement (when the table has one): each an Object[] of the msmt_time (a Timestamp) and
	 * the columns, as text.
	 */
	List getDiagnosisRows(String table, String[] columns, boolean bySeqNo, String host, String port, String info,
			String measure, java.util.Date from, java.util.Date to)
	{
		List rows = new ArrayList();
		StringBuffer sql = new StringBuffer("SELECT msmt_time");
		for (int i = 0; i < columns.length; i++)
			sql.append(", ").append(columns[i]);
		sql.append(" FROM ").append(table).append(" WHERE trgt_host = ? AND port_no = ? AND measure = ?")
			.append(info == null ? "" : " AND info = ?").append(" AND msmt_time >= ? AND msmt_time <= ?")
			.append(" ORDER BY msmt_time DESC").append(bySeqNo ? ", seq_no" : "");
		try
		{
			getConnection();
			if (con == null)
				return rows;
			try (PreparedStatement ps = con.prepareStatement(sql.toString()))
			{
				int p = 1;
				ps.setString(p++, host);
				ps.setString(p++, portOf(port));
				ps.setString(p++, measure);
				if (info != null)
					ps.setString(p++, info);
				ps.setTimestamp(p++, new Timestamp(from.getTime()));
				ps.setTimestamp(p, new Timestamp(to.getTime()));
				try (ResultSet rs = ps.executeQuery())
				{
					while (rs.next())
					{
						Object[] row = new Object[columns.length + 1];
						row[0] = rs.getTimestamp(1);
						for (int i = 1; i <= columns.length; i++)
							row[i] = rs.getString(i + 1);
						rows.add(row);
					}
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("EgServerDashBoardDAO: " + e.getMessage() + " in " + sql);
		}
		finally
		{
			releaseConnection();
		}
		return rows;
	}

	/** The column of each of the test's measures (comma-separated); a name without a mapping is a column already. */
	private static String columnsOf(String test, String measures)
	{
		EgDbInfo dbInfo = new EgDbInfo("manager");
		StringBuffer cols = new StringBuffer();
		StringTokenizer st = new StringTokenizer(measures, ",");
		while (st.hasMoreTokens())
		{
			String m = st.nextToken().trim();
			if (m.length() == 0)
				continue;
			cols.append(cols.length() > 0 ? "," : "").append(dbInfo.getColumnForMeasure(test, m));
		}
		return cols.toString();
	}

	/**
	 * As the six-argument form, the measures given by name or column. fromTime and toTime
	 * ("yyyy-MM-dd HH:mm:ss"), when not empty, bound the measurements looked at; with trend set the
	 * latest hourly average of the test's _TREND table is read (its _AVG columns). The values of the
	 * reading are joined with "@", as the IIS dashboard reads them.
	 */
	public String getCurrentMeasure(String host, String port, String info, String test, String measures, String msmtHost,
			String fromTime, String toTime, boolean trend)
	{
		if (test == null || measures == null || measures.trim().length() == 0)
			return "";
		String columns = columnsOf(test, measures);
		boolean from = fromTime != null && fromTime.trim().length() > 0;
		boolean to = toTime != null && toTime.trim().length() > 0;
		if (!from && !to && !trend)
			return getCurrentMeasure(host, port, info, test, columns, msmtHost).replace("~!~", "@");
		if (trend)
			columns = columns.replace(",", "_AVG,") + "_AVG";
		boolean byHost = msmtHost != null && msmtHost.trim().length() > 0;
		String table = trend ? new EgDbInfo("manager").getTrendTableForTest(test) : EgDbInfo.getTableForTest(test);
		List values = new ArrayList();
		values.add(host);
		values.add(portOf(port));
		values.add(info == null || info.length() == 0 ? "+" : info);
		if (byHost)
			values.add(msmtHost);
		if (from)
			values.add(fromTime.trim());
		if (to)
			values.add(toTime.trim());
		List rows = lastRows("SELECT " + columns + " FROM " + table + " WHERE trgt_host = ? AND port_no = ? AND info = ?"
			+ (byHost ? " AND msmt_host = ?" : "") + (from ? " AND msmt_time >= ?" : "") + (to ? " AND msmt_time <= ?" : "")
			+ " ORDER BY msmt_time DESC", (String[]) values.toArray(new String[0]));
		if (rows.isEmpty())
			return "";
		String[] row = (String[]) rows.get(0);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < row.length; i++)
			text.append(i > 0 ? "@" : "").append(row[i] == null ? "" : row[i]);
		return text.toString();
	}

	/**
	 * The current problems of the components (report), "host:port" -> a list of seven entries a
	 * problem: state, test, descriptor, measure, layer, component type and the agent that
	 * measured it.
	 */
	public Hashtable getReportTable()
	{
		Hashtable table = new Hashtable();
		List rows = lastRows("SELECT comp_name, state, test_name, info, measure, layer_name, comp_type, msmt_host FROM "
			+ new EgDbInfo("manager").getReportTable());
		for (int i = 0; i < rows.size(); i++)
		{
			String[] r = (String[]) rows.get(i);
			if (r[0] == null)
				continue;
			ArrayList records = (ArrayList) table.get(r[0]);
			if (records == null)
				table.put(r[0], records = new ArrayList());
			for (int c = 1; c < r.length; c++)
				records.add(r[c] == null ? "" : r[c]);
		}
		return table;
	}

	/**
	 * The detailed diagnosis the test's measure stored last for the component ("host:port") and
	 * descriptor, measured by msmtHost (any when empty): {[the columns], [the rows, each the list
	 * of its column values]}; empty when there is none. site and label (the view's name of the
	 * diagnosis) are part of no key; neither is the dashboard's kind.
	 */
	public ArrayList getDetaileddiagnosis(String dashboard, String component, String site, String test, String measure,
			String info, String msmtHost, String label)
	{
		ArrayList result = new ArrayList();
		EgFormatInfo format = new EgFormatInfo("manager");
		String[] columns = format.getFieldsForDDDTest(test, measure);
		if (component == null || columns == null || columns.length == 0)
			return result;
		String host = component;
		String port = "NULL";
		if (component.indexOf(':') > 0)
		{
			host = component.substring(0, component.indexOf(':'));
			port = component.substring(component.indexOf(':') + 1);
		}
		String table = format.getExternalDDTableName(test, measure);
		if (table == null)
			table = test + "_DDD";
		boolean byHost = msmtHost != null && msmtHost.trim().length() > 0;
		List values = new ArrayList();
		values.add(host);
		values.add(portOf(port));
		values.add(measure);
		values.add(info == null || info.length() == 0 ? "+" : info);
		if (byHost)
			values.add(msmtHost);
		String where = " WHERE trgt_host = ? AND port_no = ? AND measure = ? AND info = ?" + (byHost ? " AND msmt_host = ?" : "");
		List rows = lastRows("SELECT " + String.join(",", columns) + " FROM " + table + where
			+ " AND msmt_time = (SELECT MAX(msmt_time) FROM " + table + where + ")"
			+ (format.isIgnoreSeqNo(table) ? "" : " ORDER BY seq_no"), twice(values));
		if (rows.isEmpty())
			return result;
		ArrayList head = new ArrayList();
		head.add(new ArrayList(java.util.Arrays.asList(columns)));
		ArrayList body = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
			body.add(new ArrayList(java.util.Arrays.asList((String[]) rows.get(i))));
		result.add(head);
		result.add(body);
		return result;
	}

	private static String[] twice(List values)
	{
		List both = new ArrayList(values);
		both.addAll(values);
		return (String[]) both.toArray(new String[0]);
	}

	/**
	 * The descriptors of the test on the component (host, port) ranked by the latest value of the
	 * measure, measured by msmtHost (any when empty): the count first, largest first when
	 * descending. With latestOnly only the descriptors of the test's last measurement take part.
	 */
	public Vector getCurrentForTop(String host, String port, String test, String measure, String msmtHost,
			boolean descending, int count, boolean latestOnly)
	{
		Vector top = new Vector();
		if (test == null || measure == null)
			return top;
		String column = new EgDbInfo("manager").getColumnForMeasure(test, measure);
		String table = EgDbInfo.getTableForTest(test);
		boolean byHost = msmtHost != null && msmtHost.trim().length() > 0;
		List values = new ArrayList();
		values.add(host);
		values.add(portOf(port));
		if (byHost)
			values.add(msmtHost);
		String where = " WHERE trgt_host = ? AND port_no = ?" + (byHost ? " AND msmt_host = ?" : "");
		String sql = "SELECT info, " + column + ", msmt_time FROM " + table + where
			+ (latestOnly ? " AND msmt_time = (SELECT MAX(msmt_time) FROM " + table + where + ")" : "")
			+ " ORDER BY msmt_time DESC";
		List rows = topLatest(lastRows(sql, latestOnly ? twice(values) : (String[]) values.toArray(new String[0])), descending, count);
		for (int i = 0; i < rows.size(); i++)
			top.add(((String[]) rows.get(i))[0]);
		return top;
	}

	/**
	 * Of rows newest first (descriptor, value, ...), the latest row of each descriptor whose value
	 * is a number, ranked by that value (largest first when descending): the count first.
	 */
	private static List topLatest(List rows, boolean descending, int count)
	{
		List infos = new ArrayList();
		final Hashtable latest = new Hashtable();
		Hashtable rowOf = new Hashtable();
		for (int i = 0; i < rows.size(); i++)
		{
			String[] r = (String[]) rows.get(i);
			if (r[0] == null || latest.containsKey(r[0]) || r[1] == null)
				continue;
			try
			{
				latest.put(r[0], Double.valueOf(r[1]));
				rowOf.put(r[0], r);
				infos.add(r[0]);
			}
			catch (NumberFormatException e)
			{
				// not a value: the descriptor takes no part
			}
		}
		final int order = descending ? -1 : 1;
		java.util.Collections.sort(infos, (a, b) -> order * ((Double) latest.get(a)).compareTo((Double) latest.get(b)));
		List top = new ArrayList();
		for (int i = 0; i < infos.size() && i < count; i++)
			top.add(rowOf.get(infos.get(i)));
		return top;
	}

	/**
	 * A column's values over the period ("MM/dd/yyyy HH:mm:ss" each) for the component ("host" or
	 * "host:port"), one a measurement time in time order, the descriptors' values of that time
	 * summed or averaged (aggregate "sum" or "avg"): comma-separated, "" when there are none.
	 */
	public String getAggregateISSGraphValuesForSpark(String component, String test, String column, String startTime,
			String endTime, String aggregate)
	{
		if (component == null || column == null)
			return "";
		String host = component;
		String port = null;
		if (component.indexOf(':') > 0)
		{
			host = component.substring(0, component.indexOf(':'));
			port = component.substring(component.indexOf(':') + 1);
		}
		String fn = "avg".equalsIgnoreCase(aggregate) ? "AVG" : "SUM";
		String sql = "SELECT " + fn + "(" + column + ") FROM " + EgDbInfo.getTableForTest(test) + " WHERE trgt_host = ?"
			+ (port == null ? "" : " AND port_no = ?")
			+ " AND msmt_time >= CONVERT(datetime, ?, 101) AND msmt_time <= CONVERT(datetime, ?, 101) AND " + column + " >= 0"
			+ " GROUP BY msmt_time ORDER BY msmt_time";
		List rows = port == null ? lastRows(sql, host, startTime, endTime) : lastRows(sql, host, port, startTime, endTime);
		StringBuffer values = new StringBuffer();
		for (int i = 0; i < rows.size(); i++)
		{
			String v = ((String[]) rows.get(i))[0];
			if (v != null)
				values.append(values.length() > 0 ? "," : "").append(Double.valueOf(v));
		}
		return values.toString();
	}
	/**
	 * The users the user may name (a template's sharing): with access to all components every user
	 * of user_info, else the users related to the user (user_relation.related_users, comma-separated);
	 * the user himself is left out either way.
	 */
	public Vector getAllUser(String userId, boolean isFullAccess)
	{
		Vector users = new Vector();
		List rows = isFullAccess ? lastRows("SELECT user_id FROM user_info ORDER BY user_id")
			: lastRows("SELECT related_users FROM user_relation WHERE user_id = ?", userId);
		for (int i = 0; i < rows.size(); i++)
		{
			String value = ((String[]) rows.get(i))[0];
			if (value == null)
				continue;
			// a user_info row names one user, a user_relation row a list of them
			String[] names = isFullAccess ? new String[] { value } : value.split(",");
			for (int n = 0; n < names.length; n++)
			{
				String user = names[n].trim();
				if (user.length() > 0 && !user.equals(userId) && !users.contains(user))
					users.add(user);
			}
		}
		return users;
	}

	/**
	 * The top descriptors of the test on the component (host, port), as getCurrentForTop ranks
	 * them by the latest value of measure, each followed by its latest values of the measures
	 * (comma-separated names or columns), in their order: one flat Vector, descriptor, values,
	 * descriptor, values, ... A value not stored is null, a whole number is given without
	 * fraction. info, when given, narrows it to that descriptor; fromTime and toTime
	 * ("yyyy-MM-dd HH:mm:ss"), when given, bound the measurements looked at; msmtHost as in
	 * getCurrentForTop.
	 */
	public Vector getNetscalerTopforCurrentMeasure(String host, String port, String test, String measures, String measure,
			String info, String msmtHost, String fromTime, String toTime, boolean descending, int count, boolean latestOnly)
	{
		Vector top = new Vector();
		if (test == null || measure == null || measures == null || measures.trim().length() == 0)
			return top;
		String rankColumn = new EgDbInfo("manager").getColumnForMeasure(test, measure);
		String table = EgDbInfo.getTableForTest(test);
		boolean byInfo = info != null && info.trim().length() > 0;
		boolean byHost = msmtHost != null && msmtHost.trim().length() > 0;
		boolean from = fromTime != null && fromTime.trim().length() > 0;
		boolean to = toTime != null && toTime.trim().length() > 0;
		List values = new ArrayList();
		values.add(host);
		values.add(portOf(port));
		if (byInfo)
			values.add(info);
		if (byHost)
			values.add(msmtHost);
		if (from)
			values.add(fromTime.trim());
		if (to)
			values.add(toTime.trim());
		String where = " WHERE trgt_host = ? AND port_no = ?" + (byInfo ? " AND info = ?" : "") + (byHost ? " AND msmt_host = ?" : "")
			+ (from ? " AND msmt_time >= ?" : "") + (to ? " AND msmt_time <= ?" : "");
		String sql = "SELECT info, " + rankColumn + ", " + columnsOf(test, measures) + " FROM " + table + where
			+ (latestOnly ? " AND msmt_time = (SELECT MAX(msmt_time) FROM " + table + where + ")" : "")
			+ " ORDER BY msmt_time DESC";
		List rows = topLatest(lastRows(sql, latestOnly ? twice(values) : (String[]) values.toArray(new String[0])), descending, count);
		for (int i = 0; i < rows.size(); i++)
		{
			String[] r = (String[]) rows.get(i);
			top.add(r[0]);
			for (int c = 2; c < r.length; c++)
				top.add(wholeAsInteger(r[c]));
		}
		return top;
	}

	/** A whole number as such ("12" for "12.0"), as the tables' counts are added up as integers; any other text as it is. */
	private static String wholeAsInteger(String value)
	{
		if (value == null)
			return null;
		try
		{
			double d = Double.parseDouble(value);
			if (d == Math.rint(d) && Math.abs(d) < 1e15)
				return String.valueOf((long) d);
		}
		catch (NumberFormatException e)
		{
			// not a number: as it is
		}
		return value;
	}
}
