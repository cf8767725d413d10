/*
 * Converts a date-time string from one time zone and date pattern to another, then splits the
 * result into year, month, day, hour, minute and second strings for display. The first call to
 * convertProcess runs initialSettings. That method reads the selected and previous date formats
 * from eg_ui.ini under the install directory, takes the server zone from EgDateInfo, and fixes the
 * source and destination zones and patterns according to isReverse; later calls reuse those
 * settings. convertProcess then reparses the input across zones, rewrites it in the destination
 * pattern and passes the text to parseDate, whose fields the getters read. Static helpers compare
 * the offsets of two zones.
 */
package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.util.DateUtil;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ErTimeZoneConverter{

	/**
	 * Both flags are static, so the ZoneInfo class lookup runs once per JVM and its result is
	 * shared by every instance.
	 */
	private static boolean timezoneInstanceNotChecked = true;
	private static boolean timeZoneIsZoneInfo = true;

	/**
	 * Set by the first convertProcess call, so the settings derived from that call's input date
	 * and arguments are kept for every later conversion on this instance.
	 */
	private boolean isInitalSettingDone = false;

	//Privte Variables
	private String sourceTimeZone;
	private String destTimeZone;
	private String sourceDateFormat;
	private String destDateFormat;

	private Date userDate;
	private String userDateStr;
	private String userDateTime;
	private String userYear,userMonth,userDay,userHour,userMinute,userSeconds,userTime;

	private TimeZone userTimeZone;
	private TimeZone sourceTimeZoneVal;

	private String userTimeZoneShort;
	private String userTimeZoneLong;
	private TimeZone timezone;
	private String timezoneID;

	/**
	 * When false the input is in the server zone and is converted to the caller's zone; when true
	 * the caller's zone is the source and the server zone is the destination.
	 */
	boolean isReverse;
	SimpleDateFormat	simpleSourceFormat,simpleDestFormat;
	DateFormat formatter,formatter1;
	String defaultFormat,previousFormat;
	/**
	 * True when the zones match or the caller's zone is "default"; the cross-zone reparse is then
	 * skipped and simpleSourceFormat and simpleDestFormat stay null.
	 */
	boolean isDefaultSetting =false;

	/**
	 * This is used for formatting the given date/time to the user selected date/time
	 */

	public ErTimeZoneConverter(String sourceTimeZone,String destTimeZone,boolean isReverse){
		super();

		try{
			if(timezoneInstanceNotChecked){
				if(java.lang.Class.forName("sun.util.calendar.ZoneInfo") != null){
					timeZoneIsZoneInfo = true;
				}else{
					timeZoneIsZoneInfo = false;
				}
				timezoneInstanceNotChecked = false;
			}

			if(timeZoneIsZoneInfo  && timezone != null){
				SimpleTimeZone stZone = null;
				if(stZone == null){
					stZone = new SimpleTimeZone(timezone.getRawOffset(),timezoneID);
				}
				timezone = stZone;
			}

		}catch(Exception e){
			e.printStackTrace();
		}

		this.isReverse = isReverse;
	}

	public void initialSettings(String inputDate,String defDateFormat,String defTimeZone){

		String defDateTimeFormat = "HH:mm:ss";
		String egInstallDir = EgInstallInfo.getInstallDir();
		IniFile egmngcfg = new IniFile(egInstallDir+"/manager/config/eg_ui.ini");
		EgDateInfo dateInfo = new EgDateInfo();
		timezone = dateInfo.getRealTimeZone();
		timezoneID  = timezone.getID();

		this.defaultFormat = egmngcfg.getValue("CURRENT_DATE_FORMAT","selectedDateFormat");
		this.previousFormat = egmngcfg.getValue("CURRENT_DATE_FORMAT","previousDateFormat");
		// work on copies so the configured formats stay untouched
		String defaultFormat = this.defaultFormat;
		String previousFormat = this.previousFormat;

		// The caller's pattern replaces the configured one unless the input matches only the
		// configured pattern.
		if(defDateFormat != null){
			boolean isInputDateValidAsPerDefautl = DateUtil.validDate(inputDate,defaultFormat);
			boolean isInputDateValidAsPerOther  = DateUtil.validDate(inputDate,defDateFormat);
			if(isInputDateValidAsPerDefautl  && isInputDateValidAsPerOther  && !defDateFormat.equals(defaultFormat) ){
				defaultFormat = defDateFormat;
			}

			if(!isInputDateValidAsPerDefautl ){
				defaultFormat = defDateFormat;
			}
		}
		if(!isReverse){
			//source is the server timezone; use the format the input date matches
			sourceTimeZone = timezoneID;

			// An input that fails the selected format is assumed to be in the previous format.
			if(DateUtil.validDate(inputDate,defaultFormat)){
				sourceDateFormat = defaultFormat;
			}else{
				sourceDateFormat = previousFormat;
			}

			if(defTimeZone != null){
				destTimeZone = defTimeZone;
				destDateFormat = defDateFormat;
			}else{
				destTimeZone = timezoneID;
				destDateFormat = defaultFormat;
			}

			// A destination pattern of "default", in any case, means the configured selected
			// format.
			if((destDateFormat != null) &&  (destDateFormat.equalsIgnoreCase("default"))){
				destDateFormat = defaultFormat;
			}
		}else{

		  if(defTimeZone != null){
				sourceTimeZone = defTimeZone;
				sourceDateFormat = defDateFormat;
			}else{
				sourceTimeZone = timezoneID;
				sourceDateFormat = defaultFormat;
			}

			if((sourceDateFormat != null) &&  (sourceDateFormat.equalsIgnoreCase("default"))){
				sourceDateFormat = defaultFormat;
			}

			destTimeZone = timezoneID;
			destDateFormat = defaultFormat;

		}


		if((!isReverse && destTimeZone.equalsIgnoreCase("default")) || (isReverse && sourceTimeZone.equalsIgnoreCase("default")) ||
		   destTimeZone.equalsIgnoreCase(sourceTimeZone)){

			userTimeZone = timezone;
			isDefaultSetting = true;
		}else{
			userTimeZone = TimeZone.getTimeZone(destTimeZone);
			
			sourceTimeZoneVal =TimeZone.getTimeZone(sourceTimeZone);

			// Every pattern gets " HH:mm:ss" appended, so inputs must carry a 24-hour time with
			// seconds; convertProcess pads a time without seconds for this reason.
			simpleSourceFormat = new SimpleDateFormat(sourceDateFormat+" "+defDateTimeFormat);
			simpleSourceFormat.setTimeZone(TimeZone.getTimeZone(sourceTimeZone));

			simpleDestFormat = new SimpleDateFormat(sourceDateFormat+" "+defDateTimeFormat);
			simpleDestFormat.setTimeZone( userTimeZone);
		}

		// Both formatters use the JVM default zone, so parsing with one and formatting with the
		// other changes only the layout, not the instant.
		formatter = new SimpleDateFormat(sourceDateFormat+" "+defDateTimeFormat);
		formatter1 = new SimpleDateFormat(destDateFormat+" "+defDateTimeFormat);
		
		  // For zones that observe daylight time, the daylight names are stored even when daylight
		  // time is not in effect.
		  if(userTimeZone.useDaylightTime()){
			userTimeZoneShort = userTimeZone.getDisplayName(true,TimeZone.SHORT);
			userTimeZoneLong = userTimeZone.getDisplayName(true,TimeZone.LONG);
		  }else{
			userTimeZoneShort = userTimeZone.getDisplayName(false,TimeZone.SHORT);
			userTimeZoneLong = userTimeZone.getDisplayName(false,TimeZone.LONG);
		  }
	}

	/**
	 * Converts the given date/time to the user selected date format and timezone.
	 */

	public void convertProcess(String inputDate,String defDateFormat,String defTimeZone) {

		if(!isInitalSettingDone) {
			initialSettings(inputDate,defDateFormat,defTimeZone);
			isInitalSettingDone = true;
		}


		// Nothing is converted when neither zone was resolved; the parsed fields keep their
		// earlier values.
		if(destTimeZone == null && sourceTimeZone == null){
			return;
		}

		if(inputDate == null){
			return;
		}

		try{

			String inputOptDate = inputDate;
			// The last space must separate date from time and a colon must appear; an input ending
			// in " 14:05" splits into two tokens, so ":00" is appended to give " 14:05:00".
			int idx = inputDate.lastIndexOf(" ");

			if(idx > -1 && inputDate.indexOf(":") > -1){
				String timeZoneStr = inputDate.substring(idx+1);
				StringTokenizer stToken = new StringTokenizer(timeZoneStr,":");
				if(stToken.countTokens() == 2){
					inputDate = inputDate + ":00";
				}

			}else{
				System.out.println("Cannot convert to user time format : "+inputDate);
				return;
			}

			if(!isDefaultSetting) {
				// With a ParsePosition, a mismatch makes parse return null instead of throwing, so
				// the failure shows up in the format call and is logged by the catch below.
				ParsePosition pos = new ParsePosition(0);
				Date sourceDate = simpleSourceFormat.parse(inputDate,pos);
				inputOptDate = simpleDestFormat.format(sourceDate);
			}

			// userDate is set only here; with a null or empty destination pattern, getDate(true)
			// returns the value from an earlier call.
			if((destDateFormat != null) &&  (destDateFormat.length() > 0)){
				userDate = formatter.parse(inputOptDate);
				inputOptDate = formatter1.format(userDate);
			}

			parseDate(inputOptDate,destDateFormat);

		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception while converting to user timezone !!! ");
		}
	}


	/**
	 * This method parse the user date and splits into to userDateStr and userTime strings.
	 */


	private void parseDate(String userDateTimeStr,String defDateFormat){

		// The text is split at its last space; a part that is missing leaves the fields from the
		// previous call in place.
		userDateTime = userDateTimeStr;

		int index = userDateTimeStr.lastIndexOf(" ");
		if(index > 0){
			userDateStr = userDateTimeStr.substring(0,index);
			userTime = userDateTimeStr.substring(index+1);
		}

		if(userDateStr != null){
			// The separator is the first of "/", "." or "-" found after position 0 of the pattern,
			// otherwise a comma; "dd-MM-yyyy" gives "-" and three tokens, each mapped by the
			// letter its pattern token contains.
			String separator = ",";
			if(defDateFormat.indexOf("/") > 0){
				separator = "/";
			}else if(defDateFormat.indexOf(".") > 0){
				separator = ".";
			}else if(defDateFormat.indexOf("-") > 0){
				separator = "-";
			}

			StringTokenizer dateTokens = new StringTokenizer(userDateStr,separator);
			StringTokenizer userFormatToken = new StringTokenizer(defDateFormat,separator);
			int tokenCount = userFormatToken.countTokens();
			if(tokenCount == 3){
				for(int i=0;i < tokenCount;i++){
					String defDateStr = userFormatToken.nextToken();
					String dateToken = dateTokens.nextToken();
					if(defDateStr.indexOf("M") >= 0){
						userMonth = dateToken;
					}else if(defDateStr.indexOf("y") >= 0){
						userYear= dateToken;
					}else if(defDateStr.indexOf("d") >= 0){
						userDay= dateToken;
					}
				}
			}else{
				// A comma pattern such as "MMM dd, yyyy" yields two pieces; the first date piece
				// is split at its space into month and day, and the year token keeps the space
				// that follows the comma.
				if(tokenCount == 2 && separator.equals(",")){   //us format
					String dateCS = dateTokens.nextToken();
					int csIndex = dateCS.indexOf(" ");
					userMonth = dateCS.substring(0,csIndex);
					userDay = dateCS.substring(csIndex+1);
					userYear = dateTokens.nextToken();
				}
			}

			// Three colon-separated pieces fill hour, minute and second; two pieces leave the
			// seconds from the previous call unchanged.
			StringTokenizer timeTokens = new StringTokenizer(userTime,":");
			int timeTokensCount = timeTokens.countTokens();
			if(timeTokensCount == 3){
				userHour = timeTokens.nextToken();
				userMinute = timeTokens.nextToken();
				userSeconds = timeTokens.nextToken();
			}else{
				if(timeTokensCount == 2){
					userHour = timeTokens.nextToken();
					userMinute = timeTokens.nextToken();
				}else{
					// Handles one piece or more than three: a lone piece sets only the hour, and
					// with four pieces the fourth overwrites the hour before the loop stops.
					while (timeTokens.hasMoreTokens()) {
						userHour = timeTokens.nextToken();
						if(!timeTokens.hasMoreTokens()) break;

						userMinute = timeTokens.nextToken();
						if(!timeTokens.hasMoreTokens()) break;

						userSeconds = timeTokens.nextToken();
					}
				}
			}
		}
	}



	/**
	 * This method gives the Date either as a String or java.util.Date object .
	 */

	public Object getDate(boolean returnAsDate){
		// The String branch copies userDateStr, which is set only when the converted text
		// contained a space.
		if(returnAsDate)
			return userDate;
		else
			return new String(userDateStr);
	}
	/**
	 * This method gives the date and time.
	 */

	public String getDateTime(){
		return new String(userDateTime);
	}
	/**
	 * This method give the  year as the user selected format.
	 */

	public String getYear(boolean fullYear){
		if(!fullYear) {
			return userYear;
		}
		else{
			// A year shorter than four characters is widened by formatting userDate with "yyyy" in
			// the JVM default zone.
			if(userYear.length() < 4){
				Date dt = (Date)getDate(true);
				SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy");
				return dtFormat.format(dt);
			}else{
				return userYear;
			}
		}
	}
	/**
	 * This method give the  month as the user selected format.
	 */

	public String getMonth(){
		return userMonth;
	}
	/**
	 * This method give the  day as the user selected format.
	 */

	public String getDay(){
		return userDay;
	}
	/**
	 * This method give the  hour as the user selected format.
	 */

	public String getHour(){
		return userHour;
	}
	/**
	 * This method give the  minute as the user selected format.
	 */

	public String getMinute(){
		return userMinute;
	}
	/**
	 * This method give the  second as the user selected format.
	 */

	public String getSecond(){
		return userSeconds;
	}
	/**
	 * This method return the time.
	 */

	public String getTime(){
		return userTime;
	}
	/**
	 * This methods returns the user selected time zone object
	 */

	public TimeZone getTimeZone(){
		return userTimeZone;
	}

	public String getDateTimeWithLongTimeZone(){
		// The parts are joined with HTML non-breaking spaces, so the result is meant for HTML; the
		// long zone name goes before the date-time and the short name after it.
		return userTimeZoneLong + "&nbsp;&nbsp;&nbsp;"+getDateTime();
	}

	public String getDateTimeWithShortTimeZone(){
		return getDateTime()+ "&nbsp;&nbsp;"+userTimeZoneShort;
	}

	/**
	 * This method compares the List time zone id with the zenrero time zone id.
	 * @param timeZoneId time zone id.
	 * @return -1, 0 or 1 depending on the sign of the offset difference.
	 */
	public static int getTimeDifference(String timeZoneId) {
		// Compares the install's zone, held in EgInstallInfo.timeZoneId, against the given zone.
		return getTimeDifference(EgInstallInfo.timeZoneId, timeZoneId);
	}

	public static int getTimeDifference(String timeZoneId1, String timeZoneId2) {
		int lDiff;
		TimeZone tzone1 = TimeZone.getTimeZone(timeZoneId1);
		TimeZone tzone2 = TimeZone.getTimeZone(timeZoneId2);

		// Each zone's daylight saving amount is added whether or not daylight time is in effect,
		// so a zone with raw +1h and 1h DST counts as +2h; only the sign is returned, and 1 means
		// the first zone is ahead.
		lDiff = (tzone1.getRawOffset() + tzone1.getDSTSavings())
			    - (tzone2.getRawOffset() + tzone2.getDSTSavings());

		if (lDiff < 0)
			return -1;
		if (lDiff > 0)
			return 1;
		return 0;
	}

}
