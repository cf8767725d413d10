package com.eg.egservice.model;

import java.util.List;

/**
 * The enabled and the disabled tests of a component. Serialized to JSON by its field names.
 */
public class EnabledDisabledTests {

	private List enabledTests;
	private List disabledTests;

	public void setEnabledTests(List enabledTests) {
		this.enabledTests = enabledTests;
	}

	public void setDisabledTests(List disabledTests) {
		this.disabledTests = disabledTests;
	}
}
