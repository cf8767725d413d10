package com.eg;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.security.PrivilegedAction;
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
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

//
// Class UserSearchForLookup
//

class UserSearchForLookup implements PrivilegedAction {
        String searchDomain;
        String userToSearch;
	String searchDomainPort;
        String searchBase;
        String ssl;
        String domAliasName;
	boolean sslenabled = false;
        /**
         * Collects failures as "EXCEPTION" followed by the exception, or "USER_NOT_AVAILABLE"
         * alone. Entries are only ever added.
         */
        public ArrayList errorList = new ArrayList();
        private IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_authenticate.ini");
        public ADDomainPwdAuth adDomainBean = null;
	String connUser = "";
        String connPwd = "";
        String dcIPAddresses = "";
        String operation = ""; 
        String pwd = "";
	/**
	 * new String gives each instance its own lock object, so blocks synchronized on it exclude
	 * only threads using the same UserSearchForLookup.
	 */
	String syncStr = new String("mydomain");
        public IniFile mgrmiscIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_mgrmisc.ini");
        private EgLoggerLite adUserTrackerLog = null;
        private boolean logEnabled = false;	

	public UserSearchForLookup(String searchDomain, String userToSearch,  String pwd, String searchDomainPort, boolean sslenabled, ADDomainPwdAuth adDomainBean, String operation) {
             this.searchDomain = searchDomain;
             this.userToSearch = userToSearch;
             this.pwd = pwd;
             this.adDomainBean = adDomainBean;
	     this.sslenabled = sslenabled;
             this.searchDomainPort = searchDomainPort;
             this.operation = operation;
             searchBase = getSearchBase(searchDomain);
             adUserTrackerLog = new EgLoggerLite(EgInstallInfo.getInstallDir() + "/manager/logs/ADLogons.log", 10, 5);
             // Tracing to ADLogons.log is on only when TraceADLogons is "yes" or "true", in any
             // case.
             String debug = mgrmiscIniFile.getValue("MISC_ARGS", "TraceADLogons");
             if( debug != null && ( debug.equalsIgnoreCase("yes") || debug.equalsIgnoreCase("true") )   ) {
                 this.logEnabled= true;
             } 
	}

        /**
         * Same as the other constructor, except the port comes from adDomainBean, which must not
         * be null here.
         */
        public UserSearchForLookup(String searchDomain, String userToSearch,  String pwd, boolean sslenabled, ADDomainPwdAuth adDomainBean, String operation) {
             this.searchDomain = searchDomain;
             this.userToSearch = userToSearch;
             this.pwd = pwd;
             this.adDomainBean = adDomainBean;
             this.sslenabled = sslenabled;
             this.searchDomainPort = adDomainBean.getDomainPort();
             this.operation = operation;
             searchBase = getSearchBase(searchDomain);
             adUserTrackerLog = new EgLoggerLite(EgInstallInfo.getInstallDir() + "/manager/logs/ADLogons.log", 10, 5);
             String debug = mgrmiscIniFile.getValue("MISC_ARGS", "TraceADLogons");
             if( debug != null && ( debug.equalsIgnoreCase("yes") || debug.equalsIgnoreCase("true") )   ) {
                 this.logEnabled= true;
             } 
        }

	/**
	 * The result type depends on operation: a String of NetBIOS names for getNetBiosName, an
	 * ArrayList of domains for getChildDomains, and a Boolean user-found result for any other
	 * value. The match ignores case.
	 */
	public Object run() {
                if(operation.equalsIgnoreCase("getChildDomains")) {
                    return getChildDomains(userToSearch, searchDomain, searchDomainPort, pwd, sslenabled);
                }  else if(operation.equalsIgnoreCase("getNetBiosName")) {
                    return getNetBiosName(userToSearch, pwd, searchDomain, sslenabled);
                } else { 
		  // If the first search fails for any reason, it is retried once on an Active Directory
		  // global catalog port: 3269 over SSL when ssl is "true", otherwise 3268 in clear text.
		  // sslenabled is changed here so that performUserSearch builds the matching URL.
		  boolean connStat = performUserSearch(searchDomainPort).booleanValue();
		  if(connStat) {
		     return Boolean.TRUE;
		  } else {
	    	     if( (ssl != null) && ssl.equalsIgnoreCase("true") ) { 
		 	searchDomainPort = "3269";
                        sslenabled = true;
	    	     } else {
		 	searchDomainPort = "3268";
                        sslenabled = false;
	    	     }
                  
                    connStat = performUserSearch(searchDomainPort).booleanValue();
                    return Boolean.valueOf(connStat);
			
		 }	
               }
	}

