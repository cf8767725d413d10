/*
 * Checks that the component nicknames gathered for a user come from the zones and groups linked to
 * that user in the database, read through the zone and group sections of eg_group.ini. The user's
 * rows are deleted before the inserts, so repeated runs start from the same state.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.zenrero.ModelTestDb;

class EgMspNickCheckAssistTest {

	/** A zone's components count for its users, those of the groups inside it too. */
	@Test
	void theNicksOfAUsersZoneIncludeThoseOfItsGroups() throws Exception {
		ModelTestDb.exec("DELETE FROM user_zone WHERE user_id = 'mspuser1'", "DELETE FROM user_group WHERE user_id = 'mspuser1'",
				"INSERT INTO user_zone (user_id, zone_name) VALUES ('mspuser1', 'mspzone1')",
				"INSERT INTO user_group (user_id, group_name) VALUES ('mspuser1', 'mspgroup1')");
		IniFile group = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_group.ini");
		// Keys read as type:nick:port#container, with the container as the value; the otherzone
		// entry below must not reach mspuser1's list.
		group.setValue("ZONE_DETAILS", "Web_server:mspweb1:80#mspzone1", "mspzone1");
		group.setValue("ZONE_DETAILS", "Group:mspgroup1:NULL#mspzone1", "mspzone1");
		group.setValue("ZONE_DETAILS", "Web_server:otherweb:80#otherzone", "otherzone");
		group.setValue("GROUP_DETAILS", "Java_application:mspjava1:8080#mspgroup1", "mspgroup1");
		group.saveFile();

		EgMspNickCheckAssist assist = new EgMspNickCheckAssist();
		// Compared as a set because the order of zone nicks is not fixed here; mspjava1 arrives
		// through mspgroup1, which the zone lists as a Group entry.
		assertEquals(Set.of("mspweb1", "mspjava1"), new HashSet<Object>(assist.getZoneNicksList("mspuser1")));
		assertEquals(List.of("mspjava1"), assist.getGroupsNicksList("mspuser1"));
		// An unknown user gives an empty list rather than null.
		assertEquals(List.of(), assist.getZoneNicksList("nobody"));
	}
}
