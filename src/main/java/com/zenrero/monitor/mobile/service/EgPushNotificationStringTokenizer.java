package com.zenrero.monitor.mobile.service;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Turns one alarm of a push request into the JSON the message processors read. The alarm is a
 * Vector of Strings: 0 priority (HIGH, MEDIUM, LOW, UNKNOWN), 1 component name, 2 component type,
 * 3 layer, 4 start time, 5 problem description, 6 the measures in alarm, each "test|measure|info"
 * and separated by "#" (info empty or "+" for none). The result holds priority, componentName,
 * componentType, layer, startTime, problem, platform, managerUrl, userName, and details: one
 * {test, measure, info, problem} object of arrays per test, in the order the tests come.
 */
public class EgPushNotificationStringTokenizer
{
	public EgPushNotificationStringTokenizer()
	{
	}

	private static String field(Vector alarm, int i)
	{
		Object o = (alarm != null && i < alarm.size()) ? alarm.get(i) : null;
		return o == null ? "" : o.toString();
	}

	public JSONObject applicationTokenizer(Vector alarm, String platform, String managerUrl, String userName)
	{
		JSONObject o = new JSONObject();
		String problem = field(alarm, 5);
		o.put("priority", field(alarm, 0));
		o.put("componentName", field(alarm, 1));
		o.put("componentType", field(alarm, 2));
		o.put("layer", field(alarm, 3));
		o.put("startTime", field(alarm, 4));
		o.put("problem", problem);
		o.put("platform", platform == null ? "" : platform);
		o.put("managerUrl", managerUrl == null ? "" : managerUrl);
		o.put("userName", userName == null ? "" : userName);

		Map byTest = new LinkedHashMap();
		StringTokenizer entries = new StringTokenizer(field(alarm, 6), "#");
		while (entries.hasMoreTokens())
		{
			String entry = entries.nextToken().trim();
			if (entry.length() == 0)
				continue;
			String[] p = entry.split("\\|", -1);
			String test = p[0];
			String measure = p.length > 1 ? p[1] : "";
			String info = p.length > 2 ? p[2] : "";
			JSONObject d = (JSONObject) byTest.get(test);
			if (d == null)
			{
				d = new JSONObject();
				JSONArray t = new JSONArray();
				t.add(test);
				d.put("test", t);
				d.put("measure", new JSONArray());
				d.put("info", new JSONArray());
				JSONArray pr = new JSONArray();
				pr.add(problem);
				d.put("problem", pr);
				byTest.put(test, d);
			}
			d.getJSONArray("measure").add(measure);
			d.getJSONArray("info").add(info);
		}
		JSONArray details = new JSONArray();
		details.addAll(byTest.values());
		if (details.isEmpty())
		{
			JSONObject d = new JSONObject();
			d.put("test", new JSONArray());
			d.put("measure", new JSONArray());
			d.put("info", new JSONArray());
			JSONArray pr = new JSONArray();
			pr.add(problem);
			d.put("problem", pr);
			details.add(d);
		}
		o.put("details", details);
		return o;
	}
}
