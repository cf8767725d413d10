/*
 * Checks MibParser on a small MIB written into the install's .snmp/mibs directory. It checks which
 * traps it finds, keyed by OID, and the variables of each trap, also keyed by OID. The MIB mixes
 * an SNMPv2 NOTIFICATION-TYPE with an SNMPv1 TRAP-TYPE, and has '--' inside a quoted string as
 * well as trailing comments. isTrapsExist answers for a named file. loadMibFileData fills the
 * parser, which getAllTrapsForMib, getAllObjectsForTrapName and getAllTrapsObject then read.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MibParserTest {

	/**
	 * enterprises is 1.3.6.1.4.1, so acmeTest is 1.3.6.1.4.1.99999, acmeObjects adds .1 and
	 * acmeTraps adds .2. acmeAlarm, at { acmeTraps 1 }, is therefore 1.3.6.1.4.1.99999.2.1.
	 */
	private static final String MIB = String.join("\n",
			"ACME-TEST-MIB DEFINITIONS ::= BEGIN",
			"IMPORTS MODULE-IDENTITY, OBJECT-TYPE, NOTIFICATION-TYPE, enterprises FROM SNMPv2-SMI",
			"        TRAP-TYPE FROM RFC-1215 DisplayString FROM SNMPv2-TC;",
			"acmeTest MODULE-IDENTITY LAST-UPDATED \"202601010000Z\" ORGANIZATION \"Acme\"",
			"    CONTACT-INFO \"ops -- not a comment\" DESCRIPTION \"Test MIB.\" ::= { enterprises 99999 }",
			"acmeObjects OBJECT IDENTIFIER ::= { acmeTest 1 }   -- the objects",
			"acmeTraps   OBJECT IDENTIFIER ::= { acmeTest 2 }",
			"acmeHostName OBJECT-TYPE SYNTAX DisplayString MAX-ACCESS read-only STATUS current",
			"    DESCRIPTION \"Host name.\" ::= { acmeObjects 1 }",
			"acmeLevel OBJECT-TYPE SYNTAX INTEGER (0..100) MAX-ACCESS read-only STATUS current",
			"    DESCRIPTION \"Level.\" ::= { acmeObjects 2 }",
			"acmeAlarm NOTIFICATION-TYPE OBJECTS { acmeHostName, acmeLevel, sysUpTime } STATUS current",
			"    DESCRIPTION \"An alarm.\" ::= { acmeTraps 1 }",
			"acmeOldTrap TRAP-TYPE ENTERPRISE acmeTest VARIABLES { acmeHostName, unknownThing }",
			"    DESCRIPTION \"A v1 trap.\" ::= 7",
			"END", "");

	/**
	 * Writes the text as ISO-8859-1 under the install directory, where the parser is given the
	 * name of the file.
	 */
	private static void mib(String name, String text) throws Exception {
		File dir = new File(EgInstallInfo.getInstallDir() + "/.snmp/mibs");
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** The traps of a MIB listed by OID, each with its variables by OID; a variable of no known OID left out. */
	@Test
	void trapsAndTheirObjectsLoaded() throws Exception {
		mib("ACME-TEST-MIB.mib", MIB);
		MibParser parser = new MibParser();
		assertTrue(parser.isTrapsExist("ACME-TEST-MIB.mib", "defaultMibFileDir", false));
		parser.loadMibFileData("ACME-TEST-MIB.mib", "mibs", false);

		Map<String, String> traps = new HashMap<String, String>();
		traps.put("1.3.6.1.4.1.99999.2.1", "acmeAlarm");
		// The v1 trap's OID is its ENTERPRISE OID, then 0, then its number 7.
		traps.put("1.3.6.1.4.1.99999.0.7", "acmeOldTrap");
		assertEquals(traps, parser.getAllTrapsForMib());

		Map<String, String> alarm = new HashMap<String, String>();
		alarm.put("1.3.6.1.4.1.99999.1.1", "acmeHostName");
		alarm.put("1.3.6.1.4.1.99999.1.2", "acmeLevel");
		alarm.put("1.3.6.1.2.1.1.3", "sysUpTime"); // not in this MIB: found by name
		assertEquals(alarm, parser.getAllObjectsForTrapName("1.3.6.1.4.1.99999.2.1"));
		// The v1 trap keeps acmeHostName, and unknownThing, which has no known OID, is dropped.
		assertEquals(Map.of("1.3.6.1.4.1.99999.1.1", "acmeHostName"), parser.getAllObjectsForTrapName("1.3.6.1.4.1.99999.0.7"));
		assertEquals(alarm, parser.getAllTrapsObject().get("1.3.6.1.4.1.99999.2.1"));
	}

	@Test
	void fileThatIsNoMibHasNoTraps() throws Exception {
		// Plain text with no MIB structure loads without error but yields no traps.
		mib("broken.mib", "just some text\n");
		MibParser parser = new MibParser();
		parser.loadMibFileData("broken.mib", "mibs", false);
		assertTrue(parser.getAllTrapsForMib().isEmpty());
		assertFalse(parser.isTrapsExist("broken.mib", "defaultMibFileDir", false));
	}
}
