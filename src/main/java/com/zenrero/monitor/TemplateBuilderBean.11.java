package com.zenrero.monitor;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.EgSorter;
import com.zenrero.util.StringUtils;
import zenrero.reporter.uptime.ErUptimeReportBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Server side bean for the build custom template page.
 */
public class TemplateBuilderBean {
	private EgMappingInfo mappingInfo = null;
    String userId = null;
    private User usr = null;
    MonitorUtilities monUtil = null;

/**
     * Method which returns all servers/components for the selected component type
     * @param operation
     * @param compType
     * @param templateName
     * @param subTest
     * @param gtType    
     * @return JSON data with the servers/components for the selected component type and the excluded components
     */
    public JSONObject getServersForSelectedCompType(String operation,String compType,String templateName,String subTest,String gtType) { 
        JSONObject compsJsonData = new JSONObject();
        int vmGuestList = 0;
        int physlistFlag=0;
        int virtualflag = 0;
        int igelflag = 0;
        int ucflag=0;
        int clsVdsFlg = 0;
        
        //For Cloud Desktops in Java Component list in Templates.
		ArrayList clsVmLst = new ArrayList();
		EgReportInfo egRptInfo = new EgReportInfo("manager");
		String reportPath = EgInstallInfo.getInstallDir()+"/manager/config/";
		String reportIniFile = "eg_report.ini";
		IniFile egRptObj = new IniFile(reportPath + reportIniFile);
        //Default Java Components.
        String testName = "UPTIME_REPORTS";
    	if((subTest != null) && subTest.indexOf("serverUptimeDowntimeAnalysis") > -1){
    		if((gtType != null) && (gtType != "") && (gtType.indexOf("Physical Servers") > -1)){
    			physlistFlag = 1;
    			testName = "ESX_UPTIME_REPORT";
    		}else if((gtType != null) && (gtType != "") && (gtType.indexOf("Virtual Machines") > -1)){
    			virtualflag = 1;
    			testName = "VMG_UPTIME_REPORT";	
    		}else if((gtType != null) && (gtType != "") && (gtType.indexOf("igelReport") > -1)){
    			igelflag = 1;
    			testName = "IGEL_UPTIME_REPORT";
    		}else if((gtType != null) && (gtType != "") && (gtType.indexOf("Cloud_VMs") > -1)){
    			clsVdsFlg = 1;
    			String cldVmStr = egRptObj.getValue("Cloud_Desktops", "VM Uptime Analytics");
    			cldVmStr = cldVmStr.substring((cldVmStr.indexOf(":")+1),cldVmStr.length());
    			cldVmStr = cldVmStr.trim();
    			clsVmLst = StringUtils.egTokenizer(cldVmStr,",",false,true,true);
    		}else if((gtType != null) && (gtType != "") && (gtType.indexOf("WVD_RDS_server_SessionHost") > -1)){
    			testName = "WVD_UPTIME_REPORT";
    			ucflag=1;
    		}else if((gtType != null) && (gtType != "") && (gtType.indexOf("WVD_RDS_server_HostPool") > -1)){
    			testName = "WVD_UPTIME_REPORT";
    			ucflag=2;
    		}
    	}
    	egRptInfo.getComponent(testName,false);
        try {
            String compDescription = "";
            int i = 0;
            if(!StringUtils.isNull(operation) && operation.equalsIgnoreCase("Descriptor")) {
                JSONObject servJson = new JSONObject();
                List servers = null;
                if(!StringUtils.isNull(compType) && !compType.equalsIgnoreCase("all")) {
                     servers = usr.getServersForType(compType);
                }else{
                    servers = usr.getServers(false);
                }
                ArrayList servDescList = new ArrayList();
                String dispName = "";
                String nullSubStr = ":NULL";
                for (Iterator iter = servers.iterator(); iter.hasNext();) {
                    dispName =  (String) iter.next();
                    String dispName1 = dispName;
                    if(dispName1 != null){
                    dispName1 = dispName1.substring(dispName1.indexOf(":")+1);
                    if(dispName1!=null){
                        if(dispName1.endsWith(nullSubStr)){
                            dispName1= dispName1.substring(0,dispName1.indexOf(":"));
                        }
                    }
                    }
                    servDescList.add(dispName);
                    servDescList.add(dispName1);
                    dispName = dispName1;
                }
                if(!servDescList.isEmpty() && servDescList != null){
                EgSorter sorterComps = new EgSorter(servDescList,2);
                servDescList = (ArrayList)sorterComps.sort(2,"String","asc");
                }
                JSONArray jsonArray = new JSONArray();                
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Please choose a component"));
                jsonObj.put("valueField","-1");
                jsonArray.add(jsonObj);
                if(servDescList != null && !servDescList.isEmpty()){
                    for (i = 0; i < servDescList.size(); i+=2) {
                       String compVal = (String) servDescList.get(i);
                       String compDesc = (String) servDescList.get(i+1);
                       jsonObj = new JSONObject();
                       jsonObj.put("displayField", compDesc);
                       jsonObj.put("valueField",compVal);
                       jsonArray.add(jsonObj);
                    }
                }
                compsJsonData.put("componentsOptsJson", jsonArray);
            }else if(!StringUtils.isNull(operation) && operation.equalsIgnoreCase("Component")) { 
                 String templateSerPath = EgInstallInfo.getInstallDir();
                templateSerPath = templateSerPath+"/manager/config/eg_customtemplates.ini";
                IniFile customTemplates = new IniFile(templateSerPath);
                String finalTemplateName;
                String userId = this.userId;
                ArrayList tempTmpParts = EgUtils.egTokenizer(templateName, "|USRSEP|", false, false, false);
                if(tempTmpParts != null && tempTmpParts.size() == 2){
                    templateName = (String)tempTmpParts.get(0);
                    userId = (String)tempTmpParts.get(1);
                }
                finalTemplateName = userId + "_" +templateName;
                String serverTypes = "";
                String tempName = customTemplates.getValue(finalTemplateName, subTest + "_ExcludedComponents");
                List servers = null;
                if(!StringUtils.isNull(compType) && !compType.equalsIgnoreCase("all")) {
                	String templateElements = customTemplates.getValue(finalTemplateName, "Template_Associated_elements");
                	if(!StringUtils.isNull(templateElements) && templateElements.indexOf(":") > -1){
                		String elementType = templateElements.substring(0,templateElements.indexOf(":"));
            			String elementNames = templateElements.substring(templateElements.indexOf(":") + 1);
            			if((elementType!= null) && (elementType.equalsIgnoreCase("zone") || elementType.equalsIgnoreCase("segment") || elementType.equalsIgnoreCase("service"))){
            				servers = new ArrayList();
            				ArrayList eleNameLists = EgUtils.egTokenizer(elementNames,",",false,false,false);
                    		if(eleNameLists!=null && !eleNameLists.isEmpty()) {
                    			Iterator eleItr = eleNameLists.iterator();
                    			while(eleItr.hasNext()){
                    				String eleName = (String)eleItr.next();
                    				if(elementType.equals("zone")) {
                    					List componentList = monUtil.getComponents(elementType,eleName,true);
                                        if(componentList!=null && componentList.size() > 0) {
                                            for(int ide=0;ide<componentList.size();ide++) {
                                                String temp = (String) componentList.get(ide);
                                                String tempCompType = temp.substring(0,temp.indexOf(":"));
                                                if(tempCompType != null && tempCompType.equalsIgnoreCase(compType)){                                                                           
                                                        if(servers != null && !servers.contains(temp)){
                                                            servers.add(temp);
                                                        }                                                                                      
                                                }
                                            }
                                        }

                    				}else if(elementType.equals("segment")) {
                    					List componentList = monUtil.getComponents(elementType,eleName,true);
                                        if(componentList!=null && componentList.size() > 0) {
                                            for(int ide=0;ide<componentList.size();ide++) {
                                                String temp = (String) componentList.get(ide);
                                                String tempCompType = temp.substring(0,temp.indexOf(":"));
                                                if(tempCompType != null && tempCompType.equalsIgnoreCase(compType)){                                                                           
                                                        if(servers != null && !servers.contains(temp)){
                                                            servers.add(temp);
                                                        }                                                                                      
                                                }
                                            }
                                        }
                    				}else if(elementType.equals("service")) {
                    					List componentList = monUtil.getComponents(elementType,eleName,true);
                                        if(componentList!=null && componentList.size() > 0) {
                                            for(int ide=0;ide<componentList.size();ide++) {
                                                String temp = (String) componentList.get(ide);
                                                String tempCompType = temp.substring(0,temp.indexOf(":"));
                                                if(tempCompType != null && tempCompType.equalsIgnoreCase(compType)){                                                                           
                                                        if(servers != null && !servers.contains(temp)){
                                                            servers.add(temp);
                                                        }                                                                                      
                                                }
                                            }
                                        }
                    				}
                    			}
                    		}
            			}else{
            				servers = usr.getServersForType(compType);
            			}
                	}else{
                		servers = usr.getServersForType(compType);
                	}                    
                }else{                    
                    servers = usr.getServers(false);
                }
                Iterator iter = servers.iterator();
                if(vmGuestList != 0 || virtualflag != 0 || clsVdsFlg != 0 || igelflag != 0 ||  ucflag==1) {
                	ErUptimeReportBean UpBean = new ErUptimeReportBean();
                	String testNm = "VmgUptimeTest";
                	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
                	if(igelflag != 0){
                    	testNm = "IGELUptimeTest";
                    }
                	if((ucflag==1)||(ucflag==2)) {
                        testNm = "WVDUptimeTest";
                    }
                	Vector relevantList = new Vector();
                    while(iter.hasNext()){
	                   String serverName = (String)iter.next();
	                   String componenetType = "";
	                   if(serverName!=null && serverName!=null && serverName.indexOf(":")>-1) {
	                	   componenetType = serverName.substring(0,serverName.indexOf(":"));
	                    }	
	                   if((virtualflag != 0) || (igelflag != 0) ||  ucflag!=0){
	                	   if(specsInfo.isTestRelevantForServer(componenetType,testNm)){
	                		   relevantList.add(serverName);
	                	   }
	                   }else if(clsVdsFlg != 0){
	                	   if(clsVmLst == null || clsVmLst.contains(componenetType)){
	                		   relevantList.add(serverName);
	                	   }
	                   }
                    } 
                    servers = UpBean.getGuestList(relevantList,operation,testNm);
                }               
                String dispName = "";
                String nullSubStr = ":NULL";
                List servDescList = new ArrayList();
                for (Iterator iter1 = servers.iterator(); iter1.hasNext();) {
                    dispName =  (String) iter1.next();
                    String dispName1 = dispName;
                    if(dispName1 != null){
                        dispName1 = dispName1.substring(dispName1.indexOf(":")+1);
                        if(dispName1!=null){
                            if(dispName1.endsWith(nullSubStr)){
                                dispName1= dispName1.substring(0,dispName1.indexOf(":"));
                            }
                        }
                    }
                    servDescList.add(dispName);
                    servDescList.add(dispName1);
                    dispName = dispName1;
                }
                if(!servDescList.isEmpty() && servDescList != null){
                EgSorter sorterComps = new EgSorter(servDescList,2);
                servDescList = (ArrayList)sorterComps.sort(2,"String","asc");
                }

                JSONArray jsonArray = new JSONArray();                
                JSONObject jsonObj = null;
                if(servDescList != null && !servDescList.isEmpty()){
                    for (i = 0; i < servDescList.size(); i+=2) {
                       String compVal = (String) servDescList.get(i);
                       String compDesc = (String) servDescList.get(i+1);
                       jsonObj = new JSONObject();
                       jsonObj.put("displayField", compDesc);
                       jsonObj.put("valueField",compVal);
                       jsonArray.add(jsonObj);
                    }
                }
                compsJsonData.put("componentsOptsJson", jsonArray);
                StringTokenizer st = null;
                StringBuffer fetchServers = new StringBuffer();
                if(!StringUtils.isNull(tempName)){                    
                    st = new StringTokenizer(tempName,",");
                    
                    while(st.hasMoreTokens()){
                        String token = st.nextToken();
                        String compoenentType = "";
                        if(!StringUtils.isNull(token) && token.indexOf(":") > -1){
                            compoenentType = token.substring(0,token.indexOf(":"));
                        }
                        if(!StringUtils.isNull(compoenentType) && compoenentType.equals(compType)){
                            fetchServers.append("," + token);
                        }
                    }                                       
                    tempName = fetchServers.toString();
                    serverTypes = tempName;
                    if(!StringUtils.isNull(tempName) && tempName.indexOf(",") == 0){
                        serverTypes = tempName.substring(1);
                    }
                }
                compsJsonData.put("excludedComponents",serverTypes);                
            }
        }catch(Throwable t) {
            t.printStackTrace();
        }
        return compsJsonData;
    }

