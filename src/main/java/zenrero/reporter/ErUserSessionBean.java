package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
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
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

public class ErUserSessionBean extends ErBasicBean{

	private String DD_MM_YYYY = "dd/MM/yyyy";
	private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY+" HH:mm:ss";
	private String COLON = ":";
	private String BLANK_SPACE = " ";

	private HashMap resultMap = null;

	private ErReqData erd;

	private ErUserData UBean = null;
	private User usr = null;
	private EgMappingInfo intlmap = null;
	private String user_id = null,userFormat = null,thisLanguage = null,strTimezone = null;
	private String templateFor = null;
	private String requestFor = null;
	private String throughSchedule = null;
	private String er_option = null;
	private String er_site = null;
	private String er_compType = null;
	private String er_user = null;	
	private String er_application = null;	
	private String er_clientDetails = null;
	private String er_components[] = null;
	private List componentList = null;	
	//weekends
	private String weekends = null;	
	private String t_st_hr=null,t_ed_hr=null,t_st_min=null,t_ed_min=null ;
	private String s_stdate=null, s_enddate=null,s_sthr=null, s_endhr=null, s_startsec=null, s_endsec=null,s_startmin=null,s_endmin=null;
	private String s_start_time = null,s_end_time = null;
	private Long s_start_time_ms = null,s_end_time_ms = null;	
	private String tfrom = null,tto = null;	
	private String er_timeline = null;	
	private String execwe = null;
	private String er_inidate = null;
	private String er_showApp = null;
	private String mgrTimeZone = null;
	private String csvName = null;
	private boolean logDbQuery = false;

	private IniFile templateIni = null;

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private EgDbInfo dbInfo = new EgDbInfo("manager");

	private LinkedHashMap selectionDetails = new LinkedHashMap();
	
	private ErUtils erUtils = new ErUtils();

	private EgTimeZoneConverter converter = new EgTimeZoneConverter();


	public List lst = new LinkedList();
	public Hashtable htt = null;
	private HashMap compOnlyMap = null;
	private long diffTime = 0L;

	boolean excludeDesktopProcess = false;

	private ArrayList aListExcludeApps = new ArrayList();
	private ArrayList er_applicationList = null;
	private ArrayList er_userList = null;


	public ErUserSessionBean() {
	}

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		user_id = erd.userId;
		UBean = new ErUserData(user_id,false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat =  usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}

	public void initRequest(Hashtable hashtable) {
		initialize(hashtable);
		erd = new ErReqData(hashtable);
		user_id = erd.userId;
		UBean = new ErUserData(user_id,false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat =  usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}

	private void populate() {			

		templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");

		throughSchedule = getParam("throughSchedule");

		templateFor = (String)getParam("templateFor");
		csvName = templateFor;

		requestFor = getParam("requestFor");		
		er_option = (String) getParam("er_option");
		er_site = (String) getParam("er_site");

		if(er_option!=null && !er_option.equalsIgnoreCase("Component")){
			csvName = csvName + "_" + er_site + "_";
		}else{
			csvName = csvName + "_" + er_option + "_";
		}

		er_compType = (String)getParam("er_compType");

		er_user = (String) getParam("er_user");
		er_components = getParams("er_component");	

		er_application  = (String) getParam("er_application");
		er_clientDetails  = (String) getParam("er_clientDetails");
		er_showApp  = (String) getParam("er_showApp");

		er_user =erUtils.specialCharDecode(er_user);
		er_application =erUtils.specialCharDecode(er_application);

		er_timeline = erd.s_timeline;
		er_inidate = erd.s_inidate;
		mgrTimeZone = EgInstallInfo.timeZoneId;

		if(er_inidate == null){
			er_inidate = userFormat;
		}

		if(er_inidate==null)
			er_inidate = ErReportUtil.getCurrentDateFormat();

		erd.s_stdate = getParam("er_stdate");
		if(erd.s_stdate != null) {
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			}catch(Exception e) {
				System.out.println("Decoding is not supported: " + s_stdate);
			}
		}

		erd.s_enddate = getParam("er_enddate");
		if(erd.s_enddate != null) {
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			}catch(Exception e) {
				System.out.println("Decoding is not supported: " + s_enddate);
			}
		}
		s_stdate = normalizeDate(DateUtil.changeDateFormat(erd.s_stdate, er_inidate,DD_MM_YYYY));
		s_enddate = normalizeDate(DateUtil.changeDateFormat(erd.s_enddate, er_inidate,DD_MM_YYYY));

