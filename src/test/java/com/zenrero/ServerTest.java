package com.zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ServerTest
{
	/** The OS the diagnosis views go by: an agentless component's comes from its entry; an unknown host has none. */
	@Test
	void theOperatingSystemOfAnAgentlessHost() throws Exception
	{
		Files.write(new File(EgInstallInfo.getInstallDir(), "manager/config/eg_external.ini").toPath(),
			"[Agentless_Infos_Section]\nsnmp1=Linux_server,10.0.0.9,snmp1,Linux\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("Linux", Server.getOSName("Linux_server", "snmp1"));
		assertNull(Server.getOSName("Linux_server", "nohost"));
	}
}
