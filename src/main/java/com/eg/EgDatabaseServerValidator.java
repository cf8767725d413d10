package com.eg;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base of the database server validators: the install log they write their findings to, the same
 * log EgDbCreation writes. On Windows it sits at the root of the system drive, elsewhere it is
 * manager/logs/eGDatabaseCreation_log under the install directory.
 */
public class EgDatabaseServerValidator {

	/** The database server validated. */
	protected String host;
	protected String port;

	private String logPath = null;

	public EgDatabaseServerValidator(String host, String port) {
		this.host = host;
		this.port = port;
	}

	private String getLogPath() {
		if (logPath == null) {
			String os = System.getProperty("os.name");
			if (os != null && os.toLowerCase().indexOf("win") >= 0) {
				logPath = System.getenv("SystemDrive") + "/eGManager_Install.log";
			} else {
				logPath = EgInstallInfo.getInstallDir() + "/manager/logs/eGDatabaseCreation_log";
			}
		}
		return logPath;
	}

	/**
	 * Appends one time-stamped line "time TYPE message" to the install log, creating the file if
	 * needed. An empty message writes nothing.
	 */
	public void loggingDatabaseCreation(String msgType, String message) {
		ArrayList messages = new ArrayList();
		if (message != null && message.length() > 0) {
			messages.add(message);
		}
		loggingDatabaseCreation(msgType, messages);
	}

	/**
	 * Appends one time-stamped line per message, in order.
	 */
	public void loggingDatabaseCreation(String msgType, ArrayList messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		FileWriter fw = null;
		try {
			File log = new File(getLogPath());
			if (log.getParentFile() != null && !log.getParentFile().exists()) {
				log.getParentFile().mkdirs();
			}
			fw = new FileWriter(log, true);
			String time = getCurrentTime();
			for (Iterator itr = messages.iterator(); itr.hasNext();) {
				fw.write(time + " " + msgType + " " + itr.next());
				fw.write(System.getProperty("line.separator"));
			}
		} catch (Exception e) {
			System.out.println("[Exception] @eGdbcreation  " + this.getClass().getName() + "  " + e.getMessage());
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The exception with its stack trace, as printStackTrace writes it.
	 */
	public String getStackTraceAsString(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	private String getCurrentTime() {
		EgDateInfo dateInfo = new EgDateInfo();
		return dateInfo.egetDate(dateInfo.egetUTCDate(true));
	}
}
