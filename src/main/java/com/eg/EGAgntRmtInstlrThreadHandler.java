package com.eg;

import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Set;
import java.util.Vector;
import com.zenrero.util.StringUtils;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collections;
import java.util.HashSet;

/**
 * Singleton holding the paths, ini file handles, status texts and map keys used by the remote
 * agent installer, along with the shared thread pool reference.
 */
public class EGAgntRmtInstlrThreadHandler {
	/**
	 * Passed as the class tag to logForDebug.
	 */
	private static final String className = "EGAgntRmtInstlrThreadHandler";

	private static final int defaultNumberOfThreads = 5;
	private static final int maxNumberOfThreads = 10;
	
	/**
	 * These are boxed Booleans, so comparisons against them must unbox or use equals.
	 */
	private static final Boolean defaultLogNeededForSuccessTrgtHost = false;
	private static final Boolean defaultLogNeededForAlrdyInstldTrgtHost = false;
	
	private static final int defaultArchvlPrdInDays = 4;
	public static final long defaultAutoRfrshPrdForInstlStsPageInScnds = 60;
	
	/**
	 * The month is an abbreviated name and the hour is 0 to 23 (HH), with milliseconds after the
	 * seconds.
	 */
	public static final SimpleDateFormat dtTmFrmtForLog = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSS");
	/**
	 * This pattern gives a fixed-width stamp of 4+2+2+2+2+2+3 = 17 digits with no separators, so
	 * names built from it sort lexically in time order.
	 */
	static final SimpleDateFormat dtTmFrmtForLogFlNm =  new SimpleDateFormat("yyyyMMddHHmmssSSS");
	
	/**
	 * This is the single shared instance. It is null until getInstance first builds it.
	 */
	private static EGAgntRmtInstlrThreadHandler eGAgntInstlThrdHndlrObj = null;
	
	private static final String mngrCnfgPathPart = "/manager/config/";
	private static final String rgstrdDmnLstIniFileName = "eg_authenticate.ini";
	/**
	 * These config paths are fixed once, when the class initializes, from
	 * EgInstallInfo.getInstallDir(). They use forward slashes, unlike the backslash-joined folder
	 * paths further down.
	 */
	private static final String rgstrdDmnLstIniPath = EgInstallInfo.getInstallDir() + mngrCnfgPathPart + rgstrdDmnLstIniFileName;
	private static final String CONST_INI_DOMAIN_NAME = "domain_name";
	private static final String CONST_INI_DOMAIN_USER = "user";
	private static final String CONST_INI_DOMAIN_PASSWORD = "password";
	private static final String CONST_INI_NET_BIOS_NAME = "NetBIOSName";
	private static final String CONST_INI_DOMAIN_IS_SSL = "isSSL";
	
	private static final String agntPushParamsIniFileName = "eg_agent_push_parameters.ini";
	public static final String agntPushParamsIniPath = EgInstallInfo.getInstallDir() + mngrCnfgPathPart + agntPushParamsIniFileName;
	/**
	 * This is an instance field on a singleton, so there is one handle per process for this file.
	 * Its path is the static value computed at class load.
	 */
	public IniFile agntPushParamsIniFile = new IniFile(agntPushParamsIniPath);
	private static final String CONST_INI_SUB_CNFG_PARAMS = "CONFIGURATION_PARAMETERS";
	private static final String CONST_INI_CNFG_PARAM_NUMBER_OF_THREADS = "NumberOfThreads";
	private static final String CONST_INI_CNFG_PARAM_LOG_SUCCESS = "LogNeededForSuccessTrgtHost";
	private static final String CONST_INI_CNFG_PARAM_LOG_ALRDY = "LogNeededForAlrdyInstldTrgtHost";
	public static final String CONST_INI_SUB_COLOR_CODES = "STATUS_COLOR_CODES_IN_GRID";
	public static final String CONST_INI_SUB_AUTO_RFRSH_PRD = "INSTALL_DETAILS_PAGE_AUTO_REFRESH";
	public static final String CONST_INI_KEY_AUTO_RFRSH_PRD = "autoRefreshPrdInSeconds";
	
	public static final String CONST_INI_SUB_NET_BIOS = "NET_BIOS";
	public static final String CONST_INI_KEY_CHK_FOR_NET_BIOS = "checkForNetBios";
	
	public static final String CONST_INI_SUB_AGNT_VERSN = "AGENT_VERSION";
	public static final String CONST_INI_KEY_CUR_VERSN = "currentVersion";
	
	private static final String agntPushInstlDetailsIniFileName = "eg_agent_push_install_details.ini";
	public static final String agntPushInstlDetailsIniPath = EgInstallInfo.getInstallDir() + mngrCnfgPathPart + agntPushInstlDetailsIniFileName;
	IniFile agntPushInstlDltsIniFile = new IniFile(agntPushInstlDetailsIniPath);
	static final String CONST_INI_SUB_DETAILS = "DETAILS";
	static final String CONST_INI_SUB_HISTORY = "HISTORY";
	private static final String CONST_INI_SUB_DUPLICATE = "DUPLICATE";
	private static final String CONST_INI_SUB_LAST_ARCHVD_DTLS = "LAST_ARCHIVED_DETAILS";
	private static final String CONST_INI_SUB_MAPPING = "MAPPING";
	private static final String CONST_INI_LST_ARCHVD_DT_TM = "lastArchivedDtTm";
	private static final String CONST_INI_SUB_INSTL_DTL_INI_ARCHVL = "INSTALL_DETAILS_INI_ARCHIVAL";
	private static final String CONST_INI_DLT_OLDR_THAN = "DeleteOlderThan_InDays";
	
	private static final String egUuidIniFileName = "eg_uuid.ini";
	private static final String egUuidIniFilePath = EgInstallInfo.getInstallDir() + mngrCnfgPathPart + egUuidIniFileName;
	IniFile egUuidIniFile = new IniFile(egUuidIniFilePath);
	
	private static final String egServicesIniFileName = "eg_services.ini";
	public static final String egServicesIniFilePath = EgInstallInfo.getInstallDir() + mngrCnfgPathPart + egServicesIniFileName;
	IniFile egServicesIniFile = new IniFile(egServicesIniFilePath);
	
	public static final String CONST_TRGGR_SRC_DMN_BSD = "DOMAIN_BASED";
	public static final String CONST_TRGGR_SRC_NON_DMN_BSD = "NON_DOMAIN_BASED";
	public static final String CONST_TRGGR_SRC_DSCVRY = "Discovery";
	public static final String CONST_TRGGR_SRC_CSV = "CSV";
	
	private Integer numberOfThreads;
	private Boolean logNeededForSuccessTrgtHost;
	private Boolean logNeededForAlrdyInstldTrgtHost;
	
	static final String CONST_DEBUG = "DEBUG";
	static final String CONST_INFO = "INFO";
	static final String CONST_EXCEPTION = "EXCEPTION";
	static final String CONST_ERROR = "ERROR";
	
	// operating system patterns for target hosts; here, * symbol means 'in any place'
	public static final String[] excldOprtngSystms = new String[] {
			"* XP*",
			"* 2000*",
			"*Windows 98*",
			"*Windows 95*",
			"*Windows Me*",
			"* 2003*",
			"* NT *"
			// spaces around NT keep it from matching words that merely contain 'nt'
	};
	
	public static final String CONST_INSTL_STS_INSTLD = "INSTALLED";
	public static final String CONST_INSTL_STS_FAILED = "FAILED";
	public static final String CONST_INSTL_STS_ALRY_INSTD = "ALREADY INSTALLED";
	public static final String CONST_INSTL_STS_INSTLNG = "INSTALLING";
	
	static final String CONST_INSTL_SUB_STS_RECEIVED = "REQUEST RECEIVED FOR INSTALLATION";
	static final String CONST_INSTL_SUB_STS_ADDED_TO_QUEUE = "ADDED TO INSTALLATION QUEUE";
	static final String CONST_INSTL_SUB_STS_INPROGRESS = "INSTALLATION IN PROGRESS";
	
	static final String CONST_INSTL_SUB_STS_INITIATE_AGAIN = "ERROR. INITIATE THE INSTALLATION AGAIN";
	static final String CONST_INSTL_SUB_STS_PREREQ_FAILED = "ERROR. INSTALLATION PREREQUISITE FAILED";
	static final String CONST_INSTL_SUB_STS_DNS_NOTRESOLVED = "ERROR. UNABLE TO RESOLVE DNS";
	static final String CONST_INSTL_SUB_STS_INSUFCNT_PREVLGE = "ERROR. INSUFFICIENT PREVILEGE TO CONNECT THE TARGET HOST";
	static final String CONST_INSTL_SUB_STS_INTERNAL_ERR = "ERROR. INTERNAL ERROR";
	
	// used to separate multiple values in a key's value in '.ini' files
	private static final String CONST_DELIMITER_IN_INI = "<*>";
	
	/**
	 * This contains '|', which is a regex metacharacter. Splitting on it with String.split needs
	 * Pattern.quote, because an unquoted '|' matches the empty string between every character.
	 */
	private static final String CONST_HSTRY_DELIMITER_IN_INI = "|-|";
	
	static final String CONST_WINDOWS = "WINDOWS";
	static final String CONST_NON_WINDOWS = "NON_WINDOWS";
	static final String CONST_LINUX = "LINUX";
	
	private static final String remoteInstallBaseFldrNm = "RemoteInstall";
	private static final String installLogFolderName = "Logs";
	private static final String prxyDtlsFolderName = "ProxyDetails";
	private static final String slntScrptFolderName = "SilentScripts";
	private static final String uaidFolderName = "UAID";
	private static final String wndwsInstlExctblFldrNm = "WindowsInstallExecutables";
	private static final String successInstallFolderName = "successful_installation";
	private static final String failedInstallFolderName = "failed_installation";
	private static final String alrdyInstallFolderName = "already_installed";
	private static final String slntScrptSubFldrNmForWndws = "Windows";
	private static final String slntScrptSubFldrNmForLinux = "Linux";
	
	// /manager/agents/Universal/Latest/ folder
	static final String universalAgntInstlrsPath = EgInstallInfo.getInstallDir() + "\\manager\\agents\\Universal\\Latest\\";
	
	// /manager/agents/RemoteInstall/ folder
	static final String remoteInstallBasePath = EgInstallInfo.getInstallDir() + "\\manager\\agents\\" + remoteInstallBaseFldrNm+"\\";
	
	// /manager/agents/RemoteInstall/Logs/ folder
	private static final String installLogFolderPath = remoteInstallBasePath + installLogFolderName + "\\";
	
	// /manager/agents/RemoteInstall/Logs/successful_installation/ folder
	public static final String successInstallFolderPath  = installLogFolderPath + successInstallFolderName + "\\";
	
	// /manager/agents/RemoteInstall/Logs/failed_installation/ folder
	public static final String failedInstallFolderPath = installLogFolderPath + failedInstallFolderName + "\\";
	
	// /manager/agents/RemoteInstall/Logs/already_installed/ folder
	public static final String alrdyInstallFolderPath = installLogFolderPath + alrdyInstallFolderName + "\\";
	
	// /manager/agents/RemoteInstall/SilentScripts/ folder
	static final String slntScrptFolderPath = remoteInstallBasePath + slntScrptFolderName + "\\";
	
	// /manager/agents/RemoteInstall/SilentScripts/Linux/ folder
	private static final String slntScrptLinuxFolderPath = slntScrptFolderPath + slntScrptSubFldrNmForLinux + "\\";
	
	// /manager/agents/RemoteInstall/SilentScripts/Windows/ folder
	static final String slntScrptWndwsFolderPath = slntScrptFolderPath + slntScrptSubFldrNmForWndws + "\\";
	
	// /manager/agents/RemoteInstall/SilentScripts/Windows/setup.bat file
	private static final String setupBatchFileName = "setup.bat";
	private static final String setupBatchFilePath = slntScrptWndwsFolderPath + setupBatchFileName;
	
	// /manager/agents/RemoteInstall/SilentScripts/Windows/eGRemote.exe
	private static final String windowsTrgtseGRmtExecFileNm = "eGRemote.exe";
	private static final String windowsTrgtseGRmtExecFilePath = slntScrptWndwsFolderPath + windowsTrgtseGRmtExecFileNm;
	
	// /manager/agents/RemoteInstall/SilentScripts/Windows/eGRemote32.exe 
	private static final String windowsTrgtseGRmt32ExecFileNm = "eGRemote32.exe";
	private static final String windowsTrgtseGRmt32ExecFilePath = slntScrptWndwsFolderPath + windowsTrgtseGRmt32ExecFileNm;
	
	// /manager/agents/RemoteInstall/SilentScripts/Linux/silentScript.sh
	private static final String slntScrptFileName = "silentScript.sh";
	static final String linuxSlntScrptFilePath = slntScrptLinuxFolderPath + slntScrptFileName;
	
	// /manager/agents/RemoteInstall/WindowsInstallExecutables/ folder
	static final String wndwsInstlExctblFldrPath = remoteInstallBasePath + wndwsInstlExctblFldrNm + "\\";
	
	// /manager/agents/RemoteInstall/WindowsInstallExecutables/eGAgentInstaller.exe file
	private static final String windowsTrgtsExecFileNm = "eGAgentInstaller.exe";
	private static final String windowsTrgtsExecFilePath = wndwsInstlExctblFldrPath + windowsTrgtsExecFileNm;
	
	// /manager/agents/RemoteInstall/WindowsInstallExecutables/eGAgentInstaller.exe.config file
	private static final String windowsTrgtsExecConfigFileNm = "eGAgentInstaller.exe.config";
	private static final String windowsTrgtsExecConfigFilePath = wndwsInstlExctblFldrPath + windowsTrgtsExecConfigFileNm;
	
	// /manager/agents/RemoteInstall/ProxyDetails/ folder
	public static final String prxyDtlsFolderPath = remoteInstallBasePath + prxyDtlsFolderName + "\\";
	private static final String prxyDtlsFileNamePrefix = "proxyDtls_";
	private static final String prxyDtlsFileNameSuffix = ".txt";
	
	// /manager/agents/RemoteInstall/UAID/ folder
	public static final String uaidFolderPath = remoteInstallBasePath + uaidFolderName + "\\";
	private static final String uaidFileNamePrefix = "eg_uaid_";
	private static final String uaidFileNameSuffix = ".ini";
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	private static final long ONE_DAY_IN_MILLIS = 86400000;
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms.
	 */
	private static final long ONE_HOUR_IN_MILLIS = 3600000;
	
	/**
	 * This is null until a pool is created. exectrSrvcSts below starts as STOPPED alongside it.
	 */
	private static ExecutorService threadPoolExecutor = null;
	
	private static final String CONST_EXECTR_SRVC_RUNNING = "RUNNING";
	private static final String CONST_EXECTR_SRVC_STOPPED = "STOPPED";
	
	/**
	 * Holds one of CONST_EXECTR_SRVC_RUNNING or CONST_EXECTR_SRVC_STOPPED.
	 */
	private static String exectrSrvcSts = CONST_EXECTR_SRVC_STOPPED;
	
	static final String CONST_INI_OPRTN_UPDATE = "update";
	
	// IPv4 and IPv6 (full and '::' compressed) address formats
	private static final Pattern IPv4_PATTERN = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
	/**
	 * Full IPv6 form only: exactly eight groups of 1 to 4 hex digits, as in
	 * "2001:0db8:0:0:0:0:0:1", with no '::' and no embedded IPv4 tail.
	 */
	private static final Pattern IPv6_STD_PATTERN = Pattern.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$");
	/**
	 * Accepts exactly one '::'. The hex list on either side may be empty, so "::", "::1" and
	 * "fe80::1" all match. Each side allows only single colons between groups, so a second '::'
	 * fails.
	 */
	private static final Pattern IPv6_HEX_COMPRESSED_PATTERN = Pattern.compile("^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");
	
	/**
	 * The values of this constant and the twelve after it are the same strings as the columns in
	 * installStsDtlsIniCols below. Renaming one without the other breaks the match between map
	 * keys and stored columns.
	 */
	public static final String CONST_MAP_KEY_TRGRD_USR = "triggeredUser";
	public static final String CONST_MAP_KEY_TRGRD_TM = "triggeredTime";
	public static final String CONST_MAP_KEY_TRGRD_MODE = "triggeredMode";
	public static final String CONST_MAP_KEY_STS = "status";
	public static final String CONST_MAP_KEY_SUB_STS = "subStatus";
	public static final String CONST_MAP_KEY_INSTL_PATH = "installLogPath";
	public static final String CONST_MAP_KEY_THRD_ID = "threadID";
	public static final String CONST_MAP_KEY_THRD_NM = "threadName";
	public static final String CONST_MAP_KEY_TM_TKN_SCNDS = "timeTakenInSeconds";
	public static final String CONST_MAP_KEY_STRT_TM = "startTime";
	public static final String CONST_MAP_KEY_END_TM = "endTime";
	public static final String CONST_MAP_KEY_GVN_TRGTHST = "givenTrgtHst";
	public static final String CONST_MAP_KEY_MPD_TRGTHST = "mappedTrgtHst";
	public static final String CONST_MAP_KEY_MPD_STS_CLR_CD = "statusColorCd";
	public static final String CONST_MAP_KEY_STS_BRDR_CLR_CD = "statusBorderColorCd";
	static final String CONST_MAP_KEY_IS_DNS_RSLVD = "ableToResolveDNS";
	static final String CONST_MAP_KEY_IS_TRGT_HST_RCHBL = "isTrgtHstReachable";
	static final String CONST_MAP_KEY_TRGTHST_DM_WO_FQDN = "trgtHstDmnNmWithoutFQDN";
	static final String CONST_MAP_KEY_TRGTHST_DM_W_FQDN = "trgtHstDmnNmWithFQDN";
	static final String CONST_MAP_KEY_TRGTHST_NM = "trgtHostName";
	static final String CONST_MAP_KEY_TRGTHST_IP_ADDR = "trgtHostIpAddr";
	static final String CONST_MAP_KEY_TRGTHST_USR = "trgtHstDmnUser";
	static final String CONST_MAP_KEY_TRGTHST_USR_ENCRPTD_PWD = "trgtHstUsrEncryptdPwd";
	static final String CONST_MAP_KEY_TRGTHST_IS_DMN_CRDNTLS = "isDomainCredentials";
	static final String CONST_MAP_KEY_NET_BIOS_NAMES = "netBiosNames";
	static final String CONST_MAP_KEY_OPRTN = "operation";
	static final String CONST_MAP_KEY_INPUT_DTLS = "inputDtls";
	static final String CONST_MAP_KEY_OS = "OS";
	static final String CONST_MAP_KEY_INET_ADDR_OBJ = "inetAddrObj";
	static final String CONST_MAP_KEY_TO_BE_SAVED = "toBeSaved";
	static final String CONST_MAP_KEY_TO_BE_REMOVED = "toBeRemoved";
	static final String CONST_MAP_KEY_SET = "set";
	static final String CONST_MAP_KEY_DELETE = "delete";
	
	static final String CONST_OPRTN_UPDT_INI_DTLS = "updateInstlDtlsIni";
	static final String CONST_OPRTN_ALRDY_SCHDL = "isTrgtHstAlrdySchdl";
	static final String CONST_OPRTN_VRFY_ARCHV = "verifyAndArchive";
	
	/**
	 * This also contains '|', so the same regex quoting applies when it is used in split or
	 * replaceAll.
	 */
	static final String CONST_COMMA = "|comma|";
	
	// column keys of an entry in the install details '.ini' file
	public static final String[] installStsDtlsIniCols = new String[] {
			"triggeredUser",
			"triggeredTime",
			"triggeredMode",
			"givenTrgtHst",
			"mappedTrgtHst",
			"status",
			"subStatus",
			"installLogPath",
			"threadID",
			"threadName",
			"timeTakenInSeconds",
			"startTime",
			"endTime"
	};
	
	private static String mngrIpInBtchFile = null;
	private static String mngrPortInBtchFile = null;
	private static String mngrPrtclInBtchFile = null;
	
	// ports used to check whether a target host is reachable
	static final int wndwsTrgtHstRchbltyCheckPort = 135;
	/**
	 * 22 is the standard SSH port. The 135 above is the Windows RPC endpoint mapper port.
	 */
	static final int nonWndwsTrgtHstRchbltyCheckPort = 22;
	
