package com.eg;

/**
 * The rolling log of the manager's lighter jobs: a log file of at most sizeMB megabytes, kept in
 * count rotated files. A file name without a folder goes to the manager's logs folder.
 * All the work is EgLogger's; this name is kept for its callers.
 */
public class EgLoggerLite extends EgLogger {

	public EgLoggerLite(String file, int sizeMB, int count) {
		super(file, sizeMB, count);
	}
}
