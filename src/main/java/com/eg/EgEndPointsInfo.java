package com.eg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The EUC end-point licence (EgInstallInfo.isEUCEndPointsLicense, allowedEndPointUsersCount, set by
 * EgDbServlet from the licence). The end points are the managed components of the end-point types
 * of eg_userlicense.ini [EUC_ENDPOINT_TYPES] (each with the test that monitors it). Violations are
 * noted in manager/logs/endpoints_log, where EgEndPointsThread writes its hourly counts too.
 */
public class EgEndPointsInfo extends EgUserLicenseInfo
{
	String getTypesSection() { return "EUC_ENDPOINT_TYPES"; }

	boolean isLicensed() { return EgInstallInfo.isEUCEndPointsLicense; }

	long getAllowed() { return EgInstallInfo.allowedEndPointUsersCount; }

	int getAllowanceToken() { return 5; }

	String getLogName() { return "endpoints_log"; }

	String getWhat() { return "end points"; }

	int countUsed(Set components)
	{
		return countComponents(new Vector(new EgDiscInfo("manager").getAllApps()), getTypes(), components);
	}

	public ArrayList getEUCEndPointTypes()
	{
		return getTypes();
	}

	/** End-point type -> the test that monitors it. */
	public Hashtable getEUCEEndPointTypesAndTests()
	{
		return getTypesAndFirstTests();
	}

	public boolean isEUCUsersViolationOccured()
	{
		return checkViolation(null);
	}

	public ArrayList getUserviolationCount(String ou)
	{
		return violationCount(ou);
	}

	public Object getEndPointsUsedCountForGivenUser(String user)
	{
		return Integer.valueOf(getUsed(user));
	}

	/** The organisation's warning: "endPointMsgOne" when it is over now, "endPointMsgTwo" when it was in the window; empty otherwise. */
	public Map getEndPointsCertAlertForMgrWarningMsg(String ou)
	{
		return ouWarning(ou, "endPointMsgOne", "endPointMsgTwo");
	}

	/** At the start: the end-point tests an upgrade left waiting are enabled (see EgUserLicenseInfo). */
	public void updateAutoUpgradeIniForEUC()
	{
		enableLicensedNewTests();
	}
}
