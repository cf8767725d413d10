/*
 * Fills a capacity table with rows of two virtual centers, runs the capacity report for the Prod
 * cluster of vc1 over one morning and reads its JSON answer. Only vc1's two rows count. VMs on of
 * 8 and 10 give a most of 10 and an average of 9, and CPU use of 4000 and 6000 averages to 5000.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;

/** The capacity of a cluster of one of two virtual centers over a morning (com.eg.ErVcCapacityReportC). */
class ErVcCapacityReportCTest
{
	private static String row(String host, String time, int vms, int on, double cpuUsed, double memUsed)
	{
		// vms_off is derived as vms minus on. Effective CPU and memory are the same in every row,
		// and the info value +Prod lines up with er_cluster Prod.
		return "INSERT INTO VcClusterCapacityTest VALUES ('" + host + "','443','+Prod','2024-03-05 " + time + "'," + vms + "," + on + "," + (vms - on)
			+ ",20000," + cpuUsed + "," + memUsed + ",65536)";
	}

	@Test
	void theClustersMostAndAverage() throws Exception
	{
		ReportServletCall.db("DROP TABLE IF EXISTS VcClusterCapacityTest",
			"CREATE TABLE VcClusterCapacityTest (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, vms_in_cluster float,"
				+ " vms_on float, vms_off float, effective_cpu float, cpu_usage float, memory_in_use float, effective_memory float)",
			row("vc1", "09:00:00", 10, 8, 4000, 16384), row("vc1", "10:00:00", 12, 10, 6000, 24576), row("vc2", "09:00:00", 50, 50, 19000, 60000));
		ReportServletCall call = new ReportServletCall().set("eruserid", "capuser").set("userID", "capuser")
			.set("er_component", "vc1:443:VMware_vCenter").set("er_cluster", "Prod").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024")
			.set("enddate", "03/05/2024").set("starthr", "08").set("endhr", "12").set("timefrom", "00").set("minfrom", "00").set("timeto", "24")
			.set("minto", "00");
		call.run(new ErVcCapacityReportC());

		JSONObject result = JSONObject.fromObject(call.written.toString());
		assertEquals(false, result.get("NO_DATA_FOUND"));
		JSONObject prod = result.getJSONObject("Prod");
		assertEquals("10", prod.get("vmsOn"), "the most VMs on");
		assertEquals("9", prod.get("avgVmsOn"));
		assertEquals("5000", prod.get("avgClusterCpuUsage"));
		assertEquals("21", prod.get("vmsFitforCpu"), "more VMs that the CPU left takes");
	}
}
