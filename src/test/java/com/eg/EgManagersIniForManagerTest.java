package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EgManagersIniForManagerTest {

	@Test
	void aManagerWithoutClusterIsALonePrimary() {
		// The install directory's eg_managers.ini names no manager; eg_specs.ini names this one.
		EgManagersIniForManager m = EgManagersIniForManager.getInstance();
		assertEquals("127.0.0.1", m.getManagerIP());
		assertTrue(m.isPrimaryManager());
		assertEquals("127.0.0.1", m.getPrimaryManagerIP());
		assertFalse(m.areThereOtherManagers(true));
		assertTrue(m.getSecondaryManagers().isEmpty());
	}
}
