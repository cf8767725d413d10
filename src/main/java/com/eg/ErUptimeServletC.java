package com.eg;

import zenrero.reporter.ErUptimeBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * The uptime report (the schedulers' entry for the report type "uptime"): ErUptimeBean works out
 * the downtimes, uptime and restarts of the component in the period (initRequest runs it), and
 * the page shows its result map (UPTIME_RESULT_MAP).
 */
public class ErUptimeServletC extends HttpServlet {

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		String target = "/reporter/ErUptimeReport.jsp";
		try {
			ErUptimeBean uptimeBean = new ErUptimeBean();
			uptimeBean.initRequest(req);
			req.setAttribute("UPTIME_RESULT_MAP", uptimeBean.getResultMap());
		} catch (Throwable th) {
			th.printStackTrace();
			req.setAttribute("error", th.getMessage());
			target = "/reporter/ErError.jsp";
		}
		getServletContext().getRequestDispatcher(target).forward(req, res);
	}
}
