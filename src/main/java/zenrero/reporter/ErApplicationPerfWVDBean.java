package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgThresholdInfo;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;
import com.zenrero.util.ListUtils;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;

public class ErApplicationPerfWVDBean extends ErBasicBean {
	private String DD_MM_YYYY = "dd/MM/yyyy";
	private HashMap resultMap = null;
	private ErReqData erd;
	private ErUserData UBean = null;
	private User usr = null;
	private EgMappingInfo intlmap = null;
	private String user_id = null;

	private String userFormat = null;
	private String thisLanguage = null;
	private String strTimezone = null;
	private String templateFor = null;
	private String er_option = null;
	private String er_site = null;
	private String er_compType = null;
	private List hostPoolList = null;
	private String[] er_sessionHost = null;
	private String weekends = null;
	private String t_st_hr = null;
	private String t_ed_hr = null;
	private String t_st_min = null;
	private String t_ed_min = null;
	private String s_stdate = null;
	private String s_enddate = null;
	private String s_sthr = null;
	private String s_endhr = null;
	private String s_startmin = null;
	private String s_endmin = null;
	private String s_start_time = null;
	private String s_end_time = null;
	private String tfrom = null;
	private String tto = null;
	private String er_inidate = null;
	private boolean	logDbQuery = false;
	private IniFile templateIni = null;

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	EgTablesInfo tablesInfo = new EgTablesInfo("manager");
	EgDbInfo dbInfo = new EgDbInfo("manager");
	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	private EgTimeZoneConverter converter = new EgTimeZoneConverter();
	private HashMap summaryValuesMap = new HashMap();
	private int latencyIssuesCountInt = 0;
	private int highDelayReceivingCountInt = 0;
	private int normalRoundTripCountInt = 0;
	private int highRoundTripCountInt = 0;
	private int majorRoundTripCountInt = 0;
	private int minorRoundTripCountInt = 0;
	private long timeDifference = 0;
	HashMap compOnlyMap = new HashMap();
	long start = 0;
	TreeSet externalAgentSet = new TreeSet();
	HashSet infoSetTemp = new HashSet();
	HashSet testNameSet = new HashSet();
	int mailPathReceiveIssues = 0;
	double sentMsgsCountDouble = 0;
	double receivedMsgsCountDouble = 0;
	String s_iniFile_dir = EgInstallInfo.getInstallDir() +  "/manager/config/";
	IniFile dbaseUI = new IniFile(s_iniFile_dir+"eg_dbase.ini");
	ErInfo erInfo = new ErInfo(true);
	boolean isPieChartData = true;
	private String mgrTimeZone;
	private ArrayList componentList = null;

	public void setTimeDiff(long timeDiff){
		timeDifference = -((timeDiff/1000)/60);
	}

	private String getTimeDiffStr(String msmtTime){
		if(timeDifference!=0){
			return "DATEADD(mi,"+timeDifference+","+msmtTime+")";
		}else{
			return msmtTime;
		}
	}

	private String getTimeDiffStrForOracle(String msmtTime){
		if(timeDifference!=0){
			return "(msmt_time+("+timeDifference+"/1440)";
		}else{
			return msmtTime;
		}
	}

	public void initRequest(HttpServletRequest request){
		initialize(request);
		erd = new ErReqData(request);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}

	public void initRequest(Hashtable parMap){
		initialize(parMap);
		erd = new ErReqData(parMap);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}

