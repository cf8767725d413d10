/*
 * Reads the database cleanup monitor log and exposes its figures as a management bean. Each getter
 * first returns a -5 marker (or an empty table) when the process is a super manager; otherwise it
 * calls populate and returns a field that populate filled in. populate rereads the whole log at
 * most once every 5 seconds. It resets all fields to -5 markers, then derives counts, status,
 * duration and detail-diagnosis lists from individual lines and from the last non-blank line.
 * Between refreshes every getter returns the same cached snapshot.
 */
package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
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

/**
 * Class to represent details of the Database cleanup process
 */
public class CleanupImpl extends EgManagementUtil implements CleanupImplMBean {

	/* Name for the Management bean attribute */
	public static final String NAME = new String("type=DbCleanup");
	
	/**
	 * Refresh throttle: populate reparses only on its first call or when more than 5000 ms have
	 * passed since previousTime.
	 */
	private boolean firstTime = true;
	private long previousTime = 0;
	
	/**
	 * Status codes set by populate: -1 when the last line matches no known pattern, 0 in progress,
	 * 1 finished successfully, 2 when any ERROR# line was seen (overrides the others), 3 when the
	 * log is missing or empty, 4 when the last line reports a manager restart.
	 */
	private int cleanupStatus = -1;
	/**
	 * 1 when ExecuteCleanupAsProcess under MISC_ARGS is yes or true (ignoring case), else 0; this
	 * and the counters below stay at -5 when there is no usable log.
	 */
	private int isCleanupExec = 0;
	private int backLogCount = 0;
	private int checkTimeout = 0;
	private int totalFailedTables = 0;
	private int totalSuccessTables = 0;
	private double totalCleanupTime = 0;
	/**
	 * Cleared on every populate call, even inside the throttle window, then refilled with the text
	 * after the first # of the last ERROR# line.
	 */
	private String errLine = "";

	/**
	 * Detail-diagnosis table rebuilt on each refresh, with keys Cleanup_status,
	 * Backlog_tables_count, Total_failed_tables and Total_tables_cleaned, each mapped to a list of
	 * strings whose fields are joined by #~#.
	 */
	private Hashtable ddInformation = new Hashtable();
	/**
	 * Its modification time also drives the elapsed-minutes and ran-today answers.
	 */
	private String cleanupFile = EgInstallInfo.getInstallDir()+"/manager/logs/cleanupMonitor_log";

	/**
	 * Set when the success end stamp lies after the previous refresh and before now, meaning the
	 * cleanup finished since the last look.
	 */
	private boolean isCleanupIn1Min = false;

	/**
	 * Supplies the per-trend maximum days cleaned in one run, which is appended to each backlog
	 * record.
	 */
	EgDbInfo dbInfo = new EgDbInfo("manager");
	
	/**
	 * Method that checks the status of the cleanup process.
	 * @return cleanupStatus  0  Cleanup in Progress
	 *                        1  Cleanup Succesful
	 *                        2  Cleanup completed with Errors
	 */
	public int getStatus() {
		if(EgInstallInfo.isSuperManager){
			return -5;
		}
		populate();
		if(isCleanupIn1Min){
			// Overwrites the shared field, so getLastCleanupPerformedTime also sees 0 until the
			// next refresh recomputes it.
			cleanupStatus= 0;
		}
		return cleanupStatus;
	}

	/**
	 * Method that returns the total time taken for the entire cleanup 
	 * Process performed.
	 * @return totalCleanupTime
	 */
	public double getTotalTimeTakenForCleanup() {
		if(EgInstallInfo.isSuperManager){
			return -5.0;
		}
		populate();
		return totalCleanupTime;
	}

	/**
	 * Method that returns the total Number of tables actually cleaned
	 * during the cleanup process.
	 * @return totalSuccessTables
	 */
	public int getNumberOfTablesToBeCleaned() {
		if(EgInstallInfo.isSuperManager){
			return -5;
		}
		populate();
		return totalSuccessTables;
	}
	
	/**
	 * Method that returns the total Number of failed tables during the cleanup process.
	 * @return totalFailedTables
	 */
	public int getTotalFailedTablesToBeCleaned() {
		if(EgInstallInfo.isSuperManager){
			return -5;
		}
		populate();
		return totalFailedTables;
	}

