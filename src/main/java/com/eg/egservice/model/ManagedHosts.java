package com.eg.egservice.model;

import java.util.List;

/**
 * The managed hosts. Serialized to JSON by its field names.
 */
public class ManagedHosts {

	private List managedHosts;

	public void setManagedHosts(List managedHosts) {
		this.managedHosts = managedHosts;
	}
}
