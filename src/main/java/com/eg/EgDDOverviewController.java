package com.eg;

import com.zenrero.User;
import com.zenrero.monitor.DDOverview;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import net.sf.json.JSONObject;

/**
 * The drill-down of the inside-view dashboard (DDOverview): the detailed diagnosis of a measure
 * (test, measure) of a component (host, comptype) in a period (startDate/endDate "MM/dd/yyyy" with
 * their hours and minutes, the last hour when none is given), as the minimum, maximum and average
 * of each key of a category ("System": each key's values; "Network": each port's), answered as
 * ddData, and the keys by their maximum, highest first, as topValues. inputOptions, when given,
 * takes the columns from the dashboard's settings as DDOverview's thirteen-argument form does.
 */
public class EgDDOverviewController extends EgSignedInController {

	protected void answer(HttpServletRequest request, HttpServletResponse response, User user) throws IOException, ServletException {
		DDOverview overview = new DDOverview();
		String inputOptions = request.getParameter("inputOptions");
		String[] p = new String[12];
		String[] names = { "host", "comptype", "test", "measure", "metricName", "category", "startDate", "startHour", "endDate", "endHour",
				"startMinute", "endMinute" };
		for (int i = 0; i < names.length; i++)
			p[i] = request.getParameter(names[i]);
		JSONObject returnObj = new JSONObject();
		if (inputOptions == null)
			returnObj.put("ddData", overview.getDDAnalysisData(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10], p[11]));
		else
			returnObj.put("ddData", overview.getDDAnalysisData(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10], p[11], inputOptions));
		returnObj.put("topValues", overview.getTopValues());
		writeJson(response, returnObj);
	}
}
