/*
 * Saves a schedule booklet for a logged-in user and answers with JSON. When oldSchID names an
 * existing booklet, the schedules listed in sIDs are moved onto that booklet's mail frequency and
 * mail ID. Otherwise the request is checked for name conflicts, a frequency string is built from
 * the form fields, and a new booklet row is inserted. The code then either creates one schedule
 * task per binder entry or reattaches existing schedules. Both paths interrupt the any-time
 * scheduler thread when the booklet runs at an any time of day, then write a success status.
 */
package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import zenrero.reporter.ErBasic;
import zenrero.reporter.ErBookletReportParameterInfoBean;
import zenrero.reporter.ErScheduleBookletBean;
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
import java.util.TimeZone;

import net.sf.json.JSONObject;

public class ErScheduleBookletC extends HttpServlet {

	private static final long serialVersionUID = 3093396519851000134L;


	/**
	 * Requests without a session, or whose session id the registry does not accept, get 403 and
	 * nothing else runs.
	 */
	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		EgDateInfo dateInfo = new EgDateInfo();
		ErUtils erUtils = new ErUtils();
		HttpSession session = req.getSession(false);
		UserRegistry registry = UserRegistry.getInstance();
		boolean validSession = false;
		if (session != null) {
		    validSession = registry.isSessionValid(session.getId());
		}
		if ((session == null) || (!validSession)) {
		    res.reset();
		    res.sendError(HttpServletResponse.SC_FORBIDDEN);
		    return;
		}
		HashMap auditLogValue = (HashMap)session.getAttribute("sch_AuditLogValue");
		// Removing the attribute means a later request in this session no longer sees the value.
		session.removeAttribute("sch_AuditLogValue");
		// The current UTC date becomes the booklet's stored mail date at insert time.
		Date mailDate = new Date(dateInfo.egetUTCDate(false));
		dateInfo.egetDate(mailDate);
		// The UBean attribute must be present in a valid session, or this line throws.
		String userID = ((ErUserData) session.getAttribute("UBean")).getUserId();
		User userInfo = null;
		if (session != null)
			userInfo = UserRegistry.getInstance().getUser(session.getId());
		ErBasic erbasic = new ErBasic();
		// The attribute is already on the request while initialize(req) runs.
		req.setAttribute("requestFrom", "Schedule");
		
		erbasic.initialize(req);
		JSONObject jsonObj = new JSONObject();
		
		ErScheduleBookletBean scheduleBookletBeanObj = new ErScheduleBookletBean();
		
		String oldSchID = req.getParameter("oldSchID");
		
		String sIDs = req.getParameter("sIDs");
		
		String cmd = req.getParameter("cmd");
		
