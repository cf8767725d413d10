/*
 * Bootstraps a manager process when its servlet loads and keeps process-wide state in static
 * fields. The first initialize call reads license limits and feature flags from an EgMemCheck into
 * EgInstallInfo, optionally joins a primary/secondary cluster, checks current counts against the
 * limits, registers new dynamic tables and starts background workers. init runs only under the
 * "/final" context path: it first sets up stdout/stderr redirection, then calls initialize(false),
 * then installs the default HTTPS socket factory. destroy undoes the servlet count kept under the
 * dummy monitor and releases the pool after the last one. checkForOutputOnOff, fileSizeChek,
 * enableDebug and disableDebug share the debug stream fields and swap System.out/err between the
 * console and log files.
 */
package com.eg;

import com.eg.sla.Helper;
import com.eg.supermanager.EgSmSuperInfo;
import com.eg.supermanager.EgSuperInit;
import com.zenrero.util.EgUtilities;
import com.zenrero.util.StringUtils;

import zenrero.TableConstraints;
import zenrero.UserBean;

import solmeRo.PoolManager;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Most members are static, so other code can reach the pool, license flags and logging helpers
 * without a servlet instance.
 */
public class EgDbServlet extends EgManagementServlet {

	/**
	 * Read once at class load; only gates the temporary-file trace in destroy.
	 */
	public static boolean			debug				= EgDebugInfo.getManagerdebug();

	public static PoolManager		poolMgr;
	/**
	 * Incremented by initialize and decremented by destroy, always inside synchronized(dummy);
	 * setup runs only when it first becomes 1.
	 */
	public static int				dbServletCount		= 0;
	public static String			entity				= new String("manager");
	public static String			dbType				= EgDbInfo.dbType;
	/**
	 * Filled by addToAuthList, read by searchAuthList; holds at most 100 keys.
	 */
	public static Hashtable			authList			= new Hashtable();
	/**
	 * Used only as the monitor for dbServletCount.
	 */
	public static Vector			dummy				= new Vector();

	public static EgConfigInfo		configInfo			= new EgConfigInfo("manager");
	public static EgServicesInfo	servInfo			= new EgServicesInfo("manager");
	public static String			s_OS				= servInfo.getManagerOs();

	/**
	 * Set from mCheck near the end of initialize; the error strings are filled only when the
	 * matching flag is false.
	 */
	public static boolean			b_viper				= false;

	public static boolean			b_keyboard			= false;
	public static String			s_viperError		= "";
	public static String			s_keyboardError		= "";
	
	public static TableConstraints TableConst;
    /**
     * Set only by amIThePrimaryManager, which also fills primaryManagerIP and thisManagerIP.
     */
    public static boolean amIPrimaryManager = false;
    public static String primaryManagerIP = null;
    public static String thisManagerIP = null;

    public static SMClusterHelper smClusterHelper = null;
    public static PMClusterHelper pmClusterHelper = null;
    
	/**
	 * True while System.out/err point at the debug files; checkForOutputOnOff uses it to decide
	 * whether to start or stop redirection.
	 */
	private static boolean currentDebug = false;

	/**
	 * Captured at class load, before any redirection replaces System.out and System.err.
	 */
	private static PrintStream realOut = System.out;
	private static PrintStream realErr = System.err;
	/**
	 * Hold the open debug file streams so they can be closed when output is switched off or the
	 * files are rotated.
	 */
	private static PrintStream debugOut = null;
	private static PrintStream debugErr = null;

	public static HelpParserThread	helpThread			= null;
	/**
	 * Set whenever a license check fails, even when the JVM is not exited.
	 */
	public static boolean			toDie				= false;

	public static long				managerStartTime	= 0;
	public static long				egInitTime			= 0;
	public static long				mgrInitTime			= 0;
	public static boolean			exeFlag				= false;
	/**
	 * Monitor logs inspected at startup to mark a run that was cut off by a restart.
	 */
	private static String			cleanupMoniterLog 	= EgInstallInfo.getInstallDir() + "/manager/logs/cleanupMonitor_log";
	private static String			threshMoniterLog 	= EgInstallInfo.getInstallDir() + "/manager/logs/thresh_monitor_log";
	private static String			trendMoniterLog 	= EgInstallInfo.getInstallDir() + "/manager/logs/trend_monitor_log";
	public static Hashtable			ipStrMap = new Hashtable();

	private static String				debugFile					= EgInstallInfo.getInstallDir()
																			+ "/manager/logs/managerout.log";
	private static String				errorFile					= EgInstallInfo.getInstallDir()
																			+ "/manager/logs/managererr.log";
	/**
	 * 2147483648 bytes is 2 GiB; fileSizeChek reopens the files only when a length is strictly
	 * greater than this.
	 */
	private static long					debugFileMaxSize			= 2147483648L;
	/**
	 * Minimum gap in milliseconds between two size checks in fileSizeChek.
	 */
	private static long					debugFileMaxTimeToRecheck	= EgConfigInfo.msecPerHour;
	/**
	 * Starts at class load, so the first size check happens no earlier than one interval after
	 * loading.
	 */
	private static long					lastDebugFileCheckTime		= System.currentTimeMillis();

	/**
	 * Passing true means any failed license check ends the JVM with exit code -1.
	 */
	public static void initialize() {
		initialize(true);
	}

