/*
 * Builds every table of the MSSQL total.sql script and TransactionFlowTest from dyntables.sql, and
 * seeds alarm history, components and measurements for user analyst. It serves the three REST
 * resources and the timeline chart servlet from Jetty on a loopback port. Because the graph reads
 * its chart data through eg_db.ini's ManagerUrl, start points that setting at the test server and
 * stop puts the old value back. call sends the pwd header, the user header when given, and a JSON
 * body as POST or nothing as GET. The tests check numbers, status codes and the grey pixels of the
 * PNG.
 */
package com.eg.egservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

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
 * The analytics, miscservice and egservice resources served by Jersey's servlet as web.xml registers
 * them (context /final, /analytics/*, /miscservice/* and /egservice/*, with the chart data servlet
 * the timeline graph reads through the manager's own address, eg_db.ini ManagerUrl), on a loopback
 * port, over a few rows of the manager's database.
 */
class AnalyticsServiceImplTest {

	static Server server;
	static String base;
	static IniFile dbIni;
	/**
	 * The ManagerUrl as it was before start changed it, written back in stop.
	 */
	static String managerUrl;

	@BeforeAll
	static void start() throws Exception {
		new EgDbInfo("manager");
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		try (Statement s = con.createStatement()) {
			for (String script : new String[] { "total.sql", "dyntables.sql" })
				for (String st : new String(Files.readAllBytes(new File(EgInstallInfo.getInstallDir(),
						"bin/database/mssql/" + script).toPath()), StandardCharsets.UTF_8).split(";")) {
					String t = st.trim();
					// The prefix test ignores case and covers all 13 characters of "CREATE TABLE
					// "; every table of total.sql is taken, but from dyntables.sql only
					// TransactionFlowTest. Dropping those 13 characters lets IF NOT EXISTS go in,
					// so a second run does not fail on existing tables.
					if (t.regionMatches(true, 0, "CREATE TABLE ", 0, 13)
							&& (script.equals("total.sql") || t.startsWith("CREATE TABLE TransactionFlowTest ")))
						s.execute("CREATE TABLE IF NOT EXISTS " + t.substring(13));
				}
			// Deleted first so a rerun does not insert analyst twice.
			s.execute("delete from user_info where user_id='analyst'");
			s.execute("insert into user_info (user_id, user_type) values ('analyst', 'Monitor')");
			s.execute("delete from alarm_history_summary");
			// Every row time is an offset from this one instant, so the expected shares and
			// durations do not depend on when the test runs.
			long now = System.currentTimeMillis();
			// web1: one critical problem of 30 minutes, one major still open since 10 minutes ago; db1: one minor
			s.execute("insert into alarm_history_summary (event_id, comp_name, comp_type, test_name, event_severity, start_time, end_time)"
					+ " values ('1','web1','Web','Http','Critical'," + ts(now - 3600000) + "," + ts(now - 1800000) + "),"
					+ " ('2','web1','Web','Http','Major'," + ts(now - 600000) + ",null),"
					+ " ('3','db1','Oracle','Tablespace','Minor'," + ts(now - 7200000) + "," + ts(now - 7000000) + ")");
			// Emptied so the mapping holds only these three components: Web to web1 and web2,
			// Oracle to db1.
			s.execute("delete from component_info");
			s.execute("insert into component_info (comp_type, comp_name) values ('Web','web1'), ('Web','web2'), ('Oracle','db1')");
			// xd1:80, the analyst's: its response time 30 two hours ago, 70 an hour ago, 50 now
			s.execute("delete from TransactionFlowTest where trgt_host='xd1'");
			// The latest value, 50, lies between the others, so the live-measure test tells the
			// latest apart from the highest or the first.
			s.execute("insert into TransactionFlowTest (trgt_host, port_no, info, msmt_time, avg_response_time) values ('xd1','80','',"
					+ ts(now - 7200000) + ",30), ('xd1','80',''," + ts(now - 3600000) + ",70), ('xd1','80',''," + ts(now) + ",50)");
			s.execute("delete from user_serv where user_id='analyst'");
			// Gives analyst the xd1:80 component with type XenDesktop, the comptype the graph
			// query names.
			s.execute("insert into user_serv (user_id, serv_name, serv_type) values ('analyst','xd1:80','XenDesktop')");
		}
		PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);

		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port, read back below through getLocalPort.
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/final");
		for (String[] resource : new String[][] { { "com.eg.egservice.analytics", "/analytics/*" },
				{ "com.eg.egservice.miscservice", "/miscservice/*" }, { "com.eg.egservice.EgRestServices", "/egservice/*" } }) {
			ServletHolder jersey = new ServletHolder(ServletContainer.class);
			// Each Jersey servlet is given one resource class, so each URL pattern serves only
			// that class.
			jersey.setInitParameter("jersey.config.server.provider.classnames", resource[0]);
			context.addServlet(jersey, resource[1]);
		}
		context.addServlet(com.zenrero.monitor.EgDashboardTimelineMeasures.class, "/servlet/com.zenrero.monitor.EgDashboardTimelineMeasures");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/final";
		dbIni = new IniFile(new EgConfigInfo("manager").getDbFile());
		managerUrl = dbIni.getValue("DB_PROPERTIES", "ManagerUrl");
		dbIni.setValue("DB_PROPERTIES", "ManagerUrl", "http://127.0.0.1:" + connector.getLocalPort());
		dbIni.saveFile(false, false);
	}

	static String ts(long millis) {
		// Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form a SQL TIMESTAMP literal
		// takes, in the JVM's time zone.
		return "TIMESTAMP '" + new java.sql.Timestamp(millis) + "'";
	}

	@AfterAll
	static void stop() throws Exception {
		dbIni.setValue("DB_PROPERTIES", "ManagerUrl", managerUrl);
		dbIni.saveFile(false, false);
		server.stop();
	}

	static HttpResponse<String> call(String path, String user, String body) throws Exception {
		// The pwd header is always x; a null user leaves the user header out, as one refused
		// request below needs.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).header("pwd", "x");
		if (user != null)
			request.header("user", user);
		// A null body makes a GET, anything else a POST carrying it.
		request = body == null ? request.GET() : request.POST(HttpRequest.BodyPublishers.ofString(body));
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void theProblemsOfTheTimelineAreDistributedByServer() throws Exception {
		HttpResponse<String> answer = call("/analytics/getProblemDistribution/servername", "analyst", "{\"timeline\":\"1 day\"}");
		assertEquals(200, answer.statusCode(), answer.body());
		JSONObject shares = JSONObject.fromObject(answer.body());
		// Three events in the day, two of them web1's: 2/3 gives 66.67 and 1/3 gives 33.33.
		assertEquals(66.67, shares.getDouble("web1"), 0.001);
		assertEquals(33.33, shares.getDouble("db1"), 0.001);

		JSONObject minutes = JSONObject.fromObject(call("/analytics/getProblemDuration/servername", "analyst",
				"{\"timeline\":\"1 day\",\"componentName\":\"web1\"}").body());
		// The closed Critical event lasted 30 minutes and the open Major one 10 so far, 40 in all;
		// the 0.1 tolerance leaves room for the seconds the open one grows while the test runs.
		assertEquals(40.0, minutes.getDouble("web1"), 0.1);
		// Only web1, the componentName asked for, is in the answer.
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
		// intruder has no row in user_info.
		HttpResponse<String> answer = call("/analytics/getEventCount", "intruder", "{\"timeline\":\"1 day\"}");
		assertEquals(401, answer.statusCode());
		assertEquals("Invalid user", JSONObject.fromObject(answer.body()).getString("error"));
		// A body without timeline is expected to be answered 400, both as status and as the code
		// field.
		answer = call("/analytics/getEventCount", "analyst", "{\"componentName\":\"web1\"}");
		assertEquals(400, answer.statusCode());
		assertEquals(400, JSONObject.fromObject(answer.body()).getInt("code"));
		// The measure names no column of TransactionFlowTest.
		answer = call("/analytics/getLiveMeasure", "analyst", "{\"componentName\":\"xd1:80\",\"test\":\"TransactionFlowTest\",\"measure\":\"nosuch\"}");
		assertEquals(400, answer.statusCode(), answer.body());
		answer = call("/analytics/getLiveMeasure", null, "{\"componentName\":\"xd1:80\",\"test\":\"TransactionFlowTest\",\"measure\":\"avg_response_time\"}");
		assertEquals(401, answer.statusCode(), answer.body());
		assertEquals("Invalid user", JSONObject.fromObject(answer.body()).getString("error"));
	}

	@Test
	void theLiveValueIsTheLatest() throws Exception {
		HttpResponse<String> answer = call("/analytics/getLiveMeasure", "analyst",
				"{\"componentName\":\"xd1:80\",\"test\":\"TransactionFlowTest\",\"measure\":\"avg_response_time\"}");
		assertEquals(200, answer.statusCode(), answer.body());
		// The rows hold 30, 70 and 50, the last the newest, so 50 is the latest and not the
		// highest.
		assertEquals(50.0, JSONArray.fromObject(answer.body()).getJSONObject(0).getDouble("avg_response_time"));
	}

	@Test
	void theTimelineGraphIsAPngOfTheSeries() throws Exception {
		// Three hours back to one hour ahead covers the rows of two hours ago, one hour ago and
		// now.
		Date from = new Date(System.currentTimeMillis() - 3 * 3600000L);
		Date to = new Date(System.currentTimeMillis() + 3600000L);
		String query = "/egservice/timelineMeasuresGraph?comptype=XenDesktop&port=80&test=TransactionFlowTest"
				+ "&measure=avg_response_time&info=All&username=analyst&starthr=" + new SimpleDateFormat("HH").format(from)
				+ "&endhr=" + new SimpleDateFormat("HH").format(to) + "&starttime=" + new SimpleDateFormat("MM/dd/yyyy").format(from)
				+ "&endtime=" + new SimpleDateFormat("MM/dd/yyyy").format(to) + "&title=Average%20response%20time&host=";
		// The host goes last in the query, so the same query serves xd1, which has rows, and xd2,
		// which has none.
		HttpResponse<byte[]> graph = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + query + "xd1")).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, graph.statusCode());
		assertEquals("image/png", graph.headers().firstValue("Content-Type").orElse(""));
		// the series is drawn in grey on white: a component without rows draws less grey
		byte[] none = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + query + "xd2")).build(),
				HttpResponse.BodyHandlers.ofByteArray()).body();
		// The series must add more than 50 grey pixels to the empty graph.
		assertTrue(grey(graph.body()) > grey(none) + 50, grey(graph.body()) + " grey pixels, " + grey(none) + " without the series");
	}

	static int grey(byte[] png) throws Exception {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		int count = 0;
		// The alpha byte is masked off, so only pixels exactly 0x808080 in red, green and blue are
		// counted.
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				count += (image.getRGB(x, y) & 0xFFFFFF) == 0x808080 ? 1 : 0;
		return count;
	}
}
