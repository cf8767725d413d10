package com.eg.egservice.model;

import java.util.Map;

/**
 * A test and its details (name to value, in the order read). Serialized to JSON by its field names.
 */
public class TestDetails {

	private String testName;
	private Map details;

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public void setDetails(Map details) {
		this.details = details;
	}
}
