package com.eg;

import java.util.ArrayList;

/**
 * The password profiles of the monitored components (eg_pwdprofile.ini): a section per
 * component, named "type:host:port" or "type#^#host:port", holding the credentials its tests use.
 */
public class EgPwdProfile
{
	/** Takes out the sections of the components ("type:host:port" each) when they are deleted. */
	public void removeSpecificCompsDetails(ArrayList comps)
	{
		if (comps == null || comps.isEmpty())
			return;
		IniFile ini = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_pwdprofile.ini");
		try
		{
			String[] sections = ini.getSubjects();
			if (sections == null)
				return;
			boolean changed = false;
			for (Object o : comps)
			{
				String comp = o.toString();
				int colon = comp.indexOf(':');
				String other = colon > -1 ? comp.substring(0, colon) + "#^#" + comp.substring(colon + 1) : comp;
				for (String s : sections)
				{
					if (s.equals(comp) || s.equals(other))
						changed |= ini.deleteSubject(s);
				}
			}
			if (changed)
				ini.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(ini);
		}
	}
}
