package com.zenrero.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Runs operating-system commands for the manager and returns their output, and matches names
 * against "*" wildcard patterns.
 */
public class EgUtilities {

	public static EgUtilities createInstance() {
		return new EgUtilities();
	}

	/**
	 * Runs a command line (split on white space, no shell) and waits for it. Returns a list of two
	 * lists of lines: element 0 holds the standard output, element 1 the error output. A command
	 * that cannot be started gives null.
	 */
	public ArrayList getExecOutputLines(String command) {
		return getExecOutputLines(command, 0, null, true);
	}

	/**
	 * As getExecOutputLines(String), bounded by timeout milliseconds (0 waits without bound). A
	 * command still running then is stopped with the processes it started, and the lines read so
	 * far are returned; processName names it in the message. Without collectOutput the output is
	 * read and dropped, and both lists come back empty.
	 */
	public ArrayList getExecOutputLines(String command, long timeout, String processName, boolean collectOutput) {
		Process process;
		try {
			process = Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			System.out.println("EgUtilities: cannot run " + command + " : " + e.getMessage());
			return null;
		}
		try {
			process.getOutputStream().close();
		} catch (IOException e) {
		}
		ArrayList outLines = new ArrayList();
		ArrayList errLines = new ArrayList();
		Thread outReader = reader(process.getInputStream(), outLines, collectOutput);
		Thread errReader = reader(process.getErrorStream(), errLines, collectOutput);
		try {
			if (timeout > 0) {
				if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
					System.out.println("EgUtilities: " + (processName != null ? processName : command)
							+ " did not end within " + timeout + " ms and is stopped");
					process.descendants().forEach(ProcessHandle::destroyForcibly);
					process.destroyForcibly();
				}
			} else {
				process.waitFor();
			}
			outReader.join(timeout > 0 ? timeout : 0);
			errReader.join(timeout > 0 ? timeout : 0);
		} catch (InterruptedException e) {
			process.destroyForcibly();
			Thread.currentThread().interrupt();
		}
		ArrayList result = new ArrayList();
		synchronized (outLines) {
			result.add(new ArrayList(outLines));
		}
		synchronized (errLines) {
			result.add(new ArrayList(errLines));
		}
		return result;
	}

	/**
	 * Runs a shell command line (pipes allowed, through "sh -c", or "cmd /c" on Windows) and
	 * returns its standard and error output together as one list of lines. A command that cannot
	 * be started gives null.
	 */
	public ArrayList getCommandOutputLines(String command) {
		String[] shell = System.getProperty("os.name").toLowerCase().indexOf("win") >= 0
				? new String[] {"cmd", "/c", command}
				: new String[] {"/bin/sh", "-c", command};
		ArrayList lines = new ArrayList();
		try {
			ProcessBuilder pb = new ProcessBuilder(shell);
			pb.redirectErrorStream(true);
			Process process = pb.start();
			process.getOutputStream().close();
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = br.readLine()) != null)
				lines.add(line);
			br.close();
			process.waitFor();
		} catch (IOException e) {
			System.out.println("EgUtilities: cannot run " + command + " : " + e.getMessage());
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return lines;
	}

	private static Thread reader(final InputStream in, final ArrayList lines, final boolean keep) {
		Thread t = new Thread("EgUtilities output reader") {
			public void run() {
				try {
					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					String line;
					while ((line = br.readLine()) != null) {
						if (keep) {
							synchronized (lines) {
								lines.add(line);
							}
						}
					}
					br.close();
				} catch (IOException e) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * True when value matches pattern, where "*" stands for any run of characters (also none)
	 * and every other character for itself: "disk*" matches "disk C:". Case counts.
	 */
	public static boolean isMatch(String value, String pattern) {
		return isMatch(value, pattern, false);
	}

	/**
	 * isMatch, ignoring case when ignoreCase is set. A null value or pattern matches nothing.
	 */
	public static boolean isMatch(String value, String pattern, boolean ignoreCase) {
		if (value == null || pattern == null)
			return false;
		StringBuilder regex = new StringBuilder();
		int start = 0;
		int star = pattern.indexOf('*');
		while (star >= 0) {
			if (star > start)
				regex.append(Pattern.quote(pattern.substring(start, star)));
			regex.append(".*");
			start = star + 1;
			star = pattern.indexOf('*', start);
		}
		if (start < pattern.length())
			regex.append(Pattern.quote(pattern.substring(start)));
		int flags = Pattern.DOTALL | (ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
		return Pattern.compile(regex.toString(), flags).matcher(value).matches();
	}
}
