/*
 * Builds the BTM package for one Java component twice and reads each zip's entries into a
 * name-to-text map. The package must carry the profiler jar from lib/apm/Java and an eg_btm.ini
 * naming the component and the agent. That ini also carries a GUID that is stored in the GUID ini
 * and reused, so the second build yields the same settings. build deletes each zip, and clean
 * removes the jar and the GUID ini after the test.
 */
package com.eg.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.eg.EgApmGuidInfo;
import com.eg.EgInstallInfo;

class BTMZipBuilderTest {

	private final File profiler = new File(EgInstallInfo.getInstallDir() + "/lib/apm/Java");

	@AfterEach
	void clean() throws Exception {
		new File(APMConstants.apmGuidIniFile).delete();
		new File(profiler, "eg_btm.jar").delete();
	}

	private Map<String, String> build() throws Exception {
		BTMZipBuilder builder = new BTMZipBuilder();
		// The component key in the settings is built from the type, the address in the eighth
		// argument, the name and the port; the fourth argument becomes AgentIP.
		builder.zipBuilder(new String[] { "Java", "tc1", "8080", "10.0.0.9", "BTM", "shop", "web", "10.0.0.5", "Tomcat" });
		File zip = new File(EgInstallInfo.getInstallDir() + APMConstants.apmOffloadFilePath + builder.getZipFileName());
		Map<String, String> entries = new TreeMap<>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;)
				entries.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		builder.deleteZip();
		assertFalse(zip.exists());
		return entries;
	}

	@Test
	void thePackageHoldsTheProfilerAndTheComponentsSettingsWithItsLastingGuid() throws Exception {
		profiler.mkdirs();
		Files.write(new File(profiler, "eg_btm.jar").toPath(), "jar".getBytes(StandardCharsets.UTF_8));

		Map<String, String> first = build();
		assertEquals("jar", first.get("eg_btm.jar"));
		String settings = first.get("eg_btm.ini");
		assertTrue(settings.contains("Component=Tomcat^10.0.0.5^tc1^8080\n"));
		assertTrue(settings.contains("AgentIP=10.0.0.9\n"));
		// Reading the GUID back from the GUID ini shows it was stored, and it must have the form
		// of a GUID.
		String guid = new EgApmGuidInfo("manager", false).readJvmGUID("Tomcat^10.0.0.5^tc1^8080");
		assertTrue(settings.contains("GUID=" + guid + "\n"));
		assertTrue(APMManagerUtils.isThisGuid(guid));

		// Rebuilding finds the stored GUID, so the settings text comes out identical.
		assertEquals(settings, build().get("eg_btm.ini"));
	}
}
