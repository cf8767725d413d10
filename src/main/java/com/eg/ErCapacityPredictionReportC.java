package com.eg;

import zenrero.reporter.CitrixCapacityPredictionDAO;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * The capacity prediction report of the Citrix sites (the schedulers' controller): CitrixCapacityPredictionDAO
 * reads the sites' days in the period (users, sessions, machines, load per session) and works out how many
 * users and sessions their machines can take; its result (RESULT_DATA, NO_DATA_FOUND) is written as JSON.
 */
public class ErCapacityPredictionReportC extends HttpServlet {

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		CitrixCapacityPredictionDAO prediction = new CitrixCapacityPredictionDAO();
		prediction.initRequest(req);
		Map result = prediction.processData();
		res.setContentType("application/json;charset=UTF-8");
		res.getWriter().print(JSONObject.fromObject(result));
	}
}
