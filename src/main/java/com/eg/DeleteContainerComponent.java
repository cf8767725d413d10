package com.eg;

import com.eg.apm.APMManagerUtils;
import com.zenrero.admin.ComponentDelete;

import zenrero.EgDbAdapterUI;
import zenrero.EgUIUtils;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Daemon worker that drains queued batches of removed containers and deletes or unmanages the
 * matching monitored components. The constructor starts it at once.
 */
public class DeleteContainerComponent extends Thread {
	
     /**
      * Shared queue of batches. Each batch is a Vector of entries laid out as [container id,
      * component name, uid, server IP]; entries with fewer than 4 elements are skipped.
      */
     public static Vector v_removedCont=new Vector();
	 
	 public static String syncString="Docker";
	 
	 boolean  isPrimaryManager = true; 
	private String loggerPrefix = "[DeleteContainerComponent]";
	 
     public DeleteContainerComponent(){
	       setName("DeleteContainerComponent");
	       setDaemon(true);
		   start();
	       APMManagerUtils.discoveryLogger.info("{} Thread Started : ",loggerPrefix);
	  }
     
     /**
      * Adds one batch. Once 10000 or more batches are waiting, the whole queue is dropped first,
      * so it stays bounded. The size is checked again inside the lock so only one caller clears
      * it.
      */
     public static void removedContDtfromUploadDD(Vector vec){
    	 try{
	    	 if (v_removedCont.size()>=10000){
		        	synchronized (syncString) {
		        		if(v_removedCont.size()>=10000){
		        			v_removedCont.removeAllElements();
		        		}
					}
		     }
     
	    	 v_removedCont.add(vec);
    	 }catch(Exception e){
    		 System.out.println(" [DeleteContainerComponent]  exception occured in removedContDtfromUploadDD ");
    		 e.printStackTrace();
    	 }
     }
     
     public void run(){
    	int count=0; 
    	try{ 
	        while (true){
	            if (v_removedCont.size()==0){
	             	  // Polls every 5 seconds while nothing is queued.
	             	  try{Thread.currentThread().sleep(5*1*1000);}catch(InterruptedException e){}
	             	  continue;
	            }
			           
	            // Works on a copy so the shared queue can take new batches while deletion runs. The copy
	            // and the clear are made under the queue's lock, so a batch added meanwhile is not lost.
	            Vector cloneVec;
	            synchronized (v_removedCont) {
	            	cloneVec=(Vector)v_removedCont.clone();
	            	v_removedCont.removeAllElements();
	            }
	            doCompDeletion(cloneVec);
	       }
	    }catch(Exception e){
	       System.out.println(" [DeleteContainerComponent]  exception occured in run ");
	       e.printStackTrace();
	    }
	 }
     
     /**
      * Turns component nicks into discovery ini variables. For each server type of a nick, it
      * takes the variables of that type's section that contain "type:nick". Entries starting with
      * '#' are already unmanaged: unmanage skips them, otherwise the text after '|' is queued.
      * Other entries are queued for unmanage, or for delete when deletion of managed container
      * components is enabled.
      */
     private ArrayList getRemoveUmanageComponentList(ArrayList compNicks){
    	 ArrayList list					= new ArrayList(); 
    	 ArrayList listServerTypeNick 	= new ArrayList();  
    	 String 		deploymentType	= "CONTAINER-ENV";
    	 EgAutoDeleteInfo 		autoDeleteInfo=new EgAutoDeleteInfo();
    	 ContainerizedAppInfo	contAppInfo=new ContainerizedAppInfo();
    	 String actionOnComps	= contAppInfo.getActionOnComponents(deploymentType); 
    	 boolean isContainerDeleteEnabledForManagedComponent =contAppInfo.isManagedContainerCompDeletionEnabled();
    	 
    	 IniFile iniLogicalCompIni=new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDiscoveryConfigFile);
    	 EgDiscInfo diss=new EgDiscInfo("manager");
    	 
