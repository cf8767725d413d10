package zenrero.reporter.builder;
import com.eg.EgMappingInfo;

import zenrero.EgDbAdapterR;
import zenrero.reporter.ErBasicBean;
import zenrero.reporter.ErUtils;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds chart JSON for report builder widgets. Queries are assembled from the
 * "<templateName>_displayView" section, filtered by the time window and component hosts, and run
 * through the adapter from getAdapter.
 */
public class MyCustomBean extends ErBasicBean {
    /**
     * The reader built with "report" supplies the Report_Builder color lists; the other one reads
     * the display view settings.
     */
    private ErReportBuilderIniRead builderReportIniRead = new ErReportBuilderIniRead("report"),builderIniRead=new ErReportBuilderIniRead();
	 private boolean isDeBugMode = false;
	 
	public HashMap reqData=null;

    private EgMappingInfo intlmap;
    private String dbType = null;
    String widgetId = null;
    String startTime = null, endTime = null;
    String timefrom = null, timeto = null, weekend = null;
    String er_compType = null;
    String templateName = null;
    List componentList = null;
	 
    /**
     * Quotes a value as an SQL string literal by doubling embedded single quotes, e.g. O'Neil
     * becomes 'O''Neil'. A null value throws.
     */
    private static String toSqlLiteral(String value){
        return "\'" + value.replace("\'", "\'\'") + "\'";
    }

    private String getPieQuery(){
    StringBuffer query = new StringBuffer();
    // measureList has the form "table|col$Display Name*col$Display Name"; every item needs a '$',
    // or substring(0, -1) throws. Without a '|' no columns and no FROM are written.
    String listMeas = builderIniRead.getValue(templateName+"_displayView",this.widgetId+""+"#"+er_compType+"*$*measureList");
    String condition = builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*condition");
    String groupBy = builderIniRead.getValue(templateName+"_displayView", widgetId+"*$*groupBy");

    query.append("SELECT ");
    String tName = "";

    if(listMeas != null){
        if(listMeas.indexOf("|")!=-1){
            tName = listMeas.substring(0,listMeas.indexOf("|"));
            List listOfMsrCol = ErUtils.egTokenizer(listMeas.substring(listMeas.indexOf("|")+1),"*");
            String val = "";
            String colName = "";
            String displayName = "";
            for(int i=0;i<listOfMsrCol.size();i++){
            val = (String)listOfMsrCol.get(i);
            displayName = val.substring(val.indexOf("$")+1);
            colName = val.substring(0,val.indexOf("$"));
            query.append(colName+" \"" +displayName+"\"");
            if(i<listOfMsrCol.size()-1){
            query.append(",");
            }
            }//end of for
            query.append(" from "+tName);
        }//end of if indexof | != -1
    }

    if(dbType != null && dbType.equals("Oracle")){
    	appendDateTimeToWhereClause(query,this.startTime,this.endTime);
			appendTimePeriodToWhereClause(query, this.timefrom, this.timeto);
			appendWeekendToWhereClause(query, this.weekend);
    }else{
    	appendDateTimeToWhereClauseSQL(query,this.startTime,this.endTime);
			appendTimePeriodToWhereClauseSQL(query, this.timefrom, this.timeto);
			appendWeekendToWhereClauseSQL(query, this.weekend);
    }

    // Starts with " and", so it has to follow the condition written by the append helpers above;
    // keep this order.
    query.append(" and TRGT_HOST IN (");
    // componentList must hold at least one entry, each with a ':' after the host name. The host is
    // the text before the first ':' and is quoted via toSqlLiteral.
    for(int i=0;i<componentList.size();i++){
        String comp = (String) componentList.get(i);
        query.append(toSqlLiteral(comp.substring(0,comp.indexOf(":")))).append(",");
    }
    // Drops the comma after the last host.
    query.deleteCharAt(query.length()-1);
    query.append(")");

    setMeasCondition(query, condition, null);
    query.append(" GROUP BY "+groupBy);
    
    return query.toString();
}

