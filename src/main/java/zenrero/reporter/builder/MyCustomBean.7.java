package zenrero.reporter.builder;
import com.eg.EgMappingInfo;
import com.eg.EgURLEncoder;

import zenrero.EgDbAdapterR;
import zenrero.reporter.ErBasicBean;
import zenrero.reporter.ErUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds the JSON for report-builder widgets from JavaExceptionsTest_DDD. reqData, widgetId,
 * componentList and the time fields must be set before the data methods run.
 */
public class MyCustomBean extends ErBasicBean {
  private ErReportBuilderIniRead builderIniRead = new ErReportBuilderIniRead();
  private boolean isDeBugMode = false;
  public HashMap reqData = null;
  private EgMappingInfo intlmap;
  private String dbType = null;
  boolean needtoFixColumn = true;
  boolean enableCursorTd = false;
  String widgetId = null;
  String startTime = null;
  String endTime = null;
  String timefrom = null;
  String timeto = null;
  String weekend = null;
  List componentList = null;
  
  private String getDrillDownUrl(String clientVersion, List list) {
    String url = "";
    try {
      String compType = (String)this.reqData.get("er_compType");
      String excludeWeekend = (String)this.reqData.get("weekend");
      String option = (String)this.reqData.get("er_option");
      // site stays "--Default--" unless er_option is present, is not "component", and er_site is
      // set.
      String site = "--Default--";
      if (option != null && !option.equalsIgnoreCase("component") && this.reqData.get("er_site") != null)
        site = (String)this.reqData.get("er_site");
      String fromTime = this.reqData.get("er_stdate") + " " + this.reqData.get("er_sthr") + ":" + 
        this.reqData.get("er_stmin") + " hrs";
      String toTime = this.reqData.get("er_enddate") + " " + this.reqData.get("er_endhr") + ":" + 
        this.reqData.get("er_endmin") + " hrs";
      String period = " From " + fromTime + " To " + toTime;
      url = "/final/reporter/ErThinClientUserReport.jsp?isSubmit=true&select_farm=" + 
        EgURLEncoder.encode(site, "UTF-8") + "&er_compType=" + EgURLEncoder.encode(compType, "UTF-8");
      url = url + "&enableBack=true&er_excwe=" + excludeWeekend + 
        "&er_reportgenration=foreground&er_user=--+All+--&er_tuser=*&er_organize=User&er_aggregateValue=Details&er_option=" + 
        option;
      url = url + "&clientIp=Yes&clientIp=No&er_showResourceUsage=Yes&er_timeline=" + EgURLEncoder.encode(this.reqData.get("er_timeline").toString(), "UTF-8") + 
        "&startdate=" + this.reqData.get("er_stdate");
      url = url + "&enddate=" + this.reqData.get("er_enddate") + "&starthr=" + this.reqData.get("er_sthr");
      url = url + "&endhr=" + this.reqData.get("er_endhr") + "&startmin=" + this.reqData.get("er_stmin");
      url = url + "&endmin=" + this.reqData.get("er_endmin") + 
        "&userTimeline=-1&er_aggregateVaalue=Summary&option=Citrix&inidate=" + this.reqData.get("inidate");
      url = url + "&currTime=&er_rtype=User&er_trgttype=" + EgURLEncoder.encode("User Report", "UTF-8") + 
        "&er_gtype=Citrix&pdfTime=" + EgURLEncoder.encode(period, "UTF-8") + "&showSearch=true";
      url = url + "&uid=" + this.reqData.get("uid") + "&userID=" + this.reqData.get("userID") + 
        "&fromSchedule=null&fromScheduleModify=null&fromFavoriteModify=null";
      url = url + "&schedule_id=null&er_ViewName=ErThinClientUserReport.jsp&getMaxDaysInMonth=30&forwardto=ErCtxUserReportJson&er_bgreportfrom=Thin_Client_User&bgenabled=Yes&limitforbg=" + 
        EgURLEncoder.encode("2 weeks", "UTF-8") + "&savereport=save&servletName=com.eg.ErCtxServerReportC&arrangeOrderBy=desc";
      url = url + "&er_sortBy=Session%20Start%20Time&opt=data&timefrom=" + this.reqData.get("timefrom") + "&minfrom=" + 
        this.reqData.get("minfrom") + "&timeto=" + this.reqData.get("timeto");
      url = url + "&minto=" + this.reqData.get("minto") + "&er_RmDispName=" + EgURLEncoder.encode("Users - Sessions Details", "UTF-8") + 
        "&pageWidthProces=2174";
      if (this.reqData.get("clientVersionn") != null)
        url = url + "&clientVersionn=" + EgURLEncoder.encode(this.reqData.get("clientVersionn").toString(), "UTF-8");
      url = url + "&er_componentserver=sessionComponent&select_server1=sessionComponent&builderLink=true";
      if (clientVersion != null && !clientVersion.equals("") && !url.equals(""))
        url = url + "&client_Version=" + clientVersion; 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    return url;
  }
  
  private String getJavaExceptionDigitalQuery() {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("SELECT ");
    stringBuffer.append("count(*) totalExceptions,count(distinct info) uniqueException,count(distinct BUSINESS_TRANSACTION) uniqueBusinessTrans,count(distinct TRGT_HOST) component from JavaExceptionsTest_DDD");
    // The match on "Oracle" is case-sensitive. Any other value, including null, uses the SQL
    // helpers.
    if (this.dbType != null && this.dbType.equals("Oracle")) {
      appendDateTimeToWhereClause(stringBuffer, this.startTime, this.endTime);
      appendTimePeriodToWhereClause(stringBuffer, this.timefrom, this.timeto);
      appendWeekendToWhereClause(stringBuffer, this.weekend);
    } else {
      appendDateTimeToWhereClauseSQL(stringBuffer, this.startTime, this.endTime);
      appendTimePeriodToWhereClauseSQL(stringBuffer, this.timefrom, this.timeto);
      appendWeekendToWhereClauseSQL(stringBuffer, this.weekend);
    } 
    // This filter is joined with " and ", so the where-clause helpers above must already have
    // opened a WHERE clause. The same holds in the grid query.
    stringBuffer.append(" and TRGT_HOST IN (");
    for (int i = 0; i < this.componentList.size(); i++) {
      String component = (String)this.componentList.get(i);
      // host name is the part before ':'; quotes are doubled to keep the SQL literal intact
      stringBuffer.append("'").append(component.substring(0, component.indexOf(":")).replace("'", "''")).append("',");
    } 
    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
    stringBuffer.append(")");
    return stringBuffer.toString();
  }
  
  public Object getDigitalDataJavaExceptionsTest() {
    JSONObject resultObject = new JSONObject();
    JSONArray digitalArray = new JSONArray();
    HashMap<Object, Object> valueMap = new HashMap<Object, Object>();
    try {
      getAdapter();
      String query = getJavaExceptionDigitalQuery();
      if (this.isDeBugMode)
        System.out.println("==javaExceptionDigitalQuery==11>>>>>>>>>>>>>>>>" + query); 
      this.egDb.dbsel(query);
      if (((EgDbAdapterR)this.egDb).rs != null) {
        // The aggregate query has no GROUP BY and returns one row, so each key is put once.
        // valueMap stays empty when no row is read, and then no measures are emitted.
        while (((EgDbAdapterR)this.egDb).rs.next()) {
          valueMap.put("totalExceptions", ((EgDbAdapterR)this.egDb).rs.getString("totalExceptions"));
          valueMap.put("uniqueException", ((EgDbAdapterR)this.egDb).rs.getString("uniqueException"));
          valueMap.put("uniqueBusinessTrans", ((EgDbAdapterR)this.egDb).rs.getString("uniqueBusinessTrans"));
          valueMap.put("component", ((EgDbAdapterR)this.egDb).rs.getString("component"));
        } 
        ((EgDbAdapterR)this.egDb).rs.close();
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } finally {
      // Each getAdapter is paired with releaseAdapter in finally, so the adapter is released even
      // when the query fails.
      releaseAdapter();
    } 
    String templateName = (String)this.reqData.get("templateName");
    String measureList = this.builderIniRead.getValue(templateName + "_displayView", this.widgetId + "*$*dispMeasureList");
    if (valueMap.size() > 0) {
      List measures = ErUtils.egTokenizer(measureList, ",");
      JSONObject measureObject = null;
      String imageCls = "";
      String valueKey = "";
      String displayKey = "";
      // each entry has the form key$displayName$imageCls
      for (int i = 0; i < measures.size(); i++) {
        String measure = (String)measures.get(i);
        imageCls = measure.substring(measure.lastIndexOf("$") + 1);
        valueKey = measure.substring(0, measure.indexOf("$"));
        displayKey = measure.substring(measure.indexOf("$") + 1, measure.lastIndexOf("$"));
        measureObject = new JSONObject();
        measureObject.put("value", valueMap.get(valueKey));
        measureObject.put("DisplayName", this.intlmap.getTextDescription("reporter.builder." + displayKey));
        measureObject.put("imageCls", imageCls);
        measureObject.put("Unit", " ");
        digitalArray.add(measureObject);
      } 
    } 
    resultObject.put("digitalCollection", digitalArray);
    return resultObject;
  }
  
  private String getGridQueryJavaException(String viewType, boolean isMainQuery) {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("SELECT ");
    if (isMainQuery) {
      if (viewType.equals("exceptionToUrl")) {
        stringBuffer.append("info exceptionName,");
      } else {
        stringBuffer.append("BUSINESS_TRANSACTION urlName,");
      } 
    } else {
      stringBuffer.append("info exceptionName,BUSINESS_TRANSACTION urlName,");
    } 
    stringBuffer.append("count(*) totalException,count(distinct EG_GUID) guid from JavaExceptionsTest_DDD");
    if (this.dbType != null && this.dbType.equals("Oracle")) {
      appendDateTimeToWhereClause(stringBuffer, this.startTime, this.endTime);
      appendTimePeriodToWhereClause(stringBuffer, this.timefrom, this.timeto);
      appendWeekendToWhereClause(stringBuffer, this.weekend);
    } else {
      appendDateTimeToWhereClauseSQL(stringBuffer, this.startTime, this.endTime);
      appendTimePeriodToWhereClauseSQL(stringBuffer, this.timefrom, this.timeto);
      appendWeekendToWhereClauseSQL(stringBuffer, this.weekend);
    } 
    stringBuffer.append(" and TRGT_HOST IN (");
    for (int i = 0; i < this.componentList.size(); i++) {
      String component = (String)this.componentList.get(i);
      stringBuffer.append("'").append(component.substring(0, component.indexOf(":")).replace("'", "''")).append("',");
    } 
    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
    stringBuffer.append(")");
    stringBuffer.append(" group by ");
    if (isMainQuery) {
      if (viewType.equals("exceptionToUrl")) {
        stringBuffer.append("info");
      } else {
        stringBuffer.append("BUSINESS_TRANSACTION");
      } 
      // ORDER BY uses a column position. In the main query, column 2 is count(*), which follows
      // the single name column. Moving or adding select columns changes which column is sorted.
      stringBuffer.append(" ORDER BY 2 DESC");
    } else {
      stringBuffer.append("info,BUSINESS_TRANSACTION");
      // In the detail query, column 3 is count(*), after the exception and URL columns.
      stringBuffer.append(" ORDER BY 3 DESC");
    } 
    return stringBuffer.toString();
  }
  
  /**
   * Resolves a label in three steps. First the configured display name replaces the key when one
   * exists. Then, unless keepPrefix is set, everything up to the first '~' is dropped, so
   * "a~Request URL" becomes "Request URL". Finally the result is looked up under
   * "reporter.builder.".
   */
  private String getDispName(String name, Map dispNameMap, boolean keepPrefix) {
    if (dispNameMap != null && dispNameMap.get(name) != null)
      name = (String)dispNameMap.get(name); 
    if (!keepPrefix && name != null && name.indexOf("~") != -1)
      name = name.substring(name.indexOf("~") + 1); 
    return this.intlmap.getTextDescription("reporter.builder." + name);
  }
  
  public Object getGridDataJavaExceptionsTest() {
    JSONObject resultObject = new JSONObject();
    JSONArray gridCollection = new JSONArray();
    JSONObject gridColLanguageObj = new JSONObject();
    JSONObject gridColumns = new JSONObject();
    JSONArray gridData = new JSONArray();
    List detailRows = new ArrayList();
    List mainRows = new ArrayList();
    JSONObject gridObject = new JSONObject();
    String templateName = (String)this.reqData.get("templateName");
    // The view is chosen by widget id: widgetInfo2 shows URLs with their exceptions, and any other
    // id shows exceptions with their URLs. The view strings are compared verbatim throughout.
    String viewType = "exceptionToUrl";
    if (this.widgetId != null && this.widgetId.equalsIgnoreCase("widgetInfo2"))
      viewType = "urlToExcetion"; 
    // The detail query is built outside any try, so a bad componentList entry throws to the
    // caller.
    String detailQuery = getGridQueryJavaException(viewType, false);
    if (this.isDeBugMode)
      System.out.println("===java=exception=>>grid>>>>>>>" + detailQuery); 
    try {
      String mainQuery = getGridQueryJavaException(viewType, true);
      if (this.isDeBugMode)
        System.out.println("===java=exception=>>mainQuery>>>>>>>" + mainQuery); 
      getAdapter();
      this.egDb.dbsel(mainQuery);
      if (((EgDbAdapterR)this.egDb).rs != null) {
        while (((EgDbAdapterR)this.egDb).rs.next()) {
          HashMap<Object, Object> row = new HashMap<Object, Object>();
          if (viewType.equals("exceptionToUrl")) {
            String exceptionName = ((EgDbAdapterR)this.egDb).rs.getString("exceptionName");
            // The '+' prefix is stripped here and in the detail loop alike, so the grouping keys
            // built from detail rows match mainName. If only one side stripped it, main rows would
            // lose their sub rows. URL names are used unchanged on both sides.
            if (exceptionName != null && exceptionName.startsWith("+"))
              exceptionName = exceptionName.substring(1); 
            row.put("exceptionName", exceptionName);
          } else {
            row.put("urlName", ((EgDbAdapterR)this.egDb).rs.getString("urlName"));
          } 
          row.put("totalException", ((EgDbAdapterR)this.egDb).rs.getString("totalException"));
          row.put("guid", ((EgDbAdapterR)this.egDb).rs.getString("guid"));
          mainRows.add(row);
        } 
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } finally {
      releaseAdapter();
    } 
    try {
      getAdapter();
      this.egDb.dbsel(detailQuery);
      if (((EgDbAdapterR)this.egDb).rs != null) {
        while (((EgDbAdapterR)this.egDb).rs.next()) {
          HashMap<Object, Object> row = new HashMap<Object, Object>();
          String exceptionName = ((EgDbAdapterR)this.egDb).rs.getString("exceptionName");
          if (exceptionName != null && exceptionName.startsWith("+"))
            exceptionName = exceptionName.substring(1); 
          row.put("exceptionName", exceptionName);
          row.put("urlName", ((EgDbAdapterR)this.egDb).rs.getString("urlName"));
          row.put("totalException", ((EgDbAdapterR)this.egDb).rs.getString("totalException"));
          row.put("guid", ((EgDbAdapterR)this.egDb).rs.getString("guid"));
          detailRows.add(row);
        } 
        ((EgDbAdapterR)this.egDb).rs.close();
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } finally {
      releaseAdapter();
    } 
    // The grid is built only when detail rows exist. Otherwise the result carries an empty
    // gridCollection.
    if (!detailRows.isEmpty())
      try {
        // Each reqData value read with toString() must be present. A missing one throws a
        // NullPointerException, which is caught below, and then gridCollection is returned empty.
        String snapshotUrl = "/final/reporter/BTMSnapshot.jsp?er_type=No&er_option=" + this.reqData.get("er_option").toString() + "&er_compType=" + EgURLEncoder.encode(this.reqData.get("er_compType").toString(), "UTF-8");
        String option = (String)this.reqData.get("er_option");
        // er_site is required only when er_option is present and is not "Component".
        if (option != null && !option.equalsIgnoreCase("Component"))
          snapshotUrl = snapshotUrl + "&er_site=" + EgURLEncoder.encode(this.reqData.get("er_site").toString(), "UTF-8"); 
        // Each component becomes a repeated er_component parameter.
        for (int i = 0; i < this.componentList.size(); i++) {
          String component = (String)this.componentList.get(i);
          snapshotUrl = snapshotUrl + "&er_component=" + EgURLEncoder.encode(component, "UTF-8");
        } 
        snapshotUrl = snapshotUrl + "&startdate=" + EgURLEncoder.encode(this.reqData.get("er_stdate").toString(), "UTF-8") + "&enddate=" + EgURLEncoder.encode(this.reqData.get("er_enddate").toString(), "UTF-8") + "&starthr=" + this.reqData.get("er_sthr").toString() + "&endhr=" + this.reqData.get("er_endhr").toString() + "&startmin=" + this.reqData.get("er_stmin").toString() + "&endmin=" + this.reqData.get("er_endmin").toString();
        snapshotUrl = snapshotUrl + "&er_timeline=" + EgURLEncoder.encode(this.reqData.get("er_timeline").toString(), "UTF-8") + "&timefrom=" + this.reqData.get("timefrom").toString() + "&timeto=" + this.reqData.get("timeto").toString() + "&minfrom=" + this.reqData.get("minfrom").toString() + "&minto=" + this.reqData.get("minto").toString();
        snapshotUrl = snapshotUrl + "&er_excwe=" + this.reqData.get("weekend").toString() + "&er_reportgenration=foreground&responseType=json&option=BTMReport&inidate=" + EgURLEncoder.encode(this.reqData.get("inidate").toString(), "UTF-8") + "&er_rtype=BTMSnapshot&er_trgttype=" + EgURLEncoder.encode("BTM Snapshot Report", "UTF-8");
        String uid = this.reqData.get("uid").toString();
        snapshotUrl = snapshotUrl + "&er_gtype=BTMSnapshot&uid=" + EgURLEncoder.encode(uid, "UTF-8") + "&userID=" + EgURLEncoder.encode(uid, "UTF-8") + "&eruserid=" + EgURLEncoder.encode(uid, "UTF-8") + "&er_trenddata=No&er_ViewName=BTMSnapshot.jsp";
        new ErUtils();
        snapshotUrl = snapshotUrl + "&getMaxDaysInMonth=" + ErUtils.getMaxDaysInMonth() + "&forwardto=BTMSnapshotJson&er_bgreportfrom=BTM_SNAPSHOT&bgenabled=Yes&limitforbg=" + EgURLEncoder.encode("2 weeks", "UTF-8") + "&savereport=save&servletName=com.eg.ErBTMSnapshotC";
        snapshotUrl = snapshotUrl + "&er_scatter=no&er_RmDispName=" + EgURLEncoder.encode("Business Transaction Monitoring - Slice and Dice Analytics", "UTF-8") + "&chartType=undefined&fromRunBtn=no&showBy=auto&requestFor=clearSessionInfo&isSubmit=true&keepResult=false";
        String drillDownUrl = snapshotUrl + "&showMainForm=no&drillDown=yes";
        // detail rows grouped by the main column value
        HashMap<Object, Object> groupedRows = new HashMap<Object, Object>();
        for (int i = 0; i < detailRows.size(); i++) {
          Map row = (Map)detailRows.get(i);
          String groupKey = (String)row.get("exceptionName");
          if (viewType.equalsIgnoreCase("urlToExcetion"))
            groupKey = (String)row.get("urlName"); 
          if (groupedRows.get(groupKey) == null) {
            List<Map> group = new ArrayList<Map>();
            group.add(row);
            groupedRows.put(groupKey, group);
          } else {
            ((List)groupedRows.get(groupKey)).add(row);
          } 
        } 
        // Grid measures are separated by '*', unlike the ',' used by the digital widget. Only the
        // text before the first '$' is the key. For example, "URL$a~Request URL" maps URL to
        // "a~Request URL".
        ArrayList measures = ErUtils.egTokenizer(this.builderIniRead.getValue(templateName + "_displayView", this.widgetId + "*$*dispMeasureList"), "*");
        HashMap<Object, Object> dispNameMap = new HashMap<Object, Object>();
        for (int i = 0; i < measures.size(); i++) {
          String measure = (String)measures.get(i);
          if (measure != null && measure.indexOf("$") != -1) {
            String dispName = measure.substring(measure.indexOf("$") + 1);
            dispNameMap.put(measure.substring(0, measure.indexOf("$")), dispName);
          } 
        } 
        JSONArray subColumnHeader = new JSONArray();
        if (viewType.equalsIgnoreCase("urlToExcetion")) {
          subColumnHeader.add(getDispName("Exceptions", dispNameMap, true));
        } else {
          subColumnHeader.add(getDispName("URL", dispNameMap, true));
        } 
        subColumnHeader.add("Count");
        subColumnHeader.add("No of transactions");
        for (int i = 0; i < mainRows.size(); i++) {
          Map mainRow = (Map)mainRows.get(i);
          String mainName = viewType.equals("exceptionToUrl") ? (String)mainRow.get("exceptionName") : (String)mainRow.get("urlName");
          String mainTotal = (String)mainRow.get("totalException");
          String mainGuid = (String)mainRow.get("guid");
          JSONObject rowObject = new JSONObject();
          JSONObject subRowObject = new JSONObject();
          JSONArray subColumnDatas = new JSONArray();
          if (groupedRows.get(mainName) != null) {
            List group = (List)groupedRows.get(mainName);
            for (int j = 0; j < group.size(); j++) {
              Map subRow = (Map)group.get(j);
              String subName = (String)subRow.get("urlName");
              if (viewType.equalsIgnoreCase("urlToExcetion"))
                subName = (String)subRow.get("exceptionName"); 
              String subTotal = (String)subRow.get("totalException");
              String subGuid = (String)subRow.get("guid");
              String subLink = "";
              if (viewType.equalsIgnoreCase("urlToExcetion")) {
                // In both views the URL follows INFO# and the exception follows EXCEPTION_NAME#,
                // so main and sub swap places between these two branches.
                subLink = "~DD" + drillDownUrl + "&viaEntryNode=no&checkedFilterData=" + (new ErUtils()).specialCharEncode("Request_Processing#Error|INFO#" + mainName + "|EXCEPTION_NAME#" + subName);
                subRowObject.put(getDispName("Exceptions", dispNameMap, false), subName + subLink);
              } else {
                subLink = "~DD" + drillDownUrl + "&viaEntryNode=no&checkedFilterData=" + (new ErUtils()).specialCharEncode("Request_Processing#Error|INFO#" + subName + "|EXCEPTION_NAME#" + mainName);
                subRowObject.put(getDispName("URL", dispNameMap, false), subName + subLink);
              } 
              subRowObject.put(getDispName("Count", dispNameMap, false), subTotal);
              subRowObject.put(getDispName("guid", dispNameMap, false), subGuid);
              subColumnDatas.add(subRowObject);
            } 
          } 
          String mainLink = "";
          if (viewType.equalsIgnoreCase("urlToExcetion")) {
            mainLink = mainLink + "~DD" + drillDownUrl + "&viaEntryNode=no&checkedFilterData=" + (new ErUtils()).specialCharEncode("Request_Processing#Error|INFO#" + mainName);
          } else {
            mainLink = mainLink + "~DD" + drillDownUrl + "&viaEntryNode=no&checkedFilterData=" + (new ErUtils()).specialCharEncode("Request_Processing#Error|EXCEPTION_NAME#" + mainName);
          } 
          // "~DD" separates the visible name from the drill-down link appended to it.
          rowObject.put("exceptions", mainName + mainLink);
          rowObject.put("totalException", mainTotal);
          rowObject.put("mainGuid", mainGuid);
          rowObject.put("subColumnHeader", subColumnHeader);
          rowObject.put("subColumnDatas", subColumnDatas);
          gridData.add(rowObject);
        } 
        if (viewType.equalsIgnoreCase("urlToExcetion")) {
          gridColumns.put("exceptions", "URL");
        } else {
          gridColumns.put("exceptions", "Exceptions");
        } 
        gridColumns.put("totalException", "No of occurences");
        gridColumns.put("mainGuid", "No of transactions");
        if (viewType.equalsIgnoreCase("urlToExcetion")) {
          gridColLanguageObj.put("exceptions", this.intlmap.getTextDescription("reporter.builder." + getDispName("URL", dispNameMap, true)));
        } else {
          gridColLanguageObj.put("exceptions", this.intlmap.getTextDescription("reporter.builder." + getDispName("Exceptions", dispNameMap, true)));
        } 
        gridColLanguageObj.put("totalException", this.intlmap.getTextDescription("reporter.builder." + getDispName("No of occurences", dispNameMap, true)));
        gridColLanguageObj.put("mainGuid", this.intlmap.getTextDescription("reporter.builder." + getDispName("No of transactions", dispNameMap, true)));
        resultObject.put("title", " ");
        gridObject.put("gridData", gridData);
        gridObject.put("title", " ");
        // gridColumns holds three columns here, so sortIndex is 3.
        gridObject.put("sortIndex", gridColumns.size());
        gridObject.put("gridColums", gridColumns);
        gridObject.put("gridColLanguageObj", gridColLanguageObj);
        gridObject.put("rowExpander", "yes");
        gridObject.put("needtoFixColumn", Boolean.valueOf(this.needtoFixColumn));
        gridObject.put("enableCursorTd", Boolean.valueOf(this.enableCursorTd));
        gridCollection.add(gridObject);
      } catch (Exception exception) {
        exception.printStackTrace();
      }  
    resultObject.put("gridCollection", gridCollection);
    return resultObject;
  }
}