	/**
	 * The IniFile fields are set by their initializers before this body runs, so the config files
	 * are opened on construction, even though the body only logs.
	 */
	private EGAgntRmtInstlrThreadHandler(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "EGAgntRmtInstlrThreadHandler", "Entered", null);
		}
		
		if(isDebug) {
			logForDebug(CONST_DEBUG, className, "EGAgntRmtInstlrThreadHandler", "Instance created for EGAgntRmtInstlrThreadHandler.", null);
		}
		
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, "EGAgntRmtInstlrThreadHandler", "Exited", null);
		}
	}
	
	/**
	 * The no-argument overload passes all flags as false and holds the class lock while it
	 * delegates. If it is the first caller, the instance is created without any debug logging.
	 */
	public static synchronized EGAgntRmtInstlrThreadHandler getInstance() {
		return getInstance(false, false, false);
	}
	
	/**
	 * The debug flags here only shape logging on the call that creates the instance; once it
	 * exists, later calls return the same object whatever flags they pass.
	 */
	public static EGAgntRmtInstlrThreadHandler getInstance(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		if(isDebug_methodEntryExit) {
    		logForDebug(CONST_DEBUG, className, "getInstance(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)", "Entered", null);
    	}
		
		if(isDebug) {
			logForDebug(CONST_DEBUG, className, "getInstance(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)", "Given arguments:- isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		}
		
		// Lazy creation, so the shared instance and its IniFile fields are built on the first
		// getInstance call, not at class load.
		if(eGAgntInstlThrdHndlrObj == null) {
			eGAgntInstlThrdHndlrObj = new EGAgntRmtInstlrThreadHandler(isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
			if(isDebug) {
				logForDebug(CONST_DEBUG, className, "getInstance(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)", "New instance created for EGAgntRmtInstlrThreadHandler. eGAgntInstlThrdHndlrObj: " + eGAgntInstlThrdHndlrObj, null);
			}
		}
		
		if(isDebug) {
			logForDebug(CONST_DEBUG, className, "getInstance(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)", "eGAgntInstlThrdHndlrObj: " + eGAgntInstlThrdHndlrObj, null);
		}
		
		return eGAgntInstlThrdHndlrObj;
	}

	/**
	 *  This method is used to start the thread pool executor to submit the tasks to.
	 *  @param isDebug_methodEntryExit - This flag will be having either true or false values. Based on this, DEBUG, INFO, ERROR will be logged for the method entry and exit.
	 *  @param isDebug - This flag will be having either true or false values. Based on this, debug logs will be logged.
	 *  @param printEncryptdPwdInLogs - This flag will be having either true or false values. Based on this, the password will be logged in logs.
	 *  @return String - Status of the thread pool executor.
	 */
	private String startExecutorService(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "Entered", null);
		}
		
		if (isDebug) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "Given arguments:- isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		}

		try {
			Object returnObj = null;
			Object operationDtls;
			// The log flags are reread from the INI on every call, even when the pool is already
			// running. The thread count below is read only when a new pool is created.
			String logNeededForSuccessTrgtHostStr = agntPushParamsIniFile.getValue("CONFIGURATION_PARAMETERS", "LogNeededForSuccessTrgtHost");
			String logNeededForAlrdyInstldTrgtHostStr = agntPushParamsIniFile.getValue("CONFIGURATION_PARAMETERS","LogNeededForAlrdyInstldTrgtHost");
			if (logNeededForSuccessTrgtHostStr != null && !"".equals(logNeededForSuccessTrgtHostStr.trim())) {
				// Boolean.valueOf gives true only for "true" in any case, with no trimming. So
				// "yes" or " true " turns the flag off.
				setLogNeededForSuccessTrgtHost(Boolean.valueOf((logNeededForSuccessTrgtHostStr)));
				if (isDebug) {
					logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "Setting the log needed for success target host " + logNeededForSuccessTrgtHost, null);
					
				}
			} else {
				setLogNeededForSuccessTrgtHost(defaultLogNeededForSuccessTrgtHost);
				logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "Given log needed for success target host in INI is not correct. Setting the default log needed for success target host " + defaultLogNeededForSuccessTrgtHost, null);
			}
			if (logNeededForAlrdyInstldTrgtHostStr != null && !"".equals(logNeededForAlrdyInstldTrgtHostStr.trim())) {
				setLogNeededForAlrdyInstldTrgtHost(Boolean.valueOf((logNeededForAlrdyInstldTrgtHostStr)));
				if (isDebug) {
					logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "Setting the log needed for Already installed target host " + logNeededForAlrdyInstldTrgtHost, null);
				}
			} else {
				setLogNeededForAlrdyInstldTrgtHost(defaultLogNeededForAlrdyInstldTrgtHost);
				logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "Given log needed for already installed target host in INI is not correct. Setting the default log needed for already installed target host " + defaultLogNeededForAlrdyInstldTrgtHost, null);
			}
			// A running pool is reused as is. A changed NumberOfThreads in the INI takes effect
			// only after stopExecutorService has cleared the pool.
			if (threadPoolExecutor == null || "STOPPED".equals(exectrSrvcSts)) {

				operationDtls = null;
				String numberOfThreadsStr = agntPushParamsIniFile.getValue("CONFIGURATION_PARAMETERS", "NumberOfThreads");
				if (numberOfThreadsStr != null && !"".equals(numberOfThreadsStr.trim())) {
					try {
						// The value is not trimmed, so " 5" throws NumberFormatException and falls
						// back to 5.
						Integer numberOfThreadsFrmIni = Integer.valueOf(numberOfThreadsStr);
						// The thread count is capped at 10. For example, 25 becomes 10, and "abc"
						// or a blank value becomes 5. Zero or a negative value passes this check.
						// newFixedThreadPool then throws IllegalArgumentException, which the catch
						// below turns back into "STOPPED".
						if (numberOfThreadsFrmIni.intValue() <= 10) {
							setNumberOfThreads(numberOfThreadsFrmIni);
							if (isDebug) {
								logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "Setting the number of threads as " + numberOfThreadsFrmIni, null);
							}
						} else {
							setNumberOfThreads(10);
							logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "Maximum number of threads should be <= 10. Given number of threads is exceeding the max thread size. So, setting the number of threads as max threads (10). ", null);
						}
					} catch (NumberFormatException nfe) {
						setNumberOfThreads(5);
						logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "Given number of threads in INI is not correct. Setting the default number of threads (5) as number of threads.", null);
					}
				} else {
					setNumberOfThreads(5);
					logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "Given number of threads in INI is not correct. Setting the default number of threads (5) as number of threads.", null);
				}
				// The status is set before the pool exists. If creation throws, the catch resets
				// it, so "RUNNING" is kept only when a pool was built.
				exectrSrvcSts = "RUNNING";
				threadPoolExecutor = Executors.newFixedThreadPool(numberOfThreads);
				logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "Executor service started with 'numberOfThreads' as " + numberOfThreads + ", 'logNeededForSuccessTrgtHost' as " + logNeededForSuccessTrgtHost + ", 'logNeededForAlrdyInstldTrgtHost' as " + logNeededForAlrdyInstldTrgtHost, null);

			}
		} catch (Exception ex) {
			// Any failure, including an INI read, leaves the status "STOPPED" instead of
			// propagating. The caller sees it only through the return value.
			exectrSrvcSts = "STOPPED";
		}
		if (isDebug) {
			logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "EGAgntRmtInstlrThreadHandler.exectrSrvcSts: " + exectrSrvcSts, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "startExecutorService", "Exited", null);
		}
		// Returns "RUNNING" or "STOPPED". installAgents does not look at this value.
		return exectrSrvcSts;
	}

	/**
	 *  This method is used to terminate the thread pool executor.
	 *  @param isDebug_methodEntryExit - This flag will be having either true or false values. Based on this, DEBUG, INFO, ERROR will be logged for the method entry and exit.
	 *  @param isDebug - This flag will be having either true or false values. Based on this, debug logs will be logged.
	 *  @param printEncryptdPwdInLogs - This flag will be having either true or false values. Based on this, the password will be logged in logs.
	 */
	private void stopExecutorService(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "stopExecutorService", "Entered", null);
		}
		if (isDebug) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "stopExecutorService", "Given arguments:- isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		}
		// Only a running pool is shut down. shutdown lets already submitted tasks finish but
		// accepts no new ones. Nulling the field lets the next start build a fresh pool.
		if (threadPoolExecutor != null && "RUNNING".equals(exectrSrvcSts)) {
			exectrSrvcSts = "STOPPED";
			threadPoolExecutor.shutdown();
			threadPoolExecutor = null;
		}
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "stopExecutorService", "Exited", null);
		}
	}

	/**
	 *  This method is used to mark the installations still listed in ini as errored when the thread pool executor is not running.
	 *  @param isDebug_methodEntryExit - This flag will be having either true or false values. Based on this, DEBUG, INFO, ERROR will be logged for the method entry and exit.
	 *  @param isDebug - This flag will be having either true or false values. Based on this, debug logs will be logged.
	 *  @param printEncryptdPwdInLogs - This flag will be having either true or false values. Based on this, the password will be logged in logs.
	 */
	private void updateIniForHangedInstallations(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "updateIniForHangedInstallations", "Entered", null);
		}
		if (isDebug) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "updateIniForHangedInstallations", "Given arguments:- isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		}
		// This runs only while no pool is running. Otherwise the MAPPING entries belong to live
		// tasks and must not be overwritten.
		if (threadPoolExecutor == null || "STOPPED".equals(exectrSrvcSts)) {

			// Installations still listed in INI while the executor is not running are marked as error, so that they can be initiated again.
			String[] currentlyRunningInstlns = agntPushInstlDltsIniFile.getVariables("MAPPING");
			if (currentlyRunningInstlns != null && currentlyRunningInstlns.length > 0) {
				logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", "updateIniForHangedInstallations", "INI already is having current running installation status.", null);
				// The map carries only subStatus and the status derived from it. It names no host.
				HashMap statusInstlnDtls = new HashMap();
				String statusInstlnDtlsErr = "ERROR. INITIATE THE INSTALLATION AGAIN";
				statusInstlnDtls.put("subStatus", statusInstlnDtlsErr);
				statusInstlnDtls.put("status", getStatusForSubStatus(statusInstlnDtlsErr));
				performUpdtOprtnInIni(statusInstlnDtls, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
			}
		}
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "updateIniForHangedInstallations", "Exited", null);
		}
	}

	/**
	 *  This method is used to update the given installation details in ini.
	 *  
	 *  @param dtlsToUpdtInIni - Details to update in ini.
	 *  @param isDebug_methodEntryExit - This flag will be having either true or false values. Based on this, DEBUG, INFO, ERROR will be logged for the method entry and exit.
	 *  @param isDebug - This flag will be having either true or false values. Based on this, debug logs will be logged.
	 *  @param printEncryptdPwdInLogs - This flag will be having either true or false values. Based on this, the password will be logged in logs.
	 *  @return Object
	 */
	Object performUpdtOprtnInIni(Map dtlsToUpdtInIni, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performUpdtOprtnInIni", "Entered", null);
		}
		if (isDebug) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performUpdtOprtnInIni", "Given arguments:- dtlsToUpdtInIni: " + dtlsToUpdtInIni + ", isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		}
		Object returnObj = null;
		Object operationDtls;
		operationDtls = new HashMap();
		((HashMap) operationDtls).put("operation", "updateInstlDtlsIni");
		((HashMap) operationDtls).put("inputDtls", dtlsToUpdtInIni);
		returnObj = performOprtnInIniFile((HashMap) operationDtls, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
		if (isDebug) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performUpdtOprtnInIni", "returnObj: " + returnObj, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performUpdtOprtnInIni", "Exited", null);
		}
		return returnObj;
	}

	/**
	 *  This method is used to perform the archive ini and logs operation.
	 *  
	 *  @param isDebug_methodEntryExit - This flag will be having either true or false values. Based on this, DEBUG, INFO, ERROR will be logged for the method entry and exit.
	 *  @param isDebug - This flag will be having either true or false values. Based on this, debug logs will be logged.
	 *  @param printEncryptdPwdInLogs - This flag will be having either true or false values. Based on this, the password will be logged in logs.
	 *  @return Object
	 */
	private Object performArchiveInIniAndLogs(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performArchiveInIniAndLogs", "Entered", null);
		}
		if (isDebug) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performArchiveInIniAndLogs", "Given arguments:- isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		}
		Object returnObj = null;
		Object operationDtls;
		operationDtls = new HashMap();
		((HashMap) operationDtls).put("operation", "verifyAndArchive");
		returnObj = performOprtnInIniFile((HashMap) operationDtls, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
		if (isDebug) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performArchiveInIniAndLogs", "returnObj: " + returnObj, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performArchiveInIniAndLogs", "Exited", null);
		}
		return returnObj;
	}

	/**
	 *  This method is used to check in ini whether the given target host is already scheduled.
	 *  
	 *  @param dtlsToSearchInIni - Target host to search in ini.
	 *  @param isDebug_methodEntryExit - This flag will be having either true or false values. Based on this, DEBUG, INFO, ERROR will be logged for the method entry and exit.
	 *  @param isDebug - This flag will be having either true or false values. Based on this, debug logs will be logged.
	 *  @param printEncryptdPwdInLogs - This flag will be having either true or false values. Based on this, the password will be logged in logs.
	 *  @return Object
	 */
	private Object performSearchOprtnInIni(String dtlsToSearchInIni, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performSearchOprtnInIni", "Entered", null);
		}
		if (isDebug) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performSearchOprtnInIni", "Given arguments:- isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		}
		Object returnObj = null;
		Object operationDtls;
		operationDtls = new HashMap();
		((HashMap) operationDtls).put("operation", "isTrgtHstAlrdySchdl");
		((HashMap) operationDtls).put("inputDtls", dtlsToSearchInIni);
		returnObj = performOprtnInIniFile((HashMap) operationDtls, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
		if (isDebug) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performSearchOprtnInIni", "returnObj: " + returnObj, null);
		}
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performSearchOprtnInIni", "Exited", null);
		}
		return returnObj;
	}

	/**
	 *  This method is used to start the remote agent installation in thread pool mode.
	 *  @param loggedInUser - User who triggered the agent installation request.
	 *  @param sourceOfTrigger - This will be having whether request is received from Domain based or Non-Domain based or Discovery or CSV. This is to parse the data 'targetHostDetails'
	 *  @param targetHostDetails - This will be having target host details. Based on the value of 'sourceOfTrigger', we will parse this.
	 */
	void installAgents(String loggedInUser, String sourceOfTrigger, Object targetHostDetails) {
		// Same as the full overload, with all debug and password logging flags off.
		installAgents(loggedInUser, sourceOfTrigger, targetHostDetails, false, false, false);
	}

	void installAgents(String loggedInUser, String sourceOfTrigger, Object targetHostDetails, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {

		String methodInfo = "installAgents(loggedInUser, sourceOfTrigger, rawTargetHostDetails, isDebug_methodEntryExit, isDebug)";
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodInfo, "Entered", null);
		}
		if (isDebug) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodInfo, "Given arguments:- loggedInUser: " + loggedInUser
					+ ", sourceOfTrigger: " + sourceOfTrigger + ", rawTargetHostDetails: " + targetHostDetails
					+ ", isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug
					+ ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		}
		logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", methodInfo, "Request received for remote agent installation from the user " + loggedInUser + " through " + sourceOfTrigger + " for the target hosts " + targetHostDetails, null);

		//Reloading the data from INI
		agntPushParamsIniFile = new IniFile(agntPushParamsIniPath);

		//Marking the hanged installations in INI as failed.
		updateIniForHangedInstallations(isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);

		//Archiving the INI and logs
		performArchiveInIniAndLogs(isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);

		// The returned status is not checked. Hosts below are still passed to installAgent even if
		// the pool failed to start.
		startExecutorService(isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);

		Map sourceHostDetails = getSourceHostDetails(isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
		
		//Checking whether all prerequisites are available.
		boolean allPrerequisitesAvlbl = isAllPrerequisitesAvlbl(loggedInUser, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);

		Map rgstrdDmnsDetailsInEG = getRgstrdDmnsDetailsInEG(isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
		
		// Parsing host details from Domain. It will have all computers from the configured Domain
		if ("DOMAIN_BASED".equalsIgnoreCase(sourceOfTrigger)) {
			if (targetHostDetails != null && (targetHostDetails instanceof HashMap)) {
				// The name is uppercased because it is the key into rgstrdDmnsDetailsInEG. It and
				// computerList must be non-null for the loop below.
				String targetHostDmnNm = (String)((HashMap)targetHostDetails).get("eGRgstrdTrgtHstDmnNm");
				if (targetHostDmnNm != null) {
					targetHostDmnNm = targetHostDmnNm.toUpperCase();
				}
				String []computerList = (String [])((HashMap)targetHostDetails).get("computerList");
				String givenTrgtHst = null;
				for (int computerCntr = 0;computerCntr < computerList.length;computerCntr++) {
					// A name already ending with the domain is kept, e.g. "pc1.corp.local" for
					// "CORP.LOCAL". Otherwise the domain is appended, giving "pc1.CORP.LOCAL".
					if (computerList[computerCntr] != null && computerList[computerCntr].toLowerCase().endsWith(targetHostDmnNm.toLowerCase())) {
						givenTrgtHst = computerList[computerCntr];
					} else {
						givenTrgtHst = computerList[computerCntr] + "." + targetHostDmnNm;
					}
					Map hostDetails = new HashMap();
					hostDetails.put("givenTrgtHst", givenTrgtHst);
					hostDetails.put("triggeredUser", loggedInUser);
					// Each host gets its own timestamp, taken as the loop reaches it.
					hostDetails.put("triggeredTime", dtTmFrmtForLog.format(new Date()));
					hostDetails.put("triggeredMode", sourceOfTrigger);
					hostDetails = rslvDNSAndPopulteDtls(givenTrgtHst, hostDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
					
					// The unboxing requires rslvDNSAndPopulteDtls to always put a Boolean under
					// ableToResolveDNS. Credentials are attached only when DNS resolved and the
					// domain is registered. Otherwise the host is still sent without them.
					if ((boolean)hostDetails.get("ableToResolveDNS") && rgstrdDmnsDetailsInEG != null && rgstrdDmnsDetailsInEG.get(targetHostDmnNm) != null) {
						
						String userName = (String)((HashMap)rgstrdDmnsDetailsInEG.get(targetHostDmnNm)).get("domainUser");
						String encrptPwd = (String)((HashMap)rgstrdDmnsDetailsInEG.get(targetHostDmnNm)).get("encryptdDmnPwd");
						String []bigBIOSNames = (String [])((HashMap)rgstrdDmnsDetailsInEG.get(targetHostDmnNm)).get("netBiosNames");
						
						hostDetails.put("trgtHstDmnUser", userName);
						hostDetails.put("trgtHstUsrEncryptdPwd", encrptPwd);
						// isDomainCredentials is true here, false for NON_DOMAIN_BASED, and null
						// for Discovery and CSV.
						hostDetails.put("isDomainCredentials", true);
						hostDetails.put("netBiosNames", bigBIOSNames);
					}
					
					installAgent(loggedInUser, sourceHostDetails, allPrerequisitesAvlbl, hostDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
				}
			} else if (isDebug) {
				logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodInfo, "Target host details are not given in the expected format.", null);
			}
		// Parsing host details from non-Domain.
		} else if ("NON_DOMAIN_BASED".equalsIgnoreCase(sourceOfTrigger)) {
			// instanceof accepts any List, but the casts require an ArrayList of HashMap entries.
			if (targetHostDetails != null && (targetHostDetails instanceof List)) {
				for (int traversalCntr = 0;traversalCntr < ((ArrayList)targetHostDetails).size();traversalCntr++) {
					Map nonDmnBasedHstDtls = (HashMap)((ArrayList)targetHostDetails).get(traversalCntr);
					String givenTrgtHst = (String)nonDmnBasedHstDtls.get("gvnTrgtHst");
					// These key names differ from the CSV branch, which reads trgtHstDmnUser and
					// trgtHstDmnEncrptdPwd.
					String trgtHstUser = (String)nonDmnBasedHstDtls.get("trgtHstUser");
					String trgtHstEncrptdPwd = (String)nonDmnBasedHstDtls.get("trgtHstEncrptdPwd");
					Map hostDetails = new HashMap();
					hostDetails.put("givenTrgtHst", givenTrgtHst);
					hostDetails.put("triggeredUser", loggedInUser);
					hostDetails.put("triggeredTime", dtTmFrmtForLog.format(new Date()));
					hostDetails.put("triggeredMode", sourceOfTrigger);
					hostDetails.put("trgtHstDmnUser", trgtHstUser);
					hostDetails.put("trgtHstUsrEncryptdPwd", trgtHstEncrptdPwd);
					hostDetails.put("isDomainCredentials", false);
					
					hostDetails = rslvDNSAndPopulteDtls(givenTrgtHst, hostDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
					installAgent(loggedInUser, sourceHostDetails, allPrerequisitesAvlbl, hostDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
				}
			}
		} else if ("Discovery".equalsIgnoreCase(sourceOfTrigger)) {
			if (targetHostDetails != null && (targetHostDetails instanceof String)) {
				String computerList = (String)targetHostDetails;
				List hostsList = new ArrayList();
				String curIpOrHostNm = null;

				// Drops one trailing comma. StringTokenizer already skips empty tokens, so "a,,b,"
				// yields "a" and "b". Tokens are not trimmed, so "a, b" yields " b".
				if (computerList != null && computerList.trim().endsWith(",")) {
					computerList = computerList.substring(0, computerList.lastIndexOf(","));
				}
				StringTokenizer st = new StringTokenizer(computerList, ",");
				while (st.hasMoreTokens()) {
					hostsList.add(st.nextToken());
				}
				
				// These are declared outside the loop, but they are put into hostDetails only in
				// the branch that just reassigned them. One host's credentials never carry over to
				// the next.
				String trgtHstDmnNmWithFQDN = null;
				String dmnUser = null;
				String encrptdDmnPwd = null;
				if (hostsList != null && hostsList.size() > 0) {
					for (int i = 0;i < hostsList.size();i++) {
						curIpOrHostNm = (String)hostsList.get(i);
						// Hosts are uppercased before DNS resolution and before being stored as
						// givenTrgtHst.
						curIpOrHostNm = (curIpOrHostNm != null ? curIpOrHostNm.toUpperCase() : curIpOrHostNm);
						if (isDebug) {
							logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodInfo, "curIpOrHostNm: " + curIpOrHostNm, null);
						}
						
						Map hostDetails = new HashMap();
						hostDetails.put("givenTrgtHst", curIpOrHostNm);
						hostDetails.put("triggeredUser", loggedInUser);
						hostDetails.put("triggeredTime", dtTmFrmtForLog.format(new Date()));
						hostDetails.put("triggeredMode", sourceOfTrigger);
						hostDetails = rslvDNSAndPopulteDtls(curIpOrHostNm, hostDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
						
						if ((boolean)hostDetails.get("ableToResolveDNS")) {
							trgtHstDmnNmWithFQDN = (String)hostDetails.get("trgtHstDmnNmWithFQDN");
							// The domain found by DNS is uppercased to match the keys of
							// rgstrdDmnsDetailsInEG.
							trgtHstDmnNmWithFQDN = (trgtHstDmnNmWithFQDN != null ? trgtHstDmnNmWithFQDN.toUpperCase() : trgtHstDmnNmWithFQDN);
							if (rgstrdDmnsDetailsInEG != null && rgstrdDmnsDetailsInEG.get(trgtHstDmnNmWithFQDN) != null) {
								
								dmnUser = (String)((HashMap)rgstrdDmnsDetailsInEG.get(trgtHstDmnNmWithFQDN)).get("domainUser");
								encrptdDmnPwd = (String)((HashMap)rgstrdDmnsDetailsInEG.get(trgtHstDmnNmWithFQDN)).get("encryptdDmnPwd");
								
								hostDetails.put("trgtHstDmnUser", dmnUser);
								hostDetails.put("trgtHstUsrEncryptdPwd", encrptdDmnPwd);
								hostDetails.put("isDomainCredentials", null);
							}
						}
						installAgent(loggedInUser, sourceHostDetails, allPrerequisitesAvlbl, hostDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
					}
				}
			} else if (isDebug) {
				logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodInfo, "Target host details are not given in the expected format.", null);
			}
		} else if ("CSV".equalsIgnoreCase(sourceOfTrigger)) {
			if (targetHostDetails != null && (targetHostDetails instanceof List)) {
				for (int i = 0;i < ((ArrayList)targetHostDetails).size();i++) {
					Map nonDmnBasedHstDtls = (HashMap)((ArrayList)targetHostDetails).get(i);
					String givenTrgtHst = (String)nonDmnBasedHstDtls.get("gvnTrgtHst");
					// The CSV rows use trgtHstDmnUser and trgtHstDmnEncrptdPwd, not the
					// NON_DOMAIN_BASED key names.
					String trgtHstUser = (String)nonDmnBasedHstDtls.get("trgtHstDmnUser");
					String trgtHstEncrptdPwd = (String)nonDmnBasedHstDtls.get("trgtHstDmnEncrptdPwd");
					Map hostDetails = new HashMap();
					hostDetails.put("givenTrgtHst", givenTrgtHst);
					hostDetails.put("triggeredUser", loggedInUser);
					hostDetails.put("triggeredTime", dtTmFrmtForLog.format(new Date()));
					hostDetails.put("triggeredMode", sourceOfTrigger);
					hostDetails.put("trgtHstDmnUser", trgtHstUser);
					hostDetails.put("trgtHstUsrEncryptdPwd", trgtHstEncrptdPwd);
					hostDetails.put("isDomainCredentials", null);
					
					hostDetails = rslvDNSAndPopulteDtls(givenTrgtHst, hostDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
					installAgent(loggedInUser, sourceHostDetails, allPrerequisitesAvlbl, hostDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
				}
			}
		} else if (isDebug) {
			// An unknown source installs nothing. It is logged only when isDebug is set, so
			// otherwise the request ends silently.
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodInfo, "Unable to identify the source of trigger to parse the given data. So, unable to parse the given data to start the agent installation.", null);
		}
		
		if (isDebug_methodEntryExit) {
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodInfo, "Exited", null);
		}
	
	}

	/**
	 * Resolves the target host and populates its DNS and reachability details.  
	 * @param givenTrgtHst - Target host given as the input during installation.
	 * @param curTrgtHstWithCrndtls - Target host with its login credentials; the details are added to it.
	 * @param is_debug_method_entry_exit - boolean value to print method execution start and end logs.
	 * @param is_debug - boolean value to print debug logs.
	 * @param print_encrypted_pwd_in_logs - boolean value passed on for printing passwords in logs.
	 * @return curTrgtHstWithCrndtls - Contains the target machine details.
	 */
	private Map rslvDNSAndPopulteDtls(String givenTrgtHst, Map curTrgtHstWithCrndtls, boolean is_debug_method_entry_exit, boolean is_debug, boolean print_encrypted_pwd_in_logs){
				
		
		String methodName = "rslvDNSAndPopulteDtls";
				
		if (is_debug_method_entry_exit) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Entered", null);}
		if (is_debug) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Given arguments:- givenTrgtHst: " + givenTrgtHst + ", curTrgtHstWithCrndtls: " + curTrgtHstWithCrndtls + ", isDebug_methodEntryExit: " + is_debug_method_entry_exit + ", isDebug: " + is_debug + ", printEncryptdPwdInLogs: " + print_encrypted_pwd_in_logs, null);}
		
		String domainNameWithoutFqdn = null;
		String trgtHostName = null;
		String trgtHostIpAddr = null;
		String domainNameWithFqdn = null;
		
		// Resolving the target host DNS details		
		Map dnsDetails = resolveDNS(givenTrgtHst, is_debug_method_entry_exit, is_debug, print_encrypted_pwd_in_logs);		
				
		if(dnsDetails != null) {
			
			domainNameWithoutFqdn = (String) dnsDetails.get("trgtHstDmnNmWithoutFQDN");
			trgtHostName = (String) dnsDetails.get("trgtHostName");
			trgtHostIpAddr = (String) dnsDetails.get("trgtHostIpAddr");
			domainNameWithFqdn = (String) dnsDetails.get("trgtHstDmnNmWithFQDN");
			
			// A host that resolves through DNS is marked reachable without any port probe.
			curTrgtHstWithCrndtls.put("ableToResolveDNS", true);
			curTrgtHstWithCrndtls.put("isTrgtHstReachable", true);
			curTrgtHstWithCrndtls.put("trgtHstDmnNmWithoutFQDN", domainNameWithoutFqdn);
			curTrgtHstWithCrndtls.put("trgtHstDmnNmWithFQDN", domainNameWithFqdn);
			curTrgtHstWithCrndtls.put("trgtHostName", trgtHostName);
			curTrgtHstWithCrndtls.put("trgtHostIpAddr", trgtHostIpAddr);
			
		} else {
			
			curTrgtHstWithCrndtls.put("ableToResolveDNS", false);
			
			// If target host isn't resolved with DNS then checking the target host network connectivity using ports 135, 22 and isReachable			
			if (isTartgetHostReachable(givenTrgtHst, 135, is_debug_method_entry_exit, is_debug, print_encrypted_pwd_in_logs) || (isTartgetHostReachable(givenTrgtHst, 22, is_debug_method_entry_exit, is_debug, print_encrypted_pwd_in_logs)) || (isReachable(givenTrgtHst, is_debug_method_entry_exit, is_debug, print_encrypted_pwd_in_logs))) 
			{
				
				// isTrgtHstReachable is set to true if the targetHost gets resolved with network check.
				curTrgtHstWithCrndtls.put("isTrgtHstReachable", true);
			
			} else {
				
				// isTrgtHstReachable is set to false if the targetHost is unable to get resolved with network check.
				curTrgtHstWithCrndtls.put("isTrgtHstReachable", false);
			}			
		}
		
		if (is_debug) {logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", methodName, "curTrgtHstWithCrndtls: " + curTrgtHstWithCrndtls, null);}
		
		if (is_debug_method_entry_exit) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Exited", null);} 
		
        // The same map that was passed in is changed in place and returned.
        return curTrgtHstWithCrndtls;
	}

	/**
	 * Checks whether the given target machine is network reachable.
	 * @param targetHost - target host name.
	 * @param portNumber - port number to check the network connectivity.
	 * @param isDebug_methodEntryExit - boolean value to print method execution start and end logs.
	 * @param is_debug - boolean value to print debug logs.
	 * @param print_encrypted_pwd_in_logs - If this value is true, then parameter's values will be printed as per their given format.
	 * otherwise printed the parameter's values as whatever they were actually provided. 
	 * @return Status of the network connectivity (either true or false).
	 */
	private boolean isTartgetHostReachable(String targetHost, int portNumber, boolean isDebug_methodEntryExit, boolean is_debug, boolean print_encrypted_pwd_in_logs)
	{
		String methodName = "isTartgetHostReachable";
		
		if (isDebug_methodEntryExit) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Entered", null);}
		if (is_debug) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Given arguments:- givenTrgtHst: " + targetHost + ", portNumber: " + portNumber + ", isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + is_debug + ", printEncryptdPwdInLogs: " + print_encrypted_pwd_in_logs, null);}
		
		boolean isReachable = false;
		InputStream is = null;
		DataInputStream dis = null;
		Socket Soc = null;
		try
		{
			// Reachability means only that a TCP connection was opened; nothing is read from the
			// stream. Any exception, such as an unknown host, a refused connection or a timeout,
			// leaves the result false.
			Soc = new Socket(targetHost, portNumber);
			is = Soc.getInputStream();
			dis = new DataInputStream(is);
			isReachable = true;			
			if (is_debug) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "The target host " + targetHost + " is reachable. ", null);}
		} catch (Exception e) {			
			if (is_debug) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Unable to open the socket in the port " + portNumber + " to check the target host " +  targetHost + " network connectivity ", e);}
		} finally {
			
			// Streams are closed before the socket. Close errors are ignored because the result
			// has already been decided.
			try {
				
				if(dis != null) { dis.close(); }			
				if(is != null) { is.close(); }
				if(Soc != null) { Soc.close(); }
			} catch (Exception e) {
			}
		}
		
		
		if (is_debug) {logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", methodName, "status: " + isReachable, null);}
		if (isDebug_methodEntryExit) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Exited", null);} 
		
		return isReachable;
	}

	/**
	 * Installs the agent by using Thread Pool Executor.
	 * @param loggedInUser - User who triggered the installation.
	 * @param sourceHostDet - Source host details.
	 * @param isAllPrerequisitesAvlbl - Status of the prerequisites.
	 * @param trgtHstWithCrndtls - Contains all the target host details.  
	 * @param isDebug_methodEntryExit - boolean value to print method execution start and end logs.
	 * @param isDebug - boolean value to print debug logs.
	 * @param printEncryptdPwdInLogs - If this value is true, then parameter's values will be printed as per their given format.
	 * otherwise printed the parameter's values as whatever they were actually provided. 
	 */	
	private synchronized void installAgent(String loggedInUser, Map sourceHostDet, boolean isAllPrerequisitesAvlbl, Map trgtHstWithCrndtls, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		
		String methodName = "installAgents(Map sourceHostDet, boolean isAllPrerequisitesAvlbl, Map trgtHstWithCrndtls, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)";
		
		if (isDebug_methodEntryExit) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Entered", null);}
		if (isDebug) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Given arguments:- loggedInUser: " + loggedInUser + ", sourceHostDet: " + sourceHostDet + ", isAllPrerequisitesAvlbl: " + isAllPrerequisitesAvlbl + ", trgtHstWithCrndtls: " + trgtHstWithCrndtls + ", isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);}
				
		String givenTrgtHst = (String)trgtHstWithCrndtls.get("givenTrgtHst");
		
		Map installDetails = new HashMap();
		installDetails.put("givenTrgtHst", givenTrgtHst);
		
		try {

			
			String triggeredUser = (String) trgtHstWithCrndtls.get("triggeredUser");
			String triggeredTime = (String) trgtHstWithCrndtls.get("triggeredTime");
			String triggeredMode = (String) trgtHstWithCrndtls.get("triggeredMode");
			// These casts unbox, so a missing "ableToResolveDNS" or "isTrgtHstReachable" key
			// throws NullPointerException. rslvDNSAndPopulteDtls must have filled the map first;
			// otherwise the catch below marks the request as an internal error.
			boolean ableToResolveDNS = (boolean) trgtHstWithCrndtls.get("ableToResolveDNS");
			boolean isTrgtHstReachable = (boolean) trgtHstWithCrndtls.get("isTrgtHstReachable");
			String trgtHstDmnNmWithoutFQDN = (String) trgtHstWithCrndtls.get("trgtHstDmnNmWithoutFQDN");
			String trgtHstDmnUser = (String) trgtHstWithCrndtls.get("trgtHstDmnUser");
			String trgtHstUsrEncryptdPwd = (String) trgtHstWithCrndtls.get("trgtHstUsrEncryptdPwd");
			Boolean isDomainCredentials = (Boolean) trgtHstWithCrndtls.get("isDomainCredentials");			
			String trgtHostIpAddr = (String) trgtHstWithCrndtls.get("trgtHostIpAddr");
			String trgtHostName = (String) trgtHstWithCrndtls.get("trgtHostName");
			String[] netBiosNames = (String[]) trgtHstWithCrndtls.get("netBiosNames");
			
			String mappedTrgtHst = null;
			
			if ((trgtHostIpAddr != null && !"".equals(trgtHostIpAddr.trim())) && (trgtHostName != null && !"".equals(trgtHostName.trim())))
		    {				
				mappedTrgtHst = trgtHostIpAddr + "(" + trgtHostName + "@" + trgtHstDmnNmWithoutFQDN + ")";
		    } 
		    else if ((trgtHostIpAddr != null && !"".equals(trgtHostIpAddr.trim())) && 
		    		(trgtHostName == null || "".equals(trgtHostName.trim())))
		    {
		    	mappedTrgtHst = trgtHostIpAddr + "(" + trgtHostIpAddr + "@" + trgtHstDmnNmWithoutFQDN + ")";	    	
		    }
		    else if ((trgtHostIpAddr != null && !"".equals(trgtHostIpAddr.trim())) || 
		    		(trgtHostName == null || "".equals(trgtHostName.trim())))
		    {
		    	if(isTrgtHstReachable) {
		    		mappedTrgtHst = givenTrgtHst + "(" + givenTrgtHst + "@" + trgtHstDmnNmWithoutFQDN + ")";	    			    		
		    	}		    	
		    }
		    else
		    {		    	
		    	// Reached when the IP is empty but the name is present, e.g. "web01(web01@corp)".
		    	mappedTrgtHst = trgtHostName + "(" + trgtHostName + "@" + trgtHstDmnNmWithoutFQDN + ")";    	
		    }
			
			Object resultObj = null;
			
			installDetails.put("triggeredUser", triggeredUser);
			installDetails.put("triggeredTime", triggeredTime);
			installDetails.put("triggeredMode", triggeredMode);			
			installDetails.put("mappedTrgtHst", mappedTrgtHst);
						
			if (isAllPrerequisitesAvlbl) {
				
								
				// getSourceHostDetails returns null when the local host cannot be resolved, and
				// leaves "OS" null when os.name is missing. Both cases end here as an internal
				// error.
				if(sourceHostDet != null && sourceHostDet.get("OS") != null) {
					
					if (isTrgtHstReachable) {
						
						boolean mappedTrgtHOst = (Boolean) performSearchOprtnInIni(mappedTrgtHst, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
						
						// Both outcomes record REQUEST RECEIVED, but only a false search result
						// goes on to the executor. A true result is recorded and not queued.
						if((boolean) mappedTrgtHOst) {
							
							installDetails.put("subStatus", "REQUEST RECEIVED FOR INSTALLATION");
							installDetails.put("status", getStatusForSubStatus((String) installDetails.get("subStatus")));
							performUpdtOprtnInIni(installDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
						} else {
							
							installDetails.put("subStatus", "REQUEST RECEIVED FOR INSTALLATION");
							installDetails.put("status", getStatusForSubStatus((String) installDetails.get("subStatus")));
							performUpdtOprtnInIni(installDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
									
															
							//Executing the installation in Thread Pool Executor
							if("STOPPED".equals(exectrSrvcSts)) {
								startExecutorService(isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
							}							
							
							if("RUNNING".equals(exectrSrvcSts)){							
								
								installDetails.put("subStatus", "ADDED TO INSTALLATION QUEUE");
								installDetails.put("status", getStatusForSubStatus((String) installDetails.get("subStatus")));
											
								performUpdtOprtnInIni(installDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
								
								// Boolean.parseBoolean gives false for a missing key or any value
								// other than "true", ignoring case.
								String value = agntPushParamsIniFile.getValue("NET_BIOS", "checkForNetBios");
								
								// The task gets the shared static handler instance, not
								// necessarily this object.
								threadPoolExecutor.execute(new eGAgentRemoteInstaller(loggedInUser, eGAgntInstlThrdHndlrObj, sourceHostDet, trgtHstDmnNmWithoutFQDN, givenTrgtHst, trgtHstDmnUser, trgtHstUsrEncryptdPwd, isDomainCredentials, installDetails, logNeededForSuccessTrgtHost, logNeededForAlrdyInstldTrgtHost, Boolean.parseBoolean(value), netBiosNames, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs));
								
								// The password is logged only through pwdToPrintInLog, which takes
								// the printEncryptdPwdInLogs flag.
								if (isDebug) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Remote agent installation added to the thread pool executor. Details:- sourceHostDet: " + sourceHostDet + ", trgtHstDmnNmWithoutFQDN: " + trgtHstDmnNmWithoutFQDN + ", trgtHstDmnUser: " + trgtHstDmnUser +  ", trgtHostName: " + trgtHostName + ", trgtHstUsrOldEncryptdPwd: " + pwdToPrintInLog(trgtHstUsrEncryptdPwd, printEncryptdPwdInLogs) + ", logNeededForSuccessTrgtHost: " + logNeededForSuccessTrgtHost + ", logNeededForAlrdyInstldTrgtHost: " + logNeededForAlrdyInstldTrgtHost, null);}
								
							} else {
								
								HashMap failedLogDetails = (HashMap) writeFailedInstallLog(givenTrgtHst, "Some internal error occurred.", isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
								// An absent path is turned into an empty string, so the status
								// record never stores null.
								String installLogPath = ((String)failedLogDetails.get("installLogPath")) == null ? "" : (String)failedLogDetails.get("installLogPath");				
								installDetails.put("subStatus", "ERROR. INTERNAL ERROR");												
								installDetails.put("status", getStatusForSubStatus((String) installDetails.get("subStatus")));
								installDetails.put("installLogPath", installLogPath);
								performUpdtOprtnInIni(installDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
							}
						}						
						
					} else {

						HashMap failedLogDetails = (HashMap) writeFailedInstallLog(givenTrgtHst, "Target host is not reachable.", isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
						String installLogPath = ((String)failedLogDetails.get("installLogPath")) == null ? "" : (String)failedLogDetails.get("installLogPath");
						
						installDetails.put("subStatus", "ERROR. INSTALLATION PREREQUISITE FAILED");	
						installDetails.put("status", getStatusForSubStatus((String) installDetails.get("subStatus")));
						installDetails.put("installLogPath", installLogPath);
						
						performUpdtOprtnInIni(installDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);						
					}					
								
				} else {
					logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", methodName, "Unable to fetch the source host OS details. So, unable to continue the agent installation remotely.", null);
					HashMap failedLogDetails = (HashMap) writeFailedInstallLog(givenTrgtHst, "Unable to fetch the source host OS details. So, unable to continue the agent installation remotely.", isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
					String installLogPath = ((String)failedLogDetails.get("installLogPath")) == null ? "" : (String)failedLogDetails.get("installLogPath");
					
					installDetails.put("subStatus", "ERROR. INTERNAL ERROR");
					installDetails.put("status", getStatusForSubStatus((String) installDetails.get("subStatus")));
					installDetails.put("installLogPath", installLogPath);
					performUpdtOprtnInIni(installDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
				}
				
											
			} else {
				
				HashMap failedLogDetails = (HashMap) writeFailedInstallLog(givenTrgtHst, "Prerequisites failed to start the installation. Please check the manager log.", isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
				String installLogPath = ((String)failedLogDetails.get("installLogPath")) == null ? "" : (String)failedLogDetails.get("installLogPath");				
				installDetails.put("subStatus", "ERROR. INSTALLATION PREREQUISITE FAILED");
				installDetails.put("status", getStatusForSubStatus((String) installDetails.get("subStatus")));
				installDetails.put("installLogPath", installLogPath);				
				
				performUpdtOprtnInIni(installDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
			}
			
		} catch (Exception e) {
			// The exception is logged only in debug mode, but the failure log and the error status
			// are always written.
			if (isDebug) {logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", methodName, "Issue while installing the eG agents remotely for the target host " + givenTrgtHst, e);}
			HashMap failedLogDetails = (HashMap) writeFailedInstallLog(givenTrgtHst, "Issue while installing the eG agents remotely.", isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
			String installLogPath = ((String)failedLogDetails.get("installLogPath")) == null ? "" : (String)failedLogDetails.get("installLogPath");
			installDetails.put("subStatus", "ERROR. INTERNAL ERROR");
			installDetails.put("status", getStatusForSubStatus((String) installDetails.get("subStatus")));
			installDetails.put("installLogPath", installLogPath);
			
			performUpdtOprtnInIni(installDetails, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);			
		}
			
		if (isDebug_methodEntryExit) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Exited", null);} 
	}

	/**
	 * Writes the installation failure log 
	 * @param targetHost - Target host name.
	 * @param logMsgsForTrgtHost - Failure message to log.
	 * @param isDebug_methodEntryExit - boolean value to print method execution start and end logs.
	 * @param isDebug - boolean value to print debug logs.
	 * @param printEncryptdPwdInLogs - If this value is true, then parameter's values will be printed as per their given format.
	 * otherwise printed the parameter's values as whatever they were actually provided.
	 * @return Write status and the path of the failed install log file.
	 */
	private Map writeFailedInstallLog(String targetHost, String logMsgsForTrgtHost, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		String methodName = "writeFailedInstallLog";
		
		if (isDebug_methodEntryExit) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Entered", null);}
		if (isDebug) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Given arguments:- targetHost: " + targetHost + ", logMsgsForTrgtHost: " + logMsgsForTrgtHost + ", isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);}
		
		Map returnDtls = new HashMap();
		// Status starts true and is set to false only when creating or writing the file fails.
		returnDtls.put("status", true);
		returnDtls.put("installLogPath", null);
		
		// For host "web01" the name is "web01_" followed by the 17 digits of the yyyyMMddHHmmssSSS
		// timestamp, then ".txt". Two failures for the same host within one millisecond get the
		// same name, and the later write replaces the earlier file.
		String installLogFilePath = failedInstallFolderPath + targetHost + "_" + dtTmFrmtForLogFlNm.format(new Date()) + ".txt";
		
		FileWriter writer = null;
		try {
			
			// The target host text goes straight into the file name, so a host string with
			// separators or ".." could point elsewhere. In that case this throws, the catch sets
			// status to false, and nothing is written.
			if (!isInsideFolder(failedInstallFolderPath, installLogFilePath)) {
				throw new IOException("Failed install log file path is outside the failed installation folder: " + installLogFilePath);
			}
			writer = new FileWriter(installLogFilePath);			
			writer.write(logMsgsForTrgtHost + "\n");
			writer.flush();
		} catch (Exception e) {
			returnDtls.put("status", false);
			logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", methodName, "Issue in creating/writing the failed install log file at " + installLogFilePath, e);
		} finally {
			if(writer != null) {
				try {
					writer.flush();
					writer.close();
				}catch (Exception e) {
					logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", methodName, "Issue while closing the install log file at " + installLogFilePath, e);
				}
			}
			// This runs in finally, so the path is returned even when the write failed. The caller
			// must read "status" to know whether the file exists.
			returnDtls.put("installLogPath", installLogFilePath);
		}
		
		if (isDebug) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "returnDtls: " + returnDtls, null);}
		if (isDebug_methodEntryExit) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Exited.", null);}
		
		return returnDtls;
	}

	/**
	 * Checks whether the given file path lies inside the given folder.
	 * @param folderPath - Folder path.
	 * @param filePath - File path.
	 * @return true if the file path resolves to a location inside the folder.
	 */
	private static boolean isInsideFolder(String folderPath, String filePath) throws IOException {
		File folder = new File(folderPath).getCanonicalFile();
		File file = new File(filePath).getCanonicalFile();
		// Both paths are made canonical first, so ".." segments and links are resolved before
		// comparing. Path.startsWith compares whole name elements, so a sibling such as
		// "failed_installation2" does not count as inside "failed_installation". The folder itself
		// is rejected, so the file must lie strictly below it.
		return file.toPath().startsWith(folder.toPath()) && !file.equals(folder);
	}

	/**
	 * Fetches source host details.
	 * @param isDebug_methodEntryExit - boolean value to print method execution start and end logs.
	 * @param isDebug - boolean value to print debug logs.
	 * @param printEncryptdPwdInLogs - If this value is true, then parameter's values will be printed as per their given format.
	 * otherwise printed the parameter's values as whatever they were actually provided.
	 * @return Details of the source host.
	 */
	private Map getSourceHostDetails(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		
		String methodName = "getSourceHostDetails";
		if (isDebug_methodEntryExit) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Entered", null);}
		if (isDebug) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Given arguments:- isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);}
		
		//To store the source host details
		Map srcHostDetails = null;
		
		try {
			InetAddress inetAddrObj = InetAddress.getLocalHost();
			String osName = System.getProperty("os.name");
			
		    // The OS name is reduced to WINDOWS or NON_WINDOWS, compared without regard to case. A
		    // null os.name stays null.
		    if ((osName != null) && (osName.toLowerCase().startsWith("windows"))) 
			{
		    	osName = "WINDOWS";
			} else if ((osName != null) && (!osName.toLowerCase().startsWith("windows"))){
				osName = "NON_WINDOWS";
			}
		    				
			srcHostDetails = new HashMap();
			srcHostDetails.put("OS", osName);
			srcHostDetails.put("inetAddrObj", inetAddrObj);
			
		} catch (UnknownHostException e) {
			logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", methodName, "Issue while getting the source host details. " + e.getMessage(), e);
		}    
        
		if (isDebug) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "srcHostDetails: " + srcHostDetails, null);}
		if (isDebug_methodEntryExit) {logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Exited", null);}
		
		return srcHostDetails;
	}

	/**
	 * to get the domains registered in eG
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	private Map getRgstrdDmnsDetailsInEG(boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getRgstrdDmnsDetailsInEG", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getRgstrdDmnsDetailsInEG", "Given arguments:- isDebug_methodEntryExit: " + isDebugMethodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		}

		Map rgstrdDmnDetails = new HashMap();
		IniFile iniFile = null;
		try
		{
			iniFile = new IniFile(rgstrdDmnLstIniPath);
			String[] domains = iniFile.getSubjects();
			for(int i = 0; i < domains.length; i++)
			{
				String sectionName = domains[i];

				String domainName = iniFile.getValue(sectionName, "domain_name");
				String domainUser = iniFile.getValue(sectionName, "user");
				String encrptedDomainPass = iniFile.getValue(sectionName, "password");
				String nbName = iniFile.getValue(sectionName,"NetBIOSName");

				Map domainDetails = new HashMap();
				domainDetails.put("domainUser", domainUser);	
				domainDetails.put("encryptdDmnPwd",encrptedDomainPass);

				if(nbName!=null && nbName.trim().length()>0)
				{
					// NetBIOS names are stored as a String[] split on commas; the key is absent
					// when the value is missing or blank.
					domainDetails.put("netBiosNames", nbName.split(","));
				}

				// Keys are upper-cased domain names, so lookups must upper-case too. A section
				// without domain_name goes in under a null key, and a later section with the same
				// name replaces an earlier one.
				rgstrdDmnDetails.put(domainName!=null?domainName.toUpperCase():domainName, domainDetails);
			}

		}
		catch(Exception e)
		{
			// Failures are only logged, so the caller gets whatever domains were read before the
			// error, possibly none.
			logForDebug("EXCEPTION", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getRgstrdDmnsDetailsInEG", "Issue while getting the registered domains in eG", e);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getRgstrdDmnsDetailsInEG", "rgstrdDmnDetails: ", null);
			Set<String> keys = rgstrdDmnDetails.keySet();
			for(String key: keys) {
				HashMap domainDtls = (HashMap) rgstrdDmnDetails.get(key);
				logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getRgstrdDmnsDetailsInEG", "\tDomain with FQDN: " + key + ", domain user: " + domainDtls.get("domainUser") + ", domain old encrypted password" + pwdToPrintInLog((String) domainDtls.get("encryptdDmnPwd"), printEncryptdPwdInLogs), null);
			}
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getRgstrdDmnsDetailsInEG", "Exited", null);
		}

		return rgstrdDmnDetails;
	}

	/**
	 * To extract the domain from the host name provided along with FQDN
	 * @param hstNmDmnNmWithFQDN
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	private Map extractDmnFrmHstNmFQDN(String hstNmDmnNmWithFQDN, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		String methodName = "extractDmnFrmHstNmFQDN";

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), methodName, "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), methodName, "Given arguments:- hstNmDmnNmWithFQDN: " + hstNmDmnNmWithFQDN, null);
		}

		// All three keys are always present; they stay null when the input is null or blank.
		Map extractedDtls = new HashMap();

		extractedDtls.put("trgtHostName", null);
		extractedDtls.put("trgtHstDmnNmWithoutFQDN", null);
		extractedDtls.put("trgtHstDmnNmWithFQDN", null);

		if(hstNmDmnNmWithFQDN != null && !"".equals(hstNmDmnNmWithFQDN.trim()))
		{
			// For "a.b.c" this gives host "A", domain "B" and full domain "B.C". For "a.b" it
			// gives host "A" and full domain "B", and the domain without FQDN stays null.
			int firstDot = hstNmDmnNmWithFQDN.indexOf(".");
			if(firstDot>-1)
			{
				int secondDot = hstNmDmnNmWithFQDN.indexOf(".", firstDot+1);
				if(secondDot>-1){
					extractedDtls.put("trgtHstDmnNmWithoutFQDN", hstNmDmnNmWithFQDN.substring(firstDot+1, secondDot).toUpperCase());
				}

				extractedDtls.put("trgtHstDmnNmWithFQDN", hstNmDmnNmWithFQDN.substring(firstDot+1).toUpperCase());
				extractedDtls.put("trgtHostName", hstNmDmnNmWithFQDN.substring(0, firstDot).toUpperCase());
			}
			else 
			{
				// A name with no dot counts as a bare host name, and both domain keys are set to
				// "none" rather than null.
				extractedDtls.put("trgtHstDmnNmWithoutFQDN", "none");
				extractedDtls.put("trgtHstDmnNmWithFQDN", "none");
				extractedDtls.put("trgtHostName", hstNmDmnNmWithFQDN.toUpperCase());
			}
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), methodName, "extractedDtls: " + extractedDtls, null);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), methodName, "Exited", null);
		}

		return extractedDtls;
	}

	/**
	 * to set the number of threads
	 * @param numberOfThreads
	 */
	private void setNumberOfThreads(Integer numberOfThreads) {
		this.numberOfThreads = numberOfThreads;
	}

	/**
	 * to set whether the log is needed for success target host
	 * @param logNeededForSuccessTrgtHost
	 */
	private void setLogNeededForSuccessTrgtHost(
			Boolean logNeededForSuccessTrgtHost) {
		this.logNeededForSuccessTrgtHost = logNeededForSuccessTrgtHost;
	}

	/**
	 * to set whether log is needed for already installed target hosts
	 * @param logNeededForAlrdyInstldTrgtHost
	 */
	private void setLogNeededForAlrdyInstldTrgtHost(
			Boolean logNeededForAlrdyInstldTrgtHost) {
		this.logNeededForAlrdyInstldTrgtHost = logNeededForAlrdyInstldTrgtHost;
	}

	/**
	 * Update information in eg_agent_push_install_details.ini file
	 * @param oprtnTyp
	 * @param iniFileFullPath
	 * @param changesToBeSavedInIni
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	private Boolean updateInstlDtlsIniFile(String oprtnTyp, String iniFileFullPath, List changesToBeSavedInIni, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", "Given arguments:- oprtnTyp: " + oprtnTyp + ", iniFileFullPath: " + iniFileFullPath + ", changesToBeSavedInIni: " + changesToBeSavedInIni, null);

			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", "changesToBeSavedInIni.size(): " + changesToBeSavedInIni.size(), null);
			// Every entry must be a String[]: {section, key, value} for "set" and {section, key}
			// for "delete".
			for(int i = 0; i < changesToBeSavedInIni.size(); i++) {
				logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", "changesToBeSavedInIni.get(" + i + ") : " + Arrays.asList((String[]) changesToBeSavedInIni.get(i)), null);
			}

		}

		Boolean saved = Boolean.FALSE;
		try
		{
			// The instance from EgConfigFilesSync must be handed back through releaseInstance,
			// which the finally block below does even when saving fails.
			agntPushInstlDltsIniFile = EgConfigFilesSync.getInstance(iniFileFullPath);

			for(int i = 0; i < changesToBeSavedInIni.size(); i++)
			{
				String[] iniInfo = (String[]) changesToBeSavedInIni.get(i);				
				// Any other operation type changes nothing, but the file is still saved.
				if("set".equals(oprtnTyp))
				{
					agntPushInstlDltsIniFile.setValue(iniInfo[0], iniInfo[1], iniInfo[2]);
				}
				else if("delete".equals(oprtnTyp))
				{
					agntPushInstlDltsIniFile.deleteValue(iniInfo[0], iniInfo[1]);
				}
			}

			try
			{
				agntPushInstlDltsIniFile.saveFile(true);
				// Only reached when saveFile does not throw, so a failed save returns false and
				// nothing is passed to other managers.
				saved = Boolean.TRUE;
			}
			catch(Exception e)
			{
				logForDebug("EXCEPTION", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", e.getMessage(), e);
			}
			finally {
				if(agntPushInstlDltsIniFile != null) {
					EgConfigFilesSync.releaseInstance(agntPushInstlDltsIniFile);
				}
			}
			// In a cluster, a non-primary manager passes the same changes on to the other managers
			if(saved && EgInstallInfo.isClusterSupported)
			{
				EgManagersIniForManager egManagersIni = EgManagersIniForManager.getInstance();

				if(egManagersIni != null && !egManagersIni.isPrimaryManager())
				{
					Vector changesMsgs = new Vector();
					for(int i = 0; i < changesToBeSavedInIni.size(); i++)
					{
						String[] iniInfo = (String[]) changesToBeSavedInIni.get(i);				
						if("set".equals(oprtnTyp))
						{
							// Each change is sent as a "~"-joined line: "1~section~key~value" for
							// a set and "2~section~key" for a delete.
							changesMsgs.addElement("1" + "~" + iniInfo[0] + "~" + iniInfo[1] + "~" + iniInfo[2]);
						}
						else if("delete".equals(oprtnTyp))
						{
							changesMsgs.addElement("2" + "~" + iniInfo[0] + "~" + iniInfo[1]);
						}
					}

					TransmitInfosToAllSMs tISM = TransmitInfosToAllSMs.getInstance();
					Vector tempVec = new Vector();
					tempVec.add(iniFileFullPath);
					tempVec.add(changesMsgs);

					Vector fnlVec = new Vector();
					// The message is ["UpdateIni", [ini path, change lines]].
					fnlVec.add("UpdateIni");
					fnlVec.add(tempVec);

					tISM.setData(fnlVec);
					saved = true;
				}
			}
		}
		catch(Exception e)
		{
			logForDebug("EXCEPTION", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", e.getMessage(), e);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", "Exited", null);
		}

		return saved;
	}

	/**
	 * Perform the operation in the ini file
	 * @param detailsToHitINI
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	private synchronized Object performOprtnInIniFile(HashMap detailsToHitINI, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "performOprtnInIniFile", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "performOprtnInIniFile", "Given arguments:- detailsToHitINI: " + detailsToHitINI, null);
		}

		Object returnValue = null;

		if(detailsToHitINI != null)
		{
			if("isTrgtHstAlrdySchdl".equals((String) detailsToHitINI.get("operation")))
			{
				returnValue = isAlreadyScheduled((String) detailsToHitINI.get("inputDtls"), isDebugMethodEntryExit, isDebug, printEncryptdPwdInLogs);
			}
			else if("updateInstlDtlsIni".equals((String) detailsToHitINI.get("operation")))
			{
				returnValue = updateINI((HashMap) detailsToHitINI.get("inputDtls"), isDebugMethodEntryExit, isDebug, printEncryptdPwdInLogs);
			}
			else if("verifyAndArchive".equals((String) detailsToHitINI.get("operation")))
			{
				returnValue = verifyAndArchive(isDebugMethodEntryExit, isDebug, printEncryptdPwdInLogs);
			}
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "performOprtnInIniFile", "returnValue: " + returnValue, null);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "performOprtnInIniFile", "Exited", null);
		}

		return returnValue;
	}

	/**
	 * to update the ini file
	 * @param details
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	private Boolean updateINI(Map details, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateINI", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateINI", "Given arguments:- details: " + details, null);
		}

		Boolean iniUpdateStatus = Boolean.FALSE;
		/**
		 * [1] Get the list of values to be saved/ removed 
		 * from/in eg_agent_push_install_details.ini
		 */
		Map allDtls = getAllDtlsToUpdtInIniBsdOnSts(details);
		ArrayList toBeSaved = (ArrayList) allDtls.get("toBeSaved");
		ArrayList toBeRemoved = (ArrayList) allDtls.get("toBeRemoved");

		/**
		 * [2] perform the operations.
		 */
		Boolean deleteResult = updateInstlDtlsIniFile("delete", agntPushInstlDetailsIniPath, toBeRemoved, isDebugMethodEntryExit, isDebug, printEncryptdPwdInLogs);
		Boolean addResult = updateInstlDtlsIniFile("set", agntPushInstlDetailsIniPath, toBeSaved, isDebugMethodEntryExit, isDebug, printEncryptdPwdInLogs);
		// Reports success only when both the delete and the set were saved.
		iniUpdateStatus = deleteResult && addResult;

		/**
		 * [3] If there are no pending entries in the INI, stop the
		 * executor service.
		 */
		if("RUNNING".equals(exectrSrvcSts))
		{
			String[] mappingDetails = agntPushInstlDltsIniFile.getLinesUnderSubject("MAPPING");
			if(mappingDetails == null || mappingDetails.length == 0)
			{
				logForDebug("INFO", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateINI", "No pending installation tasks. Shutting down the executor service.", null);
				stopExecutorService(isDebugMethodEntryExit, isDebug, printEncryptdPwdInLogs);
			}
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateINI", "iniUpdateStatus: " + iniUpdateStatus, null);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateINI", "Exited", null);
		}

		return iniUpdateStatus;
	}

	/**
	 * To check whether the target host is already scheduled for installation or not
	 * @param mappedTrgtHst
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	private Boolean isAlreadyScheduled(String mappedTrgtHst, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "isAlreadyScheduled", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "isAlreadyScheduled", "Given arguments:- mappedTrgtHst: " + mappedTrgtHst, null);
		}

		Boolean status  = Boolean.FALSE;
		if(mappedTrgtHst != null && !"".equals(mappedTrgtHst.trim()))
		{
			/**
			 * scheduled target hosts are kept in the 'MAPPING' section,
			 * keyed by the target host name
			 */
			String mappedValue = agntPushInstlDltsIniFile.getValue("MAPPING", mappedTrgtHst);
			// A key with a blank value counts as not scheduled.
			if(mappedValue != null && !"".equals(mappedValue.trim()))
			{
				status = Boolean.TRUE;
			}
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "isAlreadyScheduled", "status: " + status, null);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "isAlreadyScheduled", "Exited", null);
		}

		return status;
	}

	/**
	 * To get the name of the uaid ini file based on the logged in user
	 * @param loggedInUser
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	String getUaidFileName(String loggedInUser, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getUaidFileName", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getUaidFileName", "Given arguments:- loggedInUser: " + loggedInUser, null);
		}

		String uaidFileName = null;
		if(loggedInUser != null) {
			// Only the first "/" is replaced, so "dom/user" becomes "eg_uaid_dom[slash]user.ini".
			// A null user returns null.
			int slash = loggedInUser.indexOf("/");
			if(slash > -1) {
				uaidFileName = "eg_uaid_" + loggedInUser.substring(0, slash) + "[slash]" + loggedInUser.substring(slash+1) + ".ini";
			}
			else {
				uaidFileName = "eg_uaid_" + loggedInUser + ".ini";
			}

		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getUaidFileName", "uaidFileName: " + uaidFileName, null);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getUaidFileName", "Exited", null);
		}

		return uaidFileName;
	}

	/**
	 * to get the proxy details file name based on the logged in user
	 * @param loggedInUser
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	String getPrxyDtlsFileName(String loggedInUser, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getPrxyDtlsFileName", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getPrxyDtlsFileName", "Given arguments:- loggedInUser: " + loggedInUser, null);
		}

		String prxyDtlsFileName = null;
		if(loggedInUser != null) {
			// Same naming rule as getUaidFileName: "dom/user" becomes
			// "proxyDtls_dom[slash]user.txt", and a null user returns null.
			int slash = loggedInUser.indexOf("/");
			if(slash > -1) {
				prxyDtlsFileName = "proxyDtls_" + loggedInUser.substring(0, slash) + "[slash]" + loggedInUser.substring(slash+1) + ".txt";
			}
			else {
				prxyDtlsFileName = "proxyDtls_" + loggedInUser + ".txt";
			}

		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getPrxyDtlsFileName", "prxyDtlsFileName: " + prxyDtlsFileName, null);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getPrxyDtlsFileName", "Exited", null);
		}

		return prxyDtlsFileName;
	}

	/**
	 * This creates any missing work folders, writes the UAID and proxy files and regenerates the
	 * silent scripts, then checks everything on disk. It returns true only if every required file
	 * and folder exists. Otherwise it logs one ERROR that lists each missing item.
	 */
	private boolean isAllPrerequisitesAvlbl(String loggedInUser, boolean debugEnabled, boolean detailEnabled, boolean isOnDemand)
	{
		if(debugEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "isAllPrerequisitesAvlbl", "Entered", null);
		
		if(detailEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "isAllPrerequisitesAvlbl", "Given arguments:- loggedInUser: " + loggedInUser, null);
		
		boolean status;
		
		// Folders are created first because FileWriter cannot create missing parent folders, and
		// the UAID and proxy writes below depend on them.
		if(!new File(uaidFolderPath).exists()) new File(uaidFolderPath).mkdirs();
		
		if(!new File(prxyDtlsFolderPath).exists()) new File(prxyDtlsFolderPath).mkdirs();
		
		if(!new File(failedInstallFolderPath).exists()) new File(failedInstallFolderPath).mkdirs();
		// The success and already-installed log folders are created and required only when their
		// log flag is set.
		if(logNeededForSuccessTrgtHost && !new File(successInstallFolderPath).exists())
		{
			File file = new File(successInstallFolderPath);
			if(logNeededForSuccessTrgtHost)
				file.mkdirs();
		}
		if(logNeededForAlrdyInstldTrgtHost && !new File(alrdyInstallFolderPath).exists())
		{
			File file = new File(alrdyInstallFolderPath);
			if(logNeededForAlrdyInstldTrgtHost)
				file.mkdirs();
		}
		
		if(!new File(slntScrptWndwsFolderPath).exists()) new File(slntScrptWndwsFolderPath).mkdirs();
		if(!new File(slntScrptLinuxFolderPath).exists()) new File(slntScrptLinuxFolderPath).mkdirs();
		
		Map uaidAndAgntPrxyDtls = getUaidAndAgntPrxyDtlsForUser(loggedInUser, debugEnabled, detailEnabled, isOnDemand);
		
		String uaidFileName = getUaidFileName(loggedInUser, debugEnabled, detailEnabled, isOnDemand);
		String prxyDtlsFileName = getPrxyDtlsFileName(loggedInUser, debugEnabled, detailEnabled, isOnDemand);
		
		// The UAID file is written only when it is absent, so an existing file is kept even if the
		// UAID has since changed. The proxy file below is rewritten on every call.
		if(!new File(uaidFolderPath + uaidFileName).exists())
			createUaidFileForUser(uaidFileName, (String)uaidAndAgntPrxyDtls.get("uaid"), debugEnabled, detailEnabled, isOnDemand);
			
		createPrxyDtlsFileForUser(prxyDtlsFileName, (String)uaidAndAgntPrxyDtls.get("proxyDetails"), debugEnabled, detailEnabled, isOnDemand);
		
		generateSilentScripts(loggedInUser, debugEnabled, detailEnabled, isOnDemand);
		
		// Presence is checked on disk rather than through the create and generate return values,
		// so files left from an earlier call still count.
		boolean isUaidFileAvailable = (new File(uaidFolderPath + uaidFileName).exists());
		
		boolean isSetupBatchFileAvailable = (new File(setupBatchFilePath).exists());
		
		boolean isLinuxSilentScriptFileAvailable = (new File(linuxSlntScrptFilePath).exists());
		
		boolean isRemoteInstallFolderAvailable = (new File(remoteInstallBasePath).exists());
		
		boolean isWindowsTrgtsExecAvailable = (new File(windowsTrgtsExecFilePath).exists());
		boolean isWindowsTrgtsExecConfigAvailable = (new File(windowsTrgtsExecConfigFilePath).exists());
		boolean iseGRemoteForWindowsTrgtsAvailable = (new File(windowsTrgtseGRmtExecFilePath).exists());
		boolean iseGRemote32ForWindowsTrgtsAvailable = (new File(windowsTrgtseGRmt32ExecFilePath).exists());
		
		// The failed-install folder is checked again here because the mkdirs results above are not
		// examined.
		status = isUaidFileAvailable					&&	isSetupBatchFileAvailable			&&
				 isLinuxSilentScriptFileAvailable		&&	isRemoteInstallFolderAvailable		&&
				 isWindowsTrgtsExecAvailable			&&	isWindowsTrgtsExecConfigAvailable	&&
				 iseGRemoteForWindowsTrgtsAvailable		&&	iseGRemote32ForWindowsTrgtsAvailable&&
				 (new File(failedInstallFolderPath).exists()									) &&
				(!logNeededForSuccessTrgtHost || (logNeededForSuccessTrgtHost && new File(successInstallFolderPath).exists())) &&
				(!logNeededForAlrdyInstldTrgtHost || (logNeededForAlrdyInstldTrgtHost && new File(alrdyInstallFolderPath).exists()));
				
				
		if(!status)
		{
			StringBuilder builder = new StringBuilder();
			
			// The messages are appended without separators, so they run together in the log.
			if(!isUaidFileAvailable)
				builder.append("Issue in generating the UAID file at " + uaidFolderPath + " for the user " + loggedInUser);
			
			if(!isSetupBatchFileAvailable)
				builder.append("Issue in generating the setup batch file at " + slntScrptFolderPath);
				
			if(!isLinuxSilentScriptFileAvailable)
				builder.append("Issue in generating the silent script for Linux at " + slntScrptFolderPath);
				
			if(!isRemoteInstallFolderAvailable)
				builder.append("RemoteInstall folder is not available at " + remoteInstallBasePath);
			
			if(!isWindowsTrgtsExecAvailable)
				builder.append("The executable '"+windowsTrgtsExecFilePath+"' is not available for windows target hosts.");
				
			if(!isWindowsTrgtsExecConfigAvailable)
				builder.append("The executable config file '"+windowsTrgtsExecConfigFilePath+"' is not available for windows target hosts.");
			
			if(!iseGRemoteForWindowsTrgtsAvailable)
				builder.append("The eGRemote file '"+windowsTrgtseGRmtExecFilePath+"' is not available for windows target hosts.");
				
			if(!iseGRemote32ForWindowsTrgtsAvailable)
				builder.append("The eGRemote file '"+windowsTrgtseGRmt32ExecFilePath+"' is not available for windows target hosts.");
				
			if(!(new File(failedInstallFolderPath).exists()))
				builder.append("Issue in creating the folder for failed Install Logs"+" at "+failedInstallFolderPath);
			if(logNeededForSuccessTrgtHost && !(new File(successInstallFolderPath).exists()))
				builder.append("Issue in creating the folder for success Install Logs"+" at "+successInstallFolderPath);
			if(logNeededForAlrdyInstldTrgtHost && !(new File(alrdyInstallFolderPath).exists()))
				builder.append("Issue in creating the folder for alredy Install Logs"+" at "+alrdyInstallFolderPath);
			
			logForDebug("ERROR", "EGAgntRmtInstlrThreadHandler", "isAllPrerequisitesAvlbl", "Unable to start the agent installation remotely. Because prerequisites are not satisfied. " + builder, null);
		
		}
		
		if(detailEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "isAllPrerequisitesAvlbl", "status: " + status, null);
		
		if(debugEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "isAllPrerequisitesAvlbl", "Exited", null);
		
		return status;
	}

	/**
	 * This writes an INI-style file with a [UAID] section. For example, uaid "abc" gives "[UAID]",
	 * the comment line, "UID=abc", then three newlines. A null or blank uaid writes nothing and
	 * returns false.
	 */
	private boolean createUaidFileForUser(String uaidFileName, String uaid, boolean debugEnabled, boolean detailEnabled, boolean isOnDemand)
	{
		if(debugEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "createUaidFileForUser", "Entered", null);
		
		if(detailEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "createUaidFileForUser", "Given arguments:- uaidFileName: "+uaidFileName+", uaid: "+uaid, null);
		
		boolean status = false;
		
		if(uaid != null && !("".equals(uaid.trim())))
		{
			StringBuilder uaidData = new StringBuilder();
			uaidData.append("[UAID]" + "\n");
			uaidData.append(";UID=Unique identifier generated and issued to the user" + "\n");
			uaidData.append("UID=" + uaid + "\n");
			uaidData.append("\n\n");
			
			FileWriter fw = null;
			try
			{
				fw = new FileWriter(uaidFolderPath + uaidFileName);
		        fw.write(uaidData.toString() + "\n");
		        fw.flush();
		        status = true;
			}
			catch(Exception e)
			{
				if(detailEnabled)
					logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", "createUaidFileForUser", "Issue in creating the file " + uaidFileName, e);
			}
			finally
			{
				// The writer is closed in finally so the file handle is released even when write
				// throws. Close errors are logged whatever the detail flag is.
				if(fw != null)
					try	{fw.flush(); fw.close();}
					catch(Exception e) {logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", "createUaidFileForUser", "Issue while closing the file " + uaidFileName, e);}
			}
		}
		
		if(detailEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "createUaidFileForUser", "status: " + status, null);
		
		if(debugEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "createUaidFileForUser", "Exited", null);
		return status;
	}

	/**
	 * The file is always overwritten and holds the whole argument string in double quotes. An
	 * empty value gives a file containing just "".
	 */
	private boolean createPrxyDtlsFileForUser(String prxyDtlsFileName, String prxyDtls, boolean debugEnabled, boolean detailEnabled, boolean isOnDemand)
	{
		if(debugEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "createPrxyDtlsFileForUser", "Entered", null);
		
		// The proxy details may hold the proxy password, so they are not logged
		if(detailEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "createPrxyDtlsFileForUser", "Given arguments:- prxyDtlsFileName: "+prxyDtlsFileName, null);
		
		boolean status = false;
		
		// Null is treated as empty, so a file is still written and the later read finds it.
		prxyDtls = (prxyDtls == null) ? "" : prxyDtls;
		
		FileWriter fw = null;
		try
		{
			fw = new FileWriter(prxyDtlsFolderPath + prxyDtlsFileName, false);
	        fw.write("\"" + prxyDtls + "\"");
	        fw.flush();
	        status = true;
		}
		catch(Exception e)
		{
			if(detailEnabled)
				logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", "createPrxyDtlsFileForUser", "Issue in creating the file " + prxyDtlsFileName, e);
		}
		finally
		{
			if(fw != null)
				try	{fw.flush(); fw.close();}
				catch(Exception e) {logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", "createPrxyDtlsFileForUser", "Issue while closing the file " + prxyDtlsFileName, e);}
		}
		
		if(detailEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "createPrxyDtlsFileForUser", "status: " + status, null);
		
		if(debugEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "createPrxyDtlsFileForUser", "Exited", null);
		return status;
	}

	/**
	 * The result always holds "proxyDetails", possibly as an empty string. It holds "uaid" only
	 * when issueUUID in MISC_ARGS is "yes" or "true", ignoring case.
	 */
	private Map getUaidAndAgntPrxyDtlsForUser(String loggedInUser, boolean debugEnabled, boolean detailEnabled, boolean isOnDemand)
	{
		if(debugEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "getUaidAndAgntPrxyDtlsForUser", "Entered", null);
			
		if(detailEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "getUaidAndAgntPrxyDtlsForUser", "Given arguments:- loggedInUser: " + loggedInUser, null);
		
		Map uaidAndAgntPrxyDtls = new HashMap();
		
		String issueUaidFlag = egServicesIniFile.getValue("MISC_ARGS", "issueUUID");
		
		EgUuidInfo uuidInfoObj = new EgUuidInfo();
		
		boolean isSuperOrg = uuidInfoObj.isSuperOrg(loggedInUser);
		boolean isOrgLevelUser = uuidInfoObj.isOrg(loggedInUser);
		
		if(issueUaidFlag != null && (issueUaidFlag.equalsIgnoreCase("yes") || issueUaidFlag.equalsIgnoreCase("true")))
		{
			String uaid = "";

			// A super org reads its UAID from the ORG_UUID section keyed by its own name. Other
			// users resolve an OU first: an org-level user is its own OU, anyone else uses their
			// direct dependent OU.
			if(isSuperOrg)
			{
				uaid = egUuidIniFile.getValue("ORG_UUID", loggedInUser);
			}
			else
			{
				String directDependentOU;
				if(isOrgLevelUser)
					directDependentOU = loggedInUser;
				else
					directDependentOU = uuidInfoObj.getDirectDependentOU(loggedInUser);
				// An OU that is not a super org is looked up in the section named after its super
				// OU.
				if(!uuidInfoObj.isSuperOrg(directDependentOU))
				{
					String superOU = uuidInfoObj.getSuperOU(directDependentOU);
					uaid = egUuidIniFile.getValue(superOU, directDependentOU);
				}
				else
				{
					uaid = egUuidIniFile.getValue("ORG_UUID", directDependentOU);
				}
			}
			
			uaidAndAgntPrxyDtls.put("uaid", uaid);
		}
		
		// Proxy details belong to the org or OU, so a plain user reads those of their direct
		// dependent OU.
		String agentPrxyDtlsUserName = loggedInUser;
		if(!isSuperOrg && !isOrgLevelUser)
			agentPrxyDtlsUserName = uuidInfoObj.getDirectDependentOU(loggedInUser);
		
		String agentPrxyDtls = uuidInfoObj.getAgentProxyDetails(agentPrxyDtlsUserName);
		
		String argPrxyHost = "xxx";
		String argPrxyPort = "8080";
		String argPrxyUsr = "none";
		String argPrxyPwd = "none";
		String argPrxyDtls = "";
		
		if(agentPrxyDtls != null && agentPrxyDtls.trim().length() > 0)
		{
			if(agentPrxyDtls.indexOf("~#~") > -1)
			{
				String[] prxyDtlValues = StringUtils.getTokens(agentPrxyDtls, "~#~");
				ArrayList prxyDtlValuesList = new ArrayList(Arrays.asList(prxyDtlValues));
				
				if(prxyDtlValuesList.size() > 0)
				{
					argPrxyHost = (String)prxyDtlValuesList.get(0);
					argPrxyPort = (String)prxyDtlValuesList.get(1);
					
					argPrxyDtls = "-proxyHost " + argPrxyHost + " -proxyPort " + argPrxyPort;
					
					if(prxyDtlValuesList.size() == 4)
					{
						argPrxyUsr = (String)prxyDtlValuesList.get(2);
						argPrxyPwd = (String)prxyDtlValuesList.get(3);
						
						argPrxyDtls = argPrxyDtls + " -proxyUsername " + argPrxyUsr + " -proxyPassword " + argPrxyPwd;
					}
				}
			}
		}
		
		uaidAndAgntPrxyDtls.put("proxyDetails", argPrxyDtls);
		
		// The proxy details may hold the proxy password, so only the UAID is logged
		if(detailEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "getUaidAndAgntPrxyDtlsForUser", "uaid: " + uaidAndAgntPrxyDtls.get("uaid"), null);
		
		if(debugEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "getUaidAndAgntPrxyDtlsForUser", "Exited", null);
		
		return uaidAndAgntPrxyDtls;
	}

	private boolean generateSilentScripts(String loggedInUser, boolean debugEnabled, boolean detailEnabled, boolean isOnDemand)
	{
		if(debugEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "generateSilentScripts", "Entered", null);
		
		if(detailEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "generateSilentScripts", "Given arguments:- loggedInUser: " + loggedInUser, null);
		
		boolean status = false;
		
		String configuredMailHomeUrl = egServicesIniFile.getValue("MISC_ARGS", "MailHomeUrl");
		
		if(configuredMailHomeUrl != null && configuredMailHomeUrl.indexOf("://") > -1)
		{
			String protocolFlag = null;
			String mngrIp = null;
			String mngrPort = null;
					
			int protoSeparatorIndex = configuredMailHomeUrl.indexOf("://");
			if(protoSeparatorIndex > -1)
			{
				String protocol = configuredMailHomeUrl.substring(0, protoSeparatorIndex);
				// The scheme sets the secure flag and a default port: http gives "n" and 80, https
				// gives "y" and 443. An explicit port in the URL overrides the default.
				if(protocol.equalsIgnoreCase("http"))
				{
					protocolFlag = "n";
					mngrPort = "80";
				}
				else if(protocol.equalsIgnoreCase("https"))
				{
					protocolFlag = "y";
					mngrPort = "443";
				}
				
				int portSeparatorIndex = configuredMailHomeUrl.indexOf(":", protoSeparatorIndex + 1);
				if(portSeparatorIndex > -1)
				{
					// The host is resolved only when an explicit port follows it. Otherwise mngrIp
					// stays null.
					String host = configuredMailHomeUrl.substring(protoSeparatorIndex + 3, portSeparatorIndex);
					mngrIp = getIpAddress(host, debugEnabled, detailEnabled, isOnDemand);

					mngrPort = configuredMailHomeUrl.substring(portSeparatorIndex + 1);
				}
				
				// Regenerate the scripts only when the manager details changed or a script file is missing
				if(mngrIp.equalsIgnoreCase(mngrIpInBtchFile) && mngrPort.equalsIgnoreCase(mngrPortInBtchFile) && protocolFlag.equalsIgnoreCase(mngrPrtclInBtchFile) && 
				   new File(setupBatchFilePath).exists() && new File(linuxSlntScrptFilePath).exists())
				{
					status = true;
				}
				else if(mngrIp.equalsIgnoreCase(mngrIpInBtchFile) && mngrPort.equalsIgnoreCase(mngrPortInBtchFile) && protocolFlag.equalsIgnoreCase(mngrPrtclInBtchFile))
				{
					boolean wndwsStatus = new File(setupBatchFilePath).exists();
					boolean lnxStatus = new File(linuxSlntScrptFilePath).exists();
					if(!wndwsStatus)
						wndwsStatus = generateSilentScriptForWindows(loggedInUser, protocolFlag, mngrIp, mngrPort, debugEnabled, detailEnabled, isOnDemand);
					if(!lnxStatus)
						lnxStatus = generateSilentScriptForLinux(loggedInUser, protocolFlag, mngrIp, mngrPort, debugEnabled, detailEnabled, isOnDemand);
					
					status = wndwsStatus && lnxStatus;
				}
				else
				{
					boolean wndwsStatus = generateSilentScriptForWindows(loggedInUser, protocolFlag, mngrIp, mngrPort, debugEnabled, detailEnabled, isOnDemand);
					boolean lnxStatus = generateSilentScriptForLinux(loggedInUser, protocolFlag, mngrIp, mngrPort, debugEnabled, detailEnabled, isOnDemand);
					
					status = wndwsStatus && lnxStatus;
				}
				
				// The cache is updated only when both scripts succeeded, so a failed generation is
				// retried on the next call.
				if(status)
				{
					mngrIpInBtchFile = mngrIp;
					mngrPortInBtchFile = mngrPort;
					mngrPrtclInBtchFile = protocolFlag;
				}
			}
		}
		else
		{
			logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", "generateSilentScripts", "Issue while creating the setup.bat file. The manager URL is not in "+
																	"proper format in eg_services.ini file", null);
		}
		
		if(detailEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "generateSilentScripts", "status: " + status, null);
		
		if(debugEnabled)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "generateSilentScripts", "Exited", null);
		
		return status;
	}

	// @formatter:on

	private boolean generateSilentScriptForWindows(String user, String httpch, String ip, String port, boolean isTrace,
			boolean isDebug, boolean isExtraDebug) {
		final String WORKING_CLASS_NAME = "EGAgntRmtInstlrThreadHandler";
		final String WORKING_METHOD_NAME = "generateSilentScriptForWindows";
		if (isTrace) {
			logForDebug("DEBUG", WORKING_CLASS_NAME, WORKING_METHOD_NAME, "Entered", null);
		}
		if (isDebug) {
			logForDebug("DEBUG", WORKING_CLASS_NAME, WORKING_METHOD_NAME,
					"Given arguments:- loggedInUser: " + user + ", managerProtocol: " + httpch + ", managerIp: " + ip
					+ ", managerPort: " + port, null);
		}

		// Stays true unless an exception is caught; a failed close also makes the result false
		// even after a complete write.
		boolean rslt = true;
		String egAgentVersion = "7.2.0";

		File file = new File(setupBatchFilePath);
		FileWriter fw = null;

		try {
			// FileWriter truncates an existing file and writes in the platform default charset.
			fw = new FileWriter(file);

			if (fw != null) {
				// Only "n", in any case, selects the non-SSL script; any other value, including
				// null, selects the SSL one.
				if ("n".equalsIgnoreCase(httpch)) {
					fw.write(getNonSSLWndwsSlntScrptContent(user, ip, port, egAgentVersion) + "\n");
				}else {
					fw.write(getSSLWndwsSlntScrptContent(user, ip, port, egAgentVersion) + "\n");
				}
				fw.flush();
				rslt = true;
			}
		} catch (Exception e) {
			rslt = false;
			logForDebug("EXCEPTION", WORKING_CLASS_NAME, WORKING_METHOD_NAME,
					"Issue while creating the setup.bat file.", e);
		} finally {
			if (fw != null) {
				try {
					fw.flush();
					fw.close();
					if (isDebug) {
						logForDebug("DEBUG", WORKING_CLASS_NAME, WORKING_METHOD_NAME, "setup.bat fileWriter closed",
								null);
					}
				} catch (Exception e) {
					rslt = false;
					logForDebug("EXCEPTION", WORKING_CLASS_NAME, WORKING_METHOD_NAME,
							"Issue while closing the setup.bat fileWriter. ", e);
				}
			}
		}

		if (isDebug) {
			logForDebug("DEBUG", WORKING_CLASS_NAME, WORKING_METHOD_NAME, "status: " + rslt, null);
		}
		if (isTrace) {
			logForDebug("DEBUG", WORKING_CLASS_NAME, WORKING_METHOD_NAME, "Exited", null);
		}
		return rslt;
	}

	/**
	 * Writes the Linux silent script, replacing any existing file; same result and logging rules
	 * as the Windows variant.
	 */
	private boolean generateSilentScriptForLinux(String user, String httpch, String ip, String port, boolean isTrace,
			boolean isDebug, boolean isExtraDebug) {
		final String WORKING_CLASS_NAME = "EGAgntRmtInstlrThreadHandler";
		final String WORKING_METHOD_NAME = "generateSilentScriptForLinux";
		if (isTrace) {
			logForDebug("DEBUG", WORKING_CLASS_NAME, WORKING_METHOD_NAME, "Entered", null);
		}
		if (isDebug) {
			logForDebug("DEBUG", WORKING_CLASS_NAME, WORKING_METHOD_NAME,
					"Given arguments:- loggedInUser: " + user + ", managerProtocol: " + httpch + ", managerIp: " + ip
					+ ", managerPort: " + port, null);
		}

		boolean rslt = true;

		File file = new File(linuxSlntScrptFilePath);
		FileWriter fw = null;

		try {
			fw = new FileWriter(file);

			if (fw != null) {
				// The SSL choice is made inside the script content rather than by picking between
				// two builders.
				fw.write(getLinuxSlntScrptContent(user, ip, port, httpch) + "\n");
				fw.flush();
				rslt = true;
			}
		} catch (Exception e) {
			rslt = false;
			logForDebug("EXCEPTION", WORKING_CLASS_NAME, WORKING_METHOD_NAME,
					"Issue while creating the linux silent script file.", e);
		} finally {
			if (fw != null) {
				try {
					fw.flush();
					fw.close();
					if (isDebug) {
						logForDebug("DEBUG", WORKING_CLASS_NAME, WORKING_METHOD_NAME,
								"linux silent script fileWriter closed", null);
					}
				} catch (Exception e) {
					rslt = false;
					logForDebug("EXCEPTION", WORKING_CLASS_NAME, WORKING_METHOD_NAME,
							"Issue while closing the linux silent script fileWriter. ", e);
				}
			}
		}

		if (isDebug) {
			logForDebug("DEBUG", WORKING_CLASS_NAME, WORKING_METHOD_NAME, "status: " + rslt, null);
		}
		if (isTrace) {
			logForDebug("DEBUG", WORKING_CLASS_NAME, WORKING_METHOD_NAME, "Exited", null);
		}
		return rslt;
	}

	/**
	 * Builds the whole Linux install script as one string; the caller writes it to disk.
	 */
	private String getLinuxSlntScrptContent(String user, String ip, String port, String httpch) {
		StringBuilder stringBuffer = new StringBuilder();

		// The script stops unless run as root, and stops before any change if the agent jar is
		// already installed, so running it again installs nothing.
		stringBuffer.append("#!/bin/sh\n");
		stringBuffer.append("\n");
		stringBuffer.append("currentUser=`whoami`\n");
		stringBuffer.append("if [ \"$currentUser\" != \"root\" ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append("        echo \"Unable to continue the installation due to non root user. \"\n");
		stringBuffer.append("        exit\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("\n");
		stringBuffer.append("if [ -f \"/opt/zenrero/lib/eg_agent.jar\" ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append("        echo \"The eG Agent is already installed. \"\n");
		stringBuffer.append("        exit\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("\n");
		// The first and second script arguments override the agent user and group; either one, if
		// empty, falls back to zenrero.
		stringBuffer.append("if [ -z \"$1\" ] \n");
		stringBuffer.append("then\n");
		stringBuffer.append("    eGuser=zenrero\n");
		stringBuffer.append("else\n");
		stringBuffer.append("    eGuser=$1\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("\n");
		stringBuffer.append("if [ -z \"$2\" ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append("    eGgroup=zenrero\n");
		stringBuffer.append("else\n");
		stringBuffer.append("    eGgroup=$2\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("\n");
		stringBuffer.append("#eGuser=zenrero\n");
		stringBuffer.append("#eG user - please make sure that the user account exists\n");
		stringBuffer.append("\n");
		stringBuffer.append("#eGgroup=zenrero\n");
		stringBuffer.append("#eG user's group\n");
		stringBuffer.append("\n");
		stringBuffer.append("serviceaccount=no\n");
		stringBuffer.append("#whether the user we are going to create is a service account or a normal account\n");
		stringBuffer.append("\n");
		stringBuffer.append("eGInstallDir=/opt\n");
		stringBuffer.append("#eG install directory\n");
		stringBuffer.append("\n");
		stringBuffer.append("autoRestart=y\n");
		stringBuffer.append("#whether the agent should auto-restart\n");
		stringBuffer.append("\n");
		stringBuffer.append("licenseAcceptance=y\n");
		stringBuffer.append("#licenseAcceptance the license\n");
		stringBuffer.append("\n");
		// Manager host and port are quoted so shell metacharacters in them are assigned literally.
		stringBuffer.append("eGManager=" + shellQuote(ip) + "\n");
		stringBuffer.append("#eG manager host\n");
		stringBuffer.append("\n");
		stringBuffer.append("eGManagerPort=" + shellQuote(port) + "\n");
		stringBuffer.append("#eG manager port\n");
		stringBuffer.append("\n");
		// The user name is quoted together with the file name, so a name with spaces or quotes
		// still refers to one file.
		stringBuffer.append("if [ -f " + shellQuote("proxyDtls_" + user + ".txt") + " ]; then\n");
		stringBuffer.append("\tproxyDtls=$(head -n 1 " + shellQuote("proxyDtls_" + user + ".txt") + ")\n");
		// Drops the first and last character of the first line of the proxy file, e.g. a
		// 7-character line "[abcde]" leaves abcde.
		stringBuffer.append("\tproxyDtls=\"${proxyDtls:1:${#proxyDtls}-2}\"\n");
		stringBuffer.append("\n");
		stringBuffer.append("\tif [ -z \"$proxyDtls\" ]; then\n");
		stringBuffer.append("\t\tuseProxy=n\n");
		stringBuffer.append("\t\t#use Proxy?\n");
		stringBuffer.append("\telse\n");
		stringBuffer.append("\t\tuseProxy=y\n");
		stringBuffer.append("\t\t#use Proxy?\n");
		stringBuffer.append("\tfi\n");
		stringBuffer.append("\n");
		// Splits the trimmed line on whitespace; host, port, user name and password are then read
		// only from the odd positions 1, 3, 5 and 7.
		stringBuffer.append("\tproxyDtlsArr=($proxyDtls)\n");
		stringBuffer.append("\n");
		stringBuffer.append("\tproxyHost=${proxyDtlsArr[1]}\n");
		stringBuffer.append("\t#proxy server\n");
		stringBuffer.append("\n");
		stringBuffer.append("\tproxtPort=${proxyDtlsArr[3]}\n");
		stringBuffer.append("\t#proxy port\n");
		stringBuffer.append("\n");
		stringBuffer.append("\tif [ -z \"${proxyDtlsArr[5]}\" ]; then\n");
		stringBuffer.append("\t\tsetAuthentication=n\n");
		stringBuffer.append("\t\t#use auhentication for proxy?\n");
		stringBuffer.append("\telse\n");
		stringBuffer.append("\t\tsetAuthentication=y\n");
		stringBuffer.append("\t\t#use auhentication for proxy?\n");
		stringBuffer.append("\tfi\n");
		stringBuffer.append("\n");
		stringBuffer.append("\tproxyUsername=${proxyDtlsArr[5]}\n");
		stringBuffer.append("\t#user name for proxy access - none\n");
		stringBuffer.append("\n");
		stringBuffer.append("\tproxyPassword=${proxyDtlsArr[7]}\n");
		stringBuffer.append("\t#password for proxy access\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("\n");
		// Every value passed to setup_agent gets a non-empty default here, because the arguments
		// are positional and unquoted: an empty variable would vanish and shift every later
		// argument one place left.
		stringBuffer.append("if [ -z \"$useProxy\" ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append("useProxy=n\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("if [ -z \"$proxyHost\" ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append("proxyHost=xxx\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("if [ -z \"$proxtPort\" ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append("proxtPort=8080\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("if [ -z \"$proxyUsername\" ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append("proxyUsername=none\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("if [ -z \"$proxyPassword\" ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append("proxyPassword=none\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("if [ -z \"$setAuthentication\" ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append("setAuthentication=n\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("\n");
		// Only "n", in any case, turns SSL off; any other value, including null, turns it on.
		if ("n".equalsIgnoreCase(httpch)) {
			stringBuffer.append("useSSL=n\n");
			stringBuffer.append("#use SSL for communication with the manager? y/n\n");
		} else {
			stringBuffer.append("useSSL=y\n");
			stringBuffer.append("#use SSL for communication with the manager? y/n\n");
		}
		stringBuffer.append("\n");
		stringBuffer.append("trustedCertificates=n\n");
		stringBuffer.append("#use trusted certificates for SSL communication with the manager? y/n\n");
		stringBuffer.append("\n");
		stringBuffer.append("setNickName=n\n");
		stringBuffer.append("#set the nickname for the agent - y/n\n");
		stringBuffer.append("\n");
		stringBuffer.append("nickNameToUse=`hostname`\n");
		stringBuffer.append("#the nick name to set for this agent\n");
		stringBuffer.append("\n");
		// The anchored pattern matches only a whole group name at line start. The group is created
		// before the user because useradd -g needs an existing group.
		stringBuffer.append("count=`grep \"^$eGgroup:\" /etc/group | wc -l`\n");
		stringBuffer.append("if [ $count -eq 0 ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append("\tif [ ! -f /usr/sbin/groupadd ]\n");
		stringBuffer.append("\tthen\n");
		stringBuffer.append(
				"\techo \"/usr/sbin/groupadd does not exist. User creation will fail! Exiting from installation.\"\n");
		stringBuffer.append("\texit 0\n");
		stringBuffer.append("\tfi\n");
		stringBuffer.append("\t/usr/sbin/groupadd $eGgroup\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("\n");
		stringBuffer.append("count=`grep \"^$eGuser:\" /etc/passwd | wc -l`\n");
		stringBuffer.append("if [ $count -eq 0 ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append("\tif [ ! -f /usr/sbin/useradd ]\n");
		stringBuffer.append("\tthen\n");
		stringBuffer.append(
				"\techo \"/usr/sbin/useradd does not exist. User creation will fail! Exiting from installation.\"\n");
		stringBuffer.append("\texit 0\n");
		stringBuffer.append("\tfi\n");
		// serviceaccount is set to no above and never changed in this script, so only the plain
		// useradd branch runs.
		stringBuffer.append("\tif [ \"$serviceaccount\" = \"yes\" ]\n");
		stringBuffer.append("\tthen\n");
		stringBuffer.append("\t\t/usr/sbin/useradd -r -G $eGgroup -g $eGgroup -d $eGInstallDir/zenrero $eGuser \n");
		stringBuffer.append("\telse\n");
		stringBuffer.append("\t\t/usr/sbin/useradd -G $eGgroup -g $eGgroup -d $eGInstallDir/zenrero $eGuser \n");
		stringBuffer.append("\tfi\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("\n");
		stringBuffer.append("#run iAgent first\n");
		stringBuffer
		.append("if [ ! -f \"iAgent_linux_x64\" ] | [ ! -f \"iAgent_linux\" ]; then\n");
		stringBuffer.append("\tif [ -f \"iAgent_linux_x64.sh\" ]; then\n");
		stringBuffer.append("\t\tcp -f iAgent_linux_x64.sh iAgent_linux_x64\n");
		stringBuffer.append("\t\tchmod 755 iAgent_linux_x64\n");
		stringBuffer.append("\telse \n");
		stringBuffer.append("\t\tif [ -f \"iAgent_linux.sh\" ]; then\n");
		stringBuffer.append("\t\t\tcp -f iAgent_linux.sh iAgent_linux\n");
		stringBuffer.append("\t\t\tchmod 755 iAgent_linux\n");
		stringBuffer.append("\t\tfi\n");
		stringBuffer.append("\tfi\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("\n");
		// The per-user ini file is copied into the config directory before the installer runs, and
		// only when it exists.
		stringBuffer.append("if [ -f " + shellQuote("eg_uaid_" + user + ".ini") + " ]; then\n");
		stringBuffer.append("\tmkdir -p $eGInstallDir/zenrero/agent/config && cp " + shellQuote("eg_uaid_" + user + ".ini")
				+ " $eGInstallDir/zenrero/agent/config/eg_uaid.ini\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("\n");
		// The x64 installer is preferred; the plain one is used only when no x64 binary is
		// present.
		stringBuffer.append("if [ -f \"iAgent_linux_x64\" ]; \n");
		stringBuffer.append("\tthen\n");
		stringBuffer.append("\t\tchmod +x iAgent_linux_x64\n");
		stringBuffer.append("\t\t`pwd`/iAgent_linux_x64 $eGuser $eGgroup $eGInstallDir $autoRestart $serviceaccount >/dev/null \n");
		stringBuffer.append("\telse\n");
		stringBuffer.append("\t\tchmod +x iAgent_linux\n");
		stringBuffer.append("\t\t`pwd`/iAgent_linux $eGuser $eGgroup $eGInstallDir $autoRestart $serviceaccount >/dev/null \n");
		stringBuffer.append("fi\n");
		stringBuffer.append("\n");
		stringBuffer.append("monitorColdfusion=n\n");
		stringBuffer.append("#monitor coldfusion servers?\n");
		stringBuffer.append("monitorSybase=n\n");
		stringBuffer.append("#monitor sybase servers?\n");
		stringBuffer.append(
				"# silent install for coldfusion and sybase is not handled here - pls manually configure these servers\n");
		stringBuffer.append("\n");
		stringBuffer.append("#run setup_agent next\n");
		stringBuffer.append("chmod +x $eGInstallDir/zenrero/bin/setup_agent\n");
		// The argument order must match setup_agent's positional order exactly; adding or removing
		// one value shifts all that follow.
		stringBuffer.append(
				"su - $eGuser -c \"$eGInstallDir/zenrero/bin/setup_agent $licenseAcceptance $eGManager $eGManagerPort $useProxy $proxyHost $proxtPort $setAuthentication $proxyUsername $proxyPassword $useSSL $trustedCertificates $setNickName $monitorColdfusion $monitorSybase $eGuser $eGgroup $nickNameToUse\" > /dev/null\n");
		stringBuffer.append("\n");
		stringBuffer.append("CLASSPATH=.:$eGInstallDir/zenrero/lib/eg_agent.jar:$CLASSPATH\n");
		stringBuffer.append("export CLASSPATH\n");
		stringBuffer.append(
				"isJRE16=`$eGInstallDir/zenrero/jre/bin/java -version 2>&1 | grep \"1.6\" | wc -l`\n");
		stringBuffer.append(
				"isJRE17=`$eGInstallDir/zenrero/jre/bin/java -version 2>&1 | grep \"1.7\" | wc -l`\n");
		stringBuffer.append("export isJRE16\n");
		stringBuffer.append("export isJRE17\n");
		stringBuffer.append("\n");
		stringBuffer.append("javaCmd=\"java \"\n");
		// Both version checks set the same extra JVM options; either match is enough.
		stringBuffer.append("if [ \"$isJRE16\" -ge \"1\" ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append(
				"        javaCmd=\"java -XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null \"\n");
		stringBuffer.append("fi\n");
		stringBuffer.append("if [ \"$isJRE17\" -ge \"1\" ]\n");
		stringBuffer.append("then\n");
		stringBuffer.append(
				"        javaCmd=\"java -XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null \"\n");
		stringBuffer.append(" fi\n");
		stringBuffer.append("\n");
		stringBuffer.append(
				"$eGInstallDir/zenrero/jre/bin/$javaCmd EgConfigureAgent -setAgentType $AgentType -setXmx $Xmx -isMgrDefaultAgent $MgrDefaultAgent -isCliEmu $CliEmu > /dev/null\n");
		stringBuffer.append("\n");
		stringBuffer.append("#now start the agent\n");
		// The agent is started through su so it runs as the agent user, not as root.
		stringBuffer.append("su - $eGuser -c $eGInstallDir/zenrero/bin/start_agent\n");
		stringBuffer.append("echo \"eG Agent installation and start-up completed.\"\n");
		stringBuffer.append("\n");
		stringBuffer.append("\n");
		stringBuffer.append("\n");
		stringBuffer.append("\n");

		return stringBuffer.toString();
	}

	/**
	 * Wraps the value in single quotes so the shell takes it literally; each embedded quote
	 * becomes '\'' (close, escaped quote, reopen), e.g. O'Neil gives 'O'\''Neil'. A null value
	 * becomes the quoted text null.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	// Builds the text of a Windows batch script that checks for administrator rights, checks for existing
	// manager and agent installs, writes a silent install response file, runs the agent installer, then
	// configures and starts the agent.
	private String getSSLWndwsSlntScrptContent(String getEgInstnceName, String rootKey, String port, String exeVersion) {

		StringBuilder slntScrptContentSB = new StringBuilder();
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("@echo off\n");
		slntScrptContentSB.append("SETLOCAL\n");
		slntScrptContentSB.append("cls\n");
		slntScrptContentSB.append("echo.\n");
		slntScrptContentSB.append("echo.\n");
		slntScrptContentSB.append("echo.\n");
		slntScrptContentSB.append("\n");
		// net session exits with a nonzero errorlevel when the console is not elevated, so this is
		// used as the administrator check before anything is changed.
		slntScrptContentSB.append("net session >nul 2>nul\n");
		slntScrptContentSB.append("\n");

		slntScrptContentSB.append("if %ERRORLEVEL% GTR 0 (\n");
		slntScrptContentSB.append("	echo \" Could you please run the script as administrator (Run as Adminisitrator).  \"\n");
		slntScrptContentSB.append("	goto end\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append("\n");
		// The /d switch also changes drive, so the installer executables, the eg_uaid and
		// proxyDtls files and eGAgent.iss are all resolved against the folder holding this script.
		slntScrptContentSB.append("cd /d %~dp0\n");
		slntScrptContentSB.append("\n");
		// The uninstall key is looked up first under Wow6432Node and then in the native view; a
		// hit in either view means this product is present and the script stops.
		slntScrptContentSB.append("SET PRODUCTKEY=HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\n");
		slntScrptContentSB.append("REG QUERY %PRODUCTKEY%\\{12ECDC9D-2DEE-4550-BEF0-C5FAAA070D7A} >nul 2>nul\n");
		slntScrptContentSB.append("IF NOT %ERRORLEVEL% EQU 0 (\n");
		slntScrptContentSB.append("	SET PRODUCTKEY=HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\n");
		slntScrptContentSB.append("	REG QUERY %PRODUCTKEY%\\{12ECDC9D-2DEE-4550-BEF0-C5FAAA070D7A} >nul 2>nul\n");
		slntScrptContentSB.append("	IF NOT %ERRORLEVEL% EQU 0 (\n");
		slntScrptContentSB.append("		goto CheckAgent\n");
		slntScrptContentSB.append("	) ELSE (\n");
		slntScrptContentSB.append("		echo *********************************************************************************\n");
		slntScrptContentSB.append("		echo This eG Agent should not be installed on the eG manager system. Exiting...\n");
		slntScrptContentSB.append("		echo *********************************************************************************\n");
		slntScrptContentSB.append("		goto end\n");
		slntScrptContentSB.append("	)\n");
		slntScrptContentSB.append(") ELSE (\n");
		slntScrptContentSB.append("	echo *********************************************************************************\n");
		slntScrptContentSB.append("	echo This eG Agent should not be installed on the eG manager system. Exiting...\n");
		slntScrptContentSB.append("	echo *********************************************************************************\n");
		slntScrptContentSB.append("	goto end\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append("\n");
		// Same two-view lookup, this time for the agent's own product code, which also appears in
		// the response file below; an existing agent ends the script instead of reinstalling.
		slntScrptContentSB.append(":CheckAgent\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("SET PRODUCTKEY=HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\n");
		slntScrptContentSB.append("REG QUERY %PRODUCTKEY%\\{EC0B5E31-F42B-4B4E-B764-45FEA005C954} >nul 2>nul\n");
		slntScrptContentSB.append("IF NOT %ERRORLEVEL% EQU 0 (\n");
		slntScrptContentSB.append("	SET PRODUCTKEY=HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\n");
		slntScrptContentSB.append("	REG QUERY %PRODUCTKEY%\\{EC0B5E31-F42B-4B4E-B764-45FEA005C954} >nul 2>nul\n");
		slntScrptContentSB.append("	IF NOT %ERRORLEVEL% EQU 0 (\n");
		slntScrptContentSB.append("		goto install\n");
		slntScrptContentSB.append("	) ELSE (\n");
		slntScrptContentSB.append("		echo ******************************************************************\n");
		slntScrptContentSB.append("		echo The eG Agent is already installed. Exiting...\n");
		slntScrptContentSB.append("		echo ******************************************************************\n");
		slntScrptContentSB.append("		goto end\n");
		slntScrptContentSB.append("	)\n");
		slntScrptContentSB.append(") ELSE (\n");
		slntScrptContentSB.append("	echo ******************************************************************\n");
		slntScrptContentSB.append("	echo The eG Agent is already installed. Exiting...\n");
		slntScrptContentSB.append("	echo ******************************************************************\n");
		slntScrptContentSB.append("	goto end\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append(":Install\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("@set Dir=\n");
		slntScrptContentSB.append("\n");
		// This lists local fixed disks (drivetype 3) and skips the header line; splitting on '='
		// and ':' leaves only the drive letter. The first non-empty letter wins, so "C:" gives
		// Dir=C:, and GOTO leaves the loop at once.
		slntScrptContentSB.append("for /f \"skip=1 delims==:\" %%x in ('wmic logicaldisk where drivetype^=3 get caption') do (\n");
		slntScrptContentSB.append("	if %%x NEQ \"\" (\n");
		slntScrptContentSB.append("		SET Dir=%%x:\n");
		slntScrptContentSB.append("		GOTO BREAK\n");
		slntScrptContentSB.append("	)\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append(":BREAK\n");
		slntScrptContentSB.append("\n");
		// No newline is added here because the next append supplies it. Given C, Dir becomes
		// "C:\Program Files".
		slntScrptContentSB.append("set Dir=%Dir%\\Program Files");
		slntScrptContentSB.append("\n");
		// "Where .:pattern" searches only the current folder, and the caret keeps the redirect
		// inside the FOR command string. A found file is renamed and copied into the agent config
		// only when no eg_uaid.ini is already there, so an existing one is kept.
		slntScrptContentSB.append("@For /F \"Delims=\" %%A In ('Where .:eg_uaid_*.ini 2^>Nul') Do (\n");
		slntScrptContentSB.append("	IF EXIST %%A (\n");
		slntScrptContentSB.append("		rename %%A \"eg_uaid.ini\"\n");
		slntScrptContentSB.append("		IF EXIST \"eg_uaid.ini\" (\n");
		slntScrptContentSB.append("			IF NOT EXIST \"%Dir%\\eGurkha\\agent\\config\\eg_uaid.ini\" (\n");
		slntScrptContentSB.append("				xcopy \"eg_uaid.ini\" \"%Dir%\\eGurkha\\agent\\config\\\" /Y >NUL\n");
		slntScrptContentSB.append("			)\n");
		slntScrptContentSB.append("		)\n");
		slntScrptContentSB.append("	)\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append("\n");
		// The carets are consumed by cmd, so the .iss file receives plain brackets, '=', '-' and
		// '.' characters. Every line uses >>, which appends to the file.
		slntScrptContentSB.append("echo ^[InstallShield Silent^] >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Version^=v7^.00 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo File^=Response File >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[File Transfer^] >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo OverwrittenReadOnly^=NoToAll >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-DlgOrder^] >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Dlg0^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdWelcome^-0 >>eGAgent^.iss\n");
		// Count must equal the number of DlgN entries, Dlg0 through Dlg9 here.
		slntScrptContentSB.append("echo Count^=10 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Dlg1^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdLicense^-0 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Dlg2^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdAskDestPath^-0 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Dlg3^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-0 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Dlg4^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-1 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Dlg5^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdShowDlgEdit2^-0 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Dlg6^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-2 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Dlg7^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdStartCopy^-0 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Dlg8^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-3 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Dlg9^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdFinish-^0 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdWelcome^-0^] >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Result^=1 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdLicense^-0^] >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Result^=1 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdAskDestPath^-0^] >>eGAgent^.iss\n");
		// The destination is the Program Files path chosen above, written with a trailing
		// backslash.
		slntScrptContentSB.append("echo szDir^=%Dir%\\ >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Result^=1 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-0^] >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Result^=1 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-1^] >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Result^=0 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdShowDlgEdit2^-0^] >>eGAgent^.iss\n");
		// rootKey and port are inserted as they are into an echo command line. They must not hold
		// cmd metacharacters such as & | < > or ^, or cmd acts on them instead of writing them to
		// the file.
		slntScrptContentSB.append("echo szEdit1^="+rootKey+" >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo szEdit2^="+port+" >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Result^=1 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-2^] >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Result^=0 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdStartCopy^-0^] >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Result^=1 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[Application^] >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Name^=eG Agent >>eGAgent^.iss\n");
		// exeVersion is inserted the same way and falls under the same rule.
		slntScrptContentSB.append("echo Version^="+exeVersion+" >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Company^=Example Software, Inc^. >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Lang^=0009 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-3^] >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Result^=0 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdFinish^-0^] >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo Result^=1 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo bOpt1^=0 >>eGAgent^.iss\n");
		slntScrptContentSB.append("echo bOpt2^=0 >>eGAgent^.iss\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("cls\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("echo.\n");
		slntScrptContentSB.append("echo.\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("echo The eG Agent is being installed...\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("echo.\n");
		slntScrptContentSB.append("echo.\n");
		slntScrptContentSB.append("echo ***********************************************************\n");
		slntScrptContentSB.append("echo  This process will take few minutes to complete.\n");
		slntScrptContentSB.append("echo  PLEASE DO NOT INTERRUPT THIS PROCESS.\n");
		slntScrptContentSB.append("echo ***********************************************************\n");
		slntScrptContentSB.append("echo.\n");
		slntScrptContentSB.append("\n");
		// Each installer variant found beside the script is run silently (-s) with this response
		// file (/f1). If several are present, each one runs in turn.
		slntScrptContentSB.append("if exist eGAgent_win2022_x64.exe (\n");
		slntScrptContentSB.append(".\\eGAgent_win2022_x64.exe  -s /f1.\\eGAgent.iss\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append("if exist eGAgent_win2019_x64.exe (\n");
		slntScrptContentSB.append(".\\eGAgent_win2019_x64.exe  -s /f1.\\eGAgent.iss\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append("if exist eGAgent_win2016_x64.exe (\n");
		slntScrptContentSB.append(".\\eGAgent_win2016_x64.exe  -s /f1.\\eGAgent.iss\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append("if exist eGAgent_win2012.exe (\n");
		slntScrptContentSB.append(".\\eGAgent_win2012.exe  -s /f1.\\eGAgent.iss\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append("if exist eGAgent_win2012_x64.exe (\n");
		slntScrptContentSB.append(".\\eGAgent_win2012_x64.exe  -s /f1.\\eGAgent.iss\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append("if exist eGAgent_win2008.exe (\n");
		slntScrptContentSB.append(".\\eGAgent_win2008.exe  -s /f1.\\eGAgent.iss\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append("if exist eGAgent_win2008_x64.exe (\n");
		slntScrptContentSB.append(".\\eGAgent_win2008_x64.exe  -s /f1.\\eGAgent.iss\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append("\n");
		// Success is judged only by whether eg_agent.jar exists after the installer runs. On
		// failure, any partial zenreRo folder is removed.
		slntScrptContentSB.append("if exist \"%Dir%\\eGurkha\\lib\\eg_agent.jar\" (\n");
		slntScrptContentSB.append("\n");
		// The service is stopped before EgConfigureAgent runs, and it is started again afterwards.
		slntScrptContentSB.append("	@net stop zenreroAgent\n");
		slntScrptContentSB.append("	\n");
		slntScrptContentSB.append("	set ZENRERO_INSTALL_DIR=%Dir%\\eGurkha\n");
		// The classpath points at the installed jar so the bundled JRE can load EgConfigureAgent.
		slntScrptContentSB.append("	set classpath=%Dir%\\eGurkha\\lib\\eg_agent.jar\n");
		slntScrptContentSB.append("\n");
		// For each proxyDtls_*.txt file in the script folder, every whole line ("tokens=*
		// delims=") is passed as -setProxyDetails in its own EgConfigureAgent call.
		slntScrptContentSB.append("	@For /F \"Delims=\" %%B In ('Where .:proxyDtls_*.txt 2^>Nul') Do (\n");
		slntScrptContentSB.append("		IF EXIST %%B (\n");
		slntScrptContentSB.append("			FOR /F \"tokens=* delims=\" %%x in (%%B) DO (\n");
		slntScrptContentSB.append("				\"%Dir%\\eGurkha\\JRE\\bin\\java\" EgConfigureAgent -setAgentType -1 -setXmx -1 -isMgrDefaultAgent No -isCliEmu No -setProxyDetails %%x\n");
		slntScrptContentSB.append("			)\n");
		slntScrptContentSB.append("		) ELSE (\n");
		slntScrptContentSB.append("			\"%Dir%\\eGurkha\\JRE\\bin\\java\" EgConfigureAgent -setAgentType -1 -setXmx -1 -isMgrDefaultAgent No -isCliEmu No\n");
		slntScrptContentSB.append("		)\n");
		slntScrptContentSB.append("	)\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("		@net start zenreRoAgent\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("	echo ******************************************************************\n");
		slntScrptContentSB.append("	echo The eG Agent has been installed successfully!!! \n");
		slntScrptContentSB.append("	echo ******************************************************************\n");
		slntScrptContentSB.append("	echo.\n");
		slntScrptContentSB.append("	goto end\n");
		slntScrptContentSB.append(") else (\n");
		slntScrptContentSB.append("	if exist \"%Dir%\\eGurkha\" (\n");
		slntScrptContentSB.append("		rmdir /S /Q \"%Dir%\\eGurkha\"\n");
		slntScrptContentSB.append("	)\n");
		slntScrptContentSB.append("	echo ******************************************************************\n");
		slntScrptContentSB.append("	echo The eG Agent installation has failed...\n");
		slntScrptContentSB.append("	echo Please contact support@vendor.example for further assistance\n");
		slntScrptContentSB.append("	echo ******************************************************************\n");
		slntScrptContentSB.append("	echo.\n");
		slntScrptContentSB.append("	goto end\n");
		slntScrptContentSB.append(")\n");
		slntScrptContentSB.append(":End\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("\n");
		// This discards Dir, PRODUCTKEY, ZENRERO_INSTALL_DIR and classpath, so they do not outlive
		// the script.
		slntScrptContentSB.append("ENDLOCAL\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("\n");
		slntScrptContentSB.append("\n");
		return slntScrptContentSB.toString();
	}

	/**
	 * Returns the text of a cmd script. szEdit1Value, szEdit2Value and agentVersion go into echo
	 * lines verbatim, so they must not hold cmd metacharacters such as & | < > % or line breaks.
	 */
	private String getNonSSLWndwsSlntScrptContent(String remoteAgentInstlrFile, String szEdit1Value,
			String szEdit2Value, String agentVersion) {
		final String nextLine = "\n";
		StringBuilder str = new StringBuilder();
		str.append(nextLine);
		str.append("@echo off" + nextLine);
		str.append("SETLOCAL" + nextLine);
		str.append("cls" + nextLine);
		str.append("echo." + nextLine);
		str.append("echo." + nextLine);
		str.append("echo." + nextLine);

		// code to check administration permission
		str.append(nextLine);
		// "net session" sets ERRORLEVEL above 0 when the shell is not elevated, so the script
		// stops before touching the registry or Program Files.
		str.append("net session >nul 2>nul" + nextLine);
		str.append(nextLine);
		str.append("if %ERRORLEVEL% GTR 0 (" + nextLine);
		str.append("	echo \" Could you please run the script as administrator (Run as Adminisitrator).  \""
				+ nextLine);
		str.append("	goto end" + nextLine);
		str.append(")" + nextLine);
		str.append(nextLine);

		// Switches drive and folder to the script's own location, so the relative names used below
		// (installer exe, eg_uaid_*.ini, proxyDtls_*.txt, eGAgent.iss) resolve next to the script.
		str.append("cd /d %~dp0" + nextLine);

		// check whether they are installing the agent in manager system or not

		str.append(nextLine);
		// The 32-bit view under Wow6432Node is queried first and the native view second. If this
		// first uninstall key is found in either view, the script exits with the manager message.
		str.append(
				"SET PRODUCTKEY=HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall"
						+ nextLine);
		str.append("REG QUERY %PRODUCTKEY%\\{12ECDC9D-2DEE-4550-BEF0-C5FAAA070D7A} >nul 2>nul" + nextLine);
		str.append("IF NOT %ERRORLEVEL% EQU 0 (" + nextLine);
		str.append("	SET PRODUCTKEY=HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall"
				+ nextLine);
		str.append("	REG QUERY %PRODUCTKEY%\\{12ECDC9D-2DEE-4550-BEF0-C5FAAA070D7A} >nul 2>nul" + nextLine);
		str.append("	IF NOT %ERRORLEVEL% EQU 0 (" + nextLine);
		str.append("		goto CheckAgent" + nextLine);
		str.append("	) ELSE (" + nextLine);
		str.append(
				"		echo *********************************************************************************"
						+ nextLine);
		str.append(
				"		echo This eG Agent should not be installed on the eG manager system. Exiting..." + nextLine);
		str.append(
				"		echo *********************************************************************************"
						+ nextLine);
		str.append("		goto end" + nextLine);
		str.append("	)" + nextLine);
		str.append(") ELSE (" + nextLine);
		str.append("	echo *********************************************************************************"
				+ nextLine);
		str.append("	echo This eG Agent should not be installed on the eG manager system. Exiting..." + nextLine);
		str.append("	echo *********************************************************************************" + nextLine);
		str.append("	goto end" + nextLine);
		str.append(")" + nextLine);
		str.append(nextLine);

		// code to check agent installation
		str.append(":CheckAgent" + nextLine);
		str.append(nextLine);
		// Same two-view lookup for the agent's own uninstall key. The agent is installed only when
		// neither view has it.
		str.append(
				"SET PRODUCTKEY=HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall"
						+ nextLine);
		str.append("REG QUERY %PRODUCTKEY%\\{EC0B5E31-F42B-4B4E-B764-45FEA005C954} >nul 2>nul" + nextLine);
		str.append("IF NOT %ERRORLEVEL% EQU 0 (" + nextLine);
		str.append("	SET PRODUCTKEY=HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall"
				+ nextLine);
		str.append("	REG QUERY %PRODUCTKEY%\\{EC0B5E31-F42B-4B4E-B764-45FEA005C954} >nul 2>nul" + nextLine);
		str.append("	IF NOT %ERRORLEVEL% EQU 0 (" + nextLine);
		str.append("		goto install" + nextLine);
		str.append("	) ELSE (" + nextLine);
		str.append("		echo ******************************************************************" + nextLine);
		str.append("		echo The eG Agent is already installed. Exiting..." + nextLine);
		str.append("		echo ******************************************************************" + nextLine);
		str.append("		goto end" + nextLine);
		str.append("	)" + nextLine);
		str.append(") ELSE (" + nextLine);
		str.append("	echo ******************************************************************" + nextLine);
		str.append("	echo The eG Agent is already installed. Exiting..." + nextLine);
		str.append("	echo ******************************************************************" + nextLine);
		str.append("	goto end" + nextLine);
		str.append(")" + nextLine);
		str.append(nextLine);

		// code to install the agent
		str.append(":Install" + nextLine);
		str.append("" + nextLine);
		str.append("@set Dir=" + nextLine);
		str.append(nextLine);
		// skip=1 drops the wmic header line. The "=" and ":" delimiters turn "C:" into "C", and
		// the colon is added back below. Only the first local fixed disk (drivetype 3) is used.
		str.append("for /f \"skip=1 delims==:\" %%x in ('wmic logicaldisk where drivetype^=3 get caption') do ("
				+ nextLine);
		str.append("	if %%x NEQ \"\" (" + nextLine);
		str.append("		SET Dir=%%x:" + nextLine);
		str.append("		GOTO BREAK" + nextLine);
		str.append("	)" + nextLine);
		str.append(")" + nextLine);
		str.append(":BREAK" + nextLine);
		str.append(nextLine);
		// For example, Dir becomes "C:\Program Files". If no fixed disk was listed, Dir stays
		// empty and the path becomes "\Program Files".
		str.append("set Dir=%Dir%\\Program Files");
		str.append(nextLine);

		// Placing the eg_uaid file...
		str.append("@For /F \"Delims=\" %%A In ('Where .:eg_uaid_*.ini 2^>Nul') Do (" + nextLine);
		str.append("	IF EXIST %%A (" + nextLine);
		str.append("		rename %%A \"eg_uaid.ini\"" + nextLine);
		str.append("		IF EXIST \"eg_uaid.ini\" (" + nextLine);
		str.append("			IF NOT EXIST \"%Dir%\\eGurkha\\agent\\config\\eg_uaid.ini\" ("
				+ nextLine);
		str.append("				xcopy \"eg_uaid.ini\" \"%Dir%\\eGurkha\\agent\\config\\\" /Y >NUL"
				+ nextLine);
		str.append("			)" + nextLine);
		str.append("		)" + nextLine);
		str.append("	)" + nextLine);
		str.append(")" + nextLine);
		str.append(nextLine);

		// Creating the silent installer .iss file
		str.append("echo ^[InstallShield Silent^] >>eGAgent^.iss" + nextLine);
		str.append("echo Version^=v7^.00 >>eGAgent^.iss" + nextLine);
		str.append("echo File^=Response File >>eGAgent^.iss" + nextLine);
		str.append("echo ^[File Transfer^] >>eGAgent^.iss" + nextLine);
		str.append("echo OverwrittenReadOnly^=NoToAll >>eGAgent^.iss" + nextLine);
		str.append(
				"echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-DlgOrder^] >>eGAgent^.iss" + nextLine);
		str.append(
				"echo Dlg0^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdWelcome^-0 >>eGAgent^.iss" + nextLine);
		// Count must equal the number of DlgN entries, Dlg0 through Dlg8, which makes 9. Each
		// listed dialog needs its own [..] section with a Result below.
		str.append("echo Count^=9 >>eGAgent^.iss" + nextLine);
		str.append(
				"echo Dlg1^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdLicense^-0 >>eGAgent^.iss"
						+ nextLine);
		str.append(
				"echo Dlg2^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdAskDestPath^-0 >>eGAgent^.iss"
						+ nextLine);
		str.append(
				"echo Dlg3^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-0 >>eGAgent^.iss"
						+ nextLine);
		str.append(
				"echo Dlg4^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdShowDlgEdit2^-0 >>eGAgent^.iss"
						+ nextLine);
		str.append(
				"echo Dlg5^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-1 >>eGAgent^.iss"
						+ nextLine);
		str.append(
				"echo Dlg6^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdStartCopy^-0 >>eGAgent^.iss"
						+ nextLine);
		str.append(
				"echo Dlg7^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-2 >>eGAgent^.iss"
						+ nextLine);
		str.append("echo Dlg8^={EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdFinish^-0 >>eGAgent^.iss"
				+ nextLine);
		str.append(
				"echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdWelcome^-0^] >>eGAgent^.iss"
						+ nextLine);
		str.append("echo Result^=1 >>eGAgent^.iss" + nextLine);
		str.append(
				"echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdLicense^-0^] >>eGAgent^.iss"
						+ nextLine);
		str.append("echo Result^=1 >>eGAgent^.iss" + nextLine);
		str.append(
				"echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdAskDestPath^-0^] >>eGAgent^.iss"
						+ nextLine);
		// The destination is the Dir found above, for example "C:\Program Files\".
		str.append("echo szDir^=%Dir%\\ >>eGAgent^.iss" + nextLine);
		str.append("echo Result^=1 >>eGAgent^.iss" + nextLine);
		str.append(
				"echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-0^] >>eGAgent^.iss"
						+ nextLine);
		str.append("echo Result^=0 >>eGAgent^.iss" + nextLine);
		str.append(
				"echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdShowDlgEdit2^-0^] >>eGAgent^.iss"
						+ nextLine);
		// These two values fill the two edit fields of the SdShowDlgEdit2 dialog.
		str.append("echo szEdit1^=" + szEdit1Value + " >>eGAgent^.iss" + nextLine);
		str.append("echo szEdit2^=" + szEdit2Value + " >>eGAgent^.iss" + nextLine);
		str.append("echo Result^=1 >>eGAgent^.iss" + nextLine);
		str.append(
				"echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-1^] >>eGAgent^.iss"
						+ nextLine);
		str.append("echo Result^=0 >>eGAgent^.iss" + nextLine);
		str.append(
				"echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdStartCopy^-0^] >>eGAgent^.iss"
						+ nextLine);
		str.append("echo Result^=1 >>eGAgent^.iss" + nextLine);
		str.append("echo ^[Application^] >>eGAgent^.iss" + nextLine);
		str.append("echo Name^=eG Agent >>eGAgent^.iss" + nextLine);
		str.append("echo Version^=" + agentVersion + " >>eGAgent^.iss" + nextLine);
		str.append("echo Company^=Sample Vendor, Inc^. >>eGAgent^.iss" + nextLine);
		str.append("echo Lang^=0009 >>eGAgent^.iss" + nextLine);
		str.append(
				"echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-AskYesNo^-2^] >>eGAgent^.iss"
						+ nextLine);
		str.append("echo Result^=0 >>eGAgent^.iss" + nextLine);
		str.append(
				"echo ^[{EC0B5E31^-F42B^-4B4E^-B764^-45FEA005C954}^-SdFinish^-0^] >>eGAgent^.iss"
						+ nextLine);
		str.append("echo Result^=1 >>eGAgent^.iss" + nextLine);
		str.append("echo bOpt1^=0 >>eGAgent^.iss" + nextLine);
		str.append("echo bOpt2^=0 >>eGAgent^.iss" + nextLine);
		str.append(nextLine);
		str.append("cls" + nextLine);
		str.append(nextLine);
		str.append("echo." + nextLine);
		str.append("echo." + nextLine);
		str.append(nextLine);
		str.append("echo The eG Agent is being installed..." + nextLine);
		str.append(nextLine);
		str.append("echo." + nextLine);
		str.append("echo." + nextLine);
		str.append("echo ***********************************************************" + nextLine);
		str.append("echo  This process will take few minutes to complete." + nextLine);
		str.append("echo  PLEASE DO NOT INTERRUPT THIS PROCESS." + nextLine);
		str.append("echo ***********************************************************" + nextLine);
		str.append("echo." + nextLine);
		str.append(nextLine);
		// Each installer present is run with -s (silent) and /f1 pointing at the response file. If
		// several are present, all run in this order.
		str.append("if exist eGAgent_win2022_x64.exe (" + nextLine);
		str.append(".\\eGAgent_win2022_x64.exe  -s /f1.\\eGAgent.iss" + nextLine);
		str.append(")" + nextLine);
		str.append("if exist eGAgent_win2019_x64.exe (" + nextLine);
		str.append(".\\eGAgent_win2019_x64.exe  -s /f1.\\eGAgent.iss" + nextLine);
		str.append(")" + nextLine);
		str.append("if exist eGAgent_win2016_x64.exe (" + nextLine);
		str.append(".\\eGAgent_win2016_x64.exe  -s /f1.\\eGAgent.iss" + nextLine);
		str.append(")" + nextLine);
		str.append("if exist eGAgent_win2012.exe (" + nextLine);
		str.append(".\\eGAgent_win2012.exe  -s /f1.\\eGAgent.iss" + nextLine);
		str.append(")" + nextLine);
		str.append("if exist eGAgent_win2012_x64.exe (" + nextLine);
		str.append(".\\eGAgent_win2012_x64.exe  -s /f1.\\eGAgent.iss" + nextLine);
		str.append(")" + nextLine);
		str.append("if exist eGAgent_win2008.exe (" + nextLine);
		str.append(".\\eGAgent_win2008.exe  -s /f1.\\eGAgent.iss" + nextLine);
		str.append(")" + nextLine);
		str.append("if exist eGAgent_win2008_x64.exe (" + nextLine);
		str.append(".\\eGAgent_win2008_x64.exe  -s /f1.\\eGAgent.iss" + nextLine);
		str.append(")" + nextLine);
		str.append(nextLine);

		// CODE TO CHECK WHETHER AGENT IS INSTALLED OR NOT
		str.append("if exist \"%Dir%\\eGurkha\\lib\\eg_agent.jar\" (" + nextLine);
		str.append(nextLine);
		// The service is stopped before EgConfigureAgent runs and started again afterwards.
		str.append("	@net stop zenreroAgent" + nextLine);
		str.append("	" + nextLine);
		str.append("	set ZENRERO_INSTALL_DIR=%Dir%\\eGurkha" + nextLine);
		str.append("	set classpath=%Dir%\\eGurkha\\lib\\eg_agent.jar" + nextLine);
		 //Setting the proxy details, if available...
		str.append(nextLine);
		// Each line of each proxyDtls_*.txt file is passed to EgConfigureAgent as the
		// -setProxyDetails argument, one call per line.
		str.append("	@For /F \"Delims=\" %%B In ('Where .:proxyDtls_*.txt 2^>Nul') Do (" + nextLine);
		str.append("		IF EXIST %%B (" + nextLine);
		str.append("			FOR /F \"tokens=* delims=\" %%x in (%%B) DO (" + nextLine);
		str.append("				\"%Dir%\\eGurkha\\JRE\\bin\\java\" EgConfigureAgent -setAgentType -1 -setXmx -1 -isMgrDefaultAgent No -isCliEmu No -setProxyDetails %%x"
				+ nextLine);
		str.append("			)" + nextLine);
		str.append("		) ELSE (" + nextLine);
		str.append(
				"			\"%Dir%\\eGurkha\\JRE\\bin\\java\" EgConfigureAgent -setAgentType -1 -setXmx -1 -isMgrDefaultAgent No -isCliEmu No"
						+ nextLine);
		str.append("		)" + nextLine);
		str.append("	)" + nextLine);

		str.append(nextLine);
		str.append("	@net start zenreRoAgent" + nextLine);
		str.append(nextLine);
		str.append("	echo ******************************************************************" + nextLine);
		str.append("	echo The eG Agent has been installed successfully!!! " + nextLine);
		str.append("	echo ******************************************************************" + nextLine);
		str.append("	echo." + nextLine);
		str.append("	goto end" + nextLine);
		str.append(") else (" + nextLine);
		// On failure, any partly created zenreRo folder is removed so the agent check does not
		// find leftovers.
		str.append("	if exist \"%Dir%\\eGurkha\" (" + nextLine);
		str.append("		rmdir /S /Q \"%Dir%\\eGurkha\"" + nextLine);
		str.append("	)" + nextLine);
		str.append("	echo ******************************************************************" + nextLine);
		str.append("	echo The eG Agent installation has failed..." + nextLine);
		str.append("	echo Please contact support@vendor.example" + "for further assistance" + nextLine);
		str.append("	echo ******************************************************************" + nextLine);
		str.append("	echo." + nextLine);
		str.append("	goto end" + nextLine);
		str.append(")" + nextLine);
		str.append(":End" + nextLine);
		str.append(nextLine);
		str.append(nextLine);
		str.append("ENDLOCAL" + nextLine);
		str.append(nextLine);
		str.append(nextLine);
		str.append(nextLine);
		str.append(nextLine);
		return str.toString();
	}

	/**
	 * Returns the textual IP address of host. A literal IP comes back as it is. On any resolution
	 * failure the given host string is returned unchanged, so callers cannot tell a resolved
	 * address from the fallback.
	 */
	private String getIpAddress(String host, boolean defaultLogNeeded, boolean argsLogNeeded,
			boolean finalOutcomeNeeded) {
		if (defaultLogNeeded)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "getIpAddress", "Entered", null);
		if (argsLogNeeded)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "getIpAddress", "Given arguments:- "
					+ "hostName: " + host, null);
		String hostAddress = null;
		try {
			// InetAddress.getByName returns the loopback address for a null or empty host instead
			// of failing.
			InetAddress address = InetAddress.getByName(host);
			hostAddress = address.getHostAddress();
		} catch (Exception e) {
			// fall back to the given host name when it cannot be resolved
			logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", "getIpAddress",
					"Issue in resolving the ip address for the host name " + host, null);
			hostAddress = host;
		}
		if (argsLogNeeded)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "getIpAddress",
					"Given arguments:- ipAddress: " + hostAddress, null);
		if (defaultLogNeeded)
			logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "getIpAddress", "Exited", null);
		return hostAddress;
	}

	private Map resolveDNS(String givenIpOrHostNm, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		
		if (isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "Entered", null);
		
		if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "givenIpOrHostNm: " + givenIpOrHostNm, null);
		
		Map hostDetails = null;

		// A null or blank input returns null without any lookup.
		if (givenIpOrHostNm != null && !"".equals(givenIpOrHostNm.trim())) {

			String givenIpOrHostNmUpperCase = (givenIpOrHostNm != null ? givenIpOrHostNm.trim().toUpperCase() : givenIpOrHostNm);

			try {

				// A host name causes a DNS lookup here, while a literal address does not.
				// Uppercasing does not change how DNS matches names, and the IPv6 patterns accept
				// A-F.
				InetAddress inetAddr = InetAddress.getByName(givenIpOrHostNmUpperCase);

				if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "inetAddr: " + inetAddr, null);

				if (inetAddr != null) {

					String hostAddress = null;
					String hostCanonicalNm = null;
					Boolean isHostAddrValid = null;
					Boolean isHostCanonicalNameValid = null;
					Boolean isGivenIpOrHostNmValid = null;

					if (inetAddr instanceof Inet6Address) {
						if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "instance of Inet6Address", null);
						// The address is rebuilt from its raw bytes, so this object carries no
						// host name from the lookup.
						InetAddress inet6Addr = Inet6Address.getByAddress(inetAddr.getAddress());
						if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "inet6Addr: " + inet6Addr, null);
						hostAddress = inet6Addr.getHostAddress();
						hostCanonicalNm = inet6Addr.getCanonicalHostName();
						inet6Addr.getHostName();
						if (givenIpOrHostNmUpperCase.indexOf(":") > -1 && hostAddress.indexOf(":") > -1) givenIpOrHostNmUpperCase = hostAddress;		// Use the normalised form of a given IPv6 address.
						isHostAddrValid = isValidIPv6Format(hostAddress);
						isHostCanonicalNameValid = isValidIPv6Format(hostCanonicalNm);
						isGivenIpOrHostNmValid = isValidIPv6Format(givenIpOrHostNmUpperCase);
					} else if (inetAddr instanceof Inet4Address) {
						if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "instance of Inet4Address", null);
						hostAddress = inetAddr.getHostAddress();
						hostCanonicalNm = inetAddr.getCanonicalHostName();	// FQDN when the address resolves, else the IP address itself.
						isHostAddrValid = isValidIPv4Format(hostAddress);
						isHostCanonicalNameValid = isValidIPv4Format(hostCanonicalNm);
						isGivenIpOrHostNmValid = isValidIPv4Format(givenIpOrHostNmUpperCase);
					}

					String hostAddressUpperCase = (hostAddress != null ? hostAddress.trim().toUpperCase() : hostAddress);
					String hstCnclNmUpprCase = (hostCanonicalNm != null ? hostCanonicalNm.trim().toUpperCase() : hostCanonicalNm);

					if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "hostAddress: " + hostAddressUpperCase, null);

					if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "hostCanonicalNm: " + hstCnclNmUpprCase, null);

					// The three flags say which strings are in address form. When all three are
					// true or all three are false there is nothing to pair a name with, so the
					// result is null. If the address is neither IPv4 nor IPv6 the flags stay null,
					// unboxing throws, and the catch below also turns that into null.
					if ((isHostAddrValid.booleanValue() && isHostCanonicalNameValid.booleanValue() && isGivenIpOrHostNmValid.booleanValue()) || (!isHostAddrValid.booleanValue() && !isHostCanonicalNameValid.booleanValue() && !isGivenIpOrHostNmValid.booleanValue())) {

						// All three are addresses or none is: no address can be mapped to a host name.
						hostDetails = null;

					} else  {

						// An address was given and its reverse lookup produced a name. The domain
						// comes from the canonical name, and the given address is kept as the IP.
						if (isGivenIpOrHostNmValid.booleanValue() && isHostAddrValid.booleanValue() && !isHostCanonicalNameValid.booleanValue()) {

							hostDetails = new HashMap();
							HashMap hstDtlsMap = (HashMap)extractDmnFrmHstNmFQDN(hstCnclNmUpprCase, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
							hostDetails.put("trgtHstDmnNmWithoutFQDN", hstDtlsMap.get("trgtHstDmnNmWithoutFQDN"));
							hostDetails.put("trgtHstDmnNmWithFQDN", hstDtlsMap.get("trgtHstDmnNmWithFQDN"));
							hostDetails.put("trgtHostName", hstDtlsMap.get("trgtHostName"));
							hostDetails.put("trgtHostIpAddr", givenIpOrHostNmUpperCase);

						} else if (!isGivenIpOrHostNmValid.booleanValue() && isHostAddrValid.booleanValue() && isHostCanonicalNameValid.booleanValue()) {

							hostDetails = new HashMap();
							HashMap hstDtlsMap = (HashMap)extractDmnFrmHstNmFQDN(givenIpOrHostNmUpperCase, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
							hostDetails.put("trgtHstDmnNmWithoutFQDN", hstDtlsMap.get("trgtHstDmnNmWithoutFQDN"));
							hostDetails.put("trgtHstDmnNmWithFQDN", hstDtlsMap.get("trgtHstDmnNmWithFQDN"));
							hostDetails.put("trgtHostName", hstDtlsMap.get("trgtHostName"));
							hostDetails.put("trgtHostIpAddr", hostAddressUpperCase);

						} else if (isGivenIpOrHostNmValid.booleanValue() && !isHostAddrValid.booleanValue() && isHostCanonicalNameValid.booleanValue()) {

							hostDetails = new HashMap();
							HashMap hstDtlsMap = (HashMap)extractDmnFrmHstNmFQDN(hostAddressUpperCase, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
							hostDetails.put("trgtHstDmnNmWithoutFQDN", hstDtlsMap.get("trgtHstDmnNmWithoutFQDN"));
							hostDetails.put("trgtHstDmnNmWithFQDN", hstDtlsMap.get("trgtHstDmnNmWithFQDN"));
							hostDetails.put("trgtHostName", hstDtlsMap.get("trgtHostName"));
							hostDetails.put("trgtHostIpAddr", givenIpOrHostNmUpperCase);

						} else if (!isGivenIpOrHostNmValid.booleanValue() && isHostAddrValid.booleanValue() && !isHostCanonicalNameValid.booleanValue()) {

							hostDetails = new HashMap();
							HashMap hstDtlsMap = (HashMap)extractDmnFrmHstNmFQDN(hstCnclNmUpprCase, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
							hostDetails.put("trgtHstDmnNmWithoutFQDN", hstDtlsMap.get("trgtHstDmnNmWithoutFQDN"));
							hostDetails.put("trgtHstDmnNmWithFQDN", hstDtlsMap.get("trgtHstDmnNmWithFQDN"));
							hostDetails.put("trgtHostName", hstDtlsMap.get("trgtHostName"));
							hostDetails.put("trgtHostIpAddr", hostAddressUpperCase);

						}
					}
				}

			} catch (UnknownHostException uhExcep) {
				// Any failure, including an unknown host, returns null instead of throwing.
				hostDetails = null;
			} catch (Exception excep) {
				hostDetails = null;
			}
		}

		if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "hostDetails: " + hostDetails, null);

		if (isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "Exited", null);

		return hostDetails;
	}

	// Method to validate IPv4 format
	private boolean isValidIPv4Format(String ipAddrToValidate) {
	     boolean isAddrValid = false;
	     if (ipAddrToValidate != null && !"".equals(ipAddrToValidate.trim())) {
		     Matcher matcher = IPv4_PATTERN.matcher(ipAddrToValidate);
		     if (matcher.matches()) isAddrValid = true;
		}
		return isAddrValid;
	}

	// Method to validate IPv6 format
	private boolean isValidIPv6Format(String ipAddrToValidate) {
	     boolean isAddrValid = false;
	     if (ipAddrToValidate != null && !"".equals(ipAddrToValidate.trim())) {
			// This method validates only the standard notation, compressed notation AND not all the IPv6 formats.
			if (IPv6_STD_PATTERN.matcher(ipAddrToValidate).matches() || IPv6_HEX_COMPRESSED_PATTERN.matcher(ipAddrToValidate).matches()) isAddrValid = true;
		}
		return isAddrValid;
	}

	/**
	 * This overload is the same call with all debug logging off.
	 */
	public List getRemoteInstallationDetails(String triggeredUser, String userRole, String targetHost, boolean shwInstalling, boolean shwInstalled, boolean shwAlreadyInstld, boolean shwFailed) {
		return getRemoteInstallationDetails(triggeredUser, userRole, targetHost, shwInstalling, shwInstalled, shwAlreadyInstld, shwFailed, false, false, false);
	}

	public List getRemoteInstallationDetails(String triggeredUser, String userRole, String targetHost, boolean shwInstalling, boolean shwInstalled, boolean shwAlreadyInstld, boolean shwFailed, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		
		// Both of these run before the INI is read, so anything they write is seen by the read
		// below.
		updateIniForHangedInstallations(isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
		
		performArchiveInIniAndLogs(isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
		
		List installationDetails = new ArrayList();
		
		try {
			
			String[] subjects = agntPushInstlDltsIniFile.getVariables("DETAILS");
			String[] historyVariables = agntPushInstlDltsIniFile.getVariables("HISTORY");
			// DETAILS rows come before HISTORY rows in the returned list.
			installationDetails = getInstallationDetails(installationDetails, agntPushInstlDltsIniFile, "DETAILS", subjects);
			installationDetails = getInstallationDetails(installationDetails, agntPushInstlDltsIniFile, "HISTORY", historyVariables);
			
		} catch (Exception excep) {
			// Ignored: the rows read so far are still filtered and returned.
		}
		
		installationDetails = filterRemoteInstallationDtls(installationDetails, triggeredUser, userRole, targetHost, shwInstalling, shwInstalled, shwAlreadyInstld, shwFailed);
		
		return installationDetails;
	}

	private List filterRemoteInstallationDtls(List installationDetails, String triggeredUser, String userRole, String targetHost, boolean shwInstalling, boolean shwInstalled, boolean shwAlreadyInstld, boolean shwFailed) {
		
		List rtnDtls = new ArrayList();
		
		// userRole must be non-null. An admin sees rows triggered by any user. The host filter is
		// a case-insensitive substring match on column 3. Only rows whose status is one of the
		// four selected values are returned.
		if ("admin".equals(userRole.toLowerCase())) {
			
			for (int i = 0; i < installationDetails.size(); i++) {
				
				String[] dtls = (String[])installationDetails.get(i);
				if (!(targetHost == null || "".equals(targetHost.trim()) || dtls[3].toUpperCase().indexOf(targetHost.toUpperCase()) > -1)) continue;	// Skip rows whose given target host does not match the filter.
				
				boolean shwRcrd = false;
				if (shwInstalling && dtls[5].equalsIgnoreCase("INSTALLING")) shwRcrd = true;
				else if (shwInstalled && dtls[5].equalsIgnoreCase("INSTALLED")) shwRcrd = true;
				else if (shwAlreadyInstld && dtls[5].equalsIgnoreCase("ALREADY INSTALLED")) shwRcrd = true;
				else if (shwFailed && dtls[5].equalsIgnoreCase("FAILED")) shwRcrd = true;
				
				if (shwRcrd) rtnDtls.add(dtls);
			}
		} else {
			
			for (int i = 0; i < installationDetails.size(); i++) {
				
				String[] dtls = (String[])installationDetails.get(i);
				boolean shwRcrd = false;
				if (dtls[0].equalsIgnoreCase(triggeredUser) && (targetHost == null || "".equals(targetHost.trim()) || dtls[3].toUpperCase().indexOf(targetHost.toUpperCase()) > -1)) {		// Other users see only the installations they triggered.
					if (shwInstalling && dtls[5].equalsIgnoreCase("INSTALLING")) shwRcrd = true;
					else if (shwInstalled && dtls[5].equalsIgnoreCase("INSTALLED")) shwRcrd = true;
					else if (shwAlreadyInstld && dtls[5].equalsIgnoreCase("ALREADY INSTALLED")) shwRcrd = true;
					else if (shwFailed && dtls[5].equalsIgnoreCase("FAILED")) shwRcrd = true;
				}
				if (shwRcrd) rtnDtls.add(dtls);
			}
		}
		
		return rtnDtls;
	}

	private List getInstallationDetails(List installationDetails, IniFile agntPushInstlDltsIniFile, String subject, String[] keys) {
		
		// This is the length of "|comma|", which is 7.
		int threeLen = "|comma|".length();
		
		for (int i = 0; i < keys.length; i++) {
			
			String[] dtlsAry = getInstlDtlsFrmIniAsStrArr(agntPushInstlDltsIniFile, subject, keys[i]);
			
			// For example, columns 0 to 2 of "u1|comma|u2", "t1|comma|t2" and "m1|comma|m2" give
			// one row u1/t1/m1 and then u2/t2/m2. The loop stops as soon as any of the three
			// columns has no |comma| left.
			while (dtlsAry[0].indexOf("|comma|") > -1 && dtlsAry[1].indexOf("|comma|") > -1 && dtlsAry[2].indexOf("|comma|") > -1) {		// The first three columns may hold several rows joined by |comma|; add each row separately.
				// This copy is taken before the first three columns are cut, and the remainder row
				// is built from it.
				String[] strCopy_dtlsAry = getCopyOfInstlDtls(dtlsAry);
				
				int user_Id = dtlsAry[0].indexOf("|comma|");
				int timeStamp = dtlsAry[1].indexOf("|comma|");
				int mode = dtlsAry[2].indexOf("|comma|");
				
				if (user_Id > -1) {
					strCopy_dtlsAry[0] = dtlsAry[0].substring(user_Id + threeLen);
					dtlsAry[0] = dtlsAry[0].substring(0, user_Id);
				}
				if (timeStamp > -1) {
					strCopy_dtlsAry[1] = dtlsAry[1].substring(timeStamp + threeLen);
					dtlsAry[1] = dtlsAry[1].substring(0, timeStamp);
				}
				if (mode > -1) {
					strCopy_dtlsAry[2] = dtlsAry[2].substring(mode + threeLen);
					dtlsAry[2] = dtlsAry[2].substring(0, mode);
				}
				
				installationDetails.add(dtlsAry);
				dtlsAry = strCopy_dtlsAry;
			}
			
			String installLogPathTemp = dtlsAry[7];
			// Only the file name after the last backslash is kept, so "C:\logs\a.log" becomes
			// "a.log". A path with no backslash, or an empty path, becomes "".
			if (!(installLogPathTemp == null || "".equals(installLogPathTemp) || installLogPathTemp.lastIndexOf("\\") <= -1)) installLogPathTemp = installLogPathTemp.substring(installLogPathTemp.lastIndexOf("\\") + 1);
			else installLogPathTemp = "";
			dtlsAry[7] = installLogPathTemp;		// dtlsAry[7] -- this has the installation log path
			
			installationDetails.add(dtlsAry);
		}
		
		return installationDetails;
	}

	private String[] getInstlDtlsFrmIniAsStrArr(IniFile agntPushInstlDltsIniFile, String subject, String key) {
		
		// The array has one slot per column in installStsDtlsIniCols. Absent columns read as "",
		// never null.
		String[] dtlsAry = new String[installStsDtlsIniCols.length];
		Arrays.fill(dtlsAry, "");
		
		String dtls = agntPushInstlDltsIniFile.getValue(subject, key);

		if (!"".equals(dtls)) {
			
			String delimiter = "<*>";
			int lastDelimiter = 0;
			int nextDelimiter = dtls.indexOf(delimiter);
			
			int dtlsAryCntr = 0;
			// Only fields that end with "<*>" are stored, and any text after the last delimiter is
			// dropped. For example, "u<*>t<*>m<*>" fills columns 0 to 2. The counter indexes the
			// array directly, so a value may hold at most 13 fields.
			while (nextDelimiter > -1) {
				dtlsAry[dtlsAryCntr] = dtls.substring(lastDelimiter, nextDelimiter);
				lastDelimiter = (nextDelimiter + delimiter.length());
				nextDelimiter = dtls.indexOf(delimiter, lastDelimiter);
				dtlsAryCntr++;
			}
		}
		
		return dtlsAry;
	}

	/**
	 * Archives the old installation details in the INI file and the old installation logs, at most once an hour.
	 * The age in days beyond which entries are archived is read from the parameters INI file (default 4).<br>
	 */
	private boolean verifyAndArchive(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		
		if (isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "verifyAndArchive", "Entered", null);
		
		if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "verifyAndArchive", "isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		
		boolean success = false;
		try {
			
			String archivalTimeStr = agntPushInstlDltsIniFile.getValue("LAST_ARCHIVED_DETAILS", "lastArchivedDtTm");
			boolean validateAndArchive = false;
			Date nowDt = new Date();
			
			if (archivalTimeStr == null || "".equals(archivalTimeStr.trim())) validateAndArchive = true;
			else {
				
				try {
					
					// If the stored value does not parse with dtTmFrmtForLog, validateAndArchive
					// stays false. Only an archival run rewrites this value, so archival then
					// stays off until the value is corrected.
					Date archiveDt = dtTmFrmtForLog.parse(archivalTimeStr);
					long archvPrdInMillis = 3600000L;	// one hour
					if ((nowDt.getTime() - archiveDt.getTime()) >= (archvPrdInMillis)) validateAndArchive = true;
				} catch (ParseException pexcep) {
					if (isDebug) logForDebug("ERROR", "EGAgntRmtInstlrThreadHandler", "verifyAndArchive", "Some issue in the INI value. (INI file name: eg_agent_push_install_details.ini, subject: LAST_ARCHIVED_DETAILS, key: lastArchivedDtTm)", null);
				}
			}
			
			if (validateAndArchive) {
				
				String archivalKey = "DeleteOlderThan_InDays";
				String archivalDaysStr = agntPushParamsIniFile.getValue("INSTALL_DETAILS_INI_ARCHIVAL", archivalKey);
				int archivalDaysInt = 4;	// Default value
				try {
					
					// A missing value also makes parseInt throw NumberFormatException, so it falls
					// back to 4 as well.
					archivalDaysInt = Integer.parseInt(archivalDaysStr);
					
				} catch (NumberFormatException excep) {
					if (isDebug) logForDebug("ERROR", "EGAgntRmtInstlrThreadHandler", "verifyAndArchive", "Issue in the mentioned archival days in INI  file. (INI File name: eg_agent_push_parameters.ini, subject: INSTALL_DETAILS_INI_ARCHIVAL, key: " + archivalKey + "). So, taking the default archival period as " + archivalDaysInt, null);
				}
				// Days are converted to milliseconds as a long, so the product cannot overflow an
				// int. For example, 4 days gives 4 * 86,400,000 = 345,600,000. With 0 days, every
				// row whose time is not in the future qualifies.
				long archvPrdInMillis = archivalDaysInt * (24 * 60 * 60 * 1000L);
				
				performInstlDtlIniArchival(nowDt, archvPrdInMillis, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
				
				performInstlLogFilesArchival(nowDt, archvPrdInMillis, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
			}
			
			// The result is true even when less than an hour has passed and nothing was archived.
			success = true;
			
		} catch (Exception excep) {
			
			// This message is logged whatever the debug flags are.
			logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", "verifyAndArchive", "Issue while performing the log archival.", excep);
		}
		
		if (isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "verifyAndArchive", "Exited", null);
		
		return success;
	}

	private void performInstlDtlIniArchival(Date now, long archvPrdInMillis, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		
		if (isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performInstlDtlIniArchival", "Entered", null);
		
		if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performInstlDtlIniArchival", "now: " + now + ", archvPrdInMillis: " + archvPrdInMillis + ", isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		
		List instlDtlAndHistory = new ArrayList();		// Variable to hold the keys - that are being archived from INI file
		
		String subject = "DETAILS";
		String[] dtlsRowsAry = this.agntPushInstlDltsIniFile.getLinesUnderSubject(subject);
		
		if (dtlsRowsAry != null) {
			
			for (int i = 0; i < dtlsRowsAry.length; i++) {
				
				String dtlRow = dtlsRowsAry[i];
				// The key is the text before the first "="; lines without "=" are left alone.
				String key = (dtlRow != null && dtlRow.indexOf("=") > -1 ? dtlRow.substring(0, dtlRow.indexOf("=")) : null);
				if (key != null) {
					
					int startPos = dtlRow.indexOf("<*>");
					int endPos = (startPos > -1 ? dtlRow.indexOf("<*>", startPos + "<*>".length()) : -1);
					if (startPos > -1 && endPos > -1) {
						
						// The text between the first and second "<*>" of a DETAILS line is column
						// 1, triggeredTime.
						String dtTmStr = dtlRow.substring(startPos + "<*>".length(), endPos);
						// When several times are joined by |comma|, only the first one decides
						// whether the whole row is archived.
						if (dtTmStr.indexOf("|comma|") > -1) dtTmStr = dtTmStr.substring(0, dtTmStr.indexOf("|comma|"));
						try {
							
							Date rowDtTm = dtTmFrmtForLog.parse(dtTmStr);
							if ((now.getTime() - rowDtTm.getTime()) >= archvPrdInMillis) instlDtlAndHistory.add(new String[] {"DETAILS", key});
							
						} catch (ParseException pExcep) {
							logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performInstlDtlIniArchival", "Unable to perform the archival in the INI file eg_agent_push_install_details.ini under the subject " + subject + " for the key " + key, null);
							continue;
						}
					}
				}
				
				dtlsRowsAry[i] = null;
			}
		}
		
		
		subject = "HISTORY";
		dtlsRowsAry = this.agntPushInstlDltsIniFile.getLinesUnderSubject(subject);
		
		if (dtlsRowsAry != null) {
			
			int delimterLength = "|-|".length();
			
			for (int i = 0; i < dtlsRowsAry.length; i++) {
				
				String dtlRow = dtlsRowsAry[i];
				String key = (dtlRow != null && dtlRow.indexOf("=") > -1 ? dtlRow.substring(0, dtlRow.indexOf("=")) : null);
				if (key != null) {
					
					// History keys hold the trigger time after the second "|-|".
					int startPos = key.indexOf("|-|");
					int endPos = (startPos > -1 ? key.indexOf("|-|", startPos + delimterLength) : -1);
					
					if (key != null && startPos > -1 && endPos > -1) {
						
						// A key of the form "a|-|b|-|<time>" yields everything after the second
						// "|-|". That text must match dtTmFrmtForLog, or the row is kept.
						String dtTmStr = key.substring(endPos + delimterLength);
						if (dtTmStr.indexOf("|comma|") > -1) dtTmStr = dtTmStr.substring(0, dtTmStr.indexOf("|comma|"));
						try {
							
							Date rowDtTm = dtTmFrmtForLog.parse(dtTmStr);
							if ((now.getTime() - rowDtTm.getTime()) >= archvPrdInMillis) instlDtlAndHistory.add(new String[] {"HISTORY", key});
							
						} catch (ParseException pExcep) {
							logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performInstlDtlIniArchival", "Unable to perform the archival in the INI file eg_agent_push_install_details.ini under the subject " + subject + " for the key " + key, null);
							continue;
						}
					}
				}
				
				dtlsRowsAry[i] = null;
			}
		}
		
		// Update the INI file with the collected row(s) data
		String action = "delete";
		// All expired DETAILS and HISTORY keys are removed in a single call after both scans.
		updateInstlDtlsIniFile(action, agntPushInstlDetailsIniPath, instlDtlAndHistory, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);

		// Update the last archive datetime
		instlDtlAndHistory = new ArrayList();
		subject = "LAST_ARCHIVED_DETAILS";
		String key = "lastArchivedDtTm";
		action = "set";
		instlDtlAndHistory.add(new String[] {subject, key, dtTmFrmtForLog.format(now)});
		// The timestamp is written only after the delete, and it uses the same format that
		// verifyAndArchive parses. It records the time the check started.
		updateInstlDtlsIniFile(action, agntPushInstlDetailsIniPath, instlDtlAndHistory, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
		
		if (isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performInstlDtlIniArchival", "Exited", null);
	}

    /***
     * This method performs the archival of the installation log files which are greater than the archival period
     * @param now - Date instance which indicates the current date and time
     * @param archvPrdInMillis - indicates the archival period in Milliseconds
     * @param isDebug_methodEntryExit - indicates whether we should write the debug statements which indicates the entry and exit of the method or not.
     * @param isDebug - indicates whether we should write the debug statements or not.
     * @param printEncryptdPwdInLogs - indicates whether we should print the encrypted password in log files
     */
    private void performInstlLogFilesArchival(Date now, final long archvPrdInMillis,
            boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
        
        String methodName = "performInstlLogFilesArchival";
        if(isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Entered", null);
        if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "now: " + now + ", archvPrdInMillis: " + archvPrdInMillis + ", isDebug_methodEntryExit: " + isDebug_methodEntryExit +
                ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);        
               
        int maxDepth = Integer.MAX_VALUE;
        Date nowTemp = now;
        // The anonymous visitor can only capture effectively final locals, hence these copies.
        final long archvPrdInMillisTemp = archvPrdInMillis;
        final boolean isDebugTemp = isDebug;
        
        try {            
            String[] filePaths = {failedInstallFolderPath, successInstallFolderPath, alrdyInstallFolderPath};
            for (int i = 0; i < filePaths.length; i++) {
                String filePath = filePaths[i];
                //Remove the older files
                if(new File(filePath).exists()) {
                    // The empty option set means symbolic links are not followed, and maxDepth
                    // reaches every nested level. An exception escaping the walk skips the
                    // remaining folders, since one try surrounds the whole loop.
                    Files.walkFileTree(Paths.get(filePath), Collections.emptySet(), maxDepth,
                        new SimpleFileVisitor<Path>() {
                            
                            @Override
                            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                                return FileVisitResult.CONTINUE;
                            }   
                            
                            @Override
                            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                                // A file is deleted once its age reaches the period. With a 7-day
                                // period (604800000 ms), a file last modified 8 days before now is
                                // deleted and one modified 6 days before is kept. Directories are
                                // only traversed, never removed.
                                if((nowTemp.getTime() - attrs.lastModifiedTime().toMillis()) >= archvPrdInMillisTemp){
                                    try {
                                        // File.delete reports failure by returning false, not by
                                        // throwing, so an undeletable file stays without a log
                                        // line. The catch only sees exceptions such as
                                        // SecurityException.
                                        new File(file.toString()).delete();
                                    } catch (Exception e) {
                                        if(isDebugTemp) logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", methodName, "Unable to delete the log file " + file.toString(), e);
                                    }
                                }
                                return FileVisitResult.CONTINUE;
                            }   

                            @Override
                            public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
                                 return FileVisitResult.CONTINUE;
                            }
                    });
                }
            }            
        } catch (Exception e) {
            logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", methodName, "Issue while collecting the list of log files to be deleted.", e);
        }        
        if(isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Exited", null);
    }

    /**
     * This method is used to tokenize the given string based on the given delimiter
     * @param toToknzStr - String to be tokenized
     * @param delim - delimiter to be used for tokenization
     * @return - returns an ArrayList which contains the tokens
     */
    private ArrayList tokenize(String toToknzStr, String delim) {        
        // Splits on delim and trims each token. One trailing delim is dropped first, so "a<*>b<*>"
        // and "a<*>b" both give [a, b], while "a<*><*>b" keeps an empty middle token. Null or
        // blank input or delim gives an empty list.
        ArrayList elements = new ArrayList();        
        if(toToknzStr != null && !"".equals(toToknzStr.trim()) && delim != null && !"".equals(delim.trim())) {
            toToknzStr = toToknzStr.trim();            
            if(toToknzStr.endsWith(delim)){
                toToknzStr = toToknzStr.substring(0, toToknzStr.lastIndexOf(delim));
             }            
            int fromIndex = 0;
            int tokenIndx = toToknzStr.indexOf(delim);            
            while(tokenIndx > -1){
                String token = toToknzStr.substring(fromIndex, tokenIndx).trim();
                elements.add(token);
                fromIndex = tokenIndx + delim.length();
                tokenIndx = toToknzStr.indexOf(delim, fromIndex);
            }
            String token = toToknzStr.substring(fromIndex).trim();
            elements.add(token);
        }
        return elements;
    }

    /***
     * This method generates the list of elements after removing the given 'eleToRemove' from the given 'completeEleStr'
     * @param completeEleStr - completeEleStr indicates the input string consists of all components. 'eleToRemove' will be removed from the completeEleStr to generate the list.
     * eg: aa<*>bb<*>cc<*>dd - this string can be split as {aa, bb, cc, dd} using <*>
     * @param delim - delim indicates the delimiter to be used to split the elements given in the completeEleStr. 
     * @param eleToRemove - eleToRemove indicates the element to be removed from the complete string.
     * @return - returns the list of elements after removing the 'eleToRemove' from the 'completeEleStr'
     */
    private String removeElement(String completeEleStr, String delim, String eleToRemove) {
        // Drops every token equal to eleToRemove and rejoins the rest with a trailing delim:
        // ("aa<*>bb<*>cc", "<*>", "bb") gives "aa<*>cc<*>", and tokenize strips that trailing
        // delim again. Returns "" when nothing is left and null when any argument is null or
        // blank, which is why callers test for both.
        int indexOfEle = 0;
        String foundEle = null;
        StringBuilder eleSB   = null; 
       
        if(completeEleStr != null && !"".equals(completeEleStr.trim()) && delim != null && !"".equals(delim.trim()) && eleToRemove != null && !"".equals(eleToRemove.trim())) {
            ArrayList eleTkns = tokenize(completeEleStr, delim);
            eleSB = new StringBuilder();
            
            for(indexOfEle = 0; indexOfEle < eleTkns.size(); indexOfEle++) {
                foundEle = (String) eleTkns.get(indexOfEle);
                if(!eleToRemove.equals(foundEle)){
                    eleSB.append(foundEle + delim);
                }
            }
        }
        return eleSB != null ? eleSB.toString() : null;
    }

    /***
     * This method respresents the list of elements after adding the given 'eleToAdd' from the given 'completeEleStr'
     * @param completeEleStr - completeEleStr indicates the input string consists of all components.
     * @param delim - delim indicates the delimiter to be used to split the elements given in the completeEleStr.
     * @param eleToAdd - eleToAdd indicates the element to be added to the complete string.
     * @return - returns the list of elements after adding the 'eleToAdd' from the 'completeEleStr'
     */
    private String addElement(String completeEleStr, String delim, String eleToAdd) {
        // Duplicates are removed through a HashSet, so element order is not kept. Each element is
        // followed by delim: ("h1<*>", "<*>", "h1") gives "h1<*>". A null completeEleStr, or a
        // null or blank delim or element, returns "" rather than the input.
        StringBuilder eleSB = new StringBuilder();
         if(completeEleStr != null && delim != null && !"".equals(delim.trim()) && eleToAdd != null && !"".equals(eleToAdd.trim())) {        
             ArrayList eleTkns = tokenize(completeEleStr, delim);
             eleTkns.add(eleToAdd);
             HashSet uniqueEles = new HashSet(eleTkns);
             for (Object foundEle : uniqueEles) {
                 eleSB.append(foundEle + delim);               
            }
         }
        return eleSB.toString();
    }

    /***
     * This method returns the status for the given subStatus
     * @param subStatus - indicates the substatus for which the status to be found
     * @return - returns the status for the given substatus
     */
    String getStatusForSubStatus(String subStatus) {
        // A null or unknown subStatus maps to "". The restart error maps to FAILED.
        String sts = "";
        if("REQUEST RECEIVED FOR INSTALLATION".equals(subStatus) || "ADDED TO INSTALLATION QUEUE".equals(subStatus) || "INSTALLATION IN PROGRESS".equals(subStatus)) {
            sts = "INSTALLING";
        } else if ("INSTALLED".equals(subStatus)) {
            sts = "INSTALLED";
        } else if ("ALREADY INSTALLED".equals(subStatus)) {
            sts = "ALREADY INSTALLED";
        } else if ("FAILED".equals(subStatus) || "ERROR. INITIATE THE INSTALLATION AGAIN".equals(subStatus) || "ERROR. INSTALLATION PREREQUISITE FAILED".equals(subStatus)
                || "ERROR. UNABLE TO RESOLVE DNS".equals(subStatus) || "ERROR. INSUFFICIENT PREVILEGE TO CONNECT THE TARGET HOST".equals(subStatus)
                || "ERROR. INTERNAL ERROR".equals(subStatus)) {
            sts = "FAILED";
        }
        return sts;
    }

    /***
     * This method gets the deep copy of the instl details
     * @param instlDtlsMap - indicates the map which consists of installation details 
     * @return - returns the deep copy of the instlDtlsMap. Returns null if the instlDtlsMap is null.
     */
    private Map getCopyOfInstlDtls(Map instlDtlsMap) {
        Map instlDltsCopy = null;
        if(instlDtlsMap != null){
            String dupMap = convertInstlDtls(instlDtlsMap);
            instlDltsCopy = convertInstlDtls(dupMap);
        }
        return instlDltsCopy;
    }

    /**
     * Element-by-element copy. Strings are immutable, so changes to the copy never reach the
     * original. instlDtls must not be null.
     */
    private static String[] getCopyOfInstlDtls(String[] instlDtls) {
        String[] dup = new String[instlDtls.length];        
        for (int i = 0; i < instlDtls.length; i++) {
            dup[i] = instlDtls[i];
        }
        return dup;
    }

    /***
     * This method updates the duplicate installation details with the original installation details
     * @param orgInstlDtls - indicates the Map object which consists of the original installation details
     * @param dupInstlDtlsStr - consists of the string representation of duplicate installation details
     * @return - returns the map object which consisting of the duplicate details updated installation details
     */
    private Map updateDupInstlDtlsInOrg(Map orgInstlDtls, String dupInstlDtlsStr) {
        ArrayList dupInsllDtlsTkns = null;
        int index = 0;
        Map dupInstlDtls = orgInstlDtls;
        //Get the map object from the string for duplicate details
        dupInsllDtlsTkns = tokenize(dupInstlDtlsStr, "|comma|");
        for (index = 0; index < dupInsllDtlsTkns.size(); index++) {
            String dupInstlMapStr = (String) dupInsllDtlsTkns.get(index);
            Map dupInstlMap = convertInstlDtls(dupInstlMapStr);
            //If the duplicate installation details is from the same target host from which org installation was triggered we will just update the required details in the org.
            //if its from different host we will report that info in the org object
            if(((String)orgInstlDtls.get("givenTrgtHst")).equals((String)dupInstlMap.get("givenTrgtHst"))) {
                dupInstlDtls.put("triggeredUser", (String)dupInstlDtls.get("triggeredUser") + "|comma|" + (String)dupInstlMap.get("triggeredUser"));
                dupInstlDtls.put("triggeredTime", (String)dupInstlDtls.get("triggeredTime") + "|comma|" + (String)dupInstlMap.get("triggeredTime"));
                dupInstlDtls.put("triggeredMode", (String)dupInstlDtls.get("triggeredMode") + "|comma|" + (String)dupInstlMap.get("triggeredMode"));
            } else {
                dupInstlDtls.put("givenTrgtHst", (String)dupInstlMap.get("givenTrgtHst"));
                dupInstlDtls.put("triggeredUser", (String)dupInstlMap.get("triggeredUser"));
                dupInstlDtls.put("triggeredTime", (String)dupInstlMap.get("triggeredTime"));
                dupInstlDtls.put("triggeredMode", (String)dupInstlMap.get("triggeredMode"));
            }
        }
        return dupInstlDtls;
    }

    /***
     * This method converts the string representation of installation details to map object
     * @param instlDtlsStr - indicates the string representation of installation details
     * @return returns the map object of the installation details
     */
    private Map convertInstlDtls(String instlDtlsStr) {
        return convertInstlDtls(instlDtlsStr, installStsDtlsIniCols.length);
    }

    /**
     * Parses a "<*>"-terminated record into a map keyed by installStsDtlsIniCols in column order,
     * reading at most numOfInstlDtls fields. Text after the last "<*>" is dropped, so every field
     * needs its terminator. Example: "u1<*>t1<*>m1<*>h1<*>h1<*>" with 5 gives triggeredUser=u1,
     * triggeredTime=t1, triggeredMode=m1, givenTrgtHst=h1, mappedTrgtHst=h1. Null or empty input
     * returns null, not an empty map.
     */
    private Map convertInstlDtls(String instlDtlsStr, int numOfInstlDtls) {
        Map instlDtlsMap = null;
        int fromIndex = 0;
        int onElementIndx = 0;
        int nxtElemntIndx = 0;
        if(instlDtlsStr != null && !"".equals(instlDtlsStr)) {
            instlDtlsMap = new HashMap();
            nxtElemntIndx = instlDtlsStr.indexOf("<*>");
            while(nxtElemntIndx > -1) {
                String element = instlDtlsStr.substring(fromIndex, nxtElemntIndx);
                instlDtlsMap.put(installStsDtlsIniCols[onElementIndx], element);
                fromIndex = nxtElemntIndx + "<*>".length();
                //get the next start index
                nxtElemntIndx = instlDtlsStr.indexOf("<*>", fromIndex);
                // The stop check after this increment keeps onElementIndx inside
                // installStsDtlsIniCols as long as numOfInstlDtls is at most its length, so
                // surplus fields are ignored.
                onElementIndx++;
                //We will process the numOfInstlDtls number of elements
                if(numOfInstlDtls == onElementIndx) break;
            }
        }
        return instlDtlsMap;
    }

    /***
     * This method converts the map object of the installation details to the string representation
     * @param instlDtlsMap - indicates the map object of the installation details
     * @return - returns the string representation of the instlDtlsMap
     */
    private String convertInstlDtls(Map instlDtlsMap) {
        return convertInstlDtls(instlDtlsMap, installStsDtlsIniCols.length);
    }

    /**
     * Inverse of the parser. It writes the first numOfInstlDtls columns in fixed order, each
     * followed by "<*>". A missing or null value becomes an empty field so that positions stay
     * aligned. With 5, only triggeredUser through mappedTrgtHst are written, which is the shape
     * kept in the DUPLICATE section.
     */
    private String convertInstlDtls(Map instlDtlsMap, int numOfInstlDtls) {
        Object value = null;
        StringBuilder sb = new StringBuilder();
        for(int i=0; i< numOfInstlDtls; i++) {            
            value = instlDtlsMap.get(installStsDtlsIniCols[i]);
            if(value == null) {
                sb.append("<*>");
            } else {
                sb.append(value + "<*>");
            }
        }
        return sb.toString();
    }

    /***
     * This method gets the installation details from the DETAILS section of the ini file
     * @param section - indicates the section from which the installation details to be found
     * @param key - indicates the variable name which is used to find the details in the section
     * @return - returns the Map object which consists of the installation details
     */
    private Map getInstlDtlsFrmIni(String section, String key) {
        // Unlike convertInstlDtls, this parses every "<*>"-terminated field, so a stored value
        // must have no more fields than installStsDtlsIniCols. An empty value returns null.
        int onElementIndx = 0;
        int nxtElemntIndx = 0;
        Map instlDetails = null;
        int fromIndex = 0;
        String value = agntPushInstlDltsIniFile.getValue(section, key);
        if(!"".equals(value)) {
            instlDetails = new HashMap();
            nxtElemntIndx = value.indexOf("<*>");
            while(nxtElemntIndx > -1) {             
                String element = value.substring(fromIndex, nxtElemntIndx);
                instlDetails.put(installStsDtlsIniCols[onElementIndx], element);
                fromIndex = nxtElemntIndx + "<*>".length();
                nxtElemntIndx = value.indexOf("<*>", fromIndex);
                onElementIndx++;
            }
        }
        return instlDetails;
    }

    private String[] getInstlDtlsFrmIniAsStrArr(String section, String key) {
        // Same parsing into a fixed array pre-filled with "", so fields absent from the stored
        // value read as "" instead of null.
        int onElementIndx = 0;
        int nxtElemntIndx = 0;
        String[] instlDetails = new String[installStsDtlsIniCols.length];
        Arrays.fill(instlDetails, "");
        int fromIndex = 0;
        String value = agntPushInstlDltsIniFile.getValue(section, key);
        if(!"".equals(value)) {
            nxtElemntIndx = value.indexOf("<*>");
            while(nxtElemntIndx > -1) {
                String element = value.substring(fromIndex, nxtElemntIndx);
                instlDetails[onElementIndx] = element;
                fromIndex = nxtElemntIndx + "<*>".length();
                nxtElemntIndx = value.indexOf("<*>", fromIndex);
                onElementIndx++;
            }
        }
        return instlDetails;
    }

    /**
     * Only computes changes. Apart from the install logs written in the restart-error branch,
     * nothing is written to the ini file here. The returned map holds "toBeSaved", a list of
     * {section, key, value}, and "toBeRemoved", a list of {section, key}. Because writes are
     * deferred, every ini read in this method still sees the state from before this update. A
     * record lacking givenTrgtHst or subStatus yields two empty lists, unless its subStatus is the
     * restart error.
     */
    private Map getAllDtlsToUpdtInIniBsdOnSts(Map instlDetails) {
        Map allDetailsToUpdateInIni = new HashMap();
        List tobeSaved = new ArrayList();
        List tobeRemoved = new ArrayList();
        
        String givenTrgtHst = (String)instlDetails.get("givenTrgtHst");
        String mappedTrgtHst = (String)instlDetails.get("mappedTrgtHst");
        
        String subStatus = (String)instlDetails.get("subStatus");
        //Process only if givenTrgtHst and subStatus are present, or if givenTrgtHst is null but the substatus is ERROR. INITIATE THE INSTALLATION AGAIN
        if((givenTrgtHst != null && subStatus != null) || (givenTrgtHst == null && "ERROR. INITIATE THE INSTALLATION AGAIN".equals(subStatus))) {
            if("REQUEST RECEIVED FOR INSTALLATION".equals(subStatus)) {
                String mappingVariables = agntPushInstlDltsIniFile.getValue("MAPPING", mappedTrgtHst);
                //When we receive the installation request the mappedTrgtHst will be same as the given target host 
                //so will ad the given target host to that list
                //Add only the required details
                tobeSaved.add(new String[]{"MAPPING", mappedTrgtHst, addElement(mappingVariables, "<*>", (String)instlDetails.get("givenTrgtHst"))});
                String duplctInstlDtls = null;
                // mappingVariables was read before the add above, so a non-empty value means the
                // mapped host already had a request listed.
                if(!"".equals(mappingVariables)) {
                    //if mapping contains same target host means will check whether there are any duplicate installation and update it
                    //Update only the required details
                    duplctInstlDtls = agntPushInstlDltsIniFile.getValue("DUPLICATE", givenTrgtHst);
                    // Only the first five columns are kept for a duplicate. They are appended,
                    // with a "|comma|" terminator, to whatever the DUPLICATE entry already holds;
                    // an empty entry starts the list.
                    tobeSaved.add(new String[]{"DUPLICATE", givenTrgtHst, duplctInstlDtls + convertInstlDtls(instlDetails, 5) + "|comma|"});
                } else {                    
                    //Add the new installation details to details section
                    tobeSaved.add(new String[]{"DETAILS", (String)instlDetails.get("givenTrgtHst"), convertInstlDtls(instlDetails)});
                    // The old DETAILS value is still readable here because the save above is only
                    // queued. HISTORY keys join host, user and time with "|-|", so each earlier
                    // trigger gets its own entry.
                    Map existingInstlDtls = getInstlDtlsFrmIni("DETAILS", givenTrgtHst);
                    if(existingInstlDtls != null) {
                        //If there is already installation details for this target host add that detail to history section
                        String historyKey = existingInstlDtls.get("givenTrgtHst") + "|-|" + existingInstlDtls.get("triggeredUser") + "|-|" + existingInstlDtls.get("triggeredTime"); 
                        tobeSaved.add(new String[]{"HISTORY", historyKey, convertInstlDtls(existingInstlDtls)});
                    }
                }
            } else if ("FAILED".equals(subStatus) || "ALREADY INSTALLED".equals(subStatus) || "INSTALLED".equals(subStatus)) {
                //Get the mapping details from ini file
                String mappingVariables = agntPushInstlDltsIniFile.getValue("MAPPING", mappedTrgtHst);
                if(!"".equals(mappingVariables)) {
                    // The loop walks the original token list while mappingVariables shrinks with
                    // each removeElement. Both branches remove the processed host, so once the
                    // loop completes the MAPPING entry ends up queued for removal.
                    ArrayList mapTblHosts = tokenize(mappingVariables, "<*>");
                    //Process all the hosts mapped in the mapping table
                    for(int i=0;i < mapTblHosts.size();i++) {
                        String mappedTblHost = (String)mapTblHosts.get(i);
                        //get the duplicate installation details from ini        
                        String duplctInstlDtls = agntPushInstlDltsIniFile.getValue("DUPLICATE", mappedTblHost);
                        if(!"".equals(duplctInstlDtls)) {
                            //If there is duplicate installations merge those details                             
                            //Copy the given installation details
                            Map instlStatusDetails = getCopyOfInstlDtls(instlDetails);
                            //Update the duplicate installation details in the existing details instance
                            instlStatusDetails = updateDupInstlDtlsInOrg(instlStatusDetails, duplctInstlDtls);
                            mappingVariables = removeElement(mappingVariables, "<*>", mappedTblHost);
                            //Update the details section with these new details
                            tobeSaved.add(new String[]{"DETAILS", (String)instlStatusDetails.get("givenTrgtHst"), convertInstlDtls(instlStatusDetails)});
                            tobeRemoved.add(new String[]{"DUPLICATE", mappedTblHost});
                        } else {
                            //No duplications. Just update the details section with the given details summary.
                            mappingVariables = removeElement(mappingVariables, "<*>", mappedTblHost);
                            tobeSaved.add(new String[]{"DETAILS", (String)instlDetails.get("givenTrgtHst"), convertInstlDtls(instlDetails)});
                        }
                    }
                } 
                //Unlikely situation where the mappings does not have any entry. Delete the related entry from mappings section
                //Update the mappings section
                if(mappingVariables == null || "".equals(mappingVariables.trim())) {
                    tobeRemoved.add(new String[]{"MAPPING", mappedTrgtHst});
                } else {
                    tobeSaved.add(new String[]{"MAPPING", mappedTrgtHst, mappingVariables});
                }                                  
            } else if ("ERROR. INITIATE THE INSTALLATION AGAIN".equals(subStatus)) {
                //Verify all the available installation
                String[] allMappings = agntPushInstlDltsIniFile.getVariables("MAPPING");
                if(!"".equals(allMappings)) {
                    for(int i=0;i < allMappings.length; i++) {
                        String mappedTblEntry = allMappings[i];
                        String mappedTblHosts =  agntPushInstlDltsIniFile.getValue("MAPPING", mappedTblEntry);
                        if(!"".equals(mappedTblHosts)) {
                            ArrayList hostsOfMapTblEntry = tokenize(mappedTblHosts, "<*>");
                            String mappedEntityToSkip = null;
                            //Find the first mapped host which has installation details
                            for(int j=0;j < hostsOfMapTblEntry.size(); j++) {
                                String mappedEntity = (String)hostsOfMapTblEntry.get(j);
                                String instlDtlsOfMappedEntity = agntPushInstlDltsIniFile.getValue("DETAILS", mappedEntity);
                                if(!"".equals(instlDtlsOfMappedEntity)) {
                                    mappedEntityToSkip = mappedEntity;
                                    break;
                                }
                            }
                            //update all mappeEntity with the substatus ERROR. INITIATE THE INSTALLATION AGAIN
                            for(int x=0;x < hostsOfMapTblEntry.size(); x++) {
                                String mappedEntity = (String)hostsOfMapTblEntry.get(x);
                                //get all the installation details
                                Map instlDetailsOfTrgtEntyToUpdt = getInstlDtlsFrmIni("DETAILS", mappedEntity);
                                if(instlDetailsOfTrgtEntyToUpdt != null) {
                                    instlDetailsOfTrgtEntyToUpdt.put("subStatus", "ERROR. INITIATE THE INSTALLATION AGAIN");
                                    instlDetailsOfTrgtEntyToUpdt.put("status", getStatusForSubStatus("ERROR. INITIATE THE INSTALLATION AGAIN"));
                                    mappedTblHosts = removeElement(mappedTblHosts, "<*>", mappedEntity);                                
                                    HashMap installLogs = (HashMap) writeFailedInstallLog((String)instlDetailsOfTrgtEntyToUpdt.get("givenTrgtHst"), 
                                            "Unexpected issue occurred. Initiate the installation again for the target host " + (String)instlDetailsOfTrgtEntyToUpdt.get("givenTrgtHst"), 
                                                              false, false, false);
                                    // installLogPath falls back to "" when the returned map has no
                                    // path.
                                    instlDetailsOfTrgtEntyToUpdt.put("installLogPath", (String)installLogs.get("installLogPath") == null ? "" : (String)installLogs.get("installLogPath"));                        
                                    tobeSaved.add(new String[]{"DETAILS", (String)instlDetailsOfTrgtEntyToUpdt.get("givenTrgtHst"), convertInstlDtls(instlDetailsOfTrgtEntyToUpdt)});
                                }
                                //update the duplicate details
                                String duplctInstlDtls = agntPushInstlDltsIniFile.getValue("DUPLICATE", mappedEntity);
                                if(!"".equals(duplctInstlDtls)) {
                                    //If there is duplicate installations merge those details
                                    //Get the details from staus details section
                                    Map instlStatusDetails = getInstlDtlsFrmIni("DETAILS", mappedEntityToSkip);    
                                    //Update the duplicate installation details in the existing details instance
                                    instlStatusDetails = updateDupInstlDtlsInOrg(instlStatusDetails, duplctInstlDtls);                        
                                    instlStatusDetails.put("subStatus", "ERROR. INITIATE THE INSTALLATION AGAIN");
                                    instlStatusDetails.put("status", getStatusForSubStatus("ERROR. INITIATE THE INSTALLATION AGAIN"));
                                    mappedTblHosts = removeElement(mappedTblHosts, "<*>", mappedEntity);
                                    HashMap installLogs = (HashMap) writeFailedInstallLog((String)instlStatusDetails.get("givenTrgtHst"), 
                                            "Unexpected issue occurred. Initiate the installation again for the target host " + (String)instlDetailsOfTrgtEntyToUpdt.get("givenTrgtHst"), 
                                                              false, false, false);
                                    instlStatusDetails.put("installLogPath", (String)installLogs.get("installLogPath") == null ? "" : (String)installLogs.get("installLogPath"));                        
                                    //Update the details section with these new details
                                    tobeSaved.add(new String[]{"DETAILS", (String)instlStatusDetails.get("givenTrgtHst"), convertInstlDtls(instlStatusDetails)});      
                                    tobeRemoved.add(new String[]{"DUPLICATE", mappedEntity});
                                }
                            }
                            
                            //Update the mapping entry with removed elements
                            if(mappedTblHosts == null || "".equals(mappedTblHosts.trim())) {
                                tobeRemoved.add(new String[]{"MAPPING", mappedTblEntry});
                            } else {
                                tobeSaved.add(new String[]{"MAPPING", mappedTblEntry, mappedTblHosts});
                            }
                        }
                    }
                }
            } else{
                //It is inprogress. Just update the status and substatus for all other cases.
                tobeSaved.add(new String[]{"DETAILS", (String)instlDetails.get("givenTrgtHst"), convertInstlDtls(instlDetails)});
            }
        } 
        allDetailsToUpdateInIni.put("toBeSaved", tobeSaved);
        allDetailsToUpdateInIni.put("toBeRemoved", tobeRemoved);
        return allDetailsToUpdateInIni;
    }

    /***
     * This method is used to determine what password should be printed in log based on the printEncryptdPwdInLogs    
     * @param pwd - original password
     * @param printEncryptdPwdInLogs - indicates whether we should print the encrypted password in log files
     * @return - returns the password after conversions based on the printEncryptdPwdInLogs
     */
    private String pwdToPrintInLog(String pwd, boolean printEncryptdPwdInLogs) {
        String originalEnabledPwd = null;
        if(printEncryptdPwdInLogs) {
            originalEnabledPwd = pwd;
        } else {
            // When printEncryptdPwdInLogs is false, the log shows only whether a password was
            // given.
            originalEnabledPwd = pwd == null ? "***NULL PWD***" : "***NOT NULL PWD***"; 
        }
        return originalEnabledPwd;
    }

    /***
     * This method is used to log the statement in the standard format for debugging
     * @param type - type of the logging statement. LIke DEBUG. ERROR, etc.,
     * @param className - name of the class which initiate this logging
     * @param methodName - name of the method which initiate this logging
     * @param txt - message to be logged
     * @param exp - exception object to be logged
     */
    static void logForDebug(String type, String className, String methodName, String txt, Throwable exp){        
        // When an exception is given, txt is not printed: only the exception message goes to
        // stdout and the stack trace to stderr. The catch keeps logging failures from reaching the
        // caller.
        try {
            if(exp == null) {
                System.out.println(dtTmFrmtForLog.format(new Date()) + " : " + type + " : " + className + ": " + methodName + " : " + txt);
            }else {
                System.out.println(dtTmFrmtForLog.format(new Date()) + " : " + type + " : " + className + ": " + methodName + " : " + exp.getMessage());
                exp.printStackTrace(System.err);   
            }            
        }catch(Exception e){
            e.printStackTrace(System.err);   
        }
    }

    /***
     * This method is used ping the target host to check whether this is reachable or not
     * @param givenTrgtHst - indicates the target host which needs to be pinged/reached.
     * @param isDebug_methodEntryExit - indicates whether we should write the debug statements which indicates the entry and exit of the method or not.
     * @param isDebug - indicates whether we should write the debug statements or not.
     * @param printEncryptdPwdInLogs - indicates whether we should print the encrypted password in log files
     * @return - returns true if the target host is reachable else it will return false 
     */
    private boolean isReachable(String givenTrgtHst, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
        String methodName = "isReachable";
        if(isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Entered", null);
        if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Given arguments:- givenTrgtHst: " + givenTrgtHst + ", isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug +
                ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
        boolean isReable = false;
        //Verify whether we can resolve dns for the given target host or not        
        InetAddress inetAddress = getInetAddrObj(givenTrgtHst, isDebug_methodEntryExit, isDebug);
        // A DNS failure returns false without any ping attempt.
        if(inetAddress != null) {
            //Make sure we are able to ping the target host            
            try {
                // Waits at most 10000 ms (10 seconds). Any exception counts as unreachable.
                isReable = inetAddress.isReachable(10000);               
            } catch (Exception e) {
                logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", methodName, "Issue in ping/reach the target host '" + inetAddress.getHostName() + "'" , e);
            }
        }
        if(isDebug) logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", methodName, "isReachable: " + isReable, null);
        if(isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Exited", null);
        return isReable;
    }

    /**
     * This method resolves the the DNS for the given target host and returns the InetAddress object
     * @param givenTrgtHst givenTrgtHst indicates the target host for which the InetAddress object needs to be returned
     * @param isDebug_methodEntryExit - indicates whether we should write the debug statements which indicates the entry and exit of the method or not.
     * @param isDebug - indicates whether we should write the debug statements or not.
     * @return - returns the InetAddress object for the given target host if the DNS is resolve else it will return null
     */
    private InetAddress getInetAddrObj(String givenTrgtHst, boolean isDebug_methodEntryExit, boolean isDebug) {
        String methodName = "getInetAddrObj";
        if(isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Entered", null);
        if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Given arguments:- givenTrgtHst: " + givenTrgtHst + ", isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug, null);    
        
        
        InetAddress inetAddress = null;
             try {
                 // A null or empty name yields the loopback address rather than an exception. A
                 // resolution failure is logged and null is returned.
                 inetAddress = InetAddress.getByName(givenTrgtHst);
                 
                 if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Able to resolve the DNS.", null);
                 if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "IP address: " + inetAddress.getHostAddress(), null);
                 // getHostName and getCanonicalHostName may do reverse lookups, so debug mode can
                 // add DNS round trips.
                 if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Host name : " + inetAddress.getHostName(), null);
                 if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Canonical host name : " + inetAddress.getCanonicalHostName(), null);
                 if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Host name and IP address: " + inetAddress.toString(), null);
            } catch (UnknownHostException e) {
                 logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", methodName, "Unable to resolve the DNS.", e);
            }
             
         if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "inetAddress: " + inetAddress, null);    
         if(isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Exited", null);
        return inetAddress;
    }
}
