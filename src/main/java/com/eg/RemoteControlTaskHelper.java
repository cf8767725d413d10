package com.eg;

import com.zenrero.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This Java Class used to handle the all Remote Control functions set agent into control mode
 * ,Execute the command into remote node and final get the output of the remote node command
 * result.
 * 
 */
public class RemoteControlTaskHelper {
	private String agentID;
	private String taskName;
	private String localAgentStr = "local";
	private String secondaryManagerIP;
	private String outputFileName;
	private String screenshotFileNames[];
	private boolean timeout;
	private boolean taskCompleted;
	private boolean outputRequired;
	// sleep time is in milliseconds
	private long totalSleepTime;
	private long sleepTime = 50;
	private EgControlInfo controlInfo;
	private String existingFileName;
	public boolean noControlModeSleep =false;
	private String dataFileName; // used for webservicedatafile content. 

	/**
	 * Process the agent enter into control from controls.ini file based on timeout value
	 * specified.
	 */

	public boolean setAgentIntoControlMode(String agentName){
		controlInfo = new EgControlInfo("manager");
		agentID = agentName;
		boolean isPrimaryManager = false;

		long totalRestTime = 0;
		String egControlTimeout = controlInfo.getValue("CONTROL_DEFAULTS", "TimeOut");

		try{	totalSleepTime = Math.abs(Long.parseLong(egControlTimeout.trim()));
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (totalSleepTime < 50) {
				totalSleepTime = 50;
			}
			totalSleepTime = totalSleepTime*1000;
		}

		if(EgInstallInfo.isClusterSupported){
			String primaryManagerIP = null;
			boolean isAgentInPrimary = false;
			boolean isAgentInSecondary = false;
			boolean isSecondaryManager = false;
			boolean isReportingManagerRunning = true;

			EgManagersIniForManager egManagerIni= EgManagersIniForManager.getInstance();
			primaryManagerIP = egManagerIni.getPrimaryManagerIP();
			isPrimaryManager = egManagerIni.isPrimaryManager();
			if(!isPrimaryManager){
				isSecondaryManager = true;
			}

			String reportStatus = getAgentReportingStatus(agentName);

			if((isPrimaryManager && reportStatus.equalsIgnoreCase("local")) || reportStatus.equalsIgnoreCase("secTopri")) {
				isAgentInPrimary = true;
			}
			else
				if((isSecondaryManager && reportStatus.equalsIgnoreCase("local")) || reportStatus.equalsIgnoreCase("priTosec")) {
					isAgentInSecondary = true;
					ArrayList remoteAgentManagers = egManagerIni.getSecondaryManagers();
					primaryManagerIP = (String)remoteAgentManagers.get(0);
					secondaryManagerIP = primaryManagerIP;
				}

			int count = 0;

			if(isPrimaryManager && isAgentInSecondary){
				PMClusterHelper pmClusterHelper = new PMClusterHelper();
				isReportingManagerRunning = pmClusterHelper.isReportingManagerRunning(primaryManagerIP);
			}else
				if(isSecondaryManager && isAgentInPrimary){
					SMClusterHelper smClusterHelper = new SMClusterHelper();
					isReportingManagerRunning = smClusterHelper.isReportingManagerRunning(primaryManagerIP);
				}

			while(true){
				if(count==0){
					count=1;
					if(isPrimaryManager && isAgentInPrimary ){
						localAgentStr = "local";
						break;
					}
					else
						if(isPrimaryManager && isAgentInSecondary &&  isReportingManagerRunning){
							PMClusterHelper pmClusterHelperObj = new PMClusterHelper();
							pmClusterHelperObj.setValueIntoSMControlsIniFile(agentName,primaryManagerIP);
							localAgentStr = "priTosec";
						}
						else
							if(isSecondaryManager && isAgentInSecondary ){
								localAgentStr = "local";
								break;
							}
							else
								if(isSecondaryManager && isAgentInPrimary && isReportingManagerRunning){
									SMClusterHelper smClusterHelperObj = new SMClusterHelper();
									smClusterHelperObj.setValueIntoPMControlsIniFile( agentName);
									localAgentStr = "secTopri";
								}	
				}
				else {
					String value = "true";
					if(isPrimaryManager && isAgentInSecondary &&  isReportingManagerRunning){
						PMClusterHelper pmClusterHelperObj = new PMClusterHelper();
						value = pmClusterHelperObj.getValueFromSMControlsIniFile(agentName,primaryManagerIP);
					}
					else
						if(isSecondaryManager && isAgentInPrimary && isReportingManagerRunning){
							SMClusterHelper smClusterHelperObj = new SMClusterHelper();
							value = smClusterHelperObj.getValueFromPMControlsIniFile(agentName);
						}
					if (!value.equals("true")) {
						break;
					}	
				}
				if(noControlModeSleep)
					break;
				if (totalRestTime <= totalSleepTime) {
					totalRestTime += sleepTime;
					try {
						Thread.currentThread().sleep(sleepTime);
					} catch (Exception e) {}
				} else {
					timeout = true;
					break;
				}
			}
		}

		if (timeout) {
			return !timeout;
		}

		if(localAgentStr.equals("local")){
			Vector names = null;
			boolean agentFound = false;
			boolean isInControlMode = false;

			IniFile controlIniFile= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_controls.ini");

			if (PollingServlet.agentID != null && PollingServlet.agentID.size() > 0) {
				Enumeration enumdata = PollingServlet.agentID.keys();
				while(enumdata.hasMoreElements()){
					String ip = (String)enumdata.nextElement();
					ArrayList listOfNames = new EgControlInfo("manager").getAllNamesOf(ip);
					if ((listOfNames != null) && (! listOfNames.isEmpty())) {
						names = new Vector();
						names.addAll(listOfNames);
					}
					if (names != null) {
						for (int iLoop=0; iLoop < names.size(); iLoop++) {
							if (	((String) names.get(iLoop)).equalsIgnoreCase(agentName) ) {
								agentFound = true;
								break;
							}
						}
					}
				}
				if (agentFound) {
					String agentAddrList[] = controlIniFile.getVariables("CURRENT_CONTROLS");
					if (agentAddrList != null) {
						for (int l=0; l<agentAddrList.length; l++) {
							for (int m=0; m < names.size(); m++) {
								if ( ((String) names.get(m)).equalsIgnoreCase(agentAddrList[l]) ) {
									String value = controlIniFile.getValue("CURRENT_CONTROLS", agentAddrList[l]);
									if (value != null && (value = value.trim()).length() > 0) {
										if (value.equals("false")) {
											isInControlMode = true;
											break;
										}
										isInControlMode=false;
									}
								}
							}
						}
					}
				}
			}

			if (isInControlMode) {
				controlIniFile.setValue("CURRENT_CONTROLS", agentName, "false");
				controlIniFile.saveFile();
				EgConfigFilesSync.releaseInstance(controlIniFile);
				timeout = false;
				return !timeout;
			}
			
			// put agent into control mode.
			controlIniFile.setValue("CURRENT_CONTROLS", agentName, "true");
			controlIniFile.saveFile();
			EgConfigFilesSync.releaseInstance(controlIniFile);

			totalRestTime = 0;
			while(true){
				if(noControlModeSleep)
					break;
				// re-read the file on every pass; a missing value counts as a timeout
				String value = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_controls.ini").getValue("CURRENT_CONTROLS", agentName);
				if (StringUtils.isNull(value) || (value = value.trim()).length() == 0) {
					timeout = true;
					break;
				} else if (value.equals("false")) {
					break;
				}

				if (totalRestTime <= totalSleepTime) {
					totalRestTime += sleepTime;
					try {
						Thread.currentThread().sleep(sleepTime);
					} catch (Exception e) {}
				} else {
					timeout = true;
					break;
				}
			}
		}

		return !timeout;

	}

