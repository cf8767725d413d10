package com.eg;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Which discovered hosts automatic management takes (EgDiscoveryManager, with eg_services.ini
 * [MISC_ARGS] Automanage on): a host matching the discovery pattern is kept as a pending
 * component for automatic management, any other is written as a new, unmanaged one. The
 * patterns are eg_services.ini [MISC_ARGS] DiscoveryLicensePattern, host names separated by ","
 * with "*" for any characters and "?" for one, matched ignoring case; without the setting every
 * host matches.
 */
public class DiscoveryLicenseController
{
	private List patterns = null;

	public DiscoveryLicenseController()
	{
		String value = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egServicesConfigFile).getValue("MISC_ARGS",
				"DiscoveryLicensePattern");
		if (value != null && value.trim().length() > 0)
			patterns = compile(value);
	}

	static List compile(String value)
	{
		List list = new ArrayList();
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens())
		{
			String p = st.nextToken().trim();
			if (p.length() == 0)
				continue;
			StringBuilder re = new StringBuilder();
			for (char c : p.toCharArray())
			{
				if (c == '*')
					re.append(".*");
				else if (c == '?')
					re.append('.');
				else
					re.append(Pattern.quote(String.valueOf(c)));
			}
			list.add(Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE));
		}
		return list;
	}

	public boolean isHostMatchesDiscoveryPatten(String host)
	{
		if (patterns == null)
			return true;
		if (host == null)
			return false;
		for (int i = 0; i < patterns.size(); i++)
			if (((Pattern) patterns.get(i)).matcher(host.trim()).matches())
				return true;
		return false;
	}
}
