/*
 * Each component gets its own call to getEventsForPowerBI with a one-element list, so its per-day
 * HIGH, INTERMEDIATE and LOW minutes can be summed into a long[3] of its own. The rows are then
 * sorted and turned into JSON. The component type comes from a map built from the user's server
 * strings.
 */
package com.zenrero.monitor;

import com.eg.EgMappingInfo;
import com.zenrero.User;

import zenrero.reporter.ErUserData;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The Power BI feed of the problem distribution per server: for each of the user's components
 * (uname; compTypeList and compNameList narrow them as in PowerBIAlarmData), the minutes its
 * events (ALARM_HISTORY_SUMMARY) of the timeline spent critical (HIGH), major (INTERMEDIATE) and
 * minor (LOW), most critical first.
 */
public class PowerBIServerListProblemDistributionServlet {

	public String processData(HttpServletRequest request) {
		JSONObject distObj = new JSONObject();
		String uname = request.getParameter("uname");
		String compTypeList = request.getParameter("compTypeList");
		ErUserData eud = new ErUserData(uname, false);
		User usr = eud.usr;
		if (usr == null)
			usr = eud.getUser(uname);
		EgMappingInfo edd = new EgMappingInfo(usr.getLanguage());
		List components = PowerBIAlarmData.userComponents(usr, compTypeList, request.getParameter("compNameList"));
		Hashtable types = new Hashtable();
		// Server strings are "type:name". The name after the first colon is mapped to its type,
		// e.g. "Web_server:host1:80" gives key "host1:80" and type "Web_server".
		List servers = usr.getServers(false);
		for (int i = 0; i < servers.size(); i++) {
			String srv = servers.get(i).toString();
			types.put(srv.substring(srv.indexOf(":") + 1).trim(), srv.substring(0, srv.indexOf(":")));
		}
		EgServerDashboardModel sb = new EgServerDashboardModel(true);
		List rows = new ArrayList();
		for (int i = 0; i < components.size(); i++) {
			String comp = components.get(i).toString();
			List one = new ArrayList();
			one.add(comp);
			Hashtable byDay = sb.getEventsForPowerBI(one, usr, new ArrayList(), null, null,
					request.getParameter("timeline"), "getProblemDistribution");
			long[] minutes = new long[3];
			// A day map that lacks a level adds 0 for it (longOf); text that is not a whole number
			// throws NumberFormatException out of processData.
			for (Iterator it = byDay.values().iterator(); it.hasNext();) {
				Map day = (Map) it.next();
				minutes[0] += longOf(day.get("HIGH"));
				minutes[1] += longOf(day.get("INTERMEDIATE"));
				minutes[2] += longOf(day.get("LOW"));
			}
			rows.add(new Object[] { comp, minutes });
		}
		// Sorts by critical, then major, then minor, each descending, with ties broken by name
		// ascending; e.g. {5,0,0} precedes {4,9,9}.
		rows.sort((a, b) -> {
			long[] x = (long[]) ((Object[]) a)[1];
			long[] y = (long[]) ((Object[]) b)[1];
			for (int k = 0; k < 3; k++)
				if (x[k] != y[k])
					return Long.compare(y[k], x[k]);
			return ((String) ((Object[]) a)[0]).compareTo((String) ((Object[]) b)[0]);
		});
		JSONArray distArray = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.get(i);
			long[] minutes = (long[]) row[1];
			String comp = (String) row[0];
			JSONObject compObj = new JSONObject();
			// A portless component "db1:NULL" is shown as "db1", but the type lookup below still
			// uses the full key.
			compObj.put("componentName", comp.endsWith(":NULL") ? comp.substring(0, comp.indexOf(":NULL")) : comp);
			String type = (String) types.get(comp);
			compObj.put("componentType", type == null ? "" : edd.getComponentTypeDescription(type));
			compObj.put("critical", String.valueOf(minutes[0]));
			compObj.put("major", String.valueOf(minutes[1]));
			compObj.put("minor", String.valueOf(minutes[2]));
			distArray.add(compObj);
		}
		distObj.put("problemDistribution", distArray);
		return distObj.toString();
	}

	/**
	 * A missing value counts as zero; any other value is parsed from its text.
	 */
	static long longOf(Object o) {
		return o == null ? 0 : Long.parseLong(o.toString());
	}
}