		s_sthr =  numericOrDefault(getParam("er_sthr"));
		s_endhr = numericOrDefault(getParam("er_endhr"));

		s_startmin = numericOrDefault(getParam("er_stmin"));
		s_endmin = numericOrDefault(getParam("er_endmin"));
		s_startsec = numericOrDefault(getParam("er_userStartsec"));
		s_endsec = numericOrDefault(getParam("er_userendsec"));

		if(s_startsec==null || s_startsec.length()==0)
			s_startsec="00";

		if(s_endsec ==null || s_endsec.length()==0)
			s_endsec="00";

		s_start_time = s_stdate + " " + s_sthr+":"+s_startmin+":"+s_startsec;
		s_end_time = s_enddate + " " + s_endhr+":"+s_endmin+":"+s_endsec;

		execwe = getParam("er_excwe");

		ErReportHelper erReportHelper = new ErReportHelper();

		if("Yes".equalsIgnoreCase(execwe)) {
			weekends = erReportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
			if(weekends==null) weekends = "Friday,Sunday";
		} else {
			weekends = "No";
			execwe = "No";
		}

		t_st_hr = numericOrDefault(getParam("timefrom"));
		t_ed_hr = numericOrDefault(getParam("timeto"));
		t_st_min = numericOrDefault(getParam("minfrom"));
		t_ed_min = numericOrDefault(getParam("minto"));

		tfrom = t_st_hr + ":" + t_st_min + ":00";
		tto = t_ed_hr + ":" + t_ed_min + ":00";
		if(tto.equals("24:00:00")){
			tto = "23:59:59";
		}

		try{
			SimpleDateFormat df=new SimpleDateFormat(DD_MM_YYYY+" HH:mm:ss");

			Date stD = df.parse(s_start_time);
			Date edD = df.parse(s_end_time);

			diffTime = (edD.getTime() - stD.getTime());
		}catch(Exception ex){
		}

		EgTesterInfo eti = new EgTesterInfo("manager");
		aListExcludeApps = eti.getExcludedApps();
		
		System.out.println("er_application  " + er_application);

		if(er_application != null && er_application.length() > 0 && !er_application.equalsIgnoreCase("*")) {
			er_applicationList = new ArrayList();				
			
			String tmp[] = er_application.split(",");
			
			for(int i=0; i<tmp.length; i++){
				er_applicationList.add(tmp[i]);
			}
		}

		if(er_user != null && er_user.length() > 0 && !er_user.equalsIgnoreCase("*") && !er_user.equalsIgnoreCase("all")) {
			er_userList = new ArrayList();				
			
			String tmp[] = er_user.split(",");
			
			for(int i=0; i<tmp.length; i++){
				er_userList.add(tmp[i]);
			}
		}

		String LogDbQuery = templateIni.getValue(templateFor,"LogDbQuery");
		if(LogDbQuery != null && (LogDbQuery.equalsIgnoreCase("Yes") || LogDbQuery.equalsIgnoreCase("true")) ){
			logDbQuery = true;
		}

