package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErIGELTopResourceBean extends ErBasicBean {

	private String DD_MM_YYYY = "dd/MM/yyyy";
	private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss";
	private String COLON = ":";
	private String BLANK_SPACE = " ";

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
	private String requestFor = null;
	private String throughSchedule = null;
	private String er_option = null;
	private String er_site = null;
	private String er_compType = null;
	private String er_BPO = null;
	private String[] er_components = null;
	private List componentList = null;
	private String weekends = null;
	private String t_st_hr = null;
	private String t_ed_hr = null;
	private String t_st_min = null;
	private String t_ed_min = null;
	private String s_stdate = null;
	private String s_enddate = null;
	private String s_sthr = null;
	private String s_endhr = null;
	private String s_startsec = null;
	private String s_endsec = null;
	private String s_startmin = null;
	private String s_endmin = null;
	private String s_start_time = null;
	private String s_end_time = null;
	private Long s_start_time_ms = null;
	private Long s_end_time_ms = null;
	private String tfrom = null;
	private String tto = null;
	private String er_timeline = null;
	private String execwe = null;
	private String er_inidate = null;

	private boolean logDbQuery = false;
	private IniFile templateIni = null;
	private EgReportInfo reportInfo = new EgReportInfo("manager");
	EgDbInfo dbInfo = new EgDbInfo("manager");
	EgDiscInfo dskinfo = new EgDiscInfo("manager");
	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	private EgTimeZoneConverter converter = new EgTimeZoneConverter();
	public List lst = new LinkedList();
	public Hashtable htt = null;
	private HashMap compOnlyMap = null;
	private boolean p_server = false;
	String URLS = "";
	String showBy = "";
	// diff is in ms
	private long diffTime = 0;
	private String currentDateFormatForJS;
	private String limitforbg;
	HashMap panelObj = new HashMap();
	JSONArray barChartAryEndpoint = new JSONArray();
	private ErTimeFormatBean timeformat;

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);// This class is instantiated
													// to support the
													// internationalization we
													// need the object of this
													// class to know
													// specifically the
													// language of the respected
													// user it will
													// load the respected
													// language property file
													// and get us the description
													// of respected language
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		timeformat = new ErTimeFormatBean();
		timeformat.parseRequest(request);
		populate();
	}

	public void initRequest(Hashtable hashtable) {
		initialize(hashtable);
		erd = new ErReqData(hashtable);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);// This class is instantiated
													// to support the
													// internationalization we
													// need the object of this
													// class to know
													// specifically the
													// language of the respected
													// user it will
													// load the respected
													// language property file
													// and get us the description
													// of respected language
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}

	private void populate() {
		templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
		throughSchedule = getParam("throughSchedule");
		templateFor = getParam("templateFor");
		requestFor = getParam("requestFor");
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		showBy = getParam("er_showBy");
		er_compType = getParam("er_compType");
		er_components = getParams("er_component");
		er_timeline = erd.s_timeline;
		er_inidate = erd.s_inidate;
		if (er_inidate == null) {
			er_inidate = userFormat;
		}
		if (er_inidate == null) {
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}
		erd.s_stdate = getParam("er_stdate");
		if (erd.s_stdate != null) {
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + erd.s_stdate);
			}
		}
		erd.s_enddate = getParam("er_enddate");
		if (erd.s_enddate != null) {
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + erd.s_enddate);
			}
		}
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);
		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");
		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");
		s_startsec = getParam("er_userStartsec");
		s_endsec = getParam("er_userendsec");
		if (s_startsec == null || s_startsec.length() == 0) {
			s_startsec = "00";
		}
		if (s_endsec == null || s_endsec.length() == 0) {
			s_endsec = "00";
		}
		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":" + s_startsec;
		s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":" + s_endsec;

		execwe = getParam("er_excwe");
		ErReportHelper h = new ErReportHelper();
		if ("Yes".equalsIgnoreCase(execwe)) {
			weekends = h.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday"
					: h.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		} else {
			weekends = "No";
			execwe = "No";
		}

		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");
		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");
		tfrom = t_st_hr + ":" + t_st_min + ":00";
		tto = t_ed_hr + ":" + t_ed_min + ":00";
		if (tto.equals("24:00:00")) {
			tto = "23:59:59";
		}
		try {
			SimpleDateFormat df = new SimpleDateFormat(DD_MM_YYYY_HH_MM_SS);
			Date si = df.parse(s_start_time);
			Date ei = df.parse(s_end_time);
			diffTime = ei.getTime() - si.getTime();
		} catch (Exception e) {
		}

		String s = templateIni.getValue(templateFor, "LogDbQuery");
		if (s != null && (s.equalsIgnoreCase("Yes") || s.equalsIgnoreCase("true"))) {
			logDbQuery = true;
		}
		processData();
	}

	public void processData() {
		try {
			String s_temp_reportName = templateIni.getValue(templateFor, "reportName");
			if (s_temp_reportName == null || s_temp_reportName.length() == 0) {
				s_temp_reportName = templateFor;
			}
			lst.add(intlmap.getTextDescription("reporter.common." + s_temp_reportName));
			SimpleDateFormat df = new SimpleDateFormat(er_inidate + " HH:mm:ss");
			HashMap compMap = new HashMap();

			if (er_components != null) {

				componentList = Arrays.asList(er_components);
			}

			List tempAll = null;

			ErComponentsUtils cUtil = new ErComponentsUtils(user_id);
			ErEsxVMutils vUtil = new ErEsxVMutils();
			vUtil.setNeedGroupTire(true); // hard coded as we need Tire in
											// selection
			IniFile erIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
			Hashtable groupHt = null;
			if (componentList != null && componentList.contains("all")) {
				componentList = new ArrayList();
				// for defaultcomponents selection only.
				ArrayList allCompList = getComponentsList(templateFor, templateIni);
				if (allCompList == null || allCompList.size() == 0) {
					allCompList = new ArrayList();
					Vector allComps = cUtil.getAllUserComponents1();
					String comp = null;
					String compType = null;
					for (int i = 0; i < allComps.size(); i++) {
						comp = (String) allComps.get(i);
						compType = comp.substring(comp.lastIndexOf(":") + 1);
						if (!allCompList.contains(compType)) {
							allCompList.add(compType);
						}
					}
				}
				groupHt = vUtil.getGroups(null, allCompList, usr, user_id, "Yes", true);
				ArrayList<String> options = vUtil.getOptions(groupHt);
				if (options != null && !options.contains(er_option)) {
					er_option = options.get(0);
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Analysis"), er_option);
				lst.add(intlmap.getTextDescription("reporter.common." + "Analysis") + ":" + er_option);
				if (er_option == null || er_option.equalsIgnoreCase("Component")) {
					tempAll = vUtil.getComponentForGroup(groupHt, er_option, null);
				} else {
					List sites = vUtil.getGroupsName(groupHt, er_option);
					if (er_site == null || (sites != null && !sites.contains(er_site))) {
						er_site = (String) sites.get(0);
					}
					tempAll = vUtil.getComponentForGroup(groupHt, er_option, er_site);
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), er_site);
					lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":" + er_site);
				}
				if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
					componentList = tempAll;
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component Type"),
							intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common." + "Component Type") + ":"
							+ intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					if (tempAll != null) {
						int len = tempAll.size();
						String ct = null;
						String ctType = null;
						for (int p = 0; p < len; p++) {
							ct = (String) tempAll.get(p);
							ctType = ct.substring(ct.lastIndexOf(":") + 1);
							if (ctType.equalsIgnoreCase(er_compType)) {
								componentList.add(ct);
							}
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component Type"),
							intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common." + "Component Type") + ":"
							+ intlmap.getComponentTypeDescription(er_compType));
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component"),
						intlmap.getTextDescription("reporter.common." + "All Components"));
				lst.add(intlmap.getTextDescription("reporter.common." + "Component") + ":"
						+ intlmap.getTextDescription("reporter.common." + "All Components"));
			} else {
				if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component Type"),
							intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common." + "Component Type") + ":"
							+ intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component Type"),
							intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":"
							+ intlmap.getComponentTypeDescription(er_compType));
				}

				if (componentList != null && componentList.size() > 0) {
					String compName = null;
					String ComponentTypeStr = null;
					String compWithoutTypeStr = null;
					String compNamesStr = null;
					for (int i = 0; i < componentList.size(); i++) {
						compName = (String) componentList.get(i);

						compWithoutTypeStr = compName.substring(0, compName.lastIndexOf(":"));
						ComponentTypeStr = compName.substring(compName.lastIndexOf(":") + 1);
						if (compNamesStr == null) {
							compNamesStr = compWithoutTypeStr;
						} else {
							compNamesStr = compNamesStr + "," + compWithoutTypeStr;
						}
						if (compNamesStr.length() > 33) {
							compNamesStr = compNamesStr.substring(0, 32) + "...";
							break;
						}

					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Components"),
							compNamesStr);
					lst.add(intlmap.getTextDescription("reporter.common." + "Components") + ":"
							+ compNamesStr);
				}
			}

			selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Time Period"),
					t_st_hr + ":" + t_st_min + "<span class='font_bold'>  "
							+ intlmap.getTextDescription("reporter.common." + "to") + " </span> " + t_ed_hr + ":"
							+ t_ed_min);
			lst.add(intlmap.getTextDescription("reporter.common." + "Time Period") + " - " + t_st_hr + ":"
					+ t_st_min + " " + intlmap.getTextDescription("reporter.common." + "to") + " " + t_ed_hr + ":"
					+ t_ed_min);

			selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Timeline"),
					erd.s_stdate + " " + s_sthr + " " + intlmap.getTextDescription("reporter.common." + "hrs")
							+ " <span class='font_bold'>"
							+ intlmap.getTextDescription("reporter.common." + "to") + "</span> " + erd.s_enddate
							+ " " + s_endhr + " " + intlmap.getTextDescription("reporter.common." + "hrs"));
			lst.add(
					intlmap.getTextDescription("reporter.common." + "Timeline") + " - " + erd.s_stdate + " " + s_sthr
							+ " " + intlmap.getTextDescription("reporter.common." + "hrs") + " "
							+ intlmap.getTextDescription("reporter.common." + "to") + " " + erd.s_enddate + " "
							+ s_endhr + " " + intlmap.getTextDescription("reporter.common." + "hrs"));

			long totalrecord = 0;

			ArrayList finalComp = new ArrayList();
			if (componentList != null && componentList.size() > 0) {
				if (componentList.size() > 1) {
					compOnlyMap = new HashMap();
					for (int i = 0; i < componentList.size(); i++) {
						String compStr = (String) componentList.get(i);
						String hostname = compStr.substring(0, compStr.indexOf(":"));
						String comptypeStr = compStr.substring(compStr.lastIndexOf(":") + 1);
						compOnlyMap.put(hostname, hostname);
					}
					finalComp = null;
				} else {
					finalComp.addAll(componentList);
				}
				try {

					currentDateFormatForJS = er_inidate;
					if (currentDateFormatForJS != null && currentDateFormatForJS.indexOf("MMM") >= 0) {
						for (int i = 0; i < currentDateFormatForJS.length(); i++) {
							if (String.valueOf(currentDateFormatForJS.charAt(i)).equals("M")) {
								currentDateFormatForJS = currentDateFormatForJS.replace('M', 'N');
							}
						}
					}
					limitforbg = reportInfo.getValue("BACKGROUND_PROCESS", "MinDurationForReport");
					String st_date_local = (timeformat.getStartDateValue());
					String en_date_local = (timeformat.getEndDateValue());
					String st_Date = DateUtil.changeDateFormat(st_date_local, er_inidate, "dd-MM-yyyy");
					String en_Date = DateUtil.changeDateFormat(en_date_local, er_inidate, "dd-MM-yyyy");
					String reportUrl = "/final/reporter/ErEsxGuestReport.jsp?enableBack=true&isSubmit=true&er_type=Yes"
							+ "&ervm_disp=" + "No" + "&er_virtualcenter=" + getParam("er_virtualcenter") + "&er_comptype="
							+ EgURLEncoder.encode(er_compType, "UTF-8") + "&er_stdate="
							+ EgURLEncoder.encode(erd.s_stdate, "UTF-8") + "&er_enddate="
							+ EgURLEncoder.encode(erd.s_enddate, "UTF-8") + "&er_sthr=" + s_sthr
							+ "&er_endhr=" + s_endhr + "&starthr=" + s_sthr + "&endhr=" + s_endhr + "&timeto="
							+ getParam("timeto") + "&minto=" + getParam("minto") + "&er_excwe="
							+ getParam("er_excwe") + "&timefrom=" + getParam("timefrom") + "&minfrom="
							+ getParam("minfrom") + "&er_reportgenration=" + getParam("er_reportgenration")
							+ "&er_timeline=" + EgURLEncoder.encode(er_timeline, "UTF-8")
							+ "&er_trenddata=" + "No" + "&reporttype=igelReport" + "&getMaxDaysInMonth="
							+ ErUtils.getMaxDaysInMonth() + "&startmin=" + s_startmin + "&endmin=" + s_endmin
							+ "&eruserid=" + erd.userId
							+ "&userID=" + erd.userId + "&detailtime=-1" + "&inidate=" + er_inidate
							+ "&er_rtype=Virtualization" + "&er_trgttype=Virtual_Machine_Details" + "&er_check="
							+ "Virtualization" + "&reqfrom=" + "vmGuest" + "&currentformat="+er_inidate + 
							"&currentDateFormatForJS=" + currentDateFormatForJS + "&isVmReport=Yes"
							+ "&er_ViewName=" + "ErEsxGuestReport.jsp" + "&er_bgreportfrom="
							+ "Virtualization_VM_Virtual_Resource" + "&bgenabled=Yes" + "&limitforbg="
							+ limitforbg + "&savereport=" + "save" + "&servletName=com.eg.ErEsxVMServerReportC"
							+ "&divStatus=" + "none" + "&er_usertimeline=-1" + "&trendenable=" + "true"
							+ "&forwardto=ErEsxGuestReport" + "&responseType=json"
							+ "&screenWidth=1093&screenHeight=592" + "&showLegend=true" + "&er_RmDispName="
							+ EgURLEncoder.encode("IGEL Reports - Endpoint Resource Analytics", "UTF-8")
							+ "&fromScheduleModify=" + getParam("fromScheduleModify") + "&fromFavoriteModify="
							+ getParam("fromFavoriteModify") + "&vmStrData=" + getParam("vmStrData")+ "&st_date=" +st_Date + "&en_date=" + en_Date;
					getAdapter();

					LinkedHashMap lMap = new LinkedHashMap();
					LinkedHashMap sortedMap = new LinkedHashMap();
					HashMap mainMap = new HashMap();
					ArrayList sortedFramedTmp = new ArrayList();
					String barChartTestMeasure = (String) templateIni.getValue(templateFor,
							"barChartTestMeasure");
					List templist = Arrays.asList(templateIni.getVariables(templateFor));
					ArrayList feildsList = new ArrayList();
					if (templist != null && templist.size() > 0)
						feildsList.addAll(templist);
					String columns = "TRGT_HOST,INFO";
					String testNameMeasureName = null;
					EgTablesInfo dbTableInfo = new EgTablesInfo("manager");
					if (componentList != null && componentList.size() > 0) {
						if (feildsList != null && feildsList.size() > 0) {

							for (int m = 0; m < feildsList.size(); m++) {
								// entry format: compType:testName:measure#sortOrder$$...
								String feildStr = (String) feildsList.get(m);
								LinkedHashMap rrTempMap = new LinkedHashMap();

								if (feildStr.startsWith(er_compType + ":")) {

									String mmeasureName = feildStr.substring(feildStr.lastIndexOf(":") + 1,
											feildStr.indexOf("#"));

									String testNameStr = feildStr.substring(feildStr.indexOf(":") + 1,
											feildStr.lastIndexOf(":"));
									String qname = dbInfo.getMeasureForColumn(testNameStr, mmeasureName);
									String orderByTopTecStr = feildStr.substring(feildStr.indexOf("#") + 1,
											feildStr.indexOf("$$"));
									String measureDesc = intlmap.getMeasureDescription(testNameStr, qname);
									String unitVal = dbTableInfo.getUnitForMeasure(testNameStr, qname);
									testNameMeasureName = testNameStr + "/" + qname;
									ArrayList orderby = new ArrayList();
									orderby.add("INFO");
									orderby.add("TRGT_HOST");
									orderby.add("SUM(" + qname + ") as SUM");
									orderby.add("COUNT(" + qname + ") as COUNT");

									String condStr = qname + " > 0 ";

									String query1 = egDb.getReporterDataQuery(finalComp, null, orderby,
											s_start_time, s_end_time, tfrom, tto, weekends, testNameStr, condStr,
											columns, null,null);
									if (logDbQuery) {
										ErEsxVMutils.logToTempFile(
												new Date() + " [TOP_RESOURCE_IGEL]  Query 1 : " + query1);
									}
									long stime = System.currentTimeMillis();
									egDb.dbsel(query1);
									if (logDbQuery) {
										ErEsxVMutils.logToTempFile(new Date()
												+ " [TOP_RESOURCE_IGEL]  Query 1 Time taken   : "
												+ (System.currentTimeMillis() - stime));
									}

									if (((EgDbAdapterR) egDb).rs != null) {
										while (((EgDbAdapterR) egDb).rs.next()) {
											String hostName = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
											if (compOnlyMap != null && compOnlyMap.get(hostName) == null) {
												continue;
											}
											String infoName = ((EgDbAdapterR) egDb).rs.getString("INFO");
											if (infoName.startsWith("+")) {
												infoName = infoName.substring(1);
											}
											HashMap dataMap = new HashMap();
											String sumValStr = ((EgDbAdapterR) egDb).rs.getString("SUM");
											String countValStr = ((EgDbAdapterR) egDb).rs.getString("COUNT");
											dataMap.put("sum", sumValStr);
											dataMap.put("count", countValStr);

											rrTempMap.put(hostName + "###" + infoName, dataMap);

										}
									}
									if (showBy != null && showBy.equalsIgnoreCase("Host")) {
										formBarChartParamsForHost(rrTempMap, measureDesc, unitVal, reportUrl,
												qname, orderByTopTecStr, testNameMeasureName);
									} else if (showBy != null && showBy.equalsIgnoreCase("Endpoints")) {
										JSONObject tempObj = formBarChartParamsForEndpoint(rrTempMap,
												measureDesc, unitVal, reportUrl, qname, orderByTopTecStr,
												testNameMeasureName);
										if (tempObj != null) {
											barChartAryEndpoint.add(tempObj);
										}
									}
								}
							}
							if (panelObj != null && panelObj.size() > 0) {
								resultMap = new HashMap();
								resultMap.put("panelObj", panelObj);
							} else if (barChartAryEndpoint != null && barChartAryEndpoint.size() > 0) {
								resultMap = new HashMap();
								resultMap.put("barChartAry", barChartAryEndpoint);
							}
						}
						if (resultMap != null && resultMap.size() > 0) {
							resultMap.put("selectionDetails", selectionDetails);
						}
					}
				}

				catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeRsAndPs();
					releaseAdapter();
				}

				if (resultMap == null || resultMap.size() == 0) {
					lst.add("No Measure Available");
				}
			} else {
				lst.add("No Measure Available");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JSONObject formBarChartParamsForEndpoint(HashMap rrTempMap, String testNameMeasureName, String unitVal,
			String URLS2, String qname, String orderByTopTecStr, String ertestAndMeasure) {
		JSONObject sampleObj = null;
		if (rrTempMap != null && rrTempMap.size() > 0) {

			try {
				Set<Map.Entry> entrySet = rrTempMap.entrySet();
				Iterator<Map.Entry> it = entrySet.iterator();
				HashMap infoNameWithSumCountMap = new HashMap();
				HashMap infoNameWithHosNameMap = new HashMap();
				String[] splitstr = null;
				String hostname = null;
				String infoName = null;
				HashMap valMap = null;
				String sumstr = null;
				String countstr = null;
				ArrayList sumCountDataList = null;
				ArrayList hostNameList = null;
				while (it.hasNext()) {
					Map.Entry nextEntry = it.next();
					String key = (String) nextEntry.getKey();
					splitstr = key.split("###");
					hostname = splitstr[0];
					infoName = splitstr[1];
					valMap = (HashMap) nextEntry.getValue();
					sumstr = (String) valMap.get("sum");
					countstr = (String) valMap.get("count");
					if (infoNameWithSumCountMap.get(infoName) == null) {
						sumCountDataList = new ArrayList();
						sumCountDataList.add(sumstr + "#" + countstr);
					} else {
						sumCountDataList = (ArrayList) infoNameWithSumCountMap.get(infoName);
						sumCountDataList.add(sumstr + "#" + countstr);
					}
					if (infoNameWithHosNameMap.get(infoName) == null) {
						hostNameList = new ArrayList();
					} else {
						hostNameList = (ArrayList) infoNameWithHosNameMap.get(infoName);
					}
					hostNameList.add(hostname);

					infoNameWithSumCountMap.put(infoName, sumCountDataList);
					infoNameWithHosNameMap.put(infoName, hostNameList);
				}
				ArrayList list = new ArrayList();

				if (infoNameWithSumCountMap != null && infoNameWithSumCountMap.size() > 0) {
					Set<Map.Entry> entrySet1 = infoNameWithSumCountMap.entrySet();
					Iterator<Map.Entry> itr = entrySet1.iterator();
					while (itr.hasNext()) {
						HashMap infoNameWithAvg = new HashMap();
						Map.Entry nextEntry = itr.next();
						String key = (String) nextEntry.getKey();
						ArrayList value = (ArrayList) nextEntry.getValue();
						String avgCalculeEntry = erUtils.calculateAvgBySum(value, "#");
						infoNameWithAvg.put("INFO", key);
						infoNameWithAvg.put("VAL", avgCalculeEntry);
						list.add(infoNameWithAvg);
					}
				}
				String sortingOrder = orderByTopTecStr;
				if (sortingOrder == null) {
					sortingOrder = "ASC";
				}
				final String sortingOrderStr = sortingOrder;
				if (list != null && list.size() > 0) {
					Collections.sort(list, new Comparator() {

						@Override
						public int compare(Object arg0, Object arg1) {

							Map compMap = (Map) arg0;
							Map compMap1 = (Map) arg1;
							double sortFrame = 0;
							double sortFrame1 = 0;

							sortFrame = Double.parseDouble((String) compMap.get("VAL"));
							sortFrame1 = Double.parseDouble((String) compMap1.get("VAL"));

							if (sortingOrderStr != null && sortingOrderStr.equalsIgnoreCase("DESC")) {
								if (sortFrame == sortFrame1) {
									return 0;
								}
								if (sortFrame < sortFrame1) {
									return 1;
								} else {
									return -1;
								}
							} else if (sortingOrderStr != null && sortingOrderStr.equalsIgnoreCase("ASC")) {
								if (sortFrame == sortFrame1) {
									return 0;
								}
								if (sortFrame < sortFrame1) {
									return -1;
								} else {
									return 1;
								}

							}
							return 0;
						}

					});

					int showTopVal = 10;
					if (list.size() < 10) {
						showTopVal = list.size();
					}
					sampleObj = new JSONObject();
					JSONArray dataSet = new JSONArray();

					JSONArray chartData = new JSONArray();
					JSONArray xAxisLabel = new JSONArray();
					ArrayList colorList = ErUtils.egTokenizer(templateIni.getValue(templateFor, "ChartColor"), ",");
					int p = 0;
					for (int i = 0; i < showTopVal; i++) {
						HashMap rowMap = (HashMap) list.get(i);
						JSONObject rowData = new JSONObject();
						infoName = (String) rowMap.get("INFO");
						rowData.put("name", infoName);
						xAxisLabel.add(infoName);
						double val = Double.parseDouble((String) rowMap.get("VAL"));

						rowData.put("y", Double.parseDouble(erUtils.roundOffDigit(val, 2)));
						rowData.put("color", colorList.get(p));
						String hostnames = "";
						if (infoNameWithHosNameMap != null && infoNameWithHosNameMap.size() > 0) {
							ArrayList hostNameList1 = (ArrayList) infoNameWithHosNameMap.get(infoName);
							if (hostNameList1 != null && hostNameList1.size() > 0) {
								for (int h = 0; h < hostNameList1.size(); h++) {
									String hostname1 = (String) hostNameList1.get(h);
									String portstr = dskinfo.getPortForHost(hostname1, er_compType);
									String compName = hostname1 + ":" + portstr;

									hostnames += "&er_component=" + EgURLEncoder.encode(compName, "UTF-8");

								}
							}
						}
						rowData.put("url", URLS2 + "&er_measure=" + qname + "&select_vm="
								+ EgURLEncoder.encode(infoName, "UTF-8") + "&ertestAndMeasure="
								+ ertestAndMeasure + hostnames);
						p++;
						chartData.add(rowData);
					}

					JSONObject orderRowData = new JSONObject();

					orderRowData.put("data", chartData);

					orderRowData.put("name", testNameMeasureName);

					orderRowData.put("showInLegend", false);
					dataSet.add(orderRowData);
					sampleObj.put("DataSet", dataSet);
					sampleObj.put("chartType", "bar");
					sampleObj.put("chartWidth", 350);
					sampleObj.put("chartHeight", 290);
					sampleObj.put("chartTitle", testNameMeasureName);
					sampleObj.put("xAxisLabel", xAxisLabel);
					sampleObj.put("yAxisLabel", unitVal);
					sampleObj.put("drildown", "sametab");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sampleObj;
	}

	private void formBarChartParamsForHost(LinkedHashMap rrTempMap, String testNameMeasureName, String yAxisLabel,
			String URLS2, String qname, String orderByTopTecStr, String ertestAndMeasure) {
		JSONObject sampleObj = null;
		String seriesColor = templateIni.getValue(templateFor, "ChartColor");
		ArrayList chartColorList = ErUtils.egTokenizer(seriesColor, ",");
		try {
			HashMap hostNameWithInfoNamewithSumCountMap = new HashMap();
			if (rrTempMap != null && rrTempMap.size() > 0) {
				Set<Map.Entry> entrySet = rrTempMap.entrySet();
				Iterator<Map.Entry> it = entrySet.iterator();
				String[] splitstr = null;
				String hostname = null;
				String infoName = null;
				HashMap valMap = null;
				String sumstr = null;
				String countstr = null;
				double avg = 0;
				ArrayList infoNameList = null;
				while (it.hasNext()) {
					infoNameList = new ArrayList();
					Map.Entry nextEntry = it.next();
					String key = (String) nextEntry.getKey();// hostname###infoName
					splitstr = key.split("###");
					hostname = splitstr[0];
					infoName = splitstr[1];
					valMap = (HashMap) nextEntry.getValue();
					sumstr = (String) valMap.get("sum");
					countstr = (String) valMap.get("count");
					avg = Double.parseDouble(sumstr) / Double.parseDouble(countstr);
					if (hostNameWithInfoNamewithSumCountMap.get(hostname) == null) {
						infoNameList = new ArrayList();
						infoNameList.add(infoName + "$$$" + avg);
					} else {
						infoNameList = (ArrayList) hostNameWithInfoNamewithSumCountMap.get(hostname);
						infoNameList.add(infoName + "$$$" + avg);
					}

					hostNameWithInfoNamewithSumCountMap.put(hostname, infoNameList);
				}

				String sortingOrder = orderByTopTecStr;
				if (sortingOrder == null) {
					sortingOrder = "ASC";
				}
				final String sortingOrderStr = sortingOrder;
				if (hostNameWithInfoNamewithSumCountMap != null && hostNameWithInfoNamewithSumCountMap.size() > 0) {
					Set<Map.Entry> entrySet1 = hostNameWithInfoNamewithSumCountMap.entrySet();
					Iterator<Map.Entry> itr = entrySet1.iterator();
					while (itr.hasNext()) {
						Map.Entry nextEntry = itr.next();
						String key = (String) nextEntry.getKey();
						// entries are infoName$$$average
						ArrayList value = (ArrayList) nextEntry.getValue();
						Collections.sort(value, new Comparator() {

							@Override
							public int compare(Object arg0, Object arg1) {

								String compMap = (String) arg0;
								String compMap1 = (String) arg1;
								double sortFrame = 0;
								double sortFrame1 = 0;
								if (compMap != null && compMap.indexOf("$$$") != -1) {
									compMap = compMap.substring(compMap.indexOf("$$$") + 3);
								}
								if (compMap1 != null && compMap1.indexOf("$$$") != -1) {
									compMap1 = compMap1.substring(compMap1.indexOf("$$$") + 3);
								}
								sortFrame = Double.parseDouble(compMap);
								sortFrame1 = Double.parseDouble(compMap1);
								if (sortingOrderStr != null && sortingOrderStr.equalsIgnoreCase("DESC")) {
									if (sortFrame == sortFrame1) {
										return 0;
									}
									if (sortFrame < sortFrame1) {
										return 1;
									} else {
										return -1;
									}
								} else if (sortingOrderStr != null && sortingOrderStr.equalsIgnoreCase("ASC")) {
									if (sortFrame == sortFrame1) {
										return 0;
									}
									if (sortFrame < sortFrame1) {
										return -1;
									} else {
										return 1;
									}

								}
								return 0;
							}

						});
						int showTopVal = 10;
						if (value.size() < 10) {
							showTopVal = value.size();
						}

						sampleObj = new JSONObject();
						JSONObject sampleData = new JSONObject();
						JSONArray dataSet = new JSONArray();
						JSONArray chartData = new JSONArray();
						JSONArray xAxisLabel = new JSONArray();
						int p = 0;
						for (int i = 0; i < showTopVal; i++) {
							String data = (String) value.get(i);
							infoName = data.substring(0, data.indexOf("$$$"));
							double val = Double.parseDouble(data.substring(data.indexOf("$$$") + 3));
							sampleData.put("y", Double.parseDouble(erUtils.roundOffDigit(val, 2)));
							sampleData.put("name", infoName);

							String portstr = dskinfo.getPortForHost(key, er_compType);
							String compName = key + ":" + portstr;

							sampleData.put("url", URLS2 + "&er_component=" + compName + "&er_measure=" + qname
									+ "&select_vm=" + EgURLEncoder.encode(infoName, "UTF-8")
									+ "&ertestAndMeasure=" + ertestAndMeasure);// encode
																				// infoname

							xAxisLabel.add(infoName);
							if (p == chartColorList.size()) {
								p = 0;
							}
							sampleData.put("color", chartColorList.get(p));
							p++;
							chartData.add(sampleData);
						}
						JSONObject orderRowData = new JSONObject();

						orderRowData.put("data", chartData);

						orderRowData.put("name", testNameMeasureName);

						orderRowData.put("showInLegend", false);
						dataSet.add(orderRowData);
						sampleObj.put("DataSet", dataSet);
						sampleObj.put("chartType", "bar");
						sampleObj.put("chartWidth", 350);
						sampleObj.put("chartHeight", 290);
						sampleObj.put("chartTitle", testNameMeasureName);
						sampleObj.put("xAxisLabel", xAxisLabel);
						sampleObj.put("yAxisLabel", yAxisLabel);
						sampleObj.put("drildown", "sametab");

						if (panelObj.get(key) == null) {
							JSONArray tempArr = new JSONArray();
							tempArr.add(sampleObj);
							panelObj.put(key, tempArr);
						} else {
							JSONArray tempArr = (JSONArray) panelObj.get(key);
							tempArr.add(sampleObj);
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeRsAndPs() {
		try {
			if (((EgDbAdapterR) egDb).rs != null) {
				try {
					((EgDbAdapterR) egDb).rs.close();
				} catch (Exception ex) {
				}
			}
			if (egDb.ps != null) {
				try {
					egDb.ps.close();
				} catch (Exception ex) {
				}
			}
		} catch (Exception e) {
		}
	}

	private ArrayList getComponentsList(String repname, IniFile iniIfile) {
		ArrayList compList = null;
		String comps = iniIfile.getValue(repname, "Components");
		if (comps != null && comps.length() > 0) {
			compList = ErUtils.egTokenizer(comps, ",");
		}
		return compList;
	}

	public HashMap getResultMap() {
		return resultMap;
	}
}
