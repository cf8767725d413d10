/*
 * Checks how EgCertUsage sorts one user's components from user_serv into basic, premium and
 * network-device counts. The host type is first added to EgInstallInfo.basicTypes, so h1:NULL
 * counts as basic, the two Cu_app rows as premium and the Router as a network device. The expected
 * total of 3 leaves the router out.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrero.ModelTestDb;

import org.junit.jupiter.api.Test;

class EgCertUsageTest
{
	/** A user's components count as network devices, basic or premium monitors by their types. */
	@Test
	void aUsersComponentsBySort() throws Exception
	{
		// A static list shared across the run, so this addition stays in place for later tests.
		EgInstallInfo.basicTypes.add("Cu_host");
		// Earlier rows of cu1 are deleted first, so a rerun does not double the counts.
		ModelTestDb.exec("DELETE FROM user_serv WHERE user_id = 'cu1'",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('cu1', 'h1:NULL', 'Cu_host')",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('cu1', 'h1:7001', 'Cu_app')",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('cu1', 'h2:7001', 'Cu_app')",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('cu1', 'r1:NULL', 'Router')");
		EgCertUsage usage = new EgCertUsage();
		usage.setUserName("cu1");
		assertEquals("1", usage.getBasicMonitorsDetailsForUser().get("Used"));
		assertEquals("2", usage.getPremiumMonitorsDetailsForUser().get("Used"));
		assertEquals("3", usage.getTotalMonitorsDetailsForUser().get("Used"));
		assertEquals("1", usage.getNetworkDevicesDetailsForUser().get("Used"));
		// Devices are listed as type:name, here Router:r1:NULL.
		assertTrue(usage.getNetworkDevicesForUser().contains("Router:r1:NULL"));
	}
}