	/**
	 * Method that returns the BackLog Table count.
	 * @return backLogCount
	 */
	public int getBackLogTableCount() {
		if(EgInstallInfo.isSuperManager){
			return -5;
		}
		populate();
		return backLogCount;
	}

	/**
	 * Method that returns the minutes elapsed since the last Cleanup Process.
	 * @return double
	 */
	public double getLastCleanupPerformedTime() {
		if(EgInstallInfo.isSuperManager){
			return -5.0;
		}
		populate();
		double val = 0 ;
		
		if(cleanupStatus == -1){
			populate();
		}
		
		if (cleanupStatus == 0){
			val = 0;
		}
		else if(cleanupStatus == 1){
			// Only a successful run measures age. The span in milliseconds is integer-divided by
			// 60000 before widening, so 150000 ms gives 2.0, not 2.5.
			long fileTime = new File(cleanupFile).lastModified();
			long currTime = new EgDateInfo().egetUTCDate(false);
			val = (currTime - fileTime)/(60*1000);
		} else if(cleanupStatus == 3){
			// No log. Statuses -1, 2 and 4 fall through and return 0.
			val = -5.0;
		}
		return val ;
	}
	
	/**
	 * Method that returns whether the cleanup process has executed today or not.
	 * @return int
	 */
	public int getHasCleanupRunToday() {
		if(EgInstallInfo.isSuperManager){
			return -5;
		}
		populate();
		int val = 0 ;
		
		if(cleanupStatus == 3){
			val = -5;
		}else{
			long lastModifiedTime = new File(cleanupFile).lastModified();
			// Compares calendar days in the default time zone by formatting both instants as
			// dd/MM/yyyy. A missing file has modification time 0, which never matches today.
			String pattern = "dd/MM/yyyy";
			Date date = new Date(lastModifiedTime);
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			String lastModified = sdf.format(date);
			String today = sdf.format(new Date()); 
			if(lastModified.equals(today)){
				val = 1;
			}
		}
	return val ;
	}

	/**
	 * Method that returns whether the cleanup process needs to run
	 * as a separate process.
	 * @return isCleanupExec
	 */
	
	public int getIsCleanupSeparateProcess() {
		if(EgInstallInfo.isSuperManager){
			return -5;
		}
		populate();
		return isCleanupExec;
	}

	/**
	 * Method that returns whether the manager has timed out during the cleanup process.
	 * @return checkTimeout
	 */
		
	public int getCheckTimeout() {
		if(EgInstallInfo.isSuperManager){
			return -5;
		}
		populate();
		return checkTimeout;
	}
	
	/**
	 * To put Detail Diagnosis messages into a HashTable from 
	 * the cleanup monitor log.
	 * @return ddInformation
	 */
	public Hashtable getDetailDiagnosis(){
		if(EgInstallInfo.isSuperManager){
			return new Hashtable();
		}
		populate();
		return ddInformation;
	}
	
