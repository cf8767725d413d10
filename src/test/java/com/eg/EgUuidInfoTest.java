package com.eg;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;

import org.junit.jupiter.api.Test;

import zenrero.EgDBConnectUI;
import zenrero.reporter.ErScheduleTaskTest;

/** A new EgUuidInfo reads each user's expiry date (user_valid_till) and who has expired. */
class EgUuidInfoTest {

	@Test
	void theExpiryDatesAndTheExpiredUsersAreRead() throws Exception {
		ErScheduleTaskTest.createTables("user_info");
		EgDBConnectUI db = new EgDBConnectUI();
		try (Statement s = db.getConnection().createStatement()) {
			s.execute("DELETE FROM user_info WHERE user_id IN ('uuidold', 'uuidnew')");
			s.execute("INSERT INTO user_info (user_id, user_valid_till) VALUES ('uuidold', '2020-01-02 00:00:00')");
			s.execute("INSERT INTO user_info (user_id, user_valid_till) VALUES ('uuidnew', '2099-03-04 00:00:00')");
		}
		db.releaseConnection();
		// a changed eg_uuid.ini makes a new EgUuidInfo read the users again
		new java.io.File(EgConfigInfo.egMgrConfigDir + "eg_uuid.ini").setLastModified(System.currentTimeMillis() + 2000);

		EgUuidInfo info = new EgUuidInfo();
		assertTrue(info.getExpiryDateOfUser("uuidnew").startsWith("2099-03-04"), info.getExpiryDateOfUser("uuidnew"));
		assertTrue(info.isUserExpired("uuidold"));
		assertTrue(!info.isUserExpired("uuidnew"));
	}
}
