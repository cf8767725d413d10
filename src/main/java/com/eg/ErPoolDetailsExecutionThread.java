/*
 * Runs one daemon thread per JVM, obtained through createInstance, that keeps desktop pool detail
 * data up to date on a schedule unless this manager is a super manager. Each pass reads the last
 * update time, with a _primary or _secondary key suffix depending on cluster role, from
 * eg_userSession.ini, falling back to the manager report settings. When the configured period has
 * passed and needDesktopThread is enabled, a DesktopPoolDetailBean is built for the span from the
 * last update to now. The current time is then written back. The loop sleeps for either the full
 * period, the time remaining, or 15 minutes, and exits once EgConfigInfo.todie is set.
 */
package com.eg;

import zenrero.reporter.DesktopPoolDetailBean;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ErPoolDetailsExecutionThread extends Thread {
	
    /**
     * Milliseconds between updates, reloaded from the settings on each pass of run.
     */
    long sleepPeriod = 0L;
    EgDateInfo dateInfo = null;
    int scheduleHr = 0;
    int scheduleMin = 0;
    /**
     * The only instance, created lazily by createInstance and started by startThread.
     */
    private static ErPoolDetailsExecutionThread threadObj = null;
    boolean log = false;
    /**
     * Directory holding eg_userSession.ini, where the last update times are read and saved.
     */
    private String s_iniFile_dir = EgInstallInfo.getInstallDir()+"/manager/config/";
    
   private ErPoolDetailsExecutionThread() {
    	
        setName("ErPoolDetailsExecutionThread");
        this.dateInfo = new EgDateInfo();
        setDaemon(true);
    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static ErPoolDetailsExecutionThread createInstance() {
    	
        if (threadObj == null) {
        	
        	threadObj = new ErPoolDetailsExecutionThread();
            
        }
        return threadObj;
    }

    /**
     * Thread.start may run only once per thread, so this must be called once; a super manager
     * never starts the thread.
     */
    public void startThread() {
        if (!(EgInstallInfo.isSuperManager)) {
            threadObj.start();
        }
    }	

    @Override
    public void run() {
    	
    	if (EgInstallInfo.isSuperManager) {
            return;
        }
        
        int seq = 0;
        
        try {
        	
        	String str = getValueFromINI("MISC", "DesktopPoolLog");//No I18N
			
        	if (str != null && (str.equalsIgnoreCase("True") || str.equalsIgnoreCase("Yes"))) {
        		
                log = true;
                
            }
        	
        	String prix = "_primary";//No I18N
        	// Primary and secondary managers in a cluster keep separate timestamps, so each one
        	// tracks its own last update.
        	if(EgInstallInfo.isClusterSupported && ! EgManagersIniForManager.getInstance().isPrimaryManager()) {
        		prix = "_secondary";//No I18N
        	}
        	
        	System.out.println("--------- ErPoolDetailsExecutionThread Initiate ------------- and " +
            		"log is "+log+" then EgConfigInfo.todie is "+EgConfigInfo.todie);// No I18N
        	
        	while(!EgConfigInfo.todie){
        		
        		String lastupd_date = getValueFromINI("MISC", "DeskTopLastLoginUpdateTime"+prix);//No I18N
        		
        		String isready = getValueFromINI("MISC", "needDesktopThread");//No I18N
        		
        		Date currentDate = new Date(dateInfo.egetUTCDate(false)); 
        		
            	long currentDateval = currentDate.getTime();
            	
        		long lastUpdatedTime = 0L;
            	
            	try{
            		
            		// A missing or non-numeric timestamp leaves 0, which the check below treats as
            		// a first run: the current time is saved with no update done.
            		lastUpdatedTime = Long.parseLong(lastupd_date);
            		
            	}catch(Exception ex){}
            	
            	if (log){
            		logToActivityFile("[Debug]","[ErPoolDetailsExecutionThread]", "currentDate :"+currentDate.toString());// No I18N
                	logToActivityFile("[Debug]","[ErPoolDetailsExecutionThread]", "currentDate :"+currentDateval);// No I18N
                	logToActivityFile("[Debug]","[ErPoolDetailsExecutionThread]", "lastUpdatedTime :"+lastUpdatedTime);// No I18N
            	}
            	
            	boolean continueFlag = false;
            	
            	this.sleepPeriod = getDefaultSleepPeriod();
            	
            	// The fallback wait is 1000 × 60 × 15 = 900000 ms, that is 15 minutes.
            	long threadSleepPeriod = 1000L*60*15;
            	
            	if (log){
            		logToActivityFile("[Debug]","[ErPoolDetailsExecutionThread]", "sleepPeriod :"+sleepPeriod);// No I18N
            		logToActivityFile("[Debug]","[ErPoolDetailsExecutionThread]", "isAdded :"+continueFlag);// No I18N
            	}
            	
            	if(lastUpdatedTime > 0){
            		
            		// This is the time left before the next update is due. With a 21600000 ms
            		// period, an update 4 h ago leaves 7200000 ms, so the thread sleeps 2 h. An
            		// update 7 h ago gives -3600000, so the update runs now.
            		long lastLoginDifference = (sleepPeriod - (currentDateval - lastUpdatedTime));
            		
    				if(lastLoginDifference<=0){
    					
    					if(isready != null && (isready.equalsIgnoreCase("True") || isready.equalsIgnoreCase("Yes"))){
    						
    						// Building the bean with the span from the last update to now is the
    						// whole update step; the bean is not used afterwards.
    						DesktopPoolDetailBean poolBean = new DesktopPoolDetailBean(lastUpdatedTime,currentDateval);    						
    						
    						UpdateLastLoginInsertTime("MISC", "DeskTopLastLoginUpdateTime"+prix, String.valueOf(currentDateval));//No I18N
    						
    						poolBean = null;
    						  						
    						continueFlag = true;
    						
    					}else {
    						
        					// When needDesktopThread is off the timestamp still moves to now, so
        					// the skipped span is not picked up later.
        					UpdateLastLoginInsertTime("MISC", "DeskTopLastLoginUpdateTime"+prix, String.valueOf(currentDateval));//No I18N
    						
    					}
    					
					}else{
						
						threadSleepPeriod = lastLoginDifference;
						
					}
            		
            	} else {
            		
            		UpdateLastLoginInsertTime("MISC", "DeskTopLastLoginUpdateTime"+prix, String.valueOf(currentDateval));//No I18N
            		
            	}
            	
            	// After an update the thread waits the full period. Otherwise it waits the
            	// remaining time when known, or else 15 minutes.
            	if (continueFlag) threadSleep(sleepPeriod); else threadSleep(threadSleepPeriod);
        	}
            return;
        }catch(Exception ex){
        	
        	ex.printStackTrace();
        	
        }
    }


    /**
     * Does nothing once todie is set or when the period is zero or negative. An interrupted sleep
     * ends quietly.
     */
    public void threadSleep(long sleepPeriod) {
    	
        if (!(EgConfigInfo.todie)) {
        	
            if (sleepPeriod > 0L)
                try {
                	
                    Thread.currentThread();
                    Thread.sleep(sleepPeriod);
                } catch (Exception localException) {
                }
            return;
        }
    }
    
    private long getDefaultSleepPeriod(){
    	
    	// The default is 21600 s × 1000 = 21600000 ms, six hours. A numeric
    	// DesktopTableTimePeriod, read as milliseconds, replaces it, and any bad value keeps the
    	// default.
    	long sleepTime = 21600L;
    	sleepTime = sleepTime*1000;
    	 
    	try{
    		
    		sleepTime = Long.parseLong(getValueFromINI("MISC", "DesktopTableTimePeriod"));//No I18N
    		
    	}catch(Exception ex){}
    	
    	return sleepTime;
    	
    }
   

	private String getValueFromINI(String section, String property_name) {
	    	
	    	EgReportInfo report = new EgReportInfo("manager");

			IniFile iniFile = new IniFile(s_iniFile_dir+"eg_userSession.ini");

			// A value that is null or only blank in eg_userSession.ini falls back to the manager's
			// report settings.
			String property_value = (String)iniFile.getValue(section, property_name);					
			
			if (property_value == null || property_value.trim().length() == 0) {

				property_value = (String)report.getValue(section, property_name);
			}

			return property_value;
		}
	
	private void UpdateLastLoginInsertTime(String section, String property_name,String str){
		 
	 	
	 	IniFile ini = EgConfigFilesSync.getInstance(this.s_iniFile_dir+"eg_userSession.ini",true);

			// The file is saved only when setValue returns true.
			if(ini.setValue(section,property_name,str)){
			
				ini.saveFile();
				
			}
		}
	 
	 /**
	  * Appends one dated line to logs/DesktopPoolLog. Any failure prints a message to standard
	  * error and is not thrown.
	  */
	 private void logToActivityFile(String prefix, String msg1, String msg2) {
			EgDateInfo dInfo = new EgDateInfo();
			String pattern = "dd/MM/yyyy HH:mm:ss";// No I18N
			String date = null;
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			date = dInfo.egetDate(false);
			try {
				
				String s_logs_dir = EgInstallInfo.getInstallDir()+"/manager/logs/";
				PrintWriter writer = new PrintWriter(new FileWriter(s_logs_dir+"DesktopPoolLog", true));
				writer.println(new String(date+" "+prefix+" "+msg1+" "+msg2));// No I18N
				writer.close();
				
			} catch (Exception e) {
				System.err.println("Cannot log into file activity_log");// No I18N
			}
		}
	 
	 public static void main(String[] args){
	    	
    	ErPoolDetailsExecutionThread.createInstance().startThread();
    	
    	}
}
