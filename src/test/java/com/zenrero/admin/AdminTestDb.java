package com.zenrero.admin;

import com.eg.EgDbAdapterTypeUI;
import com.zenrero.ModelTestDb;

import zenrero.EgDbAdapterUI;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** The manager's database with the tables of the schema script, for the admin tests. */
final class AdminTestDb
{
	private AdminTestDb()
	{
	}

	/** Creates the schema's tables that are not there yet, then runs the statements given. */
	static void exec(String... sql) throws Exception
	{
		ModelTestDb.exec(sql);
	}

	/** The rows of a query, each column as text. */
	static List<String[]> rows(String sql) throws Exception
	{
		exec();
		EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
		List<String[]> rows = new ArrayList<String[]>();
		try
		{
			db.setConnection();
			try (Statement s = db.conn.createStatement(); ResultSet rs = s.executeQuery(sql))
			{
				int n = rs.getMetaData().getColumnCount();
				while (rs.next())
				{
					String[] row = new String[n];
					for (int i = 0; i < n; i++)
						row[i] = rs.getString(i + 1);
					rows.add(row);
				}
			}
		}
		finally
		{
			db.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(db);
		}
		return rows;
	}
}