    /**
    *Method which returns the component types for the selected custom template
    *@param templateName
    *@return JSONObject componentsTypeJsonData
    */
    public JSONObject getCompTypeJsonData(String templateName){
        JSONObject  componentsTypeJsonData = new JSONObject();
            try {
                String associatedTo = ""; //eleType Associated to this template
                String associatedToValue = ""; //elements values to which the template is associated to.
                List templateElements = new ArrayList(); //List of Associated elements Names
                List serverTypeList = new ArrayList();

                EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
                String templateSerPath = EgInstallInfo.getInstallDir();
                templateSerPath = templateSerPath+"/manager/config/eg_customtemplates.ini";
                IniFile customTemplates = new IniFile(templateSerPath);
                String finalTemplateName;
                String userId = this.userId;
                ArrayList tempTmpParts = EgUtils.egTokenizer(templateName, "|USRSEP|", false, false, false);
                if(tempTmpParts != null && tempTmpParts.size() == 2){
                    templateName = (String)tempTmpParts.get(0);
                    userId = (String)tempTmpParts.get(1);
                }
                finalTemplateName = userId + "_" +templateName;

                String customTemplatefilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
                String costomTemplateFile = "eg_customtemplates.ini";
                IniFile customtemplatesfile = new IniFile(customTemplatefilePath + costomTemplateFile);

                associatedTo = customtemplatesfile.getValue(finalTemplateName,"Template_Associated_elements");

               // check for custom template associated to elements for finding component types of the associated elements.
                if(StringUtils.isNull(associatedTo) || (associatedTo!=null && associatedTo.indexOf(":")==-1)){
                    associatedTo = "components";
                }else {
                    int seperator = 0;
                    if(associatedTo.indexOf(":") > 0){
                        associatedToValue = associatedTo.substring(associatedTo.indexOf(":")+1);
                        associatedTo = associatedTo.substring(0,associatedTo.indexOf(":"));
                        if(associatedToValue != null && associatedToValue != ""){
                            StringTokenizer st = new StringTokenizer(associatedToValue,",");
                            while(st.hasMoreTokens()){
                                templateElements.add(st.nextToken());
                            }
                        }
                    }
                }

                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObj = new JSONObject();
                List compTypes = new ArrayList();
                if(!StringUtils.isNull(associatedToValue) && associatedToValue.equalsIgnoreCase("ALL")
                        && !StringUtils.isNull(associatedTo)  && associatedTo.equalsIgnoreCase("components")){
                        jsonObj = new JSONObject();
                        List allServerTypes = usr.getAllServerType();
                        if(allServerTypes != null && !allServerTypes.isEmpty()){
                            Iterator itr = allServerTypes.iterator();
                            compTypes = new ArrayList();
                            while(itr.hasNext()){
                                String compType = (String)itr.next();
                                if((compType != null && compType.equalsIgnoreCase("Host_system"))
                                        || StringUtils.isNull(compType) || StringUtils.isNull(associatedTo)){
                                    continue;
                                }
                                compTypes.add(compType);
                                compTypes.add(mappingInfo.getComponentTypeDescription(compType));
                            }
                            if(!compTypes.isEmpty() && compTypes != null){
                              EgSorter setSorter = new EgSorter(compTypes,2);
                              compTypes = (ArrayList)setSorter.sort(2,"String","asc");
                            }
                        }
                        if(compTypes != null && !compTypes.isEmpty()){
                                jsonObj = new JSONObject();
                                jsonObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Please choose a component type"));
                                jsonObj.put("valueField","-1");
                                jsonArray.add(jsonObj);
                            for (int i = 0; i < compTypes.size(); i+=2) {
                                String categoryVal = (String) compTypes.get(i);
                                String categoryDesc = (String) compTypes.get(i+1);
                                jsonObj = new JSONObject();
                                jsonObj.put("displayField",categoryDesc);
                                jsonObj.put("valueField",categoryVal);
                                jsonArray.add(jsonObj);
                            }
                        }
                }
                else if(!StringUtils.isNull(associatedTo) && associatedTo.equalsIgnoreCase("components")){
                        Collections.sort(templateElements, String.CASE_INSENSITIVE_ORDER);
                        if(templateElements != null && !templateElements.isEmpty()){
                            Iterator itr = templateElements.iterator();
                            compTypes = new ArrayList();
                            jsonObj = new JSONObject();
                            while(itr.hasNext()){
                                String compType = (String)itr.next();
                                if((compType != null && compType.equalsIgnoreCase("Host_system"))
                                        || StringUtils.isNull(compType) || StringUtils.isNull(associatedTo)){
                                    continue;
                                }
                                compTypes.add(compType);
                                compTypes.add(mappingInfo.getComponentTypeDescription(compType));
                            }
                            if(!compTypes.isEmpty() && compTypes != null){
                              EgSorter setSorter = new EgSorter(compTypes,2);
                              compTypes = (ArrayList)setSorter.sort(2,"String","asc");
                            }
                        }
                        if(compTypes != null && !compTypes.isEmpty()){
                                jsonObj = new JSONObject();
                                jsonObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Please choose a component type"));
                                jsonObj.put("valueField","-1");
                                jsonArray.add(jsonObj);
                            for (int i = 0; i < compTypes.size(); i+=2) {
                                String categoryVal = (String) compTypes.get(i);
                                String categoryDesc = (String) compTypes.get(i+1);
                                jsonObj = new JSONObject();
                                jsonObj.put("displayField", categoryDesc);
                                jsonObj.put("valueField",categoryVal);
                                jsonArray.add(jsonObj);
                            }
                        }
                }else{
                    List componentTypes = new ArrayList();
                    String CompTypeDisp = "";
                    componentTypes = getServerTypesForElement(associatedTo,associatedToValue);
                    if(componentTypes != null && !componentTypes.isEmpty()){
                        for(int j = 0; j < componentTypes.size() ; j++) {
                            CompTypeDisp = (String) componentTypes.get(j);
                            String categoryDesc = CompTypeDisp;
                           
                                categoryDesc = mappingInfo.getComponentTypeDescription(CompTypeDisp);
                            compTypes.add((String)componentTypes.get(j));
                            compTypes.add(categoryDesc);
                        }
                    }
                    if(!compTypes.isEmpty() && compTypes != null){
                      EgSorter setSorter = new EgSorter(compTypes,2);
                      compTypes = (ArrayList)setSorter.sort(2,"String","asc");
                    }
                    if(compTypes != null && !compTypes.isEmpty()){
                                jsonObj = new JSONObject();
                                jsonObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Please choose a component type"));
                                jsonObj.put("valueField","-1");
                                jsonArray.add(jsonObj);
                                for (int i = 0; i < compTypes.size(); i+=2) {
                                    String categoryVal = (String) compTypes.get(i);
                                    String categoryDesc = (String) compTypes.get(i+1);
                                    jsonObj = new JSONObject();
                                    jsonObj.put("displayField",categoryDesc);
                                    jsonObj.put("valueField",categoryVal);
                                    jsonArray.add(jsonObj);
                                }
                        }
                }

                componentsTypeJsonData.put("availCompTypes", jsonArray);
            }catch(Throwable e) {
                e.printStackTrace();
            }
        return componentsTypeJsonData;
    }
}
