package com.eg;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Deploys, on an Oracle backend, the triggers of the measurement tables: one per table whose name
 * ends in TEST (METATEST aside), the tables EgTriggerInfoImpl counts a trigger for. Each trigger
 * keeps MEASURE_LAST, the last measurement time of every target, port and descriptor of the test,
 * up to date as rows come into the table. It logs in as the eG user by the rules EgDbCreation
 * uses: the thin driver at host:port:sid, or host:port/sid (the service name form) when the SID
 * form is refused. Steps are written to the install log.
 */
public class EgTriggerCreation {

	private String host;
	private String port;
	private String sid;
	private String user;
	private String password;
	private EgDbCreation log = new EgDbCreation();

	/** ntlmv2 and domain belong to SQL Server logins; an Oracle login does not use them. */
	public EgTriggerCreation(String host, String port, String sid, String user, String password, String ntlmv2, String domain) {
		this.host = host;
		this.port = port;
		this.sid = sid;
		this.user = user;
		this.password = password;
	}

	/**
	 * Creates the triggers and answers "0", or "1" when the login fails and "2" when a trigger
	 * cannot be created. With replaceAll every test table gets its trigger afresh; otherwise only
	 * the tables without one. tables names the tables to work on; null means every test table.
	 */
	public String deployTriggers(boolean replaceAll, Vector tables) {
		log.loggingDatabaseCreation("INFO", "Deploying triggers for the eG database user");
		Connection conn;
		try {
			conn = connect();
		} catch (SQLException e) {
			log.loggingDatabaseCreation("ERROR", "Trigger deployment could not log in: " + e.getMessage());
			return "1";
		}
		String table = null;
		try {
			Vector targets = testTables(conn, replaceAll);
			if (tables != null) {
				targets.retainAll(upper(tables));
			}
			Statement stmt = conn.createStatement();
			try {
				for (int i = 0; i < targets.size(); i++) {
					table = (String) targets.get(i);
					stmt.execute(triggerFor(table));
				}
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			log.loggingDatabaseCreation("ERROR", "Trigger creation failed" + (table == null ? "" : " on " + table) + ": " + e.getMessage());
			return "2";
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
			}
		}
		log.loggingDatabaseCreation("INFO", "Triggers deployed");
		return "0";
	}

	private Connection connect() throws SQLException {
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
		} catch (ClassNotFoundException e) {
			// DriverManager finds a driver on the class path by itself when there is one
		}
		try {
			return DriverManager.getConnection("jdbc:oracle:thin:@" + host + ":" + port + ":" + sid, user, password);
		} catch (SQLException e) {
			return DriverManager.getConnection("jdbc:oracle:thin:@" + host + ":" + port + "/" + sid, user, password);
		}
	}

	/** The eG user's test tables, all of them or those without a trigger. */
	private static Vector testTables(Connection conn, boolean all) throws SQLException {
		Vector names = new Vector();
		PreparedStatement ps = conn.prepareStatement("select a.table_name from user_tables a where a.table_name like ?"
				+ " and a.table_name <> ? and (? = 1 or not exists (select 1 from user_triggers b where b.table_name = a.table_name))");
		try {
			ps.setString(1, "%TEST");
			ps.setString(2, "METATEST");
			ps.setInt(3, all ? 1 : 0);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				names.add(rs.getString(1));
			}
			rs.close();
		} finally {
			ps.close();
		}
		return names;
	}

	private static Vector upper(Vector names) {
		Vector v = new Vector();
		for (int i = 0; i < names.size(); i++) {
			v.add(String.valueOf(names.get(i)).toUpperCase());
		}
		return v;
	}

	/** The trigger of one test table; the table name comes from the data dictionary. */
	static String triggerFor(String table) {
		String name = "\"" + table.replace("\"", "") + "\"";
		String trigger = "\"" + (table.length() > 26 ? table.substring(0, 26) : table).replace("\"", "") + "_TRG\"";
		String test = "'" + table.replace("'", "''") + "'";
		return "CREATE OR REPLACE TRIGGER " + trigger + " AFTER INSERT ON " + name + " FOR EACH ROW"
				+ " BEGIN"
				+ " UPDATE MEASURE_LAST SET MSMT_HOST = :new.MSMT_HOST, MSMT_TIME = :new.MSMT_TIME"
				+ " WHERE TRGT_HOST = :new.TRGT_HOST AND PORT_NO = :new.PORT_NO AND UPPER(TEST_NAME) = " + test + " AND INFO = :new.INFO;"
				+ " IF SQL%ROWCOUNT = 0 THEN"
				+ " INSERT INTO MEASURE_LAST (TRGT_HOST, PORT_NO, TEST_NAME, INFO, MSMT_HOST, MSMT_TIME)"
				+ " VALUES (:new.TRGT_HOST, :new.PORT_NO, " + test + ", :new.INFO, :new.MSMT_HOST, :new.MSMT_TIME);"
				+ " END IF;"
				+ " END;";
	}
}
