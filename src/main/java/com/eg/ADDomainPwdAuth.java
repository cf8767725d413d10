package com.eg;

/**
 * The connection settings of a domain that a directory lookup runs with (UserSearchForLookup):
 * the domain controllers' addresses ("all" or none: found by the domain's name), the port, the
 * alias the domain is reached by, whether LDAP runs over SSL, whether LDAP channel binding is
 * enforced, and the domain account's password as eg_authenticate.ini keeps it (encrypted).
 */
public class ADDomainPwdAuth
{
	private String dcIPAddresses;
	private String domainPort;
	private String domainAliasName;
	private String ssl;
	private String ldapEnforceChannelBinding;
	private String password;

	public ADDomainPwdAuth()
	{
	}

	public String getDcIPAddresses() { return dcIPAddresses; }
	public void setDcIPAddresses(String dcIPAddresses) { this.dcIPAddresses = dcIPAddresses; }
	public String getDomainPort() { return domainPort; }
	public void setDomainPort(String domainPort) { this.domainPort = domainPort; }
	public String getDomainAliasName() { return domainAliasName; }
	public void setDomainAliasName(String domainAliasName) { this.domainAliasName = domainAliasName; }
	/** "true" when LDAP runs over SSL. */
	public String getSsl() { return ssl; }
	public void setSsl(String ssl) { this.ssl = ssl; }
	public String getLdapEnforceChannelBinding() { return ldapEnforceChannelBinding; }
	public void setLdapEnforceChannelBinding(String ldapEnforceChannelBinding) { this.ldapEnforceChannelBinding = ldapEnforceChannelBinding; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
}
