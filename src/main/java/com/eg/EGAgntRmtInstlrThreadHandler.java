package com.eg;

import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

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
	
}
