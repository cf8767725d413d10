package com.eg;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drives remote agent installation across a shared fixed-size thread pool. The pool and its status
 * are static, so every instance shares them. The INI files and log flags belong to each instance.
 */
public class EGAgntRmtInstlrThreadHandler {
	
	private static final Boolean defaultLogNeededForSuccessTrgtHost = false;
	private static final Boolean defaultLogNeededForAlrdyInstldTrgtHost = false;
	/**
	 * Stamps triggeredTime for each host in installAgents. The format is a month abbreviation,
	 * day, year and 24-hour time with milliseconds.
	 */
	public static final SimpleDateFormat dtTmFrmtForLog = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSS");

	public static final String agntPushParamsIniPath = EgInstallInfo.getInstallDir() + "/manager/config/" + "eg_agent_push_parameters.ini";
	public IniFile agntPushParamsIniFile = new IniFile(agntPushParamsIniPath);
	/**
	 * The MAPPING section of this INI lists the installations still in progress. It is read by
	 * updateIniForHangedInstallations.
	 */
	IniFile agntPushInstlDltsIniFile = new IniFile(agntPushInstlDetailsIniPath);
	
	private Integer numberOfThreads;
	private Boolean logNeededForSuccessTrgtHost, logNeededForAlrdyInstldTrgtHost;
	
	private static ExecutorService threadPoolExecutor = null;
	/**
	 * The status is either "RUNNING" or "STOPPED" and is compared with equals. It starts as
	 * "STOPPED", so the first startExecutorService call creates the pool.
	 */
	private static String exectrSrvcSts = "STOPPED";
	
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
	
}
