package com.eg;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Sends the measurement data that UploadDataThread stored for a manager that did not answer:
 * the files <ip>$1, <ip>$2, ... of EgConfigInfo.egManagerDataDir, each with the three header
 * lines of <ip>_ipDigest in front, posted to the manager's "upload" the way UploadDataThread posts
 * a batch. A file is deleted once the manager has taken it. When every file has gone the digest
 * goes too; when the manager fails again the rest stays for a later run.
 */
public class SyncDB extends Thread {

	/** The managers a SyncDB is sending to now, by IP. */
	public static Hashtable isRunning = new Hashtable();

	private static final long TIMEOUT = 60 * 1000L;

	private String managerIP;
	private ArrayList headerLines;

	public SyncDB(String managerIP, ArrayList headerLines) {
		this.managerIP = managerIP;
		this.headerLines = headerLines;
		isRunning.put(managerIP, managerIP);
		setName("SyncDB-" + managerIP);
		setDaemon(true);
		start();
	}

	public void run() {
		boolean allSent = false;
		try {
			String prefix = managerIP + "$";
			while (!EgConfigInfo.todie) {
				File file = SyncFiles.firstFile(EgConfigInfo.egManagerDataDir, prefix);
				if (file == null) {
					allSent = finish();
					if (allSent) {
						break;
					}
					continue;
				}
				ArrayList lines;
				Object lock = SyncFiles.lockFor(UploadDataThread.syncHash, file.getPath());
				synchronized (lock) {
					lines = SyncFiles.readLines(file);
				}
				ArrayList data = new ArrayList(headerLines);
				data.addAll(lines);
				if (lines.size() > 0 && !send(data)) {
					break;
				}
				synchronized (lock) {
					file.delete();
				}
			}
		} catch (Exception e) {
			UploadDataThread.logToErrorFile("ERROR", "SyncDB", "Sending the stored data to " + managerIP + " failed: " + e);
		} finally {
			if (!allSent) {
				// new batches for this manager are stored again until the next try
				UploadDataThread.isDataPresentForThisManager.put(managerIP, "YES");
			}
			isRunning.remove(managerIP);
		}
	}

	/**
	 * With no data file left, removes the digest and the manager's marks, so that new batches go
	 * straight to it. False when a file was stored meanwhile.
	 */
	private boolean finish() {
		synchronized (UploadDataThread.syncString) {
			if (SyncFiles.firstFile(EgConfigInfo.egManagerDataDir, managerIP + "$") != null) {
				return false;
			}
			new File(EgConfigInfo.egManagerDataDir + managerIP + "_ipDigest").delete();
			UploadDataThread.currentFile.remove(managerIP);
			UploadDataThread.isDataPresentForThisManager.remove(managerIP);
			return true;
		}
	}

	private boolean send(ArrayList data) throws Exception {
		EgManagerInfo manInfo = EgManagersIniForManager.getInstance().getManagerlInfo(managerIP, false);
		if (manInfo == null) {
			return false;
		}
		HttpURLConnection conn = SyncFiles.open(manInfo, "upload");
		ConnectionThread thread = new ConnectionThread(conn, false, "ma", true, data);
		return SyncFiles.waitFor(thread, TIMEOUT);
	}
}