		// A missing oldSchID or the value "0" selects the new-booklet path.
		if (oldSchID != null && !"0".equals(oldSchID)) {
			
			ErScheduleBookletBean oldScheduleBookletBean = scheduleBookletBeanObj.getScheduleBookletInfoBySBID(oldSchID);
			
			scheduleBookletBeanObj.updateBookletInfoInScheduleTable(sIDs, oldSchID, oldScheduleBookletBean.mailFrequency, oldScheduleBookletBean.mailID);
		
			if("Yes".equals(oldScheduleBookletBean.isAnyTimeSchedule)){
				ErAnyTimeScheduleThread anyTimeSchedulerThread = ErAnyTimeScheduleThread.createInstance();
				anyTimeSchedulerThread.interrupt();
			}
		
		} else {
			
			// sBookletName must be sent on this path, since trim() on a missing parameter throws.
			String sBookletName = req.getParameter("sBookletName").trim();;
			// The name check runs here but is acted on after the binder check, so binder
			// schedule-name conflicts are reported first.
			boolean isBookletNameAlreadyExists = scheduleBookletBeanObj.isBookletNameAlreadyExits(0, sBookletName, userID);
			if(cmd !=null && cmd.equalsIgnoreCase("binder")){
				// binderId entries have the form reportID*scheduleName
				String scheduleDetails[] = erUtils.specialCharDecode(req.getParameter("binderId")).split(",");
				String scheduleNames = "";
				for(int count=0;count<scheduleDetails.length;count++){
					String scheduleDetailObj = scheduleDetails[count];
					// The schedule name is the text after the first '*', e.g. "12*Sales" gives
					// "Sales".
					String scheduleName = scheduleDetailObj.substring(scheduleDetailObj.indexOf("*") + 1, scheduleDetailObj.length());
					if (ErScheduleTask.isScheduleNameExists(0, userID, scheduleName)) {
						scheduleNames += scheduleName + ",";
					}
				}
				if(scheduleNames.length()>0){
					// Drops the trailing comma, e.g. "Sales,Costs," becomes "Sales,Costs".
					scheduleNames = scheduleNames.substring(0, scheduleNames.length() - 1);
					jsonObj.put("errorMsg", "Schedule Name " + scheduleNames + " are already Exists");
					jsonObj.put("scheduleNames", scheduleNames);
					res.getWriter().write(jsonObj.toString());
					return;
				}
			}
			if (isBookletNameAlreadyExists) {
				res.setContentType("text/html");
				res.getWriter().println("bNmeExits");
				return;
			}

			String mailfrequency = req.getParameter("mailFreq");
			
			String mailOn = req.getParameter("mailOn");
			
			String dayOfWeek = req.getParameter("dayOfWeek");
			
			String mailID = req.getParameter("mailID");
			
			String scheduleHeldOn = req.getParameter("scheduleHeldOn");
			
			String hr = req.getParameter("hr");
			
			String min = req.getParameter("min");
			
			String needToMerge = req.getParameter("needToMerge");
			
			String startHr = req.getParameter("startHr");
			
			String endHr = req.getParameter("endHr");
			
			if (needToMerge == null)
				needToMerge = "no";
			
			String startTime = "";
			
			String endTime = "";
			
			// Default delivery time, e.g. hr "09" and min "30" give "09:30"; the any-time branch
			// may replace it with a converted time.
			String startend = hr + ":" + min;
			
			boolean isAnyTimeSchedule = false;

			// Optional parts are joined with '#'. For example, mailFreq "Hourly", mailOn "2",
			// startHr "8" and endHr "18" give "Hourly#2#8:18".
			if (mailOn != null) {
				mailfrequency = mailfrequency + "#" + mailOn;
			}
			
			if (dayOfWeek != null) {
				mailfrequency = mailfrequency + "#" + dayOfWeek;
			}
			
			if (mailfrequency != null && mailfrequency.startsWith("Hourly#")) {
				String hourlyExcludeTime = startHr + ":" + endHr;
				mailfrequency = mailfrequency + "#" + hourlyExcludeTime;
			}
			
			if (scheduleHeldOn != null && scheduleHeldOn.equalsIgnoreCase("AnyTime")) {
				// convert the chosen time from the user's time zone to the server's
				try {
					TimeZone serverTimeZone = TimeZone.getTimeZone(EgInstallInfo.timeZoneId);
					TimeZone userTimeZone = TimeZone.getTimeZone(userInfo.getUserTimeZone());
					double minutes = 0D;
					long timeDiff = 0;
					EgDateInfo dateInfo1 = new EgDateInfo();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date(dateInfo1.egetUTCDate(false)));
					calendar.setTimeZone(EgDateInfo.getRealTimeZone());
					// Today's date in the real time zone, set to the chosen hour and minute with
					// seconds zeroed.
					calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
					calendar.set(Calendar.MINUTE, Integer.parseInt(min));
					calendar.set(Calendar.SECOND, 0);
					Date date = calendar.getTime();
					boolean inDstTime = userTimeZone.inDaylightTime(date);
					// When the user's zone is "default", timeDiff stays 0 and the chosen time is
					// kept.
					if (userInfo.getUserTimeZone() != null && !userInfo.getUserTimeZone().equalsIgnoreCase("default")) {
						// Offsets are in milliseconds. When both zones use DST, savings are added
						// on both sides whatever the date. For example, server raw +1h and user
						// raw -5h, each with 1h DST, give 2h - (-4h) = 6h.
						if ((serverTimeZone.getDSTSavings()) > 0 && (userTimeZone.getDSTSavings()) > 0) {
							timeDiff = ((serverTimeZone.getRawOffset() + serverTimeZone.getDSTSavings()) - (userTimeZone.getRawOffset() + userTimeZone.getDSTSavings()));
						} else if ((serverTimeZone.getDSTSavings()) > 0) {
							if ((serverTimeZone.inDaylightTime(date))) {
								timeDiff = ((serverTimeZone.getRawOffset() + serverTimeZone.getDSTSavings()) - (userTimeZone.getRawOffset()));
							} else {
								timeDiff = ((serverTimeZone.getRawOffset()) - (userTimeZone.getRawOffset()));
							}
						} else if ((userTimeZone.getDSTSavings()) > 0) {
							if ((inDstTime)) {
								timeDiff = ((serverTimeZone.getRawOffset()) - (userTimeZone.getRawOffset() + userTimeZone.getDSTSavings()));
							} else {
								timeDiff = ((serverTimeZone.getRawOffset()) - (userTimeZone.getRawOffset()));
							}
						} else {
							timeDiff = ((serverTimeZone.getRawOffset()) - (userTimeZone.getRawOffset()));
						}
					}
					// For example, 09:30 plus a 6h difference becomes 15:30.
					long utcTime = date.getTime() + timeDiff;
					Date dateUtc = new Date(utcTime);
					// The pattern has no zone set, so formatting uses the JVM default zone; only
					// the HH:mm part after the space is kept.
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
					String fmtString = sdf.format(dateUtc);
					if (fmtString != null && fmtString.indexOf(" ") > -1) {
						startend = fmtString.substring(fmtString.indexOf(" ") + 1);
					}

				} catch (Exception ex) {
					// On any failure, startend keeps its hr:min value and saving continues.
					ex.printStackTrace();
				}
				if (scheduleHeldOn != null && scheduleHeldOn.equalsIgnoreCase("AnyTime")) {
					// The delivery time ends the frequency string, e.g. "Daily#15:30".
					mailfrequency = mailfrequency + "#" + startend;
					if (startTime != null && !startTime.equalsIgnoreCase("None")) {
						startTime = startTime + "#" + startend;
					}
					isAnyTimeSchedule = true;
				}
			}
			
