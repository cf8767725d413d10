package com.eg;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * Reads the users of each configured domain (eg_authenticate.ini) from its directory and keeps
 * their details in ADUserDetails.ini, which the geo-location reports read (ErGeoDetailsBean): a
 * section per domain, a variable per user (sAMAccountName), the value the user's attributes in the
 * order of the format, joined by its separator, "-" for an attribute the user lacks.
 */
public class FetchUsersDetailsFromAD
{
	/** The format and separator ErGeoDetailsBean reads by default. */
	static final String FORMAT = "department~!~manager~!~company~!~street~!~city~!~country~!~Mail~!~Extensionattribute7~!~extensionattribute14";
	static final String SEPARATOR = "~!~";

	public void processUserData()
	{
		String dir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile auth = new IniFile(dir + "eg_authenticate.ini");
		String[] sections = auth.getSubjects();
		if (sections == null)
			return;
		ArrayList attributes = new ArrayList();
		StringTokenizer ft = new StringTokenizer(FORMAT.replace(SEPARATOR, "\u0001"), "\u0001");
		while (ft.hasMoreTokens())
			attributes.add(ft.nextToken());

		IniFile details = EgConfigFilesSync.getInstance(dir + "ADUserDetails.ini");
		try
		{
			for (String s : sections)
			{
				if (s.equals("Domain_Alias"))
					continue;
				String domain = auth.getValue(s, "domain_name");
				String user = auth.getValue(s, "user");
				if (domain == null || domain.trim().length() == 0 || user == null)
					continue;
				domain = domain.trim();
				boolean ssl = "true".equalsIgnoreCase(auth.getValue(s, "isSSL"));
				Memberof m = new Memberof(s);
				LdapContext ctx = m.bind(user.indexOf('@') > -1 ? user : user + "@" + domain, auth.getValue(s, "password"), domain,
					auth.getValue(s, "port_no"), ssl, "simple");
				if (ctx == null)
					continue;
				try
				{
					SearchControls ctls = new SearchControls();
					ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
					ArrayList returning = new ArrayList(attributes);
					returning.add("sAMAccountName");
					ctls.setReturningAttributes((String[]) returning.toArray(new String[0]));
					NamingEnumeration answer = ctx.search(m.getSearchBase(domain), "(&(objectClass=user)(sAMAccountName=*))", ctls);
					while (answer.hasMore())
					{
						Attributes attrs = ((SearchResult) answer.next()).getAttributes();
						Attribute account = attrs.get("sAMAccountName");
						if (account == null)
							continue;
						StringBuilder value = new StringBuilder();
						for (int i = 0; i < attributes.size(); i++)
						{
							Attribute a = attrs.get((String) attributes.get(i));
							String v = a == null ? null : String.valueOf(a.get());
							value.append(i == 0 ? "" : SEPARATOR).append(v == null || v.trim().length() == 0 ? "-" : v.trim());
						}
						details.setValue(domain, String.valueOf(account.get()), value.toString());
					}
				}
				catch (NamingException e)
				{
					e.printStackTrace();
				}
				finally
				{
					Memberof.close(ctx);
				}
			}
			details.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(details);
		}
	}
}
