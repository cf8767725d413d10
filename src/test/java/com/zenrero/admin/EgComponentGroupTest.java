/*
 * Builds component groups with EgComponentGroup and checks the entries written to the file named
 * by groupIni. A group is listed under LIST_OF_GROUPS, and each member is a GROUP_DETAILS key of
 * the form element#group.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eg.IniFile;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class EgComponentGroupTest
{
	/** Members associated and dissociated with Group's modify parameters; an unknown group is refused. */
	@Test
	void modifyMovesMembersAndRefusesAnUnknownGroup()
	{
		EgComponentGroup groups = new EgComponentGroup();
		Hashtable add = new Hashtable();
		add.put("group", "web");
		// Members are comma-separated type:name:port entries.
		add.put("chosenHosts", "Web_server:web1:80,Web_server:web2:80");
		groups.addGroup(add);

		Hashtable modify = new Hashtable();
		modify.put("group", "web");
		modify.put("compAssociation", "Web_server:web3:80");
		modify.put("compDissociation", "Web_server:web1:80");
		// modifyGroup reports its outcome as the strings true and false, and a group name that was
		// never added gives false.
		assertEquals("true", groups.modifyGroup(modify));
		modify.put("group", "nosuch");
		assertEquals("false", groups.modifyGroup(modify));

		IniFile ini = new IniFile(EgComponentGroup.groupIni());
		assertEquals("web", ini.getValue("LIST_OF_GROUPS", "web"));
		assertNull(ini.getValue("GROUP_DETAILS", "Web_server:web1:80#web"));
		assertEquals("web", ini.getValue("GROUP_DETAILS", "Web_server:web3:80#web"));
	}

	/** A user who sees only some components modifies no group that is not its own (Group, as rename and delete). */
	@Test
	void aRestrictedUserModifiesNoGroupNotItsOwn() throws Exception
	{
		AdminTestDb.exec("DELETE FROM user_role WHERE role_name = 'GrpRole'", "DELETE FROM user_info WHERE user_id = 'grpuser'",
			"DELETE FROM user_group WHERE user_id = 'grpuser'", "INSERT INTO user_role (role_name, all_components) VALUES ('GrpRole', 'n')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('grpuser', 'GrpRole')");
		// Deleting others first makes the add below start from a fresh group, whatever an earlier
		// run left.
		new EgComponentGroup().deleteGroups("others", null, null, null);
		Hashtable add = new Hashtable();
		add.put("group", "others");
		add.put("chosenHosts", "Web_server:web1:80");
		new EgComponentGroup().addGroup(add);

		Hashtable modify = new Hashtable();
		modify.put("groupname", "others");
		modify.put("associateelements", "Web_server:web5:80");
		// grpuser's role has all_components 'n' and grpuser has no user_group rows, so Group
		// refuses to modify others with eG_CLI_Err_0328 and writes no member.
		assertEquals("eG_CLI_Err_0328", new Group("grpuser", "127.0.0.1", "grp-session").modify(modify));
		assertNull(new IniFile(EgComponentGroup.groupIni()).getValue("GROUP_DETAILS", "Web_server:web5:80#others"));
	}
}
