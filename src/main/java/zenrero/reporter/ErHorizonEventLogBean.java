package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErHorizonEventLogBean extends ErBasicBean {
    private String er_option;
    private String er_site;
    private String compType;
    private String [] component;
    private String eventModule;
    private String [] eventType;
    private String startDate;
    private String endDate;
    private HttpServletRequest request;
    private EgSpecsInfo specsInfo =new EgSpecsInfo("manager");
    private String installDir = EgInstallInfo.getInstallDir();
    private IniFile reportTemplate =
        new IniFile(installDir+"/manager/config/eg_reportTemplate.ini");
    private String IniDate;
    private EgMappingInfo mappingInfo;
    private User user;
    private String templateFor;
    private List lst = new LinkedList();
    private HttpSession session;
    private String loginid;

    
    public ErHorizonEventLogBean(ServletRequest req) {
        
        request = (HttpServletRequest)req;
        compType = request.getParameter("er_compType");
        component = request.getParameterValues("er_component");
        eventModule = request.getParameter("er_eventMod");
        eventType = request.getParameterValues("er_eventType");
        er_option = request.getParameter("er_option");
        er_site = request.getParameter("er_site");
        templateFor = request.getParameter("templateFor");
        IniFile duiniFile = new IniFile(installDir+"/manager/config/eg_ui.ini");
        IniDate = request.getParameter("inidate");
        if(IniDate==null || IniDate.length()==0){
            IniDate=duiniFile.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
        }
        loginid = request.getParameter("userID");
        if (loginid==null){
            loginid = getParam("eruserid");
        }
        if (loginid==null){
            loginid = getParam("uid");
        }
        if (loginid==null){
            loginid = getParam("er_userid");
        }
        
        session = request.getSession(false);
        ErUserData user = (ErUserData)session.getAttribute("UBean");
        if (loginid==null || loginid.length()==0){
            loginid = user.getUserId();
        }
        String localele = IniUI.getInstance().getDefaultLanguage();

         this.user = UserRegistry.getInstance().getUser(loginid);
         if(this.user==null) {
        		this.user = user.getUser(loginid);
         }
         if(this.user!=null){
             localele = this.user.getLanguage();
         }
         mappingInfo = new EgMappingInfo(localele);
        String s_date2=request.getParameter("startdate");
        String e_date2=request.getParameter("enddate");
        String s_hr2   =request.getParameter("starthr");
        String e_hr2   =request.getParameter("endhr");
        String s_min2 =request.getParameter("startmin");
        String e_min2=request.getParameter("endmin");
        String startTime;
        String endTime;
        startTime= DateUtil.changeDateFormat(s_date2,IniDate,"dd/MM/yyyy");
        startDate=startTime +" "+ s_hr2+":"+s_min2+":00";
        endTime=DateUtil.changeDateFormat(e_date2,IniDate,"dd/MM/yyyy");
        endDate=endTime + " "+ e_hr2+":"+e_min2+":00";
        
    }

    public HashMap processData() {
        HashMap egList = null;
        JSONObject columnNamesObject = new JSONObject();
        JSONArray detailsTableObject = new JSONArray();
        JSONObject resultObject = new JSONObject();
        JSONObject selectionDetailsObject = new JSONObject();
        
        String template_type = reportTemplate.getValue(templateFor,compType);
        String validColumns = reportTemplate.getValue(templateFor,template_type+":Measures");
        ArrayList columnList = ErUtils.egTokenizer(validColumns, ",");
        ArrayList enabledTestList = specsInfo.getEnabledTests(compType, false);
        if ((enabledTestList == null) || (enabledTestList.size() == 0) || (!enabledTestList.contains("VMViewEventsTest"))) {
            return egList;
        }
        ArrayList compsList = new ArrayList(Arrays.asList(this.component));
        ErComponentsUtils compUtils = new ErComponentsUtils(loginid);
        ErEsxVMutils esxUtils = new ErEsxVMutils();
        ArrayList allgroups = new ArrayList();
        String isNeedGroupTier = reportTemplate.getValue(templateFor,"needGroupOption");
        
        if (isNeedGroupTier!=null && isNeedGroupTier.equalsIgnoreCase("yes")){
            esxUtils.setNeedGroupTire(true);
        }
        
        lst.add(this.mappingInfo.getTextDescription("Event Log"));
        lst.add("");
        lst.add(this.mappingInfo.getTextDescription("Component Type - ") + this.mappingInfo.getComponentTypeDescription(compType));
        if ((compsList != null) && (compsList.contains("all"))) {
            compsList = new ArrayList();
            ArrayList tmpcompList = getComponentsList(templateFor, reportTemplate);
            if ((tmpcompList == null) || (tmpcompList.size() == 0)) {
                tmpcompList = new ArrayList();
                Vector tempvec = compUtils.getAllUserComponents1();
                for (int i = 0; i < tempvec.size(); i++) {
                    String compname = (String)tempvec.get(i);
                    int index = compname.lastIndexOf(":");
                    compname = compname.substring(index + 1);
                    if (!tmpcompList.contains(compname)) {
                        tmpcompList.add(compname);
                    }
                }
            }
            System.out.println("user ______ "+user);
            Hashtable htable = esxUtils.getGroups(null, tmpcompList, this.user, this.loginid, "Yes", true);
            allgroups = esxUtils.getOptions(htable);
            if ((allgroups != null) && (!allgroups.contains(this.er_option))) {
                this.er_option = ((String)allgroups.get(0));
            }
            ArrayList grpcompList;
            if ((this.er_option == null) || (this.er_option.equalsIgnoreCase("Component"))) {
                grpcompList = esxUtils.getComponentForGroup(htable, this.er_option, null);
            } else {
                List grpNamesList = esxUtils.getGroupsName(htable, this.er_option);
                if ((this.er_site == null) || ((grpNamesList != null) && (!grpNamesList.contains(this.er_site)))) {
                    this.er_site = ((String)grpNamesList.get(0));
                }
                grpcompList = esxUtils.getComponentForGroup(htable, this.er_option, this.er_site);
                selectionDetailsObject.put(this.mappingInfo.getTextDescription("reporter.common." + this.er_option), this.er_site);
                lst.add(this.mappingInfo.getTextDescription("reporter.common." + this.er_option) + ":" + this.er_site);
            }
            if ((this.compType != null) && (this.compType.equalsIgnoreCase("all"))) {
                compsList = grpcompList;
                selectionDetailsObject.put(this.mappingInfo.getTextDescription("reporter.common.Component Type"), this.mappingInfo.getTextDescription("reporter.common.All Component Type"));
                lst.add(this.mappingInfo.getTextDescription("reporter.common.Component Type") + ":" + this.mappingInfo.getTextDescription("reporter.common.All Component Type"));
            } else {
                if (grpcompList != null) {
                    int val = grpcompList.size();
                    for (int i = 0; i < val; i++) {
                        String compname = (String)grpcompList.get(i);
                        int index = compname.lastIndexOf(":");
                        String comptype = compname.substring(index + 1);
                        if (comptype.equalsIgnoreCase(comptype)) {
                            compsList.add(compname);
                        }
                    }
                }
                selectionDetailsObject.put(this.mappingInfo.getTextDescription("reporter.common.Component Type"), this.mappingInfo.getComponentTypeDescription(compType));
                lst.add(mappingInfo.getTextDescription("reporter.common." + er_option) + ":" + this.mappingInfo.getComponentTypeDescription(compType));
            }
            selectionDetailsObject.put(this.mappingInfo.getTextDescription("reporter.common.Component"), this.mappingInfo.getTextDescription("reporter.common.All Components"));
            lst.add(this.mappingInfo.getTextDescription("reporter.common.Component") + ":" + this.mappingInfo.getTextDescription("reporter.common.All Components"));
        } else {
            if ((this.compType != null) && (this.compType.equalsIgnoreCase("all"))) {
                selectionDetailsObject.put(this.mappingInfo.getTextDescription("reporter.common.Component Type"), this.mappingInfo.getTextDescription("reporter.common.All Component Type"));
                lst.add(this.mappingInfo.getTextDescription("reporter.common.Component Type") + ":" + this.mappingInfo.getTextDescription("reporter.common.All Component Type"));
            } else {
                selectionDetailsObject.put(this.mappingInfo.getTextDescription("reporter.common." + this.er_option), this.mappingInfo.getComponentTypeDescription(compType));
                lst.add(mappingInfo.getTextDescription("reporter.common." + er_option) + ":" + this.mappingInfo.getComponentTypeDescription(compType));
            }
            if ((compsList != null) && (compsList.size() > 0)) {
                String compString = null;
                for (int i = 0; i < compsList.size(); i++) {
                    String doc = (String)compsList.get(i);
                    String ele1 = doc.substring(0, doc.lastIndexOf(":"));
                    if (ele1.endsWith(":NULL")) {
                        ele1 = ele1.substring(0, ele1.lastIndexOf(":"));
                    }
                    if (compString == null){
                        compString = ele1;
                    }else{
                        compString = compString + ","+ele1;
                    }
                    if (compString.length() >33){
                        compString = compString.substring(0,32)+"...";
                        break;
                    }
                }
                selectionDetailsObject.put(this.mappingInfo.getTextDescription("reporter.common.Components"), compString);
                lst.add(mappingInfo.getTextDescription("reporter.common.Components") + ":" + compString);
            }
        }
        HashMap selComp = splitComponent(compsList);
        String timefromhr = request.getParameter("timefrom");
        String timetohr = request.getParameter("timeto");
        String timefrommin = request.getParameter("minfrom");
        String timetomin = request.getParameter("minto");
        String excludeWeends = request.getParameter("er_excwe");
        if ((excludeWeends != null) && (excludeWeends.equals("Yes"))) {
            String stemp = reportTemplate.getValue("HORIZON_EVENT_LOG", "EXCLUDE_WEEKEND");
            if ((stemp != null) && (stemp.length() > 0)) {
                excludeWeends = stemp;
            }
        }
        String fromHrAndMin = timefromhr + ":" + timefrommin + ":00";
        String toHrAndMin = timetohr + ":" + timetomin + ":00";
        if ((toHrAndMin != null) && (toHrAndMin.equals("24:00:00"))) {
            toHrAndMin = "23:59:59";
        }
        getAdapter();
        String query = egDb.buildQueryForHorizonEventLog(this.compType, validColumns, template_type, this.eventModule, this.eventType, this.startDate, this.endDate, fromHrAndMin, toHrAndMin, excludeWeends);
        System.out.println("query __________ "+query);
        egDb.dbsel(query);
        
        HashMap eventMap = new HashMap();
        ArrayList selectionList = new ArrayList();
        Map selectionMap = convertToMap(reportTemplate.getValue(templateFor, template_type + ":Summary"), ",");
        String commonView = reportTemplate.getValue(templateFor, template_type + ":Desktop");
        StringTokenizer st =  new StringTokenizer(commonView, ",");
        Map nodesList = convertToMap(commonView, ",");
        HashMap columnMap = new HashMap();
        boolean isDataAvailable = false;
        try {
            if (((EgDbAdapterR)egDb).rs!=null) {
                int count = 0;
                int eventCount = 0;
                int validRowCount = 0;
                ArrayList detailsTableList = new ArrayList();
                
                if (((EgDbAdapterR)egDb).rs != null) {
                    egList = new HashMap();
                    while (((EgDbAdapterR)egDb).rs.next()) {
                        HashMap rowMap = new HashMap();
                        isDataAvailable=true;
                        String nodeName = ((EgDbAdapterR)egDb).rs.getString("TRGT_HOST");
                        if (nodeName==null){
                            continue;
                        }
                        if ((selComp!=null) && (selComp.get(nodeName) == null)){
                            continue;
                        }
                        boolean isValidRow = false;
                        if ((columnList != null) && (columnList.size() > 0)) {
                            String columnName = null;
                            for(int i=0;i<columnList.size();i++) {
                                columnName = (String)columnList.get(i);
                                String columnValue = ((EgDbAdapterR)egDb).rs.getString(columnName);
                                
                                //for Time
                                if (columnValue!=null){
                                    if(columnValue.indexOf("/")>-1 &&columnValue.indexOf(":")>-1 ){
                                        columnValue=DateUtil.changeDateFormat(columnValue,"dd/MM/yyyy hh:mm:ss",IniDate+" hh:mm:ss");
                                        //for time zone
                                        String userTimeZone = this.user.getUserTimeZone();
                                        String serverTimeZone = EgInstallInfo.timeZoneId;
                                        if ((userTimeZone != null) && (!userTimeZone.equalsIgnoreCase("default")) && (!serverTimeZone.equalsIgnoreCase(userTimeZone))){
                                            ErTimeZoneConverter errt = new ErTimeZoneConverter(IniDate, userTimeZone ,false);
                                            errt.convertProcess(columnValue, IniDate, userTimeZone);
                                            columnValue = errt.getDateTime();
                                        }
                                    }
                                    //check valid row
                                    if ((columnValue!=null) && (!columnValue.equals("-")) && (!columnValue.equals("-5")) && (!columnValue.equalsIgnoreCase("NULL")))
                                    {
                                        isValidRow = true;
                                    }
                                }
                                if(nodesList!=null && nodesList.get(columnName)!=null)
                                {
                                    if (columnMap.get(columnName)==null){
                                        columnMap.put(columnName,false);
                                    }
                                    if (!((Boolean)columnMap.get(columnName)) && (columnValue!=null) && !(columnValue.equals("-"))){
                                        columnMap.put(columnName,true);
                                    }else{
                                        columnMap.put(columnName,false);
                                    }
                                }
                                rowMap.put(columnName,columnValue);
                                
                                if((selectionMap!=null) && (selectionMap.get(columnName)!=null) ){
                                    selectionList.add(columnName);
                                    if(eventMap==null || eventMap.size()==0)
                                    {
                                        eventMap.put(columnValue,1);
                                    }
                                    else
                                    {
                                            if(eventMap.get(columnValue)!=null)
                                            {
                                                int data = (Integer)eventMap.get(columnValue);
                                                data++;
                                                eventMap.put(columnValue,data);
                                            }
                                            else
                                            {
                                                eventMap.put(columnValue,1);
                                            }
                                    }
                                }
                            }
                        }
                        if (isValidRow){
                            detailsTableList.add(rowMap);
                        }
                    }
                    if ((detailsTableList!=null) && (detailsTableList.size() > 0)){
                        for(int i=0;i<detailsTableList.size();i++){
                            HashMap detailsTableMap = (HashMap)detailsTableList.get(i);
                            HashMap cpcMap = new HashMap();
                            if((detailsTableMap != null) && (detailsTableMap.size()>0)){
                                Set cols = detailsTableMap.keySet();
                                Iterator itr = cols.iterator();
                                while(itr.hasNext()){
                                    String column = (String)itr.next();
                                    String value = (String)detailsTableMap.get(column);
                                    if ((nodesList!=null) && (nodesList.get(column)!=null) && !((Boolean)(columnMap.get(column))) ){
                                        continue;
                                    }
                                    columnNamesObject.put(column, mappingInfo.getTextDescription("reporter.common."+column));
                                    cpcMap.put(column,value);
                                }
                            }
                            detailsTableObject.add(cpcMap);
                        }
                    }
                }
                resultObject.put("GRID_COLUMN_NAMES",columnNamesObject);                
                resultObject.put("GRID_VALUES",detailsTableObject);
                egList.put("GRID_RESULTS",resultObject);
                egList.put("isDataAvailable",isDataAvailable);
            }
        }catch (SQLException sqle) {
            sqle.printStackTrace();
            return null;
        }
        finally{
            releaseAdapter();
        }
        
        //Summary Table
        JSONObject tableObject = getSortedInDescending(eventMap);
        System.out.println("tableDataObject "+tableObject);
        if((tableObject!=null) && tableObject.size()>0){
            
            JSONArray tableDataObject = new JSONArray();
            JSONObject tableResultsObject = new JSONObject();
            Set keySet = tableObject.keySet();
            Iterator columnIterator = keySet.iterator();
            int counter = 0;
            while(columnIterator.hasNext()){
                JSONObject tableRows = new JSONObject();
                String eventType = (String)columnIterator.next();
                Integer count = (Integer)tableObject.get(eventType);
                tableRows.put("Event_Type",eventType);
                tableRows.put("Count",count);
                tableDataObject.add(tableRows);
                counter++;
            }
            tableResultsObject.put("TABLE_VALUES",tableDataObject);
            tableResultsObject.put("Event_Type",mappingInfo.getTextDescription("reporter.common.Event Type"));
            tableResultsObject.put("Count",mappingInfo.getTextDescription("reporter.common.Count"));
            egList.put("TABLE_RESULTS",tableResultsObject);            
        }

        selectionDetailsObject.put(this.mappingInfo.getTextDescription("reporter.common.Analyze_By"), this.mappingInfo.getTextDescription("reporter.common." + er_option));
        if ((er_option != null) && (er_option.equalsIgnoreCase("Zone"))) {
            if ((er_site != null) && (er_site.length() > 0)) {
                selectionDetailsObject.put(this.mappingInfo.getTextDescription("reporter.common.Zone"), this.mappingInfo.getTextDescription("reporter.common." + er_site));
            }
        }
        
        selectionDetailsObject.put(this.mappingInfo.getTextDescription("reporter.common.Component_Type"), this.mappingInfo.getTextDescription("reporter.common." + this.compType));
        
        if ((this.startDate != null && (this.startDate.indexOf(" ") > -1))) {
            String s_time = this.startDate.substring(this.startDate.indexOf(" ") + 1);
            this.startDate = this.startDate.substring(0, this.startDate.indexOf(" "));
            this.startDate = DateUtil.changeDateFormat(this.startDate, "dd/MM/yyyy", IniDate);
            this.startDate = this.startDate + " " + s_time;
        }
        if ((this.endDate != null && ((this.endDate.indexOf(" ") > -1)))){
            String e_time = this.endDate.substring(this.endDate.indexOf(" ") + 1);
            this.endDate = this.endDate.substring(0, this.endDate.indexOf(" "));
            this.endDate = DateUtil.changeDateFormat(this.endDate, "dd/MM/yyyy", IniDate);
            this.endDate = this.endDate + " " + e_time;
        }
        EgTimeZoneConverter startDateTimeZone = new EgTimeZoneConverter(this.startDate,this.user);
        EgTimeZoneConverter endDateTimeZone = new EgTimeZoneConverter(this.endDate,this.user);
        String lastText = this.mappingInfo.getTextDescription("Start time : ") + startDateTimeZone.getDateTime() + " and " + this.mappingInfo.getTextDescription("End time : ") + endDateTimeZone.getDateTime();
        selectionDetailsObject.put(this.mappingInfo.getTextDescription("reporter.common.Timeline"),
                                   "<span class='font_bold'> </span>  " + this.startDate + "  " + mappingInfo.getTextDescription("reporter.common." + "hrs") + " <span class='font_bold'>  " + mappingInfo.getTextDescription("reporter.common." + "to") + "  </span> " + this.endDate + "  " + mappingInfo.getTextDescription("reporter.common." + "hrs"));
        egList.put("selectionDetails",selectionDetailsObject);
        return egList;
    }
	
    public JSONObject getSortedInDescending(HashMap inMap) {
           JSONObject outObject = new JSONObject();
           ArrayList keys = new ArrayList();
           if((inMap!=null && inMap.size()>0)){
            int x = 0;
            Set set = inMap.keySet();
            Iterator itr = set.iterator();
            while(itr.hasNext()){
                String key = (String)itr.next();
                Integer mapValue = (Integer)inMap.get(key);
                if(keys != null && keys.size() != 0) {
                    for(int i=0;i<keys.size();i++){
                        String keyVal = (String)keys.get(i);
                        if(keyVal!=null && keyVal.length()>0){
                            Integer keysValueObject = (Integer)inMap.get(keyVal);
                            int keysValue = keysValueObject;
                            if(mapValue >= keysValue){
                                keys.add(i,key);
                                break;
                            }else{
                                keys.add(key);
                            }
                        }
                    }
                }else{                    
                    keys.add(key);
                }
               x++;
            }                
           }
           System.out.println("values "+keys);
            if((keys!=null && keys.size()>0)) 
            {                
                for(int j=0;j<keys.size();j++){
                    String key = (String)keys.get(j);
                    if(key!=null && key.length()>0){
                        if(inMap.get(key)!=null){
                            outObject.put(key,(Integer)inMap.get(key));
                        }
                    }
                }
            }
            return outObject;
        }
	
    private HashMap splitComponent(List ph_comps) {
        HashMap retuMap = new HashMap();
        for (int jj=0;jj<ph_comps.size();jj++) {
            String comName = (String)ph_comps.get(jj);
            String tempComp = comName.substring(0,comName.indexOf(":"));
            retuMap.put(tempComp,tempComp);
        }
        return retuMap;
    }
    
    public LinkedList formCsvData(HashMap egList) {
        Hashtable hash = new Hashtable();
        
        Hashtable temphash = new Hashtable();
        Vector vec = new Vector();
        List tempList = new LinkedList();
        String comp_type =request.getParameter("er_compType");
        if ((this.startDate != null && (this.startDate.indexOf(" ") > -1))) {
            String s_time = this.startDate.substring(this.startDate.indexOf(" ") + 1);
            this.startDate = this.startDate.substring(0, this.startDate.indexOf(" "));
            this.startDate = DateUtil.changeDateFormat(this.startDate, "dd/MM/yyyy", IniDate);
            this.startDate = this.startDate + " " + s_time;
        }
        if ((this.endDate != null && ((this.endDate.indexOf(" ") > -1)))){
            String e_time = this.endDate.substring(this.endDate.indexOf(" ") + 1);
            this.endDate = this.endDate.substring(0, this.endDate.indexOf(" "));
            this.endDate = DateUtil.changeDateFormat(this.endDate, "dd/MM/yyyy", IniDate);
            this.endDate = this.endDate + " " + e_time;
        }
        EgTimeZoneConverter startDateTimeZone = new EgTimeZoneConverter(this.startDate,this.user);
        EgTimeZoneConverter endDateTimeZone = new EgTimeZoneConverter(this.endDate,this.user);
        String lastText = this.mappingInfo.getTextDescription("Start time : ") + startDateTimeZone.getDateTime() + " and " + this.mappingInfo.getTextDescription("End time : ") + endDateTimeZone.getDateTime();
        
        lst.add("");
        lst.add(lastText);
        lst.add("");
        
        if((egList!=null) && (egList.size()>0)){
            //For Summary Table
            if(egList.get("TABLE_RESULTS")!=null){
                JSONObject tableResults = (JSONObject) egList.get("TABLE_RESULTS");
                JSONArray tablevalues = (JSONArray)tableResults.get("TABLE_VALUES");
                vec.add((String)tableResults.get("Event_Type"));
                vec.add((String)tableResults.get("Count"));
                if((tablevalues!=null && tablevalues.size()>0)){
                    for(int j=0;j<tablevalues.size();j++){
                        JSONObject jObj = (JSONObject)tablevalues.get(j);
                        tempList.add((String)jObj.get("Event_Type"));
                        tempList.add((String)String.valueOf((Integer)jObj.get("Count")));
                    }
                }
                if (tempList!=null && !(tempList.isEmpty())){
                    temphash.put(vec,tempList);
                    hash.put("Summary",temphash);
                    lst.add(hash);
                    hash = new Hashtable();
                    temphash = new Hashtable();
                    vec = new Vector();
                    tempList = new LinkedList();
                }
            }
            //For Details Table
            if((egList!=null) && egList.get("GRID_RESULTS")!=null){
                JSONObject gridObject = (JSONObject) egList.get("GRID_RESULTS");
                JSONObject gridColumnNamesObject = (JSONObject) gridObject.get("GRID_COLUMN_NAMES");
                JSONArray gridValuesObject = (JSONArray)gridObject.get("GRID_VALUES");
                if((gridValuesObject!=null && gridValuesObject.size()>0)){
                        for(int i=0;i<gridValuesObject.size();i++){
                        JSONObject jObj = (JSONObject)gridValuesObject.get(i);
                        //header added
                        if((gridColumnNamesObject!=null && gridColumnNamesObject.size()>0)){
                            Set set = gridColumnNamesObject.keySet();
                            Iterator itr = set.iterator();
                            while(itr.hasNext()){
                                String columnName = (String)itr.next();
                                if(columnName!=null && jObj.get(columnName)!=null) {
                                if(i==0){
                                    vec.add(columnName);
                                }
                                tempList.add((String)jObj.get(columnName));
                                }
                            }
                        }
                    }                
                }
                temphash.put(vec,tempList);
                hash.put("Details",temphash);
                lst.add(hash);
                hash = new Hashtable();
                temphash = new Hashtable();
                vec = new Vector();
                tempList = new LinkedList();
            }
        }
        return (LinkedList)lst;
    }
    /**
     * Method to convert a delimited string into HashMap
     * @param str
     * @param delim
     * @return Map
     */
    private Map convertToMap(String str,String delim){
        HashMap map = new HashMap();
        if ((str != null) && (str.length()>0)){
            StringTokenizer strTokens = new StringTokenizer(str,delim);
            while(strTokens.hasMoreTokens()){
                String token = strTokens.nextToken();
                map.put(token,token);
            }
        }
        return map;
    }
    
    private ArrayList getComponentsList(String templateName, IniFile iniFile) {
        ArrayList tempcompList = null;
        String components = iniFile.getValue(templateName, "Components");
        if ((components != null) && (components.length() > 0)) {
            tempcompList = ErUtils.egTokenizer(components, ",");
        }
        return tempcompList;
    }
    
}
