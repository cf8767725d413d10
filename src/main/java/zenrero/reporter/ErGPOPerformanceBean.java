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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class ErGPOPerformanceBean extends ErBasicBean
{
	private String DD_MM_YYYY = "dd/MM/yyyy";
	private HashMap resultMap = null;
	private ErReqData erd;
	private ErUserData UBean=null;
	private User usr=null;
	private EgMappingInfo intlmap =null;
	private String user_id=null;
	private String userFormat = null;
	private String thisLanguage = null;
	private String strTimezone = null;
	private String mgrTimeZone =null;
	private String templateFor=null;
	
	private String er_option =null;
	private String er_compType=null;
	private String er_site =null;
	
	private String er_filter = null;
	private String er_filterTxt = null;
	
	private String er_components[] = null;
	private String er_desktops[] =null;
	private List componentList = null;
	private List desktopList = null;
	
	private String weekends=null;
	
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
	
	private String er_timeline = null;
	private String tfrom= null;
	private String tto = null;
	
	private String er_inidate= null;
	
	private boolean logDbQuery = false;
	
	private IniFile templateIni = null;
	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	private EgDbInfo dbInfo = new EgDbInfo("manager");
	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	HashMap compOnlyMap = new HashMap();
	HashMap desktopMap = null;
	private boolean isVm= false;
	long start= 0l;

	String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
	IniFile dbaseUI = new IniFile(s_iniFile_dir + "eg_dbase.ini");
	
	ErInfo erInfo = new ErInfo(true);
	public List lst = new LinkedList();
	private ArrayList er_filterList = new ArrayList();

	public void initRequest(HttpServletRequest req)
	{
		initialize(req);
		erd= new ErReqData(req);
		user_id=erd.userId;
		UBean=new ErUserData(user_id,false);
		usr=UBean.getUser(user_id);
		thisLanguage=usr.getLanguage();
		intlmap=new EgMappingInfo(thisLanguage);
		userFormat =usr.getUserDateFormat();
		strTimezone =usr.getUserTimeZone();
		mgrTimeZone=EgInstallInfo.timeZoneId;
		populate();
	}
	public void initRequest(Hashtable ht)
	{
     initialize(ht);
     erd= new ErReqData(ht);
     user_id=erd.userId;
     UBean = new ErUserData(user_id, false);
     usr = UBean.getUser(user_id);
     thisLanguage = usr.getLanguage();
     intlmap = new EgMappingInfo(thisLanguage);
     userFormat = usr.getUserDateFormat();
     strTimezone =usr.getUserTimeZone();
     mgrTimeZone = EgInstallInfo.timeZoneId;
     populate();
     
	}
	private void populate() 
	{
		templateIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_reportTemplate.ini");
		
		templateFor=getParam("templateFor");
		
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_compType = getParam("er_compType");
		
		er_filter =getParam("er_filter");
		er_filterTxt = getParam("er_filterTxt");
		er_components = getParams("er_component");
		er_desktops = getParams("er_desktop");
		er_timeline = getParam("er_timeline");		
		er_inidate= erd.s_inidate;
		
		if (er_filterTxt != null)
			er_filterTxt = erUtils.specialCharDecode(er_filterTxt);
		else 
			er_filterTxt="*";
		
		er_filterList = erUtils.egTokenizer(er_filterTxt.toLowerCase(), ",");
        if (er_inidate == null) 
        {
        	er_inidate = userFormat;
        }  
        if (er_inidate == null) 
        {
            er_inidate = ErReportUtil.getCurrentDateFormat();
        }
		erd.s_stdate = getParam("er_stdate");
		if (erd.s_stdate != null) 
    	{
			try{
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			}catch(Exception e)
			{
				System.out.println("Decoding is not supported: "+s_stdate);
			}
        }
		erd.s_enddate = getParam("er_enddate");
		if (erd.s_enddate != null)
    	{
			try{
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			}catch(Exception e)
			{
				System.out.println("Decoding is not supported: "+s_enddate);
			}
        }
		s_stdate =DateUtil.changeDateFormat(erd.s_stdate,er_inidate,DD_MM_YYYY);
		s_enddate=DateUtil.changeDateFormat(erd.s_enddate,er_inidate,DD_MM_YYYY);
		
		s_sthr = getParam("er_sthr");
    	s_endhr = getParam("er_endhr");
    	s_startmin = getParam("er_stmin");
    	s_endmin = getParam("er_endmin");
    	
    	s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
        s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";
        String excWeekends = getParam("er_excwe");
        ErReportHelper helper =new ErReportHelper();
        if("Yes".equalsIgnoreCase(excWeekends))
        {
        	weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday" : helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
        }else
        {
        	weekends="No";
        }
    	t_st_hr = getParam("timefrom");
    	t_ed_hr =getParam("timeto");
        t_st_min =getParam("minfrom");
        t_ed_min =getParam("minto");
        
        tfrom = t_st_hr + ":" + t_st_min + ":00";
        tto = t_ed_hr + ":" + t_ed_min + ":00";
        
        if(tto.equals("24:00:00"))
        {
      	  tto="23:59:59";
      	  
          String loggingValue = templateIni.getValue(templateFor,"LogDbQuery");
          if(loggingValue != null && (loggingValue.equalsIgnoreCase("Yes") || loggingValue.equalsIgnoreCase("true") ))
          {
              this.logDbQuery = true;
          }
        }
        processData();
        
	}
	
	public void processData()
	{
		
		try
		{
			String value = templateIni.getValue(templateFor, "reportName");
			 if(value == null || value.length() == 0)
			 {
				 value=templateFor;
			 }
			lst.add(intlmap.getTextDescription("reporter.common."+value));
			
			if (er_components != null) 
			{
				componentList = new ArrayList();
				componentList.addAll(Arrays.asList(er_components));
			}
			if(er_desktops!=null)
			{
				desktopList=new ArrayList();
				desktopList.addAll(Arrays.asList(er_desktops));
			}
			if(desktopList!=null && !desktopList.contains("all"))
			{
				desktopMap=new HashMap();
				for(int i=0;i<desktopList.size();i++)
				{
					String name=(String)desktopList.get(i);
					String dnamelist=erUtils.specialCharDecode(name);
					desktopMap.put(dnamelist,dnamelist);
				}
			}
			ArrayList vmComponent =ErUtils.egTokenizer(reportInfo.getValue("MISC", "VMWareComponent"),",");
			if (vmComponent != null && vmComponent.contains(er_compType)) 
			{
				 isVm = true;
	        }
			ErEsxVMutils mutils =new ErEsxVMutils();
			List groupComponentList = null;
			ErComponentsUtils utils =new ErComponentsUtils(user_id);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Analyze By"), er_option);
			if (componentList != null && componentList.contains("all")) 
			{
				componentList = new ArrayList();
				ArrayList compList = getComponentsList(templateFor, templateIni);
				if(compList == null || compList.size()==0)
				{
					compList = new ArrayList();
					Vector userComp = utils.getAllUserComponents1();
					for (int j = 0; j < userComp.size(); j++) 
					{
						String details = (String) userComp.get(j);
						String temp1 = details.substring(details.lastIndexOf(":") + 1);
						if (!compList.contains(temp1))
							compList.add(temp1);
					}
				}
				Hashtable htgrouplist = mutils.getGroups(null, compList,usr, user_id, "Yes", true);
				ArrayList options = mutils.getOptions(htgrouplist);
				if (options != null && !options.contains(er_option))
					er_option = (String) options.get(0);
				
				 if (er_option != null && !er_option.equalsIgnoreCase("Component")) 
				 {
					 List groups = mutils.getGroupsName(htgrouplist, er_option);
					 if (er_site == null || (groups != null && !groups.contains(er_site))) 
						 er_site = (String) groups.get(0);
					 groupComponentList = mutils.getComponentForGroup(htgrouplist,er_option, er_site);
					 selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), er_site);
					lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":"+ er_site);
				 } else 
				 {
					groupComponentList = mutils.getComponentForGroup(htgrouplist, er_option, null);
				 }
				 if (er_compType != null && er_compType.equalsIgnoreCase("all"))
				 {
					 componentList = groupComponentList;
					 selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					 lst.add(intlmap.getTextDescription("reporter.common.Component Type")+ ":"+ intlmap.getTextDescription("reporter.common.All Component Type"));
				 } else 
				 {
					 if(groupComponentList!=null)
					 {
						 int i=0, counter = groupComponentList.size();
						 while (i < counter) 
						 {
							 String compDetail = (String) groupComponentList.get(i);
							 String type = compDetail.substring(compDetail.lastIndexOf(":")+ 1);
							 if (type.equalsIgnoreCase(er_compType))
							 	componentList.add(compDetail);
							 i++;
						 }
					 }
					 selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option),intlmap.getComponentTypeDescription(er_compType));
					 lst.add(intlmap.getTextDescription("reporter.common." + er_option)+ ":"+ intlmap.getComponentTypeDescription(er_compType));
				 }
				 selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"),intlmap.getTextDescription("reporter.common.All Components"));
				 lst.add(intlmap.getTextDescription("reporter.common.Component")+ ":"+intlmap.getTextDescription("reporter.common.All Components"));
			 }else
			 {
				 if(er_compType!=null && er_compType.equalsIgnoreCase("all"))
				 {
					 selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					 lst.add(intlmap.getTextDescription("reporter.common.Component Type")+ ":"+ intlmap.getTextDescription("reporter.common.All Component Type"));
				 }else
				 {
					 selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option),intlmap.getComponentTypeDescription(er_compType));
					 lst.add(intlmap.getTextDescription("reporter.common." + er_option)+ ":" + intlmap.getComponentTypeDescription(er_compType));
				 }
				 if(componentList!=null && componentList.size()>0)
				 {
					 String returnValue = null;
					 for (int i=0;i<componentList.size();i++) 
					 {
						 String componentDetail = (String) componentList.get(i);
						 String ipAddress = componentDetail.substring(0, componentDetail.lastIndexOf(":"));
						 String compType = componentDetail.substring(componentDetail.lastIndexOf(":") + 1);
						 if (ipAddress.endsWith(":NULL")) 
						 {
							ipAddress = ipAddress.substring(0, ipAddress.lastIndexOf(":"));
						 }
						 if (returnValue == null) 
							 returnValue = ipAddress;
						 else
							 returnValue = returnValue + "," +ipAddress;
						 
						 if (returnValue.length() > 33)
						 {
							 returnValue = returnValue.substring(0, 32) + "...";
							 break;
						 }
					 }
					 selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), escapeHtml(returnValue));
					 lst.add(intlmap.getTextDescription("reporter.common.Components")+ ":"+returnValue);
				 }
			 }
			 if(groupComponentList==null)
			 {
				 groupComponentList=componentList;
			 }
			 selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"),escapeHtml(t_st_hr) + ":" + escapeHtml(t_st_min) + "<span class='font_bold'>  " + intlmap.getTextDescription("reporter.common.to") + " </span> "+ escapeHtml(t_ed_hr) + ":" + escapeHtml(t_ed_min));
			 selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"),escapeHtml(erd.s_stdate) + " " + escapeHtml(s_sthr) + " " + intlmap.getTextDescription("reporter.common.hrs") + " <span class='font_bold'>"+ intlmap.getTextDescription("reporter.common.to")+ "</span> "+ escapeHtml(erd.s_enddate)+ " "+ escapeHtml(s_endhr)+ " "+ intlmap.getTextDescription("reporter.common.hrs"));
			 
			 lst.add(intlmap.getTextDescription("reporter.common.Time Period")+ " - "+ t_st_hr + ":" + t_st_min + " "+ intlmap.getTextDescription("reporter.common.to") + " " + t_ed_hr + ":" + t_ed_min);
			 lst.add(intlmap.getTextDescription("reporter.common.Timeline") + " - "+ erd.s_stdate + " "+ s_sthr+ " "+ intlmap.getTextDescription("reporter.common.hrs") + " "+ intlmap.getTextDescription("reporter.common.to") + " "+ erd.s_enddate+ " "
							+ s_endhr + " "+ intlmap.getTextDescription("reporter.common.hrs"));
		
			long start=0l;
		     
			 if(componentList!=null && componentList.size()>0)
			 {
				 HashMap exeMap = new HashMap(); 
				 HashMap gpoMap = new HashMap(); 
				 splitComponent(componentList,250);
				
				 String tableName = templateIni.getValue(templateFor,er_compType);
				 try
			     {
					getAdapter();
			     
					 ArrayList compArraylist = null;
				         if(componentList != null && componentList.size()==1)
				         {
				        	 compArraylist = new ArrayList(); 
				        	 compArraylist.addAll(componentList);
				         }
				         String filter = "MEASURE='GP_duration'";
				         String addColoumn = null;
				         String orderBy = "MSMT_TIME asc";
				         ArrayList classTemplatelist = ErUtils.egTokenizer(tableName,",");
				        
				        for (int i = 0; i < classTemplatelist.size(); i++) 
				        {
				                String query = null;
				                String TableName = null;
				                TableName = (String)classTemplatelist.get(i);
				                String memoryDbAvailable=dbaseUI.getValue("DYN_TABLES", TableName);
				                if(!StringUtils.isNull(memoryDbAvailable))
				                {
				                if(TableName.equalsIgnoreCase("VmgLogonDetTest_DDD") || TableName.equalsIgnoreCase("TermUserLogOnTest_DDD") || TableName.equalsIgnoreCase("UserLogOnDetTest_DDD"))
				                	filter = "MEASURE='CSE_processtime'";
				                ArrayList columnNames = ErUtils.egTokenizer(templateIni.getValue(templateFor,TableName),",");
				                query = egDb.getReporterDataQuery(compArraylist,null , columnNames, s_start_time, s_end_time, tfrom, tto, weekends, TableName, filter,addColoumn, orderBy, null);
				                if(logDbQuery)
				        		{
				        			ErEsxVMutils.logToTempFile(new Date()+" ["+templateFor+"] Query 1 : "+query);
				        			start=System.currentTimeMillis();
				        		}   
				                egDb.dbsel(query);
				                if(logDbQuery)
				                {
				                	 ErEsxVMutils.logToTempFile(new Date()+" ["+templateFor+"] Query 1 : "+(System.currentTimeMillis()-start));
				                }
								if (((EgDbAdapterR) egDb).rs != null)
								{
									while (((EgDbAdapterR) egDb).rs.next())
									{
										String hostName = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
										if(compOnlyMap!=null && compOnlyMap.get(hostName)==null)
										{
											continue;
										}
										String port_no = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");
										String userName_deskTop = ((EgDbAdapterR) egDb).rs.getString("INFO");
										String gpo = ((EgDbAdapterR) egDb).rs.getString("GPO");
										String duration =((EgDbAdapterR) egDb).rs.getString("duration");
										String errorState =((EgDbAdapterR) egDb).rs.getString("ErrorState");
										String errorCode =((EgDbAdapterR) egDb).rs.getString("ErrorCode");
										String timeStamp =((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
										String gpoExe=((EgDbAdapterR) egDb).rs.getString("GPO_Exe");
										if(duration.startsWith("-"))
											continue;
										if(userName_deskTop.startsWith("+"))
											userName_deskTop=userName_deskTop.substring(1);
										String userName = userName_deskTop;
										String desktopName ="";
										if(isVm)
										{
											if(userName_deskTop.indexOf("_on_") >-1)
											{
												userName = userName_deskTop.substring(0, userName_deskTop.indexOf("_on_"));
												desktopName= userName_deskTop.substring(userName_deskTop.indexOf("_on_")+4);
											}
											if(desktopMap!=null && desktopMap.get(desktopName)==null)
											{
												continue;
											}
										}
										   
										if(TableName.equalsIgnoreCase("VmgLogonDetTest_DDD") || TableName.equalsIgnoreCase("TermUserLogOnTest_DDD") || TableName.equalsIgnoreCase("UserLogOnDetTest_DDD"))
										{
									        if (errorState.equals("0")){
									            errorState="Success";
									        }
									        else
									            errorState="Error";
										}
										if(!er_filterTxt.equals("*"))
										{
											boolean isFilterMached =false;
											String compareVal = gpoExe.toLowerCase();
											if(er_filter!=null && er_filter.equalsIgnoreCase("GPO"))
											{
												compareVal=gpo.toLowerCase();
											}
											for(int k=0; k<er_filterList.size(); k++)
											{
												String filterTxt = (String )er_filterList.get(k);
												if(filterTxt.startsWith("*") && filterTxt.endsWith("*"))
												{
													if(compareVal.indexOf(filterTxt.substring(1,filterTxt.length()-1)) >-1)
													{
														isFilterMached=true;
														break;
													}
												}else if(filterTxt.startsWith("*"))
												{
													if(compareVal.endsWith(filterTxt.substring(1)))
													{
														isFilterMached=true;
														break;
													}
												}else if(filterTxt.endsWith("*"))
												{
													if(compareVal. startsWith(filterTxt.substring(0,filterTxt.length()-1)))
													{
														isFilterMached=true;
														break;
													}
												}else if(compareVal.equals(filterTxt))
												{
													isFilterMached=true;
													break;
												}
											}
											if(!isFilterMached)
												continue;
										}
										HashMap rowMap = new HashMap();
										rowMap.put("TRGT_HOST", hostName);
										rowMap.put("PORT_NO", port_no);
										rowMap.put("USER", userName);
										rowMap.put("DESKTOP", desktopName);
										rowMap.put("GPO", gpo);
										rowMap.put("ErrorState", errorState);
										rowMap.put("ErrorCode", errorCode);
										rowMap.put("MSMT_TIME",timeStamp);
										rowMap.put("GPO_Exe", gpoExe);
										rowMap.put("duration",duration);
										
										if(exeMap.get(gpoExe)==null)
										{
											ArrayList exeList = new ArrayList();
											exeList.add(rowMap);
											exeMap.put(gpoExe, exeList);
										}else
										{
											((ArrayList)exeMap.get(gpoExe)).add(rowMap);
										}
										if(gpoMap.get(gpo)==null)
										{
											ArrayList exeList = new ArrayList();
											exeList.add(rowMap);
											gpoMap.put(gpo, exeList);
										}else
										{
											((ArrayList)gpoMap.get(gpo)).add(rowMap);
										}
									}
								}
				                } 
				            
				        }
				    } 
				 	catch (Exception e)
				    {
						e.printStackTrace();
					}
					finally
					{
						closeRsAndPs();
						releaseAdapter();
					}
		         
				try
				{
				    int insertSummaryLoc =lst.size();
					if (exeMap.size() >0) 
					{
						int sortColumn = 4; 
						resultMap = new HashMap();	
						LinkedHashMap columnMapping = new LinkedHashMap();
						LinkedHashMap subColumnMapping = new LinkedHashMap();
						ArrayList gridData = new ArrayList();
						Vector pdfHeadersList = new Vector();
						List pdfDataList =new LinkedList();
						
						columnMapping.put("GPO",intlmap.getTextDescription("reporter.common.CSE"));   
						columnMapping.put("UNIQUE_SERVER",intlmap.getTextDescription("reporter.common.Servers"));   
						columnMapping.put("UNIQUE_USER",intlmap.getTextDescription("reporter.common.Users"));
						columnMapping.put("EXECUTION_COUNT",intlmap.getTextDescription("reporter.common.Total Executions"));
						columnMapping.put("AVG_EXECUTION",intlmap.getTextDescription("reporter.common.Avg Execution Time(Secs)"));
						columnMapping.put("MAX_EXECUTION",intlmap.getTextDescription("reporter.common.Max Execution Time(Secs)"));  
						
						pdfHeadersList.add(intlmap.getTextDescription("reporter.common.CSE"));
						pdfHeadersList.add(intlmap.getTextDescription("reporter.common.Servers"));
						pdfHeadersList.add(intlmap.getTextDescription("reporter.common.Users"));
						pdfHeadersList.add(intlmap.getTextDescription("reporter.common.Total Executions"));
						pdfHeadersList.add(intlmap.getTextDescription("reporter.common.Avg Execution Time"));
						pdfHeadersList.add(intlmap.getTextDescription("reporter.common.Max Execution Time"));
					
						Set keys = exeMap.keySet();
						Iterator itr = keys.iterator();
					
						while(itr.hasNext())
						{
							String gpo =(String)itr.next();
							ArrayList excuterList = (ArrayList)exeMap.get(gpo);
							HashSet serverSet=new HashSet();
							HashSet userSet=new HashSet();
							ArrayList durationList = new ArrayList();
							for(int j=0;j<excuterList.size();j++)
							{
								HashMap durationData = (HashMap)excuterList.get(j);
								String dura=(String)durationData.get("duration");
								String user =(String)durationData.get("USER");
								String server=(String)durationData.get("TRGT_HOST");
								String port_no = (String)durationData.get("PORT_NO");
								if(port_no!=null && port_no.length()>0 && !port_no.equalsIgnoreCase("NULL"))
									server= server+":"+port_no;
								serverSet.add(server);
								userSet.add(user);
								durationList.add(dura);
							}
							LinkedHashMap rowData = new LinkedHashMap();	
							rowData.put("GPO",gpo);
							pdfDataList.add(gpo);
							rowData.put("UNIQUE_SERVER",serverSet.size()+"");
							pdfDataList.add(serverSet.size()+"");
							rowData.put("UNIQUE_USER",userSet.size()+"");
							pdfDataList.add(userSet.size()+"");
							rowData.put("EXECUTION_COUNT",durationList.size()+"");
							pdfDataList.add(durationList.size()+"");
							String avg=erUtils.calculateAvg(durationList);
							rowData.put("AVG_EXECUTION",avg);
							pdfDataList.add(avg);
							String max =erUtils.getMaximum(durationList);
							rowData.put("MAX_EXECUTION",max);
							pdfDataList.add(max);
							
							gridData.add(rowData);
						}
						Collections.sort(gridData,new Comparator(){
							public int compare(Object o1, Object o2) {
									    
									
								double temp1=0;
								double temp2=0;
								String tempString1="";
								String tempString2="";
								String key="AVG_EXECUTION";
								try
								{
									LinkedHashMap m1=(LinkedHashMap)o1;
									LinkedHashMap m2=(LinkedHashMap)o2;
									String tmp=m1.get(key)+"";
									String tmp1=m2.get(key)+"";
									temp1=Double.parseDouble(tmp);
									temp2=Double.parseDouble(tmp1);
									
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								
							   int ret=0;
								if (temp1 < temp2) 
								{
									ret= 1;
								} else
								if (temp1 > temp2)
								{
									ret=-1;
								}
									
								return ret;
							}});
						resultMap.put("gridData", gridData);	
						resultMap.put("gridCol", columnMapping);
						resultMap.put("sortIndex", sortColumn);
						resultMap.put("selectionDetails",selectionDetails);
						String summaryTitle=intlmap.getTextDescription("reporter.common.CSE Performance");
						Hashtable summaryTableData = new Hashtable();
						Hashtable summaryTableRows = new Hashtable();
						summaryTableRows.put(pdfHeadersList, pdfDataList);
						summaryTableData.put(summaryTitle, summaryTableRows); 
						lst.add(summaryTableData);
						//GPO Failure Table Generation
						LinkedHashMap failureColumnMapping = new LinkedHashMap();
						ArrayList failuregridData = new ArrayList();
						Vector pdfFailureHeadersList = new Vector();
						List pdfFailureDataList =new LinkedList();
						
						keys = gpoMap.keySet();
						itr = keys.iterator();
						LinkedHashMap summaryMapping = new LinkedHashMap();
						ArrayList summarygridData = new ArrayList();
						Vector summaryHeaderList = new Vector();
						LinkedList summaryDataList =new LinkedList();
						
						failureColumnMapping.put("GPO",intlmap.getTextDescription("reporter.common.GPO Name"));   
						failureColumnMapping.put("FAILURE_COUNT",intlmap.getTextDescription("reporter.common.Failures"));
						failureColumnMapping.put("FAILURE_PER",intlmap.getTextDescription("reporter.common.Failures in (%)"));
						failureColumnMapping.put("SERVER_AFFECTED",intlmap.getTextDescription("reporter.common.Servers affected"));
						failureColumnMapping.put("USER_AFFECTED",intlmap.getTextDescription("reporter.common.Users affected"));
						failureColumnMapping.put("ERROR_CODE", intlmap.getTextDescription("reporter.common.Unique Error codes"));
				  
						pdfFailureHeadersList.add(intlmap.getTextDescription("reporter.common.GPO Name"));
						pdfFailureHeadersList.add(intlmap.getTextDescription("reporter.common.No of Failures"));
						pdfFailureHeadersList.add(intlmap.getTextDescription("reporter.common.Failures in (%)"));
						pdfFailureHeadersList.add(intlmap.getTextDescription("reporter.common.Servers affected"));
						pdfFailureHeadersList.add(intlmap.getTextDescription("reporter.common.Users affected"));
						pdfFailureHeadersList.add(intlmap.getTextDescription("reporter.common.Unique Error codes"));
						pdfFailureHeadersList.add("");
						pdfFailureHeadersList.add("");
						//Failure detail columns
						ErTimeZoneConverter timeZoneConverter = new ErTimeZoneConverter(userFormat,strTimezone,false);
						subColumnMapping.put("GPO_Exe", intlmap.getTextDescription("reporter.common.CSE"));
						subColumnMapping.put("TRGT_HOST",intlmap.getTextDescription("reporter.common.Component"));
						subColumnMapping.put("MSMT_TIME",intlmap.getTextDescription("reporter.common.Time"));
						subColumnMapping.put("USER",intlmap.getTextDescription("reporter.common.User"));
						if(isVm)
							subColumnMapping.put("DESKTOP",intlmap.getTextDescription("reporter.common.Desktop")); 
						subColumnMapping.put("ErrorState",intlmap.getTextDescription("reporter.common.Error State")); 
						subColumnMapping.put("ErrorCode",intlmap.getTextDescription("reporter.common.Error Code")); 
						
						summaryMapping.put("GPO",intlmap.getTextDescription("reporter.common.GPO Name"));  
						summaryMapping.put("GPO_Exe",intlmap.getTextDescription("reporter.common.Unique CSE"));
						summaryMapping.put("UNIQUE_SERVER",intlmap.getTextDescription("reporter.common.Servers"));
						summaryMapping.put("UNIQUE_USER",intlmap.getTextDescription("reporter.common.Users")); 
						summaryMapping.put("TOTAL_COUNT",intlmap.getTextDescription("reporter.common.Total Executions"));
						summaryMapping.put("FAILURE_COUNT",intlmap.getTextDescription("reporter.common.Failures"));
						
						summaryHeaderList.add(intlmap.getTextDescription("reporter.common.GPO Name"));
						summaryHeaderList.add(intlmap.getTextDescription("reporter.common.Unique CSE"));
						summaryHeaderList.add(intlmap.getTextDescription("reporter.common.Servers"));
						summaryHeaderList.add(intlmap.getTextDescription("reporter.common.Users"));
						summaryHeaderList.add(intlmap.getTextDescription("reporter.common.Total Executions"));
						summaryHeaderList.add(intlmap.getTextDescription("reporter.common.Failures"));
						while(itr.hasNext())
						{
							String gpo =(String)itr.next();
							ArrayList gpoList = (ArrayList)gpoMap.get(gpo);
							TreeSet userSet=new TreeSet();
							TreeSet serverSet =new TreeSet();
							TreeSet errorSet =new TreeSet();
							ArrayList failList= new ArrayList();
							HashMap temTable = new HashMap();
							for(int j=0;j<gpoList.size();j++)
							{
								HashMap failedData = (HashMap)gpoList.get(j);
								String user =(String)failedData.get("USER");
								String server =(String)failedData.get("TRGT_HOST");
								String port_no = (String)failedData.get("PORT_NO");
								String timeD= (String)failedData.get("MSMT_TIME");
								if(port_no!=null && port_no.length()>0 && !port_no.equalsIgnoreCase("NULL"))
									server= server+":"+port_no;
								String key = server+"#"+user+"#"+timeD;
								if(temTable.get(key)==null)
								{
									ArrayList list = new ArrayList();
									list.add(failedData);
									temTable.put(key, list);
								}else
								{
									((ArrayList)temTable.get(key)).add(failedData);
								}
								
							}
							LinkedHashMap rowData = new LinkedHashMap();
							TreeSet utSet=new TreeSet();
							TreeSet stSet=new TreeSet();
							TreeSet exeSet=new TreeSet();
							
							int i=0;
							keys=temTable.keySet();
							Iterator interator = keys.iterator();
							while(interator.hasNext())
							{
								String key=(String)interator.next();
								int isFailMatched=0;
								ArrayList tempList =(ArrayList)temTable.get(key);
								for(int j=0;j<tempList.size();j++)
								{
									HashMap failedData=(HashMap)tempList.get(j);
									String user =(String)failedData.get("USER");
									String error =(String)failedData.get("ErrorState");
									String code =(String)failedData.get("ErrorCode");
									String server =(String)failedData.get("TRGT_HOST");
									String port_no =(String)failedData.get("PORT_NO");
									String gpoExe =(String)failedData.get("GPO_Exe");
									if(port_no!=null && port_no.length()>0 && !port_no.equalsIgnoreCase("NULL"))
										server= server+":"+port_no;
									utSet.add(user);
									stSet.add(server);
									exeSet.add(gpoExe);
									if(error!=null && error.equalsIgnoreCase("error"))
									{
										isFailMatched=1;
										userSet.add(user);
										errorSet.add(code);
										serverSet.add(server);
										
										String msmtTime = (String)failedData.get("MSMT_TIME");
										if (msmtTime.indexOf(".")>-1)	
											msmtTime=DateUtil.changeDateFormat(msmtTime, "yyyy-MM-dd HH:mm:ss", userFormat+" HH:mm:ss");
										 if(strTimezone!=null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone))
									     {
									    	timeZoneConverter.convertProcess(msmtTime,userFormat, strTimezone);
									    	msmtTime=timeZoneConverter.getDateTime();
									     }
										 failedData.put("MSMT_TIME", msmtTime);
										failList.add(failedData);
									}
								}
								if(isFailMatched!=0)
								{
									i++;
								}	
							}
							
							rowData.put("GPO",gpo);
							rowData.put("GPO_Exe",exeSet.size()+"");
							rowData.put("UNIQUE_SERVER",stSet.size()+"");
							rowData.put("UNIQUE_USER",utSet.size()+""); 
							rowData.put("TOTAL_COUNT",temTable.size()+"");
							rowData.put("FAILURE_COUNT",i+"");
							
							summaryDataList.add(gpo);
							summaryDataList.add(exeSet.size()+"");
							summaryDataList.add(stSet.size()+"");
							summaryDataList.add(utSet.size()+"");
							summaryDataList.add(temTable.size()+"");
							summaryDataList.add(i+"");
							
							summarygridData.add(rowData);
							if(failList.size()>0)
							{
								LinkedHashMap rFailureData = new LinkedHashMap();	
								rFailureData.put("GPO",gpo);
								pdfFailureDataList.add(gpo);
								
								rFailureData.put("FAILURE_COUNT",i+"");
								pdfFailureDataList.add(i+"");
								double temp1 = (Double.parseDouble(i+""));
								double temp2 = (Double.parseDouble(temTable.size()+""));
								double percentF = temp1/temp2 * 100;
								String roundedPercent=erUtils.round(percentF,2);
								rFailureData.put("FAILURE_PER",roundedPercent+"");
								pdfFailureDataList.add(roundedPercent+"");
								
								rFailureData.put("SERVER_AFFECTED",serverSet.size()+"");
								pdfFailureDataList.add(serverSet.size()+"");
								rFailureData.put("USER_AFFECTED",userSet.size()+"");
								pdfFailureDataList.add(userSet.size()+"");
								rFailureData.put("ERROR_CODE",errorSet.size()+"");
								pdfFailureDataList.add(errorSet.size()+"");
								pdfFailureDataList.add(" ");
								pdfFailureDataList.add(" ");
								if(failList.size()>0)
								{
									pdfFailureDataList.add(" ");
									pdfFailureDataList.add(intlmap.getTextDescription("reporter.common.CSE"));
									pdfFailureDataList.add(intlmap.getTextDescription("reporter.common.Component"));
									pdfFailureDataList.add(intlmap.getTextDescription("reporter.common.Time"));
									pdfFailureDataList.add(intlmap.getTextDescription("reporter.common.User"));
									if(isVm)
										pdfFailureDataList.add(intlmap.getTextDescription("reporter.common.Desktop"));
									pdfFailureDataList.add(intlmap.getTextDescription("reporter.common.Error State"));
									pdfFailureDataList.add(intlmap.getTextDescription("reporter.common.Error Code"));
									if(!isVm)
										pdfFailureDataList.add(" ");
									for(int q=0;q<failList.size();q++)
									{
										HashMap failedDetail = (HashMap)failList.get(q);
										pdfFailureDataList.add(" ");
										String gpoExe = (String)failedDetail.get("GPO_Exe");
										String tSever = (String)failedDetail.get("TRGT_HOST");
										String tportNo =(String)failedDetail.get("PORT_NO");
										if(tportNo!=null && tportNo.length()>0 && !tportNo.equalsIgnoreCase("NULL"))
											tSever= tSever+":"+tportNo;
										failedDetail.put("TRGT_HOST", tSever);
										pdfFailureDataList.add(gpoExe);
										pdfFailureDataList.add(tSever);
										pdfFailureDataList.add((String)failedDetail.get("MSMT_TIME"));
										pdfFailureDataList.add((String)failedDetail.get("USER"));
										if(isVm)
											pdfFailureDataList.add((String)failedDetail.get("DESKTOP"));
										pdfFailureDataList.add((String)failedDetail.get("ErrorState"));
										pdfFailureDataList.add((String)failedDetail.get("ErrorCode"));
										if(!isVm)
											pdfFailureDataList.add(" ");
									}
									 rFailureData.put("details",failList);
								}
								failuregridData.add(rFailureData);
							}
						}
						resultMap.put("gridSummaryData", summarygridData);
						resultMap.put("gridSummaryCol", summaryMapping);
						if(failuregridData.size()>0)
						{
							Collections.sort(failuregridData,new Comparator(){
								public int compare(Object o1, Object o2) 
								{
									int val1=0;
								    int val2=0;
								    String tempString1="";
								    String tempString2="";
								    String key="FAILURE_PER";
								    try
								    {
								    	LinkedHashMap m1=(LinkedHashMap)o1;
								    	LinkedHashMap m2=(LinkedHashMap)o2;
								    	String tmp=m1.get(key)+"";
								    	String tmp1=m2.get(key)+"";
								    	val1=Integer.parseInt(tmp);
								    	val2=Integer.parseInt(tmp1);
								    
								    }catch(Exception e)
								    {
								    	e.printStackTrace();
								    }
					
									int ret=0;
									if (val1 < val2) 
									{
										ret= 1;
									} else if (val1 > val2)
									{
										ret=-1;
									}
							
							       return ret;
								}
								
							});
							resultMap.put("gridFailureData", failuregridData);	
							resultMap.put("gridFailureCol", failureColumnMapping);
							resultMap.put("gridFailureSubCol", subColumnMapping);
							resultMap.put("FailureSortIndex", sortColumn);
							summaryTitle=intlmap.getTextDescription("reporter.common.GPO Failure");
							summaryTableData = new Hashtable();
							summaryTableRows = new Hashtable();
							summaryTableRows.put(pdfFailureHeadersList, pdfFailureDataList);
							summaryTableData.put(summaryTitle, summaryTableRows); 
							 lst.add(summaryTableData);
						}else
							 lst.add(intlmap.getTextDescription("reporter.common.No GPO Failure"));
						
						if(summarygridData.size()>0)
						{
							summaryTitle=intlmap.getTextDescription("reporter.common.GPO Summary"); 
							summaryTableData = new Hashtable();
							summaryTableRows = new Hashtable();
							summaryTableRows.put(summaryHeaderList, summaryDataList);
							summaryTableData.put(summaryTitle, summaryTableRows); 
							lst.add( insertSummaryLoc,summaryTableData);
						}
						
					 }
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			 }
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	private void closeRsAndPs()
	{
		try
		{
			if (((EgDbAdapterR) egDb).rs != null)
			{
				try
				{
					((EgDbAdapterR) egDb).rs.close();
				}
				catch (Exception exe)
				{
				}
			}
			if (egDb.ps != null)
			{
				try
				{
					egDb.ps.close();
				}
				catch (Exception exe)
				{
				}
			}
		} catch (Exception es)
		{
		}
	}
	
	public HashMap getResultMap()
	{
		return resultMap;
	}
	private String escapeHtml(String value)
	{
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	private List splitComponent(List components, int compSize) 
	{
		List lst = new ArrayList();
		if (components.size() <= compSize) 
		{
			lst.add(components);
			for(int i=0;i<components.size();i++)
			{
				String val=(String)components.get(i);
				val =val.substring(0,val.indexOf(":"));
				compOnlyMap.put(val, val);
			}
		} else 
		{
			ArrayList arr = null;
			for (int i = 0; i < components.size(); i += compSize)
			{
				arr = new ArrayList();
				for (int j = i; j < (i + compSize) && j < components.size(); j++) 
				{
					String value = (String) components.get(j);
					arr.add(value);
					
					value = value.substring(0,value.indexOf(":"));
					compOnlyMap.put(value, value);
				}
				lst.add(arr);
			}
		}
		if(compOnlyMap.size()==1)
		{
			compOnlyMap=null;
		}
		return lst;
	}
	private ArrayList getComponentsList(String s_reportName, IniFile tempIni) 
	{
		ArrayList components = null;
		String componentFilter = tempIni.getValue(s_reportName, "Components");
		if (componentFilter != null && componentFilter.length() > 0) 
		{
			components = erUtils.egTokenizer(componentFilter,",");
		}
		return components;
	}
}
