package com.eg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * The Office 365 users licence (EgInstallInfo.isO365UsersLicense, allowedO365Users, set by
 * EgDbServlet from the licence). The users are the distinct users that the tests of the Office 365
 * types (eg_userlicense.ini [O365_TYPES]) listed in the last day. Violations are noted in
 * manager/logs/o365users_log.
 */
public class EgMsUsersInfo extends EgUserLicenseInfo
{
	String getTypesSection() { return "O365_TYPES"; }

	boolean isLicensed() { return EgInstallInfo.isO365UsersLicense; }

	long getAllowed() { return EgInstallInfo.allowedO365Users; }

	int getAllowanceToken() { return 6; }

	String getLogName() { return "o365users_log"; }

	String getWhat() { return "Office 365 users"; }

	int countUsed(Set components)
	{
		return countDistinctUsers(getAllTests(), components, System.currentTimeMillis() - EgConfigInfo.msecPerDay);
	}

	public ArrayList getMsTypes()
	{
		return getTypes();
	}

	/** Office 365 type -> the test that lists its users. */
	public Hashtable getO365TypesAndTests()
	{
		return getTypesAndFirstTests();
	}

	public boolean isMsUserViolationOccured()
	{
		return checkViolation(null);
	}

	public ArrayList getO365UserviolationCount(String ou)
	{
		return violationCount(ou);
	}

	public Object getO365UsersUsedCountForGivenUser(String user)
	{
		return Integer.valueOf(getUsed(user));
	}

	/** The organisation's warning: "msUsersMsgOne" when it is over now, "msUsersMsgTwo" when it was in the window; empty otherwise. */
	public Map getO365AlertForMgrLicenseViolationMsg(String ou)
	{
		return ouWarning(ou, "msUsersMsgOne", "msUsersMsgTwo");
	}

	/** At the start: the Office 365 tests an upgrade left waiting are enabled (see EgUserLicenseInfo). */
	public void updateAutoUpgradeIniForO365()
	{
		enableLicensedNewTests();
	}
}
