package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.eg.EgDbaseInfo;
import com.eg.EgTablesInfo;
import com.zenrero.DAOBase;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.monitor.alarms.AlarmPriorities;

import zenrero.reporter.ErUserData;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The end user dashboard's search (EgMonitorResultDispatcher with isEndUserDashboard=true):
 * where an end user (request parameter "search", a login name) is being monitored, that is the
 * descriptors of the tests of the dashboard user's components that are this end user's: the name
 * itself, "DOMAIN\name", or "name:" followed by the session or application. With drilldown=true
 * the latest measures of one of them ("comp", "test", "info"); resultpage=additionalinfo gives the
 * latest measures of every test of one component ("comp") that monitors the end user.
 */
public class EndUserBean extends DAOBase
{
	private static final List FIXED_COLUMNS = java.util.Arrays.asList(new String[] { "TRGT_HOST", "PORT_NO", "SITE_NAME", "MSMT_HOST", "INFO",
		"MSMT_TIME", "SEQ_NO", "MEASURE" });

	private User user = null;
	private String search = null;
	private String comp = null;
	private String test = null;
	private String info = null;

	public EndUserBean()
	{
	}

	/** Takes the dashboard's user (the session's, else the one named by "user") and what it asks for. */
	public void processRequest(HttpServletRequest request)
	{
		HttpSession session = request.getSession(false);
		if (session != null)
			user = UserRegistry.getInstance().getUser(session.getId(), true);
		String uname = request.getParameter("user");
		if (user == null && uname != null && uname.length() > 0)
			user = new ErUserData(uname, false).usr;
		search = request.getParameter("search");
		if (search != null)
			search = search.trim();
		comp = request.getParameter("comp");
		test = request.getParameter("test");
		info = request.getParameter("info");
	}

	/** Whether a descriptor is the end user's: name, DOMAIN\name or name:anything, in any case. */
	static boolean isUsersInfo(String info, String name)
	{
		if (info == null || name == null || name.length() == 0)
			return false;
		String i = info.toLowerCase(Locale.ROOT);
		String n = name.toLowerCase(Locale.ROOT);
		return i.equals(n) || i.endsWith("\\" + n) || i.startsWith(n + ":") || (i.indexOf("\\" + n + ":") > -1);
	}

	/** The dashboard user's components, name ("host:port") to type. */
	private Map components()
	{
		Map comps = new LinkedHashMap();
		List servers = user == null ? null : user.getServers(false);
		for (int i = 0; servers != null && i < servers.size(); i++)
		{
			String s = (String) servers.get(i);
			int ix = s.indexOf(":");
			if (ix > 0)
				comps.put(s.substring(ix + 1), s.substring(0, ix));
		}
		return comps;
	}

