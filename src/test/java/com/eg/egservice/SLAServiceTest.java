/*
 * Starts an embedded Jetty server on a loopback port with Jersey's servlet serving SLAService,
 * then calls its REST paths over HTTP and checks the JSON they return. The setup first writes
 * eg_SLA.ini with one SLA, Gold, and seeds sla_report with one measurement row an hour old. Both
 * must be in place before the server starts, because the assertions depend on them. The static
 * server and base fields are set once in start and used by every test and by stop.
 */
package com.eg.egservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.servlet.ServletContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solmeRo.PoolManager;

/**
 * The SLA resource served by Jersey's servlet as web.xml registers it (context /final, /sla/*), on
 * a loopback port, over an SLA of eg_SLA.ini with one hour of SLA_REPORT counts.
 */
class SLAServiceTest {

	static Server server;
	/**
	 * Holds the port that the operating system chose at bind time, so it is valid only after
	 * server.start().
	 */
	static String base;

	@BeforeAll
	static void start() throws Exception {
		// Gold has rule Uptime on test Ping, measure Availability, condition EQ 100, weight 1.
		// ExpectedCompliance is 90, NearingCompliance is 95 and the display period is Last 24
		// Hours.
		Files.write(new File(EgInstallInfo.getInstallDir() + "/manager/config/eg_SLA.ini").toPath(),
				("[SLA_Metrics_Mapping]\nGold=Uptime|Ping:Availability|EQ|100:1\n"
						+ "[SLA_Configuration]\nGold=ExpectedCompliance=90#NearingCompliance=95#StartDate=01/01/2020 00:00#DisplayPeriod=Last 24 Hours\n")
						.getBytes(StandardCharsets.UTF_8));
		// Built only for its side effect, before EgDbInfo.dbType is read for the pool; the
		// instance is not kept.
		new EgDbInfo("manager");
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		try (Statement s = con.createStatement()) {
			// IF NOT EXISTS lets a rerun reuse the table, and the delete leaves the single row
			// inserted below as the only data.
			s.execute("CREATE TABLE IF NOT EXISTS sla_report (sla_name varchar(255), rule_name varchar(255), trgt_host varchar(255),"
					+ " port_no varchar(32), site varchar(255), test varchar(255), measure varchar(255), info varchar(2048),"
					+ " msmt_host varchar(255), msmt_time datetime, success float, failures float, maintenance_success float,"
					+ " maintenance_failures float)");
			s.execute("delete from sla_report");
		}
		// There is no column list, so the values follow the table's column order: success 9,
		// failures 1, and both maintenance counts 0.
		try (PreparedStatement insert = con.prepareStatement("insert into sla_report values ('Gold','Uptime','h1','80',"
				+ "'site','Ping','Availability','+','h1',?,9,1,0,0)")) {
			// One hour back (3,600,000 ms), which puts the row inside Gold's Last 24 Hours display
			// period.
			insert.setTimestamp(1, new Timestamp(System.currentTimeMillis() - 3600000));
			insert.executeUpdate();
		}
		PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);

		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the operating system pick a free port, which is read back after start.
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/final");
		ServletHolder jersey = new ServletHolder(ServletContainer.class);
		// Jersey registers only SLAService, given by class name.
		jersey.setInitParameter("jersey.config.server.provider.classnames", "com.eg.egservice.SLAService");
		context.addServlet(jersey, "/sla/*");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/final/sla";
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	static HttpResponse<String> get(String path) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + path)).GET().build(),
				HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void theRuleOfAnSLAIsDetailedWithItsComponents() throws Exception {
		// The sla parameter takes the form "sla name/rule name".
		HttpResponse<String> answer = get("/rule-details?sla=Gold/Uptime");
		assertEquals(200, answer.statusCode(), answer.body());
		assertTrue(answer.headers().firstValue("Content-Type").get().startsWith("application/json"));
		JSONObject detail = JSONObject.fromObject(answer.body());
		assertEquals("Gold", detail.getString("name"));
		assertEquals("Uptime", detail.getString("rule"));
		// 9 successes of 9 + 1 = 90.0%, which reaches ExpectedCompliance 90 but stays below
		// NearingCompliance 95, hence "Nearing".
		assertEquals(90.0, detail.getDouble("compliance"), 0.001);
		assertEquals("Nearing", detail.getString("status"));
		JSONObject component = detail.getJSONArray("components").getJSONObject(0);
		assertEquals("h1", component.getString("component"));
		assertEquals("80", component.getString("port"));

		// Gold is the only SLA in the ini, so the home list holds one entry.
		JSONArray list = JSONArray.fromObject(get("/homeSLA").body());
		assertEquals(1, list.size());
		assertEquals("Gold", list.getJSONObject(0).getString("name"));
	}

	@Test
	void aRuleDetailWithoutItsRuleIsRefused() throws Exception {
		// "sla" must be "sla/rule" here: the resource fails on the missing part
		assertEquals(500, get("/rule-details?sla=Gold").statusCode());
	}
}
