package com.eg;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The licence's allowances, kept for the whole manager once the start has read the licence
 * (EgDbServlet.initialize: EgMemInfo.setInfo(new EgMemCheck())). -1 means no limit; before the
 * start, and without a valid licence, everything is 0.
 */
public class EgMemInfo
{
	/** All monitors. */
	public static int agents = 0;
	/** Basic monitors. */
	public static int basicAgents = 0;
	public static int networkDevices = 0;
	public static int applications = 0;
	/** Monitored targets. */
	public static int targets = 0;
	/** Monitor users. */
	public static int users = 0;
	public static boolean ddEnabled = false;
	public static boolean remoteEnabled = false;

	public static synchronized void setInfo(EgMemCheck check)
	{
		agents = check.getCount("Agents");
		basicAgents = check.getCount("BasicAgents");
		networkDevices = check.getCount("NetworkDevices");
		applications = check.getCount("Applications");
		targets = check.getCount("Targets");
		users = check.getCount("Users");
		ddEnabled = check.isDdEnabled();
		remoteEnabled = check.hasOption("RemoteAgents");

		ArrayList types = new ArrayList();
		String basic = check.getValue("BasicTypes");
		if (basic != null)
		{
			StringTokenizer st = new StringTokenizer(basic, ",");
			while (st.hasMoreTokens())
			{
				String type = st.nextToken().trim();
				if (type.length() > 0)
					types.add(type);
			}
		}
		EgInstallInfo.basicTypes = types;
	}
}
