/*
 * Sets response headers and gates requests before they reach the rest of the web application. init
 * reads settings once into fields: the caching switch, the security-header text and the set of
 * forbidden ports. doFilter then applies them to each request in this order: the port block,
 * security headers, no-cache headers, the super-manager check for requests marked reqFrom=egsm,
 * and the user permission check. Only then does it pass the request down the chain, wrapped to
 * drop ETag headers when caching is disabled.
 */
package com.eg;

import com.zenrero.EgUserPermission;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Adds security and caching headers, blocks UI access on forbidden ports,
 * validates super manager requests and checks user permissions.
 */
public class EgAccessFilter implements Filter {
	protected FilterConfig config;
	/**
	 * When true, each response gets no-cache headers and has ETag headers suppressed; init sets it
	 * from DisableServerCaching.
	 */
	public boolean toCache = true;
    private boolean enableCSP = false;
    private String cspString = null;

    private String refPolicy = null;
    private String permPolicyString = null;

    /**
     * These three flags are computed once in init, so doFilter does not test the header strings on
     * every request.
     */
    private boolean cspNotNull;
    private boolean refNotNull;
    private boolean permNotNull;

    private boolean disableUIAccessOnPort = false;
    /**
     * Holds port numbers as trimmed strings, because doFilter compares them with
     * String.valueOf(getServerPort()).
     */
    private final Set uiAccessForbiddenPortsSet = new HashSet();

