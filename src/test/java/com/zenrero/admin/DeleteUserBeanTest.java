/*
 * Sets up an expired organisation with two users mapped to it, deletes all three with
 * DeleteUserBean while naming one of them as a user to keep, then checks both eg_uuid.ini and the
 * user tables.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class DeleteUserBeanTest
{
	/** As the expired users' cleanup deletes an organisation: it and its user go, a user it shares stays outside it. */
	@Test
	void anExpiredOrganisationGoesWithItsUserAndASharedUserStays() throws Exception
	{
		AdminTestDb.exec("DELETE FROM user_info WHERE user_id IN ('delorg1', 'deluser1', 'keepuser1')",
			"DELETE FROM user_zone WHERE user_id = 'deluser1'",
			"INSERT INTO user_info (user_id, user_mailid) VALUES ('delorg1', 'o@example.com')",
			"INSERT INTO user_info (user_id, user_mailid) VALUES ('deluser1', 'd@example.com')",
			"INSERT INTO user_info (user_id, user_mailid) VALUES ('keepuser1', 'k@example.com')",
			"INSERT INTO user_zone (user_id, zone_name) VALUES ('deluser1', 'z1')");
		IniFile uuid = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_uuid.ini");
		// delorg1's expiry date lies in the past, and both users are mapped to it under
		// ORGANIZATION_MAPPING.
		uuid.setValue("ORG_EXPIRY_DATE", "delorg1", "01/01/2020");
		uuid.setValue("ORGANIZATION_MAPPING", "deluser1", "delorg1");
		uuid.setValue("ORGANIZATION_MAPPING", "keepuser1", "delorg1");
		uuid.saveFile();

		TreeSet delete = new TreeSet(List.of("delorg1", "deluser1", "keepuser1"));
		// keepuser1 is both in the delete set and in the final set, and the test expects the final
		// set to spare its user_info row.
		new DeleteUserBean(new String[] { "delorg1", "deluser1", "keepuser1" }, delete, null, null, null)
			.deleteUser(true, false, true, new TreeSet(List.of("keepuser1")));

		// The file is reopened so the checks read what the deletion saved, not the earlier
		// in-memory copy.
		uuid = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_uuid.ini");
		// Every mapping to the organisation is removed, the kept user's included, while only
		// keepuser1's user_info row survives and deluser1's zone rows go with it.
		assertNull(uuid.getValue("ORG_EXPIRY_DATE", "delorg1"));
		assertNull(uuid.getValue("ORGANIZATION_MAPPING", "deluser1"));
		assertNull(uuid.getValue("ORGANIZATION_MAPPING", "keepuser1"));
		List<String[]> users = AdminTestDb.rows("SELECT user_id FROM user_info WHERE user_id IN ('delorg1', 'deluser1', 'keepuser1')");
		assertEquals(1, users.size());
		assertEquals("keepuser1", users.get(0)[0]);
		assertTrue(AdminTestDb.rows("SELECT zone_name FROM user_zone WHERE user_id = 'deluser1'").isEmpty());
	}
}
