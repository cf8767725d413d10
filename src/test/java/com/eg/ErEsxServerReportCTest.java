package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The guest report of com.eg.ErEsxServerReportC: the average of each guest of a virtual server over a morning. */
class ErEsxServerReportCTest
{
	@Test
	void eachGuestsAverageAndTheServersAverage() throws Exception
	{
		File ini = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_report.ini");
		String text = new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8);
		if (!text.contains("GstEsx=GuestCpuTest:cpu_util"))
			Files.write(ini.toPath(), "\n[VIRTUAL_GUEST]\nGstEsx=GuestCpuTest:cpu_util\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		ReportServletCall.db("DROP TABLE IF EXISTS GuestCpuTest",
			"CREATE TABLE GuestCpuTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, cpu_util float)",
			"INSERT INTO GuestCpuTest VALUES ('esx1','NULL','+vm1','2024-03-05 09:00:00',10)",
			"INSERT INTO GuestCpuTest VALUES ('esx1','NULL','+vm1','2024-03-05 10:00:00',30)",
			"INSERT INTO GuestCpuTest VALUES ('esx1','NULL','+vm2','2024-03-05 09:00:00',60)",
			"INSERT INTO GuestCpuTest VALUES ('esx1','NULL','+vm2','2024-03-05 10:00:00',-1)", // not measured
			"INSERT INTO GuestCpuTest VALUES ('esx1','NULL','+vm1','2024-03-05 18:00:00',90)"); // after the period

		ReportServletCall call = new ReportServletCall().set("er_comptype", "GstEsx").set("select_group", "Component")
			.set("select_groupName", "esx1:NULL:GstEsx").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024")
			.set("starthr", "08").set("endhr", "12");
		call.run(new ErEsxServerReportC());

		assertEquals("/reporter/ErEsxReport.jsp", call.attrs.get("forwardedTo"));
		Map guests = (Map) ((Map) call.attrs.get("guestMap")).get("esx1:NULL:GstEsx");
		assertEquals(20.0, Double.parseDouble((String) ((Map) guests.get("vm1")).get("GuestCpuTest:cpu_util")), 1e-9);
		assertEquals(60.0, Double.parseDouble((String) ((Map) guests.get("vm2")).get("GuestCpuTest:cpu_util")), 1e-9);
		Map server = (Map) ((Map) call.attrs.get("hashAvg")).get("esx1:NULL:GstEsx");
		assertEquals(40.0, Double.parseDouble((String) server.get("GuestCpuTest:cpu_util")), 1e-9, "the average of 20 and 60");
	}
}
