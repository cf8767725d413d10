package com.eg;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * Questions put to an Active Directory domain over LDAP (JNDI): whether an account can bind, the
 * DN of a user, the domain's groups and sites, its domain controllers, and whether a controller
 * answers. The domain controller of a domain is the first address that answers on the port among
 * the domain's eg_authenticate.ini DCIPAddress list (the section given, else the section whose
 * domain_name is the domain; "all" or none: the addresses the domain name resolves to).
 * Failures are kept in errorResult as "EXCEPTION" followed by the exception, which
 * ADAuthentication turns into a message.
 */
public class Memberof
{
	/** Milliseconds to wait for a domain controller to accept a connection. */
	private static final int CONNECT_TIMEOUT = 5000;

	public ArrayList errorResult = new ArrayList();

	private final String subject;

	public Memberof()
	{
		this(null);
	}

	/** For the domain of that eg_authenticate.ini section. */
	public Memberof(String subject)
	{
		this.subject = subject;
	}

	// ------------------------------------------------------------------ binding and searching

	/** Whether the account (user@domain, or a DN) can bind to the domain with that password (plain or encrypted). */
	public boolean checkConnectionStatus(String principal, String password, String domain, String port, boolean ssl)
	{
		LdapContext ctx = bind(principal, password, domain, port, ssl, "simple");
		if (ctx == null)
			return false;
		close(ctx);
		return true;
	}

	/**
	 * The DN of the user's account (sAMAccountName) below the domain's search base, without the
	 * base (callers add ",DC=..."); null when the user is not found or the bind failed. The bind is
	 * done with principal and password (plain or encrypted).
	 */
	public String findUserDN(String principal, String password, String domain, String port, boolean ssl, String user)
	{
		return findUserDN(principal, password, domain, port, ssl, user, null);
	}

	/** The same, with the controller found by the domain's alias name when one is given. */
	public String findUserDN(String principal, String password, String domain, String port, boolean ssl, String user, String aliasName)
	{
		String host = (aliasName != null && aliasName.length() > 0) ? aliasName : domain;
		LdapContext ctx = bind(principal, password, host, port, ssl, "simple");
		if (ctx == null)
			return null;
		try
		{
			SearchControls ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctls.setReturningAttributes(new String[] { "distinguishedName" });
			NamingEnumeration answer = ctx.search(getSearchBase(domain), "(sAMAccountName={0})", new Object[] { accountName(user) }, ctls);
			if (answer.hasMore())
				return ((SearchResult) answer.next()).getName();
		}
		catch (NamingException e)
		{
			fail(e);
		}
		finally
		{
			close(ctx);
		}
		return null;
	}

	/** The names (cn) of the domain's groups, read by the account userDN (simple bind). */
	public ArrayList getADGroups(String userDN, String password, String host, String port, boolean ssl, String domain)
	{
		return groups(bind(userDN, password, host, port, ssl, "simple"), domain);
	}

	/** The names (cn) of the domain's groups, read by the Kerberos principal (GSSAPI bind). */
	public ArrayList getKrbADGroups(String principal, String password, String host, String port, boolean ssl, String domain)
	{
		return groups(bind(principal, password, host, port, ssl, "GSSAPI"), domain);
	}

	private ArrayList groups(LdapContext ctx, String domain)
	{
		ArrayList list = new ArrayList();
		if (ctx == null)
			return list;
		try
		{
			SearchControls ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctls.setReturningAttributes(new String[] { "cn" });
			NamingEnumeration answer = ctx.search(getSearchBase(domain), "(objectClass=group)", ctls);
			while (answer.hasMore())
			{
				Attribute cn = ((SearchResult) answer.next()).getAttributes().get("cn");
				if (cn != null)
					list.add(cn.get().toString());
			}
		}
		catch (NamingException e)
		{
			fail(e);
		}
		finally
		{
			close(ctx);
		}
		return list;
	}

