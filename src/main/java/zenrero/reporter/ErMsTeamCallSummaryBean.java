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
import org.apache.commons.lang.StringEscapeUtils;

import java.sql.ResultSetMetaData;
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
import java.util.Set;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

/**
 * Builds the MS Teams call summary report data from the widgets configured
 * in the report template.
 */
public class ErMsTeamCallSummaryBean extends ErBasicBean {

	private String DD_MM_YYYY = "dd/MM/yyyy";
	private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss";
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
	private String[] er_components = null;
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
	private String s_start_time = null;
	private String s_end_time = null;
	private String mgrTimeZone = null;
	private Long s_start_time_ms = null;
	private Long s_end_time_ms = null;
	private String tfrom = null;
	private String tto = null;
	private long diffDays = 0;
	private String er_inidate = null;
	private boolean logDbQuery = false;
	private IniFile templateIni = null;
	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	private EgTablesInfo tablesInfo = new EgTablesInfo("manager");
	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	private InfoHandler infoHandler = new InfoHandler(2);
	private ErTimeZoneConverter converter = null;

	/**
	 * Initialises the bean from the request
	 * 
	 * @param req
	 */
	public void initRequest(HttpServletRequest req) {
		initialize(req);
		erd = new ErReqData(req);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		mgrTimeZone = EgInstallInfo.timeZoneId;
		// call for populating data in populate method
		populate();
	}

	/**
	 * Initialises the bean from the request parameters
	 * 
	 * @param req
	 */
	public void initRequest(Hashtable req) {
		initialize(req);
		erd = new ErReqData(req);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		mgrTimeZone = EgInstallInfo.timeZoneId;
		// call for populating data in populate method
		populate();
	}

