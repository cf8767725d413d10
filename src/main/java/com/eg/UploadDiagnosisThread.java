/*
 * Sends batches of diagnosis rows from a background daemon thread to the other configured managers
 * over HTTP POST, and spools failed batches to per-manager files when storage is configured.
 * setData splits incoming rows into batches of 25 on the static queue v, and run takes one batch
 * at a time and hands it, with a prepared connection, to a ConnectionThread per manager. Each
 * in-flight transfer is tracked at one shared index across five parallel vectors, which
 * handleXferThreads polls to settle completed, dead or timed-out transfers. A successful transfer
 * triggers sendStoredDataToThisManager, which hands any spooled files to SyncDDDB for replay, and
 * run reloads limits and retry settings from the manager ini every five minutes.
 */
package com.eg;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class UploadDiagnosisThread extends Thread{

	/**
	 * Queue of batches, each an ArrayList of up to 25 rows; setData appends, run removes from the
	 * front, and run clears it whenever no other manager is configured.
	 */
	public static Vector v = new Vector();
	
	public static long lastRunTime = 0;
	
	private static UploadDiagnosisThread dataReplicator = null;
    
    private String filePath = null;
    
    private static String className = new String("UploadDiagnosisThread");
    /**
     * Per manager: null means the data directory has not been checked yet, "YES" means spooled
     * data exists, "UPLOADING" means a SyncDDDB was started for it.
     */
    public static Hashtable isDDPresentForThisManager = new Hashtable();
    private static double sizeInBytesForDD = 0;
    private static int numberOfFilesPerMgrForDD = 0;
	/**
	 * Built with new String so the lock object is distinct from any interned literal; storeData
	 * holds it while it scans the data directory and picks the file index.
	 */
	public static String syncStringForDD = new String("1");
	public static String syncStringForDD2 = new String("2");
	/**
	 * Recomputed on each config reload; true only when both the storage size and the file count
	 * per manager are above zero.
	 */
	private static boolean canIStoreDD = false;
	/**
	 * Manager name to the numeric suffix, as a string, of the spool file currently being appended
	 * to.
	 */
	public static Hashtable currentFileForDD = new Hashtable();
	/**
	 * Manager name to the time in ms, as a string, when spooling began for a non-running manager;
	 * "" restarts the window.
	 */
	private static Hashtable timeHtForDD = new Hashtable();
	/**
	 * Element i of this and of the four vectors below belongs to the same transfer, so every add
	 * and remove must touch all five together or the indices fall out of step.
	 */
	public static Vector conThreadVectorForDD = new Vector();
	private Vector startTimeVectorForDD = new Vector();
	private Vector tempDataVectorForDD = new Vector();
	private Vector connVectorForDD = new Vector();
	private Vector mgrVectorForDD = new Vector();
	public static int maxAllowedThreadsForDD = 30;
	/**
	 * Both retry frequencies are in minutes and are multiplied by msecPerMin before use.
	 */
	private int retryFreq = 5;
	private int retryFreqOnStorage = 10;
   
	private EgManagerIniInfo mgrIniInfo = new EgManagerIniInfo("manager");
	
	private long lastCheckTimeForDD = System.currentTimeMillis();
	/**
	 * Poll spacing for handleXferThreads: msecPerMin/4 normally and msecPerMin/10 once the thread
	 * limit is reached, i.e. 15000 ms and 6000 ms when msecPerMin is 60000.
	 */
	private long longCheckInterval = EgConfigInfo.msecPerMin/4;
	private long shortCheckInterval = EgConfigInfo.msecPerMin/10;
	private long timeoutInterval = EgConfigInfo.msecPerMin;
	private long timeoutPeriod = 60 * 1000;
	/**
	 * Manager name to the ms time of the last successful transfer, or of the last live-mode
	 * attempt to a non-running manager; used to space out retries.
	 */
	private Hashtable lastSuccessTime = new Hashtable();
	/**
	 * Full spool file path to the String object used as that file's write lock.
	 */
	public static Hashtable syncHash = new Hashtable();
	
	public static UploadDiagnosisThread getInstance()
    {
		return getInstance(false);
    }
    /**
     * Double-checked creation under the className lock; force=true starts a new daemon thread and
     * replaces the stored reference without stopping the previous one, and any exception yields
     * null.
     */
    public static UploadDiagnosisThread getInstance(boolean force)
    {   
    	try{
            if ( (force) || (null == dataReplicator))
            {
                synchronized(className)
                {
                    if( (force) || (null == dataReplicator))
                    {
                    	lastRunTime = System.currentTimeMillis();
                        dataReplicator = new UploadDiagnosisThread();
                        dataReplicator.setName(className);
                        dataReplicator.setDaemon(true);
                        dataReplicator.start();
                    }
                }
            }            
            return dataReplicator;
    	}
    	catch (Exception ex) {
    		return null; 
    	}   
    	
    }
	
	/**
	 * Example: 60 rows become batches of 25, 25 and 10; each element must be an ArrayList of
	 * fields or the cast fails.
	 */
	public static void setData(ArrayList allData) {
		int count = allData.size();
		ArrayList buffer = new ArrayList();
		int k = 0;
		for (int i=0;i<count;i++) {
			ArrayList temp = (ArrayList)allData.get(i);
			buffer.add(temp);k++;
			if (k == 25) {
				v.add(buffer);
				buffer = new ArrayList();
				k = 0;
			}
	    }
		if (buffer.size() > 0) {
			v.add(buffer);
		}
	}
	
    @SuppressWarnings("deprecation")
	private void handleXferThreads(EgManagersIniForManager managersIni) {
		int conSize = conThreadVectorForDD.size();
		if (conSize <= 0)
		    return;
		
		long t1 = System.currentTimeMillis();
		if (conSize < maxAllowedThreadsForDD) {
			if ((t1 - lastCheckTimeForDD) < longCheckInterval) {
			    return;
			}
		}
		else {
		    // have to watch closer
			if ((t1 - lastCheckTimeForDD) < shortCheckInterval) {
			    return;
			}
		}
		
		// After each removal i is decremented so the element that shifted into slot i is not
		// skipped; exceptions for one slot are swallowed and the loop goes on.
		for (int i=0;i<conThreadVectorForDD.size();i++) {
			ConnectionThread d1 = (ConnectionThread)conThreadVectorForDD.elementAt(i);
			try { 
				// Treated as a failed transfer: the batch is spooled when storage is on.
				if (d1 == null || (!d1.isAlive() && !d1.done)) {
					ArrayList tempData = (ArrayList)tempDataVectorForDD.elementAt(i);
					String mgrName = (String) mgrVectorForDD.elementAt(i);
					conThreadVectorForDD.removeElementAt(i);
					startTimeVectorForDD.removeElementAt(i);
					tempDataVectorForDD.removeElementAt(i);
					connVectorForDD.removeElementAt(i);
					mgrVectorForDD.removeElementAt(i);
					i--;
					if(canIStoreDD){
						storeData(mgrName, tempData);
						isDDPresentForThisManager.put(mgrName,"YES");
					}
				}
				else if ( d1.done ) {
					ArrayList tempData = (ArrayList)tempDataVectorForDD.elementAt(i);
					String mgrName = (String) mgrVectorForDD.elementAt(i);
					EgManagerInfo mInfo = managersIni.getManagerlInfo(mgrName, false);
					int rc = 0;
					rc = d1.code;
					ArrayList diagRt = d1.data;
					HttpURLConnection conn = (HttpURLConnection)connVectorForDD.elementAt(i);
					conThreadVectorForDD.removeElementAt(i);
					startTimeVectorForDD.removeElementAt(i);
					tempDataVectorForDD.removeElementAt(i);
					connVectorForDD.removeElementAt(i);
					mgrVectorForDD.removeElementAt(i);
					i--;
					if (rc >= 200 && rc < 300 && diagRt != null && diagRt.size() != 0) {
						if(canIStoreDD){
							sendStoredDataToThisManager(mgrName);
						}
						if (!mInfo.isManagerRunning()) {
							managersIni.resetManagerState(mgrName, true);
						}
						lastSuccessTime.put(mgrName, new Long(System.currentTimeMillis()));
					}
					else {
						if (mInfo.isManagerRunning()) {
							managersIni.resetManagerState(mgrName, false);
						}
						if(canIStoreDD){
							isDDPresentForThisManager.put(mgrName,"YES");
							storeData(mgrName, tempData);
						}
					}
				}
				else {
					// A transfer running for timeoutPeriod ms or longer is interrupted, removed
					// from all five vectors, stopped, and its batch spooled.
					Long l = (Long)startTimeVectorForDD.elementAt(i);
					if (l != null) {
						long start = l.longValue();
						long t = System.currentTimeMillis();
						if (t-start >= timeoutPeriod){
							HttpURLConnection cRef = (HttpURLConnection)connVectorForDD.elementAt(i);
							ArrayList tempData = (ArrayList)tempDataVectorForDD.elementAt(i);
							String mgrName = (String) mgrVectorForDD.elementAt(i);
							try{
								d1.interrupt();
							}catch (Exception e) {
							}
							conThreadVectorForDD.removeElementAt(i);
							startTimeVectorForDD.removeElementAt(i);
							tempDataVectorForDD.removeElementAt(i);
							connVectorForDD.removeElementAt(i);
							mgrVectorForDD.removeElementAt(i);
							i--;
							try {
								if (d1 != null)
								    d1.stop();
							} catch (Exception e) {}
							System.out.println(">>> Exceeding "+timeoutPeriod+" ..so killed thread For DD. ");
							if(canIStoreDD){
								storeData(mgrName, tempData);
								isDDPresentForThisManager.put(mgrName,"YES");
							}
						} // if running long
					}
				}
			}
			catch(Exception e) {} // try
		} // for 		
		// Only a full pass moves the check time; the early returns above leave it unchanged.
		lastCheckTimeForDD = System.currentTimeMillis();
    }
    
    /**
     * When all thread slots are busy, waits shortCheckInterval/2 up to three times and re-polls
     * after each wait, e.g. 3000 ms each for a 6000 ms interval, so at most about 9 s before
     * giving up with false.
     */
    private boolean checkIfXferOk(EgManagersIniForManager managersIni) {
		if (conThreadVectorForDD.size() < maxAllowedThreadsForDD) {
		    return true;
		}
		
		try {
			for (int i=0;i<3; i++) {
				try {
					Thread.sleep(shortCheckInterval/2);
				} catch(InterruptedException e) {};
				handleXferThreads(managersIni);
				if (conThreadVectorForDD.size() < maxAllowedThreadsForDD) {
				    return true;
				}
			}
			return false;
		}
		catch(Exception e) { 
			return false; 
		}
    	
    }
	public void run()	{
		if(EgConfigInfo.todie) return;
		EgManagersIniForManager managersIni = EgManagersIniForManager.getInstance();
		managersIni.getManagerIP();
		
		// once a retry frequency below 1 is seen, retries stay disabled
		boolean retry = true;
		
		// now start the manager main loop
		long lastCfgUpdateTime = 0;
		long configUpdateInterval = 5 * EgConfigInfo.msecPerMin; // every 5 min
		long tt = 0;
		// Each iteration polls transfers and then either replays spooled data when idle or sends
		// the head batch to the other managers.
		while(!EgConfigInfo.todie) {
				if (!managersIni.areThereOtherManagers(false)) { 
					// no other manager configured.
					v.clear();
				}
				long t = System.currentTimeMillis();
				lastRunTime = t;
				// lastCfgUpdateTime starts at 0, so the first iteration always loads the
				// configuration.
				if ( (t - lastCfgUpdateTime) > configUpdateInterval ) {
					lastCfgUpdateTime = t;	
					managersIni.areThereOtherManagers(true); // update for next time
					mgrIniInfo.checkForUpdate();
					maxAllowedThreadsForDD  = mgrIniInfo.getMaxThreadCount(false);
					sizeInBytesForDD  = mgrIniInfo.getStorageSizeForDD(false);
					numberOfFilesPerMgrForDD  = mgrIniInfo.getNumberOfFilesForDD(false);
					retryFreq  = mgrIniInfo.getRetryFreq(false);
					retryFreqOnStorage  = mgrIniInfo.getRetryFreqOnStorage(false);
					timeoutPeriod = mgrIniInfo.getTimeoutPeriod(false);
					canIStoreDD=false;
					if(sizeInBytesForDD>0 && numberOfFilesPerMgrForDD>0){canIStoreDD = true;}
				}
				// check the responses of the transfers in progress
				handleXferThreads(managersIni);
				// With nothing queued, spooled data is pushed to every other manager once per
				// configUpdateInterval, then the thread sleeps 100 ms.
				if(v.size()==0){
					try {
					long currentTime = System.currentTimeMillis();
					if ( (currentTime - tt) > configUpdateInterval ) {
						ArrayList otherManagers = managersIni.getOtherManagers();
		
						if (otherManagers != null && otherManagers.size() != 0) {
				        for(int ji=0; ji<otherManagers.size();ji++){
				          String  mgrName = (String) otherManagers.get(ji);
				          sendStoredDataToThisManager(mgrName);
				        }
				        tt = currentTime;
						}
					}
					sleep(100);
					}
					catch(Throwable e) {}
					continue;
				}
				// Resetting tt whenever a batch is pending delays the idle replay sweep until the
				// queue has stayed empty for a full interval.
				tt = System.currentTimeMillis();
				ArrayList otherManagers = managersIni.getOtherManagers(false);
				// get other managers information
				
				if (otherManagers == null || otherManagers.size() == 0) { // nothing to do...
					// The head batch is left on the queue in this case.
					continue;
				}
				
				ArrayList con1Vector  = null;
				ArrayList lastBatchRnList = new ArrayList();
				try{
					// The batch leaves the queue before it is sent, so from here on a failed send
					// keeps it only when canIStoreDD is true.
					con1Vector  = (ArrayList)v.get(0);
					v.removeElementAt(0);
				}catch(Exception e){continue;}
				
				int xferRejectCounter = 0;
	              
	              for (int ji=0; ji<otherManagers.size();ji++)
	              {
	            	if (EgConfigInfo.todie) {
	            	    break;
	            	}
	            	
	              	String  mgrName = (String) otherManagers.get(ji);
	              	// When no slot frees up, ji is decremented to retry the same manager; a
	              	// warning is printed and logged after more than 10 rejections in a row.
	              	if (!checkIfXferOk(managersIni)) {
	              	  xferRejectCounter++;
	              	  if (xferRejectCounter > 10) {
	              		  xferRejectCounter = 0;
	              		  System.out.println("Number of threads configured for diagnosis data transfer may not be sufficient.");
	              		  logToErrorFile("Warn","UploadDiagnosisThread","Number of threads configured for diagnosis data transfer may not be sufficient.");
	              	  }
	              	  ji--;
	              	  continue;
	              	} else {
	              	  xferRejectCounter = 0;
	              	}
	              	  
	                EgManagerInfo mgrIP1 = managersIni.getManagerlInfo(mgrName);
					
					// manager not running: store the data or retry after the configured interval
	                if (!mgrIP1.isManagerRunning()) {
	                	if(canIStoreDD){
	                		try{
	                		//on storage
                		    timeoutInterval = retryFreqOnStorage * EgConfigInfo.msecPerMin;
                    	    long currTime;
                    	    // Storage mode: for retryFreqOnStorage minutes from the first failure
                    	    // the batch is only spooled; after that the window is reset and this
                    	    // batch is sent as a probe, and a frequency below 1 turns off probing
                    	    // for good.
                    	    if (retryFreqOnStorage < 1)retry=false;
                    	    String tStore  = (String)timeHtForDD.get(mgrName);
                    	    currTime = System.currentTimeMillis();
                    	    if(tStore==null || tStore.equals("")){
                    	    timeHtForDD.put(mgrName, ""+currTime);
                    	    }
                    	    else{
                    	    currTime = Long.parseLong(tStore);
                    	    }
                    	    if (!retry || ( (System.currentTimeMillis() - currTime) <  timeoutInterval) ) {
                    	    	storeData(mgrName, con1Vector);
                    	    	continue;
                    	    } 
                    	    else {
                    	    	timeHtForDD.put(mgrName, "");
                    	    }
	                		}catch(Exception e){}
	                	} else {
	                		// on live mode
	                		timeoutInterval = retryFreq * EgConfigInfo.msecPerMin;
	                        if (retryFreq < 1) {
	                        	retry = false;
	                        }
	                        // Live mode: a manager tried within the last retryFreq minutes is
	                        // skipped and gets no copy of this batch; otherwise the attempt time
	                        // is recorded and the send goes ahead.
	                        Long l = (Long)lastSuccessTime.get(mgrName);
	                        if (l != null) {
	                            long lastTry = l.longValue();
	                            // does this server needs to be retested?
		                        if (!retry || ( (System.currentTimeMillis() - lastTry) <  timeoutInterval) ) {
		                            // no..this one is temporarily blocked..
		                            continue;
		                        }
	                        }
	                        // record this time as a try		                        
	                        lastSuccessTime.put(mgrName, new Long(System.currentTimeMillis()));
	                	}
	                }
	                // ok to send out
	                URL newURL = null;
	                
					// Proxy credentials are sent only when authentication is required and both
					// name and password are non-null.
					boolean authReq = mgrIP1.isAuthenticationRequired();
					String authName = mgrIP1.getProxyUserName();
					String authPassword = mgrIP1.getProxyPassword();
					
		            String useProxy = mgrIP1.getURL();
		            // The path is appended to the manager URL directly, with no separator added.
		            String serverURL = "com.eg.UploadDiagnosis";
                    try {
	                	newURL = new URL(useProxy+serverURL);
	                } catch(MalformedURLException e) {
	                	e.printStackTrace();
	                	if(canIStoreDD){
	        				storeData(mgrName, con1Vector);
	        			}
	                	continue;
	                }
	                try {
	                	// Opening an HttpURLConnection does not contact the server; the batch is
	                	// handed with the connection to ConnectionThread.
	                	HttpURLConnection mgrConn = (HttpURLConnection)newURL.openConnection();
	                	mgrConn.setRequestMethod("POST");
	    				mgrConn.setDoOutput(true);
						mgrConn.setDoInput(true);						
						mgrConn.setRequestProperty("Content-Type","application/x-gzip");
						mgrConn.setRequestProperty("Content-Encoding","gzip");
						
						if (authReq && (authName != null) && (authPassword != null) ) {
							mgrConn.setRequestProperty( "Proxy-Authorization", encode(authName, authPassword));		
						}
						// Registered at the same index in all five vectors so handleXferThreads
						// can settle it later.
						ConnectionThread ctRef = new ConnectionThread(mgrConn, false, "ma", true, con1Vector);
	                	conThreadVectorForDD.add(ctRef);
	                	startTimeVectorForDD.add(new Long(System.currentTimeMillis()));
	                	tempDataVectorForDD.add(con1Vector);
	                	connVectorForDD.add(mgrConn);
						mgrVectorForDD.add(mgrName);
		            } 
	                catch(IOException e) { 
	                	// Either failure marks the manager not running and spools the batch when
	                	// storage is on.
	                	if (mgrIP1.isManagerRunning()) {
	        				managersIni.resetManagerState(mgrName, false);
	        			}
	        			if(canIStoreDD){
	        				isDDPresentForThisManager.put(mgrName,"YES");
	        				storeData(mgrName, con1Vector);
	        			}
	                    e.printStackTrace();
	                    continue; 
	                } 
	                catch(Exception e) { 
	                    if (mgrIP1.isManagerRunning()) {
	        				managersIni.resetManagerState(mgrName, false);
	        			}
	        			if(canIStoreDD){
	        				isDDPresentForThisManager.put(mgrName,"YES");
	        				storeData(mgrName, con1Vector);
	        			}
	                	e.printStackTrace();
	                    continue;
	                }
	              } // for each manager..
	
 		} // end of while loop
		return;
	 } // main
	
	/**
	 * Picks the target file under the global lock, then appends outside it under a per-file lock.
	 * Example: limit 5 files, size 1000 bytes, 3 files present and A_DD$3 at 1200 bytes, so the
	 * count becomes 4, the index moves to 4 and the rows go to A_DD$4.
	 */
	private void storeData(String mgrName,ArrayList peekData){
		int curr = 0;
		synchronized(syncStringForDD) {
			File f = new File(EgConfigInfo.egManagerDataDir);
			if(f==null || !f.exists()){
				f.mkdir();
			}
			String[] allFileNames = f.list();
			
			String ss = getFileToWrite(mgrName, allFileNames);
			// An empty index means storage is off or the manager already has its file limit.
			if(ss==null || ss.equals("")) return;
			
			int l = getFileCount(mgrName, allFileNames);
			
			// A count equal to the limit still passes, since the current file may have room left.
			if(l>numberOfFilesPerMgrForDD)return;
			
			
			try{
				curr = Integer.parseInt(ss);
				// getFileToWrite returns "0" when no file for this manager exists yet, so
				// numbering starts at 1.
				if(curr==0){curr=1;}
			}catch(Exception e){ return;}
			File curFile = new File(EgConfigInfo.egManagerDataDir+mgrName+"_DD"+"$"+curr);
			if(curFile!=null && curFile.exists()){
				double currentFileSize = curFile.length();
				if(sizeInBytesForDD <= currentFileSize){
					l = l+1; 
					if(l>numberOfFilesPerMgrForDD)return;
					curr = curr+1; 
					currentFileForDD.put(mgrName, ""+curr);
				}
			}
			isDDPresentForThisManager.put(mgrName,"YES");
		}
		String keyForSync =  (mgrName+"_DD"+"$"+curr); 
		String fullPath = EgConfigInfo.egManagerDataDir+keyForSync;
		// The String stored in syncHash for a path is the lock object, so writers to the same file
		// use the same lock when they get the same entry.
		String syncAgent = (String) syncHash.get(fullPath);
		//if needed
		if (syncAgent == null)
		{
			syncHash.put(fullPath, fullPath);
			syncAgent = (String) syncHash.get(fullPath);
		}
		synchronized(syncAgent){
		FileOutputStream fos = null;
		BufferedWriter out = null;	
		try {
			fos = new FileOutputStream(fullPath,true);
			out = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
			// Each non-empty row is written as its fields joined by "$&$" and ended by a line
			// break, appended in UTF-8.
			for(int i=0;i<peekData.size();i++){
				ArrayList temp = (ArrayList)peekData.get(i);
				if (temp != null && temp.size() != 0) {
					for(int m=0;m<temp.size();m++) {
						out.write((String)temp.get(m));
						if(m<temp.size()-1){
							out.write("$&$");
						}
						else{
							out.newLine();
						}
					}
				} 
			}
			out.close();
			fos.close();
			out = null;
			fos = null;
		} 
		catch (IOException e1) {
			e1.printStackTrace();
		}finally{
			try{
				if(out!=null){out.close();}
				if(fos!=null){fos.close();}
			}catch (Exception e) {
				e.printStackTrace();
			}			
		}	 
		}
	}
		
	/**
	 * Returns the cached index if any; otherwise parses the suffix after the first "$" of each
	 * name starting with mgrName_DD$ and returns the largest. Example for A with A_DD$1, A_DD$3,
	 * B_DD$2: index is [1,3,0], sorted [0,1,3], result "3"; with no matching file the result is
	 * "0".
	 */
	private String getFileToWrite(String mgrName, String[] allFileNames) {
		if(numberOfFilesPerMgrForDD<=0) return "";
		String currentFileName = (String)currentFileForDD.get(mgrName);
		if(currentFileName!=null && !currentFileName.equals("")){
			return currentFileName;
		}
		else{
			int[] index = null;
			if(allFileNames==null || allFileNames.length==0){
				currentFileForDD.put(mgrName, "1");
				return "1";
			}
			int k=0;
			index = new int[allFileNames.length];
			String mgr = mgrName+"_DD"+'$';
			for(int i=0;i<allFileNames.length;i++){
				if(allFileNames[i].startsWith(mgr)){
					k=k+1;
					int j=allFileNames[i].indexOf("$");
					if(j>-1){
						index[i] = Integer.parseInt(allFileNames[i].substring(j+1));
					}	
					
				}
			}
			// Returns "" once the manager has at least the configured number of files and no
			// cached index.
			if(k>=numberOfFilesPerMgrForDD){
				return "";
			}
			Arrays.sort(index);
			currentFileForDD.put(mgrName, ""+index[index.length-1]);
			return ""+index[index.length-1];
		}
	}
	
	/**
	 * Counts the names in the directory listing that start with mgrName_DD$.
	 */
	private int getFileCount(String mgrName,String[] allFileNames){
		int k=0;
		String mgr = mgrName+"_DD"+'$';
		for(int i=0;i<allFileNames.length;i++){
			if(allFileNames[i].startsWith(mgr))
				k=k+1;
		}
		return k;
	}
	
	/**
	 * Builds a Basic proxy credential: "Basic " followed by name:password encoded with
	 * Base64Coder.
	 */
	private String encode(String name, String password) {
        String nameAndPassword = name+":"+password;
        String auth = Base64Coder.encodeString(nameAndPassword);
        auth = "Basic " + auth;
        return auth;
    }
	
	/**
	 * Polls every 250 ms until the transfer is done (true) or the sleeps add up to the response
	 * timeout, then interrupts and stops it (false). Example timeout 600: sleeps 250, 250, then
	 * the last is cut to 100, so t reaches 600 exactly.
	 */
	private boolean checkForTimeout(ConnectionThread tRef) {
		long t = 0;
		long sleepTime = 250; // 250 ms
		EgConfigInfo cfgInfo  = new EgConfigInfo("manager");
		long timeout = cfgInfo.getResponseCodeTimeout;
		while (!EgConfigInfo.todie) {
			suspendForPeriod(sleepTime);
			if (tRef.done) {
				return true;
			}
			
			t += sleepTime;
			
			if (t >= timeout) {
				// close this request....as the response has not yet arrived
				tRef.interrupt();
				Thread.currentThread().yield();
				tRef.stop();
				return false;
			}
			if ((timeout-t) < sleepTime) {
			    sleepTime = timeout-t;
			}
				
		} // for timeout
		return false;
	}
	
	/**
	 * Returns at once when shutting down; an interrupt just ends the sleep early.
	 */
	private void suspendForPeriod(long period) {
		if (EgConfigInfo.todie) {
		    return;
		}
		try {
		    sleep(period);
		} catch(InterruptedException e){
		    return;
		}
	}

/**
 * Returns at once if SyncDDDB already runs for this manager; otherwise it checks the directory
 * only while the flag is null, and any non-null flag counts as data present. It sets "UPLOADING"
 * and hands the replay to a new SyncDDDB for that manager.
 */
public static void sendStoredDataToThisManager(String mgrName){
   if (SyncDDDB.isRunning != null && SyncDDDB.isRunning.containsKey(mgrName)) {
       return;
   }
   boolean diagDataPresent  = false;
   String dd  = (String)isDDPresentForThisManager.get(mgrName);
   // dd is null until the stored data of this manager has been looked for.
   if(dd==null){
	   // check file system once.
	   File f  = new File(EgConfigInfo.egManagerDataDir);
	   String[] allFiles  = f.list();
	   if (allFiles == null || allFiles.length == 0) {
	       return;
	   }
	   for (int ji =0;ji<allFiles.length; ji++){
		   if(allFiles[ji].startsWith(mgrName+"_DD") || allFiles[ji].startsWith(mgrName+"_DD$")){
			   diagDataPresent =true;
			   break;
		   }
	   }
		if(!diagDataPresent){
			// no stored data.
			return;
		}
		else{
			isDDPresentForThisManager.put(mgrName,"YES");
		}
   } else{
	   // already checked.
	   diagDataPresent = true;
   }
     // now start the replicator
   if (diagDataPresent) {
	  isDDPresentForThisManager.put(mgrName,"UPLOADING");	 
      SyncDDDB newThread  = new SyncDDDB(mgrName);
   }
	
 }

	/**
	 * The second figure counts queued batches of up to 25 rows each.
	 */
	public Vector getHealth() {
		try {
			Vector v1 = new Vector();
			v1.add("Number of threads used : "+conThreadVectorForDD.size());
			v1.add("Lines of data : "+v.size());
			return v1;
		} catch(Exception e) {
			return new Vector(); 
		}
	}
	
	/**
	 * Static synchronized so concurrent callers append one line at a time; if the file cannot be
	 * opened the message goes only to stderr as a notice and is dropped.
	 */
	public static synchronized void logToErrorFile(String logType, String objectName, String logMessage) {
		PrintWriter errOut = null;
		
		String dateTime = new EgDateInfo().egetDate(false);
		try {
		    errOut = new PrintWriter(new FileWriter(EgConfigInfo.egMgrErrorFile,true));
		} catch (Exception e) {
		    System.err.println("Cannot open log file ");
		    return;
		}
		
		errOut.println(new String(dateTime+" "+logType+" "+objectName+" "+logMessage));
		errOut.close();
	}
}
