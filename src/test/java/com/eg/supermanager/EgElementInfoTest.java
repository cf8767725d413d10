/*
 * Writes eg_supermanager.ini naming managers m1 and m2, plus copies of their discover and topology
 * files named "managerId-file". It then asks the EgElementInfo singleton which managers monitor a
 * given component or service. The copies are written once before all tests and deleted after them.
 */
package com.eg.supermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.eg.EgConfigInfo;

class EgElementInfoTest {

	/**
	 * The first name is the super manager's own configuration; the others are per-manager copies,
	 * prefixed by the manager id.
	 */
	private static final String[] FILES = { "eg_supermanager.ini", "m1-eg_discover.ini", "m2-eg_discover.ini", "m2-eg_topology.ini" };

	private static void write(String name, String text) throws Exception {
		try (FileWriter w = new FileWriter(new File(EgConfigInfo.egMgrConfigDir + name))) {
			w.write(text);
		}
	}

	@BeforeAll
	static void twoManagersCopies() throws Exception {
		write(FILES[0], "[CONFIGURED_MANAGER_SECTIONS]\nm1=true\nm2=true\n[m1]\nMANAGER_DB_URL=http://127.0.0.1:1\n[m2]\nMANAGER_DB_URL=http://127.0.0.1:2\n");
		// The "#Unmanage|" prefix marks old as unmanaged on m1.
		write(FILES[1], "[Web_server]\nWeb_server:web1:80=Web_server,10.1.1.1,web1,80,true\n#Unmanage|Web_server:old:80=Web_server,10.1.1.2,old,80,true\n");
		write(FILES[2], "[Web_server]\nWeb_server:web1:8080=Web_server,10.2.1.1,web1,8080,true\n[Oracle_server]\nOracle_server:db1:1521=Oracle_server,10.2.1.2,db1,1521,true\n");
		write(FILES[3], "[SERVICE]\nshop=shop\n");
	}

	@AfterAll
	static void removeCopies() {
		for (String f : FILES)
			new File(EgConfigInfo.egMgrConfigDir + f).delete();
	}

	@Test
	void aComponentOrServiceLeadsToTheManagersThatMonitorIt() {
		EgElementInfo info = EgElementInfo.getInstance();
		// web1 runs on port 80 at m1 and port 8080 at m2; a lookup by nick alone finds both, in
		// m1, m2 order.
		assertEquals(List.of("m1", "m2"), info.getManagerIDs("component", "web1"));
		// The full "type:nick:port" key matches, even though DB1 differs in case from db1 in the
		// file.
		assertEquals(List.of("m2"), info.getManagerIDs("component", "Oracle_server:DB1:1521"));
		assertTrue(info.getManagerIDs("component", "old").isEmpty(), "an unmanaged component is on no manager");
		assertEquals(List.of("m2"), info.getManagerIDs("service", "shop"));
		// The static nick-to-types map lists the component type of db1 from m2's copy.
		assertEquals(List.of("Oracle_server"), EgElementInfo.nickComponentTypeMap.get("db1"));
	}
}
