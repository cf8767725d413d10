/*
 * Derives health figures for the trend computation from two manager log files and exposes them
 * through the TrendManagerImplMBean methods. On a super manager every reading method except
 * getOperation returns -5 or an empty table without reading anything. Otherwise it first calls
 * populate, which re-reads the files on the first call or once more than 5000 ms have passed, and
 * rewrites the shared fields. trend_monitor_log supplies the run status, the start and end times
 * and the successful, failed and slow test lists; trend_log supplies the reporter-data and
 * schedule-report durations. getOperation sets the slow-test threshold that the next re-read
 * applies.
 */
package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgInit;
import com.eg.EgInstallInfo;
import com.eg.EgMgrInit;
import com.eg.IniFile;
import com.zenrero.util.EgSorter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeSet;

public class TrendManagerImpl extends EgManagementUtil implements TrendManagerImplMBean {

	public static final String NAME = new String( "type=TrendManager" );

	/**
	 * Path of the log holding trend start and end markers, per-test timing lines, exception lines
	 * and ERROR# lines; populate parses it line by line.
	 */
	private String trendMonitorFile = EgInstallInfo.getInstallDir() + "/manager/logs/" + "trend_monitor_log";

	/**
	 * Path of the log whose timestamped INFO lines give the reporter-data and schedule-report
	 * phase durations.
	 */
	private String trendLogFile = EgInstallInfo.getInstallDir() + "/manager/logs/" + "trend_log";

	/**
	 * UTC time of the last re-read; populate skips reading until the current time is more than
	 * 5000 ms past it.
	 */
	private long previousTime = 0L;

	/**
	 * Status code set by populate: -1 after the reset, 0 or 1 from the last monitor-log line and
	 * the file's age, 2 when an ERROR# line was seen, 3 when the monitor log is missing or empty,
	 * and 4 after a restart line.
	 */
	private int trendStatus = -1;

	private int isTrendExec = 0;

	private long trendEndTime = 0L;

	private double totalTrendTime = 0.0;

	private int slowTrendTestsCount = 0;

	private int trendFailedTestsCount = 0;

	private int trendSuccessTestsCount = 0;

	/**
	 * Minutes between the current time and the parsed end time, passed through roundToDecimals
	 * with 4.
	 */
	private double timeSinceLastTrend = 0.0D;

	/**
	 * Slow-test threshold in milliseconds, set by getOperation; while it is 0, every test with a
	 * positive duration is listed as slow.
	 */
	private double tableTrendTimeInMillis = 0.0D;

	private boolean firstTime = true;

	private int trendRunningDays = 0;

	private double totalTimeForReporterData = 0.0D;

	private double totalTimeForScheduleReport = 0.0D;

	/**
	 * Rebuilt as a new table on each re-read; the keys Trend_Status, Trend_Success_Tests,
	 * Slow_Trend_Tests and Trend_Failed_Tests are added only when their lists are non-empty.
	 */
	private Hashtable ddInformation = new Hashtable();

