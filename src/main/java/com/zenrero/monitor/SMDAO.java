package com.zenrero.monitor;

import com.zenrero.DAOBase;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The super manager's queries on this manager's database (MsSqlSMDAO, OracleSMDAO). Results go
 * back as a Hashtable: COLUMN_NAME_LIST, COLUMN_TYPE_LIST (java.sql.Types as Integer) and, when
 * there are rows, ROW_DATA_LIST (an Object[] per row).
 */
public abstract class SMDAO extends DAOBase
{
	public abstract Hashtable getResultSet(String query);

	/** {dataList: the row count} of a change. */
	public abstract Hashtable executeUpdate_Ht(String query);

	public abstract Hashtable getResultSetData(String query, Hashtable params);

	/**
	 * The columns of a query and, when readRows is set, its rows; null when there is no
	 * connection or the query failed.
	 */
	public Hashtable executeQuery_SM(String sql, boolean readRows)
	{
		ResultSet rs = executeQuery(sql);
		if (rs == null)
			return null;
		try
		{
			Hashtable result = new Hashtable();
			ResultSetMetaData md = rs.getMetaData();
			int cols = md.getColumnCount();
			ArrayList names = new ArrayList();
			ArrayList types = new ArrayList();
			for (int i = 1; i <= cols; i++)
			{
				names.add(md.getColumnName(i));
				types.add(Integer.valueOf(md.getColumnType(i)));
			}
			result.put("COLUMN_NAME_LIST", names);
			result.put("COLUMN_TYPE_LIST", types);
			if (readRows)
			{
				ArrayList rows = new ArrayList();
				while (rs.next())
				{
					Object[] row = new Object[cols];
					for (int i = 1; i <= cols; i++)
						row[i - 1] = rs.getObject(i);
					rows.add(row);
				}
				if (!rows.isEmpty())
					result.put("ROW_DATA_LIST", rows);
			}
			return result;
		}
		catch (Exception e)
		{
			System.err.println("SMDAO: " + e.getMessage() + " in " + sql);
			return null;
		}
		finally
		{
			try { rs.close(); } catch (Exception e) { }
		}
	}
}
