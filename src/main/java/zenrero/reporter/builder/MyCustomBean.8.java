package zenrero.reporter.builder;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterR;
import zenrero.reporter.ErBasicBean;
import zenrero.reporter.ErUtils;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MyCustomBean extends ErBasicBean {
 
private ErReportBuilderIniRead builderIniRead = new ErReportBuilderIniRead();
	private boolean isDeBugMode=false;
    public HashMap reqData = null;
	private EgMappingInfo intlmap;
	private String dbType = null;
    boolean needtoFixColumn = true;
    boolean enableCursorTd = false;
    String widgetId=null;
    String startTime = null;
    String endTime = null;
    String timefrom = null;
    String timeto = null;
  	String weekend = null;
    String templateName=null;
    List componentList=null;
    String top=null;
    private String tempWildCardSearch;
    boolean isWildCardSearch = false;   
    boolean isWildCardSearch2=false;
    
    EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
  
   
  
   private String getGridQueryForBusinessTransactionUsage(boolean onlyRequiredFields) {
		StringBuffer wBuf = new StringBuffer();
		// Oracle has no TOP keyword, so its query is wrapped here and limited by rownum at the
		// end. Other databases get "SELECT TOP n" instead.
		if(top!=null && dbType!=null && dbType.equals("Oracle") && (top.indexOf("TOP")>-1 ||  top.indexOf("LAST")>-1)){
				wBuf.append("SELECT * from (");
			}
				wBuf.append("SELECT ");
			  if(top!=null && dbType!=null && !dbType.equals("Oracle")  && (top.indexOf("TOP")>-1 ||  top.indexOf("LAST")>-1)){ 
				 String temp = "";
				 if(top.indexOf("TOP") >-1){
					// This expects the form "TOP  - 10", with two spaces before the dash, which
					// yields 10. Any other text after the prefix makes parseInt throw.
					temp = top.substring(top.indexOf("TOP  - ")+"TOP  - ".length());
				 }else{
					temp = top.substring(top.indexOf("LAST  - ")+"LAST  - ".length());
				 }
				 wBuf.append(" TOP ").append(Integer.parseInt(temp)).append(" ");
				}
			String measureColumn=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*measureList");
			String conditionQuery=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*condition");
			String grpBy=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*groupBy");
			String orderBy=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*orderBy");
			// The UserName variants must be switched together with the display lists below, or the
			// column counts will not match.
			if(reqData.get("er_headerCombo")!=null){//Header filter Combo from UI.
				String filterName=(String)reqData.get("er_headerCombo");
				if(filterName!=null && filterName.equalsIgnoreCase("userName")){
					measureColumn=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*measureListUserName");
					conditionQuery=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*conditionUserName");
				}
			}
			
			String isSw1Table = "BusinessTransTest_DDD";
		 	boolean BTM = false;
			boolean DOTNET = false;
			int bookmarkTableCount = 0;
			bookmarkTableCount = componentList.size();
			if(bookmarkTableCount > 0){
				String inifile1 = EgInstallInfo.getInstallDir() + "/manager/config/";
				
				IniFile IniRead = new IniFile(inifile1 + "eg_dbase.ini");
				// Only the first component decides which table is used, by taking the text after
				// its last colon.
				String confComp = (String) componentList.get(0);
		 		confComp = confComp.substring(confComp.lastIndexOf(":") + 1, confComp.length());
				
				//Checking whether BTM report is enabled.
		 		if(!StringUtils.isNull(IniRead.getValue("DYN_TABLES", "BusinessTransTest")) && specsInfo.isTestRelevantForServer(confComp, "BusinessTransTest")){
		 			BTM = true;
				} 
		 		//Checking whether .Net report is enabled.
		 		if(!StringUtils.isNull(IniRead.getValue("DYN_TABLES", "DOTNETMonitorTest")) && specsInfo.isTestRelevantForServer(confComp, "DOTNETMonitorTest")){
		 			DOTNET = true;
		 			isSw1Table = "DOTNETMonitorTest_DDD";
		 		}
		 	}
			// An empty string is returned when neither table is configured for that component.
			if(BTM == false && DOTNET == false){
				return "";
			}
			List measureList = new ArrayList();
			// The measure list has the form "label|expr$alias,expr$alias". The outer select gets
			// "expr alias", for example "count(*) Hits", and the text before "|" is dropped.
			if(measureColumn!=null && measureColumn.indexOf("|")!=-1){
				measureColumn=measureColumn.substring(measureColumn.indexOf("|")+1);
				measureList=ErUtils.egTokenizer(measureColumn,",");
				for(int m=0;m<measureList.size();m++){
					String tempCol=(String)measureList.get(m);
					if(tempCol!=null && tempCol.indexOf("$")!=-1){
						String tmpCol2=tempCol.substring(tempCol.indexOf("$")+1);
						String tmpCol3=tempCol.substring(0,tempCol.indexOf("$"));
						// The ungrouped query leaves out columns whose expression is info. The
						// skip also bypasses the comma append.
						if(tmpCol3!=null && tmpCol3.equalsIgnoreCase("info") && !onlyRequiredFields){
							continue;
						}
						wBuf.append(tmpCol3+" "+tmpCol2);
					}
					wBuf.append(",");
				}
				// This drops the trailing comma left by the loop.
				wBuf.deleteCharAt(wBuf.length()-1);
				wBuf.append(" from (");
			}
	
				
			for(int m = 0; m < bookmarkTableCount; m++){
 			String confComp = (String) componentList.get(m);
 				
 				
				wBuf.append("Select ");
				//Limiting to the required columns only
				for(int k=0;k<measureList.size();k++){
					String tempCol=(String)measureList.get(k);
					
					
					if(tempCol!=null && tempCol.indexOf("$")!=-1){
						String tmpCol2=tempCol.substring(tempCol.indexOf("$")+1);
						// Hits is left out of the inner select because the outer expression
						// computes it. An info alias is also left out of the ungrouped query.
						if(tmpCol2 == null || (tmpCol2.equalsIgnoreCase("info") && !onlyRequiredFields) || tmpCol2.equalsIgnoreCase("Hits")){
							continue;
						}
						wBuf.append(tmpCol2+",");
					}
					
				}
			wBuf.deleteCharAt(wBuf.length()-1);
			
				wBuf.append(" from "+isSw1Table);
			
				if(dbType!=null && dbType.equals("Oracle")){	
					appendDateTimeToWhereClause(wBuf,startTime,endTime);
					appendTimePeriodToWhereClause(wBuf,timefrom,timeto);
					appendWeekendToWhereClause(wBuf,weekend);
				}
				else{
					appendDateTimeToWhereClauseSQL(wBuf,startTime,endTime);
					appendTimePeriodToWhereClauseSQL(wBuf,timefrom,timeto);
					appendWeekendToWhereClauseSQL(wBuf,weekend);
				}

				// The host is the text before the first colon, with single quotes doubled for the
				// SQL literal. An entry without a colon makes substring throw.
				wBuf.append(" and TRGT_HOST='"+confComp.substring(0,confComp.indexOf(":")).replace("'","''")+"'");
				if(isWildCardSearch){
					getSearchQuery(wBuf,"INFO");
				}
				if(isWildCardSearch2){
					getSearchQuery2(wBuf,"USERNAME");
				}
				// This joins with " and ", so the date clauses appended above must already have
				// opened the WHERE.
				wBuf.append(" and "+conditionQuery);
				// Each component adds one select on the same table, filtered by its own host.
				// UNION ALL goes only between these selects.
				if(m!=bookmarkTableCount-1){
					wBuf.append(" UNION ALL ");
									
				}
			}
				
			
				wBuf.append(") s ");
			
				if(onlyRequiredFields){
			//Without Group by should not use below query
					wBuf.append(" group by s."+grpBy);
				}
			wBuf.append(" order by  "+orderBy);
			String SCEorderBy="DESC";
			// LAST reverses the sort so that the row limit keeps the lowest-ranked rows instead of
			// the highest.
			if(top!=null && top.indexOf("LAST")>-1)SCEorderBy="ASC";
			wBuf.append(" "+SCEorderBy);
			//Oracle only: limit the rows with rownum
			
			if(dbType!=null && dbType.equals("Oracle") && top!=null && (top.indexOf("TOP")>-1 ||  top.indexOf("LAST")>-1)){
				String temp = "";
				if(top.indexOf("TOP") >-1){
					temp = top.substring(top.indexOf("TOP  - ")+"TOP  - ".length());
				 }else{
					temp = top.substring(top.indexOf("LAST  - ")+"LAST  - ".length());
				 }
				wBuf.append(" ) tmp  WHERE rownum <= "+Integer.parseInt(temp));
				
			}		
	       
			return wBuf.toString();
	}
   public Object getGridDataBusinessTransactionUsage() {
		JSONObject json = new JSONObject();
		JSONArray columns = new JSONArray();
		JSONArray headerColumns = new JSONArray();
		JSONArray data = new JSONArray();
		JSONObject grid = new JSONObject();
		JSONArray gridCollection = new JSONArray();
		JSONArray subColumnData = new JSONArray();
		JSONArray customWidth = new JSONArray();
		JSONArray dataForSubColumns = new JSONArray();
		JSONArray subColumnDataDumArr = new JSONArray();
		JSONArray subColumnHeader = new JSONArray();
		JSONObject gridobj = new JSONObject();
		JSONObject subcolumnobject = new JSONObject();
		// This local shadows the field. The query builder reads the field while the display
		// lookups read this value, so the two must name the same template.
		String templateName=(String)reqData.get("templateName");
		String testQuery = getGridQueryForBusinessTransactionUsage(true);
		if(isDeBugMode)System.out.println("widgetId==>>>>>"+widgetId+"===businessTransUsage=>>grid>>>>>>>"+testQuery);
		List resultList=new ArrayList();
		Map map = null;
		try {
            getAdapter();
            egDb.dbsel(testQuery);
            if(((EgDbAdapterR)egDb).rs!=null){
                ResultSetMetaData md=((EgDbAdapterR)egDb).rs.getMetaData();
        		int columnCount=md.getColumnCount();        		
                while(((EgDbAdapterR)egDb).rs.next()){
        		  // Rows go into a LinkedHashMap so iteration keeps the query's column order. The
        		  // positional header lookup in the wildcard branch depends on this.
        		  map = new LinkedHashMap();
        		  for (int i = 1; i <= columnCount; i++){
        			String  calValue =((EgDbAdapterR)egDb).rs.getString(i);
					 String columnName=md.getColumnName(i);
					
               	     if(columnName!=null && columnName.equalsIgnoreCase("RESPONSE_TIME")){
						// A null RESPONSE_TIME makes parseDouble throw. The catch then ends the
						// loop, keeping only the rows read before it.
						double _calValue = Double.parseDouble(calValue);
						calValue = new ErUtils().roundOffDigit(_calValue,2);
					}
					
					// A leading plus sign is stripped from info values. A null info value throws
					// here.
					if(columnName!=null && columnName.equalsIgnoreCase("info") && calValue.startsWith("+")){
						calValue = calValue.substring(1);
					}
								
					map.put(columnName, calValue);				
                }
                 resultList.add(map);
            }
                ((EgDbAdapterR)egDb).rs.close();
        }
		} catch (Exception e) {
			e.printStackTrace();
		}finally {				
				releaseAdapter();
		}	
		if(!resultList.isEmpty()){
		String usageInvokeColumn=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*dispMeasureList");
		String dispMainRowColumn=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*MainRowDisplayName");

			//filter for User Name starts(Template_Variable).
			
			if(reqData.get("er_headerCombo")!=null){//Header Filter menu which is user selected.
				String filterName=(String)reqData.get("er_headerCombo");
				if(filterName!=null && filterName.equalsIgnoreCase("userName")){
					usageInvokeColumn=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*dispMeasureListUserName");
					dispMainRowColumn=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*MainRowDisplayNameUserName");
				}
			}
			//filter for User Name ends(Template_Variable).
			
			List dispMainRowColumn1=ErUtils.egTokenizer(dispMainRowColumn,",");
			List headerMeasureList2=ErUtils.egTokenizer(usageInvokeColumn,",");

			// The wildcard view runs a second query without grouping. Its last row fills the
			// expandable main row, and the grouped rows become the sub rows.
			if(isWildCardSearch){
				  
				try {
					String wildCardquery = getGridQueryForBusinessTransactionUsage(false);
					if(isDeBugMode)System.out.println("widgetId==>>>>>"+widgetId+"===businessTransUsage=>>main>>>>>>>"+wildCardquery);
		            getAdapter();
		            egDb.dbsel(wildCardquery);
		            if(((EgDbAdapterR)egDb).rs!=null){
		                ResultSetMetaData md=((EgDbAdapterR)egDb).rs.getMetaData();
		        		int columnCount=md.getColumnCount();        		
		                while(((EgDbAdapterR)egDb).rs.next()){
		        		  map = new LinkedHashMap();
		        		  for (int i = 1; i <= columnCount; i++){
		        			String  calValue =((EgDbAdapterR)egDb).rs.getString(i);
 							String columnName=md.getColumnName(i);
 							 if(columnName!=null && columnName.equalsIgnoreCase("RESPONSE_TIME")){
								double _calValue = Double.parseDouble(calValue);
								calValue = new ErUtils().roundOffDigit(_calValue,2);
							}

							map.put(columnName, calValue);				
		                }
		            }
		                ((EgDbAdapterR)egDb).rs.close();
		        }
					
						
				} catch (Exception e) {
					e.printStackTrace();
				}finally {				
					releaseAdapter();
				}	
				// Main row: display names and values taken from the last fetched row
				for(int w=0;w<dispMainRowColumn1.size();w++){
					String temStr1=(String)dispMainRowColumn1.get(w);
					if(temStr1!=null && temStr1.indexOf("$")!=-1){
						String muNmae=temStr1.substring(0,temStr1.indexOf("$"));
						subcolumnobject.put(muNmae, temStr1.substring(temStr1.indexOf("$")+1));
						// This entry shows the search text instead of a column value.
						if(muNmae!=null && muNmae.equalsIgnoreCase("wildCardSearch")){
							gridobj.put(muNmae, tempWildCardSearch);
							
						}else{
							gridobj.put(muNmae, map.get(muNmae));
							 
						}
					}
				}
					for(int k=0;k<headerMeasureList2.size();k++){
						String tempCol=(String)headerMeasureList2.get(k);
						if(tempCol!=null && tempCol.indexOf("$")!=-1){
							subColumnHeader.add(tempCol.substring(tempCol.indexOf("$")+1));
						}
					}
					try{
						int length=2;
						JSONArray subColumnHeadData = null;
						for(int i=0;i<resultList.size();i++){
							JSONArray subColumnDataDummy =new JSONArray();
							 JSONObject subColumnDataDummyObj=new JSONObject();
							Map mapTemp=(Map)resultList.get(i);
							 Set entries =  mapTemp.entrySet();
				             Iterator Itr = entries.iterator();
				             int Index=0;
							while(Itr.hasNext()){
					       
					        	 Map.Entry entry = (Map.Entry) Itr.next();
					               String key = (String) entry.getKey();
					               String value = (String) mapTemp.get(key);
                            if (key!=null && key.equalsIgnoreCase("info")){ 
					        //Drilldown link
					        	value += "~DD"+getDrillDown1();
								if(mapTemp.get("info")!=null){
									value += "&checkedFilterData="+new ErUtils().specialCharEncode("INFO#"+mapTemp.get("info").toString()+"|REQUEST_TYPE#Web");
								}
                            }
					           subColumnDataDummy.add(value);
					          // Header names are picked by position, so the column order of the
					          // grouped query must match the order of the dispMeasureList entries.
					          // A row with more columns than headers throws, and the catch below
					          // then leaves the grid unbuilt.
					          String columnName=(String)subColumnHeader.get(Index);
					          // Text after a tilde in a header is dropped before the header is
					          // used as a key.
					          if(columnName!=null && columnName.indexOf("~")!=-1){
						         columnName=columnName.substring(0,columnName.indexOf("~"));
					          }
					          subColumnDataDummyObj.put(columnName, value);
					            	 Index++;
							}
							subColumnData.add(subColumnDataDummy);
							subColumnDataDumArr.add(subColumnDataDummyObj);						
						}
						
						gridobj.put("subColumnHeader", subColumnHeader);
						gridobj.put("subColumnDatas", subColumnDataDumArr);
						if(subColumnDataDumArr.size()>0)dataForSubColumns.add(gridobj);
						grid.put("gridColLanguageObj", subcolumnobject);
						json.put("title", " ");
						// There is one width per sub column, and only the first is fixed, at 300.
						customWidth.add("300");
						customWidth.add("");
						customWidth.add("");
						customWidth.add("");
						customWidth.add("");
						grid.put("gridData", dataForSubColumns);
						grid.put("title", " ");
						// The last column is the default sort column.
						grid.put("sortIndex", subcolumnobject.size()-1);
						grid.put("gridColums", subcolumnobject);
						grid.put("customWidth", customWidth);
						grid.put("needtoFixColumn", needtoFixColumn);
						grid.put("enableCursorTd", enableCursorTd);
						grid.put("rowExpander", "yes");
						gridCollection.add(grid);
					}
					catch (Exception e) {
						e.printStackTrace();						
					}
				
			}
		else{
		try {
			//building headers
			
			for(int i=0;i<headerMeasureList2.size();i++){
				String tempStr=(String)headerMeasureList2.get(i);
				if(tempStr!=null && tempStr.indexOf("$")!=-1){
					tempStr=tempStr.substring(tempStr.indexOf("$")+1);
					columns.add(tempStr);
					headerColumns.add(intlmap.getTextDescription("reporter.builder."+tempStr));
				}
			}
			    
			for(int i=0;i<resultList.size();i++){
				List InfoTclAlertModes = new ArrayList();
				Map mapTemp=(Map)resultList.get(i);
				for(int k=0;k<headerMeasureList2.size();k++){
					String tempStr1=(String)headerMeasureList2.get(k);
					if(tempStr1!=null && tempStr1.indexOf("$")!=-1){
						String tempstr2=tempStr1.substring(tempStr1.indexOf("$")+1);
						String muNmae=tempStr1.substring(0,tempStr1.indexOf("$"));
						if(muNmae!=null && muNmae.indexOf("~")!=-1){
							muNmae=muNmae.substring(0,muNmae.indexOf("~"));
						}
						// The lookup uses the exact name getColumnName returned, so the case must
						// match. A missing column throws here, and no grid is added for this
						// request.
						String valueToSet = mapTemp.get(muNmae).toString();
							if(muNmae!=null && muNmae.equalsIgnoreCase("info")){
								valueToSet += "~DD"+getDrillDown1();
								if(mapTemp.get("info")!=null){
									valueToSet += "&checkedFilterData="+new ErUtils().specialCharEncode("INFO#"+mapTemp.get("info").toString()+"|REQUEST_TYPE#Web");
								}
							}
							InfoTclAlertModes.add(valueToSet);
					}
					
					}
				
				data.add(InfoTclAlertModes);

			}
			json.put("title", " ");
			grid.put("gridData", data);
			grid.put("title", " ");
			grid.put("sortIndex", columns.size()-1);
			grid.put("gridColums", columns);
			grid.put("needtoFixColumn", needtoFixColumn);
			grid.put("enableCursorTd", enableCursorTd);
			gridCollection.add(grid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		
		json.put("gridCollection", gridCollection);
		}
		json.put("gridCollection", gridCollection);
		return json;
	}
   
 

	/**
	 * This builds the BTMSnapshot link with each value URL-encoded as UTF-8. If a reqData key is
	 * missing, the exception is caught and the URL built up to that point is returned.
	 */
	private String getDrillDown1() {
		
		String drillDown="/final/reporter/BTMSnapshot.jsp?";
		try{
	    	drillDown+="er_type=No"+"&er_option="+EgURLEncoder.encode(reqData.get("er_option").toString(),"UTF-8")+"&er_compType="+EgURLEncoder.encode(reqData.get("er_compType").toString(),"UTF-8");
	    	String er_option=(String)reqData.get("er_option");
	    	// The site is sent only when the option is not Component.
	    	if(er_option!=null && !er_option.equalsIgnoreCase("Component")){
		    	drillDown+="&er_site="+EgURLEncoder.encode(reqData.get("er_site").toString(),"UTF-8");
	    	}

			 // One er_component parameter is added for each selected component.
			 for(int j=0;j<componentList.size();j++){
				  String value=(String)componentList.get(j);
				  drillDown+="&er_component="+EgURLEncoder.encode(value,"UTF-8");
			 }
			 drillDown+="&startdate="+EgURLEncoder.encode(reqData.get("er_stdate").toString(),"UTF-8")+"&enddate="+EgURLEncoder.encode(reqData.get("er_enddate").toString(),"UTF-8")+"&starthr="+EgURLEncoder.encode(reqData.get("er_sthr").toString(),"UTF-8")+"&endhr="+EgURLEncoder.encode(reqData.get("er_endhr").toString(),"UTF-8")+"&startmin="+EgURLEncoder.encode(reqData.get("er_stmin").toString(),"UTF-8")+"&endmin="+EgURLEncoder.encode(reqData.get("er_endmin").toString(),"UTF-8");
			 drillDown+="&er_timeline="+EgURLEncoder.encode(reqData.get("er_timeline").toString(),"UTF-8")+"&timefrom="+EgURLEncoder.encode(reqData.get("timefrom").toString(),"UTF-8")+"&timeto="+EgURLEncoder.encode(reqData.get("timeto").toString(),"UTF-8")+"&minfrom="+EgURLEncoder.encode(reqData.get("minfrom").toString(),"UTF-8")+"&minto="+EgURLEncoder.encode(reqData.get("minto").toString(),"UTF-8");
			 drillDown+="&er_excwe="+EgURLEncoder.encode(reqData.get("weekend").toString(),"UTF-8");
			 
			 drillDown+="&er_reportgenration=foreground"+"&responseType=json&option=BTMReport&inidate="+
			EgURLEncoder.encode(reqData.get("inidate").toString(),"UTF-8")+"&er_rtype=BTMSnapshot"+"&er_trgttype="+EgURLEncoder.encode("BTM Snapshot Report","UTF-8");
	        String uid = reqData.get("uid").toString();
	        drillDown+="&er_gtype=BTMSnapshot&uid="+EgURLEncoder.encode(uid,"UTF-8")+"&userID="+EgURLEncoder.encode(uid,"UTF-8")+"&eruserid="+EgURLEncoder.encode(uid,"UTF-8");
	        drillDown+="&er_trenddata=No";
	        drillDown+="&er_ViewName=BTMSnapshot.jsp";
	        drillDown+="&getMaxDaysInMonth="+new ErUtils().getMaxDaysInMonth()+"&forwardto=BTMSnapshotJson"+"&er_bgreportfrom=BTM_SNAPSHOT"+"&bgenabled=Yes&limitforbg="+EgURLEncoder.encode("2 weeks","UTF-8")+"&savereport=save&servletName=com.eg.ErBTMSnapshotC";
	        drillDown+="&er_scatter=no"+"&er_RmDispName="+EgURLEncoder.encode("Business Transaction Monitoring - Slice and Dice Analytics","UTF-8");
	    drillDown+="&chartType=undefined"+"&fromRunBtn=no"+"&showBy=auto"+"&requestFor=clearSessionInfo"+"&isSubmit=true"+"&keepResult=false";

	        drillDown+="&showMainForm=no"+"&drillDown=yes"+"&viaEntryNode=no";
	       
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return drillDown;
		
	}
   }
