/*
 * Replaces user_zone with three rows and checks that getZoneUsers maps each zone to its users in
 * name order, with no entry for a zone without users.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class ZoneDAOTest
{
	@Test
	void theUsersOfEachZoneForTheZonesPage() throws Exception
	{
		ModelTestDb.exec("DELETE FROM user_zone", "INSERT INTO user_zone VALUES ('bob','Europe')",
			"INSERT INTO user_zone VALUES ('amy','Europe')", "INSERT INTO user_zone VALUES ('amy','Asia')");
		Hashtable users = MonitorDAOFactory.getInstance().getZoneDAO().getZoneUsers();
		// amy was inserted after bob yet comes first, so the list is sorted rather than kept in
		// insertion order.
		assertEquals(Arrays.asList("amy", "bob"), users.get("Europe"));
		assertEquals(Arrays.asList("amy"), users.get("Asia"));
		assertNull(users.get("Africa"));
	}
}
