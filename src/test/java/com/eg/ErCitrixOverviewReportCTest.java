/*
 * Checks the overview report's server-load widget in two ways: as a scheduled run on behalf of the
 * user named by uid, and as a signed-in user's tab request followed by a CSV download. servers()
 * gives the user a role limited to two servers and seeds their rows, and each test drops that
 * table in finally. The widget is stored under buttonId plus the panel name: in the session for
 * scheduled runs and in the request attributes for er_view=submit.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** A scheduled Citrix overview (com.eg.ErCitrixOverviewReportC, throughSchedule): the shipped widget of a section computed from two XenApp servers' rows. */
class ErCitrixOverviewReportCTest
{
	/** The user's role and its two XenApp servers, and their rows of a morning. */
	static void servers(String user) throws Exception
	{
		// Only these columns are filled, so site_name and msmt_host stay null.
		String row = "INSERT INTO CtxXcXDServersTest (trgt_host, port_no, info, msmt_time, load_evaluator_index) VALUES ";
		// all_components 'N' limits the user to its user_serv entries, xa1:1494 and xa2:1494. The
		// +Summary row and the 13:00 row are seeded so that they must not be counted.
		ReportServletCall.db("DELETE FROM user_serv WHERE user_id = '" + user + "'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('OvRole', 'N')", "UPDATE user_info SET user_type = 'OvRole' WHERE user_id = '" + user + "'",
			"INSERT INTO user_serv VALUES ('" + user + "', 'xa1:1494', 'Citrix_XcXenApp_server')", "INSERT INTO user_serv VALUES ('" + user + "', 'xa2:1494', 'Citrix_XcXenApp_server')",
			"DROP TABLE IF EXISTS CtxXcXDServersTest", "CREATE TABLE CtxXcXDServersTest (trgt_host varchar(255), port_no varchar(32), site_name varchar(255),"
				+ " msmt_host varchar(255), info varchar(2048), msmt_time datetime, load_evaluator_index float)", row + "('xa1', '1494', '+Server:m1', '2024-03-05 09:00:00', 40)",
			row + "('xa2', '1494', '+Server:m2', '2024-03-05 10:00:00', 60)", row + "('xa2', '1494', '+Summary', '2024-03-05 10:00:00', 99)",
			row + "('xa1', '1494', '+Server:m1', '2024-03-05 13:00:00', 99)"); // after the period
	}

	@Test
	void theSectionsWidgetIsComputedFromTheServersRows() throws Exception
	{
		// ovuser starts with no user_type; servers() then gives it OvRole.
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'ovuser'", "INSERT INTO user_info (user_id) VALUES ('ovuser')");
		servers("ovuser");
		ReportServletCall call = new ReportServletCall();
		// Signs out the call's session first, so the report finds no signed-in user and has only
		// uid to go on.
		call.run(new jakarta.servlet.http.HttpServlet() { // the scheduler's call: no one signed in on the session
			protected void service(jakarta.servlet.http.HttpServletRequest req, jakarta.servlet.http.HttpServletResponse res)
			{
				com.zenrero.User.logout(req.getSession());
			}
		});
		call.set("throughSchedule", "true").set("uid", "ovuser").set("buttonId", "citrixServer")
			.set("analysisBy", "component").set("er_site", "All").set("er_XenAppComponents", "all").set("inidate", "MM/dd/yyyy")
			.set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("starthr", "08").set("startmin", "00").set("endhr", "12").set("endmin", "00");
		// Sends the same parameters from another session and address; this run must not act as
		// ovuser.
		ReportServletCall afar = new ReportServletCall(); // the same request from another machine, no one signed in
		afar.params.putAll(call.params);
		afar.sessionId = "overview-afar";
		afar.remoteAddr = "192.0.2.9";
		try
		{
			afar.run(new ErCitrixOverviewReportC());
			assertNull(afar.session.get("allData"), "not run as the named user");
			call.run(new ErCitrixOverviewReportC());
		}
		finally
		{
			// Dropping the table in finally removes it even when a run throws.
			ReportServletCall.db("DROP TABLE CtxXcXDServersTest"); // the other tests make it as they need it
		}
		assertEquals("/reporter/ErCtxOverviewPrint.jsp", call.attrs.get("forwardedTo"));
		Map widget = (Map) ((Map) call.session.get("allData")).get("citrixServerserverLoad");
		assertEquals(Boolean.TRUE, widget.get("isData"));
		// The two values counted are 40 from xa1 at 09:00 and 60 from xa2 at 10:00; both 99s fall
		// out.
		assertEquals("50.0", widget.get("digitalValue"), "the average of both servers' rows in the period, the summary left out");
		// componentList holds the two servers the role allows.
		assertEquals(2, ((List) ((Map) call.session.get("selectionDetail")).get("componentList")).size());
	}

	/** A signed-in user's overview: the page asks a tab's widget (er_view=submit), then the CSV of what it was given. */
	@Test
	void aTabsWidgetAnswersThenDownloadsAsCsv() throws Exception
	{
		// servers() is given the installed admin's id, so that admin's role gets the two servers
		// and their rows.
		servers(ManagerWebApp.installAdmin("ovadmin"));
		ReportServletCall call = new ReportServletCall().signIn("ovadmin", "Pa55word");
		call.set("er_view", "submit").set("buttonId", "citrixServer").set("panelName", "serverLoad").set("analysisBy", "component").set("er_site", "All")
			.set("er_XenAppComponents", "all").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("starthr", "08")
			.set("startmin", "00").set("endhr", "12").set("endmin", "00");
		try
		{
			call.run(new ErCitrixOverviewReportC());
			// A submit run puts allData in the request attributes rather than the session.
			assertEquals("50.0", ((Map) ((Map) call.attrs.get("allData")).get("citrixServerserverLoad")).get("digitalValue"));
			// Switches the same call to er_view=CSV, which forwards to the CSV servlet instead of
			// a page.
			call.set("er_view", "CSV").run(new ErCitrixOverviewReportC());
			assertEquals("/servlet/zenrero.reporter.SaveInCSVFormat", call.attrs.get("forwardedTo"));
		}
		finally
		{
			// Signing out in finally ends the admin's session even when an assertion fails.
			call.run(new jakarta.servlet.http.HttpServlet() {
				protected void service(jakarta.servlet.http.HttpServletRequest req, jakarta.servlet.http.HttpServletResponse res)
				{
					com.zenrero.User.logout(req.getSession());
				}
			}); // signed out
			ReportServletCall.db("DROP TABLE CtxXcXDServersTest");
		}
		// The session list holds the widget key, its headings and its values, which are the rows
		// the CSV is built from.
		assertEquals("[citrixServerserverLoad, [Average load evaluator index], [50.0]]", call.session.get("list").toString());
	}
}
