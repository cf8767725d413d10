package com.eg;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

// Class - AlarmLogger
// This class writes the alarm records in the Log file.
// The log is rolled when the time of day goes back compared to the last check.
class AlarmLogger
{

	/**
	 * Each alarm becomes one line appended to manager/logs/alarm_log, and the file is opened and
	 * closed on every call. Settings are reread at most once per refresh interval.
	 */
	EgConfigInfo configInfo = new EgConfigInfo("manager");
	EgServicesInfo serviceFile = new EgServicesInfo("manager");
	private long previousCheckTime = 0;

	public static boolean logAlarmEnabled = false;

	private ArrayList alarmFormat = new ArrayList();

	private String sep = "#&*";

	private int lastFileNumber = 0;
	private long secsThisTime = 0;
	private long lastRunSecs = 0;

	public AlarmLogger()
	{

		// The enabled flag and separator are read here and again on each settings refresh in
		// log().
		logAlarmEnabled = needToLogAlarms();
		if (logAlarmEnabled)
		{
			// set the Last file number.

			lastFileNumber = findLastFileNumber();

			// Separator use this separator from the file.
			setAlarmLogSeparator();

		}

	}

	// Method - setAlarmLogSeparator
	// This method sets the Log record separator. If it is set in config file use
	// this separator else use default.
	private void setAlarmLogSeparator()
	{
		// A blank setting keeps the separator already in use, which starts as "#&*".
		String str = serviceFile.getAlarmLogSeparator();

		if (str == null || str.trim().length() == 0)
		{

			return;
		}

		sep = str.trim();
	}