	private void populate(){
		templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
		templateFor = getParam("templateFor");
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_compType = getParam("er_compType");
		er_sessionHost = getParams("er_wvdServer");
		er_inidate = erd.s_inidate;
		if(er_inidate == null) {
			er_inidate = userFormat;
		}

		if(er_inidate == null) {
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}

		erd.s_stdate = getParam("er_stdate");
		if(erd.s_stdate != null){
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate,"UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: "+erd.s_stdate);
			}
		}

		erd.s_enddate = getParam("er_enddate");
		if(erd.s_enddate != null){
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate,"UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: "+erd.s_enddate);
			}
		}

		s_stdate = DateUtil.changeDateFormat(erd.s_stdate,er_inidate,DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate,er_inidate,DD_MM_YYYY);

		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");
		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");

		s_start_time = s_stdate + " " + s_sthr+":"+s_startmin+":00";

		s_end_time = s_enddate + " " + s_endhr+":"+s_endmin+":00";

		String er_excwe = getParam("er_excwe");
		
		ErReportHelper reportHelper = new ErReportHelper();
		if("Yes".equalsIgnoreCase(er_excwe)){
			weekends = reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND","Days") == null ? "Friday,Sunday" :  reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND","Days");
		}else{
			weekends = "No";
		}

		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");
		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");
		tfrom = t_st_hr+":"+t_st_min+":00";
		tto = t_ed_hr+":"+t_ed_min+":00";

		if(tto.equals("24:00:00")){
			tto = "23:59:59";
			String logQuery = templateIni.getValue(templateFor, "LogDbQuery");
			if(logQuery != null && (logQuery.equalsIgnoreCase("Yes") || logQuery.equalsIgnoreCase("true")) ){
				logDbQuery = true;
			}
		}

		if (usr != null) {
			String timeZone = usr.getUserTimeZone();
			ErUtils execUtils = new ErUtils();
			timeDifference = execUtils.calculateTimeDifference(timeZone,s_sthr,s_startmin);
			setTimeDiff(timeDifference);
		}
		mgrTimeZone = EgInstallInfo.timeZoneId;

		processData();
	}
	
	public void processData() {
		try{
			
			if(er_sessionHost != null){
				hostPoolList = new ArrayList();
				hostPoolList.addAll(Arrays.asList(er_sessionHost));
			}
	
			ErComponentsUtils compUtils = new ErComponentsUtils(user_id);
			ErEsxVMutils esxVMutils = new ErEsxVMutils();
			esxVMutils.setNeedGroupTire(true);
			ArrayList componentList = getComponentsList(templateFor, templateIni);
			if (componentList == null || componentList.size() == 0) {
				componentList = new ArrayList();
				Vector componentsV = compUtils.getAllUserComponents1();
				for (int i = 0; i < componentsV.size(); i++) {
					String componentFullName = (String)componentsV.get(i);
					String compNameAndCompType = componentFullName.substring(componentFullName.lastIndexOf(":") + 1);
					if (!componentList.contains(compNameAndCompType)) {
						componentList.add(compNameAndCompType);
					}
				}
			}
	
			Hashtable groupTire = esxVMutils.getGroups(null,componentList,usr,user_id,"Yes",true);
			if (er_option != null && !er_option.equalsIgnoreCase("Component")) {
				List groupsNameList = esxVMutils.getGroupsName(groupTire,er_option);
				if (er_site == null || (groupsNameList != null && !groupsNameList.contains(er_site))) {
					er_site = (String)groupsNameList.get(0);
				}
				esxVMutils.getComponentForGroup(groupTire,er_option,er_site);
			}else{
				esxVMutils.getComponentForGroup(groupTire,er_option,null);
			}
	
			String componentName = getParam("er_component");
			this.componentList = new ArrayList();
			this.componentList.add(componentName);
			
			if(er_compType != null)
				selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option),intlmap.getComponentTypeDescription(er_compType));
	
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Host Pool"), componentName.substring(0,componentName.indexOf(":")));
	
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"),StringEscapeUtils.escapeHtml(t_st_hr)+":"+StringEscapeUtils.escapeHtml(t_st_min)+"<span class='font_bold'>  "+intlmap.getTextDescription("reporter.common.to")+" </span> "+StringEscapeUtils.escapeHtml(t_ed_hr)+":"+StringEscapeUtils.escapeHtml(t_ed_min));
	
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"),StringEscapeUtils.escapeHtml(erd.s_stdate)+" "+ StringEscapeUtils.escapeHtml(s_sthr)+" " +intlmap.getTextDescription("reporter.common.hrs")+" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+ StringEscapeUtils.escapeHtml(erd.s_enddate)+" "+ StringEscapeUtils.escapeHtml(s_endhr)+" "+intlmap.getTextDescription("reporter.common.hrs"));
	
	
			String isGraphReq = getParam("isGraphReq");

			if(isGraphReq == null){
				formQueryStringForGraph();
			}else{

				String er_measure = getParam("er_measure");
				String er_disp_meas = getParam("er_disp_meas");
				String er_test = getParam("er_test");
				if(isGraphReq.equalsIgnoreCase("yes")){
					if (er_measure != null && er_measure.length() > 0 && er_measure.equalsIgnoreCase(dbInfo.getColumnForMeasure(er_test, er_disp_meas))) {

						ArrayList testInfoList = new ArrayList();
						testInfoList.add("INFO");
						testInfoList.add("CONVERT(VARCHAR(20),MSMT_TIME, 101)+' '+CONVERT(VARCHAR(20),MSMT_TIME,108)+'|'+CONVERT(VARCHAR(20),"+er_measure+")");
						testInfoList.add("TRGT_HOST");
	
						Vector hostNames = new Vector();
						if (hostPoolList != null && hostPoolList.contains("all")) {
							hostNames = erInfo.getInfosForTest("NULL",er_test, componentName);
						} else {
							hostNames.add(er_sessionHost);
						}
	
						Vector totalHosts = new Vector();
						for (int i = 0; i < hostNames.size(); i++) {
							String[] arr = (String[]) hostNames.get(i);
							for (int k = 0; k < arr.length; k++) {
								totalHosts.add(arr[k]);
							}
						}
	
						String whereClause = " PORT_NO='NULL' AND SITE_NAME='NULL'";
						String orderby = "INFO,MSMT_TIME";
	
						this.getAdapter();
	
						String query = egDb.getReporterDataQuery(this.componentList,null,testInfoList,s_start_time,s_end_time,tfrom,tto,weekends,er_test,whereClause,null,orderby, null);
						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date() + " [appPerfWVD]  Query for LineChart 1 :"+query);
						start = System.currentTimeMillis();
						egDb.dbsel(query);
						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date() + " [appPerfWVD]  Query for LineChart 1 Time taken : "+(System.currentTimeMillis() - start));
	
						ArrayList dataList = new ArrayList();
						try{
							if (((EgDbAdapterR) egDb).rs != null) {
								SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	
								while (((EgDbAdapterR) egDb).rs.next()){
									String info = ((EgDbAdapterR) egDb).rs.getString("INFO");
									if(info.startsWith("+")){
										info = info.substring(1);
									}
									String temp = info;
	
									if(info.indexOf("_on_") > -1 && er_test.equalsIgnoreCase("WVDUserTest")){
										temp = info.substring(0,info.indexOf("_on_"));
									}
	
									if(info.indexOf("_on_") > -1){
										info = info.substring(info.indexOf("_on_")+4);
									}
									String msmtTimeAndMeasure = ((EgDbAdapterR) egDb).rs.getString(2);
	
									String trgtHost = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
	
									String disInfo =info;
									info = er_test.equalsIgnoreCase("WVDUserTest")?temp:info;
									temp = disInfo;
	
									if(temp != null && temp.indexOf(":") > -1){
										temp = temp.substring(0,temp.indexOf(":"));
									}
	
									//this will check that host is available or not in the hostPool.
									if(totalHosts != null && totalHosts.indexOf(temp) < 0 ){
										continue;
									}

									StringTokenizer sttoken = new StringTokenizer(msmtTimeAndMeasure,"|");
									String msmtTime = sttoken.nextToken();
									String measure = sttoken.nextToken();

	
									if(msmtTime != null && msmtTime.indexOf(".") > -1){
										msmtTime = msmtTime.substring(0,msmtTime.lastIndexOf("."));
									}

									if(measure != null && measure.startsWith("-")){
										continue;
									}
	
									ArrayList singleDataList = new ArrayList();
	
									java.util.Date dtnew = sdf.parse(msmtTime);
	
									long timeInMillis = dtnew.getTime();
	
									singleDataList.add(timeInMillis+"");
									singleDataList.add(measure);
									singleDataList.add(trgtHost);
									singleDataList.add(info);
	
									dataList.add(singleDataList);
								}
	
								Collections.sort(dataList, new Comparator() {
	
									public int compare(Object obj1, Object obj2) {
										ArrayList attribute1 = (ArrayList)obj1;
										Long descriptor1 = Long.parseLong(attribute1.get(0)+"");
										ArrayList attribute2 = (ArrayList)obj2;
										Long descriptor2 = Long.parseLong(attribute2.get(0)+"");
										return descriptor1 > descriptor2 ? 1 : (descriptor1 < descriptor2 ? -1 : 0);
									}
								});
							}
	
	
							LinkedHashMap LinkedHashMap = formDataAryMap(dataList, templateFor, templateIni);
							JSONArray dataKeysArr = new JSONArray();
	
							if(LinkedHashMap != null && LinkedHashMap.size() > 0){
								Iterator iterator = LinkedHashMap.entrySet().iterator();
								while(iterator.hasNext()) {
									Map.Entry mEntry = (Map.Entry) iterator.next();
									String key = (String) mEntry.getKey();
	
									dataKeysArr.add((LinkedHashMap) mEntry.getValue());
								}
							}
	
							String yLabel = tablesInfo.getUnitForMeasure(er_test, er_measure);
	
							JSONObject singleChartJSONObj = getTimeLineChart(dataKeysArr, er_inidate, yLabel, er_test, er_disp_meas);
	
							resultMap = new HashMap();
							resultMap.put("graphObj", singleChartJSONObj);
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							releaseAdapter();
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void formQueryStringForGraph(){
		try{
			String er_timeline = getParam("er_timeline");
			String er_reportgenration = getParam("er_reportgenration");
			if(er_reportgenration == null){
				er_reportgenration = "foreground";
			}
			String minDurationToChangeBackground = reportInfo.getValue("BACKGROUND_PROCESS", "MinDurationForReport");

			String er_excwe = getParam("er_excwe");
			String componentName = getParam("er_component");
			String[] er_wvdServer = getParams("er_wvdServer");
			String comp_type = "WVD_RDS_server";
			String queryString = "/final/servlet/com.eg.ErTemplateC?templateFor=APPLICATION_PERF_WVD&er_option="+er_option+"&er_compType="+comp_type+"&er_component="+EgURLEncoder.encode(componentName,"UTF-8")+"&er_ViewName=ErTemplate.jsp&processServlet=ErTemplateC&er_gtype=TemplateReport&er_bgreportfrom="+EgURLEncoder.encode("Application Performance","UTF-8")+"&forwardto=ErTemplateJson&eruserid="+EgURLEncoder.encode(user_id,"UTF-8")+"&inidate="+EgURLEncoder.encode(er_inidate,"UTF-8")+"&er_rtype=TemplateReport&userID="+EgURLEncoder.encode(user_id,"UTF-8")+"&isSubmit=true&showMainForm=yes&drillDown=no&er_timeline="+EgURLEncoder.encode(er_timeline,"UTF-8")+"&er_stdate="+EgURLEncoder.encode(erd.s_stdate,"UTF-8")+"&er_enddate="+EgURLEncoder.encode(erd.s_enddate,"UTF-8")+"&er_sthr="+s_sthr+"&er_endhr="+s_endhr+"&er_stmin="+s_startmin+"&er_endmin="+s_endmin+"&startdate="+EgURLEncoder.encode(erd.s_stdate,"UTF-8")+"&enddate="+EgURLEncoder.encode(erd.s_enddate,"UTF-8")+"&starthr="+s_sthr+"&endhr="+s_endhr+"&startmin="+s_startmin+"&endmin="+s_endmin+"&timefrom="+t_st_hr+"&timeto="+t_ed_hr+"&minfrom="+t_st_min+"&minto="+t_ed_min+"&er_reportgenration="+er_reportgenration+"&er_excwe="+er_excwe+"&isGraphReq=yes";


				String measureHelpURL = "endmin="+s_endmin+"&er_trenddata=No&er_RmDispName=Application Performance&er_comptype="+comp_type+
						"&starthr="+s_sthr+"&bgenabled=Yes&showLegend=true&er_period=H&forwardto=ErReporterMenuJSON&"+
						"inidate="+EgURLEncoder.encode(er_inidate,"UTF-8")+"&divStatus=none&startdate="+EgURLEncoder.encode(erd.s_stdate,"UTF-8")+
						"&servletName=com.eg.ErRepoLiteC"+"&er_CompareAppMetric=null&userID="+EgURLEncoder.encode(user_id,"UTF-8")+
						"&er_bgreportfrom=Operation_Application&er_RmSelections=null&fromScheduleModify=null&er_timeline="+EgURLEncoder.encode(er_timeline,"UTF-8")+
						"&getMaxDaysInMonth="+ErUtils.getMaxDaysInMonth()+"&er_reportgenration="+er_reportgenration+"&savereport=save&er_reportType=operation&er_ViewName=ErReporterMenu.jsp&"+
						"enddate="+EgURLEncoder.encode(erd.s_enddate,"UTF-8")+"&er_group=&callFromReport=null"+
						"&er_mode=2D&screenWidth=1002&reporttype=operation&er_option="+er_option+
						"&er_search=&startmin="+s_startmin+"&uid="+EgURLEncoder.encode(user_id,"UTF-8")+"&er_usertimeline=-1&"+
						"er_gtype=Measure&detailtime=-1&fromFavoriteModify=null&rm_selections=null&currTime=&er_graph=&endhr="+s_endhr+
						"&enlarged=&isSubmit=true&er_rtype=Application&limitforbg="+minDurationToChangeBackground+"&"+
						"call=json&er_component_div=&us_id="+EgURLEncoder.encode(user_id,"UTF-8")+"&trendenable=true&er_duration=H&er_component="+EgURLEncoder.encode(componentName,"UTF-8");


			String drillDownUrl = "/final/reporter/ErMeasureDrillDown.jsp?er_timeline="+EgURLEncoder.encode(er_timeline,"UTF-8")+
											"&startdate="+EgURLEncoder.encode(erd.s_stdate,"UTF-8")+"&starthr="+s_sthr+"&enddate="+EgURLEncoder.encode(erd.s_enddate,"UTF-8")+"&endhr="+
											s_endhr+"&startmin="+s_startmin+"&endmin="+s_endmin+"&er_mode=2D&userID="+EgURLEncoder.encode(user_id,"UTF-8")
											+"&inidate="+EgURLEncoder.encode(er_inidate,"UTF-8")+"&er_gtype=Comparison&er_trenddata=No&er_templateEnable=No"+
											"&er_template=-1&er_service=&er_commonMax=No&er_AutoCommonMax=No&showLegend=true"
											+ "&er_commonMaxRange=&currTime=&er_graphtype=Multiple&er_dataFrom="+er_option
											+ "&er_component="+EgURLEncoder.encode(componentName,"UTF-8")+"&er_chartcolor=33cccc&er_site=null&er_trenddata=No&chart_countt=1"
											+ "&er_RmDispName=Application Performance&er_trenddata=No&drilldownenabled=Yes"
											+ "&er_RmDispName=Application Performance";


			String dataQueryUrl = "/final/servlet/com.eg.ErMicroTimeC?"+measureHelpURL+"&er_userid="+EgURLEncoder.encode(user_id,"UTF-8")+"&option=data";
			String csvQueryUrl = "/final/servlet/com.eg.ErMicroTimeC?"+measureHelpURL+"&er_userid="+EgURLEncoder.encode(user_id,"UTF-8")+"&option=csv";

			ArrayList tempArr = new ArrayList();
			String testNameStr = templateIni.getValue(templateFor, "Test");
			if(testNameStr != null && testNameStr.indexOf(",") > -1){
				StringTokenizer stringTokenizer  = new StringTokenizer(testNameStr,",");
			while (stringTokenizer.hasMoreTokens()) {
				String testName = stringTokenizer.nextToken();
				String tempOver = dbaseUI.getValue("DYN_TABLES",testName);
				if(!StringUtils.isNull(tempOver)){
					tempArr.add(testName);
				}
			}

		}else{
			String tempOver = dbaseUI.getValue("DYN_TABLES",testNameStr);
			if(!StringUtils.isNull(tempOver)){
				tempArr.add(testNameStr);
			}
		}

		Vector totalServerNames = new Vector();
		if (hostPoolList != null && hostPoolList.contains("all")) {

			if(tempArr != null && tempArr.size() >0 ){

			String testNameQuery = " TEST_NAME IN( ";
			for (int i = 0; i < tempArr.size(); i++) {
				String tempTestNAme = (String)tempArr.get(i);
				if(i==tempArr.size()-1){
					testNameQuery = testNameQuery + "'"+tempTestNAme+"'";
				}else{
					testNameQuery = testNameQuery + "'"+tempTestNAme+"',";
				}
			}

			testNameQuery = testNameQuery + " ) ";

			ArrayList fromTabList = new ArrayList();
			fromTabList.add("METATEST");

			if (er_compType != null && (!er_compType.equalsIgnoreCase("all"))) {
				testNameQuery += " AND COMP_TYPE = '"+er_compType.replace("'", "''")+"' ";
			}

			componentName = componentName.substring(0,componentName.lastIndexOf(":"));
			testNameQuery = testNameQuery+" AND COMP_NAME IN('";
			testNameQuery = testNameQuery+componentName.replace("'", "''");
			testNameQuery = testNameQuery+"') ";

			ErInfo Info = new ErInfo(true);
			totalServerNames = Info.getDistinctDataForReport(fromTabList, "INFO", null, false, 0, testNameQuery,null,null,null, null, "No",null);

			TreeSet tree = new TreeSet();

			if(totalServerNames != null && totalServerNames.size()>0){
				tree.addAll(totalServerNames);
			}

		}

		}else{
			for(int i = 0;i<er_wvdServer.length;i++){
				totalServerNames.add(er_wvdServer[i]);
			}
		}

			List hosts = new ArrayList();
			if(totalServerNames != null && totalServerNames.size() >1 ){
				for (int i = 0; i < totalServerNames.size(); i++) {
					String tempServerName = (String)totalServerNames.get(i);

					if(tempServerName.indexOf("_on_") > -1){
						tempServerName = tempServerName.substring(tempServerName.indexOf("_on_")+4);
					}

					hosts.add(tempServerName);
				}
			}else{
				hosts.add(er_wvdServer[0]);
			}

			if(tempArr != null && tempArr.size() > 0){
				if(hosts != null && hosts.size() > 0){
					if(tempArr != null && tempArr.size() > 0){

						List userHosts = hosts;
						List serverNameList = ListUtils.removeDuplicates(userHosts);

						JSONArray compUrlsArr = new JSONArray();
						JSONArray hostPoolNames = new JSONArray();
						for(int i=0; i<serverNameList.size(); i++ ){
							int cnt = 0;
							String hostPoolName = (String)serverNameList.get(i);

							hostPoolNames.add(hostPoolName);
							JSONObject chartUrlInfoObj = new JSONObject();

							ArrayList totalTestNamelist = tempArr;
							for(int k = 0; k < totalTestNamelist.size(); k++){
								String testName = (String)totalTestNamelist.get(k);

								Vector measureNames = new Vector();
								String strMsrNames = templateIni.getValue(templateFor, testName);
								if(strMsrNames != null && strMsrNames.length()>0){
									if(strMsrNames.equalsIgnoreCase("*")){
										measureNames = new ErInfo(true).getMeasuresForTest(1,testName);
									}else{
										ArrayList measureNamesAry = ErUtils.egTokenizer(strMsrNames,",");
										if(measureNamesAry!=null && measureNamesAry.size()>0){
											measureNames.addAll(measureNamesAry);
										}
									}
								}else{
									measureNames = new ErInfo(true).getMeasuresForTest(1,testName);
								}
								if(measureNames != null && measureNames.size() >0){

									for(int m = 0; m<measureNames.size(); m++){
										String mName = (String) measureNames.get(m);

										if(mName!=null && mName.length()>0){
											String yLabel = tablesInfo.getUnitForMeasure(testName,(String) measureNames.get(m));
											String columnName = dbInfo.getColumnForMeasure(testName,mName);
											String graphTitleName = intlmap.getMeasureDescription(testName,(String) measureNames.get(m))+" ("+yLabel+")";

											chartUrlInfoObj.put("chartTitle_"+cnt,graphTitleName);
											chartUrlInfoObj.put("testAndMeasure_"+cnt,testName+"~"+measureNames.get(m)+"~"+hostPoolName);
											chartUrlInfoObj.put("chartUrl_"+cnt,queryString+"&er_disp_meas="+mName+"&er_test="+testName+"&er_measure="+columnName+"&er_wvdServer="+hostPoolName+"&er_width=400&er_height=300&option=graph");

											chartUrlInfoObj.put("drilldownUrl_"+cnt,drillDownUrl+"&er_test="+testName+"&er_disp_meas="+mName+"&er_measure="+columnName);

											chartUrlInfoObj.put("dataUrl_"+cnt, dataQueryUrl+"&isWVDReport=yes&er_test="+testName+"&er_disp_meas="+mName+"&er_measure="+columnName);
											chartUrlInfoObj.put("csvUrl_"+cnt, csvQueryUrl+"&isWVDReport=yes&er_test="+testName+"&er_disp_meas="+mName+"&er_measure="+columnName);

											cnt++;
										}
									}
								}
							}
							compUrlsArr.add(chartUrlInfoObj);
						}//end for loop

						resultMap = new HashMap();
						resultMap.put("compUrlsArr",compUrlsArr);
						resultMap.put("compcount",serverNameList.size());
						resultMap.put("hostPoolNames",hostPoolNames);

						String timeformat = DateUtil.changeDateFormat(s_stdate,er_inidate,"MM/dd/yyyy");
						String timeTo = DateUtil.changeDateFormat(s_enddate,er_inidate,"MM/dd/yyyy");

						timeformat = erUtils.getXAxisLabel("Measure",timeformat,timeTo,s_sthr,s_endhr,s_startmin,s_endmin,"");

						resultMap.put("timeformat",timeformat);

						HashMap hostspoolbycompIDs = new HashMap();
						hostspoolbycompIDs.put("hostPoolNames",hostPoolNames);
						hostspoolbycompIDs.put("compcount",serverNameList.size());
						hostspoolbycompIDs.put("compUrlsArr",compUrlsArr);
						hostspoolbycompIDs.put("timeformat",timeformat);

						resultMap.put("resultMapSession",hostspoolbycompIDs);
						resultMap.put("selectionDetails",selectionDetails);
						resultMap.put("compOnlyMapAppWVD", compOnlyMap);
						resultMap.put("s_start_time", s_start_time);
						resultMap.put("s_end_time", s_end_time);
						resultMap.put("tfrom", tfrom);
						resultMap.put("tto", tto);
					}
				}
			}


		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void closeRsAndPs(){
		try{
			if (((EgDbAdapterR) egDb).rs != null) {
				try {
					((EgDbAdapterR) egDb).rs.close();
				}catch(Exception e){
				}
			}

			if(egDb.ps != null){
				try{
					egDb.ps.close();
				}catch(Exception e){

				}
			}

		}catch(Exception e){

		}
	}


	public HashMap getResultMap(){
		return resultMap;
	}

	private ArrayList getComponentsList(String templateFor, IniFile templateIni) {
		ArrayList componentsList = null;
		String comp = templateIni.getValue(templateFor, "Components");
		if (comp != null && comp.length() >0) {
			componentsList = ErUtils.egTokenizer(comp,",");
		}

		return componentsList;
	}

	private LinkedHashMap formDataAryMap(ArrayList dataList, String templateFor, IniFile templateIni) {
		LinkedHashMap measureHM = new LinkedHashMap();
		LinkedHashMap originalmeasureHM = new LinkedHashMap();
		String graphName = null;
		if(er_inidate == null) {
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}
		int colorOccour = 0;
		try{
			String chartColors = templateIni.getValue(templateFor, "ChartColor");
			ArrayList chartColorAry = ErUtils.egTokenizer(chartColors,",");

			for (int i = 0; i < dataList.size(); i++) {
				if(colorOccour >= chartColorAry.size()-1){
					colorOccour = 0;
				}

				ArrayList dataAry = (ArrayList)dataList.get(i);
				String timeStampStr = dataAry.get(0)+"";
				String dataValue = (String)dataAry.get(1);
				graphName = (String)dataAry.get(3);

				String tempGraphName = graphName;

				if(graphName != null && graphName.indexOf(":") > -1){
					graphName = graphName.substring(graphName.indexOf(":")+1);
				}

				if(tempGraphName != null && tempGraphName.indexOf(":") > -1){
					tempGraphName = tempGraphName.substring(0,tempGraphName.indexOf(":"));
				}

				double dataValueDouble = Double.parseDouble(dataValue);

				String tempVal = erUtils.roundOffDigit(dataValueDouble,4);

				ArrayList valueAry = new ArrayList();
				valueAry.add(Long.parseLong(timeStampStr));
				if(tempVal != null && !tempVal.startsWith("-")){
					valueAry.add(Double.parseDouble(tempVal));
				}else{
					valueAry.add(Double.valueOf(0));
				}

				if(originalmeasureHM.get("graph") == null){
					ArrayList dataMapList = new ArrayList();
					LinkedHashMap dataLinkedHashMap = new LinkedHashMap();

					dataMapList.add(valueAry);

					dataLinkedHashMap.put("name", graphName);
					dataLinkedHashMap.put("color", (String)chartColorAry.get(colorOccour));
					dataLinkedHashMap.put("min",tempVal);
					dataLinkedHashMap.put("max",tempVal);
					dataLinkedHashMap.put("sum",dataValueDouble);
					dataLinkedHashMap.put("data", dataMapList);
					dataLinkedHashMap.put("type", "line");
					dataLinkedHashMap.put("panelName", tempGraphName);

					measureHM.put(graphName, dataLinkedHashMap);
					originalmeasureHM.put("graph", measureHM);
				}else{
					measureHM = (LinkedHashMap)originalmeasureHM.get("graph");
					LinkedHashMap existGraphNameHM = (LinkedHashMap)measureHM.get(graphName);
					if(existGraphNameHM != null){
						ArrayList dataList1 = (ArrayList) existGraphNameHM.get("data");
						String existMinVal = existGraphNameHM.get("min")+"";
						String existMaxVal = existGraphNameHM.get("max")+"";
						String existSumVal = existGraphNameHM.get("sum")+"";

						if("-".equalsIgnoreCase(existMinVal)){
							existMinVal = "0";
						}
						if("-".equalsIgnoreCase(existMaxVal)){
							existMaxVal = "0";
						}

						if(dataValueDouble > 0){
							if(Double.parseDouble(existMinVal) > dataValueDouble){
								existGraphNameHM.put("min",tempVal);
							}

							if((Double.parseDouble(existMaxVal) <= Double.parseDouble(tempVal))){
								existGraphNameHM.put("max",tempVal);
							}
						}else{
							existGraphNameHM.put("min","0");
							existGraphNameHM.put("max","0");
						}

						existGraphNameHM.put("sum",dataValueDouble+Double.parseDouble(existSumVal));
						dataList1.add(valueAry);
					}else{
						colorOccour++;
						ArrayList dataList1 = new ArrayList();
						LinkedHashMap graphNameHM = new LinkedHashMap();

						dataList1.add(valueAry);
						graphNameHM.put("name", graphName);
						graphNameHM.put("color", (String)chartColorAry.get(colorOccour));
						graphNameHM.put("min", tempVal);
						graphNameHM.put("max", tempVal);
						graphNameHM.put("sum", dataValueDouble);
						graphNameHM.put("data", dataList1);
						graphNameHM.put("type", "line");
						graphNameHM.put("panelName", tempGraphName);
						measureHM.put(graphName, graphNameHM);
					}
				}
			}//for loop

		}catch(Exception e){
			e.printStackTrace();
		}
		return measureHM;
	}

	private JSONObject getTimeLineChart(JSONArray graphObj, String userFormat, String yLabel, String test, String measure){
		JSONObject jsonObject = new JSONObject();
		ErUtils erUtils = new ErUtils();
		EgReportInfo specInfo = new EgReportInfo("manager");
		if(graphObj != null && graphObj.size() > 0){
			long lowerLimit = 0;
			long higherLimit = 0;
			JSONArray ShowLegend = new JSONArray();
			for (int i = 0; i < graphObj.size(); i++) {
				JSONObject graphRow = (JSONObject)graphObj.get(i);
				JSONArray graphDataArr = (JSONArray)graphRow.get("data");

				String meanVal = "";
				String fName="";
				JSONArray firstArr = (JSONArray)graphDataArr.get(0);
				JSONArray lastArr = (JSONArray)graphDataArr.get(graphDataArr.size()-1);

				String firstTime = firstArr.get(0) + "";
				String lastTime = lastArr.get(0)+ "";

				if(lowerLimit == 0 || (lowerLimit > Long.parseLong(firstTime))){
					lowerLimit = Long.parseLong(firstTime);
				}

				if(higherLimit == 0 || (higherLimit < Long.parseLong(lastTime))){
					higherLimit = Long.parseLong(lastTime);
				}

				String totalVal = graphRow.get("sum")+"";
				double dataSetLength = graphDataArr.size();
				meanVal = Double.parseDouble(totalVal)/dataSetLength+"";

				ShowLegend.add(graphRow.get("name")+"");
				ShowLegend.add(graphRow.get("color")+"");
				if(!"-".equalsIgnoreCase(totalVal)){
					ShowLegend.add(erUtils.roundOffDigit(Double.parseDouble(meanVal),2));
				}else{
					ShowLegend.add("0");
				}
				ShowLegend.add(graphRow.get("max")+"");
				ShowLegend.add(graphRow.get("min")+"");
			}

			if(higherLimit == lowerLimit){
				lowerLimit = lowerLimit - (60*60*1000);
				higherLimit = higherLimit + (60*60*1000);
			}
			String TimeFormatOut = "";

			if((higherLimit - lowerLimit) <= 86400000) {
				TimeFormatOut = "HH:mm";
			} else if(userFormat.endsWith("yy") || userFormat.endsWith("YY") || userFormat.endsWith("yyyy") || userFormat.endsWith("YYYY")){
				TimeFormatOut = userFormat.substring(0, userFormat.indexOf("y")-1);
				if(TimeFormatOut.lastIndexOf(",") > -1){
					TimeFormatOut = TimeFormatOut.substring(0, TimeFormatOut.length()-1);
				}

			}
			else if(userFormat.startsWith("yy") || userFormat.startsWith("YY") || userFormat.startsWith("yyyy") || userFormat.startsWith("YYYY")){
				TimeFormatOut = userFormat.substring(userFormat.lastIndexOf("y")+2, userFormat.length());
			}

			JSONArray maxLineData = new JSONArray();
			JSONArray minLineData = new JSONArray();
			JSONArray majorLineData = new JSONArray();

			JSONArray rawData = new JSONArray();
			String thresholdString[] = null;
			double minThresholdValue = -1;
			double majorThresholdValue = -1;
			double maxThresholdValue = -1;
			EgThresholdInfo th = new EgThresholdInfo("manager");

			thresholdString = th.getThresholdAttributes(test,measure);
			if((thresholdString!=null) && (thresholdString.length>0) && (graphObj.size()== 1))
			{
				String onOfflag = thresholdString[1];
				String threshold = thresholdString[2];
				// threshold is given as critical/major/minor
				if(threshold!=null && threshold.indexOf("/") > -1){
				String[] thresholdValues = threshold.split("/");
				if((thresholdValues[0].trim()).equalsIgnoreCase("-")){
					maxThresholdValue = -2;
				}else{
					maxThresholdValue = Double.parseDouble(thresholdValues[0]);
				}
					if((thresholdValues[1].trim()).equalsIgnoreCase("-")){
					majorThresholdValue = -2;
				}else{
					majorThresholdValue = Double.parseDouble(thresholdValues[1]);
				}
					if((thresholdValues[2].trim()).equalsIgnoreCase("-")){
						minThresholdValue = -2;
					}else{
					minThresholdValue = Double.parseDouble(thresholdValues[2]);
					}
				}
			for (int i = 0; i < graphObj.size(); i++) {
			JSONObject graphRow = (JSONObject)graphObj.get(i);
			JSONArray graphDataArr = (JSONArray)graphRow.get("data");
			for (int j = 0; j < graphDataArr.size(); j++) {
				JSONArray data = (JSONArray)graphDataArr.get(j);
				long timestamp = (Long)data.get(0);
				if(maxThresholdValue >= 0){
					JSONArray maxArray = new JSONArray();
					maxArray.add(timestamp);
					maxArray.add(maxThresholdValue);
					maxLineData.add(maxArray);
				}
				if(majorThresholdValue >= 0){
					JSONArray majorArray = new JSONArray();
					majorArray.add(timestamp);
					majorArray.add(majorThresholdValue);
					majorLineData.add(majorArray);
				}
			 if(minThresholdValue >= 0){
					JSONArray minArray = new JSONArray();
					minArray.add(timestamp);
					minArray.add(minThresholdValue);
					minLineData.add(minArray);
				}
			}
			}
			}
			JSONObject maxLine = new JSONObject();
			if(maxLineData.size() >= 0) {
				maxLine = new JSONObject();
				maxLine.put("name","MAX Critical");
				maxLine.put("color","#7c7e1d");
				maxLine.put("data",maxLineData);
				maxLine.put("dashStyle", "ShortDot");
				maxLine.put("lineWidth", "2");
				graphObj.add(maxLine);
			}

			if(majorLineData.size() >= 0) {
				maxLine = new JSONObject();
				maxLine.put("name","MAX Major");
				maxLine.put("color","#a2a51f");
				maxLine.put("data",majorLineData);
				maxLine.put("dashStyle", "ShortDot");
				maxLine.put("lineWidth", "2");
				graphObj.add(maxLine);
			}

			if(minLineData.size() >= 0) {
				maxLine = new JSONObject();
				maxLine.put("name","MAX Minor");
				maxLine.put("color","#ced059");
				maxLine.put("data",minLineData);
				maxLine.put("dashStyle", "ShortDot");
				maxLine.put("lineWidth", "2");
				graphObj.add(maxLine);
			}

			erUtils.getTimeZoneOffSetValue(this.userFormat, strTimezone);

			jsonObject.put("TimeFormatOut", TimeFormatOut);
			jsonObject.put("lowerLimit", lowerLimit+"");
			jsonObject.put("higherLimit", higherLimit+"");
			jsonObject.put("timezoneOffsetValue", 0);
			jsonObject.put("yLabel", yLabel);
			jsonObject.put("timeScale", "30");
			jsonObject.put("fontName", "Lucida Grande");
			jsonObject.put("labelFontSize", "10");
			jsonObject.put("LineWidth", "2");
			jsonObject.put("minRange", "0.0");
			jsonObject.put("showdisconnectedline", "no");
			jsonObject.put("DataSet", graphObj);
			jsonObject.put("showLegends", false);
			jsonObject.put("currentDateFormat", userFormat);
			jsonObject.put("ShowLegendinTableFormatforUI", "yes");
			jsonObject.put("ShowLegendinTableFormatforUIData",ShowLegend);
			jsonObject.put("ShowLegendWithMinMaxAvg", "true");
		}
		return jsonObject;
	}

	public List createDataForCSV(HashMap resMapForCSV,HttpServletRequest request, HttpSession session ,HashMap sessionMap){
		String er_bgreportfrom = request.getParameter("er_bgreportfrom");
		String er_excwe = getParam("er_excwe");
		String timeinterval = request.getParameter("startdate")+" "+request.getParameter("starthr")+":"+request.getParameter("startmin");
		String timeintervalTo = request.getParameter("enddate")+" "+request.getParameter("endhr")+":"+request.getParameter("endmin");

		IniFile templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
		String templateFor = request.getParameter("templateFor");

		List reportNameList = new LinkedList();

		if(er_bgreportfrom == null )
		{
			er_bgreportfrom = "Application Performance";
		}
		reportNameList.add(er_bgreportfrom);

		Vector timeDuration = new Vector();
		String timelineStartTime = "Timeline : "+timeinterval+" hrs to "+timeintervalTo+" hrs";
		timeDuration.add("\""+timelineStartTime+"\"");
		reportNameList.add(timeDuration);

		SimpleDateFormat sdfNew = new SimpleDateFormat(er_inidate+" HH:mm:ss");

			if(resMapForCSV != null && resMapForCSV.size() > 0){

						String userID = request.getParameter("eruserid");
						ErUserData UBean = new ErUserData(userID,false);
						User usr = UserRegistry.getInstance().getUserByName(userID);
						if(usr == null)
							usr = UBean.getUser(userID);
						mgrTimeZone = EgInstallInfo.timeZoneId;
						if(userID != null){
							ErUserDataLite UBeanExt = new ErUserDataLite(userID,false);
							strTimezone = UBeanExt.getTimezone();
						}
						ErTimeZoneConverter tz = new ErTimeZoneConverter(er_inidate,strTimezone,false);

						if(resMapForCSV.get("compUrlsArr") != null){
							JSONArray compUrlsArray = (JSONArray)resMapForCSV.get("compUrlsArr");
							JSONArray hostPoolAry = (JSONArray)resMapForCSV.get("hostPoolNames");
							int compCounts = (Integer)resMapForCSV.get("compcount");
							HashMap hostPoolMap = new HashMap();
							for (int i = 0; i < compCounts; i++) {
								JSONArray paramAry = new JSONArray();
								JSONArray titleAry = new JSONArray();
								HashMap compUrlsListMap = new HashMap();

								String hostName = (String)hostPoolAry.get(i);
								JSONObject jsonObject = (JSONObject)compUrlsArray.get(i);

								Set set = jsonObject.entrySet();
								Iterator iterator = set.iterator();
								while(iterator.hasNext()) {
									Map.Entry me = (Map.Entry)iterator.next();
									String key = (String)me.getKey();
									String value = (String)me.getValue();

									if(key != null && key.indexOf("chartTitle_") > -1){
										titleAry.add(value);
									}else if(key != null && key.indexOf("testAndMeasure_") > -1){
										paramAry.add(value);
									}
								}

								compUrlsListMap.put("chartParamAry",paramAry);
								compUrlsListMap.put("chartTitleAry", titleAry);

								hostPoolMap.put(hostName,compUrlsListMap);
							}

							reportNameList.add("");

							ErApplicationPerfWVDBean drilldown = new ErApplicationPerfWVDBean();

							Set set = hostPoolMap.entrySet();
							Iterator it = set.iterator();
							while(it.hasNext()){
								Map.Entry me = (Map.Entry)it.next();
								String hostName = (String)me.getKey();
								HashMap dataMap = (HashMap)me.getValue();

								JSONArray hostNameAry = (JSONArray)dataMap.get("chartTitleAry");
								JSONArray paramAry = (JSONArray)dataMap.get("chartParamAry");

								for (int j = 0; j < paramAry.size(); j++) {
									String testAndMeas = (String)paramAry.get(j);
									String hostnameTitle = (String)hostNameAry.get(j);

									JSONObject graphObject = (JSONObject)session.getAttribute(testAndMeas);

									if(graphObject == null){
										graphObject = drilldown.formGraphObj(testAndMeas.substring(0, testAndMeas.indexOf("~")),testAndMeas.substring(testAndMeas.indexOf("~")+1, testAndMeas.lastIndexOf("~")),testAndMeas.substring(testAndMeas.lastIndexOf("~")+1), er_excwe, request, sessionMap,templateFor,templateIni);
									}

									LinkedHashMap rowWiseDataMap = new LinkedHashMap();
									LinkedHashMap rowWiseDataMapForComp = new LinkedHashMap();
									Vector resultList = new Vector();
									Vector resultList1 = new Vector();
									List rowData = new LinkedList();
									Hashtable dataMapHM = new Hashtable();
									Hashtable colmnMapdataMapHM = new Hashtable();

									if(graphObject == null || graphObject.get("DataSet") == null){
										reportNameList.add(hostnameTitle);
										reportNameList.add("No Measure Available");
										reportNameList.add("");
										continue;
									}

									JSONArray dataArr = (JSONArray)graphObject.get("DataSet");

									resultList.addElement("Time");
									for (int k = 0; k < dataArr.size(); k++) {
										JSONObject zoomChartObj = (JSONObject)dataArr.get(k);
										JSONArray dataAry = (JSONArray)zoomChartObj.get("data");

										if(dataAry != null && dataAry.size() > 0){
											String name = (String)zoomChartObj.get("name");
											String panelName = (String)zoomChartObj.get("panelName");

											if(k == 0){
												reportNameList.add(panelName+"  "+hostnameTitle);
											}

											resultList.addElement(name);
											resultList1.addElement(name);

											for (int l = 0; l < dataAry.size(); l++) {
												JSONArray oneRowAry = (JSONArray)dataAry.get(l);
												LinkedHashMap keyMap = new LinkedHashMap();
												if(!rowWiseDataMapForComp.containsKey(name+"###"+oneRowAry.get(0))){

													if(rowWiseDataMap.get(oneRowAry.get(0)) != null){
														keyMap = (LinkedHashMap)rowWiseDataMap.get(oneRowAry.get(0));
													}

													keyMap.put(name, oneRowAry.get(1)+"");
													rowWiseDataMap.put(oneRowAry.get(0),keyMap);
													rowWiseDataMapForComp.put(name+"###"+oneRowAry.get(0), oneRowAry.get(1)+"");

												}
											}
										}
									}

									Set keyRowWise = rowWiseDataMap.entrySet();
									Iterator itr = keyRowWise.iterator();

									while(itr.hasNext()){
										Map.Entry me1 = (Map.Entry)itr.next();
										Long key = (Long)me1.getKey();

										java.util.Date dtnew = new java.util.Date(key);

										String timestamp = sdfNew.format(dtnew);

										rowData.add(timestamp);
										
										LinkedHashMap mapVal = (LinkedHashMap)me1.getValue();
										for (int m = 0; m < resultList1.size(); m++) {
											String columnName = (String)resultList1.get(m);

											if(mapVal.containsKey(columnName)){
												rowData.add((String)mapVal.get(columnName));
											}else{
												rowData.add("-");
											}
										}

									}

									colmnMapdataMapHM.put(resultList,rowData);
									dataMapHM.put("",colmnMapdataMapHM);
									reportNameList.add(dataMapHM);

									reportNameList.add("");
								}

							}

						}else{
							reportNameList.add("No Measure Available");
							reportNameList.add("");
						}
			}

		return reportNameList;
	}

	private JSONObject formGraphObj(String testName, String measure, String host, String er_excwe, HttpServletRequest request, HashMap sessionMap, String templateFor, IniFile templateIni) {
		JSONObject jsonObject = new JSONObject();
		String sTime = (String) sessionMap.get("s_start_time");
		String eTime = (String) sessionMap.get("s_end_time");
		String ttFrom = (String) sessionMap.get("tfrom");
		String ttTo = (String) sessionMap.get("tto");

		ArrayList testInfoList = new ArrayList();
		String measureColumn = dbInfo.getColumnForMeasure(testName,measure);

		testInfoList.add("INFO");
		testInfoList.add("CONVERT(VARCHAR(20),MSMT_TIME, 101)+' '+CONVERT(VARCHAR(20),MSMT_TIME,108)+'|'+CONVERT(VARCHAR(20),"+measureColumn+")");
		testInfoList.add("TRGT_HOST");

		String whereClause = " PORT_NO='NULL' AND SITE_NAME='NULL'";

		if(whereClause.charAt(whereClause.length()-1)==',') {
			whereClause = whereClause.substring(0, whereClause.length()- 1);
		}

		String orderby = "INFO,MSMT_TIME";
		
		ErReportHelper reportHelper = new ErReportHelper();
		if("Yes".equalsIgnoreCase(er_excwe)){
			weekends = reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND","Days") == null ? "Friday,Sunday" :  reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND","Days");
		}else{
			weekends = "No";
		}

		this.getAdapter();

		String query = egDb.getReporterDataQuery(componentList,null,testInfoList,sTime,eTime,ttFrom,ttTo,weekends,testName,whereClause,null,orderby,null);
		if(logDbQuery)
			ErEsxVMutils.logToTempFile(new Date() + " [appPerfWVD]  Query for LineChart 2:"+query);
		start = System.currentTimeMillis();
		egDb.dbsel(query);

		if(logDbQuery)
			ErEsxVMutils.logToTempFile(new Date() + " [appPerfWVD]  Query for LineChart 2 Time taken : "+(System.currentTimeMillis() - start));
		ArrayList dataList = new ArrayList();
		try{
			if (((EgDbAdapterR) egDb).rs != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

				while (((EgDbAdapterR) egDb).rs.next()){
					String info = ((EgDbAdapterR) egDb).rs.getString("INFO");
					if(info.startsWith("+")){
						info = info.substring(1);
					}

					if(info.indexOf("_on_") > -1){
						info = info.substring(info.indexOf("_on_")+4);
					}

					String msmtTimeAndMeasure = ((EgDbAdapterR) egDb).rs.getString(2);

					String trgtHost = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");

					if(info != null && info.indexOf(host) < 0 ){
						continue;
					}

					StringTokenizer sttoken = new StringTokenizer(msmtTimeAndMeasure,"|");
					String msmtTime = sttoken.nextToken();
					String measure1 = sttoken.nextToken();

					if(msmtTime != null && msmtTime.indexOf(".") > -1){
						msmtTime = msmtTime.substring(0,msmtTime.lastIndexOf("."));
					}

					if(measure1 != null && measure1.startsWith("-")){
						continue;
					}

					ArrayList singleDataList = new ArrayList();

					java.util.Date dtnew = sdf.parse(msmtTime);

					long timeInMillis = dtnew.getTime();

					singleDataList.add(timeInMillis+"");
					singleDataList.add(measure1);
					singleDataList.add(trgtHost);
					singleDataList.add(info);

					dataList.add(singleDataList);
				}

				Collections.sort(dataList, new Comparator() {

					public int compare(Object obj1, Object obj2) {
						ArrayList attribute1 = (ArrayList)obj1;
						Long descriptor1 = Long.parseLong(attribute1.get(0)+"");
						ArrayList attribute2 = (ArrayList)obj2;
						Long descriptor2 = Long.parseLong(attribute2.get(0)+"");
						return descriptor1 > descriptor2 ? 1 : (descriptor1 < descriptor2 ? -1 : 0);
					}
				});
			}

		   LinkedHashMap LinkedHashMap = formDataAryMap(dataList, templateFor, templateIni);
		   JSONArray dataKeysArr = new JSONArray();

			if(LinkedHashMap != null && LinkedHashMap.size() > 0){
				Iterator iterator = LinkedHashMap.entrySet().iterator();
				while(iterator.hasNext()) {
					Map.Entry mEntry = (Map.Entry) iterator.next();
					String key = (String) mEntry.getKey();

					dataKeysArr.add((LinkedHashMap) mEntry.getValue());
				}
			}

			String yLabel = tablesInfo.getUnitForMeasure(testName, measureColumn);

			erd = new ErReqData(request);
			user_id = erd.userId;
			UBean = new ErUserData(user_id, false);
			usr = UBean.getUser(user_id);
			thisLanguage = usr.getLanguage();
			intlmap = new EgMappingInfo(thisLanguage);
			String totalgrphName = intlmap.getMeasureDescription(testName,measureColumn);

			jsonObject = getTimeLineChart(dataKeysArr, er_inidate,yLabel, testName, totalgrphName);

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			this.releaseAdapter();
		}

		return jsonObject;
	}
	
}
