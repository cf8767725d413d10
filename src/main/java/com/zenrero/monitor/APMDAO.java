package com.zenrero.monitor;

import com.eg.EgDbInfo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import solmeRo.PoolManager;

/**
 * The application-flow (APM) queries, for SQL Server (MSSqlAPMDAO) and Oracle (OracleAPMDAO).
 * They borrow connections of the pool named dbType from poolMgr themselves.
 */
public abstract class APMDAO
{
	protected PoolManager poolMgr = PoolManager.getInstance();

	protected String dbType = EgDbInfo.dbType;

	public abstract List<String[]> queryTierFlowData(String tier, String technologyType, String startTime, String endTime);

	public abstract List<?> queryBusinessTransactionFlowData(String tier, String technologyType, String targetHost,
			String searchBy, String startTime, String endTime);

	public abstract List<String[]> queryRequestFlowData(String tier);

	/** The header row, then the application's flow rows measured between the two times. */
	public abstract List<String[]> queryApplicationFlowData(String appName, String startTime, String endTime);

	/** {"host:port": "host,port,application,tier,technology"} of the APPLICATIONHOSTS rows. */
	public abstract HashMap getAppflowTableData();

	/** Inserts, updates and deletes the APPLICATIONHOSTS rows of the keys given, from tableData. */
	public abstract void updateIntoDB(HashMap tableData, List insertedKeys, List updateKeys, List removedKeys);

	/** Every row of the result set as a String[] of its columns' text, in order. */
	public Collection<String[]> getResultSetAsList(ResultSet rs) throws SQLException
	{
		List<String[]> rows = new LinkedList<String[]>();
		ResultSetMetaData md = rs.getMetaData();
		int cols = md.getColumnCount();
		while (rs.next())
		{
			String[] row = new String[cols];
			for (int i = 0; i < cols; i++)
				row[i] = rs.getString(i + 1);
			rows.add(row);
		}
		return rows;
	}
}
