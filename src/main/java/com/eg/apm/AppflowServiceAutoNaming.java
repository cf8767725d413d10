package com.eg.apm;

import com.eg.IniFile;
import com.eg.apm.commands.AppflowUtils;

import java.util.ArrayList;

/**
 * Names the applications that APM discovery reports, in the application-flow settings file
 * (AppflowUtils.EG_APM_APPFLOW_FILE_FULL_PATH). Each discovered application is a list
 * [name, port, type, isApplication, container id, group]; its group is its application (service)
 * name. With automatic application naming (eg_apm.ini [APM_DISCOVERY]
 * Auto_App_Name_Creation_For_Apm) each application gets its name in [APPFLOW_APP_NAMES]
 * "type:name:port=group"; with automatic service creation (Auto_Service_Creation_For_Apm) each
 * group lists its applications in [APPFLOW_SERVICES] "group=type:name:port,...". The groups of
 * deleted applications lose their entry.
 */
public class AppflowServiceAutoNaming
{
	static final String APP_NAMES = "APPFLOW_APP_NAMES";

	static final String SERVICES = "APPFLOW_SERVICES";

	private static final String loggerPrefix = "[AppflowServiceAutoNaming]";

	public AppflowServiceAutoNaming()
	{
	}

	public void processServiceNamesAndAppflowNames(ArrayList discoveredApps, ArrayList deletedGroups)
	{
		EgApmConfigManager config = EgApmConfigManager.getInstance();
		boolean services = config.isAutoServiceCreationEnabled();
		boolean appNames = config.isAutoAppNameCreationEnabled();
		IniFile ini = EgApmManagerFilesSync.getInstance(AppflowUtils.EG_APM_APPFLOW_FILE_FULL_PATH);
		try
		{
			if (deletedGroups != null && services)
			{
				for (int i = 0; i < deletedGroups.size(); i++)
				{
					Object group = deletedGroups.get(i);
					if (group != null)
						ini.deleteValue(SERVICES, group.toString());
				}
			}
			for (int i = 0; discoveredApps != null && i < discoveredApps.size(); i++)
			{
				if (!(discoveredApps.get(i) instanceof ArrayList))
					continue;
				ArrayList app = (ArrayList) discoveredApps.get(i);
				if (app.size() < 6 || app.get(5) == null || app.get(5).toString().length() == 0)
					continue;
				String component = app.get(2) + ":" + app.get(0) + ":" + app.get(1);
				String group = app.get(5).toString();
				if (appNames)
					ini.setValue(APP_NAMES, component, group);
				if (services)
					AppflowUtils.detailsWriter(AppflowUtils.isDetailsAvailable(ini, group, SERVICES), ini, group,
							component, SERVICES, false);
				APMManagerUtils.discoveryLogger.debug("{} {} named {}", loggerPrefix, component, group);
			}
			ini.saveFile();
		}
		finally
		{
			EgApmManagerFilesSync.releaseInstance(ini);
		}
	}
}
