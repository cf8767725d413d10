package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.IniFile;
import com.zenrero.DAOBase;

import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Adds, changes, renames and deletes the component groups of eg_group.ini:
 * <pre>
 * [LIST_OF_GROUPS] group=group
 * [GROUP_DETAILS]  type:host:port#group=group      one line a member
 * [ZONE_DETAILS]   Group:group:NULL#zone=zone      the group as a member of a zone
 * </pre>
 * The parameters are those Group.setParams builds: "group", and "chosenHosts" (add) or
 * "compAssociation"/"compDissociation" (modify), each a comma list of "type:host:port".
 */
public class EgComponentGroup {

	static final String LIST = "LIST_OF_GROUPS";
	static final String DETAILS = "GROUP_DETAILS";
	static final String ZONE_DETAILS = "ZONE_DETAILS";
	static final String HASH = "#";

	static String groupIni() {
		return EgConfigInfo.egMgrConfigDir + "eg_group.ini";
	}

	/** Creates the group with its members. */
	public void addGroup(Hashtable params) {
		String group = (String) params.get("group");
		IniFile ini = EgConfigFilesSync.getInstance(groupIni());
		try {
			ini.setValue(LIST, group, group);
			List members = EgMaintenanceUtility.getList((String) params.get("chosenHosts"));
			for (int i = 0; i < members.size(); i++)
				ini.setValue(DETAILS, members.get(i) + HASH + group, group);
			ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/** Associates and dissociates members; "false" when there is no such group, else "true". */
	public String modifyGroup(Hashtable params) {
		String group = (String) params.get("group");
		IniFile ini = EgConfigFilesSync.getInstance(groupIni());
		try {
			if (group == null || ini.getValue(LIST, group) == null)
				return "false";
			List added = EgMaintenanceUtility.getList((String) params.get("compAssociation"));
			for (int i = 0; i < added.size(); i++)
				ini.setValue(DETAILS, added.get(i) + HASH + group, group);
			List removed = EgMaintenanceUtility.getList((String) params.get("compDissociation"));
			for (int i = 0; i < removed.size(); i++)
				ini.deleteValue(DETAILS, removed.get(i) + HASH + group);
			ini.saveFile();
			return "true";
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/**
	 * Renames a group in the group file, in the zones holding it and in the users' group list;
	 * "false" when the group does not exist or the new name is taken.
	 */
	public String renameGroup(String group, String newGroup) {
		IniFile ini = EgConfigFilesSync.getInstance(groupIni());
		try {
			if (group == null || newGroup == null || ini.getValue(LIST, group) == null || ini.getValue(LIST, newGroup) != null)
				return "false";
			ini.deleteValue(LIST, group);
			ini.setValue(LIST, newGroup, newGroup);
			String[] vars = ini.getVariables(DETAILS);
			for (int i = 0; vars != null && i < vars.length; i++) {
				if (vars[i].endsWith(HASH + group) && group.equals(ini.getValue(DETAILS, vars[i]))) {
					ini.deleteValue(DETAILS, vars[i]);
					ini.setValue(DETAILS, vars[i].substring(0, vars[i].length() - group.length()) + newGroup, newGroup);
				}
			}
			String element = "Group:" + group + ":NULL" + HASH;
			vars = ini.getVariables(ZONE_DETAILS);
			for (int i = 0; vars != null && i < vars.length; i++) {
				if (vars[i].startsWith(element)) {
					String zone = ini.getValue(ZONE_DETAILS, vars[i]);
					ini.deleteValue(ZONE_DETAILS, vars[i]);
					ini.setValue(ZONE_DETAILS, "Group:" + newGroup + ":NULL" + vars[i].substring(element.length() - 1), zone);
				}
			}
			ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
		updateDb("update user_group set group_name = ? where group_name = ?", newGroup, group);
		return "true";
	}

	/**
	 * Deletes the groups named (a comma list): their members' lines, their places in zones and the
	 * users' rows. The other arguments are not used.
	 */
	public void deleteGroups(String groups, Object unused1, Object unused2, Object unused3) {
		List names = EgMaintenanceUtility.getList(groups);
		IniFile ini = EgConfigFilesSync.getInstance(groupIni());
		try {
			for (int g = 0; g < names.size(); g++) {
				String group = (String) names.get(g);
				ini.deleteValue(LIST, group);
				String[] vars = ini.getVariables(DETAILS);
				for (int i = 0; vars != null && i < vars.length; i++) {
					if (vars[i].endsWith(HASH + group) && group.equals(ini.getValue(DETAILS, vars[i])))
						ini.deleteValue(DETAILS, vars[i]);
				}
				vars = ini.getVariables(ZONE_DETAILS);
				for (int i = 0; vars != null && i < vars.length; i++) {
					if (vars[i].startsWith("Group:" + group + ":NULL" + HASH))
						ini.deleteValue(ZONE_DETAILS, vars[i]);
				}
			}
			ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
		for (int g = 0; g < names.size(); g++)
			updateDb("delete from user_group where group_name = ?", (String) names.get(g), null);
	}

	/** Runs a change on the manager's database with one or two text parameters; the row count, -1 on failure. */
	static int updateDb(String sql, String first, String second) {
		Update db = new Update();
		return second == null ? db.run(sql, new String[] { first }) : db.run(sql, new String[] { first, second });
	}

	/** A change with parameters on a connection of the manager's pool (also used by UpdateNicknames). */
	static class Update extends DAOBase {
		int run(String sql, String[] params) {
			try {
				getConnection();
				if (con == null)
					return -1;
				PreparedStatement ps = con.prepareStatement(sql);
				try {
					for (int i = 0; i < params.length; i++)
						ps.setString(i + 1, params[i]);
					return ps.executeUpdate();
				} finally {
					ps.close();
				}
			} catch (Exception e) {
				System.err.println("admin: " + e.getMessage() + " in " + sql);
				return -1;
			} finally {
				releaseConnection();
			}
		}
	}
}
