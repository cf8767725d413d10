package com.zenrero.monitor;

import com.zenrero.util.EgUtilities;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads the rows of a measurement query into a list for the aggregate and composite DAOs.
 * A row is a String[] of its columns; the info name is the fourth column (trgt_host, port_no,
 * msmt_host, info, ...). A one-column query gives its values themselves when flat is set
 * (the column-name queries read them as Strings).
 * The filter (as the callers build it) holds lists under equalsInfos, startsWithInfos,
 * endsWithInfos and patterns: rows whose info matches one are left out, or, when the filter
 * holds includeInfos, only those rows are kept.
 */
final class DAORows
{
	private DAORows() {}

	/**
	 * The rows of a query's result set (read as below), or null when there is none or reading it
	 * fails (logged as "&lt;owner&gt;: &lt;error&gt; in &lt;sql&gt;"); the result set is closed.
	 */
	static List query(ResultSet rs, boolean flat, Hashtable filter, String owner, String sql)
	{
		if (rs == null)
			return null;
		try
		{
			return read(rs, flat, filter);
		}
		catch (Exception e)
		{
			System.err.println(owner + ": " + e.getMessage() + " in " + sql);
			return null;
		}
		finally
		{
			try { rs.close(); } catch (Exception e) { }
		}
	}

	static List read(ResultSet rs, boolean flat, Hashtable filter) throws SQLException
	{
		List rows = new LinkedList();
		ResultSetMetaData md = rs.getMetaData();
		int cols = md.getColumnCount();
		boolean include = filter != null && filter.containsKey("includeInfos");
		boolean filtered = filter != null && !filter.isEmpty() && cols >= 4;
		while (rs.next())
		{
			if (flat && cols == 1)
			{
				rows.add(rs.getString(1));
				continue;
			}
			String[] row = new String[cols];
			for (int i = 0; i < cols; i++)
				row[i] = rs.getString(i + 1);
			if (filtered && matches(row[3], filter) != include)
				continue;
			rows.add(row);
		}
		return rows;
	}

	private static boolean matches(String info, Hashtable filter)
	{
		if (info == null)
			return false;
		List l = (List) filter.get("equalsInfos");
		if (l != null && l.contains(info))
			return true;
		l = (List) filter.get("startsWithInfos");
		if (l != null)
			for (int i = 0; i < l.size(); i++)
				if (info.startsWith((String) l.get(i)))
					return true;
		l = (List) filter.get("endsWithInfos");
		if (l != null)
			for (int i = 0; i < l.size(); i++)
				if (info.endsWith((String) l.get(i)))
					return true;
		l = (List) filter.get("patterns");
		if (l != null)
			for (int i = 0; i < l.size(); i++)
				if (EgUtilities.isMatch(info, (String) l.get(i), true))
					return true;
		return false;
	}
}
