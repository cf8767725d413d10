package com.zenrero.monitor;

import com.eg.EgDbInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The Power BI feed of a measure's trend: the minimum, maximum and average of the measure of the
 * test in each trend period (the test's trend table, columns <column>_MIN, _MAX and _AVG) within
 * the timeline (a day unless given), for the user's components (parameters as
 * PowerBILiveMeasureData), oldest first.
 */
public class PowerBITrendData {

	public String processData(HttpServletRequest request) {
		JSONObject trendObj = new JSONObject();
		PowerBILiveMeasureData.Query q = new PowerBILiveMeasureData.Query(request);
		JSONArray trendArray = new JSONArray();
		if (q.column == null) {
			trendObj.put("Message", "Unknown test or measure");
		} else {
			String[] columns = { q.column + "_MIN", q.column + "_MAX", q.column + "_AVG" };
			List rows = q.rows(new EgDbInfo("manager").getTrendTableForTest(EgDbInfo.getTableForTest(q.test)), columns,
					PowerBIHistoricalViewData.since(request.getParameter("timeline")));
			for (int i = 0; i < rows.size(); i++) {
				Object[] row = (Object[]) rows.get(i);
				JSONObject valueObj = new JSONObject();
				valueObj.put("componentName", row[0]);
				valueObj.put("info", row[1]);
				valueObj.put("time", String.valueOf(row[2]));
				valueObj.put("min", row[3] == null ? "" : row[3]);
				valueObj.put("max", row[4] == null ? "" : row[4]);
				valueObj.put("avg", row[5] == null ? "" : row[5]);
				trendArray.add(valueObj);
			}
		}
		trendObj.put("trendData", trendArray);
		return trendObj.toString();
	}
}
