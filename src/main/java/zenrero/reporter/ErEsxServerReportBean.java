package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;

import zenrero.EgEsxVMDAO;

import jakarta.servlet.ServletRequest;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * 
 * ErEsxServerReportBean provides methods for getting server reports of ESX servers
 * 
 */

public class ErEsxServerReportBean {
	public static boolean createfile = false;
	public HashMap hashAvg = new HashMap();
	public HashMap hashMax = new HashMap();
	public HashMap healthMap = new HashMap();
	public HashMap graphMap = new HashMap();
	public HashMap computeUnit = new HashMap();
	public HashMap computeMeasure = new HashMap();
	public Hashtable rangeServerPairs = new Hashtable();
	public HashMap grapMeasureDataMap = new HashMap();

	EgReportInfo reportInfo = new EgReportInfo("manager");
	ArrayList infostoomit = reportInfo.getVariables("INFOS_TO_BE_OMITTED");
	ReporterDAOFactory reportDAO = ReporterDAOFactory.getInstance();

	EgDbInfo dbInfo = new EgDbInfo("manager");
	EgTablesInfo tablesInfo = new EgTablesInfo("manager");

	final static Float NOTAVAILABLE = new Float(-5);
	final static String AVG = "Avg";
	final static String MAX = "Max";
	final static String MIN = "Min";
	final static String HASHTOKEN = "#";

	ErEsxVMutils eresxutil = new ErEsxVMutils();
	ErUtils erutil = null;

	ServletRequest request = null;
	ErUserData UBean = null;
	User usr = null;

	String strComponentType = "";
	String startDate = "";
	String endDate = "";
	String startHr = "";
	String endHr = "";
	String startMin = "";
	String endMin = "";

	String startTime = "";
	String endTime = "";

	String strgroup = "";

	String eruserid = "";
	String er_trenddata = "";
	String select_groupName = "";
	String select_group = "";
	String includeSubZone = "";
	String erTimeline = "";
	String hrFrom = "";
	String minFrom = "";

	String hrTo = "";
	String minTo = "";
	String timeFrom = ""; // holding hr:min
	String timeTo = ""; // holding hr:min

	String startSec = "";
	String endSec = "";
	String excludeWeekend = ""; // holds checkbox checked or not
	String exeWeekend = ""; // holds the weekend days to be excluded
	String sub = "VIRTUAL_HOST";
	String[] strArry = null;

	String sortby = "";
	String er_type = "";
	String inidate = "";
	String strMeasTest = "";
	String er_mode = "";
	String ervm_type = "";
	String er_showby = "";
	String forpdf = "";
	String disabletitle = "";
	String currentDateFormat = "";
	String depth = reportInfo.get3Ddepth(sub);

	public ErEsxServerReportBean(ServletRequest req) {
		initRequest(req);
	}

	public ErEsxServerReportBean(Hashtable<String, Object> req) {
		initRequest(req);
	}

