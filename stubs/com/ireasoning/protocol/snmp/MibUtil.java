/*
 * Stand-in for com.ireasoning.protocol.snmp.MibUtil (iReasoning SNMP library, not served by any registry),
 * written for this project from its caller MibParser: parses SMIv1/SMIv2 MIB files (MibFileParser) and keeps
 * every name defined so far, with the well-known SMI names, for lookupOID.
 */
package com.ireasoning.protocol.snmp;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.ireasoning.util.MibParseException;
import com.ireasoning.util.MibTreeNode;

public class MibUtil {
	/** name -> dotted OID of every object parsed so far, and the standard SMI names. */
	static final Map<String, String> KNOWN_OIDS = new ConcurrentHashMap<String, String>();
	private static volatile boolean resolveSyntax;

	static {
		String[][] standard = {
				{ "ccitt", "0" }, { "iso", "1" }, { "joint-iso-ccitt", "2" }, { "zeroDotZero", "0.0" },
				{ "org", "1.3" }, { "dod", "1.3.6" }, { "internet", "1.3.6.1" }, { "directory", "1.3.6.1.1" },
				{ "mgmt", "1.3.6.1.2" }, { "mib-2", "1.3.6.1.2.1" }, { "transmission", "1.3.6.1.2.1.10" },
				{ "experimental", "1.3.6.1.3" }, { "private", "1.3.6.1.4" }, { "enterprises", "1.3.6.1.4.1" },
				{ "security", "1.3.6.1.5" }, { "snmpV2", "1.3.6.1.6" }, { "snmpDomains", "1.3.6.1.6.1" },
				{ "snmpProxys", "1.3.6.1.6.2" }, { "snmpModules", "1.3.6.1.6.3" },
				{ "system", "1.3.6.1.2.1.1" }, { "sysDescr", "1.3.6.1.2.1.1.1" }, { "sysObjectID", "1.3.6.1.2.1.1.2" },
				{ "sysUpTime", "1.3.6.1.2.1.1.3" }, { "sysContact", "1.3.6.1.2.1.1.4" }, { "sysName", "1.3.6.1.2.1.1.5" },
				{ "sysLocation", "1.3.6.1.2.1.1.6" }, { "interfaces", "1.3.6.1.2.1.2" }, { "ifIndex", "1.3.6.1.2.1.2.2.1.1" },
				{ "ifDescr", "1.3.6.1.2.1.2.2.1.2" }, { "ifType", "1.3.6.1.2.1.2.2.1.3" },
				{ "ifAdminStatus", "1.3.6.1.2.1.2.2.1.7" }, { "ifOperStatus", "1.3.6.1.2.1.2.2.1.8" },
				{ "snmpTrapOID", "1.3.6.1.6.3.1.1.4.1" }, { "snmpTrapEnterprise", "1.3.6.1.6.3.1.1.4.3" },
				{ "snmpTraps", "1.3.6.1.6.3.1.1.5" } };
		for (String[] s : standard) {
			KNOWN_OIDS.put(s[0], s[1]);
		}
	}

	private MibUtil() {
	}

	/** When on, an object's SYNTAX naming a textual convention or type defined in the MIB is resolved to its base type. */
	public static void setResolveSyntax(boolean resolve) {
		resolveSyntax = resolve;
	}

	static boolean isResolveSyntax() {
		return resolveSyntax;
	}

	/**
	 * Parses a MIB file and returns its module's node (for a file of several modules, the last one).
	 * With loadImports, the modules named in IMPORTS are first parsed from files of that name (with no
	 * extension, or .mib, .my, .txt) in the same folder, where present.
	 */
	public static MibTreeNode parseMib(String fileName, boolean loadImports) throws IOException, MibParseException {
		return new MibFileParser(loadImports, new HashSet<String>()).parse(new File(fileName));
	}

	/** The OID of a name defined in any MIB parsed so far (or a standard SMI name), or null. */
	public static SnmpOID lookupOID(String name) {
		String oid = name == null ? null : KNOWN_OIDS.get(name);
		return oid == null ? null : new SnmpOID(oid);
	}
}
