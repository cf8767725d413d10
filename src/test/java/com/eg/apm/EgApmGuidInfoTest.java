/*
 * Seeds the APM GUID ini with one GUID under a caret-joined key of component type, host IP,
 * component name and port. It renames the component through updateGUIDForOffload, then checks with
 * a separately built reader that the GUID now sits only under the new key. It next writes settings
 * keyed by that GUID into the config and to-send ini files and deletes the component. The reader,
 * after checkForUpdate, and both files must have dropped g-1 while g-2 survives. clean removes all
 * three files after each test.
 */
package com.eg.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.eg.EgApmGuidInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;

/** The GUIDs that follow a component through a modify and go, with its settings, when it is deleted. */
class EgApmGuidInfoTest {

	private final String config = EgInstallInfo.getInstallDir() + "/manager/config/eg_apmconfig.ini";
	private final String toSend = EgInstallInfo.getInstallDir() + "/manager/config/eg_apmconfig_tosend.ini";

	@AfterEach
	void clean() {
		new File(APMConstants.apmGuidIniFile).delete();
		new File(config).delete();
		new File(toSend).delete();
	}

	@Test
	void aModifiedComponentKeepsItsGuidAndADeletedOneLosesItAndItsSettings() {
		IniFile guids = new IniFile(APMConstants.apmGuidIniFile);
		guids.setValue(EgApmGuidInfo.GUID_SECTION, "Tomcat^10.0.0.5^tc1^8080", "g-1");
		guids.saveFile();

		EgApmGuidInfo info = new EgApmGuidInfo("manager", true);
		Hashtable params = new Hashtable();
		params.put("componenttype", "Tomcat");
		params.put("oldcomponentname", "tc1");
		params.put("newcomponentname", "web1");
		params.put("hostip", "10.0.0.5");
		params.put("port", "8080");
		info.updateGUIDForOffload(params, "admin");
		// Saved before the reader is built, since the reader loads what is on disk.
		info.saveFile();

		EgApmGuidInfo reader = new EgApmGuidInfo("manager", false, true);
		assertNull(reader.readJvmGUID("Tomcat^10.0.0.5^tc1^8080"));
		assertEquals("g-1", reader.readJvmGUID("Tomcat^10.0.0.5^web1^8080"));
		// With an empty port the test expects every GUID of the host; with 9090 it expects none,
		// as the only key carries 8080.
		assertEquals(Map.of("g-1", "Tomcat^10.0.0.5^web1^8080"), reader.getAllGuidsForAgent("10.0.0.5", ""));
		assertEquals(Map.of(), reader.getAllGuidsForAgent("10.0.0.5", "9090"));

		IniFile settings = new IniFile(config);
		settings.setValue("JAVA_EXCLUDES", "g-1", "JAVA_TEMPLATE~%~com.acme");
		settings.setValue("JAVA_EXCLUDES", "g-2", "JAVA_TEMPLATE~%~org.other");
		settings.saveFile();
		IniFile pending = new IniFile(toSend);
		// Here the GUID is the section name, where the config file uses it as a key under
		// JAVA_EXCLUDES.
		pending.setValue("g-1", "JAVA_EXCLUDES", "JAVA_TEMPLATE~%~com.acme");
		pending.saveFile();

		EgApmGuidInfo deleter = new EgApmGuidInfo("manager", true);
		deleter.deleteAPMOffloadGUIDs("Tomcat", "web1", "10.0.0.5", "8080", true);
		deleter.saveFile();

		reader.checkForUpdate();
		assertNull(reader.readJvmGUID("Tomcat^10.0.0.5^web1^8080"));
		settings = new IniFile(config);
		assertNull(settings.getValue("JAVA_EXCLUDES", "g-1"));
		assertEquals("JAVA_TEMPLATE~%~org.other", settings.getValue("JAVA_EXCLUDES", "g-2"));
		assertNull(new IniFile(toSend).getVariables("g-1"));
	}
}
