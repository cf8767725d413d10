package com.eg;

import java.util.ArrayList;

/**
 * Domain users over Kerberos where the manager knows several root domains (forests): the
 * Kerberos configuration is that of the root domain named in each call
 * (manager/config/egAD_&lt;root domain&gt;.ini, written by AuthConf). Errors are kept in errorList
 * as KerberosAuthentication keeps them.
 */
public class EgUserVerification
{
	public ArrayList errorList = new ArrayList();

	/**
	 * Whether userName is found below searchBase of the domain, looked up with the domain account
	 * loginUser and its password: 0 found, -1 not.
	 */
	public int userValidate(String rootDomain, String domain, String loginUser, String password, String userName, String searchBase)
	{
		KerberosAuthentication k = new KerberosAuthentication(AuthConf.confFile(rootDomain).getPath(), rootDomain);
		int result = k.CheckUserAvailable(domain, loginUser, password, userName, searchBase);
		errorList.addAll(k.errorList);
		return result;
	}

	/** Signs the principal (user@REALM) in with the password: 0 accepted, -1 refused or not asked. */
	public int userLogin(String rootDomain, String principal, String password)
	{
		KerberosAuthentication k = new KerberosAuthentication(AuthConf.confFile(rootDomain).getPath(), rootDomain);
		int result = k.login(rootDomain, principal, password);
		errorList.addAll(k.errorList);
		return result == 0 ? 0 : -1;
	}
}
