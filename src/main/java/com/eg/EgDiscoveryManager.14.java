package com.eg;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class EgDiscoveryManager extends Thread {

	private static  boolean autoIpNameCheck = false;
	/**
	 * Maps each component type to a list of "type:nick:port=value" strings waiting for
	 * auto-management. It is static, so the lists build up across calls.
	 */
	public static Hashtable discoveredComponentStack = new Hashtable();
	/**
	 * Holds the discovery time and details for each "type:nick:port" key written below.
	 */
	public static EgAutoDeleteInfo delInfo = new EgAutoDeleteInfo();
	
  // Discovers the nodes of every configured RabbitMQ cluster, skips deleted entries
  // and registers newly found nodes and clusters in eg_discover.ini.
  public void rabbitMQDiscovery() {
  	
		String src = "RabbitMQ_Cluster";
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
		String[] args = ini.getVariables(src);
		String[] altNames = new String[0];
		EgSpecsInfo spec = new EgSpecsInfo("manager");
		ArrayList<String> localIps = new ArrayList<String>();
		localIps.add(spec.getEGServer());
		
		// With no RabbitMQ_Cluster entries there is nothing to discover.
		if(args == null){
				System.out.println("EgDiscoveyManager - RabbitMQ_Node - No IPs configured/found for discovery");
				return;
		}
		
			// vals[i] is the connection string for the cluster key args[i].
			String[] vals = new String[args.length];
			for (int i = 0; i < args.length; i++) {
				vals[i] = ini.getValue(src, args[i]);
			}
			String compName = "RabbitMQ_Node";
			String clusterNames = "RabbitMQ_Cluster";
			EgDiscInfo di = new EgDiscInfo("manager");
			EgServicesInfo si = new EgServicesInfo("manager");
			ArrayList autoManagedIPsList = di.getAllIpsOfType(compName);
			ArrayList tempClusterIPsList = di.getAllIpsOfType(clusterNames);
			Hashtable ipNickNamesTable = di.getIpNickMap();
			Hashtable nickNameIPsTable = di.getAllNicksIpMap();
			String discoveryType = si.getDiscoveryType();
			boolean isDHCP = si.isDHCPEnvironment();
			boolean needFullyQualifiedHostName = si.isNeedFullyQualifiedHostName();
			String autoManage = ini.getValue("MISC_ARGS", "Automanage");
			if(autoManage == null || autoManage.length() == 0){
				autoManage = "no";
			}
			String rediscoverDeletedComp = ini.getValue("MISC_ARGS", "RediscoverDeletedComponents");
			if(rediscoverDeletedComp == null || rediscoverDeletedComp.length() == 0){
				rediscoverDeletedComp = "No";
			}
			DiscoveryLicenseController controller = new DiscoveryLicenseController();
			ArrayList deletedNodeIPs = new ArrayList();
			ArrayList deletedNodeNicks = new ArrayList();
			ArrayList deletedClusterIPs = new ArrayList();
			ArrayList deletedClusterNicks = new ArrayList();
			IniFile egDisabledCompFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini");
			// Each line is split by stringSeperator into ipAddress, compName and nickName.
			String disabledComponents[] = egDisabledCompFile.getLinesUnderSubject("Deleted_Servers");
			String disabledIp = null;
			String disabledCompName = null;
			String disabledNick = null;
			HashMap ip = null;
			if (disabledComponents != null) {
				for (int j = 0; j < disabledComponents.length; j++) {
					ip = stringSeperator(disabledComponents[j]);
					disabledIp = (String) ip.get("ipAddress");
					disabledCompName = (String) ip.get("compName");
					disabledNick = (String) ip.get("nickName");
					// The deleted lists are filled only when RediscoverDeletedComponents is "no"
					// or "false", which is the default. Otherwise they stay empty and deleted
					// nodes and clusters are found again.
					if (rediscoverDeletedComp.equalsIgnoreCase("no") || rediscoverDeletedComp.equalsIgnoreCase("false")) { 
						if (disabledCompName.equals(compName)) { 
							if (!deletedNodeIPs.contains(disabledIp)){									
								deletedNodeIPs.add(disabledIp);
							}
							if (!deletedNodeNicks.contains(disabledNick)){
								deletedNodeNicks.add(disabledNick);
							}
									
						} 
						if (disabledCompName.equals(clusterNames)) { 
							if (!deletedClusterIPs.contains(disabledIp)){									
								deletedClusterIPs.add(disabledIp);
							}
							if (!deletedClusterNicks.contains(disabledNick)){
								deletedClusterNicks.add(disabledNick);
							}
						}
					}
				}
			}
			if (args != null) {
				// positions of the fields in a cluster's connection details
				int iSslpos = 0;
				int iUserpos = 1;
				int iPasspos = 2;
				int iNeedtodiscpos = 3;
				int iDiscport = 4;
				int i = 0;
				// cluster IP and host name, kept across the configured clusters
				String rabbitMQClusterIP = null;
				String tmpRabbitMQClusterHostName = null;

				IniFile iniFile = EgConfigFilesSync.getInstance(EgInstallInfo
						.getInstallDir()
						+ "/manager/config/eg_discover.ini");
				boolean change = false;
				for (i = 0; i < args.length; i++) {
					String temp = args[i];
					String connectionDetails = vals[i];
					// The fields are ssl#username#password#discover#port. Fewer than five fields
					// make the get calls below throw.
					ArrayList conDetails = myTokenizer(connectionDetails, "#");
					String ssl = (String) conDetails.get(iSslpos);
					String username = (String) conDetails.get(iUserpos);
					String encPassword = (String) conDetails.get(iPasspos);
					String discState = (String) conDetails.get(iNeedtodiscpos);
					String port = (String) conDetails.get(iDiscport);
					// Only the exact, case-sensitive value "No" disables discovery for a cluster.
					if (!discState.equals("No")){
					
						String password = EgCrypt.decrypt(encPassword);
						Hashtable discoverdServs = new Hashtable();
						RabbitMQNodeDiscoveryHelper rmdh = new RabbitMQNodeDiscoveryHelper(
								temp, port, username, password, ssl);
						discoverdServs = rmdh.executeAPIRequest();						
						System.out.println("EgDiscMgr RabbitMQ Disc discoverdServs:"+discoverdServs);
						if (discoverdServs != null) {
								if (discoverdServs.size() == 0) {
									System.out.println(" [EgDiscoveryManager] RabbitMQ - No nodes discovered, so continue. Cluster  ="+ temp);
									continue;
								}
			
								// A discovered node whose address equals the configured cluster
								// key also becomes the cluster's IP and host name. It is still
								// processed as an ordinary node below.
								loop1: for (Object key : discoverdServs.keySet()) {
									String dnames = key.toString();
									String dt = dnames;
									String dip = (String) discoverdServs
											.get(dt);

									if (dip.trim().equalsIgnoreCase(temp.trim())) {
										rabbitMQClusterIP = temp.trim();
										tmpRabbitMQClusterHostName = dnames.trim();
										System.out.println(" [EgDiscoveryManager] RabbitMQ - ip  ="
															+ dip
															+ " is assingned to  tmpRabbitMQClusterIP :"
															+ rabbitMQClusterIP);

										System.out.println(" [EgDiscoveryManager] RabbitMQ - nickName  ="
															+ dnames
															+ " is assingned to  tmpRabbitMQClusterHostName :"
															+ tmpRabbitMQClusterHostName);

									}
			
									// entries given with a port are skipped
									if (dip.indexOf(":") > -1) {
										continue loop1;
									}

									// A node is skipped if its IP or host name is already managed
									// as a node, or if its name was deleted.
									if (autoManagedIPsList.contains(dip)
											|| isHostnameExist(autoManagedIPsList,
													dt)
											|| (deletedNodeNicks !=null && deletedNodeNicks.contains(dnames))) {
										System.out.println(" [EgDiscoveryManager] RabbitMQ node "
												+ dip
												+ " is in managed component or "
												+ dt + " is in disabled list ");
										continue loop1;
									}

									// A deleted IP excludes a node only when autoIpNameCheck is
									// set. Otherwise only the managed and nickname checks above
									// apply.
									if (autoIpNameCheck
											&& (deletedNodeIPs !=null && deletedNodeIPs.contains(dip))) {
										System.out.println(" [EgDiscoveryManager] RabbitMQ node  "
												+ dip
												+ "\tis in disabled list ");
										continue loop1;
									}
									// A known IP takes its stored nickname, with any ":port"
									// suffix removed.
									if (ipNickNamesTable.containsKey(dip)) {
										dnames = (String) ipNickNamesTable
												.get(dip);

										if (dnames.length() > 0) {

											if (dnames.indexOf(":") > -1) {
												dnames = dnames
														.substring(0, dnames
																.indexOf(":"));

											}

										}

									}

									// For DNS discovery without fully qualified names,
									// "node1.corp.local" is shortened to "node1". IPs are left
									// whole.
									if (discoveryType
											.equalsIgnoreCase("DNS")
											&& !needFullyQualifiedHostName) {

										if (!si.isIP(dnames)) {

											int index = dnames.indexOf(".");

											if (index > -1) {
												dnames = dnames.substring(0,
														index);

											}

										}

									}

									// Under DHCP the name serves as the address, because the IP
									// may change.
									if (isDHCP) {

										dip = dnames;
									}

									// Names are capped at 32 characters, and a trailing dot left
									// by the cut is dropped.
									if (dnames != null
											&& dnames.length() > 32) {

										dnames = dnames.substring(0, 32);
										if (dnames.endsWith(".")) {

											dnames = dnames.substring(0, dnames
													.lastIndexOf("."));

										}
									}

									dnames = di.getValidNick(dnames);

									// A nickname that is already mapped reuses its recorded IP, so
									// the new entry matches the existing one.
									String _ip = (String) nickNameIPsTable
											.get(dnames);

									if (_ip != null) {

										dip = _ip;
									}

									// Under DHCP an entry is kept only when both the address and
									// the nickname are host names, not IPs.
									if (isDHCP
											&& (si.isIP(dip) || si
													.isIP(dnames))) {

										System.out.println(" [EgDiscoveryManager] rabbitMQDiscovery isDHCP is true. Type["
												+ compName
												+ "] IP["
												+ dip + "] and Nickname["+dnames+"]");
										continue loop1;
									}

									String new_ent_value = compName
											+ "," + dip + ","
											+ dnames + ",15672"+",no";
			
									String new_entry = "#New|" + compName
											+ ":" + dnames + ":15672";
			
									boolean com_not_exists = !di
										.isCompAlreadyExist(
												compName, dnames
														+ ":15672", false);
								
								
									if (com_not_exists) {
										// With auto-manage on, a host matching the discovery
										// pattern is queued in discoveredComponentStack instead of
										// being written to eg_discover.ini. With auto-manage off,
										// the delInfo key ends in "NULL" rather than the port.
										if (!autoManage.equalsIgnoreCase("n") && !autoManage.equalsIgnoreCase("no") && !autoManage.equalsIgnoreCase("false")){
											if (controller.isHostMatchesDiscoveryPatten(dnames)) {
												ArrayList compToBeDiscoveredList = (ArrayList) discoveredComponentStack.get(compName);
												if (compToBeDiscoveredList == null) {
													compToBeDiscoveredList = new ArrayList();
													compToBeDiscoveredList.add(compName + ":" + dnames + ":15672" + "=" + new_ent_value);
												} else {
													compToBeDiscoveredList.add(compName + ":" + dnames + ":15672" + "=" + new_ent_value);
												}
												discoveredComponentStack.put(compName, compToBeDiscoveredList);
											} else {
												iniFile.setValue(compName, new_entry, new_ent_value);
												delInfo.setDiscoveryTime(compName + ":" +
														dnames + ":" + "15672");
												delInfo.setDiscoveryDetails(compName + ":" +
														dnames + ":" + "15672", "Manager", "-", localIps, "-");
												change = true;
											}
			
										} else {
											iniFile.setValue(compName, new_entry, new_ent_value);
											delInfo.setDiscoveryTime(compName + ":" +
													dnames + ":" + "NULL");
											delInfo.setDiscoveryDetails(compName + ":" +
													dnames + ":" + "NULL", "Manager", "-", localIps, "-");
											change =true;
										}

										continue loop1;

									}
								}
			
							}
			
							
							// The cluster is registered only after its nodes, and only when some
							// discovered node matched a cluster key. rabbitMQClusterIP is not
							// cleared between clusters.
							if (rabbitMQClusterIP != null) {
								String ipCamLoginParams = "";
								boolean ipCamOk = false;
								// Parameters are built only when all five values are non-empty.
								// The decrypted password is encrypted again before it is stored.
								if (rabbitMQClusterIP != null && rabbitMQClusterIP.length() > 0
										&& username != null && username.length() > 0 
										&& password != null && password.length() > 0
										&& port != null && port.length() > 0
										&& ssl != null && ssl.length() > 0) {
									ipCamOk = true;
									String encryptedString = EgCrypt.encrypt(password);
									ipCamLoginParams = "-username " + username
											+ " -password " + encryptedString + " -ssl "+ssl;
								}
			
								String disNick = tmpRabbitMQClusterHostName;
			
								// entries given with a port are skipped
								if (rabbitMQClusterIP.indexOf(":") > -1) {
									continue;
								}
			
								// The cluster is skipped if its IP or host name is already managed
								// as a cluster, or if its name was deleted.
								if (tempClusterIPsList.contains(rabbitMQClusterIP)
										|| isHostnameExist(tempClusterIPsList,
												tmpRabbitMQClusterHostName)
										|| (deletedClusterNicks != null && deletedClusterNicks.contains(disNick))) {
										continue;
									}
			
								if (autoIpNameCheck
										&& (deletedClusterIPs !=null && deletedClusterIPs.contains(rabbitMQClusterIP))) {
									continue;
								}
								
								if (ipNickNamesTable.containsKey(rabbitMQClusterIP)) {
											
									disNick = (String) ipNickNamesTable
									.get(rabbitMQClusterIP);
											
									if(disNick.length() > 0){
										if(disNick.indexOf(":") > -1)
											disNick = disNick.substring(0,disNick.indexOf(":"));
									}
											
									}
								if (discoveryType
										.equalsIgnoreCase("DNS")
										&& !needFullyQualifiedHostName) {

									if (!si.isIP(disNick)) {

										int index = disNick.indexOf(".");

										if (index > -1) {
											disNick = disNick.substring(0,
													index);

										}

									}

								}
			
									if (isDHCP) {

										rabbitMQClusterIP = disNick;
									}

									// The "_cluster" suffix is added before the 32-character cap,
									// so a long name can lose part of the suffix; a 30-character
									// name becomes 38 characters and is cut back to 32.
									disNick = disNick+"_cluster";
									
									if (disNick != null
										&& disNick.length() > 32) {

									disNick = disNick.substring(0, 32);
									if (disNick.endsWith(".")) {

										disNick = disNick.substring(0, disNick
												.lastIndexOf("."));

									}
								}

								disNick = di.getValidNick(disNick);

								String _ip = (String) nickNameIPsTable
										.get(disNick);

								if (_ip != null) {

									rabbitMQClusterIP = _ip;
								}

								if (isDHCP
										&& (si.isIP(rabbitMQClusterIP) || si
												.isIP(disNick))) {

									System.out.println(" [EgDiscoveryManager] rabbitMQDiscovery isDHCP is true. Type["
											+ clusterNames
											+ "] IP["
											+ rabbitMQClusterIP + "] and Nickname[" + disNick+"]");
									continue;
								}
								
								String new_ent_value = clusterNames
										+ "," + rabbitMQClusterIP
										+ "," + disNick + ","+15672+",no";
			
								String new_entry = "#New|"
										+ clusterNames + ":" + disNick + ":15672";

								boolean com_not_exists = !di
										.isCompAlreadyExist(
												clusterNames, disNick
														+ ":15672", false);
								 
								if (com_not_exists) {
									if (!autoManage.equalsIgnoreCase("n") && !autoManage.equalsIgnoreCase("no") && !autoManage.equalsIgnoreCase("false")){
										if (controller.isHostMatchesDiscoveryPatten(disNick)) {
											ArrayList compToBeDiscoveredList = (ArrayList) discoveredComponentStack.get(clusterNames);
											if (compToBeDiscoveredList == null) {
												compToBeDiscoveredList = new ArrayList();
												compToBeDiscoveredList.add(clusterNames + ":" + disNick + ":" + "15672" + "=" + new_ent_value);
											} else {
												compToBeDiscoveredList.add(clusterNames + ":" + disNick + ":" + "15672" + "=" + new_ent_value);
											}
											discoveredComponentStack.put(clusterNames, compToBeDiscoveredList);
				
										} else {
											iniFile.setValue(clusterNames, new_entry, new_ent_value);
											delInfo.setDiscoveryTime(clusterNames + ":" +
													disNick + ":" + "15672");
											delInfo.setDiscoveryDetails(clusterNames + ":" +
													disNick + ":" + "15672", "Manager", "-", localIps, "-");
											change =true;
										}

									} else {
										iniFile.setValue(clusterNames, new_entry, new_ent_value);
										delInfo.setDiscoveryTime(clusterNames + ":" +
												disNick + ":" + "NULL");
										delInfo.setDiscoveryDetails(clusterNames + ":" +
												disNick + ":" + "NULL", "Manager", "-", localIps, "-");
										change =true;
									}
			
								}
								// Login parameters are saved even when the cluster entry already
								// exists. Their key drops the "#New|" prefix, for example
								// "RabbitMQ_Cluster:node1_cluster:15672".
								if (ipCamOk && ipCamLoginParams != null && ipCamLoginParams.length() > 0) {

									if (new_entry.startsWith("#New|")
											|| new_entry
													.startsWith("#Unmanage|")) {

										new_entry = new_entry
												.substring(new_entry
														.indexOf("|") + 1);

									}

									IniFile IpCamFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+ "/manager/config/eg_discoveryParams.ini");
									IpCamFile.setValue(clusterNames,
											new_entry, ipCamLoginParams);

									// The params file is saved and released on each write, not
									// batched like eg_discover.ini.
									IpCamFile.saveFile();
									EgConfigFilesSync.releaseInstance(IpCamFile);

								}
							}


					}

				}
				// eg_discover.ini is saved once, and only when an entry was written. The instance
				// is released in every case, pairing with getInstance at the start of the loop.
				if(change)
					iniFile.saveFile();
				EgConfigFilesSync.releaseInstance(iniFile);

			}
	}
  
	}