			// The value returned here is used as the new booklet's ID for the insert and for every
			// linked schedule.
			String bookletID = scheduleBookletBeanObj.getMaxRowIDOFScheduleBookletInfo();

			scheduleBookletBeanObj.insertScheduleInfo(bookletID, userID, sBookletName, mailfrequency, mailID, mailDate, "Yes", needToMerge);

			if (cmd != null && cmd.equalsIgnoreCase("binder")) {

				// The same binderId list validated above is decoded and split again to build the
				// tasks.
				String scheduleDetails[] = erUtils.specialCharDecode(req.getParameter("binderId")).split(",");
				
				ErBookletReportParameterInfoBean parameterInfoBeanObj = new ErBookletReportParameterInfoBean();
				
				for (int count = 0; count < scheduleDetails.length; count++) {
					
					long scheduleID = 0;
					
					String scheduleDetailObj = scheduleDetails[count];
					
					// Each entry must contain '*'; without one, substring(0, -1) throws.
					String reportID = scheduleDetailObj.substring(0, scheduleDetailObj.indexOf("*"));
					
					String scheduleName = scheduleDetailObj.substring(scheduleDetailObj.indexOf("*") + 1, scheduleDetailObj.length());
					
					HashMap parameterDetails = (HashMap) parameterInfoBeanObj.getParameterDetails(reportID);

					Iterator qskeys = parameterDetails.keySet().iterator();

					while (qskeys.hasNext()) {

						String key = (String) qskeys.next();

						// Only these keys are decoded; other parameters keep their stored values.
						// Replacing the value of a key that already exists does not change the
						// map's structure, so the iteration goes on.
						if (key != null && key.length() > 0 && (key.equalsIgnoreCase("er_info") || key.equalsIgnoreCase("er_cr_info") || key.equalsIgnoreCase("er_user") || key.equalsIgnoreCase("user_name") || key.equalsIgnoreCase("infos") || key.equalsIgnoreCase("hiddens") || key.equalsIgnoreCase("er_info_list") || key.equalsIgnoreCase("er_selection") || key.equalsIgnoreCase("er_application") || key.equalsIgnoreCase("group") || key.equalsIgnoreCase("er_combination"))) {
							Object param = parameterDetails.get(key);
							if (param instanceof String[]) {
								String[] infoKeysArray = (String[]) param;
								for (int i = 0; i < infoKeysArray.length; i++) {
									infoKeysArray[i] = erUtils.specialCharDecode(infoKeysArray[i]);
								}
								parameterDetails.put(key, infoKeysArray);
							} else if (param instanceof String) {
								parameterDetails.put(key, erUtils.specialCharDecode((String) param));
							}
						}
					}
					
					// Every binder task shares the booklet's frequency, mail ID and bookletID.
					ErScheduleTask scheduleTask = new ErScheduleTask(scheduleID, userID, scheduleName, mailfrequency, "None", mailID, parameterDetails, bookletID, "yes");
					scheduleTask.save();
				}
			} else {
				// Without binder mode, the existing schedules in sIDs are attached to the new
				// booklet.
				scheduleBookletBeanObj.updateBookletInfoInScheduleTable(sIDs, bookletID, mailfrequency, mailID);
			}
			
			// The interrupt comes only after the booklet and its schedules are stored.
			if(isAnyTimeSchedule){
				ErAnyTimeScheduleThread anyTimeSchedulerThread = ErAnyTimeScheduleThread.createInstance();
				anyTimeSchedulerThread.interrupt();
			}
		}

		// The early returns write their own replies instead: a JSON errorMsg for schedule-name
		// conflicts, or plain "bNmeExits" for a duplicate booklet name.
		jsonObj.put("status", "success");
		res.getWriter().write(jsonObj.toString());
	}
}