        //
        // Returns a base search string based on the domain being searched
        //
        public String getSearchBase(String searchDom) {
                // Each dot-separated label becomes a DC component, so corp.example.com gives
                // DC=corp,DC=example,DC=com. An empty name has no first token and nextToken
                // throws. Both constructors call this method, so a blank domain fails at
                // construction.
                StringTokenizer st = new StringTokenizer(searchDom, ".");
                String searchBase = "DC=";
                String tmp = st.nextToken();
                searchBase += tmp;
                while(st.hasMoreTokens()){
                        tmp = st.nextToken();
                        searchBase = searchBase + "," + "DC=" + tmp;
                }
                return searchBase;
        }

        public String getNetBiosName(String connUser, String connPwd, String domain, boolean sslenabled) {
                adDomainBean.getSsl();
                String port = adDomainBean.getDomainPort();
                String domAliasName = adDomainBean.getDomainAliasName();
                String dcIPAddress = adDomainBean.getDcIPAddresses();
                String lDAPEnforceChannelBinding = adDomainBean.getLdapEnforceChannelBinding();
		    // Blank port and channel-binding settings take defaults by transport: 636 with binding
		    // on for SSL, and 389 with binding off otherwise.
		    if(sslenabled) { 
			 if(port == null || port.length() == 0) {
				 port = "636";
			 } 
	                 if( (lDAPEnforceChannelBinding == null) || (lDAPEnforceChannelBinding.length() == 0)) {
	        	          lDAPEnforceChannelBinding = "yes";			
        	         }
		    } else {
		  	 if(port == null || port.length() == 0) {
                               	 port = "389";
                         }
		   	 if((lDAPEnforceChannelBinding == null) || (lDAPEnforceChannelBinding.length() == 0)) {
               		  	 lDAPEnforceChannelBinding = "no";
           		 } 
		    }
                StringBuffer sb = new StringBuffer();
	        LdapContext ldapCtx  = null;
	
		String connectedIP = null;
                String tmpDomain = null;
                try  {
                       tmpDomain = domain;
                       if( (domAliasName != null) && (domAliasName.length() > 0) ) {
                            tmpDomain = domAliasName;
                       }
	               Hashtable env = new Hashtable();
                       Attributes attrs = null;
                       String validIP = null;
                       // Reuse the domain controller already connected for this domain, if it still answers
                       String dcIP = (String)EgLdapUserVerification.connectedIPs.get(domain);
                       // The cache is keyed by the domain name, not the alias, and holds the host
                       // name found earlier. It is reused only if that host still accepts on the
                       // current port.
                       if(dcIP != null)
                       validIP = getValidFQDomainName(dcIP, port);
                       if(validIP == null) {
                           ArrayList ipAddresses = null;
                           if( !isNull(dcIPAddress) && !dcIPAddress.equalsIgnoreCase("all")) {
                               ipAddresses =  egTokenizer(dcIPAddress, ",");
                           } else {
                               ipAddresses =  getIPAddressesByDomainName(tmpDomain);
                           }
                           if(logEnabled)
                               adUserTrackerLog.log("[Memberof][getDirectMemberof]ipAddresses : " + ipAddresses );
                           validIP = getValidFQDomainName(ipAddresses, port);
                           // Every address is tried on the given port first. Only when none
                           // answers is the standard port tried: 636 with SSL, 389 without.
                           if(validIP == null) {
                               if(sslenabled) { 
                                  port = "636";
                               } else {
                                 port = "389";
                               } 
                               validIP = getValidFQDomainName(ipAddresses, port);
                           } 
                           synchronized(syncStr) {
                               if(validIP != null)
                                   EgLdapUserVerification.connectedIPs.put(domain,validIP);
                           }     
                       }
                       // When no domain controller is reachable, this returns an empty string, not
                       // null.
                       if( validIP == null) {
                           return "";
                       }          
		       // Despite the name, validIP holds the canonical host name from getFQDomainName.
		       // getCanonicalHostName falls back to the address text when no name is found, so the
		       // URL may carry either form.
		       connectedIP = validIP;	   			   
                       if(logEnabled)
                                adUserTrackerLog.log("[Lookup][getNetBiosName] connectedIP and port : " + connectedIP + ":" + port);
                       String ldapURL = "ldap://"+ connectedIP+":"+port;
                       String authType = "simple";
                       env.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
		       if(sslenabled) {
		        	 ldapURL = "ldaps://"+ connectedIP+":"+port;
				 String javaHome = System.getProperty("java.home");
				 // This sets a JVM-wide system property, so it affects every SSL connection the
				 // process opens afterwards, not only this one.
				 System.setProperty("javax.net.ssl.trustStore", javaHome + "/lib/security/cacerts");
				 env.put(Context.SECURITY_PROTOCOL, "ssl");
                                 if((lDAPEnforceChannelBinding.equalsIgnoreCase("yes")) ||
                                   (lDAPEnforceChannelBinding.equalsIgnoreCase("true"))) 	 {
                                       // ldap channel binding
                                       env.put("com.sun.jndi.ldap.tls.cbtype", "tls-server-end-point");
                                  }
		       }
		       env.put(Context.SECURITY_PRINCIPAL, connUser);
       		       env.put(Context.SECURITY_CREDENTIALS, connPwd);
		       // Authentication is GSSAPI. The qop value lists the SASL protection levels
		       // accepted: authentication only, integrity, and confidentiality.
		       env.put("java.naming.security.authentication", "GSSAPI");
       		       env.put("javax.security.sasl.qop", "auth,auth-conf,auth-int");
                       env.put(Context.PROVIDER_URL, ldapURL);
                       ldapCtx = new InitialLdapContext(env, null);
                       // NetBIOS names are kept on the crossRef objects directly under the
                       // Partitions container, so the search uses one-level scope. For example,
                       // corp.example.com searches
                       // CN=Partitions,CN=Configuration,DC=corp,DC=example,DC=com.
                       String searchBase = "CN=Partitions,CN=Configuration,"+ getSearchBase(domain);
                       String searchFilter = "(&(objectcategory=Crossref)(netbiosname=*))";
                       SearchControls ctls = new SearchControls();
                       ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                       NamingEnumeration answer = ldapCtx.search(searchBase, searchFilter, ctls);
        	   	       Attribute att = null;
                       while(answer.hasMore()) {
                           SearchResult sr = (SearchResult)answer.next();
                           attrs = sr.getAttributes();
                           att = attrs.get("NetBIOSName");
                           // Names are joined with commas, and the trailing comma is cut off
                           // below, giving for example "CORP,SALES".
                           sb.append(att.get(0).toString());
                           sb.append(",");
                       }
                       ldapCtx.close();
                 } catch (Exception e) { 
                            e.printStackTrace();
                            errorList.add("EXCEPTION");
                            errorList.add(e);
                            StringWriter sw = new StringWriter();
                            e.printStackTrace(new PrintWriter(sw));
                                if(logEnabled)
                                adUserTrackerLog.error("[UserSearchForLookup][getChildDomains] Exception : " + sw.toString());
                    }
                    String tmpRet = "";
                    if(sb != null) {
                        tmpRet = sb.toString();
                        if(tmpRet.endsWith(",")) {
                           tmpRet = tmpRet.substring(0, (tmpRet.length()-1));
                        }
                    }
                    if(logEnabled)
                        adUserTrackerLog.log("[UserSearchForLookup][getNetBiosName] resultStr :" + tmpRet);
		    return tmpRet; 
	}

