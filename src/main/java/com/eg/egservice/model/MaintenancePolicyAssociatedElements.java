/*
 * Groups seven raw lists of the elements a maintenance policy covers, each set as a whole through
 * its own setter. A setter keeps the caller's own list object, so later changes to that list show
 * up here.
 */
package com.eg.egservice.model;

import java.util.ArrayList;

/**
 * The hosts, components, tests and descriptors a maintenance policy covers. Serialized to JSON by its field names.
 */
public class MaintenancePolicyAssociatedElements {

	/**
	 * A raw ArrayList, so elements of any type are accepted unchecked. A field whose setter is
	 * never called stays null, not empty, and the same holds for every list below.
	 */
	private ArrayList host;
	private ArrayList hostTests;
	private ArrayList component;
	private ArrayList componentDescriptors;
	private ArrayList componentTests;
	private ArrayList test;
	private ArrayList testDescriptors;

	public void setHost(ArrayList host) {
		this.host = host;
	}

	public void setHostTests(ArrayList hostTests) {
		this.hostTests = hostTests;
	}

	public void setComponent(ArrayList component) {
		this.component = component;
	}

	public void setComponentDescriptors(ArrayList componentDescriptors) {
		this.componentDescriptors = componentDescriptors;
	}

	public void setComponentTests(ArrayList componentTests) {
		this.componentTests = componentTests;
	}

	public void setTest(ArrayList test) {
		this.test = test;
	}

	public void setTestDescriptors(ArrayList testDescriptors) {
		this.testDescriptors = testDescriptors;
	}
}
