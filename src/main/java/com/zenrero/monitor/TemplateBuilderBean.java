package com.zenrero.monitor;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AuditLogThread;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.TransactionBean;
import zenrero.reporter.ErUserData;

import jakarta.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Vector;
import net.sf.json.JSONObject;
import java.util.StringTokenizer;
import net.sf.json.JSONArray;
import com.eg.EgURLEncoder;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import com.eg.EgConfigFilesSync;
import com.eg.EgName;
import com.zenrero.EgUserRole;
import java.util.Iterator;
import com.eg.EgDateInfo;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import com.eg.EgGroupInfo;
import com.eg.EgSpecsInfo;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import com.zenrero.util.EgSorter;
import java.io.File;
import java.io.FilenameFilter;
import javax.imageio.ImageIO;
import com.eg.EgReportInfo;
import zenrero.reporter.uptime.ErUptimeReportBean;

public class TemplateBuilderBean {
	private String sessionId = null;
	private HttpServletRequest request = null;
	private EgMappingInfo mappingInfo = null;
	String userId = null;
	private IniFile templateINI = null;
	AuditLogThread auditLogThread = null;
	private User usr = null;
	private boolean isSecondaryManagerChanges = false;
	public String synch = "custom";
	private boolean isAnonymousUser = false;
	private boolean showLatestTimelineOptionInTopNWidget =false;
	private String thisLanguage = "";
	
	private String[][] timeLineOptions = { {"1 hour" , "3 hours" , "6 hours" , "9 hours" , "12 hours" , "18 hours" , "21 hours" , "24 hours" , "2 days" , "3 days" ,"4 days" , "5 days" , "6 days" , "1 week" , "2 weeks" , "3 weeks" , "4 weeks" , "1 month"} ,  {"1 day" , "2 days" , "3 days" , "4 days" , "5 days" , "6 days" , "1 week" , "2 weeks" , "3 weeks" , "4 weeks" , "1 month", "2 months"} ,  {"3 months", "6 months", "9 months", "12 months"} };
	private String[][] topNPriorityOptions =  {{"Top 10","Top 5","Top 2","Top 1","All","Last 10","Last 5","Last 2","Last 1"}};
	MonitorUtilities monUtil = null;
	private EgServiceMappingBean esmb = null;
	private TransactionBean configMsgBean = null;
	private boolean isCustomAlertMessages = false;
	private String CustomAlertMessages = "No";
	private String selectedUISkin = "Dark";
	private IniFile egcustomINI = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_customdashboard.ini");
	MappingNameSorter sorter;

	public TemplateBuilderBean(String sUser) {
		this.userId = sUser;
		
	}

	public TemplateBuilderBean(HttpServletRequest req) {
		sessionId = req.getSession().getId();
		request = req;

		thisLanguage = IniUI.getInstance().getDefaultLanguage();
		
		configMsgBean =new TransactionBean();
		configMsgBean.createFile("eg_services.ini");
		CustomAlertMessages = configMsgBean.getStrValue("MISC_ARGS","EnableCustomAlertMessages");
		if(CustomAlertMessages != null && CustomAlertMessages.equalsIgnoreCase ("Yes")) {
			this.isCustomAlertMessages = true;
			
		}
		String anouUserId = request.getParameter("anonymousUser");
		if (anouUserId != null && anouUserId.equalsIgnoreCase("true")) {
			isAnonymousUser = true;
		}
		if (isAnonymousUser == true) {
			thisLanguage = "en_US";
			String profileName = request.getParameter("profileName");
			if (!StringUtils.isNull(profileName)) profileName = StringUtils.decodeSecurityChar(profileName);
			ArrayList retList = EgUtils.egTokenizer(profileName, "|USRSEP|", false,false, false);
			if(retList != null && retList.size() == 2){
				userId = (String) retList.get(1);
			}
			ErUserData erUser = new ErUserData(userId, false);
			if (erUser != null) {
				usr = erUser.usr;
				if (usr == null) {
					usr = erUser.getUser(userId);
				}
			}
		} else {
			usr = getUserObj();
			if (usr != null) {
				userId = usr.getLoginID();
				String tmpLanguage = usr.getLanguage();
				if (tmpLanguage != null && (!tmpLanguage.equalsIgnoreCase("NULL"))) {
					thisLanguage = tmpLanguage; 
				}
			}
		}

		mappingInfo = new EgMappingInfo(thisLanguage);
		sorter = new MappingNameSorter(thisLanguage);
		monUtil = new MonitorUtilities(usr);
		esmb = new EgServiceMappingBean();
		this.selectedUISkin = getTemplateSkin();
	}
	
	public String getTemplateSkin() {
		String confFolder =  EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile egcustomINI = new IniFile(confFolder+"eg_customdashboard.ini");
		String templateSkin = "Dark";
		
		String applyUserThemeForMyDashboard = egcustomINI.getValue("DASHBOARD_SETTINGS", "applyUserThemeForMyDashboard");
		if(applyUserThemeForMyDashboard != null && applyUserThemeForMyDashboard.equalsIgnoreCase("yes")) {
			if(usr != null) {
				if(usr.getMonitorSkin().equalsIgnoreCase("dark")) {
					templateSkin = "Dark";	
					String templateSkinFromUserOverviewPage = usr.getMonitorSkin();	
					if (templateSkinFromUserOverviewPage != null && templateSkinFromUserOverviewPage.equalsIgnoreCase("light")) {
						templateSkin = "Light";	
					}
				}else {
					templateSkin = "Light";
					String templateSkinFromUserOverviewPage = usr.getMonitorSkin();	
					if (templateSkinFromUserOverviewPage != null && templateSkinFromUserOverviewPage.equalsIgnoreCase("dark")) {
						templateSkin = "Dark";	
					}
				}
			}else {
				String selTheme = egcustomINI.getValue("DASHBOARD_SETTINGS", "myDashboardTheme");
				if (selTheme != null && selTheme.equalsIgnoreCase("dark")) {
					templateSkin = "Dark";
				} else if (selTheme != null && selTheme.equalsIgnoreCase("light")) {
					templateSkin = "Light";
				}else {
					templateSkin = "Dark";
				}
			}
		} else {						
			String selTheme = egcustomINI.getValue("DASHBOARD_SETTINGS", "myDashboardTheme");
			if (selTheme != null && selTheme.equalsIgnoreCase("dark")) {
				templateSkin = "Dark";
			} else if (selTheme != null && selTheme.equalsIgnoreCase("light")) {
				templateSkin = "Light";
			}else {
				templateSkin = "Dark";
			}
		}
		String ShowLatestTimelineOptionInTopNWidget = egcustomINI.getValue("DASHBOARD_SETTINGS", "ShowLatestTimelineOptionInTopNWidget");
		if(ShowLatestTimelineOptionInTopNWidget != null && (ShowLatestTimelineOptionInTopNWidget.equalsIgnoreCase("yes") || ShowLatestTimelineOptionInTopNWidget.equalsIgnoreCase("true"))) showLatestTimelineOptionInTopNWidget = true;
		return templateSkin;	
	}
	
	public User getUserObj() {
		UserRegistry userReg = UserRegistry.getInstance();
		User usr = userReg.getUser(sessionId);
		return usr;
	}
	
	public void setAuditLogBasicDetails(String strHost, String sActivity, String sDescription) {
		if(usr != null) {
			auditLogThread = new AuditLogThread();
			auditLogThread.setValue("User_id", usr.getLoginID());
			auditLogThread.setValue("Host_ip", User.getUserIP(sessionId));
			auditLogThread.setValue("Session_id", sessionId);
			auditLogThread.setValue("Category", "Monitor");
			auditLogThread.setValue("Module", "Template Builder");
			auditLogThread.setValue("Activity", sActivity);
			auditLogThread.setValue("Description", sDescription);
		}
	}
	
	public void setAuditLogDetails(String Name, String param)
	{
		auditLogThread.setCurrentValue(Name,param);
	}
	
	public void setAuditLogPreviousDetails(String Name, String param)
	{
		auditLogThread.setPreviousValue(Name,param);
	}
	
	public void saveAuditLogDetails() {
		if(usr != null){
			auditLogThread.sendItToDB();
		}
	}
	
	public void isSecondaryManagerUploadChanges(boolean value) {
		isSecondaryManagerChanges = value;
	}
	
	public Vector getTempdetail(String name) {
		EgCustomModel obe = new EgCustomModel();
		return obe.getTempdetail(name);
	}
	public boolean updateMyDashboardTemplate(String sname, String stype, String sshare, String suser) {
		EgCustomModel custModel = new EgCustomModel();
		return custModel.updateMyDashboardTemplate(sname, stype, sshare, suser);
	}
	
	public JSONObject getTemplateBuilderLabels() {
		JSONObject jObj= new JSONObject();
		String action = request.getParameter("action");
		if(action != null && (action.equals("loadCreateTemplatePopup") || action.equals("modifyTemplateSettings")) ) {
			jObj.put("monitor.common.Create",mappingInfo.getTextDescription("monitor.common.CREATE"));
			jObj.put("monitor.common.Update",mappingInfo.getTextDescription("monitor.common.UPDATE"));
			jObj.put("monitor.common.Add Template",mappingInfo.getTextDescription("monitor.common.CREATE A TEMPLATE"));
			jObj.put("monitor.common.Modify Template",mappingInfo.getTextDescription("monitor.common.MODIFY TEMPLATE"));
			jObj.put("monitor.common.Component Type",mappingInfo.getTextDescription("monitor.common.Component Type"));
			jObj.put("monitor.common.Template Name",mappingInfo.getTextDescription("monitor.common.Template Name"));
			jObj.put("monitor.dashboard.Sharing",mappingInfo.getTextDescription("monitor.dashboard.Sharing"));
			jObj.put("monitor.common.Private",mappingInfo.getTextDescription("monitor.common.Private"));
			jObj.put("monitor.common.Public",mappingInfo.getTextDescription("monitor.common.Public"));
			jObj.put("monitor.common.Share to",mappingInfo.getTextDescription("monitor.common.Share to"));
			jObj.put("monitor.common.Share to - Available Users",mappingInfo.getTextDescription("monitor.common.Share to - Available Users"));
		}
		return jObj;
	}