	/**
	 * Execute the agent name with taskName in session id and commands. Command may contain output
	 * required or not to agent
	 *
	 */
		
	public boolean executeTask(String taskName, String agentSessionName, String command) {
		final String _SEPARATOR = System.getProperty("file.separator");
		String timeStamp = String.valueOf(System.currentTimeMillis());

		if(!timeout){

			if(taskName.equals("DownloadImage")) {
				String temp = command;
				if(temp.endsWith("@#@Y")){
					temp = temp.substring(0, temp.indexOf("@"));
				}
				if(temp.indexOf(",") >0){
					temp = temp.substring(temp.indexOf(",") + 1 );
				}

				// Get the fileNames if more than one image files need to be downloaded.
				if(temp.indexOf("#") == -1){
					String fileName = "";
					
					String fileNames[] = StringUtils.getTokens(temp, "|");
					int length = fileNames.length;
					screenshotFileNames = new String[length];
					for(int i = 0; i < length; i++)
					{fileName = fileNames[i];
						screenshotFileNames[i] = EgInstallInfo.getInstallDir() + _SEPARATOR + "manager" + _SEPARATOR + "tomcat" + _SEPARATOR + "webapps" + _SEPARATOR + "final" + _SEPARATOR + "images" + _SEPARATOR + "RemoteControl" + _SEPARATOR + agentID + "_" + agentSessionName + "_" + taskName + "_" + fileName + ".jpg";
					}
					outputFileName = null;
				}else{
					String tmpName = temp.substring(0,temp.indexOf("#"));
					outputFileName = EgInstallInfo.getInstallDir() + _SEPARATOR + "manager" + _SEPARATOR + "tomcat" + _SEPARATOR + "webapps" + _SEPARATOR + "final" + _SEPARATOR + "images" + _SEPARATOR + "RemoteControl" + _SEPARATOR + agentID + "_" + agentSessionName + "_" + taskName + "_" + tmpName + ".jpg";
					screenshotFileNames = null;
				}
			}else if(taskName.equals("VmAgentScreenshotTask")) {
				String[] temp = command.split("@#@");
				String fileName=temp[1];
				outputFileName = EgInstallInfo.getInstallDir() + _SEPARATOR + "manager" + _SEPARATOR + "tomcat" + _SEPARATOR + "webapps" + _SEPARATOR + "final" + _SEPARATOR + "images" + _SEPARATOR + "RemoteControl" + _SEPARATOR + agentID + "_" + agentSessionName + "_" + taskName + "_" + fileName + ".jpg";
				String screenshotCommand=temp[2];
				System.out.println("RemoteControlTaskHelper.executeTask() VmAgentScreenshotTask cmd "+screenshotCommand);
				screenshotCommand=screenshotCommand.substring(screenshotCommand.lastIndexOf("%%%")+3);
				String fileNames[] = StringUtils.getTokens(screenshotCommand, "|");
				int length = fileNames.length;
				screenshotFileNames = new String[length];
				for(int i = 0; i < length; i++)
				{
					screenshotFileNames[i] = EgInstallInfo.getInstallDir() + _SEPARATOR + "manager" + _SEPARATOR + "tomcat" + _SEPARATOR + "webapps" + _SEPARATOR + "final" + _SEPARATOR + "images" + _SEPARATOR + "RemoteControl" + _SEPARATOR + agentID + "_" + agentSessionName + "_" + taskName + "_" + fileNames[i] + ".jpg";
				}
				outputFileName = null;
			} else {
				if (taskName != null && taskName.equalsIgnoreCase("WebServiceConfiguration")) {
					dataFileName = EgInstallInfo.getInstallDir() + _SEPARATOR + "manager" + _SEPARATOR + "tomcat" + _SEPARATOR + "webapps" + _SEPARATOR + "final" + _SEPARATOR + "images" + _SEPARATOR + "RemoteControl" + _SEPARATOR + agentID + "_" + agentSessionName + "_" + taskName + ".dat";					
				}
				outputFileName = EgInstallInfo.getInstallDir() + _SEPARATOR + "tmp" + _SEPARATOR + agentID + "_" + agentSessionName + "." + taskName;
			}
			this.taskName = taskName;

			if (command == null || command.trim().length() == 0) {
				outputRequired = true;
			} else if (command.toUpperCase().endsWith("@#@Y")) {
				outputRequired = true;
			}

			String uniqueString = taskName + ":" + agentSessionName;

			if (localAgentStr != null && (localAgentStr.equals("priTosec") || localAgentStr.equals("secTopri"))) {
				if(localAgentStr.equals("priTosec")) {
					PMClusterHelper pmClusterHelperObj = new PMClusterHelper();
					pmClusterHelperObj.executeRemoteControlInSecondaryManager(agentID,uniqueString,command, secondaryManagerIP);
				}else {
					SMClusterHelper smClusterHelperObj = new SMClusterHelper();
					smClusterHelperObj.executeRemoteControlInPrimaryManager(agentID,uniqueString,command);
				}

			} else {
				if (outputFileName != null) {
					File fdir = new File(outputFileName);
					if (fdir.exists()) {
						fdir.delete();
					}
				} else if (screenshotFileNames != null) {
					File fdir;
					int length = screenshotFileNames.length;
					for(int i = 0; i < length; i++){
						fdir = new File(screenshotFileNames[i]);
						if(fdir.exists()) {
							fdir.delete();
						}
					}
				}

				// modify value in persistent db/memory which propagates/updates as it is to remote agent.
				IniFile controlIniFile= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_controls.ini");
				controlIniFile.setValue(agentID, uniqueString, command);
				controlIniFile.saveFile();
				EgConfigFilesSync.releaseInstance(controlIniFile);
			}
			taskCompleted = true;
			return true;
		}
		taskCompleted = false;
		return false;
	}

