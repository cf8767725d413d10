package com.zenrero.monitor;

import com.zenrero.DAOBase;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The composite-test queries, written for SQL Server (MsSqlCompositeDAO) and Oracle
 * (OracleCompositeDAO). Run between getConnection() and releaseConnection().
 */
public abstract class CompositeDAO extends DAOBase
{
	public abstract Hashtable getData(Vector entityInfo);

	public abstract Hashtable getPortRelevantStatus(Vector tests);

	public abstract Hashtable getInfoRelevantStatus(Vector infoNames, String subTest);

	public abstract Hashtable getTestMeasureDBColumns(Vector testMeasureList);

	/** The rows of the query, or null when there are none. */
	public abstract List getDataForView(String query);

	/** The rows of a query (see DAORows), or null when there is no connection or it failed. */
	public List executeQuery(String sql, boolean flat)
	{
		return executeQuery(sql, flat, null);
	}

	/** As executeQuery(sql, flat), leaving out the rows whose info the filter names. */
	public List executeQuery(String sql, boolean flat, Hashtable infoFilter)
	{
		return DAORows.query(executeQuery(sql), flat, infoFilter, "CompositeDAO", sql);
	}
}
