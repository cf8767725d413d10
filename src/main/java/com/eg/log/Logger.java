package com.eg.log;

import com.eg.sla.Util;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Set;

/**
 * The utility to enable/disable output and error from SLA progam into a log
 * file.
 */
public class Logger {

	/** Member variable to hold the PrintStream used for output. */
	private static PackageFilteredPrintStream debugOut = null;

	/** Member variable to hold the PrintStream used for error output. */
	private static PackageFilteredPrintStream debugErr = null;
	
	/**
	 * Member variable to hold the full qualified path for the logfile where the
	 * console output from the SLA program would be printed.
	 */
	private String debugFile;

	/**
	 * Member variable to hold the full qualified path for the logfile where the
	 * console error from the SLA program would be printed.
	 */
	private String errorFile;
	
	/**
	 * Member variable to hold the boolean value to specify whether to append to
	 * the existing file or re-create the existing file.
	 */
	private boolean appendMode;
	/**
	 * Constructor to initialize the variables used by the class.
	 * 
	 * @param packages
	 *            Set of Strings containing the list of packages to be allowed
	 *            for output/error.
	 * @param debugFile
	 *            Holds full qualified path for the logfile to where the console
	 *            output to be printed.
	 * @param errorFile
	 *            Holds full qualified path for the logfile to where the console
	 *            error to be printed.
	 * @param fileMode
	 *            Indicates whether to append to the existing file or re-create
	 *            the existing file.
	 */
	public Logger(Set<String> packages, String debugFile, String errorFile,
			boolean fileMode) {
		this.debugFile = debugFile;
		this.errorFile = errorFile;
		this.appendMode = fileMode;
	}

	/**
	 * The utility to enable output and error from SLA progam into a log file.
	 */
	public boolean enable() throws FileNotFoundException {
		// Both files are opened before the system streams are replaced. If the error file cannot
		// be opened, the exception leaves System.out and System.err unchanged, although the debug
		// file has already been opened.
		debugOut = new PackageFilteredPrintStream(
				new BufferedOutputStream(new FileOutputStream(debugFile.trim(),
						appendMode)), true, Util.SLA_PACKAGES);
		debugErr = new PackageFilteredPrintStream(
				new BufferedOutputStream(new FileOutputStream(errorFile.trim(),
						appendMode)), true, Util.SLA_PACKAGES);
		// The current System streams are captured before setOut/setErr. Doing it afterwards would
		// make each stream forward its disallowed output to itself.
		debugOut.setOldOut(System.out);
		debugErr.setOldOut(System.err);
		System.setOut(debugOut);
		System.setErr(debugErr);
		return true;
	}

	/**
	 * The utility to disable output and error from SLA progam into the log file.
	 */
	public boolean disable() {
		// debugOut and debugErr are static, so this releases streams opened by any Logger
		// instance, not only this one.
		if (debugOut != null) {
			try {
				// Close failures are ignored so that the second stream is still closed and both
				// fields are always cleared.
				debugOut.close();
			} catch (Exception ex) {
			}
			debugOut = null;
		}
		if (debugErr != null) {
			try {
				debugErr.close();
			} catch (Exception ex) {
			}
			debugErr = null;
		}
		return true;
	}
}
