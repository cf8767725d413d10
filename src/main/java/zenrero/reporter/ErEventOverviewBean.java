package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.Server;
import com.zenrero.User;
import com.zenrero.monitor.EgServerDashBoardDAO;
import com.zenrero.monitor.MonitorDAOFactory;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterR;
import zenrero.TransactionBean;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class ErEventOverviewBean extends ErBasicBean {

	private String DD_MM_YYYY	 							=	"dd/MM/yyyy";
	private String DD_MM_YYYY_HH_MM_SS						=	DD_MM_YYYY + " HH:mm:ss";

	private String DEFAULT_DATE 							= 	"1900-01-01 00:00:00";


	private String COLON 									=	":";
	private String BLANK_SPACE 								=	" ";

	private HashMap resultMap 								= 	null;

	private ErReqData erd;
	private ErUserData UBean								= 	null;
	private User usr 										=	null;
	private EgMappingInfo intlmap 							= 	null;
	private String user_id 									= 	null;
	private String userFormat 								= 	null;
	private String thisLanguage 							= 	null;
	private String strTimezone 								= 	null;

	private String templateFor								=	null;
	private String er_option								=	null;
	private String er_site 									= 	null;
	private String er_compType 								= 	null;
	private String er_components[] 							= 	null;
	private List componentList 								=	null;
	private String weekends 								=	null;
	private String t_st_hr  								= 	null;
	private String t_ed_hr  								= 	null;
	private String t_st_min 								= 	null;
	private String t_ed_min 								= 	null;
	private String s_stdate									=	null;
	private String s_enddate								=	null;
	private String s_sthr 									=	null;
	private String s_endhr									=	null;
	private String s_startmin								=	null;
	private String s_endmin									=	null;
	private String s_start_time								=	null;
	private String s_end_time								=	null;

	private Long   s_start_time_ms							=	null;
	private Long   s_end_time_ms							=	null;
	private String tfrom									=	null;
	private String tto										=	null;
	private String er_inidate								=	null;
	private String mgrTimeZone;
	private boolean logDbQuery								=   false;

	private IniFile templateIni								= 	null;

	private EgReportInfo reportInfo  						= 	new EgReportInfo("manager");
	private EgSpecsInfo specsInfo						 	= 	new EgSpecsInfo ("manager");
	private EgTablesInfo tablesInfo 						= 	new EgTablesInfo ("manager" );

	private ArrayList timeIntervalList  					=	new ArrayList();
	private HashMap event_severityMp							=	new HashMap();

	private LinkedHashMap selectionDetails					=	new LinkedHashMap();
	private boolean isCustomAlertMessages							=   false;
	private ErUtils erUtils 								=	new ErUtils();
	Long intervalVal										= 	0l;

	public ErEventOverviewBean() {

	}

	public void initRequest(HttpServletRequest req) {
		initialize(req);
		erd = new ErReqData(req);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}

	public void initRequest(Hashtable ht) {
		initialize(ht);
		erd = new ErReqData(ht);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}

	private void populate(){
		templateIni								= 	new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
		templateFor 							=	getParam("templateFor");
		er_option							=	getParam("er_option");
		er_site 									= 	getParam("er_site");
		er_compType 							= 	getParam("er_compType");
		er_components  							= 	getParams("er_component");
		er_inidate 							=	erd.s_inidate;

		if(er_inidate == null)
			er_inidate = userFormat;
		if(er_inidate == null)
			er_inidate = ErReportUtil.getCurrentDateFormat();

		erd.s_stdate =   getParam("er_stdate");
		if(erd.s_stdate != null){
			try{
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			}catch(Exception e){
				System.out.println("Decoding is not supported: " + s_stdate);
			}
		}
		erd.s_enddate =   getParam("er_enddate");
		if(erd.s_enddate != null){
			try{
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			}catch(Exception e){
				System.out.println("Decoding is not supported: " + s_enddate);
			}
		}

		s_stdate 								=	DateUtil.changeDateFormat(erd.s_stdate , er_inidate , DD_MM_YYYY);
		s_enddate 								=	DateUtil.changeDateFormat(erd.s_enddate , er_inidate , DD_MM_YYYY);
		s_sthr 									=	getParam("er_sthr");
		s_endhr 								=	getParam("er_endhr");
		s_startmin 								=	getParam("er_stmin");
		s_endmin 								=	getParam("er_endmin");

		s_start_time 							=	s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
		s_end_time 								=	s_enddate + " " + s_endhr + ":" + s_endmin + ":00";

       	mgrTimeZone 							=	EgInstallInfo.timeZoneId;

       	splitByTime();

		String er_excwe   						= 	getParam("er_excwe");
		ErReportHelper reportHelper 			=  	new ErReportHelper();

      	if ("Yes".equalsIgnoreCase(er_excwe)){
         	weekends = (reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null) ? "Friday,Sunday" : reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		}else{
        	weekends = "No";
      	}

		t_st_hr 								=	getParam("timefrom");
		t_ed_hr    								=	getParam("timeto");

		t_st_min 								=	getParam("minfrom");
		t_ed_min    							=	getParam("minto");

		tfrom									=	t_st_hr + ":" + t_st_min + ":00";
		tto										=	t_ed_hr + ":" + t_ed_min + ":00";

		if(tto.equals("24:00:00"))
			tto = "23:59:59";

		System.out.println("er_option ___________ " + er_option);
		System.out.println("er_site ___________ " + er_site);
		System.out.println("er_compType ___________ " + er_compType);
		System.out.println("er_components ___________ " + Arrays.asList(er_components));
		System.out.println("er_inidate ___________ " + er_inidate);
		System.out.println("s_start_time ___________ " + s_start_time);
		System.out.println("s_end_time ___________ " + s_end_time);
		System.out.println("templateFor ___________ " + templateFor);

		TransactionBean transactionBean = new TransactionBean();
		transactionBean.createFile("eg_services.ini");
		String isCustomMesgAlerts = transactionBean.getStrValue("MISC_ARGS", "EnableCustomAlertMessages");
		if(isCustomMesgAlerts != null && isCustomMesgAlerts.equalsIgnoreCase("Yes"))
			isCustomAlertMessages = true;

		String loggDbquery 					= 	templateIni.getValue(templateFor, "LogDbQuery"   );
		if(loggDbquery != null && (loggDbquery.equalsIgnoreCase("Yes") || loggDbquery.equalsIgnoreCase("true")))
			logDbQuery = true;


		event_severityMp.put("HIGH", 5);
		event_severityMp.put("INTERMEDIATE", 4);
		event_severityMp.put("LOW", 3);
		event_severityMp.put("UNKNOWN", 2);
		event_severityMp.put("GOOD", 1);

		processData();

	}


	public void processData(){

		try{

			if(er_components != null)
				componentList = Arrays.asList(er_components);

			ArrayList allTestTableList = ErUtils.egTokenizer((new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_apm.ini")).getValue( "ALL_TEST_TABLES" , "TABLES" ).toLowerCase(),",");

			Hashtable ht = null;


			ErComponentsUtils eco 			=  	new ErComponentsUtils(user_id);

			ErEsxVMutils esxVMutils 		=	new ErEsxVMutils();
			IniFile DBASE_INI_FILE 			= 	new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");

			if(componentList != null && componentList.contains("all")){
				componentList = new ArrayList();

				ArrayList aListSupportedComponentType = getComponentsList(templateFor, templateIni);

				if(aListSupportedComponentType == null  || aListSupportedComponentType.size() == 0){
					aListSupportedComponentType = new ArrayList();
					ArrayList aListTest = getTestList(templateFor, templateIni);

			  		Vector aVector = eco.getAllUserComponents1();

			  		for(int i=0; i<aVector.size(); i++){
			  			String availableCompValue = (String)aVector.get(i);
			  			int j = availableCompValue.lastIndexOf(":");
			  			availableCompValue = availableCompValue.substring(j+1);

						if(aListSupportedComponentType.contains(availableCompValue)==false){

							boolean isRelevant = true;

							if(aListTest != null && aListTest.size() > 0){
								isRelevant = false;
								for (int idx = 0; idx < aListTest.size(); idx++) {

									String test = (String)aListTest.get(idx);

									if(test.indexOf("_DDD") > -1)
										test = test.substring(0, test.indexOf("_DDD"));

									if(specsInfo.isTestRelevantForServer(availableCompValue, test)){
										isRelevant = true;
										break;
									}
								}
							}
							if(isRelevant)
								aListSupportedComponentType.add(availableCompValue);
						}
			  		}
				}

				System.out.println("aListSupportedComponentType_______ " + aListSupportedComponentType);
				ht = esxVMutils.getGroups(null, aListSupportedComponentType, usr, user_id, "Yes", true);

				ArrayList options = esxVMutils.getOptions(ht);

				if(options != null && !options.contains(er_option))
					er_option = (String) options.get(0);

				List componentsList = null;
				if(er_option != null && !er_option.equalsIgnoreCase("Component")){
				    List groups = esxVMutils.getGroupsName(ht, er_option);

					if(er_site == null || ( groups != null && !groups.contains(er_site)))
						er_site = (String) groups.get(0);

					componentsList = esxVMutils.getComponentForGroup(ht, er_option, er_site);
					selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option), er_site);
				}else
					componentsList = esxVMutils.getComponentForGroup(ht, er_option, null);


				if(er_compType != null && er_compType.equalsIgnoreCase("all")){
					componentList = componentsList;
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
				}else{

					if(componentsList != null){
						int size = componentsList.size();
						for (int i = 0; i < size; i++) {
							String compNmType = (String) componentsList.get(i);
							int j = compNmType.lastIndexOf(":");
							String compTy = compNmType.substring(j+1);

							if (compTy.equalsIgnoreCase(er_compType)){
								componentList.add(compNmType);
							}
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option), intlmap.getComponentTypeDescription(er_compType));
				}

				selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));
			}else{

				if(er_compType != null && er_compType.equalsIgnoreCase("all")){
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
				}else
					selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option), intlmap.getComponentTypeDescription(er_compType));

				if(componentList != null && componentList.size() > 0){
					String components = null;
					for (int i = 0; i < componentList.size(); i++) {
						String compNmType = (String) componentList.get(i);
						int j = compNmType.lastIndexOf(":");
						String	compName = compNmType.substring(0,j);
						String	compType = compNmType.substring(j+1);

						if(components == null)
							components = compName;
						else
							components+=","+compName;

						if(components.length() > 33){
							components = components.substring(0, 32) + "...";
							break;
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), components);
				}
			}

			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), t_st_hr + ":" + t_st_min +"<span class='font_bold'>  "+ intlmap.getTextDescription("reporter.common.to") +" </span> "+ t_ed_hr + ":" + t_ed_min);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), erd.s_stdate + " " + s_sthr + " "+ intlmap.getTextDescription("reporter.common.hrs") +" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")
																							+ "</span> "+ erd.s_enddate + " " + s_endhr + " "+ intlmap.getTextDescription("reporter.common.hrs"));

			System.out.println("componentList_______ " + componentList);

			if(componentList != null && componentList.size() > 0){

				ArrayList categoryList = ErUtils.egTokenizer(templateIni.getValue( templateFor , "categoryList"   ),",");
				HashMap testCategoryMp = new HashMap();
				LinkedHashMap categoryWiseObj = new LinkedHashMap();
				if(categoryList != null){
					for (int i = 0; i < categoryList.size(); i++) {
						String category = (String)categoryList.get(i);
						JSONObject categoryObj = (JSONObject)getLayersTestInfo(templateIni.getValue(templateFor, category));
						String tests  = (String)categoryObj.get("test");
						List testList = new ArrayList();
						if(tests != null)
							testList = ErUtils.egTokenizer(tests, ",");

						String title  = (String)categoryObj.get("title");

						if(title == null || title.length() == 0)
							title = category + " Title";
						else{
							title = intlmap.getTextDescription("reporter.common."+title);
						}

						categoryObj.put("title", title);

						for (int j = 0; j < testList.size(); j++) {
							String test = (String)testList.get(j);
							test = test.toUpperCase();
							if(testCategoryMp.get(test) == null)
								testCategoryMp.put(test, category);
							else{
								String oldCategory = (String) testCategoryMp.get(test);
								System.out.println("[ERROR] Same test comes in different catergory testName is "+ test+ " and their category is " + oldCategory+","+category);
							}
						}
						categoryWiseObj.put(category, categoryObj);
					}
				}

				long startTime = 0;
				String measure = templateIni.getValue(templateFor , "MEASURE"   );
				ArrayList measureArrList = ErUtils.egTokenizer(measure,",");


				ErTimeZoneConverter tzc					=  	new ErTimeZoneConverter(er_inidate, strTimezone, false);
				SimpleDateFormat sdf 					=  	new SimpleDateFormat(er_inidate + " HH:mm:ss");
				List tempList1 = null;
				ArrayList finalList = new ArrayList();

				List componentLists = splitComponent(componentList, 250);

				int cLSize = componentLists.size();

				try{

					getAdapter();

					ArrayList<String> aListExcludeTest = getExcludeTestList(templateFor, templateIni);

					for(int d =0; d < cLSize; d++){
						tempList1 = (List)componentLists.get(d);


						String query = egDb.buildQueryForEventOverview(tempList1,s_start_time,s_end_time,weekends,aListExcludeTest,measure,null,"EVENT_ID");

	                    if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date() + " [EVENT_OVERVIEW]  Query 1 : " + query );

	                    long query1Time = System.currentTimeMillis();
						egDb.dbsel(query);

						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date() + " [EVENT_OVERVIEW]  Query 1 Time taken   : " + ( System.currentTimeMillis() - query1Time ));

						if(((EgDbAdapterR) egDb).rs!=null){
					 		while(((EgDbAdapterR) egDb).rs.next()){
					 			LinkedHashMap eachRecord = new LinkedHashMap();
					 			for(int i=0; i < measureArrList.size(); i++){
					 				String key =  (String)measureArrList.get(i);
					 				String val =  ((EgDbAdapterR) egDb).rs.getString(key);

									if(key.equalsIgnoreCase("START_TIME") || key.equalsIgnoreCase("END_TIME")){

										if(val.indexOf(".") > -1)
											val = val.substring(0, val.indexOf("."));

										String date = val.substring(0,val.lastIndexOf(" "));
										String time = val.substring(val.lastIndexOf(" ")+1);
										String strTimeZoneTime = null;


										Long timeMs = null;
										if(!val.equals(DEFAULT_DATE)){
											date = DateUtil.changeDateFormat(date , "yyyy-MM-dd" , er_inidate);
											strTimeZoneTime = date + " " + time;

											if (strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){

												tzc.convertProcess(strTimeZoneTime,er_inidate, strTimezone);
												strTimeZoneTime 	=  	tzc.getDateTime();
											}

											Date date1 = sdf.parse(strTimeZoneTime);
											timeMs = new Long(date1.getTime());
											eachRecord.put(key+"_STR", strTimeZoneTime);

											if(key.equalsIgnoreCase("START_TIME") && timeMs < s_start_time_ms)
												timeMs = s_start_time_ms;

											if(key.equalsIgnoreCase("END_TIME") && timeMs > s_end_time_ms)
												timeMs = s_end_time_ms;

											eachRecord.put("IS_CURRENT","no");
										}else{
											timeMs = s_end_time_ms;
											eachRecord.put("IS_CURRENT","yes");
										}

										eachRecord.put(key, timeMs);
					 				}else if(key.equalsIgnoreCase("EVENT_SEVERITY")){
					 					eachRecord.put(key, val);
					 					eachRecord.put("EVENT_SEVERITY_INDEX", event_severityMp.get(val.toUpperCase()));
					 				}else if(key.equalsIgnoreCase("TEST_NAME")){
					 					String category = (String)testCategoryMp.get(val.toUpperCase());

					 					if(category == null || category.equalsIgnoreCase("all"))
					 						category = "category1";

					 					eachRecord.put(key, val);
					 					eachRecord.put("CATEGORY", category);
					 				}else
					 					eachRecord.put(key, val);
					 			}
					 			finalList.add(eachRecord);
					 		}
					 		closeRsAndPs();
					 	}
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					releaseAdapter();
				}

				ArrayList chartDataClone = new ArrayList();

				Set keys = categoryWiseObj.keySet();
				Iterator itr = keys.iterator();
				while(itr.hasNext()){
					String category = (String)itr.next();
					JSONObject categoryObj = (JSONObject)categoryWiseObj.get(category);
					String chartDetails =(String) categoryObj.get("chartDetails");
					if(chartDetails == null  || chartDetails.length() <= 0 || chartDetails.indexOf(":") <= -1)
						continue;
					List aListMeasureDetail = new ArrayList();
					ArrayList aListCategorywiseMeasure = ErUtils.egTokenizer(chartDetails, ":");

					String testName = (String) aListCategorywiseMeasure.get(0);
					if(testName.indexOf(".ini") > -1){
						String arr[] = testName.split("#");
						IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/"+arr[0]);
						testName =iniFile.getValue(arr[1] , arr[2]);
					}

					aListMeasureDetail.add("MSMT_TIME");
					for (int i = 1; i < aListCategorywiseMeasure.size(); i++) {
						aListMeasureDetail.add((String)aListCategorywiseMeasure.get(i));
					}

					String tableName ="";
					String[] testTypeTables = testName.split(",");

					for(int i=0;i<testTypeTables.length;i++) {
						String dispTable = testTypeTables[i];
						String dbTableName = DBASE_INI_FILE.getValue("DYN_TABLES", dispTable);
						if(!StringUtils.isNull(dbTableName)) {
							if(dispTable.indexOf("_DDD") > -1)
								dispTable = dispTable.substring(0,dispTable.indexOf("_DDD"));
							tableName+=dispTable + ",";
						}
					}



					if(tableName.endsWith(","))
						tableName = tableName.substring(0,tableName.length() -1);


                    if(tableName.length() > 0){
                    	String query = null;
                    	String filterByTestType = "INFO='+Summary'";
                    	if (tableName.equalsIgnoreCase("RUMAppTest"))
							filterByTestType=null;

						try{
	                    	for(int d =0; d < cLSize; d++){
								ArrayList arrTmp = new ArrayList();
								arrTmp.addAll((List)componentLists.get(d));

								getAdapter();

								query = egDb.getReporterDataQuery(arrTmp,null,aListMeasureDetail,s_start_time,s_end_time,null,null,weekends,tableName,
	                                                        filterByTestType,null,"MSMT_TIME",null);

	                            if(logDbQuery)
									ErEsxVMutils.logToTempFile(new Date() + " [EVENT_OVERVIEW]  Query 2 : " + query );

	                            long query1Time = System.currentTimeMillis();
								egDb.dbsel(query);

								if(logDbQuery)
									ErEsxVMutils.logToTempFile(new Date() + " [EVENT_OVERVIEW]  Query 2 Time taken   : " + ( System.currentTimeMillis() - query1Time ));


								if(((EgDbAdapterR) egDb).rs!=null){
							 		while(((EgDbAdapterR) egDb).rs.next()){
							 			LinkedHashMap eachRecord = new LinkedHashMap();
							 			boolean zeroMeasure = true;
							 			for(int i=0; i < aListMeasureDetail.size(); i++){
							 				String key =  (String)aListMeasureDetail.get(i);
							 				String val =  ((EgDbAdapterR) egDb).rs.getString(key);

											if(key.equalsIgnoreCase("MSMT_TIME")){
												if(val.indexOf(".") > -1)
													val = val.substring(0, val.indexOf("."));

												String date = val.substring(0,val.lastIndexOf(" "));
												String time = val.substring(val.lastIndexOf(" ")+1);
	                							String strTimeZoneTime = null;

							 					date = DateUtil.changeDateFormat(date , "yyyy-MM-dd" , er_inidate);
												strTimeZoneTime = date + " " + time;

												if (strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){
													tzc.convertProcess(strTimeZoneTime,er_inidate, strTimezone);
													strTimeZoneTime 	=  	tzc.getDateTime();
												}

												Date date1 = sdf.parse(strTimeZoneTime);
												eachRecord.put(key, new Long(date1.getTime()));
												eachRecord.put("CATEGORY",category);
											}else {
												Double msmtVal = 0d;

												try{
													msmtVal = Double.parseDouble(val);
												}catch(Exception e){
													// non-numeric values count as zero
												}

												if(msmtVal > 0)
													zeroMeasure = false;

												eachRecord.put(key, new Double(msmtVal));
											}
							 			}
							 			if(!zeroMeasure)
											chartDataClone.add(eachRecord);
							 		}
							 		closeRsAndPs();
							 	}
	                    	}


						}catch(Exception e){
							e.printStackTrace();
						}finally{
							releaseAdapter();
						}
					}

				}

				LinkedHashMap eachRecord = null;
				ArrayList eachHistory = null;

				int finalListSize = finalList.size();
				int chartDataSize = chartDataClone.size();

				TreeMap timeWiseObj = new TreeMap(Collections.reverseOrder());
				TreeMap timeWiseObj1 = new TreeMap(Collections.reverseOrder());

				for(int i=0; i<finalListSize; i++){

					eachRecord 					=  	(LinkedHashMap)finalList.get(i);

					Long sTime 					=   (Long)eachRecord.get("START_TIME");
					Long eTime 					=   (Long)eachRecord.get("END_TIME");
					String category 			=   (String)eachRecord.get("CATEGORY");


					for(int k=0; k<timeIntervalList.size(); k++) {

						Long timeInterval = (Long)timeIntervalList.get(k);

						if(!timeWiseObj.containsKey(timeInterval))
							timeWiseObj.put(timeInterval, null);

						if(timeInterval <= sTime && sTime <= (timeInterval + intervalVal)){

							LinkedHashMap categoryTimeWiseObj = null;

							if(timeWiseObj.get(timeInterval) == null){
								categoryTimeWiseObj = new LinkedHashMap();
								eachHistory = new ArrayList();
								eachHistory.add(eachRecord);
								categoryTimeWiseObj.put(category, eachHistory);
								timeWiseObj.put(timeInterval, categoryTimeWiseObj);
							}else{
								categoryTimeWiseObj =(LinkedHashMap) timeWiseObj.get(timeInterval);
								if(categoryTimeWiseObj.get(category) == null){
									eachHistory = new ArrayList();
									eachHistory.add(eachRecord);
									categoryTimeWiseObj.put(category, eachHistory);
								}else
									((ArrayList)categoryTimeWiseObj.get(category)).add(eachRecord);
							}
						}
					}
				}

				System.out.println("timeWiseMap___________ " + timeWiseObj);

				for(int i=0; i<chartDataSize; i++){

					eachRecord 					=   (LinkedHashMap)chartDataClone.get(i);
					Long sTime 						=   (Long)eachRecord.get("MSMT_TIME");
					String category 			= 	(String)eachRecord.get("CATEGORY");

					for(int k=0; k<timeIntervalList.size(); k++) {

						Long timeInterval =  (Long)timeIntervalList.get(k);

						if(timeInterval <= sTime && sTime <= (timeInterval + intervalVal)){

							LinkedHashMap categoryTimeWiseObj = null;

							if(timeWiseObj.get(timeInterval) != null){

								if(timeWiseObj1.get(timeInterval) == null){
									categoryTimeWiseObj = new LinkedHashMap();
									eachHistory = new ArrayList();
									eachHistory.add(eachRecord);
									categoryTimeWiseObj.put(category, eachHistory);
									timeWiseObj1.put(timeInterval, categoryTimeWiseObj);
								}else{
									categoryTimeWiseObj =(LinkedHashMap) timeWiseObj1.get(timeInterval);
									if(categoryTimeWiseObj.get(category) == null){
										eachHistory = new ArrayList();
										eachHistory.add(eachRecord);
										categoryTimeWiseObj.put(category, eachHistory);
									}else
										((ArrayList)categoryTimeWiseObj.get(category)).add(eachRecord);
								}
							}
						}
					}
				}

				System.out.println("timeWiseChartMap ___________ " + timeWiseObj1);

				LinkedHashMap timeWiseObjUpdate = null;
				LinkedHashMap categoryEventsObj = null;
				LinkedHashMap timeWiseObjUpdate1 = null;

				if(timeWiseObj.size() > 0){
					timeWiseObjUpdate = new  LinkedHashMap();
					categoryEventsObj = new  LinkedHashMap();
					timeWiseObjUpdate1 = new  LinkedHashMap();
					keys = timeWiseObj.keySet();
					itr = keys.iterator();
					while(itr.hasNext()){
						Long timeInterval = (Long)itr.next();
						Long eTime = timeInterval + intervalVal;

						LinkedHashMap categoryTimeWiseObj = (LinkedHashMap)timeWiseObj.get(timeInterval);
						LinkedHashMap categoryTimeWiseChart = (LinkedHashMap)timeWiseObj1.get(timeInterval);
						String s_time = sdf.format(timeInterval);
						String fullTime = sdf.format(timeInterval);
						String endTime = sdf.format(eTime);
						if (strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){

							tzc.convertProcess(s_time,er_inidate, strTimezone);
							fullTime 	=  	tzc.getDateTime();
						}

						if (strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){

							tzc.convertProcess(endTime,er_inidate, strTimezone);
							endTime 	=  	tzc.getDateTime();
						}

						String start_date = fullTime.substring(0,fullTime.lastIndexOf(" "));
						String start_hr = fullTime.substring(fullTime.lastIndexOf(" ")+1, fullTime.indexOf(":"));
						String start_min = fullTime.substring(fullTime.indexOf(":")+1, fullTime.lastIndexOf(":"));

						String end_date = endTime.substring(0,endTime.lastIndexOf(" "));
						String end_hr = endTime.substring(endTime.lastIndexOf(" ")+1, endTime.indexOf(":"));
						String end_min = endTime.substring(endTime.indexOf(":")+1, endTime.lastIndexOf(":"));

						for (int i = 0; i < categoryList.size(); i++) {
							String category = (String)categoryList.get(i);
							JSONObject categoryObj = (JSONObject)JSONSerializer.toJSON(templateIni.getValue(templateFor, category));
							String categoryType = (String)categoryObj.get("categoryType");
							Set eventIds = null;
							if(categoryEventsObj.get(category) == null)
								eventIds = new HashSet();
							else
								eventIds = (Set) categoryEventsObj.get(category);

							if(categoryTimeWiseObj != null && categoryTimeWiseObj.get(category) != null){
								ArrayList timeRecords = (ArrayList)categoryTimeWiseObj.get(category);
								HashMap alertMap = new HashMap();
								for (int j = 0; j < timeRecords.size(); j++) {
									LinkedHashMap conMap = (LinkedHashMap)timeRecords.get(j);
									String eventId = (String) conMap.get("EVENT_ID");
									String tempInfo = (String) conMap.get("INFO");
									String compName = (String) conMap.get("COMP_NAME");
									String compType = (String) conMap.get("COMP_TYPE");
									String compTypeDisp = intlmap.getComponentTypeDescription(compType);
									String testName = (String) conMap.get("TEST_NAME");
									String msrName = (String) conMap.get("MEASURE");
									String curAlertMsg = (String) conMap.get("EVENT_SEVERITY");
									String descKey = "";

									if(isCustomAlertMessages ){

										EgServerDashBoardDAO daoInstance = MonitorDAOFactory.getInstance().getServerDashBoardDAO();

										String oStatus = "NONE";
										String info	   = "";
										if(tempInfo != null && tempInfo.length() > 1 && tempInfo.startsWith("+")){
											info = tempInfo.substring(1);
										}

										StringBuffer sb	= new StringBuffer();
										sb.append(testName);
										sb.append(":");
										sb.append(msrName);
										String testAndMsrName = sb.toString();
										String testLayer = "";
										testLayer = daoInstance.getLayerForTest(compType,testName,msrName);
										descKey = tablesInfo.getCustomMeasureAlert(testAndMsrName, tempInfo, thisLanguage);
										descKey = (String)intlmap.replaceMsg(descKey,Server.getServerNameWithoutPort(compName,false),compTypeDisp,oStatus,intlmap.getLabelDescription(curAlertMsg),intlmap.getLayerDescription(testLayer),intlmap.getTestDescription(testName),info,intlmap.getMeasureDescription(testName,measure),"");
									}else {
										Hashtable obj = new Hashtable();
										obj.put("$componentType",compTypeDisp);
										obj.put("$componentName", Server.getServerNameWithoutPort(compName,false));
										if(tempInfo != null && tempInfo.trim().length() > 1){
											if(tempInfo.startsWith("+"))
												obj.put("$info",tempInfo.substring(1));
											else
												obj.put("$info",tempInfo);
										}
										StringBuffer sb	= new StringBuffer();
										sb.append(testName);
										sb.append(":");
										sb.append(msrName);
										String testAndMsrName = sb.toString();
										descKey = tablesInfo.getMeasureAlert(testAndMsrName,tempInfo, thisLanguage, obj);

										boolean isformat = false;

										// the alert text may carry a "~!~<boolean>" suffix telling whether it is already formatted
										if(descKey != null  && descKey.indexOf("~!~") != -1){
											isformat=Boolean.parseBoolean(descKey.substring(descKey.indexOf("~!~")+3));
											descKey = descKey.substring(0,descKey.indexOf("~!~"));
										}

										if(descKey != null && (!isformat) && tempInfo != null && tempInfo.trim().length() > 1)
											descKey = descKey+"{"+tempInfo.substring(1)+"}";

									}

									conMap.put("DESCRIPTION", descKey);
									conMap.put("COMP_TYPE_DISP", compTypeDisp);

									if(categoryType.equalsIgnoreCase("btm") || categoryType.equalsIgnoreCase("rum")) {
										String url ="";

										String tempInfo1 = tempInfo;
										if(tempInfo.startsWith("+"))
											tempInfo1 = tempInfo.substring(1);

										String component_Type = er_compType;

										if(component_Type.equalsIgnoreCase("all"))
											component_Type = "All";

										if(categoryType.equalsIgnoreCase("btm") && ( allTestTableList.contains(testName.toLowerCase()) || allTestTableList.contains((testName+"_DDD").toLowerCase())) ){
											url = url + "/final/reporter/BTMSnapshot.jsp?er_type=No&er_option="+er_option+"&er_site="+er_site+
											"&er_compType="+component_Type+"&er_component=All&startdate="+start_date+"&enddate="+end_date+"&starthr="+start_hr+"&endhr="+end_hr+
											"&startmin="+start_min+"&endmin="+end_min+
											"&er_timeline=Any&timefrom=00&timeto=24&minfrom=00&minto=00&er_excwe=No&er_reportgenration=foreground&responseType=json&option=BTMReport&inidate="+er_inidate+"&er_rtype=BTMSnapshot&er_trgttype=BTM+Snapshot+Report&er_gtype=BTMSnapshot&uid="+user_id+"&userID="+user_id+"&eruserid="+user_id+"&er_trenddata=No&er_ViewName=BTMSnapshot.jsp&getMaxDaysInMonth=29&forwardto=BTMSnapshotJson&er_bgreportfrom=BTM_SNAPSHOT&bgenabled=Yes&savereport=save&servletName=com.eg.ErBTMSnapshotC&er_scatter=no&er_RmDispName=Business+Transaction+Monitoring+-+Slice+and+Dice+Analytics&chartType=undefined&fromRunBtn=no&showBy=auto&requestFor=clearSessionInfo&isSubmit=true&keepResult=false&showMainForm=no&drillDown=yes&viaEntryNode=no";
											tempInfo1 = erUtils.specialCharEncode("INFO"+"#"+tempInfo1);
											url = url + "&checkedFilterData=" + tempInfo1 ;
										}else if(categoryType.equalsIgnoreCase("rum")) {
											url = url + "/final/reporter/RUMSnapshot.jsp?er_compType=Real_user_monitor&isSubmit=true&er_site="+er_site+"&er_component="+compName+":"+compType+"&state=&er_option="+er_option+
												"&er_timeline=Any&userID="+user_id+"&timefrom=00&er_excwe=No&timeto=24&inidate="+ er_inidate +"&minto=00&er_ViewName=RUMSnapshot.jsp&er_trgttype=RUM Snapshot Report&er_gtype=RUMSnapshot&responseType=json&er_reportgenration=foreground&option=RUMReport&minfrom=00&eruserid="+user_id+"&uid="+user_id+
												"&forwardto=RUMSnapshotJson&bgenabled=Yes&savereport=save&servletName=com.eg.ErRUMSnapshotC&er_RmDispName=Real User Monitor - User Journey Report&er_bgreportfrom=RUM_SNAPSHOT&drillDown=Yes&er_rtype=RUMSnapshot&er_excwe=No&er_type=No&from=measurespage&dd=yes&clicked=dd&newWindow=true&fromRunBtn=no&fromReporterHis=true&popup=true"
												+"&startdate="+start_date+"&enddate="+end_date+"&starthr="+start_hr+"&endhr="+end_hr+
												"&startmin="+start_min+"&endmin="+end_min;

											if(testName.equalsIgnoreCase("RUMGrpTest")) {
												tempInfo1 = erUtils.specialCharEncode("GROUPNAME"+"#"+tempInfo1);
												url = url + "&checkedFilterData=" + tempInfo1 ;
											}else if(testName.equalsIgnoreCase("RUMDeviceTest")) {
												tempInfo1 = erUtils.specialCharEncode("DEVICE"+"#"+tempInfo1);
												url = url + "&checkedFilterData=" + tempInfo1 ;
											}else if(testName.equalsIgnoreCase("RUMCountryTest")){
												tempInfo1 = erUtils.specialCharEncode("COUNTRY"+"#"+tempInfo1);
												url = url + "&checkedFilterData=" + tempInfo1 ;
											}
										}
										if(url.length() > 0)
											conMap.put("URLS", url);
									}

									eventIds.add(eventId);
									if(alertMap.get(eventId) == null){
										ArrayList alertList = new ArrayList();
										alertList.add(conMap);
										alertMap.put(eventId, alertList);
									}else
										((ArrayList)alertMap.get(eventId)).add(conMap);
								}

								if(timeRecords.size() != alertMap.size()){
									ArrayList latestTimerecords = updateEventById(alertMap);
									if(latestTimerecords != null){
										Collections.sort(latestTimerecords,new Comparator(){

											public int compare(Object o1, Object o2) {
												LinkedHashMap map1 = (LinkedHashMap)o1;
												LinkedHashMap map2 = (LinkedHashMap)o2;
												String sortV1 		= (String)map1.get("COMP_TYPE_DISP");
												String sortV2 		= (String)map2.get("COMP_TYPE_DISP");
												if(sortV1.equals("-"))
													sortV1 = "0";
												if(sortV2.equals("-"))
													sortV2 = "0";
												return sortV1.compareTo(sortV2);
											}
										});
										categoryTimeWiseObj.put(category, latestTimerecords);
									}
								}else
									Collections.sort(timeRecords,new Comparator(){

										public int compare(Object o1, Object o2) {
											LinkedHashMap map1 = (LinkedHashMap)o1;
											LinkedHashMap map2 = (LinkedHashMap)o2;
											String sortV1 		= (String)map1.get("COMP_TYPE_DISP");
											String sortV2 		= (String)map2.get("COMP_TYPE_DISP");
											if(sortV1.equals("-"))
												sortV1 = "0";
											if(sortV2.equals("-"))
												sortV2 = "0";
											return sortV1.compareTo(sortV2);
										}
									});
							}
							categoryEventsObj.put(category, eventIds);


							if(categoryTimeWiseChart != null && categoryTimeWiseChart.get(category) != null){
								JSONObject pieObj = getPieChart(category, (ArrayList)categoryTimeWiseChart.get(category),timeInterval,categoryTimeWiseObj);
								categoryTimeWiseChart.put(category, pieObj);
							}
						}
						timeWiseObjUpdate.put(s_time, categoryTimeWiseObj);
						timeWiseObjUpdate1.put(s_time, categoryTimeWiseChart);
					}
				}

				System.out.println("timeWiseObj____update_______ "+timeWiseObjUpdate);
				if(timeWiseObjUpdate != null && timeWiseObjUpdate.size() > 0){

					resultMap = new HashMap();
					resultMap.put("TABLE_DATA",timeWiseObjUpdate);
					resultMap.put("CHART_DATA",timeWiseObjUpdate1);
					resultMap.put("categoryWiseObj",categoryWiseObj);
					resultMap.put("categoryEventsObj",categoryEventsObj);
					resultMap.put("totalCategory",categoryWiseObj.size());
					resultMap.put("selectionDetails",selectionDetails);

				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private ArrayList updateEventById(HashMap alertMap){

		ArrayList latestTimeRecords = new ArrayList();

		try{

			Set keys = alertMap.keySet();
			Iterator itr = keys.iterator();

			while(itr.hasNext()){
				String eventId = (String)itr.next();

				ArrayList aggrRcds = (ArrayList)alertMap.get(eventId);

				if(aggrRcds != null && aggrRcds.size() > 1){

					LinkedHashMap latestRec = null;
					int maxSeverity = -1;
					int aggrRcdSize = aggrRcds.size();

					for(int i=0; i<aggrRcdSize; i++){
						LinkedHashMap eachRecords = (LinkedHashMap)aggrRcds.get(i);
						String isCurrent = (String)eachRecords.get("IS_CURRENT");
						int msgVal = Integer.parseInt(eachRecords.get("EVENT_SEVERITY_INDEX")+"");
						if(isCurrent != null && isCurrent.equalsIgnoreCase("yes")){
							latestTimeRecords.add(eachRecords);
							latestRec = null;
							break;
						}else{
							if(maxSeverity <= msgVal){
								maxSeverity = msgVal;
								latestRec = eachRecords;
							}
						}
					}

					if(latestRec != null)
						latestTimeRecords.add(latestRec);

				}else if(aggrRcds != null)
					latestTimeRecords.addAll(aggrRcds);
			}

			return latestTimeRecords;

		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}


	private JSONObject getPieChart(String categoryName,ArrayList eachRecords,Long sTime,LinkedHashMap alertTimeWiseInfo){
		JSONObject chartData = null;
		try{

			SimpleDateFormat sdf = new SimpleDateFormat(er_inidate+" HH:mm:ss");

			String start_time = sdf.format(sTime);
			String end_time = sdf.format(sTime + intervalVal);

			JSONObject categoryObj = (JSONObject)JSONSerializer.toJSON(templateIni.getValue(templateFor, categoryName));
			String measureOrder = (String)categoryObj.get("measureOrder");
			String categoryType = (String)categoryObj.get("categoryType");
			List measureList = ErUtils.egTokenizer(measureOrder, ",");
			LinkedHashMap newMeasureObj = new LinkedHashMap();
			String url = "";
			if(categoryType != null && categoryType.equalsIgnoreCase("rum")){
				url = "/final/reporter/RUMSnapshot.jsp?er_compType=All&isSubmit=true&er_site="+er_site+"&er_option="+er_option+
			"&er_timeline=Any&userID="+user_id+"&timefrom="+t_st_hr+"&er_excwe="+weekends+"&timeto="+t_ed_hr+"&inidate="+ er_inidate +"&minto="+t_ed_min+"&er_ViewName=RUMSnapshot.jsp&er_trgttype=RUM Snapshot Report&er_gtype=RUMSnapshot&responseType=json&er_reportgenration=foreground&option=RUMReport&minfrom="+t_st_min+"&eruserid="+user_id+"&uid="+user_id+
			"&forwardto=RUMSnapshotJson&bgenabled=Yes&savereport=save&servletName=com.eg.ErRUMSnapshotC&er_RmDispName=Real User Monitor - Slice and Dice Analytics&er_bgreportfrom=RUM_SNAPSHOT&drillDown=Yes&er_rtype=RUMSnapshot&er_excwe=No&er_type=No&from=measurespage&dd=yes&clicked=dd&newWindow=true&fromRunBtn=no&popup=true";
			}else if(categoryType != null && categoryType.equalsIgnoreCase("btm")){


			}

			if(eachRecords != null && eachRecords.size() > 0){
				chartData = new JSONObject();

				if(alertTimeWiseInfo != null){
					ArrayList alertRecords = (ArrayList)alertTimeWiseInfo.get(categoryName);
					for (int j = 0; j < eachRecords.size(); j++) {
						LinkedHashMap conMap1 = (LinkedHashMap)eachRecords.get(j);
						String compName = (String) conMap1.get("COMP_NAME");
						String compType = (String) conMap1.get("COMP_TYPE");
						url = url+"&er_component="+compName+":"+compType;
					}
				}

				for (int i = 0; i < eachRecords.size(); i++) {
					LinkedHashMap conMap = (LinkedHashMap)eachRecords.get(i);
					for (int j = 0; j < measureList.size(); j++) {
						String measureName = (String)measureList.get(j);
						String key = measureName.substring(0,measureName.indexOf("#"));
						Double value = 0D;
						if(conMap.get(key) != null)
							value = (Double)conMap.get(key);

						if(newMeasureObj.get(measureName) == null)
							newMeasureObj.put(measureName , value.intValue());
						else{
							String oldValue = newMeasureObj.get(measureName)+"";
							newMeasureObj.put(measureName, value.intValue() +Integer.parseInt(oldValue));
						}
					}
				}
			}

			Iterator keys = newMeasureObj.keySet().iterator();
			JSONArray dataSet = new JSONArray();
			JSONObject data = new JSONObject();
			JSONArray dataTag = new JSONArray();
			while(keys.hasNext()){
				JSONObject jDataNds = new JSONObject();
				String keyName = (String)keys.next();
				String[] arrName = keyName.split("#");
				String color = arrName[2];
				String dispName = arrName[1];
				String key = arrName[0];

				jDataNds.put("name", dispName);
				jDataNds.put("color", "#"+color);
				if(key.equalsIgnoreCase("Satisfied_Requests"))
					jDataNds.put("url", url+"&checkedFilterData="+"User_Satisfaction"+ erUtils.specialCharEncode("#")+"Satisfied");
				else if(key.equalsIgnoreCase("Tolerated_Requests"))
					jDataNds.put("url", url+"&checkedFilterData="+"User_Satisfaction"+ erUtils.specialCharEncode("#")+"Tolerating");
				else if(key.equalsIgnoreCase("Frustrated_Requests"))
					jDataNds.put("url", url+"&checkedFilterData="+"User_Satisfaction"+ erUtils.specialCharEncode("#")+"Frustrated");
				jDataNds.put("y", newMeasureObj.get(keyName));


				dataTag.add(jDataNds);
			}

			data.put("data", dataTag);
			dataSet.add(data);
			chartData.put("DataSet", dataSet);

			chartData.put("TITLE", "");
			chartData.put("chartHeight", 260);
			chartData.put("chartType", "pie");
			chartData.put("chartWidth", 250);
			chartData.put("colorMode", true);
			chartData.put("legend", "false");
			chartData.put("formatY", true);
			chartData.put("isDataLabelEnabled", false);

		}catch(Exception e){
			e.printStackTrace();
		}
		return chartData;
	}


	private void splitByTime(){

		try{
			ErTimeZoneConverter tzc			=  	new ErTimeZoneConverter(er_inidate, strTimezone, false);
			String startTime 				= erd.s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
			String endTime 					= erd.s_enddate + " " + s_endhr + ":" + s_endmin + ":00";

			if (strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){
				tzc.convertProcess(startTime,er_inidate, strTimezone);
				startTime 	=  	tzc.getDateTime();
			}

			if (strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){
				tzc.convertProcess(endTime,er_inidate, strTimezone);
				endTime 	=  	tzc.getDateTime();
			}


			SimpleDateFormat sdf 			= 	new SimpleDateFormat(er_inidate+" HH:mm:ss");

			Date stDate  					=   sdf.parse(startTime);
			Date eDate  					=   sdf.parse(endTime);

			s_start_time_ms					=	new Long(stDate.getTime());
			s_end_time_ms					=	new Long(eDate.getTime());



			String timeInterVal = templateIni.getValue(templateFor , "TimeInterval");
			intervalVal					= 	new Long(300000L);

			if(timeInterVal == null || timeInterVal.length() == 0)
				timeInterVal = "300000";

			try{
				intervalVal = new Long(timeInterVal);
			}catch(Exception e){

			}

			Long increTime = s_start_time_ms;
			while(s_end_time_ms >= increTime){
				timeIntervalList.add(increTime);
				increTime = increTime + intervalVal;
			}

			if(!timeIntervalList.contains(s_end_time_ms))
				timeIntervalList.add(s_end_time_ms);

			System.out.println("timeIntervalList_____________ " + timeIntervalList);

		}catch(Exception e){
			e.printStackTrace();
		}
	}




	private JSONObject getLayersTestInfo(String json){
		JSONObject obj = null;
		try{
			obj = (JSONObject)JSONSerializer.toJSON(json);
			String test_layer = (String)obj.get("test_layer");
			List alayerList = ErUtils.egTokenizer(test_layer, ",");

			if(alayerList != null && alayerList.size() > 0  && !alayerList.contains("all")){
				TreeSet allTests = new TreeSet();

				for (int i = 0; i < alayerList.size(); i++) {
					String layer = (String)alayerList.get(i);
					ArrayList listTests = tablesInfo.getTestsForLayer(layer);
					if(listTests != null && listTests.size() > 0)
						allTests.addAll(listTests);
				}

				if(allTests.size() > 0){
					Iterator itr = allTests.iterator();
					String tests = null;
					while(itr.hasNext()){
						String test = (String)itr.next();
						if(tests == null)
							tests = test;
						else
							tests = tests + "," + test;
					}

					obj.put("test", tests);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return obj;
	}

	private void closeRsAndPs(){
		try{
			if(((EgDbAdapterR) egDb).rs != null){
				try{
					((EgDbAdapterR) egDb).rs.close();
				}catch(Exception e){
				}
			}
			if(egDb.ps != null){

					try{
						egDb.ps.close();
					}catch(Exception e){
					}

			}
		}catch(Exception e) {
		}
	}


	private ArrayList getComponentsList(String templateFor, IniFile templateIni){
		ArrayList aListTest = null;
		String tests = templateIni.getValue(templateFor , "Components"   );

		if(tests != null && tests.length() > 0)
			aListTest = ErUtils.egTokenizer(tests,",");
		return aListTest;
	}

	private ArrayList getExcludeTestList(String templateFor, IniFile templateIni){
            ArrayList aListTest = null;
            String tests = templateIni.getValue(templateFor , "Excludetest"   );

            if(tests != null && tests.length() > 0)
                    aListTest = ErUtils.egTokenizer(tests,",");
            return aListTest;
	}

	// tests configured for the template, used to pick the relevant component types
	private ArrayList getTestList(String templateFor, IniFile templateIni) {
		ArrayList aListTest = null;
		String tests = templateIni.getValue(templateFor, "Test");

		if (tests != null && tests.length() > 0)
			aListTest = ErUtils.egTokenizer(tests, ",");
		return aListTest;
	}

	private List splitComponent(List componentList, int splitComponents){
		List<List> superList = new ArrayList<List>();
		if(componentList.size() <= splitComponents){
			superList.add(componentList);
		}else{
			List componentLists = null;
			for (int i = 0; i < componentList.size(); ) {
				componentLists = new ArrayList();

				int j = 0;
				while(j < splitComponents){
					int vali = i + j;
					if(vali < componentList.size()){
	    				componentLists.add(componentList.get(vali));
					}else{
						break;
					}
					j++;
				}
				superList.add(componentLists);
				i = i + splitComponents;
			}
		}
		return superList;
	}

	public HashMap getResultMap(){
		return resultMap;
	}

}
