/*
 * Guards HTTP requests with a per-session token (nonce), and optionally with a Referer host check,
 * when the Security_Filters INI settings turn them on. init reads those flags, builds the allowed
 * Referer host list, loads comma-separated entry and exclude path patterns from the filter init
 * parameters, and creates the random source, so it must run before doFilter. doFilter first lets
 * requests whose path matches an exclude pattern pass untouched. It then sorts the rest into a
 * module key that names a session-held LruCache. Entry-point requests add a fresh nonce to that
 * cache; every other request must present a nonce already in it or gets 403. Either way the
 * response is wrapped so that URLs encoded through it carry the nonce as a query parameter.
 */
package com.eg;

import com.zenrero.ini.IniUI;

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
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * logToErrorFile, used below, is not declared in this class and so comes from EgConfigInfo.
 */
public class EgCsrfPreventionFilter extends EgConfigInfo implements Filter {

	/**
	 * init loads this class reflectively. It needs a public no-argument constructor and must
	 * extend Random, or the cast fails and randomSource stays null. setRandomClass only takes
	 * effect if called before init.
	 */
	private String randomClass = SecureRandom.class.getName();

	/**
	 * Created in init only when CSRF is enabled; generateNonce is its only user.
	 */
	private Random randomSource;
	

	/**
	 * Paths matching these patterns are entry points: they are handed a new nonce instead of
	 * having to present one. Each set is filled from the filter init parameter of the same name.
	 */
	private final Set entryPointsScripts = new HashSet();

	private final Set entryPointsAdmin = new HashSet();
	private final Set entryPointsMonitor  = new HashSet();
	private final Set entryPointsServlets  = new HashSet();
	private final Set entryPointsConfig  = new HashSet();
	private final Set entryPointsReporter  = new HashSet();
	
	/**
	 * Requests whose path matches these patterns skip the nonce check and the response wrapper
	 * altogether.
	 */
	private final Set excludePointsScripts = new HashSet();
	private final Set excludePointsAdmin   = new HashSet();
	private final Set excludePointsMonitor = new HashSet();
	private final Set excludePointsServlets= new HashSet();
	private final Set excludePointsConfig = new HashSet();
	private final Set excludePointsReporter = new HashSet();

	
	/**
	 * Caps the nonces kept per session cache. With 5, the sixth add drops the first, so links
	 * rendered with that oldest nonce start getting 403.
	 */
	private int nonceCacheSize = 5;

	/**
	 * Used as a prefix: the real attribute name has the module key appended, for example
	 * "com.eg.CSRF_NONCE_admin". isCachedNonce relies on this prefix to find every cache.
	 */
	public static final String CSRF_NONCE_SESSION_ATTR_NAME = "com.eg.CSRF_NONCE";

	/**
	 * Same text as the session prefix. It is the query parameter that addNonce writes and doFilter
	 * reads back.
	 */
	public static final String CSRF_NONCE_REQUEST_PARAM = "com.eg.CSRF_NONCE";

	public static final String METHOD_GET = "GET";

	public static final String METHOD_POST = "POST";
	
	/**
	 * Only init sets this, and only from the Security_Filters section; while it is false doFilter
	 * passes every request straight on.
	 */
	private boolean csrfEnabled = false;
	
	private boolean refererCheckEnabled = false;
	
	/**
	 * Referer hosts accepted besides the request's own server name. The list is created only when
	 * the Referer check is enabled, so it is null otherwise.
	 */
	private ArrayList allowedRefererHosts = null;
	
	/**
	 * Stands in for a missing Referer header in doFilter, so its host decides whether requests
	 * without that header are let through.
	 */
	private String  managerUrl = null;
	
	 private boolean logNonceNotInCache = false;
	
	/**
	 * Each of these setters splits on commas, trims each piece and adds it, so repeated calls
	 * accumulate into one set. For example "/admin/a.jsp, /admin/b*" gives {"/admin/a.jsp",
	 * "/admin/b*"}. An empty piece from ",," becomes "", which matches only an empty path.
	 */
	public void setEntryPointsScripts(String srcStr) {
		String[] strArr = srcStr.split(",");
		for ( int i = 0; i < strArr.length; i++ ) {
			entryPointsScripts.add(strArr[i].trim());
		}
	}
	
	public void setEntryPointsAdmin(String srcStr) {
		String[] strArr = srcStr.split(",");
		for ( int i = 0; i < strArr.length; i++ ) {
			entryPointsAdmin.add(strArr[i].trim());
		}
	}
	
	
	public void setEntryPointsMonitor(String srcStr) {
		String[] strArr = srcStr.split(",");
		for ( int i = 0; i < strArr.length; i++ ) {
			entryPointsMonitor.add(strArr[i].trim());
		}
	}
	
	public void setEntryPointsServlets(String srcStr) {
		String[] strArr = srcStr.split(",");
		for ( int i = 0; i < strArr.length; i++ ) {
			entryPointsServlets.add(strArr[i].trim());
		}
	}
	public void setEntryPointsConfig(String srcStr) {
		String[] strArr = srcStr.split(",");
		for ( int i = 0; i < strArr.length; i++ ) {
			entryPointsConfig.add(strArr[i].trim());
		}
	}
	public void setEntryPointsReporter(String srcStr) {
		String[] strArr = srcStr.split(",");
		for ( int i = 0; i < strArr.length; i++ ) {
			entryPointsReporter.add(strArr[i].trim());
		}
	}
	
	
	/**
	 * Exclude setters follow the same split-and-trim rule as the entry setters above.
	 */
	public void setExcludePointsScripts(String srcStr) {
		String[] strArr = srcStr.split(",");
		for ( int i = 0; i < strArr.length; i++ ) {
			excludePointsScripts.add(strArr[i].trim());
		}
	}
	
