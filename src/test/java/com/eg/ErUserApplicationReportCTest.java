/*
 * Tests the user application report on sessions already stored in user_application_details. It
 * builds five rows on one day and one row on the next, then asks for the top two applications by
 * CPU between 08:00 and 12:00. The result list in the session holds one entry per application.
 * Each entry has a data list read by position and a child map of sub-applications, and each child
 * has its own data and per-session children.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The user application report (com.eg.ErUserApplicationReportC) of a server's stored sessions, top applications by CPU. */
class ErUserApplicationReportCTest
{
	/**
	 * Builds one details row for srv1:80 that ends at 11:00 on 03/05/2024. Only the user,
	 * application, child, start, CPU and maximum virtual memory vary between rows.
	 */
	private static String row(String user, String app, String child, String start, double cpu, double vmMax)
	{
		return "INSERT INTO user_application_details VALUES ('srv1','80','" + user + "','2024-03-05 " + start + "','2024-03-05 11:00:00','" + app + "','"
			+ child + "',2," + cpu + ",10,100," + vmMax + ")";
	}

	@Test
	void theTopApplicationsByCpuWithTheirChildrenAndSessions() throws Exception
	{
		// CPU values: Chrome 90; Office 10, 30 and 50 across winword and excel; Notepad 1. With
		// er_top=2, Chrome and Office rank first and Notepad drops out.
		ReportServletCall.db("DELETE FROM user_application_details",
			row("alice", "Office", "winword", "09:00:00", 10, 200), row("bob", "Office", "winword", "09:30:00", 30, 500),
			row("bob", "Office", "excel", "09:30:00", 50, 300), row("alice", "Chrome", "Chrome", "09:00:00", 90, 100),
			row("carol", "Notepad", "Notepad", "09:00:00", 1, 1),
			"INSERT INTO user_application_details VALUES ('srv1','80','dave','2024-03-06 09:00:00','2024-03-06 10:00:00','Paint','Paint',1,99,1,1,1)"); // after
		ReportServletCall call = new ReportServletCall().set("eruserid", "appuser").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024")
			.set("enddate", "03/05/2024").set("starthr", "08").set("startmin", "00").set("endhr", "12").set("endmin", "00")
			.set("er_comptype", "Citrix_XcXenDesktop_Site").set("er_component", "srv1:80:Citrix_XcXenDesktop_Site").set("er_top", "2")
			.set("er_detailsBasedOn", "cpu");
		call.run(new ErUserApplicationReportC());

		assertEquals("/reporter/ErUserApplicationJson.jsp", call.attrs.get("forwardedTo"));
		List results = (List) call.session.get("USER_APPLICATION_RESULT_MAP");
		assertEquals(2, results.size(), "the top two");
		List chrome = (List) ((Map) results.get(0)).get("data");
		assertEquals("Chrome", chrome.get(0));
		Map office = (Map) results.get(1);
		List data = (List) office.get("data");
		// Office's average CPU is (10 + 30 + 50)/3 = 30, its largest virtual memory maximum is 500
		// from bob's winword, and its session count is 3.
		assertEquals(30.0, Double.parseDouble((String) data.get(2)), 1e-9, "the average CPU of its three sessions");
		assertEquals(500.0, Double.parseDouble((String) data.get(5)), 1e-9);
		assertEquals("3", data.get(6));
		Map winword = (Map) ((Map) office.get("child")).get("winword");
		// winword alone averages (10 + 30)/2 = 20 over alice's and bob's sessions.
		assertEquals(20.0, Double.parseDouble((String) ((List) winword.get("data")).get(2)), 1e-9);
		assertEquals(2, ((Map) winword.get("child")).size(), "its two sessions");
	}
}
