package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The infrastructure health report (com.eg.ErInfrastructureHealthReportC): its period kept for its pages, and the pages it forwards to. */
class ErInfrastructureHealthReportCTest
{
	@Test
	void thePeriodGoesToItsPages() throws Exception
	{
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'ihuser'", "INSERT INTO user_role (role_name, all_components) VALUES ('IhRole', 'N')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('ihuser', 'IhRole')");
		ReportServletCall call = new ReportServletCall().set("eruserid", "ihuser").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024")
			.set("starthr", "08").set("startmin", "00").set("enddate", "03/05/2024").set("endhr", "12").set("endmin", "00").set("timefrom", "00")
			.set("minfrom", "00").set("timeto", "24").set("minto", "00").set("er_comptype", "Web").set("er_excwe", "No");
		call.run(new ErInfrastructureHealthReportC());
		assertEquals("/reporter/ErInfrastructureHealthReportJSON.jsp", call.attrs.get("forwardedTo"));
		Map report = (Map) call.session.get("INFRASTRUCTURE_HEALTH_REPORT");
		assertEquals(4 * 3600 * 1000L, ((Number) report.get("Total_report_Duration")).longValue());
		call.set("throughSchedule", "true").run(new ErInfrastructureHealthReportC());
		assertEquals("/reporter/ErInfrastructureHealthReportPrint.jsp", call.attrs.get("forwardedTo"));
		for (String page : new String[] { "ErInfrastructureHealthReport.jsp", "ErInfrastructureHealthReportJSON.jsp", "ErInfrastructureHealthReportPrint.jsp" })
			assertTrue(new File("src/main/webapp/reporter/" + page).isFile(), page);
	}
}
