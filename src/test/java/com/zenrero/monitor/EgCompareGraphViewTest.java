/*
 * Checks that EgCompareGraphView's user lists return only the users whose role's monitor_perm
 * contains the given mask bit, listed by user id.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EgCompareGraphViewTest {

	/** Only users whose role's monitor mask holds the feature's bit are offered a shared graph. */
	@Test
	void usersWhoseRoleHoldsTheFeatureBit() throws Exception {
		Connection con = MonitorTestDb.open("user_info", "user_role");
		MonitorTestDb.exec(con,
				"insert into user_role (role_name, monitor_perm) values ('Ops', " + (33554432L | 1L) + ")",
				"insert into user_role (role_name, monitor_perm) values ('Viewer', 1)",
				"insert into user_role (role_name, monitor_perm) values ('Analyst', 137438953472)",
				"insert into user_info (user_id, user_type) values ('carol', 'Ops')",
				"insert into user_info (user_id, user_type) values ('alice', 'Ops')",
				"insert into user_info (user_id, user_type) values ('bob', 'Viewer')",
				"insert into user_info (user_id, user_type) values ('dave', 'Analyst')");
		con.close();
		// carol is inserted first but alice comes first, so the list is sorted by id. bob's role
		// lacks the bit.
		assertEquals(Arrays.asList("alice", "carol"), EgCompareGraphView.getLiveGraphUsers(33554432L));
		assertEquals(Arrays.asList("dave"), EgCompareGraphView.getQuickInsightUsers(137438953472L));
	}
}
