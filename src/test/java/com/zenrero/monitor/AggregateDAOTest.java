/*
 * Checks MsSqlAggregateDAO.executeQuery's info filters against a small table that is created and
 * refilled before the tests. A Hashtable of filters drops rows whose info equals an equalsInfos
 * entry or starts with a startsWithInfos entry. With includeInfos set to "true", the same lists
 * keep only those rows. The connection is taken before the queries and released in finally.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AggregateDAOTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		// The DELETE after CREATE TABLE IF NOT EXISTS lets the setup run again on a table left
		// from before. port_no holds the text 'NULL', not SQL NULL.
		ModelTestDb.exec("CREATE TABLE IF NOT EXISTS CtxXcXDServersTest (trgt_host varchar(255), port_no varchar(32),"
				+ " msmt_host varchar(255), info varchar(255), msmt_time datetime, load_idx float)",
			"DELETE FROM CtxXcXDServersTest",
			"INSERT INTO CtxXcXDServersTest VALUES ('xd1','NULL','xd1','+srv1','2024-03-05 10:00:00',10)",
			"INSERT INTO CtxXcXDServersTest VALUES ('xd1','NULL','xd1','+tmp_srv2','2024-03-05 10:00:00',20)",
			"INSERT INTO CtxXcXDServersTest VALUES ('xd2','NULL','xd2','+srv3','2024-03-05 10:00:00',30)",
			"INSERT INTO CtxXcXDServersTest VALUES ('xd3','NULL','xd3','+srv4','2024-03-05 10:00:00',40)");
	}

	@Test
	void rowsWhoseInfoTheFilterNamesAreLeftOutOrAloneKept()
	{
		AggregateDAO dao = new MsSqlAggregateDAO();
		String sql = "select trgt_host, port_no, msmt_host, info from CtxXcXDServersTest order by info";
		Hashtable exclude = new Hashtable();
		exclude.put("equalsInfos", new ArrayList(Arrays.asList("+srv1")));
		exclude.put("startsWithInfos", new ArrayList(Arrays.asList("+tmp")));
		// The copy shares the two lists with exclude and differs only by the includeInfos key.
		Hashtable include = new Hashtable(exclude);
		include.put("includeInfos", "true");
		try
		{
			dao.getConnection();
			// +srv1 matches exactly and +tmp_srv2 matches by prefix, leaving +srv3 and +srv4 in
			// info order.
			assertEquals(Arrays.asList("+srv3", "+srv4"), infos(dao.executeQuery(sql, true, exclude)));
			assertEquals(Arrays.asList("+srv1", "+tmp_srv2"), infos(dao.executeQuery(sql, true, include)));
			// a one-column query gives its values themselves
			assertEquals(Arrays.asList("xd1", "xd2", "xd3"),
				dao.executeQuery("select distinct trgt_host from CtxXcXDServersTest order by trgt_host", true));
			// A query that fails gives null rather than throwing.
			assertNull(dao.executeQuery("select nothing from no_such_table", true));
		}
		finally
		{
			dao.releaseConnection();
		}
	}

	/**
	 * Takes the fourth column, info, from each row; executeQuery returns each row as a String
	 * array when the query has several columns.
	 */
	private static List infos(List rows)
	{
		List infos = new ArrayList();
		for (Object row : rows)
			infos.add(((String[]) row)[3]);
		return infos;
	}
}
