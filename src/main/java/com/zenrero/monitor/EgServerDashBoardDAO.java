package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.eg.EgTablesInfo;
import com.zenrero.DAOBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The dashboards' queries on a component's measurements: the layer a test is shown in, the
 * descriptors a test reports (metatest), the latest values of a test (its measurement table,
 * one row per trgt_host, port_no, info and msmt_host a measurement) and whether a test has
 * stopped reporting (measure_last against its frequency times the cut-off factor).
 * Descriptors (info) are stored with their leading "+", "+" alone for none; a component
 * without port has port_no 'NULL'.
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
}
