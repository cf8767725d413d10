/*
 * Checks that a published dashboard opens through MyDashboardExternalLauncher and renders through
 * MyDashboardView.html with its owner's widgets, their alarm rows and its components, and that the
 * result exports as PDF. publish() seeds the report database with the owner, role, services, site
 * and two report rows, and writes the dashboard into eg_customdashboard.ini. open() runs the
 * launcher on a ReportServletCall, turns the query of its forward into parameters and runs Page,
 * which prints the view's HTML for that request. The second test goes through the running web
 * application to see a back-button URL arrive as one parameter.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrero.monitor.MyDashboardView;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** A published dashboard, its widgets with their data, opened and exported as PDF through MyDashboardExternalLauncher and MyDashboard.jsp (MyDashboardView). */
class MyDashboardViewTest
{
	/** What MyDashboard.jsp does with the request the launcher forwards. */
	static class Page extends HttpServlet
	{
		public void service(HttpServletRequest req, HttpServletResponse resp) throws IOException
		{
			// String.valueOf turns a null result from html into the text "null", which is what the
			// test expects for a dashboard that is not published.
			resp.getWriter().print(String.valueOf(MyDashboardView.html(req)));
		}
	}

	/** The page of the launcher's forward (its parameters given as the forward's query). */
	static String open(ReportServletCall call, String uid) throws Exception
	{
		// Cleared first so parameters forwarded by an earlier open do not reach this launcher run.
		call.params.clear();
		call.set("uid", uid).run(new MyDashboardExternalLauncher());
		String to = (String) call.attrs.get("forwardedTo");
		// The launcher must forward to MyDashboard.jsp with generatePdf=true; the whole target is
		// the failure message, so a wrong forward is visible.
		assertTrue(to.startsWith("/monitor/MyDashboard.jsp?") && to.contains("generatePdf=true"), to);
		// The launcher's own parameters are dropped so that Page sees only what the forward
		// carried.
		call.params.clear();
		// Each pair is split on & and at its first =; the name is kept as it is and the value is
		// URL-decoded, so profileName=Home%20A gives the value "Home A".
		for (String p : to.substring(to.indexOf('?') + 1).split("&"))
			call.set(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), StandardCharsets.UTF_8));
		// The same call object keeps one session map, so Page sees anything the launcher stored in
		// the session.
		call.run(new Page());
		return call.written.toString();
	}

	/** dashowner's dashboard Ops, published, with its components' rows and its service. */
	private static void publish() throws Exception
	{
		// Owner, service and report rows are deleted before the inserts, so a rerun starts from
		// the same two report rows; the web1:80 row has site 'NULL' and the db1:1433 row has site
		// Shop, which is why service health shows only Shop LOW.
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'dashowner'", "DELETE FROM user_serv WHERE user_id = 'dashowner'", "DELETE FROM report",
			"INSERT INTO user_role (role_name, all_components) VALUES ('DashRole', 'false')",
			"INSERT INTO user_info (user_id, user_pass, user_type) VALUES ('dashowner', 'x', 'DashRole')",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('dashowner', 'web1:80', 'IIS_web_server'), ('dashowner', 'db1:1433', 'MSSQL')",
			"DELETE FROM user_site WHERE user_id = 'dashowner'", "INSERT INTO user_site (user_id, site_name) VALUES ('dashowner', 'Shop')",
			"INSERT INTO report (site_name, comp_name, comp_type, info, layer_name, test_name, state, msmt_host, measure)"
				+ " VALUES ('NULL', 'web1:80', 'IIS_web_server', '+', 'OS', 'DiskTest', 'HIGH', 'web1', 'Percent_busy'),"
				+ " ('Shop', 'db1:1433', 'MSSQL', '+', 'DB', 'SqlTest', 'LOW', 'db1', 'Slow_queries')");
		// The dashboard is published under the key Ops!@!dashowner with anonymous access on, and
		// its template and two widgets go in section dashowner_multi_Ops; saveFile puts them on
		// disk for the launcher to read.
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
		ini.setValue("DASHBOARD_SETTINGS", "AnonymousAccessEnabled", "yes");
		ini.setValue("PUBLISHED_URLS", "Ops!@!dashowner", "Ops");
		ini.setValue("dashowner_multi_Ops", "selectedDashboardTemplate", "OpsTemplate");
		ini.setValue("dashowner_multi_Ops", "selectedWidgets", "currentalarms,servicehealth");
		ini.saveFile(false, false);
	}

	@Test
	void aPublishedDashboardShowsItsOwnersWidgetsAndComponentsAndExportsAsPdf() throws Exception
	{
		publish();
		ReportServletCall call = new ReportServletCall();

		String page = open(call, "Ops!PIPE!USRSEP!PIPE!dashowner");
		assertTrue(page.contains("<h1>Ops</h1><p>Owner: dashowner</p>"), page);
		// Alarms are listed by component name, db1:1433 before web1:80, each as component, test,
		// measure and state, separated by "; ".
		assertTrue(page.contains("<tr><td>Alarms</td><td>currentalarms</td><td>db1:1433 SqlTest Slow_queries LOW; web1:80 DiskTest Percent_busy HIGH</td></tr>"
			+ "<tr><td>Service Health</td><td>servicehealth</td><td>Shop LOW</td></tr></table>"), page);
		// The components table uses the same order, with each component's type and state.
		assertTrue(page.contains("<tr><td>db1:1433</td><td>MSSQL</td><td>LOW</td></tr><tr><td>web1:80</td><td>IIS_web_server</td><td>HIGH</td></tr>"), page);
		// Only the first four bytes are compared; ISO-8859-1 maps each byte to one char, so the
		// check is exact for the %PDF header.
		assertEquals("%PDF", new String(MyDashboardView.pdf(page), 0, 4, StandardCharsets.ISO_8859_1));

		// The launcher still forwards for an unpublished dashboard, but the view returns null,
		// which is printed as "null".
		assertEquals("null", open(call, "Private!PIPE!USRSEP!PIPE!dashowner"), "not published");
	}

	@Test
	void aPublishedLinksBackButtonUrlReachesThePageAsOneParameter() throws Exception
	{
		publish();
		// The app is closed by try-with-resources even when an assertion fails.
		try (ManagerWebApp app = new ManagerWebApp())
		{
			// backBtnUrl is itself URL-encoded, so its own ?, = and & stay inside one parameter;
			// even though it contains generatePdf=true, the response must be the HTML page.
			HttpResponse<byte[]> page = app.get(HttpClient.newHttpClient(), "/final/MyDashboard/publishedDashboard.do?uid=Ops!@!dashowner&backBtnUrl="
				+ URLEncoder.encode("/final/monitor/MyDashboard.jsp?profileName=Home&generatePdf=true", StandardCharsets.UTF_8));
			assertTrue(page.headers().firstValue("Content-Type").get().startsWith("text/html"), "the page, not its PDF");
			assertTrue(new String(page.body(), StandardCharsets.UTF_8).contains("<h1>Ops</h1>"));
		}
	}
}
