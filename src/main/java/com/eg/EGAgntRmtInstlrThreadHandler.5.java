package com.eg;

import com.zenrero.util.StringUtils;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class EGAgntRmtInstlrThreadHandler
{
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
	
	IniFile egUuidIniFile = new IniFile(egUuidIniFilePath);
	
	IniFile egServicesIniFile = new IniFile(egServicesIniFilePath);

	private Boolean logNeededForSuccessTrgtHost;
	private Boolean logNeededForAlrdyInstldTrgtHost;
	
	/**
	 * All paths are built with backslash separators under the install directory, giving a Windows
	 * layout.
	 */
	static final String remoteInstallBasePath = EgInstallInfo.getInstallDir() + "\\manager\\agents\\" 
															+ 		"RemoteInstall" + "\\";
	public static final String successInstallFolderPath 	= installLogFolderPath + "successful_installation" + "\\";
	public static final String failedInstallFolderPath		= installLogFolderPath + "failed_installation" + "\\";
	public static final String alrdyInstallFolderPath	= installLogFolderPath + "already_installed" + "\\";
	static final String slntScrptFolderPath	= remoteInstallBasePath + "SilentScripts" + "\\";
	private static final String slntScrptLinuxFolderPath	= slntScrptFolderPath + "Linux" + "\\";
	static final String slntScrptWndwsFolderPath	= slntScrptFolderPath + "Windows" + "\\";
	private static final String setupBatchFilePath	= slntScrptWndwsFolderPath + "setup.bat";
	private static final String windowsTrgtseGRmtExecFilePath = slntScrptWndwsFolderPath + "eGRemote.exe";
	private static final String windowsTrgtseGRmt32ExecFilePath = slntScrptWndwsFolderPath + "eGRemote32.exe";
	static final String linuxSlntScrptFilePath	= slntScrptLinuxFolderPath + "silentScript.sh";
	private static final String windowsTrgtsExecFilePath	= wndwsInstlExctblFldrPath + "eGAgentInstaller.exe";
	private static final String windowsTrgtsExecConfigFilePath	= wndwsInstlExctblFldrPath + "eGAgentInstaller.exe.config";
	
	public static final String prxyDtlsFolderPath	= remoteInstallBasePath + "ProxyDetails" + "\\";
	public static final String uaidFolderPath	= remoteInstallBasePath + "UAID" + "\\";
	
	// Manager details last written into the silent scripts
	private static String mngrIpInBtchFile = null;
	private static String mngrPortInBtchFile = null;
	private static String mngrPrtclInBtchFile = null;
}
