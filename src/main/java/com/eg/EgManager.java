package com.eg;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * One manager a super manager is configured for (eg_supermanager.ini [&lt;name&gt;]): its name and
 * the URLs it is reached at (MANAGER_DB_URL, several separated by "|").
 */
public class EgManager
{
	private String name;
	private ArrayList urls = new ArrayList();

	public EgManager(String name, String urlList)
	{
		this.name = name;
		if (urlList != null)
		{
			StringTokenizer st = new StringTokenizer(urlList, "|");
			while (st.hasMoreTokens())
			{
				String url = st.nextToken().trim();
				if (url.length() > 0)
					urls.add(url);
			}
		}
	}

	public String getName()
	{
		return name;
	}

	/** The manager's URLs, first the one to try first. */
	public ArrayList getURLs()
	{
		return new ArrayList(urls);
	}
}
