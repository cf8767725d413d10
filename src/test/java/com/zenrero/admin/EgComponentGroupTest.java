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
		add.put("chosenHosts", "Web_server:web1:80,Web_server:web2:80");
		groups.addGroup(add);

		Hashtable modify = new Hashtable();
		modify.put("group", "web");
		modify.put("compAssociation", "Web_server:web3:80");
		modify.put("compDissociation", "Web_server:web1:80");
		assertEquals("true", groups.modifyGroup(modify));
		modify.put("group", "nosuch");
		assertEquals("false", groups.modifyGroup(modify));

		IniFile ini = new IniFile(EgComponentGroup.groupIni());
		assertEquals("web", ini.getValue("LIST_OF_GROUPS", "web"));
		assertNull(ini.getValue("GROUP_DETAILS", "Web_server:web1:80#web"));
		assertEquals("web", ini.getValue("GROUP_DETAILS", "Web_server:web3:80#web"));
	}
}