	public Object getPieChartJSON(){
	JSONObject jsonObj = new JSONObject();
	JSONArray jsonChartArr = new JSONArray();
	JSONArray dataSetArr = new JSONArray();
	JSONArray dataArr = new JSONArray();	
	JSONObject dataSet = new JSONObject();
	JSONObject data = new JSONObject();
	JSONObject idleSubDs = new JSONObject();
	double idletime = 0.0;
	double activeTime = 0.0;	
	
	try{
    getAdapter();
      String query=getPieQuery();

		String currVal = "";
		egDb.dbsel(query);
		if(((EgDbAdapterR)egDb).rs != null )
		{
			ResultSetMetaData rsMeta = ((EgDbAdapterR)egDb).rs.getMetaData();
		  int colCnt = rsMeta.getColumnCount();
			String currentColumn = "";
			while(((EgDbAdapterR)egDb).rs.next())
			{
				for(int i=1;i<= colCnt;i++)
				{
				  currVal = ((EgDbAdapterR)egDb).rs.getString(i);
				  currentColumn=rsMeta.getColumnName(i);
				 // Matches the display names given in measureList, ignoring case; other columns
				 // are read but not summed.
				 if(currentColumn.equalsIgnoreCase("Idle Time (Mins)"))
						idletime += Double.parseDouble(currVal);
					if(currentColumn.equalsIgnoreCase("Active Time (Mins)"))
						activeTime+=Double.parseDouble(currVal);
				
				}//for
			}//while
      ((EgDbAdapterR)egDb).rs.close();
		}
	}catch(Exception e){
		e.printStackTrace();
	}finally{
		releaseAdapter();
	}

	// Example: idle 30 and active 90 give a total of 120, so the slices show 25% and 75%. When
	// both are 0 the percentages are NaN, but the dataset is emptied below.
	double total = idletime+activeTime;

	 double  idled = (idletime/total)*100;
	 double activet= (activeTime/total)*100;

	idleSubDs.put("name", intlmap.getTextDescription("reporter.builder.Idle Time"));	
	idleSubDs.put("color", "#f49242");
    // The percentage label is added only when enablePiePercent is exactly "yes".
    if(reqData.get("enablePiePercent") != null && reqData.get("enablePiePercent").toString().equals("yes")){
      idleSubDs.put("percentVal", String.format("%.0f%%",idled));
    }
		// The slice value is the minutes rounded to two decimals, not the percentage.
		idleSubDs.put("y", Double.parseDouble(new ErUtils().roundOffDigit(idletime,2)));
	idleSubDs.put("url", "");
	dataArr.add(idleSubDs);
										
JSONObject activeSlice = new JSONObject();
	activeSlice.put("name", intlmap.getTextDescription("reporter.builder.Active Time"));
	activeSlice.put("color", "#69c7b3");
    if(reqData.get("enablePiePercent") != null && reqData.get("enablePiePercent").toString().equals("yes")){
      activeSlice.put("percentVal", String.format("%.0f%%",activet));
    }
		activeSlice.put("y", Double.parseDouble(new ErUtils().roundOffDigit(activeTime,2)));
	activeSlice.put("url", "");
	dataArr.add(activeSlice);

	data.put("data", dataArr);
	dataSetArr.add(data);

	if(activeTime==0 && idletime==0)
		dataSetArr = new JSONArray();
	dataSet.put("DataSet", dataSetArr);
		
	dataSet.put("legendLeftAlign","true");
	dataSet.put("LegendPosition","right");
    dataSet.put("enable_Format","true");
  dataSet.put("enableToolTip","true");
  dataSet.put("enableTooltpPercent","true");
	dataSet.put("legend","false");
	dataSet.put("swfpath","/final/FusionCharts/swf/Pie2D.swf");
	dataSet.put("pieDisableLegend","true");
	dataSet.put("chartHeight",200);
		dataSet.put("disablemarginTop","true");
		dataSet.put("pieSize","80%");
	dataSet.put("chartWidth",300);
	dataSet.put("isDataLabelEnabled",false);	
  dataSet.put("XML","<Chart bgColor ='ffffff' canvasBgColor = 'FFFFFF' legendBgColor='ffffff' legendBorderColor='ffffff' legendShadow='0' legendBorderThickness='0' showplotborder='0' canvasborderalpha='0' showcanvasborder='0' showAlternateHGridColor='0' showAlternateVGridColor='0' divLineIsDashed='0' enableRotation='1' formatNumber='0' showBorder = '0' borderAlpha = '70' pieRadius = '97' enableSmartLabels = '1' pieSliceDepth = '30' bgAlpha='40,100' pieYScale = '60' bgRatio='0,100' bgAngle='44' showShadow='0' baseFont = 'Lucida Grande' baseFontSize = '11' showValues = '1' formatNumberScale = '0' borderThickness = '2' use3DLighting='0' decimals = '0' caption=''><set value = 'Used space$$Used space (Max/MB)' color = '3d95b0' /><set value = 'Free space$$Free space (Max/MB)' color = 'e9594e' /></Chart>");
	dataSet.put("chartType","pie");

	JSONArray colors = new JSONArray();
	JSONArray labels = new JSONArray();
	JSONArray links = new JSONArray();

	labels.add(intlmap.getTextDescription("reporter.builder.Idle Time"));
	labels.add(intlmap.getTextDescription("reporter.builder.Active Time"));
	colors.add("f49242");
		colors.add("69c7b3");
		links.add(null);
		links.add(null);
	dataSet.put("pieColors",colors);
	dataSet.put("pieLabels",labels);
	dataSet.put("urlLinks",links);
		dataSet.put("showInLegend",false);
	jsonChartArr.add(dataSet);

	jsonObj.put("distributionChartCollection",jsonChartArr);	

	return jsonObj;	
  }

