package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterR;
import zenrero.TestBean;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErVMSystemPerformanceBean extends ErBasicBean
{
	private String DD_MM_YYYY			= "dd/MM/yyyy";
	private HashMap resultMap			= null; 
	private	ErReqData		erd			= null;
	private ErUserData		UBean  		= null;	
	private User			usr			= null;
	private EgMappingInfo	intlmap  	= null;
	private String			user_id		= null;
	private String			userFormat  = null;
	private String			thisLanguage= null;
	private String			strTimezone = null;
	private String			templateFor  = null;
	private String			throughSchedule  = null;
	private String			er_option 	= null;
	private String			er_site		= null;
	private String			er_compType = null;
	private String			er_info 	= null;
	private String			testMes     = null;
	private String			er_components[] = null;
	private List			componentList = null;
	private String			weekends	= null;
	private String			t_st_hr		= null;
	private String			t_ed_hr		= null;
	private String			t_st_min	= null;
	private String			t_ed_min	= null;
	private String			s_stdate	= null;
	private String			s_enddate	= null;
	private String			s_sthr		= null;
	private String			s_endhr		= null;
	private String			s_startsec	= null;
	private String			s_endsec	= null;
	private String			s_startmin	= null;
	private String			s_endmin	= null;
	private String			s_start_time= null;
	private String			s_end_time	= null;
	private Long		    s_start_time_ms  = null;
	private Long			s_end_time_ms	 = null;
	private String			tfrom		= null;
	private String			tto			= null;
	private String			er_timeline = null;
	private String			execwe 		= null;
	private String			er_inidate  = null;
	private boolean			logDbQuery	= false;

	private IniFile templateIni			 = null;

	private EgReportInfo reportInfo = new EgReportInfo("manager");

	private LinkedHashMap  selectionDetails = new LinkedHashMap();
	private ErUtils		    erUtils			= new ErUtils();
	private EgTimeZoneConverter converter  	= new EgTimeZoneConverter();
	public List				lst             = new LinkedList();
	private HashMap			compOnlyMap		= null;
	public HashMap			widgetWiseCsv  = new HashMap();
	private String 			mgrTimeZone  	= "";
	private String 			drillDownURL  	= "";
	private String 			ddURL			= "";
	private long  			diffTime 		= 0;
	private TestBean testBean 		= new TestBean();

	public ErVMSystemPerformanceBean()
	{
	}
	public void initRequest(HttpServletRequest request)
	{
		initialize(request);
		erd 			= new ErReqData(request);
		user_id			= erd.userId;
		UBean 			= new ErUserData(user_id, false);
		usr				= UBean.getUser(user_id);
		thisLanguage 	= usr.getLanguage();
		System.out.println("thisLanguage   "+thisLanguage);
		intlmap 		= new EgMappingInfo(thisLanguage);
		userFormat  	= usr.getUserDateFormat();
		strTimezone		= usr.getUserTimeZone();
		mgrTimeZone		= EgInstallInfo.timeZoneId;
		populate();
	}

	public void initRequest(Hashtable request)
	{
		initialize(request);
		erd 			= new ErReqData(request);
		user_id			= erd.userId;
		UBean 			= new ErUserData(user_id, false);
		usr				= UBean.getUser(user_id);
		thisLanguage 	= usr.getLanguage();
		intlmap 		= new EgMappingInfo(thisLanguage);
		userFormat  	= usr.getUserDateFormat();
		strTimezone		= usr.getUserTimeZone();
		mgrTimeZone		= EgInstallInfo.timeZoneId;
		populate();
	}

	private void populate()
	{
		drillDownURL = "/final/reporter/ErTemplateDrillDown.jsp?viaPopUp=yes&drillDown=yes&isSubmit=true&er_ViewName=ErTemplateDrillDown.jsp&processServlet=ErTemplateC&er_type=No"+
		"&er_gtype=TemplateReport&er_bgreportfrom=VM System Performance&forwardto=ErTemplateJson&er_rtype=TemplateReport&showMainForm=no&drillDown=yes&er_reportgenration=foreground";

		drillDownURL+="&eruserid="+user_id;
		drillDownURL+="&userID="+user_id;

		templateIni					= new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_reportTemplate.ini");
		throughSchedule				= getParam("throughSchedule");
		templateFor					= getParam("templateFor");
		er_option					= getParam("er_option");
		er_site						= getParam("er_site");
		er_compType					= getParam("er_compType");
		er_components				= getParams("er_component");

		String namePort 			= getParam("er_component");
		String port     			= namePort.substring(namePort.indexOf(":")+1,namePort.lastIndexOf(":"));
		String host    	 			= namePort.substring(0,namePort.indexOf(":"));

		er_info 					= getParam("er_info");		
		testMes 					= getParam("testMes");
		er_timeline					= erd.s_timeline;
		er_inidate					= erd.s_inidate;

		String com_eg_CSRF_NONCE	= getParam("com.eg.CSRF_NONCE");

		if(com_eg_CSRF_NONCE != null && com_eg_CSRF_NONCE.length()>0 && !com_eg_CSRF_NONCE.equalsIgnoreCase("null") )
		{
			drillDownURL+="&com.eg.CSRF_NONCE="+com_eg_CSRF_NONCE;
		}

		drillDownURL+="&templateFor="+templateFor+"&er_component="+getParam("er_component")+"&er_info="+er_info;

		if(er_info != null)
		{
			er_info  = erUtils.specialCharDecode(er_info);
		}
		if(testMes != null)
		{
			testMes  = erUtils.specialCharDecode(testMes);
		}

		if(er_inidate == null)
		{
			er_inidate	= userFormat;
		}

		if(er_inidate == null)
        {
       		er_inidate    = ErReportUtil.getCurrentDateFormat();
        }

		drillDownURL+="&inidate="+er_inidate;

		drillDownURL+="&er_timeline="+er_timeline;
		erd.s_stdate    = getParam("er_stdate");
		drillDownURL+="&er_stdate="+erd.s_stdate;
		drillDownURL+="&startdate="+erd.s_stdate;

		if(erd.s_stdate != null)
		{
			try
			{
				erd.s_stdate  = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
		    }
			catch(Exception e)
	        {
	            System.out.println("Decoding is not supported: " + s_stdate);
	        }
		}

		erd.s_enddate    = getParam("er_enddate");
		drillDownURL+="&er_enddate="+erd.s_enddate;
		drillDownURL+="&enddate="+erd.s_enddate;

		if(erd.s_enddate != null)
		{
			try
			{
				erd.s_enddate  = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
		    }
			catch(Exception e)
	        {
	            System.out.println("Decoding is not supported: " + s_enddate);
	        }
		}   
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);
		s_sthr         = getParam("er_sthr");
		s_endhr        = getParam("er_endhr");
		s_startmin     = getParam("er_stmin");
		s_endmin       = getParam("er_endmin");

		drillDownURL+="&er_sthr="+s_sthr;
		drillDownURL+="&er_endhr="+s_endhr;
		drillDownURL+="&er_stmin="+s_startmin;
		drillDownURL+="&er_endmin="+s_endmin;

		s_startsec     = getParam("er_userStartsec");
		s_endsec       = getParam("er_userendsec");

		if(s_startsec == null || s_startsec.length()==0 )
			s_startsec  = "00";

		if(s_endsec == null || s_endsec.length()==0 )
			s_endsec  = "00";
		
		s_start_time     = s_stdate+" "+s_sthr+":"+s_startmin+":"+s_startsec;
		s_end_time       = s_enddate+" "+s_endhr+":"+s_endmin+":"+s_endsec;
		execwe			 = getParam("er_excwe");

		drillDownURL+="&er_excwe="+execwe;

		ErReportHelper reportHelper = new ErReportHelper();

		if("Yes".equalsIgnoreCase(execwe))
		{
			weekends  = reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
			if(weekends == null)
			{
				weekends= "Friday,Sunday";
			}
			else
			{
				weekends = reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
			}
		}
		else
		{
			weekends = "No";
			execwe	 = "No";
		}
		t_st_hr        = getParam("timefrom");
		t_ed_hr        = getParam("timeto");

    	t_st_min	   = getParam("minfrom");
		t_ed_min       = getParam("minto");

		drillDownURL+="&timefrom="+t_st_hr;
		drillDownURL+="&timeto="+t_ed_hr;
		drillDownURL+="&minfrom="+t_st_min;
		drillDownURL+="&minto="+t_ed_min;

		tfrom = t_st_hr+":"+t_st_min+":00";

		tto   = t_ed_hr+":"+t_ed_min+":00";

		if(tto.equals("24:00:00"))
		{
			tto   = "23:59:59";
		}

		try{
			ddURL = "/final/monitor/componentMeasureTabSet.jsp?type="+EgURLEncoder.encode(er_compType,"UTF-8")+"&site=null&host="+EgURLEncoder.encode(host,"UTF-8")+"&port="+port+"&starttime="+erd.s_stdate+"&endtime="+erd.s_enddate
			+"&starthr="+s_sthr+"&endhr="+s_endhr+"&startmin="+s_startmin+"&endmin="+s_endmin+"&state=&msmt_host=&userID="+EgURLEncoder.encode(user_id,"UTF-8")
			+"&comptype="+er_compType+"&from=measurespage&dd=yes&clicked=dd&newWindow=true&fromReporterHis=true&popup=true&fromPage=eveHist&isVM=false";


			SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY+" HH:mm:ss");
			Date instime = sdf.parse(s_start_time);
			Date endtime = sdf.parse(s_end_time);
			diffTime = endtime.getTime() - instime.getTime();
		}catch(Exception e){}
		
		String tempDebugLog = templateIni.getValue(templateFor,"LogDbQuery");

		if(tempDebugLog != null && (tempDebugLog.equalsIgnoreCase("Yes") || tempDebugLog.equalsIgnoreCase("true")))
		{
			logDbQuery = true;
		}
		
		drillDownURL+="&onlyCompTpye="+getParam("onlyCompTpye");
		processData();
	}

	public void processData()
	{   
		try
		{
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			
			String reportName = templateIni.getValue(templateFor,"reportName");

			if(reportName == null || reportName.length() == 0)
			{
				reportName = templateFor;
			}

			lst.add(intlmap.getTextDescription("reporter.common."+reportName));
			SimpleDateFormat sdf  = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			HashMap dataMap = new HashMap();

			if(er_components != null)
			{
				componentList = Arrays.asList(er_components);
			}

			Object compNode = null;
			
			ErComponentsUtils	 erfco = new ErComponentsUtils(user_id);
			ErEsxVMutils		 esxVMutils = new ErEsxVMutils();
			esxVMutils.setNeedGroupTire(true);

			IniFile			   dbIni    	= new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_dbase.ini");
			ArrayList  testList = getTestList(templateFor,templateIni);

			if(testList != null)
			{
				for(int i = 0 ; i < testList.size() ; i++)
				{
					String test = (String)testList.get(i);

					if(StringUtils.isNull(dbIni.getValue("DYN_TABLES" ,test)))
					{
						testList.remove(i);
						i--;
					}
					else
					{
						if(!specsInfo.isTestRelevantForServer(er_compType, test))
						{
							testList.remove(i);
							i--;
						}
					}
				}
			}

			if(componentList != null && componentList.contains("all"))
			{
				componentList = new ArrayList();

				ArrayList compList = getComponentsList(templateFor,templateIni);

				if(compList == null || compList.size() == 0)
				{
					compList 		= new ArrayList();
					Vector vector 	= erfco.getAllUserComponents1();

					for(int i = 0 ; i < vector.size() ; i++)
					{
						String nameCompType = (String)vector.get(i);
						String compType 	= nameCompType.substring(nameCompType.lastIndexOf(":")+1);
						if(!compList.contains(compType))
						{
							compList.add(compType);
						}							
					}
				}

				Hashtable groupsTable = esxVMutils.getGroups(null,compList,usr,user_id,"Yes",true);
				ArrayList options 	  = esxVMutils.getOptions(groupsTable);

				if(options != null && !options.contains(er_option))
				{
					er_option  = (String)options.get(0);
				}

				selectionDetails.put(intlmap.getTextDescription("reporter.common.Analysis") , er_option);
				lst.add(intlmap.getTextDescription("reporter.common.Analysis")+":"+er_option);

				List groupNames 	  = null;
				List rowList		  = null;

				if(er_option != null && !er_option.equalsIgnoreCase("Component"))
				{
					groupNames	  = esxVMutils.getGroupsName(groupsTable,er_option);

					if(er_site == null || (groupNames != null &&  !groupNames.contains(er_site)))
					{
						er_site = (String)groupNames.get(0);
					}
					rowList   = esxVMutils.getComponentForGroup(groupsTable,er_option,er_site);

					selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option), er_site);
					lst.add(intlmap.getTextDescription("reporter.common."+er_option)+":"+er_site);
				}
				else
				{
					rowList   = esxVMutils.getComponentForGroup(groupsTable,er_option,null);
				}

				if(er_compType != null && er_compType.equalsIgnoreCase("all"))
				{
					componentList  = rowList;
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getTextDescription("reporter.common.All Component Type"));
				}
				else
				{
					if(rowList != null)
					{
						int listSize = rowList.size();

						for(int k = 0 ; k < listSize ; k ++)
						{
							String nameCompTpye = (String)rowList.get(k);
							String compType = nameCompTpye.substring(nameCompTpye.lastIndexOf(":")+1);

							if(compType.equalsIgnoreCase(er_compType))
							{
								componentList.add(nameCompTpye);
							}						
						}
					}

					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getComponentTypeDescription(er_compType));
				}

				selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));
				lst.add(intlmap.getTextDescription("reporter.common.Component")+":"+intlmap.getTextDescription("reporter.common.All Components"));
			}
			else
			{
				if(er_compType != null && er_compType.equalsIgnoreCase("all"))
				{
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getTextDescription("reporter.common.All Component Type"));
				}
				else
				{
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common."+er_option)+":"+intlmap.getComponentTypeDescription(er_compType));
				}

				if(componentList != null && componentList.size() > 0)
				{
					drillDownURL+="&er_option="+er_option;

					if(er_site != null && !er_site.equalsIgnoreCase("null"))
					{
						drillDownURL+="&er_site="+er_site;
					}

					drillDownURL+="&er_compType="+er_compType;

					int	    componentSize   = componentList.size();
					String  componentNames  = null;
					for(int i = 0 ; i < componentSize ; i++)
					{
						String componentName = (String)componentList.get(i);
						String nameOnly = componentName.substring(0,componentName.lastIndexOf(":"));
						String type		= componentName.substring(componentName.lastIndexOf(":")+1);

						if(componentNames == null)
						{
							componentNames = nameOnly;
						}
						else
						{
							componentNames += ","+nameOnly;
						}

						if(componentNames.length()>33)
						{
							componentNames = componentNames.substring(0,32)+"...";
							break;
						}
					}

					selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), componentNames);
					lst.add(intlmap.getTextDescription("reporter.common.Components")+":"+componentNames);
				}
			}

			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), t_st_hr+":"+t_st_min+"<span class='font_bold'>  "+intlmap.getTextDescription("reporter.common.to")+" </span> "+t_ed_hr+":"+t_ed_min);
			lst.add(intlmap.getTextDescription("reporter.common.Time Period")+" - "+t_st_hr+":"+t_st_min+" "+intlmap.getTextDescription("reporter.common.to")+" "+t_ed_hr+":"+t_ed_min);

			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), erd.s_stdate+" "+s_sthr+" "+intlmap.getTextDescription("reporter.common.hrs")+" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+erd.s_enddate+" "+s_endhr+" "+intlmap.getTextDescription("reporter.common.hrs"));
			lst.add(intlmap.getTextDescription("reporter.common.Timeline")+" - "+erd.s_stdate+" "+s_sthr+" "+intlmap.getTextDescription("reporter.common.hrs")+" "+intlmap.getTextDescription("reporter.common.to")+" "+erd.s_enddate+" "+s_endhr+" "+intlmap.getTextDescription("reporter.common.hrs"));

			long			 s_st_time = 0;
			ArrayList        compList  = new ArrayList();
			
			if(componentList != null && (componentList.size() > 0 && testList.size() >0 ))
			{
				EgTablesInfo		tablesInfo 			= new EgTablesInfo("manager");
				
				if(componentList.size() > 1)
				{
					compOnlyMap = new HashMap();

					for(int i = 0 ; i < componentList.size() ; i ++)
					{
						String componentName = (String)componentList.get(i);
						String nameOnly = componentName.substring(0,componentName.indexOf(":"));
						String type		= componentName.substring(componentName.lastIndexOf(":")+1);
						compOnlyMap.put(nameOnly,nameOnly);
					}
					compList = null;
				}
				else
				{
					compList.addAll(componentList);
				}


				String orderBy = "MSMT_TIME asc";


				LinkedHashMap widgetWiseComp = new LinkedHashMap();

				LinkedHashMap testComps = new LinkedHashMap();

				if(testMes != null && testMes.length() >0 )
				{
					testList = new ArrayList();
					testList.add(testMes.substring(0,testMes.indexOf(":")));
				}

				// quotes doubled so the request value stays inside the SQL literal
				String infoFilter = er_info == null ? null : er_info.replace("'", "''");

				for(int k = 0 ; k < testList.size() ; k++)
				{
					String testStr  = "";
					String testName = (String)testList.get(k);

					ArrayList measureList = ErUtils.egTokenizer(templateIni.getValue(templateFor,testName),",");
					
					if(testMes != null && testMes.length() >0 )
					{
						measureList = new ArrayList();
						measureList.add(testMes.substring(testMes.indexOf(":")+1));
					}
					
					if(testName.equalsIgnoreCase("VmgSystemTest"))
					{
						testStr = "info like '%"+infoFilter+":Summary'";
					}
					else if(testName.equalsIgnoreCase("VmgOSMemoryTest"))
					{
						testStr = "info like '%"+infoFilter+"'";
					}
					else if(testName.equalsIgnoreCase("VmgDiskActivityTest"))
					{
						testStr = "info like '%"+infoFilter+":%'";
					}

					ArrayList testMsmtList = new ArrayList();
					testMsmtList.add("info");
					testMsmtList.add("MSMT_TIME");
					testMsmtList.add("TRGT_HOST");

					testMsmtList.addAll(measureList);

					try
	                {
	                	getAdapter();
		               
						String sql1 =  egDb.getReporterDataQuery(compList,null,testMsmtList ,s_start_time,s_end_time,tfrom,tto,weekends,testName,testStr,null,orderBy,null);

						if(logDbQuery)
						{
							ErEsxVMutils.logToTempFile(new Date()+" ["+templateFor+"]  Query 1 : "+sql1);
						}

						long q1 = System.currentTimeMillis();

						egDb.dbsel(sql1);

						if(logDbQuery)
						{
							ErEsxVMutils.logToTempFile(new Date()+" ["+templateFor+"]  Query 1 Time taken   : "+(System.currentTimeMillis()-q1));
						}

						if(((EgDbAdapterR)egDb).rs!= null)
						{
							while(((EgDbAdapterR)egDb).rs.next())
							{
								if(compOnlyMap != null && compOnlyMap.get(((EgDbAdapterR)egDb).rs.getString("TRGT_HOST")) == null)
									continue;
								String infoVal  = ((EgDbAdapterR)egDb).rs.getString("info");
								String infoOrg  = infoVal;

								String widgetName = "";
								if(infoVal.indexOf(":") > -1)
								{
									widgetName = infoVal.substring(infoVal.indexOf(":")+1);
								}
								else if(infoVal.indexOf("_on_") > -1)
								{
									widgetName = infoVal.substring(infoVal.indexOf("_on_")+4);
								}
								else
								{
									widgetName = infoVal.substring(1);
								}

								String msmtTimeStr = ((EgDbAdapterR)egDb).rs.getString("MSMT_TIME");

								if(msmtTimeStr.indexOf(".") >  -1)
								{
									msmtTimeStr = msmtTimeStr.substring(0,msmtTimeStr.indexOf("."));
								}

								Date date = sdf.parse(msmtTimeStr);
								Long msmtTime =  new Long(date.getTime());

								HashMap tempMap = new HashMap();
								tempMap.put("MSMT_TIME",msmtTime);
								tempMap.put("info",widgetName);
								tempMap.put("infoOrg",infoOrg);
								

								for(int p = 0 ; p < measureList.size() ; p++)
								{
									HashMap valueMap = new HashMap();
									String mesName = (String)measureList.get(p);
									String value  = ((EgDbAdapterR)egDb).rs.getString(mesName);
									String testKey = testName+":"+mesName;
									if(!value.startsWith("-"))
									{
										if(testComps.get(testKey) == null)
										{
											valueMap.put(mesName,value);
											valueMap.putAll(tempMap);

											ArrayList testList1 = new ArrayList();
											testList1.add(valueMap);
											testComps.put(testKey,testList1);
										}
										else
										{
											ArrayList al = (ArrayList)testComps.get(testKey);
											valueMap.put(mesName,value);
											valueMap.putAll(tempMap);
											al.add(valueMap);
										}	
									}
								}

							}
						}
	                }
	                catch(Exception e)
	                {
	                	e.printStackTrace();
	                }
	                finally
	                {
                     releaseAdapter();
	                }
				}
				if(testComps.size() > 0)
				{
					Iterator  testCompItr = testComps.keySet().iterator();
					while(testCompItr.hasNext())
					{
						String testkey = (String)testCompItr.next();
						String testName = testkey.substring(0,testkey.indexOf(":"));
						String testDisp = intlmap.getTestDescription(testName);

						ArrayList testCompList = (ArrayList)testComps.get(testkey);

						if(testCompList != null && testCompList.size() > 0)
						{
							LinkedHashMap calMap = new LinkedHashMap();

							String infoOrg = "";

							for(int i = 0 ; i < testCompList.size() ; i++)
							{
								HashMap valueArray = (HashMap)testCompList.get(i);
								String widgetName = (String)valueArray.get("info");
								infoOrg =  (String)valueArray.get("infoOrg");

								ArrayList widgetNameList	= (ArrayList)calMap.get(widgetName);

								if(widgetNameList == null)
								{
									ArrayList measureNameDataList = new ArrayList();
									measureNameDataList.add(valueArray);
									calMap.put(widgetName,measureNameDataList);
								}
								else
								{
									widgetNameList.add(valueArray);
								}
							}

							HashMap finalMap = getTimeLineChart(calMap,testkey,tablesInfo,infoOrg);
							if(widgetWiseComp.get(er_info) == null)
							{
								ArrayList widgetWiseList = new ArrayList();
								widgetWiseList.add(finalMap);
								widgetWiseComp.put(er_info,widgetWiseList);
							}
							else
							{
								ArrayList arrayList = (ArrayList)widgetWiseComp.get(er_info);
								arrayList.add(finalMap);
							}
						}
					}
					if(widgetWiseComp.size() >0 )
					{
						System.out.println("widgetWiseCsv____  "+widgetWiseCsv);
						resultMap=  new HashMap();
						resultMap.put("testWiseData",widgetWiseComp);
						resultMap.put("selectionDetails",selectionDetails);
						
					}
				}
			
				if(resultMap == null || resultMap.size() == 0)
				{
					lst.add("No Measure Available");
				}
			}
			else
			{
					lst.add("No Measure Available");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private HashMap getTimeLineChart(LinkedHashMap compMap ,String measureKey ,  EgTablesInfo tablesInfo,String infoOrg)
	{
		HashMap finalMap = new HashMap();

		try
		{
			/* 	HashMap  : DataSet-> Component1:Color , Component 2 :Color, Component 3:Color ............
			 *  ArrayList: Type1 : Typecolor,Avg,Max,Min,Type2 : Type2Color,Avg,Max,Min,Type3 : Type3Color,Avg,Max,Min..........
			 */

			if(infoOrg.startsWith("+"))
			{
				infoOrg = "*"+EgURLEncoder.encode(infoOrg.substring(1),"UTF-8");
			}

			String params = "templateFor="+templateFor+"&isDrillDown=true&er_userid="+EgURLEncoder.encode(user_id,"UTF-8")+
			"&testMes="+StringUtils.specialCharEncode(measureKey)+"&er_compType="+er_compType+"&er_stdate="+erd.s_stdate+"&er_enddate="+erd.s_enddate+"&er_sthr="+s_sthr+"&er_endhr="+s_endhr+"&er_stmin="+s_startmin+
			"&er_endmin="+s_endmin+"&timefrom="+t_st_hr+"&timeto="+t_ed_hr+"&minfrom="+t_st_min+"&minto="+t_ed_min;

			Vector 	 csvCompTitle  	 = new Vector();
			List		csvMsmtList  	= new LinkedList();

			csvCompTitle.add(intlmap.getTextDescription("reporter.common.Date"));

			String testName = measureKey.substring(0,measureKey.indexOf(":"));
			String messyName = measureKey.substring(measureKey.indexOf(":")+1);

			boolean isDrillDown =  testBean.isDdEnabled(testName,messyName);

			String   measureUnit  		= tablesInfo.getUnitForMeasure(testName,messyName);
			String   measureDisplay		= intlmap.getMeasureDescription(testName,messyName);

			JSONArray infoJsonArray1 = new JSONArray();
			JSONArray legendArray   = new JSONArray();

			Iterator  iterator   = compMap.keySet().iterator();
			Long 	lowerLimit    = 0L;
			Long 	 higherLimit =  0L;

			ArrayList allChartColor = ErUtils.egTokenizer(templateIni.getValue(templateFor,"ChartColor"),",");
			int colorIndex = 0;
			int compIndex  = 0;

			String  timeZoneValue = erUtils.getTimeZoneOffSetValue(userFormat,strTimezone);

			LinkedHashMap finalComMap = new LinkedHashMap();

			ArrayList  csvCompList  = new ArrayList();

			while(iterator.hasNext())
			{
				ArrayList values = new ArrayList();

				JSONObject jsonObject1 = new JSONObject();
				JSONArray jsArray 	   = new JSONArray();	

				String componentName =  (String)iterator.next();

				csvCompTitle.add(componentName);

			
				csvCompList.add(componentName);

				jsonObject1.put("name",componentName);

				if(colorIndex == allChartColor.size())
				{
					colorIndex = 0;
				}

				jsonObject1.put("color",allChartColor.get(colorIndex));

				ArrayList testNameList = (ArrayList)compMap.get(componentName);

				for(int j = 0 ; j < testNameList.size() ; j++)
				{
					JSONArray timeColorJSONArray = new JSONArray();
					HashMap valuesArray = (HashMap)testNameList.get(j);

					Long msmtTime	     =		(Long)valuesArray.get("MSMT_TIME");

					if(j==0)
					{
						lowerLimit   = msmtTime;
					}
					
					if(higherLimit <  msmtTime)
					{
						higherLimit   = msmtTime;
					}

					String msmtValue = (String)valuesArray.get(messyName);

					timeColorJSONArray.add(msmtTime);
					timeColorJSONArray.add(Double.parseDouble(msmtValue));
					jsArray.add(timeColorJSONArray);
					values.add(msmtValue);

					if(finalComMap.get(msmtTime) == null)
					{
						HashMap valueHashMap = new HashMap();
						valueHashMap.put(componentName,msmtValue);
						finalComMap.put(msmtTime, valueHashMap);
					}
					else
					{
						((HashMap)finalComMap.get(msmtTime)).put(componentName,msmtValue);
					}
				}

				jsonObject1.put("data",jsArray);
				infoJsonArray1.add(jsonObject1);

				legendArray.add(componentName);
				legendArray.add(allChartColor.get(colorIndex));
				colorIndex++;
				legendArray.add(erUtils.calculateAvg(values));
				legendArray.add(erUtils.getMaximum(values));
				legendArray.add(erUtils.getMinimum(values));
				compIndex++;

			}

			SimpleDateFormat sdft = new SimpleDateFormat (er_inidate+" HH:mm:ss");

			iterator = finalComMap.keySet().iterator();

			while(iterator.hasNext())
			{
				Long msmtTime = (Long)iterator.next();

				HashMap m = (HashMap)finalComMap.get(msmtTime);

				String date = sdft.format(msmtTime);
				csvMsmtList.add(date);

				for(int i = 0 ; i <  csvCompList.size(); i++)
				{
					String type = (String)csvCompList.get(i);
					String typeData = (String)m.get(type);
					if(typeData == null)
					{
						typeData = "-";
					}
					csvMsmtList.add(typeData);
				}
			}

			finalMap.put("TimeFormatOut","HH:mm");

			if(diffTime > 86400000)
			{
				finalMap.put("TimeFormatOut",DateUtil.getDateFormatForTimeLinechart(er_inidate));
			}

			finalMap.put("lowerLimit",lowerLimit+"");
			finalMap.put("timezoneOffsetValue",timeZoneValue);
			finalMap.put("higherLimit",higherLimit+"");
			finalMap.put("yLabel",measureUnit);
			finalMap.put("xLabel","HH:mm");
			finalMap.put("timeScale","30");
			finalMap.put("fontName","Lucida Grande");
			finalMap.put("legendFontSize","11");
			finalMap.put("labelFontSize","10");
			finalMap.put("LineWidth","2");
			finalMap.put("chartTitle",intlmap.getTestDescription(testName)+"/"+measureDisplay);
			finalMap.put("LegendPosition","top");
			finalMap.put("showdisconnectedline","Yes");
			finalMap.put("ShowLegendInBottom","true");
			finalMap.put("showLegends","false");
			finalMap.put("ShowLegendinTableFormatforUI","yes");
			finalMap.put("DataSet",infoJsonArray1);
			finalMap.put("ShowLegendinTableFormatforUIData",legendArray);

			String csvURL  = "/final/servlet/com.eg.ErTemplateC?reqForCSV=yes&"+params;
			String dataURL = "/final/reporter/ErTemplateDataPrint.jsp?reqFor=data&"+params;

			finalMap.put("CSV_URL", csvURL);
			finalMap.put("dataURL", dataURL);
			finalMap.put("drillDownURL", drillDownURL+"&testMes="+StringUtils.specialCharEncode(measureKey));
			finalMap.put("isDDEnabled", isDrillDown);
			finalMap.put("ddURL", ddURL+"&test="+testName+"&messy="+messyName+"&measureDisp="+messyName+"&info="+infoOrg);

			String mainKey = intlmap.getTestDescription(testName)+"/"+measureDisplay+" ("+measureUnit+")";

			Hashtable widgetWiseTable = new Hashtable();
			Hashtable csvDataMap = new Hashtable();
			csvDataMap.put(csvCompTitle,csvMsmtList);
			widgetWiseTable.put(mainKey,csvDataMap);

			widgetWiseCsv.put(measureKey,widgetWiseTable);

			lst.add(widgetWiseTable);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return finalMap;
	}

	private void closeRsAndPs()
	{
		try
		{
			if(((EgDbAdapterR)egDb).rs != null)
			{
				try
				{
					((EgDbAdapterR)egDb).rs.close();
				}
				catch(Exception ex){}
			}
			if(egDb.ps != null)
			{
				try
				{
					egDb.ps.close();
				}
				catch(Exception ex){}
			}
		}
		catch(Exception ex){}
	}	
	//this arraylist will return the componetns which are mentioned in the ini file

	private ArrayList getComponentsList(String teamplate,IniFile templateIni)
	{
		ArrayList components = null;
		String compStr = templateIni.getValue(teamplate,"Components");

		if(compStr != null  && compStr.length() >0)
		{
			components = ErUtils.egTokenizer(compStr,",");
		}
		return components;
	}	

	private ArrayList getTestList(String teamplate,IniFile templateIni)
	{
		ArrayList testList = null;
		
		String testStr = templateIni.getValue(teamplate,"Test");
		
		boolean newConv = false;
		if(testStr != null  && testStr.length() >0)
		{
			if(testStr.indexOf("#") > -1)
			{
				newConv = true;
			}
		}
		
		if(newConv)
		{
			String[] testValueArray = testStr.split("#");
			IniFile   tempIni       = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/"+testValueArray[0]+".ini");
			testStr = tempIni.getValue(testValueArray[1],testValueArray[2]);
		}
		
		if(testStr != null  && testStr.length() >0)
		{
			testList = ErUtils.egTokenizer(testStr,",");
		}
		return testList;
	}	
	@SuppressWarnings("unchecked")
	private List splitComponent(List totComponentList, int size)
	{
		List finalList = new ArrayList();

		if(totComponentList.size() <= size)
		{
			finalList.add(totComponentList);
		}
		else
		{
			List compList = null;

			for(int  i = 0 ; i < totComponentList.size() ; )
			{

				compList = new ArrayList();

	   			for( int j = i ; j < i+size ; j++ )
				{
		   			if( j < totComponentList.size() )
		   			{
						compList.add(totComponentList.get(j));
		   			}
				}

				i += size;
				finalList.add(compList);
			}
		}
		return finalList;
	}
	private String replace(String str, String pattern, String replace)
	{
		if(str != null && pattern != null && replace != null)
		{
			int i = 0;
			int j = 0;

			if((i = str.indexOf(pattern, i)) >= 0)
			{
	           int l = pattern.length();

	           int l1 = replace.length() - l;

				if(l1 < 0)
					l1 = 0;

				int l2 = str.length() + l1 * 16;

				StringBuilder strbuffer = new StringBuilder(l2);

				do
				{
					strbuffer.append(str, j, i).append(replace);

					j = i + l;
				}

				while((i = str.indexOf(pattern, j)) >= 0);

				strbuffer.append(str, j, str.length());

				return strbuffer.toString();
			}
		}
		return str;
	}
	public String getConnectionQulityString(double value) {

        String strQualityDescription = "-";

        if (value > 0 && value == 1) {

            strQualityDescription = "Poor connection";

        } else if (value > 0 && value == 2) {

            strQualityDescription = "Weak connection";

        } else if (value > 0 && value == 3) {

            strQualityDescription = "Strong connection";

        } else {

            strQualityDescription = "None";

        }

        return strQualityDescription;

    }
	 public HashMap getResultMap() { return resultMap; }
     
}
