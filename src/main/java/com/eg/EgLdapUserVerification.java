package com.eg;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;

/**
 * Domain users over LDAP (eg_authenticate.ini AuthenticationMode ldap): whether a user signs in
 * to the domain with its password (isValidUser), and whether a user exists in the domain, asked
 * with the domain account the manager was given (isUserAvailable). Failures are kept in errorList
 * as "EXCEPTION" followed by the exception.
 */
public class EgLdapUserVerification
{
	/** The domain controller last reached, by domain name (shared with UserSearchForLookup). */
	public static Hashtable connectedIPs = new Hashtable();

	public ArrayList errorList = new ArrayList();

	private final String domain;
	private String accountDN;
	private String userName;
	private String port;
	private String password;
	private boolean ssl;
	private String aliasName;

	/** For a user signing in to the domain. */
	public EgLdapUserVerification(String domain)
	{
		this.domain = domain;
	}

	/**
	 * For asking whether userName exists in the domain, bound as the domain account accountDN
	 * with its password (plain or encrypted).
	 */
	public EgLdapUserVerification(String accountDN, String domain, String userName, String port, String password, boolean ssl)
	{
		this(accountDN, domain, userName, port, password, ssl, null);
	}

	/** The same, with the domain controller found by the domain's alias name. */
	public EgLdapUserVerification(String accountDN, String domain, String userName, String port, String password, boolean ssl, String aliasName)
	{
		this.accountDN = accountDN;
		this.domain = domain;
		this.userName = userName;
		this.port = port;
		this.password = password;
		this.ssl = ssl;
		this.aliasName = aliasName;
	}

	/** Whether the user (sAMAccountName, "user" of "user@domain") exists in the domain. */
	public boolean isUserAvailable()
	{
		Memberof m = new Memberof();
		LdapContext ctx = m.bind(accountDN, password, host(aliasName), port, ssl, "simple");
		errorList.addAll(m.errorResult);
		if (ctx == null)
			return false;
		try
		{
			String name = userName;
			if (name != null && name.indexOf('@') > -1)
				name = name.substring(0, name.indexOf('@'));
			SearchControls ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctls.setReturningAttributes(new String[] { "sAMAccountName" });
			NamingEnumeration answer = ctx.search(m.getSearchBase(domain), "(sAMAccountName={0})", new Object[] { name }, ctls);
			return answer.hasMore();
		}
		catch (NamingException e)
		{
			errorList.add("EXCEPTION");
			errorList.add(e);
			return false;
		}
		finally
		{
			Memberof.close(ctx);
		}
	}

	/**
	 * Whether the user (user@DOMAIN) signs in to the domain with the password (plain or
	 * encrypted): a bind as the user that the domain controller accepts. An empty password is
	 * refused (LDAP would take it for an anonymous bind).
	 */
	public boolean isValidUser(String user, String domainName, String port, String password, boolean ssl)
	{
		return isValidUser(user, domainName, port, password, ssl, null);
	}

	/** The same, with the domain controller found by the domain's alias name. */
	public boolean isValidUser(String user, String domainName, String port, String password, boolean ssl, String aliasName)
	{
		String plain = EgCrypt.decrypt(password);
		if (user == null || user.length() == 0 || plain == null || plain.length() == 0)
		{
			errorList.add("Others");
			errorList.add("Invalid User");
			return false;
		}
		Memberof m = new Memberof();
		String d = (aliasName != null && aliasName.length() > 0) ? aliasName : domainName;
		LdapContext ctx = m.bind(user, plain, d, port, ssl, "simple");
		errorList.addAll(m.errorResult);
		if (ctx == null)
			return false;
		Memberof.close(ctx);
		return true;
	}

	private String host(String alias)
	{
		return (alias != null && alias.length() > 0) ? alias : domain;
	}
}
