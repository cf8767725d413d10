package com.eg.egservice.model;

import java.util.List;

/**
 * The names of the maintenance policies. Serialized to JSON by its field names.
 */
public class MaintenancePolicyNames {

	private List policyNames;

	public void setPolicyNames(List policyNames) {
		this.policyNames = policyNames;
	}
}
