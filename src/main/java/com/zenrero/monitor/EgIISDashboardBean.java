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
	
	
}