        private ArrayList getChildDomains(String connUser,  String domain, String port, String connPwd, boolean sslenabled)
        {
                ArrayList allDomains = new ArrayList();
                String domAliasName = adDomainBean.getDomainAliasName();
	        String dcIPAddress = adDomainBean.getDcIPAddresses();
                // These fields are overwritten as a side effect. Later binds through
                // checkDomainConnection use them.
                this.connUser = connUser;
                this.connPwd = connPwd;
                this.sslenabled = sslenabled;
                int size = 0;
                LdapContext ldapCtx  = null;
                String searchBase = getSearchBase(domain);
                String userName = connUser;
                if( connUser.indexOf('@') != -1)  {
                        userName = connUser.substring(0,connUser.indexOf('@'));
                }
                userName = userName.trim();
                String lDAPEnforceChannelBinding = adDomainBean.getLdapEnforceChannelBinding();
                if(sslenabled) { 
                         if( (lDAPEnforceChannelBinding == null) || (lDAPEnforceChannelBinding.length() == 0)) {
                                  lDAPEnforceChannelBinding = "yes";                    
                         }
                } else {
                         if((lDAPEnforceChannelBinding == null) || (lDAPEnforceChannelBinding.length() == 0)) {
                                         lDAPEnforceChannelBinding = "no";
                         }  
                }

                Hashtable env = new Hashtable();
                String connectedIP = null;
                String tmpdomain = domain;
                if( (domAliasName != null) && (domAliasName.length() > 0) )
                        tmpdomain = domAliasName;
	 	if(logEnabled) { 
                      adUserTrackerLog.log("[Lookup][getChildDomains] dom_name : " + tmpdomain);
                      adUserTrackerLog.log("[Lookup][getChildDomains] dcIPAddresses : " + dcIPAddress);
                }
                String validIP = null;
                // Reuse the domain controller already connected for this domain, if it still answers
                String dcIP = (String)EgLdapUserVerification.connectedIPs.get(domain);
                if(dcIP != null)
                    validIP = getValidFQDomainName(dcIP, port);
                if(validIP == null) {
                   ArrayList ipAddresses = null;
                    if( !isNull(dcIPAddress) && !dcIPAddress.equalsIgnoreCase("all")) {
                       ipAddresses =  egTokenizer(dcIPAddress, ",");
                    } else {
 		       ipAddresses =  getIPAddressesByDomainName(tmpdomain);
                    }
                    if(logEnabled)
                          adUserTrackerLog.log("[Memberof][getDirectMemberof]ipAddresses : " + ipAddresses );
                    validIP = getValidFQDomainName(ipAddresses, port);
                    // The given port may be blank here. If no address answers on it, the standard
                    // port is tried: 636 with SSL, 389 without.
                    if(validIP == null) {
                          if(sslenabled) { 
                              port = "636";
                          } else {
                              port = "389";
                          } 
                          validIP = getValidFQDomainName(ipAddresses, port);
                    }  
                    synchronized(syncStr) {
                          if(validIP != null) 
                                 EgLdapUserVerification.connectedIPs.put(domain, validIP);
                    }           
                }
                if( validIP == null) {
                    return allDomains;
                }            
		connectedIP = validIP;
                if(logEnabled) 
                	adUserTrackerLog.log("[Lookup][getChildDomains] connectedIP and port : " + connectedIP + ":" + port);
		if(connUser == null) {
                   	return allDomains;  
                }
                String userDN = connUser + "," + getSearchBase(domain);
                String ldapURL = "ldap://"+ connectedIP+":"+port; 
              	env.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
		if(sslenabled) {
			ldapURL = "ldaps://"+ connectedIP+":"+port;
			String javaHome = System.getProperty("java.home");
                	System.setProperty("javax.net.ssl.trustStore", javaHome +"/lib/security/cacerts");
        		env.put(Context.SECURITY_PROTOCOL, "ssl");
			if((lDAPEnforceChannelBinding.equalsIgnoreCase("yes")) ||
                             (lDAPEnforceChannelBinding.equalsIgnoreCase("true"))) {
                                // ldap channel binding
                                env.put("com.sun.jndi.ldap.tls.cbtype", "tls-server-end-point"); 
                        }					
		}
                env.put(Context.SECURITY_PRINCIPAL, userName);
                env.put(Context.SECURITY_CREDENTIALS, connPwd);
                env.put("java.naming.security.authentication", "GSSAPI");
                env.put("javax.security.sasl.qop", "auth,auth-conf,auth-int");
                env.put(Context.PROVIDER_URL, ldapURL);
		boolean connected = true;
                try {
                	ldapCtx = new InitialLdapContext(env, null);
		} catch (Exception e) {
			e.printStackTrace();
			connected = false;
			errorList.add("EXCEPTION");
                        errorList.add(e);
	                StringWriter sw = new StringWriter();
        	        e.printStackTrace(new PrintWriter(sw));
			EgDbServlet.logToErrorFile("INFO", "Auto Discovery of domain failed", sw.toString());
                            if(logEnabled)
				adUserTrackerLog.error("[UserSearchForLookup][getChildDomains] Exception : " + sw.toString());
		}
                if(logEnabled) 
		   adUserTrackerLog.log("[UserSearchForLookup][getChildDomains] connected : " + connected);
		if(connected == true) {	
                	// Once the bind succeeds, the searched domain itself always heads the list.
                	// The list stays empty when no controller answers or the bind fails.
                	String dom_nm = domain.toUpperCase();

			if(!allDomains.contains(dom_nm)) 
				allDomains.add(dom_nm);
			
	     		try {
                       		SearchControls constraints = new SearchControls();
                 		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

                       		// trustedDomain objects are searched under the domain's own base,
                       		// across the whole subtree.
                       		NamingEnumeration results = ldapCtx.search(searchBase, "(objectClass=trustedDomain)", constraints);
		        
                       		while(results.hasMoreElements()) {
                        		SearchResult sr = (SearchResult)results.next();
                        		String s = sr.getName();
					// The relative name starts with "CN=", so the characters from index 3 up to
					// the first comma form the trusted domain name. For example,
					// "CN=child.corp.example.com,CN=System" gives "CHILD.CORP.EXAMPLE.COM". A name
					// with no comma makes substring throw, which ends the loop in the catch below
					// with the domains collected so far.
					String childDom = s.substring(3,s.indexOf(",")).toUpperCase();
                                        // This keeps only names ending in this domain's name,
                                        // which admits the domain's children. The test is textual,
                                        // so "XCORP.COM" also passes for "CORP.COM".
                                        if(childDom.endsWith(dom_nm.toUpperCase())) {
					    if(!allDomains.contains(childDom)) {
                        			allDomains.add(childDom);
                   			}
                                    }	
		        	}		
	    		
	            		ldapCtx.close();
				if(logEnabled) 
                    				adUserTrackerLog.log("[UserSearchForLookup][getChildDomains] childDomains : " + allDomains);
            		} catch (Exception e) {
				e.printStackTrace();
                        	errorList.add("EXCEPTION");
                        	errorList.add(e);
              		 	System.err.println("Problem searching directory: " + e);
                                StringWriter sw = new StringWriter();
	                        e.printStackTrace(new PrintWriter(sw));
        	                EgDbServlet.logToErrorFile("INFO", "Auto Discovery of domain failed", sw.toString());
                               if(logEnabled)
				adUserTrackerLog.error("[UserSearchForLookup][getChildDomains] connected : " + sw.toString());
            		}
		}		
        	return allDomains;
	}

