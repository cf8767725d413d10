package com.zenrero.monitor;

import com.zenrero.DAOBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The aggregate-component queries (AggregateHelperServlet); MonitorDAOFactory hands out the
 * SQL Server or Oracle one. Run between getConnection() and releaseConnection().
 */
public abstract class AggregateDAO extends DAOBase
{
	/** {table: its measure columns} for a Vector holding "aggregateTest#table". */
	public abstract Hashtable getAggregateData(Vector params);

	/** measureList/resultSet of the main test, for {query, {placeholder: value}}. */
	public abstract Hashtable getDataForMainTest(Vector params);

	/** "time|value" points of one measure of a component. */
	public abstract String[] getGraphData(String parentName, String tableName, String type, String measure,
			String sTime, String eTime, String mgrName, String dbDateFormat);

	/** The column names, "#####", then each row's values joined by '~'. */
	public abstract ArrayList getQueryResult(String sqlQuery);

	/**
	 * The rows of a query (see DAORows: String[] each, or the values themselves for a one-column
	 * query when flat), or null when there is no connection or the query failed.
	 */
	public List executeQuery(String sql, boolean flat)
	{
		return executeQuery(sql, flat, null);
	}

	/** As executeQuery(sql, flat), leaving out (or keeping only) the rows the info filter names. */
	public List executeQuery(String sql, boolean flat, Hashtable infoFilter)
	{
		return DAORows.query(executeQuery(sql), flat, infoFilter, "AggregateDAO", sql);
	}
}
