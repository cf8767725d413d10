package com.eg;

import zenrero.reporter.ErVcCapacityReportBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import net.sf.json.JSONObject;

/**
 * The capacity report of a virtual center's clusters (the schedulers' controller): ErVcCapacityReportBean
 * reads the cluster capacity test of the period and gives, per cluster, the most and the average VMs on and
 * off, CPU and memory in use and available, and how many more VMs fit; written as JSON.
 */
public class ErVcCapacityReportC extends HttpServlet {

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		ErVcCapacityReportBean capacity = new ErVcCapacityReportBean();
		capacity.initRequest(req);
		res.setContentType("application/json;charset=UTF-8");
		res.getWriter().print(JSONObject.fromObject(capacity.processData()));
	}
}
