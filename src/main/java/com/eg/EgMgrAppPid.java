package com.eg;

import java.util.Hashtable;

/**
 * The processes running on this machine, for the MBeans that count the manager's helper processes.
 */
public class EgMgrAppPid
{
	/**
	 * Process id (as text) to the process's command line (its command when the line is not
	 * available); processes whose command cannot be read are left out.
	 */
	public Hashtable execute()
	{
		Hashtable table = new Hashtable();
		ProcessHandle.allProcesses().forEach(p -> {
			ProcessHandle.Info info = p.info();
			String line = info.commandLine().orElse(info.command().orElse(null));
			if (line != null)
				table.put(String.valueOf(p.pid()), line);
		});
		return table;
	}
}
