package com.eg;

import com.zenrero.util.EgUtilities;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

class eGAgentRemoteInstaller
							extends Thread
{
	private static final String className 								= "eGAgentRemoteInstaller";
	
	private Map sourceHostDet											= null;
	private String targetHostDmNmWithoutFQDN							= null;
	private String givenTargetHostString								= null;
	private String targetHostUser										= null;
	private String trgtHstUsrEncryptdPwd 								= null;
	private Boolean isDmnCrdntls										= null;
	Map detailsToUpdtIni												= null;
	
	private Boolean logNeededForSuccessTrgtHost							= null;
	private Boolean logNeededForAlrdyInstldTrgtHost						= null;
	
	private long curThreadId											= 0;
	private String curThreadName										= null;
	
	private java.util.Date startDtTime			 						= null;
	private java.util.Date endDtTime			 						= null;
	private Double executionDurationInSeconds 							= null;
	private String installLogPath										= null;
	private String installStatus										= null;
	private EGAgntRmtInstlrThreadHandler eGAgntInstlThrdHndlrObj		= null;
	private String loggedInUser											= null;

	private FileWriter instlLogWriter									= null;
	
	private EgUtilities egutil											= null;
	
	private boolean checkForNetBios										= false;
	private String[] netBiosNames										= null;
	
	private boolean isDebug_methodEntryExit								= false;
	private boolean isDebug												= false;
	private boolean printEncryptdPwdInLogs								= false;
	
	// Constants
	private static final String CONST_MAP_KEY_SRC_PATH					= "sourcePath";
	private static final String CONST_MAP_KEY_DSTNTN_PATH				= "destinationPath";
	private static final String CONST_NON_WNDS_TMP_DSTNTN_PATH			= "/tmp/eG_Agent_Installer/";
	private SimpleDateFormat outputDtTmFrmt								= new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSS z");
	private static final String CONST_CMD_GNZP							= "gunzip *.gz";
	private static final String CONST_CMD_UNZP_TAR						= "tar -xvf *.tar";
	private static final String CONST_LNX_SRC_FL_NAME_32BIT				= "Linux.tar.gz";
	private static final String CONST_LNX_SRC_FL_NAME_64BIT				= "Linux_x64.tar.gz";
	
	eGAgentRemoteInstaller
			(
			String loggedInUser, 
			EGAgntRmtInstlrThreadHandler eGAgntInstlThrdHndlrObj, 
			Map sourceHostDet, 
			String targetHostDmNmWithoutFQDN, 
			String givenTargetHostString, 
			String targetHostUser, 
			String trgtHstUsrEncryptdPwd, 
			Boolean isDmnCrdntls,
			Map detailsToUpdtIni,
			Boolean logNeededForSuccessTrgtHost,
			Boolean logNeededForAlrdyInstldTrgtHost,
			boolean checkForNetBios,
			String[] netBiosNames,
			boolean isDebug_methodEntryExit,
			boolean isDebug,
			boolean printEncryptdPwdInLogs
			)
	{
		this.setName("eGAgentRemoteInstaller");
		this.setDaemon(true);
		
		if (isDebug_methodEntryExit)
		{
			logForDebug(givenTargetHostString, "DEBUG", className, "eGAgentRemoteInstaller", this.curThreadId, this.curThreadName, "Entered" , null);
		}
		
		if (isDebug)
		{
			StringBuilder dbfStrBuldr = new StringBuilder();
			dbfStrBuldr.append("Given arguments:- ");
			dbfStrBuldr.append("loggedInUser: "								).append(loggedInUser								).append(", ");
			dbfStrBuldr.append("eGAgntInstlThrdHndlrObj: "					).append(eGAgntInstlThrdHndlrObj					).append(", ");
			dbfStrBuldr.append("sourceHostDet: "							).append(sourceHostDet								).append(", ");
			dbfStrBuldr.append("targetHostDmNmWithoutFQDN: "				).append(targetHostDmNmWithoutFQDN					).append(", ");
			dbfStrBuldr.append("givenTargetHostString: "					).append(givenTargetHostString						).append(", ");
			dbfStrBuldr.append("targetHostUser: "							).append(targetHostUser								).append(", ");
			dbfStrBuldr.append("trgtHstUsrEncryptdPwd: "					).append(pwdToPrintInLog(trgtHstUsrEncryptdPwd)).append(", ");
			dbfStrBuldr.append("logNeededForSuccessTrgtHost: "				).append(logNeededForSuccessTrgtHost				).append(", ");
			dbfStrBuldr.append("logNeededForAlrdyInstldTrgtHost: "			).append(logNeededForAlrdyInstldTrgtHost			).append(", ");
			dbfStrBuldr.append("checkForNetBios: "							).append(checkForNetBios							).append(", ");
			dbfStrBuldr.append("netBiosNames: "								).append(netBiosNames								).append(", ");
			dbfStrBuldr.append("isDebug_methodEntryExit: "					).append(isDebug_methodEntryExit					).append(", ");
			dbfStrBuldr.append("isDebug: "									).append(isDebug									).append(", ");
			dbfStrBuldr.append("printEncryptdPwdInLogs: "					).append(printEncryptdPwdInLogs						);
			
			logForDebug(givenTargetHostString, "DEBUG", className, "eGAgentRemoteInstaller", this.curThreadId, this.curThreadName, dbfStrBuldr.toString(), null);
		}
		
		this.loggedInUser									= loggedInUser;
		this.eGAgntInstlThrdHndlrObj						= eGAgntInstlThrdHndlrObj;
		this.sourceHostDet									= sourceHostDet;
		this.targetHostDmNmWithoutFQDN 						= targetHostDmNmWithoutFQDN;
		this.givenTargetHostString 							= givenTargetHostString;
		this.targetHostUser 								= targetHostUser;
		this.trgtHstUsrEncryptdPwd 							= trgtHstUsrEncryptdPwd;
		this.isDmnCrdntls 									= isDmnCrdntls;
		this.detailsToUpdtIni								= detailsToUpdtIni;
		this.logNeededForSuccessTrgtHost					= logNeededForSuccessTrgtHost;
		this.logNeededForAlrdyInstldTrgtHost				= logNeededForAlrdyInstldTrgtHost;
		this.checkForNetBios								= checkForNetBios;
		this.netBiosNames									= netBiosNames;
		this.isDebug_methodEntryExit						= isDebug_methodEntryExit;
		this.isDebug										= isDebug;
		this.printEncryptdPwdInLogs							= printEncryptdPwdInLogs;
		
		this.egutil = EgUtilities.createInstance();
		
		this.outputDtTmFrmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		if (isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "eGAgentRemoteInstaller", this.curThreadId, this.curThreadName, "Exited" , null);
		}
	}
	
	//Main Override Function
	@Override
	public void run()
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "run", this.curThreadId, this.curThreadName, "Entered" , null);
		}
		
		try
		{
			StringBuilder trgtHstInstlrLogStrBldr = new StringBuilder();
			
			this.curThreadId = this.currentThread().getId();
			this.curThreadName = this.currentThread().getName();
			
			this.startDtTime = new java.util.Date();
			trgtHstInstlrLogStrBldr.append("**** eG agent remote installation process started for the target host '").append(this.givenTargetHostString).append("' at ").append(EGAgntRmtInstlrThreadHandler.dtTmFrmtForLog.format(new java.util.Date())).append(".\n");
			
			//Remote install agent
			this.detailsToUpdtIni.put("subStatus", "INSTALLATION IN PROGRESS");
			this.detailsToUpdtIni.put("status", eGAgntInstlThrdHndlrObj.getStatusForSubStatus("INSTALLATION IN PROGRESS"));
			this.eGAgntInstlThrdHndlrObj.performUpdtOprtnInIni(this.detailsToUpdtIni, this.isDebug_methodEntryExit, this.isDebug, this.printEncryptdPwdInLogs);
			
			String retrnBelogs = installAgent(this.loggedInUser, this.sourceHostDet, this.targetHostDmNmWithoutFQDN, this.givenTargetHostString, this.targetHostUser, this.trgtHstUsrEncryptdPwd, this.isDmnCrdntls, trgtHstInstlrLogStrBldr, this.checkForNetBios, this.netBiosNames);
			
			trgtHstInstlrLogStrBldr.append("**** eG agent remote installation process ended for the target host '").append(this.givenTargetHostString).append("' at ").append(EGAgntRmtInstlrThreadHandler.dtTmFrmtForLog.format(new java.util.Date())).append("\n");
			this.endDtTime = new java.util.Date();
			
			this.executionDurationInSeconds = ((this.endDtTime.getTime() - this.startDtTime.getTime()) / 1000d);
			this.installStatus = retrnBelogs;
			
			this.detailsToUpdtIni.put("threadID", this.curThreadId);
			this.detailsToUpdtIni.put("threadName", this.curThreadName);
			this.detailsToUpdtIni.put("startTime", EGAgntRmtInstlrThreadHandler.dtTmFrmtForLog.format(this.startDtTime));
			this.detailsToUpdtIni.put("endTime", EGAgntRmtInstlrThreadHandler.dtTmFrmtForLog.format(this.endDtTime));
			this.detailsToUpdtIni.put("timeTakenInSeconds", this.executionDurationInSeconds);
			
			//Update the install status details
			this.detailsToUpdtIni.put("subStatus", retrnBelogs);
			this.detailsToUpdtIni.put("status", eGAgntInstlThrdHndlrObj.getStatusForSubStatus(retrnBelogs));
			
			if (	("INSTALLED".equals(retrnBelogs) && Boolean.TRUE.equals(this.logNeededForSuccessTrgtHost)) ||
					("FAILED".equals(retrnBelogs)) ||
					("ALREADY INSTALLED".equals(retrnBelogs) && Boolean.TRUE.equals(this.logNeededForAlrdyInstldTrgtHost))
				)
			{
				//Write install log to single file for the current target host.
				writeInstallLog(retrnBelogs, trgtHstInstlrLogStrBldr);
			}
			
			this.detailsToUpdtIni.put("installLogPath", this.installLogPath);
			
			//Update the details in the ini
			this.eGAgntInstlThrdHndlrObj.performUpdtOprtnInIni(this.detailsToUpdtIni, this.isDebug_methodEntryExit, this.isDebug, this.printEncryptdPwdInLogs);
		}
		catch (Exception exp)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "run", this.curThreadId, this.curThreadName, "some issue while installing agent in the target host " + this.givenTargetHostString, exp);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "run", this.curThreadId, this.curThreadName, "Exited" , null);
		}
	}
	
	/*
	 * Method to install agent in the given target host.
	 */
	private String installAgent (
								String loggedInUser, 
								Map sourceHostDetails,
								String targetHostDmNmWithoutFQDN, 
								String givenTargetHostString, 
								String targetHostUser, 
								String targetHostPwd,
								Boolean isDmnCrdntls, 
								StringBuilder instlrLogStrBldr, 
								boolean checkForNetBios, 
								String[] netBiosNames
								)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "installAgent", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			StringBuilder dbfStrBuldr = new StringBuilder();
			dbfStrBuldr.append("Given arguments:- ");
			dbfStrBuldr.append("loggedInUser: "						).append(loggedInUser			).append(", ");
			dbfStrBuldr.append("sourceHostDet: "					).append(sourceHostDetails		).append(", ");
			dbfStrBuldr.append("targetHostDmNmWithoutFQDN: "		).append(targetHostDmNmWithoutFQDN).append(", ");
			dbfStrBuldr.append("givenTargetHostString: "			).append(givenTargetHostString	).append(", ");
			dbfStrBuldr.append("targetHostUser: "					).append(targetHostUser			).append(", ");
			dbfStrBuldr.append("targetHostPwd: "					).append("<targetHostPwd>"		);

			logForDebug(this.givenTargetHostString, "DEBUG", className, "installAgent", this.curThreadId, this.curThreadName, dbfStrBuldr.toString(), null);
		}
		
		String sourceOs = (String) sourceHostDetails.get("OS");
		String installStatus = "FAILED";
		
		try
		{
			if (givenTargetHostString != null && !givenTargetHostString.trim().equals(""))
			{
				InetAddress inetAddrObj = getInetAddrObj(givenTargetHostString, instlrLogStrBldr);
				
				if (inetAddrObj != null)
				{
					//Check the target host is reachable or not.
					boolean trgtHstReachabilityCheckResult = false;
					Map trgtHstOSDetails = getTrgtHstOSDetails(inetAddrObj, instlrLogStrBldr);
					
					if (trgtHstOSDetails != null && trgtHstOSDetails.get("isReachable") != null)
					{
						trgtHstReachabilityCheckResult = (Boolean)trgtHstOSDetails.get("isReachable");
					}
					
					if (trgtHstReachabilityCheckResult)
					{
						//Get the target host OS.
						String trgtHstOsCategory = trgtHstOSDetails != null ? (String)trgtHstOSDetails.get("trgtHstOsCategory") : null;
						
						if (trgtHstOsCategory != null)
						{
							if ("WINDOWS".equals(sourceOs) && "WINDOWS".equals(trgtHstOsCategory))
							{
								//Windows source and Windows Target machine.
								if (this.isDebug)
								{
									logForDebug(this.givenTargetHostString, "DEBUG", className, "installAgent", this.curThreadId, this.curThreadName, "Branching out to Windows to Windows remote installation." , null);
								}
								
								installStatus = proceedWindowsToWindowsExecution(loggedInUser, givenTargetHostString, targetHostDmNmWithoutFQDN, inetAddrObj.getHostAddress(), targetHostUser, targetHostPwd, instlrLogStrBldr);
								
								if ("FAILED".equals(installStatus))
								{
									//Instead of using domain name use net bios name for installation from Windows to Windows.
									//pass net bios name along with targetHostAddress to the windows exe installer for the execution
									if (checkForNetBios && netBiosNames != null)
									{
										for (int i = 0; i < netBiosNames.length; i++)
										{
											String tempNetBios = netBiosNames[i];
											if (netBiosNames[i] != null)
											{
												tempNetBios = tempNetBios.trim();
												if (tempNetBios.length() > 0)
												{
													//Replacing domainName with netBiosName
													instlrLogStrBldr.append("Retrying to proceed installation with NetBios name ").append(tempNetBios).append(" instead of domain name. \n");
													installStatus = proceedWindowsToWindowsExecution(loggedInUser, givenTargetHostString, tempNetBios, inetAddrObj.getHostAddress(), targetHostUser, targetHostPwd, instlrLogStrBldr);
													if("FAILED".equals(installStatus))
													{
														continue;
													}
													else
													{
														break;
													}
												}
											}
										}
									}
									else
									{
										instlrLogStrBldr.append("checkForNetBios flag is currently set to false in eg_agent_push_parameters.ini file under the subject [NET_BIOS]. Change this flag to true and try reinstallation again.\n");
									}
								}
							}
							else if ("WINDOWS".equals(sourceOs) && "NON_WINDOWS".equals(trgtHstOsCategory))
							{
								//Windows source and Linux Target machine.
								if (this.isDebug)
								{
									logForDebug(this.givenTargetHostString, "DEBUG", className, "installAgent", this.curThreadId, this.curThreadName, "Branching out to Windows to Non-Windows remote installation." , null);
								}
								
								if (isDmnCrdntls != null && !isDmnCrdntls)
								{
									installStatus = proceedWindowsToNonWindowsExecution(loggedInUser, givenTargetHostString, inetAddrObj.getHostAddress(), targetHostUser, targetHostPwd, instlrLogStrBldr);
								}
								else
								{
									instlrLogStrBldr.append("Non-Windows target host agent installation cannot be contniued with domain credentials. Need root user credentails to proceed further. \n");
								}
							}
							else if ("NON_WINDOWS".equals(sourceOs) && "WINDOWS".equals(trgtHstOsCategory))
							{
								//Linux source and Windows Target machine.
								if (this.isDebug)
								{
									logForDebug(this.givenTargetHostString, "DEBUG", className, "installAgent", this.curThreadId, this.curThreadName, "Branching out to Non-Windows to Windows remote installation." , null);
								}
								
								instlrLogStrBldr.append("Windows target host agent installation from Non-Windows manager is not supported. \n");
							}
							else if ("NON_WINDOWS".equals(sourceOs) && "NON_WINDOWS".equals(trgtHstOsCategory))
							{
								//Linux source and Linux Target machine.
								if (this.isDebug)
								{
									logForDebug(this.givenTargetHostString, "DEBUG", className, "installAgent", this.curThreadId, this.curThreadName, "Branching out to Non-Windows to Non-Windows remote installation." , null);
								}
								
								instlrLogStrBldr.append("Non-Windows target host agent installation from Non-Windows manager is not supported. \n");
							}
						}
						else
						{
							instlrLogStrBldr.append("Unable to find the target host OS details for the target host '").append(givenTargetHostString).append("' .\n");
							
							if (this.isDebug)
							{
								logForDebug(this.givenTargetHostString, "DEBUG", className, "installAgent", this.curThreadId, this.curThreadName, "Unable to find the target host OS details for the target host '" + givenTargetHostString + "' ." , null);
							}
						}
					}
					else
					{
						instlrLogStrBldr.append("Target host '").append(givenTargetHostString).append("' is not reachable.\n");
						
						if (this.isDebug)
						{
							logForDebug(this.givenTargetHostString, "DEBUG", className, "installAgent", this.curThreadId, this.curThreadName, "Target host '" + givenTargetHostString + "' is not reachable." , null);
						}
					}
				}
				else
				{
					instlrLogStrBldr.append("Unable to resolve DNS for target host '").append(givenTargetHostString).append("' .\n");
					
					if (this.isDebug)
					{
						logForDebug(this.givenTargetHostString, "DEBUG", className, "installAgent", this.curThreadId, this.curThreadName, "Unable to resolve DNS for target host '" + givenTargetHostString + "' ." , null);
					}
				}
			}
			else
			{
				instlrLogStrBldr.append("Given target host string is empty or null.\n");
				
				if (this.isDebug)
				{
					logForDebug(this.givenTargetHostString, "DEBUG", className, "installAgent", this.curThreadId, this.curThreadName, "Given target host string is empty or null." , null);
				}
			}
		}
		catch(Exception exp)
		{
			installStatus = "FAILED";
			instlrLogStrBldr.append("Issue while installing the agent in the target host.\n");
			logForDebug(this.givenTargetHostString, "EXCEPTION", className, "installAgent", this.curThreadId, this.curThreadName, "Issue while installing the agent in the target host " + givenTargetHostString, exp);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "installAgent", this.curThreadId, this.curThreadName, "installStatus: " + installStatus , null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "installAgent", this.curThreadId, this.curThreadName, "Exited" , null);
		}
		
		return installStatus;
	}
	
	/*
	 * Method to install agent from Windows to Windows target host.
	 */
	private String proceedWindowsToWindowsExecution(String loggedInUser, String givenTargetHostString, String domainName, String targetHostAddress, String targetHostUser, String targetHostPwd, StringBuilder instlrLogStrBldr) throws Exception
	{
		String methodName = "proceedWindowsToWindowsExecution";
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "Entered" , null);
		}
		
		String installStatus = "FAILED";
		String universalAgntInstlrsPath = EGAgntRmtInstlrThreadHandler.universalAgntInstlrsPath;
		String slntScrptWndwsFolderPath = EGAgntRmtInstlrThreadHandler.slntScrptWndwsFolderPath;
		
		if (domainName != null && targetHostAddress != null && targetHostUser != null && targetHostPwd != null && !"".equals(domainName.trim()) && !"".equals(targetHostAddress.trim()) && !"".equals(targetHostUser.trim()) && !"".equals(targetHostPwd.trim()))
		{
			//Decrypt the given password and re-encrypt it with the old algorithm for the installer exe.
			String newlyEncrypdPwdFrmManagerDetIni = EgCrypt.decrypt(targetHostPwd);
			String oldAlgoPwd = EgCrypt.oldencrypt(newlyEncrypdPwdFrmManagerDetIni);
			
			String quotedPwd = quoteCmdArg(oldAlgoPwd);
			String instlrExeExecutionCmd = EGAgntRmtInstlrThreadHandler.wndwsInstlExctblFldrPath + "eGAgentInstaller.exe -IPorHostName "+quoteCmdArg(targetHostAddress)+" -Domain "+quoteCmdArg(domainName)+" -UserName "+quoteCmdArg(targetHostUser)+" -Password "+quotedPwd+" -Action InstallAgent  -AgentLocation "+universalAgntInstlrsPath+" -ScriptLocation "+slntScrptWndwsFolderPath+" -UaidIniFile \""+EGAgntRmtInstlrThreadHandler.uaidFolderPath+this.eGAgntInstlThrdHndlrObj.getUaidFileName(loggedInUser, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs)+"\"";
			
			String prxyDtlsFlNm = this.eGAgntInstlThrdHndlrObj.getPrxyDtlsFileName(loggedInUser, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
			File prxyDtlsFile = new File(EGAgntRmtInstlrThreadHandler.prxyDtlsFolderPath + prxyDtlsFlNm);
			
			if (prxyDtlsFile.exists())
			{
				instlrExeExecutionCmd += " -ProxyFile \"" + EGAgntRmtInstlrThreadHandler.prxyDtlsFolderPath + this.eGAgntInstlThrdHndlrObj.getPrxyDtlsFileName(loggedInUser, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs) + "\"";
			}
			
			if (this.isDebug)
			{
				//Mask the password in the logged command
				String cmdToLog = (oldAlgoPwd != null && oldAlgoPwd.length() > 0) ? instlrExeExecutionCmd.replace(quotedPwd, "\"" + pwdToPrintInLog(oldAlgoPwd) + "\"") : instlrExeExecutionCmd;
				logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "command: " + cmdToLog , null);
			}
			
			ArrayList exeOutputLines = egutil.getExecOutputLines(instlrExeExecutionCmd);
			
			if (this.isDebug)
			{
				logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "output: " + exeOutputLines , null);
			}
			
			ArrayList stdoutLines = (ArrayList)exeOutputLines.get(0);
			ArrayList stderrLines = (ArrayList)exeOutputLines.get(1);
			
			if (stderrLines != null && stderrLines.size() > 0)
			{
				instlrLogStrBldr.append(stderrLines);
				
				if (this.isDebug)
				{
					logForDebug(this.givenTargetHostString, "ERROR", className, methodName, this.curThreadId, this.curThreadName, "Issue while calling the exe for installation: " + stderrLines, null);
				}
			}
			else if (stdoutLines != null && stdoutLines.size() > 0)
			{
				ArrayList executionOutput = stdoutLines;
				if (executionOutput != null && executionOutput.size() > 0)
				{
					if (this.isDebug)
					{
						logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "output from remote agent installation: " + executionOutput, null);
					}
					
					SimpleDateFormat inputDtTmFrmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
					inputDtTmFrmt.setTimeZone(TimeZone.getTimeZone("UTC"));
					
					String execStatus = null;
					
					for (int i = 0; i < executionOutput.size(); i++)
					{
						String curLine = (String)executionOutput.get(i);
						curLine = new String(curLine.getBytes("UTF-8"));
						if (this.isDebug)
						{
							logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "Current output line from exe: " + curLine , null);
						}
						
						if (curLine != null && !"".equals(curLine.trim()))
						{
							String cnvrtdCustmDtTmFrmt = cnvrtCustmDtTmFrmt(curLine, inputDtTmFrmt, this.outputDtTmFrmt);
							
							if (this.isDebug)
							{
								logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "Output line (date/time convertd) from exe: " + cnvrtdCustmDtTmFrmt , null);
							}
							
							//Write the output to the install log StringBuilder.
							instlrLogStrBldr.append(cnvrtdCustmDtTmFrmt+"\n");
							
							if (execStatus == null)
							{
								execStatus = getExecStatus(cnvrtdCustmDtTmFrmt);
							}
						}
					}
					
					if (execStatus != null)
					{
						installStatus = execStatus;
					}
				}
				else
				{
					instlrLogStrBldr.append("No output from remote agent installation.\n");
					
					if (this.isDebug)
					{
						logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "No output from remote agent installation." , null);
					}
				}
			}
			else
			{
				instlrLogStrBldr.append("Some issue in executing the exe. Ensure the availability of .NET framework available with 4.5 or above..\n");
			}
		}
		else if ((domainName != null && !"".equals(domainName)) || (targetHostUser != null && !"".equals(targetHostUser)) || (targetHostPwd != null && !"".equals(targetHostPwd)))
		{
			instlrLogStrBldr.append("Unable to resolve the DNS.\n");
		}
		else
		{
			instlrLogStrBldr.append("Installation failed due to insufficient credentials.\n");
		}		
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "Exited" , null);
		}
		
		return installStatus;
	}
	
	/*
	 * Method to install agent for Windows to Non-Windows target host.
	 */
	private String proceedWindowsToNonWindowsExecution(String loggedInUser, String givenTargetHostString, String targetHostAddress, String targetHostUser, String targetHostPwd, StringBuilder instlrLogStrBldr) throws Exception
	{
		String methodName = "proceedWindowsToNonWindowsExecution";
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "Entered" , null);
		}
		
		String installStatus = "FAILED";
		Session session = null;
		
		try
		{
			if ("root".equals(targetHostUser))
			{
				session = getJSchSession(targetHostAddress, targetHostUser, targetHostPwd);
				
				if (session != null)
				{
					String nonWndwsOsNm = getNonWindowsOsName(session);
					
					if (nonWndwsOsNm != null && "LINUX".equalsIgnoreCase(nonWndwsOsNm))
					{
						Boolean isAgntAlrdyInstld = isAgntAlrdyInstldForNonWndws(session);
						
						if (isAgntAlrdyInstld != null)
						{
							if ( !isAgntAlrdyInstld )
							{
								Boolean isMgrAlrdyInstld = isMgrAlrdyInstldForNonWndws(session);
								
								if (isMgrAlrdyInstld != null)
								{
									if ( !isMgrAlrdyInstld )
									{
										instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Identified the target host operating system as Linux. \n");
										List filesToCpy = new ArrayList();
										Map temp = new HashMap();
										temp.put(CONST_MAP_KEY_SRC_PATH, EGAgntRmtInstlrThreadHandler.linuxSlntScrptFilePath);
										temp.put(CONST_MAP_KEY_DSTNTN_PATH, CONST_NON_WNDS_TMP_DSTNTN_PATH);
										filesToCpy.add(temp);
										temp = new HashMap();
										temp.put(CONST_MAP_KEY_SRC_PATH, EGAgntRmtInstlrThreadHandler.uaidFolderPath+this.eGAgntInstlThrdHndlrObj.getUaidFileName(loggedInUser, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs));
										temp.put(CONST_MAP_KEY_DSTNTN_PATH, CONST_NON_WNDS_TMP_DSTNTN_PATH);
										filesToCpy.add(temp);
										//Put the proxy details file to the target host
										temp = new HashMap();
										temp.put(CONST_MAP_KEY_SRC_PATH, EGAgntRmtInstlrThreadHandler.prxyDtlsFolderPath + this.eGAgntInstlThrdHndlrObj.getPrxyDtlsFileName(loggedInUser, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs));
										temp.put(CONST_MAP_KEY_DSTNTN_PATH, CONST_NON_WNDS_TMP_DSTNTN_PATH);
										filesToCpy.add(temp);
										
										Integer trgHstBit = getNonWndwsTrgtHstBit(session);
										String installSource = null;
										
										if (trgHstBit != null)
										{
											if (trgHstBit == 64)
											{
												instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Identified the target host bit version is 64 bit. \n");
												installSource = CONST_LNX_SRC_FL_NAME_64BIT;
												temp = new HashMap();
												temp.put(CONST_MAP_KEY_SRC_PATH, EGAgntRmtInstlrThreadHandler.universalAgntInstlrsPath + installSource);
												temp.put(CONST_MAP_KEY_DSTNTN_PATH, CONST_NON_WNDS_TMP_DSTNTN_PATH);
												filesToCpy.add(temp);
											}
											else
											{
												instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Identified the target host bit version is 32 bit. \n");
												installSource = CONST_LNX_SRC_FL_NAME_32BIT;
												temp = new HashMap();
												temp.put(CONST_MAP_KEY_SRC_PATH, EGAgntRmtInstlrThreadHandler.universalAgntInstlrsPath + installSource);
												temp.put(CONST_MAP_KEY_DSTNTN_PATH, CONST_NON_WNDS_TMP_DSTNTN_PATH);
												filesToCpy.add(temp);
											}
											
											if (createTmpInstlFldrForNonWndwsTrgtHst(session, CONST_NON_WNDS_TMP_DSTNTN_PATH))
											{
												instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Created the temporary directory to transfer the installables. \n");
												
												if (putFilesToNonWindowsTrgtHst(session, filesToCpy))
												{
													instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Copied the necessary installables in the temporary directory. \n");
													
													if (unzipForNonWndwsTrgtHst(session, CONST_CMD_GNZP))
													{
														if (unzipForNonWndwsTrgtHst(session, CONST_CMD_UNZP_TAR))
														{
															if (unzipForNonWndwsTrgtHst(session, CONST_CMD_GNZP))
															{
																instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Extracted the zip file. \n");
																
																if (exctSlntScrptForNonWndwsTrgtHst(session, CONST_NON_WNDS_TMP_DSTNTN_PATH, instlrLogStrBldr))
																{
																	instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Silent script execution completed. \n");
																	instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Agent installed successfully. \n");
																	installStatus = "INSTALLED";
																}
															}
															else
															{
																instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Issue in unzipping the file to the temp directory in the target host. \n");
															}
														}
														else
														{
															instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Issue in unzipping the tar file to the temp directory in the target host. \n");
														}
													}
													else
													{
														instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Issue in unzipping the source file to the temp directory in the target host. \n");
													}
												}
												else
												{
													instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Issue in copying the files to the temp directory in the target host. \n");
												}
											}
											else
											{
												instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Issue in creating the temp directory in the target host. \n");
											}
										}
										else
										{
											instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Unable to find the bit version of the target host. \n");
										}
									}
									else
									{
										installStatus = "FAILED";
										instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Manager already installed.\n");
									}
								}
								else
								{
									instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Issue in finding whether manager already installed. \n");
								}
							}
							else
							{
								installStatus = "ALREADY INSTALLED";
								instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Agent already installed.\n");
							}
						}
						else
						{
							instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Issue in finding whether agent already installed. \n");
						}
					}
					else
					{
						instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Issue in identifying the non-windows target host operating system.\n");
					}
				}
				else
				{
					instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Wrong credentials. \n");
				}
			}
			else
			{
				instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Non-Windows target host should be connected only with root user. root user credential is not configured and unable to continue the installation. \n");
			}
		}
		catch(Exception exp)
		{
			if (this.isDebug)
			{
				logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "An error occurred while connecting to \"+hostname+\": \"+e.toString()+\",for targetHost-\"+targetHost", exp);
			}
		}
		finally
		{
			if (session != null)
			{
				session.disconnect();
			}
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "Exited" , null);
		}
		
		return installStatus;
	}
	
	/*
	 * Method to write the install log to a file for the current thread working on the current target host.
	 */
	private boolean writeInstallLog(String installStatus, StringBuilder instlrLogStrBldr)
	{
		String methodName = "writeInstallLog";
		boolean isLogWritten = true;
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "Entered" , null);
		}
		
		String logFilePath = null;
		
		try
		{
			String logFileName = this.givenTargetHostString + "_" + EGAgntRmtInstlrThreadHandler.dtTmFrmtForLogFlNm.format(new java.util.Date())+".txt";
			
			if ("FAILED".equals(installStatus))
			{
				logFilePath = EGAgntRmtInstlrThreadHandler.failedInstallFolderPath + logFileName;
			}
			else if ("INSTALLED".equals(installStatus))
			{
				logFilePath = EGAgntRmtInstlrThreadHandler.successInstallFolderPath + logFileName;
			}
			else if ("ALREADY INSTALLED".equals(installStatus))
			{
				logFilePath = EGAgntRmtInstlrThreadHandler.alrdyInstallFolderPath + logFileName;
			}
			
			this.instlLogWriter = new FileWriter(logFilePath);
			this.instlLogWriter.write(instlrLogStrBldr + "\n");
			this.instlLogWriter.flush();
			this.installLogPath = logFilePath;
		}
		catch(Exception exp)
		{
			isLogWritten = false;
			logForDebug(this.givenTargetHostString, "EXCEPTION", className, methodName, this.curThreadId, this.curThreadName, "Issue in creating/writing the install log file at " + logFilePath, exp);
		}
		finally
		{
			if (this.instlLogWriter != null)
			{
				try
				{
					this.instlLogWriter.flush();
					this.instlLogWriter.close();
				}
				catch(Exception exp)
				{
					logForDebug(this.givenTargetHostString, "EXCEPTION", className, methodName, this.curThreadId, this.curThreadName, "Issue while closing the install log file at " + logFilePath, exp);
				}
			}
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, methodName, this.curThreadId, this.curThreadName, "Exited." , null);
		}
		
		return isLogWritten;
	}
	
	/*
	 * Method to return the InetAddress object for the given host name or IP address.
	 */
	private InetAddress getInetAddrObj(String givenHstNmOrIP, StringBuilder whileIntegratingLogStrBldr)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getInetAddrObj", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getInetAddrObj", this.curThreadId, this.curThreadName, "Given arguments:- hostName: " + givenHstNmOrIP , null);
		}
		
		java.net.InetAddress inetAddrObj = null;
		try
		{
			inetAddrObj = java.net.InetAddress.getByName(givenHstNmOrIP);
			
			if (this.isDebug)
			{
				logForDebug(this.givenTargetHostString, "DEBUG", className, "getInetAddrObj", this.curThreadId, this.curThreadName, "Able to resolve the DNS." , null);
				logForDebug(this.givenTargetHostString, "DEBUG", className, "getInetAddrObj", this.curThreadId, this.curThreadName, "IP address: " + inetAddrObj.getHostAddress() , null);
				logForDebug(this.givenTargetHostString, "DEBUG", className, "getInetAddrObj", this.curThreadId, this.curThreadName, "Host name : " + inetAddrObj.getHostName() , null);
				logForDebug(this.givenTargetHostString, "DEBUG", className, "getInetAddrObj", this.curThreadId, this.curThreadName, "Canonical host name : " + inetAddrObj.getCanonicalHostName() , null);
				logForDebug(this.givenTargetHostString, "DEBUG", className, "getInetAddrObj", this.curThreadId, this.curThreadName, "Host name and IP address: " + inetAddrObj.toString() , null);
			}
		}
		catch (UnknownHostException e)
		{
			logForDebug(this.givenTargetHostString, "EXCEPTION", className, "getInetAddrObj", this.curThreadId, this.curThreadName, "Unable to resolve the DNS." , e);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getInetAddrObj", this.curThreadId, this.curThreadName, "inetAddress: " + inetAddrObj , null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getInetAddrObj", this.curThreadId, this.curThreadName, "Exited." , null);
		}
		
		return inetAddrObj;
	}
	
	/*
	 * Method to get the target host OS details using the provided inet address object.
	 */
	private Map getTrgtHstOSDetails(InetAddress inetAddrObj, StringBuilder whileIntegratingLogStrBldr)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getTrgtHstOSDetails", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getTrgtHstOSDetails", this.curThreadId, this.curThreadName, "Given arguments:- inetAddrObj: " + inetAddrObj , null);
		}
		
		Map trgtHstOSDtls = new HashMap();
		
		try
		{
			boolean isTargetHostReachable = false;
			
			if (isTartgetHostReachable(this.givenTargetHostString, 135, whileIntegratingLogStrBldr))
			{
				isTargetHostReachable = true;
				trgtHstOSDtls.put("trgtHstOsCategory", "WINDOWS");
			}
			else if (isTartgetHostReachable(this.givenTargetHostString, 22, whileIntegratingLogStrBldr))
			{
				isTargetHostReachable = true;
				trgtHstOSDtls.put("trgtHstOsCategory", "NON_WINDOWS");
			}
			
			trgtHstOSDtls.put("isReachable", isTargetHostReachable);
			
			if (this.isDebug)
			{
				logForDebug(this.givenTargetHostString, "DEBUG", className, "getTrgtHstOSDetails", this.curThreadId, this.curThreadName, "trgtHstOSDtls: " + trgtHstOSDtls + "." , null);
			}
		}
		catch(Exception exp)
		{
			logForDebug(this.givenTargetHostString, "EXCEPTION", className, "getTrgtHstOSDetails", this.curThreadId, this.curThreadName, "Issue in identifying the target host OS details", exp);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getTrgtHstOSDetails", this.curThreadId, this.curThreadName, "trgtHstOSDtls: " + trgtHstOSDtls , null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getTrgtHstOSDetails", this.curThreadId, this.curThreadName, "Exited." , null);
		}
		
		return trgtHstOSDtls;
	}
	
	/*
	 * Method return the execution status based on the matching line.
	 */
	private String getExecStatus(String curLine)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getExecStatus", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getExecStatus", this.curThreadId, this.curThreadName, "curLine: " + curLine, null);
		}
		
		String execStatus = null;
		
		if (curLine != null && !"".equals(curLine.trim()))
		{
			String execStatusMarkPref = "[INFO] Status:";
			int execStatusMarkPrefIndx = curLine.indexOf(execStatusMarkPref);
			
			if (execStatusMarkPrefIndx > -1)
			{
				curLine = curLine.substring((execStatusMarkPrefIndx + execStatusMarkPref.length()) + 1);
				
				curLine = curLine.trim();
				
				if ("eG Agent - Already installed.".equalsIgnoreCase(curLine))
				{
					execStatus = "ALREADY INSTALLED";
				}
				else if ("Installed".equalsIgnoreCase(curLine))
				{
					execStatus = "INSTALLED";
				}
				else if ("Failed".equalsIgnoreCase(curLine))
				{
					execStatus = "FAILED";
				}
			}
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getExecStatus", this.curThreadId, this.curThreadName, "execStatus: " + execStatus, null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getExecStatus", this.curThreadId, this.curThreadName, "Exited. ", null);
		}
		
		return execStatus;
		
	}
	
	/*
	 * Method to connvert the given date time format.
	 */
	private String cnvrtCustmDtTmFrmt(String curLine, SimpleDateFormat inputDtTmFrmt, SimpleDateFormat outputDtTmFrmt)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "cnvrtCustmDtTmFrmt", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			StringBuilder dbfStrBuldr = new StringBuilder();
			dbfStrBuldr.append("Given arguments:- ");
			dbfStrBuldr.append("curLine: "				).append(curLine		).append(", ");
			dbfStrBuldr.append("inputDtTmFrmt: "		).append(inputDtTmFrmt	);
			
			logForDebug(this.givenTargetHostString, "DEBUG", className, "cnvrtCustmDtTmFrmt", this.curThreadId, this.curThreadName, dbfStrBuldr.toString(), null);
		}
		
		String cnvrtdCustmDtTmFrmt = curLine;
		
		if (curLine != null && !"".equals(curLine.trim()))
		{
			int openSqrBktIndx = curLine.indexOf("[");
			int closeSqrBktIndx = curLine.indexOf("]");
			
			if (openSqrBktIndx != -1 && closeSqrBktIndx != -1)
			{
				String dtTm = curLine.substring((openSqrBktIndx+1), closeSqrBktIndx);
				
				try
				{
					//Change out date time format to MMM dd, yyyy HH:mm:ss.SSS z
					cnvrtdCustmDtTmFrmt = "[" + outputDtTmFrmt.format(inputDtTmFrmt.parse(dtTm)) + "]" + curLine.substring((closeSqrBktIndx+1));
				}
				catch (ParseException e)
				{
					logForDebug(this.givenTargetHostString, "EXCEPTION", className, "cnvrtCustmDtTmFrmt", this.curThreadId, this.curThreadName, "Issue in converting custom date format. ", e);
				}
			}
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "cnvrtCustmDtTmFrmt", this.curThreadId, this.curThreadName, "cnvrtdCustmDtTmFrmt: " + cnvrtdCustmDtTmFrmt , null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "cnvrtCustmDtTmFrmt", this.curThreadId, this.curThreadName, "Exited. " , null);
		}
		
		return cnvrtdCustmDtTmFrmt;
	}
	
	//Log messages printing with thread details console for debugging purpose
	private void logForDebug(String givenTargetHostString, String type, String className, String methodName, long curThreadId, String curThreadName, String stringToCheck, Throwable exception)
	{
		try
		{
			String dt = EGAgntRmtInstlrThreadHandler.dtTmFrmtForLog.format(new Date());
			if (exception == null)
			{
				System.out.println("[" + givenTargetHostString + "] : " + curThreadId + " : " + curThreadName + " : " + dt + " : " + type + " : " + className + ": " + methodName + " : " + stringToCheck);
			}
			else
			{
				System.out.println("[" + givenTargetHostString + "] : " + curThreadId + " : " + curThreadName + " : " + dt + " : " + type + " : " + className + ": " + methodName + " : " + exception.getMessage());
				exception.printStackTrace(System.err);
			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace(System.err);
		}
	}
	
	//Wraps a value in double quotes so that the installer exe receives it as a single argument.
	private static String quoteCmdArg(String value)
	{
		StringBuilder quoted = new StringBuilder("\"");
		int backslashes = 0;
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\')
			{
				backslashes++;
				continue;
			}
			int count = (c == '"') ? backslashes * 2 + 1 : backslashes;
			for (int j = 0; j < count; j++)
			{
				quoted.append('\\');
			}
			quoted.append(c);
			backslashes = 0;
		}
		for (int j = 0; j < backslashes * 2; j++)
		{
			quoted.append('\\');
		}
		return quoted.append('"').toString();
	}
	
	//Masking password based on the property value while debug.
	private String pwdToPrintInLog(String pwd)
	{
		String pwdToPrintInLog = "**********";
		
		if (this.printEncryptdPwdInLogs)
		{
			pwdToPrintInLog = pwd;
		}
		
		return pwdToPrintInLog;
	}
	
	/*
	 * Method to get the JSch Session.
	 */
	private Session getJSchSession(String targetHost, String targetHostUser, String trgtHstUsrEncryptdPwd)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getJSchSession", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			StringBuilder dbfStrBuldr = new StringBuilder();
			dbfStrBuldr.append("targetHost: ");
			dbfStrBuldr.append(targetHost).append(", ");
			dbfStrBuldr.append("targetHostUser: ");
			dbfStrBuldr.append(targetHostUser).append(", ");
			dbfStrBuldr.append("trgtHstUsrEncryptdPwd: ");
			dbfStrBuldr.append(pwdToPrintInLog(trgtHstUsrEncryptdPwd));
			
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getJSchSession", this.curThreadId, this.curThreadName, dbfStrBuldr.toString(), null);
		}
		
		Session session = null;
		JSch jsch = new JSch();
		
		try
		{
			session = jsch.getSession(targetHostUser, targetHost, 22);
			
			Properties config = new Properties();
			config.put("StrictHostKeyChecking", "no");
			config.put("PreferredAuthentications",
					"publickey,keyboard-interactive,password");
			session.setConfig(config);
			
			String trgtHstUsrUnEncryptdPwd = EgCrypt.decrypt(trgtHstUsrEncryptdPwd);
			
			session.setPassword(trgtHstUsrUnEncryptdPwd);
			session.connect();
			
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getJSchSession", this.curThreadId, this.curThreadName, "Connection established with target host." , null);
		}
		catch (Exception e)
		{
			if (session!=null)
			{
				session.disconnect();
			}
			session=null;
			
			if (this.isDebug)
			{
				EGAgntRmtInstlrThreadHandler.logForDebug("DEBUG", className, "getJSchSession", "An error occurred while connecting to \"+hostname+\": \"+e.toString()+\",for targetHost-\"+targetHost", e);
			}
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getJSchSession", this.curThreadId, this.curThreadName, "session: " + session, null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getJSchSession", this.curThreadId, this.curThreadName, "Exited" , null);
		}
		
		return session;
	}
	
	/*
	 * Method to put the files to the target host machine.
	 */
	private boolean putFilesToNonWindowsTrgtHst(Session session, List filesToCpy)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "putFilesToNonWindowsTrgtHst", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "putFilesToNonWindowsTrgtHst", this.curThreadId, this.curThreadName, "details: " + filesToCpy , null);
		}
		
		boolean isPutOpSuccessful = true;
		
		if (filesToCpy != null)
		{
			Channel putSftpChannel = null;
			
			try
			{
				putSftpChannel = session.openChannel("sftp");
				putSftpChannel.connect();
				
				ChannelSftp chnlSftp = (ChannelSftp)putSftpChannel;
				
				for (int i = 0; i < filesToCpy.size(); i++)
				{
					HashMap curFlsToCpy = (HashMap)filesToCpy.get(i);
					
					String sourcePath = (String)curFlsToCpy.get(CONST_MAP_KEY_SRC_PATH);
					String destinationPath = (String)curFlsToCpy.get(CONST_MAP_KEY_DSTNTN_PATH);
					
					chnlSftp.put(sourcePath, destinationPath, null, ChannelSftp.OVERWRITE);
				}
			}
			catch(Exception exp)
			{
				if (this.isDebug)
				{
					logForDebug(this.givenTargetHostString, "DEBUG", className, "putFilesToNonWindowsTrgtHst", this.curThreadId, this.curThreadName, "Issue occured.", exp);
				}
				
				isPutOpSuccessful = false;
			}
			finally
			{
				if (putSftpChannel != null)
				{
					putSftpChannel.disconnect();
				}
			}
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "putFilesToNonWindowsTrgtHst", this.curThreadId, this.curThreadName, "status: " + isPutOpSuccessful, null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "putFilesToNonWindowsTrgtHst", this.curThreadId, this.curThreadName, "Exited" , null);
		}
		
		return isPutOpSuccessful;
	}
	
	/*
	 * Method to create a temporary folder in the target non-windows host machine.
	 */
	private boolean createTmpInstlFldrForNonWndwsTrgtHst(Session sshSession, String dstntnPath)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "createTmpDstntnFldrForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			StringBuilder dbfStrBuldr = new StringBuilder();
			dbfStrBuldr.append("session: ");
			dbfStrBuldr.append(sshSession).append(", ");
			dbfStrBuldr.append("dstntnPath: ");
			dbfStrBuldr.append(dstntnPath);
			
			logForDebug(this.givenTargetHostString, "DEBUG", className, "createTmpDstntnFldrForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, dbfStrBuldr.toString(), null);
		}
		
		boolean isOperationSucessful = true;
		ChannelExec channel = null;
		InputStream error = null;
		InputStreamReader isr = null;
		BufferedReader errorBR = null;
		
		try
		{
			channel = (ChannelExec) sshSession.openChannel("exec");
			channel.setPty(true);
			channel.setCommand("mkdir -p " + dstntnPath);
			error = channel.getErrStream();
			channel.connect();
			
			//If we have some value in error inputStream, there is an issue occured while causing the operation in the target host.
			isr = new InputStreamReader(error);
			errorBR = new BufferedReader(isr);
			String curLine = null;
			while ((curLine = errorBR.readLine()) != null)
			{
				isOperationSucessful = false;
				break;
			}
		}
		catch(Exception exp)
		{
			if (this.isDebug)
			{
				logForDebug(this.givenTargetHostString, "DEBUG", className, "createTmpDstntnFldrForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Issue occured.", exp);
			}
		}
		finally
		{
			try
			{
				if (errorBR != null)
				{
					errorBR.close();
				}
				
				if (isr != null)
				{
					isr.close();
				}
				
				if (error != null)
				{
					error.close();
				}
				
				if (channel!=null)
				{
					channel.disconnect();
				}
			}
			catch(Exception exp)
			{
				if (this.isDebug)
				{
					logForDebug(this.givenTargetHostString, "DEBUG", className, "createTmpDstntnFldrForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Issue while closing the stream/reader", exp);
				}
			}

		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "createTmpDstntnFldrForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "status: " + isOperationSucessful, null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "createTmpDstntnFldrForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Exited" , null);
		}
		
		return isOperationSucessful;
	}
	
	/*
	 * Method to execute the silent script in the target non-windows host machine.
	 */
	private boolean exctSlntScrptForNonWndwsTrgtHst(Session sshSession, String dirPath, StringBuilder instlrLogStrBldr)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "exctSlntScrptForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "exctSlntScrptForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "session: " + sshSession , null);
		}
		
		boolean isScriptSuccessful = false;
		ChannelExec channel = null;
		InputStream inputStream = null;
		InputStreamReader isr = null;
		BufferedReader inBr = null;
		
		try
		{
			channel = (ChannelExec) sshSession.openChannel("exec");
			channel.setPty(true);
			channel.setCommand("cd " + dirPath + ";" + "chmod 744 " + "silentScript.sh;" + "./silentScript.sh");
			inputStream = channel.getInputStream();
			channel.connect();
			
			instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] Silent script execution started. \n");
			
			isr = new InputStreamReader(inputStream);
			inBr = new BufferedReader(isr);
			
			String curLine = null;
			while (( curLine = inBr.readLine()) != null)
			{
				if ("eG Agent installation and start-up completed.".equals(curLine))
				{
					isScriptSuccessful = true;
				}
				
				instlrLogStrBldr.append("[").append(this.outputDtTmFrmt.format(new java.util.Date())).append("] ").append(curLine).append("\n");
			}
		}
		catch(Exception exp)
		{
			if (this.isDebug)
			{
				logForDebug(this.givenTargetHostString, "DEBUG", className, "exctSlntScrptForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Issue occured.", exp);
			}
		}
		finally
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "exctSlntScrptForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Inside finally.", null);
			
			try
			{
				if (inBr != null)
				{
					inBr.close();
				}
				
				if (isr != null)
				{
					isr.close();
				}
				
				if (inputStream != null)
				{
					inputStream.close();
				}
				
				if (channel != null)
				{
					channel.disconnect();
				}
			}
			catch(Exception exp)
			{
				if (this.isDebug)
				{
					logForDebug(this.givenTargetHostString, "DEBUG", className, "exctSlntScrptForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Issue while closing the stream/reader", exp);
				}
			}
			
			logForDebug(this.givenTargetHostString, "DEBUG", className, "exctSlntScrptForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Exiting finally.", null);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "exctSlntScrptForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "status: " + isScriptSuccessful, null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "exctSlntScrptForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Exited" , null);
		}
		
		return isScriptSuccessful;
	}
	
	/*
	 * Method to unzip the gzip or tar file in the target non-windows machine.
	 */
	private boolean unzipForNonWndwsTrgtHst(Session sshSession, String commandToUnzip)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "unzipForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			StringBuilder dbfStrBuldr = new StringBuilder();
			dbfStrBuldr.append("session: ");
			dbfStrBuldr.append(sshSession).append(", ");
			dbfStrBuldr.append("commandToUnzip: ");
			dbfStrBuldr.append(commandToUnzip);
			
			logForDebug(this.givenTargetHostString, "DEBUG", className, "unzipForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, dbfStrBuldr.toString(), null);
		}
		
		boolean isOperationSucessful = true;
		ChannelExec channel = null;
		InputStream inputStream = null;
		InputStream error = null;
		InputStreamReader isr = null;
		InputStreamReader isr1 = null;
		BufferedReader errorBR = null;
		BufferedReader inputBR = null;
		
		try
		{
			channel = (ChannelExec) sshSession.openChannel("exec");
			channel.setPty(true);
			channel.setCommand("cd " + CONST_NON_WNDS_TMP_DSTNTN_PATH + ";" + commandToUnzip);
			inputStream = channel.getInputStream();
			error = channel.getErrStream();
			channel.connect();
			
			//If we have some value in error inputStream, there is an issue occured while causing the operation in the target host.
			isr = new InputStreamReader(error);
			errorBR = new BufferedReader(isr);
			String curLine = null;
			while((curLine = errorBR.readLine()) != null)
			{
				isOperationSucessful = false;
				break;
			}
			
			//Sometimes, the above stream doesn't contain any value but it still might be an error scenario
			if(isOperationSucessful)
			{
				isr1 = new InputStreamReader(inputStream);
				inputBR = new BufferedReader(isr1);
				
				while((curLine = inputBR.readLine()) != null)
				{
					if (curLine.toLowerCase().indexOf("command not found") > -1)
					{
						isOperationSucessful = false;
					}
				}
			}
		}
		catch(Exception exp)
		{
			if (this.isDebug)
			{
				logForDebug(this.givenTargetHostString, "DEBUG", className, "unzipForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Issue occured.", exp);
			}
		}
		finally
		{
			try
			{
				if (errorBR != null)
				{
					errorBR.close();
				}
				
				if (isr != null)
				{
					isr.close();
				}
				if (error != null)
				{
					error.close();
				}
				
				if (channel != null)
				{
					channel.disconnect();
				}
			}
			catch(Exception exp)
			{
				if (this.isDebug)
				{
					logForDebug(this.givenTargetHostString, "DEBUG", className, "unzipForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Issue while closing the stream/reader", exp);
				}
			}
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "unzipForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "status: " + isOperationSucessful, null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "unzipForNonWndwsTrgtHst", this.curThreadId, this.curThreadName, "Exited" , null);
		}
		
		return isOperationSucessful;
	}
	
	/*
	 * Method to get the bit version of target non-windows machine.
	 */
	private Integer getNonWndwsTrgtHstBit(Session sshSession)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getNonWndwsTrgtHstBit", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getNonWndwsTrgtHstBit", this.curThreadId, this.curThreadName, "session: " + sshSession , null);
		}
		
		Integer trgtHstBit = null;
		String curLine = null;
		ChannelExec channel = null;
		InputStream inputStream = null;
		InputStream error = null;
		InputStreamReader isr = null;
		InputStreamReader isr1 = null;
		BufferedReader errorBR = null;
		BufferedReader inputBR = null;
		
		try
		{
			channel = (ChannelExec) sshSession.openChannel("exec");
			channel.setPty(true);
			//Checking the bit version for linux target host.
			channel.setCommand("uname -i");
			inputStream = channel.getInputStream();
			error = channel.getErrStream();
			channel.connect();
			
			//If we have some value in error inputStream, there is an issue occured while causing the operation in the target host.
			isr = new InputStreamReader(error);
			errorBR = new BufferedReader(isr);
			
			while((curLine = errorBR.readLine()) == null)
			{
				//Get the value of the command from the remote host.
				isr1 = new InputStreamReader(inputStream);
				inputBR = new BufferedReader(isr1);
				
				if((curLine = inputBR.readLine()) != null)
				{
					if ("x86_64".equalsIgnoreCase(curLine))
					{
						trgtHstBit = new Integer(64);
					}
					else
					{
						trgtHstBit = new Integer(32);
					}
				}
				
				//Break out the loop, no need to execute the while loop for another cycle. This is to make sure that it executes only once
				break;
			}
		}
		catch(Exception exp)
		{
			if (this.isDebug)
			{
				logForDebug(this.givenTargetHostString, "DEBUG", className, "getNonWndwsTrgtHstBit", this.curThreadId, this.curThreadName, "Issue occured.", exp);
			}
		}
		finally
		{
			try
			{
				if (inputBR != null)
				{
					inputBR.close();
				}
				
				if (errorBR != null)
				{
					errorBR.close();
				}
				
				if (isr1 != null)
				{
					isr1.close();
				}
				if (isr != null)
				{
					isr.close();
				}
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (error != null)
				{
					error.close();
				}
				
				if (channel!=null)
				{
					channel.disconnect();
				}
			}
			catch(Exception exp)
			{
				if (this.isDebug)
				{
					logForDebug(this.givenTargetHostString, "DEBUG", className, "getNonWndwsTrgtHstBit", this.curThreadId, this.curThreadName, "Issue while closing the stream/reader", exp);
				}
			}
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getNonWndwsTrgtHstBit", this.curThreadId, this.curThreadName, "trgHstBit: " + trgtHstBit , null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getNonWndwsTrgtHstBit", this.curThreadId, this.curThreadName, "Exited" , null);
		}
		
		return trgtHstBit;
	}
	
	/*
	 * Method to get the non-windows machine OS name.
	 */
	private String getNonWindowsOsName(Session sshSession)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getNonWindowsOsName", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getNonWindowsOsName", this.curThreadId, this.curThreadName, "session: " + sshSession , null);
		}
		
		String osName = null;
		ChannelExec channel = null;
		InputStream inputStream = null;
		InputStream error = null;
		InputStreamReader isr = null;
		InputStreamReader isr1 = null;
		BufferedReader errorBR = null;
		BufferedReader inputBR = null;
		
		try
		{
			channel = (ChannelExec) sshSession.openChannel("exec");
			channel.setPty(true);
			channel.setCommand("uname");
			inputStream = channel.getInputStream();
			error = channel.getErrStream();
			channel.connect();
			
			//If we have some value in error inputStream, there is an issue occured while causing the operation in the target host.
			isr = new InputStreamReader(error);
			errorBR = new BufferedReader(isr);
			String curLine = null;
			
			while((curLine = errorBR.readLine()) == null)
			{
				//Get the value of the command from the remote host.
				isr1 = new InputStreamReader(inputStream);
				inputBR = new BufferedReader(isr1);
				
				while((curLine = inputBR.readLine()) != null)
				{
					String nonWndwsOSNm = (String)"LINUX";
					
					if(nonWndwsOSNm.toLowerCase().indexOf(curLine.toLowerCase()) > -1)
					{
						osName = nonWndwsOSNm;
						break;
					}
				}
				
				//Break out the loop, no need to execute the while loop for another cycle. This is to make sure that it executes only once
				break;
			}
		}
		catch(Exception exp)
		{
			if (this.isDebug)
			{
				logForDebug(this.givenTargetHostString, "DEBUG", className, "getNonWindowsOsName", this.curThreadId, this.curThreadName, "Issue occured.", exp);
			}
		}
		finally
		{
			try
			{
				if (inputBR != null)
				{
					inputBR.close();
				}
				
				if (errorBR != null)
				{
					errorBR.close();
				}
				
				if (isr1 != null)
				{
					isr1.close();
				}
				if (isr != null)
				{
					isr.close();
				}
				
				if (inputStream != null)
				{
					inputStream.close();
				}
				
				if (error != null)
				{
					error.close();
				}
				
				if (channel!=null)
				{
					channel.disconnect();
				}
			}
			catch(Exception exp)
			{
				if (this.isDebug)
				{
					logForDebug(this.givenTargetHostString, "DEBUG", className, "getNonWindowsOsName", this.curThreadId, this.curThreadName, "Issue while closing the stream/reader", exp);
				}
			}

		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getNonWindowsOsName", this.curThreadId, this.curThreadName, "OS Name: LINUX" , null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "getNonWindowsOsName", this.curThreadId, this.curThreadName, "Exited" , null);
		}
		
		return osName;
	}
	
	/*
	 * Method to find out whether agent is already installed in the non-windows target host.
	 */
	private Boolean isAgntAlrdyInstldForNonWndws(Session sshSession)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "isAgntAlrdyInstldForNonWndws", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "isAgntAlrdyInstldForNonWndws", this.curThreadId, this.curThreadName, "session: " + sshSession , null);
		}
		
		Boolean isAgntAlrdyInstld = null;
		ChannelExec channel = null;
		InputStream inputStream = null;
		InputStream error = null;
		InputStreamReader isr = null;
		InputStreamReader isr1 = null;
		BufferedReader errorBR = null;
		BufferedReader inputBR = null;
		
		try
		{
			channel = (ChannelExec) sshSession.openChannel("exec");
			channel.setPty(true);
			channel.setCommand("test -f /opt/zenrero/lib/eg_agent.jar && echo exists");
			inputStream = channel.getInputStream();
			error = channel.getErrStream();
			channel.connect();
			
			//If we have some value in error inputStream, there is an issue occured while causing the operation in the target host.
			isr = new InputStreamReader(error);
			errorBR = new BufferedReader(isr);
			String curLine = null;
			
			while((curLine = errorBR.readLine()) == null)
			{
				//Get the value of the command from the remote host.
				isr1 = new InputStreamReader(inputStream);
				inputBR = new BufferedReader(isr1);
				
				if((curLine = inputBR.readLine()) != null)
				{
					if("exists".equalsIgnoreCase(curLine))
					{
						isAgntAlrdyInstld = true;
					}
					else
					{
						isAgntAlrdyInstld = false;
					}
				}
				else
				{
					//No output means the file doesn't exist
					isAgntAlrdyInstld = false;
				}
				
				//Break out the loop, no need to execute the while loop for another cycle. This is to make sure that it executes only once
				break;
			}
		}
		catch(Exception exp)
		{
			if (this.isDebug)
			{
				logForDebug(this.givenTargetHostString, "DEBUG", className, "isAgntAlrdyInstldForNonWndws", this.curThreadId, this.curThreadName, "Issue occured.", exp);
			}
		}
		finally
		{
			try
			{
				if (inputBR != null)
				{
					inputBR.close();
				}
				
				if (errorBR != null)
				{
					errorBR.close();
				}
				
				if (isr1 != null)
				{
					isr1.close();
				}
				if (isr != null)
				{
					isr.close();
				}
				
				if (inputStream != null)
				{
					inputStream.close();
				}
				
				if (error != null)
				{
					error.close();
				}
				
				if (channel!=null)
				{
					channel.disconnect();
				}
			}
			catch(Exception exp)
			{
				if (this.isDebug)
				{
					logForDebug(this.givenTargetHostString, "DEBUG", className, "isAgntAlrdyInstldForNonWndws", this.curThreadId, this.curThreadName, "Issue while closing the stream/reader", exp);
				}
			}

		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "isAgntAlrdyInstldForNonWndws", this.curThreadId, this.curThreadName, "status: " + isAgntAlrdyInstld , null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "isAgntAlrdyInstldForNonWndws", this.curThreadId, this.curThreadName, "Exited" , null);
		}

		return isAgntAlrdyInstld;
	}
	
	/*
	 * Method to check whether the manager is already installed in the non-windows target host. 
	 */
	private Boolean isMgrAlrdyInstldForNonWndws(Session sshSession)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "isMgrAlrdyInstldForNonWndws", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "isMgrAlrdyInstldForNonWndws", this.curThreadId, this.curThreadName, "session: " + sshSession , null);
		}
		
		Boolean isMgrAlrdyInstld = null;
		ChannelExec channel = null;
		InputStream inputStream = null;
		InputStream error = null;
		InputStreamReader isr = null;
		InputStreamReader isr1 = null;
		BufferedReader errorBR = null;
		BufferedReader inputBR = null;
		
		try
		{
			channel = (ChannelExec) sshSession.openChannel("exec");
			channel.setPty(true);
			channel.setCommand("test -f /opt/zenrero/lib/eg_manager.jar && echo exists");
			inputStream = channel.getInputStream();
			error = channel.getErrStream();
			channel.connect();
			
			//If we have some value in error inputStream, there is an issue occured while causing the operation in the target host.
			isr = new InputStreamReader(error);
			errorBR = new BufferedReader(isr);
			String curLine = null;
			
			while((curLine = errorBR.readLine()) == null)
			{
				//Get the value of the command from the remote host.
				isr1 = new InputStreamReader(inputStream);
				inputBR = new BufferedReader(isr1);
				
				if((curLine = inputBR.readLine()) != null)
				{
					if("exists".equalsIgnoreCase(curLine))
					{
						isMgrAlrdyInstld = true;
					}
					else
					{
						isMgrAlrdyInstld = false;
					}
				}
				else
				{
					//No output means the file doesn't exist
					isMgrAlrdyInstld = false;
				}
				
				//Break out the loop, no need to execute the while loop for another cycle. This is to make sure that it executes only once
				break;
			}
		}
		catch(Exception exp)
		{
			if (this.isDebug)
			{
				logForDebug(this.givenTargetHostString, "DEBUG", className, "isMgrAlrdyInstldForNonWndws", this.curThreadId, this.curThreadName, "Issue occured.", exp);
			}
		}
		finally
		{
			try
			{
				if (inputBR != null)
				{
					inputBR.close();
				}
				
				if (errorBR != null)
				{
					errorBR.close();
				}
				
				if (isr1 != null)
				{
					isr1.close();
				}
				if (isr != null)
				{
					isr.close();
				}
				
				if (inputStream != null)
				{
					inputStream.close();
				}
				
				if (error != null)
				{
					error.close();
				}
				if (channel!=null)
				{
					channel.disconnect();
				}
			}
			catch(Exception exp)
			{
				if (this.isDebug)
				{
					logForDebug(this.givenTargetHostString, "DEBUG", className, "isMgrAlrdyInstldForNonWndws", this.curThreadId, this.curThreadName, "Issue while closing the stream/reader", exp);
				}
			}
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "isMgrAlrdyInstldForNonWndws", this.curThreadId, this.curThreadName, "status: " + isMgrAlrdyInstld , null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "isMgrAlrdyInstldForNonWndws", this.curThreadId, this.curThreadName, "Exited" , null);
		}
		
		return isMgrAlrdyInstld;
	}
	public static void main(String[] args)
	{
		try
		{
			Map sourceHostDetails = new HashMap();
			sourceHostDetails.put("inetAddrObj", InetAddress.getByName("192.168.8.249"));
			sourceHostDetails.put("OS", "WINDOWS");
			Map detailsToUpdtIni = new HashMap();
			
			String loggedInUser = "admin";
			String targetHostDmNmWithoutFQDN = null;
			String targetHost = "192.168.11.13";
			String targetHostAddress = targetHost;
			String targetHostUser = "root";
			String targetHostPwd = EgCrypt.encrypt("PASSWORD_PLACEHOLDER");
			Boolean isDmnCrdntls = false;
			EGAgntRmtInstlrThreadHandler eGAgntInstlThrdHndlrObj = null;
			
			eGAgentRemoteInstaller instaler = new eGAgentRemoteInstaller(loggedInUser, eGAgntInstlThrdHndlrObj, sourceHostDetails, targetHostDmNmWithoutFQDN, targetHost, targetHostUser, targetHostPwd, isDmnCrdntls, detailsToUpdtIni, true, true, false, null, true, true, true);
			
			StringBuilder whileIntegratingLogStrBldr = new StringBuilder();
			
			instaler.proceedWindowsToNonWindowsExecution(loggedInUser, targetHost, targetHostAddress, targetHostUser, targetHostPwd, whileIntegratingLogStrBldr);
		}
		catch(Exception exp)
		{
			System.out.println(exp);
		}
	}
	
	private boolean isTartgetHostReachable(String givenTrgtHst, int portNumber, StringBuilder instlrLogStrBldr)
	{
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "isTartgetHostReachable", this.curThreadId, this.curThreadName, "Entered." , null);
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "isTartgetHostReachable", this.curThreadId, this.curThreadName, "Given arguments:- givenTrgtHst: " + givenTrgtHst + ", portNumber: " + portNumber, null);
		}
		
		boolean isTargetHostReachable = false;
		InputStream inputStream = null;
		DataInputStream dataInputStream = null;
		Socket socket = null;
		
		try
		{
			socket = new Socket(givenTrgtHst, portNumber);

			inputStream = socket.getInputStream();
			dataInputStream = new DataInputStream(inputStream);
			
			isTargetHostReachable = true;
			
			if (this.isDebug)
			{
				logForDebug(this.givenTargetHostString, "DEBUG", className, "isTartgetHostReachable", this.curThreadId, this.curThreadName, "The target host " + givenTrgtHst + " is reachable. " , null);
			}
		}
		catch (Exception exp)
		{
			instlrLogStrBldr.append("Unable to open the socket in the port " + portNumber + " to check the target host " + givenTrgtHst + " network connectivity. \n");
			logForDebug(this.givenTargetHostString, "EXCEPTION", className, "isTartgetHostReachable", this.curThreadId, this.curThreadName, "Unable to open the socket in the port " + portNumber + " to check the target host " + givenTrgtHst + "network connectivity. ", exp);
		}
		finally
		{
			try
			{
				if (dataInputStream != null)
				{
					dataInputStream.close();
				}
				
				if (inputStream != null)
				{
					inputStream.close();
				}
				
				if (socket != null)
				{
					socket.close();
				}
			}
			catch(Exception exp)
			{}
		}
		
		if (this.isDebug)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "isTartgetHostReachable", this.curThreadId, this.curThreadName, "status: " + isTargetHostReachable , null);
		}
		
		if (this.isDebug_methodEntryExit)
		{
			logForDebug(this.givenTargetHostString, "DEBUG", className, "isTartgetHostReachable", this.curThreadId, this.curThreadName, "Exited." , null);
		}
		
		return isTargetHostReachable;
	}
}
