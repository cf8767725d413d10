/*
 * Turns real-user-monitoring measurements into the JSON for a stacked column chart, or an area
 * chart, with three series per time bucket. setRequestData must run first. It copies request
 * parameters into fields, picks the SQL dialect from the database ini file and computes a
 * time-zone offset in minutes. getStackedBarJSON then builds and runs an aggregate query through
 * getQuery_RumReportHeathy_slow_jsError and getInnerQuery, which also set testMeasures, isSameYear
 * and isHourWise as side effects. It then resolves a component name and host for a drill-down URL
 * and wraps the collected series, labels and colours in chart settings.
 */
package zenrero.reporter.builder;

import com.eg.EgConfigInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;
import zenrero.reporter.ErBasicBean;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class RumDeviceBean extends ErBasicBean {
	/**
	 * Replaced by the instance passed to setRequestData; this default is only used if that method
	 * is never called.
	 */
	private ErReportBuilderIniRead builderIniRead = new ErReportBuilderIniRead();
	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	ErUtils erUtils = new ErUtils();
	private boolean isDeBugMode = true;
	public HashMap reqData = null;
	private InfoHandler infoHandler;
	private String dbType = null;
	boolean needtoFixColumn = true;
	boolean enableCursorTd = false;
	/**
	 * Only ever set to true, by checkSameYear_date when start and end fall in the same calendar
	 * year; it switches x-axis labels to the shorter "MMM dd" pattern.
	 */
	boolean isSameYear = false;
	/**
	 * Set true by checkSameYear_date when the range spans fewer than two whole days, and passed to
	 * the chart unchanged.
	 */
	boolean isHourWise = false;
	/**
	 * User date pattern with " HH:mm" appended by setRequestData; usrDateWithoutHour keeps the
	 * plain date pattern for date-only values.
	 */
	private String strUserDateFormat = "";
	private String usrDateWithoutHour = "";
	/**
	 * Filled from the template ini in getQuery_RumReportHeathy_slow_jsError in the form
	 * "table|field$label*field$label...", and parsed again by getInnerQuery and getStackedBarJSON.
	 */
	private String testMeasures = "";
	private String widgetId ;
	private String er_site ;
	private String er_option ;
	private String uid ;
	private String minfrom ;
	private String startTime ;
	private String er_chartType ;
	private String endTime;
	private String timefrom;
	private String timeto ;
	private String minto ;
	private String weekend ;
	private String er_timeline ;
	private String er_enddate ;
	private String er_stdate ;
	private String er_compType ;
	private String top ;
	private String templateName ;
	private List erInfo ;
	/**
	 * Either "<N> mins", a value containing "hour", or anything else, which selects daily buckets
	 * in getInnerQuery.
	 */
	private String er_timeInterval;
	private List componentList;
	private EgMappingInfo intlmap;
	/**
	 * Offset in minutes with the sign reversed, added through DATEADD to MSMT_TIME in the SQL
	 * Server hourly and daily bucket expressions.
	 */
	private long timeDifference = 0;
	

    /**
     * Every later method reads the fields set here, so this call must come before
     * getStackedBarJSON; a missing key just leaves its field null.
     */
    public void setRequestData(HashMap requestData, InfoHandler infoHandler,ErReportBuilderIniRead builderIniRead) {
    	reqData = requestData;
    	this.infoHandler = infoHandler;
    	this.builderIniRead = builderIniRead;
    	strUserDateFormat = (String)reqData.get("strUserDateFormat");
    	usrDateWithoutHour = strUserDateFormat;
    	widgetId = (String)reqData.get("widgetId");
    	er_option = (String)reqData.get("er_option");
    	minfrom = (String)reqData.get("minfrom");
    	timefrom = (String)reqData.get("timefrom");
    	uid = (String)reqData.get("uid");
    	minto = (String)reqData.get("minto");
    	er_site = (String)reqData.get("er_site");
    	er_stdate = (String)reqData.get("er_stdate");
    	er_chartType = (String)reqData.get("er_chartType");
    	er_enddate = (String)reqData.get("er_enddate");
    	startTime = (String)reqData.get("startTime");
    	endTime = (String)reqData.get("endTime");
    	timeto = (String)reqData.get("timeto");
    	weekend = (String)reqData.get("weekend");
    	er_compType = (String)reqData.get("er_compType");
    	er_timeline = (String)reqData.get("er_timeline");
    	top = (String)reqData.get("er_top");
    	templateName = (String)reqData.get("templateName");
    	erInfo = (ArrayList)reqData.get("erInfo");
    	er_timeInterval = (String)reqData.get("er_timeInterval");
    	componentList = (List)reqData.get("er_component");
    	intlmap = (EgMappingInfo)reqData.get("intlmap");
    	// Example: "dd/MM/yyyy" becomes "dd/MM/yyyy HH:mm", used for x-axis labels that carry a
    	// time when the range crosses a year.
    	if(strUserDateFormat != null ){
    		strUserDateFormat = strUserDateFormat + " HH:mm";    		
    	}   	
        EgConfigInfo egConfig = new EgConfigInfo();
        String configFile = egConfig.egMgrConfigDir + egConfig.egDbConfigFile;
        IniFile egIni = new IniFile(configFile);
        // Only the value "EgOracleAdapter" selects the Oracle SQL forms; any other server type
        // falls back to the SQL Server forms.
        String server = egIni.getValue("DB_PROPERTIES","DB_Server_Type");
        if (server.equals("EgOracleAdapter"))
            this.dbType = "Oracle";
        else
            this.dbType = "MsSql";
        if(this.reqData.get("enableCursorTd")!= null && this.reqData.get("enableCursorTd").toString().equals("yes"))
		 {
			 enableCursorTd = true;
		 }
        String hour = (String)reqData.get("er_sthr");
		String mins = (String)reqData.get("er_stmin");

    	// Without a uid the offset stays 0, so SQL Server buckets use stored times unshifted.
    	String userID = (String)reqData.get("uid");
		if (userID != null) {
			ErUserData erUser = new ErUserData(userID, false);
			User user = erUser.getUser(userID);
			String zone = user.getUserTimeZone();
			timeDifference = new ErUtils().calculateTimeDifference(zone, hour, mins);
			// The division treats the returned difference as milliseconds; for example 19800000
			// becomes 330 minutes, stored as -330.
			timeDifference = (timeDifference/1000/60);
			timeDifference =  -(timeDifference);
		}
    }   
    /**
     * startDate and endDate must be "dd/mm/yyyy hh24:mi:ss" text, the same layout
     * checkSameYear_date parses; both bounds are inclusive.
     */
    private void appendDateTimeToWhereClause(StringBuffer query, String startDate, String endDate) {
        query.append(" WHERE MSMT_TIME >= TO_DATE('")
            .append(escapeSql(startDate))
            .append("','dd/mm/yyyy hh24:mi:ss') AND MSMT_TIME <= TO_DATE('")
            .append(escapeSql(endDate))
            .append("','dd/mm/yyyy hh24:mi:ss')");
    }
    /**
     * SQL Server style 103 reads the day before the month, matching the Oracle form; both bounds
     * are inclusive.
     */
    public void appendDateTimeToWhereClauseSQL(StringBuffer query, String startDate, String endDate) {
        query.append(" WHERE MSMT_TIME >= CONVERT(datetime,'")
            .append(escapeSql(startDate))
            .append("',103) AND MSMT_TIME <= CONVERT(datetime,'")
            .append(escapeSql(endDate))
            .append("',103)");
    }
    // Doubles single quotes so a value cannot end its SQL string literal.
    private static String escapeSql(String value) {
        // A null value stays null and would be appended as the text "null"; for example O'Brien
        // becomes O''Brien.
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * Runs two database phases, each holding the adapter only inside its own try/finally, then
     * builds the chart JSON from what was collected. Errors in either phase are printed and leave
     * whatever values were gathered so far.
     */
    public Object getStackedBarJSON() {
    	JSONObject jsonObject = new JSONObject();
		JSONArray chartsJsonArray = new JSONArray();
		JSONObject stackedBarChartCollectionObj = new JSONObject();
		JSONArray xAxisLabelArray = new JSONArray();
		JSONArray dartArray = new JSONArray();
		JSONArray xAxisLabelWithDrillDOwn = new JSONArray();
		JSONArray satisfied 	= new JSONArray();
		JSONArray tolerated     = new JSONArray();
		JSONArray frustrated    = new JSONArray();
		JSONArray addAll 		= new JSONArray();
		
    	String timeformat = "MMM dd";
    	
    	
    	
    	// Example: "15 mins" gives 15; the interval must then read as a number followed by "
    	// mins", or the substring call throws.
    	Integer addTime = 1;
    	if(er_timeInterval != null && (er_timeInterval.indexOf("mins") > -1)){
			String str = er_timeInterval.substring(0, er_timeInterval.indexOf(" mins"));
			addTime = Integer.parseInt(str);
		}
    	
        String timewithUDid = (String)reqData.get("timeWithUserid");
    	ArrayList timeAl = null;
    	String timeFormat = "";
    	String timeString = "";
    	// Only the first "$$"-separated token is kept, in timeFormat.
    	if(timewithUDid != null && (timewithUDid.indexOf("$$") > -1)){
    		timeAl = ErUtils.egTokenizer(timewithUDid, "$$");
    		for(int j=0; j<timeAl.size(); j++){
    			timeString = (String)timeAl.get(j);
    			if(j == 0){
    				timeFormat = timeString;
    			}
    		}
    	}
		try{
			getAdapter();
    	
		    StringBuffer  query			   = new StringBuffer();
		    // The query yields one row per bucket: TIME first, then the three summed measure
		    // columns.
		    query.append(getQuery_RumReportHeathy_slow_jsError());
			
			
			System.out.println("=="+"rumHeathySlowErrorquery"+"==>>>"+query);
			
			String time =null;
			egDb.dbsel(query.toString());
			if(((EgDbAdapterR)egDb).rs!=null){
		        ResultSetMetaData metaData = ((EgDbAdapterR)egDb).rs.getMetaData();
		        int columnCount = metaData.getColumnCount();
		        
		        // Each row adds one x-axis label, one drill-down fragment and, from columns 2 to
		        // 4, one value to each series, keeping the four arrays index-aligned.
		        while(((EgDbAdapterR)egDb).rs.next()){
		        	for(int i=1;i<=columnCount;i++)
					{
						String value = ((EgDbAdapterR)egDb).rs.getString(i);
	
						if(metaData.getColumnName(i).equalsIgnoreCase("TIME")){
							String formattedValue = "";
							String startMntue="";
							String endMntue = "";
							String startHour ="";
							String endHour ="";
							String startDate =""; 
							String endDate ="";
							// A colon means a minute or hourly bucket timestamp; the end of the
							// bucket is computed by adding the interval length.
							if(value.indexOf(":")!=-1){
								SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(dateFormat.parse(value));
								String currentDateTime = dateFormat.format(calendar.getTime());
								
								
								// Example: a 10:15 bucket with "15 mins" ends at 10:30; with an
								// hourly interval a 10:00 bucket ends at 11:00; any other interval
								// leaves start and end equal.
								if(er_timeInterval != null && (er_timeInterval.indexOf("hour") > -1)){
									calendar.add(Calendar.HOUR_OF_DAY, 1);
								}else if(er_timeInterval != null && (er_timeInterval.indexOf("mins") > -1)){
									String resolutionMin = er_timeInterval.substring(0, er_timeInterval.indexOf(" mins"));
									calendar.add(Calendar.MINUTE, Integer.parseInt(resolutionMin));
								}
								String newTime = dateFormat.format(calendar.getTime());
								// The date part is converted to the user's date pattern, and the
								// time part is split on ":" into hour and minute for the
								// drill-down range.
								startDate = currentDateTime.substring(0, currentDateTime.indexOf(" "));
								startDate = DateUtil.changeDateFormat(startDate, "yyyy-MM-dd", usrDateWithoutHour);
								time = currentDateTime.substring(currentDateTime.indexOf(" ")+1);
	
								if(time.indexOf(":")!=-1){
									ArrayList timeList  = ErUtils.egTokenizer(time,":");
									for(int j=0; j<timeList.size(); j++){
										String temp = (String)timeList.get(j);
										if(j==0){
											startHour  = temp;
										}
										if(j==1){
											startMntue = temp;
										}
									}
								}
								endDate = newTime.substring(0, newTime.indexOf(" "));
								endDate = DateUtil.changeDateFormat(endDate, "yyyy-MM-dd", usrDateWithoutHour);
								time = newTime.substring(newTime.indexOf(" ")+1);
	
								if(time.indexOf(":")!=-1){
									ArrayList timeList  = ErUtils.egTokenizer(time,":");
									for(int j=0; j<timeList.size(); j++){
										String temp = (String)timeList.get(j);
										if(j==0){
											endHour  = temp;
										}
										if(j==1){
											endMntue = temp;
										}
									}
								}
								// Labels drop the year when the whole range lies in one year;
								// otherwise the user's full pattern with hours is used.
								if(isSameYear){
									formattedValue = DateUtil.changeDateFormat(value, "yyyy-MM-dd HH:mm:ss", timeformat+" HH:mm");
								}else{
									formattedValue = DateUtil.changeDateFormat(value, "yyyy-MM-dd HH:mm:ss", strUserDateFormat);	
								}	
								
								
							}else{
								// A date-only value is a daily bucket, so the drill-down range
								// covers that day from 00:00 to 23:55.
								startDate = DateUtil.changeDateFormat(value,"yyyy-MM-dd", usrDateWithoutHour);
								endDate = startDate;
								startHour = "00";
								endHour = "23";
								startMntue = "00";
								endMntue = "55";
								if(isSameYear){
									formattedValue = DateUtil.changeDateFormat(value,"yyyy-MM-dd", timeformat);
								}else{
									formattedValue = DateUtil.changeDateFormat(value,"yyyy-MM-dd",usrDateWithoutHour);
								}
							}															
							xAxisLabelArray.add(formattedValue);
							String startDateTime = startDate + " "+ startHour +":"+startMntue;
							String endDateTime = endDate+" "+endHour +":"+endMntue;
							// The user is looked up per row; with no uid the converter receives a
							// null user.
							String userID = (String)this.reqData.get("uid");
							User user = null;
							if(userID != null){
								ErUserData erUser = new ErUserData(userID, false);
								user = erUser.getUser(userID);
								
							}
							// Each boundary goes through EgTimeZoneConverter before being split
							// back into date, hour and minute for the query string.
							EgTimeZoneConverter tzc = new EgTimeZoneConverter();
				    		if(startDateTime != null){
				    			tzc.convertProcess(startDateTime, user, true);
				    			startDateTime = tzc.getDateTime();
				    		}
				    		String strQueryStartDate = null;
							String strQueryStHr = null;
							String strQueryStMin = null;
							if(startDateTime.indexOf(" ")>-1 && startDateTime!= null){
								strQueryStartDate = startDateTime.substring(0, startDateTime.lastIndexOf(" "));
							}
							if(startDateTime.indexOf(":")>-1 && startDateTime!= null){
								// The hour substring starts at the last space, so it keeps a
								// leading space; for example "x 09:30" gives " 09" and minute
								// "30".
								strQueryStHr = startDateTime.substring(startDateTime.lastIndexOf(" "),startDateTime.lastIndexOf(":"));
								strQueryStMin = startDateTime.substring(startDateTime.lastIndexOf(":")+1);
							}
				    		if(endDateTime != null){
				    			tzc.convertProcess(endDateTime, user, true);
				    			endDateTime = tzc.getDateTime();
				    		}
				    		String strQueryEndDate = null;
							String strQueryEndHr = null;
							String strQueryEndMin = null;
							if(endDateTime.indexOf(" ")>-1 && endDateTime!= null){
								strQueryEndDate = endDateTime.substring(0, endDateTime.lastIndexOf(" "));
							}
							if(endDateTime.indexOf(":")>-1 && endDateTime!= null){
								strQueryEndHr = endDateTime.substring(endDateTime.lastIndexOf(" "), endDateTime.lastIndexOf(":"));
								strQueryEndMin = endDateTime.substring(endDateTime.lastIndexOf(":")+1);
							}
							// Parts that could not be derived appear as the text "null" in this
							// fragment.
							xAxisLabelWithDrillDOwn.add("&startdate="+strQueryStartDate+"&enddate="+strQueryEndDate+"&starthr="+strQueryStHr+"&endhr="+strQueryEndHr+"&startmin="+strQueryStMin+"&endmin="+strQueryEndMin);
							
						}else{
							// Columns other than TIME must be numeric; a null or non-numeric value
							// throws, and the catch below ends reading of the remaining rows.
							double dblValue = Double.parseDouble(value);
							if(i == 2){
								satisfied.add(dblValue);
							}
							if(i == 3){
								tolerated.add(dblValue);
			    			}
							if(i == 4){
								frustrated.add(dblValue);
			    			}
						}
					}
				}
		        ((EgDbAdapterR)egDb).rs.close();
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}finally {
			// Released here so the component lookup below can take the adapter again.
			releaseAdapter();
		}
		

		// All four stay empty if neither lookup returns a row, and the URL is then built with
		// empty parts.
		String compName = "";
		String componentName = "";
		String comNameForUrl = "";
		String compType = "";

		try {
			getAdapter();

			StringBuffer query = new StringBuffer();
			// Holds the COMP_NAME found among managed components so the unmanaged lookup skips
			// that entry.
			ArrayList listTempnative = new ArrayList();
			// Look up the component name and host among the managed components.
			query.append("Select t.COMP_NAME, t.MSMT_HOST from (");

			if (componentList != null) {
				for (int i = 0; i < componentList.size(); i++) {
					// Entries look like "a:b:type"; componentName is the text after the last
					// colon, compName2 everything before it, and compName3 the part before the
					// first colon. For example "h:80:Web" gives "Web", "h:80" and "h".
					String compInfo = (String) componentList.get(i);

					if (compInfo != null && compInfo.indexOf(":") != -1) {
						componentName = compInfo.substring(compInfo
								.lastIndexOf(":") + 1);
						String compName2 = compInfo.substring(0, compInfo
								.lastIndexOf(":"));

						String compName3 = compName2;
						if (compName3.indexOf(":") != -1) {
							compName3 = compName3.substring(0, compName3
									.indexOf(":"));
						}
						// info is matched against a "+" followed by compName3, so "h" is compared
						// with the text "+h".
						query
								.append(" Select COMP_NAME, MSMT_HOST from "
										+ "metatest where COMP_NAME='"
										+ escapeSql(compName2)
										+ "' and info='+"
										+ escapeSql(compName3)
										+ "' and TEST_NAME='RUMAppTest'");
					}
					// The separator follows each entry except the last, by index.
					if (i != componentList.size() - 1) {
						query.append(" UNION ALL ");
					}
				}
			}
			query.append(") t");

			egDb.dbsel(query.toString());
			if (((EgDbAdapterR) egDb).rs != null) {

				ResultSetMetaData metaData = ((EgDbAdapterR) egDb).rs
						.getMetaData();
				int columnCount = metaData.getColumnCount();
				// Only the first matching row is used; any further matches are ignored.
				if (((EgDbAdapterR) egDb).rs.next()) {
					compName = ((EgDbAdapterR) egDb).rs
							.getString("COMP_NAME");
					listTempnative.add(compName);

					// Example: "h:80" is split into compName "h" and comNameForUrl "80".
					if (compName != null && compName.indexOf(":") != -1) {
						comNameForUrl = compName.substring(compName
								.indexOf(":") + 1);
						compName = compName.substring(0, compName
								.indexOf(":"));
					}
					compType = ((EgDbAdapterR) egDb).rs
							.getString("MSMT_HOST");
				}
				((EgDbAdapterR) egDb).rs.close();
			}

			// Same lookup against Unmanagedmetatest; a row found here overwrites the name and host
			// taken from the managed lookup.
			StringBuffer queryCompName = new StringBuffer();
			queryCompName.append("Select t.COMP_NAME, t.MSMT_HOST from (");
			if (componentList != null) {
				for (int i = 0; i < componentList.size(); i++) {
					String compInfo = (String) componentList.get(i);
					if (compInfo != null && compInfo.indexOf(":") != -1) {
						componentName = compInfo.substring(compInfo
								.lastIndexOf(":") + 1);
						String compName2 = compInfo.substring(0, compInfo
								.lastIndexOf(":"));

						if (listTempnative != null && compName2 != null
								&& listTempnative.contains(compName2)) {
							continue;
						}
						String compName3 = compName2;
						if (compName3.indexOf(":") != -1) {
							compName3 = compName3.substring(0, compName3
									.indexOf(":"));
						}
						queryCompName
								.append(" Select COMP_NAME, MSMT_HOST from "
										+ "Unmanagedmetatest where COMP_NAME='"
										+ escapeSql(compName2)
										+ "' and info='+"
										+ escapeSql(compName3)
										+ "' and TEST_NAME='RUMAppTest'");
					}
					if (i != componentList.size() - 1) {
						queryCompName.append(" UNION ALL ");
					}
				}
			}
			queryCompName.append(") t");
			System.out.println("queryCompNameStrBuf====rum>>>>>>>>>>>"
					+ queryCompName);
			egDb.dbsel(queryCompName.toString());
			if (((EgDbAdapterR) egDb).rs != null) {

				ResultSetMetaData metaData = ((EgDbAdapterR) egDb).rs
						.getMetaData();
				int columnCount = metaData.getColumnCount();
				if (((EgDbAdapterR) egDb).rs.next()) {
					compName = ((EgDbAdapterR) egDb).rs
							.getString("COMP_NAME");
					if (compName != null && compName.indexOf(":") != -1) {
						comNameForUrl = compName.substring(compName
								.indexOf(":") + 1);
						compName = compName.substring(0, compName
								.indexOf(":"));
					}
					compType = ((EgDbAdapterR) egDb).rs.getString("MSMT_HOST");
				}
				((EgDbAdapterR) egDb).rs.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			releaseAdapter();
		}
		
		String srtURL = "";
		JSONArray customerArray = new JSONArray();
		JSONArray deviceArray = new JSONArray();
		// The URL and the series labels exist only when testMeasures has a "|"; otherwise
		// customerArray stays empty.
		if(this.testMeasures != null && this.testMeasures.indexOf("|") != -1){
			String testName = this.testMeasures.substring(0, testMeasures.indexOf("|"));
			String measuresString = this.testMeasures.substring(this.testMeasures.indexOf("|")+1);

			String measurePairs =null;
			// Example: "tbl|F1$Satisfied*F2$Tolerated*F3$Frustrated" gives labels Satisfied,
			// Tolerated and Frustrated and fields F1, F2 and F3.
			ArrayList newMeasurePairsStrArray = ErUtils.egTokenizer(measuresString,"*");
			for(int i=0; i<newMeasurePairsStrArray.size(); i++){
				measurePairs = (String)newMeasurePairsStrArray.get(i);
				customerArray.add(measurePairs.substring(measurePairs.indexOf("$")+ 1));
				deviceArray.add(measurePairs.substring(0,measurePairs.indexOf("$")));
			}
			boolean testExternal = specsInfo.isTestExternal(testName.trim());
			try {
				// For external tests the host parameter is sent empty.
				if (testExternal) {
					compType = "";
				}
				// Only the component and host parts are URL-encoded; the other request values are
				// inserted as received.
				srtURL = "/final/reporter/RUMSnapshot.jsp?er_compType="+ EgURLEncoder.encode(componentName,"UTF-8")+"&isSubmit=true&er_site="+ er_site+ "&er_component="
						+ EgURLEncoder.encode(compName, "UTF-8")+ ":" + comNameForUrl + ":"
						+ EgURLEncoder.encode(componentName, "UTF-8")+ "&info="+ EgURLEncoder.encode("*" + compName, "UTF-8")
						+ "&state=&msmt_host="+ EgURLEncoder.encode(compType, "UTF-8")+ "&er_option="+ er_option 
						+ "&er_timeline=Any&userID="+ uid  + "&timefrom="+ timefrom+ "&chartType="
						+ er_chartType + "&er_excwe="+ weekend + "&timeto="
						+ timeto + "&inidate="+ usrDateWithoutHour+ "&minto="
						+ minto + "&er_ViewName=RUMSnapshot.jsp&er_trgttype=RUM Snapshot Report&er_gtype=RUMSnapshot"
						+ "&responseType=json&er_reportgenration=foreground&option=RUMReport&minfrom="+ minfrom
						+ "&eruserid="+ uid+ "&uid="+ uid+ "&test="+testName+ "&er_trenddata=No&forwardto=RUMSnapshotJson&bgenabled=Yes&savereport=save"
						+ "&servletName=com.eg.ErRUMSnapshotC&er_RmDispName=Real User Monitor - Slice and Dice Analytics&er_bgreportfrom=RUM_SNAPSHOT&drillDown=Yes"
						+ "&er_rtype=RUMSnapshot&er_excwe=No&er_type=No"
						+ "&from=measurespage&dd=yes&clicked=dd&newWindow=true&fromRunBtn=no&fromReporterHis=true&popup=true&fromPage=eveHist";
			}catch(Exception e) {
		    	e.printStackTrace();
		    }
		}
				
		String customColor="";
		String satisfiedColor = "";
		String toleratedColor = "";
		String frustatedColor = "";
		// The template ini's comma list supplies the satisfied, tolerated and frustrated colours
		// in that order. StringTokenizer skips empty tokens, so "a,,b" gives "a" and "b", and the
		// frustrated colour falls back to its default.
		String rumDeviceCol=  builderIniRead.getValue(templateName+"_overview", "customColor");
		   		      StringTokenizer trxnCol= new StringTokenizer(rumDeviceCol,",");
		   		      if(trxnCol.hasMoreTokens())
		   		    	 satisfiedColor= trxnCol.nextToken();
		   		   	if(trxnCol.hasMoreTokens())
 		   		    	toleratedColor= trxnCol.nextToken();
		   		    if(trxnCol.hasMoreTokens())
		   		    	frustatedColor= trxnCol.nextToken();
		   		     
		   		     // Each colour missing from the ini gets a fixed default.
		   		     if(satisfiedColor == null || satisfiedColor.length() == 0)
		   		    	 satisfiedColor = "#469116";
		   		     if(toleratedColor == null || toleratedColor.length() == 0)
		   		    	toleratedColor = "#ef9f38";
		   		     if(frustatedColor == null || frustatedColor.length() == 0)
		   		    	frustatedColor ="#bf3a28";
		   			
		customColor = satisfiedColor;
		
		JSONObject satisfiedDataObj = new JSONObject();
		satisfiedDataObj.put("color", customColor);
		satisfiedDataObj.put("data", satisfied);
		// The series name is the localized text for "reporter.builder." plus the label;
		// customerArray must hold at least three labels, since indexes 0 to 2 are read.
		satisfiedDataObj.put("name", intlmap.getTextDescription("reporter.builder."+customerArray.get(0).toString()));
		
		// The "Desktop Mobile tablet" template filters drill-downs by DEVICE and the label. Other
		// templates map the label Satisfied to the satisfaction filter and any other label to the
		// experience filter.
		if(templateName != null && !templateName.equalsIgnoreCase("Desktop Mobile tablet")){
			if(customerArray.get(0) != null && customerArray.get(0).toString().equalsIgnoreCase("Satisfied")){
				satisfiedDataObj.put("url", srtURL+"&checkedFilterData="+"User_Satisfaction"+erUtils.specialCharEncode("#")+"Satisfied");
			}else{
				satisfiedDataObj.put("url", srtURL+"&checkedFilterData="+"User_Experience"+erUtils.specialCharEncode("#")+customerArray.get(0).toString());
			}
		}else{
			satisfiedDataObj.put("url", srtURL+"&checkedFilterData=DEVICE"+erUtils.specialCharEncode("#")+ customerArray.get(0).toString());
		}
		
		dartArray.add(satisfiedDataObj);
				
		JSONObject toleratedObj = new JSONObject();
		customColor = toleratedColor;
		toleratedObj.put("color", customColor);
		toleratedObj.put("data", tolerated);
		toleratedObj.put("name", intlmap.getTextDescription("reporter.builder."+customerArray.get(1).toString()));
		if(templateName != null && !templateName.equalsIgnoreCase("Desktop Mobile tablet")){
			// Both "Tolerated" and "Tolerating" select the satisfaction filter value "Tolerating".
			if(customerArray.get(1) != null && (customerArray.get(1).toString().equalsIgnoreCase("Tolerated") || customerArray.get(1).toString().equalsIgnoreCase("Tolerating"))){
				toleratedObj.put("url", srtURL+"&checkedFilterData="+"User_Satisfaction"+erUtils.specialCharEncode("#")+"Tolerating");
			}else{
				toleratedObj.put("url", srtURL+"&checkedFilterData="+"User_Experience"+erUtils.specialCharEncode("#")+customerArray.get(1).toString());
			}
		}else{
			toleratedObj.put("url", srtURL+"&checkedFilterData=DEVICE"+erUtils.specialCharEncode("#")+ customerArray.get(1).toString());
		}
		
		dartArray.add(toleratedObj);
		
		JSONObject fustatedObj = new JSONObject();
		customColor = frustatedColor;
		fustatedObj.put("color", customColor);
		fustatedObj.put("data", frustrated);
		fustatedObj.put("name", intlmap.getTextDescription("reporter.builder."+customerArray.get(2).toString()));
		if(templateName != null && !templateName.equalsIgnoreCase("Desktop Mobile tablet")){
			if(customerArray.get(2).toString() != null && customerArray.get(2).toString().equalsIgnoreCase("Frustrated")){
				fustatedObj.put("url", srtURL+"&checkedFilterData="+"User_Satisfaction"+erUtils.specialCharEncode("#")+"Frustrated");
			}else if(customerArray.get(2).toString() != null && customerArray.get(2).toString().equalsIgnoreCase("JSError")){
				fustatedObj.put("url", srtURL+"&checkedFilterData="+"User_Experience"+erUtils.specialCharEncode("#")+"Error");
			}else{
				fustatedObj.put("url", srtURL+"&checkedFilterData="+"User_Experience"+erUtils.specialCharEncode("#")+customerArray.get(2).toString());
			}
		}else{
			fustatedObj.put("url", srtURL+"&checkedFilterData=DEVICE"+erUtils.specialCharEncode("#")+ customerArray.get(2).toString());
		}
		
		dartArray.add(fustatedObj);
		 
    	// With no rows the dataset is emptied, so the chart gets no series rather than three empty
    	// ones.
    	if(xAxisLabelArray.size() == 0)
    	{
    		dartArray = new JSONArray();
    	}
		
		stackedBarChartCollectionObj.put("DataSet", dartArray);
		stackedBarChartCollectionObj.put("LegendPosition",
				"right");
		stackedBarChartCollectionObj.put("legend", "true");
		stackedBarChartCollectionObj.put("displaynameInTlTip", "true");
		stackedBarChartCollectionObj.put("xAxisLabelText", "");
		stackedBarChartCollectionObj.put("inside", false);
		stackedBarChartCollectionObj.put("title", "");
		stackedBarChartCollectionObj.put("isHourWise", isHourWise);
		stackedBarChartCollectionObj.put("enableSeriesClick", true);
		stackedBarChartCollectionObj.put("isSharedToolTip", true);
		stackedBarChartCollectionObj.put("chartHeight", 150);
		stackedBarChartCollectionObj.put("yAxisLabel", "");
		stackedBarChartCollectionObj.put("chartWidth", 600);
		stackedBarChartCollectionObj.put("LabelsCount", xAxisLabelArray.size());
		stackedBarChartCollectionObj.put("isDataLabelEnabled",
				false);
		stackedBarChartCollectionObj.put("chartTitle", "");
		stackedBarChartCollectionObj.put("chartFor", "bar");
		stackedBarChartCollectionObj.put("chartSubType",
				"stacked");
		stackedBarChartCollectionObj.put("chartType", "column");
		stackedBarChartCollectionObj.put("xAxisLabel",
				xAxisLabelArray);
		stackedBarChartCollectionObj.put("xAxisLabelDDArry",
				xAxisLabelWithDrillDOwn);
		
		stackedBarChartCollectionObj.put("legendColumn", 4);
		stackedBarChartCollectionObj.put("needMaximize", "no");
		stackedBarChartCollectionObj.put("needXtraSpaceforGraph", "true");		
		// For area charts the settings go under "timelineChartCollection" with chartType "area"
		// and no "chartFor"; all other types stay a stacked column chart.
		String erchartType = (String)reqData.get("er_chartType");
		String stackedCollectionArray = "stackedBarChartCollection";
		if(erchartType != null && erchartType.equalsIgnoreCase("area")){
			stackedCollectionArray = "timelineChartCollection";
			stackedBarChartCollectionObj.put("chartType", "area");
			stackedBarChartCollectionObj.remove("chartFor");
		}
		chartsJsonArray.add(stackedBarChartCollectionObj);
		jsonObject.put(stackedCollectionArray, chartsJsonArray);
		return jsonObject;
	}
    /****************** Get Query Starts    ***********************/
	private void getInnerQuery(StringBuffer query){
		String timefield = "";
		if(er_timeInterval != null ){
			// Oracle truncates to the hour and adds the minute floored to a multiple of N, as a
			// fraction of a day. For N = 15 and minute 37, trunc(37/15) = 2, giving 30 minutes.
			if(er_timeInterval.indexOf("mins") > -1){
				int minslanvs = Integer.parseInt(er_timeInterval.substring(0, er_timeInterval.indexOf(" mins")));
				if(dbType != null && dbType.equals("Oracle")){
					timefield = "TRUNC(MSMT_TIME,'hh24')+(trunc(to_char(msmt_time,'mi')/"+minslanvs+")*"+minslanvs+")/24/60";
				}else{
					// SQL Server counts whole minutes since its base date, integer-divides by N,
					// multiplies back and adds to the base. This form does not apply
					// timeDifference.
					timefield = "DateAdd(minute, "+minslanvs+"*(DateDiff(minute, 0, msmt_time) / "+minslanvs+"), 0)";
				} 
			}else if(er_timeInterval.indexOf("hour") > -1){
				if(dbType != null && dbType.equals("Oracle")){
					timefield = "TRUNC(MSMT_TIME,'HH')";
				}else{
					// Style 120 cut to 13 characters keeps "yyyy-mm-dd hh", and ":00:00" completes
					// a full hour timestamp after the offset shift.
					timefield = "convert(varchar(13),DATEADD(mi,"+timeDifference+",msmt_time), 120)+':00:00'";
				} 
			}else{
				if(dbType != null && dbType.equals("Oracle")){
					timefield = "TO_CHAR(MSMT_TIME, 'yyyy-mm-dd')";
				}else{  
					
					// Daily buckets on SQL Server use the date after shifting by timeDifference
					// minutes.
					timefield = "convert(date,DATEADD(mi,"+timeDifference+",MSMT_TIME))";
				} 
			}
			
		}
		
		query.append("select "+timefield);
		query.append(" AS TIME,");
		
		// Selected fields follow TIME in the order of testMeasures; the labels are only used by
		// the outer query.
		if(this.testMeasures != null && this.testMeasures.indexOf("|") != -1){
			String testName = this.testMeasures.substring(0, testMeasures.indexOf("|"));
			String measuresString = this.testMeasures.substring(this.testMeasures.indexOf("|")+1);
			

			String measurePairs =null;
			ArrayList newMeasurePairsStrArray = ErUtils.egTokenizer(measuresString,"*");
			for(int i=0; i<newMeasurePairsStrArray.size(); i++){
				measurePairs = (String)newMeasurePairsStrArray.get(i);
					
				String label = measurePairs.substring(measurePairs.indexOf("$")+ 1);
				String dataField =measurePairs.substring(0,measurePairs.indexOf("$"));	
				query.append(dataField);
				if(i<newMeasurePairsStrArray.size()-1)
					 query.append( "," );
			}
			query.append(" FROM "+testName);
		}
		
		// Both forms take startTime and endTime as "dd/mm/yyyy hh:mm:ss" text.
		if(dbType != null && dbType.equals("Oracle")){
			appendDateTimeToWhereClause(query,startTime,endTime);
		}else{
			appendDateTimeToWhereClauseSQL(query,startTime,endTime);
		} 
				
		
	}
	/****************** Get Query Ends   ***********************/
	private String getQuery_RumReportHeathy_slow_jsError(){
		StringBuffer query = new StringBuffer();
		// Called first so isSameYear and isHourWise are set before getStackedBarJSON formats
		// labels and chart settings.
		checkSameYear_date(startTime,endTime);
		
		// Both ini keys combine widgetId and er_compType under the template's "_displayView"
		// section.
		testMeasures = builderIniRead.getValue(templateName+"_displayView", widgetId+"#"+er_compType+"*$*measureList");

		String satisfiedTolaratedFrustatedQry = builderIniRead.getValue(templateName+"_displayView", widgetId+"#"+er_compType+"*$*FindHealthy");
		
		query.append("select t1.TIME,");
		 // A non-empty FindHealthy entry supplies the outer select list as-is; otherwise each
		 // measure becomes "sum(t1.field) as label".
		 if(satisfiedTolaratedFrustatedQry != null && satisfiedTolaratedFrustatedQry.length()> 0){
			 query.append(satisfiedTolaratedFrustatedQry);
		 }else{
			 if(this.testMeasures != null && this.testMeasures.indexOf("|") != -1){
					String testName = this.testMeasures.substring(0, testMeasures.indexOf("|"));
					String measuresString = this.testMeasures.substring(this.testMeasures.indexOf("|")+1);
					
	
					String measurePairs =null;
					ArrayList newMeasurePairsStrArray = ErUtils.egTokenizer(measuresString,"*");
					for(int i=0; i<newMeasurePairsStrArray.size(); i++){
						measurePairs = (String)newMeasurePairsStrArray.get(i);
						
						String label = measurePairs.substring(measurePairs.indexOf("$")+ 1);
						String dataField =measurePairs.substring(0,measurePairs.indexOf("$"));	
						query.append("sum("+"t1."+dataField+") as "+label);
						if(i<newMeasurePairsStrArray.size()-1)
							query.append( "," );
					}
					    
				}	 
		 }
		query.append(" from (");
		
		
		// One inner select per component, limited to TRGT_HOST equal to the entry's text before
		// the first colon; each entry must contain a colon.
		for(int i=0; i<componentList.size(); i++){
			getInnerQuery(query);	
			String str = (String)componentList.get(i);
			String compName = str.substring(0, str.indexOf(":"));
			query.append(" and TRGT_HOST='"+escapeSql(compName)+"'");
			if(i != componentList.size()-1){
				query.append(" UNION ALL ");
			}
			
		}
		// This closing text is appended once, after the final inner select.
		query.append(" and PAGE_REQUESTS>0) t1 GROUP BY t1.TIME");
		query.append(" order by TIME asc");

		return query.toString();		
	}
	/**
	 * Both arguments must match "dd/MM/yyyy HH:mm:ss". A parse failure prints the error and leaves
	 * both flags unchanged.
	 */
	private boolean checkSameYear_date(String stDate,String endDate){
		try{
			SimpleDateFormat dateFormat_date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		    Date dateOne = dateFormat_date.parse(stDate);
		    Date dateSecond = dateFormat_date.parse(endDate);
		    		    
		    Calendar calOne = Calendar.getInstance();
		    Calendar calSecond = Calendar.getInstance();
		   
		    // Whole days between the two dates.
		    long diff = (dateSecond.getTime() - dateOne.getTime()) / (24L * 60 * 60 * 1000);
		      
		    calOne.setTime(dateOne);
		    calSecond.setTime(dateSecond); 
		    
		    // Only the calendar year is compared, so an end date in the next year leaves
		    // isSameYear false even one day later.
		    int startYear = calOne.get(Calendar.YEAR);
		    int endYear = calSecond.get(Calendar.YEAR);
		    if(startYear == endYear)
		    	isSameYear = true;
		   // Example: a span of 1 day and 23 hours gives diff 1, so the range counts as hour-wise;
		   // exactly 2 days does not.
		   if(diff < 2)
		    	isHourWise = true;
		}catch(Exception e){ 
			e.printStackTrace();
		}
		// The return value mirrors the field; isHourWise is reported only through its field.
		return isSameYear;
	}
		
}
