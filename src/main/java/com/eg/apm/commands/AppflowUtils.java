package com.eg.apm.commands;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.apm.APMConstants;

/**
 * Reads and writes the application-flow settings file (eg_apmappflow.ini): which GUIDs belong to
 * which node (APM_GUID_MAPPING, APM_GUID_MAPPING_WITH_COMPONENT) and the order of the nodes
 * (APPFLOW_NODEORDER_MAPPING).
 */
public class AppflowUtils
{
	public static final String EG_APM_APPFLOW_FILE_FULL_PATH = EgInstallInfo.getInstallDir() + "/manager/config/eg_apmappflow.ini";

	private AppflowUtils()
	{
	}

	/** True when key already has a value under subject. */
	public static boolean isDetailsAvailable(IniFile ini, String key, String subject)
	{
		String value = ini.getValue(subject, key);
		return value != null && value.length() > 0;
	}

	/**
	 * Writes key=value under subject (the caller saves the file). A key that is new, or one whose
	 * value is to be replaced (overwrite), takes value; otherwise value is added to the key's
	 * comma-separated list unless the list has it already (a node may run several JVMs, each with
	 * its GUID).
	 */
	public static void detailsWriter(boolean available, IniFile ini, String key, String value, String subject, boolean overwrite)
	{
		if (!available || overwrite)
		{
			ini.setValue(subject, key, value);
			APMConstants.appFlowLogger.debug("[AppflowUtils] {}: {}={}", subject, key, value);
			return;
		}
		String old = ini.getValue(subject, key);
		String[] items = old.split(",");
		for (int i = 0; i < items.length; i++)
		{
			if (items[i].trim().equals(value))
				return;
		}
		ini.setValue(subject, key, old + "," + value);
		APMConstants.appFlowLogger.debug("[AppflowUtils] {}: {}={},{}", subject, key, old, value);
	}
}
