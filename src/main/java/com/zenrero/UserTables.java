package com.zenrero;

import com.eg.EgDbAdapterTypeUI;

import zenrero.EgDbAdapterUI;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user tables (USER_INFO, USER_PREF, USER_ROLE, USER_SERV, USER_ZONE, ...) through a
 * UI adapter's pooled connection, with the values bound as parameters.
 */
public final class UserTables
{
	private UserTables()
	{
	}

	/** Every row of the query as an array of its columns' text; an empty list when it failed. */
	static List<String[]> rows(String sql, Object... values)
	{
		List<String[]> result = new ArrayList<String[]>();
		EgDbAdapterUI db = null;
		try
		{
			db = EgDbAdapterTypeUI.getObject();
			db.setConnection();
			if (db.conn == null)
				return result;
			try (PreparedStatement ps = db.conn.prepareStatement(sql))
			{
				for (int i = 0; i < values.length; i++)
					ps.setObject(i + 1, values[i]);
				try (ResultSet rs = ps.executeQuery())
				{
					int cols = rs.getMetaData().getColumnCount();
					while (rs.next())
					{
						String[] row = new String[cols];
						for (int c = 0; c < cols; c++)
							row[c] = rs.getString(c + 1);
						result.add(row);
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[UserTables] " + sql + " : " + e);
		}
		finally
		{
			if (db != null)
			{
				db.releaseConnection(false);
				EgDbAdapterTypeUI.releaseObject(db);
			}
		}
		return result;
	}

	/** The first column of every row. */
	public static ArrayList<String> column(String sql, Object... values)
	{
		ArrayList<String> list = new ArrayList<String>();
		for (String[] row : rows(sql, values))
			list.add(row[0]);
		return list;
	}
}
