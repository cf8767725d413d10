package com.eg.egservice.model;

/**
 * A component's tests: its name, type and the tests by kind. Serialized to JSON by its field names.
 */
public class TestsDetails {

	private String componentName;
	private String componentType;
	private TestType testType;

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public void setTestType(TestType testType) {
		this.testType = testType;
	}
}
