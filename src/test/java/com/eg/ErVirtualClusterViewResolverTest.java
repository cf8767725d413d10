/*
 * Runs the virtual cluster view resolver twice and parses its written JSON. The first run is for a
 * user granted two virtual centers and one server of another type. The second is for a report sent
 * to the background.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;

/** The virtual cluster view (com.eg.ErVirtualClusterViewResolver) answering a report that was put in the background. */
class ErVirtualClusterViewResolverTest
{
	@Test
	void theVirtualCenterTypesAndComponentsOfTheUser() throws Exception
	{
		// These user_serv inserts give no column list, so they rely on the table's columns being
		// user, name and type in that order.
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'vcviewuser'", "DELETE FROM user_serv WHERE user_id = 'vcviewuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('VcViewRole', 'N')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('vcviewuser', 'VcViewRole')",
			"INSERT INTO user_serv VALUES ('vcviewuser', 'vc1:443', 'Virtual_center')", "INSERT INTO user_serv VALUES ('vcviewuser', 'vc2:443', 'Virtual_center')",
			"INSERT INTO user_serv VALUES ('vcviewuser', 'esx1:NULL', 'VmEsx_i_server')");
		ReportServletCall call = new ReportServletCall().set("userID", "vcviewuser").set("er_timeline", "1 day");
		call.run(new ErVirtualClusterViewResolver());

		JSONObject answer = JSONObject.fromObject(call.written.toString().trim());
		// Only the type of the two virtual centers is listed, and both of them appear as
		// components. er_timeline is echoed in the selection.
		assertEquals("[\"Virtual_center\"]", answer.getJSONArray("componentTypes").toString(), "the shipped virtual center type, not the server type");
		assertEquals(2, answer.getJSONArray("components").size());
		assertEquals("1 day", answer.getJSONObject("selection").getString("er_timeline"));
	}

	@Test
	void theLinkToTheBackgroundReports() throws Exception
	{
		ReportServletCall call = new ReportServletCall().set("userID", "vcuser").set("er_reportgenration", "background");
		// The status value put in given comes back in the link.
		call.given.put("bggroundStr", "The report is being generated in the background");
		call.given.put("status", "duplicate");
		call.run(new ErVirtualClusterViewResolver());

		JSONObject answer = JSONObject.fromObject(call.written.toString().trim());
		assertEquals("background", answer.getString("graphtype"));
		JSONObject link = answer.getJSONObject("grpahQueryString");
		assertEquals("duplicate", link.getString("status"));
		assertTrue(link.getString("queryString").contains("er_bgreportfrom=All+Report+Types"), link.getString("queryString"));
	}
}