	public void init (FilterConfig filterConfig) throws ServletException {
		config = filterConfig;
		String strCache = IniUI.getInstance().getValue("Caching", "DisableServerCaching");
		// Any value other than a case-insensitive "true", including a missing key, leaves caching
		// headers off.
		if(strCache!=null && strCache.equalsIgnoreCase("true")){
			toCache = true;
		}else{
			toCache = false;
		}
        IniFile eg_mgrMisc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_mgrmisc.ini");

        String key ="Enable";
        String enable = eg_mgrMisc.getValue("Security_Headers", key);
        if(enable!=null && enable.trim().equalsIgnoreCase("true")){
            enableCSP = true;
        }

        // -------------------Content Security Policy ---------------------------------------------------------
        key ="Content-Security-Policy";
        // Names and values are read as two parallel vectors, and the builder pairs them by index.
        Vector directiveNames = eg_mgrMisc.getVariables(key, true);
        Vector directiveValues = eg_mgrMisc.getAllValues(key);
        cspString = buildCSPString(directiveNames, directiveValues);
        cspNotNull =!StringUtils.isNull(cspString);


        // -------------------Referrer Policy -----------------------------------------------------------------
        key ="Referrer-Policy";
        String rNames  =eg_mgrMisc.getValue(key, "referrer-policy");
        this.refPolicy =rNames;
        refNotNull =!StringUtils.isNull(refPolicy);


        // -------------------Permissions Policy ----------------------------------------------------------
        key ="Permissions-Policy";
        Vector policyNames = eg_mgrMisc.getVariables(key, true);
        Vector policyVals = eg_mgrMisc.getAllValues(key);
        this.permPolicyString = buildPermissionsPolicyString(policyNames, policyVals);
        permNotNull =!StringUtils.isNull(permPolicyString);


        String fobiddenPortsStr = eg_mgrMisc.getValue("MISC_ARGS", "UIAccessForbiddenPorts");
        // A blank or missing setting leaves the port check off entirely.
        if(fobiddenPortsStr!=null && fobiddenPortsStr.trim().length()>0) {
            disableUIAccessOnPort = true;
            // For example, "8080, 9090" gives the set {"8080", "9090"}, since each token is
            // trimmed.
            StringTokenizer sTokens = new StringTokenizer(fobiddenPortsStr, ",");
            while(sTokens.hasMoreTokens()) {
                String fPort = sTokens.nextToken();
                uiAccessForbiddenPortsSet.add(fPort.trim());
            }
        }

}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException,IOException {
		HttpServletRequest httpreq = (HttpServletRequest)request;
		// The encoding is set before any parameter is read below; a later call would not affect
		// parameters already parsed.
		httpreq.setCharacterEncoding("UTF-8");
		// No session is created here, and a null session later skips the permission check.
		HttpSession session = httpreq.getSession(false);
		HttpServletResponse httpResponse = (HttpServletResponse)response;

        if(disableUIAccessOnPort) {
            int hostPort = httpreq.getServerPort();
            String servletPathAccessed = httpreq.getServletPath();
            // Requests to a forbidden port are refused unless the servlet path starts with
            // "/servlet".
            if(uiAccessForbiddenPortsSet.contains(String.valueOf(hostPort)) && !servletPathAccessed.startsWith("/servlet")) {
                httpResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
                return;
            }
        }

        // The master switch controls all three security headers; each one is also skipped if its
        // policy text is empty.
        if(enableCSP){
            if(cspNotNull)
                httpResponse.setHeader("Content-Security-Policy", cspString);

            if(refNotNull)
                httpResponse.setHeader("Referrer-Policy", refPolicy);

            if(permNotNull)
                httpResponse.setHeader("Permissions-Policy", permPolicyString);

        }


		if(toCache){
			httpResponse.setHeader("Cache-Control","no-cache, no-store, must-revalidate");
			// An Expires date of 0 marks the response as already expired.
			httpResponse.setDateHeader("Expires", 0);
		}

		
		String reqFromVal = request.getParameter("reqFrom");
		if (reqFromVal != null && reqFromVal.length() > 0 && reqFromVal.equals("egsm")) // no i18n
		{
			String remoteIP = request.getRemoteAddr();
			if(remoteIP != null && remoteIP.length() > 0)
			{
				String actionVal = request.getParameter("action");
				boolean isValidSM = false;
				// A hostname-to-IP mapping request carrying ssl, ipaddress and port can be
				// accepted through auto-registration, but only when the license supports super
				// managers.
				if(actionVal != null && actionVal.equalsIgnoreCase("hostnameIPMapping")&& 
						request.getParameter("ssl") != null &&
						request.getParameter("ipaddress") != null &&
						request.getParameter("port") != null )
				{
					if(EgInstallInfo.isSMSupported)
					{
						String autoRegisterSM = new EgServicesInfo("manager").getValue("MISC_ARGS","AutoRegisterSm"); // no i18n
						 if(autoRegisterSM != null && autoRegisterSM.equalsIgnoreCase("yes"))
							 isValidSM = true;
					}
					else
					{
						((HttpServletResponse)response).sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED,"LicenseDoesNotSupportSM");
						return;
					}
				}
				// Otherwise the caller is accepted only if its remote address exactly matches an
				// entry in some configured super manager's comma-separated ALTIPS list.
				if(isValidSM == false)
				{
					IniFile egSMInfo = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_supermanager.ini");
					if(egSMInfo != null)
					{
						String configSM[] = egSMInfo.getVariables("CONFIGURED_SUPERMANAGERS");
						if(configSM != null)
						{
							for(int i = 0; i < configSM.length;i++)
							{
								String altIPs = egSMInfo.getValue(configSM[i], "ALTIPS");//No I18N
								if(altIPs != null)
								{
									altIPs = altIPs.trim();
									if(altIPs.length() > 0)
									{
										StringTokenizer altIPTokens = new StringTokenizer(altIPs, ",");
										while(altIPTokens.hasMoreTokens())
										{
											String altIP = (String)altIPTokens.nextElement();
											altIP = altIP.trim();
											if(remoteIP.equals(altIP))
											{
												isValidSM = true;
												break;
											}
										}
										// Stops scanning further super managers once a match is
										// found.
										if(isValidSM)
											break;
									}
								}
							}
						}
					}
				}
				// A super-manager installation accepts every egsm request, whatever the checks
				// above decided.
				if(EgInstallInfo.isSuperManager)
				{
					isValidSM = true;
				}
				if(isValidSM == false)
				{
					((HttpServletResponse)response).sendError(HttpServletResponse.SC_UNAUTHORIZED,"Unauthorized");
					return;
				}
				
			}
		}
			// Permission checks apply only on non-super-manager installs, and are skipped when
			// there is no session or an access-error URL is already set on the request.
			if(!EgInstallInfo.isSuperManager)
			{
				if(session == null || request.getAttribute("#ACCESS_ERROR_URL#") != null || EgUserPermission.getInstance().checkPermission(httpreq)){
					
				}else{
					config.getServletContext().getRequestDispatcher((String)request.getAttribute("#ACCESS_ERROR_URL#")).forward(request,response);
					return;
				}
			}
			if(toCache)
			{
				// Only setHeader calls named ETag, in any letter case, are dropped; all other
				// headers pass through.
				ServletResponse httpresponse = new HttpServletResponseWrapper((HttpServletResponse)response)
				{
					public void setHeader(String name, String value)
					{
						if(!"ETag".equalsIgnoreCase(name))
						{
							super.setHeader(name, value);
						}
					}
				};
				chain.doFilter(request, httpresponse);
			}
			else
			{
				chain.doFilter(request, response);
			}
	}

	public void destroy() {
	}


    /**
     * Builds each entry as "name value; ", except the no_value_directives entry, whose value is
     * written alone; the Enable key is skipped. For example, default-src='self' plus
     * no_value_directives=upgrade-insecure-requests gives "default-src 'self';
     * upgrade-insecure-requests; ". It returns "" for null or empty names.
     */
    private String buildCSPString(Vector directiveNames, Vector directiveValues){
        String cspString="";
        if(directiveNames==null || directiveNames.isEmpty())
            return cspString;

        int size = directiveNames.size();

        for(int i=0;i<size;i++){
            String name =(String)directiveNames.get(i);
            if(name.equals("Enable")){
                continue;
            }
            String value = (String)directiveValues.get(i);

            if(name.equals("no_value_directives")){
                cspString = cspString + value+"; ";
            }else{
                cspString = cspString +name+" "+value+"; ";
            }
        }
        return cspString;
    }



    /**
     * Joins entries as "name=value" separated by ", " with no trailing separator. For example,
     * camera=() and geolocation=(self) give "camera=(), geolocation=(self)". Values are taken by
     * the same index as names.
     */
    private String buildPermissionsPolicyString(Vector key, Vector value){

        String finalStr="";
        if(key==null || key.isEmpty())
            return finalStr;

        int size = key.size();

        for(int i=0;i<size;i++){
            String name =(String)key.get(i);
            String value1 = (String)value.get(i);
            if(i==(size-1)){
                finalStr = finalStr+name+"="+value1;
            }else{
                finalStr = finalStr+name+"="+value1+", ";
            }
        }
        return finalStr;
    }


}
