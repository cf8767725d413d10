package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How the tests run and are shown, from eg_tests.ini:
 * <pre>
 * [AGENT_SETTINGS]          RemoteAgentPort=n, SpaceInDescriptor=true|false,
 *                           ExternalAgentRunsAllAggTests=true|false, EncryptUsingAES=true|false
 * [ALLOW_NEGATIVE_VALUES]   Test:Measure=true, or Test=true for every measure of the test
 * [DISABLED_TREND_TESTS]    Test=true     tests whose data is not summarised into trends
 * [CAPACITY_TESTS]          Test=true     tests the capacity reports use
 * [GLOBAL_THRESHOLDS]       Test=true     tests whose thresholds hold for every component
 * [DEFAULT_DD_ENABLED_TYPES] ComponentType=true   types with detailed diagnosis on by default
 * [EXCLUDE_APPLICATIONS]    DesktopOSProcesses=process,...   left out of the application reports
 * </pre>
 */
public class EgTesterInfo
{
	static final String AGENT_SETTINGS = "AGENT_SETTINGS";

	private final IniFile testsIni;

	public EgTesterInfo(String whoami)
	{
		this.testsIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_tests.ini");
	}

	private boolean isTrue(String subject, String key)
	{
		String v = key == null ? null : testsIni.getValue(subject, key);
		return v != null && v.trim().equalsIgnoreCase("true");
	}

	/** The keys of a section that are set to true. */
	private ArrayList trueKeys(String subject)
	{
		ArrayList keys = new ArrayList();
		String[] vars = testsIni.getVariables(subject);
		if (vars != null)
			for (int i = 0; i < vars.length; i++)
				if (isTrue(subject, vars[i]))
					keys.add(vars[i]);
		return keys;
	}

	public boolean getAllowNegativeValues(String testName, String measure)
	{
		return isTrue("ALLOW_NEGATIVE_VALUES", testName + ":" + measure) || isTrue("ALLOW_NEGATIVE_VALUES", testName);
	}

	public ArrayList getDisabledTrendTests()
	{
		return trueKeys("DISABLED_TREND_TESTS");
	}

	public List getEnabledCapacityTests()
	{
		return trueKeys("CAPACITY_TESTS");
	}

	public ArrayList getGlobalThresholds()
	{
		return trueKeys("GLOBAL_THRESHOLDS");
	}

	public ArrayList DefaultDDEnabledTypes()
	{
		return trueKeys("DEFAULT_DD_ENABLED_TYPES");
	}

	public ArrayList getExcludedApps()
	{
		String[] apps = StringUtils.getTrimmedTokens(testsIni.getValue("EXCLUDE_APPLICATIONS", "DesktopOSProcesses"), ",");
		return apps == null ? new ArrayList() : new ArrayList(Arrays.asList(apps));
	}

	/** The port remote agents listen on; 7077 when not set. */
	public int getRemoteAgentPort()
	{
		try
		{
			String port = testsIni.getValue(AGENT_SETTINGS, "RemoteAgentPort");
			return port == null || port.trim().length() == 0 ? 7077 : Integer.parseInt(port.trim());
		}
		catch (NumberFormatException e)
		{
			return 7077;
		}
	}

	/** Whether descriptors may hold spaces (else they are written with underscores). */
	public boolean getSpaceInDescriptor()
	{
		return isTrue(AGENT_SETTINGS, "SpaceInDescriptor");
	}

	/** Whether the external agent, not the manager, runs every aggregate test. */
	public boolean externalAgentRunsAllAggTests()
	{
		return isTrue(AGENT_SETTINGS, "ExternalAgentRunsAllAggTests");
	}

	/** Sets the form EgCrypt.encrypt writes: AES unless EncryptUsingAES is false. */
	public void getEncryptUsingAES()
	{
		String v = testsIni.getValue(AGENT_SETTINGS, "EncryptUsingAES");
		EgCrypt.setCryptMode(v != null && v.trim().equalsIgnoreCase("false") ? 0 : 1);
	}
}
