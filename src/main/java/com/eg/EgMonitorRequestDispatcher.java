package com.eg;

import com.zenrero.Data;
import com.zenrero.ModelBase;
import com.zenrero.User;
import com.zenrero.monitor.TemplateBuilderBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

import net.sf.json.JSONObject;

/**
 * The monitor's requests for the signed-in user. comesFrom=templateBuilder: action
 * loadTemplateConfigView answers a template's configuration (profileName, "template" or
 * "template|USRSEP|owner") and modifyTemplateSettings its settings (description, sharing and
 * layout options), through TemplateBuilderBean. model=Name runs the monitor model of that name
 * (com.zenrero.monitor.NameData read from the request, NameModel, NameResult: UserZones,
 * UserSegments, UserServices, ZoneList, ZoneDashboard, Measures) and answers what the model prints.
 */
public class EgMonitorRequestDispatcher extends EgSignedInController {

	protected void answer(HttpServletRequest request, HttpServletResponse response, User user) throws IOException, ServletException {
		String model = request.getParameter("model");
		if ("templateBuilder".equalsIgnoreCase(request.getParameter("comesFrom"))) {
			TemplateBuilderBean bean = new TemplateBuilderBean(request);
			String action = request.getParameter("action");
			JSONObject returnObj = new JSONObject();
			if ("loadTemplateConfigView".equalsIgnoreCase(action)) {
				returnObj = bean.getTemplateConfigDetails();
			} else if ("modifyTemplateSettings".equalsIgnoreCase(action)) {
				returnObj.put("profileName", request.getParameter("profileName"));
				returnObj.put("templateDescription", bean.getTemplateDescription());
				returnObj.put("sharingOptions", bean.getSharingOptions());
				returnObj.put("layoutOptions", bean.getLayoutOptions());
			}
			writeJson(response, returnObj);
		} else if (model != null && model.matches("[A-Za-z]+")) {
			try {
				String prefix = "com.zenrero.monitor." + model;
				ModelBase m = (ModelBase) Class.forName(prefix + "Model").getDeclaredConstructor().newInstance();
				m.data = (Data) Class.forName(prefix + "Data").getDeclaredConstructor().newInstance();
				m.data.init(request);
				m.result = Class.forName(prefix + "Result").getDeclaredConstructor().newInstance();
				m.process();
				response.setContentType("text/plain;charset=UTF-8");
				PrintWriter out = response.getWriter();
				m.print(out);
				out.flush();
			} catch (ReflectiveOperationException | ClassCastException e) {
				response.sendError(404, "No monitor model " + model);
			}
		}
	}
}
