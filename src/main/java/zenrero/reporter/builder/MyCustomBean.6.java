package zenrero.reporter.builder;
import com.eg.EgMappingInfo;

import zenrero.EgDbAdapterR;
import zenrero.reporter.ErBasicBean;
import zenrero.reporter.ErGeoDetailsBean;
import zenrero.reporter.ErUtils;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MyCustomBean extends ErBasicBean{
	private ErReportBuilderIniRead builderReportIniRead = new ErReportBuilderIniRead("report");
	private ErReportBuilderIniRead builderIniRead = new ErReportBuilderIniRead();
	private boolean isDeBugMode = false;
	private EgMappingInfo intlmap;
	boolean needtoFixColumn =true;
	boolean enableCursorTd=false;
	String widgetId=null;
	String er_compType=null;
	String templateName = null;
	List componentList = null;
    /**
     * Builds a horizontal bar chart of receiver usage. In VDI mode each bar is the count of
     * distinct component ids per client version, and at most ten bars are kept. Otherwise each row
     * gives its label in column 1 and its value in column 2.
     */
    public Object getBarChartDataForReceiverUsage() {
 		   JSONObject finalCollection=new JSONObject();
 		  JSONObject barChartInnerData = new JSONObject();
 		 // VDI mode is on only when er_compType is one of the comma-separated names under
 		 // VdiServers in the "<templateName>_overview" section.
 		 String isVDIs = builderIniRead.getValue(templateName+"_overview", "VdiServers");
		  int isVDI = 0;
		 if(isVDIs.length() > 0) {
			 List server = ErUtils.egTokenizer(isVDIs, ",");
			 if(er_compType != null) { 
			  if(server.contains(er_compType)) isVDI =1;
			 }
		 }
		 String query = getReceiverUsageQuery(widgetId);
		 if(isDeBugMode)System.out.println("====citrix receiver query==bar>>>>>>>>>"+query);
		 
	    try {
	    	Map compMap = new HashMap();
	  	  JSONObject barChartInnerObj = new JSONObject();
	  	  JSONArray categoryArr = new JSONArray();
	  	  JSONArray barData = new JSONArray();
	  	  JSONArray  barChartDataArr = new JSONArray ();
	  		String chartColor = builderReportIniRead.getValue("Report_Builder","ChartColor");
	  		String[] colorDefault = null;
	  		if(chartColor != null && chartColor.length()>0) {
	  			colorDefault = chartColor.split(",");
	  		}
	  		List colorList = Arrays.asList(colorDefault);
	  		int colorCnt = 0;
	  		
	  		
	  	   /*Overview panel changes here */
	  		getAdapter();
			egDb.dbsel(query);
	  		ArrayList dataList = new ArrayList();
	  		
		if(((EgDbAdapterR) egDb).rs != null && isVDI ==1 ) {
		 Map<String,Set<String>> final_data_map = new HashMap<String,Set<String>>(); 
		 Set<String> cmdIdSet = null;
		 while(((EgDbAdapterR) egDb).rs.next()) {
			 String uniqClientVersion = ((EgDbAdapterR) egDb).rs.getString(1);
			 String cmptid = ((EgDbAdapterR) egDb).rs.getString(2);
			 // Component ids are cut at the first underscore, so "abc_1" and "abc_2" count as the
			 // single component "abc" for their version.
			 if(cmptid.indexOf("_") != -1){
				cmptid = cmptid.substring(0,cmptid.indexOf("_"));
				}
			  // Each version maps to a set, so a component seen twice under the same version is
			  // counted once.
			  if(final_data_map.get(uniqClientVersion) != null){
				 cmdIdSet = final_data_map.get(uniqClientVersion);
				 cmdIdSet.add(cmptid);
				 final_data_map.put(uniqClientVersion, cmdIdSet);
			 }else{
				 cmdIdSet = new HashSet<String>();
				 cmdIdSet.add(cmptid);
				 final_data_map.put(uniqClientVersion, cmdIdSet);
			 }	   
		 }
		 ((EgDbAdapterR) egDb).rs.close();
		 /*Sort the list on descending order whose length is high of set(CmptID's) */
		 List<Map.Entry<String, Set<String>>> list = new ArrayList<Map.Entry<String, Set<String>>>(final_data_map.entrySet());
		 // Sorts by set size, largest first. Equal sizes return 0, and because the sort is stable
		 // they keep the HashMap's iteration order, which is not defined.
		 Collections.sort(list, new Comparator() {
	         public int compare(Object o1, Object o2) {
		 Map.Entry e1 = (Map.Entry) o1;
		 Map.Entry e2 = (Map.Entry) o2;
		 Set cmdSet1 =(Set<String>)e1.getValue();
		 Set cmdSet2 =(Set<String>)e2.getValue();
		 int s1 = (int)cmdSet1.size();
		 int s2 = (int)cmdSet2.size();
		 if( s1 == s2){
		     return 0;
		 }
		 else if( s1 < s2){
		     return 1;
		 }
		     return -1;
		 }
		 });
		 for (int k=0; k<list.size();k++){
	         Map.Entry entry2 = (Map.Entry<String, Set<String>>) list.get(k);
	         String uniq_client_version =  (String)entry2.getKey();
	         Set<String> cmdidSet =(Set<String>)entry2.getValue();
			 JSONObject innerObj = null;
			 innerObj=new JSONObject();
	         categoryArr.add(uniq_client_version);
	         innerObj.put("name",uniq_client_version);
	         innerObj.put("y",new ErUtils().convertStrToDouble(cmdidSet.size()+"",1).doubleValue());
	         // Colours wrap around the configured list. With three colours, bars 0 to 4 get
	         // colours 0, 1, 2, 0, 1.
	         if(colorCnt == colorList.size()){
					colorCnt = 0;
				}
	         innerObj.put("color",colorList.get(colorCnt));
	         barData.add(innerObj);
	         colorCnt++;
	         // Stops after the tenth entry, which drops the versions with the fewest components.
	         if(k == 9) break;
		 }
		
		
	  		
	  		}
			else if(((EgDbAdapterR) egDb).rs != null) {
				ResultSetMetaData rsmd = ((EgDbAdapterR) egDb).rs.getMetaData();
			    int columnCnt = rsmd.getColumnCount();
			    JSONObject barGraphObj = null;
				while(((EgDbAdapterR) egDb).rs.next()){
					barGraphObj=new JSONObject();
					for(int count=1; count<=columnCnt;count++){
					  // Only columns 1 and 2 are read. The bar is added when column 2 is reached,
					  // so a row is complete only once both are present.
					  if(count==1){
					         String uniq_client_version = ((EgDbAdapterR) egDb).rs.getString(count);
					         categoryArr.add(uniq_client_version);
					         barGraphObj.put("name",uniq_client_version);
					  }
					  if(count==2){
						    barGraphObj.put("y",new ErUtils().convertStrToDouble(((EgDbAdapterR) egDb).rs.getString(count),1).doubleValue());
						     if(colorCnt == colorList.size()){
									colorCnt = 0;
								}
							barGraphObj.put("color",colorList.get(colorCnt));
					        barData.add(barGraphObj);
					        colorCnt++;
					   }
				  }
			   }
			   ((EgDbAdapterR) egDb).rs.close();
			}
			
			barChartInnerObj.put("data",barData);
			barChartInnerObj.put("name","");
			barChartDataArr.add(barChartInnerObj);
			// With no bars the chart gets an empty DataSet rather than one series with no data.
			if(barData.isEmpty()){
		  		barChartDataArr = new JSONArray();
		  	}
			barChartInnerData.put("DataSet",barChartDataArr);
			barChartInnerData.put("disableStacking",true);
			barChartInnerData.put("LegendPosition","center");
			barChartInnerData.put("legend","false");
		    barChartInnerData.put("displaynameInTlTip",true);
			barChartInnerData.put("xAxisLabelText","");
			barChartInnerData.put("inside",false);
			barChartInnerData.put("title","");
			barChartInnerData.put("chartHeight",73);
			barChartInnerData.put("yAxisLabel","Number");
			barChartInnerData.put("chartWidth",600); 
			// The label count follows categoryArr, so it matches the number of rows or versions
			// added.
			barChartInnerData.put("LabelsCount",categoryArr.size());
			barChartInnerData.put("isDataLabelEnabled",false);
			barChartInnerData.put("chartFor","bar");
			barChartInnerData.put("chartType","bar");
			barChartInnerData.put("centerlegendPostion","true");
			
			barChartInnerData.put("barAlignment","Horizontal");
			barChartInnerData.put("xAxisLabel",categoryArr);
			
			JSONArray finalBarColloection = new JSONArray();
			finalBarColloection.add(barChartInnerData);
			finalCollection.put("barChartCollection",finalBarColloection);
			
	    	
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	    	releaseAdapter();
	    }
	    return finalCollection;
	  }
    /**
     * Builds the receiver-usage grid. Rows are grouped by client version and device type and carry
     * the unique user count. Outside VDI mode they also carry summed sessions and durations, plus
     * an expandable HTML list of users.
     */
    public Object getTableDataForReceiverUsage() {
    	JSONObject collection = new JSONObject();
		JSONArray finalCollection = new JSONArray();
		JSONObject dataObj = new JSONObject();
		JSONObject gridColObj = new JSONObject();
		JSONObject gridColLangObj = new JSONObject();
		JSONArray gridDataArry = new JSONArray();
		String title = null;
		String isVDIs = builderIniRead.getValue(templateName+"_overview", "VdiServers");
		 boolean isVDI = false;
		 if(isVDIs.length() > 0) {
			 List server = ErUtils.egTokenizer(isVDIs, ",");
			 if(er_compType != null) { 
			  if(server.contains(er_compType)) isVDI =true;
			 }
		 }
		 String query = getReceiverUsageQuery(widgetId);
		if(isDeBugMode)System.out.println("====citrix receiver query==>>>>>>>>>"+query);
		
	   	try {
	    	Map userMap =null;
	        userMap = new HashMap();
	        getAdapter();
			egDb.dbsel(query);
	  		ArrayList dataList = new ArrayList();
	  		
	  		if(((EgDbAdapterR) egDb).rs != null) {
	  	 		ResultSetMetaData rmxx = ((EgDbAdapterR) egDb).rs.getMetaData();
	  	 		int rsmcountxx = rmxx.getColumnCount();
	  	 		JSONArray gridColDispArry = new JSONArray();
	  	 		for(int colCnt = 1; colCnt <= rsmcountxx; colCnt++) {
	  	 			gridColDispArry.add(rmxx.getColumnName(colCnt));
	  	 		}
	  	 		if(isDeBugMode)System.out.println("====citrix receiver gridColDispArry==>>>>>>>>>"+gridColDispArry);
	  	 		if(isDeBugMode)System.out.println("====citrix receiver columnCount==>>>>>>>>>"+rsmcountxx);
	  	 		String uniqueUserTemp = null,clientIpTemp = null,sessionComptTemp = null,durationTemp=null;
	  	 		gridColObj= new JSONObject();
	  	 		uniqueUserTemp = "User";
	  	 	    // Headers are read by position, so the query must return at least three columns:
	  	 	    // version, client name and client type.
	  	 	    String clientVersionTemp = gridColDispArry.get(0).toString();
	  	 	    String clientNameTemp = gridColDispArry.get(1).toString();
	  	 	    String clientTypeTemp = gridColDispArry.get(2).toString();
	  	 		// The column count sets the layout. With 7 or 5 columns, position 4 is the client
	  	 		// IP and position 5 the user. With 6 columns, position 4 is the user and there is
	  	 		// no IP. Any other count keeps "User" as the user header.
	  	 		if(gridColDispArry.size() == 7) {
	  	 			clientIpTemp = gridColDispArry.get(3).toString();
	  	 			uniqueUserTemp = gridColDispArry.get(4).toString();
	  	 		} else if(gridColDispArry.size() == 6) {
	  	 			 uniqueUserTemp = gridColDispArry.get(3).toString();
	  	 		} else if(gridColDispArry.size() == 5) {
	  	 			clientIpTemp = gridColDispArry.get(3).toString();
	  	 			uniqueUserTemp = gridColDispArry.get(4).toString();
	  	 	    }
	  	 	    if(isDeBugMode)System.out.println("====citrix receiver uniqueUserTemp==>>>>>>>>>"+uniqueUserTemp);
	  	 	    gridColObj.put("clientVersion", clientVersionTemp);
	  	 	    gridColObj.put("clientType", clientTypeTemp);
	  	 	    gridColObj.put("uniqueUser", uniqueUserTemp);
	  	 	    if(isDeBugMode)System.out.println("====citrix receiver isVDI==>>>>>>>>>"+isVDI);
	  	 	    
	  	 	  // Outside VDI mode, header indexes 4 and 5 are taken as the session and duration
	  	 	  // headers.
	  	 	  if(!isVDI) {
	  	 		sessionComptTemp = gridColDispArry.get(4).toString();
	  	 	    gridColObj.put("sessionCompleted", sessionComptTemp);
	  	 		durationTemp = gridColDispArry.get(5).toString();
	  	 	    gridColObj.put("duration", durationTemp);
	  	 	  }
	  	 	  if(isDeBugMode)System.out.println("====citrix receiver gridColObj==>>>>>>>>>"+gridColObj);
	  	 	    
	  	 	    /* =====================================================================
	  	 	                                   Language tag for the Grid Columns
	  	 	     */
	  	 	  if(clientVersionTemp != null && clientVersionTemp.indexOf("$") != -1) {
     			 clientVersionTemp = clientVersionTemp.substring(0, clientVersionTemp.indexOf("$"));
     		 }else if(clientNameTemp != null && clientNameTemp.indexOf("$") != -1){
     			clientNameTemp = clientNameTemp.substring(0, clientNameTemp.indexOf("$"));
     		 }else if(clientTypeTemp != null && clientTypeTemp.indexOf("$") != -1){
     			clientTypeTemp = clientTypeTemp.substring(0, clientTypeTemp.indexOf("$"));
     		 }else if(uniqueUserTemp != null && uniqueUserTemp.indexOf("$") != -1){
     			uniqueUserTemp = uniqueUserTemp.substring(0, uniqueUserTemp.indexOf("$"));
     		 }else if(!isVDI) {
     			 if(sessionComptTemp != null && sessionComptTemp.indexOf("$") != -1){
    	     			sessionComptTemp = sessionComptTemp.substring(0, sessionComptTemp.indexOf("$"));
    	     		 }else if(durationTemp != null && durationTemp.indexOf("$") != -1){
    	     			durationTemp = durationTemp.substring(0, durationTemp.indexOf("$"));
    	     		 }
     		 }
	  	 	   
	     		 
	            gridColLangObj.put("clientVersion",intlmap.getTextDescription("reporter.builder."+clientVersionTemp));
	     		gridColLangObj.put("clientType",intlmap.getTextDescription("reporter.builder."+clientTypeTemp));
	     		gridColLangObj.put("uniqueUser",intlmap.getTextDescription("reporter.builder."+uniqueUserTemp));
	     		if(!isVDI) {
	     		gridColLangObj.put("sessionCompleted",intlmap.getTextDescription("reporter.builder."+sessionComptTemp));
	     		gridColLangObj.put("duration",intlmap.getTextDescription("reporter.builder."+durationTemp));
	     		}
	     		if(isDeBugMode)System.out.println("====citrix receiver gridColLangObj==>>>>>>>>>"+gridColLangObj);
	     		if(isDeBugMode)System.out.println("====citrix receiver clientIpTemp==>>>>>>>>>"+clientIpTemp);
	  	 	    
	  	 		/*===================== End the Language tag code related changes  ===================================*/
	  	 		Set<String> userSet = null,clientSetStr = null;
	  	 		List<String> clientNameList = null;
  	     		
	  	 		String versionKey = null,clientVersion=null,clientName=null,clientType=null;
	  	 		String uniqueUser=null,clientIP=null,sessionCompleted=null,duration=null,userNameKey=null,userName = null;
	  	 		
	  	 		Map deatilMap =null;
	  	 		String versionVal1 = null,ips = null,devicetype=null,devicename=null,uniquecount=null;
	             int cnt = 0;
	             while(((EgDbAdapterR) egDb).rs.next()){
	         		versionKey=((EgDbAdapterR) egDb).rs.getString(1);
            		devicename =((EgDbAdapterR) egDb).rs.getString(2);
            		devicetype=((EgDbAdapterR) egDb).rs.getString(3);
            		// Row values follow the same layout as the headers. When an IP column exists,
            		// user, sessions and duration move one position to the right.
            		if(clientIpTemp != null) {
            			ips=((EgDbAdapterR) egDb).rs.getString(4);
            			userNameKey =((EgDbAdapterR) egDb).rs.getString(5);
            			if(!isVDI) {
            				sessionCompleted = ((EgDbAdapterR) egDb).rs.getString(6);
            				duration = ((EgDbAdapterR) egDb).rs.getString(7);
            			}
            		} else {
            			userNameKey =((EgDbAdapterR) egDb).rs.getString(4);
            			if(!isVDI) {
            				sessionCompleted = ((EgDbAdapterR) egDb).rs.getString(5);
            				duration = ((EgDbAdapterR) egDb).rs.getString(6);
            			}
            		}
                	
            		// In VDI mode user names are cut at the first underscore, so "alice_2" and
            		// "alice_3" count as one user.
            		if(isVDI && userNameKey != null && userNameKey.indexOf("_") != -1) {
                    	userNameKey = userNameKey.substring(0, userNameKey.indexOf("_"));
                    }
            		
            		// A leading '+' is dropped so that "+bob" and "bob" count as the same user.
            		if(userNameKey != null && userNameKey.startsWith("+")) {
            			userNameKey =  userNameKey.substring(1);
            		}
            		// A "-" from the database is shown as "Unknown".
            		if(versionKey != null && versionKey.equals("-")) {
            			versionKey = "Unknown";
            		}
            		if(devicetype != null && devicetype.equals("-")) {
            			devicetype = "Unknown";
            		}
            		if(devicename != null && devicename.equals("-")) {
            			devicename = "Unknown";
            		}
            		if(ips != null && ips.equals("-")) {
            			ips = "Unknown";
            		}
            		
            		
                    
	                // The group key joins version and device type, for example "19.1#Windows". The
	                // same version on two device types gives two grid rows.
	                versionVal1=versionKey+"#"+devicetype;
	            	   if(userMap.get(versionVal1) != null){
	            		    deatilMap = (Map)userMap.get(versionVal1);
	            		    userSet = (Set)deatilMap.get("userDetailList");
	            		    clientNameList =  (List)deatilMap.get("user_clientNameList");
	            		   
	            		    // The user set removes duplicate users. The client-name list keeps one
	            		    // entry per row; these entries are de-duplicated and sorted later by a
	            		    // TreeSet.
	            		    userSet.add(userNameKey);
	            		    if(ips == null) {
	            		    	clientNameList.add(userNameKey+"#"+devicename);
	            		    }else {
	            		    	clientNameList.add(userNameKey+"#"+devicename+"#"+ips);
	            		    }
	            		    
	            		     // The count is stored as a string because the sort comparator parses
	            		     // it back to an int.
	            		     cnt = userSet.size();
	            		     deatilMap.put("uniqueUser",cnt+"");
	            		     deatilMap.put("userDetailList",userSet);
	            		    if(!isVDI) {
	            		     String tes = (String)deatilMap.get("sessionCompleted");
	            		     String durationLocal = (String)deatilMap.get("duration");
	            		     // Durations are summed, for example 1.5 + 2.25 = 3.75, and then
	            		     // rounded via roundOffDigit(…, 4). If either value fails to parse,
	            		     // the stored duration stays as it was.
	            		     try {
	            		    	 double total_duration = Double.parseDouble(durationLocal)+Double.parseDouble(duration);
	            		    	 duration=new ErUtils().roundOffDigit(total_duration,4);
	            		    	 deatilMap.put("duration",duration);
	            		     } catch(Exception ex) {
	            		    	 
	            		     }
	            		     
	            		     // This parse has no local catch. A non-integer session count jumps to
	            		     // the outer catch, and the returned collection then lacks the grid.
	            		     int  totalSession = Integer.parseInt(tes)+Integer.parseInt(sessionCompleted);
	     					 
		            		 deatilMap.put("sessionCompleted",totalSession+"");
	            		    }
	            		     userMap.put(versionVal1,deatilMap);
	            		    
	            	   }else{
	            		   userSet = new HashSet();
	            		   clientNameList = new ArrayList();
	            		    userSet.add(userNameKey);
	            		    if(ips == null) {
	            		    	clientNameList.add(userNameKey+"#"+devicename);
	            		    }else {
	            		    	clientNameList.add(userNameKey+"#"+devicename+"#"+ips);
	            		    }
	            		    
	            		   	deatilMap = new HashMap();
	            		   	deatilMap.put("clientVersion",versionKey);
		            		deatilMap.put("clientName",devicename);
		            		deatilMap.put("clientType",devicetype);
		            		if(ips != null) {
			            		deatilMap.put("clientIp",ips);
		            		}
		            		deatilMap.put("uniqueUser",userSet.size()+"");
		            		if(!isVDI) {
		            			deatilMap.put("sessionCompleted",sessionCompleted);
			            		// A null first duration is stored as null.
			            		if(duration != null) {
			            			double total_duration =Double.parseDouble(duration);
			            			duration = new ErUtils().roundOffDigit(total_duration,4);
			            		}
			            		deatilMap.put("duration",duration);
		            		}
		            		deatilMap.put("userDetailList",userSet);
		            		deatilMap.put("user_clientNameList",clientNameList);
		            		userMap.put(versionVal1,deatilMap);
	            	   }
	             }
	   
	         ((EgDbAdapterR) egDb).rs.close();

	  		}
	  		JSONArray gridData = new JSONArray();
			List<Map.Entry<String, Map>> list1 = new ArrayList<Map.Entry<String, Map>>(userMap.entrySet());
			
		      // Groups are ordered by unique user count, highest first.
		      Collections.sort(list1, new Comparator() {
		        public int compare(Object o1, Object o2) {
		        	Map.Entry e1 = (Map.Entry) o1;
		            Map.Entry e2 = (Map.Entry) o2;
		            Map map1 =(Map)e1.getValue();
		            Map map2 =(Map)e2.getValue();
		            int uniqueUser1 = Integer.parseInt(map1.get("uniqueUser").toString());
		            int uniqueUser2 = Integer.parseInt(map2.get("uniqueUser").toString());
		            if( uniqueUser1 == uniqueUser2){
		                return 0;
		            }
		            else if( uniqueUser1 < uniqueUser2){
		                return 1;
		            }
		                return -1;
		        }
		    });
		      Map hash = null;
		      HashMap geoData121 = null;
		      ErGeoDetailsBean   geoObj = null	;
		       String isNeedGeo = builderIniRead.getValue(templateName+"_overview", "isNeedGeo");
			    String geofields = builderIniRead.getValue(templateName+"_overview", "GeoDetailsColumn");
			    // Geo details are looked up only when isNeedGeo is "yes"; otherwise the plain
			    // six-per-row user table is built.
			    if(isNeedGeo != null && isNeedGeo.equalsIgnoreCase("yes")){
		    	   geoObj = new ErGeoDetailsBean();
			    }				
		    
			  for (int k=0; k<list1.size();k++){
		         Map.Entry entry2 = (Map.Entry<String, Map>) list1.get(k);
		         hash =(Map)entry2.getValue();
		         String clientVersion1 = (String)hash.get("clientVersion");
		         String ips = (String)hash.get("clientIp");
		         // Every component type except Xen_desktop_server gets a drill-down link appended
		         // after a "~DDLink" marker. A null er_compType gets no link.
		         if(er_compType != null && !er_compType.equalsIgnoreCase("Xen_desktop_server")) {
		         String drillDowm = getDrillDownUrl(clientVersion1,componentList);
		         clientVersion1 = clientVersion1+"~DDLink"+drillDowm;
		         hash.put("clientVersion",clientVersion1);
		         }
		    	 // The set is copied into a list here, before "userDetailList" is overwritten with
		    	 // HTML further down.
		    	 Set<String> userDetailSet  = (Set<String>)hash.get("userDetailList");
		    	 List<String> userDetailList  = new ArrayList<String>();
		    	 userDetailList.addAll(userDetailSet);
		    	 List<String> clientNamelist = (List)hash.get("user_clientNameList");
		    	 JSONArray customGriColData1 = new JSONArray();
				 JSONArray customGridRowData1 = new JSONArray();
				 JSONObject userColumnObject = new JSONObject();
				 // These column ids match the six users placed on each row.
				 customGriColData1.add("user0");
				 customGriColData1.add("user1");
				 customGriColData1.add("user2");
				 customGriColData1.add("user3");
				 customGriColData1.add("user4");
				 customGriColData1.add("user5");
				 
				if(userDetailList != null && userDetailList.size()>0) {
					  StringBuffer userBuf = new StringBuffer();
					  ArrayList dataRow3 = null;
					   int userCount = userDetailList.size();
					  
					  int modulous =0;
					  TreeSet<String> set = new TreeSet<String>();
					  set.addAll(clientNamelist);
					  List<String> clientNameSorteList = new ArrayList<String>();
					  clientNameSorteList.addAll(set);
					  int clientSize = clientNameSorteList.size();
					  String clientName2 = null,clientVersion2=null,userName2 = null;
					  
					   if(geoObj == null) {
					  userBuf.append("<div class=\"plainTableReporter\" style=\"width:90%;\"><table width=\"100%\" align=\"center\" cellspacing=\"0\" cellpadding=\"0\"><tbody>");
					  userBuf.append("<tr>");
			    	  // The last cell spans the unused columns. For 8 users: 8 % 6 = 2, modulous =
			    	  // 4, mod1 = 5, so the final row holds one cell plus one cell of span 5,
			    	  // which makes 6 columns.
			    	  modulous = 6-(userCount%6);
						 int mod =  userCount+modulous;
					   int mod1 =mod-userCount;
					    mod1 =mod1+1;
					  
					  for(int i=0; i<userCount;i++) {
						  if(i % 6==0 && i!=0) {
							   userBuf.append("</tr>");
							  userBuf.append("<tr>");
						  }
						  String user = (String)userDetailList.get(i);
						  if(i == userCount-1){
								 userBuf.append("<td colspan=\""+mod1+"\" width=\"17%\" style=\"word-break:break-all; word-wrap:break-word;\">"+escapeHtml(user)+"</td>");
				    			  }else{
						  userBuf.append("<td width=\"17%\" style=\"word-break:break-all; word-wrap:break-word;\">"+escapeHtml(user)+"</td>");
				    			  }
				  }
					  userBuf.append("</tr>");
					  userBuf.append("</tbody></table></div>");
					   }else if(geoObj != null) {
						   userBuf.append("<div class=\"plainTableReporter\" style=\"width:90%;\"><table width=\"100%\" align=\"center\" cellspacing=\"0\" cellpadding=\"0\">");
						   dataRow3 = new ArrayList();
						    userBuf.append("<thead>");
						    userBuf.append("<tr>");
							 StringTokenizer token = new StringTokenizer(geofields,",");
							   userBuf.append("<th>USER NAME</th>");
							   userBuf.append("<th>CLIENT NAME</th>");
							   // Whether the group has an IP column depends on the IP stored for
							   // the group's first row.
							   if(ips != null){
							   userBuf.append("<th>CLIENT IP</th>");
							   }
							   dataRow3.add("USER NAME");
							   dataRow3.add("CLIENT NAME");
							   if(ips != null){
							    dataRow3.add("CLIENT IP");
							   }
							    while (token.hasMoreTokens()){
									String token1 = token.nextToken();
									token1 = token1.toUpperCase();
									   userBuf.append("<th>"+token1+"</th>");
									   dataRow3.add(token1);
									}
							    userBuf.append("</tr>");
							    userBuf.append("</thead>");
							    userBuf.append("<tbody>");
							    for(int j=0; j<clientSize;j++) {
							    	userBuf.append("<tr>");
							    	String clientEntry = clientNameSorteList.get(j);
						    		// Entries have the form "user#client" or "user#client#ip". The
						    		// user is the text before the first '#'. When an IP exists,
						    		// the client is the text between the first and last '#', and
						    		// the last segment is the IP.
						    		userName2 = clientEntry.substring(0, clientEntry.indexOf("#"));
						    		clientName2 = clientEntry.substring(clientEntry.indexOf("#")+1);
						    		if(ips != null) {
						    			clientName2 = clientEntry.substring(clientEntry.indexOf("#")+1,clientEntry.lastIndexOf("#"));
							    		clientVersion2 = clientEntry.substring(clientEntry.lastIndexOf("#")+1);
						    		}
						    		  if(isNeedGeo != null && isNeedGeo.equalsIgnoreCase("yes")){
								    	   geoData121 = geoObj.getValueFor(userName2);
								       }
								    StringTokenizer token1 = new StringTokenizer(geofields,",");
								    userBuf.append("<td>"+escapeHtml(userName2)+"</td>");
								    userBuf.append("<td>"+escapeHtml(clientName2)+"</td>");
								    if(ips != null) {
							    		userBuf.append("<td>"+escapeHtml(clientVersion2)+"</td>");
								    }
								    dataRow3.add(userName2);
								    dataRow3.add(clientName2);
								    if(ips != null){
										 dataRow3.add(clientVersion2);
										}
								    while (token1.hasMoreTokens()){
										String token2 = token1.nextToken();
										
										// Geo fields with no value for the user are shown as "-".
										if(geoData121 != null 	&& geoData121.get(token2) != null)	{
										userBuf.append("<td>"+escapeHtml(geoData121.get(token2))+"</td>");
										dataRow3.add(geoData121.get(token2));
									}else {
										userBuf.append("<td>"+"-"+"</td>");
										dataRow3.add("-");
									} 
									}
							    	userBuf.append("</tr>");
							}
							    userBuf.append("</tbody>");
							   userBuf.append("</table></div>");
					   }
					  hash.put("userDetailList",userBuf.toString());
					 hash.put("userDetailCustomList",userDetailList);
					 // dataRow3 stays null when the geo table is not built.
					 hash.put("userGeoDetailCustomList",dataRow3);
					    int customGriColDataCnt = 0;  
					  for(int i = 0; i<userCount;i++) {
						 if(i % 6 ==0 && i!=0) {
							 customGridRowData1.add(userColumnObject);
							 userColumnObject = new JSONObject();
							 customGriColDataCnt = 0;
						 }
						 String user = userDetailList.get(i);
						 userColumnObject.put("user"+customGriColDataCnt,user);
						 customGriColDataCnt++;
						if(i == (userCount-1)) {
							if(userColumnObject.size() >0)
							customGridRowData1.add(userColumnObject);
						}
				  }
				}
				  gridData.add(hash);
			}
			      
	  	 	collection.put("title"," ");
	  	 	dataObj.put("gridData",gridData);
	  	 	dataObj.put("title"," ");
	  	 	// sortIndex is two less than the number of columns: 3 outside VDI mode (five keys) and
	  	 	// 1 in VDI mode (three keys).
	  	 	dataObj.put("sortIndex",gridColObj.size()-2);
	  	 	dataObj.put("gridColums",gridColObj);
	  		dataObj.put("gridColLanguageObj",gridColLangObj);
	  		dataObj.put("rowExpander","yes");
	  		dataObj.put("needtoFixColumn",needtoFixColumn);
	  		dataObj.put("enableCursorTd",enableCursorTd);
	  		
	  		finalCollection.add(dataObj);
	     collection.put("gridCollection",finalCollection);
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
		  releaseAdapter();
		}
	 return collection;
    }

    /**
     * Escapes the five HTML-significant characters in cell text, for example "a<b" becomes
     * "a&lt;b". A null value is rendered as "null" by String.valueOf.
     */
    private static String escapeHtml(Object value) {
    	String text = String.valueOf(value);
    	StringBuilder sb = new StringBuilder(text.length());
    	for (int i = 0; i < text.length(); i++) {
    		char c = text.charAt(i);
    		switch (c) {
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }
}
