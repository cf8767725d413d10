/*
 * Maps the Bookshop service to one real user monitor and two Java apps. It fills two measure
 * tables with rows for those components and for others, then calls EgFrontendBackendController as
 * the signed-in user and reads the items list from its JSON answer.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** A service's slowest pages and transactions (EgFrontendBackendController), signed in. */
class EgFrontendBackendControllerTest
{
	@Test
	void theServicesSlowestPagesAndTransactionsOfItsOwnComponentsComeSlowestFirst() throws Exception
	{
		IniFile topo = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini");
		topo.setValue("SERVICE", "Bookshop", "service");
		// Each mapped entry is type:name:port; rum1 has the port NULL, matching the port_no of its
		// rows.
		topo.setValue("WEB_SITE_MAPPING", "Web_site:Bookshop", "Real_user_monitor:rum1:NULL,Java_app:app1:8080,Java_app:app2:8080");
		topo.saveFile(false, false);
		IniFile groups = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_group.ini");
		// Removing GROUP_DETAILS leaves eg_group.ini with no groups from earlier tests.
		groups.deleteSubject("GROUP_DETAILS");
		groups.saveFile(false, false);
		// rum9 and app3 are not in the mapping, so their 9999 averages must not reach the list.
		ReportServletCall.db("DROP TABLE IF EXISTS RUMGrpTest", "DROP TABLE IF EXISTS BusinessTransTest",
			"CREATE TABLE RUMGrpTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, page_requests float, Avg_Page_Load_Time float)",
			"CREATE TABLE BusinessTransTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, All_urls_count float, All_urls_avg_time float)",
			"INSERT INTO RUMGrpTest VALUES ('rum1', 'NULL', '+Home', NOW(), 10, 100), ('rum1', 'NULL', '+Home', NOW(), 30, 300),"
				+ " ('rum1', 'NULL', '+Cart', NOW(), 5, 900), ('rum9', 'NULL', '+Other', NOW(), 5, 9999)",
			"INSERT INTO BusinessTransTest VALUES ('app1', '8080', '+/buy', NOW(), 2, 700), ('app2', '8080', '+/list', NOW(), 4, 50),"
				+ " ('app3', '8080', '+/other', NOW(), 4, 9999)");
		ReportServletCall call = EgDashboardControllerTest.signedIn();
		call.set("serviceName", "Bookshop:Web").run(new EgFrontendBackendController());
		JSONArray items = JSONArray.fromObject(call.written.toString()).getJSONObject(0).getJSONObject("data").getJSONArray("items");
		assertEquals(2, items.size());
		// Item i pairs the i-th slowest page with the i-th slowest transaction. Home's average is
		// weighted by page_requests: (10*100 + 30*300) / 40 = 250, not the plain mean of 200.
		assertEquals("900 700 250 50", items.getJSONObject(0).getString("rmAvgCount") + " " + items.getJSONObject(0).getString("btmAvgCount") + " "
			+ items.getJSONObject(1).getString("rmAvgCount") + " " + items.getJSONObject(1).getString("btmAvgCount"));
		JSONObject first = items.getJSONObject(0);
		// The page cell links by the page's name, and the transaction cell's link carries the
		// signed-in user monadmin.
		assertEquals(true, first.getString("rmPageViews").contains(">Cart</a>") && first.getString("btmPageViews").contains("uid=monadmin"));
	}
}