	/**
	 * Method that populates the attributes for the cleanup parameters.
	 */
	public void populate() {
		if(EgInstallInfo.isSuperManager){
			return;
		}
		// Taken once, so the same instant serves the throttle, the finished-since-last-look test
		// and previousTime.
		long currTime = new EgDateInfo().egetUTCDate(false);
		
		try{
			// Until both initializers finish, nothing is read and the throttle is not advanced, so
			// the next call still refreshes.
			if(!EgInit.done || !EgMgrInit.done)
				return;
			
				File cleanupLogFile = new File(cleanupFile);
				BufferedReader br = null;
				
				String line = null;
				String strBuff = null;
				
				long startTime = 0;
				long endTime = 0;
				
				long timediff = currTime - previousTime;
				boolean isError = false;
				errLine = "";

				/* Refresh the attribute values at most once every 5 seconds */
				if(firstTime || timediff > 5000) {
					firstTime = false;
					// Markers are reset before the file check, so a missing or empty log leaves
					// every count at -5 and the status at 3.
					isCleanupExec = -5;
					cleanupStatus = -1;
					totalCleanupTime = -5.0 ;
					checkTimeout = -5 ;
						
					totalSuccessTables = -5 ;
					totalFailedTables = -5 ;
					backLogCount = -5 ;
						
					ddInformation = new Hashtable(); //Reset the DD information
					isCleanupIn1Min = false;
							
					if (cleanupLogFile.exists() && cleanupLogFile.length() > 0){
							isCleanupExec = 0;
							cleanupStatus = -1;
							totalCleanupTime = 0 ;
							checkTimeout = 0 ;
							totalSuccessTables = 0 ;
							totalFailedTables = 0 ;
							backLogCount = 0 ;
							//Read the cleanup monitor log and populate the attribute values
							br = new BufferedReader(new FileReader(cleanupLogFile));
							String lastLine = null;
								
							ArrayList success = new ArrayList();
							TreeSet backlog = new TreeSet();
							ArrayList backlogAl = new ArrayList();
							ArrayList failureTableList = new ArrayList();
							String failureTable = "";
							Hashtable hFailedTable = new Hashtable();
								
							//Maximum days to clean at once for each kind of table
							int maxDaysToCleanOnce = dbInfo.getMaxDaysToCleanOnce();
							int trendMaxDays = dbInfo.getMonthlyTrendMaxDaysToCleanOnce();
							int dayMaxDays = dbInfo.getDailyTrendMaxDaysToCleanOnce();
							int hourMaxDays  = dbInfo.getHourlyTrendMaxDaysToCleanOnce();
							int maxDays  = 0;
							try{
								String misConf = "ExecuteCleanupAsProcess";
								IniFile managerIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
								String isExec = managerIni.getValue("MISC_ARGS",misConf);
								if(isExec.equalsIgnoreCase("yes") || isExec.equalsIgnoreCase("true"))
									isCleanupExec = 1;
									
								// Lines are trimmed and blank ones skipped. The else-if order
								// decides which pattern wins when a line matches several.
								while((line = br.readLine()) != null) {
									strBuff = line.trim() ;
									if (strBuff.length() <= 0){
										continue ;
									}
									if(strBuff.indexOf("Start the db cleanup") >=0 && strBuff.indexOf("#") > -1){
										// Everything after the first # is the start stamp in
										// milliseconds; an unparsable value leaves startTime at 0.
										String startTimeStr = strBuff.substring((strBuff.indexOf("#")+1));
										try{
											startTime = Long.parseLong(startTimeStr);
										}catch(Exception ex1){ /* Ignore the Exception */}
									}else if(strBuff.startsWith("ERROR#")){
										isError = true;
										errLine = strBuff.substring((strBuff.indexOf("#")+1));
									}else if(strBuff.startsWith("BACKLOG#") && strBuff.indexOf("=")>-1){
										// For BACKLOG#tbl#MonthlyTrend=12 the table is tbl, the
										// trend type is MonthlyTrend, the count is 12 and maxDays
										// is the monthly limit, giving the record
										// tbl#~#MonthlyTrend#~#12#~#limit.
										String backLogtable = strBuff.substring((strBuff.indexOf("#")+1),(strBuff.lastIndexOf("#")));
										backlog.add(backLogtable);
										String trendType = strBuff.substring(strBuff.lastIndexOf("#")+1,strBuff.indexOf("="));
										int totalFailed = 10;
										if(trendType.indexOf("Monthly") > -1){
											maxDays = trendMaxDays;
										}else if(trendType.indexOf("Daily") > -1){
											maxDays = dayMaxDays;
										}else if(trendType.indexOf("Hourly") > -1){
											maxDays = hourMaxDays;
										}else{
											maxDays = maxDaysToCleanOnce;
										}
										String backlogCount = strBuff.substring(strBuff.indexOf("=")+1);
										StringBuffer strBuffer = new StringBuffer();
										strBuffer.append(backLogtable);
										strBuffer.append("#~#");
										strBuffer.append(trendType);
										strBuffer.append("#~#");
										strBuffer.append(backlogCount);
										strBuffer.append("#~#");
										strBuffer.append(String.valueOf(maxDays));
										backlogAl.add(strBuffer.toString());
									}else if(strBuff.indexOf("~EXCEPTION") > 0 && strBuff.indexOf("##") > 0){
										// For tbl~EXCEPTION...##Deadlock the table is tbl and the
										// message is Deadlock. Only the first failure per table is
										// listed, and failureTable remembers it so its completion
										// line is not counted as a success.
										String table = strBuff.substring(0, strBuff.indexOf("~EXCEPTION")); 
										String rootMsg = strBuff.substring(strBuff.indexOf("##")+2); 
										
										if(!isNullOrEmpty(table))
										{
											if(hFailedTable.containsKey(table))
											{
												failureTable = table;
												// A repeated failure only re-arms the skip, and
												// continue leaves lastLine unchanged.
												continue;
											}
											
											failureTableList.add(table+"#~#"+rootMsg); 
											failureTable = table;
											hFailedTable.put(table, new Boolean(true));
										}
									}else if(strBuff.indexOf("@") > 0 && strBuff.indexOf("###") > 0){
										// For tbl@1000###4000 the table is tbl and its duration is
										// 3000 ms.
										String table = strBuff.substring(0, strBuff.indexOf("@")); 
										
										// Skip the completion line of a table that failed
										if(failureTable != null && failureTable.equals(table)){
											failureTable = "";
											lastLine = strBuff;
											continue;
										}
										
										String startCleanTime = strBuff.substring(strBuff.indexOf("@")+1,strBuff.indexOf("###")); 
										String endCleanTime = strBuff.substring(strBuff.indexOf("###")+3);
										long startCleanTimeLong = 0;
										long endCleanTimeLong = 0;
										long timeDiff = 0;
																	
										// An unparsable stamp leaves the duration at 0, but the
										// table is still counted as cleaned.
										try{
											startCleanTimeLong = Long.parseLong(startCleanTime);
											endCleanTimeLong = Long.parseLong(endCleanTime);
											timeDiff = endCleanTimeLong - startCleanTimeLong;
										}catch(Exception ex1){ /* Ignore the Exception */}
										if(!isNullOrEmpty(table))
										{
											// Flat list of alternating name and Long duration, so
											// every table takes two slots.
											success.add(table); 
											success.add(new Long(timeDiff));
										}	
									}else if(strBuff.startsWith("cleanup timed out")){
										checkTimeout = 1;
									}
									// Tracks the last processed line, which decides the final
									// status below.
									lastLine = strBuff;
								}
							} catch (Exception ex) {
									// A read failure ends the loop, but the lines gathered so far
									// are still evaluated below.
									System.out.println("Exception occured while reading the monitor log file ...");
							}finally{
								try{
									if(!isNull(br))
										br.close();
									if(!isNull(hFailedTable)){
										hFailedTable.clear();
										hFailedTable = null;
									}
								}catch(Exception ex2){ /*ignore*/}
							}
								long tempFileModified = cleanupLogFile.lastModified();
									
								long cycleWaitTime = 0;
								boolean isEgRunning = true ;
								if(currTime >= tempFileModified)
									cycleWaitTime = (currTime - tempFileModified)/(1000);
									
									if(cycleWaitTime>(60*60*2))
									{
										isEgRunning = false;
									}
								// A success line takes its end stamp from after the first #.
								if(lastLine.indexOf("Database cleanup successfully ")>-1 && lastLine.indexOf("#")>-1){
									String endTimeStr = lastLine.substring((lastLine.indexOf("#")+1));
									try{
										endTime = Long.parseLong(endTimeStr);
										if(previousTime > 0 && endTime > previousTime && endTime < currTime){
											isCleanupIn1Min = true;
										}
									}catch(Exception ex1){ /* Ignore the Exception */}
									cleanupStatus = 1;
								}else if(lastLine.indexOf("###")>0){
									String endTimeStr = lastLine.substring((lastLine.indexOf("###")+3));
									try{
										endTime = Long.parseLong(endTimeStr);
									}catch(Exception ex1){ /* Ignore the Exception */}
									cleanupStatus = 0 ;
								}else if(lastLine.indexOf("BACKLOG#")>-1){
									// A trailing backlog line also counts as in progress, with the
									// log's modification time as end.
									endTime = cleanupLogFile.lastModified();
									cleanupStatus = 0 ;
								} else if(lastLine.indexOf("eG Manager restarted")>-1){
									endTime = cleanupLogFile.lastModified();
									cleanupStatus = 4 ;
								}
									
								// Any ERROR# line forces status 2 regardless of how the log ended.
								if(isError){
									cleanupStatus = 2;
									if(!isNullOrEmpty(errLine)){
										ArrayList errList = new ArrayList();
										errList.add(errLine);
										ddInformation.put("Cleanup_status", errList);
									}
								}
									
								if(!isNullOrEmpty(backlog)){ 
									// The TreeSet counts distinct table names, while backlogAl
									// keeps every backlog line.
									backLogCount = backlog.size();
								}
								if(!isNullOrEmpty(backlogAl)){
									ddInformation.put("Backlog_tables_count", backlogAl);
								}
							
								if(!isNullOrEmpty(failureTableList)){
									totalFailedTables = failureTableList.size();
									// Sorts lexicographically on the whole table#~#message string,
									// so effectively by table name.
									Collections.sort(failureTableList);
									ddInformation.put("Total_failed_tables", failureTableList); 
								}
								
								/* Get top n time taken cleanup tables into ddInformation */
								if(!isNullOrEmpty(success)){
									// Halved because each table occupies two slots in success.
									totalSuccessTables = success.size()/2;
									EgSorter es=new EgSorter(success,2);
									success= (ArrayList)es.sort(2, "long","desc");
									// TopTimeTakenCleanupTables caps the listed tables; a missing
									// or non-numeric value falls back to 25.
									int numberOfRecords = 25;
									String iniValue = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_management.ini").getValue("TEST_MEASURE_DD_COUNT", "TopTimeTakenCleanupTables");
									try{
										numberOfRecords = Integer.parseInt(iniValue);
									}catch(Exception ex){
										numberOfRecords = 25;
									}
									/* Multiplying with 2 to hold the semantics of the value in the ini file */
									numberOfRecords = numberOfRecords * 2;
									int listSize = success.size();
									ArrayList listSublist = null;
									// With the default of 25, the first 50 slots are kept, which
									// is 25 name and duration pairs.
									if(listSize > numberOfRecords){
										listSublist = new ArrayList(success.subList(0, numberOfRecords));
									}else{
										listSublist = new ArrayList(success);
									}
									if(!isNullOrEmpty(listSublist)){
										ArrayList tableList= new ArrayList();
										for(int index=0;index<listSublist.size();index+=2) {
											String table=(String)listSublist.get(index);
											Long timeTaken=(Long)listSublist.get(index+1);
											StringBuffer strBuffer = new StringBuffer();
											long time=timeTaken;
											long noHrs = 0;
											long noMin = 0;
											long noSec = 0;
											long noMillis = 0;
											// Example: 3725400 ms gives 1h, then 125400 leaves 2m,
											// then 5400 leaves 5s, so the entry is tbl#~#1h 2m 5s
											// with the milliseconds dropped.
											if(time >= 3600000){
												noHrs = time / 3600000;
												time = time % 3600000;
											}
											if(time >= 60000){
												noMin = time / 60000;
												time = time % 60000;
											}
											if(time >= 1000){
												noSec = time / 1000;
												noMillis = time % 1000;
											}
											// Formatting the Time 
											if(noHrs != 0 || noMin != 0 || noSec != 0){
												// Tables that took under one second produce no
												// entry.
												strBuffer.append(table+"#~#");
												if(noHrs != 0){
													strBuffer.append(noHrs+"h ");
												}
												if(noMin != 0){
													strBuffer.append(noMin+"m ");
												}
												if(noSec != 0){
													strBuffer.append(noSec+"s ");
												}
												tableList.add(strBuffer.toString());
											}
										
										}
										ddInformation.put("Total_tables_cleaned", tableList); 
									}
								}
									
								// Minutes between the start and end stamps; start 1000000 and end
								// 1090000 give 1.5. When endTime is missing or earlier, the result
								// is 0.
								if(endTime >= startTime){
									double diffTemp = endTime - startTime ;
									totalCleanupTime = diffTemp/(60000) ;
								}else{
									totalCleanupTime = 0 ;
								}
						
							} else {//No cleanup log available
								cleanupStatus = 3 ;
							}
							// Set only after a full refresh, so the next 5 seconds of calls reuse
							// these values.
							previousTime = currTime;
						}
			} catch (Exception ex) {
				System.out.println("Exception in Get Details of DbCleanup......");
				ex.printStackTrace();
				// Advances the throttle even after a failure, so a broken log is reparsed at most
				// once every 5 seconds.
				previousTime = currTime;
			}//Try			
	}
}
