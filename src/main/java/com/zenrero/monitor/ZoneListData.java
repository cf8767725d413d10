/*
 * Reads zone list filters from the request: zone and user names, origin, action, a state name with
 * its derived State, search text and the sub-zone flag. createTestData instead fills a fixed
 * dashboard sample.
 */
package com.zenrero.monitor;

import com.zenrero.Data;
import com.zenrero.State;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;

public class ZoneListData extends Data {

	// these attributes are assigned from input parameters
	public String from;
	public String action;
	public State state;
	public String zoneName;
	public String searchString;
	public String userName;
	public String stateName;
	
	public String showAllSubZone;
	
	public void init(HttpServletRequest request) {

		super.init(request);
		
		zoneName = request.getParameter("zoneName");
		userName = request.getParameter("userName");
		// userName is decoded without a null check; the other strings are stored exactly as sent.
		userName = StringUtils.replaceWithSpecialCharDecode(userName);
		from = request.getParameter("from");
		action = request.getParameter("action");
		stateName = request.getParameter("stateName");

		// The State is derived from stateName, and the raw name is kept alongside it.
		state = State.getState(stateName);
		searchString = request.getParameter("searchString");
		// Treats the placeholder text "Search" in any case, and an empty string, as no search, so
		// searchString ends up null or a real term.
		if (searchString != null && (searchString.equalsIgnoreCase("Search") || searchString.length()<1)) searchString = null;
		showAllSubZone = request.getParameter("showAllSubZone");
	}
	
	public void createTestData() {
		
		from = "ZoneDashboard";
		action = "ZoneState";
		state = State.getState("high");
		zoneName = "DPM";
		
	}
	
	public String toString() {
		return "";
	}

}
