package com.zenrero.monitor;

import com.eg.EgDbInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The Power BI feed of a measure's history: every value of the measure of the test measured
 * within the timeline (a day unless given) for the user's components (parameters as
 * PowerBILiveMeasureData), oldest first.
 */
public class PowerBIHistoricalViewData {

	public String processData(HttpServletRequest request) {
		JSONObject histObj = new JSONObject();
		PowerBILiveMeasureData.Query q = new PowerBILiveMeasureData.Query(request);
		JSONArray histArray = new JSONArray();
		if (q.column == null) {
			histObj.put("Message", "Unknown test or measure");
		} else {
			List rows = q.rows(EgDbInfo.getTableForTest(q.test), new String[] { q.column }, since(request.getParameter("timeline")));
			for (int i = 0; i < rows.size(); i++) {
				Object[] row = (Object[]) rows.get(i);
				JSONObject valueObj = new JSONObject();
				valueObj.put("componentName", row[0]);
				valueObj.put("info", row[1]);
				valueObj.put("time", String.valueOf(row[2]));
				valueObj.put("value", row[3] == null ? "" : row[3]);
				histArray.add(valueObj);
			}
		}
		histObj.put("historicalData", histArray);
		return histObj.toString();
	}

	/** The start of the timeline ("1 day", "2 weeks", ... as the dashboards read it; a day when not read). */
	static Timestamp since(String timeline) {
		long span = EgServerDashboardModel.getMilliSecondsForTimeline(timeline);
		if (span <= 0)
			span = 24 * 60 * 60 * 1000L;
		return new Timestamp(System.currentTimeMillis() - span);
	}
}
