/*
 * Stand-in for com.ireasoning.util.TrapNode (iReasoning SNMP library, not served by any registry), written for
 * this project from its caller MibParser: one TRAP-TYPE or NOTIFICATION-TYPE definition, its name, the OID that
 * identifies it, and its variables (names with their OIDs in parallel; an OID is null where the variable is
 * not defined in the parsed MIB).
 */
package com.ireasoning.util;

public class TrapNode {
	private final String name;
	private final String enterpriseOID;
	private final String[] objects;
	private final String[] objectsOIDs;

	public TrapNode(String name, String enterpriseOID, String[] objects, String[] objectsOIDs) {
		this.name = name;
		this.enterpriseOID = enterpriseOID;
		this.objects = objects;
		this.objectsOIDs = objectsOIDs;
	}

	public String getName() {
		return name;
	}

	/**
	 * The trap's identifying OID: for an SNMPv2 NOTIFICATION-TYPE its own OID; for an SNMPv1 TRAP-TYPE its
	 * ENTERPRISE OID followed by ".0." and its specific-trap number (the RFC 3584 form), so that the traps of
	 * one enterprise stay apart. Null when the OID could not be resolved.
	 */
	public String getEnterpriseOID() {
		return enterpriseOID;
	}

	/** Names of the trap's VARIABLES / OBJECTS, or null when it lists none. */
	public String[] getObjects() {
		return objects;
	}

	/** OIDs of getObjects(), in the same order. */
	public String[] getObjectsOIDs() {
		return objectsOIDs;
	}
}
