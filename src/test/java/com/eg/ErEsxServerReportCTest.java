/*
 * Runs the guest report for one virtual server over 08:00 to 12:00 and checks each guest's average
 * and the server's average.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The guest report of com.eg.ErEsxServerReportC: the average of each guest of a virtual server over a morning. */
class ErEsxServerReportCTest
{
	@Test
	void eachGuestsAverageAndTheServersAverage() throws Exception
	{
		// Each info value names a guest. The -1 row and the 18:00 row must not count.
		ReportServletCall.db("DROP TABLE IF EXISTS EsxGuestTest",
			"CREATE TABLE EsxGuestTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, powered_on float)",
			"INSERT INTO EsxGuestTest VALUES ('esx1','NULL','+vm1','2024-03-05 09:00:00',10)",
			"INSERT INTO EsxGuestTest VALUES ('esx1','NULL','+vm1','2024-03-05 10:00:00',30)",
			"INSERT INTO EsxGuestTest VALUES ('esx1','NULL','+vm2','2024-03-05 09:00:00',60)",
			"INSERT INTO EsxGuestTest VALUES ('esx1','NULL','+vm2','2024-03-05 10:00:00',-1)", // not measured
			"INSERT INTO EsxGuestTest VALUES ('esx1','NULL','+vm1','2024-03-05 18:00:00',90)"); // after the period

		// Component grouping names a single server as host:port:type, and that same string keys
		// both the guest map and the average map.
		ReportServletCall call = new ReportServletCall().set("er_comptype", "VmEsx_i_server").set("select_group", "Component")
			.set("select_groupName", "esx1:NULL:VmEsx_i_server").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024")
			.set("starthr", "08").set("endhr", "12");
		call.run(new ErEsxServerReportC());

		assertEquals("/reporter/ErEsxReport.jsp", call.attrs.get("forwardedTo"));
		Map guests = (Map) ((Map) call.attrs.get("guestMap")).get("esx1:NULL:VmEsx_i_server");
		// vm1: (10 + 30) / 2 = 20, with the 90 at 18:00 left out.
		assertEquals(20.0, Double.parseDouble((String) ((Map) guests.get("vm1")).get("EsxGuestTest:powered_on")), 1e-9);
		// vm2: only the 60 counts, because the -1 row is dropped.
		assertEquals(60.0, Double.parseDouble((String) ((Map) guests.get("vm2")).get("EsxGuestTest:powered_on")), 1e-9);
		Map server = (Map) ((Map) call.attrs.get("hashAvg")).get("esx1:NULL:VmEsx_i_server");
		// Averaging the two guest averages gives 40, whereas averaging the three rows 10, 30 and
		// 60 would give 33.3.
		assertEquals(40.0, Double.parseDouble((String) server.get("EsxGuestTest:powered_on")), 1e-9, "the average of 20 and 60");
	}
}
