/*
 * Serves analytics data as JSON over GET. It sets no-cache headers and UTF-8, prepares the user
 * named by uname, then picks a data provider by the case-insensitive action parameter and writes
 * that provider's string reply. A missing or unmatched action writes an empty body. Any exception
 * is printed to the server log, and this method then writes nothing to the response.
 */
package com.zenrero.monitor;

import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class analyticsServlet extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		try {
			String requestJSONString = null;
			response.setContentType("application/json;charset=UTF-8");
			String returnResponse = "";
			response.setHeader("Cache-Control", "no-store"); // HTTP 1.1
			response.setHeader("Pragma", "no-cache"); // HTTP 1.0
			response.setDateHeader("Expires", -1); // Prevents caching at the proxy server
			// Set before any parameter is read, so the parameters decode as UTF-8.
			request.setCharacterEncoding("UTF-8");
			String action = "";
			String userName = request.getParameter("uname");
			boolean multiTenant = true;
			ErUserData userData = new ErUserData(userName, multiTenant);
			// The usr field is filled by getUser only when the constructor left it unset.
			if (userData != null && userData.usr == null) {
				userData.getUser(userName); // just to initialize the user
			}
		
			action = request.getParameter("action");

			if (!StringUtils.isNull(action)) {
				// This if stands apart from the else-if chain below, so getLiveMeasureData also
				// runs through the later checks; none of them match that name, so its reply is
				// kept.
				if (action.equalsIgnoreCase("getLiveMeasureData"))
					returnResponse = new PowerBILiveMeasureData().processData(request);
				if (action.equalsIgnoreCase("getInfraHealth"))
					returnResponse = new PowerBIInfraHealthData().processData(request);
				else if( action.equalsIgnoreCase("getTopNData"))
					returnResponse  = new PowerBITopNAnalysisData().processData(request);
				else if( action.equalsIgnoreCase("getDiagnosisData"))
					returnResponse  = new PowerBIDiagnosisData().processData(request,response);
				else if( action.equalsIgnoreCase("getTrendData")) {
					returnResponse  = new PowerBITrendData().processData(request);
				}
				else if( action.equalsIgnoreCase("getHistoricalData")) {
					 returnResponse  = new PowerBIHistoricalViewData().processData(request);
				}
				else if( action.equalsIgnoreCase("getServerListProblemDistribution"))
					returnResponse  = new PowerBIServerListProblemDistributionServlet().processData(request);
				else if( action.equalsIgnoreCase("getEvent"))
					returnResponse  = new PowerBIEventServlet().processData(request);
				else if( action.equalsIgnoreCase("getAlarmCount"))
					returnResponse = new PowerBIAlarmData().processData(request);
			}
			// Stays the empty string when action is absent or matches no provider.
			response.getWriter().write(returnResponse);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
