/*
 * After the base Data setup, reads the userName parameter and runs it through the
 * special-character decode; toString returns null rather than text.
 */
package com.zenrero.monitor;

import com.zenrero.Data;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;

public class UserViewData extends Data {
	
	String userName;
	
	public void init(HttpServletRequest request) {

		super.init(request);

		userName = request.getParameter("userName");
		// Runs without a null check, so a missing userName is passed in as null.
		userName = StringUtils.replaceWithSpecialCharDecode(userName);
	}
	
	public void createTestData() {
		
	}
	
	public String toString() {
		return null;
	}

	
}
