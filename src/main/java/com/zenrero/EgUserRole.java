package com.zenrero;

import java.util.List;
import java.util.Vector;

/**
 * A user role: a row of USER_ROLE, named by USER_INFO.USER_TYPE. Besides its name a role holds
 * whether it sees every component (ALL_COMPONENTS 'y'/'n', as EgUserDataAdmin reads it) and one
 * permission mask per module: admin, monitor, reporter and configuration (a bit per permission,
 * Long.MAX_VALUE for all of them, 0 for no access to the module).
 */
public class EgUserRole
{
	/** The roles the manager ships with (the names AddUser maps its role keywords to). */
	private static final String[] DEFAULT_ROLES = { "Admin", "AlarmViewer", "Monitor", "MonitorNoConfig",
		"ServerAdmin", "SuperAlarmViewer", "Supermonitor", "SupermonitorNoConfig", "MonitorWithLimitedAdmin",
		"MonitorWithLimitedAdminNoConfig", "OrgAdmin", "OrgAdminNoConfig", "OrgAdminWithUserMgmt",
		"OrgAdminWithUserMgmtNoConfig" };

	private static final String ROLE_QUERY = "SELECT role_name, all_components, admin_perm, monitor_perm, "
		+ "reporter_perm, config_perm FROM user_role";

	private final String roleName;
	private final boolean allComponents;
	private final long adminPerm;
	private final long monitorPerm;
	private final long reporterPerm;
	private final long configPerm;

	private EgUserRole(String[] row)
	{
		roleName = row[0];
		allComponents = row[1] != null && row[1].trim().equalsIgnoreCase("y");
		adminPerm = perm(row[2]);
		monitorPerm = perm(row[3]);
		reporterPerm = perm(row[4]);
		configPerm = perm(row[5]);
	}

	private static long perm(String value)
	{
		if (value == null || value.trim().length() == 0)
			return 0;
		return Long.parseLong(value.trim());
	}

	/** Every role of USER_ROLE. */
	public static Vector getAllRoles()
	{
		Vector roles = new Vector();
		for (String[] row : UserTables.rows(ROLE_QUERY))
			roles.add(new EgUserRole(row));
		return roles;
	}

	/** The role of that name (case aside); null when there is none. */
	public static EgUserRole getRoleObject(String roleName)
	{
		if (roleName == null)
			return null;
		List<String[]> rows = UserTables.rows(ROLE_QUERY + " WHERE LOWER(role_name) = ?", roleName.trim().toLowerCase());
		return rows.isEmpty() ? null : new EgUserRole(rows.get(0));
	}

	/** The role of that name among roles read before (getAllRoles()); null when it is not there. */
	public static EgUserRole getRoleObject(String roleName, Vector roles)
	{
		if (roleName == null || roles == null)
			return null;
		for (Object o : roles)
		{
			EgUserRole role = (EgUserRole) o;
			if (role.roleName != null && role.roleName.equalsIgnoreCase(roleName.trim()))
				return role;
		}
		return null;
	}

	/** true for a role an administrator added, false for one the manager ships with. */
	public static boolean isRoleNotDefault(String roleName)
	{
		if (roleName == null)
			return true;
		for (String r : DEFAULT_ROLES)
		{
			if (r.equalsIgnoreCase(roleName.trim()))
				return false;
		}
		return true;
	}

	public String getRoleName()
	{
		return roleName;
	}

	public boolean hasAllComponentAccess()
	{
		return allComponents;
	}

	public long getAdminPerm()
	{
		return adminPerm;
	}

	public long getReporterPerm()
	{
		return reporterPerm;
	}

	public boolean hasMonitorAccess()
	{
		return monitorPerm != 0;
	}

	/** Whether the role holds any of the configuration permissions in mask. */
	public boolean hasAnyConfigRole(long mask)
	{
		return (configPerm & mask) != 0;
	}

	/** The monitor mask, for EgUserPermission. */
	long getMonitorPerm()
	{
		return monitorPerm;
	}

	/** The configuration mask, for EgUserPermission. */
	long getConfigPerm()
	{
		return configPerm;
	}
}
