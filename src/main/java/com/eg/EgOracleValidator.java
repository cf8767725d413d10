package com.eg;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Checks the Oracle settings given on the database page before EgDbCreation uses them, by the
 * rules EgDbCreation logs in with: the thin driver at host:port:sid, and at host:port/sid (the
 * service name form) when the SID form is refused; the admin login must hold the DBA role. For
 * a new eG user the name must be free; for an existing one the eG user must log in. Findings go
 * to the install log.
 */
public class EgOracleValidator extends EgDatabaseServerValidator {

	public static final String SUCCESS = "Oracle settings have been validated successfully!";

	private String sid;
	private String dbaUserName;
	private String dbaPassword;
	private String mdbUserName;
	private String mdbPassword;
	private boolean isNewUser;

	public EgOracleValidator(String host, String port, String sid, String dbaUserName, String dbaPassword,
			String mdbUserName, String mdbPassword, String isNewUser) {
		super(host, port);
		this.sid = sid;
		this.dbaUserName = dbaUserName;
		this.dbaPassword = dbaPassword;
		this.mdbUserName = mdbUserName;
		this.mdbPassword = mdbPassword;
		this.isNewUser = isNewUser != null && isNewUser.equalsIgnoreCase("yes");
	}

	/**
	 * The success text, or the first problem found as the message to show.
	 */
	public Object validate() {
		loggingDatabaseCreation("INFO", "eG Database validation has been starting");
		loggingDatabaseCreation("INFO", "Validating Oracle connectivity");
		Connection conn = null;
		String error;
		try {
			conn = connect(dbaUserName, dbaPassword);
			if (!hasDbaRole(conn)) {
				error = "Log on denied, Provided user doesn't have DBA role.";
			} else if (isNewUser) {
				error = userExists(conn) ? "eG Database User already exists. Please enter new eG Database User name." : null;
			} else {
				close(connect(mdbUserName, mdbPassword));
				error = null;
			}
		} catch (Exception e) {
			loggingDatabaseCreation("ERROR", getStackTraceAsString(e));
			error = "Oracle connectivity failed: " + e.getMessage();
		} finally {
			close(conn);
		}
		if (error != null) {
			loggingDatabaseCreation("ERROR", error);
			return error;
		}
		loggingDatabaseCreation("INFO", "Oracle settings validated successfully");
		return SUCCESS;
	}

	private Connection connect(String user, String password) throws SQLException {
		try {
			return DriverManager.getConnection("jdbc:oracle:thin:@" + host + ":" + port + ":" + sid, user, password);
		} catch (SQLException e) {
			return DriverManager.getConnection("jdbc:oracle:thin:@" + host + ":" + port + "/" + sid, user, password);
		}
	}

	private boolean hasDbaRole(Connection conn) throws SQLException {
		Statement stmt = conn.createStatement();
		try {
			ResultSet rs = stmt.executeQuery("select granted_role from USER_ROLE_PRIVS");
			while (rs.next()) {
				if ("DBA".equals(rs.getString(1))) {
					return true;
				}
			}
			return false;
		} finally {
			stmt.close();
		}
	}

	private boolean userExists(Connection conn) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("select username from dba_users where upper(username) = upper(?)");
		try {
			ps.setString(1, mdbUserName);
			return ps.executeQuery().next();
		} finally {
			ps.close();
		}
	}

	private static void close(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
		}
	}
}