	public JSONObject getAdvancedControls(String graphType) { //graphType denotes which type of graph it is "BarChart" , "TopN" ,"TabularView" etc..
		JSONObject advancedControlObj = new JSONObject();
		IniFile iniFile = null;
		boolean isTopNGraph = false;
		try {
			String iniFilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
			iniFile = new IniFile(iniFilePath + "eg_customtemplates.ini");
			if (graphType == null || graphType.equals(""))
				return advancedControlObj;
			JSONArray advancedControlArray = new JSONArray();
			String topNGraphSetting = null;
 			String advControls = (String) iniFile.getValue("GRAPHIC_LIBRARY_SETTINGS", graphType);
			if(graphType!=null && graphType.equals("TopN")){
				topNGraphSetting = (String) iniFile.getValue("GRAPHIC_LIBRARY_SETTINGS", "TopNBarChart");
				if(advControls != null && topNGraphSetting != null && !topNGraphSetting.equals("")){
					advControls += "#" + topNGraphSetting;
				}
				isTopNGraph = true;

			}
			String advcontrol = null;
			StringTokenizer st = null;
			String advControlLabelName = null;
			String advControlNameValues = null;
			String advControlName = null;
			String advControlOptions = null;
			if (advControls != null && (!advControls.equals("") || !advControls.equalsIgnoreCase("None")) ) {
				//take each advanced control like eg: combo^label$Value:label$Value ......
				//take only advancedcontrols eg: combo and controls eg: label$Value:label$Value...
				st = new StringTokenizer(advControls, "#");
				while (st.hasMoreTokens()) {
					advcontrol = st.nextToken();
					if(advcontrol != null && advcontrol.indexOf("^") > 0) {
						advControlLabelName = advcontrol.substring(0,advcontrol.indexOf("^"));
						advControlNameValues = advcontrol.substring(advcontrol.indexOf("^") + 1);
						if(advControlNameValues !=null) {
							//split combo values eg: label$value ...
							StringTokenizer controlSt = new StringTokenizer(advControlNameValues, ":");
							while (controlSt.hasMoreTokens()) {
								advControlOptions = controlSt.nextToken();
								if(advControlOptions != null && advControlOptions.indexOf("$") > 0) {
									advControlName = advControlOptions.substring(0,advControlOptions.indexOf("$"));
									advControlOptions = advControlOptions.substring(advControlOptions.indexOf("$") + 1);
									JSONObject advancedObject = new JSONObject();
									if(advControlOptions !=null && advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("combo") && advControlOptions.equalsIgnoreCase("None")) {
										if(advControlName!=null && advControlName.equalsIgnoreCase("Timeline") ) {
											if(graphType!=null && graphType.equals("TrendGraph")) {
												advancedObject.put("filOptions",getTimelineArray("H"));
											}
											else{
												advancedObject.put("filOptions",getTimelineArray(isTopNGraph));
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("Chart Type"))
										{
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", mappingInfo.getTextDescription("monitor.common.Line"));
											jsonObj.put("value","line");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.Column"));
											jsonobj1.put("value","column");
											jsonArr.add(jsonobj1);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("chartType"))
										{
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											if(graphType!=null && graphType.equals("PieChart")){
												jsonObj.put("name", mappingInfo.getTextDescription("monitor.common.donut"));
												jsonObj.put("value", "donut");
												jsonArr.add(jsonObj);
												JSONObject jsonobj1 = new JSONObject();
												jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.pie"));
												jsonobj1.put("value","pie");
												jsonArr.add(jsonobj1);
											}
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("pieLabels"))
										{
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", mappingInfo.getTextDescription("monitor.common.yes"));
											jsonObj.put("value", "yes");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.no"));
											jsonobj1.put("value","no");
											jsonArr.add(jsonobj1);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("pieLegendPlacement"))
										{
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", mappingInfo.getTextDescription("monitor.common.bottom"));
											jsonObj.put("value", "bottom");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.top"));
											jsonobj1.put("value","top");
											jsonArr.add(jsonobj1);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("pieLegendMode"))
										{
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", mappingInfo.getTextDescription("monitor.common.list"));
											jsonObj.put("value", "list");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.table"));
											jsonobj1.put("value","table");
											jsonArr.add(jsonobj1);
											JSONObject jsonobj2 = new JSONObject();
											jsonobj2.put("name", mappingInfo.getTextDescription("monitor.common.hide"));
											jsonobj2.put("value","hide");
											jsonArr.add(jsonobj2);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("Statistics")) {
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", 	mappingInfo.getTextDescription("monitor.dashboard.Min") + "/" + mappingInfo.getTextDescription("monitor.dashboard.Max"));
											jsonObj.put("value", "MinMax");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.dashboard.Avg"));
											jsonobj1.put("value","Avg");
											jsonArr.add(jsonobj1);
											JSONObject jsonobj2 = new JSONObject();
											jsonobj2.put("name", mappingInfo.getTextDescription("monitor.dashboard.Sum"));
											jsonobj2.put("value","Sum");
											jsonArr.add(jsonobj2);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else  if(advControlName!=null && advControlName.equalsIgnoreCase("widgetType")) {
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", 	mappingInfo.getTextDescription("monitor.dashboard.Box"));
											jsonObj.put("value", "boxView");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.dashboard.Tabular"));
											jsonobj1.put("value","tableview");
											jsonArr.add(jsonobj1);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("Duration")) {
											advancedObject.put("filOptions",getDuration());
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("GraphicalType")) {
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", 	mappingInfo.getTextDescription("monitor.common.Bar Graph"));
											jsonObj.put("value", "TopNBarChart");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.Table"));
											jsonobj1.put("value","TopNTabularView");
											jsonArr.add(jsonobj1);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("Priority")) {
											advancedObject.put("filOptions",getTopNPriorityArray());
										}	
										else if(advControlName!=null && advControlName.equalsIgnoreCase("Aggregation_Function")) {
											advancedObject.put("filOptions",getTopNWidgetAggFunctionOptions());
										}	
										else if(advControlName!=null && advControlName.equalsIgnoreCase("SummaryGraphType")) {
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", 	mappingInfo.getTextDescription("monitor.common.Please choose a chart"));
											jsonObj.put("value", "None");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.Area"));
											jsonobj1.put("value","area");
											jsonArr.add(jsonobj1);
											JSONObject jsonobj2 = new JSONObject();
											jsonobj2.put("name", mappingInfo.getTextDescription("monitor.common.Line"));
											jsonobj2.put("value","line");
											jsonArr.add(jsonobj2);
											JSONObject jsonobj3 = new JSONObject();
											jsonobj3.put("name", mappingInfo.getTextDescription("monitor.common.Column"));
											jsonobj3.put("value","column");
											jsonArr.add(jsonobj3);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
											advancedObject.put("selHistoricalView", "false");
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("SetStateColorOn")) {
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", 	mappingInfo.getTextDescription("monitor.common.Please choose a option"));
											jsonObj.put("value", "None");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.Background"));
											jsonobj1.put("value","Background");
											jsonArr.add(jsonobj1);
											JSONObject jsonobj2 = new JSONObject();
											jsonobj2.put("name", mappingInfo.getTextDescription("monitor.common.Font"));
											jsonobj2.put("value","Font");
											jsonArr.add(jsonobj2);

											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
											advancedObject.put("ShowSetColorASValue", "false");
										}
									}
									else if(advControlOptions !=null && advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("ColorCombo") && advControlOptions.equalsIgnoreCase("None")) {
										if(advControlName!=null && advControlName.equalsIgnoreCase("ColorPalette")) {
											if(graphType!=null && graphType.equalsIgnoreCase("TopNGaugeChart")) {
												advancedObject.put("filOptions",getPickerColors());
											}
											else {
												advancedObject.put("filOptions",getcolorcodeOptions());
											}

										}
									} else {
										advancedObject.put("filOptions", advControlOptions);
									}
									if(advControlName!=null && (advControlName.equalsIgnoreCase("Display") || advControlName.equalsIgnoreCase("Legend Display"))) {
										if(advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("Checkbox")) {
											if(graphType != null && (graphType.equals("TopN") || graphType.equals("BarChart") || graphType.equals("TabularView"))){
												advancedObject.put("selectedValue","Descriptors$Servers");
											}
											else{
												advancedObject.put("selectedValue","Descriptors$Servers$Metrics");
											}
										}
									}
									else if(advControlName!=null && advControlName.equalsIgnoreCase("timeline")) {
										if(advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("combo")) {
											if(graphType!=null && (graphType.equals("TrendGraph"))) {
												advancedObject.put("selectedValue","24 hours");
											}
											else{
												advancedObject.put("selectedValue","default");
											}
										}
									}
									else if(advControlName!=null && advControlName.equalsIgnoreCase("ShowValues")) {
										if(advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("Radio")) {
											advancedObject.put("selectedValue","Yes");
										}

									}
									else if(advControlOptions!=null && advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("Switch")) {
										if(advControlName!=null && advControlName.equalsIgnoreCase("ChartSummaryEnabled")) {
											advancedObject.put("selectedValue","false");
										}	
										if(advControlName!=null && advControlName.equalsIgnoreCase("ShowIcon")) {
											advancedObject.put("selectedValue","false");
											advancedObject.put("HistoricalSelValue","false");
										}
										if(advControlName!=null && advControlName.equalsIgnoreCase("ShowGaugeCircle")) {
											advancedObject.put("selectedValue","false");
										}
										if(advControlName!=null && advControlName.equalsIgnoreCase("UseStateColorForGauge")) {
											advancedObject.put("UseStateColorForGauge","false");
										}		
										if(advControlName!=null && advControlName.equalsIgnoreCase("EnableMeasureStateColor")) {
											advancedObject.put("selectedValue","false");
										}	
									}
									// Advanced control used for image icon 
									else if(advControlOptions!=null && advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("ImageIcon")) {
										if(advControlName!=null && advControlName.equalsIgnoreCase("imgIcon")) {
											advancedObject.put("enableImg","false");
										}	
									}	
									else if(advControlName!=null && advControlName.equalsIgnoreCase("showChartSummary")) {
										if(advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("Checkbox")) {
											advancedObject.put("selectedValue","No");
										}	
									}
									else if(advControlName!=null && advControlName.equalsIgnoreCase("Stacked")) {
										if(advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("Radio")) {
											advancedObject.put("selectedValue","No");
										}	
									}
									else if(advControlName!=null && advControlName.equalsIgnoreCase("Priority")) {
										JSONArray topNPriortiyOpnArray =(JSONArray) advancedObject.get("filOptions");
										if(topNPriortiyOpnArray!=null && !topNPriortiyOpnArray.isEmpty()){
											advancedObject.put("selectedValue","Top 10");
										}
										else{
											advancedObject.put("selectedValue","default");
										}
										if(graphType!=null &&(graphType.equals("TimelineChart")|| graphType.equals("TrendGraph")|| graphType.equals("AreaChart") || graphType.equals("CombinationChart"))){
											advancedObject.put("sortByPriorityEnabled", "no");
										}
									}
									else {
										advancedObject.put("selectedValue","default"); 	
									}
									advancedObject.put("type",advControlLabelName);
									advancedObject.put("label",advControlName);
									advancedObject.put("id",advControlName);
									if(graphType!=null && graphType.equals("servicehealth")){
										advancedObject.put("id", "enableLegendOpt");
									}
									advancedControlArray.add(advancedObject);
								}

							} 
						}
					}
				}	

			}

			if(advancedControlArray!=null && !advancedControlArray.isEmpty()) {
				advancedControlObj.put("advanceControls",advancedControlArray);
			}	
		}
		catch (Throwable th) {
			th.printStackTrace();
		}
		return advancedControlObj;
	}

	public JSONArray getcolorcodeOptions() {
		JSONArray colorCodeOpnArray = new JSONArray();
		IniFile iniFile=null;

		try{
			String sections[] =null;
			JSONArray ColorCodeArray = null;
			String variableVal=null;
			String svcname=null;
			StringTokenizer st2 = null;
			String iniFilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
			iniFile = new IniFile(iniFilePath+"eg_customtemplates.ini");

			sections = iniFile.getVariables("GRAPH_PALETTES");
			for(int i =0 ;i < sections.length ;i++)
			{
				ColorCodeArray = new JSONArray();
				svcname = sections[i]; 
				variableVal = iniFile.getValue("GRAPH_PALETTES",svcname);
				st2 = new StringTokenizer(variableVal, ",");
				while(st2.hasMoreTokens())
				{
					String colCd = (String)st2.nextToken();
					if(colCd !=null)	{
						JSONObject colCdObj = new JSONObject();
						colCdObj.put("value", colCd);
						ColorCodeArray.add(colCdObj);
					}
				}
				if(ColorCodeArray!=null && !ColorCodeArray.isEmpty()) {
					JSONObject colorCodeObj = new JSONObject();
					colorCodeObj.put("colorCode",ColorCodeArray);
					JSONObject colCdArrObj = new JSONObject();
					colCdArrObj.put("displayColor",colorCodeObj);
					colCdArrObj.put("displayField",svcname);
					colCdArrObj.put("valueField",svcname);
					colorCodeOpnArray.add(colCdArrObj);
				}

			}
		}catch (Throwable th) {
			th.printStackTrace();
		}
		return colorCodeOpnArray;
	}

	public JSONObject getAggregateOptions() {
		IniFile iniFile = null;
		String templateWidgets =null;
		JSONObject aggregationOptionObj = new JSONObject();
		String blockid = request.getParameter("blockId");
		if(!StringUtils.isNull(blockid))
			blockid = StringUtils.decodeSecurityChar(blockid);
		String profilename = request.getParameter("profileName");
		if(!StringUtils.isNull(profilename))
			profilename = StringUtils.decodeSecurityChar(profilename);
		String internalId = (String)request.getParameter("internalId");
		if(!StringUtils.isNull(internalId))
			internalId = StringUtils.decodeSecurityChar(internalId);
		
		if(internalId==null) {
			internalId ="";
		}
		String graphtype = request.getParameter("from");
		boolean isGraphSelectPage = false;
		if(graphtype != null && graphtype.equals("graphSelect"))
			isGraphSelectPage = true;
		StringTokenizer st = null;
		String changedIntlId = null;
		String displayType=null;
		try{
			//getting the aggregation data for certain graph type
			String iniFilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
			iniFile = new IniFile(iniFilePath+"eg_customtemplates.ini");
			String uId	= userId;
			String blkId = profilename;
			ArrayList tuArr = EgUtils.egTokenizer(blkId, "|USRSEP|", false, false, false);
			if(tuArr != null && tuArr.size() == 2) {
				blkId = (String)tuArr.get(0);
				uId = (String)tuArr.get(1);
			}
			String aggregationconfig = null;
			String finalaggregationconfig=null;
			String intlId = uId + "_" + blkId;
			templateWidgets = (String)iniFile.getValue(intlId, "Template_Widgets");
			boolean  exists = false;
			if(templateWidgets != null && !templateWidgets.equals("")){
				if(templateWidgets != null){
					st = new StringTokenizer(templateWidgets, ",");
					while(st.hasMoreTokens()){
						changedIntlId = st.nextToken();
						if(changedIntlId != null && changedIntlId.equals(internalId)){
							exists = true;
							break;
						} 
					}
				}		
			}
			JSONObject aggrConfigobj = new JSONObject();
			if(!exists || isGraphSelectPage){
				String selectedGraph = request.getParameter("selectedGraph");
				if(selectedGraph != null && (selectedGraph.equals("BarChart") || selectedGraph.equals("TabularView") || selectedGraph.equals("PieChart") || selectedGraph.equals("activityChart"))){
					aggrConfigobj.put("ShowAggOptions","yes");
				}
				else {
					aggrConfigobj.put("ShowAggOptions","no");
				}
				aggregationOptionObj.put("AggrConfiguration", aggrConfigobj);
				
			}else {
				aggregationconfig = (String)iniFile.getValue(intlId, changedIntlId + "_settings");
				if(aggregationconfig != null && aggregationconfig.indexOf(",")>0){
					st = new StringTokenizer(aggregationconfig, ",");
					String withoutconfig;
					while(st.hasMoreTokens()){
						withoutconfig = st.nextToken();
						if(withoutconfig != null && withoutconfig.startsWith("DisplayType")){
							displayType = withoutconfig.substring(withoutconfig.indexOf(":")+1);
							if(displayType!=null && (displayType.equals("BarChart") || displayType.equals("TabularView") || displayType.equals("PieChart") || displayType.equals("activityChart"))){
								aggrConfigobj.put("ShowAggOptions","yes");
							}
							else {
								aggrConfigobj.put("ShowAggOptions","no");
							}
						}
						
						if(withoutconfig != null && withoutconfig.startsWith("Aggregation")) {
							finalaggregationconfig = withoutconfig.substring(withoutconfig.indexOf(":")+1);
							if(finalaggregationconfig !=null && !finalaggregationconfig.equals("")) {
								aggrConfigobj.put("isAaggregationEnabled", finalaggregationconfig);	
							}
						}
						else if(withoutconfig != null && (withoutconfig.startsWith("Exclude") || withoutconfig.startsWith("Include"))){
							String value = null;
							if(!aggrConfigobj.containsKey("actiononDescriptor")) {
								value = withoutconfig.substring(0, withoutconfig.indexOf(":"));
								String descDefAgg = withoutconfig.substring(withoutconfig.indexOf(":") + 1);

								if(value!=null && !value.equals(""))
									aggrConfigobj.put("actiononDescriptor", value+ "|" +descDefAgg);
							}
						}

					}
					if(aggrConfigobj!=null && !aggrConfigobj.isEmpty())	{
						aggregationOptionObj.put("AggrConfiguration", aggrConfigobj);
					}
				}
			}

			//prepare an Aggregation function option list
			JSONArray aggregateOptionArr = getAggregateFunctionOptions();
			if(aggregateOptionArr!=null && !aggregateOptionArr.isEmpty()) {
				aggregationOptionObj.put("AggrComboOptions", aggregateOptionArr);
			}
		JSONArray descActionCmbOptobjArray = new JSONArray();
			JSONObject descoptobj = new JSONObject();
			descoptobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Include"));
			descoptobj.put("valueField","Include");
			descActionCmbOptobjArray.add(descoptobj);
			JSONObject descoptobj1 = new JSONObject();
			descoptobj1.put("displayField",mappingInfo.getTextDescription("monitor.common.Exclude"));
			descoptobj1.put("valueField","Exclude");
			descActionCmbOptobjArray.add(descoptobj1);
			
			if(descActionCmbOptobjArray!=null && !descActionCmbOptobjArray.isEmpty())	{
				aggregationOptionObj.put("descactionComboOptions", descActionCmbOptobjArray);
			}
		}catch (Throwable th) {
			th.printStackTrace();
		}
		return aggregationOptionObj;
	}

	/**
	 * This method contains the logic for preparing the JSON response with Exclude/Include options
	 * 
	 * @return jsoObj This will return JSONObject having the exclude-include options if any
	 */
	public JSONObject getExcludeIncludeOptions(String reportname)
	{
		
		JSONObject jsoObj = new JSONObject();
		
		try
		{
			JSONArray exInArray = new JSONArray();
			
			if (reportname != null && reportname.equalsIgnoreCase("serverUptimeDowntimeAnalysis"))
			{
				JSONObject exIn = new JSONObject();
				exIn.put("displayField", mappingInfo.getTextDescription("monitor.common.Choose a Type"));
				exIn.put("valueField", "None");
				
				exInArray.add(exIn);
				
				JSONObject exIn1 = new JSONObject();
				exIn1.put("displayField", mappingInfo.getTextDescription("monitor.common.Component"));
				exIn1.put("valueField", "Component");
				
				exInArray.add(exIn1);
			}
			else
			{
				JSONObject exIn = new JSONObject();
				exIn.put("displayField", mappingInfo.getTextDescription("monitor.common.Choose a Type"));
				exIn.put("valueField", "None");
				
				exInArray.add(exIn);
				
				JSONObject exIn1 = new JSONObject();
				exIn1.put("displayField", mappingInfo.getTextDescription("monitor.common.Component"));
				exIn1.put("valueField", "Component");
				
				exInArray.add(exIn1);
				
				JSONObject exIn2 = new JSONObject();
				exIn2.put("displayField", mappingInfo.getTextDescription("monitor.common.Descriptor"));
				exIn2.put("valueField", "Descriptor");
				
				exInArray.add(exIn2);
			}
			
			if (exInArray != null && !exInArray.isEmpty()){
				jsoObj.put("excludeIncludeOptions", exInArray);
				jsoObj.put("serverDescripComboValue", "None");
			}
			
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return jsoObj;
	}

	/**
	 * This method will contain the logic for preparing the Top N Widget Aggregate Function options JSON Array
	 * 
	 * @return jsArr This will return the JSONArray having Aggregate Functions
	 */
	public JSONArray getTopNWidgetAggFunctionOptions()
	{
		
		JSONArray jsArr = new JSONArray();
		
		try
		{
			JSONObject jsoObj = new JSONObject();
			jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.Avg"));
			jsoObj.put("value", "avg");

			jsArr.add(jsoObj);

			jsoObj = new JSONObject();
			jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.Sum"));
			jsoObj.put("value", "sum");

			jsArr.add(jsoObj);
			
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return jsArr;
	}

	public JSONArray getAggregateFunctionOptions()
	{
		
		JSONArray jsArr = new JSONArray();
		
		try
		{
			JSONObject jsoObj = new JSONObject();
			jsoObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Max"));
			jsoObj.put("valueField", "max");
			
			jsArr.add(jsoObj);
			
			jsoObj = new JSONObject();
			jsoObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Avg"));
			jsoObj.put("valueField", "avg");
			
			jsArr.add(jsoObj);
			
			jsoObj = new JSONObject();
			jsoObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Min"));
			jsoObj.put("valueField", "min");
			
			jsArr.add(jsoObj);
			
			jsoObj = new JSONObject();
			jsoObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Sum"));
			jsoObj.put("valueField", "sum");
			
			jsArr.add(jsoObj);
			
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return jsArr;
	}

	/**
	 * This method contains the logic for preparing the the Timeline option JSON Array
	 * 
	 * @return jsArr This will return the JSONArray having Timeline Options
	 */
	private JSONArray getTimelineArray()
	{
		return getTimelineArray(false);
	}

	/**
	 *	This method will contain the logic for preparing the Timeline Options JSON Array
	 *
	 * @param isTopNWidget It will contain true or false value
	 *
	 * @return jsArr It will return the JSONArray having the Timeline Options
	 */
	private JSONArray getTimelineArray(boolean isTopNWidget)
	{
		JSONArray jsArr = new JSONArray();
		
		try
		{

			JSONObject jsoObj = null;

			if (isTopNWidget){
				//Adding Latest option to the top of combo items for TopN Widget

				jsoObj = new JSONObject();

				if (showLatestTimelineOptionInTopNWidget) {
					jsoObj.put("value", "Latest");
					jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.Latest"));

					jsArr.add(jsoObj);
				}

				//Adding 5, 10, 15, 30, 45 minute options for TopN Widget by default
				jsoObj = new JSONObject();
				jsoObj.put("value", "5 mins");
				jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.5 mins"));

				jsArr.add(jsoObj);

				jsoObj = new JSONObject();
				jsoObj.put("value", "10 mins");
				jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.10 mins"));

				jsArr.add(jsoObj);

				jsoObj = new JSONObject();
				jsoObj.put("value", "15 mins");
				jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.15 mins"));

				jsArr.add(jsoObj);

				jsoObj = new JSONObject();
				jsoObj.put("value", "30 mins");
				jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.30 mins"));

				jsArr.add(jsoObj);
				
				jsoObj = new JSONObject();
				jsoObj.put("value", "45 mins");
				jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.45 mins"));

				jsArr.add(jsoObj);
                
			}
			
			String backEndNamesTemp[] = timeLineOptions[0];

			for (int i = 0; i < backEndNamesTemp.length; i++)  
			{
				jsoObj =  new JSONObject();
				if (backEndNamesTemp[i] != null && backEndNamesTemp[i].equalsIgnoreCase("Latest")){
					// Adding Latest (i.e. session) option only when this method is invoked by TopN widget settings
					// and the flag 'showLatestTimelineOptionInTopNWidget' is enabled
					if (isTopNWidget && showLatestTimelineOptionInTopNWidget)
					{
						jsoObj.put("value", backEndNamesTemp[i]);
						jsoObj.put("name", mappingInfo.getTextDescription("monitor.common." + backEndNamesTemp[i]));
						jsArr.add(jsoObj);
					}
				}
				else {
					jsoObj.put("value", backEndNamesTemp[i]); 
					jsoObj.put("name", mappingInfo.getTextDescription("monitor.common." + backEndNamesTemp[i])); 
					jsArr.add(jsoObj);
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return jsArr;
	}

	public JSONArray getDuration()
	{
		
		JSONArray jsArr = new JSONArray();
		JSONObject jsoObj = null;
		
		try
		{
			jsoObj = new JSONObject();
			jsoObj.put("value", "H");
			jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.Hourly"));
			
			jsArr.add(jsoObj);
			
			jsoObj = new JSONObject();
			jsoObj.put("value", "D");
			jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.Daily"));
			
			jsArr.add(jsoObj);
			
			jsoObj = new JSONObject();
			jsoObj.put("value", "M");
			jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.Monthly"));
			
			jsArr.add(jsoObj);
			
		}catch(Exception e){
			e.printStackTrace();
		}catch(Throwable e){
			// errors are ignored; the options built so far are returned
		}
		
		return jsArr;
	}

	private JSONArray getTimelineArray(String duration)
	{
		
		try
		{			
			String[] backEndNamesTemp = timeLineOptions[0];			
			boolean isDurationRequired = false;
			
			if(duration.equalsIgnoreCase("h"))
			{
				backEndNamesTemp = timeLineOptions[0];
				isDurationRequired = true;
			}
			else if(duration.equalsIgnoreCase("d"))
			{
				backEndNamesTemp = timeLineOptions[1];
				isDurationRequired = true;
			}
			else if(duration.equalsIgnoreCase("m"))
			{
				backEndNamesTemp = timeLineOptions[2];
				isDurationRequired = true;
			}
			
			
			JSONArray jsArr = new JSONArray();
			
			JSONObject jsoObj;
			
			//section of eg_customdashboard.ini holding the default graph durations
			String pattern = "Default_DashboardGraph_Duration";
			String duration1 = egcustomINI.getValue(pattern, "duration"); 	//gets the default duration for widget
			String trendDuration = "";
			
			//for gettting default duration if trend widget exists
			if (isDurationRequired)
			{
				trendDuration = egcustomINI.getValue(pattern, "trendGraphDuration");	//for getting the trendwidget duration
			}			
			
			for (int i = 0; i < backEndNamesTemp.length; i++)
			{
				jsoObj = new JSONObject();
				jsoObj.put("value", backEndNamesTemp[i]);
				jsoObj.put("name", (mappingInfo.getTextDescription("monitor.common." + backEndNamesTemp[i])));
				jsArr.add(jsoObj);				
									
				//if duration is requried here we are checking for trendDuration
				if (isDurationRequired)
				{
					if(backEndNamesTemp[i].equalsIgnoreCase(trendDuration))
						break;
				}
				else if(backEndNamesTemp[i].equalsIgnoreCase(duration1))
					break;
			}
			
			return jsArr;
		} catch(Throwable e) {
			
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This method contains the logic for preparing JSON Array with Top N Priority options
	 * 
	 * @return jsArr This will return the JSONArray having Top N Priority options
	 */
	private JSONArray getTopNPriorityArray()
	{
		JSONArray jsArr = new JSONArray();
		
		try{
			//read from eg_customdashboard.ini "DASHBOARD_SETTINGS","TopNAnalysisOptions"
			if(egcustomINI == null){
				egcustomINI=new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/" + "eg_customdashboard.ini");
			}

			String topNAnaFromFile = egcustomINI.getValue("DASHBOARD_SETTINGS", "TopNAnalysisOptions");

            //	TopNAnalysisOptions=Top:1,5,10|Last:10,20

			if(!StringUtils.isNull(topNAnaFromFile)) { //Custom dash data exists.
				if(topNAnaFromFile.indexOf("Top:")>-1){ //Exists : Top Analysis
					String topSplitw = topNAnaFromFile.substring(topNAnaFromFile.indexOf("Top:")+4, topNAnaFromFile.indexOf("|"));
					StringTokenizer tknTop = new StringTokenizer(topSplitw, ",");
					while(tknTop.hasMoreTokens()) {
						String tempTopNValue = tknTop.nextToken();
						JSONObject tempItem = new JSONObject();
						tempItem.put("name", mappingInfo.getTextDescription("monitor.common.Top") + " "  + tempTopNValue);
						tempItem.put("value", "Top " + tempTopNValue);
						jsArr.add(tempItem);
					}
				}

				if(topNAnaFromFile.indexOf("Top:")>-1 || topNAnaFromFile.indexOf("Last:")>-1  ){// Exists : ALL analysis
					JSONObject tempItem = new JSONObject();
					tempItem.put("name", mappingInfo.getTextDescription("monitor.common.All"));
					tempItem.put("value", "All");
					jsArr.add(tempItem);
				}

				if(topNAnaFromFile.indexOf("Last:")>-1){ // There is 'Last' analysis 
					String topSplitw = topNAnaFromFile.substring( topNAnaFromFile.indexOf("|")+ 6 ); // Get Last
					StringTokenizer tknTop = new StringTokenizer(topSplitw, ",");
					while(tknTop.hasMoreTokens()) {
						String tempTopNValue = tknTop.nextToken();
						JSONObject tempItem = new JSONObject();
						tempItem.put("name", mappingInfo.getTextDescription("monitor.common.Last") + " "  + tempTopNValue);
						tempItem.put("value", "Last " + tempTopNValue);
						jsArr.add(tempItem);
					}
				}
			}

			//if no options were read from the file, go with the defaults
			if(jsArr!=null && jsArr.isEmpty()){
				String[] backEndNamesTemp = topNPriorityOptions[0];

				for(int i = 0; i < backEndNamesTemp.length; i++) {
					JSONObject jsObj = new JSONObject();
					jsObj.put("value", backEndNamesTemp[i]);//this is permanent text, so give it directly
					jsObj.put("name", mappingInfo.getTextDescription("monitor.common." + backEndNamesTemp[i]));
					jsArr.add(jsObj);
				}
			}

		} catch(Throwable e) {
			
			e.printStackTrace();
		}
		
		return jsArr;
	}

	/**
	 * This method will contain the logic for preparing the JSON Array with Top N Priority options 
	 * 
	 * @return jsArr This will return the JSONArray having the Top N Priority options
	 */
	private JSONArray getTopNPriorityArray1()
	{
		
		JSONArray jsArr = new JSONArray();
		
		try
		{
			String[] backEndNamesTemp = topNPriorityOptions[0];
			
			for(int i = 0; i < backEndNamesTemp.length; i++)
			{
				JSONObject jsoObj = new JSONObject();
				jsoObj.put("value", backEndNamesTemp[i]);//this is permanent text, so give it directly
				jsoObj.put("name", mappingInfo.getTextDescription("monitor.common." + backEndNamesTemp[i]));
				jsArr.add(jsoObj);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return jsArr;
	}

	/**
	 * This method contain the logic for preparing the Template List
	 * 
	 * @return jsoObj This will return the JSONObject having the TemplateList data
	 */
	public JSONObject getMyTemplateList()
	{
		JSONObject jsoObj = new JSONObject();
		
		try
		{
			//First check whether server type has 1 or more
			List userAccessibleServerType = usr.getAllServerType();
			
			if (userAccessibleServerType != null && userAccessibleServerType.isEmpty()) {
				jsoObj.put("errorMsg", mappingInfo.getTextDescription("monitor.template.No Templates Available"));
				
				return jsoObj;
			}
			
			
			EgCustomModel customModel = new EgCustomModel();
				
			//Template lists keyed by "personal" and "shared"
			Hashtable tempHashtable; 
			
			if(isAnonymousUser)
			{
				tempHashtable = customModel.getAllTemplateList();
			}
			else
			{
				tempHashtable = customModel.getMyTemplateList(userId);
			}
			
			//Read the template settings file
			String tempstr = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile inifile = new IniFile(tempstr + "eg_customtemplates.ini");
		
			String defaultTemplates = inifile.getValue("TEMPLATE_MISC_SETTINGS", "DefaultTemplates"); 
			Vector vDefaultTemplate = new Vector();
			
			if (defaultTemplates != null && !defaultTemplates.equals(""))
			{
				StringTokenizer st = new StringTokenizer(defaultTemplates, ",");
				while(st.hasMoreTokens())
				{
					String templateName = st.nextToken();
					vDefaultTemplate.add(templateName + "~#~Default");
				}
			}
			
			/*---------------------------------------
			  Check whether a home page template is requested
			----------------------------------------*/
			String flag =  request.getParameter("setMonitorHome");
			if (flag!=null && flag.equals("true")) 
			{
				jsoObj.put("errorMsg", mappingInfo.getTextDescription("monitor.template.Please configure a template as home page"));
				
				return jsoObj;
			}
			
			//Lets get the personal templates here
			Vector vTempPersonal = new Vector();
			
			if (vDefaultTemplate != null && !vDefaultTemplate.isEmpty())
			{
				vTempPersonal.addAll(vDefaultTemplate);
			}		
			
			//Shared templates
			Vector sharedPlusPublicTemplates = new Vector();
			
			if (tempHashtable != null && !tempHashtable.isEmpty())
			{
				if (tempHashtable.containsKey("personal"))
				{
					vTempPersonal.addAll((Vector)tempHashtable.get("personal"));
				}			
				
				if (tempHashtable.containsKey("shared"))
				{
					sharedPlusPublicTemplates = (Vector)tempHashtable.get("shared");
				}			
				
				vTempPersonal.addAll(sharedPlusPublicTemplates);
			}
			
			if (vTempPersonal != null && vTempPersonal.size() > 0) 
			{
				JSONArray jsArr = new JSONArray();
				Collections.sort(vTempPersonal, String.CASE_INSENSITIVE_ORDER);
				
				for (int i = 0; i < vTempPersonal.size(); i++)
				{
					
					String x = (String) vTempPersonal.get(i);
					
					String templName = x.substring(0, x.lastIndexOf("~#~"));
					String usrName = x.substring(x.lastIndexOf("~#~") + 3);
					
					boolean flagShared = true;
					boolean canEdit = false;
					String iconImgPath = "";
					String iconImgName = "";
					JSONObject obj1 = new JSONObject();
					
					if (userId.equalsIgnoreCase(usrName) || usrName.equalsIgnoreCase("Default"))
						flagShared = false;
					
					obj1.put("templateName", templName);
					obj1.put("userName", usrName);
					obj1.put("isShared", new Boolean(flagShared));
					
					if ("Default".equalsIgnoreCase(usrName))
					{
						obj1.put("isDefaultTemplate", new Boolean(true));
					}		
					else
					{
						obj1.put("isDefaultTemplate", new Boolean(false));
					}
					
					String iniKey = usrName + "_" + templName;
					
					//For default and personal templates..check whether it is valid for server type or not..if valid then only show the template.
					
					String elementTypeAndName = inifile.getValue(iniKey, "Template_Associated_elements");
					String elementType = "";
					String elementName = "";
					
					if (elementTypeAndName.indexOf(":") > 0)
					{
						elementType = elementTypeAndName.substring(0, elementTypeAndName.indexOf(":"));
						elementName = elementTypeAndName.substring(elementTypeAndName.indexOf(":") + 1);
					}
					
					if (!customModel.isValidTemplateForUser(elementType, elementName, userAccessibleServerType, userId))//Check if it is a valid template
					{
						// this is not a standard applicable template for the user..but, the common one ..then ok...
						
						String temp = inifile.getValue("COMMON_TEMPLATES", iniKey);
						if (StringUtils.isNull(temp)) 
						{ //IF common template list is not there for this user, don't allow user to see this template.
							continue;
						} else{
							List templates = new ArrayList();
							StringTokenizer st = new StringTokenizer(temp, ",");												
							
							while (st.hasMoreTokens())
							{
								templates.add(st.nextToken());
							}
							
							if(!customModel.isCommonTemplate(templates)) //Check wether the common template is configured for this user or not
							{
								continue;
							}
						}
					}
					
					String temp = inifile.getValue(iniKey, "Template_Icon");
					
					if(StringUtils.isNull(temp))
					{ //no icon configured, use the default list view image
						
						obj1.put("templateImg", "../images/" + selectedUISkin + "/listViewWidgetDefault.png");
						obj1.put("isDefaultImg", new Boolean(false));
                        
					} else if (temp.indexOf(":") > 0)
					{					
						
						iconImgPath = temp.substring(0, temp.indexOf(":"));
						iconImgName = temp.substring(temp.indexOf(":") + 1);						
						
						if (iconImgPath != null && iconImgPath.equalsIgnoreCase("Custom"))
						{ //custom image							
							
							//Check for Default custom image
							if (iconImgName != null && iconImgName.indexOf("listViewWidgetDefault.png") > -1)
								obj1.put("templateImg", "../images/" + selectedUISkin + "/listViewWidgetDefault.png");
							else
								obj1.put("templateImg", "../images/icon-library/" + usrName + "/" + iconImgName);
							
							obj1.put("isDefaultImg", new Boolean(false));
							
						}else if (iconImgPath != null && iconImgPath.equalsIgnoreCase("Default"))
						{ //default image
														
							obj1.put("templateImg", iconImgName);
							obj1.put("isDefaultImg", new Boolean(true));
						}
					} 
					
					/* ------------------------------
					 * get description
					-------------------------------*/
					
					String templateDesc = "";
					
					templateDesc = inifile.getValue(iniKey, "Template_Description");
					
					if (StringUtils.isNull(templateDesc))
					{
						templateDesc = "";
					}
					
					obj1.put("templateDescription", templateDesc);
					
					/* ---------------------
					 * get url for view
					----------------------*/
					
					String viewlink = "/final/servlet/com.eg.EgMonitorRequestDispatcher?" +
							"comesFrom=templateBuilder&action=loadTemplateConfigView";
					
					String settingslink = "/final/servlet/com.eg.EgMonitorRequestDispatcher?" +
							"comesFrom=templateBuilder&action=modifyTemplateSettings&profileName=";
					
					String templName_UserNameAppended = templName + "|USRSEP|" +  usrName;
					
					String sTempl = templName;
					
					if(!StringUtils.isNull(sTempl))
						sTempl = StringUtils.encodeSecurityChar(sTempl);
					
					String tempViewLink = viewlink;
					
					if(isAnonymousUser || usrName.equalsIgnoreCase("Default"))
					{
						String viewTempl = templName_UserNameAppended;
						if(!StringUtils.isNull(viewTempl))
							viewTempl = StringUtils.encodeSecurityChar(viewTempl);
						tempViewLink = tempViewLink + "&profileName=" + EgURLEncoder.encode(viewTempl, "UTF-8");  
					}
					else
					{
						tempViewLink = tempViewLink + "&profileName=" + EgURLEncoder.encode(sTempl, "UTF-8");  
					}
					
					obj1.put("urlForView", tempViewLink);
					
					// --------------------
					// add settings URL here
					// -----------------------
					obj1.put("settingsUrl", settingslink + EgURLEncoder.encode(sTempl, "UTF-8"));
					
					// ----------------------
					// for delete URL
					//--------------------
					
					String deleteURL = "/final/servlet/com.eg.EgTemplateBuilderController?action=DeleteTemplate&profileNames=";
					String deleteTempl = deleteURL + EgURLEncoder.encode(sTempl, "UTF-8");
					obj1.put("deleteUrl", deleteTempl);
					
					obj1.put("internalTemplateName", "-");
					obj1.put("sharedBy", "-");
					
					//shared templates are viewed by their internal name and cannot be modified or deleted here
					if (flagShared)
					{
						obj1.put("settingsUrl", "-");
						obj1.put("deleteUrl", "-");
						String sharedTempl = templName_UserNameAppended;
					
						if(!StringUtils.isNull(sharedTempl))
							sharedTempl = StringUtils.encodeSecurityChar(sharedTempl);
						obj1.put("urlForView", viewlink + "&profileName=" + EgURLEncoder.encode(sharedTempl, "UTF-8"));
						
						obj1.put("internalTemplateName", templName_UserNameAppended);
						obj1.put("sharedBy", usrName);
						
						//Check whether user is allowed to edit this template
						if (flagShared) 
						{
							String tempForEdit = inifile.getValue(usrName + "_multi_" + templName, "AllowedUsersToEditSharedTemplate");
							
							if (!StringUtils.isNull(tempForEdit))
							{
								if (tempForEdit.indexOf("@$@" + userId + "@$@") > -1)
									canEdit = true;
							}
						}
						
					}
					
					obj1.put("Clone", mappingInfo.getTextDescription("monitor.dashboard.Clone"));
					obj1.put("EditSettings", mappingInfo.getTextDescription("monitor.dashboard.Edit Settings"));
					obj1.put("Delete", mappingInfo.getTextDescription("monitor.dashboard.Delete"));
					obj1.put("isAllowedToEditSharedTemplate", new Boolean(canEdit));
							
						jsArr.add(obj1);
					
				}
				
				jsoObj.put("personalSharingData", jsArr);
			
			} else {
				jsoObj.put("personalSharingData", "-");
				
				jsoObj.put("errorMsg", mappingInfo.getTextDescription("monitor.dashboard.No Templates available"));
			}
			
		}catch(Throwable e){
		
			e.printStackTrace();
		}
		
		return jsoObj;
	}

	/**
	 * This method contains the logic to prepare the Share Data json
	 * 
	 * @return jsoObj This will return the JSONObject having ShareData details (Grid data)
	 */
	public JSONObject getUserSharingDetails()
	{	
		
		JSONObject jsoObj = new JSONObject();
		
		try
		{
			EgCustomModel customModel = new EgCustomModel();
			JSONArray jsArr = null;
			
			// Template name from the request
			String tempName = request.getParameter("profileName");
			
			if (!StringUtils.isNull(tempName)) 
			{
				tempName = StringUtils.decodeSecurityChar(tempName);
			}
			
			Hashtable allTemplateAccessTypes = customModel.getAccessTypesForTemplate(userId);
			String sharePref = "";
			
			//Vector is initialized to avoid null pointer exception. 			
			Vector accessType = new Vector();
			
			if(allTemplateAccessTypes != null && !allTemplateAccessTypes.isEmpty() && tempName != null)
			{				
				if (allTemplateAccessTypes.containsKey(tempName))
				{
					accessType = (Vector) allTemplateAccessTypes.get(tempName);
				}			
			}
			
			if (accessType != null && !accessType.isEmpty())
			{
				sharePref = (String) accessType.get(0);	// Privacy : Private, Share and Public
				
				if (sharePref != null && sharePref.equals("Share"))
				{
					if (accessType.size() > 1) 
					{
						String userNames = (String) accessType.get(2);
						jsArr = new JSONArray();
						StringTokenizer st = new StringTokenizer(userNames, "\t");
						
						while(st.hasMoreTokens())
						{
							jsArr.add(st.nextToken());
						}
						
						jsoObj.put("sharedUsers", jsArr);
					}
				}
			}
			else
			{
				sharePref = "Private";	// default when no access type is stored
			}
			
			jsoObj.put("sharePref", sharePref);			
			jsoObj.put("profileName", tempName);
				
		} catch(Throwable e) {
			
			e.printStackTrace();
		}
		return jsoObj;
	}

	/**
	 * This will contain the logic for getting description of the template
	 * 
	 * @return description This will return the description of the template
	 */
	public String getTemplateDescription() {
		
		String description = null;
		
		String profileName = request.getParameter("profileName");
		
		if(!StringUtils.isNull(profileName))
			profileName = StringUtils.decodeSecurityChar(profileName);
		
		String tempstr = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile inifile = new IniFile(tempstr + "eg_customtemplates.ini");
		
		String iniKey = userId;
		
		// Check if we have a shared template here
		ArrayList lst = EgUtils.egTokenizer(profileName,"|USRSEP|", false, false, false);
		if (lst != null && lst.size() == 2){
			profileName = (String)lst.get(0);
			iniKey = (String)lst.get(1);
		}
		
		description = inifile.getValue(iniKey + "_"+ profileName, "Template_Description");
		
		return description;
	}

	/**
	 * This will contain the logic for cloning the selected template
	 * 
	 * @param sTemplate Name of the template to clone
	 * @param username Name of the user
	 * 
	 * @return value If cloned the value will be true else false
	 */
	public boolean cloneTemplate(String sTemplate, String username){
		
		return cloneTemplate(sTemplate, username, "");
	}

	public boolean cloneTemplate(String sourceTemplateName,String newTemplateName,String clusterDefault){
		
 		boolean result = false;
		String tempUserID = userId; 
				
		ArrayList loginDetails = EgUtils.egTokenizer(sourceTemplateName,"|USRSEP|",false,false,false);
		if(loginDetails != null && loginDetails.size() == 2){
			sourceTemplateName = (String)loginDetails.get(0);
			tempUserID = (String)loginDetails.get(1);
		}
		EgCustomModel customModel = null;
		if(isAnonymousUser){
			customModel = new EgCustomModel("anonymousUser");
  		}else {
			customModel = new EgCustomModel();
		}
		String templateImg = "";
		String templateImgNew = "";
		String isDefaultTemplate = "";
		String labelWaterMark = "";
		int labelType = 0;
		
		if(EgInstallInfo.isClusterSupported){
			if(!StringUtils.isNull(clusterDefault))
				isDefaultTemplate = clusterDefault;
			else
				isDefaultTemplate = request.getParameter("isDefaultTemplate");
		}else{
			isDefaultTemplate = request.getParameter("isDefaultTemplate");
		}
		String oldSub = tempUserID+"_"+sourceTemplateName;
		String newSub = "";  
		 if(isDefaultTemplate != null){
			if(isDefaultTemplate.equalsIgnoreCase("true")){
				oldSub = "Default"+"_"+sourceTemplateName;				
			}
		  }
		 newSub  = userId+"_"+newTemplateName;
		 
		 createCustomTemplateIniObject();
		try {
			String sharingMode = customModel.getSharingDetailsForMyTemplate(userId, sourceTemplateName);
			if (StringUtils.isNull(sharingMode)) {
				sharingMode = "Private";
			}
			
			result = addTemplate(newTemplateName, userId, sharingMode);
			
			//Add groups information of source template
			Vector variableVec = templateINI.getVariables(oldSub, true);
			Vector newValues = new Vector();

			
			for(Object obj: variableVec) {
				String key = (String)obj;
				
				if(key != null && key.indexOf("|GRP|") > 0) {
					int index;
					if(key.endsWith("_config")) {
						index = key.indexOf("|GRP|");	
						key = key.substring(0, index) + "_config";							
					}
					else if(key.endsWith("_settings")) {
						index = key.indexOf("|GRP|");
						key = key.substring(0, index) + "_settings";
					}
				}	
				newValues.add(key);
			}
			
			Vector groupInformation = null;
			groupInformation = templateINI.getAllValues(oldSub, true);
			result = templateINI.addSubject(newSub, newValues, groupInformation);
			templateINI.saveFile(true);				

		   String valueTemplateWidgets = "";
		   StringBuffer buffer= new StringBuffer();
		   	valueTemplateWidgets = templateINI.getValue(newSub, "Template_Widgets");
			if(valueTemplateWidgets != null && !valueTemplateWidgets.equals("")){
				StringTokenizer tokenizer = new StringTokenizer(valueTemplateWidgets,",");
				while (tokenizer.hasMoreTokens()) {
					String widgetName = tokenizer.nextToken();
					if(widgetName != null && widgetName.indexOf("|GRP|") > 0) {
						int index = widgetName.indexOf("|GRP|");
						String grpPart = widgetName.substring(index + 5);
						index = grpPart.indexOf("#");
						grpPart.substring(0, index);
						
						widgetName = widgetName.substring(0, widgetName.indexOf("|GRP|"));						
					}					
					buffer.append(","+ widgetName);	
				}
				if(buffer != null){
					valueTemplateWidgets = buffer.toString();
					if(valueTemplateWidgets != null){
						if(valueTemplateWidgets.indexOf(",")==0){
							valueTemplateWidgets = valueTemplateWidgets.substring(1);
						}
					}
				}
				if(valueTemplateWidgets != null){
					templateINI.setValue(newSub, "Template_Widgets", valueTemplateWidgets);
				}
				buffer = null;
				valueTemplateWidgets = null;
			}
			if(!StringUtils.isNull(oldSub)) {
				String commonTempValue =  templateINI.getValue("COMMON_TEMPLATES", oldSub);
				if(!StringUtils.isNull(commonTempValue) && !StringUtils.isNull(newSub)) {
					templateINI.setValue("COMMON_TEMPLATES", newSub, commonTempValue);
				}
			}
			String valueBlockPos = "";
			StringBuffer bfr= new StringBuffer();
			valueBlockPos = templateINI.getValue(newSub, "Blockpos_Match");
			if(valueBlockPos != null && !valueBlockPos.equals("")){
				StringTokenizer st = new StringTokenizer(valueBlockPos,",");
				while (st.hasMoreTokens()){
				String token = st.nextToken();
				if(token != null && token.indexOf(":") > 0) {
					String blockId = token.substring(0, token.indexOf(":"));
					String blockName = token.substring(token.indexOf(":") + 1);
					if(blockName != null && blockName.indexOf("|GRP|") > 0) {
						int index = blockName.indexOf("|GRP|");
						String grpPart = blockName.substring(index + 5, blockName.lastIndexOf("#"));
						
						blockName = blockName.substring(0, blockName.indexOf("|GRP|"));
						token = blockId + ":" + blockName;
					}					

				}
				bfr.append(","+ token);	
			}
			if(bfr != null){
				valueBlockPos = bfr.toString();
				if(valueBlockPos != null){
					if(valueBlockPos.indexOf(",")==0){
						valueBlockPos = valueBlockPos.substring(1);
					}
				}
			}
			if(valueBlockPos != null){
				templateINI.setValue(newSub, "Blockpos_Match", valueBlockPos);
			}
			valueBlockPos = null;
			bfr = null;
	}
			if(variableVec != null) {
				variableVec.clear();
				variableVec = null;
			}
			if(groupInformation != null) {
				groupInformation.clear();
				groupInformation = null;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			templateINI.saveFile(true);
			EgConfigFilesSync.releaseInstance(templateINI);	
		}
		return result;		 
	}

	public JSONObject getLayoutOptions(){		
		JSONObject layoutOptions = new JSONObject();
		String templateImg = "";
		String templateImgNew = "";
		int widgetCount = 0;
		String selectedLayout = "";
		int  numberofWidgetsForTemplate = 0 ;
		int  minimumWidgetsForTemplate = 0 ;
		int  restrictedWidgetsForLayout = 0 ;
		String templateName = request.getParameter("profileName");
		
		if(!StringUtils.isNull(templateName)){
			templateName= StringUtils.decodeSecurityChar(templateName);
		}	
		String tempUserID = userId; 
		ArrayList loginDetails = EgUtils.egTokenizer(templateName,"|USRSEP|",false,false,false);
		if(loginDetails != null && loginDetails.size() == 2){
			templateName = (String)loginDetails.get(0);
			tempUserID = (String)loginDetails.get(1);
		}
		try {
			final String fileName = EgInstallInfo.getInstallDir() + "/manager/config/";
			String customFileName = "eg_customtemplates.ini";
			IniFile customiseFile = new IniFile(fileName + customFileName);
			String userTemplateName = tempUserID + "_" + templateName;

			String templateLayoutStyle = "";
			String valueTemplateWidgets = "";
			String layoutStyle = customiseFile.getValue(userTemplateName, "Template_Layout_style");
			if(layoutStyle != null && layoutStyle.indexOf(":") > 0) {
				selectedLayout = layoutStyle.substring(0, layoutStyle.indexOf(":"));
				String count = layoutStyle.substring(layoutStyle.indexOf(":") + 1);
				numberofWidgetsForTemplate = Integer.parseInt(count);
			}else{
				selectedLayout = "Linear";
			}
			
			String layoutValue =  customiseFile.getValue("LAYOUT_STYLE_SETTINGS", selectedLayout);
			if(layoutValue != null && layoutValue.indexOf(":") > 0) {
				String minCount = "";
				String defaultCount = "";
				StringTokenizer countToken = new StringTokenizer(layoutValue,":");
				if(countToken.hasMoreTokens()) {
					defaultCount = countToken.nextToken();
				}
				if(countToken.hasMoreTokens()) {
					minCount = countToken.nextToken();
				}
				if(!StringUtils.isNull(minCount)){
					minimumWidgetsForTemplate = Integer.parseInt(minCount);
				}
				
				if(numberofWidgetsForTemplate <= 0 && defaultCount != null) {
					numberofWidgetsForTemplate = Integer.parseInt(defaultCount);
					if(numberofWidgetsForTemplate < minimumWidgetsForTemplate) {
						numberofWidgetsForTemplate = minimumWidgetsForTemplate;
					}
				}
			}
			
			valueTemplateWidgets = customiseFile.getValue(userTemplateName, "Template_Widgets");
			
			if(layoutStyle != null && layoutStyle.indexOf(":") > 0) {
				restrictedWidgetsForLayout = numberofWidgetsForTemplate;	
			}
			
			layoutValue = null;
			templateLayoutStyle = null;
			layoutStyle = null;
			valueTemplateWidgets = null;
			layoutOptions.put("selectedLayout", selectedLayout);
			layoutOptions.put("numberofWidgetsForTemplate", new Integer(numberofWidgetsForTemplate));
			layoutOptions.put("minimumWidgetsForTemplate", new Integer(minimumWidgetsForTemplate));
			layoutOptions.put("restrictedWidgetsForLayout", new Integer(restrictedWidgetsForLayout));
			
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return layoutOptions;
	}

	public JSONObject getDefaultWidgetsCount(String layoutName){		
		JSONObject wdiegtsCount = new JSONObject();
		String templateImg = "";
		String templateImgNew = "";
		int widgetCount = 0;
		String selectedLayout = "";
		int  numberofWidgetsForTemplate = 0 ;
		int  minimumWidgetsForLayout = 0 ;
		int  restrictedWidgetsForLayout = 0 ;
		try {
		String templateName = request.getParameter("profileName");
		
		if(!StringUtils.isNull(templateName)){
			templateName= StringUtils.decodeSecurityChar(templateName);
		}	
		String tempUserID = userId; 
		ArrayList loginDetails = EgUtils.egTokenizer(templateName,"|USRSEP|",false,false,false);
		if(loginDetails != null && loginDetails.size() == 2){
			templateName = (String)loginDetails.get(0);
			tempUserID = (String)loginDetails.get(1);
		}
			String userTemplateName = tempUserID + "_" + templateName;
			final String fileName = EgInstallInfo.getInstallDir() + "/manager/config/";
			String customFileName = "eg_customtemplates.ini";	
			IniFile customiseFile = new IniFile(fileName + customFileName);
			String templateLayoutStyle = "";
				
			String valueTemplateWidgets = customiseFile.getValue(userTemplateName, "Template_Widgets");
			String layoutValue =  customiseFile.getValue("LAYOUT_STYLE_SETTINGS", layoutName);
			String minCount = "";
			String defaultCount = "";
			if(layoutValue != null && layoutValue.indexOf(":") > 0) {
				StringTokenizer countToken = new StringTokenizer(layoutValue,":");
				if(countToken.hasMoreTokens()) {
					defaultCount = countToken.nextToken();
				}
				if(countToken.hasMoreTokens()) {
					minCount = countToken.nextToken();
				}
				if(!StringUtils.isNull(minCount)){
					minimumWidgetsForLayout = Integer.parseInt(minCount);
				}
				if(defaultCount != null) {
					numberofWidgetsForTemplate = Integer.parseInt(defaultCount);
					if(numberofWidgetsForTemplate < minimumWidgetsForLayout) {
						numberofWidgetsForTemplate = minimumWidgetsForLayout;
					}
				}
			}		
		
			String layoutStyle = customiseFile.getValue(userTemplateName, "Template_Layout_style");
			if(layoutStyle != null && layoutStyle.indexOf(":") > 0) {
				selectedLayout = layoutStyle.substring(0, layoutStyle.indexOf(":"));
				String count = layoutStyle.substring(layoutStyle.indexOf(":") + 1);
				numberofWidgetsForTemplate = Integer.parseInt(count);
				restrictedWidgetsForLayout = numberofWidgetsForTemplate;
			}	
			
			layoutValue = null;
			templateLayoutStyle = null;
			layoutStyle = null;
			valueTemplateWidgets = null;
		
			
			wdiegtsCount.put("defaultWidgetsForLayout", new Integer(numberofWidgetsForTemplate));
			wdiegtsCount.put("minimumWidgetsForLayout", new Integer(minimumWidgetsForLayout));
			wdiegtsCount.put("restrictedWidgetsForLayout", new Integer(restrictedWidgetsForLayout));
			
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return wdiegtsCount;
	}

	public JSONArray getSharingOptions(){
		JSONArray sharingOptions = new JSONArray();
		JSONObject sharingOption = new JSONObject();
		sharingOption.put("displayField",mappingInfo.getTextDescription("monitor.common.Private"));
		sharingOption.put("valueField","Private");
		sharingOptions.add(sharingOption);
		
		sharingOption = new JSONObject();
		sharingOption.put("displayField",mappingInfo.getTextDescription("monitor.common.Public"));
		sharingOption.put("valueField","Public");
		sharingOptions.add(sharingOption);
		
		sharingOption = new JSONObject();
		sharingOption.put("displayField",mappingInfo.getTextDescription("monitor.common.Share"));
		sharingOption.put("valueField","Share");
		sharingOptions.add(sharingOption);
		
		return sharingOptions;
	}

	public JSONArray getValidUsers(){
		EgServerDashBoardDAO edao=new EgServerDashBoardDAO();

	   	boolean isFullAccess =false;
	   if(usr != null)
		isFullAccess = EgUserRole.getRoleObject(usr.getLoginType()).hasAllComponentAccess();
			
		Vector userList = edao.getAllUser(userId, isFullAccess);   
		JSONArray validUsers = new JSONArray();
		JSONObject user;
		  Collections.sort(userList,String.CASE_INSENSITIVE_ORDER);
		
		for(String tempuserid : (Vector<String>) userList){
		 	if ((tempuserid != null) && (tempuserid.equalsIgnoreCase("egsm") || tempuserid.equalsIgnoreCase("supermonitor"))){
				continue;
			}
			user=new JSONObject();
			user.put("displayField", tempuserid);
			user.put("valueField",tempuserid);
			validUsers.add(user);
		}
		 
		return validUsers;
	}

	public JSONObject getTemplateTypeOptions(){
		JSONObject typeOptionsObj=new JSONObject();
		JSONArray typeOptions=new JSONArray();
		JSONObject optionObject=new JSONObject();
		
		optionObject.put("displayField", mappingInfo.getTextDescription("monitor.common.Cross-Application"));
		optionObject.put("valueField", "cross-application");
		typeOptions.add(optionObject);
		
		optionObject=new JSONObject();
		optionObject.put("displayField", mappingInfo.getTextDescription("monitor.common.Application"));
		optionObject.put("valueField", "singleserver");
		typeOptions.add(optionObject);
		
		
		
		typeOptionsObj.put("typeOptions", typeOptions);
		return typeOptionsObj;
	}

public JSONObject getTemplateComponentAccessConfig(){
		JSONObject componentAccessConfObj=new JSONObject();
		JSONArray typeOptions=new JSONArray();
		JSONObject optionObject=new JSONObject();
		
		optionObject.put("displayField", mappingInfo.getTextDescription("monitor.common.Zones"));
		optionObject.put("valueField", "zone");
		typeOptions.add(optionObject);
		
		optionObject=new JSONObject();
		optionObject.put("displayField", mappingInfo.getTextDescription("monitor.common.Segments"));
		optionObject.put("valueField", "segment");
		typeOptions.add(optionObject);
		
		optionObject=new JSONObject();
		optionObject.put("displayField", mappingInfo.getTextDescription("monitor.common.Services"));
		optionObject.put("valueField", "service");
		typeOptions.add(optionObject);
		
		optionObject=new JSONObject();
		optionObject.put("displayField", mappingInfo.getTextDescription("monitor.common.Components"));
		optionObject.put("valueField", "components");
		typeOptions.add(optionObject);
		
		componentAccessConfObj.put("typeOptions", typeOptions);
		
		
		String templateName = request.getParameter("profileName");
		
		if(!StringUtils.isNull(templateName)){
			templateName= StringUtils.decodeSecurityChar(templateName);
		}	
		String tempUserID = userId; 
		ArrayList loginDetails = EgUtils.egTokenizer(templateName,"|USRSEP|",false,false,false);
		if(loginDetails != null && loginDetails.size() == 2){
			templateName = (String)loginDetails.get(0);
			tempUserID = (String)loginDetails.get(1);
		}
		try {
			String userTemplateName = tempUserID + "_" + templateName;
			final String fileName = EgInstallInfo.getInstallDir() + "/manager/config/";
			String customFileName = "eg_customtemplates.ini";	
			IniFile customiseFile = new IniFile(fileName + customFileName);
			String templateImg = "";
			List typeElements = new ArrayList<String>(); 
			List associateElement = new ArrayList<String>(); 
			String typeOptionsValue = "";
			String associateElements = customiseFile.getValue(userTemplateName,"Template_Associated_elements");
			String templateImage = customiseFile.getValue(userTemplateName,"Template_Icon");
			/* get the template type properties here */
			String templateType = customiseFile.getValue(userTemplateName, "TemplateType");
			String useThisTemplateForHomePage = customiseFile.getValue(userTemplateName, "UseThisTemplateForHomePage");
			if(StringUtils.isNull(useThisTemplateForHomePage)){
				useThisTemplateForHomePage = "no";
			}
			componentAccessConfObj.put("UseThisTemplateForHomePage", useThisTemplateForHomePage);
			
			
			/*
			 * Template icon from eg_customtemplates.ini: "Custom:<file>" or "Default:<path>"
			 */
			
			 if(templateImage != null &&  templateImage !=""){
				if(templateImage.indexOf(":") > 0) {
					String icon = templateImage.substring(0,templateImage.indexOf(":"));
					if(icon != null && icon.equalsIgnoreCase("Custom")){
						templateImage = templateImage.substring(templateImage.indexOf(":") + 1);
						if(templateImage != null && (templateImage.indexOf("listViewWidgetDefault.png") > -1)) {
							templateImage = "../images/" + selectedUISkin + "/listViewWidgetDefault.png";
							componentAccessConfObj.put("templateImg", templateImage);											
						} else{
							templateImage = "../images/icon-library/" + tempUserID + "/" + templateImage;
							componentAccessConfObj.put("templateImg", templateImage);											
						}								
					} else if(icon != null && icon.equalsIgnoreCase("Default")) {						
						componentAccessConfObj.put("templateImg", templateImage);	
					}					
				}				
			 }else {								
				templateImage = "../images/" + selectedUISkin + "/listViewWidgetDefault.png";
				componentAccessConfObj.put("templateImg", templateImage);
			}
			 
			typeOptionsValue = associateElements;
			 int templateTypes = 0;
			
			if(StringUtils.isNull(typeOptionsValue) || (typeOptionsValue != null && typeOptionsValue.indexOf(":") == -1)){
				typeOptionsValue = "components";
				
			}else if(typeOptionsValue.indexOf(":") > 0) {
				
				String elements = typeOptionsValue.substring(typeOptionsValue.indexOf(":") + 1);
				typeOptionsValue = typeOptionsValue.substring(0,typeOptionsValue.indexOf(":"));
				
				
				if(elements != null && elements != ""){
					StringTokenizer serverToken = new StringTokenizer(elements,",");
					while(serverToken.hasMoreTokens()){
						String token = serverToken.nextToken();
						associateElement.add(token);
					}
				}
			}
			
			
			/*
			 * template Elements
			 */
			if(!StringUtils.isNull(typeOptionsValue)){
				if(typeOptionsValue.equalsIgnoreCase("components")){
					typeElements = usr.getAllServerType();   
					
					}


				else if (typeOptionsValue.equalsIgnoreCase("zone")) {
					typeElements = usr.getZones();
					
				}

				else if (typeOptionsValue.equalsIgnoreCase("segment")) {
					typeElements = usr.getSegments();
					
					
				}


				else if (typeOptionsValue.equalsIgnoreCase("service")) {
					typeElements = usr.getServices();
					typeElements.addAll(usr.getSites());
					
				}
			}
			JSONObject tempObj;
			JSONArray availableElement=new JSONArray();
			
			JSONObject allObj;
			
			JSONArray selectedElement=new JSONArray();
			if(typeElements != null && !typeElements.isEmpty()) {
				allObj=new JSONObject();
				allObj.put("displayField", mappingInfo.getTextDescription("monitor.common.All"));
				 allObj.put("valueField","ALL");
				 availableElement.add(allObj);

				ArrayList sortedList = sorter.getSortedCompTypeList(typeElements);
			 	for(Iterator itr = sortedList.iterator(); itr.hasNext();) {
			 		EgName element = (EgName)itr.next();
			 		String actualName = element.getActualName();
			 		String localName = element.getLocalName(); 

					if(localName != null && localName.equalsIgnoreCase("Host_system"))
					{
						continue;
					}
					
					if(StringUtils.isNull(localName) || StringUtils.isNull(typeOptionsValue)){
						continue;
					}
					
					tempObj=new JSONObject();
					 tempObj.put("displayField", localName);
					 tempObj.put("valueField",actualName);
					 availableElement.add(tempObj);
			 	}
			}
			
			
			if(associateElement != null && !associateElement.isEmpty()) {
				for(Iterator it=associateElement.iterator();it.hasNext();){
					String elementName=(String) it.next();
					if(StringUtils.isNull(elementName) || StringUtils.isNull(typeOptionsValue)){
						continue;
					}
					
					selectedElement.add(elementName);
				}
								
			}
			
				componentAccessConfObj.put("TemplateType", templateType);
			
				componentAccessConfObj.put("selectedType", typeOptionsValue);
				componentAccessConfObj.put("availElements", availableElement);
				componentAccessConfObj.put("selectedElements", selectedElement);
				
			
				
			} catch (Throwable th) {
				th.printStackTrace();
			}
		



		return componentAccessConfObj;

	}

	public boolean addTemplate(String template, String userId, String sharing){
		boolean result = false;
		EgCustomModel cModel = new EgCustomModel(); 
	
		result = cModel.saveCustomTemplate(template, userId, sharing);
		
		return result;
	}

	public boolean updateMyCustomTemplate(String template, String userId, String sharing, String oldSharing){
		boolean result = false;
		EgCustomModel cModel = new EgCustomModel(); 
	
		result = cModel.updateMyCustomTemplate(template, userId, sharing, oldSharing);
		
		return result;
	}

	public boolean migrateTemplateConfig(String oldName, String newName, String userId){
		String oldSub = userId+"_"+oldName;
		String newSub = userId+"_"+newName;
		
		createCustomTemplateIniObject();
		try {
			Vector variableVec = templateINI.getVariables(oldSub, true);
			Vector groupInformation = templateINI.getAllValues(oldSub, true);
			
			Vector groupInformationNew = templateINI.getVariables(newSub, true);
			
			if(groupInformationNew != null && !groupInformationNew.isEmpty()) {
				templateINI.deleteSubject(newSub);
			}
						
			boolean isAdded = templateINI.addSubject(newSub, variableVec, groupInformation);
			
			if(isAdded) {
				boolean isDeleted = templateINI.deleteSubject(oldSub);
			}
		
			if(variableVec != null) {
				variableVec.clear();
				variableVec = null;
			}
			if(groupInformation != null) {
				groupInformation.clear();
				groupInformation = null;
			}
			
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			templateINI.saveFile(true);
			EgConfigFilesSync.releaseInstance(templateINI);
		}
		return true;		
	}

	public boolean updateTemplateDetails(String templateName, String parameter, String parameterValue,String sharingMode){
		createCustomTemplateIniObject();
		try {
			
			if(parameterValue != null && parameterValue.endsWith(",")) {
				parameterValue = parameterValue.substring(0, parameterValue.length() - 1);				
			}
			
			String oldValue = templateINI.getValue(templateName, parameter);
			templateINI.setValue(templateName, parameter, parameterValue);
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			templateINI.saveFile(true);
			EgConfigFilesSync.releaseInstance(templateINI);
		}
		return true;		
	}

	public JSONObject getTemplateConfigDetails() {
		JSONObject jsonObject = new JSONObject();
		String templateName = request.getParameter("profileName");
		if (!StringUtils.isNull(templateName)) {
			templateName = StringUtils.decodeSecurityChar(templateName).trim();
		}
		jsonObject.put("profileName", templateName);
		String creator = userId;
		ArrayList usrDetails = EgUtils.egTokenizer(templateName, "|USRSEP|", false, false, false);
		boolean sharedTemplate = false;
		boolean defaultTemplate = false;
		if (usrDetails != null && usrDetails.size() == 2) {
			templateName = (String) usrDetails.get(0);
			creator = (String) usrDetails.get(1);
			if (creator != null && creator.equalsIgnoreCase("Default")) {
				defaultTemplate = true;
			} else {
				sharedTemplate = true;
			}
		}
		if (sharedTemplate || defaultTemplate) {
			jsonObject.put("templateDisplayName", templateName + " (" + creator + ")");
		} else {
			jsonObject.put("templateDisplayName", templateName);
		}
		jsonObject.put("isSharedTemplate", String.valueOf(sharedTemplate));
		jsonObject.put("isDefaultTemplate", String.valueOf(defaultTemplate));

		try {
			JSONObject configIds = null;
			int DEFAULT_WIDGET_LAYOUT_COLSIZE = 4;
			int DEFAULT_WIDGET_LAYOUT_ROWSIZE = 5;

			String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile iniObject = new IniFile(configDir + "eg_customtemplates.ini");
			String realCaller = creator + "_" + templateName;
			int currentTempBlockCount = 0;
			int loopCount = 0;

			String isTempSharedWith = iniObject.getValue(realCaller, "AllowedUsersToEditSharedTemplate");
			if (!StringUtils.isNull(isTempSharedWith)) {
				if (isTempSharedWith.indexOf("@$@" + userId + "@$@") > -1) {
					jsonObject.put("isAllowedToEditSharedTemplate", new Boolean(true));
				} else {
					jsonObject.put("isAllowedToEditSharedTemplate", new Boolean(false));
				}
			} else {
				jsonObject.put("isAllowedToEditSharedTemplate", new Boolean(false));
			}

			String layoutValue = iniObject.getValue(realCaller, "Template_Layout");
			if (!StringUtils.isNull(layoutValue)) {
				if (layoutValue.equalsIgnoreCase("custom")) {
					String cellSize = iniObject.getValue(realCaller, "CustomLayoutColumn");
					if (StringUtils.isNull(cellSize)) {
						cellSize = "3";
					}
					jsonObject.put("customLayoutColumn", new Integer(cellSize));
					jsonObject.put("dashboardLayoutType", layoutValue);
					loopCount = 1;
				} else if (layoutValue.equalsIgnoreCase("Pre-defined")) {
					String defaultLayoutStyle = iniObject.getValue(realCaller, "PreDefinedLayout");
					if (StringUtils.isNull(defaultLayoutStyle)) {
						defaultLayoutStyle = "layoutstyle-1";
					}
					String layoutDims = iniObject.getValue("Layout_settings", defaultLayoutStyle);
					jsonObject.put("preDefinedLayout", defaultLayoutStyle);
					jsonObject.put("dashboardLayoutType", layoutValue);
					jsonObject.put("layoutDims", layoutDims);
				}
			}
			JSONObject createBlocks = new JSONObject();
			JSONArray blockPositions = new JSONArray();
			configIds = getblockIdMatchForWidgets(realCaller);
			jsonObject.put("configIds", configIds);
			if (configIds == null || configIds.isEmpty()) {

				jsonObject.put("templateconfigured", "false");
				String downFlag = null;
				String blockId = null;
				String defaultBlockPos = null;
				defaultBlockPos = iniObject.getValue(realCaller, "layoutConfig");
				if (!StringUtils.isNull(defaultBlockPos)) {
					StringTokenizer st = new StringTokenizer(defaultBlockPos, "|");
					int maxCount = st.countTokens();
					while (st.hasMoreTokens()) {
						downFlag = st.nextToken();
						blockId = downFlag.substring(0, downFlag.indexOf(":"));
						String position = "";
						if (downFlag != null && downFlag.indexOf(":") > 0) {
							position = downFlag.substring(downFlag.indexOf(":") + 1);
						}
						StringTokenizer posSt = new StringTokenizer(position, ",");
						if (posSt.countTokens() >= 4) {
							String col = posSt.nextToken();
							String row = posSt.nextToken();
							String size_x = posSt.nextToken();
							String size_y = posSt.nextToken();
							JSONObject blockPos = new JSONObject();
							blockPos.put("col", new Integer(col));
							blockPos.put("row", new Integer(row));
							blockPos.put("size_x", new Integer(size_x));
							blockPos.put("size_y", new Integer(size_y));
							blockPositions.add(blockPos);
							createBlocks.put(col + "," + row + ":" + size_x + "," + size_y, blockId);
						}
					}
					jsonObject.put("maxBlockId", String.valueOf(maxCount));
				} else if (currentTempBlockCount > 0) {
					if (loopCount != 0) {
						for (int i = 1; i <= currentTempBlockCount; i++) {
							createBlocks.put("widget_" + String.valueOf(i),
									String.valueOf(DEFAULT_WIDGET_LAYOUT_COLSIZE) + ","
											+ String.valueOf(DEFAULT_WIDGET_LAYOUT_ROWSIZE));
						}
					}
					jsonObject.put("maxBlockId", String.valueOf(currentTempBlockCount));
				} else {
					jsonObject.put("maxBlockId", String.valueOf(0));
				}
			} else {

				jsonObject.put("templateconfigured", "true");
				int maxBlockId = 0;
				String position = null;
				String downFlag = null;
				String blockId = null;
				String defaultBlockPos = iniObject.getValue(realCaller, "layoutConfig");
				if (!StringUtils.isNull(defaultBlockPos)) {
					StringTokenizer st = new StringTokenizer(defaultBlockPos, "|");
					int defaultLayoutCount = 0;

					while (st.hasMoreTokens()) {
						downFlag = st.nextToken();
						blockId = downFlag.substring(0, downFlag.indexOf(":"));
						position = downFlag.substring(downFlag.indexOf(":") + 1);
						StringTokenizer posSt = new StringTokenizer(position, ",");
						if (posSt.countTokens() == 4) {
							String col = posSt.nextToken();
							String row = posSt.nextToken();
							String size_x = posSt.nextToken();
							String size_y = posSt.nextToken();
							if (blockId != null && blockId.endsWith("_widget")) {
								blockId = blockId.substring(0, blockId.indexOf("_widget"));
							}
							// Block ids look like "block<n>"; track the highest n
							int blockNumber = Integer.parseInt(blockId.substring(blockId.indexOf("block") + 5));
							if (blockNumber > maxBlockId) {
								maxBlockId = blockNumber;
							}
							createBlocks.put(col + "," + row + ":" + size_x + "," + size_y, blockId);
							JSONObject blockPos = new JSONObject();
							blockPos.put("col", new Integer(col));
							blockPos.put("row", new Integer(row));
							blockPos.put("size_x", new Integer(size_x));
							blockPos.put("size_y", new Integer(size_y));
							blockPositions.add(blockPos);
							defaultLayoutCount++;
						}
					}
					int defaultToAdd = 0;
					if (currentTempBlockCount > defaultLayoutCount) {
						defaultToAdd = currentTempBlockCount - defaultLayoutCount;
					}
					if (defaultToAdd > 0) {
						JSONArray extraBlockPos = new JSONArray();
						// Adding more block positions
						int defaultColSize = 4;
						int defaultSizeX = 5;
						int bcount = maxBlockId + 1;
						for (int i = 1; i <= defaultToAdd; i++) {
							maxBlockId++;
							extraBlockPos.add("block" + bcount + "$" + String.valueOf(defaultColSize) + ","
									+ String.valueOf(defaultSizeX));
							bcount++;
						}
						if (extraBlockPos != null && !extraBlockPos.isEmpty()) {
							jsonObject.put("extraBlockPositionsMapping", extraBlockPos);
						}
					}
					jsonObject.put("maxBlockId", String.valueOf(maxBlockId));
				}
			}
			String[] predefinedLayouts = iniObject.getVariables("Layout_settings");
			if (predefinedLayouts != null && predefinedLayouts.length > 0) {
				JSONArray layoutDetails = new JSONArray();
				for (String layout : predefinedLayouts) {
					String layoutDisplayName = iniObject.getValue("Pre-defined_Layout_DisplayName", layout);
					String layoutValueStr = iniObject.getValue("Layout_settings", layout);
					if (StringUtils.isNull(layoutDisplayName)) {
						layoutDisplayName = layout;
					}
					JSONArray blocksLayout = new JSONArray();
					if (!StringUtils.isNull(layoutValueStr)) {
						StringTokenizer st = new StringTokenizer(layoutValueStr, "|");
						while (st.hasMoreTokens()) {
							String tokenStr = st.nextToken();
							if (tokenStr.indexOf(":") > -1 && tokenStr.indexOf(",") > -1) {
								String widgetName = tokenStr.substring(0, tokenStr.indexOf(":"));
								String positionStr = tokenStr.substring(tokenStr.indexOf(":") + 1);
								StringTokenizer posSt = new StringTokenizer(positionStr, ",");
								if (posSt.countTokens() == 4) {
									String xVal = posSt.nextToken();
									String yVal = posSt.nextToken();
									String widthVal = posSt.nextToken();
									String heightVal = posSt.nextToken();
									JSONObject blockPos = new JSONObject();
									blockPos.put("widgetID", widgetName);
									blockPos.put("x", new Integer(xVal));
									blockPos.put("y", new Integer(yVal));
									blockPos.put("width", new Integer(widthVal));
									blockPos.put("height", new Integer(heightVal));
									blocksLayout.add(blockPos);
								}
							}

						}
					}
					JSONObject layoutObj = new JSONObject();
					layoutObj.put("displayField", layoutDisplayName);
					layoutObj.put("valueField", layout);
					layoutObj.put("layoutSettings", blocksLayout);
					layoutDetails.add(layoutObj);
				}
				jsonObject.put("preDefinedLayouts", layoutDetails);
			}
			if (createBlocks != null && !createBlocks.isEmpty()) {
				jsonObject.put("blockPositionsMapping", createBlocks);
			}
			if (blockPositions != null && !blockPositions.isEmpty()) {
				jsonObject.put("blockPositionsArr", blockPositions);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public JSONObject getAllTemplates() {
		JSONObject jsonArr = new JSONObject();

		try {

			String currentTemplate = userId;
			EgCustomModel cm = new EgCustomModel();
			Hashtable allTemplates = new Hashtable();

			if (isAnonymousUser) {
				allTemplates = cm.getAllTemplateList();
			} else {
				allTemplates = cm.getMyTemplateList(userId);
			}

			List list = usr.getAllServerType();
			Vector personalArray = new Vector();
			Vector sharedArray = new Vector();
			String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile iniObject = new IniFile(configDir + "eg_customtemplates.ini");

			String defaultTemplates = iniObject.getValue("TEMPLATE_MISC_SETTINGS", "DefaultTemplates");
			Vector defaultArray = new Vector();
			if (defaultTemplates != null && !defaultTemplates.equals("")) {
				StringTokenizer defaultToken = new StringTokenizer(defaultTemplates, ",");
				while (defaultToken.hasMoreTokens()) {
					String templateName = defaultToken.nextToken();
					String realCaller = "Default_" + templateName;
					String idGroupStr = null;
					String templatesStr = iniObject.getValue(realCaller, "Template_Associated_elements");
					String templateElement = "";
					String elementValue = "";
					if (templatesStr.indexOf(":") > 0) {
						templateElement = templatesStr.substring(0, templatesStr.indexOf(":"));
						elementValue = templatesStr.substring(templatesStr.indexOf(":") + 1);
					}
					boolean validTemplate = false;
					validTemplate = cm.isValidTemplateForUser(templateElement, elementValue, list, userId);
					if (!validTemplate) {
						idGroupStr = iniObject.getValue("COMMON_TEMPLATES", realCaller);
						if (!StringUtils.isNull(idGroupStr)) {
							List validIdGroupList = new ArrayList();
							StringTokenizer st1 = new StringTokenizer(idGroupStr, ",");
							while (st1.hasMoreTokens()) {
								validIdGroupList.add(st1.nextToken());
							}
							validTemplate = cm.isCommonTemplate(validIdGroupList);
							if (validTemplate) {
								defaultArray.add(templateName + "~#~" + "Default");
							}
						}
					} else {
						defaultArray.add(templateName + "~#~" + "Default");
					}
				}
			}
			if (allTemplates != null && !allTemplates.isEmpty()) {
				personalArray = (Vector) allTemplates.get("personal");
				if (allTemplates.containsKey("shared")) {
					sharedArray = (Vector) allTemplates.get("shared");
				}
			}

			JSONArray allArr = new JSONArray();
			// All personal templates
			if (personalArray != null && personalArray.size() > 0) {
				JSONObject jsonObjIns = new JSONObject();
				JSONArray personalTemplate = new JSONArray();
				Collections.sort(personalArray, String.CASE_INSENSITIVE_ORDER);

				for (int i = 0; i < personalArray.size(); i++) {
					String personalArrStr = (String) personalArray.get(i);
					String templateName = personalArrStr.substring(0, personalArrStr.lastIndexOf("~#~"));
					String userName = personalArrStr.substring(personalArrStr.lastIndexOf("~#~") + 3);
					String realCaller = userName + "_" + templateName;

					String templatesStr = iniObject.getValue(realCaller, "Template_Associated_elements");
					String templateElement = "";
					String elementValue = "";
					if (templatesStr.indexOf(":") > 0) {
						templateElement = templatesStr.substring(0, templatesStr.indexOf(":"));
						elementValue = templatesStr.substring(templatesStr.indexOf(":") + 1);
					}
					boolean validTemplate = false;
					validTemplate = cm.isValidTemplateForUser(templateElement, elementValue, list, userId);

					if (!validTemplate) {
						String idGroupStr = iniObject.getValue("COMMON_TEMPLATES", realCaller);
						if (StringUtils.isNull(idGroupStr)) {
							continue;
						}

						List validIdGroupList = new ArrayList();
						StringTokenizer st2 = new StringTokenizer(idGroupStr, ",");
						while (st2.hasMoreTokens()) {
							validIdGroupList.add(st2.nextToken());
						}

						validTemplate = cm.isCommonTemplate(validIdGroupList);
						if (!validTemplate) {
							continue;
						}
					}
					jsonObjIns.put("displayField", templateName);
					jsonObjIns.put("valueField", templateName);
					personalTemplate.add(jsonObjIns);
				}
				allArr.addAll(personalTemplate);
				jsonArr.put("personaTemplate", personalTemplate);
				jsonArr.put("errorMsg", "-");
			}
			jsonArr.put("isAnonymousUser", String.valueOf(isAnonymousUser));
			// Shared templates
			if (!isAnonymousUser && sharedArray != null && sharedArray.size() > 0) {
				JSONArray sharedTemplateArr = new JSONArray();
				JSONObject jsonObjIns = new JSONObject();
				Collections.sort(sharedArray, String.CASE_INSENSITIVE_ORDER);

				for (int i = 0; i < sharedArray.size(); i++) {
					String sharedArrStr = (String) sharedArray.get(i);
					String realCaller = "";
					String templateName = sharedArrStr.substring(0, sharedArrStr.lastIndexOf("~#~"));
					String userName = sharedArrStr.substring(sharedArrStr.lastIndexOf("~#~") + 3);
					String fieldVal = templateName + "|USRSEP|" + userName;
					realCaller = userName + "_" + templateName;

					String templatesStr = iniObject.getValue(realCaller, "Template_Associated_elements");
					String templateElement = "";
					String elementValue = "";
					if (templatesStr.indexOf(":") > 0) {
						templateElement = templatesStr.substring(0, templatesStr.indexOf(":"));
						elementValue = templatesStr.substring(templatesStr.indexOf(":") + 1);
					}
					boolean validTemplate = false;
					validTemplate = cm.isValidTemplateForUser(templateElement, elementValue, list, userId);

					if (!validTemplate) {
						String idGroupStr = iniObject.getValue("COMMON_TEMPLATES", realCaller);
						if (StringUtils.isNull(idGroupStr)) {
							continue;
						}

						List validIdGroupList = new ArrayList();
						StringTokenizer st2 = new StringTokenizer(idGroupStr, ",");
						while (st2.hasMoreTokens()) {
							validIdGroupList.add(st2.nextToken());
						}

						validTemplate = cm.isCommonTemplate(validIdGroupList);
						if (!validTemplate) {
							continue;
						}
					}
					jsonObjIns.put("displayField", templateName + "(" + userName + ")");
					jsonObjIns.put("valueField", fieldVal);
					sharedTemplateArr.add(jsonObjIns);
				}
				allArr.addAll(sharedTemplateArr);
				jsonArr.put("sharedTemplate", sharedTemplateArr);
				jsonArr.put("sharingDataAvailable", "true");
			} else {
				jsonArr.put("sharingDataAvailable", "false");
			}
			// Adding Default templates
			if (defaultArray != null && defaultArray.size() > 0) {
				JSONArray defaultTemplateArr = new JSONArray();
				JSONObject jsonObjIns = new JSONObject();
				Collections.sort(defaultArray, String.CASE_INSENSITIVE_ORDER);

				for (int i = 0; i < defaultArray.size(); i++) {
					String defaultArrStr = (String) defaultArray.get(i);
					String realCaller = "";
					String templateName = defaultArrStr.substring(0, defaultArrStr.lastIndexOf("~#~"));
					String userName = defaultArrStr.substring(defaultArrStr.lastIndexOf("~#~") + 3);
					String fieldVal = templateName + "|USRSEP|" + userName;
					jsonObjIns.put("displayField", templateName + "(" + userName + ")");
					jsonObjIns.put("valueField", fieldVal);
					defaultTemplateArr.add(jsonObjIns);
				}
				allArr.addAll(defaultTemplateArr);
				jsonArr.put("defaultTemplate", defaultTemplateArr);
				jsonArr.put("defaultDataAvailable", "true");
			} else {
				jsonArr.put("defaultDataAvailable", "false");
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return jsonArr;
	}

	// Loads the custom templates INI once, through the shared config file cache
	public void createCustomTemplateIniObject() {
		if (templateINI == null) {
			templateINI = EgConfigFilesSync.getInstance(
					EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
		}
	}

	public JSONObject getWidgetConfigurationPopupJSON()
	{
		JSONObject  widgetConfigurationPopupJSON = new JSONObject();

		String isWidgetConfigured = "false"; // "isWidgetConfigured" is false by default
		boolean topNOptionSelected = false;

		String profileName = request.getParameter("profileName");

		if( ! StringUtils.isNull( profileName ) )
		{
			profileName = StringUtils.decodeSecurityChar( profileName );
		}

		// the profile name may carry the owner of the template as "<profile>|USRSEP|<user>"
		String userNameForTemplate = userId;
		ArrayList tokenizedProfileNamelist = EgUtils.egTokenizer( profileName , "|USRSEP|" , false , false , false );
		if( tokenizedProfileNamelist != null )
		{
			if( tokenizedProfileNamelist.size() == 2 )
			{
				profileName = (String)tokenizedProfileNamelist.get(0);
				userNameForTemplate = (String)tokenizedProfileNamelist.get(1);
			}
		}

		EgMonitorServiceBean monServiceBean = new EgMonitorServiceBean( request );

		EgMonRemoteScriptingBean egMonRemoteScriptingBean = new EgMonRemoteScriptingBean(userNameForTemplate);
		String blockId = request.getParameter("blockId");
		String internalName = request.getParameter("internalId");

		if( ! StringUtils.isNull( blockId ) )
		{
			blockId = StringUtils.decodeSecurityChar(blockId);
		}

		if( ! StringUtils.isNull( internalName ) )
		{
			internalName = StringUtils.decodeSecurityChar(internalName);
		}

		try
		{
			String installDir = EgInstallInfo.getInstallDir();

			String configFilePath  = installDir + "/manager/config/";

			//Get the items in "Graphical Library" section of templates builder config file
			IniFile templates_ini = new IniFile( configFilePath + "eg_customtemplates.ini" );
			String graphicLibValue = templates_ini.getValue("MISC", "Graphical_library");

			JSONArray graphicalLibArr = new JSONArray();
			JSONObject graphicalLibObj = null;

			if( graphicLibValue != null && graphicLibValue.indexOf(",") > 0 )
			{
				StringTokenizer graphLibToken = new StringTokenizer(graphicLibValue,",");

				while( graphLibToken.hasMoreTokens() )
				{
					String internalAndImageName =  graphLibToken.nextToken();

					if( internalAndImageName != null && internalAndImageName.indexOf(":") > 0 )
					{
						String internalNameWithPrefix = internalAndImageName.substring( 0 , internalAndImageName.indexOf(":") );
						String imageName = internalAndImageName.substring( internalAndImageName.indexOf(":") + 1 );

						graphicalLibObj = new JSONObject();
						if( imageName != null && imageName.indexOf("#") > 0 )
						{
							String intName = imageName.substring( imageName.indexOf("#") + 1 );
							imageName = imageName.substring( 0 , imageName.indexOf("#") );

							if( intName != null && ( intName.equalsIgnoreCase("ResourceConsumptionAnalysis") || intName.equalsIgnoreCase("serverUptimeDowntimeAnalysis")
									|| intName.equalsIgnoreCase("CitrixReceiverAnalysis") || intName.equalsIgnoreCase("textWidget") ) )
							{
								continue;
							}
							graphicalLibObj.put("internalName", intName);
							graphicalLibObj.put("imgClsName", imageName);
						}

						internalNameWithPrefix = mappingInfo.getTextDescription( "monitor.common." + internalNameWithPrefix );

						graphicalLibObj.put("graphName", internalNameWithPrefix );

						graphicalLibArr.add( graphicalLibObj );
					}
				}
			}

			//get Selected graphical library info
			String section = userNameForTemplate + "_" + profileName;

			String templatesWidgets = templates_ini.getValue(  section , "Template_Widgets" );

			StringTokenizer widgetTokenizer = null;
			String widget = null;
			boolean isWidgetPartOfTemplate = false;

			if( templatesWidgets != null && ( ! templatesWidgets.equals("") ) )
			{
				widgetTokenizer = new StringTokenizer( templatesWidgets , "," );

				while( widgetTokenizer.hasMoreTokens() )
				{
					widget = widgetTokenizer.nextToken();

					if( widget != null && widget.equals( internalName ) )
					{
						isWidgetPartOfTemplate = true;
						break;
					}
				}
			}

			JSONArray advanceControlArr = new JSONArray();
			JSONObject advControlsObj = null;

			//Get Aggregate Options from Template INI file;
			JSONObject aggregateOptionsObj = getAggregateOptions();

			if(aggregateOptionsObj != null && ( ! aggregateOptionsObj.isEmpty() ) )
				widgetConfigurationPopupJSON.put("AggregateOptions", aggregateOptionsObj );

			if( isWidgetPartOfTemplate )
			{
				isWidgetConfigured = "true";

				widgetConfigurationPopupJSON.put("isWidgetConfigured", isWidgetConfigured);

				// check for whether this widget is added to widgets library or not
				if( widget != null && widget.indexOf("|GRP|") > 0 )
				{
					String prefixGrp = widget.substring( widget.indexOf("|GRP|") + 5 );
					String widgetName = widget.substring( 0 , widget.indexOf("|GRP|") );

					if( prefixGrp != null && prefixGrp.indexOf("#") > 0 )
					{
						String grpName = templates_ini.getValue( "WIDGETS_GROUP" , prefixGrp );

						if( grpName != null && ! grpName.equals("") )
						{
							List listForTemp = getWidgetsForGroup( prefixGrp , profileName );

							if( listForTemp != null && listForTemp.contains( widgetName ) )
							{
								String grpUsername = prefixGrp.substring(0 , prefixGrp.indexOf("#") );
								prefixGrp = prefixGrp.substring( prefixGrp.indexOf("#") +1 );

								if( grpUsername != null && grpUsername.equals( userId ) )
								{
									List grpList = getWidgetGrpsForUser( grpUsername );

									if( grpList != null && grpList.contains( prefixGrp ) )
									{
										widgetConfigurationPopupJSON.put("AddedToWidgetLibrary", "yes");

										widgetConfigurationPopupJSON.put("AssociatedGrp", prefixGrp );

										JSONArray availbleWidgetGrps = getAvailbleWidgetGrps();

										if( availbleWidgetGrps != null && ( ! availbleWidgetGrps.isEmpty() ) )
											widgetConfigurationPopupJSON.put("AvailWidgetGrps", availbleWidgetGrps );
									}
								}
							}
						}
					}
				}
				Hashtable graphOptions = new Hashtable();
				Hashtable controlTypes = new Hashtable();

				String selectedWidget = widget;
				String settingsNames = templates_ini.getValue( section , selectedWidget+"_settings" );

				String displayType = null;
				String settingsTypes = null;

				if( settingsNames != null && settingsNames.indexOf(",") > 0 )
				{
					if( settingsNames != null && settingsNames.indexOf(":TabularView") > 0 && settingsNames.indexOf("sortAcrossPages") == -1 )
						settingsNames = settingsNames + ",sortAcrossPages:no";

					StringTokenizer tokenizerTempSettingsOrDisplayType = new StringTokenizer(settingsNames , "," );

					while( tokenizerTempSettingsOrDisplayType.hasMoreTokens() )
					{
						settingsTypes = tokenizerTempSettingsOrDisplayType.nextToken();

						if( settingsTypes != null && settingsTypes.startsWith( "Custom" ) )
						{
							String imgClassname = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							if( imgClassname != null )
							{
								widgetConfigurationPopupJSON.put( "imgClassname" , imgClassname );
							}
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "Default" ) )
						{
							String imgClassname = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							if( imgClassname != null )
								widgetConfigurationPopupJSON.put( "imgClassname" , settingsTypes );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "DisplayType" ) )
						{
							displayType = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							if( displayType != null )
							{
								if( displayType.equals( "TopNBarChart" ) )
									widgetConfigurationPopupJSON.put( "DisplayType" , "TopN" );
								else if( displayType.equals( "TopNTabularView" ) )
									widgetConfigurationPopupJSON.put( "DisplayType" , "TopN" );
								else
									widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

								if( displayType.equals( "TopNBarChart" ) || displayType.equals( "TopNTabularView" ) )
								{
									graphOptions.putAll( getGraphLibOptions( "TopN" ) );
									controlTypes.putAll( getControlTypes( "TopN" ) );
									topNOptionSelected = true;
								}

								graphOptions.putAll( getGraphLibOptions( displayType ) );
								controlTypes.putAll( getControlTypes( displayType ) );
							}
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "Description" ) )
						{
							String descriptionOfWidget = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							if( descriptionOfWidget != null )
								widgetConfigurationPopupJSON.put( "Description" , descriptionOfWidget );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "Aggregation_Function" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							graphOptions.putAll( getGraphLibOptions( displayType ) );
							controlTypes.putAll( getControlTypes( displayType ) );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "SummaryGraphType" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							graphOptions.putAll( getGraphLibOptions( displayType ) );
							controlTypes.putAll( getControlTypes( displayType ) );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "chartType" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							graphOptions.putAll( getGraphLibOptions( displayType ) );
							controlTypes.putAll( getControlTypes( displayType ) );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "graph" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							graphOptions.putAll( getGraphLibOptions( displayType ) );
							controlTypes.putAll( getControlTypes( displayType ) );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "period" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							String keyForDurWidgetSettings = "";
							if( settingsNames != null && settingsNames.indexOf(",") > 0 )
							{
								keyForDurWidgetSettings = settingsNames.substring( settingsNames.indexOf( "period" ) + 7 );
								keyForDurWidgetSettings = keyForDurWidgetSettings.substring( 0 , keyForDurWidgetSettings.indexOf(",") );
							}

							if( keyForDurWidgetSettings == null || keyForDurWidgetSettings.length()== 0 )
								keyForDurWidgetSettings = "H";

							graphOptions.putAll( getGraphLibOptions( displayType , keyForDurWidgetSettings ) );
							controlTypes.putAll( getControlTypes( displayType ) );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "SetStateColorOn" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							graphOptions.putAll( getGraphLibOptions( displayType ) );
							controlTypes.putAll( getControlTypes( displayType ) );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "ChartSummaryEnabled" ) )
						{
							String keyInfo = settingsTypes.substring( 0 , settingsTypes.indexOf(":") );

							String selectedOption = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							advControlsObj = new JSONObject();
							advControlsObj.put( "filOptions" , graphOptions.get( keyInfo ) );

							if( controlTypes != null && ! controlTypes.isEmpty() )
							{
								advControlsObj.put( "type" , (String)controlTypes.get( "ChartSummaryEnabled" ) );
							}
							advControlsObj.put( "selectedValue" , selectedOption );
							advControlsObj.put( "label" , keyInfo );
							advControlsObj.put( "id" , keyInfo );

							advanceControlArr.add( advControlsObj );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "widgetType" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							String keyInfo = settingsTypes.substring( 0 , settingsTypes.indexOf(":") );

							String selectedOption = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							advControlsObj = new JSONObject();
							advControlsObj.put( "filOptions" , graphOptions.get( keyInfo ) );

							if( controlTypes != null && ! controlTypes.isEmpty() )
							{
								advControlsObj.put( "type" , (String)controlTypes.get( "widgetType" ) );
							}
							advControlsObj.put( "selectedValue" , selectedOption );
							advControlsObj.put( "label" , keyInfo );
							advControlsObj.put( "id" , keyInfo );

							advanceControlArr.add( advControlsObj );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "showLegends" ) )
						{
							String keyInfo = settingsTypes.substring( 0 , settingsTypes.indexOf(":") );

							String selectedOption = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							advControlsObj = new JSONObject();

							if( controlTypes != null && ! controlTypes.isEmpty() )
							{
								advControlsObj.put( "type" , (String)controlTypes.get( "Enable Legend" ) );
							}
							advControlsObj.put( "selectedValue" , selectedOption );
							advControlsObj.put( "label" , "Enable Legend" );
							advControlsObj.put( "id" , "enableLegendOpt" );

							advanceControlArr.add( advControlsObj );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "filterByWildcard" ) )
						{
							String filterByWildcard = settingsTypes.substring(settingsTypes.indexOf(":") + 1 );

							if( filterByWildcard != null )
								widgetConfigurationPopupJSON.put( "filterByWildcard" , filterByWildcard );
						}
					}
				}

				if( internalName != null && internalName.indexOf( "ResourceConsumptionAnalysis_" ) > -1 )
				{
					displayType = "ResourceConsumptionAnalysis";

					widgetConfigurationPopupJSON.put("DisplayType", displayType );

					if( advanceControlArr == null || advanceControlArr.isEmpty() )
					{
						advControlsObj = new JSONObject();
						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "Enable Legend" ) );
						}
						advControlsObj.put( "type" , "combo" );
						advControlsObj.put( "selectedValue" , "15 mins" );
						advControlsObj.put( "label" , "Timeline" );
						advControlsObj.put( "id" , "Timeline" );

						advanceControlArr.add( advControlsObj );
					}
				}
				else if( internalName != null && internalName.indexOf( "serverUptimeDowntimeAnalysis_" ) > -1 )
				{
					displayType = "serverUptimeDowntimeAnalysis";

					widgetConfigurationPopupJSON.put("DisplayType", displayType );

					if( advanceControlArr == null || advanceControlArr.isEmpty() )
					{
						advControlsObj = new JSONObject();
						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "Enable Legend" ) );
						}
						advControlsObj.put( "type" , "combo" );
						advControlsObj.put( "selectedValue" , "1 day" );
						advControlsObj.put( "label" , "Timeline" );
						advControlsObj.put( "id" , "Timeline" );

						advanceControlArr.add( advControlsObj );
					}
				}
				else if( internalName != null && internalName.indexOf( "CitrixReceiverAnalysis_" ) > -1 )
				{
					displayType = "CitrixReceiverAnalysis";
					widgetConfigurationPopupJSON.put("DisplayType", displayType );
				}
				else if( internalName != null && internalName.indexOf( "textWidget_" ) > -1 )
				{
					displayType = "textWidget";

					widgetConfigurationPopupJSON.put("DisplayType", displayType );
				}

				if( graphOptions != null && ! graphOptions.isEmpty() )
				{
					widgetConfigurationPopupJSON.put( "graphControlsTable" , graphOptions );

					if( displayType != null && ( displayType.equals( "TopNBarChart" ) || displayType.equals( "TopNTabularView" ) ) )
					{
						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "GraphicalType" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "GraphicalType" ) );
						}
						advControlsObj.put( "selectedValue" , displayType );
						advControlsObj.put( "label" , "GraphicalType" );
						advControlsObj.put( "id" , "GraphicalType" );

						advanceControlArr.add( advControlsObj );
					}
					else if( displayType != null && displayType.equals( "TopNGaugeChart" ) )
					{
						String showGaugeCircle = "";
						String useStateColorVal = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							showGaugeCircle = settingsNames.substring( settingsNames.indexOf("ShowGaugeCircle") + 16 );
							showGaugeCircle = showGaugeCircle.substring( 0 , showGaugeCircle.indexOf(",") );

							useStateColorVal = settingsNames.substring( settingsNames.indexOf("UseStateColorForGauge") + 21 );
							useStateColorVal = useStateColorVal.substring( 0 , useStateColorVal.indexOf(",") );
						}

						if( showGaugeCircle == null || showGaugeCircle.length() == 0 )
							showGaugeCircle = "false";

						if( useStateColorVal == null || useStateColorVal.length() == 0 )
							useStateColorVal = "false";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "ShowGaugeCircle" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "ShowGaugeCircle" ) );
						}

						advControlsObj.put( "selectedValue" , showGaugeCircle );
						advControlsObj.put( "label" , "ShowGaugeCircle" );
						advControlsObj.put( "id" , "ShowGaugeCircle" );

						advanceControlArr.add( advControlsObj );

						String aggregationType = "";

						//Added for 'Aggregation Function' options
						JSONObject tempAdvControlsObj = new JSONObject();
						tempAdvControlsObj.put( "filOptions" , graphOptions.get( "Aggregation_Function" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							tempAdvControlsObj.put( "type" , (String)controlTypes.get( "Aggregation_Function" ) );

							aggregationType = settingsNames.substring( settingsNames.indexOf("Aggregation") + 12 );
							if( aggregationType != null && aggregationType.indexOf("|") > 0)
							{
								aggregationType = aggregationType.substring( aggregationType.indexOf("|") + 1 );
							}
							aggregationType = aggregationType.substring( 0 , aggregationType.indexOf(",") );
						}
						if( ! StringUtils.isNull( aggregationType ) )
							tempAdvControlsObj.put( "selectedValue" , aggregationType );

						tempAdvControlsObj.put( "label" , "Aggregation_Function" );
						tempAdvControlsObj.put( "id" , "Aggregation_Function" );

						advanceControlArr.add( tempAdvControlsObj );

						//Added for color palette
						String selectedGaugeColor = null;

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "ColorPalette" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "ColorPalette" ) );

							selectedGaugeColor = settingsNames.substring( settingsNames.indexOf("selectedGaugeColor") + 19 );

							selectedGaugeColor = selectedGaugeColor.substring( 0 , selectedGaugeColor.indexOf(",") );
						}
						if( ! StringUtils.isNull( selectedGaugeColor ))
							advControlsObj.put( "selectedValue" , selectedGaugeColor );

						advControlsObj.put( "label" , "ColorPalette" );
						advControlsObj.put( "id" , "ColorPalette" );

						advanceControlArr.add( advControlsObj );
					}
					else if( displayType != null && displayType.equals( "TopNDigitalChart" ) )
					{
						String chartSummaryEnabledVal = "";
						String showIconVal = "";
						String aggregationType = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							chartSummaryEnabledVal = settingsNames.substring( settingsNames.indexOf("SummaryGraphType") + 17 );
							chartSummaryEnabledVal = chartSummaryEnabledVal.substring( 0 , chartSummaryEnabledVal.indexOf(",") );

							showIconVal = settingsNames.substring( settingsNames.indexOf("ChartSummaryEnabled") + 20 );
							showIconVal = showIconVal.substring( 0 , showIconVal.indexOf(",") );
						}

						if( chartSummaryEnabledVal == null || chartSummaryEnabledVal.length() == 0 )
							chartSummaryEnabledVal = "None";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "TopNDigitalChart" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "SummaryGraphType" ) );
						}

						advControlsObj.put( "selectedValue" , chartSummaryEnabledVal );
						advControlsObj.put( "label" , "SummaryGraphType" );
						advControlsObj.put( "id" , "SummaryGraphType" );

						advControlsObj.put( "selHistoricalView" , showIconVal );

						advanceControlArr.add( advControlsObj );

						//Added for Aggregation Function options
						JSONObject jsonObjectInn = new JSONObject();
						jsonObjectInn.put( "filOptions" , graphOptions.get( "Aggregation_Function" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							jsonObjectInn.put( "type" , (String)controlTypes.get( "Aggregation_Function" ) );
							aggregationType = settingsNames.substring( settingsNames.indexOf("Aggregation") + 12 );
							if( aggregationType != null && aggregationType.indexOf("|") > 0)
							{
								aggregationType = aggregationType.substring( aggregationType.indexOf("|") + 1 );
							}
							aggregationType = aggregationType.substring( 0 , aggregationType.indexOf(",") );
						}
						if( ! StringUtils.isNull( aggregationType ) )
							jsonObjectInn.put( "selectedValue" , aggregationType );

						jsonObjectInn.put( "label" , "Aggregation_Function" );
						jsonObjectInn.put( "id" , "Aggregation_Function" );

						advanceControlArr.add( jsonObjectInn );
					}
					else if( displayType != null && displayType.equals( "KpiWidget" ) )
					{
						String showGaugeCircle = "";
						String useStateColorVal = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							showGaugeCircle = settingsNames.substring( settingsNames.indexOf("ShowGaugeCircle") + 16 );
							showGaugeCircle = showGaugeCircle.substring( 0 , showGaugeCircle.indexOf(",") );

							useStateColorVal = settingsNames.substring( settingsNames.indexOf("UseStateColorForGauge") + 21 );
							useStateColorVal = useStateColorVal.substring( 0 , useStateColorVal.indexOf(",") );
						}

						if( showGaugeCircle == null || showGaugeCircle.length() == 0 )
							showGaugeCircle = "false";

						if( useStateColorVal == null || useStateColorVal.length() == 0 )
							useStateColorVal = "false";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "ShowGaugeCircle" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "ShowGaugeCircle" ) );
						}

						advControlsObj.put( "selectedValue" , showGaugeCircle );
						advControlsObj.put( "label" , "ShowGaugeCircle" );
						advControlsObj.put( "id" , "ShowGaugeCircle" );

						advanceControlArr.add( advControlsObj );

						String aggregationType = "";

						//Added for 'Aggregation Function' options
						JSONObject tempAdvControlsObj = new JSONObject();
						tempAdvControlsObj.put( "filOptions" , graphOptions.get( "Aggregation_Function" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							tempAdvControlsObj.put( "type" , (String)controlTypes.get( "Aggregation_Function" ) );

							aggregationType = settingsNames.substring( settingsNames.indexOf("Aggregation") + 12 );
							if( aggregationType != null && aggregationType.indexOf("|") > 0)
							{
								aggregationType = aggregationType.substring( aggregationType.indexOf("|") + 1 );
							}
							aggregationType = aggregationType.substring( 0 , aggregationType.indexOf(",") );
						}
						if( ! StringUtils.isNull( aggregationType ) )
							tempAdvControlsObj.put( "selectedValue" , aggregationType );

						tempAdvControlsObj.put( "label" , "Aggregation_Function" );
						tempAdvControlsObj.put( "id" , "Aggregation_Function" );

						advanceControlArr.add( tempAdvControlsObj );

						//Added for color palette
						String selectedGaugeColor = null;

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "ColorPalette" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "ColorPalette" ) );

							selectedGaugeColor = settingsNames.substring( settingsNames.indexOf("selectedGaugeColor") + 19 );

							selectedGaugeColor = selectedGaugeColor.substring( 0 , selectedGaugeColor.indexOf(",") );
						}
						if( ! StringUtils.isNull( selectedGaugeColor ))
							advControlsObj.put( "selectedValue" , selectedGaugeColor );

						advControlsObj.put( "label" , "ColorPalette" );
						advControlsObj.put( "id" , "ColorPalette" );

						advanceControlArr.add( advControlsObj );

						String chartSummaryEnabledVal = "";
						String showIconVal = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							chartSummaryEnabledVal = settingsNames.substring( settingsNames.indexOf("SummaryGraphType") + 17 );
							chartSummaryEnabledVal = chartSummaryEnabledVal.substring( 0 , chartSummaryEnabledVal.indexOf(",") );

							showIconVal = settingsNames.substring( settingsNames.indexOf("ChartSummaryEnabled") + 20 );
							showIconVal = showIconVal.substring( 0 , showIconVal.indexOf(",") );
						}

						if( chartSummaryEnabledVal == null || chartSummaryEnabledVal.length() == 0 )
							chartSummaryEnabledVal = "None";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "TopNDigitalChart" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "SummaryGraphType" ) );
						}

						advControlsObj.put( "selectedValue" , chartSummaryEnabledVal );
						advControlsObj.put( "label" , "SummaryGraphType" );
						advControlsObj.put( "id" , "SummaryGraphType" );

						advControlsObj.put( "selHistoricalView" , showIconVal );

						advanceControlArr.add( advControlsObj );
					}
					else if( displayType != null && displayType.equals( "PieChart" ) )
					{
						String chartType = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							chartType = settingsNames.substring( settingsNames.indexOf("chartType") + 10 );

							chartType = chartType.substring( 0 , chartType.indexOf(",") );
						}

						if( chartType == null || chartType.length() == 0 )
							chartType = "donut";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "chartType" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "chartType" ) );
						}

						advControlsObj.put( "selectedValue" , chartType );
						advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Chart Type") );
						advControlsObj.put( "id" , "chartType" );

						advanceControlArr.add( advControlsObj );

						//pie labels
						String pieLabels = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							pieLabels = settingsNames.substring( settingsNames.indexOf("pieLabels") + 10 );
							pieLabels = pieLabels.substring( 0 , pieLabels.indexOf(",") );
						}

						if( pieLabels == null || pieLabels.length() == 0 )
							pieLabels = "yes";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "pieLabels" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "pieLabels" ) );
						}

						advControlsObj.put( "selectedValue" , pieLabels );
						advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Pie Labels") );
						advControlsObj.put( "id" , "pieLabels" );

						advanceControlArr.add( advControlsObj );

						//pie legend Placement
						String pieLegendPlacement = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							pieLegendPlacement = settingsNames.substring( settingsNames.indexOf("pieLegendPlacement") + 19 );
							pieLegendPlacement = pieLegendPlacement.substring( 0 , pieLegendPlacement.indexOf(",") );
						}

						if( pieLegendPlacement == null || pieLegendPlacement.length() == 0 )
							pieLegendPlacement = "bottom";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "pieLegendPlacement" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "pieLegendPlacement" ) );
						}

						advControlsObj.put( "selectedValue" , pieLegendPlacement );
						advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Pie Legend Placement") );
						advControlsObj.put( "id" , "pieLegendPlacement" );

						advanceControlArr.add( advControlsObj );

						//pie legend Mode
						String pieLegendMode = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							pieLegendMode = settingsNames.substring( settingsNames.indexOf("pieLegendMode") + 14 );
							pieLegendMode = pieLegendMode.substring( 0 , pieLegendMode.indexOf(",") );
						}

						if( pieLegendMode == null || pieLegendMode.length() == 0 )
							pieLegendMode = "bottom";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "pieLegendMode" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "pieLegendMode" ) );
						}

						advControlsObj.put( "selectedValue" , pieLegendMode );
						advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Pie Legend Mode") );
						advControlsObj.put( "id" , "pieLegendMode" );

						advanceControlArr.add( advControlsObj );
					}
					else if( ( displayType != null && displayType.equals( "TimelineChart" ) ) || displayType.equals( "TrendGraph" ) )
					{
						String chartType = "";
						if( ( settingsNames != null && settingsNames.indexOf(",") > 0 ) )
						{
							chartType = settingsNames.substring( settingsNames.indexOf("chartType") + 10 );

							chartType = chartType.substring( 0 , chartType.indexOf(",") );
						}
						if( chartType == null || chartType.length() == 0 )
							chartType = "line";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "Chart Type" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "Chart Type" ) );
						}

						advControlsObj.put( "selectedValue" , chartType );
						advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Chart Type") );
						advControlsObj.put( "id" , "Chart Type" );

						advanceControlArr.add( advControlsObj );

						if( displayType != null && displayType.equals( "TrendGraph" ) )
						{
							String statisticsOption = "";

							if( ( settingsNames != null && settingsNames.indexOf(",") > 0 ) )
							{
								statisticsOption = settingsNames.substring( settingsNames.indexOf("graph") + 6 );
								statisticsOption = statisticsOption.substring( 0 , statisticsOption.indexOf(",") );
							}

							if( statisticsOption == null || statisticsOption.length() == 0 )
								statisticsOption = "MinMax";

							advControlsObj = new JSONObject();
							advControlsObj.put( "filOptions" , graphOptions.get( "Statistics" ) );

							if( controlTypes != null && ! controlTypes.isEmpty() )
							{
								advControlsObj.put( "type" , (String)controlTypes.get( "Statistics" ) );
							}

							advControlsObj.put( "selectedValue" , statisticsOption );
							advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Statistics") );
							advControlsObj.put( "id" , "Statistics" );

							advanceControlArr.add( advControlsObj );

							String keyForDurWidgetSettings = "";
							if( settingsNames != null && settingsNames.indexOf(",") > 0 )
							{
								keyForDurWidgetSettings = settingsNames.substring( settingsNames.indexOf( "period" ) + 7 );
								keyForDurWidgetSettings = keyForDurWidgetSettings.substring( 0 , keyForDurWidgetSettings.indexOf(",") );
							}

							if( keyForDurWidgetSettings == null || keyForDurWidgetSettings.length()== 0 )
								keyForDurWidgetSettings = "H";

							advControlsObj = new JSONObject();
							advControlsObj.put( "filOptions" , graphOptions.get( "Duration" ) );

							if( controlTypes != null && ! controlTypes.isEmpty() )
							{
								advControlsObj.put( "type" , (String)controlTypes.get( "Duration" ) );
							}
							advControlsObj.put( "selectedValue" , keyForDurWidgetSettings );
							advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Duration") );
							advControlsObj.put( "id" , "Duration" );

							advanceControlArr.add( advControlsObj );
						}
					}

					// the remaining saved settings become advanced controls as they are
					StringTokenizer tokenizerTempGraphOptions = new StringTokenizer(settingsNames , "," );

					while( tokenizerTempGraphOptions.hasMoreTokens() )
					{
						String optionsKey = tokenizerTempGraphOptions.nextToken();

						if( optionsKey != null && (
								optionsKey.startsWith( "Default" ) ||
								optionsKey.startsWith( "Custom" ) ||
								optionsKey.startsWith( "DisplayType" ) ||
								optionsKey.startsWith( "Aggregation" ) ||
								optionsKey.startsWith( "Include" ) ||
								optionsKey.startsWith( "Exclude" ) ||
								optionsKey.startsWith( "Description" ) ||
								optionsKey.startsWith( "SummaryGraphType" ) ||
								optionsKey.startsWith( "ChartSummaryEnabled" ) ||
								optionsKey.startsWith( "Chart Type" ) ||
								optionsKey.startsWith( "Statistics" ) ||
								optionsKey.startsWith( "Duration" ) ||
								optionsKey.startsWith( "ShowGaugeCircle" ) ||
								optionsKey.startsWith( "selectedGaugeColor" ) ||
								optionsKey.startsWith( "widgetType" ) ||
								optionsKey.startsWith( "chartType" ) ||
								optionsKey.startsWith( "pieLabels" ) ||
								optionsKey.startsWith( "pieLegendPlacement" ) ||
								optionsKey.startsWith( "pieLegendMode" ) ) )
						{
							continue;
						}

						if( optionsKey != null && optionsKey.indexOf(":") > 0 )
						{
							String keyInfo = optionsKey.substring( 0 , optionsKey.indexOf(":") );

							String selectedOption = optionsKey.substring( optionsKey.indexOf(":") + 1 );

							advControlsObj = new JSONObject();
							advControlsObj.put( "filOptions" , graphOptions.get( keyInfo ) );

							if( controlTypes != null && ! controlTypes.isEmpty() )
							{
								advControlsObj.put( "type" , (String)controlTypes.get( keyInfo ) );
							}

							if( displayType != null && ( displayType.equals("PieChart") || displayType.equals("activityChart") )
									&& keyInfo != null && keyInfo.equals("Legend Display") )
							{
								if( selectedOption != null && selectedOption.equals("none") )
									advControlsObj.put( "selectedValue" , "Descriptors$Servers$Metrics" );
								else
									advControlsObj.put( "selectedValue" , selectedOption );
							}
							else if( displayType != null && displayType.equals("TopNGaugeChart") && keyInfo != null
									&& keyInfo.equals("selectedGaugeColor") && settingsNames != null && settingsNames.indexOf(",") > 0 )
							{
								selectedOption = settingsNames.substring( settingsNames.indexOf("selectedGaugeColor") + 19 );
								selectedOption = selectedOption.substring( 0 , selectedOption.indexOf(",") );
							}

							if( displayType != null && displayType.equals("TopNDigitalChart") && keyInfo != null && keyInfo.equals("ShowIcon") )
							{
								String isChartSummaryEnabled = "";
								if( settingsNames != null && settingsNames.indexOf(",") > 0 )
								{
									isChartSummaryEnabled = settingsNames.substring( settingsNames.indexOf("ChartSummaryEnabled") + 20 );
									isChartSummaryEnabled = isChartSummaryEnabled.substring( 0 , isChartSummaryEnabled.indexOf(",") );
								}
								advControlsObj.put( "selectedValue" , selectedOption );
								advControlsObj.put( "HistoricalSelValue" , isChartSummaryEnabled );
							}

							if( displayType != null && displayType.equals("TopNDigitalChart") && keyInfo != null && keyInfo.equals("imgIcon") )
							{
								String isChartSummaryEnabled = "";
								String showSelectedIconForSummary = "";
								if( settingsNames != null && settingsNames.indexOf(",") > 0 )
								{
									isChartSummaryEnabled = settingsNames.substring( settingsNames.indexOf("ChartSummaryEnabled") + 20 );
									isChartSummaryEnabled = isChartSummaryEnabled.substring( 0 , isChartSummaryEnabled.indexOf(",") );
									showSelectedIconForSummary = settingsNames.substring( settingsNames.indexOf("ShowIcon") + 9 );
									showSelectedIconForSummary = showSelectedIconForSummary.substring( 0, showSelectedIconForSummary.indexOf(",") );
								}
								if( selectedOption != null && selectedOption.startsWith("Custom") )
								{
									selectedOption = selectedOption.substring(selectedOption.indexOf(":") + 1);
								}
								else if( selectedOption != null && selectedOption.startsWith("Default") )
								{
								}

								advControlsObj.put( "showIconStatus" , showSelectedIconForSummary );
								advControlsObj.put( "HistoricalSelValue" , isChartSummaryEnabled );
								advControlsObj.put( "selectedImg" , selectedOption );
							}
							else if( displayType != null && ( displayType.equals( "TimelineChart" ) || displayType.equals( "TrendGraph" )
									|| displayType.equals( "AreaChart" ) || displayType.equals( "CombinationChart" ) ) && keyInfo != null && keyInfo.equals("showChartSummary") )
							{
								if( settingsNames != null && settingsNames.indexOf(",") > 0 )
								{
									String showChartSummaryVal = settingsNames.substring( settingsNames.indexOf("showChartSummary") + 17 );
									advControlsObj.put( "selectedValue" , showChartSummaryVal.substring( 0 , showChartSummaryVal.indexOf(",") ) );
								}
							}
							else if( displayType != null && ( displayType.equals( "TimelineChart" ) || displayType.equals( "TrendGraph" )
									|| displayType.equals( "AreaChart" ) || displayType.equals( "CombinationChart" ) ) && keyInfo != null && keyInfo.equals("Priority") )
							{
								if( settingsNames != null && settingsNames.indexOf(",") > 0 )
								{
									String sortByPriorityEnabled = settingsNames.substring( settingsNames.indexOf("SortByPriority") + 15 );
									advControlsObj.put( "sortByPriorityEnabled" , sortByPriorityEnabled.substring( 0 , sortByPriorityEnabled.indexOf(",") ) );
								}
								advControlsObj.put( "selectedValue" , selectedOption );
							}
							else if( displayType != null && displayType.equals( "TabularView" ) && keyInfo != null && keyInfo.equals("SetStateColorOn") )
							{
								String stateColor = "";
								String enableMeasureStateColor = "";
								String enableStateColor = "false";
								if( settingsNames != null && settingsNames.indexOf(",") > 0 )
								{
									stateColor = settingsNames.substring( settingsNames.indexOf("SetStateColorOn") + 16 );
									stateColor = stateColor.substring( 0 , stateColor.indexOf(",") );
									enableMeasureStateColor = settingsNames.substring( settingsNames.indexOf("EnableMeasureStateColor") + 24 );
									enableMeasureStateColor = enableMeasureStateColor.substring( 0 , enableMeasureStateColor.indexOf(",") );
								}
								if( enableMeasureStateColor != null && enableMeasureStateColor.equals("yes") )
									enableStateColor = "true";

								if( stateColor == null || stateColor.length() == 0 )
									stateColor = "None";

								advControlsObj = new JSONObject();
								advControlsObj.put( "filOptions" , graphOptions.get( "TabularView" ) );

								if( controlTypes != null && ! controlTypes.isEmpty() )
								{
									advControlsObj.put( "type" , (String)controlTypes.get( "SetStateColorOn" ) );
								}

								advControlsObj.put( "selectedValue" , stateColor );
								advControlsObj.put( "ShowSetColorASValue" , enableStateColor );
							}
							else
								advControlsObj.put( "selectedValue" , selectedOption );

							advControlsObj.put( "label" , keyInfo );
							advControlsObj.put( "id" , keyInfo );

							advanceControlArr.add( advControlsObj );
						}
					}
				}

				if( displayType != null && displayType.equals("DDTable") )
				{
					String allGraphOptionsStrForDDTable = templates_ini.getValue( "GRAPHIC_LIBRARY_SETTINGS" , "DDTable" );

					ArrayList arrListForSavedSettings = new ArrayList();

					StringTokenizer savedSettingsTokenizer = new StringTokenizer( settingsNames , "," );

					while( savedSettingsTokenizer.hasMoreTokens() )
					{
						String tempSettingStr = savedSettingsTokenizer.nextToken();

						if( tempSettingStr != null && tempSettingStr.indexOf("showChartSummary") > -1 )
						{
							arrListForSavedSettings.add( "showChartSummary" );
							continue;
						}
						if( tempSettingStr != null && tempSettingStr.indexOf("Timeline") > -1 )
						{
							arrListForSavedSettings.add( "Timeline" );
							continue;
						}
						if( tempSettingStr != null && tempSettingStr.indexOf("ViewType") > -1 )
						{
							arrListForSavedSettings.add( "ViewType" );
						}
					}

					// controls of the DD table which are not saved yet get their default values
					StringTokenizer allGraphOptionsForDDTable = new StringTokenizer(allGraphOptionsStrForDDTable, "#" );
					String graphSettingOptionStrForDDTable = null;

					while( allGraphOptionsForDDTable.hasMoreTokens() )
					{
						graphSettingOptionStrForDDTable = allGraphOptionsForDDTable.nextToken();

						String metricNameFormDDTable = "";

						if( graphSettingOptionStrForDDTable != null && graphSettingOptionStrForDDTable.indexOf("^") > -1 && graphSettingOptionStrForDDTable.indexOf("$") > -1 )
							metricNameFormDDTable = graphSettingOptionStrForDDTable.substring( graphSettingOptionStrForDDTable.indexOf("^") + 1 , graphSettingOptionStrForDDTable.indexOf("$") );

						if( arrListForSavedSettings != null && ( ! arrListForSavedSettings.contains( metricNameFormDDTable ) )
								&& graphSettingOptionStrForDDTable != null && graphSettingOptionStrForDDTable.indexOf("^") > 0 )
						{
							String fieldType = graphSettingOptionStrForDDTable.substring( 0 , graphSettingOptionStrForDDTable.indexOf("^") );
							String graphDataAndValue = graphSettingOptionStrForDDTable.substring( graphSettingOptionStrForDDTable.indexOf("^") + 1 );

							if( graphDataAndValue != null )
							{
								StringTokenizer graphDataAndValueForSingleDDTable = new StringTokenizer(graphDataAndValue, ":" );

								while( graphDataAndValueForSingleDDTable.hasMoreTokens() )
								{
									String graphVal = graphDataAndValueForSingleDDTable.nextToken();

									if( graphVal != null && graphVal.indexOf("$") > 0 )
									{
										String graphOption = graphVal.substring( 0 , graphVal.indexOf("$") );
										String graphOptionValue = graphVal.substring( graphVal.indexOf("$") + 1 );

										JSONObject  graphDDTableJSONObj = new JSONObject();

										if( graphOptionValue != null && ( fieldType != null && fieldType.equalsIgnoreCase("combo") ) && graphOptionValue.equalsIgnoreCase("None") )
										{
											if( graphOption != null && graphOption.equalsIgnoreCase("Timeline") )
											{
												graphDDTableJSONObj.put("filOptions" , getTimelineArray(topNOptionSelected));
												graphDDTableJSONObj.put("selectedValue" , "1 hour");
												graphDDTableJSONObj.put("type" , fieldType);
												graphDDTableJSONObj.put("label" , graphOption);
												graphDDTableJSONObj.put("id" , graphOption);
											}
										}
										else if( graphOption != null && graphOption.equalsIgnoreCase("showChartSummary") )
										{
											if( fieldType != null && fieldType.equalsIgnoreCase("Checkbox") )
											{
												graphDDTableJSONObj.put("filOptions" , "Yes" );
												graphDDTableJSONObj.put("selectedValue" , "No");
												graphDDTableJSONObj.put("type" , fieldType);
												graphDDTableJSONObj.put("label" , "Show Summary");
												graphDDTableJSONObj.put("id" , graphOption);
											}
										}
										else if( graphOption != null && graphOption.equalsIgnoreCase("ViewType") )
										{
											graphDDTableJSONObj.put("filOptions" , "Horizontal,Vertical" );
											graphDDTableJSONObj.put("selectedValue" , "default");
											graphDDTableJSONObj.put("type" , fieldType);
											graphDDTableJSONObj.put("label" , graphOption);
											graphDDTableJSONObj.put("id" , graphOption);
										}
										advanceControlArr.add( graphDDTableJSONObj );
									}
								}
							}
						}
					}
				}

				if( controlTypes != null && ! controlTypes.isEmpty() )
					widgetConfigurationPopupJSON.put( "graphControlsTypes" , controlTypes );

				if( advanceControlArr != null && ! advanceControlArr.isEmpty() )
					widgetConfigurationPopupJSON.put( "advanceControlArr" , advanceControlArr );

				JSONArray gridDataArr = new JSONArray();

				if( displayType != null )
				{
					// the graphical library entry of the widget's display type comes first
					if( graphicalLibArr != null && ! graphicalLibArr.isEmpty() )
					{
						for( int graphArrayCounter = 0 ; graphArrayCounter < graphicalLibArr.size() ; graphArrayCounter++ )
						{
							JSONObject tempJSONObj = graphicalLibArr.getJSONObject(graphArrayCounter);

							String internalNameStr = tempJSONObj.getString("internalName");

							String displayedType = widgetConfigurationPopupJSON.getString("DisplayType");

							if( internalNameStr != null && internalNameStr.equals(displayedType ) )
							{
								graphicalLibArr =  graphicalLibArr.discard( graphArrayCounter );

								graphicalLibArr.add( 0 , tempJSONObj );
								break;
							}
						}
					}

					//Grid
					String templateConfigurationStr = templates_ini.getValue( section , selectedWidget+"_config" );

					if( displayType.equals( "DDTable" ) )
					{
						JSONArray chartDataArr = new JSONArray();
						JSONObject chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Area"));
						chartTypesObj.put("valueField", "Area");
						chartDataArr.add(chartTypesObj);

						chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Bar"));
						chartTypesObj.put("valueField", "Bar Chart");
						chartDataArr.add(chartTypesObj);

						chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Table"));
						chartTypesObj.put("valueField", "Table");
						chartDataArr.add(chartTypesObj);

						chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Time Line"));
						chartTypesObj.put("valueField", "Time Line");
						chartDataArr.add(chartTypesObj);

						widgetConfigurationPopupJSON.put("chartDataCombo", chartDataArr);

						String selectedChartType = "";
						if( templateConfigurationStr != null  && ! templateConfigurationStr.equals("") )
						{
							if( templateConfigurationStr != null  && templateConfigurationStr.indexOf("$") > -1 )
							{
								selectedChartType = templateConfigurationStr.substring( 0 , templateConfigurationStr.indexOf("$") );
							}

							widgetConfigurationPopupJSON.put( "selectedChartType", selectedChartType );
							if( selectedChartType != null  && selectedChartType.equalsIgnoreCase("Table") )
							{
								String str = templateConfigurationStr.substring( templateConfigurationStr.indexOf("$")+1 );
								String test = "";
								StringBuffer columnsBuff = new StringBuffer();

								if( str != null && str.indexOf(":") > -1)
									test = str.substring( 0 ,str.indexOf(":") );
								widgetConfigurationPopupJSON.put("selectedTest",test);

								if( str != null && str.indexOf("!!!") > -1)
								{
									widgetConfigurationPopupJSON.put("selectedMeasure", str.substring( str.indexOf(":")+1 ,str.indexOf("!!!") ));

									String columnName = str.substring( str.indexOf("|")+1 );
									StringTokenizer tokenizer = new StringTokenizer(columnName , "," );
									while ( tokenizer.hasMoreTokens() )
									{
										String temp = tokenizer.nextToken();
										if( temp != null && temp.indexOf(":") > -1 )
										{
											temp = temp.substring( 0, temp.indexOf(":") ) ;
											columnsBuff.append( "," + temp);
										}
									}
									if(columnsBuff != null)
									{
										String colBuff =  columnsBuff.toString() ;
										if( colBuff != null && colBuff.indexOf(",")== 0)
											columnName = colBuff.substring(1);
									}
									widgetConfigurationPopupJSON.put("selectedDDColumns",columnName);
								}
							}
							else
							{
								String str = templateConfigurationStr.substring( templateConfigurationStr.indexOf("$")+1 );

								String test = "";
								String measure = "";
								StringBuffer columnsBuff = new StringBuffer();

								if( str != null && str.indexOf(":") > -1)
									test = str.substring( 0 ,str.indexOf(":") );
								widgetConfigurationPopupJSON.put( "selectedTest" ,test);

								if( str != null && str.indexOf("!!!") > -1)
									measure = str.substring( str.indexOf(":")+1 ,str.indexOf("!!!") );
								widgetConfigurationPopupJSON.put("selectedMeasure",measure);

								if( str != null && str.indexOf("|") > -1)
								{
									str = str.substring( str.indexOf("|")+1 );
								}
								String columnIndex ="";
								String summarizedColumn = "";
								if( str != null && str.indexOf("|^|") > -1)
								{
									StringTokenizer tokenizer = new StringTokenizer(str,"|^|");

									while( tokenizer.hasMoreTokens() )
									{
										columnIndex = tokenizer.nextToken();
										summarizedColumn = tokenizer.nextToken();
									}
									StringTokenizer TknObj = new StringTokenizer(columnIndex , "," );
									while ( TknObj.hasMoreTokens() )
									{
										String temp = TknObj.nextToken();
										if( temp != null && temp.indexOf(":") > -1 )
										{
											temp = temp.substring( 0, temp.indexOf(":") ) ;
											columnsBuff.append( "," + temp);
										}
									}
									if(columnsBuff != null)
									{
										String colBuff =  columnsBuff.toString() ;
										if( colBuff != null && colBuff.indexOf(",")== 0)
											columnIndex = colBuff.substring(1);
									}
								}
								widgetConfigurationPopupJSON.put("selectedDDColumns",columnIndex);

								if(summarizedColumn != null && summarizedColumn.indexOf(":") > -1 )
									summarizedColumn = summarizedColumn.substring( 0, summarizedColumn.indexOf(":") ) ;
								widgetConfigurationPopupJSON.put("summarizedDDColumn", summarizedColumn);
							}
						}
					}
					else if( displayType.equalsIgnoreCase( "servicehealth" ) )
					{
						String categoryKey = templates_ini.getValue( section , "Template_Associated_elements" );
						String ssiCategory = "";
						boolean allCategory = true;
						boolean zoneCategory = false;
						boolean serviceCategory = false;
						boolean segmentCategory = false;
						if( categoryKey != null && categoryKey.indexOf(":") > -1 )
							ssiCategory = categoryKey.substring( 0 , categoryKey.indexOf(":") );

						if( ssiCategory != null && ssiCategory.equalsIgnoreCase("components") )
							allCategory = false;

						if( ssiCategory != null && ssiCategory.equalsIgnoreCase("zone") )
							zoneCategory = true;
						else if( ssiCategory != null && ssiCategory.equalsIgnoreCase("segment") )
							segmentCategory = true;
						else if( ssiCategory != null && ssiCategory.equalsIgnoreCase("service") )
							serviceCategory = true;

						JSONArray categoryDataArr = new JSONArray();
						JSONObject chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", "Please select an option");
						chartTypesObj.put("valueField", "-1");
						categoryDataArr.add(chartTypesObj);
						if( allCategory )
						{
							if( zoneCategory )
							{
								chartTypesObj = new JSONObject();
								chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Zones"));
								chartTypesObj.put("valueField", "Zone");
								categoryDataArr.add(chartTypesObj);
							}
							if( serviceCategory )
							{
								chartTypesObj = new JSONObject();
								chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Services"));
								chartTypesObj.put("valueField", "Service");
								categoryDataArr.add(chartTypesObj);
							}
							if( segmentCategory )
							{
								chartTypesObj = new JSONObject();
								chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Segments"));
								chartTypesObj.put("valueField", "Segment");
								categoryDataArr.add(chartTypesObj);
							}
						}
						chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Components"));
						chartTypesObj.put("valueField", "Components");
						categoryDataArr.add(chartTypesObj);

						chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Descriptors"));
						chartTypesObj.put("valueField", "Descriptors");
						categoryDataArr.add(chartTypesObj);

						chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.VMs/Desktop/Users"));
						chartTypesObj.put("valueField", "vms|desktop|users");
						categoryDataArr.add(chartTypesObj);

						widgetConfigurationPopupJSON.put("categoryCombo", categoryDataArr);

						String selectedCategory = "";
						if( templateConfigurationStr != null  && ! templateConfigurationStr.equals("") )
						{
							StringTokenizer tokenizer = new StringTokenizer(templateConfigurationStr,",");

							while( tokenizer.hasMoreTokens() )
							{
								String catgoryFieldsMsrs = tokenizer.nextToken();

								if( catgoryFieldsMsrs != null && catgoryFieldsMsrs.indexOf("|$|") > 0 )
								{
									selectedCategory = catgoryFieldsMsrs.substring( 0 , catgoryFieldsMsrs.indexOf("|$|") );

									widgetConfigurationPopupJSON.put( "selectedCategory" , selectedCategory );
								}

								if( catgoryFieldsMsrs != null && catgoryFieldsMsrs.indexOf("|@|") > 0 )
								{
									selectedCategory = "Descriptors";
									widgetConfigurationPopupJSON.put( "selectedCategory" , selectedCategory );
									break;
								}

								if( selectedCategory != null && selectedCategory.equalsIgnoreCase("vms") )
								{
									selectedCategory = "vms|desktop|users";
									widgetConfigurationPopupJSON.put( "selectedCategory" , selectedCategory );
								}
							}

							if( selectedCategory != null && ( selectedCategory.equalsIgnoreCase("Zone") || selectedCategory.equalsIgnoreCase("Segment")
									|| selectedCategory.equalsIgnoreCase("Service") ) )
							{
								String fields = templateConfigurationStr.substring( templateConfigurationStr.indexOf("|$|") + 3 );

								if( StringUtils.isNull( fields ) )
									widgetConfigurationPopupJSON.put( "selectedFields" , "" );
								else
									widgetConfigurationPopupJSON.put( "selectedFields" , fields );

								JSONObject availableOptions = egMonRemoteScriptingBean.getCategoryOptionsForTypeJSON(selectedCategory + ":Template", profileName);

								if( availableOptions != null && ! availableOptions.isEmpty() )
									widgetConfigurationPopupJSON.put( "availableOptions" , availableOptions );
							}
							else if( selectedCategory != null && selectedCategory.equalsIgnoreCase("Components") )
							{
								String fields = templateConfigurationStr.substring( templateConfigurationStr.indexOf("|$|") + 3 );

								if( StringUtils.isNull( fields ) )
									widgetConfigurationPopupJSON.put( "selectedFields" , "" );
								else
									widgetConfigurationPopupJSON.put( "selectedFields" , fields );

								JSONObject availableOptions = getCompTypeJsonData(profileName);

								if( availableOptions != null && ! availableOptions.isEmpty() )
									widgetConfigurationPopupJSON.put( "availableOptions" , availableOptions );
							}
							else if( selectedCategory != null && selectedCategory.equalsIgnoreCase("Descriptors") )
							{
								if( templateConfigurationStr != null && ! templateConfigurationStr.equals("") )
								{
									tokenizer = new StringTokenizer(templateConfigurationStr,",");

									JSONObject tempJSONObj = null;

									while( tokenizer.hasMoreTokens() )
									{
										String eachCompStr = tokenizer.nextToken();

										if( eachCompStr != null && eachCompStr.indexOf("|@|") > 0 )
										{
											tempJSONObj = new JSONObject();
											StringTokenizer tokenizerForDescriptor = new StringTokenizer(eachCompStr,"|@|");

											while( tokenizerForDescriptor.hasMoreTokens() )
											{
												String cmpDispName = tokenizerForDescriptor.nextToken();
												String compName = tokenizerForDescriptor.nextToken();
												String testDispName = tokenizerForDescriptor.nextToken();
												String testName = tokenizerForDescriptor.nextToken();
												String descriptorName = tokenizerForDescriptor.nextToken();

												String actualDescrName = descriptorName;

												if( descriptorName.equalsIgnoreCase("AllInfos") )
													descriptorName = "All Descriptors";
												String hidken = cmpDispName + "|@|"+ compName + "|@|" + testDispName + "|@|" + testName + "|@|" + actualDescrName;

												tempJSONObj.put( "componentType" , compName );
												tempJSONObj.put( "test" , testName );
												tempJSONObj.put( "Descriptor" , descriptorName );

												tempJSONObj.put("hidVal", hidken);

												gridDataArr.add(tempJSONObj);
											}
										}
									}
								}
							}
							else if( selectedCategory != null && selectedCategory.equalsIgnoreCase("vms|desktop|users") )
							{
								String fields = templateConfigurationStr.substring( templateConfigurationStr.indexOf("|$|") + 3 );
								String compTypes = "";
								String vmsIps = "";
								//extracting comptypes and vmips from fields
								if(fields != null && fields.indexOf("!^!") > -1)
								{
									compTypes = fields.substring(0 , fields.indexOf("!^!"));
									vmsIps = fields.substring(fields.indexOf("!^!")+3);
								}

								if( StringUtils.isNull( compTypes ) )
									widgetConfigurationPopupJSON.put( "selectedFields" , "" );
								else
									widgetConfigurationPopupJSON.put( "selectedFields" , compTypes );
								JSONArray availCompTypes ;
								String page="templateBuilder";

								availCompTypes = monServiceBean.getComponentTypesJsonForVMsDeskTopsUsers(page, profileName);

								JSONObject obj = new JSONObject();
								if( availCompTypes != null && ! availCompTypes.isEmpty() )
								{
									obj.put( "availCompTypes" ,availCompTypes );
									widgetConfigurationPopupJSON.put( "availableOptions" , obj );
								}
								if( StringUtils.isNull( vmsIps ) )
									widgetConfigurationPopupJSON.put( "selectedvms" , "" );
								else
									widgetConfigurationPopupJSON.put( "selectedvms" , vmsIps );

								JSONObject availableOptions = egMonRemoteScriptingBean.getVmsForSelectedHyperVisorType(compTypes);

								if( availableOptions != null && ! availableOptions.isEmpty() )
									widgetConfigurationPopupJSON.put( "availableVmOptions" , availableOptions );
								else
									widgetConfigurationPopupJSON.put( "availableVmOptions" , availableOptions );
							}
						}
					}
					else if( templateConfigurationStr != null && ! templateConfigurationStr.equals("") )
					{
						StringTokenizer tokenizer = new StringTokenizer(templateConfigurationStr,",");

						while( tokenizer.hasMoreTokens() )
						{
							String countersStr = tokenizer.nextToken();

							if( countersStr != null && countersStr.indexOf(":") > 0 )
							{
								JSONObject tempJSONObj = new JSONObject();

								String devType = countersStr.substring( 0 , countersStr.indexOf(":") );
								String counterName = countersStr.substring( countersStr.indexOf(":") + 1 );

								if( displayType != null && ( displayType.equals( "CombinationChart" ) || displayType.equalsIgnoreCase( "KpiWidget" ) )
										&& counterName != null && counterName.indexOf("~^~") > 0 )
								{
									String chartType = counterName.substring( counterName.indexOf("~^~") + 3 );
									counterName = counterName.substring( 0 , counterName.indexOf("~^~") );

									tempJSONObj.put( "chartType" , chartType );
								}
								// several measures of one test
								if( counterName != null && counterName.indexOf("!!!") > 0 )
								{
									String measureNames = counterName.substring( counterName.indexOf("!!!") + 3 );
									String tempMesureName = counterName.substring( 0 , counterName.indexOf("!!!") );
									if( measureNames.indexOf("^^") > 0 )
									{
										StringTokenizer tempToken  = new StringTokenizer(measureNames,"^^");

										String allMesures = "";

										while( tempToken.hasMoreTokens() )
										{
											String eachMes = tempToken.nextToken();
											allMesures += "," + eachMes;
										}

										if( allMesures != null && allMesures.indexOf(",") == 0)
											allMesures = allMesures.substring(1);
										tempJSONObj.put( "measure" , allMesures );
									}
									else
									{
										tempJSONObj.put( "measure" , measureNames );
									}
									String hiddenVal = devType + ":" + tempMesureName + "!!!"+ measureNames;
									tempJSONObj.put( "hidVal" , hiddenVal );
									tempJSONObj.put( "test" , mappingInfo.getTestDescription(devType) );

									gridDataArr.add(tempJSONObj);
									continue;
								}

								String tempNameForMeasure = "";
								if( counterName.indexOf("$!") > 0 )
								{
									StringTokenizer tempToken  = new StringTokenizer(counterName,"$!");
									String measureDescriptions = "";

									while( tempToken.hasMoreTokens() )
									{
										String eachMes = tempToken.nextToken();

										if( eachMes != null && eachMes.indexOf("~^~") > 0 )
										{
											eachMes = eachMes.substring( 0 , eachMes.indexOf("~^~") );
										}
										String measureDescription = mappingInfo.getMeasureDescription(devType , eachMes);

										measureDescriptions += "," + measureDescription;
										//for identifying edit mode of multiple measures
										tempNameForMeasure += "^^" + measureDescription;
									}
									if( measureDescriptions != null && measureDescriptions.indexOf(",") == 0)
										measureDescriptions = measureDescriptions.substring(1);
									if( tempNameForMeasure != null && tempNameForMeasure.indexOf("^^") == 0)
										tempNameForMeasure = tempNameForMeasure.substring(2);
									tempJSONObj.put( "measure" , measureDescriptions );
								}
								else
								{
									if( counterName != null && counterName.indexOf("^^") > 0 )
										counterName = counterName.substring(counterName.indexOf("^^") + 2 );
									String measureDescription = mappingInfo.getMeasureDescription(devType , counterName);
									tempNameForMeasure = measureDescription;
									tempJSONObj.put( "measure" , measureDescription );
								}
								tempJSONObj.put( "hidVal" , devType + ":" + counterName + "!!!" + tempNameForMeasure );
								tempJSONObj.put( "test" , mappingInfo.getTestDescription(devType) );

								gridDataArr.add(tempJSONObj);
							}
						}
					}
				}

				if( gridDataArr != null && ( ! gridDataArr.isEmpty() ) )
					widgetConfigurationPopupJSON.put( "gridData" , gridDataArr );

				JSONObject excludeIncludeOptions = getExcludeIncludeOptions(displayType);

				if( excludeIncludeOptions != null && ! excludeIncludeOptions.isEmpty() )
					widgetConfigurationPopupJSON.put( "excludeIncludeOptions" , excludeIncludeOptions );
			}
			else // if the widget is not part of the template
			{
				JSONObject excludeIncludeOptions = getExcludeIncludeOptions("");

				if( excludeIncludeOptions != null && ! excludeIncludeOptions.isEmpty() )
					widgetConfigurationPopupJSON.put( "excludeIncludeOptions" , excludeIncludeOptions );

				isWidgetConfigured = "false";

				widgetConfigurationPopupJSON.put("isWidgetConfigured", isWidgetConfigured);

				JSONObject jsonObjct = new JSONObject();

				jsonObjct.put( "selectedValue" , "false" );

				jsonObjct.put( "type" , "Switch" );

				jsonObjct.put( "label" , "ShowGaugeCircle" );
				jsonObjct.put( "id" , "ShowGaugeCircle" );

				advanceControlArr.add( jsonObjct );

				JSONObject jsonObjc = new JSONObject();

				jsonObjc.put( "selectedValue" , "false" );

				jsonObjc.put( "type" , "Switch" );

				jsonObjc.put( "label" , "UseStateColorForGauge" );
				jsonObjc.put( "id" , "UseStateColorForGauge" );

				advanceControlArr.add( jsonObjc );

				advControlsObj = new JSONObject();

				advControlsObj.put( "filOptions" , getTopNWidgetAggFunctionOptions() );
				advControlsObj.put( "type" , "combo" );
				advControlsObj.put( "selectedValue" , "avg" );
				advControlsObj.put( "label" , "Aggregation_Function" );
				advControlsObj.put( "id" , "Aggregation_Function" );

				advanceControlArr.add( advControlsObj );

				//Added for color palette
				JSONObject opControlsObj = new JSONObject();
				opControlsObj.put( "filOptions" , getPickerColors() );
				opControlsObj.put( "type" , "ColorCombo" );
				opControlsObj.put( "selectedValue" , "2E6FB7" );
				opControlsObj.put( "label" , "ColorPalette" );
				opControlsObj.put( "id" , "ColorPalette" );

				advanceControlArr.add( opControlsObj );

				if( advanceControlArr != null && ! advanceControlArr.isEmpty() )
				{
					widgetConfigurationPopupJSON.put( "advanceControlArr" , advanceControlArr );
				}
			}

			if( graphicalLibArr != null && ! graphicalLibArr.isEmpty() )
			{
				widgetConfigurationPopupJSON.put("graphicalLibArr", graphicalLibArr);
			}

			//resource consumption analysis widget
			if( internalName != null && internalName.indexOf("ResourceConsumptionAnalysis_")>-1 && egcustomINI != null )
			{
				String analysisOptions[] = egcustomINI.getVariables("Resource_Consumption_Analysis_Widget_Definition");
				JSONObject optionObj = null;
				JSONArray analysisOptionsArr = new JSONArray();
				if( analysisOptions != null && analysisOptions.length > 0 )
				{
					for( String option : analysisOptions )
					{
						optionObj = new JSONObject();
						optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard."+option));
						optionObj.put("valueField", option);
						analysisOptionsArr.add(optionObj);
					}
				}
				String analysisByStr = "";
				String settings_va = templates_ini.getValue( section , internalName+"_settings" );
				if( !StringUtils.isNull( settings_va ) )
				{
					StringTokenizer tokenizer = new StringTokenizer(settings_va , "," );
					while( tokenizer.hasMoreTokens() )
					{
						String temp_va = tokenizer.nextToken();

						if( temp_va != null && temp_va.indexOf(":")>-1 )
						{
							String temp_key = temp_va.substring( 0 , temp_va.indexOf(":") );
							if( temp_key != null && temp_key.equalsIgnoreCase("AnalysisBy") )
							{
								analysisByStr = temp_va.substring(temp_va.indexOf(":")+1);
								break;
							}
						}
					}
				}
				templates_ini = null;
				if( StringUtils.isNull(analysisByStr) )
					analysisByStr = "CPU";
				widgetConfigurationPopupJSON.put("analysisOpts", analysisOptionsArr);
				widgetConfigurationPopupJSON.put("selectedAnalysisOpt", analysisByStr);
				JSONArray timelineDuration = new JSONArray();
				String timeline[] = { "15 mins", "30 mins", "1 hour", "3 hours", "6 hours", "9 hours", "12 hours", "15 hours", "18 hours", "21 hours", "24 hours" };
				if( timeline != null && timeline.length > 0 )
				{
					JSONObject timelineObj = null;
					for( String temline_va : timeline )
					{
						timelineObj = new JSONObject();
						timelineObj.put("value", temline_va);
						timelineObj.put("name", mappingInfo.getTextDescription("monitor.common."+temline_va));
						timelineDuration.add(timelineObj);
					}
				}
				String timelineStr = egcustomINI.getValue( section , internalName+"_Timeline" );
				if( StringUtils.isNull(timelineStr) )
					timelineStr = "15 mins";
				widgetConfigurationPopupJSON.put("timelineArr", timelineDuration);
				widgetConfigurationPopupJSON.put("selectedTimelineOpt", timelineStr);
			}

			if( internalName != null && internalName.indexOf("serverUptimeDowntimeAnalysis_")>-1 && egcustomINI != null )
			{
				String uptimeForOptions[] = {"Systems","Network Devices","Physical Servers","Virtual Machines","igelReport","Cloud_VMs","WVD_RDS_server_SessionHost","WVD_RDS_server_HostPool","Both"};
				Arrays.sort(uptimeForOptions,String.CASE_INSENSITIVE_ORDER);
				JSONArray uptimeForOptionsArr = new JSONArray();
				if( uptimeForOptions != null && uptimeForOptions.length > 0 )
				{
					JSONObject optionObj = null;
					for( String option : uptimeForOptions )
					{
						optionObj = new JSONObject();
						if(option.equals("Both")){
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.All(Systems/Devices)"));
							optionObj.put("valueField", option );
						}
						else if( option.equalsIgnoreCase("Physical Servers")){
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.Hypervisors"));
							optionObj.put("valueField", option);
						}
						else if( option.equalsIgnoreCase("igelReport")){
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.IGEL Endpoints"));
							optionObj.put("valueField", option );
						}
						else if( option.equalsIgnoreCase("Cloud_VMs")){
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.Cloud Desktops"));
							optionObj.put("valueField", option );
						}
						else if( option.equalsIgnoreCase("WVD_RDS_server_SessionHost")){
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.AVD By Session Host"));
							optionObj.put("valueField", option );
						}
						else if( option.equalsIgnoreCase("WVD_RDS_server_HostPool")){
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.AVD By Host Pool"));
							optionObj.put("valueField", option );
						}
						else{
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard."+option));
							optionObj.put("valueField", option );
						}
						uptimeForOptionsArr.add(optionObj);
					}
				}
				JSONArray includeMainOptionsArr = new JSONArray();
				JSONObject optionObj = new JSONObject();
				optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.Yes"));
				optionObj.put("valueField", "Yes" );
				includeMainOptionsArr.add(optionObj);
				optionObj = new JSONObject();
				optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.No"));
				optionObj.put("valueField", "No" );
				includeMainOptionsArr.add(optionObj);
				JSONArray timelineArr = new JSONArray();
				String timelineOptions[] = {"1 day","2 days","3 days","4 days","5 days","6 days","1 week","2 weeks","3 weeks","4 weeks","1 month","2 months"};
				if( timelineOptions != null && timelineOptions.length > 0 )
				{
					JSONObject timelineObj = null;
					for(String timeLineOption : timelineOptions )
					{
						timelineObj = new JSONObject();
						timelineObj.put("value", timeLineOption);
						timelineObj.put("name", mappingInfo.getTextDescription("monitor.common."+timeLineOption));
						timelineArr.add(timelineObj);
					}
				}
				String displayCategory="";
				String includeMaintenance = "";
				String timelineStr = "";
				String uptimeForStr = "";
				String fieldsStr = "";
				String settings_va = templates_ini.getValue( section , internalName+"_settings" );
				String config_va = templates_ini.getValue( section , internalName+"_config" );
				if( !StringUtils.isNull(settings_va) )
				{
					StringTokenizer tokenizer = new StringTokenizer(settings_va,",");
					while( tokenizer.hasMoreTokens()  )
					{
						String temp_va =  tokenizer.nextToken();
						if( temp_va !=null && temp_va.indexOf(":")>-1 )
						{
							String temp_key = temp_va.substring(0,temp_va.indexOf(":"));
							if( temp_key != null && temp_key.equalsIgnoreCase("UptimeFor") )
								uptimeForStr = temp_va.substring(temp_va.indexOf(":")+1);
							else if( temp_key != null && temp_key.equalsIgnoreCase("IncludeMaintenance") )
								includeMaintenance = temp_va.substring(temp_va.indexOf(":")+1);
							else if( temp_key != null && temp_key.equalsIgnoreCase("Timeline") )
								timelineStr = temp_va.substring(temp_va.indexOf(":")+1);
						}
					}
				}
				if( config_va != null && ! config_va.equals("") )
				{
					if( config_va != null && config_va.indexOf("|$|")>0 )
					{
						displayCategory = config_va.substring(0,config_va.indexOf("|$|"));
						fieldsStr = config_va.substring(config_va.indexOf("|$|")+3);
					}
				}
				if( StringUtils.isNull(uptimeForStr) )
					uptimeForStr = "Systems";
				if( StringUtils.isNull(includeMaintenance) )
					includeMaintenance = "No";
				if( StringUtils.isNull(timelineStr) )
					timelineStr = "1 day";

				widgetConfigurationPopupJSON.put("uptimeForOpts", uptimeForOptionsArr);
				widgetConfigurationPopupJSON.put("selectedUptimeForOpt", uptimeForStr);
				widgetConfigurationPopupJSON.put("includeMaintenanceOpts",includeMainOptionsArr);
				widgetConfigurationPopupJSON.put("selectedIncludeMaintenanceOpt", includeMaintenance);
				widgetConfigurationPopupJSON.put("timelineArr", timelineArr);
				widgetConfigurationPopupJSON.put("selectedTimelineOpt", timelineStr);

				if( StringUtils.isNull(fieldsStr) )
					widgetConfigurationPopupJSON.put("selectedCategory","None");
				else
					widgetConfigurationPopupJSON.put("selectedCategory",displayCategory);

				if( StringUtils.isNull(fieldsStr) )
					widgetConfigurationPopupJSON.put("selectedFields","-1");
				else
					widgetConfigurationPopupJSON.put("selectedFields",fieldsStr);
			}
			else if( internalName != null && internalName.indexOf("CitrixReceiverAnalysis_")>-1 && egcustomINI != null )
			{
				EgCustomModel customModel = new EgCustomModel();
				if(usr != null)
					customModel.setUser(usr);
				JSONArray analysisOptionsArr = new JSONArray();
				String filterOptions = egcustomINI.getValue("CITRIX_RECEIVERS_ANALYSIS","FiltersOptions");
				List filterOptionsList = EgUtils.egTokenizer(filterOptions,",",false,false,false);
				long discorPeriodInMillis = 18 * 60 * 1000;
				String discoverVal = egcustomINI.getValue("CITRIX_RECEIVERS_ANALYSIS","clientTypeUpdateFrequency");
				if( ! StringUtils.isNull(discoverVal) )
				{
					try
					{
						discorPeriodInMillis = customModel.getMilliSecondsForTimeline(discoverVal);
						if( discorPeriodInMillis <= 0 )
							discorPeriodInMillis = 18 * 60 * 1000;
					}
					catch(Exception ex )
					{
						discorPeriodInMillis = 18 * 60 * 1000;
						ex.printStackTrace();
					}
				}
				long discorPeriodToCheckClientsInMillis = 12 * 60 * 60 * 1000;
				discoverVal = egcustomINI.getValue("CITRIX_RECEIVERS_ANALYSIS","clientTypeDiscoverPeriod");
				if( ! StringUtils.isNull(discoverVal) )
				{
					try
					{
						discorPeriodToCheckClientsInMillis = customModel.getMilliSecondsForTimeline(discoverVal);
						if( discorPeriodToCheckClientsInMillis <= 0 )
							discorPeriodToCheckClientsInMillis = 12 * 60 * 60 * 1000;
					}
					catch(Exception ex)
					{
						discorPeriodToCheckClientsInMillis = 12 * 60 * 60 * 1000;  // 12hr
						ex.printStackTrace();
					}
				}
				long lastUpdatedTime = 0;
				String lastUpdated = egcustomINI.getValue("CITRIX_RECEIVERS_ANALYSIS","lastClientTypesUpdateTime");
				if( !StringUtils.isNull(lastUpdated) )
				{
					try
					{
						lastUpdatedTime = Long.parseLong(lastUpdated);
					}
					catch(Throwable Ex)
					{
						lastUpdatedTime = 0;
						Ex.printStackTrace();
					}
				}
				EgDateInfo dinfo = new EgDateInfo();
				Date now = dinfo.egetRealDate();
				long diffMillis = now.getTime() - lastUpdatedTime;
				boolean usrsChanged = false;
				// look for new client types once the update frequency has elapsed
				if( diffMillis > discorPeriodInMillis )
				{
					Date sinceDate = dinfo.egetRealDate();
					sinceDate.setTime( now.getTime() - discorPeriodToCheckClientsInMillis );
					SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					String sinceTime = formatter.format(sinceDate);
					List allClientTypes = customModel.getCitrixReceiverClientTypes(sinceTime, filterOptionsList);
					if( allClientTypes != null && ! allClientTypes.isEmpty() )
					{
						usrsChanged = true;
						for( String clientType : (List<String>) allClientTypes )
						{
							filterOptionsList.add(clientType);
						}
					}
					lastUpdatedTime = now.getTime();
				}
				JSONObject optionObj = null;
				String analysisByStr = "";
				String settings_va = templates_ini.getValue( section, internalName+"_settings" );
				if( ! StringUtils.isNull(settings_va) )
				{
					StringTokenizer tokenizer = new StringTokenizer(settings_va,",");
					while( tokenizer.hasMoreTokens() )
					{
						String temp_va = tokenizer.nextToken();
						if( temp_va != null && temp_va.indexOf(":")>-1 )
						{
							String temp_key = temp_va.substring(0,temp_va.indexOf(":"));
							if( temp_key != null && temp_key.equalsIgnoreCase("AnalysisBy") )
							{
								analysisByStr = temp_va.substring(temp_va.indexOf(":")+1);
								break;
							}
						}
					}
				}
				if( StringUtils.isNull(analysisByStr) )
					analysisByStr = "All";
				if( filterOptionsList != null && ! filterOptionsList.isEmpty() )
				{
					StringBuffer newArr = null;
					if( usrsChanged )
						newArr = new StringBuffer(512);
					Collections.sort(filterOptionsList, String.CASE_INSENSITIVE_ORDER);
					for( String curr : (List<String>) filterOptionsList )
					{
						optionObj = new JSONObject();
						optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard."+curr));
						optionObj.put("valueField", curr);
						analysisOptionsArr.add(optionObj);
						if( usrsChanged && newArr != null )
							newArr.append(","+curr);
					}
					if( usrsChanged && newArr != null )
					{
						String newOptions = newArr.toString();
						if( newOptions != null && newOptions.indexOf(",")==0 )
							newOptions = newOptions.substring(1);
						if( !StringUtils.isNull(newOptions) )
						{
							IniFile egcusIni =  null;

							String filepath = EgInstallInfo.getInstallDir()+"/manager/config/eg_customdashboard.ini";
							egcusIni = EgConfigFilesSync.getInstance( filepath );
							try
							{
								egcusIni.setValue("CITRIX_RECEIVERS_ANALYSIS", "FiltersOptions", newOptions);
								egcusIni.setValue("CITRIX_RECEIVERS_ANALYSIS", "lastClientTypesUpdateTime", String.valueOf(lastUpdatedTime));
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
							finally{
								egcusIni.saveFile(true);
								EgConfigFilesSync.releaseInstance(egcusIni);
								egcusIni = null;
							}
						}
					}
					if( StringUtils.isNull(analysisByStr) &&
							analysisOptionsArr != null && ! analysisOptionsArr.isEmpty() )
					{
						optionObj = (JSONObject)analysisOptionsArr.get(0);
						analysisByStr = (String)optionObj.get("valueField");
					}
					widgetConfigurationPopupJSON.put("analysisOpts", analysisOptionsArr);
					widgetConfigurationPopupJSON.put("selectedAnalysisOpt", analysisByStr );
				}
			}
			JSONArray widgetsForUserArr = new JSONArray();
			if( templatesWidgets != null && ( ! templatesWidgets.equals("") ) )
			{
				StringTokenizer tokenizer = new StringTokenizer(templatesWidgets,",");

				while( tokenizer.hasMoreTokens() )
				{
					String tempData = tokenizer.nextToken();

					if( tempData != null && tempData.indexOf("|GRP|") > 0 )
					{
						String tempWidget = tempData.substring( 0, tempData.indexOf("|GRP|") );

						String groupName = tempData.substring( tempData.indexOf("|GRP|") + 5 );

						if( groupName != null && groupName.indexOf("#") > 0 )
						{
							String tempUserId = groupName.substring( 0 , groupName.indexOf("#") );

							if( tempUserId != null && tempUserId.equals( userNameForTemplate ) )
								widgetsForUserArr.add( tempWidget );
						}
						continue;
					}
					widgetsForUserArr.add( tempData );
				}
				if( widgetsForUserArr != null && ( ! widgetsForUserArr.isEmpty() )  )
					widgetConfigurationPopupJSON.put( "widgetsForUserArr" , widgetsForUserArr );
			}
		}
		catch( Throwable e )
		{
			e.printStackTrace();
		}

		return widgetConfigurationPopupJSON;
	}

	public JSONObject getRCAWidgetConfigPopupJson()
	{
		JSONObject analysispara = new JSONObject();
		try
		{
			try
			{
				String internalId=request.getParameter("internalId");
				if(!StringUtils.isNull(internalId))
					internalId = StringUtils.decodeSecurityChar(internalId);
				if(internalId == null ) internalId = "";
				String profileName=request.getParameter("profileName");
								if(!StringUtils.isNull(profileName))
					profileName = StringUtils.decodeSecurityChar(profileName);
				String profileUserName = userId;
				// the profile name may carry its owner as "profile|USRSEP|user"
				ArrayList profileNameTokens = EgUtils.egTokenizer(profileName,"|USRSEP|",false,false,false);
				if(profileNameTokens!=null && profileNameTokens.size() == 2)
				{
					profileName=(String)profileNameTokens.get(0);
					profileUserName = (String)profileNameTokens.get(1);
				}
				String sections = profileUserName + "_" + profileName;
				if(internalId != null && internalId.indexOf("ResourceConsumptionAnalysis_") > -1 && egcustomINI!=null)
					{
					JSONObject analysisOptObj_NA = null;
					JSONArray analysisOptArr = null;
					String[] options = egcustomINI.getVariables("Resource_Consumption_Analysis_Widget_Definition");
					analysisOptArr = new JSONArray();
					if(options != null && options.length > 0)
					{
						for(String varName : options)
						{
							analysisOptObj_NA = new JSONObject();
							analysisOptObj_NA.put("displayField",mappingInfo.getTextDescription("monitor.dashboard." + varName));
							analysisOptObj_NA.put("valueField",varName);
							analysisOptArr.add(analysisOptObj_NA);
						}
					}
					String defaultOpt = egcustomINI.getValue(sections, internalId+"_AnalysisBy");
					if(StringUtils.isNull(defaultOpt))
					{
						defaultOpt = "CPU";
					}
					analysispara.put("analysisOpts",analysisOptArr);
					analysispara.put("selectedAnalysisOpt",defaultOpt);

					JSONArray timelineArr = null;
						timelineArr = new JSONArray();


					JSONObject timeObj = null;
					String[] timelineOptsArr = {"15 mins", "30 mins", "1 hour", "3 hours", "6 hours", "9 hours" ,"12 hours","15 hours","18 hours","21 hours","24 hours"};

					if(timelineOptsArr != null && timelineOptsArr.length > 0)
					{
						int length = timelineOptsArr.length;
						for(int i = 0;i<length;i++)
						{
							timeObj = new JSONObject();
							timeObj.put("valueField", timelineOptsArr[i]);
							timeObj.put("displayField", mappingInfo.getTextDescription("monitor.common." + timelineOptsArr[i]));
							timelineArr.add(timeObj);
						}
					}

					defaultOpt = egcustomINI.getValue(sections, internalId+"_Timeline");
					if(StringUtils.isNull(defaultOpt))
					{
						defaultOpt = "15 mins";
					}
					analysispara.put("timelineArr", timelineArr);
					analysispara.put("selectedTimelineOpt", defaultOpt);
				}
			} catch (Throwable e) {e.printStackTrace();}
		}   catch (Throwable e) {}
		return analysispara;
	}

	public Hashtable getGraphLibOptions(String widgetType)
	{
		return getGraphLibOptions(widgetType, "");
	}

		public Hashtable getGraphLibOptions(String widgetType,String configuredTimeline)
	{
		Hashtable graphPareHt = new Hashtable();
		try
		{
		try
		{
			boolean isGaugeChecked = false;
			String customConfigFile = "";
			customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
			IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
			String graphLibSection = "GRAPHIC_LIBRARY_SETTINGS";
			graphLibSection=inifile.getValue("GRAPHIC_LIBRARY_SETTINGS",widgetType);
						if(graphLibSection!=null&&(!graphLibSection.equals("")||!graphLibSection.equalsIgnoreCase("None")))
			{
								if(widgetType!=null&&widgetType.equals("TopN"))
				{
					isGaugeChecked = true;
				}
				// entries look like "controlType^name$value:name$value#controlType^..."
								StringTokenizer gtokens = new StringTokenizer(graphLibSection,"#");
				while(gtokens.hasMoreTokens())
				{
					String token = gtokens.nextToken();
										String attrControlVal = null;
					String attrVal = null;
					if(token!=null&&token.indexOf("^")>0)
					{
						attrControlVal = token.substring(0,token.indexOf("^"));
						attrVal = token.substring(token.indexOf("^")+1);
						if(attrVal!=null)
						{
						    StringTokenizer gtokens1 = new StringTokenizer(attrVal,":");
						     JSONArray jArr = null;
						     JSONObject jobj = null;
						    while(gtokens1.hasMoreTokens())
							{
								token = gtokens1.nextToken();
								String attrName = null;
								attrVal = null;
								if(token!=null&&token.indexOf("$")>0)
								{
									attrName = token.substring(0,token.indexOf("$"));
									attrVal = token.substring(token.indexOf("$")+1);
									if(attrVal!=null&&attrControlVal!=null&&attrControlVal.equalsIgnoreCase("combo")&&attrVal.equalsIgnoreCase("None"))
									{
										if(attrName!=null&&attrName.equalsIgnoreCase("Timeline"))
										{
											String selectedTimeline = configuredTimeline;
											if(!StringUtils.isNull(selectedTimeline))
											graphPareHt.put(attrName,getTimelineArray(selectedTimeline));
											else graphPareHt.put(attrName,getTimelineArray(isGaugeChecked));
										}
										else if(attrName!=null&&attrName.equalsIgnoreCase("Chart Type"))
										{
													jArr = new JSONArray();
													jobj = new JSONObject();
													jobj.put("name", mappingInfo.getTextDescription("monitor.common.Line"));
													jobj.put("value", "line");
													jArr.add(jobj);
													jobj = new JSONObject();
													jobj.put("name", mappingInfo.getTextDescription("monitor.common.Column"));
													jobj.put("value", "column");
													jArr.add(jobj);
											if(jArr!=null&&!jArr.isEmpty())
												graphPareHt.put(attrName,jArr);
										}
											else if(attrName!=null&&attrName.equalsIgnoreCase("chartType"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												if(widgetType!=null&&widgetType.equals("PieChart"))
												{
													jobj.put("name", mappingInfo.getTextDescription("monitor.common.donut"));
													jobj.put("value", "donut");
													jArr.add(jobj);
													jobj = new JSONObject();
													jobj.put("name", mappingInfo.getTextDescription("monitor.common.pie"));
													jobj.put("value", "pie");
													jArr.add(jobj);
												}
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put(attrName,jArr);
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("pieLabels"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.yes"));
												jobj.put("value", "yes");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.no"));
												jobj.put("value", "no");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put(attrName,jArr);
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("pieLegendPlacement"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.bottom"));
												jobj.put("value", "bottom");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.top"));
												jobj.put("value", "top");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put(attrName,jArr);
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("pieLegendMode"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.list"));
												jobj.put("value", "list");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.table"));
												jobj.put("value", "table");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.hide"));
												jobj.put("value", "hide");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put(attrName,jArr);
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("Statistics"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.dashboard.Min")+"/"+mappingInfo.getTextDescription("monitor.dashboard.Max"));
												jobj.put("value", "MinMax");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.dashboard.Avg"));
												jobj.put("value", "Avg");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.dashboard.Sum"));
												jobj.put("value", "Sum");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put(attrName,jArr);
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("Duration"))
											{
												graphPareHt.put(attrName,getDuration());
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("GraphicalType"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Bar Graph"));
												jobj.put("value", "TopNBarChart");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Table"));
												jobj.put("value", "TopNTabularView");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put("GraphicalType",jArr);
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("Aggregation_Function"))
											{
												graphPareHt.put(attrName,getTopNWidgetAggFunctionOptions());
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("Priority"))
											{
												graphPareHt.put("Priority",getTopNPriorityArray());
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("widgetType"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.dashboard.Box view"));
												jobj.put("value", "boxView");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.dashboard.Tabular view"));
												jobj.put("value", "tableview");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put(attrName,jArr);
											}
																						else if(attrName!=null&&attrName.equalsIgnoreCase("SummaryGraphType"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Please choose a chart"));
												jobj.put("value", "None");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Area"));
												jobj.put("value", "area");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Line"));
												jobj.put("value", "line");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Column"));
												jobj.put("value", "column");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put("TopNDigitalChart",jArr);
											}

											else if(attrName!=null&&attrName.equalsIgnoreCase("SetStateColorOn"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Please choose a option"));
												jobj.put("value", "None");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Background"));
												jobj.put("value", "Background");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Font"));
												jobj.put("value", "Font");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put("TabularView",jArr);
											}
										
									}
									else if(attrVal!=null&&attrControlVal!=null&&attrControlVal.equalsIgnoreCase("ColorCombo")&&attrVal.equalsIgnoreCase("None"))
										{
										if(attrName!=null&&attrName.equalsIgnoreCase("ColorPalette"))
										{
											if(widgetType!=null&&widgetType.equalsIgnoreCase("TopNGaugeChart"))
												graphPareHt.put(attrName,getPickerColors());
											else graphPareHt.put(attrName,getcolorcodeOptions());
										}
										}
									else
										{
										graphPareHt.put(attrName,attrVal);
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Throwable ex) {ex.printStackTrace();}
		}
		catch (Throwable e) {}
		return graphPareHt;
	}

    	public Hashtable getControlTypes(String widget)
	{
		Hashtable controlTypeHt = new Hashtable();
		try
		{
		try
		{
			String customConfigFile = "";
			customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
			IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
			String graphLibSection = "GRAPHIC_LIBRARY_SETTINGS";
						graphLibSection=inifile.getValue("GRAPHIC_LIBRARY_SETTINGS",widget);
						if(graphLibSection!=null&&(!graphLibSection.equals("")||!graphLibSection.equalsIgnoreCase("None")))
			{
								StringTokenizer tabs = new StringTokenizer(graphLibSection,"#");
				while(tabs.hasMoreTokens())
				{
					String controlVal = tabs.nextToken();
										String attrCtrlType = null;
					String attrVal = null;
					if(controlVal!=null&&controlVal.indexOf("^")>0)
					{
						attrCtrlType = controlVal.substring(0,controlVal.indexOf("^"));
						attrVal = controlVal.substring(controlVal.indexOf("^")+1);
						if(attrVal!=null)
						{
						    StringTokenizer attrTokens = new StringTokenizer(attrVal,":");
						     while(attrTokens.hasMoreTokens())
							{
							    attrVal = attrTokens.nextToken();
							    if(attrVal!=null&&attrVal.indexOf("$")>0)
								{
							    	controlTypeHt.put(attrVal.substring(0,attrVal.indexOf("$")),controlVal.substring(0,controlVal.indexOf("^")));
								}
							}
					}
					}
				}
			}
		}
		catch (Throwable ex) {ex.printStackTrace();}
		}
		catch (Throwable e) {}
		return controlTypeHt;
	}

    public List getWidgetsForGroup(String grouPType,String profileName)
{
List groupByWidgets= new ArrayList();
	try
	{
	try
	{
		String customConfigFile = "";
		customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
		String groupWidgtes = inifile.getValue("WIDGETS_GROUP",grouPType);
				if(groupWidgtes!=null&&!groupWidgtes.equals(""))
		{
			// entries look like "profile:widget,widget$profile:widget"
			StringTokenizer widgets = new StringTokenizer(groupWidgtes,"$");
			String widget = null;
			while(widgets.hasMoreTokens())
			{
				widget = widgets.nextToken();
				if(widget!=null&&widget.indexOf(":")>0)
				{
					String profile = widget.substring(0,widget.indexOf(":"));
					if(profile!=null&&!profile.equals(profileName))continue;
					widget = widget.substring(widget.indexOf(":")+1);
					StringTokenizer widgetsArray = new StringTokenizer(widget,",");
					 while(widgetsArray.hasMoreTokens())
					{
						 groupByWidgets.add(widgetsArray.nextToken().trim());
					}
				}
			}
		}
	}
	catch (Throwable ex) {ex.printStackTrace();}
	}
	catch (Throwable e) {}
	return groupByWidgets;
}

public List getTemplatesForGroup(String grouPType)
{
List templatesOfType= new ArrayList();
	try
	{
	try
	{
		String customConfigFile = "";
		customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
		String groupTemplates = inifile.getValue("WIDGETS_GROUP",grouPType);
		if(groupTemplates!=null&&!groupTemplates.equals(""))
		{
			StringTokenizer tokens = new StringTokenizer(groupTemplates,"$");
			while(tokens.hasMoreTokens())
			{
				templatesOfType.add(tokens.nextToken().trim());
			}
		}
	}
	catch (Throwable ex) {ex.printStackTrace();}
	}
	catch (Throwable e) {}
	return templatesOfType;
}

public List getWidgetsForTemplate(String templateName)
{
List widgets= new ArrayList();
	try
	{
	try
	{
		String customConfigFile = "";
		customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
		String widgetsForTemplate = inifile.getValue(templateName,"Template_Widgets");
		if(widgetsForTemplate!=null&&!widgetsForTemplate.equals(""))
		{
			StringTokenizer tokens = new StringTokenizer(widgetsForTemplate,",");
			String token = null;
			while(tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
				if(token!=null&&!token.equals(""))
				widgets.add(token.trim());
			}
		}
	}
	catch (Throwable ex) {ex.printStackTrace();}
	}
	catch (Throwable e) {}
	return widgets;
}

public List getblockPosMatchForTemplate(String templateName)
{
List matchesList= new ArrayList();
	try
	{
	try
	{
		String customConfigFile = "";
		customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
		String blockposMatchesForTemplate = inifile.getValue(templateName,"Blockpos_Match");
		if(blockposMatchesForTemplate!=null&&!blockposMatchesForTemplate.equals(""))
		{
			StringTokenizer tokens = new StringTokenizer(blockposMatchesForTemplate,",");
			String token = null;
			while(tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
				if(token!=null&&!token.equals(""))
				matchesList.add(token.trim());
			}
		}
	}
	catch (Throwable ex) {ex.printStackTrace();}
	}
	catch (Throwable e) {}
	return matchesList;
}

	public JSONObject getblockIdMatchForWidgets(String templaeName)
	{

		JSONObject matchList2= new JSONObject();
		try
		{
		try
		{
			String customConfigFile = "";
			customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
			IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
			String blockposMatchesForTemplate = inifile.getValue(templaeName,"Blockpos_Match");


			if(blockposMatchesForTemplate!=null&&!blockposMatchesForTemplate.equals(""))
			{
				StringTokenizer tokens = new StringTokenizer(blockposMatchesForTemplate,",");
				String token = null;
				while(tokens.hasMoreTokens())
				{
					String blockId = null;
					token = tokens.nextToken();
					if(token!=null&&token.indexOf(":")>0)
					{
						blockId = token.substring(0,token.indexOf(":"));
												if(blockId!=null&&blockId.endsWith("_widget"))
							blockId = blockId.substring(0,blockId.indexOf("_widget"));
						matchList2.put(blockId,token.substring(token.indexOf(":")+1));
						}
									}
			}

		}
		catch (Throwable ex) {ex.printStackTrace();}
		}
		catch (Throwable e) {}
		return matchList2;
	}

    /**
     * Returns the available Widget Groups for a perticular User.
     */
    public JSONArray getAvailbleWidgetGrps() {
        JSONArray jsonArr = new JSONArray();

        String userIid = userId;
        IniFile customTemplateIniObj = null;
        try {
            String userPath = EgInstallInfo.getInstallDir() + "/manager/config/";
            customTemplateIniObj = new IniFile(userPath + "eg_customtemplates.ini");
            JSONObject jsonChooseGrp = new JSONObject();
            jsonChooseGrp.put("displayField", mappingInfo.getTextDescription("monitor.common.Please choose Group"));
            jsonChooseGrp.put("valueField", "-1");
            jsonArr.add(jsonChooseGrp);

            List<String> allWidgetGroups = getWidgetGrpsForUser(userIid);
            Iterator<String> it = allWidgetGroups.iterator();
            if (it != null) {
                while (it.hasNext()) {
                    JSONArray grpChildNode = new JSONArray();
                    String grpName = it.next();
                    if (grpName != null && !grpName.equals("")) {
                        grpName = grpName.trim();
                        if (grpName != null) {
                            if (grpName.equals("Health") || grpName.equals("Misc")) {
                                continue;
                            }
                        }
                        String allGrps = customTemplateIniObj.getValue("WIDGETS_GROUP", userIid + "#" + grpName);
                        if (allGrps == null || allGrps.equals("")) {
                            continue;
                        }
                        StringTokenizer groupTokens = new StringTokenizer(allGrps, "$");
                        while (groupTokens.hasMoreTokens()) {
                            String grpTk = groupTokens.nextToken();
                            if (grpTk != null && grpTk.indexOf(":") > 0) {
                                String prebuiltName = grpTk.substring(grpTk.indexOf(":") + 1);
                                String widgetId = grpTk.substring(0, grpTk.indexOf(":"));
                                if (prebuiltName != null && !prebuiltName.equals("")) {
                                    StringTokenizer prebuiltTokens = new StringTokenizer(prebuiltName, ",");
                                    while (prebuiltTokens.hasMoreTokens()) {
                                        grpChildNode.add(widgetId + "$" + prebuiltTokens.nextToken());
                                    }
                                }
                            }
                        }

                        JSONObject jsonPregrp = new JSONObject();
                        jsonPregrp.put("displayField", mappingInfo.getTextDescription("monitor.common." + grpName));
                        jsonPregrp.put("valueField", grpName);
                        if (grpChildNode != null && !grpChildNode.isEmpty()) {
                            jsonPregrp.put(grpName, grpChildNode);
                        }
                        jsonArr.add(jsonPregrp);
                    }
                }
            }
            JSONObject jsonPregrpOther = new JSONObject();
            jsonPregrpOther.put("displayField", mappingInfo.getTextDescription("monitor.common.Other"));
            jsonPregrpOther.put("valueField", "Other");
            jsonArr.add(jsonPregrpOther);

        } catch (Throwable e) {
            e.printStackTrace();

        }

        return jsonArr;
    }

    /**
     * Returns the List of Widget Groups for a Perticular User.
     */
    public List getWidgetGrpsForUser(String userId) {

        List grpsList = new ArrayList();
        IniFile customTemplateIniObj = null;
        try {
            String userPath = EgInstallInfo.getInstallDir() + "/manager/config/";
            customTemplateIniObj = new IniFile(userPath + "eg_customtemplates.ini");
            String userGrps = customTemplateIniObj.getValue("WIDGET_GROUP_USER_MAPPING", userId);
            if (userGrps == null || userGrps.equals("")) {
                return grpsList;
            }
            StringTokenizer st = new StringTokenizer(userGrps, ",");
            while (st.hasMoreTokens()) {
                String grpName = (String) st.nextToken();
                if (grpName == null || grpName.equals("")) {
                    continue;
                }
                grpsList.add(grpName.trim());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return grpsList;
    }

    /**
     * Returns the JSONObject for Each Blocks
     */
    public JSONObject getJsonDataForBlock(String profileName, String widgetName) {
        JSONObject blocksJson = new JSONObject();

        String userId = this.userId;
        ArrayList profileTk = EgUtils.egTokenizer(profileName, "|USRSEP|", false, false, false);
        if ((profileTk != null) && (profileTk.size() == 2)) {
            profileName = (String) profileTk.get(0);
            userId = (String) profileTk.get(1);
        }
        IniFile cfgIniObj = null;

        boolean isWidgetPresent = false;
        try {
            String subject = userId + "_" + profileName;

            String userPath = EgInstallInfo.getInstallDir() + "/manager/config/";
            cfgIniObj = new IniFile(userPath + "eg_customtemplates.ini");

            String widgetStr = cfgIniObj.getValue(subject, "Template_Widgets");
            if ((widgetStr != null) && (!widgetStr.equals(""))) {
                StringTokenizer tokens = new StringTokenizer(widgetStr, ",");
                while (tokens.hasMoreTokens()) {
                    String tempwidgetID = (String) tokens.nextToken();
                    if ((tempwidgetID == null) || (!tempwidgetID.equals(widgetName))) {
                        continue;
                    }
                    isWidgetPresent = true;
                    break;
                }

            }

            if (isWidgetPresent) {
                String widgetSubject = widgetName;
                String widgetConfigData = cfgIniObj.getValue(subject, widgetSubject + "_settings");
                if ((widgetConfigData != null) && (widgetConfigData.indexOf(",") > 0)) {
                    StringTokenizer configtokens = new StringTokenizer(widgetConfigData, ",");
                    while (configtokens.hasMoreTokens()) {
                        String widgetInfo = (String) configtokens.nextToken();
                        if ((widgetInfo == null)
                                || ((!widgetInfo.startsWith("Default")) && (!widgetInfo.startsWith("Custom")))) {
                            continue;
                        }
                        String iconName = widgetInfo.substring(widgetInfo.indexOf(":") + 1);
                        if ((iconName != null) && (widgetInfo.startsWith("Custom"))) {
                            blocksJson.put("imgClassname", iconName);
                        } else if ((iconName != null) && (widgetInfo.startsWith("Default"))) {
                            blocksJson.put("imgClassname", widgetInfo);
                        }

                    }
                }

                if ((widgetName != null) && (widgetName.indexOf("|GRP|") > 0)) {
                    widgetName = widgetName.substring(0, widgetName.indexOf("|GRP|"));

                }
                blocksJson.put("widgetName", widgetName);
                String widgetId = widgetName;
                if (widgetId.equalsIgnoreCase("USEREXPERIENCE")) {
                    widgetId = "Geo User Experience - RUM";
                } else if (widgetId.equalsIgnoreCase("Citrix-USERLATENCY")) {
                    widgetId = "User Experience - Citrix";
                } else if (widgetId.startsWith("ResourceConsumptionAnalysis")) {
                    widgetId = "Resource Consumption Analysis";
                } else if (widgetId.startsWith("CitrixReceiverAnalysis")) {
                    widgetId = "Citrix Receiver Analysis";
                } else if (widgetId.startsWith("healthsummary")) {
                    widgetId = "Health-Executive";
                } else if (widgetId.startsWith("serverUptimeDowntimeAnalysis")) {
                    widgetId = "Uptime / Downtime Analysis";
                } else if (widgetId.startsWith("textWidget")) {
                    String textWidgetData = cfgIniObj.getValue(subject, widgetSubject + "_textWidgetData");
                    String txtOrientation = cfgIniObj.getValue(subject, widgetSubject + "_txtOrientation");
                    String verticalComputedStyle = cfgIniObj.getValue(subject,
                            widgetSubject + "_verticalComputedStyle");
                    if (StringUtils.isNull(txtOrientation)) {
                        txtOrientation = "false";
                    }
                    if (!StringUtils.isNull(textWidgetData)) {
                        textWidgetData = StringUtils.decodeSecurityChar(textWidgetData);

                        textWidgetData = StringUtils.replace(textWidgetData, "|gt|", ">");
                        textWidgetData = StringUtils.replace(textWidgetData, "|lt|", "<");
                        textWidgetData = StringUtils.replace(textWidgetData, "|dbqt|", "\"");
                        textWidgetData = StringUtils.replace(textWidgetData, "|cma|", ",");
                        textWidgetData = StringUtils.replace(textWidgetData, "|col|", ":");
                        textWidgetData = StringUtils.replace(textWidgetData, "|scol|", ";");
                        widgetId = textWidgetData;
                    } else {
                        widgetId = "Text Widget";
                    }
                    if (!StringUtils.isNull(verticalComputedStyle)) {
                        verticalComputedStyle = StringUtils.decodeSecurityChar(verticalComputedStyle);

                        verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|opnCrlyBrct|", "{");
                        verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|closCrlBrct|", "}");
                        verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|dbqt|", "\"");
                        verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|cma|", ",");
                        verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|col|", ":");
                    }
                    blocksJson.put("verticalComputedStyle", verticalComputedStyle);
                    blocksJson.put("textWidgetData", textWidgetData);
                    blocksJson.put("txtOrientation", txtOrientation);
                }
                blocksJson.put("dispWidgetName", widgetId);

                // the internal ID keeps the full widget ID, including any |GRP| suffix
                blocksJson.put("internalID", widgetSubject);
                blocksJson.put("userName", userId);
            }

            JSONArray perUserArray = new JSONArray();
            if ((widgetStr != null) && (!widgetStr.equals(""))) {
                StringTokenizer tokens = new StringTokenizer(widgetStr, ",");
                while (tokens.hasMoreTokens()) {
                    String tempwidgetID = (String) tokens.nextToken();
                    if ((tempwidgetID != null) && (tempwidgetID.indexOf("|GRP|") > 0)) {
                        String perUserWid = tempwidgetID.substring(0, tempwidgetID.indexOf("|GRP|"));
                        String id = tempwidgetID.substring(tempwidgetID.indexOf("|GRP|") + "|GRP|".length());
                        if ((id != null) && (id.indexOf("#") > 0)) {
                            id = id.substring(0, id.indexOf("#"));
                            if ((id != null) && (id.equals(userId))) {
                                perUserArray.add(perUserWid);
                            }
                        }
                    } else {
                        perUserArray.add(tempwidgetID);
                    }
                }

            }
            if ((perUserArray != null) && (!perUserArray.isEmpty())) {
                blocksJson.put("widgetsForUserArr", perUserArray);
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return blocksJson;
    }

    /**
     * Deletes the Key for a giving subject
     */
    public boolean deletevaleForsubject(String subject, String key) {

        createCustomTemplateIniObject();
        try {
            if ((subject != null) && (key != null)) {
                templateINI.deleteValue(subject, key);
            }
        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            templateINI.saveFile(true);
            EgConfigFilesSync.releaseInstance(templateINI);
        }

        return true;
    }

    /**
     * returns Maximum number of the blocks.
     */
    public JSONObject getMaxblocksForTemplate() {
        JSONObject blocksJson = new JSONObject();

        String profileName = request.getParameter("profileName");
        if (!StringUtils.isNull(profileName)) {
            profileName = StringUtils.decodeSecurityChar(profileName);
        }
        blocksJson.put("profileName", profileName);

        String userId = this.userId;
        ArrayList profileTk = EgUtils.egTokenizer(profileName, "|USRSEP|", false, false, false);
        boolean perUser = false;
        if ((profileTk != null) && (profileTk.size() == 2)) {
            perUser = true;
            profileName = (String) profileTk.get(0);
            userId = (String) profileTk.get(1);
        }
        IniFile cfgIniObj = null;

        try {
            String userPath = EgInstallInfo.getInstallDir() + "/manager/config/";
            cfgIniObj = new IniFile(userPath + "eg_customtemplates.ini");

            String subject = userId + "_" + profileName;
            String key = "Template_Layout_style";

            String styleName = cfgIniObj.getValue(subject, key);
            if ((styleName == null) || (styleName.equals(""))) {
                return blocksJson;
            }
            int maxBlocksCount = 0;
            String style = null;
            if (styleName.indexOf(":") > 0) {
                style = styleName.substring(styleName.indexOf(":") + 1);
                styleName = styleName.substring(0, styleName.indexOf(":"));
                maxBlocksCount = Integer.parseInt(style);
                blocksJson.put("maxWidgetsForTemplate", String.valueOf(maxBlocksCount));
            }
            key = "layoutConfig";

            String layoutConfig = cfgIniObj.getValue(subject, key);
            if (!StringUtils.isNull(layoutConfig)) {
                int usedBlocksCount = 0;
                int maxBlockId = 0;
                StringTokenizer tokens = new StringTokenizer(layoutConfig, "|");
                while (tokens.hasMoreTokens()) {
                    String token = (String) tokens.nextToken();
                    String blockStr = token.substring(0, token.indexOf(":"));
                    if ((blockStr != null) && blockStr.endsWith("_widget")) {
                        blockStr = blockStr.substring(0, blockStr.indexOf("_widget"));
                    }
                    int number = Integer.parseInt(blockStr.substring(blockStr.indexOf("block") + "block".length()));
                    if (number > maxBlockId) {
                        maxBlockId = number;
                    }
                    usedBlocksCount++;
                }
                int temp = 0;
                if ((maxBlocksCount > 0) && (maxBlocksCount > usedBlocksCount)) {
                    temp = maxBlocksCount - usedBlocksCount;
                    maxBlockId = maxBlockId + temp;
                }
                blocksJson.put("maxBlockId", String.valueOf(maxBlockId));

            }
        } catch (Throwable e) {
            e.printStackTrace();

        }

        return blocksJson;
    }

    /**
     * Returns Dashboard Data for a Gievn User with WidgetGroup
     */
    public JSONObject getWidgetGalleryData(String userId, boolean isPerUser) {
        return getWidgetGalleryData(userId, isPerUser, request.getParameter("widgetGrp"));

    }

    public JSONObject getWidgetGalleryData(String userId, boolean isPerUser, String widgetGrp) {
        JSONObject widgetGalleryData = new JSONObject();

        try {
            String widgetGrpName = "allwidgets";
            if (!StringUtils.isNull(widgetGrp)) {
                widgetGrpName = widgetGrp;
            }
            List widgetGalleryList = getWidgetsLibraryData(widgetGrpName, userId, isPerUser);
            JSONArray widgetGalleryDataArr = (JSONArray) widgetGalleryList.get(0);
            JSONArray myWidgetDataArr = (JSONArray) widgetGalleryList.get(1);
            JSONArray preWidgetCombosArr = (JSONArray) widgetGalleryList.get(2);
            JSONArray myWidgetGrpDataArr = (JSONArray) widgetGalleryList.get(3);
            widgetGalleryData.put("widgetgallerydata", widgetGalleryDataArr);
            widgetGalleryData.put("mywidgetdata", myWidgetDataArr);
            if ((myWidgetDataArr != null) && (myWidgetDataArr.isEmpty())) {
                widgetGalleryData.put("errorMsg", "Please configure a widget");
            }
            widgetGalleryData.put("preBuiltWidgetGrpComboOpts", preWidgetCombosArr);
            widgetGalleryData.put("myWidgetGrpComboGrpOpts", myWidgetGrpDataArr);
        } catch (Throwable e) {
            e.printStackTrace();

        }

        return widgetGalleryData;
    }

    public List getWidgetsLibraryData(
            String widgetFilter, String templateName, boolean fromLoad) {
        List widgetsDataVector = new ArrayList();
        JSONArray defaultWidgetArray = new JSONArray();
        JSONArray otherWidgetArray = new JSONArray();
        JSONArray defaultGroupArray = new JSONArray();
        JSONArray otherGroupArray = new JSONArray();

        try {
            String templateSharedUserId;
            String templateNameShared;

            templateSharedUserId = userId;

            // A shared template name carries its owner's id after "|USRSEP|"
            ArrayList defaultSeparator = EgUtils.egTokenizer(templateName, "|USRSEP|",
                    false, false, false);
            if ((defaultSeparator != null) && (defaultSeparator.size() == 2)) {
                templateNameShared = (String) defaultSeparator.get(0);
                templateSharedUserId = (String) defaultSeparator.get(1);
                templateName = templateNameShared;
            }

            String configFilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
            HashMap widgetsAssoc = new HashMap();
            ArrayList defaultWidgetsList = new ArrayList();
            ArrayList<String> otherGroupWidgetsList = new ArrayList();

            EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
            IniFile custTempIniFile = new IniFile(configFilePath + "eg_customtemplates.ini");

            HashSet selServerTypes = new HashSet();
            boolean allTypesFlag = false;

            Hashtable chartIconNamesTable = new Hashtable();
            chartIconNamesTable.put("TabularView", "widget_table");
            chartIconNamesTable.put("TopNTabularView", "widget_table");

            chartIconNamesTable.put("DDTable", "widget_dd");
            chartIconNamesTable.put("liveMeasuresBox", "widget_lm");

            chartIconNamesTable.put("GaugeChart", "widget_gaugeMater");
            chartIconNamesTable.put("TopNGaugeChart", "widget_gaugeMater");
            chartIconNamesTable.put("TopNDigitalChart", "widget_digitalChart");
            chartIconNamesTable.put("DigitalChart", "widget_digitalChart");
            chartIconNamesTable.put("PieChart", "widget_pieChart");
            chartIconNamesTable.put("activityChart", "widget_activityGauge");
            chartIconNamesTable.put("AreaChart", "widget_areaChart");
            chartIconNamesTable.put("CombinationChart", "widget_combinationChart");
            chartIconNamesTable.put("HeatMapChart", "widget_heatMapChart");
            chartIconNamesTable.put("BarChart", "widget_barChart");
            chartIconNamesTable.put("TopNBarChart", "widget_barChart");
            chartIconNamesTable.put("TimelineChart", "widget_timelineChart");

            chartIconNamesTable.put("LineGraph", "widget_lineChart");

            chartIconNamesTable.put("Alarms", "widget_alerts");
            chartIconNamesTable.put("TIER_HEALTH", "widget_tierHealth");
            chartIconNamesTable.put("SERVICE_HEALTH", "widget_serviceHealth");
            chartIconNamesTable.put("NETWORK_HEALTH", "widget_serviceHealth");
            chartIconNamesTable.put("news", "widget_news");
            chartIconNamesTable.put("USEREXPERIENCE", "widget_map");
            chartIconNamesTable.put("Citrix-USERLATENCY", "widget_map");
            chartIconNamesTable.put("weather", "widget_Weather");
            chartIconNamesTable.put("VMAlerts", "widget_vmAlerts");
            chartIconNamesTable.put("incidentssummary", "widget_incidentSummary");
            chartIconNamesTable.put("zonemap", "widget_map");
            chartIconNamesTable.put("proactivealerts", "widget_proactive");
            chartIconNamesTable.put("Resource Consumption Analysis", "widget_resourceConsumption");
            chartIconNamesTable.put("Citrix Receiver Analysis", "widget_citrixReceiver");
            chartIconNamesTable.put("rumUXIndexWidget", "widget_kpi");
            chartIconNamesTable.put("textWidget", "widget_textWidget");
            chartIconNamesTable.put("healthsummary", "widget_kpi");
            chartIconNamesTable.put("webSimulationWidget", "widget_kpi");
            chartIconNamesTable.put("serverUptimeDowntimeAnalysis", "widget_updownTime");
            
            
            
            HashMap sampleImageMapping = new HashMap();
            sampleImageMapping.put("Alarms", "server_alert_wedget_img");
            sampleImageMapping.put("TIER_HEALTH", "tier_wedget_img");
            sampleImageMapping.put("SERVICE_HEALTH", "service_health_wedget_img");
            sampleImageMapping.put("NETWORK_HEALTH", "network_health_wedget_img");
            sampleImageMapping.put("news", "news_wedget_img");
            sampleImageMapping.put("weather", "weather_wedget_img");
            sampleImageMapping.put("VMAlerts", "server_alert_wedget_img");
            sampleImageMapping.put("Geo User Experience - RUM", "sample_wedget_img");
            sampleImageMapping.put("User Experience - Citrix", "sample_wedget_img");
            sampleImageMapping.put("incidentssummary", "widget_incidentSummary");
            sampleImageMapping.put("proactivealerts", "widget_proactive");
            sampleImageMapping.put("Resource Consumption Analysis", "widget_proactive");
            sampleImageMapping.put("Citrix Receiver Analysis", "widget_proactive");
            sampleImageMapping.put("zonemap", "widget_map");
            sampleImageMapping.put("rumUXIndexWidget", "kpi_wedget_img");
            sampleImageMapping.put("textWidget", "widget_textWidget");
            sampleImageMapping.put("healthsummary", "kpi_wedget_img");
            sampleImageMapping.put("webSimulationWidget", "kpi_wedget_img");
            sampleImageMapping.put("serverUptimeDowntimeAnalysis", "widget_updownTime_img");
    		
            
            // Default Widget Descriptions
            Hashtable defaultWidgetDescEn = new Hashtable();
            defaultWidgetDescEn.put("Alarms", mappingInfo.getTextDescription("monitor.common.Lists current alarms"));
            defaultWidgetDescEn.put("TIER_HEALTH",
                    mappingInfo.getTextDescription("monitor.common.Displays current health of chosen Entity in a pie chart"));
            defaultWidgetDescEn.put("SERVICE_HEALTH",
                    mappingInfo.getTextDescription("monitor.common.Displays current health of chosen service in a pie chart"));
            defaultWidgetDescEn.put("NETWORK_HEALTH",
                    mappingInfo.getTextDescription("monitor.common.Displays a current network health of chosen Entity in a pie chart"));
            defaultWidgetDescEn.put("news", mappingInfo.getTextDescription("monitor.common.Displays top news in panels"));
            defaultWidgetDescEn.put("weather", mappingInfo.getTextDescription("monitor.common.Provides weather updates for configured city"));
            defaultWidgetDescEn.put("VMAlerts", mappingInfo.getTextDescription("Lists current VM alarms"));
            defaultWidgetDescEn.put("incidentssummary",
                    mappingInfo.getTextDescription("monitor.common.Displays problem events history over a period"));
            defaultWidgetDescEn.put("proactivealerts",
                    mappingInfo.getTextDescription("monitor.common.Indicates the percentage of events moved to critical alert state"));
            defaultWidgetDescEn.put("zonemap", mappingInfo.getTextDescription("monitor.common.Displays current health of zones in geo map"));
            defaultWidgetDescEn.put("ResourceConsumptionAnalysis", mappingInfo.getTextDescription("monitor.common.Indicates the resource consumption"));
            defaultWidgetDescEn.put("CitrixReceiverAnalysis",
                    mappingInfo.getTextDescription("monitor.common.Displays citrix receiver details of chosen citrix xenapp servers"));

            defaultWidgetDescEn.put("rumUXIndexWidget",
                    mappingInfo.getTextDescription("monitor.common.Depicts RUM User experience of a RUM Component"));
            defaultWidgetDescEn.put("textWidget",
                    mappingInfo.getTextDescription("monitor.common.helps us to display the text message in the dashboard"));
            
            defaultWidgetDescEn.put("healthsummary",
                    mappingInfo.getTextDescription("monitor.common.Displays health of chosen zone/segment/service/application"));
            
           defaultWidgetDescEn.put("webSimulationWidget",
                    mappingInfo.getTextDescription("monitor.common.Depicts Web app user experience"));
          defaultWidgetDescEn.put("serverUptimeDowntimeAnalysis",
                   mappingInfo.getTextDescription("monitor.common.Displays the top 10 components with high downtime over a period"));

            List selServerTypesList = null;
            if (fromLoad) {

                String templateNameShared2 = templateSharedUserId + "_" + templateName;
                String widgetsList = custTempIniFile.getValue(templateNameShared2, "Template_Widgets");
                String testEntList = custTempIniFile.getValue(templateNameShared2, "Template_Associated_elements");

                selServerTypesList = usr.getServerTypes();

                if (!StringUtils.isNull(testEntList)) {
                    EgGroupInfo egGrp = new EgGroupInfo();

                    if ((testEntList != null) && (testEntList.indexOf(":") > 0)) {
                        String groupName = testEntList.substring(0, testEntList.indexOf(":"));
                        String testEntName = testEntList.substring(testEntList.indexOf(":") + 1);

                        if ((groupName != null) && ((groupName.equals("zone")) || (groupName.equals("segment")) || groupName.equals("service"))) {
                            ArrayList testEntNames = EgUtils.egTokenizer(testEntName, ",", false, false, false);
                            if ((testEntNames != null) && (!testEntNames.isEmpty())) {
                                for (Iterator it = testEntNames.iterator(); it.hasNext();) {
                                    String egName = (String) it.next();
                                    if (egName != null && egName.equalsIgnoreCase("ALL")) {
                                        allTypesFlag = true;
                                        break;
                                    }
                                    Vector mappedAssets = egGrp.getComponentTypes(groupName, egName);
                                    if ((mappedAssets != null) && (!mappedAssets.isEmpty())) {
                                        for (Iterator moit = mappedAssets.iterator(); moit.hasNext();) {
                                            String mapAssetName = (String) moit.next();
                                            if ((selServerTypes != null) && (!selServerTypes.contains(mapAssetName))) {
                                                selServerTypes.add(mapAssetName);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            ArrayList testEntNames = EgUtils.egTokenizer(testEntName, ",", false, false, false);
                            if ((testEntNames != null) && (!testEntNames.isEmpty())) {
                                for (Iterator it = testEntNames.iterator(); it.hasNext();) {
                                    String egName = (String) it.next();
                                    if (egName != null) {
                                        if ((egName.equalsIgnoreCase("alltypes")) || (egName.equalsIgnoreCase("all"))) {
                                            allTypesFlag = true;
                                            break;
                                        }
                                    }
                                    if (((selServerTypesList == null) || (selServerTypesList.contains(egName)))
                                            && ((selServerTypes != null) && (!selServerTypes.contains(egName)))) {
                                        selServerTypes.add(egName);
                                    }
                                }
                            }
                        }
                    }
                }

                if (!StringUtils.isNull(widgetsList)) {
                    StringTokenizer st = new StringTokenizer(widgetsList, (","));
                    String templateWidgetId = "";
                    while (st.hasMoreTokens()) {
                        String configWidget = st.nextToken();

                        templateWidgetId = custTempIniFile.getValue(templateNameShared2, configWidget);
                        if (StringUtils.isNull(templateWidgetId)) {
                            templateWidgetId = configWidget;
                        }

                        if (!StringUtils.isNull(configWidget)) {

                            if (configWidget.equalsIgnoreCase("currentalarms")) {
                                configWidget = "Alarms";
                            } else if (configWidget.equalsIgnoreCase("tierhealth")) {
                                configWidget = "TIER_HEALTH";
                            } else if (configWidget.equalsIgnoreCase("servicehealth")) {
                                configWidget = "SERVICE_HEALTH";
                            } else if (configWidget.equalsIgnoreCase("networkhealth")) {
                                configWidget = "NETWORK_HEALTH";
                            } else if (configWidget.equalsIgnoreCase("weather")) {
                                configWidget = "weather";
                            } else if (configWidget.equalsIgnoreCase("news")) {
                                configWidget = "news";
                            } else if (configWidget.equalsIgnoreCase("vmAlarmsWidget")) {
                                configWidget = "VMAlerts";
                            } else if (configWidget.equalsIgnoreCase("USEREXPERIENCE")) {
                                configWidget = "USEREXPERIENCE";
                            } else if (configWidget.equalsIgnoreCase("Citrix-USERLATENCY")) {
                                configWidget = "Citrix-USERLATENCY";
                            } else if (configWidget.equals("proactivealerts")) {
                                configWidget = "proactivealerts";
                            } else if (configWidget.equals("incidentssummary")) {
                                configWidget = "incidentssummary";
                            } else if (configWidget.equalsIgnoreCase("rumUXIndexWidget")) {
                                configWidget = "User Experience";
                            } else if (configWidget.equalsIgnoreCase("webSimulationWidget")) {
                                configWidget = "Web App Simulation";
                            }else if (configWidget.equalsIgnoreCase("healthsummary")) {
                                configWidget = "Health-Executive";
                            }else if (configWidget.equalsIgnoreCase("serverUptimeDowntimeAnalysis")) {
                                configWidget = "Top 10 components with High Downtime";
                            }
                        }

                        widgetsAssoc.put(configWidget, templateWidgetId);

                        String widgetDesc = custTempIniFile.getValue(templateNameShared2, templateWidgetId + "_Description");
                        if (!StringUtils.isNull(widgetDesc)) {
                            defaultWidgetDescEn.put(configWidget, widgetDesc);
                        }

                    }
                }

            }

            boolean allWidgetsFlag = false;
            if ((widgetFilter != null) && ((widgetFilter.equalsIgnoreCase("allwidgets")))) {
                allWidgetsFlag = true;
            }

            ArrayList usrWidgetsGroups = new ArrayList();

            String[] usrWidgetsGroupsArr = custTempIniFile.getVariables("WIDGET_GROUP_USER_MAPPING");

            String[] widgetsGroupsArr = custTempIniFile.getVariables("WIDGETS_GROUP");
            Hashtable usrWidgetsGroupsHash = new Hashtable();
            Hashtable grpWidgetsHash = new Hashtable();
            if ((widgetsGroupsArr != null) && (widgetsGroupsArr.length > 0)) {
                if(allTypesFlag == true){
                	if(selServerTypesList == null)
                		selServerTypesList = usr.getServerTypes();
                	selServerTypes=new HashSet(selServerTypesList);
                }
                
                    for (int i = 0; i < widgetsGroupsArr.length; i++) {

                        String groupName = widgetsGroupsArr[i];
                        String groupWidgets = custTempIniFile.getValue("WIDGETS_GROUP", groupName);

                        String grpOwnerName = "";
                        String grpDispName = "";
                        if ((groupName != null) && (groupName.indexOf("#") > 0)) {
                            grpOwnerName = groupName.substring(0, groupName.indexOf("#"));
                            grpDispName = groupName.substring(groupName.indexOf("#") + 1);
                        }

                        boolean enrTV = false;

                        if ((grpDispName != null) && ((grpDispName.equalsIgnoreCase("Health")) || (grpDispName.equalsIgnoreCase("Misc")))) {

                            Hashtable typeHealthWids = new Hashtable();
                            StringTokenizer stSubGroups = new StringTokenizer(groupWidgets, ",");
                            while (stSubGroups.hasMoreTokens()) {
                                String widgetName = stSubGroups.nextToken();
                                String tmpWid = widgetName;

                                if (((tmpWid != null) && ((tmpWid.equalsIgnoreCase("USEREXPERIENCE")) || (tmpWid.equalsIgnoreCase("rumUXIndexWidget"))))) {
                                    if ((selServerTypes != null) && (!selServerTypes.contains("Real_user_monitor"))) {
                                        continue;
                                    }
                                } else if (((tmpWid != null) && ((tmpWid.equalsIgnoreCase("Citrix-USERLATENCY"))))) {
                                    if ((selServerTypes != null) && (!selServerTypes.contains("Agg_Citrix_XcXenApp_server"))) {
                                        continue;
                                    }
                                } else if (((tmpWid != null) && ((tmpWid.equalsIgnoreCase("webSimulationWidget"))))) {
                                     if ((selServerTypes != null) && (!selServerTypes.contains("Generic_Emulation"))) {
                                        continue;
                                    }
                                }      

                                if (widgetName.equals("weather")) {
                                    widgetName = "Weather";
                                } else if (widgetName.equals("news")) {
                                    widgetName = "News Update";
                                } else if (widgetName.equals("NETWORK_HEALTH")) {
                                    widgetName = "Network Health";
                                } else if (widgetName.equals("SERVICE_HEALTH")) {
                                    widgetName = "Service Health";
                                } else if (widgetName.equals("TIER_HEALTH")) {
                                    widgetName = "Tier Health";
                                } else if (widgetName.equals("USEREXPERIENCE")) {
                                    widgetName = "Geo User Experience - RUM";
                                } else if (widgetName.equals("Citrix-USERLATENCY")) {
                                    widgetName = "User Experience - Citrix";
                                } else if (widgetName.equals("VMAlerts")) {
                                    widgetName = "VM Alerts";
                                } else if (widgetName.equals("proactivealerts")) {
                                    widgetName = "Pro Active Alerts";
                                } else if (widgetName.equals("incidentssummary")) {
                                    widgetName = "Incidents Summary";
                                }
                                else if (widgetName.equals("ResourceConsumptionAnalysis")) {
                                    widgetName = "Resource Consumption Analysis";
                                }
                                else if (widgetName.equals("CitrixReceiverAnalysis")) {
                                    widgetName = "Citrix Receiver Analysis";
                                }else if (widgetName.equalsIgnoreCase("rumUXIndexWidget")) {
                                    widgetName = "User Experience";
                                }else if (widgetName.equals("textWidget")) {
                                    widgetName = "Text Widget";
                                } 
                                else if (widgetName.equalsIgnoreCase("healthsummary")) {
                                    widgetName = "Health-Executive";
                                }else if (widgetName.equals("webSimulationWidget")) {
                                    widgetName = "Web App Simulation";
                                }else if (widgetName.equals("serverUptimeDowntimeAnalysis")) {
                                    widgetName = "Up/Downtime Analysis";
                                }
 
                                typeHealthWids.put(widgetName, tmpWid);

                            }
                            grpWidgetsHash.put(groupName, typeHealthWids);

                        } else if (!StringUtils.isNull(groupWidgets)) {

                            StringBuffer sbTooltip = new StringBuffer();
                            Hashtable typesHash = new Hashtable();
                            StringTokenizer stTypes = new StringTokenizer(groupWidgets, "$");
                            while (stTypes.hasMoreTokens()) {
                                Hashtable grpWidMap = new Hashtable();
                                String typeWidgets = stTypes.nextToken();

                                if (allTypesFlag == false) {
                                    enrTV = true;
                                }

                                String typeName = "";
                                ArrayList grpWidgets = new ArrayList();
                                if ((typeWidgets != null) && (typeWidgets.indexOf(":") > 0)) {
                                    typeName = typeWidgets.substring(0, typeWidgets.indexOf(":"));
                                    String allGrpWidgets = typeWidgets.substring(typeWidgets.indexOf(":") + 1);

                                    grpWidgets = EgUtils.egTokenizer(allGrpWidgets, ",", false, false, false);
                                }

                                if ((grpWidgets != null) && (!grpWidgets.isEmpty())) {

                                    for (Iterator git = grpWidgets.iterator(); git.hasNext();) {
                                        String widgetCnfName = (String) git.next();
                                        String widgetsTemp = widgetCnfName;
                                        widgetCnfName = widgetCnfName + "|GRP|" + groupName;
                                        String widgetCnfValue = custTempIniFile.getValue(grpOwnerName + "_" + typeName, widgetCnfName + "_config");
                                        StringTokenizer sth = new StringTokenizer(widgetCnfValue, ",");

                                        while (sth.hasMoreTokens()) {
                                            String cftToken = sth.nextToken();
                                            if ((cftToken != null) && (cftToken.indexOf(":") > 0)) {
                                                String csrvName = cftToken.substring(0, cftToken.indexOf(":"));
                                                if (selServerTypes != null) {
                                                    for (Iterator curTypes = selServerTypes.iterator(); curTypes.hasNext();) {
                                                        String ctServerName = (String) curTypes.next();
                                                        if (egSpecsInfo.isTestRelevantForServer(ctServerName, csrvName)) {
                                                            enrTV = true;
                                                            grpWidMap.put(widgetsTemp, widgetCnfName);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }

                                if (enrTV == true) {
                                    if ((grpWidMap != null) && (!grpWidMap.isEmpty())) {
                                        typesHash.put(typeName, grpWidMap);
                                    }
                                }
                            }

                            if ((typesHash != null) && (!typesHash.isEmpty())) {
                                grpWidgetsHash.put(groupName, typesHash);
                            }
                        }
                    }
            }

            HashSet usrMappings = new HashSet();
            if ((usrWidgetsGroupsArr != null) && (usrWidgetsGroupsArr.length > 0)) {
                String usrTGroups = custTempIniFile.getValue("WIDGET_GROUP_USER_MAPPING", templateSharedUserId);
                if (!StringUtils.isNull(usrTGroups)) {
                    usrWidgetsGroups = EgUtils.egTokenizer(usrTGroups, ",", false, false, false);
                    usrMappings = new HashSet(usrWidgetsGroups);
                }

                for (int i = 0; i < usrWidgetsGroupsArr.length; i++) {
                    String usrGrpName = usrWidgetsGroupsArr[i];

                    if ((usrGrpName != null) && (!usrGrpName.equals(templateSharedUserId))) {
                        usrTGroups = custTempIniFile.getValue("WIDGET_GROUP_USER_MAPPING", usrGrpName);
                        if (!StringUtils.isNull(usrTGroups)) {
                            StringTokenizer stUser = new StringTokenizer(usrTGroups, ",");
                            while (stUser.hasMoreTokens()) {
                                String usrIdTemp = stUser.nextToken();
                                usrWidgetsGroupsHash.put(usrIdTemp, usrGrpName);
                            }
                        }
                    }
                }
            }

            String tmpUID = "";

            int idIndex;
            String[] egBuiltInWidFixedProps = { "summaryMaximumDuration", "memory32", "cpu32", "diskReadWrite", "summaryAverageDuration" };
            JSONArray egCusoWidProps = new JSONArray();

            ArrayList keys = new ArrayList();
            if (true) {
                if ((grpWidgetsHash != null) && (!grpWidgetsHash.isEmpty())) {
                    keys.addAll(grpWidgetsHash.keySet());
                    Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
                }
            }

            TreeMap defGraphicsDetails = new TreeMap(); // Map<String, JSONObject>
            TreeMap otherWideGedtDetails = new TreeMap(); // Map<String, JSONObject>

            JSONArray defaultWidgetsArray = new JSONArray();
            JSONArray otherWidgetsArray = new JSONArray();
            int defaultZoneEntryAddedCount = 0;
            int otherZoneEntryAddedCount = 0;

            for (Iterator it = keys.iterator(); it.hasNext();) {
                String elementWid = (String) it.next();
                
                String elementWidTmp = elementWid;

                if (!allWidgetsFlag && widgetFilter != null && !widgetFilter.equalsIgnoreCase(elementWid)) 
                    continue;

                boolean defaultGrpFlag = false;

                Hashtable elemntVal = (Hashtable) grpWidgetsHash.get(elementWid);
                ArrayList grpItList = new ArrayList();
                grpItList.addAll(elemntVal.keySet());
                Collections.sort(grpItList, String.CASE_INSENSITIVE_ORDER);

                Iterator grpIt = grpItList.iterator();

                JSONObject curAyTemp = new JSONObject();

                String mappedUserName = "";

                String grpDispName = "";
                boolean readOnlyGrp = false;
                boolean healthNMiscFlag = false;

                if ((elementWidTmp != null) && (elementWidTmp.indexOf("#") > 0)) {
                    mappedUserName = elementWidTmp.substring(0, elementWidTmp.indexOf("#"));
                    grpDispName = elementWidTmp.substring(elementWidTmp.indexOf("#") + 1);
                } else {
                    grpDispName = elementWidTmp;
                }
                curAyTemp.put("grpName", grpDispName);
                if (mappedUserName == null || mappedUserName.length() == 0 || mappedUserName.equalsIgnoreCase("default")) {
                    if (grpDispName.equalsIgnoreCase("Health") || grpDispName.equalsIgnoreCase("Misc")) {
                        healthNMiscFlag = true;
                    }
                    defaultGrpFlag = true;
                }

                if (defaultGrpFlag == false && usrMappings != null && usrMappings.contains(grpDispName)) {
                    curAyTemp.put("grpIcon", "");
                    curAyTemp.put("grpOwner", mappedUserName);
                    curAyTemp.put("enableDelete", new Boolean(true));
                } else if (defaultGrpFlag == true) {
                    curAyTemp.put("grpIcon", "iconLockSmall");
                    curAyTemp.put("grpOwner", "");
                    curAyTemp.put("enableDelete", new Boolean(false));
                    readOnlyGrp = true;
                } else {

                    curAyTemp.put("grpIcon", "iconOtherUsers");
                    curAyTemp.put("grpOwner", mappedUserName);
                }

                JSONObject groupArray = new JSONObject();
                groupArray.put("displayField", grpDispName);
                groupArray.put("valueField", elementWid);

                if (healthNMiscFlag == true || defaultGrpFlag == true) {

                	if (defaultZoneEntryAddedCount == 0) {
                        JSONObject defaultGroupObj = new JSONObject();
                        defaultGroupObj.put("displayField", "All Widgets");
                        defaultGroupObj.put("valueField", "allwidgets");
                        defaultGroupArray.add(defaultGroupObj);

                        defaultZoneEntryAddedCount = 1;
                    }

                	
                    defaultGroupArray.add(groupArray);
                } else {
                	
                	if (otherZoneEntryAddedCount == 0) {
                		JSONObject otherGroupObj = new JSONObject();
                		otherGroupObj.put("displayField", "All Widgets");
                		otherGroupObj.put("valueField", "allwidgets");
                        otherGroupArray.add(otherGroupObj);
                            
                        otherZoneEntryAddedCount = 1;
                    }

                	otherGroupArray.add(groupArray);
                }

                if (healthNMiscFlag == true) {
                    while (grpIt.hasNext()) {
                        idIndex = 0;
                        String widId = (String) grpIt.next();
                        String tmpWidId = (String) elemntVal.get(widId);
                        String widgetImg = (String) chartIconNamesTable.get(tmpWidId);
                        String widgetDesc = (String) defaultWidgetDescEn.get(tmpWidId);
                        String wShortSummary = "";
                        if (sampleImageMapping != null && sampleImageMapping.containsKey(tmpWidId)) {
                            wShortSummary = (String) sampleImageMapping.get(tmpWidId);
                        }

                        JSONObject wiJSONObj = new JSONObject();
                        wiJSONObj.put("widgetname", widId);
                        wiJSONObj.put("widgetsIcon", widgetImg);

                        String searchVal = custTempIniFile.getValue("Default_Widget_Settings", (tmpWidId + "_settings"));
                        String displayValue = "";
                        if (searchVal != null && searchVal.indexOf("DisplayType:") > -1) {
                            displayValue = searchVal.substring(searchVal.indexOf("DisplayType:") + 12);
                            if (displayValue.indexOf(",") > 0) {
                                displayValue = displayValue.substring(0, displayValue.indexOf(","));
                            }
                        }
                        if (StringUtils.isNull(displayValue)) {
                            displayValue = tmpWidId;
                        }
                        wiJSONObj.put("chartType", displayValue);
                        wiJSONObj.put("blkId", tmpWidId);
                        wiJSONObj.put("widgetSampleImg", wShortSummary);
                        wiJSONObj.put("template_name", "");
                        wiJSONObj.put("shortSummary", widgetDesc);
                        if (tmpWidId != null && (tmpWidId.equals("USEREXPERIENCE") || tmpWidId.equals("Citrix-USERLATENCY"))) {
                            wiJSONObj.put("displayType", displayValue);
                            wiJSONObj.put("widgetInternalId", tmpWidId);
                        }
                        wiJSONObj.put("isReadOnly", new Boolean(true));

                        tmpUID = (String) widgetsAssoc.get(tmpWidId);
                        if (!StringUtils.isNull(tmpUID)) {
                            wiJSONObj.put("gridBtnClass", "added");
                            wiJSONObj.put("widgetId", tmpUID);

                            if (tmpWidId != null
                                    && (tmpWidId.equals("USEREXPERIENCE") || tmpWidId.equals("Citrix-USERLATENCY") || tmpWidId.equals("VMAlerts")
                                            || tmpWidId.equals("ResourceConsumptionAnalysis") || tmpWidId.equals("CitrixReceiverAnalysis") || tmpWidId
                                                .equals("textWidget"))) {
                                wiJSONObj.put("blkId", tmpUID);
                            }

                        } else {
                            wiJSONObj.put("gridBtnClass", "add");
                        }

                        if (idIndex >= 4) {
                            idIndex = 0;
                        }
                        idIndex++;
                        defGraphicsDetails.put(widId, wiJSONObj); // For Default Tab

                    }
                } else {
                    while (grpIt.hasNext()) {
                        idIndex = 0;
                        String typeName = (String) grpIt.next();
                        Hashtable typeHash = (Hashtable) elemntVal.get(typeName);
                        ArrayList typeItList = new ArrayList();
                        typeItList.addAll(typeHash.keySet());
                        Collections.sort(typeItList, String.CASE_INSENSITIVE_ORDER);

                        String tooltiptext = "";

                        if ((typeItList != null) && (!typeItList.isEmpty())) {
                            for (Iterator stit = typeItList.iterator(); stit.hasNext();) {
                                String cntKey = (String) stit.next();
                                String wVal = (String) typeHash.get(cntKey);

                                String searchValue = custTempIniFile.getValue(mappedUserName + "_" + typeName, (wVal + "_settings"));
                                String displayValue = "";
                                if (searchValue != null && searchValue.indexOf("DisplayType:") > -1) {
                                    displayValue = searchValue.substring(searchValue.indexOf("DisplayType:") + 12);
                                    if (displayValue.indexOf(",") > 0) {
                                        displayValue = displayValue.substring(0, displayValue.indexOf(","));
                                    }
                                }

                                String wDescription = "";
                                if (searchValue != null && searchValue.indexOf("Description:") > -1) {
                                    wDescription = searchValue.substring(searchValue.indexOf("Description:") + 12);
                                    if (wDescription.indexOf(",") > 0) {
                                        wDescription = wDescription.substring(0, wDescription.indexOf(","));
                                    }
                                }

                                String searchImage = "";
                                String wImage = "";
                                boolean defaultImg = false;
                                if (searchValue != null && searchValue.indexOf("Custom:") > -1) {
                                    searchImage = searchValue.substring(searchValue.indexOf("Custom:") + 7);
                                    if (searchImage.indexOf(",") > 0) {
                                        searchImage = searchImage.substring(0, searchImage.indexOf(","));
                                    }

                                    wImage = "../images/icon-library/" + mappedUserName + "/" + searchImage;
                                } else if (searchValue != null && searchValue.indexOf("Default:") > -1) {
                                    wImage = searchValue.substring(searchValue.indexOf("Default:") + 8);
                                    if (wImage.indexOf(",") > 0) {
                                        wImage = wImage.substring(0, wImage.indexOf(","));
                                    }
                                    defaultImg = true;
                                } else {
                                    wImage = "../images/" + this.selectedUISkin + "/listViewWidgetDefault.png";
                                }

                                JSONObject wiJSONObj = new JSONObject();

                                if (defaultGrpFlag == true) {
                                    wiJSONObj.put("widgetname", cntKey);
                                    wiJSONObj.put("widgetsIcon", wImage);
                                    wiJSONObj.put("chartType", displayValue);
                                    wiJSONObj.put("displayType", displayValue);
                                    wiJSONObj.put("blkId", wVal);
                                    wiJSONObj.put("widgetSampleImg", tooltiptext);

                                } else {
                                    wiJSONObj.put("widgetTitle", cntKey);
                                    wiJSONObj.put("widgetname", cntKey);
                                    wiJSONObj.put("ownerName", mappedUserName);
                                    wiJSONObj.put("widgetsIcon", wImage);
                                    wiJSONObj.put("ownerIcon", "iconOtherUsers");
                                    wiJSONObj.put("isDefaultImg", new Boolean(defaultImg));
                                    wiJSONObj.put("displayType", displayValue);
                                    wiJSONObj.put("widgetInternalId", wVal);
                                }
                                wiJSONObj.put("template_name", mappedUserName + "_" + typeName);
                               
                                wiJSONObj.put("isReadOnly", new Boolean(readOnlyGrp));
                                if (!StringUtils.isNull(wDescription)) {
                                    wiJSONObj.put("shortSummary", wDescription);
                                } else {
                                    wiJSONObj.put("shortSummary", "");
                                }

                                tmpUID = (String) widgetsAssoc.get(wVal);
                                wiJSONObj.put("widgetId", tmpUID);

                                if (!StringUtils.isNull(tmpUID)) {
                                    wiJSONObj.put("gridBtnClass", "added");
                                } else {
                                    wiJSONObj.put("gridBtnClass", "add");
                                }

                                if (idIndex >= 4) {
                                    idIndex = 0;
                                }
                                idIndex++;

                                if (defaultGrpFlag == true) {
                                    defGraphicsDetails.put((cntKey + " " + mappedUserName + "_" + typeName), wiJSONObj); // For Default Tab
                                } else {
                                    otherWideGedtDetails.put((cntKey + " " + mappedUserName + "_" + typeName), wiJSONObj); // For Other Tab

                                }
                            }
                        }
                    }

                }

            }
            if ((defGraphicsDetails != null) && (!defGraphicsDetails.isEmpty())) {
            
               Set defMapSet = (Set)defGraphicsDetails.entrySet();
               Iterator defMapIt = defMapSet.iterator();
               while (defMapIt.hasNext()) {
               Map.Entry defItem = (Map.Entry)defMapIt.next();
               if(defItem != null)
                defaultWidgetArray.add((JSONObject)defItem.getValue());
               }
            }

            if ((otherWideGedtDetails != null) && (!otherWideGedtDetails.isEmpty())) {
               Set otherMapSet = (Set)otherWideGedtDetails.entrySet();
               Iterator otherMapIt = otherMapSet.iterator();
               while (otherMapIt.hasNext()) {
               Map.Entry otherItem = (Map.Entry)otherMapIt.next();
               if(otherItem != null)
                otherWidgetArray.add((JSONObject)otherItem.getValue());
               }
            }
            widgetsDataVector.add(defaultWidgetArray);
            widgetsDataVector.add(otherWidgetArray);
            widgetsDataVector.add(defaultGroupArray);
            widgetsDataVector.add(otherGroupArray);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return widgetsDataVector;
    }

    public JSONArray getIconLibJson() {
		JSONArray iconLibraryJson = new JSONArray();
		String iconSize="";
		try {
			// Define and populate the root data
			JSONArray dataArr = new JSONArray();
			JSONObject rootJson = new JSONObject();

			// Define and populate data under the element icon library
			JSONObject libGroupJson = new JSONObject();

			// Define and populate data under the element Groups
			JSONArray groupsArr = new JSONArray();
			JSONObject group1Json = new JSONObject();
			group1Json.put("text", mappingInfo.getTextDescription("monitor.common.ALL"));
			group1Json.put("leaf", Boolean.valueOf(true));
			groupsArr.add(group1Json);
			JSONObject group2Json = new JSONObject();
			group2Json.put("text", mappingInfo.getTextDescription("monitor.common.CTX"));
			group2Json.put("leaf", Boolean.valueOf(true));
			groupsArr.add(group2Json);
			JSONObject group3Json = new JSONObject();
			group3Json.put("text", mappingInfo.getTextDescription("monitor.common.VM"));
			group3Json.put("leaf", Boolean.valueOf(true));
			groupsArr.add(group3Json);
			JSONObject group4Json = new JSONObject();
			group4Json.put("text", mappingInfo.getTextDescription("monitor.common.windows"));
			group4Json.put("leaf", Boolean.valueOf(true));
			groupsArr.add(group4Json);

			rootJson.put("children", groupsArr);
			dataArr.add(rootJson);
			// This aliases dataArr rather than copying it, so the icons element added to dataArr
			// further down still reaches the caller. An exception thrown before this line returns
			// an empty array; one thrown after it returns at least the groups element.
			iconLibraryJson = dataArr;

			// Define and populate data under the element Icons
			JSONArray iconsArr = new JSONArray();
			JSONObject groupJson;

			JSONObject tserveJson = new JSONObject();
			tserveJson.put("title", mappingInfo.getTextDescription("monitor.common.Tserve"));
			tserveJson.put("group", "VM");
			tserveJson.put("imageSrc", "none");

			// Define tags
			JSONArray tagArr = new JSONArray();
			JSONObject tagJson = new JSONObject();
			tagJson.put("query", "Tserve");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "vm");
			tagArr.add(tagJson);
			tserveJson.put("tag", tagArr);

			// Define size
			JSONArray sizeArr = new JSONArray();
			JSONObject sizeJson = new JSONObject();
			iconSize = "16";
			// Each size entry is a one-key object keyed by the pixel size, for example
			// {"16":"lib_internet_16"}, and entries are listed in ascending size.
			sizeJson.put(iconSize, "lib_internet_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_internet_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_internet_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_internet_64");
			sizeArr.add(sizeJson);

			tserveJson.put("size", sizeArr);

			iconsArr.add(tserveJson);

			// Define and populate group data
			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.CTX"));
			groupJson.put("group", "CTX");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "CTX");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "cft");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "check");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "test");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_cluster_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_cluster_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_cluster_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_cluster_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);

			// Define and populate group data

			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.Vserve"));
			groupJson.put("group", "VM");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "TX");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "vm");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "check");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "test");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_virtualCenterApplication_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_virtualCenterApplication_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_virtualCenterApplication_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_virtualCenterApplication_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);

			// Define and populate group data

			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.vmware"));
			groupJson.put("group", "VM");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "vmware");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "vmware2");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_clusterVM_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_clusterVM_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_clusterVM_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_clusterVM_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);

			// Define and populate group data

			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.windows8"));
			groupJson.put("group", "windows");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "windows8");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "windows_rt8");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_dataCenter_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_dataCenter_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_dataCenter_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_dataCenter_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);

			// Define and populate group data

			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.windows8"));
			groupJson.put("group", "windows");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "windows8");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "vmware2");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_clock_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_clock_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_clock_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_clock_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);

			// Define and populate group data

			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.windows8"));
			groupJson.put("group", "windows");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "windows8");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "windows_rt8");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "check");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "test");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_cpu_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_cpu_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_cpu_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_cpu_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);

			// Define and populate group data

			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.windows8"));
			groupJson.put("group", "windows");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "windows8");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "windows_rt8");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_network_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_network_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_network_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_network_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);
			// Add custom icons
			String egInstallPath = EgInstallInfo.getInstallDir();
			StringUtils.replace(egInstallPath, "\\", "\\\\");
			String iconPath = egInstallPath + "/manager/tomcat/webapps/final/images/icon-library/"
					+ userId;
			File iconFolder = new File(iconPath);
			if ((iconFolder != null) && (iconFolder.exists())) {
				final String[] EXTENSIONS = new String[] { "gif", "png", "gif" ,"jpg" };
				FilenameFilter filter = new FilenameFilter() {
					// The match is on the name's suffix and is case-sensitive, so "a.PNG" is not
					// listed.
					public boolean accept(File dir, String name) {
						for (int i = 0; i < EXTENSIONS.length; i++) {
							String extension = EXTENSIONS[i];
							if (name.endsWith("." + extension)) {
								return true;
							}
						}
						return false;
					}
				};
				boolean flag = iconFolder.isDirectory();
				if (flag) {
					File[] files = iconFolder.listFiles(filter);
					for(int i = 0; i < files.length; i++){
						File file = files[i];
						String name = null;
						// The image is read only so that a file ImageIO cannot read throws here.
						// That jumps to the catch below and drops the whole icons element,
						// built-in entries included.
						ImageIO.read(file);
						name = file.getName();
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("title", name);
						jsonObj.put("group", "custom");
						// This is a web path, not a file path. For example, userId u1 and file
						// a.png give "/final/images/icon-library/u1/a.png".
						jsonObj.put("imageSrc", "/final/images/icon-library/"+ userId + "/" +name);
						JSONArray tagArray = new JSONArray();
						JSONObject tag = new JSONObject();
						tag.put("query", name);
						tagArray.add(tag);
						jsonObj.put("tag", tagArray);
						// Custom icons carry the string "none" instead of the per-size array that
						// built-in icons use. Consumers must handle both shapes.
						jsonObj.put("size", "none");
						iconsArr.add(jsonObj);
					}
				}
			}
			// Append the group data to the icons group
			if ((iconsArr != null) && (!iconsArr.isEmpty())) {
				libGroupJson.put("icons", iconsArr);

				// Append the icon library to the data array
				dataArr.add(libGroupJson);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return iconLibraryJson;

	}

    public JSONArray getPickerColors() {
		JSONArray popItemArray = new JSONArray();
		JSONArray colorCodeArray = null;
		JSONObject colorJSONObject = null;
		JSONObject displayColorJSONObject = null;
		JSONObject popItemJSONObject = null;
		String colorValue = "";
		IniFile commonIniReader = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_customdashboard.ini");
		int i = 1;

		try {
			String colorCodes = commonIniReader.getValue(
					"WIDGETS_COLOR_PALETTE_SETTINGS", "Color_Picker_Colors");
			if (!StringUtils.isNull(colorCodes)) {
				// Empty fields between commas never appear as tokens, because StringTokenizer
				// skips them.
				StringTokenizer st = new StringTokenizer(colorCodes, ",");
				while (st.hasMoreTokens()) {
					String temp = st.nextToken();
					if (!StringUtils.isNull(temp)) {
						colorCodeArray = new JSONArray();
						colorJSONObject = new JSONObject();
						colorValue = "#" + temp;
						colorJSONObject.put("value", colorValue);
						colorCodeArray.add(colorJSONObject);
						displayColorJSONObject = new JSONObject();
						displayColorJSONObject.put("colorCode", colorCodeArray);
						popItemJSONObject = new JSONObject();
						popItemJSONObject.put("displayColor",
								displayColorJSONObject);
						// Palette numbers count only the tokens that are kept, so they stay
						// consecutive. For example, "FF0000,00FF00" gives Palette1 with value
						// "#FF0000" and valueField "FF0000", then Palette2.
						popItemJSONObject.put("displayField", "Palette"+i);
						popItemJSONObject.put("valueField", temp);
						popItemArray.add(popItemJSONObject);
						i++;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			commonIniReader = null;
			colorCodeArray = null;
			colorJSONObject = null;
			displayColorJSONObject = null;
			popItemJSONObject = null;
		}
		return popItemArray;
	}

    public JSONArray getServerTypesForSelectedElements(String elementType,
			String elementName) {
		JSONArray finalServerTypesJson = new JSONArray();
		JSONObject serverTypeJson = null;
		JSONArray displayJson = null;
		String serverType = null;
		String displayField = null;
		ArrayList sortedList = new ArrayList();
		List<String> serverTypesList = null;
		try {
			List combinedList = new ArrayList();
			serverTypesList = getServerTypesForElement(elementType, elementName);
			if ((serverTypesList != null) && (!serverTypesList.isEmpty())) {
				for (String strServerType : serverTypesList) {
					String strDisplayField = this.mappingInfo
							.getComponentTypeDescription(strServerType);
					// combinedList is a flat list of pairs laid out as type, label, type, label.
					// The loop at 567 reads it back two at a time, so it relies on the sorter
					// returning each pair adjacent and in this order.
					combinedList.add(strServerType);
					combinedList.add(strDisplayField);
				}
			}
			if ((!combinedList.isEmpty()) && (combinedList != null)) {
				EgSorter st = new EgSorter(combinedList, 2);
				sortedList = (ArrayList) st.sort(2, "String", "asc");
			}
			// displayJson aliases the returned array. Nulling it in finally does not affect what
			// is returned.
			displayJson = finalServerTypesJson;
			if ((sortedList != null) && (!sortedList.isEmpty())) {
				// The first option is always a prompt with valueField "-1". When no types are
				// found, a single "Not Available" entry with "-1" is returned instead, so callers
				// can test valueField for "-1" in both cases.
				serverTypeJson = new JSONObject();
				serverTypeJson.put(
						"displayField",
						this.mappingInfo
								.getTextDescription("monitor.common.Please choose a component type"));
				serverTypeJson.put("valueField", "-1");
				displayJson.add(serverTypeJson);
				for (int j = 0; j < sortedList.size(); j += 2) {
					serverType = (String) sortedList.get(j);
					displayField = (String) sortedList.get(j + 1);
					serverTypeJson = new JSONObject();
					serverTypeJson.put("displayField", displayField);
					serverTypeJson.put("valueField", serverType);
					displayJson.add(serverTypeJson);
				}
			} else {
				serverTypeJson = new JSONObject();
				serverTypeJson.put("displayField", this.mappingInfo
						.getTextDescription("monitor.common.Not Available"));
				serverTypeJson.put("valueField", "-1");
				displayJson.add(serverTypeJson);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			serverTypeJson = null;
			displayJson = null;
			serverType = null;
			displayField = null;
			sortedList = null;
			serverTypesList = null;
		}
		return finalServerTypesJson;
	}

    public List getServerTypesForElement(String elementType, String elementName) {
		List retList = null;
		List createdList = null;
		HashSet serverTypeSet = new HashSet();
		retList = new ArrayList();
		// Any element type other than zone, segment or service, including null, gets an empty list
		// and never reaches monUtil.
		if ((elementType == null)
				|| ((!elementType.equals("zone")) && (!elementType
						.equals("segment")) && (!elementType
						.equals("service")))) {
			return retList;
		}
		if (elementType.equals("zone")) {
			createdList = monUtil.getComponents(elementType, elementName, true);
			if ((createdList != null) && (createdList.size() > 0)) {
				for (int j = 0; j < createdList.size(); j++) {
					String compName = (String) createdList.get(j);
					// The server type is the part before the first ':'
					serverTypeSet.add(compName.substring(0, compName.indexOf(":")));
				}
			}
		} else if (elementType.equals("segment")) {
			createdList = monUtil.getComponents(elementType, elementName, true);
			if ((createdList != null) && (createdList.size() > 0)) {
				for (int j = 0; j < createdList.size(); j++) {
					String compName = (String) createdList.get(j);
					serverTypeSet.add(compName.substring(0, compName.indexOf(":")));
				}
			}

		} else if (elementType.equals("service")) {
			createdList = monUtil.getComponents(elementType, elementName, true);
			if ((createdList != null) && (createdList.size() > 0)) {
				for (int j = 0; j < createdList.size(); j++) {
					String compName = (String) createdList.get(j);
					serverTypeSet.add(compName.substring(0, compName.indexOf(":")));
				}
			}

		}
		if ((serverTypeSet != null) && (serverTypeSet.size() > 0)) {
			retList.addAll(serverTypeSet);
		}

		return retList;
	}

    public JSONObject getExcludedServers(String compType, String templateName) {
		JSONObject outServersJsonObj = new JSONObject();
		try {
			String excludedSvrsList = null;
			IniFile templatesIni = new IniFile(
					EgInstallInfo.getInstallDir()
							+ "/manager/config/eg_customtemplates.ini");
			String usrName = this.userId;
			// A name of the form "tmpl|USRSEP|u1" reads the template tmpl from user u1's section.
			// Any other form keeps the whole name and uses the current userId.
			ArrayList uName = EgUtils.egTokenizer(templateName, "|USRSEP|", false,
					false, false);
			if ((uName != null) && (uName.size() == 2)) {
				templateName = (String) uName.get(0);
				usrName = (String) uName.get(1);
			}
			// For example, user u1, template tmpl and type Web read key "Web_ExcludedServers" from
			// section "u1_tmpl".
			excludedSvrsList = templatesIni.getValue(usrName + "_"
					+ templateName, compType + "_ExcludedServers");
			StringBuffer sbf = null;
			List serverList = null;
			if ((StringUtils.isNull(compType))
					|| (compType.equalsIgnoreCase("all"))) {
				serverList = this.usr.getServers(false);
			} else {
				serverList = this.usr.getServersForType(compType);
			}
			ArrayList serverListOpts = new ArrayList();
			for (String opt : (List<String>)serverList) {
				String optDisplay = opt;
				if (optDisplay != null) {
					// The display text drops everything up to the first ':', and then a trailing
					// ":NULL" part. For example, "Web:h1:NULL" becomes "h1", "Web:h1:8080" becomes
					// "h1:8080", and a name without ':' stays whole because indexOf gives -1 and
					// -1 + 1 = 0.
					optDisplay = optDisplay.substring(optDisplay.indexOf(":") + 1);
					if ((optDisplay != null) && (optDisplay.endsWith(":NULL"))) {
						optDisplay = optDisplay.substring(0, optDisplay.indexOf(":"));
					}
				}
				// The full name is stored as the value and the shortened text as the label, in the
				// same flat pair layout that the loop at 682 expects.
				serverListOpts.add(opt);
				serverListOpts.add(optDisplay);
			}
			if ((!serverListOpts.isEmpty()) && (serverListOpts != null)) {
				EgSorter st = new EgSorter(serverListOpts, 2);
				serverListOpts = (ArrayList) st.sort(2, "String", "asc");
			}
			JSONArray serverOptsArray = new JSONArray();
			JSONObject popItemJSONObject = null;
			if ((serverListOpts != null) && (!serverListOpts.isEmpty())) {
				for (int i = 0; i < serverListOpts.size(); i += 2) {
					String opt = (String) serverListOpts.get(i);
					String optDisplay = (String) serverListOpts.get(i + 1);
					popItemJSONObject = new JSONObject();
					popItemJSONObject.put("displayField", optDisplay);
					popItemJSONObject.put("valueField", opt);
					serverOptsArray.add(popItemJSONObject);
				}
			}

			// The options are put in before the excluded list, so an exception while building the
			// excluded list still returns the options.
			outServersJsonObj.put("componentsOptsJson", serverOptsArray);
			if (!StringUtils.isNull(excludedSvrsList)) {
				sbf = new StringBuffer();

				StringTokenizer sta = new StringTokenizer(excludedSvrsList, ",");
				while (sta.hasMoreTokens()) {
					String opt = sta.nextToken();
					// Each stored entry is prefixed with the component type so that it matches the
					// valueField format above. For example, "h1,h2" with type Web becomes
					// ",Web:h1,Web:h2" and then "Web:h1,Web:h2" once the leading comma is removed.
					sbf.append("," + compType + ":" + opt);
				}
				String val = sbf.toString();
				// If the stored value yields no tokens, for example ",", val is empty and
				// excludedServers keeps the raw stored value.
				if ((!StringUtils.isNull(val)) && (val.indexOf(",") == 0)) {
					excludedSvrsList = val.substring(1);
				}
			}
			outServersJsonObj.put("excludedServers", excludedSvrsList);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return outServersJsonObj;
	}

    public JSONObject getServersForSelectedCompType(String elementType,
			String elementName, String serverType, String templateName) {
		// Delegates to the five-argument overload with an empty string as the last argument.
		return getServersForSelectedCompType(elementType, elementName,
				serverType, templateName, "");
	}

/**
     * Method which returns all servers/components for the selected component type
     * @param operation
     * @param compType
     * @param templateName
     * @param subTest
     * @param gtType    
     * @return JSON data with the servers/components for the selected component type and the excluded components
     */
    public JSONObject getServersForSelectedCompType(String operation,String compType,String templateName,String subTest,String gtType) { 
        JSONObject compsJsonData = new JSONObject();
        int vmGuestList = 0;
        int physlistFlag=0;
        int virtualflag = 0;
        int igelflag = 0;
        int ucflag=0;
        int clsVdsFlg = 0;
        
        //For Cloud Desktops in Java Component list in Templates.
		ArrayList clsVmLst = new ArrayList();
		EgReportInfo egRptInfo = new EgReportInfo("manager");
		String reportPath = EgInstallInfo.getInstallDir()+"/manager/config/";
		String reportIniFile = "eg_report.ini";
		IniFile egRptObj = new IniFile(reportPath + reportIniFile);
        //Default Java Components.
        String testName = "UPTIME_REPORTS";
    	if((subTest != null) && subTest.indexOf("serverUptimeDowntimeAnalysis") > -1){
    		if((gtType != null) && (gtType != "") && (gtType.indexOf("Physical Servers") > -1)){
    			physlistFlag = 1;
    			testName = "ESX_UPTIME_REPORT";
    		}else if((gtType != null) && (gtType != "") && (gtType.indexOf("Virtual Machines") > -1)){
    			virtualflag = 1;
    			testName = "VMG_UPTIME_REPORT";	
    		}else if((gtType != null) && (gtType != "") && (gtType.indexOf("igelReport") > -1)){
    			igelflag = 1;
    			testName = "IGEL_UPTIME_REPORT";
    		}else if((gtType != null) && (gtType != "") && (gtType.indexOf("Cloud_VMs") > -1)){
    			clsVdsFlg = 1;
    			String cldVmStr = egRptObj.getValue("Cloud_Desktops", "VM Uptime Analytics");
    			cldVmStr = cldVmStr.substring((cldVmStr.indexOf(":")+1),cldVmStr.length());
    			cldVmStr = cldVmStr.trim();
    			clsVmLst = StringUtils.egTokenizer(cldVmStr,",",false,true,true);
    		}else if((gtType != null) && (gtType != "") && (gtType.indexOf("WVD_RDS_server_SessionHost") > -1)){
    			testName = "WVD_UPTIME_REPORT";
    			ucflag=1;
    		}else if((gtType != null) && (gtType != "") && (gtType.indexOf("WVD_RDS_server_HostPool") > -1)){
    			testName = "WVD_UPTIME_REPORT";
    			ucflag=2;
    		}
    	}
    	egRptInfo.getComponent(testName,false);
        try {
            String compDescription = "";
            int i = 0;
            if(!StringUtils.isNull(operation) && operation.equalsIgnoreCase("Descriptor")) {
                JSONObject servJson = new JSONObject();
                List servers = null;
                if(!StringUtils.isNull(compType) && !compType.equalsIgnoreCase("all")) {
                     servers = usr.getServersForType(compType);
                }else{
                    servers = usr.getServers(false);
                }
                ArrayList servDescList = new ArrayList();
                String dispName = "";
                String nullSubStr = ":NULL";
                for (Iterator iter = servers.iterator(); iter.hasNext();) {
                    dispName =  (String) iter.next();
                    String dispName1 = dispName;
                    if(dispName1 != null){
                    dispName1 = dispName1.substring(dispName1.indexOf(":")+1);
                    if(dispName1!=null){
                        if(dispName1.endsWith(nullSubStr)){
                            dispName1= dispName1.substring(0,dispName1.indexOf(":"));
                        }
                    }
                    }
                    servDescList.add(dispName);
                    servDescList.add(dispName1);
                    dispName = dispName1;
                }
                if(!servDescList.isEmpty() && servDescList != null){
                EgSorter sorterComps = new EgSorter(servDescList,2);
                servDescList = (ArrayList)sorterComps.sort(2,"String","asc");
                }
                JSONArray jsonArray = new JSONArray();                
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Please choose a component"));
                jsonObj.put("valueField","-1");
                jsonArray.add(jsonObj);
                if(servDescList != null && !servDescList.isEmpty()){
                    for (i = 0; i < servDescList.size(); i+=2) {
                       String compVal = (String) servDescList.get(i);
                       String compDesc = (String) servDescList.get(i+1);
                       jsonObj = new JSONObject();
                       jsonObj.put("displayField", compDesc);
                       jsonObj.put("valueField",compVal);
                       jsonArray.add(jsonObj);
                    }
                }
                compsJsonData.put("componentsOptsJson", jsonArray);
            }else if(!StringUtils.isNull(operation) && operation.equalsIgnoreCase("Component")) { 
                 String templateSerPath = EgInstallInfo.getInstallDir();
                templateSerPath = templateSerPath+"/manager/config/eg_customtemplates.ini";
                IniFile customTemplates = new IniFile(templateSerPath);
                String finalTemplateName;
                String userId = this.userId;
                ArrayList tempTmpParts = EgUtils.egTokenizer(templateName, "|USRSEP|", false, false, false);
                if(tempTmpParts != null && tempTmpParts.size() == 2){
                    templateName = (String)tempTmpParts.get(0);
                    userId = (String)tempTmpParts.get(1);
                }
                finalTemplateName = userId + "_" +templateName;
                String serverTypes = "";
                String tempName = customTemplates.getValue(finalTemplateName, subTest + "_ExcludedComponents");
                List servers = null;
                if(!StringUtils.isNull(compType) && !compType.equalsIgnoreCase("all")) {
                	String templateElements = customTemplates.getValue(finalTemplateName, "Template_Associated_elements");
                	if(!StringUtils.isNull(templateElements) && templateElements.indexOf(":") > -1){
                		String elementType = templateElements.substring(0,templateElements.indexOf(":"));
            			String elementNames = templateElements.substring(templateElements.indexOf(":") + 1);
            			if((elementType!= null) && (elementType.equalsIgnoreCase("zone") || elementType.equalsIgnoreCase("segment") || elementType.equalsIgnoreCase("service"))){
            				servers = new ArrayList();
            				ArrayList eleNameLists = EgUtils.egTokenizer(elementNames,",",false,false,false);
                    		if(eleNameLists!=null && !eleNameLists.isEmpty()) {
                    			Iterator eleItr = eleNameLists.iterator();
                    			while(eleItr.hasNext()){
                    				String eleName = (String)eleItr.next();
                    				if(elementType.equals("zone")) {
                    					List componentList = monUtil.getComponents(elementType,eleName,true);
                                        if(componentList!=null && componentList.size() > 0) {
                                            for(int ide=0;ide<componentList.size();ide++) {
                                                String temp = (String) componentList.get(ide);
                                                String tempCompType = temp.substring(0,temp.indexOf(":"));
                                                if(tempCompType != null && tempCompType.equalsIgnoreCase(compType)){                                                                           
                                                        if(servers != null && !servers.contains(temp)){
                                                            servers.add(temp);
                                                        }                                                                                      
                                                }
                                            }
                                        }

                    				}else if(elementType.equals("segment")) {
                    					List componentList = monUtil.getComponents(elementType,eleName,true);
                                        if(componentList!=null && componentList.size() > 0) {
                                            for(int ide=0;ide<componentList.size();ide++) {
                                                String temp = (String) componentList.get(ide);
                                                String tempCompType = temp.substring(0,temp.indexOf(":"));
                                                if(tempCompType != null && tempCompType.equalsIgnoreCase(compType)){                                                                           
                                                        if(servers != null && !servers.contains(temp)){
                                                            servers.add(temp);
                                                        }                                                                                      
                                                }
                                            }
                                        }
                    				}else if(elementType.equals("service")) {
                    					List componentList = monUtil.getComponents(elementType,eleName,true);
                                        if(componentList!=null && componentList.size() > 0) {
                                            for(int ide=0;ide<componentList.size();ide++) {
                                                String temp = (String) componentList.get(ide);
                                                String tempCompType = temp.substring(0,temp.indexOf(":"));
                                                if(tempCompType != null && tempCompType.equalsIgnoreCase(compType)){                                                                           
                                                        if(servers != null && !servers.contains(temp)){
                                                            servers.add(temp);
                                                        }                                                                                      
                                                }
                                            }
                                        }
                    				}
                    			}
                    		}
            			}else{
            				servers = usr.getServersForType(compType);
            			}
                	}else{
                		servers = usr.getServersForType(compType);
                	}                    
                }else{                    
                    servers = usr.getServers(false);
                }
                Iterator iter = servers.iterator();
                if(vmGuestList != 0 || virtualflag != 0 || clsVdsFlg != 0 || igelflag != 0 ||  ucflag==1) {
                	ErUptimeReportBean UpBean = new ErUptimeReportBean();
                	String testNm = "VmgUptimeTest";
                	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
                	if(igelflag != 0){
                    	testNm = "IGELUptimeTest";
                    }
                	if((ucflag==1)||(ucflag==2)) {
                        testNm = "WVDUptimeTest";
                    }
                	Vector relevantList = new Vector();
                    while(iter.hasNext()){
	                   String serverName = (String)iter.next();
	                   String componenetType = "";
	                   if(serverName!=null && serverName!=null && serverName.indexOf(":")>-1) {
	                	   componenetType = serverName.substring(0,serverName.indexOf(":"));
	                    }	
	                   if((virtualflag != 0) || (igelflag != 0) ||  ucflag!=0){
	                	   if(specsInfo.isTestRelevantForServer(componenetType,testNm)){
	                		   relevantList.add(serverName);
	                	   }
	                   }else if(clsVdsFlg != 0){
	                	   if(clsVmLst == null || clsVmLst.contains(componenetType)){
	                		   relevantList.add(serverName);
	                	   }
	                   }
                    } 
                    servers = UpBean.getGuestList(relevantList,operation,testNm);
                }               
                String dispName = "";
                String nullSubStr = ":NULL";
                List servDescList = new ArrayList();
                for (Iterator iter1 = servers.iterator(); iter1.hasNext();) {
                    dispName =  (String) iter1.next();
                    String dispName1 = dispName;
                    if(dispName1 != null){
                        dispName1 = dispName1.substring(dispName1.indexOf(":")+1);
                        if(dispName1!=null){
                            if(dispName1.endsWith(nullSubStr)){
                                dispName1= dispName1.substring(0,dispName1.indexOf(":"));
                            }
                        }
                    }
                    servDescList.add(dispName);
                    servDescList.add(dispName1);
                    dispName = dispName1;
                }
                if(!servDescList.isEmpty() && servDescList != null){
                EgSorter sorterComps = new EgSorter(servDescList,2);
                servDescList = (ArrayList)sorterComps.sort(2,"String","asc");
                }

                JSONArray jsonArray = new JSONArray();                
                JSONObject jsonObj = null;
                if(servDescList != null && !servDescList.isEmpty()){
                    for (i = 0; i < servDescList.size(); i+=2) {
                       String compVal = (String) servDescList.get(i);
                       String compDesc = (String) servDescList.get(i+1);
                       jsonObj = new JSONObject();
                       jsonObj.put("displayField", compDesc);
                       jsonObj.put("valueField",compVal);
                       jsonArray.add(jsonObj);
                    }
                }
                compsJsonData.put("componentsOptsJson", jsonArray);
                StringTokenizer st = null;
                StringBuffer fetchServers = new StringBuffer();
                if(!StringUtils.isNull(tempName)){                    
                    st = new StringTokenizer(tempName,",");
                    
                    while(st.hasMoreTokens()){
                        String token = st.nextToken();
                        String compoenentType = "";
                        if(!StringUtils.isNull(token) && token.indexOf(":") > -1){
                            compoenentType = token.substring(0,token.indexOf(":"));
                        }
                        if(!StringUtils.isNull(compoenentType) && compoenentType.equals(compType)){
                            fetchServers.append("," + token);
                        }
                    }                                       
                    tempName = fetchServers.toString();
                    serverTypes = tempName;
                    if(!StringUtils.isNull(tempName) && tempName.indexOf(",") == 0){
                        serverTypes = tempName.substring(1);
                    }
                }
                compsJsonData.put("excludedComponents",serverTypes);                
            }
        }catch(Throwable t) {
            t.printStackTrace();
        }
        return compsJsonData;
    }

    /**
    *Method which returns the component types for the selected custom template
    *@param templateName
    *@return JSONObject componentsTypeJsonData
    */
    public JSONObject getCompTypeJsonData(String templateName){
        JSONObject  componentsTypeJsonData = new JSONObject();
            try {
                String associatedTo = ""; //eleType Associated to this template
                String associatedToValue = ""; //elements values to which the template is associated to.
                List templateElements = new ArrayList(); //List of Associated elements Names
                List serverTypeList = new ArrayList();

                EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
                String templateSerPath = EgInstallInfo.getInstallDir();
                templateSerPath = templateSerPath+"/manager/config/eg_customtemplates.ini";
                IniFile customTemplates = new IniFile(templateSerPath);
                String finalTemplateName;
                String userId = this.userId;
                ArrayList tempTmpParts = EgUtils.egTokenizer(templateName, "|USRSEP|", false, false, false);
                if(tempTmpParts != null && tempTmpParts.size() == 2){
                    templateName = (String)tempTmpParts.get(0);
                    userId = (String)tempTmpParts.get(1);
                }
                finalTemplateName = userId + "_" +templateName;

                String customTemplatefilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
                String costomTemplateFile = "eg_customtemplates.ini";
                IniFile customtemplatesfile = new IniFile(customTemplatefilePath + costomTemplateFile);

                associatedTo = customtemplatesfile.getValue(finalTemplateName,"Template_Associated_elements");

               // check for custom template associated to elements for finding component types of the associated elements.
                if(StringUtils.isNull(associatedTo) || (associatedTo!=null && associatedTo.indexOf(":")==-1)){
                    associatedTo = "components";
                }else {
                    int seperator = 0;
                    if(associatedTo.indexOf(":") > 0){
                        associatedToValue = associatedTo.substring(associatedTo.indexOf(":")+1);
                        associatedTo = associatedTo.substring(0,associatedTo.indexOf(":"));
                        if(associatedToValue != null && associatedToValue != ""){
                            StringTokenizer st = new StringTokenizer(associatedToValue,",");
                            while(st.hasMoreTokens()){
                                templateElements.add(st.nextToken());
                            }
                        }
                    }
                }

                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObj = new JSONObject();
                List compTypes = new ArrayList();
                if(!StringUtils.isNull(associatedToValue) && associatedToValue.equalsIgnoreCase("ALL")
                        && !StringUtils.isNull(associatedTo)  && associatedTo.equalsIgnoreCase("components")){
                        jsonObj = new JSONObject();
                        List allServerTypes = usr.getAllServerType();
                        if(allServerTypes != null && !allServerTypes.isEmpty()){
                            Iterator itr = allServerTypes.iterator();
                            compTypes = new ArrayList();
                            while(itr.hasNext()){
                                String compType = (String)itr.next();
                                if((compType != null && compType.equalsIgnoreCase("Host_system"))
                                        || StringUtils.isNull(compType) || StringUtils.isNull(associatedTo)){
                                    continue;
                                }
                                compTypes.add(compType);
                                compTypes.add(mappingInfo.getComponentTypeDescription(compType));
                            }
                            if(!compTypes.isEmpty() && compTypes != null){
                              EgSorter setSorter = new EgSorter(compTypes,2);
                              compTypes = (ArrayList)setSorter.sort(2,"String","asc");
                            }
                        }
                        if(compTypes != null && !compTypes.isEmpty()){
                                jsonObj = new JSONObject();
                                jsonObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Please choose a component type"));
                                jsonObj.put("valueField","-1");
                                jsonArray.add(jsonObj);
                            for (int i = 0; i < compTypes.size(); i+=2) {
                                String categoryVal = (String) compTypes.get(i);
                                String categoryDesc = (String) compTypes.get(i+1);
                                jsonObj = new JSONObject();
                                jsonObj.put("displayField",categoryDesc);
                                jsonObj.put("valueField",categoryVal);
                                jsonArray.add(jsonObj);
                            }
                        }
                }
                else if(!StringUtils.isNull(associatedTo) && associatedTo.equalsIgnoreCase("components")){
                        Collections.sort(templateElements, String.CASE_INSENSITIVE_ORDER);
                        if(templateElements != null && !templateElements.isEmpty()){
                            Iterator itr = templateElements.iterator();
                            compTypes = new ArrayList();
                            jsonObj = new JSONObject();
                            while(itr.hasNext()){
                                String compType = (String)itr.next();
                                if((compType != null && compType.equalsIgnoreCase("Host_system"))
                                        || StringUtils.isNull(compType) || StringUtils.isNull(associatedTo)){
                                    continue;
                                }
                                compTypes.add(compType);
                                compTypes.add(mappingInfo.getComponentTypeDescription(compType));
                            }
                            if(!compTypes.isEmpty() && compTypes != null){
                              EgSorter setSorter = new EgSorter(compTypes,2);
                              compTypes = (ArrayList)setSorter.sort(2,"String","asc");
                            }
                        }
                        if(compTypes != null && !compTypes.isEmpty()){
                                jsonObj = new JSONObject();
                                jsonObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Please choose a component type"));
                                jsonObj.put("valueField","-1");
                                jsonArray.add(jsonObj);
                            for (int i = 0; i < compTypes.size(); i+=2) {
                                String categoryVal = (String) compTypes.get(i);
                                String categoryDesc = (String) compTypes.get(i+1);
                                jsonObj = new JSONObject();
                                jsonObj.put("displayField", categoryDesc);
                                jsonObj.put("valueField",categoryVal);
                                jsonArray.add(jsonObj);
                            }
                        }
                }else{
                    List componentTypes = new ArrayList();
                    String CompTypeDisp = "";
                    componentTypes = getServerTypesForElement(associatedTo,associatedToValue);
                    if(componentTypes != null && !componentTypes.isEmpty()){
                        for(int j = 0; j < componentTypes.size() ; j++) {
                            CompTypeDisp = (String) componentTypes.get(j);
                            String categoryDesc = CompTypeDisp;
                           
                                categoryDesc = mappingInfo.getComponentTypeDescription(CompTypeDisp);
                            compTypes.add((String)componentTypes.get(j));
                            compTypes.add(categoryDesc);
                        }
                    }
                    if(!compTypes.isEmpty() && compTypes != null){
                      EgSorter setSorter = new EgSorter(compTypes,2);
                      compTypes = (ArrayList)setSorter.sort(2,"String","asc");
                    }
                    if(compTypes != null && !compTypes.isEmpty()){
                                jsonObj = new JSONObject();
                                jsonObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Please choose a component type"));
                                jsonObj.put("valueField","-1");
                                jsonArray.add(jsonObj);
                                for (int i = 0; i < compTypes.size(); i+=2) {
                                    String categoryVal = (String) compTypes.get(i);
                                    String categoryDesc = (String) compTypes.get(i+1);
                                    jsonObj = new JSONObject();
                                    jsonObj.put("displayField",categoryDesc);
                                    jsonObj.put("valueField",categoryVal);
                                    jsonArray.add(jsonObj);
                                }
                        }
                }

                componentsTypeJsonData.put("availCompTypes", jsonArray);
            }catch(Throwable e) {
                e.printStackTrace();
            }
        return componentsTypeJsonData;
    }

	/**
	 * retrieve the available Component Types for the template of the given
	 * test category that are relevant for the given tests
	 * @param testCategory template name, optionally followed by "|USRSEP|" and a user id
	 * @param tests comma separated tests
	 */
	public JSONObject getJsonDataForCompTypeCombo(String testCategory, String tests)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			IniFile customTemplatesIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
			String newUsrId = userId;
			
			// A category such as "Web|USRSEP|admin" overrides the user id. Any other split,
			// including one with three parts, leaves both the category and userId unchanged.
			ArrayList testCategoryTokenizer=EgUtils.egTokenizer(testCategory,"|USRSEP|",false,false,false);
			if(testCategoryTokenizer!=null && testCategoryTokenizer.size() == 2)
			{
				testCategory = (String) testCategoryTokenizer.get(0);
				newUsrId = (String) testCategoryTokenizer.get(1);
			}
			// The ini section is "<user>_<template>". For example, user "admin" and template "Web"
			// give the section "admin_Web".
			String key = newUsrId+"_"+testCategory;
			// get the custom template ini
			String file = EgInstallInfo.getInstallDir() + "/manager/config/";
			customTemplatesIni = new IniFile(file
					+ "eg_customtemplates.ini");
			IniFile reportIni = new IniFile(file
					+ "eg_report.ini");
		
				String element = "";
				String compTokens = "";
				List addedComponentsList = new ArrayList();
				String templateElementComponents = customTemplatesIni.getValue(key,"Template_Associated_elements");
				
				List reportComponentsList = null;
				EgReportInfo egRprtInfo = new EgReportInfo("manager");
				String reportName = "UPTIME_REPORTS";
				boolean checkAgainstUptimeComponents =false;
				boolean checkForCloudVm = false;
				boolean checkForWVD =false;
				String reportAssociatedComponents = "";
				ArrayList cloudVmTypes = new ArrayList();
				// Only tokens with a ':' after the first character are checked for report markers,
				// and only the text before the first ':' is compared. Tokens are scanned in order,
				// so the last marker wins for reportName. For example,
				// "VmgUptimeTest:a,WVDUptimeTest:b" ends with WVD_UPTIME_REPORT, and both flags
				// are set.
				StringTokenizer stObj = new StringTokenizer(tests, ",");
				while(stObj.hasMoreTokens())
				{
					String testType = stObj.nextToken();
					if(testType != null && testType.indexOf(":") > 0)
					{
						testType = testType.substring(0,testType.indexOf(":"));
						if(testType != null && testType.indexOf("VmgUptimeTest") > -1)
						{
							checkAgainstUptimeComponents  = true;
							reportName = "VMG_UPTIME_REPORT";
						}else if(testType!= null && testType.indexOf("Cloud_VMS") > -1){
							checkForCloudVm = true;
							reportAssociatedComponents = reportIni.getValue("Cloud_Desktops", "VM Uptime Analytics");
							// This drops the prefix up to the first ':'. If the value has no ':',
							// indexOf gives -1, so the substring starts at 0 and the whole value
							// is kept.
							reportAssociatedComponents = reportAssociatedComponents.substring(reportAssociatedComponents.indexOf(":")+1, reportAssociatedComponents.length());
							cloudVmTypes = StringUtils.egTokenizer(reportAssociatedComponents.trim(), ",", false, true, true);
						}
						
						if(testType != null && testType.indexOf("WVDUptimeTest") > -1)
						{
							reportName = "WVD_UPTIME_REPORT";
							checkForWVD  = true;
						}
					}
				}
				// The report is read once, after every token has been seen. If no marker matched,
				// it falls back to UPTIME_REPORTS.
				reportComponentsList  = egRprtInfo.getComponent(reportName, false);
				
				// the value has the form "<element>:<comma separated entries>"
				if(StringUtils.isNull(templateElementComponents) || templateElementComponents.indexOf(":") == -1)
				{
					// With no usable value, element becomes "components" and compTokens stays
					// empty. This reaches the branch at 190 with an empty list, so availCompTypes
					// is an empty array.
					element = "components";
				}
				else
				{
					element = templateElementComponents;
					// A value that starts with ':' keeps the whole string as element and leaves
					// compTokens empty. That case ends in the getServerTypesForElement branch.
					if(templateElementComponents.indexOf(":") > 0){
						compTokens = templateElementComponents.substring(templateElementComponents.indexOf(":") + 1);
						element = templateElementComponents.substring(0, templateElementComponents.indexOf(":"));
						if(compTokens != null && compTokens != "")
						{
							// For example, "components:A,B" gives element "components" and the
							// list [A, B].
							StringTokenizer compTokenizer = new StringTokenizer(compTokens, ",");
							while(compTokenizer.hasMoreTokens())
							{
								String next = compTokenizer.nextToken();
								addedComponentsList.add(next);
							}
						}
					}
				}
			
				JSONArray jsonAvailTypes = new JSONArray();
				JSONObject jsonAvailTypeObj = new JSONObject();
				
				// Only a token list equal to "ALL" (any case) offers every server type the user
				// has. A list such as "ALL,X" is treated as explicit component names.
				if(!StringUtils.isNull(compTokens) && compTokens.equalsIgnoreCase("ALL") && (!StringUtils.isNull(element) && element.equalsIgnoreCase("components")))
				{
					jsonAvailTypeObj = new JSONObject();
					jsonAvailTypeObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Please choose a component type") );
					jsonAvailTypeObj.put("valueField","-1");
					// In this branch the placeholder entry is added even when no type turns out to
					// be relevant.
					jsonAvailTypes.add(jsonAvailTypeObj);
					List availServerTypes = usr.getAllServerType();
					if(availServerTypes != null && !availServerTypes.isEmpty())
					{
						Iterator serverItr = availServerTypes.iterator();
						while(serverItr.hasNext())
						{
							String serverType = (String) serverItr.next();
							// Host_system is never offered as a component type.
							if(serverType != null && serverType.equalsIgnoreCase("Host_system"))
								continue;
							
							if(StringUtils.isNull(serverType) || StringUtils.isNull(element)){
								continue;
							}
								
							boolean isServerRelevent = false;
							boolean testRelevant = false;
							// A type is kept as soon as one test matches. Tokens containing ':'
							// match through the cloud VM list, which takes precedence, or through
							// the report component list. Plain tokens match through specsInfo.
							// Here the report list is also used for WVD tests.
							StringTokenizer stToken = new StringTokenizer(tests, ",");
							while(stToken.hasMoreTokens())
							{
								String testToken = stToken.nextToken();
								if(testToken != null && testToken.indexOf(":") > 0)
								{
									if(checkForCloudVm)
									{
										if(cloudVmTypes != null && cloudVmTypes.contains(serverType)){
											isServerRelevent = true;
											break;
										}
									}else{
										if(checkAgainstUptimeComponents || checkForWVD){
											if(reportComponentsList != null && !reportComponentsList.isEmpty() && reportComponentsList.contains(serverType)){
												isServerRelevent = true;
												break;
											}
										}
									}
								}
								else if(specsInfo.isTestRelevantForServer(serverType, testToken))
								{
									isServerRelevent =true;
									break;
								}
							}
							if(isServerRelevent)
							{
								jsonAvailTypeObj = new JSONObject();
								jsonAvailTypeObj.put("displayField",mappingInfo.getComponentTypeDescription(serverType));
								jsonAvailTypeObj.put("valueField",serverType);
								jsonAvailTypes.add(jsonAvailTypeObj);
							}
						}
					}

				}
				else if(!StringUtils.isNull(element) && element.equalsIgnoreCase("components"))
				{
					// Sorting happens before filtering, so the options appear in case-insensitive
					// alphabetical order.
					Collections.sort(addedComponentsList,String.CASE_INSENSITIVE_ORDER);
					if(addedComponentsList==null || addedComponentsList.isEmpty()) {
					} else {
						// The placeholder is added whenever names were configured, even if none of
						// them passes the relevance filter below.
						jsonAvailTypeObj = new JSONObject();
						jsonAvailTypeObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Please choose a component type") );
						jsonAvailTypeObj.put("valueField","-1");
						jsonAvailTypes.add(jsonAvailTypeObj);
						
						for(int i=0;i<addedComponentsList.size();i++) {
							String serverType = (String) addedComponentsList.get(i);
							
							if(serverType != null && serverType.equalsIgnoreCase("Host_system"))
								continue;
							
							if(StringUtils.isNull(serverType) || StringUtils.isNull(element)){
								continue;
							}
								
							boolean isServerRelevent = false;
							boolean testRelevant = false;
							StringTokenizer stToken = new StringTokenizer(tests, ",");
							while(stToken.hasMoreTokens())
							{
								String testToken = stToken.nextToken();
								if(testToken != null && testToken.indexOf(":") > 0)
								{
									if(checkForCloudVm)
									{
										if(cloudVmTypes != null && cloudVmTypes.contains(serverType)){
											isServerRelevent = true;
											break;
										}
									}else{
										if(checkAgainstUptimeComponents){
											if(reportComponentsList != null && reportComponentsList.contains(serverType)){
												isServerRelevent = true;
												break;
											}
										}
									}
								}
								else if(specsInfo.isTestRelevantForServer(serverType, testToken))
								{
									isServerRelevent =true;
									break;
								}
							}
							if(isServerRelevent)
							{
								jsonAvailTypeObj = new JSONObject();
								jsonAvailTypeObj.put("displayField",mappingInfo.getComponentTypeDescription(serverType));
								jsonAvailTypeObj.put("valueField",serverType);
								jsonAvailTypes.add(jsonAvailTypeObj);
							}
						}
					}
				}
				else
				{
					// types is a flat list of (type, display name) pairs that is read back two at
					// a time. Any reordering must keep each pair adjacent.
					List types = new ArrayList();
					List types2 = new ArrayList();
					types2 = (List) this.getServerTypesForElement(element, compTokens);
					if(types2 != null && !types2.isEmpty())
					{
						Iterator itr2 = types2.iterator();
						while(itr2.hasNext())
						{
							String serverType2 = (String) itr2.next();
							String serverTypeDisplay2 = mappingInfo.getComponentTypeDescription(serverType2);
							
							types.add(serverType2);
							types.add(serverTypeDisplay2);
						}
					}
					EgSorter sorter = null;
					if(!types.isEmpty() && types != null)
					{
						sorter = new EgSorter(types,2);
						types = (ArrayList) sorter.sort(2,"String","asc");
					}
					if(types==null || types.isEmpty()) {
					} else {
						jsonAvailTypeObj = new JSONObject();
						jsonAvailTypeObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Please choose a component type") );
						jsonAvailTypeObj.put("valueField","-1");
						jsonAvailTypes.add(jsonAvailTypeObj);
						// Each step of 2 reads a type at i3 and its display name at i3+1.
						for(int i3=0;i3<types.size();i3+=2) {
							String availType = (String) types.get(i3);
							String availTypeDisp =  (String) types.get(i3+1);
							
							boolean isServerRelevent = false;
							boolean testRelevant = false;
							StringTokenizer stToken = new StringTokenizer(tests, ",");
							while(stToken.hasMoreTokens())
							{
								String testToken = stToken.nextToken();
								
								if(testToken != null && testToken.indexOf(":") > 0)
								{
									if(checkForCloudVm)
									{
										if(cloudVmTypes != null && cloudVmTypes.contains(availType)){
											isServerRelevent = true;
											break;
										}
									}else{
										if(checkAgainstUptimeComponents){
											if(reportComponentsList != null && reportComponentsList.contains(availType)){
												isServerRelevent = true;
												break;
											}
										}
									}
								}
								else if(specsInfo.isTestRelevantForServer(availType, testToken))
								{
									isServerRelevent =true;
									break;
								}
							}
							if(isServerRelevent) {
								jsonAvailTypeObj = new JSONObject();
								jsonAvailTypeObj.put("displayField",availTypeDisp);
								jsonAvailTypeObj.put("valueField",availType);
								jsonAvailTypes.add(jsonAvailTypeObj);
							}
							
						}
					}
				}
				jsonObj.put("availCompTypes",jsonAvailTypes);
				return jsonObj;
		}catch(Throwable t){
			t.printStackTrace();
			return new JSONObject();
		}
	}

	/**
	 * get the available test based on the compType Selected
	 * @param tests
	 * @param compType
	 * @param templateName
	 */
	public JSONObject getTestsForComponentType(String tests, String compType,String templateName)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonAvailTests = new JSONArray();
			JSONObject jsonAvailTestObj = new JSONObject();
			
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			ArrayList testType=StringUtils.egTokenizer(tests,",",false,true,true);
			if(testType!=null && !testType.isEmpty())
			{
				Iterator typeIt=testType.iterator();
				boolean isTestAddedAlready = false;
				while(typeIt.hasNext())
				{
					boolean isTestRelevent = false;
					String testToken = (String)typeIt.next();
					// The "-1" placeholder is added once, before the first relevant test. If no
					// test is relevant, the list holds only the "Not Available" entry instead.
					if(specsInfo.isTestRelevantForServer(compType, testToken)) {
						if(!isTestAddedAlready){
							jsonAvailTestObj = new JSONObject();
							jsonAvailTestObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Please Select a Test") );
							jsonAvailTestObj.put("valueField","-1");
							jsonAvailTests.add(jsonAvailTestObj);
						}
						jsonAvailTestObj = new JSONObject();
						jsonAvailTestObj.put("displayField",mappingInfo.getTestDescription(testToken));
						jsonAvailTestObj.put("valueField",testToken);
						jsonAvailTests.add(jsonAvailTestObj);
						isTestAddedAlready = true;
					}
				}
				if(jsonAvailTests.isEmpty())
				{
					jsonAvailTestObj = new JSONObject();
					jsonAvailTestObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Not Available"));
					jsonAvailTestObj.put("valueField","-1");
					jsonAvailTests.add(jsonAvailTestObj);
				}
				
			}
			// An empty or null tests string yields an empty availTests array, not the "Not
			// Available" entry.
			jsonObj.put("availTests",jsonAvailTests);
			return jsonObj;
		}catch(Throwable t){
			t.printStackTrace();
			return new JSONObject();
		}
	}

	/**
	 * get the associated components for the given Template Name
	 */
	public ArrayList getAssociatedComponentsForTemplate(String templateName,String screenName) {
		ArrayList assocCompArr = new ArrayList();
		List componentsList = new ArrayList();
		int count = 0;
		boolean allTypeSelected = false;
		Iterator it = null;
		try {
			boolean useAssociatedComponents = false;
			HashSet associatedCompsSet = new HashSet();
		
			if(!StringUtils.isNull(templateName))
			{
				EgMonRemoteScriptingBean mRSBean = new EgMonRemoteScriptingBean(userId);
				String file = EgInstallInfo.getInstallDir() + "/manager/config/";
				IniFile dashBoardIni = new IniFile(file+ "eg_customdashboard.ini");
				IniFile customTemplateIni = new IniFile(file + "eg_customtemplates.ini");
				
				String associatedComponents = "";
				String rollUpType = null;
				String rollUpTypeSlug = null;
				String slugArrValues = "";
				
				associatedComponents = customTemplateIni.getValue(templateName,"Template_Associated_elements");
				// The value has the form "<type>:<entries>". zone, segment and service entries are
				// expanded into the component names they contain. Any other type lists component
				// names directly.
				if((!StringUtils.isNull(associatedComponents) && associatedComponents != null) && associatedComponents.indexOf(":") > 0)
				{
					rollUpType = associatedComponents.substring(0,associatedComponents.indexOf(":"));
					rollUpTypeSlug = associatedComponents.substring(associatedComponents.indexOf(":") +1, associatedComponents.length());
					if(rollUpType != null && (rollUpType.equals("zone") || rollUpType.equals("segment") || rollUpType.equals("service")))
					{
						List rollUpTypeSlugArr = EgUtils.egTokenizer(rollUpTypeSlug, ",", false, false, false);
						if(rollUpTypeSlugArr != null && !rollUpTypeSlugArr.isEmpty())
						{
							it = rollUpTypeSlugArr.iterator();
							while(it.hasNext())
							{
								slugArrValues = (String) it.next();
								List rollUpComponents = null;
								if(rollUpType.equals("zone"))
									rollUpComponents = monUtil.getComponents("zone", slugArrValues,true);
								else if(rollUpType.equals("segment"))
									rollUpComponents = monUtil.getComponents("segment", slugArrValues,true);
								else if(rollUpType.equals("service"))
									rollUpComponents = monUtil.getComponents("service", slugArrValues,true);
								
								// entries are "<component name>:..."; collect the names
								if(rollUpComponents != null && rollUpComponents.size() > 0)
								{
									for(int i=0;i<rollUpComponents.size();i++)
									{
										String compEntry = (String) rollUpComponents.get(i);
										// Each entry must contain ':'. Otherwise substring throws,
										// and the catch returns the list built so far.
										String compEntryName = compEntry.substring(0, compEntry.indexOf(":"));
										if(associatedCompsSet != null && !associatedCompsSet.contains(compEntryName))
											associatedCompsSet.add(compEntryName);
									}
								}
							}
						}
					}
					else
					{
						List tempList = new ArrayList();
						tempList = EgUtils.egTokenizer(rollUpTypeSlug, ",", false, false, false);
						if(tempList != null && !tempList.isEmpty())
						{
							it = tempList.iterator();
							while(it.hasNext())
							{
								slugArrValues = (String) it.next();
								// "alltypes" or "all" stops collecting names and marks every type
								// as selected.
								if(slugArrValues != null && slugArrValues.equalsIgnoreCase("alltypes") || slugArrValues.equalsIgnoreCase("all"))
								{										
									allTypeSelected = true;
									break;
								}
								else if(associatedCompsSet != null && !associatedCompsSet.contains(slugArrValues))
								{
									associatedCompsSet.add(slugArrValues);
								}
							}
						}
					}
				}
			}
			
			useAssociatedComponents = useAssociatedComponents && !allTypeSelected && associatedCompsSet != null && !associatedCompsSet.isEmpty();
			
			EgSorter sort = null;
			String componentDisplayName = "";
			String dbDisplayName = "";
			String compName = "";
			ArrayList tempArr = new ArrayList();
			Iterator itc = componentsList.iterator();
			while(itc.hasNext())
			{
				dbDisplayName = (String) itc.next();
				componentDisplayName = dbDisplayName;
				// Entries are "<name>:<display>".
				compName = dbDisplayName.substring(0, dbDisplayName.indexOf(":"));
				
				if(useAssociatedComponents)
				{
					if(associatedCompsSet != null && !associatedCompsSet.contains(compName))
						continue;
				}
				if(componentDisplayName != null)
				{
					// For example, "srv1:Web Server:NULL" becomes "Web Server:NULL" and then "Web
					// Server".
					componentDisplayName =  componentDisplayName.substring(componentDisplayName.indexOf(":")+1);
					if(componentDisplayName != null && componentDisplayName.endsWith(":NULL"))
						componentDisplayName = componentDisplayName.substring(0, componentDisplayName.indexOf(":"));
				}
				
				tempArr.add(dbDisplayName);
				tempArr.add(componentDisplayName);
			}
			
			if(!tempArr.isEmpty() && tempArr != null)
			{
				sort  = new EgSorter(tempArr,2);
				tempArr = (ArrayList) sort.sort(2,"String","asc");
			}
			if(tempArr != null && !tempArr.isEmpty())
			{
				// This returns the full stored entries, not the display names, in their sorted
				// order.
				for(int i=0;i<tempArr.size();i+=2)
				{
                    assocCompArr.add((String) tempArr.get(i));
                }
			}
			return assocCompArr;
		
		}catch(Exception e){
			e.printStackTrace();
			return assocCompArr;
		}catch(Throwable t){
			return assocCompArr;
		}
	}

	public boolean updateValues(String sectionOrFile, Vector keys, Vector values)
	{
		boolean result = false;
		this.createCustomTemplateIniObject();
		try
		{			
			this.templateINI.setValues(sectionOrFile, keys, values, false);
			result = true;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			// The save and release run in finally, so the ini instance is released even when
			// setValues throws. The file is saved in that case too, and the method returns false.
			this.templateINI.saveFile(true);
			EgConfigFilesSync.releaseInstance(this.templateINI);
		}
		return result;
		
	}

	/**
	 * list the given tests for selection
	 */
	public JSONObject getTestsForDescriptorOption(String tests)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonAvailTests = new JSONArray();
			JSONObject jsonAvailTestObj = new JSONObject();
			
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			ArrayList testType=StringUtils.egTokenizer(tests,",",false,true,true);
			if(testType!=null && !testType.isEmpty())
			{
				Iterator typeIt=testType.iterator();
				boolean isTestAddedAlready = false;
				while(typeIt.hasNext())
				{
					String testToken = (String)typeIt.next();
					// Unlike getTestsForComponentType, no relevance filter is applied. Every test
					// is listed, after a single "-1" placeholder.
					if(!isTestAddedAlready)
					{
						jsonAvailTestObj = new JSONObject();
						jsonAvailTestObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Please Select a Test") );
						jsonAvailTestObj.put("valueField","-1");
						jsonAvailTests.add(jsonAvailTestObj);
						
					}
					jsonAvailTestObj = new JSONObject();
					jsonAvailTestObj.put("displayField",mappingInfo.getTestDescription(testToken));
					jsonAvailTestObj.put("valueField",testToken);
					jsonAvailTests.add(jsonAvailTestObj);
					isTestAddedAlready = true;
				}
				if(jsonAvailTests.isEmpty())
				{
					jsonAvailTestObj = new JSONObject();
					jsonAvailTestObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Not Available"));
					jsonAvailTestObj.put("valueField","-1");
					jsonAvailTests.add(jsonAvailTestObj);
				}
				
			}
			jsonObj.put("availTests",jsonAvailTests);
			return jsonObj;
		}catch(Throwable t){
			t.printStackTrace();
			return new JSONObject();
		}
	}
}
