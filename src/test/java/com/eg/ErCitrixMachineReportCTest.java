/*
 * Runs the machine report for one site over 08:00 to 12:00 of one day and checks the per-machine
 * rows, the summary and the CSV left in the session. It runs three times: first from a second
 * session with no signed-in user, then as the scheduled user, then again with the same parameters
 * and SaveFormat set to CSV.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The Citrix machine report (com.eg.ErCitrixMachineReportC) of one of two sites over a morning, scheduled, then as CSV. */
class ErCitrixMachineReportCTest
{
	/**
	 * Builds one INSERT for the table. The port is always '80' and every row falls on the same
	 * day, so time sets only the clock part.
	 */
	private static String row(String host, String machine, String time, double load, int sessions, int registered)
	{
		return "INSERT INTO CtxXcXDSBrMachTest VALUES ('" + host + "','80','" + machine + "','2024-03-05 " + time + "'," + load + ","
			+ sessions + "," + registered + ")";
	}

	@Test
	void theMachinesOfTheChosenSiteBusiestFirst() throws Exception
	{
		// The role has all_components 'Y', so machuser sees every component. site2's vm9 is seeded
		// only to show that rows of the site not chosen stay out.
		ReportServletCall.db("DROP TABLE IF EXISTS CtxXcXDSBrMachTest",
			"CREATE TABLE CtxXcXDSBrMachTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime,"
				+ " load_index float, sessions float, registered float)",
			"DELETE FROM user_info WHERE user_id = 'machuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('MachRole', 'Y')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('machuser', 'MachRole')",
			row("site1", "vm1", "09:00:00", 20, 2, 1), row("site1", "vm1", "10:00:00", 40, 5, 1),
			row("site1", "vm2", "09:00:00", 70, 8, 1), row("site1", "vm2", "10:00:00", -1, 0, 0), // unregistered, no load
			row("site2", "vm9", "10:00:00", 99, 9, 1)); // the site not chosen
		ReportServletCall call = new ReportServletCall();
		call.set("throughSchedule", "true").set("userID", "machuser").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024")
			.set("enddate", "03/05/2024").set("starthr", "08").set("startmin", "00").set("endhr", "12").set("endmin", "00")
			.set("er_comptype", "Citrix_XcXenDesktop_Site").set("er_component", "site1:80:Citrix_XcXenDesktop_Site");
		// Copies the parameters under a different session id and remote address. The userID
		// parameter alone must not make this run as machuser.
		ReportServletCall afar = new ReportServletCall(); // the same request from another machine, no one signed in
		afar.params.putAll(call.params);
		afar.sessionId = "machine-afar";
		afar.remoteAddr = "192.0.2.9";
		afar.run(new ErCitrixMachineReportC());
		assertNull(afar.session.get("allData"), "not run as the named user");
		call.run(new ErCitrixMachineReportC());

		assertEquals("/reporter/ErCitrixMachineReportPrint.jsp", call.attrs.get("forwardedTo"));
		Map all = (Map) call.session.get("allData");
		List machines = (List) all.get("MACHINES");
		assertEquals(2, machines.size());
		// vm2 has loads 70 and -1; the -1 is dropped, which gives 70. Sessions 8 and 0 give 8, and
		// being registered in 1 of 2 rows gives 50. Busiest first puts it ahead of vm1.
		assertArrayEquals(new String[] { "vm2", "70.0", "8", "50.0" }, normal((String[]) machines.get(0)), "the unmeasured load left out");
		// vm1: (20 + 40) / 2 = 30, sessions 2 and 5 give 5, and being registered in both rows
		// gives 100.
		assertArrayEquals(new String[] { "vm1", "30.0", "5", "100.0" }, normal((String[]) machines.get(1)));
		Map summary = (Map) all.get("SUMMARY");
		assertEquals("1", summary.get("NOT_ALWAYS_REGISTERED"));
		// The average is (20 + 40 + 70) / 3; both the -1 row and site2's 99 are excluded.
		assertEquals(130.0 / 3, Double.parseDouble((String) summary.get("AVG_LOAD_INDEX")), 0.01);

		call.set("SaveFormat", "CSV");
		call.run(new ErCitrixMachineReportC());
		List csv = (List) call.session.get("ScheduleCSVData");
		assertEquals("vm1", ((Vector) csv.get(csv.size() - 1)).get(0));
	}

	/**
	 * Reparses the two numeric columns, so "30", "30.00" and "30.0" all compare as "30.0".
	 */
	private static String[] normal(String[] row)
	{
		return new String[] { row[0], String.valueOf(Double.parseDouble(row[1])), row[2], String.valueOf(Double.parseDouble(row[3])) };
	}
}
