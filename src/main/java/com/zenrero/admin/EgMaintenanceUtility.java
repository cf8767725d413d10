package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Deletes maintenance policies, policy groups and quick (unplanned) policies from
 * eg_maintenance.ini:
 * <pre>
 * [SERVERS]                  element=Policy,Policy      element: "host", "host:port", "host#test"
 *                                                        or "host:port#test"
 * [Policy]                   window=from-to             the windows of a policy
 * [POLICY_GROUPS]            group=Policy,Policy        the policies of a group
 * [UNPLANNED_POLICIES]       policy=window,window       quick maintenance policies
 * [UNPLANNED_POLICY_MAPPING] element=policy,policy      their elements
 * </pre>
 * Each change is saved at once; the file is taken through EgConfigFilesSync.
 */
public class EgMaintenanceUtility {

	static final String SERVERS = "SERVERS";
	static final String POLICY_GROUPS = "POLICY_GROUPS";
	static final String UNPLANNED_POLICIES = "UNPLANNED_POLICIES";
	static final String UNPLANNED_POLICY_MAPPING = "UNPLANNED_POLICY_MAPPING";

	static String iniPath() {
		return EgConfigInfo.egMgrConfigDir + EgConfigInfo.egMaintenancePeriodsFile;
	}

	/** Deletes a policy: its windows, its place in every group and its associations. */
	public void deletePolicy(String policy) {
		IniFile ini = EgConfigFilesSync.getInstance(iniPath());
		try {
			ini.deleteSubject(policy);
			removeFromValues(ini, POLICY_GROUPS, policy, false);
			removeFromValues(ini, SERVERS, policy, true);
			ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/** Takes a policy out of a group; the policy itself stays. */
	public void deletePolicyFromGroup(String group, String policy) {
		IniFile ini = EgConfigFilesSync.getInstance(iniPath());
		try {
			List policies = getList(ini.getValue(POLICY_GROUPS, group));
			if (policies.remove(policy)) {
				ini.setValue(POLICY_GROUPS, group, getString(policies));
				ini.saveFile();
			}
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/**
	 * Checks a group after a policy was taken out of it: a group left without policies is
	 * deleted, as an empty group cannot be shown or associated.
	 */
	public void getPoliciesFromGroup(String group) {
		IniFile ini = EgConfigFilesSync.getInstance(iniPath());
		try {
			String value = ini.getValue(POLICY_GROUPS, group);
			if (value != null && getList(value).isEmpty()) {
				ini.deleteValue(POLICY_GROUPS, group);
				removeFromValues(ini, SERVERS, group, true);
				ini.saveFile();
			}
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/** Deletes a group and its associations; its policies stay. */
	public void deletePolicyGroup(String group) {
		IniFile ini = EgConfigFilesSync.getInstance(iniPath());
		try {
			ini.deleteValue(POLICY_GROUPS, group);
			removeFromValues(ini, SERVERS, group, true);
			ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/** Deletes a quick maintenance policy and its associations. */
	public void deleteUnplannedMaintenancePolicy(String policy) {
		IniFile ini = EgConfigFilesSync.getInstance(iniPath());
		try {
			ini.deleteValue(UNPLANNED_POLICIES, policy);
			removeFromValues(ini, UNPLANNED_POLICY_MAPPING, policy, true);
			ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/**
	 * Removes name from the comma lists of a section; with dropEmpty, a variable whose list
	 * becomes empty is deleted.
	 */
	static void removeFromValues(IniFile ini, String section, String name, boolean dropEmpty) {
		String[] vars = ini.getVariables(section);
		for (int i = 0; vars != null && i < vars.length; i++) {
			List values = getList(ini.getValue(section, vars[i]));
			if (!values.remove(name))
				continue;
			if (values.isEmpty() && dropEmpty)
				ini.deleteValue(section, vars[i]);
			else
				ini.setValue(section, vars[i], getString(values));
		}
	}

	/** Adds name to the comma list of a variable, once. */
	static void addToValue(IniFile ini, String section, String variable, String name) {
		List values = getList(ini.getValue(section, variable));
		if (!values.contains(name)) {
			values.add(name);
			ini.setValue(section, variable, getString(values));
		}
	}

	static List getList(String value) {
		List list = new ArrayList();
		if (value == null)
			return list;
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
			String v = st.nextToken().trim();
			if (v.length() > 0 && !list.contains(v))
				list.add(v);
		}
		return list;
	}

	static String getString(List values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.size(); i++)
			sb.append(i == 0 ? "" : ",").append(values.get(i));
		return sb.toString();
	}
}
