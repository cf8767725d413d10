package com.eg;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps the preview of the automatically discovered topology: the links that agent discovery
 * writes to eg_autotopology.ini [Topo_Auto] (destination component = its source components,
 * separated by ","), read again whenever the file changes (checked every five minutes), as
 * preview: destination to the Vector of its sources. EgDbServlet starts it once.
 */
public class EgAutoTopologyPreview extends Thread
{
	public static final String SECTION = "Topo_Auto";

	public static Hashtable preview = new Hashtable();

	private String iniFile = EgConfigInfo.egMgrConfigDir + "eg_autotopology.ini";
	private long lastModified = -1;

	public EgAutoTopologyPreview()
	{
		setName("EgAutoTopologyPreview");
		setDaemon(true);
	}

	/** Reads the links again if the file changed since the last read; true when it did. */
	boolean refresh()
	{
		File f = new File(iniFile);
		long modified = f.exists() ? f.lastModified() : 0;
		if (modified == lastModified)
			return false;
		lastModified = modified;
		Hashtable links = new Hashtable();
		if (modified > 0)
		{
			IniFile ini = new IniFile(iniFile);
			String[] dests = ini.getVariables(SECTION);
			if (dests != null)
			{
				for (int i = 0; i < dests.length; i++)
				{
					Vector sources = new Vector();
					String value = ini.getValue(SECTION, dests[i]);
					if (value != null)
					{
						StringTokenizer st = new StringTokenizer(value, ",");
						while (st.hasMoreTokens())
						{
							String s = st.nextToken().trim();
							if (s.length() > 0 && !sources.contains(s))
								sources.add(s);
						}
					}
					links.put(dests[i], sources);
				}
			}
		}
		preview = links;
		return true;
	}

	public void run()
	{
		EgDbServlet.logToErrorFile("INFO", "EgAutoTopologyPreview", "Started");
		while (!EgConfigInfo.todie)
		{
			try
			{
				refresh();
			}
			catch (Exception e)
			{
				EgDbServlet.logToErrorFile("ERROR", "EgAutoTopologyPreview", "Cannot read " + iniFile + ": " + e);
			}
			try
			{
				Thread.sleep(5 * EgConfigInfo.msecPerMin);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
