/*
 * Holds one component's name, type, address and agent pair as plain strings. It is filled only
 * through setters and has no getters or logic, so each setter stores exactly what it is given,
 * null included.
 */
package com.eg.egservice.model;

/**
 * A managed component, as the REST service returns it. Serialized to JSON by its field names.
 */
public class Component {

	private String componentName;
	private String componentType;
	private String ip;
	/**
	 * The port is a String, so it is stored as given with no numeric or range check, and the same
	 * holds for ip.
	 */
	private String port;
	private String sid;
	private String externalAgent;
	private String internalAgent;

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setExternalAgent(String externalAgent) {
		this.externalAgent = externalAgent;
	}

	public void setInternalAgent(String internalAgent) {
		this.internalAgent = internalAgent;
	}
}
