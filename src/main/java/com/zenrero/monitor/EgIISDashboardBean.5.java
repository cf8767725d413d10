package com.zenrero.monitor;
import com.eg.EgDbAdapterTypeM;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterM;
import zenrero.reporter.ErUtils;
import java.sql.ResultSet;
import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgIISDashboardBean {
	EgServerDashboardModel egDashboard = new EgServerDashboardModel();
	private IniFile iniObj = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_serverdashboard.ini",true);
	private IniFile servicesIniObj = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");

	private  EgServerDashBoardDAO dashboardDAO = null;
	private EgDbInfo dbInfo = null;
	private EgMappingInfo mappingInfo = null;
	private User usr = null;
	
	String UseCutOffFactor = iniObj.getValue("Dashboard_Settings", "UseCutOffFactor");
	ErUtils erutils = new ErUtils();
	String subject="IIS_Dashboard_config";
	
public String getErrorDiagnosticsJSON(String serverName,String serverPort,String monitor,String diagnostic){
		String topErrors="";
		try{
			JSONObject jsonObj = new JSONObject();
		    JSONArray diagnosticsArray = new JSONArray();
		    String uiIni="eg_ui.ini";
		    String sourceFile = EgInstallInfo.getInstallDir()+"/manager/config/";
			IniFile uiIniobj = new IniFile(sourceFile + uiIni);
			String selectedDateFormat = uiIniobj.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
			EgTimeZoneConverter tZone = null;
			
			String timelineLbl= iniObj.getValue(subject,"errorDiagnostics_timeline");
			String iisAppPools =iniObj.getValue(subject, "errorDiagnostics_Apppool");
			
			String appPoolName = iisAppPools.substring(0,iisAppPools.indexOf(":"));
			String proCollStype =iisAppPools.substring(iisAppPools.indexOf(":")+1,iisAppPools.indexOf("#"));
			String msmtTime =iisAppPools.substring(iisAppPools.indexOf("#")+1);
			
			String measureHost = egDashboard.getMsmtHostForTest(monitor, serverName, appPoolName, serverPort);
			String cutOffTimeStr =getTimelineForChart(timelineLbl);
			String fromTime = cutOffTimeStr.substring(0,cutOffTimeStr.indexOf("|"));
			String toTime = cutOffTimeStr.substring(cutOffTimeStr.indexOf("|")+1);
		    
			ArrayList measures=  StringUtils.egTokenizer(diagnostic.trim(),",",false,true,true);
			
			EgDbAdapterM adapter = EgDbAdapterTypeM.getObject();
			String connectionStatus = adapter.setConnection();
			
			if(measures != null){
				for (int i =0;i<measures.size();i++){
					JSONObject diagnosticsObj = new JSONObject();
					
					String measureDetail =(String)measures.get(i);
					String testTbl =measureDetail.substring(0,measureDetail.indexOf(":"));
					String measureName =measureDetail.substring(measureDetail.indexOf(":")+1);
					
					if(i==0){
						boolean isNetTrafficAbnormal =getAlarmsforTestMeasure(serverName,serverPort,monitor,testTbl,measureName);
						String iconMsg = mappingInfo.getTextDescription("monitor.common.No Errors found during the last mesurement period");
						String iconClass="iconNoalarms";
						if(isNetTrafficAbnormal){
							 iconMsg =mappingInfo.getTextDescription("monitor.common.Errors found during the last mesurement period");
							 iconClass="iconExclamation";
						}
						jsonObj.put("iconMsg", iconMsg);
						jsonObj.put("iconClass",iconClass);
					}
					String diagnosticsMeasure = dbInfo.getColumnForMeasure(testTbl, measureName);
					String msmtHost = egDashboard.getMsmtHostForTest(monitor, serverName, testTbl, serverPort);
					String query = null;
					ResultSet rs = null;

					if(connectionStatus != null && connectionStatus.equals("CONNECTED")) {
						try{
							if(EgInstallInfo.isSuperManager){
								query = "select * from"+
										"(select info,max("+diagnosticsMeasure+") as "+diagnosticsMeasure+",msmt_time "+
										" from "+testTbl+" where trgt_host='"+serverName+"' and port_no='"+serverPort+"' and msmt_host='"
										+msmtHost+"' and SITE_NAME='NULL' and MSMT_TIME >="+
										"to_date('"+fromTime+"','mm/dd/yyyy hh24:mi:ss')"+
										" AND MSMT_TIME <= to_date('"+toTime+"','mm/dd/yyyy hh24:mi:ss')"+
										" "+
										" group by info,msmt_time "+
										" order by 2 desc) where rownum=1";

								String sqlq = "select top 1 info,max("+diagnosticsMeasure+")as "+diagnosticsMeasure+",msmt_time "+
										" from "+testTbl+" where trgt_host='"+serverName+"' and port_no='"+serverPort+"' and msmt_host='"
										+msmtHost +"' and SITE_NAME='NULL' and MSMT_TIME >= convert(datetime,'"+fromTime+"',101)"+
										" AND  MSMT_TIME<=convert(datetime,'"+toTime+"',101)"+
										" "+
										" group by info,msmt_time "+
										" order by 2 desc";

								query = "ORACLE~eg#eg~" + query + "~eg$eg~SQL~eg#eg~" + sqlq;
							}else if(EgDbInfo.isOraAdapter){
								query = "select * from"+
										"(select info,max("+diagnosticsMeasure+") as "+diagnosticsMeasure+",msmt_time "+
										" from "+testTbl+" where trgt_host='"+serverName+"' and port_no='"+serverPort+"' and msmt_host='"
										+msmtHost+"' and SITE_NAME='NULL' and MSMT_TIME >="+
										"to_date('"+fromTime+"','mm/dd/yyyy hh24:mi:ss')"+
										" AND MSMT_TIME <= to_date('"+toTime+"','mm/dd/yyyy hh24:mi:ss')"+
										" "+
										" group by info,msmt_time "+
										" order by 2 desc) where rownum=1";
							}else{
								query = "select top 1 info,max("+diagnosticsMeasure+")as "+diagnosticsMeasure+",msmt_time "+
										" from "+testTbl+" where trgt_host='"+serverName+"' and port_no='"+serverPort+"' and msmt_host='"
										+msmtHost +"' and SITE_NAME='NULL' and MSMT_TIME >= convert(datetime,'"+fromTime+"',101)"+
										" AND  MSMT_TIME<=convert(datetime,'"+toTime+"',101)"+
										" "+
										" group by info,msmt_time "+
										" order by 2 desc";
							}
							if(query != null){
								rs=adapter.dbselect(query);

								if (rs != null) {
									if(rs.next()) {

										JSONObject topUsageObj = new JSONObject();

										String testInfo=rs.getString("info");

										/*  Get the time and convert it to the specified time zone	 */
										String dbTime = rs.getString("msmt_time");
										dbTime = DateUtil.changeDateFormat(dbTime,"yyyy-MM-dd HH:mm:ss",selectedDateFormat+" HH:mm:ss");
										if(dbTime != null && !dbTime.trim().equals("")){
											tZone = new EgTimeZoneConverter(dbTime,usr);
										}

										String todate=(String)tZone.getDate(false);
										String hour = tZone.getHour();
										String minute = tZone.getMinute();
										String second = tZone.getSecond();

										String clockTime= todate+" "+hour+":"+minute+":"+second;
										String appPoolName1=testInfo.substring(1);
										String measureValue = rs.getString(diagnosticsMeasure);

										double currentValue=0.0;
										if (!StringUtils.isNull(measureValue) && !measureValue.startsWith("-")) {
											double d=Double.parseDouble(measureValue);
											measureValue = erutils.round(d,2);
											currentValue = Double.parseDouble(measureValue);
										}

										if (currentValue > 0){
											String toolTipText="";
											if(i==0){
												toolTipText=mappingInfo.getTextDescription("monitor.common.Website")+" '"+appPoolName1+"' "+mappingInfo.getTextDescription("monitor.common.is having highest Errors of")+" "+
												measureValue+"% on "+clockTime;
											}else{
												toolTipText=mappingInfo.getTextDescription("monitor.common.Website")+" '"+appPoolName1+"' "+mappingInfo.getTextDescription("monitor.common.is having highest Aborts of")+" "+
												measureValue+"% on "+clockTime;
											}
											diagnosticsObj.put("name", toolTipText);
											diagnosticsObj.put("layerModelURL",prepareLayerModelURL(serverName+":"+serverPort,monitor,"","",testTbl,measureName,testInfo,msmtHost,"errorDiagnostic"));
											
											diagnosticsArray.add(diagnosticsObj);
										}

									}
								}
							}
						}catch (Throwable t) {
							t.printStackTrace();
						}finally{
							try {
								if (rs != null)
									rs.close();
							}catch (Throwable t1) {
								t1.printStackTrace();
							}
							rs = null;
							}
					}
				}
			}
			adapter.releaseConnection(true);
			EgDbAdapterTypeM.releaseObject(adapter);
			
			jsonObj.put("title", mappingInfo.getTextDescription("monitor.common.Top Error Diagnostics"));
			jsonObj.put("Usage",diagnosticsArray);
			jsonObj.put("timelineLbl",timelineLbl);
			topErrors = jsonObj.toString();
			
		}catch(Throwable t){
			t.printStackTrace();
		}
		return topErrors;
		
	}

public String getTopMemoryDiagostics(String serverName,String serverPort,String monitor,String diagnostic,String measureParams) {
	String topMemDiagnostics="";
	try{
		String uiIni="eg_ui.ini";
	    String sourceFile = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile uiIniobj = new IniFile(sourceFile + uiIni);
		String selectedDateFormat = uiIniobj.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
		EgTimeZoneConverter tZone = null;
		String meaureType="CPU";
		if(measureParams !=null && measureParams.equals("memoryDiagnostic")){
			meaureType="Memory";
		}

		String query = null;
		String sqlq = null;
		ResultSet rs = null;
		JSONArray diagonisticsArray = new JSONArray();
		long cutOffFactor=1;

		String cutOffValue = servicesIniObj.getValue("CUT_OFF_FACTOR", "Default");
		if (cutOffValue != null && !cutOffValue.equals("")) {
			cutOffFactor=Long.parseLong(cutOffValue);
		}
		
		String topOverAllValues= diagnostic.substring(0,diagnostic.indexOf(","));
		String topAppPool= diagnostic.substring(diagnostic.indexOf(",")+1);
		ArrayList topDiagnosticsArr=  StringUtils.egTokenizer(topOverAllValues.trim(),":",false,true,true);
		ArrayList topAppPoolArr=  StringUtils.egTokenizer(topAppPool.trim(),":",false,true,true);
		
		String topTestTbl="";
		String topMeasure="";
		String topInst="";
		
		if(topDiagnosticsArr !=null && topDiagnosticsArr.size()>0){
			topTestTbl= (String)topDiagnosticsArr.get(0);
			topMeasure= (String)topDiagnosticsArr.get(1);
			topInst=(String)topDiagnosticsArr.get(2);
		}
		
		String testTbl="";
		String diagnosticsMeasure="";
		String pivotList="";
		String toptitle="";
		if(topAppPoolArr !=null && topAppPoolArr.size() > 0) {
			testTbl = (String)topAppPoolArr.get(0);
			 String temp =(String)topAppPoolArr.get(1);
			 toptitle = (String)topAppPoolArr.get(2);
			 diagnosticsMeasure = temp.substring(0,temp.indexOf("#"));
			 pivotList = temp.substring(temp.indexOf("#")+1);
		}
		
		String timeline ="";
		String cutOffTime = getTestFreq(monitor, serverName+":"+serverPort, testTbl);
		cutOffTime = cutOffTime.substring(0,cutOffTime.indexOf(" "));
		cutOffTime = Long.parseLong(cutOffTime.trim())*cutOffFactor+"";
		timeline =getTimeline(cutOffTime);
		
		String topCurrentValue="";
		String topMsmtHost =egDashboard.getMsmtHostForTest(monitor, serverName, topTestTbl,serverPort);		
		if (UseCutOffFactor != null && !UseCutOffFactor.equals("") && UseCutOffFactor.equalsIgnoreCase("Yes")) {

			if(egDashboard.isTestHasCutOffFactor(testTbl)) { 
				if (!dashboardDAO.isTestExceededCutOffFactor(monitor, serverName,serverPort, "",topTestTbl, topMsmtHost, topInst)) { 
					String currentVal = dashboardDAO.getCurrentMeasure(serverName, serverPort, topInst, topTestTbl, topMeasure, topMsmtHost,"","", false).trim();

					ArrayList currentValArr =StringUtils.egTokenizer(currentVal,"~!~",false, true, true);
					if(currentValArr != null && currentValArr.size()>0){
						topCurrentValue = (String)currentValArr.get(0);
					}
				}
			}
		}
		
		if (!StringUtils.isNull(topCurrentValue) && !topCurrentValue.startsWith("-")) {
			double d=Double.parseDouble(topCurrentValue);
			topCurrentValue = erutils.round(d,2);
		}
		
		boolean isTopAbnormal =getAlarmsforTestMeasure(serverName,serverPort,monitor,testTbl,diagnosticsMeasure);
		String iconMsg = meaureType+" "+mappingInfo.getTextDescription("monitor.common.usage was normal during the last mesurement period");
		String iconClass="iconNoalarms";
		if(isTopAbnormal){
			 iconMsg =meaureType+" "+mappingInfo.getTextDescription("monitor.common.usage was abnormal during the last mesurement period");
			 iconClass="iconExclamation";
		}
		String measureName = dbInfo.getColumnForMeasure(testTbl, diagnosticsMeasure);
		String msmtHost = egDashboard.getMsmtHostForTest(monitor, serverName, testTbl, serverPort);		

		EgDbAdapterM adapter = EgDbAdapterTypeM.getObject();
		String connectionStatus = adapter.setConnection();

		if(connectionStatus != null && connectionStatus.equals("CONNECTED")) {
			try{
				if(EgInstallInfo.isSuperManager){
					String MeasureLastquery =getInnerQuery(serverName, serverPort, testTbl, timeline, "measure_last", msmtHost);
					query = "select info,msmt_time,"+measureName+" from "+
							" ( "+
							"SELECT info,msmt_time,"+measureName+","+
							" row_number() over (order by "+measureName+" desc) as rn, "+
							" count(*) over () as total_count "+
							"FROM "+testTbl+" where trgt_host='"+serverName+"' and port_no='"+serverPort+"' and msmt_host='"+msmtHost+"' and SITE_NAME='NULL' and MSMT_TIME = ("+MeasureLastquery+
							")  "+
							") t "+
							"where rn = 1 "+
							"or rn = total_count "+
							"ORDER BY "+measureName+" DESC";

					sqlq =
							"select info,msmt_time,"+measureName+" from "+
							" ( "+
							"SELECT info,msmt_time,"+measureName+","+
							" row_number() over (order by "+measureName+" desc) as rn, "+
							" count(*) over () as total_count "+
							"FROM "+testTbl+" where trgt_host='"+serverName+"' and port_no='"+serverPort+"' and msmt_host='"+msmtHost+"' and SITE_NAME='NULL' and MSMT_TIME = ("+MeasureLastquery+
							")  "+
							") t "+
							"where rn = 1 "+
							"or rn = total_count "+
							"ORDER BY "+measureName+" DESC";

					query = "ORACLE~eg#eg~" + query + "~eg$eg~SQL~eg#eg~" + sqlq;
				}else if(EgDbInfo.isOraAdapter){
					String MeasureLastquery =getInnerQuery(serverName, serverPort, testTbl, timeline, "measure_last", msmtHost);
					query = "select info,msmt_time,"+measureName+" from "+
							" ( "+
							"SELECT info,msmt_time,"+measureName+","+
							" row_number() over (order by "+measureName+" desc) as rn, "+
							" count(*) over () as total_count "+
							"FROM "+testTbl+" where trgt_host='"+serverName+"' and port_no='"+serverPort+"' and msmt_host='"+msmtHost+"' and SITE_NAME='NULL' and MSMT_TIME = ("+MeasureLastquery+
							")  "+
							") t "+
							"where rn = 1 "+
							"or rn = total_count "+
							"ORDER BY "+measureName+" DESC";
				}else{
					String MeasureLastquery =getInnerQuery(serverName, serverPort, testTbl, timeline, "measure_last", msmtHost);
					query = "select info,msmt_time,"+measureName+" from "+
							" ( "+
							"SELECT info,msmt_time,"+measureName+","+
							" row_number() over (order by "+measureName+" desc) as rn, "+
							" count(*) over () as total_count "+
							"FROM "+testTbl+" where trgt_host='"+serverName+"' and port_no='"+serverPort+"' and msmt_host='"+msmtHost+"' and SITE_NAME='NULL' and MSMT_TIME = ("+MeasureLastquery+
							")  "+
							") t "+
							"where rn = 1 "+
							"or rn = total_count "+
							"ORDER BY "+measureName+" DESC";
				}

				if(query != null){
					rs=adapter.dbselect(query);

					if (rs != null) {
						int index=0;
						while(rs.next()) {

							JSONObject topUsageObj = new JSONObject();

							String testInfo=rs.getString("info");

							/*  Get the time and convert it to the specified time zone	 */
							String dbTime = rs.getString("msmt_time");
							dbTime = DateUtil.changeDateFormat(dbTime,"yyyy-MM-dd HH:mm:ss",selectedDateFormat+" HH:mm:ss");
							if(dbTime != null && !dbTime.trim().equals("")){
								tZone = new EgTimeZoneConverter(dbTime,usr);
							}

							String todate=(String)tZone.getDate(false);
							String hour = tZone.getHour();
							String minute = tZone.getMinute();
							String second = tZone.getSecond();

							String clockTime= todate+" "+hour+":"+minute+":"+second;
							String appPoolName1=testInfo.substring(1);
							String measureValue = rs.getString(measureName);

							double currentValue=0.0;
							if (!StringUtils.isNull(measureValue) && !measureValue.startsWith("-")) {
								double d=Double.parseDouble(measureValue);
								measureValue = erutils.round(d,2);
								currentValue = Double.parseDouble(measureValue);
							}

							if (currentValue > 0){
								ArrayList iisDetailedInfo = dashboardDAO.getDetaileddiagnosis(monitor, serverName+":"+serverPort, "NULL", testTbl, diagnosticsMeasure, testInfo,topMsmtHost,pivotList);
								
								if(iisDetailedInfo != null && iisDetailedInfo.size()>0) {
									String appName = (String)((ArrayList)((ArrayList)iisDetailedInfo.get(1)).get(0)).get(0);
									String toolTipText="";
									if(index==0){
										toolTipText=mappingInfo.getTextDescription("monitor.common.Website ")+" '"+appName+"' "+mappingInfo.getTextDescription("monitor.common.is having highest")+" "+
										meaureType+" "+mappingInfo.getTextDescription("monitor.common.utilization of")+" "+measureValue+"% "+mappingInfo.getTextDescription("monitor.common.from OverAll")+" "+meaureType+" "+
										mappingInfo.getTextDescription("monitor.common.Utilization")+" "+topCurrentValue+"% on "+clockTime;
									}else{
										toolTipText=mappingInfo.getTextDescription("monitor.common.Website ")+" '"+appName+"' "+mappingInfo.getTextDescription("monitor.common.is having least")+" "+meaureType+" "+
										mappingInfo.getTextDescription("monitor.common.utilization of")+" "+measureValue+"% "+mappingInfo.getTextDescription("monitor.common.from OverAll")+" "+meaureType+" "+
										mappingInfo.getTextDescription("monitor.common.Utilization")+" "+topCurrentValue+"% on "+clockTime;
									}
									topUsageObj.put("name",toolTipText);
									topUsageObj.put("layerModelURL",prepareLayerModelURL(serverName+":"+serverPort,monitor,"","",testTbl,diagnosticsMeasure,testInfo,topMsmtHost,measureParams));
									
									diagonisticsArray.add(topUsageObj);		
								}
							}
							index++;
						}
					}
				}
			}catch (Throwable t) {
				t.printStackTrace();
			}finally{
				try {
					if (rs != null)
						rs.close();
				}catch (Throwable t1) {
					t1.printStackTrace();
				}
				rs = null;
				adapter.releaseConnection(true);
				}
			EgDbAdapterTypeM.releaseObject(adapter);
		}
		JSONObject topDiagnosticViewObj = new JSONObject();
		topDiagnosticViewObj.put("title", mappingInfo.getTextDescription("monitor.common."+toptitle));
		topDiagnosticViewObj.put("Usage", diagonisticsArray);
		topDiagnosticViewObj.put("iconMsg",iconMsg);
		topDiagnosticViewObj.put("iconClass",iconClass);
		topMemDiagnostics = topDiagnosticViewObj.toString();
	}catch(Throwable t){
		t.printStackTrace();
	}
	return topMemDiagnostics;
}	

}
