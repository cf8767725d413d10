package com.eg;

import zenrero.reporter.EgAutoScallingBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Singleton worker that processes queued tables of key/value entries and retries failures; each
 * instance runs once, then a new one is made.
 */
public class EgAutoScallingThread extends Thread {
	private Vector threads = new Vector();
	private Vector faliedThreads = new Vector();
	private static EgAutoScallingThread limitedThread = null;
	public static boolean isRunning = false;
	public boolean isAdded = false;
	private static String mySync = new String("AutoScallingSync");
	private EgAutoScaleInfo logInfo = null;

	private EgAutoScallingThread() {
		if (!isRunning) {
			synchronized (mySync) {
				if (!isRunning) {
					logInfo = new EgAutoScaleInfo();
					setName("EgAutoScallingThread");
					setDaemon(true);
				}
			}
		}
	}

	public static EgAutoScallingThread getInstance() {
		// A finished thread cannot be restarted, so a new instance replaces one that is no longer
		// running.
		if (limitedThread == null || !isRunning) {
			synchronized (mySync) {
				if (limitedThread == null || !isRunning) {
					limitedThread = new EgAutoScallingThread();
					return limitedThread;
				}
			}
		}
		return limitedThread;

	}

	/**
	 * Each table is copied, so the caller's later changes don't reach the queue; null tables are
	 * skipped. Sets isAdded even on empty input, which lets run() proceed.
	 */
	public boolean addAllThread(Vector threads1) {
		boolean isSucess = false;
		if (threads1 != null) {
			logInfo.log("[EgAutoScallingThread] Entered addAllThread " + threads1);
		}
		synchronized (mySync) {
			if (threads1 != null && threads1.size() > 0) {
				Vector tempVec = new Vector();
				for (int i = 0; i < threads1.size(); i++) {
					Hashtable ht = new Hashtable();
					Hashtable tempHt = (Hashtable) threads1.get(i);
					if (tempHt != null) {
						ht.putAll(tempHt);
						tempVec.add(ht);
					}
				}
				isSucess = true;
				threads.addAll(tempVec);
				logInfo.log("[EgAutoScallingThread] Added threads " + this.threads);
				isAdded = true;
			} else {
				isAdded = true;
			}
		}
		return isSucess;
	}

	private Vector getAllThread() {
		logInfo.log("[EgAutoScallingThread] Enterted getAllThread " + this.threads);
		if (threads == null || threads.size() == 0) {
			// An empty queue is refilled from the Autoscaling file left by writelocal().
			addAllThread();
		}
		Vector everyThreads = null;
		logInfo.log("[EgAutoScallingThread] after addAllThread " + this.threads);
		if (threads != null && threads.size() > 0) {
			synchronized (mySync) {
				// Swaps the queue out under the lock, so entries added meanwhile go to the next
				// batch. Returns null when nothing is pending.
				everyThreads = new Vector();
				everyThreads.addAll(threads);
				threads = new Vector();
			}
		}
		return everyThreads;
	}

	public static boolean isThreadRunning() {
		synchronized (mySync) {
			return isRunning;
		}
	}

