package com.eg;

import zenrero.reporter.ErCtxUserActivityBean;
import zenrero.reporter.ErZoneReportBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;

import net.sf.json.JSONObject;

/**
 * The charts and distributions of the user activity report (er_rtype=CtxUserActivity,
 * ErCtxUserActivityBean) and of the zone report (ErZoneReportBean), the links those beans write:
 * the bean reads the report, then gives the distribution of a measure over the components
 * (optt=data, dataFor=distribution) or the top-n chart (opt=chart, chartFor=Top, also with optt=data: the
 * bean reads the values of a chart only under it, in the same call), written as JSON ({} when there is none).
 */
public class ErCtxServerReportC extends HttpServlet {

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		boolean distribution = "distribution".equalsIgnoreCase(req.getParameter("dataFor")) || "distribution".equalsIgnoreCase(req.getParameter("chartFor"));
		HashMap result = null;
		try {
			if ("CtxUserActivity".equalsIgnoreCase(req.getParameter("er_rtype"))) {
				ErCtxUserActivityBean activity = new ErCtxUserActivityBean();
				activity.initRequest(req);
				activity.initSettings();
				activity.getReportData();
				result = distribution ? activity.collectDistributionData() : activity.collectChartDataImage();
			} else {
				ErZoneReportBean zone = new ErZoneReportBean();
				zone.initRequest(req);
				zone.initSettings();
				zone.getReportData();
				result = distribution ? zone.collectDistributionData() : zone.collectChartDataImage();
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		res.setContentType("application/json;charset=UTF-8");
		res.getWriter().print(result == null ? new JSONObject() : JSONObject.fromObject(result));
	}
}
