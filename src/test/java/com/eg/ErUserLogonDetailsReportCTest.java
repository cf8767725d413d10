/*
 * Tests the user logon details report for two component types that share one request shape built
 * by call(). For the Citrix site, the servlet puts a map with sorted details and a duration
 * distribution into the session. It also sets graph attributes and a per-range server count. For
 * the Horizon pod, it sets a JSON answer with per-user data and a summary instead.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;

/** The user logon details (com.eg.ErUserLogonDetailsReportC) of a Citrix site, and of a Horizon pod, over a morning. */
class ErUserLogonDetailsReportCTest
{
	/**
	 * Inserts a logon of the given seconds for site1:80 on 03/05/2024.
	 */
	private static String row(String table, String user, String time, double secs)
	{
		return "INSERT INTO " + table + " VALUES ('site1','80','" + user + "','2024-03-05 " + time + "'," + secs + ")";
	}

	private static ReportServletCall call(String type)
	{
		return new ReportServletCall().set("eruserid", "detailuser").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024")
			.set("enddate", "03/05/2024").set("starthr", "08").set("startmin", "00").set("endhr", "12").set("endmin", "00")
			.set("er_comptype", type).set("er_component", "site1:80:" + type);
	}

	@Test
	void eachLogonItsRangeAndTheSlowestUsers() throws Exception
	{
		String create = " (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, logon_duration float)";
		// The Citrix logons inside 08:00–12:00 are alice 10 s, alice 45 s and bob 130 s. bob's
		// 15:00 logon lies outside and is not counted.
		ReportServletCall.db("DROP TABLE IF EXISTS CtxXcXDSLogonTest", "CREATE TABLE CtxXcXDSLogonTest" + create,
			"DROP TABLE IF EXISTS HznLogonTest", "CREATE TABLE HznLogonTest" + create,
			row("CtxXcXDSLogonTest", "alice", "09:00:00", 10), row("CtxXcXDSLogonTest", "alice", "10:00:00", 45),
			row("CtxXcXDSLogonTest", "bob", "09:30:00", 130), row("CtxXcXDSLogonTest", "bob", "15:00:00", 5), // after the period
			row("HznLogonTest", "carol", "09:00:00", 20), row("HznLogonTest", "carol", "10:00:00", 40));
		ReportServletCall site = call("Citrix_XcXenDesktop_Site");
		site.run(new ErUserLogonDetailsReportC());

		assertEquals("/reporter/ErUserLogonDetailsReportJson.jsp", site.attrs.get("forwardedTo"));
		Map result = (Map) site.session.get("USER_LOGON_REPORT");
		List details = (List) result.get("DETAILS");
		assertEquals(3, details.size());
		assertEquals("bob", ((String[]) details.get(0))[1], "the slowest logon first");
		Map distribution = (Map) result.get("DISTRIBUTION");
		// The ranges are in seconds: 10 falls in 0-30, 45 in 30-60, and 130 in 120- above 120,
		// which leaves 60-120 empty.
		assertEquals(Integer.valueOf(1), distribution.get("0-30"));
		assertEquals(Integer.valueOf(1), distribution.get("30-60"));
		assertEquals(Integer.valueOf(0), distribution.get("60-120"));
		assertEquals(Integer.valueOf(1), distribution.get("120-"));
		// The top graph orders users slowest first, and the distribution graph lists the counts in
		// range order.
		assertEquals("bob,alice", ((Map) site.attrs.get("topGraph")).get("barLabels"));
		assertEquals("1,1,0,1", ((Map) site.attrs.get("distributionGraph")).get("sampleValues_0"));
		// The one logon over 120 s is counted against its server, keyed host:port.
		assertEquals(Integer.valueOf(1), ((Map) ((Map) site.attrs.get("RangeServerPair")).get("120-")).get("site1:80"));

		ReportServletCall pod = call("Horizon_Pod");
		pod.run(new ErUserLogonDetailsReportC());
		JSONObject answer = (JSONObject) pod.attrs.get("USER_LOGON_REPORT_POD");
		assertEquals("carol", answer.getJSONArray("data").getJSONObject(0).getString("user"));
		// carol's two pod logons average (20 + 40)/2 = 30 seconds.
		assertEquals(30.0, answer.getJSONObject("summary").getDouble("avgLogonDuration"), 1e-9);
	}
}
