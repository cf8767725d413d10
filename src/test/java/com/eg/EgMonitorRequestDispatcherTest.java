/*
 * Writes a custom template, IIS components and two zones to the manager's ini files, and user
 * zones and a report row to the database. It then calls EgMonitorRequestDispatcher three times
 * through one signed-in call. The call's parameters build up from one request to the next until
 * they are cleared.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** EgMonitorRequestDispatcher, signed in: a template's view and settings, and the user's zones (UserZonesModel). */
class EgMonitorRequestDispatcherTest
{
	@Test
	void aTemplatesViewAndSettingsAndTheUsersZonesWithTheirStates() throws Exception
	{
		IniFile templates = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
		// The section name is the owner, then an underscore, then the template name.
		templates.setValue("other_Net", "Template_Description", "network view");
		templates.saveFile(false, false);
		EgDashboardControllerTest.iisComponents();
		IniFile group = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_group.ini");
		group.setValue("LIST_OF_ZONES", "Europe", "Europe");
		group.setValue("LIST_OF_ZONES", "Asia", "Asia");
		// Each ZONE_DETAILS key is type:host:port#zone, which puts web1 in Europe and web2 in
		// Asia.
		group.setValue("ZONE_DETAILS", "IIS_web_server:web1:80#Europe", "Europe");
		group.setValue("ZONE_DETAILS", "IIS_web_server:web2:80#Asia", "Asia");
		group.saveFile(false, false);
		// The only report row is a HIGH state for web1:80, so Europe gets a HIGH state and Asia
		// none.
		ReportServletCall.db("DELETE FROM report", "DELETE FROM user_zone",
			"INSERT INTO user_zone (user_id, zone_name) VALUES ('monadmin', 'Asia'), ('monadmin', 'Europe'), ('other', 'Asia')",
			"INSERT INTO report (site_name, comp_name, comp_type, info, layer_name, test_name, state, msmt_host, measure)"
				+ " VALUES ('NULL', 'web1:80', 'IIS_web_server', '+', 'OS', 'DiskTest', 'HIGH', 'web1', 'Percent_busy')");
		ReportServletCall call = EgDashboardControllerTest.signedIn();

		// The profile name joins the template name and its owner with |USRSEP|, which maps to the
		// section other_Net.
		call.set("comesFrom", "templateBuilder").set("action", "modifyTemplateSettings").set("profileName", "Net|USRSEP|other")
			.run(new EgMonitorRequestDispatcher());
		assertEquals("network view", JSONObject.fromObject(call.written.toString()).getString("templateDescription"));
		call.set("action", "loadTemplateConfigView").run(new EgMonitorRequestDispatcher());
		// The display name shows the owner in parentheses.
		assertEquals("Net (other)", JSONObject.fromObject(call.written.toString()).getString("templateDisplayName"));

		// The parameters are cleared so the template's parameters do not reach the zones model.
		call.params.clear();
		call.set("model", "UserZones").run(new EgMonitorRequestDispatcher());
		// Line separators become | for the comparison. Each zone line with its state is followed
		// by the zone's users, each indented by a tab.
		assertEquals("Europe (HIGH)|\tmonadmin|Asia (GOOD)|\tmonadmin|\tother|", call.written.toString().replace(System.lineSeparator(), "|"));
	}
}
