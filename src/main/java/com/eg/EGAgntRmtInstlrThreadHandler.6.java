package com.eg;
import java.io.File;
import java.io.FileWriter;

public class EGAgntRmtInstlrThreadHandler {

	// @formatter:off

	private static final String setupBatchFilePath = slntScrptWndwsFolderPath + "setup.bat";

	static final String linuxSlntScrptFilePath = slntScrptLinuxFolderPath + "silentScript.sh";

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

}
