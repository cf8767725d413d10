package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.DAOBase;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The data of the real user monitoring (RUM) dashboards, for RUMController.
 * <p>
 * A RUM component (type Real_user_monitor, "host:port") measures the pages of its sites; each RUM
 * test (RUMAppTest, RUMDeviceTest, RUMGrpTest, RUMLocationTest, RUMBrowserTest, ...) has a table of
 * its own with a row per descriptor (info) and measurement time; the first level of an info is the
 * site ("+shop"), the further levels (":"-separated) the device, browser, request group or place.
 * <p>
 * The descriptors in use come from measure_last, as strings "host$#$port$#$test$#$level1$#$...$#$msmt_host"
 * (so the site is the 4th part and the last info level the last but one), in a Hashtable from test
 * to the List of its descriptors (getDescriptorsCutOffFactorData).
 * <p>
 * The dashboard's panels are eg_ui.ini settings: a tab's section (getSubjectByTab, "RUM_" + tab in
 * upper case unless [RUM_TABS] names another) holds "region:Panel_n=type~!~Test:Measure~!~Title~#~Axis"
 * (a grid: "grid~!~Test~#~measure,...~!~Title~#~Axis"), and, for a tab with options,
 * "option=type~!~Test:Measure~!~bottom row".
 */
public class RUMBean extends DAOBase
{
	public static final String COMPONENT_TYPE = "Real_user_monitor";

	public static final String DESC_SEP = "$#$";

	/** The columns of a measurement table that are not measures. */
	private static final List FIXED_COLUMNS = Arrays.asList(new String[] { "TRGT_HOST", "PORT_NO", "SITE_NAME", "MSMT_HOST", "INFO", "MSMT_TIME",
		"SEQ_NO", "MEASURE" });

	public RUMBean()
	{
	}

	// ------------------------------------------------------------------ eg_ui.ini panels

	private static IniFile uiFile()
	{
		return new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
	}

	private static String ui(String section, String key, String dflt)
	{
		String v = IniUI.getInstance().getValue(section, key);
		return (v == null || v.trim().length() == 0) ? dflt : v.trim();
	}

	private static boolean empty(String s)
	{
		return s == null || s.trim().length() == 0 || s.trim().equalsIgnoreCase("null");
	}

	/** The eg_ui.ini section of a tab: [RUM_TABS] tab, else "RUM_" + tab in upper case. */
	public String getSubjectByTab(String tabName)
	{
		String tab = tabName == null ? "" : tabName.trim();
		return ui("RUM_TABS", tab, "RUM_" + tab.toUpperCase());
	}

	/**
	 * A panel of a tab: [type, "Test:Measure" (a grid: "Test~#~measures"), "Title~#~Axis"], from
	 * "region:Panel_n" of the tab's section; empty when the panel is not set or not of three parts.
	 */
	public ArrayList getPanelInfo(String tabName, String panelRegion, String panelNo)
	{
		String value = IniUI.getInstance().getValue(getSubjectByTab(tabName), panelRegion + ":Panel_" + panelNo);
		ArrayList al = StringUtils.egTokenizer(value, "~!~", false, true, true);
		return al.size() == 3 ? al : new ArrayList();
	}

	/** The numbers n of the panels "region:Panel_n" set for a tab's region, in order. */
	private List panelNumbers(String tabName, String region)
	{
		List nums = new ArrayList();
		String[] keys = uiFile().getVariables(getSubjectByTab(tabName));
		String prefix = region.trim().toLowerCase() + ":panel_";
		for (int i = 0; keys != null && i < keys.length; i++)
		{
			if (!keys[i].toLowerCase().startsWith(prefix))
				continue;
			try
			{
				nums.add(Integer.valueOf(keys[i].substring(prefix.length()).trim()));
			}
			catch (NumberFormatException e)
			{
			}
		}
		Collections.sort(nums);
		return nums;
	}

	/** {"region", "count"}: how many panels a tab's region has; empty when it has none. */
	public JSONObject getPanelCount(String tabName, String panelRegion)
	{
		JSONObject obj = new JSONObject();
		if (tabName == null || panelRegion == null)
			return obj;
		int n = panelNumbers(tabName, panelRegion).size();
		if (n > 0)
		{
			obj.put("region", panelRegion);
			obj.put("count", Integer.valueOf(n));
		}
		return obj;
	}

	/** How many panels of a chart type the tab's regions (comma-separated) have. */
	public int getChartTotalByType(String tabName, String panelRegion, String chartType)
	{
		int count = 0;
		ArrayList regions = StringUtils.egTokenizer(panelRegion, ",", true, true, true);
		for (int r = 0; r < regions.size(); r++)
		{
			List nums = panelNumbers(tabName, (String) regions.get(r));
			for (int i = 0; i < nums.size(); i++)
			{
				ArrayList info = getPanelInfo(tabName, (String) regions.get(r), String.valueOf(nums.get(i)));
				if (info.size() == 3 && getRumChartType((String) info.get(0)).equals(chartType))
					count++;
			}
		}
		return count;
	}

	/**
	 * The chart type of a panel's type setting, in lower case without a "chart" ending: "Timeline"
	 * is "line", "Table"/"TopN" a "grid", "StackedArea" a "stackedarea".
	 */
	public String getRumChartType(String type)
	{
		String t = type == null ? "" : type.trim().toLowerCase().replace(" ", "");
		if (t.endsWith("chart"))
			t = t.substring(0, t.length() - 5);
		if (t.equals("timeline"))
			return "line";
		if (t.equals("table") || t.equals("topn"))
			return "grid";
		return t;
	}

	/** Of "Title~#~Axis": the title (title true) or the axis name (else; "" without one). */
	public String getTitleAndAxisName(String value, boolean title)
	{
		if (value == null)
			return "";
		int pos = value.indexOf("~#~");
		if (title)
			return pos < 0 ? value.trim() : value.substring(0, pos).trim();
		return pos < 0 ? "" : value.substring(pos + 3).trim();
	}