   private String getStackeBarQuery()
    {
    	StringBuffer query = new StringBuffer();
			if(dbType != null && dbType.equals("MsSql"))
			{
				query.append("Select top 10 ");
			}
			else
			{
    	query.append("Select ");
    	}

    	String listMeas = builderIniRead.getValue(templateName+"_displayView",this.widgetId+"#"+er_compType+"*$*measureList");
    	String condition = builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*condition");
    	String groupBy = builderIniRead.getValue(templateName + "_displayView", widgetId+"*$*groupBy");

    	String tName = "";

    	// Without braces this guard covers only the inner if; the where clause, host list and
    	// GROUP BY below are appended even when listMeas is null.
    	if(listMeas != null)
    		if(listMeas.indexOf("|")!=-1)
    		{
    			tName = listMeas.substring(0,listMeas.indexOf("|"));
    			List listOfMsrCol = ErUtils.egTokenizer(listMeas.substring(listMeas.indexOf("|")+1),"*");
    			String val = "";
    			String colName = "";
    			String displayName = "";
    			for(int i=0;i<listOfMsrCol.size();i++)
    			{
    				val = (String)listOfMsrCol.get(i);
    				displayName = val.substring(val.indexOf("$")+1);
    				colName = val.substring(0,val.indexOf("$"));
    				query.append(colName+" \"" +displayName+"\"");
    				if(i<listOfMsrCol.size()-1)
    					query.append(",");
    			}
    			query.append(" from "+tName);
    		}
    		
    		if(dbType != null && dbType.equals("Oracle"))
    		{
    			appendDateTimeToWhereClause(query,this.startTime,this.endTime);
    			appendTimePeriodToWhereClause(query, this.timefrom, this.timeto);
    			appendWeekendToWhereClause(query, this.weekend);
    		}
    		else
    		{
    			appendDateTimeToWhereClauseSQL(query,this.startTime,this.endTime);
    			appendTimePeriodToWhereClauseSQL(query, this.timefrom, this.timeto);
    			appendWeekendToWhereClauseSQL(query, this.weekend);
    		}

    		query.append(" and TRGT_HOST IN (");
    		for(int i=0;i<componentList.size();i++){
            String comp = (String) componentList.get(i);
            query.append(toSqlLiteral(comp.substring(0,comp.indexOf(":")))).append(",");
    		}
    		query.deleteCharAt(query.length()-1);
    		query.append(")");

    		setMeasCondition(query, condition, null);
    		query.append(" GROUP BY "+groupBy);
    		// Sorts on the fifth selected column, so measureList must list at least five columns;
    		// getStackedBarJSON reads column 5 as idle time and column 4 as active time, so the
    		// rows kept are those with the most idle time.
    		query.append(" ORDER BY 5 DESC");
    		return query.toString();

    	}

       
			private String getQueryForOfiice365(){
				StringBuffer query = new StringBuffer();
				query.append("SELECT User_Category as User_Category,Number_of_operations as Number_of_operations FROM O365UserActivTest_DDD");
				
				 if(dbType != null && dbType.equals("Oracle"))
				    		{
				    			appendDateTimeToWhereClause(query,this.startTime,this.endTime);
				    			appendTimePeriodToWhereClause(query, this.timefrom, this.timeto);
				    			appendWeekendToWhereClause(query, this.weekend);
				    		}
				    		else
				    		{
				    			appendDateTimeToWhereClauseSQL(query,this.startTime,this.endTime);
				    			appendTimePeriodToWhereClauseSQL(query, this.timefrom, this.timeto);
				    			appendWeekendToWhereClauseSQL(query, this.weekend);
				    		}
				
				// Rows whose Number_of_operations is '-', '-1' or '-5' are left out.
				query.append(" and Number_of_operations not in ('-','-1','-5')");
				
				query.append(" and TRGT_HOST IN (");
				// This local list, taken from reqData's "er_component", hides the componentList
				// field.
				List componentList = (List) reqData.get("er_component");
	    		for(int i=0;i<componentList.size();i++){
	            String comp = (String) componentList.get(i);
	            query.append(toSqlLiteral(comp.substring(0,comp.indexOf(":")))).append(",");
	    		}
	    		query.deleteCharAt(query.length()-1);
	    		query.append(")");
	    		
	    		query.append(" and Measure='"+office365DDMeasure+"'");
				
				return query.toString();
			}
			
