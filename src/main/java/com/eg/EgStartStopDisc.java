package com.eg;

import java.util.Hashtable;

/**
 * Where discovery's tracking files were taken: while EgInstallInfo.stackTraceLogEnabled is set,
 * EgDiscoveryManager puts the stack of the code that creates a tracking file into stack under the
 * file's tag ("track2") and removes it with the file, so a tracking file left behind can be
 * traced to its taker.
 */
public class EgStartStopDisc {

	public static Hashtable stack = new Hashtable();

	/** The calling thread's stack, one frame a line, without this method's own frame. */
	public static Object getStackTrace() {
		StackTraceElement[] frames = Thread.currentThread().getStackTrace();
		StringBuffer text = new StringBuffer();
		// frames[0] is Thread.getStackTrace, frames[1] this method
		for (int i = 2; i < frames.length; i++)
			text.append("\tat ").append(frames[i]).append('\n');
		return text.toString();
	}
}