        //
        // get the users DN
        //
        public String getUsersDN(LdapContext ldapCtx, String userName, String domain) {
                // Returns "" when no entry matches or the search fails. The first match wins, and
                // its name is the one the search result reports, relative to the search base.
                NamingEnumeration results = null;
                String userDN = "";
                SearchControls constraints = null;
                String userNamePreWindows2000 = null;

                try {
                      constraints = new SearchControls();
                      String[] attrIDs = {"distinguishedName"};
                      constraints.setReturningAttributes(attrIDs);
                      constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
                      userNamePreWindows2000 = getUserAsPreWindows2000Format(userName);
                      String searchFilter = "(&(sAMAccountType=805306368)(sAMAccountName="+ escapeFilterValue(userNamePreWindows2000) + "))";
                      results = ldapCtx.search(getSearchBase(domain), searchFilter, constraints);

                      if(!results.hasMoreElements()){
                           return userDN;
                      }
                      SearchResult sr = (SearchResult)results.next();
                      userDN = sr.getName();
			if(logEnabled)
                      		adUserTrackerLog.log("[Memberof][getUserDN]UserName Found: "  + userDN);
                } catch (NamingException e) {
                           errorList.add("EXCEPTION");
                           errorList.add(e);
                           e.printStackTrace();
                           if(logEnabled) {
                                StringWriter sw = new StringWriter();
                                e.printStackTrace(new PrintWriter(sw));
                                adUserTrackerLog.error("[Memberof][getUserDN] Exception : " + sw.toString());
                           }
               }
        return userDN;
        }

