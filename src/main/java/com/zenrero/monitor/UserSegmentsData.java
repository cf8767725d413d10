/*
 * Request holder that reads no parameters of its own; init only delegates to the base Data setup.
 */
package com.zenrero.monitor;

import com.zenrero.Data;

import jakarta.servlet.http.HttpServletRequest;

public class UserSegmentsData extends Data {
	
	public void init(HttpServletRequest request) {

		super.init(request);
		
	}
	
	public void createTestData() {
			
	}
	
	public String toString() {
		return "";
	}

}
