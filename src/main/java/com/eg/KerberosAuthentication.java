package com.eg;

import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Domain users over Kerberos (eg_authenticate.ini AuthenticationMode Kerberos): a sign-in is a
 * Kerberos login (JAAS Krb5LoginModule) with the root domain's configuration written by AuthConf
 * (egAD_&lt;domain&gt;.ini); a user is looked up in the directory over LDAP with the Kerberos
 * credentials of the manager's domain account (GSSAPI). Failures are kept in errorList as
 * "KERBEROS" followed by the message, and, for a failed lookup after the login, "PRE_EXCEPTION"
 * followed by the exception (ADAuthentication turns them into messages).
 */
public class KerberosAuthentication
{
	public ArrayList errorList = new ArrayList();

	private final String confFile;

	/** With the Kerberos configuration file (egAD_&lt;domain&gt;.ini). */
	public KerberosAuthentication(String confFile)
	{
		this.confFile = confFile;
	}

	/** With the Kerberos configuration file of the root domain rootDomain (the file is all it needs). */
	public KerberosAuthentication(String confFile, String rootDomain)
	{
		this.confFile = confFile;
	}

	/**
	 * Signs the principal (user@REALM) in with the password: 0 when the KDC accepts it, -1 when it
	 * refuses it, -2 when the KDC could not be asked.
	 */
	public int login(String domain, String principal, String password)
	{
		try
		{
			kerberosLogin(principal, password);
			return 0;
		}
		catch (LoginException e)
		{
			kept(e);
			return refused(e) ? -1 : -2;
		}
	}

	/**
	 * Whether the domain account (user@domain) signs in and can read the directory, where the
	 * account userName is found below searchBase.
	 */
	public boolean isUserAvailable(String domain, String principal, String password, String userName, String searchBase)
	{
		return CheckUserAvailable(domain, principal, password, userName, searchBase) == 0;
	}

	/**
	 * Whether userName (sAMAccountName) is found below searchBase of the domain, looked up with the
	 * domain account (loginUser, "user" or "user@domain") and its password: 0 found, -1 not (or the
	 * account did not sign in).
	 */
	public int CheckUserAvailable(String domain, String loginUser, String password, String userName, String searchBase)
	{
		String principal = loginUser.indexOf('@') > -1 ? loginUser : loginUser + "@" + domain.toUpperCase();
		final Subject subject;
		try
		{
			subject = kerberosLogin(principal, password);
		}
		catch (LoginException e)
		{
			kept(e);
			return -1;
		}
		try
		{
			Memberof m = new Memberof();
			String dc = m.domainController(domain, "389");
			if (dc == null)
			{
				errorList.addAll(m.errorResult);
				return -1;
			}
			final String url = "ldap://" + dc + ":389";
			Boolean found = Subject.doAs(subject, (PrivilegedExceptionAction<Boolean>) () -> {
				Hashtable env = new Hashtable();
				env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
				env.put(Context.PROVIDER_URL, url);
				env.put(Context.SECURITY_AUTHENTICATION, "GSSAPI");
				env.put("javax.security.sasl.qop", "auth,auth-int,auth-conf");
				LdapContext ctx = new InitialLdapContext(env, null);
				try
				{
					SearchControls ctls = new SearchControls();
					ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
					ctls.setReturningAttributes(new String[] { "sAMAccountName" });
					NamingEnumeration answer = ctx.search(searchBase, "(sAMAccountName={0})", new Object[] { userName }, ctls);
					return Boolean.valueOf(answer.hasMore());
				}
				finally
				{
					Memberof.close(ctx);
				}
			});
			return found.booleanValue() ? 0 : -1;
		}
		catch (Exception e)
		{
			Exception cause = (e instanceof java.security.PrivilegedActionException) ? ((java.security.PrivilegedActionException) e).getException() : e;
			errorList.add("KERBEROS");
			errorList.add("PRE_EXCEPTION");
			errorList.add(cause);
			return -1;
		}
	}

	/** A JAAS Kerberos login of the principal with the password, with this object's configuration file. */
	private Subject kerberosLogin(String principal, String password) throws LoginException
	{
		if (password == null || password.length() == 0)
			throw new LoginException("Pre-authentication information was invalid (no password)");
		final String plain = EgCrypt.decrypt(password);
		System.setProperty("java.security.krb5.conf", confFile);
		Map<String, String> options = new HashMap<String, String>();
		options.put("refreshKrb5Config", "true");
		options.put("useTicketCache", "false");
		options.put("storeKey", "false");
		Configuration config = new Configuration()
		{
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name)
			{
				return new AppConfigurationEntry[] { new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
					AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
			}
		};
		Subject subject = new Subject();
		LoginContext lc = new LoginContext("eGKerberos", subject, (Callback[] callbacks) -> {
			for (Callback c : callbacks)
			{
				if (c instanceof NameCallback)
					((NameCallback) c).setName(principal);
				else if (c instanceof PasswordCallback)
					((PasswordCallback) c).setPassword(plain.toCharArray());
			}
		}, config);
		lc.login();
		return subject;
	}

	/** Whether the KDC refused the credentials (rather than not answering). */
	private static boolean refused(LoginException e)
	{
		String m = String.valueOf(e.getMessage());
		return m.indexOf("Pre-authentication") > -1 || m.indexOf("Client not found") > -1 || m.indexOf("password") > -1
			|| m.indexOf("Integrity check") > -1 || m.indexOf("revoked") > -1 || m.indexOf("expired") > -1;
	}

	private void kept(LoginException e)
	{
		errorList.add("KERBEROS");
		errorList.add(String.valueOf(e.getMessage()));
	}
}
