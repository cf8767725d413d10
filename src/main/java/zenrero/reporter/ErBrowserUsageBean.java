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

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;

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
import java.util.TreeSet;
import java.util.Vector;

public class ErBrowserUsageBean extends ErBasicBean{	
	private String DD_MM_YYYY = "dd/MM/yyyy";
	private HashMap resultMap = null;	
	private ErReqData erd;
	private ErUserData UBean = null;
	private User usr = null;	
	private  EgMappingInfo intlmap = null;
	private String user_id = null, userFormat = null, thisLanguage = null, strTimezone = null,templateFor = null;	
	private String er_option = null,er_site = null,er_compType = null;
	private String er_browser = null;
	private String er_domain = null;
	private String er_webUser = null;
	private String[] er_components = null;	
	private String[] er_wvdServer = null;	
	
	private List componentList = null;
	private String weekends = null,t_st_hr = null,t_ed_hr = null,t_st_min = null,t_ed_min = null,s_stdate = null,s_enddate = null,s_sthr = null,s_endhr = null,s_startmin = null,s_endmin = null,s_start_time = null,s_end_time = null,er_timeline = null;
	private String tfrom = null, tto = null,er_inidate=null;
	private boolean logDbQuery = false;
	private IniFile templateIni = null;
	private EgReportInfo reportInfo = new EgReportInfo("manager");	
	private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	private EgDbInfo dbInfo = new EgDbInfo("manager");
	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils=new ErUtils();
	private ArrayList er_domainList = new ArrayList();
	private ArrayList er_webUserList = new ArrayList();
	HashMap compOnlyMap = new HashMap();
	HashMap wvdOnlyMap = null;
	
	long start=0;
	
	String s_iniFile_dir = EgInstallInfo.getInstallDir()+"/manager/config/";
	IniFile dbaseUI	= new IniFile(s_iniFile_dir+"eg_dbase.ini");
	
	
	ErInfo erInfo=new ErInfo(true);
	public List lst = new LinkedList();
	private String mgrTimeZone = "";
	private boolean isVm = false;
	
	
	public void initRequest(HttpServletRequest req){
		initialize(req);
		erd = new ErReqData(req);
		user_id = erd.userId;
		
		UBean = new ErUserData(user_id,false);
		usr = UBean.getUser(user_id);
			
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();	//-- User Date Format
		strTimezone = usr.getUserTimeZone();		
		
		mgrTimeZone = EgInstallInfo.timeZoneId;
		populate();
	}
	
	public void initRequest(Hashtable req){
		initialize(req);
		erd = new ErReqData(req);
		user_id = erd.userId;			
		UBean = new ErUserData(user_id,false);
		usr = UBean.getUser(user_id);
			
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
	    userFormat = usr.getUserDateFormat();	//-- User Date Format
		strTimezone = usr.getUserTimeZone();	
		mgrTimeZone = EgInstallInfo.timeZoneId;
		
		populate();
	}
	
	private void populate(){
		templateIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_reportTemplate.ini");
		templateFor = getParam("templateFor");
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_compType = getParam("er_compType");
		er_components = getParams("er_component");
		er_wvdServer = getParams("er_wvdServer");
		er_domain = getParam("er_domain");
		er_webUser = getParam("er_webUser");
		er_browser=getParam("er_browser");			
		er_timeline= getParam("er_timeline");
		if(er_domain!=null){
			er_domain = erUtils.specialCharDecode(er_domain);
		}else{
			er_domain="*";
		}
		if(er_webUser!=null){
			er_webUser = erUtils.specialCharDecode(er_webUser);
		}else{
			er_webUser="*";
		}
		er_domainList = ErUtils.egTokenizer(er_domain.toLowerCase(), ",");
		er_webUserList = ErUtils.egTokenizer(er_webUser.toLowerCase(), ",");
		if(er_browser==null || er_browser.length()==0)
			er_browser="all";
		er_inidate=erd.s_inidate;
		if(er_inidate==null) er_inidate=userFormat;
		if(er_inidate==null) er_inidate = ErReportUtil.getCurrentDateFormat();
		erd.s_stdate=getParam("er_stdate"); 
		
		if(erd.s_stdate!=null){
			try{
			erd.s_stdate=EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			}catch(Exception exc){
				System.out.println("Decoding is not supported: "+s_stdate);  
		   }
		}
		erd.s_enddate=getParam("er_enddate");
		if(erd.s_enddate!=null){
			try{
			erd.s_enddate=EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			}catch(Exception exc){
				System.out.println("Decoding is not supported: "+s_enddate);  
		   }
		}
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
		s_enddate= DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);
		s_sthr=getParam("er_sthr"); 
		s_endhr=getParam("er_endhr");
		s_startmin=getParam("er_stmin"); 
		s_endmin=getParam("er_endmin");	
		s_start_time = s_stdate +" "+s_sthr+":"+s_startmin+":00" ;
		s_end_time   = s_enddate+" "+s_endhr+":"+s_endmin+":00" ;		
		
