package com.eg;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the manager thread for the Discovery.
 */
public class EgDiscoveryManager extends Thread {

	private EgDiscovery discovery = null;

	private static boolean autoIpNameCheck = false;
		
	/**
	 * Shared across calls, keyed by component type. Entries accumulate until other code consumes
	 * them.
	 */
	public static Hashtable discoveredComponentStack = new Hashtable();

	public static Hashtable virtualServersMappingStack = new Hashtable();
	
	public static boolean isAutoDeleteEnabled = false;
	
	public static boolean isAPICompDeletionEnabled = false;
	
	public static EgAutoDeleteInfo delInfo = new EgAutoDeleteInfo();

	/** Returns the entry prefix ("#New|" or "#Unmanage|") of the line under the given section that holds the ip */
	private static String parseNutanixIPNameChange(IniFile iniFile, String ip, String section) {
		// Stays "#New|" when no line matches or an exception occurs. null is returned only for a
		// null file.
		String prefix = "#New|";
		try {
			if(iniFile == null) {
				return null;
			}
			String[] lines = iniFile.getLinesUnderSubject(section);
			if(lines != null) {
				for(int i = 0; i < lines.length; i++) {
					String line = lines[i];
					if(line.startsWith("#New|") && line.indexOf(","+ip+",") > -1) {
						line.substring(0, line.indexOf("="));
						prefix = "#New|";
					}
					else if(line.startsWith("#Unmanage|") && line.indexOf(","+ip+",") > -1) {
						line.substring(0, line.indexOf("="));
						prefix = "#Unmanage|";
					}
				}
			}
			return prefix;
		}catch (Exception e) {
			return prefix;
		}
	}
	
