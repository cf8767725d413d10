/*
 * Fills a CPU summary table with rows of two hosts, runs the report for both hosts and reads each
 * host's average and allocated CPU from the JSON under the table's name.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;

/** The CPU of two ESX hosts over a morning (com.eg.ErVmCapacityAndCpuReportC). */
class ErVmCapacityAndCpuReportCTest
{
	@Test
	void eachHostsAverageCpuAndWhatIsAllocated() throws Exception
	{
		ReportServletCall.db("DROP TABLE IF EXISTS EsxCpuSummaryTest",
			"CREATE TABLE EsxCpuSummaryTest (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, cpu_usage float, usage float)",
			"INSERT INTO EsxCpuSummaryTest VALUES ('esx1','443','+Summary','2024-03-05 09:00:00',2000,20)",
			"INSERT INTO EsxCpuSummaryTest VALUES ('esx1','443','+Summary','2024-03-05 10:00:00',4000,40)",
			"INSERT INTO EsxCpuSummaryTest VALUES ('esx2','443','+Summary','2024-03-05 09:00:00',1000,50)");
		// er_component is given both host values at once.
		ReportServletCall call = new ReportServletCall().set("er_component", "esx1:443:VmEsx_i_server", "esx2:443:VmEsx_i_server")
			.set("er_comptype", "VmEsx_i_server").set("er_showVms", "Host").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024")
			.set("enddate", "03/05/2024").set("starthr", "08").set("endhr", "12").set("timefrom", "00").set("minfrom", "00").set("timeto", "24")
			.set("minto", "00");
		call.run(new ErVmCapacityAndCpuReportC());
		JSONObject cpu = JSONObject.fromObject(call.written.toString()).getJSONObject("EsxCpuSummaryTest");
		// esx1 averages (2000+4000)/2=3000 at an average usage of (20+40)/2=30, and 3000/0.30
		// gives 10000. esx2 has 1000 at 50, so its allocated value is 2000.
		assertEquals("3000.00", cpu.getJSONObject("esx1").get("Cpu_usage"), "the morning's average");
		assertEquals("10000.00", cpu.getJSONObject("esx1").get("Allocated"), "3000 MHz at 30 %");
		assertEquals("2000.00", cpu.getJSONObject("esx2").get("Allocated"));
	}
}
