/*
 * Drives ErStartBackGroundReportC through three savereport modes on emptied one-time schedule
 * tables. save records a named background report for the user and forwards to the servlet named by
 * servletName. search lists the user's reports of one kind. generateReport opens one of them by
 * its id. Each step feeds the next: search returns the rows that save made, and generateReport
 * takes the id read from the search result.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A report put in the background (com.eg.ErStartBackGroundReportC), listed for its user and opened from the list. */
class ErStartBackGroundReportCTest
{
	@Test
	void theReportIsKeptListedAndOpened() throws Exception
	{
		// Both schedule tables are emptied, so the counts and statuses below see only the reports
		// this test saves.
		ReportServletCall.db("DELETE FROM onetime_schedule_info", "DELETE FROM onetime_schedule_detail");
		ReportServletCall call = new ReportServletCall();
		call.set("savereport", "save").set("userID", "bguser").set("er_bgreportfrom", "CitrixConnectionDetail").set("bg_reportname", "Morning")
			.set("servletName", "com.eg.ErCitrixConnectionDetailReportC").set("er_reportgenration", "background").set("er_timeline", "Any")
			.set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("starthr", "08").set("startmin", "00")
			.set("endhr", "12").set("endmin", "00");
		call.run(new ErStartBackGroundReportC());
		assertEquals("success", call.attrs.get("status"));
		// The forward is "/servlet/" followed by the servletName parameter.
		assertEquals("/servlet/com.eg.ErCitrixConnectionDetailReportC", call.attrs.get("forwardedTo"));
		call.run(new ErStartBackGroundReportC());
		// The second run repeats every parameter of the first, name included, so the same user
		// gets a second report called Morning and the status is expected to be duplicate.
		assertEquals("duplicate", call.attrs.get("status"), "a second report of the same name");
		call.set("bg_reportname", "Noon").run(new ErStartBackGroundReportC());
		assertEquals("success", call.attrs.get("status"));

		// The search is a fresh call with only the mode, the user and the report kind; it has no
		// name and no period.
		ReportServletCall list = new ReportServletCall().set("savereport", "search").set("userID", "bguser").set("er_bgreportfrom",
			"CitrixConnectionDetail");
		list.run(new ErStartBackGroundReportC());
		assertEquals(ErStartBackGroundReportC.LIST_PAGE, list.attrs.get("forwardedTo"));
		// LIST_PAGE must exist as a file under src/main/webapp, so renaming the JSP without
		// updating the constant fails here.
		assertTrue(new java.io.File("src/main/webapp" + ErStartBackGroundReportC.LIST_PAGE).isFile());
		List rows = (List) list.attrs.get("bgReports");
		assertEquals(2, rows.size());
		// Noon and Morning are listed, with Morning expected at index 1. The fields read are index
		// 0 for the id, 1 for the name and 3 for the status.
		List row = (List) rows.get(1);
		assertEquals("Morning", row.get(1));
		assertNotEquals(row.get(0), ((List) rows.get(0)).get(0), "each report its own id");
		assertEquals("Submitted", row.get(3));

		// The id comes from the search row and the name is passed with it. The open is expected to
		// forward to the servlet stored at save time and to move Morning's status from Submitted
		// to Completed.
		ReportServletCall open = new ReportServletCall().set("savereport", "generateReport").set("userID", "bguser")
			.set("er_bgid", (String) row.get(0)).set("er_bgname", "Morning");
		open.run(new ErStartBackGroundReportC());
		assertEquals("/servlet/com.eg.ErCitrixConnectionDetailReportC", open.attrs.get("forwardedTo"));
		assertEquals("Completed", ReportServletCall.rows("SELECT onetime_status FROM onetime_schedule_info WHERE onetime_bgreport_name = 'Morning'")
			.get(0)[0]);
	}
}
