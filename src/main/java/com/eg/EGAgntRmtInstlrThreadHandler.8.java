package com.eg;
import java.net.InetAddress;

/**
 * Builds the batch text that installs the Windows agent silently on a remote host, and resolves
 * host names to addresses.
 */
public class EGAgntRmtInstlrThreadHandler {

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
}