		String  excWeekend = getParam("er_excwe");
		ErReportHelper erhelp = new ErReportHelper();
		if("Yes".equalsIgnoreCase(excWeekend))
		{
			weekends = erhelp.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
			if(weekends == null)
				weekends="Friday,Sunday";
			else
				weekends=erhelp.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		}else
		{
			weekends = "No";
		}
		
		t_st_hr  = getParam("timefrom"); 
		t_ed_hr  = getParam("timeto");   
		t_st_min = getParam("minfrom"); 
		t_ed_min = getParam("minto");
		tfrom = t_st_hr+":"+t_st_min+":00";
		tto   = t_ed_hr+":"+t_ed_min+":00";
		if(tto.equals("24:00:00")){
			tto="23:59:59";
			String logValue = templateIni.getValue(templateFor, "LogDbQuery");
			if(logValue != null && (logValue.equalsIgnoreCase("Yes") || logValue.equalsIgnoreCase("true"))){
				logDbQuery=true;
			}
		}		
		if(usr!=null){	
			usr.getUserTimeZone();
		}	
		
		processData();
	}
	
	public void processData(){
		try{
			if(logDbQuery){
				ErEsxVMutils.logToTempFile((new java.util.Date())+" [" + templateFor + "] START########### ");
			}
			
			ArrayList vmComponents= ErUtils.egTokenizer(reportInfo.getValue("MISC", "VMWareComponent"),",");
			
			String reportName = templateIni.getValue(templateFor, "reportName");
			if(reportName == null || reportName.length() == 0){
				reportName = templateFor;
			}
			lst.add(intlmap.getTextDescription("reporter.common."+reportName));
			
			if(er_components != null){
				componentList = new ArrayList();
				componentList.addAll(Arrays.asList(er_components));
			}
			
			if(er_wvdServer != null && er_wvdServer.length>0 && !er_wvdServer[0].equalsIgnoreCase("all")){
				wvdOnlyMap = new HashMap();
				for(int i=0;i<er_wvdServer.length;i++){
					String wvdServer = er_wvdServer[i];
					wvdOnlyMap.put(wvdServer,wvdServer);
				}
			}
			
			ErEsxVMutils erutil = new ErEsxVMutils();
			List compList = null;
			ErComponentsUtils erCompUtil = new ErComponentsUtils(user_id);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Analyze By"), StringEscapeUtils.escapeHtml(er_option));
			if(vmComponents!=null && vmComponents.contains(er_compType)){
				isVm = true;
			}else{
				isVm = false;
			}
			if(componentList != null && componentList.contains("all")){
				componentList= new ArrayList();
				//Populating the components list from ini file for a template
				//If no component types are configured, the types of all user components are used
				ArrayList compTypeList = getComponentsList(templateFor,templateIni);
				if(compTypeList == null || compTypeList.size() == 0){
				compTypeList = new ArrayList();
				Vector uniqueIps =erCompUtil.getAllUserComponents1();
				for(int i=0;i<uniqueIps.size();i++){
					String uniqueIp = (String)uniqueIps.get(i);
					String temp= uniqueIp.substring(uniqueIp.lastIndexOf(":")+1);
					if(!compTypeList.contains(temp)){
					compTypeList.add(temp);	
					}								
				}	
				}else{
					if(!compTypeList.contains(er_compType)){
						compTypeList.add(er_compType);	
						}
				}
				Hashtable grpObj=erutil.getGroups(null,compTypeList,usr, user_id, "Yes", true);
				ArrayList options=erutil.getOptions(grpObj);
				if(options!=null){
					if(!options.contains(er_option))
						er_option = (String)options.get(0);
				}
				if(er_option != null && !er_option.equalsIgnoreCase("Component")){
				List grpList = erutil.getGroupsName(grpObj, er_option);
				//if grp name is not set or the same group name not found,then get the first group name as avail
				if(er_site == null){
					er_site = (String) grpList.get(0);								

				}
				else if(grpList!=null && !grpList.contains(er_site)){
					er_site = (String) grpList.get(0);								

				}
				compList = erutil.getComponentForGroup(grpObj,er_option,er_site);
				selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option), er_site);
				lst.add(intlmap.getTextDescription("reporter.common."+er_option)+":"+er_site);
				}else{
					compList = erutil.getComponentForGroup(grpObj,er_option,null);
				}
				if(er_compType!=null && er_compType.equalsIgnoreCase("all")){
					componentList = compList;
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getTextDescription("reporter.common.All Component Type"));
				}else {
					if (compList != null) {
						int compLen = compList.size();
						for (int i = 0; i < compLen; i += 1) {
							String compName = (String) compList.get(i);
							String ctName = compName.substring(compName.lastIndexOf(":") + 1);
							if (ctName.equalsIgnoreCase(er_compType)) {
								componentList.add(compName);
							
							}
						}

					}
						selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
						lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getComponentTypeDescription(er_compType));
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));	
				lst.add(intlmap.getTextDescription("reporter.common.Component")+":"+intlmap.getTextDescription("reporter.common.All Components"));	
			}else{
				if(er_compType!=null && er_compType.equalsIgnoreCase("all")){
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));	
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getTextDescription("reporter.common.All Component Type"));
				}else{
					selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option), intlmap.getComponentTypeDescription(er_compType));	
					lst.add(intlmap.getTextDescription("reporter.common."+er_option)+":"+intlmap.getComponentTypeDescription(er_compType));
				}
				
			
			//Builds a shortened, comma separated list of the selected component names for display
			if( componentList!= null && componentList.size()>0){
				String componentNames=null;
				for(int i=0;i<componentList.size();i++){
					String compTp = (String)componentList.get(i);
					String compIn = compTp.substring(0, compTp.lastIndexOf(":"));
					String compTypeOfComp = compTp.substring(compTp.lastIndexOf(":")+1);
					if(compIn.endsWith(":NULL")){
						compIn = compIn.substring(0,compIn.lastIndexOf(":"));
					}
					if(componentNames == null){
						componentNames =  compIn;
					}else{
						componentNames = componentNames + ","+compIn;
					} 
					if(componentNames.length()>33){
						componentNames =componentNames.substring(0,32)+"...";
						break;
					}
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), componentNames);	
				lst.add(intlmap.getTextDescription("reporter.common.Components")+":"+componentNames);
			}
			}
			if(compList==null){
				compList = componentList;
			}
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), StringEscapeUtils.escapeHtml(t_st_hr)+":"+StringEscapeUtils.escapeHtml(t_st_min)+"<span class='font_bold'>  "+intlmap.getTextDescription("reporter.common.to")+" </span> "+StringEscapeUtils.escapeHtml(t_ed_hr)+":"+StringEscapeUtils.escapeHtml(t_ed_min));
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), StringEscapeUtils.escapeHtml(erd.s_stdate)+" "+StringEscapeUtils.escapeHtml(s_sthr)+" "+intlmap.getTextDescription("reporter.common.hrs")+" "+ "<span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+StringEscapeUtils.escapeHtml(erd.s_enddate)+" "+StringEscapeUtils.escapeHtml(s_endhr)+" "+intlmap.getTextDescription("reporter.common.hrs"));			
			lst.add(intlmap.getTextDescription("reporter.common.Time Period")+" - "+t_st_hr+":"+t_st_min+" "+intlmap.getTextDescription("reporter.common.to")+" "+t_ed_hr+":"+t_ed_min);
			lst.add(intlmap.getTextDescription("reporter.common.Timeline")+" - "+erd.s_stdate+" "+s_sthr+" "+intlmap.getTextDescription("reporter.common.hrs")+" "+s_startmin+" "+intlmap.getTextDescription("reporter.common.mins")+" "+ intlmap.getTextDescription("reporter.common.to")+" "+erd.s_enddate+" "+s_endhr+" "+intlmap.getTextDescription("reporter.common.hrs")+" "+s_endmin+" "+intlmap.getTextDescription("reporter.common.mins"));				
		
			
			String query = ""; 
			long m1 = 0;
				
			ArrayList printList = new ArrayList();
			if(componentList!= null && componentList.size()>0){
				String compQuery = templateIni.getValue(templateFor, er_compType+"_additional");
				HashMap respMp = new HashMap();
				
				try{
					getAdapter();
					
				
				List groupByList=splitComponent(componentList,250);
				
				
				String  queryTable = null;
				ArrayList compList1 = null;
				
				String tempkey = templateIni.getValue(templateFor,er_compType);
				String mKey = tempkey.substring(tempkey.indexOf(":")+1);
				queryTable = tempkey.substring(0,tempkey.indexOf(":"));
				
				if(componentList != null && componentList.size()==1){
					compList1= new ArrayList();
					compList1.addAll(componentList);
				}
				
				ArrayList selectList1 = new ArrayList();
				String reportStr1 = "TRGT_HOST,WEBSITE_DOMAIN,INFO";
				String msrStr    = "MEASURE='No_of_processes'";
				selectList1.add("TRGT_HOST");
				selectList1.add("PORT_NO");
				selectList1.add("INFO");
				
				if(queryTable.equalsIgnoreCase("CtxXcXABrowserTest_DDD") || queryTable.equalsIgnoreCase("TermBrowserTest_DDD") || queryTable.equalsIgnoreCase("WVDBrowserTest_DDD")){
					selectList1.add(mKey+" as WEBSITE");
					reportStr1 = "TRGT_HOST,PORT_NO,WEBSITE,INFO";
					msrStr    = "MEASURE='No_of_processes' and "+mKey+"<>'-5'";	
				}else if(queryTable.equalsIgnoreCase("VmgBrowsActTest_DDD")){
					selectList1.add(mKey+" as WEBSITE");
					reportStr1 = "TRGT_HOST,PORT_NO,WEBSITE,INFO";
					msrStr    = "MEASURE='Website_count' and "+mKey+"<>'-5'";	
				}
				
				selectList1.add("MSMT_TIME as recenttime");	
				
				String orderBy1="recenttime desc";
				if(compQuery!=null && compQuery.length()>0){
					String[] compQueryArr = compQuery.split(",");
					for(int i=0;i<compQueryArr.length;i++){
						String addColTemp = compQueryArr[i];
						String newcol = addColTemp.substring(addColTemp.indexOf(":")+1);
						String oldcol = addColTemp.substring(0,addColTemp.indexOf(":"));
						selectList1.add(oldcol+" as "+newcol);
						reportStr1 = reportStr1+","+newcol;
					}
				}
				
				query = egDb.getReporterDataQuery(compList1, null, selectList1, s_start_time, s_end_time,tfrom, tto, weekends, queryTable,msrStr, null, null,null);
				
				if(logDbQuery){
					ErEsxVMutils.logToTempFile((new java.util.Date())+" ["+templateFor+"] Query 1 : "+query);
				}
				
				m1 = System.currentTimeMillis();

				egDb.dbsel(query);
				
				if(logDbQuery){
					ErEsxVMutils.logToTempFile((new java.util.Date())+" ["+templateFor+"] Query 1 : "+(System.currentTimeMillis()-m1));
				}
				HashMap groupMp = new HashMap();
				
				if(((EgDbAdapterR)egDb).rs != null){
					String websiteStr = "";
					
					String[] reportStrArr = reportStr1.split(",");
					SimpleDateFormat intr_df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
					while(((EgDbAdapterR)egDb).rs.next()){
						HashMap mp = new HashMap();
						String targetHost= ((EgDbAdapterR)egDb).rs.getString("TRGT_HOST");					
						if(compOnlyMap !=null && compOnlyMap.get(targetHost)== null){
							continue;
						}
						String portNo = ((EgDbAdapterR)egDb).rs.getString("PORT_NO");
						String info = ((EgDbAdapterR)egDb).rs.getString("INFO");
						String websiteStrTemp = ((EgDbAdapterR)egDb).rs.getString("WEBSITE");
						if(compQuery != null && compQuery.indexOf("WEBSITEURL")>-1){
							websiteStr=websiteStr+((EgDbAdapterR)egDb).rs.getString("WEBSITEURL");
							if(websiteStr.endsWith("~#~")){
								websiteStr =websiteStr.substring(0,websiteStr.indexOf("~#~"));
								continue;
							}
						}
						
						
						
						String recenttime= ((EgDbAdapterR)egDb).rs.getString("recenttime");				
						if(recenttime.indexOf(".") > -1){
							recenttime = recenttime.substring(0,recenttime.lastIndexOf("."));
						}
						Date recentDate = intr_df.parse(recenttime);					
						long recentTimeLong = recentDate.getTime();
								
						
		
						if(!portNo.equalsIgnoreCase("NULL")){
							targetHost = targetHost+":"+portNo;
						}
						if(info.startsWith("+")){
							info  =info.substring(1);
						}
						String user=info;
						String desktop ="-";
						String browser="Unknown";
						if(info.indexOf(":")>-1){
							user =info.substring(0,info.indexOf(":"));
							browser=info.substring(info.indexOf(":")+1);
						}
						
						if(user.indexOf("_on_")>-1){
							desktop=user.substring(user.indexOf("_on_")+4);
							user=user.substring(0,user.indexOf("_on_"));
						}
						//When filter already set for other wvd server, this entry is not allowed
						if(wvdOnlyMap !=null && wvdOnlyMap.get(desktop)== null){
							websiteStr="";
							continue;
						}
						if(er_browser !=null && !er_browser.equalsIgnoreCase("all")){
							if(!er_browser.equalsIgnoreCase(browser)){
								websiteStr="";
								continue;
							}
						}
						if(!er_webUser.equals("*")){
							boolean isUserFound=false;
							String userLower = user.toLowerCase();
							for(int k=0;k<er_webUserList.size();k++){
								String webUser=(String) er_webUserList.get(k);
								if(webUser.startsWith("*") && webUser.endsWith("*")){
									if(userLower.indexOf(webUser.substring(1, webUser.length()-1))>-1){
										isUserFound=true;
										break;
									}	
								}else if(webUser.startsWith("*")){
									if(userLower.endsWith(webUser.substring(1))){
										isUserFound=true;
										break;
									}	
								}else if(webUser.endsWith("*")){
									if(userLower.startsWith(webUser.substring(0, webUser.length()-1))){
										isUserFound=true;
										break;
									}	
								}else{
									if(userLower.equals(webUser)){
										isUserFound=true;
										break;
									}	
								}
							}
							if(!isUserFound){
								websiteStr="";
								continue;
							}
						}
						
						mp.put("TRGT_HOST", targetHost);
						mp.put("USER", user);
						mp.put("DESKTOP", desktop);
						mp.put("BROWSER", browser);
						mp.put("WEBSITE", websiteStrTemp);
						mp.put("WEBSITEURL", websiteStr);
						websiteStr="";
						mp.put("INFO", info);
						ArrayList recentTime = new ArrayList();
						recentTime.add(recentTimeLong);
						mp.put("recenttime", recentTime);
						
						String temp = "";
						for(int i=0; i<reportStrArr.length;i++){
							String tmp1 = (String)mp.get(reportStrArr[i]);
							temp = temp + tmp1+"#";
						}
						
						if(groupMp.get(temp) == null){
							groupMp.put(temp,mp);
						}else{
							HashMap mp1 = (HashMap)groupMp.get(temp);
							ArrayList recentTm = (ArrayList)mp1.get("recenttime");
							recentTm.add(recentTimeLong);
						}
						
					}
					
				}
				System.out.println("groupMp  "+groupMp);
				System.out.println("er_domain  "+er_domain);
				Iterator groupMpItr = groupMp.keySet().iterator();
				while(groupMpItr.hasNext()){			
					HashMap mrgMp = new HashMap();
					String removeKey = (String)groupMpItr.next();
					HashMap mp = (HashMap)groupMp.get(removeKey);
					ArrayList recentTime = (ArrayList) mp.get("recenttime");
					Collections.sort(recentTime);
					String webTitle = (String) mp.get("WEBSITE");
					String webUrl = (String) mp.get("WEBSITEURL");
					String finalTime = recentTime.get(recentTime.size()-1)+"";
		
					mrgMp.put("TRGT_HOST", (String) mp.get("TRGT_HOST"));
					mrgMp.put("USER", (String) mp.get("USER"));
					mrgMp.put("DESKTOP", (String) mp.get("DESKTOP"));
					mrgMp.put("BROWSER", (String) mp.get("BROWSER"));
					mrgMp.put("recenttime", finalTime);
					String[] webgroupArr = webTitle.split("#~#");
					String[] webgroupUrl=webUrl.split("#~#");
					for(int j=0;j<webgroupArr.length;j++){
						String domainStr = webgroupArr[j];
						String webUrlStr = "";
						if(domainStr.trim().length() != 0 && !domainStr.equals("-")){
							
							System.out.println("domainStr  "+domainStr);
							if(!er_domain.equals("*")){
								
								boolean isDomainFound=false;
								String domainStrLower =domainStr.toLowerCase();
								for(int k=0;k<er_domainList.size();k++){
									String webDomain=(String) er_domainList.get(k);
									if(webDomain.startsWith("*") && webDomain.endsWith("*")){
										if(domainStrLower.indexOf(webDomain.substring(1, webDomain.length()-1))>-1){
											isDomainFound=true;
											break;
										}	
									}else if(webDomain.startsWith("*")){
										if(domainStrLower.endsWith(webDomain.substring(1))){
											isDomainFound=true;
											break;
										}	
									}else if(webDomain.endsWith("*")){
										if(domainStrLower.startsWith(webDomain.substring(0, webDomain.length()-1))){
											isDomainFound=true;
											break;
										}	
									}else{
										if(domainStrLower.equals(webDomain)){
											isDomainFound=true;
											break;
										}	
									}
								}
								if(!isDomainFound)
									continue;
								
							}
							if(webgroupUrl.length>j){
								webUrlStr="eGspliteG"+webgroupUrl[j];		
							}
					        
					        if(respMp.get(domainStr+webUrlStr) == null){
								ArrayList domainGrpList = new ArrayList(); 
								domainGrpList.add(mrgMp);
								respMp.put(domainStr+webUrlStr, domainGrpList);
							}else{
								ArrayList platSubDeatilsList = (ArrayList) respMp.get(domainStr+webUrlStr);
								platSubDeatilsList.add(mrgMp);
							}
						}
					}
				}
			}catch(Exception exp){
				exp.printStackTrace();
			}
			finally{
				closeRsAndPs();
				releaseAdapter();
			}	
	
			try{
				if(respMp.size()>0){
					int sortIndex = 2;
					resultMap = new HashMap();
					Vector<String> printColList = new Vector<String>();
					List tabularDataList = new LinkedList();
					 SimpleDateFormat intr_df1 = new SimpleDateFormat( userFormat+" HH:mm:ss" );
					 ErTimeZoneConverter jtzc = new ErTimeZoneConverter(userFormat,strTimezone, false);	
					LinkedHashMap mp = new LinkedHashMap();
					ArrayList gridData = new ArrayList();
		
					Iterator respIt = respMp.keySet().iterator();
					mp.put("DOMAIN", intlmap.getTextDescription("reporter.common.Web Title"));
					if(compQuery != null && compQuery.indexOf("WEBSITEURL")>-1){
						mp.put("WEBSITEURL", intlmap.getTextDescription("reporter.common.Website URL"));
						sortIndex=3;
					}
					mp.put("UNIQUE_USER", intlmap.getTextDescription("reporter.common.Unique Users"));
					if(er_compType!=null && er_compType.equalsIgnoreCase("WVD_RDS_server")){
						mp.put("UNIQUE_SERVER", intlmap.getTextDescription("reporter.common.Unique Host Pool"));
					}else{
						mp.put("UNIQUE_SERVER", intlmap.getTextDescription("reporter.common.Unique Servers"));
					}
					
					if(isVm){
						if(er_compType!=null && er_compType.equalsIgnoreCase("WVD_RDS_server")){
							mp.put("UNIQUE_DESKTOP", intlmap.getTextDescription("reporter.common.Unique Session Host"));
						}else{
							mp.put("UNIQUE_DESKTOP", intlmap.getTextDescription("reporter.common.Unique Desktop"));
						}
					}
					mp.put("LAST_ACCESSED", intlmap.getTextDescription("reporter.common.Date of Last visit"));
					mp.put("appData", "-");
					
					printColList.add(intlmap.getTextDescription("reporter.common.Web Title"));
					if(compQuery != null && compQuery.indexOf("WEBSITEURL")>-1){
						printColList.add(intlmap.getTextDescription("reporter.common.Website URL"));
					}
					printColList.add(intlmap.getTextDescription("reporter.common.Unique Users"));
					if(er_compType!=null && er_compType.equalsIgnoreCase("WVD_RDS_server")){
						printColList.add(intlmap.getTextDescription("reporter.common.Unique Host Pool"));
					}else{
						printColList.add(intlmap.getTextDescription("reporter.common.Unique Servers"));
					}
					if(isVm){
						if(er_compType!=null && er_compType.equalsIgnoreCase("WVD_RDS_server")){
							printColList.add(intlmap.getTextDescription("reporter.common.Unique Session Host"));
						}else{
							printColList.add(intlmap.getTextDescription("reporter.common.Unique Desktop"));
						}
					}
					printColList.add(intlmap.getTextDescription("reporter.common.Date of Last visit"));
					printColList.add(" ");
				
					
					while(respIt.hasNext()){
						String key = (String) respIt.next();
						ArrayList repList = (ArrayList) respMp.get(key);
						LinkedHashMap mp1 = new LinkedHashMap();
						LinkedHashMap subData = new LinkedHashMap();
						TreeSet userList = new TreeSet();
						TreeSet hostList = new TreeSet();
						HashSet wvdServerList = new HashSet();
						
						long lastTime=0;
						HashMap lastAccMp = new HashMap();
						for(int j=0;j<repList.size();j++){
							HashMap repMp = (HashMap) repList.get(j);
							String user = (String) repMp.get("USER");
							String host = (String) repMp.get("TRGT_HOST");
							String desktop = (String) repMp.get("DESKTOP");
							String browser = (String) repMp.get("BROWSER");
							String recentTime = (String) repMp.get("recenttime");					
							userList.add(user);
							hostList.add(host);
							wvdServerList.add(desktop);
							long recentTm =Long.parseLong(recentTime);
							if(lastTime < recentTm)
								lastTime =recentTm;			
							HashMap mp2 = new HashMap();
							mp2.put("recenttime", recentTm+"");
							mp2.put("TRGT_HOST", host);
							mp2.put("USER", user);
							mp2.put("DESKTOP", desktop);
							mp2.put("BROWSER", browser);
							String usrGrpKey = user+"#"+host+"#"+desktop+"#"+browser;
							if( lastAccMp.get(usrGrpKey) == null){
								ArrayList lastAccessList = new ArrayList();
								lastAccessList.add(mp2);
								lastAccMp.put(usrGrpKey, lastAccessList);
							}else{
								ArrayList lastAccessList = (ArrayList) lastAccMp.get(usrGrpKey);
								lastAccessList.add(mp2);
							}
							
						}
						
						String finalTime = intr_df1.format(lastTime);
						
						if(strTimezone !=null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){
							jtzc.convertProcess(finalTime, userFormat,strTimezone);
							finalTime = jtzc.getDateTime();
						}
						
						if(compQuery != null && compQuery.indexOf("WEBSITEURL")>-1){
							
							if(key.indexOf("eGspliteG") > -1){
								mp1.put("DOMAIN", key.substring(0, key.indexOf("eGspliteG")));
								mp1.put("WEBSITEURL", key.substring((key.indexOf("eGspliteG")+9)));		
							}else{
								mp1.put("DOMAIN", key);
								mp1.put("WEBSITEURL","-");		
							}
						}else{
							mp1.put("DOMAIN", key);
						}
						mp1.put("UNIQUE_USER", userList.size()+"");
						mp1.put("UNIQUE_SERVER", hostList.size()+"");	
						if(isVm)
							mp1.put("UNIQUE_DESKTOP", wvdServerList.size()+"");	
						mp1.put("LAST_ACCESSED", finalTime);
						mp1.put("subData", subData);
						gridData.add(mp1);
						
						LinkedHashMap subColMp = new LinkedHashMap();
						ArrayList subGridDataList = new ArrayList();
						
						subColMp.put("USER", intlmap.getTextDescription("reporter.common.Users"));
						if(er_compType!=null && er_compType.equalsIgnoreCase("WVD_RDS_server")){
							subColMp.put("SERVER", intlmap.getTextDescription("reporter.common.Host Pool"));
						}else{
							subColMp.put("SERVER", intlmap.getTextDescription("reporter.common.Servers"));
						}
						if(isVm){
							if(er_compType!=null && er_compType.equalsIgnoreCase("WVD_RDS_server")){
								subColMp.put("DESKTOP", intlmap.getTextDescription("reporter.common.Session Host"));
							}else{
								subColMp.put("DESKTOP", intlmap.getTextDescription("reporter.common.Desktop"));
							}
						}
						subColMp.put("BROWSER", intlmap.getTextDescription("reporter.common.Browser"));
						subColMp.put("LAST_ACCESSED", intlmap.getTextDescription("reporter.common.Date of Last visit"));
						
						Iterator lastAccItr = lastAccMp.keySet().iterator();
						while(lastAccItr.hasNext()){
							String key1 = (String) lastAccItr.next();
							long lastAcTm=0;
							String user ="-", host="-";
							ArrayList lastAccList = (ArrayList) lastAccMp.get(key1);
							LinkedHashMap subsubMp = new LinkedHashMap();
							String desktop="-",browser="-";
							for(int k=0;k<lastAccList.size();k++){
								HashMap aMp = (HashMap)lastAccList.get(k);
								user = (String) aMp.get("USER");
								desktop = (String) aMp.get("DESKTOP");
								host = (String) aMp.get("TRGT_HOST");
								browser = (String) aMp.get("BROWSER");
								String recentTmp = (String) aMp.get("recenttime");
								long recentTm =Long.parseLong(recentTmp);
								if(lastAcTm < recentTm)
									lastAcTm =recentTm;
							}
							String lastAcStr = intr_df1.format(lastAcTm);
							
							if(strTimezone !=null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){
								jtzc.convertProcess(lastAcStr, userFormat,strTimezone);
								lastAcStr = jtzc.getDateTime();
							}
							
							subsubMp.put("USER", user);
							subsubMp.put("SERVER", host);
							if(isVm)
								subsubMp.put("DESKTOP", desktop);
							subsubMp.put("BROWSER", browser);
							subsubMp.put("LAST_ACCESSED", lastAcStr);
							
							subGridDataList.add(subsubMp);
						}	
						
						subData.put("subColMp", subColMp);
						subData.put("subGridData", subGridDataList);
					}
					
					// Sorts rows by unique user count, highest first
					Collections.sort(gridData, new Comparator()
					{
						public int compare(Object c1, Object c2)
						{
							String obj1 = "";
							String obj2 = "";
							
							String col = "UNIQUE_USER";
							int intCol1 = 0;
							int intCol2 = 0;
							try{
								LinkedHashMap col1 = (LinkedHashMap) c1;
								LinkedHashMap col2 = (LinkedHashMap) c2;
								
								obj1 = (col1).get(col)+"";
								obj2 = (col2).get(col)+"";
								intCol1  = Integer.parseInt(obj1);
								intCol2  = Integer.parseInt(obj2);
							}catch(Exception e){
								e.printStackTrace();
							}
							
							if (intCol1 < intCol2)
							{
								return 1;
							}
							else if (intCol1 > intCol2)
							{
								return -1;
							}else{
								return 0;
							}
						}
					});
					
					for(int j=0;j<gridData.size();j++){
						LinkedHashMap gridMp = (LinkedHashMap) gridData.get(j);
						String domain = (String) gridMp.get("DOMAIN");
						String webUrl = (String) gridMp.get("WEBSITEURL");
						String userCount = (String) gridMp.get("UNIQUE_USER");
						String serverCount = (String) gridMp.get("UNIQUE_SERVER");
						String wvdCount =  (String) gridMp.get("UNIQUE_DESKTOP");
						String dateLastAc = (String) gridMp.get("LAST_ACCESSED");
						LinkedHashMap innerGridData = (LinkedHashMap) gridMp.get("subData");
						ArrayList mainList= (ArrayList) innerGridData.get("subGridData");
						
						tabularDataList.add(domain);
						if(webUrl!=null){
							tabularDataList.add(webUrl);
						}
						tabularDataList.add(userCount);
						tabularDataList.add(serverCount);
						if(isVm)
							tabularDataList.add(wvdCount);
						
						tabularDataList.add(dateLastAc);
						tabularDataList.add(" ");
						tabularDataList.add(" ");
						
						tabularDataList.add(intlmap.getTextDescription("reporter.common.Users"));
						if(er_compType!=null && er_compType.equalsIgnoreCase("WVD_RDS_server")){
							tabularDataList.add(intlmap.getTextDescription("reporter.common.Host Pool"));
						}else{
							tabularDataList.add(intlmap.getTextDescription("reporter.common.Servers"));
						}
						if(isVm){
							if(er_compType!=null && er_compType.equalsIgnoreCase("WVD_RDS_server")){
								tabularDataList.add(intlmap.getTextDescription("reporter.common.Session Host"));
							}else{
								tabularDataList.add(intlmap.getTextDescription("reporter.common.Desktop"));
							}
						}
						
						tabularDataList.add(intlmap.getTextDescription("reporter.common.Browser"));
						tabularDataList.add(intlmap.getTextDescription("reporter.common.Date of Last visit"));
						
							
						
						if(webUrl!=null){
							tabularDataList.add(" ");
						}
						
						for(int k=0;k<mainList.size();k++){
							LinkedHashMap subMp = (LinkedHashMap)mainList.get(k);
							String user = (String) subMp.get("USER");
							String server = (String) subMp.get("SERVER");
							String desktop = (String) subMp.get("DESKTOP");
							String browser = (String) subMp.get("BROWSER");
							String lasAcc = (String) subMp.get("LAST_ACCESSED");
							tabularDataList.add(" ");
							tabularDataList.add(user);
							tabularDataList.add(server);
							if(isVm)
								tabularDataList.add(desktop);
							tabularDataList.add(browser);
							tabularDataList.add(lasAcc);
							
							if(webUrl!=null){
								tabularDataList.add(" ");
							}
							
						}
					}
					resultMap.put("gridData", gridData);
					resultMap.put("gridCol", mp);
					resultMap.put("sortIndex", sortIndex);
					resultMap.put("selectionDetails", selectionDetails);
					
					String sheetName =  intlmap.getTextDescription("reporter.common.Browser Usage");
					Hashtable subRowMainHt = new Hashtable();
					Hashtable mainHt = new Hashtable();
					mainHt.put(printColList,tabularDataList);
					subRowMainHt.put(sheetName, mainHt);
					lst.add(subRowMainHt);
				}
			}catch(Exception exp){
				exp.printStackTrace();
			}	
			}
		}catch(Exception exp){
			exp.printStackTrace();
		}	
	}
	
	private void closeRsAndPs(){
		try{
			if(((EgDbAdapterR)egDb).rs != null){
				try{
					((EgDbAdapterR)egDb).rs.close();
				}catch(Exception exp){}
			}	
			if(egDb.ps != null){
				try{
					egDb.ps.close();
				}catch(Exception e){}
			}
		}catch(Exception exp){}
	}
	public HashMap getResultMap() {
		return resultMap;
	}
	
	private List splitComponent(List grpbycomponent,int chunkSize){
		List resultComponents = new ArrayList();
		if(grpbycomponent.size() <=chunkSize){
			resultComponents.add(grpbycomponent);
			for(int j=0;j<grpbycomponent.size();j++){
				String thismpname = (String) grpbycomponent.get(j);
				int colonIndex = thismpname.indexOf(":");
				String host_nm=thismpname.substring(0, colonIndex);
				compOnlyMap.put(host_nm, host_nm);
			}
		}else{
			ArrayList m = null;
			for(int i=0;i<grpbycomponent.size();i+=chunkSize){
	        	m = new ArrayList();

				for(int j=i;j<(i+chunkSize) && j<grpbycomponent.size();j++){
					String thismpname = (String) grpbycomponent.get(j);
					m.add(thismpname);
					int colonIndex = thismpname.indexOf(":");
					String host_nm=thismpname.substring(0, colonIndex);
					compOnlyMap.put(host_nm, host_nm);
				}
		        resultComponents.add(m);
			}
		}
		if(compOnlyMap.size()==1){
			//single host, no need to filter result rows by host
			compOnlyMap=null;
		}
		return resultComponents;

	}

	private ArrayList getComponentsList(String instName,IniFile iniObject) {
		ArrayList componentsList = null;
		String temp =iniObject.getValue(instName,"Components");
		if(temp!= null && temp.length()>0){
			componentsList = ErUtils.egTokenizer(temp, ",");
		}
		return componentsList;
	}
}
