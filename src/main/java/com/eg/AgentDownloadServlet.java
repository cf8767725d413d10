package com.eg;

import com.zenrero.UserRegistry;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.utils.IOUtils;

/**
 * Builds a per-session copy of a selected agent package, adds setup files generated for the
 * requesting user's manager, proxy and organisation, and streams the result back. The session
 * attribute "DownloadingAgentPack" tracks progress: 0 while preparing, 1 once sent, 2 when the
 * package is rejected or missing, 3 when preparation failed.
 */
public class AgentDownloadServlet extends HttpServlet{

	/**
	 * Both paths are made absolute and normalized before comparing, so ".." segments cannot climb
	 * above the base. Path.startsWith compares whole name elements, so "/x/agents2" is not within
	 * "/x/agents". A string that cannot form a path counts as outside.
	 */
	private static boolean isWithin(String base, String child){
		try{
			Path basePath = Paths.get(base).toAbsolutePath().normalize();
			Path childPath = Paths.get(child).toAbsolutePath().normalize();
			return childPath.startsWith(basePath);
		}
		catch(InvalidPathException e){
			return false;
		}
	}

	/**
	 * Only a session that already has a registered user gets the package. Any other GET gets a
	 * short HTML message and no file.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res)throws IOException, ServletException{
		String pageIdentifier = req.getSession().getId();
		if(UserRegistry.getInstance().getUser(pageIdentifier) != null){
			doPost(req,res);
		}else{
			res.setContentType("text/html;charset=UTF-8");
			String errorMsg = "Sorry, please try to download the agent through the eG manager interface.";
			Writer out = new BufferedWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
			out.write("<h3>"+errorMsg+"</h3>");
			out.flush();
			out.close();
		}
	}
	
	/**
	 * Assumes the session has a registered user; doGet checks this before delegating here. For a
	 * tar.gz package, the per-session archive is rebuilt from the source package. For a zip
	 * package, it is edited in place through a zip file system. In both cases it is deleted in the
	 * finally block, whatever the outcome.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res)throws IOException, ServletException{

		// Preparing required data...

		String pageIdentifier = req.getSession().getId();
		HttpSession session = req.getSession();
		String loginID = UserRegistry.getInstance().getUser(pageIdentifier).getLoginID();
		String userName = loginID;
		// The login ID becomes part of a file name, so spaces and slashes become underscores. For
		// example, "ops team/a" becomes "ops_team_a".
		userName = StringUtils.replace(userName, " ", "_");
		userName = StringUtils.replace(userName, "/", "_");

		String fileSep = System.getProperty("file.separator");
		String from = req.getParameter("from");
		String os = req.getParameter("os");
		String folder = req.getParameter("folder");
		String agentVersion = req.getParameter("agentVersion");
		
		String issueDefaultSilentScript = req.getParameter("issueDefaultSilentScript");
		// Absent or blank flags default to "false". Only a case-insensitive "true" turns a flag on
		// later.
		if(issueDefaultSilentScript == null || issueDefaultSilentScript.trim().length() == 0){ issueDefaultSilentScript = "false"; }
		String isGoldenImageServer = req.getParameter("isGoldenImageServer");
		if(isGoldenImageServer == null || isGoldenImageServer.trim().length() == 0){ isGoldenImageServer = "false"; }
		String isCliEmulator = req.getParameter("isCliEmu");
		if(isCliEmulator == null || isCliEmulator.trim().length() == 0){ isCliEmulator = "false"; }
		
		String msavd = req.getParameter("msavd");
		if(msavd == null || msavd.trim().length() == 0){ msavd = "false"; }

		String toInsert = null;
		String installDir = EgInstallInfo.getInstallDir();
		// Backslashes are normalized so the "/"-joined paths below stay consistent on Windows
		// installs.
		installDir = installDir.replace("\\","/");

		// Agent package selected by the user; a per-session copy of it is prepared and sent out
		String agentsBase = installDir+"/manager/agents";
		String agentPackToBeDeleted = installDir+"/manager/agents/"+folder+"/"+agentVersion+"/"+os;
		File testFile = new File(agentPackToBeDeleted);
		// Both the folder/version directory and the full package path must resolve under the
		// agents directory. A rejected or missing package sets status 2 and returns with no
		// response body.
		if(!isWithin(agentsBase, agentsBase+"/"+folder+"/"+agentVersion) || !isWithin(agentsBase, agentPackToBeDeleted) || !testFile.exists()){
			session.setAttribute("DownloadingAgentPack",new Integer(2));
			return;
		}

		String extension = "";
		// An os value ending in ".zip" selects zip handling. Anything else, null included, is
		// treated as ".tar.gz".
		if(!StringUtils.isNull(os) && os.endsWith(".zip")){
			extension = ".zip";
		}
		else{
			extension = ".tar.gz";
		}
			
		// The copy sits beside the source package and is named user_session.ext. For example, user
		// "ops_a" with session "AB12" and a zip package gives ".../ops_a_AB12.zip". Two sessions
		// therefore never share a copy.
		toInsert = installDir+"/manager/agents/"+folder+"/"+agentVersion+"/"+userName+"_"+pageIdentifier+extension;

		Path src = Paths.get(agentPackToBeDeleted);
		Path tgt = Paths.get(toInsert);
		File fileToDownload = new File(toInsert);
		FileInputStream fis1 = null;

		try{


			URI uri = null;

			session.setAttribute("DownloadingAgentPack",new Integer(0));

			// The source package is never edited. REPLACE_EXISTING lets a repeated request in the
			// same session overwrite its own leftover copy.
			Files.copy(src,tgt,StandardCopyOption.REPLACE_EXISTING);

			// Now that the copied zipped file is there, we can append into it using the Zip FileSystem...
			Map<String, String> env = new HashMap<String, String>();
			// "create"=false makes the zip file system open only an existing archive, namely the
			// copy just made. Entry names use UTF-8.
			env.put("create", "false");
			env.put("encoding", "UTF-8");

			// Reading the services and manager misc settings...
			IniFile egServiceIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
			IniFile egMgrmiscINI  = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_mgrmisc.ini");

			// Find out the eG manager IP/Port and whether SSL or not...
			String mailHomeUrl = egServiceIniFile.getValue("MISC_ARGS", "MailHomeUrl");
			String issl = "";
			// MailHomeUrl must contain "://". Without it, indexOf returns -1, substring throws,
			// and the outer catch sets status 3.
			String protocol = mailHomeUrl.substring(0, mailHomeUrl.indexOf("://"));

			// Any scheme other than http or https leaves issl empty. Later checks then treat it as
			// SSL: the default port is 443 and the script suffix is "_SSL".
			if(protocol.equalsIgnoreCase("http")){
				issl = "n";
			}
			else if(protocol.equalsIgnoreCase("https")){
				issl = "y";
			}

			String remaining = mailHomeUrl.substring(mailHomeUrl.indexOf("://")+3, mailHomeUrl.length());
			String manager_ip = "";
			String manager_port = "";

			if(remaining.indexOf(":") != -1){
				StringTokenizer st = new StringTokenizer(remaining, ":");
				manager_ip = st.nextToken();                // Right now this variable is a manager IP - will be Changed in a while...
				manager_port = st.nextToken();              // Managers PORT.
			}
			else{
				manager_ip = remaining;
				if(issl.equalsIgnoreCase("n")){
					manager_port = "80";
				}
				else{ manager_port = "443"; }
			}
			manager_ip = StringUtils.replace(manager_ip, "\\.", "^.");

			String servletUrl = null;
			String path = "";

			// The servlet URL is appended to the full MailHomeUrl, even when the default silent
			// script later overrides manager_ip and manager_port.
			servletUrl = mailHomeUrl + "/final/servlet";

			String architecture = "";
			String silentScriptName = "";
			if(issl != null){
				if(issl.equalsIgnoreCase("n")){ silentScriptName = "_NonSSL"; }
				else{ silentScriptName = "_SSL"; }
			}
			String scriptExtension = "";
			String zipPlatformName = "";
			String agentExecPath = "";
			// Picks the silent script name. A Windows zip gives "Windows_SSL.bat" or
			// "Windows_NonSSL.bat". Any other zip gives "VMAgent.bat". A VmAgent tar.gz gives
			// "VMAgent_Linux.sh". Otherwise the os name without ".tar.gz", with spaces made
			// underscores, plus the SSL suffix is used. For example, "Linux x64.tar.gz" over https
			// gives "Linux_x64_SSL.sh".
			if(!StringUtils.isNull(os) && os.endsWith(".zip")){
				if(os.indexOf("Windows") != -1){ zipPlatformName = "Windows"; }
				else{ zipPlatformName = "VMAgent"; silentScriptName = ""; }
				scriptExtension = ".bat";
			}
			else{
				if(os.indexOf("VmAgent") != -1){ zipPlatformName = "VMAgent_Linux"; silentScriptName = ""; }
				else{ 
					// An os value with neither ".zip" nor ".tar.gz" makes indexOf return -1. This
					// substring then throws, and the outer catch sets status 3.
					zipPlatformName = os.substring(0,os.indexOf(".tar.gz"));
					zipPlatformName = StringUtils.replace(zipPlatformName, " ", "_");
				}
				scriptExtension = ".sh";
			}


			// "x64" and "ppc" packages both use the x64 memory setting key. Every other package
			// uses x32.
			if (os.indexOf("x64") != -1 || os.indexOf("ppc") != -1){ architecture = "x64"; }
			else{ architecture = "x32"; }

			String eGAgentModel = EgMgrInit.eGMgrModel;
			String issueUuid = egServiceIniFile.getValue("MISC_ARGS", "issueUUID");

			// Proxy settings are kept per organisation; plain users take them from their direct OU
			EgUuidInfo uuidInfo = new EgUuidInfo();
			String proxyOwner = loginID;
			boolean superOrg = uuidInfo.isSuperOrg(loginID);
			boolean isOrg = uuidInfo.isOrg(loginID);
			// Proxy settings belong to an organisation. A plain user takes them from the direct OU
			// it depends on.
			if(!superOrg && !isOrg){ proxyOwner = uuidInfo.getDirectDependentOU(loginID); }
			String agentProxyDetails = uuidInfo.getAgentProxyDetails(proxyOwner);
			String useProxy = "n";
			String setAuthentication = "n";
			String proxyHost = "xxx";
			String proxyPort = "8080";
			String proxyUsername = "none";
			String proxyPassword = "none";
			String proxyDetails = "n";
			// The expected format is host~#~port, optionally followed by ~#~username~#~password.
			// Exactly four tokens turn on authentication. The defaults stay in force when no
			// separator is present.
			if(agentProxyDetails != null && agentProxyDetails.trim().length() > 0 && agentProxyDetails.indexOf("~#~") > -1){
				// host~#~port[~#~username~#~password]
				ArrayList proxyInfo = new ArrayList(Arrays.asList(StringUtils.getTokens(agentProxyDetails, "~#~")));
				if(proxyInfo.size() > 0){
					useProxy = "y";
					proxyHost = (String)proxyInfo.get(0);
					proxyPort = (String)proxyInfo.get(1);
					proxyDetails = "-proxyHost "+proxyHost+" -proxyPort "+proxyPort;
					if(proxyInfo.size() == 4){
						setAuthentication = "y";
						proxyUsername = (String)proxyInfo.get(2);
						proxyPassword = (String)proxyInfo.get(3);
						proxyDetails = proxyDetails+" -proxyUsername "+proxyUsername+" -proxyPassword "+proxyPassword;
					}
				}
			}

			// Forming complete silent script path
			String silentScriptPath = "";

			// This path is joined with the platform separator, unlike the "/"-joined package paths
			// above.
			silentScriptPath = EgInstallInfo.getInstallDir()+fileSep+"manager"+fileSep+"agents"+fileSep+folder+fileSep+agentVersion+fileSep+"SilentScripts"+fileSep+zipPlatformName+silentScriptName+scriptExtension;

			// The default silent script points the agent to the manager configured in eg_specs.ini
			if(issueDefaultSilentScript != null && issueDefaultSilentScript.equalsIgnoreCase("true")){
				if(zipPlatformName.equalsIgnoreCase("Windows")){
					silentScriptPath = EgInstallInfo.getInstallDir()+fileSep+"manager"+fileSep+"agents"+fileSep+folder+fileSep+agentVersion+fileSep+"SilentScripts"+fileSep+"Default_"+zipPlatformName+silentScriptName+scriptExtension;
				}
				IniFile egSpecsIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_specs.ini");
				EgReadHostInfo egrhi = new EgReadHostInfo();
				String[] hostPortInfo = egrhi.getHostInfo();
				manager_ip = egSpecsIniFile.getValue("SETTINGS","EG_SERVER");
				manager_port = hostPortInfo[1];
			}

			// A missing script file produces an error page and status 3 instead of the package.
			if(!(new File(silentScriptPath)).exists()){
				String errorMsg = "Something went wrong! Please try again...";
				Writer out = new BufferedWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
				out.write("<h3>"+errorMsg+"</h3>");
				out.flush();
				out.close();
				session.setAttribute("DownloadingAgentPack",new Integer(3));
				return;
			}
			else{

				// Repackaging the agent archive together with the generated setup files...
				if(!StringUtils.isNull(extension) && extension.equalsIgnoreCase(".tar.gz")){

					// A gzip-compressed tar cannot be appended to. So every entry of the source
					// package is streamed into a new archive over the per-session copy, and the
					// generated files follow as extra entries.
					try(InputStream is = Files.newInputStream(src);
						BufferedInputStream bis = new BufferedInputStream(is);
						GzipCompressorInputStream gzi = new GzipCompressorInputStream(bis);
						TarArchiveInputStream tais = new TarArchiveInputStream(gzi)){
						try(OutputStream os1 = Files.newOutputStream(tgt);
							BufferedOutputStream bos = new BufferedOutputStream(os1);
							GzipCompressorOutputStream gos = new GzipCompressorOutputStream(bos);
							TarArchiveOutputStream taos = new TarArchiveOutputStream(gos)){

							TarArchiveEntry ae;
							while((ae = tais.getNextEntry()) != null){
								taos.putArchiveEntry(ae);
								IOUtils.copy(tais,taos);
								taos.closeArchiveEntry();
							}

							// This relative path resolves against the JVM working directory. The
							// file is written there, added to the archive, then deleted.
							Path out = Paths.get("setup"+scriptExtension);
							String newSetupLine = "";
							BufferedWriter bw = null;
							String line = "";
							BufferedReader br = new BufferedReader(new FileReader(silentScriptPath));
							try{
								bw = Files.newBufferedWriter(out,StandardCharsets.UTF_8,StandardOpenOption.CREATE);

								while ((line = br.readLine()) != null) {
									// Only the first placeholder in this chain that matches is
									// replaced on a line. The one exception is the $AgentType/$Xmx
									// line, which may also carry $MgrDefaultAgent, $CliEmu and
									// $setProxyDetails. Placeholder spellings must match the
									// script templates exactly.
									if(line.contains("$MANAGER_IP")){   newSetupLine = line.replace("$MANAGER_IP",manager_ip); }
									else if(line.contains("$MANAGER_PORT")){  newSetupLine = line.replace("$MANAGER_PORT",manager_port); }
									else if(line.contains("$useProxy")){  newSetupLine = line.replace("$useProxy",useProxy); }
									else if(line.contains("$proxyHost")){  newSetupLine = line.replace("$proxyHost",proxyHost); }
									else if(line.contains("$proxtPort")){  newSetupLine = line.replace("$proxtPort",proxyPort); }
									else if(line.contains("$setAuthentication")){   newSetupLine = line.replace("$setAuthentication",setAuthentication); }
									else if(line.contains("$proxyUsername")){  newSetupLine = line.replace("$proxyUsername",proxyUsername); }
									else if(line.contains("$proxyPassword")){  newSetupLine = line.replace("$proxyPassword",proxyPassword); }
									else if(line.contains("$AgentType") && line.contains("$Xmx")){
										// Only "external" and "remote" agents get a memory value.
										// It is looked up as, for example, "remote:x64" in
										// AGENT_MEMORY_SETTINGS and written quoted. A missing
										// value, or any other agent type, gives -1.
										if(from != null && (from.equalsIgnoreCase("external") || from.equalsIgnoreCase("remote"))){
											newSetupLine = line.replace("$AgentType",from);
											String xmxSetting = egMgrmiscINI.getValue("AGENT_MEMORY_SETTINGS", from+":"+architecture);
											if(xmxSetting != null && xmxSetting.length() > 0){ newSetupLine = newSetupLine.replace("$Xmx","\""+xmxSetting+"\""); }
											else{ newSetupLine = newSetupLine.replace("$Xmx","-1"); }
										}
										else{ newSetupLine = (line.replace("$AgentType","-1")).replace("$Xmx","-1"); }
										// Tar.gz packages always mark the agent as not the
										// manager's default agent. The zip branch sets this from
										// issueDefaultSilentScript.
										if(newSetupLine.contains("$MgrDefaultAgent")){ newSetupLine = newSetupLine.replace("$MgrDefaultAgent","No"); }
										if(newSetupLine.contains("$CliEmu")){ 
											if(isCliEmulator != null && isCliEmulator.equalsIgnoreCase("true")){ newSetupLine = newSetupLine.replace("$CliEmu","Yes"); }
											else{ newSetupLine = newSetupLine.replace("$CliEmu","No"); }		
										}

										// proxyDetails is "n" when no proxy is configured. It is
										// quoted either way so the script sees a single argument.
										if(newSetupLine.contains("$setProxyDetails")){   newSetupLine = newSetupLine.replace("$setProxyDetails","\""+proxyDetails+"\""); }
									}else if(line.contains("$GoldenImage")){
										if(isGoldenImageServer != null && isGoldenImageServer.equalsIgnoreCase("true")){ newSetupLine = line.replace("$GoldenImage","Yes"); }
										else{ newSetupLine = line.replace("$GoldenImage","No"); }
									}
									else { newSetupLine = line; }
									bw.write(newSetupLine+"\n");
								}
								bw.close();
								File outNew = out.toFile();
								// createArchiveEntry takes the entry size from the file on disk.
								// The writer must therefore be closed first, or the copied bytes
								// would not match the recorded size.
								taos.putArchiveEntry(taos.createArchiveEntry(outNew,"setup"+scriptExtension));
								if(outNew.isFile()){
									try(InputStream inputStream = Files.newInputStream(outNew.toPath())){
										IOUtils.copy(inputStream,taos);
									}
								}
								taos.closeArchiveEntry();
								outNew.delete();
							}
							finally{
								if(bw != null){ bw.close(); }
							}

							// The UID file goes only into non-VM-agent packages, and only when
							// issueUUID is "yes" or "true".
							if(os.indexOf("VmAgent") == -1 && issueUuid != null && (issueUuid.equalsIgnoreCase("yes") || issueUuid.equalsIgnoreCase("true"))){
								String key = "";
								String superOU = "";
								String tmp    = "";
								IniFile uuidINIFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_uuid.ini");
								// A super organisation looks up its own ID under section ORG_UUID.
								// Anyone else is first resolved to an organisation: itself if it
								// is one, otherwise its direct OU. That organisation is then
								// looked up under ORG_UUID if it is a super organisation, or else
								// under its super OU's section.
								if(superOrg){
									key = "ORG_UUID";
									superOU = key;
									tmp = loginID;
									tmp = uuidINIFile.getValue(superOU, tmp);
								}
								else{
									if(isOrg){  loginID = loginID;  }
									else{   loginID = uuidInfo.getDirectDependentOU(loginID);   }
									if(!uuidInfo.isSuperOrg(loginID)){
										key = loginID;
										superOU = uuidInfo.getSuperOU(loginID);
										tmp = uuidINIFile.getValue(superOU, key);
									}
									else{
										key = "ORG_UUID";
										superOU = key;
										tmp = uuidINIFile.getValue(superOU,loginID);
									}
								}
								// An empty or absent UID adds no eg_uaid.ini entry.
								if(tmp != null && tmp.length() > 0){
									BufferedWriter uuidOut = null;
									Path uid = Paths.get("eg_uaid.ini");
									try{
										uuidOut = Files.newBufferedWriter(uid,StandardCharsets.UTF_8,StandardOpenOption.CREATE);
										uuidOut.write("[UAID]\n");
										uuidOut.write(";UID=Unique identifier generated and issued to the user\n");
										uuidOut.write("UID="+tmp+"\n");
										uuidOut.close();
										File uidNew = uid.toFile();
										taos.putArchiveEntry(taos.createArchiveEntry(uidNew,"eg_uaid.ini"));
										if(uidNew.isFile()){
											try(InputStream inputStream = Files.newInputStream(uidNew.toPath())){
												IOUtils.copy(inputStream,taos);
											}
										}
										taos.closeArchiveEntry();
										uidNew.delete();
									}finally {
										if(uuidOut != null) uuidOut.close();
									}
								}
							}

							if(os.indexOf("VmAgent") != -1){
								String nickName = req.getParameter("compName");
								if(!StringUtils.isNull(nickName)){
									Path name = Paths.get("egvmagent_nick.ini");
									BufferedWriter nickWriter = null;
									try{
										nickWriter = Files.newBufferedWriter(name,StandardCharsets.UTF_8,StandardOpenOption.CREATE);
										// The nick name is written as given, with no trailing
										// newline.
										nickWriter.write(nickName);
										nickWriter.close();
										File nickFile = name.toFile();
										taos.putArchiveEntry(taos.createArchiveEntry(nickFile,"egvmagent_nick.ini"));
										if(nickFile.isFile()){
											try(InputStream inputStream = Files.newInputStream(nickFile.toPath())){
												IOUtils.copy(inputStream,taos);
											}
										}
										taos.closeArchiveEntry();
										nickFile.delete();
									}finally{
										if(nickWriter != null) nickWriter.close();
									}
								}

								String setupFileName = "";
								String setupPath = "";
								String vmtype = req.getParameter("vmType");
								// The manager setup file is added only when vmType is given and
								// the version has a config template. "mgr" points the VM agent at
								// the manager through the servlet URL, IP, port and proxy. Any
								// other value points it at a remote agent and leaves the manager
								// fields "null".
								if(!StringUtils.isNull(vmtype)){
									setupPath = EgInstallInfo.getInstallDir()+fileSep+"manager"+fileSep+"agents"+fileSep+folder+fileSep+agentVersion+fileSep+"config"+fileSep+"eg_managersetup.ini";
									if((new File(setupPath)).exists()){
										setupFileName = "eg_managersetup.ini";		
										String line_1 = "";
										br = new BufferedReader(new FileReader(setupPath));
										String proxyPwd = "";
										String isProxySet = "";
										if(useProxy.equals("y")){
											isProxySet = "true";
											// Only this file receives the proxy password in the
											// oldencrypt form. The silent script receives it as
											// configured.
											proxyPwd = EgCrypt.oldencrypt(proxyPassword);
										}
										else{
											isProxySet = "false";
											proxyHost = "null";
											proxyPort = "null";
											proxyUsername = "null";
											proxyPwd = "null";
										}

										String isEgSSL = "false";
										if(issl.equals("y")){
											isEgSSL = "true";
										}
										Path webSetup = Paths.get(setupFileName);

										BufferedWriter out1 = null;
										try{
											if(vmtype.equalsIgnoreCase("mgr")){
												out1  =  Files.newBufferedWriter(webSetup,StandardCharsets.UTF_8,StandardOpenOption.CREATE);
												while((line_1 = br.readLine()) != null){
													if(line_1.contains("$RemoteAgentIP")){ line_1 = line_1.replace("$RemoteAgentIP","null"); }
													else if(line_1.contains("$RemoteAgentPort")){ line_1 = line_1.replace("$RemoteAgentPort","null"); }
													else if(line_1.contains("$url")){ line_1 = line_1.replace("$url",servletUrl); }
													else if(line_1.contains("$ManagerIP")){ line_1 = line_1.replace("$ManagerIP",manager_ip); }
													else if(line_1.contains("$ManagerPort")){ line_1 = line_1.replace("$ManagerPort",manager_port); }
													else if(line_1.contains("$ProxySet")){ line_1 = line_1.replace("$ProxySet",isProxySet); }
													else if(line_1.contains("$proxyHost")){ line_1 = line_1.replace("$proxyHost",proxyHost); }
													else if(line_1.contains("$proxyPort")){ line_1 = line_1.replace("$proxyPort",proxyPort); }
													else if(line_1.contains("$proxyUserName")){ line_1 = line_1.replace("$proxyUserName",proxyUsername); }
													else if(line_1.contains("$proxyPassword")){ line_1 = line_1.replace("$proxyPassword",proxyPwd); }
													else if(line_1.contains("$HighSecurity")){ line_1 = line_1.replace("$HighSecurity","false"); }
													else if(line_1.contains("$IsRemoteAgentConfigured")){ line_1 = line_1.replace("$IsRemoteAgentConfigured","false"); }
													else if(line_1.contains("$isSSL")){ line_1 = line_1.replace("$isSSL",isEgSSL); }
													out1.write(line_1+"\n");
												}
											}			
											else{
												out1  =  Files.newBufferedWriter(webSetup,StandardCharsets.UTF_8,StandardOpenOption.CREATE);
												String rmtAgent = req.getParameter("rmtagent");
												EgDiscInfo egdi = new EgDiscInfo("manager");
												// The remote agent's IP comes from the discovery
												// nick-to-IP map. An unknown nick gives null, which
												// makes the String.replace below throw, so the outer
												// catch sets status 3.
												String rmtIp = (String)egdi.getNickIpMap().get(rmtAgent);
												while((line_1 = br.readLine()) != null){
													if(line_1.contains("$RemoteAgentIP")){ line_1 = line_1.replace("$RemoteAgentIP",rmtIp); }
													else if(line_1.contains("$RemoteAgentPort")){ line_1 = line_1.replace("$RemoteAgentPort","60010"); }
													else if(line_1.contains("$url")){ line_1 = line_1.replace("$url","null"); }
													else if(line_1.contains("$ManagerIP")){ line_1 = line_1.replace("$ManagerIP","null"); }
													else if(line_1.contains("$ManagerPort")){ line_1 = line_1.replace("$ManagerPort","null"); }
													else if(line_1.contains("$ProxySet")){ line_1 = line_1.replace("$ProxySet","false"); }
													else if(line_1.contains("$proxyHost")){ line_1 = line_1.replace("$proxyHost","null"); }
													else if(line_1.contains("$proxyPort")){ line_1 = line_1.replace("$proxyPort","null"); }
													else if(line_1.contains("$proxyUserName")){ line_1 = line_1.replace("$proxyUserName","null"); }
													else if(line_1.contains("$proxyPassword")){ line_1 = line_1.replace("$proxyPassword","null"); }
													else if(line_1.contains("$HighSecurity")){ line_1 = line_1.replace("$HighSecurity","false"); }
													else if(line_1.contains("$IsRemoteAgentConfigured")){ line_1 = line_1.replace("$IsRemoteAgentConfigured","true"); }
													else if(line_1.contains("$isSSL")){ line_1 = line_1.replace("$isSSL","false"); }
													out1.write(line_1+"\n");
												}
											}
											out1.close();

											File setupNew = webSetup.toFile();
											taos.putArchiveEntry(taos.createArchiveEntry(setupNew,"eg_managersetup.ini"));
											if(setupNew.isFile()){
												try(InputStream is_1 = Files.newInputStream(setupNew.toPath())){
													IOUtils.copy(is_1,taos);
												}
											}
											taos.closeArchiveEntry();
											setupNew.delete();
										}
										finally{
											if(out1 != null){ out1.close(); }
										}
									}
								}
							}
							// finish writes the tar end blocks and the gzip trailer. The archive
							// must be complete before its length is read for the download.
							taos.finish();
							taos.close();
						}
						tais.close();
					}
				}
				else{
					// URI.create throws on characters not allowed in a URI, such as spaces in the
					// install path.
					uri = URI.create("jar:file:///"+toInsert);
					// Entries written through this file system reach the zip file when it closes.
					// Closing must therefore happen before the download reads the file.
					try(FileSystem fs = FileSystems.newFileSystem(uri,env)){
						Path out = fs.getPath("setup"+scriptExtension);
						String newSetupLine = "";
						BufferedWriter bw = null;
						String line = "";
						BufferedReader br = new BufferedReader(new FileReader(silentScriptPath));
						try{
							bw = Files.newBufferedWriter(out,StandardCharsets.UTF_8,StandardOpenOption.CREATE);
							while ((line = br.readLine()) != null) {
								// $Dir is substituted only for the default silent script. It runs
								// before the chain so the same line can still get one placeholder
								// from the chain.
								if((issueDefaultSilentScript != null && issueDefaultSilentScript.equalsIgnoreCase("true")) && line.contains("$Dir")){   line = line.replace("$Dir",EgInstallInfo.getInstallDir()); }
								if(line.contains("$MANAGER_IP")){   newSetupLine = line.replace("$MANAGER_IP",manager_ip); }
								else if(line.contains("$MANAGER_PORT")){  newSetupLine = line.replace("$MANAGER_PORT",manager_port); }
								else if(line.contains("$useProxy")){  newSetupLine = line.replace("$useProxy",useProxy); }
								else if(line.contains("$proxyHost")){  newSetupLine = line.replace("$proxyHost",proxyHost); }
								else if(line.contains("$proxtPort")){  newSetupLine = line.replace("$proxtPort",proxyPort); }
								else if(line.contains("$setAuthentication")){   newSetupLine = line.replace("$setAuthentication",setAuthentication); }
								else if(line.contains("$proxyUsername")){  newSetupLine = line.replace("$proxyUsername",proxyUsername); }
								else if(line.contains("$proxyPassword")){  newSetupLine = line.replace("$proxyPassword",proxyPassword); }
								else if(line.contains("$AgentType") && line.contains("$Xmx")){
									if(from != null && (from.equalsIgnoreCase("external") || from.equalsIgnoreCase("remote"))){
										newSetupLine = line.replace("$AgentType",from);
										String xmxSetting = egMgrmiscINI.getValue("AGENT_MEMORY_SETTINGS", from+":"+architecture);
										if(xmxSetting != null && xmxSetting.length() > 0){ newSetupLine = newSetupLine.replace("$Xmx","\""+xmxSetting+"\""); }
										else{ newSetupLine = newSetupLine.replace("$Xmx","-1"); }
									}
									else{ newSetupLine = (line.replace("$AgentType","-1")).replace("$Xmx","-1"); }
									if(newSetupLine.contains("$MgrDefaultAgent")){
										// Only the default silent script marks the agent as the
										// manager's default agent.
										if(issueDefaultSilentScript != null && issueDefaultSilentScript.equalsIgnoreCase("true")){ newSetupLine = newSetupLine.replace("$MgrDefaultAgent","Yes"); }
										else{ newSetupLine = newSetupLine.replace("$MgrDefaultAgent","No"); }
									}
									if(newSetupLine.contains("$CliEmu")){ 
										if(isCliEmulator != null && isCliEmulator.equalsIgnoreCase("true")){ newSetupLine = newSetupLine.replace("$CliEmu","Yes"); }
										else{ newSetupLine = newSetupLine.replace("$CliEmu","No"); }		
									}

									if(newSetupLine.contains("$setProxyDetails")){   newSetupLine = newSetupLine.replace("$setProxyDetails","\""+proxyDetails+"\""); }
								}
								else if(line.contains("$GoldenImage")){
									if(isGoldenImageServer != null && isGoldenImageServer.equalsIgnoreCase("true")){ newSetupLine = line.replace("$GoldenImage","Yes"); }
									else{ newSetupLine = line.replace("$GoldenImage","No"); }
								}else { newSetupLine = line; }
								bw.write(newSetupLine+"\n");		
							}
							bw.close();
						}
						finally{
							if(bw != null){ bw.close(); }
						}

						if(os.indexOf("VmAgent") == -1 && issueUuid != null && (issueUuid.equalsIgnoreCase("yes") || issueUuid.equalsIgnoreCase("true"))){
							String key = "";
							String superOU = "";
							String tmp    = "";
							IniFile uuidINIFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_uuid.ini");
							if(superOrg){
								key = "ORG_UUID";
								superOU = key;
								tmp = loginID;
								tmp = uuidINIFile.getValue(superOU, tmp);
							}
							else{
								if(isOrg){  loginID = loginID;  }
								else{   loginID = uuidInfo.getDirectDependentOU(loginID);   }
								if(!uuidInfo.isSuperOrg(loginID)){
									key = loginID;
									superOU = uuidInfo.getSuperOU(loginID);
									tmp = uuidINIFile.getValue(superOU, key);
								}
								else{
									key = "ORG_UUID";
									superOU = key;
									tmp = uuidINIFile.getValue(superOU,loginID);
								}
							}

							if(tmp != null && tmp.length() > 0){
								BufferedWriter uuidOut = Files.newBufferedWriter(fs.getPath("eg_uaid.ini"),StandardCharsets.UTF_8,StandardOpenOption.CREATE);
								try{
									uuidOut.write("[UAID]\n");
									uuidOut.write(";UID=Unique identifier generated and issued to the user\n");
									uuidOut.write("UID="+tmp+"\n");
									uuidOut.close();
								}finally{ if(uuidOut != null) uuidOut.close(); }
							}
							// eg_avd.ini is added only inside the UID branch, so an msavd request
							// also needs issueUUID on and a non-VM-agent package.
							if(!StringUtils.isNull(msavd) && msavd.equalsIgnoreCase("true")){
								BufferedWriter avdOut = Files.newBufferedWriter(fs.getPath("eg_avd.ini"),StandardCharsets.UTF_8,StandardOpenOption.CREATE);
								try{
									avdOut.write("[AVD_SETTINGS]\n");
									avdOut.write("AVD=true\n");
									avdOut.close();
								}
								finally{ if(avdOut != null) avdOut.close(); }
							}
						}

						// VM agent packages also carry the component nick name and the manager setup file
						if(os.indexOf("VmAgent") != -1){
							String nickName = req.getParameter("compName");
							if(!StringUtils.isNull(nickName)){
								Path name = fs.getPath("egvmagent_nick.ini");
								BufferedWriter nickWriter = null;
								try{
									nickWriter = Files.newBufferedWriter(name,StandardCharsets.UTF_8,StandardOpenOption.CREATE);
									nickWriter.write(nickName);
								}finally{ if(nickWriter != null) nickWriter.close(); }
							}

							String setupFileName = "";
							String setupPath = "";
							String vmtype = req.getParameter("vmType");
							if(!StringUtils.isNull(vmtype)){
								setupPath = EgInstallInfo.getInstallDir()+fileSep+"manager"+fileSep+"agents"+fileSep+folder+fileSep+agentVersion+fileSep+"config"+fileSep+"eg_managersetup.ini";
								if((new File(setupPath)).exists()){
									setupFileName = "eg_managersetup.ini";		
									String line_1 = "";
									br = new BufferedReader(new FileReader(setupPath));
									String proxyPwd = "";
									String isProxySet = "";
									if(useProxy.equals("y")){
										isProxySet = "true";
										proxyPwd = EgCrypt.oldencrypt(proxyPassword);
									}
									else{
										isProxySet = "false";
										proxyHost = "null";
										proxyPort = "null";
										proxyUsername = "null";
										proxyPwd = "null";
									}

									String isEgSSL = "false";
									if(issl.equals("y")){
										isEgSSL = "true";
									}

									Path webSetup = fs.getPath(setupFileName);
									BufferedWriter out1 = null;
									try{
										if(vmtype.equalsIgnoreCase("mgr")){
											out1  =  Files.newBufferedWriter(webSetup,StandardCharsets.UTF_8,StandardOpenOption.CREATE);
											while((line_1 = br.readLine()) != null){
												if(line_1.contains("$RemoteAgentIP")){ line_1 = line_1.replace("$RemoteAgentIP","null"); }
												else if(line_1.contains("$RemoteAgentPort")){ line_1 = line_1.replace("$RemoteAgentPort","null"); }
												else if(line_1.contains("$url")){ line_1 = line_1.replace("$url",servletUrl); }
												else if(line_1.contains("$ManagerIP")){ line_1 = line_1.replace("$ManagerIP",manager_ip); }
												else if(line_1.contains("$ManagerPort")){ line_1 = line_1.replace("$ManagerPort",manager_port); }
												else if(line_1.contains("$ProxySet")){ line_1 = line_1.replace("$ProxySet",isProxySet); }
												else if(line_1.contains("$proxyHost")){ line_1 = line_1.replace("$proxyHost",proxyHost); }
												else if(line_1.contains("$proxyPort")){ line_1 = line_1.replace("$proxyPort",proxyPort); }
												else if(line_1.contains("$proxyUserName")){ line_1 = line_1.replace("$proxyUserName",proxyUsername); }
												else if(line_1.contains("$proxyPassword")){ line_1 = line_1.replace("$proxyPassword",proxyPwd); }
												else if(line_1.contains("$HighSecurity")){ line_1 = line_1.replace("$HighSecurity","false"); }
												else if(line_1.contains("$IsRemoteAgentConfigured")){ line_1 = line_1.replace("$IsRemoteAgentConfigured","false"); }
												else if(line_1.contains("$isSSL")){ line_1 = line_1.replace("$isSSL",isEgSSL); }
												out1.write(line_1+"\n");
											}
										}			
										else{
											out1  =  Files.newBufferedWriter(webSetup,StandardCharsets.UTF_8,StandardOpenOption.CREATE);
											String rmtAgent = req.getParameter("rmtagent");
											EgDiscInfo egdi = new EgDiscInfo("manager");
											String rmtIp = (String)egdi.getNickIpMap().get(rmtAgent);
											while((line_1 = br.readLine()) != null){
												if(line_1.contains("$RemoteAgentIP")){ line_1 = line_1.replace("$RemoteAgentIP",rmtIp); }
												else if(line_1.contains("$RemoteAgentPort")){ line_1 = line_1.replace("$RemoteAgentPort","60010"); }
												else if(line_1.contains("$url")){ line_1 = line_1.replace("$url","null"); }
												else if(line_1.contains("$ManagerIP")){ line_1 = line_1.replace("$ManagerIP","null"); }
												else if(line_1.contains("$ManagerPort")){ line_1 = line_1.replace("$ManagerPort","null"); }
												else if(line_1.contains("$ProxySet")){ line_1 = line_1.replace("$ProxySet","false"); }
												else if(line_1.contains("$proxyHost")){ line_1 = line_1.replace("$proxyHost","null"); }
												else if(line_1.contains("$proxyPort")){ line_1 = line_1.replace("$proxyPort","null"); }
												else if(line_1.contains("$proxyUserName")){ line_1 = line_1.replace("$proxyUserName","null"); }
												else if(line_1.contains("$proxyPassword")){ line_1 = line_1.replace("$proxyPassword","null"); }
												else if(line_1.contains("$HighSecurity")){ line_1 = line_1.replace("$HighSecurity","false"); }
												else if(line_1.contains("$IsRemoteAgentConfigured")){ line_1 = line_1.replace("$IsRemoteAgentConfigured","true"); }
												else if(line_1.contains("$isSSL")){ line_1 = line_1.replace("$isSSL","false"); }
												out1.write(line_1+"\n");
											}
										}
										out1.close();
									}
									finally{
										if(out1 != null){ out1.close(); }
									}
								}
							}
						}
						fs.close();
					}
					catch(Exception ex1){
						ex1.printStackTrace();
						String errorMsg = "Something went wrong! Please try again...";
						Writer out = new BufferedWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
						out.write("<h3>"+errorMsg+"</h3>");
						out.flush();
						out.close();

					}
				}
			}
				
			// Now that the archive with required information is prepared, starting up the download process
			ServletOutputStream outputStream = res.getOutputStream();
			if(!StringUtils.isNull(extension) && extension.equalsIgnoreCase(".tar.gz")){
				// The download name is "eGAgent_" plus the os name without its extension, with
				// spaces made underscores. For VmAgent packages the prefix is "eG". For example,
				// "Linux x64.tar.gz" is sent as "eGAgent_Linux_x64.tar.gz".
				res.setContentType("application/tar+gzip");
				String tmpOS = "eGAgent_";
				if(os.indexOf("VmAgent") != -1){ tmpOS = "eG"; }
				String tmpOS1 = os.substring(0,os.indexOf(".tar.gz"));
				tmpOS1 = StringUtils.replace(tmpOS1, " ", "_");
				res.setHeader("Content-Disposition", "attachment; filename="+tmpOS+tmpOS1+".tar.gz");
			}
			else{

				res.setContentType("application/zip");
				String tmpOS = "eGAgent_";
				if(os.indexOf("VmAgent") != -1){ tmpOS = "eG"; }
				String tmpOS1 = os.substring(0,os.indexOf(".zip"));
				tmpOS1 = StringUtils.replace(tmpOS1, " ", "_");
				res.setHeader("Content-Disposition", "attachment; filename="+tmpOS+tmpOS1+".zip");
			}
			// The copy buffer matches the response buffer size.
			byte[] oBuff = new byte[res.getBufferSize()];
			// The length is sent as an int, so it is exact only for archives below 2^31 bytes.
			res.setContentLength((int)fileToDownload.length());

			fis1 = null;
			fis1 = new FileInputStream(fileToDownload);
			int i;
			while ((i = fis1.read(oBuff)) > 0) {
				outputStream.write(oBuff, 0, i);
			}
			outputStream.flush();
			outputStream.close();
			// Status 1 is set only after the whole archive has been written and the stream closed.
			session.setAttribute("DownloadingAgentPack",new Integer(1));
		}
		catch(Exception ex){
			session.setAttribute("DownloadingAgentPack",new Integer(3));
			ex.printStackTrace();
			String errorMsg = "Something went wrong! Please try again.";
			Writer out = new BufferedWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
			out.write("<h3>"+errorMsg+"</h3>");
			out.flush();
			out.close();
		}
		finally{
			// The per-session copy is always removed, whether the request succeeded or failed.
			if(fis1 != null){ fis1.close(); }
			if(fileToDownload.exists()){
				fileToDownload.delete();
				// listFiles returns null for a regular file, so this runs only if the path is a
				// directory. A non-empty directory cannot be deleted until its files are removed,
				// which is why the delete is retried afterwards.
				File[] fileInFolder = fileToDownload.listFiles();
				if(fileInFolder != null && fileInFolder.length > 0){
					for(int i=0; i<fileInFolder.length; i++){
						if(fileInFolder[i].exists()){
							fileInFolder[i].delete();
						}
					}
					if(fileToDownload.exists()){
						fileToDownload.delete();
					}
				}
			}
		}
	}
}
