/*
 * Seeds connection-failure rows for two Citrix sites plus one detail row, sets the detail columns
 * in eg_report.ini, and logs connuser in through UserRegistry before running
 * ErCitrixConnectionDetailReportC. A call from another machine that names connuser through
 * scheduler parameters, with no one signed in, must get no data. The signed-in call is expected to
 * forward to the JSON page with site1's failure totals between 08:00 and 12:00. A CSV run is
 * expected to forward to SaveInCSVFormat with rows that contain no null cells.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import zenrero.reporter.ErUserData;

/** The connection failures of one of two Citrix sites over a morning (com.eg.ErCitrixConnectionDetailReportC), for a signed-in user. */
class ErCitrixConnectionDetailReportCTest
{
	/**
	 * The info column joins "+Server OS Machines:" with the group name, and the last two columns,
	 * unavail_capacity and unavail_licenses, are 0 in every row.
	 */
	private static String row(String host, String group, String time, int client, int config, int machine)
	{
		return "INSERT INTO CtxXcXDFConnTest VALUES ('" + host + "','80','+Server OS Machines:" + group + "','2024-03-05 " + time + "'," + client + ","
			+ config + "," + machine + ",0,0)";
	}

	@Test
	void theFailuresOfTheChosenSiteByKindAndGroup() throws Exception
	{
		ReportServletCall.db("DROP TABLE IF EXISTS CtxXcXDFConnTest", "DROP TABLE IF EXISTS CtxXcXDFConnTest_DDD",
			"CREATE TABLE CtxXcXDFConnTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, client_conn_failures float,"
				+ " config_errors float, machine_failures float, unavail_capacity float, unavail_licenses float)",
			"CREATE TABLE CtxXcXDFConnTest_DDD (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, measure varchar(255),"
				+ " user_name varchar(255), machine_name varchar(255), failure_time varchar(255))",
			row("site1", "Finance", "09:00:00", 2, 0, 1), row("site1", "Finance", "10:00:00", 1, 1, 0), row("site1", "Sales", "09:00:00", 0, 1, 0),
			row("site1", "Sales", "13:00:00", 5, 5, 5), // after the period
			row("site2", "Other", "09:00:00", 9, 9, 9), // the site not chosen
			"INSERT INTO CtxXcXDFConnTest_DDD VALUES ('site1','80','+Server OS Machines:Finance','2024-03-05 09:00:00','Client_conn_failures',"
				+ "'alice','m1','03/05/2024 09:00 AM')",
			"DELETE FROM user_info WHERE user_id = 'connuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('ConnRole', 'Y')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('connuser', 'ConnRole')");
		// The detail columns named here match the user_name, machine_name and failure_time columns
		// of the _DDD table created above.
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_report.ini");
		ini.setValue("CITRIX_CONNECTION_DETAIL", "DDD_column_Connection", "USER_NAME, MACHINE_NAME, FAILURE_TIME");
		ini.saveFile();
		User user = new ErUserData("connuser", false).getUser("connuser");
		UserRegistry.getInstance().login("report-session", user, "127.0.0.1", null);
		ReportServletCall call = new ReportServletCall();
		call.set("er_view", "submit").set("reportBy", "Component").set("comptype", "Citrix_XcXenDesktop_Site")
			.set("component", "site1:80:Citrix_XcXenDesktop_Site").set("er_reportFor", "ConnectionFailers").set("inidate", "MM/dd/yyyy")
			.set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("starthr", "08").set("startmin", "00").set("endhr", "12")
			.set("endmin", "00");
		ReportServletCall afar = new ReportServletCall(); // the scheduler's flag and user from another machine, no one signed in
		afar.params.putAll(call.params);
		afar.set("throughSchedule", "true").set("uid", "connuser").sessionId = "conn-afar";
		afar.remoteAddr = "192.0.2.9";
		afar.run(new ErCitrixConnectionDetailReportC());
		assertNull(afar.session.get("allData"), "not run as the named user");
		call.run(new ErCitrixConnectionDetailReportC());

		assertEquals("/reporter/ErCitrixConnectionDetailJson.jsp", call.attrs.get("forwardedTo"));
		Map all = (Map) call.attrs.get("allData");
		Map overview = (Map) all.get("overviewPieChartData");
		// Summing site1's Finance and Sales rows within 08:00 to 12:00 gives client failures 2+1+0
		// = 3, config errors 0+1+1 = 2 and machine failures 1+0+0 = 1, 6 in all; the 13:00 row and
		// site2 are left out.
		assertEquals("3", overview.get("conClientConnFailures"));
		assertEquals("2", overview.get("conConfigErrors"));
		assertEquals("1", overview.get("conMachineFailures"));
		assertEquals("6", overview.get("totalValConnection"));
		// The details map key is the group's info value followed by @# and the site, and its one
		// entry comes from the single detail row.
		assertEquals(1, ((List) ((Map) all.get("connectionDetailsMap")).get("+Server OS Machines:Finance@#site1")).size());

		// the CSV of the same report, with only the connection failures reported (no server-failure map)
		call.set("er_view", "CSV").run(new ErCitrixConnectionDetailReportC());
		assertEquals("/servlet/zenrero.reporter.SaveInCSVFormat", call.attrs.get("forwardedTo"));
		assertTrue(call.session.get("list").toString().contains("Finance"), String.valueOf(call.session.get("list")));
		assertFalse(call.session.get("list").toString().contains("null"), "no cell SaveInCSVFormat cannot write");
	}
}
