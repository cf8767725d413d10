package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AuditLogThread;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgUIUtils;
import zenrero.reporter.ErFavorite;
import zenrero.reporter.ErHttpServletRequestWrapper;
import zenrero.reporter.ErReportParam;
import zenrero.reporter.ErScheduleBookletBean;
import zenrero.reporter.ErScheduleListBean;
import zenrero.reporter.ErScheduleTask;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import net.sf.json.JSONObject;

public class AdminScheduler extends HttpServlet {

	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		HttpSession session = request.getSession(false);
		User objUser = null;
		if (session != null) {
			objUser = UserRegistry.getInstance().getUser(session.getId());
		}
		AuditLogThread auditLog = new AuditLogThread();
		if (objUser != null) {
			auditLog.setValue("User_id", objUser.getLoginID()); // setting user id

			auditLog.setValue("Host_ip", objUser.getUserIP(session.getId()));

			auditLog.setValue("Session_id", session.getId()); // setting session id
			auditLog.setValue("Category", "Admin"); // setting Category to Admin as that will be used in UI
			auditLog.setValue("Module", "Schedule"); // setting Module
		}
		String viewName = "";
		boolean isAnyTimeScheduleExists = false;
		try {
			HashMap sch_AuditLog = session != null ? (HashMap) session.getAttribute("sch_AuditLogValue") : null; // get Audit log map object got from jsp

			String fileName = "eg_ui.ini";
			String strFilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile iniFile = new IniFile(strFilePath + fileName);
			String strDateFormat = iniFile.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
			String sSearchText = request.getParameter("er_search");
			if (session == null) {
				request.setAttribute("error", "session error");
				viewName = "/admin/ErError.jsp";
			} else {
				String sAction = request.getParameter("cmd");
				String sUserId = ((ErUserData) session.getAttribute("UBean")).getUserId();
				if ("Edit".equalsIgnoreCase(sAction)) {
					long lId = Long.parseLong(request.getParameter("id"));
					String redirected_csrfToken = request.getParameter("redirected_csrfToken");
					viewName = "/admin/saveSchedule.jsp?SaveTo=Modify&redirected_csrfToken=" + redirected_csrfToken;
					request.setAttribute("ScheduleTask", ErScheduleTask.getScheduleTask(lId));
					request.setAttribute("requestFor", "schedule_modify");
				} else if ("viewsch".equalsIgnoreCase(sAction)) {
					viewName = "/admin/viewSchedule.jsp";
					request.setAttribute("TaskList", ErScheduleTask.getScheduleListForUser(sUserId, sSearchText, true));
				} else if ("Show".equalsIgnoreCase(sAction)) {
					long lTaskId = Long.parseLong(request.getParameter("id"));
					HashMap aMap = ErScheduleTask.getScheduleTask(lTaskId).getDetails();
					aMap.put("fromSchedule", "Yes");
					aMap.put("fromScheduleModify", "Yes");
					aMap.put("schedule_id", lTaskId + "");
					String sHoldingTime = (String) aMap.get("er_timeline");
					String reportType = null;
					if (aMap != null) {
						try {
							reportType = (String) aMap.get("er_rtype");
						} catch (Exception e) {
							reportType = ((String[]) aMap.get("er_rtype"))[0];
						}
					}
					if (sHoldingTime != null && sHoldingTime.indexOf(" ") == -1) {
						sHoldingTime = checkTimeline(sHoldingTime, reportType);
						aMap.remove("er_timeline");
						aMap.put("er_timeline", sHoldingTime);
					}
					EgDateInfo egDateInfo = new EgDateInfo();
					ErReportParam params = new ErReportParam(aMap);
					Date currentDate = new Date(egDateInfo.egetUTCDate(false));
					params.adjustToAbsTimeline(currentDate);
					HashMap reportMap = new HashMap(params.getMap());
					request = new ErHttpServletRequestWrapper(request, reportMap);
					viewName = "/reporter/" + getController(reportMap);
					if (!viewName.matches("/reporter/\\w+(\\.\\w+)*")) throw new ServletException("Not a report page: " + viewName); // a page of /reporter/
				} else if ("View".equalsIgnoreCase(sAction)) {
					String lang = request.getParameter("trackerLanguage");

					ErScheduleListBean scheduleListBean = new ErScheduleListBean(sUserId, lang);
					JSONObject uiDataJSON = scheduleListBean.getConfiguredScheduleJson(request);
					response.setContentType("application/json;charset=UTF-8");
					response.getWriter().write(uiDataJSON.toString());
					viewName = null;
					request.setAttribute("TaskList", ErScheduleTask.getScheduleListForUser(sUserId, sSearchText, true));
				} else if (request.getParameter("Saved") != null && request.getParameter("Saved").equalsIgnoreCase("Yes")) {
					if (request.getParameter("FavSave") != null && request.getParameter("FavSave").equalsIgnoreCase("Yes"))
						viewName = "/admin/favorScheduleSaved.jsp";
					else {
						viewName = "/admin/favorScheduleSaved.jsp";
						request.setAttribute("redirect", "AdminScheduler");
					}
				} else if ("Save".equalsIgnoreCase(sAction)) {
					long lId = Long.parseLong(request.getParameter("id"));
					String sName = request.getParameter("sch_name");
					String sPrvSchName = request.getParameter("$_sch_name");
					String schredulenameextension = request.getParameter("scheduleName_Extension");
					if (schredulenameextension != null)   // not needed if the schedule name when tried to save schedule is from the fav name (executed in reporter page) then fav is not included with scheduleName
					{

						if (sName.endsWith("#Successful_AuditLog") || sName.endsWith("#Failed_AuditLog") ||
								sName.endsWith("#Admin_AuditLog") || sName.endsWith("#Monitor_AuditLog") ||
								sName.endsWith("#Reporter_AuditLog") || sName.endsWith("#Config_AuditLog")) {

						} else if (schredulenameextension.equals("Successful_AuditLog") ||
								schredulenameextension.equals("Failed_AuditLog") ||
								schredulenameextension.equals("Admin_AuditLog") ||
								schredulenameextension.equals("Monitor_AuditLog") ||
								schredulenameextension.equals("Reporter_AuditLog") ||
								schredulenameextension.equals("Config_AuditLog")) {
							sName += "#" + schredulenameextension;
						}
					}

					String sFreq = request.getParameter("mail_freq");
					String sMailOnDay = request.getParameter("mail_on");
					String sMailOnDays = getDaysAsString(request.getParameterValues("days_of_week"));
					String sMailOnUserDays = request.getParameter("sbID");
					String sbName = request.getParameter("sbName");
					String needToMerge = request.getParameter("needToMerge");
					if (needToMerge == null) {
						needToMerge = "no";
					}
					if (sMailOnDay == null) {
						sMailOnDay = "None";
					}
					String sMailDate = request.getParameter("mail_onn");
					if (sMailDate == null) {
						sMailDate = "None";
					}
					String sHoldingDay = request.getParameter("print_on");
					if (sHoldingDay == null) {
						sHoldingDay = "None";
					}
					String sHoldingFreq = request.getParameter("print_freq");
					String sHoldingOn = request.getParameter("schedule_held_on");
					String sFromHr = request.getParameter("fromHours");
					String sFromMin = request.getParameter("fromMinutes");
					String sFromTime = sFromHr + ":" + sFromMin;
					String st_Hr = "none";
					String end_Hr = "none";
					double reccount = 0;

					EgDateInfo dateInfo = new EgDateInfo();
					Calendar cal = Calendar.getInstance();
					Date today = new Date(dateInfo.egetUTCDate(false));
					cal.setTime(today);
					cal.setTimeZone(EgDateInfo.getRealTimeZone());
					cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(sFromHr));
					cal.set(Calendar.MINUTE, Integer.parseInt(sFromMin));
					cal.set(Calendar.SECOND, 0);

					java.util.Date date = cal.getTime();
					try {
						TimeZone installZone = TimeZone.getTimeZone(EgInstallInfo.timeZoneId);
						TimeZone userZone = TimeZone.getTimeZone(objUser.getUserTimeZone());
						boolean isDSTUserZone = userZone.inDaylightTime(date);
						double difference = 0;
						long convertedDiff = 0;
						if (objUser.getUserTimeZone() != null && !objUser.getUserTimeZone().equalsIgnoreCase("default")) {
							if (installZone.getDSTSavings() > 0 && userZone.getDSTSavings() > 0) // installation time zone is day light saving followed and user time zone is day light saving followed  
							{
								difference = Integer.valueOf((installZone.getRawOffset() + installZone.getDSTSavings())) - Integer.valueOf(userZone.getRawOffset() + userZone.getDSTSavings());
							} else if (installZone.getDSTSavings() > 0) // installation time zone is day light saving followed but user time zone is not day light saving followed  
							{
								if (installZone.inDaylightTime(date)) // it will depend on installation time zone in day light or not 
								{
									difference = Integer.valueOf((installZone.getRawOffset() + installZone.getDSTSavings())) - Integer.valueOf(userZone.getRawOffset());
								} else if (!installZone.inDaylightTime(date)) {

									difference = Integer.valueOf((installZone.getRawOffset())) - Integer.valueOf(userZone.getRawOffset());
								}
							} else if (userZone.getDSTSavings() > 0) // installation time zone is not day light saving followed but user time zone is day light saving followed  
							{
								if (isDSTUserZone) // it will depend on user time zone in day light or not
								{
									difference = Integer.valueOf(installZone.getRawOffset()) - Integer.valueOf(userZone.getRawOffset() + userZone.getDSTSavings());
								} else if (!isDSTUserZone) {

									difference = Integer.valueOf((installZone.getRawOffset())) - Integer.valueOf(userZone.getRawOffset());
								}
							} else //both user time zone and installation time zone is not in day light saving followed 
							{
								difference = Integer.valueOf(installZone.getRawOffset()) - Integer.valueOf(userZone.getRawOffset());
							}

							convertedDiff = (long) difference;
						}
						date.setTime(date.getTime() + convertedDiff);
						SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy HH:mm");
						Date con_date = date;
						String stringdate = parser.format(con_date);
						if (stringdate != null && stringdate.indexOf(" ") > -1) {
							sFromTime = stringdate.substring(stringdate.indexOf(" ") + 1);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (sFreq != null && sFreq.equalsIgnoreCase("Days_of_the_week")) {
						sFreq = sFreq + "#" + sMailOnDays;
						sMailOnDay = sMailOnDays;
					} else if (sFreq != null && sFreq.equalsIgnoreCase("Weekly")) {
						sFreq = sFreq + "#" + sMailOnDay;
					} else if (sFreq.equalsIgnoreCase("Monthly")) {
						sFreq = sFreq + "#" + sMailDate;
					} else if (sFreq != null && sFreq.equalsIgnoreCase("Hourly")) {
						sHoldingOn = "None";
						st_Hr = request.getParameter("StartHr");
						end_Hr = request.getParameter("EndHr");
						sFreq = sFreq + "#" + sMailOnDays + "#" + st_Hr + ":" + end_Hr;
						sMailOnDay = sMailOnDays;
					} else {
						sMailOnDay = "None";
					}
					if (sHoldingFreq != null && sHoldingFreq.equalsIgnoreCase("Weekly")) {
						sHoldingFreq = sHoldingFreq + "#" + sHoldingDay;
					} else {
						sHoldingDay = "None";
					}
					if (sHoldingOn != null && sHoldingOn.equalsIgnoreCase("AnyTime")) {
						sFreq = sFreq + "#" + sFromTime;
						if (sHoldingFreq != null && !sHoldingFreq.equalsIgnoreCase("None")) {
							sHoldingFreq = sHoldingFreq + "#" + sFromTime;
						}
						isAnyTimeScheduleExists = true;
					}
					String sEmailAddress = request.getParameter("mail_id");
					HashMap aMap = ErUtils.parseQueryString(request.getParameter("details"));
					aMap.remove("sch_name");
					String decodeValue = null;
					if (aMap.containsKey("users")) {
						decodeValue = (String) aMap.get("users");
						decodeValue = EgUIUtils.decodeSecurityChar(decodeValue);
						aMap.put("users", decodeValue);
					}
					if (aMap.containsKey("er_userid")) {
						decodeValue = (String) aMap.get("er_userid");
						decodeValue = EgUIUtils.decodeSecurityChar(decodeValue);
						aMap.put("er_userid", decodeValue);
					}
					String scheduleMailReceive = request.getParameter("scheduleMailReceive");
					if (scheduleMailReceive != null && scheduleMailReceive.trim().length() > 0) {
						aMap.put("scheduleMailreceiveType", scheduleMailReceive);
					}

					ErScheduleTask aSchTask = null;

					if (ErScheduleTask.isScheduleNameExists(lId, sUserId, sName)) {

						aSchTask = new ErScheduleTask(lId, sUserId, sName, sFreq, sHoldingFreq, sEmailAddress, aMap, needToMerge);
						request.setAttribute("ScheduleTask", aSchTask);
						request.setAttribute("ERROR", "Schedule Name Already Exists.");
						viewName = "/admin/favorScheduleSaved.jsp";

					} else {

						aSchTask = new ErScheduleTask(lId, sUserId, sName, sFreq, sHoldingFreq, sEmailAddress, aMap, needToMerge);
						aSchTask.save();
						viewName = "/admin/favorScheduleSaved.jsp?hideSchedulesLink=true";
						request.setAttribute("redirect", "AdminScheduler");

						// auditLog with audit map contains from jsp page
						auditLog.setValue("Activity", "Create Schedule"); // setting activity to create Schedule

						int i = 1; // setting count
						if (sFreq != null) {
							auditLog.setCurrentValue(i++ + "~~" + "Mail", request.getParameter("mail_freq")); // setting Mail frequence value
							if (sMailOnDay != null && !sMailOnDay.trim().equals("") && !sMailOnDay.equalsIgnoreCase("None")) {
								auditLog.setCurrentValue((i++) + "~~" + "Mail on", sMailOnDay); // setting Mail on value
							}
						}
						auditLog.setCurrentValue((i++) + "~~" + "Mail Id", request.getParameter("mail_id"));       // setting Mail id
						String mailType = scheduleMailReceive.equalsIgnoreCase("InLine") ? "Inline" : scheduleMailReceive;
						auditLog.setCurrentValue((i++) + "~~" + "Include in Mail as", mailType);     // setting Include in Mail as (scheduleMailReceive)

						if (sFreq != null) {
							if (sFreq.indexOf("Hourly#") > -1) {

								auditLog.setCurrentValue((i++) + "~~" + "Start Hr", st_Hr);       // setting Start Hr
								auditLog.setCurrentValue((i++) + "~~" + "End Hr", end_Hr);     //setting End Hr
							} else {
								String scheduleType = sHoldingOn.equalsIgnoreCase("DayEnd") ? "Day-End" : sHoldingOn.equalsIgnoreCase("AnyTime") ? "Anytime" : sHoldingOn;
								auditLog.setCurrentValue((i++) + "~~" + "Schedule Type", scheduleType);
								if (isAnyTimeScheduleExists) {
									auditLog.setCurrentValue((i++) + "~~" + "Schedule run at ", sFromHr + ":" + sFromMin);
								}
							}
						}

						if (sHoldingFreq != null) {
							auditLog.setCurrentValue((i++) + "~~" + "Print", request.getParameter("print_freq")); // setting Print frequence value
							if (sHoldingDay != null && !sHoldingDay.trim().equals("") && !sHoldingDay.equalsIgnoreCase("None")) {
								auditLog.setCurrentValue((i++) + "~~" + "Print on", sHoldingDay); // setting Print on value
							}
						}
						int isCompareComponent = 0;
						int isCompareTest = 0;
						int isTopN = 0;
						Iterator audtiLogIter = sch_AuditLog.keySet().iterator();
						while (audtiLogIter.hasNext()) {
							String key = (String) audtiLogIter.next();           // getting key from audit map
							String value = (String) sch_AuditLog.get(key);       // getting value from audit map
							if (key != null && key.equals("Schedule Name")) {
								continue; // schedule name is not logged as a detail
							}
							String trimedKey = key.trim();

							if (trimedKey.equalsIgnoreCase("Report Name") && value.equalsIgnoreCase("Comparison-Components")) {
								isCompareComponent = 1;

							} else if (trimedKey.equalsIgnoreCase("Report Name") && value.equalsIgnoreCase("Comparison-Tests")) {
								isCompareTest = 1;
							} else if (trimedKey.equalsIgnoreCase("Report Name") && value.equalsIgnoreCase("Comparison-Top N")) {
								isTopN = 1;
							}

							if (isCompareComponent == 1 && trimedKey.equalsIgnoreCase("Selected Combinations")) {
								StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
								String compNames = "";
								while (stringTokenizer.hasMoreTokens()) {
									String token = stringTokenizer.nextToken();
									if (token != null && token.trim().length() > 0) {
										compNames = compNames + ",$Comparison-Components$:" + token;
									}
								}
								if (compNames != null && compNames.trim().length() > 0 && compNames.charAt(0) == ',') {
									compNames = compNames.substring(1);
								} else if (compNames.trim().length() == 0) {
									compNames = value;
								}
								value = compNames;
							} else if (isCompareTest == 1 && trimedKey.equalsIgnoreCase("Selected Combinations")) {
								StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
								String compNames = "";
								while (stringTokenizer.hasMoreTokens()) {
									String token = stringTokenizer.nextToken();
									if (token != null && token.trim().length() > 0) {
										compNames = compNames + ",$Comparison-Tests$:" + token;
									}
								}
								if (compNames != null && compNames.trim().length() > 0 && compNames.charAt(0) == ',') {
									compNames = compNames.substring(1);
								} else if (compNames.trim().length() == 0) {
									compNames = value;
								}
								value = compNames;
							} else if (isTopN == 1 && trimedKey.equalsIgnoreCase("Selected Combinations")) {
								StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
								String compNames = "";
								while (stringTokenizer.hasMoreTokens()) {
									String token = stringTokenizer.nextToken();
									if (token != null && token.trim().length() > 0) {
										compNames = compNames + "," + getCompType("Selected Application", token.trim());
									}
								}
								if (compNames != null && compNames.trim().length() > 0 && compNames.charAt(0) == ',') {
									compNames = compNames.substring(1);
								} else if (compNames.trim().length() == 0) {
									compNames = value;
								}
								value = compNames;

							}

							if (trimedKey.trim().equalsIgnoreCase("Selected Application")) {
								value = getCompType("Selected Application", value);
							} else if (trimedKey.trim().equalsIgnoreCase("Selected CompType")) {
								value = getCompType("Selected CompType", value);
							} else if (trimedKey.trim().equalsIgnoreCase("Selected Tests") || trimedKey.trim().equalsIgnoreCase("Selected Test")) {
								if (value != null && value.trim().length() > 0 && value.indexOf(",") > -1) {
									StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
									String compNames = "";
									while (stringTokenizer.hasMoreTokens()) {
										String token = stringTokenizer.nextToken();
										if (token != null && token.trim().length() > 0) {
											compNames = compNames + "," + getCompTest(token.trim());
										}
									}
									if (compNames.length() > 0 && compNames.charAt(0) == ',') {
										compNames = compNames.substring(1);
									}
									value = compNames;
								} else {
									value = getCompTest(value);
								}
							} else if (trimedKey.equalsIgnoreCase("Selected Components") || trimedKey.equalsIgnoreCase("Selected Component")) {
								if (value != null && value.trim().length() > 0 && value.indexOf(",") > -1) {
									StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
									String compNames = "";
									while (stringTokenizer.hasMoreTokens()) {
										String token = stringTokenizer.nextToken();
										if (token != null && token.trim().length() > 0) {
											compNames = compNames + "," + getCompType("Selected Application", token.trim());
										}
									}
									if (compNames.charAt(0) == ',') {
										compNames = compNames.substring(1);
									}
									value = compNames;
								} else {
									value = getCompType("Selected Application", value);
								}
							}
							if (trimedKey.equalsIgnoreCase("Report Name")) {
								int indexOfFirst = value.indexOf("-");

								if (indexOfFirst > 0) {
									value = value.substring(indexOfFirst + 1); // setting Report Name Value after the first occurence of "-"
									auditLog.setCurrentValue((i++) + "~~" + trimedKey, value);
								} else {
									auditLog.setCurrentValue((i++) + "~~" + trimedKey, value);
								}
							} else {
								auditLog.setCurrentValue((i++) + "~~" + trimedKey, value);  // setting value in audit map
							}
						}
						String scheduleName = request.getParameter("sch_name");
						if (scheduleName.endsWith("#Successful_AuditLog") || scheduleName.endsWith("#Failed_AuditLog") ||
								scheduleName.endsWith("#Admin_AuditLog") || scheduleName.endsWith("#Monitor_AuditLog") ||
								scheduleName.endsWith("#Reporter_AuditLog") || scheduleName.endsWith("#Config_AuditLog")) {
							scheduleName = scheduleName.substring(0, scheduleName.lastIndexOf("#")); // removing the extension
						}
						auditLog.setValue("Description", "Schedule " + scheduleName + " has been created"); // setting description
						auditLog.sendItToDB(); // sending the audit log
					}
				} else if ("SaveSchedules".equalsIgnoreCase(sAction)) {
					try {
						String sFavIds = request.getParameter("fav_id_value");
						String sFavNames = request.getParameter("fav_name");
						String sErUserId = request.getParameter("eruserid");
						String needToMerge = request.getParameter("needToMerge");
						if (needToMerge == null) {
							needToMerge = "no";
						}
						String sSchNotAdded = "";
						boolean isSchAlreadyAdded = false;

						long lId = Long.parseLong(request.getParameter("id"));
						String sFreq = request.getParameter("mail_freq");
						String sMailOnDay = request.getParameter("mail_on");
						String sMailOnDays = getDaysAsString(request.getParameterValues("days_of_week"));
						if (sMailOnDay == null) {
							sMailOnDay = "None";
						}
						String sHoldingDay = request.getParameter("print_on");
						if (sHoldingDay == null) {
							sHoldingDay = "None";
						}
						String sHoldingFreq = request.getParameter("print_freq");
						String sHoldingOn = request.getParameter("schedule_held_on");
						String sFromHr = request.getParameter("fromHours");
						String sFromMin = request.getParameter("fromMinutes");
						String sFromTime = sFromHr + ":" + sFromMin;
						String st_Hr = "none";
						String end_Hr = "none";
						try {
							TimeZone installZone = TimeZone.getTimeZone(EgInstallInfo.timeZoneId);
							TimeZone userZone = TimeZone.getTimeZone(objUser.getUserTimeZone());

							double difference = 0;
							long convertedDiff = 0;

							EgDateInfo dateInfo = new EgDateInfo();
							Calendar cal = Calendar.getInstance();
							Date today = new Date(dateInfo.egetUTCDate(false));
							cal.setTime(today);
							cal.setTimeZone(EgDateInfo.getRealTimeZone());
							cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(sFromHr));
							cal.set(Calendar.MINUTE, Integer.parseInt(sFromMin));
							cal.set(Calendar.SECOND, 0);

							java.util.Date date = cal.getTime();
							boolean isDSTUserZone = userZone.inDaylightTime(date);
							if (objUser.getUserTimeZone() != null && !objUser.getUserTimeZone().equalsIgnoreCase("default")) {
								if (installZone.getDSTSavings() > 0 && userZone.getDSTSavings() > 0) // installation time zone is day light saving followed and user time zone is day light saving followed  
								{
									difference = Integer.valueOf((installZone.getRawOffset() + installZone.getDSTSavings())) - Integer.valueOf(userZone.getRawOffset() + userZone.getDSTSavings());
								} else if (installZone.getDSTSavings() > 0) // installation time zone is day light saving followed but user time zone is not day light saving followed  
								{
									if (installZone.inDaylightTime(date)) // it will depend on installation time zone in day light or not 
									{
										difference = Integer.valueOf((installZone.getRawOffset() + installZone.getDSTSavings())) - Integer.valueOf(userZone.getRawOffset());
									} else if (!installZone.inDaylightTime(date)) {
										difference = Integer.valueOf((installZone.getRawOffset())) - Integer.valueOf(userZone.getRawOffset());
									}
								} else if (userZone.getDSTSavings() > 0) // installation time zone is not day light saving followed but user time zone is day light saving followed  
								{
									if (isDSTUserZone) // it will depend on user time zone in day light or not
									{
										difference = Integer.valueOf(installZone.getRawOffset()) - Integer.valueOf(userZone.getRawOffset() + userZone.getDSTSavings());
									} else if (!isDSTUserZone) {
										difference = Integer.valueOf((installZone.getRawOffset())) - Integer.valueOf(userZone.getRawOffset());
									}
								} else //both user time zone and installation time zone is not in day light saving followed 
								{
									difference = Integer.valueOf(installZone.getRawOffset()) - Integer.valueOf(userZone.getRawOffset());
								}

								convertedDiff = (long) difference;
							}
							date.setTime(date.getTime() + convertedDiff);
							SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy HH:mm");
							Date con_date = date;
							String stringdate = parser.format(con_date);
							if (stringdate != null && stringdate.indexOf(" ") > -1) {
								sFromTime = stringdate.substring(stringdate.indexOf(" ") + 1);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						if (sFreq != null && sFreq.equalsIgnoreCase("Days_of_the_week")) {
							sFreq = sFreq + "#" + sMailOnDays;
						}
						if (sFreq != null && sFreq.equalsIgnoreCase("Weekly")) {
							sFreq = sFreq + "#" + sMailOnDay;
						} else if (sFreq != null && sFreq.equalsIgnoreCase("Hourly")) {
							sHoldingOn = "None";
							st_Hr = request.getParameter("StartHr");
							end_Hr = request.getParameter("EndHr");
							sFreq = sFreq + "#" + sMailOnDays + "#" + st_Hr + ":" + end_Hr;
							sMailOnDay = sMailOnDays;
						} else {
							sMailOnDay = "None";
						}
						if (sHoldingFreq != null && sHoldingFreq.equalsIgnoreCase("Weekly")) {
							sHoldingFreq = sHoldingFreq + "#" + sHoldingDay;
						} else {
							sHoldingDay = "None";
						}
						if (sHoldingOn != null && sHoldingOn.equalsIgnoreCase("AnyTime")) {
							sFreq = sFreq + "#" + sFromTime;
							if (sHoldingFreq != null && !sHoldingFreq.equalsIgnoreCase("None")) {
								sHoldingFreq = sHoldingFreq + "#" + sFromTime;
							}
							isAnyTimeScheduleExists = true;
						}
						String sEmailAddress = request.getParameter("mail_id");
						ErScheduleTask aSchTask = null;
						HashMap aMap;

						if (sFavIds != null && sFavNames != null && sFavIds.indexOf(",") > -1 && sFavNames.indexOf(",") > -1) {
							StringTokenizer sFavIdToken = new StringTokenizer(sFavIds, ",");
							StringTokenizer sFavNameToken = new StringTokenizer(sFavNames, ",");
							while (sFavIdToken.hasMoreTokens()) {
								long lFavId = Long.parseLong(sFavIdToken.nextToken());
								String aName = sFavNameToken.nextToken();
								ErFavorite aFav = ErFavorite.getFavorite(lFavId);
								aMap = aFav.getDetails();
								aMap.remove("fromSchedule");
								aMap.put("fromSchedule", "Yes");
								aMap.put("sch_name", aName);
								aMap.put("eruserid", sErUserId);
								aSchTask = new ErScheduleTask(lId, sUserId, aName, sFreq, sHoldingFreq, sEmailAddress, aMap, needToMerge);
								if (ErScheduleTask.isScheduleNameExists(lId, sUserId, aName)) {
									sSchNotAdded += aName + ",";
									isSchAlreadyAdded = true;
									continue;
								}
								aSchTask.save();
								viewName = "/admin/favorScheduleSaved.jsp";
								request.setAttribute("redirect", "AdminScheduler");

								// auditLog with audit map contains from jsp page
								auditLog.setValue("Activity", "Create Schedule"); // setting activity to create Schedule

								int i = 1; // setting count
								if (sFreq != null) {
									auditLog.setCurrentValue(i++ + "~~" + "Mail", request.getParameter("mail_freq")); // setting Mail frequence value
									if (sMailOnDay != null && !sMailOnDay.trim().equals("") && !sMailOnDay.equalsIgnoreCase("None")) {
										auditLog.setCurrentValue((i++) + "~~" + "Mail on", sMailOnDay); // setting Mail on value
									}
								}
								auditLog.setCurrentValue((i++) + "~~" + "Mail Id", request.getParameter("mail_id"));       // setting Mail id

								if (sFreq != null) {
									if (sFreq.indexOf("Hourly#") > -1) {
										auditLog.setCurrentValue((i++) + "~~" + "Start Hr ", st_Hr);       // setting Start Hr
										auditLog.setCurrentValue((i++) + "~~" + "End Hr ", end_Hr);     //setting End Hr
									} else {
										auditLog.setCurrentValue((i++) + "~~" + "Schedule Type", sHoldingOn);
										if (isAnyTimeScheduleExists) {
											auditLog.setCurrentValue((i++) + "~~" + "Schedule run at ", sFromHr + ":" + sFromMin);
										}
									}
								}

								if (sHoldingFreq != null) {
									auditLog.setCurrentValue((i++) + "~~" + "Print", request.getParameter("print_freq")); // setting Print frequence value
									if (sHoldingDay != null && !sHoldingDay.trim().equals("") && !sHoldingDay.equalsIgnoreCase("None")) {
										auditLog.setCurrentValue((i++) + "~~" + "Print on", sHoldingDay); // setting Print on value
									}
								}
								int isCompareComponent = 0;
								int isCompareTest = 0;
								int isTopN = 0;
								Iterator audtiLogIter = sch_AuditLog.keySet().iterator();
								while (audtiLogIter.hasNext()) {

									String key = (String) audtiLogIter.next();           // getting key from audit map
									String value = (String) sch_AuditLog.get(key);       // getting value from audit map
									if (key != null && key.equals("Schedule Name")) {
										continue; // schedule name is not logged as a detail
									}
									String trimedKey = key.trim();
									if (trimedKey.equalsIgnoreCase("Report Name") && value.equalsIgnoreCase("Comparison-Components")) {
										isCompareComponent = 1;
									} else if (trimedKey.equalsIgnoreCase("Report Name") && value.equalsIgnoreCase("Comparison-Tests")) {
										isCompareTest = 1;
									} else if (trimedKey.equalsIgnoreCase("Report Name") && value.equalsIgnoreCase("Comparison-Top N")) {
										isTopN = 1;
									}
									if (isCompareComponent == 1 && trimedKey.equalsIgnoreCase("Selected Combinations")) {
										StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
										String compNames = "";
										while (stringTokenizer.hasMoreTokens()) {
											String token = stringTokenizer.nextToken();
											if (token != null && token.trim().length() > 0) {
												compNames = compNames + ",$Comparison-Components$:" + token;
											}
										}
										if (compNames != null && compNames.trim().length() > 0 && compNames.charAt(0) == ',') {
											compNames = compNames.substring(1);
										} else if (compNames.trim().length() == 0) {
											compNames = value;
										}
										value = compNames;
									} else if (isCompareTest == 1 && trimedKey.equalsIgnoreCase("Selected Combinations")) {
										StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
										String compNames = "";
										while (stringTokenizer.hasMoreTokens()) {
											String token = stringTokenizer.nextToken();
											if (token != null && token.trim().length() > 0) {
												compNames = compNames + ",$Comparison-Tests$:" + token;
											}
										}
										if (compNames != null && compNames.trim().length() > 0 && compNames.charAt(0) == ',') {
											compNames = compNames.substring(1);
										} else if (compNames.trim().length() == 0) {
											compNames = value;
										}
										value = compNames;
									} else if (isTopN == 1 && trimedKey.equalsIgnoreCase("Selected Combinations")) {
										StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
										String compNames = "";
										while (stringTokenizer.hasMoreTokens()) {
											String token = stringTokenizer.nextToken();
											if (token != null && token.trim().length() > 0) {
												compNames = compNames + "," + getCompType("Selected Application", token.trim());
											}
										}
										if (compNames != null && compNames.trim().length() > 0 && compNames.charAt(0) == ',') {
											compNames = compNames.substring(1);
										} else if (compNames.trim().length() == 0) {
											compNames = value;
										}
										value = compNames;
									}
									if (trimedKey.trim().equalsIgnoreCase("Selected Application")) {
										value = getCompType("Selected Application", value);
									} else if (trimedKey.trim().equalsIgnoreCase("Selected CompType")) {
										value = getCompType("Selected CompType", value);
									} else if (trimedKey.trim().equalsIgnoreCase("Selected Tests") || trimedKey.trim().equalsIgnoreCase("Selected Test")) {
										if (value != null && value.trim().length() > 0 && value.indexOf(",") > -1) {
											StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
											String compNames = "";
											while (stringTokenizer.hasMoreTokens()) {
												String token = stringTokenizer.nextToken();
												if (token != null && token.trim().length() > 0) {
													compNames = compNames + "," + getCompTest(token.trim());
												}
											}
											if (compNames.length() > 0 && compNames.charAt(0) == ',') {
												compNames = compNames.substring(1);
											}
											value = compNames;
										} else {
											value = getCompTest(value);
										}
									} else if (trimedKey.equalsIgnoreCase("Selected Components") || trimedKey.equalsIgnoreCase("Selected Component")) {
										if (value != null && value.trim().length() > 0 && value.indexOf(",") > -1) {
											StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
											String compNames = "";
											while (stringTokenizer.hasMoreTokens()) {
												String token = stringTokenizer.nextToken();
												if (token != null && token.trim().length() > 0) {
													compNames = compNames + "," + getCompType("Selected Application", token.trim());
												}
											}
											if (compNames.charAt(0) == ',') {
												compNames = compNames.substring(1);
											}
											value = compNames;
										} else {
											value = getCompType("Selected Application", value);
										}
									}
									if (trimedKey.equalsIgnoreCase("Report Name")) {
										int indexOfFirst = value.indexOf("-");

										if (indexOfFirst > 0) {
											value = value.substring(indexOfFirst + 1); // setting Report Name Value after the first occurence of "-"
											auditLog.setCurrentValue((i++) + "~~" + trimedKey, value);
										} else {
											auditLog.setCurrentValue((i++) + "~~" + trimedKey, value);
										}
									} else {
										auditLog.setCurrentValue((i++) + "~~" + trimedKey, value);  // setting value in audit map
									}
								}
								auditLog.setValue("Description", "Schedule " + request.getParameter("sch_name") + " has been created"); // setting description
								auditLog.sendItToDB(); // sending the audit log

							}
							if (isSchAlreadyAdded) {
								if (sSchNotAdded.endsWith(",")) {
									sSchNotAdded = sSchNotAdded.substring(0, sSchNotAdded.length() - 1);
								}
								request.setAttribute("ERROR", "Schedule Name Already Exists for the below mentioned Favorites." + sSchNotAdded);
								request.setAttribute("sch_already_ex", sSchNotAdded);
								request.setAttribute("redirect", "AdminScheduler");
								viewName = "/admin/favorScheduleSaved.jsp";
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				} else if ("Modify".equalsIgnoreCase(sAction)) {

					long lId = Long.parseLong(request.getParameter("id"));
					String sName = request.getParameter("sch_name");
					String sPrvSchName = request.getParameter("$_sch_name");
					
					
					String schredulenameextension = request.getParameter("scheduleName_Extension");
					if (schredulenameextension != null)   // not needed if the schedule name when tried to save schedule is from the fav name (executed in reporter page) then fav is not included with scheduleName
					{

						if (sName.endsWith("#Successful_AuditLog") || sName.endsWith("#Failed_AuditLog") ||
								 sName.endsWith("#Admin_AuditLog") || sName.endsWith("#Monitor_AuditLog") ||
								sName.endsWith("#Reporter_AuditLog") || sName.endsWith("#Config_AuditLog")) {

						} else if (schredulenameextension.equals("Successful_AuditLog") || 
							 schredulenameextension.equals("Failed_AuditLog") || 
							schredulenameextension.equals("Admin_AuditLog") || 
								 schredulenameextension.equals("Monitor_AuditLog") || 
								schredulenameextension.equals("Reporter_AuditLog")||
								schredulenameextension.equals("Config_AuditLog")) {
							sName += "#" + schredulenameextension;
						}
					}
					String sHoldingOn = request.getParameter("schedule_held_on");
					String needToMerge = request.getParameter("needToMerge");
					if (needToMerge == null) {
						needToMerge = "no";
					}
					String sFreq = request.getParameter("mail_freq");

					String sprvFreq = request.getParameter("$_mail_freq");
					String sMailOnDay = request.getParameter("mail_on");
					String st_Hr = "none";
					String end_Hr = "none";
					String sMailOnDays = getDaysAsString(request.getParameterValues("days_of_week"));
					String sprvMailOnDays = getDaysAsString(request.getParameterValues("$_days_of_week"));
					if (sMailOnDay == null) {
						sMailOnDay = "None";
					}

					String sMailDate = request.getParameter("mail_onn");
					if (sMailDate == null) {
						sMailDate = "None";
					}
					String sprvMailOnDay = request.getParameter("$_mail_on");
					if (sprvMailOnDay == null) {
						sprvMailOnDay = "None";
					}

					String sHFreq = request.getParameter("print_freq");
					String spHFrq = request.getParameter("$_print_freq");

					String sHoldingDay = request.getParameter("print_on");
					if (sHoldingDay == null) {
						sHoldingDay = "None";
					}
					String sprvHoldingDay = request.getParameter("$_print_on");
					if (sprvHoldingDay == null) {
						sprvHoldingDay = "None";
					}

					String sprvHoldingOn = request.getParameter("$_schedule_type");
					if (sprvHoldingOn == null) {
						sprvHoldingOn = "DayEnd";
					}

					String sprvScheduleat = request.getParameter("$_schedule_at");
					if (sprvScheduleat == null) {
						sprvScheduleat = "00:00";
					}

					String sFromHr = request.getParameter("fromHours");
					String sFromMin = request.getParameter("fromMinutes");

					String sprvIncludeAs = request.getParameter("$_schedule_Mail_Type");

					if (sFreq != null && sFreq.equalsIgnoreCase("Days_of_the_week")) {
						sFreq = sFreq + "#" + sMailOnDays;
					}

					if (sFreq != null && sFreq.equalsIgnoreCase("Weekly")) {
						sFreq = sFreq + "#" + sMailOnDay;
					} else if (sFreq != null && sFreq.equalsIgnoreCase("Monthly")) {
						sFreq = sFreq + "#" + sMailDate;
					} else if (sFreq != null && sFreq.equalsIgnoreCase("Hourly")) {
						sHoldingOn = "None";
						st_Hr = request.getParameter("StartHr");
						end_Hr = request.getParameter("EndHr");
						sFreq = sFreq + "#" + sMailOnDays + "#" + st_Hr + ":" + end_Hr;
						sMailOnDay = sMailOnDays;
					} else {
						sMailOnDay = "None";
					}

					if (sHFreq != null && sHFreq.equalsIgnoreCase("Weekly")) {
						sHFreq = sHFreq + "#" + sHoldingDay;
					} else {
						sHoldingDay = "None";
					}

					if (sprvFreq != null && sprvFreq.equalsIgnoreCase("Weekly")) {
						sprvFreq = sprvFreq + "#" + sprvMailOnDay;
					} else {
						sprvMailOnDay = "None";
					}

					if (spHFrq != null && spHFrq.equalsIgnoreCase("Weekly")) {
						spHFrq = spHFrq + "#" + sprvHoldingDay;
					} else {
						sprvHoldingDay = "None";
					}

					String sFromTime = sFromHr + ":" + sFromMin;

					try {
						TimeZone installZone = TimeZone.getTimeZone(EgInstallInfo.timeZoneId);
						TimeZone userZone = TimeZone.getTimeZone(objUser.getUserTimeZone());
						double difference = 0;
						long convertedDiff = 0;
						EgDateInfo dateInfo = new EgDateInfo();
						Calendar cal = Calendar.getInstance();
						Date today = new Date(dateInfo.egetUTCDate(false));
						cal.setTime(today);
						cal.setTimeZone(EgDateInfo.getRealTimeZone());
						cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(sFromHr));
						cal.set(Calendar.MINUTE, Integer.parseInt(sFromMin));
						cal.set(Calendar.SECOND, 0);

						java.util.Date date = cal.getTime();
						boolean isDSTUserZone = userZone.inDaylightTime(date);
						if (objUser.getUserTimeZone() != null && !objUser.getUserTimeZone().equalsIgnoreCase("default")) {
							if (installZone.getDSTSavings() > 0 && userZone.getDSTSavings() > 0) // installation time zone is day light saving followed and user time zone is day light saving followed  
							{
								difference = Integer.valueOf((installZone.getRawOffset() + installZone.getDSTSavings())) - Integer.valueOf(userZone.getRawOffset() + userZone.getDSTSavings());
							} else if (installZone.getDSTSavings() > 0) // installation time zone is day light saving followed but user time zone is not day light saving followed  
							{
								if (installZone.inDaylightTime(date)) // it will depend on installation time zone in day light or not 
								{
									difference = Integer.valueOf((installZone.getRawOffset() + installZone.getDSTSavings())) - Integer.valueOf(userZone.getRawOffset());
								} else if (!installZone.inDaylightTime(date)) {
									difference = Integer.valueOf((installZone.getRawOffset())) - Integer.valueOf(userZone.getRawOffset());
								}
							} else if (userZone.getDSTSavings() > 0) // installation time zone is not day light saving followed but user time zone is day light saving followed  
							{

								if (isDSTUserZone) // it will depend on user time zone in day light or not
								{
									difference = Integer.valueOf(installZone.getRawOffset()) - Integer.valueOf(userZone.getRawOffset() + userZone.getDSTSavings());
								} else if (!isDSTUserZone) {
									difference = Integer.valueOf((installZone.getRawOffset())) - Integer.valueOf(userZone.getRawOffset());
								}
							} else //both user time zone and installation time zone is not in day light saving followed 
							{
								difference = Integer.valueOf(installZone.getRawOffset()) - Integer.valueOf(userZone.getRawOffset());
							}

							convertedDiff = (long) difference;
						}
						date.setTime(date.getTime() + convertedDiff);
						SimpleDateFormat parser = new SimpleDateFormat("MM/dd/yyyy HH:mm");
						Date con_date = date;
						String stringdate = parser.format(con_date);
						if (stringdate != null && stringdate.indexOf(" ") > -1) {
							sFromTime = stringdate.substring(stringdate.indexOf(" ") + 1);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (sHoldingOn != null && sHoldingOn.equalsIgnoreCase("AnyTime")) {
						sFreq = sFreq + "#" + sFromTime;
						if (sHFreq != null && !sHFreq.equalsIgnoreCase("None")) {
							sHFreq = sHFreq + "#" + sFromTime;
						}
						isAnyTimeScheduleExists = true;
					}

					String sEmailAddress = request.getParameter("mail_id");
					String sPrvEmailAddress = request.getParameter("$_mail_id");
					HashMap aMap = ErUtils.parseQueryString(request.getParameter("details"));

					String scheduleMailReceive = request.getParameter("scheduleMailReceive");
					if (scheduleMailReceive != null && scheduleMailReceive.trim().length() > 0) {
						aMap.put("scheduleMailreceiveType", scheduleMailReceive);
					}

					ErScheduleTask aSchTask = new ErScheduleTask(lId, sUserId, sName, sFreq, sHFreq, sEmailAddress, aMap, needToMerge);

					if (ErScheduleTask.isScheduleNameExists(lId, sUserId, sName)) {

						aSchTask.sPrvSchName = sPrvSchName;
						request.setAttribute("ScheduleTask", aSchTask);
						request.setAttribute("ERROR", "Schedule Name Already Exists.");
						request.setAttribute("requestFor", "schedule_modify");
						viewName = "/admin/favorScheduleSaved.jsp";

					} else {
						aSchTask.sPrvSchName = sPrvSchName;
						aSchTask.save();

						viewName = "/admin/favorScheduleSaved.jsp";
						request.setAttribute("redirect", "AdminScheduler");

						// auditLog with audit map contains from jsp page
						auditLog.setValue("Activity", "Modify Schedule"); // setting activity to modify Schedule

						auditLog.setPreviousValue("Schedule Name", sPrvSchName.substring(0, sPrvSchName.lastIndexOf("#"))); // setting previous Schedule Name
						auditLog.setCurrentValue("Schedule Name", sName.substring(0, sName.lastIndexOf("#")));       // setting current Schedule Name

						if (sprvFreq != null) {
							int index = sprvFreq.indexOf("#");
							if (index > -1) {
								sprvFreq = sprvFreq.substring(0, index);
							}
							if (sprvFreq.equalsIgnoreCase("Days_of_the_week")) {
								sprvFreq = "Day(s) of the week";
								sprvMailOnDay = sprvMailOnDays;
							}

							auditLog.setPreviousValue("Mail", sprvFreq); // setting Mail frequence value
							if (sprvMailOnDay != null && !sprvMailOnDay.trim().equals("") && !sprvMailOnDay.equalsIgnoreCase("None")) {
								auditLog.setPreviousValue("Mail on", sprvMailOnDay); // setting Mail on value
							}

						}

						String strMailFreq = null;
						if (sFreq != null) {
							strMailFreq = request.getParameter("mail_freq");
							if (strMailFreq.equalsIgnoreCase("Days_of_the_week")) {
								strMailFreq = "Day(s) of the week";
								sMailOnDay = sMailOnDays;
							}
							auditLog.setCurrentValue("Mail", strMailFreq); // setting Mail frequence value
							if (sMailOnDay != null && !sMailOnDay.trim().equals("") && !sMailOnDay.equalsIgnoreCase("None")) {
								auditLog.setCurrentValue("Mail on", sMailOnDay); // setting Mail on value
							}

						}
						auditLog.setPreviousValue("Mail Id", sPrvEmailAddress);      // setting Mail id Previous
						auditLog.setCurrentValue("Mail Id", request.getParameter("mail_id"));       // setting Mail id

						if (strMailFreq != null && strMailFreq.equalsIgnoreCase("Hourly")) {

							auditLog.setCurrentValue("05~~Start Hr", st_Hr);       // setting Start Hr
							auditLog.setCurrentValue("06~~End Hr", end_Hr);     //setting End Hr

						}
						String prvS = sprvHoldingOn.equalsIgnoreCase("DayEnd") ? "Day-End" : sprvHoldingOn.equalsIgnoreCase("AnyTime") ? "Anytime" : sprvHoldingOn;
						String curS = sHoldingOn.equalsIgnoreCase("DayEnd") ? "Day-End" : sHoldingOn.equalsIgnoreCase("AnyTime") ? "Anytime" : sHoldingOn;
						if (prvS != null && curS != null && !prvS.equalsIgnoreCase(curS)) {
							if (!sprvFreq.equalsIgnoreCase("Hourly")) {
								auditLog.setPreviousValue("Schedule Type", prvS);
							}
							auditLog.setCurrentValue("Schedule Type", curS);
						}
						if (isAnyTimeScheduleExists) {
							if (!sprvFreq.equalsIgnoreCase("Hourly")) {
								auditLog.setPreviousValue("Schedule run at ", sprvScheduleat);
							}
							auditLog.setCurrentValue("Schedule run at ", sFromHr + ":" + sFromMin);
						}

						if (spHFrq != null) {
							auditLog.setPreviousValue("Print", spHFrq); // setting Print frequence value
							if (sprvHoldingDay != null && !sprvHoldingDay.trim().equals("") && !sprvHoldingDay.equalsIgnoreCase("None")) {
								auditLog.setPreviousValue("Print on", sprvHoldingDay); // setting Print on value
							}
						}

						if (sHFreq != null) {
							auditLog.setCurrentValue("Print", request.getParameter("print_freq")); // setting Print frequence value
							if (sHoldingDay != null && !sHoldingDay.trim().equals("") && !sHoldingDay.equalsIgnoreCase("None")) {
								auditLog.setCurrentValue("Print on", sHoldingDay); // setting Print on value
							}
						}
						if (sprvIncludeAs != null && !sprvIncludeAs.equalsIgnoreCase(scheduleMailReceive)) {
							String prvIncludAs = sprvIncludeAs.equalsIgnoreCase("InLine") ? "Inline" : sprvIncludeAs;
							String curIncludAs = scheduleMailReceive.equalsIgnoreCase("InLine") ? "Inline" : scheduleMailReceive;
							auditLog.setPreviousValue("Include in Mail as", prvIncludAs);     // setting Schedule Mail Type(scheduleMailReceive)
							auditLog.setCurrentValue("Include in Mail as", curIncludAs);     // setting Schedule Mail Type(scheduleMailReceive)
						}
						int isCompareComponent = 0;
						int isCompareTest = 0;
						int isTopN = 0;

						Iterator audtiLogIter = sch_AuditLog.keySet().iterator();
						while (audtiLogIter.hasNext()) {
							String key = (String) audtiLogIter.next();           // getting key from audit map
							String value = (String) sch_AuditLog.get(key);       // getting value from audit map
							String trimedKey = key.trim();

							if (trimedKey.equalsIgnoreCase("Report Name") && value.equalsIgnoreCase("Comparison-Components")) {
								isCompareComponent = 1;
							} else if (trimedKey.equalsIgnoreCase("Report Name") && value.equalsIgnoreCase("Comparison-Tests")) {
								isCompareTest = 1;
							} else if (trimedKey.equalsIgnoreCase("Report Name") && value.equalsIgnoreCase("Comparison-Top N")) {
								isTopN = 1;
							}

							if (isCompareComponent == 1 && trimedKey.equalsIgnoreCase("Selected Combinations")) {
								StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
								String compNames = "";
								while (stringTokenizer.hasMoreTokens()) {
									String token = stringTokenizer.nextToken();
									if (token != null && token.trim().length() > 0) {
										compNames = compNames + ",$Comparison-Components$:" + token;
									}
								}
								if (compNames != null && compNames.trim().length() > 0 && compNames.charAt(0) == ',') {
									compNames = compNames.substring(1);
								} else if (compNames.trim().length() == 0) {
									compNames = value;
								}
								value = compNames;
							} else if (isCompareTest == 1 && trimedKey.equalsIgnoreCase("Selected Combinations")) {
								StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
								String compNames = "";
								while (stringTokenizer.hasMoreTokens()) {
									String token = stringTokenizer.nextToken();
									if (token != null && token.trim().length() > 0) {
										compNames = compNames + ",$Comparison-Tests$:" + token;
									}
								}
								if (compNames != null && compNames.trim().length() > 0 && compNames.charAt(0) == ',') {
									compNames = compNames.substring(1);
								} else if (compNames.trim().length() == 0) {
									compNames = value;
								}
								value = compNames;
							} else if (isTopN == 1 && trimedKey.equalsIgnoreCase("Selected Combinations")) {
								StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
								String compNames = "";
								while (stringTokenizer.hasMoreTokens()) {
									String token = stringTokenizer.nextToken();
									if (token != null && token.trim().length() > 0) {
										compNames = compNames + "," + getCompType("Selected Application", token.trim());
									}
								}
								if (compNames != null && compNames.trim().length() > 0 && compNames.charAt(0) == ',') {
									compNames = compNames.substring(1);
								} else if (compNames.trim().length() == 0) {
									compNames = value;
								}
								value = compNames;

							}
							if (trimedKey.trim().equalsIgnoreCase("Selected Application")) {
								value = getCompType("Selected Application", value);
							} else if (trimedKey.trim().equalsIgnoreCase("Selected CompType")) {
								value = getCompType("Selected CompType", value);
							} else if (trimedKey.trim().equalsIgnoreCase("Selected Tests") || trimedKey.trim().equalsIgnoreCase("Selected Test")) {
								if (value != null && value.trim().length() > 0 && value.indexOf(",") > -1) {
									StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
									String compNames = "";
									while (stringTokenizer.hasMoreTokens()) {
										String token = stringTokenizer.nextToken();
										if (token != null && token.trim().length() > 0) {
											compNames = compNames + "," + getCompTest(token.trim());
										}
									}
									if (compNames.length() > 0 && compNames.charAt(0) == ',') {
										compNames = compNames.substring(1);
									}
									value = compNames;
								} else {
									value = getCompTest(value);
								}
							} else if (trimedKey.equalsIgnoreCase("Selected Components") || trimedKey.equalsIgnoreCase("Selected Component")) {
								if (value != null && value.trim().length() > 0 && value.indexOf(",") > -1) {
									StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
									String compNames = "";
									while (stringTokenizer.hasMoreTokens()) {
										String token = stringTokenizer.nextToken();
										if (token != null && token.trim().length() > 0) {
											compNames = compNames + "," + getCompType("Selected Application", token.trim());
										}
									}
									if (compNames.charAt(0) == ',') {
										compNames = compNames.substring(1);
									}
									value = compNames;
								} else {
									value = getCompType("Selected Application", value);
								}
							}

							auditLog.setCurrentValue(trimedKey, value);  // setting value in audit map
							auditLog.setPreviousValue(trimedKey, value);
						}
						sName = sPrvSchName.trim();
						auditLog.setValue("Description", "Schedule " + sName.substring(0, sName.lastIndexOf("#")) + " has been modified");
						auditLog.sendItToDB();
					}
					// for deleting
				} else if ("Delete".equalsIgnoreCase(sAction)) {
					String aTaskId[] = request.getParameterValues("mid");
					final String COMMA_DELIMITER = ",";
					StringBuffer bookletIDs = new StringBuffer();
					/*
					 * Before deleting schedule, call audit log with audit map object
					 */
					for (int i = 0; i < aTaskId.length; i++) {
						final byte testIndex = (byte) aTaskId[i].indexOf("B");
						if (testIndex == -1) {
							AuditLogThread deleAuditLog = new AuditLogThread();
							if (objUser != null) {
								deleAuditLog.setValue("User_id", objUser.getLoginID()); // setting user id

								deleAuditLog.setValue("Host_ip", objUser.getUserIP(session.getId()));

								deleAuditLog.setValue("Session_id", session.getId()); // setting session id
								deleAuditLog.setValue("Category", "Reporter"); // setting Category to Reporter
								deleAuditLog.setValue("Module", "Schedule"); // setting Module				
								deleAuditLog.setValue("Activity", "Delete Schedule"); // setting activity 
							}
							String adtiLogVal_Del = (String) sch_AuditLog.get(aTaskId[i]);
							StringTokenizer audtiLogToken_Del = new StringTokenizer(adtiLogVal_Del, ",");
							String lastElement_Del = "";
							while (audtiLogToken_Del.hasMoreTokens()) {
								String element = audtiLogToken_Del.nextToken();
								if (!element.equalsIgnoreCase("null") && element != "" && element.indexOf("|comma|") > -1) {
									element = StringUtils.replace(element, "|comma|", ",");
								}
								String key_Del = element.substring(0, element.indexOf("=")).trim();		        
								String value_Del = element.substring(element.indexOf("=") + 1).trim();		        
								if (key_Del.equals("Mail on")) {
									key_Del = "Mail Option";
								} else if (key_Del.equals("Print on")) {
									key_Del = "Print Option";
								} else if (key_Del.equals("ScheduleName")) {
									lastElement_Del = value_Del;
									continue;
								}

								if (key_Del.trim().equalsIgnoreCase("Creation Time")) {
									String time = value_Del.substring(value_Del.indexOf(" ") + 1);
									String value2 = DateUtil.changeDateFormat(value_Del, "MM/dd/yy", strDateFormat);
									if (value2.indexOf(",") > -1) {
										value2 = StringUtils.replace(value2, ",", "");
									}
									deleAuditLog.setCurrentValue(key_Del, value2 + " " + time);
								} else if (key_Del.equals("Print Option") || key_Del.equals("Print on")) {
									if (!value_Del.equalsIgnoreCase("None")) {
										deleAuditLog.setCurrentValue(key_Del, value_Del);
									}
								} else {
									deleAuditLog.setCurrentValue(key_Del, value_Del);
								}
							}
							if (lastElement_Del.endsWith("#Successful_AuditLog") || lastElement_Del.endsWith("#Failed_AuditLog") ||
									lastElement_Del.endsWith("#Admin_AuditLog") || lastElement_Del.endsWith("#Monitor_AuditLog") ||
									lastElement_Del.endsWith("#Reporter_AuditLog") || lastElement_Del.endsWith("#Config_AuditLog")) {
								deleAuditLog.setValue("Category", "Admin"); // setting Category to Admin as that will be used in UI
								deleAuditLog.setValue("Description", "Schedule " +
										lastElement_Del.substring(0, lastElement_Del.lastIndexOf("#")) + " has been deleted"); // setting the Description string to Audit map
							} else {
								deleAuditLog.setValue("Description", "Schedule " + lastElement_Del + " has been deleted"); // setting the Description string to Audit map

							}

							deleAuditLog.sendItToDB();

						} else {
							bookletIDs.append(aTaskId[i].substring(0, testIndex));
							bookletIDs.append(COMMA_DELIMITER);
						}
					}
					String schNotDeletedStr = "";
					if (bookletIDs != null && bookletIDs.toString().length() > 0) {
						String sBookletIDs = bookletIDs.substring(0, bookletIDs.length() - 1);
						ErScheduleBookletBean scheduleBooklet = new ErScheduleBookletBean();
						scheduleBooklet.deleteScheduleBooklet(sBookletIDs);
						ErScheduleTask.delete(scheduleBooklet.getScheduleIDsAssociatedWithBookletID(sBookletIDs));
					}

					long lTaskId;
					String taskId = request.getParameter("id");
					String taskName = request.getParameter("sch_name");

					boolean isAnyTimeSchedule = false;

					if (taskId != null && taskId.length() > 0) {
						StringTokenizer stringTokenizer = new StringTokenizer(taskId, ",");
						while (stringTokenizer.hasMoreTokens()) {
							String token = stringTokenizer.nextToken();
							final byte testIndex = (byte) token.indexOf("B");
							if (testIndex == -1) {
								lTaskId = Long.parseLong(token);
								String holdingType = ErScheduleTask.getScheduleTask(lTaskId).getScheduleType();
								if (holdingType != null && holdingType.equalsIgnoreCase("AnyTime")) {
									isAnyTimeSchedule = true;
									break;
								}
							}
						}
					}
					boolean issSchNam = false;

					if (taskName != null && taskName.length() > 0) {
						if (objUser != null) {
							String st = "";
							StringTokenizer tokenizer = new StringTokenizer(taskId, ",");
							while (tokenizer.hasMoreTokens()) {
								long schid = Long.parseLong(tokenizer.nextToken());
								String schT = ErScheduleTask.getScheduleTask(schid).getName();
								st = st + "," + schT;
								if (schT.endsWith("#Successful_AuditLog") || schT.endsWith("#Failed_AuditLog") ||
										schT.endsWith("#Admin_AuditLog") || schT.endsWith("#Monitor_AuditLog") ||
										schT.endsWith("#Reporter_AuditLog") || schT.endsWith("#Config_AuditLog")) {
									issSchNam = true;
								}
							}
							if (st.length() > 0) {
								taskName = st.substring(1);
							}
							ErScheduleTask.delete(taskName.trim(), objUser.getLoginID());
						}
					} else if (taskId != null && taskId.length() > 0) {
						ErScheduleTask.delete(taskId);
					}
					if (isAnyTimeSchedule) {
						ErAnyTimeScheduleThread.createInstance().interrupt();
					}
					viewName = "/admin/viewSchedule.jsp";
					request.setAttribute("TaskList", ErScheduleTask.getScheduleListForUser(sUserId, sSearchText, true));
				} // for delete ends
				else if ("excecute".equalsIgnoreCase(sAction)) {
					EgDateInfo egDateInfo = new EgDateInfo();
					HashMap aMap = ErScheduleTask.getScheduleTask(Long.parseLong(request.getParameter("id"))).getDetails();
					aMap.remove("throughSchedule");
					if (aMap.containsKey("fromScheduleModify")) {
						aMap.remove("fromScheduleModify");
					}
					aMap.put("fromScheduleView", "Yes");
					viewName = getControllerForView(aMap);
					String sHoldingTime = (String) aMap.get("er_timeline");
					String reportType = null;
					if (aMap != null) {
						try {
							reportType = (String) aMap.get("er_rtype");
						} catch (Exception e) {
							reportType = ((String[]) aMap.get("er_rtype"))[0];
						}
					}
					if (sHoldingTime != null && sHoldingTime.indexOf(" ") == -1) {
						sHoldingTime = checkTimeline(sHoldingTime, reportType);
						aMap.remove("er_timeline");
						aMap.put("er_timeline", sHoldingTime);
					}
					ErReportParam params = new ErReportParam(aMap);
					String holdingTargetType = "";
					try {
						holdingTargetType = (String) aMap.get("er_trgttype");
					} catch (Exception e) {
						holdingTargetType = ((String[]) aMap.get("er_trgttype"))[0];
					}
					if (!"VMTools".equals(holdingTargetType)) {
						Date currentDate = new Date(egDateInfo.egetUTCDate(false));
						params.adjustToAbsTimeline(currentDate);
					}

					HashMap reportMap = new HashMap(params.getMap());
					if (viewName.equalsIgnoreCase("com.eg.ErSnapshotC")) {
						reportMap.put("option", "snap");
					} else if (viewName.equalsIgnoreCase("com.eg.ErControllerServlet")) {
						reportMap.put("er_view", "GRAPH");
					} else if (viewName.equalsIgnoreCase("com.eg.ErUptimeServletC") || viewName.equalsIgnoreCase("com.eg.ErEsxVMServerReportC") || viewName.equalsIgnoreCase("com.eg.ErVmSprawlReportC") || viewName.equalsIgnoreCase("com.eg.ErCapacityReportC") || viewName.equalsIgnoreCase("com.eg.ErCapacityPredictionReportC") || viewName.equalsIgnoreCase("com.eg.ErVirtualClusterReportC") || viewName.equalsIgnoreCase("com.eg.ErAlarmHistoryC") || viewName.equalsIgnoreCase("com.eg.ErRepoLiteC") || viewName.equalsIgnoreCase("com.eg.ErVcCapacityReportC") || viewName.equalsIgnoreCase("com.eg.ErVmCapacityAndCpuReportC")
							|| viewName.equalsIgnoreCase("com.eg.ErCapacityCorrelationReportC") || viewName.equalsIgnoreCase("com.eg.ErSystemCapacityReportC") || viewName.equalsIgnoreCase("com.eg.ErAppUsageReportC") || viewName.equalsIgnoreCase("com.eg.ErVDIAssessmentController")
							|| viewName.equalsIgnoreCase("com.eg.ErVMMovementC")) {
						reportMap.put("isSubmit", "true");
					} else if (viewName.equalsIgnoreCase("com.eg.ErEventLogController")) {
						reportMap.put("er_option", "submit");

					} else {
						reportMap.put("isSubmit", "true");
					}
					request = new ErHttpServletRequestWrapper(request, reportMap);
					viewName = "/admin/" + viewName;
					if (!viewName.matches("/admin/\\w+(\\.\\w+)*")) throw new ServletException("Not a report page: " + viewName); // a page of /admin/
				}
				// every command except Edit refreshes the task list (the audit-log schedules)
				if (!"Edit".equalsIgnoreCase(sAction)) {
					request.setAttribute("TaskList", ErScheduleTask.getScheduleListForUser(sUserId, sSearchText, true));
				}
			}
		} catch (java.lang.Throwable th) {
			th.printStackTrace();
			request.setAttribute("error", th.getMessage());
			viewName = "/admin/EgErrors.jsp";
		}
		if (viewName != null && !viewName.equals(""))
			getServletContext().getRequestDispatcher(viewName).forward(request, response);

	}

	public String getCompLayer(String str) {
		return "$layer$:" + str;
	}

	public String getCompTest(String str) {
		return "$test$:" + str;
	}

	public String getCompMeasure(String str) {
		return "$measure$:" + str;
	}

	public String getCompMeasureAlert(String str) {
		return "$measureAlert$:" + str;
	}

	public String getCompType(String selectedType, String compName) {
		if (selectedType.equalsIgnoreCase("Selected Application")) {
			StringTokenizer strToken = new StringTokenizer(compName, ":");
			String strApp = "";
			if (strToken.countTokens() == 3) {
				String strVirtName = strToken.nextToken();
				String strServerName = strToken.nextToken();
				String strFromApp = strToken.nextToken();
				strApp = "$ctype$:" + strFromApp + ":" + strVirtName + ":" + strServerName;
			} else if (strToken.countTokens() == 4) {
				String strDc = strToken.nextToken();
				String strVirtName = strToken.nextToken();
				String strServerName = strToken.nextToken();
				String strFromApp = strToken.nextToken();
				strApp = "$ctype$:" + strFromApp + ":" + strDc + ":" + strVirtName + ":" + strServerName;
			} else if (strToken.countTokens() == 0 && compName != null && compName.trim().length() > 0) {
				strApp = "$ctype$:" + compName;
			}
			compName = strApp;
		} else if (selectedType.equalsIgnoreCase("Selected CompType")) {
			compName = "$ctype$:" + compName;
		}
		return compName;
	}

	public String getController(Map amap) {
		String strReportType = "";
		if (amap != null) {
			try {
				strReportType = (String) amap.get("er_rtype");
			} catch (Exception e) {
				strReportType = ((String[]) amap.get("er_rtype"))[0];
			}
		}
		String strCompType = "";
		try {
			strCompType = (String) amap.get("er_gtype");
		} catch (Exception e) {
			strCompType = ((String[]) amap.get("er_gtype"))[0];
		}
		String strTargetType = "";
		try {
			strTargetType = (String) amap.get("er_trgttype");
		} catch (Exception e) {
			strTargetType = ((String[]) amap.get("er_trgttype"))[0];
		}
		String viewName = (String) amap.get("er_ViewName");
		if (viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.equalsIgnoreCase("ErServicesHealth.jsp")) {
			viewName = "ErServiceReport.jsp";
		} else if (viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.equalsIgnoreCase("ErSlowTransaction.jsp")) {
			viewName = "ErServiceReport.jsp";
		} else if (viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.equalsIgnoreCase("ErAppUsageReport.jsp")) {
			viewName = "ErThinClientApplication.jsp";
		}
		if (strCompType != null && strCompType.equalsIgnoreCase("Citrix")) {
			if (strTargetType != null && (strTargetType.equalsIgnoreCase("Application Report") || strTargetType.equalsIgnoreCase("Application Usage"))) {
				viewName = "ErThinClientApplication.jsp";
			}
			if (strTargetType != null && (strTargetType.equalsIgnoreCase("User Report") || strTargetType.equalsIgnoreCase("User Activity Report"))) {
				viewName = "ErThinClientUserReport.jsp";
			}
			if (strTargetType != null && strTargetType.equalsIgnoreCase("Application User Details")) {
				viewName = "ErThinClientApplicationUserDetails.jsp";
			}
		}

		if (strTargetType != null && strTargetType.trim().equalsIgnoreCase("VMotion Report")) {
			viewName = "ErVcVMotionReport.jsp";
		}

		if (viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.length() > 0 && viewName.indexOf("jsp") > -1) {
			return viewName;
		}

		if ("Macro".equalsIgnoreCase(strReportType)) {
			viewName = "ErMacro.jsp";
		} else if ("VMMovement".equalsIgnoreCase(strTargetType)) {
			viewName = "ErVirtualMovement.jsp";
		} else if ("Network".equalsIgnoreCase(strReportType) || "System".equalsIgnoreCase(strReportType) || "Application".equalsIgnoreCase(strReportType) || "Site".equalsIgnoreCase(strReportType)) {
			return "ErReporterMenu.jsp";
		} else if ("Event".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Event Report")) {
			viewName = "ErCtxEventReport.jsp";
		} else if (("AlarmHistory".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Alarm History Report")) || ("UnknownHistory".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Unknown History Report"))) {
			viewName = "ErAlarmHistory.jsp";
		} else if ("Comparison".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Tests")) {
			viewName = "ErCompareTest.jsp";
		} else if ("Comparison".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Components")) {
			viewName = "ErComparison.jsp";
		} else if ("Top N".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Top N")) {
			viewName = "ErTopNReports.jsp";
		} else if ("Snapshot".equalsIgnoreCase(strReportType)) {
			viewName = "ErSnapshot.jsp";
		} else if ("Farm".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Farm Report")) {
			viewName = "ErZoneReport.jsp";
		} else if ("Consolidated".equalsIgnoreCase(strReportType)) {
			String select = (String) amap.get("select_report");
			if (select != null && select.equalsIgnoreCase("WebTransactions")) {
				viewName = "ErServiceReport.jsp";
			} else if (select != null && select.equalsIgnoreCase("ServicesHealth")) {
				viewName = "ErServicesHealth.jsp";
			} else {
				viewName = "null";
			}
		} else if ("server".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Server Report")) {
			viewName = "ErServerReport.jsp";
		} else if ("EventLog".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Aggregation Report")) {
			if (amap.get("reportfrom") != null && amap.get("reportfrom").toString().equalsIgnoreCase("Printer Management")) {
				viewName = "ErClientPrinterAnalysis.jsp";
			} else {
				viewName = "ErEventLogViewer.jsp";
			}
		} else if ("Virtualization".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("VMReport_esxReport")) {
			viewName = "ErEsxReport.jsp";
		} else if ("Virtualization".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Virtual_Machine_Details")) {
			viewName = "ErEsxGuestReport.jsp";
		} else if (strTargetType.equalsIgnoreCase("VmGuestStatus_Report")) {
			viewName = "ErVmGuestStatusReport.jsp";
		} else if ("Virtualization".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Virtual_Center_Report")) {
			viewName = "ErVirtualCenterReport.jsp";
		} else if ("Virtualization".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Virtual_Datacenters")) {
			viewName = "ErVirtualCenterReport.jsp";
		} else if ("Virtual_Cluster_Details".equalsIgnoreCase(strTargetType) || "Virtual_Datacenters".equalsIgnoreCase(strTargetType)) {
			viewName = "ErVirtualDataCenter.jsp";
		} else if ("uptime".equalsIgnoreCase(strReportType)) {
			viewName = "com.eg.ErUptimeServletC";
		} else if ("Virtualization".equalsIgnoreCase(strReportType) && "VMReport_esxStoreReport".equalsIgnoreCase(strTargetType)) {
			viewName = "com.eg.ErEsxStoreServerReportC";
		} else if ("wyseReport".equalsIgnoreCase(strTargetType)) {
			viewName = "ErWyseReport.jsp";
		} else if ("Billing".equals(strReportType)) {
			viewName = "ErCtxUserBilling.jsp";
		} else if (strCompType != null && strCompType.equalsIgnoreCase("Citrix")) {
			if (strTargetType != null && strTargetType.equalsIgnoreCase("Application Report")) {
				viewName = "ErThinClientApplication.jsp";
			} else if (strTargetType != null && strTargetType.equalsIgnoreCase("Session Report")) {
				viewName = "ErCtxSessionReport.jsp";
			} else if (strTargetType != null && strTargetType.equalsIgnoreCase("Farm Report")) {
				viewName = "ErCtxZoneReport.jsp";
			} else if (strTargetType != null && strTargetType.equalsIgnoreCase("User Report")) {
				viewName = "ErThinClientUserReport.jsp";
			} else if (strTargetType != null && strTargetType.equalsIgnoreCase("Application User Details")) {
				viewName = "ErThinClientApplicationUserDetails.jsp";
			} else {
				viewName = "null";
			}
		} else if (amap.get("viewName") != null) {
			viewName = (String) amap.get("viewName");
		} else {
			viewName = "null";
		}
		return viewName;
	}

	public String getControllerForView(Map amap) {
		String strReportType = "";
		String strSrcReportType = "";
		if (amap != null) {
			try {
				strReportType = (String) amap.get("er_rtype");
				strSrcReportType = (String) amap.get("reporttype");
			} catch (Exception e) {
				strReportType = ((String[]) amap.get("er_rtype"))[0];
			}
		}
		String strCompType = "";
		try {
			strCompType = (String) amap.get("er_gtype");
		} catch (Exception e) {
			strCompType = ((String[]) amap.get("er_gtype"))[0];
		}
		String strTargetType = "";
		try {
			strTargetType = (String) amap.get("er_trgttype");
		} catch (Exception e) {
			strTargetType = ((String[]) amap.get("er_trgttype"))[0];
		}
		String viewName = (String) amap.get("er_ViewName");
		if (viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.equalsIgnoreCase("ErServicesHealth.jsp")) {
			viewName = "ErServiceReport.jsp";
		} else if (viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.equalsIgnoreCase("ErSlowTransaction.jsp")) {
			viewName = "ErServiceReport.jsp";
		} else if (viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.equalsIgnoreCase("ErAppUsageReport.jsp")) {
			viewName = "ErThinClientApplication.jsp";
		}
		if (strCompType != null && strCompType.equalsIgnoreCase("Citrix")) {
			if (strTargetType != null && (strTargetType.equalsIgnoreCase("Application Report") || strTargetType.equalsIgnoreCase("Application Usage"))) {
				viewName = "ErThinClientApplication.jsp";
			}
			if (strTargetType != null && (strTargetType.equalsIgnoreCase("User Report") || strTargetType.equalsIgnoreCase("User Activity Report"))) {
				viewName = "ErThinClientUserReport.jsp";
			}
			if (strTargetType != null && strTargetType.equalsIgnoreCase("Application User Details")) {
				viewName = "ErThinClientApplicationUserDetails.jsp";
			}
		}

		if (strTargetType != null && strTargetType.trim().equalsIgnoreCase("VMotion Report")) {
			viewName = "ErVcVMotionReport.jsp";
		}

		if (viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.length() > 0) {
			return viewName;
		}

		if ("Macro".equalsIgnoreCase(strReportType)) {
			viewName = "ErMacro.jsp";
		} else if ("VMMovement".equalsIgnoreCase(strTargetType)) {
			viewName = "ErVirtualMovement.jsp";
		} else if ("Network".equalsIgnoreCase(strReportType) || "System".equalsIgnoreCase(strReportType) || "Application".equalsIgnoreCase(strReportType) || "Site".equalsIgnoreCase(strReportType)) {
			return "ErReporterMenu.jsp";
		} else if ("Event".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Event Report")) {
			viewName = "ErCtxEventReport.jsp";
		} else if (("AlarmHistory".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Alarm History Report")) || ("UnknownHistory".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Unknown History Report"))) {
			viewName = "ErAlarmHistory.jsp";
		} else if ("Comparison".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Tests")) {
			viewName = "ErCompareTest.jsp";
		} else if ("Comparison".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Components")) {
			viewName = "ErComparison.jsp";
		} else if ("Top N".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Top N")) {
			viewName = "ErTopNReports.jsp";
		} else if ("Snapshot".equalsIgnoreCase(strReportType)) {
			viewName = "ErSnapshot.jsp";
		} else if ("Farm".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Farm Report")) {
			viewName = "ErZoneReport.jsp";
		} else if ("Consolidated".equalsIgnoreCase(strReportType)) {
			String select = (String) amap.get("select_report");
			if (select != null && select.equalsIgnoreCase("WebTransactions")) {
				viewName = "ErServiceReport.jsp";
			} else if (select != null && select.equalsIgnoreCase("ServicesHealth")) {
				viewName = "ErServicesHealth.jsp";
			} else {
				viewName = "null";
			}
		} else if ("server".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Server Report")) {
			viewName = "ErServerReport.jsp";
		} else if ("EventLog".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Aggregation Report")) {
			if (amap.get("reportfrom") != null && amap.get("reportfrom").toString().equalsIgnoreCase("Printer Management")) {
				viewName = "ErClientPrinterAnalysis.jsp";
			} else {
				viewName = "ErEventLogViewer.jsp";
			}
		} else if ("Virtualization".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("VMReport_esxReport")) {
			viewName = "ErEsxReport.jsp";
		} else if ("Virtualization".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Virtual_Machine_Details")) {
			viewName = "ErEsxGuestReport.jsp";
		} else if (strTargetType.equalsIgnoreCase("VmGuestStatus_Report")) {
			viewName = "ErVmGuestStatusReport.jsp";
		} else if ("Virtualization".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Virtual_Center_Report")) {
			viewName = "ErVirtualCenterReport.jsp";
		} else if ("Virtualization".equalsIgnoreCase(strReportType) && strTargetType.equalsIgnoreCase("Virtual_Datacenters")) {
			viewName = "ErVirtualCenterReport.jsp";
		} else if ("Virtual_Cluster_Details".equalsIgnoreCase(strTargetType) || "Virtual_Datacenters".equalsIgnoreCase(strTargetType)) {
			viewName = "ErVirtualDataCenter.jsp";
		} else if ("uptime".equalsIgnoreCase(strReportType)) {
			viewName = "com.eg.ErUptimeServletC";
		} else if ("Virtualization".equalsIgnoreCase(strReportType) && "VMReport_esxStoreReport".equalsIgnoreCase(strTargetType)) {
			viewName = "com.eg.ErEsxStoreServerReportC";
		} else if ("wyseReport".equalsIgnoreCase(strTargetType)) {
			viewName = "ErWyseReport.jsp";
		} else if ("Billing".equals(strReportType)) {
			viewName = "ErCtxUserBilling.jsp";
		} else if (strCompType != null && strCompType.equalsIgnoreCase("Citrix")) {
			if (strTargetType != null && strTargetType.equalsIgnoreCase("Application Report")) {
				viewName = "ErThinClientApplication.jsp";
			} else if (strTargetType != null && strTargetType.equalsIgnoreCase("Session Report")) {
				viewName = "ErCtxSessionReport.jsp";
			} else if (strTargetType != null && strTargetType.equalsIgnoreCase("Farm Report")) {
				viewName = "ErCtxZoneReport.jsp";
			} else if (strTargetType != null && strTargetType.equalsIgnoreCase("User Report")) {
				viewName = "ErThinClientUserReport.jsp";
			} else if (strTargetType != null && strTargetType.equalsIgnoreCase("Application User Details")) {
				viewName = "ErThinClientApplicationUserDetails.jsp";
			} else {
				viewName = "null";
			}
		} else if (strSrcReportType != null && "vdi_insight".equalsIgnoreCase(strSrcReportType)) {
			viewName = "com.eg.ErVDIAssessmentController";
		} else if (amap.get("viewName") != null) {
			viewName = (String) amap.get("viewName");
		} else {
			viewName = "null";
		}
		return viewName;
	}

	private String checkTimeline(String timeline, String report) {
		boolean showHourly = false;
		String str = "";
		try {
			if (timeline.indexOf(" ") > -1) {
				return timeline;
			} else if (timeline.indexOf("hour") > -1) {
				return timeline.substring(0, timeline.indexOf("hour")) + " " + timeline.substring(timeline.indexOf("hour"));
			} else if (timeline.indexOf("day") > -1) {
				return timeline.substring(0, timeline.indexOf("day")) + " " + timeline.substring(timeline.indexOf("day"));
			} else if (timeline.indexOf("week") > -1) {
				return timeline.substring(0, timeline.indexOf("week")) + " " + timeline.substring(timeline.indexOf("week"));
			} else if (timeline.indexOf("month") > -1) {
				return timeline.substring(0, timeline.indexOf("month")) + " " + timeline.substring(timeline.indexOf("month"));
			} else {
				int t = 0;
				if (report != null && report.equalsIgnoreCase("Snapshot")) {
					t = Integer.parseInt(timeline) / 60;
				} else {
					t = Integer.parseInt(timeline);
				}
				if (t < 1) {
					str = timeline + " mins";
				}
				if (t >= 1 && t < 24) {
					if (t == 1) {
						str = t + " hr";
					} else {
						str = t + " hrs";
					}
				} else {
					int days = t / 24;
					if (days == 1) {
						str = days + " day";
					} else if (days > 1 && days < 7) {
						str = days + " days";
					} else if (days >= ErUtils.getMaxDaysInMonth()) {
						str = "1 month";
					} else if (days > 6) {
						int weeks = days / 7;
						if (weeks == 1) {
							str = weeks + " week";
						} else {
							str = weeks + " weeks";
						}
					}
				}
			}
			return str;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return "1 day";
	}

	private String getDaysAsString(String[] hm) {
		if (hm != null && hm.length != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < hm.length; i++) {
				sb.append(hm[i]);
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		}
		return "";
	}
}
