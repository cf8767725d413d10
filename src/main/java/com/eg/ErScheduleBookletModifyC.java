package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import zenrero.reporter.ErScheduleBookletBean;
import zenrero.reporter.ErScheduleTask;
import zenrero.reporter.ErUserData;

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
import java.util.TimeZone;

import net.sf.json.JSONObject;

public class ErScheduleBookletModifyC extends HttpServlet {

	private static final long serialVersionUID = 3093396519851000134L;

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {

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
		
		HashMap modifiedQsMap = (HashMap) session.getAttribute("modifiedQSMap");
		
		String userID = ((ErUserData) session.getAttribute("UBean")).getUserId();
		
		EgDateInfo dateInfo = new EgDateInfo();
		
		String cmd = "", sbID = "";

		ErScheduleBookletBean scheduleBookletBeanObj = new ErScheduleBookletBean();

		User userInfo = null;
		
		if (session != null)
			userInfo = UserRegistry.getInstance().getUser(session.getId());

		String sbIDs[] = req.getParameterValues("sbIDs");
		
		String heldOn = req.getParameter("sHeldOn");
		
		String sBookletName = req.getParameter("sBookletName");
		
		String mailID = req.getParameter("mailID");
		
		String mailfrequency = req.getParameter("mailFreq");
		
		String needToMerge = req.getParameter("needToMerge");
		
		if (needToMerge == null) {
			needToMerge = "no";
		}
		
		if ("AnyTime".equals(heldOn)) {
			// convert the trailing hh:mm of the frequency from the user's time zone to the server's
			try {
			
				String lastPart = mailfrequency.substring(0, mailfrequency.lastIndexOf("#"));
				
				String hr = mailfrequency.substring(mailfrequency.lastIndexOf("#") + 1, mailfrequency.indexOf(":"));
				
				String min = mailfrequency.substring(mailfrequency.indexOf(":") + 1, mailfrequency.length());
				
				String startend = hr + ":" + min;
				
				TimeZone serverTimeZone = TimeZone.getTimeZone(EgInstallInfo.timeZoneId);
				
				TimeZone userTimeZone = TimeZone.getTimeZone(userInfo.getUserTimeZone());
				
				double minutes = 0D;
				
				long timeDiff = 0;
				
				EgDateInfo dateInfo1 = new EgDateInfo();
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(dateInfo1.egetUTCDate(false)));
				calendar.setTimeZone(EgDateInfo.getRealTimeZone());
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
				calendar.set(Calendar.MINUTE, Integer.parseInt(min));
				calendar.set(Calendar.SECOND, 0);
				Date date = calendar.getTime();
				boolean inDstTime = userTimeZone.inDaylightTime(date);

				if (userInfo.getUserTimeZone() != null && !userInfo.getUserTimeZone().equalsIgnoreCase("default")) {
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
				
				long utcTime = date.getTime() + timeDiff;
				Date dateUtc = new Date(utcTime);
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				String fmtString = sdf.format(dateUtc);
				if (fmtString != null && fmtString.indexOf(" ") > -1) {
					startend = fmtString.substring(fmtString.indexOf(" ") + 1);
				}

				mailfrequency = lastPart + "#" + startend;

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		sbID = req.getParameter("sbID");
		
		cmd = req.getParameter("cmd");
		
		if ("update".equals(cmd)) {
			long scheduleID = 0;
			JSONObject jsonObj = new JSONObject();
			boolean own = userID.equalsIgnoreCase(scheduleBookletBeanObj.getScheduleBookletInfoBySBID(sbID).userID);
			for (int count = 0; count < sbIDs.length; count++)
				own = own && isOwnSchedule(sbIDs[count], userID);
			if (!own) { // the session user's own booklet and schedules only
				res.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			boolean isBookletNameAlreadyExists = scheduleBookletBeanObj.isBookletNameAlreadyExits(Long.parseLong(sbID), sBookletName, userID);
			if (isBookletNameAlreadyExists) {
				res.setContentType("text/html");
				res.getWriter().println("bNmeExits");
				return;
			}
			String scheduleNames = "";
			for (int count = 0; count < sbIDs.length; count++) {
				String scheduleName = req.getParameter("sName" + sbIDs[count]);
				if (ErScheduleTask.isScheduleNameExists(Long.parseLong(sbIDs[count]), userID, scheduleName)) {
					scheduleNames += scheduleName + ",";
				}
			}
			if (scheduleNames.length() > 0) {
				scheduleNames = scheduleNames.substring(0, scheduleNames.length() - 1);
				jsonObj.put("errorMsg", "Schedule Name " + scheduleNames + " are already Exists");
				jsonObj.put("scheduleNames", scheduleNames);
				res.getWriter().write(jsonObj.toString());
				return;
			}
			for (int count = 0; count < sbIDs.length; count++) {
				String scheduleMailFormat = req.getParameter("sF" + sbIDs[count]);
				String scheduleName = req.getParameter("sName" + sbIDs[count]);
				if (modifiedQsMap != null && modifiedQsMap.get(sbIDs[count]) != null) {
					HashMap taskMap = (HashMap) modifiedQsMap.get(sbIDs[count]);
					taskMap.put("scheduleMailFormat", scheduleMailFormat);
					try {
						scheduleID = Long.parseLong(sbIDs[count]);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					ErScheduleTask scheduleTask = new ErScheduleTask(scheduleID, userID, scheduleName, mailfrequency, null, mailID, taskMap, needToMerge);
					scheduleTask.update();
				} else {
					scheduleBookletBeanObj.updateBookletInfoOnScheduleTable(sbIDs[count], sbID, mailfrequency, mailID, scheduleName);
					scheduleBookletBeanObj.updateScheduleMailFormat(scheduleMailFormat, sbIDs[count]);
				}
			}
			if ("AnyTime".equals(heldOn)) {
				ErAnyTimeScheduleThread anyTimeSchedulerThread = ErAnyTimeScheduleThread.createInstance();
				anyTimeSchedulerThread.interrupt();
			}
			scheduleBookletBeanObj.updateScheduleBookletInfo(sbID, sBookletName, mailfrequency, mailID, needToMerge);
			jsonObj.put("status", "success");
			res.getWriter().write(jsonObj.toString());
		} else if ("delete".equals(cmd)) {
			String deleteIDs = req.getParameter("deleteIDs");
			ErScheduleTask.delete(deleteIDs, userID); // the session user's own schedules only
		} else if ("remove".equals(cmd)) {
			String removeIDs = req.getParameter("removeIDs"), ownIDs = "";
			for (String id : String.valueOf(removeIDs).split(","))
				if (isOwnSchedule(id, userID)) // the session user's own schedules only
					ownIDs += id + ",";
			scheduleBookletBeanObj.updateScheduleIDsStatusWithBooklet(ownIDs, "''");
		}
	}

	/** Whether the schedule of this id is the user's. */
	private static boolean isOwnSchedule(String scheduleID, String userID) {
		try {
			ErScheduleTask task = ErScheduleTask.getScheduleTask(Long.parseLong(scheduleID.trim()));
			return task != null && userID.equalsIgnoreCase(task.getUsername());
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
