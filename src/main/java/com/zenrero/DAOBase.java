package com.zenrero;

import com.eg.EgDbInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import solmeRo.PoolManager;

/**
 * Base of the data-access objects that run SQL text of their own: getConnection() takes a
 * connection of the manager's pool (EgDbInfo.dbType) into con, executeQuery/executeUpdate run
 * statements on it, and releaseConnection() closes the statements and gives the connection back.
 */
public class DAOBase
{
	/** One PoolManager reference for all DAOs: every getInstance() would need its release(). */
	private static PoolManager poolMgr = null;

	protected Connection con = null;

	private final List<Statement> statements = new ArrayList<Statement>();

	private static synchronized PoolManager pool()
	{
		if (poolMgr == null)
			poolMgr = PoolManager.getInstance();
		return poolMgr;
	}

	/** Takes a connection into con (left null when none could be had); a held one is kept. */
	public void getConnection()
	{
		if (con == null)
			con = pool().getConnection(EgDbInfo.dbType);
	}

	/** Closes the statements run since getConnection() and gives the connection back. */
	public void releaseConnection()
	{
		for (Statement st : statements)
		{
			try { st.close(); } catch (Exception e) { }
		}
		statements.clear();
		if (con != null)
		{
			pool().freeConnection(EgDbInfo.dbType, con);
			con = null;
		}
	}

	/** The rows of a query (open until releaseConnection()), or null when there is no connection or it failed. */
	public ResultSet executeQuery(String sql)
	{
		if (con == null)
			return null;
		try
		{
			Statement st = con.createStatement();
			statements.add(st);
			return st.executeQuery(sql);
		}
		catch (SQLException e)
		{
			System.err.println("DAOBase: " + e.getMessage() + " in " + sql);
			return null;
		}
	}

	/** The row count of a change, or -1 when there is no connection or it failed. */
	public int executeUpdate(String sql)
	{
		if (con == null)
			return -1;
		try (Statement st = con.createStatement())
		{
			return st.executeUpdate(sql);
		}
		catch (SQLException e)
		{
			System.err.println("DAOBase: " + e.getMessage() + " in " + sql);
			return -1;
		}
	}
}
