package com.eg.egservice.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A component's tests by kind: performance and configuration. Serialized to JSON by its field names.
 */
public class TestType {

	private List<TestDetails> performanceTests = new ArrayList<TestDetails>();
	private List<TestDetails> configurationTests = new ArrayList<TestDetails>();

	public void addPerformanceTest(TestDetails test) {
		performanceTests.add(test);
	}

	public void addConfigurationTest(TestDetails test) {
		configurationTests.add(test);
	}
}
