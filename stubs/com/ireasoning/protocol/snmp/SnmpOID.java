/*
 * Stand-in for com.ireasoning.protocol.snmp.SnmpOID (iReasoning SNMP library, not served by any registry),
 * written for this project from its caller MibParser: an object identifier, printed in dotted form.
 */
package com.ireasoning.protocol.snmp;

public class SnmpOID {
	private final String oid;

	public SnmpOID(String oid) {
		this.oid = oid;
	}

	public String toString() {
		return oid;
	}
}
