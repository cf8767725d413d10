/*
 * Runs one background daemon thread that, until the manager shuts down, periodically starts an
 * ErUserDetailsExecutionThread, passing it the last stored update time and the current time. That
 * start time is kept in eg_userSession.ini under LastLoginUpdateTime with a _primary or _secondary
 * suffix; run reads it on each pass, and killLongRunningTheard rewrites it when it stops an
 * overdue worker. Started workers are tracked in totalThreadList, and run starts a new one only
 * when that list is empty after pruning. Callers get the instance through createInstance and then
 * call startThread once, and on a super manager nothing runs.
 */
package com.eg;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * This thread invokes ErUserDetailsExecutionBean as per time specified in eg_userSession.ini file
 * 
 *
 */
public class ErUserDetailsThread extends Thread {
   
    /**
     * Sleep used after a pass that started a worker; it is read again from LoginTableTimePeriod on
     * every pass.
     */
    long sleepPeriod = 0L;
    private static final long minTimeIntervel = (60 * 1000 * 5);
    EgDateInfo dateInfo = null;
    int scheduleHr = 0;
    int scheduleMin = 0;
    /**
     * Single instance shared by createInstance and startThread.
     */
    private static ErUserDetailsThread threadObj = null;
    /**
     * Turns on the [Debug] lines in the activity file; it is set once, at the start of run, from
     * UserLoginLog.
     */
    boolean log = false;
    private String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
    ErUserDetailsExecutionThread execThread = null;
    /**
     * Workers started by run that are not yet known to be finished; it is read and changed only by
     * run and by killLongRunningTheard, which run calls.
     */
    private ArrayList totalThreadList = new ArrayList();