	/** The names of the domain's sites (CN=Sites,CN=Configuration below the forest's base). */
	public ArrayList discoverADSites(String principal, String password, String domain, String port, boolean ssl)
	{
		ArrayList list = new ArrayList();
		LdapContext ctx = bind(principal, password, domain, port, ssl, "simple");
		if (ctx == null)
			return list;
		try
		{
			SearchControls ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			ctls.setReturningAttributes(new String[] { "cn" });
			NamingEnumeration answer = ctx.search("CN=Sites,CN=Configuration," + getSearchBase(domain), "(objectClass=site)", ctls);
			while (answer.hasMore())
			{
				Attribute cn = ((SearchResult) answer.next()).getAttributes().get("cn");
				if (cn != null)
					list.add(cn.get().toString());
			}
		}
		catch (NamingException e)
		{
			fail(e);
		}
		finally
		{
			close(ctx);
		}
		return list;
	}

	/**
	 * The domain controllers of the site (all of the domain's for a blank site), from the DNS
	 * service records an AD domain publishes: [host name, address] each.
	 */
	public ArrayList getDomainControllerServers(String site, String domain)
	{
		ArrayList list = new ArrayList();
		String record = (site == null || site.trim().length() == 0) ? "_ldap._tcp.dc._msdcs." + domain
			: "_ldap._tcp." + site.trim() + "._sites.dc._msdcs." + domain;
		try
		{
			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
			InitialDirContext dns = new InitialDirContext(env);
			Attributes attrs = dns.getAttributes("dns:/" + record, new String[] { "SRV" });
			Attribute srv = attrs.get("SRV");
			if (srv != null)
			{
				NamingEnumeration values = srv.getAll();
				while (values.hasMore())
				{
					// priority weight port target
					StringTokenizer st = new StringTokenizer(values.next().toString(), " ");
					String target = null;
					while (st.hasMoreTokens())
						target = st.nextToken();
					if (target == null)
						continue;
					if (target.endsWith("."))
						target = target.substring(0, target.length() - 1);
					ArrayList hostAndIP = new ArrayList();
					hostAndIP.add(target);
					hostAndIP.add(InetAddress.getByName(target).getHostAddress());
					list.add(hostAndIP);
				}
			}
			dns.close();
		}
		catch (Exception e)
		{
			fail(e);
		}
		return list;
	}

	// ------------------------------------------------------------------ addresses

	/** The addresses the name resolves to; empty when it does not. */
	public ArrayList getIPAddressesByDomainName(String domain)
	{
		ArrayList list = new ArrayList();
		try
		{
			for (InetAddress a : InetAddress.getAllByName(domain))
				list.add(a.getHostAddress());
		}
		catch (Exception e)
		{
			fail(e);
		}
		return list;
	}

	/** The first of the addresses that accepts a connection on the port; null when none does. */
	public String getValidIP(ArrayList addresses, String port)
	{
		if (addresses == null)
			return null;
		for (Object a : addresses)
		{
			String ip = a.toString().trim();
			if (isPortOpened(ip, port))
				return ip;
		}
		return null;
	}