	/**
	 * Looks the user up by sAMAccountName on the first domain controller that answers on port.
	 * Credentials and the controller list come from the ini section named by
	 * lookMgr.getSubject(domain). Returns TRUE when at least one entry matches. Returns FALSE when
	 * no controller answers, when nothing matches (adding "USER_NOT_AVAILABLE"), or when the
	 * search throws.
	 */
	private Boolean performUserSearch(String port) {
        	Lookup lookMgr = new Lookup();
		String domain = searchDomain;
                String domainname = lookMgr.getSubject(domain);
                String lDAPEnforceChannelBinding = iniFile.getValue(domainname, "LdapEnforceChannelBinding");
        	String connUser = iniFile.getValue(domainname, "user");
        	String connPwd = iniFile.getValue(domainname, "password");
                dcIPAddresses = iniFile.getValue(domainname, "DCIPAddress");
                // checkDomainConnection, reached through the three-argument getValidFQDomainName
                // below, binds with these fields, so they must be set before the domain controller
                // search. The principal takes the user@domain form.
                this.connUser = connUser + "@" +  domain;
                this.connPwd = connPwd;
                this.sslenabled = sslenabled;
                if(sslenabled) { 
                         if( (lDAPEnforceChannelBinding == null) || (lDAPEnforceChannelBinding.length() == 0)) {
                                  lDAPEnforceChannelBinding = "yes";                    
                         }
                } else {
                         if((lDAPEnforceChannelBinding == null) || (lDAPEnforceChannelBinding.length() == 0)) {
                                         lDAPEnforceChannelBinding = "no";
                         }  
                }

                String connectedIP = null;
                String validIP = null;
                ArrayList ipAddresses = null;
                // A blank, "null" or "all" DCIPAddress means every address DNS gives for the
                // domain name. Otherwise the comma-separated list is used, in its order.
                if( !isNull(dcIPAddresses) && !dcIPAddresses.equalsIgnoreCase("all")) {
                    ipAddresses =  egTokenizer(dcIPAddresses, ",");
                } else {
                    ipAddresses =  getIPAddressesByDomainName(domain);
                }
                if(logEnabled)
                    adUserTrackerLog.log("[UserSearchForLookup][performUserSearch]ipAddresses : " + ipAddresses );
                if( checkEstablishDomainContext() ) {
                     validIP = getValidFQDomainName(ipAddresses, port, true);
                } else {
                     validIP = getValidFQDomainName(ipAddresses, port);
                }
                if( validIP == null) {
                      return Boolean.FALSE;
                }
	        connectedIP = validIP;
                if(logEnabled)
        		adUserTrackerLog.log("[UserSearchForLookup][performUserSearch] connectedIP and port : " + connectedIP + ":" + port);
                String ldapURL = "LDAP://"+ connectedIP+":"+port; 
                Hashtable env = new Hashtable();
		if(sslenabled) {
			ldapURL = "LDAPS://"+ connectedIP+":"+port;
			String javaHome = System.getProperty("java.home");
                	System.setProperty("javax.net.ssl.trustStore", javaHome +"/lib/security/cacerts");
        		env.put(Context.SECURITY_PROTOCOL, "ssl");
                        if((lDAPEnforceChannelBinding.equalsIgnoreCase("yes")) ||
                            (lDAPEnforceChannelBinding.equalsIgnoreCase("true"))) {
                                // ldap channel binding
                                env.put("com.sun.jndi.ldap.tls.cbtype", "tls-server-end-point");
                        }
		}
		env.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
        	env.put(Context.PROVIDER_URL, ldapURL);
		env.put("java.naming.security.authentication", "GSSAPI");
        	env.put("javax.security.sasl.qop", "auth,auth-conf,auth-int");
	        try {
			     DirContext ctx = new InitialDirContext(env);
                        SearchControls constraints = new SearchControls();
                         String[] attrIDs = {"distinguishedName"};
                         constraints.setReturningAttributes(attrIDs);
                         constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
                         // The converted name is written back to the field, so the retry from
                         // run() converts it again. That is harmless, because every replaced
                         // character has already become '_'.
                         this.userToSearch = getUserAsPreWindows2000Format(this.userToSearch );
                         String searchFilter = "(&(objectCategory=person)(objectClass=user)(sAMAccountName="+ escapeFilterValue(this.userToSearch) + "))";
                         NamingEnumeration results = ctx.search(searchBase, searchFilter, constraints);
                         int count = 0;
                         while (results.hasMoreElements()) {
                              SearchResult sr = (SearchResult) results.next();
                              String name = sr.getName();
                              if(logEnabled)
                                      adUserTrackerLog.log("[UserSearchForLookup][performUserSearch] UserName Found : " + name);
                              count++;
                       }
               ctx.close();
                               if(count > 0) {
                                       return Boolean.TRUE;
                               } else {
                                       errorList.add("USER_NOT_AVAILABLE");
                                       return Boolean.FALSE;
                               }
      } catch (NamingException e) {
        e.printStackTrace();
        errorList.add("EXCEPTION");
        errorList.add(e);
                      if(logEnabled) {
                                StringWriter sw = new StringWriter();
                                e.printStackTrace(new PrintWriter(sw));
                                adUserTrackerLog.error("[UserSearchForLookup][performUserSearch] Exception : " + sw.toString());
                      }
        return Boolean.FALSE;
      }
    }

