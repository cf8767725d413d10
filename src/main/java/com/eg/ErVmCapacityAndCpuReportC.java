package com.eg;

import zenrero.reporter.ErVMCapacityReportBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import net.sf.json.JSONObject;

/**
 * The capacity and CPU report of the virtual servers' hosts and VMs (the schedulers' controller):
 * ErVMCapacityReportBean reads the tests eg_report.ini [VM_CAPACITY_REPORT] names for the type
 * (er_comptype) over the period and gives per host (er_showVms=Host), per VM (VM) or both (All) the
 * average (or the most, or the least) of each measure; written as JSON.
 */
public class ErVmCapacityAndCpuReportC extends HttpServlet {

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		ErVMCapacityReportBean capacity = new ErVMCapacityReportBean();
		capacity.initRequest(req);
		res.setContentType("application/json;charset=UTF-8");
		res.getWriter().print(JSONObject.fromObject(capacity.processData()));
	}
}
