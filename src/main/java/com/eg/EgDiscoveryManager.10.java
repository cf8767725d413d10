package com.eg;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class EgDiscoveryManager extends Thread {
	private static boolean autoIpNameCheck = false;//true to also skip discovered components whose IP is in the deleted list
	public static Hashtable discoveredComponentStack = new Hashtable();//new components held back when auto-manage is enabled and the host matches the discovery pattern
	public static EgAutoDeleteInfo delInfo = new EgAutoDeleteInfo();
	
	public void xtremIoDiscovery(){
		String discType = "EMC_XtremIO_4x";
		String EGServiceIniLoc = EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini";
		IniFile egServices = new IniFile(EGServiceIniLoc);
		String propName[] = egServices.getVariables(discType);
		String propVal[] = new String[0];
		
		if(propName != null){
			int length = propName.length;
			propVal = new String[length];
			Vector propValStr = egServices.getAllValues(discType);
			for(int i = 0; i<length; i++){
				String key = propName[i];
				// Values are matched to names by position, so this relies on getAllValues
				// returning them in the same order as getVariables.
				propVal[i] = (String)propValStr.get(i);
			}
		}else{
			System.out.println("EgDiscoveyManager - EmcXtremIoDiscovery - No IPs configured/found for discovery");
			return;
		}
		
		
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		final ArrayList EgBxIps = new ArrayList();
		EgBxIps.add(specsInfo.getEGServer());
		
		String componentType = "EMC_XtremIO_4x";
		
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		EgServicesInfo servicesInfo = new EgServicesInfo("manager");
		final ArrayList currentIps = discInfo.getAllIpsOfType(componentType);
		final Hashtable ipNickMap = discInfo.getIpNickMap();
		final Hashtable nickIpMap = discInfo.getAllNicksIpMap();
		String discoveryType = servicesInfo.getDiscoveryType();
		boolean isDHCP = servicesInfo.isDHCPEnvironment();
		boolean isFQDN = servicesInfo.isNeedFullyQualifiedHostName();
		
		new EgDiscoveryManager();
		
		String egAutoManage = egServices.getValue("MISC_ARGS", "Automanage");
		if(egAutoManage == null || egAutoManage.length() == 0){
			egAutoManage = "no";
		}
		
		String rediscDisabled = egServices.getValue("MISC_ARGS", "RediscoverDeletedComponents"); 
		if(rediscDisabled == null || rediscDisabled.length() == 0){
			rediscDisabled = "No";
		}
		
		DiscoveryLicenseController controller = new DiscoveryLicenseController();
		final ArrayList disabledIps = new ArrayList();
		final ArrayList disabledNicks = new ArrayList();
		String egDisableIniFile = EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini";
		IniFile egDisbale = new IniFile(egDisableIniFile);
		String[] deletedComp = egDisbale.getLinesUnderSubject("Deleted_Servers");
		String deleteComp = null;
				
		
		if(deletedComp != null){
			for(int k=0;k<deletedComp.length;k++){
				final HashMap tempHash = stringSeperator(deletedComp[k]);
				final String ipAddress = (String)tempHash.get("ipAddress");
				deleteComp = (String)tempHash.get("compName");
				final String nickName = (String)tempHash.get("nickName");
				// Deleted components block rediscovery only when RediscoverDeletedComponents is
				// "no" or "false". An empty or missing setting defaults to "No", which blocks
				// them.
				if(rediscDisabled.equalsIgnoreCase("no") || rediscDisabled.equalsIgnoreCase("false")){
					if(deleteComp.equals(componentType)){
						if(!disabledIps.contains(ipAddress)){
							disabledIps.add(ipAddress);
						}
						if(!disabledNicks.contains(nickName)){
							disabledNicks.add(nickName);
						}
					}
				}
			}
		}
		
		String nickName = "";
		if(propName != null){
			String discoveredFile = EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini";
			IniFile discoveredIni = EgConfigFilesSync.getInstance(discoveredFile);
			
			boolean createAI = false;
			String acComponetFile = EgInstallInfo.getInstallDir()+"/manager/config/eg_storagemapping.ini";
			IniFile acComponentIni = EgConfigFilesSync.getInstance(acComponetFile);
			
			String discoveryParamFile = EgInstallInfo.getInstallDir()+"/manager/config/eg_discoveryParams.ini";
			IniFile discoveryParamIni = EgConfigFilesSync.getInstance(discoveryParamFile, true);
			String mappingFileHeader = "XTREMIO_XMS";
			
			
			for(int i=0; i<propName.length;i++){
				String propName1 = propName[i];
				String reqdinfo = propVal[i];
								
				String XMS = propName1;
				// Each XMS entry has the form ssl#user#password#status. A status of exactly "No"
				// skips that XMS entirely.
				ArrayList parsedValues =  myTokenizer(reqdinfo,"#");
				String ssl = (String)parsedValues.get(0);
				String userName = (String)parsedValues.get(1);
				String passWord = (String)parsedValues.get(2);
				String status = (String)parsedValues.get(3);
				
				
				EMCXIOClusterDiscovery xtremIoMgr;
				ArrayList EGArgList;
				if(!status.equals("No")){	
					// The password is stored encrypted and is decrypted only for the API call. It
					// is encrypted again below, so the collector arguments carry the encrypted
					// form.
					passWord = EgCrypt.decrypt(passWord);
					xtremIoMgr = new EMCXIOClusterDiscovery(XMS,userName, passWord, ssl);
					EGArgList = xtremIoMgr.executeAPIRequest();
					Hashtable discoverdServs = new Hashtable();
					// Element 1 of the result holds the nickname-to-IP table. A null result or one
					// with fewer than two elements leaves an empty table, and nothing is
					// discovered.
					if(EGArgList!= null && EGArgList.size() > 1){
						discoverdServs = (Hashtable)EGArgList.get(1);	
					}
					
					System.out.println("EgDiscMgr XtremIO Disc discoverdServs:"+ discoverdServs);
					if(discoverdServs != null){
						boolean pathRequired = false;
						String _xtremIoInfoParam="";
						if(userName!=null&& userName.length()>0 && passWord!=null&& passWord.length()>0 && ssl!=null&& ssl.length()>0){
							pathRequired = true; //if user, passwd and ssl parameters has values, then run the collector with the parameter.
							passWord = EgCrypt.encrypt(passWord);
							_xtremIoInfoParam = "-XtremIO_user "+ userName +" -XtremIO_password "+ passWord +" -ssl "+ ssl;
						}
						
						if(discoverdServs.size() != 0){
						for(Iterator iter = discoverdServs.keySet().iterator(); iter.hasNext();){
							nickName = iter.next().toString();									
							String ip = (String)discoverdServs.get(nickName);
							// Addresses containing a colon are skipped and never discovered.
							if(ip.indexOf(":") > -1){ 
								continue;
							}
							else{
								// Clusters that are already managed, or whose nickname is in the
								// disabled list, only get their collector parameters refreshed.
								// They are never queued or mapped again.
								if(currentIps.contains(ip) || isHostnameExist(currentIps, nickName) || (disabledNicks != null && disabledNicks.contains(nickName))){
									System.out.println(" [EgDiscoveryManager] XtremIODiscovery "+ip+" is in managed component or "+nickName+" is in disabled list ");
									updateDiscoverParamIni(discType, discoveryParamIni, ip, _xtremIoInfoParam);
									continue;
								}
								// This is off by default, so a deleted IP alone does not block
								// rediscovery.
								if(autoIpNameCheck){
									if(disabledIps != null && disabledIps.contains(ip)){
										System.out.println(" [EgDiscoveryManager] XtremIO  "+ip+"\tis in disabled list ");
										continue;
									}
								}
								
								if(ipNickMap.containsKey(ip)){
									String tempNickName = (String)ipNickMap.get(ip);
									nickName = tempNickName;
									// A known nickname is cut at its first colon, so "name:port"
									// becomes "name".
									if(tempNickName.length() >0 && tempNickName.indexOf(":") > -1){
										nickName = tempNickName.substring(0,tempNickName.indexOf(":"));
									}
								}
								// With DNS discovery and no FQDN requirement, a hostname keeps
								// only its first label, so "xms1.corp.local" becomes "xms1". IP
								// addresses are left whole.
								if(discoveryType.equalsIgnoreCase("DNS")){
									if(!isFQDN){
										if(!servicesInfo.isIP(nickName)){
											if(nickName.indexOf(".") > - 1){
												nickName = nickName.substring(0, nickName.indexOf("."));
											}
										}
									} 
								}
								
								// In DHCP mode the nickname stands in for the IP. The check
								// further down drops the cluster if either value is still a plain
								// IP.
								if(isDHCP){
									ip = nickName;
								}
								
								
								//restrict length of componentName to 32
								if(nickName != null && nickName.length() > 32){
									// A dot left at the end after truncation is dropped, so a
									// 33-character name whose 32nd character is "." ends up 31
									// characters long.
									nickName = nickName.substring(0, 32);
									if(nickName.endsWith(".")){
										nickName = nickName.substring(0, nickName.lastIndexOf("."));
									}
								}
								
								String tempNick = discInfo.getValidNick(nickName);									
								// An IP already recorded for this nickname takes precedence over
								// the discovered one.
								String tempIp = (String)nickIpMap.get(tempNick);
								if(tempIp != null){
									ip = tempIp;
								} 
								
								
								if(isDHCP && (servicesInfo.isIP(ip) || servicesInfo.isIP(tempNick))){							
									System.out.println(" [EgDiscoveryManager] xtremIoDiscovery isDHCP is true. Type["+componentType+"] IP["+ip+"] and Nickname["+tempNick+"]");
									continue;
								}
								
								String key = "#New|"+componentType+":"+tempNick+":"+ "NULL";					
								String value = componentType+ "," + ip + "," + tempNick + "," + "NULL" + "," + "no";
									
													
								
								boolean newComponent = !(discInfo.isCompAlreadyExist(componentType, tempNick+":"+"NULL", false));		
								
								if(newComponent){
									// If auto-manage is on and the host matches the discovery
									// pattern, the component is held in discoveredComponentStack
									// and not written to eg_discover.ini. Otherwise it is written
									// out as "#New|" together with its discovery details.
									if(!egAutoManage.equalsIgnoreCase("n") && !egAutoManage.equalsIgnoreCase("no") && !egAutoManage.equalsIgnoreCase("false")){
										if(controller.isHostMatchesDiscoveryPatten(tempNick)){
											ArrayList tempStack = (ArrayList)discoveredComponentStack.get(componentType);
											if(tempStack == null){
												tempStack = new ArrayList();
												tempStack.add(componentType+":"+tempNick+":"+ "NULL"+"="+value);
											}else{
												tempStack.add(componentType+":"+tempNick+":"+ "NULL"+"="+value);
											}
											discoveredComponentStack.put(componentType, tempStack);
										}else{
											discoveredIni.setValue(componentType, key, value);
											delInfo.setDiscoveryTime(componentType+":"+tempNick+":"+ "NULL");
											delInfo.setDiscoveryDetails(componentType+":"+tempNick+":"+ "NULL", "Manager", "-", EgBxIps, "-");
										}
									}else{
										discoveredIni.setValue(componentType, key, value);
										delInfo.setDiscoveryTime(componentType+":"+tempNick+":"+ "NULL");
										delInfo.setDiscoveryDetails(componentType+":"+tempNick+":"+ "NULL", "Manager", "-", EgBxIps, "-");
									}
								}
								
								// The storage mapping is written for every cluster that reaches
								// this point, new or existing, under section "XTREMIO_XMS#<XMS>".
								key = componentType+":"+tempNick+":"+ "NULL";
								value = componentType+ "," + ip + "," + tempNick + "," + "NULL" ;
								acComponentIni.setValue(mappingFileHeader+"#"+XMS, key, value);
								
								createAI = true;
								if(pathRequired && _xtremIoInfoParam != null && _xtremIoInfoParam.length() > 0){
									if(key.startsWith("#New|") || key.startsWith("#Unmanage|")){
										key = key.substring(key.indexOf("|")+1);
									}
									discoveryParamIni.setValue(discType, key, _xtremIoInfoParam);
								}
							}
						}
						}else{
							System.out.println(" [EgDiscoveryManager] XtremIODiscovery - No clusters discovered, so continue. XMS  ="+ XMS);
						}
					}
				}
			}
			
			// eg_discover.ini and eg_storagemapping.ini are saved only if at least one cluster was
			// mapped. The params file is always saved, and all three instances are released either
			// way.
			if(createAI){
				discoveredIni.saveFile();
				acComponentIni.saveFile();
			}
			discoveryParamIni.saveFile();
			EgConfigFilesSync.releaseInstance(discoveryParamIni);
			EgConfigFilesSync.releaseInstance(discoveredIni);
			
			EgConfigFilesSync.releaseInstance(acComponentIni);
		}
	}
}
