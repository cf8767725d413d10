/*
 * Each public query opens a new LDAP context with connect, searches one level under a container
 * built from baseDN, and closes the context in finally, so no connection is held between calls.
 * The ini file is read again on every connect and domainName call, so edited settings apply to the
 * next query. A NamingException is printed and stops the loop, and the method returns whatever was
 * gathered before it instead of throwing.
 */
package com.zenrero.admin;

import com.eg.EgCrypt;
import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Reads the sites and subnets of an Active Directory domain, for the discovery pages: the site
 * objects under CN=Sites,CN=Configuration of the domain, and the subnet objects under
 * CN=Subnets,CN=Sites,CN=Configuration with the site each belongs to (siteObject). The domain is
 * reached with the settings saved for it in eg_authenticate.ini (the same section
 * ADAuthentication reads): domain_name, DCIPAddress, port_no, isSSL, user, password (encrypted).
 */
public class ADDiscoveryHelper {

	/**
	 * The ini section name, and the fallback DNS name of the domain when domain_name is blank.
	 */
	private final String domain;

	public ADDiscoveryHelper(String domain) {
		this.domain = domain;
	}

	/** The names of the domain's sites; empty when the domain cannot be read. */
	public ArrayList getAllADSites() {
		ArrayList sites = new ArrayList();
		DirContext ctx = null;
		try {
			ctx = connect();
			NamingEnumeration results = ctx.search("CN=Sites,CN=Configuration," + baseDN(), "(objectClass=site)",
					controls(new String[] { "cn" }));
			while (results.hasMore()) {
				Attribute cn = ((SearchResult) results.next()).getAttributes().get("cn");
				// Entries without a cn attribute are skipped.
				if (cn != null)
					sites.add(cn.get().toString());
			}
		} catch (NamingException e) {
			System.out.println("ADDiscoveryHelper: sites of " + domain + ": " + e.getMessage());
		} finally {
			close(ctx);
		}
		return sites;
	}

	/** The subnets of each site, site name to an ArrayList of subnets ("10.0.0.0/24"). */
	public Hashtable getAllADSubnets() {
		Hashtable subnets = new Hashtable();
		DirContext ctx = null;
		try {
			ctx = connect();
			NamingEnumeration results = ctx.search("CN=Subnets,CN=Sites,CN=Configuration," + baseDN(),
					"(objectClass=subnet)", controls(new String[] { "cn", "siteObject" }));
			while (results.hasMore()) {
				Attributes attrs = ((SearchResult) results.next()).getAttributes();
				Attribute cn = attrs.get("cn");
				Attribute site = attrs.get("siteObject");
				// A subnet lacking a name or a site is skipped, since Hashtable rejects a null
				// key.
				if (cn == null || site == null)
					continue;
				// siteObject holds the site's distinguished name, so only its first RDN value is
				// used as the key; subnets of one site collect into one list.
				String siteName = rdnValue(site.get().toString());
				ArrayList list = (ArrayList) subnets.get(siteName);
				if (list == null) {
					list = new ArrayList();
					subnets.put(siteName, list);
				}
				list.add(cn.get().toString());
			}
		} catch (NamingException e) {
			System.out.println("ADDiscoveryHelper: subnets of " + domain + ": " + e.getMessage());
		} finally {
			close(ctx);
		}
		return subnets;
	}

	private String domainName() {
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_authenticate.ini");
		String name = ini.getValue(domain, "domain_name");
		return name == null || name.trim().length() == 0 ? domain : name.trim();
	}

	/** "corp.example.com" as "DC=corp,DC=example,DC=com". */
	private String baseDN() {
		StringBuffer dn = new StringBuffer();
		StringTokenizer st = new StringTokenizer(domainName(), ".");
		while (st.hasMoreTokens())
			dn.append(dn.length() == 0 ? "" : ",").append("DC=").append(st.nextToken());
		return dn.toString();
	}

	private DirContext connect() throws NamingException {
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_authenticate.ini");
		// Only the text true, in any case, turns on SSL; a missing value means plain LDAP.
		boolean ssl = "true".equalsIgnoreCase(ini.getValue(domain, "isSSL"));
		String port = ini.getValue(domain, "port_no");
		// A blank port falls back to the standard port, 636 for LDAPS and 389 otherwise.
		if (port == null || port.trim().length() == 0)
			port = ssl ? "636" : "389";
		String host = ini.getValue(domain, "DCIPAddress");
		if (host == null || host.trim().length() == 0)
			host = domainName();
		else if (host.indexOf(',') > 0)
			host = host.substring(0, host.indexOf(','));
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, (ssl ? "ldaps://" : "ldap://") + host.trim() + ":" + port.trim());
		String user = ini.getValue(domain, "user");
		if (user != null && user.trim().length() > 0) {
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, user.indexOf('@') < 0 && user.indexOf('\\') < 0 ? user + "@" + domainName() : user);
			env.put(Context.SECURITY_CREDENTIALS, EgCrypt.decrypt(ini.getValue(domain, "password")));
		}
		return new InitialDirContext(env);
	}

	private static SearchControls controls(String[] attrs) {
		SearchControls sc = new SearchControls();
		// ONELEVEL_SCOPE returns only the direct children of the container, so objects nested
		// deeper are not listed.
		sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		sc.setReturningAttributes(attrs);
		return sc;
	}

	/** "CN=Paris,CN=Sites,..." gives "Paris". */
	private static String rdnValue(String dn) {
		int eq = dn.indexOf('=');
		int comma = dn.indexOf(',');
		// With no comma after the equals sign, the value runs to the end, so CN=Paris gives Paris.
		return dn.substring(eq + 1, comma > eq ? comma : dn.length());
	}

	private static void close(DirContext ctx) {
		// A failure to close is ignored, so it cannot replace the list already built or the error
		// already printed.
		try {
			if (ctx != null)
				ctx.close();
		} catch (NamingException e) {
		}
	}
}