	public void initRequest(ServletRequest req) {
		this.request = req;
		erutil = new ErUtils();
		strComponentType = req.getParameter("er_comptype");
		er_trenddata = req.getParameter("er_trenddata");
		erTimeline = req.getParameter("er_timeline");
		inidate = req.getParameter("inidate");
		er_mode = req.getParameter("er_mode");
		strMeasTest = req.getParameter("ermeasuretest");
		eruserid = request.getParameter("userID");

		if (eruserid == null) {
			eruserid = request.getParameter("eruserid");
		}
		UBean = new ErUserData(eruserid, false);
		usr = UserRegistry.getInstance().getUserByName(eruserid);
		if (usr == null)
			usr = UBean.getUser(eruserid);
		if (usr != null)
			currentDateFormat = usr.getUserDateFormat();
		inidate=currentDateFormat;
			startDate = request.getParameter("er_stdate");
			if(startDate==null)
			startDate = request.getParameter("startdate");
			endDate = request.getParameter("er_enddate");
			if(endDate==null)
			endDate = request.getParameter("enddate");
			startHr = request.getParameter("starthr");
			endHr = request.getParameter("endhr");
			startMin = request.getParameter("startmin");
			endMin = request.getParameter("endmin");
			startSec = request.getParameter("startSec");
			endSec = request.getParameter("endSec");

			if (startSec == null && endSec == null) {
				startSec = "00";
				endSec = "00";
			}
			if (startDate != null) {
				try {
					startDate = EgURLDecoder.decode(startDate, "UTF-8");
				} catch (Exception e) {
					System.out.println("Decoding is not supported: "+startDate);
				}
			}
			if (endDate != null) {
				try {
					endDate = EgURLDecoder.decode(endDate, "UTF-8");
				} catch (Exception e) {
					System.out.println("Decoding is not supported: "+endDate);
				}
			}
			
			startDate=DateUtil.changeDateFormat(startDate, currentDateFormat, "dd-MM-yyyy");
			endDate=DateUtil.changeDateFormat(endDate, currentDateFormat, "dd-MM-yyyy");

			startTime = startDate + " " + startHr + ":" + startMin + ":" + startSec;
			endTime = endDate + " " + endHr + ":" + endMin + ":" + endSec;

			strgroup = req.getParameter("select_group");

			ervm_type = req.getParameter("ervm_type");
			includeSubZone = req.getParameter("includeSubZone");
			hrFrom = req.getParameter("timefrom");
			minFrom = req.getParameter("minfrom");

			hrTo = req.getParameter("timeto");
			minTo = req.getParameter("minto");

			excludeWeekend = req.getParameter("er_excwe");

			timeFrom = hrFrom + ":" + minFrom + ":00";
			timeTo = hrTo + ":" + minTo + ":00";

			sortby = req.getParameter("ersortby");
			er_mode = req.getParameter("er_mode");
			er_type = req.getParameter("er_type");
			forpdf = request.getParameter("forpdf");
			er_showby = req.getParameter("er_showby");
			disabletitle = req.getParameter("disabletitle");
			if (erTimeline != null && !erTimeline.equalsIgnoreCase("Any")) {
				if (er_trenddata != null && !er_trenddata.equals("Yes")) {
					endTime = "-1";
				}
			}

			// Exclusion of Weekend can be done when "Exclude Days" = Yes
			if ("Yes".equalsIgnoreCase(excludeWeekend)) {
				exeWeekend = reportInfo.getExcludeWeekend(sub);
			}

			if (!"Component".equalsIgnoreCase(strgroup)) {
				select_groupName = req.getParameter("select_groupName");
			} else {
				strArry = req.getParameterValues("select_groupName");
			}
			if (timeTo.equals("24:00:00")) {
				timeTo = "23:59:59";
			}
			if (timeFrom.equals("24:00:00")) {
				timeFrom = "23:59:59";
			}
		

	}

public void initRequest(Hashtable<String, Object> req) {

		erutil = new ErUtils();
		strComponentType = (String) req.get("er_comptype");
		er_trenddata = (String) req.get("er_trenddata");
		erTimeline = (String) req.get("er_timeline");
		inidate = (String) req.get("inidate");
		er_mode = (String) req.get("er_mode");
		strMeasTest = (String) req.get("ermeasuretest");
		eruserid = (String)req.get("userID");

		if (eruserid == null) {
			eruserid =(String) req.get("eruserid");
		}
		UBean = new ErUserData(eruserid, false);
		usr = UserRegistry.getInstance().getUserByName(eruserid);
		if (usr == null)
			usr = UBean.getUser(eruserid);
		if (usr != null)
			currentDateFormat = usr.getUserDateFormat();
		inidate=currentDateFormat;
		startDate = (String)req.get("er_stdate");
		if(startDate==null)
		startDate = (String)req.get("startdate");
		endDate = (String)req.get("er_enddate");
		if(endDate==null)
		endDate = (String)req.get("enddate");
		startHr = (String)req.get("starthr");
		endHr = (String)req.get("endhr");
		startMin = (String)req.get("startmin");
		endMin = (String)req.get("endmin");
		startSec = (String)req.get("startSec");
		endSec = (String)req.get("endSec");

		if (startSec == null && endSec == null) {
			startSec = "00";
			endSec = "00";
		}
		if (startDate != null) {
			try {
				startDate = EgURLDecoder.decode(startDate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + startDate);
			}
		}
		if (endDate != null) {
			try {
				endDate = EgURLDecoder.decode(endDate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + endDate);
			}
		}
		
		startDate=DateUtil.changeDateFormat(startDate, currentDateFormat, "dd-MM-yyyy");
		endDate=DateUtil.changeDateFormat(endDate, currentDateFormat, "dd-MM-yyyy");

		startTime = startDate + " " + startHr + ":" + startMin + ":" + startSec;
		endTime = endDate + " " + endHr + ":" + endMin + ":" + endSec;

		strgroup = (String)req.get("select_group");

		ervm_type = (String)req.get("ervm_type");
		includeSubZone = (String)req.get("includeSubZone");
		hrFrom = (String)req.get("timefrom");
		minFrom = (String)req.get("minfrom");

		hrTo = (String)req.get("timeto");
		minTo = (String)req.get("minto");

		excludeWeekend = (String)req.get("er_excwe");

		timeFrom = hrFrom + ":" + minFrom + ":00";
		timeTo = hrTo + ":" + minTo + ":00";

		sortby = (String)req.get("ersortby");
		er_mode = (String)req.get("er_mode");
		er_type = (String)req.get("er_type");
		forpdf = (String)req.get("forpdf");
		er_showby = (String)req.get("er_showby");
		disabletitle = (String)req.get("disabletitle");
		if (erTimeline != null && !erTimeline.equalsIgnoreCase("Any")) {
			if (er_trenddata != null && !er_trenddata.equals("Yes")) {
				endTime = "-1";
			}
		}

		// Exclusion of Weekend can be done when "Exclude Days" = Yes
		if ("Yes".equalsIgnoreCase(excludeWeekend)) {
			exeWeekend = reportInfo.getExcludeWeekend(sub);
		}
		if (!"Component".equalsIgnoreCase(strgroup)) {
			select_groupName = (String)req.get("select_groupName");
		} else {
			strArry = (String[])req.get("select_groupName");
		}
		if (timeTo.equals("24:00:00"))
			timeTo = "23:59:59";
		if (timeFrom.equals("24:00:00"))
			timeFrom = "23:59:59";
		

	}

