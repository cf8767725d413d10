package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrero.admin.AddUser;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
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
	/** The installed administrator, signed in over HTTP through EgNewLoginServlet: a client holding its session cookie. */
	static HttpClient signedIn(ManagerWebApp manager, String user) throws Exception
	{
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = '" + user + "'", "DELETE FROM user_role WHERE role_name = 'Admin'",
			Files.readString(new File(EgInstallInfo.getInstallDir(), "bin/database/mssql/total.sql").toPath())
				.replaceAll("(?s).*(INSERT INTO user_role[^;]*);.*", "$1"));
		new AddUser(user, "127.0.0.1", "AutoSessionID").addInstalledAdmin(user, "Pa55word");
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		HttpResponse<String> in = client.send(HttpRequest.newBuilder(URI.create(manager.url + "/final/servlet/com.zenrero.EgNewLoginServlet"))
			.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("uname=" + user + "&upass=Pa55word"))
			.build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(302, in.statusCode(), in.body());
		return client;
	}

	@Test
	void theHistoryOfAnSlaIsExportedAsCsv() throws Exception
	{
		Files.write(new File(EgInstallInfo.getInstallDir() + "/manager/config/eg_SLA.ini").toPath(),
			("[SLA_Metrics_Mapping]\nGold=Uptime|Ping:Availability|EQ|100:1\n"
				+ "[SLA_Configuration]\nGold=ExpectedCompliance=90#NearingCompliance=95#StartDate=01/01/2020 00:00#DisplayPeriod=Last 24 Hours\n")
				.getBytes(StandardCharsets.UTF_8));
		String hourAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600000));
		ReportServletCall.db("CREATE TABLE IF NOT EXISTS sla_report (sla_name varchar(255), rule_name varchar(255), trgt_host varchar(255),"
			+ " port_no varchar(32), site varchar(255), test varchar(255), measure varchar(255), info varchar(2048), msmt_host varchar(255),"
			+ " msmt_time datetime, success float, failures float, maintenance_success float, maintenance_failures float)", "DELETE FROM sla_report",
			"INSERT INTO sla_report VALUES ('Gold','Uptime','h1','80','site','Ping','Availability','+','h1','" + hourAgo + "',9,1,0,0)");
		try (ManagerWebApp manager = new ManagerWebApp())
		{
			HttpResponse<String> export = signedIn(manager, "slauser").send(HttpRequest.newBuilder(URI.create(manager.url
				+ "/final/servlet/com.eg.egSLADashboardController?action=historyDataExport&name=Gold&period=Last+24+Hours")).build(),
				HttpResponse.BodyHandlers.ofString());
			assertEquals(200, export.statusCode(), export.body());
			String csv = JSONObject.fromObject(export.body()).getString("ExportCSVData");
			assertTrue(csv.contains(",Uptime,h1,80,Ping,Availability,9,1,0,0,90"), csv);
		}
	}
}
