package com.eg.sla.dao;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Base of the SLA data-access objects, which work on a connection their caller hands them: closing
 * what they opened, where a failure to close must not hide the result.
 */
public abstract class AbstractDAO
{
	/** Closes the statement if there is one; a failure to close is ignored. */
	protected void closeStmt(Statement stmt)
	{
		if (stmt != null)
		{
			try { stmt.close(); } catch (Exception e) { }
		}
	}

	/** Closes the result set if there is one; a failure to close is ignored. */
	protected void closeResultSet(ResultSet rs)
	{
		if (rs != null)
		{
			try { rs.close(); } catch (Exception e) { }
		}
	}
}
