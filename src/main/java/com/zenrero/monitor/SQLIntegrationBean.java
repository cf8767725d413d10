package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.EgWebServiceConnector;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The SQL data sources of the custom dashboards' external-data widgets. A user's data sources
 * (DSNs) are listed in eg_customdashboard.ini [REST_DSN] under the user's id; each one's settings
 * are kept in the section "user!^!dsn" as ExtrnalDataSource_* entries, its connection fields in
 * ExtrnalDataSource_dbFields as "name:value!^!name:value" (the password encrypted).
 * A connection is made from the fields host, port, database, username and password, in the URL
 * form of the database type.
 */
public class SQLIntegrationBean {

	static final String INI = "/manager/config/eg_customdashboard.ini";

	/** Database type, JDBC URL form ({host}, {port}, {database} filled in), default port. */
	static final String[][] DB_TYPES = {
			{ "MSSQL", "jdbc:jtds:sqlserver://{host}:{port}/{database}", "1433" },
			{ "Sybase", "jdbc:jtds:sybase://{host}:{port}/{database}", "5000" },
			{ "Oracle", "jdbc:oracle:thin:@{host}:{port}:{database}", "1521" },
			{ "MySQL", "jdbc:mysql://{host}:{port}/{database}", "3306" },
			{ "PostgreSQL", "jdbc:postgresql://{host}:{port}/{database}", "5432" } };

	/** The most rows a query brings back to the grid. */
	static final int MAX_ROWS = 1000;

	HttpServletRequest request;
	User userObj;

	public SQLIntegrationBean(HttpServletRequest request) {
		this.request = request;
		HttpSession session = request.getSession(false);
		if (session != null)
			userObj = UserRegistry.getInstance().getUser(session.getId());
	}

	/** The signed-in user of the request (null when the session is not signed in). */
	public User getUserObj() {
		return userObj;
	}

	static String[] typeOf(String dbType) {
		for (int i = 0; i < DB_TYPES.length; i++)
			if (DB_TYPES[i][0].equalsIgnoreCase(dbType))
				return DB_TYPES[i];
		return null;
	}

