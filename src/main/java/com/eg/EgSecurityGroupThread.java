package com.eg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds the members of the security groups of the directory domains registered with the manager
 * (eg_authenticate.ini, one section per domain) and keeps them in the table XEN_AD_USER_INFO
 * (user_name, security_group_name, desc1 = the domain's short name), which the active/idle user
 * and application launch reports filter users by. Started by EgDbServlet.initialize when
 * eg_services.ini [AD_XENUSER_REPORT] DiscoverUsersforADXenUserReport is on; it runs once at
 * start and then once a day. The table is replaced only when at least one domain answered, so
 * an unreachable directory leaves the last list in place.
 */
public class EgSecurityGroupThread extends Thread
{
	/** Security groups: groupType has the bit 0x80000000 set. */
	static final String GROUP_FILTER = "(&(objectClass=group)(groupType:1.2.840.113556.1.4.803:=2147483648))";

	static long period = EgConfigInfo.msecPerDay;

	public EgSecurityGroupThread()
	{
		setName("EgSecurityGroupThread");
		setDaemon(true);
		start();
	}

	public void run()
	{
		while (!EgConfigInfo.todie)
		{
			try
			{
				refresh();
			}
			catch (Exception e)
			{
				EgDbServlet.logToErrorFile("ERROR", "EgSecurityGroupThread", "Could not refresh the security group users: " + e.getMessage());
			}
			try
			{
				Thread.sleep(period);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	private void refresh() throws Exception
	{
		LDAPHandler ldap = new LDAPHandler();
		List domains = ldap.getRgstrdDmnsInEG();
		ArrayList rows = new ArrayList();
		int answered = 0;
		for (int d = 0; d < domains.size(); d++)
		{
			Map domain = (Map) domains.get(d);
			String name = (String) domain.get("DomainName");
			if (name == null || name.trim().length() == 0)
				continue;
			name = name.trim();
			String user = (String) domain.get("DomainUser");
			String pwd = (String) domain.get("DomainPwd");
			pwd = pwd == null ? null : EgCrypt.decrypt(pwd);
			String ssl = (String) domain.get("DomainIsSSL");
			Boolean secure = Boolean.valueOf(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")));
			String base = ldap.getSearchBase(name);
			String shortName = (name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name).toUpperCase();

			List groups = ldap.fetchData(name, user, pwd, secure, base, GROUP_FILTER, new String[] { "cn", "distinguishedName" }, null);
			if (groups.isEmpty())
				continue;
			answered++;
			for (int g = 0; g < groups.size(); g++)
			{
				Map group = (Map) groups.get(g);
				String cn = (String) group.get("cn");
				String dn = (String) group.get("distinguishedName");
				if (cn == null || cn.length() == 0 || dn == null || dn.length() == 0)
					continue;
				String filter = "(&(objectCategory=person)(objectClass=user)(memberOf=" + escape(dn) + "))";
				List members = ldap.fetchData(name, user, pwd, secure, base, filter, new String[] { "sAMAccountName" }, null);
				for (int m = 0; m < members.size(); m++)
				{
					String account = (String) ((Map) members.get(m)).get("sAMAccountName");
					if (account != null && account.length() > 0)
						rows.add(new String[] { account, cn, shortName });
				}
			}
		}
		if (answered == 0)
			return;
		store(rows);
	}

	/** Escapes a value for an LDAP filter (RFC 4515). */
	static String escape(String value)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static void store(ArrayList rows) throws Exception
	{
		if (EgDbServlet.poolMgr == null)
			return;
		Connection con = EgDbServlet.poolMgr.getConnection(EgDbServlet.dbType);
		if (con == null)
			return;
		try
		{
			try (Statement st = con.createStatement())
			{
				st.executeUpdate("delete from XEN_AD_USER_INFO");
			}
			try (PreparedStatement ps = con.prepareStatement("insert into XEN_AD_USER_INFO (USER_NAME, SECURITY_GROUP_NAME, DESC1) values (?, ?, ?)"))
			{
				for (int i = 0; i < rows.size(); i++)
				{
					String[] row = (String[]) rows.get(i);
					ps.setString(1, row[0]);
					ps.setString(2, row[1]);
					ps.setString(3, row[2]);
					ps.executeUpdate();
				}
			}
		}
		finally
		{
			EgDbServlet.poolMgr.freeConnection(EgDbServlet.dbType, con);
		}
	}
}
