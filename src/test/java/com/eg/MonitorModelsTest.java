/*
 * Runs the monitor models of EgMonitorRequestDispatcher for a signed-in user over two IIS
 * components. web1:80 has one HIGH and one LOW measure, and web2:80 has one LOW. Both sit in zone
 * World, segment Front and site Shop, set in eg_group.ini and eg_topology.ini, and the user's
 * segment and site are added in user_seg and user_site. The states come from rows in the report
 * table.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The monitor models EgMonitorRequestDispatcher runs (model=Name), signed in, on two IIS components' states. */
class MonitorModelsTest
{
	@Test
	void eachModelGivesTheStatesOfItsComponents() throws Exception
	{
		EgDashboardControllerTest.iisComponents();
		IniFile group = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_group.ini");
		group.setValue("LIST_OF_ZONES", "World", "World");
		group.setValue("ZONE_DETAILS", "IIS_web_server:web1:80#World", "World");
		group.setValue("ZONE_DETAILS", "IIS_web_server:web2:80#World", "World");
		group.saveFile(false, false);
		IniFile topology = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini");
		topology.setValue("TOPOLOGY_SEGMENTS", "Front", "Front");
		topology.setValue("Front", "IIS_web_server:web1:80", "IIS_web_server:web2:80:link");
		topology.setValue("WEB_SITE_MAPPING", "Web_site:Shop", "IIS_web_server:web1:80,IIS_web_server:web2:80");
		topology.saveFile(false, false);
		ReportServletCall.db("DELETE FROM report", "DELETE FROM user_seg", "DELETE FROM user_site",
			"INSERT INTO user_seg (user_id, seg_name) VALUES ('monadmin', 'Front')", "INSERT INTO user_site (user_id, site_name) VALUES ('monadmin', 'Shop')",
			"INSERT INTO report (site_name, comp_name, comp_type, info, layer_name, test_name, state, msmt_host, measure) VALUES"
				+ " ('Shop', 'web1:80', 'IIS_web_server', '+D', 'OS', 'DiskTest', 'HIGH', 'web1', 'Percent_busy'),"
				+ " ('NULL', 'web1:80', 'IIS_web_server', '+site1', 'WEB', 'IISTest', 'LOW', 'web1', 'Requests'),"
				+ " ('NULL', 'web2:80', 'IIS_web_server', '+E', 'OS', 'DiskTest', 'LOW', 'web2', 'Percent_busy')");
		ReportServletCall call = EgDashboardControllerTest.signedIn();
		// Each entry holds the model, its extra parameters as a query string, and the expected
		// output with '|' for line breaks. Front is HIGH because web1 is HIGH. Under Shop, web2
		// shows GOOD because only web1 has a report row for site Shop. The zone counts are one
		// HIGH and one LOW. In Measures, each measure reads as layer/test/info/measure with the
		// info's '+' dropped.
		String[][] models = {
			{ "UserSegments", "", "Front (HIGH)|\tIIS_web_server:web1:80 (HIGH)|\tIIS_web_server:web2:80 (LOW)|" },
			{ "UserServices", "", "Shop (HIGH)|\tIIS_web_server:web1:80 (HIGH)|\tIIS_web_server:web2:80 (GOOD)|" },
			{ "ZoneList", "zoneName=World&stateName=LOW", "World|\tIIS_web_server:web2:80 (LOW)|" },
			{ "ZoneDashboard", "zoneName=World", "World (HIGH)|\tHIGH 1|\tINTERMEDIATE 0|\tLOW 1|\tUNKNOWN 0|\tGOOD 0|" },
			{ "Measures", "compName=web1:80:IIS_web_server", "IIS_web_server:web1:80|\tOS/DiskTest/D/Percent_busy (HIGH)|\tWEB/IISTest/site1/Requests (LOW)|" } };
		for (String[] model : models)
		{
			// One call keeps the sign-in across models, but its parameters are cleared so that one
			// model's parameters never reach the next.
			call.params.clear();
			call.set("model", model[0]);
			// Splitting an empty string gives one empty element, which the length check skips.
			for (String param : model[1].split("&"))
				if (param.length() > 0)
					call.set(param.split("=")[0], param.split("=")[1]);
			call.run(new EgMonitorRequestDispatcher());
			assertEquals(model[2], call.written.toString().replace(System.lineSeparator(), "|"), model[0]);
		}
	}
}
