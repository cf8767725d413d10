/*
 * Adds a cluster CPU entry to eg_report.ini when it is missing, then gives a user one virtual
 * center through a role that does not cover all components. It signs the user in and asks for the
 * cluster report with reqfromVC and er_userid. The answer is read back as four serialized objects
 * in order: the sort list, the rows per cluster, the summary of averages and the summary of
 * maxima. Each row holds the cluster key host:port|cluster, then the average and the maximum over
 * the morning from 08:00 to 12:00.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The virtual center report (com.eg.ErVirtualCenterDispacher) as the background reports ask for it
 * (er_userid: the report as serialized objects): the clusters of a virtual center over a morning.
 */
class ErVirtualCenterDispacherTest
{
	@Test
	void eachClustersAverageAndMaximumAndTheirSummary() throws Exception
	{
		File ini = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_report.ini");
		String text = new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8);
		// The insert relies on the [VIRTUAL_CENTER] header being followed by a newline, and the
		// added lines stay in the file after the test.
		if (!text.contains("VMware_vCenter_Virtual_Cluster="))
			Files.write(ini.toPath(), text.replace("[VIRTUAL_CENTER]\n", "[VIRTUAL_CENTER]\nVMware_vCenter_Virtual_Cluster=VMware_vCenter:Virtual_Cluster:VcClusterCpuTest:cpu_usage\n"
				+ "VMware_vCenter:Virtual_Cluster:VcClusterCpuTest:cpu_usage=Avg,Max\n").getBytes(StandardCharsets.UTF_8));
		// The role's all_components is N, and vc1:443 is the only user_serv row left for vcuser
		// after the delete.
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'vcuser'", "DELETE FROM user_serv WHERE user_id = 'vcuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('VcRole', 'N')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('vcuser', 'VcRole')",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('vcuser', 'vc1:443', 'VMware_vCenter')",
			"DROP TABLE IF EXISTS VcClusterCpuTest",
			"CREATE TABLE VcClusterCpuTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, cpu_usage float)",
			"INSERT INTO VcClusterCpuTest VALUES ('vc1','443','+prod','2024-03-05 09:00:00',20)",
			"INSERT INTO VcClusterCpuTest VALUES ('vc1','443','+prod','2024-03-05 10:00:00',40)",
			"INSERT INTO VcClusterCpuTest VALUES ('vc1','443','+prod','2024-03-05 10:30:00',-1)", // not measured
			"INSERT INTO VcClusterCpuTest VALUES ('vc1','443','+test','2024-03-05 09:00:00',70)",
			"INSERT INTO VcClusterCpuTest VALUES ('vc1','443','+test','2024-03-05 18:00:00',99)"); // after the period
		UserRegistry.getInstance().login("vc-session", new User("vcuser"), "127.0.0.1", null);

		ReportServletCall call = new ReportServletCall().set("reqfromVC", "Yes").set("er_userid", "vcuser").set("userID", "vcuser")
			.set("er_comptype", "VMware_vCenter").set("er_timeline", "Any").set("er_showby", "Top - 10").set("select_group", "Component")
			.set("select_groupName", "vc1:443:VMware_vCenter").set("select_sort", "Virtual_Center_Cluster").set("startdate", "05-03-2024")
			.set("enddate", "05-03-2024").set("starthr", "08").set("startmin", "00").set("endhr", "12").set("endmin", "00")
			.set("timefrom", "00").set("minfrom", "00").set("timeto", "00").set("minto", "00");
		call.run(new ErVirtualCenterDispacher());

		assertEquals("application/octet-stream", call.contentType, "a serialized stream, not JSON");
		// The objects must be read in the order they were written.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(call.sent.toByteArray()));
		assertEquals(List.of("Virtual_Center_Cluster"), in.readObject());
		Map clusters = (Map) in.readObject();
		Map summary = (Map) in.readObject();
		Map summaryMax = (Map) in.readObject();
		Map<String, Vector> rows = new HashMap<String, Vector>();
		for (Object row : (List) clusters.get("Virtual_Center_Cluster:Virtual_Cluster"))
			rows.put((String) ((Vector) row).get(0), (Vector) row);
		assertEquals(2, rows.size(), rows.toString());
		// prod's measured values of 20 and 40 give an average of 30 and a maximum of 40, with the
		// -1 row left out. test keeps only its 70, so both values are 70. The values are compared
		// as Float.
		assertEquals(List.of("vc1:443|prod", 30f, 40f), rows.get("vc1:443|prod"), "average and maximum of the measured values");
		assertEquals(List.of("vc1:443|test", 70f, 70f), rows.get("vc1:443|test"), "only the period's values");
		Map avg = (Map) summary.get("Virtual_Center_Cluster:Virtual_Cluster");
		// The averages summary is (30+70)/2=50.
		assertEquals(50.0, Double.parseDouble((String) avg.get("VcClusterCpuTest:cpu_usage")), 1e-9, "the average of the clusters' averages");
		Map max = (Map) summaryMax.get("Virtual_Center_Cluster:Virtual_Cluster");
		// The maxima summary is the larger of the two maxima, 40 and 70.
		assertEquals(70.0, Double.parseDouble((String) max.get("VcClusterCpuTest:cpu_usage")), 1e-9);
	}
}
