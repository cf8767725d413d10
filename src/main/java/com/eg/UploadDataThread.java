package com.eg;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class UploadDataThread extends Thread {
	public static long lastRunTime = 0L;
	public static Vector v = new Vector();
	private static UploadDataThread dataReplicator = null;
	private String filePath = null;
	private static String threadName = new String("UploadDataThread");
	public static Hashtable isDataPresentForThisManager = new Hashtable();
	private static double sizeInBytes = 0.0;
	private static int numberOfFilesPerManager = 0;
	public static String syncString = new String("1");
	public static String syncString2 = new String("2");
	private static boolean computeStateForOldData = false;
	private static boolean canIStoreData = false;
	public static Hashtable currentFile = new Hashtable();
	private static Hashtable timeHt = new Hashtable();
	public static Vector conThreadVector = new Vector();
	private Vector startTimeVector = new Vector();
	private Vector tempDataVector = new Vector();
	private Vector connVector = new Vector();
	private Vector mgrVector = new Vector();
	public static int maxAllowedThreads = 10;
	private long lastCheckTime = System.currentTimeMillis();
	private long longCheckInterval = EgConfigInfo.msecPerMin / 4;
	private long shortCheckInterval = 25;
	private long timeoutInterval = EgConfigInfo.msecPerMin;
	private EgManagerIniInfo mgrIniInfo = new EgManagerIniInfo("manager");
	public Hashtable lastSuccessTime = new Hashtable();
	private int retryFreq = 5;
	private int retryFreqOnStorage = 10;
	private long timeoutPeriod = 60 * 1000; // default is 60 secs
	public static Hashtable syncHash = new Hashtable();

	public static UploadDataThread getInstance() {
		return getInstance(false);
	}

	/**
	 * Double-checked on threadName. forceNew replaces the shared reference and starts a new
	 * thread; the previous instance is not stopped here.
	 */
	public static UploadDataThread getInstance(boolean forceNew) {
		try {
			if (forceNew || dataReplicator == null) {
				synchronized (threadName) {
					if (forceNew || dataReplicator == null) {
						lastRunTime = System.currentTimeMillis();
						dataReplicator = new UploadDataThread();
						dataReplicator.setName("UploadDataThread");
						dataReplicator.setDaemon(true);
						dataReplicator.start();
					}
				}
			}

			return dataReplicator;
		} catch (Exception exception) {
		}

		return null;
	}

	/**
	 * Batches are queued here and taken first-in, first-out by run.
	 */
	public static void setData(ArrayList dataList) {
		v.add(dataList);
	}

	private void handleXferThreads(EgManagersIniForManager egmanagersiniformanager) {
		int size = conThreadVector.size();
		if(size <=0)
			return;
		long currentTime = System.currentTimeMillis();
		// Below the thread limit, finished transfers are collected only every longCheckInterval (a
		// quarter of msecPerMin). At or above the limit they are collected every
		// shortCheckInterval (25 ms), so that slots free up quickly.
		if(size < maxAllowedThreads){
			if(currentTime - lastCheckTime < longCheckInterval) 
		 		return;
		}else{
			if(currentTime - lastCheckTime < shortCheckInterval){
				return;
			}
		}
		for(int i = 0; i < conThreadVector.size(); i++){
			ConnectionThread threadConn = (ConnectionThread) conThreadVector.elementAt(i);
			try{
				if(threadConn != null && (threadConn.isAlive() || threadConn.done )){
					if(threadConn.done){
						// The five vectors conThreadVector, startTimeVector, tempDataVector,
						// connVector and mgrVector are parallel, so index i names one transfer in
						// all of them. Every removal below drops the same index from all five and
						// then steps i back, so the next element, which has shifted into slot i,
						// is not skipped.
						ArrayList dataList = (ArrayList) tempDataVector.elementAt(i);
						String managerIp = (String)mgrVector.elementAt(i);
						EgManagerInfo manInfo = egmanagersiniformanager.getManagerlInfo(managerIp, false);
						HttpURLConnection httpurlconnection = null;
						OutputStream outputstream = null;
						int j = 0;
						ArrayList responseData = threadConn.data;
						int returnCode = threadConn.code;
						httpurlconnection = (HttpURLConnection) connVector.elementAt(i);
						conThreadVector.removeElementAt(i);
						startTimeVector.removeElementAt(i);
						tempDataVector.removeElementAt(i);
						connVector.removeElementAt(i);
						mgrVector.removeElementAt(i);
						i--;
						// A transfer counts as delivered only with a 2xx code and a non-empty
						// response. Any other outcome marks the manager as not running and keeps
						// the batch on disk when storage is enabled.
						if(returnCode >= 200 && returnCode < 300){
							if(responseData != null && responseData.size() != 0)
							{
								try{
									httpurlconnection = null;
								}catch(Exception exception1){
									exception1.printStackTrace();
								}
								lastSuccessTime.put(managerIp, new Long(System.currentTimeMillis()));
								if(canIStoreData)
									sendStoredDataToThisManager(managerIp);
								if(!manInfo.isManagerRunning()){
									egmanagersiniformanager.resetManagerState(managerIp, true);
								}
								continue;
							}
						}
						try{
							httpurlconnection = null;
						}catch(Exception exception2){
							exception2.printStackTrace();
						}
						if(manInfo.isManagerRunning()){
							egmanagersiniformanager.resetManagerState(managerIp, false);
						}						
						if(!canIStoreData){
							continue;
						}
						isDataPresentForThisManager.put(managerIp, "YES");
						storeData(managerIp, dataList);
					}else{
						// A thread that is still alive is only abandoned once timeoutPeriod has
						// passed since it was queued. It is then interrupted and stopped, and its
						// batch is stored and a resend of stored data is started.
						Long startL = (Long) startTimeVector.elementAt(i);
						if(startL == null)
							continue;
						long startMili = startL.longValue();
						if(System.currentTimeMillis() - startMili < timeoutPeriod)
							continue;
						HttpURLConnection httpurlconnection = (HttpURLConnection) connVector.elementAt(i);
						ArrayList dataList = (ArrayList)tempDataVector.elementAt(i);
						String managerIp = (String)mgrVector.elementAt(i);
						try{
							threadConn.interrupt();
						}catch(Exception exception1){

						}						
						conThreadVector.removeElementAt(i);
						startTimeVector.removeElementAt(i);
						tempDataVector.removeElementAt(i);
						connVector.removeElementAt(i);
						mgrVector.removeElementAt(i);
						i--;
						try{
							if(threadConn != null)
								threadConn.stop();
						}catch(Exception exception){

						}
						try{
							httpurlconnection = null;
						}catch(Exception exception3){

						}
						if(!canIStoreData){
							continue;
						}
						storeData(managerIp, dataList);
						isDataPresentForThisManager.put(managerIp, "YES");
						sendStoredDataToThisManager(managerIp);
					}
				}else{
					// A null entry, or a thread that died without setting done, is treated as a
					// failed transfer and its batch is stored.
					ArrayList dataList = (ArrayList) tempDataVector.elementAt(i);
					String managerIp = (String)mgrVector.elementAt(i);
					conThreadVector.removeElementAt(i);
					startTimeVector.removeElementAt(i);
					tempDataVector.removeElementAt(i);
					connVector.removeElementAt(i);
					mgrVector.removeElementAt(i);
					i--;
					if(!canIStoreData){
						continue;
					}
					storeData(managerIp, dataList);
					isDataPresentForThisManager.put(managerIp, "YES");
					sendStoredDataToThisManager(managerIp);
				}
			}catch(Exception exception){
				exception.printStackTrace();
			}
		}
		lastCheckTime = System.currentTimeMillis();
	}

	/**
	 * Returns true once fewer than maxAllowedThreads transfers are active. It tries up to 3 times,
	 * sleeping shortCheckInterval / 2 (12 ms by integer division) before each new collection pass.
	 */
	private boolean checkIfXferOk(EgManagersIniForManager egmanagersiniformanager){
		if(conThreadVector.size() < maxAllowedThreads)
			return true;
		try{
			for(int i = 0; i < 3; i++){
				try{
					Thread.sleep(shortCheckInterval / 2);
				}catch(InterruptedException interruptedexception){

				}
				handleXferThreads(egmanagersiniformanager);
				if(conThreadVector.size() < maxAllowedThreads)
					return true;
			}
			return false;
		}catch(Exception exception){
			exception.printStackTrace();
		}
		return false;
	}
	
	public void run() {
		if(EgConfigInfo.todie)
			return;
		EgManagersIniForManager egmanagersiniformanager = EgManagersIniForManager.getInstance();
		String ip = egmanagersiniformanager.getManagerIP();
		StringBuffer stringbuffer = null;
		BufferedInputStream bufferedinputstream = null;
		HttpURLConnection httpurlconnection = null;
		String authProperty = null;
		int i = 0;
		int len = 0;
		int timeout = 1;
		File file = null;
		Object obj = null;
		Object obj1 = null;
		Object obj2 = null;
		Object obj3 = null;
		Object obj4 = null;
		String managerInfoFile = EgConfigInfo.egMgrConfigDir + "eg_managers.ini";
		List lManagers = null;
		long lastIniCheck = 0l;
		long iniCheckInterval = EgConfigInfo.msecPerMin * 5;
		long lastOtherSentTime = 0;
		while (!EgConfigInfo.todie) {
			// With no other managers there is nobody to send to, so queued batches are discarded.
			if(!egmanagersiniformanager.areThereOtherManagers(false)){
				v.clear();
			} 
			long now = System.currentTimeMillis();
			lastRunTime = now;
			// Settings from the manager ini are reloaded at most every iniCheckInterval (five
			// minutes' worth of msecPerMin).
			if(now - lastIniCheck > iniCheckInterval) {
				lastIniCheck = now;
				egmanagersiniformanager.areThereOtherManagers(true);
				mgrIniInfo.checkForUpdate();
				maxAllowedThreads = mgrIniInfo.getMaxThreadCount(false);
				sizeInBytes = mgrIniInfo.getStorageSize(false);
				numberOfFilesPerManager = mgrIniInfo.getNumberOfFiles(false);
				computeStateForOldData = mgrIniInfo.isStateComputationNeeded(false);
				retryFreq = mgrIniInfo.getRetryFreq(false);
				retryFreqOnStorage = mgrIniInfo.getRetryFreqOnStorage(false);
				timeoutPeriod = mgrIniInfo.getTimeoutPeriod(false);
				canIStoreData = false;
				// Storage is enabled only when both the size limit and the file count are
				// positive.
				if(sizeInBytes > 0 && numberOfFilesPerManager > 0)
					canIStoreData = true;		
			}
			handleXferThreads(egmanagersiniformanager);			
			if (v.size() == 0) {
				try {
					try{
						long now1 = System.currentTimeMillis();
						// While idle, stored data is pushed to every other manager at most once
						// per iniCheckInterval.
						if(now1 - lastOtherSentTime > iniCheckInterval){
							ArrayList managers = egmanagersiniformanager.getOtherManagers();
							if(managers == null || managers.size() == 0)
								continue;
							for(int idx = 0; idx < managers.size(); idx++){
								sendStoredDataToThisManager((String)managers.get(idx));
							}
							lastOtherSentTime = now1;
						}
						sleep(100);				
					}catch (Exception e) {
					}
				} catch (Throwable throwable1) {
				}
			} else {
				lastOtherSentTime = System.currentTimeMillis();
				ArrayList managers = egmanagersiniformanager.getOtherManagers(false);
				if(managers == null || managers.size() == 0)
					continue;
				Object obj5 = null;
				ArrayList dataList;
				try {
					dataList = (ArrayList)v.get(0);
					v.removeElementAt(0);
				} catch (Exception exception) {
					continue;
				}
				int failureCnt = 0;
				// One dequeued batch is sent to every other manager. Each send gets its own
				// ConnectionThread.
				for(int idx = 0; idx < managers.size() && !EgConfigInfo.todie; idx++){
					String ipaddr = (String)managers.get(idx);
					if(!checkIfXferOk(egmanagersiniformanager)){							
						if(++failureCnt > 10){
							failureCnt = 0;
							System.out.println("Number of threads configured for data transfer may not be sufficient.");		
							logToErrorFile("Warn", "UploadDataThread", "Number of threads configured for data transfer may not be sufficient.");
						}
						// Retries the same manager instead of skipping it. The warning is logged
						// after more than 10 consecutive refusals, and then the count starts
						// again.
						idx--;
						continue;
					}
					failureCnt = 0;
					String doCheckForOldState = (String) isDataPresentForThisManager.get(ipaddr);
					// With state computation on, "YES" means stored data is waiting for this
					// manager. The new batch is appended behind it and a resend is started, so
					// batches keep their order. "UPLOADING" means a resend is already running, so
					// the batch is only appended.
					if(computeStateForOldData){
						if (doCheckForOldState != null && doCheckForOldState.equals("YES")){
							if(canIStoreData){
								storeData(ipaddr, dataList);
								sendStoredDataToThisManager(ipaddr);
								continue;
							}
						}
						if(doCheckForOldState != null && doCheckForOldState.equals("UPLOADING")){
							if(canIStoreData){
								storeData(ipaddr, dataList);
								continue;
							}
						}
					}
					EgManagerInfo manInfo = egmanagersiniformanager.getManagerlInfo(ipaddr, false);
					if(!manInfo.isManagerRunning()){
						if(canIStoreData){
							try{
								// While a manager is down, batches are stored for up to
								// retryFreqOnStorage minutes, counted from the first one stored.
								// After that the stamp is cleared and one live send is tried. Once
								// timeout is set to 0 here, this method never sets it back to 1,
								// so from then on batches are always stored.
								timeoutInterval = retryFreqOnStorage * EgConfigInfo.msecPerMin;
								if(retryFreqOnStorage < 1){
									timeout = 0;
								}			
								String timeAsStr = (String) timeHt.get(ipaddr);
								long startStamp = System.currentTimeMillis();
								if(timeAsStr == null || timeAsStr.equals(""))							
									timeHt.put(ipaddr, "" + startStamp);
								else
									startStamp = Long.parseLong(timeAsStr);
								if(timeout == 0 || System.currentTimeMillis() - startStamp < timeoutInterval){
									storeData(ipaddr, dataList);
									continue;
								}else
									timeHt.put(ipaddr, "");
							}catch (Exception e) {
							}
						}else{
							// Without storage, a down manager is tried at most once every
							// retryFreq minutes. Batches that fall inside that window are dropped
							// for this manager.
							timeoutInterval = retryFreq * EgConfigInfo.msecPerMin;
							if(retryFreq < 1)
								timeout = 0;
							Long lastS = (Long)lastSuccessTime.get(ipaddr);
							if(lastS != null){
								long last = lastS.longValue();
								long nowTime = System.currentTimeMillis();
								if(timeout == 0 || nowTime - last < timeoutInterval)
									continue;
							}
							lastSuccessTime.put(ipaddr, new Long(System.currentTimeMillis()));
						}		
					}
					boolean authenticationReq = manInfo.isAuthenticationRequired();
					String uname = manInfo.getProxyUserName();
					String passwd = manInfo.getProxyPassword();
					String url1 = manInfo.getURL();
					URL url;
					try {
						// The manager URL is used as a prefix, so it has to end where "upload" can
						// be appended.
						url = new URL(url1 + "upload");
					} catch (MalformedURLException malformedurlexception) {
						malformedurlexception.printStackTrace();
						if(canIStoreData){
							storeData(ipaddr, dataList);
						}
						continue;
					}
					try{
						URLConnection urlconnection = url.openConnection();
						httpurlconnection = (HttpURLConnection)urlconnection;
						httpurlconnection.setRequestMethod("POST");
						httpurlconnection.setDoOutput(true);
						httpurlconnection.setDoInput(true);
						httpurlconnection.setRequestProperty("Content-Type", "application/x-gzip");
						httpurlconnection.setRequestProperty("Content-Encoding", "gzip");
						if(authenticationReq && uname != null && passwd != null){
							String authHeader = encode(uname, passwd);
							httpurlconnection.setRequestProperty("Proxy-Authorization", authHeader);
						}
						ConnectionThread connthread = new ConnectionThread(httpurlconnection, false, "ma", true, dataList);
						// The same append order must hold for all five parallel vectors, which
						// handleXferThreads reads by index.
						conThreadVector.add(connthread);
						startTimeVector.add(new Long(System.currentTimeMillis()));
						tempDataVector.add(dataList);
						connVector.add(httpurlconnection);
						mgrVector.add(ipaddr);
					}catch(IOException e){
						if(manInfo.isManagerRunning()){
							egmanagersiniformanager.resetManagerState(ipaddr, false);
						}						
						if(canIStoreData){
							isDataPresentForThisManager.put(ipaddr, "YES");
							storeData(ipaddr, dataList);
						}
						e.printStackTrace();
					}catch(Exception exception){
						if(manInfo.isManagerRunning()){
							egmanagersiniformanager.resetManagerState(ipaddr, false);
						}						
						if(canIStoreData){
							isDataPresentForThisManager.put(ipaddr, "YES");
							storeData(ipaddr, dataList);
						}
						exception.printStackTrace();
					}						
				}
			}
		}
	}

	private void storeData(String managerIP, ArrayList data){
		StringBuffer stringbuffer = null;
		BufferedWriter bufferedwriter = null;
		FileOutputStream fileoutputstream = null;
		int fileNumber = 0;
		File file2 = null;
		long Length = -1L;
		long fileSize = 0;
		try {
			String ipDigestInfo = null;
			Object ficurrentLen = null;
			Object fileStatus = null;
			File file3 = null;
			synchronized (syncString){				
				file2 = new File(EgConfigInfo.egManagerDataDir);				
				if(file2 == null || !file2.exists()){
					file2.mkdir();
				}			
				String filesList[] = file2.list();
				String aFileName = getFileToWrite(managerIP, filesList);
				if(aFileName == null || aFileName.equals(""))
					return;
				int count = getFileCount(managerIP, filesList);
				if(count > numberOfFilesPerManager)
					return;
				try{
					fileNumber = Integer.parseInt(aFileName);
					// getFileToWrite returns "0" when the directory holds files but none for this
					// manager, so 0 is mapped to the first file, 1.
					if(fileNumber == 0)
						fileNumber = 1;
				}catch(Exception exception4){
					return;
				}			
				file2 = new File(EgConfigInfo.egManagerDataDir + managerIP + "$" + fileNumber);
				if(file2 != null && file2.exists()){
					// Rollover: once the current file has reached sizeInBytes, writing moves to
					// the next file number. The batch is dropped if that would go past
					// numberOfFilesPerManager files.
					if(sizeInBytes <= file2.length()){
						count++;
						if(count > numberOfFilesPerManager)
							return;
						fileNumber++;
						currentFile.put(managerIP, "" + fileNumber);
					}
				}			
				byte buffer[] = null;		
				// data holds three header lines (index 0 starts with "Ip=", index 2 contains "="),
				// then payload lines. With fewer than 4 entries there is no payload, so nothing is
				// stored.
				if(data.size() < 4)
					return;
				file3 = new File(EgConfigInfo.egManagerDataDir + managerIP + "_ipDigest");
				// The header is written only once per manager, to <ip>_ipDigest. If the write
				// fails the file is deleted, so the next call writes the header again.
				if(!file3.exists() || file3.length() == 0){
					isDataPresentForThisManager.put(managerIP, "YES");
					boolean writeFailed = false;
					try{
						if(((String)data.get(0)).startsWith("Ip=")){
							if(((String)data.get(2)).indexOf("=") < 0)
								return;
							fileoutputstream = new FileOutputStream(EgConfigInfo.egManagerDataDir + managerIP	+ "_ipDigest", true);
							bufferedwriter = new BufferedWriter(new OutputStreamWriter(fileoutputstream, "UTF-8"));
							for(int lineIndex = 0; lineIndex < 3; lineIndex++) {
								bufferedwriter.write((String) data.get(lineIndex));
								bufferedwriter.newLine();
							}
							bufferedwriter.close();
							fileoutputstream.close();
							bufferedwriter = null;
							fileoutputstream = null;
						}else
							return;
					}catch(Exception exception2){
						exception2.printStackTrace();
						writeFailed = true;
					}
					finally{
						try{
							if(bufferedwriter != null)
								bufferedwriter.close();
							if(fileoutputstream != null)
								fileoutputstream.close();
						}catch(Exception exception5){
							exception5.printStackTrace();
						}
					}
					if(writeFailed){
						try{
							file3.delete();
						}catch(Exception exception3){
						}
						return;
					}
				}
			}
			// one shared lock object per data file path
			Object fileLock = null;
			fileLock = (String) syncHash.get(EgConfigInfo.egManagerDataDir + managerIP + "$" + fileNumber);
			if(fileLock == null){
				syncHash.put(EgConfigInfo.egManagerDataDir + managerIP + "$" + fileNumber, EgConfigInfo.egManagerDataDir + managerIP + "$" + fileNumber);
				fileLock = (String) syncHash.get(EgConfigInfo.egManagerDataDir + managerIP + "$" + fileNumber);
			}
			synchronized(fileLock){
				try{
					fileoutputstream = new FileOutputStream(EgConfigInfo.egManagerDataDir + managerIP + "$" + fileNumber, true);
					bufferedwriter = new BufferedWriter(new OutputStreamWriter(fileoutputstream, "UTF-8"));
					file2 = null;
					// Each payload line is preceded by a newline, so a new data file starts with
					// an empty line and does not end with one.
					for(int lineIndex = 3; lineIndex < data.size(); lineIndex++) {
						bufferedwriter.newLine();
						bufferedwriter.write((String) data.get(lineIndex));
					}
					bufferedwriter.close();
					bufferedwriter = null;
					fileoutputstream.close();
					fileoutputstream = null;
				}catch (IOException ioexception) {
					ioexception.printStackTrace();
				}finally{
					try{
						if(bufferedwriter != null)
							bufferedwriter.close();
						if(fileoutputstream != null)
							fileoutputstream.close();
					}catch(Exception exception1){
						exception1.printStackTrace();
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private String getFileToWrite(String managerIP){
		File file = new File(EgConfigInfo.egManagerDataDir);
		if(file != null && file.exists()){
			String stringArray[] = file.list();
			return getFileToWrite(managerIP, stringArray);	
		}
		file.mkdir();
		currentFile.put(managerIP, "1");
		return "1";
	}

	/**
	 * Returns "" when storage is disabled or the manager already has numberOfFilesPerManager
	 * files. For example, entries "a$1", "a$3" and "b$2" with managerIP "a" give indexes {1,3,0},
	 * which sort to {0,1,3}, so "3" is returned and cached in currentFile.
	 */
	private String getFileToWrite(String managerIP, String stringArray[]) {
		if(numberOfFilesPerManager <= 0)
			return "";
		int len = 0;
		String aFileName = (String)currentFile.get(managerIP);
		if(aFileName != null && !aFileName.equals(""))
			return aFileName;
		if(stringArray != null && stringArray.length != 0){
			int fileIndex[] = new int[stringArray.length];
			for (int k = 0; k < stringArray.length; k++)
				if(stringArray[k].startsWith(managerIP + "$"))
				{
					len++;
					if(stringArray[k].indexOf("$") > -1)
						fileIndex[k] = Integer.parseInt(stringArray[k].substring(stringArray[k].indexOf("$") + 1));
				}
			if(len >= numberOfFilesPerManager)
				return "";
			else{
				Arrays.sort(fileIndex);
				currentFile.put(managerIP, "" + fileIndex[fileIndex.length - 1]);
				return "" + fileIndex[fileIndex.length - 1];
			}
		}else{
			currentFile.put(managerIP, "1");
			return "1";
		}
	}

	private int getFileCount(String managerIP) {
		File file = new File(EgConfigInfo.egManagerDataDir);
		String filesList[] = file.list();
		int count = 0;
		for(int i = 0; i < filesList.length; i++){
			if(filesList[i].startsWith(managerIP + "$"))
				count++;
		}
		return count;
	}
	
	private int getFileCount(String managerIP, String[] filesList) {
		int count = 0;
		for ( int i = 0; i < filesList.length; i++ ){
			if ( filesList[i].startsWith(managerIP + "$") )
				count++;
		}
		return count;
	}

	/**
	 * Builds a Basic credential by Base64-encoding "user:password".
	 */
	private String encode(String user, String password) {
		String encoded = Base64Coder.encodeString(user + ":" + password);
		return "Basic " + encoded;
	}

	/**
	 * Returns true only if the connection thread finished within getResponseCodeTimeout. Otherwise
	 * the thread is interrupted and stopped, and false is returned.
	 */
	private boolean checkForTimeout(ConnectionThread connthread) {
		EgConfigInfo egconfiginfo = new EgConfigInfo("agent");
		long getResponseCodeTimeout = EgConfigInfo.getResponseCodeTimeout;
		long delta = 0;
		long sleepPeriod = 250L;

		boolean done = false;
		while (!done) {
			if (EgConfigInfo.todie)
				return false;

			suspendForPeriod(sleepPeriod);

			if (connthread.done)
				return true;

			delta += sleepPeriod;

			if (delta >= getResponseCodeTimeout) {
				// kill the connection thread;
				connthread.interrupt();
				Thread.currentThread();
				Thread.yield();
				connthread.stop();
				return false;
			}

			// The last sleep is shortened so that the total wait equals getResponseCodeTimeout.
			// For example, 1100 ms gives four 250 ms sleeps and then one of 100 ms.
			long timeLeft = getResponseCodeTimeout - delta;
			if (timeLeft < sleepPeriod)
				sleepPeriod = timeLeft;
		}

		return false;
	}

	private void suspendForPeriod(long sleepPeriod) {
		if (EgConfigInfo.todie)
			return;

		try {
			Thread.sleep(sleepPeriod);
		} catch (java.lang.InterruptedException e) {
		}
	}

	/**
	 * Does nothing while a SyncDB for this manager is running. The check outside the lock is only
	 * a quick exit; the digest file is checked again under syncString.
	 */
	public static void sendStoredDataToThisManager(String managerIP) {
		if(SyncDB.isRunning != null && SyncDB.isRunning.containsKey(managerIP))
			return;
		if((String) isDataPresentForThisManager.get(managerIP) == null){
			File file = new File(EgConfigInfo.egManagerDataDir + managerIP + "_ipDigest");
			if(file == null || !file.exists()){
				return;
			}
		}
		synchronized (syncString){			
			File file = new File(EgConfigInfo.egManagerDataDir + managerIP + "_ipDigest");
			if(file == null || !file.exists()){
				return;
			}
			// Marks the manager so that run appends new batches instead of sending them directly.
			isDataPresentForThisManager.put(managerIP, "UPLOADING");
			BufferedReader bufferedreader = null;
			ArrayList headerLines = new ArrayList();
			try{
				int i = 0;
				bufferedreader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));				
				for(String line1 = null; (line1 = bufferedreader.readLine()) != null;) {
					if(i >= 3)
						break;
					headerLines.add(line1);
					i++;
				}
				bufferedreader.close();
				bufferedreader = null;
				// A digest with fewer than three lines makes get throw, and the catch below
				// deletes the file, just as an invalid header does.
				if(!((String)headerLines.get(0)).startsWith("Ip=")){
					file.delete();
					return;
				}
				if(((String)headerLines.get(2)).indexOf("=") < 0){
					file.delete();
					return;
				}
				new SyncDB(managerIP, headerLines);
			}catch(Exception exception){
				try{
					if(bufferedreader != null)
						bufferedreader.close();
				}catch(Exception exception1){}
				try{
					file.delete();
				}catch(Exception exception3){}
			}
			bufferedreader = null;
		}
	}

	public Vector getHealth(){
		try{
			Vector vector = new Vector();
			vector.add("Number of threads used : " + conThreadVector.size());
			vector.add("Lines of data : " + v.size());
			return vector;
		}catch(Exception e){
			return new Vector();
		}
	}
	/**
	 * Synchronized on the class, so lines from concurrent callers are not interleaved in the error
	 * file.
	 */
	public static synchronized void logToErrorFile(String level, String source, String message)
	{
		String currentTime = (new EgDateInfo()).egetDate(false);
		PrintWriter printwriter = null;
		boolean append = true;
		try
		{
			printwriter = new PrintWriter(new FileWriter(EgConfigInfo.egMgrErrorFile, append));
		}
		catch(Exception exception)
		{
			System.err.println("Cannot open log file ");
			return;
		}
		printwriter.println(new String(currentTime + " " + level + " " + source + " " + message));
		printwriter.close();
	}
	
}
