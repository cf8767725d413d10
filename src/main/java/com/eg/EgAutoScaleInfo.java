/*
 * Writes auto-scale messages to a log file under the install directory, serializing writes across
 * all instances.
 */
package com.eg;

public class EgAutoScaleInfo {
	/**
	 * A fresh String, not the interned literal, so only this class's code can lock on it.
	 */
	private static String UnManagedCompLogSync = new String("UnManagedCompLogSync");
	EgLoggerLite logger = null;

	public EgAutoScaleInfo() {
		String installDir = EgInstallInfo.getInstallDir();
		logger = new EgLoggerLite(installDir + "/manager/logs/AutoScaleDetails.log", 15, 5);
	}

	public void log(String msg) {
		// The lock is static, so calls from every instance are serialized, not just calls on one
		// object.
		synchronized (UnManagedCompLogSync) {
			logger.log(msg);
		}
	}

}
