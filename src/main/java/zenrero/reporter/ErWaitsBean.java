package zenrero.reporter;

import com.eg.EgDbInfo;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class ErWaitsBean extends ErBasicBean {
    private String DD_MM_YYYY = "dd/MM/yyyy";

    private HashMap resultMap = null;
    private ErReqData erd;
    private ErUserData UBean = null;
    private User usr = null;
    private EgMappingInfo intlmap = null;
    private String user_id = null;
    private String userFormat = null;
    private String thisLanguage = null;
    private String strTimezone = null;



    private String templateFor = null;

    private String er_option = null;
    private String er_compType = null;
    private List hostPoolList = null;
    private String er_component = null;
    private String weekends = null;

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
    private String s_start_time = null, s_end_time = null;
    private String tfrom = null, tto = null;
    private String er_inidate = null;
    private boolean logDbQuery = false;
    
    private IniFile templateIni = null;
    private EgReportInfo reportInfo = new EgReportInfo("manager");
	private LinkedHashMap selectionDetails = new LinkedHashMap();
    private ErUtils erUtils = new ErUtils();
	private EgTimeZoneConverter converter = new EgTimeZoneConverter();
	private long timeDifference = 0;
    long start = 0;
    private ArrayList componentList = null;
	private ArrayList excludeWaitTypesList = new ArrayList();
	private boolean excludeWaitTypeCheck = false;
   
    
    public void setTimeDiff(long timeDiff){
		this.timeDifference = -((timeDiff/1000)/60);
	}
	
	private String getTimeDiffStr(String timefield){
		if(this.timeDifference != 0) return "DATEADD(mi,"+this.timeDifference+","+timefield+")";
		else return timefield;
	}

	private String getTimeDiffStrForOracle(String timefield){
		if(this.timeDifference != 0) return "(msmt_time+("+this.timeDifference+"/1440)";
		else return timefield;
	}

    public void initRequest(HttpServletRequest request) {
        initialize(request);
        erd = new ErReqData(request);

        user_id = erd.userId;
        UBean = new ErUserData(user_id, false);

        usr = UBean.getUser(user_id);

        thisLanguage = usr.getLanguage();
        intlmap = new EgMappingInfo(thisLanguage);

        userFormat = usr.getUserDateFormat();
        strTimezone = usr.getUserTimeZone();
        populate();
      }

    public void initRequest(Hashtable request) {
        initialize(request);
        erd = new ErReqData(request);

        user_id = erd.userId;
        UBean = new ErUserData(user_id, false);

        usr = UBean.getUser(user_id);

        thisLanguage = usr.getLanguage();
        intlmap = new EgMappingInfo(thisLanguage);

        userFormat = usr.getUserDateFormat();
        strTimezone = usr.getUserTimeZone();
        populate();
    }

    private void populate() {

        templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + "manager" + "/" +
        "config" + "/" +
        "eg_reportTemplate.ini");
        
        templateFor = getParam("templateFor");

        er_option = getParam("er_option");
        er_compType = getParam("er_compType");
        er_component = getParam("er_component");
 

        er_inidate = erd.s_inidate;

        // -- overiding user setting as per froms setting
        if (er_inidate == null){
	        er_inidate = userFormat;
        }

        if (er_inidate == null){
	        er_inidate = ErReportUtil.getCurrentDateFormat();
        }

        erd.s_stdate = getParam("er_stdate");
		if(erd.s_stdate != null){
			try{
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate,"UTF-8");
			}catch(Exception e){
				System.out.println("Decoding is not supported: "+ s_stdate) ;
			}
		}
        erd.s_enddate = getParam("er_enddate");
		if(erd.s_enddate != null){
			try{
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate,"UTF-8");
			}catch(Exception e){
				System.out.println("Decoding is not supported: "+ s_enddate);
			}
		}       

        s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
        s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);

        s_sthr = getParam("er_sthr");
        s_endhr = getParam("er_endhr");
        s_startmin = getParam("er_stmin");
        s_endmin = getParam("er_endmin");
        s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
        s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";

        String weekendsExcl = getParam("er_excwe");
        ErReportHelper erHelper = new ErReportHelper();
        if("Yes".equalsIgnoreCase(weekendsExcl)){
        	weekends = erHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday":erHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
        }else{
        	weekends = "No";
        }

        t_st_hr = getParam("timefrom");
        t_ed_hr = getParam("timeto");
        t_st_min = getParam("minfrom");
        t_ed_min = getParam("minto");

        tfrom = t_st_hr + ":" + t_st_min + ":00";
        tto = t_ed_hr + ":" + t_ed_min + ":00";
        if(tto.equals("24:00:00")){
    		tto = "23:59:59";

			String addDebugLogs = templateIni.getValue(templateFor, "LogDbQuery");
			if(addDebugLogs != null && (addDebugLogs.equalsIgnoreCase("Yes") || addDebugLogs.equalsIgnoreCase("true"))){
				logDbQuery = true;
			}
    	}
        
        if(usr != null){
   		 	String timeZoneOutput = usr.getUserTimeZone();
   			timeDifference = new ErUtils().calculateTimeDifference(timeZoneOutput, s_sthr, s_startmin);
   			setTimeDiff(timeDifference);
   		}

        excludeWaitTypesList = ErUtils.egTokenizer(templateIni.getValue(templateFor, "ExcludeWaitTypes"), ",");
    		
        processData();
    }
    
    public void processData(){
    	try{

    		SimpleDateFormat sf = new SimpleDateFormat(er_inidate + " HH:mm:ss");
    		if(er_component != null){
    			componentList = new ArrayList();
    			componentList.add(er_component);
    		}
    		// make host name display as per user selection
    		String displayComponentName = er_component;
    		if(er_component != null && er_component.indexOf(":") > -1){
	    		displayComponentName = er_component.substring(0, er_component.lastIndexOf(":"));    			
    		}

    		// set the selection details according to the criteria.
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getComponentTypeDescription(er_compType));
			selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option),displayComponentName);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"),t_st_hr + ":" + t_st_min+"<span class='font_bold'>  "+intlmap.getTextDescription("reporter.common.to")+" </span> "+ t_ed_hr + ":" + t_ed_min);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"),(erd.s_stdate + " " + s_sthr+" "+intlmap.getTextDescription("reporter.common.hrs"))+" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+ (erd.s_enddate + " " + s_endhr+" "+intlmap.getTextDescription("reporter.common.hrs")));

    		Map chartMap = new LinkedHashMap();
    		if (componentList != null && componentList.size() > 0) {
        		JSONObject configObjLP = (JSONObject)JSONSerializer.toJSON(templateIni.getValue(templateFor+"_"+er_compType, "gridPanel"));
        		String chartTypeUI = "";
        		String chartName = "";
    			if(configObjLP.get("chartType") != null)
        			chartTypeUI = (String) configObjLP.get("chartType");
    			
    			Map chartObjLP = null;
    			if (chartTypeUI.equals("grid"))  	chartObjLP = formGridInfo(configObjLP, "gridPanel");    			

    			if(chartObjLP != null && chartObjLP.size() > 0)	chartMap.put("chartData", chartObjLP);

    		}
			
        	
        	if(chartMap != null && chartMap.size() > 0){
        		resultMap = new HashMap();
	    		resultMap.put("selectionDetails", selectionDetails);
	    		resultMap.put("panelObj", chartMap);
	    		resultMap.put("gridTitle", intlmap.getTextDescription("reporter.common."+templateIni.getValue(templateFor, "gridTitle")));
	    		
    			LinkedHashMap wiatMap = lineChart();
    			
    			if(wiatMap != null){
    				LinkedHashMap resultMap1 = (LinkedHashMap) wiatMap.get("suspendedMap");
    				JSONArray resultJsonAry = new JSONArray();
    				if(resultMap1 != null && resultMap1.size() > 0){
    					Set entries = resultMap1.entrySet();
            			for (Iterator iter = entries.iterator(); iter.hasNext();) {
            			    Entry entry = (Entry) iter.next();
            			    String key = (String) entry.getKey();
            			    LinkedHashMap value = (LinkedHashMap) entry.getValue();
            			    resultJsonAry.add(value);
            			}    					
    				}
        			JSONObject result1 = getTimeLineChart(resultJsonAry);
        			resultMap.put("graph0", result1);
        			
        			resultMap1 = (LinkedHashMap) wiatMap.get("blockedMap");
        			resultJsonAry = new JSONArray();
    				if(resultMap1 != null && resultMap1.size() > 0){
    					Set entries = resultMap1.entrySet();
            			for (Iterator iter = entries.iterator(); iter.hasNext();) {
            			    Entry entry = (Entry) iter.next();
            			    String key = (String) entry.getKey();
            			    LinkedHashMap value = (LinkedHashMap) entry.getValue();
            			    resultJsonAry.add(value);
            			}    					
    				}
        			
        			JSONObject result2 = getTimeLineChart(resultJsonAry);
        			resultMap.put("graph1", result2);
    			}

    			JSONObject pieChart = getPieChartData();
    			resultMap.put("pieChartObj", pieChart);
    			resultMap.put("topWaitTypeTitile", intlmap.getTextDescription("reporter.common."+templateIni.getValue(templateFor, "topWaitTypeTitile")));
    			formGridData();
    		}
    	} catch(Exception e){
			e.printStackTrace();
		}
    }
    
    /*
    *  This method will create json formate data for time line graph
    */
   public JSONObject getTimeLineChart(JSONArray dataSet){	   
       JSONObject obj = new JSONObject();
       ErUtils erUtils = new ErUtils();
       
       EgReportInfo nfo =new EgReportInfo("manager");
       
       if (dataSet != null && dataSet.size() > 0){
           long startTime = 0; long endTime = 0;
           JSONArray ledgendAry = new JSONArray();
           
           for(int i =0; i <dataSet.size(); i++ ){
               JSONObject json = (JSONObject)dataSet.get(i);
               JSONArray tableData = (JSONArray ) json.get("data");
               
               String dispName = "";
               String color = "";

               JSONArray logicalArray=(JSONArray) tableData.get(0);
               JSONArray physicalArray=(JSONArray) tableData.get(tableData.size() - 1);
               String logicalTime=logicalArray.get(0)+"";
               String physcalTime=physicalArray.get(0)+"";
               
               if(startTime == 0 || startTime > Long.parseLong(logicalTime)){
                   startTime = Long.parseLong(logicalTime);
               }
               if(endTime == 0 || endTime < Long.parseLong(physcalTime)){
                   endTime = Long.parseLong(physcalTime);
               }

               double perVal = Double.parseDouble(json.get("sum")+"")/(double)tableData.size();
 
              
	           	ledgendAry.add(json.get("name")+"");
	           	ledgendAry.add(json.get("color")+"");
	           	ledgendAry.add(erUtils.roundOffDigit(perVal, 2));
	           	ledgendAry.add(json.get("max")+"");
	           	ledgendAry.add(json.get("min")+"");
	           	
           }
           
           
           if(endTime == startTime){ // need to handle when start time and end time are same or data is for only 1 min.
				startTime = startTime - (60*60*1000);
				endTime = endTime + (60*60*1000);
			}
           
          //chart settings UI settings
		    String timeFormatOut   = "";
		 	if((endTime-startTime)<=86400000){
				er_inidate="HH:mm";
				timeFormatOut   = "HH:mm";
			}else if(er_inidate.endsWith("yy") || er_inidate.endsWith("YY")|| er_inidate.endsWith("yyyy") || er_inidate.endsWith("YYYY")){
				timeFormatOut   = er_inidate.substring(0,er_inidate.indexOf("y")-1);
				if(timeFormatOut.lastIndexOf(",") > -1){				
					timeFormatOut = timeFormatOut.substring(0, timeFormatOut.length()-1);
				}
			}else if(er_inidate.startsWith("yy") || er_inidate.startsWith("YY") || er_inidate.startsWith("yyyy") || er_inidate.startsWith("YYYY")){				
				timeFormatOut   = er_inidate.substring(er_inidate.lastIndexOf("y")+2,er_inidate.length());
			}
			String timeZoneOutput = usr.getUserTimeZone();
			String timezoneOffsetValue = erUtils.getTimeZoneOffSetValue(usr.getUserDateFormat(), timeZoneOutput);			
			obj.put("TimeFormatOut",(timeFormatOut));
			obj.put("lowerLimit", (startTime)+"");
	        obj.put("higherLimit", (endTime)+"");
	        obj.put("timezoneOffsetValue", timezoneOffsetValue);
	        obj.put("yLabel", (  "%"));
	        obj.put("timeScale", (  "30"));
	        obj.put("fontName", (  "Lucida Grande"));
	        obj.put("labelFontSize", (  "10"));
	        obj.put("LineWidth", (  "2"));
	        obj.put("minRange", (  "0.0"));
	        obj.put("showdisconnectedline", ("no"));	        
	        
	        obj.put("DataSet", dataSet);
	        obj.put("showLegends", (false));
	        obj.put("ShowLegendinTableFormatforUI", ("yes"));
	        obj.put("ShowLegendinTableFormatforUIData", ledgendAry);
	      	obj.put("ShowLegendWithMinMaxAvg", ("true"));
	      	
	    }
       return obj;
   }
    
    
    private LinkedHashMap lineChart(){
    	LinkedHashMap resultRS = new LinkedHashMap();
    	try{
    		getAdapter();

    		JSONObject configObjLP = (JSONObject)JSONSerializer.toJSON(templateIni.getValue(templateFor+"_"+er_compType, "lineChart"));
    		ArrayList listGroup = new ArrayList();

    		String measure =(String) configObjLP.get("test");
    		String orderFilter =(String) configObjLP.get("otherCondition");
    		String orderBy =(String) configObjLP.get("groupBy");
    		String OrderBy =(String) configObjLP.get("orderBy");
    		ArrayList  measureName = ErUtils.egTokenizer((String)configObjLP.get("measures"),",");
    		String lineChartQuery = egDb.getReporterDataQuery(componentList, null, measureName, s_start_time, s_end_time, tfrom, tto, weekends, measure, orderFilter, orderBy, OrderBy, null);
    		String lineSuspendedQry = egDb.getReporterDataQuery(componentList, null, measureName, s_start_time, s_end_time, tfrom, tto, weekends, measure, "measure='Blocked_processes'", orderBy, OrderBy, null);
    		ArrayList queryList = new ArrayList();
    		queryList.add(lineChartQuery);
    		queryList.add(lineSuspendedQry);
    		
    		for(int qryCnt = 0; qryCnt < queryList.size(); qryCnt++){
    			String query = (String) queryList.get(qryCnt);
        		if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()+" graph query : "+query);
				}
				start = System.currentTimeMillis();

            	egDb.dbsel(query);
            	
            	if(logDbQuery){
    				ErEsxVMutils.logToTempFile(new Date()+" graph query Time taken : "+(System.currentTimeMillis()-start));
                }
            	
            	ArrayList resultSet =  new ArrayList();

            	if (((EgDbAdapterR)egDb).rs != null){
            		while(((EgDbAdapterR)egDb).rs.next()){

						String disPname= ((EgDbAdapterR)egDb).rs.getString("wait_type");
						String otherId = ((EgDbAdapterR)egDb).rs.getString("msmt_time");
						String mValue= ((EgDbAdapterR)egDb).rs.getString("count");
						if(otherId != null && otherId.indexOf(".") > -1){
							otherId = otherId.substring(0, otherId.lastIndexOf("."));
						}
						if(excludeWaitTypesList.contains(disPname)){
		       				excludeWaitTypeCheck = true;
		       			}
						ArrayList temp = new ArrayList();

						temp.add(disPname);
						temp.add(otherId);
						temp.add(mValue);
						resultSet.add(temp);
                	}
              	}
            	String colors = templateIni.getValue(templateFor, "ChartColor");
            	ArrayList colorsAry = erUtils.egTokenizer(colors, ",");
            	
                int flag = 0;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                LinkedHashMap dataSetMap = new LinkedHashMap();

                for (int j = 0 ;j < resultSet.size(); j++) {

					int timeIndex = 1;
                	int valueIndex =2;

                	ArrayList rowSet =(ArrayList) resultSet.get(j);
					Date dt = null;
					String wp = (String)rowSet.get(0);
					String otherName = (String)rowSet.get(timeIndex);
					String mval = (String)rowSet.get(valueIndex);
					dt = formatter.parse(otherName);
					double mv=Double.parseDouble(mval);
					mval = erUtils.roundOffDigit(mv, 2);

			  		ArrayList tempArray=new ArrayList();

			  		tempArray.add(dt.getTime());
			  		tempArray.add(Double.parseDouble(mval));

                    if (resultMap.get("line_graph") == null) {
                    	ArrayList dataSet = new ArrayList();
                    	LinkedHashMap dataMap = new LinkedHashMap();
                    	LinkedHashMap  dataSetMap1= new   LinkedHashMap ();
                    	LinkedHashMap  dataSetMap2= new   LinkedHashMap ();

                    	dataSet.add(tempArray);
                    	dataMap.put("name", wp);
                    	dataMap.put("color",(String) colorsAry.get(flag));

                    	dataMap.put("min", mval);
                    	dataMap.put("max",mval);

                    	dataMap.put("sum",mv);

                    	dataMap.put("data",dataSet);
                    	dataSetMap.put(wp,dataMap);
                    	resultMap.put("line_graph",dataSetMap);

                    	flag++;

                    } else {
                    	dataSetMap=(LinkedHashMap)resultMap.get("line_graph");

						LinkedHashMap chartMap=(LinkedHashMap)dataSetMap.get(wp);
						if(chartMap == null){

							ArrayList dataSet = new ArrayList();
                        	LinkedHashMap dataMap = new LinkedHashMap();
                        	dataSet.add(tempArray);
							dataMap.put("name", wp);
                        	dataMap.put("color",(String) colorsAry.get(flag));

                        	dataMap.put("min", mval);
                        	dataMap.put("max",mval);

                        	dataMap.put("sum",mv);

                        	dataMap.put("data",dataSet);
                        	dataSetMap.put(wp,dataMap);
                        	flag++;

						}else{

							ArrayList dataAry =  (ArrayList)chartMap.get("data");



							String minValue = chartMap.get("min")+"";
							String maxValue = chartMap.get("max")+"";

							String sumValue = chartMap.get("sum")+"";

							if(Double.parseDouble(minValue) > mv)
								chartMap.put("min", mval);
							if(!(Double.parseDouble(maxValue) > Double.parseDouble(mval)))
								chartMap.put("max", mval);

							chartMap.put("sum",mv+Double.parseDouble(sumValue));
							dataAry.add(tempArray);
						}

                        if(flag >= colorsAry.size() - 1){
                        	flag = 0;
                        }

                    }
                }

                if(query.indexOf("Suspended_processes") > -1 || query.indexOf("Total_blocked_count") > -1)
                	//this is suspended map
                	resultRS.put("suspendedMap", dataSetMap);
                else if(query.indexOf("Blocked_processes") > -1)
                	resultRS.put("blockedMap", dataSetMap);

    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
   			closeRsAndPs();
   			releaseAdapter();
   		}

    	return resultRS;

    }
    
    private void formGridData(){    	
    	try {
    		getAdapter();
    		JSONObject configObjLP = null;

    		ArrayList listGroup = new ArrayList();
    		configObjLP = (JSONObject) JSONSerializer.toJSON(templateIni.getValue(templateFor+"_"+er_compType, "gridNew"));

    		String measure =(String) configObjLP.get("test");
    		ArrayList  measureName = erUtils.egTokenizer((String)configObjLP.get("measures"),",");
    		String query = egDb.getReporterDataQuery(componentList, null, measureName, s_start_time, s_end_time, tfrom, tto, weekends, measure, null, null, null, null);
       		if(logDbQuery){
				ErEsxVMutils.logToTempFile(new Date()+" Queries by Wait Type :"+query);
			}
			start = System.currentTimeMillis();

        	egDb.dbsel(query);
        	
        	if(logDbQuery){
				ErEsxVMutils.logToTempFile(new Date()+" Queries by Wait Type Time take : "+ (System.currentTimeMillis()-start));
            }

        	LinkedHashMap resultSet= null;
        	if (((EgDbAdapterR)egDb).rs != null){
        		String additionInfo = "";
        		resultSet = new LinkedHashMap();
        		
        		while (((EgDbAdapterR)egDb).rs.next()) {
        			String disPname = additionInfo+((EgDbAdapterR) egDb).rs.getString(1);
        			String otherName = ((EgDbAdapterR) egDb).rs.getString(2);
        			// a value ending in "~#~" continues in the next row
        			if(disPname.endsWith("~#~")){
        				additionInfo = disPname.substring(0, disPname.length() - 3);
        				continue;
        			}
        			int mValue = 1;
        			String key = disPname+"###"+otherName;
        			if(resultSet != null && resultSet.get(key) != null){    			
        				mValue = (Integer) resultSet.get(key) + mValue;
        			}
        			resultSet.put(key, mValue);
        			
        			additionInfo = "";
        			if(excludeWaitTypesList.contains(otherName)){
           				excludeWaitTypeCheck = true;
           			}
        		}
        	}   		
       		JSONArray gridDataAry = topTenDataMap(resultSet);       	  
			resultMap.put("topTenData", gridDataAry);
			String columnHeaders = (String)configObjLP.get("gridHeader");
			JSONArray gridColumnAry = new JSONArray();
			if(columnHeaders !=null){
				String[] columnHeaderArray = columnHeaders.split(",");
				for(int i=0 ;i<columnHeaderArray.length;i++) {
					gridColumnAry.add(intlmap.getTextDescription("reporter.common."+columnHeaderArray[i]));
				}
			}
			resultMap.put("gridColumnAry", gridColumnAry);
    	} catch (Exception e) {
            e.printStackTrace();
        } 
    	finally {
			closeRsAndPs();
			 releaseAdapter();
		 } 
    }
    
    
     private JSONArray topTenDataMap(LinkedHashMap resultSet){
    	 Set set = resultSet.entrySet();
    	 Iterator iter = set.iterator();
    	 JSONArray topTenData = new JSONArray();
    	 while(iter.hasNext()){
    		 JSONArray subJsonAry = new JSONArray();
    		 Entry dataEntry = (Entry) iter.next();
    		 String key = (String)dataEntry.getKey();
    		 int value = (Integer) dataEntry.getValue();
    		 
    		 String waitstate = key.substring(0, key.indexOf("###"));
    		 String waitIinfo = key.substring(key.indexOf("###")+3);
    		 subJsonAry.add(waitIinfo);
    		 subJsonAry.add(waitstate);
    		 subJsonAry.add(value+"");
    		 topTenData.add(subJsonAry);
    	 }
    	 JSONArray topTenDataSorted = (JSONArray) sortingTopTen(topTenData, 10);
    	 JSONArray resultDataSet = new JSONArray();
    	 for(int i=0; i < topTenDataSorted.size() ; i++){
    		 JSONArray subJsonAry = (JSONArray) topTenData.get(i);
    		 JSONArray tempAry = new JSONArray();
    		 for(int j=0; j < subJsonAry.size() ; j++){
    			 if(j == 2){
    				 tempAry.add(Double.parseDouble((String)subJsonAry.get(j)));
    			 }else{
    				 tempAry.add((String)subJsonAry.get(j));
    			 }
    		 }
    		 resultDataSet.add(tempAry);
    	 }
    	 return resultDataSet;
    }


    private JSONArray sortingTopTen(JSONArray topTenData, int top){
    	JSONArray resultDataSet = new JSONArray ();
    	
    	if(topTenData != null && topTenData.size() > 0){
    		if(topTenData.size() <=top){
    			top = topTenData.size();
    		}
	    	Collections.sort(topTenData, new Comparator() {   		 
			    public int compare(Object o1, Object o2) {    			    			    
			    	JSONArray x1 = (JSONArray) o1;
			        JSONArray x2 = (JSONArray) o2; 
			        String v1 = (String) x1.get(2);
			        String v2 = (String) x2.get(2);
			        double diff1 = Double.parseDouble(v1);
			        double diff2 = Double.parseDouble(v2);
			        return new Double(diff2).compareTo(new Double(diff1));
			    }
			    });
	    	for (int i =0;i<top;i++){
	    		resultDataSet.add(topTenData.get(i));
	    	}
	    }
    	return resultDataSet;
    }
    
    private JSONObject getPieChartData() {
    	JSONObject chartData = new JSONObject();
		 try {
			 JSONObject configObjLP = null;
	         ArrayList listGroup=new ArrayList();
	         configObjLP = (JSONObject) JSONSerializer.toJSON(templateIni.getValue(templateFor+"_"+er_compType, "pieChart"));

	         
	         String measure =(String) configObjLP.get("test");
	         String orderFilter =(String) configObjLP.get("otherCondition");
	         String orderBy =(String) configObjLP.get("groupBy");
	         ArrayList  measureName = ErUtils.egTokenizer((String)configObjLP.get("measures"),",");

			 getAdapter();
			 String query = egDb.getReporterDataQuery(componentList, null, measureName, s_start_time, s_end_time, tfrom, tto, weekends, measure, orderFilter, orderBy, null, null);
       		 if(logDbQuery){
				ErEsxVMutils.logToTempFile(new Date()+" pie chart query :"+query);
			 }
			 start = System.currentTimeMillis();

        	 egDb.dbsel(query);
        	 if(logDbQuery){
				ErEsxVMutils.logToTempFile(new Date()+" pie chart query Time taken :"+ (System.currentTimeMillis()-start));
            }
        	 HashMap pieDataSet = new HashMap();
        	 double sum = 0;
        	 if (((EgDbAdapterR)egDb).rs != null){

				while (((EgDbAdapterR)egDb).rs.next()) {
					String disPname=((EgDbAdapterR)egDb).rs.getString(1);
					String mVal=((EgDbAdapterR)egDb).rs.getString(3);
					String wait_type=((EgDbAdapterR)egDb).rs.getString(2);
					pieDataSet.put(disPname+"###"+wait_type, mVal);
					sum += (double) Integer.parseInt(mVal);
					if(excludeWaitTypesList.contains(wait_type)){
       					excludeWaitTypeCheck = true;
           			}
				}
			}
        	 JSONArray resultData = new JSONArray();
 
        	 HashMap waitTypeWiseMap = new HashMap();
        	 
        	 Set dataMap = pieDataSet.entrySet();
        	 for (Iterator iter = dataMap.iterator(); iter.hasNext();) {
            	Entry entry = (Entry) iter.next();
     			String key = (String) entry.getKey();
     			String waitType = key.substring(key.indexOf("###")+3);
     			String maxTimeQuery = (String) entry.getValue();
     			int perentage = Integer.parseInt(maxTimeQuery);
     			
     			if(waitTypeWiseMap.get(waitType) != null){
     				String oldPercentage = (String) waitTypeWiseMap.get(waitType);
     				if(perentage < Integer.parseInt(oldPercentage)){
     					maxTimeQuery = oldPercentage;
     				}
     			}
     			waitTypeWiseMap.put(waitType, maxTimeQuery);
        	 }
        	 
        	 int flag = 0;
        	 String colors = templateIni.getValue(templateFor, "ChartColor");
         	 ArrayList colorsAry = erUtils.egTokenizer(colors, ",");
        	 
        	 JSONObject json = new JSONObject();
        	 Set set1 = waitTypeWiseMap.entrySet();
        	 for (Iterator iter = set1.iterator(); iter.hasNext();) {
            	JSONObject jsonInn = new JSONObject();
     			Entry entry = (Entry) iter.next();
     			String key = (String) entry.getKey();
     			String maxTimeQuery = (String) entry.getValue();
	            jsonInn.put("name", intlmap.getTextDescription("reporter.common."+(key+"")));
			    double value= Double.parseDouble(maxTimeQuery);
			    double perentageVal = value/sum *100;
	            jsonInn.put("y", Double.parseDouble(erUtils.roundOffDigit(perentageVal, 2)));
	            jsonInn.put("color", (String)colorsAry.get(flag));
	            jsonInn.put("val", value);
	            resultData.add(jsonInn);
	            flag++;
	            if(flag >= colorsAry.size() - 1){
                	flag = 0;
                }
			}         	 
        	 if(resultData != null && resultData.size() > 0){
            	 JSONObject obPerSec = new JSONObject();
    			 obPerSec.put("data", resultData);
    			 resultData= new JSONArray();
    			 resultData.add(obPerSec);
        	 }
             chartData.put("DataSet", resultData);
             chartData.put("chartType","pie");
             chartData.put("enable_values", "false");   
             chartData.put("chartHeight", "200");
             chartData.put("pieSize", "100%");
             chartData.put("isDataLabelEnabled", new Boolean(false));
             resultMap.put("pieTitle", (String)configObjLP.get("title"));
         } catch (Exception e) {
			 e.printStackTrace();
		 } 
		 finally {
			 closeRsAndPs();
			 releaseAdapter();
		 }
		 
		 return chartData;
	}
    
    private JSONObject formGridInfo(JSONObject configObjLP, String typeOfPanel) {
    	JSONObject gridChartObj = new JSONObject();
 		try{
 			String quer = null;
 			String groupBy = null;
 			String orderBy = null;
 			String measure = null;
 			String orderFilter = null;
 			ArrayList  measureName = new ArrayList();
 			if(configObjLP.get("multiMeasure") != null){

 				measure = (String) configObjLP.get("multiMeasure");
 				groupBy = (String) configObjLP.get("groupBy");
				quer = (String) configObjLP.get("test");
				orderBy = (String) configObjLP.get("orderBy");
				orderFilter = (String) configObjLP.get("otherCondition");
				measureName = ErUtils.egTokenizer(measure, ",");

 			}
 			EgDbInfo egDbInfo = new EgDbInfo("manager");
 			if (measureName != null && measureName.size() > 0 && quer != null) {
	    		getAdapter();
	    		String query = egDb.getReporterDataQuery(componentList, null, measureName, s_start_time, s_end_time, tfrom, tto, weekends, quer, orderFilter, groupBy, orderBy, null);
	       		if(logDbQuery){
		       		ErEsxVMutils.logToTempFile(new Date()+" [SQL Waits]  Query for Grid:"+ query);
			    }
			    start = System.currentTimeMillis();

	        	egDb.dbsel(query);
	        	
	        	if(logDbQuery){
    				ErEsxVMutils.logToTempFile(new Date()+" [SQL Waits]  Query for Grid Time taken : "+(System.currentTimeMillis()-start));
	          	}
	        	
	        	JSONArray resultInfoTable = new JSONArray();
	        	String maxPercVal = templateIni.getValue(templateFor, "maxPercVal");
	        	boolean iterateAry = false;
	        	ArrayList significantWaitTypeInfo = new ArrayList();
				if (((EgDbAdapterR)egDb).rs != null){
					while(((EgDbAdapterR)egDb).rs.next()){
						JSONArray subJsonData = new JSONArray();
						String avgPerSignalWaitTime = ((EgDbAdapterR)egDb).rs.getString("avgPerSignalWaitTime");
						String avgPerResourceWaitTiime = ((EgDbAdapterR)egDb).rs.getString("avgPerResourceWaitTiime");
						String avgWaitTaskCount = ((EgDbAdapterR)egDb).rs.getString("avgWaitTaskCount");
						String maxWaitTaskCount = ((EgDbAdapterR)egDb).rs.getString("maxWaitTaskCount");
						String avgWaitTime = ((EgDbAdapterR)egDb).rs.getString("avgWaitTime");
						String perWaitTime = ((EgDbAdapterR)egDb).rs.getString("perWaitTime");
						String INFO = ((EgDbAdapterR)egDb).rs.getString("INFO");
						if(INFO.startsWith("+"))	INFO = INFO.substring(1);
						
						if(excludeWaitTypesList.contains(INFO)){
		       				excludeWaitTypeCheck = true;
		       			}
						avgPerSignalWaitTime = erUtils.roundOffDigit(Double.parseDouble(avgPerSignalWaitTime), 4);
						avgPerResourceWaitTiime = erUtils.roundOffDigit(Double.parseDouble(avgPerResourceWaitTiime), 4);
						avgWaitTaskCount = erUtils.roundOffDigit(Double.parseDouble(avgWaitTaskCount), 4);
						maxWaitTaskCount = erUtils.roundOffDigit(Double.parseDouble(maxWaitTaskCount), 4);
						avgWaitTime = erUtils.roundOffDigit(Double.parseDouble(avgWaitTime), 4);
						perWaitTime = erUtils.roundOffDigit(Double.parseDouble(perWaitTime), 4);
						
						subJsonData.add(INFO); // in the order of the columns of gridColHeader below
						subJsonData.add(avgWaitTaskCount);
						subJsonData.add(maxWaitTaskCount);						
						subJsonData.add(perWaitTime);
						subJsonData.add(avgWaitTime);						
						subJsonData.add(avgPerSignalWaitTime);
						subJsonData.add(avgPerResourceWaitTiime);
						if(avgPerSignalWaitTime != null && avgPerResourceWaitTiime != null && maxPercVal != null &&
						  (Double.parseDouble(avgPerSignalWaitTime) > Double.parseDouble(maxPercVal) || Double.parseDouble(avgPerResourceWaitTiime) > Double.parseDouble(maxPercVal))){
							iterateAry = true;
							significantWaitTypeInfo.add(INFO);
						}
						resultInfoTable.add(subJsonData);            				
					}
				}
				
				if(resultInfoTable != null && resultInfoTable.size() > 0){
					JSONArray resultLine = new JSONArray();
					if(iterateAry && significantWaitTypeInfo != null && significantWaitTypeInfo.size() > 0){
					    String waitType = "<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.Significant wait events were seen for")+"&nbsp;</span><span class='newFont_bold14'>";
						for (int i=0; i< significantWaitTypeInfo.size() ; i++){
							String info = (String) significantWaitTypeInfo.get(i);
							if(i == significantWaitTypeInfo.size()-1){
								waitType += info;
							}else{
								waitType += info + ", ";
							}
						}
						waitType+= "</span><span class='newFont_normal13'>&nbsp;"+intlmap.getTextDescription("reporter.common.type")+".&nbsp;</span><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.Additional investigation is necessary")+".</span></div>";
						resultLine.add(waitType);
						if(excludeWaitTypeCheck){
							String reportFormatter = intlmap.getTextDescription("reporter.common.Exclude Wait Types");
							resultLine.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+reportFormatter+"<span class='newFont_bold14'>&nbsp;"+templateIni.getValue(templateFor, "ExcludeWaitTypes")+"</span></span></div>");
						}
					}else{
						String remarks = "<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.There were no significant waits on the SQL database server")+".</span></div>";
						resultLine.add(remarks);
					}
					
					gridChartObj.put("gridData", resultInfoTable);
					JSONArray gridColumnAry = new JSONArray();
					String title = templateIni.getValue(templateFor, "tableTitle");
					JSONObject gridColHeader = new JSONObject();
					JSONArray gridColumns = new JSONArray();
					HashMap measureNameVSValue = new HashMap();
					gridColHeader.put(intlmap.getTextDescription("reporter.common.Wait Type"), gridColumns);
					if(er_compType !=null && (er_compType.equalsIgnoreCase("MS_sql_server")
							|| er_compType.equalsIgnoreCase("MS_sql_cluster") || er_compType.equalsIgnoreCase("SQL_AZURE")
							)){
						// Avg Waiting Task Count
						String header = templateIni.getValue(templateFor, "avgWaitTaskCount");
						String colHeader = templateIni.getValue(templateFor, "avgWaitTaskCountColHeader");
						gridColumns.add(intlmap.getTextDescription("reporter.common.Avg"));
						gridColumns.add(intlmap.getTextDescription("reporter.common.Max"));

						String measureCol = egDbInfo.getColumnForMeasure(quer, "Waiting_tasks_count");
						measureNameVSValue.put(colHeader+" ("+header+")", "&er_disp_meas=Waiting_tasks_count&er_measure="+measureCol);
						gridColHeader.put(intlmap.getTextDescription("reporter.common."+colHeader+" ("+header+")"), gridColumns);
						
						// Percentage wait time
						gridColumnAry = new JSONArray();
						header = templateIni.getValue(templateFor, "perWaitTime");
						colHeader = templateIni.getValue(templateFor, "perWaitTimeColHeader");
						measureCol = egDbInfo.getColumnForMeasure(quer, "Per_wait_time");						
						measureNameVSValue.put(colHeader+" ("+header+")", "&er_disp_meas=Per_wait_time&er_measure="+measureCol);
						gridColHeader.put(intlmap.getTextDescription("reporter.common."+colHeader+" ("+header+")"), gridColumnAry);
						
						// Wait Time
						gridColumnAry = new JSONArray();
						header = templateIni.getValue(templateFor, "avgWaitTime");
						colHeader = templateIni.getValue(templateFor, "avgWaitTimeColHeader");
						measureCol = egDbInfo.getColumnForMeasure(quer, "Avg_wait_time_ms");						
						measureNameVSValue.put(colHeader+" ("+header+")", "&er_disp_meas=Avg_wait_time_ms&er_measure="+measureCol);
						gridColHeader.put(intlmap.getTextDescription("reporter.common."+colHeader+" ("+header+")"), gridColumnAry);
						
						// Per signal time						
						header = templateIni.getValue(templateFor, "avgPerSignalWaitTime");
						colHeader = templateIni.getValue(templateFor, "avgPerSignalWaitTimeColHeader");
						measureCol = egDbInfo.getColumnForMeasure(quer, "Per_signal_wait_time");						
						measureNameVSValue.put(colHeader+" ("+header+")", "&er_disp_meas=Per_signal_wait_time&er_measure="+measureCol);
						gridColHeader.put(intlmap.getTextDescription("reporter.common."+colHeader+" ("+header+")"), gridColumnAry);
						 
						
						// Per Resource time						
						header = templateIni.getValue(templateFor, "avgPerResourceWaitTiime");
						colHeader = templateIni.getValue(templateFor, "avgPerResourceWaitTiimeColHeader");
						measureCol = egDbInfo.getColumnForMeasure(quer, "Per_resource_wait_time");						
						measureNameVSValue.put(colHeader+" ("+header+")", "&er_disp_meas=Per_resource_wait_time&er_measure="+measureCol);
						gridColHeader.put(intlmap.getTextDescription("reporter.common."+colHeader+" ("+header+")"), gridColumnAry);
					}					
					gridChartObj.put("gridColHeader", gridColHeader);
					gridChartObj.put("observationsAry", resultLine);
					gridChartObj.put("tableData", resultInfoTable);
					gridChartObj.put("tableTitle", title);
					
					gridChartObj.put("measureMap", measureNameVSValue);
					
					gridChartObj.put("ObservationTitle", intlmap.getTextDescription("reporter.common.Observations"));
					
					String timeline = getParam("er_timeline");
					String isBackgroundReport = getParam("er_reportgenration");
					if (isBackgroundReport == null){
				    	isBackgroundReport = "foreground";
					}
					String drillDownUrl = "/final/reporter/ErMeasureDrillDown.jsp?er_timeline="+EgURLEncoder.encode(timeline, "UTF-8")+"&startdate="+EgURLEncoder.encode(erd.s_stdate, "UTF-8")+
					"&starthr="+s_sthr+"&enddate="+EgURLEncoder.encode(erd.s_enddate, "UTF-8")+
					"&endhr="+s_endhr+"&startmin="+s_startmin+
					"&endmin="+s_endmin+"&er_mode=2D&userID="+EgURLEncoder.encode(user_id, "UTF-8")+
					"&inidate="+EgURLEncoder.encode(er_inidate, "UTF-8")+
					"&er_gtype=Comparison&er_trenddata=No&er_templateEnable=No&er_template=-1&er_service=&er_commonMax=No&er_AutoCommonMax=No&showLegend=true&er_commonMaxRange=&currTime=&er_graphtype=Multiple&er_dataFrom="+er_option+"&er_component="+EgURLEncoder.encode(er_component, "UTF-8")+
					"&er_chartcolor=33cccc&er_site=null&er_trenddata=No&chart_countt=1&er_RmDispName=Application Performance&er_trenddata=No&drilldownenabled=Yes&er_test="+quer;					

					gridChartObj.put("drillDownQryStr", drillDownUrl);
				
				}
 			}
 		}catch(Exception e){
 			e.printStackTrace();
 		}
    finally
		{
		closeRsAndPs();
		   releaseAdapter();
		}
			
 	return gridChartObj;
 	
    }
   private void closeRsAndPs(){
		try{
			if(((EgDbAdapterR)egDb).rs != null){
				try{((EgDbAdapterR)egDb).rs.close();}catch(Exception ex){}
			}
			if(egDb.ps != null){
				try{egDb.ps.close();}catch(Exception ex){}
			}
		}catch(Exception e){

		}
	}
   
   public HashMap getResultMap(){
	   return resultMap;
   }
   
   /**
	* This method will return list which contain CSV data.
	* @param inputMap
	* @param request
	* @return the CSV rows
	*/
	public List createDataForCSV(HashMap inputMap, HttpServletRequest request){
		List resultList = new LinkedList();
		Vector line = null;
		
		String s_module = (String) request.getParameter("er_bgreportfrom");
		String startDate = request.getParameter("startdate") +" "+request.getParameter("starthr")+ ":"+request.getParameter("startmin");
		String endDate =request.getParameter("enddate")  +" "+request.getParameter("endhr")+":"+request.getParameter("endmin");
		if(s_module == null){
			s_module = "Databases";
		}
		
		resultList.add(s_module);
		line = new Vector();
		line.add("\"Timeline : "+startDate+" hrs to "+endDate+" hrs\"");
		resultList.add(line);
		String eruserID= (String) request.getParameter("eruserid");		
		ErUserData erUserData = new ErUserData(eruserID, false);
	  	User usr = UserRegistry.getInstance().getUserByName(eruserID);
	  	if(usr == null)
	  	{
	  		usr = erUserData.getUser(eruserID);
	  	}
			
		if(inputMap != null && inputMap.size() > 0){
			Hashtable gridTable = new Hashtable();
			Hashtable gridInnerTable = new Hashtable();
			Vector tableColHeader = new Vector();
			List tableColRow = new LinkedList();
			LinkedHashMap panelObj = inputMap.get("panelObj") !=null ? (LinkedHashMap)inputMap.get("panelObj") : null;
			JSONObject chartData = panelObj.get("chartData") !=null ? (JSONObject)panelObj.get("chartData") : null;
			JSONObject gridColHeader = chartData.get("gridColHeader") !=null ? (JSONObject)chartData.get("gridColHeader") : null;
			JSONArray gridData = chartData.get("tableData") !=null ? (JSONArray)chartData.get("tableData") : null;
			String gridTitle = inputMap.get("gridTitle") !=null ? ((String)inputMap.get("gridTitle")) : null;
			if(gridColHeader != null && gridColHeader.size() > 0){
				Set entries = gridColHeader.keySet();
    			for (Iterator iter = entries.iterator(); iter.hasNext();) {
    			    String key = (String) iter.next();
    			    Object o = gridColHeader.get(key);
    			    String keyTemp = key;

    			    if(o instanceof JSONArray){
    			    	JSONArray arrayData = (JSONArray)o;
    			    	if(arrayData.size() > 0){
    			    		for(int i=0; i< arrayData.size(); i++){
    			    			String col = (String)arrayData.get(i);
    			    			tableColHeader.addElement(keyTemp+" "+col);
    			    		}
    			    	}else{
    			    		tableColHeader.addElement(keyTemp);
    			    	}
    			    }           			   
    			}
			}			
			for(int i =0; i <gridData.size(); i++ ){
				JSONArray subData = (JSONArray) gridData.get(i);
				for(int j=0 ;j<subData.size();j++) {
					String info = (String) subData.get(j);
					
					tableColRow.add(info);
				}
			}
			gridInnerTable.put(tableColHeader, tableColRow);
			gridTable.put(gridTitle, gridInnerTable );
			resultList.add(gridTable);
			resultList.add("");
			JSONArray topTenData = inputMap.get("topTenData") !=null ? (JSONArray)inputMap.get("topTenData") : null;
			if(topTenData != null && topTenData.size() > 0){
				JSONArray topTenDataCol = inputMap.get("gridColumnAry") !=null ? (JSONArray)inputMap.get("gridColumnAry") : null;
				String topTenTitle = inputMap.get("topWaitTypeTitile") !=null ? ((String)inputMap.get("topWaitTypeTitile")) : null;
	    	 
		    	JSONArray resultDataSet = topTenData;
		    	Hashtable topTenTable = new Hashtable();
				Hashtable topTenInnerTable = new Hashtable();
				Vector topTenColHeader = new Vector();
				List topTenColRow = new LinkedList();
				for(int i=0; i < topTenDataCol.size() ; i++){
	    			String col = (String) topTenDataCol.get(i);
	    			topTenColHeader.addElement(col);
	    		}	    	 
		    	for(int i=0; i < resultDataSet.size() ; i++){
		    		JSONArray subJsonAry = (JSONArray) resultDataSet.get(i);
		    		for(int j=0; j < subJsonAry.size() ; j++){
		    			String info = "";
		    			if(j == 2 ){
		    				double val = (Double) subJsonAry.get(j);
		    				info = val+"";
		    			}else{
		    				info = (String) subJsonAry.get(j);
		    				info = "\""+info+"\"";		    				
		    			}
		    			topTenColRow.add(info);
		    		}
		    	}
		    	topTenInnerTable.put(topTenColHeader, topTenColRow);
				topTenTable.put(topTenTitle, topTenInnerTable);
				resultList.add(topTenTable);
			}
		}else{
			resultList.add("No Measure Available");
			resultList.add("");
		}
    
	     return resultList;
     }
	
}
