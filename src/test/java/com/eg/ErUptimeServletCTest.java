package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** The uptime report (com.eg.ErUptimeServletC) of one of two SQL servers over a morning with a 30-minute downtime. */
class ErUptimeServletCTest
{
	@Test
	void aHalfHourDownInFourHoursIsTwelveAndAHalfPercent() throws Exception
	{
		ReportServletCall.db("DROP TABLE IF EXISTS SqlUptimeTest", "DROP TABLE IF EXISTS SqlUptimeTest_DDD",
			"CREATE TABLE SqlUptimeTest (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, uptime float)",
			"CREATE TABLE SqlUptimeTest_DDD (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, measure varchar(64),"
				+ " shutdowndate datetime, rebooteddate datetime, duration float, maintenance varchar(8))",
			"INSERT INTO SqlUptimeTest VALUES ('db01','1433','x','2024-03-05 11:00:00',90)",
			"INSERT INTO SqlUptimeTest VALUES ('db02','1433','x','2024-03-05 11:00:00',900)",
			"INSERT INTO SqlUptimeTest_DDD VALUES ('db01','1433','x','2024-03-05 09:35:00','Has_restarted','2024-03-05 09:00:00','2024-03-05 09:30:00',30,'no')",
			"INSERT INTO SqlUptimeTest_DDD VALUES ('db02','1433','x','2024-03-05 10:05:00','Has_restarted','2024-03-05 09:00:00','2024-03-05 10:00:00',60,'no')",
			"DELETE FROM user_info WHERE user_id = 'uptimeuser'",
			"INSERT INTO user_info (user_id) VALUES ('uptimeuser')");
		ReportServletCall call = new ReportServletCall().set("eruserid", "uptimeuser").set("templateFor", "SQL_UPTIME")
			.set("er_compType", "MS_sql_server").set("er_option", "Component").set("er_component", "db01:1433:MS_sql_server")
			.set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("er_timeline", "Any")
			.set("er_stdate", "03/05/2024").set("er_sthr", "08").set("er_stmin", "00").set("er_enddate", "03/05/2024").set("er_endhr", "12")
			.set("er_endmin", "00").set("timefrom", "00").set("minfrom", "00").set("timeto", "24").set("minto", "00");
		call.run(new ErUptimeServletC());

		assertEquals("/reporter/ErUptimeReport.jsp", call.attrs.get("forwardedTo"));
		Map result = (Map) call.attrs.get("UPTIME_RESULT_MAP");
		JSONArray summary = (JSONArray) result.get("summaryAry");
		assertEquals("87.50", summary.getJSONObject(0).get("data"), "uptime %");
		assertEquals("12.50", summary.getJSONObject(1).get("data"), "downtime %");
		assertEquals("1", summary.getJSONObject(2).get("data"), "restarts");

		// a week to today: today's downtime is in today's bar
		String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
		String sqlToday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		ReportServletCall.db("INSERT INTO SqlUptimeTest_DDD VALUES ('db01','1433','x','" + sqlToday + " 00:45:00','Has_restarted','" + sqlToday
			+ " 00:10:00','" + sqlToday + " 00:40:00',30,'no')");
		String before = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date(System.currentTimeMillis() - 3 * 86400000L));
		call.set("er_stdate", before).set("startdate", before).set("er_enddate", today).set("enddate", today).set("er_endhr", "00")
			.set("er_endmin", "50");
		call.run(new ErUptimeServletC());
		JSONObject bars = (JSONObject) ((Map) call.attrs.get("UPTIME_RESULT_MAP")).get("barChartObj");
		JSONArray down = bars.getJSONArray("DataSet").getJSONObject(1).getJSONArray("data");
		assertEquals(60.0, down.getJSONObject(down.size() - 1).getDouble("y"), 0.01, "30 of today's 50 minutes");
	}

	/** An uptime schedule shown from the schedule list runs the uptime servlet, not a page of its name. */
	@Test
	void anUptimeScheduleIsShownThroughItsServlet() throws Exception
	{
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'uptimeuser'", "INSERT INTO user_info (user_id) VALUES ('uptimeuser')");
		java.util.HashMap details = new java.util.HashMap();
		details.put("er_rtype", "uptime");
		details.put("er_trgttype", "Uptime");
		details.put("templateFor", "SQL_UPTIME");
		zenrero.reporter.ErScheduleTask task = new zenrero.reporter.ErScheduleTask(0, "uptimeuser", "Uptime of db01", "Daily#06:00", "None",
			"ann@example.com", details, "no");
		task.save();
		zenrero.reporter.ErUserData user = new zenrero.reporter.ErUserData("uptimeuser", false);
		com.zenrero.UserRegistry.getInstance().login("report-session", user.getUser("uptimeuser"), "127.0.0.1", null);
		ReportServletCall call = new ReportServletCall().set("cmd", "Show").set("id", String.valueOf(task.getScheduleId()));
		call.session.put("UBean", user);
		call.run(new ErSchedulerC());
		assertEquals("/servlet/com.eg.ErUptimeServletC", call.attrs.get("forwardedTo"));
	}
}
