package com.zenrero.monitor;
import com.eg.EgAlarmTable;
import com.eg.EgConfigInfo;
import com.eg.EgDbAdapterTypeM;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterM;
import zenrero.reporter.ErUtils;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

  public class EgIISDashboardBean {
	
	EgServerDashboardModel egDashboard = new EgServerDashboardModel();
	private IniFile iniObj = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_serverdashboard.ini",true);
	private IniFile servicesIniObj       = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
	private EgDbInfo dbInfo             = null;
	private EgMappingInfo mappingInfo   = null;
	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	ErUtils  erutils= new ErUtils();
	private EgTesterInfo testerInfo     = null;
	EgCustomModel egcustom= null;
	EgTablesInfo tablesInfo  = null;
	private IniUI   iniui = IniUI.getInstance();
	String subject = "IIS_Dashboard_config";
	private  Hashtable		reportTable   = null;


	public String getHistoricalBarData(String host,String port, String IISObj,String measures,String targetIP)
	{
		
		String data="";
		try
		{
			SimpleDateFormat sdf1 = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"); 
			JSONArray barsArr = new JSONArray();
			JSONObject measureObj=new JSONObject();
			ArrayList<String>  measureArrList = StringUtils.egTokenizer(measures.trim(), ":", false,true, true);
			specsInfo.getEnabledTests(IISObj, false);
			String frequency="";
			ArrayList<String>  tabArrList = null ;
			String query="";
			String oraQuery="";
			String sqlQuery="";
			String caption="";
			String modelURL="";
			String barColors = iniObj.getValue(subject,"barChartcolors").trim();
			ArrayList<String>  barColorsList = StringUtils.egTokenizer(barColors, ",", false,true, true);
			if(measureArrList!=null && measureArrList.size()>0)
			{
				String table=measureArrList.get(0);
				String measure=measureArrList.get(1);
			    caption=measureArrList.get(2);
				String timeLine=measureArrList.get(3);
				timeLine=getTimelineForChart(timeLine);
				String startTime=timeLine.substring(0,timeLine.indexOf("|"));
				String endTime=timeLine.substring(timeLine.indexOf("|")+1);
				String measureCol = dbInfo.getColumnForMeasure(table,measure);
				String monitorServer    = egDashboard.getMsmtHostForTest(IISObj,host, table, port);
				tabArrList=new ArrayList<String>();
				String measUnit=tablesInfo.getUnitForMeasure(table,measure);
				if(measUnit!=null && measUnit.equalsIgnoreCase("%"))
				{
					measUnit="Percentage";
				}
				measureObj.put("measUnit",measUnit);
				EgDbAdapterM	dbAdapterObj = EgDbAdapterTypeM.getObject ();

				String dbStatus = dbAdapterObj.setConnection();
				ResultSet rs=null;
				String doubleVal="";
				if (dbStatus!=null && dbStatus.equals("CONNECTED"))
				{
				try
				{
					if(EgInstallInfo.isSuperManager){
						// the super manager gets both the Oracle and the SQL Server form of the query
						oraQuery="select * from(select info,sum("+measureCol+") as "+measureCol+" from "+table+" where trgt_host='"+host+"' and port_no="+"'"+port+"' and msmt_host='"+monitorServer+"' and SITE_NAME='NULL' and MSMT_TIME >=to_date('"+startTime+"','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('"+endTime+"','mm/dd/yyyy hh24:mi:ss')  group by info order by 2 desc) where rownum<=5";
						sqlQuery="select top 5 info,sum("+measureCol+")as "+measureCol+" from "+table+" where trgt_host='"+host+"' "+" and port_no="+"'"+port+"' and msmt_host='"+monitorServer+"' and SITE_NAME='NULL' and MSMT_TIME >= convert(datetime,'"+startTime+"',101) AND  MSMT_TIME<=convert(datetime,'"+endTime+"',101) group by info order by 2 desc";
					
						query="ORACLE~eg#eg~"+oraQuery+"~eg$eg~"+"SQL~eg#eg~"+sqlQuery;
					
					}
					else if(EgDbInfo.isOraAdapter){
						query="select * from(select info,sum("+measureCol+") as "+measureCol+" from "+table+" where trgt_host='"+host+"' and port_no="+"'"+port+"' and msmt_host='"+monitorServer+"' and SITE_NAME='NULL' and MSMT_TIME >=to_date('"+startTime+"','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('"+endTime+"','mm/dd/yyyy hh24:mi:ss')  group by info order by 2 desc) where rownum<=5";
					}
					else{
					    query="select top 5 info,sum("+measureCol+")as "+measureCol+" from "+table+" where trgt_host='"+host+"' and port_no="+"'"+port+"' and msmt_host='"+monitorServer+"' and SITE_NAME='NULL' and MSMT_TIME >= convert(datetime,'"+startTime+"',101) AND  MSMT_TIME<=convert(datetime,'"+endTime+"',101)  group by info order by 2 desc";
					}
					if(query!=null)
					{
						rs= dbAdapterObj.dbselect(query);
						if(rs!=null)
						{
							int m=0;

							while(rs.next())
							{	
								JSONObject barsObj = new JSONObject(); 
								String info = rs.getString("info");
								 tabArrList.add(info.substring(1));
							
								String val = rs.getString(measureCol);
								if(val!=null && val.indexOf(".")>-1){
									if(egcustom.containsOnlyNumbers(val)){
										double numericPart = Double.parseDouble(val);
										if(numericPart>1000){
											val = erutils.round(numericPart,0);
										}
										else{
											val = erutils.round(numericPart,1);
										}
									}
								}
								int fromLookUp=0; 
								if(val!=null && val.startsWith("."))
									val="0"+val;
								else if(val!=null && val.startsWith("-") && !testerInfo.getAllowNegativeValues(table,measure) )
								{
								  fromLookUp=1;
								  if(val.indexOf(".")>0)
									   val=val.substring(0,val.indexOf("."));
									val=iniui.getValue("MEASURE_LOOKUP",val);
									if(val!=null && val.indexOf(":")>0)
									val=val.substring(val.indexOf(":")+1, val.length());
								}
							   if(val!=null && !val.startsWith("-") && !val.equalsIgnoreCase("NA"))
								{
									barsObj.put("y", new Double(val));
									barsObj.put("color", barColorsList.get(m));
									m++;
									modelURL=prepareLayerModelURL((host+":"+port),IISObj,"","",table,measure,info,monitorServer,targetIP);
									barsObj.put("layerModelURL", modelURL);
								
									barsArr.add(barsObj);
								}
							}
						
						}
					}
				}
				catch(Throwable e)
				{e.printStackTrace();}
				finally
				{
					if(rs!=null)
					{try{rs.close();}catch(Throwable ex){ex.printStackTrace();}}
					rs=null;
					dbAdapterObj.releaseConnection(true);
				}
				EgDbAdapterTypeM.releaseObject (	dbAdapterObj	);
				}//if Connected
			}
			JSONObject barChartObj = new JSONObject();
			JSONArray barChartArray=new JSONArray();
			measureObj.put("title",mappingInfo.getTextDescription("monitor.common."+caption));
			measureObj.put("widgetType","bar");
			if( barsArr!=null && !barsArr.isEmpty())
			{
				JSONObject barDataObj = new JSONObject();
				barDataObj.put("xAxisLbl",tabArrList);
				barDataObj.put("uiData",barsArr);
				measureObj.put("BarData",barDataObj);
				measureObj.put("dataAvailable", new Boolean(true));
			}
			else
			{
				measureObj.put("dataAvailable", new Boolean(false));
			}
			data=measureObj.toString();
		}//try
		catch(Throwable th)
		{
			th.printStackTrace();
		}
		
		return data;
	}
	
	
	public String currentValue(String val,String table,String measure)
	{
		String  value=val;
		
		try
		{

						if(value!=null && value.indexOf(".")>-1 ){
							if(egcustom.containsOnlyNumbers(value)){
								double numericPart = Double.parseDouble(value);
								if(numericPart>1000){
									value = erutils.round(numericPart,1);
								}
								else{
									value = erutils.round(numericPart,2);
								}
							}
						}
				   	 int fromLookUp=0;
				      if(value!=null && value.startsWith("."))
				      	value="0"+value;
				      else if(value!=null && value.startsWith("-") && !testerInfo.getAllowNegativeValues(table,measure) )
				      {
				      	 fromLookUp=1;
				         if(value.indexOf(".")>0)
				           value=value.substring(0,value.indexOf("."));
				      	 value=iniui.getValue("MEASURE_LOOKUP",value);
				      	 if(value!=null && value.indexOf(":")>0)
				      	 value=value.substring(value.indexOf(":")+1, value.length());
				      }
			
		}
		catch(Throwable e)
		{e.printStackTrace();}
		return value;
	}


	public String getBarchartJSON(String host,String port, String IISObj,String measures,String targetIP)
	{
		
		String data="";
		try
		{
			JSONArray barsArr = new JSONArray();
			long cutoffFactor=1;
			String cutoffFactorStr=servicesIniObj.getValue("CUT_OFF_FACTOR", "Default");
			if(cutoffFactorStr!=null && !cutoffFactorStr.equals(""))
				cutoffFactor=Long.parseLong(cutoffFactorStr);
			
			JSONObject measureObj=new JSONObject();
			ArrayList<String> measureArrList = StringUtils.egTokenizer(measures.trim(), ":", false,true, true);
			specsInfo.getEnabledTests(IISObj, false);
			String frequency="";
			ArrayList<String> tabArrList = null ;
			String query="";
			String oraQuery="";
			String sqlQuery="";
			String caption="";
			
			
			String barColors = iniObj.getValue(subject,"barChartcolors").trim();
			ArrayList<String> barColorsList = StringUtils.egTokenizer(barColors, ",", false,true, true);
			String table="";
			if(measureArrList!=null && measureArrList.size()>0)
			{
				table=measureArrList.get(0);
				String measure=measureArrList.get(1);
			    caption=measureArrList.get(2);
				String FreqText=getTestFreq(IISObj,host+":"+port,table);
				FreqText=FreqText.substring(0,FreqText.indexOf(" ")).trim();
				long cutoffTime=Long.parseLong(FreqText);
				cutoffTime=cutoffTime*cutoffFactor;
				FreqText=String.valueOf(cutoffTime);
				String timeLine=getTimeline(FreqText);
				String measureCol = dbInfo.getColumnForMeasure(table,measure);
				String monitorServer    = egDashboard.getMsmtHostForTest(IISObj,host, table, port);
				tabArrList=new ArrayList<String>();
				String measUnit=tablesInfo.getUnitForMeasure(table,measure);
				if(measUnit!=null && measUnit.equalsIgnoreCase("%"))
				{
					measUnit="Percentage";
				}
				measureObj.put("measUnit",measUnit);
				EgDbAdapterM	dbAdapterObj = EgDbAdapterTypeM.getObject ();

				String dbStatus = dbAdapterObj.setConnection();
				ResultSet rs=null;
				String doubleVal="";
				if (dbStatus!=null && dbStatus.equals("CONNECTED"))
				{
				try
				{
					if(EgInstallInfo.isSuperManager){
						// the super manager gets both the Oracle and the SQL Server form of the query
						String innerQuery=getInnerQuery(host,port,table,timeLine, "measure_last", monitorServer);
						oraQuery="select * from(select info,sum("+measureCol+") as "+measureCol+" from "+table+" where trgt_host='"+host+"' and info NOT LIKE '%Summary' and info!='+Summary' and port_no="+"'"+port+"'"+" and msmt_host='"+monitorServer+"' and SITE_NAME='NULL' and MSMT_TIME = ("+innerQuery+") group by info order by 2 desc) where rownum<=5";
						sqlQuery="select top 5 info,sum("+measureCol+")as "+measureCol+" from "+table+" where trgt_host='"+host+"' and info NOT LIKE '%Summary' and info!='+Summary' and port_no="+"'"+port+"' and msmt_host='"+monitorServer+"' and SITE_NAME='NULL' and MSMT_TIME =("+innerQuery+") group by info order by 2 desc";
						
						query="ORACLE~eg#eg~"+oraQuery+"~eg$eg~"+"SQL~eg#eg~"+sqlQuery;
					
					}
					else if(EgDbInfo.isOraAdapter){
						String innerQuery=getInnerQuery(host,port,table,timeLine, "measure_last", monitorServer);
						query="select * from(select info,sum("+measureCol+") as "+measureCol+" from "+table+" where trgt_host='"+host+"' and info NOT LIKE '%Summary' and info!='+Summary' and port_no="+"'"+port+"'"+" and msmt_host='"+monitorServer+"' and SITE_NAME='NULL' and MSMT_TIME = ("+innerQuery+") group by info order by 2 desc) where rownum<=5";
					}
					else{
						String innerQuery=getInnerQuery(host,port,table,timeLine, "measure_last", monitorServer);
						query="select top 5 info,sum("+measureCol+")as "+measureCol+" from "+table+" where trgt_host='"+host+"' and info NOT LIKE '%Summary' and info!='+Summary' and port_no="+"'"+port+"' and msmt_host='"+monitorServer+"' and SITE_NAME='NULL' and MSMT_TIME =("+innerQuery+") group by info order by 2 desc";
					}
					if(query!=null)
					{
						rs= dbAdapterObj.dbselect(query);
						if(rs!=null)
						{
							int m=0;

							while(rs.next())
							{	
								JSONObject barsObj = new JSONObject(); 
								String info = rs.getString("info");
								 tabArrList.add(info.substring(1));
							
								String val = rs.getString(measureCol);
								if(val!=null && val.indexOf(".")>-1){
									if(egcustom.containsOnlyNumbers(val)){
										double numericPart = Double.parseDouble(val);
										if(numericPart>1000){
											val = erutils.round(numericPart,1);
										}
										else{
											val = erutils.round(numericPart,2);
										}
									}
								}
								int fromLookUp=0; 
								if(val!=null && val.startsWith("."))
									val="0"+val;
								else if(val!=null && val.startsWith("-") && !testerInfo.getAllowNegativeValues(table,measure) )
								{
								  fromLookUp=1;
								  if(val.indexOf(".")>0)
									   val=val.substring(0,val.indexOf("."));
									val=iniui.getValue("MEASURE_LOOKUP",val);
									if(val!=null && val.indexOf(":")>0)
									val=val.substring(val.indexOf(":")+1, val.length());
								}
							   if(val!=null && !val.startsWith("-") && !val.equalsIgnoreCase("NA"))
								{
									barsObj.put("y", new Double(val));
									barsObj.put("color", barColorsList.get(m));
									String modelURL=prepareLayerModelURL((host+":"+port),IISObj,"","",table,measure,info,monitorServer,targetIP);
									barsObj.put("layerModelURL", modelURL);
								    m++;
									barsArr.add(barsObj);
								}
							}
						
						}
					}
				}
				catch(Throwable e)
				{e.printStackTrace();}
				finally
				{
					if(rs!=null)
					{try{rs.close();}catch(Throwable ex){ex.printStackTrace();}}
					rs=null;
					dbAdapterObj.releaseConnection(true);
				}
				EgDbAdapterTypeM.releaseObject (	dbAdapterObj	);
				}//if Connected
			}
			JSONObject barChartObj = new JSONObject();
			JSONArray barChartArray=new JSONArray();
			measureObj.put("title",mappingInfo.getTextDescription("monitor.common."+caption));
			measureObj.put("widgetType","bar");
			if(table.equals("AspDotNetClrTest")){
				String heapUsageCaption = iniObj.getValue(subject, "Heap_Usage");
				String avgLegendTitleDesc  = getAverageData(host, port, IISObj, heapUsageCaption, "1 hour");
				if(!StringUtils.isNull(avgLegendTitleDesc)){
					measureObj.put("legendTitleDescription", avgLegendTitleDesc);	
				}
			}
			if( barsArr!=null && !barsArr.isEmpty())
			{
				JSONObject barDataObj = new JSONObject();
				barDataObj.put("xAxisLbl",tabArrList);
				barDataObj.put("uiData",barsArr);
				measureObj.put("BarData",barDataObj);
				measureObj.put("dataAvailable", new Boolean(true));
			}
			else
			{
				measureObj.put("dataAvailable", new Boolean(false));
			}
			data=measureObj.toString();
		}//try
		catch(Throwable th)
		{
			th.printStackTrace();
		}
		
		return data;
	}
	
	public String getDescriptorState(	String host, String port, String table,String instance) 
	{
		String state="GOOD";

		try{
			String key	 = host+":"+port;
			ArrayList<String> storedRecords = new ArrayList<String>();
			if(reportTable!=null && reportTable.containsKey(key))
			{
				storedRecords =(ArrayList<String> )reportTable.get	(key);
			}
			if(storedRecords!=null && !storedRecords.isEmpty()){
			int tableIndex 		= storedRecords.indexOf(table);
			int instanceIndex   = storedRecords.indexOf(instance);
			if(tableIndex<=0 || instanceIndex<=0)
			{
				return state;
			}
			else
			{
				String testName = storedRecords.get(tableIndex-1);
				if(testName!=null && testName.equalsIgnoreCase("none"))
					state="UNKNOWN";
				for(int i=0;i<storedRecords.size();i+=7)
				{
					String status = storedRecords.get(i);
					String targetTable = storedRecords.get(i+1);
					String  measName = storedRecords.get(i+2);					
					String Id	     = storedRecords.get(i+3);
					String tabId	 = storedRecords.get(i+4);
					String testType  = storedRecords.get(i+5);

					if(targetTable!=null && targetTable.equals(table) && measName!=null && measName.equals(instance))
					{
						if(EgConfigInfo.isBad(status))
						{
							String priority = "";
							priority = EgAlarmTable.getTestPriority(port,host,tabId,measName,targetTable,testType,"","yes");
							if(priority != null && !priority.equals(""))
								return priority;
							else
								return testName;
						}
						else
							return testName;
					}
				}
			}
			}
		}
		catch(Exception e)
		{e.printStackTrace();}
		return state;
	}

}
