/*
 * Checks SQLIntegrationBean in two ways. It runs queries against a data source described by a
 * field table. It also saves data sources into eg_customdashboard.ini, where RESTIntegrationBean
 * lists them and getSqlDbAttributes reads them back. The second test signs sqli in under session
 * SQLI1 and passes a request carrying that session id.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.sql.Connection;
import java.util.Hashtable;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

class SQLIntegrationBeanTest {

	/**
	 * Builds a request whose getSession returns a session that answers only getId; every other
	 * method of both proxies returns null.
	 */
	static HttpServletRequest requestOf(String sessionId) {
		HttpSession session = (HttpSession) Proxy.newProxyInstance(SQLIntegrationBeanTest.class.getClassLoader(),
				new Class[] { HttpSession.class }, (p, m, a) -> m.getName().equals("getId") ? sessionId : null);
		return (HttpServletRequest) Proxy.newProxyInstance(SQLIntegrationBeanTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getSession") ? session : null);
	}

	/**
	 * A query of a data source comes back as the grid's columns and rows; a failing one as its error.
	 * The SQL Server type's jTDS URL, at a port where no server listens, is answered by the stand-in.
	 */
	@Test
	void queryRowsComeAsGrid() throws Exception {
		Hashtable fields = new Hashtable();
		fields.put("dbType", "MSSQL");
		fields.put("host", "127.0.0.1");
		// Binds a free port and closes it again, so no server listens at the port written into the
		// fields.
		try (ServerSocket closed = new ServerSocket(0)) {
			fields.put("port", String.valueOf(closed.getLocalPort()));
		}
		fields.put("database", "sqlint");
		fields.put("username", "sa");
		fields.put("password", "");
		// keep stays open for the whole test while the bean opens its own connections from the
		// same fields; keep also creates the two tickets rows read below.
		try (Connection keep = SQLIntegrationBean.connect(fields)) {
			keep.createStatement().execute("drop table if exists tickets");
			keep.createStatement().execute("create table tickets (id int, title varchar(50))");
			keep.createStatement().execute("insert into tickets values (1, 'disk full'), (2, null)");
			SQLIntegrationBean bean = new SQLIntegrationBean(requestOf("none"));
			assertTrue(bean.testDbConnection(fields));
			fields.put("query", "select id, title from tickets order by id");
			JSONObject grid = JSONObject.fromObject(bean.executeSqlQuery(fields));
			assertEquals("[\"id\",\"title\"]", grid.getJSONArray("columns").toString());
			// Columns come back by name and each value as a string, with the null title of row 2
			// as an empty string.
			assertEquals("[[\"1\",\"disk full\"],[\"2\",\"\"]]", grid.getJSONArray("rows").toString());

			fields.put("query", "select * from no_such_table");
			// A failing query answers with an error entry instead of throwing.
			assertTrue(JSONObject.fromObject(bean.executeSqlQuery(fields)).has("error"));
			// no type that takes the request's own URL
			fields.put("dbType", "JDBC");
			fields.put("url", "jdbc:h2:mem:sqlint");
			assertFalse(bean.testDbConnection(fields));
		}
	}

	/** Saving a DSN lists it once among the user's data sources and its fields are read back for its type. */
	@Test
	void savedDsnIsListedAndReadBack() throws Exception {
		MonitorTestDb.open("user_info", "user_pref").close();
		UserRegistry.getInstance().login("SQLI1", new User("sqli"), "127.0.0.1", null);
		// Starts the ini with one REST data source, weather, saved for sqli under the key
		// sqli!^!weather.
		MonitorTestDb.writeIni("eg_customdashboard.ini", "[REST_DSN]\nsqli=weather\n\n[sqli!^!weather]\nExtrnalDataSource_integrationType=REST\n");
		HttpServletRequest req = requestOf("SQLI1");
		SQLIntegrationBean bean = new SQLIntegrationBean(req);
		String key = "sqli!^!tickets";
		bean.updateIniEntries("REST_DSN", "sqli", "tickets", ",", true);
		// The second, identical call still leaves tickets listed once, as the two options below
		// show.
		bean.updateIniEntries("REST_DSN", "sqli", "tickets", ",", true);
		bean.updateTemplateDetails(key, "ExtrnalDataSource_integrationType", "SQL", ",");
		bean.updateTemplateDetails(key, "ExtrnalDataSource_dbType", "MSSQL", ",");
		bean.updateTemplateDetails(key, "ExtrnalDataSource_selectedDataFields", "id,title,", ",");
		bean.updateTemplateDetails(key, "ExtrnalDataSource_dbFields", "host:db1!^!database:ops!^!username:sa", ",");

		// Listing with tickets selected gives weather and then tickets, with only tickets flagged;
		// filtering by type SQL leaves tickets alone.
		JSONArray opts = (JSONArray) new RESTIntegrationBean(req).getRESTDSNOpts("tickets", "");
		assertEquals(2, opts.size());
		assertEquals("weather", opts.getJSONObject(0).getString("name"));
		assertEquals("tickets", opts.getJSONObject(1).getString("name"));
		assertTrue(opts.getJSONObject(1).getBoolean("selected"));
		assertEquals(1, ((JSONArray) new RESTIntegrationBean(req).getRESTDSNOpts("", "SQL")).size());

		// The trailing comma of the saved fields is dropped and host comes back as db1. The second
		// field, which is not among the saved values, comes back as 1433 for the MSSQL type.
		JSONObject attrs = bean.getSqlDbAttributes("", "tickets");
		assertEquals("MSSQL", attrs.getString("dbType"));
		assertEquals("id,title", attrs.getString("selectedDataFields"));
		JSONArray fields = attrs.getJSONArray("fields");
		assertEquals("{\"name\":\"host\",\"value\":\"db1\"}", fields.getJSONObject(0).toString());
		assertEquals("1433", fields.getJSONObject(1).getString("value"));

		// Passing false removes weather, so the unfiltered list holds tickets only.
		bean.updateIniEntries("REST_DSN", "sqli", "weather", ",", false);
		assertEquals(1, ((JSONArray) new RESTIntegrationBean(req).getRESTDSNOpts("", "")).size());
	}
}
