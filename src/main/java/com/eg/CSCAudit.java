/*
 * Collects licence limits and usage counts into a new table, then saves them. doProcess makes that
 * table the current audit first and then writes its keys in sorted order, so getAudit returns
 * whatever the last doProcess collected, or an empty table before any run.
 */
package com.eg;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * The licence audit sent with the licence mails (EgLicenseMail): what the licence allows and what
 * the manager uses. doProcess() takes the figures and writes them to manager/config/AuditInfo.dat
 * (EgLicenseMail.CSCAuditInfo, zipped and attached to the mail) as lines "key=value";
 * getAudit() gives them as a Hashtable (serialised into the licence report).
 */
public class CSCAudit
{
	/**
	 * Replaced as a whole by each doProcess, never changed in place.
	 */
	private Hashtable audit = new Hashtable();

	String getAuditFile()
	{
		return EgInstallInfo.getInstallDir() + "/manager/config/AuditInfo.dat";
	}

	public void doProcess()
	{
		Hashtable a = new Hashtable();
		a.put("AuditTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		a.put("AllowedMonitors", String.valueOf(EgMemInfo.agents));
		a.put("AllowedBasicMonitors", String.valueOf(EgMemInfo.basicAgents));
		a.put("AllowedNetworkDevices", String.valueOf(EgMemInfo.networkDevices));
		a.put("AllowedApplications", String.valueOf(EgMemInfo.applications));
		a.put("AllowedTargets", String.valueOf(EgMemInfo.targets));
		a.put("AllowedMonitorUsers", String.valueOf(EgMemInfo.users));
		EgLicenseInfo lic = new EgLicenseInfo();
		a.put("ExternalAgents", String.valueOf(lic.getExternalAgents().size()));
		a.put("RemoteAgents", String.valueOf(lic.getRemoteAgents().size()));
		a.put("BasicAgents", String.valueOf(lic.getBasicAgents().size()));
		List managed = new EgDiscInfo("manager").getAllApps();
		// A null list from getAllApps counts as zero components.
		a.put("ManagedComponents", String.valueOf(managed == null ? 0 : managed.size()));
		EgUsersInfo users = new EgUsersInfo();
		// Figures for users appear only under a user-based licence. The key names depend on
		// whether the licence counts named or concurrent users, so only one of the two pairs is
		// written.
		if (users.isUserBasedLicense())
		{
			a.put(EgInstallInfo.isnamedUserLicense ? "AllowedNamedUsers" : "AllowedConcurrentUsers", String.valueOf(users.getAllowed()));
			a.put(EgInstallInfo.isnamedUserLicense ? "NamedUsers" : "ConcurrentUsers", String.valueOf(users.getUsed(null)));
		}
		if (EgInstallInfo.isEUCEndPointsLicense)
		{
			EgEndPointsInfo ep = new EgEndPointsInfo();
			a.put("AllowedEndPoints", String.valueOf(ep.getAllowed()));
			a.put("EndPoints", String.valueOf(ep.getUsed(null)));
		}
		if (EgInstallInfo.isO365UsersLicense)
		{
			EgMsUsersInfo ms = new EgMsUsersInfo();
			a.put("AllowedO365Users", String.valueOf(ms.getAllowed()));
			a.put("O365Users", String.valueOf(ms.getUsed(null)));
		}
		// The audit is set before the file is written, so getAudit still returns the figures when
		// the write fails.
		audit = a;
		// Hashtable keys come in no fixed order, so they are sorted to list the file
		// alphabetically.
		List keys = new ArrayList(a.keySet());
		Collections.sort(keys);
		try (PrintWriter out = new PrintWriter(new FileWriter(getAuditFile())))
		{
			for (Object k : keys)
				out.println(k + "=" + a.get(k));
		}
		catch (Exception e)
		{
			// A failed write is only logged; doProcess does not throw.
			new EgConfigInfo("manager").logToErrorFile("ERROR", "CSCAudit", "Cannot write " + getAuditFile() + ": " + e);
		}
	}

	public Object getAudit()
	{
		return audit;
	}
}
