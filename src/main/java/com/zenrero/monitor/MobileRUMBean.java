package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.eg.EgDbaseInfo;
import com.zenrero.DAOBase;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.alarms.AlarmPriorities;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The data of the mobile application (MobileRUM component) dashboards, for MobileRUMController: the
 * list view of the user's mobile applications, and a component's tabs (overview, HTTP requests,
 * crashes, user interactions). Each tab shows the latest measurements of one test of the
 * component (eg_ui.ini [MOBILE_RUM] "<Tab>:Test"), one row per descriptor (info). A descriptor is
 * the platform ("Android", "iOS"), or "platform:name" for the requests, crashes and interactions
 * of that platform; platform "All" (or none) keeps every row.
 */
public class MobileRUMBean extends DAOBase
{
	public static final String COMPONENT_TYPE = "MobileRUM";

	/** The columns of a measurement table that are not measures. */
	private static final List FIXED_COLUMNS = java.util.Arrays.asList(new String[] { "TRGT_HOST", "PORT_NO", "SITE_NAME", "MSMT_HOST", "INFO",
		"MSMT_TIME", "SEQ_NO", "MEASURE" });

	private final HttpServletRequest request;
	private final User user;

	public MobileRUMBean(HttpServletRequest request, HttpServletResponse response)
	{
		this.request = request;
		HttpSession session = request.getSession(false);
		user = session == null ? null : UserRegistry.getInstance().getUser(session.getId());
	}

	/** The test a tab reads (eg_ui.ini [MOBILE_RUM] "<tab>:Test"), or its default. */
	private static String testFor(String tab, String dflt)
	{
		String value = IniUI.getInstance().getValue("MOBILE_RUM", tab + ":Test");
		return (value == null || value.trim().length() == 0) ? dflt : value.trim();
	}

	/**
	 * The user's mobile applications (request parameter platform: All or one) with their state
	 * and the latest overview measures: {"platform", "components": [{"name", "state", "rows"}]}.
	 * Applications with no measurement for the platform are left out unless the platform is All.
	 */
	public JSONObject loadDataForMobileListViewDashboard()
	{
		String platform = request.getParameter("platform");
		JSONObject result = new JSONObject();
		result.put("platform", platform == null ? "All" : platform);
		JSONArray comps = new JSONArray();
		List names = user == null ? new ArrayList() : user.getServersForType(COMPONENT_TYPE);
		String test = testFor("Overview", "MobRumAppTest");
		for (int i = 0; names != null && i < names.size(); i++)
		{
			String name = (String) names.get(i);
			JSONArray rows = latest(test, name, platform);
			if (rows.isEmpty() && !isAll(platform))
				continue;
			JSONObject comp = new JSONObject();
			comp.put("name", name);
			comp.put("state", AlarmPriorities.getInstance().getAlarmPriority(name, COMPONENT_TYPE));
			comp.put("rows", rows);
			comps.add(comp);
		}
		result.put("components", comps);
		return result;
	}

	/** A component's overview: its state and the latest measures of its overview test. */
	public JSONObject loadDataForMobileOverviewDashboard(String compName, String compType, String platform)
	{
		JSONObject result = header(compName, compType, platform, "overview");
		result.put("state", AlarmPriorities.getInstance().getAlarmPriority(compName, compType));
		result.put("rows", latest(testFor("Overview", "MobRumAppTest"), compName, platform));
		return result;
	}

	/**
	 * The HTTP requests of a component: a row per request, and the measures (comboValues) the pie
	 * chart can be drawn for.
	 */
	public JSONObject loadDataForHTTP(String compName, String compType, String platform)
	{
		JSONObject result = header(compName, compType, platform, "http");
		JSONArray rows = latest(testFor("Http", "MobRumHttpTest"), compName, platform);
		result.put("rows", rows);
		JSONArray combo = new JSONArray();
		if (!rows.isEmpty())
			combo.addAll(rows.getJSONObject(0).getJSONObject("measures").keySet());
		result.put("comboValues", combo);
		return result;
	}

