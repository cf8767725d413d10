package com.eg;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Keeps one static executor and its status string, shared by every request that this class queues.
 */
public class EGAgntRmtInstlrThreadHandler {
	
	/*
	 * This class represents a thread pool executor.  This thread executor executes the eG agent
	 * installations remotely.
	 */
	
	static final SimpleDateFormat dtTmFrmtForLogFlNm = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	private static EGAgntRmtInstlrThreadHandler eGAgntInstlThrdHndlrObj = null;	
	
	public IniFile agntPushParamsIniFile = new IniFile(EGAgntRmtInstlrThreadHandler.agntPushParamsIniPath);
	private Boolean logNeededForSuccessTrgtHost;
	private Boolean logNeededForAlrdyInstldTrgtHost;	
		
	/**
	 * installLogFolderPath is joined with "failed_installation" by plain concatenation, and a
	 * backslash is appended at the end.
	 */
	public static final String failedInstallFolderPath =  EGAgntRmtInstlrThreadHandler.installLogFolderPath + "failed_installation" + "\\" ;
	private static ExecutorService threadPoolExecutor = null;
	/**
	 * Holds "STOPPED" or "RUNNING". installAgent starts the executor only while this reads
	 * "STOPPED" and queues work only when it reads "RUNNING".
	 */
	private static String exectrSrvcSts = "STOPPED";
	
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
		
}