	public static void initialize(boolean exitOnLowMemory) {
		
		// Without an installation nothing is set up and dbServletCount is left unchanged.
		if (!EgInstallInfo.isInstalled) { return; }

		// Forward slashes keep the file paths uniform on Windows before they are opened.
		debugFile = StringUtils.replace(debugFile, "\\", "/");
		errorFile = StringUtils.replace(errorFile, "\\", "/");

		// Sets the JVM-wide default locale before any dates are formatted during setup.
		Locale.setDefault(java.util.Locale.US);

		/*----------------------------------------------------------------*
		 * If current running os is windows then uninstall the eGMgrReStart service if it exists
		 *----------------------------------------------------------------*/
		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
			// On Windows, removes the restart service that restartManager installs; the process is
			// not waited for and any failure is only printed.
			try {
				String cmd = EgInstallInfo.getInstallDir() + "/bin/ServiceInstaller.exe uninstall eGMgrRestart";
				Runtime.getRuntime().exec(cmd);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Later callers only increment the count; only the first performs setup.
		synchronized (dummy) {

			dbServletCount++;
			if (dbServletCount == 1) {

				managerStartTime = System.currentTimeMillis();

				new EgDateInfo(java.util.Locale.US);
				IniFile.isManager = true;

				EgMemCheck mCheck = new EgMemCheck();
				EgMemInfo.setInfo(mCheck);
				// isSMConfigured becomes true only when super-manager support is enabled and the
				// configured table is non-null and non-empty.
				EgInstallInfo.isSuperManager = mCheck.isSM();
				if (mCheck.eGsuperMgrEnabled()) {
					EgInstallInfo.isSMSupported = true;
					Hashtable smConfig = EgSmSuperInfo.getInstance().getConfiguredSuperManagers();
					if (smConfig != null && !smConfig.isEmpty()) {
						EgInstallInfo.isSMConfigured = true;
					}
				}
				// Analytics support implies aggregation support; otherwise aggregation follows
				// isMAEnabled.
				if (mCheck.isAnalyticsEnabled()) {
					EgInstallInfo.isAnalyticsSupported = true;
					EgInstallInfo.isAggSupported = true;
				} else
					EgInstallInfo.isAggSupported = mCheck.isMAEnabled();
				EgInstallInfo.isConfigSupported=mCheck.isCMEnabled();
				EgInstallInfo.isReporterSupported=mCheck.isReportEnabled();
				EgInstallInfo.isClientEmulationEnabled=mCheck.isClientEmulationEnabled();
				EgInstallInfo.isAgentPerSystemEnabled =mCheck.isAgentPerSystemEnabled();
				EgInstallInfo.timeZoneId = EgDateInfo.getRealTimeZone().getID();
				// The EG_SERVER value is read before EgSuperInit is constructed and assigned to
				// its static field right after.
				if (EgInstallInfo.isSuperManager) {
					String egServerVar = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_specs.ini").getValue("SETTINGS", "EG_SERVER");
					new EgSuperInit();
					EgSuperInit.local_eg_server = egServerVar;
					new EgMetaThread(null, null);
					new EgLastMeasureThread(null, null);
				}
				
				boolean isClusteringSupported = false;
                // Values 1 and 2 map below to "Active-Active" and "Active-Passive"; any other
                // value skips clustering.
                int ClusterType = mCheck.getClusterType();
                EgInstallInfo.iclusterType=ClusterType;
                
				boolean isConcurrentUserLicense = false;
				int conucount=0;
				int namedUsers = 0;
                int EUCCount = 0;
                int O365Count = 0;
				// Each count greater than zero turns on its matching license flag and limit; zero
				// or negative leaves the flags at their defaults.
				conucount=mCheck.getConcurrentUsers();
				namedUsers = mCheck.getNamedUsers();
				EUCCount = mCheck.getEUCUsers();
				O365Count = mCheck.getO365Users();
				
				String hrsValues="";
				boolean stackTracelog = false;
				IniFile mgrMiscIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_mgrmisc.ini");
				hrsValues=mgrMiscIni.getValue("MISC_ARGS", "StackTraceLog");
				// Only "yes" or "true", in any case, enable stack trace logging; a missing key
				// leaves it off.
				if(hrsValues != null && (hrsValues.equalsIgnoreCase("yes") || hrsValues.equalsIgnoreCase("true"))){
					stackTracelog = true;
				}
				EgInstallInfo.stackTraceLogEnabled=stackTracelog; 
				if (conucount > 0) {
					// Config files obtained through EgConfigFilesSync.getInstance are saved and
					// then handed back with releaseInstance; this pairing is kept every time such
					// a file is changed here.
					IniFile servIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+ "/manager/config/eg_services.ini");
					isConcurrentUserLicense = true;
					EgInstallInfo.isconcurrentUserLicense=isConcurrentUserLicense;
					servIni.setValue("ConcurrentUsers_Report", "ConcUsersEnabled", "true");
					servIni.saveFile();
					EgConfigFilesSync.releaseInstance(servIni);
					EgInstallInfo.allowedConcUsers = conucount;
				}
				if (namedUsers > 0) {
					EgInstallInfo.isnamedUserLicense = true;
					EgInstallInfo.allowedNamedUsers = namedUsers;
				}
				if (EUCCount > 0) {
					EgInstallInfo.isEUCEndPointsLicense = true;
					EgInstallInfo.allowedEndPointUsersCount=EUCCount;
					new EgEndPointsThread();
				}
				if (O365Count > 0) {
                    EgInstallInfo.isO365UsersLicense = true;
                    EgInstallInfo.allowedO365Users=O365Count;
                }
				// Clustering is considered only for the two known cluster types.
				if(ClusterType == 1 || ClusterType == 2)
				{
					isClusteringSupported = checkIfClusteringCanBeSupported();
				}
				IniFile miscIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_mgrmisc.ini");
				// Keeps only the entries that EgCrypt.decrypt changes: an entry that decrypts to
				// exactly itself is dropped from enCtypes.
				String[] str = miscIni.getVariables("MEMORY_LOCATIONS");
				List l = new ArrayList();
				if(str != null && str.length > 0)
				{
					for(int i=0;i<str.length;i++)
					{
						if(!EgCrypt.decrypt(str[i]).equals(str[i]))
						{
							l.add(str[i]);
						}
					}
				}
				EgInstallInfo.enCtypes = new ArrayList(l);
				new EgDbInfo("manager");
				EgTesterInfo em = new EgTesterInfo("manager");
				// The return value is discarded; only the call itself matters here.
				em.getEncryptUsingAES();
				// amIThePrimaryManager fills primaryManagerIP and thisManagerIP as a side effect,
				// so it must run before either cluster helper is built. Only the secondary side
				// resets the default time zone before starting its helper.
				if (isClusteringSupported)
				{
					EgInstallInfo.isClusterSupported = true;
					if(ClusterType == 1)
					{
						EgInstallInfo.clusterType = "Active-Active";
					}
					else if(ClusterType == 2)
					{
						EgInstallInfo.clusterType = "Active-Passive";
					}
					EgConfigInfo.isManagerStarting = false;
					if(amIThePrimaryManager())
					{						
						pmClusterHelper = new PMClusterHelper(primaryManagerIP);
						pmClusterHelper.start();
					}
					else
					{
						smClusterHelper = new SMClusterHelper(primaryManagerIP, thisManagerIP);
						TimeZone.setDefault(EgDateInfo.getRealTimeZone());
						smClusterHelper.start();
					}
				}
				// The pool is obtained here so every license-failure branch below can release it.
				poolMgr = PoolManager.getInstance();
				UserBean userBean = null;
				// Must run before memValid and correctMemory are read on the next line.
				mCheck.getMemory();

				// With exitOnLowMemory false, as init passes, setup goes on after the pool is
				// released; toDie is the only lasting record of the failure.
				if (!mCheck.memValid || !mCheck.correctMemory || !mCheck.isLegal())
				{
					logToErrorFile("ERROR", entity, mCheck.memoryError);
					poolMgr.release();
					toDie = true;
					if (exitOnLowMemory) {
						System.exit(-1);
					}
				}
				// For each limit, -1 means unlimited and skips the check. The UserBean is created
				// lazily, once, and shared by the later checks. Example: a limit of 10 with 12
				// agents in use logs the error.
				if (mCheck.memAgents > -1) {
					if (userBean == null)
						userBean = new UserBean();
					int agentCount = userBean.getExternalAgentCount();
					if (mCheck.memAgents < agentCount) {

						logToErrorFile("ERROR", entity, "You have exceeded the total number of external agents permitted by your license");

						poolMgr.release();
						toDie = true;
						if (exitOnLowMemory) {
							System.exit(-1);
						}
					}
				}
				if (EgMemInfo.networkDevices > -1) {
					if (userBean == null)
						userBean = new UserBean();
					int networkDevicesCount = userBean.getNetDeviceCount();
					if (EgMemInfo.networkDevices < networkDevicesCount) {

						logToErrorFile("ERROR", entity, "You have exceeded the total number of network devices permitted by your license");

						poolMgr.release();
						toDie = true;
						if (exitOnLowMemory) {
							System.exit(-1);
						}
					}
				}
				if (EgMemInfo.applications > -1) {
					if (userBean == null)
						userBean = new UserBean();
					int applicationsCount = userBean.getApplicationsCount();
					if (EgMemInfo.applications < applicationsCount) {

						logToErrorFile("ERROR", entity, "You have exceeded the total number of Applications permitted by your license");

						poolMgr.release();
						toDie = true;
						if (exitOnLowMemory) {
							System.exit(-1);
						}
					}
				}
				// The site count is the number of variables in WEB_SITE_MAPPING, or 0 when that
				// section has none.
				if (mCheck.memSites > -1) {
					IniFile topology = new IniFile(EgInstallInfo.getInstallDir()
							+ "/manager/config/eg_topology.ini");
					String str1[] = topology.getVariables("WEB_SITE_MAPPING");
					int sites;
					if (str1 != null)
						sites = str1.length;
					else
						sites = 0;
					if (mCheck.memSites < sites) {
						logToErrorFile("ERROR", entity, "You have exceeded the total number of services permitted by your license");

						poolMgr.release();
						toDie = true;
						if (exitOnLowMemory) {
							System.exit(-1);
						}
					}
				}
				if (mCheck.memSegments2 > -1) {
					if (userBean == null)
						userBean = new UserBean();
					int segments = userBean.getSegmentCount();
					if (mCheck.memSegments2 < segments) {
						logToErrorFile("ERROR", entity, "You have exceeded the total number of segments permitted by your license");

						poolMgr.release();
						toDie = true;
						if (exitOnLowMemory) {
							System.exit(-1);
						}
					}
				}
				if (mCheck.memTargets > -1) {
					if (userBean == null) {
						userBean = new UserBean();
					}
					int targets = userBean.getManagedIpCount();
					if (mCheck.memTargets < targets) {

						logToErrorFile("ERROR", entity, "You have exceeded the total number of Monitored targets permitted by your license");

						poolMgr.release();
						toDie = true;
						if (exitOnLowMemory) {
							System.exit(-1);
						}
					}
				}
				if (mCheck.memUsers > -1) {
					if (userBean == null)
						userBean = new UserBean();
					// Sets up the bean's connection before the user count is queried.
					userBean.setConnection();
					int monUserCount = userBean.monUserCount();
					if (mCheck.memUsers < monUserCount) {

						logToErrorFile("ERROR", entity, "You have exceeded the total number of Monitor users permitted by your license");

						poolMgr.release();
						toDie = true;
						if (exitOnLowMemory) {
							System.exit(-1);
						}
					}
				}
				TableConst = TableConstraints.getInstance();
				EgDbaseInfo edi = new EgDbaseInfo("manager");
				// Known dynamic tables; any new table is recorded below.
				List ltemp = Arrays.asList(edi.getDynamicTables());
				IniFile egDbIni = new IniFile(EgInstallInfo.getInstallDir()
						+ "/manager/config/eg_db.ini");
				ArrayList dynTableList = new ArrayList();
				String dbInfoVar[];
				dbInfoVar = egDbIni.getVariables("MEASUREMENT_DB_MAPPING");
				// Each mapping's table name is its text before the first ':', so "tbl:rest" yields
				// "tbl"; duplicates are dropped and the first-seen order is kept.
				if (dbInfoVar != null) {
					for (int i = 0; i < dbInfoVar.length; i++) {
						String dbInfoValue = dbInfoVar[i];
						dbInfoValue = dbInfoValue.substring(0, dbInfoValue
								.indexOf(":"));
						if (!dynTableList.contains(dbInfoValue)) {
							dynTableList.add(dbInfoValue);
						}
					}
				}
				ArrayList newTableList = new ArrayList();
				if (dynTableList.size() > 0) {
					for (int i = 0; i < dynTableList.size(); i++) {
						String value = (String) dynTableList.get(i);
						if (!ltemp.contains(value) && !newTableList.contains(value))
							newTableList.add(value);
					}
				}

				// Only names missing from the current dynamic table list are written, each as
				// DYN_TABLES name=true, in a single save.
				if (newTableList.size() > 0) {
					IniFile pb = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
					for (int i = 0; i < newTableList.size(); i++)
						pb.setValue("DYN_TABLES", (String) newTableList.get(i), "true");
					pb.saveFile();
					EgConfigFilesSync.releaseInstance(pb);
				}

				EgStateManager.checkForDebugOnOff();
				b_viper = mCheck.isTTSupported();
				b_keyboard = mCheck.superMgrEnabled();

				if (!b_viper) {
					s_viperError = mCheck.viperError;
				}
				if (!b_keyboard) {
					s_keyboardError = mCheck.viperError;
				}
				helpThread = new HelpParserThread();
				// The config change worker is built only when configuration management is
				// licensed.
				if(EgInstallInfo.isConfigSupported)
				{
					new EgConfigChangeThread(poolMgr, dbType);
				}
				new EgInit(mCheck, configInfo, poolMgr);
				logToErrorFile("INFO", "Manager", "eG Manager started ....");
				
				// Held until releaseInstance further down; every setValue in between is written by
				// one saveFile.
				IniFile servIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
				
				String value = servIni.getValue("AD_XENUSER_REPORT", "DiscoverUsersforADXenUserReport");
				if((value != null) && (value.equalsIgnoreCase("Yes") || value.equalsIgnoreCase("true")))
				{
					new EgSecurityGroupThread();
				}
				// In a cluster only the primary, as EgManagersIniForManager reports it, builds the
				// schedule worker; a standalone manager builds it whenever Start_Thread is yes or
				// true.
				if(EgInstallInfo.isClusterSupported)
				{
					boolean isPrimary = EgManagersIniForManager.getInstance().isPrimaryManager();
					if(isPrimary)
					{
						value=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_dailyreportmail.ini").getValue("users", "Start_Thread");
						if((value != null) && (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")))
						{
							new EgAnyTimeScheduleThread();
						}
					}
				}
				else
				{
					value=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_dailyreportmail.ini").getValue("users", "Start_Thread");
					if((value != null) && (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")))
					{
						new EgAnyTimeScheduleThread();
					}
				}

				 // RunAlways takes precedence. RunBasedonLicense starts the worker only with a
				 // concurrent-user license, and otherwise sets ConcUsersEnabled to false. When
				 // neither key is set, nothing changes.
				 value = servIni.getValue("ConcurrentUsers_Report", "RunAlways");
				String value2 = servIni.getValue("ConcurrentUsers_Report", "RunBasedonLicense");

				if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")))
				{
					new ConcUserThread();
					EgInstallInfo.runConcUsersDailyReport = true;
				} else if (value2 != null && (value2.equalsIgnoreCase("true") || value2.equalsIgnoreCase("yes")))
				{
					if (isConcurrentUserLicense) {
						EgInstallInfo.allowedConcUsers = conucount;
						new ConcUserThread();
						EgInstallInfo.runConcUsersDailyReport = true;
					} else
						servIni.setValue("ConcurrentUsers_Report", "ConcUsersEnabled", "false");
				}
				if (EgInstallInfo.isSuperManager)
					servIni.setValue("State_Maintain", "State_Maintain", "No");
				servIni.saveFile();
				EgConfigFilesSync.releaseInstance(servIni);
				
				try
				{
					// Reads the whole cleanup log and remembers whether a start line appeared
					// anywhere, plus the final line. If cleanup started and the last line is
					// neither the success line nor an earlier restart marker, a restart marker is
					// appended. Example: a log ending in "Start the db cleanup" followed by
					// progress lines gets the marker; on the next startup the marker is the last
					// line, so it is not added again.
					File f = new File(cleanupMoniterLog);
					if(f != null && f.exists() && f.length() > 0){
						boolean isFound = false;
						PrintWriter out = null;
						String line= null;
						String prevLine = null;
						// Opened in append mode before reading, so the marker lands after the
						// existing lines.
						out = new PrintWriter(new FileWriter(cleanupMoniterLog, true));
						BufferedReader in = new BufferedReader(new FileReader(cleanupMoniterLog));
						while((line = in.readLine()) != null){
							if(!isFound  && line.startsWith("Start the db cleanup")){
								isFound = true;
							}
							prevLine = line;
						}
						if(isFound && !prevLine.startsWith("Database cleanup successfully") && !prevLine.startsWith("eG Manager restarted")){
							out.println("eG Manager restarted");
							out.flush();
							out.close();
						}
						
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try
				{
					// Same check for the threshold computation log, using its own start and end
					// markers.
					File f = new File(threshMoniterLog);
					if(f != null && f.exists() && f.length() > 0){
						boolean isFound = false;
						PrintWriter out = null;
						String line= null;
						String prevLine = null;
						out = new PrintWriter(new FileWriter(threshMoniterLog, true));
						BufferedReader in = new BufferedReader(new FileReader(threshMoniterLog));
						while((line = in.readLine()) != null){
							if(!isFound && line.startsWith("Starting computeThresholds")){
								isFound = true;
							}
							prevLine = line;
						}
						if(isFound && !prevLine.startsWith("Ending computeThresholds") && !prevLine.startsWith("eG Manager restarted")){
							out.println("eG Manager restarted");
							out.flush();
							out.close();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try
				{
					// Same check for the trend computation log, using its own start and end
					// markers.
					File f = new File(trendMoniterLog);
					if(f != null && f.exists() && f.length() > 0){
						boolean isFound = false;
						PrintWriter out = null;
						String line= null;
						String prevLine = null;
						out = new PrintWriter(new FileWriter(trendMoniterLog, true));
						BufferedReader in = new BufferedReader(new FileReader(trendMoniterLog));
						while((line = in.readLine()) != null){
							if(!isFound && line.startsWith("Starting computeTrends at")){
								isFound = true;
							}
							prevLine = line;
						}
						if(isFound && !prevLine.startsWith("Ending computeTrends at") && !prevLine.startsWith("eG Manager restarted")){
							out.println("eG Manager restarted");
							out.flush();
							out.close();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				EgUsersInfo egUsrInfo = new EgUsersInfo();
				// Refreshes the auto-upgrade settings for users, EUC endpoints and O365 users in
				// turn.
				egUsrInfo.updateUpgradeIni();
				
				EgEndPointsInfo egEUCInfo = new EgEndPointsInfo();
				egEUCInfo.updateAutoUpgradeIniForEUC();
				
				EgMsUsersInfo egO365Info = new EgMsUsersInfo();
				egO365Info.updateAutoUpgradeIniForO365();
				
				EgAutoTopologyPreview topologyPreview = new EgAutoTopologyPreview();
				// The topology preview starts as the last setup step.
				topologyPreview.start();
			}
		}
	}

	@Override
	public void init(ServletConfig config)
			throws ServletException {
		
		// Only the "/final" context goes on. Other contexts return before super.init, so they do
		// no setup and no counting. An exception while reading the path is ignored, and init then
		// continues.
		try {
			String cpd = config.getServletContext().getContextPath();
			if (!cpd.equalsIgnoreCase("/final")) { return; }
		} catch (Exception e) {
		}
		
		super.init(config);

		// The null arguments make the settings come from eg_outputstatus.ini; redirecting first
		// sends setup output to the debug files when output is enabled.
		checkForOutputOnOff(null, null);

		// false keeps license failures from exiting the JVM that hosts the servlet container.
		initialize(false);
		
		doTheSsl();
	}

	/**
	 * Builds an "SSL" context with no key managers, MyX509TrustManager as the only trust manager
	 * and a new SecureRandom. It installs that context's factory and MyHostnameVerifier as the
	 * defaults for every later HttpsURLConnection in this JVM that is not given its own. On
	 * failure the trace is printed and the defaults stay as they were.
	 */
	private static void doTheSsl() {

		EgSSL.getInstance();
		EgSSL.enableSSL();
		// SSL certificate handling
		try {
			MyX509TrustManager xtm = new MyX509TrustManager();
			KeyManager km[] = null;
			TrustManager tm[] = {xtm};
			SSLContext ctx = SSLContext.getInstance("SSL");
			ctx.init(km, tm, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Clustering needs at least one variable in the PRIMARY section of eg_managers.ini; otherwise
     * the error is logged and the manager runs standalone.
     */
    private static boolean checkIfClusteringCanBeSupported()
    {
        IniFile egManagersIni = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_managers.ini");
        String[] primaryManagers = egManagersIni.getVariables("PRIMARY");
        if(primaryManagers == null || primaryManagers.length == 0)
        {
        	logToErrorFile("ERROR", entity, "NO VALID ENTRIES IN EG_MANAGERS.INI. GOING TO START THIS MANAGER IN STAND-ALONE MODE");
        	EgInstallInfo.isClusterSupported = false;
            return false;
        }
        return true;
    }
    
    /**
     * This manager is primary when its EG_SERVER value equals the first PRIMARY variable, ignoring
     * letter case; an empty PRIMARY section also clears isClusterSupported.
     */
    private static boolean amIThePrimaryManager()
    {
        IniFile egSpecsIni = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_specs.ini");
        thisManagerIP = egSpecsIni.getValue("SETTINGS", "EG_SERVER");
        IniFile egManagersIni = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_managers.ini");
        String[] primaryManagers = egManagersIni.getVariables("PRIMARY");
        if(primaryManagers == null || primaryManagers.length == 0)
        {
        	EgInstallInfo.isClusterSupported = false;
            return false;
        }
        primaryManagerIP = primaryManagers[0];
        if(primaryManagerIP.equalsIgnoreCase(thisManagerIP))
        {
            amIPrimaryManager = true;
            return true;
        } else
        {
            return false;
        }
    }

	@Override
	public void destroy() {

		// Uses the same lock as initialize. The pool and the parent servlet are released only when
		// the count drops to zero or below.
		synchronized (dummy) {

			dbServletCount--;

			if (debug) {
				logToTmpFile("Destroy CALLED in EGDBSERVLET  "
						+ dbServletCount);
			}
			if (dbServletCount <= 0) {

				poolMgr.release();
				super.destroy();
			}
		}
	}

	/**
	 * Appends one line, date then type then tag then message, to the manager error file. Once the
	 * file reaches 5,000,000 bytes it is renamed with a ".1" suffix first, so the line starts a
	 * fresh file. The length is checked again inside the lock so that two callers with the same
	 * tag do not both rename. If the file cannot be opened, a notice goes to stderr and the line
	 * is dropped.
	 */
	public static void logToErrorFile(String type, String eGstring,
			String message) {

		EgDateInfo egd = new EgDateInfo();
		String date = egd.egetDate(false);

		String printStr = new String(date + " " + type + " " + eGstring + " " + message);

		File f = new File(configInfo.egMgrErrorFile);

		if (f.length() >= 5000000) {
			synchronized (eGstring) {
				if (f.length() >= 5000000) {
					EgInstallInfo.fileRename(configInfo.egMgrErrorFile, configInfo.egMgrErrorFile + ".1");
				}
			}
		}
		PrintWriter out = null;

		try {
			out = new PrintWriter(new FileWriter(configInfo.egMgrErrorFile, true));
		} catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}

		out.println(printStr);
		out.close();

	}

	/**
	 * Appends a dated line to eg_debug in the manager tmp directory, building a new EgConfigInfo
	 * on every call.
	 */
	public void logToTmpFile(String message) {

		EgDateInfo egd = new EgDateInfo();
		String date = egd.egetDate(false);
		
		EgConfigInfo info = new EgConfigInfo("manager");
		

		PrintWriter out = null;

		try {
			out = new PrintWriter(new FileWriter(info.tmpDir+"eg_debug", true));
		} catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}

		out.println(new String(date + " " + message));
		out.close();
	}

	/**
	 * Hashes the input with a fixed prefix using MD5 over the platform-default bytes. Each of the
	 * 16 digest bytes is written as a signed decimal followed by "**", so byte 0xAB becomes
	 * "-85**". If MD5 is unavailable, the prefixed input is returned unhashed.
	 */
	public String generateMD(String toTransform) {

		String hashed;
		String toOriginal = new String("zenrero:");
		toOriginal = toOriginal + toTransform;

		byte[] data = toOriginal.getBytes();
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			logToTmpFile(e.toString());
			return toOriginal;
		}

		messageDigest.reset();
		messageDigest.update(data);
		byte[] digest = messageDigest.digest();
		int i = 0;

		StringBuffer hexString = new StringBuffer("");

		while (i < digest.length) {
			hexString.append(digest[i] + "**");
			i++;
		}

		hashed = hexString.toString();
		hashed = hashed.trim();
		return hashed;
	}

	/**
	 * The first value for a key wins; once 100 keys are stored, new keys are silently ignored.
	 */
	public synchronized static void addToAuthList(String index, String value) {

		if (authList.containsKey(index))
			return;

		if (authList.size() < 100)
			authList.put(index, value);
	}

	/**
	 * Returns null for an unknown key.
	 */
	public String searchAuthList(String index) {

		String found = (String) authList.get(index);
		return found;
	}
	
	/**
	 * Adds the jar and zip files found in lib to the given class path,
	 * skipping duplicates. Returns null if lib has no entries.
	 */
	private static String getClasspath(String lib, String classPath,String separator)
	{
		// Existing entries are split on the separator and kept in order without duplicates, then
		// each .jar or .zip in lib that is not yet listed is appended. Example:
		// "a.jar;b.jar;a.jar" with lib holding c.jar gives "a.jar;b.jar;lib/c.jar". A non-empty
		// lib with no archives still returns the deduplicated path.
		classPath = replace(classPath, "\\", "/");
		lib = replace(lib, "\\", "/");
		File fLib = new File(lib);
		String dirFiles[] = fLib.list();
		if(dirFiles != null && dirFiles.length != 0)
		{
			ArrayList al1 = new ArrayList();
			for(int i=0;i<dirFiles.length;i++)
			{
				if(dirFiles[i].endsWith(".jar") || dirFiles[i].endsWith(".zip"))
				{
					String t = lib+"/"+dirFiles[i];
					if(!al1.contains(t))
					{
						al1.add(t);
					}
				}
			}
			ArrayList l = new ArrayList();
			StringTokenizer st = new StringTokenizer(classPath,separator);
			while(st.hasMoreTokens())
			{
				String temp = st.nextToken();
				if(!l.contains(temp))
				{
					l.add(temp);
				}
			}
			for(int i=0;i<al1.size();i++)
			{
				if(!l.contains((String)al1.get(i)))
					l.add((String)al1.get(i));
			}
			String classpath = "";
			for(int i=0;i<l.size();i++)
			{
				classpath = classpath + (String)l.get(i);
				if(i < (l.size() -1))
				{
					classpath = classpath + separator;
				}
			}
			return replace(classpath, "\\", "/");
		}
		return null;
	}

	/**
	 * Replaces every non-overlapping match from left to right; for example, "aaa" with pattern
	 * "aa" replaces once. It returns the input unchanged for a null or empty pattern, a null
	 * replacement or no match. The builder's starting capacity allows for 16 growing matches.
	 */
	public static String replace(String str, String pattern, String replace)
	{
	    if(str == null || pattern == null || pattern.length() == 0 || replace == null)
	    {
	    	return str;
	    }
	    java.lang.String result = str;

	    int    s = 0;
	    int e = 0;
	    
	    if((e = result.indexOf(pattern, s)) < 0)
	    {
	    	return str;
	    }
	    
	    int pLen = pattern.length();
	    int rLen = replace.length();
	    int rLenMPLen = rLen-pLen;
	    if(rLenMPLen < 0 )
	    {
	    	rLenMPLen = 0;
	    }
	    int MAXARRAYSIZE = str.length() + rLenMPLen * 16;
		StringBuilder sb = new StringBuilder(MAXARRAYSIZE);

		while (e >= 0) {
		    sb.append(str,s, e).append(replace);
		    s = e+pLen;
		    e = result.indexOf(pattern, s);
		}

		sb.append(str,s, str.length());

	    return sb.toString();
	}
	/**
	 * On Windows it installs the restart service with srvstart and its config file, starts it with
	 * net start, then runs the EgMgrRestart class in a new JVM with the manager jars on the class
	 * path. Elsewhere it runs the restart_mgr script under nohup with output sent to fixed log
	 * files. Failures are only printed.
	 */
	public synchronized static void restartManager() {
		try {
			
			String sCommand = new String();
			String javaHome = System.getProperty("java.home");
			String os = System.getProperty("os.name");
			String installDir = EgInstallInfo.getInstallDir();
			EgUtilities utils = EgUtilities.createInstance();
			if(os.toLowerCase().indexOf("win") >= 0)
			{
				sCommand="cmd.exe /c "+javaHome+"/bin/java -cp "+installDir+"\\lib\\eg_manager.jar;"+installDir+"\\lib\\eg_util.jar;"+
				installDir+"\\manager\\tomcat\\common\\lib\\servlet.jar;"+installDir+
				"\\manager\\tomcat\\webapps\\final\\WEB-INF\\classes;.; com.eg.EgMgrRestart";
				
				String command = installDir + "/lib/srvstart install eGMgrRestart -c "+installDir+"/lib/eGmon.cfg";
				utils.getExecOutputLines(command);
				command = "net start eGMgrRestart";
				utils.getExecOutputLines(command);
				utils.getExecOutputLines(sCommand);
			}
			else
			{
				System.out.println("it is here in restartManager ");
				sCommand="nohup "+installDir+"/bin/restart_mgr "+javaHome+
				"/bin/java > /opt/zenrero/manager/logs/rst 2>/opt/zenrero/manager/logs/rsterr";
				utils.getExecOutputLines(sCommand);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public synchronized static void checkForOutputOnOff(String stdout, String keep_history)
	{
		String sKeep_history = keep_history;
		String sOutput = stdout;
		// If either argument is null, both values are read from eg_outputstatus.ini, ignoring any
		// non-null argument.
		if(sOutput == null || sKeep_history == null)
		{
			IniFile outPutFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_outputstatus.ini");	
			sKeep_history=outPutFile.getValue("MANAGER_OUTPUT_STATUS", "manager_output_overwrite");
			sOutput=outPutFile.getValue("MANAGER_OUTPUT_STATUS", "output");
		}
		
		
		
		boolean bKeep_history = false;
		boolean bOutput = false;
		// An overwrite setting of no, n, false or f turns bKeep_history on; that value is later
		// the append flag, so "overwrite = no" keeps earlier file content.
		if(!StringUtils.isNull(sKeep_history))
		{
			if((sKeep_history.equalsIgnoreCase("no") ||  sKeep_history.equalsIgnoreCase("n") ||  sKeep_history.equalsIgnoreCase("false") ||  sKeep_history.equalsIgnoreCase("f")))
			{
				bKeep_history = true;
			}
		}
		
		if(!StringUtils.isNull(sOutput))
		{
			if((sOutput.equalsIgnoreCase("yes") ||  sOutput.equalsIgnoreCase("true") ||  sOutput.equalsIgnoreCase("y") ||  sOutput.equalsIgnoreCase("t")))
			{
				bOutput = true;
			}
		}
		
		// Already redirected: nothing changes while output stays on; otherwise the file streams
		// are closed, SLA debug is switched off and, on non-Windows systems, the start script is
		// rewritten.
		if (currentDebug) {
			if (bOutput){
				return;
			}

			// Printed to the debug file, because the streams are closed only after this line.
			System.out.println("Stopping debug output @ " + new Date());

			if (debugOut != null) {
				try {
					debugOut.close();
				} catch(Exception e) {}
				debugOut = null;
			}

			if (debugErr != null) {
				try {
					debugErr.close();
				} catch(Exception e) {}
				debugErr = null;
			}

			// Disable the SLA thread logging
			if (Helper.getInstance().isSLAEnabled()) {
				Helper.getInstance().disableSLADebug();
			}
			
			currentDebug = false;
			String os = System.getProperty("os.name").toLowerCase();
			if (os.indexOf("win") == -1) {
				disableManualDebug(os);
			}
		} else {
			// Not redirected: only a request to turn output on does anything.
			if (bOutput == false){
				return;
			}

			try {

				// Still goes to the previous stdout, since the swap happens below.
				System.out.println("Stopping the outputs from default file @ " + new Date());

				debugOut = new PrintStream(new BufferedOutputStream(
						new FileOutputStream(debugFile.trim(), bKeep_history)), true);

				debugErr = new PrintStream(new BufferedOutputStream(
						new FileOutputStream(errorFile.trim(), bKeep_history)), true);

				System.setOut(debugOut);
				System.setErr(debugErr);

				// Enable the SLA debug logging
				if (Helper.getInstance().isSLAEnabled()) {
					Helper.getInstance().enableSLADebug(bKeep_history);
				}

				System.out.println("Starting debug outputs @ " + new Date());
				

			} catch (Exception e) {
				debugOut = null;
				System.out.println("Error in Setting new out " + " ...");
			}

			// Reached after a failed open as well, because the catch does not return.
			currentDebug = true;
		}

	}

	/**
	 * The os argument arrives in lowercase. Only "solaris", "sunos" and "linux" pick a script; any
	 * other value leaves the name empty, the path is then not a file, and nothing happens.
	 */
	private static void disableManualDebug(String os) {
		String fileName = "";
		if (os.equalsIgnoreCase("solaris") || os.equalsIgnoreCase("sunos")) {
			fileName = "startm";
		} else if (os.equalsIgnoreCase("linux")) {
			fileName = "start_manager";
		}
		// Redirect the catalina.sh output of the start script to /dev/null
		try {
			String separator = System.getProperty("file.separator");
			String fileLocation = EgInstallInfo.getInstallDir() + separator + "bin" + separator + fileName;
			File f = new File(fileLocation);
			if (f.isFile()) {
				BufferedReader br = new BufferedReader(new FileReader(f));
				String inString = "";
				String content = "";
				boolean modified = false;
				while ((inString = br.readLine()) != null) {
					// A catalina.sh nohup line, commented or not, whose redirect target lacks
					// /dev/null keeps its text up to the first '>' and gets " /dev/null 2>&1 &".
					// For example, "nohup $TOMCAT_HOME/bin/catalina.sh run > out.log 2>&1 &"
					// becomes "nohup $TOMCAT_HOME/bin/catalina.sh run > /dev/null 2>&1 &".
					if ((inString.trim().startsWith("nohup $TOMCAT_HOME/bin/catalina.sh") || inString.trim().startsWith("#nohup $TOMCAT_HOME/bin/catalina.sh")) && inString.substring(inString.indexOf(">") + 1).trim().indexOf("/dev/null") == -1) {
						modified = true;
						String prefix = inString.substring(0, inString.indexOf(">") + 1);
						inString = prefix + " /dev/null 2>&1 &";
					}
					content += inString + "\n";
				}
				br.close();
				// The script is rewritten only when a line changed, with every line ending in
				// "\n".
				if (modified) {
					FileWriter fw = new FileWriter(fileLocation);
					fw.write(content);
					fw.close();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs its body at most once per interval. When output is enabled and either debug file is
	 * over 2 GiB, both streams are closed and reopened using the overwrite setting as the append
	 * flag. The check time is updated even when reading settings fails, and every exception is
	 * swallowed.
	 */
	public static synchronized void fileSizeChek() {
		try {
			if((System.currentTimeMillis() - lastDebugFileCheckTime) > debugFileMaxTimeToRecheck){
					
				try{
					IniFile outPutFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_outputstatus.ini");				
					String sOutput=outPutFile.getValue("MANAGER_OUTPUT_STATUS", "output");
					boolean bOutput = false;
					if(!StringUtils.isNull(sOutput) && (sOutput.equalsIgnoreCase("yes") ||  sOutput.equalsIgnoreCase("true") ||  sOutput.equalsIgnoreCase("y") ||  sOutput.equalsIgnoreCase("t"))){			
						bOutput = true;
					}
					
					String keepOutputHistory = outPutFile.getValue("MANAGER_OUTPUT_STATUS", "manager_output_overwrite");
					boolean b_OwerWrite = false;
					if(!StringUtils.isNull(keepOutputHistory) && (keepOutputHistory.equalsIgnoreCase("no") ||  keepOutputHistory.equalsIgnoreCase("n") ||  keepOutputHistory.equalsIgnoreCase("false") ||  keepOutputHistory.equalsIgnoreCase("f"))){
						b_OwerWrite = true;
					}
					if(bOutput){
						File od = new File(debugFile);
						File oe = new File(errorFile);
						long oul = od.length();
						long oel = oe.length();
						if(oul > debugFileMaxSize || oel > debugFileMaxSize){
							
							System.out.println("Stopping the outputs from default file @ " + new Date());
							disableDebug();
							enableDebug(b_OwerWrite);
							
							System.out.println("Starting debug outputs again @ " + new Date());
						}
					}
				}
				catch(Exception e) {
				}
				lastDebugFileCheckTime = System.currentTimeMillis();
			}
		}
		catch(Exception e) {
		}
	}
	
	/**
	 * The flag is the FileOutputStream append argument: true keeps existing content. Both streams
	 * autoflush, and a failure leaves System.out/err unchanged.
	 */
	public static void enableDebug(boolean owerWrite) {
		try {
			debugOut = new PrintStream(new BufferedOutputStream(
						new FileOutputStream(debugFile.trim(), owerWrite)), true);

			debugErr = new PrintStream(new BufferedOutputStream(
						new FileOutputStream(errorFile.trim(), owerWrite)), true);

			System.setOut(debugOut);
			System.setErr(debugErr);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Leaves System.out/err pointing at the closed streams, so callers follow it with enableDebug,
	 * as fileSizeChek does.
	 */
	public static void disableDebug() {
		try
		{
			if (debugOut != null) {
				try {
					debugOut.close();
				} catch(Exception e) {}
				debugOut = null;
			}

			if (debugErr != null) {
				try {
					debugErr.close();
				} catch(Exception e) {}
				debugErr = null;
			}
		}
		catch(Exception e) {
		}
	}
}
