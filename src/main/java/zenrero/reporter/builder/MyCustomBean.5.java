package zenrero.reporter.builder;
import com.eg.EgMappingInfo;

import zenrero.EgDbAdapterR;
import zenrero.reporter.ErBasicBean;
import zenrero.reporter.ErUtils;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds the JSON payloads for report widgets: grids and a pie chart. Column layout, queries and
 * widths come from the "<template>_displayView" section, keyed by widgetId, the component type and
 * a "*$*" suffix.
 */
public class MyCustomBean extends ErBasicBean {
	private ErReportBuilderIniRead builderReportIniRead = new ErReportBuilderIniRead("report");
	private ErReportBuilderIniRead builderIniRead = new ErReportBuilderIniRead();
	private boolean isDeBugMode = false;
	private EgMappingInfo intlmap;
    private String dbType = null;
	
	String widgetId = null;
	String startTime = null;
	String endTime = null;	
	String er_compType = null;
	String templateName = null;
    List componentList = null;
	private String wildCardSearch;
	
	public Object getTableDataForUsersMailBasedOnStorageUsed() {
		
		JSONObject json = new JSONObject();		
		JSONArray gridCollectionArray = new JSONArray();
		List metricListUpdateArr = ErUtils.egTokenizer(builderIniRead.getValue(templateName + "_displayView", widgetId + "#" + er_compType+"*$*displayMeasureList"),",");		
		List masterColumnList = new ArrayList();
		JSONObject gridObject = new JSONObject();
		// The threshold is a percentage taken from wildCardSearch. A null or unparseable value
		// keeps 80.
		double strThreeHold = 80;
		try{strThreeHold = Double.parseDouble(wildCardSearch);}catch (Exception e) {} 
		
		JSONObject gridColumns = new JSONObject();
		
		String date = null;		
		/**** Get Dynamic Grid Column *****/
		for(int l=0;l < metricListUpdateArr.size();l++){
			JSONArray colArr = new JSONArray();
			String colName = (String)metricListUpdateArr.get(l);
			
			// Display entries look like "key#SubCol#a$x~b$y" or "col$label". Sub-columns are read
			// only when a "~" is present, so a single sub-column gives an empty array.
			if((colName != null) && (colName.indexOf("#SubCol#") != -1)){
				
				String subColumns = colName.substring(colName.indexOf("#SubCol#")+("#SubCol#").length());				
				
				if(subColumns !=null && subColumns.indexOf("~") !=-1){
					StringTokenizer subColSt = new StringTokenizer(subColumns, "~");
					
					while(subColSt.hasMoreTokens()){
						String subColName = subColSt.nextToken();
						if(subColName !=null && subColName.indexOf("$") != -1){
							colArr.add(subColName.substring(subColName.indexOf("$") + 1));
							// masterColumnList keeps the full "col$label" entries in display
							// order. It fixes the order of cells in each row and the number of
							// widths.
							masterColumnList.add(subColName);
						}
						
					}
				}
				
				String colKey = colName.substring(0,colName.indexOf("#SubCol#"));
				
				gridColumns.put(colKey,colArr);	
		
			}else if((colName != null) && (colName.indexOf("$") != -1)){
				colArr = new JSONArray();
				String colKey = colName.substring(colName.indexOf("$") + 1);
				
				gridColumns.put(colKey,colArr);	
				masterColumnList.add(colName);
				
				
			}
			
		}

		String userStorageList = builderIniRead.getValue(templateName + "_displayView", widgetId + "#" + er_compType+"*$*measureList");
		
		String sortingDataStr=builderIniRead.getValue(templateName + "_displayView", widgetId + "#" + er_compType+"*$*measureConditionSortState");
		// measureList must contain "|". The text before it is the table name; the rest is the
		// "$"-separated column list.
		String tableName = userStorageList.substring(0,userStorageList.indexOf("|"));
		userStorageList = userStorageList.substring(userStorageList.indexOf("|") + 1);

		
		List sortingList = ErUtils.egTokenizer(sortingDataStr,",");
		String filter = "";
		int index = 0;
		String sortOrder = "desc";
		
		// Sort-state tokens set the SQL filter (measureCondition$), the sort column (sortIndex$,
		// left at 0 if unparseable) and the order (sortOrderStatus$).
		for (int j = 0; j < sortingList.size(); j++) {
			String sortval = (String) sortingList.get(j);

			if (sortval.startsWith("measureCondition$")) {
				filter= sortval.substring(sortval.indexOf("measureCondition$") + "measureCondition$".length());
			}else if(sortval.startsWith("sortIndex$")){
				try{
					index = Integer.parseInt(sortval.substring(sortval.indexOf("sortIndex$") + "sortIndex$".length()));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else if(sortval.startsWith("sortOrderStatus$")){
				sortOrder = sortval.substring(sortval.indexOf("sortOrderStatus$") + "sortOrderStatus$".length());
			}
		}	
		
		String gridQueryForUsersMailBasedOnStorageUsed = getGridDataQueryForUsersMailBasedOnStorageUsed(tableName,userStorageList,filter);
		
		if(isDeBugMode){
			System.out.println("====exchangeonline=userStorageList=>>>>>>>>>"+gridQueryForUsersMailBasedOnStorageUsed);
		}
		List rowList = new ArrayList();
		int usersCount = 0;
		try {
			EgDbAdapterR obj = null;
			EgDbAdapterR obj1= null;
			
			getAdapter();
			egDb.dbsel(gridQueryForUsersMailBasedOnStorageUsed);
			
			if (((EgDbAdapterR) egDb).rs != null) {
				ResultSetMetaData meta = ((EgDbAdapterR) egDb).rs.getMetaData();
				int columnCount = meta.getColumnCount();
				
				while (((EgDbAdapterR) egDb).rs.next()) { 
					List rowDataList = new ArrayList();
					Map rowMapData = new HashMap();
										 					
					for (int l = 1; l <= columnCount; l++) {
						String colName = meta.getColumnName(l);
						String value=((EgDbAdapterR) egDb).rs.getString(colName);
						
						// A leading "+" is dropped so the value parses as a plain number.
						if(value != null && value.startsWith("+")){
							value = value.substring(1);
						}		
						rowMapData.put(colName, value);
																						
					}				
	
					// A row is kept only if at least one computed quota cell came out "Yes"; rows
					// with no flagged quota are dropped.
					int cuntLimit = 0;

					for (int l = 0; l < masterColumnList.size(); l++) {
						String key = (String) masterColumnList.get(l);
						String keyStr = key.substring(0, key.indexOf("$"));
						
						try {
							double deleteDataItem =0;
							// DeltdItemSize of "-", unparseable or negative counts as 0.
							if(rowMapData.get("DeltdItemSize") != null && !rowMapData.get("DeltdItemSize").toString().equals("-")){
								try{
									deleteDataItem = Double.parseDouble(rowMapData.get("DeltdItemSize").toString());
									if(deleteDataItem < 0){
										deleteDataItem = 0;
									}
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
							// A column found in the result is copied: "info" as text, anything
							// else rounded to 4 digits. A column not in the result is a computed
							// quota flag.
							if (rowMapData.get(keyStr) != null) {
								if(keyStr.equalsIgnoreCase("info")){
									rowDataList.add(rowMapData.get(keyStr).toString());
								}else{
									double valueFormat = Double.parseDouble(rowMapData.get(keyStr).toString());
									rowDataList.add(new ErUtils().roundOffDigit(valueFormat,4));
								}
								
							} else {
								// StrgUsed must be present and numeric. Otherwise the exception is
								// caught below and no cell is added for this column.
								double used = Double.parseDouble(rowMapData.get("StrgUsed").toString());								
								String color = "No";
								double statusVal = 0;
								double cal = 0;
								
								try{
									if (keyStr.equals("reachingWarningQuota")) {
										statusVal = Double.parseDouble(rowMapData.get("WarngQuota").toString());
									} else if (keyStr.equals("reachingProhibitSendQuota")) {
										statusVal = Double.parseDouble(rowMapData.get("SndQuota").toString());
									} else if (keyStr.equals("reachingProhibitSendReceiveQuota")) {
										statusVal = Double.parseDouble(rowMapData.get("SndRcvQuota").toString());
									} 
								}catch (Exception e) {
									e.printStackTrace();
								}
								// A zero or unparsed quota leaves this cell "No" without dividing.
								// Worked case: StrgUsed 45 against a quota of 50 is 90%, over the
								// default 80, so "Yes". If the storage check gives "No", deleted
								// items get the same test, so 42 of 50 (84%) also gives "Yes".
								if (statusVal > 0) {
									cal = used / statusVal * 100;
									color = (cal > strThreeHold) ? "Yes" : "No";
									if(color.equals("No")){
										cal = deleteDataItem / statusVal * 100;
										color = (cal > strThreeHold) ? "Yes" : "No";
									}									
									if(color.equals("Yes")){
										cuntLimit =1;
										
									}		
								}	
								rowDataList.add(color+"$textColorChange$");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if(cuntLimit != 0){
						rowList.add(rowDataList);
					}
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releasing in finally pairs with getAdapter even when the query fails.
			releaseAdapter();
		}		
		
		// Rows are sorted by the column at index. sortOrder is only passed on in the payload and
		// is not applied here.
		Collections.sort(rowList,new ListWithInListComparatorDesc(index));
	
		json.put("title", " ");		
		gridObject.put("gridData", rowList);
		gridObject.put("title", " ");
		gridObject.put("sortIndex", index);  
		gridObject.put("sortOrderStatus", sortOrder);
		gridObject.put("gridColums", gridColumns);
		String columnWidthArr = builderIniRead.getValue(templateName + "_displayView",widgetId + "#" + er_compType+"*$*columnWidthArry");

		if (columnWidthArr != null && columnWidthArr.length() > 0) {
			JSONArray widthArr = new JSONArray();
			List widthList= ErUtils.egTokenizer(columnWidthArr,",");	
			// One width is emitted per master column. Missing widths become "" and extra ones are
			// ignored.
			int lasteIndex = widthList.size() - 1;
			for (int k = 0; k < masterColumnList.size(); k++) {
				if (k <= lasteIndex) {
					widthArr.add(widthList.get(k));					
				}else{
					widthArr.add("");
				}
			}
			gridObject.put("customWidth", widthArr);			
		}	
		gridCollectionArray.add(gridObject);
		json.put("gridCollection", gridCollectionArray);
		
		return json;
	}
	
	/**
	 * Builds SELECT col "col", ... from the table, adds the latest-data condition, restricts to
	 * the component hosts and appends the filter as given. The appended condition must leave an
	 * open WHERE clause, since " and ..." follows.
	 */
	private String getGridDataQueryForUsersMailBasedOnStorageUsed(String tableName,String metrics,String filter){		
		StringBuffer query = new StringBuffer();		
		query.append("SELECT ");
		
		List metricsList = ErUtils.egTokenizer(metrics,"$");
		
		for (int l = 0; l < metricsList.size(); l++) {
			String cname = (String)metricsList.get(l);
			query.append(cname + " \""+cname+"\"");
			query.append(",");
		}
		// Removes the trailing comma after the last select item.
		query.deleteCharAt(query.length()-1);
		query.append(" from "+tableName);
		if (dbType != null && dbType.equals("Oracle")) {
			appendLatestDataConditionOracle(query,tableName,componentList,startTime,endTime);
		}else{
			appendLatestDataCondition(query,tableName,componentList,startTime,endTime);
		}
		query.append(" and TRGT_HOST IN (");
	    // componentList must be non-empty, and each entry must contain ":". The host is the text
	    // before the first ":".
	    for(int i = 0 ; i < componentList.size() ; i++){
	    	String server = (String)componentList.get(i);
	    	query.append("'").append(escapeSqlLiteral(server.substring(0,server.indexOf(":")))).append("',");
	    }
	    query.deleteCharAt(query.length()-1);
	    query.append(")");
	    if(filter != null && filter.length() > 0){
	    	query.append(" and " + filter);
	    }
		return query.toString();
	}
	
	/**
	 * Same shape as the storage query, but metrics are comma-separated "column$alias" pairs, and a
	 * non-null comp adds a Measure filter.
	 */
	private String getGridDataQueryForOffice365Groups(String tableName,String metrics,String comp){		
		StringBuffer query = new StringBuffer();		
		query.append("SELECT ");
		
		String metricList = builderIniRead.getValue(templateName + "_displayView", widgetId + "#" + er_compType+"*$*measureList");
				
		List metricsList = ErUtils.egTokenizer(metrics,",");
		
		for (int l = 0; l < metricsList.size(); l++) {
			String cname = (String)metricsList.get(l);
			
			if((cname != null) && (cname.indexOf("$") != -1)){
				String colAlis = cname.substring(cname.indexOf("$")+1);
				String actualName =  cname.substring(0, cname.indexOf("$"));
				query.append(actualName + " \""+colAlis+"\"");
			}
					
			query.append(",");
		}
		query.deleteCharAt(query.length()-1);
		query.append(" from "+tableName);
		if (dbType != null && dbType.equals("Oracle")) {
			appendLatestDataConditionOracle(query,tableName,componentList,startTime,endTime);
		}else{
			appendLatestDataCondition(query,tableName,componentList,startTime,endTime);
		}
		query.append(" and TRGT_HOST IN (");
	    for(int i = 0; i < componentList.size(); i++){
	    	String server = (String)componentList.get(i);
	    	query.append("'").append(escapeSqlLiteral(server.substring(0,server.indexOf(":")))).append("',");
	    }
	    query.deleteCharAt(query.length()-1);
	    query.append(")");
	    if(comp != null){
	    	query.append(" and Measure='"+escapeSqlLiteral(comp)+"'");
	    }
		return query.toString();
	}
	
	/**
	 * Doubling single quotes keeps the value inside its SQL string literal.
	 */
	private static String escapeSqlLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	public Object getTableForOffice365Groups() {

		JSONObject json = new JSONObject();		
		JSONArray gridCollectionArray = new JSONArray();
		JSONObject gridObject = new JSONObject();
		JSONArray columnsArr = new JSONArray();		
	
		String metricList = builderIniRead.getValue(templateName + "_displayView", widgetId + "#" + er_compType+"*$*measureList");
		String component = null;
		
		// The config reads "tables~component|metrics", with tables separated by "$". Without "|",
		// an empty object is returned.
		if((metricList != null) && (metricList.indexOf("|") != -1)){
			// "tables~component|metrics"
			String tables = metricList.substring(0,metricList.indexOf("|"));
			if((tables != null) && (tables.indexOf("~") != -1)){
				component = tables.substring(tables.indexOf("~")+1);
				tables = tables.substring(0,tables.indexOf("~"));
			}
			
			metricList = metricList.substring(metricList.indexOf("|")+1);
			
			List tableList = ErUtils.egTokenizer(tables,"$");			
			List rowDataList = new ArrayList();
			Map rowMapData = null;
			String query = null;
			
			// One query per table; all rows go into one grid, and the adapter is acquired and
			// released for each table.
			for(int k=0; k<tableList.size(); k++){
				query = getGridDataQueryForOffice365Groups((String)tableList.get(k), metricList, component);
				
				if(isDeBugMode){
					System.out.println("====office==365==group==>>>>>>>>>"+query);
				}
				try{
					getAdapter();
					egDb.dbsel(query);
									
					if (((EgDbAdapterR) egDb).rs != null) {
						ResultSetMetaData meta = ((EgDbAdapterR) egDb).rs.getMetaData();
						int columnCount = meta.getColumnCount();
						
						while (((EgDbAdapterR) egDb).rs.next()) { 
							List colDataList = new ArrayList();
												 					
							for (int l = 1; l <= columnCount; l++) {
								String colName = meta.getColumnName(l);
								
								// Column names are collected from the result metadata without
								// duplicates, in first-seen order. Every table is assumed to
								// return the same aliases.
								if(!columnsArr.contains(colName)){
									columnsArr.add(colName);
								}
								
								String value=((EgDbAdapterR) egDb).rs.getString(colName);
								
								if(value != null && value.startsWith("+")){
									value = value.substring(1);
								}								
																	

								// The "test" column is shown through its mapped description, not
								// its raw value.
								if(colName != null && colName.equalsIgnoreCase("test")){
									value = intlmap.getTestDescription(value);
								}
								colDataList.add(value);																	
							}
							rowDataList.add(colDataList);
						}
						
					}
				}catch (Exception e) {
					e.printStackTrace();
				} finally {
					releaseAdapter();
				}
			}
			
			json.put("title", " ");		
			gridObject.put("gridData", rowDataList);
			gridObject.put("title", " ");
			gridObject.put("sortIndex", 0);  
			gridObject.put("gridColums", columnsArr);		
		
			String columnWidthArr = builderIniRead.getValue(templateName + "_displayView", widgetId + "#" + er_compType+"*$*columnWidthArry");
			
			if(columnWidthArr != null && columnWidthArr.length() > 0){
				JSONArray widthArr = new JSONArray();
				List widthList= ErUtils.egTokenizer(columnWidthArr,",");	
				int lasteIndex = widthList.size() - 1;
				for (int k = 0; k < columnsArr.size(); k++) {
					if(k <= lasteIndex){
						widthArr.add(widthList.get(k));
					}else{
						widthArr.add("");
					}			
				}
				gridObject.put("customWidth", widthArr);			
			}
			gridCollectionArray.add(gridObject);
			json.put("gridCollection", gridCollectionArray);
				
		}
		
		return json;
	}
	
	public Object getPieChartDataForReceiverUsage() {
		
		String receiverQuery = null;
	
		JSONObject objMain = new JSONObject();
		JSONObject dataSetObjItem = new JSONObject();
		JSONObject chartObj = new JSONObject();
		JSONArray dataArr = null;
		JSONArray collectionArray = new JSONArray();
		JSONArray labelsArr = new JSONArray();
		JSONArray colorArr = new JSONArray();
		JSONArray DataArr = new JSONArray();
		JSONArray arr = new JSONArray();
		
		double allTotal = 0;
		int colorCTR = 0;

		try {

			receiverQuery = getReceiverUsageQuery(widgetId);
					
			if(isDeBugMode){
				System.out.println("====citrix receiver query==pie>>>>>>>>>" + receiverQuery);
			}
			
			
			String chartColor = builderReportIniRead.getValue("Report_Builder", "ChartColor");
		 
			String temColor[] = null;
			// ChartColor must be set, as a comma-separated list.
			if(chartColor != null && chartColor.length() > 0) {
				temColor = chartColor.split(",");
			}
			
			List colorList = Arrays.asList(temColor);
			
			getAdapter();
			egDb.dbsel(receiverQuery);
			List disList = new ArrayList();
			ResultSetMetaData metaData = ((EgDbAdapterR) egDb).rs.getMetaData();
			int columnCount = metaData.getColumnCount();
			
			while (((EgDbAdapterR) egDb).rs.next()) {
				JSONObject item = new JSONObject();

				for (int k = 1; k <= columnCount; k++) {
					// Column 1 gives the slice label and column 2 its value.
					if (k == 1){							
						String label = ((EgDbAdapterR) egDb).rs.getString(k);
						labelsArr.add(label);		
						item.put("name", label);					}					
					if (k == 2){
						double y = new ErUtils().convertStrToDouble(((EgDbAdapterR) egDb).rs.getString(k),1);
						item.put("y", y);
						allTotal = allTotal + y;
						
						// Colors cycle when there are more rows than colors.
						if(colorCTR == colorList.size()){
							colorCTR = 0;
						}					
						String theCol = (String)colorList.get(colorCTR);
						item.put("color", theCol);
						// pieColors gets each color without its first character.
						colorArr.add(theCol.substring(1));
						DataArr.add(item);
						colorCTR++;
					}
				}
			}
			((EgDbAdapterR) egDb).rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseAdapter();
		}
		
		for(int i = 0; i < DataArr.size(); i++) {
			JSONObject item = (JSONObject)DataArr.get(i);
			double y = (Double)item.get("y");
			// Worked case: values 30 and 10 give a total of 40, so "75%" and "25%".
			double percVal = (y / allTotal) * 100;
			item.put("percentVal", String.format("%.0f%%", percVal));				
		}
		dataSetObjItem.put("data", DataArr);    	 
		arr.add(dataSetObjItem);
		// When all values total 0, the data set is left empty so no blank pie is drawn.
		if(allTotal == 0){
			arr = new JSONArray();
		}
		chartObj.put("DataSet", arr);		
		chartObj.put("legendLeftAlign", "true");
		chartObj.put("LegendPosition", "right");
		chartObj.put("enable_Format", "true");
		chartObj.put("enableToolTip", "true");
		chartObj.put("enableTooltpPercent", "true");
		chartObj.put("legend", "false");
		chartObj.put("pieDisableLegend", "true");
		chartObj.put("chartHeight", 200);
		chartObj.put("disablemarginTop", "true");
		chartObj.put("pieSize", "100%");
		chartObj.put("chartWidth", 300);
		chartObj.put("isDataLabelEnabled", false);
		chartObj.put("chartType", "pie");
		chartObj.put("pieColors", colorArr);
		chartObj.put("pieLabels", labelsArr);
		chartObj.put("showInLegend", false);
		collectionArray.add(chartObj);
		objMain.put("distributionChartCollection", collectionArray);
		
		return objMain;
	}
}
