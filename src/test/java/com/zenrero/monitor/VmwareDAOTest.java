/*
 * Makes sure the VIRTUAL_CENTER section of eg_report.ini lists VMware_ESX as its server type. It
 * then seeds the user tables, VCClusterTest_DDD and VcResPoolTest for vc9 over one connection,
 * which is closed before any DAO call. Finally it asks the factory's VmwareDAO for the clusters
 * and their hosts, the hosts a limited user may see per cluster, and the resource pools of one
 * cluster or of all of them.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgInstallInfo;
import com.zenrero.User;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** The cluster report's clusters, their ESX servers and resource pools, from the virtual center's tests. */
class VmwareDAOTest
{
	@Test
	void clustersTheirUsersEsxServersAndResourcePools() throws Exception
	{
		File ini = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_report.ini");
		String text = new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8);
		// The key is written only when missing, so repeated runs don't add it twice. The replace
		// matches the header only when it is followed by "\n", so a header ending in "\r\n" leaves
		// the file unchanged.
		if (!text.contains("VMware_vCenter_ServerTypes=VMware_ESX"))
			Files.write(ini.toPath(), text.replace("[VIRTUAL_CENTER]\n", "[VIRTUAL_CENTER]\nVMware_vCenter_ServerTypes=VMware_ESX\n").getBytes(StandardCharsets.UTF_8));
		try (Connection con = MonitorTestDb.open("user_info", "user_role", "user_serv", "user_pref"))
		{
			String ins = "INSERT INTO VCClusterTest_DDD (trgt_host, port_no, info, msmt_time, measure, guestname, hostname) VALUES ";
			// The 10:00 prod row names two hosts in one comma-separated hostname, and both are
			// expected back as a list. The 09:00 row with esx0 is from an older diagnosis and must
			// be ignored.
			MonitorTestDb.exec(con, "CREATE TABLE IF NOT EXISTS VCClusterTest_DDD (trgt_host varchar(255), port_no varchar(32), info varchar(2048),"
				+ " msmt_time datetime, measure varchar(255), guestname varchar(255), hostname varchar(255))",
				"DELETE FROM VCClusterTest_DDD WHERE trgt_host = 'vc9'",
				ins + "('vc9','443','prod','2024-03-05 09:00:00','Vms_in_cluster','old','esx0')", // an older diagnosis
				ins + "('vc9','443','prod','2024-03-05 10:00:00','Vms_in_cluster','web','esx1,esx2')",
				ins + "('vc9','443','test','2024-03-05 10:00:00','Vms_in_cluster','lab','esx3')",
				"INSERT INTO user_role (role_name, all_components) VALUES ('VmRole', 'N')",
				"INSERT INTO user_info (user_id, user_type) VALUES ('vmuser', 'VmRole')",
				"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('vmuser', 'esx1:NULL', 'VMware_ESX')",
				"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('vmuser', 'esx3:NULL', 'VMware_ESX')",
				"CREATE TABLE IF NOT EXISTS VcResPoolTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, cpu_usage float)",
				"DELETE FROM VcResPoolTest",
				"INSERT INTO VcResPoolTest VALUES ('vc9','443','+prod:gold','2024-03-05 10:00:00',5)",
				"INSERT INTO VcResPoolTest VALUES ('vc9','443','+prod:silver','2024-03-05 10:00:00',5)",
				"INSERT INTO VcResPoolTest VALUES ('vc9','443','+test:lab','2024-03-05 10:00:00',5)");
		}
		VmwareDAO dao = MonitorDAOFactory.getInstance().getVmwareDAO();
		Hashtable clusters = dao.getVCCluster("VMware_vCenter", "vc9", "VCClusterTest");
		assertEquals(Arrays.asList("esx1", "esx2"), clusters.get("prod"), "the hosts of the latest diagnosis");
		// Each cluster comes back as "vc9:" followed by its name.
		assertEquals(Arrays.asList("vc9:prod", "vc9:test"), dao.getAllVcCluster("VMware_vCenter", "vc9", "VCClusterTest"));

		Hashtable hosts = dao.getVCClusterHostTemp("VMware_vCenter", "vc9", "VCClusterTest", new User("vmuser"));
		// Entries read server type, server and cluster, joined by "#". esx2 is left out because
		// vmuser isn't assigned it.
		assertEquals(Arrays.asList("VMware_ESX#esx1:NULL#prod"), hosts.get("prod"), "only the user's servers");
		assertEquals(Arrays.asList("VMware_ESX#esx3:NULL#test"), hosts.get("test"));

		// The "+prod" filter keeps the pools whose info begins with it, which here are gold and
		// silver.
		assertEquals(Arrays.asList("+prod:gold", "+prod:silver"), dao.getVCClusterResourcePools("VMware_vCenter", "vc9", "VcResPoolTest", "+prod"));
		// For "--All--" the host goes in quoted and all three vc9 pools come back, lab included.
		assertEquals(3, dao.getVCClusterResourcePools("VMware_vCenter", "'vc9'", "VcResPoolTest", "--All--").size());
	}
}
