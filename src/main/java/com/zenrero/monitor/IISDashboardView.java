package com.zenrero.monitor;

import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/**
 * What /monitor/IISDashboard.jsp answers for the signed-in user (EgIISDashboardBean): the IIS
 * component chosen (selectedComp "IIS_web_server:host:port"; with loadComponents=true the user's
 * IIS components, the first of them when none is chosen), and by action its analytics
 * (loadAnalytics), CPU, memory or error diagnostics (loadCpuDiagnostic, loadMemoryDiagnostic,
 * loadErrorDiagnostic); without an action, the user's IIS components.
 */
public final class IISDashboardView
{
	private IISDashboardView()
	{
	}

	/** The answer; null when the session is not signed in. */
	public static JSONObject json(HttpServletRequest request, HttpServletResponse response)
	{
		if (request.getSession() == null || UserRegistry.getInstance().getUser(request.getSession().getId()) == null)
			return null;
		EgIISDashboardBean bean = new EgIISDashboardBean(request, response);
		String action = request.getParameter("action");
		if ("loadAnalytics".equalsIgnoreCase(action))
			return bean.loadDataForLoadAnalytics();
		if ("loadCpuDiagnostic".equalsIgnoreCase(action))
			return bean.loadDataForCpuDiagnostic();
		if ("loadMemoryDiagnostic".equalsIgnoreCase(action))
			return bean.loadDataForMemoryDiagnostic();
		if ("loadErrorDiagnostic".equalsIgnoreCase(action))
			return bean.loadDataForErrorDiagnostic();
		JSONObject components = new JSONObject();
		components.put("IISCompCombo", bean.getComponents());
		return components;
	}
}