    	 boolean	isUnmanageEnabled =actionOnComps.equalsIgnoreCase("unmanage");
		boolean	 isDeleteEnabled = actionOnComps.equalsIgnoreCase("delete");
    	 APMManagerUtils.discoveryLogger.info("{} unmanage: {}, isDelete: {}, actionOnComps: {} ",loggerPrefix, isUnmanageEnabled, isDeleteEnabled, actionOnComps);
    	 for(int k=0;k<compNicks.size();k++){
   			 String componentNick = (String) compNicks.get(k);  //container nick
  			 List aListComponentTypes = diss.getServerTypesForNick(componentNick, true, "");
  			 try {
  				if (aListComponentTypes != null)
  					APMManagerUtils.discoveryLogger.info("{} *** aListComponentTypes: {}, componentNick :{} ",loggerPrefix, new ArrayList(aListComponentTypes), componentNick);
  				else
  					APMManagerUtils.discoveryLogger.info("{} aListComponentTypes: {}, componentNick :{} ",loggerPrefix, aListComponentTypes, componentNick);
  			} catch (Exception e) {
  				APMManagerUtils.discoveryLogger.debug("{} Exception : {}",loggerPrefix, e);
  			} 
   			 
  			 
  			if(aListComponentTypes==null || aListComponentTypes.size()==0) continue;
  			 
  			 for(int k1=0;k1<aListComponentTypes.size();k1++){
   				 String strServer = ((String)aListComponentTypes.get(k1)).trim();
				 String component = strServer+":"+componentNick;
				 APMManagerUtils.discoveryLogger.debug(" {} strServer => {} component=> {} ",loggerPrefix,strServer,component);
				 
				 String[] avlVars =iniLogicalCompIni.getVariables(strServer);
				 APMManagerUtils.discoveryLogger.trace("{} avlVars=> {} avlVars.length => {}",loggerPrefix, avlVars.toString(),avlVars.length);
				 
				 if(avlVars!=null && avlVars.length>0){				 
					for(int aii=0;aii<avlVars.length;aii++){
						boolean isExist = false;
						String avlVar = avlVars[aii];
						APMManagerUtils.discoveryLogger.trace("{} avlVar => {}", loggerPrefix, avlVar);
						 // Format descriptor lines are not component entries.
						 if(avlVar!=null && avlVar.startsWith("Format:name")){
							continue;
						 }
						 	if(avlVar.indexOf(component)!=-1){
							iniLogicalCompIni.getValue(component,avlVar);
							APMManagerUtils.discoveryLogger.trace("{} avlVal => {}", loggerPrefix, avlVar);   
							if(avlVar.startsWith("#")){
							   // entries marked with '#' keep the component after the '|' separator
							   String tempVar = avlVar.substring(avlVar.indexOf("|")+1);
							   APMManagerUtils.discoveryLogger.debug("{} tempVar => {}", loggerPrefix, tempVar);
							   if (isUnmanageEnabled) {
								   autoDeleteInfo.log("[DeleteContainerComponent] action is unmanage. Component " + component + " already in unmanged state. "); 
								   APMManagerUtils.discoveryLogger.info("{} component {} is already in unmanged state. so skipping ", loggerPrefix, component); 
							   } else {
								   listServerTypeNick.add(tempVar);  
							   }
							   
							   
							}else{ 
								if (isDeleteEnabled && isContainerDeleteEnabledForManagedComponent) {
									listServerTypeNick.add(avlVar);
								} else {
									if (isUnmanageEnabled) {
										listServerTypeNick.add(avlVar); 
									}
								}
								
							}
						 }
					}
				 }
   	    }
  	} 
    	 
