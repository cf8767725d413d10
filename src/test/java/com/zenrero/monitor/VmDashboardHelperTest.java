/*
 * Checks three VmDashboardHelper methods against one VCClusterTest_DDD table built directly
 * through a pooled adapter. getVCClusterTotalVms groups one cluster's guests from the latest
 * diagnosis by ESX host, as "host@guest" entries. getStateWithHostIpTempIp turns a host's guest
 * list into "~#~"-joined rows whose state comes from a lookup table. getSortedVmList turns
 * "/"-separated entries into "~$~"-joined ones, ordered with the most severe state first.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.ErDbServer;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import zenrero.EgDbAdapterR;

/** The guests of a cluster by ESX host and the tree's rows of them, most severe first. */
class VmDashboardHelperTest
{
	@Test
	void theClustersGuestsOfTheLatestDiagnosisByHostAndTheirRows() throws Exception
	{
		EgDbAdapterR db = ErDbServer.getObject();
		try
		{
			db.set_Connection();
			try (Statement s = db.conn.createStatement())
			{
				// Dropping the table first gives it exactly this column set, whatever an earlier
				// run left behind.
				s.execute("DROP TABLE IF EXISTS VCClusterTest_DDD");
				s.execute("CREATE TABLE VCClusterTest_DDD (trgt_host varchar(255), port_no varchar(32), site_name varchar(255), msmt_host varchar(255), info varchar(2048), "
					+ "msmt_time datetime, seq_no int, measure varchar(255), guestname varchar(255), hostname varchar(255))");
				String ins = "INSERT INTO VCClusterTest_DDD (trgt_host, port_no, info, msmt_time, measure, guestname, hostname) VALUES ";
				// This row is older than the 10:00 rows, so its guest old-vm must not appear.
				s.execute(ins + "('vc1','443','prod','2024-03-05 09:00:00','Vms_in_cluster','old-vm','esx1')"); // an older diagnosis
				s.execute(ins + "('vc1','443','prod','2024-03-05 10:00:00','Vms_in_cluster','web','esx1')");
				s.execute(ins + "('vc1','443','prod','2024-03-05 10:00:00','Vms_in_cluster','db','esx2')");
				// The info 'test' names another cluster, so lab stays out of prod's result.
				s.execute(ins + "('vc1','443','test','2024-03-05 10:00:00','Vms_in_cluster','lab','esx1')"); // another cluster
			}
		}
		finally
		{
			// The connection is released and the adapter returned in finally, so a failing
			// statement still hands the pooled object back.
			db.release_Connection(false);
			ErDbServer.releaseObject(db);
		}

		VmDashboardHelper helper = new VmDashboardHelper(null);
		// Only prod's 10:00 rows count: esx1 holds web and esx2 holds db, which makes two hosts.
		Map byHost = helper.getVCClusterTotalVms("prod", "", "vc1:443");
		assertEquals(2, byHost.size(), byHost.toString());
		assertEquals(Arrays.asList("esx1@web"), byHost.get("esx1"));

		Hashtable states = new Hashtable();
		states.put("web", "HIGH");
		// Each row reads cluster, guest, host, NULL and then the guest's state taken from the
		// table.
		ArrayList rows = helper.getStateWithHostIpTempIp("prod", (ArrayList) byHost.get("esx1"), states);
		assertEquals(Arrays.asList("prod~#~web~#~esx1~#~NULL~#~HIGH"), rows);
		// db has no entry in the state table, so its fifth field is GRAY.
		assertEquals("GRAY", ((String) helper.getStateWithHostIpTempIp("prod", (ArrayList) byHost.get("esx2"), states).get(0)).split("~#~")[4],
			"a guest of no known state is not managed");

		// The input order is GOOD, HIGH, LOW. The output moves the guest to the front and is
		// expected as HIGH, LOW, GOOD.
		List sorted = new ArrayList(helper.getSortedVmList(new Vector(Arrays.asList("Default/GOOD/app/NULL/esx1", "Default/HIGH/db/NULL/esx2",
			"Default/LOW/cache/NULL/esx1"))));
		assertEquals("db~$~Default~$~HIGH~$~NULL~$~esx2", sorted.get(0));
		assertEquals("cache~$~Default~$~LOW~$~NULL~$~esx1", sorted.get(1));
		assertEquals("app~$~Default~$~GOOD~$~NULL~$~esx1", sorted.get(2));
	}
}
