package com.zenrero.monitor;

import com.eg.EgAgentInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgFormatInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;
import zenrero.reporter.ErUtils;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import com.eg.EgDbAdapterTypeM;
import zenrero.EgDbAdapterM;
import java.sql.ResultSet;
import java.util.TreeMap;
import com.eg.EgAlarmTable;
import com.eg.EgConfigInfo;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.util.DateUtil;
import zenrero.reporter.ErTimePlotsBean;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import com.eg.EgDiscInfo;
import com.eg.EgMemInfo;
import com.zenrero.HighChartTimeline;
import jakarta.servlet.ServletException;
import java.io.IOException;

public class EgIISDashboardBean {

	EgServerDashboardModel egDashboard = new EgServerDashboardModel();
	private String sessionId = null;
	private IniFile iniObj = new IniFile(EgInstallInfo.getInstallDir() + "/manager" + "/config/eg_serverdashboard.ini", true);
	private IniFile servicesIniObj = new IniFile(EgInstallInfo.getInstallDir() + "/manager" + "/config/eg_services.ini");
	private EgServerDashBoardDAO dashboardDAO = null;
	private EgDbInfo dbInfo = null;
	private IniFile formatIni = null;
	private EgMappingInfo mappingInfo = null;
	private EgServiceMappingBean esmb = null;
	private User usr = null;
	
	String UseCutOffFactor = iniObj.getValue("Dashboard_Settings", "UseCutOffFactor");
	ArrayList tokenList = new ArrayList();
	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	ErUtils erutils = new ErUtils();
	MonitorUtility mUtilities = null;
	boolean isExcludedTest = false;
	private EgDateInfo dateInfo = null;
	private EgTesterInfo testerInfo = null;
	private EgAgentInfo aginfo = null; 
	boolean isTestHas_CutOffFactor = false;
	EgCustomModel egcustom = null;
	EgTablesInfo tablesInfo = null;
	HttpSession session = null;
	
	private EgFormatInfo formatInfo = null;
	private IniUI iniui = IniUI.getInstance();

	String compName = "";
	String encodedCompName = "";
	String compType = "";
	String subject = "IIS_Dashboard_config";
	String SelectedCombo = "";
	String decodedSelectedCombo = "";
	String needToLoadCompCombo = "";
	String sid = "";
	String portNo = "";
	String hostName = "";
	String encodedHostName = "";
	
	String module = "custom";
	
	
	JSONArray comboJsonArray = new JSONArray();
	
	MappingNameSorter sorter;
	HttpServletRequest request = null;
	HttpServletResponse response = null;
	EgDiagnosisBean diagnosisBean = null;
	

	private Hashtable reportTable = null;


	public EgIISDashboardBean(HttpServletRequest request,HttpServletResponse response) {
		dashboardDAO = MonitorDAOFactory.getInstance().getServerDashBoardDAO();
		
		egDashboard = new EgServerDashboardModel();
		dbInfo = new EgDbInfo("manager");
		tablesInfo = new EgTablesInfo("manager"); 
		egcustom = new EgCustomModel();
		mappingInfo = new EgMappingInfo("en_US");
		if (aginfo == null)
		  aginfo = new EgAgentInfo("manager");
		testerInfo = new EgTesterInfo("manager");
		this.request = request;
		this.response = response;
		sessionId = request.getSession().getId();
		usr = getUserObj();
		String usereLang =iniui.getDefaultLanguage();
		if(usr != null){
			String language = usr.getLanguage();
		   if(language != null && !language.equalsIgnoreCase("NULL")){
			  usereLang = language;
			 }
		}
		dateInfo = new EgDateInfo();
		sorter = new MappingNameSorter(usereLang);		
		esmb = new EgServiceMappingBean();
		
		needToLoadCompCombo = request.getParameter("loadComponents");
		SelectedCombo = request.getParameter("selectedComp");
		decodedSelectedCombo = StringUtils.decodeSecurityChar(SelectedCombo);
		
		 
			session = request.getSession();
			if(!StringUtils.isNull(needToLoadCompCombo) && needToLoadCompCombo.equalsIgnoreCase("true"))
			{
				comboJsonArray = getComponents();
				if(StringUtils.isNull(SelectedCombo)){
					JSONObject jobject = (JSONObject)comboJsonArray.get(0);
					SelectedCombo = (String)jobject.get("valueField");
					SelectedCombo = StringUtils.encodeSecurityChar(SelectedCombo);
					decodedSelectedCombo = StringUtils.decodeSecurityChar(SelectedCombo);
				}
			}
			else if(!StringUtils.isNull(needToLoadCompCombo) && needToLoadCompCombo.equalsIgnoreCase("false") ){
				if(session != null){
					session.setAttribute("SelectedComboVal", "/final/monitor/IISDashboard.jsp?action=loadAnalytics&loadComponents=false&selectedComp="+SelectedCombo);
				}
			}
		
		if(decodedSelectedCombo != null && decodedSelectedCombo.indexOf(":") > 0){
			compType = decodedSelectedCombo.substring(0, decodedSelectedCombo.indexOf(":")); 
			compName = decodedSelectedCombo.substring(decodedSelectedCombo.indexOf(":")+1, decodedSelectedCombo.length());
			// a component that is not among the user's components is not shown
			if (!usr.getServersForType(compType).contains(compName))
				compType = compName = "";
			encodedCompName = StringUtils.encodeSecurityChar(compName);
		}
		
				
		if (compName != null && !compName.equals("")) {
		
			StringTokenizer stringTokenizer = new StringTokenizer(compName, ":");
			
			if (stringTokenizer.hasMoreTokens())
				hostName = stringTokenizer.nextToken();
			
			encodedHostName = StringUtils.encodeSecurityChar(hostName);
			
			if (stringTokenizer.hasMoreTokens())
				portNo = stringTokenizer.nextToken();
			
			if (stringTokenizer.hasMoreTokens())
				sid = stringTokenizer.nextToken(); 
		}

		
		reportTable=dashboardDAO.getReportTable();
			
	}
	
	public User getUserObj()
	{
		UserRegistry registry = UserRegistry.getInstance();
		return registry.getUser(sessionId);
	}
	
	public JSONArray getComponents(){
	JSONArray jsonArray = new JSONArray();
	List serverList = usr.getServers(false);
		if(serverList != null && !serverList.isEmpty()){
			JSONObject jSONObject = new JSONObject();
			ArrayList fullServersList = sorter.getSortedCompTypesWithNick(serverList);
	    	for(String fullServerName : (ArrayList<String>)fullServersList){
	    		if(fullServerName != null){
	    			int index = fullServerName.indexOf(":");
	    			if(index > 0){
	    				String compType = fullServerName.substring(0, index);
	    			    String nickName = fullServerName.substring(index+1);
	    				if(compType.equalsIgnoreCase("IIS_web_server")){
	    					JSONObject jSONObject1 = new JSONObject();
	    					String serverName = compType + ":" + nickName;
    						jSONObject1.put("displayField", nickName);
    						jSONObject1.put("valueField", serverName);
    						jsonArray.add(jSONObject1);
	    				}
	    			}
	    		}
	    	}
	    	
		}
		else {
			JSONObject jSONObject = new JSONObject();
 			jSONObject.put("displayField", mappingInfo.getTextDescription("admin.minmax.Not Available"));
 			jSONObject.put("valueField", "-1");
 			jsonArray.add(jSONObject);
		}
		return jsonArray;
	}
	
