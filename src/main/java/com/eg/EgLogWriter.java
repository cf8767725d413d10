package com.eg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * A job's own log file under the manager's logs folder. The caller sets the fields, then calls
 * initLog(), log() for each line and stopLog() at the end. The file rolls to logFileName.1,
 * logFileName.2, ... once it reaches logMaxSize megabytes, keeping logMaxFiles rolled files.
 * Logging is off unless logEnabled is set; a file that can't be opened leaves logging off.
 */
public class EgLogWriter {

	public boolean logEnabled = false;
	/** Append to the file left by an earlier run; otherwise it is started empty. */
	public boolean isAppendLog = true;
	public String logFileName = "";
	/** Megabytes; a blank or wrong value means 2. */
	public String logMaxSize = "2";
	/** Rolled files kept; a blank, wrong or 0 value means the file is never rolled. */
	public String logMaxFiles = "5";

	private PrintWriter pw = null;

	private File getLogFile() {
		return new File(EgInstallInfo.getInstallDir() + "/manager/logs/" + logFileName);
	}

	public synchronized void initLog() {
		if (!logEnabled || pw != null) {
			return;
		}
		try {
			File logFile = getLogFile();
			logFile.getParentFile().mkdirs();
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, isAppendLog), "UTF-8"), true);
		} catch (Exception e) {
			System.out.println("EgLogWriter : Problem in log file creation [" + logFileName + "] - " + e);
			pw = null;
		}
	}

	public synchronized void stopLog() {
		if (pw != null) {
			pw.flush();
			pw.close();
			pw = null;
		}
	}

	public synchronized void log(String msg) {
		if (pw != null) {
			checkRollLog();
			if (pw != null) {
				pw.println(msg);
				pw.flush();
			}
		}
	}

	private void checkRollLog() {
		double maxFileSize = 2.0 * 1024 * 1024;
		try {
			maxFileSize = Double.parseDouble(logMaxSize.trim()) * 1024 * 1024;
		} catch (Exception e) {
		}
		File logFile = getLogFile();
		if (logFile.length() < maxFileSize) {
			return;
		}
		int maxFiles = 0;
		try {
			maxFiles = Integer.parseInt(logMaxFiles.trim());
		} catch (Exception e) {
		}
		if (maxFiles <= 0) {
			return;
		}
		stopLog();
		String path = logFile.getAbsolutePath();
		new File(path + "." + maxFiles).delete();
		for (int i = maxFiles - 1; i > 0; i--) {
			File rolled = new File(path + "." + i);
			if (rolled.exists()) {
				rolled.renameTo(new File(path + "." + (i + 1)));
			}
		}
		logFile.renameTo(new File(path + ".1"));
		initLog();
	}
}
