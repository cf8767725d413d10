package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.commons.lang.StringEscapeUtils;

public class ErUnusedIndexBean extends ErBasicBean {

	private String DD_MM_YYYY="dd/MM/yyyy";
	private HashMap resultMap = null;
	private ErReqData erd;
	private ErUserData UBean = null;
	private User usr = null;
	private EgMappingInfo intlmap=null;
	//requestData
	private String user_id=null;
	private String userFormat=null;
	private String thisLanguage=null;
	private String strTimezone = null;	
	private String templateFor=null;
	private String er_option =null;
	private String er_compType=null;
	private List hostPoolList=null;
	private String er_component =null;
	private String weekends=null;
	private String t_st_hr =null; 
	private String t_ed_hr =null; 
	private String t_st_min=null; 
	private String t_ed_min =null; 
	private String s_stdate=null;
	private String s_enddate=null;
	private String s_sthr=null;
	private String s_endhr=null;
	private String s_startmin=null;
	private String s_endmin=null;
	private String s_start_time=null;
	private String s_end_time=null;
	private String tfrom=null;
	private String tto=null;
	private String er_inidate=null;
	private boolean logDbQuery=false;
	
	private IniFile templateIni=null;
	private EgReportInfo reportInfo = new EgReportInfo("manager");	
	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils=new ErUtils();
	private EgTimeZoneConverter converter = new EgTimeZoneConverter();
	private long timeDifference = 0 ;
	long start = 0 ;
	private ArrayList componentList = null;
	List summaryInfoList = new ArrayList();
	
	public void setTimeDiff(long time_diff) {
        this.timeDifference = (time_diff / 1000 / 60) * -1;
    }
    
    private String getTimeDiffStr(String str){
    	if(this.timeDifference != 0)
    		str = "DATEADD(mi,"+this.timeDifference+","+str+")";
    	return str;
    }
    
    private String getTimeDiffStrForOracle(String str){
    	if(this.timeDifference != 0)
    		str = "(msmt_time+("+this.timeDifference+"/1440)";
    	return str;
    }

	public void initRequest(HttpServletRequest request) {
		initialize(request);		
		this.erd = new ErReqData(request);		
		user_id = this.erd.userId;	
		UBean = new ErUserData(user_id,false);
		usr = UBean.getUser(user_id);	
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}
	
	public void initRequest(Hashtable request) {
		initialize(request);	
		
		this.erd = new ErReqData(request);		
		user_id = this.erd.userId;	
		UBean = new ErUserData(user_id,false);
		usr = UBean.getUser(user_id);	
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}
	
	private void populate(){
		templateIni = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_reportTemplate.ini");
		templateFor = getParam("templateFor");
		er_option = getParam("er_option");
		er_compType = getParam("er_compType");
		er_component = getParam("er_component");
		er_inidate=erd.s_inidate;
		if(er_inidate==null)
			er_inidate=userFormat;
		if(er_inidate==null)
			er_inidate=ErReportUtil.getCurrentDateFormat();
		
		erd.s_stdate = getParam("er_stdate");
		if(erd.s_stdate!=null){
			try{
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate,"UTF-8");
    		 }catch(Exception e){
    			 System.out.println("Decoding is not supported: "+s_stdate);
    		 } 
		}
		
