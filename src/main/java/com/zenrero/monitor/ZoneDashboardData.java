/*
 * After the base Data setup, collects the zone dashboard parameters from the request: zone name,
 * the homepage and dashboard origin markers, parent zone and mobile action.
 */
package com.zenrero.monitor;

import com.zenrero.Data;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;

public class ZoneDashboardData extends Data {

	public String zoneName;
	public String fromHomepage;
	public String fromDashboard;
	public String parentZone;
	public String mobileAction;
	public void init(HttpServletRequest request) {
		super.init(request);
		zoneName = request.getParameter("zoneName");
		// Decodes only a name with non-blank content; a blank name is kept as sent and a missing
		// one stays null.
		if(zoneName!=null && zoneName.trim().length()>0){
			zoneName = StringUtils.replaceWithSpecialCharDecode(zoneName);
		}
		fromHomepage = request.getParameter("fromHomepage");
		// Read from the request's from parameter, not from a parameter named fromDashboard.
		fromDashboard = request.getParameter("from");
		parentZone = request.getParameter("parentZone");
		mobileAction = request.getParameter("mobileAction");
	}

	public void createTestData() {

	}

	public String toString() {

		return null;
	}

}