	/**
	 * Return the boolean of the if the task completed for remote command
	 *
	 */

	public boolean isOutputAvailable() {
		if ( (! taskCompleted) || (! outputRequired) ) {
			return false;
		}
		return true;
	}

	/**
	 * Return the output of the remote command execution.
	 *
	 */
	public ArrayList getOutput() {
		ArrayList taskOutput = null;
		if ( (! taskCompleted) || (! outputRequired) ) {
			return taskOutput;
		}

		totalSleepTime += 4000; // wait for extra 4 seconds

		long totalRestTime = 0;
		String line = null;
		int iLoop = 0;
		boolean isRemote = false;
		if (! localAgentStr.equals("local")) {
			isRemote = true;
		}

		// after an exception the wait is resumed with the time already spent
		while (true) {
			try {
				while (true) {

					if (taskName != null && taskName.equalsIgnoreCase("WebServiceConfiguration")) {
						File fApager = new File(dataFileName);
						if (fApager != null && fApager.exists()) {
							if (taskOutput == null) {
								taskOutput = new ArrayList(); 
							}
							taskOutput.add(taskName);
							break;
						}
					} else {

						if (outputFileName == null && screenshotFileNames != null) {
							outputFileName = screenshotFileNames[screenshotFileNames.length -1];
						}

						File fApager = new File(outputFileName);
						if (fApager != null && fApager.exists()) {
							if (taskOutput == null) {
								taskOutput = new ArrayList(); 
							}

							if(taskName.equals("DownloadImage") || taskName.equals("VmAgentScreenshotTask")){
								if(screenshotFileNames != null){
									String fileName;
									int length = screenshotFileNames.length;
									for(iLoop = 0; iLoop < length; iLoop++) {
										fileName = screenshotFileNames[iLoop];
										String uniqueCount = fileName.substring( fileName.lastIndexOf("_")+1, fileName.lastIndexOf("."));
										taskOutput.add("Image has been downloaded successfully");
										taskOutput.add(fileName);
										taskOutput.add("user_or_session_data_ends");
										taskOutput.add(uniqueCount);
									}
								} else {
									taskOutput.add(("Image has been downloaded successfully"));
									taskOutput.add((outputFileName));
								}
							} else {
								BufferedReader fbufreader = new BufferedReader ( new InputStreamReader(new FileInputStream(fApager), "UTF-8") );
								line = null;
								iLoop = 0;
								while ((line = fbufreader.readLine()) != null) {
									if (isRemote) {
										taskOutput.add(EgCrypt.decrypt(line));
									} else {
										taskOutput.add(line);
									}
								}
								fbufreader.close();
							}

							// delete this file in remote
							if (isRemote) {
								if (EgManagersIniForManager.getInstance().isPrimaryManager()) {
									PMClusterHelper pmClusterHelperObj = new PMClusterHelper();
									pmClusterHelperObj.deleteResultFile(fApager.getName());
								} else {
									SMClusterHelper smClusterHelperObj = new SMClusterHelper();
									smClusterHelperObj.deleteResultFile(fApager.getName());
								}
							}
							if (! taskName.equals("DownloadImage") && ! taskName.equals("VmAgentScreenshotTask")) {
								fApager.delete();
							}

							break;
						}
					} // end of else part of WebServiceConfiguration

					//If the file doesnt exist, wait for file to be created.
					if (totalRestTime <= totalSleepTime) {
						totalRestTime += sleepTime;
						try {
							Thread.currentThread().sleep(sleepTime);
						} catch (Exception e) {}
					} else {
						timeout = true;
						break;
					}
				} // end of while

				return taskOutput;
			} catch (Exception fnfe) {
				fnfe.printStackTrace();
			}
		}
	} // end of getOutput() method