	/**
	 * Parsing the request param and assigning value to variables
	 */
	private void populate() {
		String value = null;
		templateIni = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_reportTemplate.ini");
		templateFor = getParam("templateFor");
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_compType = getParam("er_compType");
		er_components = getParams("er_component");
		er_inidate = erd.s_inidate;
		if (er_inidate == null) {
			er_inidate = userFormat;
		}
		if (er_inidate == null) {
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}
		erd.s_stdate = getParam("er_stdate");
		if (erd.s_stdate != null) {
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + erd.s_stdate);
			}
		}
		erd.s_enddate = getParam("er_enddate");
		if (erd.s_enddate != null) {
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + erd.s_enddate);
			}
		}
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate,
				DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate,
				DD_MM_YYYY);
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY);
			Date d1 = sdf.parse(s_stdate);
			Date d2 = sdf.parse(s_enddate);
			diffDays = (d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24);
		} catch (Exception e) {
		}
		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");
		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");
		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
		s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";
		String exe_weekend = getParam("er_excwe");
		ErReportHelper eh = new ErReportHelper();
		if ("Yes".equalsIgnoreCase(exe_weekend)) {
			weekends = eh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday"
					: eh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		} else {
			weekends = "No";
		}
		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");
		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");
		tfrom = t_st_hr + ":" + t_st_min + ":00";
		tto = t_ed_hr + ":" + t_ed_min + ":00";
		if (tto.equals("24:00:00")) {
			tto = "23:59:59";
		}
		value = templateIni.getValue(templateFor, "LogDbQuery");
		if (value != null) {
			if (value.equalsIgnoreCase("Yes") || value.equalsIgnoreCase("true")) {
				logDbQuery = true;
				System.out.println("er_option ___________ " + er_option);
				System.out.println("er_site ___________ " + er_site);
				System.out.println("er_compType ___________ " + er_compType);
				System.out.println("er_components ___________ "
						+ Arrays.asList(er_components));
				System.out.println("er_inidate ___________ " + er_inidate);
				System.out.println("s_start_time ___________ " + s_start_time);
				System.out.println("s_end_time ___________ " + s_end_time);
				System.out.println("templateFor ___________ " + templateFor);
				System.out.println("diffDays____________>>>" + diffDays);
			}
		}

		// call for processing further
		processData();
	}

	/**
	 * Processing the data to get from table according to input and return the
	 * resultMap as response to client
	 */
	public void processData() {
		try {

			/***** Global Variables For Function Call *****/
			SimpleDateFormat sdf = new SimpleDateFormat(er_inidate + " HH:mm:ss");
			String defaultUnit = "";
			String defaultGranularity = null;
			if (er_components != null) {
				componentList = Arrays.asList(er_components);
			}
			ErComponentsUtils erComponentsUtils = new ErComponentsUtils(user_id);
			ErEsxVMutils erVMUtils = new ErEsxVMutils();
			IniFile dbIni = new IniFile(EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_dbase.ini");
			IniFile msDsIni = new IniFile(EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_msdashboard.ini");

			/***** Fetching Groups And Component *****/
			if (componentList != null && componentList.contains("all")) {
				componentList = new ArrayList();
				ArrayList componentArray = getComponentsList(templateFor,
						templateIni);
				if (componentArray == null || componentArray.size() == 0) {
					componentArray = new ArrayList();
					Vector componentVector = erComponentsUtils.getAllUserComponents1();
					for (int i = 0; i < componentVector.size(); i++) {
						String comp = (String) componentVector.get(i);
						comp = comp.substring(comp.lastIndexOf(":") + 1);
						if (!componentArray.contains(comp)) {
							componentArray.add(comp);
						}
					}
				}
				Hashtable groupHash = erVMUtils.getGroups(null, componentArray, usr, user_id, "Yes", true);
				ArrayList groupsOptionArray = erVMUtils.getOptions(groupHash);
				if (groupsOptionArray != null) {
					if (!groupsOptionArray.contains(er_option)) {
						er_option = (String) groupsOptionArray.get(0);
					}
				}
				List componentForGroup = null;
				if (er_option != null
						&& !er_option.equalsIgnoreCase("Component")) {
					List groupsNameList = erVMUtils.getGroupsName(groupHash, er_option);
					if (er_site == null || (groupsNameList != null && !groupsNameList.contains(er_site))) {
						er_site = (String) groupsNameList.get(0);
					}
					componentForGroup = erVMUtils.getComponentForGroup(
							groupHash, er_option, er_site);
					selectionDetails.put(
							intlmap.getTextDescription("reporter.common."
									+ er_option), er_site);
				} else {
					componentForGroup = erVMUtils.getComponentForGroup(groupHash, er_option, null);
				}
				if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
					componentList = componentForGroup;
					selectionDetails.put(
							intlmap.getTextDescription("reporter.common.Component Type"),
							intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					if (componentForGroup != null) {
						int componentSize = componentForGroup.size();
						for (int i = 0; i < componentSize; i++) {
							String componentCombineName = (String) componentForGroup.get(i);
							String compType = componentCombineName.substring(componentCombineName.lastIndexOf(":") + 1);
							if (compType.equalsIgnoreCase(er_compType)) {
								componentList.add(componentCombineName);
							}
						}
					}
					selectionDetails.put(
							intlmap.getTextDescription("reporter.common."
									+ er_option),
							intlmap.getComponentTypeDescription(er_compType));
				}
				selectionDetails.put(
						intlmap.getTextDescription("reporter.common.Component"),
						intlmap.getTextDescription("reporter.common.All Components"));

			} else {
				if (er_compType != null
						&& er_compType.equalsIgnoreCase("all")) {
					selectionDetails.put(
							intlmap.getTextDescription("reporter.common.Component Type"),
							intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					selectionDetails.put(
							intlmap.getTextDescription("reporter.common."
									+ er_option),
							intlmap.getComponentTypeDescription(er_compType));
				}

				if (componentList != null && componentList.size() > 0) {
					String componentNameStr = null;
					for (int j = 0; j < componentList.size(); j++) {
						String componentVal = (String) componentList.get(j);
						String componentName = componentVal.substring(0,
								componentVal.lastIndexOf(":"));
						String scriptName = componentVal.substring(
								componentVal.lastIndexOf(":") + 1);
						if (componentNameStr == null) {
							componentNameStr = componentName;
						} else {
							componentNameStr += "," + componentName;
						}
						if (componentNameStr.length() > 33) {
							componentNameStr = componentNameStr.substring(0,
									32) + "...";
							break;
						}
					}
					selectionDetails.put(
							intlmap.getTextDescription("reporter.common.Components"),
							componentNameStr);
				}
			}
			selectionDetails.put(
					intlmap.getTextDescription("reporter.common.Time Period"),
					StringEscapeUtils.escapeHtml(t_st_hr) + ":" + StringEscapeUtils.escapeHtml(t_st_min)
							+ "<span class='font_bold'>  "
							+ intlmap.getTextDescription("reporter.common.to")
							+ " </span> " + StringEscapeUtils.escapeHtml(t_ed_hr) + ":" + StringEscapeUtils.escapeHtml(t_ed_min));
			selectionDetails.put(
					intlmap.getTextDescription("reporter.common.Timeline"),
					StringEscapeUtils.escapeHtml(erd.s_stdate)
							+ " "
							+ StringEscapeUtils.escapeHtml(s_sthr)
							+ " "
							+ intlmap.getTextDescription("reporter.common.hrs")
							+ " <span class='font_bold'>"
							+ intlmap
									.getTextDescription("reporter.common.to")
							+ "</span> "
							+ StringEscapeUtils.escapeHtml(erd.s_enddate)
							+ " "
							+ StringEscapeUtils.escapeHtml(s_endhr)
							+ " "
							+ intlmap
									.getTextDescription("reporter.common.hrs"));
			LinkedHashMap panelObjMap = new LinkedHashMap();

			//If Component List exist
			if (componentList != null && componentList.size() > 0) {
				resultMap = new HashMap();
				String widgetListKey ="widgetList";
				// use the webhook widget list when enabled in the MS Teams dashboard config
				String showWebHookDataInCallQualityPage = msDsIni.getValue("MS_Teams_Dashboard", "ShowWebHookDataInCallQualityPage");
				if(showWebHookDataInCallQualityPage  != null && (showWebHookDataInCallQualityPage  .equalsIgnoreCase("true") || showWebHookDataInCallQualityPage .equalsIgnoreCase("yes"))){
					widgetListKey ="widgetList_wh";
				}
				ArrayList widgetList = ErUtils.egTokenizer(templateIni.getValue(templateFor, widgetListKey), ",");
				for(int i=0;i<widgetList.size();i++) {
					String widget =(String)widgetList.get(i);
					JSONObject objJson =(JSONObject)JSONSerializer.toJSON(templateIni.getValue(templateFor, widget));

					String  chartType = "";
					String type ="";
					//here we want to check type of template and after that draw it
					if(objJson.get("chartType") != null){
						chartType=(String)objJson.get("chartType");
					}
					Map tempMap =null;
					if(objJson.get("type") != null){
						type=(String)objJson.get("type");
					}
					if(type.equals("digitalWithTimelineChart")) {
						tempMap = getDigitalWithTimelineChart(objJson,widget);
					}else if(type.equals("digitalWithPieChart")) {
						tempMap = getDigitalWithPieChart(objJson,widget);
					}else if(type.equals("stackedChart")) {
						tempMap = getStackedChart(objJson,widget);
					}else if(chartType.equals("multiDigit")) {
						tempMap = getDigitalChartData(objJson,widget);
					}else if(chartType.equals("pie") || chartType.equals("donut") ) {
						tempMap = getDistributionChartData(objJson,widget);
					}else if(chartType.equals("table") ) {
						tempMap = getGridOnly(objJson,widget);
					}
					if(tempMap != null) {
						tempMap.put("type", type);
						if(objJson.get("lineCls") != null) {
							tempMap.put("lineCls",objJson.get("lineCls"));
						}
					}

					panelObjMap.put(widget,tempMap);
				}

				if(panelObjMap != null && panelObjMap.size() > 0) {
					resultMap.put("selectionDetails", selectionDetails);
				}
			}

			resultMap.put("panelObj", panelObjMap);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Map getStackedChart(JSONObject t_obj, String widgetKey) {
		Map stMap = new HashMap();
		List rSet = new ArrayList();
		Map ss = new LinkedHashMap();
		if(t_obj.get("functionMeasure") != null) {
			String functionMeasure =(String) t_obj.get("functionMeasure");
			String displayOrder =(String) t_obj.get("dispalyOrder");
			String xaxisArray =(String) t_obj.get("xAxisArray");
			String displayColor =(String) t_obj.get("displayColor");
			String groupBy = null;
			if(t_obj.get("groupBy") != null) {
				groupBy = (String)t_obj.get("groupBy");
			}
			boolean isRawData = false;
			if(t_obj.get("isRawData") != null && t_obj.get("isRawData").toString().equalsIgnoreCase("yes")) {
				isRawData = true;
			}
			ArrayList liveMTSpecifications = new ArrayList();
			Map measureMap = null;
			if(functionMeasure.indexOf("|") != -1 ) {
				ArrayList functionMeasureList =  ErUtils.egTokenizer(functionMeasure, "|");
				for(int p=0;p<functionMeasureList.size();p++) {
					String functionString = (String)functionMeasureList.get(p);
					Map functionMap = new LinkedHashMap();
					ArrayList functionArray =  ErUtils.egTokenizer(functionString, "$$");

					for(int k=0;k<functionArray.size();k++) {
						String s = (String) functionArray.get(k);
						if(s != null) {
							if(s.indexOf("#") != -1) {
								functionMap.put(s.substring(0, s.indexOf("#")), s.substring(s.indexOf("#") + 1));
							}
						}
					}
					long ts = 0;
					try {
						getAdapter();
						String singleMeasureQueryForMsTeam = egDb.getSingleMeasureQueryForMsTeam(functionMap, groupBy, isRawData, componentList, s_start_time, s_end_time, tfrom, tto, weekends);
						if(logDbQuery) {
							ErEsxVMutils.logToTempFile(new Date()+" [MSTeam]  Query 4 : " + singleMeasureQueryForMsTeam);
						}
						ts = System.currentTimeMillis();
						egDb.dbsel(singleMeasureQueryForMsTeam);
						if(logDbQuery) {
							ErEsxVMutils.logToTempFile(new Date()+" [MSTeam]  Query 4 Time taken   : " + (System.currentTimeMillis() -ts));
						}
						rSet.addAll(getResultSets());
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
					finally {
						releaseAdapter();
					}

				}
			}

			Map finalDataMap = new HashMap();
			for(int u=0;u<rSet.size();u++) {
				Map gg = (Map)rSet.get(u);
				finalDataMap.putAll(gg);
			}
			JSONObject obj = new JSONObject();
			JSONArray seriesArr = new JSONArray();
			JSONArray xAxisContainer = new JSONArray();
			JSONArray seriesContainer = new JSONArray();
			JSONArray middleLineContainer = new JSONArray();
			Long avgTime = null;
			ArrayList displayOrderList = ErUtils.egTokenizer(displayOrder, "$$");
			ArrayList colorList = ErUtils.egTokenizer(displayColor, "$$");
			ArrayList xaxisList = ErUtils.egTokenizer(xaxisArray, "$$");

			for(int i=0;i<xaxisList.size();i++) {
				xAxisContainer.add((String)xaxisList.get(i));
			}
			for(int i=0;i<displayOrderList.size();i++) {
				String displayName =(String) displayOrderList.get(i);
				String measureName = displayName.substring(displayName.indexOf("#") + 1);
				String dName = displayName.substring(0, displayName.indexOf("#"));
				ArrayList measureList =  ErUtils.egTokenizer(measureName, "#");
				JSONObject dObj = new JSONObject();
				dObj.put("name", dName);
				dObj.put("color", "#" + colorList.get(i));
				JSONArray data = new JSONArray();
				for(int a=0;a<measureList.size();a++) {
					String measure= (String)measureList.get(a);
					if(finalDataMap.get(measure) != null) {
						data.add(Integer.valueOf(Integer.parseInt((String)finalDataMap.get(measure))));
					}
				}
				dObj.put("data", data);
				if(data.size()>0)
				{
					seriesContainer.add(dObj);
				}
			}
			obj.put("xAxisLabel", xAxisContainer);
			obj.put("DataSet", seriesContainer);
			obj.put("legend", "true");
			obj.put("inside", false);
			obj.put("LegendPosition", "bottom");
			obj.put("allowMarginTop", "yes");
			if(t_obj.get("yAxisLabel") != null) {
				obj.put("yAxisLabel", t_obj.get("yAxisLabel"));
			}
			obj.put("isDataLabelEnabled", false);
			obj.put("chartSubType", "stacked");
			if(t_obj.get("chartType") != null) {
				obj.put("chartType", t_obj.get("chartType"));
			}
			stMap.put("StackedChartObj", obj);
		}
		String title ="";
		if(t_obj.get("title") != null) {
			title =(String) t_obj.get("title");
		}
		stMap.put("title", title);
		return stMap;
	}

	private Map getGridOnly(JSONObject t_obj, String widgetKey) {

		Map gMap = new HashMap();
		String orderBy = null;
		if(t_obj.get("orderBy") != null) {
			orderBy = (String)t_obj.get("orderBy");
		}
		String topN = null;
		if(t_obj.get("topN") != null) {
			topN = (String)t_obj.get("topN");
		}
		String distributionMeasure = null;
		if(t_obj.get("ddMeasure") != null) {
			distributionMeasure = (String)t_obj.get("ddMeasure");
		}
		String displayOrder =null;
		if(t_obj.get("displayOrder") != null) {
			displayOrder = (String)t_obj.get("displayOrder");
		}
		String sortIndex = null;
		if(t_obj.get("sortIndex") != null) {
			sortIndex = (String)t_obj.get("sortIndex");
		}
		String sortIndexDirection = null;
		if(t_obj.get("sortIndexDirection") != null) {
			sortIndexDirection = (String)t_obj.get("sortIndexDirection");
		}

		if(t_obj.get("combineMeasure") != null) {
			String combinedMeasure = (String)t_obj.get("combineMeasure");
			String dbColName = combinedMeasure.substring(0, combinedMeasure.indexOf("|"));
			ArrayList<String> measureTypeList = ErUtils.egTokenizer(combinedMeasure.substring(combinedMeasure.indexOf("|")+1), "$$");
			Map displayOrderMap = new LinkedHashMap();
			if(t_obj.get("displayOrder") != null) {
				String displayOrderString = (String)t_obj.get("displayOrder");
				ArrayList measureTypeDispOrder = ErUtils.egTokenizer(displayOrderString, "$$");
				for(int l=0;l<measureTypeDispOrder.size();l++) {
					String dObj = (String)measureTypeDispOrder.get(l);
					String dbColNameDisp = dObj.substring(0,dObj.indexOf("#"));
					String dispNameValue = dObj.substring(dObj.indexOf("#")+1);
					displayOrderMap.put(dbColNameDisp, dispNameValue);
				}
			}

			List resultSet = new ArrayList();
			long ts = 0;
			try {
				getAdapter();
				String combinedMeasureQueryForMsTeam = egDb.getCombinedMeasureQueryForMsTeam(dbColName, measureTypeList, componentList, null, false, s_start_time, s_end_time, tfrom, tto, weekends, topN, orderBy, distributionMeasure);
				if(logDbQuery) {
					ErEsxVMutils.logToTempFile(new Date()+" [MSTeam]  Query 4 : " + combinedMeasureQueryForMsTeam);
				}
				ts = System.currentTimeMillis();
				egDb.dbsel(combinedMeasureQueryForMsTeam);
				if(logDbQuery) {
					ErEsxVMutils.logToTempFile(new Date()+" [MSTeam]  Query 4 Time taken   : " + (System.currentTimeMillis() -ts));
				}
				resultSet = getResultSets();
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			finally {
				releaseAdapter();
			}

			JSONObject obj = new JSONObject();
			JSONArray dataObj = new JSONArray();
			JSONArray columnObj = new JSONArray();
			for(int t=0;t<resultSet.size();t++) {
				dataObj.add((Map)resultSet.get(t));
			}

			Map b = null;
			if(displayOrderMap != null) {
				Set k = displayOrderMap.keySet();
				Iterator i = k.iterator();
				while(i.hasNext()) {
					String key = (String)i.next();
					String value = (String)displayOrderMap.get(key);
					if(key.indexOf("_width") != -1) {
						continue;
					}
					b = new HashMap();
					b.put("colIndex", key);
					b.put("column", value);
					if(displayOrderMap.get(key+"_width") != null) {
						b.put("columnWidth", displayOrderMap.get(key+"_width"));
					}
					columnObj.add(b);
				}
			}
			obj.put("gridData", dataObj);
			obj.put("gridColumn", columnObj);
			 int a =  0;
			if(sortIndex != null) {
				a = Integer.parseInt(sortIndex);
			}
			obj.put("sortIndex", a);
			String b1 ="DSC";
			if(sortIndexDirection != null) {
				b1 = sortIndexDirection;
			}
			obj.put("sortIndexDirection", b1);
			gMap.put("gridCollection", obj);
		}
		String title ="";
		if(t_obj.get("title") != null) {
			title =(String) t_obj.get("title");
		}
		gMap.put("title", title);
		return gMap;
	}

	private Map getDigitalWithPieChart(JSONObject t_obj, String widgetKey) {
		Map dMap = getDigitalChartData(t_obj, widgetKey);
		Map distMap = getDistributionChartData(t_obj, widgetKey);
		dMap.putAll(distMap);
		return dMap;
	}

	private Map getDigitalWithTimelineChart(JSONObject t_obj, String widgetKey) {
		SimpleDateFormat sdf = new SimpleDateFormat(er_inidate + " HH:mm:ss");
		Map dMap = getDigitalChartData(t_obj, widgetKey);
		List digiResult = (List)dMap.get("digitalChart");
		Map averageTimeMap = new LinkedHashMap();
		Map measureDisplayMap = new HashMap();
		List tempList = new ArrayList();
		String timeZoneOffSetValue = erUtils.getTimeZoneOffSetValue(userFormat, strTimezone);
		boolean digiNoMeasure = false;
		if(dMap != null ) {
			if(dMap.get("noMeasure") != null && dMap.get("noMeasure").toString().equalsIgnoreCase("true")) {
				digiNoMeasure = true;
			}
		}

		if(t_obj.get("combineMeasure") != null && !digiNoMeasure) {
			String combinedMeasure = (String)t_obj.get("combineMeasure");
			String showMeasure = (String)t_obj.get("showMeasure");
			String dbColName = combinedMeasure.substring(0, combinedMeasure.indexOf("|"));
			ArrayList<String> measureTypeList = ErUtils.egTokenizer(combinedMeasure.substring(combinedMeasure.indexOf("|")+1), "$$");
			ArrayList<String> shoMeasureList = ErUtils.egTokenizer(showMeasure, "$$");

			if(t_obj.get("displayMeasure") != null) {
				String measureTypeDispOrder = (String)t_obj.get("displayMeasure");
				ArrayList measureTypeDispOrderList = ErUtils.egTokenizer(measureTypeDispOrder, "$$");

				for(int l=0;l<measureTypeDispOrderList.size();l++) {
					String dObj = (String)measureTypeDispOrderList.get(l);
					String dbColNameDisp = dObj.substring(0,dObj.indexOf("#"));
					String dispNameValue = dObj.substring(dObj.indexOf("#")+1);
					measureDisplayMap.put(dbColNameDisp, dispNameValue);
				}
			}

			List resultSet = new ArrayList();
			long ts = 0;
			try {
				getAdapter(); 
				String combinedMeasureQueryForMsTeam = egDb.getCombinedMeasureQueryForMsTeam(dbColName, measureTypeList, componentList, null, true, s_start_time, s_end_time, tfrom, tto, weekends, null, null, null);
				if(logDbQuery) {
					ErEsxVMutils.logToTempFile(new Date()+" [MSTeam]  Query 3 : " + combinedMeasureQueryForMsTeam);
				}
				//Logging Quries
				ts = System.currentTimeMillis();
				egDb.dbsel(combinedMeasureQueryForMsTeam);
				if(logDbQuery) {
					ErEsxVMutils.logToTempFile(new Date()+" [MSTeam]  Query 3 Time taken   : " + (System.currentTimeMillis() -ts));
				}
				resultSet = getResultSets();
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			finally {
				releaseAdapter();
			}

			JSONArray dataObj = new JSONArray();
			JSONArray legendObj = new JSONArray();
			Map columnObj = new HashMap();
			Map finalMap = null;
			ArrayList totalList = null;
			ArrayList totalList1 = null;
			ArrayList totalList2 = null;
			converter = new ErTimeZoneConverter(er_inidate, strTimezone, false);
			for(int y=0;y<resultSet.size();y++) {
				Map eachResult = (Map)resultSet.get(y);
				String er_date_time = (String)eachResult.get("MSMT_TIME");
				String tDate = er_date_time.substring(0, er_date_time.lastIndexOf(" "));
				String tTime = er_date_time.substring(er_date_time.lastIndexOf(" ")+1);
				Long timeInMillis = null;
				String isoTime = DateUtil.changeDateFormat(tDate,"yyyy-MM-dd", er_inidate) + " " + tTime;
				if(strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
					converter.convertProcess(isoTime, er_inidate, strTimezone);
					isoTime = converter.getDateTime();
				}
				try {
					Date date = sdf.parse(isoTime);
					timeInMillis = new Long(date.getTime());
				}
				catch(Exception rr) {
					rr.printStackTrace();
				}
				for(int t=0;t<shoMeasureList.size();t++) {
					String measure= shoMeasureList.get(t);
					String value = (String)eachResult.get(measure);
					double measureVal = 0;
					try {
						measureVal = Double.parseDouble(value);
					}
					catch(Exception q) {
					}
					if(measureVal > 0) {
						value = erUtils.roundOffDigit(measureVal, 4);
					}
					else {
						value = "0";
					}
					if(averageTimeMap.get(measure) == null) {
						ArrayList finalList = new ArrayList();
						ArrayList mainData = new ArrayList();
						mainData.add(timeInMillis);
						mainData.add(Double.valueOf(Double.parseDouble(value)));
						finalList.add(mainData);
						averageTimeMap.put(measure, (ArrayList)finalList);
						totalList1 =  new ArrayList();
						totalList1.add(value);
						averageTimeMap.put(measure+"TotalList", (ArrayList)totalList1);
					}
					else {
						ArrayList finalList = (ArrayList)averageTimeMap.get(measure);
						totalList2 = (ArrayList)averageTimeMap.get(measure+"TotalList");
						totalList2.add(value);
						ArrayList mainData = new ArrayList();
						mainData.add(timeInMillis);
						mainData.add(Double.valueOf(Double.parseDouble(value)));
						finalList.add(mainData);
					}
				}
			}
			JSONArray objArr = null;
			JSONArray rdCount = null;
			JSONArray assignCount = null;
			JSONArray releaseCount = null;
			Map dObj = null;
			Map dObj1 = null;
			Map dObj2 = null;

			String value2 = "";

			if(averageTimeMap != null && averageTimeMap.size() > 0) {
				for(int k=0;k<shoMeasureList.size();k++) {
					String measure= (String)shoMeasureList.get(k);
					Map dObj3 = new HashMap();
					dObj3.put("name", measureDisplayMap.get(measure+"displayName"));
					dObj3.put("color", "#" + measureDisplayMap.get(measure+"color"));
					dObj3.put("data", averageTimeMap.get(measure));
					String type = "";
					if(k==0) {
						dObj3.put("type", "line");
					}
					else {
						dObj3.put("type", "area");
						type = "#"+measureDisplayMap.get(measure+"color");
					}
					dObj3.put("yAxis", k);
					dataObj.add(dObj3);
					legendObj.add(measureDisplayMap.get(measure+"displayName"));
					legendObj.add("#" + measureDisplayMap.get(measure+"color"));
					ArrayList  totalListVal = (ArrayList)averageTimeMap.get(measure+"TotalList");
					legendObj.add(erUtils.calculateAvg(totalListVal));
					legendObj.add(erUtils.getMaximum(totalListVal));
					legendObj.add(erUtils.getMinimum(totalListVal));

				}
			}

			String ylabel1 = "";
			String ylabel2 = "";
			if(measureDisplayMap.get("yLabel1") != null) {
				ylabel1 = measureDisplayMap.get("yLabel1").toString();
			}
			if(measureDisplayMap.get("yLabel2") != null) {
				ylabel2 = measureDisplayMap.get("yLabel2").toString();
			}
			averageTimeMap = new LinkedHashMap();
			averageTimeMap.put("TimeFormatOut", DateUtil.getDateFormatForTimeLinechart(er_inidate));
			averageTimeMap.put("combineChartType","combinedChart");
			averageTimeMap.put("XaixLineWidth",0);
			averageTimeMap.put("YaixLineWidth",0);
			averageTimeMap.put("allowDecimals",false);
			averageTimeMap.put("TimeFormatOut","HH:mm");
			averageTimeMap.put("timezoneOffsetValue",timeZoneOffSetValue);
			averageTimeMap.put("yAxisLabel1",ylabel1);
			averageTimeMap.put("yAxisLabel2",ylabel2);
			averageTimeMap.put("xLabel","HH:mm");
			averageTimeMap.put("timeScale","30");
			averageTimeMap.put("fontName","Lucida Grande");
			averageTimeMap.put("legendFontSize","11");
			averageTimeMap.put("labelFontSize","10");
			averageTimeMap.put("LineWidth","2");
			averageTimeMap.put("LegendPosition", "top");
			averageTimeMap.put("showdisconnectedline", "Yes");
			averageTimeMap.put("ShowLegendInBottom", "true");
			averageTimeMap.put("showLegends", "false");
			averageTimeMap.put("ShowLegendinTableFormatforUI", "yes");
			averageTimeMap.put("DataSet", dataObj);
			averageTimeMap.put("ShowLegendinTableFormatforUIData", legendObj);
			averageTimeMap.put("ShowLegendWithMinMaxAvg", "yes");
			averageTimeMap.put("hideExpand", true);
			averageTimeMap.put("allowDecimals", true);
			dMap.put("combineLineChart", averageTimeMap);
		}
		return dMap;
	}

	private Map getDistributionChartData(JSONObject t_obj, String widgetKey) {

		Map distMap = new HashMap();
		List distributionChartList = new ArrayList();
		Map chartData = new HashMap();
		if(t_obj.get("functionMeasure") != null) {
			String functionMeasure = (String)t_obj.get("functionMeasure");
			ArrayList liveMTSpecifications = new ArrayList();
			Map measureMap = null;
			if(functionMeasure.indexOf("|") != -1 ) {
				ArrayList functionMeasureList =  ErUtils.egTokenizer(functionMeasure, "|");
				for(int p=0;p<functionMeasureList.size();p++) {
					String functionString = (String)functionMeasureList.get(p);
					Map functionMap = new LinkedHashMap();
					ArrayList functionArray =  ErUtils.egTokenizer(functionString, "$$");

					for(int k=0;k<functionArray.size();k++) {
						String s = (String) functionArray.get(k);
						if(s != null) {
							if(s.indexOf("#") != -1) {
								functionMap.put(s.substring(0, s.indexOf("#")), s.substring(s.indexOf("#") + 1));
							}
						}
					}
					String dbcolName = functionMap.get("dbcol").toString();
					chartData.put(dbcolName+"displayName", (functionMap.get("displayName") != null ? functionMap.get("displayName").toString() : ""));
					chartData.put(dbcolName+"color", (functionMap.get("color") != null ? functionMap.get("color").toString() : ""));

					long ts = 0;
					try {
						getAdapter();
						String groupBy = null;
						if(t_obj.get("groupBy") != null) {
							groupBy = (String)t_obj.get("groupBy");
						}
						boolean isRawData = false;
						if(t_obj.get("isRawData") != null && t_obj.get("isRawData").toString().equalsIgnoreCase("yes")) {
							isRawData = true;
						}
						String singleMeasureQueryForMsTeam = egDb.getSingleMeasureQueryForMsTeam(functionMap, groupBy, isRawData, componentList, s_start_time, s_end_time, tfrom, tto, weekends);	
						if(logDbQuery) {
							ErEsxVMutils.logToTempFile(new Date()+" [MSTeam]  Query 2 : " + singleMeasureQueryForMsTeam);
						}
						//Logging Quries
						ts = System.currentTimeMillis();
						egDb.dbsel(singleMeasureQueryForMsTeam);
						if(logDbQuery) {
							ErEsxVMutils.logToTempFile(new Date()+" [MSTeam]  Query 2 Time taken   : " + (System.currentTimeMillis() -ts));
						}
						distributionChartList.addAll(getResultSets());
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
					finally {
						releaseAdapter();
					}
				}
			}
		}

		Map finalChartObj = new HashMap();
		JSONArray seriesContainer = null;
		List tempArr = new ArrayList();
		List pieColorList = new ArrayList();
		List pieLabelList = new ArrayList();
		boolean noMeasure = false;
		List cList = new ArrayList();
		for(int i=0;i<distributionChartList.size();i++,noMeasure = false) {
			Map eachCategoryMap = (Map)distributionChartList.get(i);
			Set s1= eachCategoryMap.keySet();
			Iterator i1 = s1.iterator();
			while(i1.hasNext()) {
				String key = (String)i1.next();
				double value = Double.parseDouble((String)eachCategoryMap.get(key));
				noMeasure = false;
				if(value <= 0) {
					noMeasure = true;
					cList.add(Double.valueOf(value));
				}
				Map catListObj = new HashMap();
				String eachCategoryDisplayName = (chartData.get(key+"displayName") != null ? chartData.get(key+"displayName").toString() : "");
				String color = (chartData.get(key+"color") != null ? chartData.get(key+"color").toString() : "");
				String pColor = "#"+color;
				pieColorList.add(pColor);
				pieLabelList.add(eachCategoryDisplayName);
				catListObj.put("name", eachCategoryDisplayName);
				catListObj.put("color", "#"+color);
				catListObj.put("y", value);
				tempArr.add(catListObj);
			}
		}

		if(cList.size() == distributionChartList.size()) {
			noMeasure = true;
		}
		if(distributionChartList.size() > 0) {
			List list = new ArrayList();
			if(!noMeasure) {
				Map dataMap = new HashMap();
				dataMap.put("data", tempArr);
				list.add(dataMap);
			}

			finalChartObj.put("DataSet", list);
			finalChartObj.put("pieColors", pieColorList);
			finalChartObj.put("pieLabels", pieLabelList);
			finalChartObj.put("legend", false);
			finalChartObj.put("isDataLabelEnabled", false);
			String height = "100%";
			if(t_obj.get("pieSize") != null) {
				if(t_obj.get("pieSize").toString().trim().length() > 0)
					height = ((String)t_obj.get("pieSize")) + "%";
			}
			finalChartObj.put("pieSize", height);
			finalChartObj.put("innerSize", "40%");
			finalChartObj.put("chartType", "donut");
			finalChartObj.put("pieHeight", 300);
			finalChartObj.put("chartWidth", 300);
			distMap.put("distributionChart", finalChartObj);
		}
		String title ="";
		if(t_obj.get("title") != null) {
			title =(String) t_obj.get("title");
		}
		distMap.put("title", title);
		return distMap;
	}

	private Map getDigitalChartData(JSONObject t_obj, String widgetKey) {

		Map sMap = new HashMap();
		List unitList = new ArrayList();
		List resultSet = new ArrayList();
		Map chartData = new HashMap();

		if(t_obj.get("functionMeasure") != null) {
			String functionMeasure = (String)t_obj.get("functionMeasure");
			if(t_obj.get("digitalFunctionMeasure") != null) {
				functionMeasure = (String)t_obj.get("digitalFunctionMeasure");
			}
			String groupBy = null;
			if(t_obj.get("groupBy") != null) {
				groupBy = (String)t_obj.get("groupBy");
			}
			boolean isRawData = false;
			if(t_obj.get("isRawData") != null && t_obj.get("isRawData").toString().equalsIgnoreCase("yes")) {
				isRawData = true;
			}
			ArrayList liveMTSpecifications = new ArrayList();
			Map measureMap = null;
			if(functionMeasure.indexOf("|") != -1 ) {
				ArrayList functionMeasureList =  ErUtils.egTokenizer(functionMeasure, "|");
				for(int p=0;p<functionMeasureList.size();p++) {
					String functionString = (String)functionMeasureList.get(p);
					Map functionMap = new LinkedHashMap();
					ArrayList functionArray =  ErUtils.egTokenizer(functionString, "$$");

					for(int k=0;k<functionArray.size();k++) {
						String s = (String) functionArray.get(k);
						if(s != null) {
							if(s.indexOf("#") != -1) {
								functionMap.put(s.substring(0, s.indexOf("#")), s.substring(s.indexOf("#") + 1));
							}
						}
					}
					String measureUnit = tablesInfo.getUnitForMeasure(functionMap.get("test").toString(), functionMap.get("dbcol").toString());
					if(measureUnit == null || measureUnit.equalsIgnoreCase("Number")) {
						measureUnit = "";
					}
					if(measureUnit!= null && measureUnit.length() > 0) {
						measureUnit = " " + measureUnit;
					}
					else {
						measureUnit = "";
					}
					unitList.add(measureUnit);

					String dbcolName = functionMap.get("dbcol").toString();
					chartData.put(dbcolName+"displayName", (functionMap.get("displayName") != null ? functionMap.get("displayName").toString() : ""));
					chartData.put(dbcolName+"font", (functionMap.get("font") != null ? functionMap.get("font").toString() : ""));
					chartData.put(dbcolName+"digitalStyle", (functionMap.get("digitalStyle") != null ? functionMap.get("digitalStyle").toString() : ""));
					long ts = 0;
					try {
						getAdapter();
						String singleMeasureQueryForMsTeam = egDb.getSingleMeasureQueryForMsTeam(functionMap, groupBy, isRawData, componentList, s_start_time, s_end_time, tfrom, tto, weekends);
						if(logDbQuery) {
							ErEsxVMutils.logToTempFile(new Date()+" [MSTeam]  Query 1 : " + singleMeasureQueryForMsTeam);
						}
						ts = System.currentTimeMillis();
						egDb.dbsel(singleMeasureQueryForMsTeam);
						if(logDbQuery) {
							ErEsxVMutils.logToTempFile(new Date()+" [MSTeam]  Query 1 Time taken   : " + (System.currentTimeMillis() -ts));
						}
						resultSet.addAll(getResultSets());
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
					finally {
						releaseAdapter();
					}
				}
			}
		}	

		Map dbCategoryMap = new HashMap();
		List finalResult = new ArrayList();
		boolean noMeasure = false;
		int assignCount = 0;
		for(int i=0;i<resultSet.size();i++) {
			Map eachCategoryMap = (Map)resultSet.get(i);	
			Set s1= eachCategoryMap.keySet();
			Iterator i1 = s1.iterator();
			while(i1.hasNext()) {
				String key = (String)i1.next();
				String value = (String)eachCategoryMap.get(key);
				Map dbCategoryListMap = new HashMap();
				String eachCategoryDisplayName = (chartData.get(key+"displayName") != null ? chartData.get(key+"displayName").toString() : "");
				String digitalStyle = (chartData.get(key+"digitalStyle") != null ? chartData.get(key+"digitalStyle").toString() : "");
				String font = (chartData.get(key+"font") != null ? chartData.get(key+"font").toString() : "");
				dbCategoryListMap.put("DisplayName", eachCategoryDisplayName);
				double measureValue = 0 ;
				String unit = (String)unitList.get(i);
				
				try {
					measureValue = Double.parseDouble(value);
					if(key.equalsIgnoreCase("AvgCalDurtn")) {
						if(t_obj.get("convertSecsToMinutes") != null && t_obj.get("convertSecsToMinutes").toString().equalsIgnoreCase("yes")) {
							if(diffDays > 1) {
								measureValue = measureValue / 60;
								value = new ErUtils().roundOffDigit(measureValue, 2);
								if(t_obj.get("unitConvertion") != null) {
									unit = t_obj.get("unitConvertion").toString();
								}
							}
						}
					}
				}
				catch(Exception e) {
				}
				dbCategoryListMap.put("value", value);
				if(measureValue <= 0) {
					assignCount = assignCount+ 1;
				}
				dbCategoryListMap.put("unit",unit );
				dbCategoryListMap.put("font",font );
				dbCategoryListMap.put("digitalStyle",digitalStyle );
				finalResult.add(dbCategoryListMap);
			}
		}
		if(finalResult.size() > 0) {
			sMap.put("digitalChart", finalResult);
			if(assignCount == resultSet.size()) {
				sMap.put("noMeasure", "true");
			}
		}
		String title ="";
		if(t_obj.get("title") != null) {
			title =(String) t_obj.get("title");
		}
		sMap.put("title", title);
		return sMap;
	}

	//Splits the passed String on "$$"; the delimiter parameter is not used.
	private ArrayList getTokenizer(String functionMeasure, String delm) {
		ArrayList functionMeasureArray = null;
		if(functionMeasure != null && functionMeasure.length() > 0) {
			functionMeasureArray = ErUtils.egTokenizer(functionMeasure, "$$");
		}
		return functionMeasureArray;
	}

	//This method return collection of all those result set which are executed as Query
	private List getResultSets() {
		List resultList = new ArrayList();
		Map resultMap = null;
		try {
			if(((EgDbAdapterR)egDb).rs == null) {
				return resultList;
			}
			ResultSetMetaData rsmd = ((EgDbAdapterR)egDb).rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			while (((EgDbAdapterR)egDb).rs.next()) {
				resultMap = new LinkedHashMap();
				String columnName = null;
				for(int i=1;i<=columnCount;i++) {
					String columnValue = ((EgDbAdapterR)egDb).rs.getString(i);
					columnName = rsmd.getColumnName(i);
					if(columnName == null || columnName.equalsIgnoreCase("msmt_time")) {
					}
					else {
						columnName = columnName.toLowerCase();
					}
					try {
						if(columnValue != null && columnValue.equalsIgnoreCase("null") || columnValue== null) {
							columnValue= "0";
						}
						double columnDoubleValue = Double.parseDouble(columnValue);
						columnValue = new ErUtils().roundOffDigit(columnDoubleValue, 2);
					}
					catch(Exception ew) {
					}
					resultMap.put(columnName, columnValue);
				}
				resultList.add(resultMap);
			}
		}
		catch(Exception e) {
		}
		return resultList;
	}

	private ArrayList getComponentsList(String templateFor, IniFile eg_reportTemplate) {
		ArrayList componentArrayList = null;
		String componentList = eg_reportTemplate.getValue(templateFor, "Components");	
		if(componentList != null && componentList.length() > 0) {
			componentArrayList = ErUtils.egTokenizer(componentList, ",");			
		}
		return componentArrayList;
	}

	//return result Map for client
	public HashMap getResultMap() {
		return resultMap;
	}
}