	public void setExcludePointsAdmin(String srcStr) {
		String[] strArr = srcStr.split(",");
		for ( int i = 0; i < strArr.length; i++ ) {
			excludePointsAdmin.add(strArr[i].trim());
		}
	}
	
	
	public void setExcludePointsMonitor(String srcStr) {
		String[] strArr = srcStr.split(",");
		for ( int i = 0; i < strArr.length; i++ ) {
			excludePointsMonitor.add(strArr[i].trim());
		}
	}
	
	public void setExcludePointsServlets(String srcStr) {
		String[] strArr = srcStr.split(",");
		for ( int i = 0; i < strArr.length; i++ ) {
			excludePointsServlets.add(strArr[i].trim());
		}
	}
	public void setExcludePointsConfig(String srcStr) {
		String[] strArr = srcStr.split(",");
		for ( int i = 0; i < strArr.length; i++ ) {
			excludePointsConfig.add(strArr[i].trim());
		}
	}
	public void setExcludePointsReporter(String srcStr) {
		String[] strArr = srcStr.split(",");
		for ( int i = 0; i < strArr.length; i++ ) {
			excludePointsReporter.add(strArr[i].trim());
		}
	}

	/**
	 * Read only when a session cache is first created, so caches that already exist keep their old
	 * size.
	 */
	public void setNonceCacheSize(int nonceCacheSize) {
		this.nonceCacheSize = nonceCacheSize;
	}
	
	public void setRandomClass(String randomClassName) {
		this.randomClass = randomClassName;
	}
	
