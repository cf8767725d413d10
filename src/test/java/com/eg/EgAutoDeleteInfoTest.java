/*
 * Checks that EgAutoDeleteInfo keeps a discovery time for each component it is told of, writes
 * discovery details to eg_autodelete.ini, and forgets removed components. Each reading goes
 * through a fresh instance, so what is checked is what a new instance loads, not state held by the
 * first one.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Discovery times kept for the automatic deletion, and their removal. */
class EgAutoDeleteInfoTest {

	@Test
	void discoveryTimesAreRecordedAndRemoved() {
		EgAutoDeleteInfo info = new EgAutoDeleteInfo();
		assertFalse(info.isAutoDeleteEnabled(), "shipped off");
		assertEquals("Delete", info.getActionOnComponents());
		// Taken before the call, so the stored time, parsed as milliseconds, must be no earlier
		// than this.
		long before = System.currentTimeMillis();
		info.setDiscoveryTime("Web_server:auto1:80");
		ArrayList agents = new ArrayList(Arrays.asList("agentA"));
		Vector details = new Vector();
		// One detail row: the component key first, then the fields the test expects joined with
		// '#' in the ini value, with the agent list reduced to its single entry.
		details.add(new ArrayList(Arrays.asList("Web_server:auto2:80", "Agent", "10.3.0.2", agents, "admin")));
		info.setAllDiscoveryDetails(new Vector(Arrays.asList("Web_server:auto2:80")), details);

		HashMap times = new EgAutoDeleteInfo().getAllComponentsDetails();
		assertTrue(Long.parseLong((String) times.get("Web_server:auto1:80")) >= before);
		assertTrue(times.containsKey("Web_server:auto2:80"));
		// The row's agent kind, address, agent list [agentA] and owner become one '#'-joined value
		// under Discovery_Details, keyed by the component.
		assertEquals("Agent#10.3.0.2#agentA#admin",
				new IniFile(EgConfigInfo.egMgrConfigDir + "eg_autodelete.ini").getValue("Discovery_Details", "Web_server:auto2:80"));

		// Removing auto1 must leave auto2 and its time in place.
		info.removeComponents(new Vector(Arrays.asList("Web_server:auto1:80")));
		times = new EgAutoDeleteInfo().getAllComponentsDetails();
		assertFalse(times.containsKey("Web_server:auto1:80"));
		assertTrue(times.containsKey("Web_server:auto2:80"));
	}
}