	/** Of "Test:Measure": the test (test true) or the measure. */
	public String getTestMeasure(String value, boolean test)
	{
		if (value == null)
			return "";
		int pos = value.indexOf(":");
		if (test)
			return pos < 0 ? value.trim() : value.substring(0, pos).trim();
		return pos < 0 ? "" : value.substring(pos + 1).trim();
	}

	/**
	 * The options of a tab: {option: "type~!~Test:Measure~!~bottom row"}, every option of the tab's
	 * section that is not a panel, or only the selected one (onlySelected).
	 */
	public JSONObject getTabPanels(String tabName, String selectedOpt, boolean onlySelected)
	{
		JSONObject obj = new JSONObject();
		String section = getSubjectByTab(tabName);
		if (onlySelected)
		{
			String v = IniUI.getInstance().getValue(section, selectedOpt);
			if (v != null)
				obj.put(selectedOpt, v.trim());
			return obj;
		}
		IniFile ini = uiFile();
		String[] keys = ini.getVariables(section);
		for (int i = 0; keys != null && i < keys.length; i++)
		{
			String v = ini.getValue(section, keys[i]);
			if (keys[i].toLowerCase().indexOf(":panel_") < 0 && v != null && v.indexOf("~!~") > -1)
				obj.put(keys[i], v.trim());
		}
		return obj;
	}

	// ------------------------------------------------------------------ descriptors and rows

	/** The parts of a descriptor: host, port, test, info (levels joined by ":"), msmt_host. */
	static String[] parseDescriptor(String desc)
	{
		ArrayList al = StringUtils.egTokenizer(desc, DESC_SEP, false, true, false);
		if (al.size() < 5)
			return null;
		StringBuffer info = new StringBuffer();
		for (int i = 3; i < al.size() - 1; i++)
		{
			if (i > 3)
				info.append(':');
			info.append(al.get(i));
		}
		return new String[] { (String) al.get(0), (String) al.get(1), (String) al.get(2), info.toString(), (String) al.get(al.size() - 1) };
	}

	private static String plain(String level)
	{
		level = level == null ? "" : level.trim();
		return level.startsWith("+") ? level.substring(1) : level;
	}

	/** The site of an info: its first level without the "+". */
	static String siteOf(String info)
	{
		return plain(info.indexOf(":") > -1 ? info.substring(0, info.indexOf(":")) : info);
	}

	/** The last level of an info without the "+". */
	static String nameOf(String info)
	{
		return plain(info.lastIndexOf(":") > -1 ? info.substring(info.lastIndexOf(":") + 1) : info);
	}

