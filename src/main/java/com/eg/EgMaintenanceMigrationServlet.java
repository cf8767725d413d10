/*
 * Runs the maintenance policy group migration on each request and reports the outcome as JSON. The
 * key isMigrationSucessful holds the string "true" or "false", not a boolean. The session is
 * created if absent, and its ID is used to look up the user.
 */
package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.eGMaintenancePolicyGroupMigration;
import com.zenrero.ini.IniUI;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import net.sf.json.JSONObject;

public class EgMaintenanceMigrationServlet extends HttpServlet{

	public void service(HttpServletRequest request, HttpServletResponse response) 
			throws IOException, ServletException {
	    
		HttpSession session = request.getSession();
		User user = UserRegistry.getInstance().getUser(session.getId(), true);
		String clientLang = IniUI.getInstance().getDefaultLanguage();
		if (user != null) {
			clientLang = user.getLanguage();
		}
		request.setCharacterEncoding("UTF-8");
		
		response.setContentType("application/json;charset=UTF-8");
		JSONObject jsonobj=new JSONObject();
		eGMaintenancePolicyGroupMigration maintenancePolicygroupMigration = new eGMaintenancePolicyGroupMigration();
		// The migration runs synchronously inside the request, so the response is written only
		// after process returns.
		boolean isMigrationSucess = maintenancePolicygroupMigration.process();
		if(isMigrationSucess) {
			jsonobj.put("isMigrationSucessful","true");
		} else {
			jsonobj.put("isMigrationSucessful","false");
		}
		response.getWriter().write(jsonobj.toString());
	}
	
}
