package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErOffice365Bean extends ErBasicBean {

	private String DD_MM_YYYY = "dd/MM/yyyy";
	private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY+" HH:mm:ss";
	private String DEFAULT_DATE  = "1900-01-01 00:00:00";
	private String COLON   = ":";
	private String BLANK_SPACE   = " ";

	private HashMap resultMap =null;
	private ErReqData erd;
	private ErUserData UBean = null;
	private User usr = null;
	private EgMappingInfo intlmap = null; 

	private String user_id = null;
	private String userFormat = null;
	private String thisLanguage = null;
	private String strTimezone = null;
	private String mgrTimeZone = null;
	
	private String templateFor = null;
	private String er_option = null;
	private String er_site = null;
	private String er_compType= null;
	private String []  er_components =null;
	private List componentList = null;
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
	
	private String s_start_time  = null;
	private String s_end_time  = null;

	private Long s_start_time_ms = null;
	private Long s_end_time_ms = null;

	private String tfrom = null;
	private String tto = null;
	private String  er_inidate = null;
	
	private boolean logDbQuery = false;
	
	private IniFile templateIni = null;
	private EgReportInfo reportInfo = new EgReportInfo("manager");

	private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	private EgTablesInfo tablesInfo = new EgTablesInfo("manager");

	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();

	private ErTimeZoneConverter converter = null;
	
	private HashMap percentageOccursMp = null ;
	
	public void initRequest(HttpServletRequest request) {
		
		initialize(request);
		
		erd = new ErReqData(request);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		mgrTimeZone = EgInstallInfo.timeZoneId;
		populate();
	}
	
	public void initRequest(Hashtable requestMap) {
		
		initialize(requestMap);

		erd = new ErReqData(requestMap);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		mgrTimeZone = EgInstallInfo.timeZoneId;
		
		populate();
	}

	private void populate() {

		templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
		templateFor = getParam("templateFor");
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_compType = getParam("er_compType");
		er_components = getParams("er_component");
		er_inidate = erd.s_inidate;
		
		if(er_inidate == null) {er_inidate = userFormat;}
		if(er_inidate == null){
			er_inidate=ErReportUtil.getCurrentDateFormat();
		}

		erd.s_stdate = getParam("er_stdate");
		if (erd.s_stdate != null) {
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_stdate);
			}
		}
		erd.s_enddate = getParam("er_enddate");
		if (erd.s_enddate != null) {
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_enddate);
			}
		}

		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate,DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate,DD_MM_YYYY);	
		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");
		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");

		s_start_time = s_stdate + BLANK_SPACE+s_sthr+ COLON +s_startmin+ COLON +"00";
		s_end_time = s_enddate + BLANK_SPACE+s_endhr+ COLON +s_endmin+ COLON +"00";

		String excWe = getParam("er_excwe");
		
		ErReportHelper helper = new ErReportHelper();
		
		if ("Yes".equalsIgnoreCase(excWe)) {
			weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday"
					: helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		} else {
			weekends = "No";
		}

		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");
		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");
		
		tfrom = t_st_hr+COLON+t_st_min+COLON+"00";
		tto = t_ed_hr+COLON+t_ed_min+COLON+"00";
		if(tto.equals("24:00:00")) tto="23:59:59";  

		System.out.println("er_option ___________ "+er_option);
		System.out.println("er_site ___________ "+er_site);
		System.out.println("er_compType ___________ "+er_compType);
		System.out.println("er_components ___________ "+Arrays.toString(er_components));
		System.out.println("er_inidate ___________ "+er_inidate);
		System.out.println("s_start_time ___________ "+s_start_time);
		System.out.println("s_end_time ___________ "+s_end_time);
		System.out.println("templateFor ___________ "+templateFor);

		String logDbQueryValue = templateIni.getValue(templateFor, "LogDbQuery");
		
		if((logDbQueryValue != null) && (logDbQueryValue.equalsIgnoreCase("Yes") || logDbQueryValue.equalsIgnoreCase("true")))
		{
			logDbQuery = true;
		}
		
		processData();

	}

	public void processData(){

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(er_inidate+" HH:mm:ss");
			HashMap dataMp =new HashMap();
			if(er_components != null){componentList = Arrays.asList(er_components);}
			String downtimeStr = "";
			String key = null;
			ErComponentsUtils componentUtils = new ErComponentsUtils(user_id);
			ErEsxVMutils esxVMutils = new ErEsxVMutils();
			IniFile dbaseFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");

			if (componentList != null && componentList.contains("all")) {
				componentList = new ArrayList();

				ArrayList aListSupportedComponentType = getComponentsList(templateFor, templateIni);
				if(aListSupportedComponentType == null || aListSupportedComponentType.size() == 0){
					aListSupportedComponentType = new ArrayList();
					Vector components = componentUtils.getAllUserComponents1();
					for (int j = 0; j < components.size(); j++) {
						String compNameType = (String) components.get(j);
						String compType = compNameType.substring(compNameType.lastIndexOf(":") + 1);
						if (!aListSupportedComponentType.contains(compType)) {
							aListSupportedComponentType.add(compType);
						}
					}
				}
				System.out.println("aListSupportedComponentType_______ " + aListSupportedComponentType);
				Hashtable compInfoHt = esxVMutils.getGroups(null, aListSupportedComponentType, usr, user_id, "Yes",
						true);

				ArrayList options = esxVMutils.getOptions(compInfoHt);

				if (options != null) {
					if (!options.contains(er_option)) {
						er_option = (String) options.get(0);
					}
				}
				List groupComponentList = null;
				if (er_option == null || er_option.equalsIgnoreCase("Component")) {
					groupComponentList = esxVMutils.getComponentForGroup(compInfoHt, er_option, null);
				} else {
					List er_sites = esxVMutils.getGroupsName(compInfoHt, er_option);

					if (er_site == null || (er_sites != null && !er_sites.contains(er_site))) {
						er_site = (String) er_sites.get(0);
					}
					groupComponentList = esxVMutils.getComponentForGroup(compInfoHt, er_option, er_site);
					selectionDetails.put(intlmap
							.getTextDescription("reporter.common." + er_option),
							escapeHtml(er_site));
				}

				if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
					componentList = groupComponentList;
					selectionDetails.put(
							intlmap.getTextDescription("reporter.common.Component Type"),
							intlmap.getTextDescription("reporter.common.All Component Type")
						);
				} else {
					if(groupComponentList != null) {
						int comLstSize = groupComponentList.size();
						for(int c=0;c<comLstSize;c++){
							String compType=(String)groupComponentList.get(c);
							compType=compType.substring(compType.lastIndexOf(":") + 1);
							if (compType.equalsIgnoreCase(er_compType)) {
								componentList.add(groupComponentList.get(c));
							}
						}
					}
					selectionDetails.put(
							intlmap.getTextDescription("reporter.common." + er_option),
							intlmap.getComponentTypeDescription(er_compType)
						);
				}
				selectionDetails.put(
						intlmap.getTextDescription("reporter.common.Component"),
						intlmap.getTextDescription("reporter.common.All Components")
					);
					
			} else {

				if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
					selectionDetails.put(
							intlmap.getTextDescription("reporter.common.Component Type"),
							intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					selectionDetails.put(intlmap
							.getTextDescription("reporter.common." + er_option),
							intlmap.getComponentTypeDescription(er_compType));
				}

				if (componentList != null && componentList.size() > 0) {
					String comNmsStr = null;
					for (int k = 0; k < componentList.size(); k++) {
						String compNameType = (String) componentList.get(k);
						String compName = compNameType.substring(0,
								compNameType.lastIndexOf(":"));
						String compType = compNameType.substring(compNameType
								.lastIndexOf(":") + 1);
						if (comNmsStr == null) {
							comNmsStr = compName;
						} else {
							comNmsStr = comNmsStr + "," + compName;
						}
						if(comNmsStr.length() > 33){
							comNmsStr = comNmsStr.substring(0,32)+"...";
							break;
						}
					}
					selectionDetails.put(
							intlmap.getTextDescription("reporter.common.Components"),
							escapeHtml(comNmsStr));

				}
			}
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), escapeHtml(t_st_hr) +COLON+escapeHtml(t_st_min)+"<span class='font_bold'>  "+
								intlmap.getTextDescription("reporter.common.to")+" </span> "+escapeHtml(t_ed_hr)+COLON+ escapeHtml(t_ed_min));
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"),  
					escapeHtml(erd.s_stdate) +" " + escapeHtml(s_sthr) + " " +intlmap.getTextDescription("reporter.common.hrs")
								+ " <span class='font_bold'>"+ intlmap.getTextDescription("reporter.common.to")+ "</span> " + escapeHtml(erd.s_enddate)  + " "+ escapeHtml(s_endhr) + " "
								+ intlmap.getTextDescription("reporter.common.hrs"));
								
			System.out.println("componentList_______ " + componentList);

			long startTime = 0;

			String chartTestMeasures = templateIni.getValue(templateFor, "chartTestMeasure");
			String chartTestMeasuresPercentOccur = templateIni.getValue(templateFor, "percentageOccurs");
			
			ArrayList chartMeasureList = ErUtils.egTokenizer(chartTestMeasures, ",");
			ArrayList chartMeasuresPerOccursLst = ErUtils.egTokenizer(chartTestMeasuresPercentOccur, ",");
			percentageOccursMp = new HashMap();
			System.out.println("percentageOccursList _______ " + chartMeasuresPerOccursLst);
			for (int i = 0; i < chartMeasuresPerOccursLst.size(); i++) {
				String tname = (String) chartMeasuresPerOccursLst.get(i);
				if (tname.indexOf("$") > -1){
					percentageOccursMp.put(tname.substring(0, tname.indexOf("$")).toLowerCase(), tname.substring(tname.indexOf("$")+1));
				}
			}

			LinkedHashMap resultPanelMap = null;
			if (componentList != null && componentList.size() > 0 && chartMeasureList != null && chartMeasureList.size() > 0) {
				resultPanelMap = new LinkedHashMap();
				resultMap = new HashMap();
				List subComponentList = splitComponent(componentList, 250);
				
				for (int k = 0; k < chartMeasureList.size(); k++) {
					String dataMpLstStr = (String) chartMeasureList.get(k);
					System.out.println("dataMpLst___________ "+dataMpLstStr);

					try {
						
						String testname = dataMpLstStr.substring(0, dataMpLstStr.indexOf("#"));
						String measurestr1 = dataMpLstStr.substring(dataMpLstStr.indexOf("#") + 1);
						List dataList =new ArrayList();
						HashMap measureList = new HashMap();
						if (testname.indexOf("$") > -1){
							measureList.put(testname.substring(0, testname.indexOf("$")) , testname.substring(testname.indexOf("$")+1));
							testname = testname.substring(0, testname.indexOf("$"));
						}else{
							measureList.put(testname, intlmap.getTestDescription(testname));
						}
				
						getAdapter();
						String subCmpCsv = null;
						ArrayList measureNames = new ArrayList();
						String serverList = "INFO='+Summary'";
						String msmtType = null;
						String firstField = "MSMT_TIME";
						String tableName = testname;
						String primaryKey = null;

						measureNames.add("MSMT_TIME");
						System.out.println("measureStr   "+measurestr1);
						String[] measureArr = measurestr1.split(":");
						for (int i = 0; i < measureArr.length; i++) {
							String measureName = measureArr[i];
							if (measureName.indexOf("$") > -1){
								measureList.put(measureName.substring(0, measureName.indexOf("$")), measureName.substring(measureName.indexOf("$")+1));
								measureName = measureName.substring(0, measureName.indexOf("$"));
							}else{
								measureList.put(measureName,intlmap.getMeasureDescription(tableName, measureName));
							}
								measureNames.add(measureName);
						}

						boolean flag = specsInfo.isTestRelevantForServer(er_compType, tableName);
						if(!flag) continue; 
						for (int j = 0; j < subComponentList.size(); j++) {
							ArrayList subList = new ArrayList();
							subList.addAll((List) subComponentList.get(j));
							String dataQuery = egDb.getReporterDataQuery(subList, subCmpCsv,
													measureNames, s_start_time, s_end_time, tfrom,
													tto, weekends, tableName, null, msmtType,
													firstField, primaryKey);
							if(logDbQuery)
							{
								ErEsxVMutils.logToTempFile(new Date() + " [OFFICE_365]  Query 1 : " + dataQuery);
							}
							long timeStart = System.currentTimeMillis();
							egDb.dbsel(dataQuery);
							if(logDbQuery)
							{
								ErEsxVMutils.logToTempFile(new Date() + " [OFFICE_365]  Query 1 Time taken   : " + (System.currentTimeMillis() - timeStart));
							}
							
							converter = new ErTimeZoneConverter(er_inidate, strTimezone, false);

							if (((EgDbAdapterR) egDb).rs != null) {
								while (((EgDbAdapterR) egDb).rs.next()) {

									LinkedHashMap row = null;
									row = new LinkedHashMap();
									for (int j1 = 0; j1 < measureNames.size(); j1++) {
										String measureName = (String) measureNames.get(j1);
										String measureValue = ((EgDbAdapterR) egDb).rs.getString(measureName);
										if(measureValue.startsWith("+"))
											measureValue = measureValue.substring(1);

										if (!measureValue.startsWith("-")) {
											if (!measureName.equalsIgnoreCase("MSMT_TIME")) {
												double val=0.0;
												try{val= Double.parseDouble(measureValue);}catch(Exception e){}
												String roundVal="0";
												if(val>0.0) roundVal=erUtils.roundOffDigit(val,4);
												row.put(measureName, roundVal);
											} else {
												String s_msmstime = measureValue.substring(0, measureValue.lastIndexOf(" "));
												String stime =  measureValue.substring(measureValue.lastIndexOf(" ")+1);
												java.util.Date d2 = null;
												s_msmstime = DateUtil.changeDateFormat(s_msmstime, "yyyy-MM-dd", er_inidate );
												measureValue = s_msmstime +" "+ stime;
												if(strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){
													converter.convertProcess(measureValue, er_inidate, strTimezone);
													measureValue = converter.getDateTime();
												}
												d2 = sdf.parse(measureValue);
												measureValue = (d2.getTime()) + "";
												row.put(measureName, new Long(measureValue));
											}
										}

									}

									dataList.add(row);

								}
							}
						}
						System.out.println("dataMpLst___________ "+dataList);
						HashMap result = null;
						if(dataList != null && dataList.size() >0){
							LinkedHashMap dataLst = new LinkedHashMap();
							for (int i = 0; i < dataList.size(); i++) {
								for (int j1 = 0; j1 < measureNames.size(); j1++) {
									String measureName = (String) measureNames.get(j1);
									if (!measureName.equalsIgnoreCase("MSMT_TIME")) {
										LinkedHashMap row = (LinkedHashMap)dataList.get(i);
										String measureValue = (String)row.get(measureName);
										if(measureValue != null){
											Long msmtTime = (Long)row.get("MSMT_TIME");
											row = new LinkedHashMap();
											row.put("MSMT_TIME", msmtTime);
											row.put("CHART_VAL", measureValue);
											String measureDesc = intlmap.getMeasureDescription(tableName, measureName);
											ArrayList dataLst1 = (ArrayList) dataLst.get(measureDesc);
											if(dataLst1 == null){
												dataLst1 = new ArrayList();
												dataLst1.add(row);
												dataLst.put(measureDesc, dataLst1);
											}
											else{
												dataLst1.add(row);
											}
										}
										
									}

								}
							}
							result = getTimeLineChart(dataLst,"CHART_VAL",(String)measureNames.get(1),(String)measureNames.get(2),measureList,tableName);

						}
						resultPanelMap.put((String)measureList.get(tableName), result);
						
					
					} catch (Exception ex) {
						ex.printStackTrace();
					}finally{
						releaseAdapter();
					}
				}

				if(resultPanelMap != null && resultPanelMap.size() >0) {
					resultMap.put("selectionDetails", selectionDetails);
					
					if(templateFor != null && templateFor.equals("yammerUserExperience"))
					{
						LinkedHashMap overAllResultPanelMap = new LinkedHashMap();
						
						String digitalSummaryTestAndMeasures = templateIni.getValue(templateFor, "digitalMeasure");
						String digitalSummaryTitle = digitalSummaryTestAndMeasures.substring(0, digitalSummaryTestAndMeasures.indexOf("#"));
						digitalSummaryTestAndMeasures = digitalSummaryTestAndMeasures.substring(digitalSummaryTestAndMeasures.indexOf("#") + 1);
						
						ArrayList digitalSummaryMesList = ErUtils.egTokenizer(digitalSummaryTestAndMeasures, "$");
						
						Map digitalSummaryMap = new HashMap();
						String columnChartBarColor = templateIni.getValue(templateFor, "barColor");
						String columnChartTitle = templateIni.getValue(templateFor, "barTitle");
						String columnChartYAxisLabel = templateIni.getValue(templateFor, "barUnit");
						String measureStr = "";
						List xAxis = new ArrayList();

						for(int i=0;i<digitalSummaryMesList.size();i++)
						{
							measureStr = (String) digitalSummaryMesList.get(i);
							digitalSummaryMap.put(measureStr.substring(0, measureStr.indexOf(":")), measureStr.substring(measureStr.indexOf(":")+1));
							xAxis.add(measureStr.substring(measureStr.indexOf(":")+1));
						}
						
						Iterator mapItr = resultPanelMap.keySet().iterator();
						List digColl = new ArrayList();
						Map dig = new HashMap();
						String dataArg = null;	
						List dataArgLabelforColumnChart = new ArrayList();
						List xAxisLabelforColumnChart = null;
			
						while(mapItr.hasNext())
						{
							measureStr = (String) mapItr.next();
							if(digitalSummaryMap.containsKey(measureStr))
							{
								Map keyDataMap  = (Map) resultPanelMap.get(measureStr);
								if(keyDataMap != null && keyDataMap.get("DataSet") != null ) 
								{
									List digitalCollList = (List) keyDataMap.get("DataSet");
									if(digitalCollList != null && digitalCollList.size() > 1 )
									{
										Map mp = new HashMap();
										mp.putAll((Map)digitalCollList.get(0));
										mp.remove("data");
										mp.put("name", digitalSummaryMap.get(measureStr));
										digColl.add(mp);							
										
										mp = new HashMap();
										Map avgMap = (Map)digitalCollList.get(1);
										if(avgMap.get("avgVal") != null )
										{
											mp.put("y", Double.parseDouble(avgMap.get("avgVal").toString()));
											dataArgLabelforColumnChart.add(mp);											
										}
										
									}
								}
							}
						}

						if(digColl.size()>0)
						{
							dig.put("digitalCollection", digColl);
						}
						dig.put("title", digitalSummaryTitle);

						overAllResultPanelMap.put("digitalSummary", dig);
						
						Map columnChartMap = new HashMap();
						
						if(dataArgLabelforColumnChart.size()>0)
						{
							List columnChartDataSet = new ArrayList();				
							Map datChartDataMap = new HashMap();			
							datChartDataMap.put("name", "");											
							datChartDataMap.put("color", columnChartBarColor);
							datChartDataMap.put("data", dataArgLabelforColumnChart);	
							columnChartDataSet.add(datChartDataMap);
							
							columnChartMap.put("DataSet", columnChartDataSet);				
							columnChartMap.put("chartType", "column");	
							columnChartMap.put("endOnTick", false);
							columnChartMap.put("inside", true);
							columnChartMap.put("xAxisLabel", xAxis);
							columnChartMap.put("yAxisLabel", columnChartYAxisLabel);
							
						}
						
						columnChartMap.put("title", columnChartTitle);
						
						
						overAllResultPanelMap.putAll(resultPanelMap);
						overAllResultPanelMap.put("columnChartObj", columnChartMap);
						resultPanelMap = new LinkedHashMap();
						resultPanelMap.putAll(overAllResultPanelMap);
					}
				}
				
				resultMap.put("panelObj", resultPanelMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private HashMap getTimeLineChart(LinkedHashMap finalChartData,String key,String measureName1,String measureName2,HashMap measureList,String tableName){
		
		System.out.println("percentageOccursMp ______________ "+percentageOccursMp);
		System.out.println("(tableStr+#+y1).toLowerCase() ______________ "+(tableName+"#"+measureName1).toLowerCase());
		
		HashMap chartDataSet = new HashMap();
		try {
			String y1 = intlmap.getMeasureDescription(tableName, measureName1);
			String y2 = intlmap.getMeasureDescription(tableName, measureName2);
			String y1unit = tablesInfo.getUnitForMeasure(tableName.trim(), measureName1.trim());
			String y2unit = tablesInfo.getUnitForMeasure(tableName.trim(), measureName2.trim());
			double ymaxVal1 = 0.0, ymaxVal2 = 0.0;
			if (y1unit != null && y1unit.length() > 0) {
				y1unit = " (" + y1unit + ")";
			} else {
				y1unit = "";
			}
			if (y2unit != null && y2unit.length() > 0) {
				y2unit = " (" + y2unit + ")";
			} else {
				y2unit = "";
			}			
			
			// a "|reverse" suffix on the threshold inverts the state colouring
			int blackListMeasure = 0;
			String criticalValue = (String) percentageOccursMp.get((tableName+"#"+measureName1).toLowerCase());
			
			if(criticalValue.indexOf("|") > -1)
			{
				if(criticalValue.indexOf("reverse") > -1){
					blackListMeasure = 1;
				}
				criticalValue = criticalValue.substring(0,criticalValue.indexOf("|"));
			}

			JSONArray rows = new JSONArray();
			JSONArray labels = new JSONArray();
			Iterator it = finalChartData.keySet().iterator();
			long msmt_time = 0, xMin = 0, xMax = 0;
			String yValue = "";
			ArrayList dataList = null;
			ArrayList dataList1 = null;
			String chartColor = templateIni.getValue(templateFor, "ChartColor");
			ArrayList colorArray = ErUtils.egTokenizer(chartColor, ",");
			int len = colorArray.size(), nosOfMeasures = 0;	
			chartDataSet.put("yLabel1", (String)measureList.get(measureName1));
			chartDataSet.put("yLabel2", (String)measureList.get(measureName2));
			if(!finalChartData.containsKey(y1)){
				y1 = null;
			}
			if(!finalChartData.containsKey(y2)){
				y2 = null;
			}
			if (y1 == null && y2 != null){
				y1 = y2;
			}
			String timezonevalue = erUtils.getTimeZoneOffSetValue(userFormat, strTimezone);
			while (it.hasNext()) {
				dataList = new ArrayList();
				JSONObject obj = new JSONObject();
				JSONArray cordinatesOf_Yaxis = new JSONArray();
				String measure = (String) it.next();
				obj.put("name", measure);

				if (nosOfMeasures == len)
					nosOfMeasures = 0;
				obj.put("color", colorArray.get(nosOfMeasures));
				dataList1 = (ArrayList) finalChartData.get(measure);
				for (int i = 0; i < dataList1.size(); i++) {
					JSONArray cordinates_Xaxis = new JSONArray();
					LinkedHashMap row = (LinkedHashMap) dataList1.get(i);
					msmt_time = ((Long) row.get("MSMT_TIME")).longValue();
					if (i == 0)
						xMin = msmt_time;
					if (xMax < msmt_time)
						xMax = msmt_time;
					yValue = (String) row.get(key);
					cordinates_Xaxis.add(msmt_time);
					cordinates_Xaxis.add(Double.parseDouble(yValue));
					cordinatesOf_Yaxis.add(cordinates_Xaxis);
					dataList.add(yValue);
				}
				obj.put("data", cordinatesOf_Yaxis);
				obj.put("yAxis", nosOfMeasures);
				if (measure.equals(y1)) {
					obj.put("type", "line");
				} else {
					obj.put("type", "area");
				}
				labels.add(measure);
				labels.add(colorArray.get(nosOfMeasures));
				nosOfMeasures++;
				String avgVal = erUtils.calculateAvg(dataList);
				labels.add(avgVal);
				labels.add(erUtils.getMaximum(dataList));
				labels.add(erUtils.getMinimum(dataList));
				String cls = ""; 
				if (measure.equals(y1)) {
					// for the primary measure the shown value is the occurrence percentage
					avgVal = erUtils.calculateOccurancePer(dataList,criticalValue);
					cls = "state_GOOD";
					if(avgVal != null && avgVal.length()>0 && !avgVal.equals("-")){
						double avgCal =	Double.parseDouble(avgVal);
						if( blackListMeasure != 0 )
						{
							if (avgCal == 100) {
								cls = "state_HIGH";						
							} else if (avgCal >= 90) {
								cls = "state_INTERMEDIATE";
							} else if (avgCal >= 70) {
								cls = "state_LOW";
							} else {
								cls = "state_GOOD";
							}		
						}
						else
						{
							if (avgCal == 100) {
								cls = "state_GOOD";						
							} else if (avgCal >= 90) {
								cls = "state_LOW";
							} else if (avgCal >= 70) {
								cls = "state_INTERMEDIATE";
							} else {
								cls = "state_HIGH";
							}
						}
					}
					
					obj.put("avgValPos", "left");
					obj.put("mesUnit", y1unit);
					obj.put("cls", cls);

					
				} else {
					ymaxVal2 = Double.parseDouble(erUtils.getMaximum(dataList));
					obj.put("avgValPos", "right");
					obj.put("mesUnit", y2unit);

				}
				obj.put("avgVal", erUtils.roundOffDigit(Double.parseDouble(avgVal),2));
				rows.add(obj);
			}
			chartDataSet.put("TimeFormatOut",DateUtil.getDateFormatForTimeLinechart(er_inidate));			
			chartDataSet.put("combineChartType", "combinedChart");
			chartDataSet.put("XaixLineWidth", 0);
			chartDataSet.put("YaixLineWidth", 0);
			chartDataSet.put("allowDecimals", false);
			chartDataSet.put("TimeFormatOut","HH:mm");
			chartDataSet.put("lowerLimit", xMin+"");
			chartDataSet.put("timezoneOffsetValue",timezonevalue);
			chartDataSet.put("higherLimit", xMax+"");
			chartDataSet.put("yAxisLabel1", y1+y1unit);
			if(ymaxVal1 == 0.0){ymaxVal1 = 1.0d;}
			if(ymaxVal2 == 0.0){ymaxVal2 = 1.0d;}
			if(y1unit.indexOf("%") > -1){
				chartDataSet.put("ymax1",100);
			}else {
				chartDataSet.put("ymax1",ymaxVal1);
			}
			if(y2unit.indexOf("%") > -1){
				chartDataSet.put("ymax2",100);
			}else {
				chartDataSet.put("ymax2",ymaxVal2);
			}
			if(y2 != null)
			{
				chartDataSet.put("yAxisLabel2", y2+y2unit);
			}
			chartDataSet.put("xLabel", "HH:mm");
			chartDataSet.put("timeScale", "30");
			chartDataSet.put("fontName", "Lucida Grande");
			chartDataSet.put("legendFontSize", "11");
			chartDataSet.put("labelFontSize", "10");
			chartDataSet.put("LineWidth", "2");
			chartDataSet.put("LegendPosition", "top");
			chartDataSet.put("showdisconnectedline", "Yes");
			chartDataSet.put("forO365Chart","false");		
			
			chartDataSet.put("ShowLegendInBottom", "true");			
			chartDataSet.put("showLegends", "false");				
			chartDataSet.put("ShowLegendinTableFormatforUI", "yes");
			chartDataSet.put("DataSet", rows);
			chartDataSet.put("ShowLegendinTableFormatforUIData", labels);
			chartDataSet.put("ShowLegendWithMinMaxAvg", "yes");			
			chartDataSet.put("hideExpand", true);
			chartDataSet.put("allowDecimals", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chartDataSet;
	}
	
	private void closeRsAndPs() {
		try {
			if (((EgDbAdapterR)egDb).rs != null) {
				try {
					((EgDbAdapterR)egDb).rs.close();
				}catch(Exception e){}
			}
			if(egDb.ps != null){
				try {
					egDb.ps.close();
				}catch(Exception e){}
			}
		} catch (Exception e) {}
	}

	private static String escapeHtml(String value) {
		if (value == null) return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private ArrayList getComponentsList(String templateFor,IniFile eg_template) {
		ArrayList aListSupportedComponentType = null;
		String Components1 = eg_template.getValue(templateFor, "Components");
		if(Components1 != null && Components1.length() > 0){
			aListSupportedComponentType = ErUtils.egTokenizer(Components1, ",");
		}
		return aListSupportedComponentType;
	}
	
	private List splitComponent(List data,int chunkSize) {
		List finalData = new ArrayList();
		if(data.size() <= chunkSize){
			finalData.add(data);
		}
		else{
			List temp = null;
			for (int i = 0; i < data.size(); i += chunkSize) {
				temp = new ArrayList();
				for(int j=i;j<(i+chunkSize) && j<data.size();j++){
					temp.add(data.get(j));
				}
				finalData.add(temp);
			}
		}
		return finalData;
	}

	
	private  String replace(String str, String pattern, String replace) {
		if(str == null || pattern == null || replace == null) return str;
	    int s = 0;
	    int e = 0;
	    StringBuffer result = new StringBuffer();
		String tmpstr = str;
	    int first = tmpstr.indexOf(pattern,s);
	 	int old=pattern.length();
		int target=replace.length()-old;
		int target1=target<0?target=0:target;
		int buflen=str.length()+(16*target1);
		result=new StringBuffer(buflen);
	    if(first<0){
			return str;
		}else{
	    while ((e = tmpstr.indexOf(pattern,s)) >= 0) {
		    result.append(str.substring(s,e));
		    result.append(replace);
		    s=e+old;
		}
	    result.append(str.substring(s, str.length()));
	    }
	    return result.toString();
	}

  
 	private String replaceMsg(String msg,String siteName,String siteType,String serivce,String Priority,String Layer,String test,String info,String Measure, String LastMeasurevalue){
	 	String replaceMsg = msg;

 		replaceMsg = replace(replaceMsg,"$Compname", siteName);
 		replaceMsg = replace(replaceMsg,"$CompType", siteType);
 		replaceMsg = replace(replaceMsg,"$Service", serivce);
 		replaceMsg = replace(replaceMsg,"$Priority", Priority);
 		replaceMsg = replace(replaceMsg,"$Layer", Layer);
 		replaceMsg = replace(replaceMsg,"$Test", test);
 		if(info == null ||  info.trim().equals("+")) {
 			info = "";
 		}
 		replaceMsg = replace(replaceMsg,"$info", info);
 		replaceMsg = replace(replaceMsg,"$Measure", Measure);
 		replaceMsg = replace(replaceMsg,"$LastMeasurevalue", LastMeasurevalue);

 		return replaceMsg.toString();
	}
  
  	public HashMap getResultMap(){
 	 return resultMap;
  	}

}
