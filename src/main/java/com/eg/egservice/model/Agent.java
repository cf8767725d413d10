package com.eg.egservice.model;

/**
 * An agent and its status, as the agents list of the REST service returns it. Serialized to JSON by its field names.
 */
public class Agent {

	private String agentName;
	private String status;

	public Agent(String agentName, String status) {
		this.agentName = agentName;
		this.status = status;
	}
}
