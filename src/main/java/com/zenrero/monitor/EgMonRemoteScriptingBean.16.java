package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.RemoteMethod;
import com.zenrero.Server;
import com.zenrero.User;
import com.zenrero.util.StringUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgMonRemoteScriptingBean implements RemoteMethod {
    EgMappingInfo mappingInfo   = null;
    private User user;
    MonitorUtilities monUtil    = null;

    /**
     * Builds the host-pool combo options under "compOptsJson". Any exception is caught, so on
     * failure the returned object is empty rather than an error.
     */
    public JSONObject getHostPoolForSelectedCompType(String ZoomedGroupType, String ZoomedGroupName, String selectedComp, String selectedDashboard, String fromTypePage, String fromPageName, String userSelectedDashboard){
        JSONObject mainJSON = new JSONObject();
        try {
            try {
                String selectedComponents       = "";
                boolean loadTempltsSelComps     = false;
                boolean thisPageBelongsToTempl  = false;
                String selectedDashBoard        = null;
                String ini_file_details		    = EgInstallInfo.getInstallDir() + "/manager/config/";
                IniFile egCustomDashBoardIni	= new IniFile(ini_file_details + "eg_customdashboard.ini");
                IniFile egReportIni				= new IniFile(ini_file_details + "eg_report.ini");

                String selectedComponentType                    = selectedComp;
                ArrayList<String> hostPoolRelevantComponents    = new ArrayList<>();
                EgReportInfo reportInfo                         = new EgReportInfo("manager");
                String reportName           = "WVD_UPTIME_REPORT";
                boolean  isHostSession      = false;
                boolean  isHostPool         = false;
                String selectedHostPoolName = "";
                // Both page kinds use the same report and differ only in their flags. The
                // session-host test runs first, so a page name containing both strings counts as a
                // session host.
                if(fromPageName != null && fromPageName.indexOf("WVD_RDS_server_SessionHost") > -1)
                {
                    reportName          = "WVD_UPTIME_REPORT";
                    isHostSession       = true;
                }else if (fromPageName != null && fromPageName.indexOf("WVD_RDS_server_HostPool") > -1)
                {
                    reportName = "WVD_UPTIME_REPORT";
                    isHostPool = true;
                }
                hostPoolRelevantComponents = reportInfo.getComponent(reportName, false);
                // user must be set. Otherwise this call throws, and the caller gets an object
                // without compOptsJson.
                String selectBoardBasedOnUsrNme = user.getLoginID();
                if(!StringUtils.isNull(selectedDashboard)) {
                    // A dashboard value such as "Ops|USRSEP|admin" is read as dashboard "Ops"
                    // owned by "admin", giving the ini section "admin_multi_Ops". Any other token
                    // count keeps the value unchanged and uses the login ID as owner.
                    ArrayList<String> serverTypeInfoList = EgUtils.egTokenizer(selectedDashboard, "|USRSEP|", false, false, false);
                    if(serverTypeInfoList != null && serverTypeInfoList.size()==2){
                        selectedDashboard = serverTypeInfoList.get(0);
                        selectBoardBasedOnUsrNme    = serverTypeInfoList.get(1);
                    }

                    selectedDashBoard 			= selectBoardBasedOnUsrNme + "_multi_" + selectedDashboard;
                    // AssociatedComponents wins, and selectedComponents is only read when it is
                    // empty.
                    selectedComponents          = egCustomDashBoardIni.getValue(selectedDashBoard, "AssociatedComponents");
                    if(StringUtils.isNull(selectedComponents))
                        selectedComponents      = egCustomDashBoardIni.getValue(selectedDashBoard, "selectedComponents");
                }

                String selectedTemplateName = "";
                if(fromTypePage != null && fromTypePage.equalsIgnoreCase("Template")){
                    loadTempltsSelComps         = true;
                    thisPageBelongsToTempl      = true;
                    selectedTemplateName        = egCustomDashBoardIni.getValue(selectedDashBoard, "selectedDashboardTemplate");
                }
                // Rewriting "allServers" as "<type>:allServers" lets the value pass the
                // startsWith(selectedComp) test when the selection is tokenised below.
                if(selectedComponents!=null && selectedComponents.equalsIgnoreCase("allServers")){
                    selectedComponents = selectedComp + ":allServers";
                }
                HashSet allTemplatesSelectedTypeHS  = new HashSet();
                boolean isAllComponentsSelected     = false;

                IniFile iniCustmTemps_file  	    = new IniFile(ini_file_details + "eg_customtemplates.ini");
                String all_templates_comp           = iniCustmTemps_file.getValue(selectedTemplateName, "Template_Associated_elements");
                // A COMMON_TEMPLATES entry for the template replaces Template_Associated_elements.
                // Its test list is turned into the user's component types that those tests apply
                // to.
                String custom_templ_assoc_elmnts    = iniCustmTemps_file.getValue("COMMON_TEMPLATES", selectedTemplateName);
                if(!StringUtils.isNull(custom_templ_assoc_elmnts)){
                    all_templates_comp          	= getAssociatedComponentTypesForTest(custom_templ_assoc_elmnts,user);
                }
                ArrayList<String> serverTypeInfoList    = null;
                if(!StringUtils.isNull(all_templates_comp)){ //comp types from the templates..
                    //for non custom templates
                    if(all_templates_comp!=null && all_templates_comp.indexOf(":")>0) {
                        String tempCompType = all_templates_comp.substring(0,all_templates_comp.indexOf(":"));
                        String compStrTypes = all_templates_comp.substring(all_templates_comp.indexOf(":")+1);
                        serverTypeInfoList  = EgUtils.egTokenizer(compStrTypes,",",false, false, false);
                        if(serverTypeInfoList != null && !serverTypeInfoList.isEmpty()){
                            ArrayList<String> typesArrList = new ArrayList<>();
                            for(String type : serverTypeInfoList){
                                // An "all" or "alltypes" entry stops collecting types and turns
                                // off the template type filter further down, so the types
                                // collected before it no longer matter.
                                if((type!=null && type.equalsIgnoreCase("alltypes")) || type.equalsIgnoreCase("all")){
                                    isAllComponentsSelected = true;
                                    break;
                                }
                                if(allTemplatesSelectedTypeHS!=null && !allTemplatesSelectedTypeHS.contains(type)){
                                    allTemplatesSelectedTypeHS.add(type);
                                }
                            }
                        }
                    } else{//for custom templates
                        serverTypeInfoList     = EgUtils.egTokenizer(all_templates_comp,",",false, false, false);
                        if(serverTypeInfoList != null && !serverTypeInfoList.isEmpty()){
                            ArrayList<String> typesArrList = new ArrayList<>();
                            for(String type : serverTypeInfoList){
                                if(StringUtils.isNull(type)) continue;
                                if((type!=null && type.equalsIgnoreCase("alltypes")) || type.equalsIgnoreCase("all")){
                                    isAllComponentsSelected = true;
                                    break;
                                }
                                if(allTemplatesSelectedTypeHS!=null && !allTemplatesSelectedTypeHS.contains(type)){
                                    allTemplatesSelectedTypeHS.add(type);
                                }
                            }
                        }
                    }

                }

                //Get comps selected for the selected Type from original Dash Boards
                boolean dashBoardHasComps             = false;
                JSONArray selectedDashBoardCompsArray = new JSONArray();
                HashSet selectedCompsHS               = new HashSet();

                //If Components are there(selected by the user)
                if(!StringUtils.isNull(selectedComponents)){
                    StringTokenizer st = new StringTokenizer(selectedComponents,",");
                    while(st.hasMoreTokens()){
                        String compo = st.nextToken();
                        if(compo!=null && compo.startsWith(selectedComp)) {
                            selectedCompsHS.add(compo);
                            String selectedCompDesc = compo;
                            // The description is cut after the first colon and a trailing ":NULL"
                            // is dropped, so "T:host1:NULL" shows as "host1". The localized All
                            // Components text has no colon, so indexOf gives -1 and substring(0)
                            // keeps it whole.
                            if(selectedCompDesc!=null && selectedCompDesc.endsWith(":allServers")) {
                                String availAllMapDesc = mappingInfo.getTextDescription("monitor.common.All Components");
                                selectedCompDesc = availAllMapDesc;
                            }

                            if(selectedCompDesc!=null){
                                selectedCompDesc = selectedCompDesc.substring(selectedCompDesc.indexOf(":")+1);
                                if(selectedCompDesc!=null && selectedCompDesc.endsWith(":NULL")){
                                    selectedCompDesc = selectedCompDesc.substring(0,selectedCompDesc.indexOf(":"));
                                }
                            }
                            JSONObject optionJsonObject = new JSONObject();
                            optionJsonObject.put("displayField",selectedCompDesc);
                            optionJsonObject.put("valueField",compo);
                            selectedDashBoardCompsArray.add(optionJsonObject);
                        }
                    }
                    if(selectedCompsHS !=null && !selectedCompsHS.isEmpty())
                        dashBoardHasComps 				  = true;
                }

                JSONArray visualComboCompsJArray             = new JSONArray();
                List<String> availCompsList                  = new ArrayList<String>();
                // A null group type or "components" lists the user's own servers. Any other group
                // type lists the servers of the zoomed group instead.
                if(ZoomedGroupType == null || ZoomedGroupType.equalsIgnoreCase("components")){
                    //code for getting all the available components to display in the combo
                    if (user != null)
                    {
                        if(!StringUtils.isNull(selectedComponentType) && !selectedComponentType.equalsIgnoreCase("All")){
                            availCompsList = user.getServersForType(selectedComponentType);
                        } else{
                            availCompsList = user.getServers(false);
                        }
                    }
                } else { //code for getting all the servers of the specific group type, name by selected Zoomed Name
                    if(!StringUtils.isNull(selectedComponentType) && (selectedComponentType.equalsIgnoreCase("All"))){
                        List<String> availCompsTypeList     = null;
                        List<String> serverList             = null;
                        if(ZoomedGroupType!=null && (ZoomedGroupType.equalsIgnoreCase("zone") ||ZoomedGroupType.equalsIgnoreCase("segment") || ZoomedGroupType.equalsIgnoreCase("service"))){
                            availCompsTypeList  = getServerTypesForElement(ZoomedGroupType, ZoomedGroupName);
                        }
                        serverList          = new ArrayList<>();
                        for(String type : availCompsTypeList){
                            List<String> servers = getServersForElement(ZoomedGroupType, ZoomedGroupName, type);
                            if(servers != null && !servers.isEmpty()){
                                serverList.addAll(servers);
                            }
                        }
                        availCompsList  = serverList;
                    } else{
                        availCompsList  = getServersForElement(ZoomedGroupType, ZoomedGroupName, selectedComponentType);
                    }
                }

                List<String> associateCompsToDashBoard  = getAssociatedComponentsForDashboard(selectedDashboard);
                List<String> avaliableComponents        = new ArrayList<>();
                List<String> filteredComps              = new ArrayList<>();
                if(availCompsList!=null && !availCompsList.isEmpty()){
                    for(String compomName : availCompsList){
                        //Filtering the available Components to the Associated Components
                        if(associateCompsToDashBoard != null && !associateCompsToDashBoard.contains(compomName)){
                            continue;
                        }

                        //Keeping only the components whose types belong to the uptime report
                        if((isHostSession) || (isHostPool)){
                            // Component names are expected as "type:name"; the part before the
                            // first colon is the type compared with the uptime report's types. If
                            // the report lists no types, nothing is kept for these pages, and the
                            // continue also skips the plain add below.
                            String compTypeNm= compomName.substring(0,compomName.indexOf(":"));
                            if(hostPoolRelevantComponents != null && hostPoolRelevantComponents.size()>0){
                                if(compTypeNm!=null && hostPoolRelevantComponents.contains(compTypeNm)) {
                                    avaliableComponents.add(compomName);
                                }
                            }
                            continue;
                        }
                        avaliableComponents.add(compomName);
                    }
                }

                //Filtering the components from available components to relevant Components to CollectSessionHost
                if(isHostSession){
                    for (String serverName :avaliableComponents)
                    {
                        String serverTypeNm   = "";
                        if(serverName != null && (serverName != null && serverName.indexOf(":")>-1))
                            serverTypeNm = serverName.substring(0,serverName.indexOf(":"));
                        // With a specific type chosen, every remaining server is kept. For "All"
                        // or an empty type, a server is kept only if WVDUptimeTest applies to its
                        // type.
                        if((!StringUtils.isNull(selectedComponentType) && !selectedComponentType.equalsIgnoreCase("All")))
                            filteredComps.add(serverName);
                        else{
                            EgSpecsInfo egSpecsInfo  = new EgSpecsInfo("manager");
                            if((isHostSession) && egSpecsInfo.isTestRelevantForServer(serverTypeNm,"WVDUptimeTest"))
                                filteredComps.add(serverName);
                        }
                    }
                }

                String nodeName = null;

                // The first two entries are the "-1" placeholder and the "All" host-pool choice.
                // The same "-1" value marks the Not Available entry, so "-1" always means no real
                // selection.
                if(filteredComps!=null && !filteredComps.isEmpty()){
                    JSONObject optionJsonObject = new JSONObject();
                    String all = mappingInfo.getTextDescription("admin.minmax.Please choose a Host Pool");
                    optionJsonObject.put("displayField",all);
                    optionJsonObject.put("valueField","-1");
                    visualComboCompsJArray.add(optionJsonObject);

                    JSONObject allHostPoolOtnJsonObject = new JSONObject();
                    all = mappingInfo.getTextDescription("admin.minmax.All Host Pools");
                    allHostPoolOtnJsonObject.put("displayField",all);
                    allHostPoolOtnJsonObject.put("valueField","All");
                    visualComboCompsJArray.add(allHostPoolOtnJsonObject);

                    for (String serverName :filteredComps)
                    {
                        // The display name drops the type prefix and a trailing ":NULL", so
                        // "T:pool1:NULL" becomes "pool1". The full name stays as the value.
                        nodeName 			     	 = serverName;
                        String avblCompsTypeNm       = "";
                        String avblCompsMapedDesc    = "";
                        if(nodeName!=null){
                            if(serverName != null && serverName.indexOf(":")>-1)
                                avblCompsTypeNm = serverName.substring(0,serverName.indexOf(":"));

                            if(nodeName != null && nodeName.indexOf(":")>-1){
                                nodeName = nodeName.substring(nodeName.indexOf(":")+1);
                                if(nodeName != null && nodeName.endsWith(":NULL"))
                                    nodeName = nodeName.substring(0,nodeName.indexOf(":"));
                            }

                            String serverType   	= Server.getServerType(serverName);
                            String typedNodeName 	= mappingInfo.getComponentTypeDescription(serverType)+":"+nodeName;
                        }
                        // On template pages, components whose type is not among the template's
                        // types are left out. A name without a colon has type "" here and is
                        // dropped unless all types are allowed.
                        if((loadTempltsSelComps && !isAllComponentsSelected) && allTemplatesSelectedTypeHS != null && !allTemplatesSelectedTypeHS.contains(avblCompsTypeNm)){
                            continue;
                        }

                        //Custom Templates selected comps are also avoided from the avlbl comps
                        if(thisPageBelongsToTempl && dashBoardHasComps && selectedCompsHS.contains(serverName)){
                            continue;
                        }
                        JSONObject optionJsonObject = new JSONObject();
                        if(!StringUtils.isNull(selectedComponentType) && (!selectedComponentType.equalsIgnoreCase("All"))){
                            optionJsonObject.put("displayField",(nodeName));
                            optionJsonObject.put("valueField",serverName);
                        } else{
                            optionJsonObject.put("displayField",(nodeName));
                            optionJsonObject.put("valueField",serverName);
                        }

                        visualComboCompsJArray.add(optionJsonObject);
                    }
                } else{
                    JSONObject optionJsonObject = new JSONObject();
                    String all = mappingInfo.getTextDescription("admin.minmax.Not Available");
                    optionJsonObject.put("displayField",all);
                    optionJsonObject.put("valueField","-1");
                    visualComboCompsJArray.add(optionJsonObject);
                }

                mainJSON.put("compOptsJson",visualComboCompsJArray);
            }
            catch(Throwable e){
                e.printStackTrace();
            }
        } catch(Throwable e){

        }
        return mainJSON;
    }

    /**
     * Takes a comma-separated test list and returns the user's component types that at least one
     * of those tests applies to, comma-separated and each listed once. For tests "T1,T2", types
     * [A,B,C], T1 on B, and T2 on A and B, the result is "B,A". It returns "" when the user is
     * null, has no types, or nothing matches.
     */
    public String getAssociatedComponentTypesForTest(String comp, User user){
        EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
        String result = "";
        try {
            StringBuffer strBuffer          = new StringBuffer();
            HashSet assocCompTypeHS         = new HashSet();
            List availCompTypeList          = null;
            if(user != null){
                availCompTypeList         = user.getServerTypes();
            }

            List testComponentsList         = new ArrayList();
            // A null comp throws here inside the try, so the method returns "".
            StringTokenizer stringTokenizer = new StringTokenizer(comp,",");
            while(stringTokenizer.hasMoreTokens()){
                String testComponent    = stringTokenizer.nextToken();
                testComponentsList.add(testComponent);
            }

            int listSize     = 0;
            if(availCompTypeList!=null && !availCompTypeList.isEmpty()){
                listSize    = availCompTypeList.size();

                //Checking the TestCompType is relevant or NOT for the list of componentTypes
                if(testComponentsList!=null && !testComponentsList.isEmpty()){
                    for(Object testObj : testComponentsList){
                        String testComp = (String) testObj;
                        for(int k=0; k<listSize; k++){
                            String availCompType  = (String) availCompTypeList.get(k);
                            // The set keeps a type that was already matched by an earlier test
                            // from being appended twice.
                            if(assocCompTypeHS == null || !assocCompTypeHS.contains(availCompType)){
                                if(specsInfo != null){
                                    boolean isTestAssocComp  = specsInfo.isTestRelevantForServer(availCompType,testComp);
                                    if(isTestAssocComp){
                                        strBuffer.append(","+availCompType);
                                        assocCompTypeHS.add(availCompType);
                                    }
                                }
                            }
                        }
                    }
                }
                if(strBuffer != null){
                    result = strBuffer.toString();
                    // Every append adds a leading comma, so ",B,A" is trimmed to "B,A".
                    if(result != null && result.indexOf(",") == 0)
                        result = result.substring(1);
                }
            }
        } catch(Throwable e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The instance is created only on the first call. Later calls keep it, even if user has
     * changed since then.
     */
    public void getMonUtilitiesObject()
    {
        if (monUtil == null)
        {
            monUtil = new MonitorUtilities(user);
        }
    }
}
