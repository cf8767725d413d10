/*
 * Checks the infrastructure health report built from problem intervals in alarm_history_summary:
 * each component's health percentage, each measure's problem time and intervals, and a chart of
 * the values of descriptors that had problems. Each test writes a type-to-group and a
 * group-to-measure mapping into eg_report.ini, runs the servlet, and writes the shipped bytes back
 * in finally. Only problems of a measure mapped into the type's group count.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The infrastructure health report (com.eg.ErInfrastructureHealthReportC): each component's health and each measure's problem time from the problems of the period. */
class ErInfrastructureHealthReportCTest
{
	@Test
	void eachComponentsHealthComesFromItsProblems() throws Exception
	{
		// ih1 gets one hour of HttpTest problems; ih2 gets thirty minutes of HttpTest and two
		// hours of DiskTest.
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'ihuser'", "DELETE FROM user_serv WHERE user_id = 'ihuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('IhRole', 'N')", "INSERT INTO user_info (user_id, user_type) VALUES ('ihuser', 'IhRole')",
			"INSERT INTO user_serv VALUES ('ihuser', 'ih1:80', 'Ih_server')", "INSERT INTO user_serv VALUES ('ihuser', 'ih2:80', 'Ih_server')",
			"DELETE FROM alarm_history_summary WHERE comp_type = 'Ih_server'",
			"INSERT INTO alarm_history_summary (comp_name, comp_type, test_name, measure, info, start_time, end_time) VALUES"
				+ " ('ih1:80', 'Ih_server', 'HttpTest', 'Availability', '', '2024-03-05 09:00:00', '2024-03-05 10:00:00'),"
				+ " ('ih2:80', 'Ih_server', 'HttpTest', 'Availability', '', '2024-03-05 10:00:00', '2024-03-05 10:30:00'),"
				+ " ('ih2:80', 'Ih_server', 'DiskTest', 'Used', '', '2024-03-05 09:00:00', '2024-03-05 11:00:00')"); // a test of no group
		// the site maps its type to a group of measures, in the sections that ship
		File ini = new File(EgConfigInfo.egMgrConfigDir + "eg_report.ini");
		// Keeps the shipped bytes so they can be written back in finally.
		byte[] shipped = Files.readAllBytes(ini.toPath());
		// Inserts each mapping just after its section header. The replace matches a header only
		// when a \n follows it; otherwise nothing is inserted.
		Files.write(ini.toPath(), new String(shipped, StandardCharsets.UTF_8).replace("[HEALTHREPORT_MEASUREGROUP_MAPPING]\n",
			"[HEALTHREPORT_MEASUREGROUP_MAPPING]\nIh_server=Web\n").replace("[HEALTHREPORT_MEASURE_MAPPING]\n", "[HEALTHREPORT_MEASURE_MAPPING]\nWeb=HttpTest:Availability\n")
			.getBytes(StandardCharsets.UTF_8));
		// The report window is 08:00 to 12:00, with timefrom/timeto covering the whole day and
		// er_excwe set to No.
		ReportServletCall call = new ReportServletCall().set("eruserid", "ihuser").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024")
			.set("starthr", "08").set("startmin", "00").set("enddate", "03/05/2024").set("endhr", "12").set("endmin", "00").set("timefrom", "00")
			.set("minfrom", "00").set("timeto", "24").set("minto", "00").set("er_comptype", "Ih_server").set("er_excwe", "No");
		try
		{
			call.run(new ErInfrastructureHealthReportC());
		}
		finally
		{
			Files.write(ini.toPath(), shipped);
		}
		assertEquals("/reporter/ErInfrastructureHealthReportJSON.jsp", call.attrs.get("forwardedTo"));
		Map report = (Map) call.session.get("INFRASTRUCTURE_HEALTH_REPORT");
		// Four hours is 4 × 3,600,000 = 14,400,000 ms.
		assertEquals(4 * 3600 * 1000L, ((Number) report.get("Total_report_Duration")).longValue());
		assertEquals(75.0, report.get("Ih_server|ih1:80|Web"), "1 of the 4 hours with a problem");
		// ih2 has 30 minutes of problems in 240, so (240 − 30) / 240 = 87.5%. Its two-hour
		// DiskTest problem lies outside the Web group.
		assertEquals(87.5, report.get("Ih_server|ih2:80|Web"));
		// This is 60 + 30 minutes of HttpTest:Availability across both components, in
		// milliseconds.
		assertEquals(90 * 60 * 1000L, report.get("Ih_server|Web|HttpTest|Availability"));
		// There is one interval per problem row.
		assertEquals(2, ((List) report.get("Ih_server|Web|HttpTest|Availability|INFOTIMES")).size());
		assertFalse(report.keySet().toString().contains("DiskTest"), report.toString());
		// throughSchedule changes only the page the report forwards to.
		call.set("throughSchedule", "true").run(new ErInfrastructureHealthReportC());
		assertEquals("/reporter/ErInfrastructureHealthReportPrint.jsp", call.attrs.get("forwardedTo"));
	}

	/** The chart of a measure (isChartRequest=true) after the report: the values of the descriptors with problems. */
	@Test
	void theChartDrawsTheValuesOfTheDescriptorsWithProblems() throws Exception
	{
		// Problems are recorded for descriptor m1 of xa1 and m2 of xa2. xa2's m9 row has a value
		// but no problem.
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'ihuser'", "INSERT INTO user_role (role_name, all_components) VALUES ('IhRole', 'N')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('ihuser', 'IhRole')", "DELETE FROM user_serv WHERE user_id = 'ihuser'",
			"INSERT INTO user_serv VALUES ('ihuser', 'xa1:1494', 'Ih_server')", "INSERT INTO user_serv VALUES ('ihuser', 'xa2:1494', 'Ih_server')",
			"DELETE FROM alarm_history_summary WHERE comp_type = 'Ih_server'", "INSERT INTO alarm_history_summary (comp_name, comp_type, test_name, measure, info,"
				+ " start_time, end_time) VALUES ('xa1:1494', 'Ih_server', 'CtxXcXDServersTest', 'load_evaluator_index', '+m1', '2024-03-05 09:00:00', '2024-03-05 10:00:00'),"
				+ " ('xa2:1494', 'Ih_server', 'CtxXcXDServersTest', 'load_evaluator_index', '+m2', '2024-03-05 10:00:00', '2024-03-05 10:30:00')",
			"DROP TABLE IF EXISTS CtxXcXDServersTest", "CREATE TABLE CtxXcXDServersTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048),"
				+ " msmt_time datetime, load_evaluator_index float)", "INSERT INTO CtxXcXDServersTest VALUES ('xa1', '1494', '+m1', '2024-03-05 09:30:00', 40),"
				+ " ('xa2', '1494', '+m2', '2024-03-05 10:00:00', 60), ('xa1', '1494', '+m1', '2024-03-05 10:30:00', 44),"
				+ " ('xa2', '1494', '+m9', '2024-03-05 10:00:00', 99)"); // a descriptor with no problem
		File ini = new File(EgConfigInfo.egMgrConfigDir + "eg_report.ini");
		byte[] shipped = Files.readAllBytes(ini.toPath());
		// Maps the type to the group Load, whose one measure is the load evaluator index.
		Files.write(ini.toPath(), new String(shipped, StandardCharsets.UTF_8).replace("[HEALTHREPORT_MEASUREGROUP_MAPPING]\n",
			"[HEALTHREPORT_MEASUREGROUP_MAPPING]\nIh_server=Load\n").replace("[HEALTHREPORT_MEASURE_MAPPING]\n",
			"[HEALTHREPORT_MEASURE_MAPPING]\nLoad=CtxXcXDServersTest:load_evaluator_index\n").getBytes(StandardCharsets.UTF_8));
		ReportServletCall call = new ReportServletCall().set("eruserid", "ihuser").set("userID", "ihuser").set("inidate", "MM/dd/yyyy")
			.set("startdate", "03/05/2024").set("starthr", "08").set("startmin", "00").set("enddate", "03/05/2024").set("endhr", "12").set("endmin", "00")
			.set("timefrom", "00").set("minfrom", "00").set("timeto", "24").set("minto", "00").set("er_comptype", "Ih_server").set("er_excwe", "No");
		try
		{
			call.run(new ErInfrastructureHealthReportC());
			// The chart request reuses the report's parameters and adds the test, the measure and
			// its own hour range.
			call.set("isChartRequest", "true").set("chartType", "highchart").set("er_test", "CtxXcXDServersTest").set("er_measure", "load_evaluator_index")
				.set("s_st_hr", "08").set("strmin", "00").set("s_en_hr", "12").set("enmin", "00").run(new ErInfrastructureHealthReportC());
		}
		finally
		{
			Files.write(ini.toPath(), shipped);
			ReportServletCall.db("DROP TABLE CtxXcXDServersTest"); // the other tests make it as they need it
		}
		String chart = call.written.toString();
		// xa1{m1} has 40 and 44, which give an average of 42, then the larger 44 and the smaller
		// 40. xa2{m2} has only 60. m9 is left out because it had no problem.
		assertTrue(chart.contains("[\"xa1{m1}\",\"#3366CC\",\"42.00\",\"44.00\",\"40.00\"]") && chart.contains("[\"xa2{m2}\",\"#DC3912\",\"60.00\"") && !chart.contains("m9"), chart);
	}
}