			/**
			 * Measure value the Office 365 query filters on.
			 */
			String office365DDMeasure = "Unique_users";
			
			public Object getChartDataForOffice365UniqueClientIp(){
				// The switch stays on this bean, so a later getChartDataForOffice365UniqueUser
				// call on the same instance also uses Unique_client_IPs.
				office365DDMeasure = "Unique_client_IPs";
				return  getChartDataForOffice365UniqueUser();
			}
			
			public Object getChartDataForOffice365UniqueUser(){
				JSONObject jsonObj = new JSONObject();
				JSONArray jsonChartArr = new JSONArray();
				JSONObject barChartJson = new JSONObject();
				JSONArray xAxisLablelArr = new JSONArray();
				JSONArray noOfUsersArr = new JSONArray();
				Map timeMap = new HashMap();
				try{
					getAdapter();
                    String query = getQueryForOfiice365();
                    if(isDeBugMode)
                    System.out.println("query for office 365===>>>>>>>>>>>"+query);
                    egDb.dbsel(query);
                    if(((EgDbAdapterR)egDb).rs != null)
      			  {

                    	while(((EgDbAdapterR)egDb).rs.next())
                    	{
                    		String userCat = ((EgDbAdapterR)egDb).rs.getString("User_Category");
                            String numOfOpearations = ((EgDbAdapterR)egDb).rs.getString("Number_of_operations");
                           
                          
                            if(userCat != null){
                               if(userCat.indexOf(",") != -1)
                               userCat = userCat.substring(0,userCat.indexOf(","));
                               if(userCat.indexOf("@") != -1)
                            	   userCat = userCat.substring(0,userCat.indexOf("@"));
                            }
                            
                            
                            
                            if(timeMap.get(userCat) == null){
                            	List operationList = new ArrayList();
                            	operationList.add(numOfOpearations);
                            	timeMap.put(userCat,operationList);
                            }else{
                            	List operationList = (List) timeMap.get(userCat);
                            	operationList.add(numOfOpearations);
                            }
                    	}//while
                    	((EgDbAdapterR)egDb).rs.close();
      			  }
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					releaseAdapter();
				}
				
				
try{

				// total number of operations for each user category

            Map xAxisLabelBarTotalMap = new HashMap();

            for(Map.Entry pvtTableEntry : (Set<Map.Entry>) timeMap.entrySet()){
            	String userCat = (String) pvtTableEntry.getKey();
            	List operationList = (List) pvtTableEntry.getValue();
            	 
            	
            	double totalOperations = 0;
            	for(int i=0;i<operationList.size();i++){
            		String operation = (String) operationList.get(i);
            		List operationPartsList = ErUtils.egTokenizer(operation,",");
            		
            		for(int j =0;j<operationPartsList.size();j++){
            			String operationPart = (String) operationPartsList.get(j);
            			
            			// each part carries its count in square brackets
            			if(operationPart != null && operationPart.indexOf("[") != -1 && operationPart.indexOf("]") != -1){
            	               String val = operationPart.substring(operationPart.indexOf("[")+1, operationPart.indexOf("]"));
            	               totalOperations += Double.parseDouble(val);
            			}
            		}//inner for
            		
            	}//for
            	
            	// Totals are stored as strings such as "8.0", and the comparator parses them back.
            	xAxisLabelBarTotalMap.put(userCat, (totalOperations+""));
            	
            }//big for
            
            
            List barTotalList = new ArrayList(xAxisLabelBarTotalMap.entrySet());

            // sort list by total, highest first
            Collections.sort(barTotalList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Map.Entry e1 = (Map.Entry) o1;
                    Map.Entry e2 = (Map.Entry) o2;
                    Double v1 = new Double((String) e1.getValue());
                    Double v2 = new Double((String) e2.getValue());
                    if(v1.doubleValue() == v2.doubleValue()){
                    	return 0;
                    }
        			
        			if(v1.doubleValue() < v2.doubleValue()){
        				return 1;
                    }
        			return -1;
                }
            });

