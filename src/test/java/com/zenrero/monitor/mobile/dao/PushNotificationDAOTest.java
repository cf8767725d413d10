package com.zenrero.monitor.mobile.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenrero.monitor.MonitorTestDb;

import org.junit.jupiter.api.Test;

class PushNotificationDAOTest {

	/** One DAO asked in turn, as PushNotificationHandler asks its own: a user with no registration gets none of the last one's. */
	@Test
	void aUserWithoutARegistrationIsNotGivenTheLastUsers() throws Exception {
		MonitorTestDb.open("user_notification").close();
		PushNotificationDAO dao = MobileDAOFactory.getInstance().getPushNotificationDAO();
		assertEquals(1, dao.insertUserDetails("phone-ann", "ann@example.com", "android", "ann", "yes", "mobile"));
		assertEquals("phone-ann", dao.getUserData("ann", "mobile", null).getRegisterId());
		assertNull(dao.getUserData("bob", "mobile", null).getRegisterId());
	}
}
