/*
 * Drives RUMController.service with proxy session, request and response objects and reads the JSON
 * it writes. One test checks that a mobile request from a remote address is refused with 403 when
 * its session has no signed-in user. The other test sets a pie panel in eg_ui.ini, fills RUM
 * tables and measure_last, and signs rumuser in. It then follows the sites list, the all-measures
 * answer for one site, and the pie panel.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.RUMController;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ModelTestDb;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The real user monitoring dashboard through RUMController, on RUM measurements in the database and panels of eg_ui.ini. */
class RUMBeanTest
{

	/**
	 * Backs the proxy session's attributes, so assertions can read what the controller stored and
	 * a test can clear it between requests.
	 */
	private final Map<String, Object> sessionAttrs = new HashMap<String, Object>();
	/** The request's session id, its remote address (null: this machine), and the error status the controller sent. */
	private String sessionId = "RUM1";
	private String from;
	private int status;

	private JSONObject call(Map<String, String> p) throws Exception
	{
		return JSONObject.fromObject(answer(p).trim());
	}

	/**
	 * Each call builds new proxies. The session serves sessionId and the shared attribute map. The
	 * request always reports POST, with the given parameters and from as its remote address. The
	 * response records any sendError status and writes into a StringWriter, whose text is returned
	 * after the service call.
	 */
	private String answer(Map<String, String> p) throws Exception
	{
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class }, (x, m, a) -> {
			switch (m.getName())
			{
				case "getId": return sessionId;
				case "setAttribute": sessionAttrs.put((String) a[0], a[1]); return null;
				case "getAttribute": return sessionAttrs.get(a[0]);
				case "removeAttribute": sessionAttrs.remove(a[0]); return null;
				default: return null;
			}
		});
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
			(x, m, a) -> {
				switch (m.getName())
				{
					case "getSession": return session;
					case "getParameter": return p.get(a[0]);
					case "getMethod": return "POST";
					case "getRemoteAddr": return from;
					default: return null;
				}
			});
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletResponse.class },
			(x, m, a) -> {
				if (m.getName().equals("sendError"))
					status = (Integer) a[0];
				return m.getName().equals("getWriter") ? pw : null;
			});
		new RUMController().service(req, resp);
		// Flushes the writer so that everything the controller printed is in out before it is
		// read.
		pw.flush();
		return out.toString();
	}

	@Test
	void theMobileFormNamingAUserIsRefusedFromAnotherMachineWithoutASignedInSession() throws Exception
	{
		sessionId = "RUM2"; // nobody signed in to it
		// A remote address, unlike null, is not this machine, so a form naming uname alone does
		// not act as that user.
		from = "10.1.1.9";
		Map<String, String> p = new HashMap<String, String>();
		p.put("fromMobile", "yes");
		p.put("uname", "rumuser");
		p.put("getSites", "true");
		assertEquals("", answer(p));
		assertEquals(403, status);
	}

	@Test
	void theLatestMeasuresOfASiteAndAPiePanelOfItsDevices() throws Exception
	{
		IniFile ui = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
		// Middle panel 1 of the RUM overview tab becomes a pie of RUMDeviceTest's Page_Views
		// titled Views by device, with its fields split by ~!~.
		ui.setValue("RUM_RUMOVERVIEW", "middle:Panel_1", "Pie~!~RUMDeviceTest:Page_Views~!~Views by device");
		ui.saveFile(false, false);
		// rumuser owns only rum1:80, so measure_last gives it sites shop and blog for RUMAppTest
		// and two shop devices for RUMDeviceTest; the news row belongs to other. Shop's page views
		// are 20 at 09:00 and 42 at 09:05.
		ModelTestDb.exec("DROP TABLE IF EXISTS RUMAppTest", "DROP TABLE IF EXISTS RUMDeviceTest",
			"CREATE TABLE RUMAppTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, page_views float, page_views_st varchar(32))",
			"CREATE TABLE RUMDeviceTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, page_views float)",
			"DELETE FROM measure_last", "DELETE FROM user_serv WHERE user_id = 'rumuser'",
			"INSERT INTO user_serv VALUES ('rumuser', 'rum1:80', 'Real_user_monitor')",
			"INSERT INTO measure_last VALUES ('rum1','80','RUMAppTest','+shop','mgr','2024-03-05 09:05:00')",
			"INSERT INTO measure_last VALUES ('rum1','80','RUMAppTest','+blog','mgr','2024-03-05 09:05:00')",
			"INSERT INTO measure_last VALUES ('other','80','RUMAppTest','+news','mgr','2024-03-05 09:05:00')", // not the user's
			"INSERT INTO measure_last VALUES ('rum1','80','RUMDeviceTest','+shop:+Desktop','mgr','2024-03-05 09:05:00')",
			"INSERT INTO measure_last VALUES ('rum1','80','RUMDeviceTest','+shop:+Mobile','mgr','2024-03-05 09:05:00')",
			"INSERT INTO RUMAppTest VALUES ('rum1','80','+shop','2024-03-05 09:00:00',20,'GOOD')",
			"INSERT INTO RUMAppTest VALUES ('rum1','80','+shop','2024-03-05 09:05:00',42,'GOOD')",
			"INSERT INTO RUMAppTest VALUES ('rum1','80','+blog','2024-03-05 09:05:00',7,'GOOD')",
			"INSERT INTO RUMDeviceTest VALUES ('rum1','80','+shop:+Desktop','2024-03-05 09:05:00',30)",
			"INSERT INTO RUMDeviceTest VALUES ('rum1','80','+shop:+Mobile','2024-03-05 09:05:00',12)");
		// Signs rumuser in under session id RUM1, which answer uses by default.
		UserRegistry.getInstance().login("RUM1", new User("rumuser"), "10.1.1.9", null);

		Map<String, String> p = new HashMap<String, String>();
		p.put("getSites", "true");
		JSONArray sites = call(p).getJSONArray("sites");
		assertEquals("[\"blog\",\"shop\"]", JSONArray.fromObject(sites.stream().map(o -> ((JSONObject) o).getString("name")).sorted().toArray()).toString(),
			"the sites of the user's component only");
		assertEquals(2, ((java.util.Hashtable) sessionAttrs.get("descriptorsHash")).size(), "the descriptors of both tests kept for the session");
		// Empties the session so that the next requests begin without the cached descriptors.
		sessionAttrs.clear();

		p.clear();
		p.put("accessType", "allAccessType");
		p.put("site", "shop");
		// For site shop, one RUMAppTest row comes back, holding 42 from 09:05 rather than 20 from
		// 09:00, and without the page_views_st column; eg_ui.ini sets one middle panel and no
		// bottom panel.
		JSONObject all = call(p);
		JSONArray app = all.getJSONObject("tests").getJSONArray("RUMAppTest");
		assertEquals(1, app.size(), "only the site asked for: " + app);
		assertEquals("shop", app.getJSONObject(0).getString("site"));
		assertEquals(42.0, app.getJSONObject(0).getJSONObject("measures").getDouble("page_views"), 1e-9, "the latest value");
		assertFalse(app.getJSONObject(0).getJSONObject("measures").containsKey("page_views_st"), "a state column is no measure");
		assertEquals(1, all.getJSONObject("getMiddlePanelCount").getInt("count"));
		assertEquals("0", all.getString("getBottomPanelCount"), "no bottom panels set");

		p.clear();
		p.put("accessType", "genericPanel");
		p.put("genericPanel", "yes");
		p.put("tabName", "rumOverview");
		p.put("panelRegion", "middle");
		p.put("totalMiddlePanels", "1");
		p.put("site", "shop");
		// Slice names come from the device part of the info, so +shop:+Desktop gives Desktop, with
		// values 30 and 12. pieTotalVal counts the two slices, and the colour counter left in the
		// session is 2.
		JSONObject panel = call(p).getJSONArray("middle").getJSONObject(0);
		assertEquals("pie", panel.getString("chartType"));
		assertEquals("Views by device", panel.getString("chartDispTitle"));
		JSONObject pie = panel.getJSONObject("pieChart");
		assertEquals(2, pie.getInt("pieTotalVal"));
		JSONArray slices = pie.getJSONArray("data");
		assertEquals("Desktop", slices.getJSONObject(0).getString("name"));
		assertEquals(30.0, slices.getJSONObject(0).getDouble("y"), 1e-9);
		assertEquals(12.0, slices.getJSONObject(1).getDouble("y"), 1e-9);
		assertEquals(Integer.valueOf(2), sessionAttrs.get("rumPieColorCounter"), "the next pie's colours start after these two");
	}
}
