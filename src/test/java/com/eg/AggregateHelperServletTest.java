/*
 * Builds a small load-index table directly in the manager database. It then asks
 * AggregateHelperServlet's dataForMainTest, through one serialized request, for the rows of the
 * managed components only. Finally it checks the single row that comes back, with every column as
 * a string.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import solmeRo.PoolManager;

class AggregateHelperServletTest
{
	@Test
	void theMainTestRowsOfAnAggregatesComponentsGoBackSerialized() throws Exception
	{
		// Created before the pool call, which reads its static dbType.
		new EgDbInfo("manager");
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		try (Statement s = con.createStatement())
		{
			s.execute("CREATE TABLE IF NOT EXISTS CtxXcXDCLoadIdxTest (trgt_host varchar(255), port_no varchar(32),"
				+ " msmt_host varchar(255), info varchar(255), msmt_time datetime, load_idx float)");
			s.execute("DELETE FROM CtxXcXDCLoadIdxTest");
			// Two components, of which only xd1 is listed as managed below, so xd9's row must be
			// filtered out.
			s.execute("INSERT INTO CtxXcXDCLoadIdxTest VALUES ('xd1','NULL','xd1','+srv1','2024-03-05 10:00:00',10)");
			s.execute("INSERT INTO CtxXcXDCLoadIdxTest VALUES ('xd9','NULL','xd9','+srv9','2024-03-05 10:00:00',90)");
		}
		finally
		{
			// Freed in finally, so a failing statement still hands the connection back to the
			// pool.
			PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);
		}

		Hashtable stat = new Hashtable();
		// Substitutions for placeholders; the query below uses only $MANAGED_COMPONENTS$.
		stat.put("$MANAGED_COMPONENTS$", new ArrayList(Arrays.asList("xd1")));
		stat.put("$TABLENAME$", "CtxXcXDCLoadIdxTest");
		Vector param = new Vector();
		param.add("select trgt_host, port_no, msmt_host, info, load_idx from CtxXcXDCLoadIdxTest where trgt_host in ($MANAGED_COMPONENTS$)");
		param.add(stat);
		Hashtable call = new Hashtable();
		// MethodName picks the helper method; ParamValue holds its arguments, the query first and
		// then the substitutions.
		call.put("MethodName", "dataForMainTest");
		call.put("ParamValue", param);
		Hashtable result = (Hashtable) new AgentCall().send(call).run(new AggregateHelperServlet(), "POST").objects().get(0);
		List rows = (List) result.get("resultSet");
		assertEquals(1, rows.size());
		// Every column comes back as a string: the float load index as 10.0, and the stored text
		// NULL unchanged.
		assertArrayEquals(new String[] { "xd1", "NULL", "xd1", "+srv1", "10.0" }, (String[]) rows.get(0));
	}
}
