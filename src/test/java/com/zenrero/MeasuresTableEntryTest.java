/*
 * Creates a small test table, reads its rows into MeasuresTableEntry objects and checks the fixed
 * columns, the measures list and the CSV, text and XML forms. The table's columns follow the
 * pattern expected for a test table: target, port, site, measuring host, info and time, then each
 * measure followed by its state.
 */
package com.zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgDbAdapterTypeUI;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import zenrero.EgDbAdapterUI;

class MeasuresTableEntryTest
{
	/**
	 * egDBCLIServlet's export of a test table: each row's fixed columns, its measures (the columns
	 * after the time), and the CSV and text lines in the table's column order.
	 */
	@Test
	void aTestTableRowIsReadAndWrittenInColumnOrder() throws Exception
	{
		// Ordering by info later puts the "+C" row first. The second row's measure is NULL, to
		// show how a missing value is printed.
		ModelTestDb.exec("CREATE TABLE IF NOT EXISTS MteDiskTest (trgt_host varchar(255), port_no varchar(32), site_name varchar(255), "
				+ "msmt_host varchar(255), info varchar(2048), msmt_time datetime, used float, used_st varchar(32))",
				"DELETE FROM MteDiskTest",
				"INSERT INTO MteDiskTest VALUES ('web1', '80', 'NULL', 'web1', '+C', '2026-01-02 10:05:00', 42.5, 'LOW')",
				"INSERT INTO MteDiskTest VALUES ('web1', '80', 'NULL', 'web1', '+D', '2026-01-02 10:10:00', NULL, 'GOOD')");
		EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
		try
		{
			db.setConnection();
			ResultSet rs = db.dbselect("SELECT * FROM MteDiskTest ORDER BY info");
			// The pattern given here formats msmt_time, with no seconds in the output.
			List list = new MeasuresTableEntry().getFromResultSet(rs, "dd/MM/yyyy HH:mm");
			assertEquals(2, list.size());
			MeasuresTableEntry c = (MeasuresTableEntry) list.get(0);
			assertEquals("web1 80 NULL +C web1 02/01/2026 10:05", c.getTargetHost() + " " + c.getPortNumber() + " " + c.getSiteName()
					+ " " + c.getInfo() + " " + c.getMsmtHost() + " " + c.getMsmtTime());
			// The measures are the columns after msmt_time, in table order: used, then used_st.
			assertEquals(new ArrayList(List.of("42.5", "LOW")), c.getAllMeasures());
			assertEquals("web1, 80, NULL, web1, +C, 02/01/2026 10:05, 42.5, LOW", c.toCSV());
			// toString separates fields with two spaces and prints the NULL measure as "null".
			assertEquals("web1  80  NULL  web1  +D  02/01/2026 10:10  null  GOOD", list.get(1).toString());
			assertEquals(true, c.toXMLForClient().startsWith("<Entry><TRGT_HOST>web1</TRGT_HOST>"));
		}
		finally
		{
			// The connection is released and the adapter handed back even when an assertion fails.
			db.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(db);
		}
	}
}