	public HashMap getEsxServerReportComponent() {
		ArrayList componentList = new ArrayList();// directly from what checked
		/**
		 * componentList will be based on the ComponentType(Cisco_AGENT) i,e it could "Any" or"particular
		 * Component(Cisco_AGENT)
		 *  
		 */

		HashMap componentMap = new HashMap();
		if (strComponentType != null && strComponentType.equals("All ComponentTypes")) {
			componentList = reportInfo.getComponent(sub, false);
		} else if (strComponentType != null) {
			componentList.add(strComponentType);
		} else {
			componentList = reportInfo.getComponent(sub, false);
			
		}
		ArrayList chosenGroupComponents = eresxutil.getChosenGroupComponents(componentList, select_groupName,
				strgroup, eruserid, includeSubZone, strArry);

		for (int k = 0; k < componentList.size(); k++) // To loop over componentList i.e. Which will be
		// having"Any" or "particular Component"(OracleDb)
		{
			HashMap avgHashMap = new HashMap();
			HashMap maxHashMap = new HashMap();

			EgEsxVMDAO esxVMDAO = reportDAO.getEsxVMDAO();
			String component = (String) componentList.get(k);
			String pieChartData = "";
			ArrayList serverList = new ArrayList();
			ArrayList testList = new ArrayList();
			ArrayList compKeyList = new ArrayList();
			for (int j = 0; j < chosenGroupComponents.size(); j++) {
				String serverName = "";
				String componentType = "";
				String serverAlias = "";
				String component1 = (String) chosenGroupComponents.get(j);
				if (("Zone".equalsIgnoreCase(strgroup)) && !("--Default--".equalsIgnoreCase(select_groupName))) {
					serverName = component1.substring(component1.indexOf(":") + 1, component1.lastIndexOf(":"));
					componentType = component1.substring(0,component1.indexOf(":"));
					serverAlias = component1.substring(component1.lastIndexOf(":")+1);
				} else {
					serverName = component1.substring(0, component1.indexOf(":"));
					componentType = component1.substring(component1.lastIndexOf(":")+1);
					serverAlias = component1.substring(component1.indexOf(":") + 1, component1.lastIndexOf(":"));
				}
				if (component.equals(componentType)) {
					if(serverAlias.indexOf(":")>-1){
						serverAlias = serverAlias.substring(0,serverAlias.indexOf(":"));
					}
					compKeyList.add(serverName + ":" + serverAlias);
					// Calculating goodness again
					String goodness = eresxutil.findGoodness(startDate, endDate, serverName + ":" + serverAlias + ":" + componentType);
					healthMap.put(serverName + ":" + serverAlias + ":" + componentType, goodness);
					serverList.add(serverName);
				}
			}
			grapMeasureDataMap.putAll(healthMap);			
			// The quoted server names are joined into one list used by the queries,
			// together with the matching server:alias keys
			ArrayList IDList = new ArrayList();
			int id = 0;
			ArrayList IDServerList = new ArrayList();
			if (serverList.size() > 250) {	
				
			}
			ArrayList tempCompKeyList =new ArrayList();
			String idServerList = "";
			for (int idn = 0; idn < serverList.size(); idn++) {			
				String serverName = (String)serverList.get(idn);
				tempCompKeyList.add((String)compKeyList.get(idn));							
				idServerList = idServerList + "'" + serverName + "'"+ ",";
			}
			if(idServerList.length() > 1){
				idServerList = idServerList.substring(0,idServerList.length()-1);
				if (!idServerList.equals("")) {
					IDServerList.add(idServerList);
					IDList.add(tempCompKeyList);
				}
				testList = reportInfo.getTestForComponent(component.trim(),"VIRTUAL_HOST");
				Vector mulptileRows = new Vector();
				ArrayList tempHealth = new ArrayList();
				for (int i = 0; i < IDServerList.size(); i++) {
					HashMap tempMap = new HashMap();
					String server = (String) IDServerList.get(i);
					ArrayList compKeyFinalList = (ArrayList) IDList.get(i);			
					for (int j = 0; j < testList.size(); j++) {
						HashMap dataMap = new HashMap();
						ArrayList avgList = new ArrayList();
						ArrayList maxList = new ArrayList();
						Vector graphData = new Vector();
						String test = (String) testList.get(j);
						String tableName = test.substring(0, test.indexOf(":"));
						String measure = "";
						String testname = test.substring(test.indexOf(":") + 1);		
						if (testname.indexOf("#") > -1) {
							measure = testname.substring(0, testname.indexOf(HASHTOKEN));
						} else {
							measure = testname.trim();
						}
						String avgref = reportInfo.getValue("VIRTUAL_HOST", test);			
						if (avgref.equals("") || avgref.equals(" ")) {
							avgref = "Avg";
						}
						String columnName = dbInfo.getColumnForMeasure(tableName,measure);
						String unit = tablesInfo.getUnitForMeasure(tableName, measure);
						String lbl = "";
						String omitCondition = "";
						if (infostoomit.contains(tableName + ":" + measure)) {
							String infoValues = reportInfo.getValue(
									"INFOS_TO_BE_OMITTED", tableName + ":" + measure);
							String str = "";
							StringTokenizer st = new StringTokenizer(infoValues,",");
							if (st.countTokens() > 0) {
								while (st.hasMoreTokens()) {
									if (str.equals("")) {
										str = "'+" + st.nextToken() + "'";
									} else {
										str = str + "," + "'+" + st.nextToken()+ "'";
									}
								}
								omitCondition = " AND INFO NOT IN(" + str + ") ";
							}
						}
						if (columnName != null && !columnName.equals("")) {
							dataMap = esxVMDAO.buildDataFromEsxDAO(server, tableName,
									measure, er_trenddata, exeWeekend, startTime,
									endTime, timeFrom, timeTo,avgref, omitCondition);
						}
						HashMap dataMap_temp = changeServerNameCollectDataMap(compKeyFinalList,dataMap);		
						if (strMeasTest != null) {
							if (test.indexOf(strMeasTest) > -1) {
								if (!grapMeasureDataMap.containsKey(strMeasTest)) {
									grapMeasureDataMap.put(strMeasTest, dataMap_temp);
								} else {
									((HashMap) grapMeasureDataMap.get(strMeasTest)).putAll(dataMap_temp);
								}														
							}
						}
						if (!columnName.equals("")) {					
							if (tempMap.size() == 0 && dataMap_temp.size()==0) {
								for (int n = 0; n < compKeyFinalList.size(); n++) {
									ArrayList tempArrList = new ArrayList();	
									String testKey = (String) compKeyFinalList.get(n);								
									if (avgref.indexOf("Min") > -1) {
										tempArrList.add(NOTAVAILABLE);
									}
									if (avgref.indexOf("Avg") > -1) {
										tempArrList.add(NOTAVAILABLE);
									}
									if (avgref.indexOf("Max") > -1) {
										tempArrList.add(NOTAVAILABLE);
									}
									tempMap.put(testKey, tempArrList);
								}
							} else {
								if(tempMap.size() == 0 || tempMap.size() == dataMap_temp.size() ){
								
								}else if(tempMap.size() > dataMap_temp.size()){
									TreeMap sorted = new TreeMap(tempMap);
									Iterator keys = sorted.keySet().iterator();
									ArrayList temp = new ArrayList();
									while (keys.hasNext()) {
										ArrayList tempArryList = new ArrayList();
										String key = (String) keys.next();
										if (compKeyFinalList.contains(key) && !dataMap_temp.containsKey(key)) {						
											tempArryList.add(NOTAVAILABLE);
											tempArryList.add(NOTAVAILABLE);
											tempArryList.add(NOTAVAILABLE);
											dataMap_temp.put(key,tempArryList);
										}						
									}
								}else if(tempMap.size() < dataMap_temp.size()){
									TreeMap sorted = new TreeMap(dataMap_temp);
									Iterator keys = sorted.keySet().iterator();
									ArrayList temp = new ArrayList();
									while (keys.hasNext()) {
										ArrayList tempArryList = new ArrayList();
										String key = (String) keys.next();
										if (compKeyFinalList.contains(key)) {
											if(tempMap.containsKey(key)){
												temp = (ArrayList)tempMap.get(key);					
											}else{
												tempArryList = new ArrayList();
												for(int m=0; m<temp.size();m++){
													tempArryList.add(NOTAVAILABLE);
												}
												tempMap.put(key,tempArryList);
											}								
										}						
									}
								}
								TreeMap sorted = new TreeMap(dataMap_temp);
								Iterator keys = sorted.keySet().iterator();
								while (keys.hasNext()) {
									Vector rows = new Vector();
									String key = (String) keys.next();
									if (compKeyFinalList.contains(key)) {
										ArrayList finalDataMin = new ArrayList();
										ArrayList tempArrList = (ArrayList) dataMap_temp.get(key);
										rows.add(key + ":" + component);
										if (tempArrList != null && tempArrList.size() > 0) {
											if (avgref.indexOf("Min") > -1
													&& avgref.indexOf("Avg") > -1
													&& avgref.indexOf("Max") > -1) {
												avgList.add(String.valueOf((Float) tempArrList.get(1))); //Avg
												maxList.add(String.valueOf((Float) tempArrList.get(2))); //Max
												finalDataMin.add(tempArrList.get(0));
												
												rows.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(1)));
												finalDataMin.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(1)));
												lbl = "Avg";
												finalDataMin.add(tempArrList.get(2));
											}
											if (avgref.indexOf("Min") > -1
													&& avgref.indexOf("Avg") > -1
													&& avgref.indexOf("Max") == -1) {
												avgList.add(String.valueOf((Float) tempArrList.get(1))); //Avg
												finalDataMin.add(tempArrList.get(0));
												rows.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(1)));
												finalDataMin.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(1)));
												lbl = "Avg";
											}
											if (avgref.indexOf("Min") == -1
													&& avgref.indexOf("Avg") > -1
													&& avgref.indexOf("Max") > -1) {
												avgList.add(String.valueOf((Float) tempArrList.get(0))); //Avg
												maxList.add(String.valueOf((Float) tempArrList.get(1))); //Max
												finalDataMin.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(0)));
												finalDataMin.add(tempArrList.get(1));
												rows.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(0)));
												lbl = "Avg";
											}
											if (avgref.indexOf("Min") > -1
													&& avgref.indexOf("Avg") == -1
													&& avgref.indexOf("Max") > -1) {											
												maxList.add(String.valueOf((Float) tempArrList.get(1))); //Max
												finalDataMin.add(tempArrList.get(0));
												if (graphData != null && graphData.size() == 0 || rows.size() == 1) {
													rows.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(1)));
													if (lbl != null && lbl.equals("")) {
														lbl = "Max";
													}
												}
												finalDataMin.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(1)));
											}
											if (avgref.indexOf("Min") > -1
													&& avgref.indexOf("Avg") == -1
													&& avgref.indexOf("Max") == -1) {									
												if (graphData != null && graphData.size() == 0 || rows.size() == 1) {
													rows.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(0)));
													if (lbl != null && lbl.equals("")) {
														lbl = "Min";
													}
												}
												finalDataMin.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(0)));
												lbl = "Avg";
											}
											if (avgref.indexOf("Min") == -1
													&& avgref.indexOf("Avg") > -1
													&& avgref.indexOf("Max") == -1) {
												avgList.add(String.valueOf((Float) tempArrList.get(0))); //Avg
												if (graphData != null && graphData.size() == 0 || rows.size() == 1) {
													rows.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(0)));
													if (lbl != null && lbl.equals("")) {
														lbl = "Avg";
													}
												}
												finalDataMin.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(0)));
											}
											if (avgref.indexOf("Min") == -1
													&& avgref.indexOf("Avg") == -1
													&& avgref.indexOf("Max") > -1) {
												maxList.add(String.valueOf((Float) tempArrList.get(0))); //Max
												if (graphData != null && graphData.size() == 0 || rows.size() == 1) {
													rows.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(0)));
													if (lbl != null && lbl.equals("")) {
														lbl = "Max";
													}
												}
												finalDataMin.add((Float) eresxutil.getRoundOf(tableName, measure,(Float) tempArrList.get(0)));
											}
											if (!graphData.contains(rows)) {
												graphData.add(rows);
											}
											if (finalDataMin != null) {
												if (!tempMap.containsKey(key)) {
													ArrayList tempAlList = new ArrayList();
													tempAlList.addAll(finalDataMin);
													tempMap.put(key, tempAlList);
												} else {													
													ArrayList tempcloneAL = new ArrayList();
													tempcloneAL = (ArrayList) tempMap.get(key);
													tempcloneAL.addAll(finalDataMin);
													tempMap.put(key, tempcloneAL);
												}
											}									
										}
									}
								}
							}
						}
						else {
							if (tempMap.size() > 0) {												
								TreeMap sorted = new TreeMap(tempMap);
								Iterator keys = sorted.keySet().iterator();
								ArrayList temp = new ArrayList();
								while (keys.hasNext()) {
									String key = (String) keys.next();						
									temp = (ArrayList) tempMap.get(key);
									if (avgref.indexOf("Min") > -1) {
										temp.add(NOTAVAILABLE);
									}
									if (avgref.indexOf("Avg") > -1) {
										temp.add(NOTAVAILABLE);
									}
									if (avgref.indexOf("Max") > -1) {
										temp.add(NOTAVAILABLE);
									}
									tempMap.put(key, temp);
								}	
							} else {
								for (int h = 0; h < compKeyFinalList.size(); h++) {
									ArrayList tempArrList = new ArrayList();							
									String key = (String) compKeyFinalList.get(h);								
									if (avgref.indexOf("Min") > -1) {
										tempArrList.add(NOTAVAILABLE);
									}
									if (avgref.indexOf("Avg") > -1) {
										tempArrList.add(NOTAVAILABLE);
									}
									if (avgref.indexOf("Max") > -1) {
										tempArrList.add(NOTAVAILABLE);
									}
									tempMap.put(key, tempArrList);
								}
							}
						}				
						if(!graphMap.containsKey(tableName+"/"+measure)){
							graphMap.put(tableName+"/"+measure,graphData);						
						}else{
							Vector tempVector = new Vector();
							tempVector = (Vector)graphMap.get(tableName+"/"+measure);
							tempVector.addAll(graphData);						
							graphMap.put(tableName+"/"+measure,tempVector);
						}
						computeUnit.put(tableName+"/"+measure,unit);
						computeMeasure.put(tableName+"/"+measure,lbl);
						if(!avgHashMap.containsKey(tableName+":"+measure)){
							avgHashMap.put(tableName+":"+measure,avgList);
						}else{
							ArrayList tempList = new ArrayList();
							tempList = (ArrayList)avgHashMap.get(tableName+":"+measure);
							tempList.addAll(avgList);
							avgHashMap.put(tableName+":"+measure,tempList);
						}
						if(!maxHashMap.containsKey(tableName+":"+measure)){
							maxHashMap.put(tableName+":"+measure,maxList);
						}else{
							ArrayList tempList = new ArrayList();
							tempList = (ArrayList)maxHashMap.get(tableName+":"+measure);
							tempList.addAll(maxList);
							maxHashMap.put(tableName+":"+measure,tempList);
						}								
					}
					TreeMap sorted = new TreeMap(tempMap);
					Iterator keys = sorted.keySet().iterator();
					while (keys.hasNext()) {  //Needs to be checked for existing logic for A different format
						String key = (String) keys.next();
						String componentTYpe = (String) healthMap.get(key + ":"+ component);					
						ArrayList tempAL = new ArrayList();
						tempAL = (ArrayList) tempMap.get(key);
						if (tempAL != null && tempAL.size() > 0) {
							int n = 0;
							for (int c = 0; c < tempAL.size(); c++) {
								if(((Float) tempAL.get(c)).floatValue() == -5){
									n = n+1;
								}
							}
							if(n == tempAL.size()){
								tempMap.remove(key);
							}
						}				
						if (tempAL != null && tempAL.size() > 0 && componentTYpe != null && componentTYpe.length() > 0) {
							tempHealth.add(componentTYpe);
							tempAL.add(Float.valueOf(componentTYpe));
						}
					}
					if (sortby != null && !sortby.equals("")&& !sortby.equals("null")) {
						int sort = Integer.parseInt(sortby);
						if (sort > 0) {
							ErSort.index = sort;
						} else {
							ErSort.index = 0;
						}
					}
					sorted = new TreeMap(tempMap);
					keys = sorted.keySet().iterator();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						ArrayList tempData = (ArrayList) tempMap.get(key);
						Vector rowVector = new Vector();
						rowVector.add(key);
						rowVector.addAll(tempData);								
						if (sortby != null && !sortby.equals("") && !sortby.equals("null")) {
							if (rowVector != null && rowVector.size() > 0) {
								mulptileRows.add(rowVector);
								if(!strComponentType.equals("All ComponentTypes")){
									Collections.sort(mulptileRows,new ErSort());
								}
							}
						} else {
							mulptileRows.add(rowVector);
						}					
					}										
				}
				if (!mulptileRows.isEmpty()) {
					componentMap.put(component, mulptileRows);
					String avg;
					String avg1 = erutil.calculateAvg(tempHealth);
					if (avg1 != null && !avg1.equals("-") && !avg1.equals("")) {
						double drr = Double.parseDouble(avg1);
						avg = erutil.round(drr, 2);
					} else {
						avg = "-";
					}

					TreeMap sortedTreeMap = new TreeMap(avgHashMap);
					Iterator treeMapiterator = sortedTreeMap.keySet().iterator();
					while(treeMapiterator.hasNext()){
						String key = (String)treeMapiterator.next();
						ArrayList tempList = (ArrayList)avgHashMap.get(key);
						String testKey = "";
						String measure = "";
						if(key!=null && key.indexOf(":")>-1){
							testKey = key.substring(0,key.indexOf(":"));
							measure = key.substring(key.indexOf(":")+1);
							avg1 = erutil.calculateAvg(tempList);
							avg1 = (String)eresxutil.getRoundOf(testKey,measure,avg1);
							avgHashMap.put(key,avg1);
						}else {
							avg1 = erutil.calculateAvg(tempList);				
							avgHashMap.put(key,avg1);
						}
						
					}
					avgHashMap.put("Normal", avg);			
					hashAvg.put(component,avgHashMap);	
					sortedTreeMap = new TreeMap(maxHashMap);
					treeMapiterator = sortedTreeMap.keySet().iterator();
					while(treeMapiterator.hasNext()){
						String key = (String)treeMapiterator.next();
						ArrayList tempList = (ArrayList)maxHashMap.get(key);				
						String testKey = "";
						String measure = "";				
						if(key!=null && key.indexOf(":")>-1){
							testKey = key.substring(0,key.indexOf(":"));
							measure = key.substring(key.indexOf(":")+1);					
							avg1 = erutil.getMaximum(tempList);
							avg1 = (String)eresxutil.getRoundOf(testKey,measure,avg1);
							maxHashMap.put(key,avg1);
						}else {
							avg1 = erutil.getMaximum(tempList);
							maxHashMap.put(key,avg1);
						}				
					}
					maxHashMap.put("Normal", avg);
					hashMax.put(component,maxHashMap);						
				}
				tempHealth = null;
			}
		}
		return componentMap;
	}

	public HashMap generateGraphMap(String chartType) {
		// To depict graphs i,e Datadistribution(Hist graphs), heatmap (trend
		// using Images)
		HashMap distributionMap = new HashMap();
		HashMap params = new HashMap();
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("startHr", startHr);
		params.put("endHr", endHr);
		params.put("startMin", startMin);
		params.put("endMin", endMin);
		params.put("strgroup", strgroup);
		params.put("er_trenddata", er_trenddata);
		params.put("select_groupName", select_groupName);
		params.put("select_group", select_group);
		params.put("includeSubZone", includeSubZone);
		params.put("erTimeline", erTimeline);
		params.put("hrFrom", hrFrom);
		params.put("minFrom", minFrom);
		params.put("hrTo", hrTo);
		params.put("minTo", minTo);
		params.put("timeFrom", timeFrom);
		params.put("timeTo", timeTo);
		params.put("startSec", startSec);
		params.put("endSec", endSec);
		params.put("excludeWeekend", excludeWeekend);
		params.put("sub", sub);
		params.put("strMeasTest", strMeasTest);
		params.put("er_mode", er_mode);
		params.put("strComponentType", strComponentType);
		params.put("inidate", inidate);
		params.put("ervm_type", ervm_type);
		params.put("er_type", er_type);
		params.put("computeUnit", computeUnit);
		params.put("computeMeasure", computeMeasure);
		params.put("er_showby", er_showby);
		params.put("forpdf", forpdf);
		params.put("disabletitle", disabletitle);
		ErEsxVMGraphsBean bean = new ErEsxVMGraphsBean(eruserid, graphMap,
				params);
		Object obj = null;
		if (chartType != null && chartType.equals("distribution")) {
			obj = bean.distributionGraphData();
			rangeServerPairs = bean.rangeServerPairs;
		} else {
			obj = bean.collectChartDataImage();
		}

		return (HashMap) obj;

	}
	
	public static synchronized void logToTempFile(String msg) {

		if (!createfile)
			return;

		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()
					+ "/manager/logs" + "/vm_log", true));
		} catch (Exception ioe) {
			System.err.println("Cannot open log file ");
			return;
		}

		out.println(msg);
		out.flush();
		out.close();
	}

	public String getcomponentKey(ArrayList list, String componentKey) {
		String costKey = componentKey;
		try {
			if(list!=null && !list.contains(componentKey)){
				String server = componentKey;
				if(server.indexOf(":")>-1){
					server = server

					.substring(0, server.indexOf(":"));
				}
				for(int i=0; i<list.size();i++){
					String serverkey = (String)list.get(i);
					if(serverkey.startsWith(server)){
						costKey = serverkey;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return costKey;
	}
	
	public HashMap changeServerNameCollectDataMap(ArrayList tempCompList, HashMap remDataMap){
		HashMap dataMap = new HashMap();
		try {
			String remkey = "";
			if(remDataMap !=null && remDataMap.size()>0){
				TreeMap sorted = new TreeMap(remDataMap);
				Iterator keys =sorted.keySet().iterator();

				while(keys.hasNext()){
					remkey = (String)keys.next();
					dataMap.put(getcomponentKey(tempCompList,remkey),remDataMap.get(remkey));
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataMap;
	}
	
}
