package com.eg;

public class EGAgntRmtInstlrThreadHandler {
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

}