	public boolean isPortOpened(String ip, String port)
	{
		if (ip == null || ip.length() == 0 || port == null)
			return false;
		try (Socket s = new Socket())
		{
			s.connect(new InetSocketAddress(ip, Integer.parseInt(port.trim())), CONNECT_TIMEOUT);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** Whether the address resolves back to a host name. */
	public boolean getReverseDNSRecords(String ip)
	{
		try
		{
			InetAddress a = InetAddress.getByName(ip);
			String name = a.getCanonicalHostName();
			return name != null && !name.equals(a.getHostAddress());
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** "DC=corp,DC=example,DC=com" for corp.example.com. */
	public String getSearchBase(String domain)
	{
		StringBuilder base = new StringBuilder();
		StringTokenizer st = new StringTokenizer(domain.trim(), ".");
		while (st.hasMoreTokens())
		{
			if (base.length() > 0)
				base.append(',');
			base.append("DC=").append(st.nextToken());
		}
		return base.toString();
	}

	// ------------------------------------------------------------------ the connection

	/**
	 * The domain controller of the domain that answers on the port: the address cached for the
	 * domain (EgLdapUserVerification.connectedIPs) while it answers, else the first answering
	 * address of its eg_authenticate.ini list or of its name.
	 */
	String domainController(String domain, String port)
	{
		String cached = (String) EgLdapUserVerification.connectedIPs.get(domain);
		if (cached != null && isPortOpened(cached, port))
			return cached;
		ArrayList addresses = null;
		String list = dcIPAddresses(domain);
		if (list != null && list.trim().length() > 0 && !list.trim().equalsIgnoreCase("all"))
		{
			addresses = new ArrayList();
			StringTokenizer st = new StringTokenizer(list, ",");
			while (st.hasMoreTokens())
				addresses.add(st.nextToken().trim());
		}
		else
			addresses = getIPAddressesByDomainName(domain);
		String ip = getValidIP(addresses, port);
		if (ip != null)
			EgLdapUserVerification.connectedIPs.put(domain, ip);
		return ip;
	}

	/** The DCIPAddress setting of this object's section, else of the section of that domain name. */
	private String dcIPAddresses(String domain)
	{
		IniFile auth = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_authenticate.ini");
		if (subject != null)
			return auth.getValue(subject, "DCIPAddress");
		String[] sections = auth.getSubjects();
		if (sections == null)
			return null;
		for (String s : sections)
		{
			String name = auth.getValue(s, "domain_name");
			String alias = auth.getValue("Domain_Alias", name == null ? "" : name.trim());
			if (name != null && (name.trim().equalsIgnoreCase(domain) || (alias != null && alias.trim().equalsIgnoreCase(domain))))
				return auth.getValue(s, "DCIPAddress");
		}
		return null;
	}

	/**
	 * A context bound to the domain's controller as principal with the password (decrypted when it
	 * is stored encrypted); null, with the failure in errorResult, when the bind fails.
	 */
	LdapContext bind(String principal, String password, String domain, String port, boolean ssl, String authentication)
	{
		if (port == null || port.trim().length() == 0)
			port = ssl ? "636" : "389";
		port = port.trim();
		try
		{
			String dc = domainController(domain, port);
			if (dc == null)
				throw new javax.naming.CommunicationException("no domain controller of " + domain + " answers on port " + port);
			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, (ssl ? "ldaps://" : "ldap://") + hostForUrl(dc) + ":" + port);
			if (ssl)
				env.put(Context.SECURITY_PROTOCOL, "ssl");
			env.put(Context.SECURITY_AUTHENTICATION, authentication);
			env.put(Context.SECURITY_PRINCIPAL, principal);
			env.put(Context.SECURITY_CREDENTIALS, EgCrypt.decrypt(password == null ? "" : password));
			env.put("com.sun.jndi.ldap.connect.timeout", String.valueOf(CONNECT_TIMEOUT));
			env.put(Context.REFERRAL, "follow");
			return new InitialLdapContext(env, null);
		}
		catch (NamingException e)
		{
			fail(e);
			return null;
		}
	}

	private static String hostForUrl(String ip)
	{
		return ip.indexOf(':') > -1 ? "[" + ip + "]" : ip;
	}

	/** "user" of "user@domain" or "DOMAIN\\user". */
	private static String accountName(String user)
	{
		if (user == null)
			return "";
		if (user.indexOf('@') > -1)
			user = user.substring(0, user.indexOf('@'));
		if (user.indexOf('\\') > -1)
			user = user.substring(user.indexOf('\\') + 1);
		return user;
	}

	private void fail(Exception e)
	{
		errorResult.add("EXCEPTION");
		errorResult.add(e);
	}

	static void close(LdapContext ctx)
	{
		try
		{
			ctx.close();
		}
		catch (Exception e)
		{
		}
	}
}