    // Escapes characters that have a special meaning inside an LDAP search filter value
    private static String escapeFilterValue(String value) {
        // Backslash is escaped first. If it came later, it would re-escape the backslashes just
        // inserted for the other characters. For example, a*(b) becomes a\2a\28b\29.
        return value.replace("\\", "\\5c").replace("*", "\\2a").replace("(", "\\28").replace(")", "\\29").replace("\0", "\\00");
    }


    /**
     * Returns every address DNS gives for the name, as text. Returns an empty list, never null,
     * when resolution fails.
     */
    public ArrayList getIPAddressesByDomainName(String dom_name) {
        ArrayList ipAddresses = new ArrayList();
        try {
           InetAddress[] addr = InetAddress.getAllByName(dom_name);
           for(int i = 0; i < addr.length; i++) {
                ipAddresses.add(addr[i].getHostAddress());
           }  
        } catch (Exception e) {
           System.out.println("Error: Could not find IP address for " + e.getMessage());
       }
       return ipAddresses;
    }

    /**
     * Returns the host name of the first address, in list order, whose port answers. It stops at
     * that address even if the name lookup then yields null. It returns null when the list is null
     * or empty, or when no address answers.
     */
    public String getValidFQDomainName(ArrayList ipAddresses, String port) {
        String validIP = null;
        String FQDomainName = null;
        if (ipAddresses != null && ipAddresses.size() >  0) {
            for (int i = 0; i < ipAddresses.size(); i++) {
                 String ip = (String)ipAddresses.get(i);
                 if (checkPort(ip, port)) {
                     FQDomainName = getFQDomainName(ip);
                     validIP = ip;
                     System.out.println("validIP is : " + validIP);
                     System.out.println("FQDomainName is : " + FQDomainName);
                     return FQDomainName;
                }
            }
        }
        return FQDomainName;
     }   