				List dataList = new ArrayList();
			
				
		    	Map barColorCode = null;
		    	String chartBarColorString = "ChartColor";
		    	if(reqData.get("colorCode") != null && reqData.get("colorCode").toString().length() > 0){
		    		chartBarColorString = (String)reqData.get("colorCode");
		    	}
		    	
		    	
		    	String chartColorCodes = builderReportIniRead.getValue("Report_Builder",chartBarColorString);
		    	
		    	
		    	String colorCodeTokens[] = null;
		    	List dateColorCode = null;
		    	int limit = 0;
		    	// With no color list configured, dateColorCode stays null, the first bar throws,
		    	// and the catch below leaves the chart without a dataset.
		    	if(chartColorCodes != null && chartColorCodes.length() > 0){
		    		
		    		colorCodeTokens = chartColorCodes.split(",");
		    		dateColorCode = Arrays.asList(colorCodeTokens);
		    		limit = dateColorCode.size();
		    		
		    	}
		    	
		    	int dateCount = 0;

            // at most the top 10 categories
            for(int s=0;s<barTotalList.size() && s!=10;s++)
            {
                	Map.Entry e = (Map.Entry)barTotalList.get(s);
                	String currXAxisLabel = (String)e.getKey();
                	String currBarTotal = (String)e.getValue();

                	if(!xAxisLablelArr.contains(currXAxisLabel))
                		xAxisLablelArr.add(currXAxisLabel);

            	    		Map dataForBar = new HashMap();
            	    		dataForBar.put("y", Double.parseDouble(currBarTotal));
            	  		
            	    		// Colors repeat in order once the list runs out: with three colors,
            	    		// bars 1 to 5 get c1, c2, c3, c1, c2.
            	    		if(dateCount == limit){
            	    			dateCount = 0;
            	    		}
            	    		dataForBar.put("color", dateColorCode.get(dateCount));
            		dataList.add(dataForBar);		
            		dateCount++;
      			}

