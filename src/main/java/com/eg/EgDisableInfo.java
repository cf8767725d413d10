package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;

/**
 * Tests disabled for components, from eg_disable.ini. One section per component type:
 * <pre>
 * [ComponentType]   x:host:port[:sid]=Test,Test,...
 * [Deleted_Servers] components deleted by the user
 * </pre>
 */
public class EgDisableInfo
{
	private final IniFile disableIni;

	public EgDisableInfo(String whoami)
	{
		this.disableIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_disable.ini");
	}

	/** The tests disabled for the component of that nick name, in any type section. */
	public String[] getTestsForDefaultServer(String nick)
	{
		ArrayList tests = new ArrayList();
		String[] subjects = disableIni.getSubjects();
		for (int s = 0; s < subjects.length; s++)
		{
			if (subjects[s].equals("Deleted_Servers"))
				continue;
			String[] vars = disableIni.getVariables(subjects[s]);
			for (int i = 0; vars != null && i < vars.length; i++)
			{
				String[] parts = vars[i].split(":");
				if (parts.length < 3 || !parts[1].equals(nick))
					continue;
				String[] t = StringUtils.getTrimmedTokens(disableIni.getValue(subjects[s], vars[i]), ",");
				for (int j = 0; t != null && j < t.length; j++)
					if (!tests.contains(t[j]))
						tests.add(t[j]);
			}
		}
		return (String[]) tests.toArray(new String[tests.size()]);
	}
}
