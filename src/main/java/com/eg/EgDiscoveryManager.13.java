package com.eg;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class  EgDiscoveryManager extends Thread {

	private static String whoami = "manager";
	private static boolean autoIpNameCheck = false;
	/**
	 * Pending components, keyed by type. Each list holds "type:nick:NULL=value" strings queued
	 * while automanage is on.
	 */
	public static Hashtable discoveredComponentStack = new Hashtable();
	public static EgAutoDeleteInfo delInfo = new  EgAutoDeleteInfo();
	/**
	 * For each director in the VCLOUD_DIRECTOR section of eg_services.ini, this connects and
	 * records new vCenters, vSphere and VDI hosts, and the director itself, either in
	 * eg_discover.ini or in the pending stack. It also writes mapping entries, and stores vApps
	 * and VMs in eg_vCloudVms.ini.
	 */
	public static void getvCloudDiscovery() {
		String fileName = EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_services.ini";
		IniFile ini = new IniFile(fileName);
		
		String component = "VCLOUD_DIRECTOR";
		String vCloucType="vCloud_director";
		String vSphereComponentType ="VmEsx_i_server";
		String vSphereVdiType ="VmVdi_i_server";
		String vCenterType ="Virtual_center";
		String[] values = ini.getLinesUnderSubject(component);
		String disablefileName = EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_disable.ini";
		String headings = "Deleted_Servers";
		IniFile iniObject = new IniFile(disablefileName);
		String[] sections = iniObject.getLinesUnderSubject(headings);
		
		Vector ips = new Vector();
		Vector userNames = new Vector();
		Vector passwords = new Vector();
		Vector isEncrypting = new Vector();
	
		Vector isvCloudDiscoverable= new Vector();
		Vector requiredElementsinVapp= new Vector();
		// Prefix that marks the keys of newly discovered entries in eg_discover.ini.
		String newPrefix = "#New|";
		String userName = "";
		String password = "";
		String encrypt = "";
	
		String vCloudDiscoverable= "";
		String requiredElements= "";
		int updateSync = 0;
		
		EgSpecsInfo egSpecsInfo=new EgSpecsInfo("manager");
		ArrayList server = new ArrayList();
		server.add(egSpecsInfo.getEGServer());
		// This instance is used only for its address and host name lookups.
		EgDiscoveryManager discovery1= new EgDiscoveryManager();
		EgDiscInfo ipObject = new EgDiscInfo("manager");
		
		Hashtable ipNickMap = ipObject.getIpNickMap();
		Hashtable allNickIpMap = ipObject.getAllNicksIpMap();
		EgServicesInfo servicesInfo = new EgServicesInfo("manager");
		String discoveryType = servicesInfo.getDiscoveryType();
		boolean isDHCP = servicesInfo.isDHCPEnvironment();
		boolean isFQHN = servicesInfo.isNeedFullyQualifiedHostName();
		String automanageValue =ini.getValue("MISC_ARGS", "Automanage");
		String RediscoverAlreadyDiscoveredDevices =ini.getValue("MISC_ARGS", "RediscoverDeletedComponents");
		// With these defaults, deleted components stay excluded and automanage is off.
		if((RediscoverAlreadyDiscoveredDevices == null) || (RediscoverAlreadyDiscoveredDevices.length() ==0))
			RediscoverAlreadyDiscoveredDevices = "No";// setting default value if it is null or empty in ini file
		if((automanageValue == null) || (automanageValue.length() ==0))
			automanageValue = "no";// setting default value if it is null or empty in ini file
		DiscoveryLicenseController dlc = new DiscoveryLicenseController();
		ArrayList vCloudDisabledServers = new ArrayList();
		ArrayList vCloudDisabledServerNicks = new ArrayList();
		ArrayList vSphereDisabledServers = new ArrayList();
		ArrayList vSphereDisabledServerNicks = new ArrayList();
		ArrayList vSphereVdiDisabledServers = new ArrayList();
		ArrayList vSphereVdiDisabledServerNicks = new ArrayList();
		ArrayList vCenterDisabledServers = new ArrayList();
		ArrayList vCenterDisabledServerNicks = new ArrayList();
		String servtmp;
		if (values != null) {
			servtmp = null;
			for (String str : values) {

				// Each line is ip=encrypt#userName#password#vSphereDiscovery#vAppDiscovery. Every
				// '=' is a delimiter, so only the text between the first and second '=' is read as
				// the value.
				StringTokenizer stkTokens = new StringTokenizer(str, "=");
				String ip = stkTokens.nextToken();
				userName = stkTokens.nextToken();
				servtmp = null;

				// value layout: encrypt#userName#password#vSphereDiscovery#vAppDiscovery
				if (userName != null) {
					// StringTokenizer skips empty tokens, so an empty field such as
					// "1##pwd#Yes#No" shifts the later fields left and the fifth nextToken throws
					// NoSuchElementException. Parsing runs before the try block, so that exception
					// leaves the method.
					StringTokenizer st = new StringTokenizer(userName, "#");
					encrypt = st.nextToken();
					userName = st.nextToken();
					password = st.nextToken();
					vCloudDiscoverable = st.nextToken();
					requiredElements = st.nextToken();
				}

				// The six vectors are read by the same index below, so each configured line must
				// add exactly one value to each of them.
				ips.add(ip);
				// The password is decrypted whatever the encrypt flag says; the flag is passed on
				// separately to the connection.
				password = EgCrypt.decrypt(password);
				userNames.add(userName);
				passwords.add(password);
				isEncrypting.add(encrypt);
				isvCloudDiscoverable.add(vCloudDiscoverable);
				requiredElementsinVapp.add(requiredElements);
			}
		}
		
		// Disabled entries are collected only when RediscoverDeletedComponents is "no" or "false".
		// With any other value the lists stay empty, and deleted components can be discovered
		// again. Duplicate addresses and nicks are stored once.
		if (sections != null) {
			int linesCnt = sections.length;
			int i = 0;
			HashMap linemap;
			for (i=0;i<linesCnt; i++) {
				linemap = new HashMap();
				linemap = stringSeperator(sections[i]);
				String compIP = (String) linemap.get("ipAddress");
				String compt = (String) linemap.get("compName");
				String compNick = (String) linemap.get("nickName");
				
				if( (compt != null) && ( RediscoverAlreadyDiscoveredDevices.equalsIgnoreCase("no") || RediscoverAlreadyDiscoveredDevices.equalsIgnoreCase("false") ) )
				{
					if(compt.equals(vCloucType) )
					{
						if(!vCloudDisabledServers.contains(compIP))
						{ 
							vCloudDisabledServers.add(compIP);
						}
						
						if(!vCloudDisabledServerNicks.contains(compNick))
						{ 
							vCloudDisabledServerNicks.add(compNick);
						} 
					
					}
			
					if( compt.equals(vSphereComponentType) )
					{
						if(!vSphereDisabledServers.contains(compIP))
						{ 
							vSphereDisabledServers.add(compIP);
						}
						
						if(!vSphereDisabledServerNicks.contains(compNick))
						{ 
							vSphereDisabledServerNicks.add(compNick);
						}
					}
					if( compt.equals(vSphereVdiType) )
					{
						if(!vSphereVdiDisabledServers.contains(compIP))
						{ 
							vSphereVdiDisabledServers.add(compIP);
						}
						
						if(!vSphereVdiDisabledServerNicks.contains(compNick))
						{ 
							vSphereVdiDisabledServerNicks.add(compNick);
						}
					}

					if( compt.equals(vCenterType) )
					{
						if(!vCenterDisabledServers.contains(compIP))
						{ 
							vCenterDisabledServers.add(compIP);
						}
						
						if(!vCenterDisabledServerNicks.contains(compNick))
						{ 
							vCenterDisabledServerNicks.add(compNick);
						}
					}
				}
			}
		}
		
		boolean con = false;
		EgvCloudDiscovery vCloudDiscovery = null;
		
		try {
			
			String fileName2 = EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_discover.ini";
			IniFile sync = EgConfigFilesSync.getInstance(fileName2);
			
			String fileName3 = EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_vCloudmapping.ini";
			IniFile vCloudMap = EgConfigFilesSync.getInstance(fileName3);
			
			
			String fileName4 = EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_vcmapping.ini";
			IniFile vCloudVcmapping = EgConfigFilesSync.getInstance(fileName4);
			
			
			String fileName5 = EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_vCloudVms.ini";
			IniFile vCloudVms = EgConfigFilesSync.getInstance(fileName5);
			
			String discoverableType="";
			
			for (int i = 0; i < ips.size(); i++) {
		
				requiredElements= (String) requiredElementsinVapp.get(i) ;
				discoverableType =(String) isvCloudDiscoverable.get(i);
				
				
				String key = (String) ips.get(i);
				String ip1 = (String) userNames.get(i);
				String ip2 = (String) passwords.get(i);
				String ip3 = (String) isEncrypting.get(i);
				
				EgDiscInfo newRef = new EgDiscInfo(whoami);
				String tempkey;
				// tempkey is used only in DNS mode. When an address reverse-resolves to a name,
				// only the first label is kept, so "vcd01.corp.local" becomes "vcd01". When a name
				// is configured, the getIpAddress result is not used and the name is kept.
				if (discovery1.isIpAddress(key)) {
					String hostName = discovery1.getHostName(key);
					if (discovery1.isIpAddress(hostName))
						tempkey = key;
					else
					{
						if(hostName != null && hostName.length() > 0)
						{
							StringTokenizer st = new StringTokenizer(hostName,".");
							if(st != null && st.countTokens() > 0)
								tempkey = st.nextToken();
							else 
								tempkey = hostName;
						}
						else
							tempkey = hostName; 
					}
				} else {
					getIpAddress(key);
					tempkey = key;
				}
				vCloudDiscovery = new EgvCloudDiscovery(key, ip1, ip2,ip3);
		
				// When the connection fails, nothing is recorded for this director, not even its
				// own entry.
				con = vCloudDiscovery.getConnection();
			
				if (con) {
					if(discoverableType.equals("Yes"))
					{
						Hashtable vSphereVCdetails = vCloudDiscovery.getAllVSphereHostAndVCDetails();
						String vCenterIP = "";
						String vCenterNick = "";
						ArrayList vSphereList = null;
					
						if(vSphereVCdetails != null && vSphereVCdetails.size() > 0)
						{
							Set<String> set = vSphereVCdetails.keySet();
							
							String ipaddress ="";
							String nickname= "";
							for (Iterator<String> it = set.iterator(); it.hasNext();) {
								StringTokenizer tokens;
								String vsphereIPNick = it.next();
								Hashtable vSphereHostDetails = (Hashtable)vSphereVCdetails.get(vsphereIPNick);
								
								int tokenCount =0;
								tokens = new StringTokenizer(vsphereIPNick,"#~#");
								ipaddress ="";
								nickname= "";
								vCenterIP = "";
								if(tokens.countTokens() >= 2)
								{
									ipaddress =tokens.nextToken() ;
									nickname= tokens.nextToken();	
								 
									vCenterIP =ipaddress;
									vCenterNick =ipaddress;
									if(discoveryType.equalsIgnoreCase("DNS"))
									{
										vCenterNick =nickname;
										if(isFQHN == false && !servicesInfo.isIP(vCenterNick))
										{
											int nicknameIndex= vCenterNick.indexOf(".");
											if (nicknameIndex > -1) {
												vCenterNick = vCenterNick
														.substring(0, nicknameIndex);
											}
										}
									}
									
									if(vCenterNick.indexOf(":")> -1)
										continue;
									//ip address changered to hostname in case of DHCP is true.
									if(isDHCP)
										vCenterIP = vCenterNick;
									
									// Nicks are capped at 32 characters, and a trailing dot left
									// by the cut is dropped. For example, a 40-character name
									// whose 32nd character is '.' becomes 31 characters.
									if (vCenterNick != null
											&& vCenterNick.length() > 32) {
										vCenterNick = vCenterNick.substring(
												0, 32);
										if (vCenterNick.endsWith(".")) {
											vCenterNick = vCenterNick
													.substring(
															0,
															vCenterNick.lastIndexOf("."));
										}
									}
									boolean add = true;
									// A component that already exists only gets its discovery time
									// refreshed, and this happens before the disabled check.
									if(newRef.isCompAlreadyExist(vCenterType,vCenterNick+":NULL",false))
										delInfo.setDiscoveryTime(vCenterType+":"+vCenterNick+":NULL");
									
									if(vCenterDisabledServers.contains(vCenterIP) ||
										( vCenterDisabledServerNicks != null && vCenterDisabledServerNicks.contains(vCenterNick))
										){
										
										System.out.println(" [EgDiscoveryManager] vcenter "+vCenterIP+" is in Managed component or "+vCenterNick +" is in disabled list ");
										add = false;
										
									}
									if(autoIpNameCheck)
									{
										if(vCenterDisabledServers != null && vCenterDisabledServers.contains(vCenterIP))
										{
											System.out.println(" [EgDiscoveryManager] vcenter "+vCenterIP+"\tis in disabled list ");
											add = false;
										}
									}
									
									if(add)
									{
										//if DHCP true and IP address as Nickname, needs to use hostName in both case.
										if(isDHCP && (servicesInfo.isIP(vCenterIP ) || servicesInfo.isIP( vCenterNick))){
											System.out.println(" [EgDiscoveryManager] vCloudDiscovery isDHCP is true. Type["+vCenterType+"] IP["+vCenterIP+"] and Nickname["+vCenterNick+"]");
											// The continue applies to the vCenter loop, so every
											// host listed under this vCenter is skipped as well.
											continue;
										}
										String tagKey = newPrefix + vCenterType + ":"
												+ vCenterNick + ":" + "NULL";
										String tagValue = vCenterType + ","
												+ vCenterIP + "," + vCenterNick + "," + "NULL"
												+ "," + "no";
										if (!newRef.isCompAlreadyExist(vCenterType,vCenterNick+":NULL",false)) {
											// automanage off: the component is written directly
											if(automanageValue.equalsIgnoreCase("n") || automanageValue.equalsIgnoreCase("no") || automanageValue.equalsIgnoreCase("false"))
											{
												sync.setValue(vCenterType, tagKey,tagValue);
												delInfo.setDiscoveryTime(vCenterType+":"+vCenterNick+":NULL");
												delInfo.setDiscoveryDetails(vCenterType+":"+vCenterNick+":NULL", "Manager","-",server,"-");
											}else{ 
												// device discovery license pattern: keep as pending component
												if(dlc.isHostMatchesDiscoveryPatten(vCenterNick)){
													ArrayList pendingComponets = (ArrayList) discoveredComponentStack.get(vCenterType);
													if(pendingComponets == null){
														pendingComponets = new ArrayList();
														pendingComponets.add(vCenterType+":"+vCenterNick+":NULL="+tagValue);
													}else{
														pendingComponets.add(vCenterType+":"+vCenterNick+":NULL="+tagValue);
													}
													discoveredComponentStack.put(vCenterType,pendingComponets);
												}else
												{
													sync.setValue(vCenterType, tagKey,tagValue);
													delInfo.setDiscoveryTime(vCenterType+":"+vCenterNick+":NULL");
													delInfo.setDiscoveryDetails(vCenterType+":"+vCenterNick+":NULL", "Manager","-",server,"-");
												}
												
											}//end of else
											
											//The mapping file has
											// key - type:nick:NULL
											// value - type,IP,Nick,NULL
											vCloudMap.setValue(key, vCenterType
													+ ":" + vCenterNick + ":" + "NULL",vCenterType
													+ "," + vCenterIP + "," + vCenterNick + "," + "NULL" );
											updateSync = 1;
										} // end of if
									}
								}
								
								if (vSphereHostDetails != null && vSphereHostDetails.size() > 0)
								{
								
									Enumeration depmentHosts = vSphereHostDetails.keys();	
									while(depmentHosts.hasMoreElements())
									{
										String vsphereType = (String) depmentHosts.nextElement(); 
										vSphereList =  (ArrayList) vSphereHostDetails.get(vsphereType);
										if(vSphereList == null || vSphereList.size() == 0)
											continue;
										int size = vSphereList.size();
										String vsphereipNick="";
										for(int p=0;p < size;p++)
										{
											vsphereipNick = (String) vSphereList.get(p);
											if(vsphereipNick != null )
											{
												tokens = new StringTokenizer(vsphereipNick,"#~#");
												String vSphereIp ="";
												String vSphereNick ="";
												if(tokens.countTokens() >= 2)
												{
													vSphereIp =tokens.nextToken() ;
													String vSphereHostName= tokens.nextToken();	
													vSphereNick =vSphereIp;
													
													if(discoveryType.equalsIgnoreCase("DNS"))
													{
														vSphereNick =vSphereHostName;
														if(isFQHN == false && !servicesInfo.isIP(vSphereNick))
														{
															int nicknameIndex= vSphereNick.indexOf(".");
															if (nicknameIndex > -1) {
																vSphereNick= vSphereNick
																		.substring(0, nicknameIndex);
															}
														}
													}
													
													// Only this host is skipped; the other hosts of the
													// same vCenter are still processed.
													if(vSphereNick.indexOf(":")> -1)
														continue;
													
													//ip address changered to hostname in case of DHCP is true.
													if(isDHCP)
														vSphereIp = vSphereNick;
													
													if (vSphereNick != null
															&& vSphereNick.length() > 32) {
														vSphereNick = vSphereNick.substring(
																0, 32);
														if (vSphereNick.endsWith(".")) {
															vSphereNick = vSphereNick
																	.substring(
																			0,
																			vSphereNick.lastIndexOf("."));
														}
													}
												}// end of if(tokens.countTokens
												
												boolean addvSphere = true;
								
												if(newRef.isCompAlreadyExist(vsphereType,vSphereNick+":NULL",false))
													delInfo.setDiscoveryTime(vsphereType+":"+vSphereNick+":NULL");
												
												// Only the vSphere and VDI types are checked against
												// the disabled lists; any other host type goes
												// straight to the add step.
												if(vsphereType.equalsIgnoreCase(vSphereComponentType))
												{
													if( (vSphereDisabledServers != null && vSphereDisabledServers.contains(vSphereIp) ) ||
														( vSphereDisabledServerNicks != null && vSphereDisabledServerNicks.contains(vSphereNick))
														)
													{
														System.out.println(" [EgDiscoveryManager] Vmware vSphere server "+vSphereIp+" is in Managed component or "+vSphereNick +" is in disabled list ");
														addvSphere = false;
													}
													if(autoIpNameCheck)
													{
														if(vSphereDisabledServers != null && vSphereDisabledServers.contains(vSphereIp))
														{
															System.out.println(" [EgDiscoveryManager] Vmware vSphere server "+vSphereIp+"\tis in disabled list ");
															addvSphere = false;
														}
													}
												}
												else if(vsphereType.equalsIgnoreCase(vSphereVdiType))
												{
													if( (vSphereVdiDisabledServers != null &&  vSphereVdiDisabledServers.contains(vSphereIp) ) ||
														( vSphereVdiDisabledServerNicks != null && vSphereVdiDisabledServerNicks.contains(vSphereNick))
														)
													{
														System.out.println(" [EgDiscoveryManager] Vmware vSphere VDI "+vSphereIp+" is in Managed component or "+vSphereNick +" is in disabled list ");
														addvSphere = false;
													}
													
													if(autoIpNameCheck)
													{
														if( vSphereVdiDisabledServers != null && vSphereVdiDisabledServers.contains(vSphereIp))
														{
															System.out.println(" [EgDiscoveryManager] Vmware vSphere VDI "+vSphereIp+"\tis in disabled list ");
															addvSphere = false;
														}
													}
												}
												if(addvSphere)
												{
													//if DHCP true and IP address as Nickname, needs to use hostName in both case.
													if(isDHCP && (servicesInfo.isIP(vSphereIp ) || servicesInfo.isIP( vSphereNick))){
														System.out.println(" [EgDiscoveryManager] vCloudDiscovery isDHCP is true. Type["+vsphereType+"] IP["+vSphereIp+"] and Nickname["+vSphereNick+"]");
														continue;
													}
												 
													String tagKey = newPrefix + vsphereType + ":"
															+ vSphereNick + ":" + "NULL";
													String tagValue = vsphereType + ","
															+ vSphereIp + "," + vSphereNick + "," + "NULL"
															+ "," + "no";
													if (!newRef.isCompAlreadyExist(vsphereType,vSphereNick+":NULL",false)) {
														// automanage off: the component is written directly
														if(automanageValue.equalsIgnoreCase("n") || automanageValue.equalsIgnoreCase("no") || automanageValue.equalsIgnoreCase("false"))
														{
															sync.setValue(vsphereType, tagKey,tagValue);
															delInfo.setDiscoveryTime(vsphereType+":"+vSphereNick+":NULL");
															delInfo.setDiscoveryDetails(vsphereType+":"+vSphereNick+":NULL", "Manager","-",server,"-");
														}else{ 
															// device discovery license pattern: keep as pending component
															if(dlc.isHostMatchesDiscoveryPatten(vSphereNick)){
																ArrayList pendingComponets = (ArrayList) discoveredComponentStack.get(vsphereType);
																if(pendingComponets == null){
																	pendingComponets = new ArrayList();
																	pendingComponets.add(vsphereType+":"+vSphereNick+":NULL="+tagValue);
																}else{
																	pendingComponets.add(vsphereType+":"+vSphereNick+":NULL="+tagValue);
																}
																discoveredComponentStack.put(vsphereType,pendingComponets);
															}else
															{
																sync.setValue(vsphereType, tagKey,tagValue);
																delInfo.setDiscoveryTime(vsphereType+":"+vSphereNick+":NULL");
																delInfo.setDiscoveryDetails(vsphereType+":"+vSphereNick+":NULL", "Manager","-",server,"-");
															}
															
														}//end of else
														
														/* The mapping files have
															key - type:nick:NULL
															value - type,IP,Nick,NULL */
														String key1 = vsphereType + ":"
														+ vSphereNick + ":" + "NULL";
														String value1 = vsphereType
														+ "," + vSphereIp + "," 
														+ vSphereNick + "," + "NULL" ;
														vCloudMap.setValue(key, key1, value1);
														// Hosts are also mapped under the address of their
														// vCenter entry. That address is the host name in
														// DHCP mode, and empty when the entry key did not
														// split into two tokens.
														vCloudVcmapping.setValue(vCenterIP, key1, value1);
														updateSync = 1;
													} // end of if
												}//end of if
											}//end of if(vsphere 
										}// end of for loop for sizes
									}// end of while loop
								}
							}// end of for loop
						}
					}
					// gets the nickname from the ipnickmap. if it has none
					// the ip is used.
					String nickname = "";
					// The nick comes from ipNickMap, with everything from the first ':' on
					// removed, so "vcd01:x" gives "vcd01". Without a mapping the key itself is
					// used. In DNS mode, tempkey overrides both.
					if ((nickname == null || nickname.length() == 0)
							&& ipNickMap.containsKey(key)) {
						nickname = (String) ipNickMap.get(key);
						if (nickname != null && nickname.length() >0){
							if(nickname.indexOf(":") > -1)
								nickname = nickname.substring(0, nickname.indexOf(":"));
						}
					} else {
						nickname = key ;
					}
					
					if(discoveryType.equalsIgnoreCase("DNS"))
					{
						nickname =tempkey;
						if(isFQHN == false && !servicesInfo.isIP(nickname))
						{
							int nicknameIndex= nickname.indexOf(".");
							if (nicknameIndex > -1) {
								nickname = nickname
										.substring(0, nicknameIndex);
							}
						}
					}
					//ip address changered to hostname in case of DHCP is true.
					if(isDHCP)
						key = nickname;
					
					if (nickname != null && nickname.length() > 32) {
						nickname = nickname.substring(0, 32);
						if (nickname.endsWith(".")) {
							nickname = nickname.substring(0,
									nickname.lastIndexOf("."));
						}
					}// end of if
					
					nickname = ipObject.getValidNick(nickname);
					String gettingNickWithIp = "";
					// When the nick already belongs to a known component, that component's
					// recorded address replaces key. The tag value, the disabled check and the
					// vApp sections below then use that address.
					gettingNickWithIp =(String)allNickIpMap .get(nickname);
					if(gettingNickWithIp != null)
						key = gettingNickWithIp;
					
					
					
					String tagKey = newPrefix + vCloucType + ":"
							+ nickname + ":" + "NULL";
					String tagValue = vCloucType + ","
							+ key + "," + nickname + "," + "NULL"
							+ "," + "no";

					boolean add = true;
					if(!newRef.isCompAlreadyExist(vCloucType,nickname+":NULL",false))
						delInfo.setDiscoveryTime(vCloucType+":"+nickname+":NULL");
					
					if(vCloudDisabledServers.contains(key) ||
						( vCloudDisabledServerNicks != null && vCloudDisabledServerNicks.contains(nickname))
						){
					
						System.out.println(" [EgDiscoveryManager] vCloud director "+key+" is in Managed component or "+nickname +" is in disabled list ");
						add = false;
						
					}
					if(autoIpNameCheck)
					{
						if(vCloudDisabledServers != null && vCloudDisabledServers.contains(key))
						{
							System.out.println(" [EgDiscoveryManager] vCloud director "+key+"\tis in disabled list ");
							add = false;
						}
					}
					
					if(add)
					{
						//if DHCP true and IP address as Nickname, needs to use hostName in both case.
						if(isDHCP && (servicesInfo.isIP(key ) || servicesInfo.isIP( nickname))){
							System.out.println(" [EgDiscoveryManager] vCloudDiscovery isDHCP is true. Type["+vCloucType+"] IP["+key+"] and Nickname["+nickname+"]");
							// This continue moves on to the next director, so a director skipped
							// here also gets no vApp discovery below.
							continue;
						}
						
						// This branch leaves updateSync unchanged, so the director's own entry is
						// saved only when another change in the same run sets it.
						if (!newRef.isCompAlreadyExist(vCloucType,nickname+":NULL",false)) {
							// automanage off: the component is written directly
							if(automanageValue.equalsIgnoreCase("n") || automanageValue.equalsIgnoreCase("no") || automanageValue.equalsIgnoreCase("false"))
							{	
								sync.setValue(vCloucType, tagKey,tagValue);
								delInfo.setDiscoveryTime(vCloucType+":"+nickname+":NULL");
								delInfo.setDiscoveryDetails(vCloucType+":"+nickname+":NULL", "Manager","-",server,"-");
							}else{ 
								// device discovery license pattern: keep as pending component
								if(dlc.isHostMatchesDiscoveryPatten(nickname)){
									ArrayList pendingComponets = (ArrayList) discoveredComponentStack.get(vCloucType);
									if(pendingComponets == null){
										pendingComponets = new ArrayList();
										pendingComponets.add(vCloucType+":"+nickname+":NULL="+tagValue);
									}else{
										pendingComponets.add(vCloucType+":"+nickname+":NULL="+tagValue);
									}
									discoveredComponentStack.put(vCloucType,pendingComponets);
								}else
								{
									sync.setValue(vCloucType, tagKey,tagValue);
									delInfo.setDiscoveryTime(vCloucType+":"+nickname+":NULL");
									delInfo.setDiscoveryDetails(vCloucType+":"+nickname+":NULL", "Manager","-",server,"-");
								}
								
							}//end of else
						} // end of if				
					}
					if(requiredElements.equals("Yes"))
					{
						
						// The result holds two tables. "vCloudvAppDetails" maps vApp name to
						// address, and "vCloudVMDetails" maps vApp address to a table of VM name
						// to address.
						Hashtable vApps = vCloudDiscovery.getvAppVmDetails();
						
						if(vApps != null && vApps.size() > 0 ){
							Hashtable vCloudvAppDetails = null;
							Hashtable vCloudVMDetails = null;
																
							vCloudvAppDetails = (Hashtable)vApps.get("vCloudvAppDetails");
							vCloudVMDetails = (Hashtable)vApps.get("vCloudVMDetails");
							
							if(vCloudvAppDetails != null &&  vCloudvAppDetails.size() > 0  )
							{
								Set<String> set = vCloudvAppDetails.keySet();
											 
								for (Iterator<String> it = set.iterator(); it.hasNext();) {
									String vCloudKey= "vCloudDirectorIP$~$";
									String vappName = (String)it.next();
									Object vappIPobject =  vCloudvAppDetails.get(vappName);
									String vappIP = "";
									
									if(vappIPobject != null)
										vappIP = (String) vappIPobject;
									if((vappName != null && vappName.length() > 0) &&
											(vappIP != null && vappIP.length() > 0)) {
										// vApps go under the section "vCloudDirectorIP$~$" plus
										// the director key. Their VMs go under key + "$~$" + vApp
										// address, so VMs are grouped by vApp address, not by vApp
										// name.
										vCloudVms.setValue(vCloudKey+key, vappName, vappIP);
									}
									// updateSync is set for every listed vApp, even when its name
									// or address is empty and nothing was written.
									updateSync = 1;
									if( vCloudVMDetails != null && vCloudVMDetails.size() > 0 
											&& vCloudVMDetails.containsKey(vappIP)) {
										Hashtable vmSettings  = (Hashtable)vCloudVMDetails.get(vappIP);
									
										if(vmSettings != null && vmSettings.size() > 0)
										{
											Set<String> vmSet = vmSettings.keySet();
											
											for (Iterator<String> it2 = vmSet.iterator(); it2.hasNext();) {
												String vmName = (String)it2.next();
												String vmIPAdd = (String)vmSettings.get(vmName);
												
												//usage of key as vCloud ipaddress.
												String keyVM = key +"$~$"+vappIP	;
												vCloudVms.setValue(keyVM, vmName, vmIPAdd);
												updateSync = 1;
											}
										}
									}
								}
							}
						}
					}
				}
			}
				
			// The four files are saved only when some branch set updateSync during the loop.
			if (updateSync != 0) {
				sync.saveFile();
				vCloudMap.saveFile();
				vCloudVcmapping.saveFile();
				vCloudVms.saveFile();
			}		
			// Instances from EgConfigFilesSync.getInstance are handed back here whether or not
			// anything was saved.
			EgConfigFilesSync.releaseInstance(vCloudMap);
			EgConfigFilesSync.releaseInstance(sync);
			EgConfigFilesSync.releaseInstance(vCloudVcmapping);
			EgConfigFilesSync.releaseInstance(vCloudVms);
			vCloudDiscovery.disconnect();
		} catch (Exception e) {
		
			// Any exception ends discovery for the remaining directors and skips the saves. Errors
			// from disconnect are ignored, including the case where no connection exists yet.
			try {
				vCloudDiscovery.disconnect();
			} catch (Exception e1) {
			}
		}
		
	}

}// end of class
