/*
 * Checks how EgSpecsInfo answers questions about component types and tests from eg_specs.ini.
 * writeSpecs runs once for the class and sets the enabled and default test lists for each type,
 * plus the specification entries. A specification key reads test:type:$params, and its value is
 * argument text, sometimes with -external, followed by a comma and a number. Each test builds its
 * own EgSpecsInfo over the saved file.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tests of a component type and what identifies their measures, from the shipped eg_specs.ini. */
class EgSpecsInfoTest {

	@BeforeAll
	static void writeSpecs() {
		IniFile specs = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_specs.ini");
		specs.setValue("TEST_MAPPING", "Web_server", "HttpTest,DiskTest_cf");
		// PingTest appears only in the default list, so it is a default test that is not enabled
		// for Web_server.
		specs.setValue("DEFAULT_TEST_MAPPING", "Web_server", "HttpTest,DiskTest_cf,PingTest");
		specs.setValue("TEST_MAPPING", "Oracle_server", "OraTest");
		// HttpTest's key carries $portNo and is port-relevant; DiskTest_cf's key lacks it and is
		// not.
		specs.setValue("TEST_SPECIFICATION", "HttpTest:Web_server:$hostName:$portNo", "-host $hostName -port $portNo -external, 5");
		specs.setValue("TEST_SPECIFICATION", "DiskTest_cf:Web_server:$hostName", "-host $hostName, 15");
		// Only OraTest's key has a parameter beyond host and port, $sid, and only OraTest is
		// reported info-relevant.
		specs.setValue("TEST_SPECIFICATION", "OraTest:Oracle_server:$hostName:$portNo:$sid", "-host $hostName -sid $sid, 5");
		// The empty type between the colons lets this specification hold for any type, as the
		// Any_type check shows.
		specs.setValue("TEST_SPECIFICATION", "PingTest::$hostName", "-host $hostName -external, 5");
		specs.saveFile();
	}

	@Test
	void testsOfATypeAreTheEnabledOnesSplitIntoPerformanceAndConfiguration() {
		EgSpecsInfo info = new EgSpecsInfo("manager");
		assertEquals("127.0.0.1", info.getEGServer());
		assertArrayEquals(new String[] {"HttpTest", "DiskTest_cf"}, info.getTestsForServer("Web_server"));
		assertEquals(3, info.getDefaultTestsForServer("Web_server").length);
		assertTrue(info.isTestRelevantForServer("Web_server", "HttpTest"));
		assertFalse(info.isTestRelevantForServer("Web_server", "PingTest"), "a default test not enabled");
		// The boolean splits the enabled tests: false gives HttpTest, and true gives the _cf test
		// DiskTest_cf.
		assertEquals(Arrays.asList("HttpTest"), info.getEnabledTests("Web_server", false));
		assertEquals(Arrays.asList("DiskTest_cf"), info.getEnabledTests("Web_server", true));
		// An unknown type gives an empty array, not null.
		assertEquals(0, info.getTestsForServer("Unknown_type").length);
		assertEquals(Arrays.asList("Oracle_server"), info.getAllComponentTypesForTest("OraTest"));
	}

	@Test
	void portInstanceAndAgentComeFromTheSpecification() {
		EgSpecsInfo info = new EgSpecsInfo("manager");
		assertTrue(info.isPortRelevantForTest("HttpTest"));
		assertFalse(info.isPortRelevantForTest("DiskTest_cf"));
		assertTrue(info.isInfoRelevantForTest("OraTest", "Oracle_server"));
		assertFalse(info.isInfoRelevantForTest("HttpTest", "Web_server"));
		assertTrue(info.isTestExternal("HttpTest", "Web_server"));
		assertTrue(info.isExternalTest("PingTest", "Any_type"), "a specification without a type holds for every type");
		assertFalse(info.isTestExternal("DiskTest_cf", "Web_server"));
		// DiskTest_cf has no -external and counts as internal; an unknown test counts as neither.
		assertTrue(info.isTestInternal("DiskTest_cf", "Web_server"));
		assertFalse(info.isTestInternal("NoSuchTest", "Web_server"));
		// The arguments are the value before the comma; the number after it is left out.
		assertEquals("-host $hostName", info.getArgsForTest("DiskTest_cf:Web_server:$hostName"));
		// Of the typed specifications only Web_server's carry -external; the untyped PingTest adds
		// no type.
		assertEquals(Arrays.asList("Web_server"), Arrays.asList(info.getAllExternalServerTypes()));
	}
}
