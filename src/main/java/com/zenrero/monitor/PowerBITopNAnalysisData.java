package com.zenrero.monitor;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The Power BI feed of the top N: the user's components (and descriptors) with the highest
 * latest values of the measure of the test (parameters as PowerBILiveMeasureData), highest
 * first, at most topN of them (10 unless given); values that are not numbers are left out.
 */
public class PowerBITopNAnalysisData {

	static final int DEFAULT_TOP_N = 10;

	public String processData(HttpServletRequest request) {
		JSONObject topObj = new JSONObject();
		PowerBILiveMeasureData.Query q = new PowerBILiveMeasureData.Query(request);
		int topN = DEFAULT_TOP_N;
		try {
			topN = Integer.parseInt(request.getParameter("topN").trim());
		} catch (Exception e) {
			// not given or not a number: the default
		}
		JSONArray topArray = new JSONArray();
		if (q.column == null) {
			topObj.put("Message", "Unknown test or measure");
		} else {
			List values = new ArrayList();
			for (Object o : q.latest().values()) {
				Object[] row = (Object[]) o;
				try {
					values.add(new Object[] { row, Double.valueOf(Double.parseDouble(String.valueOf(row[3]))) });
				} catch (NumberFormatException e) {
					// no value to rank
				}
			}
			values.sort((a, b) -> ((Double) ((Object[]) b)[1]).compareTo((Double) ((Object[]) a)[1]));
			for (int i = 0; i < values.size() && i < topN; i++) {
				Object[] row = (Object[]) ((Object[]) values.get(i))[0];
				JSONObject rankObj = new JSONObject();
				rankObj.put("rank", String.valueOf(i + 1));
				rankObj.put("componentName", row[0]);
				rankObj.put("info", row[1]);
				rankObj.put("test", q.testDisplay);
				rankObj.put("measure", q.measureDisplay);
				rankObj.put("value", row[3]);
				topArray.add(rankObj);
			}
		}
		topObj.put("topNData", topArray);
		return topObj.toString();
	}
}
