/*
 * Reads userName from the request and builds a User for it, but only when the name is present and
 * non-empty.
 */
package com.zenrero.monitor;

import com.zenrero.Data;
import com.zenrero.User;

import jakarta.servlet.http.HttpServletRequest;

public class UserZonesData extends Data {

	// these attributes are assigned from input parameters
	public String userName;
	/**
	 * Not assigned on a missing or empty userName, so a fresh instance leaves it null and callers
	 * must check.
	 */
	public User localuser;
	
	public void init(HttpServletRequest request) {

		super.init(request);
		userName = request.getParameter("userName");
		if (userName != null && !userName.equals(""))
			localuser = new User(userName);
		
	}
	
	public void createTestData() {
		
	}
	
	public String toString() {
		return "";
	}

}
