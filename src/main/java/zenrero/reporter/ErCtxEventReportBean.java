package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgViewInfo;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterR;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErCtxEventReportBean extends ErBasicBean {

	String loginid = "";

	String uiFile = "eg_ui.ini";
	String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
	IniFile egUI = new IniFile(s_iniFile_dir + uiFile);
	String currentDateFormat = egUI.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
	private ErReqData erd;
	private EgDateInfo egDt = new EgDateInfo();

	private ServletRequest request = null;

	private String s_start_date = new String();

	private String s_end_date = new String();

	private String s_tbound = new String();

	private String er_view = new String();

	private String er_priority = new String();

	long msecsPerHour = 60l * 60 * 1000;

	public ArrayList dataHash = new ArrayList();

	ArrayList eventData = new ArrayList();

	ArrayList tmp_eventData = new ArrayList();

	ErUtils utils = new ErUtils();

	EgReportInfo reportInfo = new EgReportInfo("manager");
	IniUI iui = IniUI.getInstance();

	String chartColors = reportInfo.getChartColor("ZONE_REPORT");

	String visiblesamples = reportInfo.getNoOfBars("ZONE_REPORT", "dist");

	String depth = reportInfo.get3Ddepth("ZONE_REPORT");

	public Hashtable eventBarMap = new Hashtable();
	public JSONObject trendObj = new JSONObject();

	private String er_CompType = "";

	boolean logDbQuery = false;

	ErComponentsUtils compUtils = null;

	public void initRequest(ServletRequest request) {

		this.request = request;
		this.initialize(this.request);
		erd = new ErReqData((HttpServletRequest) request);

	}

	public void processComparisonData() {
		// process data
		this.initRep();

		// get data
		this.getData(false);

	}

	/**
	 * Initializes JSP Request objects
	 */
	public void initRep() {
		this.er_view = request.getParameter("vw");
		er_priority = request.getParameter("er_priority");
		er_CompType = request.getParameter("er_compType");
		if (!(StringUtils.isNull(er_priority)) && !(StringUtils.isNull(er_view)) && (er_view.indexOf("All") > -1 || er_view.indexOf("severity") > -1)) {
			StringTokenizer stp = new StringTokenizer(er_priority, "#");
			String temp = "";

			while (stp.hasMoreTokens()) {
				temp = temp + "'" + stp.nextToken().replace("'", "''") + "', ";
			}

			if (temp.indexOf(",") > -1)
				er_priority = temp.substring(0, temp.lastIndexOf(","));
		} else
			er_priority = "";

		if (er_view != null && er_view.indexOf("$") > -1)
			er_view = StringUtils.replace(er_view, "$", "#");

		if (er_view.equals("ALL"))
			er_view = "compName#compType#testName#severity";

		String start_format = "";

		String end_format = "";

		String s_format = currentDateFormat;

		String inidate = request.getParameter("inidate");

		if (erd.s_inidate == null || erd.s_inidate.equals("")) {
		} else {
			s_format = erd.s_inidate;
		}

		erd.s_stdate = DateUtil.changeDateFormat(erd.s_stdate, s_format, "dd/MM/yyyy ");

		erd.s_start_time = erd.s_stdate + " " + erd.s_sthr + ":" + erd.s_startmin + ":00";

		if (erd.s_inidate == null || erd.s_inidate.equals("")) {
		} else {
			s_format = erd.s_inidate;
		}

		erd.s_enddate = DateUtil.changeDateFormat(erd.s_enddate, s_format, "dd/MM/yyyy");

		erd.s_end_time = erd.s_enddate + " " + erd.s_endhr + ":" + erd.s_endmin + ":00";

		String LogDbQuery = reportInfo.getValue("MISC", "LogDbQuery");
		if (LogDbQuery != null && (LogDbQuery.equalsIgnoreCase("Yes") || LogDbQuery.equalsIgnoreCase("true"))) {
			logDbQuery = true;
		}

	}

	protected Hashtable getCompType(String compName) {
		StringTokenizer stk = new StringTokenizer(compName, ":");
		String host = "", port = "", name = "", type = "";
		Hashtable eventNames = new Hashtable();
		if (stk.countTokens() >= 2) {
			host = stk.nextToken();
			port = stk.nextToken();
		}
		EgDiscInfo egDI = new EgDiscInfo("manager");
		List types = compUtils.getServerTypeForNick(host);
		if (types.size() > 0)
			type = types.get(0).toString();
		if (port.equalsIgnoreCase("null")) {
			String port1 = egDI.getPortForHost(host, type);
			StringBuffer nameBuff = new StringBuffer();
			nameBuff.append(host).append(":").append(port1);
			name = nameBuff.toString();
		}

		eventNames.put("type", type);
		eventNames.put("name", name);

		return eventNames;
	}

	public void getData(boolean CSV) {
		// get data
		getReportData();

	}

	public int getReportData() {
		int res = 1;

		try {

			String er_userid = request.getParameter("er_userid");
			String uid = request.getParameter("uid");

			if (loginid == null || loginid.length() == 0) {
				if (er_userid != null)
					loginid = er_userid;
				else if (uid != null)
					loginid = uid;
			}

			loginid =  utils.specialCharDecode((loginid));
			compUtils = new ErComponentsUtils(loginid);
			User user = UserRegistry.getInstance().getUserByName(loginid);
			String userFormat = "";
			if (user == null)
				user = UserRegistry.getInstance().getUser(loginid);
			if (user != null)
				userFormat = user.getUserDateFormat();
			if (request.getParameter("schtype") != null && request.getParameter("schtype").equalsIgnoreCase("yes")) {
				String user_id = "", user_pass = "", user_type = "", user_mailid = "", user_alarm_Type = "";
				String user_alarm_pref = "", user_alarm_mode = "", user_valid_till = "", user_valid_till1 = "", user_serv_type = "", ca_enabled = "";
				try {
					this.getAdapter();

					String s_query = egDb.getLoginInfos(loginid);
					if (logDbQuery)
						ErEsxVMutils.logToTempFile(new Date() + " ErCtxEventReportBean s_query 1 : " + s_query);
					long tStartTime = System.currentTimeMillis();
					egDb.dbsel(s_query);
					if (logDbQuery)
						ErEsxVMutils.logToTempFile(new Date() + " ErCtxEventReportBean s_query 1 Time taken   : " + (System.currentTimeMillis() - tStartTime));
					if (((EgDbAdapterR) egDb).rs != null) {
						while (((EgDbAdapterR) egDb).rs.next()) {
							user_id = ((EgDbAdapterR) egDb).rs.getString("USER_ID");
							user_pass = ((EgDbAdapterR) egDb).rs.getString("USER_PASS");
							user_type = ((EgDbAdapterR) egDb).rs.getString("USER_TYPE");
							user_mailid = ((EgDbAdapterR) egDb).rs.getString("USER_MAILID");
							user_alarm_Type = ((EgDbAdapterR) egDb).rs.getString("USER_ALARM_TYPE");
							user_alarm_pref = ((EgDbAdapterR) egDb).rs.getString("USER_ALARM_PREF");
							user_alarm_mode = ((EgDbAdapterR) egDb).rs.getString("USER_ALARM_MODE");
							user_valid_till = ((EgDbAdapterR) egDb).rs.getString("USER_VALID_TILL");
							user_valid_till1 = ((EgDbAdapterR) egDb).rs.getString("USER_VALID_TILL");
							user_serv_type = ((EgDbAdapterR) egDb).rs.getString("USER_SERV_TYPE");
							ca_enabled = ((EgDbAdapterR) egDb).rs.getString("CA_ENABLED");
						}
					}
					this.releaseAdapter();
				} catch (Exception e) {
					this.releaseAdapter();
					e.printStackTrace();
				}

				String loginDetails[] = {user_id, user_pass, user_type, user_mailid, user_alarm_Type, user_alarm_pref, user_alarm_mode, user_valid_till,
						user_valid_till1, user_serv_type, ca_enabled};

			}

			Vector complst = new Vector();

			Vector compList = new Vector();
			Vector uservCompList = new Vector();
			Vector userVecCompList = new Vector();
			Vector complstTemp = new Vector();
			String userRole = request.getParameter("urole");
			EgViewInfo viewFile = new EgViewInfo("manager");

			String view = request.getParameter("v_event");
			String eventName = request.getParameter("subevent");
			String inSubZone = request.getParameter("insubzone");
			ErUserData userData = new ErUserData(loginid, false);
			Vector subEvtComps = new Vector();
			Vector comps = null;

			if (view != null && view.equalsIgnoreCase("Zone")) { // Zone
				String viewFileName = "";
				Vector viewMatches = new Vector();

				if (eventName != null && !eventName.equals("-1")) {
					String eveName = "";
					if (eventName.indexOf("-view:") > -1) {
						eveName = eventName.substring(0, eventName.indexOf("-"));
					} else {
						eveName = eventName;
					}
					if (eventName.indexOf("-view:") > -1 || (inSubZone != null && inSubZone.equalsIgnoreCase("yes"))) {
						complst.addAll(compUtils.getTypeModifyComponents(compUtils.getZoneComponents(eveName, true), 2));
					} else {
						complst.addAll(compUtils.getTypeModifyComponents(compUtils.getZoneComponents(eveName, false), 2));
					}
					if (eventName.indexOf("-view:") > -1) {
						viewFileName = eventName.substring(eventName.indexOf(":") + 1);
						Vector viewComps = viewFile.getviewComponents(viewFileName);
						for (int i = 0; i < viewComps.size(); i++) {
							if (complst.contains((viewComps.get(i)).toString().trim())) {
								viewMatches.add((String) viewComps.get(i));
							}
						}
						complst = viewMatches;
					}
				}
			}else if (view != null && view.equalsIgnoreCase("Service")) { // Service
				if (eventName != null && !eventName.equals("-1"))
					complst = compUtils.getTypeModifyComponents(compUtils.getServiceComponents(eventName), 2);
			} else if (view != null && view.equalsIgnoreCase("Segment")) { // Segment
				if (eventName != null && !eventName.equals("-1"))
					complst = compUtils.getTypeModifyComponents(compUtils.getSegmentComponents(eventName), 2);
			} else if (view != null && view.equalsIgnoreCase("Group")) { // Group
				if (eventName != null && !eventName.equals("-1"))
					complst = compUtils.getTypeModifyComponents(compUtils.getGroupComponents(eventName), 2);
			} else {
				try {
					this.getAdapter();
					String s_query = egDb.buildQuerytoGetAllcomponenst();
					if (logDbQuery)
						ErEsxVMutils.logToTempFile(new Date() + " ErCtxEventReportBean s_query 2 : " + s_query);
					long tStartTime = System.currentTimeMillis();
					egDb.dbsel(s_query);
					if (logDbQuery)
						ErEsxVMutils.logToTempFile(new Date() + " ErCtxEventReportBean s_query 2 Time taken   : " + (System.currentTimeMillis() - tStartTime));
					ResultSet rs = ((EgDbAdapterR) egDb).rs;

					Vector allUserCompList = new Vector();

					Map noOfChilds = new HashMap();

					Vector componentName = new Vector();

					EgDiscInfo inf = new EgDiscInfo("manager");

					Vector allUserCompList_new = compUtils.getAllUserComponents1();

					for (int i = 0; i < allUserCompList_new.size(); i++) {
						String compName = (String) allUserCompList_new.elementAt(i);
						String host = compName.substring(0, compName.indexOf(":"));
						allUserCompList.add(host);
						noOfChilds.put(host, host);
					}

					String plainName = "";
					Hashtable res_comp = new Hashtable();

					Set set = new HashSet();

					if (rs != null) {
						while (rs.next()) {
							String compName = rs.getString("Name");
							String compType = rs.getString("Type");
							System.out.println(" 5::compName::" + compName + " compType::" + compType);

							plainName = "";
							res_comp = null;
							res_comp = new Hashtable();

							String name = "";

							StringTokenizer compStk = new StringTokenizer(compName, ":");

							String host = "", port = "";

							if (compStk.countTokens() >= 2) {
								host = compStk.nextToken();
								port = compStk.nextToken();
							}

							String nodesAttachedToParents = (String) noOfChilds.get(host);

							if (allUserCompList != null && (!(host.equals("")) && nodesAttachedToParents != null && nodesAttachedToParents.length() > 0)) {

								if (compType.equalsIgnoreCase("Host_system")) {
									set.add(compType + ":" + compName);

									res_comp = getCompType(compName);
									compType = res_comp.get("type").toString();
									plainName = res_comp.get("name").toString();
								}
								if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(compName))) {
									compName = plainName;
								}

								set.add(compType + ":" + compName);
							} // end of if

						}

						if (set != null && set.size() > 0) {
							complst = new Vector();

							complst.addAll(set);
						}

					} // end of if

					this.releaseAdapter();
				} catch (Exception e) {
					this.releaseAdapter();
					e.printStackTrace();
				}
			} // end of else

			if (view != null && (view.equalsIgnoreCase("Group") || view.equalsIgnoreCase("Service") || view.equalsIgnoreCase("Segment") || view.equalsIgnoreCase("Zone"))  && complst != null && complst.size() > 0) {
				String serverType = "";

				for (int i = 0; i < complst.size(); i++) {
					serverType = (String) complst.elementAt(i);
					StringTokenizer stk = new StringTokenizer(serverType, ":");
					int tokenCount = stk.countTokens();
					boolean containsINorm = false;
					String type = "", name = "", port = "", inorm = "";
					if (tokenCount == 4)
						containsINorm = true;
					if (tokenCount >= 3) {
						stk.nextToken(); // disregard the type
						name = stk.nextToken();
						stk.nextToken();
						if (containsINorm)
							stk.nextToken(); // getting the inorm
					}

					String serverName = "Host_system:" + name + ":NULL";
					subEvtComps.add(serverName);
				}
				complst.addAll(subEvtComps);

			}
			if (er_CompType != null && !(er_CompType.equalsIgnoreCase("null"))) {
				Vector eventcomps = new Vector();
				for (int i = 0; i < complst.size(); i++) {
					String comp = (String) complst.get(i);
					String type = comp.substring(0, comp.indexOf(":"));
					if (type.equalsIgnoreCase(er_CompType))
						eventcomps.add(comp);
				}
				complst = eventcomps;
			}

			String compLst = "";

			if (userRole != null && (userRole.equalsIgnoreCase("admin") || userRole.equalsIgnoreCase("SuperMonitor"))) {
				int compSize = complst.size();
				String modifiedrsAll = "";
				String str = "";

				for (int i = 0; i < compSize; i++) {
					String component = (String) complst.get(i);
					str = component.substring(component.indexOf(":") + 1);
					if (compLst.equals(""))
						compLst = "'" + str + "'";
					else
						compLst = compLst + ",'" + str + "'";
				}
			} else {
				compList = compUtils.getTypeModifyComponents(compUtils.getAllUserComponents1(), 2);
				uservCompList.addAll(compList);
				userVecCompList.addAll(compList);

				if (uservCompList != null && uservCompList.size() > 0) {
					for (int i = 0; i < uservCompList.size(); i++) {
						String tempCompName = (String) uservCompList.elementAt(i);
						StringTokenizer compStk = new StringTokenizer(tempCompName, ":");
						int tokenCount = compStk.countTokens();
						boolean containsINorm = false;
						String type = "", name = "", port = "", inorm = "";
						if (tokenCount == 4)
							containsINorm = true;
						if (tokenCount >= 3) {
							compStk.nextToken(); // disregard the type
							name = compStk.nextToken();
							compStk.nextToken();
							if (containsINorm)
								compStk.nextToken(); // getting the inorm
						}

						String serverName = "Host_system:" + name + ":NULL";
						userVecCompList.add(serverName);
					}

					int userListSize = userVecCompList.size();
					for (int j = 0; j < userListSize; j++) {
						String userComp = (String) userVecCompList.elementAt(j);
						int compSize = complst.size();

						for (int i = 0; i < compSize; i++) {
							String component = (String) complst.get(i);
							if (userComp.substring(userComp.indexOf(":") + 1).equals(component.substring(component.indexOf(":") + 1))) {
								if (!complstTemp.contains(component)) {
									complstTemp.add(component);
								}
							}
						}
					}
				}

				if ((complstTemp != null & complstTemp.size() > 0)) {
					int compSize = complstTemp.size();

					String modifiedrsAll = "";
					String str = "";

					for (int i = 0; i < compSize; i++) {
						String component = (String) complstTemp.get(i);
						str = component.substring(component.indexOf(":") + 1);
						if (compLst.equals(""))
							compLst = "'" + str + "'";
						else
							compLst = compLst + ",'" + str + "'";
					}
				}
			}
			String query = "";
			Hashtable eventNames = new Hashtable();

			getAdapter();

			LinkedHashMap returnData = new LinkedHashMap();

			ArrayList aList = new ArrayList();
			aList = ErUtils.egTokenizer(compLst, ",");
			HashSet tSet = new HashSet();
			tSet.addAll(aList);
			ArrayList tempAList = new ArrayList();
			tempAList.addAll(tSet);
			// query the components in chunks of at most 250
			ArrayList htArray = splitComponent(tempAList, 250);

			for (int ii = 0; ii < htArray.size(); ii++) {
				aList = new ArrayList();
				aList = (ArrayList) htArray.get(ii);
				compLst = "";

				for (int i = 0; i < aList.size(); i++) {
					String currList = (String) aList.get(i);
					if (compLst.equals(""))
						compLst = currList;
					else
						compLst = compLst + "," + currList;
				}

				String s_query = egDb.buildQueryforCtxEventReport(erd.s_start_time, erd.s_end_time, er_view, compLst, er_priority);
				if (logDbQuery)
					ErEsxVMutils.logToTempFile(new Date() + " ErCtxEventReportBean query 3 : " + s_query);
				long tStartTime = System.currentTimeMillis();
				egDb.dbsel(s_query);
				if (logDbQuery)
					ErEsxVMutils.logToTempFile(new Date() + " ErCtxEventReportBean query 3 Time taken   : " + (System.currentTimeMillis() - tStartTime));
				if (((EgDbAdapterR) egDb).rs != null) {
					while (((EgDbAdapterR) egDb).rs.next()) {
						LinkedHashMap eventNameMap = new LinkedHashMap();
						String type = ((EgDbAdapterR) egDb).rs.getString("TYPE");
						String alerts = ((EgDbAdapterR) egDb).rs.getString("ALERTS");
						String name = ((EgDbAdapterR) egDb).rs.getString("NAME");
						String measure = null;
						String test = null;
						String severity = null;
						String localNode = "";
						String plainName = "";
						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(name);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}

						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(name))) {
							name = plainName;
						}

						String key = type + "|" + name;
						eventNameMap.put("TYPE", type);
						eventNameMap.put("ALERTS", alerts);
						eventNameMap.put("NAME", name);
						try {
							test = ((EgDbAdapterR) egDb).rs.getString("TEST");
							eventNameMap.put("TEST", test);
							key = key + "|" + test;
						} catch (Exception e) {
						}
						try {
							measure = ((EgDbAdapterR) egDb).rs.getString("MEASURE");
							eventNameMap.put("MEASURE", measure);
							key = key + "|" + measure;
						} catch (Exception e) {
						}
						try {
							severity = ((EgDbAdapterR) egDb).rs.getString("SEVERITY");
							eventNameMap.put("SEVERITY", severity);
							key = key + "|" + severity;
						} catch (Exception e) {
						}

						if (returnData.get(key) == null) {
							returnData.put(key, eventNameMap);
						} else {
							LinkedHashMap tempMap = (LinkedHashMap) returnData.get(key);
							String tempAlerts = (String) tempMap.get("ALERTS");
							tempMap.put("ALERTS", "" + (Integer.parseInt(tempAlerts) + Integer.parseInt(alerts)) + "");
						}
					}

				}

			}

			if (er_view.equalsIgnoreCase("compType")) {
				String name = "";
				double total = 0;
				Hashtable tmp_alarmHash = new Hashtable();
				ArrayList tmp_alarms = new ArrayList();

				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();
					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						int cntr = 0;
						String type = (String) eventNameMap.get("TYPE");
						String alerts = (String) eventNameMap.get("ALERTS");
						String localNode = (String) eventNameMap.get("NAME");
						name = "";
						String plainName = "";
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(localNode);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(localNode))) {
							localNode = plainName;
						}
						String compName = type + ":" + localNode;

						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))

								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))

								continue;
						} else {

							if (!complstTemp.contains(compName))

								continue;
						}

						if (tmp_alarmHash != null && tmp_alarmHash.containsKey(type)) {
							int hashVal = ((Integer) tmp_alarmHash.get(type)).intValue();
							int count = 0;
							try {
								count = Integer.parseInt(alerts);
							} catch (Exception e) {
								count = 0;
							}
							total = total + count;
							tmp_alarmHash.put(type, new Integer(hashVal + count));
						} else {
							int count = 0;
							try {
								count = Integer.parseInt(alerts);
							} catch (Exception e) {
								count = 0;
							}
							total = total + count;
							tmp_alarmHash.put(type, new Integer(count));
						}

					}
				}

				Hashtable alarmsSorted = new Hashtable();
				Enumeration alarms = tmp_alarmHash.keys();
				Vector typeList = new Vector();
				while (alarms.hasMoreElements()) {

					String strKey = (String) alarms.nextElement();
					Integer alarmCount = (Integer) tmp_alarmHash.get(strKey);
					typeList = new Vector();
					if (alarmsSorted == null || alarmsSorted.isEmpty()) {
						typeList.add(strKey);
						alarmsSorted.put(alarmCount, typeList);
					} else if (alarmsSorted.containsKey(alarmCount)) {
						typeList = (Vector) alarmsSorted.get(alarmCount);
						typeList.add(strKey);
					} else {
						typeList.add(strKey);
						alarmsSorted.put(alarmCount, typeList);
					}
					if (tmp_alarms == null || tmp_alarms.isEmpty()) {
						tmp_alarms.add(alarmCount);
					} else {
						if (!tmp_alarms.contains(alarmCount))
							tmp_alarms.add(alarmCount);
					}
				}

				Hashtable alarmsSorted_temp = (Hashtable) alarmsSorted.clone();

				// order the alarm counts from highest to lowest
				Collections.sort(tmp_alarms);
				Collections.reverse(tmp_alarms);

				Iterator itre = alarmsSorted_temp.keySet().iterator();

				if (tmp_alarms != null) {
					int tmp_alarmsLength = tmp_alarms.size();

					for (int i = 0; i < tmp_alarmsLength; i++) {
						int alrarmNumber = ((Integer) tmp_alarms.get(i)).intValue();
						Vector vec = (Vector) alarmsSorted_temp.get(new Integer(alrarmNumber));
						double percent = 0;
						try {
							percent = (double) alrarmNumber / total * 100;
						} catch (Exception e) {
							System.out.println("Exception is" + e);
						}

						String percentStr = String.valueOf(percent);
						percentStr = utils.round(Float.parseFloat(percentStr), 2);
						percentStr = alrarmNumber + " ( " + percentStr + "% ) ";

						for (int j = 0; j < vec.size(); j++) {
							HashMap tmp_eventValue = new HashMap();
							tmp_eventValue.put("Type", (String) vec.get(j));
							tmp_eventValue.put("ALERTS", percentStr);
							eventData.add(tmp_eventValue);
						}
					}
				}
				String totStr = String.valueOf(total);
				totStr = utils.round(Float.parseFloat(totStr), 0);
				eventData.add(totStr);

			}// end of i if
			else if (er_view.equalsIgnoreCase("compName")) {
				// component names with summed events, ordered by the sums in reverse order
				ArrayList tmp_alarms = new ArrayList();
				double total = 0;
				Hashtable tmp_alarmHash = new Hashtable();
				String name = "";
				ArrayList alrms = new ArrayList();

				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();
					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						int cntr = 0;
						Vector vec = null;
						String localNode = (String) eventNameMap.get("NAME");
						String alerts = (String) eventNameMap.get("ALERTS");
						String type = (String) eventNameMap.get("TYPE");
						name = "";
						String plainName = "";
						vec = null;
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(localNode);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(localNode))) {
							localNode = plainName;
						}
						String compName = type + ":" + localNode;

						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))

								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))

								continue;
						} else {

							if (!complstTemp.contains(compName))

								continue;
						}

						if (tmp_alarmHash != null && tmp_alarmHash.containsKey(localNode)) {
							int hashVal = ((Integer) tmp_alarmHash.get(localNode)).intValue();
							int count = 0;
							try {
								count = Integer.parseInt(alerts);
							} catch (Exception e) {
								count = 0;
							}
							total = total + count;
							tmp_alarmHash.put(localNode, new Integer(hashVal + count));
						} else {
							int count = 0;
							try {
								count = Integer.parseInt(alerts);
							} catch (Exception e) {
								count = 0;
							}
							total = total + count;
							tmp_alarmHash.put(localNode, new Integer(count));
						}

					}
				}
				Hashtable alarmsSorted = new Hashtable();

				Enumeration alarms = tmp_alarmHash.keys();
				Vector typeList = new Vector();
				while (alarms.hasMoreElements()) {

					String strKey = (String) alarms.nextElement();
					Integer alarmCount = (Integer) tmp_alarmHash.get(strKey);
					typeList = new Vector();
					if (alarmsSorted == null || alarmsSorted.isEmpty()) {
						typeList.add(strKey);
						alarmsSorted.put(alarmCount, typeList);
					} else if (alarmsSorted.containsKey(alarmCount)) {
						typeList = (Vector) alarmsSorted.get(alarmCount);
						typeList.add(strKey);
					} else {
						typeList.add(strKey);
						alarmsSorted.put(alarmCount, typeList);
					}

					if (tmp_alarms == null || tmp_alarms.isEmpty()) {
						tmp_alarms.add(alarmCount);
					} else {
						if (!tmp_alarms.contains(alarmCount))
							tmp_alarms.add(alarmCount);
					}

				}
				Hashtable alarmsSorted_temp = (Hashtable) alarmsSorted.clone();
				Collections.sort(tmp_alarms);
				Collections.reverse(tmp_alarms);

				Iterator itre = alarmsSorted_temp.keySet().iterator();

				if (tmp_alarms != null) {
					int tmp_alarmsLength = tmp_alarms.size();

					for (int i = 0; i < tmp_alarmsLength; i++) {

						int alrarmNumber = ((Integer) tmp_alarms.get(i)).intValue();
						Vector vec = (Vector) alarmsSorted_temp.get(new Integer(alrarmNumber));
						double percent = 0;
						try {
							percent = (double) alrarmNumber / total * 100;
						} catch (Exception e) {
							System.out.println("Exception is" + e);
						}
						String percentStr = String.valueOf(percent);
						percentStr = utils.round(Float.parseFloat(percentStr), 2);

						percentStr = alrarmNumber + " ( " + percentStr + "% ) ";
						for (int j = 0; j < vec.size(); j++) {
							HashMap tmp_eventValue = new HashMap();
							String eventValue = (String) vec.get(j);
							if (eventValue.indexOf(":NULL") > 0) {
								eventValue = eventValue.substring(0, eventValue.indexOf(":"));
							}
							tmp_eventValue.put("Name", eventValue);
							tmp_eventValue.put("ALERTS", percentStr);
							eventData.add(tmp_eventValue);
						}
					}
				}
				String totStr = String.valueOf(total);
				totStr = utils.round(Float.parseFloat(totStr), 0);
				eventData.add(totStr);

			}// end of if
			else if (er_view.equalsIgnoreCase("testName")) { // test Name,
																// Alerts
				ArrayList testName_Name = new ArrayList();
				Hashtable testName_Tals = new Hashtable();
				String fullName = null;
				double totAlerts = 0;
				Hashtable testName_hasMap = new Hashtable();

				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();
					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						String testName = (String) eventNameMap.get("TEST");
						String measure = (String) eventNameMap.get("MEASURE");
						String alertsT = (String) eventNameMap.get("ALERTS");

						String type = (String) eventNameMap.get("TYPE");
						String localNode = (String) eventNameMap.get("NAME");
						String plainName = "";
						fullName = type + ":" + localNode;
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(localNode);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(localNode))) {
							localNode = plainName;
						}
						String compName = type + ":" + localNode;

						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {

							if (!complstTemp.contains(compName))
								continue;
						}

						double alrmsV = Integer.parseInt(alertsT);
						totAlerts = totAlerts + alrmsV;
						try {
							ArrayList hasMapTNA = (ArrayList) testName_hasMap.get(testName);
							if (hasMapTNA != null) {
								int alarmsValue = Integer.parseInt(alertsT);
								String currValue = (String) hasMapTNA.get(0);
								Set compNameSet = (Set) hasMapTNA.get(1);
								int currentIntValue = Integer.parseInt(currValue);
								ArrayList vector = new ArrayList();
								if (alarmsValue > currentIntValue) {
									vector = new ArrayList();
									vector.add(currentIntValue + alarmsValue + "");
								} else {
									vector = new ArrayList();
									vector.add(currentIntValue + alarmsValue + "");
								}

								compNameSet.add(type + "#" + localNode);
								vector.add(compNameSet);
								testName_hasMap.put(testName, vector);
							} else {
								ArrayList vector = new ArrayList();
								vector.add(alertsT);
								Set compNameSet = new HashSet();
								compNameSet.add(type + "#" + localNode);
								vector.add(compNameSet);
								testName_hasMap.put(testName, vector);
							}
						} catch (Exception excep) {
							excep.printStackTrace();
						}

						String testnameHash = type + "#" + localNode + "#" + testName;
						if (testName_Tals != null && !testName_Tals.isEmpty()) {
							if (testName_Tals.containsKey(testnameHash)) {
								String measureAndVal = (String) testName_Tals.get(testnameHash);
								String measureVal = measure + ":" + alertsT;
								testName_Tals.put(testnameHash, (measureAndVal + "$" + measureVal));
							} else {
								testName_Tals.put(testnameHash, (measure + ":" + alertsT));
							}
						} else {
							testName_Tals.put(testnameHash, (measure + ":" + alertsT));
						}
					} // end of while loop
				} // end of if

				ArrayList measureAlrArray = new ArrayList();
				if (testName_Tals != null && testName_Tals.size() > 0) {
					Enumeration enumVals = testName_Tals.keys();
					Hashtable sortTNA = new Hashtable();
					ArrayList sortArr = new ArrayList();
					while (enumVals.hasMoreElements()) {
						int noOfAlerts = 0;

						Vector counters = new Vector();
						String counter = "";
						String keyLoc = (String) enumVals.nextElement();
						StringTokenizer mStk = new StringTokenizer(keyLoc, "#");
						String type = (String) mStk.nextToken();
						String host = (String) mStk.nextToken();
						String inorm = (String) mStk.nextToken();
						String fullType = type + "$" + host;

						String chkVal = (String) testName_Tals.get(keyLoc);

						StringTokenizer mStk2 = new StringTokenizer(chkVal, "$");
						StringBuffer counterLoc = new StringBuffer();
						while (mStk2.hasMoreTokens()) {
							counter = mStk2.nextToken();
							String currCntr = counter.substring(0, counter.indexOf(":"));
							String alerts = counter.substring(counter.indexOf(":") + 1);
							if (counters.isEmpty()) {
								counters.add(currCntr);
								counterLoc.append(currCntr);
								counterLoc.append(", ");
							} else {
								if (!counters.contains(currCntr)) {
									counters.add(currCntr);
									counterLoc.append(currCntr);
									counterLoc.append(", ");
								}
							}
							noOfAlerts = noOfAlerts + Integer.parseInt(alerts);
						} // end of whileloop

						if (measureAlrArray.contains(inorm))
							continue;
						String percent = String.valueOf((double) noOfAlerts / (double) totAlerts * 100);

						ArrayList alertsComps = (ArrayList) testName_hasMap.get(inorm);
						if (alertsComps != null && alertsComps.size() > 0) {
							noOfAlerts = Integer.parseInt((String) alertsComps.get(0));
							percent = String.valueOf((double) noOfAlerts / (double) totAlerts * 100);
						}

						percent = utils.round(Float.parseFloat(percent), 2);
						String percentArg = noOfAlerts + "(" + percent + "%)";
						String tempStr = counterLoc.toString();
						tempStr = tempStr.substring(0, tempStr.length() - 2);
						String counterStr = inorm + "(" + tempStr + ")";
						String tempNodeStr = (counterStr + "$" + percentArg);
						Vector vector = new Vector();
						Integer alarmsInt = new Integer(noOfAlerts);
						if (sortTNA.containsKey(alarmsInt)) {
							vector = (Vector) sortTNA.get(alarmsInt);
							if (!vector.contains(tempNodeStr))
								vector.add(tempNodeStr);
						} else {
							vector.add(tempNodeStr);
						}
						// each entry is followed by the set of its component names
						vector.add(alertsComps.get(1));
						sortTNA.put(alarmsInt, vector);
						if (!sortArr.contains(alarmsInt))
							sortArr.add(alarmsInt);
						measureAlrArray.add(inorm);
					}

					Collections.sort(sortArr);
					Collections.reverse(sortArr);

					if (sortArr != null && sortArr.size() > 0) {
						for (int i = 0; i < sortArr.size(); i++) {
							Vector vQuery = (Vector) sortTNA.get((Integer) sortArr.get(i));
							for (int j = 0; j < vQuery.size(); j += 2) {
								Set k = (Set) vQuery.get(j + 1);
								String arrayTemp[] = new String[k.size()];
								arrayTemp = (String[]) k.toArray(arrayTemp);
								HashMap tempHashMap = new HashMap();
								String collectAlarms = (String) vQuery.get(j);
								StringTokenizer colKey = new StringTokenizer(collectAlarms, "$");
								String retString = colKey.nextToken();
								String perValue = (String) colKey.nextToken();
								tempHashMap.put("TEST", retString);
								tempHashMap.put("ALERTS", perValue);
								tempHashMap.put("fullname", arrayTemp);
								eventData.add(tempHashMap);
							}
						}
					}
					String totStr = String.valueOf(totAlerts);
					totStr = utils.round(Float.parseFloat(totStr), 0);
					eventData.add(totStr);
				}// if(testName_Tals)

			} // end of elseif if summed from the seperated alarms
			else if (er_view.equalsIgnoreCase("severity")) { // alerts
																// severity
				String name = "";
				double total = 0;
				Hashtable tmp_alarmHash = new Hashtable();
				ArrayList tmp_alarms = new ArrayList();
				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();
					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						int cntr = 0;
						Vector vec = null;
						String severity = (String) eventNameMap.get("SEVERITY");

						if (severity.equalsIgnoreCase("BUG")) { // remove BUG
																// severity
							continue;
						}
						String alerts = (String) eventNameMap.get("ALERTS");
						String type = (String) eventNameMap.get("TYPE");

						String localNode = (String) eventNameMap.get("NAME");
						String plainName = "";
						vec = null;
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(localNode);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(localNode))) {
							localNode = plainName;
						}
						String compName = type + ":" + localNode;
						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {

							if (!complstTemp.contains(compName))
								continue;
						}

						if (tmp_alarmHash != null && tmp_alarmHash.containsKey(severity)) {
							int hashVal = ((Integer) tmp_alarmHash.get(severity)).intValue();
							int count = 0;
							try {
								count = Integer.parseInt(alerts);
							} catch (Exception e) {
								count = 0;
							}
							total = total + count;
							tmp_alarmHash.put(severity, new Integer(hashVal + count));
						} else {
							int count = 0;
							try {
								count = Integer.parseInt(alerts);
							} catch (Exception e) {
								count = 0;
							}
							total = total + count;
							tmp_alarmHash.put(severity, new Integer(count));
						}

					}
				}

				Hashtable alarmsSorted = new Hashtable();
				Enumeration alarms = tmp_alarmHash.keys();
				Vector typeList = new Vector();
				while (alarms.hasMoreElements()) {
					String strKey = (String) alarms.nextElement();
					Integer alarmCount = (Integer) tmp_alarmHash.get(strKey);
					typeList = new Vector();
					if (alarmsSorted == null || alarmsSorted.isEmpty()) {
						typeList.add(strKey);
						alarmsSorted.put(alarmCount, typeList);
					} else if (alarmsSorted.containsKey(alarmCount)) {
						typeList = (Vector) alarmsSorted.get(alarmCount);
						typeList.add(strKey);
					} else {
						typeList.add(strKey);
						alarmsSorted.put(alarmCount, typeList);
					}
					if (tmp_alarms == null || tmp_alarms.isEmpty()) {

						tmp_alarms.add(alarmCount);
					} else {
						if (!tmp_alarms.contains(alarmCount))
							tmp_alarms.add(alarmCount);
					}
				}
				Hashtable alarmsSorted_temp = (Hashtable) alarmsSorted.clone();

				// order the alarm counts from highest to lowest
				Collections.sort(tmp_alarms);
				Collections.reverse(tmp_alarms);

				Iterator itre = alarmsSorted_temp.keySet().iterator();

				if (tmp_alarms != null) {
					int tmp_alarmsLength = tmp_alarms.size();

					for (int i = 0; i < tmp_alarmsLength; i++) {
						int alrarmNumber = ((Integer) tmp_alarms.get(i)).intValue();
						Vector vec = (Vector) alarmsSorted_temp.get(new Integer(alrarmNumber));
						double percent = 0;
						try {
							percent = (double) alrarmNumber / total * 100;
						} catch (Exception e) {
							System.out.println("Exception is" + e);
						}
						String percentStr = String.valueOf(percent);
						percentStr = utils.round(Float.parseFloat(percentStr), 2);
						percentStr = alrarmNumber + "(" + percentStr + "% ) ";

						for (int j = 0; j < vec.size(); j++) {
							HashMap tmp_eventValue = new HashMap();
							String eventValue = (String) vec.get(j);
							if (eventValue.indexOf(":NULL") > 0) {
								eventValue = eventValue.substring(0, eventValue.indexOf(":"));
							}
							tmp_eventValue.put("Severity", eventValue);
							tmp_eventValue.put("ALERTS", percentStr);
							eventData.add(tmp_eventValue);
						}
					}
				}
				String totStr = String.valueOf(total);
				totStr = utils.round(Float.parseFloat(totStr), 0);
				eventData.add(totStr);

			} // end of elseif
			else if (er_view.equalsIgnoreCase("compName#compType")) {
				// Two layer
				double total = 0;
				Hashtable temphash = new Hashtable();
				Hashtable tempHM = new Hashtable();
				String host = "", name = "", type = "";
				Vector typeName = new Vector();
				ArrayList nodeAldCntr = new ArrayList();
				int alert = 0;

				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();

					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						typeName = new Vector();
						type = (String) eventNameMap.get("TYPE");
						host = (String) eventNameMap.get("NAME");
						String alerts = (String) eventNameMap.get("ALERTS");
						name = "";
						String plainName = "";
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(host);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(host))) {
							host = plainName;
						}
						String compName = type + ":" + host;
						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {

							if (!complstTemp.contains(compName))
								continue;
						}

						alert = Integer.parseInt(alerts);

						Integer alrInt = new Integer(alert);
						total = total + alert;

						String arrayKey = host + "#" + type;
						if (temphash != null && !temphash.isEmpty()) {
							if (temphash.containsKey(arrayKey)) {
								Integer tempAlrInt = (Integer) temphash.get(arrayKey);
								temphash.put(arrayKey, new Integer(alrInt.intValue() + tempAlrInt.intValue()));
							} else {
								temphash.put(arrayKey, alrInt);
							}
						} else {
							temphash.put(arrayKey, alrInt);
						}

					}// end of whileloop;
				} // end of if

				Iterator keys = temphash.keySet().iterator();
				while (keys.hasNext()) {
					Vector typeOrder = new Vector();
					String fullHost = (String) keys.next();
					Integer serverAlarms = (Integer) temphash.get(fullHost);
					if (tempHM == null || tempHM.isEmpty()) {
						typeOrder.add(fullHost);
						tempHM.put(serverAlarms, typeOrder);
					} else {
						if (tempHM.containsKey(serverAlarms)) {
							Vector tempVec = (Vector) tempHM.get(serverAlarms);
							if (!tempVec.contains(fullHost)) {
								tempVec.add(fullHost);
								tempHM.put(serverAlarms, tempVec);
							} else {

							}
						} else {
							if (!typeOrder.contains(fullHost)) {
								typeOrder.add(fullHost);
								tempHM.put(serverAlarms, typeOrder);
							} else {

							}
						}
					}
					if (nodeAldCntr == null || nodeAldCntr.isEmpty()) {

						nodeAldCntr.add(serverAlarms);
					} else {
						if (!nodeAldCntr.contains(serverAlarms))
							nodeAldCntr.add(serverAlarms);
					}
				}
				Collections.sort(nodeAldCntr);
				Collections.reverse(nodeAldCntr);
				if (nodeAldCntr != null && nodeAldCntr.size() > 0) {

					for (int i = 0; i < nodeAldCntr.size(); i++) {
						int alarms = ((Integer) nodeAldCntr.get(i)).intValue();
						Vector vec = (Vector) tempHM.get(new Integer(alarms));
						String percent = String.valueOf((double) alarms / total * 100);
						percent = utils.round(Float.parseFloat(percent), 2);
						percent = alarms + " (" + percent + "%)";
						for (int j = 0; j < vec.size(); j++) {
							HashMap tempHasMap = new HashMap();
							String comNames = (String) vec.get(j);
							StringTokenizer stk = new StringTokenizer(comNames, "#");
							String compName = stk.nextToken();
							String compType = stk.nextToken();
							if (compName.indexOf(":NULL") > 0) {
								compName = compName.substring(0, compName.indexOf(":"));
							}
							tempHasMap.put("Type", compType);
							tempHasMap.put("Name", compName);
							tempHasMap.put("ALERTS", percent);
							eventData.add(tempHasMap);
						}
					}
				}
				String totStr = String.valueOf(total);
				totStr = utils.round(Float.parseFloat(totStr), 0);

				eventData.add(totStr);

			} // end of elseif
			else if (er_view.equalsIgnoreCase("compType#testName")) {
				ArrayList measurCountArr = new ArrayList();
				double totAlerts = 0; // sum the alerts
				Hashtable testName_Tals = new Hashtable();

				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();
					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						HashMap tempHashMap = new HashMap();
						String type = (String) eventNameMap.get("TYPE");
						String testName = (String) eventNameMap.get("TEST");
						String measure = (String) eventNameMap.get("MEASURE");
						String alertsT = (String) eventNameMap.get("ALERTS");

						String localNode = (String) eventNameMap.get("NAME");
						String plainName = "";
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(localNode);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(localNode))) {
							localNode = plainName;
						}
						String compName = type + ":" + localNode;
						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {

							if (!complstTemp.contains(compName))
								continue;
						}
						if (localNode.indexOf(":") > -1)
							localNode = localNode.replace(":", "#");
						double alrmsV = Integer.parseInt(alertsT);
						totAlerts = totAlerts + alrmsV;

						String typeHash = type + "#" + testName;
						if (testName_Tals != null && !testName_Tals.isEmpty()) {
							if (testName_Tals.containsKey(typeHash)) {
								String measureAndVal = (String) testName_Tals.get(typeHash);
								String measureVal = measure + ":" + alertsT + ":" + localNode;
								testName_Tals.put(typeHash, (measureAndVal + "$" + measureVal));
							} else {
								testName_Tals.put(typeHash, (measure + ":" + alertsT + ":" + localNode));
							}
						} else {
							testName_Tals.put(typeHash, (measure + ":" + alertsT + ":" + localNode));
						}
					}// end of while
				} // end of if

				if (testName_Tals != null && testName_Tals.size() > 0) {
					Enumeration enumVals = testName_Tals.keys();
					Hashtable sortTNA = new Hashtable();
					ArrayList sortArr = new ArrayList();
					while (enumVals.hasMoreElements()) {
						int noOfAlerts = 0;

						Vector counters = new Vector();
						String counter = "";
						String keyLoc = (String) enumVals.nextElement();
						StringTokenizer mStk = new StringTokenizer(keyLoc, "#");
						String type = (String) mStk.nextToken();
						String inorm = (String) mStk.nextToken();

						String chkVal = (String) testName_Tals.get(keyLoc);

						StringTokenizer mStk2 = new StringTokenizer(chkVal, "$");
						StringBuffer counterLoc = new StringBuffer();
						String currCntr = "";
						String alerts = "";
						String maxAlertNode = "";
						int maxAlarm = 0;
						while (mStk2.hasMoreTokens()) {
							counter = mStk2.nextToken();
							String measure = counter.substring(0, counter.indexOf(":"));
							int alrmInt = Integer.parseInt(counter.substring(counter.indexOf(":") + 1, counter.lastIndexOf(":")));

							if (alrmInt > maxAlarm) {
								maxAlarm = alrmInt;
								maxAlertNode = counter.substring(counter.lastIndexOf(":") + 1);
							}
							if (counters.isEmpty()) {
								counters.add(measure);
								counterLoc.append(measure);
								counterLoc.append(", ");
							} else {
								if (!counters.contains(measure)) {
									counters.add(measure);
									counterLoc.append(measure);
									counterLoc.append(", ");
								}
							}
							noOfAlerts = noOfAlerts + alrmInt;
						} // end of whileloop

						String percent = String.valueOf(((double) noOfAlerts / (double) totAlerts) * 100);
						percent = utils.round(Float.parseFloat(percent), 2);
						String percentArg = noOfAlerts + " (" + percent + "%)";
						String tempStr = counterLoc.toString();
						tempStr = tempStr.substring(0, tempStr.length() - 2);
						String counterStr = inorm + " (" + tempStr + ")";
						String finalStr = type + "$" + counterStr + "$" + percentArg + "$" + maxAlertNode;
						Vector vector = new Vector();
						Integer alarmsInt = new Integer(noOfAlerts);
						if (sortTNA.containsKey(alarmsInt)) {
							vector = (Vector) sortTNA.get(alarmsInt);
							if (!vector.contains(finalStr))
								vector.add(finalStr);
						} else {
							vector.add(finalStr);
						}
						sortTNA.put(alarmsInt, vector);
						if (!sortArr.contains(alarmsInt))
							sortArr.add(alarmsInt);
					} // end of while

					Collections.sort(sortArr);
					Collections.reverse(sortArr);

					if (sortArr != null && sortArr.size() > 0) {
						for (int i = 0; i < sortArr.size(); i++) {
							Vector vQuery = (Vector) sortTNA.get((Integer) sortArr.get(i));
							for (int j = 0; j < vQuery.size(); j++) {

								HashMap tempHashMap = new HashMap();
								String collectAlarms = (String) vQuery.get(j);
								StringTokenizer colKey = new StringTokenizer(collectAlarms, "$");
								String type = (String) colKey.nextToken();
								String retString = (String) colKey.nextToken();
								String perValue = (String) colKey.nextToken();
								String maxAlertNode = (String) colKey.nextToken();
								if (maxAlertNode.indexOf("#") > -1)
									maxAlertNode = maxAlertNode.replace("#", ":");
								tempHashMap.put("Type", type);
								tempHashMap.put("Test", retString);
								tempHashMap.put("Alerts", perValue);
								tempHashMap.put("fullname", maxAlertNode + "#" + type);
								eventData.add(tempHashMap);
							}
						}
					}
					String totStr = String.valueOf(totAlerts);
					totStr = utils.round(Float.parseFloat(totStr), 0);
					eventData.add(totStr);
				} // if(testName_Tals)

			} // end of elseif if summed from the seperated alarms
			else if (er_view.equalsIgnoreCase("compType#severity")) { // alerts
																		// severity
				String name = "";
				double total = 0;
				Hashtable tempHM = new Hashtable();
				Vector typeName = new Vector();
				ArrayList nodeAldCntr = new ArrayList();
				Hashtable temphash = new Hashtable();
				String host = "", type = "";
				int alert = 0;

				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();

					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						typeName = new Vector();
						type = (String) eventNameMap.get("TYPE");
						String severity = (String) eventNameMap.get("SEVERITY");
						if (severity.equalsIgnoreCase("BUG")) {
							continue;
						}
						String alerts = (String) eventNameMap.get("ALERTS");

						host = (String) eventNameMap.get("NAME");
						name = "";
						String plainName = "";
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(host);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(host))) {
							host = plainName;
						}
						String compName = type + ":" + host;
						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {

							if (!complstTemp.contains(compName))
								continue;
						}

						String typeHash = type + "#" + severity;

						if (temphash != null && temphash.containsKey(typeHash)) {
							int tempCount = ((Integer) temphash.get(typeHash)).intValue();
							int cnter = 0;

							try {
								cnter = Integer.parseInt(alerts);
							} catch (Exception e) {
								cnter = 0;
							}
							total = total + cnter;
							temphash.put(typeHash, new Integer(cnter + tempCount));
						} else {
							int cnter = 0;
							try {
								cnter = Integer.parseInt(alerts);
							} catch (Exception e) {
								cnter = 0;
							}
							total = total + cnter;
							temphash.put(typeHash, new Integer(cnter));
						}

					}// end of while

				} // end of if

				Hashtable commonCompNameHash = new Hashtable();

				Enumeration compK = temphash.keys();

				Vector temp = new Vector();

				while (compK.hasMoreElements()) {
					Vector arrVec = new Vector();
					String compName = (String) compK.nextElement();
					Integer tempCount = (Integer) temphash.get(compName);

					if (commonCompNameHash != null && !commonCompNameHash.isEmpty()) {
						if (commonCompNameHash.containsKey(tempCount)) {
							(((Vector) commonCompNameHash.get(tempCount))).add(compName);
						} else {
							arrVec.add(compName);
							commonCompNameHash.put(tempCount, arrVec);
						}

					} else {

						arrVec.add(compName);
						commonCompNameHash.put(tempCount, arrVec);
					}

					if (temp == null || temp.isEmpty()) {

						temp.add(tempCount);
					} else {
						if (!temp.contains(tempCount))
							temp.add(tempCount);
					}
				}

				Collections.sort(temp);
				Collections.reverse(temp);

				if (temp != null && temp.size() > 0) {
					for (int i = 0; i < temp.size(); i++) {
						int alarms = ((Integer) temp.get(i)).intValue();

						Vector vec = (Vector) commonCompNameHash.get(new Integer(alarms));
						String percent = String.valueOf((double) alarms / total * 100);
						percent = utils.round(Float.parseFloat(percent), 2);
						percent = alarms + " ( " + percent + "% ) ";

						for (int j = 0; j < vec.size(); j++) {
							HashMap tempHasMap = new HashMap();
							String comNames = (String) vec.get(j);
							StringTokenizer stk = new StringTokenizer(comNames, "#");

							String compType = stk.nextToken();
							String severity = stk.nextToken();

							if (compType.indexOf(":NULL") > 0) {
								compType = compType.substring(0, compType.indexOf(":"));
							}
							tempHasMap.put("Type", compType);
							tempHasMap.put("Severity", severity);
							tempHasMap.put("Alerts", percent);
							eventData.add(tempHasMap);
						}
					}
				}
				String totStr = String.valueOf(total);
				totStr = utils.round(Float.parseFloat(totStr), 0);
				eventData.add(totStr);

			} // end of elseif
			else if (er_view.equalsIgnoreCase("compName#compType#testName")) {
				double total = 0;
				Hashtable returnMap = new Hashtable();
				Hashtable tempHashMap = new Hashtable();
				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();

					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						HashMap tempHM = new HashMap();
						String type = (String) eventNameMap.get("TYPE");
						String host = (String) eventNameMap.get("NAME");
						String test = (String) eventNameMap.get("TEST");
						String measure = (String) eventNameMap.get("MEASURE");
						String alerts = (String) eventNameMap.get("ALERTS");
						String name = "";
						String plainName = "";
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(host);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(host))) {
							host = plainName;
						}
						String compName = type + ":" + host;
						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {

							if (!complstTemp.contains(compName))
								continue;

						}

						double alrmVal = Integer.parseInt(alerts);
						total = total + alrmVal;
						String typeTestName = type + "#" + host + "#" + test;

						if (tempHashMap != null && !tempHashMap.isEmpty()) {
							if (tempHashMap.containsKey(typeTestName)) {
								String measureAndVal = (String) tempHashMap.get(typeTestName);
								String measureVal = measure + ":" + alerts;
								tempHashMap.put(typeTestName, (measureAndVal + "$" + measureVal));
							} else {
								tempHashMap.put(typeTestName, (measure + ":" + alerts));
							}
						} else {
							tempHashMap.put(typeTestName, (measure + ":" + alerts));
						}
					} // end of while
				} // end of if

				if (tempHashMap != null && tempHashMap.size() > 0) {
					// results are summed for the test name but the counter
					// names are differentiated & grouped together
					Enumeration testNameVals = tempHashMap.keys();
					Hashtable tempCntrSet = new Hashtable();
					ArrayList typeTestNameList = new ArrayList();
					while (testNameVals.hasMoreElements()) {
						Vector vecCntrs = new Vector();

						String testN_type = (String) testNameVals.nextElement();
						StringTokenizer stkT = new StringTokenizer(testN_type, "#");

						String type = (String) stkT.nextToken();
						String host = (String) stkT.nextToken();
						String test = (String) stkT.nextToken();
						String subVals = (String) tempHashMap.get(testN_type);

						StringTokenizer stkS = new StringTokenizer(subVals, "$");

						StringBuffer measureLoc = new StringBuffer();

						int testsValue = 0;

						String counterVal = "";

						String measureVal = "";

						while (stkS.hasMoreTokens()) {
							String meas = (String) stkS.nextToken();

							String measure = meas.substring(0, meas.indexOf(":"));

							String tests = meas.substring(meas.indexOf(":") + 1);

							if (vecCntrs.isEmpty()) {
								vecCntrs.add(measure);
								measureLoc.append(measure);

								measureLoc.append(", ");
								measureVal = measure;
							} else {
								if (!vecCntrs.contains(measure)) {
									vecCntrs.add(measure);

									measureLoc.append(measure);

									measureLoc.append(", ");
									measureVal = measure;
								}
							}
							testsValue = testsValue + Integer.parseInt(tests);

						} // end of while loop

						String percent = String.valueOf((double) testsValue / (double) total * 100);

						percent = utils.round(Float.parseFloat(percent), 2);

						String cntrValue = testsValue + "(" + percent + "%)";
						String Counters = measureLoc.toString();

						Counters = Counters.substring(0, Counters.length() - 2);

						String tempTestN = test + " (" + Counters + ")";
						String tempNodeStr = type + "$" + host + "$" + tempTestN + "$" + cntrValue;
						Vector vector = new Vector();
						Integer alarms = new Integer(testsValue);

						if (tempCntrSet.containsKey(alarms)) {
							vector = (Vector) tempCntrSet.get(alarms);
							if (!vector.contains(tempNodeStr))
								vector.add(tempNodeStr);
						} else {
							vector.add(tempNodeStr);
						}

						tempCntrSet.put(alarms, vector);
						if (!typeTestNameList.contains(alarms))
							typeTestNameList.add(alarms);

					} // end of while

					Collections.sort(typeTestNameList);
					Collections.reverse(typeTestNameList);

					if (typeTestNameList != null && typeTestNameList.size() > 0) {

						for (int i = 0; i < typeTestNameList.size(); i++) {
							Vector vec = new Vector();
							vec = (Vector) tempCntrSet.get((Integer) typeTestNameList.get(i));
							StringTokenizer TNA = null;

							for (int j = 0; j < vec.size(); j++) {
								HashMap eventMap = new HashMap();
								String currType = (String) vec.get(j);
								TNA = new StringTokenizer(currType, "$");
								String type = TNA.nextToken();
								String host = TNA.nextToken();
								String test = TNA.nextToken();
								String percent = TNA.nextToken();
								if (host.indexOf(":NULL") > 0) {
									host = host.substring(0, host.indexOf(":"));
								}
								eventMap.put("Type", type);
								eventMap.put("Name", host);
								eventMap.put("Test", test);
								eventMap.put("Alerts", percent);
								eventMap.put("fullname", host + "#" + type);
								eventData.add(eventMap);

							}// end of innerfor
						}// end of inner if
					}

					String totStr = String.valueOf(total);
					totStr = utils.round(Float.parseFloat(totStr), 0);
					eventData.add(totStr);

				}
			} // end of elsefi if summed from the seperated alarms
			else if (er_view.equalsIgnoreCase("compName#compType#testName#severity")) {
				double total = 0;
				Hashtable returnMap = new Hashtable();

				Hashtable tempHashMap = new Hashtable();

				if (returnData != null) {

					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();

					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						HashMap tempHM = new HashMap();
						String type = (String) eventNameMap.get("TYPE");
						String host = (String) eventNameMap.get("NAME");
						String test = (String) eventNameMap.get("TEST");
						String severity = (String) eventNameMap.get("SEVERITY");
						if (severity.equalsIgnoreCase("BUG")) {
							continue;
						}
						String measure = (String) eventNameMap.get("MEASURE");
						String alerts = (String) eventNameMap.get("ALERTS");
						String name = "";
						String plainName = "";
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(host);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(host))) {
							host = plainName;
						}
						String compName = type + ":" + host;
						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {

							if (!complstTemp.contains(compName))
								continue;

						}

						double alrmVal = Integer.parseInt(alerts);
						total = total + alrmVal;
						String typeTestName = type + "#" + host + "#" + test + "#" + severity;

						if (tempHashMap != null && !tempHashMap.isEmpty()) {
							if (tempHashMap.containsKey(typeTestName)) {
								String measureAndVal = (String) tempHashMap.get(typeTestName);
								String measureVal = measure + ":" + alerts;
								tempHashMap.put(typeTestName, (measureAndVal + "$" + measureVal));
							} else {
								tempHashMap.put(typeTestName, (measure + ":" + alerts));
							}
						} else {
							tempHashMap.put(typeTestName, (measure + ":" + alerts));
						}
					}// end of while
				} // end of if

				if (tempHashMap != null && tempHashMap.size() > 0) {
					// results are summed for the test name but the counter
					// names are differentiated & grouped together
					Enumeration testNameVals = tempHashMap.keys();
					Hashtable tempCntrSet = new Hashtable();
					ArrayList typeTestNameList = new ArrayList();

					while (testNameVals.hasMoreElements()) {
						Vector vecCntrs = new Vector();

						String testN_type = (String) testNameVals.nextElement();
						StringTokenizer stkT = new StringTokenizer(testN_type, "#");

						String type = (String) stkT.nextToken();
						String host = (String) stkT.nextToken();
						String test = (String) stkT.nextToken();
						String severity = (String) stkT.nextToken();
						String subVals = (String) tempHashMap.get(testN_type);

						StringTokenizer stkS = new StringTokenizer(subVals, "$");

						StringBuffer measureLoc = new StringBuffer();

						int testsValue = 0;

						String measureVal = "";

						while (stkS.hasMoreTokens()) {
							String meas = (String) stkS.nextToken();

							String measure = meas.substring(0, meas.indexOf(":"));

							String tests = meas.substring(meas.indexOf(":") + 1);

							if (vecCntrs.isEmpty()) {
								vecCntrs.add(measure);
								measureLoc.append(measure);

								measureLoc.append(", ");
								measureVal = measure;
							} else {
								if (!vecCntrs.contains(measure)) {
									vecCntrs.add(measure);

									measureLoc.append(measure);

									measureLoc.append(", ");
									measureVal = measure;
								}
							}
							testsValue = testsValue + Integer.parseInt(tests);

						} // end of while loop

						String percent = String.valueOf((double) testsValue / (double) total * 100);

						percent = utils.round(Float.parseFloat(percent), 2);

						String cntrValue = testsValue + " (" + percent + "%)";

						String Counters = measureLoc.toString();

						Counters = Counters.substring(0, Counters.length() - 2);

						String tempTestN = test + " (" + Counters + ")";
						String tempNodeStr = type + "$" + host + "$" + tempTestN + "$" + severity + "$" + cntrValue;
						Vector vector = new Vector();
						Integer alarms = new Integer(testsValue);

						if (tempCntrSet.containsKey(alarms)) {
							vector = (Vector) tempCntrSet.get(alarms);
							if (!vector.contains(tempNodeStr))
								vector.add(tempNodeStr);
						} else {
							vector.add(tempNodeStr);
						}

						tempCntrSet.put(alarms, vector);
						if (!typeTestNameList.contains(alarms))
							typeTestNameList.add(alarms);

					} // end of while

					Collections.sort(typeTestNameList);
					Collections.reverse(typeTestNameList);

					if (typeTestNameList != null && typeTestNameList.size() > 0) {

						for (int i = 0; i < typeTestNameList.size(); i++) {
							Vector vec = new Vector();
							vec = (Vector) tempCntrSet.get((Integer) typeTestNameList.get(i));
							StringTokenizer TNA = null;

							for (int j = 0; j < vec.size(); j++) {
								HashMap eventMap = new HashMap();
								String currType = (String) vec.get(j);
								TNA = new StringTokenizer(currType, "$");
								String type = TNA.nextToken();
								String host = TNA.nextToken();
								String test = TNA.nextToken();
								String severity = TNA.nextToken();
								String percent = TNA.nextToken();
								if (host.indexOf(":NULL") > 0) {
									host = host.substring(0, host.indexOf(":"));
								}
								eventMap.put("Type", type);
								eventMap.put("Name", host);
								eventMap.put("Severity", severity);
								eventMap.put("Test", test);
								eventMap.put("Alerts", percent);
								eventMap.put("fullname", host + "#" + type);
								eventData.add(eventMap);

							}// end of innerfor
						}// end of for if

					}

					String totStr = String.valueOf(total);
					totStr = utils.round(Float.parseFloat(totStr), 0);
					eventData.add(totStr);

				}
			} // end of elseifes if summed from the seperated alarms
			else if (er_view.equalsIgnoreCase("compName#testName")) {
				double total = 0;
				Hashtable returnMap = new Hashtable();

				Hashtable tempHashMap = new Hashtable();
				if (returnData != null) {

					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();

					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						HashMap tempHM = new HashMap();
						String type = (String) eventNameMap.get("TYPE");
						String host = (String) eventNameMap.get("NAME");
						String test = (String) eventNameMap.get("TEST");
						String measure = (String) eventNameMap.get("MEASURE");
						String alerts = (String) eventNameMap.get("ALERTS");
						String name = "";
						String plainName = "";
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(host);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(host))) {
							host = plainName;
						}
						String compName = type + ":" + host;
						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {

							if (!complstTemp.contains(compName))
								continue;

						}

						double alrmVal = Integer.parseInt(alerts);
						total = total + alrmVal;
						String typeTestName = type + "#" + host + "#" + test;

						if (tempHashMap != null && !tempHashMap.isEmpty()) {
							if (tempHashMap.containsKey(typeTestName)) {
								String measureAndVal = (String) tempHashMap.get(typeTestName);
								String measureVal = measure + ":" + alerts;
								tempHashMap.put(typeTestName, (measureAndVal + "$" + measureVal));
							} else {
								tempHashMap.put(typeTestName, (measure + ":" + alerts));
							}
						} else {
							tempHashMap.put(typeTestName, (measure + ":" + alerts));
						}
					}// end of while
				} // end of if

				if (tempHashMap != null && tempHashMap.size() > 0) {
					// results are summed for the test name but the counter
					// names are differentiated & grouped together
					Enumeration testNameVals = tempHashMap.keys();
					Hashtable tempCntrSet = new Hashtable();
					ArrayList typeTestNameList = new ArrayList();
					while (testNameVals.hasMoreElements()) {
						Vector vecCntrs = new Vector();

						String testN_type = (String) testNameVals.nextElement();
						StringTokenizer stkT = new StringTokenizer(testN_type, "#");

						String type = (String) stkT.nextToken();
						String host = (String) stkT.nextToken();
						String test = (String) stkT.nextToken();
						String subVals = (String) tempHashMap.get(testN_type);

						StringTokenizer stkS = new StringTokenizer(subVals, "$");

						StringBuffer measureLoc = new StringBuffer();

						int testsValue = 0;

						String measureVal = "";

						while (stkS.hasMoreTokens()) {
							String meas = (String) stkS.nextToken();

							String measure = meas.substring(0, meas.indexOf(":"));

							String tests = meas.substring(meas.indexOf(":") + 1);

							if (vecCntrs.isEmpty()) {
								vecCntrs.add(measure);
								measureLoc.append(measure);

								measureLoc.append(", ");
								measureVal = measure;
							} else {
								if (!vecCntrs.contains(measure)) {
									vecCntrs.add(measure);

									measureLoc.append(measure);

									measureLoc.append(", ");
									measureVal = measure;
								}
							}
							testsValue = testsValue + Integer.parseInt(tests);

						} // end of while loop

						String percent = String.valueOf((double) testsValue / (double) total * 100);

						percent = utils.round(Float.parseFloat(percent), 2);

						String cntrValue = testsValue + "(" + percent + "%)";
						String Counters = measureLoc.toString();

						Counters = Counters.substring(0, Counters.length() - 2);

						String tempTestN = test + " (" + Counters + ")";
						String tempNodeStr = type + "$" + host + "$" + tempTestN + "$" + cntrValue;
						Vector vector = new Vector();
						Integer alarms = new Integer(testsValue);

						if (tempCntrSet.containsKey(alarms)) {
							vector = (Vector) tempCntrSet.get(alarms);
							if (!vector.contains(tempNodeStr))
								vector.add(tempNodeStr);
						} else {
							vector.add(tempNodeStr);
						}

						tempCntrSet.put(alarms, vector);
						if (!typeTestNameList.contains(alarms))
							typeTestNameList.add(alarms);

					} // end of while

					Collections.sort(typeTestNameList);
					Collections.reverse(typeTestNameList);

					if (typeTestNameList != null && typeTestNameList.size() > 0) {

						for (int i = 0; i < typeTestNameList.size(); i++) {
							Vector vec = new Vector();
							vec = (Vector) tempCntrSet.get((Integer) typeTestNameList.get(i));
							StringTokenizer TNA = null;

							for (int j = 0; j < vec.size(); j++) {
								HashMap eventMap = new HashMap();
								String currType = (String) vec.get(j);
								TNA = new StringTokenizer(currType, "$");
								String type = TNA.nextToken();
								String host = TNA.nextToken();
								String test = TNA.nextToken();
								String percent = TNA.nextToken();
								if (host.indexOf(":NULL") > 0) {
									host = host.substring(0, host.indexOf(":"));
								}
								eventMap.put("Name", host);
								eventMap.put("Test", test);
								eventMap.put("Alerts", percent);
								eventMap.put("fullname", host + "#" + type);

								eventData.add(eventMap);

							}// end of innerfor
						}// end of if

					}
					String totStr = String.valueOf(total);
					totStr = utils.round(Float.parseFloat(totStr), 0);
					eventData.add(totStr);
				}
			} // end of elseifes if summed from the seperated alarms
			else if (er_view.equalsIgnoreCase("compName#severity")) {
				double total = 0;
				Hashtable temphash = new Hashtable();
				Hashtable tempHM = new Hashtable();
				Vector typeName = new Vector();
				String host = "";
				ArrayList nodeAldCntr = new ArrayList();
				int alert = 0;

				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();

					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						int cntr = 0;
						typeName = new Vector();
						host = (String) eventNameMap.get("NAME");
						String severity = (String) eventNameMap.get("SEVERITY");
						if (severity.equalsIgnoreCase("BUG")) {
							continue;
						}
						String alerts = (String) eventNameMap.get("ALERTS");
						String type = (String) eventNameMap.get("TYPE");
						String name = "";
						String plainName = "";
						eventNames = new Hashtable();
						boolean containsHost_system = false;

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(host);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
							containsHost_system = true;
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(host))) {
							host = plainName;
						}
						String compName = type + ":" + host;
						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {

							if (!complstTemp.contains(compName))
								continue;
						}

						alert = Integer.parseInt(alerts);

						Integer alrInt = new Integer(alert);
						total = total + alert;

						String serverHost = host + "#" + severity;

						if (temphash != null && !temphash.isEmpty()) {
							if (temphash.containsKey(alrInt)) {
								Vector tempVec = (Vector) temphash.get(alrInt);
								if (!tempVec.contains(serverHost)) {
									tempVec.add(serverHost);
									temphash.put(alrInt, tempVec);
								} else if (containsHost_system == true) {
									tempVec.remove(serverHost);

									temphash.put(alrInt, tempVec);
									Integer tempAlrInt = new Integer(alrInt.intValue() + alert);
									Vector vecTemp = (Vector) temphash.get(tempAlrInt);
									if (vecTemp != null) {
										vecTemp.add(serverHost);
										temphash.put(tempAlrInt, vecTemp);
									} else {
										Vector tempVecFinal = new Vector();
										tempVecFinal.add(serverHost);
										temphash.put(tempAlrInt, tempVecFinal);
									}

								}

							} else {
								if (!typeName.contains(serverHost)) {
									typeName.add(serverHost);
									temphash.put(alrInt, typeName);
								}
							}
						} else {

							typeName.add(serverHost);
							temphash.put(alrInt, typeName);
						}
						if (nodeAldCntr == null || nodeAldCntr.isEmpty()) {

							nodeAldCntr.add(alrInt);
						} else {
							if (!nodeAldCntr.contains(alrInt))
								nodeAldCntr.add(alrInt);
						}

					}// end of while loop

				} // end of if

				Collections.sort(nodeAldCntr);
				Collections.reverse(nodeAldCntr);

				if (nodeAldCntr != null && nodeAldCntr.size() > 0) {
					for (int i = 0; i < nodeAldCntr.size(); i++) {
						int alarms = ((Integer) nodeAldCntr.get(i)).intValue();
						Vector vec = (Vector) temphash.get(new Integer(alarms));
						String percent = String.valueOf((double) alarms / total * 100);
						percent = utils.round(Float.parseFloat(percent), 2);
						percent = alarms + " (" + percent + "%)";

						for (int j = 0; j < vec.size(); j++) {
							HashMap tempHasMap = new HashMap();
							String comNames = (String) vec.get(j);
							StringTokenizer stk = new StringTokenizer(comNames, "#");
							String compName = stk.nextToken();
							String severity = stk.nextToken();
							if (compName.indexOf(":NULL") > 0) {
								compName = compName.substring(0, compName.indexOf(":"));
							}
							tempHasMap.put("Name", compName);
							tempHasMap.put("Severity", severity);
							tempHasMap.put("Alerts", percent);
							eventData.add(tempHasMap);
						}
					}
				}
				String totStr = String.valueOf(total);
				totStr = utils.round(Float.parseFloat(totStr), 0);
				eventData.add(totStr);

			}
			// alarm activity (name
			// test )
			else if (er_view.equalsIgnoreCase("testName#severity")) {
				double total = 0;
				Hashtable returnMap = new Hashtable();

				Hashtable tempHashMap = new Hashtable();
				// holds the summed alerts and the component with the most
				// alerts for each test and severity
				Hashtable testNameMeasureValHash = new Hashtable();

				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();

					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						HashMap tempHM = new HashMap();
						String test = (String) eventNameMap.get("TEST");
						String severity = (String) eventNameMap.get("SEVERITY");
						if (severity.equalsIgnoreCase("BUG")) {
							continue;
						}
						String measure = (String) eventNameMap.get("MEASURE");
						String alerts = (String) eventNameMap.get("ALERTS");
						String type = (String) eventNameMap.get("TYPE");
						String host = (String) eventNameMap.get("NAME");
						String name = "";
						String typeTestName = test + "#" + severity;
						String plainName = "";
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(host);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(host))) {
							host = plainName;
						}
						String compName = type + ":" + host;
						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {

							if (!complstTemp.contains(compName))
								continue;
						}

						double alrmVal = Integer.parseInt(alerts);
						total = total + alrmVal;

						try {
							ArrayList hasMapTNA = (ArrayList) testNameMeasureValHash.get(typeTestName);
							if (hasMapTNA != null) {
								int alarmsValue = Integer.parseInt(alerts);
								String currValue = (String) hasMapTNA.get(0);
								String currType = (String) hasMapTNA.get(1);
								int currentIntValue = Integer.parseInt(currValue);
								ArrayList vector = new ArrayList();

								if (alarmsValue > currentIntValue) {
									vector = new ArrayList();
									vector.add(currentIntValue + alarmsValue + "");
									vector.add(type + "#" + host);
								} else {
									vector = new ArrayList();
									vector.add(currentIntValue + alarmsValue + "");
									vector.add(currType);
								}

								testNameMeasureValHash.put(typeTestName, vector);
							} else {
								ArrayList vector = new ArrayList();
								vector.add(alerts);
								vector.add(type + "#" + host);

								testNameMeasureValHash.put(typeTestName, vector);

							}

						} catch (Exception excep) {
							excep.printStackTrace();
						}
						String typeTestNameMeasure = type + "#" + host + "#" + test + "#" + severity;

						if (tempHashMap != null && !tempHashMap.isEmpty()) {
							if (tempHashMap.containsKey(typeTestNameMeasure)) {
								String measureAndVal = (String) tempHashMap.get(typeTestNameMeasure);
								String measureVal = measure + ":" + alerts;
								tempHashMap.put(typeTestNameMeasure, (measureAndVal + "$" + measureVal));
							} else {
								tempHashMap.put(typeTestNameMeasure, (measure + ":" + alerts));
							}
						} else {
							tempHashMap.put(typeTestNameMeasure, (measure + ":" + alerts));
						}

					}// end of while
				} // end of if
				ArrayList measurCountArr = new ArrayList();
				String type1 = "";

				if (tempHashMap != null && tempHashMap.size() > 0) {
					// results are summed for the test name but the counter
					// names are differentiated & grouped together
					Enumeration testNameVals = tempHashMap.keys();
					Hashtable tempCntrSet = new Hashtable();
					ArrayList typeTestNameList = new ArrayList();

					while (testNameVals.hasMoreElements()) {
						Vector vecCntrs = new Vector();

						String testN_type = (String) testNameVals.nextElement();
						StringTokenizer stkT = new StringTokenizer(testN_type, "#");

						String type = (String) stkT.nextToken();
						String host = (String) stkT.nextToken();
						String test = (String) stkT.nextToken();
						String severity = (String) stkT.nextToken();
						String subVals = (String) tempHashMap.get(testN_type);
						String typeTestName = test + "#" + severity;

						StringTokenizer stkS = new StringTokenizer(subVals, "$");

						StringBuffer measureLoc = new StringBuffer();

						int testsValue = 0;

						String measureVal = "";
						String type2 = "";
						String inst = "";

						while (stkS.hasMoreTokens()) {
							String meas = (String) stkS.nextToken();

							String measure = meas.substring(0, meas.indexOf(":"));

							String tests = meas.substring(meas.indexOf(":") + 1);

							if (vecCntrs.isEmpty()) {
								vecCntrs.add(measure);

								measureLoc.append(measure);
								measureLoc.append(", ");
								measureVal = measure;
								type2 = type;
								inst = host;
							} else {
								if (!vecCntrs.contains(measure)) {
									vecCntrs.add(measure);

									measureLoc.append(measure);

									measureLoc.append(", ");
									measureVal = measure;
									type2 = type;
									inst = host;
								}
							}
							testsValue = testsValue + Integer.parseInt(tests);

						} // end of while loop

						if (measurCountArr.contains(typeTestName))
							continue;

						String percent = String.valueOf((double) testsValue / (double) total * 100);

						ArrayList compNaveAndAlerts = (ArrayList) testNameMeasureValHash.get(typeTestName);

						if (compNaveAndAlerts != null && compNaveAndAlerts.size() > 0) {
							testsValue = Integer.parseInt((String) compNaveAndAlerts.get(0));
							percent = String.valueOf((double) testsValue / (double) total * 100);

							type = ((String) (compNaveAndAlerts.get(1))).substring(0, ((String) (compNaveAndAlerts.get(1))).indexOf("#"));
							host = ((String) (compNaveAndAlerts.get(1))).substring(((String) (compNaveAndAlerts.get(1))).indexOf("#") + 1);

						}

						percent = utils.round(Float.parseFloat(percent), 2);

						String cntrValue = testsValue + " (" + percent + "%)";

						String Counters = measureLoc.toString();

						Counters = Counters.substring(0, Counters.length() - 2);

						String tempTestN = test + " (" + Counters + ")";

						String tempNodeStr = type + "$" + host + "$" + tempTestN + "$" + severity + "$" + cntrValue;

						Vector vector = new Vector();

						Integer alarms = new Integer(testsValue);

						if (tempCntrSet.containsKey(alarms)) {
							vector = (Vector) tempCntrSet.get(alarms);

							if (!vector.contains(tempNodeStr))
								vector.add(tempNodeStr);

						} else {
							vector.add(tempNodeStr);

						}

						tempCntrSet.put(alarms, vector);

						if (!typeTestNameList.contains(alarms))
							typeTestNameList.add(alarms);

						measurCountArr.add(typeTestName);
					} // end of while

					Collections.sort(typeTestNameList);
					Collections.reverse(typeTestNameList);

					if (typeTestNameList != null && typeTestNameList.size() > 0) {

						for (int i = 0; i < typeTestNameList.size(); i++) {
							Vector vec = new Vector();

							vec = (Vector) tempCntrSet.get((Integer) typeTestNameList.get(i));
							StringTokenizer TNA = null;

							for (int j = 0; j < vec.size(); j++) {
								HashMap eventMap = new HashMap();
								String currType = (String) vec.get(j);
								TNA = new StringTokenizer(currType, "$");
								String type = TNA.nextToken();
								String host = TNA.nextToken();
								String test = TNA.nextToken();
								String severity = TNA.nextToken();
								String percent = TNA.nextToken();
								if (host.indexOf(":NULL") > 0) {
									host = host.substring(0, host.indexOf(":"));
								}
								eventMap.put("Severity", severity);
								eventMap.put("Test", test);
								eventMap.put("Alerts", percent);
								eventMap.put("fullname", host + "#" + type);
								eventData.add(eventMap);

							} // end of innerfor

						} // end of for if

					}

					String totStr = String.valueOf(total);
					totStr = utils.round(Float.parseFloat(totStr), 0);
					eventData.add(totStr);
				}

			}

			else if (er_view.equalsIgnoreCase("compName#compType#severity")) {
				double total = 0;
				Hashtable tempHashMap = new Hashtable();

				Hashtable returnMap = new Hashtable();
				Hashtable tempHM = new Hashtable();
				Vector typeName = new Vector();
				String host = "", type = "";
				ArrayList nodeAldCntr = new ArrayList();
				int alert = 0;
				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();

					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						typeName = new Vector();
						type = (String) eventNameMap.get("TYPE");
						host = (String) eventNameMap.get("NAME");
						String severity = (String) eventNameMap.get("SEVERITY");
						if (severity.equalsIgnoreCase("BUG")) {
							continue;
						}
						String alerts = (String) eventNameMap.get("ALERTS");
						String name = "";
						String plainName = "";
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(host);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(host))) {
							host = plainName;
						}
						String compName = type + ":" + host;
						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {

							if (!complstTemp.contains(compName))
								continue;
						}

						alert = Integer.parseInt(alerts);

						Integer alrInt = new Integer(alert);
						total = total + alert;

						String arrayKey = type + "#" + host + "#" + severity;

						if (tempHashMap != null && !tempHashMap.isEmpty()) {
							if (tempHashMap.containsKey(arrayKey)) {
								Integer tempAlrInt = (Integer) tempHashMap.get(arrayKey);
								tempHashMap.put(arrayKey, new Integer(alrInt.intValue() + tempAlrInt.intValue()));
							} else {
								tempHashMap.put(arrayKey, alrInt);
							}
						} else {
							tempHashMap.put(arrayKey, alrInt);
						}

					}// end of whileloop;
				} // end of if

				Iterator hostssKeys = tempHashMap.keySet().iterator();
				while (hostssKeys.hasNext()) {
					Vector typeOrder = new Vector();
					String fullHost = (String) hostssKeys.next();

					Integer alrmsNows = (Integer) tempHashMap.get(fullHost);

					if (tempHM == null || tempHM.isEmpty()) {
						typeOrder.add(fullHost);
						tempHM.put(alrmsNows, typeOrder);
					} else {
						if (tempHM.containsKey(alrmsNows)) {
							Vector tempVec = (Vector) tempHM.get(alrmsNows);
							if (!tempVec.contains(fullHost)) {
								tempVec.add(fullHost);
								tempHM.put(alrmsNows, tempVec);
							} else {

							}
						} else {
							if (!typeOrder.contains(fullHost)) {
								typeOrder.add(fullHost);
								tempHM.put(alrmsNows, typeOrder);
							} else {

							}
						}
					}
					if (nodeAldCntr == null || nodeAldCntr.isEmpty()) {

						nodeAldCntr.add(alrmsNows);
					} else {
						if (!nodeAldCntr.contains(alrmsNows))
							nodeAldCntr.add(alrmsNows);
					}
				}
				Collections.sort(nodeAldCntr);
				Collections.reverse(nodeAldCntr);
				if (nodeAldCntr != null && nodeAldCntr.size() > 0) {

					for (int i = 0; i < nodeAldCntr.size(); i++) {
						int alarms = ((Integer) nodeAldCntr.get(i)).intValue();
						Vector vec = (Vector) tempHM.get(new Integer(alarms));
						String percent = String.valueOf((double) alarms / total * 100);
						percent = utils.round(Float.parseFloat(percent), 2);
						percent = alarms + " (" + percent + "%)";
						for (int j = 0; j < vec.size(); j++) {
							HashMap tempHasMap = new HashMap();
							String comNames = (String) vec.get(j);
							StringTokenizer stk = new StringTokenizer(comNames, "#");
							String compType = stk.nextToken();
							String compName = stk.nextToken();
							String severity = stk.nextToken();
							if (compName.indexOf(":NULL") > 0) {
								compName = compName.substring(0, compName.indexOf(":"));
							}
							tempHasMap.put("Type", compType);
							tempHasMap.put("Name", compName);
							tempHasMap.put("Severity", severity);
							tempHasMap.put("Alerts", percent);
							eventData.add(tempHasMap);
						}
					}
				}
				String totStr = String.valueOf(total);
				totStr = utils.round(Float.parseFloat(totStr), 0);
				eventData.add(totStr);

			} else if (er_view.equalsIgnoreCase("compName#testName#severity")) {
				double total = 0;
				Hashtable returnMap = new Hashtable();
				Hashtable tempHashMap = new Hashtable();
				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();

					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						HashMap tempHM = new HashMap();
						String host = (String) eventNameMap.get("NAME");
						String test = (String) eventNameMap.get("TEST");
						String severity = (String) eventNameMap.get("SEVERITY");
						if (severity.equalsIgnoreCase("BUG")) {
							continue;
						}
						String measure = (String) eventNameMap.get("MEASURE");
						String alerts = (String) eventNameMap.get("ALERTS");
						String type = (String) eventNameMap.get("TYPE");
						String name = "";
						String plainName = "";
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(host);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(host))) {
							host = plainName;
						}
						String compName = type + ":" + host;
						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {

							if (!complstTemp.contains(compName))
								continue;
						}

						double alrmVal = Integer.parseInt(alerts);
						total = total + alrmVal;
						String typeTestName = type + "#" + host + "#" + test + "#" + severity;

						if (tempHashMap != null && !tempHashMap.isEmpty()) {

							if (tempHashMap.containsKey(typeTestName)) {
								String measureAndVal = (String) tempHashMap.get(typeTestName);
								String measureVal = measure + ":" + alerts;
								tempHashMap.put(typeTestName, (measureAndVal + "$" + measureVal));
							} // end of if

							else {
								tempHashMap.put(typeTestName, (measure + ":" + alerts));
							}
						} // end of if

						else {
							tempHashMap.put(typeTestName, (measure + ":" + alerts));
						}
					}// end of while

				} // end of if

				if (tempHashMap != null && tempHashMap.size() > 0) {
					// results are summed for the test name but the counter
					// names are differentiated & grouped together
					Enumeration testNameVals = tempHashMap.keys();
					Hashtable tempCntrSet = new Hashtable();
					ArrayList typeTestNameList = new ArrayList();

					while (testNameVals.hasMoreElements()) {
						Vector vecCntrs = new Vector();

						String testN_type = (String) testNameVals.nextElement();
						StringTokenizer stkT = new StringTokenizer(testN_type, "#");

						String type = (String) stkT.nextToken();
						String host = (String) stkT.nextToken();
						String test = (String) stkT.nextToken();
						String severity = (String) stkT.nextToken();
						String subVals = (String) tempHashMap.get(testN_type);

						StringTokenizer stkS = new StringTokenizer(subVals, "$");

						StringBuffer measureLoc = new StringBuffer();

						int testsValue = 0;

						String measureVal = "";

						while (stkS.hasMoreTokens()) {
							String meas = (String) stkS.nextToken();

							String measure = meas.substring(0, meas.indexOf(":"));

							String tests = meas.substring(meas.indexOf(":") + 1);

							if (vecCntrs.isEmpty()) {
								vecCntrs.add(measure);
								measureLoc.append(measure);

								measureLoc.append(", ");
								measureVal = measure;
							} else {
								if (!vecCntrs.contains(measure)) {
									vecCntrs.add(measure);

									measureLoc.append(measure);

									measureLoc.append(", ");
									measureVal = measure;

								} // end of else

							}
							testsValue = testsValue + Integer.parseInt(tests);

						} // end of while loop

						String percent = String.valueOf((double) testsValue / (double) total * 100);

						percent = utils.round(Float.parseFloat(percent), 2);

						String cntrValue = testsValue + " (" + percent + "%)";
						String Counters = measureLoc.toString();

						Counters = Counters.substring(0, Counters.length() - 2);

						String tempTestN = test + " (" + Counters + ")";
						String tempNodeStr = type + "$" + host + "$" + tempTestN + "$" + severity + "$" + cntrValue;
						Vector vector = new Vector();
						Integer alarms = new Integer(testsValue);

						if (tempCntrSet.containsKey(alarms)) {
							vector = (Vector) tempCntrSet.get(alarms);
							if (!vector.contains(tempNodeStr))
								vector.add(tempNodeStr);
						} // end of if

						else {
							vector.add(tempNodeStr);
						}

						tempCntrSet.put(alarms, vector);
						if (!typeTestNameList.contains(alarms))
							typeTestNameList.add(alarms);
					} // end of while

					Collections.sort(typeTestNameList);
					Collections.reverse(typeTestNameList);

					if (typeTestNameList != null && typeTestNameList.size() > 0) {

						for (int i = 0; i < typeTestNameList.size(); i++) {
							Vector vec = new Vector();
							vec = (Vector) tempCntrSet.get((Integer) typeTestNameList.get(i));
							StringTokenizer TNA = null;

							for (int j = 0; j < vec.size(); j++) {
								HashMap eventMap = new HashMap();
								String currType = (String) vec.get(j);
								TNA = new StringTokenizer(currType, "$");
								String type = TNA.nextToken();
								String host = TNA.nextToken();
								String test = TNA.nextToken();
								String severity = TNA.nextToken();
								String percent = TNA.nextToken();
								if (host.indexOf(":NULL") > 0) {
									host = host.substring(0, host.indexOf(":"));
								}
								eventMap.put("Name", host);
								eventMap.put("Severity", severity);
								eventMap.put("Test", test);
								eventMap.put("Alerts", percent);
								eventMap.put("fullname", host + "#" + type);

								eventData.add(eventMap);

							} // end of inner for

						}

					}

					String totStr = String.valueOf(total);
					totStr = utils.round(Float.parseFloat(totStr), 0);
					eventData.add(totStr);

				}

			} // end of else if
			else if (er_view.equalsIgnoreCase("compType#testName#severity")) {
				ArrayList measurCountArr = new ArrayList();
				double total = 0;
				Hashtable returnMap = new Hashtable();

				Hashtable tempHashMap = new Hashtable();
				Hashtable testNameMeasureValHash = new Hashtable();

				if (returnData != null) {
					Set keySet = returnData.keySet();
					Iterator it = keySet.iterator();

					while (it.hasNext()) {
						LinkedHashMap eventNameMap = (LinkedHashMap) returnData.get((String) it.next());
						HashMap tempHM = new HashMap();
						String type = (String) eventNameMap.get("TYPE");
						String test = (String) eventNameMap.get("TEST");
						String severity = (String) eventNameMap.get("SEVERITY");
						if (severity.equalsIgnoreCase("BUG")) {
							continue;
						}
						String measure = (String) eventNameMap.get("MEASURE");
						String alerts = (String) eventNameMap.get("ALERTS");

						String host = (String) eventNameMap.get("NAME");
						String name = "";
						String typeTestName = type + "#" + test + "#" + severity;
						String plainName = "";
						eventNames = new Hashtable();

						if (type.equalsIgnoreCase("Host_system")) {
							eventNames = getCompType(host);
							type = eventNames.get("type").toString();
							plainName = eventNames.get("name").toString();
						}
						if (plainName != null && !(plainName.equals("")) && !(plainName.equalsIgnoreCase(host))) {
							host = plainName;
						}
						String compName = type + ":" + host;

						if ((userRole != null && userRole.equalsIgnoreCase("admin"))) {

							if (!complst.contains(compName))
								continue;
						} else if (userRole != null && (userRole.equalsIgnoreCase("SuperMonitor"))) {
							if (!complst.contains(compName))
								continue;
						} else {
							if (!complstTemp.contains(compName))
								continue;
						}

						if (host.indexOf(":") > -1)
							host = host.replace(":", "#");
						double alrmVal = Integer.parseInt(alerts);
						total = total + alrmVal;

						String typeTestNameMeasure = type + "#" + test + "#" + severity;

						if (tempHashMap != null && !tempHashMap.isEmpty()) {

							if (tempHashMap.containsKey(typeTestNameMeasure)) {
								String measureAndVal = (String) tempHashMap.get(typeTestNameMeasure);
								String measureVal = measure + ":" + alerts + ":" + host;
								tempHashMap.put(typeTestNameMeasure, (measureAndVal + "$" + measureVal));
							} // end of if

							else {
								tempHashMap.put(typeTestNameMeasure, (measure + ":" + alerts + ":" + host));
							}
						} // end of if

						else {
							tempHashMap.put(typeTestNameMeasure, (measure + ":" + alerts + ":" + host));
						}

					}// end of while
				} // end of if

				if (tempHashMap != null && tempHashMap.size() > 0) {
					// results are summed for the test name but the counter
					// names are differentiated & grouped together
					Enumeration testNameVals = tempHashMap.keys();
					Hashtable tempCntrSet = new Hashtable();
					ArrayList typeTestNameList = new ArrayList();

					while (testNameVals.hasMoreElements()) {
						Vector vecCntrs = new Vector();

						String testN_type = (String) testNameVals.nextElement();
						StringTokenizer stkT = new StringTokenizer(testN_type, "#");

						String type = (String) stkT.nextToken();
						String test = (String) stkT.nextToken();
						String severity = (String) stkT.nextToken();
						String subVals = (String) tempHashMap.get(testN_type);
						String InstName = "";

						StringTokenizer stkS = new StringTokenizer(subVals, "$");

						StringBuffer measureLoc = new StringBuffer();

						int testsValue = 0;

						String measureName = "";

						String maxAlertNode = "";

						int maxAlarm = 0;
						while (stkS.hasMoreTokens()) {
							String meas = (String) stkS.nextToken();

							String type2 = meas.substring(0, meas.indexOf(":"));

							int tests = Integer.parseInt(meas.substring((meas.indexOf(":") + 1), meas.lastIndexOf(":")));

							if (tests > maxAlarm) {
								maxAlarm = tests;
								maxAlertNode = meas.substring(meas.lastIndexOf(":") + 1);
							}

							if (vecCntrs.isEmpty()) {
								vecCntrs.add(type2);

								measureLoc.append(type2);
								measureLoc.append(", ");
								measureName = type2;

							} else {
								if (!vecCntrs.contains(type2)) {
									vecCntrs.add(type2);

									measureLoc.append(type2);

									measureLoc.append(", ");
									measureName = type2;

								} // end of if

							}
							testsValue = testsValue + tests;

						} // end of while loop

						String percent = String.valueOf((double) testsValue / (double) total * 100);
						percent = utils.round(Float.parseFloat(percent), 2);
						String cntrValue = testsValue + " (" + percent + "%)";
						String Counters = measureLoc.toString();
						Counters = Counters.substring(0, Counters.length() - 2);
						String tempTestN = test + " (" + Counters + ")";
						String tempNodeStr = type + "$" + tempTestN + "$" + severity + "$" + cntrValue + "$" + maxAlertNode;
						Vector vector = new Vector();
						Integer alarms = new Integer(testsValue);

						if (tempCntrSet.containsKey(alarms)) {
							vector = (Vector) tempCntrSet.get(alarms);
							if (!vector.contains(tempNodeStr))
								vector.add(tempNodeStr);
						} // end of if

						else {
							vector.add(tempNodeStr);
						}

						tempCntrSet.put(alarms, vector);
						if (!typeTestNameList.contains(alarms))
							typeTestNameList.add(alarms);
					} // end of while

					Collections.sort(typeTestNameList);
					Collections.reverse(typeTestNameList);
					if (typeTestNameList != null && typeTestNameList.size() > 0) {
						for (int i = 0; i < typeTestNameList.size(); i++) {
							Vector vec = new Vector();
							vec = (Vector) tempCntrSet.get((Integer) typeTestNameList.get(i));
							StringTokenizer TNA = null;
							for (int j = 0; j < vec.size(); j++) {
								HashMap eventMap = new HashMap();
								String currType = (String) vec.get(j);
								TNA = new StringTokenizer(currType, "$");
								String type = TNA.nextToken();
								String test = TNA.nextToken();
								String severity = TNA.nextToken();
								String percent = TNA.nextToken();
								String maxAlertNode = TNA.nextToken();
								if (maxAlertNode.indexOf("#") > -1)
									maxAlertNode = maxAlertNode.replace("#", ":");
								eventMap.put("Type", type);
								eventMap.put("Severity", severity);
								eventMap.put("Test", test);
								eventMap.put("Alerts", percent);
								eventMap.put("fullname", maxAlertNode + "#" + type);
								eventData.add(eventMap);
							} // end of for j
						} // end of for i

					}

					String totStr = String.valueOf(total);
					totStr = utils.round(Float.parseFloat(totStr), 0);
					eventData.add(totStr);
				} // end if
					// testNameVals

			} // end of if summed from the seperated alarms

			StringBuffer legend = new StringBuffer();

			StringBuffer legend1 = new StringBuffer();

			StringBuffer legendHover = new StringBuffer();

			StringBuffer tempLeg = new StringBuffer();

			ErUserDataLite _user = new ErUserDataLite(erd.userId, false);

			EgMappingInfo mapInfo = new EgMappingInfo(_user.getLanguage());

			int size = eventData.size();

			// the last entry of eventData is the total
			for (int i = 0; i < (size - 1); i++) {

				tempLeg = new StringBuffer();

				String legendName = "";

				HashMap osDataHashMap = (HashMap) eventData.get(i);

				legendName = null;

				String typ = "";

				String tName = "";

				double perc = 0.0;

				String severity = "";

				String output = "";

				String measure = "";

				String AlertsHover = "";

				String fullName = "";

				String titleStr = "";

				if (((legendName = (String) osDataHashMap.get("Name")) != null) || ((legendName = (String) osDataHashMap.get("NAME")) != null)) {
					tempLeg.append(legendName + " / ");
				}
				if (((typ = (String) osDataHashMap.get("Type")) != null) || ((typ = (String) osDataHashMap.get("TYPE")) != null)) {

					tempLeg.append(mapInfo.getComponentTypeDescription(typ) + " / ");
				}

				if (((tName = (String) osDataHashMap.get("Test")) != null) || ((tName = (String) osDataHashMap.get("TEST")) != null)) {

					String finalMsrStr = "";

					String ts = tName.substring(0, tName.indexOf("("));

					String meas1 = tName.substring(tName.indexOf("(") + 1);

					String meas = meas1.substring(0, meas1.indexOf(")"));

					if (meas != null && meas.indexOf(",") > -1)
						meas = StringUtils.replace(meas, ",", "$");

					if (meas.indexOf("$") > -1) {
						StringTokenizer stkTUT = new StringTokenizer(meas, "$");
						int counter = stkTUT.countTokens();
						int loc = 0;
						while (stkTUT.hasMoreTokens()) {

							loc++;// Increment the Counter

							String localMeasure = (String) stkTUT.nextToken();

							if (counter == loc)
								finalMsrStr = finalMsrStr + mapInfo.getMeasureDescription(ts.trim(), localMeasure.trim());
							else
								finalMsrStr = finalMsrStr + mapInfo.getMeasureDescription(ts.trim(), localMeasure.trim()) + "/";
						} // end of while
					} else {
						finalMsrStr = mapInfo.getMeasureDescription(ts.trim(), meas.trim());
					}

					tempLeg.append(mapInfo.getTestDescription(ts) + "(" + finalMsrStr + ") / ");
				}

				if (((severity = (String) osDataHashMap.get("Severity")) != null) || ((severity = (String) osDataHashMap.get("SEVERITY")) != null)) {
					String dispLab = iui.getStateDisplayLabel(severity);
					tempLeg.append(mapInfo.getTextDescription("reporter.common." + dispLab));
				}

				if (((output = (String) osDataHashMap.get("Alerts")) != null) || ((output = (String) osDataHashMap.get("ALERTS")) != null)) {

					String orig = output.substring(0, output.indexOf("("));

					String orig1 = output.substring(output.indexOf("("), output.length());

					legend.append(orig).append(",");

					legend1.append(orig1).append(",");
				}

				String temporary = tempLeg.toString();
				if (temporary.endsWith("\\n") || temporary.endsWith(" ")) {
					temporary = temporary.substring(0, (temporary.length() - 3));
				}

				legendHover.append(temporary).append(",");
			}

			if (legend.length() > 0) {
				legend.deleteCharAt(legend.length() - 1);
				legend1.deleteCharAt(legend1.length() - 1);
				legendHover.deleteCharAt(legendHover.length() - 1);
			}
			String showVisibleSampleString = showSample(legend.toString(), 10);
			visiblesamples = "10";
			visiblesamples = "0" + "," + visiblesamples;
			eventBarMap.put("sampleValues", showVisibleSampleString);
			eventBarMap.put("sampleLabels", legend1.toString());
			eventBarMap.put("sampleColors", chartColors);
			eventBarMap.put("visibleSamples", visiblesamples);
			eventBarMap.put("barLabels", legendHover.toString());

			eventBarMap.put("valuelabelstyle", "inside");
			eventBarMap.put("barlabelson", "true");
			eventBarMap.put("valuelabelson", "true");
			eventBarMap.put("sampleLabelson", "true");
			eventBarMap.put("autolabelspacingon", "true");
			eventBarMap.put("barAlignment", "horizontal");
			eventBarMap.put("barwidth", "0.47");

			eventBarMap.put("rangeaxislabel", "No of Alerts");

			eventBarMap.put("valueLabelFont", "CODE2000,Font.PLAIN,10");
			eventBarMap.put("barLabelFont", "CODE2000,Font.PLAIN,12");
			eventBarMap.put("rangeLabelFont", "CODE2000,Font.PLAIN,12");
			eventBarMap.put("sampleLabelFont", "CODE2000,Font.PLAIN,12");
			eventBarMap.put("rangeAxisLabelFont", "CODE2000,Font.PLAIN,11");
			eventBarMap.put("sampleAxisLabelFont", "CODE2000,Font.PLAIN,11");
			eventBarMap.put("multicoloron", "true");

			// background for Chart
			eventBarMap.put("chartBackGround", "#FFFFFF");
			// background for Bar
			eventBarMap.put("backGround", "#FFFFFF");
			eventBarMap.put("valueLinesOn", "true");
			eventBarMap.put("titlefont", "CODE2000,bold,14");

			String Thre1AppPrefStr = request.getParameter("er_mode");

			if (Thre1AppPrefStr != null && Thre1AppPrefStr.equals("3D"))

				eventBarMap.put("3DModeOn", "true");

			else
				eventBarMap.put("3DModeOn", "false");

			eventBarMap.put("3DDepth", depth);
			eventBarMap.put("barOutlineOff", "true");
			eventBarMap.put("sampleDecimalCount", "0");

			eventBarMap.put("antialias", "true");
			request.setAttribute("eventBarMap", eventBarMap);

			long diffDays = getDiffDays(erd.s_start_time, erd.s_end_time);

			String barGraphQuery = egDb.buildQueryforCtxEventReportforBarGraph(erd.s_start_time, erd.s_end_time, er_view, compLst, er_priority);

			List monthList = new ArrayList();

			monthList.add("Jan");

			monthList.add("Feb");

			monthList.add("Mar");

			monthList.add("Apr");

			monthList.add("May");

			monthList.add("Jun");

			monthList.add("Jul");

			monthList.add("Aug");

			monthList.add("Sept");

			monthList.add("Oct");

			monthList.add("Nov");

			monthList.add("Dec");

			if (logDbQuery)
				ErEsxVMutils.logToTempFile(new Date() + " ErCtxEventReportBean query 4 : " + barGraphQuery);
			long tStartTime = System.currentTimeMillis();
			egDb.dbsel(barGraphQuery);
			if (logDbQuery)
				ErEsxVMutils.logToTempFile(new Date() + " ErCtxEventReportBean query 4 Time taken   : " + (System.currentTimeMillis() - tStartTime));

			String key = null;
			TreeSet keySet = new TreeSet();

			Map orderMap = null;
			// label -> (severity -> count)
			Map map = new HashMap();

			// sub map
			Map insideMap = new HashMap();

			int insideMapCount = 0;

			JSONObject Enable_Format = new JSONObject();
			Enable_Format.put("enabled", new Boolean(false));
			JSONObject valueFormat = null;

			if (((EgDbAdapterR) egDb).rs != null) {
				while (((EgDbAdapterR) egDb).rs.next()) {
					String displayLabel = ((EgDbAdapterR) egDb).rs.getString("START_TIME");
					String priority = ((EgDbAdapterR) egDb).rs.getString("SEVERITY");
					if (diffDays <= 1) {

						int start = displayLabel.indexOf(" ") + 1;

						int lastindex = displayLabel.indexOf(":");

						String TmpDate = displayLabel.substring(start, lastindex);

						displayLabel = TmpDate + ":" + "00";
					} else if (diffDays > 1 && diffDays <= 30) {

						int start = 0;

						int lastindex = displayLabel.indexOf(" ");

						String TmpDate = displayLabel.substring(start, lastindex);

						displayLabel = TmpDate;
					} else if (diffDays > 30) {

						int start = displayLabel.indexOf("-") + 1;

						int lastindex = displayLabel.lastIndexOf("-");

						String TmpDate = displayLabel.substring(start, lastindex);

						int monthIndex = Integer.parseInt(TmpDate);

						int start1 = 0;

						int lastindex1 = displayLabel.indexOf("-");

						String TmpYear = displayLabel.substring(start1, lastindex1);

						String monthName = (String) monthList.get(monthIndex - 1);

						displayLabel = monthIndex + " " + monthName + " " + TmpYear;
					}
					if (map.containsKey(displayLabel))
						insideMap = (Map) map.get(displayLabel);
					else
						insideMap = new HashMap();
					if (insideMap.containsKey(priority))
						insideMapCount = ((Integer) insideMap.get(priority)).intValue() + 1;
					else
						insideMapCount = 1;
					insideMap.put(priority, new Integer(insideMapCount));
					map.put(displayLabel, insideMap);

					keySet.add(displayLabel);
				}
			}
			orderMap = new TreeMap(map);

			// Setup keysSet & values

			Iterator keyItr = keySet.iterator();
			ArrayList listCritical = new ArrayList();
			ArrayList listMajor = new ArrayList();
			ArrayList listMinor = new ArrayList();
			int mul_factor = 0;
			while (keyItr.hasNext()) {
				// this time_stamp is date
				int total = 0;
				String time_stamp = (String) keyItr.next();
				// criticalInt
				Map measurements_Map = (Map) orderMap.get(time_stamp);
				Integer criticalInt = new Integer(0);
				if (measurements_Map.containsKey("HIGH")) {
					criticalInt = (Integer) measurements_Map.get("HIGH");
				}
				total = total + criticalInt.intValue();
				listCritical.add(criticalInt);
				// majorInt
				Integer majorInt = new Integer(0);
				if (measurements_Map.containsKey("INTERMEDIATE")) {
					majorInt = (Integer) measurements_Map.get("INTERMEDIATE");
				}
				total = total + majorInt.intValue();
				listMajor.add(majorInt);
				// minorInt
				Integer minorInt = new Integer(0);
				if (measurements_Map.containsKey("LOW")) {
					minorInt = (Integer) measurements_Map.get("LOW");
				}
				total = total + minorInt.intValue();
				listMinor.add(minorInt);
				if (total > mul_factor)
					mul_factor = total;
			}

			Iterator Keys = keySet.iterator();

			JSONArray trendDataArray_critical = new JSONArray();
			JSONArray trendDataArray_major = new JSONArray();
			JSONArray trendDataArray_minor = new JSONArray();

			JSONArray trendYaxiz = new JSONArray();
			// values at or below this limit get no data label
			double labelLimitInDiagram = mul_factor / 5.5;

			String key1 = null;
			String key2 = null;
			String key3 = null;
			String key4 = null;
			String key5 = null;
			String key6 = null;

			Calendar endCal = Calendar.getInstance();
			Date date = egDt.egetRealDate();
			Calendar currentCal = Calendar.getInstance();
			currentCal.setTime(date);

			int y = 0;
			String hourStr = "";
			String xAxisStr = "Hour";
			while (Keys.hasNext()) {
				key = (String) Keys.next();

				if (key.indexOf("-") > -1 && key.indexOf(" ") == -1) {

					xAxisStr = "Day";
					String lasxtDate = key;

					key = getUserDate(lasxtDate, userFormat);
					lasxtDate = key;
					hourStr = key;
					Date tmpDateTime = currentCal.getTime();

					String currentDate = new SimpleDateFormat(userFormat).format(tmpDateTime);

						String start_hrs = "00";
						String start_min = "00";

						String end_hrs = "23";
						String end_min = "59";

						if (currentDate.equalsIgnoreCase(lasxtDate)) {
							String currentDate1 = currentDate;
							String endhr = String.valueOf(tmpDateTime.getHours());
							String endmin = String.valueOf(tmpDateTime.getMinutes());
							currentDate = currentDate1 + " " + endhr + ":" + endmin;
							EgTimeZoneConverter converter = new EgTimeZoneConverter(currentDate, user);
							System.out.println("user current Time-->" + converter.getDateTime());
							String finalDate = (String) converter.getDate(false);
							endhr = converter.getHour();
							endmin = converter.getMinute();
						}

				} else if (key.indexOf(" ") > -1) {

					try {
						xAxisStr = "Month";
						int start = key.indexOf(" ") + 1;
						int lastindex = key.length();
						hourStr = key.substring(start, lastindex);
						Date mydate = new SimpleDateFormat("MMM yyyy").parse(hourStr);
						endCal.setTime(mydate);
						int year = endCal.get(Calendar.YEAR);
						int month = endCal.get(Calendar.MONTH) + 1;
						int lastDate = endCal.getActualMaximum(Calendar.DAY_OF_MONTH);
						int totalDay = currentCal.get(Calendar.DATE);
						int currentMonth = currentCal.get(Calendar.MONTH) + 1;
						int currentYear = currentCal.get(Calendar.YEAR);

						String start_hrs = "00";
						String start_min = "00";

						String end_hrs = "23";
						String end_min = "59";

						String lasxtDate = year + "-" + month + "-" + lastDate;

						if (month == currentMonth && year == currentYear) {
							lastDate = totalDay;
							Date tmpDateTime = currentCal.getTime();
							String endhr = String.valueOf(tmpDateTime.getHours());
							String endmin = String.valueOf(tmpDateTime.getMinutes());
							lasxtDate = DateUtil.changeDateFormat(year + "-" + month + "-" + lastDate, "yyyy-MM-dd", userFormat);
							String currentDate = lasxtDate + " " + endhr + ":" + endmin;
							EgTimeZoneConverter converter = new EgTimeZoneConverter(currentDate, user);
							System.out.println("user current Time-->" + converter.getDateTime());
							String finalDate = (String) converter.getDate(false);
							endhr = converter.getHour();
							endmin = converter.getMinute();
						} else {
							lasxtDate = DateUtil.changeDateFormat(lasxtDate, "yyyy-MM-dd", userFormat);

						}

						String lasxtDate1 = year + "-" + month + "-" + "01";
						lasxtDate1 = DateUtil.changeDateFormat(lasxtDate1, "yyyy-MM-dd", userFormat);

					} catch (Exception eex) {
						eex.printStackTrace();
					}

				} else {
					xAxisStr = "Day";
					int start = key.indexOf(" ") + 1;
					int lastindex = key.length();
					hourStr = key.substring(start, lastindex);
				}

				int Criticalcount = ((Integer) listCritical.get(y)).intValue();

				JSONObject criticalvalue = new JSONObject();
				criticalvalue.put("y", new Integer(Criticalcount));

				if (Double.valueOf(Criticalcount) <= labelLimitInDiagram) {
					criticalvalue.put("dataLabels", Enable_Format);
				}
				trendDataArray_critical.add(criticalvalue);

				int majorCount = ((Integer) listMajor.get(y)).intValue();

				JSONObject majorValue = new JSONObject();
				majorValue.put("y", new Integer(majorCount));

				if (Double.valueOf(majorCount) <= labelLimitInDiagram) {
					majorValue.put("dataLabels", Enable_Format);
				}
				trendDataArray_major.add(majorValue);

				int minorCount = ((Integer) listMinor.get(y)).intValue();

				JSONObject minorValue = new JSONObject();
				minorValue.put("y", new Integer(minorCount));

				if (Double.valueOf(minorCount) <= labelLimitInDiagram) {
					minorValue.put("dataLabels", Enable_Format);
				}
				trendDataArray_minor.add(minorValue);

				y = y + 1;

				trendYaxiz.add(hourStr);

			}

			JSONArray trendData = new JSONArray();
			JSONObject crititcaltrend = new JSONObject();
			crititcaltrend.put("color", "#cd0f0f");
			crititcaltrend.put("data", trendDataArray_critical);
			crititcaltrend.put("name", "Critical");
			crititcaltrend.put("showInLegend", new Boolean(true));
			trendData.add(crititcaltrend);
			JSONObject majortrend = new JSONObject();
			majortrend.put("color", "#fa9d1c");
			majortrend.put("data", trendDataArray_major);
			majortrend.put("name", "Major");
			majortrend.put("showInLegend", new Boolean(true));
			trendData.add(majortrend);

			JSONObject minortrend = new JSONObject();
			minortrend.put("color", "#ccc100");
			minortrend.put("data", trendDataArray_minor);
			minortrend.put("name", "Minor");
			minortrend.put("showInLegend", new Boolean(true));
			trendData.add(minortrend);

			trendObj.put("DataSet", trendData);
			trendObj.put("chartHeight", new Integer(240));
			trendObj.put("chartWidth", new Integer(450));
			trendObj.put("chartSubType", "stacked");
			trendObj.put("chartType", "column");
			trendObj.put("drildown", "sametab");
			trendObj.put("isHistoryOfAlarm", new Boolean(true));
			trendObj.put("inside", new Boolean(true));
			trendObj.put("title", "");
			trendObj.put("legend", new Boolean(false));
			trendObj.put("xAxisLabel", trendYaxiz);
			trendObj.put("yAxisLabel", "No of Alarms");
			trendObj.put("xAxisLabelText", xAxisStr);
			trendObj.put("enable_Format", "");

			trendObj.put("enable_values", "");

			request.setAttribute("trendBarMap", trendObj);
			if (((EgDbAdapterR) egDb).rs == null) {
				dataHash = null;
			} else {
				dataHash.add(eventData);
				dataHash.add(eventBarMap);
				dataHash.add(trendObj);
			}
			this.releaseAdapter();
		} catch (Exception e) {
			e.printStackTrace();
			if (egDb != null)
				this.releaseAdapter();
		}
		return res;
	}

	private String getUserDate(String d, String userFormat) {
		String day = "";
		String startTime = "yyyy-MM-dd";
		try {

			Date fdate = new SimpleDateFormat(startTime).parse(d);

		day = new SimpleDateFormat(userFormat).format(fdate);
		} catch (Exception ex) {
			day = d;
			ex.printStackTrace();
		}
		return day;
	}

	private long getDiffDays(String start_Date, String end_Date) {
		long work_day = 0;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			Date issuedate = sdf.parse(start_Date);

			Date processdate = sdf.parse(end_Date);

			long timediff = processdate.getTime() - issuedate.getTime();
			work_day = timediff / (1000 * 60 * 60 * 24);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return work_day;
	}

	private String showSample(String input, int sample) {
		StringBuffer sb = new StringBuffer();
		String newInput = "";
		StringTokenizer st = new StringTokenizer(input, ",");
		int totalToken = st.countTokens();
		if (totalToken > sample) {
			int token = 1;
			String tk = "";
			while (st.hasMoreTokens()) {
				tk = st.nextToken();
				if (token <= sample)
					sb.append(tk).append(",");
				token++;
			}
			sb.deleteCharAt(sb.length() - 1);
			newInput = sb.toString();
		} else {

			newInput = input;
		}
		return newInput;
	}

	private ArrayList splitComponent(ArrayList compArray, int size) {
		ArrayList mainList = new ArrayList();
		ArrayList list = null;

		if (compArray.size() <= size) {
			mainList.add(compArray);
		} else {

			ArrayList subList = new ArrayList();
			for (int k = 0; k < compArray.size(); k += size) {
				subList = new ArrayList();
				for (int i = k; i < (k + size) && i < compArray.size(); i++) {
					subList.add(compArray.get(i));

				}
				mainList.add(subList);
			}
		}
		return mainList;
	}

}
