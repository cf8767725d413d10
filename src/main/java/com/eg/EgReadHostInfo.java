package com.eg;

/**
 * Where this manager answers: eg_specs.ini [SETTINGS] EG_SERVER, EG_PORT and EG_SSL.
 */
public class EgReadHostInfo
{
	/**
	 * {host, port, "1" when the manager runs on https else "0"}.
	 */
	public String[] getHostInfo()
	{
		IniFile specs = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egSpecsConfigFile);
		String host = specs.getValue("SETTINGS", "EG_SERVER");
		String port = specs.getValue("SETTINGS", "EG_PORT");
		return new String[] { host == null ? null : host.trim(), port == null ? null : port.trim(),
				EgInstallInfo.isSSL() ? "1" : "0" };
	}
}