     public String getValidFQDomainName(String ip, String port) {
        String validIP = null;
        String FQDomainName = null;
        if (ip != null && ip.length() > 0) {
                if (checkPort(ip, port)) {
                     FQDomainName = getFQDomainName(ip);
                     validIP = ip;
                     System.out.println("validIP is : " + validIP);
                     System.out.println("FQDomainName is : " + FQDomainName);
                }
          }             
        return FQDomainName;
     }

     public String getValidFQDomainName(ArrayList ipAddresses, String port, boolean checkDomainCtx) {
        String validIP = null;
        String FQDomainName = null;
        if (ipAddresses != null && ipAddresses.size() >  0) {
            for (int i = 0; i < ipAddresses.size(); i++) {
                 String ip = (String)ipAddresses.get(i);
                 if (checkPort(ip, port)) {
                     if(checkDomainCtx == false) {
                           FQDomainName = getFQDomainName(ip);
                           validIP = ip;
                           System.out.println("validIP is : " + validIP);
                           System.out.println("FQDomainName is : " + FQDomainName);
                           return FQDomainName;
                     } 
                     // With EstablishDomainContext on, an address whose port is open is still
                     // skipped unless a simple bind with this.connUser and this.connPwd succeeds.
                     // Each failed bind adds an "EXCEPTION" pair to errorList, so errorList can
                     // hold entries even when a later address works.
                     if( checkDomainConnection(ip, connUser, connPwd, port, sslenabled) ) {
                           FQDomainName = getFQDomainName(ip); 
                           validIP = ip;
                           System.out.println("validIP is : " + validIP);
                           System.out.println("FQDomainName is : " + FQDomainName);
                           return FQDomainName;
                     } 
                }
            }
        }
        return FQDomainName;
     }

    /**
     * Returns the canonical host name, or null if the lookup throws.
     */
    public String getFQDomainName(String ip) {
        String FQDomainName = null;
        try {
           InetAddress addr = InetAddress.getByName(ip);
           FQDomainName = addr.getCanonicalHostName();
        } catch (Exception e) {
           System.out.println("Error: " + e.getMessage());
       }
       return FQDomainName;
    }


    /**
     * Waits up to connectTimeout, 1000 ms, for HelperThread to report, checking its done flag
     * every 5 ms, so at most 200 checks. On timeout the helper is interrupted and the port counts
     * as closed.
     */
    public boolean checkPort(String host, String port) {
        int connectTimeout = 1000; // 1 second
        HelperThread helper = new HelperThread(host, port, connectTimeout);
        long period = 5;
        long currentTime = 0;
        long nextPeriod = period;
        do {
            suspendForPeriod(period);
            if (helper.done) { 
                return helper.status;
            }

             currentTime = currentTime + period;
             if (currentTime >= connectTimeout) {
                helper.interrupt();
                Thread.currentThread().yield();
                helper = null;
                return false;
           }

           nextPeriod = period;
           // This clamps the last wait to the time left. With 1000 and 5 it never shortens a wait,
           // since 1000 is a multiple of 5.
           if ((connectTimeout - currentTime) < nextPeriod) {
              nextPeriod = connectTimeout - currentTime;
           }

           period =  nextPeriod;
           } while (period > 0);

           helper.interrupt();
           Thread.currentThread().yield();
           helper = null;
           return false;
    }

