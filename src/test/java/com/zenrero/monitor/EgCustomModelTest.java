package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class EgCustomModelTest {

	/** A user sees its own templates, the public ones and those shared with it by name; never another's private one. */
	@Test
	void templatesAUserMayUse() throws Exception {
		Connection con = MonitorTestDb.open("mydashboardtemplates");
		con.close();
		EgCustomModel m = new EgCustomModel();
		m.saveCustomTemplate("Web", "bob", "private");
		m.saveCustomTemplate("Ops", "alice", "Share|carol,bob");
		m.saveCustomTemplate("Db", "alice", "public");
		m.saveCustomTemplate("Mail", "alice", "Share|bobby");
		m.saveCustomTemplate("Hr", "carol", "private");
		Hashtable list = m.getMyTemplateList("bob");
		assertEquals(new Vector(Arrays.asList("Web~#~bob")), list.get("personal"));
		assertEquals(new Vector(Arrays.asList("Db~#~alice", "Ops~#~alice")), list.get("shared"));

		assertEquals(Arrays.asList("Share", "carol,bob", "carol\tbob"), m.getAccessTypesForTemplate("alice").get("Ops"));
		// the access type changes only from the one the caller saw
		assertEquals(false, m.updateMyCustomTemplate("Db", "alice", "private", "Share|bob"));
		assertEquals(true, m.updateMyCustomTemplate("Db", "alice", "private", "public"));
		assertEquals(new Vector(Arrays.asList("Ops~#~alice")), m.getMyTemplateList("bob").get("shared"));
	}

	/** A gauge's value goes to the largest unit that keeps it at 1 or more: sizes by 1024, rates by 1000. */
	@Test
	void valuesAreShownInTheirLargestWholeUnit() {
		EgCustomModel m = new EgCustomModel();
		assertEquals("2.00~!~MB", m.getConvertedValue("2048", "KB", "DiskTest", "Used", false, false));
		assertEquals("1.50~!~GBPS", m.getConvertedValue("1500", "MBPS", "NetTest", "Rate", false, false));
		assertEquals("512.00~!~KB", m.getConvertedValue("512", "KB", "DiskTest", "Used", false, false));
		assertEquals("75~!~Percent", m.getConvertedValue("75", "Percent", "CpuTest", "Util", false, false));
	}

	/** A widget's display names come from its owner's layout, named after "|USRSEP|" in the dashboard. */
	@Test
	void widgetDisplayNamesOfTheDashboardsOwner() throws Exception {
		MonitorTestDb.writeIni("eg_customdashboard.ini", "[alice_multi_Ops]\n"
				+ "table_1_ComponentDisplayNames=web:80$Front!HYPEN!end,db:1433\n"
				+ "table_1_DescriptorDisplayNames=C:!^!System disk,D:!^!Data\n");
		EgCustomModel m = new EgCustomModel();
		m.setUser(new com.zenrero.User("bob"));
		Hashtable comps = m.getCompnameForDashboard("Ops|USRSEP|alice", "table_1");
		assertEquals(1, comps.size());
		assertEquals("Front!HYPEN!end", comps.get("web:80"));
		assertEquals("System disk", m.getDescriptorNameForWidget("Ops|USRSEP|alice", "table_1").get("C:"));
		assertEquals(0, m.getDescriptorNameForWidget("Ops", "table_1").size());
	}
}
