/*
 * Writes eg_SLA.ini with an SLA named Gold whose Uptime rule maps the Ping test's Availability
 * measure, with an expected compliance of 90. It puts one sla_report row an hour old into the
 * database, then signs in through ManagerWebApp and asks the controller for Gold's last-24-hours
 * history export. The answer is JSON whose ExportCSVData must hold the row's values followed by
 * the 90.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The SLA dashboard's history export (com.eg.egSLADashboardController), asked over HTTP by a user signed in through the sign-in page. */
class egSLADashboardControllerTest
{
	@Test
	void theHistoryOfAnSlaIsExportedAsCsv() throws Exception
	{
		// Files.write truncates by default, so the file holds only these two sections.
		Files.write(new File(EgInstallInfo.getInstallDir() + "/manager/config/eg_SLA.ini").toPath(),
			("[SLA_Metrics_Mapping]\nGold=Uptime|Ping:Availability|EQ|100:1\n"
				+ "[SLA_Configuration]\nGold=ExpectedCompliance=90#NearingCompliance=95#StartDate=01/01/2020 00:00#DisplayPeriod=Last 24 Hours\n")
				.getBytes(StandardCharsets.UTF_8));
		// An hour back keeps the row inside the Last 24 Hours period.
		String hourAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600000));
		// The DELETE clears rows a previous run left in the table before the one row is inserted.
		ReportServletCall.db("CREATE TABLE IF NOT EXISTS sla_report (sla_name varchar(255), rule_name varchar(255), trgt_host varchar(255),"
			+ " port_no varchar(32), site varchar(255), test varchar(255), measure varchar(255), info varchar(2048), msmt_host varchar(255),"
			+ " msmt_time datetime, success float, failures float, maintenance_success float, maintenance_failures float)", "DELETE FROM sla_report",
			"INSERT INTO sla_report VALUES ('Gold','Uptime','h1','80','site','Ping','Availability','+','h1','" + hourAgo + "',9,1,0,0)");
		try (ManagerWebApp manager = new ManagerWebApp())
		{
			HttpResponse<byte[]> export = manager.get(manager.signIn("slauser"),
				"/final/servlet/com.eg.egSLADashboardController?action=historyDataExport&name=Gold&period=Last+24+Hours");
			assertEquals(200, export.statusCode(), new String(export.body()));
			String csv = JSONObject.fromObject(new String(export.body(), StandardCharsets.UTF_8)).getString("ExportCSVData");
			assertTrue(csv.contains(",Uptime,h1,80,Ping,Availability,9,1,0,0,90"), csv);
		}
	}
}
