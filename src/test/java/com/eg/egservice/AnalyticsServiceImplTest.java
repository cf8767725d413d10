package com.eg.egservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
import java.sql.Statement;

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
 * The analytics and miscservice resources served by Jersey's servlet as web.xml registers them
 * (context /final, /analytics/* and /miscservice/*), on a loopback port, over a few rows of the
 * manager's database.
 */
class AnalyticsServiceImplTest {

	static Server server;
	static String base;

	@BeforeAll
	static void start() throws Exception {
		new EgDbInfo("manager");
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		try (Statement s = con.createStatement()) {
			String schema = new String(Files.readAllBytes(new File(EgInstallInfo.getInstallDir(),
					"bin/database/mssql/total.sql").toPath()), StandardCharsets.UTF_8);
			for (String st : schema.split(";")) {
				String t = st.trim();
				if (t.regionMatches(true, 0, "CREATE TABLE ", 0, 13))
					s.execute("CREATE TABLE IF NOT EXISTS " + t.substring(13));
			}
			s.execute("delete from user_info where user_id='analyst'");
			s.execute("insert into user_info (user_id, user_type) values ('analyst', 'Monitor')");
			s.execute("delete from alarm_history_summary");
			long now = System.currentTimeMillis();
			// web1: one critical problem of 30 minutes, one major still open since 10 minutes ago; db1: one minor
			s.execute("insert into alarm_history_summary (event_id, comp_name, comp_type, test_name, event_severity, start_time, end_time)"
					+ " values ('1','web1','Web','Http','Critical'," + ts(now - 3600000) + "," + ts(now - 1800000) + "),"
					+ " ('2','web1','Web','Http','Major'," + ts(now - 600000) + ",null),"
					+ " ('3','db1','Oracle','Tablespace','Minor'," + ts(now - 7200000) + "," + ts(now - 7000000) + ")");
			s.execute("delete from component_info");
			s.execute("insert into component_info (comp_type, comp_name) values ('Web','web1'), ('Web','web2'), ('Oracle','db1')");
		}
		PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);

		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/final");
		for (String[] resource : new String[][] { { "com.eg.egservice.analytics", "/analytics/*" },
				{ "com.eg.egservice.miscservice", "/miscservice/*" } }) {
			ServletHolder jersey = new ServletHolder(ServletContainer.class);
			jersey.setInitParameter("jersey.config.server.provider.classnames", resource[0]);
			context.addServlet(jersey, resource[1]);
		}
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/final";
	}

	static String ts(long millis) {
		return "TIMESTAMP '" + new java.sql.Timestamp(millis) + "'";
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	static HttpResponse<String> call(String path, String user, String body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).header("user", user).header("pwd", "x");
		request = body == null ? request.GET() : request.POST(HttpRequest.BodyPublishers.ofString(body));
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void theProblemsOfTheTimelineAreDistributedByServer() throws Exception {
		HttpResponse<String> answer = call("/analytics/getProblemDistribution/servername", "analyst", "{\"timeline\":\"1 day\"}");
		assertEquals(200, answer.statusCode(), answer.body());
		JSONObject shares = JSONObject.fromObject(answer.body());
		assertEquals(66.67, shares.getDouble("web1"), 0.001);
		assertEquals(33.33, shares.getDouble("db1"), 0.001);

		JSONObject minutes = JSONObject.fromObject(call("/analytics/getProblemDuration/servername", "analyst",
				"{\"timeline\":\"1 day\",\"componentName\":\"web1\"}").body());
		assertEquals(40.0, minutes.getDouble("web1"), 0.1);
		assertEquals(1, minutes.size());
	}

	@Test
	void theComponentsAreMappedByType() throws Exception {
		HttpResponse<String> answer = call("/miscservice/getComponentMapping", "analyst", null);
		assertEquals(200, answer.statusCode(), answer.body());
		JSONObject mapping = JSONObject.fromObject(answer.body());
		assertEquals(JSONArray.fromObject("[\"web1\",\"web2\"]"), mapping.getJSONArray("Web"));
		assertEquals(JSONArray.fromObject("[\"db1\"]"), mapping.getJSONArray("Oracle"));
	}

	@Test
	void anUnknownUserAndABodyWithoutTimelineAreRefused() throws Exception {
		HttpResponse<String> answer = call("/analytics/getEventCount", "intruder", "{\"timeline\":\"1 day\"}");
		assertEquals(401, answer.statusCode());
		assertEquals("Invalid user", JSONObject.fromObject(answer.body()).getString("error"));
		answer = call("/analytics/getEventCount", "analyst", "{\"componentName\":\"web1\"}");
		assertEquals(400, answer.statusCode());
		assertEquals(400, JSONObject.fromObject(answer.body()).getInt("code"));
	}
}
