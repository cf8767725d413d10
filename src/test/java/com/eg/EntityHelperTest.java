/*
 * Tests EntityHelper on the component Web_server:web7:80, which the group, topology and aggregate
 * ini files place in a zone, a group, a segment and an aggregate. getCompAssociatedEntities should
 * report one of each kind. dissociateCompFromAllEntity should mark the zone deleted, because web7
 * was its only member. The group, segment and aggregate also hold web8, so they should only be
 * updated. The files are then reread to confirm the removal, and a second dissociation is expected
 * to find nothing.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** A deleted component leaves its zone, group, segment and aggregate; an emptied one goes too. */
class EntityHelperTest {

	@Test
	void componentLeavesEveryEntityAndEmptiedOnesAreRemoved() {
		IniFile group = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_group.ini");
		group.setValue("LIST_OF_ZONES", "z7", "z7");
		group.setValue("ZONE_DETAILS", "Web_server:web7:80#z7", "z7");
		group.setValue("LIST_OF_GROUPS", "g7", "g7");
		group.setValue("GROUP_DETAILS", "Web_server:web7:80#g7", "g7");
		group.setValue("GROUP_DETAILS", "Web_server:web8:80#g7", "g7");
		group.saveFile();
		IniFile topo = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_topology.ini");
		topo.setValue("TOPOLOGY_SEGMENTS", "s7", "true");
		topo.setValue("s7", "Web_server:web7:80", "null");
		// web8's segment value names web7 as its link; once web7 is removed, the value is expected
		// to fall back to "null", as the check after dissociation shows.
		topo.setValue("s7", "Web_server:web8:80", "Web_server:web7:80:L");
		topo.saveFile();
		IniFile agg = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_aggregate.ini");
		agg.setValue("AGGREGATE_COMPONENTS", "Web_agg:farm7:NULL", "Web_server:web7:80,Web_server:web8:80");
		agg.saveFile();

		EntityHelper helper = new EntityHelper("Web_server:web7:80");
		Hashtable found = helper.getCompAssociatedEntities();
		assertEquals(new HashSet<>(java.util.Arrays.asList("z7")), found.get("zone"));
		assertEquals(new HashSet<>(java.util.Arrays.asList("g7")), found.get("group"));
		assertEquals(new HashSet<>(java.util.Arrays.asList("s7")), found.get("segment"));
		assertEquals(new HashSet<>(java.util.Arrays.asList("Web_agg:farm7:NULL")), found.get("ManagedAggregate"));

		// The result is keyed by component, and each inner map pairs an entity name prefixed with
		// its kind, such as Zone:z7, with what happened to that entity.
		HashMap changed = (HashMap) helper.dissociateCompFromAllEntity().get("Web_server:web7:80");
		assertEquals("deleted", changed.get("Zone:z7"));
		assertEquals("updated", changed.get("Group:g7"));
		assertEquals("updated", changed.get("Segment:s7"));
		assertEquals("updated", changed.get("ManagedAggregate:Web_agg:farm7:NULL"));

		IniFile groupAfter = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_group.ini");
		assertNull(groupAfter.getValue("LIST_OF_ZONES", "z7"));
		assertEquals("g7", groupAfter.getValue("LIST_OF_GROUPS", "g7"));
		IniFile topoAfter = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_topology.ini");
		assertNull(topoAfter.getValue("s7", "Web_server:web7:80"));
		assertEquals("null", topoAfter.getValue("s7", "Web_server:web8:80"));
		// The aggregate's comma-separated member list loses web7 and keeps only web8.
		assertEquals("Web_server:web8:80", new IniFile(EgConfigInfo.egMgrConfigDir + "eg_aggregate.ini").getValue("AGGREGATE_COMPONENTS", "Web_agg:farm7:NULL"));
		// A second run on web7 returns an empty map, because the component no longer belongs to
		// any entity.
		assertTrue(new EntityHelper("Web_server:web7:80").dissociateCompFromAllEntity().isEmpty());
		assertFalse(((HashSet) new EntityHelper("Web_server:web8:80").getCompAssociatedEntities().get("segment")).isEmpty());
	}
}
