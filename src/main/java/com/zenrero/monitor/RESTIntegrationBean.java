package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The external data sources (REST and SQL DSNs) of the signed-in user, as the options of the
 * custom dashboards' data-source list: the names in eg_customdashboard.ini [REST_DSN] under the
 * user's id (comma separated), each with the integration type saved for it.
 */
public class RESTIntegrationBean {

	HttpServletRequest request;
	User userObj;

	public RESTIntegrationBean(HttpServletRequest request) {
		this.request = request;
		HttpSession session = request.getSession(false);
		if (session != null)
			userObj = UserRegistry.getInstance().getUser(session.getId());
	}

	/**
	 * The user's DSNs as [{name, integrationType, dbType, selected}], in the order saved; an
	 * integration type given keeps only the DSNs of that type, selectedDSN is marked selected.
	 */
	public Object getRESTDSNOpts(String selectedDSN, String integrationType) {
		JSONArray opts = new JSONArray();
		if (userObj == null)
			return opts;
		String userId = userObj.getLoginID();
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + SQLIntegrationBean.INI);
		ArrayList dsns = StringUtils.egTokenizer(ini.getValue("REST_DSN", userId), ",", true, true, true);
		for (int i = 0; i < dsns.size(); i++) {
			String dsn = (String) dsns.get(i);
			String section = userId + "!^!" + dsn;
			String type = SQLIntegrationBean.valueOf(ini.getValue(section, "ExtrnalDataSource_integrationType"));
			if (!StringUtils.isNull(integrationType) && !integrationType.equalsIgnoreCase(type))
				continue;
			JSONObject opt = new JSONObject();
			opt.put("name", dsn);
			opt.put("integrationType", type);
			opt.put("dbType", SQLIntegrationBean.valueOf(ini.getValue(section, "ExtrnalDataSource_dbType")));
			opt.put("selected", Boolean.valueOf(dsn.equals(selectedDSN)));
			opts.add(opt);
		}
		return opts;
	}
}
