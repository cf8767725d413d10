package com.eg;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Remote control of agents, from eg_controls.ini:
 * <pre>
 * [CONTROL_DEFAULTS]  TimeOut=seconds
 * [CURRENT_CONTROLS]  agent=false while the agent is under control, true while a control waits
 * [agent]             the settings of a control of that agent
 * </pre>
 */
public class EgControlInfo
{
	static final String CURRENT_CONTROLS = "CURRENT_CONTROLS";

	private final String whoami;
	private final IniFile controlsIni;

	public EgControlInfo(String whoami)
	{
		this.whoami = whoami;
		this.controlsIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_controls.ini");
	}

	public String getValue(String subject, String variable)
	{
		return controlsIni.getValue(subject, variable);
	}

	/** The control state of an agent ("true" or "false"); null when it has none. */
	public String getCurrentControl(String agent)
	{
		return controlsIni.getValue(CURRENT_CONTROLS, agent);
	}

	/** Removes the agent's control state and saves the file. */
	public void deleteCurrentControl(String agent)
	{
		IniFile file = EgConfigFilesSync.getInstance(controlsIni.getPath());
		try
		{
			file.deleteValue(CURRENT_CONTROLS, agent);
			file.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(file);
		}
		controlsIni.loadFile(false);
	}

	/** Removes the agent's section and saves the file. */
	public void deleteSubject(String agent)
	{
		IniFile file = EgConfigFilesSync.getInstance(controlsIni.getPath());
		try
		{
			if (file.deleteSubject(agent))
				file.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(file);
		}
		controlsIni.loadFile(false);
	}

	/** The nick names of the components at that address (eg_discover.ini), managed or not. */
	public ArrayList getAllNamesOf(String address)
	{
		ArrayList names = new ArrayList();
		Hashtable nickIp = new EgDiscInfo(whoami).getAllNicksIpMap();
		for (Enumeration e = nickIp.keys(); e.hasMoreElements();)
		{
			Object nick = e.nextElement();
			if (address != null && address.equals(nickIp.get(nick)))
				names.add(nick);
		}
		return names;
	}
}
