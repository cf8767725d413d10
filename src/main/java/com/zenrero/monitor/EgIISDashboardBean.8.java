package com.zenrero.monitor;
import com.eg.EgDbAdapterTypeM;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterM;
import zenrero.reporter.ErUtils;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgIISDashboardBean  {
	
	
	EgServerDashboardModel egDashboard = new EgServerDashboardModel();
	private EgServerDashBoardDAO dashboardDAO = null;
	private EgDbInfo dbInfo = null;
	
	private EgMappingInfo mappingInfo = null;
	String UseCutOffFactor = iniObj.getValue("Dashboard_Settings","UseCutOffFactor");
	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	ErUtils erutils = new ErUtils();
	EgTablesInfo tablesInfo = null;
	
	public String getErrorsBarJSON(String componentID, String site_name, String testType, String topMeasure, String timePeriod){
		
		 String jsonGraphData = "";

		  try{
			  
			  String startTime = "";
		      String endTime = ""; 
		      String timeline = "";
		      String strQuery = ""; 
		      String errorCode = "CONNECTED";
		      
		      //Timeline
		      timeline = getTimelineForChart(timePeriod);
		      
		      startTime = timeline.substring(0,timeline.indexOf("|"));
		      endTime = timeline.substring((timeline.indexOf("|")+1));
		      
		      SimpleDateFormat simpleFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			  SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
			 Hashtable buffer=new Hashtable();
			JSONObject jsonObject = new JSONObject();
			JSONObject graphData = new JSONObject();
				      
			 
			 ArrayList measuredata = StringUtils.egTokenizer(topMeasure.trim(), ":", false, true, true);
			  specsInfo.getEnabledTests(testType, false);
			  
			  String msmtHost = "";
			  String tmpColName = "";
			  
			  if(measuredata != null){
				  if(measuredata.size() > 0){
					  
					  String table = (String)measuredata.get(0);
					  String columnName = (String)measuredata.get(1);
					  
					  columnName = dbInfo.getColumnForMeasure(table, columnName);
					  
					  msmtHost = egDashboard.getMsmtHostForTest(testType,componentID,table,site_name);
					  
					  EgDbAdapterM dbObj = EgDbAdapterTypeM.getObject();
					  
					  errorCode=dbObj.setConnection();
					  
					  ResultSet rs = null;
					  int infoCount =1;
					  
					  if(errorCode != null && errorCode.equals("CONNECTED")){
						  try{ 
							  
							  if(EgInstallInfo.isSuperManager){
								  
								  strQuery = "select "+columnName+",msmt_time from " + table +" where trgt_host='" +componentID  +"' and port_no='"+ site_name + "' and SITE_NAME='NULL' and msmt_host='" +msmtHost+ "' and MSMT_TIME >=to_date('"+ startTime +"','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('"+ endTime +"','mm/dd/yyyy hh24:mi:ss') group by " + columnName + ",msmt_time";
					
									String SQLQuery = "select "+columnName+",msmt_time from " + table +" where trgt_host='" +componentID  +"' and port_no='"+ site_name + "' and SITE_NAME='NULL' and msmt_host='" +msmtHost+ "' and MSMT_TIME >= convert(datetime,'"+ startTime +"',101) AND  MSMT_TIME<=convert(datetime,'"+ endTime +"',101) group by " + columnName + ",msmt_time";
									// combined query holding both the Oracle and the SQL Server form
									strQuery = "ORACLE~eg#eg~"+strQuery +"~eg$eg~";
									strQuery += "SQL~eg#eg~"+SQLQuery;
							  }else if (EgDbInfo.isOraAdapter){
								  strQuery = "select "+columnName+",msmt_time from " + table +" where trgt_host='" +componentID  +"' and port_no='"+ site_name + "' and SITE_NAME='NULL' and msmt_host='" +msmtHost+ "' and MSMT_TIME >=to_date('"+ startTime +"','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('"+ endTime +"','mm/dd/yyyy hh24:mi:ss') group by " + columnName + ",msmt_time ";
							  }else
							  {
								  strQuery = "select "+columnName+",msmt_time from " + table +" where trgt_host='" +componentID  +"' and port_no='"+ site_name + "' and SITE_NAME='NULL' and msmt_host='" +msmtHost+ "' and MSMT_TIME >= convert(datetime,'"+ startTime +"',101) AND  MSMT_TIME<=convert(datetime,'"+ endTime +"',101) group by " + columnName + ",msmt_time";
							  }
							  
							  
							  if(strQuery != null){
								  rs = dbObj.dbselect(strQuery);
									  
								  	if(rs != null){


										int rsCount=0;
										while (rs.next())
										{
											String c_value=rs.getString(""+columnName+"");
											 String msmt_date = rs.getString("msmt_time");
											 
											 if(msmt_date != null && msmt_date.endsWith(".0")){
												msmt_date = msmt_date.substring(0, msmt_date.indexOf(".")); 
											 }
											 
											 // yyyy-MM-dd HH:mm:ss -> MM/dd/yyyy HH:mm:ss
											 String newDate = yyyyMMddFormat.format(simpleFormat.parse(msmt_date)); 
										
											msmt_date=newDate;

											String currentPerVal=c_value;
											 Vector cpuVector = new Vector();
											
											cpuVector.add(msmt_date+"|"+currentPerVal);
							
											
											buffer.put(msmt_date,cpuVector);
										}
									}
							  }		
						  }catch(Throwable t){
							  t.printStackTrace();
						  }finally{
							  if(rs != null){
								  try{
									  rs.close();  
								  }catch(Throwable t){
									  t.printStackTrace();
								  }	  
							  }
							  dbObj.releaseConnection(true);
							  rs = null;
						  }
						  EgDbAdapterTypeM.releaseObject(dbObj);
					  }
				  }
			  }
			  
			  graphData = getGraphParsingData(buffer, "column" ,"Percentage", startTime, endTime);
			  JSONArray uiData = new JSONArray();
			  
			  if (graphData != null && !graphData.isEmpty()){
				  uiData.add(graphData);
				  
			  }
		      jsonObject.put( "title", mappingInfo.getTextDescription("monitor.common.Last "+timePeriod)  );
		      jsonObject.put("widgetType", "column");
		      jsonObject.put("legend", true);
			  jsonObject.put("uiData", uiData);
			  
			  jsonGraphData = jsonObject.toString();
		  }catch(Throwable t){
			  t.printStackTrace();
		  }
		  
		  return jsonGraphData;
	 }

	public String getSparkData(String componentID, String site_name,String testType,String topMeasure, String timePeriod){
		
		 String timelineData = "";

		  try{
			  String startTime = "";
		      String endTime = ""; 
		      String timeline = "";
		      
		      //Timeline
		      timeline = getTimelineForChart(timePeriod);
		      
		      startTime = timeline.substring(0,timeline.indexOf("|"));
		      endTime = timeline.substring((timeline.indexOf("|")+1));
		      
		      SimpleDateFormat simpleFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			  SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
			  Hashtable buffer=new Hashtable();
			JSONObject jsonObject = new JSONObject();
			JSONObject graphData = new JSONObject();
				      
			 
			 ArrayList measuredata = StringUtils.egTokenizer(topMeasure.trim(), ":", false, true, true);
			  specsInfo.getEnabledTests(testType, false);
			  
			  String msmtHost = "";
			  String tmpColName = "";
			  
			  JSONArray chartDataArray=new JSONArray();
			  JSONObject areaChart = new JSONObject();
			  JSONObject areaChart1 = new JSONObject();
			  JSONArray dataArray = new JSONArray();
			  
			  JSONObject tempJson=null;
			  if(measuredata != null){
				  if(measuredata.size() > 0){
					  
					  String table = (String)measuredata.get(0);
					  String measureName = (String)measuredata.get(1);
					  
					  String columnName = dbInfo.getColumnForMeasure(table, measureName);
					  
					  msmtHost = egDashboard.getMsmtHostForTest(testType,componentID,table,site_name);
					  
					  columnName = dbInfo.getColumnForMeasure(table, measureName);
					  
					  
					  String graphValue=dashboardDAO.getAggregateISSGraphValuesForSpark(componentID,table,columnName,startTime,endTime,"sum");
					  String graphReplace="";
					  StringTokenizer graphTokens=null;
					  if(!StringUtils.isNull(graphValue)){
						  graphTokens=new StringTokenizer(graphValue,",");
						  while(graphTokens.hasMoreTokens())
						  {
					      graphReplace=(String)graphTokens.nextToken();
					      
					      if(containsOnlyNumbers(graphReplace))
					      {
								tempJson = new JSONObject();
								tempJson.put("y",Double.parseDouble(graphReplace));
								tempJson.put("color","#ea6556");
								dataArray.add(tempJson);		
					      }
						  }	
							areaChart1.put("data",dataArray);
					  }else{
						  
							tempJson = new JSONObject();
							tempJson.put("y",new Integer(0));
							tempJson.put("color","#ea6556");
							dataArray.add(tempJson);

							dataArray.add(tempJson);
							dataArray.add(tempJson);
							dataArray.add(tempJson);

							areaChart1.put("data",dataArray);
							
							jsonObject.put("duration",new Integer(0));
						  
					  }
					
				  }
			  }
			  chartDataArray.add(areaChart1);
			  
			  if (chartDataArray!=null && !chartDataArray.isEmpty()) {
				  jsonObject.put("dataAvailable",new Boolean(true));
				  jsonObject.put("chartData",chartDataArray);
				} else {
				  jsonObject.put("dataAvailable",new Boolean(false));
				}
			  
			  
			  timelineData = jsonObject.toString();
		  }catch(Throwable t){
			  t.printStackTrace();
		  }
		  
		  return timelineData;
	 }

	public String getErrorsSparkData(String componentID, String site_name,String testType,String topMeasure, String timePeriod){
		
		 String timelineData = "";

		  try{
			  String startTime = "";
		      String endTime = ""; 
		      String timeline = "";
		      
		      //Timeline
		      timeline = getTimelineForChart(timePeriod);
		      
		      startTime = timeline.substring(0,timeline.indexOf("|"));
		      endTime = timeline.substring((timeline.indexOf("|")+1));
		      
		      SimpleDateFormat simpleFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			  SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
			Hashtable buffer=new Hashtable();
			JSONObject jsonObject = new JSONObject();
			JSONObject graphData = new JSONObject();
				      
			 
			ArrayList measuredata = StringUtils.egTokenizer(topMeasure.trim(), ":", false, true, true);
			  specsInfo.getEnabledTests(testType, false);
			  
			  String msmtHost = "";
			  String tmpColName = "";
			  
			  JSONArray chartDataArray=new JSONArray();
			  JSONObject areaChart = new JSONObject();
			  JSONObject areaChart1 = new JSONObject();
			  JSONArray dataArray = new JSONArray();
			  
			  JSONObject tempJson=null;
			  if(measuredata != null){
				  if(measuredata.size() > 0){
					  
					  String table = (String)measuredata.get(0);
					  String measureName = (String)measuredata.get(1);
					  
					  String columnName = dbInfo.getColumnForMeasure(table, measureName);
					  
					  msmtHost = egDashboard.getMsmtHostForTest(testType,componentID,table,site_name);
					  columnName = dbInfo.getColumnForMeasure(table, measureName);
					  
					  String graphValue=dashboardDAO.getAggregateISSGraphValuesForSpark(componentID,table,columnName,startTime,endTime,"avg");
					  String graphReplace="";
					  StringTokenizer graphTokens=null;
					  if(!StringUtils.isNull(graphValue)){
						  graphTokens=new StringTokenizer(graphValue,",");
						  while(graphTokens.hasMoreTokens())
						  {
			
					    	  tempJson = new JSONObject();
					      graphReplace=(String)graphTokens.nextToken();
					      
					      if(containsOnlyNumbers(graphReplace))
					      {
								tempJson.put("y",Double.parseDouble(graphReplace));
								tempJson.put("color","#ea6556");
								dataArray.add(tempJson);		
					      }
						  }	
							areaChart1.put("data",dataArray);
					  }else{
						  
							tempJson = new JSONObject();
							tempJson.put("y",new Integer(0));
							tempJson.put("color","#ea6556");
							dataArray.add(tempJson);

							dataArray.add(tempJson);
							dataArray.add(tempJson);
							dataArray.add(tempJson);
							areaChart1.put("data",dataArray);
							jsonObject.put("duration",new Integer(0));
						  
					  }
					
				  }
			  }
			  chartDataArray.add(areaChart1);
			  jsonObject.put("chartData",chartDataArray);
			  
			  
			  
			  timelineData = jsonObject.toString();
		  }catch(Throwable t){
			  t.printStackTrace();
		  }
		  
		  return timelineData;
	 }

	public String getAreaChartJSON(String componentID, String site_name,String testType,String topMeasure,String timePeriod, String action){
			
		 String jsonGraphData = "";

		  try{
			  
			  String startTime = "";
		      String endTime = ""; 
		      String timeline = "";
		      String strQuery = ""; 
		      
		      //Timeline
		      timeline = getTimelineForChart(timePeriod);
		      
		      startTime = timeline.substring(0,timeline.indexOf("|"));
		      endTime = timeline.substring((timeline.indexOf("|")+1));
		      
		      SimpleDateFormat simpleFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			  SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
			  Hashtable buffer=new Hashtable();
			JSONObject jsonObject = new JSONObject();
			JSONObject graphData = new JSONObject();
				      
			 
			 ArrayList measuredata = StringUtils.egTokenizer(topMeasure.trim(), ":", false, true, true);
			  specsInfo.getEnabledTests(testType, false);
			  
			  String msmtHost = "";
			  String tmpColName = "";
			  String infoVal = "";
			  String siteName="";
			  String tableName = "";
			  String column_Name = "";
			  String infoString = "";
			  
			  
			  if(measuredata != null){
				  if(measuredata.size() > 0){
					  
					  String table = (String)measuredata.get(0);
					  String measureName = (String)measuredata.get(1);
					  
					  String columnName = dbInfo.getColumnForMeasure(table, measureName);
					  
					  msmtHost = egDashboard.getMsmtHostForTest(testType,componentID,table,site_name);
					  siteName = getSitesForComponent(componentID + ":"+site_name, testType);
					  
					  if(StringUtils.isNull(siteName)){
						  siteName = "NULL";
					  }
					  
					  dashboardDAO.getDescriptorsForTest(componentID + ":"+site_name,testType,table,"custom");
					  
					  Vector ssVec=dashboardDAO.getCurrentForTop(componentID,site_name,table,measureName,msmtHost,true,1,true);
					  if(ssVec != null && ssVec.size() > 0){
						  infoVal = (String)ssVec.get(0);
					  }
					  
					  String layerName = dashboardDAO.getLayerForTest(testType, table, measureName);
					  
					  if(layerName != null && (layerName.equals("WEB_TRANSACTIONS") || layerName.equals("CLIENT_SERVICE") || layerName.equals("WEB_SITE"))){
					  }else{
						  siteName = "NULL";
					  }
					  
					  jsonObject.put("measUnit",tablesInfo.getUnitForMeasure(table, measureName));
					  
					  EgDbAdapterM dbObj = EgDbAdapterTypeM.getObject();
					  
					  String errorCode = dbObj.setConnection();
					  
					  ResultSet rs = null;
					 
					  if(errorCode != null && errorCode.equals("CONNECTED")){
						  try{ 
							  
							  if(EgInstallInfo.isSuperManager){
								  
								  String oracleQry = "select "+columnName+",msmt_time from " + table + " where msmt_host='" +msmtHost+ "' and  trgt_host='" +componentID+ "' and info='" +infoVal+ "' and port_no='"+ site_name + "' and SITE_NAME='NULL' and MSMT_TIME >=to_date('"+ startTime +"','mm/dd/yyyy hh24:mi:ss') AND  MSMT_TIME<=to_date('"+ endTime +"','mm/dd/yyyy hh24:mi:ss') ";	
										
										String sqlQry = "select "+columnName+",msmt_time from " + table + " where msmt_host='" +msmtHost+ "' and  trgt_host='" +componentID+ "' and info='" +infoVal+ "' and port_no='"+ site_name + "' and SITE_NAME='" + siteName + "' and MSMT_TIME >= convert(datetime,'"+ startTime +"',101) AND  MSMT_TIME<=convert(datetime,'"+ endTime +"',101) ";
										
										// combined query holding both the Oracle and the SQL Server form
										strQuery = "ORACLE~eg#eg~"+oracleQry +"~eg$eg~";
										strQuery += "SQL~eg#eg~"+sqlQry;
							  }else if (EgDbInfo.isOraAdapter){
								  strQuery = "select "+columnName+",msmt_time from " + table + " where msmt_host='" +msmtHost+ "' and  trgt_host='" +componentID+ "' and info='" +infoVal+ "' and port_no='"+ site_name + "' and SITE_NAME='" + siteName + "' and MSMT_TIME >=to_date('"+ startTime +"','mm/dd/yyyy hh24:mi:ss') AND  MSMT_TIME<=to_date('"+ endTime +"','mm/dd/yyyy hh24:mi:ss') ";
							  }else
							  {
								  strQuery = "select "+columnName+",msmt_time from " + table + " where msmt_host='" +msmtHost+ "' and  trgt_host='" +componentID+ "' and info='" +infoVal+ "' and port_no='"+ site_name + "' and SITE_NAME='" + siteName + "' and MSMT_TIME >= convert(datetime,'"+ startTime +"',101) AND  MSMT_TIME<=convert(datetime,'"+ endTime +"',101)";
								   
							  }
							  
							  
							  if(strQuery != null){
								  rs = dbObj.dbselect(strQuery);
									  
								  	if(rs != null){ 									
										while (rs.next())
										{
											String c_value=rs.getString(""+columnName+"");
											String msmt_date = rs.getString("msmt_time");
										
											if(msmt_date != null && msmt_date.endsWith(".0")){
												msmt_date = msmt_date.substring(0, msmt_date.indexOf(".")); 
											}
										
											String newDate = yyyyMMddFormat.format(simpleFormat.parse(msmt_date)); 
										
											msmt_date=newDate;
			
											String currentPerVal=c_value;
											String infoTest = StringUtils.replace(infoVal.substring(1), ":", ".");
					
											if(buffer != null && buffer.containsKey(infoTest)){
												Vector existVec = (Vector)buffer.get(infoTest);
												existVec.add(msmt_date+"|"+currentPerVal);
												buffer.put(infoTest,existVec);
											}else{
												Vector infoVec = new Vector();
												infoVec.add(msmt_date+"|"+currentPerVal);
												buffer.put(infoTest, infoVec);
											}
										}
									}
							  }		
						  }catch(Throwable t){
							  t.printStackTrace();
						  }finally{
							  if(rs != null){
								  try{
									  rs.close();  
								  }catch(Throwable t){
									  t.printStackTrace();
								  }	  
							  }
							  dbObj.releaseConnection(true);
							  rs = null;
						  }
						  EgDbAdapterTypeM.releaseObject(dbObj);
					  }
					  
					  if(buffer != null && !buffer.isEmpty()){
						  graphData = getGraphParsingData(buffer,"area", "",startTime,endTime);
					  }
					  
					 
					  JSONArray legendData = new JSONArray();
					  
					  if (graphData != null && !graphData.isEmpty()){
						  legendData.add(graphData);
						  jsonObject.put("dataAvailable",new Boolean(true));
						}else{
						  jsonObject.put("dataAvailable",new Boolean(false));
						}
					
					  infoString = infoVal;
					  
					   if(infoString!=null && infoString.indexOf("\\")>0){
						   infoString = StringUtils.replace(infoString, "\\", "\\\\");
					 }
					  
					  if(infoString!=null && !infoString.equals("+") && infoString.startsWith("+"))	
							infoString=infoString.substring(1);
					  
					  String urlRedirection = getLayerModelURL(new String[]{componentID+":"+site_name,testType,layerName,siteName,table,infoString,"",msmtHost,action},true);

					  jsonObject.put( "AreaTitle", mappingInfo.getTextDescription("monitor.common.Showing last "+timePeriod)  );
					  jsonObject.put("legendData", legendData);
					  jsonObject.put("layerModelURL", urlRedirection);
					  
					  jsonGraphData = jsonObject.toString();
				  }
			  }
			  
			  
			  
		  }catch(Throwable t){
			  t.printStackTrace();
		  }
		  
		  return jsonGraphData;
	 }

	public JSONObject getErrorsJSON(String componentID, String site_name, String testType, String topMeasure){

		  JSONObject jsonObject = new JSONObject();

		  try{

			  String msmtHost = "";
			  String tmpColName = "";
			  String table = "";
			  String columnName = "";
			  String measUnit = "";
			  
			  table = topMeasure.substring(0,topMeasure.indexOf(":"));
			  columnName = topMeasure.substring(topMeasure.indexOf(":")+1);
				  
			  measUnit = tablesInfo.getUnitForMeasure(table, columnName);
			  
			  if(measUnit != null && measUnit.equalsIgnoreCase("%")){
				  measUnit = "Percentage";
			  }
			  jsonObject.put("measUnit", measUnit);
			  
			  msmtHost = egDashboard.getMsmtHostForTest(testType,componentID,table,site_name);
			  Vector descriptor = dashboardDAO.getDescriptorsForTest(componentID + ":"+site_name,testType,table,"custom");
			  
			  int zeroCount = 0;
			  double perOneButton = 0.0;
			  String measVal = "";
			  boolean exceeded = false;
			  
			  if (descriptor != null && descriptor.size() > 0) {
				String infoStr = "";

				  for (int q=0; q<descriptor.size(); q++){
					 exceeded = false;
					 String val =(String) descriptor.get(q);
				
					if(UseCutOffFactor!=null && !UseCutOffFactor.equals("") && UseCutOffFactor.equalsIgnoreCase("Yes")){
						boolean isHavingCutOff =  egDashboard.isTestHasCutOffFactor(table);
						if(isHavingCutOff){
						boolean exceededFactor = dashboardDAO.isTestExceededCutOffFactor(testType,componentID,site_name,"",table,msmtHost,val);
						if(exceededFactor){
							exceeded = true;
						}
					  }
					}
					if(!exceeded){
						String value = dashboardDAO.getCurrentMeasure(componentID,site_name,val,table,columnName,msmtHost,"","",false);			 
						
						ArrayList tokens = StringUtils.egTokenizer(value.trim(), "~!~", false, true, true);
						if(tokens != null && tokens.size() > 0){
							String valueString = (String)tokens.get(0);
							if(!StringUtils.isNull(valueString) && !valueString.startsWith("-")){
								perOneButton += Double.parseDouble(valueString);
							}
							zeroCount++; 
						}
					 }   
				   }
				  if(zeroCount > 0){	  
					   double totalzeroMeasCount = 0;
					   totalzeroMeasCount = perOneButton/zeroCount;
					   jsonObject.put("legendTotalCount",erutils.round(totalzeroMeasCount, 2));
				   }
				   
					String selectedVal = "+";
					if(descriptor != null && !descriptor.isEmpty()){
						selectedVal = (String)descriptor.get(0);
					}
					String infoString = selectedVal;
					
					 if(infoString!=null && infoString.indexOf("\\")>0){
						 infoString = StringUtils.replace(infoString, "\\", "\\\\");
					 }
				  	if(infoString!=null && !infoString.equals("+") && infoString.startsWith("+"))	
						infoString=infoString.substring(1);
					
					String siteName = getSitesForComponent(componentID + ":"+site_name, testType);
					if(StringUtils.isNull(siteName)){
						siteName = "NULL";
					}
					String layerName = dashboardDAO.getLayerForTest(testType, table, columnName);
					
					if(layerName != null && (layerName.equals("WEB_TRANSACTIONS") || layerName.equals("CLIENT_SERVICE") || layerName.equals("WEB_SITE"))){
					}else{
						siteName = "NULL";
					}
					String urlRedirection = getLayerModelURL(new String[]{componentID+":"+site_name,testType,layerName,siteName,table,infoString,"",msmtHost,"loadAnalytics"},true);
				   
					jsonObject.put("title", mappingInfo.getTextDescription("monitor.common.Errors")  );
					jsonObject.put("layerModelURL", urlRedirection);
				   
				}
			  
		  }catch(Throwable t){
			  t.printStackTrace();
		  }
		  
		  return jsonObject;
	 }

	
}
