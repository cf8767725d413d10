package com.eg.apm.action;

import com.eg.apm.APMAction;
import com.eg.apm.EgApmConfigData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A Java profiler asks for its business-transaction (BTM) settings. The action data names the
 * agent ("agentIP": the settings of all its components) or the components ("components": a list
 * of component details), and "isAgentFirstTime" (Boolean) whether all settings are wanted (first
 * start) or only those changed since the last call. The answer is EgApmConfigData's map.
 */
public class JavaBTMConfigsDownloadAction extends APMAction
{
	public JavaBTMConfigsDownloadAction()
	{
	}

	public HashMap process()
	{
		HashMap data = getActionDataObject();
		if (data == null)
			return null;
		boolean firstTime = Boolean.TRUE.equals(data.get("isAgentFirstTime"));
		Object components = data.get("components");
		if (components instanceof ArrayList)
			return EgApmConfigData.getInstance().getDataByComponent((ArrayList) components, firstTime);
		Object agentIP = data.get("agentIP");
		if (agentIP != null)
			return EgApmConfigData.getInstance().getDataByAgentIP(agentIP.toString(), firstTime);
		return null;
	}

	public String getActionName()
	{
		return "JavaBTMConfigsDownloadAction";
	}
}
