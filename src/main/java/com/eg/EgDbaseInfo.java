package com.eg;

import java.util.ArrayList;

/**
 * The tables of the database, as eg_dbase.ini lists them. [DEFAULT_TABLES] names the fixed
 * tables the schema scripts create (EgDbCreation keeps only the statements of total.sql that are
 * about one of them). [DYN_TABLES] names the per-test measurement tables that exist, one
 * "TableName=true" line each; EgDbServlet adds the tables of eg_db.ini [MEASUREMENT_DB_MAPPING]
 * to it at start-up.
 */
public class EgDbaseInfo {

	private static final String DEFAULT_TABLES = "DEFAULT_TABLES";
	private static final String DYN_TABLES = "DYN_TABLES";

	private IniFile dbaseIni;

	/**
	 * type is the part of the install directory whose config folder holds eg_dbase.ini,
	 * "manager" for the manager.
	 */
	public EgDbaseInfo(String type) {
		dbaseIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + type + "/config/eg_dbase.ini");
	}

	/**
	 * The names of the fixed tables; an empty array when the section is missing.
	 */
	public String[] getDefaultTables() {
		String[] tables = dbaseIni.getVariables(DEFAULT_TABLES);
		return tables == null ? new String[0] : tables;
	}

	/**
	 * The names of the per-test tables that exist; an empty array when there are none.
	 */
	public Object[] getDynamicTables() {
		String[] tables = dbaseIni.getVariables(DYN_TABLES);
		return tables == null ? new Object[0] : tables;
	}

	/**
	 * Whether the table named is in the database: a per-test table listed in [DYN_TABLES] with a
	 * value, or one of the fixed tables. Names are compared without regard to case, as the
	 * database compares them.
	 */
	public boolean isTableExistInDB(String tableName) {
		if (tableName == null || tableName.trim().length() == 0) {
			return false;
		}
		String value = dbaseIni.getValue(DYN_TABLES, tableName, true);
		if (value != null && value.trim().length() > 0) {
			return true;
		}
		String[] defaults = getDefaultTables();
		for (int i = 0; i < defaults.length; i++) {
			if (defaults[i].equalsIgnoreCase(tableName.trim())) {
				return true;
			}
		}
		return false;
	}
}