	/**
	 * The descriptors of the tests (comma-separated) on the user's RUM components, from the
	 * table given (measure_last), of one site (its first info level) or of all (site null): test
	 * to List of "host$#$port$#$test$#$levels...$#$msmt_host". At most eg_ui.ini
	 * [RUM_AccessType_Tests] DescriptorsCutOffFactor descriptors are kept of a test, when set.
	 */
	public Hashtable getDescriptorsCutOffFactorData(String siteName, User usr, String testsName, String tableName)
	{
		Hashtable hash = new Hashtable();
		if (usr == null || testsName == null)
			return hash;
		List comps = usr.getServersForType(COMPONENT_TYPE);
		int cutOff = Integer.MAX_VALUE;
		try
		{
			cutOff = Integer.parseInt(ui("RUM_AccessType_Tests", "DescriptorsCutOffFactor", String.valueOf(Integer.MAX_VALUE)));
		}
		catch (NumberFormatException e)
		{
		}
		ArrayList tests = StringUtils.egTokenizer(testsName, ",", true, true, true);
		String sql = "SELECT trgt_host, port_no, info, msmt_host FROM " + (isTableName(tableName) ? tableName : "measure_last")
			+ " WHERE test_name = ? ORDER BY trgt_host, port_no, info";
		getConnection();
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			for (int t = 0; t < tests.size(); t++)
			{
				String test = (String) tests.get(t);
				List list = new ArrayList();
				ps.setString(1, test);
				try (ResultSet rs = ps.executeQuery())
				{
					while (rs.next() && list.size() < cutOff)
					{
						String host = rs.getString(1), port = rs.getString(2), info = rs.getString(3);
						if (info == null || !comps.contains(host + ":" + port))
							continue;
						if (!empty(siteName) && !siteOf(info).equalsIgnoreCase(siteName.trim()))
							continue;
						StringBuffer d = new StringBuffer(host + DESC_SEP + port + DESC_SEP + test);
						ArrayList levels = StringUtils.egTokenizer(info, ":", false, true, false);
						for (int i = 0; i < levels.size(); i++)
							d.append(DESC_SEP).append(levels.get(i));
						d.append(DESC_SEP).append(rs.getString(4) == null ? "" : rs.getString(4));
						if (!list.contains(d.toString()))
							list.add(d.toString());
					}
				}
				if (!list.isEmpty())
					hash.put(test, list);
			}
		}
		catch (Exception e)
		{
			System.out.println("[RUMBean] descriptors of " + testsName + ": " + e);
		}
		finally
		{
			releaseConnection();
		}
		return hash;
	}

	/** A measurement row of a descriptor. */
	static class Row
	{
		String comp, info;
		Timestamp time;
		Map measures = new LinkedHashMap(); // column (lower case) to value

		String site()
		{
			return siteOf(info);
		}

		String name()
		{
			return nameOf(info);
		}

		double value(String measure)
		{
			String v = (String) measures.get(measure == null ? "" : measure.trim().toLowerCase());
			try
			{
				return v == null ? Double.NaN : Double.parseDouble(v);
			}
			catch (NumberFormatException e)
			{
				return Double.NaN;
			}
		}

		JSONObject toJSON()
		{
			JSONObject o = new JSONObject();
			o.put("component", comp);
			o.put("site", site());
			o.put("name", name());
			o.put("info", info);
			o.put("time", time == null ? "" : time.toString());
			Map m = new LinkedHashMap();
			for (Iterator it = measures.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				m.put(e.getKey(), e.getValue() == null ? "-" : EgDbInfo.formatValue((String) e.getValue()));
			}
			o.put("measures", JSONObject.fromObject(m));
			return o;
		}
	}

	/**
	 * Whether a descriptor (comp, info) is one a filter names: no filter takes all; else any of its
	 * comma-separated items: a whole descriptor ("...$#$..."), or a site, last level or info.
	 */
	static boolean matches(String comp, String info, String filter)
	{
		if (empty(filter))
			return true;
		ArrayList items = StringUtils.egTokenizer(filter, ",", true, true, true);
		for (int i = 0; i < items.size(); i++)
		{
			String item = (String) items.get(i);
			if (item.indexOf(DESC_SEP) > -1)
			{
				String[] d = parseDescriptor(item);
				if (d != null && comp.equals(d[0] + ":" + d[1]) && info.equalsIgnoreCase(d[3]))
					return true;
			}
			else if (plain(item).equalsIgnoreCase(siteOf(info)) || plain(item).equalsIgnoreCase(nameOf(info)) || item.equalsIgnoreCase(info))
				return true;
		}
		return false;
	}

	/** The components ("host:port") and, of each, the infos of a test's descriptors. */
	private static Map descriptorsByComp(Hashtable afsHash, String test)
	{
		Map byComp = new LinkedHashMap();
		List list = afsHash == null ? null : (List) afsHash.get(test);
		for (int i = 0; list != null && i < list.size(); i++)
		{
			String[] d = parseDescriptor((String) list.get(i));
			if (d == null)
				continue;
			List infos = (List) byComp.get(d[0] + ":" + d[1]);
			if (infos == null)
				byComp.put(d[0] + ":" + d[1], infos = new ArrayList());
			infos.add(d[3]);
		}
		return byComp;
	}

	/**
	 * The rows of a test's descriptors that the filter takes: the last measurement (since null),
	 * or every measurement since the time given, in time order.
	 */
	List rows(String test, Hashtable afsHash, String filter, Timestamp since)
	{
		List rows = new ArrayList();
		Map byComp = descriptorsByComp(afsHash, test);
		if (byComp.isEmpty() || !isTableName(test))
			return rows;
		String sql = since == null
			? "SELECT * FROM " + test + " WHERE trgt_host = ? AND port_no = ? AND msmt_time = (SELECT MAX(msmt_time) FROM " + test
				+ " WHERE trgt_host = ? AND port_no = ?) ORDER BY info"
			: "SELECT * FROM " + test + " WHERE trgt_host = ? AND port_no = ? AND msmt_time >= ? ORDER BY msmt_time, info";
		getConnection();
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			for (Iterator it = byComp.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				String comp = (String) e.getKey();
				List infos = (List) e.getValue();
				String host = comp.substring(0, comp.lastIndexOf(':'));
				String port = comp.substring(comp.lastIndexOf(':') + 1);
				ps.setString(1, host);
				ps.setString(2, port);
				if (since == null)
				{
					ps.setString(3, host);
					ps.setString(4, port);
				}
				else
					ps.setTimestamp(3, since);
				try (ResultSet rs = ps.executeQuery())
				{
					ResultSetMetaData md = rs.getMetaData();
					while (rs.next())
					{
						String info = rs.getString("INFO");
						if (info == null || !infos.contains(info) || !matches(comp, info, filter))
							continue;
						Row row = new Row();
						row.comp = comp;
						row.info = info;
						row.time = rs.getTimestamp("MSMT_TIME");
						for (int c = 1; c <= md.getColumnCount(); c++)
						{
							String col = md.getColumnLabel(c).toUpperCase();
							if (!FIXED_COLUMNS.contains(col) && !col.endsWith("_ST"))
								row.measures.put(col.toLowerCase(), rs.getString(c));
						}
						rows.add(row);
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[RUMBean] " + test + ": " + e);
		}
		finally
		{
			releaseConnection();
		}
		return rows;
	}

	private static JSONArray toJSON(List rows)
	{
		JSONArray arr = new JSONArray();
		for (int i = 0; i < rows.size(); i++)
			arr.add(((Row) rows.get(i)).toJSON());
		return arr;
	}

	/**
	 * The start of the period a view names ("30 mins", "1 hour", "24 hours", "7 days", "1 week"),
	 * else of eg_ui.ini [RUM_TIMELINE] Default, else the last hour.
	 */
	static Timestamp periodStart(String view)
	{
		long span = span(view);
		if (span <= 0)
			span = span(ui("RUM_TIMELINE", "Default", "1 hour"));
		if (span <= 0)
			span = 3600000L;
		return new Timestamp(System.currentTimeMillis() - span);
	}

	private static long span(String view)
	{
		if (view == null)
			return 0;
		String t = view.trim().toLowerCase();
		int i = 0;
		while (i < t.length() && Character.isDigit(t.charAt(i)))
			i++;
		if (i == 0)
			return 0;
		long n = Long.parseLong(t.substring(0, i));
		String unit = t.substring(i).trim();
		if (unit.startsWith("min"))
			return n * 60000L;
		if (unit.startsWith("h"))
			return n * 3600000L;
		if (unit.startsWith("d"))
			return n * 86400000L;
		if (unit.startsWith("w"))
			return n * 7 * 86400000L;
		return 0;
	}

	/** The tests of a descriptors hash, or of the comma-separated list given. */
	private static List tests(Hashtable afsHash, String testsName)
	{
		if (!empty(testsName))
			return StringUtils.egTokenizer(testsName, ",", true, true, true);
		List list = new ArrayList(afsHash == null ? Collections.EMPTY_LIST : afsHash.keySet());
		Collections.sort(list);
		return list;
	}

	// ------------------------------------------------------------------ sites and components

	/** The user's RUM components: {"components": [{"name", "state"}]}. */
	public JSONObject getRUMComponents(User usr)
	{
		JSONArray arr = new JSONArray();
		List comps = usr.getServersForType(COMPONENT_TYPE);
		for (int i = 0; comps != null && i < comps.size(); i++)
		{
			JSONObject c = new JSONObject();
			c.put("name", comps.get(i));
			c.put("state", AlarmPriorities.getInstance().getAlarmPriority((String) comps.get(i), COMPONENT_TYPE));
			arr.add(c);
		}
		JSONObject obj = new JSONObject();
		obj.put("components", arr);
		return obj;
	}

	/**
	 * The sites the user's RUM components measure (the first info levels of their RUMAppTest
	 * descriptors): {"sites": [{"name", "component", "state"}]}.
	 */
	public JSONObject getRUMSites(User usr)
	{
		Hashtable hash = getDescriptorsCutOffFactorData(null, usr, ui("RUM_AccessType_Tests", "Sites", "RUMAppTest"), "measure_last");
		JSONArray arr = new JSONArray();
		List seen = new ArrayList();
		for (Iterator t = hash.values().iterator(); t.hasNext();)
		{
			List list = (List) t.next();
			for (int i = 0; i < list.size(); i++)
			{
				String[] d = parseDescriptor((String) list.get(i));
				String comp = d[0] + ":" + d[1];
				String site = siteOf(d[3]);
				if (seen.contains(comp + "/" + site))
					continue;
				seen.add(comp + "/" + site);
				JSONObject s = new JSONObject();
				s.put("name", site);
				s.put("component", comp);
				s.put("state", AlarmPriorities.getInstance().getAlarmPriority(comp, COMPONENT_TYPE, site));
				arr.add(s);
			}
		}
		JSONObject obj = new JSONObject();
		obj.put("sites", arr);
		return obj;
	}

	// ------------------------------------------------------------------ latest measures

	/** The latest measures of every test of the descriptors, of all sites: {"accessType", "tests": {test: [row]}}. */
	public JSONObject getJSONData(User usr, String accessType, Hashtable afsHash)
	{
		return getJSONData(null, usr, accessType, afsHash);
	}

	/**
	 * The latest measures of every test of the descriptors, of one site: {"accessType", "site",
	 * "tests": {test: [{"component", "site", "name", "info", "time", "measures"}]}}.
	 */
	public JSONObject getJSONData(String siteName, User usr, String accessType, Hashtable afsHash)
	{
		JSONObject obj = new JSONObject();
		obj.put("accessType", accessType == null ? "" : accessType);
		obj.put("site", siteName == null ? "" : siteName);
		JSONObject tests = new JSONObject();
		List list = tests(afsHash, null);
		for (int i = 0; i < list.size(); i++)
			tests.put(list.get(i), toJSON(rows((String) list.get(i), afsHash, siteName, null)));
		obj.put("tests", tests);
		return obj;
	}

	/** The latest measures of the tests of one access type of a site (as getJSONData). */
	public JSONObject getJSONMeasuresData(String siteName, User usr, String accessType, Hashtable afsHash)
	{
		return getJSONData(siteName, usr, accessType, afsHash);
	}

	/** The latest measures of a site's users by device (testName): {"test", "site", "rows"}. */
	public JSONObject getJSONChartsForUsers(String siteName, User usr, String testName, String accessType, Hashtable afsHash)
	{
		JSONObject obj = new JSONObject();
		obj.put("test", testName);
		obj.put("site", siteName == null ? "" : siteName);
		obj.put("accessType", accessType);
		obj.put("rows", toJSON(rows(testName, afsHash, siteName, null)));
		return obj;
	}

	/**
	 * The request groups of a site with only the measures selected (comma-separated measure
	 * names): {"measures": [...], "rows": [{"component", "name", "info", "values": {measure: value}}]}.
	 */
	public JSONObject getJSONMeasuresForGroupedRequest(String siteName, User usr, String testsName, String accessType, Hashtable afsHash,
		String selectedMeasures)
	{
		ArrayList measures = StringUtils.egTokenizer(selectedMeasures, ",", true, true, true);
		JSONArray arr = new JSONArray();
		List tests = tests(afsHash, testsName);
		for (int t = 0; t < tests.size(); t++)
		{
			List rows = rows((String) tests.get(t), afsHash, siteName, null);
			for (int i = 0; i < rows.size(); i++)
			{
				Row r = (Row) rows.get(i);
				JSONObject o = new JSONObject();
				o.put("component", r.comp);
				o.put("name", r.name());
				o.put("info", r.info);
				JSONObject values = new JSONObject();
				for (int m = 0; m < measures.size(); m++)
				{
					double v = r.value((String) measures.get(m));
					values.put(measures.get(m), Double.isNaN(v) ? "-" : EgDbInfo.formatValue(String.valueOf(v)));
				}
				o.put("values", values);
				arr.add(o);
			}
		}
		JSONObject obj = new JSONObject();
		obj.put("accessType", accessType);
		obj.put("measures", JSONArray.fromObject(measures));
		obj.put("rows", arr);
		return obj;
	}

	/**
	 * The places of a site (the last info level of the location tests) with their latest measures:
	 * {"geoView", "locations": [{"name", "info", "measures"}]}; info, when given, stands for the site.
	 */
	public JSONObject getJSONDataForMap(String siteName, User usr, String testsName, String accessType, Hashtable afsHash, String geoView,
		String info)
	{
		return map(empty(info) ? siteName : info, testsName, afsHash, geoView, null);
	}

	/**
	 * The overview map at a level (geoView Country, Region or City): as getJSONDataForMap, of the
	 * places within countryName ("Region - Country" for the cities of a region) when it is given.
	 */
	public JSONObject getJSONDataForIOverviewMap1(String siteName, User usr, String testsName, String accessType, Hashtable afsHash,
		String geoView, String info, String countryName)
	{
		return map(empty(info) ? siteName : info, testsName, afsHash, geoView, countryName);
	}

	private JSONObject map(String site, String testsName, Hashtable afsHash, String geoView, String within)
	{
		ArrayList parts = StringUtils.egTokenizer(within, " - ", true, true, true);
		JSONArray arr = new JSONArray();
		List tests = tests(afsHash, testsName);
		for (int t = 0; t < tests.size(); t++)
		{
			List rows = rows((String) tests.get(t), afsHash, site, null);
			for (int i = 0; i < rows.size(); i++)
			{
				Row r = (Row) rows.get(i);
				boolean in = true;
				for (int p = 0; p < parts.size() && in; p++)
					in = (":" + r.info.toLowerCase().replace("+", "") + ":").indexOf(":" + ((String) parts.get(p)).toLowerCase() + ":") > -1;
				if (!in)
					continue;
				JSONObject o = r.toJSON();
				o.put("test", tests.get(t));
				arr.add(o);
			}
		}
		JSONObject obj = new JSONObject();
		obj.put("geoView", geoView == null ? "Country" : geoView);
		obj.put("locations", arr);
		return obj;
	}

	// ------------------------------------------------------------------ charts

	/**
	 * A pie chart panel: the share of each descriptor of a test (of the filter: a site, or the
	 * comma-separated descriptors) in one measure: {"pieChart": {"test", "measure", "data":
	 * [{"name", "y", "colorIndex"}], "pieTotalVal"}}; the slices take the colours from colorCounter
	 * on, and pieTotalVal says how many they took.
	 */
	public JSONObject getPieChartData(String compName, User usr, String testName, String measures, Hashtable afsHash, String groupName,
		int colorCounter)
	{
		return pie(testName, measures, afsHash, groupName, colorCounter);
	}

	/**
	 * The pie chart of a tab option or of the geographic view: of the sites (comma-separated) in
	 * the measure groupName; without one, in the measure eg_ui.ini [RUM_GEO_MAP_DETAILS]
	 * "PieChart:&lt;geoView&gt;:Measure" names, or the one after ":" of bottomRow ("Test:Measure").
	 */
	public JSONObject getPieChartData(String siteName, User usr, String testName, String sitesName, Hashtable afsHash, String groupName,
		String geoView, String bottomRow)
	{
		String measure = groupName;
		if (empty(measure) && !empty(bottomRow))
			measure = getTestMeasure(bottomRow, false);
		if (empty(measure))
			measure = ui("RUM_GEO_MAP_DETAILS", "PieChart:" + geoView + ":Measure", "");
		return pie(testName, sitesName, afsHash, measure, 0);
	}

	private JSONObject pie(String testName, String filter, Hashtable afsHash, String measure, int colorCounter)
	{
		Map sums = sumsByName(tests(afsHash, testName), afsHash, filter, measure);
		JSONArray data = new JSONArray();
		for (Iterator it = sums.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			JSONObject slice = new JSONObject();
			slice.put("name", e.getKey());
			slice.put("y", e.getValue());
			slice.put("colorIndex", Integer.valueOf(colorCounter + data.size()));
			data.add(slice);
		}
		JSONObject pie = new JSONObject();
		pie.put("test", testName == null ? "" : testName);
		pie.put("measure", measure == null ? "" : measure);
		pie.put("data", data);
		pie.put("pieTotalVal", Integer.valueOf(data.size()));
		JSONObject obj = new JSONObject();
		obj.put("pieChart", pie);
		return obj;
	}

	/** Of the latest rows of the tests: the sum of a measure by name (last info level), in name order. */
	private Map sumsByName(List tests, Hashtable afsHash, String filter, String measure)
	{
		Map sums = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		if (empty(measure))
			return sums;
		for (int t = 0; t < tests.size(); t++)
		{
			List rows = rows((String) tests.get(t), afsHash, filter, null);
			for (int i = 0; i < rows.size(); i++)
			{
				Row r = (Row) rows.get(i);
				double v = r.value(measure);
				if (Double.isNaN(v))
					continue;
				Double old = (Double) sums.get(r.name());
				sums.put(r.name(), Double.valueOf(Math.round(((old == null ? 0 : old.doubleValue()) + v) * 100.0) / 100.0));
			}
		}
		return sums;
	}

	/** A bar chart panel: {"barChart": {"test", "measure", "categories": [name], "data": [value]}}, as the pie's shares. */
	public JSONObject getbarChartData(String compName, User usr, String testName, String measures, Hashtable afsHash, String groupName)
	{
		Map sums = sumsByName(tests(afsHash, testName), afsHash, measures, groupName);
		JSONObject bar = new JSONObject();
		bar.put("test", testName == null ? "" : testName);
		bar.put("measure", groupName == null ? "" : groupName);
		bar.put("categories", JSONArray.fromObject(sums.keySet()));
		bar.put("data", JSONArray.fromObject(sums.values()));
		JSONObject obj = new JSONObject();
		obj.put("barChart", bar);
		return obj;
	}

	/**
	 * A grid panel: the latest values of measures (measureList, titled displayName) of a test's
	 * descriptors (of the component or site compName names, and of infos only, when given), the highest of the first measure first, at most
	 * eg_ui.ini [RUM_APPLICATIONS] TopN rows: {"title", "refName", "dispTitle", "columns", "rows":
	 * [{"component", "name", "info", "values": [...]}]}.
	 */
	public JSONObject getTopNData(String compName, String chartTitle, User usr, String testName, List measureList, List infos,
		Hashtable afsHash, List displayName, String refName, String dispTitle)
	{
		final List measures = measureList == null ? new ArrayList() : measureList;
		Object[] sc = scope(afsHash, compName);
		List rows = rows(testName, (Hashtable) sc[0], (String) sc[1], null);
		if (infos != null)
			for (Iterator it = rows.iterator(); it.hasNext();)
				if (!infos.contains(((Row) it.next()).info))
					it.remove();
		if (!measures.isEmpty())
		{
			Collections.sort(rows, new Comparator()
			{
				public int compare(Object a, Object b)
				{
					double x = ((Row) a).value((String) measures.get(0)), y = ((Row) b).value((String) measures.get(0));
					return Double.compare(Double.isNaN(y) ? Double.NEGATIVE_INFINITY : y, Double.isNaN(x) ? Double.NEGATIVE_INFINITY : x);
				}
			});
		}
		int topN = Integer.MAX_VALUE;
		try
		{
			topN = Integer.parseInt(ui("RUM_APPLICATIONS", "TopN", String.valueOf(Integer.MAX_VALUE)));
		}
		catch (NumberFormatException e)
		{
		}
		JSONArray arr = new JSONArray();
		for (int i = 0; i < rows.size() && i < topN; i++)
		{
			Row r = (Row) rows.get(i);
			JSONObject o = new JSONObject();
			o.put("component", r.comp);
			o.put("name", r.name());
			o.put("info", r.info);
			JSONArray values = new JSONArray();
			for (int m = 0; m < measures.size(); m++)
			{
				double v = r.value((String) measures.get(m));
				values.add(Double.isNaN(v) ? "-" : EgDbInfo.formatValue(String.valueOf(v)));
			}
			o.put("values", values);
			arr.add(o);
		}
		JSONObject obj = new JSONObject();
		obj.put("title", chartTitle == null ? "" : chartTitle);
		obj.put("refName", refName == null ? "" : refName);
		obj.put("dispTitle", dispTitle == null ? "" : dispTitle);
		obj.put("columns", JSONArray.fromObject(displayName == null ? measures : displayName));
		obj.put("rows", arr);
		return obj;
	}

	/**
	 * The response by place of a site (info, else siteName): the rows of the geo map's test
	 * (eg_ui.ini [RUM_GEO_MAP] GeoMap:Test), the slowest (measure [RUM_GEO_MAP] GeoMap:Measure,
	 * else Avg_Page_Load_Time) first: {"measure", "rows"}.
	 */
	public JSONObject getTopNDetailsData(String siteName, User usr, String view, String info, Hashtable afsHash)
	{
		final String measure = ui("RUM_GEO_MAP", "GeoMap:Measure", "Avg_Page_Load_Time");
		List rows = rows(ui("RUM_GEO_MAP", "GeoMap:Test", "RUMLocationTest"), afsHash, empty(info) ? siteName : info, null);
		Collections.sort(rows, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				double x = ((Row) a).value(measure), y = ((Row) b).value(measure);
				return Double.compare(Double.isNaN(y) ? Double.NEGATIVE_INFINITY : y, Double.isNaN(x) ? Double.NEGATIVE_INFINITY : x);
			}
		});
		JSONObject obj = new JSONObject();
		obj.put("view", view == null ? "" : view);
		obj.put("measure", measure);
		obj.put("rows", toJSON(rows));
		return obj;
	}

	/**
	 * The drill-down of a tab option (browser or device): the latest rows of the option's test
	 * ("Test:Measure" of its setting) for the site: {"tab", "option", "test", "measure", "rows"}.
	 */
	public JSONObject getBrowserDeviceDD(String siteName, User usr, String tabName, String selectedOpt)
	{
		JSONObject obj = new JSONObject();
		obj.put("tab", tabName);
		obj.put("option", selectedOpt);
		String value = getTabPanels(tabName, selectedOpt, true).optString(selectedOpt, "");
		ArrayList al = StringUtils.egTokenizer(value, "~!~", false, true, true);
		if (al.size() < 2)
			return obj;
		String test = getTestMeasure((String) al.get(1), true);
		Hashtable hash = getDescriptorsCutOffFactorData(siteName, usr, test, "measure_last");
		obj.put("test", test);
		obj.put("measure", getTestMeasure((String) al.get(1), false));
		obj.put("rows", toJSON(rows(test, hash, siteName, null)));
		return obj;
	}

	// ------------------------------------------------------------------ timelines

	/** Series of a measure over the period: the values of each descriptor (sum false) or their sum per time. */
	private JSONArray series(String test, String measure, Hashtable afsHash, String filter, Timestamp since, boolean sum)
	{
		List rows = rows(test, afsHash, filter, since);
		Map byName = new LinkedHashMap();
		for (int i = 0; i < rows.size(); i++)
		{
			Row r = (Row) rows.get(i);
			double v = r.value(measure);
			if (Double.isNaN(v) || r.time == null)
				continue;
			String key = sum ? measure : r.name();
			Map points = (Map) byName.get(key);
			if (points == null)
				byName.put(key, points = new TreeMap());
			Long t = Long.valueOf(r.time.getTime());
			Double old = (Double) points.get(t);
			points.put(t, Double.valueOf((old == null ? 0 : old.doubleValue()) + v));
		}
		JSONArray arr = new JSONArray();
		for (Iterator it = byName.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			JSONArray data = new JSONArray();
			for (Iterator p = ((Map) e.getValue()).entrySet().iterator(); p.hasNext();)
			{
				Map.Entry pt = (Map.Entry) p.next();
				JSONArray xy = new JSONArray();
				xy.add(pt.getKey());
				xy.add(Double.valueOf(Math.round(((Double) pt.getValue()).doubleValue() * 100.0) / 100.0));
				data.add(xy);
			}
			JSONObject s = new JSONObject();
			s.put("name", e.getKey());
			s.put("data", data);
			arr.add(s);
		}
		return arr;
	}

	/**
	 * A timeline panel ("Test:Measure") of a component's site, over the period of the view:
	 * {"test", "measure", "series": [{"name", "data": [[time ms, value]]}]}; with all (the graphs
	 * of a site) the timelines of every "Timeline:n" of eg_ui.ini [RUM_TIMELINE] in "timelines".
	 */
	public JSONObject getTimelineUrls(String compName, User usr, String view, boolean all, String testMeasure)
	{
		return getTimelineUrls(compName, usr, view, all, testMeasure, null, null);
	}

	/**
	 * As the other getTimelineUrls; section (an eg_ui.ini section, the subject of a tab) gives
	 * the timelines of all ("Timeline:n" keys), and showSite the site the series are of.
	 */
	public JSONObject getTimelineUrls(String compName, User usr, String view, boolean all, String testMeasure, String section,
		String showSite)
	{
		Timestamp since = periodStart(view);
		String site = empty(showSite) ? compName : showSite;
		if (all)
		{
			String sec = empty(section) ? "RUM_TIMELINE" : section;
			JSONArray timelines = new JSONArray();
			for (int n = 1;; n++)
			{
				String tm = IniUI.getInstance().getValue(sec, "Timeline:" + n);
				if (empty(tm))
					break;
				timelines.add(timeline(usr, site, tm, since));
			}
			JSONObject obj = new JSONObject();
			obj.put("site", site == null ? "" : site);
			obj.put("timelines", timelines);
			return obj;
		}
		return timeline(usr, site, testMeasure, since);
	}

	private JSONObject timeline(User usr, String site, String testMeasure, Timestamp since)
	{
		String test = getTestMeasure(testMeasure, true);
		String measure = getTestMeasure(testMeasure, false);
		Object[] sc = scope(getDescriptorsCutOffFactorData(null, usr, test, "measure_last"), site);
		JSONObject obj = new JSONObject();
		obj.put("test", test);
		obj.put("measure", measure);
		obj.put("from", Long.valueOf(since.getTime()));
		obj.put("series", series(test, measure, (Hashtable) sc[0], (String) sc[1], since, false));
		return obj;
	}

	/**
	 * What a name given to a panel stands for: a RUM component ("host:port", or its host) keeps
	 * only that component's descriptors and all its sites ([hash, null]); another name is a site
	 * ([hash, name]).
	 */
	static Object[] scope(Hashtable hash, String name)
	{
		if (empty(name) || hash == null)
			return new Object[] { hash, name };
		Hashtable out = new Hashtable();
		for (Iterator it = hash.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			List kept = new ArrayList();
			List list = (List) e.getValue();
			for (int i = 0; i < list.size(); i++)
			{
				String[] d = parseDescriptor((String) list.get(i));
				if (d != null && (name.trim().equalsIgnoreCase(d[0] + ":" + d[1]) || name.trim().equalsIgnoreCase(d[0])))
					kept.add(list.get(i));
			}
			if (!kept.isEmpty())
				out.put(e.getKey(), kept);
		}
		return out.isEmpty() ? new Object[] { hash, name } : new Object[] { out, null };
	}

	/**
	 * A combination panel ("Test:Measure1,Measure2,..."): the sum of each measure over a
	 * component's sites per time: {"test", "series": [{"name": measure, "data"}]}.
	 */
	public JSONObject getCombinationChartUrls(String compName, User usr, String view, boolean all, String testMeasures, String showSite)
	{
		Timestamp since = periodStart(view);
		String test = getTestMeasure(testMeasures, true);
		Object[] sc = scope(getDescriptorsCutOffFactorData(null, usr, test, "measure_last"), empty(showSite) ? compName : showSite);
		ArrayList measures = StringUtils.egTokenizer(getTestMeasure(testMeasures, false), ",", true, true, true);
		JSONArray arr = new JSONArray();
		for (int m = 0; m < measures.size(); m++)
			arr.addAll(series(test, (String) measures.get(m), (Hashtable) sc[0], (String) sc[1], since, true));
		JSONObject obj = new JSONObject();
		obj.put("test", test);
		obj.put("series", arr);
		return obj;
	}

	/**
	 * A heat map panel ("Test:Measure"): the measure of each descriptor (y) per measurement time
	 * (x) over the view's period: {"heatMap": {"test", "measure", "names", "times", "data": [[x, y, v]]}}.
	 */
	public JSONObject getHeatMapData(String compName, User usr, String view, boolean all, String testMeasure, Hashtable afsHash)
	{
		String test = getTestMeasure(testMeasure, true);
		String measure = getTestMeasure(testMeasure, false);
		Object[] sc = scope(afsHash, compName);
		List rows = rows(test, (Hashtable) sc[0], (String) sc[1], periodStart(view));
		List names = new ArrayList();
		List times = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
		{
			Row r = (Row) rows.get(i);
			if (!names.contains(r.name()))
				names.add(r.name());
			if (r.time != null && !times.contains(Long.valueOf(r.time.getTime())))
				times.add(Long.valueOf(r.time.getTime()));
		}
		Collections.sort(times);
		JSONArray data = new JSONArray();
		for (int i = 0; i < rows.size(); i++)
		{
			Row r = (Row) rows.get(i);
			double v = r.value(measure);
			if (Double.isNaN(v) || r.time == null)
				continue;
			JSONArray cell = new JSONArray();
			cell.add(Integer.valueOf(times.indexOf(Long.valueOf(r.time.getTime()))));
			cell.add(Integer.valueOf(names.indexOf(r.name())));
			cell.add(Double.valueOf(v));
			data.add(cell);
		}
		JSONObject heat = new JSONObject();
		heat.put("test", test);
		heat.put("measure", measure);
		heat.put("names", JSONArray.fromObject(names));
		heat.put("times", JSONArray.fromObject(times));
		heat.put("data", data);
		JSONObject obj = new JSONObject();
		obj.put("heatMap", heat);
		return obj;
	}

	/** The heat map's caption: the measure ("Test:Measure", the Apdex score) averaged over the latest rows, "" without any. */
	public String getHeatMapApdexData(String compName, User usr, String view, boolean all, String testMeasure, Hashtable afsHash)
	{
		String measure = getTestMeasure(testMeasure, false);
		Object[] sc = scope(afsHash, compName);
		List rows = rows(getTestMeasure(testMeasure, true), (Hashtable) sc[0], (String) sc[1], null);
		double sum = 0;
		int n = 0;
		for (int i = 0; i < rows.size(); i++)
		{
			double v = ((Row) rows.get(i)).value(measure);
			if (!Double.isNaN(v))
			{
				sum += v;
				n++;
			}
		}
		return n == 0 ? "" : measure.replace('_', ' ') + ": " + EgDbInfo.formatValue(String.valueOf(sum / n));
	}

	// ------------------------------------------------------------------ alarms and detailed diagnosis

	/**
	 * The open alarms of the user's RUM components, of the site (info, else siteName, in the
	 * problem description) when one is given: {"alarms": [{"component", "layer", "priority",
	 * "description", "time"}]}, the time in the date format given, the latest first.
	 */
	public JSONObject getJSONAlarmsForRUM(User usr, String dateTime, String language, String siteName, String testName, String info)
	{
		JSONArray arr = new JSONArray();
		List comps = usr == null ? new ArrayList() : usr.getServersForType(COMPONENT_TYPE);
		String site = empty(info) ? siteName : info;
		SimpleDateFormat fmt;
		try
		{
			fmt = new SimpleDateFormat(empty(dateTime) ? "MM/dd/yyyy HH:mm" : dateTime);
		}
		catch (IllegalArgumentException e)
		{
			fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		}
		getConnection();
		try (PreparedStatement ps = con.prepareStatement(
			"SELECT comp_name, layer_name, priority, problem_desc, msmt_time FROM alarm WHERE comp_type = ? ORDER BY msmt_time DESC"))
		{
			ps.setString(1, COMPONENT_TYPE);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					String desc = rs.getString(4) == null ? "" : rs.getString(4);
					if (!comps.contains(rs.getString(1)) || (!empty(site) && desc.toLowerCase().indexOf(site.trim().toLowerCase()) < 0))
						continue;
					JSONObject a = new JSONObject();
					a.put("component", rs.getString(1));
					a.put("layer", rs.getString(2) == null ? "" : rs.getString(2));
					a.put("priority", rs.getString(3));
					a.put("description", desc);
					Timestamp t = rs.getTimestamp(5);
					a.put("time", t == null ? "" : fmt.format(t));
					arr.add(a);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[RUMBean] alarms: " + e);
		}
		finally
		{
			releaseConnection();
		}
		JSONObject obj = new JSONObject();
		obj.put("test", testName);
		obj.put("alarms", arr);
		return obj;
	}

	/**
	 * The latest detailed diagnosis (table test_DDD) of a component's ("host:port") descriptor in
	 * the measures (comma-separated), of the city, country and region when given (a DD column of
	 * that name equal to it): {"columns", "rows": [[...]]}.
	 */
	public JSONObject getLatestDetailedDiagnosis(String cname, String siteName, String test, String meas, String des, String mhost,
		String compType, String city, String country, String region)
	{
		Map where = new LinkedHashMap();
		if (!empty(city))
			where.put("city", city);
		if (!empty(country))
			where.put("country", country);
		if (!empty(region))
			where.put("region", region);
		return dd(cname, test, StringUtils.egTokenizer(meas, ",", true, true, true), des, null, where);
	}

	/**
	 * The latest detailed diagnosis of a page request group in the measures ("#"-separated),
	 * showing only the columns eg_ui.ini [section] "key" lists (comma-separated; all without it).
	 */
	public JSONObject getLatestDetailedDiagnosis(User usr, String cname, String siteName, String test, String meas, String des, String mhost,
		String compType, boolean fromRUM, String section, String key, Hashtable afsHash)
	{
		if (empty(test))
			test = ui("RUM_PAGES_REQUESTS", "DD:Details:Colume:Test", "RUMGrpTest");
		List columns = StringUtils.egTokenizer(empty(section) ? null : IniUI.getInstance().getValue(section, key), ",", true, true, true);
		return dd(cname, test, StringUtils.egTokenizer(meas, "#", true, true, true), des, columns.isEmpty() ? null : columns, new LinkedHashMap());
	}

	private JSONObject dd(String cname, String test, List measures, String des, List columns, Map where)
	{
		JSONObject obj = new JSONObject();
		obj.put("test", test == null ? "" : test);
		JSONArray rows = new JSONArray();
		List cols = new ArrayList();
		if (cname == null || !isTableName(test) || measures.isEmpty())
		{
			obj.put("columns", JSONArray.fromObject(cols));
			obj.put("rows", rows);
			return obj;
		}
		String comp = cname.indexOf(":") > -1 ? cname : cname + ":NULL";
		String host = comp.substring(0, comp.lastIndexOf(':'));
		String port = comp.substring(comp.lastIndexOf(':') + 1);
		StringBuffer in = new StringBuffer();
		for (int i = 0; i < measures.size(); i++)
			in.append(i == 0 ? "?" : ", ?");
		String table = test + "_DDD";
		String sql = "SELECT * FROM " + table + " WHERE trgt_host = ? AND port_no = ?" + (empty(des) ? "" : " AND info = ?") + " AND measure IN (" + in
			+ ") AND msmt_time = (SELECT MAX(msmt_time) FROM " + table + " WHERE trgt_host = ? AND port_no = ?" + (empty(des) ? "" : " AND info = ?")
			+ " AND measure IN (" + in + ")) ORDER BY measure, seq_no";
		getConnection();
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			int p = 1;
			for (int twice = 0; twice < 2; twice++)
			{
				ps.setString(p++, host);
				ps.setString(p++, port);
				if (!empty(des))
					ps.setString(p++, des);
				for (int i = 0; i < measures.size(); i++)
					ps.setString(p++, (String) measures.get(i));
			}
			try (ResultSet rs = ps.executeQuery())
			{
				ResultSetMetaData md = rs.getMetaData();
				List idx = new ArrayList();
				for (int c = 1; c <= md.getColumnCount(); c++)
				{
					String col = md.getColumnLabel(c).toLowerCase();
					boolean fixed = FIXED_COLUMNS.contains(col.toUpperCase()) && !col.equals("measure");
					if (!fixed && (columns == null || containsIgnoreCase(columns, col)))
					{
						cols.add(col);
						idx.add(Integer.valueOf(c));
					}
				}
				while (rs.next())
				{
					boolean keep = true;
					for (Iterator it = where.entrySet().iterator(); it.hasNext() && keep;)
					{
						Map.Entry e = (Map.Entry) it.next();
						int c = cols.indexOf(e.getKey());
						keep = c < 0 || String.valueOf(e.getValue()).equalsIgnoreCase(rs.getString(((Integer) idx.get(c)).intValue()));
					}
					if (!keep)
						continue;
					JSONArray row = new JSONArray();
					for (int i = 0; i < idx.size(); i++)
					{
						String v = rs.getString(((Integer) idx.get(i)).intValue());
						row.add(v == null ? "-" : v);
					}
					rows.add(row);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[RUMBean] detailed diagnosis of " + test + " for " + cname + ": " + e);
		}
		finally
		{
			releaseConnection();
		}
		obj.put("columns", JSONArray.fromObject(cols));
		obj.put("rows", rows);
		return obj;
	}

	/** Whether a test's name can name its table (it is put into the SQL text). */
	private static boolean isTableName(String s)
	{
		return s != null && s.matches("[A-Za-z][A-Za-z0-9_]*");
	}

	private static boolean containsIgnoreCase(List list, String s)
	{
		for (int i = 0; i < list.size(); i++)
			if (((String) list.get(i)).equalsIgnoreCase(s))
				return true;
		return false;
	}
}
