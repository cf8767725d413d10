/*
 * Creates zone Paris and a zone Europe that contains it, renames Paris and then deletes it,
 * checking the group ini entries and the user_zone table after each step.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eg.IniFile;

import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

class EgComponentZoneTest
{
	/** A zone made with Zone's parameters, renamed: its members, its place in another zone and its users follow. */
	@Test
	void aRenamedZoneKeepsItsMembersAndItsPlaceInOtherZones() throws Exception
	{
		// ann is tied to Paris in user_zone, so the rename can be seen to carry through to the
		// database.
		AdminTestDb.exec("delete from user_zone where user_id = 'ann'", "insert into user_zone values ('ann', 'Paris')");
		EgComponentZone zones = new EgComponentZone();
		Hashtable paris = new Hashtable();
		paris.put("zone", "Paris");
		paris.put("chosenHosts", "Web_server:web1:80,Group:g1:NULL");
		paris.put("imageName", "serviceOthersSmall");
		paris.put("association", "checked");
		zones.addZone(paris);
		Hashtable europe = new Hashtable();
		europe.put("zone", "Europe");
		// A zone becomes a member of another zone through the key Zone:name:NULL.
		europe.put("chosenHosts", "Zone:Paris:NULL");
		zones.addZone(europe);

		// Renaming onto an existing zone name is refused with false.
		assertEquals("false", zones.renameZone("Paris", "Europe"));
		assertEquals("true", zones.renameZone("Paris", "Lyon"));

		IniFile ini = new IniFile(EgComponentGroup.groupIni());
		assertNull(ini.getValue("LIST_OF_ZONES", "Paris"));
		assertEquals("Lyon", ini.getValue("ZONE_DETAILS", "Web_server:web1:80#Lyon"));
		assertEquals("Lyon", ini.getValue("ZONE_DETAILS", "Group:g1:NULL#Lyon"));
		// After the rename, each ZONE_DETAILS key ending in #Paris and Paris's entry as a member
		// of Europe use Lyon, and its association flag moves with it.
		assertEquals("Europe", ini.getValue("ZONE_DETAILS", "Zone:Lyon:NULL#Europe"));
		assertEquals("checked", ini.getValue("ZONE_ASSOCIATION", "Lyon"));
		assertEquals("Lyon", AdminTestDb.rows("select zone_name from user_zone where user_id = 'ann'").get(0)[0]);

		// Deleting Lyon removes its members, its membership in Europe and ann's user_zone row.
		zones.deleteZone("Lyon");
		ini = new IniFile(EgComponentGroup.groupIni());
		assertNull(ini.getValue("ZONE_DETAILS", "Zone:Lyon:NULL#Europe"));
		assertNull(ini.getValue("ZONE_DETAILS", "Web_server:web1:80#Lyon"));
		List<String[]> left = AdminTestDb.rows("select zone_name from user_zone where user_id = 'ann'");
		assertEquals(0, left.size());
	}
}