    /**
     * Sleeps the full time even when woken early, because the remaining time is recomputed from
     * the clock. An interrupt is swallowed: it does not end the wait, and the thread's interrupt
     * status is left cleared.
     */
    private void suspendForPeriod(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (ms > 0) {
           try {
              Thread.sleep(ms);
           } catch (Exception e) {
           }
           ms = end - System.currentTimeMillis();
        }
    }


        /**
         * Every character in del_chars becomes '_', so corp\john@x becomes corp_john_x. Nothing is
         * removed, so the length stays the same.
         */
        public String getUserAsPreWindows2000Format(String userName) {
                String del_chars = "/\\[]:;|=,+*?<>@";
                int len = del_chars.length();
                char delChar = 32;
                for(int i=0; i< len;i++) {
                   delChar = del_chars.charAt(i);
                   int pos = userName.indexOf(delChar);
                   if(pos != -1)
                      userName = userName.replace(delChar, '_');
                } //for
                return userName;
        }

        /**
         * Only "true" or "yes", in any case, turns this on. A missing key means off.
         */
        public boolean checkEstablishDomainContext() {
            synchronized(syncStr) {
		 String estDomainCtx = null;
                 estDomainCtx = mgrmiscIniFile.getValue("MISC_ARGS", "EstablishDomainContext");
                 if(estDomainCtx != null && (estDomainCtx.equalsIgnoreCase("TRUE") ||
                          estDomainCtx.equalsIgnoreCase("YES"))) {  
                              return true;
		 } else {
                              return false;
                 }
	    }
        }

         /**
          * Performs a simple bind as connUser, with the password passed through EgCrypt.decrypt. A
          * successful bind alone returns true. A null dcIP returns false without trying.
          */
         public boolean checkDomainConnection(String dcIP,String connUser,String connPwd, String port, boolean sslenabled)  {
                Hashtable env = new Hashtable();
                String domain = null;
                if(dcIP == null) {
                   return false;
                }
                String connDomain = connUser;
                String ldapURL = null;
                String decrypPwd = EgCrypt.decrypt(connPwd);
                ldapURL = "ldap://" + dcIP + ":" + port;
                if(sslenabled) { 
                     ldapURL = "ldaps://" + dcIP + ":" + port;
                     String javaHome = System.getProperty("java.home");
                     System.setProperty("javax.net.ssl.trustStore",javaHome + "/lib/security/cacerts");
                     env.put(Context.SECURITY_PROTOCOL, "ssl");
                }
                env.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
                env.put(Context.SECURITY_AUTHENTICATION,"simple");
                env.put(Context.SECURITY_PRINCIPAL, connDomain);
                env.put(Context.SECURITY_CREDENTIALS, decrypPwd);
                env.put("javax.security.sasl.qop", "auth-int");
                env.put(Context.PROVIDER_URL, ldapURL);
                try {
                        new InitialDirContext(env);
                        return true;
                    }catch (Exception e) {
                     if(logEnabled) {
                            StringWriter sw = new StringWriter();
                            e.printStackTrace(new PrintWriter(sw));
                            adUserTrackerLog.log("[UserSearchForLookup][checkDomainConnection] Exception " +  sw.toString());
                      }  
                      errorList.add("EXCEPTION");
                      errorList.add(e);
                      return false;
                  }
        }


        public static ArrayList egTokenizer(String inputStr, String delim) {
                if(inputStr == null || inputStr.length() == 0)
                        return null;
                ArrayList res = new ArrayList();
                String temp_str = null;
                int start = 0;
                int del_len = delim.length();
                int pos = inputStr.indexOf(delim);
                while( pos >= 0) {
                        temp_str = inputStr.substring( start, pos );
                        res.add(temp_str);
                        start = pos + del_len;
                        pos = inputStr.indexOf(delim, start);
                }
                temp_str = inputStr.substring( start );
                res.add(temp_str);
                return res;
        }

    /**
     * True for null, for blank text, and for exactly "null" or "NULL" after trimming. "Null"
     * counts as a value.
     */
    public static final boolean isNull(String str) {
        if (str == null)
            return true;
        str = str.trim();
        if (str.equals("") || str.equals("null") || str.equals("NULL")) {
            return true;
        } else {
            return false;
        }
    }


}
