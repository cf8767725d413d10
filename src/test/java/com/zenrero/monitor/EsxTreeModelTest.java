/*
 * Checks the tree EsxTreeModel builds from VCClusterTest_DDD rows: clusters from info, hosts from
 * hostname and guests from guestname, for the user set on the model, with the node given to
 * setOpenNode expanding its cluster.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrero.User;

import java.sql.Connection;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The VMware tree of a virtual center: its clusters, their ESX hosts and the guests on them, the opened guest's path open. */
class EsxTreeModelTest
{
	@Test
	void clustersHostsAndGuestsWithTheOpenNodesPathOpen() throws Exception
	{
		// Try-with-resources closes the connection before the model runs.
		try (Connection con = MonitorTestDb.open("user_info", "user_role", "user_serv", "user_pref"))
		{
			String ins = "INSERT INTO VCClusterTest_DDD (trgt_host, port_no, info, msmt_time, measure, guestname, hostname) VALUES ";
			// Cluster prod holds host esx1 with guests web and db; cluster test holds esx2 with
			// lab; deleting the vc5 rows first keeps reruns from doubling them.
			MonitorTestDb.exec(con, "CREATE TABLE IF NOT EXISTS VCClusterTest_DDD (trgt_host varchar(255), port_no varchar(32), info varchar(2048),"
				+ " msmt_time datetime, measure varchar(255), guestname varchar(255), hostname varchar(255))",
				"DELETE FROM VCClusterTest_DDD WHERE trgt_host = 'vc5'",
				"INSERT INTO user_role (role_name, all_components) VALUES ('TreeRole', 'N')",
				"INSERT INTO user_info (user_id, user_type) VALUES ('treeuser', 'TreeRole')",
				ins + "('vc5','443','prod','2024-03-05 10:00:00','Vms_in_cluster','web','esx1')",
				ins + "('vc5','443','prod','2024-03-05 10:00:00','Vms_in_cluster','db','esx1')",
				ins + "('vc5','443','test','2024-03-05 10:00:00','Vms_in_cluster','lab','esx2')");
		}
		EsxTreeModel tree = new EsxTreeModel();
		tree.setUserObject(new User("treeuser"));
		// The open node id ends in the guest name web, which lies under prod and esx1.
		tree.setOpenNode("GUEST^VMware_ESX^VMware_vCenter:vc5:443^web");

		JSONObject root = tree.getTreeJson("VMware_ESX", "VMware_vCenter", "vc5:443");
		assertEquals("/final/monitor/eg_images/VMware_host.gif", root.getString("icon"));
		JSONArray clusters = root.getJSONArray("children");
		assertEquals(2, clusters.size());
		JSONObject prod = clusters.getJSONObject(0);
		// Ids join a kind, the server's host and the path with ^.
		assertEquals("CLUSTER^vc5^prod", prod.getString("id"));
		assertTrue(prod.getBoolean("expanded"), "the cluster above the opened guest is open");
		assertEquals(false, clusters.getJSONObject(1).getBoolean("expanded"));
		JSONObject esx1 = prod.getJSONArray("children").getJSONObject(0);
		assertEquals("CLUSTER_HOST^vc5^prod^esx1", esx1.getString("id"));
		JSONArray guests = esx1.getJSONArray("children");
		// db comes before web although web was inserted first.
		assertEquals("db", guests.getJSONObject(0).getString("text"));
		assertEquals("web", guests.getJSONObject(1).getString("text"));
		// The link holds a backslash-escaped quote before the guest's node id, the same id as the
		// open node.
		assertTrue(guests.getJSONObject(1).getString("link").startsWith("javascript:changeURL(\\'GUEST^VMware_ESX^VMware_vCenter:vc5:443^web"),
			guests.getJSONObject(1).getString("link"));
	}
}
