/*
 * Writes one diagnosis table for ProcessUsageTest into eg_format.ini and the database, signs in
 * through EgDashboardControllerTest.signedIn, and checks EgDDOverviewController's JSON for
 * app1:80. Each usage value holds three numbers separated by ';'. For each process the answer
 * gives the minimum, maximum and average to two decimals, then the raw values, and it lists the
 * processes by their maximum.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The inside view's drill-down (EgDDOverviewController): a component's processes ranked by their usage, signed in. */
class EgDDOverviewControllerTest
{
	@Test
	void networkDiagnosisGivesEachKeysMinMaxAverageAndTheKeysByMaximum() throws Exception
	{
		IniFile format = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_format.ini");
		// The diagnosis table's columns for this test.
		format.setValue("DDD_TESTS", "ProcessUsageTest", "process_name,usage");
		format.saveFile(false, false);
		ReportServletCall.db("DELETE FROM metatest", "DROP TABLE IF EXISTS ProcessUsageTest_DDD",
			"CREATE TABLE ProcessUsageTest_DDD (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, seq_no int, measure varchar(255), process_name varchar(255), usage varchar(64))",
			"INSERT INTO metatest VALUES ('app1:80', 'Tomcat', 'ProcessUsageTest', '+all', 'app1'), ('app2:80', 'Tomcat', 'ProcessUsageTest', '+all', 'app2')",
			"INSERT INTO ProcessUsageTest_DDD VALUES ('app1', '80', '+all', DATEADD(MINUTE, -5, NOW()), 1, 'Processes', 'java', '10;30;5'),"
				+ " ('app1', '80', '+all', DATEADD(MINUTE, -5, NOW()), 2, 'Processes', 'httpd', '50;20;<1'),"
				+ " ('app2', '80', '+all', DATEADD(MINUTE, -5, NOW()), 1, 'Processes', 'java', '99;99;99')");
		// signedIn gives a call with a signed-in session; set adds parameters and run serves them.
		ReportServletCall call = EgDashboardControllerTest.signedIn();
		call.set("host", "app1:80").set("comptype", "Tomcat").set("test", "ProcessUsageTest").set("measure", "Processes").set("category", "Network")
			.run(new EgDDOverviewController());
		JSONObject answer = JSONObject.fromObject(call.written.toString());
		// httpd comes first because its maximum of 50 beats java's 30; app2's 99 belongs to
		// another component and is left out.
		assertEquals("[\"httpd\",\"java\"]", answer.getJSONArray("topValues").toString());
		// For java, 10, 30 and 5 give a minimum of 5.00, a maximum of 30.00 and an average of 45 /
		// 3 = 15.00, followed by the three values as given.
		assertEquals("[[\"5.00\",\"30.00\",\"15.00\"],[\"10\",\"30\",\"5\"]]", answer.getJSONObject("ddData").getJSONArray("java").toString());
	}
}