	/**
	 * Reads each pool from the CTX_XEN_POOL section of eg_services.ini, connects to it, and
	 * records the Xen servers and desktop servers found. Nothing is written when the section has
	 * no variables.
	 */
	public void ctxXenPoolDiscovery() {
		String ctxXenSection = "CTX_XEN_POOL";
		IniFile egservices = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
		String [] ips = egservices.getVariables(ctxXenSection);
		String [] defaultIPs = {};
		EgSpecsInfo specs = new EgSpecsInfo("manager");
		ArrayList listed_egs = new ArrayList();
		listed_egs.add(specs.getEGServer());
		if(ips != null){
			String [] infos = new String[ips.length];
			Vector temp = egservices.getAllValues(ctxXenSection);
			for(int i=0 ; i < ips.length ; i++) {
				String ip = ips[i];
				// Pairs each pool IP with its value by position, so getAllValues must return
				// values in the same order as getVariables.
				infos[i] = (String)temp.get(i);
			}
			String serverType = "Xen_virtual_server";
			String vdiServType = "Xen_desktop_server"; 
			EgDiscInfo discinfo = new EgDiscInfo("manager");
			EgServicesInfo servicesInfo = new EgServicesInfo("manager");
			ArrayList hosts = discinfo.getAllIpsOfType(serverType); 
			ArrayList vdiHosts = discinfo.getAllIpsOfType(vdiServType);
			Hashtable ipNick = discinfo.getIpNickMap();
			Hashtable nickIpMap = discinfo.getAllNicksIpMap();
			String discoveryType = servicesInfo.getDiscoveryType();
			boolean isDHCP = servicesInfo.isDHCPEnvironment();
			boolean isNeedFullHostName = servicesInfo.isNeedFullyQualifiedHostName();
			String automanage = egservices.getValue("MISC_ARGS", "Automanage");
			if(automanage == null || automanage.length() == 0){
				automanage = "no";
			}
			String reDiscovery = egservices.getValue("MISC_ARGS", "RediscoverDeletedComponents");
			if(reDiscovery == null || reDiscovery.length() == 0){
				reDiscovery = "No";
			}
			DiscoveryLicenseController lc = new DiscoveryLicenseController();
			ArrayList disableKeys = new ArrayList();
			ArrayList disableVDIKeys = new ArrayList();
			ArrayList disableComps = new ArrayList();
			ArrayList disableVDIComps =  new ArrayList();
			IniFile disableService = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini");
			String[] vars = disableService.getVariables("Deleted_Servers");
			Vector values = disableService.getAllValues("Deleted_Servers");
			if(vars != null && values != null && vars.length == values.size()) {
				for(int i = 0 ; i < vars.length ; i++) {
					String varAsCompInfo = vars[i];
					String valueAsCompInfo = (String)values.get(i);
					if(valueAsCompInfo != null && !valueAsCompInfo.trim().equals("")) {
						StringTokenizer token_valueAsCompInfo = new StringTokenizer(valueAsCompInfo, ",");
						// An entry needs more than four comma-separated fields. Only the first
						// three (type, ip, nick) are used.
						if(token_valueAsCompInfo.countTokens() > 4) {
							String compType = token_valueAsCompInfo.nextToken();
							String ipKey = token_valueAsCompInfo.nextToken();
							String nickKey = token_valueAsCompInfo.nextToken();
							// The disabled lists are filled only when rediscovery is off.
							// Otherwise deleted components can be discovered again.
							if(reDiscovery.equalsIgnoreCase("no") || reDiscovery.equalsIgnoreCase("false")) {
								if(compType.equals(serverType)) {
									if(!disableKeys.contains(ipKey)) {
										disableKeys.add(ipKey);		
									}
									if(!disableComps.contains(nickKey)) {
										disableComps.add(nickKey);							
									}
								}
								if(compType.equals(vdiServType)){
									if(!disableVDIKeys.contains(ipKey)) {
										disableVDIKeys.add(ipKey);		
									}
									if(!disableVDIComps.contains(nickKey)) {
										disableVDIComps.add(nickKey);							
									}
								}
							}
						}
					}
				}
			}
			if(ips != null) {
				
				IniFile discover = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini");
				IniFile ctxMapping = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_ctxxenpoolmapping.ini");
				IniFile discParams = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_discoveryParams.ini",true);
				
				boolean needToSave = false;
				for (int i = 0 ; i < ips.length ; i++){
					String ctx_PollIP = ips[i];
					String ctx_ServersInfo = infos[i];
					// The value is '#'-separated and read in this order: ssl flag, user, password,
					// recursive flag and port. Fewer than five fields makes the get calls throw.
					ArrayList tempCtxServerInfo = myTokenizer(ctx_ServersInfo,"#");
					String issecured = (String)tempCtxServerInfo.get(0);
					String user = (String)tempCtxServerInfo.get(1);
					String pswd = (String)tempCtxServerInfo.get(2);
					String recursive = (String)tempCtxServerInfo.get(3);
					String softPort = (String)tempCtxServerInfo.get(4);
					// Pools marked "No" are skipped before the password is decrypted.
					if(recursive.equals("No")) {
						continue;
					}else {
						pswd = EgCrypt.decrypt(pswd);
					}
					boolean isSSL = false;
					if(issecured != null && (issecured.trim().equalsIgnoreCase("true") || issecured.trim().equalsIgnoreCase("yes") )) {
						isSSL = true; 
					}
					int webPort = 80;
					try {
						webPort = Integer.parseInt(softPort);
					} catch (Exception e) {}
					// Default is 80
					if (isSSL) {
						// SSL overrides any configured port. For example, port 8080 with ssl
						// "true" connects on 443, but paramValue still records 8080.
						webPort = 443;
					}
					boolean discParamOK = false;
					String paramValue = "";
					// Discovery parameters are stored only when all five pool fields are
					// non-empty.
					if(ctx_PollIP != null && ctx_PollIP.length() > 0 &&
							user != null && user.length() > 0 &&
							pswd != null && pswd.length() > 0 &&
							softPort != null && softPort.length() > 0 && 
							issecured != null && issecured.length() > 0) { 
						discParamOK = true; 
						pswd = EgCrypt.encrypt(pswd); 
						paramValue   = "-Xen_user "+user+" -Xen_password "+pswd+" -webPort "+softPort;
						paramValue  += " -ssl "+issecured; 
					}
					
					// pswd at this point is the value after the encrypt call above whenever
					// discParamOK is true.
					CitrixXenServerPoolDiscovery xenSer = new CitrixXenServerPoolDiscovery(ctx_PollIP, webPort, isSSL, user, pswd);
					
					if(xenSer.isConnected() == false) {
						System.out.println("[EgDiscoveryManager] Citrix XenServer Discovery Connection failed for IP : "+ctx_PollIP);
					} 
					else {
						Hashtable xen_pool = xenSer.getXenPoolServers();
						if(xen_pool != null) {
							String ctxAPIFileName = "eg_ctxxenpoolmapping.ini";
							Hashtable previousVirtulaServers = getPreviousVirtulaServers(ctxAPIFileName, ctx_PollIP); 
							Enumeration ht_enum = xen_pool.keys();
							while(ht_enum.hasMoreElements()) {
								String discoverServerType = (String)ht_enum.nextElement();
								Hashtable ht_hypervisors = (Hashtable)xen_pool.get(discoverServerType);
								if(discoverServerType == null ||
									ht_hypervisors == null || ht_hypervisors.size() == 0) {
										System.out.println(" [EgDiscoveryManager] Citrix Xenpool no servers are discovered so continue discoverServerType ="+discoverServerType+"\tht_hypervisors ="+ht_hypervisors);
										continue;
								}
								Enumeration ht_hypervisorsenum = ht_hypervisors.keys();
								while(ht_hypervisorsenum.hasMoreElements()) {
									String agentNickName = (String)ht_hypervisorsenum.nextElement();
									String hwIP = (String)ht_hypervisors.get(agentNickName);
									// Addresses containing a colon are skipped.
									if(hwIP.indexOf(":") > -1) {
										continue;
									}
									String changedAgentNick = agentNickName;
									// The earlier mapping for this pool is consulted only when
									// both auto-delete flags are on.
									if (previousVirtulaServers != null && previousVirtulaServers.size() > 0 && isAutoDeleteEnabled && isAPICompDeletionEnabled ) {
										checkIsAlreadyExists(discoverServerType, hwIP, agentNickName,previousVirtulaServers);
									}
									String originalIP = hwIP;//Storing the original one as hwIP can be changed to hostname in DHCP.
									String discHostName = (String)ipNick.get(hwIP);
									if(discHostName != null){
										// Values in the ip-to-nick map may carry a ":" suffix,
										// which is dropped.
										int index = discHostName.indexOf(":");
										if(index >= 0) {
											discHostName = discHostName.substring(0,index);
										}
									}else {
										discHostName = hwIP;
									}
									// Under DNS, a hostname is cut to its first label unless fully
									// qualified names are required. For example, "xen1.corp.local"
									// becomes "xen1". IPs are left whole.
									if(discoveryType.equalsIgnoreCase("DNS")) { //This should be done only for DNS
										if(!isNeedFullHostName && !servicesInfo.isIP(discHostName)) {
											int index = discHostName.indexOf(".");
											if(index > -1) {
												discHostName = discHostName.substring(0,index);
											}
										}
									}
									if(isDHCP) { // For DHCP, NICK = hostname
										hwIP = discHostName;
									}

									// Names are capped at 32 characters. If the cut leaves a
									// trailing dot, for example "...abc." at length 32, that dot
									// is removed as well.
									if(discHostName != null && discHostName.length() > 32) {
										discHostName = discHostName.substring(0,32);
										if(discHostName.endsWith(".")){
											discHostName = discHostName.substring(0, discHostName.lastIndexOf("."));
										}
									}
									String nickName = discinfo.getValidNick(discHostName);
									// A nick already mapped to an IP reuses that IP, so the checks
									// below match the existing entry.
									String retVal = (String)nickIpMap.get(nickName);
									if(retVal != null) {
										hwIP = retVal;
									}
									boolean isHostExists = false;
									//record the discovery time of components that are already known
									if(discinfo.isCompAlreadyExist(discoverServerType, nickName+":NULL",false)) {
										delInfo.setDiscoveryTime(discoverServerType+":"+nickName+":NULL");
									}
									if (discoverServerType.equalsIgnoreCase(serverType)){
										// A managed or disabled host is not added again. Only its
										// discovery parameters are refreshed, in the else branch
										// below.
										if(hosts.contains(hwIP)|| isHostnameExist(hosts, changedAgentNick) || (disableComps != null && disableComps.contains(agentNickName))){
											System.out.println(" [EgDiscoveryManager] Citrix XenServer "+hwIP+" is in Managed component or "+agentNickName+" is in disabled list ");
											isHostExists = true;
										}
										// With autoIpNameCheck on, a disabled IP is skipped
										// entirely, including the parameter update.
										if(autoIpNameCheck && disableKeys != null && disableKeys.contains(hwIP)){
											System.out.println(" [EgDiscoveryManager] Citrix XenServer "+hwIP+"\tis in disabled list ");
											continue;
										}
									}

									else if (discoverServerType.equalsIgnoreCase(vdiServType)){
										if(vdiHosts.contains(hwIP)|| isHostnameExist(vdiHosts, changedAgentNick) || (disableVDIComps != null && disableVDIComps.contains(agentNickName))){
											System.out.println(" [EgDiscoveryManager] Citrix XenServer - VDI "+hwIP+" is in Managed component or "+agentNickName+" is in disabled list ");
											isHostExists = true;
										}
										if(autoIpNameCheck && disableVDIKeys != null && disableVDIKeys.contains(hwIP)){
											System.out.println(" [EgDiscoveryManager] Citrix XenServer - VDI "+hwIP+"\tis in disabled list ");
											continue;
										}
									}
									//if component already present then only its discovery parameters are updated
									if(!isHostExists) {
										// Under DHCP, components are keyed by hostname, so entries
										// whose IP or nick is still a raw IP are not recorded.
										if((isDHCP) && (servicesInfo.isIP(hwIP) || servicesInfo.isIP(nickName))) {
											System.out.println(" [EgDiscoveryManager] ctxXenPoolDiscovery isDHCP is true. Type["+discoverServerType+"] IP["+hwIP+"] and Nickname["+nickName+"]");
											continue;
										}						
										String entryKey = "#New|"+discoverServerType+":"+nickName+":NULL";
										String value = discoverServerType+","+hwIP+","+nickName+",NULL,no";
										boolean isAdd = !discinfo.isCompAlreadyExist(discoverServerType, nickName+":NULL",false);
										if(isAdd) {
											// With automanage off, every new component is written
											// to eg_discover.ini as a "#New|" entry. With it on,
											// hosts matching the discovery pattern are queued in
											// discoveredComponentStack instead of being written.
											if(automanage.equalsIgnoreCase("n") || automanage.equalsIgnoreCase("no") || 
													automanage.equalsIgnoreCase("false")){ //to add components into eg_discover.ini
												discover.setValue(discoverServerType,entryKey,value);
												delInfo.setDiscoveryTime(discoverServerType+":"+nickName+":NULL");
												delInfo.setDiscoveryDetails(discoverServerType+":"+nickName+":NULL", "Manager", "-", listed_egs, "-");
												needToSave = true;
											}else {
												if (lc.isHostMatchesDiscoveryPatten(nickName)){
													// The stack is keyed by component type and holds
													// "type:nick:NULL=value" lines.
													ArrayList al = (ArrayList)discoveredComponentStack.get(discoverServerType); 
													if(al == null){
														al = new ArrayList();
														al.add(discoverServerType+":"+nickName+":NULL"+"="+value);
													}else {
														al.add(discoverServerType+":"+nickName+":NULL"+"="+value);
													}
													// Putting the list back is required when the list
													// was just created.
													discoveredComponentStack.put(discoverServerType, al);
												}else {
													discover.setValue(discoverServerType,entryKey,value);
													delInfo.setDiscoveryTime(discoverServerType+":"+nickName+":NULL");
													delInfo.setDiscoveryDetails(discoverServerType+":"+nickName+":NULL", "Manager", "-", listed_egs, "-");
													needToSave = true;
												}											
											}
										}
										
										String VirtualServergname = discoverServerType+":"+nickName+":NULL";
										String ctxfileProp = discoverServerType+","+hwIP+","+nickName+",NULL";
										// The pool mapping is written for every host not already
										// managed, even when isAdd is false. The automanage rules
										// above apply here too.
										if(automanage.equalsIgnoreCase("n") || automanage.equalsIgnoreCase("no") || 
												automanage.equalsIgnoreCase("false")){ //to add components into ini
											ctxMapping.setValue(ctx_PollIP, VirtualServergname, ctxfileProp);
											needToSave = true;
										}else {
											if (lc.isHostMatchesDiscoveryPatten(nickName)){
												ArrayList al = (ArrayList)virtualServersMappingStack.get(discoverServerType); 
												// Queued mapping lines look like
												// "pollIP|#|type:nick:NULL=type,ip,nick,NULL".
												String stackValue = ctx_PollIP + "|#|" + VirtualServergname+"="+ctxfileProp;
												if(al == null){
													al = new ArrayList();
													al.add(stackValue);
												}else {
													al.add(stackValue);
												}
												virtualServersMappingStack.put(discoverServerType, al);
											}else {
												ctxMapping.setValue(ctx_PollIP, VirtualServergname, ctxfileProp);
												needToSave = true;
											}
										}

										//store the discovery parameters of the component in eg_discoveryParams.ini
										if(discParamOK) {
											if(VirtualServergname.startsWith("#New|")||VirtualServergname.startsWith("#Unmanage|")) {
												VirtualServergname = VirtualServergname.substring(VirtualServergname.indexOf("|")+1);
											}
											discParams.setValue(discoverServerType, VirtualServergname, paramValue);
										}
									}
									else {
										updateDiscoverParamIni(discoverServerType, discParams, hwIP, paramValue);
									}
								}
							}
							if(previousVirtulaServers != null && previousVirtulaServers.size() > 0) {
								removeDeletedVirtualServers(previousVirtulaServers, ctx_PollIP,ctxAPIFileName);
							}
						}
					}
				}
				// eg_discover.ini and the mapping file are saved only if something was written to
				// them. Parameters are saved every time, since existing hosts update them too.
				if(needToSave) {
					discover.saveFile();
					ctxMapping.saveFile();
				}
				discParams.saveFile();
				// Instances from EgConfigFilesSync.getInstance are released once saving is done.
				EgConfigFilesSync.releaseInstance(discParams);
				EgConfigFilesSync.releaseInstance(discover);
				EgConfigFilesSync.releaseInstance(ctxMapping);
			}			
		}
		else{
			System.out.println("EgDiscoveryManager - CtxXenPoolDiscovery - No IPs configured/found for discovery");
		}
	}
	
}
