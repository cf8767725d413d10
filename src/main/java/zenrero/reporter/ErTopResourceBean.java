package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

public class ErTopResourceBean extends ErBasicBean {
	
	
	private String               DD_MM_YYYY = "dd/MM/yyyy";
	
	private HashMap resultMap=null;
	private ErReqData        erd = null;
	private ErUserData        UBean = null;


	private User usr = null;
	private EgMappingInfo intlmap = null;


	private String user_id = null;  //user name
	private String userFormat = null;
	private String thisLanguage=null;	
	private String strTimezone=null;
			
	private String  templateFor=null; 		//section of the report template file

	private String er_option = null; // analyze by
	private String er_site = null; //site or group
	private String er_compType = null; // component Type
	private String er_criteria = null; //Criteria
	private String er_show = null; // showing
	private String er_showBy = null; // showing by
	private String er_commonMax = null; // common maximum for the graph axis
	private String er_applicationAgg = null; // application aggregation
	private String er_detail = null;
	private String[] er_components = null; // component
	private String[] er_info = null; // Info (Application)
	private List componentList = null;

	private String weekends = null; // excluded weekend days, or "No"
	private String t_st_hr = null; // time from hour
	private String t_ed_hr = null; // time to hour
	private String t_st_min = null; // time from min
	private String t_ed_min = null; // time to min
	private String s_stdate = null; //timeline from date
	private String s_enddate = null; //timeline to date
	private String s_sthr = null; //timeline from hour
	private String s_endhr = null; //timeline to hour
	private String s_startmin = null; //timeline from min
	private String s_endmin = null; //timeline to min
	
	private String s_start_time = null; //complete start point String
	private String s_end_time = null; //complete End point String
	
	private String er_timeline = null;
	
	private String tfrom = null;
	private String tto = null;
	
	private String er_inidate = null; // date format selection (dd/MM/yyyy, MM/dd/yyyy, yy/MM/dd )
	
	// will help to find out whether the query logging is needed or not
	private boolean logDbQuery=false;
	
	//instance of ini files	
	private IniFile templateIni = null;

	private EgReportInfo           reportInfo = new EgReportInfo("manager");
	private EgSpecsInfo            specsInfo = new EgSpecsInfo("manager");
	private EgDbInfo               dbInfo = new EgDbInfo("manager");
	
	private LinkedHashMap selectionDetails=new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	
	private ArrayList er_domainList= new ArrayList();
	private ArrayList er_webUserList= new ArrayList();
	
	HashMap compOnlyMap=new HashMap();
	HashMap infoOnlyMap=null;	
	long start = 0;
	
	
	String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
	IniFile dbaseUI    = new IniFile(s_iniFile_dir + "eg_dbase.ini");
	ErInfo erInfo = new ErInfo(true);
	public List lst = new LinkedList();
	public HashMap widgetWiseCsv = new HashMap();
	private String  mgrTimeZone="";


	public ErTopResourceBean() {

	}

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage=usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();

		strTimezone=usr.getUserTimeZone();
		mgrTimeZone=EgInstallInfo.timeZoneId;

