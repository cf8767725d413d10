package com.eg;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;
import javax.naming.ldap.SortControl;

public class LDAPHandler {

	private static final String className = "com.eg.LDAPHandler";

	/**
	 * These two flags gate all non-exception logging. Both default to false, and some exception
	 * paths log regardless of them.
	 */
	boolean isDebug = false;
	boolean isDebug_methodEntryExit = false;

	private static final String rgstrdDmnLstIniFileName = "eg_authenticate.ini";
	private static final String CONST_INI_DOMAIN_NAME = "domain_name";
	private static final String CONST_INI_DOMAIN_USER = "user";
	private static final String CONST_INI_DOMAIN_PASSWORD = "password";
	private static final String CONST_INI_DOMAIN_IS_SSL = "isSSL";
	
	private static final String CONST_JAVA_HOME = "java.home";
	private static final String CONST_CACERTS_PATH = "/lib/security/cacerts";
	private static final String CONST_SSL_TRUSTSTORE = "javax.net.ssl.trustStore";

	/**
	 * The JDK's built-in LDAP provider class.
	 */
	private static final String CONST_CNTXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	private static final String CONST_SSL = "ssl";
	private static final String CONST_SIMPLE = "simple";
	private static final String CONST_AUTH_INT = "auth-int";
	private static final String CONST_FOLLOW = "follow";
	
	private static final String CONST_SECURITY_SASL_QOP = "javax.security.sasl.qop";

	private static final String CONST_LDAPS = "ldaps";
	private static final String CONST_LDAP = "ldap";

	private static final String CONST_DEFAULT_LDAP_PORT = "389"; 
	private static final String CONST_DEFAULT_LDAPS_PORT = "636"; 

	private static final String CONST_COLON_SLSH_SLSH = "://";
	private static final String CONST_COLON = ":";

	/**
	 * The standard OID of the LDAP paged results control, looked for among the root DSE's
	 * supportedControl values.
	 */
	private static final String PAGED_RESULT_CONTROL_OID = "1.2.840.113556.1.4.319";

	/**
	 * Entries requested per page when paging is used.
	 */
	private static final int pageSize = 1000;
	
	public static final SimpleDateFormat dtTmFrmtForLog = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");	

	// Getting the list of the registered domains in the eG Enterprise in the form of list. Each Item will have the below domain details in the Map format (with keys DisplayName, DomainName, DomainUser, DomainPwd and DomainIsSSL)
	public List getRgstrdDmnsInEG(){
		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "getRgstrdDmnsInEG", "Entered", null); 
		if(isDebug)
			logForDebug("DEBUG", className, "getRgstrdDmnsInEG", "Given arguments:- None", null); 

		// Each section of the ini file becomes one map, in the order getSubjects returns them.
		// isSSL is kept as the raw string, not a Boolean.
		List rgstrdDmns = new ArrayList();

		try{
			IniFile rgstrdDmnsFile = new IniFile(EgConfigInfo.egMgrConfigDir+rgstrdDmnLstIniFileName);
			String[] domainDispNames = rgstrdDmnsFile.getSubjects();
			for (int index=0;index<domainDispNames.length;index++){
				Map curRgstrdDmnMap = new HashMap();
				String curDomainDispName = domainDispNames[index];
				String curDomainName = rgstrdDmnsFile.getValue(curDomainDispName, CONST_INI_DOMAIN_NAME);
				String curDomainNameForLogin = rgstrdDmnsFile.getValue(curDomainDispName, CONST_INI_DOMAIN_USER);
				String curDomainPwd = rgstrdDmnsFile.getValue(curDomainDispName, CONST_INI_DOMAIN_PASSWORD);
				String curDomainIsSSL = rgstrdDmnsFile.getValue(curDomainDispName, CONST_INI_DOMAIN_IS_SSL);
				curRgstrdDmnMap.put("DisplayName", curDomainDispName);
				curRgstrdDmnMap.put("DomainName", curDomainName);
				curRgstrdDmnMap.put("DomainUser", curDomainNameForLogin);
				curRgstrdDmnMap.put("DomainPwd", curDomainPwd);
				curRgstrdDmnMap.put("DomainIsSSL", curDomainIsSSL);

				rgstrdDmns.add(curRgstrdDmnMap);
			}
		}catch(Exception e){
			if(isDebug)
				logForDebug("EXCEPTION", className, "getRgstrdDmnsInEG", "Issue while getting the registered domains in eG", e);
		}