    /**
     * Because this is a daemon thread, it does not keep the JVM alive by itself; it ends with the
     * process once no non-daemon thread remains.
     */
    private ErUserDetailsThread() {
        setName("ErUserDetailsThread");
        dateInfo = new EgDateInfo();
        setDaemon(true);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ErUserDetailsThread createInstance() {
        if (threadObj == null) {
            threadObj = new ErUserDetailsThread();
        }
        return threadObj;
    }

    /**
     * Starts the singleton rather than this receiver, and does nothing on a super manager; as with
     * any Thread, a second start throws IllegalThreadStateException.
     */
    public void startThread() {
        // Exclude the userSession data for supermanager
        if (EgInstallInfo.isSuperManager) {
            return;
        }
        threadObj.start();
    }
    @Override
    public void run() {
        // Exclude the userSession data for supermanager
        if (EgInstallInfo.isSuperManager) {
            return;
        }
        
        try {
			
            String isLog = getValueFromINI("MISC", "UserLoginLog");
			
            // Only True or Yes, in any case, turns debug logging on; a missing key leaves it off.
            if(isLog != null && (isLog.equalsIgnoreCase("True") || isLog.equalsIgnoreCase("Yes"))) {
                log = true;
            }
            
            // The suffix keeps separate stored times for primary and secondary managers, so in a
            // cluster each role tracks its own start time.
            String appendString = "_primary";
            if (EgInstallInfo.isClusterSupported) {
                if (!EgManagersIniForManager.getInstance().isPrimaryManager()) {
                    appendString = "_secondary";
                }
            }
            
            System.out.println("--------- ErUserDetailsThread Initiate -------------"+" and log is "+log+" then EgConfigInfo.todie is "+EgConfigInfo.todie);
            // Each pass ends in a sleep, either 15 minutes or the configured period after a worker
            // was started; threadSleep returns at once after shutdown is flagged, so the loop ends
            // at the next check.
            while (!EgConfigInfo.todie) {
				
                boolean isAdded = false;
                String lastUpdatedTimeStr = getValueFromINI("MISC", "LastLoginUpdateTime"+appendString);
                Date currentDate = new Date(dateInfo.egetUTCDate(false));
                long currentDateInMilli = currentDate.getTime();
				
                // A missing or non-numeric stored time becomes 0, which the branch below treats as
                // not yet initialised.
                long lastUpdatedTime = 0l;
                try {
                    lastUpdatedTime = Long.parseLong(lastUpdatedTimeStr);
                } catch(Exception e) {
                    lastUpdatedTime = 0;
                }

                int threadSize = totalThreadList.size();
                if(log){
                    logToActivityFile("[Debug]", "[ErUserDetailsThread]", "currentDate :"+currentDate.toString());
                    logToActivityFile("[Debug]", "[ErUserDetailsThread]", "currentDate :"+currentDateInMilli);
                    logToActivityFile("[Debug]", "[ErUserDetailsThread]", "lastUpdatedTime :"+lastUpdatedTime);
                    logToActivityFile("[Debug]", "[ErUserDetailsThread]", "threadSize before killLongRunningTheard :"+threadSize);
                }
				
                // With no usable stored time, the else branch only records now as the start point;
                // the first worker is started on a later pass.
                if (lastUpdatedTime > 0) {
                    if(threadSize > 0){
                        // Prunes finished and overdue workers before deciding whether a new one
                        // can start.
                        boolean isKilled = killLongRunningTheard(currentDateInMilli, appendString);
                        if(log){
                            logToActivityFile("[Debug]", "[ErUserDetailsThread]", "isKilled :"+isKilled);
                        }
						
                        // A kill writes the killed worker's end time back to the key, so the key
                        // is read again and the next worker starts from there rather than from the
                        // earlier value.
                        if(isKilled){
							
                            lastUpdatedTimeStr = getValueFromINI("MISC", "LastLoginUpdateTime"+appendString);
							
                            try {
                                lastUpdatedTime = Long.parseLong(lastUpdatedTimeStr);
                            } catch(Exception e) {
                                lastUpdatedTime = 0;
                            }
                        }
										
							
                        threadSize = totalThreadList.size();
							
                        if(log){
                            logToActivityFile("[Debug]", "[ErUserDetailsThread]", "threadSize :"+threadSize);
                        }
                    }	
					
                    // A new worker starts only when the list is empty after pruning; it receives
                    // the stored time and now.
                    if (lastUpdatedTime > 0 && threadSize == 0) {
                        if (log) {
                            logToActivityFile("[Debug]", "[ErUserDetailsThread]", "ErUserDetailsExecutionThread : Initiated");
                        }
                        execThread = new ErUserDetailsExecutionThread(lastUpdatedTime, currentDateInMilli, appendString);
                        execThread.start();

                        totalThreadList.add(execThread);
                        isAdded = true;
						
                    }
                } else {
					
                    // Seeds the key with the current time so the next pass has a start point.
                    UpdateLastLoginInsertTime("MISC", ("LastLoginUpdateTime"+appendString), String.valueOf(currentDateInMilli));
					
                }
				
                // getting sleep period from eg_userSession.ini file
                sleepPeriod = getDefaultSleepPeriod();
                // 1 × 1000 × 60 × 15 = 900,000 ms, or 15 minutes, used whenever no worker was
                // started on this pass.
                long defaultSleepPeriod = (1 * 1000 * 60 * 15);
                if(log){
                    logToActivityFile("[Debug]", "[ErUserDetailsThread]", "sleepPeriod :"+sleepPeriod);
                    logToActivityFile("[Debug]", "[ErUserDetailsThread]", "isAdded :"+isAdded);
                }
                if (isAdded) {
                    threadSleep(sleepPeriod);
                } else {
                    threadSleep(defaultSleepPeriod);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop and this thread, and the shown code does not restart it.
            e.printStackTrace();
        }
    }
	
    /**
     * Walks totalThreadList, dropping null and completed entries and stopping any worker whose end
     * time is further behind now than twice its period, capped at one day. Returns true if at
     * least one worker was stopped and its end time was written back as the stored start time.
     */
    private boolean killLongRunningTheard(long currentDateInMilli, String appendString) {

        boolean isKilled = false;

        try {
            ErUserDetailsExecutionThread execThread = null;
            // Interrupt long running thread
            if(log) {
                logToActivityFile("[Debug]", "[ErUserDetailsThread]", "totalThreadList.size() : " + totalThreadList.size());
            }
            if (totalThreadList.size() > 0) {
                for (int i = 0; i < totalThreadList.size(); i++) {
                    execThread = (ErUserDetailsExecutionThread) totalThreadList.get(i);
                    if(log) {
                        logToActivityFile("[Debug]", "[ErUserDetailsThread]", "execThread :"+execThread);
                    }
                    if(execThread == null){
                        totalThreadList.remove(i);
                        // Stepping i back after a removal keeps the element that shifted into slot
                        // i from being skipped.
                        i--;
                        continue;
                    }

                    if(execThread!= null && execThread.isComplete) {
                        if(log) {
                            logToActivityFile("[Debug]", "[ErUserDetailsThread]", "execThread.isComplete :"+execThread.isComplete);
                        }
                        totalThreadList.remove(i);
                        i--;
                        continue;
                    }
                    // Check whether the old running thread is complete or not
                    long oldThreadTime = execThread.getThreadEndTime();
                    if(log) {
                        logToActivityFile("[Debug]", "[ErUserDetailsThread]", "oldThreadTime :"+oldThreadTime);
                    }
                    long threadTimePeriod = execThread.getThreadTimePeroid();
					
                    // Worked example: a period of 3,600,000 ms gives a limit of 7,200,000; if the
                    // end time is 10,800,000 ms behind now, that exceeds the limit and the worker
                    // is stopped.
                    long updatedTime = threadTimePeriod * 2;
					
                    // Cap of 1000 × 60 × 60 × 24 = 86,400,000 ms, so any period above 12 hours
                    // gets the one-day limit.
                    if (updatedTime > (1000 * 60 * 60 * 24)) {
                        updatedTime = 1000 * 60 * 60 * 24;
                    }
					
					
                    if ((currentDateInMilli - oldThreadTime) > updatedTime) {
                        // The worker is removed before the stop attempt, so it leaves the list
                        // even if a later step throws.
                        totalThreadList.remove(i);
                        i--;
						
                        try {
                            // isComplete is set and an interrupt is tried first, with a one-second
                            // pause before the forced stop; the stored time then goes back to this
                            // worker's end time, which is where the next worker starts.
                            execThread.isComplete = true;
                            execThread.interrupt();
                            threadSleep(1000);
                            execThread.stop();
                            UpdateLastLoginInsertTime("MISC", ("LastLoginUpdateTime" + appendString), String.valueOf(oldThreadTime));
                            isKilled = true;

                        } catch (Exception e) {
                            // If any step in the try throws, isKilled stays false for this worker
                            // and the stored time is not rewritten.
                            logToActivityFile("[ERROR]", "[ErUserDetailsThread]", "Thread  Interruption between " + execThread.startDate + " to " + oldThreadTime);
                        }
						
                        // This line is written even when debug logging is off.
                        logToActivityFile("[Debug]", "[ErUserDetailsThread]", "Thread  is Interrupted between " + execThread.startDate + " to " + oldThreadTime);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isKilled;
    }
	
    /**
     * Sleeps the current thread unless the manager is shutting down.
     *
     * @param sleepPeriod sleep time in milliseconds
     */
    public void threadSleep(long sleepPeriod) {
        // Returns at once after shutdown is flagged or for a period of zero or less, so a
        // non-positive LoginTableTimePeriod makes the next pass begin without waiting; an
        // interrupt only ends the sleep early.
        if (EgConfigInfo.todie || sleepPeriod <= 0) {
            return;
        }
        try {
            Thread currentThread = Thread.currentThread();
            // sleep is static and pauses the calling thread; in killLongRunningTheard that is this
            // scheduler thread, not the worker.
            currentThread.sleep(sleepPeriod);
        } catch (Exception exp) {
            // Ignore
        }
    }
  
    /**
     * Reads LoginTableTimePeriod, defaulting to one hour.
     *
     * @return sleep period in milliseconds
     */
    private long getDefaultSleepPeriod() {		
        // 3,600,000 ms, or one hour, kept when the key is missing or not a whole number.
        long sleepPeriod = 1000 * 60 * 60l;
        try {
            sleepPeriod = Long.parseLong(getValueFromINI("MISC", "LoginTableTimePeriod"));
        } catch (Exception exp) {
            // Ignore
        }
        return sleepPeriod;
    }
	
    /**
     * Reads a value from eg_userSession.ini, falling back to the manager's report info.
     *
     * @param format section name
     * @param key key name
     * @return the value, or null if not found
     */
    private String getValueFromINI(String format, String key) {
		
        // The file is opened on every call, so edits to it are seen on the next read.
        EgReportInfo reportInfo = new EgReportInfo("manager");
        IniFile iniFile = new IniFile(s_iniFile_dir + "eg_userSession.ini");
        String value = iniFile.getValue(format, key);
        // A blank value counts as missing and falls back to the manager report settings.
        if (value == null || value.trim().length() == 0) {
            value = reportInfo.getValue(format, key);
        }
        return value;
    }
	
    private void UpdateLastLoginInsertTime(String fileType, String key, String updatedValue) {
		
        IniFile iniFile = new IniFile(s_iniFile_dir + "eg_userSession.ini", true);
		
        // The file is written only when setValue reports success.
        if (iniFile.setValue(fileType, key, updatedValue)) {
            iniFile.saveFile();
        }
    }
	
    /**
     * Appends the given activity to the activity_UserDetails_log file.
     * 
     */
    private void logToActivityFile(String type, String mName, String message) {
        EgDateInfo dateInfo = new EgDateInfo();
		
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date = dateInfo.egetDate(false);
        try {
            // The log is opened in append mode and closed for each message; on failure a line goes
            // to standard error and the message is dropped.
            PrintWriter out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()
                    + "/manager/logs/activity_UserDetails_log", true));
            out.println(new String(date + " " + type + " " + mName + " " + message));
            out.close();
        } catch (Exception e) {
            System.err.println("Cannot log into file activity_log");
        }
    }
	
    /**
     * Creates and starts the singleton; as a daemon thread it stops once main returns and no
     * non-daemon thread is running.
     */
    public static void main(String[] args) {

        ErUserDetailsThread userDetailsObj = ErUserDetailsThread.createInstance();
        userDetailsObj.startThread();
    }
}
