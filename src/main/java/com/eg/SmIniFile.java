package com.eg;

import java.util.Vector;

/**
 * The super manager's book-keeping of the ini files its managers send (IniDataReceiverServlet).
 */
public class SmIniFile
{
	/** The files kept per manager; the others are the super manager's own and need no sync. */
	public static Vector specificIniList = new Vector();

	static
	{
		specificIniList.add("eg_group.ini");
		specificIniList.add("eg_topology.ini");
		specificIniList.add("eg_discover.ini");
		specificIniList.add("eg_runtime.ini");
	}

	/** "manager-file" entries for the files received from each manager. */
	public static Vector downloadedIniList = new Vector();

	/** Names of the files changed by a manager's upload, which the readers of those files reload. */
	public static Vector modifyIniList = new Vector();
}
