/*
 * Builds the index data of EgIndexServiceBean for a monitor user: a role with no admin rights, the
 * user's preferences, extra eg_ui.ini sections and a logo file are put in place, and then the
 * bean's tab, quick link, logo, home and search getters are checked. The bean is a singleton, so
 * prepareRequest must be called before the getters for each request. A second request from an
 * unknown session shows that nothing carries over from the first.
 */
package com.zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.eg.EgInstallInfo;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

class EgIndexServiceBeanTest
{
	/**
	 * The session answers only getId, and the request answers only getSession and the "search"
	 * parameter.
	 */
	private static HttpServletRequest request(String sessionId, String search)
	{
		HttpSession session = (HttpSession) Proxy.newProxyInstance(EgIndexServiceBeanTest.class.getClassLoader(),
				new Class[] { HttpSession.class }, (p, m, a) -> m.getName().equals("getId") ? sessionId : null);
		return (HttpServletRequest) Proxy.newProxyInstance(EgIndexServiceBeanTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> {
					if (m.getName().equals("getSession"))
						return session;
					if (m.getName().equals("getParameter") && "search".equals(a[0]))
						return search;
					return null;
				});
	}

	/**
	 * EgMainController's index data for a monitor user: the tabs and quick links of eg_ui.ini whose
	 * pages the role may open (no admin page), the user's logo and home page, the search asked for.
	 */
	@Test
	void theIndexShowsWhatTheUsersRoleMayOpen() throws Exception
	{
		// The Monitor role gets admin_perm 0, which is why the Admin tab and the admin quick link
		// must be left out below.
		ModelTestDb.exec("DELETE FROM user_role WHERE role_name = 'Monitor'",
				"INSERT INTO user_role (role_name, all_components, admin_perm, monitor_perm, reporter_perm, config_perm) "
						+ "VALUES ('Monitor', 'n', 0, 9223372036854775807, 6, 1)",
				"DELETE FROM user_info WHERE user_id = 'idx1'", "DELETE FROM user_pref WHERE user_id = 'idx1'",
				"INSERT INTO user_info (user_id, user_pass, user_type, user_mailid) VALUES ('idx1', 'x', 'monitor', 'idx1@example.com')",
				"INSERT INTO user_pref (user_id, language, monitor_home, logo) VALUES ('idx1', 'en', 'Zones', 'd\\c\\d\\d\\s')");
		// The second FileWriter argument opens eg_ui.ini in append mode, so these sections are
		// added after the existing content.
		try (FileWriter w = new FileWriter(new File(EgInstallInfo.getInstallDir(), "manager/config/eg_ui.ini"), true))
		{
			w.write("\n[TAB_SET]\nAdmin=/admin/home.jsp\nMonitor=/monitor/home.jsp?tab=1\n"
					+ "\n[QUICK_LINKS]\nadmin.quicklink.Users=/admin/users.jsp\nmonitor.quicklink.Alarms=/monitor/alarms.jsp\n"
					+ "\n[NAME_MAPPING]\nWRITE_MISSING_ENTRY=false\n");
		}
		// An empty file is enough. Its name, the user id followed by _monitor.png, is the path
		// getLogoImg is expected to return.
		File logo = new File(EgInstallInfo.getInstallDir(), "manager/tomcat/webapps/final/monitor/eg_images/idx1_monitor.png");
		logo.getParentFile().mkdirs();
		logo.createNewFile();
		// The user is signed in under session id "IDX1", the id the first request's session
		// reports.
		UserRegistry.getInstance().login("IDX1", new User("idx1"), "10.1.1.9", null);

		EgIndexServiceBean bean = EgIndexServiceBean.getInstance();
		bean.prepareRequest(request("IDX1", "Host_system web1"));
		JSONObject tabs = bean.getTabSetJSONData();
		JSONArray tabList = tabs.getJSONArray("tabs");
		assertEquals(1, tabList.size());
		assertEquals("Monitor /monitor/home.jsp?tab=1", tabList.getJSONObject(0).getString("name") + " "
				+ tabList.getJSONObject(0).getString("url"));
		assertEquals("Zones", tabs.getString("home"));
		JSONArray links = bean.getLinkQuickAccessdata().getJSONArray("links");
		assertEquals(1, links.size());
		assertEquals("/monitor/alarms.jsp", links.getJSONObject(0).getString("url"));
		// The label is the part of the key after "monitor.quicklink.", so
		// "monitor.quicklink.Alarms" gives "Alarms".
		assertEquals("Alarms", links.getJSONObject(0).getString("label"));
		assertEquals("/final/monitor/eg_images/idx1_monitor.png", bean.getLogoImg(), "the monitor logo flagged custom");
		assertEquals("Host_system web1", bean.getSearchTypeAndValue());
		assertNotNull(bean.getManagerTime());

		// A session id with no signed-in user gets no tabs and falls back to the reporter home
		// logo.
		bean.prepareRequest(request("NOBODY", null));
		assertEquals(0, bean.getTabSetJSONData().getJSONArray("tabs").size());
		assertEquals(com.zenrero.ini.IniUI.getInstance().getReporterHomeLogo(false), bean.getLogoImg());
	}
}
