/*
 * Works out the time range for uptime reporting: it checks a timeline string such as "3 days", or
 * finds the full previous week or month in the user's time zone. validateTimelineForUptimeAPI
 * picks a TrendAPI validator by the unit suffix and returns that validator's string unchanged.
 * getLastWeekMonthStartEndDates takes the server's current time, passes it through
 * EgTimeZoneConverter for the user, and uses Calendar arithmetic to find the first and last day of
 * the prior period. On any failure it logs the error and returns an empty Vector.
 */
package com.eg.egservice.util;

import com.eg.EgDateInfo;
import com.eg.egservice.TrendAPI;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.reporter.ErUserData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class AnalyticsServiceUtilities {

	/**
	 * Used here only to write errors to the log and to turn stack traces into text.
	 */
	CommonUtilities util = new CommonUtilities();

	public String validateTimelineForUptimeAPI(String methodName, String timeline) {
		String validateTimeline = "";
		TrendAPI trend = new TrendAPI();
		// Only the unit suffix is checked, so "3 weeks" goes to the daily validator and "12 hours"
		// to the hourly one; a null timeline throws before any branch is reached.
		if (timeline.endsWith("day") || timeline.endsWith("days") || timeline.endsWith("week")
				|| timeline.endsWith("weeks")) {
			validateTimeline = trend.validateDailyTimeline(methodName, timeline);
		} else if (timeline.endsWith("hour") || timeline.endsWith("hours")) {
			validateTimeline = trend.validateHourTimeline(methodName, timeline);
		} else if (timeline.endsWith("month") || timeline.endsWith("months")) {
			validateTimeline = trend.validateMonthlyTimeline(methodName, timeline, "", "");
		} else {
			// This message is returned as the result, not thrown, so callers must tell it apart
			// from a validator's output.
			validateTimeline = "Invalid Timeline. Provide a space between value and unit in Timeline";
		}

		return validateTimeline;
	}

	/**
	 * Method to get start and end date of the last week or last month; the start time is 00:00 and the end time is
	 * 23:59
	 */

	@SuppressWarnings("rawtypes")
	public Vector getLastWeekMonthStartEndDates(String methodName, String userName, String purgeType, String argFormat) {
		Vector returnList = new Vector();
		String currentDate = "";
		String startDate = "";
		String endDate = "";
		String newFormat = "dd/MM/yyyy";
		String startHour = "00";
		String startMin = "00";
		String endHour = "23";
		String endMin = "59";
		EgDateInfo dateInfo = new EgDateInfo();
		// This fixed MM/dd/yyyy HH:mm:ss layout is what lets the substring calls below pull out
		// the date, the hour and the minute by finding the space and the colons.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date date = dateInfo.egetRealDate();
		String currentDateStr = dateFormatter.format(date);

		try {
			User currentUser = null;
			// The user object comes from the report data or, if that is empty, from a lookup by
			// name; if no user is found, the call below throws and the catch block returns the
			// Vector still empty.
			ErUserData reportAdmin = new ErUserData(userName, false);
			if (reportAdmin != null) {
				currentUser = reportAdmin.usr;
				if (currentUser == null) {
					currentUser = reportAdmin.getUser(userName);
				}
			}
			String localDateFormat = currentUser.getUserDateFormat();

			// Any purgeType ending in "week_last" takes the week branch; every other value,
			// including unknown ones, takes the month branch.
			if (purgeType.endsWith("week_last")) {
				int monthInUse = 1;
				currentDate = currentDateStr;
				String dateValue = currentDate.substring(0, currentDate.indexOf(" "));
				// For a time part of 09:05:30, timeValue is "09" and minuteValue is "05"; the
				// seconds are dropped.
				String timeValue = currentDate.substring(currentDate.indexOf(" ") + 1, currentDate.indexOf(":"));
				String minuteValue = currentDate.substring(currentDate.indexOf(":") + 1, currentDate.lastIndexOf(":"));
				currentDate = DateUtil.changeDateFormat(dateValue, "MM/dd/yyyy", argFormat);
				EgTimeZoneConverter time = new EgTimeZoneConverter(
						currentDate + " " + timeValue + ":" + minuteValue, currentUser);
				Date currentdate = new SimpleDateFormat(localDateFormat).parse((String) time.getDate(false));
				Calendar week = Calendar.getInstance();
				week.setTime(currentdate);

				// This is the day's offset from the first day of the week: with Sunday first (1),
				// a Wednesday (4) gives 3.
				int dayOfWeek = week.get(Calendar.DAY_OF_WEEK) - monthInUse * week.getFirstDayOfWeek();

				// With monthInUse at 1, daypreWeek is 7 and dayNexWeek is 6.
				int daypreWeek = monthInUse * 7 + 1 * (monthInUse - 1);

				int dayNexWeek = monthInUse * 6 + 1 * (monthInUse - 1);

				// From that Wednesday, going back 3 + 7 = 10 days reaches the Sunday of the
				// previous week, and adding 6 then reaches its Saturday; with Monday first the
				// same steps give Monday to Sunday.
				week.add(Calendar.DATE, -dayOfWeek - daypreWeek);

				Date previousSunday = week.getTime();
				startDate = new SimpleDateFormat(localDateFormat).format(previousSunday);

				week.add(Calendar.DATE, dayNexWeek);
				Date nextWeekSunday = week.getTime();
				endDate = new SimpleDateFormat(localDateFormat).format(nextWeekSunday);

			} else {
				int monthInUse = 1;
				currentDate = currentDateStr;
				String dateValue = currentDate.substring(0, currentDate.indexOf(" "));
				String timeValue = currentDate.substring(currentDate.indexOf(" ") + 1, currentDate.indexOf(":"));
				String minuteValue = currentDate.substring(currentDate.indexOf(":") + 1, currentDate.lastIndexOf(":"));
				currentDate = DateUtil.changeDateFormat(dateValue, "MM/dd/yyyy", argFormat);
				EgTimeZoneConverter time = new EgTimeZoneConverter(
						currentDate + " " + timeValue + ":" + minuteValue, currentUser);
				Date currentdate = new SimpleDateFormat(localDateFormat).parse((String) time.getDate(false));
				Calendar previousMonth = Calendar.getInstance();
				previousMonth.setTime(currentdate);
				// Calendar.add shortens the day to fit the shorter month (the 31st becomes the
				// last day of February); the next line sets day 1 anyway.
				previousMonth.add(Calendar.MONTH, -monthInUse);
				previousMonth.set(Calendar.DAY_OF_MONTH, 1);
				Date previousMonthFirstDay = previousMonth.getTime();
				startDate = new SimpleDateFormat(localDateFormat).format(previousMonthFirstDay);

				// last day of the previous month
				Calendar prvMonth = Calendar.getInstance();
				prvMonth.setTime(currentdate);

				int monthOneBefore = 1;
				prvMonth.add(Calendar.MONTH, -monthOneBefore);
				// The length of the previous month is found, not assumed: 28 or 29 for February,
				// 30 or 31 for other months.
				int last = prvMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
				prvMonth.set(Calendar.DAY_OF_MONTH, last);
				Date lastDayofMonth = prvMonth.getTime();
				endDate = new SimpleDateFormat(localDateFormat).format(lastDayofMonth);
			}

			// Both dates are returned as dd/MM/yyyy, whatever the user's display format is.
			startDate = DateUtil.changeDateFormat(startDate, argFormat, newFormat);
			endDate = DateUtil.changeDateFormat(endDate, argFormat, newFormat);

			// Callers read by position: start date, end date, start hour, end hour, start minute,
			// end minute; the times are always 00:00 to 23:59.
			returnList.add(startDate);
			returnList.add(endDate);
			returnList.add(startHour);
			returnList.add(endHour);
			returnList.add(startMin);
			returnList.add(endMin);

		} catch (Exception e) {
			// Every add comes after all the date work, so on a failure the Vector returned is
			// empty.
			util.logToErrorFile("ERROR", "[EG REST API]  " + methodName + " : ",
					e.toString() + " " + util.getStackTraceAsString(e));
			e.printStackTrace();
		}
		return returnList;
	}

}
