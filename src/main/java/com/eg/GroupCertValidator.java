package com.eg;

/**
 * The licence checks of one organisation (OU) of an enterprise manager: its allowances are its
 * entry of eg_usercompmapping.ini [Users_Allowed_Count] (encrypted
 * "total#basic#network#users#monitorUsers#euc#o365", -1 no limit; an organisation without an
 * entry has no limits of its own); its user-based users and their violations are kept as
 * EgUsersInfo keeps them for an organisation.
 */
public class GroupCertValidator
{
	/** Position of the monitor users' allowance in the entry. */
	static final int MONITOR_USERS = 4;

	private String ou;
	private EgUsersInfo usersInfo = new EgUsersInfo();

	public GroupCertValidator(String ou)
	{
		this.ou = ou;
	}

	/** The organisation's allowance of monitor users: -1 when it sets no limit. */
	long getAllowedMonitorUsers(String ouName)
	{
		String value = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini").getValue("Users_Allowed_Count", ouName);
		if (value == null || value.trim().length() == 0)
			return -1;
		String[] tokens = EgCrypt.decrypt(value.trim()).split("#");
		try
		{
			return tokens.length > MONITOR_USERS ? Long.parseLong(tokens[MONITOR_USERS].trim()) : -1;
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * Whether one more monitor user fits under the organisation ouName, for a user added to org
	 * (ouName or an organisation beneath it): 1 when it fits (or user, when given, is already one
	 * of its users, taking no new place), 0 when the organisation's monitor users are all taken.
	 */
	public int checkUser(String ouName, String org, String user)
	{
		long allowed = getAllowedMonitorUsers(ouName);
		if (allowed < 0)
			return 1;
		java.util.ArrayList users = new EgUuidInfo().getAllSubOrgsAndUsers(ouName);
		if (user != null && user.length() > 0 && users.contains(user))
			return 1;
		return users.size() < allowed ? 1 : 0;
	}

	/** Whether the organisation's users (user-based licence) are over its allowance now. */
	public boolean checkForUserViolation(String ouName)
	{
		return usersInfo.checkViolation(ouName == null ? ou : ouName);
	}

	/** The days with a violation of the organisation's user allowance among the last `days` days. */
	public int getNumberOfViolationForLast(String ouName, int days)
	{
		return usersInfo.violationsForLast(ouName == null ? ou : ouName, days, System.currentTimeMillis());
	}
}