		populate();

	}

	public void initRequest(Hashtable param) {
		initialize(param);
		erd = new ErReqData(param);
		
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();

		strTimezone=usr.getUserTimeZone();
		mgrTimeZone=EgInstallInfo.timeZoneId;

		populate();
	}


	
	private void populate(){
		
		templateIni = new IniFile( EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini" );
		
		templateFor = getParam("templateFor");
		er_option = getParam("er_option"); //Analyze By: Group,Hierarchy,Component
		er_site = getParam("er_site"); //Group/other name
		
		er_compType = getParam("er_compType"); // All,MS Win base,JEE Base,Database,
		er_components = getParams("er_component"); // All Components,component1....
		er_info = getParams("er_info"); // Info (Application)
		er_criteria = getParam("er_criteria"); // CPU Utilization,memory_used,Memall, I-O
		er_timeline = getParam("er_timeline");
		
		er_show = getParam("er_show"); // Last,Top n 
		er_showBy = getParam("er_showBy");// Average,Max
		er_commonMax= getParam("er_commonMax");// Yes,No
		er_applicationAgg= getParam("er_applicationAgg");// Yes,No
		er_detail= getParam("er_detail");// Data,Graph
		
		er_inidate = erd.s_inidate;
		
		if(er_info!=null && er_info.length>0){//IF 'Select All' is not selected in info(Application),if selected make nothing(means this map should be empty, then only infoOnlyMap become null)
			if(!er_info[0].equalsIgnoreCase("all")){
				List list=Arrays.asList(er_info);
				infoOnlyMap=new HashMap();
			
				for(int i=0;i<list.size();i++){
					String str=(String) list.get(i);				
					infoOnlyMap.put(str,str);
				}
			}
		}
		
		if(er_inidate == null) 
				er_inidate = userFormat;
				
		if(er_inidate == null)
				er_inidate = ErReportUtil.getCurrentDateFormat();
				
		
		
		erd.s_stdate = getParam("er_stdate");
		if(erd.s_stdate!=null){
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " +  erd.s_stdate);
			}
		}
		
		erd.s_enddate = getParam("er_enddate");
		if(erd.s_enddate!=null){
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " +  erd.s_enddate);
			}
		}
		
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate,er_inidate, DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate,er_inidate, DD_MM_YYYY);
		
		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");
		
		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");
		
		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
		s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";
		
		String param = getParam("er_excwe");
	    ErReportHelper helper = new ErReportHelper();
	    if ("Yes".equalsIgnoreCase(param))
	      weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday" : 
	        helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
	    else {
	      weekends = "No";
	    }

		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");	

		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");	

		tfrom = t_st_hr+":"+t_st_min+":00";
		tto = t_ed_hr+":"+t_ed_min+":00";
		
		if(tto.equals("24:00:00")){ //24:00 is taken as the end of the day
			tto = "23:59:59";
			String sLogDbQuery=templateIni.getValue(templateFor, "LogDbQuery");
			if(sLogDbQuery!=null && (sLogDbQuery.equalsIgnoreCase("Yes")||sLogDbQuery.equalsIgnoreCase("true")))
				logDbQuery=true;
		}
		if(usr != null)
			usr.getUserTimeZone();

		processData();
		
	}

	public void processData() {
		try {
			
			String weightedAvg = templateIni.getValue(templateFor, "weightedAvg");
			if(logDbQuery)
				ErEsxVMutils.logToTempFile( (new java.util.Date()) + " [" + templateFor + "] START########### " );
			
			ErUtils.egTokenizer(reportInfo.getValue("MISC", "VMWareComponent"), ",");
			String reportName=templateIni.getValue(templateFor, "reportName");
			if(reportName==null || reportName.length()==0){
				reportName=templateFor;
			}
			lst.add(intlmap.getTextDescription("reporter.common."+reportName));
			if(er_components!=null){
				componentList = new ArrayList();
				componentList.addAll(Arrays.asList(er_components));
			}
			
			ErEsxVMutils vmWareUtils=new ErEsxVMutils();
			List componentListTemp= null;
			ErComponentsUtils  erComponentsUtils = new ErComponentsUtils(user_id);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Analyze By"), er_option);
			if(componentList!=null && componentList.contains("all")){ //If all component selected
				componentList= new ArrayList();
				
				ArrayList componentsList=getComponentsList(templateFor, templateIni);
				if(componentsList==null || componentsList.size()==0){
					componentsList = new ArrayList();
					Vector<String> vct = erComponentsUtils.getAllUserComponents1();
					for (int i = 0; i < vct.size(); i++) {
						String comp = (String) vct.get(i);
						String componentCategory = comp.substring(comp.lastIndexOf(":") + 1);
						if (!componentsList.contains(componentCategory)) {
							componentsList.add(componentCategory);
						} 
					}
				} else if(!componentsList.contains(er_compType)) {
					componentsList.add(er_compType);
				}
				
				Hashtable groups = vmWareUtils.getGroups(null, componentsList, usr,user_id,"Yes",true);
				ArrayList optionList = vmWareUtils.getOptions(groups);				
				
			
				if(optionList!=null && !optionList.contains(er_option)){	
					er_option=(String)optionList.get(0);				
				}
				if(er_option==null || er_option.equalsIgnoreCase("Component")){
					componentListTemp=vmWareUtils.getComponentForGroup(groups, er_option, null);
				} else {
					List entityList = vmWareUtils.getGroupsName(groups, er_option);
					if(er_site==null || (entityList!=null && !entityList.contains(er_site))){
						er_site=(String)entityList.get(0);					
					}
					
					componentListTemp=vmWareUtils.getComponentForGroup(groups, er_option, er_site);
					selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option), er_site);
					lst.add(intlmap.getTextDescription("reporter.common."+er_option)+":"+er_site);
				}
			
				if(er_compType!=null && er_compType.equalsIgnoreCase("all")){ //adding all components in the list when Component Type is All
					componentList=componentListTemp;				
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					if(componentListTemp!=null){
						int size=componentListTemp.size();
						for(int i=0;i<size;i++){
							String temp=(String)componentListTemp.get(i);
							String	componentType=temp.substring(temp.lastIndexOf(":")+1);
							if(componentType.equalsIgnoreCase(er_compType)){
								componentList.add(temp);
							}
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getComponentTypeDescription(er_compType));
				}		
				
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));
				lst.add(intlmap.getTextDescription("reporter.common.Component")+":"+intlmap.getTextDescription("reporter.common.All Components"));
				
			} else{
				if(er_compType!=null && er_compType.equalsIgnoreCase("all")){ //Component Type is All
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getComponentTypeDescription(er_compType));
				}
				
				if(componentList!=null && componentList.size()>0){//Component should be other than "all"
					String temp = null;
					for(int i=0;i<componentList.size();i++){
						String temp_comp=(String)componentList.get(i);
						String component = temp_comp.substring(0,temp_comp.lastIndexOf(":"));
						if(component.endsWith(":NULL")){
							component=component.substring(0, component.lastIndexOf(":"));
						}
						if(temp==null){ 
							temp=component;
						}else {
							temp=temp+","+component;
						}
						
						if(temp.length()>33){
							temp=temp.substring(0, 32)+"...";
							break;
						}
						
					}
					
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), temp);
					lst.add(intlmap.getTextDescription("reporter.common.Components")+":"+temp);
				}
			}
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), StringEscapeUtils.escapeHtml(t_st_hr)+":"+StringEscapeUtils.escapeHtml(t_st_min)+"<span class='font_bold'> " +" "+intlmap.getTextDescription("reporter.common.to")+" "+"</span> "+StringEscapeUtils.escapeHtml(t_ed_hr)+":"+StringEscapeUtils.escapeHtml(t_ed_min));		
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), StringEscapeUtils.escapeHtml(erd.s_stdate)+" "+StringEscapeUtils.escapeHtml(s_sthr)+" "+intlmap.getTextDescription("reporter.common.hrs")+" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+StringEscapeUtils.escapeHtml(erd.s_enddate)+" "+StringEscapeUtils.escapeHtml(s_endhr)+" "+intlmap.getTextDescription("reporter.common.hrs"));
		
			lst.add(intlmap.getTextDescription("reporter.common.Time Period")+" - "+t_st_hr+":"+t_st_min+" " +intlmap.getTextDescription("reporter.common.to")+" "+t_ed_hr+":"+t_ed_min);
			lst.add(intlmap.getTextDescription("reporter.common.Timeline")+" - "+erd.s_stdate+" "+s_sthr+" "+intlmap.getTextDescription("reporter.common.hrs")+" "+s_startmin+" "+intlmap.getTextDescription("reporter.common.mins")+" "+ intlmap.getTextDescription("reporter.common.to")+" "+erd.s_enddate+" "+s_endhr+" "+intlmap.getTextDescription("reporter.common.hrs")+" "+s_endmin+" "+intlmap.getTextDescription("reporter.common.mins"));
				
			ArrayList componentOnlyList= new ArrayList(); 
			System.out.println("componentList    "+componentList);
			if(componentList!=null && componentList.size()>0){
		
				componentOnlyList.addAll(componentList);
			
				String queryName=templateIni.getValue(templateFor, er_criteria);
				String resultTitle=templateIni.getValue(templateFor, er_criteria+":title");
				templateIni.getValue(templateFor, queryName);	  	
			
				HashMap mapBasedOnProcess = new HashMap();
			try{
				getAdapter();
				
				String condition= null;
				String skipField = null;
				String append = null;
				ArrayList measureList= new ArrayList();
				String orderBy="PID asc";
				measureList.add("INFO");
						
				if(queryName.equalsIgnoreCase("VmgSystemTest_DDD")){
					measureList.add("CPU");
					measureList.add("Args");
					measureList.add("PID");
					condition="MEASURE='Cpu_util' " +
							"and info like '%:Summary'";
				} else if(queryName.equalsIgnoreCase("VmgOSMemoryTest_DDD")){
					measureList.add("Memory_used");
					measureList.add("Args");
					measureList.add("PID");
					condition="MEASURE='Physical_mem_utilze'";									
				}else if(queryName.equalsIgnoreCase("VmgDiskActivityTest_DDD")){
					measureList.add("IO_RATE");
					measureList.add("ProcessName");
					measureList.add("PROCESS_ID");
					
					orderBy="PROCESS_ID"+" "+"asc";
					condition="MEASURE='Percent_busy'";	
				} 
				
				if(er_applicationAgg.equalsIgnoreCase("No")){ //if Application aggregation- No - > Image name required to prefill 
					measureList.set(2, "Image_Path");
				}
				
				String query1 = egDb.getReporterDataQuery(componentOnlyList, append, measureList, s_start_time, s_end_time,tfrom , tto ,weekends  ,queryName, condition, skipField,orderBy,null);
				
				if(logDbQuery)
					ErEsxVMutils.logToTempFile( (new java.util.Date()) + " [" + templateFor + "]  Query 1 : " + query1 );
				
				
				long time=System.currentTimeMillis();
				egDb.dbsel(query1);
				if(logDbQuery)
					ErEsxVMutils.logToTempFile( (new java.util.Date()) + " [" + templateFor + "]  Query 1 Time taken   : " + (System.currentTimeMillis() - time));
				
				if(((EgDbAdapterR) egDb).rs != null) {
					String allArguments = "";
					while(((EgDbAdapterR) egDb).rs.next()) {	   
						String info = ((EgDbAdapterR) egDb).rs.getString(1);	  
						String value = ((EgDbAdapterR) egDb).rs.getString(2);
						String arguments = ((EgDbAdapterR) egDb).rs.getString(3);
						
						// arguments ending with "~#~" continue in the next row
						if(arguments.endsWith("~#~")) {
							arguments = arguments.substring(0, arguments.length()-4);
							allArguments = allArguments + arguments;
						} else {
							allArguments = allArguments + arguments;
							arguments = allArguments;
							String name=info;
							if (name.indexOf("_on_") > -1) {
								name = name.substring(name.indexOf("_on_") + 4);
							} else {
								name = name.substring(1);
							}
							
							if(name.indexOf(":") > -1){
								name=name.substring(0,name.indexOf(":"));
							}
							
							if(infoOnlyMap!=null){
								if(infoOnlyMap.get(name)!=null){
									//normal flow 							
								}else{
									allArguments = "";
									continue;
								} 
							}
								
							if(mapBasedOnProcess.get(name ) == null) {
								HashMap infoWiseMap = new HashMap();
								ArrayList tempList= new ArrayList();
								tempList.add(value);
								infoWiseMap.put(arguments, tempList);
								mapBasedOnProcess.put(name, infoWiseMap);
							} else {
								HashMap infoWiseMap=(HashMap)mapBasedOnProcess.get(name);
								if(infoWiseMap.get(arguments)==null){
									ArrayList tempList= new ArrayList();
									tempList.add(value);
									infoWiseMap.put(arguments, tempList);
								} else {
									ArrayList tempList=(ArrayList)infoWiseMap.get(arguments);
									tempList.add(value);									
								}
							}
							allArguments = "";
						}
				}
					
				System.out.println("infoWiseMp   "+mapBasedOnProcess);
			}
				double ddCount=1.0;
				if(mapBasedOnProcess.size()>0 && weightedAvg!=null && weightedAvg.equalsIgnoreCase("yes")
					&& (er_detail.equalsIgnoreCase("Data") || er_showBy.equalsIgnoreCase("Avg"))) {
				String strCount="1";
				ArrayList reports= new ArrayList();
				reports.add(queryName);
				
				String ddQuery = egDb.getDistinctQueryCountForReport(reports, "MSMT_TIME", componentOnlyList, condition, s_start_time, s_end_time, tfrom ,tto , weekends,true);	  
				if(logDbQuery) 
					ErEsxVMutils.logToTempFile( (new java.util.Date()) + " [" + templateFor + "]  msmtCount Query 2 : " + ddQuery );
				
				
				time=System.currentTimeMillis();
				egDb.dbsel(ddQuery);
			
				if(logDbQuery) 
					ErEsxVMutils.logToTempFile( (new java.util.Date()) + " [" + templateFor + "]  msmtCount Query 2 Time taken   : " + (System.currentTimeMillis() - time));
				
				if(((EgDbAdapterR) egDb).rs != null) {
					while(((EgDbAdapterR) egDb).rs.next()) {
						strCount=((EgDbAdapterR) egDb).rs.getString(1);
					}
				}
				
				
				ddCount=Double.parseDouble(strCount);
			}System.out.println("ddCount   "+ddCount);System.out.println("er_detail   "+er_detail);
			int count=Integer.parseInt(templateIni.getValue(templateFor, "total"));
			
			if(mapBasedOnProcess.size() > 0){
			resultMap=new HashMap();
			Iterator it= mapBasedOnProcess.keySet().iterator();
			double divideBy=1.0;
			if(er_criteria.equalsIgnoreCase("I_O"))
				divideBy=1024.0;
								
			if(er_detail.equalsIgnoreCase("Data")){					
				
					ArrayList finalList= new ArrayList();					
					LinkedHashMap columMap = new LinkedHashMap();
					columMap.put("Application", intlmap.getTextDescription("reporter.common.Process(s)"));
					columMap.put("max", intlmap.getTextDescription("reporter.common.Max"));
					columMap.put("avg", intlmap.getTextDescription("reporter.common.Avg"));
					
					String csvURL = "/final/servlet/com.eg.ErTemplateC?templateFor="+templateFor+"&reqForCSV=yes&isDrillDown=true&er_userid="+user_id;
					while(it.hasNext()) {						
						Vector inwedataList =new Vector();		
						List tempList = new LinkedList();
						inwedataList.add(intlmap.getTextDescription("reporter.common.Process(s)"));
						inwedataList.add(intlmap.getTextDescription("reporter.common.Max"));
						inwedataList.add(intlmap.getTextDescription("reporter.common.Avg"));
						String host=(String)it.next();
						HashMap innerMap=(HashMap)mapBasedOnProcess.get(host);
						Iterator innerIt = innerMap.keySet().iterator();
						HashMap resultHm = new HashMap();
						List dataList= new ArrayList();
						List tempDataList= new ArrayList();
						while(innerIt.hasNext()){
							HashMap hm= new HashMap();
							String application=(String)innerIt.next();
							ArrayList thisMemList=(ArrayList)innerMap.get(application);
							String data=erUtils.calculateSum(thisMemList);
							String max=erUtils.getMaximum(thisMemList);
							String avg=null;
							
							if(weightedAvg.equalsIgnoreCase("yes"))
								avg=Double.parseDouble(data)/ddCount+"";
							else
								avg=Double.parseDouble(data)/thisMemList.size()+"";							
							
							double mempercentage=(Double.parseDouble(avg)/divideBy);
							
							if(application.startsWith("\"") && application.endsWith("\"") ){
								application=application.substring(1, application.length()-1);
							}
								
							max=erUtils.roundOffDigit((Double.parseDouble(max)/divideBy), 2);
							avg=erUtils.roundOffDigit(mempercentage, 2);
							
							tempList.add(application);
							tempList.add(max);
							tempList.add(avg);
							hm.put("Application", application);
							hm.put("max", max);
							hm.put("avg", avg);
							dataList.add(hm);
						}
						
						Collections.sort(dataList,new Comparator(){
							public int compare(Object arg0, Object arg1) {
							    HashMap in1 = (HashMap)arg0;
							    HashMap in2 = (HashMap)arg1;
							    String str1,str2;
							    double val1,val2;
							    str1 = (String)in1.get("avg");
							    str2 =(String)in2.get("avg");
							    val1 = Double.parseDouble(str1);
							    val2 = Double.parseDouble(str2);
									if(val1 > val2)
										return -1;
									if(val1 < val2)
										return 1;
									else
										return 0;
								}
						});
						
						
						if(er_show!=null){
							int length=dataList.size();
							if(er_show.startsWith("LAST")){
								er_show=er_show.substring(5);
								int value=Integer.parseInt(er_show);
								er_show="LAST "+er_show;
								int start=length-value;
								if(start<0){
									start=0;
								}
								
								tempList=new LinkedList();
								for(int i=start;i<length;i++){
									HashMap tempHM=(HashMap)dataList.get(i);
									tempList.add((String)tempHM.get("Application"));
									tempList.add((String)tempHM.get("max"));
									tempList.add((String)tempHM.get("avg"));
									tempDataList.add(tempHM);
								}
								
								resultHm.put("data", tempDataList);
							} else { // TOP n, otherwise the whole list									
								if(er_show.startsWith("TOP")){
									tempList=new LinkedList();
									er_show=er_show.substring(4);
									if(length > Integer.parseInt(er_show)){
										length = Integer.parseInt(er_show);
									}
									er_show="TOP "+er_show;
									
									for(int i=0;i<length;i++){
										HashMap tempHM=(HashMap)dataList.get(i);
										tempList.add((String)tempHM.get("Application"));
										tempList.add((String)tempHM.get("max"));
										tempList.add((String)tempHM.get("avg"));
										tempDataList.add(tempHM);
									}
								} else{
									tempDataList.addAll(dataList);
								}
								
								resultHm.put("data", tempDataList);

							}	
							
							
							resultHm.put("title", host);
							resultHm.put("CSV_URL", csvURL+"&desktop="+StringUtils.specialCharEncode(host));

														
								for(int i=0;i<count;i++){
									finalList.add(resultHm);
							    }
								finalList.add(resultHm);
								
								
								String fId=host;
									Hashtable hostwiseCsvHt=new Hashtable();
									Hashtable tableData=new Hashtable();
									
									tableData.put(inwedataList, tempList);
									hostwiseCsvHt.put(fId, tableData);
									widgetWiseCsv.put(host, hostwiseCsvHt);
								
								
								lst.add(hostwiseCsvHt);
							}
						    
					}
					
					resultMap.put("gridColumn", columMap);
					resultMap.put("gridList", finalList);
					resultMap.put("resultTitle", resultTitle);
								
			} else {
				
				ArrayList finalList=new ArrayList();
				String[] colors=templateIni.getValue(templateFor, "ChartColor").split(",");
				
				while(it.hasNext()) { 
					String process=(String)it.next();
					HashMap groupbyMap=getGroupbyExe((HashMap)mapBasedOnProcess.get(process));
					Iterator groupbyMapIt=groupbyMap.keySet().iterator();
					ArrayList graphDataList= new ArrayList();
					ArrayList graphDataListNew= new ArrayList();
					while(groupbyMapIt.hasNext()){
						String exe=(String)groupbyMapIt.next();
						ArrayList memList=(ArrayList)groupbyMap.get(exe);
						String data=erUtils.calculateSum(memList);
						String max=erUtils.getMaximum(memList);
						if(er_showBy!=null && er_showBy.equalsIgnoreCase("max")){
							graphDataList.add(exe+"#"+max);
						} else { //By default graph shows average result
							double avg=-1;
							if(weightedAvg.equalsIgnoreCase("yes"))
								avg=Double.parseDouble(data)/ddCount; 
							else
								avg=Double.parseDouble(data)/memList.size(); 
							graphDataList.add(exe+"#"+avg);
						}
					}
					
					Collections.sort(graphDataList, new Comparator(){
						public int compare(Object arg0, Object arg1) {
						    String str1 = (String)arg0;
						    double val1=Double.parseDouble(str1.substring(str1.indexOf("#")+1));
						    String str2 =(String)arg1;
						    double val2 = Double.parseDouble(str2.substring(str2.indexOf("#")+1));
								if(val1 > val2)
									return -1;
								if(val1 < val2)
									return 1;
								else
									return 0;
								}
							});
					
					
					HashMap temp=null;
					
					if(er_show!=null){
							int length=graphDataList.size();
							if(er_show.startsWith("LAST")){
								er_show=er_show.substring(5);
								int value=Integer.parseInt(er_show);
								er_show="LAST "+er_show;
								int start=length-value;
								if(start<0){
									start=0;
								}
								
								for(int i=start;i<length;i++){
									graphDataListNew.add((String)graphDataList.get(i));
								}
								temp=getBarChart(graphDataListNew,colors,process,"%");
							} else {							
								if(er_show.startsWith("TOP")){
									er_show=er_show.substring(4);
									if(length > Integer.parseInt(er_show)){
										length = Integer.parseInt(er_show);
									}
									er_show="TOP "+er_show;
									for(int i=0;i<length;i++){
										graphDataListNew.add((String)graphDataList.get(i));
									}
								} else{
									graphDataListNew.addAll(graphDataList);
								}
									temp=getBarChart(graphDataListNew,colors,process,"%");
							}		
							
							finalList.add(temp);
														
							for(int i=0;i<count;i++){
								finalList.add(temp);
						    }
					}
					System.out.println("graphDataListNew "+graphDataListNew);					
						
				}
				
				resultMap.put("chartList", finalList);
				resultMap.put("resultTitle", resultTitle );
			}
		}
				
				if(resultMap!=null && resultMap.size()>0){
					resultMap.put("selectionDetails", selectionDetails);
				}
				}catch(Exception e){
					e.printStackTrace();
				}finally {
					closeRsAndPs();
					releaseAdapter();
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}

	
	
	private HashMap getBarChart(ArrayList graphDataList,String[] colors,String title,String axisTitle){
		HashMap temp= new HashMap();
		try{
			ArrayList dataSet=new ArrayList();
			HashMap dataMap= new HashMap();
			ArrayList values= new ArrayList();
			int colorCount=0;
			double divideBy=1.0;
			
			if(er_criteria.equalsIgnoreCase("I_O")){
				divideBy=1024.0;
				axisTitle="KB/Sec";
			}
			ArrayList yAxisLabel=new ArrayList();
			for(int i=0;i<graphDataList.size();i++){
				String temp1=(String)graphDataList.get(i);			
				String key=temp1.substring(0, temp1.indexOf("#"));
				double value=Double.parseDouble(temp1.substring(temp1.indexOf("#")+1))/divideBy;
				String roundOffValue=erUtils.roundOffDigit(value, 2);
				HashMap tempHM1=new HashMap();
				tempHM1.put("name", key);
				tempHM1.put("y", Double.parseDouble(roundOffValue));
				tempHM1.put("color", colors[colorCount]);
				yAxisLabel.add(key);
				colorCount++;
			    if(colorCount%(colors.length)==0){
						colorCount=0;
			    }
				values.add(tempHM1);
			}
			
			dataMap.put("name", "");
			dataMap.put("data", values);
			dataSet.add(dataMap);
	
			temp.put("DataSet", dataSet);		
			temp.put("showInLegend",false);
			temp.put("chartTitle", title);
			temp.put("chartHeight", 290);
			temp.put("chartWidth", 350);
			temp.put("chartType", "bar");
			temp.put("title", "");
			temp.put("xAxisLabel",yAxisLabel);
			temp.put("yAxisLabel",axisTitle);
			
			if(er_commonMax!=null && er_commonMax.equalsIgnoreCase("yes") && !er_criteria.equalsIgnoreCase("I_O"))
				temp.put("ymax",100);
			
		} catch (Exception e) {
				e.printStackTrace();
		}
	
		return temp;
	}
	
	private HashMap getGroupbyExe(HashMap mapBasedonExe) {
		HashMap temp= new HashMap();
		try{
			Iterator mapBasedOnExeIte= mapBasedonExe.keySet().iterator();
			
			while(mapBasedOnExeIte.hasNext()){
				String key =(String)mapBasedOnExeIte.next();
				ArrayList valueList=(ArrayList) mapBasedonExe.get(key);
				
				if(key.startsWith("\"") && key.endsWith("\"") ){
					key = key.substring(1, key.length()-1);
				}
				
				if(key.indexOf(".exe")>-1)
					key=key.substring(0, key.indexOf(".exe")+4);
				
				if(key.indexOf("\\")>-1)
					key=key.substring(key.lastIndexOf("\\")+1);
				
				if(temp.get(key)==null){
				
					ArrayList valueTempList=new ArrayList();					
					valueTempList.addAll(valueList);
					temp.put(key, valueTempList);
				} else {
					ArrayList valueTempList=(ArrayList) temp.get(key);
					valueTempList.addAll(valueList);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return mapBasedonExe;
		}
		return temp;
	}
    //Closing Result set and PreparedStatement
	private void closeRsAndPs() {	
		try {
			if (((EgDbAdapterR) egDb).rs != null) { try { ((EgDbAdapterR) egDb).rs.close(); } catch(Exception e) {} }
			if (egDb.ps != null) { try { egDb.ps.close(); } catch(Exception e) {} }
		} catch(Exception e) { }
	}

	public HashMap getResultMap() {

		return resultMap;
	}
	
	private List splitComponent(List componentList,int limit){
		
		List list= new ArrayList();
		
		if(componentList.size()<=limit){
			
			list.add(componentList);
			
			for(int i=0;i<componentList.size();i++){
				String sitname =(String) componentList .get(i);
				String comp=sitname.substring(0, sitname.indexOf(":"));// componentlist is comp1:OSType:07792,comp2:AIXOS 09192 ,comp3:TestType:09103
				compOnlyMap.put(comp, comp);
				
			}
			
		}else{
			ArrayList tempList=null;
			for(int i=0;i<componentList.size();i=i+limit){
				tempList=new ArrayList();
				for(int j=i;j<i+limit && j<componentList.size();j++){
					String sitname=(String) componentList .get(j);
					tempList.add(sitname);
					String comp=sitname.substring(0, sitname.indexOf(":"));// componentlist is comp1:OSType:07792,comp2:AIXOS 09192 ,comp3:TestType:09103
					compOnlyMap.put(comp, comp);
				}
				list.add(tempList);
			}
		}
		
		// if only single component is passed then the map will have one element and it has to be ignored.
		if(compOnlyMap.size()==1) 
			compOnlyMap=null;		
		
		return list;
		
	}
	
	
	//Getting components list	
		private ArrayList getComponentsList(String options,IniFile iniFile){
			ArrayList components = null;
			String comListString = iniFile.getValue(options, "Components");
			if(comListString!=null && comListString.length()>0){
			components = ErUtils.egTokenizer(comListString, ",");
			}
			return components;
		}
	
}