		erd.s_enddate = getParam("er_enddate");
		if(erd.s_enddate!=null){
			try{
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate,"UTF-8");
    		 }catch(Exception e){
    			 System.out.println("Decoding is not supported: "+s_enddate); 
    		 } 
		}

		s_stdate=DateUtil.changeDateFormat(erd.s_stdate, er_inidate,DD_MM_YYYY);
		s_enddate=DateUtil.changeDateFormat(erd.s_enddate, er_inidate,DD_MM_YYYY);
		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");
		s_startmin=getParam("er_stmin");
		s_endmin = getParam("er_endmin");
		s_start_time = s_stdate+ " "+s_sthr+":"+s_startmin+":00";
		s_end_time = s_enddate+ " "+s_endhr+":"+s_endmin+":00";
		
		String er_excwe = getParam("er_excwe");	
		ErReportHelper erHelper=new ErReportHelper();
		if("Yes".equalsIgnoreCase(er_excwe)){
			weekends=erHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday" :erHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");	
		}else{
			weekends="No";
		}
		
		t_st_hr = getParam("timefrom"); 
		t_ed_hr = getParam("timeto"); 
		t_st_min= getParam("minfrom"); 
		t_ed_min = getParam("minto"); 
		tfrom=t_st_hr+":"+t_st_min+":00";
		tto=t_ed_hr+":"+t_ed_min+":00";
		
		if(tto.equals("24:00:00")){
			tto="23:59:59";
			String logValue = templateIni.getValue(templateFor,"LogDbQuery");
			if(logValue != null && (logValue.equalsIgnoreCase("Yes") || logValue.equalsIgnoreCase("true"))){
				logDbQuery = true;
			}
		}
		
		if(usr != null){
			String userTimeZone = usr.getUserTimeZone();
			timeDifference = new ErUtils().calculateTimeDifference(userTimeZone, s_sthr, s_startmin);
			setTimeDiff(timeDifference);
		}
		processData();
	}
	
	public void processData(){
		try{
			SimpleDateFormat ft=new SimpleDateFormat(er_inidate+" HH:mm:ss");
			if(er_component != null){
				componentList = new ArrayList();
				componentList.add(er_component);
			}
			// display name: the component name without its last ":"-separated part
			String er_component = this.er_component;
			if(er_component != null && er_component.indexOf(":") > -1){
				er_component = er_component.substring(0, er_component.lastIndexOf(":"));
			}
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getComponentTypeDescription(er_compType));
			selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option),er_component );
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"),StringEscapeUtils.escapeHtml(t_st_hr)+":"+StringEscapeUtils.escapeHtml(t_st_min)+"<span class='font_bold'>  "+intlmap.getTextDescription("reporter.common.to")+" </span> "+StringEscapeUtils.escapeHtml(t_ed_hr)+":"+StringEscapeUtils.escapeHtml(t_ed_min)  );
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), StringEscapeUtils.escapeHtml(erd.s_stdate)+" "+StringEscapeUtils.escapeHtml(s_sthr)+" "+intlmap.getTextDescription("reporter.common.hrs")+" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+StringEscapeUtils.escapeHtml(erd.s_enddate)+" "+StringEscapeUtils.escapeHtml(s_endhr)+" "+intlmap.getTextDescription("reporter.common.hrs"));

			Map panelObj = new LinkedHashMap();
			resultMap = new HashMap();
			if(componentList != null && componentList.size() > 0){
				ArrayList widgetList = ErUtils.egTokenizer((String)templateIni.getValue(templateFor+"_"+er_compType, "widgetList"), ",");
				for(int i=0;i<widgetList.size();i++){
					String widgetId = (String)widgetList.get(i);
					JSONObject wData = (JSONObject)JSONSerializer.toJSON((String)templateIni.getValue(templateFor+"_"+er_compType, widgetId));
					String chartType = "";
					String type = null;
					if(wData.get("chartType") != null){
						chartType = (String)wData.get("chartType");
					}
					if(wData.get("type") != null){
						type = (String)wData.get("type");
					}
					JSONObject widgetObj = null;
					if(chartType.equals("timelineChart")){
						widgetObj = getTimelineChart(wData, widgetId);
						if(widgetObj.get("DataSet") != null){
							panelObj.put(widgetId, widgetObj);
						}
					}else if(chartType.equals("grid")){
						widgetObj = formGridInfo(wData,widgetId);
						if(widgetObj.get("tableData") != null){
							panelObj.put(widgetId, widgetObj);
						}
					}
				}
			}
		
			
			if(panelObj != null && panelObj.size() > 0){
				resultMap.put("selectionDetails",selectionDetails);
				resultMap.put("panelObj", panelObj);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void closeRsAndPs(){
		try{			
			if(((EgDbAdapterR)egDb).rs!=null)
				try{((EgDbAdapterR)egDb).rs.close();}catch(Exception ignore){}
			if(egDb.ps!=null)
				try{egDb.ps.close();}catch(Exception ignore){}
		}catch(Exception e){
		}
	}
	
	public HashMap getResultMap() {
		return resultMap;
	}

	
	private JSONObject getTimelineChart(JSONObject wData,String idx){
		JSONObject widgetObj = new JSONObject();
		try{
			String test=null;
			ArrayList measures=new ArrayList();
			String title=null;
			if(wData.get("multiMeasure") != null){
				String multiMeasure=(String)wData.get("multiMeasure");
				title=(String)wData.get("title");
				test=(String)wData.get("test");				
				measures = ErUtils.egTokenizer(multiMeasure, ",");
				measures.add("MSMT_TIME");
				widgetObj.put("chartTitle", intlmap.getTextDescription("reporter.common."+title));
			}
			String yLabel=null;
			if(wData != null && wData.containsKey("unit")){
				yLabel = (String)wData.get("unit");
			}
			String hint=null;
			if(wData != null && wData.containsKey("otherCondition")){
				hint = (String)wData.get("otherCondition");
			}if(measures != null && measures.size() > 0 && test != null){	
				JSONArray summaryData=null;
				getAdapter();	
					String reporterDataQuery=egDb.getReporterDataQuery(componentList, null, measures, s_start_time, s_end_time, tfrom, tto, weekends, test, hint,null,"MSMT_TIME",null);	
					if(logDbQuery){
						ErEsxVMutils.logToTempFile(new Date()+" [SQL Unused Index]"+"  Query for LineChart:"+reporterDataQuery);
					}
					start=System.currentTimeMillis();
					egDb.dbsel(reporterDataQuery);
					if(logDbQuery){
						ErEsxVMutils.logToTempFile(new Date()+" [SQL Unused Index]"+"  Query for LineChart Time taken : "+(System.currentTimeMillis()-start));	
					}
					ArrayList dataTuple = new ArrayList();
					ArrayList validAryList=null;
					String name="";
					String msmtTime="";
					String msmtvalue="";
					if(((EgDbAdapterR)egDb).rs != null){
						while(((EgDbAdapterR)egDb).rs.next()){						
							
							name = (String)((EgDbAdapterR)egDb).rs.getString(1);
							msmtvalue=((EgDbAdapterR)egDb).rs.getString(2);
							msmtTime=((EgDbAdapterR)egDb).rs.getString(3);
							
							if(msmtTime != null && msmtTime.indexOf(".")>-1){
								msmtTime = msmtTime.substring(0,msmtTime.lastIndexOf("."));
							}
							
							if(msmtvalue != null && !msmtvalue.startsWith("-")){
								validAryList =  new ArrayList();
						  		if(name.startsWith("+")){
						  			name = name.substring(1);
						  		}
								validAryList.add(name);
								validAryList.add(msmtTime);
								validAryList.add(msmtvalue);
								dataTuple.add(validAryList);
							}
							
						}
					}
					
					LinkedHashMap dataAryMap=formDataAryMap(dataTuple);
					JSONArray dataSet=new JSONArray();
					if(dataAryMap != null && dataAryMap.size() > 0){
						for(Map.Entry main: (Set<Map.Entry>)dataAryMap.entrySet()){
							String subKey=(String)main.getKey();
							LinkedHashMap dataMap=(LinkedHashMap)main.getValue();
							dataSet.add(dataMap);
						}
					}
					
					
					ErUtils erutil=new ErUtils();
					EgReportInfo reportInfo = new EgReportInfo("manager");
					JSONArray summaryLegend=new JSONArray();
					if(dataSet != null && dataSet.size() > 0){
						long minValue=0;
						long maxValue=0;
						double avgValue=0;
						String startTimeStr="";
						String endTimeStr="";
						for(int i=0;i<dataSet.size();i++){
							JSONObject dataMap=(JSONObject)dataSet.get(i);
							JSONArray dataAry=(JSONArray)dataMap.get("data");
							String summaryName="";
							String dummyTime="";
							JSONArray dataList=(JSONArray)dataAry.get(0);
							JSONArray dataList1=(JSONArray)dataAry.get(dataAry.size()-1);
							startTimeStr=dataList.get(0)+"";
							endTimeStr=dataList1.get(0)+"";
							if(minValue ==0 || minValue > Long.parseLong(startTimeStr)){
								minValue=Long.parseLong(startTimeStr);
							}
							if(maxValue ==0 || maxValue < Long.parseLong(endTimeStr)){
								maxValue=Long.parseLong(endTimeStr);
							}
							double tempSum=Double.parseDouble(dataMap.get("sum")+"");
							avgValue=tempSum/dataAry.size();
							summaryLegend.add(dataMap.get("name")+"");
							summaryLegend.add(dataMap.get("color")+"");
							summaryLegend.add(erutil.roundOffDigit(avgValue,2));
							summaryLegend.add(dataMap.get("max")+"");
							summaryLegend.add(dataMap.get("min")+"");
						}
						if(maxValue == minValue){
							minValue=minValue-3600000;
							maxValue=maxValue+3600000;
							
						}
						 String timeFormatOut="";
						 long halfDayInMilis = 24 * 60 * 60 * 1000;
						 if((maxValue - minValue) <= halfDayInMilis){
						    	timeFormatOut = "HH:mm";
						 }else if((er_inidate.endsWith("yy")) || (er_inidate.endsWith("YY"))|| (er_inidate.endsWith("yyyy")) || (er_inidate.endsWith("YYYY"))){
						    	timeFormatOut = er_inidate.substring(0, er_inidate.indexOf("y") - 1);
						    	if(timeFormatOut.lastIndexOf(",") > -1)
						    		timeFormatOut = timeFormatOut.substring(0, timeFormatOut.length() - 1);
						    }else if((er_inidate.startsWith("yy")) || (er_inidate.startsWith("YY"))|| (er_inidate.startsWith("yyyy")) || (er_inidate.startsWith("YYYY"))){
						    	timeFormatOut = er_inidate.substring(er_inidate.lastIndexOf("y") + 2, er_inidate.length());
						    }
						erutil.getTimeZoneOffSetValue(userFormat, strTimezone);
						widgetObj.put("TimeFormatOut", timeFormatOut);
						widgetObj.put("lowerLimit", minValue+"");
						widgetObj.put("higherLimit", maxValue+"");
						widgetObj.put("timezoneOffsetValue", 0);
						widgetObj.put("yLabel", yLabel);
						widgetObj.put("timeScale", "30");
						widgetObj.put("fontName", "Lucida Grande");
						widgetObj.put("labelFontSize", "10");
						widgetObj.put("LineWidth", "2");
						widgetObj.put("minRange", "0.0");
						widgetObj.put("chartType", "area");
						widgetObj.put("showdisconnectedline", "no");
						widgetObj.put("DataSet", dataSet);
						widgetObj.put("showLegends", false);
						widgetObj.put("currentDateFormat", er_inidate);
						widgetObj.put("graphId", idx);
						widgetObj.put("ShowLegendinTableFormatforUI", "yes");
						widgetObj.put("ShowLegendinTableFormatforUIData", summaryLegend);
						widgetObj.put("ShowLegendWithMinMaxAvg", "true");
					}
			
				String measure=null;
				String ddUrl=null;
				String otherCondition=null;
				JSONObject databaseObj = (JSONObject)JSONSerializer.toJSON((String)templateIni.getValue(templateFor+"_"+er_compType, "databaseTable"));
				if(databaseObj != null){
					measure=(String)databaseObj.get("measure");
					test=(String)databaseObj.get("test");
					
					String monName = er_component;
					if(monName != null && monName.indexOf(":") > -1){
						monName = monName.substring(0, monName.lastIndexOf(":"));
					}
					String msmtHost = monName.substring(0, monName.indexOf(":"));
					String msmtPort = monName.substring(monName.indexOf(":")+ 1 );
					ddUrl="/final/monitor/componentMeasureTabSet.jsp?type="+EgURLEncoder.encode(er_compType,"UTF-8")+"&site=NULL&host="+msmtHost+"&port="+msmtPort+"&state=&messy="+measure+"&msmt_host="+msmtHost+"&userID="+EgURLEncoder.encode(user_id,"UTF-8")+"&test="+test+"&comptype="+EgURLEncoder.encode(er_compType,"UTF-8")+"&measureDisp="+measure+"&starttime="+EgURLEncoder.encode(erd.s_stdate,"UTF-8")+"&endtime="+EgURLEncoder.encode(erd.s_enddate,"UTF-8")+"&starthr="+s_sthr+"&endhr="+s_endhr+"&startmin="+s_startmin+"&endmin="+s_endmin+"&from=measurespage&dd=yes&clicked=dd&newWindow=true&fromReporterHis=true&popup=true";
					otherCondition=(String)databaseObj.get("otherCondition");
					ArrayList info=new ArrayList();
					info.add("avg("+measure+") as unusedIdx");
					info.add("info");
					reporterDataQuery= egDb.getReporterDataQuery(componentList,  null, info, s_start_time, s_end_time, tfrom, tto, weekends, test, otherCondition, "info", "unusedIdx DESC", "top "+ 10);
					if(logDbQuery){
						ErEsxVMutils.logToTempFile(new Date()+" [SQL Unused Index]"+"  Query for table:"+reporterDataQuery);	
					}
					start=System.currentTimeMillis();
					egDb.dbsel(reporterDataQuery);
					if(logDbQuery){
						ErEsxVMutils.logToTempFile(new Date()+" [SQL Unused Index]"+"  Query for table Time taken : "+(System.currentTimeMillis()-start));	
					}
					JSONArray summaryInfo=null;
					String measure1="";
					String name1="";
					if(((EgDbAdapterR)egDb).rs != null){
						while(((EgDbAdapterR)egDb).rs.next()){
							summaryInfo=new JSONArray();
							measure1=((EgDbAdapterR)egDb).rs.getString(1);
							name1=((EgDbAdapterR)egDb).rs.getString(2);
							if(name1.startsWith("+")){
								name1 = name1.substring(1);
					  		}
							summaryInfo.add(name1);
							summaryInfo.add(erutil.roundOffDigit(Double.parseDouble(measure1.trim()),2));
							if(summaryData == null){
								summaryData=new JSONArray();
							}
							summaryData.add(summaryInfo);
						}
					}
					JSONArray headerAry=new JSONArray();
					String headValue=(String)templateIni.getValue(templateFor, "databaseTableHeader");
					String title1=(String)templateIni.getValue(templateFor, "databaseTableTitle");
					String[] temp=headValue.split(",");
					for(int i=0;i<temp.length;i++){
						headerAry.add(intlmap.getTextDescription("reporter.common."+temp[i]));
					}
					if(summaryData != null && summaryData.size() > 0){
						resultMap.put("databaseTableHeaderAry", headerAry);
						resultMap.put("databaseTableData", summaryData);
					}
					resultMap.put("databaseTableTitle", intlmap.getTextDescription("reporter.common."+title1));
					resultMap.put("ddUrl", ddUrl);				
			}
					
		}
	}catch(Exception me){
		me.printStackTrace();
	}finally{
		this.closeRsAndPs();
		this.releaseAdapter();
	}		
			return widgetObj;
	}
	
	
	private JSONObject formGridInfo(JSONObject wData,String idx){
		JSONObject widgetObj = new JSONObject();
		try{
			String test=null;
			String title=null;
			ArrayList measures=new ArrayList();
			JSONArray dataSet=new JSONArray();
			if(wData.get("multiMeasure") != null){
				String multiMeasure=(String)wData.get("multiMeasure");
				title=(String)wData.get("title");
				String groupBy=(String)wData.get("groupBy");
				test=(String)wData.get("test");			
				measures = ErUtils.egTokenizer(multiMeasure, ",");
				widgetObj.put("chartTitle", title);
			}if(measures != null && measures.size() > 0 && test != null){
				String hint=null;
				if(wData != null && wData.containsKey("otherCondition")){
					hint = (String)wData.get("otherCondition");
				}
				getAdapter();			
				String reporterDataQuery=egDb.getReporterDataQuery(componentList,  null, measures, s_start_time, s_end_time, tfrom, tto, weekends, test, hint,null,null,null);
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()+" [SQL Unused Index]"+"  Query for Grid:"+reporterDataQuery);	
				}
				start=System.currentTimeMillis();
				egDb.dbsel(reporterDataQuery);
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()+" [SQL Unused Index]"+"  Query for Grid Time taken : "+(System.currentTimeMillis()-start));	
				}
				LinkedHashMap dataTuple = new LinkedHashMap();
				Double value=0.0;
				if(((EgDbAdapterR)egDb).rs != null){
					while(((EgDbAdapterR)egDb).rs.next()){						

						String info = (String)((EgDbAdapterR)egDb).rs.getString("info");
						String databaseId = (String)((EgDbAdapterR)egDb).rs.getString("Database_Id");
						String indexId = (String)((EgDbAdapterR)egDb).rs.getString("Index_Id");
						String tableId  = (String)((EgDbAdapterR)egDb).rs.getString("Table_Id");
						String table_name = (String)((EgDbAdapterR)egDb).rs.getString("Table_Name");
						String index_type = (String)((EgDbAdapterR)egDb).rs.getString("Index_Type");
						String index_name = (String)((EgDbAdapterR)egDb).rs.getString("Index_Name");
						String userSeekCount=(String)((EgDbAdapterR)egDb).rs.getString("USER_SEEK_COUNT");
						String userScanCount=(String)((EgDbAdapterR)egDb).rs.getString("USER_SCANS_COUNT");
						String userLookCount=(String)((EgDbAdapterR)egDb).rs.getString("USER_LOOKUPS_COUNT");
						String userUpdateCount=(String)((EgDbAdapterR)egDb).rs.getString("USER_UPDATES_COUNT");
						value=Double.parseDouble(userSeekCount)+Double.parseDouble(userScanCount)+Double.parseDouble(userLookCount)+Double.parseDouble(userUpdateCount);
						
				  		if(info.startsWith("+")){
				  			info = info.substring(1);
				  		}

						dataTuple.put(info+"~"+databaseId+"~"+indexId+"~"+tableId+"~"+table_name+"~"+index_type+"~"+index_name,value);
						
					}
				}
		
				JSONArray summaryData=null;
				JSONArray summaryInfo=null;
				
				if(dataTuple != null && dataTuple.size() > 0){
					String Showtop=(String)templateIni.getValue(templateFor, "Showtop");
					if(Showtop == null || Showtop.length() == 0){
						Showtop="10";
					}
					List topten=sortingTopTen(dataTuple,Integer.parseInt(Showtop));
					for(int i=0;i<topten.size();i++){
						summaryInfo=new JSONArray();
						 Map.Entry subMap = (Map.Entry)topten.get(i);
				         String key = (String)subMap.getKey();
				         double valued = (Double)subMap.getValue();
						StringTokenizer str=new StringTokenizer(key,"~");
					    while(str.hasMoreTokens()){
					    	summaryInfo.add(str.nextToken());
					    }
					    summaryInfo.add(valued);
						if(summaryData == null){
							summaryData=new JSONArray();
						}					
						summaryData.add(summaryInfo);
					}
				}
				JSONArray headerAry=new JSONArray();
				String headValue=(String)templateIni.getValue(templateFor, "tableHeader");
				String title1=(String)templateIni.getValue(templateFor, "tableTitle");
				String[] temp=headValue.split(",");
				for(int i=0;i<temp.length;i++){
					headerAry.add(intlmap.getTextDescription("reporter.common."+temp[i]));
				}
				if(summaryData != null && summaryData.size() > 0){
					widgetObj.put("tableHeaderAry", headerAry);
					widgetObj.put("tableData", summaryData);
					widgetObj.put("tableTitle", intlmap.getTextDescription("reporter.common."+title1));
				}
			}
		}catch(Exception me){
			me.printStackTrace();
		}finally{
			this.closeRsAndPs();
			this.releaseAdapter();
		}		
		return widgetObj;
}
	
	private List sortingTopTen(HashMap dataTuple,int top){
		List summaryinfoTop=new ArrayList();
		if(dataTuple != null && dataTuple.size() > 0){
			if(dataTuple.size() <= top){
				top = dataTuple.size();
			}
	        List mapAsList = new ArrayList(dataTuple.entrySet());
	        Collections.sort(mapAsList, new Comparator() {
	            @Override
	            public int  compare(Object a, Object b) {
	               Map.Entry objectA = (Map.Entry) a;
	               Map.Entry objectB = (Map.Entry) b;
	               double valueA = (Double)((Map.Entry) a).getValue();
	               double  valueB = (Double)((Map.Entry) b).getValue();
	              return ((Double)valueB).compareTo((Double)valueA);
	            }
	          });
	        summaryinfoTop = mapAsList.subList(0, top);
		}
		return summaryinfoTop;
	}

	
	private LinkedHashMap formDataAryMap(ArrayList overAllData){
		LinkedHashMap dataSet = new LinkedHashMap();
		LinkedHashMap dataSetMap = new LinkedHashMap();
		if(er_inidate==null)
			er_inidate=ErReportUtil.getCurrentDateFormat();
		SimpleDateFormat ft=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			ArrayList services = ErUtils.egTokenizer((String)templateIni.getValue(templateFor, "ChartColor"), ",");
			int k = 0;
			for(int j=0;j<overAllData.size();j++){
				if(k >= services.size()-1){
					k = 0;
				}
				ArrayList dataList = (ArrayList)overAllData.get(j);
				String msmtTime = (String)dataList.get(1);
				String msmt = (String)dataList.get(2);
				String name = (String)dataList.get(0);
				Date eventDate;
				eventDate = ft.parse(msmtTime);
				double msmtValue=Double.parseDouble(msmt);
				msmt=erUtils.roundOffDigit(msmtValue, 4);
				ArrayList msmtList = new ArrayList();
				msmtList.add((long)eventDate.getTime());
				if(msmt != null && !msmt.startsWith("-")){
					msmtList.add(Double.parseDouble(msmt));
				}else{
					msmtList.add(0.0);
				}
				
				if(dataSetMap.get("graph")==null){
					ArrayList data = new ArrayList();
					LinkedHashMap graph = new LinkedHashMap();
					data.add(msmtList);
					graph.put("name", name);
					graph.put("color", (String)services.get(k));
					graph.put("min", msmt);
					graph.put("max", msmt);
					graph.put("sum",msmtValue);
					graph.put("data", data);
					dataSet.put(name,graph);
					dataSetMap.put("graph", dataSet);
					
				}else{
					dataSet=(LinkedHashMap)dataSetMap.get("graph");
					LinkedHashMap server=(LinkedHashMap)dataSet.get(name);
					
					if(server != null){
						ArrayList data=(ArrayList)server.get("data");
						String minValue=server.get("min")+"";
						String maxValue=server.get("max")+"";
						String sumValue=server.get("sum")+"";
						if(Double.parseDouble(minValue) > msmtValue){
							server.put("min", msmt);
						}
						
						if(Double.parseDouble(maxValue) <= Double.parseDouble(msmt)){
							server.put("max", msmt);
						}
						server.put("sum", msmtValue+Double.parseDouble(sumValue));
						
						data.add(msmtList);
						
					}else{
						k++;
						ArrayList data = new ArrayList();
						LinkedHashMap graph = new LinkedHashMap();
						data.add(msmtList);
						graph.put("name", name);
						graph.put("color", (String)services.get(k));
						graph.put("min", msmt);
						graph.put("max", msmt);
						graph.put("sum",msmtValue);
						graph.put("data", data);
						dataSet.put(name,graph);
					
					}
					
				}
				
			
		}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return dataSet;
	}

	public List createDataForCSV(HashMap dataMap,HttpServletRequest req){
		List fileInfoList = new LinkedList();
		Vector data1;
		String fromModal = req.getParameter("er_bgreportfrom");
		String startdate = req.getParameter("startdate");
		String starthr = req.getParameter("starthr");
		String startmin = req.getParameter("startmin");
		String starttime = startdate + " " + starthr +":" + startmin;
		String enddate = req.getParameter("enddate");
		String endhr = req.getParameter("endhr");
		String endmin = req.getParameter("endmin");
		String endtime = enddate + " " + endhr + ":" + endmin;
		if(fromModal == null){
			fromModal = "Top Queries";
		}
		
		if(fromModal != null){
			fileInfoList.add(fromModal);
		}
		
		data1 = new Vector();
		data1.add("\"Timeline : " + starttime + " hrs to " + endtime
				+ " hrs\"");
		fileInfoList.add(data1);
		String userId = req.getParameter("eruserid");
		ErUserData UBean = new ErUserData(userId, false);
		UserRegistry userRegInstance = UserRegistry.getInstance();
		User userObj = userRegInstance.getUserByName(userId);
		if (userObj == null)
			userObj = UBean.getUser(userId);
		if (dataMap != null && dataMap.size() > 0) {
			Hashtable ht = null;
			Hashtable totalDataTable = null;
			Vector headerVector = null;
			ht = new Hashtable();
			totalDataTable = new Hashtable();
			headerVector = new Vector();
			List common = new LinkedList();
			JSONArray dataArray = dataMap.get("databaseTableData") != null?(JSONArray)dataMap.get("databaseTableData"):null;
			JSONArray headerArray = dataMap.get("databaseTableHeaderAry") != null?(JSONArray)dataMap.get("databaseTableHeaderAry"):null;
			LinkedHashMap panelObj=dataMap.get("panelObj") != null?(LinkedHashMap)dataMap.get("panelObj"):null;
			String title = dataMap.get("databaseTableTitle") != null?(String)dataMap.get("databaseTableTitle"):null;
			fileInfoList.add(title);
			Map gridTableDataMap=null;
			if(panelObj != null && dataArray != null && dataArray.size() > 0){
				gridTableDataMap=panelObj.get("gridPanel") != null?(Map)panelObj.get("gridPanel"):null;
				for (int j = 0; j < headerArray.size(); j++) {
					headerVector.addElement(headerArray.get(j));
				}
				for (int y = 0; y < dataArray.size(); y++) {
					JSONArray data = (JSONArray)dataArray.get(y);
					for (int j = 0; j < data.size(); j++) {
						common.add(data.get(j));
					}
				}
				ht.put(headerVector, common);
				totalDataTable.put("", ht);
				
				fileInfoList.add(totalDataTable);
			} else {
				fileInfoList.add("There were no unused database detected");
			}
			fileInfoList.add("");
			if(gridTableDataMap != null && gridTableDataMap.size() > 0){
				String tableTitle = gridTableDataMap.get("tableTitle") != null?(String)gridTableDataMap.get("tableTitle"):null;
				JSONArray dataArrayValues = gridTableDataMap.get("tableData") != null?(JSONArray)gridTableDataMap.get("tableData"):null;
				JSONArray tableHeaderArray =gridTableDataMap.get("tableHeaderAry") != null?(JSONArray)gridTableDataMap.get("tableHeaderAry"):null;
				fileInfoList.add(tableTitle);
				ht = new Hashtable();
				totalDataTable = new Hashtable();
				headerVector = new Vector();
				common = new LinkedList();
				for (int j = 0; j < tableHeaderArray.size(); j++) {
					headerVector.addElement(tableHeaderArray.get(j));
				}
				for (int y = 0; y < dataArrayValues.size(); y++) {
					JSONArray data = (JSONArray) dataArrayValues.get(y);
					for (int j = 0; j < data.size(); j++) {
						if (j == data.size() - 1) {
	
							common.add(data.get(j) + "");
						} else {
							common.add(data.get(j));
						}
					}
				}
				ht.put(headerVector, common);
				totalDataTable.put("", ht);
				fileInfoList.add(totalDataTable);
			}else{
				fileInfoList.add("There were no unused indexes detected");
				fileInfoList.add("");
			}
		} else {
			fileInfoList.add("No Measure Available");
			fileInfoList.add("");
		}
		
		return fileInfoList;
	}
}