	private void addAllThread() {
		try {
			String path = EgInstallInfo.getInstallDir() + "/manager/Autoscaling";
			File file = new File(path);
			if (file.exists()) {
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				String line = null;
				ArrayList allTreads = new ArrayList();
				while ((line = br.readLine()) != null) {
					if (line != null && line.length() > 0) {
						// StringTokenizer treats "~#~" as a set of delimiter characters, so any
						// '~' or '#' splits a token. Each token is key=value, split at the first
						// '='.
						StringTokenizer st = new StringTokenizer(line, "~#~");
						Hashtable ht = new Hashtable();
						while (st.hasMoreTokens()) {
							String st1 = st.nextToken();
							if (st1.trim().length() > 0) {
								ht.put(st1.substring(0, st1.indexOf("=")), st1.substring(st1.indexOf("=") + 1));
							}
						}
						if (ht.size() > 0) {
							allTreads.add(ht);
						}

					}
				}
				br.close();
				fr.close();
				threads.addAll(allTreads);
				// The file is deleted only after its entries are queued, so they are not loaded
				// twice.
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void writelocal() {
		try {
			Vector<Hashtable> allTreads = new Vector<Hashtable>();
			if (threads != null && threads.size() > 0) {
				allTreads = threads;
			}

			if (faliedThreads != null && faliedThreads.size() > 0) {
				allTreads.addAll(faliedThreads);
			}
			// With nothing pending, no write happens and an existing file is left as it is.
			if (allTreads.size() == 0) {
				return;
			}
			FileWriter fw = null;
			String path = EgInstallInfo.getInstallDir() + "/manager/Autoscaling";
			fw = new FileWriter(path);
			for (int i = 0; i < allTreads.size(); i++) {
				Hashtable ht = (Hashtable) allTreads.get(i);
				Iterator it = ht.keySet().iterator();
				String temp = "";
				while (it.hasNext()) {
					String temp1 = (String) it.next();
					temp1 = temp1 + "=" + ht.get(temp1) + "";
					temp = temp + temp1 + "~#~";
				}
				fw.write(temp);
				fw.write("\n");
			}

			fw.close();
			logInfo.log("[EgAutoScallingThread] Successfully wrote to the file.");
		} catch (Exception e) {
			logInfo.log("[EgAutoScallingThread] An error occurred.");
			e.printStackTrace();
		}
	}

	/**
	 * Processes queued entries while StoreUnmanagedComponentInfo is enabled;
	 * failed entries are retried a limited number of times.
	 */
	public void run() {

		if (EgConfigInfo.todie) {
			return;
		}
		synchronized (mySync) {
			isRunning = true;
		}
		try {
			long timeStarted = System.currentTimeMillis();
			long timeTaken = 0L;
			long maxTime = 300000;
			if (logInfo == null) {
				logInfo = new EgAutoScaleInfo();
			}

			while (true) {
				if (EgConfigInfo.todie) {
					logInfo = null;
					break;
				}

				IniFile egInfoFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
				String isAutoScallable = egInfoFile.getValue("MISC_ARGS", "StoreUnmanagedComponentInfo");
				if (isAutoScallable != null && isAutoScallable.equalsIgnoreCase("Yes")) {
					Vector failedOBJ = null;
					// Waits until addAllThread(Vector) has been called at least once.
					if (!isAdded) {
						threadSleep(100);
						continue;
					}

					Vector vecAllThread = getAllThread();
					logInfo.log("[EgAutoScallingThread] entered vecAllThread " + vecAllThread);
					logInfo.log("[EgAutoScallingThread] interval " + timeTaken);
					logInfo.log("[EgAutoScallingThread] checkInterval " + maxTime);
					// Failed entries rejoin only when no new work came in or more than 300000 ms
					// (5 minutes) have passed since the last retry. The clock restarts at each
					// retry.
					if (vecAllThread == null || vecAllThread.size() == 0 || timeTaken > maxTime) {
						if (faliedThreads != null && faliedThreads.size() > 0) {
							if (vecAllThread == null) {
								vecAllThread = new Vector();
							}
							vecAllThread.addAll(faliedThreads);
							faliedThreads = new Vector();
							timeStarted = System.currentTimeMillis();
						}

					}
					logInfo.log("[EgAutoScallingThread] after vecAllThread " + vecAllThread);
					if (vecAllThread != null && vecAllThread.size() != 0) {
						logInfo.log("[EgAutoScallingThread] vecAllThread final size()  " + vecAllThread.size());
						EgAutoScallingBean bean = new EgAutoScallingBean();
						// The index stays 0, and each pass handles the head and then removes it,
						// until the vector is empty.
						for (int i = 0; i < vecAllThread.size(); i++, i--) {
							Hashtable tempHT = (Hashtable) vecAllThread.get(i);
							boolean isValied = bean.processAutoScalling(tempHT);
							if (!isValied) {
								if (tempHT.get("FAIL_COUNT") == null) {
									tempHT.put("FAIL_COUNT", new Integer("1"));
									faliedThreads.add(tempHT);
								} else {
									// Parsed from text because the count is an Integer when set
									// here, but a String when read back from the file.
									Integer failCount = new Integer(tempHT.get("FAIL_COUNT") + "");
									// Failed tries are counted 1, 2, then the entry is dropped, so
									// it gets at most three tries.
									if (failCount.intValue() < 2) {
										tempHT.put("FAIL_COUNT", failCount.intValue() + 1);
										faliedThreads.add(tempHT);
									}
								}
							}

							vecAllThread.remove(i);
						}
						timeTaken = System.currentTimeMillis() - timeStarted;
						logInfo.log("[EgAutoScallingThread] faliedThreads __________ " + faliedThreads.size());
						logInfo.log("[EgAutoScallingThread] faliedThreads __________ " + faliedThreads);
						vecAllThread = null;
						threadSleep(5000);

					} else {
						// Ends when no new or failed entries remain; the cleanup below then allows
						// a new instance.
						logInfo = null;
						break;
					}
				} else {
					logInfo = null;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (mySync) {
			isRunning = false;
			limitedThread = null;
		}
	}

	public void threadSleep(long vt) {
		// Returns at once during shutdown, and an interrupted sleep is ignored.
		if (EgConfigInfo.todie)
			return;
		try {
			Thread currentThread = Thread.currentThread();
			currentThread.sleep(vt);
		} catch (Exception e) {
		}
	}

	public static void main(String[] args) throws Exception {
		try {
			Hashtable ht = new Hashtable();
			if (args == null || args.length == 0) {
				System.out.println("Please provide a args as UPDATE or MANAGED or UNMANAGED");
				return;
			}
			Date d = new Date();
			String tempTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d.getTime());
			if (args[0].equalsIgnoreCase("UPDATE")) {
				ht.put("UID", "EG_MANAGER:EGMANAGERS:7077");
				ht.put("OLD_UID", "EG_MANAGER:EGMANAGER:7077");
				ht.put("COMP_NAME", "egmanagers:7077");
			} else if (args[0].equalsIgnoreCase("MANAGED")) {
				ht.put("UID", "EG_MANAGER:EGMANAGER:7077");
				ht.put("MSMT_TIME", tempTime);
				ht.put("USER_NAME", "admin");
				ht.put("COMP_TYPE", "eG_Manager");
				ht.put("COMP_NAME", "egmanager:7077");
				ht.put("COMP_STATUS", "Managed");
			} else if (args[0].equalsIgnoreCase("UNMANAGED")) {
				ht.put("UID", "EG_MANAGER:EGMANAGERS:7077");
				ht.put("COMP_TYPE", "eG_Manager");
				ht.put("COMP_NAME", "egmanagers:7077");
				ht.put("USER_NAME", "admin,supermonitor");
				ht.put("COMP_STATUS", "UnManaged");
				ht.put("MSMT_TIME", tempTime);
				ht.put("REM_AGENT", "-");
				ht.put("EXT_AGENT", "-");
				ht.put("UNMANAGED_TIME", tempTime);
				ht.put("UNMANAGED_BY", "admin");
				ht.put("ZONE_NAME", "-");
				ht.put("SEGMENT_NAME", "-");
				ht.put("SERVICE_NAME", "-");
				ht.put("GROUP_NAME", "-");
			}
			Vector pendingServices = new Vector();
			pendingServices.add(ht);

			EgAutoScallingThread iaThread = EgAutoScallingThread.getInstance();
			iaThread.addAllThread(pendingServices);
			iaThread.startThread();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startThread() {
		if (!isRunning) {
			synchronized (mySync) {
				if (!isRunning) {
					start();
				}
			}
		}
	}
}
