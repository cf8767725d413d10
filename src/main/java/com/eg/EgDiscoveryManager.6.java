package com.eg;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Discovery results shared across calls live in these static tables: the two stacks map a
 * component type to a list of "type:nick:port=value" strings.
 */
public class EgDiscoveryManager extends Thread
{

	private static boolean autoIpNameCheck=false;
	public static Hashtable discoveredComponentStack=new Hashtable();
	public static Hashtable virtualServersMappingStack=new Hashtable();
	public static boolean isAutoDeleteEnabled=false;
	public static boolean isAPICompDeletionEnabled=false;
	public static EgAutoDeleteInfo delInfo=new EgAutoDeleteInfo();

	/**
	 * Reads the HMC entries from eg_services.ini. Each enabled HMC is queried for its pSeries
	 * servers, and the servers and the HMC itself are recorded as components. Entries go into
	 * eg_discover.ini, eg_hmcmapping.ini and eg_discoveryParams.ini, or into the static stacks
	 * when automanage is on and the name matches the discovery pattern.
	 */
	public static void getpSeriesDiscovery()
	{
		EgDiscoveryManager discovery=new EgDiscoveryManager();
		String compName="HMC";
		String discCompName="pSeries_server";
		String hmcDiscCompName="hmc_server";

		IniFile conIni=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
		String[] key=conIni.getVariables(compName);
		EgSpecsInfo egSpecs = new EgSpecsInfo("manager");
		ArrayList<String> egServer = new ArrayList<String>();
		egServer.add(egSpecs.getEGServer());
		if(key==null || key.length==0)
			return;

		ArrayList hmcAllIps=new ArrayList();
		ArrayList hmcAllNicks=new ArrayList();
		ArrayList hmcAllUsers=new ArrayList();
		ArrayList hmcAllPass=new ArrayList();
		ArrayList hmcSSLFlags=new ArrayList();
		ArrayList hmcMangedMethod=new ArrayList();
		String hmcSSL="";
		String hmcUser="";
		String hmcDecPass="";
		String hmcManagedMeth="";
		String hmcNick="";
		Vector hmc = conIni.getAllValues(compName);
		boolean isDHCP=false;
		// Keys and values of the HMC section are paired by index. Each value is read by position
		// as five '#'-separated fields.
		for(int i=0; i<key.length;i++)
		{
			// value format: ssl#user#encryptedPassword#discoveryFlag#nick
			ArrayList list=myTokenizer((String)hmc.get(i),"#");

			hmcSSL=(String)list.get(0);
			hmcUser=(String)list.get(1);
			String hmcEncPass=(String)list.get(2);
			hmcManagedMeth=(String)list.get(3);
			hmcNick=(String)list.get(4);
			// Passwords are kept decrypted only for the SSH query; the params command re-encrypts
			// them.
			hmcDecPass=EgCrypt.decrypt(hmcEncPass);
			hmcAllIps.add(key[i]);
			hmcAllUsers.add(hmcUser);
			hmcAllPass.add(hmcDecPass);
			hmcSSLFlags.add(hmcSSL);
			hmcMangedMethod.add(hmcManagedMeth);
			hmcAllNicks.add(hmcNick);
		}
		EgDiscInfo AllDiscInfoObj=new EgDiscInfo("manager");
		ArrayList compAlreadyExits=AllDiscInfoObj.getAllIpsOfType(discCompName);
		AllDiscInfoObj.getAllIpsOfType(hmcDiscCompName);
		Hashtable ipnickMap = AllDiscInfoObj.getIpNickMap();
		ArrayList disabledList=new ArrayList();
		ArrayList disabledNic=new ArrayList();
		
		String compInfo = "#New|";
		boolean isNewComponents = false;
		
		EgServicesInfo servInfo=new EgServicesInfo("manager");
		isDHCP=servInfo.isDHCPEnvironment();
		Hashtable AllnickIpMap=AllDiscInfoObj.getAllNicksIpMap();
		boolean isFullquailifiedHost=servInfo.isNeedFullyQualifiedHostName();
		int hostNickMax=32;
		String discType=servInfo.getDiscoveryType();

		String automanage = conIni.getValue("MISC_ARGS","Automanage");
		if(automanage == null || automanage.length() == 0)
			automanage = "no";

		String rediscDiscComp = conIni.getValue("MISC_ARGS","RediscoverDeletedComponents");
		if(rediscDiscComp == null || rediscDiscComp.length() == 0)
			rediscDiscComp = "No";

		DiscoveryLicenseController ctrl = new DiscoveryLicenseController();

		//Read the eg_disable.ini file for already disabled file
		IniFile disableCompIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini");
		String[] keys = disableCompIni.getVariables("Deleted_Servers");
		Vector allDisabledList = disableCompIni.getAllValues("Deleted_Servers");

		boolean doNotCheckDiscoveredComp = false;
		// Deleted entries are collected only when RediscoverDeletedComponents is "no" or "false",
		// which is the default when the setting is empty.
		if((rediscDiscComp.equalsIgnoreCase("no")) || (rediscDiscComp.equalsIgnoreCase("false")) )
			doNotCheckDiscoveredComp = true;

		// Keys and values are paired by index, so the whole disabled list is ignored if their
		// counts differ.
		if((keys != null) && (allDisabledList != null) && (keys.length == allDisabledList.size()))
		{
			int size = keys.length;
			for (int x = 0; x < size; x++)
			{
				String compName1 = keys[x];
				String details = (String) allDisabledList.get(x);
				if((details == null) || (details.trim().equals("")))
					continue;

				StringTokenizer str = new StringTokenizer(details,",");
				// Needs at least five comma-separated fields; only the first three (type, ip,
				// nick) are used.
				if(str.countTokens() > 4)
				{
					String type = str.nextToken();
					String ip = str.nextToken();
					String nick = str.nextToken();

					if ( ((type.equals(discCompName)) || (type.equals(hmcDiscCompName)))  && doNotCheckDiscoveredComp)
					{
						disabledList.add(ip);
						disabledNic.add(nick);
					}
				}
			}
		}

		disabledList = removeDuplicates(disabledList);
		disabledNic = removeDuplicates(disabledNic);

		// Every instance taken here is released at the end of the method. The loops below only use
		// continue, never return, so the release is always reached.
		IniFile discIni=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini");
		IniFile hmcMappingIni=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_hmcmapping.ini");
		String discoverParamsFileName = "eg_discoveryParams.ini";
		IniFile paramsIni=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/" + discoverParamsFileName + "", true);

		for(int i=0; i<hmcAllIps.size(); i++)
		{
			String status = (String) hmcMangedMethod.get(i);
			String nickName=(String)hmcAllNicks.get(i);
			if(status.equals("No"))
				continue;//Which means discovery flag is disabled. So do not discover
			String HMCIpAddress=(String)hmcAllIps.get(i);
			String userName=(String)hmcAllUsers.get(i);//For POWER
			String HmcPass=(String)hmcAllPass.get(i);//For POWER
			String sslValue=(String)hmcSSLFlags.get(i);//For POWER
			pSeriesDiscovery psdiscov=new pSeriesDiscovery();
			// A null result skips this HMC entirely, including registering the HMC itself and
			// pruning deleted virtual servers.
			ArrayList list2=psdiscov.getpSeriesServers(HMCIpAddress, 22,userName,HmcPass);
			if(list2==null)
				continue;

			boolean addCommand=false;
			String paramsCmd="";
			// The params command is built only when address, user, password and SSL flag are all
			// non-empty.
			if(HMCIpAddress != null && HMCIpAddress.length() > 0 && userName != null && userName.length() > 0 && HmcPass != null && HmcPass.length() > 0 && sslValue != null && sslValue.length() > 0)
			{
				addCommand=true;
				HmcPass=EgCrypt.encrypt(HmcPass);
				paramsCmd="-management_server "+HMCIpAddress+" -management_user "+userName+" -management_password "+HmcPass+" -ssl "+sslValue;
			}

			String eg_hmc_map_ini_file = "eg_hmcmapping.ini";

			Hashtable virtuaMap = getPreviousVirtulaServers(eg_hmc_map_ini_file,HMCIpAddress);

			for(int n=0; n<list2.size(); n++)
			{
				String strLine=(String)list2.get(n);
				// Each server line is "ip:nick"; any other token count is skipped.
				StringTokenizer str=new StringTokenizer(strLine,":");
				if(str==null || str.countTokens()!=2)
					continue;

				String ipAddress=(String)str.nextToken();
				String nic=(String)str.nextToken();
				if(nic.indexOf(":")> -1){
					continue;
				}
				String saveNic=nic;

				if(virtuaMap!=null && virtuaMap.size()>0 && isAutoDeleteEnabled && isAPICompDeletionEnabled)
				{
					checkIsAlreadyExists(discCompName,ipAddress,nic,virtuaMap);
				}
				String nickNam=nic;
				// Falls back to the nick already known for this IP and drops its ":port" suffix,
				// e.g. "lpar1:443" becomes "lpar1".
				if((nickNam==null || nickNam.length()==0) && ipnickMap.containsKey(ipAddress))
				{
					nickNam=(String)ipnickMap.get(ipAddress);
					if(nickNam.length()>0)
					{
						if(nickNam.indexOf(":")>-1){
							nickNam=nickNam.substring(0,nickNam.indexOf(":"));
						}
					}
				}
				// Short names for DNS discovery: "lpar1.corp.local" becomes "lpar1"; IP addresses
				// are left whole.
				if(discType.equalsIgnoreCase("DNS") && !isFullquailifiedHost)
				{
					if(!servInfo.isIP(nickNam)){
						int index=nickNam.indexOf(".");
						if(index>-1){
							nickNam=nickNam.substring(0,index);
						}
					}
				}
				// In DHCP environments the name, not the IP, identifies the host.
				if(isDHCP)
					ipAddress=nickNam;
				// Caps names at 32 characters. If the cut ends on '.', that dot is removed too, so
				// the result can be 31 characters.
				if(nickNam != null && nickNam.length() > hostNickMax)
				{
					nickNam=nickNam.substring(0,hostNickMax);
					if(nickNam.endsWith("."))
						nickNam=nickNam.substring(0,nickNam.lastIndexOf("."));
				}
				nickNam=AllDiscInfoObj.getValidNick(nickNam);
				// prefer the IP already known for this nick
				String knownIp = (String)AllnickIpMap.get(nickNam);
				if(knownIp!=null)
					ipAddress=knownIp;
				boolean ismanaged=false;

				String key1=compInfo+discCompName+":"+nickNam+":NULL";
				// An existing component only gets its discovery time refreshed.
				if(AllDiscInfoObj.isCompAlreadyExist(discCompName,nickNam+":NULL",false))
					delInfo.setDiscoveryTime(discCompName+":"+nickNam+":NULL");

				// A server counts as managed if its IP or hostname is already known or its nick is
				// disabled. Managed servers only get their params updated.
				if(compAlreadyExits.contains(ipAddress) || isHostnameExist(compAlreadyExits,saveNic) || (disabledNic != null && disabledNic.contains(nic)))
				{
					ismanaged=true;
System.out.println(" [EgDiscoveryManager] "+discCompName+" " + ipAddress + " is in Managed component or "+nic+" is in disabled list ");
				}
				if(autoIpNameCheck)
				{
					if(disabledList != null && disabledList.contains(ipAddress))
					{
System.out.println(" [EgDiscoveryManager] "+discCompName+" " + ipAddress + "\tis in disabled list ");
						continue;
					}
				}

				if(ismanaged)
				{
					discovery.updateDiscoverParamIni(discCompName,paramsIni,ipAddress,paramsCmd);
					continue;
				}

				String propVal=discCompName+","+ipAddress+","+nickNam+","+"NULL"+","+"no";
				boolean isPresent = !(AllDiscInfoObj.isCompAlreadyExist(discCompName,nickNam+":NULL",false));
				// DHCP discovery cannot use an IP as identity, so such entries are dropped.
				if(isDHCP && (servInfo.isIP(ipAddress)||servInfo.isIP(nickNam)))
				{
					System.out.println(" [EgDiscoveryManager] pSeriesDiscovery isDHCP is true. Type["+discCompName+"] IP["+ipAddress+"] and Nickname["+nickNam +"]");
					continue;
				}

				// isPresent is true when the component is not yet recorded.
				if(isPresent)
				{
					// Automanage is on unless the setting is "n", "no" or "false". Matching names
					// are queued in the static stack instead of being written to the ini file.
					if(!automanage.equalsIgnoreCase("n") && !automanage.equalsIgnoreCase("no") && !automanage.equalsIgnoreCase("false"))
					{
						if(ctrl.isHostMatchesDiscoveryPatten(nickNam))
						{
							ArrayList autoDiscComponent = (ArrayList) discoveredComponentStack.get(discCompName);
							if(autoDiscComponent == null)
							{
								autoDiscComponent = new ArrayList();
								autoDiscComponent.add(discCompName+":"+nickNam+":NULL="+propVal);
							}
							else
							{
								autoDiscComponent.add(discCompName+":"+nickNam+":NULL="+propVal);
							}
							discoveredComponentStack.put(discCompName,autoDiscComponent);
						}
						else
						{
							discIni.setValue(discCompName,key1,propVal);
							delInfo.setDiscoveryTime(discCompName+":"+nickNam+":NULL");
							delInfo.setDiscoveryDetails(discCompName+":"+nickNam+":NULL","Manager","-",egServer,"-");
						}
					}
					else
					{
						discIni.setValue(discCompName,key1,propVal);
						delInfo.setDiscoveryTime(discCompName+":"+nickNam+":NULL");
						delInfo.setDiscoveryDetails(discCompName+":"+nickNam+":NULL","Manager","-",egServer,"-");
					}
				}

				// The mapping key has no "#New|" prefix. The mapping is written for every server
				// that reaches this point, new or not.
				String key2=discCompName+":"+nickNam+":NULL";
				String hmcMappingVal=discCompName+","+ipAddress+","+nickNam+","+"NULL";
				if(!automanage.equalsIgnoreCase("n") && !automanage.equalsIgnoreCase("no") && !automanage.equalsIgnoreCase("false"))
				{
					if(ctrl.isHostMatchesDiscoveryPatten(nickNam))
					{
						ArrayList autoDiscComponent = (ArrayList) virtualServersMappingStack.get(discCompName);
						if(autoDiscComponent == null)
						{
							autoDiscComponent = new ArrayList();
							autoDiscComponent.add(HMCIpAddress+"|#|"+key2+"="+hmcMappingVal);
						}
						else
						{
							autoDiscComponent.add(HMCIpAddress+"|#|"+key2+"="+hmcMappingVal);
						}
						virtualServersMappingStack.put(discCompName,autoDiscComponent);
					}
					else
						hmcMappingIni.setValue(HMCIpAddress,key2,hmcMappingVal);
				}
				else
					hmcMappingIni.setValue(HMCIpAddress,key2,hmcMappingVal);

				// Any server reaching here forces the discover and mapping files to be saved.
				isNewComponents=true;
				if(addCommand && paramsCmd != null && paramsCmd.length() > 0)
				{
					if(key2.startsWith("#New|") || key2.startsWith("#Unmanage|"))
					{
						key2 = key2.substring(key2.indexOf("|")+1);
					}
					paramsIni.setValue(discCompName,key2,paramsCmd);
				}
			}

			// The HMC itself is registered as an hmc_server on port 443. Its name is taken from
			// the configured nick, else from the nick known for its IP.
			String hostNick=nickName;
			if((hostNick == null || hostNick.length() == 0) && ipnickMap.containsKey(HMCIpAddress))
			{
				hostNick = (String) ipnickMap.get(HMCIpAddress);
				if(hostNick.length() > 0)
				{
					if(hostNick.indexOf(":")>-1)
					{
						hostNick = hostNick.substring(0,hostNick.indexOf(":"));
					}
				}
			}
			if(discType.equalsIgnoreCase("DNS") && !isFullquailifiedHost)
			{
				if(!servInfo.isIP(hostNick))
				{
					int index=hostNick.indexOf(".");
					if(index>-1)
						hostNick=hostNick.substring(0,index);
				}
			}
			if(hostNick != null && hostNick.length() > hostNickMax)
			{
				hostNick=hostNick.substring(0,hostNickMax);
				if(hostNick.endsWith("."))
					hostNick=hostNick.substring(0,hostNick.lastIndexOf("."));
			}
			hostNick=AllDiscInfoObj.getValidNick(hostNick);
			// Prefers the IP already known for this nick, then the configured address.
			HMCIpAddress = (String)AllnickIpMap.get(hostNick);
			if(HMCIpAddress==null)
				HMCIpAddress=(String)hmcAllIps.get(i);

			if(AllDiscInfoObj.isCompAlreadyExist(hmcDiscCompName,hostNick+":"+443,false))
				delInfo.setDiscoveryTime(hmcDiscCompName+":"+hostNick+":"+443);
			// Skipping here also skips pruning of deleted virtual servers for this HMC.
			if((compAlreadyExits.contains(HMCIpAddress)) || (disabledNic != null && disabledNic.contains(nickName)))
			{
System.out.println(" [EgDiscoveryManager] "+hmcDiscCompName+" " + HMCIpAddress + " is in Managed component or "+nickName+" is in disabled list ");
				continue;
			}
			if(autoIpNameCheck)
			{
				if(disabledList != null && disabledList.contains(HMCIpAddress))
				{
					System.out.println(" [EgDiscoveryManager] "+hmcDiscCompName+" " + HMCIpAddress + "\tis in disabled list ");
					continue;
				}
			}
			String key3=compInfo+hmcDiscCompName+":"+hostNick+":"+443;
			String param=hmcDiscCompName+","+HMCIpAddress+","+hostNick+","+443+",no";
			boolean isPresent = !AllDiscInfoObj.isCompAlreadyExist(hmcDiscCompName,hostNick+":"+443,false);
			if(isPresent)
			{
				isNewComponents=true;
				if(!automanage.equalsIgnoreCase("n") && !automanage.equalsIgnoreCase("no") && !automanage.equalsIgnoreCase("false"))
				{
					if(ctrl.isHostMatchesDiscoveryPatten(hostNick))
					{
						ArrayList autoDiscComponent = (ArrayList) discoveredComponentStack.get(hmcDiscCompName);
						if(autoDiscComponent == null)
						{
							autoDiscComponent = new ArrayList();
							autoDiscComponent.add(hmcDiscCompName+":"+hostNick+":"+443+"="+param);
						}
						else
						{
							autoDiscComponent.add(hmcDiscCompName+":"+hostNick+":"+443+"="+param);
						}
						discoveredComponentStack.put(hmcDiscCompName,autoDiscComponent);
					}
					else
					{
						discIni.setValue(hmcDiscCompName,key3,param);
						delInfo.setDiscoveryTime(hmcDiscCompName+":"+hostNick+":"+443);
						delInfo.setDiscoveryDetails(hmcDiscCompName+":"+hostNick+":"+443,"Manager","-",egServer,"-");
					}
				}
				else
				{
					discIni.setValue(hmcDiscCompName,key3,param);
					delInfo.setDiscoveryTime(hmcDiscCompName+":"+hostNick+":"+443);
					delInfo.setDiscoveryDetails(hmcDiscCompName+":"+hostNick+":"+443,"Manager","-",egServer,"-");
				}
			}

			if(virtuaMap!=null && virtuaMap.size()>0){
				removeDeletedVirtualServers(virtuaMap,HMCIpAddress,eg_hmc_map_ini_file);
			}
		}

		// The discover and mapping files are saved only when something was recorded; params are
		// always saved.
		if(isNewComponents)
		{
			discIni.saveFile();
			hmcMappingIni.saveFile();
		}

		paramsIni.saveFile();
		EgConfigFilesSync.releaseInstance(paramsIni);
		EgConfigFilesSync.releaseInstance(discIni);
		EgConfigFilesSync.releaseInstance(hmcMappingIni);
	}
}
