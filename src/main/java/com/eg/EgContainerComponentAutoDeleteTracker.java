package com.eg;

import com.eg.apm.APMManagerUtils;
import org.slf4j.Logger;

public class EgContainerComponentAutoDeleteTracker extends Thread {
	private static long thirtyMins = 30 * 60L * EgConfigInfo.msecPerMin;
	private static long max_time_cleanup = thirtyMins;
	private long max_sleep_time = 3 * 60 * 1000L;
	private long max_startup_sleep_time = 3 * 60 * 1000L;
	private final String THREAD_NAME="ContainerComponentAutoDeleteTracker";
	private long jobLastRun = -1;
	private static final String loggerPrefix = "[EgContainerComponentAutoDeleteTracker]";
	
	public static long maxTimeOut = max_time_cleanup * 2;
	public static long deletionTrackerThreadLastRunTime = -1;
	public static Thread deletionTrackerThread = null;
    public static boolean toDie = false;
    
    public EgContainerComponentAutoDeleteTracker() {
        setName(THREAD_NAME);
        setDaemon(true);
        if (deletionTrackerThread == null) {
        		deletionTrackerThread = this;
        		if (toDie)
        			toDie = false;
            start();
        }
    }
    
    @Override
    public void run() {

        APMManagerUtils.discoveryLogger.warn("{} [EG_EVENT_INFO] EgContainerComponentAutoDeleteTracker - Thread Started...",loggerPrefix);
        sleepTime(max_startup_sleep_time);
        
        long currentTime = System.currentTimeMillis();
		if(jobLastRun<0)
			jobLastRun = currentTime;
		while(toDie == false) {
			IniFile ini = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_containerizedapps.ini");
			String subject = "CONTAINER-ENV_DISCOVERY_SETTINGS";
			max_sleep_time = getAndValidateLongValue(ini,subject,"AutoDeleteThreadSleepTimeInMins",60, max_sleep_time,APMManagerUtils.discoveryLogger);
			max_time_cleanup = getAndValidateLongValue(ini,subject,"AutoDeleteCheckIntervalTimeInMins",60, max_time_cleanup,APMManagerUtils.discoveryLogger);
			maxTimeOut  = max_time_cleanup * 2;
	        APMManagerUtils.discoveryLogger.trace("{}  max_sleep_time : {}, max_time_cleanup : {}, deletionTrackerThread : {}, jobLastRun : {}, deletionTrackerThreadLastRunTime : {}, maxTimeOut : {}, toDie : {}",loggerPrefix,max_sleep_time,max_time_cleanup,deletionTrackerThread,jobLastRun,deletionTrackerThreadLastRunTime,maxTimeOut,toDie);

			sleepTime(max_sleep_time);
			
			try {
				// check for the time after sleep
				long nowTime=System.currentTimeMillis();
				deletionTrackerThreadLastRunTime=nowTime;
				if (nowTime-jobLastRun >=  max_time_cleanup){
						jobLastRun = nowTime;
						EgAutoDeleteContainerComponent autoDeleteContainerComponent = new EgAutoDeleteContainerComponent();
						autoDeleteContainerComponent.doProcess();
					}
				
			} catch (Throwable ex) {
				APMManagerUtils.discoveryLogger.warn("{} Exception: {}",loggerPrefix,ex);
				sleepTime(60*1000L);
			}
			deletionTrackerThreadLastRunTime=System.currentTimeMillis();
		}
        APMManagerUtils.discoveryLogger.warn("{} [EG_EVENT_INFO] EgContainerComponentAutoDeleteTracker - Thread Stopped...",loggerPrefix);
    }

	private void sleepTime(long max_sleep_time) {
		try {
			Thread.sleep(max_sleep_time);
		} catch (Exception e) {
		}
	}
	
	private long getAndValidateLongValue(IniFile ini, String subject, String variable, long multiplier, long defaultValue, Logger logger) {
		long newValue = defaultValue;
		try {
			String sValue = ini.getValue(subject, variable);
			logger.trace("{} Sub:{} Var :{}  Value: {} ",loggerPrefix,subject,variable,sValue);
			if (sValue != null && sValue.length() > 0) {
				try {
					newValue = (long)(Double.parseDouble(sValue) * multiplier * 1000.0);
				} catch (Exception ex1) {
					logger.warn("{} Exception Occurred in getAndValidateLongValue() :{} ",loggerPrefix,ex1);
				}
			}
		} catch (Exception e) {
			logger.warn("{} Exception Occurred in getAndValidateLongValue() :{} ",loggerPrefix,e);
		}
		return newValue;
	}
}