    	return listServerTypeNick;
     }
     
    /**
     * Only the primary manager acts. It collects the application nicks mapped to each removed
     * container, plus the container's own component name. The first entry seen for a nick fixes
     * its agent IP and user.
     */
    public void doCompDeletion(Vector vecRemovedContainers){
    	if(!isPrimaryManager())
    		return;
    
    	ArrayList listServerTypeNick = new ArrayList();  
    	
    	Hashtable  compNickAgentIP = new Hashtable();
    	Hashtable compNickUserMap = new Hashtable();
    	String defaultUser = "egenterprise";
    	
    	if(vecRemovedContainers!=null && vecRemovedContainers.size()>0){
    		String fileName =	EgInstallInfo.getInstallDir() + "/manager/config/eg_containerapps.ini";
    		IniFile iniFile = new IniFile(fileName);
    		String section = "Container_Application_Nicks";
    		
	    	ArrayList compNicks = new ArrayList();
	    	
	    	compNickAgentIP = new Hashtable();
    		for(int i=0;i<vecRemovedContainers.size();i++){
    			Vector removeCont=new Vector();
    			removeCont=(Vector)vecRemovedContainers.get(i);
    			APMManagerUtils.discoveryLogger.info(" {} [doCompDeletion] removeCont : {}",loggerPrefix,removeCont);
    			for(int k=0;k<removeCont.size();k++){
	    			Vector removeContByServer=new Vector();
	    			removeContByServer=(Vector)removeCont.get(k);
	    			
	    			if (removeContByServer == null || removeContByServer.size() < 4) 
	    				continue;
	    			
	    			String contId = (String)removeContByServer.get(0);
					String compName = (String)removeContByServer.get(1);
					String serverIp = (String)removeContByServer.get(3);
					
					String containerNickWithSvcName = "";
					try{
						containerNickWithSvcName = iniFile.getValue(section,contId);
					}catch(Exception e){
						System.out.println("[DeleteContainerComponent] Exception=>"+e);
						e.printStackTrace();
					}
					System.out.println("[DeleteContainerComponent] containerNickWithSvcName=>"+containerNickWithSvcName+" contId=>"+contId);
					
					// The value is a comma-separated list of "nick:service" pairs, and only the
					// part before ':' is kept. For example, "app1:svcA,app2:svcB" gives app1 and
					// app2. A single pair without ':' adds nothing.
					if(containerNickWithSvcName !=null && containerNickWithSvcName .length()>0){
			    		System.out.println("[DeleteContainerComponent] 1 containerNickWithSvcName=>"+containerNickWithSvcName);
						if(containerNickWithSvcName.indexOf(",")==-1){
							int index = containerNickWithSvcName.indexOf(":");
							if(index!=-1){
								containerNickWithSvcName = containerNickWithSvcName.substring(0, index); 
								System.out.println("[DeleteContainerComponent] 3 containerNickWithSvcName=>"+containerNickWithSvcName);
								if (!compNicks.contains(containerNickWithSvcName)) {
									compNicks.add(containerNickWithSvcName);
									compNickAgentIP.put(containerNickWithSvcName, serverIp);
									// The user recorded here is whatever defaultUser holds before
									// this entry's uid is read below: "egenterprise" for the first
									// entry, otherwise the user last resolved.
									compNickUserMap.put(containerNickWithSvcName, defaultUser);
								}
							} 
						}  else { 
				    		System.out.println("[DeleteContainerComponent] 2 containerNickWithSvcName=>"+containerNickWithSvcName);
							  StringTokenizer serverKeyValueParent	= new StringTokenizer(containerNickWithSvcName, ",");
							  while(serverKeyValueParent.hasMoreTokens()){
								  containerNickWithSvcName = (String)serverKeyValueParent.nextToken();
									System.out.println("[DeleteContainerComponent] each containerNickWithSvcName=>"+containerNickWithSvcName);
									int index = containerNickWithSvcName.indexOf(":");
									if(index!=-1){
										containerNickWithSvcName = containerNickWithSvcName.substring(0, index); 
										System.out.println("[DeleteContainerComponent] 4 containerNickWithSvcName=>"+containerNickWithSvcName+" compNicks=>"+compNicks);
										if (!compNicks.contains(containerNickWithSvcName)) {
											compNicks.add(containerNickWithSvcName);
											compNickAgentIP.put(containerNickWithSvcName, serverIp);
											compNickUserMap.put(containerNickWithSvcName, defaultUser);
										}
										
									}
									 
							  }
						}
					}
					
					 APMManagerUtils.discoveryLogger.info(" {}  containerNick : {} , compNick : {}",loggerPrefix, containerNickWithSvcName, compName);
					 String uid = (String)removeContByServer.get(2);
					 // A uid is used only if it verifies. An empty or unresolved user falls back
					 // to "egenterprise".
					 if(uid!=null && uid.length()>0 && EgUIUtils.verifyUID(uid)){
						 defaultUser = EgUIUtils.getUser(uid);
					 }
					 
					 if(defaultUser==null || defaultUser.length()==0){
						   defaultUser = "egenterprise";
					 }
					 if (!compNicks.contains(compName)) {
						 compNicks.add(compName);
						 compNickAgentIP.put(compName, serverIp);
						 compNickUserMap.put(compName, defaultUser);
					}
	    		}
    		}
    		
    		APMManagerUtils.discoveryLogger.info(" {} [doCompDeletion] compNicks :{} compNickAgentIp=> {} ",loggerPrefix, compNicks, compNickAgentIP);
					listServerTypeNick = getRemoveUmanageComponentList(compNicks);
		}	    
    	
    	APMManagerUtils.discoveryLogger.info(" {} [doCompDeletion] deleteComponents : {} compNickAgentIp => {} compNickUserMap=> {}",loggerPrefix,listServerTypeNick, compNickAgentIP, compNickUserMap);  
    	unmanageOrDeleteComponent(listServerTypeNick, compNickAgentIP, compNickUserMap);
	}
    	


 /**
  * Entries are "type:nick:port[:sid]". For example, "AppServer:web1:8080" gives type AppServer,
  * nick web1, port 8080 and no sid. Entries with fewer than 3 parts are ignored. A type qualifies
  * only if it is in the auto-managed list when that check is enabled, otherwise in the
  * auto-discovery list.
  */
 public void unmanageOrDeleteComponent(ArrayList listServerTypeNick, Hashtable compNickAgentIP, Hashtable compNickUserMap){
	 
    	EgSpecsInfo servInfo = new EgSpecsInfo ("manager");
    	String deploymentType="CONTAINER-ENV";
    	 
    	if(listServerTypeNick==null || listServerTypeNick.size()==0){
    		return;
		}
    	
 			EgUuidInfo uuids= new EgUuidInfo();
			boolean isMspModel = uuids.isMspModel();
			Hashtable mapUserNicks = new Hashtable();
 			
 			String sessionType="session";
 			String approachToUse="admin";
 			String serverName=servInfo.getEGServer();    			
 			EgDateInfo eg_da = new EgDateInfo ();
 			
 			
 			EgAutoDeleteInfo 		autoDeleteInfo=new EgAutoDeleteInfo();
 			ContainerizedAppInfo	contAppInfo=new ContainerizedAppInfo();
 			ArrayList doDiscForServerList	= contAppInfo.getAutoDiscoveryEnabledCompTypesForContainer(deploymentType);
 			String actionOnComps	= contAppInfo.getActionOnComponents(deploymentType); 
 			
 			boolean isAutoManageTypesCheck =contAppInfo.isAutoManageTypesCheckEnabled(deploymentType);
 			ArrayList autoManageTypes = contAppInfo.getAutoManagedCompTypesForContainer(deploymentType);
 			
 			APMManagerUtils.discoveryLogger.debug("{} isAutoManageTypesCheck : {}, actionOnComps : {}, autoManageTypes : {}, discEnabledServers : {}",loggerPrefix,isAutoManageTypesCheck,actionOnComps, autoManageTypes, doDiscForServerList);
 			
 			ComponentDelete del = new ComponentDelete (approachToUse,serverName,sessionType); 
 			for (int i=0; i<listServerTypeNick.size(); i++) {
					String strServerTypeIP = (String)listServerTypeNick.get(i);	
					if(strServerTypeIP==null || strServerTypeIP.length()==0 || strServerTypeIP==null)
						continue;
					
					int componentHashPosn = 0;
					StringTokenizer cmpToken =	new StringTokenizer ( strServerTypeIP, ":"); 
							
					String componentType="";
					String compNick = "";
					String portNo="";
					String sid="";
					
					
					if(cmpToken.countTokens()>2){
						componentType=cmpToken.nextToken();
						compNick=cmpToken.nextToken();
						portNo=cmpToken.nextToken();
						
						if(cmpToken.hasMoreTokens()){
							sid=cmpToken.nextToken();
						}
						
						boolean deleteCompType = false;
						if(isAutoManageTypesCheck){
							if (autoManageTypes.contains(componentType)) {
								deleteCompType = true;
							}
						}else{
							if (doDiscForServerList.contains(componentType)) {
								deleteCompType = true;
							}	
						}
						
						if (deleteCompType) {
							String userName=null;
							ArrayList niks=null;
							// In the MSP model a component is touched only if its nick belongs to
							// the user recorded for it. The comparison ignores case. Each user's
							// nick list is fetched once per call and cached in mapUserNicks.
							if(isMspModel){
								String user = (String)compNickUserMap.get(compNick);
								
							 	if(user!=null && user.length()>0){
							 		if (!mapUserNicks.containsKey(user)){
							 			niks = getAllNicksForUser(user);
							 			mapUserNicks.put(user, niks);
							 		} else {
							 			niks = (ArrayList)mapUserNicks.get(user);
							 		}
							 		niks=getListLower(niks);
							 	}
								
							 	// A nick with no recorded user leaves niks null, so it is skipped.
							 	if(compNick==null || niks==null || !niks.contains(compNick.toLowerCase())){
							 		continue;
							 	}
						    }

							APMManagerUtils.discoveryLogger.debug("{} compType {} compNick {} compPort {} ",loggerPrefix,componentType,compNick,portNo);
							Hashtable params	=	new Hashtable ();
							params.put("componenttype", componentType);
							params.put("componentname", compNick);
							params.put("port", portNo);
							
							if (!sid.equals("")) {
								params.put("sid",sid);
							}

							String dateStr = eg_da.egetDateUS();
							
							String agentIp ="";
							agentIp = (String)compNickAgentIP.get(compNick);	
							
							// The agent IP is the one from the first removed container that
							// reported this nick.
							del.setUserInterface("Auto Delete by Agent - (" + agentIp + ")");
							APMManagerUtils.discoveryLogger.info("{} : Auto Delete by Agent - ({})",loggerPrefix, agentIp);
							
							String result =	null;	
							
							// The action is compared exactly. Any value other than "delete" or
							// "unmanage" performs nothing for the entry. The codes eG_CLI_0027 and
							// eG_CLI_0028 are treated as success.
							if (actionOnComps.equals("delete")) {
								result	=del.delete(params);
								APMManagerUtils.discoveryLogger.warn("{} : [{}:{}] - Component Deletion Status : {}, params {}.",loggerPrefix, compNick, portNo, result , params);
								if (result.equals("eG_CLI_0027")) {
									autoDeleteInfo.log("[DeleteContainerComponent] The following component "+strServerTypeIP+" removed from server infrastructure, So it is deleted by DeleteContainerComponent.");
								}else{
									autoDeleteInfo.log("[DeleteContainerComponent] Deletion failed for: "+strServerTypeIP+" => "+result);
								}
							}
							
							if (actionOnComps.equals("unmanage")) {
								result	=del.unmanage(params);
								if (result.equals("eG_CLI_0028")) {
									autoDeleteInfo.log("[DeleteContainerComponent] component Unmanage success, component=>"+strServerTypeIP);
								} else {
									autoDeleteInfo.log("[DeleteContainerComponent] component Unmanage failed for component: "+strServerTypeIP+" => "+result);
								} 											     	
							}  
						}
 							 
 					}
				}
			  // Stamped after every pass that had entries to process, even if nothing was deleted.
			  AgentDiscoverServlet.agentDiscoveredTime = System.currentTimeMillis();
   }
	private ArrayList getAllNicksForUser(String user) {
		EgDbAdapterUI adapterUI = EgDbAdapterTypeUI.getObject();
		 ArrayList list = new ArrayList(); 
		 ResultSet rs = null;
		try{
			adapterUI.setConnection();
			// Single quotes are doubled so a quote in the user id stays inside the SQL string
			// literal.
			rs = adapterUI.dbselect("Select serv_name from user_serv where user_id='"+user.replace("'", "''")+"'");
			String serv = "";				
			if(rs!=null){ 
				while(rs.next()){
					serv = rs.getString("serv_name");
					// Keeps the nick before the first ':'; for example, "web1:8080" gives "web1".
					// A row without ':' throws, which ends the read and returns the names
					// collected so far.
					list.add(serv.substring(0,serv.indexOf(":")));
				}
			}  
			if(rs!=null) rs.close();
		}catch(Exception e){e.printStackTrace();
		try{
			if (rs != null)
				rs.close();    		
			}catch(Exception ex){}
		}finally{ 
			// The connection is released and the adapter returned on every path, including after
			// an exception.
			adapterUI.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(adapterUI); 
		}
		
		return list;
	 
	}
	
	/**
	 * A null list yields an empty list, which makes every MSP nick check fail.
	 */
	private ArrayList getListLower(ArrayList list) {
		ArrayList listl = new ArrayList();
		if (list != null) {
			int cnt = list.size();
			for (int i = 0; i < cnt; i++) {
				listl.add(list.get(i).toString().toLowerCase());
			}
		}
		return listl;
	}
    
    public static void main(String args[]){
    }

	/**
	 * Installations without cluster support always act as primary. In a cluster only the primary
	 * manager proceeds, so components are not deleted twice.
	 */
	private boolean isPrimaryManager() {
		boolean isPrimaryManager = true;

		if (EgInstallInfo.isClusterSupported) {
			EgManagersIniForManager egapmManager = EgManagersIniForManager.getInstance();
			isPrimaryManager = egapmManager.isPrimaryManager();
		}

		APMManagerUtils.discoveryLogger.trace("{} isPrimaryManager - {}  ",loggerPrefix, isPrimaryManager);
		return isPrimaryManager;
	}
   
}