	//this is used to laod Analytics tab
	public JSONObject loadDataForLoadAnalytics(){
		JSONObject jsonObject = new JSONObject();
    	try{
    		if(hostName.equals("-1")){
    			jsonObject.put("errorMsg", "-");
    			jsonObject.put("SAPCompCombo", comboJsonArray);
    			return jsonObject;
    		}
    		
    		String chartTimeline = iniObj.getValue(subject, "chartTimeline");
		
		    Vector runningTest = egDashboard.getRunningTest(compName, compType, module);
			
    		String All_Transactions = iniObj.getValue(subject, "All_Transactions");
    		String allTransactionsJSONData = getAllTransactionsPieChart(hostName, portNo, compType, All_Transactions, runningTest);
    		
    		String All_Transactions_Area = iniObj.getValue(subject, "All_Transactions_Area");
			
    		String allTransactionsAreaJSONData = getAreaChartJSON(hostName, portNo, compType, All_Transactions_Area, chartTimeline, "loadAnalytics");
    		
    		
    		String currentRequests = iniObj.getValue(subject, "Current_Requests");
    		String total_currentRequests = iniObj.getValue(subject, "total_Current_Requests");
    		
    		
    		JSONObject currentRequestJSON = getCurrentRquestData(hostName, portNo, compType, currentRequests, runningTest);
    		
    		int totalCount = getTotalRquestData(hostName, portNo, compType, total_currentRequests, runningTest);
    		
    		JSONObject jSONObject = JSONObject.fromObject(getSparkData(hostName, portNo, compType, total_currentRequests, chartTimeline));
    		jSONObject.put("AreaTitle", mappingInfo.getTextDescription("monitor.common.Showing last "+chartTimeline));
			
			currentRequestJSON.put("legendTotalCount", totalCount);
			currentRequestJSON.put("AreaChartData", jSONObject);
			
			
			
			String Errors = iniObj.getValue(subject, "Errors");
    		JSONObject ErrorsJSONData = getErrorsJSON(hostName, portNo, compType, Errors);
    		
    		ErrorsJSONData.put("ErrorsBarJSONData", getErrorsSparkData(hostName, portNo, compType, Errors, chartTimeline));
    		ErrorsJSONData.put("BarTitle", mappingInfo.getTextDescription("monitor.common.Showing last "+chartTimeline));
    		
    		
    		String Slow_Request = iniObj.getValue(subject, "Slow_Request");
    		JSONObject sloqSQLCallsJSON = getSQLJSON(hostName, portNo, compType, Slow_Request);
    		sloqSQLCallsJSON.put("slowSQLCallsAreaJSON", getAreaChartJSON(hostName, portNo, compType, Slow_Request, chartTimeline, "loadAnalytics"));
    		sloqSQLCallsJSON.put("AreaTitle", mappingInfo.getTextDescription("monitor.common.Showing last "+chartTimeline));
    		
    		String alertsJSONData = getAlertsData(hostName, portNo, compType);//Alerts
    		
    		String Current_Vs_Slow_Requests = iniObj.getValue(subject, "Current_Vs_Slow_Requests");
    		String currentSlowRequestsJSOSNData = getTopNCurrentSlowRequest(hostName, portNo, compType, Current_Vs_Slow_Requests);
    		
    		String Application_Pool_Performance = iniObj.getValue(subject, "Application_Pool_Performance");
    		String appPErformanceJSONData = getApplicationPoolTableData(hostName, portNo, compType, Application_Pool_Performance);
    		
    		String Websites_Performance = iniObj.getValue(subject, "Websites_Performance");
    		String websitePerformanceJSONData = getWebsitePerformanceTableData(hostName, portNo, compType, Websites_Performance);
    		
    		String Request_In_Queue = iniObj.getValue(subject, "Request_In_Queue");
    		String reqInQueueJSONData = getBarchartJSON(hostName, portNo, compType, Request_In_Queue, "loadAnalytics");
    		
    		String DotNet_Garbage_Collections = iniObj.getValue(subject, "DotNet_Garbage_Collections");
    		String garbageCollectionJSONData = getGarbageCollectionsPieChartJSON(hostName, portNo, compType, DotNet_Garbage_Collections);
    		
    		String DotNet_Class_Distribution = iniObj.getValue(subject, "DotNet_Class_Distribution");
    		String dotnetClassJSONData = getDotNetClassPieChartJSON(hostName, portNo, compType, DotNet_Class_Distribution);
    
    		String Heap_Usage_Trend = iniObj.getValue(subject, "Heap_Usage_Trend");
    		String heapUsageJSONData = getBarchartJSON(hostName, portNo, compType, Heap_Usage_Trend, "loadAnalytics");
    		
    		String Top_Five_Total_Requests_Processed = iniObj.getValue(subject, "Top_Five_Total_Requests_Processed");
    		String topSlowSQLJSONData = getBarchartJSON(hostName, portNo, compType, Top_Five_Total_Requests_Processed, "loadAnalytics");
    		
    		String Top_Five_Requests = iniObj.getValue(subject, "Top_Five_Requests");
    		String topHangingComponentJSONData = getBarchartJSON(hostName, portNo, compType, Top_Five_Requests, "loadAnalytics");
    		
    		String Top_Five_Errors = iniObj.getValue(subject, "Top_Five_Errors");
    		String topErrorJSONData = getBarchartJSON(hostName, portNo, compType, Top_Five_Errors, "loadAnalytics");
    		
    		if(session != null){
				session.setAttribute("monitorLastSession", "/final/monitor/IISDashboard.jsp?accessFrom=loadAnalytics&selectedComp="+ EgURLEncoder.encode(SelectedCombo,"UTF-8"));
			}
    		
    		jsonObject.put("IISCompCombo", comboJsonArray);
        	jsonObject.put("SelectedCombo", decodedSelectedCombo);
        	jsonObject.put("allTransactions", allTransactionsJSONData);
			jsonObject.put("allTransactionsArea", allTransactionsAreaJSONData);
			jsonObject.put("currentRequestJSON", currentRequestJSON);
			jsonObject.put("ErrorsJSON", ErrorsJSONData);
			jsonObject.put("slowSQLCallsJSON", sloqSQLCallsJSON);
			jsonObject.put("alertsData", alertsJSONData);
			jsonObject.put("currentSlowRequestJSON", currentSlowRequestsJSOSNData);
			jsonObject.put("websitePerformanceJSON", websitePerformanceJSONData);
			jsonObject.put("appPoolJSON", appPErformanceJSONData);
			jsonObject.put("reqInQueueJSON", reqInQueueJSONData);
			jsonObject.put("garbageJSON", garbageCollectionJSONData);
			jsonObject.put("dotNetClassJSON", dotnetClassJSONData);
			jsonObject.put("heapUsageJSON", heapUsageJSONData);
			jsonObject.put("topSlowJSON", topSlowSQLJSONData);
			jsonObject.put("topHungJSON", topHangingComponentJSONData);
			jsonObject.put("topErrorJSON", topErrorJSONData);
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		return jsonObject;
	}
	
	//this is used to load CPU Diagnostic tab
	public JSONObject loadDataForCpuDiagnostic(){
		JSONObject jsonObject = new JSONObject();
    	try{
    		String chartTimeline = iniObj.getValue(subject, "chartTimeline");
    		Vector runningTest = egDashboard.getRunningTest(compName, compType, module);
			
    		String cpu_topCPUDiagnostics = iniObj.getValue(subject, "cpu_topCPUDiagnostics");
    		String topCPUDiagnosticsJSONData = getTopMemoryDiagostics(hostName, portNo, compType, cpu_topCPUDiagnostics, "cpuDiagnostic");
    		
    		
    		String cpu_TopPoolsbyCPUUsage = iniObj.getValue(subject, "cpu_TopPoolsbyCPUUsage");
    		String topPoolsbyCPUJSONData = getTopCpuMemoryTableData(hostName, portNo, compType, cpu_TopPoolsbyCPUUsage, "cpuDiagnostic");
    		
    		String cpu_cpuUsageTrendByAppPool = iniObj.getValue(subject, "cpu_cpuUsageTrendByAppPool");
    		String appPoolCPUTrendJSONData = getHistoricalBarData(hostName, portNo, compType, cpu_cpuUsageTrendByAppPool, "cpuDiagnostic");
    		
    		String cpu_cpuUsageTrendByWebsite = iniObj.getValue(subject, "cpu_cpuUsageTrendByWebsite");
    		String websiteCPUTrendJSONData = getHistoricalDDBarData(hostName, portNo, compType, cpu_cpuUsageTrendByWebsite);
			
    		
    		jsonObject.put("IISCompCombo", comboJsonArray);
        	jsonObject.put("SelectedCombo", decodedSelectedCombo);
	
        	jsonObject.put("topCPUDiagnosticsJSON", topCPUDiagnosticsJSONData);
        	jsonObject.put("TopPoolsbyCPUUsageJSON", topPoolsbyCPUJSONData);
        	jsonObject.put("appPoolTrendJSON", appPoolCPUTrendJSONData);
        	jsonObject.put("websiteTrendJSON", websiteCPUTrendJSONData);
			
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		return jsonObject;
	}
	
	//this is used to load Memory Diagnostic tab
	public JSONObject loadDataForMemoryDiagnostic(){
		JSONObject jsonObject = new JSONObject();
    	try{
    		String chartTimeline = iniObj.getValue(subject, "chartTimeline");
    		Vector runningTest = egDashboard.getRunningTest(compName, compType, module);
			
    		String memory_topMemoryDiagnostics = iniObj.getValue(subject, "memory_topMemoryDiagnostics");
    		String topMemoryDiagnosticsJSONData = getTopMemoryDiagostics(hostName, portNo, compType, memory_topMemoryDiagnostics, "memoryDiagnostic");
    		
    		
    		String memory_TopPoolsbyMemoryUsage = iniObj.getValue(subject, "memory_TopPoolsbyMemoryUsage");
    		String topPoolsbyMemoryJSONData = getTopCpuMemoryTableData(hostName, portNo, compType, memory_TopPoolsbyMemoryUsage, "memoryDiagnostic");
    		
    		String memoryUsageTrendByAppPool = iniObj.getValue(subject, "memoryUsageTrendByAppPool");
    		String appPoolMemoryTrendJSONData = getHistoricalBarData(hostName, portNo, compType, memoryUsageTrendByAppPool, "memoryDiagnostic");
    		
    		String memoryUsageTrendByWebsite = iniObj.getValue(subject, "memoryUsageTrendByWebsite");
    		String websiteMemoryTrendJSONData = getHistoricalDDBarData(hostName, portNo, compType, memoryUsageTrendByWebsite);
			
    		
    		jsonObject.put("IISCompCombo", comboJsonArray);
        	jsonObject.put("SelectedCombo", decodedSelectedCombo);
	
        	jsonObject.put("TopMemoryDiagnosticsJSON", topMemoryDiagnosticsJSONData);
        	jsonObject.put("TopPoolsbyMemoryUsageJSON", topPoolsbyMemoryJSONData);
        	jsonObject.put("appPoolMemoryTrendJSON", appPoolMemoryTrendJSONData);
        	jsonObject.put("websiteMemoryTrendJSON", websiteMemoryTrendJSONData);
			
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		return jsonObject;
	}
	
	//this is used to load Error Diagnostic tab
	public JSONObject loadDataForErrorDiagnostic(){
		JSONObject jsonObject = new JSONObject();
    	try{
    		String chartTimeline = iniObj.getValue(subject, "chartTimeline");
    		
    		
    		String errorDiagnostics = iniObj.getValue(subject, "errorDiagnostics");
    		String errorDiagnosticsJSONData = getErrorDiagnosticsJSON(hostName, portNo, compType, errorDiagnostics);
    		
    		
    		String errors300 = iniObj.getValue(subject, "errors300");
    		String errors300JSONData = getBarchartJSON(hostName, portNo, compType, errors300, "errorDiagnostic");
    		
    		String errors400 = iniObj.getValue(subject, "errors400");
    		String errors400JSONData = getBarchartJSON(hostName, portNo, compType, errors400, "errorDiagnostic");
    		
    		String errors500 = iniObj.getValue(subject, "errors500");
    		String errors500JSONData = getBarchartJSON(hostName, portNo, compType, errors500, "errorDiagnostic");
    		
    		String errors300Trend = iniObj.getValue(subject, "errors300Trend");
    		String errors300TrendJSONData = getHistoricalBarData(hostName, portNo, compType, errors300Trend, "errorDiagnostic");
    		
    		String errors400Trend = iniObj.getValue(subject, "errors400Trend");
    		String errors400TrendJSONData = getHistoricalBarData(hostName, portNo, compType, errors400Trend, "errorDiagnostic");
    		
    		String errors500Trend = iniObj.getValue(subject, "errors500Trend");
    		String errors500TrendJSONData = getHistoricalBarData(hostName, portNo, compType, errors500Trend, "errorDiagnostic");
    		
    		
    		jsonObject.put("IISCompCombo", comboJsonArray);
        	jsonObject.put("SelectedCombo", decodedSelectedCombo);
	
        	jsonObject.put("errorDiagnosticsJSON", errorDiagnosticsJSONData);
        	jsonObject.put("errors300JSON", errors300JSONData);
        	jsonObject.put("errors400JSON", errors400JSONData);
        	jsonObject.put("errors500JSON", errors500JSONData);
        	jsonObject.put("errors300TrendJSON", errors300TrendJSONData);
        	jsonObject.put("errors400TrendJSON", errors400TrendJSONData);
        	jsonObject.put("errors500TrendJSON", errors500TrendJSONData);
			
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		return jsonObject;
	}
	
	
	public String getTestFreq(String host, String portNo, String TestName)
	{
		String host_port = host + ":" + portNo;
		String freq = "";
		String ret_Freq = "";
		
		freq = aginfo.getTestFrequency(host_port, TestName);
		long l_freq = 300;
		if (freq != null && ! freq.equals("")){
			l_freq= Long.parseLong(freq); 
		}
		if (l_freq > 60) {
		    long min_freq = l_freq / 60;
		    if (min_freq >= 60) {
			long hour_freq = min_freq / 60;
			if (hour_freq == 1) {
			    ret_Freq = hour_freq + " hr";
			} else {
			    ret_Freq = hour_freq + " hrs";
			}
		    } else {
			ret_Freq = min_freq + " mins";
		    }
		} else {
		    ret_Freq = l_freq + " secs";
		}
		
		return ret_Freq;
	    }
	    
	
	public String getTimeline(String timelineTimeStr) {
	    String timeLineStr = "";
	    SimpleDateFormat dsf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	    Date sysDate = dateInfo.egetRealDate();
	    String currentTimeStr = dsf.format(sysDate);
	    Date lastTimeDate = dateInfo.egetRealDate();
	    String lastTimeLineStr = null;
	    if (timelineTimeStr != null && timelineTimeStr.trim().length() > 0) {
		int num = 0;
		int time_line_time_period = 5;
		String mmStr = "min";
		int prevind = 0;
		if (timelineTimeStr.indexOf(" ") > -1) {
		    prevind = timelineTimeStr.indexOf(" ");
		    num = Integer.parseInt(timelineTimeStr.substring(0, prevind));
		    mmStr = timelineTimeStr.substring(prevind + 1);
		    mmStr = mmStr.toLowerCase();
		} else
		    num = Integer.parseInt(timelineTimeStr);
		// convert the period to seconds
		if (mmStr.startsWith("min")) {
		    num = num * 60;
		} else if (mmStr.startsWith("h")) {
		    num = num * 3600;
		} else if (mmStr.startsWith("d")) {
		    num = num * 86400;
		} else if (mmStr.startsWith("w")) {
		    num = num * 7 * 86400;
		} else if (mmStr.startsWith("mo")) {
		    num = num * ErUtils.getMaxDaysInMonth() * 24 * 3600;
		}
		time_line_time_period =(int)num;
		lastTimeDate.setTime(sysDate.getTime() - (time_line_time_period * 1000L));
		lastTimeLineStr = dsf.format(lastTimeDate);
	    } else { // For Default of 1/2 hr(30 mins)
		lastTimeDate.setTime(sysDate.getTime() - (1800 * 1000));
		lastTimeLineStr = dsf.format(lastTimeDate);
	    }
	    timeLineStr = lastTimeLineStr;
	    return timeLineStr;
	}
	
	public String getInnerQuery(String host, String port, String testName, String timelineStr, String tableName, String score_host){
				
		String innerQuery = "";
		try{
			// quotes in the values are doubled so they stay inside the SQL string literals
			String safeHost = String.valueOf(host).replace("'", "''");
			String safePort = String.valueOf(port).replace("'", "''");
			String safeTestName = String.valueOf(testName).replace("'", "''");
			String safeTimelineStr = String.valueOf(timelineStr).replace("'", "''");
			String safeScoreHost = String.valueOf(score_host).replace("'", "''");
			if(EgDbInfo.isOraAdapter)
			  innerQuery = "select  max(msmt_time) from " + tableName + " where trgt_host='" + safeHost + "' and port_no='"+safePort+"' and test_name='" + safeTestName + "' and msmt_host='" + safeScoreHost +"'" + " and MSMT_TIME >= to_date('"+ safeTimelineStr  + "','mm/dd/yyyy hh24:mi:ss')";
			else
	    		innerQuery = "select  max(msmt_time) from " + tableName + " where trgt_host='" + safeHost + "' and port_no='"+safePort+"' and test_name='" + safeTestName + "' and msmt_host='" + safeScoreHost +"'" + " and MSMT_TIME >= convert(datetime,'"+ safeTimelineStr +  "',101)";
		}
	    	
		catch(Throwable t){
			t.printStackTrace();
		}
		return innerQuery;
	}

	public String getTopNCurrentSlowRequest(String hostName, String port, String testName, String IISTables) {
		String TopNCurrentSlowRequestResult = "";

		try {
			String graphFlds = "";
			String header = "";
			String tableName = "";

			ArrayList fieldsArray = null;
			fieldsArray = StringUtils.egTokenizer(IISTables.trim(), ":", false, true, true);

			if (fieldsArray != null && fieldsArray.size() > 0) {
				tableName = (String) fieldsArray.get(0);
				graphFlds = (String) fieldsArray.get(1);
				header = (String) fieldsArray.get(2);
			}

			long loadFactor = 1;
			String loadFactorStr = servicesIniObj.getValue("CUT_OFF_FACTOR", "Default");
			if (loadFactorStr != null && !loadFactorStr.equals("")) {
				loadFactor = Long.parseLong(loadFactorStr);
			}

			String freqTable = getTestFreq(testName, hostName + ":" + port, tableName);
			int index = freqTable.indexOf(" ");
			String freqTmp = freqTable.substring(0, index).trim();
			long frequency = Long.parseLong(freqTmp) * loadFactor;

			String timeParams = getTimeline(String.valueOf(frequency));

			JSONObject data = new JSONObject();
			JSONArray chartLineData = new JSONArray(); //Collection of xAxis,yAxis data
			JSONArray xAxis = new JSONArray();
			JSONArray yAxis = new JSONArray();
			JSONArray slowRequestYAxis = new JSONArray();

			specsInfo.getEnabledTests(testName, false);

			String graphMeasures1 = graphFlds.substring(0, graphFlds.indexOf(","));
			String graphMeasures2 = graphFlds.substring(graphFlds.indexOf(",") + 1);

			String catAlgo1 = dbInfo.getColumnForMeasure(tableName, graphMeasures1);
			String catAlgo2 = dbInfo.getColumnForMeasure(tableName, graphMeasures2);
			String msmtHost = egDashboard.getMsmtHostForTest(testName, hostName, tableName, port);
			String unit = tablesInfo.getUnitForMeasure(tableName, graphMeasures1);
			data.put("measUnit", unit);

			// quotes in the values are doubled so they stay inside the SQL string literals
			String safeHost = String.valueOf(hostName).replace("'", "''");
			String safePort = String.valueOf(port).replace("'", "''");
			String safeMsmtHost = String.valueOf(msmtHost).replace("'", "''");

			EgDbAdapterM dbAdapter = EgDbAdapterTypeM.getObject();
			String status2 = dbAdapter.setConnection();

			ResultSet rs1 = null;

			if (status2 != null && status2.equals("CONNECTED")) {
				try {
					if (EgInstallInfo.isSuperManager)
					{
						String innerQuery = getInnerQuery(hostName, port, tableName, timeParams,
								"measure_last", msmtHost);

						String oraAlgorithmQuery = "select * from(select info,sum("
								+ catAlgo1
								+ ") as "
								+ catAlgo1
								+ ",sum("
								+ catAlgo2
								+ ")as "
								+ catAlgo2
								+ " from "
								+ tableName
								+ " where trgt_host='"
								+ safeHost
								+ "' and  port_no='"
								+ safePort
								+ "' and msmt_host='"
								+ safeMsmtHost
								+ "' and SITE_NAME='NULL' and MSMT_TIME = ("
								+ innerQuery
								+ ") group by info order by 2 desc) where rownum<=5";

						String sqlSerAlgoQuery = "select top 5 info,sum(" + catAlgo1 + ") as " + catAlgo1 + ",sum("
						+ catAlgo2 + ")as " + catAlgo2 + " from " + tableName
						+ " where trgt_host='" + safeHost
						+ "'  and port_no='" + safePort + "' and msmt_host='" + safeMsmtHost + "' and SITE_NAME='NULL' " +
						"and MSMT_TIME =("
						+ innerQuery + ") group by info " +
								"order by 2 desc";

						String topCatQuery = "ORACLE~eg#eg~" + oraAlgorithmQuery + "~eg$eg~" + "SQL~eg#eg~" + sqlSerAlgoQuery;
						if (topCatQuery != null) {
							rs1 = dbAdapter.dbselect(topCatQuery);

							if (rs1 != null) {
								String info = "";
								String currentReq = "";
								String slowReq = "";
								String currentReqURL = "";
								while (rs1.next()) {
									JSONObject currentReqObj = null;
									currentReqObj = new JSONObject();

									info = rs1.getString("info");
									currentReq = rs1.getString(catAlgo1);
									slowReq = rs1.getString(catAlgo2);

									info = info.substring(1);
									currentReqURL = prepareLayerModelURL(hostName+":"+port, testName, "", "",
											tableName, "Total_request", info, "", "loadAnalytics");


									currentReqObj.put("y",new Double(currentReq));
									currentReqObj.put("layerModelURL",currentReqURL);
									xAxis.add(info);
									yAxis.add(currentReqObj);

									JSONObject slowreqobj = new JSONObject();
									slowreqobj.put("y",new Double(slowReq));

									currentReqURL = prepareLayerModelURL(hostName+":"+port, testName, "", "",
											tableName, "Slow_request", info, "", "loadAnalytics");

									slowreqobj.put("layerModelURL",currentReqURL);
									slowRequestYAxis.add(slowreqobj);

								}
							}
						}
					}

					else if (EgDbInfo.isOraAdapter) {

						String oraQry = getInnerQuery(hostName, port, tableName, timeParams,
								"measure_last", msmtHost);

						String oraAlgorithmQuery = "select * from(select info,sum("
								+ catAlgo1
								+ ") as "
								+ catAlgo1
								+ ",sum("
								+ catAlgo2
								+ ")as "
								+ catAlgo2
								+ " from "
								+ tableName
								+ " where trgt_host='"
								+ safeHost
								+ "' and port_no='" + safePort + "' and msmt_host='" + safeMsmtHost
								+ "' and SITE_NAME='NULL' and info!='+All Web Sites'"
								+ " and MSMT_TIME = (" + oraQry
								+ ") group by info order by 2 desc) where rownum<=5";

						if (oraAlgorithmQuery != null) {
							rs1 = dbAdapter.dbselect(oraAlgorithmQuery);

							if (rs1 != null) {
								String info = "";
								String currentReq = "";
								String slowReq = "";
								String currentReqURL = "";
								while (rs1.next()) {
									JSONObject currentReqObj = null;
									currentReqObj = new JSONObject();

									info = rs1.getString("info");
									currentReq = rs1.getString(catAlgo1);
									slowReq = rs1.getString(catAlgo2);
									info = info.substring(1);


									currentReqURL = prepareLayerModelURL(hostName+":"+port, testName, "", "",
											tableName, "Total_request", info, "", "loadAnalytics");

									currentReqObj.put("y",new Double(currentReq));
									currentReqObj.put("layerModelURL",currentReqURL);
									xAxis.add(info);
									yAxis.add(currentReqObj);

									JSONObject slowreqobj = new JSONObject();
									slowreqobj.put("y",new Double(slowReq));

									currentReqURL = prepareLayerModelURL(hostName+":"+port, testName, "", "",
											tableName, "Slow_request", info, "", "loadAnalytics");

									slowreqobj.put("layerModelURL",currentReqURL);
									slowRequestYAxis.add(slowreqobj);

								}

							}

						}
					} else {
						String sqlSerQry = getInnerQuery(hostName, port, tableName, timeParams,
								"measure_last", msmtHost);
						String sqlSerAlgoQuery = "select top 5 info,sum(" + catAlgo1 + ") as " + catAlgo1 + ",sum("
						+ catAlgo2 + ")as " + catAlgo2 + " from " + tableName
						+ " where trgt_host='" + safeHost
						+ "' and port_no='" + safePort
						+ "' and msmt_host='" + safeMsmtHost + "' and SITE_NAME='NULL' and info!='+All Web Sites' " +
						"and MSMT_TIME =(" + sqlSerQry
						+ ") group by info order by 2 desc";

						if (sqlSerAlgoQuery != null) {
							rs1 = dbAdapter.dbselect(sqlSerAlgoQuery);
							if (rs1 != null) {
								String info = "";
								String currentReq = "";
								String slowReq = "";
								String currentReqURL = "";
								while (rs1.next()) {

									JSONObject currentReqObj = null;
									currentReqObj = new JSONObject();
									info = rs1.getString("info");
									currentReq = rs1.getString(catAlgo1);
									slowReq = rs1.getString(catAlgo2);

									info = info.substring(1);
									currentReqURL = prepareLayerModelURL(hostName+":"+port, testName, "", "",
											tableName, "Total_request", info, "", "loadAnalytics");

									currentReqObj.put("y",new Double(currentReq));
									currentReqObj.put("layerModelURL",currentReqURL);
									xAxis.add(info);
									yAxis.add(currentReqObj);

									JSONObject slowreqobj = new JSONObject();
									slowreqobj.put("y",new Double(slowReq));

									currentReqURL = prepareLayerModelURL(hostName+":"+port, testName, "", "",
											tableName, "Slow_request", info, "", "loadAnalytics");

									slowreqobj.put("layerModelURL",currentReqURL);
									slowRequestYAxis.add(slowreqobj);
								}

							}

						}
					}
				}
				catch (Throwable e) {
					e.printStackTrace();
				}
				finally {
					if (rs1 != null) {
						try {
							rs1.close();
						}
						catch (Throwable e1) {
							e1.printStackTrace();
						}
					}

					rs1 = null;

					dbAdapter.releaseConnection(true);
				}

				EgDbAdapterTypeM.releaseObject(dbAdapter);
			}
			data.put("title", mappingInfo.getTextDescription("monitor.common." + header));

			JSONArray choices =  new JSONArray();
			JSONObject curReq = new JSONObject();
			JSONObject slowReq = new JSONObject();
			JSONObject xAxisData = new JSONObject();

			if (xAxis != null && !xAxis.isEmpty()) {
				xAxisData.put("xAxis", xAxis);
				chartLineData.add(xAxisData);
			}
			if (yAxis != null && !yAxis.isEmpty()) {
				curReq.put("legend", "Current");
				curReq.put("labelcolor","#db5780");
				choices.add(curReq);
				JSONObject yAxisData = new JSONObject();
				yAxisData.put("currentReq", yAxis);
				chartLineData.add(yAxisData);
			}
			if (slowRequestYAxis != null && !slowRequestYAxis.isEmpty()) {

				slowReq.put("legend", "Slow");
				slowReq.put("labelcolor","#274e88");
				choices.add(slowReq);

				JSONObject yAxisData2 = new JSONObject();
				yAxisData2.put("slowReq", slowRequestYAxis);
				chartLineData.add(yAxisData2);
			}

			data.put("legendData",choices);

			if (chartLineData != null && !chartLineData.isEmpty()) {
				data.put("chartLineData", chartLineData);
				data.put("dataAvailable",true);
			} else {
				data.put("dataAvailable",false);
			}

			TopNCurrentSlowRequestResult = data.toString();

		}
		catch (Throwable e1) {
			e1.printStackTrace();
		}
		return TopNCurrentSlowRequestResult;
	}

	public String getHistoricalDDBarData(String hostName, String port, String testName, String IISTables) {
		String historicalDDBarDataResult = "";

		try{

			if (diagnosisBean == null) {
				diagnosisBean = new EgDiagnosisBean();
			}

			JSONArray xAxis = new JSONArray();
			JSONArray chartLineData = new JSONArray(); //Collection of xAxis,yAxis data
			JSONObject data = new JSONObject();
			ArrayList fieldsArray = null;
			fieldsArray = StringUtils.egTokenizer(IISTables.trim(),":",false,true,true);
			specsInfo.getEnabledTests(testName, false);
			String queryName = "";
			String measure = "";
			String graphFlds = "";
			String header = "";
			ArrayList colorArray= StringUtils.egTokenizer(iniObj.getValue(subject,"barChartcolors").trim(),",",false,true,true);
			if(fieldsArray!=null && fieldsArray.size()>0)
			{
				queryName = (String)fieldsArray.get(0);
				String measName=(String)fieldsArray.get(1);
				graphFlds=measName.substring(measName.indexOf("#")+1);
				measure=measName.substring(0,measName.indexOf("#"));
				header = (String)fieldsArray.get(2);
				String timeLine = (String)fieldsArray.get(3);
				timeLine = getTimelineForChart(timeLine);
				String startTime=timeLine.substring(0,timeLine.indexOf("|"));
				String endTime=timeLine.substring(timeLine.indexOf("|")+1);
				String place=graphFlds.substring(0,graphFlds.indexOf(","));
				String groupBy1=graphFlds.substring(graphFlds.indexOf(",")+1);
				String graphMsmts=place;
				String tableName=queryName+"_DDD";
				String catAlgo=dbInfo.getColumnForMeasure(tableName,graphMsmts);
				String unit = tablesInfo.getUnitForMeasure(queryName,measure);
				data.put("measUnit", unit);

				TreeMap tabLinksMap = new TreeMap();
				String location = "";
				String configPath=EgInstallInfo.getInstallDir()+"/manager/config/";

				IniFile iniOn=new IniFile(configPath+"eg_format.ini");
				getSitesForComponent(hostName+":"+port,testName);
				String layerName=dashboardDAO.getLayerForTest(testName,queryName,measure);

				String msmtHostName = egDashboard.getMsmtHostForTest(testName, hostName, queryName, port);
				// quotes in the values are doubled so they stay inside the SQL string literals
				String safeHost = String.valueOf(hostName).replace("'", "''");
				String safePort = String.valueOf(port).replace("'", "''");


				EgDbAdapterM dbAdapter = EgDbAdapterTypeM.getObject();
				String status2 = dbAdapter.setConnection();

				ResultSet rs = null;
				if (status2 != null && status2.equals("CONNECTED")) {

					try {
						if (EgInstallInfo.isSuperManager)
						{
							String oraAlgorithmQuery = "select * from(select "+groupBy1+",sum("+catAlgo+") as "+catAlgo+" from "+tableName
							+" where trgt_host='"+safeHost+"' and measure='"+measure+"'"
							+" and port_no='"+safePort+"'  and SITE_NAME='NULL' and MSMT_TIME >=to_date('"+startTime
							+"','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('"+endTime+"','mm/dd/yyyy hh24:mi:ss') " +
							" group by "+groupBy1+" order by 2 desc) where rownum<=5";
							String sqlSerAlgoQuery="select top 5 "+groupBy1+",sum(convert(decimal,"+catAlgo+"))as "+catAlgo+" from "+tableName
							+" where trgt_host='"+safeHost+"' "+" and port_no='"+safePort+"' and " +
							"measure='"+measure+"'"+" and  SITE_NAME='NULL' and MSMT_TIME >= convert(datetime,'"+startTime
							+"',101) AND  MSMT_TIME<=convert(datetime,'"+endTime+"',101)" +
							" group by "+groupBy1+" order by 2 desc";
							String topCatQuery = "ORACLE~eg#eg~"+oraAlgorithmQuery+"~eg$eg~"+"SQL~eg#eg~"+sqlSerAlgoQuery;
							if(topCatQuery != null)
							{
								rs = dbAdapter.dbselect(topCatQuery);
								if (rs != null)
								{
									int count = 0;
									while (rs.next()){
										JSONObject barChartJSON = new JSONObject();
										String category = rs.getString(groupBy1);
										xAxis.add(category);
										String value = rs.getString(catAlgo);

										if(value !=null && (value.indexOf(".")>-1) && egcustom.containsOnlyNumbers(value)) {
											double tmpValue = Double.parseDouble(value);
											if(tmpValue >1000)
												value = erutils.round(tmpValue, 0);
											else
												value = erutils.round(tmpValue, 1);
										}
										if (value != null && value.startsWith(".")){
											value="0"+value;
										}
										else if (value!=null && ((value.startsWith("-") && !testerInfo.getAllowNegativeValues(queryName, measure))))
										{
											if (value.indexOf(".") > 0)
												value = value.substring(0,value.indexOf("."));
											value = iniui.getValue("MEASURE_LOOKUP", value);
											if (value != null && value.indexOf(":") > 0)
												value = value.substring(value.indexOf(":") + 1,value.length());

										}
										if(value==null || value.startsWith("-") || value.equalsIgnoreCase("NA"))
										{

										}
										else
										{

											barChartJSON.put("y", new Double(value));
											barChartJSON.put("color", (String)colorArray.get(count));


											ArrayList tempComponents = null;

											tempComponents = getComponentTabSetURLLinks(testName, hostName+":"+port, queryName, measure, catAlgo, layerName, category, msmtHostName, dashboardDAO, diagnosisBean, iniOn, tabLinksMap, true);

											if(tempComponents != null && tempComponents.size() == 3)
											{
												location = (String)tempComponents.get(1);
												tabLinksMap = (TreeMap)tempComponents.get(2);
											}

											barChartJSON.put("layerModelURL", location);
											count++;
											chartLineData.add(barChartJSON);
										}

									}
								}
								HttpSession session=request.getSession();
								if(session!=null)
									session.setAttribute("Tablinks",tabLinksMap);
							}

						}else if(EgDbInfo.isOraAdapter)
						{
							String algorithmQuery = "";
							String oraAlgorithmQuery = "select * from(select "+groupBy1+",sum("+catAlgo+") as "+catAlgo+" from "+tableName
							+" where trgt_host='"+safeHost+"' and measure='"+measure+"'"
							+" and port_no='"+safePort+"'  and SITE_NAME='NULL' and MSMT_TIME >=to_date('"+startTime
							+"','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('"+endTime+"','mm/dd/yyyy hh24:mi:ss') " +
							" group by "+groupBy1+" order by 2 desc) where rownum<=5";
							algorithmQuery=oraAlgorithmQuery;
							if(algorithmQuery != null) {
								rs = dbAdapter.dbselect(algorithmQuery);

								if (rs != null) {
									int count=0;
									while (rs.next()) {

											JSONObject barChartJSON = new JSONObject();

											 String category= rs.getString(groupBy1);
											 xAxis.add(category);
											 String value=rs.getString(catAlgo);
											if(value !=null && value.indexOf(".")>-1 && egcustom.containsOnlyNumbers(value)) {
												double tmpValue = Double.parseDouble(value);
												if(tmpValue >1000)
													value = erutils.round(tmpValue, 0);
												else
													value = erutils.round(tmpValue, 1);
											}

											if (value != null && value.startsWith(".")){
												value="0"+value;
											}
											else if (value!=null && ((value.startsWith("-") && !testerInfo.getAllowNegativeValues(queryName, measure))))
											{
												if (value.indexOf(".") > 0)
													value = value.substring(0,value.indexOf("."));
												value = iniui.getValue("MEASURE_LOOKUP", value);
												if (value != null && value.indexOf(":") > 0)
													value = value.substring(value.indexOf(":") + 1,value.length());

											}
											if(value==null || value.startsWith("-") || value.equalsIgnoreCase("NA"))
											{

											}
											else
											{
												barChartJSON.put("y", new Double(value));
												barChartJSON.put("color", (String)colorArray.get(count));



												ArrayList tempComponents = null;

												tempComponents = getComponentTabSetURLLinks(testName, hostName+":"+port,queryName, measure,catAlgo, layerName, category, msmtHostName, dashboardDAO, diagnosisBean, iniOn, tabLinksMap, true);

												if(tempComponents != null && tempComponents.size() == 3)
												{
													location    = (String)tempComponents.get(1);
													tabLinksMap = (TreeMap)tempComponents.get(2);
												}
												barChartJSON.put("layerModelURL", location);
												count++;
												chartLineData.add(barChartJSON);
											}

									}
								}
								HttpSession session=request.getSession();
								if(session!=null)
									session.setAttribute("Tablinks",tabLinksMap);

							}

						}else
						{
							String sqlSerAlgoQuery="select top 5 "+groupBy1+",sum(convert(decimal,"+catAlgo+"))as "+catAlgo+" from "+tableName
							+" where trgt_host='"+safeHost+"' and measure='"+measure+"' and port_no='"+safePort+"'" +
							" and SITE_NAME='NULL' and MSMT_TIME >= convert(datetime,'"+startTime
							+"',101) AND  MSMT_TIME<=convert(datetime,'"+endTime+"',101) " +
							" group by "+groupBy1+" order by 2 desc";
							if(sqlSerAlgoQuery != null)
							{
								rs = dbAdapter.dbselect(sqlSerAlgoQuery);
								if (rs != null)
								{
									int count=0;
									while(rs.next()){
										JSONObject barChartJSON = new JSONObject();
										String category = rs.getString(groupBy1);
										xAxis.add(category);
										String value = rs.getString(catAlgo);

										if(value !=null && value.indexOf(".")>-1 && egcustom.containsOnlyNumbers(value)) {
											double tmpValue = Double.parseDouble(value);
											if(tmpValue >1000)
												value = erutils.round(tmpValue, 0);
											else
												value = erutils.round(tmpValue, 1);
										}
										if (value != null && value.startsWith(".")){
											value="0"+value;
										}
										else if (value!=null && ((value.startsWith("-") && !testerInfo.getAllowNegativeValues(queryName, measure))))
										{
											if (value.indexOf(".") > 0)
												value = value.substring(0,value.indexOf("."));
											value = iniui.getValue("MEASURE_LOOKUP", value);
											if (value != null && value.indexOf(":") > 0)
												value = value.substring(value.indexOf(":") + 1,value.length());

										}
										if(value==null || value.startsWith("-") || value.equalsIgnoreCase("NA"))
										{


										}
										else
										{
											barChartJSON.put("y", new Double(value));
											barChartJSON.put("color", (String)colorArray.get(count));


											ArrayList tempComponents = null;

											tempComponents = getComponentTabSetURLLinks(testName, hostName+":"+port,queryName,measure,catAlgo,layerName,category,msmtHostName,dashboardDAO,diagnosisBean,iniOn,tabLinksMap,true);

											if(tempComponents != null && tempComponents.size() == 3)
											{
												location    = (String)tempComponents.get(1);
												tabLinksMap = (TreeMap)tempComponents.get(2);
											}

											barChartJSON.put("layerModelURL", location);
											count++;
											chartLineData.add(barChartJSON);
										}

									}
								}
								HttpSession session=request.getSession();
								if(session!=null)
									session.setAttribute("Tablinks",tabLinksMap);

							}

						}

					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						if (rs != null) {
							try {
								rs.close();
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
						rs = null;
						dbAdapter.releaseConnection(true);
					}
					EgDbAdapterTypeM.releaseObject(dbAdapter);
				}



			}

			data.put("title", mappingInfo.getTextDescription("monitor.common."+header));
			data.put("widgetType","bar");

			if(chartLineData!=null && !(chartLineData.isEmpty()))
			{
				JSONObject barData = new JSONObject();

				barData.put("xAxisLbl",xAxis);
				barData.put("uiData",chartLineData);

				data.put("BarData",barData);
				data.put("dataAvailable",new Boolean(true));
			}
			else{
				data.put("dataAvailable",new Boolean(false));
			}
			historicalDDBarDataResult = data.toString();

		}catch(Throwable e)
		{
			e.printStackTrace();
		}

		return historicalDDBarDataResult;
	}

	public String getHistoricalBarData(String host,String port, String IISObj,String measures,String targetIP)
	{
		
		String data="";
		try
		{
			SimpleDateFormat sdf1 = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"); 
			JSONArray barsArr = new JSONArray();
			JSONObject measureObj=new JSONObject();
			ArrayList<String>  measureArrList = StringUtils.egTokenizer(measures.trim(), ":", false,true, true);
			specsInfo.getEnabledTests(IISObj, false);
			String frequency="";
			ArrayList<String>  tabArrList = null ;
			String query="";
			String oraQuery="";
			String sqlQuery="";
			String caption="";
			String modelURL="";
			String barColors = iniObj.getValue(subject,"barChartcolors").trim();
			ArrayList<String>  barColorsList = StringUtils.egTokenizer(barColors, ",", false,true, true);
			if(measureArrList!=null && measureArrList.size()>0)
			{
				String table=measureArrList.get(0);
				String measure=measureArrList.get(1);
			    caption=measureArrList.get(2);
				String timeLine=measureArrList.get(3);
				timeLine=getTimelineForChart(timeLine);
				String startTime=timeLine.substring(0,timeLine.indexOf("|"));
				String endTime=timeLine.substring(timeLine.indexOf("|")+1);
				String measureCol = dbInfo.getColumnForMeasure(table,measure);
				String monitorServer    = egDashboard.getMsmtHostForTest(IISObj,host, table, port);
				// quotes in the values are doubled so they stay inside the SQL string literals
				String safeHost = String.valueOf(host).replace("'", "''");
				String safePort = String.valueOf(port).replace("'", "''");
				String safeMsmtHost = String.valueOf(monitorServer).replace("'", "''");
				tabArrList=new ArrayList<String>();
				String measUnit=tablesInfo.getUnitForMeasure(table,measure);
				if(measUnit!=null && measUnit.equalsIgnoreCase("%"))
				{
					measUnit="Percentage";
				}
				measureObj.put("measUnit",measUnit);
				EgDbAdapterM	dbAdapterObj = EgDbAdapterTypeM.getObject ();

				String dbStatus = dbAdapterObj.setConnection();
				ResultSet rs=null;
				String doubleVal="";
				if (dbStatus!=null && dbStatus.equals("CONNECTED"))
				{
				try
				{
					if(EgInstallInfo.isSuperManager){
						// the super manager gets both the Oracle and the SQL Server form of the query
						oraQuery="select * from(select info,sum("+measureCol+") as "+measureCol+" from "+table+" where trgt_host='"+safeHost+"' and port_no="+"'"+safePort+"' and msmt_host='"+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME >=to_date('"+startTime+"','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('"+endTime+"','mm/dd/yyyy hh24:mi:ss')  group by info order by 2 desc) where rownum<=5";
						sqlQuery="select top 5 info,sum("+measureCol+")as "+measureCol+" from "+table+" where trgt_host='"+safeHost+"' "+" and port_no="+"'"+safePort+"' and msmt_host='"+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME >= convert(datetime,'"+startTime+"',101) AND  MSMT_TIME<=convert(datetime,'"+endTime+"',101) group by info order by 2 desc";
					
						query="ORACLE~eg#eg~"+oraQuery+"~eg$eg~"+"SQL~eg#eg~"+sqlQuery;
					
					}
					else if(EgDbInfo.isOraAdapter){
						query="select * from(select info,sum("+measureCol+") as "+measureCol+" from "+table+" where trgt_host='"+safeHost+"' and port_no="+"'"+safePort+"' and msmt_host='"+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME >=to_date('"+startTime+"','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('"+endTime+"','mm/dd/yyyy hh24:mi:ss')  group by info order by 2 desc) where rownum<=5";
					}
					else{
					    query="select top 5 info,sum("+measureCol+")as "+measureCol+" from "+table+" where trgt_host='"+safeHost+"' and port_no="+"'"+safePort+"' and msmt_host='"+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME >= convert(datetime,'"+startTime+"',101) AND  MSMT_TIME<=convert(datetime,'"+endTime+"',101)  group by info order by 2 desc";
					}
					if(query!=null)
					{
						rs= dbAdapterObj.dbselect(query);
						if(rs!=null)
						{
							int m=0;

							while(rs.next())
							{	
								JSONObject barsObj = new JSONObject(); 
								String info = rs.getString("info");
								 tabArrList.add(info.substring(1));
							
								String val = rs.getString(measureCol);
								if(val!=null && val.indexOf(".")>-1){
									if(egcustom.containsOnlyNumbers(val)){
										double numericPart = Double.parseDouble(val);
										if(numericPart>1000){
											val = erutils.round(numericPart,0);
										}
										else{
											val = erutils.round(numericPart,1);
										}
									}
								}
								int fromLookUp=0; 
								if(val!=null && val.startsWith("."))
									val="0"+val;
								else if(val!=null && val.startsWith("-") && !testerInfo.getAllowNegativeValues(table,measure) )
								{
								  fromLookUp=1;
								  if(val.indexOf(".")>0)
									   val=val.substring(0,val.indexOf("."));
									val=iniui.getValue("MEASURE_LOOKUP",val);
									if(val!=null && val.indexOf(":")>0)
									val=val.substring(val.indexOf(":")+1, val.length());
								}
							   if(val!=null && !val.startsWith("-") && !val.equalsIgnoreCase("NA"))
								{
									barsObj.put("y", new Double(val));
									barsObj.put("color", barColorsList.get(m));
									m++;
									modelURL=prepareLayerModelURL((host+":"+port),IISObj,"","",table,measure,info,monitorServer,targetIP);
									barsObj.put("layerModelURL", modelURL);
								
									barsArr.add(barsObj);
								}
							}
						
						}
					}
				}
				catch(Throwable e)
				{e.printStackTrace();}
				finally
				{
					if(rs!=null)
					{try{rs.close();}catch(Throwable ex){ex.printStackTrace();}}
					rs=null;
					dbAdapterObj.releaseConnection(true);
				}
				EgDbAdapterTypeM.releaseObject (	dbAdapterObj	);
				}//if Connected
			}
			JSONObject barChartObj = new JSONObject();
			JSONArray barChartArray=new JSONArray();
			measureObj.put("title",mappingInfo.getTextDescription("monitor.common."+caption));
			measureObj.put("widgetType","bar");
			if( barsArr!=null && !barsArr.isEmpty())
			{
				JSONObject barDataObj = new JSONObject();
				barDataObj.put("xAxisLbl",tabArrList);
				barDataObj.put("uiData",barsArr);
				measureObj.put("BarData",barDataObj);
				measureObj.put("dataAvailable", new Boolean(true));
			}
			else
			{
				measureObj.put("dataAvailable", new Boolean(false));
			}
			data=measureObj.toString();
		}//try
		catch(Throwable th)
		{
			th.printStackTrace();
		}
		
		return data;
	}

	public String currentValue(String val,String table,String measure)
	{
		String  value=val;
		
		try
		{

						if(value!=null && value.indexOf(".")>-1 ){
							if(egcustom.containsOnlyNumbers(value)){
								double numericPart = Double.parseDouble(value);
								if(numericPart>1000){
									value = erutils.round(numericPart,1);
								}
								else{
									value = erutils.round(numericPart,2);
								}
							}
						}
				   	 int fromLookUp=0;
				      if(value!=null && value.startsWith("."))
				      	value="0"+value;
				      else if(value!=null && value.startsWith("-") && !testerInfo.getAllowNegativeValues(table,measure) )
				      {
				      	 fromLookUp=1;
				         if(value.indexOf(".")>0)
				           value=value.substring(0,value.indexOf("."));
				      	 value=iniui.getValue("MEASURE_LOOKUP",value);
				      	 if(value!=null && value.indexOf(":")>0)
				      	 value=value.substring(value.indexOf(":")+1, value.length());
				      }
			
		}
		catch(Throwable e)
		{e.printStackTrace();}
		return value;
	}

	public String getBarchartJSON(String host,String port, String IISObj,String measures,String targetIP)
	{
		
		String data="";
		try
		{
			JSONArray barsArr = new JSONArray();
			long cutoffFactor=1;
			String cutoffFactorStr=servicesIniObj.getValue("CUT_OFF_FACTOR", "Default");
			if(cutoffFactorStr!=null && !cutoffFactorStr.equals(""))
				cutoffFactor=Long.parseLong(cutoffFactorStr);
			
			JSONObject measureObj=new JSONObject();
			ArrayList<String> measureArrList = StringUtils.egTokenizer(measures.trim(), ":", false,true, true);
			specsInfo.getEnabledTests(IISObj, false);
			String frequency="";
			ArrayList<String> tabArrList = null ;
			String query="";
			String oraQuery="";
			String sqlQuery="";
			String caption="";
			
			
			String barColors = iniObj.getValue(subject,"barChartcolors").trim();
			ArrayList<String> barColorsList = StringUtils.egTokenizer(barColors, ",", false,true, true);
			String table="";
			if(measureArrList!=null && measureArrList.size()>0)
			{
				table=measureArrList.get(0);
				String measure=measureArrList.get(1);
			    caption=measureArrList.get(2);
				String FreqText=getTestFreq(IISObj,host+":"+port,table);
				FreqText=FreqText.substring(0,FreqText.indexOf(" ")).trim();
				long cutoffTime=Long.parseLong(FreqText);
				cutoffTime=cutoffTime*cutoffFactor;
				FreqText=String.valueOf(cutoffTime);
				String timeLine=getTimeline(FreqText);
				String measureCol = dbInfo.getColumnForMeasure(table,measure);
				String monitorServer    = egDashboard.getMsmtHostForTest(IISObj,host, table, port);
				// quotes in the values are doubled so they stay inside the SQL string literals
				String safeHost = String.valueOf(host).replace("'", "''");
				String safePort = String.valueOf(port).replace("'", "''");
				String safeMsmtHost = String.valueOf(monitorServer).replace("'", "''");
				tabArrList=new ArrayList<String>();
				String measUnit=tablesInfo.getUnitForMeasure(table,measure);
				if(measUnit!=null && measUnit.equalsIgnoreCase("%"))
				{
					measUnit="Percentage";
				}
				measureObj.put("measUnit",measUnit);
				EgDbAdapterM	dbAdapterObj = EgDbAdapterTypeM.getObject ();

				String dbStatus = dbAdapterObj.setConnection();
				ResultSet rs=null;
				String doubleVal="";
				if (dbStatus!=null && dbStatus.equals("CONNECTED"))
				{
				try
				{
					if(EgInstallInfo.isSuperManager){
						// the super manager gets both the Oracle and the SQL Server form of the query
						String innerQuery=getInnerQuery(host,port,table,timeLine, "measure_last", monitorServer);
						oraQuery="select * from(select info,sum("+measureCol+") as "+measureCol+" from "+table+" where trgt_host='"+safeHost+"' and info NOT LIKE '%Summary' and info!='+Summary' and port_no="+"'"+safePort+"'"+" and msmt_host='"+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME = ("+innerQuery+") group by info order by 2 desc) where rownum<=5";
						sqlQuery="select top 5 info,sum("+measureCol+")as "+measureCol+" from "+table+" where trgt_host='"+safeHost+"' and info NOT LIKE '%Summary' and info!='+Summary' and port_no="+"'"+safePort+"' and msmt_host='"+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME =("+innerQuery+") group by info order by 2 desc";
						
						query="ORACLE~eg#eg~"+oraQuery+"~eg$eg~"+"SQL~eg#eg~"+sqlQuery;
					
					}
					else if(EgDbInfo.isOraAdapter){
						String innerQuery=getInnerQuery(host,port,table,timeLine, "measure_last", monitorServer);
						query="select * from(select info,sum("+measureCol+") as "+measureCol+" from "+table+" where trgt_host='"+safeHost+"' and info NOT LIKE '%Summary' and info!='+Summary' and port_no="+"'"+safePort+"'"+" and msmt_host='"+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME = ("+innerQuery+") group by info order by 2 desc) where rownum<=5";
					}
					else{
						String innerQuery=getInnerQuery(host,port,table,timeLine, "measure_last", monitorServer);
						query="select top 5 info,sum("+measureCol+")as "+measureCol+" from "+table+" where trgt_host='"+safeHost+"' and info NOT LIKE '%Summary' and info!='+Summary' and port_no="+"'"+safePort+"' and msmt_host='"+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME =("+innerQuery+") group by info order by 2 desc";
					}
					if(query!=null)
					{
						rs= dbAdapterObj.dbselect(query);
						if(rs!=null)
						{
							int m=0;

							while(rs.next())
							{	
								JSONObject barsObj = new JSONObject(); 
								String info = rs.getString("info");
								 tabArrList.add(info.substring(1));
							
								String val = rs.getString(measureCol);
								if(val!=null && val.indexOf(".")>-1){
									if(egcustom.containsOnlyNumbers(val)){
										double numericPart = Double.parseDouble(val);
										if(numericPart>1000){
											val = erutils.round(numericPart,1);
										}
										else{
											val = erutils.round(numericPart,2);
										}
									}
								}
								int fromLookUp=0; 
								if(val!=null && val.startsWith("."))
									val="0"+val;
								else if(val!=null && val.startsWith("-") && !testerInfo.getAllowNegativeValues(table,measure) )
								{
								  fromLookUp=1;
								  if(val.indexOf(".")>0)
									   val=val.substring(0,val.indexOf("."));
									val=iniui.getValue("MEASURE_LOOKUP",val);
									if(val!=null && val.indexOf(":")>0)
									val=val.substring(val.indexOf(":")+1, val.length());
								}
							   if(val!=null && !val.startsWith("-") && !val.equalsIgnoreCase("NA"))
								{
									barsObj.put("y", new Double(val));
									barsObj.put("color", barColorsList.get(m));
									String modelURL=prepareLayerModelURL((host+":"+port),IISObj,"","",table,measure,info,monitorServer,targetIP);
									barsObj.put("layerModelURL", modelURL);
								    m++;
									barsArr.add(barsObj);
								}
							}
						
						}
					}
				}
				catch(Throwable e)
				{e.printStackTrace();}
				finally
				{
					if(rs!=null)
					{try{rs.close();}catch(Throwable ex){ex.printStackTrace();}}
					rs=null;
					dbAdapterObj.releaseConnection(true);
				}
				EgDbAdapterTypeM.releaseObject (	dbAdapterObj	);
				}//if Connected
			}
			JSONObject barChartObj = new JSONObject();
			JSONArray barChartArray=new JSONArray();
			measureObj.put("title",mappingInfo.getTextDescription("monitor.common."+caption));
			measureObj.put("widgetType","bar");
			if(table.equals("AspDotNetClrTest")){
				String heapUsageCaption = iniObj.getValue(subject, "Heap_Usage");
				String avgLegendTitleDesc  = getAverageData(host, port, IISObj, heapUsageCaption, "1 hour");
				if(!StringUtils.isNull(avgLegendTitleDesc)){
					measureObj.put("legendTitleDescription", avgLegendTitleDesc);	
				}
			}
			if( barsArr!=null && !barsArr.isEmpty())
			{
				JSONObject barDataObj = new JSONObject();
				barDataObj.put("xAxisLbl",tabArrList);
				barDataObj.put("uiData",barsArr);
				measureObj.put("BarData",barDataObj);
				measureObj.put("dataAvailable", new Boolean(true));
			}
			else
			{
				measureObj.put("dataAvailable", new Boolean(false));
			}
			data=measureObj.toString();
		}//try
		catch(Throwable th)
		{
			th.printStackTrace();
		}
		
		return data;
	}

	public String getDescriptorState(	String host, String port, String table,String instance) 
	{
		String state="GOOD";

		try{
			String key	 = host+":"+port;
			ArrayList<String> storedRecords = new ArrayList<String>();
			if(reportTable!=null && reportTable.containsKey(key))
			{
				storedRecords =(ArrayList<String> )reportTable.get	(key);
			}
			if(storedRecords!=null && !storedRecords.isEmpty()){
			int tableIndex 		= storedRecords.indexOf(table);
			int instanceIndex   = storedRecords.indexOf(instance);
			if(tableIndex<=0 || instanceIndex<=0)
			{
				return state;
			}
			else
			{
				String testName = storedRecords.get(tableIndex-1);
				if(testName!=null && testName.equalsIgnoreCase("none"))
					state="UNKNOWN";
				for(int i=0;i<storedRecords.size();i+=7)
				{
					String status = storedRecords.get(i);
					String targetTable = storedRecords.get(i+1);
					String  measName = storedRecords.get(i+2);					
					String Id	     = storedRecords.get(i+3);
					String tabId	 = storedRecords.get(i+4);
					String testType  = storedRecords.get(i+5);

					if(targetTable!=null && targetTable.equals(table) && measName!=null && measName.equals(instance))
					{
						if(EgConfigInfo.isBad(status))
						{
							String priority = "";
							priority = EgAlarmTable.getTestPriority(port,host,tabId,measName,targetTable,testType,"","yes");
							if(priority != null && !priority.equals(""))
								return priority;
							else
								return testName;
						}
						else
							return testName;
					}
				}
			}
			}
		}
		catch(Exception e)
		{e.printStackTrace();}
		return state;
	}

	/**
     * Description: To get the Application pool table data
     */
    public String getApplicationPoolTableData(String server, String instance, String profile, String data) {

        String tableData = "";


        try {
            JSONObject json = new JSONObject();

            new EgDiagnosisBean();
            // Each entry is test:measure, or test:measure#descriptor for the diagnosis test. For
            // example, "T:Cpu_util,T:Memory_util,D:Errors#Site" gives test "T", measuresToFetch
            // "Cpu_util,Memory_util", and diagnosis D/Errors/Site. An entry without ':' makes
            // substring throw, and the method then returns "".
            ArrayList<String> tests = StringUtils.egTokenizer(data.trim(), ",", false, true, true);

            String test = "";
            String testType = "";
            String diagnosisTest = "";
            String diagnosisMeasure = "";
            String diagnosisDescriptor = "";

	        StringBuffer sb = new StringBuffer();

	        if (tests != null) {
                for (int i = 0; i < tests.size(); i++) {
                    String testData = tests.get(i);
	                // Entries containing '#' describe the diagnosis test as test:measure#descriptor
	                if (testData.indexOf("#") > 0) {
		                diagnosisTest = testData.substring(0, testData.indexOf(":"));
		                testData = testData.substring(testData.indexOf(":") + 1);
		                diagnosisMeasure = testData.substring(0, testData.indexOf("#"));
		                diagnosisDescriptor = testData.substring(testData.indexOf("#") + 1);
	                } else {
		                test = testData.substring(0, testData.indexOf(":"));
		                testData = testData.substring(testData.indexOf(":") + 1);
		                sb.append(testData + ",");
	                }
                }

	            String measuresToFetch = sb.toString();
                // Drops the trailing comma, so "Cpu_util,Memory_util," becomes
                // "Cpu_util,Memory_util".
                if (measuresToFetch != null && measuresToFetch.lastIndexOf(",") > 0) {
                    measuresToFetch = measuresToFetch.substring(0, measuresToFetch.lastIndexOf(","));
                }


                // One host, resolved for the last plain test, is used for every row and every URL
                // below.
                String hostName = egDashboard.getMsmtHostForTest(profile, server, test, instance);
	            Vector descriptors = dashboardDAO.getDescriptorsForTest(server + ":" + instance, profile, test, "custom");


                JSONArray appPoolArray = new JSONArray();

                if (descriptors != null && descriptors.size() > 0) {

                    for (int i = 0; i < descriptors.size(); i++) {
                        boolean cutofffactor = false;
                        String descriptor = (String) descriptors.get(i);



                        // A descriptor is left out of the table only when the setting is "Yes"
                        // (any case), the test has a cut-off factor, and this descriptor exceeded
                        // it.
                        if (UseCutOffFactor != null && !UseCutOffFactor.equals(""))
                            if (UseCutOffFactor.equalsIgnoreCase("Yes")) {
                                if (egDashboard.isTestHasCutOffFactor(test)) {
                                    if (dashboardDAO.isTestExceededCutOffFactor(profile, server, instance, "", test, hostName, descriptor)) {
                                        cutofffactor = true;
                                    }
                                }
                            }

                        if (!cutofffactor) {
	                        // State, diagnosis and measure lookups use the descriptor as returned
	                        // by the DAO, before its first character is removed below.
	                        String state = getDescriptorState(profile, server + ":" + instance, test, descriptor);

                            JSONObject appPoolObj = new JSONObject();




	                        //To add analytics link for error diagnosis
	                        if (!StringUtils.isNull(diagnosisTest)) {
		                        ArrayList<ArrayList<ArrayList<String>>> errorDiagnosisList = dashboardDAO.getDetaileddiagnosis(profile, server + ":" + instance, "NULL", diagnosisTest, diagnosisMeasure, descriptor, hostName, diagnosisDescriptor);

		                        if (errorDiagnosisList != null && errorDiagnosisList.size() > 0) {
			                        // The website name is the first value of the first entry in
			                        // element 1 of the diagnosis result.
			                        String website = errorDiagnosisList.get(1).get(0).get(0);
			                        appPoolObj.put("website", website);
			                        // This URL uses the untrimmed descriptor, unlike the URLs
			                        // built after the trim below.
			                        appPoolObj.put("websiteDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", diagnosisTest, diagnosisMeasure, descriptor, hostName, "loadAnalytics"));
		                        } else {
			                        appPoolObj.put("website", "-");
		                        }
	                        }


                            //Single query to get multiple measures
	                        ArrayList measureList = StringUtils.egTokenizer(dashboardDAO.getCurrentMeasure(server, instance, descriptor, test, measuresToFetch, hostName, "", "", false).trim(), "~!~", false, true, true);


                            if (measureList != null && measureList.size() > 0) {
	                            String measure = (String) measureList.get(0);
                                measure = measure.replace("@", ",");

                                StringTokenizer measureTokens = new StringTokenizer(measure, ",");
	                            if (measureTokens != null && measureTokens.hasMoreTokens()) {
		                            // The first token is skipped. The next five are read by
		                            // position as Cpu_util, Memory_util, No_of_handles,
		                            // Active_Requests and Slow_requests, so the data string must
		                            // list the measures in that order. If there are fewer than six
		                            // tokens, nextToken throws and the whole method returns "".
		                            measureTokens.nextToken();

		                            String str = measureTokens.nextToken();
		                            str = currentValue(str, test, "Cpu_util");

                                    String cpuMeasure = str;

		                            str = measureTokens.nextToken();
                                    str = currentValue(str, test, "Memory_util");
                                    String memMeasure = str;

                                    str = measureTokens.nextToken();
                                    str = currentValue(str, test, "No_of_handles");
                                    String handleMeasure = str;


		                            str = measureTokens.nextToken();
                                    str = currentValue(str, test, "Active_Requests");
                                    String reqMeasure = str;

                                    str = measureTokens.nextToken();
                                    str = currentValue(str, test, "Slow_requests");
                                    String slowReqMeasure = str;





		                            // Everything from here on uses the descriptor without its
		                            // first character.
		                            descriptor = descriptor.substring(1);//To remove the descriptor enclosed box
		                            appPoolObj.put("Pool", descriptor);
		                            appPoolObj.put("Pool_State", "state_" + state);

		                            appPoolObj.put("statusDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "AppPool_status", descriptor, hostName, "loadAnalytics"));

		                            appPoolObj.put("PercentageCPU", cpuMeasure);
		                            appPoolObj.put("cpuUsgeDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "Cpu_util", descriptor, hostName, "loadAnalytics"));

		                            appPoolObj.put("PercentageMem", memMeasure);
		                            appPoolObj.put("memUsgeDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "Memory_util", descriptor, hostName, "loadAnalytics"));

		                            appPoolObj.put("Handles", handleMeasure);
		                            appPoolObj.put("handlesDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "No_of_handles", descriptor, hostName, "loadAnalytics"));


		                            appPoolObj.put("Currentrequests", reqMeasure);
		                            appPoolObj.put("curReqDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "Active_Requests", descriptor, hostName, "loadAnalytics"));

		                            appPoolObj.put("slowrequests", slowReqMeasure);
		                            appPoolObj.put("slowReqDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "Slow_requests", descriptor, hostName, "loadAnalytics"));


		                            appPoolArray.add(appPoolObj);
                                }
                            }


                        }

                    }
                }

                // With no rows the result is "{}". A thrown error gives "" instead, so callers can
                // tell the two apart.
                if(appPoolArray != null && !appPoolArray.isEmpty()){
                    json.put("items", appPoolArray);
                }
            }
            tableData = json.toString();
        }catch (Throwable th){
            th.printStackTrace();
        }

        return tableData;
    }

    /**
     * Description: To get the WEbsite Performance table data
     */
    public String getWebsitePerformanceTableData(String server, String instance, String profile, String data) {

        String tableData = "";

        try {
            JSONObject json = new JSONObject();

            // Same data format and parsing rules as getApplicationPoolTableData. The last plain
            // test is the website test.
            new EgDiagnosisBean();
            ArrayList<String> tests = StringUtils.egTokenizer(data.trim(), ",", false, true, true);

            String test = "";
            String testType = "";
            String diagnosisTest = "";
            String diagnosisMeasure = "";
            String diagnosisDescriptor = "";

            StringBuffer sb = new StringBuffer();

            if (tests != null) {
                for (int i = 0; i < tests.size(); i++) {
                    String testData = (String) tests.get(i);

                    // Entries containing '#' describe the diagnosis test as test:measure#descriptor
                    if (testData.indexOf("#") > 0) {
                        diagnosisTest = testData.substring(0, testData.indexOf(":"));
                        testData = testData.substring(testData.indexOf(":") + 1);
                        diagnosisMeasure = testData.substring(0, testData.indexOf("#"));
                        diagnosisDescriptor = testData.substring(testData.indexOf("#") + 1);
                    } else {
                        test = testData.substring(0, testData.indexOf(":"));
                        testData = testData.substring(testData.indexOf(":") + 1);
                        sb.append(testData + ",");
                    }
                }

                String measuresToFetch = sb.toString();
                if (measuresToFetch != null && measuresToFetch.lastIndexOf(",") > 0) {
                    measuresToFetch = measuresToFetch.substring(0, measuresToFetch.lastIndexOf(","));
                }


                String hostName = egDashboard.getMsmtHostForTest(profile, server, test, instance);
                // Response time and slow/stalled URL counts come from other tests, each measured
                // on its own host.
                String webTransactionTest_hostName = egDashboard.getMsmtHostForTest(profile, server, "WebTransactionTest", instance);
                String dotnetMonitorTest_hostName = egDashboard.getMsmtHostForTest(profile, server, "DOTNETMonitorTest", instance);

                Vector descriptors = dashboardDAO.getDescriptorsForTest(server + ":" + instance, profile, test, "custom");


                JSONArray websiteArray = new JSONArray();

                if (descriptors != null && descriptors.size() > 0) {

                    for (int i = 0; i < descriptors.size(); i++) {
                        boolean cutofffactor = false;
                        String descriptor = (String) descriptors.get(i);


                        // Skip descriptors that exceed the cut-off factor
                        if (UseCutOffFactor != null && !UseCutOffFactor.equals(""))
                            if (UseCutOffFactor.equalsIgnoreCase("Yes")) {
                                if (egDashboard.isTestHasCutOffFactor(test)) {
                                    if (dashboardDAO.isTestExceededCutOffFactor(profile, server, instance, "", test, hostName, descriptor)) {
                                        cutofffactor = true;
                                    }
                                }
                            }

                        if (!cutofffactor) {
                            String state = getDescriptorState(profile, server + ":" + instance, test, descriptor);


                            JSONObject websiteObj = new JSONObject();


                            //To add analytics link for error diagnosis
                            if (!StringUtils.isNull(diagnosisTest)) {
                                ArrayList<ArrayList<ArrayList<String>>> errorDiagnosisList = dashboardDAO.getDetaileddiagnosis(profile, server + ":" + instance, "NULL", diagnosisTest, diagnosisMeasure, descriptor, hostName, diagnosisDescriptor);

                                if (errorDiagnosisList != null && errorDiagnosisList.size() > 0) {
                                    String appPool = errorDiagnosisList.get(1).get(0).get(0);
                                    websiteObj.put("Apppool", appPool);
                                    websiteObj.put("poolDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", diagnosisTest, diagnosisMeasure, descriptor, hostName, "loadAnalytics"));
                                } else {
                                    websiteObj.put("Apppool", "-");
                                }
                            }


                            // Fetched now but parsed only after the descriptor is trimmed. The
                            // query itself uses the untrimmed descriptor.
                            String currentMeasure = dashboardDAO.getCurrentMeasure(server, instance, descriptor, test, measuresToFetch, hostName, "", "", false);
                            String str;
                            ArrayList measureList = StringUtils.egTokenizer(dashboardDAO.getCurrentMeasure(server, instance, descriptor, "WebTransactionTest", "Avg_response_time", webTransactionTest_hostName, "", "", false).trim(), "~!~", false, true, true);


                            if (measureList != null && measureList.size() > 0) {
                                str = (String) measureList.get(0);

                                // Numeric values with a decimal point get precision 1 above 1000
                                // and 2 otherwise. For example, 1234.567 gets 1 and 12.3456 gets
                                // 2.
                                if (str != null && str.indexOf(".") > -1 && egcustom.containsOnlyNumbers(str)) {
                                    double doubleValue = Double.parseDouble(str);

                                    if (doubleValue > 1000)
                                        str = erutils.round(doubleValue, 1);
                                    else
                                        str = erutils.round(doubleValue, 2);
                                }
                                boolean allowNegativeValues = false;

                                // Adds the leading zero, so ".5" becomes "0.5".
                                if (str != null && str.startsWith("."))
                                    str = 0 + str;
                                else if (str != null && str.startsWith("-")) {

                                    // When the test does not allow negative values, the integer
                                    // part of the negative value is used as a key in the
                                    // MEASURE_LOOKUP ini section. For example, "-1.0" looks up
                                    // "-1". The text after the first ':' of the entry is shown; an
                                    // entry without ':' is shown whole.
                                    if (!testerInfo.getAllowNegativeValues(test, "Avg_response_time")) {
                                        allowNegativeValues = true;

                                        if (str.indexOf(".") > 0)
                                            str = str.substring(0, str.indexOf("."));

                                        str = iniui.getValue("MEASURE_LOOKUP", str);

                                        if (str != null && str.indexOf(":") > 0)
                                            str = str.substring(str.indexOf(":") + 1, str.length());
                                    }
                                }


                                String reqMeasure = str;
                                websiteObj.put("Responsetime", reqMeasure);

                            } else {
                                websiteObj.put("Responsetime", "-");
                            }

                            // This URL is always added, even when no response time was found.
                            websiteObj.put("responsetimeLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", "WebTransactionTest", "Avg_response_time", descriptor, webTransactionTest_hostName, "loadAnalytics"));


                            // The DOTNETMonitorTest descriptor is the website descriptor plus
                            // ":Summary". Both counts come back in one query.
                            String measure = dashboardDAO.getCurrentMeasure(server, instance, descriptor + ":Summary", "DOTNETMonitorTest", "Slow_urls_count,Stalled_urls_count", dotnetMonitorTest_hostName, "", "", false);

                            websiteObj.put("slowURLlayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", "DOTNETMonitorTest", "Slow_urls_count", descriptor + ":Summary", dotnetMonitorTest_hostName, "loadAnalytics"));

                            measureList = StringUtils.egTokenizer(measure.trim(), "~!~", false, true, true);
                            if (measureList != null && measureList.size() > 0) {
                                str = (String) measureList.get(0);
                                str = str.replace("@", ",");
                                StringTokenizer measureTokens = new StringTokenizer(str, ",");
                                if (measureTokens != null && measureTokens.hasMoreTokens()) {
                                    // Unlike the other measure records, no leading token is
                                    // skipped here. Slow_urls_count is the first token and
                                    // Stalled_urls_count the second. If only one token comes back,
                                    // nextToken throws and the method returns "".
                                    str = measureTokens.nextToken();
                                    str = currentValue(str, "DOTNETMonitorTest", "Slow_urls_count");
                                    String reqMeasure1 = str;

                                    str = measureTokens.nextToken();
                                    str = currentValue(str, "DOTNETMonitorTest", "Stalled_urls_count");
                                    String reqMeasure2 = str;

                                    websiteObj.put("slowRequests", reqMeasure1);
                                    websiteObj.put("Hungrequests", reqMeasure2);
                                }
                            } else {
                                websiteObj.put("slowRequests", "-");
                                websiteObj.put("Hungrequests", "-");
                            }

                            // The trimmed descriptor is both the displayed website name and the
                            // descriptor in the URL below.
                            descriptor = descriptor.substring(1);//To remove the descriptor enclosed box


                            websiteObj.put("websitePerfURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "Availability", descriptor, hostName, "loadAnalytics"));
                            websiteObj.put("website", descriptor);
                            websiteObj.put("website_state", "state_" + state);

                            measureList = StringUtils.egTokenizer(currentMeasure.trim(), "~!~", false, true, true);
                            if (measureList != null && measureList.size() > 0) {
                                str = (String)measureList.get(0);
                                str = str.replace("@", ",");
                                StringTokenizer measureTokens = new StringTokenizer(str, ",");
                                if (measureTokens != null && measureTokens.hasMoreTokens()) {
                                    // The first token is skipped. Num_current_requests is read
                                    // from the second token, so a record with one token throws and
                                    // the method returns "".
                                    str = measureTokens.nextToken();
                                    str = measureTokens.nextToken();
                                    str = currentValue(str, test, "Num_current_requests");
                                    String reqMeasure3 = str;
                                    websiteObj.put("Currentrequests", reqMeasure3);
                                }
                            }else {
                                websiteObj.put("Currentrequests", "-");
                            }

                            websiteArray.add(websiteObj);
                        }

                    }
                }

                // As with the pool table, "items" is present only when at least one website row
                // was built.
                if (websiteArray != null && !websiteArray.isEmpty()) {
                    json.put("items", websiteArray);
                }
            }
            tableData = json.toString();
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return tableData;
    }

public String getErrorDiagnosticsJSON(String serverName,String serverPort,String monitor,String diagnostic){
		String topErrors="";
		try{
			JSONObject jsonObj = new JSONObject();
		    JSONArray diagnosticsArray = new JSONArray();
		    String uiIni="eg_ui.ini";
		    String sourceFile = EgInstallInfo.getInstallDir()+"/manager/config/";
			IniFile uiIniobj = new IniFile(sourceFile + uiIni);
			String selectedDateFormat = uiIniobj.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
			EgTimeZoneConverter tZone = null;
			
			String timelineLbl= iniObj.getValue(subject,"errorDiagnostics_timeline");
			String iisAppPools =iniObj.getValue(subject, "errorDiagnostics_Apppool");
			
			String appPoolName = iisAppPools.substring(0,iisAppPools.indexOf(":"));
			String proCollStype =iisAppPools.substring(iisAppPools.indexOf(":")+1,iisAppPools.indexOf("#"));
			String msmtTime =iisAppPools.substring(iisAppPools.indexOf("#")+1);
			
			String measureHost = egDashboard.getMsmtHostForTest(monitor, serverName, appPoolName, serverPort);
			String cutOffTimeStr =getTimelineForChart(timelineLbl);
			String fromTime = cutOffTimeStr.substring(0,cutOffTimeStr.indexOf("|"));
			String toTime = cutOffTimeStr.substring(cutOffTimeStr.indexOf("|")+1);
		    
			ArrayList measures=  StringUtils.egTokenizer(diagnostic.trim(),",",false,true,true);
			
			EgDbAdapterM adapter = EgDbAdapterTypeM.getObject();
			String connectionStatus = adapter.setConnection();
			
			if(measures != null){
				for (int i =0;i<measures.size();i++){
					JSONObject diagnosticsObj = new JSONObject();
					
					String measureDetail =(String)measures.get(i);
					String testTbl =measureDetail.substring(0,measureDetail.indexOf(":"));
					String measureName =measureDetail.substring(measureDetail.indexOf(":")+1);
					
					if(i==0){
						boolean isNetTrafficAbnormal =getAlarmsforTestMeasure(serverName,serverPort,monitor,testTbl,measureName);
						String iconMsg = mappingInfo.getTextDescription("monitor.common.No Errors found during the last mesurement period");
						String iconClass="iconNoalarms";
						if(isNetTrafficAbnormal){
							 iconMsg =mappingInfo.getTextDescription("monitor.common.Errors found during the last mesurement period");
							 iconClass="iconExclamation";
						}
						jsonObj.put("iconMsg", iconMsg);
						jsonObj.put("iconClass",iconClass);
					}
					String diagnosticsMeasure = dbInfo.getColumnForMeasure(testTbl, measureName);
					String msmtHost = egDashboard.getMsmtHostForTest(monitor, serverName, testTbl, serverPort);
					// quotes in the values are doubled so they stay inside the SQL string literals
					String safeHost = String.valueOf(serverName).replace("'", "''");
					String safePort = String.valueOf(serverPort).replace("'", "''");
					String safeMsmtHost = String.valueOf(msmtHost).replace("'", "''");
					String query = null;
					ResultSet rs = null;

					if(connectionStatus != null && connectionStatus.equals("CONNECTED")) {
						try{
							if(EgInstallInfo.isSuperManager){
								query = "select * from"+
										"(select info,max("+diagnosticsMeasure+") as "+diagnosticsMeasure+",msmt_time "+
										" from "+testTbl+" where trgt_host='"+safeHost+"' and port_no='"+safePort+"' and msmt_host='"
										+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME >="+
										"to_date('"+fromTime+"','mm/dd/yyyy hh24:mi:ss')"+
										" AND MSMT_TIME <= to_date('"+toTime+"','mm/dd/yyyy hh24:mi:ss')"+
										" "+
										" group by info,msmt_time "+
										" order by 2 desc) where rownum=1";

								String sqlq = "select top 1 info,max("+diagnosticsMeasure+")as "+diagnosticsMeasure+",msmt_time "+
										" from "+testTbl+" where trgt_host='"+safeHost+"' and port_no='"+safePort+"' and msmt_host='"
										+safeMsmtHost +"' and SITE_NAME='NULL' and MSMT_TIME >= convert(datetime,'"+fromTime+"',101)"+
										" AND  MSMT_TIME<=convert(datetime,'"+toTime+"',101)"+
										" "+
										" group by info,msmt_time "+
										" order by 2 desc";

								query = "ORACLE~eg#eg~" + query + "~eg$eg~SQL~eg#eg~" + sqlq;
							}else if(EgDbInfo.isOraAdapter){
								query = "select * from"+
										"(select info,max("+diagnosticsMeasure+") as "+diagnosticsMeasure+",msmt_time "+
										" from "+testTbl+" where trgt_host='"+safeHost+"' and port_no='"+safePort+"' and msmt_host='"
										+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME >="+
										"to_date('"+fromTime+"','mm/dd/yyyy hh24:mi:ss')"+
										" AND MSMT_TIME <= to_date('"+toTime+"','mm/dd/yyyy hh24:mi:ss')"+
										" "+
										" group by info,msmt_time "+
										" order by 2 desc) where rownum=1";
							}else{
								query = "select top 1 info,max("+diagnosticsMeasure+")as "+diagnosticsMeasure+",msmt_time "+
										" from "+testTbl+" where trgt_host='"+safeHost+"' and port_no='"+safePort+"' and msmt_host='"
										+safeMsmtHost +"' and SITE_NAME='NULL' and MSMT_TIME >= convert(datetime,'"+fromTime+"',101)"+
										" AND  MSMT_TIME<=convert(datetime,'"+toTime+"',101)"+
										" "+
										" group by info,msmt_time "+
										" order by 2 desc";
							}
							if(query != null){
								rs=adapter.dbselect(query);

								if (rs != null) {
									if(rs.next()) {

										JSONObject topUsageObj = new JSONObject();

										String testInfo=rs.getString("info");

										/*  Get the time and convert it to the specified time zone	 */
										String dbTime = rs.getString("msmt_time");
										dbTime = DateUtil.changeDateFormat(dbTime,"yyyy-MM-dd HH:mm:ss",selectedDateFormat+" HH:mm:ss");
										if(dbTime != null && !dbTime.trim().equals("")){
											tZone = new EgTimeZoneConverter(dbTime,usr);
										}

										String todate=(String)tZone.getDate(false);
										String hour = tZone.getHour();
										String minute = tZone.getMinute();
										String second = tZone.getSecond();

										String clockTime= todate+" "+hour+":"+minute+":"+second;
										String appPoolName1=testInfo.substring(1);
										String measureValue = rs.getString(diagnosticsMeasure);

										double currentValue=0.0;
										if (!StringUtils.isNull(measureValue) && !measureValue.startsWith("-")) {
											double d=Double.parseDouble(measureValue);
											measureValue = erutils.round(d,2);
											currentValue = Double.parseDouble(measureValue);
										}

										if (currentValue > 0){
											String toolTipText="";
											if(i==0){
												toolTipText=mappingInfo.getTextDescription("monitor.common.Website")+" '"+appPoolName1+"' "+mappingInfo.getTextDescription("monitor.common.is having highest Errors of")+" "+
												measureValue+"% on "+clockTime;
											}else{
												toolTipText=mappingInfo.getTextDescription("monitor.common.Website")+" '"+appPoolName1+"' "+mappingInfo.getTextDescription("monitor.common.is having highest Aborts of")+" "+
												measureValue+"% on "+clockTime;
											}
											diagnosticsObj.put("name", toolTipText);
											diagnosticsObj.put("layerModelURL",prepareLayerModelURL(serverName+":"+serverPort,monitor,"","",testTbl,measureName,testInfo,msmtHost,"errorDiagnostic"));
											
											diagnosticsArray.add(diagnosticsObj);
										}

									}
								}
							}
						}catch (Throwable t) {
							t.printStackTrace();
						}finally{
							try {
								if (rs != null)
									rs.close();
							}catch (Throwable t1) {
								t1.printStackTrace();
							}
							rs = null;
							}
					}
				}
			}
			adapter.releaseConnection(true);
			EgDbAdapterTypeM.releaseObject(adapter);
			
			jsonObj.put("title", mappingInfo.getTextDescription("monitor.common.Top Error Diagnostics"));
			jsonObj.put("Usage",diagnosticsArray);
			jsonObj.put("timelineLbl",timelineLbl);
			topErrors = jsonObj.toString();
			
		}catch(Throwable t){
			t.printStackTrace();
		}
		return topErrors;
		
	}

public String getTopMemoryDiagostics(String serverName,String serverPort,String monitor,String diagnostic,String measureParams) {
	String topMemDiagnostics="";
	try{
		String uiIni="eg_ui.ini";
	    String sourceFile = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile uiIniobj = new IniFile(sourceFile + uiIni);
		String selectedDateFormat = uiIniobj.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
		EgTimeZoneConverter tZone = null;
		String meaureType="CPU";
		if(measureParams !=null && measureParams.equals("memoryDiagnostic")){
			meaureType="Memory";
		}

		String query = null;
		String sqlq = null;
		ResultSet rs = null;
		JSONArray diagonisticsArray = new JSONArray();
		long cutOffFactor=1;

		String cutOffValue = servicesIniObj.getValue("CUT_OFF_FACTOR", "Default");
		if (cutOffValue != null && !cutOffValue.equals("")) {
			cutOffFactor=Long.parseLong(cutOffValue);
		}
		
		String topOverAllValues= diagnostic.substring(0,diagnostic.indexOf(","));
		String topAppPool= diagnostic.substring(diagnostic.indexOf(",")+1);
		ArrayList topDiagnosticsArr=  StringUtils.egTokenizer(topOverAllValues.trim(),":",false,true,true);
		ArrayList topAppPoolArr=  StringUtils.egTokenizer(topAppPool.trim(),":",false,true,true);
		
		String topTestTbl="";
		String topMeasure="";
		String topInst="";
		
		if(topDiagnosticsArr !=null && topDiagnosticsArr.size()>0){
			topTestTbl= (String)topDiagnosticsArr.get(0);
			topMeasure= (String)topDiagnosticsArr.get(1);
			topInst=(String)topDiagnosticsArr.get(2);
		}
		
		String testTbl="";
		String diagnosticsMeasure="";
		String pivotList="";
		String toptitle="";
		if(topAppPoolArr !=null && topAppPoolArr.size() > 0) {
			testTbl = (String)topAppPoolArr.get(0);
			 String temp =(String)topAppPoolArr.get(1);
			 toptitle = (String)topAppPoolArr.get(2);
			 diagnosticsMeasure = temp.substring(0,temp.indexOf("#"));
			 pivotList = temp.substring(temp.indexOf("#")+1);
		}
		
		String timeline ="";
		String cutOffTime = getTestFreq(monitor, serverName+":"+serverPort, testTbl);
		cutOffTime = cutOffTime.substring(0,cutOffTime.indexOf(" "));
		cutOffTime = Long.parseLong(cutOffTime.trim())*cutOffFactor+"";
		timeline =getTimeline(cutOffTime);
		
		String topCurrentValue="";
		String topMsmtHost =egDashboard.getMsmtHostForTest(monitor, serverName, topTestTbl,serverPort);		
		if (UseCutOffFactor != null && !UseCutOffFactor.equals("") && UseCutOffFactor.equalsIgnoreCase("Yes")) {

			if(egDashboard.isTestHasCutOffFactor(testTbl)) { 
				if (!dashboardDAO.isTestExceededCutOffFactor(monitor, serverName,serverPort, "",topTestTbl, topMsmtHost, topInst)) { 
					String currentVal = dashboardDAO.getCurrentMeasure(serverName, serverPort, topInst, topTestTbl, topMeasure, topMsmtHost,"","", false).trim();

					ArrayList currentValArr =StringUtils.egTokenizer(currentVal,"~!~",false, true, true);
					if(currentValArr != null && currentValArr.size()>0){
						topCurrentValue = (String)currentValArr.get(0);
					}
				}
			}
		}
		
		if (!StringUtils.isNull(topCurrentValue) && !topCurrentValue.startsWith("-")) {
			double d=Double.parseDouble(topCurrentValue);
			topCurrentValue = erutils.round(d,2);
		}
		
		boolean isTopAbnormal =getAlarmsforTestMeasure(serverName,serverPort,monitor,testTbl,diagnosticsMeasure);
		String iconMsg = meaureType+" "+mappingInfo.getTextDescription("monitor.common.usage was normal during the last mesurement period");
		String iconClass="iconNoalarms";
		if(isTopAbnormal){
			 iconMsg =meaureType+" "+mappingInfo.getTextDescription("monitor.common.usage was abnormal during the last mesurement period");
			 iconClass="iconExclamation";
		}
		String measureName = dbInfo.getColumnForMeasure(testTbl, diagnosticsMeasure);
		String msmtHost = egDashboard.getMsmtHostForTest(monitor, serverName, testTbl, serverPort);		
		// quotes in the values are doubled so they stay inside the SQL string literals
		String safeHost = String.valueOf(serverName).replace("'", "''");
		String safePort = String.valueOf(serverPort).replace("'", "''");
		String safeMsmtHost = String.valueOf(msmtHost).replace("'", "''");

		EgDbAdapterM adapter = EgDbAdapterTypeM.getObject();
		String connectionStatus = adapter.setConnection();

		if(connectionStatus != null && connectionStatus.equals("CONNECTED")) {
			try{
				if(EgInstallInfo.isSuperManager){
					String MeasureLastquery =getInnerQuery(serverName, serverPort, testTbl, timeline, "measure_last", msmtHost);
					query = "select info,msmt_time,"+measureName+" from "+
							" ( "+
							"SELECT info,msmt_time,"+measureName+","+
							" row_number() over (order by "+measureName+" desc) as rn, "+
							" count(*) over () as total_count "+
							"FROM "+testTbl+" where trgt_host='"+safeHost+"' and port_no='"+safePort+"' and msmt_host='"+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME = ("+MeasureLastquery+
							")  "+
							") t "+
							"where rn = 1 "+
							"or rn = total_count "+
							"ORDER BY "+measureName+" DESC";

					sqlq =
							"select info,msmt_time,"+measureName+" from "+
							" ( "+
							"SELECT info,msmt_time,"+measureName+","+
							" row_number() over (order by "+measureName+" desc) as rn, "+
							" count(*) over () as total_count "+
							"FROM "+testTbl+" where trgt_host='"+safeHost+"' and port_no='"+safePort+"' and msmt_host='"+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME = ("+MeasureLastquery+
							")  "+
							") t "+
							"where rn = 1 "+
							"or rn = total_count "+
							"ORDER BY "+measureName+" DESC";

					query = "ORACLE~eg#eg~" + query + "~eg$eg~SQL~eg#eg~" + sqlq;
				}else if(EgDbInfo.isOraAdapter){
					String MeasureLastquery =getInnerQuery(serverName, serverPort, testTbl, timeline, "measure_last", msmtHost);
					query = "select info,msmt_time,"+measureName+" from "+
							" ( "+
							"SELECT info,msmt_time,"+measureName+","+
							" row_number() over (order by "+measureName+" desc) as rn, "+
							" count(*) over () as total_count "+
							"FROM "+testTbl+" where trgt_host='"+safeHost+"' and port_no='"+safePort+"' and msmt_host='"+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME = ("+MeasureLastquery+
							")  "+
							") t "+
							"where rn = 1 "+
							"or rn = total_count "+
							"ORDER BY "+measureName+" DESC";
				}else{
					String MeasureLastquery =getInnerQuery(serverName, serverPort, testTbl, timeline, "measure_last", msmtHost);
					query = "select info,msmt_time,"+measureName+" from "+
							" ( "+
							"SELECT info,msmt_time,"+measureName+","+
							" row_number() over (order by "+measureName+" desc) as rn, "+
							" count(*) over () as total_count "+
							"FROM "+testTbl+" where trgt_host='"+safeHost+"' and port_no='"+safePort+"' and msmt_host='"+safeMsmtHost+"' and SITE_NAME='NULL' and MSMT_TIME = ("+MeasureLastquery+
							")  "+
							") t "+
							"where rn = 1 "+
							"or rn = total_count "+
							"ORDER BY "+measureName+" DESC";
				}

				if(query != null){
					rs=adapter.dbselect(query);

					if (rs != null) {
						int index=0;
						while(rs.next()) {

							JSONObject topUsageObj = new JSONObject();

							String testInfo=rs.getString("info");

							/*  Get the time and convert it to the specified time zone	 */
							String dbTime = rs.getString("msmt_time");
							dbTime = DateUtil.changeDateFormat(dbTime,"yyyy-MM-dd HH:mm:ss",selectedDateFormat+" HH:mm:ss");
							if(dbTime != null && !dbTime.trim().equals("")){
								tZone = new EgTimeZoneConverter(dbTime,usr);
							}

							String todate=(String)tZone.getDate(false);
							String hour = tZone.getHour();
							String minute = tZone.getMinute();
							String second = tZone.getSecond();

							String clockTime= todate+" "+hour+":"+minute+":"+second;
							String appPoolName1=testInfo.substring(1);
							String measureValue = rs.getString(measureName);

							double currentValue=0.0;
							if (!StringUtils.isNull(measureValue) && !measureValue.startsWith("-")) {
								double d=Double.parseDouble(measureValue);
								measureValue = erutils.round(d,2);
								currentValue = Double.parseDouble(measureValue);
							}

							if (currentValue > 0){
								ArrayList iisDetailedInfo = dashboardDAO.getDetaileddiagnosis(monitor, serverName+":"+serverPort, "NULL", testTbl, diagnosticsMeasure, testInfo,topMsmtHost,pivotList);
								
								if(iisDetailedInfo != null && iisDetailedInfo.size()>0) {
									String appName = (String)((ArrayList)((ArrayList)iisDetailedInfo.get(1)).get(0)).get(0);
									String toolTipText="";
									if(index==0){
										toolTipText=mappingInfo.getTextDescription("monitor.common.Website ")+" '"+appName+"' "+mappingInfo.getTextDescription("monitor.common.is having highest")+" "+
										meaureType+" "+mappingInfo.getTextDescription("monitor.common.utilization of")+" "+measureValue+"% "+mappingInfo.getTextDescription("monitor.common.from OverAll")+" "+meaureType+" "+
										mappingInfo.getTextDescription("monitor.common.Utilization")+" "+topCurrentValue+"% on "+clockTime;
									}else{
										toolTipText=mappingInfo.getTextDescription("monitor.common.Website ")+" '"+appName+"' "+mappingInfo.getTextDescription("monitor.common.is having least")+" "+meaureType+" "+
										mappingInfo.getTextDescription("monitor.common.utilization of")+" "+measureValue+"% "+mappingInfo.getTextDescription("monitor.common.from OverAll")+" "+meaureType+" "+
										mappingInfo.getTextDescription("monitor.common.Utilization")+" "+topCurrentValue+"% on "+clockTime;
									}
									topUsageObj.put("name",toolTipText);
									topUsageObj.put("layerModelURL",prepareLayerModelURL(serverName+":"+serverPort,monitor,"","",testTbl,diagnosticsMeasure,testInfo,topMsmtHost,measureParams));
									
									diagonisticsArray.add(topUsageObj);		
								}
							}
							index++;
						}
					}
				}
			}catch (Throwable t) {
				t.printStackTrace();
			}finally{
				try {
					if (rs != null)
						rs.close();
				}catch (Throwable t1) {
					t1.printStackTrace();
				}
				rs = null;
				adapter.releaseConnection(true);
				}
			EgDbAdapterTypeM.releaseObject(adapter);
		}
		JSONObject topDiagnosticViewObj = new JSONObject();
		topDiagnosticViewObj.put("title", mappingInfo.getTextDescription("monitor.common."+toptitle));
		topDiagnosticViewObj.put("Usage", diagonisticsArray);
		topDiagnosticViewObj.put("iconMsg",iconMsg);
		topDiagnosticViewObj.put("iconClass",iconClass);
		topMemDiagnostics = topDiagnosticViewObj.toString();
	}catch(Throwable t){
		t.printStackTrace();
	}
	return topMemDiagnostics;
}

	public String getTopCpuMemoryTableData(String target, String port, String test, String measures, String panelId) {
		String jsonString = "";
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray toolTipArray = new JSONArray();
			long cutOfFactor = 1;
			String Default_Factor = servicesIniObj.getValue("CUT_OFF_FACTOR", "Default");
			if (Default_Factor != null && !Default_Factor.equals("")) {
				cutOfFactor = Long.parseLong(Default_Factor);
			}
			JSONArray measureArray = new JSONArray();
			JSONArray toolTipLabelArray = new JSONArray();
			EgDiagnosisBean diagnosisBean = new EgDiagnosisBean();
			ArrayList measureArrayList = StringUtils.egTokenizer(measures.trim(), ",", false, true, true);
			String table = "";
			String measure = "";
			String layer = "";
			String layerContext = "";
			String description = "";
			JSONArray strViewType = new JSONArray();
			if (measureArrayList != null) {
				for (int i = 0; i < measureArrayList.size(); i++) {
					String tempstr = (String) measureArrayList.get(i);
					if (tempstr.indexOf("#") > 0) {
						layer = tempstr.substring(0, tempstr.indexOf(":"));
						String temp = tempstr.substring(tempstr.indexOf(":") + 1);
						layerContext = temp.substring(0, temp.indexOf("#"));
						description = temp.substring(temp.indexOf("#") + 1);
					} else {
						table = tempstr.substring(0, tempstr.indexOf(":"));
						measure = tempstr.substring(tempstr.indexOf(":") + 1);
					}
				}
				String freq = getTestFreq(test, target + ":" + port, table);
				String Tl = getTimeline(String.valueOf(Long.parseLong(freq.substring(0, freq.indexOf(" ")).trim()) * cutOfFactor));
				String unit = tablesInfo.getUnitForMeasure(table, measure);
				if (unit != null && unit.equalsIgnoreCase("%")) {
					unit = "Percentage";
				}
				jsonObject.put("measUnit", unit);
				ArrayList barColorsArrayList = StringUtils.egTokenizer(iniObj.getValue(subject, "barChartcolors").trim(), ",", false, true, true);
				String col_name = dbInfo.getColumnForMeasure(table, measure);
				String msmtHost = egDashboard.getMsmtHostForTest(test, target, table, port);
				// quotes in the values are doubled so they stay inside the SQL string literals
				String safeHost = String.valueOf(target).replace("'", "''");
				String safePort = String.valueOf(port).replace("'", "''");
				String safeMsmtHost = String.valueOf(msmtHost).replace("'", "''");
				EgDbAdapterM adapter = EgDbAdapterTypeM.getObject();
				String isConnected = adapter.setConnection();
				ResultSet rs = null;
				if ((isConnected != null) && (isConnected.equals("CONNECTED"))) {
					try {
						String topRecordsQry = "";
						if (EgInstallInfo.isSuperManager) {
							String superMgrTLQry = "", SuperMgr_inner_query = "";
							SuperMgr_inner_query = getInnerQuery(target, port, table, Tl, "measure_last", msmtHost);
							topRecordsQry = "ORACLE" + "~eg#eg~" + "select * from(select info,sum(" + col_name + ") as " + col_name + " from " + table + " where trgt_host='" + safeHost + "' and info NOT LIKE '%Summary' and info!='+Summary' and port_no='" + safePort + "' and msmt_host='" + safeMsmtHost
									+ "' and SITE_NAME='NULL' and MSMT_TIME = (" + SuperMgr_inner_query + ") group by info order by 2 desc) where rownum<=5" + "~eg$eg~" + "SQL" + "~eg#eg~"
									+ "select top 5 info,sum(" + col_name + ")as " + col_name + " from " + table + " where trgt_host='" + safeHost + "' and info NOT LIKE '%Summary' and info!='+Summary' and port_no='" + safePort + "' and msmt_host='" + safeMsmtHost + "' and SITE_NAME='NULL' and MSMT_TIME =(" + SuperMgr_inner_query
									+ ") group by info order by 2 desc";
						} else {
							if (EgDbInfo.isOraAdapter) {
								String inner_query = "";
								inner_query = getInnerQuery(target, port, table, Tl, "measure_last", msmtHost);
								topRecordsQry = "select * from(select info,sum(" + col_name + ") as " + col_name + " from " + table + " where trgt_host='" + safeHost + "' and info NOT LIKE '%Summary' and info!='+Summary' and port_no='" + safePort + "' and msmt_host='" + safeMsmtHost + "' and SITE_NAME='NULL' and MSMT_TIME = (" + inner_query
										+ ") group by info order by 2 desc) where rownum<=5";
							} else {
								String inner_query = "";
								inner_query = getInnerQuery(target, port, table, Tl, "measure_last", msmtHost);
								topRecordsQry = "select top 5 info,sum(" + col_name + ")as " + col_name + " from " + table + " where trgt_host='" + safeHost + "' and info NOT LIKE '%Summary' and info!='+Summary' and port_no='" + safePort + "' and msmt_host='" + safeMsmtHost + "' and SITE_NAME='NULL' and MSMT_TIME =(" + inner_query
										+ ") group by info order by 2 desc";
							}
						}
						if (topRecordsQry != null) {
							rs = adapter.dbselect(topRecordsQry);
							if (rs != null) {
								int barColorIndex = 0;
								while (rs.next()) {
									JSONObject barObj = new JSONObject();
									JSONObject toolTipObj = new JSONObject();

									String tierName = rs.getString("info");

									if (!StringUtils.isNull(layer)) {
										ArrayList diagnosisData = dashboardDAO.getDetaileddiagnosis(test, target + ":" + port, "NULL", layer, layerContext, tierName, msmtHost, description);
										if (diagnosisData != null && diagnosisData.size() > 0) {
											String label = (String) ((ArrayList) ((ArrayList) diagnosisData.get(1)).get(0)).get(0);
											toolTipObj.put("websites", label);
											String layerModelURL = prepareLayerModelURL(target + ":" + port, test, "", "", layer, layerContext, tierName, msmtHost, panelId);
											toolTipObj.put("websiteLayerModelURL", layerModelURL);
											toolTipArray.add(label);
										} else {
											toolTipObj.put("websites", "-");
										}
									}

									String pool_name = tierName.substring(1);
									String value = rs.getString(col_name);
									if (null != value && value.indexOf(".") > -1 && egcustom.containsOnlyNumbers(value)) {
										double doubleval = Double.parseDouble(value);
										if (doubleval > 1000) {
											value = erutils.round(doubleval, 1);
										} else {
											value = erutils.round(doubleval, 2);
										}
									}

									int flag = 0;
									if ((value != null) && value.startsWith(".")) {
										value = "0" + value;
									}
									// To fetch text from the measure lookup for the values in case of not
									// allowing -ve values
									else if (null != value && value.startsWith("-") && !testerInfo.getAllowNegativeValues(table, measure)) {
										flag = 1;
										String val = value;
										if (val.indexOf(".") > 0) {
											val = val.substring(0, val.indexOf("."));
										}
										val = iniui.getValue("MEASURE_LOOKUP", val);
										if (val != null && val.indexOf(":") > 0) {
											val = val.substring(val.indexOf(":") + 1, val.length());
										}
										value = val;
									}
									String layerModelURL = "";
									if (value != null && !value.startsWith("-") && !value.equalsIgnoreCase("NA")) {
										layerModelURL = prepareLayerModelURL(target + ":" + port, test, "", "", table, measure, tierName, msmtHost, panelId);
										barObj.put("y", new Double(value));
										barObj.put("color", (String) barColorsArrayList.get(barColorIndex));
										barObj.put("layerModelURL", layerModelURL);
										barColorIndex++;
										measureArray.add(barObj);
									}
									toolTipObj.put("pool", pool_name);
									toolTipObj.put("cpuMemoryUtil", value);
									toolTipObj.put("cpuMemUtilLayerModelURL", prepareLayerModelURL(target + ":" + port, test, "", "", table, measure, tierName, msmtHost, panelId));
									toolTipLabelArray.add(toolTipObj);
								}
							}
						}
					} catch (Throwable t) {
						t.printStackTrace();
					} finally {
						if (rs != null) {
							try {
								rs.close();
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
						// Close current connection irrespective of connection pooling is enabled or not
						adapter.releaseConnection(true);
					}
					EgDbAdapterTypeM.releaseObject(adapter);
				}
			}

			JSONObject ChartObj = new JSONObject();
			ChartObj.put("title", mappingInfo.getTextDescription("monitor.common.Top 5 Memory Diagnostics"));
			ChartObj.put("MemoryUsage", strViewType);
			jsonObject.put("items", toolTipLabelArray);
			JSONObject tooltipToolTipLblsObj = new JSONObject();
			tooltipToolTipLblsObj.put("xAxisLbl", toolTipArray);
			tooltipToolTipLblsObj.put("uiData", measureArray);
			if ((measureArray != null) && !(measureArray.isEmpty())) {
				jsonObject.put("dataAvailable", new Boolean(true));
			} else {
				jsonObject.put("dataAvailable", new Boolean(false));
			}

			jsonObject.put("items", toolTipLabelArray);
			jsonObject.put("BarData", tooltipToolTipLblsObj);
			jsonString = jsonObject.toString();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return jsonString;
	}

	public int getTotalRquestData(String target, String port, String test, String measures, Vector users) {
		int totalRequest = 0;
		try {
			String table = measures.substring(0, measures.indexOf(":"));
			String measureSet = measures.substring(measures.indexOf(":") + 1);
			ArrayList measureArrayList = StringUtils.egTokenizer(measureSet.trim(), ",", false, true, true);

			String layer = "";

			String site = getSitesForComponent(target + ":" + port, test);
			if (StringUtils.isNull(site)) {
				site = "NULL";
			}
			layer = dashboardDAO.getLayerForTest(test, table, (String) measureArrayList.get(0));
			if (layer == null || !(layer.equals("WEB_TRANSACTIONS") || layer.equals("CLIENT_SERVICE") || layer.equals("WEB_SITE"))) {
				site = "NULL";
			}
			String msmtHost = egDashboard.getMsmtHostForTest(test, target, table, port);

			Vector descriptorsVector = dashboardDAO.getDescriptorsForTest(target + ":" + port, test, table, "custom");
			int cutOffFlag = 0;
			if (descriptorsVector != null && descriptorsVector.size() > 0) {
				if (descriptorsVector.contains("+All Web Sites")) {
					int tempTotalRequest = 0;
					String descriptor = "+All Web Sites";
					// Checks whether the test crossed the cut off factor or not
					if (UseCutOffFactor != null && !UseCutOffFactor.equals("") && UseCutOffFactor.equalsIgnoreCase("Yes")) {
						if (egDashboard.isTestHasCutOffFactor(table)) {
							if (dashboardDAO.isTestExceededCutOffFactor(test, target, port, "", table, msmtHost, descriptor)) {
								isTestHas_CutOffFactor = true;
							}
						}
					}
					if (!isTestHas_CutOffFactor) {
						ArrayList measuresReturnArray = StringUtils.egTokenizer(dashboardDAO.getCurrentMeasure(target, port, descriptor, table, measureSet, msmtHost, "", "", false).trim(), "~!~", false, true, true);
						if (measuresReturnArray != null && measuresReturnArray.size() > 0) {
							String tempString = currentValue((String) measuresReturnArray.get(0), table, measureSet);
							if (tempString != null && !tempString.startsWith("-")) {
								if (!StringUtils.isNull(tempString)) {
									tempTotalRequest = Integer.parseInt(tempString);
									totalRequest = totalRequest + tempTotalRequest;
								}
							}
						}
					}
				} else {
					for (int i = 0; i < descriptorsVector.size(); i++) {
						int tempTotalRequest = 0;
						String descriptor = (String) descriptorsVector.get(i);
						// Checks whether the test crossed the cut off factor or not
						cutOffFlag = 0;
						if (UseCutOffFactor != null && !UseCutOffFactor.equals("") && UseCutOffFactor.equalsIgnoreCase("Yes")) {
							if (egDashboard.isTestHasCutOffFactor(table)) {
								if (dashboardDAO.isTestExceededCutOffFactor(test, target, port, "", table, msmtHost, descriptor)) {
									cutOffFlag = 1;
								}
							}
						}
						if (cutOffFlag == 0) {
							ArrayList measuresReturnArray = StringUtils.egTokenizer(dashboardDAO.getCurrentMeasure(target, port, descriptor, table, measureSet, msmtHost, "", "", false).trim(), "~!~", false, true, true);
							if (measuresReturnArray != null && measuresReturnArray.size() > 0) {
								String tempString = currentValue((String) measuresReturnArray.get(0), table, measureSet);
								if (tempString != null && !tempString.startsWith("-")) {
									if (!StringUtils.isNull(tempString)) {
										tempTotalRequest = Integer.parseInt(tempString);
										totalRequest = totalRequest + tempTotalRequest;
									}
								}
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return totalRequest;
	}

	public JSONObject getCurrentRquestData(String target, String port, String test, String measures, Vector users) {
		JSONObject responseObj = new JSONObject();
		try {
			String table = measures.substring(0, measures.indexOf(":"));
			String measureSet = measures.substring(measures.indexOf(":") + 1);
			String measureName = measureSet.substring(0, measureSet.indexOf(","));

			ArrayList measureArrayList = StringUtils.egTokenizer(measureSet.trim(), ",", false, true, true);
			String unit = tablesInfo.getUnitForMeasure(table, measureName);
			responseObj.put("measUnit", unit);
			String site = getSitesForComponent(target + ":" + port, test);
			if (StringUtils.isNull(site)) {
				site = "NULL";
			}
			String layer = "";
			layer = dashboardDAO.getLayerForTest(test, table, (String) measureArrayList.get(0));
			if (layer != null && (layer.equals("WEB_TRANSACTIONS") || layer.equals("CLIENT_SERVICE") || layer.equals("WEB_SITE"))) {
			} else {
				site = "NULL";
			}

			String layerModelURL = "";
			String ddURL = "";
			String msmtHost = egDashboard.getMsmtHostForTest(test, target, table, port);

			Vector descriptorsVector = dashboardDAO.getDescriptorsForTest(target + ":" + port, test, table, "custom");
			int currentRequests = 0, tempCurrentRequests = 0;
			int slowRequests = 0, tempSlowRequests = 0, maxSlowReq = 0;
			String slowRequestString = "";
			TreeMap tabLinksMap = new TreeMap();
			int cutOffFlag = 0;
			String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile iniFileObj = new IniFile(configDir + "eg_format.ini");
			String col_name = dbInfo.getColumnForMeasure(table, "Total_request");
			EgDiagnosisBean egDiagnosisObj = new EgDiagnosisBean();
			if (descriptorsVector != null && descriptorsVector.size() > 0) {
				if (descriptorsVector.contains("+All Web Sites")) {
					String descriptor = "+All Web Sites";
					// Checks whether the test crossed the cut off factor or not
					if (UseCutOffFactor != null && !UseCutOffFactor.equals("") && UseCutOffFactor.equalsIgnoreCase("Yes")) {
						if (egDashboard.isTestHasCutOffFactor(table)) {
							if (dashboardDAO.isTestExceededCutOffFactor(test, target, port, "", table, msmtHost, descriptor)) {
								isTestHas_CutOffFactor = true;
							}
						}
					}
					if (!isTestHas_CutOffFactor) {
						if (descriptor.equals("+All Web Sites")) {
							ArrayList tabSetUrlLinks = getComponentTabSetURLLinks(test, target + ":" + port, table, "Total_request", col_name, layer, descriptor, msmtHost, dashboardDAO, egDiagnosisObj, iniFileObj, tabLinksMap, true);
							if (tabSetUrlLinks != null && tabSetUrlLinks.size() == 3) {
								ddURL = (String) tabSetUrlLinks.get(1);
								tabLinksMap = (TreeMap) tabSetUrlLinks.get(2);
							}
						}
						String temp = descriptor;
						if (temp != null && temp.indexOf("\\") > 0) {
							temp = StringUtils.replace(temp, "\\", "\\\\");
						}
						if (temp != null && !temp.equals("+") && temp.startsWith("+")) {
							temp = temp.substring(1);
						}
						layerModelURL = getLayerModelURL(new String[] { target + ":" + port, test, layer, site, table, temp, "", msmtHost, "loadAnalytics" }, true);
						ArrayList measuresReturnArray = StringUtils.egTokenizer(dashboardDAO.getCurrentMeasure(target, port, descriptor, table, measureSet, msmtHost, "", "", false).trim(), "~!~", false, true, true);
						if (measuresReturnArray != null && measuresReturnArray.size() > 0) {
							ArrayList retArrayList = StringUtils.egTokenizer(((String) measuresReturnArray.get(0)).replace("@", ",").trim(), ",", false, false, false);
							String tempString = "";
							if (retArrayList != null && retArrayList.size() > 0) {
								tempString = (String) retArrayList.get(0);
								if (tempString != null && !tempString.startsWith("-")) {
									if (!StringUtils.isNull(tempString)) {
										tempCurrentRequests = Integer.parseInt(tempString);
										currentRequests = currentRequests + tempCurrentRequests;
									}
								}
								tempString = (String) retArrayList.get(1);
								if (tempString != null && !tempString.startsWith("-")) {
									if (!StringUtils.isNull(tempString)) {
										tempSlowRequests = Integer.parseInt(tempString);
										slowRequests = tempSlowRequests;
									}
								}
								String tempDescriptor = descriptor.substring(1);
								if (slowRequests > maxSlowReq) {
									slowRequestString = slowRequests + " slow request";
								}
							}
						}
					}
				} else {
					for (int i = 0; i < descriptorsVector.size(); i++) {
						String descriptor = (String) descriptorsVector.get(i);
						cutOffFlag = 0;
						// Checks whether the test crossed the cut off factor or not
						if (UseCutOffFactor != null && !UseCutOffFactor.equals("") && UseCutOffFactor.equalsIgnoreCase("Yes")) {
							if (egDashboard.isTestHasCutOffFactor(table)) {
								if (dashboardDAO.isTestExceededCutOffFactor(test, target, port, "", table, msmtHost, descriptor)) {
									cutOffFlag = 1;
								}
							}
						}
						if (cutOffFlag == 0) {
							if (descriptor.equals("+All Web Sites")) {
								ArrayList tabSetUrlLinks = getComponentTabSetURLLinks(test, target + ":" + port, table, "Total_request", col_name, layer, descriptor, msmtHost, dashboardDAO, egDiagnosisObj, iniFileObj, tabLinksMap, true);
								if (tabSetUrlLinks != null && tabSetUrlLinks.size() == 3) {
									ddURL = (String) tabSetUrlLinks.get(1);
									tabLinksMap = (TreeMap) tabSetUrlLinks.get(2);
								}
							}
							String temp = descriptor;
							if (temp != null && temp.indexOf("\\") > 0) {
								temp = StringUtils.replace(temp, "\\", "\\\\");
							}
							if (temp != null && !temp.equals("+") && temp.startsWith("+")) {
								temp = temp.substring(1);
							}
							layerModelURL = getLayerModelURL(new String[] { target + ":" + port, test, layer, site, table, temp, "", msmtHost, "loadAnalytics" }, true);
							ArrayList measuresReturnArray = StringUtils.egTokenizer(dashboardDAO.getCurrentMeasure(target, port, descriptor, table, measureSet, msmtHost, "", "", false).trim(), "~!~", false, true, true);
							if (measuresReturnArray != null && measuresReturnArray.size() > 0) {
								ArrayList retArrayList = StringUtils.egTokenizer(((String) measuresReturnArray.get(0)).replace("@", ",").trim(), ",", false, false, false);
								String tempString = "";
								if (retArrayList != null && retArrayList.size() > 0) {
									tempString = (String) retArrayList.get(0);
									if (tempString != null && !tempString.startsWith("-")) {
										if (!StringUtils.isNull(tempString)) {
											tempCurrentRequests = Integer.parseInt(tempString);
											currentRequests = currentRequests + tempCurrentRequests;
										}
									}
									tempString = (String) retArrayList.get(1);
									if (tempString != null && !tempString.startsWith("-")) {
										if (!StringUtils.isNull(tempString)) {
											tempSlowRequests = Integer.parseInt(tempString);
											slowRequests = tempSlowRequests;
										}
									}
									String tempDescriptor = descriptor.substring(1);
									if (slowRequests > maxSlowReq) {
										maxSlowReq = slowRequests;
										slowRequestString = maxSlowReq + mappingInfo.getTextDescription("monitor.common.slow request for") + tempDescriptor;
									}
								}
							}

						}
					}
				}
			}
			HttpSession session = request.getSession();
			if (session != null) {
				session.setAttribute("Tablinks", tabLinksMap);
			}
			if (StringUtils.isNull(slowRequestString)) {
			}
			responseObj.put("title", mappingInfo.getTextDescription("monitor.common.Current Requests"));
			responseObj.put("currentRequest", currentRequests);
			responseObj.put("slowRequestLbl", slowRequestString);
			responseObj.put("ddUrl", ddURL);
			responseObj.put("layerModelURL", layerModelURL);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return responseObj;
	}

	/*
	 * @component - IIS Host
	 * @portNo - IIS Port
	 * @dashboardName - Dashboard Name
	 * @testNames - comma separated test:measure entries
	 */
	public String getGarbageCollectionsPieChartJSON(String component, String portNo, String dashboardName,
			String testNames) {

		String pieChartJSON = "";

		try {
			JSONObject jsonObject = new JSONObject();

			// Each entry must hold a ':'. Without one, substring(0, -1) throws and the method
			// returns "". trgtNode keeps only the last entry's test, so every entry is expected to
			// name the same test.
			ArrayList<String> components = StringUtils.egTokenizer(testNames.trim(),
					",", false, true, true);

			String trgtNode = "", resourceName = "";

			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < components.size(); i++) {
				String name = components.get(i);
				trgtNode = name.substring(0, name.indexOf(":"));
				resourceName = name.substring(name.indexOf(":") + 1);
				sb.append(resourceName + ",");

			}

			String testNamesAll = sb.toString();
			// Drops the trailing comma, e.g. "Gen_0,Gen_1," becomes "Gen_0,Gen_1". When testNames
			// yields no entries, the buffer is "" and is left as is.
			if (testNamesAll != null && testNamesAll.lastIndexOf(",") > 0) {
				testNamesAll = testNamesAll.substring(0,
						testNamesAll.lastIndexOf(","));
			}

			String domainName = egDashboard.getMsmtHostForTest(
					dashboardName, component, trgtNode, portNo);
			Vector<String> descriptorsList = dashboardDAO
					.getDescriptorsForTest(component + ":" + portNo,
							dashboardName, trgtNode, "custom");

			JSONArray legendDataArray = new JSONArray();

			String descriptor = "";

			if (descriptorsList != null && descriptorsList.size() > 0) {
				int gen0 = 0;
				int gen1 = 0;
				int gen2 = 0;
				boolean dataFound = false;

				for (int i = 0; i < descriptorsList.size(); i++) {
					boolean isExceededCutOffFactor = false;
					String desc = (String) descriptorsList.get(i);

					// Only the aggregate descriptors ending in "Summary" add to the slices.
					if (desc != null && desc.endsWith("Summary")) {

						// A Summary descriptor is left out of the totals only when the flag is on,
						// the test has a cut-off factor, and the DAO reports it exceeded.
						if (UseCutOffFactor != null
								&& !UseCutOffFactor.equals("")
								&& UseCutOffFactor.equalsIgnoreCase("Yes")) {

							boolean existsCoF = egDashboard
									.isTestHasCutOffFactor(trgtNode);
							if (existsCoF) {
								boolean exceeded = dashboardDAO
										.isTestExceededCutOffFactor(
												dashboardName, component, portNo, "",
												trgtNode, domainName, desc);

								if (exceeded)
									isExceededCutOffFactor = true;
							}
						}

						if (!isExceededCutOffFactor) {
							String currVal = dashboardDAO.getCurrentMeasure(
									component, portNo, desc, trgtNode,
									testNamesAll, domainName, "", "", false).trim();

							ArrayList<String> currValueList = StringUtils
									.egTokenizer(currVal, "~!~", false, true, true);
							// Only the first "~!~"-separated segment of the current value is read.
							if (currValueList != null && currValueList.size() > 0) {
								dataFound = true;
								String currValue = (String) currValueList.get(0);
								// '@' and ',' are both accepted as field separators.
								currValue = currValue.replace("@", ",");
								// Format :gen0,gen1,gen2
								StringTokenizer currValTK = new StringTokenizer(
										currValue, ",");
								// Each pass reads three tokens, so the field count must be a
								// multiple of three. Otherwise nextToken throws and the whole
								// chart comes back as "". Fields must be whole numbers, because
								// "3.5" makes parseInt throw. Negative fields are treated as no
								// data and skipped. Example: "5@2@1" adds 5, 2 and 1 to gen0, gen1
								// and gen2.
								while (currValTK.hasMoreTokens()) {
									String gen0Str = currValTK.nextToken();
									String gen1Str = currValTK.nextToken();
									String gen2Str = currValTK.nextToken();

									if (!StringUtils.isNull(gen0Str)
											&& !gen0Str.startsWith("-"))
										gen0 = gen0 + Integer.parseInt(gen0Str);
									if (!StringUtils.isNull(gen1Str)
											&& !gen1Str.startsWith("-"))
										gen1 = gen1 + Integer.parseInt(gen1Str);
									if (!StringUtils.isNull(gen2Str)
											&& !gen2Str.startsWith("-"))
										gen2 = gen2 + Integer.parseInt(gen2Str);

								}
								// Holds the last descriptor that gave data. All three drill-down
								// URLs point at it, even when several descriptors were summed.
								descriptor = desc;
							}
						}
					}
				}

				// No slices are added when every counter sums to 0. The chart then reports
				// dataAvailable false.
				if (dataFound && (gen0 + gen1 + gen2) > 0) {

					String deviceName = (String) descriptorsList.get(0);

					// prepare layerModelURL for Gen 0
					String gen0LayerModelURL = prepareLayerModelURL(component
							+ ":" + portNo, dashboardName, "", "",
							"AspDotNetClrTest", "Gen_0_collections",
							descriptor, domainName, "loadAnalytics");

					// prepare layerModelURL for Gen 1
					String gen1LayerModelURL = prepareLayerModelURL(component
							+ ":" + portNo, dashboardName, "", "",
							"AspDotNetClrTest", "Gen_1_collections",
							descriptor, domainName, "loadAnalytics");

					// prepare layerModelURL for Gen 2
					String gen2LayerModelURL = prepareLayerModelURL(component
							+ ":" + portNo, dashboardName, "", "",
							"AspDotNetClrTest", "Gen_2_collections",
							descriptor, domainName, "loadAnalytics");

					JSONObject gen0JsonObject = new JSONObject();
					gen0JsonObject.put("y", gen0);
					gen0JsonObject.put("color", "#feae6c");
					gen0JsonObject.put("name", "Gen 0");
					gen0JsonObject.put("layerModelURL", gen0LayerModelURL);
					legendDataArray.add(gen0JsonObject);

					JSONObject gen1JsonObject = new JSONObject();
					gen1JsonObject.put("y", gen1);
					gen1JsonObject.put("color", "#fe785b");
					gen1JsonObject.put("name", "Gen 1");
					gen1JsonObject.put("layerModelURL", gen1LayerModelURL);
					legendDataArray.add(gen1JsonObject);

					JSONObject gen2JsonObject = new JSONObject();
					gen2JsonObject.put("y", gen2);
					gen2JsonObject.put("color", "#aa275b");
					gen2JsonObject.put("name", "Gen 2");
					gen2JsonObject.put("layerModelURL", gen2LayerModelURL);
					legendDataArray.add(gen2JsonObject);

				}

			}

			jsonObject.put("title", "."
					+ mappingInfo
							.getTextDescription("monitor.common.NET Garbage Collections"));

			// The ini value under subject must be "test:measure". The subtitle averages the last
			// hour of that measure.
			String legendTitleDescription = getAverageData(component,
					portNo, dashboardName, iniObj.getValue(subject,
							"DotNet_Garbage_Collections_GC"), "1 hour");

			if (!StringUtils.isNull(legendTitleDescription))
				jsonObject.put("legendTitleDescription",
						legendTitleDescription);

			if (legendDataArray != null && !legendDataArray.isEmpty()) {
				jsonObject.put("dataAvailable", new Boolean(true));
				jsonObject.put("legendDescription", legendDataArray);
			} else {
				jsonObject.put("dataAvailable", new Boolean(false));
			}

			pieChartJSON = jsonObject.toString();

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return pieChartJSON;

	}

	/*
	 * @component - IIS Host
	 * @portNo - IIS Port
	 * @dashboardName - Dashboard Name
	 * @testNames - comma separated test:measure entries
	 */
	public String getDotNetClassPieChartJSON(String component,
			String portNo, String dashboardName, String testNames) {

		String pieChartJSON = "";

		try {
			JSONObject jsonObject = new JSONObject();

			// Same parsing rules as the garbage-collection chart: each entry is "test:measure",
			// and trgtNode is taken from the last entry.
			ArrayList<String> components = StringUtils.egTokenizer(testNames.trim(),
					",", false, true, true);

			String trgtNode = "", resourceName = "";

			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < components.size(); i++) {
				String name = components.get(i);
				trgtNode = name.substring(0, name.indexOf(":"));
				resourceName = name.substring(name.indexOf(":") + 1);
				sb.append(resourceName + ",");

			}

			String testNamesAll = sb.toString();
			if (testNamesAll != null && testNamesAll.lastIndexOf(",") > 0) {
				testNamesAll = testNamesAll.substring(0,
						testNamesAll.lastIndexOf(","));
			}

			String domainName = egDashboard.getMsmtHostForTest(
					dashboardName, component, trgtNode, portNo);
			Vector<String> descriptorsList = dashboardDAO
					.getDescriptorsForTest(component + ":" + portNo,
							dashboardName, trgtNode, "custom");

			JSONArray legendDataArray = new JSONArray();

			String descriptor = "";

			if (descriptorsList != null && descriptorsList.size() > 0) {
				int totalClasses = 0, currentClasses = 0, failureClasses = 0;
				boolean dataFound = false;

				for (int i = 0; i < descriptorsList.size(); i++) {
					boolean isExceededCutOffFactor = false;
					String desc = (String) descriptorsList.get(i);

					if (desc != null && desc.endsWith("Summary")) {

						if (UseCutOffFactor != null
								&& !UseCutOffFactor.equals("")
								&& UseCutOffFactor.equalsIgnoreCase("Yes")) {

							boolean existsCoF = egDashboard
									.isTestHasCutOffFactor(trgtNode);
							if (existsCoF) {
								boolean exceeded = dashboardDAO
										.isTestExceededCutOffFactor(
												dashboardName, component, portNo, "",
												trgtNode, domainName, desc);

								if (exceeded)
									isExceededCutOffFactor = true;
							}
						}

						if (!isExceededCutOffFactor) {
							String currVal = dashboardDAO.getCurrentMeasure(
									component, portNo, desc, trgtNode,
									testNamesAll, domainName, "", "", false).trim();

							ArrayList<String> currValueList = StringUtils
									.egTokenizer(currVal, "~!~", false, true, true);
							if (currValueList != null && currValueList.size() > 0) {
								String currValue = (String) currValueList.get(0);
								currValue = currValue.replace("@", ",");

								dataFound = true;

								// Format :totalClasses,currentClasses,failureClasses
								StringTokenizer currValTK = new StringTokenizer(
										currValue, ",");
								// Three integer fields per group: total, current, failed. Negative
								// fields are skipped. A short group or a decimal field makes the
								// method return "".
								while (currValTK.hasMoreTokens()) {
									String total = currValTK.nextToken();
									String current = currValTK.nextToken();
									String failure = currValTK.nextToken();

									if (!StringUtils.isNull(total)
											&& !total.startsWith("-"))
										totalClasses = totalClasses
												+ Integer.parseInt(total);
									if (!StringUtils.isNull(current)
											&& !current.startsWith("-"))
										currentClasses = currentClasses
												+ Integer.parseInt(current);
									if (!StringUtils.isNull(failure)
											&& !failure.startsWith("-"))
										failureClasses = failureClasses
												+ Integer.parseInt(failure);

								}
								descriptor = desc;
							}
						}
					}
				}

				// The Total, Current and Failed slices are added only when their combined count is
				// positive.
				if (dataFound && (totalClasses + currentClasses + failureClasses) > 0) {

					JSONObject totalClassesJsonObject = new JSONObject();

					// prepare layerModelURL for Total
					String totalLayerModelURL = prepareLayerModelURL(component
							+ ":" + portNo, dashboardName, "", "",
							"AspDotNetClrTest", "Classes_loaded",
							descriptor, domainName, "loadAnalytics");

					// prepare layerModelURL for Current
					String currentLayerModelURL = prepareLayerModelURL(component
							+ ":" + portNo, dashboardName, "", "",
							"AspDotNetClrTest", "Current_classes_loaded",
							descriptor, domainName, "loadAnalytics");

					// prepare layerModelURL for Failure
					String failureLayerModelURL = prepareLayerModelURL(component
							+ ":" + portNo, dashboardName, "", "",
							"AspDotNetClrTest", "Load_failures",
							descriptor, domainName, "loadAnalytics");

					totalClassesJsonObject.put("y", totalClasses);
					totalClassesJsonObject.put("color", "#584f74");
					totalClassesJsonObject.put("name",
							"Total");
					totalClassesJsonObject.put("layerModelURL",
							totalLayerModelURL);
					legendDataArray.add(totalClassesJsonObject);

					JSONObject currentClassesJsonObject = new JSONObject();
					currentClassesJsonObject.put("y", currentClasses);
					currentClassesJsonObject.put("color", "#1ca17f");
					currentClassesJsonObject.put("name",
							"Current");
					currentClassesJsonObject.put("layerModelURL",
							currentLayerModelURL);
					legendDataArray.add(currentClassesJsonObject);

					JSONObject failureClassesJsonObject = new JSONObject();
					failureClassesJsonObject.put("y", failureClasses);
					failureClassesJsonObject.put("color", "#fc0001");
					failureClassesJsonObject.put("name",
							"Failed");
					failureClassesJsonObject.put("layerModelURL",
							failureLayerModelURL);
					legendDataArray.add(failureClassesJsonObject);

				}

			}

			jsonObject.put("title", "."
					+ mappingInfo
							.getTextDescription("monitor.common.NET Class Distribution"));

			String legendTitleDescription = getAverageData(component,
					portNo, dashboardName, iniObj.getValue(subject,
							"DotNet_Class_Distribution_loadFailure"), "1 hour");

			if (!StringUtils.isNull(legendTitleDescription))
				jsonObject.put("legendTitleDescription",
						legendTitleDescription);

			if (legendDataArray != null && !legendDataArray.isEmpty()) {
				jsonObject.put("dataAvailable", new Boolean(true));
				jsonObject.put("legendDescription", legendDataArray);
			} else {
				jsonObject.put("dataAvailable", new Boolean(false));
			}

			pieChartJSON = jsonObject.toString();

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return pieChartJSON;

	}

	public String getAllTransactionsPieChart(String component, String portNo,
			String dashboardName, String componentType,
			Vector testCurrentValuesArr) {

		String pieChartJSON = "";
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray legendDataArray = new JSONArray();
			JSONObject jsonAborts = new JSONObject();
			double totalPieChartValue = 0d;
			String layerModelURLVal = "";

			// componentType must be "test:measure,measure,...". The first measure picks the layer,
			// and all of them go to getCurrentMeasure.
			String componentName = componentType.substring(0,
					componentType.indexOf(":"));
			String componentTests = componentType.substring(componentType
					.indexOf(":") + 1);

			ArrayList<String> componentsList = StringUtils.egTokenizer(
					componentTests.trim(), ",", false, true, true);

			boolean isExceededThreshold = false;
			String siteName = getSitesForComponent(component + ":"
					+ portNo, dashboardName);

			if (StringUtils.isNull(siteName))
				siteName = "NULL";

			String resourceGroup = dashboardDAO.getLayerForTest(
					dashboardName, componentName,
					(String) componentsList.get(0));

			// The site name is sent as the literal "NULL" unless the layer is one of the three web
			// layers.
			if (resourceGroup == null
					|| !(resourceGroup.equals("WEB_TRANSACTIONS")
							|| resourceGroup.equals("CLIENT_SERVICE") || resourceGroup
								.equals("WEB_SITE")))
				siteName = "NULL";

			String domainName = egDashboard.getMsmtHostForTest(
					dashboardName, component, componentName, portNo);

			// Fetches only the top descriptor ranked by Pct_aborts. When there is none, comp stays
			// "".
			Vector<String> vtComp = dashboardDAO.getCurrentForTop(component, portNo,
					componentName, "Pct_aborts", domainName, true, 1, true);

			String comp = "";
			if (vtComp != null && vtComp.size() > 0) {
				comp = (String) vtComp.get(0);
			}

			if (UseCutOffFactor != null && !UseCutOffFactor.equals("")
					&& UseCutOffFactor.equalsIgnoreCase("Yes")) {

				boolean existsCoF = egDashboard
						.isTestHasCutOffFactor(componentName);
				if (existsCoF) {
					boolean exceeded = dashboardDAO
							.isTestExceededCutOffFactor(dashboardName, component,
									portNo, "", componentName, domainName, comp);
					if (exceeded)
						isExceededThreshold = true;
				}
			}

			if (!isExceededThreshold) {
				String compName = comp;
				// Backslashes are doubled only when one appears after the first character.
				if (compName != null && compName.indexOf("\\") > 0)
					compName = StringUtils.replace(compName, "\\", "\\\\");

				// Strips a leading '+', except when the name is just "+".
				if (compName != null && !compName.equals("+")
						&& compName.startsWith("+"))
					compName = compName.substring(1);

				layerModelURLVal = getLayerModelURL(new String[] { component
						+ ":" + portNo, dashboardName, resourceGroup, siteName,
						componentName, compName, "", domainName, "loadAnalytics" },
						true);

				String currValue = dashboardDAO.getCurrentMeasure(component,
						portNo, comp, componentName, componentTests,
						domainName, "", "", false).trim();

				ArrayList<String> currValueList = StringUtils.egTokenizer(
						currValue, "~!~", false, true, true);
				if (currValueList != null && currValueList.size() > 0) {
					String totalWebTrans = (String) currValueList.get(0);
					totalWebTrans = totalWebTrans.replace("@", ",");
					// Tokens are not trimmed or dropped here. Fewer than two fields makes get(1)
					// throw, and the method returns "".
					ArrayList<String> currencyList = StringUtils.egTokenizer(
							totalWebTrans.trim(), ",", false, false, false);
					if (currencyList != null) {
						String aborsTr = (String) currencyList.get(0);
						String errorsTr = (String) currencyList.get(1);
						double abortsTrVal = 0d, errorsTrVal = 0d;
						if (!StringUtils.isNull(aborsTr)
								&& !aborsTr.startsWith("-"))
							abortsTrVal = Double.parseDouble(aborsTr);
						if (!StringUtils.isNull(errorsTr)
								&& !errorsTr.startsWith("-"))
							errorsTrVal = Double.parseDouble(errorsTr);

						// Only positive percentages become slices. legendDataTotal is their sum,
						// e.g. aborts 2.5 and errors 1.0 give 3.5.
						if (abortsTrVal > 0) {
							totalPieChartValue += abortsTrVal;
							jsonAborts.put("value", new Double(abortsTrVal)
									+ "%");
							jsonAborts.put("y", new Double(abortsTrVal));
							jsonAborts.put("name", "Aborts");
							jsonAborts.put("color", "#82c7b3");
							jsonAborts.put("state", "Aborts");
							jsonAborts.put("iconCls", true);
							jsonAborts.put("layerModelURL", layerModelURLVal);
							legendDataArray.add(jsonAborts);
						}
						if (errorsTrVal > 0) {
							totalPieChartValue += errorsTrVal;
							JSONObject jsonErrors = new JSONObject();
							jsonErrors.put("value", new Double(errorsTrVal)
									+ "%");
							jsonErrors.put("y", new Double(errorsTrVal));
							jsonErrors.put("name", "Errors");
							jsonErrors.put("color", "#e5a060");
							jsonErrors.put("state", "Errors");
							jsonErrors.put("iconCls", false);
							jsonErrors.put("layerModelURL", layerModelURLVal);
							legendDataArray.add(jsonErrors);
						}
					}
				}
			}

			jsonObject.put("widgetType", "pie");

			// Needs at least one slice and a positive total, so a chart where both values are 0
			// reports no data.
			if (legendDataArray != null && !legendDataArray.isEmpty()
					&& totalPieChartValue > 0) {
				jsonObject.put("legendData", legendDataArray);
				jsonObject.put("layerModelURL", layerModelURLVal);
				jsonObject.put("dataAvailable", new Boolean(true));
				jsonObject.put("legendDataTotal", totalPieChartValue);
			} else
				jsonObject.put("dataAvailable", new Boolean(false));

			jsonObject.put("title", mappingInfo
					.getTextDescription("monitor.common.IIS Request"));

			pieChartJSON = jsonObject.toString();

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return pieChartJSON;
	}

	/**
	 * Method used to get Average details posted in each chart Subtitle
	 */
	public String getAverageData(String domain, String portNo,
			String dashboardName, String averageKey, String averageTime) {

		String avgData = "";

		try {

			// getTimelineForChart must return "start|end".
			String dates = getTimelineForChart(averageTime);
			String startTime = dates.substring(0, dates.indexOf("|"));
			String endTime = dates.substring(dates.indexOf("|") + 1);

			// averageKey must be "test:measure". A key without ':' makes get(1) throw, and the
			// caught error leaves the result "".
			ArrayList<String> attributesList = StringUtils.egTokenizer(averageKey.trim(),
					":", false, true, true);

			specsInfo.getEnabledTests(dashboardName, false);

			String trgtNode = "";
			String resourceName = "";

			if (attributesList != null && attributesList.size() > 0) {

				trgtNode = (String) attributesList.get(0);
				resourceName = (String) attributesList.get(1);

				String measureColumn = dbInfo.getColumnForMeasure(trgtNode,
						resourceName);

				String domainName = egDashboard.getMsmtHostForTest(
						dashboardName, domain, trgtNode, portNo);

				EgDbAdapterM dbAdapter = EgDbAdapterTypeM.getObject();
				String connStatus = dbAdapter.setConnection();

				ResultSet rs = null;
				String qry = null;

				// Without a "CONNECTED" status, no query runs and "" is returned.
				if (connStatus != null && connStatus.equals("CONNECTED")) {
					try {
						// single quotes doubled so the values stay inside their SQL literals
						String hostVal = domain == null ? null : domain.replace("'", "''");
						String portVal = portNo == null ? null : portNo.replace("'", "''");
						String msmtHostVal = domainName == null ? null : domainName.replace("'", "''");

						// The super manager sends both the Oracle and SQL Server forms in one
						// string, split by the "~eg#eg~" and "~eg$eg~" markers. Other setups query
						// only on Oracle. Anywhere else qry stays null and "" comes back.
						if (EgInstallInfo.isSuperManager) {
							// The Summary descriptor with the highest average in the window comes
							// first, and rownum=1 keeps only that row.
							String oracleSQL = "select * from(select info,avg(" + measureColumn
									+ ") as " + measureColumn + " from " + trgtNode
									+ " where trgt_host='" + hostVal + "' and port_no='"
									+ portVal + "' and SITE_NAME='NULL'  and info LIKE '%Summary' and  msmt_host='"
									+ msmtHostVal + "' and MSMT_TIME >=to_date('" + startTime
									+ "','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('" + endTime
									+ "','mm/dd/yyyy hh24:mi:ss') group by info order by 2 desc) where rownum=1 ";

							String sqlServerSQL = "select " + measureColumn + ",msmt_time from "
									+ trgtNode + " where trgt_host='" + hostVal + "' and port_no='"
									+ portVal + "' and SITE_NAME='NULL' and msmt_host='"
									+ msmtHostVal + "' and MSMT_TIME >= convert(datetime,'" + startTime
									+ "',101) AND  MSMT_TIME<=convert(datetime,'" + endTime
									+ "',101) group by " + measureColumn + ",msmt_time";

							qry = "ORACLE~eg#eg~" + oracleSQL + "~eg$eg~" + "SQL~eg#eg~" + sqlServerSQL;
						} else if (EgDbInfo.isOraAdapter) {
							qry = "select * from(select info,avg(" + measureColumn
									+ ") as " + measureColumn + " from " + trgtNode
									+ " where trgt_host='" + hostVal + "' and port_no='"
									+ portVal + "' and SITE_NAME='NULL'  and info LIKE '%Summary' and  msmt_host='"
									+ msmtHostVal + "' and MSMT_TIME >=to_date('" + startTime
									+ "','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('" + endTime
									+ "','mm/dd/yyyy hh24:mi:ss') group by info order by 2 desc) where rownum=1 ";
						}

						if (qry != null) {
							rs = dbAdapter.dbselect(qry);

							if (rs != null) {
								while (rs.next()) {
									// info holds the pool name after a leading character
									String poolName = rs.getString("info").substring(1);
									// Cuts at the first backslash after position 0. For example,
									// an info value of "_Pool1\Summary" becomes "Pool1".
									if (poolName != null && poolName.indexOf("\\") > 0)
										poolName = poolName.substring(0,
												poolName.indexOf("\\"));

									String avgValue = rs.getString(measureColumn);
									// A negative average is shown as 0. A null average makes
									// parseDouble throw, the inner catch handles it, and avgData
									// keeps its earlier value.
									if (avgValue != null && avgValue.startsWith("-"))
										avgValue = "0";

									double avgVal = Double.parseDouble(avgValue);
									String roundVal = erutils.round(avgVal, 2);

									// The sentence is picked by measure name. Any measure other
									// than Time_in_gc or Load_failures gets the heap-usage
									// wording.
									if (resourceName.equals("Time_in_gc"))
										avgData = poolName
												+ mappingInfo.getTextDescription("monitor.common. Pool is spending much time in GC in an Avg of ")
												+ roundVal + "%";
									else if (resourceName.equals("Load_failures"))
										avgData = poolName
												+ mappingInfo.getTextDescription("monitor.common. Pool is having high failure rate in an Avg of ")
												+ roundVal + "%";
									else
										avgData = poolName
												+ mappingInfo.getTextDescription("monitor.common. Pool is having high heap usage in an Avg of ")
												+ roundVal + "%";
								}
							}
						}
					} catch (Throwable t) {
						t.printStackTrace();
					} finally {
						// The result set is closed before the connection is released. The adapter
						// object is returned only after this finally block.
						if (rs != null) {
							try {
								rs.close();
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
						rs = null;
						dbAdapter.releaseConnection(true);
					}
					EgDbAdapterTypeM.releaseObject(dbAdapter);
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
		return avgData;

	}

	public String getErrorsBarJSON(String componentID, String site_name, String testType, String topMeasure, String timePeriod){
		
		 String jsonGraphData = "";

		  try{
			  
			  String startTime = "";
		      String endTime = ""; 
		      String timeline = "";
		      String strQuery = ""; 
		      String errorCode = "CONNECTED";
		      
		      //Timeline
		      timeline = getTimelineForChart(timePeriod);
		      
		      startTime = timeline.substring(0,timeline.indexOf("|"));
		      endTime = timeline.substring((timeline.indexOf("|")+1));
		      
		      SimpleDateFormat simpleFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			  SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
			 Hashtable buffer=new Hashtable();
			JSONObject jsonObject = new JSONObject();
			JSONObject graphData = new JSONObject();
				      
			 
			 ArrayList measuredata = StringUtils.egTokenizer(topMeasure.trim(), ":", false, true, true);
			  specsInfo.getEnabledTests(testType, false);
			  
			  String msmtHost = "";
			  String tmpColName = "";
			  
			  if(measuredata != null){
				  if(measuredata.size() > 0){
					  
					  String table = (String)measuredata.get(0);
					  String columnName = (String)measuredata.get(1);
					  
					  columnName = dbInfo.getColumnForMeasure(table, columnName);
					  
					  msmtHost = egDashboard.getMsmtHostForTest(testType,componentID,table,site_name);
					  // quotes in the values are doubled so they stay inside the SQL string literals
					  String safeHost = String.valueOf(componentID).replace("'", "''");
					  String safePort = String.valueOf(site_name).replace("'", "''");
					  String safeMsmtHost = String.valueOf(msmtHost).replace("'", "''");
					  
					  EgDbAdapterM dbObj = EgDbAdapterTypeM.getObject();
					  
					  errorCode=dbObj.setConnection();
					  
					  ResultSet rs = null;
					  int infoCount =1;
					  
					  if(errorCode != null && errorCode.equals("CONNECTED")){
						  try{ 
							  
							  if(EgInstallInfo.isSuperManager){
								  
								  strQuery = "select "+columnName+",msmt_time from " + table +" where trgt_host='" +safeHost  +"' and port_no='"+ safePort + "' and SITE_NAME='NULL' and msmt_host='" +safeMsmtHost+ "' and MSMT_TIME >=to_date('"+ startTime +"','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('"+ endTime +"','mm/dd/yyyy hh24:mi:ss') group by " + columnName + ",msmt_time";
					
									String SQLQuery = "select "+columnName+",msmt_time from " + table +" where trgt_host='" +safeHost  +"' and port_no='"+ safePort + "' and SITE_NAME='NULL' and msmt_host='" +safeMsmtHost+ "' and MSMT_TIME >= convert(datetime,'"+ startTime +"',101) AND  MSMT_TIME<=convert(datetime,'"+ endTime +"',101) group by " + columnName + ",msmt_time";
									// combined query holding both the Oracle and the SQL Server form
									strQuery = "ORACLE~eg#eg~"+strQuery +"~eg$eg~";
									strQuery += "SQL~eg#eg~"+SQLQuery;
							  }else if (EgDbInfo.isOraAdapter){
								  strQuery = "select "+columnName+",msmt_time from " + table +" where trgt_host='" +safeHost  +"' and port_no='"+ safePort + "' and SITE_NAME='NULL' and msmt_host='" +safeMsmtHost+ "' and MSMT_TIME >=to_date('"+ startTime +"','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('"+ endTime +"','mm/dd/yyyy hh24:mi:ss') group by " + columnName + ",msmt_time ";
							  }else
							  {
								  strQuery = "select "+columnName+",msmt_time from " + table +" where trgt_host='" +safeHost  +"' and port_no='"+ safePort + "' and SITE_NAME='NULL' and msmt_host='" +safeMsmtHost+ "' and MSMT_TIME >= convert(datetime,'"+ startTime +"',101) AND  MSMT_TIME<=convert(datetime,'"+ endTime +"',101) group by " + columnName + ",msmt_time";
							  }
							  
							  
							  if(strQuery != null){
								  rs = dbObj.dbselect(strQuery);
									  
								  	if(rs != null){


										int rsCount=0;
										while (rs.next())
										{
											String c_value=rs.getString(""+columnName+"");
											 String msmt_date = rs.getString("msmt_time");
											 
											 if(msmt_date != null && msmt_date.endsWith(".0")){
												msmt_date = msmt_date.substring(0, msmt_date.indexOf(".")); 
											 }
											 
											 // yyyy-MM-dd HH:mm:ss -> MM/dd/yyyy HH:mm:ss
											 String newDate = yyyyMMddFormat.format(simpleFormat.parse(msmt_date)); 
										
											msmt_date=newDate;

											String currentPerVal=c_value;
											 Vector cpuVector = new Vector();
											
											cpuVector.add(msmt_date+"|"+currentPerVal);
							
											
											buffer.put(msmt_date,cpuVector);
										}
									}
							  }		
						  }catch(Throwable t){
							  t.printStackTrace();
						  }finally{
							  if(rs != null){
								  try{
									  rs.close();  
								  }catch(Throwable t){
									  t.printStackTrace();
								  }	  
							  }
							  dbObj.releaseConnection(true);
							  rs = null;
						  }
						  EgDbAdapterTypeM.releaseObject(dbObj);
					  }
				  }
			  }
			  
			  graphData = getGraphParsingData(buffer, "column" ,"Percentage", startTime, endTime);
			  JSONArray uiData = new JSONArray();
			  
			  if (graphData != null && !graphData.isEmpty()){
				  uiData.add(graphData);
				  
			  }
		      jsonObject.put( "title", mappingInfo.getTextDescription("monitor.common.Last "+timePeriod)  );
		      jsonObject.put("widgetType", "column");
		      jsonObject.put("legend", true);
			  jsonObject.put("uiData", uiData);
			  
			  jsonGraphData = jsonObject.toString();
		  }catch(Throwable t){
			  t.printStackTrace();
		  }
		  
		  return jsonGraphData;
	 }

	public String getSparkData(String componentID, String site_name,String testType,String topMeasure, String timePeriod){
		
		 String timelineData = "";

		  try{
			  String startTime = "";
		      String endTime = ""; 
		      String timeline = "";
		      
		      //Timeline
		      timeline = getTimelineForChart(timePeriod);
		      
		      startTime = timeline.substring(0,timeline.indexOf("|"));
		      endTime = timeline.substring((timeline.indexOf("|")+1));
		      
		      SimpleDateFormat simpleFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			  SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
			  Hashtable buffer=new Hashtable();
			JSONObject jsonObject = new JSONObject();
			JSONObject graphData = new JSONObject();
				      
			 
			 ArrayList measuredata = StringUtils.egTokenizer(topMeasure.trim(), ":", false, true, true);
			  specsInfo.getEnabledTests(testType, false);
			  
			  String msmtHost = "";
			  String tmpColName = "";
			  
			  JSONArray chartDataArray=new JSONArray();
			  JSONObject areaChart = new JSONObject();
			  JSONObject areaChart1 = new JSONObject();
			  JSONArray dataArray = new JSONArray();
			  
			  JSONObject tempJson=null;
			  if(measuredata != null){
				  if(measuredata.size() > 0){
					  
					  String table = (String)measuredata.get(0);
					  String measureName = (String)measuredata.get(1);
					  
					  String columnName = dbInfo.getColumnForMeasure(table, measureName);
					  
					  msmtHost = egDashboard.getMsmtHostForTest(testType,componentID,table,site_name);
					  
					  columnName = dbInfo.getColumnForMeasure(table, measureName);
					  
					  
					  String graphValue=dashboardDAO.getAggregateISSGraphValuesForSpark(componentID,table,columnName,startTime,endTime,"sum");
					  String graphReplace="";
					  StringTokenizer graphTokens=null;
					  if(!StringUtils.isNull(graphValue)){
						  graphTokens=new StringTokenizer(graphValue,",");
						  while(graphTokens.hasMoreTokens())
						  {
					      graphReplace=(String)graphTokens.nextToken();
					      
					      if(containsOnlyNumbers(graphReplace))
					      {
								tempJson = new JSONObject();
								tempJson.put("y",Double.parseDouble(graphReplace));
								tempJson.put("color","#ea6556");
								dataArray.add(tempJson);		
					      }
						  }	
							areaChart1.put("data",dataArray);
					  }else{
						  
							tempJson = new JSONObject();
							tempJson.put("y",new Integer(0));
							tempJson.put("color","#ea6556");
							dataArray.add(tempJson);

							dataArray.add(tempJson);
							dataArray.add(tempJson);
							dataArray.add(tempJson);

							areaChart1.put("data",dataArray);
							
							jsonObject.put("duration",new Integer(0));
						  
					  }
					
				  }
			  }
			  chartDataArray.add(areaChart1);
			  
			  if (chartDataArray!=null && !chartDataArray.isEmpty()) {
				  jsonObject.put("dataAvailable",new Boolean(true));
				  jsonObject.put("chartData",chartDataArray);
				} else {
				  jsonObject.put("dataAvailable",new Boolean(false));
				}
			  
			  
			  timelineData = jsonObject.toString();
		  }catch(Throwable t){
			  t.printStackTrace();
		  }
		  
		  return timelineData;
	 }

	public String getErrorsSparkData(String componentID, String site_name,String testType,String topMeasure, String timePeriod){
		
		 String timelineData = "";

		  try{
			  String startTime = "";
		      String endTime = ""; 
		      String timeline = "";
		      
		      //Timeline
		      timeline = getTimelineForChart(timePeriod);
		      
		      startTime = timeline.substring(0,timeline.indexOf("|"));
		      endTime = timeline.substring((timeline.indexOf("|")+1));
		      
		      SimpleDateFormat simpleFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			  SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
			Hashtable buffer=new Hashtable();
			JSONObject jsonObject = new JSONObject();
			JSONObject graphData = new JSONObject();
				      
			 
			ArrayList measuredata = StringUtils.egTokenizer(topMeasure.trim(), ":", false, true, true);
			  specsInfo.getEnabledTests(testType, false);
			  
			  String msmtHost = "";
			  String tmpColName = "";
			  
			  JSONArray chartDataArray=new JSONArray();
			  JSONObject areaChart = new JSONObject();
			  JSONObject areaChart1 = new JSONObject();
			  JSONArray dataArray = new JSONArray();
			  
			  JSONObject tempJson=null;
			  if(measuredata != null){
				  if(measuredata.size() > 0){
					  
					  String table = (String)measuredata.get(0);
					  String measureName = (String)measuredata.get(1);
					  
					  String columnName = dbInfo.getColumnForMeasure(table, measureName);
					  
					  msmtHost = egDashboard.getMsmtHostForTest(testType,componentID,table,site_name);
					  columnName = dbInfo.getColumnForMeasure(table, measureName);
					  
					  String graphValue=dashboardDAO.getAggregateISSGraphValuesForSpark(componentID,table,columnName,startTime,endTime,"avg");
					  String graphReplace="";
					  StringTokenizer graphTokens=null;
					  if(!StringUtils.isNull(graphValue)){
						  graphTokens=new StringTokenizer(graphValue,",");
						  while(graphTokens.hasMoreTokens())
						  {
			
					    	  tempJson = new JSONObject();
					      graphReplace=(String)graphTokens.nextToken();
					      
					      if(containsOnlyNumbers(graphReplace))
					      {
								tempJson.put("y",Double.parseDouble(graphReplace));
								tempJson.put("color","#ea6556");
								dataArray.add(tempJson);		
					      }
						  }	
							areaChart1.put("data",dataArray);
					  }else{
						  
							tempJson = new JSONObject();
							tempJson.put("y",new Integer(0));
							tempJson.put("color","#ea6556");
							dataArray.add(tempJson);

							dataArray.add(tempJson);
							dataArray.add(tempJson);
							dataArray.add(tempJson);
							areaChart1.put("data",dataArray);
							jsonObject.put("duration",new Integer(0));
						  
					  }
					
				  }
			  }
			  chartDataArray.add(areaChart1);
			  jsonObject.put("chartData",chartDataArray);
			  
			  
			  
			  timelineData = jsonObject.toString();
		  }catch(Throwable t){
			  t.printStackTrace();
		  }
		  
		  return timelineData;
	 }

	public String getAreaChartJSON(String componentID, String site_name,String testType,String topMeasure,String timePeriod, String action){
			
		 String jsonGraphData = "";

		  try{
			  
			  String startTime = "";
		      String endTime = ""; 
		      String timeline = "";
		      String strQuery = ""; 
		      
		      //Timeline
		      timeline = getTimelineForChart(timePeriod);
		      
		      startTime = timeline.substring(0,timeline.indexOf("|"));
		      endTime = timeline.substring((timeline.indexOf("|")+1));
		      
		      SimpleDateFormat simpleFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			  SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
			  Hashtable buffer=new Hashtable();
			JSONObject jsonObject = new JSONObject();
			JSONObject graphData = new JSONObject();
				      
			 
			 ArrayList measuredata = StringUtils.egTokenizer(topMeasure.trim(), ":", false, true, true);
			  specsInfo.getEnabledTests(testType, false);
			  
			  String msmtHost = "";
			  String tmpColName = "";
			  String infoVal = "";
			  String siteName="";
			  String tableName = "";
			  String column_Name = "";
			  String infoString = "";
			  
			  
			  if(measuredata != null){
				  if(measuredata.size() > 0){
					  
					  String table = (String)measuredata.get(0);
					  String measureName = (String)measuredata.get(1);
					  
					  String columnName = dbInfo.getColumnForMeasure(table, measureName);
					  
					  msmtHost = egDashboard.getMsmtHostForTest(testType,componentID,table,site_name);
					  siteName = getSitesForComponent(componentID + ":"+site_name, testType);
					  
					  if(StringUtils.isNull(siteName)){
						  siteName = "NULL";
					  }
					  
					  dashboardDAO.getDescriptorsForTest(componentID + ":"+site_name,testType,table,"custom");
					  
					  Vector ssVec=dashboardDAO.getCurrentForTop(componentID,site_name,table,measureName,msmtHost,true,1,true);
					  if(ssVec != null && ssVec.size() > 0){
						  infoVal = (String)ssVec.get(0);
					  }
					  
					  String layerName = dashboardDAO.getLayerForTest(testType, table, measureName);
					  
					  if(layerName != null && (layerName.equals("WEB_TRANSACTIONS") || layerName.equals("CLIENT_SERVICE") || layerName.equals("WEB_SITE"))){
					  }else{
						  siteName = "NULL";
					  }
					  
					  jsonObject.put("measUnit",tablesInfo.getUnitForMeasure(table, measureName));
					  
					  // quotes in the values are doubled so they stay inside the SQL string literals
					  String safeMsmtHost = String.valueOf(msmtHost).replace("'", "''");
					  String safeHost = String.valueOf(componentID).replace("'", "''");
					  String safeInfo = String.valueOf(infoVal).replace("'", "''");
					  String safePort = String.valueOf(site_name).replace("'", "''");
					  String safeSiteName = String.valueOf(siteName).replace("'", "''");
					  
					  EgDbAdapterM dbObj = EgDbAdapterTypeM.getObject();
					  
					  String errorCode = dbObj.setConnection();
					  
					  ResultSet rs = null;
					 
					  if(errorCode != null && errorCode.equals("CONNECTED")){
						  try{ 
							  
							  if(EgInstallInfo.isSuperManager){
								  
								  String oracleQry = "select "+columnName+",msmt_time from " + table + " where msmt_host='" +safeMsmtHost+ "' and  trgt_host='" +safeHost+ "' and info='" +safeInfo+ "' and port_no='"+ safePort + "' and SITE_NAME='NULL' and MSMT_TIME >=to_date('"+ startTime +"','mm/dd/yyyy hh24:mi:ss') AND  MSMT_TIME<=to_date('"+ endTime +"','mm/dd/yyyy hh24:mi:ss') ";	
										
										String sqlQry = "select "+columnName+",msmt_time from " + table + " where msmt_host='" +safeMsmtHost+ "' and  trgt_host='" +safeHost+ "' and info='" +safeInfo+ "' and port_no='"+ safePort + "' and SITE_NAME='" + safeSiteName + "' and MSMT_TIME >= convert(datetime,'"+ startTime +"',101) AND  MSMT_TIME<=convert(datetime,'"+ endTime +"',101) ";
										
										// combined query holding both the Oracle and the SQL Server form
										strQuery = "ORACLE~eg#eg~"+oracleQry +"~eg$eg~";
										strQuery += "SQL~eg#eg~"+sqlQry;
							  }else if (EgDbInfo.isOraAdapter){
								  strQuery = "select "+columnName+",msmt_time from " + table + " where msmt_host='" +safeMsmtHost+ "' and  trgt_host='" +safeHost+ "' and info='" +safeInfo+ "' and port_no='"+ safePort + "' and SITE_NAME='" + safeSiteName + "' and MSMT_TIME >=to_date('"+ startTime +"','mm/dd/yyyy hh24:mi:ss') AND  MSMT_TIME<=to_date('"+ endTime +"','mm/dd/yyyy hh24:mi:ss') ";
							  }else
							  {
								  strQuery = "select "+columnName+",msmt_time from " + table + " where msmt_host='" +safeMsmtHost+ "' and  trgt_host='" +safeHost+ "' and info='" +safeInfo+ "' and port_no='"+ safePort + "' and SITE_NAME='" + safeSiteName + "' and MSMT_TIME >= convert(datetime,'"+ startTime +"',101) AND  MSMT_TIME<=convert(datetime,'"+ endTime +"',101)";
								   
							  }
							  
							  
							  if(strQuery != null){
								  rs = dbObj.dbselect(strQuery);
									  
								  	if(rs != null){ 									
										while (rs.next())
										{
											String c_value=rs.getString(""+columnName+"");
											String msmt_date = rs.getString("msmt_time");
										
											if(msmt_date != null && msmt_date.endsWith(".0")){
												msmt_date = msmt_date.substring(0, msmt_date.indexOf(".")); 
											}
										
											String newDate = yyyyMMddFormat.format(simpleFormat.parse(msmt_date)); 
										
											msmt_date=newDate;
			
											String currentPerVal=c_value;
											String infoTest = StringUtils.replace(infoVal.substring(1), ":", ".");
					
											if(buffer != null && buffer.containsKey(infoTest)){
												Vector existVec = (Vector)buffer.get(infoTest);
												existVec.add(msmt_date+"|"+currentPerVal);
												buffer.put(infoTest,existVec);
											}else{
												Vector infoVec = new Vector();
												infoVec.add(msmt_date+"|"+currentPerVal);
												buffer.put(infoTest, infoVec);
											}
										}
									}
							  }		
						  }catch(Throwable t){
							  t.printStackTrace();
						  }finally{
							  if(rs != null){
								  try{
									  rs.close();  
								  }catch(Throwable t){
									  t.printStackTrace();
								  }	  
							  }
							  dbObj.releaseConnection(true);
							  rs = null;
						  }
						  EgDbAdapterTypeM.releaseObject(dbObj);
					  }
					  
					  if(buffer != null && !buffer.isEmpty()){
						  graphData = getGraphParsingData(buffer,"area", "",startTime,endTime);
					  }
					  
					 
					  JSONArray legendData = new JSONArray();
					  
					  if (graphData != null && !graphData.isEmpty()){
						  legendData.add(graphData);
						  jsonObject.put("dataAvailable",new Boolean(true));
						}else{
						  jsonObject.put("dataAvailable",new Boolean(false));
						}
					
					  infoString = infoVal;
					  
					   if(infoString!=null && infoString.indexOf("\\")>0){
						   infoString = StringUtils.replace(infoString, "\\", "\\\\");
					 }
					  
					  if(infoString!=null && !infoString.equals("+") && infoString.startsWith("+"))	
							infoString=infoString.substring(1);
					  
					  String urlRedirection = getLayerModelURL(new String[]{componentID+":"+site_name,testType,layerName,siteName,table,infoString,"",msmtHost,action},true);

					  jsonObject.put( "AreaTitle", mappingInfo.getTextDescription("monitor.common.Showing last "+timePeriod)  );
					  jsonObject.put("legendData", legendData);
					  jsonObject.put("layerModelURL", urlRedirection);
					  
					  jsonGraphData = jsonObject.toString();
				  }
			  }
			  
			  
			  
		  }catch(Throwable t){
			  t.printStackTrace();
		  }
		  
		  return jsonGraphData;
	 }

	public JSONObject getErrorsJSON(String componentID, String site_name, String testType, String topMeasure){

		  JSONObject jsonObject = new JSONObject();

		  try{

			  String msmtHost = "";
			  String tmpColName = "";
			  String table = "";
			  String columnName = "";
			  String measUnit = "";
			  
			  table = topMeasure.substring(0,topMeasure.indexOf(":"));
			  columnName = topMeasure.substring(topMeasure.indexOf(":")+1);
				  
			  measUnit = tablesInfo.getUnitForMeasure(table, columnName);
			  
			  if(measUnit != null && measUnit.equalsIgnoreCase("%")){
				  measUnit = "Percentage";
			  }
			  jsonObject.put("measUnit", measUnit);
			  
			  msmtHost = egDashboard.getMsmtHostForTest(testType,componentID,table,site_name);
			  Vector descriptor = dashboardDAO.getDescriptorsForTest(componentID + ":"+site_name,testType,table,"custom");
			  
			  int zeroCount = 0;
			  double perOneButton = 0.0;
			  String measVal = "";
			  boolean exceeded = false;
			  
			  if (descriptor != null && descriptor.size() > 0) {
				String infoStr = "";

				  for (int q=0; q<descriptor.size(); q++){
					 exceeded = false;
					 String val =(String) descriptor.get(q);
				
					if(UseCutOffFactor!=null && !UseCutOffFactor.equals("") && UseCutOffFactor.equalsIgnoreCase("Yes")){
						boolean isHavingCutOff =  egDashboard.isTestHasCutOffFactor(table);
						if(isHavingCutOff){
						boolean exceededFactor = dashboardDAO.isTestExceededCutOffFactor(testType,componentID,site_name,"",table,msmtHost,val);
						if(exceededFactor){
							exceeded = true;
						}
					  }
					}
					if(!exceeded){
						String value = dashboardDAO.getCurrentMeasure(componentID,site_name,val,table,columnName,msmtHost,"","",false);			 
						
						ArrayList tokens = StringUtils.egTokenizer(value.trim(), "~!~", false, true, true);
						if(tokens != null && tokens.size() > 0){
							String valueString = (String)tokens.get(0);
							if(!StringUtils.isNull(valueString) && !valueString.startsWith("-")){
								perOneButton += Double.parseDouble(valueString);
							}
							zeroCount++; 
						}
					 }   
				   }
				  if(zeroCount > 0){	  
					   double totalzeroMeasCount = 0;
					   totalzeroMeasCount = perOneButton/zeroCount;
					   jsonObject.put("legendTotalCount",erutils.round(totalzeroMeasCount, 2));
				   }
				   
					String selectedVal = "+";
					if(descriptor != null && !descriptor.isEmpty()){
						selectedVal = (String)descriptor.get(0);
					}
					String infoString = selectedVal;
					
					 if(infoString!=null && infoString.indexOf("\\")>0){
						 infoString = StringUtils.replace(infoString, "\\", "\\\\");
					 }
				  	if(infoString!=null && !infoString.equals("+") && infoString.startsWith("+"))	
						infoString=infoString.substring(1);
					
					String siteName = getSitesForComponent(componentID + ":"+site_name, testType);
					if(StringUtils.isNull(siteName)){
						siteName = "NULL";
					}
					String layerName = dashboardDAO.getLayerForTest(testType, table, columnName);
					
					if(layerName != null && (layerName.equals("WEB_TRANSACTIONS") || layerName.equals("CLIENT_SERVICE") || layerName.equals("WEB_SITE"))){
					}else{
						siteName = "NULL";
					}
					String urlRedirection = getLayerModelURL(new String[]{componentID+":"+site_name,testType,layerName,siteName,table,infoString,"",msmtHost,"loadAnalytics"},true);
				   
					jsonObject.put("title", mappingInfo.getTextDescription("monitor.common.Errors")  );
					jsonObject.put("layerModelURL", urlRedirection);
				   
				}
			  
		  }catch(Throwable t){
			  t.printStackTrace();
		  }
		  
		  return jsonObject;
	 }

	/**
	 * Returns measUnit, legendTotalCount, title and layerModelURL. A failure part way leaves only
	 * the keys put before it.
	 */
	public JSONObject getSQLJSON(String compTypeName, String compName, String testName, String measure) {
		JSONObject outObj = new JSONObject();
		try {
			int isExceeded = 0;
			JSONObject MeasureGraphJSON = new JSONObject();
			String measureName = "";
			String measureType = "";
			String layerModelURL = "";
			int count = 0;

			// The measure must be "name:type". A single token makes get(1) throw, and the outer
			// catch then returns an empty object.
			ArrayList measures = StringUtils.egTokenizer(measure.trim(), ":", false, true, true);
			if (measures != null) {
				measureName = (String) measures.get(0);
				measureType = (String) measures.get(1);
			}

			String unitDesc = "";

			unitDesc = tablesInfo.getUnitForMeasure(measureName, measureType);
			outObj.put("measUnit", unitDesc);

			String dbTableName = egDashboard.getMsmtHostForTest(testName, compTypeName, measureName, compName);

			Vector topVal = dashboardDAO.getCurrentForTop(compTypeName, compName, measureName, measureType, dbTableName, true, 1, true);
			String topValStr = "";

			if (topVal != null && topVal.size() > 0) {
				topValStr = (String) topVal.get(0);
			}

			if (this.UseCutOffFactor != null && !this.UseCutOffFactor.equals("") && this.UseCutOffFactor.equalsIgnoreCase("Yes")) {
				if (egDashboard.isTestHasCutOffFactor(measureName)) {
					if (dashboardDAO.isTestExceededCutOffFactor(testName, compTypeName, compName, "", measureName, dbTableName, topValStr)) {
						isExceeded = 1;
					}
				}
			}

			// When the cut-off is exceeded, legendTotalCount is left out of the result entirely.
			if (isExceeded == 0) {
				String currVal = dashboardDAO.getCurrentMeasure(compTypeName, compName, topValStr, measureName, measureType, dbTableName, "", "", false);

				ArrayList tokens = StringUtils.egTokenizer(currVal.trim(), "~!~", false, true, true);
				String value = "";

				if (tokens != null && tokens.size() > 0) {
					value = (String) tokens.get(0);
					if (!StringUtils.isNull(value)) {
						// Negative values leave the count at 0. Text that is not an integer
						// throws, and the outer catch returns an object holding only measUnit.
						if (!value.startsWith("-"))
							count = Integer.parseInt(value);
					}
					outObj.put("legendTotalCount", count);
				}
			}

			String topStrWithSlash = topValStr;

			if (topStrWithSlash != null) {
				// Backslashes are doubled only when one appears after the first character; for
				// example a\b becomes a\\b.
				if (topStrWithSlash.indexOf("\\") > 0) {

					topStrWithSlash = StringUtils.replace(topStrWithSlash, "\\", "\\\\");
				}
			}
			// A leading "+" is removed unless the value is exactly "+"; for example "+abc" becomes
			// "abc".
			if (topStrWithSlash != null && !topStrWithSlash.equals("+")) {
				if (topStrWithSlash.startsWith("+")) {
					topStrWithSlash = topStrWithSlash.substring(1);

				}
			}

			String customers = this.getSitesForComponent(compTypeName + ":" + compName, testName);
			if (StringUtils.isNull(customers))
				customers = "NULL";

			String layerName = dashboardDAO.getLayerForTest(testName, measureName, measureType);
			// The site list is passed on only for these three layers; every other layer gets
			// "NULL".
			if (layerName != null && (layerName.equals("WEB_TRANSACTIONS") || layerName.equals("CLIENT_SERVICE") || layerName.equals("WEB_SITE"))) {
			} else
				customers = "NULL";

			layerModelURL = getLayerModelURL(new String[] { compTypeName + ":" + compName, testName, layerName, customers, measureName, topStrWithSlash, "", dbTableName, "loadAnalytics" }, true);

			outObj.put("title", mappingInfo.getTextDescription("monitor.common.Slow Request"));
			outObj.put("layerModelURL", layerModelURL);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return outObj;
	}

	public boolean getAlarmsforTestMeasure(String hostName, String compName, String compType, String measureName, String mType) {
		boolean isAlarmExist = false;

		try {
			String layerName = dashboardDAO.getLayerForTest(compType, measureName, mType);
			String condition = hostName + ":" + compName;
			// Single quotes are doubled for the SQL literal. A null compType or layer name is
			// written as the text null.
			String sqlQuery = "select PROBLEM_DESC from alarm where COMP_NAME='" + condition.replace("'", "''") + "'  and (COMP_TYPE='Host_system' or COMP_TYPE='" + (compType == null ? null : compType.replace("'", "''")) + "') and layer_name='" + (layerName == null ? null : layerName.replace("'", "''")) + "'";

			// On a super manager the query is wrapped in a '~'-separated envelope that names the
			// database type and carries the query twice. dbType is fixed, so sqlType is always
			// "SQL".
			if (EgInstallInfo.isSuperManager) {
				String dbType = "ORACLE";
				String un = "eg";
				String pwd = "eg";
				String sqlType = "";
				if (dbType.equals("ORACLE")) {
					sqlType = "SQL";
				} else {
					sqlType = "TSQL";
				}
				sqlQuery = dbType + "~" + un + "#" + pwd + "~" + sqlQuery + "~" + un + "$" + pwd + "~" + sqlType + "~" + un + "#" + pwd + "~" + sqlQuery;
			}
			EgDbAdapterM dbAdapter = EgDbAdapterTypeM.getObject();
			ResultSet rs = null;
			// The query runs only when setConnection reports "CONNECTED"; otherwise no alarm is
			// found. The finally block releases the connection in every case before the adapter is
			// handed back.
			String connState = dbAdapter.setConnection();
			try {
				if (sqlQuery != null && connState != null && connState.equals("CONNECTED")) {
					rs = dbAdapter.dbselect(sqlQuery);
					if (rs != null) {
						while (rs.next()) {
							JSONObject alarmDescInnerObject = new JSONObject();
							String temp = rs.getString("PROBLEM_DESC");
							StringTokenizer st = new StringTokenizer(temp, ",");
							while (st.hasMoreTokens()) {
								String temp1 = st.nextToken().trim();
								ArrayList tempList = StringUtils.egTokenizer(temp1, "|", false, true, true);
								if (tempList != null) {
									// Each entry needs at least four pipe-separated fields; fewer
									// throw into the catch below, which ends the scan of the
									// remaining rows. measureName is compared with the third field
									// and mType with the fourth.
									String testName1 = (String) tempList.get(2);
									String measureName1 = (String) tempList.get(3);

									if (measureName != null && measureName.equals(testName1)) {
										if (mType != null && mType.equals(measureName1)) {
											isAlarmExist = true;
											// This break leaves only the entry loop; later rows
											// are still read, but the result stays true once set.
											break;
										}
									}
								}
							}
						}
					}

				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (Throwable sqle) {
						sqle.printStackTrace();
					}
				}
				rs = null;
				dbAdapter.releaseConnection(true);
			}

			EgDbAdapterTypeM.releaseObject(dbAdapter);
		}

		catch (Throwable t) {
			t.printStackTrace();
		}
		return isAlarmExist;
	}

	/**
	 * Returns the alert summary as a JSON string, or an empty string if building it fails.
	 */
	public String getAlertsData(String hostName, String compName, String compType) {
		String jsonData = "";
		try {
			int nSevHighCount = 0;
			int nSevIntermediateCount = 0;
			int nSevLowCount = 0;
			JSONObject alarmObj = new JSONObject();
			String condition = hostName + ":" + compName;
			String sqlQuery = "select PROBLEM_DESC,PRIORITY from alarm where COMP_NAME='" + condition.replace("'", "''") + "'  and (COMP_TYPE='Host_system' or COMP_TYPE='" + (compType == null ? null : compType.replace("'", "''")) + "')";
			if (EgInstallInfo.isSuperManager) {
				String dbType = "ORACLE";
				String un = "eg";
				String pwd = "eg";
				String sqlType = "";
				if (dbType.equals("ORACLE")) {
					sqlType = "SQL";
				} else {
					sqlType = "TSQL";
				}
				sqlQuery = dbType + "~" + un + "#" + pwd + "~" + sqlQuery + "~" + un + "$" + pwd + "~" + sqlType + "~" + un + "#" + pwd + "~" + sqlQuery;

			}
			EgDbAdapterM dbAdapter = EgDbAdapterTypeM.getObject();
			ResultSet rs = null;
			String connState = dbAdapter.setConnection();
			try {
				if (sqlQuery != null && connState != null && connState.equals("CONNECTED")) {
					rs = dbAdapter.dbselect(sqlQuery);

					if (rs != null) {
						while (rs.next()) {
							JSONObject alarmDescInnerObject = new JSONObject();
							String temp = rs.getString("PROBLEM_DESC");
							StringTokenizer st = new StringTokenizer(temp, ",");
							String priority = rs.getString("PRIORITY");
							// Each alarm row adds the number of comma-separated entries in
							// PROBLEM_DESC, not one per row; for example a HIGH row with "a,b,c"
							// adds 3. Priorities other than HIGH, INTERMEDIATE and LOW are not
							// counted, and a null PRIORITY throws into the catch below, keeping
							// only the counts gathered so far.
							int size = st.countTokens();
							if (priority.equals("HIGH")) {
								nSevHighCount = nSevHighCount + size;
							} else if (priority.equals("INTERMEDIATE")) {
								nSevIntermediateCount = nSevIntermediateCount + size;
							} else if (priority.equals("LOW")) {
								nSevLowCount = nSevLowCount + size;
							}
						}
					}

				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (Throwable sqle) {
						sqle.printStackTrace();
					}
				}
				rs = null;
				dbAdapter.releaseConnection(true);
			}

			EgDbAdapterTypeM.releaseObject(dbAdapter);

			alarmObj.put("title", mappingInfo.getTextDescription("monitor.common.Alerts"));
			// With no counted alerts, the title stays "Alerts" and dataAvailable is false.
			// Otherwise the title is replaced by "Active Alerts" below.
			if (nSevHighCount == 0 && nSevIntermediateCount == 0 && nSevLowCount == 0) {
				alarmObj.put("dataAvailable", new Boolean(false));
			} else {
				String durDefault = iniObj.getValue("Default_HistoricalEvents_Duration", "duration");
				String activeTabName = "layer";
				String compNameEncoded = StringUtils.encodeSecurityChar(condition);
				String compTypeEncoded = StringUtils.encodeSecurityChar(compType);
				// The three history URLs differ only in the state parameter. The component name is
				// security-encoded first and then URL-encoded.
				String ialarmurl = "/final/monitor/EgAlarmHistoryView.jsp?newAlarms=true&accessFrom=loadAnalytics&" + "compTypeList=" + compTypeEncoded + "&compNameList=" + EgURLEncoder.encode(compNameEncoded, "UTF-8") + "&glduration=0&duration=0&" + "timeselect=seconds&eg_timeline=" + durDefault + "&eventsPerPage=All&arrangeAlarms=-1&fromDashBoard=true&" + "selectedLayer=" + activeTabName + "&tab=" + activeTabName + "&dashboardcomptype=" + compTypeEncoded + "&dashboardcompname=" + EgURLEncoder.encode(compNameEncoded, "UTF-8") + "&state=HIGH&fromPage=IISDashboard&selectedComp=";
				ialarmurl += EgURLEncoder.encode(SelectedCombo, "UTF-8");

				String imalarmurl = "/final/monitor/EgAlarmHistoryView.jsp?newAlarms=true&accessFrom=loadAnalytics&" + "compTypeList=" + compTypeEncoded + "&compNameList=" + EgURLEncoder.encode(compNameEncoded, "UTF-8") + "&glduration=0&duration=0&" + "timeselect=seconds&eg_timeline=" + durDefault + "&eventsPerPage=All&arrangeAlarms=-1&fromDashBoard=true&" + "selectedLayer=" + activeTabName + "&tab=" + activeTabName + "&dashboardcomptype=" + compTypeEncoded + "&dashboardcompname=" + EgURLEncoder.encode(compNameEncoded, "UTF-8") + "&state=INTERMEDIATE&fromPage=IISDashboard&selectedComp=";
				imalarmurl += EgURLEncoder.encode(SelectedCombo, "UTF-8");

				String lalarmurl = "/final/monitor/EgAlarmHistoryView.jsp?newAlarms=true&accessFrom=loadAnalytics&" + "compTypeList=" + compTypeEncoded + "&compNameList=" + EgURLEncoder.encode(compNameEncoded, "UTF-8") + "&glduration=0&duration=0&" + "timeselect=seconds&eg_timeline=" + durDefault + "&eventsPerPage=All&arrangeAlarms=-1&fromDashBoard=true&" + "selectedLayer=" + activeTabName + "&tab=" + activeTabName + "&dashboardcomptype=" + compTypeEncoded + "&dashboardcompname=" + EgURLEncoder.encode(compNameEncoded, "UTF-8") + "&state=LOW&fromPage=IISDashboard&selectedComp=" + EgURLEncoder.encode(SelectedCombo, "UTF-8");

				alarmObj.put("dataAvailable", new Boolean(true));
				JSONArray alarmLegend = new JSONArray();
				JSONObject innerObj6 = new JSONObject();
				// HIGH, INTERMEDIATE and LOW map to CRITICAL, MAJOR and MINOR in this order, and
				// legendTotalCount is their sum.
				innerObj6.put("y", nSevHighCount);
				innerObj6.put("name", "CRITICAL");
				innerObj6.put("stateIcon", "HIGH");
				innerObj6.put("color", "#feae6c");
				innerObj6.put("alarmHistUrl", ialarmurl);
				alarmLegend.add(innerObj6);
				JSONObject innerObj9 = new JSONObject();
				innerObj9.put("y", nSevIntermediateCount);
				innerObj9.put("name", "MAJOR");
				innerObj9.put("stateIcon", "INTERMEDIATE");
				innerObj9.put("color", "#fe785b");
				innerObj9.put("alarmHistUrl", imalarmurl);
				alarmLegend.add(innerObj9);
				JSONObject innerObj10 = new JSONObject();
				innerObj10.put("y", nSevLowCount);
				innerObj10.put("name", "MINOR");
				innerObj10.put("stateIcon", "LOW");
				innerObj10.put("color", "#aa275b");
				innerObj10.put("alarmHistUrl", lalarmurl);
				alarmLegend.add(innerObj10);
				alarmObj.put("title", mappingInfo.getTextDescription("monitor.common.Active Alerts"));
				alarmObj.put("legendDescription", alarmLegend);
				alarmObj.put("legendTotalCount", new Integer(nSevHighCount + nSevIntermediateCount + nSevLowCount));
			}
			jsonData = alarmObj.toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * Converts the time series of each parameter into chart data for the given period.
	 */
	public JSONObject getGraphParsingData(Hashtable params, String graphType, String measureName, String startDate, String endDate) {

		JSONObject outObj = new JSONObject();
		try {
			// startDate and endDate must be in "MM/dd/yyyy HH:mm"; a parse failure is caught and
			// an empty object is returned.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			String availableTimeFormat = null;
			String outTimeFormat = null;
			String userDateFormat = usr.getUserDateFormat();
			String uiFilePath = "eg_ui.ini";
			String installDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			uiFilePath = installDir + uiFilePath;
			IniFile iniFile = new IniFile(uiFilePath);
			String dateFormat = iniFile.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");

			if (userDateFormat != null && userDateFormat.equalsIgnoreCase("default"))
				userDateFormat = dateFormat;

			if (userDateFormat != null && userDateFormat.equalsIgnoreCase("default"))
				userDateFormat = dateFormat;

			Date toDate = (Date) sdf.parse(endDate);
			Date fromDate = (Date) sdf.parse(startDate);
			Date fdate = new Date();
			Date hourAgo = new Date(fdate.getTime() - 60 * 60 * 1000);
			ErTimePlotsBean obj = new ErTimePlotsBean();

			// Generate time labels for graph display.
			obj.generateTimelines(fromDate, toDate);

			StringTokenizer st = new StringTokenizer(obj.label, ",");
			StringBuffer dateFormatTemp = new StringBuffer();
			String[] timelines = new String[st.countTokens()];
			int nTLCount = 0;
			while (st.hasMoreTokens()) {
				String temp = st.nextToken().trim();
				// Labels from generateTimelines are "MM/dd/yyyy HH:mm:ss". Each one is reformatted
				// to dateFormat and converted to the user's time zone.
				String key = temp.substring(temp.indexOf(" ") + 1, temp.lastIndexOf(":"));
				StringTokenizer stDates = new StringTokenizer(temp, " ");
				String date = stDates.nextToken();
				String time = stDates.nextToken();
				String hour = time.substring(0, time.indexOf(":"));
				String min = time.substring(time.indexOf(":") + 1, time.lastIndexOf(":"));
				String sec = time.substring(time.lastIndexOf(":") + 1);
				date = DateUtil.changeDateFormat(date, "MM/dd/yyyy", dateFormat);
				EgTimeZoneConverter objTime = new EgTimeZoneConverter(date + " " + hour + ":" + min + ":" + sec, usr);
				date = objTime.getDateTime();
				timelines[nTLCount] = date;
				nTLCount++;
			}

			ArrayList chartObjs = new ArrayList();
			String chartColor = "";
			// Series color depends on the graph type
			if (graphType != null) {
				if (graphType.equals("area"))
					chartColor = "#404040";
				else if (graphType.equals("column"))
					chartColor = "#ea6556";
			}

			// chartColor holds at most one colour, so seriesColor has one entry for "area" or
			// "column" and none for any other graph type.
			StringTokenizer tokenChartColor = new StringTokenizer(chartColor, ",");
			String chartColors[] = new String[tokenChartColor.countTokens()];
			Vector<String> seriesColor = new Vector();
			int i = 0;
			while (tokenChartColor.hasMoreTokens()) {
				seriesColor.add(tokenChartColor.nextToken());
				i++;
			}
			// low_limit and high_limit must be "MM/dd/yyyy HH:mm:ss". Both are reformatted to
			// dateFormat and converted to the user's zone the same way as the timeline labels.
			obj.low_limit = obj.low_limit.trim();
			String lowLimitDate = obj.low_limit.substring(0, obj.low_limit.lastIndexOf(" "));
			String lowLimitTime = obj.low_limit.substring(obj.low_limit.lastIndexOf(" ") + 1);
			String hours = lowLimitTime.substring(0, lowLimitTime.indexOf(":"));
			String minutes = lowLimitTime.substring(lowLimitTime.indexOf(":") + 1, lowLimitTime.lastIndexOf(":"));
			String seconds = lowLimitTime.substring(lowLimitTime.lastIndexOf(":") + 1);
			lowLimitDate = DateUtil.changeDateFormat(lowLimitDate, "MM/dd/yyyy", dateFormat);
			EgTimeZoneConverter gtmTimeObj = new EgTimeZoneConverter(lowLimitDate + " " + hours + ":" + minutes + ":" + seconds, usr);
			String lowLimitDateTime = gtmTimeObj.getDateTime();

			obj.high_limit = obj.high_limit.trim();
			lowLimitDate = obj.high_limit.substring(0, obj.high_limit.lastIndexOf(" "));
			lowLimitTime = obj.high_limit.substring(obj.high_limit.lastIndexOf(" ") + 1);
			hours = lowLimitTime.substring(0, lowLimitTime.indexOf(":"));
			minutes = lowLimitTime.substring(lowLimitTime.indexOf(":") + 1, lowLimitTime.lastIndexOf(":"));
			seconds = lowLimitTime.substring(lowLimitTime.lastIndexOf(":") + 1);
			lowLimitDate = DateUtil.changeDateFormat(lowLimitDate, "MM/dd/yyyy", dateFormat);
			gtmTimeObj = new EgTimeZoneConverter(lowLimitDate + " " + hours + ":" + minutes + ":" + seconds, usr);
			String highLimitDateTime = gtmTimeObj.getDateTime();
		
			int nHostCount = 0;
			Set paramNames = params.keySet();
			// Keys whose vector is null still get a name here but add nothing to chartObjs, so the
			// two lists line up by index only when every vector is present.
			String[] parameters = new String[paramNames.size()];

			for (Iterator iterator = paramNames.iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				Vector finalVector = (Vector) params.get(key);
				if (finalVector != null) {

					String[] tabelValues = new String[finalVector.size()];

					// Each record is "MM/dd/yyyy HH:mm:ss|value"; convert its time to the user's zone and format
					for (int m = 0, size = finalVector.size(); m < size; m++) {
						String temp = (String) finalVector.get(m);
						// The value is everything after the first "|". labelTime holds the date
						// part and labelDate holds the HH:mm:ss part.
						String value = temp.substring(temp.indexOf("|") + 1, temp.length());
						String date = temp.substring(0, temp.indexOf("|"));
						String labelTime = date.substring(0, date.lastIndexOf(" "));
						String labelDate = date.substring(date.lastIndexOf(" ") + 1);
						String hrTime = labelDate.substring(0, labelDate.indexOf(":"));
						String mint = labelDate.substring(labelDate.indexOf(":") + 1, labelDate.lastIndexOf(":"));
						String secs = labelDate.substring(labelDate.lastIndexOf(":") + 1);
						labelTime = DateUtil.changeDateFormat(labelTime, "MM/dd/yyyy", dateFormat);
						EgTimeZoneConverter timeObj = new EgTimeZoneConverter(labelTime + " " + hrTime + ":" + mint + ":" + secs, usr);
						String timeStamp = timeObj.getDateTime();
						String stampedValue = timeStamp + "|" + value;
						labelTime = (String) timeObj.getDate(false);
						// The record time is converted to the user's zone and then written back as
						// MM/dd/yyyy for the chart.
						labelTime = DateUtil.changeDateFormat(labelTime, userDateFormat, "MM/dd/yyyy");
						labelDate = timeObj.getHour() + ":" + timeObj.getMinute() + ":" + timeObj.getSecond();
						String graphTime = labelTime + " " + labelDate;
						StringBuffer valueBuf = new StringBuffer(128);
						valueBuf.append(graphTime);
						valueBuf.append("|");
						valueBuf.append(value);
						tabelValues[m] = valueBuf.toString();
					}
					chartObjs.add(tabelValues);
				}
				parameters[nHostCount] = key;
				nHostCount++;
			}

			outTimeFormat = userDateFormat;
			String str = outTimeFormat;
			Vector<String> tmpV = new Vector();
			StringBuffer dateTime = new StringBuffer();
			// Builds the axis date pattern without the year and drops a separator left at either
			// end; for example "dd/MM/yyyy" becomes "dd/MM" and "yyyy-MM-dd" becomes "MM-dd".
			for (int l = 0; l < str.length(); l++) {
				if (str.charAt(l) == 'y')
					continue;
				tmpV.add(String.valueOf(str.charAt(l)));
			}

			for (int l = 0; l < tmpV.size(); l++) {
				String ss = (String) tmpV.get(l);
				if (l == 0) {
					if (!(ss.equals("-") || ss.equals("/") || ss.equals(".")))
						dateTime.append(ss);
				} else if (l == tmpV.size() - 1) {
					if (!(ss.equals("-") || ss.equals("/") || ss.equals(".")))
						dateTime.append(ss);
				} else {
					dateTime.append(ss);
				}
			}

			String lowLimit = "";

			String highLimit = "";
			String label = mappingInfo.getTextDescription("monitor.common.Time");

			String xAxisLabel = "";
			// The date pattern is shown on the axis only when the timeline output format is not
			// plain HH:mm.
			if (!obj.out_format.equals("HH:mm"))
				xAxisLabel = label + " (" + dateTime.toString() + " HH:mm)";
			else
				xAxisLabel = label + " (HH:mm)";

			// The test looks for any "M" in the whole label, including the localized "Time" text.
			// Day-first formats give day then month, for example "dd-MMM-yyyy" gives "%d-%b, %H
			// %M"; other formats give month first, for example "MM/dd/yyyy" gives "%m/%d, %H %M".
			if (xAxisLabel.indexOf("M") > -1) {
				if (dateFormat.startsWith("d") || dateFormat.startsWith("dd") || dateFormat.startsWith("D") || dateFormat.startsWith("DD")) {
					String dtSep = "";
					String ymFormat = "";
					String dd = "";
					if (dateFormat.indexOf("dd") > -1) {
						dd = "%d";
					} else if (dateFormat.indexOf("D") > -1 || dateFormat.indexOf("d") > -1) {
						dd = "%e";
					}
					if (dateFormat.indexOf("MMM") > -1) {
						ymFormat = "%b";
					} else {
						ymFormat = "%m";
					}

					if (dateFormat.indexOf("-") > -1) {
						dtSep = "-";
					} else if (dateFormat.indexOf("/") > -1) {
						dtSep = "/";
					} else if (dateFormat.indexOf(".") > -1) {
						dtSep = ".";
					} else {
						dtSep = " ";
					}
					availableTimeFormat = dd + dtSep + ymFormat + ", %H %M";
				} else {
					String dtSep = "";
					String ymFormat = "";
					String dd = "";
					if (dateFormat.indexOf("dd") > -1) {
						dd = "%d";
					} else if (dateFormat.indexOf("D") > -1 || dateFormat.indexOf("d") > -1) {
						dd = "%e";
					}
					if (dateFormat.indexOf("MMM") > -1) {
						ymFormat = "%b";
					} else {
						ymFormat = "%m";
					}

					if (dateFormat.indexOf("-") > -1) {
						dtSep = "-";
					} else if (dateFormat.indexOf("/") > -1) {
						dtSep = "/";
					} else if (dateFormat.indexOf(".") > -1) {
						dtSep = ".";
					} else {
						dtSep = " ";
					}
					availableTimeFormat = ymFormat + dtSep + dd + ", %H %M";
				}
			} else {
				availableTimeFormat = "%H:%M";
			}
			String tCritHigh = DateUtil.changeDateFormat(obj.low_limit, "MM/dd/yyyy HH:mm:ss", dateFormat + " HH:mm:ss");
			String tWarnLow = DateUtil.changeDateFormat(obj.high_limit, "MM/dd/yyyy HH:mm:ss", dateFormat + " HH:mm:ss");

			lowLimit = lowLimitDateTime;
			highLimit = highLimitDateTime;

			String plotPoints = obj.label;
			String position = "right";
			String graphType3DOr2D = "2D";
			ArrayList chartObjs2 = new ArrayList(chartObjs);
			outObj = getHighChartData(request, response, "", xAxisLabel, availableTimeFormat, dateFormat, lowLimit, highLimit, plotPoints, position, graphType3DOr2D, usr, true, graphType, new HashMap(), chartObjs2, seriesColor, parameters, measureName);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return outObj;
	}

	/**
	 * Any failure is printed, and the empty object created first is returned.
	 */
	private JSONObject getHighChartData(HttpServletRequest request,
			HttpServletResponse response, String componentType, String site,
			String layer, String measure, String info, String metric,
			String instance, String state, String filter, User user,
			boolean isInstance, String tstate, HashMap chartUrlStyleMap,
			ArrayList componentList, Vector groups, String[] timeline,
			String timezoneid)
			throws ServletException, IOException {
		JSONObject chartDataObj = new JSONObject();
		try {
			chartDataObj = HighChartTimeline.getHighStockChartData(
					componentList, groups, timeline, componentType, site,
					layer, measure, info, metric, instance, state, filter,
					user, isInstance, tstate, chartUrlStyleMap, false, false,
					0, timezoneid);

		} catch (Throwable t) {
			t.printStackTrace();
			System.out.println("Exception:::" + t);
		}
		return chartDataObj;
	}

	/**
	 * Returns "start|end" in MM/dd/yyyy HH:mm:ss, with end being the current real date. time is
	 * "<n>" or "<n> <units>", and units default to minutes. For example, "2 h" gives 7200 s, so
	 * start is 7,200,000 ms before end.
	 */
	public String getTimelineForChart(String time) {
		String starttime = "";
		String endtime = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			Date endDate = dateInfo.egetRealDate();
			// end is formatted before time is parsed, so a non-numeric value yields "|end".
			endtime = sdf.format(endDate);
			Date startDate = dateInfo.egetRealDate();
			String startTimeStr = "";
			if (time != null && time.trim().length() > 0) {
				int value = 0;
				int duration = 0;
				String units = "min";
				if (time.indexOf(" ") > -1) {
					int sindx = time.indexOf(" ");
					value = Integer.parseInt(time.substring(0, sindx));
					units = time.substring(sindx + 1).toLowerCase();
				} else {
					value = Integer.parseInt(time);
				}

				// "min" is tested before "mo". A bare "m" matches neither and falls through to
				// seconds.
				if (units.startsWith("min")) {
					duration = value * 60;
				} else if (units.startsWith("h")) {
					duration = value * 60 * 60;
				} else if (units.startsWith("d")) {
					duration = value * 60 * 60 * 24;
				} else if (units.startsWith("w")) {
					duration = value * 60 * 60 * 24 * 7;
				} else if (units.startsWith("mo")) {
					duration = value * 60 * 60 * 24
							* ErUtils.getMaxDaysInMonth();
				} else {
					// unknown units are taken as seconds
					duration = value;
				}
				// The 1000L makes the millisecond product a long.
				long lstartTime = endDate.getTime() - (duration * 1000L);
				startDate.setTime(lstartTime);
				startTimeStr = sdf.format(startDate);
			} else {
				// With no time given, the range is the last 30 minutes (1,800,000 ms).
				long lstartTime = endDate.getTime() - (30 * 60 * 1000);
				startDate.setTime(lstartTime);
				startTimeStr = sdf.format(startDate);
			}

			starttime = startTimeStr;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return starttime + "|" + endtime;
	}

	/**
	 * ref holds, in order: host, type, layer, site, test, info, state, msmtHost, from. Returns ""
	 * if anything fails before compURL is first set.
	 */
	public String getLayerModelURL(String[] ref, boolean isListPage) {
		String compURL = "";
		try {
			try {
				String host = StringUtils.encodeSecurityChar(ref[0]);
				String type = StringUtils.encodeSecurityChar(ref[1]);
				String layer = ref[2];
				String site = StringUtils.encodeSecurityChar(ref[3]);
				String test = ref[4];
				String pinfo = ref[5];
				String state = StringUtils.encodeSecurityChar(ref[6]);
				String msmtHost = StringUtils.encodeSecurityChar(ref[7]);
				String from = ref[8];
				EgSpecsInfo specsinfo = new EgSpecsInfo("manager");
				boolean isExternalTest = specsinfo.isTestExternal(test);
				// '#', '%', '&' and inner '+' are swapped for |hash|, |pct|, |amp| and |plus|
				// before info goes into the test parameter.
				String newinfo = StringUtils.replace(pinfo, "#", "|hash|");
				if (newinfo != null && newinfo.indexOf("%") > -1) {
					newinfo = StringUtils.replace(newinfo, "%", "|pct|");
				}
				// Everything after the first character has '+' replaced, then a '+' is put back in
				// front, so info is expected to start with '+'. For example, "+a+b" becomes
				// "+a|plus|b". The test is > 0, so a lone leading '+' is kept as it is.
				if (newinfo != null && newinfo.lastIndexOf("+") > 0) {
					String str = newinfo.substring(1);
					newinfo = StringUtils.replace(str, "+", "|plus|");
					newinfo = "+" + newinfo;
				}
				if (newinfo != null && newinfo.indexOf("&") > -1) {
					newinfo = StringUtils.replace(newinfo, "&", "|amp|");
				}
				String compName = test + "-" + newinfo;
				compName = StringUtils.encodeSecurityChar(compName);
				// List-page links URL-encode every value and add tstate only when a state is
				// present. The other branch appends values as given and always adds tstate.
				if (isListPage) {
					compURL = "/final/servlet/com.eg.EgDashboardController?from=list&selectedComp=";
					compURL += EgURLEncoder
							.encode(SelectedCombo, "UTF-8");
					compURL += "&accessFrom=" + from
							+ "&tab=LayerModel&toDashBoardLayer=true&qctr=2&fromPageView=IISDashboard&fromPage=iisDahsboard&fromalarm=null&host="
							+ EgURLEncoder.encode(host, "UTF-8") + "&comptype="
							+ EgURLEncoder.encode(type, "UTF-8") + "&layer="
							+ EgURLEncoder.encode(layer, "UTF-8") + "&site="
							+ EgURLEncoder.encode(site, "UTF-8") + "&test="
							+ EgURLEncoder.encode(compName, "UTF-8")
							+ "&compName="
							+ EgURLEncoder.encode(host, "UTF-8")
							+ "&backNav=cmpDashboard";
					if (!(StringUtils.isNull(state))) {
						compURL += "&tstate="
								+ EgURLEncoder.encode(state, "UTF-8");
					}
					// msmt_host carries a value only for external tests. Otherwise the parameter
					// is present but empty.
					if (isExternalTest) {
						compURL += "&msmt_host="
								+ EgURLEncoder.encode(msmtHost, "UTF-8");
					} else {
						compURL += "&msmt_host=";
					}

				} else {
					compURL = "/final/servlet/com.eg.EgDashboardController?from=list&selectedComp="
							+ SelectedCombo;
					compURL += "&accessFrom=" + from
							+ "&tab=LayerModel&toDashBoardLayer=true&qctr=2&fromPageView=IISDashboard&fromPage=iisDahsboard&fromalarm=null&host="
							+ host + "&comptype=" + type + "&layer=" + layer
							+ "&site=" + site + "&test=" + compName + "&tstate="
							+ state + "&compName=" + host
							+ "&backNav=cmpDashboard";
					if (isExternalTest) {
						compURL += "&msmt_host="
								+ EgURLEncoder.encode(msmtHost, "UTF-8");
					} else {
						compURL += "&msmt_host=";
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} catch (Throwable t) {
		}
		return compURL;
	}

	/**
	 * Looks up services by "host:type" and returns the first one, or the literal "NULL" when there
	 * are none.
	 */
	public String getSitesForComponent(String componentType, String compHost){
		String resultSite = "NULL";
		Vector services = esmb.getServiceNamesForComponent(compHost + ":" + componentType);
		if(services != null && !services.isEmpty()){
			resultSite = (String)services.get(0);
		}
		return resultSite;
	}

	//     To find whether String contains only digits and dots
	public boolean containsOnlyNumbers(String str) {
		// Dots may appear anywhere and any number of times, so "." and "1..2" pass.
		// Character.isDigit also accepts non-ASCII digits. null and "" give false.
		if (str == null || (str.length() == 0))
			return false;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '.') {
				continue;
			} else if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public ArrayList getComponentTabSetURLLinks(String type, String compName,
			String test, String msg, String site, String layer, String info,
			String msmtHost, EgServerDashBoardDAO sdb,
			EgDiagnosisBean diagnosisBean, IniFile iniBean, TreeMap linksMap) {
		// Same as the full form with appendtoinfo set to false.
		return getComponentTabSetURLLinks(type, compName, test, msg, site, layer,
				info, msmtHost, sdb, diagnosisBean, iniBean, linksMap, false);
	}

	public ArrayList getComponentTabSetURLLinks(String type, String compName,
			String test, String msg, String site, String layer, String info,
			String msmtHost, EgServerDashBoardDAO sdb,
			EgDiagnosisBean diagnosisBean, IniFile iniBean, TreeMap linksMap,
			boolean appendtoinfo) {

		// Returns a positional list: drill-down link, then the measure tab link or "-", then
		// linksMap. Exceptions are printed and swallowed, so after a failure the list may hold
		// fewer entries.
		ArrayList urls = new ArrayList();
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		try {
			try {
				// A leading '+' is dropped unless info is exactly "+".
				if (info != null && !info.equals("+") && info.startsWith("+")) {
					info = info.substring(1);
				}
				String infoBkp = "";
				String host = "";
				String port = "";
				String instanceName = "";
				if (compName != null && !(compName.equals(""))) {

					StringTokenizer str = new StringTokenizer(compName, ":");
					if (str.hasMoreTokens()) {
						host = str.nextToken();
					}
					if (str.hasMoreTokens()) {
						port = str.nextToken();
					}
					if (str.hasMoreTokens()) {
						instanceName = str.nextToken();
					}
				}

				String newInfo = "";
				// In this mode for Oracle_server, newInfo becomes "instance*info", and info is
				// prefixed with the instance name unless it already contains "instance+".
				// Otherwise newInfo stays "", and the Oracle links below send that as info.
				if (appendtoinfo) {
					if (info != null && info.equals("+")) {
						info = "";
					}
					if (type != null
							&& type.equals("Oracle_server")
							&& specsInfo.isInfoRelevantForTest(test, type)) {
						if (info != null && info.indexOf(instanceName + "+") == -1) {
							infoBkp = info;
							info = instanceName + info;

							newInfo = instanceName + "*" + infoBkp;
						}
					}

				}

				String compNameAsHost = EgURLEncoder.encode(host, "UTF-8");
				String diagnosisLink = "";
				String viewLogLink = "";
				StringBuffer sb = new StringBuffer();
				if (type != null && type.equals("Oracle_server")) {
					sb.append("/final/monitor/EgDiagnosis.jsp?site=");
					sb.append("NULL");
					sb.append("&host=");
					sb.append(compNameAsHost);
					sb.append("&port=");
					sb.append(port);
					sb.append("&test=");
					sb.append(test);
					sb.append("&isPopUp=true");

					viewLogLink = sb.toString();

				} else {
					sb.append("/final/monitor/EgDiagnosis.jsp?site=");
					sb.append("NULL");
					sb.append("&host=");
					sb.append(compNameAsHost);
					sb.append("&port=");
					sb.append(port);
					sb.append("&test=");
					sb.append(test);
					sb.append("&isPopUp=true");

					viewLogLink = sb.toString();
				}

				if (type != null && type.equals("Oracle_server")) {
					diagnosisLink = viewLogLink + "&info="
							+ EgURLEncoder.encode(newInfo, "UTF-8")
							+ "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&from=0&measure=" + msg
							+ "&flag=1&firsttime=true&comptype="
							+ EgURLEncoder.encode(type, "UTF-8");
				} else {
					// Non-Oracle links mark info with a leading '*'.
					diagnosisLink = viewLogLink + "&info=*"
							+ EgURLEncoder.encode(info, "UTF-8")
							+ "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&from=0&measure=" + msg
							+ "&flag=1&firsttime=true&comptype="
							+ EgURLEncoder.encode(type, "UTF-8");
				}
				sb = new StringBuffer();
				sb.append("/final/monitor/dispComponentHistory.jsp?site=");
				sb.append("NULL");
				sb.append("&info=");
				sb.append(EgURLEncoder.encode(info, "UTF-8"));
				sb.append("&test=");
				sb.append(test);
				sb.append("&component=");
				sb
						.append(EgURLEncoder.encode(compName + ":" + type,
								"UTF-8"));
				String historyLink = sb.toString();
				sb = new StringBuffer();
				sb.append("/final/monitor/componentMeasureTabSet.jsp?type=");
				sb.append(EgURLEncoder.encode(type, "UTF-8"));
				sb.append("&site=");
				sb.append("NULL");
				sb.append("&host=");
				sb.append(compNameAsHost);
				sb.append("&port=");
				sb.append(port);
				sb.append("&info=");
				sb.append(EgURLEncoder.encode(info, "UTF-8"));
				sb.append("&state=any&messy=");
				sb.append(msg);
				sb.append("&test=");
				sb.append(test);
				sb.append("&msmt_host=");
				sb.append(EgURLEncoder.encode(msmtHost, "UTF-8"));
				sb.append("&clicked=dd&newWindow=true&from=measurespage");
				String measureTabLink = sb.toString();
				sb = new StringBuffer();
				sb.append("/final/monitor/dispComponentGraphs.jsp?site=");
				sb.append("NULL");
				sb.append("&host=");
				sb.append(EgURLEncoder.encode(compNameAsHost, "UTF-8"));
				sb.append("&port=");
				sb.append(port);
				sb.append("&layer=");
				sb.append(EgURLEncoder.encode(layer, "UTF-8"));
				sb.append("&test=");
				sb.append(test);
				sb.append("&comptype=");
				sb.append(EgURLEncoder.encode(type, "UTF-8"));

				String graphsLink = sb.toString();

				if (type != null && type.equals("Oracle_server")) {
					graphsLink += "&info="
							+ EgURLEncoder.encode(newInfo, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&state=any";
				} else {
					graphsLink += "&info=*"
							+ EgURLEncoder.encode(info, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&state=any";
				}

				sb = new StringBuffer();
				sb
						.append("/final/monitor/dispComponentSummaryGraphs.jsp?site=");
				sb.append("NULL");
				sb.append("&host=");
				sb.append(EgURLEncoder.encode(compNameAsHost, "UTF-8"));
				sb.append("&port=");
				sb.append(port);
				sb.append("&layer=");
				sb.append(EgURLEncoder.encode(layer, "UTF-8"));
				sb.append("&test=");
				sb.append(test);
				sb.append("&comptype=");
				sb.append(EgURLEncoder.encode(type, "UTF-8"));

				String summaryGraphsLink = sb.toString();

				if (type != null && type.equals("Oracle_server")) {
					summaryGraphsLink += "&info="
							+ EgURLEncoder.encode(newInfo, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&state=any";
				} else {
					summaryGraphsLink += "&info=*"
							+ EgURLEncoder.encode(info, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&state=any";
				}

				sb = new StringBuffer();
				sb.append("/final/monitor/dispComponentTrendGraphs.jsp?site=");
				sb.append("NULL");
				sb.append("&host=");
				sb.append(EgURLEncoder.encode(compNameAsHost, "UTF-8"));
				sb.append("&port=");
				sb.append(port);
				sb.append("&layer=");
				sb.append(EgURLEncoder.encode(layer, "UTF-8"));
				sb.append("&test=");
				sb.append(test);
				sb.append("&comptype=");
				sb.append(EgURLEncoder.encode(type, "UTF-8"));

				String trendGraphsLink = sb.toString();

				if (type != null && type.equals("Oracle_server")) {
					trendGraphsLink += "&info="
							+ EgURLEncoder.encode(newInfo, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&state=any";
				} else {
					trendGraphsLink += "&info=*"
							+ EgURLEncoder.encode(info, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&state=any";
				}
				sb = new StringBuffer();
				sb.append("/final/monitor/dispAggComponentGraphs.jsp?site=");
				sb.append("NULL");
				sb.append("&host=");
				sb.append(EgURLEncoder.encode(compNameAsHost, "UTF-8"));
				sb.append("&port=");
				sb.append(port);
				sb.append("&layer=");
				sb.append(EgURLEncoder.encode(layer, "UTF-8"));
				sb.append("&test=");
				sb.append(test);
				sb.append("&comptype=");
				sb.append(EgURLEncoder.encode(type, "UTF-8"));

				String aggGraphsLink = sb.toString();

				historyLink = historyLink + "&measure=" + msg;
				sb = new StringBuffer();
				sb.append("/final/monitor/dispComponentFeedback.jsp?site=");
				sb.append("NULL");
				sb.append("&trgthost=");
				sb.append(EgURLEncoder.encode(compNameAsHost, "UTF-8"));
				sb.append("&port=");
				sb.append(port);
				sb.append("&test=");
				sb.append(test);

				sb.append("&comptype=");
				sb.append(EgURLEncoder.encode(type, "UTF-8"));

				String feedbackLink = sb.toString();

				String hashKey = compName + ":" + "NULL" + ":" + test + ":"
						+ msmtHost;
				// Oracle names of the form host:port:instance drop the instance for the lookup
				// key, so "db1:1521:orcl" gives "db1:1521:<test>:<msmtHost>". A name without ':'
				// keeps the "NULL" site segment from the key built above.
				if (compName != null && compName.indexOf(":") > 0) {
					if (type != null && type.equals("Oracle_server")
							&& compName != null
							&& compName.lastIndexOf(":") > compName
									.indexOf(":")) {
						compName = compName.substring(0, compName
								.lastIndexOf(":"));
					}
					hashKey = compName + ":" + test + ":" + msmtHost;
				}

				String msmtTstamp = sdb.getMeasureLastMsmtTime(hashKey, info);
				String msmtTimestamp = "";
				// The stored "yyyy-MM-dd HH:mm:ss" time is rewritten as "MM/dd/yyyy*HH:mm:ss". A
				// missing or unparsable value leaves msmttime empty, but the link is still built.
				try {
					SimpleDateFormat sdfe = new SimpleDateFormat(
							"MM/dd/yyyy*HH:mm:ss");
					SimpleDateFormat sdfn = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					if (msmtTstamp != null && !msmtTstamp.equals("")) {
						Date d = sdfn.parse(msmtTstamp);
						String last_msmt_time = sdfe.format(d);
						msmtTimestamp = last_msmt_time;
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
				if (type != null && type.equals("Oracle_server")) {
					feedbackLink += "&info=" + EgURLEncoder.encode(newInfo, "UTF-8")
							+ "&measure=" + msg + "&msmttime=" + msmtTimestamp
							+ "&msmt_host=" + EgURLEncoder.encode(msmtHost, "UTF-8");
				} else {
					feedbackLink += "&info=*" + EgURLEncoder.encode(info, "UTF-8")
							+ "&measure=" + msg + "&msmttime=" + msmtTimestamp
							+ "&msmt_host=" + EgURLEncoder.encode(msmtHost, "UTF-8");
				}
				if (type != null && type.equals("Oracle_server")) {
					aggGraphsLink += "&info=" + EgURLEncoder.encode(newInfo, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8") + "&state=any";

				} else {
					aggGraphsLink += "&info=*" + EgURLEncoder.encode(info, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8") + "&state=any";

				}
				String ddLink = "/final/monitor/componentMeasureTabSet.jsp?type="
						+ EgURLEncoder.encode(type, "UTF-8") + "&site="
						+ "NULL" + "&host="
						+ compNameAsHost + "&port="
						+ port + "&info=" + EgURLEncoder.encode(info, "UTF-8")
						+ "&state=any&messy=" + msg + "&dd_disp=yes" + "&test="
						+ test + "&msmt_host=" + EgURLEncoder.encode(msmtHost, "UTF-8")
						+ "&from=measurespage";
				urls.add(ddLink);
				String strDdConfigData = iniBean.getValue("Tests_For_DDWithoutInfos", test + ":" + msg);
				boolean isDdQualifies = false;
				boolean isMeasureAdded = false;
				String baseInfo;
				if (strDdConfigData != null && strDdConfigData.equalsIgnoreCase("yes")) {
					baseInfo = "+";
				} else {
					baseInfo = "+" + info;
				}

				// formatInfo is reassigned on every call.
				formatInfo = new EgFormatInfo("manager");
				EgTesterInfo testerInfo = new EgTesterInfo("manager");
				EgDiscInfo discInfo = new EgDiscInfo("manager");

				boolean DDENABLED = false;
				boolean isDefaultDDEnabledForType = false;
				boolean isExternalTest = specsInfo.isTestExternal(test);
				String compmsmtHost = "me";
				synchronized (compmsmtHost) {
					DDENABLED = EgMemInfo.ddEnabled;
				}
				EgAgentInfo agentinfo = new EgAgentInfo("manager");
				boolean isAgentlessServer = agentinfo.isAgentlessServer(
						compNameAsHost, type, true);
				boolean isDdEnabledForTestAndMeasure = formatInfo.isDdEnabled(test
						.trim(), msg.trim());
				ArrayList defaultDDEnabledTypesList = testerInfo
						.DefaultDDEnabledTypes();
				String host_type = type;
				// For Host_system components, the type checked against the default list comes from
				// the test, not from the component.
				if (type != null && type.equals("Host_system")) {
					host_type = discInfo.getTypeForHostTest(compNameAsHost, test);
				}
				if (defaultDDEnabledTypesList != null
						&& defaultDDEnabledTypesList.contains(host_type)) {
					isDefaultDDEnabledForType = true;
				}
				// Drill-down needs the global flag and the test/measure setting. It also needs an
				// agent-based server, an external test, or a type that is DD-enabled by default.
				if ((DDENABLED && isDdEnabledForTestAndMeasure && (!isAgentlessServer || isExternalTest))
						|| (DDENABLED && isDefaultDDEnabledForType && isDdEnabledForTestAndMeasure)) {
					isDdQualifies = true;
				}
				if (isDdQualifies) {
					linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
							+ "compddlink", diagnosisLink);
					isMeasureAdded = true;
					urls.add(measureTabLink);
				}
				if (!isMeasureAdded) {
					urls.add("-");
				}
				// Each link is keyed "test#msg#info#msmtHost" plus a suffix. Lookups must use info
				// as changed above, after the '+' strip and the Oracle prefix.
				linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
						+ "compfeedbacklink", aggGraphsLink);
				linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
						+ "compgraphlink", graphsLink);
				linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
						+ "compsummarygraphlink", summaryGraphsLink);
				linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
						+ "comptrendgraphlink", trendGraphsLink);
				linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
						+ "comphistorylink", historyLink);

				// This put uses the same key as the aggGraphsLink put above, so compfeedbacklink
				// always ends up holding feedbackLink.
				linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
						+ "compfeedbacklink", feedbackLink);
				urls.add(linksMap);

			} catch (Throwable t) {
				t.printStackTrace();
			}
		} catch (Throwable t) {

		}
		return urls;
	}

	public String prepareLayerModelURL(String type, String compName,
			String site, String layer, String test, String instance,
			String info, String state, String from) {
		// "-" is returned when an error occurs before getLayerModelURL is called.
		String layerModel = "-";
		try {
			String linfo = info;

			// A site is looked up only when none was given. A missing service mapping falls back
			// to "NULL".
			if (StringUtils.isNull(site)) {
				if (!site.equalsIgnoreCase("NULL")) {
					site = getSitesForComponent(type, compName);
					if (StringUtils.isNull(site)) {
						site = "NULL";
					}
				}
			}
			if (StringUtils.isNull(layer)) {
				layer = dashboardDAO
						.getLayerForTest(compName, test, instance);
				// This reads as layer == null, or none of the three layers. For any other layer
				// the site is reset to "NULL". It runs only when no layer was passed in.
				if (layer == null
						|| !layer.equals("WEB_TRANSACTIONS")
						&& !(layer
								.equals("CLIENT_SERVICE"))
						&& !(layer.equals("WEB_SITE"))) {
					site = "NULL";
				}
			}
			layerModel = getLayerModelURL(new String[] { type, compName,
					layer, site, test, linfo, "", state, from }, true);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return layerModel;
	}
}