		// The entries hold the domain passwords, so only their count is logged
		if(isDebug)
			logForDebug("DEBUG", className, "getRgstrdDmnsInEG", "rgstrdDmns: " + rgstrdDmns.size() + " domain(s)", null);

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "getRgstrdDmnsInEG", "Exited", null); 

		return rgstrdDmns;
	}

	// getAllOUsInDomain() : - The parameters to this method represents the Domain Name, Domain User Name, Domain Password, SSL enabled status, attributes which the user wants to return (Example:- ou, name, cn, etc.) and sorting attributes respectively. It gives the list of organizational units and the Computers container in the given domain. Each item in the list holds the returned attributes in the form of Key/value pairs represented in Map objects.
	public List getAllOUsInDomain(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String[] returnAttributes, String[] sortingReturnAttributes){

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "getAllOUsInDomain", "Entered", null); 

		if(isDebug){
			// The password is masked in every argument log in this class and must stay that way.
			logForDebug("DEBUG", className, "getAllOUsInDomain", "Given arguments:- ldapDmn: "+ldapDmn+", ldapDmnUser: "+ldapDmnUser+", ldapDmnPwd: ****, isSecure: "+isSecure, null); 
			if(returnAttributes != null){
				StringBuilder sb = new StringBuilder();
				for (int index=0;index<returnAttributes.length;index++){
					if(index != 0)
						sb.append(", ");
					sb.append(returnAttributes[index]);
				}
				logForDebug("DEBUG", className, "getAllOUsInDomain", "Given arguments:- returnAttributes: " + sb.toString(), null);
			} else
				logForDebug("DEBUG", className, "getAllOUsInDomain", "Given arguments:- returnAttributes: " + returnAttributes, null);

			if(sortingReturnAttributes != null){
				StringBuilder sb = new StringBuilder();
				for (int index=0;index<sortingReturnAttributes.length;index++){
					if(index != 0)
						sb.append(", ");
					sb.append(sortingReturnAttributes[index]);
				}
				logForDebug("DEBUG", className, "getAllOUsInDomain", "Given arguments:- sortingReturnAttributes: " + sb.toString(), null);
			} else
				logForDebug("DEBUG", className, "getAllOUsInDomain", "Given arguments:- sortingReturnAttributes: " + sortingReturnAttributes, null);
		}

		// This matches any entry named CN=computers plus every organizational unit under the
		// domain root. The single-term AND is equivalent to the bare term.
		List organizationalUnits = fetchData(ldapDmn, ldapDmnUser, ldapDmnPwd, isSecure, getSearchBase(ldapDmn), "(|(CN=computers)(&(objectCategory=organizationalUnit)))", returnAttributes, sortingReturnAttributes);

		if(isDebug)
			logForDebug("DEBUG", className, "getAllOUsInDomain", "organizationalUnits: " + organizationalUnits, null);

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "getAllOUsInDomain", "Exited", null); 

		return organizationalUnits;
	}

	// getAllComputersInGvnSrchBase() : - The parameters to this method represents the Domain Name, Domain User Name, Domain Password, SSL enabled status, search base, attributes which the user wants to return (example :- name, cn, etc.), sorting attributes and the operating systems which the user wants to exclude respectively. It gives the list of computers and its details in the given search base, each as Key/value pairs represented in Map objects.
	public List getAllComputersInGvnSrchBase(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String[] returnAttributes, String[] sortingReturnAttributes, String[] excldOprtngSystms){

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "getAllComputersInGvnSrchBase", "Entered", null);

		if(isDebug)
			logForDebug("DEBUG", className, "getAllComputersInGvnSrchBase", "Given arguments:- ldapDmn: " + ldapDmn + ", ldapDmnUser: " + ldapDmnUser + ", ldapDmnPwd: ****, isSecure: " + isSecure + ", searchBase: " + searchBase + ", excldOprtngSystms: " + excldOprtngSystms, null); 

		StringBuilder searchFilter = new StringBuilder();

		// A null or empty exclusion list gives the bare computer filter. Otherwise {"Windows 10*"}
		// gives "(&(objectCategory=computer)(!(operatingSystem=Windows 10*)))", with '*' kept so
		// the exclusions act as patterns.
		if (excldOprtngSystms == null || excldOprtngSystms.length <= 0) 
			searchFilter.append("(objectCategory=computer)");
		else{
			searchFilter.append("(&(objectCategory=computer)");

			for(int index = 0; index < excldOprtngSystms.length; index++)
				searchFilter.append("(!(operatingSystem=" + escapeFilterValue(excldOprtngSystms[index]) + "))");

			searchFilter.append(")");
		}
		List computers = fetchData(ldapDmn, ldapDmnUser, ldapDmnPwd, isSecure, searchBase, searchFilter.toString(), returnAttributes, sortingReturnAttributes);

		if(isDebug)
			logForDebug("DEBUG", className, "getAllComputersInGvnSrchBase", "computers: " + computers, null);

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "getAllComputersInGvnSrchBase", "Exited", null);

		return computers;
	}

	// getAllComuptersInDomain() : - The parameters to this method represents the Domain Name, Domain User Name, Domain Password, SSL enabled status, attributes which the user wants to return (examples :- ou, name, cn, etc.), sorting attributes and the operating systems which the user wants to exclude respectively. It gives the list of computers and its details in the given domain, each as Key/value pairs represented in Map objects.
	public List getAllComuptersInDomain(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String[] returnAttributes, String[] sortingReturnAttributes, String[] excldOprtngSystms){

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "getAllComuptersInDomain", "Entered", null); 

		if(isDebug)
			logForDebug("DEBUG", className, "getAllComuptersInDomain", "Given arguments:- ldapDmn: " + ldapDmn + ", ldapDmnUser: " + ldapDmnUser + ", ldapDmnPwd: ****, isSecure: " + isSecure + ", excldOprtngSystms: " + excldOprtngSystms, null); 

		StringBuilder searchFilter = new StringBuilder();

		// Same filter rules as getAllComputersInGvnSrchBase, but the search base is derived from
		// the domain name.
		if (excldOprtngSystms == null || excldOprtngSystms.length <= 0) 
			searchFilter.append("(objectCategory=computer)");
		else{
			searchFilter.append("(&(objectCategory=computer)");

			for(int index = 0; index < excldOprtngSystms.length; index++)
				searchFilter.append("(!(operatingSystem=" + escapeFilterValue(excldOprtngSystms[index]) + "))"); 

			searchFilter.append(")");
		}
		List computers = fetchData(ldapDmn, ldapDmnUser, ldapDmnPwd, isSecure, getSearchBase(ldapDmn), searchFilter.toString(), returnAttributes, sortingReturnAttributes);

		if(isDebug)
			logForDebug("DEBUG", className, "getAllComuptersInDomain", "computers: " + computers, null);

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "getAllComuptersInDomain", "Exited", null); 

		return computers;
	}

	// searchComputersInDomain() :- The parameters to this method represents the Domain Name, Domain User Name, Domain Password, SSL enabled status, names (example :- computer names) which the user wants to search, attributes which the user wants to return, sorting attributes and the operating systems which the user wants to exclude respectively. It gives the list of computers in the given domain whose cn contains any of the given names, each as Key/value pairs represented in Map objects.
	public List searchComputersInDomain(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String[] names, String[] returnAttributes, String[] sortingReturnAttributes, String[] excldOprtngSystms){

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "searchComputersInDomain", "Entered", null);

		if(isDebug)
			logForDebug("DEBUG", className, "searchComputersInDomain", "Given arguments:- ldapDmn: " + ldapDmn + ", ldapDmnUser: " + ldapDmnUser + ", ldapDmnPwd: ****, isSecure: " + isSecure + ", excldOprtngSystms: " + excldOprtngSystms, null);

		String searchBase = getSearchBase(ldapDmn);

		StringBuilder temp = new StringBuilder();
		// names must not be null. Each name is trimmed and wrapped in wildcards, so {"web", "db"}
		// gives "(& (| (cn=*web*)(cn=*db*))(objectCategory=computer))".
		for (int nameIndex=0;nameIndex<names.length;nameIndex++){
			String name = names[nameIndex];
			if(name != null) 
				name= name.trim(); 
			temp.append("(cn=*" + escapeFilterValue(name) + "*)"); 
		}

		StringBuilder searchFilter = new StringBuilder();
		searchFilter.append("(& (| " + temp.toString() + ")(objectCategory=computer)");

		// Exclusions go inside the outer AND before its closing parenthesis is appended, so every
		// match must also avoid each listed operating system.
		if (excldOprtngSystms != null && excldOprtngSystms.length > 0){

			for(int index = 0; index < excldOprtngSystms.length; index++)
				searchFilter.append("(!(operatingSystem=" + escapeFilterValue(excldOprtngSystms[index]) + "))"); 
		}
		searchFilter.append(")");
		List computers = fetchData(ldapDmn, ldapDmnUser, ldapDmnPwd, isSecure, searchBase, searchFilter.toString(), returnAttributes, sortingReturnAttributes);

		if(isDebug)
			logForDebug("DEBUG", className, "searchComputersInDomain", "computers: " + computers, null);

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "searchComputersInDomain", "Exited", null);

		return computers;

	}

	// Escapes the characters that would change the structure of an LDAP search filter; '*' is kept so wildcards still work.
	private static String escapeFilterValue(String value){
		if(value == null)
			return value;
		StringBuilder escaped = new StringBuilder();
		for(int index = 0; index < value.length(); index++){
			char ch = value.charAt(index);
			switch(ch){
				case '\\':
					escaped.append("\\5c");
					break;
				case '(':
					escaped.append("\\28");
					break;
				case ')':
					escaped.append("\\29");
					break;
				case '\0':
					escaped.append("\\00");
					break;
				default:
					escaped.append(ch);
			}
		}
		return escaped.toString();
	}

	// getLDAPContext() :- The parameter to this method represents the Domain Name, Port Name, Domain User Name, Domain Password, SSL enabled status. It gives the LDAP Context object for the given parameters, or null if no IP of the domain answers on the port.
	private LdapContext getLDAPContext(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure){

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "getLDAPContext(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure)", "Entered", null);

		if(isDebug)
			logForDebug("DEBUG", className, "getLDAPContext(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure)", "Given arguments:- ldapDmn: " + ldapDmn + ", ldapPort: " + ldapPort + ", ldapDmnUser: " + ldapDmnUser + ", ldapDmnPwd: ****, isSecure: " + isSecure, null);

		InitialLdapContext ldapCntxt = null;

		try{
			Hashtable<String, String> ldapEnv = new Hashtable<String, String>();
			String ldapUrl = null;

			ArrayList ldapDmnIPs = getIPAddressesByDomainName(ldapDmn);
			String validLdapDmnIP = getValidIP(ldapDmnIPs, ldapPort);
			// A second pass over the same resolved list is made when no IP answered the first
			// time, so an unreachable domain can cost two full rounds of port checks before null
			// is returned.
			if (validLdapDmnIP == null)
				validLdapDmnIP = getValidIP(ldapDmnIPs, ldapPort);

			// When validLdapDmnIP is null no context is built and the method returns null;
			// fetchData then returns an empty list.
			if(validLdapDmnIP != null){
				if (isSecure != null && isSecure.equals(Boolean.TRUE)){
					// Use the JRE's default cacerts as the trust store
					String javaHome = System.getProperty(CONST_JAVA_HOME);
					// This sets a JVM-wide system property on every secure call, so it affects
					// every other SSL user in the same process, not only this context.
					System.setProperty(CONST_SSL_TRUSTSTORE, javaHome+CONST_CACERTS_PATH);
					ldapEnv.put(javax.naming.Context.SECURITY_PROTOCOL,CONST_SSL);
					ldapUrl = CONST_LDAPS+CONST_COLON_SLSH_SLSH+validLdapDmnIP+CONST_COLON+ldapPort;
				}else
					ldapUrl = CONST_LDAP+CONST_COLON_SLSH_SLSH+validLdapDmnIP+CONST_COLON+ldapPort;

				ldapEnv.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, CONST_CNTXT_FACTORY);
				ldapEnv.put(javax.naming.Context.SECURITY_AUTHENTICATION, CONST_SIMPLE);
				ldapEnv.put(javax.naming.Context.SECURITY_PRINCIPAL, ldapDmnUser+"@"+ldapDmn);
				ldapEnv.put(javax.naming.Context.SECURITY_CREDENTIALS, ldapDmnPwd);
				ldapEnv.put(CONST_SECURITY_SASL_QOP, CONST_AUTH_INT);
				ldapEnv.put(javax.naming.Context.REFERRAL, CONST_FOLLOW);
				ldapEnv.put(javax.naming.Context.PROVIDER_URL, ldapUrl);

				ldapCntxt = new InitialLdapContext(ldapEnv, null);
			}
		}catch(Exception e){
			// This is logged whether or not isDebug is set.
			logForDebug("EXCEPTION", className, "getLDAPContext(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure)", "Issue while getting LDAP context.", e);
		}

		if(isDebug)
			logForDebug("DEBUG", className, "getLDAPContext(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure)", "ldapCntxt: " + ldapCntxt, null);

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "getLDAPContext(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure)", "Exited", null);

		return ldapCntxt;
	}

	// fetchData() :- The parameters to this method represents the Domain Name, User Name, Password, SSL enabled status, Search Base, Search Filter, Return Attributes and Sorting Attributes respectively. It picks the default LDAP or LDAPS port and gives the list of matching entries.
	public List fetchData(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes){

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Entered", null);

		if(isDebug){
			logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Given arguments:- ldapDmn: " + ldapDmn + ", ldapDmnUser: " + ldapDmnUser + ", ldapDmnPwd: ****, isSecure: " + isSecure + ", searchBase: " + searchBase + ", searchFilter: " + searchFilter, null); 
			if(returnAttributes != null){
				StringBuilder sb = new StringBuilder();
				for (int index=0;index<returnAttributes.length;index++){
					if(index != 0)
						sb.append(", ");
					sb.append(returnAttributes[index]);
				}
				logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Given arguments:- returnAttributes: " + sb.toString(), null);
			} else
				logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Given arguments:- returnAttributes: " + returnAttributes, null);

			if(sortingReturnAttributes != null){
				StringBuilder sb = new StringBuilder();
				for (int index=0;index<sortingReturnAttributes.length;index++){
					if(index != 0)
						sb.append(", ");
					sb.append(sortingReturnAttributes[index]);
				}
				logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Given arguments:- sortingReturnAttributes: " + sb.toString(), null);
			} else
				logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Given arguments:- sortingReturnAttributes: " + sortingReturnAttributes, null);
		}

		String ldapPort = null;
		// Only Boolean.TRUE selects 636, while null and FALSE both select 389. The same test in
		// getLDAPContext picks ldaps, so port and scheme always agree.
		if (isSecure != null && isSecure.equals(Boolean.TRUE))
			ldapPort = CONST_DEFAULT_LDAPS_PORT; 
		else 
			ldapPort = CONST_DEFAULT_LDAP_PORT; 

		List outputData = fetchData(ldapDmn, ldapPort, ldapDmnUser, ldapDmnPwd, isSecure, searchBase, searchFilter, returnAttributes, sortingReturnAttributes);

		if(isDebug)
			logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "outputData: " + outputData, null);

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Exited", null);

		return outputData;
	}

	// fetchData() :- The parameters to this method represents the domain name, port name, domain user name, domain password, SSL check, search base, lookup filter, return attributes (which the user wants to return) and sorting attributes respectively.
	public List fetchData(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes){

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Entered", null);

		if(isDebug){
			logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Given arguments:- ldapDmn: " + ldapDmn + ", ldapPort: " + ldapPort + ", ldapDmnUser: " + ldapDmnUser + ", ldapDmnPwd: ****, isSecure: " + isSecure + ", searchBase: " + searchBase + ", searchFilter: " + searchFilter, null);
			if(returnAttributes != null){
				StringBuilder sb = new StringBuilder();
				for (int index=0;index<returnAttributes.length;index++){
					if(index != 0) 
						sb.append(", ");
					sb.append(returnAttributes[index]); 
				}
				logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Given arguments:- returnAttributes: " + sb.toString(), null);
			} else
				logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Given arguments:- returnAttributes: " + returnAttributes, null);

			if(sortingReturnAttributes != null){
				StringBuilder sb = new StringBuilder();
				for (int index=0;index<sortingReturnAttributes.length;index++){
					if(index != 0) 
						sb.append(", ");
					sb.append(sortingReturnAttributes[index]); 
				}
				logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Given arguments:- sortingReturnAttributes: " + sb.toString(), null);
			} else
				logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Given arguments:- sortingReturnAttributes: " + sortingReturnAttributes, null);
		}

		List outputData = new ArrayList();

		LdapContext ctx = null;
		// No failure reaches the caller. Any exception is logged even with debug off, and the
		// caller gets the entries collected so far, which may be none; the context is always
		// closed in the finally block.
		try{
			ctx = getLDAPContext(ldapDmn, ldapPort, ldapDmnUser, ldapDmnPwd, isSecure);

			if(ctx != null){
				SearchControls searchControl = new SearchControls();

				// The server-side size limit can still cap the result, which is why paging is
				// preferred when available.
				searchControl.setCountLimit(0); // The number of entries to be returned in the search ; 0 means no limit
				searchControl.setReturningAttributes(returnAttributes);  //if 'null' is specified, it returns all the attributes, else the specified attributes for all entries that are matching.
				searchControl.setSearchScope(SearchControls.SUBTREE_SCOPE); // Search the whole subtree under the search base

				// Sorting is dropped entirely, not partly, when any name is null or blank. When
				// explicit return attributes are given, every sort key must also be one of them,
				// compared ignoring case, or sorting is dropped too. With returnAttributes null
				// every attribute comes back, so no such check is made.
				if(sortingReturnAttributes != null && sortingReturnAttributes.length > 0){
					boolean returnAttributesSupported = true;
					for(int index = 0; index < sortingReturnAttributes.length; index ++){
						String name = sortingReturnAttributes[index];
						if(name == null || "".equals(name.trim())){
							if(isDebug)
								logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Wrong sorting return attribute names given. Setting to null and proceeding.", null);
							returnAttributesSupported = false;
							break;
						}
					}
					if(!returnAttributesSupported)
						sortingReturnAttributes = null;
					else{
						if(sortingReturnAttributes != null && returnAttributes != null){
							for(int sortingReturnAtrIndex=0;sortingReturnAtrIndex<sortingReturnAttributes.length;sortingReturnAtrIndex++){
								boolean isAttrbPresent = false;
								String sortingReturnAtrName = sortingReturnAttributes[sortingReturnAtrIndex];
								for(int returnAtrIndex=0;returnAtrIndex<returnAttributes.length;returnAtrIndex++){
									if(sortingReturnAtrName.equalsIgnoreCase(returnAttributes[returnAtrIndex])){
										isAttrbPresent = true;
										break;
									}
								}
								if(!isAttrbPresent){
									if(isDebug)
										logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Given sorting return attribute is not matching with the given return attributes", null);
									sortingReturnAttributes = null;
									break;
								}
							}
						}
					}
				}
				boolean isPagedOptionSupported = isPagedResultControlSupported(ctx);
				// controlList is replaced, never added to, so controls from an earlier request on
				// this context do not carry over.
				Control[] controlList = null;
				// Paging is sent as critical and sorting as non-critical. A server that cannot
				// sort still answers, just in its own order, while one that cannot page rejects
				// the request, which is why support is checked first.
				if(isPagedOptionSupported && sortingReturnAttributes != null)
					controlList = new Control[] {new PagedResultsControl(pageSize, true), new SortControl(sortingReturnAttributes, Control.NONCRITICAL)};
				else if(!isPagedOptionSupported && sortingReturnAttributes != null)
					controlList = new Control[] {new SortControl(sortingReturnAttributes, Control.NONCRITICAL)};
				else 
					controlList = new Control[] {};
				ctx.setRequestControls(controlList);
				// Paging runs only when the root DSE lists the paged results control. Otherwise
				// one plain search is made, and the server's own size limit decides how many
				// entries come back.
				if(isPagedOptionSupported){ 
					byte[] cookie = null;
					do{
						executeSearch(ctx, searchBase, searchFilter, searchControl, returnAttributes, outputData);
						Control[] responseControls = ctx.getResponseControls();
						if(responseControls != null){
							for(int i=0;i<responseControls.length;i++){
								if((responseControls[i]) instanceof PagedResultsResponseControl){
									PagedResultsResponseControl prrc = (PagedResultsResponseControl)responseControls[i];
									prrc.getResultSize();
									cookie = prrc.getCookie();
								}
							}
						}
						// Request the next page only while the server hands back a cookie
						if(cookie != null){
							// The follow-up page repeats the same sort keys as the first request;
							// the server returns the cookie from the previous page, and each round
							// adds up to 1000 more entries to outputData.
							controlList = new Control[] {new PagedResultsControl(pageSize, cookie, true), new SortControl(sortingReturnAttributes, Control.NONCRITICAL)};
							ctx.setRequestControls(controlList);
						}
					}
					while(cookie != null);
				} else
					executeSearch(ctx, searchBase, searchFilter, searchControl, returnAttributes, outputData);
			}
		}catch(Exception e){
			logForDebug("EXCEPTION", className, "fetchData(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Issue while fetching the data from LDAP.", e);
		}finally{
			if(ctx != null){
				try{
					ctx.close();
				}catch(Exception e){
					// If it throws the exception, we can't resolve it within this code
				}
			}
		}

		if(isDebug)
			logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "outputData: " + outputData, null);

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "fetchData(String ldapDmn, String ldapPort, String ldapDmnUser, String ldapDmnPwd, Boolean isSecure, String searchBase, String searchFilter, String[] returnAttributes, String[] sortingReturnAttributes)", "Exited", null);

		return outputData;
	}

	// executeSearch() :- The parameters to this method represents the LDAP context, search base (example: dc=...,dc=...,dc=...), search filter (example: (objectClass=user)), search controls, return attributes (example: name) and the list to which the found entries are added respectively.
	private void executeSearch(LdapContext ctx, String searchBase, String searchFilter, SearchControls searchControl, String[] returnAttributes, List outputData){

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "executeSearch", "Entered", null);

		if(isDebug){
			logForDebug("DEBUG", className, "executeSearch", "Given arguments:- ctx: "+ctx+", searchBase: "+searchBase+", searchFilter: "+searchFilter+", outputData: "+outputData, null);
			if(returnAttributes != null){
				StringBuilder sb = new StringBuilder();
				for (int index=0;index<returnAttributes.length;index++){
					if(index != 0)
						sb.append(", ");
					sb.append(returnAttributes[index]);
				}
				logForDebug("DEBUG", className, "executeSearch", "Given arguments:- returnAttributes: " + sb.toString(), null);
			} else
				logForDebug("DEBUG", className, "executeSearch", "Given arguments:- returnAttributes: " + returnAttributes, null);
		}

		// Exceptions end the iteration silently unless isDebug is set. Maps already added to
		// outputData stay there, so a failing page yields a partial list rather than an error.
		try{
			NamingEnumeration answer = ctx.search(searchBase, searchFilter, searchControl);
			while(answer.hasMoreElements()){
				SearchResult sr = (SearchResult)answer.next();
				Attributes curAttributes = sr.getAttributes();
				// Results without attributes add nothing, so the output can hold fewer maps than
				// the server returned.
				if(curAttributes == null)
					continue;
				Map extractedNmValue = extractAttributesValues(returnAttributes, curAttributes);
				outputData.add(extractedNmValue);
			}
			answer.close();
		}catch(Exception e){
			if(isDebug)
				logForDebug("EXCEPTION", className, "executeSearch", "Issue while searching and iterating the results from LDAP.", e);
		}

		if(isDebug)
			logForDebug("DEBUG", className, "executeSearch", "outputData: " + outputData, null);

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "executeSearch", "Exited", null);
	}

	// extractAttributesValues() :- The parameters to this method represents the attribute names and the attributes of one search result respectively. Given names missing in the result map to "", and without names all attributes of the result are taken.
	private Map extractAttributesValues(String[] attributeNms, Attributes curAttributes){

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "extractAttributesValues", "Entered", null);

		if(isDebug){
			logForDebug("DEBUG", className, "extractAttributesValues", "Given arguments:- curAttributes: " + curAttributes, null);
			if(attributeNms != null){
				StringBuilder sb = new StringBuilder();
				for (int index=0;index<attributeNms.length;index++){
					if(index != 0)
						sb.append(", ");
					sb.append(attributeNms[index]);
				}
				logForDebug("DEBUG", className, "extractAttributesValues", "Given arguments:- attributeNms: " + sb.toString(), null);
			} else
				logForDebug("DEBUG", className, "extractAttributesValues", "Given arguments:- attributeNms: " + attributeNms, null);
		}

		Map extractedNmValue = new HashMap();

		if (attributeNms  != null){
			for(int index = 0; index < attributeNms.length; index++){
				String key = attributeNms[index];
				if (curAttributes.get(key) != null){
					// The value is cut out of the attribute's text form "id: v1, v2". For key "cn"
					// and text "cn: PC01" the result is "PC01". A multi-valued attribute yields
					// its values joined by ", ". If the text does not contain key plus ':' exactly
					// as given, including case, the key is left out of the map rather than mapped
					// to "".
					String attributes = curAttributes.get(key).toString();
					int startIndex = attributes.indexOf(key+":");
					if(startIndex > -1){
						String value = attributes.substring(startIndex+key.length()+1).trim();
						extractedNmValue.put(key, value);
					}
				}
				else
					extractedNmValue.put(key, "");
			}
		} else {
			// Without names every attribute of the entry is taken, keyed by its ID, with only its
			// first value as an Object rather than a String.
			try{
				NamingEnumeration<?> propertyEnum = curAttributes.getAll();

				while (propertyEnum.hasMore()) {
					Attribute property = (Attribute) propertyEnum.next();
					extractedNmValue.put(property.getID(), property.get());
				}
			}catch(Exception e){
				logForDebug("EXCEPTION", className, "extractAttributesValues", "Issue while retrieving the return attribute name and values.", e);
			}
		}

		if(isDebug)
			logForDebug("DEBUG", className, "extractAttributesValues", "extractedNmValue: " + extractedNmValue, null);

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "extractAttributesValues", "Exited", null);

		return extractedNmValue;
	}

	// isPagedResultControlSupported() :- The parameter to this method represent the context, and it tells whether the server lists the paged results control among the supportedControl values of its root DSE.
	private boolean isPagedResultControlSupported(DirContext ctx) throws NamingException{

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "isPagedResultControlSupported", "Entered", null); 

		if(isDebug)
			logForDebug("DEBUG", className, "isPagedResultControlSupported", "Given arguments:- ctx: "+ctx, null);

		boolean isSupported = false;
		SearchControls ctls = new SearchControls();
		String [] attrIDs = { "supportedControl" };
		ctls.setReturningAttributes (attrIDs);
		ctls.setSearchScope(SearchControls.OBJECT_SCOPE);

		// Start searching for the root DSE entry
		NamingEnumeration result = ctx.search("", "(objectClass=*)", ctls);

		// Process the entries matching the search
		NamingEnumeration na = null;
		NamingEnumeration values = null;
		Attributes attrsResult = null;
		Attribute attrSupportedControl = null;
		// Every value of every returned attribute is compared with the OID, and the labelled break
		// stops all three loops at the first match. A NamingException here propagates to
		// fetchData, which treats it like any other failure and returns what it has.
		search : while (result.hasMore()) {
			// The root DSE entry matches.
			SearchResult entry = (SearchResult) result.next();
			// Get the matching attributes
			attrsResult = entry.getAttributes();
			na = attrsResult.getAll();
			while (na.hasMore()) {
				attrSupportedControl = (Attribute) na.next();
				values = attrSupportedControl.getAll();
				while (values.hasMore()) {
					String uniqueAttributes = (String)values.next();
					if (uniqueAttributes.equals(PAGED_RESULT_CONTROL_OID)) {
						isSupported = true;
						break search;
					}
				}
			}
		}
		result.close();

		if(isDebug)
			logForDebug("DEBUG", className, "isPagedResultControlSupported", "isSupported: " + isSupported, null); 

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "isPagedResultControlSupported", "Exited", null); 

		return isSupported;
	}

	// getSearchBase() :- The parameter to this method represent the domain name and it gives the search base (DC=...,DC=...) for it.
	public String getSearchBase(String domain){

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG",className,"getSearchBase","Entered",null);

		if(isDebug)
			logForDebug("DEBUG",className,"getSearchBase","Given arguments:- domain: " + domain,null);

		// For example, "corp.example.com" gives "DC=corp,DC=example,DC=com". The domain must be
		// non-null and contain at least one non-dot character, or the tokenizer throws. Leading,
		// trailing or repeated dots are skipped.
		String searchBase = "DC=";
		StringTokenizer the_str = new StringTokenizer(domain,".");
		String LdapDmnStr = the_str.nextToken();
		searchBase+=LdapDmnStr;
		while(the_str.hasMoreTokens()){
			LdapDmnStr = the_str.nextToken();
			searchBase+=",DC="+LdapDmnStr;
		}

		if(isDebug)
			logForDebug("DEBUG",className,"getSearchBase","searchBase for the given domain: " + searchBase, null); 

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG",className,"getSearchBase","Exited",null); 

		return searchBase;
	}



	// getIPAddressesByDomainName() :- The parameter to this method represents the domain name and it give the all possible IP addresses for one domain.
	private ArrayList getIPAddressesByDomainName(String domain){ 

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "getIPAddressesByDomainName", "Entered", null);

		if(isDebug)
			logForDebug("DEBUG", className, "getIPAddressesByDomainName", "Given arguments:- domain: " + domain, null); 

		ArrayList ipAddresses = new ArrayList();
		try{
			// An unknown host or lookup failure yields an empty list, not an exception, which
			// makes getValidIP return null.
			InetAddress inetAddrs[] = InetAddress.getAllByName(domain);
			for(int i=0;i<inetAddrs.length;i++){
				String curIP = inetAddrs[i].getHostAddress();
				ipAddresses.add(curIP);
			}
		}catch(Exception e){
			if(isDebug)
				logForDebug("EXCEPTION", className, "getIPAddressesByDomainName", "Issue while finding the ip addresses for the given domain name "+domain, e);
		}

		if(isDebug)
			logForDebug("DEBUG", className, "getIPAddressesByDomainName", "ipAddresses: "+ipAddresses, null); 

		if(isDebug_methodEntryExit)
			logForDebug("DEBUG", className, "getIPAddressesByDomainName", "Exited", null); 

		return ipAddresses;
	}

	//checkPort() :- The parameters to this method represent IP and Port name which are used to check whether the given port for the IP is reachable within the timeout, and it gives true or false.
	private boolean checkPort(String ip, String port){

		// The poll loop sleeps 5 ms at a time until the helper reports done or 1000 ms have
		// passed. That is at most 200 polls, so each unreachable IP costs about one second.
		int timeout = 1000;
		boolean socketReturnStatus = false;

		HelperThread tHelper = new HelperThread(ip, port, timeout);
		long timespent = 0;
		long sleeptime = 5;
		boolean done = false;

		do {
			// Hold for sleeptime - to give helper thread time to proceed
			suspendForPeriod(sleeptime);

			// Only the helper's own result is trusted. Once the time runs out the helper is
			// interrupted and the port counts as closed, whatever it later finds.
			if (tHelper.done){
				done = true;
				socketReturnStatus = tHelper.status;
			} else {
				// Check how long it's been
				timespent+=sleeptime;
				if (timespent >= timeout) {
					// Times up!
					done = true;            // quit
					tHelper.interrupt();    // interrupt thread
					Thread.currentThread().yield();     // let the helper thread die if it's going to
					tHelper = null;

					socketReturnStatus = false;
				} else {
					// Don't sleep past the timeout
					if ((timeout - timespent) < sleeptime){
						sleeptime = timeout - timespent;
					}
				}
			}
		} while (!done && (sleeptime > 0));

		if (!done){
			// Give it up as we really don't know what the state is.
			tHelper.interrupt();    // interrupt thread
			Thread.currentThread().yield();     // let the helper thread die if it's going to
			tHelper = null;

			socketReturnStatus = false;
		}

		return socketReturnStatus;
	}

	private void suspendForPeriod(long sleeptime) {
		// The remaining time is recomputed from the clock after each wake, so an interrupt or
		// early wake does not shorten the wait. Interrupts are swallowed.
		long endTime = System.currentTimeMillis() + sleeptime;

		while (sleeptime > 0) {
			try {
				Thread.sleep(sleeptime);
			} catch (Exception e) {
			}
			sleeptime = endTime - System.currentTimeMillis();
		}
	}

	// getValidIP() :- The parameters to this method represent the list of IP and ldap port number and it gives the first IP whose port answers, or null.
	private String getValidIP(ArrayList ipAddresses, String ldapPort){
		String validIP = null;
		if(ipAddresses != null && ipAddresses.size() > 0){
			// IPs are tried in resolver order, and the first one whose port answers wins. Three
			// dead IPs ahead of a live one add about three seconds.
			for(int index=0;index<ipAddresses.size();index++){
				String curIP = (String)ipAddresses.get(index);
				if(checkPort(curIP, ldapPort)){
					validIP = curIP;
					break;
				}
			}
		}
		return validIP;
	}

	// Writes the message to standard output; for exceptions the stack trace goes to standard error.
	static void logForDebug(String level, String className, String methodName, String message, Throwable e) {

		// Errors while logging are caught here, so logging never throws to the caller.
		try{
			String curdate = "";

			curdate=dtTmFrmtForLog.format(new Date());

			if(e == null)
				System.out.println(curdate + " : " + level + " : " + className + ": " + methodName + " : " + message);
			else{
				// Any Throwable is printed with the level EXCEPTION whatever level was passed, and
				// its stack trace goes to standard error.
				System.out.println(curdate + " : " + "EXCEPTION" + " : " + className + ": " + methodName + " : "+e.getMessage());

				e.printStackTrace(System.err);
			}
		} catch(Exception ex){
			ex.printStackTrace(System.err);
		}
	}
}