                    	// The series is added only when there is at least one bar, so an empty
                    	// result gives an empty DataSet.
                    	if(dataList.size() > 0){
			 		Map lineGraphData = new HashMap();
			 		lineGraphData.put("color", "#3B67B1");
			 		lineGraphData.put("data", dataList);
			 		lineGraphData.put("name", "Number Of Operations");
			 		noOfUsersArr.add(lineGraphData);	
                    	}
			}catch(Exception e){
				e.printStackTrace();
			}

				barChartJson.put("DataSet",noOfUsersArr);
				barChartJson.put("xAxisLabel",xAxisLablelArr);
				barChartJson.put("disableStacking",true);
				barChartJson.put("LegendPosition", "");
				barChartJson.put("legend", false);
				barChartJson.put("displaynameInTlTip", true);
				barChartJson.put("xAxisLabelText", "");
				barChartJson.put("inside",false);
				barChartJson.put("title", "");
				barChartJson.put("chartHeight","");
				barChartJson.put("chartWidth","");
				barChartJson.put("yAxisLabel","Number");
				barChartJson.put("isDataLabelEnabled",false);
				barChartJson.put("chartFor","bar");

            		barChartJson.put("chartType", "bar");
				barChartJson.put("barAlignment","Horizontal");
  			
				jsonChartArr.add(barChartJson);
				jsonObj.put("barChartCollection", jsonChartArr);
			return jsonObj;
		}

	public Object getStackedBarJSON(){
    	JSONObject jsonObj = new JSONObject();
    	JSONArray jsonChartArr = new JSONArray();
    	JSONObject dataSet = new JSONObject();
    	JSONArray xLabelArr = new JSONArray();
    	JSONArray series2 = new JSONArray();
    	JSONArray series3 = new JSONArray();
    	JSONObject series1Data = new JSONObject();
    	JSONObject series2Data = new JSONObject();
    	JSONArray dataSetList = new JSONArray();
    	
	double maxValue = 0;
	
		try
		{
			getAdapter();
        	String query;
        	
        	if(dbType != null && dbType.equals("Oracle")){
		    // ROWNUM is applied outside the ordered subquery so that Oracle keeps the top 10 after
		    // sorting. MsSql gets "top 10" inside the query, and any other dbType gets no row
		    // limit.
		    query ="select * from("+getStackeBarQuery()+")where ROWNUM<=10";
		    }else{
		    query=getStackeBarQuery();
		}
			egDb.dbsel(query);

			if(((EgDbAdapterR)egDb).rs != null )
			{
			ResultSetMetaData rsMeta = ((EgDbAdapterR)egDb).rs.getMetaData();

				int colCnt = rsMeta.getColumnCount();
                
                Map userActiveAndIdleMap = new HashMap();
                
                Map currRecMap = null;

			while(((EgDbAdapterR)egDb).rs.next())
			{
				
				
				// Runs once per row; the user name is always taken from column 1.
				for(int i=1;i<=1;i++)
				{
            		
            		
    				String strUserName = ((EgDbAdapterR)egDb).rs.getString(i);
                    String strActiveTime = ((EgDbAdapterR)egDb).rs.getString(4);
                    String strIdleTime = ((EgDbAdapterR)egDb).rs.getString(5);
                    
                    double dbl_strActiveTime = Double.parseDouble(strActiveTime);
                    // maxValue is the largest single-row value, taken before rows of the same user
                    // are merged, so a merged total can be larger.
                    if(dbl_strActiveTime > maxValue)
                        maxValue = dbl_strActiveTime;
    				
                    
                    double dbl_strIdleTime = Double.parseDouble(strIdleTime);
                    if(dbl_strIdleTime > maxValue)
                        maxValue = dbl_strIdleTime;

                    
                    String strUserNameWithoutDomain = strUserName;
                    
                    // "DOMAIN\alice" is keyed as "alice", so rows for the same user with and
                    // without a domain add up into one bar.
                    if(strUserName != null && strUserName.indexOf("\\") != -1)
                        strUserNameWithoutDomain = strUserName.substring(strUserName.indexOf("\\")+1);
                    
                    // merge rows of the same user with and without a domain prefix
                    if(userActiveAndIdleMap.get(strUserNameWithoutDomain) != null){
                    	currRecMap = (Map) userActiveAndIdleMap.get(strUserNameWithoutDomain);
                    	String tempUserName  = (String)currRecMap.get("strUserName");
                    	String tempActiveTime  = (String)currRecMap.get("strActiveTime");
                    	String tempIdleTime  = (String)currRecMap.get("strIdleTime");
                    	userActiveAndIdleMap.remove(strUserNameWithoutDomain);
                    	// The label keeps the domain-qualified name whenever any row for the user
                    	// has one.
                    	if(strUserName != null && strUserName.indexOf("\\") != -1)
                            tempUserName = strUserName;
                    	dbl_strActiveTime = dbl_strActiveTime+Double.parseDouble(tempActiveTime);
                    	dbl_strIdleTime = dbl_strIdleTime + Double.parseDouble(tempIdleTime);
                    	
                    	currRecMap.put("strUserName", tempUserName);
                        // Merged sums are stored as strings built from doubles; unmerged entries
                        // keep the raw strings from the database.
                        currRecMap.put("strActiveTime", dbl_strActiveTime+"");
                        currRecMap.put("strIdleTime", dbl_strIdleTime+"");
                        userActiveAndIdleMap.put(strUserNameWithoutDomain, currRecMap);
                    }else{
                    	currRecMap = new HashMap();
                    	currRecMap.put("strUserName", strUserName);
                        
                        currRecMap.put("strActiveTime", strActiveTime);
                        currRecMap.put("strIdleTime", strIdleTime);
                        userActiveAndIdleMap.put(strUserNameWithoutDomain, currRecMap);
                    }
				
				}//for
			}//while
			
			
			List pvtTableRowList = (List)new ArrayList(userActiveAndIdleMap.entrySet());
			
			// Users are ordered by idle time, highest first.
			Collections.sort(pvtTableRowList, new Comparator() {
                public int compare(Object o1, Object o2) {
                	Map.Entry e1 = (Map.Entry)o1;
                	Map.Entry e2 = (Map.Entry)o2;
                	Map firstRecMap = (Map)e1.getValue();
                	Map secondRecMap = (Map)e2.getValue();
                        Double v1 = new Double((String)firstRecMap.get("strIdleTime"));
                        Double v2 = new Double((String)secondRecMap.get("strIdleTime"));
                        if(v1.doubleValue() == v2.doubleValue()){
                        	return 0;
                        }
            			
            			if(v1.doubleValue() < v2.doubleValue()){
            				return 1;
                        }
            			return -1;
                }
            });
				
			// data labels are hidden for values up to 20% of the largest value
			double percentageValue = (20*maxValue)/100;
			double revisedSumTotal = 0;
			Map currUserRecMap = null;
			JSONObject labelStyle = new JSONObject();
			
			for(int i=0;i<pvtTableRowList.size();i++){
				JSONObject idleSubDs = new JSONObject();
				Map.Entry e = (Map.Entry)pvtTableRowList.get(i);
				currUserRecMap = (Map)e.getValue();
				xLabelArr.add((String)currUserRecMap.get("strUserName"));
				String strActiveTime = (String)currUserRecMap.get("strActiveTime");
				double dbl_strActiveTime = new ErUtils().convertStrToDouble(strActiveTime,2);
				idleSubDs.put("y", dbl_strActiveTime);
				
				if(dbl_strActiveTime <= percentageValue)
				{
					labelStyle.put("enabled", false);
					idleSubDs.put("dataLabels", labelStyle);
				}
				series2.add(idleSubDs);
				JSONObject idleSubDs2 = new JSONObject();
				String strIdleTime = (String)currUserRecMap.get("strIdleTime");
				double dbl_strIdleTime = new ErUtils().convertStrToDouble(strIdleTime,2);
				idleSubDs2.put("y", dbl_strIdleTime);
				if(dbl_strIdleTime <= percentageValue)
				{
					labelStyle.put("enabled", false);
					idleSubDs2.put("dataLabels", labelStyle);
				}
				
				series3.add(idleSubDs2);
				
			}

		 ((EgDbAdapterR)egDb).rs.close();	
		}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				releaseAdapter();
			}

				// The active series is added first and the idle series second, so each stacked bar
				// shows active time before idle time.
				series1Data.put("color","#69c7b3");
				series1Data.put("data",series2);
				series1Data.put("name",intlmap.getTextDescription("reporter.builder.Active Time"));
				dataSetList.add(series1Data);
				series2Data.put("color","#f49242");
				series2Data.put("data",series3);
				series2Data.put("name",intlmap.getTextDescription("reporter.builder.Idle Time"));
				dataSetList.add(series2Data);
				// No users means no series at all rather than two empty ones.
				if(xLabelArr.size()==0)
					dataSetList = new JSONArray();
				dataSet.put("DataSet",dataSetList);
				dataSet.put("LegendPosition","right");
				dataSet.put("legend","true");
			dataSet.put("displaynameInTlTip","true");
				dataSet.put("xAxisLabelText","");
				dataSet.put("inside",true);
				dataSet.put("title","");
				dataSet.put("chartHeight",150);
				dataSet.put("yAxisLabel","");
				dataSet.put("chartWidth",600);
				dataSet.put("LabelsCount",xLabelArr.size());
				dataSet.put("isDataLabelEnabled",true);
				dataSet.put("chartTitle","");

            		    dataSet.put("chartFor","bar");
                    dataSet.put("chartSubType","stacked");
            		    dataSet.put("chartType","bar");
      				dataSet.put("xAxisLabel",xLabelArr);

				jsonChartArr.add(dataSet);
				jsonObj.put("stackedBarChartCollection",jsonChartArr);

		return jsonObj;	
	}
}
