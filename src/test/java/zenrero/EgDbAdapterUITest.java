/*
 * Tests EgDbAdapterUI's query builders and runners on a fresh database that AdapterTestDb puts in
 * conn before each test. Several tests seed rows through conn and then call setConnection before
 * running the adapter's methods. getState reports whether the last query succeeded. One test shows
 * the pooled lease: setConnection answers "CONNECTED", and a release sets conn to null.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EgDbAdapterUITest
{
	private EgDbAdapterUI db;

	@BeforeEach
	void open() throws Exception
	{
		db = new EgDbAdapterUI();
		db.conn = AdapterTestDb.open("adUI");
	}

	@AfterEach
	void close() throws Exception
	{
		if (db.conn != null)
			db.conn.close();
	}

	/**
	 * Fails if the result set is null, else returns the given column of every row as strings, in
	 * row order.
	 */
	private static List<String> column(ResultSet rs, int col) throws Exception
	{
		assertNotNull(rs);
		List<String> l = new ArrayList<String>();
		while (rs.next())
			l.add(rs.getString(col));
		return l;
	}

	/** updateFeedback / deleteFeedback (UpdateAndTransmitTrendInfo) and the text runners. */
	@Test
	void fixFeedbackRoundTripAndFailedQuery() throws Exception
	{
		// getState is true while no query has failed.
		assertEquals("CONNECTED", db.setConnection());
		assertTrue(db.getState());
		// the order UpdateAndTransmitTrendInfo's callers fill the list in; times as read back from a datetime
		assertTrue(db.Insertfixfeedbackp("h1:80", "Web_server", "site1", "+disk0", "DiskTest", "Used", "2026-12-01 10:15:00",
			"2026-12-02 08:00:00", "full", "cleaned it's logs", "ann"));
		assertEquals(Arrays.asList("cleaned it's logs"),
			column(db.SelectExec("SELECT prob_fix FROM fixtable WHERE prob_fixed_by = 'ann'"), 1));
		// The delete matches on the same eight key values as the insert, which leaves fixtable
		// with 0 rows.
		assertTrue(db.Deletefixdeletep("h1:80", "Web_server", "site1", "+disk0", "DiskTest", "Used", "2026-12-01 10:15:00",
			"2026-12-02 08:00:00"));
		assertEquals(Arrays.asList("0"), column(db.dbselect("SELECT COUNT(*) FROM fixtable"), 1));
		assertTrue(db.getState());

		// A query naming a missing column returns null and turns getState false; it stayed true
		// through the calls before.
		assertNull(db.dbselect("SELECT no_such_column FROM fixtable"));
		assertFalse(db.getState());
	}

	/**
	 * The lease every caller makes: a connection from the manager's pool (eg_db.ini's "sql" pool
	 * of the install directory), given back closed on the failure path and then had afresh.
	 */
	@Test
	void pooledConnectionLease() throws Exception
	{
		EgDbAdapterUI pooled = new EgDbAdapterUI();
		assertEquals("CONNECTED", pooled.setConnection());
		assertEquals(Arrays.asList("1"), column(pooled.dbselect("SELECT 1"), 1));
		java.sql.Connection first = pooled.conn;
		// With true the connection is closed as well as dropped, and conn becomes null; a second
		// setConnection then leases a new one.
		pooled.releaseConnection(true);
		assertNull(pooled.conn);
		assertTrue(first.isClosed());
		assertEquals("CONNECTED", pooled.setConnection());
		assertEquals(Arrays.asList("1"), column(pooled.SelectExec("SELECT 1"), 1));
		// release_Connection(false) also leaves conn null.
		pooled.release_Connection(false);
		assertNull(pooled.conn);
	}

	/** EgUuidInfo's user jobs: expired users, roles, the organisations' elements, the certificate mail's users. */
	@Test
	void userQueries() throws Exception
	{
		// The first user ended 2 days ago, the second has 5 days left, and the third has no end
		// date and a null type. Server and element rows belong to the first two users.
		AdapterTestDb.exec(db.conn,
			"INSERT INTO user_info (user_id, user_type, user_mailid, user_valid_till) VALUES ('old', 'Monitor', 'To:o@x', DATEADD(day, -2, GETDATE()))",
			"INSERT INTO user_info (user_id, user_type, user_mailid, user_valid_till) VALUES ('new', 'Admin', 'To:n@x', DATEADD(day, 5, GETDATE()))",
			"INSERT INTO user_info (user_id, user_type, user_mailid) VALUES ('always', NULL, 'To:a@x')",
			"INSERT INTO user_serv VALUES ('new', 'h1:80', 'Web_server')",
			"INSERT INTO user_elements VALUES ('new', 'ExternalAgent', 'ext1')",
			"INSERT INTO user_elements VALUES ('old', 'RemoteAgent', 'rem1')");
		db.setConnection();

		HashMap<String, Long> days = new HashMap<String, Long>();
		// Only users with an end date come back, 2 here; days is negative once the end has passed
		// and positive before it.
		ResultSet rs = db.selectValidityPeriod();
		while (rs.next())
			days.put(rs.getString("user_id"), rs.getLong("days"));
		assertEquals(2, days.size());
		assertTrue(days.get("old") < 0);
		assertTrue(days.get("new") > 0);

		// A user whose type is null has no entry in the role map.
		HashMap roles = db.getAllUsersRoleTypeMap();
		assertEquals("Monitor", roles.get("old"));
		assertFalse(roles.containsKey("always"));

		// Each entry reads user|hash|component#type for servers and user|hash|element for agents.
		// Agents are filtered by type, so the RemoteAgent row is absent.
		assertEquals(Arrays.asList("new|hash|h1:80#Web_server"), db.selectAllUserServers());
		assertEquals(Arrays.asList("new|hash|ext1"), db.selectAllUserAgents("ExternalAgent"));

		// The mail query lists the user with no end date and the one still valid, not the one
		// whose validity has ended.
		assertEquals(Arrays.asList("always", "new"), column(db.dbselect(db.queryForUserViolationMsg()), 1));
	}

	/** EgCrawler: a component's state within a service (its own text), and a segment's states. */
	@Test
	void crawlerStates() throws Exception
	{
		// The site name holds a doubled quote in these inserts. SelectCrawler_1 is given the raw
		// name with a single quote, so its text must quote it by itself.
		AdapterTestDb.exec(db.conn, "INSERT INTO report (site_name, comp_name, comp_type, state) VALUES ('shop''s', 'h1:80', 'Web_server', 'BAD')",
			"INSERT INTO report (site_name, comp_name, comp_type, state) VALUES ('shop''s', 'db1:1433', 'Ms_sql', 'GOOD')",
			"INSERT INTO report (site_name, comp_name, comp_type, state) VALUES ('other', 'h1:80', 'Web_server', 'GOOD')");
		db.setConnection();
		try (java.sql.Statement st = db.conn.createStatement())
		{
			// Within the quoted site only h1:80's state, BAD, comes back.
			assertEquals(Arrays.asList("BAD"), column(st.executeQuery(db.SelectCrawler_1("shop's", "h1:80", "Web_server")), 1));
			// SelectCrawler_2 ignores the site, so h1:80 comes back from both sites.
			assertEquals(2, column(st.executeQuery(db.SelectCrawler_2("h1:80", "Web_server")), 1).size());
		}
		// Entries are "type:host:port", and the states are sorted because the result has no set
		// order. An empty list still gives a result set, with no rows.
		List<String> states = column(db.getSegmentState("shop's", new java.util.Vector(Arrays.asList("Web_server:h1:80", "Ms_sql:db1:1433"))), 1);
		states.sort(null);
		assertEquals(Arrays.asList("BAD", "GOOD"), states);
		assertEquals(0, column(db.getSegmentState("shop's", new java.util.Vector()), 1).size());
	}

	/** EgSearchModel: where a user was seen on terminal servers within the search window. */
	@Test
	void userSearchOnTerminalServers() throws Exception
	{
		AdapterTestDb.exec(db.conn, "CREATE TABLE IF NOT EXISTS TermUserTest (trgt_host varchar(255), port_no varchar(32), site_name varchar(255),"
				+ " msmt_host varchar(255), info varchar(2048), msmt_time datetime, sessions float)",
			"INSERT INTO TermUserTest VALUES ('ts1', '3389', 'NULL', 'ts1', '+John', '2026-12-01 10:00:00', 1)",
			"INSERT INTO TermUserTest VALUES ('ts1', '3389', 'NULL', 'ts1', '+John', '2026-12-01 11:00:00', 1)",
			"INSERT INTO TermUserTest VALUES ('ts2', '3389', 'NULL', 'ts2', '+john', '2026-12-05 10:00:00', 1)",
			"INSERT INTO TermUserTest VALUES ('ts3', '3389', 'NULL', 'ts3', '+mary', '2026-12-01 10:00:00', 1)");
		db.setConnection();
		// The lower-case name matches "+John". The ts2 row is outside the window and the ts3 row
		// is another user, so one row is left: server "ts1:3389" with the later 11:00 row as last
		// access time.
		ResultSet rs = db.getDataforTermUser("john", "01/12/2026 00:00:00", "02/12/2026 00:00:00");
		assertTrue(rs.next());
		assertEquals("ts1:3389", rs.getString("server"));
		assertEquals("+John", rs.getString("info"));
		assertTrue(rs.getString("last_access_time").startsWith("2026-12-01 11:00:00"));
		assertFalse(rs.next());
		// The window now runs to the sixth and takes in ts2, and the upper-case name still
		// matches; a user never seen gives false.
		assertTrue(db.checkUser("TermUserTest", "JOHN", "01/12/2026 00:00:00", "06/12/2026 00:00:00", false));
		assertFalse(db.checkUser("TermUserTest", "ann", "01/12/2026 00:00:00", "06/12/2026 00:00:00", false));
	}

	/** UpdateAndTransmitTrendInfo.updateThresholds: each component's setting replaced, text with ';' and quotes kept. */
	@Test
	void specificThresholdsReplacedPerComponent() throws Exception
	{
		AdapterTestDb.exec(db.conn, "CREATE TABLE IF NOT EXISTS " + EgDbAdapterUI.CONFIG_THRESH_TABLE + " (object_name varchar(255), comp_name varchar(255),"
			+ " category varchar(255), object_group varchar(255), instance varchar(255), thresh_interval varchar(255), unit varchar(64),"
			+ " threshold varchar(255), severity varchar(64), body_message varchar(2048), priority int, email varchar(2048),"
			+ " alert_flag varchar(32), ext_agents varchar(2048))");
		db.setConnection();
		String[] comps = { "h1:80", "h2:80" };
		// Two calls, with 90 and then 95, each replace the row of every listed component, so one
		// row per component with 95 is left. The ';' and quote in the message stay whole, and the
		// agent Vector is stored joined with commas.
		for (String max : new String[] { "90", "95" })
			db.UpdateToDb(db.UpdateEgConfigThreshP("Used", comps, "Disk", "grp", "+d0", "5", "%", max, "Critical",
				"it's full; clean up", 1, "a@b", "true", new java.util.Vector(Arrays.asList("ext1", "ext2"))));
		ResultSet rs = db.dbselect("SELECT comp_name, threshold, body_message, ext_agents FROM " + EgDbAdapterUI.CONFIG_THRESH_TABLE
			+ " ORDER BY comp_name");
		List<String> rows = new ArrayList<String>();
		while (rs.next())
			rows.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4));
		assertEquals(Arrays.asList("h1:80|95|it's full; clean up|ext1,ext2", "h2:80|95|it's full; clean up|ext1,ext2"), rows);
	}

	/** EgCloneUser: the acknowledgement copied to the new user, one row per event, stamped in the US form. */
	@Test
	void acknowledgementHistoryPerEvent() throws Exception
	{
		db.setConnection();
		// Two event ids give two rows. The time text's first field is read as the month, as the
		// timestamp read back shows.
		db.DbInsertAckHistory(new ArrayList(Arrays.asList("e1", "e2")), "ann", "looked at it", "12/03/2026 14:05:00", "none");
		ResultSet rs = db.dbselect("SELECT event_id, ack_time FROM acknowledgement_history WHERE user_id = 'ann' ORDER BY event_id");
		assertTrue(rs.next());
		assertEquals("e1", rs.getString(1));
		assertEquals("2026-12-03 14:05:00.0", rs.getTimestamp(2).toString());
		assertTrue(rs.next());
		assertFalse(rs.next());
	}

	/** ComponentDetails: the caller's quoted list of hosts, a quote inside a name included. */
	@Test
	void lastMeasTimeForListedHosts() throws Exception
	{
		AdapterTestDb.exec(db.conn,
			"INSERT INTO measure_last VALUES ('o''neil', '80', 'DiskTest', '+d0', 'o''neil', '2026-12-01 10:00:00')",
			"INSERT INTO measure_last VALUES ('h2', '80', 'DiskTest', '+d0', 'h2', '2026-12-01 10:00:00')",
			"INSERT INTO measure_last VALUES ('h3', '80', 'CpuTest', '+c0', 'h3', '2026-12-01 10:00:00')");
		db.setConnection();
		// The argument is already quoted SQL list text, with a doubled quote inside one name; only
		// those two hosts come back, and the call without arguments returns all three rows.
		ResultSet rs = db.selectLastMeasTimeForInfos("'o''neil','h3'");
		List<String> rows = new ArrayList<String>();
		while (rs.next())
			rows.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "|" + rs.getString(5));
		rows.sort(null);
		assertEquals(Arrays.asList("h3|80|CpuTest|+c0|h3", "o'neil|80|DiskTest|+d0|o'neil"), rows);
		assertEquals(3, column(db.selectLastMeasTimeForInfos(), 1).size());
	}
}
