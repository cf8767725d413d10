package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** A scheduled Citrix overview (com.eg.ErCitrixOverviewReportC, throughSchedule): the shipped widget of a section computed from two XenApp servers' rows. */
class ErCitrixOverviewReportCTest
{
	@Test
	void theSectionsWidgetIsComputedFromTheServersRows() throws Exception
	{
		String row = "INSERT INTO CtxXcXDServersTest (trgt_host, port_no, info, msmt_time, load_evaluator_index) VALUES ";
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'ovuser'", "DELETE FROM user_serv WHERE user_id = 'ovuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('OvRole', 'N')", "INSERT INTO user_info (user_id, user_type) VALUES ('ovuser', 'OvRole')",
			"INSERT INTO user_serv VALUES ('ovuser', 'xa1:1494', 'Citrix_XcXenApp_server')", "INSERT INTO user_serv VALUES ('ovuser', 'xa2:1494', 'Citrix_XcXenApp_server')",
			"DROP TABLE IF EXISTS CtxXcXDServersTest", "CREATE TABLE CtxXcXDServersTest (trgt_host varchar(255), port_no varchar(32), site_name varchar(255),"
				+ " msmt_host varchar(255), info varchar(2048), msmt_time datetime, load_evaluator_index float)", row + "('xa1', '1494', '+Server:m1', '2024-03-05 09:00:00', 40)",
			row + "('xa2', '1494', '+Server:m2', '2024-03-05 10:00:00', 60)", row + "('xa2', '1494', '+Summary', '2024-03-05 10:00:00', 99)",
			row + "('xa1', '1494', '+Server:m1', '2024-03-05 13:00:00', 99)"); // after the period
		ReportServletCall call = new ReportServletCall();
		call.run(new jakarta.servlet.http.HttpServlet() { // the scheduler's call: no one signed in on the session
			protected void service(jakarta.servlet.http.HttpServletRequest req, jakarta.servlet.http.HttpServletResponse res)
			{
				com.zenrero.User.logout(req.getSession());
			}
		});
		call.set("throughSchedule", "true").set("uid", "ovuser").set("buttonId", "citrixServer")
			.set("analysisBy", "component").set("er_site", "All").set("er_XenAppComponents", "all").set("inidate", "MM/dd/yyyy")
			.set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("starthr", "08").set("startmin", "00").set("endhr", "12").set("endmin", "00");
		try
		{
			call.run(new ErCitrixOverviewReportC());
		}
		finally
		{
			ReportServletCall.db("DROP TABLE CtxXcXDServersTest"); // the other tests make it as they need it
		}
		assertEquals("/reporter/ErCtxOverviewPrint.jsp", call.attrs.get("forwardedTo"));
		Map widget = (Map) ((Map) call.session.get("allData")).get("citrixServerserverLoad");
		assertEquals(Boolean.TRUE, widget.get("isData"));
		assertEquals("50.0", widget.get("digitalValue"), "the average of both servers' rows in the period (a float, as SQL Server gives it), the summary left out");
		assertEquals(2, ((List) ((Map) call.session.get("selectionDetail")).get("componentList")).size());
	}
}
