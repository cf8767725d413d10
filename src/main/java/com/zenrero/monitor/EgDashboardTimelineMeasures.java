package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.eg.EgTablesInfo;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErReportUtil;
import zenrero.reporter.ErUserData;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * The chart data of a measure's timeline graph, which EgRestServices (timelineMeasuresGraph) draws
 * as an image: the values of a measure (test, measure) of a component (host, port) of the user
 * (user), for one descriptor (info; all when none or "All"), measured from starttime starthr:startmin
 * to endtime endhr:endmin (dates in the manager's date format, eg_ui.ini CURRENT_DATE_FORMAT;
 * minutes 0 when not given). The answer is JSON: title (the measure; none with title=false),
 * yAxisLabel (the measure's unit) and DataSet, one series per descriptor (see
 * EgMeasureGraphResultBean.series); 400 when the test, measure or times can't be read.
 */
public class EgDashboardTimelineMeasures extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String test = request.getParameter("test");
		String measure = request.getParameter("measure");
		String column = MonitorResultRows.column(test, measure);
		Timestamp from = time(request, "starttime", "starthr", "startmin");
		Timestamp to = time(request, "endtime", "endhr", "endmin");
		if (column == null || from == null || to == null) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "test, measure, starttime and endtime are needed");
			return;
		}
		String info = request.getParameter("info");
		List comps = MonitorResultRows.chosen(request.getParameter("host") + ":" + request.getParameter("port"),
				MonitorResultRows.components(new ErUserData(request.getParameter("user"), false).usr));
		List rows = MonitorResultRows.rows(EgDbInfo.getTableForTest(test), new String[] { column }, comps,
				"All".equalsIgnoreCase(info) ? null : info, from, to);
		JSONObject chart = new JSONObject();
		chart.put("title", "false".equalsIgnoreCase(request.getParameter("title")) ? "" : measure);
		chart.put("yAxisLabel", new EgTablesInfo("manager").getUnitForMeasure(test, measure));
		chart.put("DataSet", EgMeasureGraphResultBean.series(rows));
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(chart.toString());
	}

	/** A time of the request: its date, hour and minute (0 when not given); null when it can't be read. */
	private static Timestamp time(HttpServletRequest request, String date, String hour, String minute) {
		String min = request.getParameter(minute);
		SimpleDateFormat format = new SimpleDateFormat(ErReportUtil.getCurrentDateFormat() + " HH:mm");
		format.setLenient(false);
		try {
			return new Timestamp(format.parse(request.getParameter(date) + " " + request.getParameter(hour) + ":"
					+ (StringUtils.isNull(min) ? "0" : min)).getTime());
		} catch (ParseException e) {
			return null;
		}
	}
}