	/**
	 * It is to determine agent should report to primary manager or secondary manager .
	 * Based on the manager type the IP contains in primary or secondary manager eg_discInfo file.
	 *
	 */

	public boolean isThisAgentReportingToMe(String agent)   {
		EgServicesInfo egSerInf = new EgServicesInfo("manager");
		EgDiscInfo egDiscInf = new EgDiscInfo("manager");
		String nickIpAdress =   (String) egDiscInf.getNickIpMap().get(agent);
		egSerInf.checkForUpdate();

		boolean isAutoIpNameCheck = egSerInf.autoIpNameCheck(false);

		boolean foundRemoteAgentFlag = false;
		String ipAddr;
		String delimiter = ":";
		String ipV6Identifier = EgInstallInfo.ipV6Identifier;
		Vector ipAddrs = EgManagerServlet.acceptedAgents;

		for (Enumeration en = ipAddrs.elements(); en.hasMoreElements();) {
			ipAddr = (String) en.nextElement();
			if (ipAddr.indexOf(ipV6Identifier) >= 0) {
				delimiter = EgInstallInfo.ipV6Sep;
				ipAddr = ipAddr.substring(ipV6Identifier.length());
			} else {
				delimiter = ":";
			}

			StringTokenizer ipNameTokenizer = new StringTokenizer(ipAddr, delimiter);

			if (isAutoIpNameCheck) {
				while (ipNameTokenizer.hasMoreTokens()) {

					String name = ipNameTokenizer.nextToken();
					if (name.equalsIgnoreCase(agent)) {
						foundRemoteAgentFlag = true;
						break;
					}
					if (nickIpAdress != null) {
						if (name.equalsIgnoreCase(nickIpAdress)) {
							foundRemoteAgentFlag = true;
							break;
						}
					}

				}
				if (foundRemoteAgentFlag)
					break;
			} else {
				while (ipNameTokenizer.hasMoreTokens()) {
					String name = ipNameTokenizer.nextToken();
					if (name.equalsIgnoreCase(agent)) {
						foundRemoteAgentFlag = true;
						break;
					}
				}
				if (foundRemoteAgentFlag)
					break;
			}

		}
		return foundRemoteAgentFlag;

	}

	/**
	 * Return the string about agent reporting status in primary or secondary manager.
	 *
	 */
	public String getAgentReportingStatus(String agentStr) {
		String reportingStatus = "local";
		if(EgInstallInfo.isClusterSupported){
			EgManagersIniForManager egManagerIni = EgManagersIniForManager.getInstance();
			if(egManagerIni.isPrimaryManager()){

				if(isThisAgentReportingToMe(agentStr)){
					reportingStatus = "local";
				}else if(egManagerIni.getSecondaryManagers() !=null && !egManagerIni.getSecondaryManagers().isEmpty()){
					reportingStatus = "priTosec";
				}
			}else{
				if(isThisAgentReportingToMe(agentStr)){
					reportingStatus = "local";
				}else{
					reportingStatus = "secTopri";
				}
			}
		}
		return reportingStatus;
	}




}
