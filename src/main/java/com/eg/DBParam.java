package com.eg;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Hashtable;

import solmeRo.PoolManager;

/**
 * The command line of the database CLI (egDBCLIServlet): option and value pairs, options without
 * regard to case.
 *   -test NAME        the test (its table) whose rows are read, e.g. TransactionFlowTest, NAME_thresh
 *   -host HOST        only the rows of that target host;  -port PORT  only that port
 *   -states           instead of rows, the states of the test's measures on -host: the measures of
 *                     its latest row, each with the value of its state column (measure_st)
 *   -file NAME        write to egcli/bin/NAME.FORMAT;  -format csv|xml|txt (txt when absent)
 *   -delimiter TEXT   the delimiter;  -dateformat PATTERN  the times' SimpleDateFormat pattern
 *   -append yes|no    append to the file
 * parser answers eG_CLI_4000 for rows, eG_CLI_5000 for states, eG_CLI_4002 for a command line it
 * cannot read. The rows come from the manager's pool; closeAll gives everything back.
 */
public class DBParam {

	public String testName = "";
	public String fileName = "";
	public String format = "";
	public String delimitValue = "";
	public String dateForm = "";
	public boolean append = false;

	private String host;
	private String port;
	private boolean states;

	private PoolManager pool;
	private Connection con;
	private PreparedStatement stmt;
	private ResultSet rs;

	/** language is the user's; the messages of the codes are looked up in it by the caller. */
	public String parser(String[] args, String language) {
		if (args == null || args.length == 0) {
			return "eG_CLI_4002";
		}
		for (int i = 0; i < args.length; i++) {
			String opt = args[i].trim().toLowerCase();
			if (opt.equals("-states")) {
				states = true;
				continue;
			}
			if (i + 1 >= args.length) {
				return "eG_CLI_4002";
			}
			String value = args[++i].trim();
			if (opt.equals("-test")) {
				testName = value;
			} else if (opt.equals("-host")) {
				host = value;
			} else if (opt.equals("-port")) {
				port = value;
			} else if (opt.equals("-file")) {
				fileName = value;
			} else if (opt.equals("-format")) {
				format = value;
			} else if (opt.equals("-delimiter")) {
				delimitValue = value;
			} else if (opt.equals("-dateformat")) {
				dateForm = value;
			} else if (opt.equals("-append")) {
				append = value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true");
			} else {
				return "eG_CLI_4002";
			}
		}
		if (testName.length() == 0 || (states && host == null)) {
			return "eG_CLI_4002";
		}
		return states ? "eG_CLI_5000" : "eG_CLI_4000";
	}

	/** The test's rows, oldest first, or null when there is no such test or no database. */
	public ResultSet retrieve() {
		String table = open();
		if (table == null) {
			return null;
		}
		try {
			StringBuffer sql = new StringBuffer("select * from " + table);
			if (host != null) {
				sql.append(" where trgt_host = ?");
				if (port != null) {
					sql.append(" and port_no = ?");
				}
			}
			if (hasColumn(table, "msmt_time")) {
				sql.append(" order by msmt_time");
			}
			stmt = con.prepareStatement(sql.toString());
			if (host != null) {
				stmt.setString(1, host);
				if (port != null) {
					stmt.setString(2, port);
				}
			}
			rs = stmt.executeQuery();
			return rs;
		} catch (Exception e) {
			System.out.println("DBParam: cannot read " + testName + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * TITLE (the test), each measure of the latest row of -host with its state, and sortedList,
	 * the measures in the table's order. Null when there is no such row.
	 */
	public Hashtable getstates() {
		String table = open();
		if (table == null) {
			return null;
		}
		try {
			String sql = "select * from " + table + " where trgt_host = ?" + (port != null ? " and port_no = ?" : "")
					+ " order by msmt_time desc";
			stmt = con.prepareStatement(sql);
			stmt.setMaxRows(1);
			stmt.setString(1, host);
			if (port != null) {
				stmt.setString(2, port);
			}
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return null;
			}
			ResultSetMetaData meta = rs.getMetaData();
			ArrayList names = new ArrayList();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				names.add(meta.getColumnName(i).toLowerCase());
			}
			Hashtable result = new Hashtable();
			ArrayList sorted = new ArrayList();
			for (int i = 0; i < names.size(); i++) {
				String measure = (String) names.get(i);
				int st = names.indexOf(measure + "_st");
				if (st < 0) {
					continue;
				}
				String state = rs.getString(st + 1);
				result.put(measure, state == null ? "" : state);
				sorted.add(measure);
			}
			result.put("TITLE", testName);
			result.put("sortedList", sorted);
			return result;
		} catch (Exception e) {
			System.out.println("DBParam: cannot read the states of " + testName + ": " + e.getMessage());
			return null;
		}
	}

	/** Closes the rows and gives the connection back; safe to call more than once. */
	public void closeAll() {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
		}
		rs = null;
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (Exception e) {
		}
		stmt = null;
		if (con != null) {
			pool.freeConnection(EgDbInfo.dbType, con);
			con = null;
		}
		if (pool != null) {
			pool.release();
			pool = null;
		}
	}

	/** Takes a connection and answers the test's table as the database spells it, or null. */
	private String open() {
		new EgDbInfo("manager");
		pool = PoolManager.getInstance();
		con = pool.getConnection(EgDbInfo.dbType);
		if (con == null) {
			return null;
		}
		try {
			DatabaseMetaData meta = con.getMetaData();
			String[] forms = { testName, testName.toUpperCase(), testName.toLowerCase() };
			for (int i = 0; i < forms.length; i++) {
				ResultSet t = meta.getTables(null, null, forms[i], new String[] { "TABLE" });
				try {
					if (t.next()) {
						return t.getString("TABLE_NAME");
					}
				} finally {
					t.close();
				}
			}
		} catch (Exception e) {
			System.out.println("DBParam: " + e.getMessage());
		}
		return null;
	}

	private boolean hasColumn(String table, String column) throws Exception {
		ResultSet c = con.getMetaData().getColumns(null, null, table, null);
		try {
			while (c.next()) {
				if (column.equalsIgnoreCase(c.getString("COLUMN_NAME"))) {
					return true;
				}
			}
			return false;
		} finally {
			c.close();
		}
	}
}
