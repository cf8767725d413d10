/*
 * Drives EgWVDServlet with an agent post describing a virtual desktop pool. Auto-manage is turned
 * on in eg_services.ini, and a WVD_RDS_server is listed as discovered under the name wvdhost0.
 * eg_wvd.ini maps the key t1:rg1:pool1, built from the tenant, the resource group and the
 * nickname, to wvdhost1. The test expects the servlet to answer with that name and to rewrite the
 * discovery entry to wvdhost1.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.zenrero.ModelTestDb;

class EgWVDServletTest
{
	/** An agent reports a virtual desktop pool: the manager names it and, with auto-manage on, manages it. */
	@Test
	void aReportedDesktopIsNamedAndManaged() throws Exception
	{
		ModelTestDb.exec();
		File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		byte[] original = Files.readAllBytes(services.toPath());
		// The static EgMemInfo counts are shared across the process, so they are saved here, set
		// to -1 below and restored in finally.
		int agents = EgMemInfo.agents, basic = EgMemInfo.basicAgents, targets = EgMemInfo.targets;
		try
		{
			// Auto-manage is switched on twice: generally under MISC_ARGS, and for this component
			// type in an appended AUTOMANAGE_COMPONENT_TYPES section.
			Files.write(services.toPath(), (new String(original, StandardCharsets.UTF_8).replace("[MISC_ARGS]\n", "[MISC_ARGS]\nAutomanage=yes\n")
				+ "\n[AUTOMANAGE_COMPONENT_TYPES]\nWVD_RDS_server=yes\n").getBytes(StandardCharsets.UTF_8));
			services.setLastModified(System.currentTimeMillis() + 2000);
			IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
			disc.setValue("WVD_RDS_server", "WVD_RDS_server:wvdhost0:NULL", "WVD_RDS_server,wvdhost0,wvdhost0,NULL,false");
			disc.saveFile();
			IniFile wvd = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_wvd.ini");
			wvd.setValue("WindowsVirtualDesktop", "t1:rg1:pool1", "wvdhost1");
			wvd.saveFile();
			EgMemInfo.agents = -1;
			EgMemInfo.basicAgents = -1;
			EgMemInfo.targets = -1;

			AgentCall call = new AgentCall().send("TenantId=t1", "NickName=pool1", "ResourceGroup=rg1", "UUID=-");
			call.sessionId = "S-wvd";
			call.run(new EgWVDServlet(), "POST");

			assertEquals("wvdhost1", call.objects().get(0));
			// The discovery entry is expected under a new key whose host is wvdhost1, with the
			// same fields as the wvdhost0 entry written above.
			assertEquals("WVD_RDS_server,wvdhost1,wvdhost1,NULL,false",
				new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini").getValue("WVD_RDS_server", "WVD_RDS_server:wvdhost1:NULL"));
		}
		finally
		{
			Files.write(services.toPath(), original);
			EgMemInfo.agents = agents;
			EgMemInfo.basicAgents = basic;
			EgMemInfo.targets = targets;
		}
	}
}
