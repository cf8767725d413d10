package com.eg;

/**
 * The manager side of the start. EgInit builds it once the manager is up: it reads the edition
 * (eg_services.ini [MISC_ARGS] eGMgrModel, "enterprise" when not set, e.g. "msp"), keeps it in
 * eGMgrModel and in the ini for the tools that read it there, and sets done. Until done the
 * agent-facing servlets answer "Not Ready" and the MBeans report nothing.
 */
public class EgMgrInit
{
	public static final String DEFAULT_MODEL = "enterprise";

	public static boolean done = false;
	public static String eGMgrModel = DEFAULT_MODEL;

	public EgMgrInit()
	{
		IniFile servIni = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egServicesConfigFile);
		try
		{
			String model = servIni.getValue("MISC_ARGS", "eGMgrModel");
			if (model == null || model.trim().length() == 0)
			{
				model = DEFAULT_MODEL;
				servIni.setValue("MISC_ARGS", "eGMgrModel", model);
				servIni.saveFile();
			}
			eGMgrModel = model.trim();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(servIni);
		}
		done = true;
	}
}
