/*
 * Runs a daemon thread that refreshes user details from AD on a schedule. About once a day it
 * compares today's date with the last run date, which is kept as the first line of a file. It
 * reads the frequency in days and the weekday to run from eg_services.ini. When they match, it
 * calls FetchUsersDetailsFromAD.processUserData and then writes today's date back to the file. A
 * missing date file forces one run on that pass.
 */
package com.eg;

import com.zenrero.util.DateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This Class initiates thread for AD Configuration Module
 *  
 */
public class ADUserDetailsThread extends Thread {

	/**
	 * Shared static config that supplies the path of the run-date file.
	 */
	private static EgConfigInfo configInfo = new EgConfigInfo("manager");
	private EgDateInfo date = new EgDateInfo();
	IniFile serviceIni = new IniFile(EgInstallInfo.getInstallDir()
			+ "/manager/config/" + "eg_services.ini");
	/**
	 * Set by getLastThreadRunTime when the date file is missing; it forces one run whatever the
	 * day or period.
	 */
	private static boolean firstTimeRun = false;
	/**
	 * Holds the last parsed ThreadFrequency; while it is 0, any gap of at least one day qualifies.
	 */
	int checkPeriod = 0;

	/**
	 * Constructing the object starts the thread; as a daemon it does not keep the JVM alive.
	 */
	public ADUserDetailsThread() {
		setName("ADUserDetailsThread");
		setDaemon(true);
		start();
	}

	public void run() {

		while (!EgConfigInfo.todie) {
			// The formatter is rebuilt on each pass because applyPattern below switches it to the
			// weekday pattern.
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			String currDate = format.format(date.egetRealDate());
			String currentDate = currDate.substring(0, currDate.indexOf(" "));
			// This is read before the run check because reading it may set firstTimeRun.
			String lastRunDate = getLastThreadRunTime();
			int noOfDays = 0;
			String daysDifference = DateUtil.getDateDifference(lastRunDate, currentDate, "days");
			if (daysDifference != null && !daysDifference.equals("null") && !daysDifference.equals("") && daysDifference.trim().length() > 0) {
				noOfDays = Integer.parseInt(daysDifference);
			}

			String period = serviceIni.getValue("ADUserDetails_Thread_Settings", "ThreadFrequency");
			if (period != null && period.trim().length() > 0) {
				checkPeriod = Integer.parseInt(period);
			}

			String selectedDay = "";
			try {
				Date currDateObj = format.parse(currDate);
				format.applyPattern("EEEE");
				selectedDay = format.format(currDateObj);
			} catch (Exception pe) {
				System.out.println("Exception while parse date");
			}

			String dayToRun = serviceIni.getValue("ADUserDetails_Thread_Settings", "DayToRun");
			if (dayToRun == null || dayToRun.trim().length() == 0) {
				dayToRun = "Sunday";
			}

			// Example: with ThreadFrequency 7, a last run 9 days ago and today a Sunday under the
			// default DayToRun, the job runs. firstTimeRun is cleared even on failure, so a forced
			// run is tried once. The run date is saved only on success, so a failed run retries on
			// the next matching day.
			if ((noOfDays > 0 && (noOfDays >= checkPeriod && selectedDay != null &&selectedDay.trim().length() > 0 && selectedDay.equalsIgnoreCase(dayToRun))) || firstTimeRun) {
				FetchUsersDetailsFromAD fetchObj = new FetchUsersDetailsFromAD();
				try {
					fetchObj.processUserData();
					updateLastThreadRunTime();
					firstTimeRun = false;
				} catch (Exception e) {
					firstTimeRun = false;
					System.out.println("Failed to process user data from AD");
					e.printStackTrace();
				}
			}

			if (EgConfigInfo.todie) {
				break;
			} else {
				try {
					// 86400000 ms is one day, so the check runs about once per day.
					Thread.sleep(86400000);
				} catch (Exception e) {
					System.out.println("Exception in Thread sleep------>" + e);
				}
			}
		}
	}

	/**
	 * This Method is used to Update Last Thread Run Date
	 *  
	 */
	private void updateLastThreadRunTime() {

		// Overwrites the file with only the MM/dd/yyyy part of the current time; any error is
		// swallowed.
		FileOutputStream fod = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			String currDate = format.format(date.egetRealDate());
			if (currDate != null && currDate.trim().length() > 0) {
				currDate = currDate.substring(0, currDate.indexOf(" "));
			}
			String OLD_USER_DETAILS_FILENAME = configInfo.getADUserDetailThreadFile();
			fod = new FileOutputStream(OLD_USER_DETAILS_FILENAME);
			PrintWriter pw = new PrintWriter(fod);
			if (pw != null) {
				pw.println(currDate);
				pw.close();
			}
			fod.close();
		} catch (Exception e) {
		}
	}

	/**
	 * This Method is used to Get Last Thread Run Date
	 *  
	 */
	private String getLastThreadRunTime() {
		// Returns the trimmed first line. It returns null when that line is empty or missing or
		// reading fails, and it sets firstTimeRun when the file does not exist.
		File fl = null;
		String OLD_USER_DETAILS_FILENAME = configInfo.getADUserDetailThreadFile();

		try {
			fl = new File(OLD_USER_DETAILS_FILENAME);
			if (fl != null && fl.exists()) {
				FileInputStream fis = new FileInputStream(OLD_USER_DETAILS_FILENAME);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				String currDate = null;

				if ((currDate = br.readLine()) != null) {

					if (currDate.equals("")) {
						br.close();
						return null;
					}

					try {
						currDate = currDate.trim();

					} catch (Exception e) {
						return null;
					}
				} else {
					br.close();
					return null;
				}
				br.close();
				return currDate;
			} else {
				firstTimeRun = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;

	}
}
