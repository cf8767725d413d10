package com.eg;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The manager's service settings, from eg_services.ini. Most are keys of [MISC_ARGS]; a flag is
 * on when its value is "true" or "yes" (any case). The other sections read here:
 * <pre>
 * [EXEC]                   ExecuteTrendAsProcess, ExecuteThresholdAsProcess, ExecuteMailAsProcess,
 *                          ExecutePD4MLAsProcess   run the job in a separate process
 * [OAUTH2_DETAILS]         AuthenticationType (OAuth2 turns it on), oauthUser, clientId, clientSecret, tenantId
 * [DISCOVERY_SERVERS]      ComponentType=true      the types discovery looks for
 * [EXCLUDE_INFO_ALERT_STRINGS]  Test=info,...     descriptors left out of a test's alert text
 * </pre>
 */
public class EgServicesInfo
{
	static final String MISC_ARGS = "MISC_ARGS";
	static final String EXEC = "EXEC";
	static final String OAUTH2_DETAILS = "OAUTH2_DETAILS";
	static final String DISCOVERY_SERVERS = "DISCOVERY_SERVERS";
	static final String EXCLUDE_INFO_ALERT_STRINGS = "EXCLUDE_INFO_ALERT_STRINGS";

	private final String path;
	private IniFile servicesIni;

	public EgServicesInfo(String whoami)
	{
		this.path = EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_services.ini";
		this.servicesIni = new IniFile(path);
	}

	/** Reads the file again when it changed since it was read. */
	public void checkForUpdate()
	{
		servicesIni.loadFile(false);
	}

	public String getValue(String subject, String variable)
	{
		return servicesIni.getValue(subject, variable);
	}

	/** As getValue(subject, variable); with ignoreCase a key differing only in case is found too. */
	public String getValue(String subject, String variable, boolean ignoreCase)
	{
		return servicesIni.getValue(subject, variable, ignoreCase);
	}

	/** The keys of a section; for an unknown section an empty array when emptyIfMissing, else null. */
	public String[] getVariables(String subject, boolean emptyIfMissing)
	{
		String[] vars = servicesIni.getVariables(subject);
		if (vars == null && emptyIfMissing)
			return new String[0];
		return vars;
	}

	private String misc(String key)
	{
		String value = servicesIni.getValue(MISC_ARGS, key);
		return value == null ? null : value.trim();
	}

	private boolean flag(String subject, String key, boolean dflt)
	{
		String value = servicesIni.getValue(subject, key);
		if (value == null || value.trim().length() == 0)
			return dflt;
		value = value.trim();
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes");
	}

	private boolean miscFlag(String key, boolean dflt)
	{
		return flag(MISC_ARGS, key, dflt);
	}

	private long miscLong(String key, long dflt)
	{
		try
		{
			String value = misc(key);
			return value == null || value.length() == 0 ? dflt : Long.parseLong(value);
		}
		catch (NumberFormatException e)
		{
			return dflt;
		}
	}

	/** Whether the text is an IPv4 address (four numbers 0-255) or an IPv6 address (hex groups and colons). */
	public boolean isIP(String text)
	{
		if (text == null)
			return false;
		text = text.trim();
		if (text.indexOf(':') >= 0)
		{
			if (!text.matches("[0-9A-Fa-f:.]+") || text.indexOf(":::") >= 0)
				return false;
			return text.split(":", -1).length >= 3;
		}
		String[] parts = text.split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (int i = 0; i < parts.length; i++)
		{
			if (!parts[i].matches("[0-9]{1,3}") || Integer.parseInt(parts[i]) > 255)
				return false;
		}
		return true;
	}

	public String getManagerOs() { return misc("ManagerOS"); }

	public boolean authenticateAgents() { return miscFlag("AuthenticateAgents", false); }

	/** Whether an agent's address and name are checked against each other automatically. */
	public boolean autoIpNameCheck() { return miscFlag("AutoIpNameCheck", false); }

	/** As autoIpNameCheck(), with dflt when the key is not set. */
	public boolean autoIpNameCheck(boolean dflt) { return miscFlag("AutoIpNameCheck", dflt); }

	public boolean doDupIpCheck() { return miscFlag("DupIpCheck", false); }

	public boolean getAgentNotRunningAlerts() { return miscFlag("AgentNotRunningAlerts", false); }

	public String isAlarmLogEnabled() { return misc("AlarmLogEnabled"); }

	public String getAlarmLogFormat() { return misc("AlarmLogFormat"); }

	public String getAlarmLogMaxFiles() { return misc("AlarmLogMaxFiles"); }

	public String getAlarmLogSeparator() { return misc("AlarmLogSeparator"); }

	/** Milliseconds between reads of the alarm log settings; 0 when not set. */
	public long getAlarmLogSettingRefresh() { return miscLong("AlarmLogSettingRefresh", 0L); }

	/** Descriptors left out of the alert text, in the order of getAllExcludeInfoAlertStringsVariables. */
	public Vector getAllExcludeInfoAlertStringsValues()
	{
		return servicesIni.getAllValues(EXCLUDE_INFO_ALERT_STRINGS);
	}

