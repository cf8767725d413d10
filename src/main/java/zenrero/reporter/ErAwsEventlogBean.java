package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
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
import java.util.Vector;

@SuppressWarnings("unchecked")
public class ErAwsEventlogBean extends ErBasicBean {
	private ErReqData erd;
	private ErUserData UBean = null;
	private User usr = null;
	private EgMappingInfo intlmap = null;
	private String user_id = null, userFormat = null, thisLanguage = null, strTimezone = null, templateFor = null, er_details = null;
	private String er_option = null, er_site = null, er_compType = null, er_region = null, er_instanceIdentity = null,
			er_eventInstance = null;
	private String[] er_eventCat = null, er_components = null;
	private List eventCatList = null, componentList = null;
	private String weekends = null, t_st_hr = null, t_ed_hr = null, t_st_min = null, t_ed_min = null;
	private String s_stdate = null, s_enddate = null, s_sthr = null, s_endhr = null, s_startmin = null, s_endmin = null;
	private String s_start_time = null, s_end_time = null, er_timeline = null, tfrom = null, tto = null, er_inidate = null;
	private boolean logDbQuery = false;
	private IniFile templateIni = null;
	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	private EgDbInfo dbInfo = new EgDbInfo("manager");
	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	HashMap compOnlyMap = new HashMap();
	long start = 0;
	String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
	IniFile dbaseUI = new IniFile(s_iniFile_dir + "eg_dbase.ini");
	ErInfo erInfo = new ErInfo(true);
	public List lst = new LinkedList();
	private String mgrTimeZone = "";
	private String DD_MM_YYYY = "dd/MM/yyyy";
	private ArrayList eventDateList = new ArrayList();
	private double diffDays = 1;
	private boolean needDateWiseData = false;
	private HashMap resultMap = null;
	private String URLS = "";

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
		mgrTimeZone = EgInstallInfo.timeZoneId;
		populate();
	}

	public void initRequest(Hashtable req) {
		initialize(req);
		erd = new ErReqData(req);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		mgrTimeZone = EgInstallInfo.timeZoneId;
		populate();
	}

	private void populate() {
		URLS = "/final/reporter/ErTemplate.jsp?enableBack=true&isSubmit=true&er_ViewName=ErTemplate.jsp&processServlet=ErTemplateC&er_type=No&er_gtype=TemplateReport&er_bgreportfrom=Browser Activity&forwardto=ErTemplateJson&er_rtype=TemplateReport&showMainForm=yes&drillDown=yes&er_reportgenration=foreground";
		URLS += "&eruserid=" + user_id;
		URLS += "&userID=" + user_id;

		templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
		templateFor = getParam("templateFor");
		er_details = getParam("er_details");
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_compType = getParam("er_compType");
		er_components = getParams("er_component");
		er_eventInstance = getParam("er_eventInstance");
		er_instanceIdentity = getParam("er_instanceIdentity");
		er_region = getParam("er_region");
		er_eventCat = getParams("er_eventCat");
		er_timeline = getParam("er_timeline");
		er_inidate = erd.s_inidate;
		
		//for csrf.
		String nonce = getParam("com.eg.CSRF_NONCE");
		if(nonce != null && nonce.length() > 0 && !nonce.equalsIgnoreCase("null"))
			URLS += "&com.eg.CSRF_NONCE=" + nonce;
		
		URLS += "&templateFor=" + templateFor;
		URLS += "&inidate=" + er_inidate;
		URLS += "&er_timeline=" + er_timeline;
		
		if(er_inidate == null)
			er_inidate = userFormat;
		if(er_inidate == null)
			er_inidate = ErReportUtil.getCurrentDateFormat();

		erd.s_stdate = getParam("er_stdate");
		URLS += "&er_stdate=" + erd.s_stdate;
		URLS += "&startdate=" + erd.s_stdate;
		if (erd.s_stdate != null)
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_stdate);
			}

		erd.s_enddate = getParam("er_enddate");
		URLS += "&er_enddate=" + erd.s_enddate;
		URLS += "&enddate=" + erd.s_enddate;
		if (erd.s_enddate != null)
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_enddate);
			}

		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);

		getDateRange(s_stdate, s_enddate);

		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");
		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");

		URLS += "&er_sthr=" + s_sthr;
		URLS += "&er_endhr=" + s_endhr;
		URLS += "&er_stmin=" + s_startmin;
		URLS += "&er_endmin=" + s_endmin;

		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
		s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";

		SimpleDateFormat fmDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		try {
			Date date1 = fmDate.parse(s_start_time);
			Date date2 = fmDate.parse(s_end_time);
			long difference = date2.getTime() - date1.getTime();
			diffDays = (double) difference / (1000 * 60 * 60 * 24);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (diffDays > 1 && !er_region.equalsIgnoreCase("all") && !er_instanceIdentity.equalsIgnoreCase("all"))
			needDateWiseData = true;

		// weekends
		String excWeekEnds = getParam("er_excwe");
		URLS += "&er_excwe=" + excWeekEnds;
		ErReportHelper erReportHelper = new ErReportHelper();
		if ("Yes".equalsIgnoreCase(excWeekEnds)) {
			weekends = (erReportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null) ? "Friday,Sunday"
					: erReportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		} else
			weekends = "No";

		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");
		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");

		URLS += "&timefrom=" + t_st_hr;
		URLS += "&timeto=" + t_ed_hr;
		URLS += "&minfrom=" + t_st_min;
		URLS += "&minto=" + t_ed_min;

		tfrom = t_st_hr + ":" + t_st_min + ":00";
		tto = t_ed_hr + ":" + t_ed_min + ":00";
		if (tto.equals("24:00:00")) {
			tto = "23:59:59";
			String logDbQ = templateIni.getValue(templateFor, "LogDbQuery");
			if ((logDbQ != null) && (logDbQ.equalsIgnoreCase("Yes") || logDbQ.equalsIgnoreCase("true")))
				this.logDbQuery = true;
		}

		if (usr != null)
			usr.getUserTimeZone();

		processData();
	}
 
	public void processData() {
		List dataList;
		try {

			Map rsMap;
			String breakVal;
			Vector eventList = new Vector();
			Vector errorType = new Vector();

			String queryCol = templateIni.getValue(templateFor, er_compType);
			String dispFmt = templateIni.getValue(templateFor, queryCol);
			breakVal = templateIni.getValue(templateFor, "breakVal");

			String pkgN = queryCol.substring(0, queryCol.indexOf("_DDD"));
			String evtLst = templateIni.getValue(templateFor, pkgN + "_eventList");
			if (evtLst != null && evtLst.length() > 0)
				eventList.addAll(ErUtils.egTokenizer(evtLst, ","));
			else
				eventList = erInfo.getMeasuresForTest(1, pkgN);

			if (er_eventCat != null && er_eventCat.length > 0 && !er_eventCat[0].equalsIgnoreCase("all")) {
				eventList = new Vector();
				eventList.addAll(Arrays.asList(er_eventCat));
			}

			String reportName = templateIni.getValue(templateFor, "reportName");
			if ((reportName == null) || (reportName.length() == 0))
				reportName = templateFor;

			lst.add(intlmap.getTextDescription("reporter.common." + reportName));

			if (er_components != null) {
				componentList = new ArrayList();
				componentList.addAll(Arrays.asList(er_components));
			}
			if (er_eventCat != null) {
				eventCatList = new ArrayList();
				eventCatList.addAll(Arrays.asList(er_eventCat));
				if (eventCatList.contains("all"))
					eventCatList = null;
			}

			ErEsxVMutils erEsxVMutils = new ErEsxVMutils();
			List tempComList = null;

			ErComponentsUtils compUtils = new ErComponentsUtils(user_id);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Analyze By"), escapeHtml(er_option));

			if (componentList != null && componentList.contains("all")) {

				componentList = new ArrayList();
				ArrayList tempCompList = getComponentsList(templateFor, templateIni);
				if (tempCompList == null || tempCompList.size() == 0)// if cust wants all comps then get the complete component
																		// config
				{
					tempCompList = new ArrayList();
					Vector compList = compUtils.getAllUserComponents1();
					for (int c = 0; c < compList.size(); c++) {
						String compKey = (String) compList.get(c);
						String compName = compKey.substring(compKey.lastIndexOf(":") + 1);
						if (!tempCompList.contains(compName))
							tempCompList.add(compName);
					}
				}

				Hashtable groupH = erEsxVMutils.getGroups(null, tempCompList, usr, user_id, "Yes", true);
				ArrayList analyByLst = erEsxVMutils.getOptions(groupH);
				if (analyByLst != null && !analyByLst.contains(er_option))
					er_option = (String) analyByLst.get(0);

				// for categories and specific types
				if (er_option != null && !er_option.equalsIgnoreCase("Component")) {
					List grpL = erEsxVMutils.getGroupsName(groupH, er_option);
					if (er_site == null || (grpL != null && !grpL.contains(er_site)))
						er_site = (String) grpL.get(0);
					tempComList = erEsxVMutils.getComponentForGroup(groupH, er_option, er_site);
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), escapeHtml(er_site));
					lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":" + er_site);
				} else {
					tempComList = erEsxVMutils.getComponentForGroup(groupH, er_option, null);
				}

				if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
					componentList = tempComList;
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),
							intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":"
							+ intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					if (tempComList != null) {
						int tmpSize = tempComList.size();
						for (int i = 0; i < tmpSize; i++) {
							String t_key = (String) tempComList.get(i);
							String t_compType = t_key.substring(t_key.lastIndexOf(":") + 1);
							if (t_compType.equalsIgnoreCase(er_compType))
								componentList.add(t_key);
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option),
							escapeHtml(intlmap.getComponentTypeDescription(er_compType)));
					lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":"
							+ intlmap.getComponentTypeDescription(er_compType));
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"),
						intlmap.getTextDescription("reporter.common.All Components"));
				lst.add(intlmap.getTextDescription("reporter.common.Component") + ":"
						+ intlmap.getTextDescription("reporter.common.All Components"));
			} else {
				if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),
							intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":"
							+ intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),
							escapeHtml(intlmap.getComponentTypeDescription(er_compType)));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":"
							+ intlmap.getComponentTypeDescription(er_compType));
				}

				if (componentList != null && componentList.size() > 0) {
					String compString = null;
					for (int kk = 0; kk < componentList.size(); kk++) {
						String compKey = (String) componentList.get(kk);
						String compName = compKey.substring(0, compKey.lastIndexOf(":"));
						String compType = compKey.substring(compKey.lastIndexOf(":") + 1);
						if (compName.endsWith(":NULL"))
							compName = compName.substring(0, compName.lastIndexOf(":"));
						if (compString == null)
							compString = compName;
						else
							compString = compString + "," + compName;
						if (compString.length() > 33) {
							compString = compString.substring(0, 32) + "...";
							break;
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), escapeHtml(compString));
					lst.add(intlmap.getTextDescription("reporter.common.Components") + ":" + compString);
				}
			}
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Event Instances"), escapeHtml(er_eventInstance));
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Region"), escapeHtml(er_region));
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Instances Identity"),
					escapeHtml(er_instanceIdentity));
			lst.add(intlmap.getTextDescription("reporter.common.Event Instances") + ":" + er_eventInstance);
			lst.add(intlmap.getTextDescription("reporter.common.Region") + ":" + er_region);
			lst.add(intlmap.getTextDescription("reporter.common.Instances Identity") + ":" + er_instanceIdentity);

			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), escapeHtml(t_st_hr) + ":" + escapeHtml(t_st_min)
					+ "<span class='font_bold'>  " + intlmap.getTextDescription("reporter.common.to") + " </span> "
					+ escapeHtml(t_ed_hr) + ":" + escapeHtml(t_ed_min));
			selectionDetails
					.put(intlmap.getTextDescription("reporter.common.Timeline"), escapeHtml(erd.s_stdate) + " " + escapeHtml(s_sthr) + " "
							+ intlmap.getTextDescription("reporter.common.hrs") + " <span class='font_bold'>"
							+ intlmap.getTextDescription("reporter.common.to") + "</span> " + escapeHtml(erd.s_enddate) + " "
							+ escapeHtml(s_endhr) + " " + intlmap.getTextDescription("reporter.common.hrs"));
			lst.add(intlmap.getTextDescription("reporter.common.Time Period") + " - " + t_st_hr + ":" + t_st_min + " "
					+ intlmap.getTextDescription("reporter.common.to") + " " + t_ed_hr + ":" + t_ed_min);
			lst.add(intlmap.getTextDescription("reporter.common.Timeline") + " - " + erd.s_stdate + " " + s_sthr + " "
					+ intlmap.getTextDescription("reporter.common.hrs") + " "
					+ intlmap.getTextDescription("reporter.common.to") + " " + erd.s_enddate + " " + s_endhr + " "
					+ intlmap.getTextDescription("reporter.common.hrs"));

			rsMap = null;
			long baseMsmtTime = 0;
			String msmtTimeDB = null;

			if (componentList == null || componentList.size() <= 0)
				return;
			URLS += "&er_option=" + er_option;
			if (er_site != null && !er_site.equalsIgnoreCase("null"))
				URLS += "&er_site=" + er_site;
			URLS += "&er_compType=" + er_compType;
			URLS += "&er_component=" + er_components[0];
			URLS += "&er_eventInstance=" + er_eventInstance;
			if (eventCatList == null || eventCatList.size() == 0)
				URLS += "&er_eventCat=all";
			else
				for (int p = 0; p < eventCatList.size(); p++) {
					URLS += "&er_eventCat=" + eventCatList.get(p);
				}

			HashMap eventDataMap = new HashMap();
			HashMap eventCatMap = new HashMap();
			try {
				getAdapter();
				splitComponent(componentList, 250);

				ArrayList queryCompList = null;
				if (componentList != null && componentList.size() == 1) {
					queryCompList = new ArrayList();
					queryCompList.addAll(componentList);
				}

				ArrayList colList = new ArrayList();
				String[] dispCols = dispFmt.split(",");

				colList.add("max(MSMT_TIME) as MSMT_TIME");
				colList.addAll(Arrays.asList(dispCols));

				String whereClause = "INFO='+" + escapeSql(er_eventInstance) + "' ";
				if (er_region != null && !er_region.equalsIgnoreCase("all"))
					whereClause += " AND REGION_NAME='" + escapeSql(er_region) + "'";
				if (er_eventInstance.toLowerCase().indexOf("snapshot") == -1
						&& (er_instanceIdentity != null && !er_instanceIdentity.equalsIgnoreCase("all")))
					whereClause += " AND UPPER(INSTANCE_IDENTITY)='" + escapeSql(er_instanceIdentity.toUpperCase()) + "'";

				if (eventCatList != null && eventCatList.size() == 1) {
					whereClause += " AND MEASURE='" + escapeSql(String.valueOf(eventCatList.get(0))) + "'";
					eventCatList = null;
				}

				String logQuery = egDb.getReporterDataQuery(queryCompList, null, colList, s_start_time, s_end_time,
						tfrom, tto, weekends, queryCol, whereClause, dispFmt, null, null);

				if (logDbQuery) {
					String s_timeStamp = new java.util.Date() + " [" + templateFor + "] Query 1 : " + logQuery;
					ErEsxVMutils.logToTempFile(s_timeStamp);
				}

				long startTime = System.currentTimeMillis();
				egDb.dbsel(logQuery);

				if (logDbQuery) {
					String s_timeStamp = new java.util.Date() + " [" + templateFor + "] Query 1 : "
							+ (System.currentTimeMillis() - startTime);
					ErEsxVMutils.logToTempFile(s_timeStamp);
				}

				ErTimeZoneConverter tzC = new ErTimeZoneConverter(userFormat, strTimezone, false);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf1 = new SimpleDateFormat(userFormat + " HH:mm:ss");

				if (((EgDbAdapterR) egDb).rs != null) {
					Map duplicateMap = new HashMap();
					String message = "";
					while (((EgDbAdapterR) egDb).rs.next()) {
						rsMap = new HashMap();
						String trgHost = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
						if (compOnlyMap != null && compOnlyMap.get(trgHost) == null)
							continue;
						String instanceIden = ((EgDbAdapterR) egDb).rs.getString("INSTANCE_IDENTITY");
						String regionName = ((EgDbAdapterR) egDb).rs.getString("REGION_NAME");
						if ((er_eventInstance.toLowerCase().indexOf("snapshot") > -1)
								&& (er_instanceIdentity != null && !er_instanceIdentity.equalsIgnoreCase("all"))) {
							if (instanceIden.toLowerCase().indexOf(":" + er_instanceIdentity.toLowerCase() + "-") == -1)
								continue;
							else
								instanceIden = er_instanceIdentity;
						}
						String portNo = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");
						String info = ((EgDbAdapterR) egDb).rs.getString("INFO");
						String measure = ((EgDbAdapterR) egDb).rs.getString("MEASURE");
						String msmtTime = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
						if (!portNo.equalsIgnoreCase("NULL"))
							trgHost += ":" + portNo;
						if (info.startsWith("+"))
							info = info.substring(1);
						if (eventCatList != null && !eventCatList.contains(measure))
							continue;
						if (!errorType.contains(measure)) // add the measures(categories) in pkg rslt to vector
							errorType.add(measure);

						// a message ending with "~#~" continues in the next row
						String msg = message + ((EgDbAdapterR) egDb).rs.getString("MESSAGE");
						if (msg.endsWith("~#~")) {
							message = msg.substring(0, msg.length() - 3);
							continue;
						}

						baseMsmtTime = sdf.parse(msmtTime).getTime();
						String procChangefmmDateTime = new String();
						if (msmtTime.indexOf(".") > -1)
							msmtTime = msmtTime.substring(0, msmtTime.indexOf("."));
						procChangefmmDateTime = DateUtil.changeDateFormat(msmtTime, "yyyy-MM-dd HH:mm:ss",
								userFormat + " HH:mm:ss");
						if (!(strTimezone == null) && !(strTimezone.equalsIgnoreCase("default"))) {
							if (!(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
								tzC.convertProcess(procChangefmmDateTime, userFormat, strTimezone);
								procChangefmmDateTime = tzC.getDateTime();
							}
						}
						msmtTimeDB = procChangefmmDateTime;
						msmtTime = procChangefmmDateTime.substring(0, procChangefmmDateTime.lastIndexOf(" "));

						// add the row to list
						String rowStr = "";
						for (int k = 0; k < colList.size(); k++) {
							String col = (String) colList.get(k);
							if (col.equalsIgnoreCase("TRGT_HOST") || col.equalsIgnoreCase("PORT_NO")) {
								rsMap.put("TRGT_HOST", trgHost);// directly adding host name or host:portno
								rowStr += trgHost;
								continue;
							} else if (col.equalsIgnoreCase("MESSAGE")) {
								rsMap.put("MESSAGE", msg);
								rowStr += msg;
								continue;
							} else if (col.equalsIgnoreCase("INFO")) {
								rsMap.put("INFO", info);
								rowStr += info;
								continue;
							} else if (col.indexOf("MSMT_TIME") > -1) {
								rsMap.put("MSMT_TIME", msmtTime);
								rsMap.put("MSMT_TIME_DB", msmtTimeDB);
								rsMap.put("MSMT_TIME_LONG", baseMsmtTime + "");
								rowStr += msmtTime;
								continue;
							}

							String colValue = ((EgDbAdapterR) egDb).rs.getString(col);
							rsMap.put(col, colValue); // storing the column values
							rowStr += colValue;
						}
						message = "";
						/* logic for duplicate elimination starts */
						if (duplicateMap.get(rowStr) != null)
							continue;
						duplicateMap.put(rowStr, "1");
						/* logic for duplicate elimination ends */

						String tempmeasure = (String) rsMap.get("MEASURE");
						// creating the event map so that can display the summary and category for dates for single event for Multiple Instances
						String instanceKey = regionName + "#" + instanceIden;
						HashMap tempMap, temp1Map;
						if (eventCatMap.get(instanceKey) == null) {
							tempMap = new HashMap();
							temp1Map = new HashMap();
							temp1Map.put(tempmeasure, new Integer("1"));
							tempMap.put(msmtTime, temp1Map);
							eventCatMap.put(instanceKey, tempMap);
						} else {
							tempMap = (HashMap) eventCatMap.get(instanceKey);
							if (tempMap.get(msmtTime) == null) {
								temp1Map = new HashMap();
								temp1Map.put(tempmeasure, new Integer("1"));
								tempMap.put(msmtTime, temp1Map);
							} else {
								temp1Map = (HashMap) tempMap.get(msmtTime);
								if (temp1Map.get(tempmeasure) == null)
									temp1Map.put(tempmeasure, new Integer("1"));
								else
									temp1Map.put(tempmeasure, ((Integer) temp1Map.get(tempmeasure)).intValue() + 1);
							}
						}
						// add the row to list
						if (eventDataMap.get(tempmeasure) == null) {
							dataList = new ArrayList();
							dataList.add(rsMap);
							eventDataMap.put(tempmeasure, dataList);
						} else
							((ArrayList) eventDataMap.get(tempmeasure)).add(rsMap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeRsAndPs();
				releaseAdapter();
			}
			// set the data to process
			try {
				if (eventDataMap.size() == 0)
					return;
				// For disp
				eventList.retainAll(errorType);
				if (eventList.size() != 0) {
					Vector totalValuesList = new Vector();
					List xAxisValueList = new LinkedList();
					resultMap = new HashMap();
					int processList1Size = 0;

					if (eventDateList != null && eventDateList.size() > 0) {
						ArrayList processList = new ArrayList();
						LinkedHashMap processTHashMap = new LinkedHashMap();// column key to display name
						if (er_region.equalsIgnoreCase("all")) {
							processTHashMap.put("REGION", intlmap.getTextDescription("reporter.common.Region"));
							totalValuesList.add(intlmap.getTextDescription("reporter.common.Region"));
						}
						if (er_instanceIdentity.equalsIgnoreCase("all")) {
							processTHashMap.put("INSTANCE_IDENTITY",
									intlmap.getTextDescription("reporter.common.Instances Identity"));
							totalValuesList.add(intlmap.getTextDescription("reporter.common.Instances Identity"));
						}

						String URL1;
						String URL2;
						String instanRegionKey, instanceIdentity, region;
						HashMap evtMap;
						Iterator kk = eventCatMap.keySet().iterator();
						while (kk.hasNext()) {
							LinkedHashMap processRow = new LinkedHashMap();
							if (needDateWiseData) {
								processTHashMap.put("Date", "&nbsp;");
								totalValuesList.add(" ");
								// adding the total and day-wise event names under date column
								processRow.put("TYPE", intlmap.getTextDescription("reporter.common.Total"));
								xAxisValueList.add(intlmap.getTextDescription("reporter.common.Total"));
								for (int jj = 0; jj < eventList.size(); jj++) // getting the column names under total and day-wise events
								{
									xAxisValueList.add("");
								}
								processList1Size = xAxisValueList.size();

								xAxisValueList.add(intlmap.getTextDescription("reporter.common.Day-wise Event"));
								for (int jj = 0; jj < eventList.size(); jj++) // getting the column names under day-wise events
								{
									xAxisValueList.add("");
								}
								processList.add(processRow);
								processRow = new LinkedHashMap();
								processRow.put("Date", "");
							}

							URL1 = URLS;
							URL2 = URLS;
							instanRegionKey = (String) kk.next();
							region = instanRegionKey.substring(0, instanRegionKey.indexOf("#"));
							instanceIdentity = instanRegionKey.substring(instanRegionKey.indexOf("#") + 1);
							evtMap = (HashMap) eventCatMap.get(instanRegionKey);

							String commUrl = "", urlKey = "~";
							if (er_region.equalsIgnoreCase("all")) {
								commUrl = URL1 + "&er_region=" + region;
								URL1 = commUrl + "&er_instanceIdentity=" + er_instanceIdentity;
								processRow.put("REGION", region + urlKey + URL1);
							}
							if (er_instanceIdentity.equalsIgnoreCase("all")) {
								commUrl = URL2 + "&er_region=" + region;
								URL2 = commUrl + "&er_instanceIdentity=" + instanceIdentity;
								processRow.put("INSTANCE_IDENTITY", instanceIdentity + urlKey + URL2);
							}

							if (evtMap != null) {
								String date;
								for (int j = 0; j < eventDateList.size(); j++) {
									date = (String) eventDateList.get(j);
									LinkedHashMap processRow1 = new LinkedHashMap();
									HashMap msmtMap = (HashMap) evtMap.get(date);
									if (needDateWiseData) {
										processRow1.put("Date", date);
										xAxisValueList.add(date);
									}
									for (int k = 0; k < eventList.size(); k++) {
										String evntType = (String) eventList.get(k);
										// FOR CHART
										if (msmtMap != null && msmtMap.get(evntType) != null) {
											if (needDateWiseData) {
												processRow1.put(evntType, msmtMap.get(evntType) + "");
												xAxisValueList.add(msmtMap.get(evntType) + "");
											}
											if (processRow.get(evntType) == null || (processRow.get(evntType) + "").equals("-"))
												processRow.put(evntType, (Integer) msmtMap.get(evntType));
											else
												processRow.put(evntType, ((Integer) msmtMap.get(evntType)).intValue()
														+ ((Integer) processRow.get(evntType)).intValue());
										} else {
											if (needDateWiseData) {
												processRow1.put(evntType, "-");
												xAxisValueList.add("-");
											}
											if (processRow.get(evntType) == null)
												processRow.put(evntType, "-");
										}
										if (j == 0) {
											processTHashMap.put(evntType, intlmap.getMeasureDescription(pkgN, evntType));
											totalValuesList.add(intlmap.getMeasureDescription(pkgN, evntType));
										}
									}
									if (needDateWiseData)
										processList.add(processRow1);
								}

								Iterator countItr = processRow.keySet().iterator();
								Integer total4 = new Integer("0");
								while (countItr.hasNext()) {
									String meas = (String) countItr.next();
									String desc = (String) processTHashMap.get(meas);
									if (processRow.get(meas) instanceof Integer)
										total4 += ((Integer) processRow.get(meas)).intValue();
									if (desc != null) {
										if (desc.indexOf(" ") > -1)
											desc = desc.replace(" ", "<br/>");
										processTHashMap.put(meas, desc);
									}
								}

								if (needDateWiseData) {
									processRow.put("Date", total4 + "");
									Iterator counItr = processRow.keySet().iterator();
									while (counItr.hasNext()) {
										String meas = (String) counItr.next();
										xAxisValueList.add(processList1Size, processRow.get(meas) + "");
										processList1Size++;
									}

									processList.add(1, processRow);
									LinkedHashMap processRow1 = new LinkedHashMap();
									processRow1.put("TYPE", intlmap.getTextDescription("reporter.common.Day-wise Event"));
									processList.add(2, processRow1);
								} else {
									Iterator counItr = processRow.keySet().iterator();
									while (counItr.hasNext()) {
										String meas = (String) counItr.next();
										xAxisValueList.add(processRow.get(meas) + "");
									}
									processList.add(processRow);
								}

							}
						}
						resultMap.put("summaryList", processList);// to display
						resultMap.put("summaryColMap", processTHashMap);// to display
						String evntSummary = intlmap.getTextDescription("reporter.common.Summary of Occured Events");
						Hashtable tmpHashTable = new Hashtable();
						Hashtable tmpHashTable1 = new Hashtable();
						tmpHashTable1.put(totalValuesList, xAxisValueList);
						tmpHashTable.put(evntSummary, tmpHashTable1);
						lst.add(tmpHashTable);
					}

					String disp[] = templateIni.getValue(templateFor, pkgN + "_Disp").split(",");
					LinkedHashMap processTHashMap = new LinkedHashMap();
					Vector categoryCols = new Vector();
					if (er_region.equalsIgnoreCase("all")) {
						processTHashMap.put("REGION_NAME", intlmap.getTextDescription("reporter.common.Region"));
						categoryCols.add(intlmap.getTextDescription("reporter.common.Region"));
					}
					if (er_instanceIdentity.equalsIgnoreCase("all")) {
						processTHashMap.put("INSTANCE_IDENTITY",
								intlmap.getTextDescription("reporter.common.Instances Identity"));
						categoryCols.add(intlmap.getTextDescription("reporter.common.Instances Identity"));
					}
					for (int id = 0; id < disp.length; id++) {
						String s1 = disp[id];
						String ekey = s1.substring(s1.indexOf("#") + 1);
						processTHashMap.put(s1.substring(0, s1.indexOf("#")),
								intlmap.getTextDescription("reporter.common." + ekey));
						categoryCols.add(intlmap.getTextDescription("reporter.common." + ekey));
					}

					LinkedHashMap processList = new LinkedHashMap();
					if (eventList != null && eventList.size() > 0) {
						for (int ii = 0; ii < eventList.size(); ii++) {
							dataList = new ArrayList();
							String categoryName = (String) eventList.get(ii);
							String header = intlmap.getMeasureDescription(pkgN, categoryName) + " Event";
							List categoryValues = new LinkedList();
							if (eventDataMap.get(categoryName) != null) {
								dataList = (ArrayList) eventDataMap.get(categoryName);
								// Sorting based on the msmt_time
								Collections.sort(dataList, new Comparator() {
									public int compare(Object o1, Object o2) {
										String t1 = "", t2 = "";
										String l1 = "MSMT_TIME_LONG";
										long ll1 = 0, ll2 = 0;
										try {
											HashMap hh1 = (HashMap) o1;
											HashMap hh2 = (HashMap) o2;

											t1 = hh1.get(l1) + "";
											t2 = hh2.get(l1) + "";
											ll1 = Long.parseLong(t1);
											ll2 = Long.parseLong(t2);
										} catch (Exception e) {
											e.printStackTrace();
										}

										if (ll1 < ll2)
											return 1;
										else if (ll1 > ll2)
											return -1;
										else
											return 0;
									}
								});
								for (int j = 0; j < dataList.size(); j++) {
									HashMap map = (HashMap) dataList.get(j);
									String msgg = (String) map.get("MESSAGE");
									for (Iterator it = processTHashMap.keySet().iterator(); it.hasNext();) {
										categoryValues.add((String) map.get((String) it.next()));
									}
									map.put("MESSAGE", breakString(msgg, Integer.parseInt(breakVal)));
								}
								Hashtable tmpHashTable = new Hashtable();
								Hashtable tmpHashTable1 = new Hashtable();
								tmpHashTable1.put(categoryCols, categoryValues);
								tmpHashTable.put(header, tmpHashTable1);
								lst.add(tmpHashTable);
							}
							processList.put(header, dataList);
						}

					}

					resultMap.put("categoryResult", processList);
					resultMap.put("categoryCol", processTHashMap);
					resultMap.put("selectionDetails", selectionDetails);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// doubles single quotes so a value cannot break out of its SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// encodes a plain-text value for inclusion in the HTML selection details
	private static String escapeHtml(String value) {
		if (value == null)
			return null;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	private void closeRsAndPs() {
		try {
			if (((EgDbAdapterR) egDb).rs != null) {
				try {
					((EgDbAdapterR) egDb).rs.close();
				} catch (Exception e) {
				}
			}
			if (egDb.ps != null) {
				try {
					egDb.ps.close();
				} catch (Exception e) {

				}
			}
		} catch (Exception e) {
		}
	}

	private void getDateRange(String s_start_date, String s_end_date) {
		try {
			s_start_date = DateUtil.changeDateFormat(s_start_date, DD_MM_YYYY, "yyyy-MM-dd");
			s_end_date = DateUtil.changeDateFormat(s_end_date, DD_MM_YYYY, "yyyy-MM-dd");
			SimpleDateFormat sdf = new SimpleDateFormat(userFormat);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date firstDate = dateFormat.parse(s_start_date);
			Date lastDate = dateFormat.parse(s_end_date);

			long start = firstDate.getTime();
			long end = lastDate.getTime();

			while (end >= start) {
				String date = sdf.format(start);
				eventDateList.add(date);
				start = start + 24 * 60 * 60 * 1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HashMap getResultMap() {
		return resultMap;
	}

	private List splitComponent(List components, int number) {
		List resultList = new ArrayList();
		List compList = null;
		if (components.size() <= number) {
			resultList.add(components);
			for (int k1 = 0; k1 < components.size(); k1++) {
				String key = (String) components.get(k1);
				String compN = key.substring(0, key.indexOf(":"));
				compOnlyMap.put(compN, compN);
			}

		} else {
			compList = null;
			for (int i = 0; i < components.size(); i = i + number) {
				compList = new ArrayList();
				for (int j = i; j < (i + number) && j < components.size(); j++) {
					String key = (String) components.get(j);
					compList.add(key);
					String compN = key.substring(0, key.indexOf(":"));
					compOnlyMap.put(compN, compN);
				}
				resultList.add(compList);
			}
		}
		if (compOnlyMap.size() == 1)
			compOnlyMap = null;
		return resultList;
	}

	private ArrayList getComponentsList(String fileId, IniFile iniFileObj) {
		ArrayList compList = null;

		String str = "";
		str = iniFileObj.getValue(fileId, "Components");
		if (str != null && str.length() > 0)
			compList = ErUtils.egTokenizer(str, ",");

		return compList;
	}

	public ArrayList breakString(String inputString, int chracterNumbers) {
		ArrayList al = new ArrayList();
		int length = inputString.length(); // find the number of characters in the string
		int numberOfCharacters = length / chracterNumbers; // this give you the number of occurences you need to make
		int cutAt = 0; // this is the marker for the occurences below

		String newSentence = new String();
		int spaceMarker = 0; // index of the last space character in the current piece

		if (inputString.indexOf(" ") > -1) {
			for (int n = 0; n < numberOfCharacters; n++) {
				newSentence = inputString.substring(cutAt, cutAt + chracterNumbers);
				if (newSentence.charAt(newSentence.length() - 1) == ' ') {
					al.add(newSentence.trim());
					cutAt += chracterNumbers;
				} else { // find last space
					spaceMarker = newSentence.lastIndexOf(" ");
					if (spaceMarker == 0 || spaceMarker == -1) {
						al.add(newSentence.substring(0));
						cutAt += chracterNumbers;
					} else {
						al.add(newSentence.substring(0, spaceMarker));
						cutAt += chracterNumbers - newSentence.substring(spaceMarker).length();
					}
				}
				if (n == numberOfCharacters - 1 && length - cutAt > chracterNumbers) { // to take care of the left over string if present
					numberOfCharacters += 1;
				}
			}
			al.add(inputString.substring(cutAt).trim());
		} else {
			for (int n = 0; n < numberOfCharacters; n++) {
				al.add(inputString.substring(cutAt, cutAt + chracterNumbers));
				cutAt += chracterNumbers;
			}
			al.add(inputString.substring(cutAt));
		}
		return al;
	}

}