	/**
	 * The share of each HTTP request in one measure (selectedComboValue) of the latest
	 * measurements: {"id", "measure", "data": [{"name", "y"}]}; id names the chart on the page.
	 */
	public JSONObject loadDataForHTTPPieChart(String compName, String compType, String selectedComboValue, String id, String platform)
	{
		JSONObject result = header(compName, compType, platform, "http");
		result.put("id", id == null ? "" : id);
		result.put("measure", selectedComboValue);
		JSONArray data = new JSONArray();
		JSONArray rows = latest(testFor("Http", "MobRumHttpTest"), compName, platform);
		for (int i = 0; i < rows.size(); i++)
		{
			JSONObject measures = rows.getJSONObject(i).getJSONObject("measures");
			String key = findKey(measures, selectedComboValue);
			if (key == null)
				continue;
			try
			{
				JSONObject slice = new JSONObject();
				slice.put("name", rows.getJSONObject(i).getString("name"));
				slice.put("y", Double.valueOf(measures.getString(key)));
				data.add(slice);
			}
			catch (NumberFormatException e)
			{
			}
		}
		result.put("data", data);
		return result;
	}

	/** The crashes of a component: a row per crash (descriptor) with its latest measures. */
	public JSONObject loadDataForCrash(String compName, String compType, String platform)
	{
		JSONObject result = header(compName, compType, platform, "crash");
		result.put("rows", latest(testFor("Crash", "MobRumCrashTest"), compName, platform));
		return result;
	}

	/** The user interactions (screens, taps) of a component: a row per interaction. */
	public JSONObject loadDataForUserInteractions(String compName, String compType, String platform)
	{
		JSONObject result = header(compName, compType, platform, "user_interaction");
		result.put("rows", latest(testFor("UserInteraction", "MobRumUITest"), compName, platform));
		return result;
	}

	private static JSONObject header(String compName, String compType, String platform, String tab)
	{
		JSONObject result = new JSONObject();
		result.put("compName", compName == null ? "" : compName);
		result.put("compType", compType == null ? COMPONENT_TYPE : compType);
		result.put("platform", platform == null ? "All" : platform);
		result.put("tab", tab);
		return result;
	}

	private static boolean isAll(String platform)
	{
		return platform == null || platform.trim().length() == 0 || platform.equalsIgnoreCase("All") || platform.equalsIgnoreCase("null");
	}

	private static String findKey(JSONObject measures, String name)
	{
		if (name == null)
			return null;
		for (Object k : measures.keySet())
			if (((String) k).equalsIgnoreCase(name))
				return (String) k;
		return null;
	}

	/**
	 * The rows of a test's last measurement of the component ("host:port"), for the platform:
	 * [{"name": info, "time", "measures": {column: value}}]; none when the test has no table.
	 */
	private JSONArray latest(String test, String compName, String platform)
	{
		JSONArray rows = new JSONArray();
		if (compName == null || !new EgDbaseInfo("manager").isTableExistInDB(test))
			return rows;
		String host = compName.indexOf(":") > -1 ? compName.substring(0, compName.indexOf(":")) : compName;
		String port = compName.indexOf(":") > -1 ? compName.substring(compName.indexOf(":") + 1) : "NULL";
		if (port.indexOf(":") > -1)
			port = port.substring(0, port.indexOf(":"));
		String sql = "select * from " + test + " where TRGT_HOST = ? and PORT_NO = ? and MSMT_TIME = (select max(MSMT_TIME) from " + test
			+ " where TRGT_HOST = ? and PORT_NO = ?) order by INFO";
		getConnection();
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			ps.setString(1, host);
			ps.setString(2, port);
			ps.setString(3, host);
			ps.setString(4, port);
			try (ResultSet rs = ps.executeQuery())
			{
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next())
				{
					String info = rs.getString("INFO");
					if (info == null)
						info = "NULL";
					if (!isAll(platform) && !info.equalsIgnoreCase(platform) && !info.toLowerCase().startsWith(platform.toLowerCase() + ":"))
						continue;
					Map measures = new LinkedHashMap();
					for (int c = 1; c <= md.getColumnCount(); c++)
					{
						String col = md.getColumnLabel(c).toUpperCase();
						if (FIXED_COLUMNS.contains(col) || col.endsWith("_ST"))
							continue;
						String v = rs.getString(c);
						measures.put(col.toLowerCase(), v == null ? "-" : EgDbInfo.formatValue(v));
					}
					JSONObject row = new JSONObject();
					row.put("name", info);
					Timestamp t = rs.getTimestamp("MSMT_TIME");
					row.put("time", t == null ? "" : t.toString());
					row.put("measures", JSONObject.fromObject(measures));
					rows.add(row);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[MobileRUMBean] " + test + " of " + compName + ": " + e);
		}
		finally
		{
			releaseConnection();
		}
		return rows;
	}
}
