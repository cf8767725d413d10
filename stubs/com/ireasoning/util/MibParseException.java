/*
 * Stand-in for com.ireasoning.util.MibParseException (iReasoning SNMP library, not served by any registry),
 * written for this project from its caller MibParser: a MIB file that can't be parsed, naming its module.
 */
package com.ireasoning.util;

public class MibParseException extends Exception {
	private final String mibModuleName;

	public MibParseException(String message, String mibModuleName) {
		super(message);
		this.mibModuleName = mibModuleName;
	}

	/** Name of the MIB module (or the file, before the module header was read) that failed. */
	public String getMibModuleName() {
		return mibModuleName;
	}
}
