package com.eg;

import com.zenrero.User;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.utils.IOUtils;

public class DownloadAgent extends HttpServlet {

	private int reqCount = 0;
	private long dwdTimeMs = 0;
	private String mysync = new String("mysync");
	private EgLoggerLite logger = null;
	private ConcurrentHashMap allUserMap = new ConcurrentHashMap();

	public DownloadAgent(){
		String home = EgInstallInfo.getInstallDir();
		logger = new EgLoggerLite(home + "/manager/logs/DownloadAgent.log", 10, 5);
	}


	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		doPost(request, response);
	}

	/**
	* @param request servlet request
	* @param response servlet response
	*/
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		String home=EgInstallInfo.getInstallDir();
		String installDir = home;
		
		IniFile mgrMiscIni = new IniFile(home + "/manager/config/eg_mgrmisc.ini");
		String isEnabled = mgrMiscIni.getValue("MISC_ARGS", "enableOneLinerCommand");
		if (!StringUtils.isNull(isEnabled) && (isEnabled.equalsIgnoreCase("true") || 
				isEnabled.equalsIgnoreCase("yes"))) {
			String failureMsg = "Invalid agent download request";
			String remoteAddr = request.getRemoteAddr() + " / " +
					            request.getRemoteHost();
			
			String[] parameters = new String[] {"rf", "gp", "ak"};
			List<String> parametersList = new ArrayList<String>(Arrays.asList(parameters));
			Enumeration<String> paramEnum = request.getParameterNames();
			while (paramEnum.hasMoreElements()) {
				String paramName = paramEnum.nextElement();
				if (!parametersList.contains(paramName)) {
					
					logger.error("[" + remoteAddr + "]"
							+ " Invalid parameters found in request");
					response.setContentType("text/html;charset=UTF-8");
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
					return;
		            
				}
			}
			
			String referrerId = request.getParameter("rf");
			if (StringUtils.isNull(referrerId)) {
				logger.error("[" + remoteAddr + "]"
						+ " Referrer ID is empty");
				response.setContentType("text/html;charset=UTF-8");
				Writer w = new BufferedWriter(new OutputStreamWriter(
						response.getOutputStream(), "UTF-8"));
				w.write(failureMsg);
				w.flush();
				w.close();
				return;
			}
			String refIdFromMgr = mgrMiscIni.getValue("AGT_DLD_DEF_PARAMS", "rf");
			if (!StringUtils.isNull(refIdFromMgr)) {
				if (!refIdFromMgr.equals(referrerId)) {
					logger.error("[" + remoteAddr + "]"
							+ " Referrer ID and Manager referrer ID are not matching");
					response.setContentType("text/html;charset=UTF-8");
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
					return;
				}
			} else {
				logger.error("[" + remoteAddr + "]"
						+ " Manager Referrer ID does not exist");
				response.setContentType("text/html;charset=UTF-8");
				Writer w = new BufferedWriter(new OutputStreamWriter(
						response.getOutputStream(), "UTF-8"));
				w.write(failureMsg);
				w.flush();
				w.close();
				return;
			}
			
			EgUuidInfo egUuidInfo = new EgUuidInfo();
			String username = EgCrypt.decrypt(request.getParameter("gp"));
			if (StringUtils.isNull(username)) {
				logger.error("[" + remoteAddr + "]"
						+ " Username is empty");
				response.setContentType("text/html;charset=UTF-8");
				Writer w = new BufferedWriter(new OutputStreamWriter(
						response.getOutputStream(), "UTF-8"));
				w.write(failureMsg);
				w.flush();
				w.close();
				return;
			}
			String expDate = (String) egUuidInfo.getExpiryDateOfAllUser(false).get(username);
			if (!User.isDefaultUser(username)) {
				if (StringUtils.isNull(expDate)) {
					logger.error("[" + remoteAddr + "]"
							+ " Username does not exist");
					response.setContentType("text/html;charset=UTF-8");
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
					return;
				} else {
					Date curDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					Date expDateInFormat = new Date();
					try {
						expDateInFormat = sdf.parse(expDate + " 23:59:59");
					} catch (Exception e) {
					}
					if (!expDate.equalsIgnoreCase("12/12/9999")) {
						if (expDateInFormat.compareTo(curDate) < 0) {
							logger.error("[" + remoteAddr + "]"
									+ " Subscription for username - " + username + " has expried.");
							response.setContentType("text/html;charset=UTF-8");
							Writer w = new BufferedWriter(new OutputStreamWriter(
									response.getOutputStream(), "UTF-8"));
							w.write(failureMsg);
							w.flush();
							w.close();
							return;
						}
					}
				}
			}
			
			String agtType = "";
			String os = "";
			String bt = "";
			String av = "";
			String gi = "";
			String ce = "";
			String ma = "";
            String nn = "";
            String vt = "";
			String agentTypeConstant = "";
			
			
			String akValues = EgCrypt.decrypt(request.getParameter("ak"));
			if (StringUtils.isNull(akValues)) {
				logger.error("[" + remoteAddr + "]"
						+ " Agent details is empty");
				response.setContentType("text/html;charset=UTF-8");
				Writer w = new BufferedWriter(new OutputStreamWriter(
						response.getOutputStream(), "UTF-8"));
				w.write(failureMsg);
				w.flush();
				w.close();
				return;
			}
			StringTokenizer st = new StringTokenizer(akValues, "&");
			int equalIndex = -1;
			String param = "";
			while (st.hasMoreTokens()) {
				param = st.nextToken();
				equalIndex = param.indexOf("=");
				if (equalIndex != -1) {
					String key = param.substring(0, equalIndex);
					String value = param.substring(equalIndex + 1);
					if (key.equals("at")) {
					    agtType = value;
					} else if (key.equals("os")) {
						os = value;
					} else if (key.equals("bt")) {
						bt = value;
					} else if (key.equals("av")) {
						av = value;
					} else if (key.equals("gi")) {
						gi = value;
					} else if (key.equals("ce")) {
						ce = value;
					} else if (key.equals("ma")) {
						ma = value;
					} else if (key.equals("nn")) {
                        nn = value;
                    } else if (key.equals("vt")) {
                        vt = value;
                    }
				}
			}

			String installerFileNameKeyword = "Universal";
			
			if (StringUtils.isNull(agtType)) {
				agentTypeConstant = "Internal";
			} else {
				String agentTypeFromMgr = mgrMiscIni.getValue("AGT_DLD_DEF_PARAMS", "at");
				StringTokenizer stAgentType = new StringTokenizer(agentTypeFromMgr, "|");
				List<String> agentTypesFromMgr = new ArrayList<String>();
				while (stAgentType.hasMoreTokens()) {
					agentTypesFromMgr.add(stAgentType.nextToken());
				}
				if (agentTypesFromMgr.contains(agtType)) {
					if (agtType.equalsIgnoreCase("ra")) {
		            	agentTypeConstant = "Remote";
		          	} else if (agtType.equalsIgnoreCase("ea")) {
		          		agentTypeConstant = "External";
		          	} else if (agtType.equalsIgnoreCase("va")) {
		          		agentTypeConstant = "vmagent";
		          	} else {
						agentTypeConstant = "Internal";
		            } 
				} else {
					logger.error("[" + remoteAddr + "]"
							+ " Invalid agent type - " + agtType);
					response.setContentType("text/html;charset=UTF-8");
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
					return;
				}
			}
			if (StringUtils.isNull(os)) {
				logger.error("[" + remoteAddr + "]"
						+ " OS is empty.");
				response.setContentType("text/html;charset=UTF-8");
				Writer w = new BufferedWriter(new OutputStreamWriter(
						response.getOutputStream(), "UTF-8"));
				w.write(failureMsg);
				w.flush();
				w.close();
				return;
			} else {
				String osFromMgr = mgrMiscIni.getValue("AGT_DLD_DEF_PARAMS", "os");
				StringTokenizer stOs = new StringTokenizer(osFromMgr, "|");
				List<String> osListFromMgr = new ArrayList<String>();
				while (stOs.hasMoreTokens()) {
					osListFromMgr.add(stOs.nextToken());
				}
				if (!osListFromMgr.contains(os)) {
					logger.error("[" + remoteAddr + "]"
							+ " Invalid OS - " + os);
					response.setContentType("text/html;charset=UTF-8");
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
					return;
				}
			}
			String btKeyword = "";
			if (StringUtils.isNull(bt)) {
				btKeyword = "_x64";
			} else {
				String btFromMgr = mgrMiscIni.getValue("AGT_DLD_DEF_PARAMS", "bt");
				StringTokenizer stBt = new StringTokenizer(btFromMgr, "|");
				List<String> btListFromMgr = new ArrayList<String>();
				while (stBt.hasMoreTokens()) {
					btListFromMgr.add(stBt.nextToken());
				}
				if (!btListFromMgr.contains(bt)) {
					logger.error("[" + remoteAddr + "]"
							+ " Invalid bit - " + bt);
					response.setContentType("text/html;charset=UTF-8");
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
					return;
				} else {
				    if (bt.equals("32")) {
						btKeyword = "";
				    } else {
						btKeyword = "_x64";
				    }
				}
			}
			if (StringUtils.isNull(av)) {
				av = "Latest";
			} else {
				String avFromMgr = mgrMiscIni.getValue("AGT_DLD_DEF_PARAMS", "av");
				StringTokenizer stAv = new StringTokenizer(avFromMgr, "|");
				List<String> avListFromMgr = new ArrayList<String>();
				while (stAv.hasMoreTokens()) {
					avListFromMgr.add(stAv.nextToken());
				}
				if (!avListFromMgr.contains(av)) {
					logger.error("[" + remoteAddr + "]"
							+ " Invalid agent version - " + av);
					response.setContentType("text/html;charset=UTF-8");
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
					return;
				} else {
					if (av.equalsIgnoreCase("lat")) {
						av = "Latest";
					} else if (av.equalsIgnoreCase("712")) {
						av = "7.1.2";
					} else if (av.equalsIgnoreCase("714")) {
						av = "7.1.4";
					}
				}
			}
			String isGoldenImage = "";
			if (StringUtils.isNull(gi)) {
				isGoldenImage = "false";
			} else {
				String giFromMgr = mgrMiscIni.getValue("AGT_DLD_DEF_PARAMS", "gi");
				StringTokenizer stGi = new StringTokenizer(giFromMgr, "|");
				List<String> giListFromMgr = new ArrayList<String>();
				while (stGi.hasMoreTokens()) {
					giListFromMgr.add(stGi.nextToken());
				}
				if (!giListFromMgr.contains(gi)) {
					logger.error("[" + remoteAddr + "]"
							+ " Invalid value for golden image - " + gi);
					response.setContentType("text/html;charset=UTF-8");
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
					return;
				} else {
					if (gi.equals("y")) {
						isGoldenImage = "true";
					} else {
						isGoldenImage = "false";
					}
				}
			}
			String isClientEmulation = "";
			if (StringUtils.isNull(ce)) {
				isClientEmulation = "false";
			} else {
				String ceFromMgr = mgrMiscIni.getValue("AGT_DLD_DEF_PARAMS", "ce");
				StringTokenizer stCe = new StringTokenizer(ceFromMgr, "|");
				List<String> ceListFromMgr = new ArrayList<String>();
				while (stCe.hasMoreTokens()) {
					ceListFromMgr.add(stCe.nextToken());
				}
				if (!ceListFromMgr.contains(ce)) {
					logger.error("[" + remoteAddr + "]"
							+ " Invalid value for client emulation " + ce);
					response.setContentType("text/html;charset=UTF-8");
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
					return;
				} else {
					if (ce.equals("y")) {
						isClientEmulation = "true";
					} else {
						isClientEmulation = "false";
					}
				}
			}
			String isFxLiteAVD = "";
			if (StringUtils.isNull(ma)) {
				isFxLiteAVD = "false";
			} else {
				String maFromMgr = mgrMiscIni.getValue("AGT_DLD_DEF_PARAMS", "ma");
				StringTokenizer stMa = new StringTokenizer(maFromMgr, "|");
				List<String> maListFromMgr = new ArrayList<String>();
				while (stMa.hasMoreTokens()) {
					maListFromMgr.add(stMa.nextToken());
				}
				if (!maListFromMgr.contains(ma)) {
					logger.error("[" + remoteAddr + "]"
							+ " Invalid value for MS AVD " + ma);
					response.setContentType("text/html;charset=UTF-8");
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
					return;
				} else {
					if (ma.equals("y")) {
						isFxLiteAVD = "true";
					} else {
						isFxLiteAVD = "false";
					}
				}
			}
			
		    String vmNickname =""; 
		    
		    if(!StringUtils.isNull(nn)){
                vmNickname = nn;
            }
		    
		    String vmType =""; 
            if(!StringUtils.isNull(vt)){
                vmType = vt;
            }
            
			if (agentTypeConstant.equalsIgnoreCase("vmagent")) {
			    installerFileNameKeyword ="VM";
			} 
				
			boolean isSuperOrg = egUuidInfo.isSuperOrg(username);
			boolean isOrg = egUuidInfo.isOrg(username);
			
			String targetUsername = "";
			if (isSuperOrg) {
				targetUsername = username;
			} else if (isOrg) {
				targetUsername = username;
			} else {
				targetUsername = egUuidInfo.getDirectDependentOU(username);
			}
			
			IniFile dwdIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_downloadagent.ini");
			String maxReqLimit = dwdIniFile.getValue("MISC_ARGS", "MaxReqLimitPerHour");
			int maxRequestLimit = 20;
			if (!StringUtils.isNull(maxReqLimit)) {
				try {
					maxRequestLimit = Integer.parseInt(maxReqLimit);
				} catch (Exception e) {
					maxRequestLimit = 20;
				}
			}
			
			boolean isRequestValid = false;
			synchronized (mysync) {				
				long currentTimeMillis = System.currentTimeMillis();
				long myDiff = currentTimeMillis - dwdTimeMs;
				if (dwdTimeMs == 0) {
					dwdTimeMs = currentTimeMillis;
				} 
				if (myDiff >= EgConfigInfo.msecPerHour) {
					dwdTimeMs = currentTimeMillis;
					reqCount = 0;
				}				
				if (reqCount != maxRequestLimit) {
					isRequestValid = true;		
					reqCount++;
				} 
			}
			
			if (isRequestValid) {
				
				// Check whether the download limit has been reached
				DownloadAgentHelper downloadAgentHelper = (DownloadAgentHelper)allUserMap.get(targetUsername);
				if (downloadAgentHelper == null) {
					synchronized (targetUsername) {									
						downloadAgentHelper = (DownloadAgentHelper)allUserMap.get(targetUsername);
						if (downloadAgentHelper == null) {
							downloadAgentHelper = new DownloadAgentHelper();	
							allUserMap.put(targetUsername, downloadAgentHelper);
						}
					}
				}			
				
				boolean isAllowedToDownload = downloadAgentHelper.isDownloadLimitExceeded(targetUsername);	
				if (isAllowedToDownload) {			
					logger.error("[" + remoteAddr + "]"
							 + " Download limit exceeded ");
					response.setContentType("text/html;charset=UTF-8");
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
					return;
				}	
				String fileExtn = "";
				if (os.equalsIgnoreCase("win2008") || os.equalsIgnoreCase("win7")) {
					fileExtn = ".zip";
					
					os="Windows_2008"+btKeyword+fileExtn;

				} else if (os.equalsIgnoreCase("win2012") || 
				   os.equalsIgnoreCase("win8")) {
					fileExtn = ".zip";
					
					os="Windows_2012"+btKeyword+fileExtn;

                } else if (os.equalsIgnoreCase("win2016") || 
                        os.equalsIgnoreCase("win10")) {
                    fileExtn = ".zip";
                    
                    os="Windows_2016"+btKeyword+fileExtn;

                } else if (os.equalsIgnoreCase("win2019")) {
                    fileExtn = ".zip";
                    
                    os="Windows_2019"+btKeyword+fileExtn;

                } else if (os.equalsIgnoreCase("win2022") || (os.equalsIgnoreCase("win11"))) {
                    fileExtn = ".zip";
                    
                    os="Windows_2022"+btKeyword+fileExtn;

                } else if (os.equalsIgnoreCase("vm")) {
					fileExtn = ".zip";
					
					os="VmAgent"+btKeyword+fileExtn;

				} else if (os.equalsIgnoreCase("aix")) {
					fileExtn = ".tar.gz";
					
					os="AIX"+fileExtn;
				
		    	} else if (os.equalsIgnoreCase("hpux")) {
		    		fileExtn = ".tar.gz";
		    		
		    		os="HPUX"+fileExtn;
				
				} else if (os.equalsIgnoreCase("hpux_itnm")) {	
					fileExtn = ".tar.gz";
					
					os="HPUX_Itanium"+fileExtn;
				
				} else if (os.equalsIgnoreCase("solaris_amd")) {	
					fileExtn = ".tar.gz";
					
					os="Solaris_AMD"+fileExtn;
				
				} else if (os.equalsIgnoreCase("solaris_sparc")) {	
					fileExtn = ".tar.gz";
					
				    os="Solaris_SPARC"+fileExtn;
				
				}else if (os.equalsIgnoreCase("linuxppc")) {	
					fileExtn = ".tar.gz";
					
				    os="Linux_x64_ppc"+fileExtn;
				
		    	} else if (os.equalsIgnoreCase("linux")) {
		    		fileExtn = ".tar.gz";
		    		
		    		os="Linux"+btKeyword+fileExtn;
					
	            } else if (os.equalsIgnoreCase("lvm")) {
	                fileExtn = ".tar.gz";
	                
	                os="VmAgent_Linux"+btKeyword+fileExtn;
                    
              } else if (os.equalsIgnoreCase("aiwin")) {
                  installerFileNameKeyword ="Installer";
                  fileExtn = ".zip";
                  
                  os="eG_Agent"+btKeyword+fileExtn;
                  
            }
			
			logger.log("[" + remoteAddr + "]"+" Os Name: " + os);
			UUID uid = UUID.randomUUID();
			String uuidStr = uid.toString().replace("-", "");
			String newUserName = StringUtils.replace(username, " ", "_");
			newUserName = StringUtils.replace(newUserName, "/", "_");
			String fs = System.getProperty("file.separator");
			String fileInstallDir = installDir.replace("\\", "/");
			String fileName = fileInstallDir + "/manager/agents/!vv!/!av!/" + os;
			if (!StringUtils.isNull(installerFileNameKeyword) && installerFileNameKeyword.equals("Installer")) {
				fileName = fileInstallDir + "/manager/agents/!vv!/" + os;
            }
			fileName = StringUtils.replace(fileName,"!vv!",installerFileNameKeyword);
			fileName = StringUtils.replace(fileName,"!av!",av);
			logger.log("[" + remoteAddr + "]"+" INPUT_ZIP_FILE: " + fileName);
			File INPUT_ZIP_FILE = new File(fileName);
			if(!INPUT_ZIP_FILE.exists()){
				return;
			}
			
			String outputfileName = fileInstallDir + "/manager/agents/!vv!/!av!/!oz!";
			if (!StringUtils.isNull(installerFileNameKeyword) && installerFileNameKeyword.equals("Installer")) {
			    outputfileName = fileInstallDir + "/manager/agents/!vv!/!oz!";		         
            }
			outputfileName = StringUtils.replace(outputfileName,"!vv!",installerFileNameKeyword);
			outputfileName = StringUtils.replace(outputfileName,"!av!",av);
			outputfileName = StringUtils.replace(outputfileName,"!oz!",newUserName+"_"+uuidStr+fileExtn);
			logger.log("[" + remoteAddr + "]"+" OUTPUT_ZIP_FILE: " + outputfileName);
			Path source = Paths.get(fileName);
			Path target = Paths.get(outputfileName);
			File OUTPUT_ZIP_FILE = new File(outputfileName);
			FileInputStream fileInputStream=null;						
			try {		
			    IniFile egServicesIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
				String urlParam = egServicesIni.getValue("MISC_ARGS", "MailHomeUrl");			
				String isSSL="";			
				String protocol=urlParam.substring(0, urlParam.indexOf("://")); 
				
				if(protocol.equalsIgnoreCase("http"))
					isSSL ="n";
				else if(protocol.equalsIgnoreCase("https"))
					isSSL ="y";
						
				String hostAndPort=urlParam.substring(urlParam.indexOf("://")+3, urlParam.length());
				String MANAGER_IP = "";
				String MANAGER_PORT="";
				
				if(hostAndPort.indexOf(":")!= -1){	
				    StringTokenizer st1 = new StringTokenizer(hostAndPort,":");				
				    MANAGER_IP = st1.nextToken();
				    MANAGER_PORT = st1.nextToken(); 
				}else{
				    MANAGER_IP=hostAndPort; 
				    if(isSSL.equalsIgnoreCase("n"))
				    	MANAGER_PORT ="80";
					else
						MANAGER_PORT="443";
				}			
				MANAGER_IP = StringUtils.replace(MANAGER_IP, "\\.", "^.");
  			   
				String servletURL="";
				servletURL = urlParam+"/final/servlet";
				
				String actualFile="";

				// Silent scripts are named per connection type, except for the VM agent scripts
				String sslSuffix="";
				if(isSSL != null && isSSL.equalsIgnoreCase("n"))
					sslSuffix = "_NonSSL";
				else
					sslSuffix = "_SSL";
                
				String scriptFileName="";
				String scriptExt="";
				if (!StringUtils.isNull(os) && os.endsWith(".zip")) {
                	if(os.indexOf("Windows") != -1){
                	   scriptFileName = "Windows";
                	}else if(os.indexOf("eG_Agent") != -1){
                		scriptFileName = "Installer_Win";
                	} else {
                	   scriptFileName = "VMAgent"; 
                	   sslSuffix = "";
                	}
                	scriptExt = ".bat";
                } else {
                    if(os.indexOf("VmAgent") != -1 ){
                        scriptFileName = "VMAgent_Linux"; 
                        sslSuffix = "";
                    }else{
                        scriptFileName = StringUtils.replace(os.substring(0, os.indexOf(".tar.gz")), " ", "_");  
                    }
                    scriptExt = ".sh";
                }
				String arch="";
				if(os.indexOf("64") != -1)
					arch = "x64";
				else
					arch = "x32";
				
				String mgrDefaultAgent = EgMgrInit.eGMgrModel;
				String enaUUId = egServicesIni.getValue("MISC_ARGS", "issueUUID");
				
				String proxyOrgId = username;
				if(!isSuperOrg && !isOrg){
				    proxyOrgId=egUuidInfo.getDirectDependentOU(username);
				}
				//Fetch the manager proxy details
                String managerProtection="n";
                String managerProxySet="n";
                String managerProxyIP="";
                String managerProxyPort ="";
                String managerProxyUserName ="";
                String managerProxyPassword ="";
                String managerProxy =mgrMiscIni.getValue("MANAGER_PROXY_DETAILS", "ManagerProxy");
                String agentName = "eG_Agent_Installer";
                String installerType = "Universal";
                String agentType = "Internal";
                if (!StringUtils.isNull(installerFileNameKeyword) && installerFileNameKeyword.equalsIgnoreCase("Installer")) {
                	if (!StringUtils.isNull(agentTypeConstant)) {
                		if (agentTypeConstant.equalsIgnoreCase("external")) {
                			if (isClientEmulation != null && isClientEmulation.equalsIgnoreCase("true")) {
                				agentName = "eG_CEAgent_Installer";
                				agentType = "Emulation";
                			} else {
                				agentName = "eG_EAgent_Installer";
                				agentType = "External";
                			}
                		} else if (agentTypeConstant.equalsIgnoreCase("remote")) {
                			agentName = "eG_RAgent_Installer";
                			agentType = "Remote";
                		} else if (agentTypeConstant.equalsIgnoreCase("vmagent")) {
                			agentName = "eG_VMAgent_Installer";
                			installerType = "VM";
                			agentType = "VM";
                		}
                	}
                    if(managerProxy !=null && managerProxy.trim().length() >0 && managerProxy.indexOf("~#~") >-1) {
                        List<String> managerProxyValues = new ArrayList<>(Arrays.asList(StringUtils.getTokens(managerProxy, "~#~")));
                        if(managerProxyValues.size() > 0){
                            managerProtection="y";
                            managerProxyIP=(String)managerProxyValues.get(0);
                            managerProxyPort=(String)managerProxyValues.get(1);
                            if(managerProxyValues.size() == 4){
                                managerProxySet="y";
                                managerProxyUserName=(String)managerProxyValues.get(2);
                                managerProxyPassword=(String)managerProxyValues.get(3);
                            }
                        }
                    }
                }
                
	              String proxyDetails = egUuidInfo.getAgentProxyDetails(proxyOrgId);						   	   
                  String proxyTypeSet="n";
                  String setAuthentication="n";
                  String proxyIpAddress="xxx";
                  String mProxyPort="8080";
                  String mProxyUserName="none";
                  String mProxyPassword="none";
                  String setProxyDetails = "n";
                  if(proxyDetails !=null && proxyDetails.trim().length() >0 && proxyDetails.indexOf("~#~") >-1) {
                      List<String> proxyDetailsList = new ArrayList<>(Arrays.asList(StringUtils.getTokens(proxyDetails, "~#~")));
                      if(proxyDetailsList.size() > 0){
                    	  proxyTypeSet="y";
                    	  proxyIpAddress = (String)proxyDetailsList.get(0);
            			  mProxyPort = (String)proxyDetailsList.get(1);
            			  setProxyDetails  = "-proxyHost "+proxyIpAddress+" -proxyPort "+mProxyPort;
                          if(proxyDetailsList.size() == 4){
                        	  setAuthentication="y";
                        	  mProxyUserName=(String)proxyDetailsList.get(2);
                			  mProxyPassword=(String)proxyDetailsList.get(3);
                			  setProxyDetails = setProxyDetails+" -proxyUsername "+mProxyUserName+" -proxyPassword "+ mProxyPassword;
                          }
                      }
                  }
				
				actualFile = EgInstallInfo.getInstallDir() + fs + "manager" + fs + "agents" + fs + "!vv!" + fs + "!av!" + fs + "SilentScripts" + fs + scriptFileName + sslSuffix + "!sc!";
				actualFile = StringUtils.replace(actualFile,"!vv!",installerFileNameKeyword);
				if (!StringUtils.isNull(installerFileNameKeyword) && installerFileNameKeyword.equals("Installer")) {
					actualFile = EgInstallInfo.getInstallDir() + fs + "manager" + fs + "agents" + fs + "!vv!" + fs + "SilentScripts" + fs + scriptFileName + sslSuffix + "!sc!";
					actualFile = StringUtils.replace(actualFile,"!vv!",installerFileNameKeyword);
	            }
				actualFile = StringUtils.replace(actualFile,"!av!",av);
				actualFile = StringUtils.replace(actualFile,"!sc!",scriptExt);
				logger.log("[" + remoteAddr + "]"+" Silent Script File Name: " + actualFile);
				File actualSetupScriptFile = new File(actualFile);
				if(!actualSetupScriptFile.exists()){
					logger.error("[" + remoteAddr + "]"+" Silent script does not exist");
					response.setContentType("text/html;charset=UTF-8");
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
					return;
				}
				if(!StringUtils.isNull(fileExtn) && fileExtn.equalsIgnoreCase(".tar.gz")) {
					String newSilentScriptFileName=("setup"+scriptExt);
					try (InputStream fi = Files.newInputStream(source);
							 BufferedInputStream bi = new BufferedInputStream(fi);
							 GzipCompressorInputStream gzi = new GzipCompressorInputStream(bi);
							 TarArchiveInputStream ti = new TarArchiveInputStream(gzi);
							 OutputStream fo = Files.newOutputStream(target);
							 BufferedOutputStream bo = new BufferedOutputStream(fo);
							 GzipCompressorOutputStream gzo = new GzipCompressorOutputStream(bo);
							 TarArchiveOutputStream to = new TarArchiveOutputStream(gzo)) {

	                    TarArchiveEntry entry;
	                    while ((entry = ti.getNextEntry()) != null) {
	                        to.putArchiveEntry(entry);
	                        IOUtils.copy(ti, to);
	                        to.closeArchiveEntry();
	                    }
	                    Path path = Paths.get(newSilentScriptFileName);
						BufferedReader readFile = null;
						readFile=new BufferedReader(new FileReader(actualFile));
						String tempFile="";
						try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {
	                    while ((tempFile=readFile.readLine()) != null){
	                    		if(tempFile.contains("$MANAGER_IP")) {
	                    			tempFile = tempFile.replace("$MANAGER_IP",MANAGER_IP);
	                    		}else if(tempFile.contains("$MANAGER_PORT")) {
	                    			tempFile = tempFile.replace("$MANAGER_PORT",MANAGER_PORT);
	                    		}else if(tempFile.contains("$useProxy")) {
	                    			tempFile = tempFile.replace("$useProxy",proxyTypeSet);
	                    		}else if(tempFile.contains("$proxyHost")) {
	                    			tempFile = tempFile.replace("$proxyHost",proxyIpAddress);
	                    		}else if(tempFile.contains("$proxtPort")) {
	                    			tempFile = tempFile.replace("$proxtPort",mProxyPort);
	                    		}else if(tempFile.contains("$setAuthentication")) {
	                    			tempFile = tempFile.replace("$setAuthentication",setAuthentication);
	                    		}else if(tempFile.contains("$proxyUsername")) {
	                    			tempFile = tempFile.replace("$proxyUsername",mProxyUserName);
	                    		}else if(tempFile.contains("$proxyPassword")) {
	                    			tempFile = tempFile.replace("$proxyPassword",mProxyPassword);
	                    		}else if(tempFile.contains("$AgentType") && tempFile.contains("$Xmx")) {
	                    			if(agentTypeConstant != null && (agentTypeConstant.equalsIgnoreCase("external") || agentTypeConstant.equalsIgnoreCase("remote"))){
						   				tempFile = tempFile.replace("$AgentType",agentTypeConstant);
						   				String xmxValue = mgrMiscIni.getValue("AGENT_MEMORY_SETTINGS", agentTypeConstant+":"+arch);
						   				if(xmxValue != null && xmxValue.length() > 0){
						   					tempFile = tempFile.replace("$Xmx","\""+xmxValue+"\"");
						   				} else {
				   						   tempFile = tempFile.replace("$Xmx", "-1");
						   				}
			   					   } else {
			   						   tempFile = tempFile.replace("$AgentType","-1").replace("$Xmx", "-1");
			   					   }
	                    		   if(tempFile.contains("$MgrDefaultAgent")) {
	                    			   tempFile = tempFile.replace("$MgrDefaultAgent","No");
	                    		   }
	                    		   // Set CliEmu
	                    		   if(tempFile.contains("$CliEmu")) {
	                    			   if (isClientEmulation != null && isClientEmulation.equalsIgnoreCase("true")) {
	                    				   tempFile = tempFile.replace("$CliEmu","Yes");
	                    			   } else {
	                    				   tempFile = tempFile.replace("$CliEmu","No");
	                    			   }
	                    		   }
	                    		   if(tempFile.contains("$setProxyDetails")) {
	                    			   tempFile = tempFile.replace("$setProxyDetails","\"" + setProxyDetails + "\"");
	                    		   } 
	                    		}else if(tempFile.contains("$GoldenImage")) {
	                    			if (isGoldenImage != null && isGoldenImage.equalsIgnoreCase("true")) {
	                    				tempFile = tempFile.replace("$GoldenImage","Yes");
	                    			} else {
	                    				tempFile = tempFile.replace("$GoldenImage","No");                    			
	                    			}
	                    		}
	                    	writer.write(tempFile + "\n");
	                    }
	                    writer.close();
	                    File file = path.toFile();
	                    to.putArchiveEntry(to.createArchiveEntry(file, newSilentScriptFileName));							
	                    if (file.isFile()) {
	                        try (InputStream in = Files.newInputStream(file.toPath()))
	                        {
	                            IOUtils.copy(in, to);
	                        }
	                    }
	                    to.closeArchiveEntry();											
	                    file.delete();  
						}
						//Set VM_NICKNAME 
						String vmNickNameFileName="egvmagent_nick.ini";
						if(os.indexOf("VmAgent") != -1){ 
							if(!StringUtils.isNull(vmNickname)){					
								Path p1 = Paths.get(vmNickNameFileName);
								try (BufferedWriter writer = Files.newBufferedWriter(p1, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {
								    writer.write(vmNickname);
								    writer.close();
								    File file = p1.toFile();
	                                to.putArchiveEntry(to.createArchiveEntry(file, vmNickNameFileName));							
		                            if (file.isFile()) {
		                                try (InputStream in = Files.newInputStream(file.toPath()))
		                                {
		                                    IOUtils.copy(in, to);
		                                }
		                            }
		                            to.closeArchiveEntry();											
		                            file.delete();	 
								}								            
							}							
						}
						if(os.indexOf("VmAgent") == -1){
		                    //Set Universal id
		                    if (enaUUId != null && (enaUUId.equalsIgnoreCase("yes") || enaUUId.equalsIgnoreCase("true"))) {
		                        IniFile uuidIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_uuid.ini");
		                        String uaid="";
		                        if (isSuperOrg) {
		                            uaid = uuidIniFile.getValue("ORG_UUID", targetUsername);
		                        } else {
		                        	if (!egUuidInfo.isSuperOrg(targetUsername)) {

		    							String superOrgName = egUuidInfo.getSuperOU(targetUsername);
		    							uaid = uuidIniFile.getValue(superOrgName, targetUsername);
		    						} else {
		    							uaid = uuidIniFile.getValue("ORG_UUID", targetUsername);
			                            
		    						}
		                        }
		                        if (uaid != null && uaid.length() > 0) {
		                        	String UAIDFileName="eg_uaid.ini";
									Path p1 = Paths.get(UAIDFileName);
									try (BufferedWriter writer = Files.newBufferedWriter(p1, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {
									    writer.write("[UAID]" + "\n");
									    writer.write(";UID=Unique identifier generated and issued to the user" + "\n");                        
			    						writer.write("UID=" + uaid + "\n");
			    						writer.close();
	                                    File file = p1.toFile();
	                                    to.putArchiveEntry(to.createArchiveEntry(file, UAIDFileName));							
		                                if (file.isFile()) {
		                                    try (InputStream in = Files.newInputStream(file.toPath()))
		                                    {
		                                        IOUtils.copy(in, to);
		                                    }
		                                }
		                                to.closeArchiveEntry();											
		                                file.delete();     										
		                            }
		                        }                
		                    }
						}
						if (os.indexOf("VmAgent") != -1) {  
						    String backendHostFileName = "eg_managersetup.ini";
							if(!StringUtils.isNull(vmType)){							    
					            String managerSetIniFile = EgInstallInfo.getInstallDir()+fs+"manager"+fs+"agents"+fs+installerFileNameKeyword+fs+av+fs+"config"+fs+ "eg_managersetup.ini" ;
					            if (new File(managerSetIniFile).exists()) {
				                    String filePath = "";
						            String setProxyTypeInIni = "";
						            String proxyIP = "";
						            String proxyPort = "";
						            String proxyUsername = "";
						            String proxyPassword = "";
						            String highSecurity = "false";
						            String hasRemoteAgent = "false";
						            String remoteIPAndPort ="null";
						            String remotePort = "null";
						            String isSaaS = "false";
						            
						            if(proxyTypeSet.equals("y")){
						               setProxyTypeInIni="true";
						               proxyIP =proxyIpAddress;
			  					       proxyPort =mProxyPort;
			  					       proxyUsername=mProxyUserName;
			  					       proxyPassword=EgCrypt.oldencrypt(mProxyPassword);
		                            } else {
			               				setProxyTypeInIni="false";
			              				proxyIP ="null";
			  					        proxyPort ="null";
			  					        proxyUsername="null";
			  					        proxyPassword="null";
		                            }
						            
						            if(isSSL.equals("y")){
										isSaaS="true";				                
						            }

									Path egmsFile = Paths.get(backendHostFileName);
		                            
									BufferedReader managersetupIni=null;
									
									managersetupIni=new BufferedReader(new FileReader(managerSetIniFile));

									try (BufferedWriter writer = Files.newBufferedWriter(egmsFile, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {

										if(vmType.equalsIgnoreCase("mgr")){
									        while ((filePath=managersetupIni.readLine()) != null){
									            if(filePath.contains("$RemoteAgentIP")) {
									                filePath = filePath.replace("$RemoteAgentIP",remoteIPAndPort);
									            }else if(filePath.contains("$RemoteAgentPort")) {
									                filePath = filePath.replace("$RemoteAgentPort",remotePort);
									            }else if(filePath.contains("$url")) {
									                filePath = filePath.replace("$url",servletURL);
									            }else if(filePath.contains("$ManagerIP")) {
									                filePath = filePath.replace("$ManagerIP",MANAGER_IP);
									            }else if(filePath.contains("$ManagerPort")) {
									                filePath = filePath.replace("$ManagerPort",MANAGER_PORT);
									            }else if(filePath.contains("$ProxySet")) {
									                filePath = filePath.replace("$ProxySet",setProxyTypeInIni);
									            }else if(filePath.contains("$proxyHost")) {
									                filePath = filePath.replace("$proxyHost",proxyIP);
									            }else if(filePath.contains("$proxyPort")) {
									                filePath = filePath.replace("$proxyPort",proxyPort);
									            }else if(filePath.contains("$proxyUserName")) {
									                filePath = filePath.replace("$proxyUserName",proxyUsername);
									            }else if(filePath.contains("$proxyPassword")) {
									                filePath = filePath.replace("$proxyPassword",proxyPassword);
									            }else if(filePath.contains("$HighSecurity")) {
									            	filePath = filePath.replace("$HighSecurity",highSecurity);
									            }else if(filePath.contains("$IsRemoteAgentConfigured")) {
									            	filePath = filePath.replace("$IsRemoteAgentConfigured",hasRemoteAgent);
									            } else if(filePath.contains("$isSSL")) {
									            	filePath = filePath.replace("$isSSL",isSaaS);
									            } 
									            writer.write(filePath + "\n");

									        }
									        writer.close();
										}
	                                    File egmsFileIni = egmsFile.toFile();
	                                    to.putArchiveEntry(to.createArchiveEntry(egmsFileIni, backendHostFileName));							
		                                if (egmsFileIni.isFile()) {
		                                    try (InputStream in = Files.newInputStream(egmsFileIni.toPath())) {
		                                        IOUtils.copy(in, to);
		                                    }
		                                }
		                                to.closeArchiveEntry();											
		                                egmsFileIni.delete();		
                                    }
					            }
						
							}
						}
						
						to.finish();
						to.close();
					}
				} else {
				
				Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
				Map<String, String> env = new HashMap<>();
				env.put("create", "false");
				env.put("encoding", "UTF-8");
				URI uri = URI.create("jar:file:///"+outputfileName);
				try (FileSystem zipfs = FileSystems.newFileSystem(uri, env)){

					Path f = null;
					if (!StringUtils.isNull(installerFileNameKeyword) && installerFileNameKeyword.equals("Installer")) {
						f = zipfs.getPath("/eG_Agent/"+"setup"+scriptExt);
					} else {
						f = zipfs.getPath("setup"+scriptExt);
					}
					String tempFile="";
					BufferedReader readFile = null;
					readFile=new BufferedReader(new FileReader(actualFile));
					try (BufferedWriter writer = Files.newBufferedWriter(f, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {
						while ((tempFile=readFile.readLine()) != null){
							if(tempFile.contains("$MANAGER_IP")) {
								tempFile = tempFile.replace("$MANAGER_IP",MANAGER_IP);
							}else if(tempFile.contains("$MANAGER_PORT")) {
								tempFile = tempFile.replace("$MANAGER_PORT",MANAGER_PORT);
							}else if(tempFile.contains("$useProxy")) {
								tempFile = tempFile.replace("$useProxy",proxyTypeSet);
							}else if(tempFile.contains("$proxyHost")) {
								tempFile = tempFile.replace("$proxyHost",proxyIpAddress);
							}else if(tempFile.contains("$proxtPort")) {
								tempFile = tempFile.replace("$proxtPort",mProxyPort);
							}else if(tempFile.contains("$setAuthentication")) {
								tempFile = tempFile.replace("$setAuthentication",setAuthentication);
							}else if(tempFile.contains("$proxyUsername")) {
								tempFile = tempFile.replace("$proxyUsername",mProxyUserName);
							}else if(tempFile.contains("$proxyPassword")) {
								tempFile = tempFile.replace("$proxyPassword",mProxyPassword);
							}else if(tempFile.contains("$AgentType") && tempFile.contains("$Xmx")) {
								if(agentTypeConstant != null && (agentTypeConstant.equalsIgnoreCase("external") || agentTypeConstant.equalsIgnoreCase("remote"))){
									tempFile = tempFile.replace("$AgentType",agentTypeConstant);
									String xmxValue = mgrMiscIni.getValue("AGENT_MEMORY_SETTINGS", agentTypeConstant+":"+arch);
									if(xmxValue != null && xmxValue.length() > 0){
										tempFile = tempFile.replace("$Xmx","\""+xmxValue+"\"");
									} else {
										tempFile = tempFile.replace("$Xmx", "-1");
									}
								} else {
									tempFile = tempFile.replace("$AgentType","-1").replace("$Xmx", "-1");
								}
								if(tempFile.contains("$MgrDefaultAgent")) {
									tempFile = tempFile.replace("$MgrDefaultAgent","No");
								}
								// Set CliEmu
								if(tempFile.contains("$CliEmu")) {
									if (isClientEmulation != null && isClientEmulation.equalsIgnoreCase("true")) {
										tempFile = tempFile.replace("$CliEmu","Yes");
									} else {
										tempFile = tempFile.replace("$CliEmu","No");
									}
								}
								if(tempFile.contains("$setProxyDetails")) {
									tempFile = tempFile.replace("$setProxyDetails","\"" + setProxyDetails + "\"");
								} 
							}else if(tempFile.contains("$GoldenImage")) {
								if (isGoldenImage != null && isGoldenImage.equalsIgnoreCase("true")) {
									tempFile = tempFile.replace("$GoldenImage","Yes");
								} else {
									tempFile = tempFile.replace("$GoldenImage","No");                    			
								}
							}
							writer.write(tempFile + "\n");
						}
						writer.close();
					}
					if(os.indexOf("VmAgent") == -1){
						//Set Universal id
						if (enaUUId != null && (enaUUId.equalsIgnoreCase("yes") || enaUUId.equalsIgnoreCase("true"))) {
							IniFile uuidIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_uuid.ini");
							String uaid="";
							if (isSuperOrg) {
								uaid = uuidIniFile.getValue("ORG_UUID", targetUsername);
							} else {
								if (!egUuidInfo.isSuperOrg(targetUsername)) {

									String superOrgName = egUuidInfo.getSuperOU(targetUsername);
									uaid = uuidIniFile.getValue(superOrgName, targetUsername);
								} else {
									uaid = uuidIniFile.getValue("ORG_UUID", targetUsername);

								}
							}
							if (uaid != null && uaid.length() > 0) {								
								Path p1 = null;
								if (!StringUtils.isNull(installerFileNameKeyword) && installerFileNameKeyword.equals("Installer")) {
									p1 = zipfs.getPath("/eG_Agent/"+"eg_uaid.ini");
								} else {
									p1 = zipfs.getPath("eg_uaid.ini");
								}
								try (BufferedWriter writer = Files.newBufferedWriter(p1, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {
									writer.write("[UAID]" + "\n");
									writer.write(";UID=Unique identifier generated and issued to the user" + "\n");                        
									writer.write("UID=" + uaid + "\n");
									if (!StringUtils.isNull(installerFileNameKeyword) && installerFileNameKeyword.equals("Installer")) {
										writer.write("\n");
										writer.write("[MISC_ARGS]" + "\n");
										writer.write("ManagerURL=" + urlParam + "\n");
										if(managerProtection.equalsIgnoreCase("y")){
											writer.write("ProxyHost=" + managerProxyIP + "\n");									
											writer.write("ProxyPort=" + managerProxyPort + "\n");
											if(managerProxySet.equalsIgnoreCase("y")){
												writer.write("ProxyUserName=" + managerProxyUserName + "\n");
												writer.write("ProxyPassword=" + managerProxyPassword + "\n");										
											}
										}
										writer.write("AgentInstallerType=" + installerType + "\n");
										writer.write("AgentType=" + agentType + "\n");	
									}
									writer.close();
								}
							}                
						}
						
					}
					//Add AVD flag in eg_avd.ini to identify AVD agent download

					if (!StringUtils.isNull(isFxLiteAVD) && isFxLiteAVD.equalsIgnoreCase("true")) 
					{
						Path p2 = zipfs.getPath("eg_avd.ini");
						try (BufferedWriter writer = Files.newBufferedWriter(p2, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {
							writer.write("[AVD_SETTINGS]" + "\n");
							writer.write("AVD=true" + "\n");
							writer.close();
						}
					}
					
					//Set VM_NICKNAME & VM_TYPE
					if(os.indexOf("VmAgent") != -1){ 
					    String vmNickNameFileName = "egvmagent_nick.ini";
					    if(!StringUtils.isNull(vmNickname)){					
							Path p1 = zipfs.getPath(vmNickNameFileName);
							try (BufferedWriter writer = Files.newBufferedWriter(p1, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {
							    writer.write(vmNickname);
							    writer.close();								
							}								            
						}					    
					    
					    
						String backendHostFileName="eg_managersetup.ini";
						if(!StringUtils.isNull(vmType)){							    
				            String managerSetIniFile = EgInstallInfo.getInstallDir()+fs+"manager"+fs+"agents"+fs+installerFileNameKeyword+fs+av+fs+"config"+fs+ "eg_managersetup.ini" ;
				            if (new File(managerSetIniFile).exists()) {
			                    String filePath = "";
					            String setProxyTypeInIni = "";
					            String proxyIP = "";
					            String proxyPort = "";
					            
					            String proxyUsername = "";
					            String proxyPassword = "";
					            String highSecurity = "false";
					            String hasRemoteAgent = "false";
					            String remoteIPAndPort ="null";
					            String remotePort = "null";
					            String isSaaS = "false";
					            
					            if(proxyTypeSet.equals("y")){
					               setProxyTypeInIni="true";
					               proxyIP =proxyIpAddress;
		  					       proxyPort =mProxyPort;
		  					       proxyUsername=mProxyUserName;
		  					       proxyPassword=EgCrypt.oldencrypt(mProxyPassword);
	                            } else {
		               				setProxyTypeInIni="false";
		              				proxyIP ="null";
		  					        proxyPort ="null";
		  					        proxyUsername="null";
		  					        proxyPassword="null";
	                            }
					            
					            if(isSSL.equals("y")){
									isSaaS="true";				                
					            }

								Path p1 = zipfs.getPath(backendHostFileName);
								
								BufferedReader managersetupIni=null;
								
								managersetupIni=new BufferedReader(new FileReader(managerSetIniFile));

								try (BufferedWriter writer = Files.newBufferedWriter(p1, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {

									if(vmType.equalsIgnoreCase("mgr")){
								        while ((filePath=managersetupIni.readLine()) != null){
								            if(filePath.contains("$RemoteAgentIP")) {
								                filePath = filePath.replace("$RemoteAgentIP",remoteIPAndPort);
								            }else if(filePath.contains("$RemoteAgentPort")) {
								                filePath = filePath.replace("$RemoteAgentPort",remotePort);
								            }else if(filePath.contains("$url")) {
								                filePath = filePath.replace("$url",servletURL);
								            }else if(filePath.contains("$ManagerIP")) {
								                filePath = filePath.replace("$ManagerIP",MANAGER_IP);
								            }else if(filePath.contains("$ManagerPort")) {
								                filePath = filePath.replace("$ManagerPort",MANAGER_PORT);
								            }else if(filePath.contains("$ProxySet")) {
								                filePath = filePath.replace("$ProxySet",setProxyTypeInIni);
								            }else if(filePath.contains("$proxyHost")) {
								                filePath = filePath.replace("$proxyHost",proxyIP);
								            }else if(filePath.contains("$proxyPort")) {
								                filePath = filePath.replace("$proxyPort",proxyPort);
								            }else if(filePath.contains("$proxyUserName")) {
								                filePath = filePath.replace("$proxyUserName",proxyUsername);
								            }else if(filePath.contains("$proxyPassword")) {
								                filePath = filePath.replace("$proxyPassword",proxyPassword);
								            }else if(filePath.contains("$HighSecurity")) {
								            	filePath = filePath.replace("$HighSecurity",highSecurity);
								            }else if(filePath.contains("$IsRemoteAgentConfigured")) {
								            	filePath = filePath.replace("$IsRemoteAgentConfigured",hasRemoteAgent);
								            } else if(filePath.contains("$isSSL")) {
								            	filePath = filePath.replace("$isSSL",isSaaS);
								            }   
								            
								            writer.write(filePath + "\n");

								        }
									}
									writer.close();

								}							
	                        }
						}
					}
					
				} catch (Exception e) {
					logger.error("[" + remoteAddr + "]"+" Exception occurred while accessing file system ");
					e.printStackTrace();
					Writer w = new BufferedWriter(new OutputStreamWriter(
							response.getOutputStream(), "UTF-8"));
					w.write(failureMsg);
					w.flush();
					w.close();
				}
				}
				ServletOutputStream stream = response.getOutputStream();
				String extention = "";
				if(!StringUtils.isNull(fileExtn) && fileExtn.equalsIgnoreCase(".tar.gz")) {
					extention=".tar.gz";
					response.setContentType("application/tar+gzip");
					String charAppended="eGAgent_";
					if(os.indexOf("VmAgent") != -1 ){ 
						charAppended="eG";
					}
					String newOs =StringUtils.replace(os.substring(0,os.indexOf(extention)), " ", "_");
					response.setHeader("Content-Disposition","attachment; filename="+charAppended+newOs+extention);
				} else {
					extention=".zip";
					response.setContentType("application/zip");
					String charAppended="eGAgent_";
					if(os.indexOf("VmAgent") != -1 ){ 
						charAppended="eG";
					}
					String newOs =StringUtils.replace(os.substring(0,os.indexOf(extention)), " ", "_");
					if(newOs.indexOf("eG_Agent") != -1){ 
						response.setHeader("Content-Disposition","attachment; filename="+agentName+extention);
					} else {
						response.setHeader("Content-Disposition","attachment; filename="+charAppended+newOs+extention);
					}
				}

				int bufferSize = response.getBufferSize();
				byte [] buffer = new byte[bufferSize];
				int bytesRead = 0;
				int fileSize = (int)OUTPUT_ZIP_FILE.length();
				response.setContentLength(fileSize);
				fileInputStream=null;
				fileInputStream = new FileInputStream( OUTPUT_ZIP_FILE );
				while(( bytesRead = fileInputStream.read( buffer ) ) > 0){
					stream.write( buffer, 0, bytesRead );
				}
				stream.flush();
				stream.close();
			}
			
		    catch (Exception e) {   
		      e.printStackTrace();
		      Writer w = new BufferedWriter(new OutputStreamWriter(
					response.getOutputStream(), "UTF-8"));
			  w.write(failureMsg);
			  w.flush();
			  w.close();
			  
		    } finally {
		    	if(fileInputStream != null)
		    		fileInputStream.close();
		    	if(OUTPUT_ZIP_FILE.exists()){
		    		OUTPUT_ZIP_FILE.delete();
		    		File[] contents = OUTPUT_ZIP_FILE.listFiles();
		    		if (contents != null && contents.length > 0) {
		    			for (int i = 0; i < contents.length; i++) {
		    				if(contents[i].exists()) {
		    					contents[i].delete();
		    				}
		    			}
		    			if(OUTPUT_ZIP_FILE.exists()) {
		    				OUTPUT_ZIP_FILE.delete();
		    			}
		    		}
		    	}
		    }
			} else {
				logger.error("[" + remoteAddr + "]"
						+ " Exceeding maximum download request limit per hour");
				Writer w = new BufferedWriter(new OutputStreamWriter(
						response.getOutputStream(), "UTF-8"));
				w.write(failureMsg);
				w.flush();
				w.close();
			}
			
		} else {
			Writer w = new BufferedWriter(new OutputStreamWriter(
					response.getOutputStream(), "UTF-8"));
			w.write("Command Line/One-liner feature is not supported.");
			w.flush();
			w.close(); 
		}
	}
	
}
