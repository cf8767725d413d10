/*
 * Seeds one measure table and its descriptor rows for two components, then runs ErSnapshotC twice
 * on the same ReportServletCall. The first run uses option snap and reads the last value of each
 * descriptor in the window. The second uses option data and reads every value in that window. The
 * window is the single day of startdate and enddate, hours 08 to 12, parsed with the inidate
 * pattern. Only the option changes between the runs, so both cover the same component, test and
 * period.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The snapshot report (com.eg.ErSnapshotC) of a component's test over a morning: its snapshot and its measure data. */
class ErSnapshotCTest
{
	@Test
	void theLastValuesOfEachDescriptorAndTheirData() throws Exception
	{
		// Dropping and recreating the table, and deleting only this test's metatest rows, gives
		// each run the same five rows. Descriptors are stored with a leading "+" and are expected
		// back without it, as C and D.
		ReportServletCall.db("DROP TABLE IF EXISTS SnapDiskTest",
			"CREATE TABLE SnapDiskTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, disk_busy float)",
			"DELETE FROM metatest WHERE test_name = 'SnapDiskTest'",
			"INSERT INTO metatest (comp_name, comp_type, test_name, info) VALUES ('snap1', 'Generic', 'SnapDiskTest', '+C')",
			"INSERT INTO metatest (comp_name, comp_type, test_name, info) VALUES ('snap1', 'Generic', 'SnapDiskTest', '+D')",
			"INSERT INTO SnapDiskTest VALUES ('snap1','NULL','+C','2024-03-05 09:00:00',10)",
			"INSERT INTO SnapDiskTest VALUES ('snap1','NULL','+C','2024-03-05 10:00:00',40)",
			"INSERT INTO SnapDiskTest VALUES ('snap1','NULL','+D','2024-03-05 09:30:00',5)",
			"INSERT INTO SnapDiskTest VALUES ('snap1','NULL','+C','2024-03-05 13:00:00',99)", // after the period
			"INSERT INTO SnapDiskTest VALUES ('snap2','NULL','+C','2024-03-05 10:00:00',70)"); // another component

		// er_component is component and type joined by ':'. Only snap1 is chosen, so snap2's row
		// at 10:00 must stay out.
		ReportServletCall call = new ReportServletCall().set("option", "snap").set("er_component", "snap1:Generic").set("er_test", "SnapDiskTest")
			.set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("starthr", "08").set("endhr", "12");
		call.run(new ErSnapshotC());

		assertEquals("/reporter/ErSnapshot.jsp", call.attrs.get("forwardedTo"));
		Vector rows = (Vector) ((Hashtable) call.attrs.get("snapData")).get("SnapDiskTest");
		// C has three rows: 09:00 (10) and 10:00 (40) fall in the window, and 13:00 (99) is after
		// endhr 12. D has one row at 09:30 (5). That gives two rows, C first.
		assertEquals(2, rows.size(), "C and D");
		assertArrayEquals(new String[] { "C", "disk_busy", "40.0", "03/05/2024 10:00:00" }, (String[]) rows.get(0), "C's last value in the period");
		assertEquals("5.0", ((String[]) rows.get(1))[2]);

		call.set("option", "data");
		call.run(new ErSnapshotC());
		assertEquals("/reporter/ErMeasureData.jsp", call.attrs.get("forwardedTo"));
		// The key is descriptor and measure joined by '#'. It maps each of C's two in-window
		// times, written in the inidate pattern, to its value as text.
		Hashtable c = (Hashtable) ((Hashtable) call.attrs.get("reportData")).get("C#disk_busy");
		assertEquals(2, c.size());
		assertEquals("10.0", c.get("03/05/2024 09:00:00"));
		// The x axis holds the distinct in-window times of either descriptor: 09:00, 09:30 and
		// 10:00, three in all.
		assertEquals(3, ((Vector) ((Hashtable) call.attrs.get("xdates")).get("SnapDiskTest")).size());
	}
}
