package com.eg;

import com.zenrero.EgComponentList;
import com.zenrero.EgMostProbComp;
import com.zenrero.User;
import com.zenrero.monitor.HealthDAO;
import com.zenrero.monitor.MonitorDAOFactory;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The health of the monitored estate over a period (period=hour, day or week; a day when none is
 * given), from HealthDAO: action=serviceHealth the time a service (site) spent in each state,
 * action=mostEvents the components with alarms in the period and their alarm counts (n of them,
 * all when n is 0 or not given).
 */
public class EgHealthController extends EgSignedInController {

	protected void answer(HttpServletRequest request, HttpServletResponse response, User user) throws IOException, ServletException {
		String p = request.getParameter("period");
		long period = "hour".equalsIgnoreCase(p) ? HealthDAO.HOUR : "week".equalsIgnoreCase(p) ? HealthDAO.WEEK : HealthDAO.DAY;
		HealthDAO dao = MonitorDAOFactory.getInstance().getHealthDAO();
		JSONObject returnObj = new JSONObject();
		String action = request.getParameter("action");
		if ("serviceHealth".equalsIgnoreCase(action)) {
			returnObj.put("health", String.valueOf(dao.getServiceHealth(request.getParameter("site"), period)));
		} else if ("mostEvents".equalsIgnoreCase(action)) {
			String n = request.getParameter("n");
			EgComponentList comps = dao.getCompsMostEvents(period, n == null || n.trim().length() == 0 ? 0 : Integer.parseInt(n.trim()));
			JSONArray list = new JSONArray();
			for (int i = 0; i < comps.size(); i++) {
				EgMostProbComp comp = (EgMostProbComp) comps.get(i);
				JSONObject c = new JSONObject();
				c.put("type", comp.getType());
				c.put("name", comp.getName());
				c.put("count", comp.getCount());
				list.add(c);
			}
			returnObj.put("components", list);
		}
		writeJson(response, returnObj);
	}
}
