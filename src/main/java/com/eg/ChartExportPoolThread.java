/*
 * Runs one background daemon thread that batches chart export jobs and runs the Highcharts export
 * server on them. Callers queue a base file name with addThread, which also sets its status to
 * "false", and then poll getStatus until it turns "true". The run loop drains the queue under
 * mySync2 and groups the names into batches of at most nofExportJson. For each batch it runs one
 * command that writes name.svg from name.json, then marks every name in that batch done. Every
 * five minutes the batch size and process timeout are reloaded from report settings.
 */
package com.eg;

import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChartExportPoolThread extends Thread {

    /**
     * Queue of pending base file names, guarded by mySync2 when added to or drained.
     */
    private Vector threads = new Vector();
    /**
     * Per file name status text, "false" when queued and "true" once its batch command has
     * returned.
     */
    private Hashtable statusMap = new Hashtable();
    private static long lastReportCheckTime = 0;
    /**
     * Five minutes between reloads of the batch size and timeout; lastReportCheckTime starts at 0,
     * so the first pass reloads at once.
     */
    private static long recheckTime = EgConfigInfo.msecPerMin * 5;
    private static ChartExportPoolThread dmgrThreadObject = null;
     private static String mySync = new String("myChartSync");
     private static String mySync1 = new String("myChartSyncStatus");
     private static String mySync2 = new String("myChartObject");
    	/**
    	 * Largest number of files in one export command; reloadable from the
    	 * HighChartBatchExportJsonCount setting.
    	 */
    	static int nofExportJson = 75;
    	/**
    	 * Timeout passed to getExecOutputLines for each export run; reloadable from the
    	 * HighChartExecOutputTimeOut setting.
    	 */
    	private long processKillTimeOut = 300;
    
    /**
     * Starts the thread as a daemon as soon as it is built, so the single instance begins polling
     * the queue right away.
     */
    private ChartExportPoolThread() {
        synchronized (this.mySync) {
            setName("ChartExportPoolThread");
            setDaemon(true);
            start();
        }
    }


    /**
     * Double-checked lazy singleton: the lock on mySync is taken only while no instance exists,
     * and the null test is repeated inside it so only one thread is ever started.
     */
    public static ChartExportPoolThread getInstance() {
    
        if (dmgrThreadObject != null) {
            return dmgrThreadObject;
        } else {
            synchronized (mySync) {
                if (dmgrThreadObject == null) {
                    dmgrThreadObject = new ChartExportPoolThread();
                }
                return dmgrThreadObject;
            }
        }
    }
    
    
    /**
     * The status is set after the name is queued and outside the lock, and re-queuing a name
     * resets its status to "false".
     */
    public void addThread(String fileName){
     synchronized(mySync2){
      threads.add(fileName);
      }
     statusMap.put(fileName,"false");
     
    }
    
    public boolean getStatus(String fileName){
     String status = (String)statusMap.get(fileName);
     if(status != null && status.equalsIgnoreCase("true")){
      return true;
     }
     return false;
    }
        
    
    	
    /**
     * Returns without looping if EgConfigInfo.todie is already set; otherwise it polls forever,
     * sleeping 50 ms whenever the queue is empty.
     */
    public void run() {
        if (EgConfigInfo.todie) {
            return;
        }
        while (true) {
            
            if(threads != null && threads.size() > 0){
             if((System.currentTimeMillis() - lastReportCheckTime) > recheckTime) {
             	 synchronized(mySync1){
             	 	 long now = System.currentTimeMillis();
             	 	
              	  	// Rechecked under the lock; a parse failure is ignored and keeps the earlier
              	  	// values, and the check time still advances, so the reload is retried five
              	  	// minutes later.
              	  	if((now - lastReportCheckTime) > recheckTime) {
              	  	
              	  		try {
                                	
							EgReportInfo reportInfo = new EgReportInfo("manager");
							String temp = reportInfo.getValue("MISC","HighChartBatchExportJsonCount");
							
							if(temp != null && temp.length() > 0){
								nofExportJson = Integer.parseInt(temp);
							}
							temp = reportInfo.getValue("MISC","HighChartExecOutputTimeOut");
							if(temp != null && temp.length() > 0){
								processKillTimeOut = Long.parseLong(temp);
							}
							
              	  		}catch(Exception e) { 
              				
              			}
              			
              			lastReportCheckTime = now;
              	 	}
              	 }
             }
             
            Vector vecAllThread = null;
            
             synchronized(mySync2){
              // Cloning and clearing under one lock lets addThread keep queuing while this batch
              // is exported.
              vecAllThread = (Vector)threads.clone();
              threads.clear();
              }
               Vector jsonCountList = new Vector();
               Vector jsonSeperateList = new Vector();
             
             if(vecAllThread != null && vecAllThread.size() > 0){
              	 System.out.println("vecAllThread __________ "+vecAllThread);
              	 int size = vecAllThread.size();
              	 String allThread = "";
              	 String batchSvg = "";
               	 String workers = "--workers  5";
               	 
                 // Worker count is the number of queued files when fewer than five, otherwise
                 // five, and one value is used for every batch.
                 if(size > 0 && size < 5) workers = "--workers "+size;
              	 
              	 
		  	if(size > nofExportJson){
		  	
		  		for(int k = 0; k < size; k++){
		  			
		  			String temp = (String)vecAllThread.get(k);
		  			
		  			if(temp != null && temp.length() > 0){
		  			
		  			// A batch is closed whenever the index reaches a multiple of nofExportJson:
		  			// with 75 and 160 names, batches hold 75, 75 and 10 names. Skipped empty names
		  			// still count toward the index.
		  			if(k > 0 && (k%nofExportJson == 0)){
		  					
		  					jsonCountList.add(batchSvg);
		  					jsonSeperateList.add(allThread);
		  					batchSvg = "";
                            allThread = "";
		  				}
		  				
		  				allThread+=temp+",";
		  			 	// Each file contributes "name.json=name.svg;" to the --batch argument,
		  			 	// while allThread keeps a comma list of the same names for marking them
		  			 	// done.
		  			 	batchSvg+=temp+".json="+temp+".svg"+";";
		  			
		  			}
		  			
		  		}
		  		
		  		if(batchSvg != null && batchSvg.length() > 0){
		  		
		  			jsonCountList.add(batchSvg);
		  			jsonSeperateList.add(allThread);
		  		}
		  		
		  	}else{
		  	
		  		String batchSvg1 = "";
                String allThread1 = "";
                 for(int n = 0; n < size; n++){
		  			
		  			String temp = (String)vecAllThread.get(n);
		  			
		  			if(temp != null && temp.length() > 0){
		  				allThread1+=temp+",";
		  			 	batchSvg1+=temp+".json="+temp+".svg"+";";
		  			}
		  		}
		  		
		  		if(batchSvg1 != null && batchSvg1.length() > 0){
		  		
		  			jsonCountList.add(batchSvg1);
		  			jsonSeperateList.add(allThread1);
		  		}
		  		
		  	}
		  	
		  	for(int b = 0; b < jsonCountList.size(); b++){
		  	
		  		String batchSvg2 = (String)jsonCountList.get(b);
		  		
		  		if(batchSvg2 != null && batchSvg2.length() > 0){
		  		
		  			String cmd = ""+EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/HighchartExport/highcharts-export-server "+ " --logLevel 4 --type svg --batch "+batchSvg2+" "+workers+" --nologo true";
		  			System.out.println("command _______ "+cmd);
					
					EgUtilities egUtil = EgUtilities.createInstance();
					
					System.out.println("Going to Execute Command _________ "+new Date());
					// Blocks this thread until the export server ends or the timeout passes; its
					// output lines are only printed.
					ArrayList a2 = egUtil.getExecOutputLines(cmd, processKillTimeOut, "highcharts-export-server", false);
					System.out.println("a2 _________ "+a2);
					System.out.println("Executed Command _________ "+new Date());
					
					try{
						String fnc = (String)jsonSeperateList.get(b);
                        
						StringTokenizer st = new StringTokenizer(fnc, ",");

						while (st.hasMoreTokens()) {
    					
    						fnc = st.nextToken();
                           
                             // Every name in the batch is marked done once the command returns,
                             // whatever output it produced.
                             statusMap.put(fnc,"true");
    				
    					}
					}catch(Exception e){
					
					e.printStackTrace();
					}	
                        
                         
		  		}
		  	}
		  
		  }
		  
            
            }else{
            threadSleep(50L);
            }
        }
    }
    /**
     * Returns at once without sleeping when todie is set; an interrupt during the sleep is
     * ignored.
     */
    public void threadSleep(long w) {
        if (EgConfigInfo.todie) {
            return;
        }
        try {
            Thread t = Thread.currentThread();

            t.sleep(w);

        } catch (Exception e) {

        }
    }

}
