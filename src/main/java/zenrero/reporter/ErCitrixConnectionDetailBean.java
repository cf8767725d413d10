package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgTestInfo;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErCitrixConnectionDetailBean extends ErBasicBean {
	
	private static final String USER_LOGON_REPORT = "USER_LOGON_REPORT";
    private static final String DD_MM_YYYY = "dd-MM-yyyy";
    private static final String MM_DD_YYYY = "MM/dd/yyyy";
    private static final String DB_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String BLANK_SPACE = " ";
    private static final String COLON = ":";
    private static final String UTF_8 = "UTF-8";
    private static final String MANAGER = "manager";


	private EgMappingInfo intlmap;
	private User loginUsrObj;
	private String userID;
	private String reportBy;
	private String reportBySubType;
	private String comptype;
	private String[] components;
	private String[] users;
	private String startDate;
	private String endDate;
	private String startHr;
	private String endHr;
	private String startmin;
	private String endmin;
	private String hourFromSetting;
	private String minFromSetting;
	private String hourToSetting;
	private String minToSetting;
	private String exclweek;	
	private String durationType;
	private String erOsMachine_type;
	private String duration;
	private String unit;
	private String strReportFor;
	private String er_timeline;
	private String infoVal;
	private String measureVal;
	private String weekends="";
	private String timeFrom="";
	private String toTime="";
	private String currentDateFormat;
	private String tmpStdate = "";
	private String tmpEndate = "";
	private String selectedGridColumns=null;
	private String testForDvryGrp="";
	private String conectionTest="";
	private String strFailureTypeFrom="RECENTLY";
	public StringBuffer sbComponents = new StringBuffer("");
	boolean isDrildown=false;
	private String strTimezone;
	String mgrTimeZone = "";
	private ArrayList aListMeasurs = new ArrayList();
	String componentName;
	String testName;
    String measureName;
    String dispmeasureName;
    String userNameMeasure;
    Map hmAVG;
	Map hmMIN;
	Map hmMAX;
	Map hmAllData;
	Map selectionDetails = new HashMap();
	private EgReportInfo reportInfo = new EgReportInfo(MANAGER);
	private long timeDifference = 0;

	public ErCitrixConnectionDetailBean(){

	}
	
	public ErCitrixConnectionDetailBean(User loginUsrObj,String mappingLocale,String userID){
		this.intlmap = new EgMappingInfo(mappingLocale);
		this.userID=userID;
		this.loginUsrObj=loginUsrObj;
	}
	
	/**
	 * initRequest
	 *

	 * @param request  HttpServletRequest

	 */
	public void initRequest(HttpServletRequest request) {
		initialize(request);
		populateData();
	}

	/**
	 * initRequest
	 *

	 * @param hashTableThreadArgs  Hashtable

	 */
	public void initRequest(Hashtable hashTableThreadArgs) {
		initialize(hashTableThreadArgs);
		populateData();
	}

	public Map getSelectionDetails() {
		return selectionDetails;
	}

	public void populateData() {
		reportBy = getParam("reportBy");
		reportBySubType = getParam("reportBySubType");
		comptype=getParam("comptype");
		components = getParams("component");
		users = getParams("usr");
					
		startDate = getParam("startdate");
		endDate = getParam("enddate");
		startHr = getParam("starthr");
		endHr = getParam("endhr");
		startmin = getParam("startmin");
		endmin = getParam("endmin");
		hourFromSetting = getParam("hourFromSetting");
		minFromSetting = getParam("minFromSetting");
		hourToSetting = getParam("hourToSetting");
		minToSetting = getParam("minToSetting");
		this.exclweek = getParam("exclweek");
		
		infoVal=getParam("er_deliverGrup");
		measureVal=getParam("er_measureBy");
		durationType=getParam("durationType");
		selectedGridColumns=getParam("selectedGridColumns");
		erOsMachine_type=getParam("erOsMachine_type");
		duration=getParam("duration");
		unit=getParam("unit");
		strReportFor=getParam("er_reportFor");
		er_timeline = getParam("er_timeline");
	
		if(er_timeline == null || er_timeline.equals(" "))
		{
			er_timeline = "1 day";
		}
		String strShowMeasures = reportInfo.getValue("CITRIX_CONNECTION_DETAIL", "strShowMeasures");
		if(strShowMeasures != null && !strShowMeasures.equals("-1")){
		 aListMeasurs = new EgTestInfo(MANAGER).egTokenizer(strShowMeasures, ",");
		}
		
		testForDvryGrp = reportInfo.getValue("CITRIX_CONNECTION_DETAIL", comptype);
		strFailureTypeFrom = reportInfo.getValue("CITRIX_CONNECTION_DETAIL", "FailureTypeFrom");
		conectionTest = reportInfo.getValue("CITRIX_CONNECTION_DETAIL", "Connection_"+comptype);
		if(testForDvryGrp == null || testForDvryGrp.length() ==0){
			testForDvryGrp = "CtxXcXDFMachTest";
		}
		if(conectionTest == null || conectionTest.length() ==0){
			conectionTest = "CtxXcXDFConnTest";
		}


		currentDateFormat = getParam("inidate");
		ErReportHelper erReportHelper = new ErReportHelper();
		//exclusion of weekends
		if("Yes".equalsIgnoreCase(exclweek)){
			weekends = erReportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Saturday,Sunday" : erReportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		}else{
			weekends="No";
		}

		if(hourFromSetting != null ){
			timeFrom=hourFromSetting+":" +minFromSetting+":00";
			toTime=hourToSetting+":" +minToSetting+":00";
		}else{
			timeFrom="00:00:00";
			toTime="24:00:00";
		}
		if("24:00:00".equals(toTime)){
			toTime="23:59:59";
		}

				
		selectionDetails.put("reportBy", reportBy);
		selectionDetails.put("reportBySubType", reportBySubType);
		selectionDetails.put("comptype", comptype);
		selectionDetails.put("components", components);
		selectionDetails.put("sbComponents", sbComponents);
		selectionDetails.put("users", users);
		selectionDetails.put("startdate", startDate);
		selectionDetails.put("enddate", endDate);
		selectionDetails.put("starthr", startHr);
		selectionDetails.put("endhr", endHr);
		selectionDetails.put("startmin", startmin);
		selectionDetails.put("endmin", endmin);
		selectionDetails.put("hourFromSetting", hourFromSetting);
		selectionDetails.put("minFromSetting", minFromSetting);
		selectionDetails.put("hourToSetting", hourToSetting);
		selectionDetails.put("minToSetting", minToSetting);
		selectionDetails.put("exclweek", exclweek);
		selectionDetails.put("durationType", durationType);
		selectionDetails.put("duration", duration);
		selectionDetails.put("unit", unit);
		selectionDetails.put("timeFrom", timeFrom);
		selectionDetails.put("toTime", toTime);
		selectionDetails.put("weekends", weekends);
		String userTimeZone = loginUsrObj.getUserTimeZone();
		mgrTimeZone = EgInstallInfo.timeZoneId;
		if (this.userID != null){
			ErUserDataLite user = new ErUserDataLite(this.userID,false);
			this.strTimezone = user.getTimezone();
		}
		timeDifference = new ErUtils().calculateTimeDifference(userTimeZone, startHr, startmin);
	}

	public Map getReportData() {
		ErUtils erUtils = new ErUtils();
		Map connectionFailMap = new LinkedHashMap();
		Map sortedConnectionFailMap = new LinkedHashMap();
		Map failureServerMap = new LinkedHashMap();
		HashMap overviewMap = new HashMap();
		Map userConnectionMap = new TreeMap();
		Map connectionDetailsMap = new HashMap();
		Map desktopDetailsMap = new HashMap();
		List detailLineList = new ArrayList();
		Map detailLineCommeonField = new HashMap();
		List detailLineData = new ArrayList();
		JSONObject barCommeonField = new JSONObject();
		String[] columnArray = new String[2];
		int maxConnVal = 0;
		if(this.components != null) {
	            if("All".equals(components[0])) {
	                List list = getComponetns();
	                int len = list.size();
	                components = new String[len];
	                for(int i = 0 ; i < len ; i++) {
	                	components[i] = (String) list.get(i);
	                }
	            }
	        	int size = components.length;
	    		for(int i = 0; i < size; i++)
	    		{
	    			String eachComp = components[i];
	    			if(eachComp.indexOf(":") > -1)
	    			{
	    				String comp = eachComp.substring(0,eachComp.indexOf(":"));
	    				if (i != 0) {
	    					sbComponents.append(",");
	    				}
	    				sbComponents.append("'").append(comp.replace("'", "''")).append("'");
	    			}

	    		}

			
		}
			try {
				startDate = EgURLDecoder.decode(startDate, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out
						.println("Decoding is not supported: " + startDate);
			}

			try {
				endDate = EgURLDecoder.decode(endDate, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: " + endDate);
			}
		String actStartDate = startDate;
		String actEndDate = endDate;
		tmpStdate = DateUtil.changeDateFormat(startDate, currentDateFormat, MM_DD_YYYY);
		tmpEndate = DateUtil.changeDateFormat(endDate, currentDateFormat, MM_DD_YYYY);
		startDate = DateUtil.changeDateFormat(startDate, currentDateFormat,DD_MM_YYYY);
		endDate = DateUtil.changeDateFormat(endDate, currentDateFormat,DD_MM_YYYY);
		startDate = startDate+BLANK_SPACE+startHr+COLON+startmin+":00";
		endDate = endDate+BLANK_SPACE+endHr+COLON+endmin+":00";
		long days = 30;
		Map weekMap = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					DD_MM_YYYY +" HH:mm:ss");
			java.util.Date startDate1 = sdf.parse(startDate);
			java.util.Date endDate1 = sdf.parse(endDate);
			 long diff = endDate1.getTime() - startDate1.getTime();
			 days = (long) Math.ceil((double) diff / (24 * 60 * 60 * 1000));
				weekMap = getWeekDates(startDate1,endDate1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		String ldapd ="";
		System.out.println("strReportFor _____________ "+strReportFor);
		String timeZoneOffSetValue = "";
		String eguserDateFormat = loginUsrObj.getUserDateFormat();
		String userTimeZone = loginUsrObj.getUserTimeZone();
		timeZoneOffSetValue = erUtils.getTimeZoneOffSetValue(eguserDateFormat,
				userTimeZone);
		if(strReportFor != null && strReportFor.equalsIgnoreCase("ConnectionFailers")){
			Map failOrderMap = new HashMap();
			try {
				
				getAdapter();
				String deliveryGrp = egDb.buildQueryForCitrixConnectionFail(sbComponents,infoVal,startDate,endDate,timeFrom,toTime,weekends,conectionTest);
				System.out.println("==sql==>11>>"+deliveryGrp);
				egDb.dbsel(deliveryGrp);
				while (((EgDbAdapterR) egDb).rs.next()) {
					int [] failureList = new int[5];
					if (aListMeasurs == null
							|| aListMeasurs.size() == 0
							|| aListMeasurs.contains("-1")
							|| aListMeasurs
									.contains("CLIENT_CONN_FAILURES")) {
						failureList[0] = ((EgDbAdapterR) egDb).rs.getInt(2);
					}
					if (aListMeasurs == null
							|| aListMeasurs.size() == 0
							|| aListMeasurs.contains("-1")
							|| aListMeasurs.contains("CONFIG_ERRORS")) {
						failureList[1] = ((EgDbAdapterR) egDb).rs.getInt(3);
					}
					if (aListMeasurs == null
							|| aListMeasurs.size() == 0
							|| aListMeasurs.contains("-1")
							|| aListMeasurs
									.contains("MACHINE_FAILURES")) {
						failureList[2] = ((EgDbAdapterR) egDb).rs.getInt(4);
					}
					if (aListMeasurs == null
							|| aListMeasurs.size() == 0
							|| aListMeasurs.contains("-1")
							|| aListMeasurs
									.contains("UNAVAIL_CAPACITY")) {
						failureList[3] = ((EgDbAdapterR) egDb).rs.getInt(5);
					}
					if (aListMeasurs == null
							|| aListMeasurs.size() == 0
							|| aListMeasurs.contains("-1")
							|| aListMeasurs
									.contains("UNAVAIL_LICENSES")) {
						failureList[4] = ((EgDbAdapterR) egDb).rs.getInt(6);
					}
					int  total = failureList[0]+failureList[1]+failureList[2]+failureList[3]+failureList[4];
					
					if(total >0){
						connectionFailMap.put(((EgDbAdapterR) egDb).rs.getString(1)+"@#"+((EgDbAdapterR) egDb).rs.getString(7), failureList);
						failOrderMap.put(((EgDbAdapterR) egDb).rs.getString(1)+"@#"+((EgDbAdapterR) egDb).rs.getString(7), total+"");
					}
				}
				System.out.println("==failOrderMap=>>>>>>>"+failOrderMap);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (((EgDbAdapterR) egDb).rs != null) {

					try {
						((EgDbAdapterR) egDb).rs.close();
						((EgDbAdapterR) egDb).rs = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				releaseAdapter();
			}
			Set set = failOrderMap.entrySet();
	        List mapminusEntryList = new ArrayList(set);
	        Collections.sort(mapminusEntryList, new Comparator() {

				public int compare(Object o1, Object o2) {
					Map.Entry e1 = (Map.Entry) o1;
					Map.Entry e2 = (Map.Entry) o2;
					int a = Integer.parseInt((String) e1.getValue());
					int b = Integer.parseInt((String) e2.getValue());
					if(a==b){
						return 0;
					}else{
						return a<b?1:-1;
					}
				}
			});
	        System.out.println("==map==>>"+mapminusEntryList);
			for (int i = 0; i < mapminusEntryList.size(); i++) {
				Map.Entry entry = (Map.Entry) mapminusEntryList.get(i);
				sortedConnectionFailMap.put(entry.getKey(), connectionFailMap.get(entry.getKey()));
			}
			connectionFailMap = sortedConnectionFailMap;
			System.out.println("==connection=sfds?>>>"+connectionFailMap);
			try {
				
				getAdapter();
				egDb.setTimeDiff(timeDifference);
				String deliveryGrp = egDb.buildQueryForCitrixConnectionFailBarChart(sbComponents,infoVal,startDate,endDate,timeFrom,toTime,weekends,days,isDrildown,conectionTest);
				egDb.dbsel(deliveryGrp);
				while (((EgDbAdapterR) egDb).rs.next()) {
					List arrayList = new ArrayList();
					String date =((EgDbAdapterR) egDb).rs.getString(1);
					for (int i = 2; i < 7; i++) {
						int count = ((EgDbAdapterR) egDb).rs.getInt(i);
						if(count > maxConnVal){
							maxConnVal = count;
						}
						arrayList.add(count+"");
					}
					if(days > 7 && days <=30 ){
						userConnectionMap.put(((EgDbAdapterR) egDb).rs.getDate(1), arrayList);
					}else if(days <=1){
						userConnectionMap.put(date, arrayList);
					}else{
						userConnectionMap.put(date , arrayList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (((EgDbAdapterR) egDb).rs != null) {

					try {
						((EgDbAdapterR) egDb).rs.close();
						((EgDbAdapterR) egDb).rs = null;
					} catch (Exception e) {
					}
				}
				releaseAdapter();
			}
			try {
				ErTimeZoneConverter timeZoneconV = new ErTimeZoneConverter(currentDateFormat, userTimeZone, false);
				String connectionColumns = reportInfo.getValue("CITRIX_CONNECTION_DETAIL", "DDD_column_Connection");
				if(connectionColumns != null){
					columnArray[0] = connectionColumns;
					getAdapter();
					String deliveryGrp = egDb	.buildQueryForCitrixConnectionFailDetails(
									sbComponents, infoVal, connectionColumns, startDate, endDate,
									timeFrom, toTime, weekends,conectionTest);
					System.out.println("==detailmapquery==>>"+deliveryGrp);
					egDb.dbsel(deliveryGrp);
					String key  = "";
					int len = ((EgDbAdapterR) egDb).rs.getMetaData().getColumnCount() - 1;
					while (((EgDbAdapterR) egDb).rs.next()) {
							String measure = ((EgDbAdapterR) egDb).rs.getString("MEASURE");
						if (aListMeasurs == null
								|| aListMeasurs.size() == 0
								|| aListMeasurs.contains("-1")
								|| aListMeasurs
										.contains(measure.toUpperCase())) {
							String[] rowValues = new String[len-1];
							key = ((EgDbAdapterR) egDb).rs.getString(1)+"@#"+((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
							for (int i = 2; i <=len; i++) {
								rowValues[i-2] = ((EgDbAdapterR) egDb).rs.getString(i);
								if(i==2){
									rowValues[0] = intlmap.getMeasureDescription(conectionTest, rowValues[0].toString());
								}
								if(i==5){
									String date = DateUtil.changeDateFormat(rowValues[3].toString(), "MM/dd/yyyy hh:mm aaa", currentDateFormat +" HH:mm");
									if(userTimeZone != null && !userTimeZone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(userTimeZone)){	
										timeZoneconV.convertProcess(date+":00",currentDateFormat, userTimeZone);
										rowValues[3] = timeZoneconV.getDateTime();
									}else{
										rowValues[3] = date+":00";
									}
								}
							}
							if (connectionDetailsMap.containsKey(key)) {
								List list = (List) connectionDetailsMap.get(key);
								list.add(rowValues);
								connectionDetailsMap.put(key, list);
							} else {
								List list = new ArrayList();
								list.add(rowValues);
								connectionDetailsMap.put(key, list);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (((EgDbAdapterR) egDb).rs != null) {

					try {
						((EgDbAdapterR) egDb).rs.close();
						((EgDbAdapterR) egDb).rs = null;
					} catch (Exception e) {
					}
				}
				releaseAdapter();
			}
			
			
			List serverArray = new ArrayList();
			List desktopArray = new ArrayList();
			
			Set entrySet = connectionFailMap.keySet();
			String delGrpName = "";
			int totalValItemForPie = 0;
			int serverClientConnFailures = 0;
			int serverConfigErrors = 0;
			int serverMachineFailures = 0;
			int serverUnavailCapacity = 0;
			int serverUnavailLicenses = 0;
			Boolean isDataFoundConPie = new Boolean(false);
			Iterator it = entrySet.iterator();
			while (it.hasNext()) {
				delGrpName = (String) it.next();
				if (delGrpName.startsWith("+Server OS Machines:")) {

					serverArray.add((int[]) connectionFailMap.get(delGrpName));
				} else if (delGrpName.startsWith("+Desktop OS Machines:")) {

					desktopArray
							.add((int[]) connectionFailMap.get(delGrpName));
				}
			}

			int iterator = serverArray.size();
			for (int i = 0; i < iterator; i++) {
				int[] fails = (int[]) serverArray.get(i);

				if (fails != null) {
					for (int k1 = 0; k1 < fails.length; k1++) {

						totalValItemForPie = totalValItemForPie
								+ fails[k1];
					}

					serverClientConnFailures = serverClientConnFailures
							+ fails[0];
					serverConfigErrors = serverConfigErrors + fails[1];
					serverMachineFailures = serverMachineFailures
							+ fails[2];
					serverUnavailCapacity = serverUnavailCapacity
							+ fails[3];
					serverUnavailLicenses = serverUnavailLicenses
							+ fails[4];

				}
			}

			int iteratorTwo = desktopArray.size();
			for (int m = 0; m < iteratorTwo; m++) {
				int[] failc = (int[]) desktopArray.get(m);

				if (failc != null) {
					for (int k = 0; k < failc.length; k++) {

						totalValItemForPie = totalValItemForPie
								+ failc[k];

					}

					serverClientConnFailures = serverClientConnFailures
							+ failc[0];
					serverConfigErrors = serverConfigErrors + failc[1];
					serverMachineFailures = serverMachineFailures
							+ failc[2];
					serverUnavailCapacity = serverUnavailCapacity
							+ failc[3];
					serverUnavailLicenses = serverUnavailLicenses
							+ failc[4];

				}
			}
				
			if(totalValItemForPie > 0){
				isDataFoundConPie = true;
			}
			System.out.println("===userconnectionFailure===11111111>>>>>>"+userConnectionMap);
			
			if(days > 7 && days <=30 ){
				userConnectionMap = getWeeklyData(weekMap, userConnectionMap,"con");
			}
			System.out.println("===userconnectionFailure===22222222>>>>>>"+userConnectionMap);
			overviewMap.put("isDataFoundCon", isDataFoundConPie);
			overviewMap.put("isDataFoundServer", new Boolean(false));
			overviewMap.put("isDataFoundDesktop", new Boolean(false));

			overviewMap.put("totalValConnection", String.valueOf(totalValItemForPie));
			if (aListMeasurs != null && aListMeasurs.size() != 0
					&& !aListMeasurs.contains("-1")) {
				if (aListMeasurs.contains("CLIENT_CONN_FAILURES")) {
					overviewMap.put("conClientConnFailures", serverClientConnFailures+"");
				} else {
					overviewMap.put("conClientConnFailures", "0");
				}
				if (aListMeasurs.contains("CONFIG_ERRORS")) {
					overviewMap.put("conConfigErrors", serverConfigErrors+"");
				} else {
					overviewMap.put("conConfigErrors", "0");
				}
				if (aListMeasurs
						.contains("MACHINE_FAILURES")) {
					overviewMap.put("conMachineFailures", serverMachineFailures+"");
				} else {
					overviewMap.put("conMachineFailures", "0");
				}
				if (aListMeasurs
						.contains("UNAVAIL_CAPACITY")) {
					overviewMap.put("conUnavailCapacity", serverUnavailCapacity+"");
				} else {
					overviewMap.put("conUnavailCapacity", "0");
				}
				if (aListMeasurs
						.contains("UNAVAIL_LICENSES")) {
					overviewMap.put("conUnavailLicenses", serverUnavailLicenses+"");
				} else {
					overviewMap.put("conUnavailLicenses", "0");
				}
			} else {

				overviewMap.put("conClientConnFailures", serverClientConnFailures+"");
				overviewMap.put("conConfigErrors", serverConfigErrors+"");
				overviewMap.put("conMachineFailures", serverMachineFailures+"");
				overviewMap.put("conUnavailCapacity", serverUnavailCapacity+"");
				overviewMap.put("conUnavailLicenses", serverUnavailLicenses+"");
			}
			hmAllData = new HashMap();
			hmAllData.put("overviewPieChartData", overviewMap);
			hmAllData.put("connection", connectionFailMap);
			hmAllData.put("userconnectionFailure", userConnectionMap);
			hmAllData.put("maxConnVal", maxConnVal+"");
			hmAllData.put("connectionDetailsMap", connectionDetailsMap);
			hmAllData.put("colunmArray", columnArray);
			hmAllData.put("diffDays", days+"");
			hmAllData.put("strReportFor", strReportFor);
		}
		else if(strReportFor != null && (strReportFor.equalsIgnoreCase("MachineFailers") || strReportFor.equalsIgnoreCase("MachineFailersDetail"))){
			Boolean isDetailLineEnable = new Boolean(false);
			Boolean isDetailTableEnable = new Boolean(false);
			hmAllData = new HashMap();
			Boolean isDataFoundServerPie = new Boolean(false);
			Boolean isDataFoundDeskPie = new Boolean(false);
			if(strReportFor.equalsIgnoreCase("MachineFailersDetail")){
				try{
					ldapd =reportInfo.getValue("CITRIX_CONNECTION_DETAIL", "DDD_column_Desktop_Server_new");
					if(ldapd != null){
						getAdapter();
						if(strFailureTypeFrom != null && strFailureTypeFrom.equalsIgnoreCase("RECENTLY") && !measureVal.equalsIgnoreCase("All")){
							measureVal = "RECENTLY_"+measureVal;
						}
						String detailQuery = egDb	.buildQueryForCtrixServerDesktopDetailsNew(sbComponents,ldapd,startDate, endDate, timeFrom, toTime, weekends, infoVal,measureVal,testForDvryGrp);
						System.out.println("===sql==>>>>333>>new>>>>"+detailQuery);
						egDb.dbsel(detailQuery);
						int len = ((EgDbAdapterR) egDb).rs.getMetaData().getColumnCount() - 1;
						String key = "";
						while (((EgDbAdapterR) egDb).rs.next()) {
								String[] temp = new String[len-1];
								key = ((EgDbAdapterR) egDb).rs.getString(1)+"@#"+((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
								for (int i = 2; i <=len; i++) {
									temp[i-2] = ((EgDbAdapterR) egDb).rs.getString(i);
									if(i==4){
										temp[2] = DateUtil.changeDateFormat(temp[2].toString(), "MM/dd/yyyy hh:mm aaa", currentDateFormat +" HH:mm");	
									}
									if(i==5){
										temp[3] = intlmap.getMeasureDescription(testForDvryGrp, temp[i-2]);	
									}
								}
								if(key.startsWith("+Desktop OS Machines") || key.startsWith("+Server OS Machines")){
									if (desktopDetailsMap.containsKey(key)) {
										List list = (List) desktopDetailsMap.get(key);
										list.add(temp);
										desktopDetailsMap.put(key, list);
									} else {
										List list = new ArrayList();
										list.add(temp);
										desktopDetailsMap.put(key, list);
									}
								}
						}
					}
					if(desktopDetailsMap.size() >0){
						isDetailTableEnable = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (((EgDbAdapterR) egDb).rs != null) {
						try {
							((EgDbAdapterR) egDb).rs.close();
							((EgDbAdapterR) egDb).rs = null;
						} catch (Exception e) {
						}
					}
					releaseAdapter();
				}
				try {
					if(ldapd != null){
						List detailLineServerListTwo = null;
						List detailLineServerListThree = null;
						List detailLineServerListFour = null;
						Map measureDate = new LinkedHashMap();
						String lineMeasureVal = measureVal;
						List measureNamesList = null;
						if(measureVal != null && measureVal.equalsIgnoreCase("All")){
							lineMeasureVal = "RECENTLY_FAILED_TO_START,RECENTLY_STUCK_ON_BOOT,RECENTLY_UNREGISTERED,RECENTLY_MAXIMUM_LOAD";
							if(strFailureTypeFrom != null && !strFailureTypeFrom.equalsIgnoreCase("RECENTLY")){
								lineMeasureVal = "FAILED_TO_START,STUCK_ON_BOOT,UNREGISTERED,MAXIMUM_LOAD";
							}
							measureNamesList = Arrays.asList(lineMeasureVal.split(","));
							detailLineServerListTwo = new ArrayList();
							detailLineServerListThree = new ArrayList();
							detailLineServerListFour = new ArrayList();
						}else{
							if(strFailureTypeFrom != null && strFailureTypeFrom.equalsIgnoreCase("RECENTLY") && !lineMeasureVal.startsWith("RECENTLY")){
								lineMeasureVal = "RECENTLY_"+lineMeasureVal;
							}
							measureNamesList = new ArrayList();
							measureNamesList.add(lineMeasureVal);
						}
						getAdapter();
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
						System.out.println("startDate                  "+this.startDate+"       endDate__________________________ "+this.endDate);
						java.util.Date lineStartDate = simpleDateFormat.parse(this.startDate);
						long lineDays = (simpleDateFormat.parse(this.endDate).getTime() - lineStartDate.getTime()) / (24 * 60 * 60 * 1000);
						String [] mouthNames = null;
						if(lineDays > 30){
							mouthNames = new String[] { "Jan", "Feb", "Mar", "Apr",
									"May", "Jun", "Jul", "Aug", "Sept", "Oct",
									"Nov", "Dec" };
						}
						String detailQuery = egDb	.buildQueryForCtrixServerDesktopLine(sbComponents,this.startDate, this.endDate, timeFrom, toTime, weekends, infoVal,lineMeasureVal,testForDvryGrp);
						System.out.println("===sql==>>>>333>>line>>>>"+detailQuery);
						egDb.dbsel(detailQuery);
						((EgDbAdapterR) egDb).rs.getMetaData().getColumnCount();
						String measureNameSecond = null;
						String measureNameThird = null;
						String measureNameForth = null;
						String measureNameFirst = (String) measureNamesList.get(0);
						measureNameFirst = intlmap.getMeasureDescription(testForDvryGrp, measureNameFirst);
						if(measureNameFirst != null && measureNameFirst.startsWith("RECENTLY_")){
							measureNameFirst = measureNameFirst.substring(measureNameFirst.indexOf("RECENTLY_")+"RECENTLY_".length());	
						}
						if(measureNamesList.size() >1){
							measureNameSecond = (String) measureNamesList.get(1);
							measureNameSecond =  intlmap.getMeasureDescription(testForDvryGrp, measureNameSecond);
							if(measureNameSecond != null && measureNameSecond.startsWith("RECENTLY_")){
								measureNameSecond = measureNameSecond.substring(measureNameSecond.indexOf("RECENTLY_")+"RECENTLY_".length());	
							}
							measureNameThird = (String) measureNamesList.get(2);
							measureNameThird =  intlmap.getMeasureDescription(testForDvryGrp, measureNameThird);
							if(measureNameThird != null && measureNameThird.startsWith("RECENTLY_")){
								measureNameThird = measureNameThird.substring(measureNameThird.indexOf("RECENTLY_")+"RECENTLY_".length());	
							}
							measureNameForth = (String) measureNamesList.get(3);
							measureNameForth =  intlmap.getMeasureDescription(testForDvryGrp, measureNameForth);
							if(measureNameForth != null && measureNameForth.startsWith("RECENTLY_")){
								measureNameForth = measureNameForth.substring(measureNameForth.indexOf("RECENTLY_")+"RECENTLY_".length());	
							}
						}
					
						SimpleDateFormat sd = new SimpleDateFormat(DB_FORMAT);
						while (((EgDbAdapterR) egDb).rs.next()) {
							String date = ((EgDbAdapterR) egDb).rs.getString(2);
							String value = ((EgDbAdapterR) egDb).rs.getString(3);
							int index = date.indexOf(".");
							int timeStampFlag = date.indexOf(COLON);
							List detailLineServerList = new ArrayList();
							if (timeStampFlag > -1) {
								String dbDate = index > -1 ? date.substring(0, index) : date.substring(0);
								java.util.Date dt = sd.parse(dbDate);
								double firstVal = ErUtils.convertStrToDouble(value, 4);
								// bar key: month for long ranges, day for medium ranges, hour for a single day
								String key = null;
								if(lineDays > 30){
									String day = dbDate.substring(0, dbDate.indexOf(" "));
									String monthName = day.substring(day.indexOf("-")+1,day.lastIndexOf("-"));
									String yearName = day.substring(0,day.indexOf("-"));
									key = monthName+"-"+yearName;
								}else if(lineDays > 1 && lineDays <=30){
									key = dbDate.substring(0, dbDate.indexOf(" "));
								}else{
									String time = null;
									String day = dbDate;
									if(day != null && day.indexOf(COLON) > -1){
										time = day.substring(day.indexOf(" ")+1,day.indexOf(COLON));
										day = day.substring(0, day.indexOf(BLANK_SPACE));
									}
									key = DateUtil.changeDateFormat(day, "yyyy-MM-dd","dd/MM/yyyy")+BLANK_SPACE+time;
								}
								if (measureDate != null && measureDate.get(measureNameFirst) != null) {
									HashMap innerMap = (HashMap) measureDate.get(measureNameFirst);
									if (innerMap != null && innerMap.get(key) != null) {
										double val  = (Double) innerMap.get(key);
										innerMap.put(key, val + firstVal);
										measureDate.put(measureNameFirst, innerMap);
									} else if(firstVal > 0){
										innerMap.put(key, firstVal);
										measureDate.put(measureNameFirst, innerMap);
									}
								} else {
									HashMap innerMap = new HashMap();
									if(firstVal > 0){
										innerMap.put(key, firstVal);
										measureDate.put(measureNameFirst, innerMap);
									}
								}
								detailLineServerList.add(new Long(dt.getTime()));
								detailLineServerList.add(ErUtils.convertStrToDouble(value, 4));
								detailLineData.add(detailLineServerList);
								if(measureVal != null && measureVal.equalsIgnoreCase("All")){
									String secondString = ((EgDbAdapterR) egDb).rs.getString(4);
									String thirdString = ((EgDbAdapterR) egDb).rs.getString(5);
									String forthString = ((EgDbAdapterR) egDb).rs.getString(6);
									double secondVal = ErUtils.convertStrToDouble(secondString, 4);
									double thirdVal = ErUtils.convertStrToDouble(thirdString, 4);
									double forthVal = ErUtils.convertStrToDouble(forthString, 4);
									List seclist = new ArrayList();
									seclist.add(new Long(dt.getTime()));
									seclist.add(1,ErUtils.convertStrToDouble(secondString, 4));
									if (measureDate != null && measureDate.get(measureNameSecond) != null) {
										HashMap innerMap = (HashMap) measureDate.get(measureNameSecond);
										if (innerMap != null && innerMap.get(key) != null) {
											double val  = (Double) innerMap.get(key);
											innerMap.put(key, val + secondVal);
											measureDate.put(measureNameSecond, innerMap);
										} else if(secondVal > 0){
											innerMap.put(key, secondVal);
											measureDate.put(measureNameSecond, innerMap);
										}
									} else {
										HashMap innerMap = new HashMap();
										if(secondVal > 0){
											innerMap.put(key, secondVal);
											measureDate.put(measureNameSecond, innerMap);
										}
									}
									if (measureDate != null && measureDate.get(measureNameThird) != null) {
										HashMap innerMap = (HashMap) measureDate.get(measureNameThird);
										if (innerMap != null && innerMap.get(key) != null) {
											double val  = (Double) innerMap.get(key);
											innerMap.put(key, val + thirdVal);
											measureDate.put(measureNameThird, innerMap);
										} else if(thirdVal > 0){
											innerMap.put(key, thirdVal);
											measureDate.put(measureNameThird, innerMap);
										}
									} else {
										HashMap innerMap = new HashMap();
										if(thirdVal > 0){
											innerMap.put(key, thirdVal);
											measureDate.put(measureNameThird, innerMap);
										}
									}
									if (measureDate != null && measureDate.get(measureNameForth) != null) {
										HashMap innerMap = (HashMap) measureDate.get(measureNameForth);
										if (innerMap != null && innerMap.get(key) != null) {
											double val  = (Double) innerMap.get(key);
											innerMap.put(key, val + forthVal);
											measureDate.put(measureNameForth, innerMap);
										} else if(forthVal > 0){
											innerMap.put(key, forthVal);
											measureDate.put(measureNameForth, innerMap);
										}
									} else {
										HashMap innerMap = new HashMap();
										if(forthVal > 0){
											innerMap.put(key, forthVal);
											measureDate.put(measureNameForth, innerMap);
										}
									}
									detailLineServerListTwo.add(seclist);
									List thirdList = new ArrayList();
									thirdList.add(new Long(dt.getTime()));
									thirdList.add(1,ErUtils.convertStrToDouble(thirdString, 4));
									detailLineServerListThree.add(thirdList);
									List forthList = new ArrayList();
									forthList.add(new Long(dt.getTime()));
									forthList.add(1,ErUtils.convertStrToDouble(forthString, 4));
									detailLineServerListFour.add(forthList);
								}
							}
						}
						System.out.println("==detailLineData==sdfsd>>>>>>>>"+detailLineData);
					
						List colorList = Arrays.asList("#1fc1b7,#f57e7e,#AFBD0B,#BD0B9A".split(","));
						ErUtils errUtils = new ErUtils();
						List refBoxData = new ArrayList();
						if ((detailLineData != null && detailLineData.size() > 0)
								|| (detailLineServerListTwo != null && detailLineServerListTwo.size() > 0)
								|| (detailLineServerListThree != null && detailLineServerListThree.size() > 0)
								|| (detailLineServerListFour != null && detailLineServerListFour.size() > 0)){
							isDetailLineEnable = true;
							for(int i=0;i<measureNamesList.size();i++){
								Map detailLine = new LinkedHashMap();
								String measureTitle = (String) measureNamesList.get(i);
								measureTitle =  intlmap.getMeasureDescription(testForDvryGrp, measureTitle);
								if(measureTitle != null && measureTitle.startsWith("RECENTLY_")){
									measureTitle = measureTitle.substring(measureTitle.indexOf("RECENTLY_")+"RECENTLY_".length());
								}
								detailLine.put("name", measureTitle);
								detailLine.put("color", colorList.get(i));
								JSONArray temp = new JSONArray();
								if(i == 0){
								detailLine.put("data",detailLineData);
								temp.addAll(detailLineData);
								}
								if(i == 1){
									detailLine.put("data",detailLineServerListTwo);
									temp.addAll(detailLineServerListTwo);
									}
									if(i == 2){
										detailLine.put("data",detailLineServerListThree);
										temp.addAll(detailLineServerListThree);
										}
										if(i == 3){
											detailLine.put("data",detailLineServerListFour);
											temp.addAll(detailLineServerListFour);
											}
								String avg = errUtils.calculateAvg(temp);
								String max = errUtils.getMax(temp);
								String min = errUtils.getMinimum(temp);
								refBoxData.add(measureTitle);
								refBoxData.add(colorList.get(i));
								refBoxData.add(avg);
								refBoxData.add(max);
								refBoxData.add(min);
								detailLineList.add(detailLine);
							}
						}
						JSONArray conBarDataTemp = new JSONArray();
						JSONArray xAxisLable = new JSONArray();
						JSONObject showNoDat = new JSONObject();
						showNoDat.put("enabled", new Boolean(false));
						if(measureDate.size() >0){
							isDetailLineEnable = new Boolean(true);
						}
						
				 			if(measureDate != null && measureDate.size() >0){
				 				int count = 0;
				 				Set barData = measureDate.keySet();
				 				Iterator iterator = barData.iterator();
				 				while(iterator.hasNext()){
				 					JSONArray jsonValues = new JSONArray();
				 					JSONObject jsonInner = new JSONObject();
				 					String measureName1 = (String) iterator.next();
				 					HashMap hm = (HashMap) measureDate.get(measureName1);
				 		 			TreeMap sorted = new TreeMap(hm);
				 					List listKey = new ArrayList(sorted.keySet()); 
				 		 			if(sorted != null && sorted.size() >0){
				 						if(listKey != null && listKey.size() >0){
				 							for(int j=0;j<listKey.size();j++){
				 								JSONObject jsonValues2 = new JSONObject();
				 								String value ="";
				 								
				 								 String key = (String) listKey.get(j);
				 								 if(key  != null && key.length() != 0){
				 								 if(count == 0 ){
				 									
				 									if(lineDays > 30){
					 	 								int subInt = Integer.parseInt(key.substring(0,key.indexOf("-")));
					 	 								String subint2 = key.substring(key.indexOf("-")+1);
					 	 								String month = mouthNames[subInt-1];
					 	 								value += month+" "+subint2;
					 								}else if(lineDays > 1 && lineDays <=30){
					 									value = DateUtil.changeDateFormat(key, "yyyy-MM-dd", currentDateFormat);
					 									if(value != null && value.indexOf(",") >-1){
					 										value = value.substring(0,value.indexOf(","));
					 									}
					 								}else{
					 									value = key.substring(key.indexOf(" ")+1)+COLON+"00";
					 								}
				 								 xAxisLable.add(value);
				 								 }
				 								 if(sorted != null && sorted.get(key) != null){
				 									 jsonValues2.put("y", ((Double) sorted.get(key)).doubleValue());
				 								 }else{
				 									 jsonValues2.put("y", 0);
				 									 jsonValues2.put("dataLabels",showNoDat);
				 								 }
				 								 jsonValues.add(jsonValues2);
				 								 }
				 							}
				 							
				 						}
				 						
				 					}
				 		 			jsonInner.put("data", jsonValues);
				 		 			jsonInner.put("name", measureName1);	
				 		 		jsonInner.put("color", colorList.get(count));
				 		 			conBarDataTemp.add(jsonInner);
				 					count++;
				 					
				 				}
				 				
				 			}
						ErTimePlotsBean etp = new ErTimePlotsBean();
						etp.generateTimelines(tmpStdate,
									tmpEndate, startHr, endHr, startmin, endmin);
						String dateFormatTemp = DateUtil.getDateFormatForTimeLinechart(currentDateFormat);
							String dateInString = "";
							if (etp.out_format.startsWith("MM")) {
								dateInString = dateFormatTemp + " HH:mm";
							} else {
								dateInString = "HH:mm";
							}
							String tempAllDate = "";
							
							boolean insameMonth = errUtils.isInsameMonth(tmpStdate, tmpEndate);
							if (errUtils.isDispDateonly() && insameMonth && (dateInString.indexOf("d") > -1 || dateInString.indexOf("D") > -1)) {
								tempAllDate = dateInString.trim();

								//find out if date format is of dd type i.e. two digit or not
								if (tempAllDate.indexOf("dd") > -1 || tempAllDate.indexOf("DD") > -1) {
									dateInString = "dd " + tempAllDate.substring(tempAllDate.lastIndexOf(" ") + 1);
								} else {
									dateInString = "d " + tempAllDate.substring(tempAllDate.lastIndexOf(" ") + 1);
								}
							}
						
						detailLineCommeonField.put("yAxisLabelYval", "28");
						detailLineCommeonField.put("timezoneOffsetValue", timeZoneOffSetValue);
						detailLineCommeonField.put("timeScale", "30");
						detailLineCommeonField.put("LineWidth", "2");
						detailLineCommeonField.put("labelFontSize", "10");
						detailLineCommeonField.put("LegendPosition", "bottom");
						detailLineCommeonField.put("showdisconnectedline", "Yes");
						detailLineCommeonField.put("fontName", "Lucida Grande");
						detailLineCommeonField.put("legendFontSize", "11");
						detailLineCommeonField.put("showLegendsEnable", "false");
						if(measureNamesList.size() >1){
							detailLineCommeonField.put("showLegendsEnable", "true");
						}
						detailLineCommeonField.put("TimeFormatOut", dateInString);
						detailLineCommeonField.put("showLegends", String.valueOf(false));
						detailLineCommeonField.put("ShowLegendWithMinMaxAvg", "true");
						detailLineCommeonField.put("ShowLegendinTableFormatforUI", "yes");
						detailLineCommeonField.put("ShowLegendinTableFormatforUIData", refBoxData);
						System.out.println("==detailLineCommeonField===>>>>>>>>>>"+detailLineCommeonField);
						barCommeonField.put("DataSet", conBarDataTemp);
						barCommeonField.put("chartHeight", 350);
						barCommeonField.put("chartWidth", 450);
						barCommeonField.put("chartType", "column");
						barCommeonField.put("chartSubType", "stacked");
						barCommeonField.put("xAxisLabel", xAxisLable);
						barCommeonField.put("legend", "true");
						barCommeonField.put("yAxisLabel", "Number");
						barCommeonField.put("inside", "true");
						if(lineDays <= 1){
				 			barCommeonField.put("xAxisLabelText", "Hours");	
				 		}else if(lineDays > 30){
				 			barCommeonField.put("xAxisLabelText", "Months");
				 		}
				 		else{
				 			barCommeonField.put("xAxisLabelText", "Days");
				 		}
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (((EgDbAdapterR) egDb).rs != null) {
						try {
							((EgDbAdapterR) egDb).rs.close();
							((EgDbAdapterR) egDb).rs = null;
						} catch (Exception e) {
						}
					}
					releaseAdapter();
				}
				
			
				
				String headingColumns =reportInfo.getValue("CITRIX_CONNECTION_DETAIL", "DDD_column_Desktop_Server_new");
				List headingAll = new ArrayList(Arrays.asList(headingColumns.split(",")));
				if(measureVal != null && !measureVal.equalsIgnoreCase("All")){
					headingAll.remove("MEASURE");
				}
				JSONArray head = new JSONArray();
				JSONArray selectedColumn = new JSONArray();
				for(int i=0;i<headingAll.size();i++){
					String heading = (String) headingAll.get(i);
					heading  = intlmap.getMeasureDescription(testForDvryGrp, heading);
					if(heading == null || heading.length() ==0){
						heading = (String) headingAll.get(i);
					}
					if(heading.equalsIgnoreCase("Measure")){
						heading = "Failure reason$130";
					}
					if(heading.equalsIgnoreCase("Machine name")){
						heading = "Machine name";
					}
					if(heading.equalsIgnoreCase("Last deregistered reason")){
						heading = "Failure description$130";
					}
					if(heading.equalsIgnoreCase("Ip Address")){
						heading = heading+"$100";
					}
					if(heading.equalsIgnoreCase("Power state")){
						heading = heading+"$100";
					}
					if(heading.equalsIgnoreCase("Session Count")){
						heading = heading+"$110";
					}
					if(heading.equalsIgnoreCase("Is in maintenance mode")){
						heading = heading+"$170";
					}
					if(heading.equalsIgnoreCase("Os Type")){
						heading = heading+"$100";
					}
					if(heading.equalsIgnoreCase("Agent Version")){
						heading = heading+"$110";
					}
					if(heading.equalsIgnoreCase("Last deregistered date")){
						heading = heading+"$165";
					}
					if(heading.equalsIgnoreCase("Is assigned")){
						heading = heading+"$90";
					}
					if(heading.equalsIgnoreCase("FAILURE DATE")){
						heading = "Failure date$130";
					}
					if(heading.equalsIgnoreCase("Associated username")){
						heading = heading+"$180";
					}
					head.add(i+"|"+heading);
				}
				hmAllData.put("heading", head);
				if(selectedGridColumns != null){
					
					List gridList = new ArrayList(Arrays.asList(selectedGridColumns.split(",")));
					for(int i=0;i < head.size();i++){
						 String headings = (String) head.get(i);
						if(gridList.contains(headings)){
							selectedColumn.add(headings);
						}
					}
				}
				hmAllData.put("headingSelCol", selectedColumn);
				hmAllData.put("isDetailTableEnable", isDetailTableEnable);
			}else{
				
				Map failOrderMap = new HashMap();
				try {
					getAdapter();
					String deliveryGrp = egDb.buildQueryForCtrixDesktopOS(sbComponents,infoVal,startDate,endDate,timeFrom,toTime,weekends,testForDvryGrp);
					System.out.println("===sql==>>>>111111>>>"+deliveryGrp);
					egDb.dbsel(deliveryGrp);
					while (((EgDbAdapterR) egDb).rs.next()) {
						int [] failureList = new int[4];
						failureList[0] = ((EgDbAdapterR) egDb).rs.getInt(2);
						failureList[1] = ((EgDbAdapterR) egDb).rs.getInt(3);
						failureList[2] = ((EgDbAdapterR) egDb).rs.getInt(4);
						failureList[3] = ((EgDbAdapterR) egDb).rs.getInt(5);
						int total = failureList[0]+failureList[1]+failureList[2]+failureList[3];
						if(total >0){
							failureServerMap.put(((EgDbAdapterR) egDb).rs.getString(1)+"@#"+((EgDbAdapterR) egDb).rs.getString(6), failureList);
							failOrderMap.put(((EgDbAdapterR) egDb).rs.getString(1)+"@#"+((EgDbAdapterR) egDb).rs.getString(6), total+"");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (((EgDbAdapterR) egDb).rs != null) {
						try {
							((EgDbAdapterR) egDb).rs.close();
							((EgDbAdapterR) egDb).rs = null;
						} catch (Exception e) {
						}
					}
					releaseAdapter();
				}
				System.out.println("==failOrderMap==dsf>>>>>>>"+failOrderMap);
				Set set = failOrderMap.entrySet();
		        List mapminusEntryList = new ArrayList(set);
		        Collections.sort(mapminusEntryList, new Comparator() {
					public int compare(Object o1, Object o2) {
						Map.Entry e1 = (Map.Entry) o1;
						Map.Entry e2 = (Map.Entry) o2;
						int a = Integer.parseInt((String) e1.getValue());
						int b = Integer.parseInt((String) e2.getValue());
						if(a==b){
							return 0;
						}else{
							return a<b?1:-1;
						}
					}
				});
		        System.out.println("==map=desktopOS=>>"+mapminusEntryList);
		        Map resultmap = new LinkedHashMap();
				for (int i = 0; i < mapminusEntryList.size(); i++) {
					Map.Entry entry = (Map.Entry) mapminusEntryList.get(i);
					resultmap.put(entry.getKey(), failureServerMap.get(entry.getKey()));
				}
				failureServerMap = resultmap;
				System.out.println("==desktopOS=sfds?>>>"+failureServerMap);
				Map failureServerMapTemp = new HashMap();
				Map failureDesktopMapTemp = new HashMap();
				Map xAxisServerMap = new HashMap();
				Map xAxisDesktopMap = new HashMap();
				List featureList = null;
				List listdDesktop = null;
				try{
					getAdapter();
					String data	=	egDb.machineFailureServerDesktopBarQuery(sbComponents,infoVal,ldapd,startDate,endDate,timeFrom,toTime,weekends,testForDvryGrp);
											
					System.out.println("===sqlsfd>>>>>>>>>>>"+data);
					egDb.dbsel(data);
					((EgDbAdapterR) egDb).rs.getMetaData().getColumnCount();
					while(((EgDbAdapterR) egDb).rs.next()){
						String temp = ((EgDbAdapterR) egDb).rs.getString(1);
						String jobname = ((EgDbAdapterR) egDb).rs.getString(2);
						String temp1 = ((EgDbAdapterR) egDb).rs.getString(3);
						System.out.println("===info=dsfd>>>>>>"+temp);
						if(temp.startsWith("+Server OS Machines:")){
							System.out.println("==measure==sdfsd>>>>>>>"+temp1);
							if (failureServerMapTemp.containsKey(temp1)) {
								List failureServerList = (List) failureServerMapTemp.get(temp1);
										failureServerList.add(temp);
							} else {
								featureList = new ArrayList();
								featureList.add(temp);
								failureServerMapTemp.put(temp1, featureList);
							}
							if (xAxisServerMap.containsKey(jobname)) {
								List failureServerList = (List) xAxisServerMap.get(jobname);
										failureServerList.add(temp1);
							} else {
								listdDesktop = new ArrayList();
								listdDesktop.add(temp1);
								xAxisServerMap.put(jobname, listdDesktop);
							}
						}else if(temp.startsWith("+Desktop OS Machines:")){
							if (failureDesktopMapTemp.containsKey(temp1)) {
								List failureDesktopList = (List) failureDesktopMapTemp.get(temp1);
										failureDesktopList.add(temp);
							} else {
								featureList = new ArrayList();
								featureList.add(temp);
								failureDesktopMapTemp.put(temp1, featureList);
							}
							if (xAxisDesktopMap.containsKey(jobname)) {
								List failureServerList = (List) xAxisDesktopMap.get(jobname);
										failureServerList.add(temp1);
							} else {
								listdDesktop = new ArrayList();
								listdDesktop.add(temp1);
								xAxisDesktopMap.put(jobname, listdDesktop);
							}
						}
					}
					System.out.println("===failureServerMap===fds>>>>>>>>"+failureServerMapTemp);
				}catch(Exception e){
					e.printStackTrace();
				}
				finally {
					if (((EgDbAdapterR) egDb).rs != null) {

						try {
							((EgDbAdapterR) egDb).rs.close();
							((EgDbAdapterR) egDb).rs = null;
						} catch (Exception e) {
						}
					}
					releaseAdapter();
				}
				int totalValueServer = 0;
				int totalValueDesktop = 0;
				List listOfServer = new ArrayList(Arrays.asList("Recently_failed_to_start,Recently_stuck_on_boot,Recently_unregistered,Recently_maximum_load".split(",")));
				
			
				if(strFailureTypeFrom != null && !strFailureTypeFrom.equalsIgnoreCase("RECENTLY")){
					listOfServer = new ArrayList(Arrays.asList("Failed_to_start,Stuck_on_boot,Unregistered,Maximum_load".split(",")));
				}
				Map measureNames = new LinkedHashMap();
				for (int m=0;m<listOfServer.size();m++) {
					String eachServer = (String) listOfServer.get(m);
						if (failureServerMapTemp.containsKey(eachServer)) {
							
							List value = (List) failureServerMapTemp.get(eachServer);
							totalValueServer += value.size();
								measureNames.put(eachServer, value.size()+"");
						}else{
							measureNames.put(eachServer, "0");
						}
				}
				 Set entrySetServer = measureNames.entrySet();
			        List mapminusEntryListServer = new ArrayList(entrySetServer);
			        Collections.sort(mapminusEntryListServer, new Comparator() {

						public int compare(Object o1, Object o2) {
							Map.Entry e1 = (Map.Entry) o1;
							Map.Entry e2 = (Map.Entry) o2;
							int a = Integer.parseInt((String) e1.getValue());
							int b = Integer.parseInt((String) e2.getValue());
							if (a > b) {
								return -1;
							} else if (a < b) {
								return 1;
							} else {
								return 0;
							}
						}
					});
			       overviewMap.put("serverFailOrderList", mapminusEntryListServer);
			       
				List listOfDesktop =  new ArrayList(Arrays.asList("Recently_failed_to_start,Recently_stuck_on_boot,Recently_unregistered".split(",")));
				if(strFailureTypeFrom != null && !strFailureTypeFrom.equalsIgnoreCase("RECENTLY")){
					listOfDesktop = new ArrayList(Arrays.asList("Failed_to_start,Stuck_on_boot,Unregistered".split(",")));
				}
				Map measureNameDekstop = new LinkedHashMap();
				for (int m=0;m<listOfDesktop.size();m++) {

					String groupName = (String) listOfDesktop.get(m);
						if (failureDesktopMapTemp.containsKey(groupName)) {
							List value = (List) failureDesktopMapTemp.get(groupName);
							totalValueDesktop += value.size();
							measureNameDekstop.put(groupName, value.size()+"");

						} else {
							measureNameDekstop.put(groupName, "0");
						}
				}
				 Set entryDesktop = measureNameDekstop.entrySet();
			        List entryDesktopList = new ArrayList(entryDesktop);
			        Collections.sort(entryDesktopList, new Comparator() {

						public int compare(Object o1, Object o2) {
							Map.Entry e1 = (Map.Entry) o1;
							Map.Entry e2 = (Map.Entry) o2;
							int a = Integer.parseInt((String) e1.getValue());
							int b = Integer.parseInt((String) e2.getValue());
							if (a > b) {
								return -1;
							} else if (a < b) {
								return 1;
							} else {
								return 0;
							}
						}
					});
			       overviewMap.put("desktopFailOrderList", entryDesktopList);
			       
			       Set entrySetServerDelGroup = xAxisServerMap.entrySet();
			        List mapminusEntryListServerDeel = new ArrayList(entrySetServerDelGroup);
			        Collections.sort(mapminusEntryListServerDeel, new Comparator() {

						public int compare(Object o1, Object o2) {
							Map.Entry e1 = (Map.Entry) o1;
							Map.Entry e2 = (Map.Entry) o2;
							List a = (List) e1.getValue();
							List b = (List) e2.getValue();
							int sizea = a.size();
							int sizeab = b.size();
							if(sizea > sizeab){
								return -1;
							}else if(sizea < sizeab){
								return 1;
							}else{
								return 0;
							}
						}
					});
			        List listOfServerx = new ArrayList(Arrays.asList("Recently_failed_to_start,Recently_stuck_on_boot,Recently_unregistered,Recently_maximum_load".split(",")));
					if(strFailureTypeFrom != null && !strFailureTypeFrom.equalsIgnoreCase("RECENTLY")){
						listOfServerx = new ArrayList(Arrays.asList("Failed_to_start,Stuck_on_boot,Unregistered,Maximum_load".split(",")));
					}
			       for(int i=0;i<mapminusEntryListServerDeel.size();i++){
			    	   Map.Entry entry = (Map.Entry) mapminusEntryListServerDeel.get(i);
			    	   List temp = (List) entry.getValue();
			    	   int[] value = new int[4];
			    	   for(int j=0;j<listOfServerx.size();j++){
			    		   String measureName1 = (String) listOfServerx.get(j);
			    		   if(temp.contains(measureName1)){
			    			   int counts = 0;
			    			   for(int k=0;k<temp.size();k++){
			    				   if(((String) temp.get(k)).equalsIgnoreCase(measureName1)){
			    					   counts = counts+1;
			    				   }
			    			   }
			    			   value[j] = counts;
			    		   }else{
			    			   value[j] = 0;
			    		   }
			    	   }
			    	   entry.setValue(value);
			       }
			       JSONArray plotSeary = new JSONArray();
					JSONArray xAxisLabel = new JSONArray();
					JSONObject json =null;
					Map serverOsFailByDelGp = null;
			    	JSONArray jsonArray = null;
			    	JSONObject jsonObject = null;
			    	String tempq = "";
					for (int k = 0; k < components.length; k++) {
								String eachComp = components[k];
								System.out.println("==eachComp=>>>"+eachComp);
								tempq = tempq+"component="+eachComp+"&";
					}
					List allMeasure = Arrays.asList("Recently_failed to start,Recently_Stuck on boot,Recently_Unregistered,Recently_Maximum load".split(","));
					List realMeasure = Arrays.asList("RECENTLY_FAILED_TO_START,RECENTLY_STUCK_ON_BOOT,RECENTLY_Unregistered,RECENTLY_MAXIMUM_LOAD ".split(","));
					if(strFailureTypeFrom != null && !strFailureTypeFrom.equalsIgnoreCase("RECENTLY")){
						allMeasure = Arrays.asList("Failed to start,Stuck on boot,Unregistered,Maximum load".split(","));
						realMeasure = Arrays.asList("FAILED_TO_START,STUCK_ON_BOOT,Unregistered,MAXIMUM_LOAD ".split(","));
					}
					List colorArray = Arrays.asList("#1fc1b7 ,#f57e7e ,#AFBD0B ,#BD0B9A".split(","));
						for (int i = 0; i < allMeasure.size(); i++) {		
						json = new JSONObject();
						jsonArray = new JSONArray();
							for(int k =0;k<mapminusEntryListServerDeel.size();k++){
								jsonObject = new JSONObject();
								Map.Entry entry = (Map.Entry) mapminusEntryListServerDeel.get(k);
								String eachDel = (String) entry.getKey();
								int[] valuee = (int[]) entry.getValue();
								if(eachDel != null && !xAxisLabel.contains(eachDel)){
									xAxisLabel.add(eachDel);
								}
								jsonObject.put("y", Double.valueOf(valuee[i]+""));
								String dilveyGroupName = "Server OS Machines";
								String  del = dilveyGroupName+":"+eachDel;
								try {
									jsonObject.put("url","../reporter/ErCitrixConnectionDetail.jsp?isSubmit=true&reportBy="+reportBy+"&reportBySubType="+reportBySubType+"&"+tempq+"er_deliverGrup="+del+"&er_measureBy="+EgURLEncoder.encode((String) realMeasure.get(i),UTF_8)+"&erOsMachine_type="+dilveyGroupName+"&er_timeline="+er_timeline+"&startdate="+actStartDate+"&enddate="+actEndDate+"&starthr="+startHr+"&endhr="+endHr+"&startmin="+startmin+"&endmin="+endmin+"&inidate="+currentDateFormat+"&userID="+userID+"&comptype="+getParam("comptype")+"&er_reportFor="+"MachineFailersDetail"+"&er_view="+getParam("er_view")+"&enableBack=true");
								} catch (Exception e) {
									e.printStackTrace();
								}
		
								jsonArray.add(jsonObject);
								
							}
							json.put("name", allMeasure.get(i));
							json.put("color", colorArray.get(i));
							json.put("data", jsonArray);
							plotSeary.add(json);
						}
						serverOsFailByDelGp = new HashMap();
						serverOsFailByDelGp.put("DataSet", plotSeary);
						serverOsFailByDelGp.put("xAxisLabel", xAxisLabel);
						
						overviewMap.put("serverOsFailByDelGp", serverOsFailByDelGp);
			      
			       Set entrySetDesktopDelGroup = xAxisDesktopMap.entrySet();
			        List mapminusEntryListDesktopDeel = new ArrayList(entrySetDesktopDelGroup);
			        Collections.sort(mapminusEntryListDesktopDeel, new Comparator() {

						public int compare(Object o1, Object o2) {
							Map.Entry e1 = (Map.Entry) o1;
							Map.Entry e2 = (Map.Entry) o2;
							List a = (List) e1.getValue();
							List b = (List) e2.getValue();
							int sizea = a.size();
							int sizeab = b.size();
							if(sizea > sizeab){
								return -1;
							}else if(sizea < sizeab){
								return 1;
							}else{
								return 0;
							}
						}
					});
			        List listOfDesktopx = new ArrayList(Arrays.asList("Recently_failed_to_start,Recently_stuck_on_boot,Recently_unregistered".split(",")));
					if(strFailureTypeFrom != null && !strFailureTypeFrom.equalsIgnoreCase("RECENTLY")){
						listOfDesktopx = new ArrayList(Arrays.asList("Failed_to_start,Stuck_on_boot,Unregistered".split(",")));
					}
			       for(int i=0;i<mapminusEntryListDesktopDeel.size();i++){
			    	   Map.Entry entry = (Map.Entry) mapminusEntryListDesktopDeel.get(i);
			    	   List temp = (List) entry.getValue();
			    	   int[] value = new int[4];
			    	   for(int j=0;j<listOfDesktopx.size();j++){
			    		   String measureName1 = (String) listOfDesktopx.get(j);
			    		   if(temp.contains(measureName1)){
			    			   int counts = 0;
			    			   for(int k=0;k<temp.size();k++){
			    				   if(((String) temp.get(k)).equalsIgnoreCase(measureName1)){
			    					   counts = counts+1;
			    				   }
			    			   }
			    			   value[j] = counts;
			    		   }else{
			    			   value[j] = 0;
			    		   }
			    	   }
			    	   entry.setValue(value);
			       }
        	
			       plotSeary = new JSONArray();
					xAxisLabel = new JSONArray();
					 json =null;
					Map desktopOsFailByDelGp = null;
			    	 jsonArray = null;
			    	 jsonObject = null;
					
					for (int i = 0; i < (allMeasure.size()-1); i++) {		
						json = new JSONObject();
						jsonArray = new JSONArray();
							for(int k =0;k<mapminusEntryListDesktopDeel.size();k++){
								jsonObject = new JSONObject();
								Map.Entry entry = (Map.Entry) mapminusEntryListDesktopDeel.get(k);
								String eachDel = (String) entry.getKey();
								int[] valuee = (int[]) entry.getValue();
								if(eachDel != null && !xAxisLabel.contains(eachDel)){
									xAxisLabel.add(eachDel);
								}
								jsonObject.put("y", Double.valueOf(valuee[i]+""));
								String dilveyGroupName = "Desktop OS Machines";
								String  del = dilveyGroupName+":"+eachDel;
								try {
									jsonObject.put("url","../reporter/ErCitrixConnectionDetail.jsp?isSubmit=true&reportBy="+reportBy+"&reportBySubType="+reportBySubType+"&"+tempq+"er_deliverGrup="+del+"&er_measureBy="+EgURLEncoder.encode((String) realMeasure.get(i),UTF_8)+"&erOsMachine_type="+dilveyGroupName+"&er_timeline="+er_timeline+"&startdate="+actStartDate+"&enddate="+actEndDate+"&starthr="+startHr+"&endhr="+endHr+"&startmin="+startmin+"&endmin="+endmin+"&inidate="+currentDateFormat+"&userID="+userID+"&comptype="+getParam("comptype")+"&er_reportFor="+"MachineFailersDetail"+"&er_view="+getParam("er_view")+"&enableBack=true");
								} catch (Exception e) {
									e.printStackTrace();
								}
								jsonArray.add(jsonObject);
								
							}
							json.put("name", allMeasure.get(i));
							json.put("color", colorArray.get(i));
							json.put("data", jsonArray);
							plotSeary.add(json);
					}
						desktopOsFailByDelGp = new HashMap();
						desktopOsFailByDelGp.put("DataSet", plotSeary);
						desktopOsFailByDelGp.put("xAxisLabel", xAxisLabel);
						
						overviewMap.put("desktopFailByDelGp", desktopOsFailByDelGp);
					
				try{
					
					getAdapter();
					
					egDb.setTimeDiff(timeDifference);
					
					List list = new ArrayList();
					list.add("Server OS Machines:All");
					list.add("Desktop OS Machines:All");
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					for(int i=0;i<list.size();i++){
						String measureMent = "FAILED_TO_START,STUCK_ON_BOOT,UNREGISTERED,MAXIMUM_LOAD";
						if(strFailureTypeFrom != null && strFailureTypeFrom.equalsIgnoreCase("RECENTLY")){
							measureMent = "RECENTLY_FAILED_TO_START,RECENTLY_STUCK_ON_BOOT,RECENTLY_UNREGISTERED,RECENTLY_MAXIMUM_LOAD";
						}
						String del = (String) list.get(i);
					String lineQuery	=	egDb.buildQueryForCtrixMachineFailureLineChart(sbComponents,startDate,endDate,timeFrom,toTime,weekends,del,measureMent,testForDvryGrp);
											
					System.out.println("===sql==>>>>22>>>"+lineQuery);
					egDb.dbsel(lineQuery);
					((EgDbAdapterR) egDb).rs.getMetaData().getColumnCount();
					List listOne = new ArrayList();
					List listTwo = new ArrayList();
					List listThree = new ArrayList();
					List listFour = new ArrayList();
					List detailLGPTrend = new ArrayList();
					Map detailLGPTrendTemp = new TreeMap();
					List measureNameList = Arrays.asList(measureMent.split(","));
					while (((EgDbAdapterR) egDb).rs.next()) {
						String date = ((EgDbAdapterR) egDb).rs.getString(1);
						String value = ((EgDbAdapterR) egDb).rs.getString(2);
						if(date != null && date.indexOf(COLON) == -1){
							date = date+" 00:00:00";
						}
						int index = date.indexOf(".");
						int timeStampFlag = date.indexOf(COLON);
						List detailLineServerList = new ArrayList();
						if (timeStampFlag > -1) {
								java.util.Date dt=null;
								if(index > -1){
									dt = simpleDateFormat.parse(date.substring(0, index));
								}else{
									dt = simpleDateFormat.parse(date.substring(0));
								}
								detailLineServerList.add(new Long(dt.getTime()));
								detailLineServerList.add(ErUtils.convertStrToDouble(value,4));
								listOne.add(detailLineServerList);
								
								List listTwoTemp = new ArrayList();
								listTwoTemp.add(new Long(dt.getTime()));
								listTwoTemp.add(1,ErUtils.convertStrToDouble(((EgDbAdapterR) egDb).rs.getString(3),4));
								listTwo.add(listTwoTemp);
								List listThreeTemp = new ArrayList();
								listThreeTemp.add(new Long(dt.getTime()));
								listThreeTemp.add(1,ErUtils.convertStrToDouble(((EgDbAdapterR) egDb).rs.getString(4),4));
								listThree.add(listThreeTemp);
								List listFourTemp = new ArrayList();
								listFourTemp.add(new Long(dt.getTime()));
								listFourTemp.add(1,ErUtils.convertStrToDouble(((EgDbAdapterR) egDb).rs.getString(5),4));
								listFour.add(listFourTemp);
							}
					}
					ErUtils errUtils = new ErUtils();
					List refBoxData = new ArrayList();
					List colorList = Arrays.asList("#1fc1b7,#f57e7e,#AFBD0B,#BD0B9A".split(","));
					for(int j=0;j<measureNameList.size();j++){
						Map detailLine = new LinkedHashMap();
						String measureTitle = (String) measureNameList.get(j);
						measureTitle =  intlmap.getMeasureDescription(testForDvryGrp, measureTitle);
						detailLine.put("name", measureTitle);
						detailLine.put("color", colorList.get(j));
						if(j == 0){
						detailLine.put("data",listOne);
						}
						if(j == 1){
							detailLine.put("data",listTwo);
						}
						if(j == 2){
							detailLine.put("data",listThree);
						}
						if(j == 3){
							detailLine.put("data",listFour);
						}
						JSONArray temp = new JSONArray();
						temp.addAll((ArrayList)detailLine.get("data"));
						String avg = errUtils.calculateAvg(temp);
						String max = errUtils.getMax(temp);
						String min = errUtils.getMinimum(temp);
						refBoxData.add(measureTitle);
						refBoxData.add(colorList.get(j));
						refBoxData.add(avg);
						refBoxData.add(max);
						refBoxData.add(min);
						detailLGPTrend.add(detailLine);
					}
					if(listOne.size()>0){
						isDetailLineEnable=true;
					}
					ErTimePlotsBean etp = new ErTimePlotsBean();
					System.out.println("==tmpStdate==>>"+tmpStdate);
					System.out.println("==tmpEndate==>>"+tmpEndate);
					etp.generateTimelines(tmpStdate, tmpEndate, startHr, endHr, startmin, endmin);
					
					String dateFormatTemp = DateUtil.getDateFormatForTimeLinechart(currentDateFormat);
					String dateInString = "";
					if (etp.out_format.startsWith("MM")) {
						dateInString = dateFormatTemp + " HH:mm";
					} else {
						dateInString = "HH:mm";
					}
					String tempAllDate = "";
					
					boolean insameMonth = errUtils.isInsameMonth(tmpStdate, tmpEndate);
					if (errUtils.isDispDateonly() && insameMonth && (dateInString.indexOf("d") > -1 || dateInString.indexOf("D") > -1)) {
						tempAllDate = dateInString.trim();

						//find out if date format is of dd type i.e. two digit or not
						if (tempAllDate.indexOf("dd") > -1 || tempAllDate.indexOf("DD") > -1) {
							dateInString = "dd " + tempAllDate.substring(tempAllDate.lastIndexOf(" ") + 1);
						} else {
							dateInString = "d " + tempAllDate.substring(tempAllDate.lastIndexOf(" ") + 1);
						}
					}
					detailLGPTrendTemp.put("DataSet", detailLGPTrend);
					detailLGPTrendTemp.put("ShowLegendWithMinMaxAvg", "true");
					detailLGPTrendTemp.put("timezoneOffsetValue", timeZoneOffSetValue);
					detailLGPTrendTemp.put("yAxisLabelYval", "28");
					detailLGPTrendTemp.put("timeScale", "30");
					detailLGPTrendTemp.put("LineWidth", "2");
					detailLGPTrendTemp.put("labelFontSize", "10");
					detailLGPTrendTemp.put("LegendPosition", "top");
					detailLGPTrendTemp.put("showdisconnectedline", "Yes");
					detailLGPTrendTemp.put("fontName", "Lucida Grande");
					detailLGPTrendTemp.put("legendFontSize", "11");
					detailLGPTrendTemp.put("showLegendsEnable", "false");
					
					if(measureNameList.size() >1){
						detailLGPTrendTemp.put("showLegendsEnable", "true");
					}
					detailLGPTrendTemp.put("TimeFormatOut", dateInString);
					detailLGPTrendTemp.put("ShowLegendinTableFormatforUI", "yes");
					detailLGPTrendTemp.put("ShowLegendinTableFormatforUIData", refBoxData);
					
					
					if(i==0){
						hmAllData.put("serverOSLine", detailLGPTrendTemp);
					}if(i==1){
						hmAllData.put("desktopOSLine", detailLGPTrendTemp);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				}
				finally {
					if (((EgDbAdapterR) egDb).rs != null) {

						try {
							((EgDbAdapterR) egDb).rs.close();
							((EgDbAdapterR) egDb).rs = null;
						} catch (Exception e) {
						}
					}
					releaseAdapter();
				}
				if(totalValueServer > 0){
					isDataFoundServerPie = true;
				}
				if(totalValueDesktop > 0){
					isDataFoundDeskPie = true;
				}
				overviewMap.put("totalValServerOS", String.valueOf(totalValueServer));
				overviewMap.put("totalValDesktopOS", String.valueOf(totalValueDesktop));
			}
			
			String serverTitile = "Server OS Machine Failures Trend";
			String serverGridTitle = "Server OS Machine Failure Details";
			overviewMap.put("isDataFoundCon", new Boolean(false));
			overviewMap.put("isDataFoundServer", isDataFoundServerPie);
			overviewMap.put("isDataFoundDesktop", isDataFoundDeskPie);
			hmAllData.put("overviewPieChartData", overviewMap);
			hmAllData.put("desktopOS", failureServerMap);
			hmAllData.put("desktopDetailsMapNew", desktopDetailsMap);
			hmAllData.put("detailLineData", detailLineList);
			hmAllData.put("detailLineCommeonField", detailLineCommeonField);
			hmAllData.put("detailBarCommeonField", barCommeonField);
			hmAllData.put("isDetailLineEnable", isDetailLineEnable);
			hmAllData.put("colunmArray", columnArray);
			hmAllData.put("diffDays", days+"");
			hmAllData.put("strReportFor", strReportFor);
			if(erOsMachine_type != null && erOsMachine_type.equalsIgnoreCase("Desktop OS Machines")){
				serverTitile = "Desktop OS Machine Failures Trend";
				serverGridTitle = "Desktop OS Machine Failure Details";
			}
			hmAllData.put("lineChartTitle", serverTitile);
			hmAllData.put("gridTitle", serverGridTitle);
			
			}	
		return hmAllData;
	}

	public List createDataForCSV(Map reportData,Map selection){
			
			String reportBy = (String)selection.get("reportBy");
			String reportBySubType = (String)selection.get("reportBySubType");
			String startDate = (String)selection.get("startdate");
			String endDate = (String)selection.get("enddate");
			String startHr = (String)selection.get("starthr");
			String endHr = (String)selection.get("endhr");
			String startMin = (String)selection.get("startmin");
			String endMin = (String)selection.get("endmin");
			String weekends = (String)selection.get("weekends");
			String timeFrom = (String)selection.get("timeFrom");
			String toTime = (String)selection.get("toTime");
			if("00:00:00".equals(timeFrom)){
				timeFrom=timeFrom.substring(0, timeFrom.lastIndexOf(":"));
				toTime=toTime.substring(0, toTime.lastIndexOf(":"));
			}
			String timePeriod = timeFrom+" to "+toTime;
			
			String startDateTime = startDate+" "+startHr+":"+startMin;
			String endDateTime = endDate+" "+endHr+":"+endMin;
			startDate = getDateStrInUserFormat(startDateTime,loginUsrObj);
			endDate = getDateStrInUserFormat(endDateTime,loginUsrObj);
			
			Map connectionDetail = (Map) reportData.get("connectionDetailsMap");
			Map serverDetail = (Map) reportData.get("serverDetailsMap");
			Map desktopDetail = (Map) reportData.get("desktopDetailsMap");
			String[] columnArray = (String[]) reportData.get("colunmArray");
			List printData = new LinkedList();
			Vector vRow = new Vector();
			Vector vBlankRow = new Vector();
			List serverList = new LinkedList();
			Hashtable reportDataRow = new Hashtable();
			Hashtable reportTitleData = new Hashtable();
			
			vRow.add("Analyzed by :");
			vRow.add(reportBy);
			vRow.add("");
			vRow.add("");
			vRow.add("");
			vRow.add("Start Date");
			vRow.add(startDate);
			vRow.add("");
			vRow.add("");
			if(!"Component".equalsIgnoreCase(reportBy)){
				vBlankRow.add(reportBy);
				vBlankRow.add(reportBySubType);
			}else{
				vBlankRow.add("");
				vBlankRow.add("");
			}
			vBlankRow.add("");
			vBlankRow.add("");
			vBlankRow.add("");
			vBlankRow.add("End Date");
			vBlankRow.add(endDate);
			vBlankRow.add("");
			vBlankRow.add("");
			vBlankRow.add("Exclude Weekends");
			vBlankRow.add(weekends);
			vBlankRow.add("");
			vBlankRow.add("");
			vBlankRow.add("");
			vBlankRow.add("Time Period:");
			vBlankRow.add(timePeriod);
			vBlankRow.add("");
			vBlankRow.add("");
			for(int i=0; i<9;i++){
				vBlankRow.add("");
			}
			vBlankRow.add("Overview");
			for(int i=0; i<8;i++){
				vBlankRow.add("");
			}
			vBlankRow.add("");
			vBlankRow.add("User Connection failure");
			vBlankRow.add("Server OS failure");
			vBlankRow.add("Desktop OS failure");
			for(int i=0; i<5;i++){
				vBlankRow.add("");
			}
			HashMap overviewMap = (HashMap) reportData.get("overviewPieChartData");
			vBlankRow.add("");
			vBlankRow.add(overviewMap.get("totalValConnection"));
			// no server or desktop total when only the connection failures are reported
			vBlankRow.add(overviewMap.get("totalValServerOS") == null ? "" : overviewMap.get("totalValServerOS"));
			vBlankRow.add(overviewMap.get("totalValDesktopOS") == null ? "" : overviewMap.get("totalValDesktopOS"));
			for(int i=0; i<5;i++){
				vBlankRow.add("");
			}
			HashMap connectionMap = (HashMap) reportData.get("connection");
			HashMap failureServerMap = reportData.get("desktopOS") == null ? new HashMap() : (HashMap) reportData.get("desktopOS");
			for(int i=0; i<9;i++){
				vBlankRow.add("");
			}
			vBlankRow.add("Connection Failures Detail");
			for(int i=0; i<8;i++){
				vBlankRow.add("");
			}
			vBlankRow.add("");
			vBlankRow.add("Info");
			vBlankRow.add("Director");
			vBlankRow.add("Client connection failures");
			vBlankRow.add("Configuration errors");
			vBlankRow.add("Machine failures");
			vBlankRow.add("Unavailble capacity");
			vBlankRow.add("Unavailble licenses");
			vBlankRow.add("");
			Set connectionSet = null;
			Set failureServerOrgDelGrpSet = null;
			String machineName = "";
				connectionSet = (new TreeMap(connectionMap)).keySet();
				Iterator itConnection = connectionSet.iterator();
				 while (itConnection.hasNext()) {
					 String groupName = (String) itConnection.next();
					 String info = groupName;
	                    int[] value = (int[]) connectionMap.get(info);
	                    StringTokenizer stk1 = new StringTokenizer(groupName,"@#");
	                    while(stk1.hasMoreTokens()){
	                    	groupName = stk1.nextToken();
	                    	machineName = stk1.nextToken();
	                    }
	                    
	                    groupName = groupName.substring(groupName.indexOf(":")+1, groupName.length());
	                    if(!groupName.endsWith("All")){
	                    	List groupsList = (List) connectionDetail.get(info);
	                    vBlankRow.add("");
	                    vBlankRow.add(groupName);
	                    vBlankRow.add(machineName);
	                    vBlankRow.add(value[0]+"");
	                    vBlankRow.add(value[1]+"");
	                    vBlankRow.add(value[2]+"");
	                    vBlankRow.add(value[3]+"");
	                    vBlankRow.add(value[4]+"");
	                    vBlankRow.add("");
	                    if(groupsList != null){
	                    	int tSize = groupsList.size();
		                    String[] temp1 = null;
		                    vBlankRow.add("");
	                   		vBlankRow.add("");
	                    	StringTokenizer stringTokenizer = new StringTokenizer(columnArray[0],",");
	                    	int headCount = stringTokenizer.countTokens();
	                    	while (stringTokenizer.hasMoreTokens()) {

	                    		 vBlankRow.add(intlmap.getMeasureDescription(conectionTest+"_DDD",stringTokenizer.nextToken()));
	                    	}
	                    	headCount = headCount + 2;
	                    	int remainingCount = 9 -headCount;
	                    	for(int i=0; i < remainingCount;i++){
	    	            		vBlankRow.add("");
	    	            	}	
	                    	for (int i = 0; i < tSize; i++) {
	                    		temp1 = (String[]) groupsList.get(i);
	                    		vBlankRow.add("");
	                    		vBlankRow.add("");
	    	                   	for (int j = 0; j < temp1.length; j++) {
	    	                		vBlankRow.add(temp1[j]);
	    	                   	}
	    	                   	for(int k=0; k < remainingCount;k++){
	    	                   		vBlankRow.add("");
	    	                   	}	
	                    	 }
	                    }
	                    }
	                    
	                }
			 for(int i=0; i<9;i++){
	            	vBlankRow.add("");
	            }
				 vBlankRow.add("Desktop Details");
		            for(int i=0; i<8;i++){
		            	vBlankRow.add("");
		            }
		            vBlankRow.add("");
		            vBlankRow.add("Info");
					vBlankRow.add("Directory");
					vBlankRow.add("Failed to start");
					vBlankRow.add("Stuck on boot");
					vBlankRow.add("Unregistered");
					vBlankRow.add("Maximum load");
					vBlankRow.add("");
					vBlankRow.add("");
					failureServerOrgDelGrpSet = null;
					machineName = "";
					failureServerOrgDelGrpSet = (new TreeMap(failureServerMap)).keySet();
					itConnection = failureServerOrgDelGrpSet.iterator();
					 while (itConnection.hasNext()) {
						 String info = (String) itConnection.next();
						 String groupName = info;
		                    int[] value = (int[]) failureServerMap.get(info);
		                    StringTokenizer stk1 = new StringTokenizer(info,"@#");
		                    while(stk1.hasMoreTokens()){
		                    	info = stk1.nextToken();
		                    	machineName = stk1.nextToken();
		                    }
		                    info = info.substring(info.indexOf(":")+1, info.length());
		                    if(!info.endsWith("All")){
		                    	
		                    if(groupName.startsWith("+Desktop OS Machines")){
		                    	List groupsList = (List) desktopDetail.get(groupName);
			                    vBlankRow.add("");
			                    vBlankRow.add(info);
			                    vBlankRow.add(machineName);
			                    vBlankRow.add(value[0]+"");
			                    vBlankRow.add(value[1]+"");
			                    vBlankRow.add(value[2]+"");
			                    vBlankRow.add(value[3]+"");
			                    vBlankRow.add("");
			                    vBlankRow.add("");
			                    if(groupsList != null){
			                    	int tSize = groupsList.size();
				                    String[] temp1 = null;
				                    vBlankRow.add("");
			                   		vBlankRow.add("");
			                    	StringTokenizer stringTokenizer = new StringTokenizer(columnArray[1],",");
			                    	int headCount = stringTokenizer.countTokens();
			                    	while (stringTokenizer.hasMoreTokens()) {

			                    		 vBlankRow.add(intlmap.getMeasureDescription(testForDvryGrp+"_DDD",stringTokenizer.nextToken()));
			                    	}
			                    	headCount = headCount + 2;
			                    	int remainingCount = 9 -headCount;
			                    	for(int i=0; i < remainingCount;i++){
			    	            		vBlankRow.add("");
			    	            	}	
			                    	for (int i = 0; i < tSize; i++) {
			                    		temp1 = (String[]) groupsList.get(i);
			                    		vBlankRow.add("");
			                    		vBlankRow.add("");
				                    	for (int j = 0; j < temp1.length; j++) {
				                    		vBlankRow.add(temp1[j]);
				                    	}
				                    	for(int k=0; k < remainingCount;k++){
				                    		vBlankRow.add("");
				                    	}	
		                    		 }
			                    }
		                    }else{
		                    	
		                    	List groupsList = (List) serverDetail.get(groupName);
			                    serverList.add("");
			                    serverList.add(info);
			                    serverList.add(machineName);
			                    serverList.add(value[0]+"");
			                    serverList.add(value[1]+"");
			                    serverList.add(value[2]+"");
			                    serverList.add("");
			                    serverList.add("");
			                    serverList.add("");
			                    if(groupsList != null){
			                    	int tSize = groupsList.size();
				                    String[] temp1 = null;
			                    	serverList.add("");
			                    	serverList.add("");
			                    	StringTokenizer stringTokenizer = new StringTokenizer(columnArray[1],",");
			                    	int headCount = stringTokenizer.countTokens();
			                    	while (stringTokenizer.hasMoreTokens()) {

			                    		 serverList.add(intlmap.getMeasureDescription(testForDvryGrp+"_DDD",stringTokenizer.nextToken()));
			                    	}
			                    	headCount = headCount + 2;
			                    	int remainingCount = 9 -headCount;
			                    	for(int i=0; i < remainingCount;i++){
			    	            		vBlankRow.add("");
			    	            	}	
			                    	for (int i = 0; i < tSize; i++) {
			                    		temp1 = (String[]) groupsList.get(i);
			                    		serverList.add("");
			                    		serverList.add("");
			                    		for (int j = 0; j < temp1.length; j++) {
				                    		vBlankRow.add(temp1[j]);
				                    	}
				                    	for(int k=0; k < remainingCount;k++){
				                    		serverList.add("");
				                    	}	
			                    	}
			                    }
		                    }
		                   
		                    }
		                    
		                }
				 for(int i=0; i<9;i++){
		            	vBlankRow.add("");
		            }
				 vBlankRow.add("Server Details");
		            for(int i=0; i<8;i++){
		            	vBlankRow.add("");
		            }
		            vBlankRow.add("");
		            vBlankRow.add("Info");
					vBlankRow.add("Directory");
					vBlankRow.add("Failed to start");
					vBlankRow.add("Stuck on boot");
					vBlankRow.add("Unregistered");
					vBlankRow.add("");
					vBlankRow.add("");
					vBlankRow.add("");
		            vBlankRow.addAll(serverList);
		            
			
			reportDataRow.put(vRow, vBlankRow);
			reportTitleData.put(reportInfo.getValue("CITRIX_CONNECTION_DETAIL","reportTitle"), reportDataRow);
			printData.add(reportTitleData);
			
			return printData;
	}

	public JSONObject prepareBackgroundURL(String bgString,String isResulDuplcate) {
		JSONObject json = new JSONObject();
		if(bgString != null && !bgString.equals("")){
			String reportType ="CitrixConnectionDetail";
			if(isResulDuplcate != null && (isResulDuplcate.equalsIgnoreCase("duplicate") || isResulDuplcate.equalsIgnoreCase("exceedLimit"))){
				reportType = "All Report Types";
			}
			try {
				ErBackgroundReportGenerator eBack = new ErBackgroundReportGenerator();
				String singleQ = "'";
				String bgstr =bgString;
				if(isResulDuplcate != null && !isResulDuplcate.equalsIgnoreCase("exceedLimit")){
					bgstr = eBack.getlangsupportedString(bgString, singleQ, userID);
				}
				if(reportType != null && reportType.indexOf(" ") > -1){	
					reportType = EgURLEncoder.encode(reportType,UTF_8);
				}
				String line = "/final/servlet/com.eg.ErStartBackGroundReportC?back=true&er_bgreportfrom="+reportType+"&userID="+EgURLEncoder.encode(userID,UTF_8)+"&savereport="+"search"+"&er_filterby="+"Report_Name"+"&forwardto=ErBackGoundProcess";
				json.put("bgstr1",bgstr);
				json.put("queryString", line);
				String bgstr2 = intlmap.getTextDescription("reporter.common.Click here to see a list of generated and processing reports");
				json.put("bgstr2", bgstr2);
				json.put("status", isResulDuplcate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	public List getComponetns() {
        List list = new ArrayList();
        ErEsxVMutils Nutil = new ErEsxVMutils();
        Nutil.setNeedGroupTire(true);
        list.addAll(Arrays.asList(((String)reportInfo.getValue("CITRIX_CONNECTION_DETAIL","Components")).split(",")));
        Hashtable grpHashtable = Nutil.getGroups(null, list, loginUsrObj, this.userID, "Yes", true);
        if("Component".equals(this.reportBy))
            this.reportBySubType = null;
        List componentList = Nutil.getComponentForGroup(grpHashtable, this.reportBy, this.reportBySubType);
        int len = componentList.size();
        String pn = "";
        String cn = "";
        List temp = new ArrayList();
        for(int i = 0; i < len; i++) {
    
            cn = (String)componentList.get(i);
            pn = cn.substring(cn.lastIndexOf(":") + 1, cn.length());
            if(pn.equalsIgnoreCase(this.comptype) && list.contains(pn))
                temp.add(cn);
        }
        return temp;
    }
	public String getDateStrInUserFormat(String date, User eguser) {
		
		String pckDate = "";
		String hour = "";
		String minute = "";
		try {
			EgTimeZoneConverter egTimezoneConv = new EgTimeZoneConverter(date, eguser);
			pckDate = (String) egTimezoneConv.getDate(false);
			hour = egTimezoneConv.getHour();
			minute = egTimezoneConv.getMinute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pckDate+" "+hour+":"+minute+" hrs";
	}

	public Map getWeekDates(Date start, Date end){
		Map map = new HashMap();
		try {
			Calendar startTemp = Calendar.getInstance();
			Calendar endTemp = Calendar.getInstance();
			startTemp.setTime(start);
			endTemp.setTime(end);
			List list = new ArrayList();
			java.util.Date temp = null;
		while (startTemp.compareTo(endTemp) <= 0) {
			
			temp = startTemp.getTime();
			list.add(temp);
			startTemp.add(Calendar.DATE, 7);
		}
		int size = list.size();
		if (end.compareTo((Date) list.get(size - 1)) != 0) {
			list.add(end);
			size += 1;
		}
		for (int i = 0; i < size - 1; i++) {
			if (i == 0) {
				
				map.put(list.get(i), list.get(i + 1));
			} else {
				Date tempDate = (Date) list.get(i);
				Calendar cal = Calendar.getInstance();
				cal.setTime(tempDate);
				cal.add(Calendar.DATE, 1);
			
				java.util.Date date = cal.getTime();
				map.put(date, list.get(i + 1));
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	public Map getWeeklyData(Map weekMap,Map refMap,String type){
		Map temp = new TreeMap();
		try {
			Set keys = refMap.keySet();
			Set weekKeys = weekMap.keySet();
			java.util.Date date = null;
			int valCount = 4;
			Iterator it = keys.iterator();
			String fail5 = null;
			if(type.equals("con")){
				valCount = 5;
			}
			while (it.hasNext()) {
				date = (java.util.Date) it.next();
				List list = (List) refMap.get(date);
				String fail1 = (String) list.get(0);
				String fail2 = (String) list.get(1);
				String fail3 = (String) list.get(2);
				String fail4 = (String) list.get(3);
				if(type.equals("con")){
					fail5 = (String) list.get(4);
				}
				Iterator it1 = weekKeys.iterator();
				List tempList = new ArrayList();
				while (it1.hasNext()) {
					java.util.Date start1 = (java.util.Date) it1.next();
					java.util.Date end1 = (java.util.Date) weekMap.get(start1);
					if (start1.compareTo(date) * date.compareTo(end1) >= 0) {
						SimpleDateFormat daymonthYear = new SimpleDateFormat("yyyy.MMM.d");
						String date1 = daymonthYear.format(start1);
						String date2 = daymonthYear.format(end1);
						String key = date1+"-"+date2;
						if(temp.containsKey(key)){
							List list1 = (List) temp.get(key);
							int a = 0;
							for(int k=0;k < valCount;k++){
								int b = 0;
								a = Integer.parseInt((String) list1.get(k));
								if(k==0){
									 b = Integer.parseInt(fail1);
								}
								if(k==1){
									 b = Integer.parseInt(fail2);
								}
								if(k==2){
									 b = Integer.parseInt(fail3);
								}
								if(k==3){
									 b = Integer.parseInt(fail4);
								}
								if(k==4){
									 b = Integer.parseInt(fail5);
								}
								int c = a+b;
								tempList.add(c+"");
							}
							temp.put(key, tempList);
						}else{
							for(int k=0;k < valCount;k++){
								if(k==0){
									tempList.add(fail1);
								}
								if(k==1){
									tempList.add(fail2);
								}
								if(k==2){
									tempList.add(fail3);
								}
								if(k==3){
									tempList.add(fail4);
								}
								if(k==4){
									tempList.add(fail5);
								}
							}
							temp.put(key, tempList);
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	public double getPercent(int data, int total) {
		if (data == 0 || total == 0) {
			return 0;
		} else {
			return (float) (data * 100) / total;
		}
	}
}
