/*
 * Grants a user one virtual center and one web server, signs the user in and asks the select-box
 * controller for the components of the virtual center type. The written answer must name vc7:443
 * and not web1.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import org.junit.jupiter.api.Test;

/** The virtual reports' select boxes (com.eg.ErVirtualRemoteScriptControllerC): the virtual centers of a signed-in user. */
class ErVirtualRemoteScriptControllerCTest
{
	@Test
	void theUsersVirtualCentersOfTheType() throws Exception
	{
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'vrsuser'", "DELETE FROM user_serv WHERE user_id = 'vrsuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('VrsRole', 'N')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('vrsuser', 'VrsRole')",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('vrsuser', 'vc7:443', 'VMware_vCenter')",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('vrsuser', 'web1:80', 'Web_server')");
		// The request sets no user id; the user is registered as signed in under report-session.
		UserRegistry.getInstance().login("report-session", new User("vrsuser"), "127.0.0.1", null);

		ReportServletCall call = new ReportServletCall().set("er_requesttype", "component").set("er_comptype", "VMware_vCenter");
		call.run(new ErVirtualRemoteScriptControllerC());

		String entries = call.written.toString();
		assertTrue(entries.contains("\"name\":\"vc7:443\""), entries);
		assertFalse(entries.contains("web1"), "only the components of the type asked for: " + entries);
	}
}
