package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.RemoteMethod;
import com.zenrero.User;
import com.zenrero.util.EgSorter;
import com.zenrero.util.StringUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class EgMonRemoteScriptingBean implements RemoteMethod {

    private User user;
    
    MonitorUtilities monUtil = null;

    
     /**
     *
     * This method gets the associated components for a Specific Dashboard
     * @param dashBoardName the dashboard name, optionally followed by "|USRSEP|" and a user login id
     * @return ArrayList
     */
    public ArrayList getAssociatedComponentsForDashboard(String dashBoardName) {
        
        ArrayList tempAryList = new ArrayList() ;
        
        List possibleCompsList = new ArrayList() ;
        List componentKeys = new ArrayList();

        HashSet componentTypeSet = new HashSet();
        
        boolean isOneClickDashBoard = false;
        boolean isToSelectedAllServers = false ;
        boolean isToPickTheInfraElements = false ;
        boolean showGlobalTypesOnly = false ;
        
        boolean doesUserHaveAnyRolesConfigured = false;
        
        boolean isToSelectedSpecificServers = false;

        boolean computingAllSpecfic = false ;
        HashSet wholeServerTypesForCompsList = new HashSet() ;
        HashSet compsForCounters = new HashSet() ;

        try
        {

            String infraComps = null ;
            String infraElems = null ;
            
            if ((!StringUtils.isNull(dashBoardName))) {
                
                String userLoginID = user.getLoginID();
                
                ArrayList al = EgUtils.egTokenizer(dashBoardName, "|USRSEP|", false, false, false);

               if ( al != null &&  al.size() == 2 ) {
                 // First element is dashboard name second element is user login id.
                 dashBoardName = (String) al.get(0);
                 userLoginID = (String) al.get(1);
               }
                
                getMonUtilitiesObject();
                
                new EgMonRemoteScriptingBean(userLoginID);

                
                String userAtDashboardName = userLoginID + "_multi_" + dashBoardName;
                
                String eg_installDir = EgInstallInfo.getInstallDir();
                String eg_DashBoardINIFileP = eg_installDir + "/manager/config/eg_customdashboard.ini";
                
                IniFile egDashBoardINIFile = new IniFile(eg_DashBoardINIFileP);
                
                String eg_TemplatesINIFileP = eg_installDir + "/manager/config/eg_customtemplates.ini";
                
                IniFile egTemplatesINIFile = new IniFile(eg_TemplatesINIFileP);

                String selTmplt = egDashBoardINIFile.getValue(userAtDashboardName,
                                "selectedDashboardTemplate");
                
                String templateAssocElems = egTemplatesINIFile.getValue(selTmplt, "Template_Associated_elements");
                
                String prebuiltTemplate = egTemplatesINIFile.getValue("COMMON_TEMPLATES", selTmplt);

                if ( !StringUtils.isNull(prebuiltTemplate) ) {

                        // Selected Dashboard template belongs to the pre-built dashboard templates.
                        // In this case just use the existing method for retreiving the associated components.
                        templateAssocElems = getAssociatedComponentTypesForTest(prebuiltTemplate,user);
                }
                
                String infraType = null;
                
                String isOneClickDashboard = egDashBoardINIFile.getValue(userAtDashboardName, "IsOneClickDashboard");

                StringBuffer sbCompKey    = null;
                
                
                if ( isOneClickDashboard != null && isOneClickDashboard.equalsIgnoreCase("yes") ) {
                        isOneClickDashBoard = true;
                }
                if ( isOneClickDashBoard ) {

                        infraType = egDashBoardINIFile.getValue(userAtDashboardName, 
                            "selectedInfraType");

                        String isToPickTheCompsFlg = egDashBoardINIFile.getValue(userAtDashboardName, "allowToPickSpecificServers");
                        boolean isPickingCompsFlg = false;
                        if ( isToPickTheCompsFlg != null && isToPickTheCompsFlg.equalsIgnoreCase("yes") ) {
                                isPickingCompsFlg = true;
                        }


                        if ( (infraType != null) && (infraType.equalsIgnoreCase("zone") || 
                                infraType.equalsIgnoreCase("segment") || infraType.equalsIgnoreCase("service"))) {

                                if ( isPickingCompsFlg ) {

                                    // here some Specific servers will be picked

                                    infraElems = egDashBoardINIFile.getValue(userAtDashboardName, 
                                            "selectedInfraElements");                                    
                                    infraComps = egDashBoardINIFile.getValue(userAtDashboardName, 
                                        "selectedComponents");
                                    
                                    if ( (infraComps != null) && infraComps.equalsIgnoreCase("allservers") ) {

                                            // so that the counters for the selected segment/zone will be shown
                                            // all of them
                                            isToSelectedAllServers = true;
                                            isToPickTheInfraElements = true ; 
                                    }
                                    else {

                                        StringTokenizer stComponents = null;

                                        if ( (infraComps != null) && (infraComps.indexOf(":allServers") > 0) ) {
                                                isToPickTheInfraElements     = true ;
                                                isToSelectedSpecificServers  = true ;
                                                sbCompKey                    = new StringBuffer(1028);

                                                stComponents = new StringTokenizer(infraComps, ",");

                                                while (stComponents.hasMoreTokens()) {
                                                        String componentKey = stComponents.nextToken();
                                                        if ( (componentKey != null) && (componentKey.indexOf(":allServers") > -1) ) {
                                                                
                                                                wholeServerTypesForCompsList.add(componentKey.substring(0, componentKey.indexOf(":"))) ;

                                                        } 
                                                        else {
                                                                compsForCounters.add(componentKey);                                                                
                                                        }
                                                }	//  end of while (stComponents.hasMoreTokens())

                                                if ( (compsForCounters != null) && (!compsForCounters.isEmpty()) ) {
                                                        // if something other than all the servers for all server types are added
                                                        computingAllSpecfic = true ;    
                                                }

                                        }
                                        else {

                                                possibleCompsList = EgUtils.egTokenizer(
                                                        infraComps, ",", false,false,false);                                                

                                        }

                                }	// end of if (infraComps...
                                } 
                                else { 
                                        // just to show all the ALL SERVRS
                                        infraElems = egDashBoardINIFile.getValue(userAtDashboardName, 
                                            "selectedInfraElements");
                                        isToPickTheInfraElements = true;
                                }

                        }
                        else { 

                                // if the infra type is dovetailed with the component type...
                                infraType   = "Components";  

                                infraComps = egDashBoardINIFile.getValue(userAtDashboardName, 
                                    "selectedComponents");

                                if(infraComps != null && infraComps.equalsIgnoreCase("allservers")) {

                                        isToSelectedAllServers = true;
                                        isToPickTheInfraElements = true;
                                } else if(infraComps != null && infraComps.indexOf(":allServers") > -1) {
                                        List compLists = new ArrayList();
                                        StringBuffer removeBuffer = new StringBuffer(1028);
                                        StringTokenizer stComponents = new StringTokenizer(infraComps, ",");
                                        while (stComponents.hasMoreTokens()) { 
                                                String componentKey = stComponents.nextToken();
                                                if(componentKey != null && componentKey.indexOf(":allServers") > -1) {
                                                        compLists.add(componentKey.substring(0,componentKey.indexOf(":")));
                                                }
                                                else {
                                                        possibleCompsList.add(componentKey);
                                                }
                                        }
                                        if(user != null) {
                                                if(compLists != null && !compLists.isEmpty()) {
                                                        Iterator cltr = compLists.iterator();
                                                        while(cltr.hasNext()) {
                                                                String componentType = (String)cltr.next();
                                                                List  componentsToInsert = user.getServersForType(componentType);
                                                                if(componentsToInsert != null && !componentsToInsert.isEmpty()) {
                                                                        possibleCompsList.addAll(componentsToInsert);
                                                                }
                                                        }
                                                }
                                        }
                                }
                                else {
                                        possibleCompsList = EgUtils.egTokenizer(infraComps, ",", false,false,false);                                                                                                
                                }
                        
                        }
                        if(!StringUtils.isNull(templateAssocElems) && templateAssocElems != null) {

                                if (templateAssocElems.indexOf(":") > 0) {
                                        String assocType = templateAssocElems.substring(0, 
                                        templateAssocElems.indexOf(":"));
                                        String assocElemName = templateAssocElems.substring(
                                        templateAssocElems.indexOf(":") + 1);

                                    if ( assocType != null && (assocType.equals("zone") || assocType.equals("segment") || assocType.equals("service"))) {
                                        doesUserHaveAnyRolesConfigured = true ;
                                        ArrayList assocElemNames = EgUtils.egTokenizer(assocElemName, ",", false,false,false);
                                        if(assocElemNames != null && !assocElemNames.isEmpty()) {
                                                Iterator iterator = assocElemNames.iterator();
                                                while(iterator.hasNext()) {
                                                        String assocElemIndvidualName = (String)iterator.next();
                                                        if(assocType.equals("zone")) {
                                                                List baseZonesList = monUtil.getComponents(assocType, assocElemIndvidualName, true);	  
                                                                if(baseZonesList != null && baseZonesList.size() > 0) {
                                                                        for(int abc = 0; abc < baseZonesList.size();abc++) {
                                                                                String serverKey = (String)baseZonesList.get(abc);
                                                                                String typeName = serverKey.substring(0,serverKey.indexOf(":"));
                                                                                if(componentTypeSet != null && !componentTypeSet.contains(typeName)) {
                                                                                        componentTypeSet.add(typeName);
                                                                                }
                                                                                String serverName = serverKey;
                                                                                serverName = serverName.substring(serverName.indexOf(":") + 1, serverName.length());
                                                                                if(serverName != null) {
                                                                                        if(serverName.indexOf(":") < 0) {
                                                                                                serverKey = serverKey + ":NULL";
                                                                                        }
                                                                                }
                                                                                if(componentKeys != null && !componentKeys.contains(serverKey)) {
                                                                                        componentKeys.add(serverKey);
                                                                                }
                                                                        }	  
                                                                }
                                                        }
                                                        else if(assocType.equals("segment")) {                        
                                                                List componentList = monUtil.getComponents(assocType, assocElemIndvidualName, true);
                                                                if(componentList != null && componentList.size() > 0) {
                                                                        for(int abc = 0; abc < componentList.size();abc++) {
																String serverKey = (String)componentList.get(abc);
																String typeName = serverKey.substring(0,serverKey.indexOf(":"));
																if(componentTypeSet != null && !componentTypeSet.contains(typeName)) {
																	componentTypeSet.add(typeName);
																}
																String serverName = serverKey;
																serverName = serverName.substring(serverName.indexOf(":") + 1, serverName.length());
																if(serverName != null) {
        																if(serverName.indexOf(":") < 0) {
        																    serverKey = serverKey + ":NULL";
        																}
																}
																if(componentKeys != null && !componentKeys.contains(serverKey)) {
																	 componentKeys.add(serverKey);
																}
															}	  
                                                                }
                                                        }
                                                        else if(assocType.equals("service")) {                        
                                                                List componentList = monUtil.getComponents(assocType, assocElemIndvidualName,true);
                                                                if(componentList != null && componentList.size() > 0) {
                                                                        for(int abc = 0; abc < componentList.size();abc++) {
    															String serverKey = (String)componentList.get(abc);
    															String typeName = serverKey.substring(0,serverKey.indexOf(":"));
    															if(componentTypeSet != null && !componentTypeSet.contains(typeName)) {
    																componentTypeSet.add(typeName);
    															}
    															String serverName = serverKey;
    															serverName = serverName.substring(serverName.indexOf(":") + 1, serverName.length());
    															if(serverName != null) {
            															if(serverName.indexOf(":") < 0) {
            															    serverKey = serverKey + ":NULL";
            															}
    															}
    															if(componentKeys != null && !componentKeys.contains(serverKey)) {
    																 componentKeys.add(serverKey);
    															}
    														}	  
                                                                }
                                                        }						
                                                }
                                        }
                                    } else {
                                        ArrayList assocElemNames = EgUtils.egTokenizer(assocElemName, ",", false,false,false);
                                        if(assocElemNames != null && !assocElemNames.isEmpty()) {
                                                Iterator iterator = assocElemNames.iterator();
                                                while(iterator.hasNext()) {
                                                    String assocElemIndvidualName = (String)iterator.next(); 
                                                    if(assocElemIndvidualName != null && assocElemIndvidualName.equalsIgnoreCase("alltypes") || assocElemIndvidualName.equalsIgnoreCase("all")) {
                                                            showGlobalTypesOnly = true;
                                                            break;
                                                    }
                                                    if(componentTypeSet != null && !componentTypeSet.contains(assocElemIndvidualName)) {
                                                            componentTypeSet.add(assocElemIndvidualName);
                                                    }
                                                }
                                        }
                                    }
                                }
                        }
                }
                else {
                        infraElems = egDashBoardINIFile.getValue(userAtDashboardName, 
                                "SelectedComponentFilterType");
                        infraType = infraElems ;

                        if(!StringUtils.isNull(infraType) && (infraType == null || (infraType.indexOf(":") != -1))) {

                                    if (infraType.indexOf(":") > 0) {
                                        infraType   = infraType.substring(0, infraType.indexOf(":"));
                                        infraElems  = infraElems.substring(infraElems.indexOf(":") + 1);
                                    }                                            
                                    // the infraType could also be "allTypes" and "components"
                                    if(infraType != null && infraType.equalsIgnoreCase("allTypes")) {
                                        new EgSpecsInfo("manager");                                          
                                        isToSelectedAllServers            = true;
                                        
                                    } 
                                    else if(infraType != null && infraType.equalsIgnoreCase("components") || (infraElems != null && infraElems.equalsIgnoreCase("none"))) {
                                        isToSelectedAllServers            = true;
                                    }
                        } else {
                                // DOVETAILED case...
                                infraType   = "Components";                                              
                                isToSelectedAllServers = true;                                                                                                                                                
                        }
                        isToPickTheInfraElements     = true ;

                }

                ArrayList compsServersForRoles = new ArrayList() ;

                if ( isToPickTheInfraElements ) {

                        if(infraType != null && (infraType.equals("zone") || infraType.equals("segment") || infraType.equals("service"))) {
                                       
                                if(infraType.equals("zone")) {                        
                                        List baseZonesList = monUtil.getComponents(infraType, infraElems, true);	
                                        if(baseZonesList != null && baseZonesList.size() > 0) {
                                                for(int abc = 0; abc < baseZonesList.size();abc++) {
                                                        String serverKey = (String)baseZonesList.get(abc);
                                                        if(isToSelectedSpecificServers) {
                                                                // checking the server type
                                                                String serverType = serverKey.substring(0,serverKey.indexOf(":"));

                                                                if(wholeServerTypesForCompsList != null && !wholeServerTypesForCompsList.contains(serverType)) {
                                                                        if(!computingAllSpecfic || (compsForCounters != null && !compsForCounters.contains(serverKey))) {
                                                                                continue ;
                                                                        }
                                                                }
                                                        }
                                                        String serverName = serverKey;
                                                        serverName = serverName.substring(serverName.indexOf(":") + 1, serverName.length());
                                                        if(serverName != null) {
                                                                if(serverName.indexOf(":") < 0) {
                                                                    serverKey = serverKey + ":NULL";
                                                                }
                                                        }
                                                        compsServersForRoles.add(serverKey) ;
                                                }	  
                                        }
                                } else if(infraType.equals("segment")) {                        
                                        List componentList = monUtil.getComponents(infraType, infraElems, true);
                                        if(componentList != null && componentList.size() > 0) {
                                                for(int abc = 0; abc < componentList.size();abc++) {
																	String serverKey = (String)componentList.get(abc);
																	if(isToSelectedSpecificServers) {
																		// checking the server type
																		String serverType = serverKey.substring(0,serverKey.indexOf(":"));
																	
																		if(wholeServerTypesForCompsList != null && !wholeServerTypesForCompsList.contains(serverType)) {
																			if(!computingAllSpecfic || (compsForCounters != null && !compsForCounters.contains(serverKey))) {
																				continue ;
																			}
																		}
																	}
																	String serverName = serverKey;
																	serverName = serverName.substring(serverName.indexOf(":") + 1, serverName.length());
																	if(serverName != null) {
        																	if(serverName.indexOf(":") < 0) {
        																	    serverKey = serverKey + ":NULL";
        																	}
																	}
																	compsServersForRoles.add(serverKey) ;
																}	  
                                        }
                                } else if(infraType.equals("service")) {                        
                                        List componentList = monUtil.getComponents(infraType, infraElems, true);
                                        if(componentList != null && componentList.size() > 0) {
                                                for(int abc = 0; abc < componentList.size();abc++) {
    																String serverKey = (String)componentList.get(abc);
    																if(isToSelectedSpecificServers){
    																	// checking the server type
    																	String serverType = serverKey.substring(0,serverKey.indexOf(":"));
    																	
    																	if(wholeServerTypesForCompsList != null && !wholeServerTypesForCompsList.contains(serverType)) {
    																		if(!computingAllSpecfic || (compsForCounters != null && !compsForCounters.contains(serverKey))) {
    																			continue ;
    																		}
    																	}
    																}
    																String serverName = serverKey;
    																serverName = serverName.substring(serverName.indexOf(":") + 1, serverName.length());
    																if(serverName != null) {
            																	if(serverName.indexOf(":") < 0) {
            																	    serverKey = serverKey + ":NULL";
            																	}
    																}
    																compsServersForRoles.add(serverKey) ;
    															}	  
                                        }
                                }
                                
                                possibleCompsList = compsServersForRoles ;
                        }
                        else if(isToSelectedAllServers) {
                                if ( doesUserHaveAnyRolesConfigured ) {

                                                possibleCompsList = componentKeys;			  
                                } else {

                                    possibleCompsList = user.getServers(false);
                                }
                        }
                        else {
                                possibleCompsList = user.getServersForType(infraType);
                        }
                } // END of if(isToPickTheInfraElements)
                
                boolean isTypeCheckEnabled = false ;
                
                // if the dash board is one click type etc. then check for the server type of the componntkey
                // hence for the component's presence
                
                if ( isOneClickDashBoard && isToPickTheInfraElements && !showGlobalTypesOnly && componentTypeSet != null && !componentTypeSet.isEmpty() ) {
                 isTypeCheckEnabled  =  true ;  
                }

                ArrayList filteredKeyList = new ArrayList() ;
                
                Iterator compKeyListitr = possibleCompsList.iterator();
                while(compKeyListitr.hasNext()) {
                    String serverKey = (String)compKeyListitr.next();
                    String typeName = serverKey.substring(0,serverKey.indexOf(":"));
                    if ( isTypeCheckEnabled && (componentTypeSet != null && !componentTypeSet.contains(typeName)) ) {
                            continue ;
                    }
                    String helpServerLabel = serverKey;
                    helpServerLabel = helpServerLabel.substring(helpServerLabel.indexOf(":")+1);
                    if(helpServerLabel != null) {
                            if(helpServerLabel.endsWith(":NULL")) {
                               helpServerLabel = helpServerLabel.substring(0,helpServerLabel.indexOf(":"));
                            }
                    }
                    filteredKeyList.add(serverKey) ;
                    filteredKeyList.add(helpServerLabel) ;
                }
                if(!filteredKeyList.isEmpty() && filteredKeyList != null) {
                         EgSorter egSorter = new EgSorter(filteredKeyList,2);
                        filteredKeyList = (ArrayList)egSorter.sort(2, "String","asc");
                }
                if(filteredKeyList != null && !filteredKeyList.isEmpty()) {
                        for(int abc = 0; abc < filteredKeyList.size();) {
                                tempAryList.add((String)filteredKeyList.get(abc));
                                abc = abc + 2;
                        }
                }	

            }
        }

       catch(Exception e) {
           e.printStackTrace();
       }
       finally {
           // whatever happens, the list collected so far is returned
           return tempAryList;
       }
   }
}
