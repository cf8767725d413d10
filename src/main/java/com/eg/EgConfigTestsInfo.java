package com.eg;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the configuration-management reports, from eg_configtests.ini:
 * <pre>
 * [CONFIGURATION_CHANGE]   TopN=n
 * [DYNAMIC_MEASURES_TEST]  Test=Measure,...
 * [OS_MAPPING]             os value=label shown for it
 * </pre>
 */
public class EgConfigTestsInfo
{
	private final IniFile configTestsIni;

	public EgConfigTestsInfo(String whoami)
	{
		this.configTestsIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_configtests.ini");
	}

	/** A value of a section; "" when it is missing. */
	public String getServerDisplayValue(String subject, String variable)
	{
		String value = configTestsIni.getValue(subject, variable);
		return value == null ? "" : value.trim();
	}

	/** Operating system value to its label. */
	public Map getOSMapping()
	{
		HashMap map = new HashMap();
		String[] vars = configTestsIni.getVariables("OS_MAPPING");
		for (int i = 0; vars != null && i < vars.length; i++)
			map.put(vars[i], configTestsIni.getValue("OS_MAPPING", vars[i]));
		return map;
	}
}
