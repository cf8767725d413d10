package com.eg;

import com.zenrero.UserRegistry;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This is an extension of {@code HttpServlet} that sends the agent installer package to the client.
 * The installer package is <install_dir>/manager/agents/Installer/eG_Agent_x64.zip.
 * The silent install script templates are placed under <install_dir>/manager/agents/Installer/SilentScripts.
 * <br><br>
 * For every download request from user,
 * <ul><li>Copies the installer package to a zip file specific to the user and session</li>
 * <li>Gets download option request parameters and sets related script variables</li>
 * <li>Reads the silent script template and replaces pre-defined variables with their values</li>
 * <li>Writes the result to eG_Agent/setup.bat inside the copied zip</li>
 * <li>Writes eG_Agent/eg_uaid.ini inside the copied zip if a UID is available for the user</li>
 * <li>Sends the zip file to the client with required headers</li>
 * <li>Deletes the copied zip file</li>
 * </ul>
 *
 */
public class DownloadAgentInstaller extends HttpServlet {
	/**
	 * This method calls <font color=blue>doPost()</font> method for get query if the session belongs to a logged in user.
	 * 
	 * @param request - {@code HttpServletRequest}
	 * @param response - {@code HttpServletResponse}
	 * @throws IOException - 
	 * @throws ServletException - 
	 */
	public
	void doGet( HttpServletRequest request, HttpServletResponse response )
		throws IOException, ServletException
	{
		//Verify the session
		HttpSession session = request.getSession();
		// Only sessions known to UserRegistry reach doPost; any other request gets a short HTML
		// message.
		String sessionId = session.getId();
		if(UserRegistry.getInstance().getUser(sessionId) != null)
		{
			doPost(request, response);
		}
		else
		{
			response.setContentType("text/html;charset=UTF-8");
			String displayMessage = "Sorry, please try to download the agent through the eG manager interface.";
			Writer out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(),"UTF-8"));
			out.write("<h3>"+displayMessage+"</h3>");
			out.flush();
			out.close();
		}
	}

	/**
	 * <pre>
	 * This method builds the agent installer zip for the user and sends it to the client.
	 * 
	 * Steps:
	 * 1. Copy install_dir + "/manager/agents/Installer/eG_Agent_x64.zip" to
	 *    install_dir + "/manager/agents/Installer/eG_Agent_<user_id>_<session_id>.zip"
	 * 2. Pick the installer file name and agent type from the 'from' and 'isCliEmu' parameters
	 * 3. Open the copied zip as a zip file system
	 * 4. Replace the template variables of the silent script and write it to eG_Agent/setup.bat
	 * 5. Write UAid details to eG_Agent/eg_uaid.ini
	 * 6. Send the zip to the client and delete the copy
	 * </pre>
	 * 
	 * @param request - {@code HttpServletRequest}
	 * @param response - {@code HttpServletResponse}
	 * @throws IOException - 
	 * @throws ServletException - 
	 */
	public void doPost( HttpServletRequest request, HttpServletResponse response )
		throws IOException, ServletException {
        
		//Verify the session
		HttpSession session = request.getSession();
		String sessionId = session.getId();

		//Get login id from the logged in user
		String loginId = UserRegistry.getInstance().getUser(sessionId).getLoginID();

		//Various request parameters
		String requestFrom = request.getParameter("from");
		if(StringUtils.isNull(requestFrom)){
			requestFrom = "Internal";
		}
		String cliEmu = request.getParameter("isCliEmu");
		if(StringUtils.isNull(cliEmu)){
			cliEmu = "false";
		}

		String separator = System.getProperty("file.separator");
		String installDir = EgInstallInfo.getInstallDir().replace("\\", "/");

		//Zipped eG_Agent file for download
		String agentDownloadZip = installDir+"/manager/agents/Installer/eG_Agent_x64.zip";
		// For example, login "ou1" with session "ABC" gives eG_Agent_ou1_ABC.zip. Different
		// sessions of the same user therefore use separate copies.
		String agentZipDownloadPath = installDir + "/manager/agents/Installer/eG_Agent_" + loginId+"_"+sessionId + ".zip";

		//Convert a path string to a Path object.
		Path sourceZipPath = Paths.get(agentDownloadZip);
		Path destinationZipPath = Paths.get(agentZipDownloadPath);

		File destinationZipFileName = new File(agentZipDownloadPath);
		File[] agentZipDownloadDir = null;

		//Stream to read file
        FileInputStream fin = null;

        try {

        	// DownloadingAgentPack is 0 while the package is built, and becomes 1 only after the
        	// whole zip has been written and flushed.
        	session.setAttribute("DownloadingAgentPack", new Integer(0));
        	
        	// Copy existing agent file to agentZipDownloadPath(<eGInstallDir>/manager/agents/Installer/eG_Agent_<loginId>_<sessionId>.zip)
        	Files.copy(sourceZipPath, destinationZipPath, StandardCopyOption.REPLACE_EXISTING);

        	//Create a map object to keep properties
        	Map<String, String> env = new HashMap<>();
        	//Creating file system, create is flag to indicate weather to create only new file or not
        	env.put("create", "false");
        	env.put("encoding", "UTF-8");
        	
        	//Create objects for eg_services.ini and eg_mgrmisc.ini files.
        	IniFile servicesObj = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
        	IniFile miscFileObj = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_mgrmisc.ini");
        	
        	//Various variable declarations
        	String managerURL = servicesObj.getValue("MISC_ARGS", "MailHomeUrl");
        	String agentHttpMode="";
        	String protocol = managerURL.substring(0,managerURL.indexOf("://"));
        	
        	if(protocol.equalsIgnoreCase("http"))
        			agentHttpMode= "n";
        	else if(protocol.equalsIgnoreCase("https"))
        			agentHttpMode= "y";
        	
        	String managerHostPort = managerURL.substring(managerURL.indexOf("://")+3, managerURL.length());

			//Initializing tokenizer class
			StringTokenizer st = null;
			String ip = "";
			String port = "";

			ip = managerHostPort;

			//If port is provided in the manager URL
			if(managerHostPort.indexOf(":") != -1){
				// "mgr:8443" gives ip "mgr" and port "8443". Without a port, http uses 80 and
				// anything else uses 443.
				st = new StringTokenizer(managerHostPort, ":");
				ip = st.nextToken();
				port = st.nextToken();
			}else if(agentHttpMode.equalsIgnoreCase("n")){
				port = "80";
			}else{
				port = "443";
			}
			ip = StringUtils.replace(ip, "\\.", "^.");


			String fileExt = "";
			String useSSL = "";
			String javaVersion = "";
			String pack_os = "";
			String silentScriptFileName = "Installer_Win";
			String agentInstallationFileName = "";
			String agentType = "Internal";

			javaVersion = "x64";

			if(agentHttpMode != null && agentHttpMode.equalsIgnoreCase("n"))
				useSSL = "_NonSSL";
			else
				useSSL = "_SSL";

			fileExt = ".bat";
			// For example Installer_Win_SSL.bat or Installer_Win_NonSSL.bat.
			silentScriptFileName = silentScriptFileName+useSSL+fileExt;
			agentInstallationFileName = "eG_Agent_Installer";
			
			pack_os = "Universal";
			
			//Get agent download request from
			if(requestFrom != null){
				// external with isCliEmu=true gives eG_CEAgent_Installer/Emulation, and plain
				// external gives eG_EAgent_Installer/External. isCliEmu is ignored for other
				// sources. Any unknown source, including the default "Internal", keeps
				// eG_Agent_Installer, Internal and Universal.
				if(requestFrom.equalsIgnoreCase("external")){					
					if(cliEmu != null && cliEmu.equalsIgnoreCase("true")){
						agentInstallationFileName = "eG_CEAgent_Installer";
						agentType = "Emulation";
					}else{
						agentInstallationFileName = "eG_EAgent_Installer";
						agentType = "External";
					}
				}else if(requestFrom.equalsIgnoreCase("remote")){
					agentInstallationFileName = "eG_RAgent_Installer";
					agentType = "Remote";
				}else if(requestFrom.equalsIgnoreCase("vm")){
					agentInstallationFileName = "eG_VMAgent_Installer";
					pack_os = "VM";
					agentType = "VM";
				}
			}
			
		
			//This will be specified in the manager's setup
			String managerProxy = miscFileObj.getValue("MANAGER_PROXY_DETAILS", "ManagerProxy");
			
			String useManagerProxyHost = "n";
			String authenticateToManagerProxy = "n";
			String managerProxyHost = "";
			String managerProxyPort = "";
			String managerProxyUserName = "";
			String managerProxyPassword = "";
			//Check Manager Proxy
			if(managerProxy != null && managerProxy.trim().length() > 0 ){
				// Expected format is host~#~port, optionally followed by ~#~user~#~password.
				// Authentication is on only when there are exactly four tokens.
				if(managerProxy.indexOf("~#~") > -1){
					ArrayList managerproxyDetails = new ArrayList(Arrays.asList(StringUtils.getTokens(managerProxy, "~#~")));
					if(managerproxyDetails.size() > 0){
						useManagerProxyHost = "y";
						managerProxyHost = (String)managerproxyDetails.get(0);
						managerProxyPort = (String)managerproxyDetails.get(1);
						if(managerproxyDetails.size() == 4){
							authenticateToManagerProxy = "y";
							managerProxyUserName = (String)managerproxyDetails.get(2);
							managerProxyPassword = (String)managerproxyDetails.get(3);
						}
					}
				}
			}
        	
			String useProxy = "n";
			String authenticationValue = "n";
			String proxyHost = "";
			String proxyPort = "";
			String proxyAuthUserName = "";
			String proxyAuthPassword = "";
			String setProxyDetails = "n";
			
			//Agent proxy details are stored against the super organization of the requesting user
			EgUuidInfo uuidObj = new EgUuidInfo();
			// A super org is its own key in AGENT_PROXY_DETAILS.
			String superOuOfRequestedOu = loginId;
			boolean isSuperOrg = uuidObj.isSuperOrg(loginId);
			if(!isSuperOrg){
			    superOuOfRequestedOu = uuidObj.getSuperOU(loginId);
			}
			String agentProxy = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_uuid.ini").getValue("AGENT_PROXY_DETAILS", superOuOfRequestedOu);
			if(agentProxy != null && agentProxy.trim().length() > 0 ){
				if(agentProxy.indexOf("~#~") > -1){
					ArrayList proxyDetails = new ArrayList(Arrays.asList(StringUtils.getTokens(agentProxy, "~#~")));
					if(proxyDetails.size() > 0){
						useProxy = "y";
						proxyHost = (String)proxyDetails.get(0);
						proxyPort = (String)proxyDetails.get(1);
						// For example "-proxyHost h -proxyPort 8080", with user name and password
						// appended when there are four tokens. It stays "n" when no agent proxy is
						// set.
						setProxyDetails = "-proxyHost " + proxyHost + " " + "-proxyPort " + proxyPort;
						if(proxyDetails.size() == 4){
							authenticationValue = "y";
							proxyAuthUserName = (String)proxyDetails.get(2);
							proxyAuthPassword = (String)proxyDetails.get(3);
							setProxyDetails = setProxyDetails + " " + "-proxyUsername " + proxyAuthUserName + " " + "-proxyPassword " + proxyAuthPassword;
						}
					}
				}
			}
			
			// installDir had its backslashes replaced, so this path can form a jar:file URI. The
			// zip file system opens the copy, not the shared package.
			URI fileSystem = URI.create("jar:file:///" + agentZipDownloadPath);
			// This is a plain File path, so the raw install dir and the platform separator are
			// used.
			String script_file = EgInstallInfo.getInstallDir() + separator + "manager" + separator + "agents" + separator + "Installer" 
					 			+ separator + "SilentScripts" + separator + silentScriptFileName ;
			File scriptFile = new File(script_file);
			
			//Update the package only if the silent script template is available
			if(scriptFile.exists()){
				try(FileSystem zipfs = FileSystems.newFileSystem(fileSystem, env)){

					//Get script path inside the zip file
					Path pathInZipfile = zipfs.getPath("/eG_Agent/setup"+ fileExt);
					//These dollar variables will be present in template file setup.bat
					
					
					//Get the template file content
					try(BufferedReader br = new BufferedReader(new FileReader(script_file));
						BufferedWriter writer = Files.newBufferedWriter(pathInZipfile, StandardCharsets.UTF_8, StandardOpenOption.CREATE)){
			                
						String line;
		                while ((line = br.readLine()) != null) {
		                	//Replace the template variables with appropriate values
	                		if(line.contains("$MANAGER_IP")){//Managerhost
								line=line.replace("$MANAGER_IP", ip);
							}
							else if(line.contains("$MANAGER_PORT")){//ManagerPort
								line=line.replace("$MANAGER_PORT", port);
							}
							else if(line.contains("$useProxy")){//UseProxy
								line=line.replace("$useProxy", useProxy);
							}
							else if(line.contains("$proxyHost")){//ProxyHost
								line=line.replace("$proxyHost", proxyHost);
							}
							else if(line.contains("$proxtPort")){//ProxyPort
								line=line.replace("$proxtPort", proxyPort);
							}
							else if(line.contains("$setAuthentication")){//setAuthentication
								line=line.replace("$setAuthentication", authenticationValue);
							}
							else if(line.contains("$proxyUsername")){//ProxyAuthUserName
								line=line.replace("$proxyUsername", proxyAuthUserName);
							}
							else if(line.contains("$proxyPassword")){//ProxyAuthPassword
								line=line.replace("$proxyPassword", proxyAuthPassword);
							}
							else if(line.contains("$GoldenImage")){//GoldenImage
								line=line.replace("$GoldenImage", "No");
							}
							else if(line.contains("$AgentType") && line.contains("$Xmx")){//AgentType, Xmx
								if(requestFrom != null && (requestFrom.equalsIgnoreCase("external") || requestFrom.equalsIgnoreCase("remote"))){
									line = line.replace("$AgentType", requestFrom);
									// The key is the 'from' value as sent plus ":x64", for example
									// remote:x64. The value is written in quotes, and -1 means no
									// setting.
									String agentMemorySettings = miscFileObj.getValue("AGENT_MEMORY_SETTINGS", requestFrom+":"+javaVersion);
									if(agentMemorySettings != null && agentMemorySettings.length() > 0){
										line = line.replace("$Xmx", "\""+agentMemorySettings+"\"");
									}else{
										line= line.replace("$Xmx", "-1");
									}
								}else{
									line=line.replace("$AgentType", "-1").replace("$Xmx", "-1");
								}

								//Set other values based on agent request
								if(line.contains("$MgrDefaultAgent")){//MgrDefaultAgent
									line=line.replace("$MgrDefaultAgent", "No");
								}
								if(line.contains("$CliEmu")){//CliEmu
									if(cliEmu != null && cliEmu.equalsIgnoreCase("true")){
										line=line.replace("$CliEmu", "Yes");
									}else{
										line=line.replace("$CliEmu", "No");
									}
								}
								if(line.contains("$setProxyDetails")){//$setProxyDetails
									line=line.replace("$setProxyDetails", "\""+setProxyDetails+"\"");
								}
												
							}
		                    // Lines always end with "\n", whatever the platform.
		                    writer.write(line+"\n");
		                }
					}	
					
					IniFile eg_uuid = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_uuid.ini");
					String uidKey = "";
					String uid = "";
					boolean isOrg = false;
					if((eg_uuid != null ) && uuidObj.isOrg(loginId)){
						isOrg = true;
					}
					
					// UID lookup: a super org uses its own entry in ORG_UUID. Any other login
					// resolves an organization, which is itself if it is an org and otherwise its
					// direct dependent OU. That organization is then looked up in ORG_UUID if it
					// is a super org, else in the section named by its super OU.
					if(isSuperOrg){//For super org
						uidKey = "ORG_UUID";
						uid = eg_uuid.getValue(uidKey, loginId);
					}
					else {
						//For OUs
						String organizationId = "";
						if (isOrg){
							organizationId = loginId;
						}else {
							organizationId = uuidObj.getDirectDependentOU(loginId);
						}
						boolean isOuSuperOrg = uuidObj.isSuperOrg(organizationId);
						if(!isOuSuperOrg){ //For level>3
							uid = eg_uuid.getValue(uuidObj.getSuperOU(organizationId), organizationId);
						}else{
							uid = eg_uuid.getValue("ORG_UUID", organizationId);
						}
					}

					//Write UAid if not empty
					if(uid != null && uid.length() > 0)
					{
						Path ouidFileName = zipfs.getPath("/eG_Agent/eg_uaid.ini");
						try(BufferedWriter uaidWriter = Files.newBufferedWriter(ouidFileName, StandardCharsets.UTF_8, StandardOpenOption.CREATE))
						{
							uaidWriter.write("[UAID]\n");
							uaidWriter.write("UID=" + uid+"\n");
							uaidWriter.write("\n");

							//Misc args section
							uaidWriter.write("[MISC_ARGS]\n");
							uaidWriter.write("ManagerURL=" + managerURL+"\n");

							//Write proxy host
							if(useManagerProxyHost.equalsIgnoreCase("y")){
								uaidWriter.write("ProxyHost=" + managerProxyHost+"\n");
								uaidWriter.write("ProxyPort=" + managerProxyPort+"\n");
								if(authenticateToManagerProxy.equalsIgnoreCase("y")){
									uaidWriter.write("ProxyUserName=" + managerProxyUserName+"\n");
									uaidWriter.write("ProxyPassword=" + managerProxyPassword+"\n");
								}
							}
							//Append agent type
							uaidWriter.write("AgentInstallerType=" + pack_os+"\n");
							uaidWriter.write("AgentType=" + agentType+"\n");
						}
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
					Writer out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(),"UTF-8"));
					String message = "Something went wrong! Please try again...";
					out.write( "<h3>"+ message + "</h3>");
					out.flush();
					out.close();
				}
			}

			//Get Agent download file
			ServletOutputStream outs = response.getOutputStream();
			response.setContentType("application/zip");
			//Ask user to download the file with file name agentInstallationFileName
			response.setHeader("Content-Disposition", "attachment; filename=" + agentInstallationFileName + ".zip");

			//Create a byte array to write to output stream
            byte[] bbuf = new byte[response.getBufferSize()];
            //Get file length
            int fileLength = (int) destinationZipFileName.length();
            int bytesRead = 0;
         
            //Build response
            response.setContentLength(fileLength);//Set content length

            //Open file stream to read
            fin = new FileInputStream(destinationZipFileName);
         
            
            //Write to response output stream one buffer at a time
            while ((bytesRead = fin.read(bbuf)) > 0) {//Read from file
                outs.write(bbuf, 0, bytesRead); // write to response
            }
            outs.flush(); // flush the stream
         
            session.setAttribute("DownloadingAgentPack", new Integer(1));
           
        } catch (Exception ex) {
        	ex.printStackTrace();
        	Writer out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(),"UTF-8"));
			String message = "Something went wrong! Please try again.";
			out.write( "<h3>"+ message + "</h3>");
			out.flush();
			out.close();
		}
        finally{
        	
			// Closed before the delete below, because on Windows an open file cannot be deleted.
			if (fin != null){
				//Close the stream
				fin.close();
				fin=null;
			} // end of if

			// The per-request copy is removed whether or not sending succeeded. The listFiles step
			// only finds entries if the path is a directory.
			if(destinationZipFileName.exists()) //Check if the file exists
			{
				//delete the .zip file after the agent installer is downloaded.
				destinationZipFileName.delete();

				//List the contents in case the path is a directory
				agentZipDownloadDir = destinationZipFileName.listFiles();

				if (agentZipDownloadDir != null && agentZipDownloadDir.length > 0)//Check if files exists in the downloaded location
				{
					//Delete all the files and directories
					for (int i = 0; i < agentZipDownloadDir.length; i++) {
						if (agentZipDownloadDir[i].exists()) //Check if the file already exists
							agentZipDownloadDir[i].delete();  //Delete the file
					} // end of for

					//Delete directory
					if (destinationZipFileName.exists()) //Check if the directory already exists
						destinationZipFileName.delete(); //Delete the directory
				} // end of if
			} // end of if
        }
   }//End of doPost
	
}//End of class DownloadAgentInstaller