		processData();
	}
	

	public void processData() {
		try{
			String reportName = templateIni.getValue(templateFor, "reportName");

			if(reportName == null || reportName.length() == 0) {
				reportName = templateFor;
			}

			SimpleDateFormat df= null;

			df=new SimpleDateFormat(er_inidate+" HH:mm:ss");

			if(er_components != null) {
				componentList =  Arrays.asList(er_components);
			}

			List groupsName = null;

			ErComponentsUtils cUtils=new ErComponentsUtils(user_id);
			ErEsxVMutils inst = new ErEsxVMutils();
			inst.setNeedGroupTire(true);

			IniFile egdbini = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_dbase.ini");

			if(componentList!=null && componentList.contains("all")) {
				componentList = new ArrayList();

				ArrayList compTypesList = null;
				compTypesList = getComponentsList(templateFor,templateIni);
				if(compTypesList==null || compTypesList.size()==0) { 

					compTypesList = new ArrayList();

					Vector userCompList = cUtils.getAllUserComponents1();				
					for(int  i=0; i<userCompList.size(); i++) {
						String tmp = (String)userCompList.get(i);
						String tmp1 = tmp.substring(tmp.lastIndexOf(":") + 1);

						if(!compTypesList.contains(tmp1))				
							compTypesList.add(tmp1);
					}
				}								


				Hashtable groupHashTable = inst.getGroups(null, compTypesList, usr, user_id, "Yes", true);
	
				ArrayList allOptions = inst.getOptions(groupHashTable);
	
				if(allOptions!=null && !allOptions.contains(er_option)) {
					er_option = (String)allOptions.get(0);
				}
	
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Analysis"),er_option);

				List componentsList = null;
	
				if(er_option!=null && !er_option.equalsIgnoreCase("Component")) {
					groupsName = inst.getGroupsName(groupHashTable,er_option);
					if(er_site==null || (groupsName!=null && !groupsName.contains(er_site))) er_site = (String)groupsName.get(0);
					componentsList = inst.getComponentForGroup(groupHashTable,er_option,er_site);

					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option),er_site);
				}else {
					componentsList = inst.getComponentForGroup(groupHashTable,er_option,null);
				}
	
				if(er_compType!=null && er_compType.equalsIgnoreCase("all")) {
					componentList = componentsList;
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getTextDescription("reporter.common.All Component Type"));
	
				} else {
					if(componentsList!=null) {
	
						int nSize = componentsList.size();
	
						for(int  i=0; i< nSize; i++) {
							String tkstr = (String)componentsList.get(i);
		
							String t1 = tkstr.substring(tkstr.lastIndexOf(":") + 1);
								
							if(t1.equalsIgnoreCase(er_compType)) {
								componentList.add(tkstr);
							}	
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getComponentTypeDescription(er_compType));
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"),intlmap.getTextDescription("reporter.common.All Components"));
			}else {
				if(er_compType!=null && er_compType.equalsIgnoreCase("all")) {
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getTextDescription("reporter.common.All Component Type"));
				}else {
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getComponentTypeDescription(er_compType));
				}

				if(componentList!=null && componentList.size() > 0){
					String compNameList = null;

					for(int i=0;i<componentList.size();i++){
						String keyString = (String)componentList.get(i);

						String currentHost = keyString.substring(0,keyString.lastIndexOf(":"));
						String compType = keyString.substring(keyString.lastIndexOf(":") + 1);	

						if(compNameList==null){
							compNameList = currentHost;
						}else{
							compNameList = compNameList + "," +currentHost;
						}

						if(compNameList.length() > 33){
							compNameList = compNameList.substring(0,32) +"...";
							break;
						}
					} 
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"),compNameList);
				}
			}
			
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), t_st_hr+":"+t_st_min+"<span class='font_bold'>  "+intlmap.getTextDescription("reporter.common.to")+" </span> "+t_ed_hr+":"+t_ed_min);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), StringEscapeUtils.escapeHtml(erd.s_stdate)+" "+ s_sthr +" "+ intlmap.getTextDescription("reporter.common.hrs")+" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+StringEscapeUtils.escapeHtml(erd.s_enddate)+" "+s_endhr+ " "+intlmap.getTextDescription("reporter.common.hrs"));

			long diff = 0L;			
		
			ArrayList compArrayList = new ArrayList();

			System.out.println("componentList   " + componentList);

			if(componentList!=null && componentList.size()>0) {
				EgTablesInfo tableInfo = new EgTablesInfo("manager");

				{
					if(componentList!= null && componentList.size()>1) {

						compOnlyMap = new HashMap();

						for(int i=0;i<componentList.size();i++) {   
							
							String tmpString =(String)componentList.get(i);

							String currentHost = tmpString.substring(0,tmpString.indexOf(":"));		
							String compType = tmpString.substring(tmpString.lastIndexOf(":") + 1);		
							tmpString = currentHost;

							compOnlyMap.put(tmpString, tmpString);
						}

						compArrayList = null;					

					}else {
						compArrayList.addAll(componentList);
					}
				}

				try {

					ArrayList particolar = new ArrayList();
					ArrayList allTestList = null;

					getAdapter();

					String _test = templateIni.getValue(templateFor,er_compType);
					String _testName = templateIni.getValue(templateFor,_test);

					String _testDisp = templateIni.getValue(templateFor,_test+"_DISP");

					String _WhosAtt = templateIni.getValue(templateFor,er_compType+":Client");

					allTestList = ErUtils.egTokenizer(_testName, ",");

					ArrayList dispList = ErUtils.egTokenizer(_testDisp, ",");

					ArrayList clientList = ErUtils.egTokenizer(_WhosAtt, ",");

					String testQuery = egDb.getReporterDataQuery(compArrayList,null,allTestList,s_start_time,s_end_time,tfrom,tto,weekends,_test,null,null,"MSMT_TIME DESC",null); 

					if(logDbQuery){
						ErEsxVMutils.logToTempFile(new Date() + " [" + templateFor + "]  Query 1 : " + testQuery);
					}

					long fetchingTime = System.currentTimeMillis();

					egDb.dbsel(testQuery);

					if(logDbQuery){
						ErEsxVMutils.logToTempFile(new Date() + " [" + templateFor + "]  Query 1 Time taken   : " + (System.currentTimeMillis() - fetchingTime));
					}

					if ( ((EgDbAdapterR) egDb).rs != null ) {

						while( ((EgDbAdapterR) egDb).rs.next() ) {		
								
							boolean canAdd = true;

							HashMap hm = new HashMap();
						
							for(int i=0;i<allTestList.size();i++) {
						
								String tkname = (String)allTestList.get(i);
								
								String tValue = (String)((EgDbAdapterR) egDb).rs.getString(tkname);

								if(tkname.equalsIgnoreCase("TRGT_HOST")){
									if(compOnlyMap != null && compOnlyMap.get(tValue) == null){
										canAdd = false;
										break;
									}										

									String newPort = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");																

									if(!newPort.equals("NULL")) {
										tValue = tValue +":"+newPort;
									}						
								} else if(tkname.equalsIgnoreCase("PORT_NO")) {
									continue;
								}

								boolean isUserAdd = true;
								if(tkname.equalsIgnoreCase("USERNAME") && er_userList != null && er_userList.size() > 0){
									isUserAdd = false;
									for(int m=0; m<er_userList.size(); m++){
										String tmpUser = (String)er_userList.get(m);
										tmpUser = tmpUser.toLowerCase();
										
										if(tmpUser.startsWith("*") && tmpUser.endsWith("*")) {
											tmpUser = tmpUser.substring(1);
											tmpUser = tmpUser.substring(0, tmpUser.indexOf("*"));
											if(tValue.toLowerCase().indexOf(tmpUser) > -1){
												isUserAdd = true;
												break;
											}
										} else if(tmpUser.startsWith("*")) {
											tmpUser = tmpUser.substring(1);
											if(tValue.toLowerCase().endsWith(tmpUser)) {
												isUserAdd = true;
												break;
											}
										} else if(tmpUser.endsWith("*")) {
											tmpUser = tmpUser.substring(0, tmpUser.indexOf("*"));
											if(tValue.toLowerCase().startsWith(tmpUser)) {
												isUserAdd = true;
												break;
											}
										} else if(tValue.toLowerCase().indexOf(tmpUser) > -1){
											isUserAdd = true;
											break;
										}
									}
								}
								
								if(!isUserAdd){
									canAdd = false;
									break;
								}								
								hm.put(tkname,tValue);
							}

							if(canAdd){
								particolar.add(hm);
							}
						}
					}					

					String allTestUserList = null;
					allTestUserList = templateIni.getValue(templateFor,er_compType+":user");


					String exludeDesktopProcesses = reportInfo.getValue(templateFor,"IgnoreDesktopProcesses");

					if(exludeDesktopProcesses != null && (exludeDesktopProcesses.equalsIgnoreCase("Yes") || exludeDesktopProcesses.equalsIgnoreCase("True"))) {
						excludeDesktopProcess =	true;
					}else {
						excludeDesktopProcess =	 false;
					}

					if(allTestUserList!= null && (!allTestUserList.endsWith("_DDD"))){
						allTestUserList = allTestUserList + "_DDD";
					}
				
					Vector hed =  new Vector();
					List<Object> lHedCols = new LinkedList<Object>();

					ArrayList appendList = new ArrayList();
					LinkedHashMap lHeads = new LinkedHashMap();
					
					if(particolar != null && particolar.size() > 0) {
						for(int j=0;j<dispList.size();j++) { //set header for grid 
							String s = (String) dispList.get(j);
							String s4 = s.substring(0,s.indexOf("#"));

							String s3 = s.substring(s.indexOf("#")+1);
							
							lHeads.put(s4, intlmap.getTextDescription("reporter.common." + s3));

							if(s3.indexOf("<br/>") > -1){
								s3 = replace(s3,"<br/>"," ");
							}

							hed.add(intlmap.getTextDescription("reporter.common." + s3));

							if(j==0){
								if(er_clientDetails!= null && er_clientDetails.equalsIgnoreCase("yes")){
									for(int p=0;p<clientList.size();p++) { 
										s = (String) clientList.get(p);

										s4 = s.substring(0,s.indexOf("#"));

										s3 = s.substring(s.indexOf("#")+1);

										lHeads.put(s4, intlmap.getTextDescription("reporter.common." + s3));

										hed.add(intlmap.getTextDescription("reporter.common." + s3));
									}
								} 
							}
						}

						if(er_showApp != null && er_showApp.equalsIgnoreCase("Yes")) {
							lHeads.put("AppsName",intlmap.getTextDescription("reporter.common.Applications"));
							hed.add(intlmap.getTextDescription("reporter.common.Applications"));
						}

						EgDateInfo edi = new EgDateInfo();

						ErTimeZoneConverter trConverter = new ErTimeZoneConverter(userFormat,strTimezone,false);											
						boolean checkFlag = false;
						
						for(int i=0;i<particolar.size();i++) {

							HashMap hMap = (HashMap)particolar.get(i);

							String username = (String)hMap.get("USERNAME");
							String hname = (String)hMap.get("TRGT_HOST");
							String loginTime = (String)hMap.get("LOGIN_TIME");

							String duration = (String)hMap.get("DURATION");
							String msmtTime = (String)hMap.get("MSMT_TIME");

							String ht = null;

							if(duration==null){
								ht = "-";
							}else{
								ht = erUtils.round(Float.parseFloat(duration), 2);
							}

							String ht1 = String.valueOf((long)Math.round(Float.parseFloat(ht)));

							if(hname!=null && hname.indexOf(":") > -1) {
								hname = hname.substring(0,hname.indexOf(":"));
							}
							String lastMsmt =  "";							

							if(msmtTime != null){								
								StringTokenizer st=new StringTokenizer(msmtTime,"- :");

								String year = "";
								String mn = "";
								String dy = "";
								String hr = "";
								String min = "";
								String sec = "";

								if(st.hasMoreTokens()){
									year = st.nextToken();
									mn = st.nextToken();
									dy = st.nextToken();
									hr = st.nextToken();
									min = st.nextToken();
									sec = st.nextToken();
									if(st.hasMoreTokens()){					
										String str = st.nextToken();
									}
								}					

								String date = dy+"/"+mn+"/"+year+" "+hr+":"+min+":"+sec;

								lastMsmt = date;					
							}
							
							long date = edi.egetUTCDate(lastMsmt);

							String sLastMsmt = (float)Math.round(Float.parseFloat(ht))+"";
							if(sLastMsmt != null && sLastMsmt.indexOf(".") > -1){
								sLastMsmt = sLastMsmt.substring(0,sLastMsmt.indexOf("."));
							}

							long startTime = date - (Long.parseLong(sLastMsmt) * 60 * 1000 ) - 5*60*1000;
							long endTime = date + 5*60*1000;

							String sStartTime = edi.egetDate(startTime);
							String sEndTime = edi.egetDate(endTime);

							ArrayList allAccessedAppName_time = getAllAccessesAppNames(allTestUserList,hname,username,sStartTime,sEndTime);
							
							if(msmtTime.indexOf(".") > -1){
								msmtTime = msmtTime.substring(0,msmtTime.indexOf("."));
								loginTime = loginTime.substring(0,loginTime.indexOf("."));
							}

							msmtTime = DateUtil.changeDateFormat(msmtTime,"yyyy-MM-dd HH:mm:ss",userFormat+" HH:mm:ss");
							loginTime = DateUtil.changeDateFormat(loginTime,"yyyy-MM-dd HH:mm:ss",userFormat+" HH:mm:ss");

							if(strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)) {

								if(checkFlag ==false){
									trConverter.initialSettings(msmtTime,userFormat,strTimezone);
									checkFlag = true;
								}
								trConverter.convertProcess(msmtTime,userFormat,strTimezone);
								msmtTime = trConverter.getDateTime();
								trConverter.convertProcess(loginTime,userFormat,strTimezone);
								loginTime = trConverter.getDateTime();
							}

							hMap.put("LOGIN_TIME", loginTime);
							hMap.put("MSMT_TIME", msmtTime);
							hMap.put("DURATION",ht);
							
							if(er_applicationList!=null && er_applicationList.size() > 0) {
								if(allAccessedAppName_time != null && allAccessedAppName_time.size() != 0) {									
								
									ArrayList sapplicationList = new ArrayList();

									for(int j=0;j<allAccessedAppName_time.size();j++) {
										boolean fAdd = false;
										String appName = (String)allAccessedAppName_time.get(j);
										String orgAname = appName;

										if(appName.indexOf(" - ") > -1){
											appName = appName.substring(appName.indexOf(" - ")+3);
										}

										for(int i1=0;i1<er_applicationList.size();i1++) {
											String tmp = (String)er_applicationList.get(i1);
											tmp = tmp.toLowerCase();
											
											if(tmp.startsWith("*") && tmp.endsWith("*")) {
												tmp = tmp.substring(1);
												tmp = tmp.substring(0, tmp.indexOf("*"));
												if(appName.toLowerCase().indexOf(tmp) > -1){
													fAdd = true;
													break;
												}
											} else if(tmp.startsWith("*")) {
												tmp = tmp.substring(1);
												if(appName.toLowerCase().endsWith(tmp)) {
													fAdd = true;
													break;
												}													
											} else if(tmp.endsWith("*")) {
												tmp = tmp.substring(0, tmp.indexOf("*"));
												if(appName.toLowerCase().startsWith(tmp)) {
													fAdd = true;
													break;
												}
											} else if(appName.toLowerCase().indexOf(tmp) > -1){
												fAdd = true;
												break;
											}
										}
										if(fAdd) {
											sapplicationList.add(orgAname);
										}
									}

									if(sapplicationList.size() > 0) {
										hMap.put("AppsName", sapplicationList);
										appendList.add(hMap);
									}
								}

							} else {
								hMap.put("AppsName", allAccessedAppName_time);
								appendList.add(hMap);								
							}
						}	

						particolar = new ArrayList();
						particolar.addAll(appendList);
					}
					
					

					if(particolar!=null && particolar.size() > 0){

						resultMap = new HashMap();

						for(int i=0;i<particolar.size();i++){
							HashMap hm = (HashMap)particolar.get(i); 
							for (String key: (Set<String>) lHeads.keySet()) {

								Object val = hm.get(key);
								
								if(val!=null){
									if(val instanceof String){
										String str = (String) val;

										lHedCols.add(str);
									}else if(val instanceof ArrayList){
										ArrayList ltemp = (ArrayList)val;

										if(ltemp != null && ltemp.size() > 0) {
											String valStr = "";

											for(int k=0;k<ltemp.size();k++) {
												valStr = valStr + ltemp.get(k) + ",";
											}
											valStr = valStr.substring(0,valStr.length()-1);
											lHedCols.add(valStr);
										}else{
											lHedCols.add("-");
										}
									}						
								}
							}
						}							
						
						resultMap.put("gridData",particolar);						

						String title="&nbsp;";	

						Hashtable hash1 = new Hashtable();
						Hashtable totalHash = new Hashtable();
						hash1.put(hed,lHedCols);
						totalHash.put(title,hash1); 						
						lst.add(totalHash);
						resultMap.put("gridCol", lHeads);
					}			

					if(resultMap!=null && resultMap.size() > 0)
						resultMap.put("selectionDetails",selectionDetails);

				} catch (Exception cnfex) {
					cnfex.printStackTrace();
				} finally {
					releaseAdapter();
				}															

				if(resultMap==null || resultMap.size() == 0) {
					lst.add("No Measure Available");
				}
			} else
				lst.add("No Measure Available");						

		} catch(Exception e) {
			e.printStackTrace();		
		} 
	}	

	public ArrayList getAllAccessesAppNames(String allTestUserList,String hname,String username,String startTime,String endTime){
		ArrayList finalAccesedAppNames = new ArrayList();
		ArrayList trgtList = new ArrayList();

		try {
			String q = egDb.buildQueryForUserApps(allTestUserList,hname,username,startTime,endTime);
			
			if(logDbQuery){
				ErEsxVMutils.logToTempFile(new Date() + " [" + templateFor + "]  Query 2 : " + q);
			}

			long fetchingTime = System.currentTimeMillis();

			egDb.dbsel(q);

			if(logDbQuery){
				ErEsxVMutils.logToTempFile(new Date() + " [" + templateFor + "]  Query 2 Time taken   : " + (System.currentTimeMillis() - fetchingTime));
			}

			String appsName = "";

			if ( ((EgDbAdapterR) egDb).rs != null ) 	{
				while( ((EgDbAdapterR) egDb).rs.next() ) {
					if(appsName != null && appsName.endsWith("~#~")) {
						String tkname = appsName.substring(0, appsName.length()-3);
						String pName = (String)((EgDbAdapterR) egDb).rs.getString(2);
						appsName = tkname + pName;
					}else {
						appsName =(String)((EgDbAdapterR) egDb).rs.getString(1);
						
						if(appsName.equals("-")) continue;

						if(appsName != null && appsName.startsWith("+")) {
							appsName = appsName.substring(1);
						}						

						if(excludeDesktopProcess) {
							if(checkInfostoOmit(appsName,aListExcludeApps)) {								
								continue;
							}
						}

						if(appsName != null && appsName.lastIndexOf("(") > -1) {
							appsName = appsName.substring(0,appsName.lastIndexOf("("));
							if(appsName != null) {
								appsName = appsName.trim();
							}
						}

						if(allTestUserList.equalsIgnoreCase("CtxXcXAUserTest_DDD")){
							String pName = (String)((EgDbAdapterR) egDb).rs.getString(2);
							appsName = appsName + " - " + pName;
						}
					}

					if(!appsName.endsWith("~#~")) {
						if(appsName != null && !finalAccesedAppNames.contains(appsName) && !appsName.equals("-")) {
							finalAccesedAppNames.add(appsName);
						}
					}
				}
			}

		} catch (Exception cnfex) {
			cnfex.printStackTrace();
		} finally {
			if(((EgDbAdapterR) egDb).rs != null) {
				try{
					((EgDbAdapterR) egDb).rs.close();
					((EgDbAdapterR) egDb).rs = null;
				}catch(Exception ignore) {}
			}
		}
		return finalAccesedAppNames;
	}


	public boolean checkInfostoOmit(String id,ArrayList infoList){
		boolean flagToCheck=false;
		String tmp = null;
		if(infoList!=null && infoList.size()>0){
			for(int i=0;i<infoList.size();i++){
				tmp = (String)infoList.get(i);

				if(tmp != null && tmp.startsWith("*") && tmp.endsWith("*")){
					tmp = tmp.substring(1, tmp.length() - 1);
					if(id.indexOf(tmp) > -1) return true;
				}else if(tmp != null && tmp.startsWith("*")) {
					tmp = tmp.substring(1);
					if(id.endsWith(tmp)) return true;
				}else if(tmp != null && tmp.endsWith("*")) {
					tmp = tmp.substring(0, tmp.length() - 1);
					if(id.startsWith(tmp)) return true;
				} else{
					if(id.equalsIgnoreCase(tmp) || id.startsWith(tmp)) return true;
				}
			}
		}
		return flagToCheck;
	}

	private void closeRsAndPs() {
		try {
			if(((EgDbAdapterR) egDb).rs != null) {
				try{((EgDbAdapterR) egDb).rs.close();}catch(Exception ignore) {}
			}
			if(egDb.ps != null) {
				try{egDb.ps.close();}catch(Exception ignore) {}
			}
		} catch(Exception ignore) {}
	}

	private ArrayList getComponentsList(String template,IniFile insIni){
		ArrayList list = null;

		String _componentList = insIni.getValue(template,"Components");

		if(_componentList != null && _componentList.length() > 0){
			list =  ErUtils.egTokenizer(_componentList, ",");
		}
		return list;
	}

	private ArrayList getTestList(String template,IniFile insIni){
		ArrayList list = null;

		String _testList = insIni.getValue(template,"Test");

		if(_testList != null && _testList.length() > 0) {

			if(_testList.indexOf("#") > -1) {
				String _splTestList [] = _testList.split("#");

				IniFile tempTestIni=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/"+_splTestList[0]+".ini");
				_testList = tempTestIni.getValue(_splTestList[1],_splTestList[2]);						
			}
		}

		if(_testList != null && _testList.length() > 0){
			list =  ErUtils.egTokenizer(_testList, ",");
		}
		return list;
	}

	private List splitComponent(List list,int size){
		List nList = new ArrayList();

		if(list.size() <= size){
			nList.add(list);
		}else{
			List tList = null;
			for(int i=0;i<list.size();i=i+size){
				tList = new ArrayList();
				for(int j=i;j<(i+size) && j < list.size();j++){
					tList.add(list.get(j));					
				}
				nList.add(tList);
			}
		}
		return nList;
	}

	private String numericOrDefault(String value) {
		if (value != null && value.matches("\\d+")) {
			return value;
		}
		return "00";
	}

	private String normalizeDate(String value) {
		if (value == null) {
			return null;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat(DD_MM_YYYY);
			return f.format(f.parse(value));
		} catch (Exception e) {
			return null;
		}
	}

	private String replace(String str,String a,String b) {

		if ((str == null) || (a == null) || (b == null))
			return str;

		String ss=str;
		int inMain=0;
		inMain=str.indexOf(a,inMain);
		if(inMain<0)	return str;

		int lenAc=a.length();
		int loopStatus=0;
		int newLen=b.length()-lenAc;
		if(newLen < 0) newLen=0;

		int newTLen=((str.length())+(16*newLen));
		StringBuilder sb=new StringBuilder(newTLen);

		while(inMain >= 0){

			sb.append(str,loopStatus,inMain).append(b);

			loopStatus=inMain+lenAc;
			inMain=str.indexOf(a,loopStatus);

		}
		sb.append(str,loopStatus,(str.length()));

		return sb.toString();
	}

	public HashMap getResultMap() {
		return resultMap;
	}

	public String getCSVName(){
		return csvName;
	}
}
