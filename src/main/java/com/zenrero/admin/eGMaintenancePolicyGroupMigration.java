package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.IniFile;

import java.util.List;

/**
 * Moves the associations made through maintenance policy groups onto the policies themselves:
 * an element of [SERVERS] associated with a group of [POLICY_GROUPS] gets the group's policies in
 * its place, and the groups are then removed. Elements keep the policies they had directly.
 */
public class eGMaintenancePolicyGroupMigration {

	/** true when eg_maintenance.ini was migrated (or had no groups), false when it failed. */
	public boolean process() {
		IniFile ini = EgConfigFilesSync.getInstance(EgMaintenanceUtility.iniPath());
		try {
			String[] groups = ini.getVariables(EgMaintenanceUtility.POLICY_GROUPS);
			if (groups == null || groups.length == 0)
				return true;
			String[] elements = ini.getVariables(EgMaintenanceUtility.SERVERS);
			for (int e = 0; elements != null && e < elements.length; e++) {
				List associated = EgMaintenanceUtility.getList(ini.getValue(EgMaintenanceUtility.SERVERS, elements[e]));
				List migrated = new java.util.ArrayList();
				for (int a = 0; a < associated.size(); a++) {
					String name = (String) associated.get(a);
					String groupPolicies = ini.getValue(EgMaintenanceUtility.POLICY_GROUPS, name);
					List names = groupPolicies != null ? EgMaintenanceUtility.getList(groupPolicies)
							: java.util.Collections.singletonList(name);
					for (int n = 0; n < names.size(); n++) {
						if (!migrated.contains(names.get(n)))
							migrated.add(names.get(n));
					}
				}
				if (migrated.isEmpty())
					ini.deleteValue(EgMaintenanceUtility.SERVERS, elements[e]);
				else
					ini.setValue(EgMaintenanceUtility.SERVERS, elements[e], EgMaintenanceUtility.getString(migrated));
			}
			ini.deleteSubject(EgMaintenanceUtility.POLICY_GROUPS);
			ini.saveFile();
			return !ini.isErrorOccurred();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}
}
