/*
 * Runs the physical servers resources report over two servers for 08:00 to 12:00 through
 * ReportServletCall, first for the page and then for its CSV. CPU comes from SystemTest and memory
 * from OSMemoryTest. The session map PHYSICAL_SERVERS_RESOURCES and the page's JSON are checked. A
 * second run with only isCsvRequest and the criterion then forwards to the CSV saver with the rows
 * built from that session map.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** The physical servers resources report (com.eg.ErPhysicalServersResourcesReportC) of two servers over a morning, then its CSV. */
class ErPhysicalServersResourcesReportCTest
{
	@Test
	void theAverageAndMaximumOfEachServersResources() throws Exception
	{
		// phy1 has CPU 20 and 40 in the window and 100 after it, phy2 one CPU row of 60, and only
		// phy1 has a memory row, under the info '+'.
		ReportServletCall.db("DROP TABLE IF EXISTS SystemTest", "DROP TABLE IF EXISTS OSMemoryTest",
			"CREATE TABLE SystemTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, cpu_utilization float)",
			"CREATE TABLE OSMemoryTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, memory_utilization float)",
			"INSERT INTO SystemTest VALUES ('phy1','NULL','+Summary','2024-03-05 09:00:00',20)",
			"INSERT INTO SystemTest VALUES ('phy1','NULL','+Summary','2024-03-05 10:00:00',40)",
			"INSERT INTO SystemTest VALUES ('phy1','NULL','+Summary','2024-03-05 16:00:00',100)", // after the period
			"INSERT INTO SystemTest VALUES ('phy2','NULL','+Summary','2024-03-05 09:00:00',60)",
			"INSERT INTO OSMemoryTest VALUES ('phy1','NULL','+','2024-03-05 09:00:00',55)");

		// er_component carries two values, and Max selects which statistic the page shows.
		ReportServletCall call = new ReportServletCall().set("er_component", "phy1:Generic", "phy2:Generic").set("er_criteria", "Max")
			.set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("starthr", "08").set("endhr", "12");
		call.run(new ErPhysicalServersResourcesReportC());

		Map result = (Map) call.session.get("PHYSICAL_SERVERS_RESOURCES");
		Map avg = (Map) ((Map) ((Map) result.get("Avg")).get("SystemTest|CPU_UTILIZATION")).get("phy1:NULL");
		// (20 + 40) / 2 = 30; trailing .0 digits are stripped so 30 and 30.0 compare alike.
		assertEquals("30", String.valueOf(avg.get("+Summary")).replaceAll("\\.0+$", ""), "the average of 20 and 40");
		JSONObject page = JSONObject.fromObject(call.written.toString().trim());
		assertEquals("Max", page.getString("criteria"));
		JSONArray rows = page.getJSONArray("rows");
		assertEquals(3, rows.size(), "phy1 Summary and +, phy2 Summary");
		// Row 1 is phy1's Summary: CPU maximum 40, and '-' for memory, which has no Summary row.
		assertEquals("[\"phy1:NULL\",\"Summary\",\"40\",\"-\"]", rows.getJSONArray(1).toString().replace(".00", "").replace(".0\"", "\""));

		// Only the CSV flag and the criterion remain, so the rows must come from the session.
		call.params.clear();
		call.set("isCsvRequest", "true").set("er_criteria", "Max");
		call.run(new ErPhysicalServersResourcesReportC());
		assertEquals("/servlet/zenrero.reporter.SaveInCSVFormat", call.attrs.get("forwardedTo"));
		List csv = (List) call.session.get("list");
		assertEquals(5, csv.size(), "title, heading and three rows");
		// Row 4, the last, is phy2's Summary with its CPU maximum of 60 in column 2.
		assertEquals("60", String.valueOf(((Vector) csv.get(4)).get(2)).replaceAll("\\.0+$", ""));
	}
}
