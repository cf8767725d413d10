/*
 * Checks TestConfigParameters.getTestsParams against specifications seeded into eg_specs.ini. It
 * reads the nested result the way its caller does: by type, then by component, then a list whose
 * first item holds the test names and their parameter lists.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class TestConfigParametersTest
{
	/** The layout EgTestConfigParamController.displayData reads, with the component's own specification before its type's. */
	@Test
	void aComponentsOwnSpecificationIsShownBeforeItsTypesDefault()
	{
		IniFile ini = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_specs.ini");
		ini.setValue("TEST_MAPPING", "Web_server", "HttpTest,DiskSpaceTest");
		// This generic specification is keyed by $hostName and $portNo; the one for web1:80 below
		// must win over it.
		ini.setValue("TEST_SPECIFICATION", "HttpTest:Web_server:$hostName:$portNo", "-host $hostName -url /, 5");
		ini.setValue("TEST_SPECIFICATION", "HttpTest:Web_server:web1:80", "-host web1 -url \"/a b\" -timeout 30, 5");
		// The type field is empty, yet DiskSpaceTest still appears for Web_server through the
		// mapping.
		ini.setValue("TEST_SPECIFICATION", "DiskSpaceTest::$hostName", "-host $hostName -excluded, 10");
		ini.saveFile();
		EgConfigFilesSync.releaseInstance(ini);

		TreeMap byType = new TestConfigParameters().getTestsParams("Web_server", "web1:80");
		ArrayList perf = (ArrayList) ((ArrayList) ((TreeMap) byType.get("Web_server")).get("web1:80")).get(0);
		assertEquals(List.of("HttpTest", "DiskSpaceTest"), perf.get(0));
		ArrayList params = (ArrayList) perf.get(1);
		// Each "-name value" pair becomes two items, and the quoted value keeps its quotes and its
		// space. The text after the comma is not among the items.
		assertEquals(List.of("host", "web1", "url", "\"/a b\"", "timeout", "30"), params.get(0));
		// A flag with no value, -excluded, is paired with an empty string.
		assertEquals(List.of("host", "$hostName", "excluded", ""), params.get(1));
	}
}
