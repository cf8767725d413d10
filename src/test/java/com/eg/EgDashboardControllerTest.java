/*
 * Drives EgDashboardController for one component's layer model and for the virtual tab. The layer
 * and test settings are written to eg_tables.ini, and rows go into metatest, report and a cluster
 * table. signedIn, also used by other tests, makes sure the Admin role exists, adds the installed
 * administrator and signs in; iisComponents writes two managed components to eg_discover.ini. One
 * ReportServletCall is reused, and each set changes a parameter for the next run.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.EgUserRole;
import com.zenrero.admin.AddUser;

import java.io.File;
import java.nio.file.Files;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** A component's dashboard (EgDashboardController): its layer model tab and its virtual tab, signed in. */
class EgDashboardControllerTest
{
	/** The installed administrator "monadmin" signed in on a new call. */
	static ReportServletCall signedIn() throws Exception
	{
		// Role rows are loaded from the install's SQL script only when Admin is missing, so
		// repeated calls do not insert them twice.
		if (EgUserRole.getRoleObject("Admin") == null)
			for (String st : Files.readString(new File(EgInstallInfo.getInstallDir(), "bin/database/mssql/total.sql").toPath()).split(";"))
				if (st.trim().startsWith("INSERT INTO user_role"))
					ReportServletCall.db(st);
		new AddUser("monadmin", "127.0.0.1", "AutoSessionID").addInstalledAdmin("monadmin", "Pa55word");
		return new ReportServletCall().signIn("monadmin", "Pa55word");
	}

	/** The managed IIS components web1:80 and web2:80 (eg_discover.ini). */
	static void iisComponents()
	{
		IniFile disc = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_discover.ini");
		// The key is type:name:port.
		disc.setValue("IIS_web_server", "IIS_web_server:web1:80", "IIS_web_server,127.0.0.1,web1,80,true");
		disc.setValue("IIS_web_server", "IIS_web_server:web2:80", "IIS_web_server,127.0.0.1,web2,80,true");
		disc.saveFile(false, false);
	}

	@Test
	void layerModelListsTheLayersTestsOfOneComponentWithStatesAndTheVirtualTabItsClusters() throws Exception
	{
		IniFile tables = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_tables.ini");
		// WEB_SERVER is listed before OS, and the layers answer keeps that order.
		tables.setValue("LAYERS_FOR_COMPONENT", "IIS_web_server", "WEB_SERVER:3,OS:1");
		tables.setValue("TESTS_FOR_LAYER", "IIS_web_server:OS", "DiskTest");
		tables.setValue("TESTS_FOR_LAYER", "IIS_web_server:WEB_SERVER", "IISTest");
		tables.saveFile(false, false);
		// metatest gives iis1:80 two disk descriptors and one site, and iis2 one disk; report
		// holds one HIGH problem, on +D.
		ReportServletCall.db("DELETE FROM metatest", "DELETE FROM report",
			"INSERT INTO metatest VALUES ('iis1:80', 'IIS_web_server', 'DiskTest', '+C', 'iis1'), ('iis1:80', 'IIS_web_server', 'DiskTest', '+D', 'iis1'),"
				+ " ('iis1:80', 'IIS_web_server', 'IISTest', '+site1', 'iis1'), ('iis2:80', 'IIS_web_server', 'DiskTest', '+E', 'iis2')",
			"INSERT INTO report (site_name, comp_name, comp_type, info, layer_name, test_name, state, msmt_host, measure)"
				+ " VALUES ('NULL', 'iis1:80', 'IIS_web_server', '+D', 'OS', 'DiskTest', 'HIGH', 'iis1', 'Percent_busy')",
			"CREATE TABLE IF NOT EXISTS VCClusterTest_DDD (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, measure varchar(255), guestname varchar(255), hostname varchar(255))",
			"DELETE FROM VCClusterTest_DDD",
			"INSERT INTO VCClusterTest_DDD (trgt_host, port_no, info, msmt_time, guestname, hostname) VALUES"
				+ " ('vc1', '443', 'prod', NOW(), 'web1', 'esx1'), ('vc2', '443', 'test', NOW(), 'web2', 'esx2')");
		ReportServletCall call = signedIn();

		call.set("tab", "LayerModel").set("host", "iis1:80").set("comptype", "IIS_web_server").set("layer", "WEB_SERVER").run(new EgDashboardController());
		JSONObject model = JSONObject.fromObject(call.written.toString());
		assertEquals("[\"WEB_SERVER\",\"OS\"]", model.getJSONArray("layers").toString());
		// Only the WEB_SERVER layer's test is listed: site1 has no report row, so it is GOOD.
		assertEquals("IISTest site1 GOOD,", rows(model));

		// With layer "null" and test DiskTest-+C, iis1's DiskTest rows are listed, +D with its
		// HIGH first and then +C as GOOD, shown without the '+'; iis2's +E is not listed.
		call.set("layer", "null").set("test", "DiskTest-+C").run(new EgDashboardController());
		assertEquals("DiskTest D HIGH,DiskTest C GOOD,", rows(JSONObject.fromObject(call.written.toString())));

		// The earlier layer and test stay set. vc1 has one row, with cluster prod, host esx1 and
		// guest web1, so the tree has one cluster.
		call.set("setActiveTab", "virtual").set("host", "vc1:443").set("comptype", "VMware_vCenter").run(new EgDashboardController());
		JSONObject tree = JSONObject.fromObject(call.written.toString()).getJSONObject("tree");
		JSONObject cluster = tree.getJSONArray("children").getJSONObject(0);
		// One string covers four checks: the cluster, host and guest texts and the number of
		// clusters.
		assertEquals("prod esx1 web1 1", cluster.getString("text") + " " + cluster.getJSONArray("children").getJSONObject(0).getString("text") + " "
			+ cluster.getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("text") + " " + tree.getJSONArray("children").size());
	}

	private static String rows(JSONObject model)
	{
		StringBuilder b = new StringBuilder();
		// Each test row becomes "test info state,".
		for (Object t : model.getJSONArray("tests"))
			b.append(((JSONObject) t).getString("test") + " " + ((JSONObject) t).getString("info") + " " + ((JSONObject) t).getString("state") + ",");
		return b.toString();
	}
}
