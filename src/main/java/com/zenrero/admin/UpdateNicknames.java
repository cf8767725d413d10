package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.UpdateAndTransmitTopoInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Carries a component's new name (and port) into the configuration files and the database when
 * it is renamed. The request is an array: 0 component type, 1 new name, 2 old name, 3 new port,
 * 4 old port, 5 the ini file to change. In a file, the old name is replaced wherever it stands as
 * a whole name (not as part of a longer one), and a following ":oldPort" becomes ":newPort".
 * Oracle instances whose SID is the old name (setOracleServers_NickAsSID) keep that SID.
 */
public class UpdateNicknames {

	private List nickAsSid = new ArrayList();

	/** The Oracle instances ("host:port:sid") whose SID equals the name being changed. */
	public void setOracleServers_NickAsSID(List instances) {
		nickAsSid = instances == null ? new ArrayList() : instances;
	}

	/**
	 * Renames in one ini file (arr[5], or the file given): in the variables with inVariables, in
	 * the values with inValues; sections named after the component are renamed too.
	 */
	public void modifyIni(IniFile file, String[] arr, boolean inVariables, boolean inValues) {
		IniFile ini = file != null ? file : EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + arr[5]);
		try {
			if (rename(ini, ini.getSubjects(), arr, inVariables, inValues))
				ini.saveFile();
		} finally {
			if (file == null)
				EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/**
	 * Renames in eg_agents.ini (arr[5]) within the sections of the agents given (those that
	 * monitor the component) and the component's own section.
	 */
	public void modifyAgentsIni(List agents, String[] arr) {
		IniFile ini = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + arr[5]);
		try {
			ArrayList subjects = new ArrayList();
			String[] all = ini.getSubjects();
			for (int i = 0; all != null && i < all.length; i++) {
				if (all[i].equals(arr[2]) || (agents != null && agents.contains(all[i])))
					subjects.add(all[i]);
			}
			if (rename(ini, (String[]) subjects.toArray(new String[subjects.size()]), arr, true, true))
				ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/**
	 * The measurement and history tables of the schema (bin/database/mssql/total.sql): rows
	 * of the component by trgt_host and port_no, or by comp_name ("name:port", of the type when
	 * the table has comp_type). The tables modifyTopoDb changes are left to it.
	 */
	public void modifyDb(String[] arr) {
		String oldComp = arr[2] + ":" + arr[4];
		String newComp = arr[1] + ":" + arr[3];
		EgComponentGroup.Update db = new EgComponentGroup.Update();
		List tables = schemaTables();
		for (int t = 0; t < tables.size(); t++) {
			String[] table = (String[]) tables.get(t);
			String name = table[0];
			String columns = table[1];
			if (TOPO_TABLES.contains(name))
				continue;
			if (has(columns, "trgt_host") && has(columns, "port_no"))
				db.run("update " + name + " set trgt_host = ?, port_no = ? where trgt_host = ? and port_no = ?",
						new String[] { arr[1], arr[3], arr[2], arr[4] });
			else if (has(columns, "trgt_host"))
				db.run("update " + name + " set trgt_host = ? where trgt_host = ?", new String[] { arr[1], arr[2] });
			if (has(columns, "comp_name") && has(columns, "comp_type"))
				db.run("update " + name + " set comp_name = ? where comp_name = ? and comp_type = ?", new String[] { newComp, oldComp, arr[0] });
			else if (has(columns, "comp_name"))
				db.run("update " + name + " set comp_name = ? where comp_name = ?", new String[] { newComp, oldComp });
		}
	}

	/**
	 * The topology rows other managers of a cluster keep too (UpdateAndTransmitTopoInfo): the
	 * users' servers, the last measures and the tests run.
	 */
	public void modifyTopoDb(String[] arr) {
		UpdateAndTransmitTopoInfo topo = new UpdateAndTransmitTopoInfo();
		String oldComp = q(arr[2] + ":" + arr[4]);
		String newComp = q(arr[1] + ":" + arr[3]);
		topo.deleteFromDb("update user_serv set serv_name='" + newComp + "' where serv_name='" + oldComp + "' and serv_type='" + q(arr[0]) + "'");
		topo.deleteFromDb("update measure_last set trgt_host='" + q(arr[1]) + "', port_no='" + q(arr[3]) + "' where trgt_host='" + q(arr[2])
				+ "' and port_no='" + q(arr[4]) + "'");
		topo.deleteFromDb("update metatest set comp_name='" + newComp + "' where comp_name='" + oldComp + "' and comp_type='" + q(arr[0]) + "'");
	}

	private static final List TOPO_TABLES = java.util.Arrays.asList(new String[] { "user_serv", "measure_last", "metatest" });

	/** Renames in the subjects given; true when something changed. */
	private boolean rename(IniFile ini, String[] subjects, String[] arr, boolean inVariables, boolean inValues) {
		boolean changed = false;
		for (int s = 0; subjects != null && s < subjects.length; s++) {
			String subject = subjects[s];
			String[] vars = ini.getVariables(subject);
			Vector newVars = new Vector();
			Vector newVals = new Vector();
			boolean subjectChanged = false;
			for (int v = 0; vars != null && v < vars.length; v++) {
				String val = ini.getValue(subject, vars[v]);
				String var2 = inVariables ? replace(vars[v], arr) : vars[v];
				String val2 = inValues && val != null ? replace(val, arr) : val;
				subjectChanged |= !var2.equals(vars[v]) || (val2 != null && !val2.equals(val));
				newVars.add(var2);
				newVals.add(val2 == null ? "" : val2);
			}
			String newSubject = replace(subject, arr);
			if (subjectChanged || !newSubject.equals(subject)) {
				ini.deleteSubject(subject);
				ini.setValues(newSubject, newVars, newVals, true);
				changed = true;
			}
		}
		return changed;
	}

	/** The text with the old name (and its port) replaced where it stands as a whole name. */
	String replace(String text, String[] arr) {
		String oldNick = arr[2];
		if (text == null || oldNick == null || oldNick.length() == 0 || text.indexOf(oldNick) < 0)
			return text;
		boolean portChanges = arr[4] != null && arr[3] != null && !arr[4].equals(arr[3]);
		StringBuffer out = new StringBuffer();
		int from = 0;
		int at;
		while ((at = text.indexOf(oldNick, from)) >= 0) {
			int end = at + oldNick.length();
			boolean whole = (at == 0 || !nameChar(text.charAt(at - 1))) && (end == text.length() || !nameChar(text.charAt(end)));
			if (!whole || isKeptSid(text, end)) {
				out.append(text, from, end);
				from = end;
				continue;
			}
			out.append(text, from, at).append(arr[1]);
			from = end;
			String oldPort = ":" + arr[4];
			if (portChanges && text.startsWith(oldPort, end)
					&& (end + oldPort.length() == text.length() || !nameChar(text.charAt(end + oldPort.length())))) {
				out.append(":").append(arr[3]);
				from = end + oldPort.length();
			}
		}
		out.append(text.substring(from));
		return out.toString();
	}

	/** Whether the name ending at end is the SID of one of the Oracle instances kept. */
	private boolean isKeptSid(String text, int end) {
		for (int i = 0; i < nickAsSid.size(); i++) {
			String instance = (String) nickAsSid.get(i);
			if (end >= instance.length() && text.startsWith(instance, end - instance.length()))
				return true;
		}
		return false;
	}

	private static boolean nameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_';
	}

	private static String q(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	private static boolean has(String columns, String column) {
		return (" " + columns + ",").indexOf(" " + column + " ") >= 0;
	}

	/** {table, column list} of each CREATE TABLE of the schema script. */
	private static List schemaTables() {
		List tables = new ArrayList();
		try {
			File script = new File(EgInstallInfo.getInstallDir(), "bin/database/mssql/total.sql");
			String schema = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
			String[] statements = schema.split(";");
			for (int i = 0; i < statements.length; i++) {
				String st = statements[i].trim();
				if (!st.regionMatches(true, 0, "CREATE TABLE ", 0, 13) || st.indexOf('(') < 0)
					continue;
				String name = st.substring(13, st.indexOf('(')).trim();
				tables.add(new String[] { name, st.substring(st.indexOf('(') + 1).toLowerCase() });
			}
		} catch (Exception e) {
			System.err.println("UpdateNicknames: schema: " + e.getMessage());
		}
		return tables;
	}
}