	/**
	 * The connection fields of a database type, with the values saved for the user's DSN when one
	 * is named: {dbType, dsnName, fields: [{name, value}], and the DSN's saved selectedDataFields,
	 * dataTypes and dataFieldParentNode}. Without a type the DSN's saved type is taken.
	 */
	public JSONObject getSqlDbAttributes(String dbType, String dsnName) {
		JSONObject json = new JSONObject();
		Hashtable saved = new Hashtable();
		if (!StringUtils.isNull(dsnName) && userObj != null) {
			IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + INI);
			String section = userObj.getLoginID() + "!^!" + dsnName;
			if (StringUtils.isNull(dbType))
				dbType = ini.getValue(section, "ExtrnalDataSource_dbType");
			saved = parseFields(ini.getValue(section, "ExtrnalDataSource_dbFields"));
			json.put("selectedDataFields", valueOf(ini.getValue(section, "ExtrnalDataSource_selectedDataFields")));
			json.put("dataTypes", valueOf(ini.getValue(section, "ExtrnalDataSource_DataTypes")));
			json.put("dataFieldParentNode", valueOf(ini.getValue(section, "ExtrnalDataSource_dataFieldParentNode")));
		}
		String[] type = typeOf(dbType);
		json.put("dbType", dbType == null ? "" : dbType);
		json.put("dsnName", dsnName == null ? "" : dsnName);
		JSONArray fields = new JSONArray();
		if (type != null) {
			String[] names = { "host", "port", "database", "username", "password", "query" };
			for (int i = 0; i < names.length; i++) {
				String value = (String) saved.get(names[i]);
				if (value == null)
					value = names[i].equals("port") ? type[2] : "";
				JSONObject field = new JSONObject();
				field.put("name", names[i]);
				field.put("value", value);
				fields.add(field);
			}
		}
		json.put("fields", fields);
		return json;
	}

	static String valueOf(String s) {
		return s == null ? "" : s;
	}

	/** "name:value!^!name:value" as {name: value}. */
	static Hashtable parseFields(String fields) {
		Hashtable ht = new Hashtable();
		if (StringUtils.isNull(fields))
			return ht;
		ArrayList list = StringUtils.egTokenizer(fields, "!^!", false, false, false);
		for (Iterator it = list.iterator(); it.hasNext();) {
			String field = (String) it.next();
			int i = field.indexOf(":");
			if (i > 0)
				ht.put(field.substring(0, i), field.substring(i + 1));
		}
		return ht;
	}

	/** The JDBC URL of the connection fields (dbType among them), or null for an unknown type. */
	static String urlOf(Hashtable fields) {
		String[] type = typeOf((String) fields.get("dbType"));
		if (type == null)
			return null;
		String port = (String) fields.get("port");
		if (StringUtils.isNull(port))
			port = type[2];
		return type[1].replace("{host}", valueOf((String) fields.get("host")))
				.replace("{port}", port)
				.replace("{database}", valueOf((String) fields.get("database")));
	}

	static Connection connect(Hashtable fields) throws Exception {
		String url = urlOf(fields);
		if (url == null)
			throw new IllegalArgumentException("unknown database type " + fields.get("dbType"));
		Properties props = new Properties();
		if (fields.get("username") != null)
			props.put("user", fields.get("username"));
		if (fields.get("password") != null)
			props.put("password", fields.get("password"));
		DriverManager.setLoginTimeout(30);
		return DriverManager.getConnection(url, props);
	}

	/** Whether a connection can be made with the fields (dbType and the connection fields, password plain). */
	public boolean testDbConnection(Hashtable fields) {
		try (Connection con = connect(fields)) {
			return con != null;
		} catch (Exception e) {
			System.err.println("SQLIntegrationBean: cannot connect: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Runs the field query on the connection of the other fields and gives its rows for the grid
	 * (for integrationType REST, the answer of the REST data source the fields name instead):
	 * {"columns": [names], "rows": [[values as text]]} (at most MAX_ROWS rows), or {"error": message}.
	 */
	public String executeSqlQuery(Hashtable fields) {
		if ("REST".equalsIgnoreCase((String) fields.get("integrationType"))) {
			// a REST data source: its ExtrnalDataSource_* fields name the URL, and its answer is the data
			EgWebServiceConnector ws = new EgWebServiceConnector(userObj == null ? "" : userObj.getLoginID());
			ws.setWSParams(fields);
			return ws.getResponseForRestURL();
		}
		JSONObject grid = new JSONObject();
		String query = (String) fields.get("query");
		if (StringUtils.isNull(query)) {
			grid.put("error", "No query given");
			return grid.toString();
		}
		try (Connection con = connect(fields); Statement st = con.createStatement()) {
			st.setMaxRows(MAX_ROWS);
			try (ResultSet rs = st.executeQuery(query)) {
				ResultSetMetaData md = rs.getMetaData();
				JSONArray columns = new JSONArray();
				for (int c = 1; c <= md.getColumnCount(); c++)
					columns.add(md.getColumnLabel(c));
				JSONArray rows = new JSONArray();
				while (rs.next()) {
					JSONArray row = new JSONArray();
					for (int c = 1; c <= md.getColumnCount(); c++)
						row.add(valueOf(rs.getString(c)));
					rows.add(row);
				}
				grid.put("columns", columns);
				grid.put("rows", rows);
			}
		} catch (Exception e) {
			grid.put("error", String.valueOf(e.getMessage()));
		}
		return grid.toString();
	}

	/**
	 * Adds (add true) or removes a value of the list kept in eg_customdashboard.ini [section]
	 * key, whose values are separated by separator; a value already there is not added twice.
	 */
	public void updateIniEntries(String section, String key, String value, String separator, boolean add) {
		IniFile ini = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + INI);
		try {
			ArrayList values = StringUtils.egTokenizer(valueOf(ini.getValue(section, key)), separator, true, true, false);
			if (add && !values.contains(value))
				values.add(value);
			else if (!add)
				values.remove(value);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < values.size(); i++) {
				if (i > 0)
					sb.append(separator);
				sb.append(values.get(i));
			}
			if (values.isEmpty())
				ini.removeVariable(section, key);
			else
				ini.setValue(section, key, sb.toString());
			ini.saveFile(true);
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/** Sets a setting of a DSN (section "user!^!dsn"); a trailing separator is dropped from the value. */
	public void updateTemplateDetails(String dsnKey, String parameter, String value, String separator) {
		if (value == null)
			value = "";
		if (value.endsWith(separator))
			value = value.substring(0, value.length() - separator.length());
		IniFile ini = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + INI);
		try {
			ini.setValue(dsnKey, parameter, value);
			ini.saveFile(true);
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}
}