	/** The end user's descriptors on the user's components (from measure_last): component, test, info. */
	private List sessions(String onlyComp)
	{
		List found = new ArrayList();
		if (search == null || search.length() == 0)
			return found;
		Map comps = components();
		String sql = "select trgt_host, port_no, test_name, info, msmt_time from measure_last where upper(info) like ? order by trgt_host, port_no, test_name, info";
		getConnection();
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			ps.setString(1, "%" + search.toUpperCase(Locale.ROOT) + "%");
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					String c = rs.getString(1) + ":" + (rs.getString(2) == null ? "NULL" : rs.getString(2));
					String i = rs.getString(4);
					if (!comps.containsKey(c) || !isUsersInfo(i, search) || (onlyComp != null && !onlyComp.equals(c)))
						continue;
					found.add(new String[] { c, (String) comps.get(c), rs.getString(3), i, rs.getTimestamp(5) == null ? "" : rs.getTimestamp(5).toString() });
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[EndUserBean] measure_last not read: " + e);
		}
		finally
		{
			releaseConnection();
		}
		return found;
	}

	/**
	 * {search, totalCount, results: [{component, componentType, test, layer, info, time, state}]}:
	 * where the end user is monitored and the state of each; none for an empty search.
	 */
	public JSONObject getResult()
	{
		JSONObject result = new JSONObject();
		result.put("search", search == null ? "" : search);
		JSONArray results = new JSONArray();
		EgTablesInfo tablesInfo = new EgTablesInfo("manager");
		List found = sessions(null);
		for (int k = 0; k < found.size(); k++)
		{
			String[] r = (String[]) found.get(k);
			String layer = tablesInfo.getLayerForTest(r[2]);
			JSONObject one = new JSONObject();
			one.put("component", r[0]);
			one.put("componentType", r[1]);
			one.put("test", r[2]);
			one.put("layer", layer == null ? "" : layer);
			one.put("info", r[3]);
			one.put("time", r[4]);
			one.put("state", AlarmPriorities.getInstance().getTestPriority(r[0], r[1], layer, r[2] + "-" + r[3]));
			results.add(one);
		}
		result.put("totalCount", String.valueOf(results.size()));
		result.put("results", results);
		return result;
	}

	/** The latest measures of one descriptor: {component, test, info, time, measures: {column: value}}. */
	public JSONObject getDrillDownResult()
	{
		JSONObject result = new JSONObject();
		result.put("component", comp == null ? "" : comp);
		result.put("test", test == null ? "" : test);
		result.put("info", info == null ? "" : info);
		JSONObject latest = latest(test, comp, info);
		result.put("time", latest.optString("time", ""));
		result.put("measures", latest.optJSONObject("measures") == null ? new JSONObject() : latest.getJSONObject("measures"));
		return result;
	}

	/**
	 * The end user's other metrics on one component: {component, search, tests: [{test, info,
	 * time, measures}]}, the latest measures of each test there that monitors the end user.
	 */
	public JSONObject getAdditionalMetricsDetails()
	{
		JSONObject result = new JSONObject();
		result.put("component", comp == null ? "" : comp);
		result.put("search", search == null ? "" : search);
		JSONArray tests = new JSONArray();
		List found = sessions(comp);
		for (int k = 0; k < found.size(); k++)
		{
			String[] r = (String[]) found.get(k);
			JSONObject latest = latest(r[2], r[0], r[3]);
			if (latest.isEmpty())
				continue;
			latest.put("test", r[2]);
			latest.put("info", r[3]);
			tests.add(latest);
		}
		result.put("tests", tests);
		return result;
	}

	/** The last row of a test's table for a component's descriptor: {time, measures}; empty when none. */
	private JSONObject latest(String testName, String compName, String infoName)
	{
		JSONObject row = new JSONObject();
		if (testName == null || compName == null || infoName == null || !components().containsKey(compName)
			|| !new EgDbaseInfo("manager").isTableExistInDB(testName))
			return row;
		String host = compName.indexOf(":") > -1 ? compName.substring(0, compName.indexOf(":")) : compName;
		String port = compName.indexOf(":") > -1 ? compName.substring(compName.indexOf(":") + 1) : "NULL";
		String sql = "select * from " + testName + " where TRGT_HOST = ? and PORT_NO = ? and INFO = ? order by MSMT_TIME desc";
		getConnection();
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			ps.setString(1, host);
			ps.setString(2, port);
			ps.setString(3, infoName);
			ps.setMaxRows(1);
			try (ResultSet rs = ps.executeQuery())
			{
				if (rs.next())
				{
					ResultSetMetaData md = rs.getMetaData();
					Map measures = new LinkedHashMap();
					for (int c = 1; c <= md.getColumnCount(); c++)
					{
						String col = md.getColumnLabel(c).toUpperCase(Locale.ROOT);
						if (FIXED_COLUMNS.contains(col) || col.endsWith("_ST"))
							continue;
						String v = rs.getString(c);
						measures.put(col.toLowerCase(Locale.ROOT), v == null ? "-" : EgDbInfo.formatValue(v));
					}
					row.put("time", rs.getTimestamp("MSMT_TIME") == null ? "" : rs.getTimestamp("MSMT_TIME").toString());
					row.put("measures", JSONObject.fromObject(measures));
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[EndUserBean] " + testName + " of " + compName + ": " + e);
		}
		finally
		{
			releaseConnection();
		}
		return row;
	}
}