	/**
	 * Reads the two feature flags first, because the Referer list and the pattern sets are only
	 * built for whichever flag is on.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		
		String yesno = "";
		IniUI iniUI = IniUI.getInstance();
		yesno = iniUI.getValue("Security_Filters", "CSRFPreventionFilter");
		// Only "yes" or "true", in any case, turns the feature on; a missing key or any other
		// value leaves it off.
		if(yesno != null && (yesno.equalsIgnoreCase("yes") || yesno.equalsIgnoreCase("true"))){
			csrfEnabled = true;
		}
		
		
		yesno = iniUI.getValue("Security_Filters", "RefererCheck");
		if(yesno != null && (yesno.equalsIgnoreCase("yes") || yesno.equalsIgnoreCase("true"))){
			refererCheckEnabled = true;
		}
		
		String storedIp ;
		String allowedHosts ;
		if(refererCheckEnabled){
			allowedRefererHosts = new ArrayList();
			// The configured ManagerUrl comes first; host info is used only when that value is
			// missing or blank.
			IniFile dbini = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_db.ini");
			managerUrl = dbini.getValue("DB_PROPERTIES", "ManagerUrl");
			
			if(managerUrl == null || managerUrl.trim().length() == 0 ){
				EgReadHostInfo  omecHostInfo = new EgReadHostInfo( );
				String infoList[] = omecHostInfo.getHostInfo();
				if( infoList != null && infoList.length > 2 ){
					storedIp = infoList[0];
					String port  = infoList[1] ;
					String iSSSL = infoList[2] ;
					
					if( iSSSL != null && iSSSL.equals("1") ) {
						managerUrl = "https://" + storedIp + ":" + port ;
					} else {
						managerUrl = "http://" + storedIp + ":" + port ;
					}
				}
			}
			String reqIp = managerUrl == null ? null : managerUrl.substring(managerUrl.indexOf("//")+2);
			if(reqIp != null && reqIp.indexOf(":") != -1){
				reqIp = reqIp.substring(0, reqIp.indexOf(":"));
			}
			if(reqIp != null && reqIp.length() > 0){
				allowedRefererHosts.add(reqIp);
			}
			
			allowedHosts = iniUI.getValue("Security_Filters", "AllowedRefererHosts");
			
			// The value "none" or an empty value adds no extra hosts; otherwise each
			// comma-separated, trimmed name is added.
			if(allowedHosts != null && allowedHosts.length() > 0 && !allowedHosts.equalsIgnoreCase("none") ){
				String[] strArr = allowedHosts.split(",");
				for ( int i = 0; i < strArr.length; i++ ) {
					allowedRefererHosts.add(strArr[i].trim());
				}
			}
		}		
		
		
		// Pattern sets, the random source and the logging flag are loaded only when CSRF is
		// enabled. An exception stops the rest of this block and is only printed, so init still
		// returns normally.
		if(csrfEnabled){
			try {

				String entryPoints = filterConfig.getInitParameter("entryPointsScripts");
				if ( entryPoints != null && entryPoints.length()>0 ) {
					setEntryPointsScripts(entryPoints);
				}
				
				String excludePoints = filterConfig.getInitParameter("excludePointsScripts");
				if ( excludePoints != null && excludePoints.length()>0 ) {
					setExcludePointsScripts(excludePoints);
				}
				
				entryPoints = filterConfig.getInitParameter("entryPointsAdmin");
				if ( entryPoints != null && entryPoints.length()>0 ) {
					setEntryPointsAdmin(entryPoints);
				}
				
				excludePoints = filterConfig.getInitParameter("excludePointsAdmin");
				if ( excludePoints != null && excludePoints.length()>0 ) {
					setExcludePointsAdmin(excludePoints);
				}
				
				
				entryPoints = filterConfig.getInitParameter("entryPointsMonitor");
				if ( entryPoints != null && entryPoints.length()>0 ) {
					setEntryPointsMonitor(entryPoints);
				}
				
				excludePoints = filterConfig.getInitParameter("excludePointsMonitor");
				if ( excludePoints != null && excludePoints.length()>0 ) {
					setExcludePointsMonitor(excludePoints);
				}
				
				entryPoints = filterConfig.getInitParameter("entryPointsServlets");
				if ( entryPoints != null && entryPoints.length()>0 ) {
					setEntryPointsServlets(entryPoints);
				}
				
				excludePoints = filterConfig.getInitParameter("excludePointsServlets");
				if ( excludePoints != null && excludePoints.length()>0 ) {
					setExcludePointsServlets(excludePoints);
				}
				
				entryPoints = filterConfig.getInitParameter("entryPointsConfig");
				if ( entryPoints != null && entryPoints.length()>0 ) {
					setEntryPointsConfig(entryPoints);
				}
				
				excludePoints = filterConfig.getInitParameter("excludePointsConfig");
				if ( excludePoints != null && excludePoints.length()>0 ) {
					setExcludePointsConfig(excludePoints);
				}
				entryPoints = filterConfig.getInitParameter("entryPointsReporter");
				if ( entryPoints != null && entryPoints.length()>0 ) {
					setEntryPointsReporter(entryPoints);
				}
				
				excludePoints = filterConfig.getInitParameter("excludePointsReporter");
				if ( excludePoints != null && excludePoints.length()>0 ) {
					setExcludePointsReporter(excludePoints);
				}
				
				// Class.newInstance calls the public no-argument constructor of the class named by
				// randomClass.
				randomSource = (Random)Class.forName(randomClass).newInstance();
				
				IniFile mgrMisc =  new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_mgrmisc.ini");
				
				String logNonceNotInCacheStr = mgrMisc.getValue("MISC_ARGS", "LogNonceNotInCache");
				
				// When on, each 403 caused by a nonce missing from the cache is logged together
				// with the cache attribute name.
				if(logNonceNotInCacheStr != null && (logNonceNotInCacheStr.equalsIgnoreCase("yes") || logNonceNotInCacheStr.equalsIgnoreCase("true"))){
					logNonceNotInCache = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}


	/**
	 * Three phases: the optional Referer check, exclusion by path, then issuing or checking the
	 * nonce. The first two can end the request early with 403 or an unwrapped pass-through.
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		
		
		// Runs for every request, before any getParameter call, because the request encoding has
		// no effect once parameters have been parsed.
		request.setCharacterEncoding("UTF-8");
		HttpServletResponse res = null;
		
		
		// When CSRF is off or the objects are not HTTP ones, the request goes on unchanged and
		// nothing is wrapped.
		if (csrfEnabled && (request instanceof HttpServletRequest) && (response instanceof HttpServletResponse)) {
			
			HttpServletRequest req = (HttpServletRequest) request;
			res = (HttpServletResponse)response;
			
			if(refererCheckEnabled){
				String refHeader = req.getHeader("Referer");
				
				// A request without a Referer header is judged as if it came from managerUrl, so
				// it passes whenever managerUrl's host is allowed.
				if(refHeader == null ){
					refHeader = managerUrl ;
					
					// A missing or blank managerUrl, or the literal text "null", leaves nothing to
					// check, so the request is refused.
					if ( refHeader == null || refHeader.trim().length() == 0  || refHeader.equalsIgnoreCase("null")) {
						
						logToErrorFile("INFO", "CSRF - Referer Check ", "Invalid refHeader : " + refHeader );
						res.sendError(HttpServletResponse.SC_FORBIDDEN);
						return;
					}
					
				}
				
				URL url = null;
				String host = null;
				boolean allowed = false; 
				
				
				try {
					url = new URL(refHeader);
				} catch (MalformedURLException e) {
					logToErrorFile("INFO", "CSRF - Referer Check ", "Invalid refHeader MalformedURLException : " +  refHeader);
					res.sendError(HttpServletResponse.SC_FORBIDDEN);
					return;
				}
				
				host = url.getHost();
				if(host.equals(req.getServerName()) || allowedRefererHosts.contains(host)){
					allowed = true;
				}
				
				if(!allowed){
					logToErrorFile("INFO", "CSRF - Referer Check ", "Invalid refHeader host : " + host + "  allowedRefererHosts  " +  allowedRefererHosts 
									+ "  req.getServerName() " + req.getServerName() ) ;
					res.sendError(HttpServletResponse.SC_FORBIDDEN);
					return;
				}
				
			}
			
			
			boolean isExcludePoint = false ;
			
			
			// reqUrl is the servlet path without path info. cmd and saveReport become "" when
			// absent, so the equalsIgnoreCase tests below never see null.
			String reqUrl = req.getServletPath();
			String cmd    = request.getParameter( "cmd" );
			
			String saveReport    = request.getParameter( "savereport" );
			if( cmd == null ) {
				cmd = "";
			}
			if( saveReport == null ) {
				saveReport = "";
			}
			
			
			
			
			if (reqUrl != null ) {
				String  reqFrom = req.getParameter("requestFrom"); 
				isExcludePoint = false;
				// Paths that are neither JSPs nor servlets are cut back to their parent directory
				// before matching: "/admin/foo.do" gives "/admin".
				if (!reqUrl.endsWith(".jsp") && !reqUrl.startsWith("/servlet")){
	
					reqUrl = reqUrl.substring(0, reqUrl.lastIndexOf("/"));
				}
				
				
				if(reqUrl.startsWith("/scripts") || reqUrl.startsWith("/portal")){
					if(excludePointsScripts != null && !excludePointsScripts.isEmpty() ){
						// Under /scripts and /portal, JSP paths are also cut back to their
						// directory, so "/scripts/x/y.jsp" is matched as "/scripts/x".
						if(reqUrl.endsWith(".jsp")){
							reqUrl = reqUrl.substring(0, reqUrl.lastIndexOf("/"));
						}
						isExcludePoint = matchPattern(excludePointsScripts, reqUrl);
					}
				} else if(reqUrl.startsWith("/admin")){
					if(excludePointsAdmin != null && !excludePointsAdmin.isEmpty() ){
						isExcludePoint = matchPattern(excludePointsAdmin, reqUrl);
					}
				} else if(reqUrl.startsWith("/monitor") || reqUrl.equals("/tvmode.jsp")){
					if(excludePointsMonitor != null && !excludePointsMonitor.isEmpty() ){
						isExcludePoint = matchPattern(excludePointsMonitor, reqUrl);
					}
				} else if(reqUrl.startsWith("/servlet")){
					
					// The configuration servlet is excluded by its cmd parameter value rather than
					// by its path.
					if(reqUrl.equals("/servlet/com.eg.EcConfigurationServletNew")){
						if(excludePointsConfig != null && !excludePointsConfig.isEmpty() ){
							isExcludePoint = matchPattern(excludePointsConfig, cmd);
						}
					}else if ((reqUrl.equals("/servlet/com.eg.EcSchedulerCNew") 	 || reqUrl.equals("/servlet/zenrero.config.EcSendMail"))){
						
						if(excludePointsConfig != null && !excludePointsConfig.isEmpty() ){
							isExcludePoint = matchPattern(excludePointsConfig, reqUrl);
						}
						
					} else 	if ((reqUrl.equals("/servlet/com.eg.ErSchedulerC")
							|| reqUrl.equals("/servlet/com.eg.ErFavoriteC")
							|| reqUrl.equals("/servlet/com.eg.ErStartBackGroundReportC"))) {
						
						// For these three reporter servlets, a nonce found in any of the session's
						// caches excludes the request. Otherwise exclusion is decided by
						// excludePointsReporter, unless saveReport or cmd names one of the listed
						// actions; in that case the exclusion check is skipped and the request
						// goes on to the nonce phase.
						String csrf_nonce = request.getParameter(CSRF_NONCE_REQUEST_PARAM);
						
						if(csrf_nonce != null  && csrf_nonce.trim().length() > 0 && isCachedNonce(req, csrf_nonce)){
							isExcludePoint = true ;
						} else {
							if(
								    !(saveReport.equalsIgnoreCase("all_report")
									|| saveReport.equalsIgnoreCase("search")
									|| saveReport.equalsIgnoreCase("generateReport")
									|| saveReport.equalsIgnoreCase("deleteRecord")
									) && ! ( cmd.equalsIgnoreCase("View")  || cmd.equalsIgnoreCase("Delete") ) ) { 
									
									isExcludePoint = matchPattern(excludePointsReporter, reqUrl);

							}
						}
					} else if(reqUrl.startsWith("/servlet/com.eg.Er")){
						
						// For other reporter servlets, an entry-point path is excluded only when
						// it carries a cached nonce, which also keeps it from being issued a fresh
						// one. A non-entry path is tested against the exclude patterns.
						boolean isEntryPoint = false ;
						
						if(entryPointsReporter != null && !entryPointsReporter.isEmpty() ){
							isEntryPoint = matchPattern(entryPointsReporter, reqUrl);
						}
						
						if(!isEntryPoint && excludePointsReporter != null && !excludePointsReporter.isEmpty() ){
							isExcludePoint = matchPattern(excludePointsReporter, reqUrl);
						} else if(isEntryPoint){
							
							String csrf_nonce = request.getParameter(CSRF_NONCE_REQUEST_PARAM);
							if(csrf_nonce != null  && csrf_nonce.trim().length() > 0 && isCachedNonce(req, csrf_nonce)){
								isExcludePoint = true ;
							}
						}
						
					} else if(excludePointsServlets != null && !excludePointsServlets.isEmpty() ){
						
						
						
						// Generic servlets are matched with their path info appended.
						if(req.getPathInfo() != null){
							reqUrl  = reqUrl + req.getPathInfo(); 
						}
						
						boolean checkDotNameError = false;
						
						// File uploads sent from MyDashboard.jsp are never excluded here, so they
						// must pass the nonce check.
						if ( reqFrom != null && reqFrom.equalsIgnoreCase("MyDashboard.jsp")) {
							if ( reqUrl.indexOf("/servlet/com.eg.EgFileUpload") != -1 ) {
								checkDotNameError = true;
							}
						}
						
						if ( !checkDotNameError ) {
							if(reqUrl != null && reqUrl.trim().length() > 0 && !reqUrl.equalsIgnoreCase("NULL") ){
								// The exclude patterns are tried only when the entry set is
								// non-empty and does not hold this exact path. With an empty entry
								// set, no generic servlet is excluded.
								if(entryPointsServlets != null && !entryPointsServlets.isEmpty()){
									if(!entryPointsServlets.contains(reqUrl)){
										isExcludePoint = matchPattern(excludePointsServlets, reqUrl);
									}
								}
							}
						}
					}
				}else if(reqUrl.startsWith("/reporter")){
					// The entry test uses the full path, while the exclude test uses the path with
					// its extension stripped: "/reporter/a.jsp" is matched as "/reporter/a".
					boolean isEntryPoint = false ;
					
					if(entryPointsReporter != null && !entryPointsReporter.isEmpty() ){
						isEntryPoint = matchPattern(entryPointsReporter, reqUrl);
					}
					
					if(reqUrl.endsWith(".jsp")){
						reqUrl = reqUrl.substring(0, reqUrl.lastIndexOf("."));
					}
					
					if(!isEntryPoint && excludePointsReporter != null && !excludePointsReporter.isEmpty() ){
						isExcludePoint = matchPattern(excludePointsReporter, reqUrl);
					} else if(isEntryPoint){
						String csrf_nonce = request.getParameter(CSRF_NONCE_REQUEST_PARAM);
						if(csrf_nonce != null  && csrf_nonce.trim().length() > 0 && isCachedNonce(req, csrf_nonce)){
							isExcludePoint = true ;
						}
					}
						
				}
			}
			// Excluded requests continue with the original response, so URLs encoded for them get
			// no nonce.
			if(isExcludePoint){
				chain.doFilter(req, res);
				return;
			}
			
			// The key suffix picks which session cache holds or checks the nonce. It stays "" for
			// URIs outside every group below.
			String key = "";
			
			
			boolean hasNonce = false;
			

			
			// Only GET and POST can be entry points. Any other method keeps hasNonce false and so
			// must present a cached nonce.
			if (METHOD_GET.equals(req.getMethod()) || METHOD_POST.equals(req.getMethod())) {
				
				// Unlike reqUrl above, this uri is the untrimmed servlet path plus any path info.
				String uri = req.getServletPath();
				String pathInfo = req.getPathInfo();
				
				if ( pathInfo != null ) {
					uri = uri + pathInfo ;
				}
				
				if(uri != null ){
					
					String referrerModuleType = request.getParameter("referrerModule");
					
					boolean isClaimToEntryPoint = false;
					
					if(uri.startsWith("/scripts")
							|| uri.equals("/egIndex.jsp")
							|| uri.equals("/egm")
							|| uri.equals("/eGDatabaseCreation.jsp")
							|| uri.equals("/egmanagerconfiguration.do")
							|| uri.startsWith("/login")
							|| uri.startsWith("/pl")
							|| uri.startsWith("/ls")
							|| uri.startsWith("/portal")
							|| uri.startsWith("/egLogin.jsp")
							|| uri.startsWith("/eglgn")
							|| uri.startsWith("/fblgn.jsp")
							|| uri.equals("/fblgn")) {
						key = "_index";
						if(entryPointsScripts != null && !entryPointsScripts.isEmpty()){
							isClaimToEntryPoint = matchPattern(entryPointsScripts, uri);
						} 
					} else if(uri.startsWith("/admin")){
						
						// A referrerModule parameter can move admin pages onto the monitor cache
						// (and monitor pages onto the admin cache below), so a page opened from
						// the other module is checked against that module's nonces.
						key = "_admin";
						if(referrerModuleType != null && referrerModuleType.equalsIgnoreCase("monitor") ){
							key = "_monitor";
						} 
						
						// These toolkit pages share the separate "_tk" cache, whatever
						// referrerModule says.
						if ( (uri.startsWith("/admin/EgToolKit.jsp"))
						    || (uri.startsWith("/admin/EgToolKitUI.jsp"))
							|| (uri.startsWith("/admin/EgToolKitHomePage.jsp"))
							|| (uri.startsWith("/admin/EgToolKitLogin.jsp"))
							|| (uri.startsWith("/admin/EgConMon.jsp"))
							|| (uri.startsWith("/admin/EgMon2.jsp"))
							|| (uri.startsWith("/admin/processData.jsp"))
							|| (uri.startsWith("/admin/EgDbUtility.jsp"))
							|| (uri.startsWith("/admin/EgViewTopServers.jsp"))
							|| (uri.startsWith("/admin/EgFileUploadForStack.jsp"))
							|| (uri.startsWith("/admin/EgConfigFile.jsp"))
							|| (uri.startsWith("/admin/EgConfigFileEdit.jsp"))
							|| (uri.startsWith("/admin/metricsCatalog.jsp"))
							|| (uri.startsWith("/admin/downloadFile.jsp"))
							|| (uri.startsWith("/admin/ManagerRestart.jsp"))
							|| (uri.startsWith("/admin/ManagerRestartp.jsp"))
							|| (uri.startsWith("/admin/EgDbCleanup.jsp"))
							|| (uri.startsWith("/admin/EgLicenseTrack.jsp"))
							|| (uri.startsWith("/admin/EgLicenseReport.jsp"))
							|| (uri.startsWith("/admin/EgCSCLicenseReport.jsp"))
							|| (uri.startsWith("/admin/ReportingAgents.jsp"))
							|| (uri.startsWith("/admin/jdkversion.jsp"))
							|| (uri.startsWith("/admin/TomcatInfo.jsp"))
							|| (uri.startsWith("/admin/UserCountReport.jsp"))
							|| (uri.startsWith("/admin/updateManConfig.jsp"))
							|| (uri.startsWith("/admin/EgConfigFileDownload.jsp"))
							|| (uri.startsWith("/admin/EgComponentEntityMapping.jsp"))
							|| (uri.startsWith("/admin/EgDecryptText.jsp"))
							|| (uri.startsWith("/admin/EgUploadDiagnosisStatistics.jsp"))
							|| (uri.startsWith("/admin/EgChangeSmPwd.jsp"))
							|| (uri.startsWith("/admin/EgViewConfigBackup.jsp"))
							|| (uri.startsWith("/admin/EgDBInsertUpdateTime.jsp"))) {
								key = "_tk";
						} 
						
						if(entryPointsAdmin != null && !entryPointsAdmin.isEmpty()){
							isClaimToEntryPoint = matchPattern(entryPointsAdmin, uri);
						} 
					} else if(uri.startsWith("/monitor") || uri.equals("/tvmode.jsp") ){
						
						key = "_monitor";
						if(referrerModuleType != null && referrerModuleType.equalsIgnoreCase("admin") ){
							key = "_admin";
						}
						if (uri.startsWith("/monitor/FindDuplicateIPsOfAgents.jsp")) {
							key = "_tk";
						}
						
						if(entryPointsMonitor != null && !entryPointsMonitor.isEmpty()){
							
							// Whether EgDispDD.jsp is an entry point depends on its request
							// parameters, not on the configured patterns.
							if (uri.startsWith("/monitor/EgDispDD.jsp")) {
								isClaimToEntryPoint = dispDDCheck(req);
							} else {
								isClaimToEntryPoint = matchPattern(entryPointsMonitor, uri);
							}
							
						}
					} else if (uri.startsWith("/servlet")){
						
						if ((uri.equals("/servlet/com.eg.EcConfigurationServletNew") 
								|| uri.equals("/servlet/com.eg.EcSchedulerCNew")  
								|| uri.equals("/servlet/zenrero.config.EcSendMail"))) { 
							
							// A config request that carries any non-empty nonce is never an entry
							// point, so that nonce must be in the "_config" cache. Without a
							// nonce, it is an entry point only if its path matches
							// entryPointsConfig.
							key = "_config";
							String csrf_nonce = request.getParameter(CSRF_NONCE_REQUEST_PARAM);
							if ( csrf_nonce != null && !csrf_nonce.equals("")) {
								isClaimToEntryPoint = false;
							} else {
								if(entryPointsConfig != null && !entryPointsConfig.isEmpty()){
									
									isClaimToEntryPoint = matchPattern(entryPointsConfig, uri);
								} 
							}
							
						} else if ((uri.equalsIgnoreCase("/servlet/com.eg.ErSchedulerC") && cmd.equalsIgnoreCase("Delete")) ) {
							key = "_reporter";
							if(entryPointsReporter != null && !entryPointsReporter.isEmpty()){
								isClaimToEntryPoint = matchPattern(entryPointsReporter, uri);
							}
						}  else if( uri.equalsIgnoreCase("/servlet/com.eg.ErControllerServlet")) {
							key = "_reporter";
							if(entryPointsReporter != null && !entryPointsReporter.isEmpty()){
								isClaimToEntryPoint = matchPattern(entryPointsReporter, uri);
							}
						}   else if( (uri.equalsIgnoreCase("/servlet/com.eg.ErFavoriteC") && 
								(cmd.equalsIgnoreCase("Delete") || cmd.equalsIgnoreCase("View")))) {
							key = "_reporter";
							if(entryPointsReporter != null && !entryPointsReporter.isEmpty()){
								isClaimToEntryPoint = matchPattern(entryPointsReporter, uri);
							}
						}   else if( uri.equalsIgnoreCase("/servlet/com.eg.ErStartBackGroundReportC") && 
								(saveReport.equalsIgnoreCase("all_report")
										|| saveReport.equalsIgnoreCase("generateReport")
										|| saveReport.equalsIgnoreCase("deleteRecord")
										|| saveReport.equalsIgnoreCase("search"))) {
							key = "_reporter";
							if(entryPointsReporter != null && !entryPointsReporter.isEmpty()){
								isClaimToEntryPoint = matchPattern(entryPointsReporter, uri);
							}
						} else if(entryPointsServlets != null && !entryPointsServlets.isEmpty()){
							// Other servlets default to the monitor cache; a non-empty reqFromTk
							// parameter moves them to "_tk".
							key = "_monitor";
							String reqFromTk = request.getParameter("reqFromTk");
							if (reqFromTk != null && reqFromTk.length() > 0) {
								key = "_tk";
							}
							
							isClaimToEntryPoint = matchPattern(entryPointsServlets, uri);
						} 
					} else if (uri.startsWith("/reporter")){
						
						key = "_reporter";
						if ( uri.startsWith("/reporter/Schedule.jsp")) {
							key = "_tk";
						}
						if(entryPointsReporter != null && !entryPointsReporter.isEmpty()){
							isClaimToEntryPoint = matchPattern(entryPointsReporter, uri);
						} 
					} else if (uri.startsWith("/config")){
						// Paths under /config and /misc only choose a cache key. They never become
						// entry points, so they always need a cached nonce.
						key = "_config";
						if (uri.startsWith("/config/ecSchedule.jsp")) {
							key = "_tk";
						}
					} else if (uri.startsWith("/misc")){
						if ((uri.startsWith("/misc/EgStack.jsp"))
							 || (uri.startsWith("/misc/EgManagerLogView.jsp"))
							 || (uri.startsWith("/misc/EgAgentLogView.jsp")) 
							 || (uri.startsWith("/misc/defaultAggTests.jsp"))) {
							key = "_tk";
						}
					}
					
					// hasNonce true means this request issues a new nonce rather than presenting
					// one.
					if(isClaimToEntryPoint){
						hasNonce = true;
					}
				}
				
			}
			
			
			
			// getSession(true) creates a session when there is none. A new session has no cache,
			// so its first non-entry request fails below.
			LruCache nonceCache = (LruCache)req.getSession(true).getAttribute(CSRF_NONCE_SESSION_ATTR_NAME + key);
			
			if ( !hasNonce ) {
				
				String previousNonce = req.getParameter(CSRF_NONCE_REQUEST_PARAM);
				
				// A missing cache, or a presented nonce that is absent from this key's cache, ends
				// the request with 403.
				if (nonceCache == null || nonceCache != null && !nonceCache.contains(previousNonce)) {
					
							if(logNonceNotInCache){
								logToErrorFile("INFO", "CSRF", "Nonce not in cache " + CSRF_NONCE_SESSION_ATTR_NAME + key );
							}
							res.sendError(HttpServletResponse.SC_FORBIDDEN);
							return;
				}
				
				// An accepted nonce is reused, so links rendered on this page carry the same nonce
				// the request came with.
				res = new CsrfResponseWrapper(res, previousNonce);
				
			} else {
				// The cache is created lazily for the key, sized by nonceCacheSize.
				if (nonceCache == null) {
					nonceCache = new LruCache(nonceCacheSize);
					req.getSession().setAttribute(CSRF_NONCE_SESSION_ATTR_NAME + key, nonceCache);
				}
				
				// Every entry-point hit adds one nonce, which can evict the oldest once the cache
				// is full.
				String newNonce = generateNonce();
				nonceCache.add(newNonce);
				
				res = new CsrfResponseWrapper(res, newNonce);
				
			}
			
		} else {
			
			chain.doFilter(request, response);
			return;
		}
		
		// Only the response is wrapped; the request continues unchanged.
		chain.doFilter(request, res);
	}
	
	/**
	 * Scans every session attribute whose name starts with the nonce prefix, so a nonce issued
	 * under any module key is accepted. It does not create a session, and it returns false when
	 * there is none.
	 */
	private boolean isCachedNonce(HttpServletRequest req, String nonce) {
		HttpSession session = req.getSession(false);
		if (session == null) {
			return false;
		}
		Enumeration names = session.getAttributeNames();
		while (names.hasMoreElements()) {
			Object name = names.nextElement();
			if (name instanceof String && ((String) name).startsWith(CSRF_NONCE_SESSION_ATTR_NAME)) {
				Object cache = session.getAttribute((String) name);
				if (cache instanceof LruCache && ((LruCache) cache).contains(nonce)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * EgDispDD.jsp is not an entry point when from=optionsDD, comesForDD=comesForDD or
	 * forQuery=forQuery (values compared ignoring case). In all other cases, including an
	 * exception, it is one.
	 */
	private boolean dispDDCheck(HttpServletRequest req) {
		try {
			String fromStr = req.getParameter("from");
			String comesForDD = req.getParameter("comesForDD");
			String forQueryStr = req.getParameter("forQuery");
			if (fromStr != null && fromStr.equalsIgnoreCase("optionsDD")) {
				return false;
			} else if (comesForDD != null && comesForDD.equalsIgnoreCase("comesForDD")) {
				return false;
			} else if (forQueryStr != null && forQueryStr.equalsIgnoreCase("forQuery")) {
				return false;
			} else {
				return true;
			}			
		} catch (Exception e) {
			return true;
		}
	}
	

	public void destroy() {

	}

	/**
	 * Turns 16 random bytes into 32 uppercase hex characters, high nibble first.
	 */
	protected String generateNonce() {
		byte[] random = new byte[16];
		StringBuilder buffer = new StringBuilder();

		randomSource.nextBytes(random);

		for (int j = 0; j < random.length; j++) {
			// Masking before the shift drops the sign bits: byte 0xFF gives 0xF0, then 15, then
			// 'F'. Without the mask the result would be -1. Byte 0x3C gives "3C".
			byte b1 = (byte) ((random[j] & 0xf0) >> 4);
			byte b2 = (byte) (random[j] & 0x0f);
			if (b1 < 10)
				buffer.append((char) ('0' + b1));
			else
				buffer.append((char) ('A' + (b1 - 10)));
			if (b2 < 10)
				buffer.append((char) ('0' + b2));
			else
				buffer.append((char) ('A' + (b2 - 10)));
		}

		return buffer.toString();
	}

	
	/**
	 * Adds the nonce to every URL passed through the encode methods, so links and redirects built
	 * by later code carry it back on the next request.
	 */
	protected static class CsrfResponseWrapper extends HttpServletResponseWrapper {

		private String nonce;

		public CsrfResponseWrapper(HttpServletResponse response, String nonce) {
			super(response);
			this.nonce = nonce;
		}

		/**
		 * The older method names delegate to the current ones, so both routes add the nonce
		 * exactly once.
		 */
		public String encodeRedirectUrl(String url) {
			return encodeRedirectURL(url);
		}

		public String encodeRedirectURL(String url) {
			return addNonce(super.encodeRedirectURL(url));
		}

		public String encodeUrl(String url) {
			return encodeURL(url);
		}

		
		public String encodeURL(String url) {
			return addNonce(super.encodeURL(url));
		}

		/**
		 * Takes off the anchor first, then the query, and appends the nonce after any existing
		 * query before putting the anchor back. "a.jsp?x=1#top" becomes
		 * "a.jsp?x=1&com.eg.CSRF_NONCE=<nonce>#top", and "a.jsp" becomes
		 * "a.jsp?com.eg.CSRF_NONCE=<nonce>". A null URL or nonce comes back unchanged.
		 */
		private String addNonce(String url) {

			if (url == null || nonce == null) {
				return url;
			}

			
			String path = url;
			String query = "";
			String anchor = "";

			int pound = path.indexOf('#');
			if (pound >= 0) {
				anchor = path.substring(pound);
				path = path.substring(0, pound);
			}

			int question = path.indexOf('?');
			if (question >= 0) {
				query = path.substring(question);
				path = path.substring(0, question);
			}

			StringBuilder sb = new StringBuilder(path);
			if (query.length() > 0) {
				sb.append(query);
				sb.append('&');
			} else {
				sb.append('?');
			}
			sb.append(CSRF_NONCE_REQUEST_PARAM);
			sb.append('=');
			sb.append(nonce);
			sb.append(anchor);
			
			return sb.toString();
		}
	}
	
	

	/**
	 * Keys only, with null values. The LinkedHashMap keeps insertion order, so eviction drops the
	 * earliest-added nonce, and contains does not refresh an entry. Access goes through
	 * synchronized on the map because concurrent requests in one session can share a cache.
	 */
	private static class LruCache {
		
		private final Map cache;

		public LruCache(final int cacheSize) {
			cache = new LinkedHashMap() {

				private static final long serialVersionUID = 1L;

				// Called after each put: with cacheSize 5, the sixth distinct key makes the size 6
				// and removes the first key. Re-adding a key already present does not change the
				// order.
				protected boolean removeEldestEntry(Map.Entry eldest) {
					if (size() > cacheSize) {
						return true;
					} else {
						return false;
					}
				}
			};
		}

		public void add(String key) {
			synchronized(cache) {
				cache.put(key, null);
			}
		}

		public boolean contains(String key) {
			synchronized(cache) {
				return cache.containsKey(key);
			}
		}

		public String toString() {
			return cache.toString();
		}
	}
	
	
	// "*" in a pattern matches word characters; dots in servlet paths are compared as "dot"
	private boolean matchPattern(Set patternList , String path ){
		// Each pattern must match the whole path, because matches is used. Apart from the
		// replacements below, characters keep their regex meaning, so outside /servlet a "."
		// matches any character. The first matching pattern ends the loop; an empty set gives
		// false.
		boolean isMatched = false ;
		Iterator iter = patternList.iterator();
		while(iter.hasNext()){
			String pattern  = (String) iter.next();
			if(pattern.indexOf("*") != -1 ){
				// "/admin/Eg*.jsp" becomes "/admin/Eg\w*.jsp", which matches "/admin/EgMon2.jsp".
				pattern = pattern.replace("*", "\\w*");
			}
			
			if(pattern != null && pattern.startsWith("/servlet") && pattern.indexOf(".") != -1 ){
				// Stars are replaced before dots, so no dot is introduced. "/servlet/com.eg.X*"
				// becomes "/servlet/comdotegdotX\w*", and the path "/servlet/com.eg.XY" becomes
				// "/servlet/comdotegdotXY", which matches.
				pattern = pattern.replace(".", "dot");
			}
			Pattern cpattern = Pattern.compile(pattern);
			// After the first iteration the path holds no dots, so repeating this replacement in
			// later iterations changes nothing.
			if(path != null && path.startsWith("/servlet") && path.indexOf(".") != -1 ){
				path = path.replace(".", "dot");
			}
			Matcher lmatcher = cpattern.matcher(path);

			if (lmatcher.matches() == true) {
				isMatched = true;
				break;
			}
		}
		return isMatched;
	}

}
