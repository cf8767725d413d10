package com.eg;

import java.util.ArrayList;
import java.util.Set;

/**
 * The user-based licence: a licence of concurrent users or of named users (EgDbServlet sets
 * EgInstallInfo.isconcurrentUserLicense / isnamedUserLicense and their allowances from the
 * licence; without one neither is set and nothing here is licensed). The users are those that the
 * user-based component types' tests (eg_userlicense.ini [USER_BASED_TYPES]) list: concurrent
 * users are the distinct users seen in the last hour, named users those seen in the last 90 days.
 * Violations are noted in manager/logs/userlicense_log (see EgUserLicenseInfo).
 */
public class EgUsersInfo extends EgUserLicenseInfo
{
	/** The days over which named users are counted. */
	static final int NAMED_USERS_DAYS = 90;

	String getTypesSection() { return "USER_BASED_TYPES"; }

	boolean isLicensed() { return isUserBasedLicense(); }

	long getAllowed() { return EgInstallInfo.isnamedUserLicense ? EgInstallInfo.allowedNamedUsers : EgInstallInfo.allowedConcUsers; }

	int getAllowanceToken() { return 3; }

	String getLogName() { return "userlicense_log"; }

	String getWhat() { return EgInstallInfo.isnamedUserLicense ? "named users" : "concurrent users"; }

	int countUsed(Set components)
	{
		return countUsed(components, System.currentTimeMillis());
	}

	int countUsed(Set components, long now)
	{
		long since = EgInstallInfo.isnamedUserLicense ? now - NAMED_USERS_DAYS * EgConfigInfo.msecPerDay : now - EgConfigInfo.msecPerHour;
		return countDistinctUsers(getAllTests(), components, since);
	}

	/** Whether the licence counts users (concurrent or named). */
	public boolean isUserBasedLicense()
	{
		return EgInstallInfo.isconcurrentUserLicense || EgInstallInfo.isnamedUserLicense;
	}

	/** The component types whose users the licence counts. */
	public ArrayList getAllUserBasedCompTypes()
	{
		return getTypes();
	}

	/** The tests that count the users of that type (a new list the caller may add to). */
	public ArrayList getUserBasedTests(String componentType)
	{
		ArrayList tests = getTypesAndTests().get(componentType);
		return tests == null ? new ArrayList() : new ArrayList(tests);
	}

	/** Whether external agents on hosts of user-based types are left out of the premium count (eg_userlicense.ini [SETTINGS] ExtCheck). */
	public boolean isExtCheck()
	{
		String s = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/" + TYPES_FILE).getValue("SETTINGS", "ExtCheck");
		return s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("yes"));
	}

	/** Whether the manager's users are over the licence now (noted as a violation when they are). */
	public boolean isUserViolationOccured()
	{
		return checkViolation(null);
	}

	/** [violation days in the window, over its allowance now] for the organisation. */
	public ArrayList getUserBasedviolationCount(String ou)
	{
		return violationCount(ou);
	}

	/** The users of the organisation's components now. */
	public Object getConcurrentOrNamedUsersUsedCountForGivenUser(String user)
	{
		return Integer.valueOf(getUsed(user));
	}

	public String getUserAlertMessage2()
	{
		return getOUAlertMessage2();
	}

	public String getUserAlertMessage(int window, int violations)
	{
		return getOUAlertMessage(window, violations);
	}

	/** At the start: the user-counting tests an upgrade left waiting are enabled (see EgUserLicenseInfo). */
	public void updateUpgradeIni()
	{
		enableLicensedNewTests();
	}
}
