/*
 * Converts a date-time string between the installation's time zone and a user's zone, or a zone
 * passed in, and between date formats. It then splits the result into year, month, day, hour,
 * minute and second fields that the getters read. Every constructor first reads the selected and
 * previous date formats from eg_ui.ini, and the argument-taking constructors then run
 * convertProcess. convertProcess picks the source and destination format and zone, shifts the time
 * with TimeZoneUtil, reformats it with SimpleDateFormat, records the zone's display names and
 * calls parseDate. The getters return only what the last conversion stored, and the static
 * getTimeDifference methods compare zone offsets without touching instance state.
 */
package com.zenrero;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.util.DateUtil;
import com.zenrero.util.TimeZoneUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class EgTimeZoneConverter {
	private static boolean timezoneInstanceNotChecked = true;
	private static boolean timeZoneIsZoneInfo = true;
	private String sourceTimeZone;
	private String destTimeZone;
	private String sourceDateFormat;
	private String destDateFormat;
	private Date userDate;
	private String userDateStr;
	private String userDateTime;
	private String userYear;
	private String userMonth;
	private String userDay;
	private String userHour;
	private String userMinute;
	private String userSeconds;
	private String userTime;
	private TimeZone userTimeZone;
	private String userTimeZoneShort;
	private String userTimeZoneLong;
	private IniFile iniUIObj = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
	private EgDateInfo dateInfoObj = new EgDateInfo();
	private TimeZoneUtil timeZoneUtilObj = new TimeZoneUtil();
	/**
	 * The installation zone is taken once per instance, and its ID is the source zone by default
	 * and the destination when the user's date-time is the source.
	 */
	private TimeZone timezone = EgDateInfo.getRealTimeZone();
	private String timezoneID = timezone.getID();
	/**
	 * The format named selectedDateFormat in eg_ui.ini, used when no user or explicit format
	 * applies.
	 */
	String defaultFormat;
	/**
	 * Fallback source format used when the date-time does not validate against the chosen format.
	 */
	String previousFormat;

	public EgTimeZoneConverter() {
		defaultFormat = iniUIObj.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
		previousFormat = iniUIObj.getValue("CURRENT_DATE_FORMAT", "previousDateFormat");
	}

	/**
	 * The conversion runs inside the constructor, so the getters can be used straight after
	 * construction. With false, the given time is read as installation time and converted to the
	 * user's zone and format.
	 */
	public EgTimeZoneConverter(String dateTime, User user) {
		defaultFormat = iniUIObj.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
		previousFormat = iniUIObj.getValue("CURRENT_DATE_FORMAT", "previousDateFormat");
		convert(dateTime, user, false);
	}

	public EgTimeZoneConverter(String dateTime, User user, boolean userDateTimeIsSource) {
		defaultFormat = iniUIObj.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
		previousFormat = iniUIObj.getValue("CURRENT_DATE_FORMAT", "previousDateFormat");
		convert(dateTime, user, userDateTimeIsSource);
	}

	public EgTimeZoneConverter(String dateTime, String toDateFormat, String toTimeZone) {
		defaultFormat = iniUIObj.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
		previousFormat = iniUIObj.getValue("CURRENT_DATE_FORMAT", "previousDateFormat");
		convertProcess(dateTime, toDateFormat, toTimeZone, false);
	}
	
	public EgTimeZoneConverter(String dateTime, String toDateFormat, String toTimeZone, boolean userDateTimeIsSource) {
		defaultFormat = iniUIObj.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
		previousFormat = iniUIObj.getValue("CURRENT_DATE_FORMAT", "previousDateFormat");
		convertProcess(dateTime, toDateFormat, toTimeZone, userDateTimeIsSource);
	}

	private void convert(String dateTime, User user, boolean userDateTimeIsSource) {
		convertProcess(dateTime, user, userDateTimeIsSource);
	}

	public void convertProcess(String dateTime, User user) {
		convertProcess(dateTime, user, false);
	}

	/**
	 * Exceptions are caught, printed and swallowed, so a failed conversion leaves the fields from
	 * any earlier conversion, or null, in place.
	 */
	public void convertProcess(String dateTime, User user, boolean userDateTimeIsSource) {
		try {
			int defFormValid_flag = 1;
			String dateFormat = defaultFormat;
			String prevFormat = previousFormat;
			boolean dt_defFormat_valid = false;

			// Format choice: the date-time is tested against the default format and against the
			// user's format, and the test is reused when the two formats are equal. If it passes
			// both and the formats differ, the user's format wins. If it fails the default format,
			// the user's format is taken as well, and defFormValid_flag = 1 marks that the choice
			// still has to be validated.
			if (user != null) {
				String userFormat = user.getUserDateFormat();
				dt_defFormat_valid = DateUtil.validDate(dateTime, dateFormat);
				defFormValid_flag = 0;
				int dateFormatEqualToDefaultFormat_flag = 0;
				if (dateFormat.equals(userFormat)) {
					dateFormatEqualToDefaultFormat_flag = 1;
				}
				boolean dt_userFormat_valid = false;
				if (dateFormatEqualToDefaultFormat_flag == 0) {
					dt_userFormat_valid = DateUtil.validDate(dateTime, userFormat);
				} else {
					dt_userFormat_valid = dt_defFormat_valid;
				}
				if (dt_defFormat_valid && dt_userFormat_valid) {
					if (!userFormat.equals(dateFormat)) {
						dateFormat = user.getUserDateFormat();
						defFormValid_flag = 1;
					}
				}
				if (defFormValid_flag == 1) {
					dt_defFormat_valid = DateUtil.validDate(dateTime, dateFormat);
					defFormValid_flag = 0;
				}
				if (!dt_defFormat_valid) {
					dateFormat = user.getUserDateFormat();
					defFormValid_flag = 1;
				}
			}
			// false means the input is in installation time and is converted to the user's zone.
			// true reverses this, so the user's zone and format are the source and the
			// installation zone and chosen format are the destination.
			if (userDateTimeIsSource == false) {
				sourceTimeZone = timezoneID;
				if (defFormValid_flag == 1) {
					dt_defFormat_valid = DateUtil.validDate(dateTime, dateFormat);
					defFormValid_flag = 0;
				}
				// If the chosen format still rejects the input, the input is parsed with the
				// previous format from eg_ui.ini instead.
				if (dt_defFormat_valid) {
					sourceDateFormat = dateFormat;
				} else {
					sourceDateFormat = prevFormat;
				}
				if (user != null) {
					destTimeZone = user.getUserTimeZone();
					destDateFormat = user.getUserDateFormat();
				} else {
					destTimeZone = timezoneID;
					destDateFormat = dateFormat;
				}
				// A user format stored as the word "default" stands for the chosen format, not a
				// pattern.
				if (destDateFormat != null && destDateFormat.equalsIgnoreCase("default")) {
					destDateFormat = dateFormat;
				}
			} else {
				if (user != null) {
					sourceTimeZone = user.getUserTimeZone();
					sourceDateFormat = user.getUserDateFormat();
				} else {
					sourceTimeZone = timezoneID;
					sourceDateFormat = dateFormat;
				}
				if (sourceDateFormat != null && sourceDateFormat.equalsIgnoreCase("default")) {
					sourceDateFormat = dateFormat;
				}
				destTimeZone = timezoneID;
				destDateFormat = dateFormat;
			}
			String convDateTime = dateTime;
			String timeFmt = "HH:mm:ss";
			// The input needs a space and a colon, because the time part is taken from after the
			// last space.
			if (dateTime == null || dateTime.indexOf(" ") <= -1 || dateTime.indexOf(":") <= -1) {
				System.out.println("Cannot convert to user time format : " + dateTime);
				return;
			}
			String timePart = dateTime.substring(dateTime.lastIndexOf(" ") + 1);
			// The time pattern follows the number of colon-separated parts: "10:15" gives "HH:mm"
			// and "10:15:30" keeps "HH:mm:ss".
			if (new StringTokenizer(timePart, ":").countTokens() == 2) {
				timeFmt = "HH:mm";
			}
			if (destTimeZone == null && sourceTimeZone == null) {
				return;
			}
			// No shift is made when the relevant zone is the word "default" or both zones are the
			// same, ignoring case. In that case the installation zone is reported and the string
			// is left as it is.
			if (((!userDateTimeIsSource) && destTimeZone.equalsIgnoreCase("default"))
			|| ((userDateTimeIsSource) && sourceTimeZone.equalsIgnoreCase("default"))
			|| destTimeZone.equalsIgnoreCase(sourceTimeZone)) {
				userTimeZone = timezone;
			} else {
				userTimeZone = TimeZone.getTimeZone(destTimeZone);
				convDateTime = timeZoneUtilObj.convertTimeZone(dateTime, sourceDateFormat + " " + timeFmt,
				sourceTimeZone, destTimeZone);
			}
			if (destDateFormat != null && destDateFormat.length() > 0) {
				// The parse relies on the converted string keeping the source pattern, and the
				// format step then writes it in the destination pattern with the same time
				// pattern.
				userDate = new SimpleDateFormat(sourceDateFormat + " " + timeFmt).parse(convDateTime);
				convDateTime = new SimpleDateFormat(destDateFormat + " " + timeFmt).format(userDate);
			}
			// Zones that use daylight time get their daylight display name, for whatever part of
			// the year it is. Other zones get their standard name.
			if (userTimeZone.useDaylightTime()) {
				userTimeZoneShort = userTimeZone.getDisplayName(true, TimeZone.SHORT);
				userTimeZoneLong = userTimeZone.getDisplayName(true, TimeZone.LONG);
			} else {
				userTimeZoneShort = userTimeZone.getDisplayName(false, TimeZone.SHORT);
				userTimeZoneLong = userTimeZone.getDisplayName(false, TimeZone.LONG);
			}
			parseDate(convDateTime, destDateFormat);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception while converting to user timezone !!! ");
		}
	}

	public void convertProcess(String dateTime, String dateFormat, String timeZone) {
		convertProcess(dateTime, dateFormat, timeZone, false);
	}

	/**
	 * Same steps as the User variant, with dateFormat and timeZone standing in for the user's
	 * format and zone; a null timeZone means the installation zone and the chosen format.
	 */
	public void convertProcess(String dateTime, String dateFormat, String timeZone, boolean userDateTimeIsSource) {
		try {
			int defFormValid_flag = 1;
			String prevFormat = previousFormat;
			String defaultDateFormat = defaultFormat;
			boolean dt_defFormat_valid = false;

			if (dateFormat != null) {
				String userDateFormat = dateFormat;
				dt_defFormat_valid = DateUtil.validDate(dateTime, defaultDateFormat);
				defFormValid_flag = 0;
				boolean dt_userFormat_valid = false;
				if (userDateFormat.equals(defaultDateFormat)) {
					dt_userFormat_valid = dt_defFormat_valid;
				} else {
					dt_userFormat_valid = DateUtil.validDate(dateTime, userDateFormat);
				}
				if (dt_defFormat_valid && dt_userFormat_valid) {
					if (!userDateFormat.equals(defaultDateFormat)) {
						defaultDateFormat = dateFormat;
						defFormValid_flag = 1;
					}
				}
				if (defFormValid_flag == 1) {
					dt_defFormat_valid = DateUtil.validDate(dateTime, defaultDateFormat);
					defFormValid_flag = 0;
				}
				if (!dt_defFormat_valid) {
					defaultDateFormat = dateFormat;
					defFormValid_flag = 1;
				}
			}
			if (userDateTimeIsSource == false) {
				sourceTimeZone = timezoneID;
				if (defFormValid_flag == 1) {
					dt_defFormat_valid = DateUtil.validDate(dateTime, defaultDateFormat);
					defFormValid_flag = 0;
				}
				if (dt_defFormat_valid) {
					sourceDateFormat = defaultDateFormat;
				} else {
					sourceDateFormat = prevFormat;
				}
				if (timeZone != null) {
					destTimeZone = timeZone;
					destDateFormat = dateFormat;
				} else {
					destTimeZone = timezoneID;
					destDateFormat = defaultDateFormat;
				}
				if (destDateFormat != null && destDateFormat.equalsIgnoreCase("default")) {
					destDateFormat = defaultDateFormat;
				}
			} else {
				if (timeZone != null) {
					sourceTimeZone = timeZone;
					sourceDateFormat = dateFormat;
				} else {
					sourceTimeZone = timezoneID;
					sourceDateFormat = defaultDateFormat;
				}
				if (sourceDateFormat != null && sourceDateFormat.equalsIgnoreCase("default")) {
					sourceDateFormat = defaultDateFormat;
				}
				destTimeZone = timezoneID;
				destDateFormat = defaultDateFormat;
			}
			String convDateTime = dateTime;
			String timeFmt = "HH:mm:ss";
			if (dateTime == null || dateTime.indexOf(" ") <= -1 || dateTime.indexOf(":") <= -1) {
				System.out.println("Cannot convert to user time format : " + dateTime);
				return;
			}
			String timePart = dateTime.substring(dateTime.lastIndexOf(" ") + 1);
			if (new StringTokenizer(timePart, ":").countTokens() == 2) {
				timeFmt = "HH:mm";
			}
			if (destTimeZone == null && sourceTimeZone == null) {
				return;
			}
			if (((!userDateTimeIsSource) && destTimeZone.equalsIgnoreCase("default"))
			|| ((userDateTimeIsSource) && sourceTimeZone.equalsIgnoreCase("default"))
			|| destTimeZone.equalsIgnoreCase(sourceTimeZone)) {
				userTimeZone = timezone;
			} else {
				userTimeZone = TimeZone.getTimeZone(destTimeZone);
				convDateTime = timeZoneUtilObj.convertTimeZone(dateTime, sourceDateFormat + " " + timeFmt,
				sourceTimeZone, destTimeZone);
			}
			if (destDateFormat != null && destDateFormat.length() > 0) {
				userDate = new SimpleDateFormat(sourceDateFormat + " " + timeFmt).parse(convDateTime);
				convDateTime = new SimpleDateFormat(destDateFormat + " " + timeFmt).format(userDate);
			}
			if (userTimeZone.useDaylightTime()) {
				userTimeZoneShort = userTimeZone.getDisplayName(true, TimeZone.SHORT);
				userTimeZoneLong = userTimeZone.getDisplayName(true, TimeZone.LONG);
			} else {
				userTimeZoneShort = userTimeZone.getDisplayName(false, TimeZone.SHORT);
				userTimeZoneLong = userTimeZone.getDisplayName(false, TimeZone.LONG);
			}
			parseDate(convDateTime, destDateFormat);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception while converting to user timezone !!! ");
		}
	}

	/**
	 * The string is split at its last space into a date and a time. The date separator is the
	 * first of '/', '.' or '-' found in the format after its first character, and ',' if none is
	 * found.
	 */
	private void parseDate(String dateTime, String dateFormat) {
		userDateTime = dateTime;
		if (dateTime.indexOf(" ") > 0) {
			int timeSepIndex = dateTime.lastIndexOf(" ");
			userDateStr = dateTime.substring(0, timeSepIndex);
			userTime = dateTime.substring(timeSepIndex + 1);
		}
		if (userDateStr != null) {
			String delimStr = ",";
			if (dateFormat.indexOf("/") > 0) {
				delimStr = "/";
			} else if (dateFormat.indexOf(".") > 0) {
				delimStr = ".";
			} else if (dateFormat.indexOf("-") > 0) {
				delimStr = "-";
			}
			StringTokenizer tokensForDate = new StringTokenizer(userDateStr, delimStr);
			StringTokenizer dateForm = new StringTokenizer(dateFormat, delimStr);
			int elementCount = dateForm.countTokens();
			// Each format token is matched to the date token in the same position by the letter it
			// contains. For example, "dd/MM/yyyy" and "05/03/2024" give day "05", month "03" and
			// year "2024".
			if (elementCount == 3) {
				for (int index = 0; index < elementCount; index++) {
					String currentString = dateForm.nextToken();
					String dateToken = tokensForDate.nextToken();
					if (currentString.indexOf("M") >= 0) {
						userMonth = dateToken;
					} else if (currentString.indexOf("y") >= 0) {
						userYear = dateToken;
					} else if (currentString.indexOf("d") >= 0) {
						userDay = dateToken;
					}
				}
			} else if (elementCount == 2 && delimStr.equals(",")) {
				String monStr = tokensForDate.nextToken();
				int indx = monStr.indexOf(" ");
				userMonth = monStr.substring(0, indx);
				userDay = monStr.substring(indx + 1);
				userYear = tokensForDate.nextToken();
			}
			StringTokenizer tokensForTime = new StringTokenizer(userTime, ":");
			elementCount = tokensForTime.countTokens();
			if (elementCount == 3) {
				userHour = tokensForTime.nextToken();
				userMinute = tokensForTime.nextToken();
				userSeconds = tokensForTime.nextToken();
			} else if (elementCount == 2) {
				userHour = tokensForTime.nextToken();
				userMinute = tokensForTime.nextToken();
			} else {
				// Any other number of time parts is assigned in turn to hour, minute and second,
				// stopping as soon as the parts run out. A single part "10" sets only the hour.
				while (tokensForTime.hasMoreTokens()) {
					userHour = tokensForTime.nextToken();
					if (!tokensForTime.hasMoreTokens()) {
						return;
					}
					userMinute = tokensForTime.nextToken();
					if (!tokensForTime.hasMoreTokens()) {
						return;
					}
					userSeconds = tokensForTime.nextToken();
				}
			}
		}
	}

	/**
	 * true returns the parsed Date, which is set only when a destination format was present. false
	 * returns a copy of the date part of the string.
	 */
	public Object getDate(boolean dateObj) {
		if (dateObj) {
			return userDate;
		} else {
			return new String(userDateStr);
		}
	}

	public String getDateTime() {
		return new String(userDateTime);
	}

	/**
	 * A year shorter than four characters, such as "24", is rebuilt from the parsed Date with the
	 * "yyyy" pattern, so it relies on that Date having been set.
	 */
	public String getYear(boolean fullYear) {
		if (!fullYear) {
			return userYear;
		}
		if (userYear.length() < 4) {
			Date date = (Date) getDate(true);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			return sdf.format(date);
		}
		return userYear;
	}

	public String getMonth() {
		return userMonth;
	}

	public String getDay() {
		return userDay;
	}

	public String getHour() {
		return userHour;
	}

	public String getMinute() {
		return userMinute;
	}

	public String getSecond() {
		return userSeconds;
	}

	public String getTime() {
		return userTime;
	}

	public TimeZone getTimeZone() {
		return userTimeZone;
	}

	/**
	 * The output is HTML, and the &nbsp; entities stop the browser breaking between zone and time.
	 */
	public String getDateTimeWithLongTimeZone() {
		// The long zone name comes before the date-time here, while the short variant puts the
		// short name after it with two spaces.
		return userTimeZoneLong + "&nbsp;&nbsp;&nbsp;" + getDateTime();
	}
	
	public String getDateTimeWithShortTimeZone() {
		return getDateTime() + "&nbsp;&nbsp;" + userTimeZoneShort;
	}
	/**
	*----------------------------------------------------------------------
	* 
	* @return 1, if the eG installation time zone is ahead of the passed guestTimeZone.
	* -1, if it is behind.
	* Otherwise 0.
	* 
	*/
	public static int getTimeDifference(String guestTimeZone) {
		return getTimeDifference(EgInstallInfo.timeZoneId, guestTimeZone);
	}
	
	/**
	*----------------------------------------------------------------------
	* 
	* @return 1, if time zone A is ahead of time zone B. -1, if time zone A
	* is behind time zone B. Otherwise 0.
	*
	*/
	public static int getTimeDifference(String timeZoneA, String timeZoneB) {
		
		// An unknown zone ID gives GMT from TimeZone.getTimeZone, so it compares as offset zero.
		TimeZone guestTimeZone1 = TimeZone.getTimeZone(timeZoneA);
		TimeZone guestTimeZone2 = TimeZone.getTimeZone(timeZoneB);
		
		int difference = 0;
		
		// Each zone's raw offset is added to its full DST saving, whether or not daylight time is
		// in force at the moment. For example, Asia/Kolkata (19,800,000 ms, no DST) against UTC
		// (0) gives a positive difference and a result of 1.
		long diff = guestTimeZone1.getRawOffset() + 
		guestTimeZone1.getDSTSavings() - (guestTimeZone2.getRawOffset() +
		guestTimeZone2.getDSTSavings()) ;
		
		if (diff < 0)
			difference = -1 ;
		else if (diff > 0)
    		difference = 1 ;
    		
		return difference;
	}
}
