package com.eg;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * it is used to discovering various components.
 */
public class EgDiscoveryManager extends Thread {

	private static String whoami = "manager";
	private EgDiscovery discovery = null;
	
	/**
	 * When set, the disabled nick lists are also matched against machine addresses.
	 */
	private static boolean autoIpNameCheck = false;
	/**
	 * These tables are keyed by component type and hold candidates queued for automatic
	 * management. They persist across calls.
	 */
	public static Hashtable discoveredComponentStack =  new Hashtable();
	public static Hashtable virtualServersMappingStack = new Hashtable();

	public static boolean isAutoDeleteEnabled = false;
	public static boolean isAPICompDeletionEnabled = false;
	public static EgAutoDeleteInfo delInfo = new EgAutoDeleteInfo();
	
	/**
	 * This function read the detail of RHEV hypervisor info (credential info from eg_services.ini). 
	 * After discover the all the virtual machine (virtualservers/rhel) it will store in HashTable and from the HashTable
	 * Data will be copied to eg_discover.ini file. 
	 */
	public static void getRHEVDiscovery(){
		
		String  RHEV_SEC_NAME = "RHEV";
		
		String  RHEV_COMP_NAME = "Redhat_linux_hpv";
		String  VDI_COMP_NAME = "Redhat_linux_vdi";
		String  RHEL_COMP_NAME = "Redhat_linux_mgr";
		
		IniFile servicesfile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
		String[] servicesNames = servicesfile.getVariables(RHEV_SEC_NAME);

		// if there is no rhev info in services file then just return;
		if ( servicesNames == null || servicesNames.length == 0 )
			return;

		EgSpecsInfo specsinfo = new EgSpecsInfo("manager");
		ArrayList agentList = new ArrayList();
		agentList.add(specsinfo.getEGServer());

		ArrayList discohostList = new ArrayList();
		ArrayList discousernameList = new ArrayList();
		ArrayList discouserpwdList = new ArrayList();
		ArrayList discousesslList = new ArrayList();
		ArrayList discoflagList = new ArrayList();
		ArrayList discouportList = new ArrayList();
		ArrayList discodomainList = new ArrayList();

		Vector AllValues = servicesfile.getAllValues(RHEV_SEC_NAME);

		for (int i = 0; i < servicesNames.length; i++) {
			
			// Each value is read as ssl#user#password#flag#port#domain, by position. A value with
			// fewer than six tokens throws here and aborts the whole run. Values are paired with
			// servicesNames by index, so both must come from the same RHEV section in the same
			// order.
			ArrayList stToken = myTokenizer((String) AllValues.get(i), "#");
			String sslc         = (String)stToken.get(0);
			String username     = (String)stToken.get(1);
			String password     = (String)stToken.get(2);
			String discoverFlag = (String)stToken.get(3);
			String port         = (String)stToken.get(4);
			String domain       = (String)stToken.get(5);
			// The services file holds the password encrypted. The plain copy is kept for
			// connecting, and it is encrypted again at 173 for the argument strings.
			String decodePassword = EgCrypt.decrypt(password);

			discohostList.add(servicesNames[i]);
			discousernameList.add(username);
			discouserpwdList.add(decodePassword);
			discousesslList.add(sslc);
			discoflagList.add(discoverFlag);
			discouportList.add(port);
			discodomainList.add(domain);
		}

		IniFile discoverfile = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_discover.ini", true);
		IniFile mappingfile = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_rhevmapping.ini", true);
		EgDiscInfo discinfo = new EgDiscInfo ( "manager" );
		ArrayList allHypervisorIps = discinfo.getAllIpsOfType( RHEV_COMP_NAME );

		ArrayList allVdiIps = discinfo.getAllIpsOfType( VDI_COMP_NAME );
		ArrayList allRhelIps = discinfo.getAllIpsOfType( RHEL_COMP_NAME );

		Hashtable ipNickMap = discinfo.getIpNickMap();
		EgDiscoveryManager discover  = new EgDiscoveryManager();
		EgServicesInfo servicesInfo = new EgServicesInfo("manager");

		String discoveryType = servicesInfo.getDiscoveryType();
		boolean isDHCP = servicesInfo.isDHCPEnvironment();
		boolean needFullyQualifiedHostName = servicesInfo.isNeedFullyQualifiedHostName();

		// getting all the entries of agent config.
		Hashtable agentConfig = discinfo.getAllNicksIpMap();
		
		ArrayList disabledRHellist = new ArrayList();
		ArrayList disabledVDIList = new ArrayList();
		
		ArrayList disabledRHeliplist = new ArrayList();
		ArrayList disabledVDIiplist = new ArrayList();
		ArrayList disabledMgrList = new ArrayList();
		ArrayList disabledMgrIpList = new ArrayList();
		String newDiscPrefix = "#New|";
		boolean isDiscoveredNewComp = false;

		String Automanage = servicesfile.getValue("MISC_ARGS",
				"Automanage");// get the value of the Automanage from eg_services.ini 
		if (Automanage == null || Automanage.length() == 0)
			Automanage = "no";

		String resetDiscovery = servicesfile.getValue("MISC_ARGS", "RediscoverDeletedComponents");
		if(resetDiscovery == null || resetDiscovery.length() == 0)
			resetDiscovery = "No";
		
		DiscoveryLicenseController controller = new DiscoveryLicenseController();
		
		//reading all the disabled host list
		IniFile dirIni = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_disable.ini");
		String deletedComp[] = dirIni.getVariables("Deleted_Servers");
		Vector compNames = (Vector)dirIni.getAllValues("Deleted_Servers");
		// Deleted entries are honoured only when the name and value counts match, because they are
		// paired by index. On a mismatch, nothing is treated as disabled.
		if(deletedComp != null && compNames != null && deletedComp.length == compNames.size()){
			for(int j=0; j < deletedComp.length; j++){
				String compName = deletedComp[j];
				
				String deletedHostName = (String) compNames.get(j);
				if(!(deletedHostName == null || deletedHostName.trim().equals(""))){
					StringTokenizer st = new StringTokenizer(deletedHostName, ",");
					// The value is comma-separated as type,nick,ip,... and needs more than four
					// tokens. Only the first three are used.
					if(st.countTokens() > 4){
						String compType = st.nextToken();
						String nickName = st.nextToken();
						String deletedHostIp = st.nextToken();
						// With RediscoverDeletedComponents set to anything but no or false, the
						// disabled lists stay empty, so deleted components are offered again.
						if(resetDiscovery.equalsIgnoreCase("no") || resetDiscovery.equalsIgnoreCase("false")){
							if(compType.equals(RHEV_COMP_NAME)){
								if(!disabledRHellist.contains(nickName)){
									disabledRHellist.add(nickName);
								}
								if(!disabledRHeliplist.contains(deletedHostIp)){
									disabledRHeliplist.add(deletedHostIp);
								}
							}
							if(compType.equals(VDI_COMP_NAME)){
								if(!disabledVDIList.contains(nickName)){
									disabledVDIList.add(nickName);
								}
								if(!disabledVDIiplist.contains(deletedHostIp)){
									disabledVDIiplist.add(deletedHostIp);
								}
							}
							if(compType.equals(RHEL_COMP_NAME)){
								if(!disabledMgrList.contains(nickName)){
									disabledMgrList.add(nickName);
								}
								if(!disabledMgrIpList.contains(nickName)){
									disabledMgrIpList.add(deletedHostIp);
								}
							}
						}
					}
				}
			}
		}
		
		IniFile discoverParamIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_discoveryParams.ini", true);
		for (int hostCount = 0; hostCount < discohostList.size(); hostCount++) {
			// entries whose flag is "No" are skipped
			if(!((String) discoflagList.get(hostCount)).equals("No")){
				String ipH = (String) discohostList.get(hostCount); // host
				String userNameH = (String) discousernameList.get(hostCount); // username
				String passwordH = (String) discouserpwdList.get(hostCount); // password 
				String constantPasswordH = passwordH;
				passwordH = EgCrypt.encrypt(passwordH); 
				String domainH = (String) discodomainList.get(hostCount);
				String portH = (String) discouportList.get(hostCount);
				String isSSLH = (String) discousesslList.get(hostCount);
				
				boolean isSSL = false;
				int connectionPort = 8080;
				EgDiscInfo discInfo = new EgDiscInfo ( whoami );
				if ( isSSLH != null && ( isSSLH.equalsIgnoreCase("Yes") || isSSLH.equalsIgnoreCase("True")) ){
					isSSL = true;
					connectionPort = 8443;
				}
				try{
					// A parseable port always wins over the SSL default. A missing or bad port
					// falls back to 8443 with SSL and 8080 without. For example, ssl "Yes" with
					// port "abc" gives 8443, and ssl "No" with port "9000" gives 9000.
					connectionPort =Integer.parseInt(portH.trim());
				}catch(Exception ex){
					if ( isSSL )
						connectionPort = 8443;
					else
						connectionPort = 8080;
				}
				
				boolean isRHELParamAvailable = false;
				String rhelMgrArgs = "";
				String VSARHELManagerArgs = "";
				// The password checked here is already encrypted. All four fields must be
				// non-empty, or no parameter strings are written for this host's components.
				if (ipH != null && ipH.length() > 0 && userNameH != null
						&& userNameH.length() > 0 && passwordH != null
						&& passwordH.length() > 0 && domainH != null
						&& domainH.length() > 0) {
					isRHELParamAvailable = true;
					
					// rhelMgrArgs goes to the hypervisor and VDI entries. VSARHELManagerArgs goes
					// to the manager entry built after the loop.
					rhelMgrArgs = "-Rhel_mgr_host " + ipH 
							+ " -Rhel_mgr_user " + userNameH
							+ " -Rhel_mgr_password " + passwordH
							+ " -Rhel_mgr_domain " + domainH
							+ " -Rhel_mgr_port " +  connectionPort
							+ " -ssl " + isSSLH;
				
					VSARHELManagerArgs =  "-Rhel_manager_user "  + userNameH
					  + " -Rhel_manager_password "  + passwordH
					  + " -Rhel_manager_domain "    + domainH
					  + " -port "                   + connectionPort ;
				}
				
				String domainName = "";
				String IpAddress = "";
				
				// An address is reverse-resolved to its short name, so a lookup result of a.b.c
				// gives a. If the lookup returns an address, the address itself is used as the
				// name.
				if (discover.isIpAddress(ipH)) {
					domainName = discover.getHostName(ipH);
					if (!discover.isIpAddress(domainName)) {
						if ( domainName != null && domainName.length() > 0 ){
							StringTokenizer st = new StringTokenizer ( domainName, "." );
							if ( st != null && st.countTokens() > 0 )
								domainName = st.nextToken();
						}
					}else
						domainName = ipH;
					IpAddress = ipH;
				} else {
					// the resolved address is not used; the configured host stays the address
					getIpAddress(ipH); 
					domainName = ipH;
					IpAddress = ipH;
				}
				
				String hostName = "";
				// hostName stays empty when the name is an address, so the managed-host name check
				// at 545 then matches nothing by name.
				if (!discover.isIpAddress(domainName))
					hostName = domainName;

				RHEVHypervisorDiscovery rhevdis = new RHEVHypervisorDiscovery();
				Hashtable rhevvirtualsystemstable = rhevdis.getRHEVHypervisorInfo(ipH,userNameH,constantPasswordH,domainH,connectionPort,isSSL);
				// A failed connection skips this host entirely. No entries are written, and its
				// previous mapping is not checked for deleted machines.
				if(!rhevdis.isConnected() ){
					System.out.println("[EgDiscoveryManager]  Connection failed for RHEV Hypervisor Server. So Continue" );
					continue;
				}
				
				if(rhevvirtualsystemstable != null){
					String virtulaMappingName = "eg_rhevmapping.ini";
					// The earlier mapping for this host is read before discovery so that machines
					// no longer reported can be removed at 613.
					Hashtable previousVSANickNames = getPreviousVirtulaServers(virtulaMappingName,ipH);
					Enumeration en = rhevvirtualsystemstable.keys();
					while (en.hasMoreElements()) {
						String keyString = (String) en.nextElement();
						ArrayList discoverTable = (ArrayList) rhevvirtualsystemstable.get(keyString);
						String nickNameVal = null;
						String portVal = null;
						// Each entry is expected as [ip, port]. Shorter lists are ignored.
						if ( discoverTable != null && discoverTable.size() >= 2 ){
							String systemIp = (String) discoverTable.get(0);
							portVal = (String) discoverTable.get(1);
							nickNameVal = systemIp;
							// In DNS mode the reported name becomes the nick. It is cut to the
							// short name unless fully qualified names are required, so vm1.a.b
							// becomes vm1.
							if(discoveryType.equalsIgnoreCase("DNS")){
								nickNameVal = keyString;
								if(!needFullyQualifiedHostName && !servicesInfo.isIP(nickNameVal)){
									int iposition = nickNameVal.indexOf(".");
									if(iposition > -1){
										nickNameVal = nickNameVal.substring(0, iposition);
									}
								}
							}
							// A colon would break the type:nick:port keys built below, so such
							// names are skipped.
							if(nickNameVal.indexOf(":")> -1 )
								continue;
							
							if (previousVSANickNames != null && previousVSANickNames.size()>0 && isAutoDeleteEnabled && isAPICompDeletionEnabled)
								checkIsAlreadyExists(RHEV_COMP_NAME, systemIp,nickNameVal, previousVSANickNames);
							// Under DHCP the address is replaced by the name, because addresses
							// may change between runs.
							if(isDHCP)
								systemIp = nickNameVal;
							/* check whether the host name lenght is greater than 32 or not if the nameHost length greater than 32 take the first 32 character only */
							if(nickNameVal != null && nickNameVal.length() > 32){
								nickNameVal = nickNameVal.substring(0, 32);
								if(nickNameVal.endsWith(".")){
									nickNameVal = nickNameVal.substring(0,nickNameVal.lastIndexOf("."));
								}
							}
							
							boolean isRheladd = true;
							
							// if the component already exists then updating the delinfo table with the discovered time.
							boolean rhevCompExist = discInfo.isCompAlreadyExist(RHEV_COMP_NAME,
													nickNameVal + ":" + portVal, false);
							
							// An existing component gets a fresh discovery time even when it is
							// not added again, which marks it as still present.
							if(rhevCompExist){
								delInfo.setDiscoveryTime(RHEV_COMP_NAME+":"+nickNameVal+":"+portVal);
							}
							
							if (!allHypervisorIps.contains(systemIp) && !isHostnameExist(allHypervisorIps, keyString)
									&& (disabledRHeliplist == null || disabledRHeliplist.contains(nickNameVal) || autoIpNameCheck)){
								if ((autoIpNameCheck && disabledRHellist != null && disabledRHellist.contains(systemIp))
										|| allHypervisorIps.contains(systemIp) || isHostnameExist(allHypervisorIps, keyString)
										|| (disabledRHeliplist != null && disabledRHeliplist.contains(nickNameVal))){
									System.out.println(" [EgDiscoveryManager] " + RHEV_COMP_NAME +" Ip : "
											+ systemIp + " or "  + nickNameVal + " is in Managed component Or in disabled list ");
									// This continue moves on to the next machine, so the VDI check
									// below is also skipped for this one.
									continue;
								}
							}else{
								System.out.println(" [EgDiscoveryManager] " + RHEV_COMP_NAME +" Ip : "
										+ systemIp + " or " + nickNameVal + " is in Managed component Or in disabled list ");
							}
							
							if(isRheladd){
								//getting valid nick name
								nickNameVal = discinfo.getValidNick(nickNameVal);
								
								//getting nickname ip from agent config table, if same nick preset for differnet ips, assigning different ips and agentconfig ips
								String agentIP = (String)agentConfig.get(nickNameVal);
								if(agentIP!= null)
									systemIp = agentIP;
								
								// Under DHCP, a machine still known only by an address cannot be
								// tracked by name, so it is not recorded.
								if (isDHCP && (servicesInfo.isIP(systemIp) || servicesInfo.isIP(nickNameVal))){
									System.out.println(" [EgDiscoveryManager] RHEVDiscovery isDHCP is true. Type[" + RHEV_COMP_NAME +"] IP["+systemIp+"] and Nickname["+nickNameVal+"]");
									continue;
								}
								
								// The "#New|" prefix marks discover-file keys as newly found.
								// Mapping and parameter keys are built without it.
								String tmp1 = newDiscPrefix + RHEV_COMP_NAME + ":" + nickNameVal + ":" + portVal;
								String value = RHEV_COMP_NAME + "," + systemIp + "," + nickNameVal + "," + portVal + ","+"no";
								
								// for auto discovery 
								boolean virtualMachineCanAdd = !discInfo.isCompAlreadyExist(RHEV_COMP_NAME,nickNameVal + ":" + portVal,false);
								System.out.println("[EgDiscoveryManager] rhev canUpdate is "+ virtualMachineCanAdd);
								// Only components not already configured are written, so repeated
								// runs add no duplicates.
								if (virtualMachineCanAdd) {
									// With Automanage off, candidates go to the discover file.
									// Otherwise, names matching the discovery pattern are queued
									// in the static stack for automatic management, and the rest
									// still go to the file.
									if((Automanage.equalsIgnoreCase("n") || Automanage.equalsIgnoreCase("no") || Automanage.equalsIgnoreCase("false"))){
										discoverfile.setValue(RHEV_COMP_NAME, tmp1, value);
										System.out.println("[EgDiscoveryManager] going to set the discovery time for the 1st time "+nickNameVal);
										delInfo.setDiscoveryTime(RHEV_COMP_NAME+":"+nickNameVal+":"+portVal);
										delInfo.setDiscoveryDetails(RHEV_COMP_NAME+ ":"+ nickNameVal + ":" + portVal, "Manager", "-", agentList, "-");

									}else{
										if(controller.isHostMatchesDiscoveryPatten(nickNameVal)){
											// The stacks are static and only appended to here, so
											// entries from every host and call accumulate as
											// "type:nick:port=value".
											ArrayList tempCompList = (ArrayList)discoveredComponentStack.get(RHEV_COMP_NAME);
											if(tempCompList == null){
												tempCompList = new ArrayList();
												tempCompList.add(RHEV_COMP_NAME + ":" + nickNameVal + ":" + portVal + "=" + value);
											}else{
												tempCompList.add(RHEV_COMP_NAME + ":" + nickNameVal + ":" + portVal + "=" + value);
											}
											
											discoveredComponentStack.put(RHEV_COMP_NAME, tempCompList);
										}else{
											discoverfile.setValue(RHEV_COMP_NAME, tmp1, value);
											delInfo.setDiscoveryTime(RHEV_COMP_NAME+":"+nickNameVal+":"+portVal);
											delInfo.setDiscoveryDetails(RHEV_COMP_NAME+ ":"+ nickNameVal + ":" + portVal, "Manager", "-", agentList, "-");
										}
									}
									String mappingSection = RHEV_COMP_NAME + ":" + nickNameVal + ":" + portVal;
									String mappingValue = RHEV_COMP_NAME + "," + systemIp + "," + nickNameVal + "," + portVal;
									
									if (Automanage.equalsIgnoreCase("n") || Automanage.equalsIgnoreCase("no") || Automanage.equalsIgnoreCase("false")){
										// The mapping section is the RHEV host, which ties each
										// machine back to the hypervisor manager that reported it.
										mappingfile.setValue(ipH, mappingSection, mappingValue);
									}else{
										if(controller.isHostMatchesDiscoveryPatten(nickNameVal)){
											ArrayList tempMappingList = (ArrayList)virtualServersMappingStack.get(RHEV_COMP_NAME);
											if(tempMappingList == null){
												tempMappingList = new ArrayList();
												// Queued mapping entries carry the RHEV host before
												// "|#|" so the section can be rebuilt when they are
												// applied.
												tempMappingList.add(ipH+"|#|"+mappingSection +"="+ mappingValue);
											}else{
												tempMappingList.add(ipH+"|#|"+mappingSection +"="+ mappingValue);
											}
											
											virtualServersMappingStack.put(RHEV_COMP_NAME, tempMappingList);
										}else{
											mappingfile.setValue(ipH, mappingSection, mappingValue);
										}
									}
									
									isDiscoveredNewComp = true;
									
									if(isRHELParamAvailable){
										if(mappingSection.startsWith(newDiscPrefix)){
											mappingSection = mappingSection.substring(mappingSection.indexOf("|")+1);
										}
										
										if(rhelMgrArgs != null && rhelMgrArgs.length()>0)
											discoverParamIni.setValue(RHEV_COMP_NAME, mappingSection, rhelMgrArgs);
									}
								}
							}else{
								// For a machine not added, only its stored discovery parameters
								// are updated.
								discover.updateDiscoverParamIni(RHEV_COMP_NAME, discoverParamIni, systemIp, rhelMgrArgs);
							}
							
							boolean isVDIadd = true;
							
							// if the component already exists then updating the delinfo table with the discovered time.
							boolean vdiCompExist = discInfo.isCompAlreadyExist(VDI_COMP_NAME,
													nickNameVal + ":" + portVal, false);
							
							if(vdiCompExist){
								delInfo.setDiscoveryTime(VDI_COMP_NAME+":"+nickNameVal+":"+portVal);
							}
							
							if(!allVdiIps.contains(systemIp) && !isHostnameExist(allVdiIps, keyString)
									&& (disabledVDIiplist == null || !disabledVDIiplist.contains(nickNameVal) || autoIpNameCheck)){
								if((autoIpNameCheck && disabledVDIList != null && disabledVDIList.contains(systemIp))
										|| allVdiIps.contains(systemIp)
										|| (disabledVDIiplist != null && disabledVDIiplist.contains(nickNameVal))){
									System.out.println(" [EgDiscoveryManager] vdi 2 "+VDI_COMP_NAME+" Ip : " + systemIp + " or "  + nickNameVal + " is in Managed component Or in disabled list so continue..");
									// This continue moves on to the next machine.
									continue;
								}
							}else{
								System.out.println(" [EgDiscoveryManager] vdi 1 " + VDI_COMP_NAME +" Ip : " + systemIp + " or "  + nickNameVal + " is in Managed component Or in disabled list ");
								isVDIadd = false;
							}
							
							if(isVDIadd){
								
								//getting valid nick name
								nickNameVal = discinfo.getValidNick(nickNameVal);
								
								String vdiAgentIP = (String)agentConfig.get(nickNameVal);
								if(vdiAgentIP!= null)
									systemIp = vdiAgentIP;
								
								String tmp1 = newDiscPrefix + VDI_COMP_NAME + ":" + nickNameVal + ":" + portVal;
								String value = VDI_COMP_NAME + "," + systemIp + "," + nickNameVal + "," + portVal + ","+"no";
								
								// for auto discovery 
								boolean utildiCanAdd = !discInfo.isCompAlreadyExist(VDI_COMP_NAME,nickNameVal + ":" + portVal,false);
	
								if (utildiCanAdd) {
									if((Automanage.equalsIgnoreCase("n") || Automanage.equalsIgnoreCase("no") || Automanage.equalsIgnoreCase("false"))){
										discoverfile.setValue(VDI_COMP_NAME, tmp1, value);

										delInfo.setDiscoveryTime(VDI_COMP_NAME+":"+nickNameVal+":"+portVal);
										delInfo.setDiscoveryDetails(VDI_COMP_NAME+ ":"+ nickNameVal + ":" + portVal, "Manager", "-", agentList, "-");

									}else{
										if(controller.isHostMatchesDiscoveryPatten(nickNameVal)){
											ArrayList tempCompList = (ArrayList)discoveredComponentStack.get(VDI_COMP_NAME);
											if(tempCompList == null){
												tempCompList = new ArrayList();
												tempCompList.add(VDI_COMP_NAME + ":" + nickNameVal + ":" + portVal + "=" + value);
											}else{
												tempCompList.add(VDI_COMP_NAME + ":" + nickNameVal + ":" + portVal + "=" + value);
											}
											
											discoveredComponentStack.put(VDI_COMP_NAME, tempCompList);
										}else{
											discoverfile.setValue(VDI_COMP_NAME, tmp1, value);

											delInfo.setDiscoveryTime(VDI_COMP_NAME+":"+nickNameVal+":"+portVal);
											delInfo.setDiscoveryDetails(VDI_COMP_NAME+ ":"+ nickNameVal + ":" + portVal, "Manager", "-", agentList, "-");
										}
									}
									
									String mappingSection = VDI_COMP_NAME + ":" + nickNameVal + ":" + portVal;
									String mappingValue = VDI_COMP_NAME + "," + systemIp + "," + nickNameVal + "," + portVal;
									
									if (Automanage.equalsIgnoreCase("n") || Automanage.equalsIgnoreCase("no") || Automanage.equalsIgnoreCase("false")){
										mappingfile.setValue(ipH, mappingSection, mappingValue);
									}else{
										if(controller.isHostMatchesDiscoveryPatten(nickNameVal)){ 
											ArrayList tempMappingList = (ArrayList)virtualServersMappingStack.get(VDI_COMP_NAME);
											if(tempMappingList == null){
												tempMappingList = new ArrayList();
												tempMappingList.add(ipH+"|#|"+mappingSection +"="+ mappingValue);
											}else{
												tempMappingList.add(ipH+"|#|"+mappingSection +"="+ mappingValue);
											}
											
											virtualServersMappingStack.put(VDI_COMP_NAME, tempMappingList);
										}else{
											mappingfile.setValue(ipH, mappingSection, mappingValue);
										}
									}
									
									isDiscoveredNewComp = true;
									
									if(isRHELParamAvailable){
										if(mappingSection.startsWith(newDiscPrefix)){
											mappingSection = mappingSection.substring(mappingSection.indexOf("|")+1);
										}
										
										if(rhelMgrArgs != null && rhelMgrArgs.length()>0)
											discoverParamIni.setValue(VDI_COMP_NAME, mappingSection, rhelMgrArgs);
									}
								}
								
							}else{
								discover.updateDiscoverParamIni(VDI_COMP_NAME, discoverParamIni, systemIp, rhelMgrArgs);
							}
						}
					}
					// After all machines, one manager entry is built for the RHEV host itself,
					// keyed by its nick and the connection port.
					String keyValue = "";
					
					if (keyValue != null && keyValue.length() != 0) {
						keyValue = IpAddress;
					} else {
						// A map value in the form nick:port is cut to the part before the colon.
						keyValue = (String) ipNickMap.get(IpAddress);
						if (keyValue != null) {
							int colonPos = keyValue.indexOf(":");
							if (colonPos >= 0) {
								keyValue = keyValue.substring(0, colonPos);
							}
						}
					}
					
					// DNS mode replaces the looked-up nick with the short domain name, following
					// the same rules as for machines.
					if(discoveryType.equalsIgnoreCase("DNS")){
						keyValue = domainName;
						if(!needFullyQualifiedHostName && !servicesInfo.isIP(keyValue)){
							int iposition = keyValue.indexOf(".");
							if(iposition > -1){
								keyValue = keyValue.substring(0, iposition);
							}
						}
					}
					
					if(isDHCP)
						IpAddress = keyValue;
					
					/* check whether the host name lenght is greater than 32 or not if the nameHost length greater than 32 take the first 32 character only */
					if(keyValue != null && keyValue.length() > 32){
						keyValue = keyValue.substring(0, 32);
						if(keyValue.endsWith(".")){
							keyValue = keyValue.substring(0,keyValue.lastIndexOf("."));
						}
					} 
					
					keyValue = discinfo.getValidNick(keyValue);
					//getting nickname ip from agent config table, if same nick preset for differnet ips, assigning different ips and agentconfig ips
					String agentIP = (String) agentConfig.get(keyValue);
					if(agentIP!= null)
						IpAddress = agentIP;
					
					boolean isRhelAdd = true;
					// The manager entry uses the connection port, not a machine port.
					boolean canupdaterhel = discInfo.isCompAlreadyExist(RHEL_COMP_NAME, keyValue+":"+connectionPort, false);
					System.out.println("[EgDiscoveryManager] canupdaterhel is "+canupdaterhel);

					// if the component already exists then updating the delinfo table with the discovered time.
					if (canupdaterhel) {
						delInfo.setDiscoveryTime(RHEL_COMP_NAME+":"+keyValue+":"+connectionPort);
					}

					// A name containing a colon cannot form a type:nick:port key.
					if(domainName.indexOf(":")> -1 ){
						isRhelAdd = false;
					}
					
					if (allRhelIps.contains(IpAddress) || isHostnameExist(allRhelIps, hostName) || ((disabledMgrIpList != null && disabledMgrIpList.contains(domainName)))){
						System.out.println(" [EgDiscoveryManager] 1 "+RHEL_COMP_NAME+" " + IpAddress + " is in Managed component or "  + domainName + " is in disabled list ");
						isRhelAdd = false;
					}
					
					// For autoDiscovery
					if(autoIpNameCheck){
						if(disabledMgrList != null && disabledMgrList.contains(IpAddress)){
							System.out.println(" [EgDiscoveryManager] 2 "+RHEL_COMP_NAME+" " + IpAddress + "\tis in disabled list ");
							isRhelAdd = false;
						}
					}
					if(isRhelAdd){
		
						if (isDHCP && (servicesInfo.isIP(IpAddress) || servicesInfo.isIP(keyValue))){
							System.out.println(" [EgDiscoveryManager] RHEVDiscovery isDHCP is true. Type[" + RHEL_COMP_NAME + "] IP["+IpAddress+"] and Nickname["+keyValue+"]");
							// This continue skips to the next RHEV host, so deleted-machine
							// cleanup at 613 does not run for this host.
							continue;
						}
						
						String rhelSection = newDiscPrefix + RHEL_COMP_NAME + ":" + keyValue + ":" + connectionPort ;
						
						String rhelValue = RHEL_COMP_NAME + "," + IpAddress + "," + keyValue + "," + connectionPort + ","+"no";
						
						if (!discInfo.isCompAlreadyExist(RHEL_COMP_NAME, keyValue+":"+connectionPort, false)) {
							if ((Automanage.equalsIgnoreCase("n")
									|| Automanage.equalsIgnoreCase("no") || Automanage
									.equalsIgnoreCase("false"))){
								discoverfile.setValue(RHEL_COMP_NAME, rhelSection, rhelValue);
								
								delInfo.setDiscoveryTime(RHEL_COMP_NAME+":"+keyValue+":"+connectionPort);
								delInfo.setDiscoveryDetails(RHEL_COMP_NAME+ ":"+ keyValue + ":" + connectionPort, "Manager", "-", agentList, "-");

							}else{
								if(controller.isHostMatchesDiscoveryPatten(keyValue)){
									ArrayList tempCompList = (ArrayList)discoveredComponentStack.get(RHEL_COMP_NAME);
									if(tempCompList == null){
										tempCompList = new ArrayList();
										tempCompList.add(RHEL_COMP_NAME + ":" + keyValue + ":" + connectionPort + "=" + rhelValue);
									}else{
										tempCompList.add(RHEL_COMP_NAME + ":" + keyValue + ":" + connectionPort + "=" + rhelValue);
									}
									
									discoveredComponentStack.put(RHEL_COMP_NAME, tempCompList);
								}else{
									discoverfile.setValue(RHEL_COMP_NAME, rhelSection, rhelValue);
									
									delInfo.setDiscoveryTime(RHEL_COMP_NAME+":"+keyValue+":"+connectionPort);
									delInfo.setDiscoveryDetails(RHEL_COMP_NAME+ ":"+ keyValue + ":" + connectionPort, "Manager", "-", agentList, "-");

								}
							}
							
							// rhel parameters
							if(isRHELParamAvailable){
								if(rhelSection.startsWith(newDiscPrefix)){
									rhelSection = rhelSection.substring(rhelSection.indexOf("|")+1);
								}
								
								if(VSARHELManagerArgs != null && VSARHELManagerArgs.length()>0)
									discoverParamIni.setValue(RHEL_COMP_NAME, rhelSection, VSARHELManagerArgs);
							}
						}
						// The flag is set whenever the manager passes the checks, even if it
						// already existed, so the files are then saved.
						isDiscoveredNewComp = true;
					}else{
						discover.updateDiscoverParamIni(RHEL_COMP_NAME, discoverParamIni, IpAddress, VSARHELManagerArgs);
					}
					
					//checking delted components for virtualservers.
					if(previousVSANickNames != null && previousVSANickNames.size()>0)
						removeDeletedVirtualServers(previousVSANickNames, IpAddress, virtulaMappingName);
				}
			}
		}
		
		// The discover and mapping files are written only when something was found. The parameter
		// file is always saved, and all three are released.
		if (isDiscoveredNewComp){
			discoverfile.saveFile();
			mappingfile.saveFile();
		}

		discoverParamIni.saveFile();
		EgConfigFilesSync.releaseInstance(discoverParamIni);
		EgConfigFilesSync.releaseInstance(discoverfile);
		EgConfigFilesSync.releaseInstance(mappingfile);
	}
	
}
