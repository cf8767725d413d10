/*
 * Fills a table with the logons of two sites, gives a user a role that covers all components, and
 * runs the logon summary report three ways over one morning from 08:00 to 12:00: scheduled for
 * site1, scheduled as CSV, and submitted by the signed-in user and then downloaded as CSV. The
 * site1 rows in the period are alice with 10 and 30 and bob with 50. That gives three logons, two
 * users, an average of (10+30+50)/3=30 and a maximum of 50.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The user logon summary (com.eg.ErUserLogonSummaryReportC) of one of two Citrix sites over a morning, then its CSV. */
class ErUserLogonSummaryReportCTest
{
	/**
	 * Builds one insert with port 80, the fixed day plus the given time, and the duration. The
	 * double is joined as text, so 10 becomes 10.0.
	 */
	private static String row(String host, String user, String time, double secs)
	{
		return "INSERT INTO CtxXcXDSLogonTest VALUES ('" + host + "','80','" + user + "','2024-03-05 " + time + "'," + secs + ")";
	}

	@Test
	void theLogonsOfTheChosenSiteInThePeriodAndTheirCsv() throws Exception
	{
		ReportServletCall.db("DROP TABLE IF EXISTS CtxXcXDSLogonTest",
			"CREATE TABLE CtxXcXDSLogonTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, logon_duration float)",
			"DELETE FROM user_info WHERE user_id = 'logonuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('LogonRole', 'Y')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('logonuser', 'LogonRole')",
			row("site1", "alice", "09:00:00", 10), row("site1", "alice", "10:00:00", 30), row("site1", "bob", "09:30:00", 50),
			row("site1", "carol", "10:30:00", -1), // not measured
			row("site1", "bob", "15:00:00", 90), // after the period
			row("site2", "dave", "10:00:00", 70)); // the site not chosen
		ReportServletCall call = new ReportServletCall();
		// The component is host:port:type, so it matches the site1 rows on port 80 and leaves out
		// site2.
		call.set("throughSchedule", "true").set("uid", "logonuser").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024")
			.set("enddate", "03/05/2024").set("starthr", "08").set("startmin", "00").set("endhr", "12").set("endmin", "00")
			.set("er_comptype", "Citrix_XcXenDesktop_Site").set("er_component", "site1:80:Citrix_XcXenDesktop_Site");
		ReportServletCall afar = new ReportServletCall(); // the same request from another machine, no one signed in
		afar.params.putAll(call.params);
		afar.sessionId = "logon-afar";
		afar.remoteAddr = "192.0.2.9";
		// The copy has the same parameters, including throughSchedule and uid, but its own session
		// id and remote address. The run is expected to throw and to leave allData unset in that
		// session.
		assertThrows(NullPointerException.class, () -> afar.run(new ErUserLogonSummaryReportC()), "no user to run it as");
		assertNull(afar.session.get("allData"));
		call.run(new ErUserLogonSummaryReportC());

		assertEquals("/reporter/ErUserLogonSummaryPrint.jsp", call.attrs.get("forwardedTo"));
		Map all = (Map) call.session.get("allData");
		Map summary = (Map) all.get("SUMMARY");
		assertEquals("3", summary.get("TOTAL_LOGONS"));
		assertEquals("2", summary.get("UNIQUE_USERS"));
		assertEquals(30.0, Double.parseDouble((String) summary.get("AVG_LOGON_DURATION")), 1e-9);
		assertEquals(50.0, Double.parseDouble((String) summary.get("MAX_LOGON_DURATION")), 1e-9);
		List users = (List) all.get("USERS");
		assertEquals("bob", ((String[]) users.get(0))[0], "the slowest average first");
		assertEquals(20.0, Double.parseDouble(((String[]) users.get(1))[2]), 1e-9, "alice's average of 10 and 30");

		// as CSV, scheduled
		call.set("scheduleMailFormat", "CSV");
		call.run(new ErUserLogonSummaryReportC());
		List csv = (List) call.session.get("ScheduleCSVData");
		// The last two CSV rows are the user rows in the same order as USERS: bob, with an average
		// of 50, before alice, with an average of 20.
		assertEquals("bob", ((Vector) csv.get(csv.size() - 2)).get(0));
		assertEquals("alice", ((Vector) csv.get(csv.size() - 1)).get(0));

		// submitted by the signed-in user, then downloaded as CSV
		com.zenrero.UserRegistry.getInstance().login("report-session", new zenrero.reporter.ErUserData("logonuser", false).getUser("logonuser"),
			"127.0.0.1", null);
		ReportServletCall byUser = new ReportServletCall();
		byUser.params.putAll(call.params);
		byUser.params.remove("throughSchedule");
		byUser.params.remove("scheduleMailFormat");
		byUser.set("isReptSubmit", "true").run(new ErUserLogonSummaryReportC());
		// isReptSubmit is removed, so the second request on the same object carries er_view=CSV on
		// top of the report parameters.
		byUser.params.remove("isReptSubmit");
		byUser.set("er_view", "CSV").run(new ErUserLogonSummaryReportC());
		assertEquals("/servlet/zenrero.reporter.SaveInCSVFormat", byUser.attrs.get("forwardedTo"));
		List rows = (List) byUser.session.get("list");
		assertEquals("alice", ((Vector) rows.get(rows.size() - 1)).get(0));
	}
}
