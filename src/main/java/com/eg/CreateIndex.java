package com.eg;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solmeRo.PoolManager;

/**
 * Writes the index rebuild script that AutoIndexCreation runs index by index:
 * bin/database/mssql/indexCreation.sql on SQL Server, bin/database/indexCreation.sql on Oracle
 * (eg_db.ini DB_Server_Type), one statement per index of the manager's tables, each on its own
 * line and ended by ';'. SQL Server: ALTER INDEX name ON table REBUILD; Oracle: alter index name
 * rebuild. The indexes are read from the database's metadata through the manager's pool.
 * An index of the schema scripts beside the script (total.sql, dyntables.sql) that the database
 * lacks is written as the script creates it, and on SQL Server a table without a primary key (a
 * heap, which AutoIndexCreation lists by its table name) gets ALTER TABLE table REBUILD; both come
 * after the table's rebuilds, so that the table's entry creates its missing indexes. AutoIndexCreation
 * cuts a statement at its commas, so only an index of one column is created this way.
 * Constructed with rewrite false, an existing script is kept as it is.
 */
public class CreateIndex {

	private static final Pattern SCHEMA_INDEX = Pattern.compile("(?is)^\\s*CREATE\\s+(?:UNIQUE\\s+)?(?:(?:NON)?CLUSTERED\\s+)?INDEX\\s+\\[?(\\w+)\\]?\\s+ON\\s+\\[?(\\w+)\\]?.*");

	public CreateIndex(boolean rewrite) {
		String installDir = EgInstallInfo.getInstallDir();
		IniFile dbIni = new IniFile(installDir + "/manager/config/eg_db.ini");
		boolean isOracle = "EgOracleAdapter".equalsIgnoreCase(dbIni.getValue("DB_PROPERTIES", "DB_Server_Type"));
		File script = new File(installDir + (isOracle ? "/bin/database/indexCreation.sql" : "/bin/database/mssql/indexCreation.sql"));
		if (!rewrite && script.exists())
			return;

		new EgDbInfo("manager");
		PoolManager pool = PoolManager.getInstance();
		Connection con = pool.getConnection(EgDbInfo.dbType);
		if (con == null) {
			System.err.println("CreateIndex: no database connection, " + script + " not written");
			pool.release();
			return;
		}
		ArrayList statements = new ArrayList();
		try {
			DatabaseMetaData meta = con.getMetaData();
			ArrayList tables = new ArrayList();
			ResultSet rs = meta.getTables(null, null, "%", new String[] { "TABLE" });
			while (rs.next()) {
				String schema = rs.getString("TABLE_SCHEM");
				if (schema != null && (schema.equalsIgnoreCase("sys") || schema.equalsIgnoreCase("INFORMATION_SCHEMA")))
					continue;
				tables.add(rs.getString("TABLE_NAME"));
			}
			rs.close();
			ArrayList schemaIndexes = new ArrayList();
			for (String name : new String[] { "total.sql", "dyntables.sql" }) {
				File file = new File(script.getParentFile(), name);
				if (!file.exists())
					continue;
				for (String statement : new String(Files.readAllBytes(file.toPath())).split(";")) {
					Matcher m = SCHEMA_INDEX.matcher(statement);
					if (m.matches())
						schemaIndexes.add(new String[] { m.group(1), m.group(2), statement.trim().replaceAll("\\s+", " ") + ";" });
				}
			}
			for (int i = 0; i < tables.size(); i++) {
				String table = (String) tables.get(i);
				ArrayList seen = new ArrayList();
				rs = meta.getIndexInfo(null, null, table, false, true);
				while (rs.next()) {
					String index = rs.getString("INDEX_NAME");
					if (index == null || rs.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic || seen.contains(index.toUpperCase()))
						continue;
					seen.add(index.toUpperCase());
					statements.add(isOracle ? "alter index " + index + " rebuild;" : "ALTER INDEX " + index + " ON " + table + " REBUILD;");
				}
				rs.close();
				for (int j = 0; j < schemaIndexes.size(); j++) {
					String[] index = (String[]) schemaIndexes.get(j);
					if (index[1].equalsIgnoreCase(table) && !seen.contains(index[0].toUpperCase()))
						statements.add(index[2]);
				}
				if (!isOracle) {
					rs = meta.getPrimaryKeys(null, null, table);
					if (!rs.next())
						statements.add("ALTER TABLE " + table + " REBUILD;");
					rs.close();
				}
			}
		} catch (Exception e) {
			System.err.println("CreateIndex: cannot read the indexes: " + e);
			return;
		} finally {
			pool.freeConnection(EgDbInfo.dbType, con);
			pool.release();
		}
		try {
			script.getParentFile().mkdirs();
			PrintWriter out = new PrintWriter(new FileWriter(script));
			for (int i = 0; i < statements.size(); i++)
				out.println(statements.get(i));
			out.close();
		} catch (Exception e) {
			System.err.println("CreateIndex: cannot write " + script + ": " + e);
		}
	}
}
