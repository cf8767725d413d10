package com.zenrero.monitor.alarms;

import com.zenrero.DAOBase;
import com.zenrero.State;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The current priorities (states) of components, tests and measures, and the order of the states.
 * The states are the names HIGH, INTERMEDIATE, LOW, UNKNOWN and GOOD; a component's priority is
 * the highest state of its rows in the report table (one row per problem measure: site, component,
 * type, info, layer, test, measure, measurement host, state), GOOD when it has none.
 */
public class AlarmPriorities
{
	public static final String GOOD_STATE = State.GOOD.getName();
	public static final String UNKNOWN_STATE = State.UNKNOWN.getName();

	private static AlarmPriorities instance = null;

	private AlarmPriorities()
	{
	}

	public static synchronized AlarmPriorities getInstance()
	{
		if (instance == null)
			instance = new AlarmPriorities();
		return instance;
	}

	/**
	 * The state names from the least to the most severe: GOOD, UNKNOWN, LOW, INTERMEDIATE, HIGH. A
	 * new list each time, which the caller may reorder.
	 */
	public static List getStatesOrder()
	{
		List order = new ArrayList();
		order.add(State.GOOD.getName());
		order.add(State.UNKNOWN.getName());
		order.add(State.LOW.getName());
		order.add(State.INTERMEDIATE.getName());
		order.add(State.HIGH.getName());
		return order;
	}

	/**
	 * The most severe of the given states (names as State.getState reads them; nulls are
	 * skipped); GOOD when there is none.
	 */
	public String getHighestPriority(Object[] states)
	{
		State highest = State.GOOD;
		if (states != null)
		{
			for (int i = 0; i < states.length; i++)
			{
				State s = states[i] == null ? null : State.getState(states[i].toString());
				if (s != null && s.compareTo(highest) > 0)
					highest = s;
			}
		}
		return highest.getName();
	}

	/** The priority of a component (name host:port, and type) over all its sites. */
	public String getAlarmPriority(String compName, String compType)
	{
		return highest(new String[] { "comp_name", "comp_type" }, new String[] { compName, compType });
	}

	/** The priority of a component in one site (site_name). */
	public String getAlarmPriority(String compName, String compType, String siteName)
	{
		return highest(new String[] { "comp_name", "comp_type", "site_name" }, new String[] { compName, compType, siteName });
	}

	/**
	 * The priority of a test of a component's layer. testInfo is "test-info": the test name, and
	 * after the first "-" the info (descriptor) of the test; without an info all the test's rows
	 * count.
	 */
	public String getTestPriority(String compName, String compType, String layerName, String testInfo)
	{
		return getTestMeasurePriority(compName, compType, layerName, testInfo, null);
	}

	/** The priority of one measure of a test ("test-info" as for getTestPriority). */
	public String getTestMeasurePriority(String compName, String compType, String layerName, String testInfo, String measure)
	{
		List cols = new ArrayList();
		List values = new ArrayList();
		cols.add("comp_name");
		values.add(compName);
		cols.add("comp_type");
		values.add(compType);
		cols.add("layer_name");
		values.add(layerName);
		String test = testInfo;
		String info = null;
		int ix = testInfo == null ? -1 : testInfo.indexOf("-");
		if (ix >= 0)
		{
			test = testInfo.substring(0, ix);
			info = testInfo.substring(ix + 1);
		}
		cols.add("test_name");
		values.add(test);
		if (info != null && info.length() > 0)
		{
			cols.add("info");
			values.add(info);
		}
		if (measure != null)
		{
			cols.add("measure");
			values.add(measure);
		}
		return highest((String[]) cols.toArray(new String[0]), (String[]) values.toArray(new String[0]));
	}

	/** The highest state of the report rows whose columns hold the values. */
	private String highest(String[] columns, String[] values)
	{
		StringBuffer sql = new StringBuffer("select state from report where ");
		for (int i = 0; i < columns.length; i++)
		{
			if (i > 0)
				sql.append(" and ");
			sql.append(columns[i]).append(" = ?");
		}
		List states = new ArrayList();
		Query q = new Query();
		try
		{
			q.getConnection();
			if (q.connection() != null)
			{
				PreparedStatement ps = q.connection().prepareStatement(sql.toString());
				try
				{
					for (int i = 0; i < values.length; i++)
						ps.setString(i + 1, values[i]);
					ResultSet rs = ps.executeQuery();
					while (rs.next())
						states.add(rs.getString(1));
				}
				finally
				{
					ps.close();
				}
			}
		}
		catch (SQLException e)
		{
			System.err.println("AlarmPriorities: " + e.getMessage() + " in " + sql);
		}
		finally
		{
			q.releaseConnection();
		}
		return getHighestPriority(states.toArray());
	}

	/** A connection of the manager's pool, taken for one query. */
	private static class Query extends DAOBase
	{
		java.sql.Connection connection()
		{
			return con;
		}
	}
}
