package com.eg;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The last step of the database setup: the database settings that the setup registered in
 * eg_db.ini are checked against the database itself before the manager is marked installed. The
 * eG user logs in with the registered driver, url, user and password, and every default table of
 * eg_dbase.ini must be there. The outcome goes to the install log.
 */
public class EgDbSetupConfig {

	private EgConfigInfo configInfo = new EgConfigInfo("manager");
	private EgDbCreation log = new EgDbCreation();

	/** Whether the setup has registered a database in eg_db.ini (its sql.url). */
	public boolean isFileExist() {
		File dbFile = new File(configInfo.getDbFile());
		if (!dbFile.exists()) {
			return false;
		}
		String url = new IniFile(dbFile.getPath()).getValue("DB_PROPERTIES", "sql.url");
		return url != null && url.trim().length() > 0;
	}

	/**
	 * Logs in to the registered database and looks for the default tables. filesExist "yes" says
	 * the manager's configuration files were there before the setup ran (an existing install).
	 */
	public void execute(String installDir, String javaHome, String filesExist) {
		log.loggingDatabaseCreation("INFO", "Configuring the eG manager in " + installDir + " (Java " + javaHome + ", "
				+ ("yes".equalsIgnoreCase(filesExist) ? "existing" : "new") + " configuration files)");
		IniFile dbIni = new IniFile(configInfo.getDbFile());
		String driver = dbIni.getValue("DB_PROPERTIES", "sql.driver");
		String url = dbIni.getValue("DB_PROPERTIES", "sql.url");
		String user = dbIni.getValue("DB_PROPERTIES", "sql.user");
		String password = dbIni.getValue("DB_PROPERTIES", "sql.password");
		Connection conn = null;
		try {
			if (driver != null && driver.trim().length() > 0) {
				Class.forName(driver.trim());
			}
			EgCrypt.setCryptMode(1);
			Properties props = new Properties();
			props.setProperty("user", user == null ? "" : user);
			props.setProperty("password", password == null || password.length() == 0 ? "" : EgCrypt.decrypt(password));
			conn = DriverManager.getConnection(url.trim(), props);
			DatabaseMetaData meta = conn.getMetaData();
			ArrayList missing = new ArrayList();
			String[] tables = new EgDbaseInfo("manager").getDefaultTables();
			for (int i = 0; i < tables.length; i++) {
				if (!hasTable(meta, tables[i])) {
					missing.add(tables[i]);
				}
			}
			if (missing.isEmpty()) {
				log.loggingDatabaseCreation("INFO", "The eG database holds its " + tables.length + " tables");
			} else {
				log.loggingDatabaseCreation("ERROR", "The eG database lacks the tables " + missing);
			}
		} catch (Exception e) {
			log.loggingDatabaseCreation("ERROR", "The registered eG database could not be checked: " + e);
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private static boolean hasTable(DatabaseMetaData meta, String table) throws Exception {
		String[] forms = { table, table.toUpperCase(), table.toLowerCase() };
		for (int i = 0; i < forms.length; i++) {
			ResultSet rs = meta.getTables(null, null, forms[i], new String[] { "TABLE" });
			try {
				if (rs.next()) {
					return true;
				}
			} finally {
				rs.close();
			}
		}
		return false;
	}
}
