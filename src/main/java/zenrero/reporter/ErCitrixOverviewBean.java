package zenrero.reporter;

import com.eg.EgAggregateInfo;
import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class ErCitrixOverviewBean extends ErBasicBean {
	
	private String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";

	private static final String BLANK_SPACE = " ";
	private static final String COLON = ":";
	private static final String UTF_8 = "UTF-8";
	private static final String MANAGER = "manager";
	private static final String DD_MM_YYYY = "dd-MM-yyyy";
	private static final String MM_DD_YYYY = "MM/dd/yyyy";
	
	private EgMappingInfo intlmap;
	private ErUserData UBean;
	private ErComponentsUtils compUtils;
	private User user;
	private String inidate;
	private String sessionId;
	private String userId;

	private Map selectionDetails = new HashMap();
	private EgReportInfo reportInfo = new EgReportInfo(MANAGER);

	private String analysisBy; 
	private String buttonId,panelName,templateType,er_brokeredBy,experAllWidget;
	private String er_site, er_status, er_eventTest,isAvDHostPool,isAVDSessionHost;
	private String templateCompType="";
	private String users[];
	private String er_Component[];
	private String startDate,endDate,startHr,endHr,startmin,endmin;
	private String er_logon,er_launch;
	private String hourFromSetting,minFromSetting,hourToSetting,minToSetting;
	private String exclweek,sessUtilCritical,sessUtilMajor, sessUtilMinor;;
	private String er_timeline;
	private String er_siteDirectComponent[];
	private String er_XenAppComponents[];
	private String er_SessionHosts[];
	private String er_siteDirectCompType;

	private String weekends = "";
	private String timeFrom="", toTime="";
	private String currentDateFormat;
	private String tmpStdate="",tmpEndate="";
	private String strUserDateFormat="";
	private String sameYearDate = "MMM dd";
	private boolean isSameYear = false;
	
	private ErOverviewDAO queryMaker;
	private String startDateDb="", endDateDb="";
	private String dispUserDomain = "true";
	
	private String startDateDb1 = "",endDateDb1 = "";
	
	private Map hmAllData;
	private Map tRequestMap;
	
	private boolean debugOn=false;
	private boolean isDirector=false;
	private boolean isAggregate=false;
	private boolean xenAppServerOnly = false;
	
	HttpServletRequest request = null;
	
	private String debugonIni = reportInfo.getValue("CitrixXenApp_OverView","debugOn");
	private static String tempFile = EgInstallInfo.getInstallDir()+ "/manager/logs/citrixoverview.log";
	HttpSession session = null;
	private Map requestDataMap;
	ErOverviewDAOFactory daoFactory = ErOverviewDAOFactory.getInstance();
	ErInfo erInfo = new ErInfo(true);

	private long timeDifference = 0;
	private String XenAppCategory = "";

	/**
	 * Debug logging is on only when the ini value is "yes" or "true" in any case.
	 */
	public ErCitrixOverviewBean() 
	{
		if((debugonIni != null) && (!debugonIni.equals("")) 
				&& ((debugonIni.equalsIgnoreCase("yes")) || (debugonIni.equalsIgnoreCase("true")))){
			debugOn = true;
		}
	}

	public ErCitrixOverviewBean(User user,String mapname,String userId) 
	{
		this();
		intlmap = new EgMappingInfo(mapname);
		this.userId = userId;
		this.user = user;
		UBean = new ErUserData(this.userId,false);
		compUtils = new ErComponentsUtils(this.userId);
		strUserDateFormat = this.user.getUserDateFormat();
	}
	
	public void setRequestMap(Map reqMap) 
	{
		this.tRequestMap = reqMap;
	}
	
	/**
	 * The session must be taken before populateData, which writes session attributes; a supplied
	 * map is copied into a Hashtable, which rejects null keys and values.
	 */
	public void initRequest(HttpServletRequest request, Map requestDataMap) 
	{
		this.requestDataMap = requestDataMap;
		session = request.getSession();
		this.request = request;

		if (requestDataMap != null) {
			initialize(new Hashtable(requestDataMap));
		} else {
			initialize(request);
		}
		populateData();
	}


	/**
	 * Only the button, panel and template type are set here; the other request fields keep their
	 * current values.
	 */
	public void setWidgetInfoFromBackgroudShedule(String buttonId, String panelName, JSONObject widget)
	{
		String type = (String) widget.get("type");
		this.panelName = panelName;
		this.templateType = type;
		this.buttonId = buttonId;
		
	}

	public void populateData()
	{
		XenAppCategory = getParam("XenAppCategory");
		
		
		buttonId = getParam("buttonId");
		panelName = getParam("panelName");
		templateType = getParam("templateType");
		experAllWidget = getParam("experAllWidget");
		
		analysisBy = getParam("analysisBy");
		users = getParams("usr");
		er_site = getParam("er_site");
		er_status = getParam("er_status");
		er_eventTest = getParam("er_eventTest");
		isAvDHostPool = getParam("isAvDHostPool");
		isAVDSessionHost = getParam("isAVDSessionHost");
		templateCompType = getParam("templateCompType");
		startDate = getParam("startdate");
		endDate = getParam("enddate");
		startHr =  getParam("starthr");
		endHr = getParam("endhr");
		startmin  = getParam("startmin");
		endmin = getParam("endmin");
		hourFromSetting = getParam("hourFromUI");
		minFromSetting = getParam("minFromUI");
		hourToSetting = getParam("hourToUI");
		minToSetting = getParam("minToUI");
		exclweek = getParam("exclweek");
		er_timeline = getParam("er_timeline");
		er_siteDirectComponent = getParams("er_siteDirectComponent");
		er_XenAppComponents = getParams("er_XenAppComponents");
		// Setting a null array has the same effect as removing the attribute.
		session.removeAttribute("directorComp");
		session.removeAttribute("xenAppComp");
		session.setAttribute("directorComp",er_siteDirectComponent);
		session.setAttribute("xenAppComp",er_XenAppComponents);
		
		// Session hosts and broker are replaced only when the request carries them; otherwise the
		// previous values stay.
		if(getParam("er_SessionHosts") != null) {
			er_SessionHosts = getParams("er_SessionHosts");
			session.removeAttribute("sessionHost");
			session.setAttribute("sessionHost",er_SessionHosts);
		}
		if(getParam("er_brokeredBy")!= null){
			er_brokeredBy = getParam("er_brokeredBy");
		}
		er_logon = getParam("er_logon");
		er_launch = getParam("er_launch");
		dispUserDomain = getParam("dispUserDomain");

		if(XenAppCategory == null || XenAppCategory.length()==0) {
			XenAppCategory = "site_director";
		}
		
		if(templateCompType == null || templateCompType.length()==0) {
			templateCompType = "Citrix_XcXenApp_server";
		}

		// Only null or a single space falls back to one day; an empty string is kept.
		if(er_timeline == null || er_timeline.equals(" ")){
			er_timeline = "1 day";
		}
		
		currentDateFormat = getParam("inidate"); 

		ErReportHelper rh = new ErReportHelper();
		
		// "Yes" in any case uses the configured weekend days, or Saturday and Sunday when none are
		// configured; anything else stores the literal "No".
		if("Yes".equalsIgnoreCase(exclweek)){
			if (rh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null) {
				weekends = "Saturday,Sunday";
			}else{
				weekends=rh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
			}
		}else{
			weekends = "No";
		}

		// Without a UI hour setting the whole day is used; "24:00:00" is then clamped to
		// "23:59:59" because the time of day stops at 23:59:59.
		if(hourFromSetting !=null){
			timeFrom = hourFromSetting+":"+minFromSetting+":00";
			toTime = hourToSetting+":"+minToSetting+":00";
		}else{
			timeFrom="00:00:00"; 
			toTime="24:00:00";
		}
		if("24:00:00".equals(toTime)){
			toTime = "23:59:59";
		}

		selectionDetails.put("analysisBy", analysisBy);
		selectionDetails.put("users", users);
		selectionDetails.put("startdate", startDate);
		selectionDetails.put("enddate", endDate);
		selectionDetails.put("starthr", startHr);
		selectionDetails.put("endhr", endHr);
		selectionDetails.put("startmin", startmin);
		selectionDetails.put("endmin", endmin);
		selectionDetails.put("hourFromSetting", hourFromSetting);
		selectionDetails.put("minFromSetting", minFromSetting);
		selectionDetails.put("hourToSetting", hourToSetting);
		selectionDetails.put("minToSetting", minToSetting);
		selectionDetails.put("exclweek", exclweek);
		selectionDetails.put("timeFrom", timeFrom);
		selectionDetails.put("toTime", toTime);
		selectionDetails.put("weekends", weekends);
		selectionDetails.put("XenAppCategory", XenAppCategory);

		// The analysisBy value itself is the key for the site, so analysisBy "Zone" stores er_site
		// under "Zone".
		selectionDetails.put(analysisBy, er_site);
		selectionDetails.put("experAllWidget",experAllWidget);
	}

	public Map getSelectionDetails()
	{
		return selectionDetails;
	}


	
	/**
	 * Returns null unless analysisBy and er_site are set and er_site is not "-1"; otherwise a map
	 * keyed by buttonId plus panelName, which stays empty when buttonId, the request map or
	 * templateType is missing.
	 */
	public Map getReportData(){
		
		if(analysisBy != null && er_site != null && ! er_site.equals("-1")){
			
			JSONObject obj = new JSONObject();
			xenAppServerOnly = false;
			EgSpecsInfo specs = new EgSpecsInfo(MANAGER);
			
			EgAggregateInfo egAggInfo = new EgAggregateInfo(MANAGER);
			
			ErEsxVMutils em = new ErEsxVMutils();
			em.setNeedGroupTire(true);

			List allComponents1 = compUtils.getAllUserComponents1();
			
			List<String> allXenAppAndLicServers = new ArrayList<String>();
			String er_iniFile = "eg_report.ini";
			IniFile inf = new IniFile(s_iniFile_dir + er_iniFile);
			String eventsList = inf.getValue("CitrixXenApp_OverView", "EventTest");
			String compTypeValues = inf.getValue("CitrixXenApp_OverView",templateCompType + "_componentType");
			
			List xenAppAndLicCompTypes = null;
			List eventTypes = null;
			List director = null;
			
			// Values of two characters or fewer are treated as not configured.
			if(compTypeValues != null && !compTypeValues.trim().equals("") && compTypeValues.length()>2){
				xenAppAndLicCompTypes = Arrays.asList(compTypeValues.split(","));
			}
			
			if(eventsList != null && eventsList.length() !=0 ){
				eventTypes = Arrays.asList(eventsList.split(","));
			}

			compTypeValues = inf.getValue("CitrixXenApp_OverView", "DirectorCompType");
			if(compTypeValues != null && !compTypeValues.trim().equals("") && compTypeValues.length()>2){
				director = Arrays.asList(compTypeValues.split(","));				
			}
			// The director type list applies only to the Citrix_XcXenApp_server and WVD_RDS_server
			// templates, and never to the AVD session host view.
			if(templateCompType != null && !templateCompType.equalsIgnoreCase("Citrix_XcXenApp_server") && !templateCompType.equalsIgnoreCase("WVD_RDS_server")){
				director = null;
			} else if(isAVDSessionHost != null && isAVDSessionHost.equalsIgnoreCase("yes")) {
				director = null;
			}
			
			// A component string ends in ":<type>"; the type after the last colon is collected
			// once per distinct configured type.
			for (int i = 0; i < allComponents1.size(); i++) {
				String component = (String) allComponents1.get(i);
				if (component != null && component.indexOf(":") != -1) {
					String compType = component.substring(component.lastIndexOf(":") + 1, component.length());
					

					if (xenAppAndLicCompTypes != null
							&& xenAppAndLicCompTypes.contains(compType)) {
						if(!allXenAppAndLicServers.contains(compType))
							allXenAppAndLicServers.add(compType);

					}
						
				}

			}
			
			
			boolean anyLicInfra = false;
			// The license button adds the license server type even when no user component has it.
			if(buttonId != null && buttonId.equalsIgnoreCase("citrixLicense")){
				anyLicInfra = true;
			}
					
			if(anyLicInfra){
				allXenAppAndLicServers.add("Citrix_license_server");
			}
			
			Hashtable h = em.getGroups(null, allXenAppAndLicServers, user, userId,
					"Yes", true);

			List comps =null;
			// comps stays null for any other analysisBy value, which skips all component filtering
			// and leaves er_Component as it was.
			if(analysisBy.equalsIgnoreCase("Segment") || analysisBy.equalsIgnoreCase("Service")
					||	analysisBy.equalsIgnoreCase("Zone") || analysisBy.equalsIgnoreCase("component") || analysisBy.equalsIgnoreCase("Group") ){
				comps = em.getComponentForGroup(h, analysisBy, er_site);
			}


			Object reportObj = null;
			Object mainObj = null;

			
			String panelDetail = panelName+"_detail";
			
			// tRequestMap must be set through setRequestMap before this call and must hold an
			// entry for panelName.
			JSONObject panelObj = (JSONObject) JSONSerializer.toJSON(tRequestMap.get(panelName));
			JSONObject panelDetailObj = (JSONObject) JSONSerializer.toJSON(tRequestMap.get(panelDetail));	
			String directCompDetail = panelName+"_DirectoryDetail";
			int maxSelectCount = 0;
			
			Set sesHosts = new HashSet();
			
			if(comps != null){

				List componentList = new ArrayList();
				List compList = new ArrayList();
				er_Component = new String[comps.size()];
						
				//checking for director or not
				for(int i=0;i<comps.size();i++){
					er_Component[i] = (String) comps.get(i);
					String comp = er_Component[i];
					if (comp != null && comp.indexOf(":") != -1) {
						String cmpType = comp
								.substring(comp.lastIndexOf(":") + 1);
						if(director != null && director.contains(cmpType)){
							isDirector = true;
							 
							 if(!cmpType.equalsIgnoreCase("Citrix_license_server")){
								 er_siteDirectCompType = cmpType;
							 }
							 compList.add(er_Component[i]);
						}else{
							if (cmpType.startsWith("Agg_")) {
								isAggregate = true;
								String aggCompList = er_Component[i] ;
								// The aggregate lookup key is the aggregate type plus everything
								// before the last colon, so "x:y:Agg_T" is looked up as
								// "Agg_T:x:y".
								List agcomp=egAggInfo.getAssociatedComponents(cmpType + ":"
										+ aggCompList.substring(0,
										aggCompList.lastIndexOf(":"))
												,true);
								if(agcomp != null){
									for(int j=0;j<agcomp.size();j++){
										String tmpComp = (String) agcomp.get(j);
										// Aggregate members come back with the two parts round the
										// first colon swapped, so "A:B" becomes "B:A" and "A:B:C"
										// becomes "B:C:A", matching the order of the other entries
										// in compList.
										compList.add(tmpComp.substring(tmpComp.indexOf(":")+1,tmpComp.length()) 
												+ ":" + tmpComp.substring(0,tmpComp.indexOf(":")));
									}
								}
							}else{
								compList.add(er_Component[i]);
							}
						}

					}
					
				}
				
				//added all the Aggregate components
				if(isAggregate){
					er_Component = new String[compList.size()];
					for(int j=0;j<compList.size();j++){
						er_Component[j] = (String) compList.get(j);
					}

				}
	
				
				// Director mode needs a "<panel>_DirectoryDetail" entry in the request map;
				// without one the panel falls back to the non-director detail.
				if(isDirector){
					if(tRequestMap.get(directCompDetail) != null){
						panelDetailObj = (JSONObject) JSONSerializer.toJSON(tRequestMap.get(directCompDetail));
					}else{
						isDirector = false;
					}
				}
				
				if(panelDetailObj.get("xenAppServerOnly") != null 
						&& panelDetailObj.get("xenAppServerOnly").toString().equalsIgnoreCase("yes")){
					xenAppServerOnly = true;
				}
				
				TreeSet ts = new TreeSet();
				String chartType = (String) panelObj.get("chartType"); 
				String test = "";
				// Pie and donut charts read "pieTest", every other chart type "barTest"; for
				// cloudSite the "...Cloud" key wins when present.
				if (chartType != null && (chartType.equalsIgnoreCase("pie") || chartType.equalsIgnoreCase("donut"))) {
					test = (String) panelDetailObj.get("pieTest");
					if(XenAppCategory.equals("cloudSite") ) {
						if(panelDetailObj.containsKey("pieTestCloud")){
							test = (String) panelDetailObj.get("pieTestCloud");
						}
					}
				}else{
					test = (String) panelDetailObj.get("barTest");
					if(XenAppCategory.equals("cloudSite") ) {
						if(panelDetailObj.containsKey("barTestCloud")){
							test = (String) panelDetailObj.get("barTestCloud");
						}
					}
				}
				List siteDirDetComps = null;
				if(er_siteDirectComponent != null){
					siteDirDetComps = new ArrayList(Arrays.asList(er_siteDirectComponent));
				}
				// er_XenAppComponents must be non-null here, since Arrays.asList throws
				// NullPointerException on a null array.
				List selectedXenApps = new ArrayList(Arrays.asList(er_XenAppComponents));
				boolean isAllComp = false;
				// A single "all" entry selects every component; "all" mixed with other values does
				// not.
				if(selectedXenApps.size() == 1 
						&& ((String)selectedXenApps.get(0)).equalsIgnoreCase("all")){
					isAllComp = true;
				}
				List xenAppComps = new ArrayList();
				for(int i=0;i<selectedXenApps.size();i++){
					String comp = (String) selectedXenApps.get(i);
					String cmpType = comp;
					if (cmpType != null && cmpType.indexOf(":") != -1) {
						cmpType = cmpType.substring(cmpType
								.lastIndexOf(":") + 1);
					}
					if (cmpType.startsWith("Agg_")) {
						String aggCompList = comp;
						List aggCompListVec = egAggInfo.getAssociatedComponents(cmpType + ":"
								+ aggCompList.substring(0,
								aggCompList.lastIndexOf(":")),true);
							for(int j=0;j<aggCompListVec.size();j++){
								String tmpComp = (String) aggCompListVec.get(j);
								xenAppComps.add(tmpComp.substring(tmpComp.indexOf(":")+1,tmpComp.length()) 
										+ ":" + tmpComp.substring(0,tmpComp.indexOf(":")));
							}
		
					}else{
						xenAppComps.add(comp);
					}
				}
				
				for(int i=0;i<er_Component.length;i++){
					String comp = er_Component[i];
					String cmpName = comp;
					if (cmpName != null && cmpName.indexOf(":") != -1) {
						String cmpType = cmpName.substring(cmpName.lastIndexOf(":") + 1);
						String descTest = test;
						if(descTest != null) {
							// The "_DDD" suffix and everything after it is removed before the
							// relevance check, so "XTest_DDD1" is checked as "XTest".
							if(descTest.indexOf("_DDD") != -1){
								descTest = descTest.substring(0,descTest.indexOf("_DDD"));
							}
						}
						
						if(xenAppServerOnly) {
							//if xenAppServerOnly is yes then allow only citrix xenApp Servers
							if(!cmpType.equalsIgnoreCase("Citrix_XcXenApp_server")) {
								continue;
							}
						} else {
							//in the AVD events tab the AVD broker (MS_Azure_WVD_Broker) is skipped
							if(buttonId != null && buttonId.equalsIgnoreCase("citrixEvents")
									&& isAvDHostPool != null && isAvDHostPool.equalsIgnoreCase("yes")
									&& cmpType.equalsIgnoreCase("MS_Azure_WVD_Broker")) {
								continue;
							}
							
							// A component is kept when the test applies to its type, or when the
							// test is a configured event test; eventTypes must be non-null
							// whenever the relevance check fails.
							if(!specs.isTestRelevantForServer(cmpType, descTest)){
								if(!eventTypes.contains(descTest)){
									continue;
								}
							} else {
								// In director mode a specific director selection (no "All")
								// restricts the relevant components to the selected ones.
								if(isDirector && siteDirDetComps != null && !siteDirDetComps.contains("All")
										&& !siteDirDetComps.contains(comp)) {
									continue;
								}
							}
						}
					}
					
					// Entries without a colon skip every filter above and are kept only through
					// this check; director mode keeps every component that passed the filters,
					// whatever was selected.
					if(isAllComp || xenAppComps.contains(comp) || isDirector){
						ts.add(comp);
					}
				}
				
				// The TreeSet sorts and removes duplicates, so er_Component ends up in natural
				// string order; when nothing survived the filters it becomes null and no session
				// hosts are looked up.
				if(ts != null && ts.size() > 0){
					er_Component = new String[ts.size()];
					int tmpCount = 0;
					Iterator itr = ts.iterator();
					while(itr.hasNext()){
						er_Component[tmpCount] = (String)itr.next();
						// Only the first five sorted components (indexes 0 to 4) get a display
						// label in componentList, but er_Component keeps all of them.
						if(tmpCount <= 4){
							String desComp = er_Component[tmpCount];
							if(desComp.indexOf(":") != -1){
								String type = desComp.substring(desComp.lastIndexOf(":")+1);
								type = intlmap.getComponentTypeDescription(type);
								// The server part is the text between the first and last colon;
								// "a:null:T" is shown as "a:" plus the type description, while
								// "a:s:T" keeps "a:s:" and only swaps the type for its
								// description.
								String server = desComp.substring(desComp.indexOf(":")+1,desComp.lastIndexOf(":"));
								
								if(server.equalsIgnoreCase("null")){
									desComp = desComp.substring(0,desComp.indexOf(":")) + ":" + type;
								}else{
									desComp = desComp.substring(0,desComp.lastIndexOf(":")+1) + type;
								}
							}
							componentList.add(desComp);
						}
						tmpCount++;
						
					}
					
				}else{
					er_Component = null;
				}
				
				 
				if(er_Component != null && er_Component.length > 0){
					try {
						for(int i=0;i<er_Component.length;i++){
							String tmpComp = er_Component[0];
							
							Vector directorAvdSessionHostsComp = erInfo.getInfosForTest("NULL", "WVDUserTest",tmpComp);
							
							if(directorAvdSessionHostsComp != null && directorAvdSessionHostsComp.size() > 0){
								for(int ii=0;ii< directorAvdSessionHostsComp.size();ii++){
									String compName = (String) directorAvdSessionHostsComp.get(ii);
									// A name such as "x_on_host" is reduced to "host", the part
									// after the first "_on_".
									if(compName.indexOf("_on_") > -1) {
										compName = compName.substring(compName.indexOf("_on_")+4);
									}
									sesHosts.add(compName);
								}
							}
						}
						
						
					}catch (Exception e) {
						e.printStackTrace();
					}
				}

				
				selectionDetails.put("componentList", componentList);
				
			}

			hmAllData = new HashMap();
			try{
				
				startDate = EgURLDecoder.decode(startDate, UTF_8);
				endDate= EgURLDecoder.decode(endDate, UTF_8);
				
				
				// Dates are converted from the user's format into dd-MM-yyyy for one set of
				// queries and MM/dd/yyyy for the other.
				startDateDb = DateUtil.changeDateFormat(startDate, currentDateFormat, DD_MM_YYYY);
				endDateDb = DateUtil.changeDateFormat(endDate, currentDateFormat, DD_MM_YYYY);
				
				startDateDb1 = DateUtil.changeDateFormat(startDate,currentDateFormat, MM_DD_YYYY);
				endDateDb1 = DateUtil.changeDateFormat(endDate,currentDateFormat, MM_DD_YYYY);
				
				String startDateDbWithoutHour = startDateDb;
				String endDateDbWithoutHour = endDateDb;
				
				// Hour and minute are appended without padding, so hour "8" and minute "5" give "
				// 8:5:00".
				startDateDb = startDateDb + BLANK_SPACE + startHr + COLON
						+ startmin + ":00";
				endDateDb = endDateDb + BLANK_SPACE + endHr	+ COLON + endmin
						+ ":00";
				
				List tmpStList = new ArrayList();
				
				// Must run after the hour and minute are appended, because it parses the
				// "dd-MM-yyyy HH:mm:ss" form.
				checkSameYear_date(startDateDb,endDateDb);
				
				if(buttonId == null){
					
				}else if(tRequestMap != null && tRequestMap.size() > 0){

					
					queryMaker = daoFactory.getDAO();
					

					if(templateType != null){

							
							ErOverviewTemplate template = new ErOverviewTemplate();

							String key = buttonId + panelName;
							Map tmpMap = new HashMap();
							
							tmpMap.put("buttonId", buttonId);
							tmpMap.put("panelName", panelName);
							tmpMap.put("startDateDb", startDateDb);
							tmpMap.put("endDateDb", endDateDb);
							tmpMap.put("startDateDb1", startDateDb1);
							tmpMap.put("endDateDb1", endDateDb1);
							tmpMap.put("startDate", startDate);
							tmpMap.put("endDate", endDate);
							tmpMap.put("startHr", startHr);
							tmpMap.put("endHr", endHr);
							tmpMap.put("startmin", startmin);
							tmpMap.put("endmin", endmin);
							

							
							tmpMap.put("timeFrom", timeFrom);
							tmpMap.put("toTime", toTime);
							tmpMap.put("hourFromSetting", hourFromSetting);
							tmpMap.put("minFromSetting", minFromSetting);
							tmpMap.put("hourToSetting", hourToSetting);
							tmpMap.put("minToSetting", minToSetting);

							tmpMap.put("weekends", weekends);
							tmpMap.put("isSameYear", isSameYear);
							tmpMap.put("currentDateFormat", currentDateFormat);
							tmpMap.put("templateType", templateType);
							tmpMap.put("templateCompType", templateCompType);
							tmpMap.put("er_logon", er_logon);
							tmpMap.put("er_launch", er_launch);
							tmpMap.put("isDirector", isDirector);
							tmpMap.put("er_siteDirectComponent", er_siteDirectComponent);
							tmpMap.put("er_siteDirectCompType", er_siteDirectCompType);
							tmpMap.put("analysisBy", analysisBy);
							tmpMap.put("er_site", er_site);
							tmpMap.put("userID", userId);
							tmpMap.put("er_status", er_status);
							tmpMap.put("er_eventTest", er_eventTest);							
							tmpMap.put("isAvDHostPool", isAvDHostPool);
							tmpMap.put("isAVDSessionHost", isAVDSessionHost);	
							tmpMap.put("dispUserDomain", dispUserDomain);
							tmpMap.put("er_timeline", er_timeline);
							tmpMap.put("startDateDbWithoutHour", startDateDbWithoutHour);
							tmpMap.put("endDateDbWithoutHour", endDateDbWithoutHour);
							tmpMap.put("intlmap", intlmap);
							
							tmpMap.put("XenAppCategory", XenAppCategory);
							
							if(er_SessionHosts != null) {
								tmpMap.put("er_SessionHosts", er_SessionHosts);
								
								if(sesHosts.size() > 0) {
									tmpMap.put("sessionHostSet", sesHosts);
								}
								
							}

							if(er_brokeredBy != null){
								tmpMap.put("er_brokeredBy", er_brokeredBy);
							}
							
							
							template.setRequestData(queryMaker,tRequestMap,er_Component,tmpMap);
							if(user != null){
								String timeZone = user.getUserTimeZone();
								// The time difference is set only when a user is present;
								// otherwise the template keeps its own value.
								timeDifference = new ErUtils().calculateTimeDifference(timeZone, startHr, startmin);
								template.setTimeDifference(timeDifference);
							}
							
							// An unrecognised templateType leaves obj as the empty object created
							// above, which then takes the no-data branch below.
							if (templateType.equalsIgnoreCase("template1DigitalWithGraph")) {
								
								if(panelObj.get("manualDigital") != null 
										&& panelObj.get("manualDigital").toString().equalsIgnoreCase("failures")) {
									obj = template.getChartDataForTemplate2();
								} else {
									obj = template.getChartDataForTemplateOne();
								}

							}else if(templateType.equalsIgnoreCase("template2Graph")){
								obj = template.getChartDataForTemplate2();
								
							}else if(templateType.equalsIgnoreCase("template3Pie")){
								obj = template.getChartDataForTemplate3_pieOrDonutChart();
								
							}else if(templateType.equalsIgnoreCase("template4Grid")){
								obj = template.getChartDataForTemplate4_grid();
							}else if(templateType.equalsIgnoreCase("template5DigitalWithBarSameQuery")){
								obj = template.getChartDataForTemplate5_digitWithBarUsingSameQuery();
							}
							
							// A result without "isData" counts as no data and gets the panel's
							// no-measure icon, message and title.
							Boolean isData = new Boolean(false);
							if(obj.get("isData") != null){
								isData = (Boolean)obj.get("isData");
							}

							if(!isData){
								obj.put("noMeasureIcon", panelObj.get("noMeasureIcon"));
								obj.put("noMeasureMessage", panelObj.get("noMeasureMessage"));
								String title = "";
								if(panelObj.get("title") != null){
									title = panelObj.get("title").toString();
								}
								
								// In the AVD session host view "Host Pool" in the title is
								// replaced with "Session Hosts".
								if(isAVDSessionHost != null && isAVDSessionHost.equalsIgnoreCase("yes")) {
									if(title.indexOf("Host Pool") != -1) {
										title = title.replace("Host Pool", "Session Hosts");
									}
								}
								
								obj.put("title", title);
							}
							

							hmAllData.put(key, obj);

					}

				}
				
			}catch(Exception e){
				e.printStackTrace();
			}

		}

		return hmAllData;
	}
	
	/**
	 * Sets isSameYear to true only; a parse failure or different years leave it unchanged.
	 */
	private boolean checkSameYear_date(String startdate, String enddate)
	{
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm:ss");
			Date date1 = formatter.parse(startdate);
			Date date2 = formatter.parse(enddate);

			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(date1);
			cal2.setTime(date2);
			if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
				isSameYear = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSameYear;
	}
	
	/**
	 * An empty or null status gives an empty object; "duplicate" and "exceedLimit" point the link
	 * at all report types, encoded because of its spaces.
	 */
	public JSONObject prepareBackgroundURL(String status, String errorCode) {
		String bgStr = status;
		JSONObject errorObj = new JSONObject();
		if (bgStr != null && !bgStr.equals("")) {
		String bgReport = "CitrixOVerview";
		if (errorCode != null && (errorCode.equalsIgnoreCase("duplicate")
				|| errorCode.equalsIgnoreCase("exceedLimit"))) {
			bgReport = "All Report Types";
		}
		try {
			ErBackgroundReportGenerator bgr = new ErBackgroundReportGenerator();

			String msg = "'";
			// The status text is localised only when an error code is given and it is not
			// "exceedLimit".
			if (errorCode != null && !errorCode.equalsIgnoreCase("exceedLimit")) {
				bgStr = bgr.getlangsupportedString(bgStr, msg, userId);
				errorObj.put("bgstr1", bgStr);
			} else {
				errorObj.put("bgstr1", bgStr);
			}
			if (bgReport != null) {
				if (bgReport.indexOf(" ") > -1) {
					bgReport = EgURLEncoder.encode(bgReport, UTF_8);
				}
			}
			errorObj.put(
					"queryString",
					"/final/servlet/com.eg.ErStartBackGroundReportC?back=true&er_bgreportfrom="
							+ bgReport + "&userID="
							+ EgURLEncoder.encode(userId, UTF_8)
				                    + "&savereport=search"
							+ "&er_filterby=Report_Name"
							+ "&forwardto=ErBackGoundProcess");
			
			errorObj.put("bgstr2",
						intlmap.getTextDescription("reporter.common.Click here to see a list of generated and processing reports"));
			errorObj.put("status", errorCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
		return errorObj;
	}
	
	/**
	 * Does nothing unless debugOn is set; each line is appended, and a file that cannot be opened
	 * drops the message.
	 */
	private void logToTmpFile(String s) {
		if(!debugOn) {
			return;
		}
		String d = new EgDateInfo().egetDate(false);
		PrintWriter pw;
		try {
			pw = new PrintWriter(new FileWriter(tempFile, true));
		} catch (Exception ee) {
			System.out.println("can not open overview log file");
			return;
		}
		pw.println(new String(d + " " + s));
		pw.flush();
		pw.close();
	}

}
