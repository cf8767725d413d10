package com.eg;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Sends the detailed diagnosis that UploadDiagnosisThread stored for a manager that did not
 * answer: the files <manager>_DD$1, <manager>_DD$2, ... of EgConfigInfo.egManagerDataDir, one
 * record a line with its fields joined by "$&$", posted as one batch a file to the manager's
 * com.eg.UploadDiagnosis the way UploadDiagnosisThread posts it. A file is deleted once the
 * manager has taken it; when the manager fails again the rest stays for a later run.
 */
public class SyncDDDB extends Thread {

	/** The managers a SyncDDDB is sending to now, by name. */
	public static Hashtable isRunning = new Hashtable();

	private static final long TIMEOUT = 60 * 1000L;
	private static final String FIELD_SEPARATOR = "$&$";

	private String mgrName;

	public SyncDDDB(String mgrName) {
		this.mgrName = mgrName;
		isRunning.put(mgrName, mgrName);
		setName("SyncDDDB-" + mgrName);
		setDaemon(true);
		start();
	}

	public void run() {
		boolean allSent = false;
		try {
			String prefix = mgrName + "_DD$";
			while (!EgConfigInfo.todie) {
				File file = SyncFiles.firstFile(EgConfigInfo.egManagerDataDir, prefix);
				if (file == null) {
					allSent = finish(prefix);
					if (allSent) {
						break;
					}
					continue;
				}
				ArrayList lines;
				Object lock = SyncFiles.lockFor(UploadDiagnosisThread.syncHash, file.getPath());
				synchronized (lock) {
					lines = SyncFiles.readLines(file);
				}
				ArrayList records = new ArrayList();
				for (int i = 0; i < lines.size(); i++) {
					records.add(toRecord((String) lines.get(i)));
				}
				if (records.size() > 0 && !send(records)) {
					break;
				}
				synchronized (lock) {
					file.delete();
				}
			}
		} catch (Exception e) {
			UploadDiagnosisThread.logToErrorFile("ERROR", "SyncDDDB", "Sending the stored diagnosis to " + mgrName + " failed: " + e);
		} finally {
			if (!allSent) {
				UploadDiagnosisThread.isDDPresentForThisManager.put(mgrName, "YES");
			}
			isRunning.remove(mgrName);
		}
	}

	/**
	 * A stored line back as the record it was written from: "a$&$b$&$c" gives [a, b, c].
	 */
	static ArrayList toRecord(String line) {
		ArrayList record = new ArrayList();
		int from = 0;
		int at;
		while ((at = line.indexOf(FIELD_SEPARATOR, from)) >= 0) {
			record.add(line.substring(from, at));
			from = at + FIELD_SEPARATOR.length();
		}
		record.add(line.substring(from));
		return record;
	}

	/**
	 * With no file left, clears the manager's marks so that new diagnosis goes straight to it.
	 * False when a file was stored meanwhile.
	 */
	private boolean finish(String prefix) {
		synchronized (UploadDiagnosisThread.syncStringForDD) {
			if (SyncFiles.firstFile(EgConfigInfo.egManagerDataDir, prefix) != null) {
				return false;
			}
			UploadDiagnosisThread.currentFileForDD.remove(mgrName);
			UploadDiagnosisThread.isDDPresentForThisManager.remove(mgrName);
			return true;
		}
	}

	private boolean send(ArrayList records) throws Exception {
		EgManagerInfo manInfo = EgManagersIniForManager.getInstance().getManagerlInfo(mgrName);
		if (manInfo == null) {
			return false;
		}
		ConnectionThread thread = new ConnectionThread(SyncFiles.open(manInfo, "com.eg.UploadDiagnosis"), false, "ma", true, records);
		return SyncFiles.waitFor(thread, TIMEOUT);
	}
}
