/*
 * Checks AppflowServiceAutoNaming with automatic service and name creation switched on in
 * eg_apm.ini. Two discovered Tomcat applications sharing the group shop are named shop and
 * gathered into one service keyed by type:name:port. A group passed as deleted loses its service
 * entry. clean deletes both ini files and has EgApmConfigManager reread, so the switches do not
 * carry into later tests.
 */
package com.eg.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.apm.commands.AppflowUtils;

class AppflowServiceAutoNamingTest {

	private final File apmIni = new File(EgInstallInfo.getInstallDir() + "/manager/config/eg_apm.ini");

	@AfterEach
	void clean() {
		apmIni.delete();
		new File(AppflowUtils.EG_APM_APPFLOW_FILE_FULL_PATH).delete();
		EgApmConfigManager.getInstance().checkForUpdate();
	}

	@Test
	void discoveredApplicationsAreNamedAndGroupedIntoServicesAndDeletedGroupsDropped() throws Exception {
		IniFile apm = new IniFile(apmIni.getPath());
		apm.setValue("APM_DISCOVERY", "Auto_Service_Creation_For_Apm", "true");
		apm.setValue("APM_DISCOVERY", "Auto_App_Name_Creation_For_Apm", "yes");
		apm.saveFile();
		// The manager is told to reread so it sees the switches just written.
		EgApmConfigManager.getInstance().checkForUpdate();
		IniFile appflow = new IniFile(AppflowUtils.EG_APM_APPFLOW_FILE_FULL_PATH);
		appflow.setValue(AppflowServiceAutoNaming.SERVICES, "oldshop", "Tomcat:tc0:8080");
		appflow.saveFile();

		ArrayList apps = new ArrayList();
		// Each entry holds name, port and type in that order, as the component key Tomcat:tc1:8080
		// shows, with the group name last.
		apps.add(new ArrayList(List.of("tc1", "8080", "Tomcat", Boolean.TRUE, "c1", "shop")));
		apps.add(new ArrayList(List.of("tc2", "8081", "Tomcat", Boolean.TRUE, "c2", "shop")));
		new AppflowServiceAutoNaming().processServiceNamesAndAppflowNames(apps, new ArrayList(List.of("oldshop")));

		appflow = new IniFile(AppflowUtils.EG_APM_APPFLOW_FILE_FULL_PATH);
		assertEquals("shop", appflow.getValue(AppflowServiceAutoNaming.APP_NAMES, "Tomcat:tc2:8081"));
		assertEquals("Tomcat:tc1:8080,Tomcat:tc2:8081", appflow.getValue(AppflowServiceAutoNaming.SERVICES, "shop"));
		assertNull(appflow.getValue(AppflowServiceAutoNaming.SERVICES, "oldshop"));
	}
}
