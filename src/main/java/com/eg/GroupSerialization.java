package com.eg;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * The directory groups of a domain as last read from it, kept serialized in the manager's temp
 * folder (manager/tomcat/temp/eGADGroups_&lt;domain&gt;.txt): a list whose third entry is the list
 * of the groups' names (AddUserValidator checks a domain group user against it).
 */
public class GroupSerialization
{
	/** The kept list of the domain (its eg_authenticate.ini section name); null when none is kept. */
	public ArrayList getADGroups(String domain)
	{
		File f = new File(EgInstallInfo.getInstallDir() + "/manager/tomcat/temp/eGADGroups_" + domain + ".txt");
		if (!f.exists())
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f)))
		{
			// lists of names only
			in.setObjectInputFilter(java.io.ObjectInputFilter.Config.createFilter("java.util.*;java.lang.*;!*"));
			return (ArrayList) in.readObject();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