	/**
	 * Returns the highest N among files named alarm_log.N in manager/logs, or 0 when the directory
	 * is missing or holds none. Only the text after the first dot is parsed, so "alarm_log.3"
	 * gives 3 and "alarm_log.old" is skipped.
	 */
	private int findLastFileNumber()
	{

		int i_temp_no = 0;
		int i_max_no = 0;
		File file = null;
		File[] f_temp;
		String s_temp = "";
		int i = 0;

		try
		{
			file = new File(EgInstallInfo.getInstallDir() + "/manager/logs");
			if (file == null || !file.exists())
			{
				return 0;
			}
			f_temp = file.listFiles();
			if (f_temp == null || f_temp.length <= 0)
			{
				return 0;
			}
			int length = f_temp.length;

			for (i = 0; i < length; i++)
			{
				if (f_temp[i].isDirectory())
					continue;

				s_temp = f_temp[i].getName();

				if (s_temp.startsWith("alarm_log") && s_temp.indexOf(".") >= 0)
				{
					s_temp = s_temp.substring(s_temp.indexOf(".") + 1);	
					System.out.println("s_temp in findlast file is " + s_temp);
					try
					{
						i_temp_no = Integer.parseInt(s_temp);
					}
					catch (Exception e)
					{
						f_temp[i] = null;
						continue;
					}
					if (i_max_no < i_temp_no)
					{
						i_max_no = i_temp_no;
					}
					f_temp[i] = null;
				}

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return i_max_no;

	}

	
	public void checkRollLog()
	{
		try {


		File file = null;
		file = new File(EgInstallInfo.getInstallDir() + "/manager/logs/alarm_log");
		if (!file.exists() )
		{
			return;
		}

		// Rolls only when the seconds-of-day value fell since the previous settings check, as
		// happens once the day changes. The first check never rolls because lastRunSecs is still
		// 0.
		if (lastRunSecs <= 0 || secsThisTime >= lastRunSecs)
		{
			return;
		}
		int i_max_no = 0;

		String sVal = serviceFile.getAlarmLogMaxFiles();

		if (sVal == null || sVal.trim().length() == 0)
		{
			sVal = "0"; // rolling is not required ... no max files specified.
		}

		int noOfFiles = 0;

		try
		{
			noOfFiles = Integer.parseInt(sVal);
		}
		catch (NumberFormatException ne)
		{
			System.out
					.println("Invalid entry in services file ALARM_LOG_MAX_FILES "
							+ "Entry ... Continuing with Max file entry to 10");
		}

		// Zero, whether from an empty or an unparsable setting, leaves the log unrolled.
		if (noOfFiles == 0)
		{
			return; // No Need to roll the files 
		}

		
		int maxNoOfFiles = noOfFiles; // Max no of files allowee in log

		// file can be rolled .. check the no of files present.

		i_max_no = findLastFileNumber();
		lastFileNumber = i_max_no;
		System.out.println("Got the last file nummber as " + i_max_no);

		int ii;
		int jj;
		// Renaming starts at the highest number and moves down, so each target name has just been
		// vacated. With a limit of 5 and files .1 to .3, .3 becomes .4 and so on down to .1
		// becoming .2, then alarm_log becomes .1. At or past the limit, numbering starts at the
		// limit minus 1.
		if (i_max_no < noOfFiles)
		{
			ii = i_max_no;
		}
		else
		{
			ii = maxNoOfFiles - 1;
		}

		jj = ii;

		for (; jj > 0; jj--)
		{
			System.out.println("inside for loop "+ jj);
			EgInstallInfo.fileRename(EgInstallInfo.getInstallDir() + "/manager/logs/alarm_log."
					+ jj, EgInstallInfo.getInstallDir() + "/manager/logs/alarm_log." + (jj + 1));

		}
		System.out.println("jj is "+ jj);
		// jj is nonzero here only when the max-files setting is negative, and then nothing is
		// renamed.
		if (jj == 0)
		{
			EgInstallInfo.fileRename(EgInstallInfo.getInstallDir() + "/manager/logs/alarm_log",
					EgInstallInfo.getInstallDir() + "/manager/logs/alarm_log.1");

		}
		
		// If alarm_log is still present after the rename, it is truncated to zero length and then
		// deleted.
		if (file.exists()) 
		{
			createEmptyFile(file.getAbsolutePath());
			file.delete();
		}
		
		file = null;

		}
		catch (Exception e)
		{
			System.out.println("exception in checkRoll Log");
			e.printStackTrace();
		}

	}
	
	
	/**
	 * FileWriter without the append flag truncates the file, and nothing is written to it.
	 */
	private void createEmptyFile(String logFile){
		
		PrintWriter pw = null;
			try {
				pw = new PrintWriter(new FileWriter(logFile));
			} catch (Exception e) {
				System.err.println("Cannot open log file " );
				return;

			}
			
			pw.close();
		
	}

//	Method - needToLogAlarms()
	// This method returns a boolean value indicating whether the ALARMS are to
	// be logged or not to a file.
	// Default value is false
	private boolean needToLogAlarms()
	{

		// Only a blank value, "false" or "no" (any case) disables logging. Any other value enables
		// it.
		String str = serviceFile.isAlarmLogEnabled();
		if (str == null || str.trim().length() == 0)
		{
			return false;
		}
		else
		{
			if (str.equalsIgnoreCase("false") || str.equalsIgnoreCase("no"))
			{
				return false;
			}
			else
			{
				return true;
			}
		}

	}

	// Method - getAlarmFormat()
	// This method reads properties file and gets the format to output the alarm
	// dat to logs.
	// Falls back to getDefaultAlarmFormat() when no format is set.
	private ArrayList getAlarmFormat()
	{

		try
		{
			// Field names are separated by colons and trimmed, so "MSMT_TIME : PRIORITY" yields
			// two fields. A whitespace-only value yields an empty list, which log() replaces with
			// the default.
			String str = serviceFile.getAlarmLogFormat();
			StringTokenizer st;
			ArrayList list = new ArrayList();
			if (str == null || str.equals(""))
			{
				return getDefaultAlarmFormat();
			}
			else
			{
				st = new StringTokenizer(str, ":");
				while (st.hasMoreTokens())
				{
					list.add(new String(st.nextToken().trim()));
				}

				return list;

			}
		}
		catch (Exception e)
		{

			System.err.println("Error in AlarmFormat");
			e.printStackTrace();

			return getDefaultAlarmFormat();
		}
	}

	private ArrayList getDefaultAlarmFormat()
	{

		ArrayList list = new ArrayList();

		list.add("MSMT_TIME");
		list.add("COMP_NAME");
		list.add("COMP_TYPE");
		list.add("LAYER");
		list.add("PROBLEM_DESC");
		list.add("PRIORITY");
		list.add("ALARM_ID");
		return list;
	}

	// Method - log
	// Parameter - map Holds the alarm values keyed by the format field names.
	// Writes the description of the log to the log file specified.
	public void log(HashMap map)
	{
		PrintWriter pw = null;
		EgDateInfo dt = new EgDateInfo();
		dt.egetDate(false);
		
		long l = dt.egetUTCDate(); // getting date in millisecond format
		
		String str = "";
		long checkTime = serviceFile.getAlarmLogSettingRefresh();
		// A setting of 0 means the default of 1,800,000 ms.
		if (checkTime == 0)
			checkTime = 30 * 60 * 1000l; // thirty mins.

		// The first call always refreshes the settings, since previousCheckTime starts at 0.
		if (previousCheckTime == 0 || l - previousCheckTime > checkTime)
		{
			// Need to check the setting ...
			System.out.println("Time to check the settngs ");

			// 1. Set the log Separator 2. Check if the logs are to be rolled or
			// not
			// 3. Repeat the log Enabled check 4. Get the Alarm Format

			// Set the separator again ...
			setAlarmLogSeparator();

			// Check if the logs are to be rolled or not
			secsThisTime = dt.egetSecsThisDay();
			checkRollLog();
			lastRunSecs = secsThisTime;
			
			logAlarmEnabled = needToLogAlarms();
			alarmFormat = getAlarmFormat();
			
			if (alarmFormat == null || alarmFormat.size() == 0)
				alarmFormat = getDefaultAlarmFormat();
			previousCheckTime = l;
		}
		int i =0;
		int size = alarmFormat.size();

		
		for ( i= 0; i < size; i++)
		{
			String key = (String) alarmFormat.get(i);
			if (key == null || key.trim().length() == 0)
			{
				continue;
			}
			// Format names are upper-cased before lookup, so map keys must be upper case. A
			// missing key drops that field, and the later fields shift left in the line.
			key = key.toUpperCase();
			
			if (!map.containsKey(key)){
				System.err.println("map does not contain key " + key);
				continue;
			}
			
			// A key mapped to null is written as the text "null". Each field gets a leading
			// separator: fields A and B give "#&*A#&*B", and stripping the first separator below
			// leaves "A#&*B".
			str = str + sep + (String) map.get(key);
		}
		

		// Reached when no format field was found in the map, and then nothing is written.
		if (str == null || str.length() == 0){
			System.out.println("ERROR: Alarm Log not matching the format specified ");
			System.err.println("ERROR: Alarm Log not matching the format specified ");
			return;
		}
		
		//Removing the leading separator, so correct format is maintained in the file.
		str = str.trim();
		if (str.indexOf(sep) > -1)
			str = str.substring(str.indexOf(sep) + sep.length());

		
		try
		{
			pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/manager/logs/alarm_log", true));
					
		}
		catch (Exception e)
		{
			System.err.println("Cannot open log file " );
			return;

		}

		pw.println(str);
		pw.close();

	}

	public void logMessage(String malarmtype)
	{
		PrintWriter pw = null;
		EgDateInfo dt = new EgDateInfo();
		// Writes the date text, the separator and the given text, without the alarm format or the
		// roll check.
		String l = dt.egetDate(false);
		
		try
		{
			pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/manager/logs/alarm_log", true));		
		}
		catch (Exception e)
		{
			System.err.println("Cannot open log file ");
			return;
		}
		pw.println(l + sep + malarmtype);
		pw.close();
	}

}