	/** Tests whose alert text leaves some descriptors out. */
	public List getAllExcludeInfoAlertStringsVariables()
	{
		String[] vars = servicesIni.getVariables(EXCLUDE_INFO_ALERT_STRINGS);
		return vars == null ? new ArrayList() : new ArrayList(Arrays.asList(vars));
	}

	/** Whether trend reports show averages (true) or sums; dflt when not set. */
	public boolean getAvgSumTrends(boolean dflt) { return miscFlag("AvgSumTrends", dflt); }

	public boolean getDefaultAutoUpgrade() { return miscFlag("DefaultAutoUpgrade", false); }

	/** The component types selected for discovery ([DISCOVERY_SERVERS] keys set to true). */
	public Vector getDiscoveryServers()
	{
		Vector types = new Vector();
		String[] vars = servicesIni.getVariables(DISCOVERY_SERVERS);
		if (vars != null)
			for (int i = 0; i < vars.length; i++)
				if (flag(DISCOVERY_SERVERS, vars[i], false))
					types.add(vars[i]);
		return types;
	}

	public String getDiscoveryType() { return misc("DiscoveryType"); }

	public String getGeoLocationBy() { return misc("GeoLocationBy"); }

	public String getMailHostAdds() { return misc("MailHost"); }

	public String getMailHostPort() { return misc("MailPort"); }

	public String getMailHostProtocol() { return misc("MailHostProtocol"); }

	public String getMonitorMailAdds() { return misc("MailReceiver"); }

	public String getMonitorMailUser() { return misc("MailUser"); }

	/** The mail server password; MailPasswd is stored encrypted (EgCrypt) and given back in clear. */
	public String getMonitorMailPasswd()
	{
		String stored = misc("MailPasswd");
		return stored == null || stored.length() == 0 ? stored : EgCrypt.decrypt(stored);
	}

	public boolean sendAgentManagerStatusToMultipleUsers() { return miscFlag("SendAgentManagerStatusToMultipleUsers", false); }

	public String getMailIDstoSendAgentManagertatus() { return misc("MailIDsForAgentManagerStatus"); }

	/** Whether mail is sent with OAuth2 ([OAUTH2_DETAILS] AuthenticationType=OAuth2). */
	public boolean getOauthValid()
	{
		String type = servicesIni.getValue(OAUTH2_DETAILS, "AuthenticationType");
		return type != null && type.trim().equalsIgnoreCase("OAuth2");
	}

	/** {user, client id, client secret, tenant id}; empty when any is missing. */
	public ArrayList getOauthParams()
	{
		ArrayList params = new ArrayList();
		String[] keys = {"oauthUser", "clientId", "clientSecret", "tenantId"};
		for (int i = 0; i < keys.length; i++)
		{
			String value = servicesIni.getValue(OAUTH2_DETAILS, keys[i]);
			if (value == null || value.trim().length() == 0)
				return new ArrayList();
			params.add(value.trim());
		}
		return params;
	}

	/** The name of the report (test) whose data is fetched whole, as set; null when not set. */
	public String getSelectAllData() { return misc("SelectAllData"); }

	/** The number of threshold manager threads, 1 when not set. */
	public long getThresholdMgrThreads() { return Math.max(1L, miscLong("ThresholdMgrThreads", 1L)); }

	/** The number of trend manager threads, 1 when not set. */
	public long getTrendMgrThreads() { return Math.max(1L, miscLong("TrendMgrThreads", 1L)); }

	public String getUniqueDiscTargets() { return misc("UniqueDiscTargets"); }

	public String getVcDiscoverMem() { return misc("VcDiscoverMem"); }

	public boolean isAuditlogEnabled() { return miscFlag("AuditLog", false); }

	public boolean isAutoDiscoverChild() { return miscFlag("AutoDiscoverChild", false); }

	public boolean isBillingDataEnabled() { return miscFlag("BillingData", false); }

	public boolean isCapacityReportEnabled() { return miscFlag("CapacityReport", false); }

	/** Whether agents get their addresses by DHCP, so components are known by name, not address. */
	public boolean isDHCPEnvironment() { return miscFlag("DHCPEnvironment", false); }

	public boolean isEncryptionRequired() { return miscFlag("EncryptionRequired", false); }

	public boolean isInternalAgentCertEnabled() { return miscFlag("InternalAgentCert", false); }

	public boolean isNeedFullyQualifiedHostName() { return miscFlag("FullyQualifiedHostName", false); }

	public boolean isNeedTocheckRptName() { return miscFlag("CheckRptName", false); }

	public boolean isWyseReportEnabled() { return miscFlag("WyseReport", false); }

	public boolean matchDiscoveredComponents() { return miscFlag("MatchDiscoveredComponents", false); }

	public boolean needToUpdateComponentHistory() { return miscFlag("UpdateComponentHistory", false); }

	public boolean isMailExec() { return flag(EXEC, "ExecuteMailAsProcess", false); }

	public boolean isPD4MLExec() { return flag(EXEC, "ExecutePD4MLAsProcess", false); }

	public boolean isThresholdExec() { return flag(EXEC, "ExecuteThresholdAsProcess", false); }

	public boolean isTrendExec() { return flag(EXEC, "ExecuteTrendAsProcess", false); }
}
