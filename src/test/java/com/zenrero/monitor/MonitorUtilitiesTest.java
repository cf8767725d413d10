/*
 * Writes an eg_topology.ini where service shop runs on segment seg1, with web1 linked to db1, and
 * its web site maps to web2. It then checks that MonitorUtilities lists the mapped server first
 * and the segment's components after it. Each component is tagged with its state from the report
 * table, or GOOD where no row exists.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;
import com.zenrero.ModelTestDb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class MonitorUtilitiesTest
{
	@Test
	void aServicesComponentsThroughItsSegmentWithTheirCurrentStates() throws Exception
	{
		File topo = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_topology.ini");
		// Null records that no topology file existed, so the finally block deletes the file
		// instead of writing old bytes back.
		byte[] old = topo.exists() ? Files.readAllBytes(topo.toPath()) : null;
		Files.write(topo.toPath(), ("[TOPOLOGY_SEGMENTS]\nseg1=true\n[seg1]\nWeb_server:web1:80=Db_server:db1:1433:1\n"
			+ "[SERVICE]\nshop=service\n[WEB_SITE_SEGMENTS]\nWeb_site:shop=seg1\n[WEB_SITE_MAPPING]\nWeb_site:shop=Web_server:web2:80\n")
			.getBytes(StandardCharsets.UTF_8));
		try
		{
			ModelTestDb.exec("DELETE FROM report", "INSERT INTO report (site_name, comp_name, comp_type, info, layer_name, test_name, state) "
				+ "VALUES ('NULL','web1:80','Web_server','+','WEB_SERVER','HttpTest','HIGH')");
			MonitorUtilities util = new MonitorUtilities(null);
			assertEquals(Arrays.asList("Web_server:web2:80", "Web_server:web1:80", "Db_server:db1:1433"),
				util.getComponents("service", "shop", false));
			// Naming shop twice still yields each component once; web1 gets HIGH from the inserted
			// report row.
			Hashtable list = util.getServiceComponentList(Arrays.asList("shop", "shop"), true);
			assertEquals(Arrays.asList("Web_server:web2:80/GOOD", "Web_server:web1:80/HIGH", "Db_server:db1:1433/GOOD"),
				list.get("ComponentList"));
		}
		finally
		{
			ModelTestDb.exec("DELETE FROM report");
			if (old == null)
				topo.delete();
			else
				Files.write(topo.toPath(), old);
		}
	}
}
