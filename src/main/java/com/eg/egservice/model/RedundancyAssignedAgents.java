package com.eg.egservice.model;

import java.util.List;

/**
 * The agents a manager of a redundant setup is assigned. Serialized to JSON by its field names.
 */
public class RedundancyAssignedAgents {

	private String manager;
	private List agents;

	public void setManager(String manager) {
		this.manager = manager;
	}

	public void setAgents(List agents) {
		this.agents = agents;
	}
}
