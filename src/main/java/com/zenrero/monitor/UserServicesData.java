/*
 * Adds the from request parameter on top of the base Data setup; test data and toString contribute
 * nothing.
 */
package com.zenrero.monitor;

import com.zenrero.Data;

import jakarta.servlet.http.HttpServletRequest;

public class UserServicesData extends Data {

	// these attributes are assigned from input parameters
	public String from;
	
	
	public void init(HttpServletRequest request) {

		super.init(request);
		// Stays null when the request carries no from parameter.
		from = request.getParameter("from");
		
	}
	
	public void createTestData() {
		
		
	}
	
	public String toString() {
		return "";
	}

}