	/**
	 * 
	 * This method reads trend related information from the trend_monitor_log and trend_log files & assigns to
	 * private variables.
	 * 
	 */
	public void populate() {
		if (EgInstallInfo.isSuperManager) {
			return;
		}
		// Until both initialisation flags are set, the fields keep their previous values.
		if (!EgInit.done || !EgMgrInit.done) {
			return;
		}
		long currentTime = (new EgDateInfo()).egetUTCDate(false);
		try {
			long tempInterval = currentTime - previousTime;
			// Getters called close together therefore share one parse instead of re-reading the
			// files each time.
			if (firstTime || tempInterval > 5000L) {
				firstTime = false;
				// Every figure is reset to -5 first, so a missing monitor log leaves -5 in all of
				// them; trendRunningDays stays -5 unless a TRENDMANAGERRUNS line is found.
				isTrendExec = -5;
				trendStatus = -1;
				trendEndTime = -5L;
				totalTrendTime = -5.0D;
				slowTrendTestsCount = -5;
				timeSinceLastTrend = -5.0D;
				trendFailedTestsCount = -5;
				trendSuccessTestsCount = -5;
				trendRunningDays = -5;
				totalTimeForReporterData = -5.0D;
				totalTimeForScheduleReport = -5.0D;
				ddInformation = new Hashtable();
				File monitorLog = new File(trendMonitorFile);
				if(monitorLog.exists()&&monitorLog.length()>0l){  /*The file is present and size greater than zero bytes */
					isTrendExec = 0;
					trendStatus = 0;
					trendEndTime = 0L;
					totalTrendTime = 0.0D;
					slowTrendTestsCount = 0;
					timeSinceLastTrend = 0.0D;
					trendFailedTestsCount = 0;
					trendSuccessTestsCount = 0;
					totalTimeForReporterData = 0.0D;
					totalTimeForScheduleReport = 0.0D;
					long startTime = 0L;
					long endTime = 0L;
					String firstLine = "";
					String lastLine = "";
					String errorLine = "";
					String temp = "";
					String excTest = "";
					int isErrorExist = 0;
					int isTestExecuted = 0;
					ArrayList execSuccessTestsArray = new ArrayList();
					ArrayList slowTrendTestsArray = new ArrayList();
					TreeSet failedTestsTreeSet = new TreeSet();
					ArrayList exceptionArray = new ArrayList();
					BufferedReader trendMonitorBuffReader = new BufferedReader(new FileReader(monitorLog));
				
					try {
						isTrendExec = 0;
						// The trend-as-process flag is 1 only when ExecuteTrendAsProcess in the
						// EXEC section reads yes or true, ignoring case.
						IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
						String executeTrendActivity = iniFile.getValue("EXEC", "ExecuteTrendAsProcess");
						if (executeTrendActivity.equalsIgnoreCase("yes") || executeTrendActivity.equalsIgnoreCase("true")) {
							isTrendExec = 1;
						}
						String strReadLine = "";
						// Reading stops at end of file or at the first empty line, so anything
						// after a blank line is ignored; lastLine ends up as the last non-empty
						// line read.
						while ((strReadLine = trendMonitorBuffReader.readLine()) != null && strReadLine.length() > 0) {
							// Only the first matching branch runs for a line, so a line containing
							// ~EXCEPTION and ## is never treated as a timing line, even if it also
							// has @ and ###.
							if (strReadLine.indexOf("Starting computeTrends at") >= 0 && strReadLine.indexOf("#") > 0) {
								try {
									startTime = Long.parseLong(strReadLine.substring(strReadLine.indexOf("#") + 1));
								}catch(Exception e){}
							} else if (strReadLine.startsWith("ERROR#")) {
								isErrorExist = 1;
								errorLine = strReadLine.substring(strReadLine.indexOf("#") + 1);
							} else if (strReadLine.startsWith("TRENDMANAGERRUNS")) {
								try {
									// The run-day count is the trimmed text after the last $; a
									// value that fails to parse leaves the count unchanged.
									trendRunningDays = Integer.parseInt(strReadLine.substring(strReadLine.lastIndexOf("$") + 1).trim());									
								}catch(Exception e){}
							} else if (strReadLine.indexOf("~EXCEPTION") > 0 && strReadLine.indexOf("##") > 0) {
								// Exception lines look like name~EXCEPTION...##message. The name
								// goes into a sorted set so each failed test counts once, and
								// name#~#message pairs are kept without duplicates.
								String testName = strReadLine.substring(0, strReadLine.indexOf("~EXCEPTION"));
								String exception = strReadLine.substring(strReadLine.indexOf("##") + 2);
								if(!isNullOrEmpty(testName)) {
									failedTestsTreeSet.add(testName);
									String failedTest = testName + "#~#" + exception;
									if (!exceptionArray.contains(failedTest)){
										exceptionArray.add(failedTest);
									}
									// Remembers this test so that its next timing line is not
									// counted as a success.
									isTestExecuted = 1;
									excTest = testName;
								}
							} else if (strReadLine.indexOf("@") > 0 && strReadLine.indexOf("###") > 0) {
								// Timing lines look like name@start###end with millisecond values;
								// e.g. t@1000###91000 gives 90000 ms, and with a 60000 ms
								// threshold t is stored as slow with 1.5 minutes.
								String testName = strReadLine.substring(0, strReadLine.indexOf("@"));
								temp = strReadLine.substring(strReadLine.indexOf("@") + 1);
								String execStartTime = temp.substring(0, temp.indexOf("###"));
								String execEndTime = temp.substring(temp.indexOf("###") + 3);
								if (!isNullOrEmpty(testName)) {
									// This branch only clears the flag, so that test is also never
									// checked for slowness.
									if (isTestExecuted != 0 && excTest.equals(testName)) {
										// the test that just raised an exception is not counted as successful
										isTestExecuted = 0;
									} else {									
										execSuccessTestsArray.add(testName);
										long timeToExecuteTest = 0L;
										try {
											long tempExecStartTime = Long.parseLong(execStartTime);
											long tempExecEndTime = Long.parseLong(execEndTime);
											timeToExecuteTest = tempExecEndTime - tempExecStartTime;
										}catch(Exception e){}
										if (timeToExecuteTest > tableTrendTimeInMillis) {
											// The name and the rounded minutes are appended as two
											// consecutive entries, which the sorting step below
											// reads back in pairs.
											slowTrendTestsArray.add(testName);
											double timeToExecuteInMins = timeToExecuteTest / 60000.0D;
											timeToExecuteInMins = roundToDecimals(timeToExecuteInMins, 4);
											slowTrendTestsArray.add(new Double(timeToExecuteInMins));
										}
									}
								}
							}
							lastLine = strReadLine;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally{
						try {
							if(!isNull(trendMonitorBuffReader)) {
								trendMonitorBuffReader.close();
							}
						}catch(Exception e){}
					}

					// The file's age decides between status 0 and 1. A last change more than
					// 9000000 ms (150 minutes) before now clears isTrendRunToday; a modification
					// time later than now keeps it true.
					long logFileLastMdfdTime = monitorLog.lastModified();
					long diff = 0L;

					boolean isTrendRunToday = true;
					if (currentTime >= logFileLastMdfdTime) {
						diff = currentTime - logFileLastMdfdTime;
						if (diff > 9000000L) {
							isTrendRunToday = false;
						}
					}

					// Status and end time come from the last line. An Ending marker gives 1; a
					// timing, Starting or exception line gives 1 if the file is old and 0
					// otherwise; a restart line gives 4. The ### test must come before the ## test
					// because ### contains ##.
					if (lastLine.indexOf("Ending computeTrends at") > -1 && lastLine.indexOf("#") > 0) {
						trendStatus = 1;
						lastLine = lastLine.substring(lastLine.indexOf("#") + 1);
						try {
							endTime = Long.parseLong(lastLine);
						}catch(Exception e){}
					} else if (lastLine.indexOf("###") > 0) {
						if (!isTrendRunToday) {
							trendStatus = 1;
						} else {
							trendStatus = 0;
						}
						lastLine = lastLine.substring(lastLine.indexOf("###") + 3);
						try {
							endTime = Long.parseLong(lastLine);
						}catch(Exception e){}
					} else if (lastLine.indexOf("Starting computeTrends at") > -1 && lastLine.indexOf("#") > 0) {
						if (!isTrendRunToday) {
							trendStatus = 1;
						} else {
							trendStatus = 0;
						}
						lastLine = lastLine.substring(lastLine.indexOf("#") + 1);
						try {
							endTime = Long.parseLong(lastLine);
						}catch(Exception e){}
					} else if (lastLine.indexOf("##") > 0) {
						if (!isTrendRunToday) {
							trendStatus = 1;
						} else {
							trendStatus = 0;
						}
						// Exception lines carry no end time, so the file's modification time is
						// used.
						endTime = monitorLog.lastModified();
					}
					else if(lastLine.indexOf("eG Manager restarted") > -1){
						endTime = monitorLog.lastModified();
						trendStatus = 4; 
					}

					// Any ERROR# line overrides the status with 2, and the text after the # of the
					// last such line is stored under Trend_Status.
					if (isErrorExist != 0) {
						trendStatus = 2;
						if (!isNullOrEmpty(errorLine)) {
							ArrayList failedTestsArray = new ArrayList();
							failedTestsArray.add(errorLine);
							if (!isNullOrEmpty(failedTestsArray)) {
								ddInformation.put("Trend_Status", failedTestsArray);
							}
						}
					}

					// If endTime is earlier than startTime, neither branch runs and the duration
					// stays 0. E.g. a start of 1000000 and an end of 1300000 give 300000 ms, which
					// is 5.0 minutes.
					if (startTime == endTime) {
						/*
						 * Equal start and end times: report 1/600 of a minute
						 */
						totalTrendTime = endTime - startTime + 0.0016666666666666668;
					} else if (endTime > startTime) {
						totalTrendTime = endTime - startTime;
						totalTrendTime /= 60000.0D;
						totalTrendTime = roundToDecimals(totalTrendTime, 4);
					}
					// E.g. a current time 1800000 ms after the end time gives 30.0.
					timeSinceLastTrend = currentTime - endTime;
					timeSinceLastTrend /= 60000.0D;
					timeSinceLastTrend = roundToDecimals(timeSinceLastTrend, 4);
					trendEndTime = endTime;
					if (!isNullOrEmpty(execSuccessTestsArray)) {
						// Successes are counted per timing line, so a test with two timing lines
						// counts twice; failures count distinct names.
						trendSuccessTestsCount = execSuccessTestsArray.size();
						Collections.sort(execSuccessTestsArray);
						ddInformation.put("Trend_Success_Tests", execSuccessTestsArray);
					}
					if (!isNullOrEmpty(slowTrendTestsArray)) {
						// The flat name/minutes list is sorted with the arguments 2, double and
						// desc. The result is walked two entries at a time into name#~#minutes#~#
						// strings, one per slow test, and their number becomes the slow count.
						EgSorter egSorterObj = new EgSorter(slowTrendTestsArray, 2);
						ArrayList rtmArray = (ArrayList) egSorterObj.sort(2, "double", "desc");
						if (!isNullOrEmpty(rtmArray)) {
							ArrayList tempArray = new ArrayList();
							for (int q = 0; q < rtmArray.size(); q += 2) {
								StringBuffer buff = new StringBuffer();
								buff.append(rtmArray.get(q).toString() + "#~#");
								buff.append(rtmArray.get(q + 1).toString() + "#~#");
								tempArray.add(buff.toString());
							}
							if (!isNullOrEmpty(tempArray)) {
								slowTrendTestsCount = tempArray.size();
								ddInformation.put("Slow_Trend_Tests", tempArray);
							}
						}
					}
					if (!isNullOrEmpty(failedTestsTreeSet)) {
						trendFailedTestsCount = failedTestsTreeSet.size();
					}
					if (!isNullOrEmpty(exceptionArray)) {
						Collections.sort(exceptionArray);
						ddInformation.put("Trend_Failed_Tests", exceptionArray);
					}
				}else{
					// A missing or empty monitor log gives status 3, with every other monitor
					// figure left at -5.
					trendStatus = 3;
				}
				
				File trendLog = new File(trendLogFile);
				// trend_log is read whether or not the monitor log exists.
				if(trendLog.exists()&&trendLog.length()>0l){
					String capturePluginDataStartTime = null;
					String capturePluginDataEndTime = null;
					String sendScheduleReportStartTime = null;
					String sendScheduleReportEndTime = null;
					boolean isCapturePluginStart = false;
					boolean isCapturePluginEnd = false;
					boolean isSendScheduleReportStart = false;
					boolean isSendScheduleReportEnd = false;
					long startPluginDataTime = 0;
					long endPluginDataTime = 0;
					long startSendScheduleReportTime = 0;
					long endSendScheduleReportTime = 0;
					
					BufferedReader trendBuffReader = new BufferedReader(new FileReader(trendLogFile));
					
					try {
						String strReadLine = "";

						// Only the first occurrence of each of the four markers is kept, and
						// reading stops once all four are found or at the first empty line. The
						// timestamp is the text before INFO minus the separating character.
						while ((strReadLine = trendBuffReader.readLine()) != null && strReadLine.length() > 0) {
							if ((!isCapturePluginStart) && strReadLine.indexOf("INFO EgTrendManager Start reporter data for") > 0) {
								capturePluginDataStartTime = strReadLine.substring(0, strReadLine.indexOf("INFO") - 1);
								isCapturePluginStart = true;							
							} else if((!isCapturePluginEnd) && strReadLine.indexOf("INFO EgTrendManager End reporter data for") > 0){
								capturePluginDataEndTime = strReadLine.substring(0, strReadLine.indexOf("INFO") - 1);
								isCapturePluginEnd = true;							
							}else if((!isSendScheduleReportStart) && strReadLine.indexOf("INFO EgTrendManager Start Schedule Reports for") > 0){
								sendScheduleReportStartTime = strReadLine.substring(0, strReadLine.indexOf("INFO") - 1);
								isSendScheduleReportStart = true;
							}else if((!isSendScheduleReportEnd) && strReadLine.indexOf("INFO EgTrendManager End Schedule Reports for") > 0){
								sendScheduleReportEndTime = strReadLine.substring(0, strReadLine.indexOf("INFO") - 1);
								isSendScheduleReportEnd = true;
							}
							
							if(isCapturePluginStart && isCapturePluginEnd && isSendScheduleReportStart && isSendScheduleReportEnd){
								break;
							}
						}
						
						// A duration is computed only when both of its markers were found; e.g. a
						// start of 10:00:00 and an end of 10:02:30 on the same day give 150000 ms,
						// which is 2.5 minutes. A missing marker leaves that duration at its
						// earlier value.
						SimpleDateFormat dFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); 
						
						if(isCapturePluginStart && isCapturePluginEnd){
							startPluginDataTime = dFormat.parse(capturePluginDataStartTime).getTime();						
							endPluginDataTime = dFormat.parse(capturePluginDataEndTime).getTime();
							totalTimeForReporterData = roundToDecimals((endPluginDataTime - startPluginDataTime)/60000.0D,4);						
						}
						if(isSendScheduleReportStart && isSendScheduleReportEnd){
							startSendScheduleReportTime = dFormat.parse(sendScheduleReportStartTime).getTime();
							endSendScheduleReportTime = dFormat.parse(sendScheduleReportEndTime).getTime();
							totalTimeForScheduleReport = roundToDecimals((endSendScheduleReportTime - startSendScheduleReportTime)/60000.0D,4);
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}
					finally {
						try {
							if (!isNull(trendBuffReader)) {
								trendBuffReader.close();
							}
						} catch (Exception e) {
						}
					}
				}
				
				// Set only after a complete pass; the catch below sets it too, so a failing read
				// is not retried for 5000 ms.
				previousTime = currentTime;
			}
		} catch (Exception e) {
			System.out.println("Exception occured in populate() of TrendManagerImpl.java");
			e.printStackTrace();
			previousTime = currentTime;
		}
	}

	/***************************************************************************
	 *
	 * This method will return the status of trend .
	 *
	 *
	 * @return - int trendStatus
	 */
	public int getTrendStatus() {
		if (EgInstallInfo.isSuperManager) {
			return -5;
		}
		populate();
		return trendStatus;
	}

	/***************************************************************************
	 *
	 * This method will return the total time taken for trend .
	 *
	 *
	 * @return - double totalTrendTime
	 */
	public double getTotalTimeForTrend() {
		if (EgInstallInfo.isSuperManager) {
			return -5.0D;
		}
		populate();
		return totalTrendTime;
	}

	/***************************************************************************
	 *
	 * This method will return the number of success tests in trend .
	 *
	 *
	 * @return - int trendSuccessTestsCount
	 */
	public int getTrendSuccessfulTests() {
		if (EgInstallInfo.isSuperManager) {
			return -5;
		}
		populate();
		return trendSuccessTestsCount;
	}

	/***************************************************************************
	 *
	 * This method will return the number of failed test in trend .
	 *
	 *
	 * @return - int trendFailedTestsCount
	 */
	public int getTrendFailedTests() {
		if (EgInstallInfo.isSuperManager) {
			return -5;
		}
		populate();
		return trendFailedTestsCount;
	}

	/***************************************************************************
	 *
	 * This method will return the status of trend process separation.
	 *
	 *
	 * @return - int isTrendExec
	 */
	public int getIsTrendSeparateProcess() {
		if (EgInstallInfo.isSuperManager) {
			return -5;
		}
		populate();
		return isTrendExec;
	}

	/***************************************************************************
	 *
	 * This method will return the time taken since last successful trend run.
	 *
	 *
	 * @return - double timeSinceLastTrend
	 */
	public double getTimeSinceLastTrend() {
		if (EgInstallInfo.isSuperManager) {
			return -5.0D;
		}

		// Maps status to the result: 0 and 2 give 0, 1 gives the minutes since the end time, 3 and
		// 4 give -5, and any other value gives 0.
		double retVal = 0.0D;
		
		populate();

		// A second call is made while the status is still the reset value -1.
		if (trendStatus == -1) {
			populate();
		}

		if (trendStatus == 0 || trendStatus == 2) {
			retVal = 0L;
		} else if (trendStatus == 1) {
			retVal = timeSinceLastTrend;
		} else if (trendStatus == 3) {
			retVal = -5L;
		}
		else if(trendStatus == 4){
			retVal = -5L;
		}

		return retVal;
	}

	/***************************************************************************
	 *
	 * This method will return status of last trend today.
	 *
	 *
	 * @return - int hasTrendRunToday
	 */
	public int getHasTrendRunToday() {
		if (EgInstallInfo.isSuperManager) {
			return -5;
		}
		populate();

		// Returns -5 when the monitor log is missing or empty, 1 when the end time is at most
		// 86400000 ms (24 hours) before now, and 0 otherwise; e.g. an end 3600000 ms ago gives 1.
		int retVal = 0;

		if (trendStatus == 3) {
			retVal = -5;
		}

		else {
			Date lastTrendRun = new Date(trendEndTime);
			long startTimeMills = (new Date()).getTime();
			long endTimeMills = lastTrendRun.getTime();

			long diff = startTimeMills - endTimeMills;
			if (diff <= 86400000L) {
				retVal = 1;
			}
		}
		return retVal;
	}

	/***************************************************************************
	 *
	 * This method will return trends running slow .
	 *
	 *
	 * @return - int slowTrendTestsCount
	 */
	public int getSlowTrendTests() {
		if (EgInstallInfo.isSuperManager) {
			return -5;
		}
		populate();
		return slowTrendTestsCount;
	}

	/***************************************************************************
	 *
	 *
	 * @return - Hashtable ddInformation
	 */
	public Hashtable getDetailDiagnosis() {
		if (EgInstallInfo.isSuperManager) {
			return new Hashtable();
		}
		populate();
		// Returns the live table, which the next re-read replaces with a new one instead of
		// clearing it.
		return ddInformation;
	}

	public void getOperation(double slider) {
		// Takes minutes and stores milliseconds; e.g. 2.5 becomes 150000. There is no
		// super-manager check, and the value takes effect at the next re-read of the monitor log.
		tableTrendTimeInMillis = slider * 60000D;
	}

	/***************************************************************************
	 *
	 * This method will return trend running days.
	 *
	 *
	 * @return - int trendRunningDays
	 */
	public int getTrendRunningDays() {
		if (EgInstallInfo.isSuperManager) {
			return -5;
		}
		populate();
		return trendRunningDays;
	}

	/***************************************************************************
	 *
	 * This method will return total time taken for reporter data.
	 *
	 *
	 * @return - double totalTimeForReporterData
	 */
	public double getTotalTimeForReporterData() {
		if (EgInstallInfo.isSuperManager) {
			return -5.0D;
		}
		populate();
		return totalTimeForReporterData;
	}

	/***************************************************************************
	 *
	 * This method will return total time taken for schedule reports.
	 *
	 *
	 * @return - double totalTimeForScheduleReport
	 */
	public double getTotalTimeForScheduleReports() {
		if (EgInstallInfo.isSuperManager) {
			return -5.0D;
		}
		populate();
		return totalTimeForScheduleReport;
	}
}
