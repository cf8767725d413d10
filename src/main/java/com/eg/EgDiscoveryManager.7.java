package com.eg;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgDiscoveryManager extends Thread {

	private static String whoami = "manager";

	private EgDiscovery discovery = null;

	private static boolean autoIpNameCheck = false;

	/**
	 * Static and shared across calls; nothing in this method clears it, so entries build up.
	 */
	public static Hashtable discoveredComponentStack = new Hashtable();

	public static Hashtable virtualServersMappingStack = new Hashtable();

	public static boolean isAutoDeleteEnabled = false;

	public static boolean isAPICompDeletionEnabled = false;

	public static EgAutoDeleteInfo delInfo = new EgAutoDeleteInfo();

	//Discovers the NetScaler servers configured in eg_services.ini and the components found behind them
	public static void getNetScalerDiscovery() {

		String NETSCALER_TYPE = "NETSCALER"; //No I18N
		String NETSCALER_SERVER_TYPE = "Citrix_NetScaler"; //No I18N
		String CITRIX_STOREFRONT_SERVER_TYPE = "Citrix_StoreFront_server"; //No I18N
		String EGMANAGER = "Manager"; //No i18N
		String XENDSKTOPSERVERTYPE = "Citrix_XcXenDesktop_server"; //No I18N

		//Reading the params and values from eg_services.ini
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager" + "/" + "config" + "/"+ "eg_services.ini"); //No I18N

		String[] netscalerNames = iniFile.getVariables(NETSCALER_TYPE);
		// No configured servers means nothing is read or written.
		if (netscalerNames == null || netscalerNames.length == 0)
			return;

		ArrayList ipAddressList = new ArrayList();
		ArrayList nameList = new ArrayList();
		ArrayList passwordList = new ArrayList();
		ArrayList sslList = new ArrayList();
		ArrayList managedList = new ArrayList();

		String hostname = "";
		String port = "";
		String userid = "";
		String password = "";

		EgSpecsInfo specsInfo = new EgSpecsInfo("manager"); //No I18N
		ArrayList egServerList = new ArrayList();
		egServerList.add(specsInfo.getEGServer());

		Vector values = iniFile.getAllValues(NETSCALER_TYPE);
		for (int i = 0; i < netscalerNames.length; i++) {

			// Each value must split on '#' into at least four fields, in the order ssl, userid,
			// encrypted password, managed flag, or get(3) fails. The values are assumed to line up
			// one-to-one, in order, with netscalerNames.
			ArrayList paramList = myTokenizer((String)values.get(i), "#"); //No i18N
			String sslparam = (String) paramList.get(0);
			String useridparam = (String) paramList.get(1);
			String passwordparam = (String) paramList.get(2);
			String managedParam = (String) paramList.get(3);

			hostname = netscalerNames[i];
			String decryptedPassword = EgCrypt.decrypt(passwordparam);

			ipAddressList.add(hostname);
			nameList.add(useridparam);
			passwordList.add(decryptedPassword);
			sslList.add(sslparam);
			managedList.add(managedParam);

		}

		ArrayList netscalerIPs = new ArrayList();
		ArrayList storeFrontIPs = new ArrayList();
		ArrayList xendektopIPs = new ArrayList();

		EgDiscInfo egDiscInfo = new EgDiscInfo("manager"); //No I18N
		netscalerIPs = egDiscInfo
				.getAllIpsOfType(NETSCALER_SERVER_TYPE);
		storeFrontIPs = egDiscInfo
				.getAllIpsOfType(CITRIX_STOREFRONT_SERVER_TYPE);
		xendektopIPs = egDiscInfo
				.getAllIpsOfType(XENDSKTOPSERVERTYPE);

		Hashtable hashtablenickiptable = egDiscInfo.getIpNickMap();

		// Used only to call instance helpers; this instance is never started.
		EgDiscoveryManager manager = new EgDiscoveryManager();

		EgServicesInfo servicesInfo = new EgServicesInfo("manager"); //No I18N
		String discoveryType = servicesInfo.getDiscoveryType();
		boolean isDHCPEnvironment = servicesInfo.isDHCPEnvironment();
		boolean isNeedFullyQualifiedHostName = servicesInfo.isNeedFullyQualifiedHostName();
		Hashtable nicksIpMap = egDiscInfo.getAllNicksIpMap();

		ArrayList nsNickList = new ArrayList();
		ArrayList nsIPList = new ArrayList();
		ArrayList sfNickList = new ArrayList();
		ArrayList sfIPList = new ArrayList();
		ArrayList xdIPList = new ArrayList();
		ArrayList xdNickList = new ArrayList();

		String postFix = "#New|";

		boolean entryAdded = false;
		String tempType = "";

		/*Find whether Is New Component need to be added to existing list*/
		String sAutoManage = iniFile.getValue("MISC_ARGS", "Automanage");        //No I18N
		// An empty or missing setting falls back to not auto-managing.
		if(sAutoManage==null || sAutoManage.length()==0)
		{
			sAutoManage = "no";
		}

		String sRediscover  = iniFile.getValue("MISC_ARGS", "RediscoverDeletedComponents");        //No I18N
		if(sRediscover==null || sRediscover.length()==0)
		{
			sRediscover = "No";
		}

		DiscoveryLicenseController discoveryFilter = new DiscoveryLicenseController();

		IniFile iniDisFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager" + "/" + "config" + "/"+ "eg_disable.ini");        //No I18N
		String delServerParams[] = iniDisFile.getVariables("Deleted_Servers");    //No I18N
		Vector delServerValues = iniDisFile.getAllValues("Deleted_Servers");    //No I18N

		// The deleted list is used only when names and values have the same count, so index
		// parmVar pairs them.
		if(delServerParams!=null && delServerValues!=null && delServerParams.length==delServerValues.size())
		{
			int parmCnt = delServerParams.length;
			for(int parmVar=0;parmVar<parmCnt;parmVar++)
			{
				String delParam = delServerParams[parmVar];
				String delValue = (String) delServerValues.get(parmVar);

				if (delValue == null || delValue.trim().equals(""))    //No I18N
				{
					continue;
				}

				StringTokenizer valueStr = new StringTokenizer(delValue, ",");    //No I18N
				// Only entries with at least five comma fields are used, and only the first three
				// are read: type, host, nick.
				if(valueStr.countTokens() > 4)
				{
					String delType = valueStr.nextToken();   //No I18N
					String delHostname = valueStr.nextToken();    //No I18N
					String delNickName = valueStr.nextToken();    //No I18N

					// The disabled lists are filled only when rediscovery of deleted components is
					// off; otherwise they stay empty and deleted components can come back.
					if(sRediscover.equalsIgnoreCase("no") || sRediscover.equalsIgnoreCase("false"))    //No I18N
					{
						//FILL the Disable list for NS, SF and XD type
						if(delType.equals(NETSCALER_SERVER_TYPE))
						{
							if(!nsIPList.contains(delHostname))        //No I18N
							{
								nsIPList.add(delHostname);
							}
							if(!nsNickList.contains(delNickName))
							{
								nsNickList.add(delNickName);
							}
						}

						if(delType.equals(CITRIX_STOREFRONT_SERVER_TYPE))
						{
							if(!sfIPList.contains(delHostname))
							{
								sfIPList.add(delHostname);
							}
							if(!sfNickList.contains(delHostname))
							{
								sfNickList.add(delNickName);
							}
						}

						if(delType.equals(XENDSKTOPSERVERTYPE))
						{
							if(!xdIPList.contains(delHostname))
							{
								xdIPList.add(delHostname);
							}
							if(!xdNickList.contains(delHostname))
							{
								xdNickList.add(delNickName);
							}
						}
					}
				}
			}
		}


		// Every instance taken here is released at the end of the method; keep the getInstance and
		// releaseInstance calls paired.
		IniFile egDiscoverIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager" + "/" + "config" + "/"+ "eg_discover.ini");
		IniFile egNetscalerMappingIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager" + "/" + "config" + "/"+ "eg_netscalermapping.ini");
		IniFile egDiscoveryParamsIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager" + "/" + "config" + "/"+ "eg_discoveryParams.ini",true);
		EgDiscInfo egDiscInfo1 = new EgDiscInfo("manager"); //No I18N
		for (int i = 0; i < ipAddressList.size(); i++) {
			// Only the exact string "No" skips a server; "no" or "false" still counts as managed.
			if(((String)managedList.get(i)).equals("No"))
				continue;
			hostname = (String) ipAddressList.get(i);
			userid = (String) nameList.get(i);
			password = (String) passwordList.get(i);
			String sslselected = (String) sslList.get(i);
			boolean ssl = false;
			EgDiscInfo discInfo = new EgDiscInfo(whoami);

			// ssl is on for "Yes" or "True" in any case.
			if (sslselected != null && (sslselected.equalsIgnoreCase("Yes")
					|| sslselected.equalsIgnoreCase("True"))) {
				ssl = true;
			}
			boolean isDiscParamsSet = false;
			String discParams = "";
			// Discovery params are built only when userid, password and the ssl flag are all
			// non-empty. The password was decrypted on read and is encrypted again before being
			// stored.
			if (userid != null && userid.length() > 0 && password != null && password.length() > 0 && sslselected != null && sslselected.length() > 0) {
				isDiscParamsSet = true;
				String encryptedPasswd = EgCrypt.encrypt(password);
				discParams = "-NetScaler_username " + userid + " -NetScaler_password " + encryptedPasswd + " -ssl " + sslselected;
			}

			String actualAddress = "";
			String resolvedIp = "";
			String ipaddress;
			String ShortName = "";
			if (manager.isIpAddress(hostname)) {
				ShortName = manager.getHostName(hostname);
				if (manager.isIpAddress(ShortName)) {
					actualAddress = hostname;
				} else {
					if (ShortName != null && ShortName.length() > 0) {
						StringTokenizer stringTokenizer = new StringTokenizer(ShortName, ".");
						String hostNamePart = null;
						if (stringTokenizer != null && stringTokenizer.countTokens() > 0) {
							hostNamePart = stringTokenizer.nextToken();
						}

					}
				}
				ipaddress = hostname;
			} else {
				resolvedIp = getIpAddress(hostname);
				ipaddress = hostname;
			}

			String modifiedHostname = "";

			// modifiedHostname stays empty when the configured host is an IP, so the managed-name
			// check below matches only real names.
			if (!manager.isIpAddress(hostname)) {
				modifiedHostname = hostname;
			}

			NetScalerDiscovery netscalerDiscovery = new NetScalerDiscovery();
			Hashtable discoveredComponentTable = netscalerDiscovery.getNetScalerInfo(hostname, userid, password, ssl);
			if(!netscalerDiscovery.isConnected()){
				System.out.println("[EgDiscoveryManager] Netscaler server "+resolvedIp+" is connection failed. So continue");
				continue;
			}

			if (discoveredComponentTable != null) {

				// Fetch Previous list of Virtual Servers For particular NetScaler
				String NS_MAPPING_CONFIG_FILE = "eg_netscalermapping.ini"; //No I18N
				Hashtable previousVirtualServertable = getPreviousVirtulaServers(NS_MAPPING_CONFIG_FILE, hostname);

				Enumeration enumerationOnKey = discoveredComponentTable.keys();
				while (enumerationOnKey.hasMoreElements()) {
					String componentType = (String) enumerationOnKey
							.nextElement();
					Hashtable componentTable = (Hashtable) discoveredComponentTable
							.get(componentType);
					if (componentTable == null || componentTable.size() == 0) {
						continue;
					}

					Enumeration componentValueEnumarator = (Enumeration) componentTable
							.keys();
					while (componentValueEnumarator.hasMoreElements()) {
						String name = (String) componentValueEnumarator // Hostname
								.nextElement();

						ArrayList componentValues = (ArrayList) componentTable
								.get(name);

						// Entries need at least an address and a port.
						if (componentValues == null || componentValues.size() < 2) {
							continue;
						}

						String ip_address = (String) componentValues.get(0);
						port = (String) componentValues.get(1);

						// tmpName keeps the unshortened name for the isHostnameExist check. name
						// is shortened to its first label unless fully qualified names are
						// required, e.g. "web01.corp.local" becomes "web01".
						String tmpName = name;
						String tempIpAddress = ip_address;

						if((!isNeedFullyQualifiedHostName) &&
								(!servicesInfo.isIP(name)))
						{
							int index  = name.indexOf(".");
							if(index > -1)
							{
								name = name.substring(0,index);
							}
						}

						// skip IPv6 addresses
						if (name.indexOf(":") > -1) {
							continue;
						}

						//Reconcile with the virtual servers recorded for this NetScaler in the previous run.
						//The NetScaler itself is removed from the previous list; other components are checked against it.
						if(previousVirtualServertable != null && previousVirtualServertable.size() > 0 && isAutoDeleteEnabled && isAPICompDeletionEnabled)
						{

							if (componentType.equalsIgnoreCase(NETSCALER_SERVER_TYPE) && (
									ip_address.equalsIgnoreCase(hostname) || name.equalsIgnoreCase(hostname)
									|| ip_address.equalsIgnoreCase(ipaddress) || name.equalsIgnoreCase(ipaddress))) {
								ArrayList al = (ArrayList) previousVirtualServertable.get(NETSCALER_SERVER_TYPE);
								if (al != null) {
									for (Iterator iter = al.iterator(); iter.hasNext(); ) {
										String vip = (String) iter.next();
										if (vip.equalsIgnoreCase(hostname) || vip.equalsIgnoreCase(ipaddress)) {
											iter.remove();
										}
									}
								}
							} else {
								checkIsAlreadyExists(componentType, ip_address, name, previousVirtualServertable);
							}
						}

						boolean skipThisNickName = false;

						if(isDHCPEnvironment)
						{
							// This runs after shortening and before the 32-character cut, so
							// ip_address gets the shortened but uncut name.
							ip_address = name;        // in a DHCP environment only the name is used, not the ip address
						}

						// Nicks are capped at 32 characters, and a trailing dot left by the cut is
						// dropped. For example, a name whose 32nd character is '.' ends up 31
						// long.
						if (name != null && name.length() > 32) {
							name = name.substring(0, 32);
							if (name.endsWith("."))
								name = name.substring(0, name.lastIndexOf("."));
						}

						// Types other than the three handled below keep empty lists, so they never
						// match a managed or disabled entry.
						ArrayList lbManagedIPs = new ArrayList();
						ArrayList lbDisabledNickList = new ArrayList();
						ArrayList lbDisabledIPList = new ArrayList();
						if (componentType.equals(CITRIX_STOREFRONT_SERVER_TYPE)) {
							if (storeFrontIPs != null) {
								lbManagedIPs = new ArrayList(storeFrontIPs);
							}

							if (sfNickList != null) {
								lbDisabledNickList = new ArrayList(sfNickList);
							}

							if (sfIPList != null) {
								lbDisabledIPList = new ArrayList(sfIPList);
							}
						}
						if (componentType.equals(NETSCALER_SERVER_TYPE)) {
							if (netscalerIPs != null) {
								lbManagedIPs = new ArrayList(netscalerIPs);
							}

							if (nsNickList != null) {
								lbDisabledNickList = new ArrayList(nsNickList);
							}

							if (nsIPList != null) {
								lbDisabledIPList = new ArrayList(nsIPList);
							}
						}
						if (componentType.equals(XENDSKTOPSERVERTYPE)) {
							if (xendektopIPs != null) {
								lbManagedIPs = new ArrayList(xendektopIPs);
							}

							if (xdNickList != null) {
								lbDisabledNickList = new ArrayList(xdNickList);
							}

							if (xdIPList != null) {
								lbDisabledIPList = new ArrayList(xdIPList);
							}

						}

						// This lookup uses the raw name, before getValidNick, to refresh the
						// discovery time of a component that already exists.
						if(discInfo.isCompAlreadyExist(componentType,(name + ":" + port),false)){
							delInfo.setDiscoveryTime(componentType+":"+name+":"+port);
						}

						if(componentType.equalsIgnoreCase(XENDSKTOPSERVERTYPE))
						{
							String xdcloudName = name;
							String nickname = "";
							String ipaddr= "";
							String port1="";
							String connectorData = null;
							boolean xdAlreadyExists= false;

							// A match on a connector entry records the component in the mapping
							// file under the connector type with port 443. That component then
							// skips normal handling. Each line's value after '=' is read as nick,
							// ip, port.
							String configPropKeys[] = egDiscInfo1.getLinesUnderSubject("Citrix_XDCloud_connector");
							if (xdcloudName.indexOf(".") > -1) {
								xdcloudName = xdcloudName.substring(0, xdcloudName.indexOf("."));
							}
							for (int index = 0; index < configPropKeys.length; index++) {
								String connectorName = configPropKeys[index];
								if (!connectorName.startsWith("Format:name")) {
									connectorData = connectorName.substring(connectorName.indexOf("=") + 1);
								}

								if (connectorData != null) {
									StringTokenizer stringTokenizer = new StringTokenizer(connectorData, ",");
									nickname = stringTokenizer.nextToken();
									ipaddr = stringTokenizer.nextToken();
									port1 = stringTokenizer.nextToken();
									if (xdcloudName.equals(port1)|| ip_address.equals(ipaddr)) {
										xdAlreadyExists = true;
										break;
									}
								}
							}

							if(xdAlreadyExists)
							{
								tempType = "Citrix_XDCloud_connector"; //No I18N
								port = "443"; //No I18N

								String mappingKey = tempType + ":" + name + ":" + port; //No I18N
								String tempVlaue = tempType + "," + ip_address + "," + name + "," + port;
								egNetscalerMappingIni.setValue(hostname, mappingKey, tempVlaue);
								continue;
							}
						}

						// With autoIpNameCheck off, every case the else-if below can catch is
						// already caught here, so that branch never fires. With it on, an IP match
						// against the managed or disabled list drops the component entirely. A
						// hostname or disabled-nick match only skips the add, and the else at the
						// end still updates the component's discovery params.
						if((!autoIpNameCheck && lbManagedIPs.contains(ip_address)) || (isHostnameExist(lbManagedIPs, tmpName))|| (lbDisabledNickList != null && lbDisabledNickList.contains(name)))
						{
							System.out.println(" [EgDiscoveryManager] "+componentType+" "+hostname+" is in Managed component or "+ ipaddress +" is in disabled list ");
							skipThisNickName = true;
						}
						else if((autoIpNameCheck && (lbDisabledIPList != null && lbDisabledIPList.contains(ip_address))) || (lbManagedIPs.contains(ip_address)) || (isHostnameExist(lbManagedIPs, tmpName)) || (lbDisabledNickList != null && lbDisabledNickList.contains(name)))
						{
							System.out.println(" [EgDiscoveryManager] "+componentType+" "+hostname+" is in disabled list ");
							continue;
						}

						if(!skipThisNickName )
						{

							String nickName = egDiscInfo.getValidNick(name);
							// When the nick is already known, its recorded address replaces the
							// discovered one, so the existing entry's IP is kept.
							String temPndlm = (String)nicksIpMap.get(nickName);
							if(temPndlm != null)
							{
								ip_address = temPndlm;
							}

							// When the component is not auto-managed, its key carries the "#New|"
							// marker, e.g. "#New|<type>:web01:443". The auto-managed path writes
							// the key without the marker. The value format is
							// type,ip,nick,port,no.
							String nicknamewithType = postFix + componentType + ":" + nickName + ":" + port;
							String baseEntry = componentType + "," + ip_address + "," + nickName + "," + port + "," + "no"; //No I18N

							boolean isDiscovered = true;
							// A component that already exists is not written to eg_discover.ini
							// again, but it still gets its mapping entry below.
							if(discInfo.isCompAlreadyExist(componentType,(nickName + ":" + port),false)){
								isDiscovered = false;
							}

							// In a DHCP environment, an entry whose address or nick is an IP is
							// dropped, along with its mapping and params.
							if(isDHCPEnvironment && ( servicesInfo.isIP(ip_address) || servicesInfo.isIP(nickName) ))
							{
								System.out.println(" [EgDiscoveryManager] NetScalerDiscovery isDHCP is true. Type["+componentType+"] IP["+ip_address+"] and Nickname["+nickName+"]");
								//In DHCP Enbvirnment, the discovered entity should not be ip address.
								continue;
							}

							if(isDiscovered)
							{
								// sAutoManage is never null here because of the default above;
								// "n", "no" or "false" in any case means not auto-managed.
								if(sAutoManage==null || sAutoManage.equalsIgnoreCase("n") || sAutoManage.equalsIgnoreCase("no") || sAutoManage.equalsIgnoreCase("false")) //No I18N
								{
									egDiscoverIni.setValue(componentType, nicknamewithType, baseEntry);
									delInfo.setDiscoveryTime(componentType+":"+nickName+":"+port);
									delInfo.setDiscoveryDetails(componentType+":"+nickName+":"+port, EGMANAGER,"-", egServerList, "-");
								}
								else
								{
									// Both branches write the same ini entry; a pattern match also
									// records it in discoveredComponentStack.
									if(discoveryFilter.isHostMatchesDiscoveryPatten(nickName))
									{
										nicknamewithType = componentType + ":" + nickName + ":" + port;
										ArrayList temList = (ArrayList) discoveredComponentStack.get(componentType);
										if(temList == null)
										{
											temList = new ArrayList();
										}
										temList.add(nicknamewithType+"="+baseEntry);
										discoveredComponentStack.put(componentType,temList);
										
										egDiscoverIni.setValue(componentType, nicknamewithType, baseEntry);
										delInfo.setDiscoveryTime(componentType+":"+nickName+":"+port);
										delInfo.setDiscoveryDetails(componentType+":"+nickName+":"+port, EGMANAGER,"-", egServerList, "-");
									}
									else
									{
										egDiscoverIni.setValue(componentType, nicknamewithType, baseEntry);
										delInfo.setDiscoveryTime(componentType+":"+nickName+":"+port);
										delInfo.setDiscoveryDetails(componentType+":"+nickName+":"+port, EGMANAGER,"-", egServerList, "-");
									}
								}
							}

							// The mapping key never carries the "#New|" marker.
							nicknamewithType = componentType + ":" + nickName + ":" + port;
							tempType = componentType + "," + ip_address + "," + nickName + "," + port;
							//hostname instead of ipaddress
							if(sAutoManage==null || sAutoManage.equalsIgnoreCase("n") || sAutoManage.equalsIgnoreCase("no") || sAutoManage.equalsIgnoreCase("false")) //No I18N
							{
								egNetscalerMappingIni.setValue(hostname, nicknamewithType, tempType);
							}
							else
							{
								if(discoveryFilter.isHostMatchesDiscoveryPatten(nickName))
								{
                                    ArrayList temVirList = (ArrayList) virtualServersMappingStack.get(componentType);
									if (temVirList == null) {
										temVirList = new ArrayList();
									}

                                    // Stack entry format:
                                    // hostname|#|type:nick:port=type,ip,nick,port.
                                    String tempVlaue = hostname + "|#|" + nicknamewithType + "=" + tempType;
									temVirList.add(tempVlaue);
                                    virtualServersMappingStack.put(componentType, temVirList);
									egNetscalerMappingIni.setValue(hostname, nicknamewithType, tempType);
								}
								else
								{
									egNetscalerMappingIni.setValue(hostname, nicknamewithType, tempType);
								}
							}

							entryAdded = true;

							if(componentType.equalsIgnoreCase(NETSCALER_SERVER_TYPE))
							{
								if(isDiscParamsSet && discParams != null && discParams.length() > 0)
								{
									//strip a leading "#New|" or "#Unmanage|" marker
									if(nicknamewithType.startsWith("#New|") || nicknamewithType.startsWith("#Unmanage|"))
									{
										nicknamewithType = nicknamewithType.substring(nicknamewithType.indexOf("|")+1);
									}
									//Setting discovery params into eg_discoveryParams.ini
									egDiscoveryParamsIni.setValue(componentType,nicknamewithType,discParams);
								}
							}
						}
						else
						{
							// For skipped components, only the discovery params are refreshed,
							// keyed by address.
							manager.updateDiscoverParamIni(componentType,egDiscoveryParamsIni,ip_address,discParams);
							
						}
					}
				}

				// An address containing ':' skips registering the server itself, and it also skips
				// removeDeletedVirtualServers below.
				if(ipaddress.indexOf(":") > -1)
				{
					continue;
				}
				String nickName = "";

				// The nick comes from the ip-to-nick map with any ":port" suffix removed, e.g.
				// "ns01:NULL" becomes "ns01". Otherwise the configured hostname is used.
				if(nickName == null || nickName.length() == 0)
				{
					if (hashtablenickiptable.containsKey(hostname))
					{
						nickName = (String)hashtablenickiptable.get(hostname);

						if(nickName.length() > 0 && nickName.indexOf(":")>-1)
						{
							nickName = nickName.substring(0,nickName.indexOf(":"));
						}
					}
					else
					{
						nickName = hostname;
					}
				}

				// With DNS discovery, the configured address becomes the nick, shortened like the
				// component names above.
				if(discoveryType.equalsIgnoreCase("DNS"))
				{
					nickName = ipaddress;
					if((!isNeedFullyQualifiedHostName) && (!servicesInfo.isIP(nickName)))
					{
						int index  = nickName.indexOf(".");
						if(index > -1)
						{
							nickName = nickName.substring(0,index);
						}
					}
				}

				if(isDHCPEnvironment)
				{
					// In a DHCP environment, the nick replaces the address used for matching and
					// the stored entry.
					hostname = nickName;        // in a DHCP environment only the name is used, not the ip address
				}

				if (nickName != null && nickName.length() > 32) {
					nickName = nickName.substring(0, 32);
					if (nickName.endsWith("."))
						nickName = nickName.substring(0, nickName.lastIndexOf("."));
				}

				nickName = egDiscInfo.getValidNick(nickName);
				String tempip_address = (String)nicksIpMap.get(nickName);
				if(tempip_address != null)
				{
					hostname = tempip_address;
				}
				boolean isDiscovered = true;
				boolean skipMSNickName = false;

				// The server itself is always keyed with the literal port "NULL".
				if(discInfo.isCompAlreadyExist(NETSCALER_SERVER_TYPE,(nickName + ":NULL"),false)){
					delInfo.setDiscoveryTime(NETSCALER_SERVER_TYPE+":"+nickName+":NULL");
				}

				// The server is skipped when it is already managed by address or name, or when its
				// address is in the disabled nick list. Its params are still updated below.
				if(netscalerIPs.contains(hostname) || isHostnameExist(netscalerIPs, modifiedHostname) ||
						(nsNickList != null && nsNickList.contains(ipaddress)))
				{
					System.out.println(" [EgDiscoveryManager] "+NETSCALER_SERVER_TYPE+" "+hostname+" is in Managed component or "+ipaddress+" is in disabled list ");
					skipMSNickName = true;
				}

				if(autoIpNameCheck && (nsIPList != null && nsIPList.contains(hostname)))
				{
					System.out.println(" [EgDiscoveryManager] "+NETSCALER_SERVER_TYPE+" "+hostname+" is in disabled list ");
					skipMSNickName = true;
				}

				if(!skipMSNickName)
				{
					String nicknamewithType = postFix + NETSCALER_SERVER_TYPE + ":" + nickName + ":NULL";
					String baseentry = NETSCALER_SERVER_TYPE + "," + hostname + ","
							+ nickName + ",NULL,no"; //No I18N
					if(discInfo.isCompAlreadyExist(NETSCALER_SERVER_TYPE,(nickName+":NULL"),false)){
						isDiscovered = false;
					}

					// This continue also skips removeDeletedVirtualServers for this server.
					if(isDHCPEnvironment && ( servicesInfo.isIP(hostname) || servicesInfo.isIP(nickName) ))
					{
						System.out.println(" [EgDiscoveryManager] NetScalerDiscovery isDHCP is true. Type["+NETSCALER_SERVER_TYPE+"] IP["+hostname+"] and Nickname["+nickName+"]");
						//In DHCP Enbvirnment, the discovered entity should not be ip address.
						continue;
					}

					if(isDiscovered)
					{
						if(sAutoManage==null || sAutoManage.equalsIgnoreCase("n") || sAutoManage.equalsIgnoreCase("no") || sAutoManage.equalsIgnoreCase("false")) //No i18N
						{
							egDiscoverIni.setValue(NETSCALER_SERVER_TYPE, nicknamewithType, baseentry);
							delInfo.setDiscoveryTime(NETSCALER_SERVER_TYPE+":"+nickName+":NULL");
							delInfo.setDiscoveryDetails(NETSCALER_SERVER_TYPE+":"+nickName+":NULL", EGMANAGER,"-", egServerList, "-");
						}
						else
						{
							if(discoveryFilter.isHostMatchesDiscoveryPatten(nickName))
							{
								nicknamewithType = NETSCALER_SERVER_TYPE + ":" + nickName + ":NULL";
								ArrayList temList = (ArrayList) discoveredComponentStack.get(NETSCALER_SERVER_TYPE);
								if(temList == null)
								{
									temList = new ArrayList();
								}
								temList.add(nicknamewithType+"="+baseentry);
								discoveredComponentStack.put(NETSCALER_SERVER_TYPE,temList);
								
								egDiscoverIni.setValue(NETSCALER_SERVER_TYPE, nicknamewithType, baseentry);
								delInfo.setDiscoveryTime(NETSCALER_SERVER_TYPE+":"+nickName+":NULL");
								delInfo.setDiscoveryDetails(NETSCALER_SERVER_TYPE+":"+nickName+":NULL", EGMANAGER,"-", egServerList, "-");
							}
							else
							{
								egDiscoverIni.setValue(NETSCALER_SERVER_TYPE, nicknamewithType, baseentry);
								delInfo.setDiscoveryTime(NETSCALER_SERVER_TYPE+":"+nickName+":NULL");
								delInfo.setDiscoveryDetails(NETSCALER_SERVER_TYPE+":"+nickName+":NULL", EGMANAGER,"-", egServerList, "-");
							}
						}
					}
					entryAdded = true;
					if(isDiscParamsSet && discParams != null && discParams.length() > 0)
					{
						if(nicknamewithType.startsWith("#New|") || nicknamewithType.startsWith("#Unmanage|"))
						{
							nicknamewithType = nicknamewithType.substring(nicknamewithType.indexOf("|")+1);
						}
						egDiscoveryParamsIni.setValue(NETSCALER_SERVER_TYPE,nicknamewithType,discParams);
					}
				}
				else  // Update the parameters in eg_discoveryParam.ini if IP is already discovered
				{
					manager.updateDiscoverParamIni(NETSCALER_SERVER_TYPE,egDiscoveryParamsIni,hostname,discParams);
					
				}

				if(previousVirtualServertable != null && previousVirtualServertable.size() > 0)
				{
					removeDeletedVirtualServers(previousVirtualServertable, hostname, NS_MAPPING_CONFIG_FILE);
				}

			}

		}
		// Discovery and mapping files are saved only when something was added. The params file is
		// always saved because the update path may change it.
		if (entryAdded) {
			egDiscoverIni.saveFile();
			egNetscalerMappingIni.saveFile();

		}
		egDiscoveryParamsIni.saveFile();
		EgConfigFilesSync.releaseInstance(egDiscoveryParamsIni);
		EgConfigFilesSync.releaseInstance(egNetscalerMappingIni);
		EgConfigFilesSync.releaseInstance(egDiscoverIni);


	}

}
