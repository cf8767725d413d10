package com.eg;

import zenrero.reporter.ErUptimeBean;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The uptime report (the schedulers' entry for the report type "uptime"): ErUptimeBean works out
 * the downtimes, uptime and restarts of the component in the period (initRequest runs it), and
 * the page shows its result map (UPTIME_RESULT_MAP). Asked for CSV (option=csv or er_view=CSV, as ErCSVServlet asks a
 * scheduled CSV), its rows go into the session (list) for the CSV writers (SaveInCSVFormat, ErCSVServlet); else the
 * session's PDF_URL is this report (at eg_db.ini ManagerUrl), which EcPdfDownloadC renders (a PDF, a booklet's report).
 */
public class ErUptimeServletC extends HttpServlet {

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		String target = "/reporter/ErUptimeReport.jsp";
		try {
			ErUptimeBean uptimeBean = new ErUptimeBean();
			uptimeBean.initRequest(req);
			req.setAttribute("UPTIME_RESULT_MAP", uptimeBean.getResultMap());
			if ("csv".equalsIgnoreCase(req.getParameter("option")) || "CSV".equalsIgnoreCase(req.getParameter("er_view"))) {
				req.getSession().setAttribute("list", csvRows(uptimeBean.getResultMap()));
				target = "/servlet/zenrero.reporter.SaveInCSVFormat";
			} else
				req.getSession().setAttribute("PDF_URL", new IniFile(new EgConfigInfo("manager").getDbFile()).getValue("DB_PROPERTIES", "ManagerUrl")
						+ "/final/servlet/com.eg.ErUptimeServletC?" + ErUtils.prepareQueryString(req.getParameterMap()));
		} catch (Throwable th) {
			th.printStackTrace();
			req.setAttribute("error", th.getMessage());
			target = "/reporter/ErError.jsp";
		}
		getServletContext().getRequestDispatcher(target).forward(req, res);
	}

	/** The CSV rows of the report: each figure of its summary (with its unit), then each period's uptime and downtime %. */
	private static List csvRows(Map result) {
		List rows = new LinkedList();
		JSONArray summary = result == null ? null : (JSONArray) result.get("summaryAry");
		for (int i = 0; summary != null && i < summary.size(); i++) {
			JSONObject figure = summary.getJSONObject(i);
			rows.add(new Vector(List.of((figure.getString("name") + " " + figure.optString("unit")).trim(), figure.getString("data"))));
		}
		JSONObject bars = result == null ? null : (JSONObject) result.get("barChartObj");
		if (bars != null) {
			JSONArray sets = bars.getJSONArray("DataSet"), periods = bars.getJSONArray("xAxisLabel");
			Vector header = new Vector(List.of(""));
			for (int j = 0; j < sets.size(); j++)
				header.add(sets.getJSONObject(j).getString("name"));
			rows.add(header);
			for (int i = 0; i < periods.size(); i++) {
				Vector row = new Vector(List.of(periods.getString(i)));
				for (int j = 0; j < sets.size(); j++)
					row.add(sets.getJSONObject(j).getJSONArray("data").getJSONObject(i).getString("y"));
				rows.add(row);
			}
		}
		return rows;
	}
}
