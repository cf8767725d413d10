package com.zenrero.monitor;

import com.zenrero.DAOBase;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The Power BI feed of the current alarms (table alarm) of the user's components (uname): how
 * many there are of each priority, HIGH as critical, INTERMEDIATE as major and LOW as minor.
 * compTypeList (a component type, or All) and compNameList (a component, or All Components)
 * narrow the components as in the event feed.
 */
public class PowerBIAlarmData extends DAOBase {

	static final String[][] PRIORITIES = { { "HIGH", "critical" }, { "INTERMEDIATE", "major" }, { "LOW", "minor" } };

	public String processData(HttpServletRequest request) {
		JSONObject alarmObj = new JSONObject();
		String uname = request.getParameter("uname");
		ErUserData eud = new ErUserData(uname, false);
		User usr = eud.usr;
		if (usr == null)
			usr = eud.getUser(uname);
		List components = userComponents(usr, request.getParameter("compTypeList"), request.getParameter("compNameList"));
		int[] counts = new int[PRIORITIES.length];
		try {
			getConnection();
			ResultSet rs = executeQuery("SELECT comp_type, comp_name, priority FROM alarm");
			while (rs != null && rs.next()) {
				String comp = rs.getString(2);
				if (!components.contains(comp))
					continue;
				String priority = rs.getString(3);
				for (int i = 0; i < PRIORITIES.length; i++)
					if (PRIORITIES[i][0].equalsIgnoreCase(priority == null ? "" : priority.trim()))
						counts[i]++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		JSONArray alarmArray = new JSONArray();
		int total = 0;
		for (int i = 0; i < PRIORITIES.length; i++) {
			JSONObject countObj = new JSONObject();
			countObj.put("priority", PRIORITIES[i][1]);
			countObj.put("count", String.valueOf(counts[i]));
			alarmArray.add(countObj);
			total += counts[i];
		}
		alarmObj.put("alarmCount", alarmArray);
		alarmObj.put("totalAlarms", String.valueOf(total));
		return alarmObj.toString();
	}

	/**
	 * The names (host:port) of the user's components, of one type unless compType is empty or
	 * All, and only compName unless it is empty or All Components.
	 */
	static List userComponents(User usr, String compType, String compName) {
		List names;
		if (StringUtils.isNull(compType) || compType.equalsIgnoreCase("All"))
			names = usr.getServers(true);
		else
			names = usr.getServersForType(compType);
		if (!StringUtils.isNull(compName) && !compName.equalsIgnoreCase("All Components")) {
			List one = new ArrayList();
			if (names.contains(compName))
				one.add(compName);
			names = one;
		}
		return names;
	}
}
