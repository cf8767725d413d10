/*
 * Seeds user_info with a domain user, "corp/alice", and a plain "admin", then writes
 * eg_authenticate.ini with one section per domain. When the ini has a [corp] section,
 * ConfigDomains.getData flags that users exist and returns both user ids. When the ini names only
 * [other], the UsersExist key is absent from the result.
 */
package com.eg.supermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrero.monitor.MonitorTestDb;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ConfigDomainsTest {

	/** The domains page: a domain that configured users belong to is flagged, one without users is not. */
	@Test
	void domainWithUsersIsFlagged() throws Exception {
		Connection con = MonitorTestDb.open("user_info");
		MonitorTestDb.exec(con, "insert into user_info (user_id, user_type) values ('corp/alice', 'Viewer')",
				"insert into user_info (user_id, user_type) values ('admin', 'Admin')");
		con.close();
		MonitorTestDb.writeIni("eg_authenticate.ini", "[corp]\ndomainip=127.0.0.1\n");
		Hashtable out = new ConfigDomains().getData(new Hashtable());
		assertEquals(Boolean.TRUE, out.get("UsersExist"));
		Vector users = (Vector) out.get("users");
		assertEquals(2, users.size());
		assertTrue(users.contains("corp/alice"));

		// The ini is rewritten and read again by a new ConfigDomains, so no result from the first
		// call carries over.
		MonitorTestDb.writeIni("eg_authenticate.ini", "[other]\ndomainip=127.0.0.1\n");
		assertNull(new ConfigDomains().getData(new Hashtable()).get("UsersExist"));
	}
}
