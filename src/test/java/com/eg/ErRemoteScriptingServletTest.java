/*
 * Calls the remote scripting servlet the way a page's script does: C is the call id, F the bean
 * method and P0 its argument list, for a user logged in under report-session. The first test
 * expects a loaded callback carrying the user's component types. The second expects an error
 * callback with the unknown method name escaped as HTML.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import org.junit.jupiter.api.Test;

/** The reporter's remote scripting (com.eg.ErRemoteScriptingServlet) calling the bean's getComponentTypes for a signed-in user. */
class ErRemoteScriptingServletTest
{
	@Test
	void theUsersComponentTypesAsAJsrsPayload() throws Exception
	{
		// RsRole has all_components N, so rsuser's types come only from user_serv: one Web_server.
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'rsuser'", "DELETE FROM user_serv WHERE user_id = 'rsuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('RsRole', 'N')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('rsuser', 'RsRole')",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('rsuser', 'web1:80', 'Web_server')");
		UserRegistry.getInstance().login("report-session", new User("rsuser"), "127.0.0.1", null);

		ReportServletCall call = new ReportServletCall().set("C", "rs1").set("F", "getComponentTypes").set("P0", "[]");
		call.run(new ErRemoteScriptingServlet());

		String page = call.written.toString();
		assertTrue(page.contains("p.jsrsLoaded('rs1')"), page);
		assertTrue(page.contains("Web_server#"), page);
	}

	@Test
	void anUnknownMethodsNameComesBackAsText() throws Exception
	{
		UserRegistry.getInstance().login("report-session", new User("rsuser"), "127.0.0.1", null);

		ReportServletCall call = new ReportServletCall().set("C", "rs2").set("F", "get<b>Types").set("P0", "[]");
		call.run(new ErRemoteScriptingServlet());

		String page = call.written.toString();
		assertTrue(page.contains("p.jsrsError('rs2'"), page);
		// The angle brackets in the name must come back as entities, with no raw <b> anywhere in
		// the page.
		assertTrue(page.contains("get&lt;b&gt;Types") && !page.contains("<b>"), page);
	}
}
