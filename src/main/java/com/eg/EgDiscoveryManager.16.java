package com.eg;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgDiscoveryManager extends Thread
{
	private static boolean autoIpNameCheck = false;

	/**
	 * Maps a component type to a list of "Type:nick:NULL=Type,ip,nick,NULL,no" entries that are
	 * held back instead of written, when automanage is on and the nickname matches the discovery
	 * pattern. Entries pile up across calls; nothing here clears them.
	 */
	public static Hashtable discoveredComponentStack = new Hashtable();
	/**
	 * Maps a host type to entries of the form "section|#|Type:nick:NULL=Type,ip,nick,NULL" held
	 * back for the mapping file under the same conditions.
	 */
	public static Hashtable virtualServersMappingStack = new Hashtable();
	
	/**
	 * Stays null in this class, yet appendDiscovery adds to it when an existing discover line
	 * matches. It must therefore be assigned a list before any such call.
	 */
	public static ArrayList vCDependencyList = null;
	
	public  static boolean isAutoDeleteEnabled = false;
	public static boolean isAPICompDeletionEnabled = false;
	
	public static EgAutoDeleteInfo delInfo = new EgAutoDeleteInfo();

	/**
	 * Adds a vCenter (vc/host) and the hypervisor hosts in ht_hypervisor to the discover, vCenter
	 * mapping and discovery-params files. Components that are already known only get their
	 * discovery time refreshed. ht_hypervisor maps a host name to its list of addresses.
	 */
	private static void appendDiscovery(String section, String vc, String host, String hostType,
                                        ArrayList HostList,
                                        ArrayList VClist, Hashtable ht_hypervisor,
                                        Hashtable nickList, ArrayList EsxIncList,
                                        ArrayList EsxExList, Hashtable compStatus,
                                        Hashtable compData)							
	{
		String discoverFileName 		= "eg_discover.ini";
		String discoverfolderPath 		= EgInstallInfo.getInstallDir() + "/manager/config/";
		String vCMappingFileName 		= "eg_vcmapping.ini";
		String vCMappingfolderPath 		= EgInstallInfo.getInstallDir() + "/manager/config/";
		EgServicesInfo servicesInfo 	= new EgServicesInfo("manager");
		EgDiscInfo discInfo 			= new EgDiscInfo("manager");
		// prefix of the discover entries, taken over from the lines already present in the discover file
		String dependencyType = "#New|";
		PortDiscovery portDiscovery = new PortDiscovery();

		boolean changed = false;
		boolean canupdatevc = false;

		String discoveryType = servicesInfo.getDiscoveryType();
		boolean isDiscoveryByDNS;

		if (discoveryType.equalsIgnoreCase("DNS"))
			isDiscoveryByDNS = true;
		else
			isDiscoveryByDNS = false;
		
		String vcenterName = vc;
		String vcenterAlias = host;

		IniFile discoverIniFile = EgConfigFilesSync.getInstance(discoverfolderPath +
				discoverFileName);

		IniFile vmMapIni = EgConfigFilesSync.getInstance(vCMappingfolderPath +
				vCMappingFileName);

		Hashtable allNicksIpMap = discInfo.getAllNicksIpMap();

		EgSpecsInfo servicesInfoSpecs = new EgSpecsInfo("manager");
		ArrayList egNameList = new ArrayList();
		egNameList.add(servicesInfoSpecs.getEGServer());
		
		IniFile servicesIniFile = new IniFile(EgInstallInfo.getInstallDir() +
				"/manager/config/eg_services.ini");
		
		String automanage = servicesIniFile.getValue("MISC_ARGS", "Automanage");
		// A missing Automanage value behaves like "no", so entries are written directly.
		if(automanage == null || automanage.length() == 0)
			automanage = "no";
					
		String discoverBothProp = servicesIniFile.getValue("DISCOVERY_SETTINGS", "DiscoverBothVirtualServersAndVDI");
		boolean discoverBould = false;
		// Accepts "yes" or "true" in any case. Anything else, including absence, turns discovery
		// of both server types off.
		if(discoverBothProp != null && (discoverBothProp.equalsIgnoreCase("yes") || discoverBothProp.equalsIgnoreCase("true"))) 
			discoverBould = true;
				
		DiscoveryLicenseController discLicController = new DiscoveryLicenseController();
		
		//discParamsFile
		IniFile confiIni = null;
		confiIni =	EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_discoveryParams.ini",true);
		
		

		if (vcenterName != null && vcenterName.length() > 0)
		{

			// discovering the vc
			String saveDiscParam = "";

			if (compData != null && compData.size() >0)
			{
				Enumeration enumer = compData.keys();
				while(enumer.hasMoreElements())
				{
					String disVal = (String)enumer.nextElement();
					// The vCenter name itself is not saved as a parameter. The ESX credentials are
					// renamed so that they are stored under the Vc_user/Vc_password names.
					if(disVal != null && disVal.equalsIgnoreCase("virtual_center"))
						continue;
					String val = (String) compData.get(disVal);
					
					if(disVal != null && disVal.equalsIgnoreCase("Esx_user")) disVal = "Vc_user";
					else if(disVal != null && disVal.equalsIgnoreCase("Esx_password")) disVal = "Vc_password";
					
					// For example, {Esx_user=admin, port=443} gives "-Vc_user admin -port 443".
					// The order follows the Hashtable enumeration, not insertion order.
					String temp = "-" + disVal + " " + val;
					if(saveDiscParam != null && saveDiscParam.length() > 0)
					{
						saveDiscParam += " " + temp;
					}
					else
					{
						saveDiscParam = temp;
					}
				}
			}
			
			// A true value means the vCenter was not found in the managed or disabled lists. Both
			// flags must stay true for it to be added.
			boolean isVcExistinMonitored = true;
			boolean isVcExistinExcluded = true;
			
			if(VClist.contains(vc) || VClist.contains(host) || (EsxExList != null && EsxExList.contains(host)))
			{
				System.out.println(" [EgDiscoveryManager] vcenter "+vc+" is in Managed component or "+host+" is in disabled list ");
				isVcExistinMonitored = false;
			}
			
			if(autoIpNameCheck && (EsxIncList != null && EsxIncList.contains(vc)))
			{
				System.out.println(" [EgDiscoveryManager] vcenter "+vc+"	is in disabled list ");
				isVcExistinExcluded = false;
			}

			if(!isVcExistinMonitored)
			{
				// Even for an already managed vCenter, its parameters are recorded, but only if no
				// Virtual_center entry in the params file contains vc or host (case-insensitive
				// substring match).
				Vector listofvc = confiIni.getVariables("Virtual_center", true);
				boolean isVcExistsInParamsFile = false;
				if(listofvc != null && listofvc.size() > 0)
				{
					for(int k=0; k < listofvc.size(); k++)
					{
						String k1 = (String)listofvc.get(k);
						if(k1 != null && ((k1.toLowerCase().indexOf(vc.toLowerCase()) >= 0) || (k1.toLowerCase().indexOf(host.toLowerCase()) >= 0)))
						{
							isVcExistsInParamsFile = true;
						}
					}
				}

				if(!isVcExistsInParamsFile)
				{
					for(int l = 0; l < VClist.size(); l++)
					{
						String existingVc = (String) VClist.get(l);
						String key1 = "Virtual_center"; 
						String val1;
						if(existingVc.equalsIgnoreCase(vc) || existingVc.equalsIgnoreCase(host))
						{
							val1 = "Virtual_center:" + existingVc + ":NULL"; 
							if(saveDiscParam != null && saveDiscParam.length() > 0)
							{
								confiIni.setValue(key1, val1, saveDiscParam);
							}
						}
					}
				}
			}
			
			
			// for Vmware Vc alias name
			String newvcname44 = "";
			// nickList values may carry a ":" suffix, and only the part before the first colon is
			// used. For example, "vc01:NULL" becomes "vc01".
			if (nickList.containsKey(vc))
			{
				newvcname44 = (String) nickList.get(vc);
				if (newvcname44.length() > 0 && newvcname44.indexOf(":") > -1)
					newvcname44 = newvcname44.substring(0, newvcname44.indexOf(":"));
			}
			else
				newvcname44 = vc;
			
			
			if (isDiscoveryByDNS)
			{
				// DNS discovery names the component after the host name, shortened to its first
				// label unless fully qualified names are required or it is an IP. For example,
				// "vc01.corp.local" becomes "vc01".
				newvcname44 = host;
				if (!servicesInfo.isNeedFullyQualifiedHostName() &&	
						!servicesInfo.isIP(newvcname44))
				{
					int dotIndex = newvcname44.indexOf(".");
					if (dotIndex > -1)
						newvcname44 = newvcname44.substring(0, dotIndex);
				}
			}
			
			if(servicesInfo.isDHCPEnvironment()){
				// In DHCP mode the name, not the address, identifies the component.
				vc = newvcname44;
			}
			if(IPV6Helper.validateIPV6(vc)){
				newvcname44 = vcenterAlias;
			}
			// Nicknames are capped at 32 characters. A dot left at the end by the cut is dropped,
			// giving 31 characters.
			if (newvcname44 != null && newvcname44.length() > 32)
			{
				newvcname44 = newvcname44.substring(0, 32);
				if (newvcname44.endsWith("."))
					newvcname44 = newvcname44.substring(0, newvcname44.lastIndexOf("."));
			}
			
			String validnicname = discInfo.getValidNick(newvcname44);
			// If the nickname already maps to an address, that address replaces vc so that lookups
			// and display values agree with the existing entry.
			String vcIp = (String) allNicksIpMap.get(validnicname) ;

			if (vcIp != null) 
				vc = vcIp;

			canupdatevc = discInfo.isCompAlreadyExist("Virtual_center", validnicname + ":NULL", false);
			System.out.println("[EgDiscoveryManager] vc canupdatevc is " + canupdatevc);
			
			if (canupdatevc)
				delInfo.setDiscoveryTime("Virtual_center:"+validnicname + ":NULL");
			
			
			System.out.println("[EgDiscoveryManager] for vc vcNotExist is " + isVcExistinMonitored + " vcNotDeleted is " + isVcExistinExcluded);			
			if(isVcExistinMonitored && isVcExistinExcluded)
			{
				// Existing Virtual_center lines whose value contains ",vc," or ",host," are
				// removed, and their values (the text after "=") are queued in vCDependencyList.
				// The prefix is reset to "#New|" for every line, so after the loop it is
				// "#Unmanage|" only if the last line examined was a matching unmanaged one.
				String existedvcdata[] = discoverIniFile.getLinesUnderSubject("Virtual_center");

				if (existedvcdata != null)
				{
					Vector removeV = new Vector();
					for (int k = 0; k < existedvcdata.length; k++)
					{
						dependencyType = "#New|";
						String modDate = existedvcdata[k];

						if (modDate.startsWith("#New|") && (modDate.indexOf("," + vc + ",") > -1
								|| modDate.indexOf("," + host + ",") > -1))
						{
							String aa = modDate.substring(0, modDate.indexOf("="));
							modDate = modDate.substring(modDate.indexOf("=") + 1);
							vCDependencyList.add(modDate);

							removeV.add(aa);
							dependencyType = "#New|";

						} else if (modDate.startsWith("#Unmanage|") && (modDate.indexOf("," + vc + ",") > -1
								|| modDate.indexOf("," + host + ",") > -1))
						{
							String aa = modDate.substring(0, modDate.indexOf("="));
							modDate = modDate.substring(modDate.indexOf("=") + 1);
							vCDependencyList.add(modDate);

							removeV.add(aa);
							dependencyType = "#Unmanage|";

						}
					}
					discoverIniFile.deleteValues("Virtual_center", removeV);
					discoverIniFile.saveFile();

				}

				String vcName = "";
				
				// The VIRTUAL_CENTER section is looked up by the resolved vc, then the original
				// name, then the alias. vcName stays empty if none is present.
				String vSphereValue = servicesIniFile.getValue("VIRTUAL_CENTER", vc);
				
				if(vSphereValue != null && vSphereValue.length() > 0)
					vcName = vc;
				else
				{
					vSphereValue = servicesIniFile.getValue("VIRTUAL_CENTER", vcenterName);
					if(vSphereValue != null && vSphereValue.length() > 0)
						vcName = vcenterName;
					else
					{
						vSphereValue = servicesIniFile.getValue("VIRTUAL_CENTER", vcenterAlias);
						if(vSphereValue != null && vSphereValue.length() > 0)
							vcName = vcenterAlias;
					}
				}
				
					
				boolean canAdd = true;
				// In DHCP mode, a vCenter identified by an IP address is never added.
				if (servicesInfo.isDHCPEnvironment() && ( servicesInfo.isIP(vcName) || servicesInfo.isIP(validnicname))) {
					System.out.println(" [EgDiscoveryManager] vcDiscovery isDHCP is true. Type[Virtual_center] IP["+vcName+"] and Nickname["+validnicname+"]");
					canAdd = false;
				}
				
				String nickNameIPval = dependencyType + "Virtual_center:" + validnicname + ":NULL";				
				String customerDisplayVal = "Virtual_center," + vcName + "," + validnicname + ",NULL,no";
								
				if (!discInfo.isCompAlreadyExist("Virtual_center", validnicname + ":NULL", false) && canAdd) 
				{
					boolean isMoved = false;
					
					// With automanage off, the entry is written straight away. With it on, a
					// vCenter that had a line before is rewritten directly, one matching the
					// discovery pattern is held in discoveredComponentStack, and any other is
					// written.
					if(automanage.equalsIgnoreCase("n") || automanage.equalsIgnoreCase("no") || automanage.equalsIgnoreCase("false"))
					{
						discoverIniFile.setValue("Virtual_center", nickNameIPval, customerDisplayVal);
						delInfo.setDiscoveryTime("Virtual_center:"+validnicname + ":NULL");
						delInfo.setDiscoveryDetails("Virtual_center:"+validnicname + ":NULL","Manager","-",egNameList,"-");
					}
					else{
						for(int i=0; i < vCDependencyList.size(); i++)
						{
							String dependencyState = (String) vCDependencyList.get(i);
							// Each queued value needs at least two comma-separated fields, type
							// then address. Otherwise nextToken throws.
							StringTokenizer st = new StringTokenizer(dependencyState, ",");
							
							String componentType = st.nextToken();
							String vCenterIp = st.nextToken();
							
							if (componentType.equalsIgnoreCase("Virtual_center") && vCenterIp.equalsIgnoreCase(vcName)) 
							{
								discoverIniFile.setValue("Virtual_center", nickNameIPval, customerDisplayVal);
								delInfo.setDiscoveryTime("Virtual_center:"+validnicname + ":NULL");
								delInfo.setDiscoveryDetails("Virtual_center:"+validnicname + ":NULL","Manager","-",egNameList,"-");
								isMoved = true;
								break;
							}
						}
						
						if(discLicController.isHostMatchesDiscoveryPatten(validnicname) && !isMoved)
						{					
							ArrayList this_display_vector = (ArrayList) discoveredComponentStack.get("Virtual_center");
							
							if (this_display_vector == null) 
							{
								this_display_vector = new ArrayList();
								this_display_vector.add("Virtual_center:" + validnicname + ":NULL" + "=" + customerDisplayVal);
							}
							else
								this_display_vector.add("Virtual_center:" + validnicname + ":NULL" + "=" + customerDisplayVal);
							
							discoveredComponentStack.put("Virtual_center", this_display_vector);	
							
						}
						else
						{
							discoverIniFile.setValue("Virtual_center", nickNameIPval, customerDisplayVal);
							delInfo.setDiscoveryTime("Virtual_center:"+validnicname + ":NULL");
							delInfo.setDiscoveryDetails("Virtual_center:"+validnicname + ":NULL","Manager","-",egNameList,"-");
						}
					}
					
					changed = true;
										
					if(saveDiscParam != null && saveDiscParam.length() > 0)
					{
						// The params file key drops a "#New|" prefix but keeps "#Unmanage|".
						if(nickNameIPval.startsWith("#New|")){
							nickNameIPval = nickNameIPval.substring(nickNameIPval.indexOf("|") + 1);
						}
						confiIni.setValue("Virtual_center", nickNameIPval, saveDiscParam);
					}
			   }
			}
		} // discovering the vc

		if (ht_hypervisor != null && ht_hypervisor.size() >0)
		{
			String saveDiscParam = "";

			if (compData != null && compData.size() >0)
			{
				Enumeration enumer = compData.keys();
				while(enumer.hasMoreElements())
				{
					String disVal = (String)enumer.nextElement();
					// Unlike the vCenter case, every key is kept here and none is renamed.
					String val = (String) compData.get(disVal);					
					String temp = "-" + disVal + " " + val;
										
					if(saveDiscParam != null && saveDiscParam.length() > 0)
					{
						saveDiscParam += " " + temp;
					}
					else
					{
						saveDiscParam = temp;
					}
				}
			}

			Enumeration kh1 = ht_hypervisor.keys();

			Hashtable servernicname = new Hashtable();

			while (kh1.hasMoreElements())
			{
							
				String type = "", val = "";
				String f_host = (String) kh1.nextElement();
				
				// Keys containing ":" are not host names and are skipped.
				if(f_host.indexOf(":") > -1)
					continue;
				
				String f_hostAlias = f_host;

				ArrayList higypertohost = (ArrayList) ht_hypervisor.get(f_host);

				// A managed host whose address is one of this hypervisor's addresses gets a
				// mapping entry under section. In DNS mode the nickname comes from the hypervisor
				// name rather than the listed host.
				if(HostList != null)
				{
					for(int i= 0 ; i < HostList.size();i++)
					{
						String hst =(String) HostList.get(i);
						
						String host1 = hst;
						
						if(discoveryType.equalsIgnoreCase("DNS"))
						{
							host1 = f_hostAlias;
							if (!servicesInfo.isNeedFullyQualifiedHostName() &&						
									!servicesInfo.isIP(host1))
							{
								int dotIndex = host1.indexOf(".");
								if (dotIndex > -1)
									host1 = host1.substring(0, dotIndex);							
							}
						}
						if(servicesInfo.isDHCPEnvironment()){
							hst = host1;
						}						
						
						if (host1 != null && host1.length() > 32)
						{
							host1 = host1.substring(0, 32);
							if (host1.endsWith("."))
								host1 = host1.substring(0, host1.lastIndexOf("."));
						}
						
						String validnicname1 = discInfo.getValidNick(host1);
						String vcIp1 = (String) allNicksIpMap.get(validnicname1) ;
						
						if (vcIp1 != null) 
							hst = vcIp1;
						
						boolean canAdd = true;
						
						if (servicesInfo.isDHCPEnvironment() && ( servicesInfo.isIP(hst) || servicesInfo.isIP(validnicname1))) {
							System.out.println(" [EgDiscoveryManager] vcDiscovery isDHCP is true. Type[Virtual_center] IP["+hst+"] and Nickname["+validnicname1+"]");
							canAdd = false;
						}
						
						if(higypertohost.contains(hst) && canAdd)								
						{
							String key1 = hostType+":"+validnicname1+":NULL";
							
							String hostDisVal = hostType + "," + hst + "," + validnicname1 + "," + "NULL";
														
							if(!automanage.equalsIgnoreCase("n") && !automanage.equalsIgnoreCase("no") && !automanage.equalsIgnoreCase("false"))
							{
								if(discLicController.isHostMatchesDiscoveryPatten(validnicname1))
								{
									ArrayList this_display_vector = (ArrayList) virtualServersMappingStack.get(hostType);
									if (this_display_vector == null) 
									{
										this_display_vector = new ArrayList();
										this_display_vector.add(section+"|#|"+key1 + "=" + hostDisVal);
									}
									else
										this_display_vector.add(section+"|#|"+key1 + "=" + hostDisVal);
									
									virtualServersMappingStack.put(hostType, this_display_vector);
									
								}
								else
								{
									vmMapIni.setValue(section, key1, hostDisVal);									
								}
							}
							else
							{
								vmMapIni.setValue(section, key1, hostDisVal);
							}
										
							changed = true;
							if(saveDiscParam != null && saveDiscParam.length() > 0)
							{
								if(key1.startsWith("#New|")){
									key1 = key1.substring(key1.indexOf("|") + 1);
								}
								confiIni.setValue(hostType, key1, saveDiscParam);
							}
								
						}
					} // for loop
				}
				
				// Each hypervisor gets up to five rounds of probes on port 902, trying its
				// addresses in order, and the first one that accepts a socket is used. If none
				// answers after five rounds, the first address is used anyway, so ipresolable is
				// always true past this point and the address list must not be empty.
				String ip = null;
				boolean ipresolable = false;
				int machine_find_loopCounter = 0;
				while(machine_find_loopCounter < 5){
					for (int l = 0; l < higypertohost.size(); l++)
					{
						ip = (String) higypertohost.get(l);
						int portNo = 902;

						if (portDiscovery.doesSocketExist(ip, portNo))
						{
							System.out.println(" [EgDiscoveryManager] socket exist for "+ip +"	portNo="+portNo);
							ipresolable = true;
							break;
						}
					}
					if (!ipresolable) { 	
						machine_find_loopCounter=machine_find_loopCounter+1;
						continue;
					}
					break;					
			   }
		       if (!ipresolable && machine_find_loopCounter ==5) {
			      System.out.println("Host Name = " + f_host + " not able to connect with following IPS " + higypertohost);	
			      ipresolable = true;
			      ip = (String) higypertohost.get(0); // just put the ip
		       }
			
			    if(ipresolable)					
			   {
		    	  // The check runs only when component status is supplied and both deletion
		    	  // switches are on.
		    	  if (compStatus != null && compStatus.size() >0 && isAutoDeleteEnabled && isAPICompDeletionEnabled)
					{
						checkIsAlreadyExists(hostType,ip,f_host,compStatus);
					}
				   
				   String hostNewName = "";
					if (nickList.containsKey(ip))
					{
						hostNewName = (String) nickList.get(ip);
						if (hostNewName.length() > 0 && hostNewName.indexOf(":") > -1)
							hostNewName = hostNewName.substring(0, hostNewName.indexOf(":"));
					}
					else
						hostNewName = ip;
				
					if (discoveryType.equalsIgnoreCase("DNS"))
					{
						hostNewName = f_host;
						if ( !servicesInfo.isNeedFullyQualifiedHostName() &&
								!servicesInfo.isIP(hostNewName))
						{
							int dotIndex = hostNewName.indexOf(".");
							if (dotIndex > -1)
								hostNewName = hostNewName.substring(0, dotIndex);
							
						}
					}
					if(servicesInfo.isDHCPEnvironment()){
						ip = hostNewName;
					}
					if (hostNewName != null && hostNewName.length() > 32)
					{
						hostNewName = hostNewName.substring(0, 32);
						if (hostNewName.endsWith("."))
							hostNewName = hostNewName.substring(0, hostNewName.lastIndexOf("."));
					}
				
					if(IPV6Helper.validateIPV6(ip)){
						hostNewName = f_host;
					}
					String validnicname = discInfo.getValidNick(hostNewName);
					String hostIp = (String) allNicksIpMap.get(validnicname) ;
					
					if (hostIp != null) 
						ip = hostIp;
					boolean canupdatehost = discInfo.isCompAlreadyExist(hostType, validnicname + ":NULL", false);
							
					if (canupdatehost)
						delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
					
					boolean isExists = false;

					// A host that is already managed or disabled is skipped entirely, including
					// its mapping entry. With DiscoverBothVirtualServersAndVDI it is kept so that
					// its counterpart type can still be added below.
					if (HostList.contains(ip) || isHostnameExist(HostList, f_hostAlias)
							|| (EsxExList != null && EsxExList.contains(f_host)))
					{
						if(!discoverBould)
						{
							System.out.println(" [EgDiscoveryManager] 1 vSphere " + ip + " is in Managed component or " + f_host + " is in disabled list so continue ");
							continue;
						}
						type = hostType;
						val = ip;
					}
					
					if(autoIpNameCheck && (EsxIncList != null && EsxIncList.contains(ip)))
					{
						System.out.println(" [EgDiscoveryManager] 2 vSphere " + ip + "	is in disabled list so continue  ");
						continue;
					}
					
					// For this host address, stale "#New|" lines are deleted and their values
					// queued in vCDependencyList. An "#Unmanage|" line makes the host be skipped,
					// unless both server types are being discovered, in which case only the
					// counterpart type is considered below.
					String existedvmesxdata[] = discoverIniFile.getLinesUnderSubject(hostType);
	
					if (existedvmesxdata != null)
					{
						for (int k = 0; k < existedvmesxdata.length; k++)
						{
							// Nothing in this loop sets "#Unmanage|", so a line is only ever
							// re-added here with the prefix it had when the loop started, "#New|"
							// once any line has been examined.
							dependencyType = "#New|";
							String modDate = existedvmesxdata[k];
	
							if (modDate.startsWith("#New|") && modDate.indexOf("," + ip + ",") > -1)
							{
								discoverIniFile.deleteValue(hostType, modDate.substring(0, modDate.indexOf("=")));
								dependencyType = "#New|";
								modDate = modDate.substring(modDate.indexOf("=") + 1);
								vCDependencyList.add(modDate);
							} else if ( modDate.startsWith("#Unmanage|") && modDate.indexOf("," + ip + ",") > -1)
							{
								type = hostType;
								val = ip;
								if(!discoverBould)
								{
									isExists = true;
								}
	
							}
						}
						discoverIniFile.saveFile();
					}
					if (isExists)
					{
						System.out.println(" [EgDiscoveryManager] vSphere " + ip + "	is in Unmanage list, So continue");
						continue;
					}
	
					if (servicesInfo.isDHCPEnvironment() && ( servicesInfo.isIP(ip) || servicesInfo.isIP(validnicname))) {
						System.out.println(" [EgDiscoveryManager] vcDiscovery isDHCP is true. Type["+hostType+"] IP["+ip+"] and Nickname["+validnicname+"]");
						continue;
					}
					
					String nickNameIPval = dependencyType + hostType + ":" + validnicname + ":NULL";
								
					String customerDisplayNick = hostType + "," + ip + "," + validnicname + "," + "NULL" + ",no";
														
					if (!discInfo.isCompAlreadyExist(hostType, validnicname + ":NULL", false)) 
					{
						boolean isMoved = false;
						
						if(automanage.equalsIgnoreCase("n") || automanage.equalsIgnoreCase("no") || automanage.equalsIgnoreCase("false"))
						{
							discoverIniFile.setValue(hostType, nickNameIPval, customerDisplayNick);
							delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
							delInfo.setDiscoveryDetails(hostType+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
							
							// The counterpart type is VmVdi_i_server for VmEsx_i_server, and
							// VmEsx_i_server for every other host type.
							if (discoverBould){
								String type1 = "VmEsx_i_server";
								if(hostType.equalsIgnoreCase("VmEsx_i_server"))
									type1 = "VmVdi_i_server";
																					
								if (!compExistForDiscoverBoth(type1, ip)) 
								{
									nickNameIPval = dependencyType + type1 + ":" + validnicname + ":NULL";									
									customerDisplayNick = type1 + "," + ip + "," + validnicname + "," + "NULL" + ",no";
									discoverIniFile.setValue(type1, nickNameIPval, customerDisplayNick);
									delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
									delInfo.setDiscoveryDetails(hostType+":"+validnicname + ":NULL","Manager","-",egNameList,"-");									
								}
							}
						}
						else{

							for(int i=0; i < vCDependencyList.size(); i++)
							{
								String dependencyState = (String) vCDependencyList.get(i);
								StringTokenizer st = new StringTokenizer(dependencyState, ",");
								
								String componentType = st.nextToken();
								String vCenterIp = st.nextToken();
								
								if (hostType.equalsIgnoreCase(componentType) && ip.equalsIgnoreCase(vCenterIp)) 
								{
									discoverIniFile.setValue(hostType, nickNameIPval, customerDisplayNick);
									delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
									delInfo.setDiscoveryDetails(hostType+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
									isMoved = true;
									if (discoverBould) {
										String type1 = "VmEsx_i_server";
										if(hostType.equalsIgnoreCase("VmEsx_i_server"))
											type1 = "VmVdi_i_server";
																										
										if (!compExistForDiscoverBoth(type1, ip)) 
										{
											if(discLicController.isHostMatchesDiscoveryPatten(validnicname))
											{
												ArrayList this_display_vector = (ArrayList) discoveredComponentStack.get(type1);
												nickNameIPval = dependencyType + type1 + ":" + validnicname + ":NULL";									
												customerDisplayNick = type1 + "," + ip + "," + validnicname + "," + "NULL" + ",no";
												if (this_display_vector == null) 
												{
													this_display_vector = new ArrayList();
													this_display_vector.add(type1+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
												}
												else
													this_display_vector.add(type1+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
												
												discoveredComponentStack.put(type1, this_display_vector);
											}
											else
											{
												discoverIniFile.setValue(hostType, nickNameIPval, customerDisplayNick);
												delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
												delInfo.setDiscoveryDetails(hostType+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
												if (discoverBould && !compExistForDiscoverBoth(type1, ip))
												{
													nickNameIPval = dependencyType + type1 + ":" + validnicname + ":NULL";
													customerDisplayNick = type1 + "," + ip + "," + validnicname + "," + "NULL" + ",no";
													discoverIniFile.setValue(type1, nickNameIPval, customerDisplayNick);
													delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
													delInfo.setDiscoveryDetails(hostType+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
												}
											}
										}
									}
									
									break;
								}
							}
							
							if(discLicController.isHostMatchesDiscoveryPatten(validnicname) && !isMoved)
							{
																									
								ArrayList this_display_vector = (ArrayList) discoveredComponentStack.get(hostType);
								
								if (this_display_vector == null) 
								{
									this_display_vector = new ArrayList();
									this_display_vector.add(hostType+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
								}
								else
									this_display_vector.add(hostType+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
								
								discoveredComponentStack.put(hostType, this_display_vector);
								
								if (discoverBould) {
									String type1 = "VmEsx_i_server";  
									
									if(hostType.equalsIgnoreCase("VmEsx_i_server"))
										type1 = "VmVdi_i_server";														
									
																														
									if (!compExistForDiscoverBoth(type1, ip)) 
									{
										this_display_vector = (ArrayList) discoveredComponentStack.get(type1);																				
										customerDisplayNick = type1 + "," + ip + "," + validnicname + "," + "NULL" + ",no";
										nickNameIPval = dependencyType + type1 + ":" + validnicname + ":NULL";														
										if (this_display_vector == null) 
										{
											this_display_vector = new ArrayList();
											this_display_vector.add(type1+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
										}
										else
											this_display_vector.add(type1+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
										
										discoveredComponentStack.put(type1, this_display_vector);										
									}
								}
							}
							else if (!isMoved)
							{
								discoverIniFile.setValue(hostType, nickNameIPval, customerDisplayNick);
								delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
								delInfo.setDiscoveryDetails(hostType+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
					
								if (discoverBould){
	
									String type1 = "VmEsx_i_server";
									if(hostType.equalsIgnoreCase("VmEsx_i_server"))
										type1 = "VmVdi_i_server";
																		
									if (!compExistForDiscoverBoth(type1, ip)) 
									{
										nickNameIPval = dependencyType + type1 + ":" + validnicname + ":NULL";									
										customerDisplayNick = type1 + "," + ip + "," + validnicname + "," + "NULL" + ",no";
										discoverIniFile.setValue(type1, nickNameIPval, customerDisplayNick);
										delInfo.setDiscoveryTime(type1+":"+validnicname + ":NULL");
										delInfo.setDiscoveryDetails(type1+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
									}
								}														
							}
						}
					}
					
					// type/val are set only for managed or unmanaged hosts. The type is flipped to
					// its counterpart, so an already present VmEsx_i_server yields a
					// VmVdi_i_server entry and vice versa. Any other type is left unchanged.
					if (discoverBould && (type != null && type.length() > 0 && val != null && val.length() > 0)){
						
						if(type.equalsIgnoreCase("VmEsx_i_server"))
							type = "VmVdi_i_server";
						else if(type.equalsIgnoreCase("VmVdi_i_server"))
							type = "VmEsx_i_server";										
																
						if(!compExistForDiscoverBoth(type, ip))
						{						
							if(!automanage.equalsIgnoreCase("n") && !automanage.equalsIgnoreCase("no") && !automanage.equalsIgnoreCase("false"))
							{
								if (!compExistForDiscoverBoth(type, ip)) 
								{
									ArrayList this_display_vector = (ArrayList) discoveredComponentStack.get(type);																				
									nickNameIPval = dependencyType + type + ":" + validnicname + ":NULL";														
									customerDisplayNick = type + "," + ip + "," + validnicname + "," + "NULL" + ",no";
									if (this_display_vector == null) 
									{
										this_display_vector = new ArrayList();
										this_display_vector.add(type+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
									}
									else
										this_display_vector.add(type+":" + validnicname + ":NULL" + "=" + customerDisplayNick);								
									discoveredComponentStack.put(type, this_display_vector);
								}
							}
							else
							{
								discoverIniFile.setValue(type, dependencyType + type + ":" + validnicname + ":NULL",
																			type + "," + ip + "," + validnicname + "," + "NULL" + ",no");
								delInfo.setDiscoveryTime(type+":"+validnicname + ":NULL");
								delInfo.setDiscoveryDetails(type+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
							}
						}
					}
				
					// The mapping entry has no trailing ",no", unlike discover file values. It is
					// written for every host that was not skipped above.
					String key2 = hostType + ":" + validnicname + ":NULL";
					String hostDisplayNick2 = hostType + "," + ip + "," + validnicname + "," + "NULL";
					String type2 = "";
					if (discoverBould)
					{
						type2 = "VmEsx_i_server";
						if(hostType.equalsIgnoreCase("VmEsx_i_server"))
							type2 = "VmVdi_i_server";
					}
					
					if(!automanage.equalsIgnoreCase("n") && !automanage.equalsIgnoreCase("no") && !automanage.equalsIgnoreCase("false"))
					{
						if(discLicController.isHostMatchesDiscoveryPatten(validnicname))
						{
							// Under automanage, entries whose nickname matches the pattern are
							// held as "section|#|key=value" instead of written to the mapping
							// file.
							ArrayList this_display_vector2 = (ArrayList) virtualServersMappingStack.get(hostType);
							if (this_display_vector2 == null) 
							{
								this_display_vector2 = new ArrayList();
								this_display_vector2.add(section+"|#|"+key2 + "=" + hostDisplayNick2);
							}
							else
								this_display_vector2.add(section+"|#|"+key2 + "=" + hostDisplayNick2);
							
							virtualServersMappingStack.put(hostType, this_display_vector2);
							if(discoverBould)
							{
								key2 = type2 + ":" + validnicname + ":NULL";
								String disVal2 = type2 + "," + ip + "," + validnicname + "," + "NULL";
								 this_display_vector2 = (ArrayList) virtualServersMappingStack.get(type2);
								if (this_display_vector2 == null) 
								{
									this_display_vector2 = new ArrayList();
									this_display_vector2.add(section+"|#|"+key2 + "=" + disVal2);
								}
								else
									this_display_vector2.add(section+"|#|"+key2 + "=" + disVal2);
								
								virtualServersMappingStack.put(type2, this_display_vector2);								
							}
						}
						else
						{
							vmMapIni.setValue(section, key2, hostDisplayNick2);
							if(discoverBould)
							{
								key2 = type2 + ":" + validnicname + ":NULL";
								vmMapIni.setValue(section, key2, type2 + "," + ip + "," + validnicname + "," + "NULL");
							}
						}
					}
					else
					{
						vmMapIni.setValue(section, key2, hostDisplayNick2);
						if(discoverBould)
						{
							key2 = type2 + ":" + validnicname + ":NULL";
							vmMapIni.setValue(section, key2, type2 + "," + ip + "," + validnicname + "," + "NULL");
						}
					}
					
					if(saveDiscParam != null && saveDiscParam.length() > 0)
					{
						if(key2.startsWith("#New|")){
							key2 = key2.substring(key2.indexOf("|") + 1);
						}
						confiIni.setValue(hostType, key2, saveDiscParam);
					}										
					
					changed = true;
			   } 
			} // while loop of f_host for each hypervisor
		}
		else
		{
			System.out.println( " [EgDiscoveryManager] appendDiscovery ht_hypervisor is null so continue for "+section+" "+vc+" "+host);
		}

		// The discover and mapping files are saved here only if something was added. The discover
		// file may already have been saved after stale lines were removed.
		if (changed)
		{
			discoverIniFile.saveFile();
			vmMapIni.saveFile();
			
		}
		
		// The params file is always saved, and all three shared instances taken from
		// EgConfigFilesSync are released on the normal exit path.
		confiIni.saveFile();
		EgConfigFilesSync.releaseInstance(confiIni);
		EgConfigFilesSync.releaseInstance(discoverIniFile);
		EgConfigFilesSync.releaseInstance(vmMapIni);
	}

}
