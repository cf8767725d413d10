/*
 * Builds the data for a capacity prediction report. initRequest reads request parameters and
 * report settings into fields: the date range, the time-of-day window, the weekend exclusion, the
 * scope and the percentile. processData then runs processDetails, which picks a table and a SQL
 * filter and runs a sequence of queries through the inherited egDb adapter. It reduces each
 * sampled column to a percentile value, stored in a map under the column's name, and
 * getGaugeChartData adds gauge values and, for the load-index table, a combined chart.
 * loadIndexCapacityLst and the adapter's shared result set carry state between these steps, and
 * initRequest must run before processData.
 */
package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgServicesInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class CitrixCapacityPredictionDAO extends ErBasicBean {
  
  /**
   * Either "No" or the comma-separated day list chosen in populate; it is passed unchanged as the
   * weekend argument to every query builder.
   */
  private String weekends = "";
  /**
   * Built in populate as "dd/MM/yyyy 00:00:00", so the end bound is always midnight of the end
   * date; the endhr and endmin parameters read there do not enter it.
   */
  private String s_end_time;
  private String s_start_time;
  /**
   * Set only when the report setting LogDbQuery is "Yes" or "true" in any case; then each query
   * text and its elapsed milliseconds are written through logToTempFile.
   */
  boolean logDbQuery;
  private String strDateFormat;
  private String currentDateFormat;
  
  /**
   * Returned by processData and getResultMap; processDetails puts RESULT_DATA, the column-to-value
   * map, and NO_DATA_FOUND, "yes" or "no", into it.
   */
  private HashMap resultMap = new HashMap();
  private HashMap Report_datas = new HashMap();
  
  /**
   * Field initializers run in textual order during construction, before initRequest, so this reads
   * eruserid before initialize has run; intlmap on the next line is built from it, so these two
   * declarations must keep this order.
   */
  private String userLanguage = getUserLanguage();
  private EgMappingInfo intlmap = new EgMappingInfo(userLanguage);
  private EgReportInfo reportInfo = new EgReportInfo("manager");
  private EgDbInfo dbInfo = new EgDbInfo("manager");
  private ErUtils erUtils = new ErUtils();
  private IniUI iniui = IniUI.getInstance();
  private EgServicesInfo servicesInfo = new EgServicesInfo("manager");
  
  private String er_mode;
  private String s_sthr;
  private String s_endhr;
  private String component;
  private String test;
  private String table_Name;
  private String table_Name1;
  private String tableMeasures;
  private String columns;
  private String tfrom;
  private String tto;
  private String t_from_hr;
  private String t_from_min;
  private String t_to_hr;
  private String t_to_min;
  
  boolean noDataFound = true;
  
  boolean fromTestTable = false;
  private String s_stdate;
  private String s_enddate;
  private String s_comptype = "";
  private String s_component = "";
  private String er_option = "";
  private String er_site = "";
  private String er_timeline = "";
  private String er_deliveryGrp = null;
  private String thisLang = iniui.getDefaultLanguage();
  /**
   * 5 × 60 × 1000 = 300,000 milliseconds.
   */
  private static final long FIVE_MIN_IN_MILLIS = 5 * 60 * 1000L;
  
  private static final String COLON= ":";
  private static final String BLANK_SPACE= " ";
  private static final String UTF_8="UTF-8";
  private static final String PLUS = "+";
  private static final String EMPTY = "";
  private static final String DD_MM_YYYY="dd/MM/yyyy";
  private static final String DD_MM_YYYY_HH_MM_SS="dd/MM/yyyy HH:mm:ss";
  private static final String MANAGER = "manager";
  
  String[] selectedComponents;
  HashMap dataLst = null;
  
  ArrayList DataArrayList = new ArrayList();
  
  JSONObject Report_dataset = new JSONObject();
  EgTablesInfo tablesInfo = new EgTablesInfo(MANAGER);
  
  /**
   * A percentage from 0 to 100 that is used to pick one element from a sorted sample list; the
   * report setting PercentileValue replaces the default of 95.
   */
  double percentileValue = 95;
  
  /**
   * Created only for the load-index table when needCurrentDetails is true; it is told not to
   * insert into the database and supplies the live rows.
   */
  private CtxCapacityPlanBean ccp = null;
  /**
   * Rows of live values, each an ArrayList read by position: 0 component type, 3 measurement time,
   * 4 delivery group, 5 load index per session, 6 sessions, 7 unique users, 9 active machines.
   * processDetails filters and reads it, and getGaugeChartData reads it again.
   */
  private ArrayList loadIndexCapacityLst =  null;
  /**
   * True when er_timeline contains "day" or "hour"; only then are live load-index rows fetched and
   * merged with the stored ones.
   */
  private boolean needCurrentDetails = false;
  
  /**
   * initialize must come first so that getParam sees this request, and currentDateFormat must be
   * set before populate, which uses it as the default date format.
   */
  public void initRequest(HttpServletRequest request) {
    initialize(request);
    this.currentDateFormat = ErReportUtil.getCurrentDateFormat(request,"userID");
    populate();
  }
  
  /**
   * Same sequence as the request overload, taking parameters from a Hashtable instead.
   */
  public void initRequest(Hashtable hash) {
    initialize(hash);
    this.currentDateFormat = ErReportUtil.getCurrentDateFormat(hash,"userID");
    populate();
  }
  
  /**
   * Runs every query again on each call and returns the same resultMap instance, so keys from an
   * earlier call stay unless they are overwritten.
   */
  public Map processData() {
    processDetails();
    return resultMap;
  }
  
  /**
   * Returns an empty string when there is no eruserid parameter; otherwise it returns the stored
   * language of that user.
   */
  private String getUserLanguage() {
    String language = EMPTY;
    String user = getParam("eruserid");
    if(user != null) {
      ErUserDataLite usr = new ErUserDataLite(user, false);
      language = usr.getLanguage();
    }
    return language;
  }
  
  /**
   * Turns raw parameters into the query inputs: decoded dates converted to dd/MM/yyyy with a
   * midnight time, the time-of-day window, the weekend list, the logging flag and the percentile.
   */
  public void populate()
  {
    this.s_comptype = getParam("er_comptype");
    this.s_component = getParam("er_component");
    this.er_option = getParam("er_option");
    this.er_site = getParam("er_site");
    this.er_timeline = getParam("er_timeline");
    this.er_deliveryGrp = getParam("er_deliveryGrp");
    
    this.selectedComponents = ((String[])(String[])getParams("er_component"));
    
    // The user's format is the default, and a decoded inidate parameter replaces it as the format
    // of startdate.
    String reqFormat = currentDateFormat;
    String  format = currentDateFormat;
    
    strDateFormat = getParam("inidate");
    System.out.println("er_timeline   "+er_timeline);
    // A plain substring test, so a timeline such as "today" or "last 24 hours" sets the flag,
    // while a null timeline leaves it false.
    if(er_timeline !=null &&(er_timeline.indexOf("day")>-1 || er_timeline.indexOf("hour")>-1)){
      needCurrentDetails = true;
    }
    
    if (strDateFormat != null) {
      // If decoding fails, only a message is printed and the raw value is used as the format.
      try {
        strDateFormat = EgURLDecoder.decode(strDateFormat,
            UTF_8);
      } catch (UnsupportedEncodingException e) {
        System.out.println("Decoding is not supported: " + strDateFormat);
      }
      reqFormat = strDateFormat;
    }
   
    this.s_stdate = getParam("startdate");
    if (s_stdate != null) {
      try {
        s_stdate = EgURLDecoder.decode(s_stdate,
            UTF_8);
      } catch (UnsupportedEncodingException e) {
        System.out.println("Decoding is not supported: " + s_stdate);
      }
    }
    this.s_sthr = getParam("starthr");
    if (this.s_sthr == null) {
      this.s_sthr = "00";
    }
    String s_stmin = getParam("startmin");
    if (s_stmin == null) {
      s_stmin = "00";
    }
    
   
    // Converts from the request format to dd/MM/yyyy, the form every later time bound uses; with
    // reqFormat "MM/dd/yyyy", month and day swap places.
    this.s_stdate = DateUtil.changeDateFormat(this.s_stdate, reqFormat, DD_MM_YYYY);
    
    // The start hour and minute read just above are not used; the bound is always the start of the
    // day.
    this.s_start_time = (this.s_stdate + " " + "00" + ":" + "00" + ":" + "00");
    
   
    
    this.s_enddate = getParam("enddate");
    if (s_enddate != null) {
      try {
        s_enddate = EgURLDecoder.decode(s_enddate,
            UTF_8);
      } catch (UnsupportedEncodingException e) {
        System.out.println("Decoding is not supported: " + s_enddate);
      }
    }
    // This gives the same choice as reqFormat above: inidate when it is present and different,
    // else the user's format.
    String edDtFormat = currentDateFormat; // could be a non-personalized
    // date, user selected format or a
    // personalized date
    if (strDateFormat != null && !strDateFormat.equals(edDtFormat)) // if
      // non-personalized
      // date selected
      // from
      // calendar
      edDtFormat = strDateFormat;
    this.s_enddate = DateUtil.changeDateFormat(this.s_enddate, edDtFormat, DD_MM_YYYY);
    this.s_endhr = getParam("endhr");
    String s_endmin = getParam("endmin");
    if (s_endmin == null) {
      s_endmin = "00";
    }
    
    
    this.s_end_time = (this.s_enddate + " " + "00" + ":" + "00" + ":" + "00");
    
   
    this.er_mode = getParam("er_mode");
    ErReportHelper reportHelper = new ErReportHelper();
    
    // With "Yes" in any case, the excluded days come from the EXCLUDE_WEEKEND setting, falling
    // back to "Friday,Sunday" when that returns null; any other value, including null, gives "No".
    String excludeWeekends = getParam("er_excwe");
    if ("Yes".equalsIgnoreCase(excludeWeekends)) {
      this.weekends = reportHelper.getExcludeWeekends(
          "EXCLUDE_WEEKEND", "Days");
      if (this.weekends == null) {
        this.weekends = "Friday,Sunday";
      } else {
        this.weekends = reportHelper.getExcludeWeekends(
            "EXCLUDE_WEEKEND", "Days");
      }
    } else {
      this.weekends = "No";
    }
    this.t_from_hr = getParam("timefrom");
    this.t_to_hr = getParam("timeto");
    this.t_from_min = getParam("minfrom");
    this.t_to_min = getParam("minto");
    // Builds "H:M:00" from the parameters as given, with quotes doubled; timefrom "9" and minfrom
    // "30" give "9:30:00", and a missing parameter is concatenated as the text null.
    this.tfrom = (escapeSqlLiteral(this.t_from_hr) + ":" + escapeSqlLiteral(this.t_from_min) + ":" + "00");
    this.tto = (escapeSqlLiteral(this.t_to_hr) + ":" + escapeSqlLiteral(this.t_to_min) + ":" + "00");
    // An end of "24:00:00" is clipped to the last second of the day so that the window stays
    // within one day.
    if (this.tto.equals("24:00:00")) {
      this.tto = "23:59:59";
    }
    
    // Both values come from the CITRIX_CAPACITY_PREDICTION report section, not from the request.
    String arg_logDbQuery = reportInfo.getValue("CITRIX_CAPACITY_PREDICTION","LogDbQuery");
    String arg_peak_percentile = reportInfo.getValue("CITRIX_CAPACITY_PREDICTION","PercentileValue");
    
    if(arg_logDbQuery!=null && (arg_logDbQuery.equalsIgnoreCase("Yes") || arg_logDbQuery.equalsIgnoreCase("true"))){
      logDbQuery = true;
    }
    // An empty or absent value keeps 95, and an unparseable one sets 95.0.
    if(arg_peak_percentile!=null && arg_peak_percentile.length()>0){
      try{
        percentileValue = Double.parseDouble(arg_peak_percentile);
      }catch(Exception e){
        percentileValue = 95.0;
      }
    }
    
  }
  
  // Doubles single quotes so request values cannot break out of SQL string literals
  private static String escapeSqlLiteral(String value) {
    // A null value passes through as null.
    return value == null ? null : value.replace("'", "''");
  }
  
  /**
   * Picks a table and filter from er_option, runs the unique-user, concurrency and server-count
   * queries, and reduces each to one value in dateValueMap. For the load-index table it also
   * collects per-time rows, then calls getGaugeChartData. Any exception marks NO_DATA_FOUND as
   * yes, and finally always closes the result set and releases the adapter.
   */
  private void processDetails()
  {
    // Stays null unless er_option is Component; it is the component filter passed to every query
    // builder except the first unique-user query.
    ArrayList dbCompLst = null;
    ArrayList componentList = new ArrayList();
    ArrayList zoneCompLst = new ArrayList();
    HashMap dateValueMap = new HashMap();
    String filterString = "";
    try {
      Hashtable groups = new Hashtable();
      List groupsName = null;
      ErEsxVMutils mutil = new ErEsxVMutils();
      ArrayList componentsList = reportInfo
          .getComponentsList("CITRIX_CAPACITY_PREDICTION", false);
     
      String loadIndexComps =  reportInfo.getValue("CITRIX_CAPACITY_PREDICTION", "LoadIndexComponents");
      ErUtils.egTokenizer(loadIndexComps, ",");
      
      String table = "";
      // For the Component option, each selected name is cut at its first colon ("host1:typeA"
      // becomes "host1"), written back into selectedComponents, and added escaped to both lists.
      if (this.er_option != null && this.er_option.equalsIgnoreCase("Component")) {
        dbCompLst = new ArrayList();
        if (this.selectedComponents != null) {
          for (int i = 0; i < this.selectedComponents.length; i++) {
            String compname = this.selectedComponents[i];
            if (compname.indexOf(":") > -1) {
              compname = compname.substring(0, compname.indexOf(":"));
            }
            this.selectedComponents[i] = compname;
            dbCompLst.add(escapeSqlLiteral(compname));
            componentList.add(escapeSqlLiteral(compname));
          }
        }
        table = reportInfo.getValue("CITRIX_CAPACITY_PREDICTION", "ComponentWiseTable");
      } else {
        // For every other option, components come from the groups visible to the requesting user,
        // looked up in the registry first and then through ErUserData.
        String user = getParam("eruserid");
        ErUserData userData = new ErUserData(user, false);
        User usrBean = UserRegistry.getInstance().getUserByName(user);
        if (usrBean == null) {
          usrBean = userData.getUser(user);
        }
        String ernunserverid = usrBean.getLoginID();
        // A null or empty option is treated as Zone.
        if ((this.er_option == null) || ((this.er_option != null) && (this.er_option.equals("")))) {
          this.er_option = "Zone";
        }
        // Segment, Service and Zone fetch groups without a type restriction; any other option
        // restricts them to s_comptype.
        if ((this.er_option != null) && ((this.er_option.equalsIgnoreCase("Segment"))
            || (this.er_option.equalsIgnoreCase("Service")) || (this.er_option.equalsIgnoreCase("Zone")))) {
          groups = mutil.getGroups(null,componentsList, usrBean, ernunserverid, "Yes", true);
        } else {
          groups = mutil.getGroups(this.s_comptype, componentsList, usrBean, ernunserverid, "Yes", true);
        }
        ArrayList comp_list = new ArrayList();
        groupsName = mutil.getGroupsName(groups, this.er_option);
        Collections.sort(groupsName, String.CASE_INSENSITIVE_ORDER);
        // er_site falls back to the first name in case-insensitive order when it is absent or not
        // among the group names, so a stale site still yields a valid zone.
        if (((this.er_site == null) && (groupsName != null) && (groupsName.size() > 0))
            || ((this.er_site != null) && (!groupsName.contains(this.er_site)) && (groupsName != null) && (groupsName.size() > 0))) {
          this.er_site = ((String)groupsName.get(0));
        }
        table = reportInfo.getValue("CITRIX_CAPACITY_PREDICTION", "ZoneWiseTable");
        comp_list = mutil.getComponentForGroup(groups, this.er_option, this.er_site);
        // The component lookup above still uses the label "--Default--"; only the SQL filter below
        // uses "Default".
        if ((this.er_site != null) && (this.er_site.equalsIgnoreCase("--Default--"))) {
          this.er_site = "Default";
        }
        // Keeps entries whose text after the last colon equals s_comptype, ignoring case, and
        // stores the part before the first colon; "host1:typeA" with type "typeA" adds "host1",
        // and entries without a colon are skipped.
        for (int i = 0; (comp_list != null) && (i < comp_list.size()); i++) {
          String compname = (String)comp_list.get(i);
          int index = compname.lastIndexOf(":");
          if (index > -1) {
            String comptype = compname.substring(index + 1, compname.length());
            if ((this.s_comptype != null) && (this.s_comptype.equalsIgnoreCase(comptype))) {
              componentList.add(compname.substring(0, compname.indexOf(":")));
            }
          }
        }
        // Restricts rows to the chosen zone and component type and to rows with at least one
        // server; both values are quote-escaped.
        filterString = "ZONE_NAME='" + escapeSqlLiteral(this.er_site) + "' AND COMP_TYPE='" + escapeSqlLiteral(this.s_comptype) + "' AND TOTAL_SERVERS > 0 ";
      }
      
      // contains is a substring test on the raw setting, so a type that is part of any listed name
      // matches. This branch replaces the table and filter chosen above, and the LOAD_INDEX flag
      // tells getGaugeChartData to use the load-index measure.
      if(loadIndexComps!=null && loadIndexComps.contains(this.s_comptype)){
        table = reportInfo.getValue("CITRIX_CAPACITY_PREDICTION", "laodIndexTable");
        filterString = "COMP_TYPE='" + escapeSqlLiteral(this.s_comptype) + "' AND TOTAL_SESSIONS_MAX > 0 AND DELIVERY_CONTROLLER='"+escapeSqlLiteral(this.er_deliveryGrp)+"'";
        dateValueMap.put("LOAD_INDEX", "yes");
        
        // Live values are evaluated for the end date only, converted to MM/dd/yyyy and passed as
        // both the start and the end.
        if(needCurrentDetails){
          ccp = new CtxCapacityPlanBean();
          ccp.IsDbInsert(false);
          String freshsEndDate = DateUtil.changeDateFormat(this.s_enddate, DD_MM_YYYY, "MM/dd/yyyy");
          ccp.startLoadEvalvatorIndex(freshsEndDate, freshsEndDate);
          loadIndexCapacityLst = ccp.getLoadIndexCapacityLst();
          if(loadIndexCapacityLst != null && loadIndexCapacityLst.size() > 0){
            // Keeps only rows whose type matches s_comptype, whose delivery group matches
            // er_deliveryGrp and whose sessions are at least 1, ignoring case. After each removal
            // j is decremented, so the row that shifts into that slot is tested next.
            for(int j=0;j<loadIndexCapacityLst.size();j++){
              ArrayList tmpValLst = (ArrayList)loadIndexCapacityLst.get(j);
              String compType = tmpValLst.get(0)+"";
              if(compType!= null && this.s_comptype.equalsIgnoreCase(compType)){
                String deliveryGrp = tmpValLst.get(4)+"";
                if(deliveryGrp!= null && this.er_deliveryGrp.equalsIgnoreCase(deliveryGrp)){
                  String concurrentSes = tmpValLst.get(6)+"";
                  if(concurrentSes==null || Double.parseDouble(concurrentSes)<1){
                    loadIndexCapacityLst.remove(j);
                    j--;
                  }
                }else{
                  loadIndexCapacityLst.remove(j);
                  j--;
                }
              }else{
                loadIndexCapacityLst.remove(j);
                j--;
              }
            }
          }
          
          System.out.println("getLoadIndexCapacityLst__after_ "+loadIndexCapacityLst);
          
        }
      }
      
      // Obtains egDb before any query; releaseAdapter in finally returns it.
      getAdapter();
      
      ArrayList measureColLst = new ArrayList();
      String measure = "";
      
      String uniqueUserCol = "UNIQUE_USER";
      
      String samplingCol = null;
      String dayCondition = "";
      
      
      ArrayList peakUserTblLst = new ArrayList();
     
      
      // The setting "<comptype>_UniqueUser" is read as "table:measure"; for "T:COL" the distinct
      // count of COL in table T is queried over componentList, and without a colon this step is
      // skipped.
      String uniqueUserTbl = reportInfo.getValue("CITRIX_CAPACITY_PREDICTION",this.s_comptype + "_UniqueUser");
      long uniqueUniqueUserDur = 0;
      String uniqueUserQuery = null;
      String uniqueUserTmpQ = null;
      long samplingValue = 0;
      String samplingColumn = null;
      
      if (uniqueUserTbl != null) {
    	  if (uniqueUserTbl != null && uniqueUserTbl.indexOf(":") >-1 ) {
              String uniqueUserMeasure = uniqueUserTbl.substring(uniqueUserTbl.indexOf(":")+1, uniqueUserTbl.length());
          peakUserTblLst.add(uniqueUserTbl.substring(0, uniqueUserTbl.indexOf(":")));
	          uniqueUserTmpQ =  egDb.getDistinctQueryCountForReport(peakUserTblLst, uniqueUserMeasure, componentList,dayCondition,this.s_start_time,this.s_end_time,this.tfrom,this.tto,this.weekends); 
	   	        if(logDbQuery){
	   	          ErEsxVMutils.logToTempFile(new Date()+" [CAPACITY_PREDICTION] Unique user Query 1 : "+uniqueUserTmpQ);
	   	        }
	   	    	 uniqueUniqueUserDur = System.currentTimeMillis();
	             egDb.dbsel(uniqueUserTmpQ);
	          
          if(logDbQuery){
            ErEsxVMutils.logToTempFile(new Date()+" [CAPACITY_PREDICTION] Unique user Query 1 Time taken   : "+(System.currentTimeMillis() - uniqueUniqueUserDur) );
          }
          ArrayList dataList = null;
          double tempVlu = 0;
          if(((EgDbAdapterR) egDb).rs!=null){
            dataList = new ArrayList();
            while (((EgDbAdapterR) egDb).rs.next()) {
              String value = ((EgDbAdapterR) egDb).rs.getString(1);
              // Values starting with "-" or "0" are dropped, which removes negatives, zero and
              // fractions such as "0.5"; only the first kept value becomes UNIQUE_USER.
              if (value != null && !value.startsWith("-")&& !value.startsWith("0")) {     
                try{
                  tempVlu = Double.parseDouble(value);
                  dataList.add(tempVlu);
                }catch (Exception e) {
                }
              }
            }
            if(dataList.size()>0){
              dateValueMap.put(uniqueUserCol, dataList.get(0)+EMPTY);
            }
          }
        }
      }
     
      ArrayList tblNamLst = new ArrayList();
      tblNamLst.add(table);
        
      // When no unique-user count was found, UNIQUE_USER becomes the percentile of the table's
      // UNIQUE_USER samples, merged with live unique users.
      if(dateValueMap.get(uniqueUserCol)==null){ 
        double temp = 0;
        ArrayList dataList = null;
        samplingCol = uniqueUserCol;
        uniqueUserQuery = egDb.getDistinctQueryDataForReport(tblNamLst,samplingCol,dbCompLst,filterString,this.s_start_time,this.s_end_time,this.tfrom,this.tto,this.weekends,null);
        if(logDbQuery ){
          ErEsxVMutils.logToTempFile(new Date()+" [CAPACITY_PREDICTION] Unique user Query 2 : "+uniqueUserQuery);
        }
        uniqueUniqueUserDur = System.currentTimeMillis();
        egDb.dbsel(uniqueUserQuery);
       
        if(logDbQuery ){
          ErEsxVMutils.logToTempFile(new Date()+" [CAPACITY_PREDICTION] Unique user Query 2 Time taken   : "+(System.currentTimeMillis() - uniqueUniqueUserDur) );
        }
        
        if(((EgDbAdapterR) egDb).rs!=null){
          dataList = new ArrayList();
          while (((EgDbAdapterR) egDb).rs.next()) {
            String value = ((EgDbAdapterR) egDb).rs.getString(samplingCol);
            if (value != null && !value.startsWith("-")&& !value.startsWith("0")) {
              try{
                  // The decimal part is cut as text before parsing, so "12.7" counts as 12.
                  if(value.indexOf(".")>-1){
                    value = value.substring(0, value.indexOf("."));
                  }
                temp = Double.parseDouble(value);
                dataList.add(temp);
              }catch (Exception e) {
              }
            }
          }
          // Live values are added only when that number is not already in the list, so any value
          // equal to an existing sample is skipped.
          if(loadIndexCapacityLst != null && loadIndexCapacityLst.size()>0){
            for(int j=0;j<loadIndexCapacityLst.size();j++){
              ArrayList tmpValLst = (ArrayList)loadIndexCapacityLst.get(j);
              String value = tmpValLst.get(7)+"";
              if (value != null && !value.startsWith("-")&& !value.startsWith("0")) {
                try{
                    if(value.indexOf(".")>-1){
                      value = value.substring(0, value.indexOf("."));
                    }
                  temp = Double.parseDouble(value);
                  if(!dataList.contains(temp)){
                	  dataList.add(temp);
                  }
                }catch (Exception e) {
                }
              }
            }
          }
          // The percentile index is round(p/100 × n) − 1. With p 95 and n 20 this gives 19 − 1 =
          // 18, the 19th smallest; n 1 gives index 0; n 0 gives −1 and nothing is stored.
          Collections.sort(dataList);
          int sizeVlu = dataList.size();
          int index = -1;
          try{
            long percentileValue1 =  Math.round(percentileValue / 100 * sizeVlu);
            index = Integer.parseInt(percentileValue1+"") - 1;
          }catch (Exception e) {
          }
          
          System.out.println("dataList__ "+dataList);
          System.out.println("index___ "+index);
          if(index>=0){
            dateValueMap.put(samplingCol, dataList.get(index) +EMPTY);
          }
        }
      }
      
  
      // The concurrency column depends on the table: CONCURRENT_ACTIVE_SESSION for the test table,
      // TOTAL_SESSIONS_MAX for LOAD_EVALUATOR_INDEX, and CONCURRENT_SESSIONS otherwise.
      String concurrCol = "CONCURRENT_SESSIONS";
  
      if (table!= null && table.equalsIgnoreCase("CompWiseCapacityplanningTest")) {
        concurrCol = "CONCURRENT_ACTIVE_SESSION";
      }
      
      if (table!= null && table.equalsIgnoreCase("LOAD_EVALUATOR_INDEX")) {
        concurrCol = "TOTAL_SESSIONS_MAX";
      }
      
      samplingCol = concurrCol;
      
      // The result is stored under whichever column was chosen, so later readers must look up that
      // same name.
      String query = egDb.getDistinctQueryDataForReport(tblNamLst,samplingCol,dbCompLst,filterString,this.s_start_time,this.s_end_time,this.tfrom,this.tto,this.weekends,null);
      if(logDbQuery){
        ErEsxVMutils.logToTempFile(new Date()+" [CAPACITY_PREDICTION] Query 2 : "+query);
      }
      long dur = System.currentTimeMillis();
      egDb.dbsel(query);
     
      if(logDbQuery){
        ErEsxVMutils.logToTempFile(new Date()+" [CAPACITY_PREDICTION] Query 2 Time taken   : "+(System.currentTimeMillis() - dur) );
      }
      
      ArrayList dataList = null;
      if(((EgDbAdapterR) egDb).rs!=null){
        dataList = new ArrayList();
        double temp = 0;
        while (((EgDbAdapterR) egDb).rs.next()) {
          String value = ((EgDbAdapterR) egDb).rs.getString(samplingCol);
          // Unlike the unique-user samples, zeros are kept here and only negative values are
          // dropped.
          if (value != null && !value.startsWith("-")) {
            try{
               if(value.indexOf(".")>-1){
                 value = value.substring(0, value.indexOf("."));
               }
              temp = Double.parseDouble(value);
              dataList.add(temp);
            }catch (Exception e) {
            }
          }
        }
        
        // Live session counts, at position 6, are merged in only when that number is not already
        // present.
        if(loadIndexCapacityLst != null && loadIndexCapacityLst.size()>0){
          for(int j=0;j<loadIndexCapacityLst.size();j++){
            ArrayList tmpValLst = (ArrayList)loadIndexCapacityLst.get(j);
            String value = tmpValLst.get(6)+"";
            if (value != null && !value.startsWith("-")&& !value.startsWith("0")) {
              try{
                if(value.indexOf(".")>-1){
                  value = value.substring(0, value.indexOf("."));
                }
                temp = Double.parseDouble(value);
                if(!dataList.contains(temp)){
                	dataList.add(temp);
                }
              }catch (Exception e) {
              }
            }
          }
        }
        // Same percentile rule as for unique users; with p 95 and 7 samples, round(6.65) = 7 gives
        // index 6, the largest.
        Collections.sort(dataList);
        int sizeVlu = dataList.size();
        int index = -1;
        try{
          long percentileValue1 =  Math.round(percentileValue / 100 * sizeVlu);
          index = Integer.parseInt(percentileValue1+"") - 1;
        }catch (Exception e) {
        }
        
        System.out.println("dataList___1 "+dataList);
        System.out.println("index___1 "+index);
        if(index>=0){
          dateValueMap.put(samplingCol, dataList.get(index) +EMPTY);
        }
      }
  
      // The server count column is TOTAL_MACHINE_ACTIVE for the load-index table and TOTAL_SERVERS
      // otherwise.
      String totalServerCol = "TOTAL_SERVERS";
      
      if (table != null && table.equalsIgnoreCase("LOAD_EVALUATOR_INDEX")) {
        totalServerCol = "TOTAL_MACHINE_ACTIVE";
      }
      
      // The test table always reports a single server.
      if (table!= null && table.equalsIgnoreCase("CompWiseCapacityplanningTest")) {
        dateValueMap.put(totalServerCol, "1");
      }else{
        // With live rows present, SUM and COUNT are queried so that the live machines can be
        // folded into one average; otherwise a dedicated server-count query is used.
        if((loadIndexCapacityLst != null && loadIndexCapacityLst.size()>0)){
          measureColLst = new ArrayList();
          measureColLst.add("SUM("+totalServerCol+") as sum");
          measureColLst.add("COUNT("+totalServerCol+") as count ");
          query = egDb.getReporterDataQuery(dbCompLst, null, measureColLst, 
              this.s_start_time, this.s_end_time, tfrom, tto, this.weekends, table, filterString, null,
              null,null);
        }else{
          query = egDb.getTotalServerForcapacityPrediction(table, totalServerCol, dbCompLst, filterString,this.s_start_time,this.s_end_time,this.tfrom,this.tto,this.weekends);
        }
        
        if(logDbQuery ){
          ErEsxVMutils.logToTempFile(new Date()+" [CAPACITY_PREDICTION] Query 2 : "+query);
        }
        dur = System.currentTimeMillis();
        egDb.dbsel(query);
       
        if(logDbQuery ){
          ErEsxVMutils.logToTempFile(new Date()+" [CAPACITY_PREDICTION] Query 2 Time taken   : "+(System.currentTimeMillis() - dur) );
        }
        if(((EgDbAdapterR) egDb).rs!=null){
          String value = null;
          double tempVlu = 0;
          String sessSumValue = "1";
          // Only the last row's values survive the loop; column 2, the count, is read only when
          // live rows exist.
          while (((EgDbAdapterR) egDb).rs.next()) {
            value = ((EgDbAdapterR) egDb).rs.getString(1);
            tempVlu = 0;
            if (value == null || value.startsWith("-")) {
              value = "0";
            }
            try{
              tempVlu = Double.parseDouble(value); 
            }catch (Exception e) {
            }
            if((loadIndexCapacityLst != null && loadIndexCapacityLst.size()>0)){
              sessSumValue = ((EgDbAdapterR) egDb).rs.getString(2);
            }
          }
          // Average = (sum + live machines) / (count + live rows); a sum of 40 over 10 rows plus
          // live values 6 and 4 gives 50 / 12 ≈ 4.17, rounded to 4.
          if((loadIndexCapacityLst != null && loadIndexCapacityLst.size()>0)){
            if(sessSumValue.indexOf(".")>-1){
              sessSumValue = sessSumValue.substring(0, sessSumValue.indexOf("."));
            }
            for(int j=0;j<loadIndexCapacityLst.size();j++){
              ArrayList tmpValLst = (ArrayList)loadIndexCapacityLst.get(j);
              String itemValue = tmpValLst.get(9)+"";
              double itemVlu = 0;
              if (itemValue == null || itemValue.startsWith("-")) {
                itemValue = "0";
              }
              try{
                itemVlu = Double.parseDouble(itemValue); 
              }catch (Exception e) {
              }
              tempVlu += itemVlu;
            }
            tempVlu = ( tempVlu/(Integer.parseInt(sessSumValue)+loadIndexCapacityLst.size()));
          }
          try{
            // The value is raised to at least 1 and rounded to a whole number, so 0.3 becomes "1"
            // and 2.5 becomes "3".
            if(tempVlu<1){
              tempVlu = 1;
            }
            value =  Math.round(tempVlu) + EMPTY;
          }catch (Exception e) {
          }
          // Stored under TOTAL_SERVERS or TOTAL_MACHINE_ACTIVE.
          dateValueMap.put(totalServerCol, value);
        }
      }
     
      // Keyed by the measurement time with its last space-separated part removed, in insertion
      // order. A repeated key replaces the values but keeps its first position, so live rows added
      // later override database rows with the same key.
      LinkedHashMap capacityDateValueMap = new LinkedHashMap();
      if (table!= null && table.equalsIgnoreCase("LOAD_EVALUATOR_INDEX")) {
        String timeCol = "MSMT_TIME";
        measureColLst = new ArrayList();
        measureColLst.add("MSMT_TIME");
        measureColLst.add("TOTAL_SESSIONS_MAX");
        measureColLst.add("TOTAL_MACHINE_ACTIVE");
        measureColLst.add("LOAD_EVALUATOR_PER_SESSION");
        measureColLst.add("UNIQUE_USER");
        query = egDb.getReporterDataQuery(dbCompLst, null, measureColLst, this.s_start_time, this.s_end_time, tfrom, tto, this.weekends, table, filterString, null,
            timeCol,null);
          if(logDbQuery){
            ErEsxVMutils.logToTempFile(new Date()+" [CAPACITY_PREDICTION] Query 4 : "+query);
          }
          long qTime = System.currentTimeMillis();
          egDb.dbsel(query);
         
          if(logDbQuery){
            ErEsxVMutils.logToTempFile(new Date()+" [CAPACITY_PREDICTION] Query 4 Time taken   : "+(System.currentTimeMillis() - qTime) );
          }
          if(((EgDbAdapterR) egDb).rs!=null){
            while (((EgDbAdapterR) egDb).rs.next()) {
              String msmtTime =  ((EgDbAdapterR) egDb).rs.getString(timeCol);
              String totalSessions =  ((EgDbAdapterR) egDb).rs.getString("TOTAL_SESSIONS_MAX");
              String totalMachAct =  ((EgDbAdapterR) egDb).rs.getString("TOTAL_MACHINE_ACTIVE");
              String loadIndex =  ((EgDbAdapterR) egDb).rs.getString("LOAD_EVALUATOR_PER_SESSION");
              String uniqueUser =  ((EgDbAdapterR) egDb).rs.getString("UNIQUE_USER");
              // A value with the date and the time separated by a space keeps only the date part,
              // which getGaugeChartData later parses as yyyy-MM-dd.
              msmtTime = msmtTime.substring(0, msmtTime.lastIndexOf(" "));
              HashMap miniMap = new HashMap();
              miniMap.put("TOTAL_SESSIONS_MAX", totalSessions);
              miniMap.put("TOTAL_MACHINE_ACTIVE", totalMachAct);
              miniMap.put("LOAD_EVALUATOR_PER_SESSION", loadIndex);
              miniMap.put("UNIQUE_USER", uniqueUser);
              capacityDateValueMap.put(msmtTime, miniMap);
            }
          }
          
          // Live rows use the same positions as the filtering loop: 3 time, 6 sessions, 9
          // machines, 5 load index, 7 unique users.
          if(loadIndexCapacityLst != null && loadIndexCapacityLst.size()>0){
            for(int j=0;j<loadIndexCapacityLst.size();j++){
              ArrayList tmpValLst = (ArrayList)loadIndexCapacityLst.get(j);
              String msmtTime =  tmpValLst.get(3)+"";
              String totalSessions =  tmpValLst.get(6)+"";
              String totalMachAct =  tmpValLst.get(9)+"";
              String loadIndex =  tmpValLst.get(5)+"";
              String uniqueUser =  tmpValLst.get(7)+"";
              msmtTime = msmtTime.substring(0, msmtTime.lastIndexOf(" "));
              HashMap miniMap = new HashMap();
              miniMap.put("TOTAL_SESSIONS_MAX", totalSessions);
              miniMap.put("TOTAL_MACHINE_ACTIVE", totalMachAct);
              miniMap.put("LOAD_EVALUATOR_PER_SESSION", loadIndex);
              miniMap.put("UNIQUE_USER", uniqueUser);
              capacityDateValueMap.put(msmtTime, miniMap);
            }
          }
      }
      System.out.println("dateValueMap________11_____ "+dateValueMap);
      // Adds its values to dateValueMap in place, so the map stored as RESULT_DATA on the next
      // line includes them.
      getGaugeChartData(dateValueMap,table,filterString,dbCompLst,capacityDateValueMap);
      
      resultMap.put("RESULT_DATA", dateValueMap);
      // Set whenever no exception occurred, even if every query returned no rows.
      resultMap.put("NO_DATA_FOUND", "no");
      System.out.println("dateValueMap_____________ "+dateValueMap);
    } catch (Exception e2) {
      e2.printStackTrace();
      resultMap.put("NO_DATA_FOUND", "yes");
      return;
    }
    finally {
      // Closes the shared result set and statement before the adapter is released.
      closeRsAndPs();
      releaseAdapter();
    }
  }
  
  /**
   * Closes egDb's current result set and statement, ignoring every error, so cleanup never throws.
   */
  private void closeRsAndPs() {
    try {
      if (((EgDbAdapterR) egDb).rs != null) {
        try {
          ((EgDbAdapterR) egDb).rs.close();
        } catch (Exception ex) {
        }
      }
      if (egDb.ps != null) {
        try {
          egDb.ps.close();
        } catch (Exception ex) {
        }
      }
    } catch (Exception ex) {
    }
  }
  
  /**
   * Returns the same map that processData fills.
   */
  public HashMap getResultMap() {
    return this.resultMap;
  }
  
  /**
   * Adds a percentile value for each measure named in the GaugeChartMeasure setting; for the
   * load-index table it uses the single measure LOAD_EVALUATOR_PER_SESSION. When
   * capacityDateValueMap holds rows, it also builds the combined load and capacity chart under
   * "barChart". Any exception prints a stack trace and leaves whatever entries were added before
   * it.
   */
  private void getGaugeChartData(HashMap dateValueMap, String tbl, String filterString,ArrayList componentList,
		  LinkedHashMap capacityDateValueMap){
    try{
      String gaugeChartMeasures = reportInfo.getValue("CITRIX_CAPACITY_PREDICTION","GaugeChartMeasure");
      String totalSercers = (String)dateValueMap.get("TOTAL_SERVERS");
      String loadIndexReport = (String)dateValueMap.get("LOAD_INDEX");
      
      if(loadIndexReport!=null && loadIndexReport.equalsIgnoreCase("yes")){
        gaugeChartMeasures = "LOAD_EVALUATOR_PER_SESSION";
      }
      
      // An unparseable TOTAL_SERVERS or CONCURRENT_SESSIONS value throws to the catch below, which
      // skips every gauge and the chart.
      double totalServers = 1;
      if(totalSercers!=null){
        totalServers = Double.parseDouble(totalSercers);
      }
      
      String concurrentSes = (String)dateValueMap.get("CONCURRENT_SESSIONS");
      double concurSession = 1;
      if(concurrentSes!=null){
        concurSession = Double.parseDouble(concurrentSes);
      }
      
      if(gaugeChartMeasures!= null && gaugeChartMeasures.length()>0){
        String [] measureArr = gaugeChartMeasures.split(",");
        for(int i=0;i<measureArr.length;i++){
          ArrayList measureNams = new ArrayList();
          measureNams.add(tbl);
          String sampingCol = measureArr[i]; 
          // The default query fetches distinct samples; the load-index query below replaces it so
          // that each row returns the measure and its session count together.
          String query = egDb.getDistinctQueryDataForReport(measureNams,sampingCol,componentList,filterString,this.s_start_time,this.s_end_time,this.tfrom,this.tto,this.weekends,null);
          
          ArrayList newSampLst = null;
          
          if(loadIndexReport!=null && loadIndexReport.equalsIgnoreCase("yes")){
            newSampLst = new ArrayList();
            newSampLst.add(sampingCol);
            newSampLst.add("TOTAL_SESSIONS_MAX");
            query = egDb.getReporterDataQuery(componentList, null, newSampLst, this.s_start_time, this.s_end_time, tfrom, tto, this.weekends, tbl, filterString, null,
                null,null);
          }
          
          if(logDbQuery ){
            ErEsxVMutils.logToTempFile(new Date()+" [CAPACITY_PREDICTION] Query 1 : "+query);
          }
          long dur = System.currentTimeMillis();
          egDb.dbsel(query);
         
          if(logDbQuery ){
            ErEsxVMutils.logToTempFile(new Date()+" [CAPACITY_PREDICTION] Query 1 Time taken   : "+(System.currentTimeMillis() - dur) );
          }
          ArrayList dataList = null;
          ArrayList dataMeasureLst = new ArrayList();
          ArrayList dataSessionLst = new ArrayList();
          
          if(((EgDbAdapterR) egDb).rs!=null){
            dataList = new ArrayList();
            double tempVlu = 0;
            // For the load-index report, the measure and the session strings are appended in the
            // same order, so equal positions in dataMeasureLst and dataSessionLst belong to the
            // same row.
            while (((EgDbAdapterR) egDb).rs.next()) {
              String value = ((EgDbAdapterR) egDb).rs.getString(sampingCol);
              if (value != null && !value.startsWith("-")) {
                tempVlu = 0;
                try{
                  tempVlu = Double.parseDouble(value);
                  dataList.add(tempVlu);
                }catch (Exception e) {
                }
                if(newSampLst!=null){
                  for(int k=0;k<newSampLst.size();k++){
                    String tmpNm = (String)newSampLst.get(k);
                    String tmpVla = ((EgDbAdapterR) egDb).rs.getString(tmpNm);
                    if(tmpNm.equalsIgnoreCase(sampingCol)){
                      dataMeasureLst.add(tmpVla);
                    }else if(tmpNm.equalsIgnoreCase("TOTAL_SESSIONS_MAX")){
                      dataSessionLst.add(tmpVla);
                    }
                  }
                }
              }
            }
            
            // Live rows are appended in pairs, load index at position 5 and sessions at position
            // 6, keeping the two lists aligned.
            if(loadIndexReport!=null && loadIndexReport.equalsIgnoreCase("yes")){
              if(loadIndexCapacityLst != null && loadIndexCapacityLst.size()>0){
                for(int j=0;j<loadIndexCapacityLst.size();j++){
                  ArrayList tmpValLst = (ArrayList)loadIndexCapacityLst.get(j);
                  String conSessionVlu = tmpValLst.get(6)+"";
                  dataMeasureLst.add(tmpValLst.get(5)+"");
                  dataSessionLst.add(conSessionVlu);
                }
              }
              // The index is chosen over the session counts and then used to read the measure at
              // that same position, so the stored load index is the one paired with the percentile
              // session row.
              int index = erUtils.calculatePercentileIndex(percentileValue+EMPTY, dataSessionLst);
              if(index > -1 && dataMeasureLst.size()>0){
                dateValueMap.put(sampingCol, (String)dataMeasureLst.get(index));
              }
            }else{
              // Same rule, round(p/100 × n) − 1, over the measure values; the result is stored as
              // double text, so 12 becomes "12.0".
              Collections.sort(dataList);
              int sizeVlu = dataList.size();
              int index = -1;
              try{
                long percentileValue1 =  Math.round(percentileValue / 100 * sizeVlu);
                index = Integer.parseInt(percentileValue1+"") - 1;
              }catch (Exception e) {
              }
              
              System.out.println("dataList__of__"+sampingCol+" = "+dataList);
              System.out.println("index___"+sampingCol+" = "+index);
              if(index>=0){
                double vlu = (Double)dataList.get(index);
                dateValueMap.put(sampingCol, vlu +EMPTY);
              }
            }
          }
        }
      }
      
      // Only the load-index path fills capacityDateValueMap, so the chart is built only for that
      // table.
      if(capacityDateValueMap!=null && capacityDateValueMap.size()>0){

        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
        
        // The label format is the user's date format without its year part.
        String timeFormat = getChartlabelFormat(currentDateFormat);
        
        SimpleDateFormat sdf4 = new SimpleDateFormat(timeFormat);
        
        JSONObject returnNode = new JSONObject();
        
        JSONArray currentLoadDataAry = new JSONArray();
        JSONArray currentCapDataAry = new JSONArray();
        
        JSONArray labels = new JSONArray();
        JSONArray LegendAryNw = new JSONArray();
        
        double vlu = 1;
        HashMap mapValue = null;
            // Each key produces one load point, the sessions with load index, unique users and
            // servers as extra fields, and one capacity point, the active machines. Labels are
            // deduplicated, but points are not.
            for (String timeKey : (Set<String>) capacityDateValueMap.keySet()) {
              mapValue = (HashMap)capacityDateValueMap.get(timeKey);
              
              String concuTmpSesVlu = (String)mapValue.get("TOTAL_SESSIONS_MAX");
              String serversN = (String)mapValue.get("TOTAL_MACHINE_ACTIVE");
              String loadIndexTmpVlu = (String)mapValue.get("LOAD_EVALUATOR_PER_SESSION");
              String uniUserTmp = (String)mapValue.get("UNIQUE_USER");
              
                // A key that does not parse as yyyy-MM-dd, or a non-numeric session or server
                // value, throws and abandons the chart.
                Date dDate = sdf3.parse(timeKey);
                timeKey  = sdf4.format(dDate);
                
                if(!labels.contains(timeKey)){
                  labels.add(timeKey);
                }
           
                    vlu = Double.parseDouble(concuTmpSesVlu);
                   
                     JSONObject ratingRangeObj = new JSONObject();
                     ratingRangeObj.put("y", vlu);
                     ratingRangeObj.put("load_index", loadIndexTmpVlu);
                     ratingRangeObj.put("unique_user", uniUserTmp);
                     ratingRangeObj.put("server", serversN);
                     currentLoadDataAry.add(ratingRangeObj);
                     
                     vlu = Double.parseDouble(serversN);
                     ratingRangeObj = new JSONObject();
                     ratingRangeObj.put("y", vlu);
                     currentCapDataAry.add(ratingRangeObj);
                     
              }
            
            
             
              // The load series is drawn as columns on the first y axis and the capacity series as
              // a line on the second; LegendAry alternates colour and then name for each series.
              JSONArray DataArrayNw = new JSONArray();
              if(currentLoadDataAry!=null && currentLoadDataAry.size()>0){
                JSONObject dataItems = new JSONObject();
                dataItems.put("name", intlmap.getTextDescription("reporter.common.Current Load"));
                dataItems.put("data",currentLoadDataAry);
                dataItems.put("type", "column");
                dataItems.put("color", "#f26765");
                dataItems.put("yAxis", 0);
                DataArrayNw.add(dataItems);
                
                LegendAryNw.add("#f26765");
                LegendAryNw.add(intlmap.getTextDescription("reporter.common.Current Load"));
                
              }
              
              if(currentCapDataAry!=null && currentCapDataAry.size()>0){
                JSONObject dataItems = new JSONObject();
                dataItems.put("name", intlmap.getTextDescription("reporter.common.Current Capacity"));
                dataItems.put("data",currentCapDataAry);
                dataItems.put("type", "line");
                dataItems.put("color", "#207833");
                dataItems.put("yAxis", 1);
                DataArrayNw.add(dataItems);
                
                LegendAryNw.add("#207833");
                LegendAryNw.add(intlmap.getTextDescription("reporter.common.Current Capacity"));
              }
              
              if(DataArrayNw!=null && DataArrayNw.size()>0){
                returnNode.put("DataSet",DataArrayNw);
              }
              
              // Flags read by the chart renderer: a combined chart with two y axes, no data
              // labels, and the built-in legend suppressed in favour of LegendAry.
              returnNode.put("chartType","combinedChart");
              returnNode.put("isDataLabelEnabled",new Boolean(false));
              returnNode.put("inside",new Boolean(true));
              returnNode.put("multiAxis",new Boolean(true));
              
              returnNode.put("xLabel","Time (hrs)");
              returnNode.put("yAxisLabel1",intlmap.getTextDescription("reporter.common.Load (Sessions)"));
              returnNode.put("yAxisLabel2",intlmap.getTextDescription("reporter.common.Capacity (Servers)"));
              
              returnNode.put("legend","true");
              returnNode.put("noNeedlegend","true");
              
              returnNode.put("xAxisLabel",labels);
              returnNode.put("LegendAry",LegendAryNw);
          
              // Stored in dateValueMap, so it reaches the caller as part of RESULT_DATA.
              dateValueMap.put("barChart", returnNode);
      }
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  
  
  /**
   * Removes the year and one separator from a date pattern: "yyyy-MM-dd" gives "MM-dd",
   * "dd/MM/yyyy" gives "dd/MM", and "yy/MM/dd" gives "MM/dd". A pattern without a year is returned
   * unchanged.
   */
  private String getChartlabelFormat(String timeFormat) {
    String reqField = timeFormat;
    
    // The leading cases assume exactly one separator character after the year, so five or three
    // characters are cut.
    if(reqField.startsWith("yyyy")){
      reqField = reqField.substring(5);
    }else if(reqField.startsWith("yy")){
      reqField = reqField.substring(3);
    }else if(reqField.endsWith("yyyy")){
      int index = reqField.indexOf("yyyy");
      reqField = reqField.substring(0,index-1);
    }else if(reqField.endsWith("yy")){
      int index = reqField.indexOf("yy");
      reqField = reqField.substring(0,index-1);
    }
    
    // Handles patterns such as "MMM dd, yyyy": cutting the year leaves "MMM dd,", and this step
    // trims it at the first comma to "MMM dd".
    if(reqField.endsWith(",")){
      int index = reqField.indexOf(",");
      reqField = reqField.substring(0,index);
    }
    
    return reqField;
  }
}
