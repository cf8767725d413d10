package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

/**
 * Keeps the APM configuration files in step when a monitored component goes away: the settings
 * made for it in eg_apmconfig.ini (sections of settings, one key per component) and those still
 * waiting to be sent to its agent in eg_apmconfig_tosend.ini (one section per component).
 */
public class APMManagerConfigUtils
{
	private static final String apmConfigFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_apmconfig.ini";

	private static final String apmConfigToSendFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_apmconfig_tosend.ini";

	private static final String loggerPrefix = "[APMManagerConfigUtils]";

	private static APMManagerConfigUtils instance = null;

	private APMManagerConfigUtils()
	{
	}

	public static synchronized APMManagerConfigUtils getInstance()
	{
		if (instance == null)
			instance = new APMManagerConfigUtils();
		return instance;
	}

	/**
	 * action "delete_all" removes every setting kept for the component named component (its GUID or
	 * its details, as the keys of eg_apmconfig.ini hold it). With sendToAgent the removal is queued
	 * for the agent (each removed setting goes to the to-send file empty, with the time); without
	 * it the component's pending settings are dropped too. whoami names the caller ("manager").
	 */
	public void processApmConfigIni(String component, boolean sendToAgent, String action, String whoami)
	{
		if (component == null || component.length() == 0)
			return;
		if (!"delete_all".equalsIgnoreCase(action))
		{
			APMManagerUtils.apmLogger.warn("{} unknown action {} for {} ({})", loggerPrefix, action, component, whoami);
			return;
		}
		IniFile config = EgApmManagerFilesSync.getInstance(apmConfigFile);
		IniFile toSend = EgApmManagerFilesSync.getInstance(apmConfigToSendFile);
		try
		{
			String[] sections = config.getSubjects();
			for (int i = 0; i < sections.length; i++)
			{
				if (config.getValue(sections[i], component) == null)
					continue;
				config.deleteValue(sections[i], component);
				if (sendToAgent)
					toSend.setValue(component, sections[i], "");
			}
			if (sendToAgent)
				toSend.setValue(component, "currentTimeMillis", String.valueOf(System.currentTimeMillis() / 1000L));
			else
				toSend.deleteSubject(component);
			config.saveFile();
			toSend.saveFile();
			APMManagerUtils.apmLogger.debug("{} settings of {} removed ({})", loggerPrefix, component, whoami);
		}
		finally
		{
			EgApmManagerFilesSync.releaseInstance(toSend);
			EgApmManagerFilesSync.releaseInstance(config);
		}
	}
}
