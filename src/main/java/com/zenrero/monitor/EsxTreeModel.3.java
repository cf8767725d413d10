package com.zenrero.monitor;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgLastMeasureThread;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.EgUserRole;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds the JSON leaf nodes of a VM tree for the selected zones.
 */
public class EsxTreeModel extends VirtualTree {

/**
 * Loaded on the first call of getOnlyVMsInUIJson and kept for the life of this instance.
 */
IniFile egEx = null;
	IniUI ui = IniUI.getInstance();
	/**
	 * Read once when the instance is created.
	 */
	IniFile vmConfigs = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dashboardConfig.ini");

	  /*
	   * Builds the tree nodes of the virtual machines running on the components of the selected zones.
	   */
	  public JSONArray getOnlyVMsInUIJson(List selectedNode, ArrayList vmServers,
			  List componentList, Hashtable serverMap,Hashtable components,
			  EgGroupInfo egg, VmDashboardHelper helper, boolean isTop, 
			  Hashtable serverStates, List primaryZoneNodes, User userInfo, Vector clusterList) {

		  JSONArray json = new JSONArray();
		  if(egEx == null) {
			  egEx = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_external.ini"); 
		  }
		  String enableHostClusterForNoAcess =  vmConfigs.getValue("VMDashboard_Display", "Hosts&Clusters");    	
		  String enableVmScreenForNoAccess    =  vmConfigs.getValue("VMDashboard_Display", "showVMs");
		  
	  	EgUserRole role = EgUserRole.getRoleObject(userInfo.getLoginType());
	  	
	  	int i=0;
	  	
	  	ArrayList selectedNodes = new ArrayList();
	  	Vector components1 = new Vector();
	  	selectedNodes.addAll(selectedNode);
	  	if(selectedNodes != null && selectedNodes.size() > 0 ){
	  		ArrayList selectedZoneNames = new ArrayList();
            for(int z =0; z < selectedNodes.size(); z++){ 
            	// The caller's vmServers list is emptied on every zone pass and refilled below.
            	// After the call it holds each host of all selected zones once, in first-seen
            	// order.
            	vmServers.clear();
            	String selectedNod = (String)selectedNodes.get(z);
            	// Each selected node must contain '#'. The zone is the text before the first one,
            	// so "Default#1" gives "Default", and a node without '#' makes substring throw.
            	String sZonName = selectedNod.substring(0,selectedNod.indexOf("#"));
			 	
            	selectedZoneNames.add(sZonName);
			 	
            	if(sZonName != null && sZonName.equals("Default")){
            		for(int a =0; a < componentList.size(); a++){
            			String  componentName =  (String)componentList.get(a);
            			String serverName = null;
            			// Component names are host:rest. The host is the text before the first
            			// colon, and a name without a colon makes substring throw.
            			serverName = componentName.substring(0,componentName.indexOf(":"));	
            			if((serverName != null && serverMap.get(serverName) != null)){
            				// In the Default zone a component is taken only when its host is in
            				// serverMap and the name is not a key of components.
            				if(components != null && components.get(componentName) == null ){
            					components1.add(componentName);
            				} else if(selectedZoneNames != null && selectedZoneNames.size() == 1  && components.size() ==0 && selectedZoneNames.contains("Default")){
            					components1.add(componentName);
            				}
            			}
            		}

            	} else {
            		Vector tempZonComponents = new Vector();
            		tempZonComponents.addAll(egg.getAllComponentsUnderZone(sZonName));
            		for(int b=0; b < tempZonComponents.size(); b++){
            			String compN = (String)tempZonComponents.get(b);
        				String serName = null;
                        serName = compN.substring(0,compN.indexOf(":"));	                      
                        if((serName != null && serverMap.get(serName) != null)){
                        	components1.add(compN);
                        }
            		}
            	}
            }
	  	}
	  	    // Groups the collected components by host: "esx1:vmA" and "esx1:vmB:NULL" give esx1 ->
	  	    // [vmA, vmB:NULL]. Repeats from several zones stay in the list and are merged only in
	  	    // ht.
	  	    Hashtable componenentVm = new Hashtable();
	  	    if(components1 != null && components1.size() > 0){
		  		for(int j = 0; j < components1.size(); j++){
		  			String componentName = (String)components1.get(j);
		  			String temp = componentName.substring(0,componentName.indexOf(":"));
		  			String temp2 = componentName.substring(componentName.indexOf(":") +1);
		  		
		  			if(componenentVm.size() ==0){
		  				ArrayList temp3 = new ArrayList();
		  				temp3.add(temp2);
		  				componenentVm.put(temp, temp3);
		  			} else if(componenentVm.size() > 0){
		  				if(componenentVm.containsKey(temp)){
		  					((ArrayList)componenentVm.get(new String(temp))).add(temp2);
		  				} else {
		  					ArrayList td = new ArrayList();
	  						td.add(temp2);
	  						componenentVm.put(temp, td);
		  				}
		  			}
		  			if(vmServers != null && !vmServers.contains(temp)){
		  				vmServers.add(temp);
		  			}
		  		}
	  	    }
		  	
		  	 Hashtable tempHash = componenentVm;
		    ArrayList vmComponentList = new ArrayList();
		  	if(tempHash != null && tempHash.size() > 0){
		      Vector tempVector = new Vector();
		      HashSet ht = new HashSet();
		      String server = null;
		      String vmName = null;
		  	   Hashtable insideViewLayer = new Hashtable();
		  	   String layerName = null;
		  	    AlarmPriorities aPriority = AlarmPriorities.getInstance();	
		         // For each host, the VM entries grouped above are expanded into one row per guest
		         // in ht.
		         for(i=0; i < vmServers.size(); i++){
		        	 
		        	 server = (String)vmServers.get(i);
		        	 if(server != null){
		         		//layer name configured for the component type in eg_external.ini
		         	    layerName = egEx.getValue("VMSearch_InsideviewLayer", server);
		         	} 
		        	ArrayList vmDisplayNames = (ArrayList)tempHash.get(server);
			      	
			       	if(vmDisplayNames != null && vmDisplayNames.size() > 0){
			       		for(int m=0; m < vmDisplayNames.size(); m++){
			       			String obj = (String)vmDisplayNames.get(m);
			       			
			       			vmName = obj;
			       			//obj keeps the name without the ":" suffix, vmName the full entry
			       			if(obj != null && obj.endsWith(":NULL")){
			       				obj = obj.substring(0,obj.indexOf(":NULL"));
			       			} else if(obj != null && obj.indexOf(":") > -1){
			       				obj = obj.substring(0,obj.indexOf(":"));
			       			}
			       			
			       			Hashtable  virtualServerNames= new Hashtable();
			     	    	
			       			if(server != null && clusterList != null && clusterList.contains(server)){
			       				
			       				// For a cluster, the virtual center comes from the
			       				// VDash_Virtual_Center entry server:CLUSTER, and a missing entry
			       				// is passed as "".
			       				String vc= ui.getValue("VDash_Virtual_Center", server+":CLUSTER");
			       				virtualServerNames.putAll(helper.getVCClusterTotalVms(server, obj, vc == null? "":vc));
			       				
			       			} else {
			       				
			       				if(role.hasAllComponentAccess()){
				       				VMDesktopBean vmDesktop = new VMDesktopBean(server, vmName, layerName);
				     	     		if(vmDesktop != null){
				     	     			virtualServerNames.putAll(vmDesktop.getInfoForTest());
				     	     		}
			       				} else {
			       					// A restricted user with no primary zone nodes gets the host's
			       					// VMs here. Unless only VMs are assigned, the next block loads
			       					// the same table again, and putAll overwrites equal keys.
			       					if(primaryZoneNodes == null || primaryZoneNodes.size() == 0){
			       					VMDesktopBean vmDesktop = new VMDesktopBean(server, vmName, layerName);
				     	     		if(vmDesktop != null){
				     	     			virtualServerNames.putAll(vmDesktop.getInfoForTest());
				     	     			
				     	     		}
			       					}
			       				if(!userInfo.isOnlyVMAssigned()) {
			       				VMDesktopBean vmDesktop = new VMDesktopBean(server, vmName, layerName);
			     	     		if(vmDesktop != null){
			     	     			virtualServerNames.putAll(vmDesktop.getInfoForTest());
			     	     			
			     	     		}
			     	     		if(virtualServerNames != null && virtualServerNames.size() > 0) {
				     	     			Enumeration vmKeys = virtualServerNames.keys();
				     	     			while(vmKeys.hasMoreElements()){
				     	     				String vmKey = (String)vmKeys.nextElement();
				     	     				// With Hosts&Clusters set to "no", a user who has
				     	     				// servers but not this host:VM keeps only the guests
				     	     				// named after the first '@' in matching getUserVMs
				     	     				// entries. A user with no servers keeps all of them.
				     	     				if(enableHostClusterForNoAcess != null && enableHostClusterForNoAcess.equalsIgnoreCase("no")) {
				     	     					List userServers = userInfo.getServers(false);
				     	     					if(userServers != null && !userServers.isEmpty() && !userServers.contains(server+":"+vmName)){
					     	     					List userVMServers = userInfo.getUserVMs(false, false);
					     	     					ArrayList userVMServerNames = new ArrayList();
					     	     					if(userVMServers != null && userVMServers.size() > 0) {
					     	     						for(int j = 0; j < userVMServers.size(); j++) {
					     	     							String listString = (String) userVMServers.get(j);
					     	     							
					     	     							if(listString.indexOf(server+":"+vmName) > -1) {
					     	     								userVMServerNames.add(listString.substring(listString.indexOf("@")+1));
					     	     							}
					     	     						}
					     	     					}
					     	     					if(!userVMServerNames.contains(vmKey)) {
						     	     					if(virtualServerNames != null && virtualServerNames.containsKey(vmKey)){
						     	     						virtualServerNames.remove(vmKey);
						     	     					}
						     	     				}
					     	     				} 
				     	     				}
				     	     			}
			     	     		}
			       				
			       				}
			       			}
			       			}
				     	     
				     		 ArrayList virtualDisplayName =  new ArrayList();
				     		 
				     		 if(server != null && clusterList != null && clusterList.contains(server)){
				     			 java.util.Enumeration keys1 = virtualServerNames.keys();
					     		 while(keys1.hasMoreElements()){
					     			String esxServerIP = (String)keys1.nextElement();
					     			 ArrayList vmInfsState = (ArrayList)virtualServerNames.get(new String(esxServerIP));
					     			if(vmInfsState != null) {
					     				virtualDisplayName = helper.getStateWithHostIpTempIp(server,vmInfsState,serverStates);
					     			}
					     		
					     		  for(int k=0; k < virtualDisplayName.size(); k++){
					     			 // Each display entry is read in groups of five fields: zone,
					     			 // VM, host address, the name used with that host for the
					     			 // state lookup, and state. A count that is not a multiple of
					     			 // five makes get throw IndexOutOfBoundsException.
					     			 ArrayList esxServers = StringUtils.egTokenizer((String)virtualDisplayName.get(k), "~#~", true, true, true);
					     			for(int j = 0; j < esxServers.size(); j+=5){
					     				String zon =  (String)esxServers.get(j);
					     				String vm =  (String)esxServers.get(j+1);
						     			String iP  = (String)esxServers.get(j+2);
						     			String temporary = (String)esxServers.get(j+3);
						     			String temp = (String)esxServers.get(j+4);
						     			// insideViewLayer holds one state table per host^eg^VM key
						     			// for the whole call. The cluster branch, the host branch
						     			// and the icon step below all read and fill it, so each
						     			// pair's states are fetched at most once.
						     			if(insideViewLayer != null && insideViewLayer.size() > 0 && insideViewLayer.containsKey(iP+"^eg^"+temporary)){
						     				
						     				Hashtable insideView = (Hashtable)insideViewLayer.get(iP+"^eg^"+temporary);
						     				if(insideView != null && insideView.size() > 0 && insideView.containsKey(vm)){
						     					temp = (String)insideView.get(vm);
						     				}
						     			} else {
						     			 // When no layer is configured for the host, a name
						     			 // containing "vdi" or "desktop" in any case picks
						     			 // VIRTUAL_DESKTOP, otherwise VIRTUAL_SERVERS.
						     			 layerName = egEx.getValue("VMSearch_InsideviewLayer", iP);
						     			if(layerName == null || layerName.trim().length() == 0){
						     				if((iP != null && iP.toLowerCase().indexOf("vdi") > -1) || (iP != null && iP.toLowerCase().indexOf("desktop") > -1)){
						     					layerName = "VIRTUAL_DESKTOP";
						     				} else {
						     					layerName = "VIRTUAL_SERVERS";
						     				}
						     			}
						     				
						     	     		VMDesktopBean vmDesktop = new VMDesktopBean(iP, temporary, layerName, aPriority);
						     	     		Hashtable InfoVM = new Hashtable();
						     	     		if(vmDesktop != null){
						     	     			InfoVM.putAll(vmDesktop.getInfoForTest());
						     	     			
						     	     		}
						     	     		// The size check is always true, so every lookup, even
						     	     		// an empty one, is stored under its host^eg^VM key,
						     	     		// and that pair is not queried again during this call.
						     	     		if(InfoVM != null && InfoVM.size() >= 0 ) {
						     	     			insideViewLayer.put(iP+"^eg^"+temporary, InfoVM);
						     	     		}
						     	     	
						     				if(InfoVM != null && InfoVM.containsKey(vm)){
												
						     					temp = (String)InfoVM.get(vm);
								     		}
						     			}
						     			
						     			// A missing state, a blank one or the literal text "null"
						     			// is shown as GOOD.
						     			if(temp == null || temp.trim().length() == 0 || temp.trim().equals("null")){
							     			temp = "GOOD";
							     		} 	
						     				
						     			if(zon == null){
						     				zon = "Default";
						     			}
						     			// Rows are five slash-separated fields with zone first and
						     			// state second. The HashSet collapses identical rows, for
						     			// example from zones that share a component.
						     			ht.add(zon+"/"+temp+"/"+vm+"/"+temporary+"/"+iP);
					     			}
					     		  }
					     		} 
				     			 
				     		} else if(virtualServerNames != null && virtualServerNames.size() > 0) {
					     		java.util.Enumeration keys1 = virtualServerNames.keys();
					     		
					     		while(keys1.hasMoreElements()){
					     			String esxServerIP = (String)keys1.nextElement();
					     			String zonName = "";
					     			String previousState = (String)virtualServerNames.get(new String(esxServerIP));
					     		
					     			String estInfoName = esxServerIP;
					     			if(insideViewLayer != null && insideViewLayer.size() > 0 && insideViewLayer.containsKey(server+"^eg^"+vmName)){
					     				
					     				Hashtable  vmInsideVier = (Hashtable)insideViewLayer.get(server+"^eg^"+vmName);
					     				if(vmInsideVier != null && vmInsideVier.size() > 0 && vmInsideVier.containsKey(estInfoName)){
					     					previousState = (String)vmInsideVier.get(estInfoName);
					     				}
					     			} else {
					     				layerName = egEx.getValue("VMSearch_InsideviewLayer", server);
						     			if(layerName == null || layerName.trim().length() == 0){
						     				if((server != null && server.toLowerCase().indexOf("vdi") > -1) || (server != null && server.toLowerCase().indexOf("desktop") > -1)){
						     					layerName = "VIRTUAL_DESKTOP";
						     				} else {
						     					layerName = "VIRTUAL_SERVERS";
						     				}
						     			}
						     			VMDesktopBean vmDesktop = new VMDesktopBean(server, vmName, layerName, aPriority);
					     	     		Hashtable InfoVM = new Hashtable();
					     	     		if(vmDesktop != null){
					     	     			InfoVM.putAll(vmDesktop.getInfoForTest());
					     	     			
					     	     		}
					     	     		if(InfoVM != null && InfoVM.size() >= 0 ) {
					     	     			insideViewLayer.put(server+"^eg^"+vmName, InfoVM);
					     	     		}
					     	     		if(InfoVM != null && InfoVM.containsKey(estInfoName)){
					     	     			previousState = (String)InfoVM.get(estInfoName);
							     		}
					     			}
									
					     			if(previousState == null || previousState.trim().length() == 0 || previousState.trim().equals("null")){
										previousState = "GOOD";
									}
	                              
					     			if(previousState != null && previousState.trim().length()> 0){
					     				// The zone comes from the server:vmName component and
					     				// falls back to Default.
					     				zonName = egg.getZoneNameForComponent(server+":"+vmName);
					     				if(zonName == null ){
					     					zonName = "Default";
					     				}
					     				ht.add(zonName+"/"+previousState+"/"+esxServerIP+"/"+vmName+"/"+server);
					     			}
					     		
					     		}
				     		}
			       		}
			       	}
		         }
		
			       	if(primaryZoneNodes != null && primaryZoneNodes.size() > 0 ) {
		        		
		        		Hashtable primaryZoneVmStates = new Hashtable();
		        		
		        		Hashtable insideViewInformation = new Hashtable();
		        		
		        		Hashtable primaryZoneVmInsideNames = new Hashtable();
		        		
		        		Hashtable servers = new Hashtable();
		        		List primaryZoneNodeInfo = userInfo.getOnlyVMServers();
		        		String  onlyServerName = "";
		        		String vmName_ = "";
		        		for(int b=0; b < primaryZoneNodeInfo.size(); b++){
		        			String vmNameInfo = (String)primaryZoneNodeInfo.get(b);
		        			onlyServerName = vmNameInfo.substring(0,vmNameInfo.indexOf(":"));
		        			vmName_ = vmNameInfo.substring(vmNameInfo.indexOf(":")+1);
		        		
			        		VMDesktopBean vmDesktop = null;
			        		if(userInfo.isOnlyVMAssigned()){
								// layerName is whatever value the host loops above assigned last,
								// and the same value is recorded in info.
								vmDesktop = new VMDesktopBean(onlyServerName, vmName_, layerName,"virtualMachines",false);
							} else {
								if(enableVmScreenForNoAccess != null && enableVmScreenForNoAccess.equalsIgnoreCase("yes") && enableHostClusterForNoAcess != null && enableHostClusterForNoAcess.equalsIgnoreCase("no")) {
									vmDesktop = new VMDesktopBean(onlyServerName, vmName_, layerName,"DashboardModel", false);
								} else {
									vmDesktop = new VMDesktopBean(onlyServerName, vmName_, layerName,"DashboardModel", false);
								}
								
							}	
			        		
			        		if(vmDesktop != null){
			      				primaryZoneVmStates.putAll(vmDesktop.getInfoForTest());
			      			}
		        			
			        		VMDesktopBean vmInsideViewDeskTop = new VMDesktopBean(onlyServerName, vmName_, layerName, false, aPriority);
			        		
			        		if(vmInsideViewDeskTop != null){
			        			insideViewInformation.putAll(vmInsideViewDeskTop.getInfoForTest());
			        		}
			        		
			        		String info = "";
			        		
			        		info = onlyServerName+"@"+vmName_+"@"+layerName;
							//remember the host of each VM that the user may see
							if(primaryZoneVmStates != null && primaryZoneVmStates.size() > 0 ){
								java.util.Enumeration zoneKeys = primaryZoneVmStates.keys();
								while(zoneKeys.hasMoreElements()){
									String zoneKey = (String)zoneKeys.nextElement();
								
										if(primaryZoneNodes.contains(zoneKey)) {
											String primaryZoneStateName = "";
											if(insideViewInformation != null && insideViewInformation.size() > 0 && insideViewInformation.containsKey(zoneKey)){
												primaryZoneStateName = (String)insideViewInformation.get(zoneKey);
											}
											if(primaryZoneStateName == null || primaryZoneStateName.trim().length() == 0 || primaryZoneStateName.trim().equals("null")){
												primaryZoneStateName = "GOOD";
											}
											
											if(primaryZoneStateName != null && primaryZoneStateName.length()> 0){
												if(!insideViewInformation.containsKey(zoneKey)){
													insideViewInformation.put(zoneKey,primaryZoneStateName);
													}
												
												// The first info seen for a VM key is kept, so later
												// hosts reporting the same VM do not replace it.
												if(!servers.containsKey(zoneKey)){
													servers.put(zoneKey, info);
												}
											}
										}
										
								}
							} else if(insideViewInformation != null && insideViewInformation.size() > 0){
								java.util.Enumeration insideKeys = insideViewInformation.keys();
								while(insideKeys.hasMoreElements()){
									String zoneKey = (String)insideKeys.nextElement();
									String zoneState = (String)insideViewInformation.get(zoneKey);
									if(zoneState == null || zoneState.trim().length() == 0 || zoneState.trim().equals("null")){
										zoneState = "GOOD";
									}
									if(zoneState != null && zoneState.length() > 0){
										if(!insideViewInformation.containsKey(zoneKey)){
											insideViewInformation.put(zoneKey, zoneState);
										}
										if(!servers.containsKey(zoneKey)){
											servers.put(zoneKey, info);
										}
									}
								}
							}
			           }
		        		
		        		int showNode = 0;
		        		String visibleState = "";
						// Each primary zone node gets the state reported by the inside-view beans,
						// or UNKNOWN when none reported it. Only the first state per node is kept.
						for(int c=0; c < primaryZoneNodes.size(); c++){
							visibleState = (String)primaryZoneNodes.get(c);
							String vmState = null;
							
							if(insideViewInformation != null && insideViewInformation.size() > 0){
								if(insideViewInformation.containsKey(visibleState)){
									vmState = (String)insideViewInformation.get(visibleState);
									showNode = 1;
								} else {
									showNode = 0;
									vmState = "UNKNOWN";
								}
							} else {
								vmState = "UNKNOWN";
								showNode = 0;
							}
							
							// With no reported state, host and VM are resolved from the user's VM
							// host first, then the first entry of EgLastMeasureThread.vmMapDb,
							// then the user's first only-VM server.
							if(showNode == 0){
								String vmMonitor = userInfo.getVMHost(visibleState);
								Hashtable vmMap = EgLastMeasureThread.vmMapDb;
								if(vmMonitor != null && vmMonitor.length() > 0){
									// getVMHost gives the VM first and the host last, split at the
									// last colon. "vm1:esx1" yields host "esx1" and VM "vm1",
									// while "a:b:esx1" yields VM "a:b".
									onlyServerName = vmMonitor.substring(vmMonitor.lastIndexOf(":")+1);
					        		vmName_ = vmMonitor.substring(0,vmMonitor.lastIndexOf(":"));
								} else if(vmMap != null && vmMap.size() > 0){
									
									ArrayList vmTemp = (ArrayList)vmMap.get(visibleState);
									if(vmTemp != null && vmTemp.size() > 0){
										vmMonitor = (String)vmTemp.get(0);
										
										onlyServerName = vmMonitor.substring(vmMonitor.lastIndexOf(":")+1);
						        		vmName_ = vmMonitor.substring(0,vmMonitor.lastIndexOf(":"));
									}
								} else if(primaryZoneNodeInfo != null && primaryZoneNodeInfo.size() > 0){
									String firstServer = (String)primaryZoneNodeInfo.get(0);
						        	// primaryZoneNodeInfo entries run host first and are split at
						        	// the first colon, the reverse of the getVMHost form.
						        	onlyServerName = firstServer.substring(0,firstServer.indexOf(":"));
						        	vmName_ = firstServer.substring(firstServer.indexOf(":")+1);
								}
							}
							
							if(vmState == null || vmState.trim().length() == 0 || vmState.trim().equals("null")){								
							vmState = "GOOD";
							}
							
							if(! primaryZoneVmInsideNames.containsKey(visibleState)){
								primaryZoneVmInsideNames.put(visibleState, vmState);
							} 
						}
						
				    if(primaryZoneVmInsideNames != null && primaryZoneVmInsideNames.size() > 0){
		        		Enumeration primaryZonenInsideNode = primaryZoneVmInsideNames.keys();
		        		
		        		while(primaryZonenInsideNode.hasMoreElements()){
		        			String zoneKey = (String)primaryZonenInsideNode.nextElement();
		        			String primaryZoneStateName = "";
							primaryZoneStateName = (String)primaryZoneVmInsideNames.get(zoneKey);
							
							// For a restricted user with only VMs assigned, a node is shown only
							// when it is a primary zone node and a host was recorded for it. Host
							// and VM then come from that record.
							if(!role.hasAllComponentAccess() && userInfo.isOnlyVMAssigned() && (primaryZoneNodes != null) && (primaryZoneNodes.size() > 0)){
							
								if(!primaryZoneNodes.contains(zoneKey) || servers == null || servers.size() <= 0 || !servers.containsKey(zoneKey)) {
									continue;
								}
								String btemp = (String)servers.get(zoneKey); 
								// info was built as host@vm@layer, so three tokens must be
								// present. A host or VM name containing '@' shifts the fields.
								StringTokenizer tokens = new StringTokenizer(btemp, "@");
								onlyServerName = tokens.nextToken();
			        			vmName_ = tokens.nextToken();
			        			tokens.nextToken();
							}	
  							// server and vmName here still hold the values left by the last pass
  							// of the host loop above, not values tied to zoneKey.
  							if(!userInfo.isOnlyVMAssigned() &&  enableHostClusterForNoAcess != null && enableHostClusterForNoAcess.equalsIgnoreCase("no")) {
								List userServers = userInfo.getServers(false);
								if(userServers != null && !userServers.isEmpty() && !userServers.contains(server+":"+vmName)){
 	     					List userVMServers = userInfo.getUserVMs(false, false);
 	     					ArrayList userVMServerNames = new ArrayList();
 	     					if(userVMServers != null && userVMServers.size() > 0) {
 	     						for(int j = 0; j < userVMServers.size(); j++) {
 	     							String listString = (String) userVMServers.get(j);
 	     							
 	     							if(listString.indexOf(server+":"+vmName) > -1) {
 	     								userVMServerNames.add(listString.substring(listString.indexOf("@")+1));
 	     							}
 	     						}
 	     					}
 	     					if(!userVMServerNames.contains(zoneKey)) {
 	     						continue;
						} 
 	     					}
 	     				
		        		}
		        			// Outside the only-VM-assigned case, onlyServerName and vmName_ hold
		        			// whichever values were assigned last in the loops above.
		        			ht.add("Default"+"/"+primaryZoneStateName+"/"+zoneKey+"/"+vmName_+"/"+onlyServerName);
		        			
		        		}
		        	} 
					
		        	}
					// ht's rows are handed to getSortedVmList, and its entries are parsed below.
					if(ht != null){
					tempVector.addAll(ht);
					}
					vmComponentList.addAll(helper.getSortedVmList(tempVector));
					
					   JSONObject jsonObject = null;	
					   if(vmComponentList != null && vmComponentList.size() > 0){
					      	for(int m=0; m < vmComponentList.size(); m++){
					      		jsonObject = new JSONObject();
					    	String  stat = (String)vmComponentList.get(m);  		
					      	// StringTokenizer treats "~$~" as the set of delimiter characters '~'
					      	// and '$', not as one separator, and it drops empty fields. No field
					      	// may contain either character, and each entry must yield five tokens
					      	// per pass or nextToken throws NoSuchElementException.
					      	StringTokenizer st = new StringTokenizer(stat, "~$~");
					      	while (st.hasMoreTokens())
					        {      
					         		String zonaName = st.nextToken();
					         		String name = st.nextToken();
					         		
					         		String encodedName = StringUtils.encodeSecurityChar(name);
									String stateColor = st.nextToken();
									
									String ipAddress = st.nextToken();
									String ipAddress1 = StringUtils.encodeSecurityChar(ipAddress);
									String tempIp = st.nextToken();
						     	
									jsonObject.put("text",zonaName);
									
									// GRAY marks a guest as not managed, and both the id and the
									// link then carry NOTMANAGED.
									if( stateColor != null && stateColor.equalsIgnoreCase("GRAY")){
										// The row index m is appended straight after the name with
										// no separator, which keeps ids distinct when names
										// repeat. For example, name "vm1" at row 3 ends the id
										// with "vm13".
										jsonObject.put("id", "GUEST^"+name+"^"+tempIp+":"+ipAddress+"^NOTMANAGED^"+zonaName+""+m);
									} else {
										jsonObject.put("id", "GUEST^"+name+"^"+tempIp+":"+ipAddress+"^"+zonaName+""+m);
									}
									jsonObject.put("qtip", zonaName);  
									jsonObject.put( "data-qclass", "yellowTip"); 
									jsonObject.put( "data-qclass","yellowTip");
									jsonObject.put("leaf",new Boolean(true));
									jsonObject.put("cls", "list-tree-nodes-child");
									
											// Any failure while building the link is ignored, and
											// the node is added without a "link" key.
											try{
												if( stateColor != null && stateColor.equalsIgnoreCase("GRAY")){
													String siteObject =  getVMURL(zonaName);
													siteObject  = StringUtils.encodeSecurityChar(siteObject);
													
													// The name is escaped with encodeSecurityChar and
													// then URL-encoded, while tempIp goes in unencoded.
													String url = "/final/monitor/vmwareDashboardTabData.jsp?nodeName=GUEST$cap$"+EgURLEncoder.encode(encodedName, "UTF-8")+"$cap$"+tempIp+":"+EgURLEncoder.encode(ipAddress1, "UTF-8")+"$cap$"+"NOTMANAGED"+"$cap$"+"$cap$"+EgURLEncoder.encode(siteObject,"UTF-8")+"&selectedType=GUEST&selectedParam="+EgURLEncoder.encode(encodedName,"UTF-8")+"$cap$"+tempIp+":"+EgURLEncoder.encode(ipAddress1, "UTF-8")+"$cap$"+"NOTMANAGED"+"$cap$"+"$cap$"+EgURLEncoder.encode(siteObject,"UTF-8")+"&fromTree=true";
													
													jsonObject.put("link", url);
												} else {
													String siteObject =  getVMURL(zonaName);
													siteObject  = StringUtils.encodeSecurityChar(siteObject);
													
												   String url = "/final/monitor/vmwareDashboardTabData.jsp?nodeName=GUEST$cap$"+EgURLEncoder.encode(encodedName,"UTF-8")+"$cap$"+tempIp+":"+EgURLEncoder.encode(ipAddress1, "UTF-8")+"$cap$"+EgURLEncoder.encode(siteObject,"UTF-8")+"&selectedType="+"GUEST"+"&selectedParam="+EgURLEncoder.encode(encodedName,"UTF-8")+"$cap$"+tempIp+":"+EgURLEncoder.encode(ipAddress1,"UTF-8")+"$cap$"+EgURLEncoder.encode(siteObject,"UTF-8")+"&fromTree=true";
													jsonObject.put("link" , url);
												}	
												
											} catch (Exception e) {
												
											}
											
										// The icon state is looked up again in the host^eg^VM
										// table, keyed by the fifth and fourth fields and read by
										// the first. It falls back to the state carried in the
										// entry.
										String temp2 = (String)stateColor;
										
										if(insideViewLayer != null && insideViewLayer.size() > 0 && insideViewLayer.containsKey(tempIp+"^eg^"+ipAddress)){
										
											Hashtable insideView = (Hashtable)insideViewLayer.get(tempIp+"^eg^"+ipAddress);
											if(insideView != null && insideView.size() > 0 && insideView.containsKey(zonaName)){
												temp2 = (String)insideView.get(zonaName);
											}
										} else {
										 layerName = egEx.getValue("VMSearch_InsideviewLayer", tempIp);
										if(layerName == null || layerName.trim().length() == 0){
											if((tempIp != null && tempIp.toLowerCase().indexOf("vdi") > -1) || (tempIp != null && tempIp.toLowerCase().indexOf("desktop") > -1)){
												layerName = "VIRTUAL_DESKTOP";
											} else {
												layerName = "VIRTUAL_SERVERS";
											}
										}
							     		VMDesktopBean vmDesktop1 = new VMDesktopBean(tempIp, ipAddress, layerName, aPriority);
							     		Hashtable InfoVM = new Hashtable();
							     		if(vmDesktop1 != null){
							     			InfoVM.putAll(vmDesktop1.getInfoForTest());
							     			
							     		}
							     		if(InfoVM != null && InfoVM.size() >= 0 ) {
							     			insideViewLayer.put(tempIp+"^eg^"+ipAddress, InfoVM);
							     		}
							     		
									if(InfoVM != null && InfoVM.containsKey(zonaName)){
										temp2 = (String)InfoVM.get(zonaName);
									}
									}
									
									if(temp2 == null || temp2.trim().length() == 0 || temp2.trim().equals("null")){
										temp2 = "GOOD";
									}
									// The icon class is "vm_" followed by the state, for example
									// "vm_GOOD".
									String iconNam = "vm_"+temp2 ;
									
									jsonObject.put("iconCls", iconNam);  
									
						   	       }
					    	json.add(jsonObject);
					      	}
					      	}
		  	}

			// Empty when no selected zone yields a component whose host is in serverMap.
			return json;
		}
	}
