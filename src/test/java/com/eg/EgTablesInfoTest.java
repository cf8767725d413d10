/*
 * Checks EgTablesInfo lookups over an eg_tables.ini written into a temp directory shared by the
 * class. It covers layer order and levels for a component type, the tests of a layer and the
 * layers of a test, measure units, alert texts and host-level tests. writeTables writes and parses
 * the file once, and every test reads the same static info built from it.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgTablesInfoTest {

	@TempDir
	static File dir;
	static EgTablesInfo info;

	@BeforeAll
	static void writeTables() throws Exception {
		File ini = new File(dir, "eg_tables.ini");
		try (FileWriter w = new FileWriter(ini)) {
			w.write("[LAYERS_FOR_COMPONENT]\n"
					+ "Oracle_server=ORACLE_SERVICE:5,OS:2,TCP:3,NETWORK:1\n"
					+ "[TESTS_FOR_LAYER]\n"
					+ "Oracle_server:ORACLE_SERVICE=OraTableSpaceTest,OraSessionTest\n"
					+ "Oracle_server:OS=DiskTest,SystemTest\n"
					+ "Host_system:OS=DiskTest\n"
					+ "Oracle_server:TCP=TcpTest,SystemTest\n"
					+ "[MEASURE_LAYER]\n"
					+ "SystemTest:Tcp_conns=TCP\n"
					+ "[HOST_LEVEL_TESTS]\n"
					+ "SystemTest=true\n"
					+ "[MEASURE_UNITS]\n"
					+ "DiskTest:Percent_busy=Percent\n"
					+ "[MEASUREMENT_ALERTS_TABLE]\n"
					+ "MyTest_ex:Size=Size of $info on $componentName is high\n"
					+ "MyTest_ex:Size#C=Drive C is full\n");
		}
		info = new EgTablesInfo(new IniFile(ini.getPath()));
	}

	@Test
	void layersComeTopFirstAndSortByLevel() {
		// Unsorted, the layers keep the order in which they were written.
		assertEquals(Arrays.asList("ORACLE_SERVICE", "OS", "TCP", "NETWORK"), info.getLayersForComponent("Oracle_server"));
		// Sorted by level, desc gives 5, 3, 2, 1, that is ORACLE_SERVICE, TCP, OS, NETWORK, and
		// asc gives the reverse.
		assertEquals(Arrays.asList("ORACLE_SERVICE", "TCP", "OS", "NETWORK"), info.getSortedLayersForComponent("Oracle_server", "desc"));
		assertEquals(Arrays.asList("NETWORK", "OS", "TCP", "ORACLE_SERVICE"), info.getSortedLayersForComponent("Oracle_server", "asc"));
		// The level comes back as a string, and a layer the type lacks gives null.
		assertEquals("3", info.getLevelForLayer("Oracle_server", "TCP"));
		assertNull(info.getLevelForLayer("Oracle_server", "WEB"));
		assertTrue(info.getLayersForComponent("Unknown_type").isEmpty());
	}

	@Test
	void testsOfALayerAndLayersOfATest() {
		assertEquals(Arrays.asList("DiskTest", "SystemTest"), info.getTestsForLayer("OS", "Oracle_server"));
		assertEquals(Arrays.asList("DiskTest"), info.getTestsForLayer("OS", "Host_system"));
		// Without a type, the OS lists of Oracle_server and Host_system are merged with no
		// repeats: DiskTest, SystemTest plus DiskTest give two tests.
		assertEquals(Arrays.asList("DiskTest", "SystemTest"), info.getTestsForLayer("OS"));
		assertEquals("OS", info.getLayerForTest("DiskTest"));
		// A test listed under two layers gets both, joined with a comma.
		assertEquals("OS,TCP", info.getLayerForTest("SystemTest"));
		assertNull(info.getLayerForTest("NoTest"));
		// a test in two layers: the measure's own layer, else the type's top layer showing it
		assertEquals("TCP", info.getRelevantLayer("Oracle_server", "SystemTest", "Tcp_conns"));
		// Cpu_util has no mapping, and OS is returned: it is listed before TCP for Oracle_server,
		// although TCP has the higher level.
		assertEquals("OS", info.getRelevantLayer("Oracle_server", "SystemTest", "Cpu_util"));
	}

	@Test
	void unitsAndAlertTexts() {
		// The lookup matches test and measure names regardless of case.
		assertEquals("Percent", info.getUnitForMeasure("disktest", "percent_busy"));
		// A measure with no unit gives an empty string, not null.
		assertEquals("", info.getUnitForMeasure("DiskTest", "Reads"));
		// The info +C picks the #C entry, so the drive-specific text is used instead of the
		// general one.
		assertEquals("Drive C is full", info.getMeasureAlert("MyTest_ex:Size", "+C", "en"));
		Hashtable values = new Hashtable();
		values.put("$info", "D");
		values.put("$componentName", "db1");
		// With a values table, the $ placeholders are filled in and the result ends with ~!~true
		// after the text.
		assertEquals("Size of D on db1 is high~!~true", info.getMeasureAlert("MyTest_ex:Size", "D", "en", values));
		// no text set by the user: the test's own
		assertEquals("Drive C is full", info.getCustomMeasureAlert("MyTest_ex:Size", "+C", "en"));
		assertTrue(info.isHostLevelTest("SystemTest"));
		assertFalse(info.isHostLevelTest("DiskTest"));
	}
}
